package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.AutoSync;
import BraviVan.BackgroundTask;
import BraviVan.DialogHelper;
import BraviVan.StringHelpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import app.listeners.AppSettings;
import app.listeners.BackgroundTaskThread;
import app.listeners.CalendarDialogClickListener3;
import app.listeners.CalendarDialogListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarUtils;
import app.listeners.DialogButtonCancelListener;
import app.listeners.DialogClickHandler;
import app.listeners.ItemLongClickListener;
import app.listeners.RecordStore;
import app.listeners.SettingsMenuClickListener;
import app.listeners.ViewClickHandler;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener
{
  public static File selectedFile;
  public static ProgressDialog progressDialog;
  public static boolean restoring;
  public static boolean setupPending;
  public static Resources resources;
  public static long lastUpdateTime;
  public static Context appContext;
  public static boolean refreshPending;
  public static Dialog currentDialog;
  public static String errorString;
  public static DateType endDate;
  public static CALrec currentRecord;
  public static Dialog aboutDialog;
  public static boolean directSyncActive;
  public static Dialog timeDialog;
  public static int editStep;
  public static File sourceFile;
  public static CALrec filterRecord;
  public static Dialog colorDialog;
  public static int copyResult;
  public static Dialog infoDialog;
  public static boolean cameraPermissionRequested;
  public static Dialog pickerDialog;
  public static DateType startDate;
  public static Dialog messageDialog;
  public static boolean storagePrompted;
  public static boolean dateChanged;
  public static DateType selectedDate2 = null;
  public static int passwordCallback = 0;
  public static int queryCallback = 0;
  public static int callbackCount = 0;
  public static int findIcon2 = -1;
  public static boolean findInCustom1 = true;
  public static CalendarMain instance = null;
  public static String findText = "";
  public static boolean memosEdited = false;
  public static DateType selectedDate4 = null;
  public static boolean ignoreFilter = false;
  public static String[] httpAddressList = null;
  public static final int[] timeButtonIds;
  public static final int[] colorValues;
  public static final int[] colorViewIds;
  public final CalendarUiTask dayClickListener = new CalendarUiTask (this, 3);
  public final ItemLongClickListener itemLongClickListener = new ItemLongClickListener (this, 2);
  public final ItemLongClickListener listLongClickListener = new ItemLongClickListener (this, 0);
  public final CalendarUiTask calendarUiTask = new CalendarUiTask (this, 6);
  public final CalendarUiTask secondaryUiTask = new CalendarUiTask (this, 7);

  public final void editEvent (CALrec editRec)
  {
    // A null record is ignored without feedback.
    if (editRec == null) return;

    // Editing is refused while autosync runs or calendar sync is flagged.
    if ((CalendarUtils.autoSyncRunning) || (AutoSync.syncCalendars))
    {
      showAutosyncActive(appContext);
      return;
    }

    // *** don't permit editing deleted events!
    if (editRec.deleted && (editRec.databaseID >= 4))
    {
      showToastMessage (resources.getString (R.string.event_not_available));
      return;
    }

    // Both records are set before any dialog below is requested, so every path works on the same
    // pair.
    currentRecord = editRec;
    filterRecord = CalendarUtils.copyRecord (editRec);

    // Secret records go through dialog 11 first unless ignoreFilter is set; an empty
    // recordPassword skips the prompt.
    if (filterRecord.secret && !ignoreFilter && (AppSettings.recordPassword.length() != 0))
    {
      passwordCallback = 0;
      showDialog(11);
      return;
    }

    ////////////////////////////// EDIT RECURRENCE CASE ////////////////
    if ((filterRecord.repeat != null) && (selectedDate2 != null) && (! filterRecord.actionTags.contains("MasterTemplate")))
    {
      // Records from the tasks database skip the exception dialog while task sync is on.
      if ((filterRecord.floating == null) || !filterRecord.floating.fromTasksDatabase || !AppSettings.getBoolean (AppSettings.tasksSyncPref))
      {
        // Once dateChanged is set, or when exceptions aren't supported, editing goes straight to
        // dialog 5.
        if (!dateChanged && RecordStore.supportsExceptions(filterRecord))
        {
          showDialog (10);
          return;
        }
      }
    }

    // Each edit starts again at step 0.
    editStep = 0;
    CalendarUtils.logWithUpdateTriggers (appContext, "invokeEditDialog(): just about to display the EDIT Dialog");
    showDialog (5);

    // The edit dialog is already requested here; this toast only warns and does not stop the edit.
    if (filterRecord.repeat != null)
    {
      if (! RecordStore.supportsExceptions(filterRecord))
      {
        if ((filterRecord.floating == null) || !filterRecord.floating.fromTasksDatabase || !AppSettings.getBoolean (AppSettings.tasksSyncPref))
        {
          displayToast2 (appContext, resources.getString (R.string.NotSyncedForException), Toast.LENGTH_LONG);
          return;
        }
      }
    }

    return;
  }

  /**
   * Builds the hour-grid picker and makes it currentDialog; it does not show it.
   */
  public final void showAlternateTimeDialog()
  {
    timeDialog = new Dialog (appContext);

    timeDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);

    timeDialog.setContentView (R.layout.timepicker3);

    Window w = timeDialog.getWindow();
    if (w == null) bailIfMemoryGone2 ("(Alternate) timeDialog.getWindow() returned null", null);

    WindowManager.LayoutParams lp = w.getAttributes();

    // The changed attributes only apply once passed back through setAttributes.
    lp.width = WindowManager.LayoutParams.FILL_PARENT;
    timeDialog.getWindow().setAttributes (lp);

    Button tz = (Button) timeDialog.findViewById (R.id.Pimlical3SetTimeZone);
    com.cloudrail.si.services.a_2.A (this, 20, tz);

    Button cb = (Button) timeDialog.findViewById (R.id.Pimlical3CancelTime);
    com.cloudrail.si.services.a_2.A (this, 21, cb);

    Button ob = (Button) timeDialog.findViewById (R.id.Pimlical3OKTime);
    com.cloudrail.si.services.a_2.A (this, 22, ob);

    Button nb = (Button) timeDialog.findViewById (R.id.Pimlical3Now);
    com.cloudrail.si.services.a_2.A (this, 23, nb);

    Button utb = (Button) timeDialog.findViewById (R.id.Pimlical3NoTime);
    com.cloudrail.si.services.a_2.A (this, 24, utb);

    Button b;

    // the hour buttons take their index as view id
    for (int i = 0; i < timeButtonIds.length; i++)
    {
      b = (Button) timeDialog.findViewById (timeButtonIds [i]);
      // Reassigning the id means timeButtonIds can no longer find these buttons in this dialog, so
      // this loop runs once per new dialog; listener 25 receives the index, not the layout id.
      b.setId (i);
      b.setOnClickListener (new CalendarDialogListener (this, 25));
    }

    Button be = (Button) timeDialog.findViewById (R.id.TimePicker_00);
    com.cloudrail.si.services.a_2.A (this, 26, be);

    Button half = (Button) timeDialog.findViewById (R.id.TimePicker_30);
    com.cloudrail.si.services.a_2.A (this, 27, half);

    ImageButton ambut = (ImageButton) timeDialog.findViewById (R.id.TimePicker3_AmPmButton);
    ambut.setOnClickListener (new CalendarDialogListener (this, 28));

    Button hb1 = (Button) timeDialog.findViewById (R.id.Hour1);
    hb1.setOnClickListener (new ViewClickHandler (this, 0));

    Button hb2 = (Button) timeDialog.findViewById (R.id.Hour2);
    hb2.setOnClickListener (new ViewClickHandler (this, 1));

    Button mb1 = (Button) timeDialog.findViewById (R.id.Minute1);
    mb1.setOnClickListener (new ViewClickHandler (this, 2));

    Button mb2 = (Button) timeDialog.findViewById (R.id.Minute2);
    mb2.setOnClickListener (new ViewClickHandler (this, 3));

    // Cancel code 1 marks this picker; the other picker uses 0.
    timeDialog.setOnCancelListener (new DialogButtonCancelListener (1));
    
    currentDialog = timeDialog;
  }

  public final void startDirectSync()
  {
    ConnectivityManager connManager = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);

    NetworkInfo mWifi = connManager.getNetworkInfo (ConnectivityManager.TYPE_WIFI);

    // Needs either Wi-Fi or some other network; without both, an alert is shown and nothing
    // starts.
    if (!mWifi.isConnected() && !CalendarUtils.isNetworkAvailable(appContext))
    {
      DialogHelper.showAlert (R.drawable.redx, appContext, resources.getString (R.string.SystemProblem), resources.getString (R.string.WiFiUnavailable));
      return;
    }

    if (!mWifi.isConnected()) displayToast2 (appContext, resources.getString (R.string.UsingCellularConnection), Toast.LENGTH_LONG);

    if (AppSettings.getBoolean (AppSettings.androidCalendarSyncPref))
    {
      // A true result turns the Android calendar sync preference off and abandons this sync.
      if (CalendarUtils.showSubscriptionPrompt (appContext, "Preference to Synchronize Android Calendars to P/D", true))
      {
        AppSettings.setPreference (AppSettings.androidCalendarSyncPref, Boolean.FALSE);
        return;
      }
    }

    directSyncActive = true;

    progressDialog = new ProgressDialog (this);
    progressDialog.setTitle (resources.getString (R.string.DirectSyncMessage));

    // httpAddressList must hold at least one address.
    String s = "IP Addr: " + httpAddressList [0] + "\n" + "Port #:   " + AppSettings.getString (AppSettings.directSyncPortPref);
    progressDialog.setMessage (s);
    // Cancel sits on the positive button slot.
    progressDialog.setButton (Dialog.BUTTON_POSITIVE, resources.getString (R.string.Cancel), new CalendarDialogClickListener3 (this, 2));
    progressDialog.setCanceledOnTouchOutside (false);
    progressDialog.show();

    System.currentTimeMillis ();

    // new Handler() binds to the calling thread's Looper, so the first call must come from the UI
    // thread.
    if (DialogHelper.handler == null) DialogHelper.handler = new Handler();

    final BackgroundTask t = new BackgroundTask (3);
    t.start ();
  }

  /**
   * Builds the picker with 15-minute steps and makes it currentDialog without showing it.
   */
  public final void showAndroidTimeDialog()
  {
    timeDialog = new Dialog (appContext);
    timeDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
    timeDialog.setContentView (R.layout.timepicker2);

    Window w = timeDialog.getWindow();
    if (w == null) bailIfMemoryGone2 ("(Android) timeDialog.getWindow() returned null", null);

    WindowManager.LayoutParams lp = w.getAttributes();
    lp.width = WindowManager.LayoutParams.FILL_PARENT;
    timeDialog.getWindow().setAttributes (lp);

    Button tz = (Button) timeDialog.findViewById (R.id.SetTimeZone);
    com.cloudrail.si.services.a_2.A (this, 13, tz);

    Button cb = (Button) timeDialog.findViewById (R.id.canceltime);
    com.cloudrail.si.services.a_2.A (this, 14, cb);

    Button ob = (Button) timeDialog.findViewById (R.id.settime);
    com.cloudrail.si.services.a_2.A (this, 15, ob);

    Button nb = (Button) timeDialog.findViewById (R.id.now);
    com.cloudrail.si.services.a_2.A (this, 16, nb);

    Button utb = (Button) timeDialog.findViewById (R.id.notime);
    com.cloudrail.si.services.a_2.A (this, 17, utb);

    Button plus15 = (Button) timeDialog.findViewById (R.id.Plus15);
    com.cloudrail.si.services.a_2.A (this, 18, plus15);

    Button minus15 = (Button) timeDialog.findViewById (R.id.Minus15);
    com.cloudrail.si.services.a_2.A (this, 19, minus15);

    timeDialog.setOnCancelListener (new DialogButtonCancelListener (0));
    
    currentDialog = timeDialog;
  }

  public final File copyFileToStorage (String url)
  {
    // Builds a sibling of sourceFile named url; with separator "/", parent "/sdcard/Pimlical" and
    // url "b.dba", this gives "/sdcard/Pimlical/b.dba".
    selectedFile = new File (StringHelpers.concat (new StringBuilder().append (sourceFile.getParent()), CalendarUtils.pathSeparator, url));

    // No copy happens when the target path equals the source path, ignoring case, unless it is a
    // content path.
    if (DialogHelper.isContentPath (selectedFile.getPath()) || !selectedFile.getPath().equalsIgnoreCase (sourceFile.getPath()))
    {
      // A content source is copied into dataDirName under its own name, not under url, so the
      // returned file differs from the sibling path built above.
      if (DialogHelper.isContentPath (sourceFile.getPath()))
      {
        // copy on a background thread and wait for it to finish
        selectedFile = new File (AppSettings.dataDirName + sourceFile.getName());

        Thread t = new BackgroundTaskThread (0, this, url);
        // Reset before starting the thread so a negative value left by an earlier copy is not read
        // as this copy's result.
        copyResult = 0;
        t.start();
        // copyResult is only checked after waitForDelay returns; a negative value means the copy
        // failed.
        waitForDelay();
        if (copyResult < 0)
        {
          showToastMessage (resources.getString (R.string.FileCopyError));
          return null;
        }
      }
      else if (!CalendarUtils.copyFile (appContext, sourceFile, selectedFile, true))
      {
        showToastMessage (resources.getString (R.string.FileCopyError));
        return null;
      }
    }

    // Callers get null on any copy failure and must check for it.
    return selectedFile;
  }

  public final void launchCalendarActivity (boolean syncCal)
  {
    Intent toCalendarIntent = new Intent ("android.intent.action.MAIN");

    toCalendarIntent.setClass (appContext, CalendarActivity.class);

    toCalendarIntent.putExtra ("HandlingCalendars", syncCal);
    // Result arrives with request code 2.
    startActivityForResult (toCalendarIntent, 2);
  }

  public final void showColorDialog()
  {
    colorDialog = new Dialog (appContext);

    colorDialog.setContentView (R.layout.colordialog);
    colorDialog.setTitle (R.string.ColorDialogTitle);

    Window w = colorDialog.getWindow();
    if (w == null) bailIfMemoryGone2 ("colorDialog.getWindow() returned null", null);

    WindowManager.LayoutParams lp = w.getAttributes();
    lp.width = WindowManager.LayoutParams.FILL_PARENT;
    colorDialog.getWindow().setAttributes (lp);

    Button cb = (Button) colorDialog.findViewById (R.id.ColorCancel);
    com.cloudrail.si.services.a_2.D (this, 20, cb);

    Button rb = (Button) colorDialog.findViewById (R.id.ColorRemove);
    com.cloudrail.si.services.a_2.D (this, 21, rb);

    Button ob = (Button) colorDialog.findViewById (R.id.ColorOK);
    com.cloudrail.si.services.a_2.D (this, 22, ob);

    Button df = (Button) colorDialog.findViewById (R.id.SetDefaultForeGround);
    com.cloudrail.si.services.a_2.D (this, 23, df);

    Button db = (Button) colorDialog.findViewById (R.id.SetDefaultBackGround);
    com.cloudrail.si.services.a_2.D (this, 24, db);

    ImageButton b;

    // The loop is bounded by colorValues but indexes colorViewIds, so both arrays must be at least
    // the same length.
    for (int i = 0; i < colorValues.length; i++)
    {
      b = (ImageButton) colorDialog.findViewById (colorViewIds [i]);
      b.setOnClickListener (new SettingsMenuClickListener (this, 25));
    }

    com.cloudrail.si.services.a_2.i (this, 10, colorDialog);

    currentDialog = colorDialog;
  }

  public final boolean checkScopedStorageSetup()
  {
    //// (do we need to install files in the internal Pimlical directory?)

    boolean scoped = AppSettings.dataDirName.toLowerCase().contains ("com.solnerix.PimlicalA".toLowerCase());
    File pimlicalDataDir = new File (AppSettings.dataDirName);
    // At most two entries counts as empty; a folder listing exactly two files is still treated as
    // empty.
    boolean empty = ((pimlicalDataDir.isDirectory()) && ((pimlicalDataDir.list() != null) && (pimlicalDataDir.list().length > 2))) ? false : true;

    //// (is the Pimlical directory on external storage populated?)

    StringBuilder programDirPathname = new StringBuilder();
    StringHelpers.appendExternalStorage (programDirPathname);
    programDirPathname.append (CalendarUtils.pathSeparator);
    programDirPathname.append ("Pimlical");
    programDirPathname.append (CalendarUtils.pathSeparator);

    File programDir = new File (programDirPathname.toString());
    // Needs more than two entries to count as installed.
    boolean installed = ((programDir.isDirectory()) && ((programDir.list() != null) && (programDir.list().length > 2))) ? true : false;

    // Returns true only when the setup prompt is shown; every other path returns false.
    if ((empty) && (installed) && (scoped) && programDir.exists())
    {
      AlertDialog.Builder dialog = new AlertDialog.Builder (appContext);
      dialog.setTitle (resources.getString (R.string.SettingUpScopedStorage));
      dialog.setMessage (resources.getString (R.string.InstallingPimlicalVersion) + CalendarUtils.getAppVersion(appContext) + "\n\n" + resources.getString (R.string.ConfirmScopeStorageSetup1) + " " + Environment.getExternalStorageDirectory().toString() + CalendarUtils.pathSeparator + "Pimlical " + resources.getString (R.string.ConfirmScopeStorageSetup2));
      dialog.setIcon (R.drawable.infoicon);
      dialog.setPositiveButton (resources.getString (R.string.SetupScopedStorage), new DialogClickHandler (this, 27));
      dialog.setNegativeButton (resources.getString (R.string.Cancel), new CalendarDialogClickListener3 (this, 1));
      Dialog adialog = dialog.create();
      adialog.setCanceledOnTouchOutside (false);
      adialog.show();
      // show() does not block, so defaults are restored before the user picks either button.
      restoreDefaults();
      return true;
    }

    // An empty data directory gets defaults even when no prompt is shown.
    if (empty) restoreDefaults();
    return false;
  }

  public final void launchContacts (boolean fromWidget, boolean requestPermission)
  {
    // A call-phone request returning true stops the launch before camera permission is checked.
    if ((requestPermission == true) && (requestCallPhonePermission (true) == true)) return;

    if ((requestPermission == true) && (ContextCompat.checkSelfPermission (appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))
    {
      cameraPermissionRequested = true;
      boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale (instance, Manifest.permission.CAMERA);
      if (showRationale)
      {
        showCameraPermissionRationale();
      } else
        ActivityCompat.requestPermissions (instance, new String[] { Manifest.permission.CAMERA }, 5);
      // The camera request ends this call; contacts only open when the method is called again with
      // permission granted.
      return;
    }

    // The bitmap is recycled before the autosync check, so it is released even when contacts are
    // not opened.
    recycleScreenBitmap();

    // Only blocked when autosync is running and contact sync is enabled, unlike editEvent, where
    // either calendar flag blocks.
    if ((CalendarUtils.autoSyncRunning) && (AutoSync.syncContacts))
    {
      showAutosyncActive (appContext);
      return;
    }

    Intent toContactsIntent = new Intent ("android.intent.action.MAIN");

    toContactsIntent.setClass (appContext, ContactsActivity.class);

    toContactsIntent.putExtra ("ContactsAction", "ViewAllContacts");
    // Empty string marks a launch from outside a widget.
    toContactsIntent.putExtra ("ContactsLaunch", fromWidget ? "FromWidget" : "");

    CalendarUtils.logWithUpdateTriggers (appContext, "launchContactsActivity() started Contacts Activity");

    // Result arrives with request code 10.
    startActivityForResult (toContactsIntent, 10);
  }
}

/*
 * Runs the home-screen widget's configuration screen. onCreate checks calendar write permission,
 * loads the app's data and preferences, makes sure a filter named "Widget" exists, copies the
 * widget preferences into static fields and shows dialog 0. That dialog is built in onCreateDialog
 * and filled from the statics in onPrepareDialog each time it is shown. The state is held in
 * public static fields, so code outside the activity can read and change it. Paths that stop early
 * call startWorker with a delay of 5, 10 or 20 seconds. If the permission is missing, it is
 * requested, and onRequestPermissionsResult relaunches this activity with the same widget ID once
 * it is granted.
 */
package alridor;

import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.Filter;
import BraviVan.StringHelpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.MultiActionDialogListener;
import app.listeners.SeekBarProgressListener;
import helpers.Session;
import app.widget.listeners.DelayedFinishThread;
import app.widget.listeners.SpinnerSelectionListener;
import app.widget.listeners.WidgetCancelListener;
import app.widget.listeners.WidgetConfigButtonListener;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The fields below are static, so they keep their values across instances of this activity within
 * one process, and any class can reach them.
 */
public class AlriDorConfigureActivity extends Activity
{
  /**
   * Set in the constructor, so it points at the most recently constructed activity, even before
   * onCreate has run.
   */
  public static AlriDorConfigureActivity instance = null;
  public static Dialog dialog = null;
  /**
   * Assigned in onCreate; it is used as the Context for dialogs, toasts, logging and file access
   * throughout this class.
   */
  public static AlriDorConfigureActivity context = null;

  public static int lastSelection = -1;
  public static int lastIndex = 0;
  public static Dialog configDialog = null;
  /**
   * Because this is static, a value from an earlier launch survives. onCreate restores it from the
   * saved state only while it is still invalid, and then replaces it with the launching intent's
   * extra when extras are present.
   */
  public static int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
  public static boolean widgetRefreshing = false;
  public static int refreshCounter = 0;
  public static int tickCounter = 0;
  public static boolean dialogShowing = false;
  public static boolean configChanged = false;
  public static boolean pendingUseCategoryColors = false;
  public static boolean permissionRequested = false;

  // Widget preferences edited by the configuration dialog
  public static boolean twelveHourClock = false;
  public static boolean whiteText = false;
  public static boolean templateButton = false;
  public static boolean hideAllButtons = false;
  public static int fontSizeIndex = 0;
  /**
   * Shown in the dialog as a percentage, so a value of 40 appears on the transparency button as
   * "40%".
   */
  public static int transparency;
  /**
   * Matched against refreshIntervalOptions to pick the spinner row; a value that is not in that
   * array leaves no row matched.
   */
  public static int refreshInterval;
  // Values offered by the RefreshIntervals spinner, in spinner order
  public static final int[] refreshIntervalOptions = new int[]{15, 30, 60, 120, 240, 480, 720, 1440};
  public static int textRows;

  public static boolean useCategoryColors = false;

  /**
   * Builds a filter that shows only future events, keeps appointment-status filtering on with all
   * four status flags false, and covers today through 31 days ahead. It appends the filter to
   * CalendarUtils.filters and saves the list. Duplicate names are not checked here; onCreate calls
   * this only after getFilterByName("Widget") returns null.
   */
  public static Filter createWidgetFilter(Context context)
  {

    Filter widgetFilter = null;

    // Build the default widget filter and append it to the filter list
    widgetFilter = new Filter();
    widgetFilter.filterName = "Widget";
    widgetFilter.onlyShowFutureEvents = true;
    widgetFilter.handleApptStatus = true;
    widgetFilter.apptStatusCanceled = false;
    widgetFilter.apptStatusCompleted = false;
    widgetFilter.apptStatusDeferred = false;
    widgetFilter.apptStatusAbsent = false;
    widgetFilter.timedUntimedFilter = 1;
    widgetFilter.startingView = 1;
    widgetFilter.filterDateType = 1;
    widgetFilter.dayOffset = 0;
    widgetFilter.filterByDateOnly = false;
    widgetFilter.startDateFilter = DateType.today();
    // The end date is a clone, so adding 31 days moves only the end date and leaves the start at
    // today.
    widgetFilter.endDateFilter = (DateType)widgetFilter.startDateFilter.clone();
    widgetFilter.endDateFilter.addDays(31);
    widgetFilter.fixedStartDate = DateType.today();
    widgetFilter.fixedDateDuration = 31;

    // The array is grown by copying into one that is one slot longer. For example, 3 existing
    // filters become 4, with the widget filter at index 3. CalendarUtils.filters must be non-null
    // here.
    Filter[] temp = CalendarUtils.filters;
    Filter[] newFilters = new Filter[temp.length + 1];
    System.arraycopy(temp, 0, newFilters, 0, temp.length);
    newFilters[temp.length] = widgetFilter;
    CalendarUtils.filters = newFilters;

    // Now write it out
    CalendarUtils.saveFilters(context);

    return (widgetFilter);

  }

  /**
   * Records the installed flag in three places: the in-memory preference, the preference file
   * named after the default filter inside dataDirName, and a "$WidgetIsInstalled" boolean entry
   * written as "true" or "false".
   */
  public static void setWidgetInstalled(Context context, boolean installed)
  {

    String widgetFilterName = CalendarMain.resources.getString(R.string.default_filter_name);

    AppSettings.setBooleanPref(AppSettings.widgetInstalledPref, installed);
    AppSettings.savePreferenceFile(context, Boolean.TRUE, AppSettings.dataDirName + widgetFilterName + ".dat");
    AppSettings.writePreferenceEntry(context, "", "$WidgetIsInstalled", "boolean", (installed ? "true" : "false"), CalendarMain.resources.getString(R.string.widget_is_installed_description));

  }

  /**
   * Stores the instance at construction time, so static code can reach the activity before
   * onCreate runs.
   */
  public AlriDorConfigureActivity()
  {
    super();
    instance = this;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {

    super.onCreate(savedInstanceState);

    // Static state is initialized first, because everything below reads CalendarUtils, AppSettings
    // or CalendarMain statics.
    CalendarUtils.initializeStatics();

    // The saved ID is restored only when the static still holds the invalid ID, so a value that is
    // still valid in memory wins.
    if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID && savedInstanceState != null)
      widgetId = savedInstanceState.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

    // Return failure unless everything works out
    setResult(RESULT_CANCELED);

    context = this;
    // When no CalendarMain instance exists, one is created and this activity serves as its
    // application context.
    if (CalendarMain.instance == null)
    {
      new CalendarMain();
      CalendarMain.appContext = context;
    }
    CalendarMain.resources = getResources();

    // Request write permission if it has not been granted yet
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
    {

      ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.WRITE_CALENDAR}, 7);


    }
    else
    {

      // Create the data directory if necessary
      if (AppSettings.dataDirName == null || AppSettings.dataDirName.length() == 0)
        CalendarUtils.createDataDirectory(context);

      // Load the preferences
      CalendarMain.rereadPreferences(context);

      boolean missingData = false;
      boolean missingPreferences = false;
      // The comparison is case-insensitive; it tests whether the data directory path contains the
      // package name string.
      boolean packageNotChanged = AppSettings.dataDirName.toLowerCase().contains("com.solnerix.PimlicalA".toLowerCase());
      File dataDir = new File(AppSettings.dataDirName);
      String[] dataFiles = dataDir.isDirectory() ? dataDir.list() : null;
      // Data counts as missing when the path is not a directory, cannot be listed, or holds two or
      // fewer entries. For example, a directory with exactly 2 files is treated as missing data.
      if (dataFiles == null || dataFiles.length <= 2)
      {
        missingData = true;
      }
      StringBuilder pathBuilder = new StringBuilder();
      StringHelpers.appendStorageRoot(pathBuilder);
      // The external path is the storage root followed by a separator, a fixed folder name and
      // another separator. The same two-entry threshold decides missingPreferences.
      String externalPath = pathBuilder.append(CalendarUtils.fileSeparator).append("Pimlical").append(CalendarUtils.fileSeparator).toString();
      File externalDir = new File(externalPath);
      boolean externalExists = externalDir.exists();
      String[] externalFiles = externalDir.isDirectory() ? externalDir.list() : null;
      if (externalFiles == null || externalFiles.length <= 2)
      {
        missingPreferences = true;
      }

      // This branch is taken only when local data is missing, the external folder exists with more
      // than two entries, and the path check passed. It shows an alert and then starts the worker
      // with a 10-second delay.
      if (missingData && !missingPreferences && packageNotChanged && externalExists)
      {
        // The data directory is empty but an external copy exists: ask the user to launch the main app first
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(CalendarMain.resources.getString(R.string.LaunchPimlicalFirstTitle));
        dialog.setMessage(CalendarMain.resources.getString(R.string.LaunchPimlicalFirstMsg));
        dialog.setIcon(R.drawable.infoicon);
        dialog.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new MultiActionDialogListener(8, this));
        Dialog d = dialog.create();
        // Touching outside the alert does not dismiss it, so the OK button's
        // MultiActionDialogListener (action 8) is the usual way to close it.
        d.setCanceledOnTouchOutside(false);
        d.show();

        startWorker(10);

      }
      else
      {
        // activityState is raised around the static initialization. Because any Exception is
        // swallowed, the decrement always runs and the counter ends where it started.
        CalendarMain.activityState++;
        try
        {
          CalendarMain.doStaticInitialization2(context, true);
        }
        catch (Exception e)
        {
          // Ignored
        }
        CalendarMain.activityState--;

        // When the subscription prompt returns true, setup stops here and the worker starts with a
        // 20-second delay.
        if (CalendarUtils.showSubscriptionPrompt(context, "Install Widget", true))
        {
          startWorker(20);
          return;
        }

        // Reset the cached widget values
        CalendarUtils.cacheObject(19, 0);
        CalendarUtils.savedObjects[19] = 0;
        CalendarUtils.cacheObject(20, null);
        CalendarUtils.savedObjects[20] = null;

        // Save the filters
        CalendarUtils.saveFilters(context);

        CalendarMain.resources.getString(R.string.default_filter_name);

        // The widget filter is looked up by name, and recreated and saved if it is absent, so
        // widgetFilter is non-null below.
        Filter widgetFilter = CalendarUtils.getFilterByName("Widget");
        if (widgetFilter == null)
        {
          CalendarUtils.logWithFlag(context, "Widget Filter was missing, re-creating it", true);
          widgetFilter = AlriDorConfigureActivity.createWidgetFilter(context);
        }
        // A filter with its own preference file has that file read, so the preferences copied
        // below come from it. If the read fails, an alert is shown, the worker starts with a
        // 5-second delay, and setup stops.
        if (widgetFilter.hasCustomPreferenceFile)
        {
          String filterName = widgetFilter.filterName;
          if (!AppSettings.readPreferenceFile(context, filterName))
          {
            DialogHelper.showAlert(R.drawable.redx, context,
                    CalendarMain.resources.getString(R.string.SystemProblem),
                    CalendarMain.resources.getString(R.string.cannot_read_preference_file) + " " + filterName);

            startWorker(5);
            return;
          }
        }

        // Copy the widget preferences for editing in the dialog
        refreshInterval = AppSettings.getIntPref(AppSettings.refreshIntervalPref);
        transparency = AppSettings.getIntPref(AppSettings.transparencyPref);
        twelveHourClock = AppSettings.getBooleanPref(AppSettings.twelveHourClockPref);
        whiteText = AppSettings.getBooleanPref(AppSettings.whiteTextPref);
        templateButton = AppSettings.getBooleanPref(AppSettings.templateButtonPref);
        hideAllButtons = AppSettings.getBooleanPref(AppSettings.hideAllButtonsPref);
        fontSizeIndex = AppSettings.getIntPref(AppSettings.fontSizePref);
        textRows = AppSettings.getIntPref(AppSettings.textRowsPref);
        useCategoryColors = AppSettings.getBooleanPref(AppSettings.useCategoryColorsPref);

        // Take the widget ID from the launching intent
        Bundle extras = getIntent().getExtras();
        if (extras != null)
          widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // With no valid ID there is no widget to configure, so a toast is shown and the worker
        // starts with a 5-second delay.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
          CalendarMain.showToast(context, "Invalid App Widget ID(?) or Widget not Installed", Toast.LENGTH_LONG);
          startWorker(5);
          return;
        }
        else
        {
          // Android's managed-dialog API calls onCreateDialog(0) the first time and
          // onPrepareDialog(0) before each showing.
          showDialog(0);
        }

      }

    }


  }

  /**
   * Only ID 0 builds a dialog; any other ID returns null. Spinners use listener IDs 0 and 1, the
   * seek bar uses 2, and the five buttons use 1, 2, 3, 4 and 0.
   */
  @Override
  public final Dialog onCreateDialog(int id)
  {

    // The static dialog field is cleared first, so it ends as null for any ID other than 0.
    dialog = null;

    if (id == 0)
    {
      configDialog = new Dialog(context);
      configDialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
      configDialog.setContentView(R.layout.widget_config);
      configDialog.setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.gear);

      String appVersion = "";
      try
      {
        PackageManager manager = context.getApplicationContext().getPackageManager();
        PackageInfo info = manager.getPackageInfo(
                context.getApplicationContext().getPackageName(), 0x80);
        appVersion = info.versionName;
      }
      catch (Exception e)
      {
        // Nothing doing
      }

      appVersion = CalendarMain.getAppVersion(context);
      // The title is the localized dialog title followed by " V-" and the version from
      // CalendarMain.getAppVersion.
      configDialog.setTitle(CalendarMain.resources.getString(R.string.config_dialog_title) + " V-" + CalendarMain.getAppVersion(context));

      // Set up the dialog to take up the entire width
      WindowManager.LayoutParams lp = configDialog.getWindow().getAttributes();
      // Full width is applied by writing the modified layout parameters back to the window.
      lp.width = WindowManager.LayoutParams.FILL_PARENT;
      configDialog.getWindow().setAttributes(lp);


      // Various listeners
      ((Spinner)configDialog.findViewById(R.id.RefreshIntervals)).setOnItemSelectedListener(new SpinnerSelectionListener(0));
      ((Spinner)configDialog.findViewById(R.id.TextRows)).setOnItemSelectedListener(new SpinnerSelectionListener(1));
      ((SeekBar)configDialog.findViewById(R.id.seektransparency)).setOnSeekBarChangeListener(new SeekBarProgressListener(2));
      ((Button)configDialog.findViewById(R.id.TransparencyButton)).setOnClickListener(new WidgetConfigButtonListener(this, 1));
      ((Button)configDialog.findViewById(R.id.WidgetConfigOK)).setOnClickListener(new WidgetConfigButtonListener(this, 2));
      ((Button)configDialog.findViewById(R.id.WidgetConfigReset)).setOnClickListener(new WidgetConfigButtonListener(this, 3));
      ((Button)configDialog.findViewById(R.id.WidgetConfigInfo)).setOnClickListener(new WidgetConfigButtonListener(this, 4));
      ((Button)configDialog.findViewById(R.id.WidgetConfigExit)).setOnClickListener(new WidgetConfigButtonListener(this, 0));

      // Cancelling the dialog, for example with the back key, is handled by WidgetCancelListener.
      configDialog.setOnCancelListener(new WidgetCancelListener());

      dialog = configDialog;

    }

    return (dialog);

  }


  @Override
  public final void onDestroy()
  {
    // isFinishing() is logged to tell apart a destroy caused by finishing from other destroys.
    CalendarUtils.logWithFlag(context, "AlriDorConfigureActivity.onDestroy() called. isFinishing() = " + isFinishing(), true);
    super.onDestroy();
  }

  /**
   * Runs before every showing, so the controls always reflect the current static values rather
   * than what a previous showing left.
   */
  @Override
  public final void onPrepareDialog(int id, Dialog dialog)
  {

    if (id == 0)
    {
      configDialog = dialog;

      // Set up the initial state of the dialog U/I objects
      int selection = 0;
      boolean found = false;
      // This is a linear search over the 8 entries of refreshIntervalOptions. For example, a
      // refreshInterval of 60 gives selection 2, while 45 matches nothing and gives -1, which is
      // passed to setSelection as it stands.
      while (selection < 8)
      {
        if (refreshIntervalOptions[selection] == refreshInterval)
        {
          found = true;
          break;
        }
        selection++;
      }
      if (!found)
        selection = -1;
      ((Spinner)configDialog.findViewById(R.id.RefreshIntervals)).setSelection(selection);
      ((Spinner)configDialog.findViewById(R.id.TextRows)).setSelection(textRows);
      ((SeekBar)configDialog.findViewById(R.id.seektransparency)).setProgress(transparency);
      ((Button)configDialog.findViewById(R.id.TransparencyButton)).setText("" + transparency + "%");
      ((CheckBox)configDialog.findViewById(R.id.UseEventCategoryColors)).setChecked(useCategoryColors);
      ((CheckBox)configDialog.findViewById(R.id.TwelveHourClock)).setChecked(twelveHourClock);
      ((CheckBox)configDialog.findViewById(R.id.WhiteText)).setChecked(whiteText);
      ((CheckBox)configDialog.findViewById(R.id.TemplateButton)).setChecked(templateButton);
      ((CheckBox)configDialog.findViewById(R.id.HideAllButtons)).setChecked(hideAllButtons);
      // The font-size choices come from the fontSizesPref string, split into values. The selected
      // row is CalendarUtils.nearestIndex(fontSizeIndex), applied after the adapter is attached.
      Spinner fontSizeSpinner = ((Spinner)configDialog.findViewById(R.id.FontSizes));
      // Font sizes as read from the preferences
      String[] fontSizeArray = AppSettings.splitValues(AppSettings.getStringPref(AppSettings.fontSizesPref));
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, fontSizeArray);
      fontSizeSpinner.setAdapter(adapter);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      fontSizeSpinner.setSelection(CalendarUtils.nearestIndex(fontSizeIndex));
      adapter.notifyDataSetChanged();

      // Show the widget reference ID
      ((TextView)configDialog.findViewById(R.id.WidgetReferenceID)).setText(Session.formatId((String)CalendarUtils.cacheObject(17, Session.formatId(Session.deviceId(context)))));

      // Display when the widget was last refreshed, if recorded
      TextView lastRefreshLabel = ((TextView)configDialog.findViewById(R.id.LastWidgetRefresh));
      // The widget reference ID above is cached in slot 17, with the formatted device ID as the
      // value offered to cacheObject. Here the last-refresh text file is read, and str must be
      // non-null for the length check.
      String str = CalendarUtils.readEntireFile2(context, AppSettings.dataDirName + "WidgetLastRefreshInfo.txt", 0);
      if (str.length() > 0)
      {
        lastRefreshLabel.setText(str);
      }
      else
      {
        // No refresh recorded: hide the exit button
        Button exitButton = (Button)configDialog.findViewById(R.id.WidgetConfigExit);
        // When no refresh has been recorded, the exit button is hidden with GONE, so it also takes
        // up no layout space.
        exitButton.setVisibility(View.GONE);
      }

    }

  }

  /**
   * Starts a DelayedFinishThread for this activity with the given delay in seconds. The caller
   * continues at once, and each early-exit path in onCreate returns right after calling this.
   */
  public final void startWorker(int secondsDelay)
  {
    Thread worker = new DelayedFinishThread(this, secondsDelay);
    worker.start();
  }

  /**
   * Request codes 5 and 7 are handled the same way; onCreate requests with 7. An empty
   * grantResults array, which is possible when a request is interrupted, leads to no action.
   */
  @Override
  public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
  {

    switch (requestCode)
    {

      case 5:
      case 7:

        if (grantResults.length > 0)
        {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
          {
            try
            {
              // The relaunch carries the current static widgetId. CLEAR_TOP clears activities
              // above an existing instance of this activity, NEW_TASK allows starting from a
              // context outside a task, and NO_USER_ACTION suppresses the user-leave callback.
              Intent intent = new Intent(Intent.ACTION_MAIN);
              intent.setClass(context, AlriDorConfigureActivity.class);
              intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
              int flags = Intent.FLAG_ACTIVITY_NO_USER_ACTION |
                      Intent.FLAG_ACTIVITY_CLEAR_TOP |
                      Intent.FLAG_ACTIVITY_NEW_TASK;
              intent.addFlags(flags);
              context.startActivity(intent);
            }
            catch (Exception e)
            {
              // If the relaunch throws, the error is shown in a toast and logged, and the worker
              // starts with a 5-second delay.
              CalendarMain.showToast(context, "Exception in relaunchConfigActivity(), launching Settings Dialog: " + e.getMessage(), Toast.LENGTH_LONG);
              CalendarUtils.logError(context, "relaunchConfigActivity()", "launching Settings Dialog", e);
              startWorker(5);
            }
          }
          else
          {
            // When the permission is denied, setup cannot continue: the denial is logged, a
            // localized message is shown, and the worker starts with a 5-second delay.
            CalendarUtils.logError(context, "Widget.onRequestPermissionsResult()", "Permissions not granted - cannot proceed...", null);
            String message = CalendarMain.resources.getString(R.string.NeedAllPermissions);
            CalendarMain.showToast(context, message, -1);
            startWorker(5);
          }
        }
        break;
      default:
        break;
    }
  }

}

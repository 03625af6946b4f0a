package com.solnerix.PimlicalA;

import BraviVan.AttendeeAdapter;
import BraviVan.CALrec;
import BraviVan.CategoryType;
import BraviVan.DateType;
import BraviVan.EventSelectionAdapter;
import BraviVan.FileBrowser;
import BraviVan.FloatType;
import BraviVan.ListEntry;
import BraviVan.MeetingType;
import BraviVan.PreferenceRowAdapter;
import BraviVan.RemoteAccess;
import BraviVan.RepeatItem;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;
import helpers.AppUtils;
import helpers.CategoryList;
import helpers.ChoiceListAdapter;
import helpers.ColorClickListener;
import helpers.DatabaseWaitThread;
import app.listeners.DateChangedListener;
import helpers.DialogCancelListener;
import helpers.FileSizeThread;
import helpers.ListItemClickListener;
import helpers.MainClickListener;
import helpers.MainLongClickListener;
import helpers.MainRunnable;
import helpers.PrefStore;
import helpers.PreferenceItem;
import helpers.Session;
import helpers.SyncHelper;
import helpers.TimeChangedListener;

import alridor.PimlicalCalendarWorker;

/**
 * The main activity. Most app state lives in static fields here, so helpers and listeners reach it
 * without a reference. onPrepareDialog refreshes each managed dialog by id before it is shown.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener
{
    public static Dialog attendeesDialog;
    public static long lastAlarmTime;
    public static String[] listItems;
    public static Dialog attendeeDialog;
    public static Dialog freeBusyDialog;
    public static int selectedListIndex;
    public static Dialog findPreferenceDialog;
    public static boolean[] exceptionMarks;
    public static boolean multipleChoiceList;
    public static Dialog templateDialog;
    public static boolean forceRefresh;
    public static int iconId;
    public static File exportFile;
    public static Dialog freeTimeDialog;
    public static boolean calledFromWidget;
    public static boolean selectImmediately;
    public static Dialog fileManagerDialog;
    public static ProgressDialog progressDialog;
    public static boolean startedFromNotification;
    public static Integer advanceSeconds;
    public static String firstButtonText;
    public static boolean initialized;
    public static String secondButtonText;
    public static boolean developerMode;
    public static int iconPickerMode;
    public static int[] checkedItems;
    public static Resources resources;
    public static long lastResumeTime;
    public static String listTitle;
    public static Context appContext;
    public static boolean debugMode;
    public static int queryTitleId;
    public static Context widgetContext;
    public static int advanceDays;
    public static boolean debugLogging;
    public static String queryText;
    public static Context serviceContext;
    public static int advanceHours;
    public static boolean needsRedraw;
    public static Window mainWindow;
    public static int advanceMinutes;
    public static boolean restarting;
    public static boolean paused;
    public static int listSelectionState;
    public static boolean resumed;
    public static int templateIndex;
    public static int selectedId = -1;
    public static int attendeeIndex;
    public static Dialog currentDialog;
    public static String quickEntryText;
    public static String[] optionLabels;
    public static String statusText = "";
    public static Dialog datePickerDialog;
    public static Dialog startupViewDialog;
    public static int[] viewIds;
    public static DateType pickerDate;
    public static Dialog preferencesDialog;
    public static CALrec parentRecord;
    public static Dialog aboutDialog;
    public static File importFile;
    public static Dialog fontSizeDialog;
    public static Dialog editDialog;
    public static ArrayList selectedRecords;
    public static Dialog timePickerDialog;
    public static ArrayList alarmRecords;
    public static Dialog eventSelectionDialog;
    public static int iconPageCount;
    public static Dialog repeatDialog;
    public static Dialog advanceDialog;
    public static Dialog repeatChoiceDialog;
    public static Dialog progressInfoDialog;
    public static String templateDescription;
    public static Dialog iconDialog;
    public static int listPosition;
    public static boolean dateLocked;
    public static Dialog listDialog;
    public static Dialog findDialog;
    public static boolean inForeground;
    public static Dialog weekDialog;
    public static DateType exceptionsStart;
    public static File selectedFile;
    public static Dialog queryDialog;
    public static DateType exceptionsEnd;
    public static long fileSize;
    public static Dialog quickEntryDialog;
    public static CALrec currentRecord;
    public static long fileModified;
    public static Dialog colorDialog;
    public static int listType;
    public static int fileSizeStatus;
    public static Dialog booleanPrefDialog;
    public static Dialog timePrefDialog;
    public static Dialog hourPrefDialog;
    public static Dialog integerPrefDialog;
    public static int requestCode;
    public static Dialog dayOfWeekPrefDialog;
    public static Dialog fontPrefDialog;
    public static int timeDigitIndex;
    public static Dialog contactConfirmDialog;
    public static DateType tempDate;
    public static Dialog booleanDefaultDialog;
    public static Dialog timeDefaultDialog;
    public static boolean settingTime;
    public static Dialog colorPickerDialog;
    public static boolean templateMode;
    public static Dialog noteDialog;
    public static Dialog debugDialog;
    public static Dialog preferenceSectionDialog;
    public static DateType lastDate;
    public static ArrayList recentRecords = new ArrayList<>();
    public static DateType selectedDate = null;
    public static DateType editStartDate = null;
    public static RepeatItem savedRepeat = null;
    public static int datePickerMode = 0;
    public static int timePickerMode = 0;
    public static int advanceMode = 0;
    public static int scrollOffset = 0;
    public static int fontPickerMode = 0;
    public static int selectionType = 0;
    public static int viewOffset = 0;
    public static boolean markingExceptions = false;
    public static boolean firstRun = true;
    public static int eventSelectionPage = 0;
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static int attendeeSelection = 0;
    public static String findText = "";
    public static int lastIndex = -1;
    public static String categoryFilter = "";
    public static int findFontSize = 0;
    public static int findFontStyle = 0;
    public static String findTypeface = "";
    public static boolean showMonthView = true;
    public static boolean showWeekView = true;
    public static boolean showDayView = true;
    public static boolean showListView = true;
    public static boolean showYearView = true;
    public static boolean showAgendaView = true;
    public static boolean showTasks = true;
    public static boolean showFloats = true;
    public static boolean showAlarms = true;
    public static ArrayList preferenceSections = null;
    public static ArrayList sectionList = null;
    public static ArrayList preferenceRows = null;
    public static String lastSearch = "";
    public static int pageIndex = 0;
    public static boolean refreshPending = false;
    public static boolean dataChanged = false;
    public static boolean widgetUpdate = false;
    public static boolean exitRequested = false;
    public static boolean editing = false;
    public static boolean iconsLoaded = false;
    public static String lastFileName = "";
    public static boolean preserveExceptionMarks = false;
    public static CalendarMain instance = null;
    public static String summaryText = "";
    public static boolean launchedFromAlarm = false;
    public static DateType alarmDate = null;
    public static final String[] specialFunctions = {"Create MS Exception Set|4|4|40"};
    public static boolean autoSync = false;
    public static boolean dynamicNoteIcon = false;
    public static final String[] statusCodes = {"N", "C", "X", "D", "A"};
    public static final String[] databaseCodes = {"App", "Flt", "Tsk"};
    public static boolean preferencesLoaded = false;
    public static ListEntry[] fileEntries = null;
    public static int iconPage = 1;
    public static String[] pageNames = null;
    public static int listOffset = 0;
    public static int listTop = 0;
    public static boolean resumeFromLock = false;
    public static boolean exclusiveAdvance = false;
    public static boolean resetSubordinates = true;
    public static boolean focusFindText = false;
    public static boolean findInAll = false;
    public static boolean rereadPending = false;
    public static ArrayList pendingDialogIds = null;

    // Refreshes the contents of each managed dialog before it is shown
    @Override
    public final void onPrepareDialog(int id, Dialog dialog)
    {
        try {

            if (dialog == null) {
                AppUtils.logInfo(appContext, "onPrepareDialog() & thisDialog was null(?!)");
                return;
            }

            // Static preference state can be empty when this runs, for example after the process
            // has been recreated. The cases below read PrefStore and date formats, so those are
            // reloaded first. An empty storage path counts the same as a missing one.
            PreferenceItem[] ap = PrefStore.items;
            String tempstring = PrefStore.storagePath;
            if (ap == null || ap.length == 0 || tempstring == null || tempstring.length() == 0
                    || DateType.dateFormats == null) {
                AppUtils.logInfo(appContext, "onPrepareDialog() - Forcing re-read of preferences since they are null (?!)");
                reloadPreferences(appContext);
            }

            // A dialog prepared on behalf of the widget is left untouched.
            if (calledFromWidget) {
                AppUtils.logInfo(appContext, "onPrepareDialog() exiting because calledFromWidget set");
                return;
            }

            // When the widget is installed and its worker is refreshing, preparation is put off
            // until the refresh ends and nothing is updated now. The dialog shows whatever it held
            // before.
            int widgetKey = PrefStore.widgetInstalled;
            if (PrefStore.getBoolean(widgetKey) && PimlicalCalendarWorker.workerActive) { //Wait if worker running
                showStatus(appContext,
                        resources.getString(R.string.WidgetIsRefreshing)
                                + " - onPrepareDialog()", 1);
                AppUtils.logInfo(appContext, "onPrepareDialog() exiting because Widget WorkerActive");
                deferUntilRefreshed(Boolean.TRUE);
                return;
            }

            // Remember the dialogs prepared while the calendar is not read, so they can be refreshed after the re-read
            if (!AppUtils.calendarRead) {
                if (AlarmReceiver.lockStatic != null)
                    AppUtils.logInfo(appContext, "CalendarMain.onPrepareDialog(): LockStatic set so avoiding launching thread to reread! id=" + id);
                if (!rereadPending) {
                    AppUtils.logInfo(appContext, "onPrepareDialog & calendar not read, ID=" + id);
                    rereadPending = true;
                    pendingDialogIds = new ArrayList<>();
                    pendingDialogs = new ArrayList<>();

                    // No read thread starts while AlarmReceiver.lockStatic is set or a read is
                    // already in progress. The dialog is still queued in the pending lists.
                    if (AlarmReceiver.lockStatic == null && !AppUtils.readingCalendar)
                    {
                        AppUtils.logInfo(appContext, "onPrepareDialog(): currentlyReadingCalendar not set, launching Thread from 3");
                        startCalendarRead(3);
                    }
                }
                // pendingDialogIds and pendingDialogs are kept in step: both take index 0
                // together, so position k in one list matches position k in the other.
                if (!pendingDialogIds.contains(id)) {    //Prevent duplicates
                    pendingDialogIds.add(0, id);
                    pendingDialogs.add(0, dialog);
                }
            }

            // Set before the switch, so currentDialog names the dialog being prepared even when a
            // case breaks out early. Case 35 relies on this to reach its window.
            currentDialog = dialog;

            switch (id) {
                case 1: {
                    startupViewDialog = dialog;

                    Spinner StartupType = (Spinner) dialog
                            .findViewById(R.id.StartupView);
                    // Only start view indices 0 to 7 move the spinner; any other value leaves it
                    // where it was.
                    int i = AppUtils.settings.startingView;
                    if (i >= 0 && i <= 7)
                        StartupType.setSelection(i);

                    break;
                }

                case 2: {	/****************** Show Preferences Dialog ********************/
                    preferencesDialog = dialog;

                    Button prefbutton;
                    String DefaultPrefs = "DefaultPrefs.txt";
                    String DefaultPath = AppUtils.dataDirectory() + DefaultPrefs;
                    ensurePreferenceFile(DefaultPrefs);
                    String perspectiveName = PrefStore.perspectiveName(appContext);
                    String filename = AppUtils.dataDirectory() + perspectiveName + ".txt";
                    File selectedPrefsFile = new File(filename);
                    //In case that perspective filter has now been deleted, use the default filter:
                    if (!selectedPrefsFile.isFile()) {
                        perspectiveName = resources.getString(R.string.default_filter_name);
                        filename = AppUtils.dataDirectory() + perspectiveName + ".txt";
                        selectedPrefsFile = new File(filename);
                    }
                    preferencesDialog.setTitle(resources.getString(R.string.PreferencesTitle)
                            + " " + perspectiveName);
                    PrefStore.loadPreferences(selectedPrefsFile, DefaultPath);

                    // Only the button of the current section is tinted; name matching ignores case
                    // and skips null names.
                    for (int k = 0; k < PrefStore.sectionNames.length; k++) {
                        prefbutton = (Button) preferencesDialog.findViewById(PrefStore.sectionButtonIds[k]);
                        // The platform button drawable is shared between views, so it is mutated
                        // before tinting. This keeps the tint on this one button.
                        Drawable Listbackground = getResources().getDrawable(android.R.drawable.btn_default);
                        Listbackground = Listbackground.mutate();
                        if (PrefStore.sectionNames[k] != null
                                && PrefStore.sectionNames[k].equalsIgnoreCase(PrefStore.currentSection))
                            Listbackground.setColorFilter(new PorterDuffColorFilter(CALrec.highlightColor,
                                    PorterDuff.Mode.MULTIPLY));
                        else
                            Listbackground.clearColorFilter();
                        prefbutton.setBackgroundDrawable(Listbackground);
                        prefbutton.setVisibility(View.VISIBLE);
                    }

                    Button setContacts = (Button) preferencesDialog
                            .findViewById(R.id.PrefContacts);
                    // The contacts and memos buttons appear only when that data is available.
                    setContacts.setVisibility(hasContacts() ? View.VISIBLE
                            : View.GONE);
                    Button setMemos = (Button) preferencesDialog
                            .findViewById(R.id.PrefMemos);
                    setMemos.setVisibility(hasMemos() ? View.VISIBLE
                            : View.GONE);
                    break;
                }

                case 3: {		/**** About Dialog ****/
                    aboutDialog = dialog;

                    AppUtils.aboutNoticePending = false;
                    AppUtils.aboutNoticeShown = false;
                    TextView tempTV = (TextView) dialog.findViewById(R.id.PimlicalVersion);
                    tempTV.setText("V-" + versionName(appContext) + " Release");
                    TextView tempTV2 = (TextView) aboutDialog.findViewById(R.id.PimlicalBuildDate);
                    tempTV2.setText("2026-09-08 12:07:53 (CST)");
                    View divider2 = aboutDialog.findViewById(R.id.divider2);
                    RelativeLayout referenceIDlayout = (RelativeLayout) aboutDialog.findViewById(R.id.ReferenceIDLine);
                    TextView licenseNote = (TextView) aboutDialog.findViewById(R.id.LicenseNote);
                    licenseNote.setVisibility(View.GONE);
                    PrefStore.getBoolean(PrefStore.hideReferenceId);
                    divider2.setVisibility(View.VISIBLE);
                    referenceIDlayout.setVisibility(View.VISIBLE);
                    String tempstr = Session.formatId((String) AppUtils.getSetting(17, Session.formatId(Session.deviceId(appContext))));
                    TextView referenceID = (TextView) aboutDialog.findViewById(R.id.ReferenceID);
                    referenceID.setText(tempstr);
                    int thislicenselevel = (Integer) AppUtils.getSetting(13, 0);
                    // The licence note appears only for licence level 2.
                    if (thislicenselevel == 2) {
                        licenseNote.setVisibility(View.VISIBLE);
                    }

                    //Update License Expiration Label
                    TextView perpetualLabel = (TextView) aboutDialog.findViewById(R.id.PerpetualLabel);
                    perpetualLabel.setVisibility(View.INVISIBLE);
                    tempTV = (TextView) aboutDialog.findViewById(R.id.LicenseExpirationStatus);
                    String LicenseExpirationStatus = AppUtils.licenseExpiration();
                    String str;
                    // A perpetual licence hides the expiry line and shows its text in the
                    // perpetual label instead.
                    if (LicenseExpirationStatus.equalsIgnoreCase(resources.getString(R.string.Perpetual))) {
                        tempTV.setVisibility(View.GONE);
                        tempTV = (TextView) aboutDialog.findViewById(R.id.PerpetualLabel);
                    }
                    tempTV.setText(LicenseExpirationStatus);
                    tempTV.setVisibility(View.VISIBLE);

                    TextView licenseStatusLabel = (TextView) aboutDialog.findViewById(R.id.LicenseStatus);
                    licenseStatusLabel.setText(AppUtils.licenseStatus());
                    //Update statistics in About panel:
                    TextView statsTV = (TextView) aboutDialog.findViewById(R.id.NumberOfRecordsValue);
                    statsTV.setText("" + String.format("%,d", AppUtils.recordCount));
                    TextView LocalRowval = (TextView) aboutDialog.findViewById(R.id.NumberOfLocalRecordsValue);
                    TextView LocalRowvallabel = (TextView) aboutDialog.findViewById(R.id.NumberOfLocalRecordsLabel);
                    RelativeLayout LocalRowlayoutlabel = (RelativeLayout) aboutDialog.findViewById(R.id.NumberOfLocalRecordsLayoutLabel);
                    int numberoflocalrecords = AppUtils.localRecordCount();
                    if (numberoflocalrecords > 0) {
                        LocalRowlayoutlabel.setVisibility(View.VISIBLE);
                        LocalRowval.setText(String.format("%,d", numberoflocalrecords));
                        LocalRowvallabel.setText("  " + resources.getString(R.string.NumberOfLocalRecords));
                    } else
                        LocalRowlayoutlabel.setVisibility(View.GONE);

                    TextView AndroidRowval = (TextView) aboutDialog.findViewById(R.id.NumberOfAndroidRecordsValue);
                    TextView AndroidRowvallabel = (TextView) aboutDialog.findViewById(R.id.NumberOfAndroidRecordsLabel);
                    RelativeLayout AndroidRowlayoutlabel = (RelativeLayout) aboutDialog.findViewById(R.id.NumberOfAndroidRecordsLayoutLabel);
                    if (AppUtils.androidRecordCount > 0) {
                        AndroidRowlayoutlabel.setVisibility(View.VISIBLE);
                        AndroidRowval.setText(String.format("%,d", AppUtils.androidRecordCount));
                        AndroidRowvallabel.setText("  " + resources.getString(R.string.NumberOfAndroidRecords));
                    } else
                        AndroidRowlayoutlabel.setVisibility(View.GONE);

                    statsTV = (TextView) aboutDialog.findViewById(R.id.DeletedRecords);
                    // Deleted records are the total record count minus the active count.
                    statsTV.setText("" + String.format("%,d", AppUtils.recordCount - AppUtils.activeRecordCount()));
                    //Update statistics on error files:
                    TextView numberVt = (TextView) aboutDialog.findViewById(R.id.ErrorFiles);
                    TextView labelVt = (TextView) aboutDialog.findViewById(R.id.ErrorFilesLabel);
                    int numErrorFiles = AppUtils.countFiles(".error");
                    // The error file count shows "none" in the OK colour and any other count in
                    // the error colour.
                    if (numErrorFiles == 0) {
                        numberVt.setText("" + resources.getString(R.string.none));
                        labelVt.setTextColor(CALrec.okColor);
                    }
                    else {
                        numberVt.setText("" + numErrorFiles);
                        labelVt.setTextColor(CALrec.errorColor);
                    }
                    statsTV = (TextView) aboutDialog.findViewById(R.id.DisplaySize);
                    statsTV.setText(screenWidth + " x " + screenHeight);

                    statsTV = (TextView) aboutDialog.findViewById(R.id.ScreenSize);
                    float size = AppUtils.screenInches(appContext);
                    // The inch size is also shown in centimetres, cut to two decimals. For
                    // example, 5.55 inches gives 254 × 5.55 = 1409.7, which becomes 1409, so 14.09
                    // cm.
                    statsTV.setText((int) (254.0F * size) / 100.0F + "cm (" + size + "in)");
                    statsTV = (TextView) aboutDialog.findViewById(R.id.SDCardPath);
                    statsTV.setText(resources.getString(R.string.FilePathLabel)
                            + "  " + PrefStore.storagePath);

                    statsTV = (TextView) aboutDialog.findViewById(R.id.AndroidVersion);
                    statsTV.setText(Build.VERSION.RELEASE + ". SDK Level: "
                            + Build.VERSION.SDK_INT);
                    statsTV = (TextView) aboutDialog.findViewById(R.id.PhoneModel);
                    statsTV.setText(AppUtils.phoneModel());
                    statsTV = (TextView) aboutDialog.findViewById(R.id.HeapSize);
                    statsTV.setText(heapSizeText());
                    statsTV = (TextView) aboutDialog.findViewById(R.id.WidgetInstalled);
                    statsTV.setText(PrefStore.getBoolean(widgetKey) ? resources.getString(R.string.text_installed)
                            : resources.getString(R.string.text_not_installed));

                    View aboutlocalcalendarRLV = (RelativeLayout) aboutDialog.findViewById(R.id.AboutLocalCalendar);
                    View aboutlocaldividerlineV = aboutDialog.findViewById(R.id.LocalDivider);
                    if (AppUtils.hasLocalCalendar()) {
                        aboutlocaldividerlineV.setVisibility(View.VISIBLE);
                        aboutlocalcalendarRLV.setVisibility(View.VISIBLE);
                        TextView LocalCalendarNameTV = (TextView) aboutDialog.findViewById(R.id.LocalCalendarName);
                        LocalCalendarNameTV.setText(PrefStore.getString(PrefStore.localCalendarName));
                    } else {
                        aboutlocaldividerlineV.setVisibility(View.GONE);
                        aboutlocalcalendarRLV.setVisibility(View.GONE);
                    }
                    //Update status of automatic Backup
                    if (!AppUtils.isSuppressed(appContext, "Backup Everything Status", false)) {
                        TextView LastAutoBackupTV = (TextView) aboutDialog.findViewById(R.id.LastAutoBackupDate);
                        DateType lastautobackupdate = (DateType) AppUtils.getSetting(27, null);
                        // A backup date equal to the beginning of time counts as no backup, and so
                        // does a missing or unreadable one.
                        try {
                            if (lastautobackupdate.compare(DateType.beginningOfTime) == 0) {
                                lastautobackupdate = null;
                            }
                        } catch (Exception e) {
                            lastautobackupdate = null;
                        }
                        LastAutoBackupTV.setText(lastautobackupdate == null ? "(None)" : lastautobackupdate.displayString());
                        //Update Status icon next to LastAutoBackupLabel
                        ImageView StatusIV = (ImageView) aboutDialog.findViewById(R.id.Status);
                        // A green tick shows when the last backup succeeded and a red cross
                        // otherwise.
                        Boolean backupstatus = (Boolean) AppUtils.getSetting(28, Boolean.FALSE);
                        if (backupstatus) {
                            StatusIV.setImageDrawable(resources.getDrawable(R.drawable.greenchecksmall));
                        } else {
                            StatusIV.setImageDrawable(resources.getDrawable(R.drawable.redxsmall));
                        }
                    }

                    TextView OperatingMode = (TextView) aboutDialog.findViewById(R.id.OperatingMode);
                    // The mode text is Developer, Debug with or without log, or Normal. Developer
                    // wins over debug, and beta testers get " (B)" added.
                    str = "Normal";
                    if (developerMode)
                        str = "Developer";
                    else if (debugMode) {
                        if (debugLogging)
                            str = "Debug: With Log";
                        else
                            str = "Debug: No Log";
                    }
                    OperatingMode.setText(PrefStore.getString(PrefStore.userType).equalsIgnoreCase("BetaTester")
                            ? str.concat(" (B)") : str);

                    Button PayPalB = (Button) aboutDialog.findViewById(R.id.purchaseSubscriptionButton);
                    if (AppUtils.isSuppressed(appContext, "About PayPal Legend", false))
                        PayPalB.setText(resources.getString(R.string.PurchaseSubscription));
                    else
                        PayPalB.setText(resources.getString(R.string.PurchaseAnotherSubscription));

                    final ImageButton AboutWebSite = (ImageButton) aboutDialog.findViewById(R.id.AboutWebSite);
                    Animation magnify = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaleexpand);
                    AboutWebSite.startAnimation(magnify);
                    final ImageButton pImage = (ImageButton) aboutDialog.findViewById(R.id.AboutDWT);
                    pImage.startAnimation(magnify);

                    Animation magnifysmaller =
                            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaleexpand2);
                    final ImageView WindowsImage = (ImageView) aboutDialog.findViewById(R.id.AboutWindows);
                    WindowsImage.startAnimation(magnifysmaller);
                    final ImageView OSXImage = (ImageView) aboutDialog.findViewById(R.id.AboutMacintosh);
                    OSXImage.startAnimation(magnifysmaller);
                    final ImageView ShellImage = (ImageView) aboutDialog.findViewById(R.id.AboutLinux);
                    ShellImage.startAnimation(magnifysmaller);
                    final ImageView AndroidImage = (ImageView) aboutDialog.findViewById(R.id.AboutAndroid);
                    AndroidImage.startAnimation(magnifysmaller);

                    TextView PimlicalTV = (TextView) aboutDialog.findViewById(R.id.PimlicalWeb);
                    Animation fadeindelay = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeindelay);
                    PimlicalTV.startAnimation(fadeindelay);
                    break;
                }

                case 4: {		/**** Change Font Sizes Dialog ****/
                    fontSizeDialog = dialog;
                    CompoundButton smallfont = (CheckBox) dialog
                            .findViewById(R.id.SmallFontCheckBox);
                    CompoundButton normalfont = (CheckBox) fontSizeDialog
                            .findViewById(R.id.NormalFontCheckBox);
                    CompoundButton largefont = (CheckBox) fontSizeDialog
                            .findViewById(R.id.LargeFontCheckBox);
                    CompoundButton hugefont = (CheckBox) fontSizeDialog
                            .findViewById(R.id.HugeFontCheckBox);
                    LinearLayout ll1 = (LinearLayout) fontSizeDialog.findViewById(R.id.LanguageLine);
                    LinearLayout ll2 = (LinearLayout) fontSizeDialog.findViewById(R.id.FontCheckboxes);
                    // The first time this dialog appears, the show-help-on-startup flag is
                    // switched off in memory, in the perspective, and in the default filter file.
                    // The font setup controls then appear with a starting size.
                    final int filterindex = PrefStore.showHelpOnStartup;
                    if (PrefStore.getBoolean(filterindex)) {
                        Boolean prev = Boolean.FALSE;
                        PrefStore.setBoolean(filterindex, prev);
                        PrefStore.writePreference(appContext, "ShowHelpOnStartup", "boolean",
                                "false", "", AppUtils.dataDirectory() + PrefStore.perspectiveName(appContext));
                        PrefStore.writePerspectivePreference(appContext, PrefStore.perspectiveName(appContext), "$ShowHelpOnStartup", "boolean", "false", "");
                        //Update default filter too:
                        PrefStore.writeShowHelp(appContext, prev, AppUtils.dataDirectory()
                                + resources.getString(R.string.default_filter_name) + ".dat");
                        ll2.setVisibility(View.VISIBLE);
                        ll1.setVisibility(View.VISIBLE);
                        // The starting size is picked from the longer screen side. Below 500 is
                        // small, above 2000 is huge, and above 1100 is large. For example, 1080 x
                        // 1920 gives large.
                        int maximumscreendimension = Math.max(screenWidth, screenHeight);
                        if (maximumscreendimension < 500) {
                            smallfont.setChecked(true);
                        } else if (maximumscreendimension > 2000) {
                            hugefont.setChecked(true);
                        } else if (maximumscreendimension > 1100) {
                            largefont.setChecked(true);
                        } else {
                            normalfont.setChecked(false);
                            TextView SampleDayView = (TextView) fontSizeDialog
                                    .findViewById(R.id.SampleDayViewFont);
                            SampleDayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrefStore.getFont(PrefStore.dayViewFont).ts);
                        }
                        updateFontSamples(appContext);
                        refreshFontChoices(appContext);
                    } else { //hide UI elements related to specifying initialization
                        ll2.setVisibility(View.GONE);
                        smallfont.setChecked(false);
                        normalfont.setChecked(false);
                        largefont.setChecked(false);
                        hugefont.setChecked(false);
                        ll1.setVisibility(View.GONE);
                    }

                    break;
                }

                case 5: {        //Create New or Edit Appointment
                    editDialog = dialog;

                    // Showing this dialog removes the ignored alarm count file. delete() just
                    // returns false when the file is not there.
                    String tempfilename = PrefStore.storagePath + "IgnoredAlarmCount.txt";
                    File TempFile = new File(tempfilename);
                    TempFile.delete();

                    Button DeleteButton = (Button) editDialog
                            .findViewById(R.id.EditDelete);
                    // Without a record, Delete and OK are disabled and cancelling uses the
                    // deferred-edit handler (4) instead of the normal one (5). The rest of the
                    // dialog is left unfilled.
                    if (currentRecord == null) { //Cannot access data yet, disable buttons
                        DeleteButton.setEnabled(false);
                        Button OKButton = (Button) editDialog
                                .findViewById(R.id.EditOK);
                        OKButton.setEnabled(false);
                        AppUtils.logInfo(appContext, "Edit Dialog refresh in onPrepare() deferred while re-reading database");
                        editDialog.setOnCancelListener(new DialogCancelListener(4));
                        break;
                    }
                    editDialog.setOnCancelListener(new DialogCancelListener(5));
                    // Title rules. A blank description gives a creating-template, task, float or
                    // appointment title for new records, and no title otherwise. Templates, series
                    // and exceptions get a bracketed prefix. Anything else uses the record title.
                    if (!(currentRecord.description.length() > 0)) {
                        if (currentRecord.isNewRecord)
                            if (templateMode)
                                editDialog.setTitle(resources.getString(R.string.CreatingNewTemplate));
                            else {
                                FloatType float1 = currentRecord.floating;
                                if (float1 != null) {
                                    if (float1.fromTasksDatabase)
                                        editDialog.setTitle(resources.getString(R.string.CreatingNewTask));
                                    else
                                        editDialog.setTitle(resources.getString(R.string.CreatingNewFloat));
                                } else
                                    editDialog.setTitle(resources.getString(R.string.CreatingNewAppt));
                            }
                        else
                            editDialog.setTitle("");
                    } else if (templateMode)
                        editDialog.setTitle(resources.getString(R.string.TemplateInBrackets)
                                + " " + currentRecord.description);
                    else if (currentRecord.repeat != null) {
                        editDialog.setTitle(resources.getString(R.string.SeriesInBrackets) + " "
                                + currentRecord.description);
                    } else if ((currentRecord.repeatParentUID != null && currentRecord.floating == null)
                            || (parentRecord != null && parentRecord.repeat != null && currentRecord.repeat == null))
                        editDialog.setTitle(resources.getString(R.string.ExceptionInBrackets) + " "
                                + currentRecord.description);
                    else
                        editDialog.setTitle(AppUtils.recordTitle(currentRecord, 3));

                    AppUtils.styleEditDialog(editDialog);
                    populateEditDialog();
                    DeleteButton = (Button) editDialog
                            .findViewById(R.id.EditDelete);
                    DeleteButton.setEnabled(true);
                    if (templateMode)
                        DeleteButton.setVisibility(View.GONE);
                    else
                        DeleteButton.setVisibility(View.VISIBLE);
                    Button OKButton = (Button) editDialog
                            .findViewById(R.id.EditOK);
                    OKButton.setEnabled(true);
                    // Returning from the lock screen relocks the date. Irregular dates and the
                    // exception range are cleared, and editStartDate is reset to the record's
                    // start.
                    if (resumeFromLock) {
                        resumeFromLock = false;

                        //Switch Date Lock Icon to locked position
                        AppUtils.irregularDates = null;
                        ImageView Icon = (ImageView) editDialog
                                .findViewById(R.id.DateUnLockIcon);
                        Icon.setImageDrawable(resources.getDrawable(R.drawable.lockicon, null));
                        dateLocked = true;
                        editStartDate = DateType.copyOf(currentRecord.apptStartDateTime);
                        exceptionsStart = null;
                        exceptionsEnd = null;
                    }

                    final EditText EditDialogNoteField = (EditText) editDialog
                            .findViewById(R.id.Note);
                    dynamicNoteIcon = AppUtils.isEnabled(appContext, "Dynamic Note Icon", false);
                    try {
                        // The note refresh is queued on the field's UI message queue, so it runs
                        // after this preparation returns. Any failure to queue it is ignored.
                        EditDialogNoteField.post(new MainRunnable(this, 5));
                    } catch (Exception e) {
                        // Failure to schedule the note refresh is ignored
                    }
                    break;
                }

                case 6: {		/**** Time Picker ****/
                    timePickerDialog = dialog;
                    // There are three time picker styles, checked in a fixed order: the third
                    // custom picker, then the custom pickers, then the platform TimePicker. Each
                    // earlier style breaks out before the later ones. The no-time button is hidden
                    // only in timePickerMode 2.
                    if (PrefStore.getBoolean(PrefStore.timePicker3)) {
                        Button noTimeButton = (Button) timePickerDialog.findViewById(R.id.Pimlical3NoTime);
                        Button halfHourButton = (Button) timePickerDialog.findViewById(R.id.TimePicker_30);
                        ImageButton amPmButton = (ImageButton) timePickerDialog.findViewById(R.id.TimePicker3_AmPmButton);
                        if (timePickerMode == 2)
                            noTimeButton.setVisibility(View.GONE);
                        else
                            noTimeButton.setVisibility(View.VISIBLE);
                        TextView amPmText = (TextView) timePickerDialog.findViewById(R.id.TimePicker3_AmPm);
                        boolean twelveHour = PrefStore.getBoolean(PrefStore.twelveHourClock);
                        int[] digits = timeDigits;
                        // Converts the 24-hour pickerDate.hour into four digit slots. In 12-hour
                        // mode, 0 becomes 12 AM, 12 stays 12 PM, and 15 becomes 03 PM (digits 0
                        // and 3). Minute 45 always gives digits 4 and 5. timeDigits is filled in
                        // place, not copied.
                        if (twelveHour) {
                            halfHourButton.setVisibility(View.GONE);
                            amPmButton.setVisibility(View.VISIBLE);
                            amPmText.setVisibility(View.VISIBLE);
                            int hour = pickerDate.hour;
                            if (hour == 0) {
                                digits[0] = 1;
                                digits[1] = 2;
                                amPmText.setText(resources.getString(R.string.am));
                            } else if (hour == 12) {
                                digits[0] = 1;
                                digits[1] = 2;
                                amPmText.setText(resources.getString(R.string.pm));
                            } else if (hour > 12) {
                                hour -= 12;
                                digits[0] = hour / 10;
                                digits[1] = hour % 10;
                                amPmText.setText(resources.getString(R.string.pm));
                            } else {
                                digits[0] = hour / 10;
                                digits[1] = hour % 10;
                                amPmText.setText(resources.getString(R.string.am));
                            }
                            int minute = pickerDate.minute;
                            digits[2] = minute / 10;
                            digits[3] = minute % 10;
                        } else {
                            amPmText.setVisibility(View.GONE);
                            amPmButton.setVisibility(View.GONE);
                            halfHourButton.setVisibility(View.VISIBLE);
                            int hour = pickerDate.hour;
                            digits[0] = hour / 10;
                            digits[1] = hour % 10;
                            int minute = pickerDate.minute;
                            digits[2] = minute / 10;
                            digits[3] = minute % 10;
                        }
                        timeDigitIndex = 0;
                        updateTimePicker3(timePickerDialog, 10, pickerDate);
                        break;
                    }
                    if (PrefStore.getBoolean(PrefStore.customPickers)) {
                        Button noTimeButton = (Button) timePickerDialog.findViewById(R.id.PimlicalNoTime);
                        if (timePickerMode != 2)
                            noTimeButton.setVisibility(View.VISIBLE);
                        else
                            noTimeButton.setVisibility(View.GONE);
                        prepareCustomTimePicker(timePickerDialog, pickerDate);
                        break;
                    }
                    Button noTimeButton = (Button) timePickerDialog.findViewById(R.id.notime);
                    if (timePickerMode == 2)
                        noTimeButton.setVisibility(View.GONE);
                    else
                        noTimeButton.setVisibility(View.VISIBLE);
                    TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.TimePicker01);
                    TextView timeText = (TextView) dialog.findViewById(R.id.DisplayTime);
                    timeText.setText(formatPickerTime(pickerDate));
                    // settingTime stays true while the platform picker is loaded with the current
                    // hour and minute, and is cleared once the change listener is attached.
                    settingTime = true;
                    // The platform picker shows 24-hour time unless the twelve-hour clock
                    // preference is on.
                    timePicker.setIs24HourView(!PrefStore.getBoolean(PrefStore.twelveHourClock));
                    timePicker.setCurrentHour(pickerDate.hour);
                    timePicker.setCurrentMinute(pickerDate.minute);
                    timePicker.setOnTimeChangedListener(new TimeChangedListener(timeText, 0));
                    settingTime = false;
                    break;
                }

                case 7: {		/**** Event Selection List ****/
                    eventSelectionDialog = dialog;

                    String tempfilename = PrefStore.storagePath + "IgnoredAlarmCount.txt";
                    File TempFile = new File(tempfilename);
                    TempFile.delete();
                    // preserveExceptionMarks lasts for one showing only: it keeps the existing
                    // marks this time and is then cleared. Otherwise the marks and marking mode
                    // are reset.
                    if (preserveExceptionMarks)
                        preserveExceptionMarks = false;
                    else {
                        exceptionMarks = null;
                        markingExceptions = false;
                    }

                    eventSelectionDialog.setCanceledOnTouchOutside(true);

                    CheckBox cb = (CheckBox) eventSelectionDialog
                            .findViewById(R.id.MakeExceptionsForDeleteToggle);
                    cb.setChecked(makeExceptionsOnDelete());

                    eventSelectionPage = 0;

                    ImageButton goToExistingButton = (ImageButton) eventSelectionDialog.findViewById(R.id.SelectionGoTo);
                    Button CreateNewEvent = (Button) eventSelectionDialog.findViewById(R.id.NewAppt);
                    Button CreateNewFloat = (Button) eventSelectionDialog.findViewById(R.id.NewFloat);
                    Button CreateNewTask = (Button) eventSelectionDialog.findViewById(R.id.NewTask);
                    Button CreateNewTemplate = (Button) eventSelectionDialog.findViewById(R.id.NewTemplate);
                    ImageButton PriorDayImpact = (ImageButton) eventSelectionDialog
                            .findViewById(R.id.PriorDay);
                    ImageButton NextDayImpact = (ImageButton) eventSelectionDialog
                            .findViewById(R.id.NextDay);
                    Button FilterList = (Button) eventSelectionDialog
                            .findViewById(R.id.HideShow);
                    Button SwitchLists = (Button) eventSelectionDialog
                            .findViewById(R.id.EventSelectionListFilter);
                    ImageButton SwitchMultiple = (ImageButton) eventSelectionDialog
                            .findViewById(R.id.MultiSelect);
                    ImageButton MasterSubordinate = (ImageButton) eventSelectionDialog
                            .findViewById(R.id.MasterSubordinateDisplay);
                    TextView WaitForDBTW = (TextView) eventSelectionDialog
                            .findViewById(R.id.EventSelectionWaitForDB);
                    ListView WorkingEventList = (ListView) eventSelectionDialog.findViewById(R.id.SelectionList);

                    // Until the records are read, every action control is hidden and a wait
                    // message is shown. A re-read is started unless alarm state blocks it. While
                    // an alarm or snooze dialog is open, the callback is ignored and the controls
                    // are left as they were.
                    if (selectedRecords == null || !AppUtils.calendarRead) { //Data not read in yet: show wait message
                        AppUtils.logInfo(appContext,
                                "onPrepareDialog(): At EVENT_SELECTION_DIALOG_ID: SelectedCalRecs was "
                                        + (selectedRecords != null ? "Not-Null" : "Null") + ". "
                                        + (AppUtils.calendarRead ? "Calendar Read" : "Calendar Not Read"));
                        if (AlarmActivity.alarmDialog == null && AlarmActivity.snoozeDialog == null) {
                            goToExistingButton.setVisibility(View.GONE);
                            CreateNewEvent.setVisibility(View.GONE);
                            CreateNewFloat.setVisibility(View.GONE);
                            CreateNewTask.setVisibility(View.GONE);
                            CreateNewTemplate.setVisibility(View.GONE);
                            PriorDayImpact.setVisibility(View.GONE);
                            NextDayImpact.setVisibility(View.GONE);
                            FilterList.setVisibility(View.GONE);
                            SwitchLists.setVisibility(View.GONE);
                            SwitchMultiple.setVisibility(View.GONE);
                            MasterSubordinate.setVisibility(View.GONE);
                            cb.setVisibility(View.GONE);
                            WorkingEventList.setVisibility(View.GONE);
                            WaitForDBTW.setVisibility(View.VISIBLE);
                            AppUtils.logInfo(appContext, resources.getString(R.string.wait_for_database));
                            if (AlarmReceiver.lockStatic != null) {
                                AppUtils.logInfo(appContext,
                                        "CalendarMain.onPrepareDialog(): LockStatic set so avoiding relaunching Pimlical! id=" + id);
                                break;
                            }
                            rereadCalendar(appContext);
                            break;
                        }
                        AppUtils.logInfo(appContext, "onPrepareDialog(): IGNORING callback as Alarm or Snooze Dialogs Displaying(!)");
                        break;
                    }

                    goToExistingButton.setVisibility(View.VISIBLE);
                    CreateNewEvent.setVisibility(View.VISIBLE);
                    CreateNewFloat.setVisibility(View.VISIBLE);
                    CreateNewTask.setVisibility(View.VISIBLE);
                    CreateNewTemplate.setVisibility(View.VISIBLE);
                    PriorDayImpact.setVisibility(View.VISIBLE);
                    NextDayImpact.setVisibility(View.VISIBLE);
                    FilterList.setVisibility(View.VISIBLE);
                    SwitchLists.setVisibility(View.VISIBLE);
                    SwitchMultiple.setVisibility(View.VISIBLE);
                    WorkingEventList.setVisibility(View.VISIBLE);
                    cb.setVisibility(View.GONE);
                    WaitForDBTW.setVisibility(View.GONE);
                    // The delete-exceptions checkbox is shown only outside tasks mode. In tasks
                    // mode the list switch and master/subordinate buttons show instead, with an
                    // icon chosen from the masterView and masterOnly pair.
                    if (!AppUtils.tasksMode) {
                        SwitchLists.setVisibility(View.GONE);
                        MasterSubordinate.setVisibility(View.GONE);
                        cb.setVisibility(View.VISIBLE);
                    } else {
                        // masterView with masterOnly gives master_only, and masterView alone gives
                        // master_sub. Without masterView, masterOnly gives master_all and neither
                        // flag gives master_sub_all.
                        int masterIcon = AppUtils.masterView
                                ? !AppUtils.masterOnly ? R.drawable.master_sub : R.drawable.master_only
                                : AppUtils.masterOnly ? R.drawable.master_all : R.drawable.master_sub_all;
                        MasterSubordinate.setImageDrawable(resources.getDrawable(masterIcon, null));
                        MasterSubordinate.setVisibility(View.VISIBLE);
                    }

                    Drawable Listbackground = getResources().getDrawable(android.R.drawable.btn_default).mutate();
                    // The hide/show button appears only outside tasks mode, while events are being
                    // hidden or hidden events are being shown. Each state has its own letter and
                    // tint.
                    if (AppUtils.tasksMode) {
                        FilterList.setVisibility(View.GONE);
                    } else if (Session.hidingEvents) {
                        FilterList.setText(resources.getString(R.string.H_for_Hide_Show));
                        Listbackground.setColorFilter(new PorterDuffColorFilter(CALrec.highlightColor, PorterDuff.Mode.MULTIPLY));
                        FilterList.setBackgroundDrawable(Listbackground);
                        FilterList.setVisibility(View.VISIBLE);
                    } else if (Session.showingHidden) {
                        FilterList.setText(resources.getString(R.string.S_for_Hide_Show));
                        Listbackground.setColorFilter(new PorterDuffColorFilter(CALrec.alternateColor, PorterDuff.Mode.MULTIPLY));
                        FilterList.setBackgroundDrawable(Listbackground);
                        FilterList.setVisibility(View.VISIBLE);
                    } else {
                        Listbackground.clearColorFilter();
                        FilterList.setBackgroundDrawable(Listbackground);
                        FilterList.setVisibility(View.GONE);
                    }

                    TextView titleView = (TextView) eventSelectionDialog.findViewById(R.id.ListTitle);
                    // A dated title with the create and day-step buttons is used only for a
                    // selected date outside tasks mode and outside selection type 14. Every other
                    // list hides those buttons and takes its title from the first matching source:
                    // alarms, undelete (type 6), tasks, recent updates (11), alarm selection (14),
                    // linked events (13), find matches, or else blank.
                    if (selectedDate != null && !AppUtils.tasksMode && selectionType != 14) {
                        SyncHelper.clearSelection();
                        int weekKey = PrefStore.showWeekNumbers;
                        // The week number goes into the title only when the preference is on. The
                        // date text is formatted differently when week numbers are on and list
                        // mode is not 1.
                        String dateString = selectedDate.dateText(!PrefStore.getBoolean(weekKey)
                                || PrefStore.getInt(PrefStore.listMode) == 1);
                        titleView.setText(PrefStore.getBoolean(weekKey)
                                ? dateString + ", " + resources.getString(R.string.week_colon)
                                + " " + selectedDate.weekOfYear() : dateString);
                        if (PrefStore.getInt(PrefStore.listMode) == 1)
                            goToExistingButton.setVisibility(View.GONE);
                        else
                            goToExistingButton.setVisibility(View.VISIBLE);
                        CreateNewEvent.setVisibility(View.VISIBLE);
                        CreateNewFloat.setVisibility(View.VISIBLE);
                        CreateNewTask.setVisibility(View.VISIBLE);
                        CreateNewTemplate.setVisibility(View.VISIBLE);
                        PriorDayImpact.setVisibility(View.VISIBLE);
                        NextDayImpact.setVisibility(View.VISIBLE);
                    } else {
                        goToExistingButton.setVisibility(View.GONE);
                        CreateNewEvent.setVisibility(View.GONE);
                        CreateNewFloat.setVisibility(View.GONE);
                        CreateNewTask.setVisibility(View.GONE);
                        CreateNewTemplate.setVisibility(View.GONE);
                        PriorDayImpact.setVisibility(View.GONE);
                        NextDayImpact.setVisibility(View.GONE);
                        String title;
                        if (alarmRecords != null) {
                            title = resources.getString(R.string.AlarmString)
                                    + " (" + selectedRecords.size() + ")";
                        } else if (selectionType == 6) {
                            title = resources.getString(R.string.UndeleteTitle)
                                    + ": " + selectedRecords.size();
                        } else if (AppUtils.tasksMode) {
                            title = resources.getString(R.string.Tasks) + ": "
                                    + (selectedRecords != null ? String.valueOf(selectedRecords.size()) : "?")
                                    + ". " + resources.getString(R.string.Filter)
                                    + " " + AppUtils.taskFilter.filterName;
                            CreateNewTask.setVisibility(View.VISIBLE);
                            CreateNewTemplate.setVisibility(View.VISIBLE);
                        } else if (selectionType == 11) {
                            title = resources.getString(R.string.menuText_RecentUpdates);
                        } else if (selectionType == 14) {
                            title = resources.getString(R.string.SelectedEventsFromAlarmDialog);
                        } else if (selectionType == 13) {
                            title = resources.getString(R.string.LinkedEvents)
                                    + " (" + selectedRecords.size() + ")";
                        } else if (selectedRecords != null && selectedRecords.size() > 0) {
                            title = resources.getString(R.string.FindString)
                                    + " " + findText + " ("
                                    + resources.getString(R.string.Matches)
                                    + " " + selectedRecords.size() + ")";
                        } else {
                            SyncHelper.clearSelection();
                            title = "";
                        }
                        titleView.setText(title);
                    }

                    // A new adapter is built on every showing, so the list always reflects the
                    // current selectedRecords.
                    selectionAdapter = new EventSelectionAdapter(this, selectedRecords);
                    selectionAdapter.notifyDataSetInvalidated();
                    WorkingEventList.setAdapter(selectionAdapter);
                    selectionAdapter.notifyDataSetChanged();
                    // The scroll position is listPosition relative to listOffset, clamped to the
                    // list. For example, position 12, offset 5 and 4 records gives 7, which is
                    // clamped to 3. An empty list gives -1, which becomes 0, and then only the
                    // empty-list toast appears.
                    int position = listPosition - listOffset;
                    if (position >= selectedRecords.size())
                        position = selectedRecords.size() - 1;
                    if (position < 0)
                        position = 0;
                    if (selectedRecords.size() > 0) {
                        WorkingEventList.setSelectionFromTop(position, 0);
                        listTop = position;
                    } else
                        showToast(resources.getString(R.string.empty_list));
                    break;
                }

                case 8: { // Repeating Appointment Dialog
                    repeatDialog = dialog;

                    Button ok = (Button) dialog
                            .findViewById(R.id.RepeatOK);
                    TextView repeatwait = (TextView) repeatDialog
                            .findViewById(R.id.RepeatWait);
                    // Without a record, OK is disabled and a wait note is shown instead of the
                    // repeat settings.
                    if (currentRecord == null) {
                        ok.setEnabled(false);
                        repeatwait.setVisibility(View.VISIBLE);
                        break;
                    }
                    ok.setEnabled(true);
                    repeatwait.setVisibility(View.GONE);

                    LinearLayout repeatexceptionpanel = (LinearLayout) repeatDialog
                            .findViewById(R.id.RepeatExceptionPanel);
                    // The exception date range panel appears only for synced records, and only
                    // when its feature is not suppressed.
                    if (SyncHelper.isSynced(currentRecord)
                            && !AppUtils.isSuppressed(appContext,
                            "Set Exception Date Range", false)) {
                        repeatexceptionpanel.setVisibility(View.VISIBLE);
                    } else {
                        repeatexceptionpanel.setVisibility(View.GONE);
                    }
                    Button InsertExceptionButton = (Button) repeatDialog
                            .findViewById(R.id.InsertExceptions);
                    InsertExceptionButton.setEnabled(false);

                    Button buttonDisplay = (Button) repeatDialog
                            .findViewById(R.id.IrregularButton);
                    // The button count covers the record's irregular repeats plus any pending
                    // irregular dates not yet saved.
                    int pl = AppUtils.irregularRepeats(currentRecord).length;
                    if (AppUtils.irregularDates != null)
                        pl += AppUtils.irregularDates.length;
                    String IrregularRepeatButton = resources.getString(R.string.EditIrregularRepeats)
                            + " (" + pl + ")";
                    buttonDisplay.setText(IrregularRepeatButton);

                    Button EndDate = (Button) repeatDialog
                            .findViewById(R.id.RepeatEndDate);
                    TextView EveryTW = (TextView) repeatDialog
                            .findViewById(R.id.RepeatEvery);
                    // Show current values:
                    if (currentRecord.repeat != null) {
                        if (currentRecord.repeat.repeatEndDate != null)
                            EndDate
                                    .setText(currentRecord.repeat.repeatEndDate
                                            .dateText(false));
                        else
                            EndDate.setText(resources
                                    .getString(R.string.REPEAT_NO_END_DATE));
                        // savedRepeat holds a copy of the repeat as it was when the dialog opened.
                        // It is null when the record had no repeat and a new one is made here.
                        savedRepeat = (RepeatItem) currentRecord.repeat.clone();
                        EveryTW
                                .setText(""
                                        + currentRecord.repeat.repeatFrequency);
                    } else {
                        // Opening the dialog gives a non-repeating record an empty repeat of type
                        // 0. For records from the tasks database, only the next repeat is shown
                        // unless the allTaskRepeats preference is on.
                        currentRecord.repeat = new RepeatItem();
                        currentRecord.repeat.repeatType = 0;
                        savedRepeat = null;

                        FloatType floating = currentRecord.floating;
                        if (floating != null && floating.fromTasksDatabase) {
                            if (!PrefStore.getBoolean(PrefStore.allTaskRepeats))
                                currentRecord.repeat.showNextRepeatOnly = true;
                        }

                    }

                    refreshRepeatControls();

                    EndDate
                            .setOnClickListener(new MainClickListener(
                                    this, 23));
                    EndDate
                            .setOnLongClickListener(new MainLongClickListener(this, 17));

                    Button chooseDates = (Button) repeatDialog
                            .findViewById(R.id.RepeatExceptions);
                    RepeatItem temp9 = currentRecord.repeat;
                    // The exception dates button is hidden when the repeat has no exceptions.
                    if (temp9 != null && temp9.exceptionCount == 0)
                        chooseDates.setVisibility(View.GONE);
                    else
                        chooseDates.setVisibility(View.VISIBLE);
                    TextView startDate = (TextView) repeatDialog
                            .findViewById(R.id.ExceptionsStartDate);

                    if (exceptionsStart == null)
                        startDate.setText(resources.getString(R.string.NotSet));
                    else
                        startDate.setText(exceptionsStart.dateText(false));

                    TextView endDate = (TextView) repeatDialog
                            .findViewById(R.id.ExceptionsEndDate);

                    if (exceptionsEnd == null)
                        endDate.setText(resources.getString(R.string.NotSet));
                    else
                        endDate.setText(exceptionsEnd.dateText(false));
                    RepeatItem temp8 = currentRecord.repeat;
                    if (temp8 != null) {
                        showRepeatDetails(repeatDialog, temp8);
                    }
                    break;
                }

                case 9: {		/**** Alarm Advance ****/
                    advanceDialog = dialog;
                    // A null advanceSeconds means no advance has been chosen for this showing yet.
                    // Mode 7 loads a preset, other modes take the record's own advance, and with
                    // no record it starts at zero. A non-null value is kept, so a value picked
                    // earlier survives a re-prepare.
                    if (advanceSeconds == null) {
                        if (currentRecord != null) {
                            if (advanceMode == 7)
                                loadAdvancePreset();
                            else
                                advanceSeconds = currentRecord.advance.advanceSeconds;
                        } else {
                            advanceSeconds = 0;
                        }
                    }

                    // Splits the magnitude of advanceSeconds into days, hours and minutes;
                    // leftover seconds are dropped. For example, 90061 seconds gives 1 day
                    // (86400), 1 hour (3600) and 1 minute (60), with the last second discarded.
                    // Minutes come from interval / 60 % 60, so they never exceed 59.
                    int interval = Math.abs(advanceSeconds);
                    advanceDays = interval / 86400;
                    advanceHours = (interval - (advanceDays * 86400)) / 3600;
                    advanceMinutes = interval / 60 % 60;
                    // A positive advanceSeconds shows all three parts as negative numbers, and
                    // zero or a negative value shows them as positive. For example, -5400 shows as
                    // 0 days, 1 hour and 30 minutes, while +5400 shows as 0, -1 and -30.
                    if (advanceSeconds > 0) {
                        advanceDays = -advanceDays;
                        advanceHours = -advanceHours;
                        advanceMinutes = -advanceMinutes;
                    }
                    TextView AdvanceTimeTitle = (TextView) advanceDialog
                            .findViewById(R.id.AdvanceTimeTitle);
                    setAdvanceExclusive(false);

                    int selectionIndex = 0;
                    int[] advanceListValues = resources.getIntArray(R.array.AdvanceListValues);
                    String[] advanceListNames = resources.getStringArray(R.array.AdvanceList);
                    // Entry 1 of the preset list has two meanings. It is "one minute" (value 1)
                    // only for records with databaseID 4 or higher when the oneMinuteAdvance
                    // preference is non-zero. Otherwise it is "event time" (value 0). The value
                    // and the label are set together so the spinner and the matching loop below
                    // agree.
                    if (currentRecord != null && currentRecord.databaseID >= 4
                            && PrefStore.getInt(PrefStore.oneMinuteAdvance) != 0) {
                        advanceListValues[1] = 1;
                        advanceListNames[1] = resources
                                .getString(R.string.OneMinute);
                    } else {
                        advanceListValues[1] = 0;
                        advanceListNames[1] = resources
                                .getString(R.string.EventTime);
                    }
                    // Picks the preset whose minute value equals the negated advance. For example,
                    // advanceSeconds -5400 gives 90, which selects a preset entry of 90. The scan
                    // starts at 1 so entry 0 stays selected when nothing matches, and a later
                    // duplicate value wins over an earlier one.
                    for (int i = 1; i < advanceListValues.length; ++i) {
                        if (-advanceSeconds / 60 == advanceListValues[i]) {
                            selectionIndex = i;
                        }
                    }
                    Spinner AdvancePresets = (Spinner) advanceDialog
                            .findViewById(R.id.AdvancePresets);
                    ArrayAdapter<String> adapter_photo = new ArrayAdapter<String>(appContext, android.R.layout.simple_spinner_item, advanceListNames);
                    AdvancePresets.setAdapter(adapter_photo);
                    adapter_photo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    AdvancePresets.setSelection(selectionIndex);

                    int visibility = View.GONE;
                    // Hour, minute and preset columns are hidden in modes 0, 8 and 13. Seconds
                    // show only in mode 6, and months only in mode 8. Modes 9 and 10 then also
                    // hide months, weeks, days, seconds, none and presets.
                    if (advanceMode != 0 && advanceMode != 13
                            && advanceMode != 8) {
                        visibility = View.VISIBLE;
                    }
                    int visibilitysec = (visibility == View.VISIBLE && advanceMode == 6)
                            ? View.VISIBLE : View.GONE;

                    advanceDialog.findViewById(R.id.HoursColumn).setVisibility(
                            visibility);
                    advanceDialog.findViewById(R.id.MinutesColumn).setVisibility(
                            visibility);
                    advanceDialog.findViewById(R.id.SecondsColumn).setVisibility(
                            visibilitysec);
                    advanceDialog.findViewById(R.id.AdvancePresets).setVisibility(
                            visibility);

                    advanceDialog.findViewById(R.id.MonthsColumn).setVisibility(
                            advanceMode != 8 ? View.GONE : View.VISIBLE);
                    advanceDialog.findViewById(R.id.AdvanceTimeNone).setVisibility(
                            advanceMode == 8 ? View.GONE : View.VISIBLE);

                    if (advanceMode == 9 || advanceMode == 10) {
                        advanceDialog.findViewById(R.id.MonthsColumn).setVisibility(View.GONE);
                        advanceDialog.findViewById(R.id.WeeksColumn).setVisibility(View.GONE);
                        advanceDialog.findViewById(R.id.DaysColumn).setVisibility(View.GONE);
                        advanceDialog.findViewById(R.id.SecondsColumn).setVisibility(View.GONE);
                        advanceDialog.findViewById(R.id.AdvanceTimeNone).setVisibility(View.GONE);
                        advanceDialog.findViewById(R.id.AdvancePresets).setVisibility(View.GONE);
                    }
                    break;
                }

                case 10: {		/**** Edit repeating event: all, just this, or this and future ****/
                    repeatChoiceDialog = dialog;

                    // The dialog takes 40% of the width in landscape and 80% in portrait.
                    float dialogwidth = screenWidth > screenHeight ? 0.4F : 0.8F;
                    AppUtils.setDialogWidth(instance, dialog, dialogwidth);

                    Button thisbutton = (Button) repeatChoiceDialog
                            .findViewById(R.id.RepeatAllOccurrences);
                    Button thissecondbutton = (Button) repeatChoiceDialog
                            .findViewById(R.id.RepeatJustThis);
                    Button thirdbutton = (Button) repeatChoiceDialog
                            .findViewById(R.id.RepeatThisAndFuture);
                    TextView CannotEdit = (TextView) repeatChoiceDialog
                            .findViewById(R.id.RecordNotSynced);
                    Typeface typeface1 = thirdbutton.getTypeface();
                    // The default choice, all occurrences or just this one, is bold at 17sp; the
                    // other is normal at 14sp.
                    if (PrefStore.getBoolean(PrefStore.defaultAllOccurrences)) {
                        thisbutton.setTypeface(typeface1, Typeface.BOLD);
                        thisbutton.setTextSize(17.0F);
                        thissecondbutton.setTypeface(typeface1, Typeface.NORMAL);
                        thissecondbutton.setTextSize(14.0F);
                    } else {
                        thisbutton.setTypeface(typeface1, Typeface.NORMAL);
                        thisbutton.setTextSize(14.0F);
                        thissecondbutton.setTypeface(typeface1, Typeface.BOLD);
                        thissecondbutton.setTextSize(17.0F);
                    }
                    if (currentRecord != null) {
                        // The description is cut to 40 characters, and "..." is added when the cut
                        // left exactly 40. The title is then centred with spaces. For example, a
                        // 20 character description gets (40 - 20) / 2 = 10 spaces on each side.
                        String tempdescription = AppUtils.truncate(40,
                                currentRecord.description);
                        if (tempdescription.length() == 40)
                            tempdescription = tempdescription.concat("...");
                        int temp = (40 - tempdescription.length()) / 2;
                        repeatChoiceDialog.setTitle(PrefStore.spaces(temp)
                                + tempdescription
                                + PrefStore.spaces(temp));

                        // Unsynced records can only be edited as a whole series. "Just this" and
                        // "this and future" are disabled and a note explains why.
                        if (!SyncHelper.isSynced(currentRecord)) {
                            thissecondbutton.setEnabled(false);
                            thirdbutton.setEnabled(false);
                            CannotEdit.setVisibility(View.VISIBLE);
                        } else {
                            thissecondbutton.setEnabled(true);
                            thirdbutton.setEnabled(true);
                            CannotEdit.setVisibility(View.GONE);
                        }
                    }
                    break;
                }

                case 11:
                    progressInfoDialog = dialog;
                    break;

                case 12: { //Icon selection
                    iconDialog = dialog;
                    int rows = iconRows();
                    int columns;
                    // In icon picker mode 0 only iconDialog is recorded and nothing on the dialog
                    // is filled.
                    if (iconPickerMode == 0)
                        return;

                    final EditText SetIconName = (EditText) iconDialog.findViewById(R.id.IconFindText);
                    SetIconName.setText("");

                    // Columns are however many icons fit across the screen after 10 pixels of
                    // margin. For example, a 1080 pixel width with 64 pixel icons gives 1070 / 64
                    // = 16.
                    columns = (screenWidth - 10) / AppUtils.iconWidth;
                    int selectedIconID = AppUtils.iconIndex(iconId);
                    File RecentIcons = new File(PrefStore.storagePath + "RecentIconList.txt");

                    if (selectedIconID >= 0)        //Initialize page number
                    {
                        // The icon page is counted from 1. With 5 rows and 6 columns there are 30
                        // icons per page, so icon index 65 is on page 65 / 30 + 1 = 3.
                        iconPage = selectedIconID / (rows * columns) + 1;
                    } else {
                        // Page -1 stands for the recent icons page. It is used only when no icon
                        // is selected, the preference is on and the recent list file exists.
                        if (PrefStore.getBoolean(PrefStore.showRecentIcons) && RecentIcons.isFile())
                            iconPage = -1;
                        else
                            iconPage = 1;
                    }

                    final Spinner IconPages = (Spinner) iconDialog.findViewById(R.id.IconPageSpinner);

                    if (iconPage < 0)
                        showRecentIcons();
                    else
                        loadIconSet();

                    // An icon id that is set but not found among the icons is reported to the user
                    // with its number.
                    if (selectedIconID < 0 && iconId >= 0) {
                        String DItemp = resources
                                .getString(R.string.Undefined_Icon);
                        showToast(DItemp + " " + iconId);
                    }

                    // User icons are reloaded when none are loaded, and the empty state is
                    // reported as an error. Preparation then continues with whatever was loaded.
                    if (AppUtils.userIconKeys == null || AppUtils.userIconKeys.length == 0) {
                        AppUtils.loadUserIcons(appContext);
                        AppUtils.reportError(appContext, "OnPrepareDialog()",
                                "userIconKeys length was: " + (AppUtils.userIconKeys == null ?
                                                "Null" : AppUtils.userIconKeys.length), null);
                    }
                    // The page count is one more than the number of whole pages. For example, 65
                    // icons at 30 per page gives 65 / 30 + 1 = 3.
                    iconPageCount = (AppUtils.userIconKeys.length / (rows * columns)) + 1;
                    if (iconPageCount < 0) {
                        AppUtils.reportError(appContext, "OnPrepareDialog()",
                                "userIconKeys length was: " + (AppUtils.userIconKeys == null ?
                                        "Null" : AppUtils.userIconKeys.length)
                                        + ". iconRows = " + rows + ". IconColumns = " + columns, null);
                        iconPageCount = 0;
                    }

                    // Builds one spinner label per page, each showing its page number and the page
                    // count.
                    String[] MyPages = new String[iconPageCount];
                    for (int i = 0; i < MyPages.length; ++i)
                        MyPages[i] = resources.getString(R.string.Page) + " " + (i + 1)
                                + " " + resources.getString(R.string.Of) + " " + iconPageCount;

                    ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(appContext, android.R.layout.simple_spinner_item, MyPages);
                    IconPages.setAdapter(adapter3);
                    adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    showIconPage(iconPage);

                    break;
                }

                case 13: {    //Generic list selection

                    // Without list items the dialog is not filled and a thread waits for the
                    // database. listDialog is not assigned in that case.
                    if (listItems == null) {
                        AppUtils.logInfo(appContext,
                                resources.getString(R.string.wait_for_database));
                        new DatabaseWaitThread(this, 1).start();
                        break;
                    }
                    listDialog = dialog;
                    dialog.setTitle(listTitle);
                    TextView dialogtitleTV = (TextView) listDialog.findViewById(android.R.id.title);
                    // The title may wrap over several lines instead of being cut to one.
                    dialogtitleTV.setSingleLine(false);

                    int layoutuse;
                    // The compact row layouts are used only when both the compactLists preference
                    // and the matching feature switch are on. The same rule applies to single and
                    // multiple choice lists.
                    if (multipleChoiceList) {
                        if (PrefStore.getBoolean(PrefStore.compactLists) &&
                                AppUtils.isEnabled(
                                        appContext,
                                        "UseMoreCompactListDialogs Preference",
                                        true))
                            layoutuse = R.layout.listrowmultiplechoicesmall;
                        else
                            layoutuse = R.layout.listrowmultiplechoice;
                    } else {
                        if (PrefStore.getBoolean(PrefStore.compactLists) &&
                                AppUtils.isEnabled(
                                        appContext,
                                        "UseMoreCompactListDialogs Preference",
                                        true))
                            layoutuse = R.layout.listrowsinglechoicesmall;
                        else
                            layoutuse = R.layout.listrowsinglechoice;
                    }

                    final ListView lv = (ListView) listDialog.findViewById(R.id.ListSelectionList);

                    lv.setAdapter(new ChoiceListAdapter(appContext, layoutuse, listItems));
                    lv.setOnItemClickListener(new ListItemClickListener(this, 5));
                    TextView tipText = (TextView) listDialog.findViewById(R.id.MovingItemsTip);
                    tipText.setVisibility(View.GONE);

                    if (multipleChoiceList) {
                        Button okButton = (Button) listDialog.findViewById(R.id.listSelectionOK);
                        // List type 20 relabels OK as View and Cancel as Done.
                        if (listType == 20)
                            okButton.setText(resources.getString(R.string.ViewLegend));
                        else
                            okButton.setText(resources.getString(R.string.OK));
                        okButton.setVisibility(selectImmediately ? View.GONE : View.VISIBLE);
                        Button button1 = (Button) listDialog.findViewById(R.id.listSelectionButton2);
                        Button button0 = (Button) listDialog.findViewById(R.id.listSelectionButton1);
                        if (firstButtonText != null) {
                            button1.setText(firstButtonText);
                            button1.setOnClickListener(new MainClickListener(this, 25));
                            // A button text ending in "+" gets a long-click action as well as the
                            // normal click. On the second button it also shows the tip about
                            // moving items.
                            if (firstButtonText.endsWith("+"))
                                button1.setOnLongClickListener(new MainLongClickListener(this, 18));
                            button1.setVisibility(View.VISIBLE);
                            if (secondButtonText != null) {
                                button0.setText(secondButtonText);
                                button0.setOnClickListener(new MainClickListener(this, 26));
                                if (secondButtonText.endsWith("+")) {
                                    button0.setOnLongClickListener(new MainLongClickListener(this, 19));
                                    tipText.setVisibility(View.VISIBLE);
                                }
                                button0.setVisibility(View.VISIBLE);
                            } else {
                                button0.setOnClickListener(null);
                                button0.setVisibility(View.GONE);
                            }
                        } else {
                            button1.setOnClickListener(null);
                            button1.setVisibility(View.GONE);
                            button0.setOnClickListener(null);
                            button0.setVisibility(View.GONE);
                        }
                        ((Button) listDialog.findViewById(R.id.listSelectionCancel)).setVisibility(View.VISIBLE);
                        ((Button) listDialog.findViewById(R.id.listSelectionCancel2)).setVisibility(View.GONE);

                        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        // The list view is reused between showings, so every old check is cleared
                        // before checkedItems is applied.
                        int oldVisibleCount = lv.getCount();
                        for (int j = 0; j < oldVisibleCount; ++j) {
                            lv.setItemChecked(j, false);
                        }
                        if (checkedItems != null && checkedItems.length > 0) {
                            for (int j = 0; j < checkedItems.length; ++j) {
                                lv.setItemChecked(checkedItems[j], true);
                            }

                            // A single checked row is scrolled a third of the way down, so the
                            // rows after it stay in view. For example, a 1920 pixel high screen
                            // places it 640 pixels from the top.
                            if (checkedItems.length == 1)
                                //Center selection so that can see what is coming next
                                lv.setSelectionFromTop(checkedItems[0], (screenHeight / 3));
                        }
                        if (multiChoiceListener != null)
                            lv.setOnItemClickListener(multiChoiceListener);

                    } else {
                        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        if (selectedListIndex >= 0) {
                            lv.setItemChecked(selectedListIndex, true);
                            lv.setSelectionFromTop(selectedListIndex, (screenHeight / 3));
                        }
                        // With no extra button texts, tapping a row selects at once. OK, both
                        // extra buttons and the normal Cancel are hidden, and only the second
                        // Cancel remains, labelled Done for list type 20.
                        if (firstButtonText == null && secondButtonText == null) {
                            lv.setOnItemClickListener(immediateSelectListener);
                            Button okButton = (Button) listDialog.findViewById(R.id.listSelectionOK);
                            okButton.setVisibility(View.GONE);
                            Button button0 = (Button) listDialog.findViewById(R.id.listSelectionButton1);
                            button0.setVisibility(View.GONE);
                            Button button1 = (Button) listDialog.findViewById(R.id.listSelectionButton2);
                            button1.setVisibility(View.GONE);
                            Button cancel = (Button) listDialog.findViewById(R.id.listSelectionCancel);
                            cancel.setVisibility(View.GONE);
                            Button cancel2 = (Button) listDialog.findViewById(R.id.listSelectionCancel2);
                            cancel2.setVisibility(View.VISIBLE);
                            if (listType == 20)
                                cancel2.setText(resources.getString(R.string.DoneButtonLegend));
                            else
                                cancel2.setText(resources.getString(R.string.Cancel));
                            listSelectionState = 0;
                        } else {
                            Button okButton = (Button) listDialog.findViewById(R.id.listSelectionOK);
                            okButton.setVisibility(View.VISIBLE);
                            Button cancel = (Button) listDialog.findViewById(R.id.listSelectionCancel);

                            if (listType == 20) {
                                okButton.setText(resources.getString(R.string.ViewLegend));
                                cancel.setText(resources.getString(R.string.DoneButtonLegend));
                            } else {
                                okButton.setText(resources.getString(R.string.OK));
                                cancel.setText(resources.getString(R.string.Cancel));
                            }
                            Button button0 = (Button) listDialog.findViewById(R.id.listSelectionButton1);
                            // A first button text that is null, matches the OK label, or is
                            // "REMOVE_OK_BUTTON_TOO" gets no extra button. The last of these also
                            // hides OK.
                            if (firstButtonText == null ||
                                    firstButtonText.equalsIgnoreCase(resources.getString(R.string.OK))
                                    || firstButtonText.equalsIgnoreCase("REMOVE_OK_BUTTON_TOO")) {
                                button0.setVisibility(View.GONE);
                                if (firstButtonText.equalsIgnoreCase("REMOVE_OK_BUTTON_TOO"))
                                    ((Button) listDialog.findViewById(R.id.listSelectionOK)).setVisibility(View.GONE);

                            } else {
                                button0.setText(firstButtonText);
                                button0.setOnClickListener(new MainClickListener(this, 27));
                                if (firstButtonText.endsWith("+"))
                                    button0.setOnLongClickListener(new MainLongClickListener(this, 20));
                                button0.setVisibility(View.VISIBLE);
                            }
                            Button button1 = (Button) listDialog.findViewById(R.id.listSelectionButton2);
                            if (secondButtonText == null) {
                                button1.setVisibility(View.GONE);
                            } else {
                                button1.setText(secondButtonText);
                                button1.setOnClickListener(new MainClickListener(this, 28));
                                button1.setVisibility(View.VISIBLE);
                            }
                            ((Button) listDialog.findViewById(R.id.listSelectionCancel2)).setVisibility(View.GONE);
                            ((Button) listDialog.findViewById(R.id.listSelectionCancel)).setVisibility(View.VISIBLE);
                            // selectImmediately picks the row on tap; otherwise the row is only
                            // checked until OK confirms it.
                            if (selectImmediately)
                                lv.setOnItemClickListener(immediateSelectListener);
                            else
                                lv.setOnItemClickListener(confirmSelectListener);
                        }
                    }
                    break;
                }

                case 14: { // Find event dialog
                    findDialog = dialog;

                    dialog.setTitle(findInAll ? R.string.FindInAllDialogTitle : R.string.FindDialogTitle);

                    // When find text is to be focused, the category filter is reloaded from
                    // settings and then cleared if every "|"-separated part names a known
                    // category, ignoring case. A single unknown part keeps the whole filter.
                    if (focusFindText) {
                        categoryFilter = AppUtils.settings.categoryFilterArrayByName;
                        // Clear the category filter when every entry names a known category
                        String[] parsetext = categoryFilter.split(Pattern.quote("|"));
                        boolean allKnown = true;
                        // The labelled continue moves to the next part as soon as one category
                        // matches. Reaching the following line means this part matched no
                        // category.
                        nextPart:
                        for (int va = 0; va < parsetext.length; ++va) {
                            for (CategoryType category : CategoryList.categories)
                                if (parsetext[va].equalsIgnoreCase(category.categoryName))
                                    continue nextPart;
                            allKnown = false;
                            break;
                        }
                        if (allKnown)
                            categoryFilter = "";
                    }

                    AppUtils.styleFindDialog(findDialog);

                    // Font and size choices for the find dialog are live only when the feature
                    // switch is on. Otherwise both spinners are disabled.
                    if (AppUtils.isEnabled(appContext,
                            "Access font in Find Dialog", false)) {
                        Spinner FindTypefaceSpinner = (Spinner) findDialog
                                .findViewById(R.id.FindTypefaceNames);
                        AppUtils.loadFontNames();
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
                                appContext,
                                android.R.layout.simple_spinner_item,
                                AppUtils.typefaceNames);
                        adapter2
                                .setDropDownViewResource(R.layout.spinner_dropdown_item);
                        FindTypefaceSpinner.setAdapter(adapter2);
                        int pos = adapter2.getPosition(findTypeface);
                        FindTypefaceSpinner.setSelection(pos);
                        adapter2.notifyDataSetChanged();

                        Spinner FindFontSizesSpinner = (Spinner) findDialog
                                .findViewById(R.id.FindFontSize);
                        AppUtils.loadFontNames();
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(
                                appContext,
                                android.R.layout.simple_spinner_item,
                                AppUtils.fontSizeNames);
                        adapter3
                                .setDropDownViewResource(R.layout.spinner_dropdown_item);
                        FindFontSizesSpinner.setAdapter(adapter3);
                        pos = adapter3.getPosition("" + findFontSize);
                        FindFontSizesSpinner.setSelection(pos);
                        adapter3.notifyDataSetChanged();
                    } else {
                        Spinner FindTypefaceSpinner = (Spinner) findDialog
                                .findViewById(R.id.FindTypefaceNames);
                        FindTypefaceSpinner.setEnabled(false);
                        Spinner FindFontSizesSpinner = (Spinner) findDialog
                                .findViewById(R.id.FindFontSize);
                        FindFontSizesSpinner.setEnabled(false);
                    }

                    EditText findTextField = (EditText) findDialog
                            .findViewById(R.id.FindText);

                    // Selecting the whole old search text lets typing replace it at once.
                    if (findText.length() > 0
                            && focusFindText) {
                        findTextField.setSelection(0, findText
                                .length());
                        findTextField.requestFocus();
                    } else if (focusFindText) {
                        findTextField.requestFocus();
                    } else
                        findTextField.clearFocus();
                    Button filterOverride = (Button) findDialog
                            .findViewById(R.id.FindFilter);
                    filterOverride.setVisibility(findInAll ? View.GONE : View.VISIBLE);
                    // Keyboard mode 2 always shows the soft keyboard. Mode 1 shows it only when
                    // the find text is focused and hides it otherwise. Mode 0 hides it. Any other
                    // value leaves the window's setting unchanged.
                    int value2 = PrefStore.getInt(PrefStore.keyboardMode);
                    if (value2 == 2
                            || (value2 == 1 && focusFindText))
                        findDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    else if (value2 == 0 || value2 == 1)
                        findDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    // focusFindText lasts for one showing only.
                    focusFindText = false;
                    break;
                }

                case 15: {
                    weekDialog = dialog;

                    dialog.setTitle(resources.getString(R.string.WeekDialogTitle)
                            + ": " + pickerDate.year);

                    // Outside the current year no week is highlighted, since -1 never equals a
                    // week number.
                    int currentWeek = -1; // No current week in another year
                    if (pickerDate.year == DateType.today().year) {
                        currentWeek = DateType.today().weekOfYear();
                    }

                    int editWeek = pickerDate.weekOfYear();
                    Drawable Listbackground;

                    // Button i stands for week i + 1. The current week's highlight wins over the
                    // edited week's colour when they are the same week.
                    for (int i = 0; i < weekButtonIds.length; i++) {
                        Button WeekButton = (Button) weekDialog.findViewById(weekButtonIds[i]);
                        Listbackground = getResources().getDrawable(android.R.drawable.btn_default);
                        Listbackground = Listbackground.mutate();
                        if ((currentWeek == (1 + i))) {
                            Listbackground.setColorFilter(new PorterDuffColorFilter(CALrec.highlightColor, PorterDuff.Mode.MULTIPLY));
                        } else if (editWeek != (1 + i)) {
                            Listbackground.clearColorFilter();
                        } else {
                            Listbackground.setColorFilter(new PorterDuffColorFilter(CALrec.selectedColor, PorterDuff.Mode.MULTIPLY));
                        }
                        WeekButton.setBackgroundDrawable(Listbackground);
                        WeekButton.setVisibility(View.VISIBLE);
                    }
                    break;
                }

                case 16: {
                    queryDialog = dialog;
                    // Nothing is filled unless both a title id and some text are set. The edit
                    // field is always hidden.
                    if (queryTitleId == 0 || queryText == null || queryText.length() == 0)
                        break;
                    queryDialog.setTitle(queryTitleId);
                    TextView pt = (TextView) queryDialog
                            .findViewById(R.id.QueryText);
                    pt.setText(queryText);
                    EditText pe = (EditText) queryDialog
                            .findViewById(R.id.QueryEdit);
                    pe.setVisibility(View.GONE);
                    break;
                }

                case 17: {  /* Quick Entry Appointment Dialog */
                    quickEntryDialog = dialog;

                    Button QuickEntryOKButton = (Button) dialog
                            .findViewById(R.id.QuickOK);
                    TextView QuickEntryRecreateWait =
                            (TextView) quickEntryDialog.findViewById(R.id.QuickWait);
                    // Until the calendar is read, OK is disabled and a wait note is shown. The
                    // title and text are not filled.
                    if (!AppUtils.calendarRead) {
                        QuickEntryOKButton.setEnabled(false);
                        QuickEntryRecreateWait.setVisibility(View.VISIBLE);
                        break;
                    }

                    QuickEntryOKButton
                            .setEnabled(true);
                    QuickEntryRecreateWait
                            .setVisibility(View.GONE);
                    String QuickEntrytemp = resources.getString(R.string.QuickEntryDialogTitle);
                    // The quick entry date is updated before selectedDate is read for the title.
                    updateQuickEntryDate();
                    String Date2Create = selectedDate.displayString();
                    QuickEntrytemp += " " + Date2Create;

                    quickEntryDialog.setTitle(QuickEntrytemp);
                    EditText QuickEntryField = (EditText) quickEntryDialog
                            .findViewById(R.id.QuickText);

                    // & binds tighter than |, so each expression clears one capitalisation flag
                    // and then sets the other. Exactly one of word and sentence capitalisation
                    // ends up on.
                    if (PrefStore.getBoolean(PrefStore.capitalizeWords))
                        QuickEntryField.setInputType(QuickEntryField
                                .getInputType()
                                & ~InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                                | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    else
                        QuickEntryField.setInputType(QuickEntryField
                                .getInputType()
                                & ~InputType.TYPE_TEXT_FLAG_CAP_WORDS
                                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

                    // Auto-complete is added to, or removed from, whatever input type the field
                    // already has.
                    if (PrefStore.getBoolean(PrefStore.autoComplete)) {
                        QuickEntryField.setInputType(QuickEntryField
                                .getInputType()
                                | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    } else
                        QuickEntryField.setInputType(QuickEntryField
                                .getInputType()
                                & ~InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);

                    QuickEntryField.setText(quickEntryText);
                    QuickEntryField.requestFocus();
                    // Keyboard modes 1 and 2 show the keyboard and mode 0 hides it. Other values
                    // leave it unchanged.
                    int value = PrefStore.getInt(PrefStore.keyboardMode);
                    if (value == 2
                            || value == 1)
                        quickEntryDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    else if (value == 0)
                        quickEntryDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    break;
                }

                case 18: {		/**** Set Font Color and Background Dialog ****/

                    colorDialog = dialog;
                    // Without a record nothing on the dialog is filled.
                    if (currentRecord == null) {
                        return;
                    }
                    for (int i = 0; i < presetColorKeys.length; ++i) {
                        ImageButton PresetColor =
                                (ImageButton) colorDialog.findViewById(presetColorButtonIds[i]);
                        PresetColor.setBackgroundColor(PrefStore.getInt(presetColorKeys[i]));
                    }
                    TextView SFC = (TextView) colorDialog.findViewById(R.id.SelectedForeColor);

                    Button DefaultFontColor
                            = (Button) colorDialog.findViewById(R.id.SetDefaultForeGround);
                    if (foregroundColor != null) {
                        SFC.setBackgroundColor(foregroundColor);
                    } else
                        SFC.setBackgroundColor(Color.BLACK);

                    // Black foreground and white background count as the defaults. A null or
                    // default colour shows the "default" label and disables the matching default
                    // button.
                    if (foregroundColor == null || AppUtils.sameColor(foregroundColor, Color.BLACK)) {
                        SFC.setText(resources
                                .getString(R.string.default_string));
                        DefaultFontColor.setEnabled(false);
                    } else
                        SFC.setText("");
                    if (AppUtils.isSuppressed(appContext, "Set Default F/B Gnd Buttons", false))
                        DefaultFontColor.setVisibility(View.GONE);
                    else
                        DefaultFontColor.setVisibility(View.VISIBLE);

                    // A short tap opens the RGB selector only when its feature switch is on. A
                    // long tap always does.
                    if (AppUtils.isEnabled(appContext,
                            "Short tap for RGB Color Selector", false)) {
                        SFC.setClickable(true);
                        SFC.setOnClickListener(new MainClickListener(
                                this, 29));
                    }
                    SFC.setLongClickable(true);
                    SFC.setOnLongClickListener(new MainLongClickListener(this, 21));

                    TextView SBC = (TextView) colorDialog.findViewById(R.id.SelectedBackColor);
                    Button DefaultBackColor
                            = (Button) colorDialog.findViewById(R.id.SetDefaultBackGround);
                    if (backgroundColor != null) {
                        SBC.setBackgroundColor(backgroundColor);
                    } else
                        SBC.setBackgroundColor(Color.WHITE);

                    if (backgroundColor == null || AppUtils.sameColor(backgroundColor, Color.WHITE)) {
                        SBC.setText(resources
                                .getString(R.string.default_string));
                        DefaultBackColor.setEnabled(false);
                    } else
                        SBC.setText("");

                    if (AppUtils.isSuppressed(appContext, "Set Default F/B Gnd Buttons", false))
                        DefaultBackColor.setVisibility(View.GONE);
                    else
                        DefaultBackColor.setVisibility(View.VISIBLE);

                    if (AppUtils.isEnabled(appContext,
                            "Short tap for RGB Color Selector", false)) {
                        SBC.setClickable(true);
                        SBC.setOnClickListener(new ColorClickListener(
                                this, 0));
                    }
                    SBC.setLongClickable(true);
                    SBC.setOnLongClickListener(new MainLongClickListener(this, 22));
                    break;
                }

                case 19: {        // Boolean preference (PrefBoolean.xml)
                    booleanPrefDialog = dialog;
                    // Nothing is filled until both the key and the default of the preference are
                    // known.
                    if (PrefStore.prefKey == null
                            || PrefStore.prefDefault == null)
                        break;
                    booleanPrefDialog.setTitle(PrefStore.prefTitle);

                    String BooleanString = resources
                            .getString(R.string.true_string);
                    // prefValue is compared with the localised true string, ignoring case. When it
                    // is true, only the button that sets false is shown, and the other way round.
                    if (PrefStore.prefValue.equalsIgnoreCase(BooleanString)) {    //True now
                        dialog.findViewById(R.id.PrefBooleanTrue).setVisibility(View.GONE);
                        dialog.findViewById(R.id.PrefBooleanFalse).setVisibility(View.VISIBLE);
                    } else {
                        dialog.findViewById(R.id.PrefBooleanTrue).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.PrefBooleanFalse).setVisibility(View.GONE);
                    }

                    TextView PrefBooleanLabel = (TextView) dialog
                            .findViewById(R.id.PrefBooleanLabel);
                    // The default is upper-cased with a fixed locale, so its text does not change
                    // with the device language.
                    PrefBooleanLabel.setText(PrefStore.prefLabel
                            + "\n\n"
                            + resources.getString(R.string.DefaultValue)
                            + " "
                            + PrefStore.prefDefault.toUpperCase(Locale.ENGLISH));
                    break;
                }

                case 20:
                    timePrefDialog = dialog;
                    preparePreferenceDialog(dialog);
                    break;

                case 21:
                    hourPrefDialog = dialog;
                    preparePreferenceDialog(dialog);
                    break;

                case 22: {    // Integer preference
                    // No integer preference is loaded until a value exists. The field accepts
                    // signed whole numbers and selects all on focus.
                    if (PrefStore.prefValue == null)
                        break;
                    integerPrefDialog = dialog;
                    dialog.setTitle(PrefStore.prefTitle);
                    EditText IntegerPreference = (EditText) dialog
                            .findViewById(R.id.PrefIntegerValue);
                    IntegerPreference.setText(PrefStore.prefValue);
                    IntegerPreference.setSelectAllOnFocus(true);
                    IntegerPreference.requestFocus();
                    IntegerPreference.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    TextView ItemText = (TextView) dialog
                            .findViewById(R.id.PrefIntegerLabel);
                    ItemText.setText(PrefStore.prefLabel);
                    break;
                }

                case 23:
                    dayOfWeekPrefDialog = dialog;
                    preparePreferenceDialog(dialog);
                    break;

                case 24: { // Choose Font
                    fontPrefDialog = dialog;

                    Button button = (Button) dialog
                            .findViewById(R.id.PrefFontSetDefault);
                    Font font;
                    // Font mode 1 edits a preference font and offers Set Default. Modes 0 and 2
                    // show the record's font, or else the default font. Mode 2 also offers Remove.
                    // Any other mode leaves the dialog unfilled.
                    if (fontPickerMode == 1) {
                        if (PrefStore.prefValue == null)
                            break; // No data to deal with
                        font = Font.fromString(PrefStore.prefValue);
                        button
                                .setText(resources.getString(R.string.SetDefault));
                        button.setVisibility(View.VISIBLE);

                    } else if (fontPickerMode == 0
                            || fontPickerMode == 2) {
                        if (currentRecord != null && currentRecord.fontID != null)
                            font = currentRecord.fontID;
                        else
                            font = PrefStore.copyFont(PrefStore.getFont(PrefStore.defaultFont)); // Show default

                        if (fontPickerMode == 0) {
                            button.setVisibility(View.GONE);
                        } else {
                            button.setText(resources
                                    .getString(R.string.RemoveButtonText));
                            button.setVisibility(View.VISIBLE);
                        }
                    } else
                        font = null;

                    if (font == null)
                        break;

                    AppUtils.loadFontNames();
                    int namePos = 0;
                    // The first typeface name that contains the font's name is selected, ignoring
                    // case; the first entry is used when none match. Upper-casing with Locale.ROOT
                    // keeps the match the same in every device language.
                    for (; namePos < AppUtils.typefaceNames.length; namePos++) {
                        if (AppUtils.typefaceNames[namePos].toUpperCase(
                                Locale.ROOT).contains(
                                font.tfName.toUpperCase(
                                        Locale.ROOT)))
                            break;
                    }
                    if (namePos == AppUtils.typefaceNames.length)
                        namePos = 0; //Select first entry if not found

                    Spinner TypefaceNamesSpinner = (Spinner) fontPrefDialog
                            .findViewById(R.id.TypefaceNames);
                    ArrayAdapter<String> Anthem = new ArrayAdapter<String>(
                            appContext,
                            android.R.layout.simple_spinner_item,
                            AppUtils.typefaceNames);
                    Anthem
                            .setDropDownViewResource(R.layout.spinner_dropdown_item);
                    TypefaceNamesSpinner.setAdapter(Anthem);
                    Anthem.notifyDataSetChanged();
                    TypefaceNamesSpinner.setSelection(namePos);

                    Spinner TypestyleNamesSpinner = (Spinner) dialog
                            .findViewById(R.id.TypestyleNames);
                    // The style spinner is positioned by the typeface's style number, so the style
                    // names must follow that numbering.
                    int index = font.tf.getStyle();
                    ArrayAdapter<String> Anthem3 = new ArrayAdapter<String>(
                            appContext,
                            android.R.layout.simple_spinner_item,
                            AppUtils.typestyleNames);
                    Anthem3
                            .setDropDownViewResource(R.layout.spinner_dropdown_item);
                    TypestyleNamesSpinner.setAdapter(Anthem3);
                    TypestyleNamesSpinner.setSelection(index);
                    Anthem3.notifyDataSetChanged();

                    Spinner FontSizesSpinner = (Spinner) dialog
                            .findViewById(R.id.FontSizes);
                    // The size spinner position is the size index plus one.
                    int sizeArrayOffset = AppUtils.fontSizeIndex(font.ts) + 1;
                    ArrayAdapter<String> Anthem2 = new ArrayAdapter<String>(
                            appContext,
                            android.R.layout.simple_spinner_item,
                            AppUtils.fontSizeNames);
                    Anthem2
                            .setDropDownViewResource(R.layout.spinner_dropdown_item);
                    FontSizesSpinner.setAdapter(Anthem2);
                    FontSizesSpinner.setSelection(sizeArrayOffset);
                    Anthem2.notifyDataSetChanged();

                    break;
                }

                case 25:
                    contactConfirmDialog = dialog;
                    break;

                case 26:
                    booleanDefaultDialog = dialog;
                    preparePreferenceDialog(dialog);
                    break;

                case 27:
                    timeDefaultDialog = dialog;
                    preparePreferenceDialog(dialog);
                    break;

                case 28: { // RGB Color Picker [PrefColors.xml]
                    colorPickerDialog = dialog;
                    Button r, g, b;
                    ProgressBar progressBar;

                    int argb;
                    // The colour source has a fixed order: the preference value while the
                    // preferences dialog exists, then the foreground colour, then the background
                    // colour. A missing foreground starts at black and a missing background at
                    // white.
                    if (preferencesDialog != null) {
                        dialog.setTitle(PrefStore.prefTitle);
                        argb = PrefStore.parseColor(PrefStore.prefValue);
                    } else if (editingForeground) {
                        dialog.setTitle(resources
                                .getString(R.string.SetForegroundColor));
                        if (foregroundColor == null)
                            argb = Color.BLACK;
                        else
                            argb = foregroundColor;
                    } else
                    {
                        dialog.setTitle(resources
                                .getString(R.string.SetBackgroundColor));
                        if (backgroundColor == null)
                            argb = Color.WHITE;
                        else
                            argb = backgroundColor;
                    }

                    CheckBox cb = (CheckBox) colorPickerDialog
                            .findViewById(R.id.LockSliders);
                    cb.setChecked(false);
                    Button colorset = (Button) colorPickerDialog.findViewById(R.id.PrefColorSetDefault);
                    // The set-default button appears only when the colour belongs to a preference
                    // key.
                    if (PrefStore.prefKey.length() == 0) {
                        colorset.setVisibility(View.GONE);
                    } else
                        colorset.setVisibility(View.VISIBLE);
                    // adjustingColor stays true while the sliders are set to the starting colour.
                    // It is cleared before the preview is updated.
                    AppUtils.adjustingColor = true;

                    progressBar = (SeekBar) colorPickerDialog.findViewById(R.id.seekred);
                    int value;
                    value = Color.red(argb);
                    progressBar.setProgress(value);
                    AppUtils.red = value;
                    r = (Button) colorPickerDialog.findViewById(R.id.RedButton);
                    r.setText(String.valueOf(value));

                    progressBar = (SeekBar) colorPickerDialog.findViewById(R.id.seekgreen);
                    value = Color.green(argb);
                    progressBar.setProgress(value);
                    AppUtils.green = value;
                    g = (Button) colorPickerDialog.findViewById(R.id.GreenButton);
                    g.setText(String.valueOf(value));

                    progressBar = (SeekBar) colorPickerDialog.findViewById(R.id.seekblue);
                    value = Color.blue(argb);
                    progressBar.setProgress(value);
                    AppUtils.blue = value;
                    b = (Button) colorPickerDialog.findViewById(R.id.BlueButton);
                    b.setText(String.valueOf(value));

                    AppUtils.adjustingColor = false;

                    AppUtils.updateColorPreview(resources, colorPickerDialog);

                    Button ColorRemove = (Button) colorPickerDialog
                            .findViewById(R.id.PrefColorRemove);
                    ColorRemove.setVisibility(View.GONE);

                    break;
                }

                case 29:
                    noteDialog = dialog;
                    // The title comes from the preference only when a preference key is set.
                    if (PrefStore.prefKey != null)
                        noteDialog.setTitle(PrefStore.prefTitle);
                    break;

                case 30: {    /**** Debug Dialog ****/
                    debugDialog = dialog;
                    Button Function16 = (Button) dialog.findViewById(R.id.Function16);
                    // The error and log buttons are enabled only when such files exist.
                    // Developer-only buttons are hidden in normal use.
                    Function16.setEnabled(AppUtils.countFiles(".error") > 0);

                    Button Function18 = (Button) debugDialog.findViewById(R.id.Function18);
                    Function18.setEnabled(AppUtils.countFiles(".log") > 0);

                    Button Function19 = (Button) debugDialog.findViewById(R.id.Function19);
                    Function19.setVisibility(developerMode ? View.VISIBLE : View.GONE);
                    Button Function20 = (Button) debugDialog.findViewById(R.id.Function20);
                    Function20.setVisibility(developerMode ? View.VISIBLE : View.GONE);
                    Button Function26 = (Button) debugDialog.findViewById(R.id.Function26);
                    Function26.setVisibility(PrefStore.getString(PrefStore.userType).equalsIgnoreCase("BetaTester")
                            ? View.VISIBLE : View.INVISIBLE);
                    Button Function27 = (Button) debugDialog.findViewById(R.id.Function27);
                    Function27.setVisibility(developerMode ? View.VISIBLE : View.INVISIBLE);
                    Button Function29 = (Button) debugDialog.findViewById(R.id.Function29);
                    Function29.setVisibility(developerMode ? View.VISIBLE : View.GONE);
                    Button Function30 = (Button) debugDialog.findViewById(R.id.Function30);
                    Function30.setVisibility(developerMode ? View.VISIBLE : View.GONE);

                    String Modestr = developerMode ? " (Developer)" : "";
                    debugDialog.setTitle(resources.getString(R.string.DebugTitle)
                            + Modestr);
                    break;
                }

                case 31: { // Meeting attendees
                    attendeesDialog = dialog;
                    Button addattendee = (Button) dialog.findViewById(R.id.AddAttendee);
                    Button selectattendee = (Button) attendeesDialog.findViewById(R.id.SelectAttendee);
                    ImageButton okbutton = (ImageButton) attendeesDialog.findViewById(R.id.MeetingOK);
                    ImageButton donebutton = (ImageButton) attendeesDialog.findViewById(R.id.MeetingDone);
                    // Adding, selecting and OK are offered only while the edit dialog exists, and
                    // rows are then clickable. Otherwise only Done shows and the list is
                    // read-only.
                    addattendee.setVisibility(editDialog == null ? View.GONE : View.VISIBLE);
                    selectattendee.setVisibility(editDialog == null ? View.GONE : View.VISIBLE);
                    okbutton.setVisibility(editDialog == null ? View.GONE : View.VISIBLE);
                    donebutton.setVisibility(editDialog != null ? View.GONE : View.VISIBLE);

                    TextView FromName = (TextView) attendeesDialog.findViewById(R.id.ChairName);
                    TextView FromEmail = (TextView) attendeesDialog.findViewById(R.id.ChairEmail);
                    FromName.setText("");
                    FromEmail.setText("");
                    if (currentRecord != null && !currentRecord.meetingResolved)
                        SyncHelper.resolveMeeting(appContext, currentRecord);
                    //From meeting data, load attendee names into the list:
                    ListView AttendeeList = (ListView) attendeesDialog.findViewById(R.id.AttendeeList);
                    AttendeeList.setOnItemClickListener(editDialog == null ? null : attendeeClickListener);
                    if (currentRecord != null)
                    {
                        // A record without meeting data gets an empty meeting. Attendees are
                        // loaded when both name and email lists are missing.
                        if (currentRecord.meeting == null)
                            currentRecord.meeting = new MeetingType();
                        else if (currentRecord.meeting.attendeeName == null
                                && currentRecord.meeting.attendeeEmail == null)
                            SyncHelper.loadAttendees(currentRecord);
                        if (currentRecord.meeting.attendeeName != null) {
                            final String[] SelectedItemsList = currentRecord.meeting.attendeeName;
                            AttendeeList.setAdapter(new AttendeeAdapter(
                                    this, SelectedItemsList));
                            // A selection past the end of the attendee list moves to the last
                            // attendee.
                            if (currentRecord.meeting.attendeeName != null
                                    && attendeeSelection >= currentRecord.meeting.attendeeName.length)
                                attendeeSelection = currentRecord.meeting.attendeeName.length - 1;
                            AttendeeList.setSelection(attendeeSelection);
                        } else
                            AttendeeList.setAdapter(null);
                    }
                    break;
                }

                case 32: { // Single meeting attendee
                    attendeeDialog = dialog;
                    EditText meetingname = (EditText) dialog.findViewById(R.id.AttendeeName);
                    EditText meetingemail = (EditText) attendeeDialog.findViewById(R.id.AttendeeEmail);
                    Spinner ST = (Spinner) attendeeDialog.findViewById(R.id.AttendeeStatusTypes);
                    Spinner RT = (Spinner) attendeeDialog.findViewById(R.id.AttendeeRoleTypes);
                    // A negative attendeeIndex means a new attendee: the fields are blanked and
                    // the status and role spinners start at positions 3 and 1. An index beyond the
                    // attendee list leaves the fields as they were.
                    if (attendeeIndex < 0) {
                        meetingname.setText("");
                        meetingemail.setText("");
                        ST.setSelection(3);
                        RT.setSelection(1);
                    } else if (currentRecord != null)
                        if (currentRecord.meeting.attendeeName != null && attendeeIndex < currentRecord.meeting.attendeeName.length) {
                            String holder;
                            holder = currentRecord.meeting.attendeeName[attendeeIndex];
                            if (holder == null)
                                meetingname.setText("");
                            else
                                meetingname.setText(holder);
                            holder = currentRecord.meeting.attendeeEmail[attendeeIndex];
                            if (holder == null)
                                meetingemail.setText("");
                            else
                                meetingemail.setText(holder);
                            ST.setSelection(MeetingType.attendeeStatusIndex(
                                    currentRecord.meeting.attendeeStatus[attendeeIndex]));
                            RT.setSelection(MeetingType.attendeeRoleIndex(
                                    currentRecord.meeting.attendeeRole[attendeeIndex]));
                        }
                    // Keyboard modes 1 and 2 show the keyboard and mode 0 hides it.
                    int value3 = PrefStore.getInt(PrefStore.keyboardMode);
                    if (value3 == 2
                            || value3 == 1)
                        attendeeDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    else if (value3 == 0)
                        attendeeDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    meetingname.requestFocus();
                    break;
                }

                case 33: { // Create FreeBusy dialog
                    freeBusyDialog = dialog;
                    String tempfilename = PrefStore.storagePath + "IgnoredAlarmCount.txt";
                    new File(tempfilename).delete();
                    // The free/busy view always leaves tasks mode.
                    AppUtils.tasksMode = false;
                    screenHeight = 0;
                    prepareFreeBusy();
                    int factor = screenWidth > screenHeight ? 4 : 3;
                    // The number of days built is the freeBusyDays preference times 4 when the
                    // screen is wider than tall, and times 3 otherwise. For example, 7 gives 28 or
                    // 21.
                    buildFreeBusy(PrefStore.getInt(PrefStore.freeBusyDays) * factor);
                    break;
                }

                case 34: { // Select Preference Section
                    preferenceSectionDialog = dialog;
                    TextView sectionTitle = (TextView) dialog.findViewById(R.id.SectionTitle);
                    String section = PrefStore.currentSection;
                    // The section list is filled only when a section is current and rows are
                    // loaded; otherwise a wait message is shown. Several sections share one title,
                    // and an empty name falls back to the first section.
                    if (section != null && section.length() != 0 && preferenceRows != null) {
                        String titleText;
                        if (PrefStore.multipleSections()) {
                            titleText = resources.getString(R.string.multiple_sections);
                        } else {
                            titleText = PrefStore.currentSection;
                            if (titleText.equalsIgnoreCase(resources.getString(R.string.system_settings))) {
                                titleText = resources.getString(R.string.system_settings_label);
                            }
                            if (titleText.length() == 0) {
                                titleText = (String) sectionList.get(0);
                            }
                        }
                        sectionTitle.setText(titleText);
                        ListView preferenceList = (ListView) preferenceSectionDialog.findViewById(R.id.PreferenceList);
                        preferenceList.setAdapter(new PreferenceRowAdapter(this,
                                R.layout.preferencerow, preferenceRows, 2));
                        preferenceList.setSelection(preferenceRows.indexOf(PrefStore.prefKey));
                        break;
                    }
                    sectionTitle.setText(resources.getString(R.string.WaitForDatabase));
                    break;
                }

                case 35: { // Find Preference
                    findPreferenceDialog = dialog;
                    EditText findString = (EditText) dialog
                            .findViewById(R.id.PreferenceFindString);

                    // An empty search recalls the last find string unless that recall is
                    // suppressed. The recalled text is selected so typing replaces it.
                    if (preferenceFindText.length() == 0
                            && !AppUtils.isSuppressed(appContext,
                            "Recollecting Find String", false))
                        preferenceFindText = PrefStore.getString(PrefStore.lastFindString);

                    findString.setText(preferenceFindText);
                    if (preferenceFindText.length() > 0)
                        findString.setSelection(0, preferenceFindText.length());
                    findString.requestFocus();

                    // Keyboard modes 1 and 2 show the keyboard and mode 0 hides it. currentDialog
                    // is this dialog here because it was set before the switch.
                    int value1 = PrefStore.getInt(PrefStore.keyboardMode);
                    if (value1 == 2
                            || value1 == 1)
                        currentDialog.getWindow()
                                .setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    else if (value1 == 0)
                        currentDialog.getWindow()
                                .setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    CheckBox FPSearchComments = (CheckBox) findPreferenceDialog
                            .findViewById(R.id.PreferenceFindSearchComments);

                    FPSearchComments.setChecked(searchComments);

                    break;
                }

                case 36: { // Templates
                    templateDialog = dialog;
                    ListView tl = (ListView) dialog
                            .findViewById(R.id.TemplateList);
                    refreshTemplateList(appContext);
                    CompoundButton addsubordinators = (CheckBox) templateDialog
                            .findViewById(R.id.TemplateListShowSubordinates);
                    // resetSubordinates lasts for one showing only: the first showing turns
                    // subordinates off, and later showings keep the user's choice.
                    if (resetSubordinates) {
                        AppUtils.showSubordinates = false;
                        resetSubordinates = false;
                    }
                    addsubordinators.setChecked(AppUtils.showSubordinates);

                    // selectedRecords is the same static list the event selection dialog uses, so
                    // showing templates replaces that list.
                    selectedRecords = new ArrayList<>();
                    int listedCount;
                    int selection;
                    // Templates are reloaded and, in tasks mode, filtered by the task filter bits.
                    // Bit 4 skips templates that are not floating or come from the tasks database.
                    // Bit 2 skips templates that are not floating or do not come from the tasks
                    // database.
                    if (AppUtils.templates != null && AppUtils.templates.length > 0) {

                        AppUtils.loadTemplates(appContext);

                        listedCount = 0;
                        int matchIndex = -1;
                        CALrec[] filtered = AppUtils.filteredTemplates;
                        for (int i = 0; i < filtered.length; i++) {
                            if (AppUtils.tasksMode) {
                                int eventDBFilter = AppUtils.taskFilter.eventDBFilter;
                                FloatType floating = filtered[i].floating;
                                if ((eventDBFilter & 4) != 0
                                        && (floating == null || floating.fromTasksDatabase))
                                    continue;
                                if ((eventDBFilter & 2) != 0
                                        && (floating == null || !floating.fromTasksDatabase))
                                    continue;
                            }
                            selectedRecords.add(filtered[i]);
                            if (AppUtils.filteredTemplates[i].description.equalsIgnoreCase(templateDescription))
                                matchIndex = listedCount;
                            listedCount++;
                        }
                        // A template whose description matches templateDescription is selected
                        // ahead of the saved templateIndex.
                        selection = matchIndex == -1 ? templateIndex : matchIndex;
                        // When filtering dropped some templates but not all, filteredTemplates is
                        // replaced by copies of just the listed ones.
                        if (listedCount > 0 && listedCount < filtered.length) {
                            AppUtils.filteredTemplates = new CALrec[listedCount];
                            for (int i = 0; i < listedCount; i++)
                                AppUtils.filteredTemplates[i] = AppUtils.copyRecord((CALrec) selectedRecords.get(i));
                        }
                    } else {
                        selection = -1;
                        listedCount = 0;
                    }

                    // With no templates listed, the user is told and a thread waits for the
                    // database. The list is not shown.
                    if (listedCount == 0) {
                        showToast(resources.getString(R.string.NoTemplates));
                        AppUtils.logInfo(appContext,
                                resources.getString(R.string.wait_for_database));
                        new DatabaseWaitThread(this, 2).start();
                        break;
                    }

                    int allItemsSize = AppUtils.templates == null ? 0
                            : AppUtils.templates.length;
                    String titleName = resources
                            .getString(R.string.TemplateDialogTitle);
                    // The title shows how many are listed and, when known, the total. For example,
                    // 3 listed out of 10 gives "(3/10)".
                    titleName += (listedCount > 0) ? (" (" + listedCount
                            + (allItemsSize > 0 ? ("/" + allItemsSize) : "") + ")")
                            : "";
                    templateDialog.setTitle(titleName);

                    selectionAdapter = new EventSelectionAdapter(
                            this, selectedRecords);
                    selectionAdapter.notifyDataSetInvalidated();

                    tl.setAdapter(selectionAdapter);

                    tl.setSelection(selection);
                    selectionAdapter.notifyDataSetChanged();

                    break;
                }

                case 37: { // Free Time Setup Dialog
                    freeTimeDialog = dialog;

                    Button FreeTimeStartButton = (Button) dialog
                            .findViewById(R.id.FreeTimeStart);
                    // The free time start and end preferences are minutes after midnight. For
                    // example, 510 becomes 8:30. Seconds are zeroed so the text shows whole
                    // minutes.
                    DateType temp_11 = DateType.now();
                    temp_11.hour = PrefStore.getInt(PrefStore.freeTimeStart) / 60;
                    temp_11.minute = PrefStore.getInt(PrefStore.freeTimeStart) % 60;
                    temp_11.second = 0;
                    FreeTimeStartButton.setText(temp_11.timeText());

                    Button FreeTimeEndButton = (Button) freeTimeDialog
                            .findViewById(R.id.FreeTimeEnd);
                    temp_11.hour = PrefStore.getInt(PrefStore.freeTimeEnd) / 60;
                    temp_11.minute = PrefStore.getInt(PrefStore.freeTimeEnd) % 60;
                    FreeTimeEndButton.setText(temp_11.timeText());

                    Button FreeTimeSecondsButton = (Button) freeTimeDialog
                            .findViewById(R.id.FreeTimeWanted);
                    FreeTimeSecondsButton.setText(DateType.durationText(PrefStore.getInt(PrefStore.freeTimeWanted), false));

                    CheckBox FreeTimeCheckbox = (CheckBox) freeTimeDialog
                            .findViewById(R.id.FreeTimeCheckBox);
                    FreeTimeCheckbox
                            .setChecked(PrefStore.getBoolean(PrefStore.freeTimeFind));

                    CheckBox FreeTimeCheckList = (CheckBox) freeTimeDialog
                            .findViewById(R.id.FreeTimeShowIcons);
                    FreeTimeCheckList.setChecked(PrefStore.getBoolean(PrefStore.freeTimeIcons));
                    break;
                }

                case 38: { // File Manager
                    fileManagerDialog = dialog;

                    EditText NewFileName = (EditText) dialog
                            .findViewById(R.id.NewFileName);
                    TextView SelectFileLegend = (TextView) fileManagerDialog
                            .findViewById(R.id.SelectFileLegend);
                    // The legend ends with the server name for a remote path and with the local
                    // marker otherwise.
                    String sharedString = " "
                            + (RemoteAccess.isRemote(FileBrowser.currentPath) ? RemoteAccess.serverName + ":"
                            : resources.getString(R.string.LocalServerIndicator));
                    ImageView GloveBoxAddIcon = (ImageView) fileManagerDialog
                            .findViewById(R.id.FileManagerTemp);
                    View LegendDivider = fileManagerDialog
                            .findViewById(R.id.divider0);
                    // Multi-selection hides the new name field, the add icon, the divider, and the
                    // rename, open and share buttons, since they act on one file only.
                    if (FileBrowser.multiSelect) //Multi selection
                    {
                        NewFileName.setVisibility(View.GONE);
                        GloveBoxAddIcon.setVisibility(View.GONE);
                        LegendDivider.setVisibility(View.GONE);
                        String tempLabel = resources
                                .getString(R.string.select_files);
                        SelectFileLegend.setText(tempLabel + sharedString);
                        TextView tempTV = (TextView) fileManagerDialog
                                .findViewById(R.id.NewNameLabel);
                        tempTV.setVisibility(View.GONE);
                    } else {
                        NewFileName.setVisibility(View.VISIBLE);
                        GloveBoxAddIcon.setVisibility(View.VISIBLE);
                        LegendDivider.setVisibility(View.VISIBLE);
                        String tempLabel = resources
                                .getString(R.string.select_file);
                        SelectFileLegend.setText(tempLabel + sharedString);
                        TextView tempTV = (TextView) fileManagerDialog
                                .findViewById(R.id.NewNameLabel);
                        tempTV.setVisibility(View.VISIBLE);
                        // In single selection, selectedFile must be set before this dialog is
                        // shown.
                        NewFileName.setText(selectedFile.getName());
                        NewFileName.requestFocus();
                    }

                    TextView pathTV = (TextView) fileManagerDialog
                            .findViewById(R.id.SelectFilePath);
                    pathTV.setText(FileBrowser.currentPath);
                    TextView nameTV = (TextView) fileManagerDialog
                            .findViewById(R.id.SelectFileName);

                    if (FileBrowser.multiSelect) {
                        int selected = 0;
                        for (int i = 0; i < FileBrowser.selected.length; i++)
                            if (FileBrowser.selected[i])
                                ++selected;
                        nameTV.setText(resources
                                .getString(R.string.FilesSelected) + ": " + selected);
                    } else
                        nameTV.setText(selectedFile.getName());

                    String downsized;

                    TextView sizeTV = (TextView) fileManagerDialog
                            .findViewById(R.id.SelectFileSize);
                    // Multi-selection adds up the sizes of the checked files. A remote file's size
                    // is fetched on a separate thread and waited for. One failed lookup marks the
                    // total as -1, and "not available" is shown.
                    if (FileBrowser.multiSelect) {    //Multiple selection case
                        long max = 0L;
                        for (int i = 0; i < FileBrowser.selected.length; i++) {
                            if (!FileBrowser.selected[i])
                                continue;
                            String path = FileBrowser.currentPath
                                    + AppUtils.pathSeparator + FileBrowser.fileNames[i];
                            File file = new File(path);
                            if (!RemoteAccess.isRemote(FileBrowser.currentPath)) {
                                max += file.length();
                                continue;
                            }
                            //Remote file: look up its size on a separate thread
                            Thread thread = new FileSizeThread(this, file, 0);
                            fileSizeStatus = 0;
                            thread.start();
                            waitForFileSize();
                            if (fileSizeStatus != 1) {
                                AppUtils.logInfo(appContext, "onPrepareDialog(): Unable to get FileSize for File Manager Dialog");
                                max = -1L;
                                break;
                            }
                            max += fileSize;
                        }
                        // The exact byte count, grouped, is added only from 1024 bytes up. For
                        // example, 2048 adds "(2,048 Bytes)".
                        if (max >= 0L) {
                            downsized = FileBrowser.formatSize(max)
                                    + (max >= 1024L ? ("    (" + String.format("%,d", max) + " " +
                                    resources.getString(R.string.Bytes) + ")") : "");
                            sizeTV.setText(downsized);
                        } else
                            sizeTV.setText(resources.getString(R.string.NotAvailable));
                    } else { //Single file case, size is preset
                        downsized = FileBrowser.formatSize(fileSize)
                                + (fileSize >= 1024L ? ("    (" + String.format("%,d", fileSize) + " " +
                                resources.getString(R.string.Bytes) + " )") : "");
                        sizeTV.setText(downsized);
                    }

                    TextView dateTV = (TextView) fileManagerDialog
                            .findViewById(R.id.SelectFileDate);
                    if (FileBrowser.multiSelect) {
                        dateTV.setText(resources.getString(R.string.NotAvailable));
                    } else {
                        // fileModified is divided by 1000 because fromSeconds takes seconds.
                        DateType modifiedDate = DateType.fromSeconds(appContext, fileModified / 1000L);
                        dateTV.setText(modifiedDate.dateTimeText(false));
                    }

                    Button RenameButton = (Button) fileManagerDialog
                            .findViewById(R.id.RenameFile);
                    RenameButton.setVisibility(FileBrowser.multiSelect ? View.GONE : View.VISIBLE);

                    Button OpenButton = (Button) fileManagerDialog
                            .findViewById(R.id.FileManagerOpen);
                    OpenButton.setVisibility(FileBrowser.multiSelect ? View.GONE : View.VISIBLE);

                    Button ShareButton = (Button) fileManagerDialog
                            .findViewById(R.id.FileManagerShare);
                    ShareButton.setVisibility(FileBrowser.multiSelect ? View.GONE : View.VISIBLE);

                    // The current folder is pushed each time the dialog is prepared, as long as
                    // there is a path.
                    if (FileBrowser.currentPath != null && FileBrowser.currentPath.length() > 0)
                        FileBrowser.pushFolder(FileBrowser.currentPath);
                    break;
                }

                case 39: { 		//Date Picker
                    datePickerDialog = dialog;
                    // A null pickerDate falls back to today so the picker always has a date to
                    // show.
                    if (pickerDate == null) {
                        pickerDate = DateType.today();
                        AppUtils.logInfo(appContext,
                                "onPrepareDialog() & datePickerDate was null?");
                    }
                    boolean useLocal = PrefStore.getBoolean(PrefStore.customPickers);

                    Button nodateset = (Button) datePickerDialog
                            .findViewById(useLocal ? R.id.PimlicalNoDate : R.id.nodate);
                    Button openAll = (Button) datePickerDialog
                            .findViewById(useLocal ? R.id.PimlicalWeek : R.id.Week);

                    // Date picker modes 0, 1, 2, 8 and 10 hide the no-date button and show the
                    // week button only when week numbers are on. All other modes offer a no-date
                    // button and hide the week button. The two views are looked up by different
                    // ids for the custom and platform pickers, so either may be absent.
                    if (datePickerMode != 0 && datePickerMode != 1
                            && datePickerMode != 2
                            && datePickerMode != 8
                            && datePickerMode != 10)
                    {
                        if (openAll != null)
                            openAll.setVisibility(View.GONE);
                        nodateset.setVisibility(View.VISIBLE);
                        nodateset.setOnClickListener(new MainClickListener(
                                this, 22));
                    } else if (nodateset != null && openAll != null) {
                        nodateset.setVisibility(View.GONE);
                        if (PrefStore.getBoolean(PrefStore.showWeekNumbers))
                            openAll.setVisibility(View.VISIBLE);
                        else
                            openAll.setVisibility(View.GONE);
                    }
                    if (useLocal) {
                        AppUtils.showDatePicker(datePickerDialog, pickerDate);
                    } else {
                        final DatePicker datepicker = (DatePicker) dialog
                                .findViewById(R.id.DatePicker01);

                        TextView dateText = (TextView) dialog
                                .findViewById(R.id.DisplayDate);
                        showPickerDate(dateText);

                        // The platform DatePicker counts months from 0, while pickerDate.month
                        // counts from 1. For example, March is passed as 2.
                        datepicker.init(pickerDate.year, pickerDate.month - 1,
                                pickerDate.day, new DateChangedListener(this, dateText, 2));
                    }
                    break;
                }

                // Unknown ids are logged and the dialog is shown unprepared. currentDialog has
                // already been set to it above.
                default:
                    RemoteAccess.logError(-1, appContext, null,
                            "OnPrepareDialog() called, but dialog ID: " + id + " not processed?");
                    return;
            }
        } catch (Exception e) {
            AppUtils.reportError(appContext,
                    "onPrepareDialog()", "Unexpected Exception Error", e);
        }

    }

}

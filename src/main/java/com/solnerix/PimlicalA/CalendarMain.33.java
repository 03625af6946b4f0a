package com.solnerix.PimlicalA;
import BraviVan.DateType;
import BraviVan.UniqueIDType;
import BraviVan.StringHelpers;
import BraviVan.EventSelectionAdapter;
import BraviVan.DialogHelper;
import BraviVan.CrashReportHandler;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ApplicationExitInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import activitycompat.TaskDescriptionCompat;
import compat.ExitInfoCompat;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import app.listeners.AppSettings;
import app.listeners.DialogClickHandler;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarMainTaskThread;
import app.listeners.RecordStore;
import app.listeners.ListItemClickHandler;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.FilterUtils;

import alridor.PimlicalCalendarWorker;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {

	public static boolean calendarReady;
	public static boolean calledFromWidget;
	public static boolean alarmPending;
	public static int iconCount;
	public static Resources resources;
	public static long lastUpdateTime;
	public static Context appContext;
	public static Bundle pendingBundle;
	public static String callbackAction;
	public static boolean debugBuild;
	public static Context secondaryContext;
	public static boolean debugLog;
	public static Context mainContext;
	public static boolean isPaused;
	public static Window mainWindow;
	public static boolean tabletMode;
	public static boolean showWeekDays;
	public static boolean creatingActivity;
	public static String autoInvokedFilterName;
	public static boolean checkingIntentSequence;
	/**
	 * This is the intent sequence number onCreate waits for. -1 means no specific intent is
	 * awaited.
	 */
	public static int lastSelectedRow = -1;
	public static boolean backupRunning;
	public static DateType selectedDate;
	public static File dataFolder;
	public static boolean storageReady;
	public static Dialog editDialog;
	public static ArrayList selectedRecords;
	public static Dialog timeDialog;
	public static int currentIconID;
	public static Dialog dateTimeDialog;
	public static Dialog iconDialog;
	public static DateType currentDate;
	public static File backupFolder;
	public static DateType createDate;
	public static long mostRecentlyOpenedFileDate;
	public static long mostRecentlyOpenedFileLength;
	public static boolean sharingEvent;
	public static DateType yesterdayDate;
	public static DateType selectedDate5;
	public static DateType selectedDate2 = null;
	public static DateType secondRangeStartDate = null;
	public static int currentRepeatInt = 0;
	public static int currentRepeatUnit = 0;
	public static int currentRecRepeatCount = 0;
	public static int errorCode = 0;
	public static int screenHeight = 0;
	public static String autoInvokedFilterPassword = "";
	public static boolean soundEnabled = true;
	public static String showAndList = "";
	public static boolean launchedToHandleAlarms = false;
	public static boolean handlingBootUp = false;
	public static boolean launchedToHandleTimeChange = false;
	public static boolean launchedToViewContacts = false;
	public static boolean launchedToViewMemos = false;
	public static boolean launchedToCreateEvent = false;
	public static boolean launchedToCreateFromTemplate = false;
	public static boolean alarmFromNotification = false;
	public static boolean launchedToHandleSetupNextAlarm = false;
	public static boolean launchedToHandleBackupEverything = false;
	public static boolean calendarReadPending = false;
	public static String pendingText3 = "";
	public static int activeCommandIndex = 0;
	public static CalendarMain calendarMain = null;
	public static Handler mainHandler = null;
	public static String emptyString = "";
	public static boolean dialogOpen = false;
	public static boolean cachedViewDirty = false;
	public static DateType selectedDate3 = null;
	public static final String[] defaultMenuItems = { "Create MS Exception Set|4|4|40" };
	public static boolean alreadyShowing = false;
	public static final String[] statusCodes = {"N", "C", "X", "D", "A"};
	public static int pendingCount = 0;
	public static int activityState = 0;
	public static boolean appUpgraded = false;
	public static boolean autoScroll = true;
	/**
	 * -1 means the launch time has not yet been recorded in this process.
	 */
	public static long pimlicalLaunchTime = -1L;
	public static boolean dirtyFromOtherActivity = false;
	public static CalendarMainTaskThread activeTask = null;
	public static boolean dialogShown2 = false;
	public static UniqueIDType alarmEditId = null;
	public static UniqueIDType[] alarmEditIds = null;
	public static int[] colorViewIds;
	public static long lastTapTime;
	public static int intentSequenceNumber;
	public static long intentSequenceTime;
	public GestureDetector gestureDetector;
	public EventSelectionAdapter selectionAdapter;
	public AdapterView.OnItemClickListener itemClickListener = null;

	/**
	 * Each listener class takes a mode number. Instances of one class with different numbers act
	 * as different handlers, so the numbers must stay as they are.
	 */
	public final CalendarUiTask choiceListener0 = new CalendarUiTask(this, 0);
	public final CalendarUiTask choiceListener1 = new CalendarUiTask(this, 1);
	public final CalendarUiTask choiceListener2 = new CalendarUiTask(this, 2);
	public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
	public final CalendarUiTask syncListener = new CalendarUiTask(this, 4);
	public final ListItemClickHandler dateChangeListener = new ListItemClickHandler(this, 6);
	public final ItemLongClickListener cancelListener2 = new ItemLongClickListener(this, 2);
	public final ListItemClickHandler attendeeItemClickListener = new ListItemClickHandler(this, 7);
	public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 0);
	public final ListItemClickHandler buttonCallback = new ListItemClickHandler(this, 1);
	public final ListItemClickHandler alarmListener = new ListItemClickHandler(this, 4);
	public final CalendarMenuListener menuListener = new CalendarMenuListener(this, 1);
	public final CalendarMenuListener contextMenuListener = new CalendarMenuListener(this, 2);
	public final CalendarUiTask confirmTask = new CalendarUiTask(this, 7);
	public final CalendarUiTask cancelTask = new CalendarUiTask(this, 8);
	public final CalendarUiTask refreshTask = new CalendarUiTask(this, 9);

	@Override
	public final void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		CalendarUtils.alarmMinutes = null;
		appUpgraded = true;
		CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onConfigurationChanged() Called");

		PaintScreen.invalidateLayout(true);

		screenHeight = 0;

		// Leave the screen alone while alarms are showing or the calendar is busy
		if (AlarmActivity.alarmDialog != null
		|| AlarmActivity.snoozeDialog  != null
		|| AlarmReceiver.wakeLock != null
		|| CalendarUtils.currentlyReadingCalendar
		|| CalendarUtils.cancelRequested
		|| CalendarUtils.autoSaveEnabled) {
			appUpgraded = false;
			return;
		}

		if (dialogShown2) {
			appUpgraded = false;
			setContentView(R.layout.view_record);
		} else if (appContext != null && CalendarUtils.androidWon) {
			appUpgraded = false;

			removeAllDialogs();

			// The icon dialog's search is reset and the dialog shown again with no keyboard up.
			if (iconDialog != null) {
				iconCount = 0;
				final EditText iconFindText = (EditText) iconDialog.findViewById(R.id.IconFindText);
				iconFindText.setText("");
				iconFindText.requestFocus();

				hideKeyboard(calendarMain);

				showDialog(12);
			}
			// removeDialog discards the cached managed dialog, so showDialog(6) builds a new one
			// for the new configuration instead of reusing the old layout.
			if (timeDialog != null) {
				timeDialog.dismiss();
				timeDialog = null;
				calendarMain.removeDialog(6);
				showDialog(6);
			}
		}
	}

	/**
	 * Every launch reason passes through here. The early returns clear creatingActivity before
	 * leaving, except where noted by the code itself. Launch-reason flags are each cleared once
	 * handled, so a reason is served only once.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		creatingActivity = true;
		checkingIntentSequence = true;

		resources = getApplicationContext().getResources();
		appContext = this;
		secondaryContext = getApplicationContext();
		FilterUtils.instance = new FilterUtils();
		mainContext = this;
		PimlicalCalendarWorker.stopRequested = false;

		cachedViewDirty = false;
		backupRunning = false;
		activeTask = null;
		Intent currentIntentReceived = getIntent();
		callbackAction = currentIntentReceived.getAction();

		// An activity relaunched from history or restored from saved state gets its old intent
		// back. Its extras are dropped so a stale request is not acted on again.
		if ((currentIntentReceived.getFlags() &
			Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			CalendarUtils.logWithUpdateTriggers(this, "onCreate(): Intent launched from History: removing all extras as they may be from an old intent");
			currentIntentReceived.replaceExtras((Bundle) null);
		}
		if (savedInstanceState != null) {
			CalendarUtils.logWithUpdateTriggers(this, "onCreate (): SavedInstanceState is non-null: removing all extras as they may be from an old intent");
			currentIntentReceived.replaceExtras((Bundle) null);
		}

		// Both extras default to -1 when absent. The time is in milliseconds and is divided by
		// 1000 for DateType.fromSeconds.
		if (currentIntentReceived.hasExtra("INTENT_SEQUENCE_NUMBER")) {
			intentSequenceNumber = currentIntentReceived.getIntExtra("INTENT_SEQUENCE_NUMBER", -1);
			intentSequenceTime = currentIntentReceived.getLongExtra("INTENT_SEQUENCE_TIME", -1);
			CalendarUtils.logWithUpdateTriggers(this, "CalendarMain.onCreate() entered, Seq# " + intentSequenceNumber + ". onCallBackAction: " + callbackAction +
					". At: " + intentSequenceTime + " ("
					+ (intentSequenceTime > 0 ? DateType.fromSeconds(appContext, intentSequenceTime / 1000).formatDateTime(true) : "Date & Time N/A") + ")");
		} else {
			intentSequenceNumber = -1;
			intentSequenceTime = -1;
			CalendarUtils.logWithUpdateTriggers(this, "CalendarMain.onCreate() entered, no Seq# in Intent");
		}
		// Only the intent we are waiting for is handled; others are ignored
		int iSequenceNumber = intentSequenceNumber;
		boolean currentlyReadingCalendar;
		if (iSequenceNumber >= 0) {
			if (iSequenceNumber != lastSelectedRow) {
				CalendarUtils.logWithUpdateTriggers(appContext, "onCreate(): AOS has submitted an intent with a Seq# that we are NOT waiting for! onCallBackAction: " + callbackAction +
					". WaitingForIntentSequenceNumber: " + lastSelectedRow);
				if (lastSelectedRow >= 0) {
					CalendarUtils.logWithUpdateTriggers(appContext, "onCreate(): We ARE waiting for Seq# " + lastSelectedRow + ", but instead got " + intentSequenceNumber + ", so this intent will be ignored");
					creatingActivity = false;
					return;
				}
				CalendarUtils.logWithUpdateTriggers(appContext, "onCreate(): We are NOT waiting for a specific P/A-generated intent, so this intent will be handled");
				// This local shadows CalendarUtils.currentlyReadingCalendar. It is only passed to
				// processIntentExtras below.
				currentlyReadingCalendar = true;
			} else {
				// The file is expected to hold one more than the awaited number: waiting for 7
				// expects 8 in the file. A mismatch is only logged, and the wait is cleared either
				// way.
				int fileSequenceNumber = AppSettings.parseIntSafe(CalendarUtils.readEntireFile2(appContext, AppSettings.dataDirName + "IntentSequenceNumber.txt", 0));
				if (lastSelectedRow >= 0 && fileSequenceNumber - 1 != lastSelectedRow) {
					CalendarUtils.logWithUpdateTriggers(appContext, StringHelpers.concatToBuilder("onCreate(): Mismatch on Sequence #'s (?) iSequence: ", fileSequenceNumber,
							". waitingForIntentSequencenumber: ").append(lastSelectedRow).toString());
				}
				lastSelectedRow = -1;
				currentlyReadingCalendar = false;
			}
		} else {
			if (lastSelectedRow >= 0) {
				CalendarUtils.logWithUpdateTriggers(appContext, "onCreate(): Android OS submitted an intent with no Seq#, and we ARE WAITING for P/A Seq# " + lastSelectedRow + ". Intent is now being ignored");
				creatingActivity = false;
				return;
			}
			currentlyReadingCalendar = false;
		}
		// This is reached only when the intent was accepted. The two ignore paths above leave
		// checkingIntentSequence set.
		checkingIntentSequence = false;
		if (calendarMain == null) {
			calendarMain = this;
			CalendarUtils.logWithUpdateTriggers(this, "CalendarMain.onCreate() calMain was null on entry?");
		}

		// This handler becomes the process-wide default, so it also covers worker threads that set
		// none of their own.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler());

		// Handlers made with no Looper argument bind to the current thread. onCreate runs on the
		// main thread, so these post to the UI thread.
		CalendarUtils.uiHandler2 = new Handler();
		CalendarUtils.handler = new Handler();
		AlarmActivity.autoSnoozeHandler = new Handler();
		PaintScreen.handler = new Handler();
		// If the widget is refreshing, the launch stops at once and only a toast is shown.
		if (AppSettings.getBoolean(AppSettings.WIDGET_REFRESH_OPTION) && PimlicalCalendarWorker.widgetRefreshing) {
			displayToast2(appContext, StringHelpers.appendResWithSuffix(resources, R.string.WidgetIsRefreshing, new StringBuilder(), " - onCreate()"), Toast.LENGTH_LONG);
			CalendarUtils.logWithFlag(appContext, "CalendarMain.onCreate() found Widget Refresh in Progress - finishing....", false);

			creatingActivity = false;
			return;
		}
		calledFromWidget = false;
		// The field is static and starts at -1. It is therefore set, and pendingCount reset, only
		// on the first onCreate in a process.
		if (pimlicalLaunchTime < 0) {
			CalendarUtils.logWithUpdateTriggers(appContext, "onCreate() - resetting pimlicalLaunchTime");
			pimlicalLaunchTime = System.currentTimeMillis();
			pendingCount = 0;
		}

		activityState = 1;
		DialogHelper.showing = false;

		CalendarUtils.currentlyReadingCalendar = false;
		CalendarUtils.majorVersion = AppSettings.parseIntSafe(CalendarUtils.getAppVersion(appContext));
		CalendarUtils.minorVersion = CalendarUtils.getVersionMinor(appContext);
		CalendarUtils.buildVersion = CalendarUtils.getVersionBuild(appContext);

		if (calendarReady) {
			debugBuild = true;
			debugLog = true;
		}
		if (Build.VERSION.SDK_INT >= 28) {
			final ActivityManager.TaskDescription tda = TaskDescriptionCompat.fromLabel(resources.getString(R.string.app_name));
			setTaskDescription(tda);
		}

		String additionalLogText = processIntentExtras(currentIntentReceived, currentlyReadingCalendar);

		// The receiver holds a wake lock but the flag says this is no alarm launch. If no alarm or
		// snooze dialog is up and the alarm arrived under 5000 ms ago, the launch is treated as an
		// alarm launch. For example, a receipt 3000 ms ago counts, and one 6000 ms ago does not.
		if (AlarmReceiver.wakeLock != null && !launchedToHandleAlarms) {
			if (AlarmActivity.alarmDialog == null && AlarmActivity.snoozeDialog == null) {
				if (AlarmReceiver.receivedAtMillis != null) {
					if (System.currentTimeMillis() - AlarmReceiver.receivedAtMillis < 5000) {
						CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onCreate() LockStatic set but launchedToHandleAlarms was false, switching it to TRUE");
						launchedToHandleAlarms = true;
					}
				}
			}
		}
		// The receipt time is cleared once it is used, so one receipt can turn a launch into an
		// alarm launch only once.
		if (launchedToHandleAlarms) AlarmReceiver.receivedAtMillis = null;

		String dataDirName = AppSettings.dataDirName;
		if (dataDirName == null || dataDirName.length() == 0) CalendarUtils.initStoragePath(appContext);

		if (!checkAndRequestPermissions()) {
			creatingActivity = false;
			return;
		}

		setupEnvironment(appContext);
		loadSettings(appContext);

		if (checkScopedStorageSetup()) {
			CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onCreate() WasInitialInstall() was True");
			activityState = 0;
			alarmPending = true;
			creatingActivity = false;
			return;
		}
		// lastUpdateTime is stamped only for a plain launch, never when the activity was started
		// for one of these specific reasons.
		if (!launchedToHandleAlarms && !handlingBootUp
				&& !launchedToViewContacts
				&& !launchedToViewMemos && !launchedToHandleBackupEverything
				&& !launchedToHandleSetupNextAlarm && !launchedToCreateEvent && !launchedToCreateFromTemplate
				&& !launchedToHandleTimeChange
				) { lastUpdateTime = CalendarUtils.currentDateTime().getTime();
		}
		if (AlarmActivity.alarmDialog != null || AlarmActivity.snoozeDialog != null) {
			activityState = 0;
			creatingActivity = false;
			CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onCreate(): Alarm and/or Snooze Dialogs displaying when onCreate() called (?!): "
					+ (AlarmActivity.alarmDialog != null) + " " + (AlarmActivity.snoozeDialog != null));
			return;
		}

		// A read-only mount gets its own message. Any other unready state reports quitting.
		if (!isExternalStorageReady()) {
			int theError = R.string.Quitting;
			if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY))
				theError = R.string.ReadOnly;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(resources.getString(R.string.SystemProblem)).setMessage(resources.getString(theError))
			.setIcon(R.drawable.redx)
			.setPositiveButton(resources.getString(R.string.OK), new DialogClickHandler(this, 1));
			builder.create().show();
			showToastMessage(resources.getString(R.string.Quitting));
			activityState = 0;
			creatingActivity = false;
			return;
		}

		String compiled_language = "en";

		// The resources must report language code "en". A mismatch shows an alert and restarts
		// instead of running with the wrong strings.
		if (!compiled_language.equalsIgnoreCase(resources.getString(R.string.language_code))) {
			StringBuilder sb = new StringBuilder("Compiled language: 'en' does not match Resources: '");

			DialogHelper.showAlert(R.drawable.redx, appContext, "INVALID System Configuration",
					StringHelpers.appendResWithSuffix(resources, R.string.language_code, sb, "' - were the Resource files copied over?"));

			activityState = 0;
			CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onCreate() Language Code Problem(?!)");
			restartMain(Boolean.TRUE);
			creatingActivity = false;
			return;
		}
		pendingBundle = savedInstanceState;

		yesterdayDate = DateType.nowDateTime();
		yesterdayDate.offsetBy(-60);
		selectedDate5 = DateType.nowDateTime();
		selectedDate5.offsetBy(-50);
		dirtyFromOtherActivity = false;

		lastTapTime = 0;
		gestureDetector = new GestureDetector(appContext, this);

		// requestWindowFeature only works before content is added, so it must stay ahead of
		// initializeScreen().
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (AlarmActivity.alarmDialog != null || AlarmActivity.snoozeDialog != null) {
			CalendarUtils.logWithUpdateTriggers(appContext, "In onCreate, found Alarm or Snooze dialogs non-NULL(?!)");
		}
		if (handlingBootUp || launchedToHandleSetupNextAlarm) {
			displayToast2(appContext, resources.getString(R.string.ResettingAlarms), Toast.LENGTH_LONG);
		}
		CalendarUtils.logWithUpdateTriggers(appContext, "==================================");
		CalendarUtils.logWithUpdateTriggers(appContext, "== CalendarMain.onCreate() called ==");
		CalendarUtils.logWithUpdateTriggers(appContext, callbackAction);

		if (additionalLogText.length() > 0) {
			CalendarUtils.logWithUpdateTriggers(appContext, additionalLogText);
		} else {
			CalendarUtils.logWithUpdateTriggers(appContext, "(No Extras Present)");
		}
		final Context context3 = appContext;
		// History queries need API 30. The first entry is the most recent exit, and a
		// user-requested exit is how a force-stop is reported.
		if (Build.VERSION.SDK_INT >= 30) {
			final ActivityManager manager3 = (ActivityManager) context3.getSystemService(ACTIVITY_SERVICE);
			final List list = ExitInfoCompat.getHistoricalProcessExitReasons(manager3);

			if (list != null && !list.isEmpty()) {
				final ApplicationExitInfo stuff = (ApplicationExitInfo) list.get(0);
				if (stuff.getReason() == ApplicationExitInfo.REASON_USER_REQUESTED) {
					CalendarUtils.logWithUpdateTriggers(appContext, "Launching P/A after it was Force-Stopped");
				}
			}
		}

		CalendarUtils.logWithUpdateTriggers(appContext, "================================");

		initializeScreen();

		int overlayOption = AppSettings.OVERLAY_OPTION;
		// The overlay warning appears only when the option is defined and off, on API 29 or newer,
		// and while overlay permission is missing.
		if (AppSettings.isDefined(overlayOption) && !AppSettings.getBoolean(overlayOption)) {
			if (Build.VERSION.SDK_INT >= 29) {
				if (!Settings.canDrawOverlays(appContext)) {
					AlertDialog.Builder overlayBuilder = new AlertDialog.Builder(appContext);
					overlayBuilder.setTitle(resources.getString(R.string.AndroidSystemPermissions));
					overlayBuilder.setMessage(resources.getString(R.string.OverlayWarning));
					overlayBuilder.setIcon(R.drawable.warningicon);
					overlayBuilder.setPositiveButton(resources.getString(R.string.OK), new DialogClickHandler(this, 25));
					overlayBuilder.create().show();
				}
			}
		}

		DateType savedPimlicalReleaseDate = AppSettings.getDate(AppSettings.PIMLICAL_RELEASE_DATE);
		final Context logContext = appContext;
		// The package's first install time serves as the release date
		DateType storedReleaseDate;
		try {
			long firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
			storedReleaseDate = DateType.fromSeconds(appContext, firstInstallTime / 1000);
		} catch (PackageManager.NameNotFoundException e) {
			CalendarUtils.logException(logContext, "getPimlicalReleaseDate()", "Can't get install date/time", e);
			storedReleaseDate = null;
		}

		// The saved date is replaced when it is absent or the install time is later. The new value
		// goes to the preferences file, its .dat copy and the floating-update marker.
		if (savedPimlicalReleaseDate == null || (storedReleaseDate != null && storedReleaseDate.compare(savedPimlicalReleaseDate) > 0)) {
			AppSettings.setDate(AppSettings.PIMLICAL_RELEASE_DATE, storedReleaseDate);
			String userString = DateType.toStorageString(storedReleaseDate, true);
			AppSettings.writeProperty(appContext, "PimlicalReleaseDate", "Date", userString, "", AppSettings.dataDirName + AppSettings.getPreferencesFileName(appContext));
			final Context settingsContext = appContext;
			AppSettings.writeFileProperty(settingsContext, AppSettings.getPreferencesFileName(settingsContext), "$LastFloatingUpdate", "Date", userString, "");

			AppSettings.saveFile(appContext, Boolean.TRUE, AppSettings.dataDirName + AppSettings.getPreferencesFileName(appContext) + ".dat");

			CalendarUtils.logWithUpdateTriggers(appContext, "Setting new Pimlical Install Date of " + storedReleaseDate.toDisplayString());
		}

		if (launchedToViewContacts) {
			activityState = 0;
			launchedToViewContacts = false;
			DateType.today();
			openContactsView(true, true);
			creatingActivity = false;
			return;
		}
		if (launchedToViewMemos) {
			activityState = 0;
			launchedToViewMemos = false;
			DateType.today();
			showEditor("EditingMemos", true);
			creatingActivity = false;
			return;
		}
		if (calendarReadPending) {
			activityState = 0;
			calendarReadPending = false;
			selectedDate = DateType.fromString(appContext, pendingText3);
			final String[] theYears = CalendarUtils.buildYearList();
			// The year list is indexed from 1900, so a year of 1950 selects entry 50.
			int yearIndex = selectedDate.year - 1900;
			showSelectionDialog(activeCommandIndex, resources.getString(R.string.SelectYear), theYears, yearIndex, false, null, null, null);
			creatingActivity = false;
			return;
		}

		// The records are already loaded, so the pending launch reason is handled directly without
		// starting a new calendar read.
		if (CalendarUtils.androidWon && CalendarUtils.recordCount != 0) {
			activityState = 0;

			if (launchedToHandleSetupNextAlarm) {
				CalendarUtils.logWithUpdateTriggers(appContext, "In OnCreate, launchedToHandleSetupNextAlarm = true");
				handleSetupOfNextAlarm2();
				creatingActivity = false;
				return;
			}
			if (launchedToHandleBackupEverything) {
				CalendarUtils.logWithUpdateTriggers(appContext, "onCreate(): launchedToHandleBackupEverything = true");
				launchedToHandleBackupEverything = false;
				creatingActivity = false;
				startBackup(true);
				return;
			} else if (launchedToHandleTimeChange) {
				handleTimeChange2();
				creatingActivity = false;
				return;
			} else if (launchedToHandleAlarms) {
				CalendarUtils.logWithUpdateTriggers(appContext, "In onCreate(), launchedToHandleAlarms = true");

				launchAlarmActivity();
				launchedToHandleAlarms = false;
				CalendarUtils.active = false;

				return;
			} else if (launchedToCreateEvent) {
				launchedToCreateEvent = false;
				createNewRecord(0);
				creatingActivity = false;
				return;
			} else if (launchedToCreateFromTemplate) {
				launchedToCreateFromTemplate = false;
				selectedRecords = null;
				selectedDate2 = DateType.today();
				autoScroll = true;
				showDialogIfAvailable(R.string.NoTemplates);
				creatingActivity = false;
				return;
			}

			if (alarmEditId != null) {
				creatingActivity = false;
				openAlarmEditRecord();
			} else if (alarmEditIds != null) {
				creatingActivity = false;
				editSelectedEvents(true);
			}
			else if (AlarmReceiver.wakeLock == null) creatingActivity = false;
			removeAllDialogs();
			// Every path that reaches the end of this branch reschedules the next alarm.
			AlarmActivity.scheduleNextAlarm2(appContext, true, false);
			return;
		}
		if (CalendarUtils.currentlyReadingCalendar) {
			CalendarUtils.logWithUpdateTriggers(appContext, "In onCreate(), currentlyReadingCalendar was TRUE (?!?)");
		}
		// The flag is raised around store setup and cache removal, then lowered before the read
		// thread starts.
		CalendarUtils.currentlyReadingCalendar = true;
		RecordStore.initialize(this);

		// On an alarm launch, the startup cache and CalendarCache.dat are deleted before the
		// calendar read begins.
		if (launchedToHandleAlarms) {
			CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onCreate(): launchedToHandleAlarms and killing FastStartup/CachedFile");
			deleteStartupCache(appContext);

			String cacheFile2Path = StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "CalendarCache.dat");
			final File tempFile = new File(cacheFile2Path);
			tempFile.delete();
		}
		CalendarUtils.currentlyReadingCalendar = false;
		pendingBundle = savedInstanceState;
		startCalendarReadThread(0);
	}
}

package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.UniqueIDType;
import BraviVan.UiTaskRunner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.RecordStore;
import app.listeners.CalendarUiTask;
import app.listeners.CategoryTable;

import alridor.PimlicalCalendarWorker;
import alridor.AlriDor;

/**
 * The app's state lives in static fields, so it outlives any one Activity instance.
 * restoreSavedState refills these fields from a saved Bundle.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
    public static int tappedIcon;
    public static String listSelectionHelpTopic;
    public static int finalSelection;
    public static boolean listMultipleSelection;
    public static int selectedIconId;
    public static boolean listForcingMultipleSelection;
    public static boolean fromWidget;
    public static boolean listSelectOnClick;
    public static Integer advanceTimeSeconds;
    public static String listShowEditButton;
    public static String listShowDeleteButton;
    public static int[] finalSelections;
    public static Resources resources;
    public static String listDialogTitle;
    public static Context appContext;
    public static int queryTitle;
    public static Context secondaryContext;
    public static boolean fromWidgetConfigure;
    public static String queryString;
    public static boolean checkPreferences;
    public static String groupToFind;
    public static boolean savePreferences;
    public static UniqueIDType uniqueIdToFind;
    public static boolean handlingUserClick;
    public static String memoUidToFind;
    public static String contactIdToFind;
    public static boolean fileWriteFailed;
    public static int selectedTemplateIndex;
    public static int meetingAddModify;
    public static String currentTasksViewFilterName;
    public static String filterNameBeforeTasksView;
    public static DateType selectedDate;
    public static CALrec currentRecord;
    public static ArrayList selectedRecords;
    public static String[] stringValues;
    public static DateType selectedDate3;
    public static boolean datePickerLocked;
    public static int editStep;
    public static File selectedFile;
    public static CALrec filterRecord;
    public static int listCallback;
    public static int iconCallback;
    public static DateType endDate;
    public static boolean dateChanged;
    public static DateType selectedDate2 = null;
    public static int datePickerCallback = 0;
    public static int timePickerCallback = 0;
    public static int advanceTimePickerCallback = 0;
    public static int passwordCallback = 0;
    public static int queryCallback = 0;
    public static int fontCallback = 0;
    public static int dialogState = 0;
    public static int colorCallback = 0;
    public static boolean multiSelect = false;
    public static String findIconString = "";
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static String findString = "";
    public static boolean findCaseSensitive = false;
    public static boolean wholeWords = false;
    public static DateType findStartDate = null;
    public static DateType findEndDate = null;
    public static int findIcon1 = -1;
    public static int findIcon2 = -1;
    public static int findIcon3 = -1;
    public static int findIcon4 = -1;
    public static String pendingText2 = "";
    public static int findFontSize = 0;
    public static int findFontCompare = 0;
    public static String findFontName = "";
    public static boolean findInTitle = true;
    public static boolean findInDescription = true;
    public static boolean findInLocation = true;
    public static boolean findInGroup = true;
    public static boolean findInAppts = true;
    public static boolean findInFloats = true;
    public static boolean findInTasks = true;
    public static boolean findInNormal = true;
    public static boolean findInCompleted = true;
    public static boolean findInCanceled = true;
    public static boolean findInDeferred = true;
    public static boolean findInAbsent = true;
    public static boolean findInLinks = true;
    public static boolean findInCustom1 = true;
    public static boolean findInCustom2 = true;
    public static boolean findInCustom3 = true;
    public static boolean findInCustom4 = true;
    public static boolean findMasterOnly = false;
    public static ArrayList itemList = null;
    public static String autoInvokedFilterName = "";
    public static DateType autoInvokedFilterDate = null;
    public static int selectedCalendar = 0;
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
    public static boolean dontClearMultiSelectMode = false;
    public static CalendarMain instance = null;
    public static Handler uiHandler2 = null;

    // Flags for active dialogs, restored from saved state
    public static final boolean[] dialogActiveFlags = new boolean[40];
    /**
     * A value of -1 means the launch time is not yet known. refreshWidget replaces any negative
     * value.
     */
    public static long pimlicalLaunchTime = -1L;
    public static String lastDateKey;
    public static String lastFilterKey;
    public static int lastScrollPos;
    public static final UiTaskRunner reminderCache;
    public AdapterView.OnItemClickListener itemClickListener = null;
    public final CalendarUiTask uiTask = new CalendarUiTask(this, 14);
    public final CalendarMenuListener menuListener = new CalendarMenuListener(this, 2);

    /*
      Stores the given keys and position, then posts the cached task to the UI handler
   */
    public static void postMessage(int scrollPos, String filterKey, String dateKey) {
        // Calls made while launched from the widget neither store the values nor post.
        if (fromWidget) return;

        // The values are stored before posting, so the posted task runs after this call's values
        // are in place.
        lastFilterKey = filterKey;
        lastDateKey = dateKey;
        lastScrollPos = scrollPos;

        // Without a handler the values are still stored, but no task is posted.
        if (uiHandler2 != null)
            uiHandler2.post(reminderCache);
    }

    /**
     * Moves the picker's minute by offset on a 15-minute grid, then writes the same minute into
     * dateTime and refreshes the time label, so the picker, dateTime and label agree.
     */
    public static void stepTimePickerMinute(Dialog dialog, int offset, DateType dateTime) {
        TimePicker timePicker = dialog.findViewById(R.id.TimePicker01);
        int minute = timePicker.getCurrentMinute();

        // Snap to a quarter hour in the relevant direction and apply requested offset
        if (offset < 0)
            minute = ((minute + 14) / 15) * 15;
        else
            minute = minute / 15 * 15;
        minute += offset;

        // Only the minute wraps, and the hour is left as it is. Exactly -15 (stepping back from 0)
        // becomes 45; any other result below 0 or above 59, such as 60 or -30, becomes 0.
        if (minute == -15)
            minute = 45;
        else if ((minute < 0) || (minute > 59))
            minute = 0;
        timePicker.setCurrentMinute(minute);
        dateTime.minute = minute;

        TextView dateDisplay = dialog.findViewById(R.id.DisplayTime);
        dateDisplay.setText(formatDateDescription(dateTime));
    }

    /**
     * Restores the saved state
     *
     * @param savedState Bundle in which state is saved.
     */
    public static void restoreSavedState(Context context, Bundle savedState) {
        CalendarUtils.logWithUpdateTriggers(context, "called getVariablesFromSavedState");

        // Restore date picker settings
        boolean dpdValid = savedState.getBoolean("DPD_V");
        if (dpdValid) {
            DateType datePicker = new DateType();
            datePicker.year = savedState.getInt("DPD_Y");
            datePicker.month = savedState.getInt("DPD_M");
            datePicker.day = savedState.getInt("DPD_D");
            datePicker.timed = savedState.getBoolean("DPD_T");
            datePicker.hour = savedState.getInt("DPD_H");
            datePicker.minute = savedState.getInt("DPD_MIN");
            datePicker.second = savedState.getInt("DPD_S");
            datePicker.localeID = savedState.getInt("DPD_L");
            selectedDate = datePicker;
            // The lock flag is read only when a valid date was saved. Otherwise it keeps its
            // current value.
            datePickerLocked = savedState.getBoolean("DPD_LK");
        } else {
            selectedDate = null;
        }

        // These records are not kept in the bundle. They are always cleared, so no stale record
        // survives a restart.
        filterRecord = null;
        selectedRecords = null;
        currentRecord = null;

        editStep = savedState.getInt("RET-SAVE");

        // Get date picker variables
        boolean sddValid = savedState.getBoolean("SDD_V");
        if (sddValid) {
            selectedDate2 = new DateType(savedState.getInt("SDD_Y"),
                    savedState.getInt("SDD_M"),
                    savedState.getInt("SDD_D"));
        } else {
            selectedDate2 = null;
        }

        // Get time picker variables
        boolean timeValid = savedState.getBoolean("TIME_V");
        if (timeValid) {
            selectedDate3 = new DateType(savedState.getInt("TIME_Y"),
                    savedState.getInt("TIME_M"),
                    savedState.getInt("TIME_D"),
                    savedState.getInt("TIME_H"),
                    savedState.getInt("TIME_MIN"),
                    0);
        } else {
            selectedDate3 = null;
        }

        datePickerCallback = savedState.getInt("DATE_PICKER_CALLBACK");
        listCallback = savedState.getInt("LIST_CALLBACK");
        timePickerCallback = savedState.getInt("TIME_PICKER_CALLBACK");
        advanceTimePickerCallback = savedState.getInt("ADVANCE_TIME_PICKER_CALLBACK");
        passwordCallback = savedState.getInt("PASSWORD_CALLBACK");
        iconCallback = savedState.getInt("ICON_CALLBACK");
        queryCallback = savedState.getInt("QUERY_CALLBACK");
        fontCallback = savedState.getInt("FONT_CALLBACK");
        dialogState = savedState.getInt("EVENT_SELECTION_CALLBACK");
        colorCallback = savedState.getInt("COLOR_CALLBACK");
        pimlicalLaunchTime = savedState.getLong("PIMLICAL_LAUNCH_TIME");
        dateChanged = savedState.getBoolean("EDITING_TEMPLATE");
        selectedCalendar = savedState.getInt("SELECTED_CALENDAR");
        groupToFind = savedState.getString("GROUP_TO_FIND");
        memoUidToFind = savedState.getString("MEMO_UID_TO_FIND");
        contactIdToFind = savedState.getString("CONTACT_ID_TO_FIND");
        selectedTemplateIndex = savedState.getInt("SELECTED_TEMPLATE_INDEX");
        meetingAddModify = savedState.getInt("MEETING_ADD_MODIFY");
        autoInvokedFilterName = savedState.getString("AUTOMATICALLY_INVOKED_FILTERNAME");
        currentTasksViewFilterName = savedState.getString("CURRENT_TASKS_VIEW_FILTERNAME");
        filterNameBeforeTasksView = savedState.getString("FILTERNAME_BEFORE_TASKS_VIEW");

        if (savedState.getBoolean("AUTOMATICALLY_INVOKED_FILTER_DATE_VALUE")) {
            DateType templateDate = new DateType();
            templateDate.year = savedState.getInt("AUTOMATICALLY_INVOKED_FILTER_DATE_YEAR");
            templateDate.month = savedState.getInt("AUTOMATICALLY_INVOKED_FILTER_DATE_MONTH");
            templateDate.day = savedState.getInt("AUTOMATICALLY_INVOKED_FILTER_DATE_DAY");
            templateDate.timed = savedState.getBoolean("AUTOMATICALLY_INVOKED_FILTER_DATE_TIMED");
            templateDate.hour = savedState.getInt("AUTOMATICALLY_INVOKED_FILTER_DATE_HOUR");
            templateDate.minute = savedState.getInt("AUTOMATICALLY_INVOKED_FILTER_DATE_MINUTE");
            templateDate.second = savedState.getInt("AUTOMATICALLY_INVOKED_FILTER_DATE_SECOND");
            templateDate.localeID = savedState.getInt("AUTOMATICALLY_INVOKED_FILTER_DATE_LOCALE");
            autoInvokedFilterDate = templateDate;
        } else {
            autoInvokedFilterDate = null;
        }

        multiSelect = savedState.getBoolean("MULTI_SELECT");
        CalendarMain.tappedIcon = savedState.getInt("TAPPED_ICON");
        CalendarMain.selectedIconId = savedState.getInt("SELECTED_ICON");
        CalendarMain.findIconString = savedState.getString("FIND_ICON_STRING");

        // advanceTimeSeconds is an Integer so that "not set" can be null, distinct from 0 seconds.
        if (savedState.getBoolean("ADVANCE_TIME_SECONDS_EXISTS")) {
            advanceTimeSeconds = savedState.getInt("ADVANCE_TIME_SECONDS");
        } else {
            advanceTimeSeconds = null;
        }

        screenHeight = savedState.getInt("SCREEN_HEIGHT");
        screenWidth = savedState.getInt("SCREEN_WIDTH");
        queryTitle = savedState.getInt("QUERY_TITLE");
        queryString = savedState.getString("QUERY_STRING");
        findString = savedState.getString("FIND_STRING");
        findCaseSensitive = savedState.getBoolean("CASE_SENSITIVE");
        wholeWords = savedState.getBoolean("WHOLE_WORDS");

        if (savedState.getBoolean("FIND_START_DATE")) {
            findStartDate = new DateType(savedState.getInt("FIND_START_DATE_YEAR"),
                    savedState.getInt("FIND_START_DATE_MONTH"),
                    savedState.getInt("FIND_START_DATE_DAY"));
        } else {
            findStartDate = null;
        }

        if (savedState.getBoolean("FIND_END_DATE")) {
            findEndDate = new DateType(savedState.getInt("FIND_END_DATE_YEAR"),
                    savedState.getInt("FIND_END_DATE_MONTH"),
                    savedState.getInt("FIND_END_DATE_DAY"));
        } else {
            findEndDate = null;
        }

        findIcon1 = savedState.getInt("FIND_ICON_1");
        findIcon2 = savedState.getInt("FIND_ICON_2");
        findIcon3 = savedState.getInt("FIND_ICON_3");
        findIcon4 = savedState.getInt("FIND_ICON_4");

        findInTitle = savedState.getBoolean("FIND_IN_TITLE");
        findInDescription = savedState.getBoolean("FIND_IN_DESCRIPTION");
        findInLocation = savedState.getBoolean("FIND_IN_LOCATION");
        findInGroup = savedState.getBoolean("FIND_IN_GROUP");
        findInLinks = savedState.getBoolean("FIND_IN_LINKS");
        findInAppts = savedState.getBoolean("FIND_IN_APPTS");
        findInFloats = savedState.getBoolean("FIND_IN_FLOATS");
        findInTasks = savedState.getBoolean("FIND_IN_TASKS");
        findInNormal = savedState.getBoolean("FIND_IN_NORMAL");
        findInCompleted = savedState.getBoolean("FIND_IN_COMPLETED");
        findInCanceled = savedState.getBoolean("FIND_IN_CANCELED");
        findInAbsent = savedState.getBoolean("FIND_IN_ABSENT");
        findInDeferred = savedState.getBoolean("FIND_IN_DEFERRED");
        findInCustom1 = savedState.getBoolean("FIND_IN_CUSTOM1");
        findInCustom2 = savedState.getBoolean("FIND_IN_CUSTOM2");
        findInCustom3 = savedState.getBoolean("FIND_IN_CUSTOM3");
        findInCustom4 = savedState.getBoolean("FIND_IN_CUSTOM4");
        findMasterOnly = savedState.getBoolean("FIND_MASTER_ONLY");
        findFontSize = savedState.getInt("FIND_FONT_SIZE");
        findFontCompare = savedState.getInt("FIND_FONT_COMPARE");
        findFontName = savedState.getString("FIND_FONT_NAME");
        pendingText2 = savedState.getString("FIND_IN_CATEGORY");

        CalendarMain.finalSelection = savedState.getInt("FINAL_SELECTION");
        CalendarMain.listMultipleSelection = savedState.getBoolean("LIST_MULTIPLE_SELECTION");
        CalendarMain.listShowEditButton = savedState.getString("LIST_SHOW_EDIT_BUTTON");
        CalendarMain.listShowDeleteButton = savedState.getString("LIST_SHOW_DELETE_BUTTON");
        CalendarMain.listSelectOnClick = savedState.getBoolean("LIST_SELECT_ON_CLICK");
        CalendarMain.finalSelections = savedState.getIntArray("FINAL_SELECTIONS");
        CalendarMain.listForcingMultipleSelection = savedState.getBoolean("LIST_FORCING_MULTIPLE_SELECTION");
        CalendarMain.listDialogTitle = savedState.getString("LIST_DIALOG_TITLE_STR");
        CalendarMain.listSelectionHelpTopic = savedState.getString("LIST_SELECTION_HELP_TOPIC");

        // Preferences variables
        AppSettings.preferenceType = savedState.getString("SELECTED_PREFERENCE_TYPE");
        AppSettings.dialogText = savedState.getString("SELECTED_PREFERENCE_TAG");
        AppSettings.preferenceValue = savedState.getString("SELECTED_PREFERENCE_VALUE");
        AppSettings.preferenceComment = savedState.getString("SELECTED_PREFERENCE_COMMENT");
        AppSettings.sectionName = savedState.getString("SELECTED_SECTION");
        AppSettings.preferencePosition = savedState.getInt("SELECTED_PREFERENCE_POSITION");

        // Slot 0 of dialogActiveFlags is never restored here. The date dialog uses slot 39.
        dialogActiveFlags[39] = savedState.getBoolean("DATE_DIALOG_ACTIVE");
        dialogActiveFlags[1] = savedState.getBoolean("VIEWS_DIALOG_ACTIVE");
        dialogActiveFlags[2] = savedState.getBoolean("PREFERENCES_DIALOG_ACTIVE");
        dialogActiveFlags[3] = savedState.getBoolean("ABOUT_DIALOG_ACTIVE");
        dialogActiveFlags[4] = savedState.getBoolean("HELP_DIALOG_ACTIVE");
        dialogActiveFlags[5] = savedState.getBoolean("EDIT_DIALOG_ACTIVE");
        dialogActiveFlags[6] = savedState.getBoolean("TIME_DIALOG_ACTIVE");
        dialogActiveFlags[7] = savedState.getBoolean("EVENT_SELECTION_DIALOG_ACTIVE");
        dialogActiveFlags[8] = savedState.getBoolean("REPEAT_DIALOG_ACTIVE");
        dialogActiveFlags[9] = savedState.getBoolean("ADVANCE_TIME_DIALOG_ACTIVE");
        dialogActiveFlags[10] = savedState.getBoolean("REPEAT_EXCEPTION_DIALOG_ACTIVE");
        dialogActiveFlags[11] = savedState.getBoolean("PASSWORD_DIALOG_ACTIVE");
        dialogActiveFlags[12] = savedState.getBoolean("ICON_DIALOG_ACTIVE");
        dialogActiveFlags[13] = savedState.getBoolean("LIST_SELECTION_DIALOG_ACTIVE");
        dialogActiveFlags[14] = savedState.getBoolean("FIND_DIALOG_ACTIVE");
        dialogActiveFlags[15] = savedState.getBoolean("WEEKNUMBER_DIALOG_ACTIVE");
        dialogActiveFlags[16] = savedState.getBoolean("QUERY_DIALOG_ACTIVE");
        dialogActiveFlags[17] = savedState.getBoolean("QUICK_ENTRY_DIALOG_ACTIVE");
        dialogActiveFlags[18] = savedState.getBoolean("COLOR_DIALOG_ACTIVE");
        dialogActiveFlags[19] = savedState.getBoolean("PREF_BOOLEAN_DIALOG_ACTIVE");
        dialogActiveFlags[20] = savedState.getBoolean("PREF_CHAR_DIALOG_ACTIVE");
        dialogActiveFlags[21] = savedState.getBoolean("PREF_STRING_DIALOG_ACTIVE");
        dialogActiveFlags[22] = savedState.getBoolean("PREF_INTEGER_DIALOG_ACTIVE");
        dialogActiveFlags[23] = savedState.getBoolean("PREF_SHADEDDATES_DIALOG_ACTIVE");
        dialogActiveFlags[24] = savedState.getBoolean("PREF_FONT_DIALOG_ACTIVE");
        dialogActiveFlags[25] = savedState.getBoolean("PREF_FILE_DIALOG_ACTIVE");
        dialogActiveFlags[26] = savedState.getBoolean("PREF_DURATIONLIST_DIALOG_ACTIVE");
        dialogActiveFlags[27] = savedState.getBoolean("PREF_TIMEZONE_DIALOG_ACTIVE");
        dialogActiveFlags[28] = savedState.getBoolean("PREF_COLOR_DIALOG_ACTIVE");
        dialogActiveFlags[29] = savedState.getBoolean("PREF_COLOR_SWATCH_DIALOG_ACTIVE");
        dialogActiveFlags[30] = savedState.getBoolean("DEBUG_DIALOG_ACTIVE");
        dialogActiveFlags[34] = savedState.getBoolean("SECTION_SELECTION_DIALOG_ACTIVE");
        dialogActiveFlags[31] = savedState.getBoolean("MEETING_DIALOG_ACTIVE");
        dialogActiveFlags[32] = savedState.getBoolean("MEETING_EDIT_DIALOG_ACTIVE");
        dialogActiveFlags[33] = savedState.getBoolean("MENU_DIALOG_ACTIVE");
        dialogActiveFlags[35] = savedState.getBoolean("PREFERENCE_FIND_DIALOG_ACTIVE");
        dialogActiveFlags[36] = savedState.getBoolean("TEMPLATE_DIALOG_ACTIVE");
        dialogActiveFlags[37] = savedState.getBoolean("FREETIME_DIALOG_ACTIVE");
        dialogActiveFlags[38] = savedState.getBoolean("FILEMANAGER_DIALOG_ACTIVE");

        // While the alarm receiver holds a wake lock, the launch is treated as an alarm launch
        // whatever the bundle says.
        if (AlarmReceiver.wakeLock != null)
            launchedToHandleAlarms = true;
        else
            launchedToHandleAlarms = savedState.getBoolean("LAUNCHED_TO_HANDLE_ALARMS");

        handlingBootUp = savedState.getBoolean("LAUNCHED_TO_HANDLE_BOOT_UP");
        launchedToHandleTimeChange = savedState.getBoolean("LAUNCHED_TO_HANDLE_TIME_CHANGE");
        launchedToViewContacts = savedState.getBoolean("LAUNCHED_TO_VIEW_CONTACTS");
        launchedToViewMemos = savedState.getBoolean("LAUNCHED_TO_VIEW_MEMOS");
        launchedToCreateEvent = savedState.getBoolean("LAUNCHED_TO_CREATE_EVENT");
        launchedToCreateFromTemplate = savedState.getBoolean("LAUNCHED_TO_CREATE_FROM_TEMPLATE");
        alarmFromNotification = savedState.getBoolean("LAUNCHED_FROM_NOTIFICATION_MANAGER");
        launchedToHandleSetupNextAlarm = savedState.getBoolean("LAUNCHED_TO_HANDLE_SETUP_NEXT_ALARM");
        launchedToHandleBackupEverything = savedState.getBoolean("LAUNCHED_TO_HANDLE_BACKUP_EVERYTHING");

        String selectedFilePathString = savedState.getString("FM_SELECTED_FILE_PATH");

        // An empty path leaves selectedFile with its previous value, since it is not set to null
        // here.
        if (selectedFilePathString.length() > 0) {
            selectedFile = new File(selectedFilePathString);
        }

        dontClearMultiSelectMode = savedState.getBoolean("DONT_CLEAR_MULTISELECTMODE");

        // If currentFilter is null, set it to the default filter following a re-start from saved state:
        if (CalendarUtils.activeFilter == null) {
            CalendarUtils.activeFilter = CalendarUtils.getFilterByName2(resources.getString(R.string.default_filter_name));
            CalendarUtils.logWithUpdateTriggers(appContext, "getVariablesFromSavedState() currentFilter was null...resetting to default");
        }
    }

    /**
     * Triggers a widget refresh when forced or launched at boot, if the widget setting is on
     *
     * @param immediate - if true, refresh regardless of the boot-up launch flag
     */
    public static void refreshWidget(boolean immediate) {
        // Does nothing unless the widget setting is on. Otherwise it runs when forced, or during a
        // boot-up launch.
        if ((immediate || handlingBootUp) && AppSettings.isSettingOn(AppSettings.widgetSetting)) {
            endDate = null;
            AlriDor.lastRefreshTime = CalendarUtils.currentDateTime().getTime();
            // The worker's running flag and retry count are reset before triggering, so a stale
            // flag does not block the new work.
            PimlicalCalendarWorker.workerRunning = false;
            PimlicalCalendarWorker.workerRetries = 0;

            // A negative launch time means it was never set, because the field starts at -1. It is
            // set 30 seconds (30000 ms) in the past.
            if (pimlicalLaunchTime < 0L) {
                CalendarUtils.logWithUpdateTriggers(appContext, "checkForActivatingWidget() - resetting pimlicalLaunchTime");
                pimlicalLaunchTime = System.currentTimeMillis() - 30000L;
            }

            AlriDor.triggerWork2(appContext, "P/A: checkForActivatingWidget, force = " + immediate);
        }
    }

    public static void requestExactAlarmPermission(Context context) {
        // The alarm service comes from appContext and the settings screen is started from
        // instance. The context argument supplies only the package name and the logging context.
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(ALARM_SERVICE);

        // From Android API 31, we have to ask for permission
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                && (!alarmManager.canScheduleExactAlarms())) {
            // Launch dialog to request permission
            try {
                Intent exactIntent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM",
                        Uri.parse("package:" + context.getPackageName()));
                instance.startActivity(exactIntent);
            } catch (Exception e) {
                displayToast2(context,
                        resources.getString(R.string.RequestExactAlarmFailed), Toast.LENGTH_LONG);
                CalendarUtils.logError(context, "checkForAlarmPermission()",
                        resources.getString(R.string.RequestExactAlarmFailed), e);
            }
        }
    }

    public static void openDefaultDialog() {
        setCurrentRecordStatus(1);
    }

    public static void restoreAndroidCalendarRecord() {
        // Runs only for a record with exactly one category equal to 0 and an internalField4 of the
        // form "A_" plus at least one more character. For "A_Work" the name looked up is "Work".
        // filterRecord must be non-null.
        if ((filterRecord.categories.length == 1)
                && (filterRecord.categories[0] == 0)
                && (filterRecord.internalField4 != null)
                && (filterRecord.internalField4.length() > 2)
                && (filterRecord.internalField4.startsWith("A_"))
        ) {
            // Assign this calendar
            int calRecordIndex = RecordStore.indexOfName(filterRecord.internalField4.substring(2));

            // A negative index, or one past the end of recordIds, means no such calendar. The
            // record is then left untouched and only a toast is shown.
            if ((calRecordIndex < 0) || (calRecordIndex >= RecordStore.recordIds.length)) {
                displayToast2(appContext, resources.getString(R.string.NoCalendar), Toast.LENGTH_LONG);
            } else {
                // The fields below are changed on filterRecord before the unique-ID lookup. They
                // stay changed even when that lookup fails.
                filterRecord.databaseID = RecordStore.recordIds[calRecordIndex] + 4;
                filterRecord.categories[0] = CategoryTable.addCategory(-1, filterRecord.internalField4);
                filterRecord.categoriesAsString = filterRecord.internalField4;
                // Clearing the marker makes the "A_" test above fail from now on, so a later call
                // skips this record.
                filterRecord.internalField4 = "";

                int recordIndex = CalendarUtils.indexOfUniqueId(filterRecord.uniqueID);
                if (recordIndex == -1) {
                    CalendarUtils.logError(appContext, "checkForAndroidCalendar()", "Undelete Record Not Found?!", null);
                } else {
                    // The record is stamped before it is written, and the record is written before
                    // the local calendar is saved, so the saved calendar holds the stamped copy.
                    CalendarUtils.stampNewRecord(appContext, filterRecord, true);
                    CalendarUtils.writeRecord(appContext, recordIndex, filterRecord, true, true);
                    CalendarUtils.writeLocalCalendar(appContext, true, false);

                    // Set for editing
                    currentRecord = CalendarUtils.copyRecord(filterRecord);
                }
            }
        }
    }

}

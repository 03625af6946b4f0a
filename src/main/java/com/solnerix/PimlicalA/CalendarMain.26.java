package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.EventSelectionAdapter;
import BraviVan.RepeatItem;
import BraviVan.UniqueIDType;
import app.listeners.AppSettings;
import app.listeners.CalendarClickListener;
import app.listeners.CalendarDialogClickListener;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarUtils;
import app.listeners.DialogClickHandler;
import app.listeners.DialogClickHandler2;
import app.listeners.ItemLongClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.RecordStore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Arrays;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
    public static boolean[] selectedFlags;
    public static boolean exporting;
    public static boolean listButtonDisabled;
    public static String queryString;
    public static boolean filterButtonDisabled;
    public static Resources resources;
    public static long gestureStartMillis;
    public static Context appContext;
    public static String currentTasksViewFilterName;
    public static Window window;
    public static boolean toggle24HourDisabled;
    public static boolean longPressInhibited;
    public static boolean gestureBusy;
    public static boolean gestureOnItemClick;
    public static int requestCode;
    public static int lastSelectedRow = -1;
    public static Dialog currentDialog;           // Most recent dialog shown
    public static long previousGestureMillis;
    public static String pendingMessage;
    public static boolean gestureOnKeyUpDown;
    public static DateType viewDate;
    public static CALrec currentRecord;           // Record as listed before the edit
    public static int[] categoryIndices;
    public static String[] listItems;
    public static Dialog editDialog;              // Edit and master template editing
    public static ArrayList cachedList;
    public static Dialog timeDialog;
    public static ArrayList pendingRecords;
    public static Dialog eventSelectionDialog;
    public static String[] alarmLabels;
    public static String pendingAction;
    public static int selectedIndex;
    public static boolean queryable;
    public static Dialog weekDialog;              // Report Week number
    public static Dialog queryDialog;
    public static CALrec filterRecord;
    public static long lastUpdateTime;
    public static boolean dateChanged;
    public static Dialog confirmDialog;
    public static CALrec originalRecord;          // Template record as loaded, before editing
    public static DateType anchorDate;
    public static DateType defaultStartDate = null;
    public static RepeatItem pendingRepeat = null;
    public static int savedDisplayFrom = 0;
    public static int savedDisplayFilter = 0;
    public static int savedDisplayType = 0;
    public static int use24HourClock = 0;
    public static boolean switchingMode = false;
    public static int screenWidth = 0;
    public static boolean screenTouched = false;
    public static DateType findEndDate = null;
    public static boolean showWeekNumbers = true;
    public static boolean findInLocation = true;
    public static boolean findInGroup = true;
    public static boolean findInCompleted = true;
    public static boolean findInDeferred = true;
    public static boolean findInLinks = true;
    public static boolean findInCustom1 = true;
    public static DateType selectedDate = null;
    public static boolean launchedToHandleTimeChange = false;
    public static boolean alarmFromNotification = false;
    public static boolean switchInProgress = false;
    public static String lastError = "";
    public static int iconPage = 1;
    public static int listPosition = 0;
    // Set when the Edit Dialog is opened for editing a Master Template
    public static boolean editingTemplate = false;
    public static DateType masterStartDate = null;
    public static final int[] iconIds;
    public static int pendingRequest;
    public static Toast toast;

    /**
     * Adapter instance for the {@link AlertDialog} used with the list view dialog.
     */
    public EventSelectionAdapter dialogHelper;

    /**
     * Callback when the user selects an item from the list view.
     */
    public AdapterView.OnItemClickListener itemClickListener = null;

    public final CalendarUiTask dateChangeListener = new CalendarUiTask(this, 14);

    public final CalendarUiTask dayChangeListener = new CalendarUiTask(this, 3);

    public final ListItemClickHandler listItemListener = new ListItemClickHandler(this, 6);

    public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);

    public final ListItemClickHandler attendeeItemClickListener = new ListItemClickHandler(this, 7);

    /** Tap handler for week-number buttons in the week-selection dialog. */
    public final CalendarClickListener weekButtonListener = new CalendarClickListener(this, 2);

    public final CalendarDialogClickListener cancelListener2 = new CalendarDialogClickListener(this, 8);

    public final ItemLongClickListener refreshListener = new ItemLongClickListener(this, 1);

    public final ListItemClickHandler buttonCallback = new ListItemClickHandler(this, 4);

    public final CalendarMenuListener advanceListener = new CalendarMenuListener(this, 1);

    public final CalendarMenuListener exceptionListener = new CalendarMenuListener(this, 2);

    public final CalendarUiTask alarmClickListener = new CalendarUiTask(this, 6);

    public final CalendarUiTask dialogListener = new CalendarUiTask(this, 7);

    public final CalendarUiTask choiceListener9 = new CalendarUiTask(this, 9);

    public final CalendarUiTask choiceListener10 = new CalendarUiTask(this, 10);

    /**
     * Leaves the edit dialog: writes the edited record (and any irregular repeats or
     * template subordinates), keeps the displayed list in step and cleans up UI state.
     */
    public final void exitFromEditDialog2() {
        // When the date changed, stored records are restored and views refreshed instead of saving
        // the edit.
        if (dateChanged) {
            if (pendingAction == null) {
                Font fontID = CalendarMain.filterRecord.fontID;
                if (fontID != null) {
                    // Converts the size back from the edit size set by toEditTextSize in
                    // loadTemplate.
                    fontID.ts = CalendarUtils.fromEditTextSize(fontID.ts);
                }
                // Skipped when an action is pending.
                redisplayRecord(CalendarMain.filterRecord);
            }

            CalendarUtils.restoreRecords(appContext);

            CalendarUtils.refreshViews(appContext);
            showDialogIfAvailable(R.string.NoTemplates);
        } else {
            boolean outOfListRange = true;
            if (CalendarUtils.irregularDates != null) {
                DateType startDateTime2;
                CALrec master = CalendarUtils.copyRecord(CalendarMain.filterRecord);
                // Captured before the loop because each occurrence gets a new unique ID further
                // down. Subordinates are matched against this clone of the master's ID, not
                // against any occurrence's ID.
                UniqueIDType tempUID   = (UniqueIDType) master.uniqueID.clone();
                if (CalendarUtils.irregularDates != null) {
                    // One stand-alone record per irregular repeat date
                    for (int j = 0; j < CalendarUtils.irregularDates.length; j++) {
                        CALrec occurrence = CalendarUtils.copyRecord(master);

                        // Each irregular date becomes a stand-alone, non-repeating record linked
                        // back to the master through repeatParentUID.
                        occurrence.repeat                = null;
                        // Measured after repeat is cleared and before the start date moves, so it
                        // is the length of a single appointment.
                        long durationMillis2      = getAppointmentDuration(occurrence);

                        // startDateTime2 is the occurrence's own start object, so setDate changes
                        // the occurrence in place. The end is then rebuilt from the new start plus
                        // the duration measured before the move, so a 90-minute item stays 90
                        // minutes on every date.
                        startDateTime2          = occurrence.apptStartDateTime;
                        startDateTime2.setDate(CalendarUtils.irregularDates[j]);
                        occurrence.apptEndDateTime         = (DateType) occurrence.apptStartDateTime.clone();
                        occurrence.apptEndDateTime.addDuration(durationMillis2);

                        occurrence.repeatParentUID       = (UniqueIDType) master.uniqueID.clone();
                        occurrence.isIrregularRepeatParent  = false;
                        occurrence.parentExceptionDate = null;

                        if (occurrence.floating != null
                                && occurrence.floating.dueDate != null) {
                                // The due date moves by the same number of days as the occurrence
                                // lies from the master start, so a date 10 days later pushes the
                                // due date forward 10 days.
                                occurrence.floating.dueDate.addDays(
                                        CalendarUtils.irregularDates[j].daysSince(master.apptStartDateTime));
                        }

                        CalendarUtils.assignNewUniqueID(appContext, occurrence, false);
                        // A copied master template becomes its own template, so the subordinates
                        // created below can link to it.
                        if (occurrence.actionTags.contains("MasterTemplate")) {
                            occurrence.templateUID = (UniqueIDType) occurrence.uniqueID.clone();
                        }
                        CalendarUtils.prepareForSave(occurrence);
                        RecordStore.writeRecord(appContext, occurrence);

                        if (occurrence.actionTags.contains("MasterTemplate")) {
                            // Collect the subordinates of the master template
                            CALrec[] linked = new CALrec[0];
                            // Scans every stored record for non-deleted, non-master records whose
                            // templateUID is the original master's ID. Copies are collected so the
                            // stored subordinates are left unchanged.
                            for (int k = 0; k < CalendarUtils.recordCount; k++) {
                                CALrec candidate = CalendarUtils.getRecord(k, true);

                                if (!candidate.deleted                          &&
                                    !candidate.actionTags.contains("MasterTemplate")      &&
                                    CalendarUtils.sameUniqueID(tempUID, candidate.templateUID)) {

                                    CALrec [] CALrec_array = new CALrec[linked.length + 1];
                                    System.arraycopy(linked, 0, CALrec_array, 0, linked.length);

                                    linked          = CALrec_array;
                                    linked[linked.length - 1] = CalendarUtils.copyRecord(candidate);
                                }
                            }

                            for (int n = 0; n < linked.length; n++) {
                                // Shift each subordinate by the distance of this occurrence from the master
                                int SBDiff2 = occurrence.apptStartDateTime.daysSince(master.apptStartDateTime);
                                CALrec subordinate = CalendarUtils.copyRecord(linked[n]);

                                subordinate.apptStartDateTime.addDays(SBDiff2);
                                subordinate.apptEndDateTime.addDays(SBDiff2);

                                // Each subordinate needs its own new ID, and it is relinked to
                                // this occurrence rather than to the original master.
                                CalendarUtils.assignNewUniqueID(appContext, subordinate, true);
                                subordinate.templateUID = (UniqueIDType) occurrence.uniqueID.clone();
                                if (subordinate.floating != null
                                        && subordinate.floating.dueDate != null) {
                                        subordinate.floating.dueDate.addDays(SBDiff2);
                                }

                                if (subordinate.repeat != null
                                        && subordinate.repeat.repeatEndDate != null) {
                                            subordinate.repeat.repeatEndDate.addDays(SBDiff2);
                                }

                                CalendarUtils.prepareForSave(subordinate);
                                RecordStore.writeRecord(appContext, subordinate);
                            }
                        }
                    }
                    // The master is fetched again from the store. filterRecord then points at the
                    // stored instance for the remaining steps.
                    int recordIndex = CalendarUtils.indexOfUniqueID(master.uniqueID);

                    CALrec stored = CalendarUtils.getRecord(recordIndex, true);
                    CalendarMain.filterRecord = stored;
                    // The parent flag is set and written only once, so a master that is already
                    // flagged is not rewritten.
                    if (!stored.isIrregularRepeatParent) {
                        stored.isIrregularRepeatParent = true;
                        CalendarUtils.updateRecord(appContext, recordIndex, master, true, true);
                    }
                }
                // Cleared so the same dates are not expanded into records again on the next exit.
                CalendarUtils.irregularDates = null;
            }

            // Drop exception dates that lie outside the repeat range
            if (CalendarMain.filterRecord.repeat != null && CalendarMain.filterRecord.repeat.exceptionCount > 0) {
                DateType[] inRangeList = new DateType[0];
                DateType[] exceptionWithinRange;

                // An exception is kept only if it is on or after the start and no later than the
                // repeat end; with no end date it is unbounded above. For example, with start day
                // 1 and end day 30, exceptions on days 0, 10 and 40 leave only day 10.
                for (int j = 0; j < CalendarMain.filterRecord.repeat.exceptionCount; j++) {
                    if (CalendarMain.filterRecord.repeat.exceptionList[j].compare(CalendarMain.filterRecord.apptStartDateTime)
                            >= 0                                                    &&
                        (CalendarMain.filterRecord.repeat.repeatEndDate == null
                            || CalendarMain.filterRecord.repeat.exceptionList[j].compare(CalendarMain.filterRecord.repeat.repeatEndDate) <= 0)) {

                        exceptionWithinRange = new DateType[inRangeList.length + 1];
                        System.arraycopy(inRangeList, 0, exceptionWithinRange, 0, inRangeList.length);
                        exceptionWithinRange[exceptionWithinRange.length - 1] = CalendarMain.filterRecord.repeat.exceptionList[j];

                        inRangeList = exceptionWithinRange;
                    }
                }

                // Rewritten only when something was dropped. When nothing remains, the list
                // becomes null with a count of 0.
                if (inRangeList.length < CalendarMain.filterRecord.repeat.exceptionList.length) {
                    if (inRangeList.length == 0) {
                            CalendarMain.filterRecord.repeat.exceptionList = null;
                    } else {
                        CalendarMain.filterRecord.repeat.exceptionList = inRangeList;
                    }
                    CalendarMain.filterRecord.repeat.exceptionCount =  inRangeList.length;
                }
            }

            // Keep the displayed list in step with the edited record
            if (!(cachedList == null)
                && !CalendarUtils.isLargeScreen) {

                if (currentRecord == null
                    || !currentRecord.deleted
                    || !CalendarMain.filterRecord.deleted) {

                    // Database IDs below 4 always count as shown. Higher IDs count only when the
                    // database is known and flagged as shown.
                    if (CalendarMain.filterRecord.databaseID < 4
                        || RecordStore.indexOfDatabase(CalendarMain.filterRecord.databaseID) >= 0
                        && RecordStore.databaseShown[RecordStore.indexOfDatabase(CalendarMain.filterRecord.databaseID)]) {

                        // A record with neither a description nor a note is marked deleted, and
                        // outOfListRange stays true so it leaves the list.
                        if (CalendarMain.filterRecord.description.length() == 0
                            && CalendarMain.filterRecord.note.length() == 0) {
                            CalendarMain.filterRecord.deleted = Boolean.TRUE;
                        } else if (defaultStartDate != null) {
                            if (CalendarMain.filterRecord.repeat == null) {
                                DateType harnessNow = DateType.now();
                                CalendarMain.filterRecord.adjustedApptStartDateTime = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
                                CalendarMain.filterRecord.adjustedApptEndDateTime   = (DateType) CalendarMain.filterRecord.apptEndDateTime.clone();

                                // A floating item with status 0 whose start is already past is
                                // shown on today's date. Only the adjusted copies move; the stored
                                // start and end are untouched.
                                if (CalendarMain.filterRecord.floating != null
                                        && CalendarMain.filterRecord.status == 0
                                        && CalendarMain.filterRecord.apptStartDateTime.compare(harnessNow) < 0) {
                                    CalendarMain.filterRecord.adjustedApptStartDateTime.setDate(harnessNow);
                                    CalendarMain.filterRecord.adjustedApptEndDateTime.setDate(harnessNow);
                                }

                                CalendarMain.filterRecord.adjustedApptStartDateTime = DateType.toLocalTime(appContext, CalendarMain.filterRecord.adjustedApptStartDateTime);
                                CalendarMain.filterRecord.adjustedApptEndDateTime   = DateType.toLocalTime(appContext, CalendarMain.filterRecord.adjustedApptEndDateTime);

                                // The record stays listed only when the list date lies between its
                                // local adjusted start and end. The locale ID must also match the
                                // record as it was before the edit.
                                if ((currentRecord == null
                                        || !currentRecord.deleted
                                        || !CalendarMain.filterRecord.deleted)
                                    && CalendarMain.filterRecord.adjustedApptStartDateTime.compare(defaultStartDate) <= 0
                                    && CalendarMain.filterRecord.adjustedApptEndDateTime.compare(defaultStartDate) >= 0
                                    && (currentRecord == null
                                        || currentRecord.apptStartDateTime.localeID == CalendarMain.filterRecord.apptStartDateTime.localeID)) {
                                    outOfListRange = false;
                                }
                            } else {
                                DateType clone = (DateType) defaultStartDate.clone();

                                // Only the occurrence that starts span-days before the list date
                                // is tested. With a two-day span and a list date of day 10, the
                                // occurrence on day 8 is checked.
                                int hhIndex = CalendarMain.filterRecord.apptEndDateTime.daysSince(CalendarMain.filterRecord.apptStartDateTime);
                                clone.addDays(-hhIndex);                    // Get earlier end-date
                                if (CalendarUtils.occursOn(CalendarMain.filterRecord, clone)
                                        && DateType.toLocalTime(appContext, clone).compare(defaultStartDate) <= 0) {
                                    clone.addDays(hhIndex);             // Get later end date
                                    if (DateType.toLocalTime(appContext, clone).compare(defaultStartDate) >= 0) {
                                        outOfListRange = false;
                                    }
                                }
                            }
                        } else {
                            // Without a list date, a shown record always stays in the list.
                            outOfListRange = false;
                        }
                    }
                }

                // A record that left the range is removed. A new record that entered the range is
                // inserted. A record that stayed is removed and reinserted from its old index so
                // the list stays sorted, except when use24HourClock is 7 or 8.
                if (outOfListRange && currentRecord != null) {
                    int recordIndex = indexOfRecord(currentRecord);

                    if (recordIndex >= 0) {
                        cachedList.remove(recordIndex);
                    }
                } else if (!outOfListRange && currentRecord == null) {
                    if (cachedList != null) {
                        insertRecordSorted(0);
                    }
                } else if (currentRecord != null
                       && use24HourClock != 8
                       && use24HourClock != 7) {

                    int recordIndex = indexOfRecord(currentRecord);
                    if (recordIndex >= 0) {
                        cachedList.remove(recordIndex);
                        insertRecordSorted(recordIndex);
                    }
                }
            }

            // The record as listed before the edit is written back when it is marked deleted. A
            // non-zero result is shown with the database name and code.
            if (currentRecord != null && currentRecord.deleted) {
                int result = RecordStore.writeRecord(appContext, currentRecord);
                if (result != 0) {
                    DialogHelper.showMessage(R.drawable.redx, appContext,
                            resources.getString(R.string.RecordNotWritten),
                            RecordStore.databaseName(currentRecord.databaseID) + "(" + result + ")");
                }
            }

            // Nothing is written when the record is unchanged, or when it is new but has neither a
            // description nor a note. Only the UI is tidied in that case.
            if (!CalendarMain.filterRecord.dirtyFlag && (!CalendarMain.filterRecord.isNewRecord
                    || CalendarMain.filterRecord.description.length() <= 0
                        && CalendarMain.filterRecord.note.length() <= 0)) {
                if (cachedList != null) {
                    switchingMode = false;
                    if (CalendarUtils.isLargeScreen) {
                        openFilter();
                    } else if (use24HourClock != 14
                            && AppSettings.getBoolean(AppSettings.closeSelectionAfterEdit)) {
                        if (eventSelectionDialog != null) {
                            eventSelectionDialog.dismiss();
                            eventSelectionDialog = null;
                            use24HourClock = 0;
                            logTrace(appContext, Boolean.FALSE, "exitFromEditDialog()-event Selection Dialog dismissed");
                        }
                    } else {
                        handleListCallback();
                    }
                }
            } else {
                if (currentRecord != null) {
                    // The pre-edit state is kept before the write replaces the stored record.
                    CalendarUtils.recordBeforeEdit = CalendarUtils.copyRecord(currentRecord);
                }
                int r = RecordStore.writeRecord(appContext, CalendarMain.filterRecord);
                // The new-record and dirty flags are cleared only after a successful write, which
                // returns 0; on failure they stay set.
                if (r == 0) {
                    CalendarMain.filterRecord.isNewRecord = false;
                    CalendarMain.filterRecord.dirtyFlag = false;

                    // Without a cached list, as when opened from insertFromTemplate, the views are
                    // refreshed instead.
                    if (cachedList != null) {
                        handleListCallback();
                    } else {
                        refreshAfterEdit(false);
                    }
                } else {
                    DialogHelper.showMessage(R.drawable.redx, appContext, resources.getString(R.string.SystemProblem),
                        resources.getString(R.string.RecordNotWritten) + " "
                            + RecordStore.databaseName(CalendarMain.filterRecord.databaseID)
                            + " ("
                            + resources.getString(R.string.ResultCode)
                            + " " + r
                            + ")");
                }

                // A record saved into a database that is not shown is removed from memory after
                // the write.
                if (CalendarMain.filterRecord.databaseID >= 4
                        && (RecordStore.indexOfDatabase(CalendarMain.filterRecord.databaseID) < 0
                            || !RecordStore.databaseShown[RecordStore.indexOfDatabase(CalendarMain.filterRecord.databaseID)])) {

                    int recordIndex = CalendarUtils.indexOfUniqueID(CalendarMain.filterRecord.uniqueID);
                    if (recordIndex >= 0) {
                        CalendarUtils.removeRecord(recordIndex, CalendarMain.filterRecord, appContext);
                    }
                }
            }
        }

        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;

            // Drops the Activity's cached dialog 5, so the next showDialog(5) builds it afresh.
            removeDialog(5);
        }
        // Runs only when the master template came in through loadTemplate, which sets
        // originalRecord. Clearing originalRecord below keeps it from running twice.
        if (CalendarMain.filterRecord.actionTags.contains("MasterTemplate")
                && originalRecord != null
                && CalendarUtils.optionEnabled(appContext, "Insert Templates after Edit of Master", false)) {
            if (CalendarUtils.subordinatesDisabled) {
                showToastMessage(resources.getString(R.string.SubordinatesNotIncluded));
            } else {
                // Subordinates are inserted relative to the master's edited start date.
                defaultStartDate = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
                applyMasterTemplate();
            }
            originalRecord = null;
        }

        CalendarUtils.logDebug(appContext, "About to call scheduleNextAlarm( false, false) just after dismissing Edit Dialog");

        // Alarms are rescheduled on every exit, whichever branch ran.
        AlarmActivity.scheduleNextAlarm(appContext, false, false);

        dateChanged = false;

        // Old selection indexes no longer line up once the list length changes, so every flag is
        // cleared. pendingRecords is checked before cachedList.
        if (pendingRecords != null
                && selectedFlags != null
                && pendingRecords.size() != selectedFlags.length) {
            // pendingRecords changed whilst editing, could be smaller or larger
            selectedFlags = new boolean[pendingRecords.size()];         // All false
            Arrays.fill(selectedFlags, false);
        } else if (cachedList != null
                && selectedFlags != null
                && cachedList.size() != selectedFlags.length) {
            // cachedList changed whilst editing, could be smaller or larger
            selectedFlags = new boolean[cachedList.size()];             // All false
            Arrays.fill(selectedFlags, false);
        }
        if (CalendarUtils.isLargeScreen) {
            openFilter();
        } else {
            dismissPendingDialog();
        }
        logTrace(appContext, Boolean.FALSE, "exitFromEditDialog() - leaving Edit Dialog");
    }

    public final void showWeekDialog() {
        weekDialog = new Dialog(appContext);
        weekDialog.setContentView(R.layout.weeknumber);
        weekDialog.setTitle(R.string.WeekDialogTitle);

        Window window = weekDialog.getWindow();
        if (window == null) bailIfMemoryGone2("weekDialog.getWindow() returned null", null);

        WindowManager.LayoutParams lp = window.getAttributes();

        // Makes the week dialog span the full width of the window.
        lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;

        weekDialog.getWindow().setAttributes(lp);

        // set up button-touch callbacks; each button is tagged with its 1-based position

        Button b;
        for (int col = 0; col < weekButtonIds.length; col++) {
            b = (Button) weekDialog.findViewById(weekButtonIds[col]);
            b.setOnClickListener(weekButtonListener);
            b.setTag(col + 1);
        }

        b = (Button) weekDialog.findViewById(R.id.WeekCancel);
        b.setOnClickListener(new CalendarClickListener(this, 1));

        com.cloudrail.si.services.a_2.i(this, 13, weekDialog);
        currentDialog = weekDialog;
    }

    /**
     * Saves the edited template record as a new record, or opens the Edit Dialog for it
     * when the record asks for editing first.
     */
    public final void insertFromTemplate() {
        // A null currentRecord marks the record as new. exitFromEditDialog2 then inserts it
        // instead of replacing it and skips the deleted-record write-back.
        currentRecord = null;
        // Gives the copy a new ID so saving does not overwrite the template itself.
        CalendarUtils.assignNewUniqueID(appContext, CalendarMain.filterRecord, true);
        if (CalendarMain.filterRecord.actionTags.contains("MasterTemplate")) {
            // A master template copy refers to itself as template, as in exitFromEditDialog2.
            CalendarMain.filterRecord.templateUID = (UniqueIDType) CalendarMain.filterRecord.uniqueID.clone();
        }
        if (!CalendarMain.filterRecord.actionTags.contains("SkipEdit")
                && CalendarUtils.optionEnabled(appContext, "Edit of Master Template invokes Edit Dialog", false)) {
            editingTemplate = true;
            // Cleared so exitFromEditDialog2 skips list maintenance and refreshes via
            // refreshAfterEdit.
            cachedList = null;
            showDialog(5);
        } else {
            CalendarUtils.prepareForSave(CalendarMain.filterRecord);
            RecordStore.writeRecord(appContext, CalendarMain.filterRecord);
            // Without the edit dialog the record is saved and listed at once, and any master
            // template subordinates follow.
            insertRecordSorted(0);
            if (CalendarMain.filterRecord.actionTags.contains("MasterTemplate")) {
                if (CalendarUtils.subordinatesDisabled) {
                    showToastMessage(resources.getString(R.string.SubordinatesNotIncluded));
                } else {
                    applyMasterTemplate();
                }
            }
            originalRecord = null;
            CalendarUtils.notifyRecordsChanged(appContext);
            dismissPendingDialog();
        }
    }

    public final void showNextAlarm() {
        AlarmActivity.buildAlarmList();
        // Alarm list display always runs in small-screen mode.
        CalendarUtils.isLargeScreen = false;
        switchingMode = false;
        // cachedList must be non-null here.
        if (cachedList.isEmpty()) {
            DialogHelper.showNotice(appContext, resources.getString(R.string.NoAlarmsFound),
                R.drawable.infoicon);
        } else {
            defaultStartDate = null;
            // The alarm list is shown in mode 2, with no selection and scrolled to the top.
            use24HourClock = 2;
            selectedIndex = -1;
            listPosition = 0;

            if (eventSelectionDialog != null) {
                eventSelectionDialog.dismiss();
                eventSelectionDialog = null;
            }

            showDialog(7);
            Long nextAlarmTime  = AppSettings.parseLong(AppSettings.getString(AppSettings.nextAlarm));

            String[] alarmMsg = new String[1];
            long q = AlarmActivity.computeNextAlarm(appContext, alarmMsg);

            // The toast appears only when the stored next alarm matches the freshly computed one.
            // The stored value is divided by 1000 because fromSeconds takes seconds.
            if (nextAlarmTime.longValue() == q) {
                displayToast2(appContext, resources.getString(R.string.NextFloatingAlarm)
                    + DateType.fromSeconds(appContext, nextAlarmTime / 1000L)
                            .format(false),
                        -1);
            }
        }
    }

    public final void dismissTemplateDialog() {
        if (timeDialog != null) {
            timeDialog.dismiss();
            timeDialog = null;
        }
        // Dialog 6 is discarded only when the setting asks for it, so that it is rebuilt on its
        // next showing.
        if (AppSettings.getBoolean(AppSettings.recreateTemplateDialog)) {
            removeDialog(6);
        }
    }

    /**
     * Loads the selected template record for editing, or reports that no valid
     * template was found.
     */
    public final void loadTemplate(CALrec linkedCALrec, final int taskKey) {
        if (linkedCALrec == null) {
            String[] templateNames = AppSettings.splitList(AppSettings.getString(AppSettings.templateList));
            // The template name is appended only when taskKey is a valid index into the configured
            // template list.
            DialogHelper.showMessage(R.drawable.warningicon, appContext,
                 resources.getString(R.string.NoValidTemplate) + ": <T"
                 + taskKey + ">"
                 ,  templateNames != null
                         && taskKey >= 0
                         && taskKey < templateNames.length
                  ? resources.getString(R.string.NoValidTemplate2) + templateNames[taskKey] : "");
            return;
        }

        // Two copies are kept: originalRecord stays as loaded, and filterRecord is the one edited.
        originalRecord = CalendarUtils.copyRecord(linkedCALrec);
        CalendarMain.filterRecord = CalendarUtils.copyRecord(linkedCALrec);

        Font fontID = CalendarMain.filterRecord.fontID;
        if (fontID != null) {
            fontID.ts = CalendarUtils.toEditTextSize(fontID.ts);
        }

        // A template without a start gets the default start, and its end is the start plus the
        // default duration.
        if (CalendarMain.filterRecord.apptStartDateTime == null) {
            CalendarMain.filterRecord.apptStartDateTime         = DateType.defaultStart();
            CalendarMain.filterRecord.apptEndDateTime           = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
            CalendarMain.filterRecord.apptEndDateTime.addDuration(AppSettings.getLong(AppSettings.defaultDuration));
        }

        // Database IDs of 4 and above are resolved again before editing.
        if (CalendarMain.filterRecord.databaseID >= 4) {
            CalendarMain.filterRecord.databaseID = CalendarUtils.resolveDatabaseID(CalendarMain.filterRecord);
        }
        // anchorDate is a copy, so edits to the start leave it unchanged.
        anchorDate = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();

        if (CalendarMain.filterRecord.actionTags.contains("MasterTemplate")) {
            masterStartDate = (DateType) anchorDate.clone();
        }
        if (CalendarMain.filterRecord.actionTags.contains("ScheduleIn:")) {
                DateType localDefaultStartDate;
                String saveAlarmText = CalendarUtils.getActionTagValue(CalendarMain.filterRecord, "ScheduleIn:");

                // The word today is compared in the current language. The start becomes now with
                // seconds zeroed, and the template's timed flag is kept.
                if (saveAlarmText.equalsIgnoreCase(resources.getString(R.string.today))) {
                    boolean preserveATL = CalendarMain.filterRecord.apptStartDateTime.timed;
                    localDefaultStartDate = DateType.currentTime();
                    localDefaultStartDate.second = 0;
                    localDefaultStartDate.timed = preserveATL;
                } else {
                    Integer delayInt = DateType.parseDuration(saveAlarmText);
                    if (delayInt == null) {
                        // Ask the user for the delay
                        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                        EditText durationET = new EditText(appContext);
                        builder.setView(durationET);
                        builder.setMessage(resources.getString(R.string.duration_comment));
                        builder.setTitle(resources.getString(R.string.ReminderIn));
                        builder.setPositiveButton(resources.getString(R.string.OK),
                            new DialogClickHandler2(this, durationET, 11));
                        builder.setNegativeButton(resources.getString(R.string.Cancel),
                            new DialogClickHandler(this, 23));
                        showInputDialog(builder, durationET);
                        // Returns before loadAppointmentForEdit; the duration dialog's handlers
                        // take over from here.
                        return;
                    }
                    // For example, 3725 becomes 3720.
                    Integer ss = delayInt - (delayInt % 60);                // Whole minutes only
                    localDefaultStartDate = DateType.now();
                    localDefaultStartDate.addDuration(ss.intValue());
                }
                // The scheduled start uses the default locale ID, whatever the template held.
                localDefaultStartDate.localeID = DateType.defaultLocaleID;
                defaultStartDate = localDefaultStartDate;
        }
        loadAppointmentForEdit();
    }
}

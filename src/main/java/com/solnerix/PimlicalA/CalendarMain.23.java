package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.ContactEntry;
import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.Filter;
import BraviVan.HitRect;
import BraviVan.StringHelpers;
import BraviVan.UniqueIDType;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.q2;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarCheckedListener;
import app.listeners.CalendarDialogClickListener;
import app.listeners.CalendarMainClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarUtils;
import app.listeners.ItemLongClickListener;
import app.listeners.RecordStore;
import app.listeners.SpinnerSelectionListener;

/**
 * Main calendar activity. Dialogs, the selected date and the records being edited are kept in
 * static fields shared across its methods and listeners.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
    public static boolean[] optionFlags;
    public static Integer pendingValue;
    public static boolean busy;
    public static int selectedIndex;
    public static Resources resources;
    public static long startTime;
    public static Context appContext;
    public static String pendingText;
    public static String groupToFind;
    public static UniqueIDType linkType;
    public static boolean paused;
    public static String memoUidToFind;
    public static String contactIdToFind;
    public static boolean restarting;
    public static int savedCount;
    public static Dialog currentDialog;
    public static String[] itemLabels;
    public static long timestamp;
    public static String[] itemValues;
    public static String statusText;
    public static Dialog secondaryDialog;
    public static ArrayList selectedRecords;
    public static Dialog eventSelectionDialog;
    public static Dialog repeatDialog;
    public static Dialog repeatExceptionDialog;
    public static int lastKeyAction;
    public static Dialog extraDialog;
    public static File dataFile;
    public static CALrec currentRecord;
    public static long savedTime;
    public static Dialog optionsDialog;
    public static Dialog infoDialog;
    public static CALrec originalRecord;
    public static DateType selectedDate2 = null;
    public static DateType lastDate = null;
    public static int displayMode = 0;
    public static int selectionCallback = 0;
    public static boolean suppressSelectionDialog = false;
    public static boolean multiSelect = false;
    public static int savedPosition = 0;
    public static int savedOffset = 0;
    public static String lastSearchText = "";
    public static boolean firstStart = true;
    public static boolean firstDraw = true;
    public static boolean firstLayout = true;
    public static String statusMessage = "";
    public static DateType pendingDate = null;
    public static boolean layoutChanged = false;
    public static String noteText = "";
    public static CalendarMain instance = null;
    public static Handler handler = null;
    public static boolean resumed = false;
    public static final String[] STATUS_CODES = {"N", "C", "X", "D", "A"};
    public static AlertDialog alertDialog = null;
    public static Filter selectedFilter = null;
    public static DateType masterStartDate = null;
    public static final HitRect[] hitRects;
    public static float scrollOffset;
    public static int statusBarHeight;

    public final CalendarUiTask choiceListener1 = new CalendarUiTask(this, 1);

    public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);

    public final CalendarUiTask syncListener = new CalendarUiTask(this, 4);

    public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);

    public final CalendarUiTask alarmClickListener = new CalendarUiTask(this, 6);

    public final CalendarUiTask choiceListener10 = new CalendarUiTask(this, 10);

    /**
     * Builds the repeat dialog and makes it currentDialog.
     */
    public final void createRepeatDialog() {
        repeatDialog = new Dialog(appContext);
        // The window feature must be requested before setContentView, and
        // setFeatureDrawableResource only applies to a requested feature.
        repeatDialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        repeatDialog.setContentView(R.layout.repeat);
        repeatDialog.setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.repeaticon);
        repeatDialog.setTitle(R.string.RepeatDialogTitle);
        Window repeatDialogWindow = repeatDialog.getWindow();
        if (repeatDialogWindow == null) {
            bailIfMemoryGone2("repeatDialog.getWindow() returned null", null);
        }
        // The changed attributes are written back with setAttributes so the full width takes
        // effect.
        WindowManager.LayoutParams lp = repeatDialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        repeatDialog.getWindow().setAttributes(lp);
        Spinner repeatTypesSpinner = (Spinner) repeatDialog.findViewById(R.id.RepeatTypes);
        repeatTypesSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));
        Button onDayButton = (Button) repeatDialog.findViewById(R.id.onDaysButton);
        com.cloudrail.si.services.a_2.x(this, 8, onDayButton);
        Button dayOffset = (Button) repeatDialog.findViewById(R.id.DayOffsetValue);
        com.cloudrail.si.services.a_2.x(this, 9, dayOffset);
        Button setExceptions = (Button) repeatDialog.findViewById(R.id.SetExceptionsDateRange);
        com.cloudrail.si.services.a_2.x(this, 10, setExceptions);
        Button insertExceptions = (Button) repeatDialog.findViewById(R.id.InsertExceptions);
        com.cloudrail.si.services.a_2.x(this, 11, insertExceptions);
        Button repeatOK = (Button) repeatDialog.findViewById(R.id.RepeatOK);
        com.cloudrail.si.services.a_2.x(this, 12, repeatOK);
        Button cancelButton = (Button) repeatDialog.findViewById(R.id.RepeatCancel);
        com.cloudrail.si.services.a_2.x(this, 14, cancelButton);
        ImageButton removeRepeatButton = (ImageButton) repeatDialog.findViewById(R.id.RemoveRepeatAndExit);
        // With the preference off the remove button gets no click listener and does nothing.
        if (CalendarUtils.checkPrefEnabled(appContext, "Red [X] button in Repeat Dialog", false)) {
            removeRepeatButton.setOnClickListener(new CalendarMainClickListener(this, 15));
        }
        ((CheckBox) repeatDialog.findViewById(R.id.RepeatShowNextOnly)).setOnCheckedChangeListener(new CalendarCheckedListener(this, 5));
        ((CheckBox) repeatDialog.findViewById(R.id.RescheduleFromCheckoff)).setOnCheckedChangeListener(new CalendarCheckedListener(this, 6));
        Button repeatExceptionsButton = (Button) repeatDialog.findViewById(R.id.RepeatExceptions);
        com.cloudrail.si.services.a_2.x(this, 16, repeatExceptionsButton);
        ((TextView) repeatDialog.findViewById(R.id.RepeatEvery)).addTextChangedListener(new q2(this, 1));
        Button selectDailyButton = (Button) repeatDialog.findViewById(R.id.SelectDailyButton);
        com.cloudrail.si.services.a_2.x(this, 17, selectDailyButton);
        Button selectWeeklyButton = (Button) repeatDialog.findViewById(R.id.SelectWeeklyButton);
        com.cloudrail.si.services.a_2.x(this, 18, selectWeeklyButton);
        Button selectMonthlyByDayButton = (Button) repeatDialog.findViewById(R.id.SelectMonthByDayButton);
        com.cloudrail.si.services.a_2.x(this, 19, selectMonthlyByDayButton);
        Button selectMonthlyByLastDayButton = (Button) repeatDialog.findViewById(R.id.SelectMonthByLastDayButton);
        com.cloudrail.si.services.a_2.x(this, 20, selectMonthlyByLastDayButton);
        Button selectMonthlyByDateButton = (Button) repeatDialog.findViewById(R.id.SelectMonthByDateButton);
        com.cloudrail.si.services.a_2.x(this, 22, selectMonthlyByDateButton);
        Button selectYearlyByDayButton = (Button) repeatDialog.findViewById(R.id.SelectYearByDayButton);
        com.cloudrail.si.services.a_2.x(this, 23, selectYearlyByDayButton);
        Button selectYearlyByLastDayButton = (Button) repeatDialog.findViewById(R.id.SelectYearByLastDayButton);
        com.cloudrail.si.services.a_2.x(this, 24, selectYearlyByLastDayButton);
        Button selectYearlyByDateButton = (Button) repeatDialog.findViewById(R.id.SelectYearByDateButton);
        com.cloudrail.si.services.a_2.x(this, 25, selectYearlyByDateButton);
        Button irregularButton = (Button) repeatDialog.findViewById(R.id.IrregularButton);
        com.cloudrail.si.services.a_2.x(this, 26, irregularButton);
        ((TextView) repeatDialog.findViewById(R.id.LinkToHelpFile)).setOnClickListener(new CalendarMainClickListener(this, 27));
        com.cloudrail.si.services.a_2.i(this, 19, repeatDialog);
        currentDialog = repeatDialog;
    }

    /**
     * Recomputes the date to show after an edit and, when reverseSearch is set, reopens the event
     * list. The date work runs only when the filterOnOpen setting is on.
     */
    public final void refreshAfterEdit(boolean reverseSearch) {
        DateType refreshDate = DateType.createNow();
        if (AppSettings.isSettingOn(AppSettings.filterOnOpen)) {
            lastDate = DateType.copyOf(selectedDate2);
            CALrec rec = currentRecord;
            if (rec.repeat != null) {
                // A repeating record is shown at the first occurrence advanceRepeat finds from the
                // filter start; if none is found, the current selectedDate2 is kept.
                refreshDate = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                if (!CalendarUtils.advanceRepeat(currentRecord, refreshDate)) {
                    refreshDate = (DateType) selectedDate2.clone();
                }
            } else if ((rec.floating == null) || (rec.status != 0) || (rec.apptStartDateTime.compareWith(refreshDate) >= 0)) {
                refreshDate = (DateType) currentRecord.apptStartDateTime.clone();
            }
            if (selectedDate2 != null) {
                // The filter window moves only when the new date falls outside its start and end;
                // a date inside it leaves the view where it is.
                if ((refreshDate.compareWith(CalendarUtils.activeFilter.startDateFilter) < 0)
                        || (refreshDate.compareWith(CalendarUtils.activeFilter.endDateFilter) > 0)) {
                    selectedDate2 = refreshDate;
                    CalendarUtils.activeFilter.startDateFilter = (DateType) refreshDate.clone();
                    CalendarUtils.alignFilterStart(CalendarUtils.activeFilter);
                    scrollOffset = 0.0f;
                    CalendarUtils.alarmMinutes = null;
                    // count is raised only for the setupCanvas call and lowered right after, so
                    // its value is unchanged once the repaint ends.
                    CalendarUtils.count++;
                    PaintScreen.setupCanvas(true);
                    CalendarUtils.count--;
                    dismissPendingDialog();
                }
            }
            if (reverseSearch) {
                CalendarUtils.alarmMinutes = null;
                CalendarUtils.count++;
                PaintScreen.setupCanvas(true);
                CalendarUtils.count--;
                dismissPendingDialog();
                // The list is rebuilt after the repaint so it reflects the moved filter.
                buildSelectionArray2();
            }
            // Clears the highlighted list entry; positions from the old list no longer apply.
            lastKeyAction = -1;
        }
        // Runs whether or not filterOnOpen is on.
        if (reverseSearch) {
            if (!suppressSelectionDialog) {
                showDialog(7);
            }
        }
    }

    /**
     * Acts on the list that selectionCallback names, usually by reopening dialog 7. An unknown
     * value is logged and reset to 0.
     */
    public final void handleListCallback() {
        UniqueIDType index = null;
        switch (selectionCallback) {
            case 0:
                selectedRecords.size();
                break;
            case 1:
                if (!canAdvance()) {
                    break;
                }
                CalendarUtils.listNeedsRefresh = false;
                suppressSelectionDialog = false;
                showDialog(7);
                break;
            case 2:
                // Remembers the highlighted record by unique ID, not by position, because
                // loadAlarmList rebuilds selectedRecords and positions may change. Negative or
                // stale positions count as no selection.
                if ((lastKeyAction < 0) || (lastKeyAction >= selectedRecords.size())) {
                    index = null;
                } else {
                    index = (UniqueIDType) ((CALrec) selectedRecords.get(lastKeyAction)).uniqueID.clone();
                }
                lastKeyAction = -1;
                CalendarUtils.listNeedsRefresh = false;
                suppressSelectionDialog = false;
                AlarmActivity.loadAlarmList();
                // An empty alarm list shows a notice instead of an empty dialog.
                if (selectedRecords.isEmpty()) {
                    DialogHelper.showInfo(appContext, resources.getString(R.string.NoAlarmsFound), R.drawable.infoicon);
                    break;
                }
                // If the remembered ID is no longer in the list, lastKeyAction stays -1.
                if (index != null) {
                    for (int i = 0; i < selectedRecords.size(); i++) {
                        if (CalendarUtils.sameUniqueId(index, ((CALrec) selectedRecords.get(i)).uniqueID)) {
                            lastKeyAction = i;
                            break;
                        }
                    }
                }
                showDialog(7);
                break;
            case 3:
                searchByGroup(groupToFind);
                break;
            case 4:
                CalendarUtils.listNeedsRefresh = false;
                suppressSelectionDialog = false;
                showDialog(7);
                break;
            case 5:
                CalendarUtils.showRepeatInstances();
                break;
            case 6:
                CalendarUtils.notifyDeletedRecords();
                break;
            case 7:
                searchByLinkText(memoUidToFind);
                break;
            case 8:
                searchByLink(appContext, contactIdToFind);
                break;
            case 9:
                applyFilter(selectedFilter, -1);
                CalendarUtils.listNeedsRefresh = false;
                suppressSelectionDialog = false;
                showDialog(7);
                break;
            case 10:
                openFilter();
                break;
            case 11:
                if (!CalendarUtils.loadModifiedRecords()) {
                    break;
                }
                CalendarUtils.listNeedsRefresh = false;
                suppressSelectionDialog = false;
                showDialog(7);
                break;
            case 12:
                // Nothing is done while multiSelect is on.
                if (!multiSelect) {
                    refreshAfterEdit(true);
                    // With closeAfterEdit off, the list is reopened; with it on, the list dialog
                    // is dismissed and the callback cleared.
                    if (!AppSettings.isSettingOn(AppSettings.closeAfterEdit)) {
                        showDialog(7);
                        break;
                    }
                    if (eventSelectionDialog != null) {
                        eventSelectionDialog.dismiss();
                        eventSelectionDialog = null;
                        selectionCallback = 0;
                    }
                }
                break;
            case 13:
                showLinkedItems(linkType);
                break;
            case 14:
                editSelectedEvents(false);
                break;
            default:
                CalendarUtils.logWithUpdateTriggers(appContext, "exitFromEditDialog(): Undefined Event Selection List Callback: " + selectionCallback);
                selectionCallback = 0;
                break;
        }
    }

    /**
     * Shows or hides the status bar from the showStatusBar setting and applies font, size and
     * color to its eight views.
     */
    public final void updateStatusBar() {
        // instance must be set before findViewById is called on it.
        ensureInitialized();
        LinearLayout bar = (LinearLayout) instance.findViewById(R.id.MainStatusBar);
        if (bar == null) {
            return;
        }
        if (AppSettings.isSettingOn(AppSettings.showStatusBar)) {
            bar.setVisibility(View.VISIBLE);
            Font font = AppSettings.loadFont(AppSettings.resolveFontName(AppSettings.statusFontKey));
            // Height is 0 before the bar is laid out; the last known height is kept then instead
            // of being overwritten.
            if (bar.getHeight() > 0) {
                statusBarHeight = bar.getHeight();
                CalendarUtils.savedObjects[16] = statusBarHeight;
            }
            bindCommandButton(font, R.id.StatusBarView0, AppSettings.statusItemSize0, AppSettings.statusItemColor0);
            bindCommandButton(font, R.id.StatusBarView1, AppSettings.statusItemSize1, AppSettings.statusItemColor1);
            bindCommandButton(font, R.id.StatusBarView2, AppSettings.statusItemSize2, AppSettings.statusItemColor2);
            bindCommandButton(font, R.id.StatusBarView3, AppSettings.statusItemSize3, AppSettings.statusItemColor3);
            bindCommandButton(font, R.id.StatusBarView4, AppSettings.statusItemSize4, AppSettings.statusItemColor4);
            bindCommandButton(font, R.id.StatusBarView5, AppSettings.statusItemSize5, AppSettings.statusItemColor5);
            bindCommandButton(font, R.id.StatusBarView6, AppSettings.statusItemSize6, AppSettings.statusItemColor6);
            bindCommandButton(font, R.id.StatusBarView7, AppSettings.statusItemSize7, AppSettings.statusItemColor7);
        } else {
            // A hidden bar takes no space, so its height counts as 0.
            bar.setVisibility(View.GONE);
            statusBarHeight = 0;
        }
    }

    /**
     * Builds the dialog asking whether an edit applies to all occurrences, just this one or this
     * and future ones, plus cancel; it becomes currentDialog.
     */
    public final void createRepeatExceptionDialog() {
        repeatExceptionDialog = new Dialog(appContext);
        repeatExceptionDialog.setContentView(R.layout.repeatexception);
        Button repeatAllButton = (Button) repeatExceptionDialog.findViewById(R.id.RepeatAllOccurrences);
        repeatAllButton.setOnClickListener(new CalendarDialogClickListener(this, 11));
        Button justOneButton = (Button) repeatExceptionDialog.findViewById(R.id.RepeatJustThis);
        justOneButton.setOnClickListener(new CalendarDialogClickListener(this, 12));
        Button thisAndFutureButton = (Button) repeatExceptionDialog.findViewById(R.id.RepeatThisAndFuture);
        thisAndFutureButton.setOnClickListener(new CalendarDialogClickListener(this, 13));
        Button repeatExceptionsCancelButton = (Button) repeatExceptionDialog.findViewById(R.id.RepeatExceptionCancel);
        repeatExceptionsCancelButton.setOnClickListener(new CalendarDialogClickListener(this, 14));
        com.cloudrail.si.services.a_2.i(this, 23, repeatExceptionDialog);
        currentDialog = repeatExceptionDialog;
    }

    /**
     * Carries a master template edit over to its subordinate records. Does nothing when no records
     * are loaded or currentRecord has no MasterTemplate tag. Subordinates are matched by
     * templateUID when the preference is on, else by a shared group key.
     */
    public final void applyMasterTemplate() {
        if (CalendarUtils.loadedRecords == null) {
            return;
        }
        // Snapshot of the master's date; the loops overwrite selectedDate2 for each subordinate
        // and it is restored from this at the end.
        DateType templateDatePart = (DateType) selectedDate2.clone();
        // contains() is a substring test on the whole tag text.
        if (currentRecord.actionTags.contains("MasterTemplate")) {
            CALrec editedRecord;
            // Subordinates are found by template UID, or else by shared group key
            if (CalendarUtils.checkPrefEnabled(appContext, "checkForInsertingMasterTemplate(): Testing for Master Template", false)) {
                CALrec[] loadedRecords = CalendarUtils.loadedRecords;
                for (int recordIndex = 0; recordIndex < loadedRecords.length; recordIndex++) {
                    if (loadedRecords[recordIndex].actionTags.contains("MasterTemplate")) {
                        continue; // another master template, ignore
                    }
                    if (!CalendarUtils.sameUniqueId(originalRecord.uniqueID, loadedRecords[recordIndex].templateUID)) {
                        continue; // not a subordinate of the edited template
                    }
                    // SkipEdit is added at most once; tags are comma separated, so "" becomes
                    // "SkipEdit" and "A" becomes "A,SkipEdit".
                    if (!loadedRecords[recordIndex].actionTags.contains("SkipEdit")) {
                        if (!loadedRecords[recordIndex].actionTags.isEmpty()) {
                            loadedRecords[recordIndex].actionTags = StringHelpers.appendTwoStrings(new StringBuilder(), loadedRecords[recordIndex].actionTags, ",");
                        }
                        loadedRecords[recordIndex].actionTags = StringHelpers.appendTwoStrings(new StringBuilder(), loadedRecords[recordIndex].actionTags, "SkipEdit");
                    }
                    // Duration is read from the loaded record before anything is changed, so the
                    // new end is the new start plus the old length; a 90-minute appointment stays
                    // 90 minutes long.
                    long duration = getAppointmentDuration(loadedRecords[recordIndex]);
                    selectedDate2 = (DateType) templateDatePart.clone();
                    // The subordinate keeps the day offset it had from masterStartDate, now
                    // applied to the master's new date; an offset of 3 with the new date on the
                    // 10th puts it on the 13th.
                    int templateDateDelta = loadedRecords[recordIndex].apptStartDateTime.daysBetween(masterStartDate);
                    selectedDate2.addDays(templateDateDelta);
                    DateType masterDateTimeFixed = (DateType) templateDatePart.clone();
                    masterDateTimeFixed.alignTo(masterStartDate);
                    // Stays 0 unless both the new master date and masterStartDate are timed, so an
                    // all-day master never shifts the time of day of its subordinates.
                    long masterDateAllDayDelta = 0L;
                    if (templateDatePart.timed && masterStartDate.timed) {
                        // Millisecond difference between the new master date, after alignTo
                        // against masterStartDate, and the old master start; it is added to each
                        // timed subordinate's own time of day.
                        masterDateAllDayDelta = masterDateTimeFixed.toMillis() - masterStartDate.toMillis();
                    }
                    DateType recordDateTime = loadedRecords[recordIndex].apptStartDateTime;
                    // A timed subordinate keeps its own time of day, moved by the master's delta;
                    // an untimed one is made all-day.
                    if (recordDateTime.timed) {
                        selectedDate2.copyTimeFrom(recordDateTime);
                        // With the FixedTime tag the subordinate keeps its own localeID; without
                        // it the default localeID is used.
                        if (loadedRecords[recordIndex].actionTags.contains("FixedTime")) {
                            selectedDate2.localeID = loadedRecords[recordIndex].apptStartDateTime.localeID;
                        } else {
                            selectedDate2.localeID = DateType.DEFAULT_LOCALE_ID;
                        }
                        selectedDate2.shiftMillis(masterDateAllDayDelta);
                    } else {
                        selectedDate2.clearTime(); // all-day
                    }
                    // saveEditedRecord gets the copy before any field below is changed, so it sees
                    // the subordinate's values from before the master edit.
                    editedRecord = CalendarUtils.copyRecord(loadedRecords[recordIndex]);
                    CalendarUtils.saveEditedRecord(appContext, editedRecord, true);
                    editedRecord.templateUID = (UniqueIDType) currentRecord.uniqueID.clone();
                    // The due date's day offset is measured against the old start before the start
                    // is replaced, then reapplied to the new start, so a task due two days after
                    // its start stays due two days after it.
                    int floatingOffset = 0;
                    if ((editedRecord.floating != null) && (editedRecord.floating.dueDate != null)) {
                        floatingOffset = editedRecord.floating.dueDate.daysBetween(editedRecord.apptStartDateTime);
                    }
                    editedRecord.apptStartDateTime = DateType.copyOf(selectedDate2);
                    editedRecord.apptEndDateTime = DateType.copyOf(selectedDate2);
                    editedRecord.apptEndDateTime.shiftMillis(duration);
                    if ((editedRecord.floating != null) && (editedRecord.floating.dueDate != null)) {
                        editedRecord.floating.dueDate = DateType.copyOf(selectedDate2);
                        editedRecord.floating.dueDate.addDays(floatingOffset);
                    }
                    if (editedRecord.repeat != null) {
                        CalendarUtils.ensureLoaded(editedRecord, masterStartDate);
                    }
                    if (CalendarUtils.checkPrefEnabled(appContext, "Subordinate Call/Action Templates inherit from master Template", false)) {
                        ContactEntry contact = ContactsActivity.selectedContact;
                        if (contact != null) {
                            // Only tried when a contact is selected; any exception is dropped and
                            // the subordinate is still saved below.
                            try {
                                CalendarUtils.writeRecordsToFile(editedRecord, contact);
                            } catch (Exception ee) {
                            }
                        }
                    }
                    // ensureConsistency runs before saveRecord, and insertRecordSorted(0) follows
                    // each save, once per subordinate.
                    CalendarUtils.ensureConsistency(editedRecord);
                    RecordStore.saveRecord(appContext, editedRecord);
                    insertRecordSorted(0);
                }
            } else { // use Group Key
                // A master with no group key has nothing to match, so only a toast is shown.
                if (currentRecord.groupKey.isEmpty()) {
                    showToastMessage(resources.getString(R.string.MasterButNoSubordinates));
                } else {
                    // Keys are comma separated, trimmed and compared ignoring case; one shared key
                    // is enough, so "Work, Home" matches "home".
                    String[] groupKeyArray = currentRecord.groupKey.split(",");
                    CALrec[] loadedRecords = CalendarUtils.loadedRecords;
                    for (int recordIndex = 0; recordIndex < loadedRecords.length; recordIndex++) {
                        if (loadedRecords[recordIndex].actionTags.contains("MasterTemplate")) {
                            continue; // another master template, ignore
                        }
                        // Records with an empty group key are never treated as subordinates.
                        if (!loadedRecords[recordIndex].groupKey.isEmpty()) {
                            boolean inGroup = false;
                            String[] recordGroupKeyArray = loadedRecords[recordIndex].groupKey.split(",");
                            for (int groupKeyIndex = 0; groupKeyIndex < groupKeyArray.length; groupKeyIndex++) {
                                for (int recordGroupKeyIndex = 0; recordGroupKeyIndex < recordGroupKeyArray.length; recordGroupKeyIndex++) {
                                    if (groupKeyArray[groupKeyIndex].trim().equalsIgnoreCase(recordGroupKeyArray[recordGroupKeyIndex].trim())) {
                                        inGroup = true;
                                        break;
                                    }
                                }
                                if (inGroup) {
                                    break;
                                }
                            }
                            if (inGroup) {
                                if (!loadedRecords[recordIndex].actionTags.contains("SkipEdit")) {
                                    if (loadedRecords[recordIndex].actionTags.length() > 0) {
                                        loadedRecords[recordIndex].actionTags = StringHelpers.appendTwoStrings(new StringBuilder(), loadedRecords[recordIndex].actionTags, ",");
                                    }
                                    loadedRecords[recordIndex].actionTags = StringHelpers.appendTwoStrings(new StringBuilder(), loadedRecords[recordIndex].actionTags, "SkipEdit");
                                }
                                selectedDate2 = (DateType) templateDatePart.clone();
                                int templateDateDelta = loadedRecords[recordIndex].apptStartDateTime.daysBetween(masterStartDate);
                                selectedDate2.addDays(templateDateDelta);
                                DateType masterDateTimeFixed = (DateType) templateDatePart.clone();
                                masterDateTimeFixed.alignTo(masterStartDate);
                                long masterDateAllDayDelta = 0L;
                                if (templateDatePart.timed && masterStartDate.timed) {
                                    masterDateAllDayDelta = masterDateTimeFixed.toMillis() - masterStartDate.toMillis();
                                }
                                DateType recordDateTime = loadedRecords[recordIndex].apptStartDateTime;
                                // This branch does not touch localeID, and the result goes through
                                // loadTemplate rather than being saved directly.
                                if (recordDateTime.timed) {
                                    selectedDate2.copyTimeFrom(recordDateTime);
                                    selectedDate2.shiftMillis(masterDateAllDayDelta);
                                } else {
                                    selectedDate2.clearTime(); // all-day
                                }
                                loadTemplate(loadedRecords[recordIndex], -1);
                            }
                        }
                    }
                }
            }
            // Puts selectedDate2 back to the master's date after the subordinate loops have reused
            // it.
            selectedDate2 = (DateType) templateDatePart.clone();
        }
    }
}

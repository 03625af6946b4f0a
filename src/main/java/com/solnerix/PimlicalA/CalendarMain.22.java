package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.RepeatItem;
import BraviVan.UniqueIDType;
import BraviVan.StringHelpers;
import BraviVan.MessageDisplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import app.listeners.ActionClickListener2;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.DisplaySettings;
import app.listeners.CalendarMenuListener;
import app.listeners.SeekBarProgressListener;
import app.listeners.ListItemClickHandler;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarCheckedListener;
import app.listeners.CalendarUiTask;

/**
 * Most state is held in static fields. It is shared by every instance and remains set across
 * activity recreation for as long as the process lives.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
    public static Context appContext;
    public static Resources resources;
    public static boolean busy;
    public static CALrec currentRecord2;
    public static DateType viewDate;
    public static DateType selectedDate2 = null;
    public static DateType selectedDate5 = null;
    public static int dialogState = 0;
    public static boolean eventChanged = false;
    public static boolean multiSelect = false;
    public static boolean[] selectedFlags;
    public static int listSelectionMode;
    public static long lastDrawTime = 0L;
    public static UniqueIDType[] alarmEditIds = null;
    public static String[] labelCache;
    public static File selectedFile;
    public static Dialog quickEntryDialog;
    public static Dialog currentDialog;
    public static int currentIconId;
    public static boolean showWeekNumbers = true;
    public static boolean findInDeferred;
    public static ArrayList deferredAlarmList = null;
    public static ArrayList pendingAlarmList = null;
    public static ArrayList selectedRecords;
    public static ArrayList pendingRecords;
    public static boolean resetPending = false;
    public static long lastSyncTime2;
    public static String autoInvokedFilterName = "";
    public static boolean dontClearMultiSelectMode = false;
    public static boolean forceSkipStartup = false;
    public static final String[] statusCodes = {"N", "C", "X", "D", "A"};
    public static Dialog eventSelectionDialog2;
    public static Dialog repeatDialog;
    public static boolean activityActive = true;
    public static boolean isPaused = false;
    public static int activityState = 0;
    public static int[] pendingCodes;
    public static boolean appUpgraded = false;
    public static Dialog colorDialog;
    public static Dialog rgbColorDialog;
    public static boolean ignoreFilter = false;
    public static Dialog confirmDialog;
    public static int whichList2 = 0;
    public static boolean awaitingRetry;

    public AdapterView.OnItemClickListener itemClickListener = null;
    public final CalendarUiTask dialogCallback = new CalendarUiTask(this, 14);
    public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
    public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);
    public final ListItemClickHandler alarmChangeListener = new ListItemClickHandler(this, 0);
    public final ItemLongClickListener refreshListener = new ItemLongClickListener(this, 1);
    public final ListItemClickHandler buttonCallback = new ListItemClickHandler(this, 4);
    public final CalendarMenuListener exceptionListener = new CalendarMenuListener(this, 2);
    public final CalendarUiTask choiceListener10 = new CalendarUiTask(this, 10);

    /**
     * This reloads the calendar on a background thread. callerId is only logged.
     */
    public final void reReadCalendar2(int callerId) {
        CalendarUtils.logWithUpdateTriggers(appContext, "reReadCalendar() called from " + callerId);

        // Nothing is deleted or re-read while CalendarUtils.dirty2 is set.
        if (CalendarUtils.dirty2)
            return;
        // Both cache files are removed before the read thread starts, so that read does not pick
        // them up.
        deleteStartupCache(appContext);
        File start_cache_file = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "CalendarCache.dat"));
        if (start_cache_file.isFile())
            start_cache_file.delete();
        DisplaySettings[] settings = AppSettings.displaySettingsList;
        String dataDir;
        // The read depends on display settings, a non-empty data directory and
        // DateType.calendarSettings. If any of these static values is missing, preferences are
        // reloaded first. ensureInitialized applies the same test.
        if (settings == null || settings.length == 0 || (dataDir = AppSettings.dataDirName) == null || dataDir.length() == 0 || DateType.calendarSettings == null)
            readPreferences(appContext);
        startCalendarReadThread(callerId);
    }

    public final void showQuickEntryDialog() {
        quickEntryDialog = new Dialog(appContext);
        quickEntryDialog.setContentView(R.layout.quickentry);
        Window quick_window = quickEntryDialog.getWindow();
        if (quick_window == null) {
            String msg = "quickEntryDialog.getWindow() returned null";
            bailIfMemoryGone2(msg, null);
        }
        WindowManager.LayoutParams lp = quick_window.getAttributes();
        // FILL_PARENT makes the dialog span the full width of the screen rather than wrap its
        // content.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        quickEntryDialog.getWindow().setAttributes(lp);

        Button quickOK = (Button) quickEntryDialog.findViewById(R.id.QuickOK);
        com.cloudrail.si.services.a_2.D(this, 26, quickOK);
        Button quickEdit = (Button) quickEntryDialog.findViewById(R.id.QuickEdit);
        com.cloudrail.si.services.a_2.D(this, 27, quickEdit);
        Button quickCancel = (Button) quickEntryDialog.findViewById(R.id.QuickCancel);
        com.cloudrail.si.services.a_2.D(this, 28, quickCancel);

        com.cloudrail.si.services.a_2.i(this, 11, quickEntryDialog);
        // currentDialog is assigned only after the dialog has been fully wired up.
        currentDialog = quickEntryDialog;
    }

    /**
     * This rebuilds the repeat dialog from currentRecord2.repeat. Type 0 shows the type choices.
     * Any other type shows the settings for that type. It also writes derived weekday, day and
     * month fields back into the record.
     */
    public final void updateRepeatDialog() {
        CheckBox complete = (CheckBox) repeatDialog.findViewById(R.id.RepeatShowNextOnly);
        CheckBox reschedule = (CheckBox) repeatDialog.findViewById(R.id.RescheduleFromCheckoff);

        LinearLayout excheader = (LinearLayout) repeatDialog.findViewById(R.id.RepeatExceptionPanel);
        LinearLayout dropdown = (LinearLayout) repeatDialog.findViewById(R.id.RepeatDropdownSection);

        LinearLayout daily = (LinearLayout) repeatDialog.findViewById(R.id.DailyRepeatSection);
        LinearLayout weekly = (LinearLayout) repeatDialog.findViewById(R.id.WeeklyRepeatSection);
        LinearLayout monthlyByDay = (LinearLayout) repeatDialog.findViewById(R.id.MonthByDayRepeatSection);
        LinearLayout monthlyByDate = (LinearLayout) repeatDialog.findViewById(R.id.MonthByDateRepeatSection);
        LinearLayout yearlyByDay = (LinearLayout) repeatDialog.findViewById(R.id.YearByDayRepeatSection);
        LinearLayout yearlyByDate = (LinearLayout) repeatDialog.findViewById(R.id.YearByDateRepeatSection);
        LinearLayout attributes = (LinearLayout) repeatDialog.findViewById(R.id.RepeatAttributesSection);

        LinearLayout monthlyByLastDay = (LinearLayout) repeatDialog.findViewById(R.id.MonthByLastDayRepeatSection);
        LinearLayout yearlyByLastDay = (LinearLayout) repeatDialog.findViewById(R.id.YearByLastDayRepeatSection);
        LinearLayout info = (LinearLayout) repeatDialog.findViewById(R.id.InfoRepeatSection);

        String everydaywhat = resources.getString(R.string.repeat_every_day);

        TextView onDaysLabel = (TextView) repeatDialog.findViewById(R.id.onDaysLabel);
        TextView everyLabel = (TextView) repeatDialog.findViewById(R.id.EveryItemLabel);
        Button onDaysButton = (Button) repeatDialog.findViewById(R.id.onDaysButton);

        monthlyByLastDay.setVisibility(View.GONE);
        yearlyByLastDay.setVisibility(View.GONE);
        excheader.setVisibility(View.GONE);
        if (currentRecord2.repeat.repeatType == 0) {
            onDaysLabel.setVisibility(View.GONE);
            onDaysButton.setVisibility(View.GONE);
            dropdown.setVisibility(View.GONE);
            weekly.setVisibility(View.VISIBLE);
            monthlyByDay.setVisibility(View.VISIBLE);
            monthlyByDate.setVisibility(View.VISIBLE);
            yearlyByDay.setVisibility(View.VISIBLE);
            yearlyByDate.setVisibility(View.VISIBLE);
            attributes.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
        } else {
            if (currentRecord2.floating == null || !currentRecord2.floating.fromTasksDatabase || !AppSettings.isOptionSet(AppSettings.tasksOption))
                excheader.setVisibility(View.VISIBLE);
            dropdown.setVisibility(View.VISIBLE);
            weekly.setVisibility(View.GONE);
            monthlyByDay.setVisibility(View.GONE);
            monthlyByDate.setVisibility(View.GONE);
            yearlyByDay.setVisibility(View.GONE);
            yearlyByDate.setVisibility(View.GONE);
            attributes.setVisibility(View.VISIBLE);
            info.setVisibility(View.GONE);

            if (currentRecord2.floating != null) {
                reschedule.setVisibility(View.VISIBLE);
                reschedule.setChecked(currentRecord2.floating.rescheduleFromCheckoff);
            } else {
                reschedule.setVisibility(View.GONE);
            }
            complete.setChecked(currentRecord2.repeat.showNextRepeatOnly);
            if (currentRecord2.repeat.repeatType == 2) {
                onDaysLabel.setVisibility(View.VISIBLE);
                onDaysButton.setVisibility(View.VISIBLE);
                everydaywhat = resources.getString(R.string.repeat_every_week);
                // An empty weekday mask defaults to the weekday of the start date. For example,
                // dayOfWeek() of 3 gives mask 8. The default is written back to the record.
                if (currentRecord2.repeat.repeatDaysOfWeek == 0)
                    currentRecord2.repeat.repeatDaysOfWeek = (1 << currentRecord2.apptStartDateTime.dayOfWeek());
                pendingCodes = null;
                String container = "";
                // Bits 0 to 6 map to NamesOfDays indexes. Each set bit adds a two-letter day name
                // and appends its index to pendingCodes, in ascending order. For example, mask
                // 0b0100010 gives pendingCodes {1, 5}.
                for (int whicho = 0; whicho < 7; whicho++) {
                    if ((currentRecord2.repeat.repeatDaysOfWeek & (1 << whicho)) != 0) {
                        if (container.length() > 0)
                            container = container + " ";
                        container = StringHelpers.newBuilderWith(container).append(resources.getStringArray(R.array.NamesOfDays)[whicho].substring(0, 2)).toString();
                        if (pendingCodes == null)
                            pendingCodes = new int[1];
                        else {
                            int[] temp = new int[pendingCodes.length + 1];
                            for (int i0 = 0; i0 < pendingCodes.length; i0++)
                                temp[i0] = pendingCodes[i0];
                            pendingCodes = temp;
                        }
                        pendingCodes[pendingCodes.length - 1] = whicho;
                    }
                }
                // pendingCodes is still null only when the mask has no bit set in 0 to 6.
                if (pendingCodes == null)
                    onDaysButton.setText(resources.getString(R.string.NotAvailable));
                else
                    onDaysButton.setText(container);
            } else {
                onDaysLabel.setVisibility(View.GONE);
                onDaysButton.setVisibility(View.GONE);
                if (currentRecord2.repeat.repeatType == 4) {
                    everydaywhat = resources.getString(R.string.repeat_every_month);
                } else if (currentRecord2.repeat.repeatType == 3) {
                    everydaywhat = resources.getString(R.string.repeat_every_month);
                } else if (currentRecord2.repeat.repeatType == 6 || currentRecord2.repeat.repeatType == 5) {
                    everydaywhat = resources.getString(R.string.repeat_every_year);
                    // Yearly repeats take their month from the start date every time the dialog is
                    // refreshed.
                    currentRecord2.repeat.repeatMonth = currentRecord2.apptStartDateTime.month;
                }
            }
            everyLabel.setText(everydaywhat);
        }

        Spinner repeatSpinner = (Spinner) repeatDialog.findViewById(R.id.RepeatTypes);
        CALrec originalRecord = currentRecord2;
        RepeatItem r = originalRecord.repeat;
        String[] adapted = resources.getStringArray(R.array.RepeatTypeList);
        int repeat_was = originalRecord.repeat.repeatType;
        // repeatType is forced to 0 only while the spinner labels are built and is put back from
        // repeat_was at the end of this block. r is the same object as originalRecord.repeat, so
        // nothing below may read repeatType before that restore.
        r.repeatType = 0;
        adapted[3] += " " + CalendarUtils.cloneRepeatItem(originalRecord);
        adapted[4] += " " + originalRecord.apptStartDateTime.day;
        // month is 1-based, hence the -1 when indexing NamesOfMonths. Every name must be at least
        // three characters long for substring(0, 3).
        adapted[5] += " " + resources.getStringArray(R.array.NamesOfMonths)[originalRecord.apptStartDateTime.month - 1].substring(0, 3) + ", " + CalendarUtils.cloneRepeatItem(originalRecord);
        StringBuilder yearByDate = new StringBuilder();
        yearByDate.append(adapted[6]);
        yearByDate.append(" ");
        yearByDate.append(resources.getStringArray(R.array.NamesOfMonths)[originalRecord.apptStartDateTime.month - 1].substring(0, 3));
        yearByDate.append(", ");
        StringHelpers.appendResAndString(resources, R.string.DayLegend, yearByDate, " ");
        adapted[6] = yearByDate.append(originalRecord.apptStartDateTime.day).toString();
        originalRecord.repeat.repeatType = repeat_was;

        ((Button) repeatDialog.findViewById(R.id.SelectMonthByDayButton)).setText(adapted[3]);
        ((Button) repeatDialog.findViewById(R.id.SelectMonthByDateButton)).setText(adapted[4]);
        ((Button) repeatDialog.findViewById(R.id.SelectYearByDayButton)).setText(adapted[5]);
        ((Button) repeatDialog.findViewById(R.id.SelectYearByDateButton)).setText(adapted[6]);

        int whichdayIndex = RepeatItem.repeatDayIndex(originalRecord.apptStartDateTime, false);

        // At an index of 21 or more, two extra entries ("last weekday of month" and "last weekday
        // of year") are appended after RepeatTypeList. The last-day buttons always use the final
        // two slots of adapted.
        if (whichdayIndex >= 21) {
            String dayOfWeek = resources.getStringArray(R.array.NamesOfDays)[originalRecord.apptStartDateTime.dayOfWeek()].substring(0, 3);
            String[] temp = new String[adapted.length + 2];
            for (int i = 0; i < adapted.length; i++)
                temp[i] = adapted[i];
            adapted = temp;

            StringBuilder buildr = new StringBuilder();
            String onString = StringHelpers.appendResWithTwo(resources, R.string.RepeatMonthlyLast, buildr, " ", dayOfWeek);
            adapted[adapted.length - 2] = onString;

            buildr = new StringBuilder();
            StringHelpers.appendResAndString(resources, R.string.RepeatYearlyLast1, buildr, " ");
            buildr.append(resources.getStringArray(R.array.NamesOfMonths)[originalRecord.apptStartDateTime.month - 1].substring(0, 3));
            buildr.append(", ");
            onString = StringHelpers.appendResWithTwo(resources, R.string.RepeatYearlyLast2, buildr, " ", dayOfWeek);
            adapted[adapted.length - 1] = onString;

            // With an enumeration of 28 or more, a monthly-by-day (3) or yearly-by-day (5) repeat
            // selects one of the two appended "last" entries instead of its own type index. For
            // example, if RepeatTypeList has 7 entries, type 3 selects index 7 and type 5 selects
            // index 8.
            if (originalRecord.repeat.repeatEnumeration >= 28) {
                if (originalRecord.repeat.repeatType == 3) {
                    repeat_was = adapted.length - 2;
                } else if (originalRecord.repeat.repeatType == 5) {
                    repeat_was = adapted.length - 1;
                }
            }

            ((Button) repeatDialog.findViewById(R.id.SelectMonthByLastDayButton)).setText(adapted[adapted.length - 2]);
            ((Button) repeatDialog.findViewById(R.id.SelectYearByLastDayButton)).setText(adapted[adapted.length - 1]);
            if (originalRecord.repeat.repeatType == 0) {
                monthlyByDay = (LinearLayout) repeatDialog.findViewById(R.id.MonthByDayRepeatSection);
                yearlyByDay = (LinearLayout) repeatDialog.findViewById(R.id.YearByDayRepeatSection);
                monthlyByLastDay = (LinearLayout) repeatDialog.findViewById(R.id.MonthByLastDayRepeatSection);
                yearlyByLastDay = (LinearLayout) repeatDialog.findViewById(R.id.YearByLastDayRepeatSection);
                // At 28 or more, only the "last" variants are offered. Below that, they are
                // offered only when the date passes the seven-day test below.
                if (whichdayIndex >= 28) {
                    monthlyByDay.setVisibility(View.GONE);
                    yearlyByDay.setVisibility(View.GONE);
                    monthlyByLastDay.setVisibility(View.VISIBLE);
                    yearlyByLastDay.setVisibility(View.VISIBLE);
                } else {
                    monthlyByDay.setVisibility(View.VISIBLE);
                    yearlyByDay.setVisibility(View.VISIBLE);
                    // a week later falls in another month: this is the last such weekday of the month
                    DateType t = (DateType) originalRecord.apptStartDateTime.clone();
                    t.addDays(7);
                    if (t.month == originalRecord.apptStartDateTime.month) {
                        monthlyByLastDay.setVisibility(View.GONE);
                        yearlyByLastDay.setVisibility(View.GONE);
                    } else {
                        monthlyByLastDay.setVisibility(View.VISIBLE);
                        yearlyByLastDay.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The day and month fields of the repeat are re-synced from the start date, so they follow
        // any edit to that date.
        if (originalRecord.repeat.repeatType == 4)
            originalRecord.repeat.repeatDay = originalRecord.apptStartDateTime.day;
        else if (originalRecord.repeat.repeatType == 6) {
            originalRecord.repeat.repeatDay = originalRecord.apptStartDateTime.day;
            originalRecord.repeat.repeatMonth = originalRecord.apptStartDateTime.month;
        } else if (originalRecord.repeat.repeatType == 5) {
            originalRecord.repeat.repeatMonth = originalRecord.apptStartDateTime.month;
        }
        lastDrawTime = System.currentTimeMillis();
        ArrayAdapter<String> aa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, adapted);
        repeatSpinner.setAdapter(aa);
        // repeat_was is normally the repeat type itself, so RepeatTypeList must list its entries
        // in type-code order (0 at index 0, 3 at index 3, and so on).
        repeatSpinner.setSelection(repeat_was);
        // The drop-down layout is set after the adapter is attached, and notifyDataSetChanged
        // makes the spinner apply it.
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aa.notifyDataSetChanged();
    }

    public final void showColorRgbDialog() {
        rgbColorDialog = new Dialog(appContext);
        rgbColorDialog.setContentView(R.layout.color_rgb);
        Window RGB_edit_window = rgbColorDialog.getWindow();
        if (RGB_edit_window == null) {
            String msg5 = "rgbColorDialog.getWindow() returned null";
            bailIfMemoryGone2(msg5, null);
        }
        // The width is widened the same way as in the quick-entry dialog.
        WindowManager.LayoutParams lp5 = RGB_edit_window.getAttributes();
        lp5.width = WindowManager.LayoutParams.FILL_PARENT;
        rgbColorDialog.getWindow().setAttributes(lp5);
        Button colorRGBCancel = (Button) rgbColorDialog.findViewById(R.id.PrefColorCancel);
        com.cloudrail.si.services.a_2.j(this, 18, colorRGBCancel);
        Button colorRGBDefault = (Button) rgbColorDialog.findViewById(R.id.PrefColorSetDefault);
        com.cloudrail.si.services.a_2.j(this, 19, colorRGBDefault);
        Button colorRGBOK = (Button) rgbColorDialog.findViewById(R.id.PrefColorOK);
        com.cloudrail.si.services.a_2.j(this, 20, colorRGBOK);
        Button RedTap = (Button) rgbColorDialog.findViewById(R.id.RedButton);
        com.cloudrail.si.services.a_2.j(this, 21, RedTap);
        Button GreenTap = (Button) rgbColorDialog.findViewById(R.id.GreenButton);
        com.cloudrail.si.services.a_2.j(this, 22, GreenTap);
        Button BlueTap = (Button) rgbColorDialog.findViewById(R.id.BlueButton);
        BlueTap.setOnClickListener(new ActionClickListener2(this, 23));

        // One listener instance is shared by all three sliders.
        SeekBarProgressListener sbpl = new SeekBarProgressListener(1);
        SeekBar RGBSlider = (SeekBar) rgbColorDialog.findViewById(R.id.seekred);
        RGBSlider.setOnSeekBarChangeListener(sbpl);
        RGBSlider = (SeekBar) rgbColorDialog.findViewById(R.id.seekgreen);
        RGBSlider.setOnSeekBarChangeListener(sbpl);
        RGBSlider = (SeekBar) rgbColorDialog.findViewById(R.id.seekblue);
        RGBSlider.setOnSeekBarChangeListener(sbpl);

        CheckBox lockSliders = (CheckBox) rgbColorDialog.findViewById(R.id.LockSliders);
        lockSliders.setOnCheckedChangeListener(new CalendarCheckedListener(this, 0));

        com.cloudrail.si.services.a_2.i(this, 6, rgbColorDialog);
        // currentDialog is assigned only after the dialog has been fully wired up.
        currentDialog = rgbColorDialog;
    }

    /**
     * This opens editing for the records listed in alarmEditIds. Several matches open a
     * search-results list, and a single match opens dialog 7.
     */
    public final void editSelectedEvents(boolean allowMultiSelect) {
        ignoreFilter = false;

        pendingRecords = null;
        if (eventSelectionDialog2 != null) {
            eventSelectionDialog2.dismiss();
            eventSelectionDialog2 = null;
            dialogState = 0;
        }

        // build a temporary List of CALrec objects
        selectedRecords = new ArrayList();
        // alarmEditIds must be non-null. IDs that are no longer in the calendar are skipped
        // silently.
        for (int i2 = 0; i2 < alarmEditIds.length; i2++) {
            int position = CalendarUtils.indexOfUniqueId(alarmEditIds[i2]);
            if (position >= 0) {
                CALrec r2 = CalendarUtils.getRecord(position, true);
                selectedRecords.add(r2);
            }
        }
        // By this point the selection dialog has already been dismissed and pendingRecords
        // cleared, even when nothing is left to edit.
        if (selectedRecords.isEmpty()) {
            MessageDisplay.showMessage(appContext,
                    resources.getString(R.string.empty_list), R.drawable.infoicon);
            return;
        }
        selectedDate2 = DateType.now();
        CalendarUtils.listNeedsRefresh = false;
        eventChanged = false;
        // dialogState is set before either branch below, so both the results list and dialog 7
        // start in state 14.
        dialogState = 14;
        if (selectedRecords.size() > 1) {
            if (allowMultiSelect) {
                dontClearMultiSelectMode = true;
                multiSelect = true;
                // In multi-select mode every found record starts out selected. There is one flag
                // per entry, in selectedRecords order.
                selectedFlags = new boolean[selectedRecords.size()];
                Arrays.fill(selectedFlags, true);
            } else
                dontClearMultiSelectMode = false;

            CALrec[] result = new CALrec[selectedRecords.size()];
            for (int i3 = 0; i3 < selectedRecords.size(); i3++)
                result[i3] = (CALrec) selectedRecords.get(i3);
            Filter saveActiveFilter = null;
            int oldMode = 1;
            // The event-selection filter, when it exists, replaces the active filter only for the
            // duration of showSearchResults and is restored afterwards. Its presence also switches
            // the mode from 1 to 4.
            Filter activeFilter = CalendarUtils.findFilterByName(resources.getString(R.string.EventSelectionFilter));
            if (activeFilter != null) {
                saveActiveFilter = CalendarUtils.activeFilter;
                CalendarUtils.activeFilter = activeFilter;
                oldMode = 4;
            }
            showSearchResults(oldMode, null, result, 14);
            if (saveActiveFilter != null)
                CalendarUtils.activeFilter = saveActiveFilter;
            return;
        }

        // A single record goes straight to dialog 7 and never enters multi-select mode.
        dontClearMultiSelectMode = false;
        showDialog(7);
    }

    /**
     * This reruns screen initialization when any of the static settings that reReadCalendar2
     * checks is missing.
     */
    public final void ensureInitialized() {
        if (AppSettings.displaySettingsList == null || AppSettings.displaySettingsList.length == 0 || AppSettings.dataDirName == null || AppSettings.dataDirName.length() == 0 || DateType.calendarSettings == null) {
            CalendarUtils.logWithUpdateTriggers(appContext, "readPreferencesIfAbsent() - had to call InitializationForOnCreate");
            // activityState is raised only around initializeScreen and dropped again afterwards.
            // Because it is a counter, nested calls stay balanced.
            ++activityState;
            initializeScreen();
            --activityState;
        }
    }

}

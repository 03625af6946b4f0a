package com.solnerix.PimlicalA;
import BraviVan.DateType;
import BraviVan.Filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.x2;

import java.io.File;
import java.util.Arrays;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.FilterClickListener4;
import app.listeners.FilterDialogListener;
import app.listeners.FilterDialogListener2;
import app.listeners.ListLongClickListener;
import app.MultiChoiceListener;

/**
 * Filter editor screen. All state is held in static fields, so only one editor can be active at a
 * time, and applyAndClose clears the activity references when it finishes.
 */
public class FilterActivity extends Activity
{
    public static Filter currentFilter;
    /**
     * Snapshot compared with currentFilter in confirmDiscard. When it is null, leaving the editor
     * never asks about unsaved changes.
     */
    public static Filter originalFilter;
    public static Bundle savedState;
    public static FilterActivity currentActivity;

    public static FilterActivity pendingActivity;
    public static long lastChangeTime;
    public static int pendingIndex;

    public static int filterSortMode;
    public static int dialogType;

    public final FilterClickListener4 buttonListener = new FilterClickListener4(this, 5);
    public final x2 clickListener = new x2(this, 3);
    public final ListLongClickListener checkedListener = new ListLongClickListener(this, 3);

    public static Dialog filterListDialog;
    public static Dialog timePickerDialog;
    public static Dialog advanceTimeDialog;
    public static Dialog apptFilterDialog;
    public static Dialog categoryDialog2;

    /**
     * Lists the filter files in the data directory that end with the extension and offers them in
     * a multi-choice import dialog. The comparison lower-cases only the file name, so the
     * extension must be passed in lower case or nothing will match.
     */
    public static void importFilterFiles(FilterActivity a, String extension)
    {
        // The name list is rebuilt from scratch on each call, so labels from an earlier call are
        // never carried over.
        CalendarMain.alarmLabels = null;

        String f;

        File dataDir = new File(AppSettings.dataDirName);
        File[] files = dataDir.listFiles();
        int i, j, k;
        int numFiles = files.length;
        for (i = 0; i < numFiles; i++)
            if (files[i].isFile())
            {
                f = files[i].getName();
                if (f.toLowerCase().endsWith(extension))
                {
                    // The extension is stripped by length. For example, "Home.FLT" with ".flt"
                    // leaves "Home" before capitalization.
                    f = CalendarUtils.capitalize(f.substring(0, f.length() - extension.length()));

                    for (j = 0; j < CalendarUtils.filters.length; j++)
                        if (CalendarUtils.filters[j].filterName.equalsIgnoreCase(f))
                        {
                            // A name that matches an existing filter, ignoring case, is shown in
                            // upper case. This sets it apart from the others in the list.
                            f = f.toUpperCase();
                            break;
                        }

                    // The array grows by one slot per match, so its length always equals the
                    // number of matching files found.
                    if (CalendarMain.alarmLabels == null)
                        CalendarMain.alarmLabels = new String[1];
                    else
                    {
                        String[] newArray = new String[CalendarMain.alarmLabels.length + 1];
                        System.arraycopy(CalendarMain.alarmLabels, 0, newArray, 0, CalendarMain.alarmLabels.length);
                        CalendarMain.alarmLabels = newArray;
                    }
                    CalendarMain.alarmLabels[CalendarMain.alarmLabels.length - 1] = f;
                }
            }

        if (CalendarMain.alarmLabels == null)   // No filter files
            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoFiltersFound));
        else
        {
            Arrays.sort(CalendarMain.alarmLabels);

            // The builder uses currentActivity rather than the passed activity, so currentActivity
            // must be set before this is called.
            AlertDialog.Builder importFiltersDialog = new AlertDialog.Builder(FilterActivity.currentActivity);
            importFiltersDialog.setTitle(CalendarMain.resources.getString(R.string.importFiltersDialogTitle));
            // Nothing starts selected. The listeners share this array, so they see the ticks made
            // in the dialog.
            boolean[] importFiltersChecked = new boolean[CalendarMain.alarmLabels.length];
            int length = importFiltersChecked.length;
            for (k = 0; k < length; k++)
                importFiltersChecked[k] = false;
            importFiltersDialog.setMultiChoiceItems(CalendarMain.alarmLabels, importFiltersChecked, new MultiChoiceListener(a, 3, importFiltersChecked));
            importFiltersDialog.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new FilterDialogListener2(a, importFiltersChecked, 0));
            importFiltersDialog.setNeutralButton(CalendarMain.resources.getString(R.string.ImportAll), new FilterDialogListener2(a, importFiltersChecked, 1));
            importFiltersDialog.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new FilterDialogListener(a, 2));
            AlertDialog dlg = importFiltersDialog.create();
            dlg.show();
        }
    }

    /**
     * Loads the task section of the dialog from currentFilter. This is the task counterpart of
     * readApptFilter.
     */
    public static void populateTaskFilter(Dialog dlg)
    {
        // Bit 4 of eventDBFilter excludes tasks
        ((CheckBox) dlg.findViewById(R.id.IncludeTasks)).setChecked((currentFilter.eventDBFilter & 4) == 0);

        LinearLayout taskSettingsLayout = (LinearLayout) dlg.findViewById(R.id.TasksSeparateSettingsSection);
        CheckBox taskSettings = (CheckBox) dlg.findViewById(R.id.TasksSeparateSettings);
        if (currentFilter.taskHasSeparateSettingsFilter)
        {
            taskSettingsLayout.setVisibility(View.VISIBLE);
            taskSettings.setChecked(true);
        }
        else
        {
            taskSettingsLayout.setVisibility(View.INVISIBLE);
            taskSettings.setChecked(false);
            // Without separate settings, the task values are overwritten from the appointment
            // values before the boxes below are filled. The boxes therefore show the copied
            // values. INVISIBLE still keeps the section's space in the layout.
            copyApptToTaskFilter();
        }

        ((CheckBox) dlg.findViewById(R.id.FilterTaskRepeatNone)).setChecked(currentFilter.taskRepeatNone);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskRepeatDaily)).setChecked(currentFilter.taskRepeatDaily);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskRepeatWeekly)).setChecked(currentFilter.taskRepeatWeekly);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskRepeatMonthly)).setChecked(currentFilter.taskRepeatMonthly);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskRepeatYearly)).setChecked(currentFilter.taskRepeatYearly);

        ((CheckBox) dlg.findViewById(R.id.FilterTaskStatusNormal)).setChecked(currentFilter.taskStatusNormal);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskStatusDeferred)).setChecked(currentFilter.taskStatusDeferred);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskStatusCompleted)).setChecked(currentFilter.taskStatusCompleted);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskStatusCanceled)).setChecked(currentFilter.taskStatusCanceled);
        CheckBox taskStatusAbsent = (CheckBox) dlg.findViewById(R.id.FilterTaskStatusAbsent);
        LinearLayout taskStatusAbsentLine = (LinearLayout) dlg.findViewById(R.id.FilterTaskStatusAbsentLine);
        // When this returns true, the Absent option is hidden. A filter that had Absent set keeps
        // those items through Canceled instead, and Absent is cleared.
        if (CalendarUtils.showSubscriptionPrompt(FilterActivity.currentActivity, "Filter Status Absent", false))
        {
            taskStatusAbsentLine.setVisibility(View.GONE);
            if (currentFilter.taskStatusAbsent)
                currentFilter.taskStatusCanceled = true;
            currentFilter.taskStatusAbsent = false;
        }
        else
        {
            taskStatusAbsentLine.setVisibility(View.VISIBLE);
            taskStatusAbsent.setChecked(currentFilter.taskStatusAbsent);
        }

        ((CheckBox) dlg.findViewById(R.id.FilterTaskTypeFree)).setChecked(currentFilter.taskTypeFree);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskTypeTentative)).setChecked(currentFilter.taskTypeTentative);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskTypeBusy)).setChecked(currentFilter.taskTypeBusy);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskTypeOutOfOffice)).setChecked(currentFilter.taskTypeOutOfOffice);

        Spinner priorityMin = (Spinner) dlg.findViewById(R.id.FilterTaskPriority);
        RadioButton priorityMinAndHigher = (RadioButton) dlg.findViewById(R.id.FilterTaskPriorityAndHigher);
        RadioButton priorityMinOnly = (RadioButton) dlg.findViewById(R.id.FilterTaskPriorityOnlyThis);
        RadioButton priorityMinAndLower = (RadioButton) dlg.findViewById(R.id.FilterTaskPriorityAndLower);
        // Priority 10 means no priority restriction. The spinner shows position 0 and no
        // comparison button is checked. Any other value is used directly as the spinner position.
        if (currentFilter.taskPriority == 10)
        {
            priorityMin.setSelection(0);
            priorityMinAndHigher.setChecked(false);
            priorityMinOnly.setChecked(false);
            priorityMinAndLower.setChecked(false);
        }
        else
        {
            priorityMin.setSelection(currentFilter.taskPriority);
            // Compare values are -1 for "and higher", 0 for "only this" and 1 for "and lower".
            priorityMinAndHigher.setChecked(currentFilter.taskPriorityCompare == -1);
            priorityMinOnly.setChecked(currentFilter.taskPriorityCompare == 0);
            priorityMinAndLower.setChecked(currentFilter.taskPriorityCompare == 1);
        }

        Spinner urgencyMin = (Spinner) dlg.findViewById(R.id.FilterTaskUrgency);
        RadioButton urgencyMinAndHigher = (RadioButton) dlg.findViewById(R.id.FilterTaskUrgencyAndHigher);
        RadioButton urgencyMinOnly = (RadioButton) dlg.findViewById(R.id.FilterTaskUrgencyOnlyThis);
        RadioButton urgencyMinAndLower = (RadioButton) dlg.findViewById(R.id.FilterTaskUrgencyAndLower);
        // "[" is the urgency value meaning no restriction, and it matches spinner position 0.
        // Other values are located in UrgencyList ignoring case.
        if (currentFilter.taskUrgency.equals("["))
        {
            urgencyMin.setSelection(0);
            urgencyMinAndHigher.setChecked(false);
            urgencyMinOnly.setChecked(false);
            urgencyMinAndLower.setChecked(false);
        }
        else
        {
            final String[] urgencyArray = CalendarMain.resources.getStringArray(R.array.UrgencyList);
            urgencyMin.setSelection(CalendarUtils.indexOfIgnoreCase(currentFilter.taskUrgency, urgencyArray));
            urgencyMinAndHigher.setChecked(currentFilter.taskUrgencyCompare == -1);
            urgencyMinOnly.setChecked(currentFilter.taskUrgencyCompare == 0);
            urgencyMinAndLower.setChecked(currentFilter.taskUrgencyCompare == 1);
        }

        CheckBox taskTimed = (CheckBox) dlg.findViewById(R.id.FilterTaskTimed);
        CheckBox taskUntimed = (CheckBox) dlg.findViewById(R.id.FilterTaskUntimed);
        taskTimed.setChecked(false);
        taskUntimed.setChecked(false);
        // The sign selects the kind: -1 is untimed only, 1 is timed only, and 0 checks both boxes.
        if (currentFilter.taskTimedUntimedFilter <= 0)
            taskUntimed.setChecked(true);
        if (currentFilter.taskTimedUntimedFilter >= 0)
            taskTimed.setChecked(true);

        CheckBox taskDueNone = (CheckBox) dlg.findViewById(R.id.FilterTaskDueNone);
        // Due-date bits are 1 for none, 2 for today and 4 for other. Zero means no restriction, so
        // all three boxes are checked. For example, 6 checks Today and Other but not None.
        taskDueNone.setChecked(currentFilter.taskDueDateFilter == 0 || (currentFilter.taskDueDateFilter & 1) != 0);
        CheckBox taskDueToday = (CheckBox) dlg.findViewById(R.id.FilterTaskDueToday);
        taskDueToday.setChecked(currentFilter.taskDueDateFilter == 0 || (currentFilter.taskDueDateFilter & 2) != 0);
        CheckBox taskDueOther = (CheckBox) dlg.findViewById(R.id.FilterTaskDueOther);
        taskDueOther.setChecked(currentFilter.taskDueDateFilter == 0 || (currentFilter.taskDueDateFilter & 4) != 0);
    }

    /**
     * On large screens, the filter name is stored as the default tasks-view filter in the setting,
     * the settings file and the store, and a flag file is written. It is not applied directly in
     * that case. On other screens it is applied at once.
     */
    public static void applyAndClose(FilterActivity activity, Filter filter)
    {
        if (CalendarUtils.isLargeScreen)
        {
            AppSettings.setStringSetting(AppSettings.defaultTasksViewFilter, filter.filterName);
            AppSettings.saveSettingToFile(FilterActivity.currentActivity, "DefaultTasksViewFilter", "String", filter.filterName, "", AppSettings.dataDirName + AppSettings.settingsFileName(FilterActivity.currentActivity));
            AppSettings.saveSettingToStore(FilterActivity.currentActivity, AppSettings.settingsFileName(FilterActivity.currentActivity), "$DefaultTasksViewFilter", "String", filter.filterName, "");
            AppSettings.writeFlagFile(FilterActivity.currentActivity, Boolean.TRUE, AppSettings.dataDirName + AppSettings.settingsFileName(FilterActivity.currentActivity) + ".dat");
        }
        else  // Otherwise, apply the filter
            CalendarMain.applyFilter(filter, false, -1);

        // This has to run before currentActivity is cleared below, because it uses
        // currentActivity.
        CalendarUtils.writeSystemPreferences(FilterActivity.currentActivity);
        if (filterListDialog != null)
        {
            filterListDialog.dismiss();
            filterListDialog = null;
        }
        dismissAllDialogs();
        // Clearing these statics keeps a later editor instance from seeing this activity or its
        // pending change state.
        pendingActivity = null;
        FilterActivity.currentActivity = null;
        lastChangeTime = 0;
        if (CalendarUtils.isLargeScreen)
            CalendarMain.instance.openFilter();
        activity.finish();
    }
    
    /**
     * Recomputes the advance offset and shows it as a duration with the sign reversed. Deselect
     * puts the preset spinner back to position 0.
     */
    public static void updateAdvanceTime(boolean deselect)
    {
        CalendarMain.instance.computeAdvanceOffset();
        ((TextView) advanceTimeDialog.findViewById(R.id.AdvanceTimeTitle)).setText(DateType.formatDuration(-CalendarMain.advanceTimeSeconds, false));
        if (deselect)
            ((Spinner) advanceTimeDialog.findViewById(R.id.AdvancePresets)).setSelection(0);
    }
    
    /**
     * Reads the appointment section of the dialog into currentFilter. Every setting that narrows
     * beyond dates clears filterByDateOnly. Nothing here sets it back to true.
     */
    public static void readApptFilter(FilterActivity a)
    {
        // Save current filter settings
        if (!((CheckBox) apptFilterDialog.findViewById(R.id.IncludeAppts)).isChecked())
        {
            // Bit value 1 of eventDBFilter excludes appointments.
            FilterActivity.currentFilter.eventDBFilter |= 1;
            FilterActivity.currentFilter.filterByDateOnly = false;
        }
        else
            FilterActivity.currentFilter.eventDBFilter &= ~1;

        CheckBox cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusNormal);
        FilterActivity.currentFilter.apptStatusNormal = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusDeferred);
        FilterActivity.currentFilter.apptStatusDeferred = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusCompleted);
        FilterActivity.currentFilter.apptStatusCompleted = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusCanceled);
        FilterActivity.currentFilter.apptStatusCanceled = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusAbsent);
        FilterActivity.currentFilter.apptStatusAbsent = cb.isChecked();
        // Status filtering is only active when at least one status is left unchecked. When all
        // five are checked, it adds no restriction.
        FilterActivity.currentFilter.handleApptStatus = !FilterActivity.currentFilter.apptStatusNormal || !FilterActivity.currentFilter.apptStatusDeferred || !FilterActivity.currentFilter.apptStatusCompleted || !FilterActivity.currentFilter.apptStatusAbsent || !FilterActivity.currentFilter.apptStatusCanceled;
        if (FilterActivity.currentFilter.handleApptStatus)
            FilterActivity.currentFilter.filterByDateOnly = false;

        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatNone);
        FilterActivity.currentFilter.apptRepeatNone = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatDaily);
        FilterActivity.currentFilter.apptRepeatDaily = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatWeekly);
        FilterActivity.currentFilter.apptRepeatWeekly = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatMonthly);
        FilterActivity.currentFilter.apptRepeatMonthly = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatYearly);
        FilterActivity.currentFilter.apptRepeatYearly = cb.isChecked();
        FilterActivity.currentFilter.handleApptRepeat = !FilterActivity.currentFilter.apptRepeatNone || !FilterActivity.currentFilter.apptRepeatDaily || !FilterActivity.currentFilter.apptRepeatWeekly || !FilterActivity.currentFilter.apptRepeatMonthly || !FilterActivity.currentFilter.apptRepeatYearly;
        if (FilterActivity.currentFilter.handleApptRepeat)
            FilterActivity.currentFilter.filterByDateOnly = false;

        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeFree);
        FilterActivity.currentFilter.apptTypeFree = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeBusy);
        FilterActivity.currentFilter.apptTypeBusy = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeTentative);
        FilterActivity.currentFilter.apptTypeTentative = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeOutOfOffice);
        FilterActivity.currentFilter.apptTypeOutOfOffice = cb.isChecked();
        FilterActivity.currentFilter.handleApptType = !FilterActivity.currentFilter.apptTypeFree || !FilterActivity.currentFilter.apptTypeTentative || !FilterActivity.currentFilter.apptTypeBusy || !FilterActivity.currentFilter.apptTypeOutOfOffice;
        if (FilterActivity.currentFilter.handleApptType)
            FilterActivity.currentFilter.filterByDateOnly = false;

        CheckBox timed = (CheckBox) apptFilterDialog.findViewById(R.id.FilterApptTimed);
        CheckBox untimed = (CheckBox) apptFilterDialog.findViewById(R.id.FilterApptUntimed);
        // Both boxes checked gives 0, timed only gives 1, and any other case gives -1, including
        // neither box checked.
        if (timed.isChecked() && untimed.isChecked())
            FilterActivity.currentFilter.timedUntimedFilter = 0;
        else if (timed.isChecked())
        {
            FilterActivity.currentFilter.timedUntimedFilter = 1;
            FilterActivity.currentFilter.filterByDateOnly = false;
        }
        else
        {
            FilterActivity.currentFilter.timedUntimedFilter = -1;
            FilterActivity.currentFilter.filterByDateOnly = false;
        }

        Spinner priority = (Spinner) apptFilterDialog.findViewById(R.id.FilterApptPriority);
        RadioButton appPriorityAndLower = (RadioButton) apptFilterDialog.findViewById(R.id.FilterApptPriorityAndLower);
        RadioButton appPriorityOnly = (RadioButton) apptFilterDialog.findViewById(R.id.FilterApptPriorityOnlyThis);

        // Spinner position 0 is stored as 10, the "no priority" value read by populateTaskFilter.
        if (priority.getSelectedItemPosition() == 0)
            FilterActivity.currentFilter.apptPriority = 10;
        else
            FilterActivity.currentFilter.apptPriority = priority.getSelectedItemPosition();
        if (FilterActivity.currentFilter.apptPriority == 10)
        {
            // Even with no priority chosen, "only this" is kept as compare 0 and counts as a
            // restriction. Any other choice falls back to -1.
            if (appPriorityOnly.isChecked())
            {
                FilterActivity.currentFilter.filterByDateOnly = false;
                FilterActivity.currentFilter.apptPriorityCompare = 0;
            }
            else
                FilterActivity.currentFilter.apptPriorityCompare = -1;
        }
        else
        {
            FilterActivity.currentFilter.filterByDateOnly = false;
            if (appPriorityAndLower.isChecked())
                FilterActivity.currentFilter.apptPriorityCompare = 1;
            else if (appPriorityOnly.isChecked())
                FilterActivity.currentFilter.apptPriorityCompare = 0;
            else
                FilterActivity.currentFilter.apptPriorityCompare = -1;
        }

        Spinner urgency = (Spinner) apptFilterDialog.findViewById(R.id.FilterApptUrgency);
        RadioButton appUrgencyAndLower = (RadioButton) apptFilterDialog.findViewById(R.id.FilterApptUrgencyAndLower);
        RadioButton appUrgencyOnly = (RadioButton) apptFilterDialog.findViewById(R.id.FilterApptUrgencyOnlyThis);
        // Position 0 is stored as the "[" no-urgency value. The rules that follow match the
        // priority rules above.
        if (urgency.getSelectedItemPosition() == 0)
            FilterActivity.currentFilter.apptUrgency = "[";
        else
            FilterActivity.currentFilter.apptUrgency = (String) urgency.getSelectedItem();
        if (FilterActivity.currentFilter.apptUrgency.equals("["))
        {
            if (appUrgencyOnly.isChecked())
            {
                FilterActivity.currentFilter.filterByDateOnly = false;
                FilterActivity.currentFilter.apptUrgencyCompare = 0;
            }
            else
                FilterActivity.currentFilter.apptUrgencyCompare = -1;
        }
        else
        {
            FilterActivity.currentFilter.filterByDateOnly = false;
            if (appUrgencyAndLower.isChecked())
                FilterActivity.currentFilter.apptUrgencyCompare = 1;
            else if (appUrgencyOnly.isChecked())
                FilterActivity.currentFilter.apptUrgencyCompare = 0;
            else
                FilterActivity.currentFilter.apptUrgencyCompare = -1;
        }
    }

    /**
     * Copies the edited filter over the stored filter that has the same name, ignoring case. If no
     * name matches, nothing in the list changes. The toast is still shown.
     */
    public static void saveFilter(FilterActivity a)
    {
        // Copy filter into filters array
        for (int i = 0; i < CalendarUtils.filters.length; i++)
            if (CalendarUtils.filters[i].filterName.equalsIgnoreCase(FilterActivity.currentFilter.filterName))
            {
                Filter.copyFrom(FilterActivity.currentActivity, CalendarUtils.filters[i], FilterActivity.currentFilter);
                break;
            }
        boolean calendarReady = CalendarMain.calendarReady;
        // Every filter's last-invoked marker and the auto-invoked date and name are reset. This
        // way, no filter keeps an invocation recorded under its earlier settings.
        for (int i = 0; i < CalendarUtils.filters.length; i++)
            CalendarUtils.filters[i].repeatLastInvoked = null;
        CalendarMain.autoInvokedFilterDate = null;
        CalendarMain.autoInvokedFilterName = "";
        CalendarMain.selectedDate5 = null;
        CalendarUtils.writeSystemPreferences(FilterActivity.currentActivity);

        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.filter_saved));
        dismissAllDialogs();
        // Dialog 0 returns to the filter list.
        a.showDialog(0);
    }

    /**
     * Returns to the list straight away when nothing has changed. Otherwise it asks whether to
     * save (listener action 0) or discard (listener action 1).
     */
    public static void confirmDiscard(FilterActivity a)
    {
        if (originalFilter == null || Filter.settingsEqual(originalFilter, currentFilter))
        {
            dismissAllDialogs();
            a.showDialog(0);
        }
        else
        {
            AlertDialog.Builder filterModifiedDialog = new AlertDialog.Builder(FilterActivity.currentActivity);
            filterModifiedDialog.setTitle(CalendarMain.resources.getString(R.string.FilterHasBeenModified));
            filterModifiedDialog.setMessage(CalendarMain.resources.getString(R.string.FilterSaveQuery));
            filterModifiedDialog.setPositiveButton(CalendarMain.resources.getString(R.string.SaveButton), new FilterDialogListener(a, 0));
            filterModifiedDialog.setNegativeButton(CalendarMain.resources.getString(R.string.DiscardButton), new FilterDialogListener(a, 1));
            AlertDialog fmdlg = filterModifiedDialog.create();
            fmdlg.show();
        }
    }

    /**
     * Maps the editor section type to its dialog id. The mapping is not the identity, for example
     * type 0 opens dialog 1 and type 4 opens dialog 2. An unknown type only closes the open
     * dialogs.
     */
    public static void showDialogForType(FilterActivity a, int type)
    {
        dismissAllDialogs();

        // The type is stored before the dialog is shown, so code that runs while the dialog is
        // created can read it.
        dialogType = type;
        switch (dialogType)
        {
            case 0:
                a.showDialog(1);
                break;
            case 1:
                a.showDialog(3);
                break;
            case 2:
                a.showDialog(6);
                break;
            case 3:
                a.showDialog(4);
                break;
            case 4:
                a.showDialog(2);
                break;
            case 5:
                a.showDialog(5);
                break;
            case 6:
                a.showDialog(7);
                break;
            case 7:
                a.showDialog(8);
                break;
        }
    }

    /**
     * At least one type must stay checked. If the user clears them all, Busy is checked again.
     */
    public static void ensureTypeChecked(FilterActivity a)
    {
        if (!((CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeBusy)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeFree)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeTentative)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeOutOfOffice)).isChecked())
            ((CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeBusy)).setChecked(true);
    }

    /**
     * At least one status must stay checked. If all are cleared, Normal is checked again.
     */
    public static void ensureStatusChecked(FilterActivity a)
    {
        if (!((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusNormal)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusCompleted)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusCanceled)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusAbsent)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusDeferred)).isChecked())
            ((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusNormal)).setChecked(true);
    }

    /**
     * At least one repeat kind must stay checked. If all are cleared, None is checked again.
     */
    public static void ensureRepeatChecked(FilterActivity a)
    {
        if (!((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatNone)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatDaily)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatWeekly)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatMonthly)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatYearly)).isChecked())
            ((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatNone)).setChecked(true);
    }
}

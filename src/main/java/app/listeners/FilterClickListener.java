/*
 * Handles taps in the filter screens, with the action number set at construction choosing what the
 * tap does. Most actions first copy the open dialog's fields into the current filter, through
 * saveDateAndTimezoneFilter for the date dialog or saveFloatFilter for the due dialog. They then
 * save, ask to discard, or switch to another filter type. Other actions set the filter's date
 * rule, updating its dates, radio buttons, date labels and offset fields together, or move
 * CalendarMain.advanceDays forward or back. State is shared through static fields of
 * FilterActivity and CalendarMain.
 */
package app.listeners;

import BraviVan.DateType;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

/**
 * The activity is only passed to FilterActivity's static helpers and used to show dialogs. The
 * filter being edited is FilterActivity.currentFilter.
 */
public final class FilterClickListener implements View.OnClickListener {

    public final int                action;
    public final FilterActivity     activity;

    public FilterClickListener(FilterActivity activity, int action) {

        super();

        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        switch (action) {
        case 0:
            // Actions 0 to 2 and 4 to 13 do nothing when dateDialog2 is null, so a tap after the
            // date dialog is gone changes no state.
            if (FilterActivity.dateDialog2 != null) {
                // The dialog fields are copied into the filter before saveFilter runs, so the
                // saved filter includes the latest edits.
                FilterActivity.saveDateAndTimezoneFilter(activity);
                FilterActivity.saveFilter(activity);
            }
            break;

        case 1:
            if (FilterActivity.dateDialog2 != null) {
                FilterActivity.saveDateAndTimezoneFilter(activity);
                FilterActivity.confirmDiscard(activity);
            }
            break;

        case 2:
            if (FilterActivity.dateDialog2 != null) {
                FilterActivity.saveDateAndTimezoneFilter(activity);
                // Actions 2 and 4 to 10 switch to filter types 0 to 7 in order. Action 2 gives
                // type 0, action 4 gives type 1, and so on up to action 10, which gives type 7.
                FilterActivity.showDialogForType(activity, 0);
            }
            break;

        case 3:
            // *** Move to the start of the next seven-day block
            CalendarMain.advanceDays = (((CalendarMain.advanceDays / 7) * 7) + 7);
            FilterActivity.currentActivity.updateAdvanceTime(true);
            break;

        case 4:
            if (FilterActivity.dateDialog2 != null) {
                FilterActivity.saveDateAndTimezoneFilter(activity);
                FilterActivity.showDialogForType(activity, 1);
            }
            break;

        case 5:
            if (FilterActivity.dateDialog2 != null) {
                FilterActivity.saveDateAndTimezoneFilter(activity);
                FilterActivity.showDialogForType(activity, 2);
            }
            break;

        case 6:
            if (FilterActivity.dateDialog2 != null) {
                FilterActivity.saveDateAndTimezoneFilter(activity);
                FilterActivity.showDialogForType(activity, 3);
            }
            break;

        case 7:
            if (FilterActivity.dateDialog2 != null) {
                FilterActivity.saveDateAndTimezoneFilter(activity);
                FilterActivity.showDialogForType(activity, 4);
            }
            break;

        case 8:
            if (FilterActivity.dateDialog2 != null) {
                FilterActivity.saveDateAndTimezoneFilter(activity);
                FilterActivity.showDialogForType(activity, 5);
            }
            break;

        case 9:
            if (FilterActivity.dateDialog2 != null) {
                FilterActivity.saveDateAndTimezoneFilter(activity);
                FilterActivity.showDialogForType(activity, 6);
            }
            break;

        case 10:
            if (FilterActivity.dateDialog2 != null) {
                FilterActivity.saveDateAndTimezoneFilter(activity);
                FilterActivity.showDialogForType(activity, 7);
            }
            break;

        case 11:
            if (FilterActivity.dateDialog2 != null) {
                // A durationFilter of -1 maps to no selection. Any other value is stored negated,
                // so 30 becomes -30, before dialog 12 opens.
                if (FilterActivity.currentFilter.durationFilter == -1) {
                    CalendarMain.selectedEventIndex = null;
                }
                else {
                    CalendarMain.selectedEventIndex = (FilterActivity.currentFilter.durationFilter * -1);
                }
                activity.showDialog(12);
            }
            break;

        case 12:
            // *** Fixed start date
            if (FilterActivity.dateDialog2 != null) {
                // Only date rule 1 (fixed dates) allows picking the date here. Every other rule
                // shows a toast instead.
                if (FilterActivity.currentFilter.filterDateType == 1) {
                    FilterActivity.saveDateAndTimezoneFilter(activity);
                    if (FilterActivity.currentFilter.fixedStartDate != null) {
                        // A clone is stored so that later changes to dateType do not change
                        // fixedStartDate.
                        FilterActivity.dateType = (DateType) FilterActivity.currentFilter.fixedStartDate.clone();
                    }
                    else {
                        FilterActivity.dateType = DateType.today();
                    }
                    // dateRuleMode 0 marks that dialog 9 is picking the start date. Action 13 sets
                    // 1 for the end date.
                    FilterActivity.dateRuleMode = 0;
                    activity.showDialog(9);
                }
                else {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.CantChangeStartDate));
                }
            }
            break;

        case 13:
            // *** Fixed end date
            if (FilterActivity.dateDialog2 != null) {
                if (FilterActivity.currentFilter.filterDateType == 1) {
                    FilterActivity.saveDateAndTimezoneFilter(activity);
                    if (FilterActivity.currentFilter.fixedStartDate != null) {
                        FilterActivity.dateType = (DateType) FilterActivity.currentFilter.fixedStartDate.clone();
                        // The end date is the start date moved by fixedDateDuration. With no start
                        // date set, the picker starts at today, the same as for the start date.
                        FilterActivity.dateType.adjustBy(FilterActivity.currentFilter.fixedDateDuration);
                    }
                    else {
                        FilterActivity.dateType = DateType.today();
                    }
                    FilterActivity.dateRuleMode = 1;
                    activity.showDialog(9);
                }
                else {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.CantChangeStartDate));
                }
            }
            break;

        case 14:
            // *** Date rule 0: all dates
            FilterActivity.currentActivity.setDateRuleRadios(0);
            ((Button) FilterActivity.dateDialog2.findViewById(R.id.FilterStartDate)).setText(CalendarMain.resources.getString(R.string.all_in_parens));
            ((Button) FilterActivity.dateDialog2.findViewById(R.id.FilterEndDate)).setText(CalendarMain.resources.getString(R.string.all_in_parens));
            ((EditText) FilterActivity.dateDialog2.findViewById(R.id.MonthsFromTodayValue)).setVisibility(View.INVISIBLE);
            ((EditText) FilterActivity.dateDialog2.findViewById(R.id.DaysFromTodayValue)).setVisibility(View.INVISIBLE);
            // Rule 0 sets the widest start and end bounds this code uses, and hides both offset
            // fields.
            FilterActivity.currentFilter.startDateFilter = new DateType(1900, 1, 1);
            FilterActivity.currentFilter.endDateFilter = new DateType(2099, 12, 31);
            FilterActivity.currentFilter.filterDateType = 0;
            break;

        case 15:
            // *** Date rule 1: fixed dates
            FilterActivity.currentActivity.setDateRuleRadios(1);
            // When no fixed start exists, today with a duration of 0 is used, so the end is the
            // start adjusted by 0.
            if (FilterActivity.currentFilter.fixedStartDate == null) {
                FilterActivity.currentFilter.fixedStartDate = DateType.today();
                FilterActivity.currentFilter.fixedDateDuration = 0;
            }
            ((Button) FilterActivity.dateDialog2.findViewById(R.id.FilterStartDate)).setText(FilterActivity.currentFilter.fixedStartDate.toDisplayString());
            // The end label is computed from a clone so that adjustBy does not move fixedStartDate
            // itself.
            DateType endDate = (DateType) FilterActivity.currentFilter.fixedStartDate.clone();
            endDate.adjustBy(FilterActivity.currentFilter.fixedDateDuration);
            ((Button) FilterActivity.dateDialog2.findViewById(R.id.FilterEndDate)).setText(endDate.toDisplayString());
            ((EditText) FilterActivity.dateDialog2.findViewById(R.id.MonthsFromTodayValue)).setVisibility(View.INVISIBLE);
            ((EditText) FilterActivity.dateDialog2.findViewById(R.id.DaysFromTodayValue)).setVisibility(View.INVISIBLE);
            FilterActivity.currentFilter.filterDateType = 1;
            break;

        case 16:
            // *** Date rule 2: days from today
            FilterActivity.currentActivity.setDateRuleRadios(2);
            // Rule 2 restarts at today with a zero offset. Both labels show today, the days field
            // shows 0, and the months field is hidden.
            FilterActivity.currentFilter.startDateFilter = DateType.today();
            FilterActivity.currentFilter.endDateFilter = DateType.today();
            FilterActivity.currentFilter.dayOffset = 0;
            ((Button) FilterActivity.dateDialog2.findViewById(R.id.FilterStartDate)).setText(FilterActivity.currentFilter.startDateFilter.toDisplayString());
            ((Button) FilterActivity.dateDialog2.findViewById(R.id.FilterEndDate)).setText(FilterActivity.currentFilter.endDateFilter.toDisplayString());
            ((EditText) FilterActivity.dateDialog2.findViewById(R.id.DaysFromTodayValue)).setVisibility(View.VISIBLE);
            ((EditText) FilterActivity.dateDialog2.findViewById(R.id.DaysFromTodayValue)).setText("" + FilterActivity.currentFilter.dayOffset);
            ((EditText) FilterActivity.dateDialog2.findViewById(R.id.MonthsFromTodayValue)).setVisibility(View.INVISIBLE);
            FilterActivity.currentFilter.filterDateType = 2;
            break;

        case 17:
            // *** Date rule 3: months and day from today
            FilterActivity.currentActivity.setDateRuleRadios(3);
            // dayOffset is kept between 1 and 31. A value of zero or less takes today's day of the
            // month, so 0 on the 14th becomes 14, and 40 becomes 31.
            if (FilterActivity.currentFilter.dayOffset <= 0) {
                FilterActivity.currentFilter.dayOffset = DateType.today().day;
            }
            else if (FilterActivity.currentFilter.dayOffset > 31) {
                FilterActivity.currentFilter.dayOffset = 31;
            }
            FilterActivity.currentFilter.startDateFilter = DateType.today();
            // The start date is today moved by monthOffset months, with its day then set to
            // dayOffset. The end date is a clone, so both bounds hold the same date.
            FilterActivity.currentFilter.startDateFilter.addMonths(FilterActivity.currentFilter.monthOffset);
            FilterActivity.currentFilter.startDateFilter.day = FilterActivity.currentFilter.dayOffset;
            FilterActivity.currentFilter.endDateFilter = (DateType) FilterActivity.currentFilter.startDateFilter.clone();
            ((Button) FilterActivity.dateDialog2.findViewById(R.id.FilterStartDate)).setText(FilterActivity.currentFilter.startDateFilter.toDisplayString());
            ((Button) FilterActivity.dateDialog2.findViewById(R.id.FilterEndDate)).setText(FilterActivity.currentFilter.endDateFilter.toDisplayString());
            ((EditText) FilterActivity.dateDialog2.findViewById(R.id.DaysFromTodayValue)).setVisibility(View.VISIBLE);
            ((EditText) FilterActivity.dateDialog2.findViewById(R.id.DaysFromTodayValue)).setText("" + FilterActivity.currentFilter.dayOffset);
            ((EditText) FilterActivity.dateDialog2.findViewById(R.id.MonthsFromTodayValue)).setVisibility(View.VISIBLE);
            ((EditText) FilterActivity.dateDialog2.findViewById(R.id.MonthsFromTodayValue)).setText("" + FilterActivity.currentFilter.monthOffset);
            FilterActivity.currentFilter.filterDateType = 3;
            break;

        case 18:
            // Actions 18, 19 and 21 to 28 repeat the date-dialog actions for the due dialog, first
            // copying its fields with saveFloatFilter. Actions 21 to 28 switch to filter types 0
            // to 7.
            if (FilterActivity.dueDialog != null) {
                FilterActivity.saveFloatFilter(activity);
                FilterActivity.saveFilter(activity);
            }
            break;

        case 19:
            if (FilterActivity.dueDialog != null) {
                FilterActivity.saveFloatFilter(activity);
                FilterActivity.confirmDiscard(activity);
            }
            break;

        case 20:
            // *** Move back one seven-day block
            CalendarMain.advanceDays = ((CalendarMain.advanceDays / 7) * 7);
            if (CalendarMain.advanceDays >= 7) {
                CalendarMain.advanceDays = (CalendarMain.advanceDays - 7);
                FilterActivity.currentActivity.updateAdvanceTime(true);
            }
            break;

        case 21:
            if (FilterActivity.dueDialog != null) {
                FilterActivity.saveFloatFilter(activity);
                FilterActivity.showDialogForType(activity, 0);
            }
            break;

        case 22:
            if (FilterActivity.dueDialog != null) {
                FilterActivity.saveFloatFilter(activity);
                FilterActivity.showDialogForType(activity, 1);
            }
            break;

        case 23:
            if (FilterActivity.dueDialog != null) {
                FilterActivity.saveFloatFilter(activity);
                FilterActivity.showDialogForType(activity, 2);
            }
            break;

        case 24:
            if (FilterActivity.dueDialog != null) {
                FilterActivity.saveFloatFilter(activity);
                FilterActivity.showDialogForType(activity, 3);
            }
            break;

        case 25:
            if (FilterActivity.dueDialog != null) {
                FilterActivity.saveFloatFilter(activity);
                FilterActivity.showDialogForType(activity, 4);
            }
            break;

        case 26:
            if (FilterActivity.dueDialog != null) {
                FilterActivity.saveFloatFilter(activity);
                FilterActivity.showDialogForType(activity, 5);
            }
            break;

        case 27:
            if (FilterActivity.dueDialog != null) {
                FilterActivity.saveFloatFilter(activity);
                FilterActivity.showDialogForType(activity, 6);
            }
            break;

        case 28:
            if (FilterActivity.dueDialog != null) {
                FilterActivity.saveFloatFilter(activity);
                FilterActivity.showDialogForType(activity, 7);
            }
            break;

        default:
            // *** Advance by one
            CalendarMain.advanceDays++;
            FilterActivity.currentActivity.updateAdvanceTime(true);
            break;

        }
    }
}

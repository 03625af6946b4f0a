/*
 * Dispatches taps from the calendar screen's dialogs, with the branch fixed by the action code
 * passed at construction. Nearly every branch works through static fields of CalendarMain: dialog
 * references are dismissed and then set to null, Find criteria and the selected date are written
 * there, and dialog or picker ids are handed to the activity to open the next screen. The Find
 * date, category and icon branches call readFindOptions before opening their picker. The clock
 * branches change advanceDays or advanceHours and then call applyOffsetFields and
 * updateAdvanceTitle, in that order.
 */
package app.listeners;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.util.Arrays;

/**
 * Click listener for the CalendarMain dialogs (week picker, Find, icon and
 * filter pickers, advance-clock buttons and free time start); the handler
 * is chosen by {@link #action}.
 */
public final class CalendarClickListener implements View.OnClickListener {

    public final CalendarMain calendar;
    /**
     * Selects the branch in onClick; code 12 and any code outside 0 to 28 fall through to the
     * free-time start handler.
     */
    public final int           action;

    public CalendarClickListener(CalendarMain calendar, int action) {
        this.calendar = calendar;
        this.action   = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
        case 0:
        // Each dismissed dialog reference is also nulled, so a repeated tap finds null and skips
        // the dismiss.
        if (CalendarMain.listDialog!=null) {
        	CalendarMain.listDialog.dismiss();
            CalendarMain.listDialog = null;
        }
        break;
        case 1:
        if (CalendarMain.weekDialog!=null) {
			CalendarMain.weekDialog.dismiss();
			CalendarMain.weekDialog = null;
		}
		calendar.showDialog(39);
        break;
        case 2:   // Jump to the tapped week number
        {
            // The tapped view's tag must hold the week number as an Integer; a null tag fails on
            // unboxing.
            int week = (Integer) v.getTag();
            // Working on a clone leaves selectedDate untouched until the finished date is assigned
            // below; month and day are reset to January 1st of the same year.
            DateType date = (DateType) CalendarMain.selectedDate.clone();
            date.month = 1;
            date.day = 1;
            date.dated = true;
            // Locate the start of week 1
            if (date.weekOfYear() == 53) {
                while (date.dayOfWeek() != AppSettings.getIntSetting(AppSettings.weekStartSetting) && !date.isMaxDate())
                    date.addDays(1);
            } else {
                while (date.dayOfWeek() != AppSettings.getIntSetting(AppSettings.weekStartSetting) && !date.isMinDate())
                    date.addDays(-1);
            }
            date.addDays((week - 1) * 7);
            // A week starting after December 28th is moved to January 1st
            if (date.month == 12) {
                int day = date.day;
                if (day >= 29)
                    date.addDays(32 - day);
            }
            CalendarMain.selectedDate = date;
            if (CalendarMain.weekDialog!=null) {
                CalendarMain.weekDialog.dismiss();
                CalendarMain.weekDialog = null;
            }
            calendar.showDialog(39);
        }
        break;
        case 3:   // Run Find
        {
            Dialog find = CalendarMain.findDialog;
            if (find!=null) {
                // Because && binds tighter than ||, the alert fires when all five status boxes are
                // clear, or all of Appt, Float and Task are clear, or all eight field boxes are
                // clear; each group needs at least one tick.
                if (!((CheckBox) find.findViewById(R.id.FindNormal)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindCompleted)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindDeferred)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindAbsent)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindCanceled)).isChecked()
                        || !((CheckBox) find.findViewById(R.id.FindAppt)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindFloat)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindTask)).isChecked()
                        || !((CheckBox) find.findViewById(R.id.FindTitle)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindDescription)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindLocation)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindGroup)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindCustom1)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindCustom2)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindCustom3)).isChecked()
                        && !((CheckBox) find.findViewById(R.id.FindCustom4)).isChecked()) {
                    CalendarMain.showAlert(CalendarMain.resources.getString(R.string.AtleastOneMustBeSet));
                } else if (CalendarMain.findStartDate != null && CalendarMain.findEndDate != null
                        && CalendarMain.findStartDate.compareDate(CalendarMain.findEndDate) > 0) {
                    CalendarMain.showAlert(CalendarMain.resources.getString(R.string.InvalidDate));
                } else {
                    // prepareFind runs on the static instance before readFindOptions and
                    // performFind use this listener's activity.
                    CalendarMain.prepareFind(CalendarMain.instance);
                    CalendarMain.readFindOptions(calendar);
                    // The Find dialog closes only when performFind returns true. Otherwise it stays
                    // open.
                    if (calendar.performFind()) {
                        if (CalendarMain.findDialog!=null) {
                            CalendarMain.findDialog.dismiss();
                            CalendarMain.findDialog = null;
                            // removeDialog makes the activity drop its managed dialog 14, so the
                            // next showDialog(14) builds it again instead of reusing the old one.
                            calendar.removeDialog(14);
                        }
                    }
                }
            }
        }
        break;
        case 4:
			if (CalendarMain.findDialog!=null) {
				CalendarMain.findDialog.dismiss();
				CalendarMain.findDialog = null;
			}
		break;
	    case 5:   // Clear Find criteria
			// Every Find criterion goes back to its default, then the open dialog is redrawn from
			// these values and the selection index is cleared to -1; pendingText2 gets the
			// all_in_parens string, which the category branch later parses.
			CalendarMain.findString = "";
			CalendarMain.pendingText2 = CalendarMain.resources.getString(R.string.all_in_parens);
			CalendarMain.findCaseSensitive = false;
			CalendarMain.findWholeWords = false;
			CalendarMain.findStartDate = null;
			CalendarMain.findEndDate = null;
			CalendarMain.findIcon1 = -1;
			CalendarMain.findIcon2 = -1;
			CalendarMain.findIcon3 = -1;
			CalendarMain.findIcon4 = -1;
			CalendarMain.findInTitle = true;
			CalendarMain.findInDescription = true;
			CalendarMain.findInLocation = true;
			CalendarMain.findInGroup = true;
			CalendarMain.findInLinks = true;
			CalendarMain.findInAppts = true;
			CalendarMain.findInFloats = true;
			CalendarMain.findInTasks = true;
			CalendarMain.findInNormal = true;
			CalendarMain.findInCompleted = true;
			CalendarMain.findInCanceled = true;
			CalendarMain.findInAbsent = true;
			CalendarMain.findMasterOnly = false;
			CalendarMain.findFontSize = 0;
			CalendarMain.findFontCompare = 0;
			CalendarMain.findFontName = "";
			CalendarUtils.populateFindDialog(CalendarMain.findDialog);
			CalendarMain.selectedIndex = -1;
		break;
        case 6:   // EQ -> LE
        {
	        // These three branches dereference findDialog directly, so the Find dialog must be
	        // open. The old button is checked and then unchecked, so it ends unchecked whatever
	        // its prior state, before the new choice is checked.
	        RadioButton button = CalendarMain.findDialog.findViewById(R.id.RadioButtonEQ);
	        button.setChecked(true);
		    button.setChecked(false);
	        RadioButton selected = CalendarMain.findDialog.findViewById(R.id.RadioButtonLE);
		    selected.setChecked(true);
        }
		break;
        case 7:   // LE -> EQ
        {
	        RadioButton button = CalendarMain.findDialog.findViewById(R.id.RadioButtonLE);
	        button.setChecked(true);
		    button.setChecked(false);
	        RadioButton selected = CalendarMain.findDialog.findViewById(R.id.RadioButtonEQ);
		    selected.setChecked(true);
        }
		break;
        case 8:   // LE -> GE
        {
	        RadioButton button = CalendarMain.findDialog.findViewById(R.id.RadioButtonLE);
	        button.setChecked(true);
		    button.setChecked(false);
	        RadioButton selected = CalendarMain.findDialog.findViewById(R.id.RadioButtonGE);
		    selected.setChecked(true);
        }
		break;
        case 9:   // Filter choice dialog
        {
            // Names are copied out of CalendarUtils.filters and sorted, so a position in the
            // choice list indexes the sorted filterNames, not filters.
            CalendarMain.filterNames = new String[CalendarUtils.filters.length];
            for (int i = 0; i < CalendarUtils.filters.length; i++) {
                Filter[] filters = CalendarUtils.filters;
                CalendarMain.filterNames[i] = filters[i].filterName;
            }
            Arrays.sort(CalendarMain.filterNames);
            AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
            builder.setTitle(CalendarMain.resources.getString(R.string.FiltersDialogTitle));
            builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new CalendarDialogClickListener3(calendar, 6));
            builder.setOnCancelListener(new DialogCancelListener(9));
            // Passing -1 shows the list with no item preselected.
            builder.setSingleChoiceItems(CalendarMain.filterNames, -1, new CalendarDialogClickListener3(calendar, 7));
            builder.create().show();
        }
        break;
	    case 10: // Change from date trigger
	    {
	    	// The picker starts from a clone of the current bound, or today when none is set, so
	    	// edits to selectedDate do not change findStartDate itself.
	    	DateType fromDate = CalendarMain.findStartDate;
	    	if (fromDate == null)
	    		CalendarMain.selectedDate = DateType.today();
	    	else
	    		CalendarMain.selectedDate = (DateType) fromDate.clone();
	    	// The Find options are read before the picker opens, as in the category and icon
	    	// branches below.
	    	CalendarMain.readFindOptions(calendar);
	    	calendar.showPicker(5);
	    }
		break;
	    case 11: // Change to date trigger
		{
			DateType toDate = CalendarMain.findEndDate;
			if (toDate == null)
				CalendarMain.selectedDate = DateType.today();
			else
				CalendarMain.selectedDate = (DateType) toDate.clone();
			CalendarMain.readFindOptions(calendar);
			calendar.showPicker(6);
		}
		break;
        case 13:   // Category picker dialog trigger
			CalendarMain.readFindOptions(calendar);
			// A fresh CALrec carries the category text both as entered and as parsed by
			// AppSettings.parseCategories before dialog 40 is populated from it.
			CalendarMain.filterRecord = new CALrec();
			CalendarMain.filterRecord.categoriesAsString = CalendarMain.pendingText2;
			CalendarMain.filterRecord.categories = AppSettings.parseCategories(CalendarMain.appContext, Boolean.TRUE, CalendarMain.pendingText2);
			calendar.populateCategoryDialog(40, true);
		break;
        case 14:   // Icon picker dialog trigger
	    	CalendarMain.readFindOptions(calendar);
	    	// tappedIcon 0 to 3 records which of actions 14 to 17 was tapped; selectedIconId is
	    	// cleared to -1 and iconCallback set to 1 before dialog 12 opens.
	    	CalendarMain.tappedIcon = 0;
	    	CalendarMain.selectedIconId = -1;
	    	CalendarMain.iconCallback = 1;
	    	calendar.showDialog(12);
		break;
        case 15:
	    	CalendarMain.readFindOptions(calendar);
	    	CalendarMain.tappedIcon = 1;
	    	CalendarMain.selectedIconId = -1;
	    	CalendarMain.iconCallback = 1;
	    	calendar.showDialog(12);
		break;
        case 16:
	    	CalendarMain.readFindOptions(calendar);
	    	CalendarMain.tappedIcon = 2;
	    	CalendarMain.selectedIconId = -1;
	    	CalendarMain.iconCallback = 1;
	    	calendar.showDialog(12);
		break;
        case 17:
	    	CalendarMain.readFindOptions(calendar);
	    	CalendarMain.tappedIcon = 3;
	    	CalendarMain.selectedIconId = -1;
	    	CalendarMain.iconCallback = 1;
	    	calendar.showDialog(12);
		break;
        case 18:
        	CalendarMain.applySelection(calendar, 0, false);
		break;
	    case 19:
			// Actions 19 and 20 run identical code.
			if (CalendarMain.listSelectionDialog!=null) {
				CalendarMain.listSelectionDialog.dismiss();
				CalendarMain.listSelectionDialog = null;
			}
			if (CalendarMain.launchMode == 50) {
				// Result code 0 equals Activity.RESULT_CANCELED; only in launch mode 50 does the
				// activity finish after the list dialog closes.
				calendar.setResult(0);
				calendar.finish();
			}
		break;
	    case 20:
			if (CalendarMain.listSelectionDialog!=null) {
				CalendarMain.listSelectionDialog.dismiss();
				CalendarMain.listSelectionDialog = null;
			}
			if (CalendarMain.launchMode == 50) {
				calendar.setResult(0);
				calendar.finish();
			}
		break;
        case 21:
		{
		    // The value returned by daysUntilPreset(1) here, or daysUntilPreset(-1) below, is
		    // added to advanceDays.
		    CalendarMain.advanceDays+= CalendarMain.daysUntilPreset(1);
		    CalendarMain.applyOffsetFields(this.calendar);
		    CalendarMain.updateAdvanceTitle(true);
		}
		break;
        case 22:
		{
		    CalendarMain.advanceDays+= CalendarMain.daysUntilPreset(-1);
		    CalendarMain.applyOffsetFields(this.calendar);
		    CalendarMain.updateAdvanceTitle(true);
		}
		break;
        case 23:
		{
		    // Advance clock
		    CalendarMain.advanceDays = (CalendarMain.advanceDays/7) * 7;	// Work with full weeks
		    CalendarMain.advanceDays += 7;
		    CalendarMain.applyOffsetFields(this.calendar);
		    CalendarMain.updateAdvanceTitle(true);
		}
		break;
        case 24:
		{
		    // Retard clock
		    CalendarMain.advanceDays = (CalendarMain.advanceDays/7) * 7;	// Work with full weeks
		    CalendarMain.advanceDays -= 7;
		    CalendarMain.applyOffsetFields(this.calendar);
		    CalendarMain.updateAdvanceTitle(true);
		}
		break;
        case 25:
		{
		    CalendarMain.advanceDays++;
		    CalendarMain.applyOffsetFields(this.calendar);
		    CalendarMain.updateAdvanceTitle(true);
		}
		break;
        case 26:
		{
		    // Retard clock
		    CalendarMain.advanceDays--;
		    CalendarMain.applyOffsetFields(this.calendar);
		    CalendarMain.updateAdvanceTitle(true);
		}
		break;
        case 27:
		{
		    // Hours wrap into days: 23 steps to 24, which becomes 0 with one day added.
		    if (++CalendarMain.advanceHours > 23) {
		        CalendarMain.advanceHours = 0;
		        CalendarMain.advanceDays++;
		    }
		    CalendarMain.applyOffsetFields(this.calendar);
		    CalendarMain.updateAdvanceTitle(true);
		}
		break;
        case 28:
		{
		    // 0 steps to -1, which becomes 23 with one day taken off.
		    if (--CalendarMain.advanceHours < 0) {
		        CalendarMain.advanceHours = 23;
		        CalendarMain.advanceDays--;
		    }
		    CalendarMain.applyOffsetFields(this.calendar);
		    CalendarMain.updateAdvanceTitle(true);
		}
		break;

        // Free time dialog start time
		default:
		{
        	final Dialog inputDialog = CalendarMain.freeTimeDialog;
        	// bailIfMemoryGone2 is given the free-time dialog before any state changes.
        	CalendarMain.bailIfMemoryGone2("setupFreeTimeDialog()-FreeTimeStart", inputDialog);
            CalendarMain.selectedDate = DateType.now();
            // The setting is minutes after midnight: 510 gives hour 8 and minute 30 on today's
            // date, with seconds zeroed.
            int startTime = AppSettings.getIntSetting(AppSettings.freeTimeStartSetting);
            CalendarMain.selectedDate.second = 0;
            CalendarMain.selectedDate.minute = startTime%60;
            CalendarMain.selectedDate.hour = startTime/60;
        	calendar.showDateDialog(3, null);
		}
		break;
        }
    }
}

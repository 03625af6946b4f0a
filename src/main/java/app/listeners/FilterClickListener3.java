/*
 * Dispatches clicks from the filter editing screens of FilterActivity, with the mode fixed at
 * construction picking one action. Most actions read and write shared static state on
 * FilterActivity and CalendarMain, such as currentFilter, dateType, advanceMinutes and the open
 * dialogs. For that reason a date dialog must have set dateType before the date modes run. Several
 * date modes end in FilterActivity.applyDateSelection, whose flag is false in modes 14 and 18 and
 * true in the others.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.RepeatItem;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

/**
 * Click handler for the FilterActivity dialogs; the mode selects the action.
 */
public final class FilterClickListener3 implements View.OnClickListener
{
	public final int mode;
	public final FilterActivity activity;
	
	public FilterClickListener3(final FilterActivity activity, final int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v)
	{
		switch (mode)
		{
			default:
				FilterActivity.showTimezonePicker();
				break;
			case 0:
				FilterActivity.saveViewSettings(activity);
				final Filter currentFilter = FilterActivity.currentFilter;
				// The repeat dialog needs a RepeatItem, so a filter without one gets a new item
				// with repeatType 0 before dialog 13 is shown.
				if (currentFilter.repeat == null)
				{
					currentFilter.repeat = new RepeatItem();
					currentFilter.repeat.repeatType = 0;
				}
				activity.showDialog(13);
				break;
			case 1:
				// Modes 1 to 10 act only while the task dialog is open, and each saves its
				// settings before acting. Modes 3 to 10 open dialog type mode minus 3, which runs
				// from 0 to 7.
				if (FilterActivity.taskDialog != null)
				{
					FilterActivity.saveTaskSettings(activity);
					FilterActivity.saveFilter(activity);
				}
				break;
			case 2:
				if (FilterActivity.taskDialog != null)
				{
					FilterActivity.saveTaskSettings(activity);
					FilterActivity.confirmDiscard(activity);
				}
				break;
			case 3:
				if (FilterActivity.taskDialog != null)
				{
					FilterActivity.saveTaskSettings(activity);
					FilterActivity.showDialogForType(activity, 0);
				}
				break;
			case 4:
				if (FilterActivity.taskDialog != null)
				{
					FilterActivity.saveTaskSettings(activity);
					FilterActivity.showDialogForType(activity, 1);
				}
				break;
			case 5:
				if (FilterActivity.taskDialog != null)
				{
					FilterActivity.saveTaskSettings(activity);
					FilterActivity.showDialogForType(activity, 2);
				}
				break;
			case 6:
				if (FilterActivity.taskDialog != null)
				{
					FilterActivity.saveTaskSettings(activity);
					FilterActivity.showDialogForType(activity, 3);
				}
				break;
			case 7:
				if (FilterActivity.taskDialog != null)
				{
					FilterActivity.saveTaskSettings(activity);
					FilterActivity.showDialogForType(activity, 4);
				}
				break;
			case 8:
				if (FilterActivity.taskDialog != null)
				{
					FilterActivity.saveTaskSettings(activity);
					FilterActivity.showDialogForType(activity, 5);
				}
				break;
			case 9:
				if (FilterActivity.taskDialog != null)
				{
					FilterActivity.saveTaskSettings(activity);
					FilterActivity.showDialogForType(activity, 6);
				}
				break;
			case 10:
				if (FilterActivity.taskDialog != null)
				{
					FilterActivity.saveTaskSettings(activity);
					FilterActivity.showDialogForType(activity, 7);
				}
				break;
			case 11:
				// The minute count wraps within 0 to 59: one step up from 59 gives 0, and in mode
				// 12 one step down from 0 gives 59.
				if (CalendarMain.advanceMinutes == 59)
				{
					CalendarMain.advanceMinutes = 0;
				}
				else
				{
					CalendarMain.advanceMinutes++;
				}
				FilterActivity.currentActivity.updateAdvanceTime(true);
				break;
			case 12:
				if (CalendarMain.advanceMinutes == 0)
				{
					CalendarMain.advanceMinutes = 59;
				}
				else
				{
					CalendarMain.advanceMinutes--;
				}
				FilterActivity.currentActivity.updateAdvanceTime(true);
				break;
			case 13:
				RepeatItem item = FilterActivity.currentFilter.repeat;
				// Nothing happens unless a repeat with a nonzero type is set. With no end date,
				// editing starts from the current date; otherwise it starts from a clone of the
				// stored end date.
				if (item != null && item.repeatType != 0)
				{
					if (FilterActivity.currentFilter.repeatFilterEndDateTime == null)
					{
						FilterActivity.dateType = DateType.now();
					}
					else
					{
						FilterActivity.dateType = (DateType)FilterActivity.currentFilter.repeatFilterEndDateTime.clone();
					}
					CalendarMain.readRepeatDialog(FilterActivity.categoryDialog, FilterActivity.currentFilter.repeat);
					FilterActivity.dateRuleMode = 4;
					activity.showDialog(9);
				}
				break;
			case 14:
				FilterActivity.applyDateSelection(activity, false);
				break;
			case 15:
				// Clearing the picker's focus first lets it take in a value still being typed in
				// its fields before the selection is applied.
				DatePicker d = (DatePicker)FilterActivity.dateDialog.findViewById(R.id.DatePicker01);
				d.clearFocus();
				FilterActivity.applyDateSelection(activity, true);
				break;
			case 16:
				FilterActivity.dateType = DateType.now();
				FilterActivity.applyDateSelection(activity, true);
				break;
			case 17:
				FilterActivity.dateType = null;
				FilterActivity.applyDateSelection(activity, true);
				break;
			case 18:
				FilterActivity.applyDateSelection(activity, false);
				break;
			case 19:
				FilterActivity.applyDateSelection(activity, true);
				break;
			case 20:
				FilterActivity.dateType = DateType.now();
				FilterActivity.applyDateSelection(activity, true);
				break;
			case 21:
				Intent i = new Intent("android.intent.action.MAIN");
				i.setClass(FilterActivity.currentActivity, CalendarMain.class);
				// dateType is normalized before it is encoded for the extra. CalendarMain is
				// started with callback value 50 and request code 17.
				FilterActivity.dateType.normalize();
				i.putExtra("SelectedDateForDatePicker", FilterActivity.dateType.toExtraValue(false));
				i.putExtra("SelectedDateListCallback", 50);
				activity.startActivityForResult(i, 17);
				break;
			case 22:
				int k = 0;
				final int resourceId = v.getId();
				// The loop compares the clicked view id with each month button id; a match at
				// index k selects month k + 1.
				while (k < CalendarMain.dateNavButtonIds.length)
				{
					if (resourceId == CalendarMain.dateNavButtonIds[k])
					{
						int j = FilterActivity.dateType.month;
						// Selecting the current month again steps the year back (January) or forward (December)
						if (j == (k + 1))
						{
							// The year stays within 1900 to 2099. For example, tapping January
							// while the date is already January 1900 leaves the year at 1900 and
							// only sets the month.
							if ((j == 1) && FilterActivity.dateType.year > 1900)
							{
								FilterActivity.dateType.year--;
							}
							else if ((j == 12) && FilterActivity.dateType.year < 2099)
							{
								FilterActivity.dateType.year++;
							}
						}
						FilterActivity.dateType.month = (k + 1);
					}
					k++;
				}
				CalendarUtils.updateDatePad(FilterActivity.dateDialog, FilterActivity.dateType);
				break;
			case 23:
				// The day number comes from the button label, not the tag; only the tag's sign is
				// used. A negative tag calls shiftDay(-1), a positive one calls shiftDay(1), and
				// zero keeps the day as read.
				final int day = (Integer)v.getTag();
				final Button bthis = (Button)v;
				FilterActivity.dateType.day = AppSettings.parseDayValue(bthis.getText().toString());
				if (day < 0)
				{
					FilterActivity.dateType.shiftDay(-1);
				}
				else if (day > 0)
				{
					FilterActivity.dateType.shiftDay(1);
				}
				FilterActivity.applyDateSelection(activity, true);
				break;
			case 24:
				FilterActivity.dateType = null;
				FilterActivity.applyDateSelection(activity, true);
				break;
			case 25:
				CalendarMain.instance.computeAdvanceOffset();
				final Button durationView = (Button)FilterActivity.dateDialog2.findViewById(R.id.FilterDuration);
				// A null advance time clears the duration filter to -1 and blanks the label.
				// Otherwise the seconds are stored negated, so 900 becomes -900 before it is
				// formatted.
				if (CalendarMain.advanceTimeSeconds == null)
				{
					FilterActivity.currentFilter.durationFilter = -1;
					durationView.setText("");
				}
				else
				{
					FilterActivity.currentFilter.durationFilter = -CalendarMain.advanceTimeSeconds;
					durationView.setText(DateType.formatDuration(FilterActivity.currentFilter.durationFilter, false));
				}
				// The advance time dialog is dismissed and its reference cleared, so the null
				// checks here and in modes 26 and 27 then treat it as closed.
				if (FilterActivity.advanceTimeDialog != null)
				{
					FilterActivity.advanceTimeDialog.dismiss();
					FilterActivity.advanceTimeDialog = null;
				}
				break;
			case 26:
				if (FilterActivity.advanceTimeDialog != null)
				{
					FilterActivity.advanceTimeDialog.dismiss();
					FilterActivity.advanceTimeDialog = null;
				}
				break;
			case 27:
				CalendarMain.advanceTimeSeconds = null;
				FilterActivity.currentFilter.durationFilter = -1;
				final Button durationView2 = (Button)FilterActivity.dateDialog2.findViewById(R.id.FilterDuration);
				durationView2.setText("");
				if (FilterActivity.advanceTimeDialog != null)
				{
					FilterActivity.advanceTimeDialog.dismiss();
					FilterActivity.advanceTimeDialog = null;
				}
				break;
			case 28:
				{
					// Bit p of repeatDaysOfWeek marks day p, so a mask of 5 (binary 101) checks
					// days 0 and 2. This mode needs currentFilter.repeat to exist, which mode 0
					// ensures.
					final boolean[] selected = new boolean[7];
					for (int p=0; p<7; p++)
					{
						if ((FilterActivity.currentFilter.repeat.repeatDaysOfWeek & (1 << p)) != 0)
						{
							selected[p] = true;
						}
					}
					final AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.currentActivity);
					builder.setTitle(CalendarMain.resources.getString(R.string.selectDaysTitle));
					// The same selected array is handed to the OK handler, the multi-choice
					// listener and the list itself, so all of them work on one set of checks.
					builder.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new BraviVan.DialogClickHandler2(this, 25, selected));
					builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new MultiActionDialogListener(0, this));
					builder.setOnCancelListener(new BraviVan.CancelDispatchListener(9, this));
					builder.setMultiChoiceItems(CalendarMain.resources.getStringArray(R.array.DaysOfWeek), selected, new MultiChoiceListener(this, 2, selected));
					final AlertDialog dialog = builder.create();
					dialog.show();
				}
				break;
		}
	}
}

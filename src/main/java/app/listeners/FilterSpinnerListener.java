/*
 * Reacts to spinner selections on the filter screen, with behaviour picked by the mode given at
 * construction. Mode 0 sets the repeat type of the current filter, mode 1 sets the reminder
 * advance time, and any other mode opens an icon page. In every mode the selected position arrives
 * as newRepeat and serves as a repeat type, an index into the advance list values, or a zero-based
 * page offset.
 */
package app.listeners;

import BraviVan.RepeatItem;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class FilterSpinnerListener implements AdapterView.OnItemSelectedListener
{
	public final int mode;
	public final FilterActivity activity;

	public FilterSpinnerListener(final FilterActivity activity, final int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int newRepeat, long id)
	{
		switch (this.mode)
		{
			// com.solnerix.PimlicalA.FilterActivity: set Filter Repeat Type
			case 0:
			// With no repeat yet, a new one is created with type 0 and an empty date range, and
			// the selected position is not used on this pass.
			if (FilterActivity.currentFilter.repeat == null)
			{
				FilterActivity.currentFilter.repeat = new RepeatItem();
				FilterActivity.currentFilter.repeat.repeatType = 0;
				FilterActivity.currentFilter.repeatFilterStartDateTime = null;
				FilterActivity.currentFilter.repeatFilterEndDateTime = null;
			}
			else
			{
				FilterActivity.currentFilter.repeat.repeatType = newRepeat;
			}
			boolean isNew = true;
			// Type 0 blanks the start date, start time and end time buttons and clears both range
			// fields, but only while the view dialog is open.
			if (FilterActivity.currentFilter.repeat.repeatType == 0)
			{
				if (FilterActivity.viewDialog != null)
				{
					((Button) FilterActivity.viewDialog.findViewById(R.id.FilterRepeatStartDate)).setText("");
					((Button) FilterActivity.viewDialog.findViewById(R.id.FilterRepeatStartTime)).setText("");
					FilterActivity.currentFilter.repeatFilterStartDateTime = null;
					((Button) FilterActivity.viewDialog.findViewById(R.id.FilterRepeatEndTime)).setText("");
					FilterActivity.currentFilter.repeatFilterEndDateTime = null;
				}
			}
			if (FilterActivity.categoryDialog != null)
			{
				if (FilterActivity.currentFilter.repeat == null)
				{
					FilterActivity.currentFilter.repeat = new RepeatItem();
					FilterActivity.currentFilter.repeat.repeatType = 0;
				}
				else
				{
					// isNew becomes false when the stored type already equals the selected
					// position, and the repeat's start of week is refreshed from settings.
					if (FilterActivity.currentFilter.repeat.repeatType == newRepeat) isNew = false;
					FilterActivity.currentFilter.repeat.repeatType = newRepeat;
					FilterActivity.currentFilter.repeat.repeatStartOfWeek = AppSettings.getIntSetting(AppSettings.startOfWeekKey);
				}

				// If the dialog cannot be read into the repeat, the filter's repeat is dropped to
				// null; otherwise a new type opens dialog 13.
				if (CalendarMain.readRepeatDialog(FilterActivity.categoryDialog, FilterActivity.currentFilter.repeat))
				{
					if (isNew == true) activity.showDialog(13);
				}
				else FilterActivity.currentFilter.repeat = null;
			}
			else
			{
				// Map repeat types 7 and 8 onto 3 and 5
				if (FilterActivity.currentFilter.repeat.repeatType == 7) { FilterActivity.currentFilter.repeat.repeatType = 3; }
				else if (FilterActivity.currentFilter.repeat.repeatType == 8) { FilterActivity.currentFilter.repeat.repeatType = 5; }
			}
			break;
			// com.solnerix.PimlicalA.FilterActivity: Reminder Selection
			case 1:
			// Position 0 leaves the advance time untouched. Any other position sets the advance
			// from the selected entry of the advance list values.
			if (newRepeat > 0)
			{
				final int[] advanceValues = CalendarMain.resources.getIntArray(R.array.AdvanceListValues);
				// Values are split as minutes: for example 1500 gives 1500/1440 = 1 day,
				// (1500%1440)/60 = 1 hour and 1500%60 = 0 minutes.
				CalendarMain.advanceDays = advanceValues[newRepeat] / 1440; CalendarMain.advanceHours = advanceValues[newRepeat] % 1440 / 60; CalendarMain.advanceMinutes = advanceValues[newRepeat] % 60;
				// The offset is recomputed from the three fields just set before the displayed
				// advance time is refreshed.
				CalendarMain.computeAdvanceOffset();
				FilterActivity.updateAdvanceTime(false);
			}
			break;
			// com.solnerix.PimlicalA.FilterActivity: Icon Selection
			default:
			// Pages are numbered from 1, so spinner position 0 opens page 1; the last description
			// is cleared before the page opens.
			CalendarMain.lastDescription = ""; activity.showIconPage(newRepeat + 1);
			break;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
	}
}

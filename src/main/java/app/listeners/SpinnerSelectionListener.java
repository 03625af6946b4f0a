/*
 * Handles item selections for several spinners of the calendar screen, with the selector given at
 * construction choosing the branch. Selector 0 turns an advance choice into days, hours and
 * minutes, 1 applies a repeat type to CalendarMain.filterRecord, 2 turns icon pages, 3 shows or
 * hides the edit dialog's category row, and any other value stores the chosen view mode. Results
 * go into static fields of CalendarMain, CalendarUtils or AppSettings.
 */
package app.listeners;

import BraviVan.DialogHelper;
import BraviVan.Filter;
import BraviVan.RepeatItem;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

public final class SpinnerSelectionListener implements OnItemSelectedListener
{
	public final int selector;
	public final CalendarMain owner;

	public SpinnerSelectionListener(CalendarMain owner, int selector)
	{
		this.selector = selector;
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		switch(selector)
		{
		case 0:
		{
			// Position 0 leaves the advance untouched.
			if (pos > 0)
			{
				int [] lengthList = CalendarMain.resources.getIntArray(R.array.AdvanceListValues);
				// The second entry depends on whether the record is synced and the advance pref is set
				if (CalendarMain.filterRecord != null && CalendarMain.filterRecord.databaseID >= 4
					&& AppSettings.getInt(AppSettings.syncedAdvancePref) != 0)
					lengthList[1] = 1;
				else lengthList[1] = 0;
				// Entries are minutes split into whole days, hours and minutes: 1500 gives 1 day,
				// (1500 - 1440) / 60 = 1 hour and 1500 % 60 = 0 minutes.
				CalendarMain.advanceDays = lengthList[pos] / 1440;
				CalendarMain.advanceHours = (lengthList[pos] - CalendarMain.advanceDays * 1440) / 60;
				CalendarMain.advanceMinutes = lengthList[pos] % 60;

				CalendarMain.computeAdvanceOffset();
				CalendarMain.updateAdvanceTitle(false);
			}
			return;
		}
		case 1:
			//
			// This handler fires for REPEAT type changes.
			// Selections arriving within 100 msec of the last one are ignored.
			//
		{
			long now = System.currentTimeMillis();
			if (now - CalendarMain.lastDrawTime < 100L) return;
			//
			if (CalendarMain.filterRecord != null)
			{
				// Stays true when a new RepeatItem has to be created, so a first selection counts
				// as a change.
				boolean changedType = true;
				if (CalendarMain.filterRecord.repeat == null)
				{
					CalendarMain.filterRecord.repeat = new RepeatItem();
					CalendarMain.filterRecord.repeat.repeatType = 0;
					CalendarMain.filterRecord.repeatParentUID = null;
					CalendarMain.filterRecord.parentExceptionDate = null;
					CalendarMain.filterRecord.isIrregularRepeatParent = false;
				}
				else
				{
					// Warn user about Google incompatibilities, revert to None
					if (pos > 0 && CalendarMain.filterRecord.databaseID >= 4)
					{
						// On a synced record (databaseID 4 or more), a repeat type cannot be set
						// when the record or currentRecord has a repeat parent UID: an alert is
						// shown, currentRepeat goes back to 0 and the repeat dialog's cancel
						// button is clicked.
						if (CalendarMain.filterRecord.repeatParentUID != null)
						{
							DialogHelper.showAlert(R.drawable.warningicon, CalendarMain.appContext,
								CalendarMain.resources.getString(R.string.GoogleCalendarLimitation),
								CalendarMain.resources.getString(R.string.event_is_repeat_instance));
							CalendarMain.currentRepeat.repeatType = 0;
							((Button)CalendarMain.repeatDialog.findViewById(R.id.RepeatCancel)).performClick();
							return;
						}
						else if (CalendarMain.currentRecord != null && CalendarMain.currentRecord.repeatParentUID != null)
						{
							DialogHelper.showAlert(R.drawable.warningicon, CalendarMain.appContext,
								CalendarMain.resources.getString(R.string.GoogleCalendarLimitation),
								CalendarMain.resources.getString(R.string.event_is_repeat_instance));
							CalendarMain.currentRepeat.repeatType = 0;
							((Button)CalendarMain.repeatDialog.findViewById(R.id.RepeatCancel)).performClick();
							return;
						}
					}
					//
					if (CalendarMain.filterRecord.repeat.repeatType == pos)
						changedType = false;
					// Start of week is read from the preference on every selection, even when the
					// type is unchanged.
					CalendarMain.filterRecord.repeat.repeatType = pos;
					CalendarMain.filterRecord.repeat.repeatStartOfWeek = AppSettings.getInt(AppSettings.startOfWeekPref);
				}
				// If the repeat type was changed (or had to be initialized), reset rescheduleFromCheckoff
				if (changedType && CalendarMain.filterRecord.repeat != null && CalendarMain.filterRecord.floating != null
					&& CalendarMain.filterRecord.repeat.repeatType != 1)
						CalendarMain.filterRecord.floating.rescheduleFromCheckoff = false;
				// Refresh the repeat dialog if it is currently displayed
				if (CalendarMain.repeatDialog != null)
				{
					CalendarMain.readRepeatDialog(CalendarMain.repeatDialog, CalendarMain.filterRecord.repeat);
					// The dialog is opened again through showDialog(8) only when the type actually
					// changed.
					if (changedType) owner.showDialog(8);
				}
				else
				{
					// Without the repeat dialog, repeat types 7 and 8 become 3 and 5
					if (CalendarMain.filterRecord.repeat.repeatType == 7) CalendarMain.filterRecord.repeat.repeatType = 3;
					else if (CalendarMain.filterRecord.repeat.repeatType == 8) CalendarMain.filterRecord.repeat.repeatType = 5;
				}
			}
		}
		return;

		case 2:
			CalendarMain.tempStorageItem1 = "";
			// Spinner positions start at 0 and icon pages at 1; no page is set while iconPage is
			// negative.
			if (CalendarMain.iconPage >= 0) owner.setIconPage(1 + pos);
		return;

		case 3:
		{
			if (CalendarMain.editDialog != null)
			{
				LinearLayout cline = (LinearLayout)CalendarMain.editDialog.
					findViewById(R.id.CategoryLine);
				Spinner calendars = (Spinner)CalendarMain.editDialog.
					findViewById(R.id.Calendars);
				String local = AppSettings.getString(AppSettings.defaultCalendarPref);
				// With no default calendar set, the name "PimlicalLocalCalendar" is compared
				// instead, ignoring case.
				if (local == null || local.length() == 0) local = "PimlicalLocalCalendar";
				if (((String)calendars.getItemAtPosition(pos)).equalsIgnoreCase(local))
					cline.setVisibility(LinearLayout.VISIBLE);
				else cline.setVisibility(LinearLayout.GONE);
			}
		}
		return;

		default:
			if (pos >= 0)
			{
				// The switch GUI widget allows user to switch view modes
				Filter filter = CalendarUtils.activeFilter;
				filter.startingView = pos;
				// f2 is the stored filter with the active filter's name and f3 the one named by
				// viewFilterPref, falling back to f2; both take the new starting view.
				Filter f2 = CalendarUtils.getFilterByName(filter.filterName);
				Filter f3 = CalendarUtils.getFilterByName(AppSettings.getString(AppSettings.viewFilterPref));
				if (f3 == null) f3 = f2;
                filter = CalendarUtils.activeFilter;
				f2.startingView = filter.startingView;
				f3.startingView = filter.startingView;
				// A non-zero mode is saved as viewModePref and gives both filters date type 2 with
				// day offset 0; mode 0 sets date type 0 and leaves the preference as it was.
				if (pos != 0)
				{
					AppSettings.setInt(AppSettings.viewModePref, pos);
					f2.filterDateType = 2;
					f2.dayOffset = 0;
					f3.filterDateType = 2;
					f3.dayOffset = 0;
				}
				else
				{
					f2.filterDateType = 0;
					f3.filterDateType = 0;
				}
			}
			// Cleared on every selection, including negative positions.
			CalendarUtils.alarmMinutes = null;
		return;
		}
	}


	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
	}

}

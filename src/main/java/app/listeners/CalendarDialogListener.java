/*
 * Handles taps in the calendar dialogs. Each button gets its own listener, and the action number
 * given to the constructor picks the branch in onClick. Nearly every branch works on static state
 * in CalendarMain, mainly currentDate, pickedDate and the open dialog references. Each then
 * finishes through CalendarMain.applyDialogResult or calendar.applyPendingAction. Date branches
 * change currentDate before that call so the new value is the one applied. Time branches read or
 * edit timeDialog and the digit buffer, and the default branch starts a new record from a blank
 * template.
 */
package app.listeners;

import BraviVan.CALrec;
import BraviVan.DateType;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

// GUI dialog click listener
public final class CalendarDialogListener implements View.OnClickListener {
	/**
	 * Activity whose dialog, editor and time methods the branches call; the shared date and dialog
	 * state is reached through CalendarMain's statics, not through this field.
	 */
	public final CalendarMain calendar;
	/**
	 * Branch number for onClick, fixed when the listener is built; any value outside 0 to 28 falls
	 * through to the new-record default.
	 */
	public final int action;

	public CalendarDialogListener(CalendarMain calendar, int action) {
		this.action = action;
		this.calendar = calendar;
	}

	@Override
	public final void onClick(View v) {
		switch(action) {
			case 0:
				RecordStore.openUrl(CalendarMain.appContext, "https://www.vendor.example/PayPalSubscription.html");
    			CalendarUtils.onSubscriptionPageOpened();
    			// The about dialog is dismissed and its reference cleared so later code sees no
    			// about dialog open; the null check makes a repeated tap do nothing.
    			if (CalendarMain.aboutDialog != null)
    				{CalendarMain.aboutDialog.dismiss(); CalendarMain.aboutDialog = null;}
				return;
			case 1:
				CalendarMain.applyDialogResult(calendar, false);
				return;
			case 2:
				(((DatePicker) CalendarMain.openDialog.findViewById(R.id.DatePicker01))).clearFocus();
				CalendarMain.applyDialogResult(calendar, true);
				return;
			case 3:
				CalendarMain.currentDate = CalendarMain.pickedDate = DateType.today();
				CalendarMain.applyDialogResult(calendar, true);
				return;
			case 4:
				((EditText) CalendarMain.fileManagerDialog.findViewById(R.id.NewFileName)).setText("Temp.txt");
				return;
			case 5:
				calendar.showDialog(15);
				return;
			case 6:
				CalendarMain.applyDialogResult(calendar, false);
				return;
			case 7:
				// With menuOffset 8 the date is cleared to null and applied with false; any other
				// offset keeps currentDate and applies it with true.
				if (CalendarMain.menuOffset == 8) {
					CalendarMain.currentDate = null;
					CalendarMain.applyDialogResult(calendar, false);
				} else
					CalendarMain.applyDialogResult(calendar, true);
				return;
			case 8:
				CalendarMain.currentDate = CalendarMain.pickedDate = DateType.today();
				CalendarMain.applyDialogResult(calendar, true);
				return;
			case 9:
				calendar.showDialog(15);
				return;
			case 10: {
				final String[] memberList = CalendarUtils.yearLabels();
				// The list index counts years from 1900, so a current year of 2024 preselects
				// entry 124.
				int listIndex = CalendarMain.currentDate.year - 1900;
				CalendarMain.mainInstance.launchEditor(49, CalendarMain.resources.getString(R.string.SelectYear), memberList,
													   listIndex, false, null, null, null);
				return;
			}
			case 11:
				int i, j;
				i = v.getId();
				// The tapped view id is looked up in dateNavButtonIds, and its position plus one
				// becomes the month, 1 to 12; an id that matches nothing leaves the date as it
				// was. Afterwards, with calendarSyncEnabled the result is applied through
				// applyDialogResult, otherwise only the open dialog's picker changes.
				for(j = 0; j < CalendarMain.dateNavButtonIds.length; ++j)
					if (i == CalendarMain.dateNavButtonIds[j]) {
						i = j + 1;
						// Tapping the month already shown moves the year: January 2024 tapped
						// again gives January 2023, December 2024 gives December 2025, and the
						// year stays within 1900 to 2099.
						if (CalendarMain.currentDate.month == i)
							if ((i == 1) && (CalendarMain.currentDate.year > 1900)) 
								--CalendarMain.currentDate.year;
							else if ((i == 12) && (CalendarMain.currentDate.year < 2099))
								++CalendarMain.currentDate.year;
						CalendarMain.currentDate.month = i;
						break;
					}
				// Save the changed month and update the view date picker
				// Update the view date picker from the full date
				if (CalendarMain.calendarSyncEnabled)
					CalendarMain.applyDialogResult(calendar, true);			
				else
					CalendarUtils.refreshDatePicker(CalendarMain.openDialog, CalendarMain.currentDate);			
				return;
			case 12:
				final Button calendarDayPicker = (Button) v;
				// The button's tag holds the direction and its label the day. Tapping "31" with
				// tag -1 sets day 31 and then steps one month back; a tag of 0 keeps the month.
				final int direction = (Integer) v.getTag();
        		CalendarMain.currentDate.day = AppSettings.parseNumber(calendarDayPicker.getText().toString());
        		if (direction < 0)
        			CalendarMain.currentDate.addMonths(-1);
        		else if (direction > 0)
        			CalendarMain.currentDate.addMonths(1);
        		// viewDate gets a clone, so later edits to currentDate do not reach it through a
        		// shared object.
        		CalendarMain.viewDate = (DateType) CalendarMain.currentDate.clone();
           		CalendarMain.applyDialogResult(calendar, true);				
				return;
			case 13:
				calendar.showTimezoneList(1);
				return;
			case 14:
    			if (CalendarMain.timeDialog != null)
    				{CalendarMain.timeDialog.dismiss(); CalendarMain.timeDialog = null;}
				return;
			case 15:
				// Clearing focus commits a value still being typed before hour and minute are
				// read; seconds are zeroed and timed is set so the date is treated as having a
				// time.
				final TimePicker timePicker = (TimePicker) CalendarMain.timeDialog.findViewById(R.id.TimePicker01);
				timePicker.clearFocus();
				CalendarMain.currentDate.hour = timePicker.getCurrentHour();
				CalendarMain.currentDate.minute = timePicker.getCurrentMinute();
				CalendarMain.currentDate.second = 0;
				CalendarMain.currentDate.timed = true;
				calendar.applyPendingAction();
				return;
			case 16:
				// currentDate is replaced by a new current-time value rather than edited in place
				// before the pending action runs.
				CalendarMain.currentDate = DateType.currentTime();
				calendar.applyPendingAction();
				return;
			case 17:
				CalendarMain.currentDate.timed = false;
				calendar.applyPendingAction();
				return;
			case 18:
				// Moves the picker's minute 15 forward; case 19 moves it 15 back.
				CalendarMain.stepTimePickerMinute(CalendarMain.timeDialog, 15, CalendarMain.currentDate);
				return;
			case 19:
				CalendarMain.stepTimePickerMinute(CalendarMain.timeDialog, -15, CalendarMain.currentDate);
				return;
			case 20:
				calendar.showTimezoneList(1);
				return;
			case 21:
				// Dismiss the time picker
    			if (CalendarMain.timeDialog != null)
    				{CalendarMain.timeDialog.dismiss(); CalendarMain.timeDialog = null;}
    			// Removing dialog 6 as well makes the activity build it afresh on its next
    			// showDialog.
    			calendar.removeDialog(6);
				return;
			case 22:
				calendar.applyPickedTime();
				return;
			case 23:
				CalendarMain.currentDate = DateType.currentTime();
				// The current time is shown as a toast only when calendarPreferencesMatch is set;
				// the pending action runs either way.
				if (CalendarMain.calendarPreferencesMatch)
					CalendarMain.showToastMessage(DateType.currentDateTime().format(true));
				calendar.applyPendingAction();
				return;
			case 24:
				CalendarMain.currentDate.timed = false;
				calendar.applyPendingAction();
				return;
			case 25:
				CalendarMain.onTimeDigitEntered(calendar, v.getId());
				return;
			case 26:
				// The third and fourth digit slots become 0 and 0 (case 27 uses 3 and 0). With
				// autoApplyMinutes enabled the time is applied at once; otherwise digitCount is
				// set to 3 and entry continues through onTimeDigitEntered with view id 0.
				CalendarMain.digitBuffer[2] = 0;
				CalendarMain.digitBuffer[3] = 0;
				if (AppSettings.isEnabled(AppSettings.autoApplyMinutes))
					calendar.applyPickedTime();
				else {
					CalendarMain.digitCount = 3;
					CalendarMain.onTimeDigitEntered(calendar, 0);
				}
				return;
			case 27:
				CalendarMain.digitBuffer[2] = 3;
				CalendarMain.digitBuffer[3] = 0;
				if (AppSettings.isEnabled(AppSettings.autoApplyMinutes))
					calendar.applyPickedTime();
				else {
					CalendarMain.digitCount = 3;
					CalendarMain.onTimeDigitEntered(calendar, 0);
				}
				return;
			case 28:
				// Toggle between AM and PM
				final TextView amPmView = (TextView) CalendarMain.timeDialog.findViewById(R.id.TimePicker3_AmPm);
				// The label flips by comparing it with the localized am string, so any text other
				// than that string becomes am; the picker is then set up again for the new half of
				// the day.
				if (amPmView.getText().toString().equals(CalendarMain.resources.getString(R.string.am)))
					amPmView.setText(CalendarMain.resources.getString(R.string.pm));
				else
					amPmView.setText(CalendarMain.resources.getString(R.string.am));
				CalendarMain.setupTimePicker(CalendarMain.timeDialog, 10, CalendarMain.currentDate);
				return;
			default:
				// Before the blank template is loaded into the editor at index -1, the date is
				// marked changed, lastTitle is cleared and currentViewMode is set to -1.
				CalendarMain.dateChanged = true;
				CalendarMain.lastTitle = null;
				CalendarMain.currentViewMode = -1;
				CALrec template = new CALrec();
				template.isNewRecord = Boolean.TRUE; // a new template: the editor titles it so
				calendar.loadTemplate(template, -1);
		}
	}
}

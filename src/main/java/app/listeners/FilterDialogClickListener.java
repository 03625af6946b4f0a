/*
 * Routes clicks from the filter screen's time-entry, repeat and timezone controls to one handler,
 * and picks the behaviour from the action code fixed at construction rather than from the clicked
 * view. Most branches read or change state held in static fields: FilterActivity's open time
 * picker dialog, working DateType and current filter, and CalendarMain's four-slot digit buffer
 * and its cursor. They then ask the activity or CalendarMain to redraw. The keypad branch builds
 * an HH:MM time one digit per click, shifts digits when a key cannot start a valid hour, and
 * commits through updateDateFromPicker once the fourth digit is in.
 */
package app.listeners;

import BraviVan.CancelDispatchListener;
import BraviVan.DateType;
import BraviVan.RepeatItem;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class FilterDialogClickListener implements View.OnClickListener {
	/**
	 * Selects which switch branch onClick runs, so one listener class serves many different
	 * buttons.
	 */
	public final int action;
	public final FilterActivity activity;
	
	public FilterDialogClickListener(FilterActivity parent, int replace) {
		this.action = replace;
		this.activity = parent;
	}

	@Override
	public final void onClick(View v) {
		// The switch depends only on action; the clicked view is read just for its id, in the
		// keypad, hour, minute and single-minute branches.
		switch(action) {
			case 0:
				// Null the static reference after dismissing so that later branches and callers
				// that test for null no longer see a closed dialog.
				if (FilterActivity.timePickerDialog != null) {
					FilterActivity.timePickerDialog.dismiss();
					FilterActivity.timePickerDialog = null;
				}
		        activity.removeDialog(11);
		        break;
		    case 1:
		    	activity.updateDateFromPicker();
				break;
			case 2:
		    	// Replaces the working DateType with a fresh value for the current time, not
		    	// editing the old object, then redraws the repeat-time fields.
		    	FilterActivity.dateType = DateType.now();
			    activity.refreshRepeatTime();
				break;
			case 3:
		    	// "All Day" button
		    	FilterActivity.dateType.timed = false;
		    	// An all-day filter spans 00:00 to 23:59 of its start and end dates.
		    	FilterActivity.currentFilter.repeatFilterStartDateTime.hour = 0;
		    	FilterActivity.currentFilter.repeatFilterStartDateTime.minute = 0;
		    	FilterActivity.currentFilter.repeatFilterEndDateTime.hour = 23;
		    	FilterActivity.currentFilter.repeatFilterEndDateTime.minute = 59;
			    activity.refreshRepeatTime();
			    break;
			case 4:
				TextView timeStamp;
				// The view id is stored straight into the buffer as the digit, so this relies on
				// each keypad button's id being its digit value.
				int dIndex = v.getId();
		        CalendarMain.digitBuffer[CalendarMain.digitIndex] = dIndex;
		        // The first key of a new entry clears the other three slots so digits from an
		        // earlier entry do not stay in the display.
		        if (CalendarMain.digitIndex == 0) {
		        	CalendarMain.digitBuffer[1] = 0;
		        	CalendarMain.digitBuffer[2] = 0;
		        	CalendarMain.digitBuffer[3] = 0;
		        }
		        // A first digit of 3 to 9 cannot begin a two-digit hour, so it becomes the ones
		        // digit after a leading zero and the cursor skips a slot; pressing 7 gives
		        // 0,7,0,0, and the increment at the redraw puts the cursor on the minutes tens
		        // slot.
		        if (CalendarMain.digitIndex == 0 && dIndex > 2) {
		        	CalendarMain.digitBuffer[0] = 0;
		        	CalendarMain.digitBuffer[1] = dIndex;
		        	CalendarMain.digitIndex += 1;
		        }
		        else if (CalendarMain.digitIndex == 1 &&
		            (CalendarMain.digitBuffer[0] * 10) + CalendarMain.digitBuffer[1] >= 24) {
		        	// Hour digits forming 24 or more are reread as a one-digit hour plus the
		        	// minutes tens digit: 2 then 5 (25) shifts to 0,2,5, and the cursor ends on
		        	// slot 3 after the redraw increment.
		        	CalendarMain.digitBuffer[2] = CalendarMain.digitBuffer[1];
		        	CalendarMain.digitBuffer[1] = CalendarMain.digitBuffer[0];
		        	CalendarMain.digitBuffer[0] = 0;
		        	CalendarMain.digitIndex += 1;
		        }
		        else if (CalendarMain.digitIndex == 2 && dIndex > 5) {
		        	// A minutes tens digit above 5 is refused without moving the cursor or
		        	// redrawing; the digit written to slot 2 stays there until the next key
		        	// replaces it.
		        	return;
		        }
		        // In 12-hour mode the hour is matched to the AM/PM label: 00 with AM becomes 12,
		        // and 13 to 23 drop by 12 and switch the label to PM, so 1 then 7 (17) becomes 05
		        // PM.
		        if (AppSettings.getBooleanSetting(AppSettings.use12HourClock) && CalendarMain.digitIndex > 0) {
		        	int hours = (CalendarMain.digitBuffer[0] * 10) + CalendarMain.digitBuffer[1];
		        	timeStamp = (TextView) FilterActivity.timePickerDialog.findViewById(R.id.TimePicker3_AmPm);
		        	String timeStampText = timeStamp.getText().toString();
		        	if (hours == 0 && timeStampText.equalsIgnoreCase(CalendarMain.resources.getString(R.string.am))) {
		        			CalendarMain.digitBuffer[0] = 1;
		        			CalendarMain.digitBuffer[1] = 2;
		        	}
		        	else if (hours > 12) {
		        		hours -= 12;
		        		CalendarMain.digitBuffer[0] = hours / 10;
		        		CalendarMain.digitBuffer[1] = hours % 10;
		        		timeStamp.setText(CalendarMain.resources.getString(R.string.pm));
		        	}
		        }
		        // The pre-increment moves the cursor past the digit just entered before the picker
		        // is redrawn with it.
		        CalendarMain
		            .setupTimePicker(FilterActivity.timePickerDialog, ++CalendarMain.digitIndex,
		                        FilterActivity.dateType);
		        // After the fourth digit the cursor is 4; with auto-advance the time is committed,
		        // otherwise the cursor steps back to 3 so further keys replace the last minute
		        // digit.
		        if (CalendarMain.digitIndex == 4) {
			        if (AppSettings.getBooleanSetting(AppSettings.autoAdvanceTime)) {
			        	activity.updateDateFromPicker();
			        }
			        else {
			        	CalendarMain
			            .setupTimePicker(FilterActivity.timePickerDialog, --CalendarMain.digitIndex,
			                        FilterActivity.dateType);
			        }
		        }
				break;
		    case 5:
		    	// Keeps the entered hour and forces the minutes to :00 before committing; the next
		    	// branch does the same with :30.
		    	CalendarMain.digitBuffer[2] = 0;
		    	CalendarMain.digitBuffer[3] = 0;
		    	activity.updateDateFromPicker();
				break;
		    case 6:
		    	CalendarMain.digitBuffer[2] = 3;
		    	CalendarMain.digitBuffer[3] = 0;
		    	activity.updateDateFromPicker();
				break;
		    case 7:
		        // Flips the AM/PM label text between the two resource strings and redraws the
		        // picker.
		        TextView aText = (TextView) FilterActivity.timePickerDialog.findViewById(R.id.TimePicker3_AmPm);
		        String ampm = aText.getText().toString();
		        if (ampm.equals(CalendarMain.resources.getString(R.string.am))) {
		            aText.setText(CalendarMain.resources.getString(R.string.pm));
		        }
		        else {
		            aText.setText(CalendarMain.resources.getString(R.string.am));
		        }
		        CalendarMain
		            .setupTimePicker(FilterActivity.timePickerDialog, 10, FilterActivity.dateType);
				break;
		    case 8:
		    	if (FilterActivity.categoryDialog != null) {
					// Copies the repeat settings from the open dialog into the filter; a false
					// result clears the filter's repeat. The dialog is then closed and dialog 8
					// shown again.
					if (!CalendarMain.readRepeatDialog(FilterActivity.categoryDialog, FilterActivity.currentFilter.repeat)) {
				        FilterActivity.currentFilter.repeat = null;
					}
					FilterActivity.categoryDialog.dismiss();
					FilterActivity.categoryDialog = null;
		        }
		        
		        activity.showDialog(8);
				break;
		    case 9:
		        // The next four branches move the cursor straight to slot 0, 1, 2 or 3, so the
		        // next keypad digit replaces that digit.
		        CalendarMain.digitIndex = 0;
		        CalendarMain
		                .setupTimePicker(FilterActivity.timePickerDialog, CalendarMain.digitIndex, FilterActivity.dateType);
				break;
		    case 10:
		        CalendarMain.digitIndex = 1;
		        CalendarMain
		                .setupTimePicker(FilterActivity.timePickerDialog, CalendarMain.digitIndex, FilterActivity.dateType);
		        break;
		    case 11:
		        CalendarMain.digitIndex = 2;
		        CalendarMain
		            .setupTimePicker(FilterActivity.timePickerDialog, CalendarMain.digitIndex, FilterActivity.dateType);
		        break;
		    case 12:
		        CalendarMain.digitIndex = 3;
		        CalendarMain
		            .setupTimePicker(FilterActivity.timePickerDialog, CalendarMain.digitIndex, FilterActivity.dateType);
		        break;
		    case 13:
		    	FilterActivity.showTimezonePicker();
				break;
			case 14:
		    	// Closes the time picker without applying anything.
		    	if (FilterActivity.timePickerDialog != null) {
		            FilterActivity.timePickerDialog.dismiss();
		            FilterActivity.timePickerDialog = null;
		        }
				break;
			case 15:
		    	TimePicker timePicker = (TimePicker) FilterActivity.timePickerDialog.findViewById(R.id.TimePicker01);
		        // Clearing focus first lets a value still being typed into the TimePicker's field
		        // be taken up before hour and minute are read; seconds are reset to 0.
		        timePicker.clearFocus();
		        FilterActivity.dateType.hour = timePicker.getCurrentHour();
		        FilterActivity.dateType.minute = timePicker.getCurrentMinute();
		        FilterActivity.dateType.second = 0;
			    activity.refreshRepeatTime();
				break;
			case 16:
		    	FilterActivity.dateType = DateType.now();
			    activity.refreshRepeatTime();
				break;
			case 17:
		    	// "All Day" button
		    	FilterActivity.dateType.timed = false;
		    	FilterActivity.currentFilter.repeatFilterStartDateTime.hour = 0;
		    	FilterActivity.currentFilter.repeatFilterStartDateTime.minute = 0;
		    	FilterActivity.currentFilter.repeatFilterEndDateTime.hour = 23;
		    	FilterActivity.currentFilter.repeatFilterEndDateTime.minute = 59;
			    activity.refreshRepeatTime();
				break;
			case 18:
		    	// A missing repeat filter or a repeatType of 0 leaves the filter with no repeat;
		    	// otherwise it gets a clone rather than the shared RepeatItem.
		    	if (FilterActivity.repeatFilter != null && FilterActivity.repeatFilter.repeatType != 0) {
		    		FilterActivity.currentFilter.repeat = (RepeatItem) FilterActivity.repeatFilter.clone();
		    	}
		    	else {
		    		FilterActivity.currentFilter.repeat = null;
		    	}
		    	if (FilterActivity.categoryDialog != null) {
			    	FilterActivity.categoryDialog.dismiss();
					FilterActivity.categoryDialog = null;
					}
		    	activity.showDialog(8);
				break;
			case 19:
	    		// Moves the picker's minutes forward by 15; the next branch moves them back by 15.
	    		CalendarMain
	                .stepTimePickerMinute(FilterActivity.timePickerDialog, 15, FilterActivity.dateType);
		    	break;
		    case 20:
	    		CalendarMain
	    				.stepTimePickerMinute(FilterActivity.timePickerDialog, -15, FilterActivity.dateType);
		    	break;
		    case 21:
		    	int size = DateType.timeZones.length + 2;
		        String[] timeZones = new String[size];
		        			
		        // Add the two "special" zones at this point so that it's easy to identify them
		        timeZones[0] = CalendarMain.resources.getString(R.string.all_timezones);
		        timeZones[1] = CalendarMain.resources.getString(R.string.home_timezone);
		        for (int z=2; z<size; z++) {
		            timeZones[z] = DateType.timeZones[z - 2].fullDescription;
		        }
		        AlertDialog.Builder timezoneDialog = new AlertDialog.Builder(FilterActivity.currentActivity);
		        timezoneDialog.setTitle(CalendarMain.resources.getString(R.string.timezoneListDialogTitle));
		        timezoneDialog.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new FilterLocaleClickListener(0));
		        timezoneDialog.setOnCancelListener(new CancelDispatchListener(11, this));
		        int selectedIndex = -1;
		        // The list holds the two special entries at positions 0 and 1, then each DateType
		        // zone's description at its index plus 2.
		        String[] zoneNames = new String[DateType.timeZones.length + 2];
		        zoneNames[0] = CalendarMain.resources.getString(R.string.all_timezones);
		        zoneNames[1] = CalendarMain.resources.getString(R.string.home_timezone);
		        for (int z=0; z < DateType.timeZones.length; z++) {
		            zoneNames[z + 2] = DateType.timeZones[z].fullDescription;
		            // Preselects the last zone whose description starts with the filter's
		            // timezone; with no match selectedIndex stays -1 and no item is checked.
		            if (zoneNames[z + 2].startsWith(FilterActivity.currentFilter.timezone)) {
		                selectedIndex = z + 2;
		            }
		        }
		        timezoneDialog.setSingleChoiceItems(zoneNames, selectedIndex, new FilterLocaleClickListener(1));
		        AlertDialog alertDialog = timezoneDialog.create();
		        alertDialog.show();
				break;
			case 22:
		    	if (FilterActivity.timePickerDialog != null) {
		            FilterActivity.timePickerDialog.dismiss();
		            FilterActivity.timePickerDialog = null;
		        }
				break;
			case 23:
		    	activity.refreshRepeatTime();
				break;
			case 24:
		    	FilterActivity.dateType = DateType.now();
			    activity.refreshRepeatTime();
				break;
			case 25:
		    	// "All Day" button
		    	FilterActivity.dateType.timed = false;
		    	FilterActivity.currentFilter.repeatFilterStartDateTime.hour = 0;
		    	FilterActivity.currentFilter.repeatFilterStartDateTime.minute = 0;
		    	if (FilterActivity.currentFilter.repeat.repeatEndDate != null) {
			    	FilterActivity.currentFilter.repeatFilterEndDateTime.hour = 23;
			    	FilterActivity.currentFilter.repeatFilterEndDateTime.minute = 59;
		    	}
			    activity.refreshRepeatTime();
				break;
			case 26:
				// hour buttons
				int index = v.getId();
				// The hour is the position of the clicked id in hourButtonIds; an unmatched id
				// leaves the hour unchanged, though the dialog is still redrawn.
				for (int i=0; i<CalendarMain.hourButtonIds.length; i++) {
					if (index == CalendarMain.hourButtonIds[i]) {
						FilterActivity.dateType.hour = i;
						break;
					}
				}
				CalendarMain.mainInstance
	            .setUpTimeDialog(FilterActivity.timePickerDialog, FilterActivity.dateType);
				break;
			case 27:
				// minute (5-minute) buttons
				index = v.getId();
				for (int i=0; i<CalendarMain.minuteButtonIds.length; i++) {
					if (index == CalendarMain.minuteButtonIds[i]) {
						// The button's position times five gives the minute, so the fourth button
						// (i = 3) sets 15.
						FilterActivity.dateType.minute = i * 5;
						break;
					}
				}
				CalendarMain.mainInstance
	            .setUpTimeDialog(FilterActivity.timePickerDialog, FilterActivity.dateType);
				break;
			case 28:
				// single-minute buttons; add 1..n minutes to the 5-minute step
				index = v.getId();
				for (int i=0; i<CalendarMain.ampmButtonIds.length; i++) {
					if (index == CalendarMain.ampmButtonIds[i]) {
						// Rounds the minute down to its five-minute base and adds 1 + i, so minute
						// 17 with the third button (i = 2) becomes 15 + 3 = 18.
						FilterActivity.dateType.minute = ((FilterActivity.dateType.minute / 5) * 5) + 1 + i;
						break;
					}
				}
				CalendarMain.mainInstance
	            .setUpTimeDialog(FilterActivity.timePickerDialog, FilterActivity.dateType);
				break;
			default:
				// Clears the last description and shows the icon page one below
				// CalendarMain.iconPage.
				CalendarMain.lastDescription = "";
				int page = CalendarMain.iconPage - 1;
				activity.showIconPage(page);
				break;
		}
	}
}

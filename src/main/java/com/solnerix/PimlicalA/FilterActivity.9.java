package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.RepeatItem;
import BraviVan.StringHelpers;
import BraviVan.SortComparator;
import BraviVan.CalendarListAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import java.util.ArrayList;
import java.util.Arrays;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.TimeChangeListener;
import app.listeners.FilterLongClickListener;
import support.FilterClickListener;
import app.listeners.ScrollToTopListener;
import app.listeners.FilterDateChangedListener;

/**
 * Hosts the filter dialogs. Their state lives in static fields so that any activity can set it
 * before a dialog is shown and read it afterwards.
 */
public class FilterActivity extends Activity {
	// Filter dialogs
	public static Dialog filterListDialog;
	public static Dialog apptFilterDialog;
	public static Dialog dateDialog2;
	public static Dialog dueDialog;
	public static Dialog matchDialog;
	public static Dialog sortDialog;
	public static Dialog categoryDialog2;
	public static Dialog viewDialog;

	// Instance states, accessible by any activity
    public static Bundle savedState;
    public static Filter currentFilter;		// Current Filter (may or may not be in filters)
	public static int pendingIndex;	// Index of current filter

	public static RepeatItem repeatFilter;		// Copy of the current filter's repeat

    public static long lastChangeTime;
	
    public static Dialog currentDialog;

    public static FilterActivity currentActivity;

    public static Dialog dateDialog;
    public static DateType dateType;

    public static Dialog timePickerDialog;
    public static Dialog advanceTimeDialog;
    
    public static Dialog iconDialog;
    
    public static Dialog taskDialog;
    
    /**
     * Holds the 0-based day indexes (0 to 6) set in the weekly repeat, in ascending order. It is
     * null when none is set.
     */
    public static int[] pendingIds;

    public static Dialog categoryDialog;

    /**
     * Runs before every showing of a managed dialog, so each case reloads its views from the
     * static state rather than keeping what was shown before. Cases 1 to 8 read
     * currentFilter.filterName without a check, so currentFilter must be set, either directly or
     * through the bundle restore below. Case 13 copes with a null filter itself.
     */
    @Override
    public final void onPrepareDialog(int dialogId, Dialog dialog) {
		int index;
		ScrollView scrollView;
		int day;
		String str1;

		// Cached first, because the initialization and every case below read
		// CalendarMain.resources.
		CalendarMain.resources = getResources();
		
		// If we arrive here prior to some event that would have initialized the
    	// settings normally, then set them up here.
    	if (AppSettings.settingsArray == null || AppSettings.settingsArray.length == 0) {
    		CalendarUtils.logWithUpdateTriggers(currentActivity, "FilterActivity.onPrepareDialog - had to call InitializationForOnCreate()");
    		// readState is raised for the duration of the initialization and lowered afterwards;
    		// the two must stay paired.
    		CalendarMain.readState++;
    		CalendarMain.doStaticInitialization2(currentActivity,
    			false);
    		CalendarMain.readState--;
    	}
		
		// Restore the current filter from the saved bundle if the static value was lost.
		if (savedState != null && currentFilter == null) {
			CalendarUtils.logWithUpdateTriggers(currentActivity, "restoreFilterVariables() called");
            // Keys must match those written in onSaveInstanceState. Only the text filters, match
            // flags, start date and index are restored; every other Filter field keeps what new
            // Filter() gives it. A bundle saved without a filter leaves currentFilter null.
            if (savedState.getBoolean("SELECTED_FILTER_EXISTS")) {
                currentFilter = new Filter();

                currentFilter.descriptionFilter = savedState.getString("DESCRIPTIONFILTER");
                currentFilter.noteFilter = savedState.getString("NOTEFILTER");
                currentFilter.locationFilter = savedState.getString("LOCATIONFILTER");
                currentFilter.andTextStrings = savedState.getBoolean("ANDTEXTSTRINGS");
                currentFilter.matchCase = savedState.getBoolean("MATCHCASE");
                currentFilter.dontFindFilter = savedState.getString("DONTFINDFILTER");

                // The start date is rebuilt only when its flag was saved as true; otherwise it is
                // null.
                if (savedState.getBoolean("STARTDATEFILTER")) {
                    currentFilter.startDateFilter = new DateType();                
                    currentFilter.startDateFilter.year = savedState.getInt("STARTDATEFILTERYEAR");
                    currentFilter.startDateFilter.month = savedState.getInt("STARTDATEFILTERMONTH");
                    currentFilter.startDateFilter.day = savedState.getInt("STARTDATEFILTERDAY");
                    currentFilter.startDateFilter.timed = savedState.getBoolean("STARTDATEFILTERTIMED");
                    currentFilter.startDateFilter.hour = savedState.getInt("STARTDATEFILTERHOUR");
                    currentFilter.startDateFilter.minute = savedState.getInt("STARTDATEFILTERMINUTE");
                    currentFilter.startDateFilter.second = savedState.getInt("STARTDATEFILTERSECOND");
                    currentFilter.startDateFilter.localeID = savedState.getInt("STARTDATEFILTERLOCALE");
                }
                else
                    currentFilter.startDateFilter = null;
                
                // pendingIndex is read only when a filter was saved.
                pendingIndex = savedState.getInt("SELECTED_FILTER_INDEX");
            }
        }
		
		switch (dialogId) {
		case 0:
			// Set up row contents
			filterListDialog = dialog;
			
			ListView list = (ListView) filterListDialog.findViewById(R.id.FilterList);
			
			// This sorts the array in place
			SortComparator filterComparator = new SortComparator(3, this);
			// This reorders CalendarUtils.filters itself, so an index taken into that array before
			// this point may no longer name the same filter.
			Arrays.sort(CalendarUtils.filters, filterComparator);
			
			// And fill view with this array
			ArrayList<Filter> entries = new ArrayList<Filter>();
			// Stays -1 when no name matches.
			index = -1;
			
			// With no current filter, the highlighted row falls back to the large-screen or the
			// active filter, depending on screen size.
			Filter filter = currentFilter;
			if (filter == null) {
				if (CalendarUtils.isLargeScreen)
					filter = CalendarUtils.largeScreenFilter;
				else
					filter = CalendarUtils.activeFilter;
			}
			
			for (int i = 0; i < CalendarUtils.filters.length; i++) {
				entries.add(CalendarUtils.filters[i]);
				
				// Matched by name, ignoring case. If several names match, the last one wins.
				if (CalendarUtils.filters[i].filterName.equalsIgnoreCase(filter.filterName))
					index = i;
			}
						
			CalendarListAdapter adapter = new CalendarListAdapter(this, R.layout.filter_row, entries, 1);
			list.setAdapter(adapter);
			list.setSelection(index);
						
			break;
		
		case 1:
			apptFilterDialog = dialog;
			
			TextView title = (TextView) apptFilterDialog.findViewById(R.id.FilterApptTitle);
			StringBuilder builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			initFilterDialog(apptFilterDialog);
			return;
			
		case 2:
			dateDialog2 = dialog;
			
			title = (TextView) dateDialog2.findViewById(R.id.FilterDateTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			populateDateFilters();
			return;
			
		case 3:
			dueDialog = dialog;
			
			title = (TextView) dueDialog.findViewById(R.id.FilterFloatTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			populateFloatFilters(dueDialog);
			
	    	// Trigger scroll-to-top when views get laid out
	    	scrollView = (ScrollView) dueDialog.findViewById(R.id.FilterFloatScroll);
	    	ScrollToTopListener listener = new ScrollToTopListener(scrollView, 0);
	    	scrollView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
			return;
			
		case 4:
			matchDialog = dialog;
			
			title = (TextView) matchDialog.findViewById(R.id.FilterMatchTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			populateMatchFields();
			return;
			
		case 5:
			sortDialog = dialog;
			
			title = (TextView) sortDialog.findViewById(R.id.FilterSortTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			// Slot i shows the sortLabelIds name for sortOrder[i], followed by Ascending when
			// sortDirection[i] is true and Descending otherwise. sortDirection and
			// sortRadioButtonIds need at least as many entries as sortOrder.
			for (int i = 0; i < currentFilter.sortOrder.length; i++) {
				RadioButton btn = (RadioButton) sortDialog.findViewById(sortRadioButtonIds[i]);
				btn.setText(StringHelpers.newBuilderWith(CalendarMain.resources.getString(sortLabelIds[currentFilter.sortOrder[i]])).
					append(currentFilter.sortDirection[i] ?
						CalendarMain.resources.getString(R.string.Ascending) :
						CalendarMain.resources.getString(R.string.Descending)).toString()
				);
			}
			
			return;
			
		case 6:
			taskDialog = dialog;
			
			title = (TextView) taskDialog.findViewById(R.id.FilterTaskTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			populateTaskFilter(taskDialog);
			
	    	// Trigger scroll-to-top when views get laid out
	    	scrollView = (ScrollView) taskDialog.findViewById(R.id.FilterTaskScroll);
	    	listener = new ScrollToTopListener(scrollView, 1);
	    	scrollView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	    	return;
	    	
		case 7:
			categoryDialog2 = dialog;
			
			title = (TextView) categoryDialog2.findViewById(R.id.FilterCategoriesTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			refreshCategoryAndIconViews();
			return;
			
		case 8:
			viewDialog = dialog;
			
			title = (TextView) viewDialog.findViewById(R.id.FilterRepeatTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			populateViewSettings();
			return;
			
		case 9:
	        // dialog expects a DateType object stored here.  Not set on 'first' call
			dateDialog = dialog;
	        if (dateType == null)
	        	dateType = DateType.now();
			
			boolean pimlicalStyle =
				AppSettings.isEnabled(AppSettings.pimlicalStyleKey);
	        
	        // The two date styles use different layouts, so the button ids follow the same
	        // setting. The week button may be absent and is null-checked; the no-date button is
	        // assumed present.
	        Button nodateButton = (Button) dateDialog.findViewById(pimlicalStyle ?
	            							R.id.PimlicalNoDate : R.id.nodate);
	        Button weekButton = (Button) dateDialog.findViewById(pimlicalStyle ?
	        							R.id.PimlicalWeek : R.id.Week);

	        // Hide no-date- and week-buttons
	        nodateButton.setVisibility(View.GONE);
	        if (weekButton != null)
	        	weekButton.setVisibility(View.GONE);
			
			if (pimlicalStyle)
				CalendarUtils.updateDatePad(dateDialog, dateType);
			else {
			    DatePicker picker = (DatePicker) dialog.findViewById(R.id.DatePicker01);
			    TextView dateDisplay = (TextView) dialog.findViewById(R.id.DisplayDate);
			    
			    showDateText(dateDisplay);
				// DatePicker months run 0 to 11 while DateType.month is 1-based (NamesOfMonths is
				// indexed with month - 1 below), so March (3) is passed in as 2.
				picker.init(dateType.year, dateType.month - 1, dateType.day,
					new FilterDateChangedListener(this, dateDisplay, 0));
			}
			return;
			
    	case 10:
    		iconDialog = dialog;
    		
    		int numVisibleRows = CalendarMain.mainInstance.computeVisibleRows();
    		// When repeatItem is 0, the find text, page and spinner setup below is skipped.
    		if (CalendarMain.repeatItem == 0)
    			return;
    		
    		EditText findText = (EditText) iconDialog.findViewById(R.id.IconFindText);
    		findText.setText("");
    		
    		// Columns that fit across screenWidth less 10. For example a width of 490 with a 48
    		// cell size gives 480 / 48 = 10 columns.
    		int numColumns = (CalendarMain.screenWidth - 10) / CalendarUtils.iconCellSize;
    		int curIconIndex = CalendarUtils.indexOfId(CalendarMain.selectedIconId);
    		// Pages are 1-based. With 5 visible rows and 10 columns (50 per page), icon index 120
    		// lands on page 1 + 120 / 50 = 3.
    		if (curIconIndex >= 0)
    			CalendarMain.iconPage = 1 + curIconIndex / (numVisibleRows * numColumns);
            else
    			CalendarMain.iconPage = 1;
    		
    		// Warn user if the selected icon is not in the list
    		if (curIconIndex < 0 && CalendarMain.selectedIconId >= 0) {
    			StringBuilder texter = new StringBuilder();
    			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Undefined_Icon, texter, " ");
    			texter.append(CalendarMain.selectedIconId);
                CalendarMain.showToastMessage(texter.toString());
            }
    		
    		Spinner pageSpinner = (Spinner) iconDialog.findViewById(R.id.IconPageSpinner);
    		// Integer division plus one. For example, 130 icons at 50 per page give 1 + 2 = 3
    		// pages.
    		CalendarMain.iconPageCount = 1 + CalendarUtils.iconIds.length / (numVisibleRows * numColumns);
    		
            String[] pageLabels = new String[CalendarMain.iconPageCount];
            ArrayAdapter<String> pageAdapter;
            // Labels are built from the Page and Of strings, with page numbers starting at 1.
            for (int i = 0; i < CalendarMain.iconPageCount; i++) {
                StringBuilder t = new StringBuilder();

                t.append(CalendarMain.resources.getString(R.string.Page)).append(" ");
            	t.append(i + 1).append(" ");
                StringHelpers.appendResAndString(CalendarMain.resources, R.string.Of, t, " ");
                t.append(CalendarMain.iconPageCount);
                pageLabels[i] = t.toString();
            }

            pageAdapter = new ArrayAdapter<String>(currentActivity,
            	android.R.layout.simple_spinner_item, pageLabels);
            pageSpinner.setAdapter(pageAdapter);
            pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            showIconPage(CalendarMain.iconPage);
        	return;
			
    	case 11:
    		timePickerDialog = dialog;
    		
	        dateType.second = 0;            //  keep round minutes from rollover
			
			if (AppSettings.isEnabled(AppSettings.pimlicalTimeKey)) {
				Button noTimeButton = (Button) timePickerDialog.findViewById(
					R.id.Pimlical3NoTime);
				Button pad30Button = (Button) timePickerDialog.findViewById(
					R.id.TimePicker_30);
				ImageButton amPmButton = (ImageButton) timePickerDialog.findViewById(
					R.id.TimePicker3_AmPmButton);
				TextView amPmTextView = (TextView) timePickerDialog.findViewById(
					R.id.TimePicker3_AmPm);
				
				// With use24HourKey enabled, this branch loads the pad in 12-hour form with an
				// am/pm label. Hour 0 becomes 12 am, 12 stays 12 pm, 13 to 23 drop 12 and are pm,
				// and 1 to 11 are am. For example 15:07 fills digitBuffer with 0,3,0,7 and pm.
				// digitBuffer needs at least four slots.
				if (AppSettings.isEnabled(AppSettings.use24HourKey)) {
					pad30Button.setVisibility(View.GONE);
					amPmButton.setVisibility(View.VISIBLE);
					amPmTextView.setVisibility(View.VISIBLE);

					int fiddle = dateType.hour;
					if (fiddle == 0) {				// midnight
						CalendarMain.digitBuffer[0] = 1;
						CalendarMain.digitBuffer[1] = 2;
						amPmTextView.setText(CalendarMain.resources.getString(R.string.am));
					}
					else if (fiddle == 12) {				// noon
						CalendarMain.digitBuffer[0] = 1;
						CalendarMain.digitBuffer[1] = 2;
						amPmTextView.setText(CalendarMain.resources.getString(R.string.pm));
					}
					else if (fiddle > 12) {					// After noon
						fiddle -= 12;
						CalendarMain.digitBuffer[0] = fiddle / 10;			// hh
						CalendarMain.digitBuffer[1] = fiddle % 10;
						amPmTextView.setText(CalendarMain.resources.getString(R.string.pm));
					}
					else	{									// morning
						CalendarMain.digitBuffer[0] = fiddle / 10;			// hh
						CalendarMain.digitBuffer[1] = fiddle % 10;
						amPmTextView.setText(CalendarMain.resources.getString(R.string.am));
					}
					CalendarMain.digitBuffer[2] = dateType.minute / 10;		// mm
					CalendarMain.digitBuffer[3] = dateType.minute % 10;
				}
				else {
					amPmTextView.setVisibility(View.GONE);
					amPmButton.setVisibility(View.GONE);
					pad30Button.setVisibility(View.VISIBLE);
					
					// Hours go in unchanged here, so 15:07 fills 1,5,0,7.
					CalendarMain.digitBuffer[0] = dateType.hour / 10;		// hh
					CalendarMain.digitBuffer[1] = dateType.hour % 10;
					CalendarMain.digitBuffer[2] = dateType.minute / 10;		// mm
					CalendarMain.digitBuffer[3] = dateType.minute % 10;
				}
				CalendarMain.digitEntryCount = 0;	// no digits entered yet
				
				CalendarMain.setupTimePicker(timePickerDialog,
					10, dateType);
			}
			else
			if (AppSettings.isEnabled(AppSettings.pimlicalStyleKey)) {
		        Button noTimeButton2 = (Button) timePickerDialog.findViewById(R.id.PimlicalNoTime);
				noTimeButton2.setVisibility(View.VISIBLE);
				
				CalendarMain.mainInstance.setUpTimeDialog(timePickerDialog, dateType);
			}
			else {
		        Button noTimeButton = (Button) timePickerDialog.findViewById(R.id.notime);
				noTimeButton.setVisibility(View.VISIBLE);
				
			    TimePicker picker = (TimePicker) dialog.findViewById(R.id.TimePicker01);
			    TextView textView = (TextView) dialog.findViewById(R.id.DisplayTime);
			    
			    textView.setText(CalendarMain.formatDateDescription(dateType));

			    CalendarMain.pendingInstallCheck = true;

				picker.setIs24HourView(!AppSettings.isEnabled(
					AppSettings.use24HourKey));
				picker.setCurrentHour(dateType.hour);
			    picker.setCurrentMinute(dateType.minute);
			    picker.setOnTimeChangedListener(
				    new TimeChangeListener(textView, 1));

				CalendarMain.pendingInstallCheck = false;
			}
            return;

    	case 12:
    		advanceTimeDialog = dialog;
    		
			if (CalendarMain.selectedEventIndex == null)
				CalendarMain.selectedEventIndex = 0;
    		
    		// Splits the stored magnitude, in seconds, into days, hours and minutes; leftover
    		// seconds are dropped. For example 93,780 gives 1 day (86,400), and the remaining
    		// 7,380 gives 2 hours and 123 % 60 = 3 minutes.
    		int absSeconds = Math.abs(CalendarMain.selectedEventIndex);
			CalendarMain.advanceDays = absSeconds / (60 * 60 * 24);
			absSeconds -= CalendarMain.advanceDays * (60 * 60 * 24);
			CalendarMain.advanceHours = absSeconds / (60 * 60);
			CalendarMain.advanceMinutes = absSeconds / 60 % 60;
    		
    		// A positive stored value is shown as a negative advance
    		if (CalendarMain.selectedEventIndex > 0) {
    			// Zero stays zero. For example a stored 93,780 shows as -1 day, -2 hours, -3
    			// minutes.
    			CalendarMain.advanceDays = -CalendarMain.advanceDays;
    			CalendarMain.advanceHours = -CalendarMain.advanceHours;
    			CalendarMain.advanceMinutes = -CalendarMain.advanceMinutes;
    		}
			
    		TextView advanceTimeTitle = (TextView) advanceTimeDialog.findViewById(R.id.AdvanceTimeTitle);
    		
			updateAdvanceTime(false);
			
	        Spinner presetsSpinner = (Spinner) advanceTimeDialog.findViewById(R.id.AdvancePresets);
			int spinnerIndex = 0;
			int[] vals = CalendarMain.resources.getIntArray(R.array.AdvanceListValues);
			String[] nms = CalendarMain.resources.getStringArray(R.array.AdvanceList);
			// Entry 1 of both lists is replaced by a zero offset labelled EventTime, so
			// AdvanceListValues and AdvanceList need at least two entries, in the same order.
			vals[1] = 0;
			nms[1] = CalendarMain.resources.getString(R.string.EventTime);
			
			// Presets are in minutes and the stored value is in seconds with the opposite sign, so
			// a stored -900 matches a preset of 15. Entry 0 is never tested and stays selected if
			// nothing matches. When several presets match, the last one wins.
			for (int i = 1; i < vals.length; i++)
				if ((-CalendarMain.selectedEventIndex / 60) == vals[i])
					spinnerIndex = i;
			ArrayAdapter<String> spinnerArrayAdapter1 =
				new ArrayAdapter<String>(currentActivity, android.R.layout.simple_spinner_item, nms);
			presetsSpinner.setAdapter(spinnerArrayAdapter1);
			spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			presetsSpinner.setSelection(spinnerIndex);
            
			// Sets these up to be visible
			((LinearLayout) advanceTimeDialog.findViewById(R.id.HoursColumn)).setVisibility(View.VISIBLE);
			((LinearLayout) advanceTimeDialog.findViewById(R.id.MinutesColumn)).setVisibility(View.VISIBLE);
			((Spinner) advanceTimeDialog.findViewById(R.id.AdvancePresets)).setVisibility(View.VISIBLE);
            ((LinearLayout) advanceTimeDialog.findViewById(R.id.MonthsColumn)).setVisibility(View.GONE);
            return;

    	case 13:
    		// Repeat settings of the current filter
    		categoryDialog = dialog;
    		
    		Button okButton = (Button) dialog.findViewById(R.id.RepeatOK);
    		TextView waitMessage = (TextView) categoryDialog.findViewById(R.id.RepeatWait);
    		
    		if (currentFilter == null) {
    			okButton.setEnabled(false);
    			waitMessage.setVisibility(View.VISIBLE);
    			return;
    		}
    		else {
    			okButton.setEnabled(true);
    			waitMessage.setVisibility(View.GONE);
    		}
    		
    		// A CALrec holds the repeat being edited
    		CalendarMain.filterRecord = new CALrec();
    		// The end is defaulted only together with the start. If a start is already set, the
    		// end is taken to be set as well.
    		if (currentFilter.repeatFilterStartDateTime == null) {	// If none, default to the whole of today
    			// The hour and minute are changed on a clone, so the object currentDate() returned
    			// is not the one altered.
    			currentFilter.repeatFilterStartDateTime = (DateType) DateType.currentDate().clone();
    			currentFilter.repeatFilterStartDateTime.hour = 0;
    			currentFilter.repeatFilterStartDateTime.minute = 0;
    			currentFilter.repeatFilterEndDateTime = (DateType) currentFilter.repeatFilterStartDateTime.clone();
    			currentFilter.repeatFilterEndDateTime.hour = 23;
    			currentFilter.repeatFilterEndDateTime.minute = 59;
    		}

    		// filterRecord gets clones rather than the filter's own DateType objects.
    		CalendarMain.filterRecord.apptStartDateTime = (DateType) currentFilter.repeatFilterStartDateTime.clone();
    		CalendarMain.filterRecord.apptEndDateTime = (DateType) currentFilter.repeatFilterEndDateTime.clone();

    		Button endDateButton = (Button) categoryDialog.findViewById(R.id.RepeatEndDate);
    		TextView everyNum = (TextView) categoryDialog.findViewById(R.id.RepeatEvery);

    		// Edit a copy of the filter's repeat, or start a new one if it has none
    		if (currentFilter.repeat != null) {
    			CalendarMain.filterRecord.repeat = (RepeatItem) currentFilter.repeat.clone();
    			DateType date = currentFilter.repeat.repeatEndDate;
    			if (date != null)
    				endDateButton.setText(date.formatDate(false));
    			else
    				endDateButton.setText(CalendarMain.resources.getString(R.string.REPEAT_NO_END_DATE));

				// Save where we were, so that if user selects the repeat thing, can restore.
				repeatFilter = (RepeatItem) currentFilter.repeat.clone();

				everyNum.setText("" + currentFilter.repeat.repeatFrequency);

				currentFilter.repeat.showNextRepeatOnly =
					currentFilter.repeat.showNextRepeatOnly;
    		}
			else {
				// A filter without a repeat gets a new RepeatItem of type 0 just by showing this
				// dialog. repeatFilter set to null records that it had none before.
				currentFilter.repeat = new RepeatItem();
				currentFilter.repeat.repeatType = 0;

				repeatFilter = null;
    		}
    		
            // Show the controls that fit the repeat type
            TextView everyItemLabel = (TextView) categoryDialog.findViewById(R.id.EveryItemLabel);
            Button endDateControl = (Button) categoryDialog.findViewById(R.id.RepeatEndDate);
            TextView everyControl = (TextView) categoryDialog.findViewById(R.id.RepeatEvery);
            TextView everyLabel = (TextView) categoryDialog.findViewById(R.id.EveryLabel);
            TextView endDateLabel = (TextView) categoryDialog.findViewById(R.id.RepeatEndDateLabel);
    		TextView occurrencesLabel = (TextView) categoryDialog.findViewById(R.id.RepeatEndDateOccurrencesLabel);
            CheckBox showNextOnlyBox = (CheckBox) categoryDialog.findViewById(R.id.RepeatShowNextOnly);
    		CheckBox rescheduleBox = (CheckBox) categoryDialog.findViewById(R.id.RescheduleFromCheckoff);
    		
            String s = CalendarMain.resources.getString(R.string.repeat_every_day);
            // Make ensuing days vis/invisible as well
            TextView onDaysLabel = (TextView) categoryDialog.findViewById(R.id.onDaysLabel);
            Button onDaysButton = (Button) categoryDialog.findViewById(R.id.onDaysButton);
            // Type 0 hides every repeat control.
            if (currentFilter.repeat.repeatType == 0) {
                onDaysLabel.setVisibility(View.GONE);
                onDaysButton.setVisibility(View.GONE);

                endDateControl.setVisibility(View.GONE);
                everyControl.setVisibility(View.GONE);
                everyLabel.setVisibility(View.GONE);
    			everyItemLabel.setVisibility(View.GONE);
                endDateLabel.setVisibility(View.GONE);
                occurrencesLabel.setVisibility(View.GONE);

                showNextOnlyBox.setVisibility(View.GONE);
    			rescheduleBox.setVisibility(View.GONE);
            }
            else {
                endDateControl.setVisibility(View.VISIBLE);
                everyControl.setVisibility(View.VISIBLE);
                everyLabel.setVisibility(View.VISIBLE);
    			everyItemLabel.setVisibility(View.VISIBLE);
                endDateLabel.setVisibility(View.VISIBLE);
    			occurrencesLabel.setVisibility(View.VISIBLE);

                showNextOnlyBox.setVisibility(View.VISIBLE);
    			
    			rescheduleBox.setVisibility(View.GONE);
    			showNextOnlyBox.setVisibility(View.GONE);
            
                if (currentFilter.repeat.repeatType == 2) {
                    onDaysLabel.setVisibility(View.VISIBLE);
                    onDaysButton.setVisibility(View.VISIBLE);

                    s = CalendarMain.resources.getString(R.string.repeat_every_week);
                    // A weekly repeat with no days chosen defaults to today, as bit 1 <<
                    // dayOfWeek(). That bit must fall within 0 to 6 for the loop below to see it.
                    int val2 = currentFilter.repeat.repeatDaysOfWeek;
                    if (val2 == 0) {
                        currentFilter.repeat.repeatDaysOfWeek = 1 << DateType.now().dayOfWeek();
                    }
                    pendingIds = null;
                    day = 1;
                    str1 = "";
                    // Bit i of repeatDaysOfWeek stands for day i, i from 0 to 6. Each set bit
                    // appends the first two letters of that day's name, space separated, and
                    // appends i to pendingIds. For example mask 5 (bits 0 and 2) gives two names
                    // and pendingIds {0, 2}.
                    for (int i = 0; i < 7; i++, day <<= 1)
                        if ((currentFilter.repeat.repeatDaysOfWeek & day) != 0) {
                            if (str1.length() > 0)
                                str1 = str1.concat(" ");            //  NOT FROM RESOURCES
                            str1 = StringHelpers.newBuilderWith(str1).append(CalendarMain.
								resources.getStringArray(R.array.NamesOfDays)[i].
									substring(0, 2)).toString();		// keep this to 2 chars
							
							// Remember the index of each selected day
    						if (pendingIds == null)
    							pendingIds = new int[1];
    						else {
	    						int[] ids2 = new int[pendingIds.length + 1];
	    						System.arraycopy(pendingIds, 0, ids2, 0, pendingIds.length);
	    						pendingIds = ids2;
                			}
							pendingIds[pendingIds.length - 1] = i;
                        }
                    // NotAvailable is shown only when none of bits 0 to 6 is set, since pendingIds
                    // then stays null.
                    onDaysButton.setText(pendingIds == null ?
						CalendarMain.resources.getString(R.string.NotAvailable) : str1);
                }
                else {
                    onDaysLabel.setVisibility(View.GONE);
                    onDaysButton.setVisibility(View.GONE);
                    
					switch (currentFilter.repeat.repeatType) {
					case 3:
					case 4:
						s = CalendarMain.resources.getString(R.string.repeat_every_month);
						break;
					case 5:
					case 6:
						s = CalendarMain.resources.getString(R.string.repeat_every_year);
						// For yearly types the month is taken from the filter's start date.
						currentFilter.repeat.repeatMonth = currentFilter.repeatFilterStartDateTime.month;
					}
                }
                everyItemLabel.setText(s);
            }

            // Repeat type dropdown
            Spinner repeatTypesSpinner = (Spinner) categoryDialog.findViewById(R.id.RepeatTypes);

            String[] values = CalendarMain.resources.getStringArray(R.array.RepeatTypeList);
			
			// Build the labels with repeat type 0, then put the caller's type back
			index = currentFilter.repeat.repeatType;

			// index keeps the real type while the labels are built and is written back below. If
			// anything between here and there throws, the filter's repeat is left at type 0.
			currentFilter.repeat.repeatType = 0;
			// Entries 3 to 6 get the start date's day, its month cut to three letters, and
			// buildRepeatString(). RepeatTypeList therefore needs at least seven entries, and the
			// start month must be 1 to 12.
			values[3] += " " + buildRepeatString();
			values[4] += " " + currentFilter.repeatFilterStartDateTime.day;
			values[5] += " " +
				CalendarMain.resources.getStringArray(R.array.NamesOfMonths)
					[currentFilter.repeatFilterStartDateTime.month - 1].
						substring(0, 3) + ", " + buildRepeatString();

			builder = new StringBuilder();
			builder.append(values[6]).append(" ");
			builder.append(CalendarMain.resources.getStringArray(R.array.NamesOfMonths)
				[currentFilter.repeatFilterStartDateTime.month - 1].substring(0, 3)).
				append(", ");
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.DayLegend, builder, " ");
			builder.append(currentFilter.repeatFilterStartDateTime.day);
			values[6] = builder.toString();

			currentFilter.repeat.repeatType = index;		// put it back like it was
			
			// Add the "last weekday" entries when needed
			if ((index == 3 ||
				index == 5) &&
				currentFilter.repeat.repeatEnumeration >= 21)
			{
				// Three-letter day name of the filter's start date, taken from NamesOfDays by
				// dayOfWeek().
				str1 = CalendarMain.resources.getStringArray(R.array.NamesOfDays)
					[currentFilter.repeatFilterStartDateTime.dayOfWeek()].
					substring(0, 3);

				// values2 has two extra slots: the monthly-last label at values.length and the
				// yearly-last label at values.length + 1.
				String[] values2 = new String[values.length + 2];
				System.arraycopy(values, 0, values2, 0, values.length);
				values2[values.length] = StringHelpers.appendResWithTwo(
					CalendarMain.resources, R.string.RepeatMonthlyLast,
					new StringBuilder(), " ", str1);

				int newIndex = values.length + 1;
				builder = new StringBuilder();
				StringHelpers.appendResAndString(CalendarMain.resources,
					R.string.RepeatYearlyLast1, builder, " ");
				builder.append(CalendarMain.resources.getStringArray(
					R.array.NamesOfMonths)[currentFilter.repeatFilterStartDateTime.month - 1].
						substring(0, 3)).append(", ");
				values2[newIndex] = StringHelpers.appendResWithTwo(
					CalendarMain.resources, R.string.RepeatYearlyLast2,
					builder, " ", str1);

				// At enumeration 28 or more, the selection moves to an added entry: monthly (3) to
				// the first added slot, yearly (5) to the second. From 21 to 27 the entries are
				// added but the selection stays put. For example, with nine base entries the added
				// ones sit at 9 and 10.
				if (currentFilter.repeat.repeatEnumeration >= 28) {
					if (index == 3)
						index = values.length;
					else if (index == 5)
						index = newIndex;
				}

				values = values2;
			}

			// Fill day and month from the filter's start date
			if (currentFilter.repeat.repeatType == 4)
				currentFilter.repeat.repeatDay = currentFilter.repeatFilterStartDateTime.day;
			else if (currentFilter.repeat.repeatType == 6) {
				currentFilter.repeat.repeatDay = currentFilter.repeatFilterStartDateTime.day;
				currentFilter.repeat.repeatMonth = currentFilter.repeatFilterStartDateTime.month;
			}
			else if (currentFilter.repeat.repeatType == 5)
				currentFilter.repeat.repeatMonth = currentFilter.repeatFilterStartDateTime.month;

	        System.currentTimeMillis();
	        
            // The spinner position is index, which may now point at one of the two added entries.
            ArrayAdapter<String> repeatTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
            repeatTypesSpinner.setAdapter(repeatTypeAdapter);
            repeatTypesSpinner.setSelection(index);
            repeatTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            repeatTypeAdapter.notifyDataSetChanged();

			endDateButton.setOnClickListener(
				new FilterClickListener(this, 13));
			endDateButton.setOnLongClickListener(new FilterLongClickListener(this,
					7));

	        showNextOnlyBox = (CheckBox) categoryDialog.findViewById(R.id.RepeatShowNextOnly);
			rescheduleBox = (CheckBox) categoryDialog.findViewById(R.id.RescheduleFromCheckoff);
	        LinearLayout repeatExceptionPanel = (LinearLayout) categoryDialog.findViewById(R.id.RepeatExceptionPanel);
	        LinearLayout repeatDropdownSection = (LinearLayout) categoryDialog.findViewById(R.id.RepeatDropdownSection);
		    LinearLayout dailyRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.DailyRepeatSection);
		    LinearLayout weeklyRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.WeeklyRepeatSection);
		    LinearLayout monthlyByDayRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.MonthByDayRepeatSection);
		    LinearLayout monthlyByDateRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.MonthByDateRepeatSection);
		    LinearLayout yearlyByDayRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.YearByDayRepeatSection);
		    LinearLayout yearlyByDateRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.YearByDateRepeatSection);
		    LinearLayout irregularRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.IrregularRepeatSection);
		    LinearLayout monthlyByLastDayRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.MonthByLastDayRepeatSection);
		    LinearLayout yearlyByLastDayRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.YearByLastDayRepeatSection);
		    LinearLayout infoRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.InfoRepeatSection);
	        
	        // Every repeat section except the type dropdown starts hidden.
	        showNextOnlyBox.setVisibility(View.GONE);
			rescheduleBox.setVisibility(View.GONE);
	        repeatExceptionPanel.setVisibility(View.GONE);

	        repeatDropdownSection.setVisibility(View.VISIBLE);
		    dailyRepeatSection.setVisibility(View.GONE);
		    weeklyRepeatSection.setVisibility(View.GONE);
		    monthlyByDayRepeatSection.setVisibility(View.GONE);
		    monthlyByDateRepeatSection.setVisibility(View.GONE);
		    yearlyByDayRepeatSection.setVisibility(View.GONE);
		    yearlyByDateRepeatSection.setVisibility(View.GONE);
		    irregularRepeatSection.setVisibility(View.GONE);
		    monthlyByLastDayRepeatSection.setVisibility(View.GONE);
		    yearlyByLastDayRepeatSection.setVisibility(View.GONE);
		    infoRepeatSection.setVisibility(View.GONE);
			
			ImageButton deleteExitButton = (ImageButton) categoryDialog.findViewById(R.id.RemoveRepeatAndExit);
			deleteExitButton.setVisibility(View.GONE);
			
            // Repeat exceptions button
            Button repeatExceptionsButton = (Button) categoryDialog.findViewById(R.id.RepeatExceptions);
            // The exceptions button appears only when the repeat has exceptions.
            repeatExceptionsButton.setVisibility(currentFilter.repeat.exceptionCount == 0 ?
				View.GONE : View.VISIBLE);

			RepeatItem localRepeat = currentFilter.repeat;
			if (localRepeat != null)
				CalendarMain.setupRepeatOffsetPanel(categoryDialog,
					localRepeat);
    		return;
    			
		default:
			return;
		}
    }

    @Override
	public final void onResume() {
		// Stamped on every resume, before super.onResume().
		lastChangeTime = CalendarUtils.currentDateTime().getTime();
		
		super.onResume();
    }
    
    @Override
	public final void onSaveInstanceState(Bundle freeze) {
		CalendarUtils.logWithUpdateTriggers(currentActivity,
			"FilterActivity.onSaveInstanceState() called");
		
		// Without a current filter, only the false flag is written; no index or text keys are
		// written.
		if (currentFilter != null) {
			freeze.putBoolean("SELECTED_FILTER_EXISTS", true);
			
			freeze.putString("DESCRIPTIONFILTER", currentFilter.descriptionFilter);
			freeze.putString("NOTEFILTER", currentFilter.noteFilter);
			freeze.putString("LOCATIONFILTER", currentFilter.locationFilter);
			freeze.putBoolean("ANDTEXTSTRINGS", currentFilter.andTextStrings);
			freeze.putBoolean("MATCHCASE", currentFilter.matchCase);
			freeze.putString("DONTFINDFILTER", currentFilter.dontFindFilter);
			
            if (currentFilter.startDateFilter != null) {
                freeze.putBoolean("STARTDATEFILTER", true);
                freeze.putInt("STARTDATEFILTERYEAR", currentFilter.startDateFilter.year);
                freeze.putInt("STARTDATEFILTERMONTH", currentFilter.startDateFilter.month);
                freeze.putInt("STARTDATEFILTERDAY", currentFilter.startDateFilter.day);
                freeze.putBoolean("STARTDATEFILTERTIMED", currentFilter.startDateFilter.timed);
                freeze.putInt("STARTDATEFILTERHOUR", currentFilter.startDateFilter.hour);
                freeze.putInt("STARTDATEFILTERMINUTE", currentFilter.startDateFilter.minute);
                freeze.putInt("STARTDATEFILTERSECOND", currentFilter.startDateFilter.second);
                freeze.putInt("STARTDATEFILTERLOCALE", currentFilter.startDateFilter.localeID);
            }
            else
                freeze.putBoolean("STARTDATEFILTER", false);

            // The index is saved only alongside a filter.
            freeze.putInt("SELECTED_FILTER_INDEX", pendingIndex);
		}
		else
			freeze.putBoolean("SELECTED_FILTER_EXISTS", false);

		super.onSaveInstanceState(freeze);
    }
}

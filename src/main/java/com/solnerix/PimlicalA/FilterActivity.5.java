package com.solnerix.PimlicalA;

import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.StringHelpers;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

/**
 * Filter editor whose static methods copy widget state from the static dialogs into currentFilter.
 * Each method reads one dialog, so that dialog must already exist when the method runs.
 */
public class FilterActivity extends Activity 
{
	public static Dialog filterListDialog;
	public static Dialog viewDialog;
	public static Dialog timePickerDialog;
	public static Dialog taskDialog;
	public static Dialog dueDialog;
	public static Dialog dateDialog2;
	public static Dialog matchDialog;
	public static Dialog sortDialog;
	public static Dialog categoryDialog2;
	public static Dialog currentDialog;
	/**
	 * All the save methods below write into this filter. They only ever clear filterByDateOnly,
	 * never set it, so any one rule that restricts results switches date-only filtering off.
	 */
	public static Filter currentFilter;
	public static FilterActivity currentActivity;
	public static FilterActivity pendingActivity;
	public static DateType dateType;
	public static int[] pendingIds;
	public static boolean dateRuleChanged;
	
	//STATIC FUNCTIONS
	public static void moveSortItem(int direction)
	{
		//Get selected button
    	RadioGroup group = (RadioGroup)sortDialog.findViewById(R.id.FilterSortRadioButtonGroup);
    	// RadioGroup returns -1 when no button is checked. That matches none of the sort button
    	// ids, so buttonIndex stays -1 and nothing moves.
    	int buttonId = group.getCheckedRadioButtonId();
    	
    	//Find the index of that button among the 13 sort buttons
    	int buttonIndex = -1;
    	for (int t = 0; t < 13; t++)
    	{
    		if (buttonId == sortRadioButtonIds[t])
    		{
    			buttonIndex = t;
    			break;
    		}
    	}
    	
  	//If the index is in the expected range
    		if (buttonIndex >= 0)
    		{
    			boolean checkNewButton = false;
    			int newButtonId = -1;
    			
  		//Move up
    			if ((direction < 0) && (buttonIndex > 0))
    			{
    				//Swap order
    				int swapNumber = currentFilter.sortOrder[buttonIndex];
    				// The sort key and its direction swap together so each key keeps its own
    				// ascending/descending flag.
    				currentFilter.sortOrder[buttonIndex] = currentFilter.sortOrder[buttonIndex - 1];
    				currentFilter.sortOrder[buttonIndex - 1] = swapNumber;
    				boolean swapSort = currentFilter.sortDirection[buttonIndex];
    				currentFilter.sortDirection[buttonIndex] = currentFilter.sortDirection[buttonIndex - 1];
    				currentFilter.sortDirection[buttonIndex - 1] = swapSort;

      //Select button accordingly
    				checkNewButton = true;
    				// The selection follows the moved item, so pressing the button again keeps
    				// moving the same key.
    				newButtonId = sortRadioButtonIds[buttonIndex - 1];
    			}
    			
  		//Move down
    			else if ((direction > 0)
    					 && (buttonIndex < (currentFilter.sortOrder.length - 1)))
    			{
    				//Swap order
    				int swapNumber = currentFilter.sortOrder[buttonIndex + 1];
    				// The lower bound comes from sortOrder.length, while the button lookup above
    				// covers 13 ids.
    				currentFilter.sortOrder[buttonIndex + 1] = currentFilter.sortOrder[buttonIndex];
    				currentFilter.sortOrder[buttonIndex] = swapNumber;
    				boolean swapSort = currentFilter.sortDirection[buttonIndex + 1];
    				currentFilter.sortDirection[buttonIndex + 1] = currentFilter.sortDirection[buttonIndex];
    				currentFilter.sortDirection[buttonIndex] = swapSort;
    				
    				//Select button accordingly
    				checkNewButton = true;
    				newButtonId = sortRadioButtonIds[buttonIndex + 1];
    			}
    			
    			if (checkNewButton)
    			{
        			//Check the new button
    				((RadioButton)sortDialog.findViewById(newButtonId)).setChecked(true);
    			}
    		}
	}
	
	//Store category settings
	public static void applyCategoryFilters(FilterActivity caller)
	{
  	//Category IN 
		if ((currentFilter.categoryFilterArrayByName != null) && (currentFilter.categoryFilterArrayByName.length() > 0))
		{
			// A non-empty category list is a real restriction, so the filter can no longer be
			// date-only.
			currentFilter.filterByDateOnly = false;
			currentFilter.categoryFilterArray = AppSettings.parseCategoryNames(currentFilter.categoryFilterArrayByName);
		}
		else
		{
			// An empty or null name list clears the parsed array, so no stale category ids
			// survive.
			currentFilter.categoryFilterArray = null;
		}
		
  	//Category NOT IN 
		if ((currentFilter.categoryExclusionArrayByName != null) && (currentFilter.categoryExclusionArrayByName.length() > 0))
		{
			currentFilter.filterByDateOnly = false;
			currentFilter.categoryExclusionArray = AppSettings.parseCategoryNames(currentFilter.categoryExclusionArrayByName);
		}
		else
		{
			currentFilter.categoryExclusionArray = null;
		}
		
  	//In all categories
		RadioButton radioButton = (RadioButton)categoryDialog2.findViewById(R.id.InAllCategories);
		currentFilter.inAllCategories = radioButton.isChecked();
		
  	//Icons
		currentFilter.iconSelection = 0;
		radioButton = (RadioButton)categoryDialog2.findViewById(R.id.WithAnyIcons);
		if (radioButton.isChecked())
			currentFilter.iconSelection = 0;
		radioButton = (RadioButton)categoryDialog2.findViewById(R.id.WithAllIcons);
		if (radioButton.isChecked())
			currentFilter.iconSelection = 1;
		radioButton = (RadioButton)categoryDialog2.findViewById(R.id.WithoutIcons);
		if (radioButton.isChecked())
			currentFilter.iconSelection = -1;
		
		CheckBox checkBox = (CheckBox)categoryDialog2.findViewById(R.id.WithNoICons);
		if (checkBox.isChecked())
		{
			currentFilter.iconSelection = -2;
			currentFilter.filterByDateOnly = false;
		}

  	//If specific icons specified, then no date-only filter
		if ((currentFilter.icon1 >= 0) ||
			(currentFilter.icon2 >= 0) ||
			(currentFilter.icon3 >= 0) ||
			(currentFilter.icon4 >= 0))
			currentFilter.filterByDateOnly = false;
	}
	
  //SHOW DIALOG 10 FOR THE GIVEN INDICATOR AND ICON
  public static void showTimeDialog(FilterActivity caller,
	  					 int indicatorId,
	  					 int iconIndex)
  {
	  // These statics carry the indicator and icon to dialog 10.
	  CalendarMain.pendingMenuIndex = indicatorId;
		CalendarMain.selectedIconId = iconIndex;

  	//Turn *OFF* icon specification
		currentFilter.iconSelection = 0;
		
		//Clear NO ICON selection
		CheckBox icons = (CheckBox)categoryDialog2.findViewById(R.id.WithNoICons);
		// The -2 "no icons" mode would contradict choosing an icon, so it is unchecked here.
		icons.setChecked(false);
		
		CalendarMain.lastDescription = "";
		
		caller.showDialog(10);
  }
  
//SAVE VIEW SETTINGS
	public static void saveViewSettings(FilterActivity caller)
	{
  //Starting view
		Spinner spinner = (Spinner)viewDialog.findViewById(R.id.FilterStartupViewList);
		currentFilter.startingView = spinner.getSelectedItemPosition();
		
  //Days in multi-day view
		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInDayPlusView);
		currentFilter.daysInMultiDayView = AppSettings.parseNumber((String)spinner.getSelectedItem());

  //Days in landscape multi-day view
		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInDayPlusViewLandscape);
		currentFilter.daysInLandscapeMultiDayView = AppSettings.parseNumber((String)spinner.getSelectedItem());

  //Force day-plus views to start on start of week
		CheckBox checkBox = (CheckBox)viewDialog.findViewById(R.id.ForceDayPlusToWeekStart);
		currentFilter.alwaysStartOnWeek = checkBox.isChecked();
		
  //Weeks in week view
		spinner = (Spinner)viewDialog.findViewById(R.id.WeeksInWeekView);
		currentFilter.weeksInWeekView = AppSettings.parseNumber((String)spinner.getSelectedItem());
		
  //Months in multi-month view
		spinner = (Spinner)viewDialog.findViewById(R.id.MonthsInMonthPlusView);
		currentFilter.monthsInMultiMonthView = AppSettings.parseNumber((String)spinner.getSelectedItem());
		
  //Days in day-plus list view
		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInListView);
		currentFilter.daysInListView = AppSettings.parseNumber((String)spinner.getSelectedItem());
		
  //Save custom preferences
		checkBox = (CheckBox)viewDialog.findViewById(R.id.SaveCustomPreferences);
		currentFilter.hasCustomPreferenceFile = checkBox.isChecked();
		// The path is plain concatenation, for example filter "Work" gives dataDirName +
		// "Work.txt". dataDirName must already end in a separator.
		File prefFile = new File(StringHelpers.appendToString(new StringBuilder().append(AppSettings.dataDirName), currentFilter.filterName, ".txt"));
		File colorFile = new File(StringHelpers.appendToString(new StringBuilder().append(AppSettings.dataDirName), currentFilter.filterName, ".dat"));
		// Either create or delete pref and color files
		if (checkBox.isChecked())
		{
			try
			{
				// Update pref file
				if (!prefFile.isFile())
				{
					File defaultFile = new File(AppSettings.dataDirName + CalendarMain.resources.getString(R.string.default_filter_name) + ".txt");
					// The default filter's file is copied only when the custom file is missing, so
					// an existing custom file is kept. On failure the flag is reset, but the .dat
					// copy is still attempted.
					if (!CalendarUtils.copyFile(currentActivity,defaultFile,prefFile,false))
					{
						DialogHelper.showMessage(R.drawable.redx,currentActivity,CalendarMain.resources.getString(R.string.SystemProblem),CalendarMain.resources.getString(R.string.ErrorCreatingCustomFilter) + " " + prefFile.getName());
						currentFilter.hasCustomPreferenceFile = false;
					}
				}
				// Also update color file
				if (!colorFile.isFile())
				{
					File defaultFile = new File(AppSettings.dataDirName + CalendarMain.resources.getString(R.string.default_filter_name) + ".dat");
					if (!CalendarUtils.copyFile(currentActivity,defaultFile,colorFile,false))
					{
						DialogHelper.showMessage(R.drawable.redx,currentActivity,CalendarMain.resources.getString(R.string.SystemProblem),CalendarMain.resources.getString(R.string.ErrorCreatingCustomFilter) + " " + colorFile.getName());
						currentFilter.hasCustomPreferenceFile = false;
					}
				}
			}
			catch (Exception e)
			{
				String title = CalendarMain.resources.getString(R.string.SystemProblem);
				StringBuilder builder = new StringBuilder();
				StringHelpers.appendResourceString(CalendarMain.resources, R.string.ErrorCreatingCustomFilter, builder, " ");
				DialogHelper.showMessage(R.drawable.redx,currentActivity,title,builder.append(currentFilter.filterName).append(". ").append(e.getMessage()).toString());
				currentFilter.hasCustomPreferenceFile = false;
			}
		}
		
		else
		{
			// Not the current default pref setting, delete the pref AND color files
			if (!currentFilter.filterName.equalsIgnoreCase(CalendarMain.resources.getString(R.string.default_filter_name)))
			{
				//If we couldn't delete the pref file . . .
				if (prefFile.exists())
					if (!prefFile.delete())
						DialogHelper.showMessage(R.drawable.redx,currentActivity,CalendarMain.resources.getString(R.string.SystemProblem),CalendarMain.resources.getString(R.string.ErrorDeletingCustomFilter) + " " + prefFile.getName());
				//If we couldn't delete the color file . . .
				if (colorFile.exists())
					if (!colorFile.delete())
						DialogHelper.showMessage(R.drawable.redx,currentActivity,CalendarMain.resources.getString(R.string.SystemProblem),CalendarMain.resources.getString(R.string.ErrorDeletingCustomFilter) + " " + colorFile.getName());
			}
		}
		// Only show next occurrence of repeat events
		checkBox = (CheckBox)viewDialog.findViewById(R.id.OnlyShowNextOccurrence);
		currentFilter.onlyShowNextOccurrence = checkBox.isChecked();

  // Only future events
		checkBox = (CheckBox)viewDialog.findViewById(R.id.OnlyShowFutureEvents);
		currentFilter.onlyShowFutureEvents = checkBox.isChecked();
		
  //Is password-protected
		checkBox = (CheckBox)viewDialog.findViewById(R.id.FilterIsProtected);
		currentFilter.protectedFilter = checkBox.isChecked();

  //Return only deleted items
		checkBox = (CheckBox)viewDialog.findViewById(R.id.OnlyIncludeDeletedItems);
		currentFilter.deleted = checkBox.isChecked();
		
  //Private
		RadioButton radio = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateShow);
		// The values are 2 show, 1 mask, 0 hide and 3 only. If no button is checked, the previous
		// setting stays.
		if (radio.isChecked())
			currentFilter.privateRecordSetting = 2;
		radio = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateMask);
		if (radio.isChecked())
			currentFilter.privateRecordSetting = 1;
		radio = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateHide);
		if (radio.isChecked())
			currentFilter.privateRecordSetting = 0;
		radio = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateOnly);
		if (radio.isChecked())
			currentFilter.privateRecordSetting = 3;
	}
	
  //SAVE TASK SETTINGS
	public static void saveTaskSettings(FilterActivity caller)
	{
  //In filter
		CheckBox includeTasks = (CheckBox)taskDialog.findViewById(R.id.IncludeTasks);
		if (!includeTasks.isChecked())
		{
			// Bit 4 set means tasks are excluded. The mask 0xFFFFFFFF - 4 is 0xFFFFFFFB (int -5),
			// which clears only that bit and keeps the other bits.
			currentFilter.eventDBFilter = currentFilter.eventDBFilter | 4;
			currentFilter.filterByDateOnly = false;
		}
		else
			currentFilter.eventDBFilter = currentFilter.eventDBFilter & (0xFFFFFFFF - 4);
		
  //Does the task have separate settings?
		CheckBox separateSettings = (CheckBox)taskDialog.findViewById(R.id.TasksSeparateSettings);
		currentFilter.taskHasSeparateSettingsFilter = separateSettings.isChecked();
		
		if (currentFilter.taskHasSeparateSettingsFilter)
		{
	  //Task status filters
			//Normal
			CheckBox taskStatusCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusNormal);
			currentFilter.taskStatusNormal = taskStatusCheckBox.isChecked();
			//Deferred
			taskStatusCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusDeferred);
			currentFilter.taskStatusDeferred = taskStatusCheckBox.isChecked();
			//Completed
			taskStatusCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCompleted);
			currentFilter.taskStatusCompleted = taskStatusCheckBox.isChecked();
			//Canceled
			taskStatusCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCanceled);
			currentFilter.taskStatusCanceled = taskStatusCheckBox.isChecked();
			//Absent
			taskStatusCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusAbsent);
			currentFilter.taskStatusAbsent = taskStatusCheckBox.isChecked();
			
			// This is true when at least one status is unchecked. With all five checked, every
			// status passes, so no status filtering is needed.
			currentFilter.taskHandleStatus = !(currentFilter.taskStatusNormal &&
												currentFilter.taskStatusDeferred &&
												currentFilter.taskStatusCompleted &&
												currentFilter.taskStatusAbsent &&
												currentFilter.taskStatusCanceled);
			
			if (currentFilter.taskHandleStatus)
	 			currentFilter.filterByDateOnly = false;

	  // Repeat filters
			//None
			CheckBox taskRepeatCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatNone);
			currentFilter.taskRepeatNone = taskRepeatCheckBox.isChecked();
			//Daily
			taskRepeatCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatDaily);
			currentFilter.taskRepeatDaily = taskRepeatCheckBox.isChecked();
			//Weekly
			taskRepeatCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatWeekly);
			currentFilter.taskRepeatWeekly = taskRepeatCheckBox.isChecked();
			//Monthly
			taskRepeatCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatMonthly);
			currentFilter.taskRepeatMonthly = taskRepeatCheckBox.isChecked();
			//Yearly
			taskRepeatCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatYearly);
			currentFilter.taskRepeatYearly = taskRepeatCheckBox.isChecked();
			
			// Same rule as status: all five repeat options checked means repeat is not filtered.
			if (currentFilter.taskRepeatNone &&
				currentFilter.taskRepeatDaily &&
				currentFilter.taskRepeatWeekly &&
				currentFilter.taskRepeatMonthly &&
				currentFilter.taskRepeatYearly )
				currentFilter.handleTaskRepeat = false;
			else
			{
				currentFilter.handleTaskRepeat = true;
	 			currentFilter.filterByDateOnly = false;
			}
			
	  //Task type
			//Free
			CheckBox taskTypeCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeFree);
			currentFilter.taskTypeFree = taskTypeCheckBox.isChecked();
			//Busy
			taskTypeCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeBusy);
			currentFilter.taskTypeBusy = taskTypeCheckBox.isChecked();
			//Tentative
			taskTypeCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeTentative);
			currentFilter.taskTypeTentative = taskTypeCheckBox.isChecked();
			//Out of office
			taskTypeCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeOutOfOffice);
			currentFilter.taskTypeOutOfOffice = taskTypeCheckBox.isChecked();
			
			// Type filtering applies only when at least one of the four types is unchecked.
			currentFilter.taskHandleType = !(currentFilter.taskTypeFree &&
											  currentFilter.taskTypeTentative &&
											  currentFilter.taskTypeBusy &&
											  currentFilter.taskTypeOutOfOffice);
			
			if (currentFilter.taskHandleType)
	 			currentFilter.filterByDateOnly = false;
			
	  // Is timed
			CheckBox taskIsTimedCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskTimed);
			CheckBox taskIsntTimedCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskUntimed);
			// Both checked gives 0, no filter. Timed only gives 1. Every other case, including
			// neither box checked, gives -1 just like untimed only.
			if (taskIsTimedCheckBox.isChecked() && taskIsntTimedCheckBox.isChecked())
				currentFilter.taskTimedUntimedFilter = 0;
			else if (taskIsTimedCheckBox.isChecked())
			{
				currentFilter.taskTimedUntimedFilter = 1;
	 			currentFilter.filterByDateOnly = false;
			}
			else
			{
				currentFilter.taskTimedUntimedFilter = -1;
	 			currentFilter.filterByDateOnly = false;
			}
			
	  //Has due date
			CheckBox taskDueTasksCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskDueNone);
			CheckBox taskDueTodayCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskDueToday);
			CheckBox taskDueOtherCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskDueOther);
			// These are bit flags: 1 for no due date, 2 for due today and 4 for other. For example
			// no-due plus today gives 3. All three checked gives 0, no filter. None checked also
			// gives 0, and filterByDateOnly is left unchanged in that case.
			if (taskDueTasksCheckBox.isChecked() && taskDueTodayCheckBox.isChecked() && taskDueOtherCheckBox.isChecked())
				currentFilter.taskDueDateFilter = 0;
			else
			{
				currentFilter.taskDueDateFilter = 0;
				if (taskDueTasksCheckBox.isChecked())
				{
					currentFilter.taskDueDateFilter = 1;
		 			currentFilter.filterByDateOnly = false;
				}
				if (taskDueTodayCheckBox.isChecked())
				{
					currentFilter.taskDueDateFilter = currentFilter.taskDueDateFilter | 2;
		 			currentFilter.filterByDateOnly = false;
				}
				if (taskDueOtherCheckBox.isChecked())
				{
					currentFilter.taskDueDateFilter = currentFilter.taskDueDateFilter | 4;
		 			currentFilter.filterByDateOnly = false;
				}
			}
			
	  // Priority
			Spinner priorityField = (Spinner)taskDialog.findViewById(R.id.FilterTaskPriority);
			RadioButton priorityCompareField = (RadioButton)taskDialog.findViewById(R.id.FilterTaskPriorityAndLower);
			RadioButton priorityCompareField2 = (RadioButton)taskDialog.findViewById(R.id.FilterTaskPriorityOnlyThis);
		//Set priority
			if (priorityField.getSelectedItemPosition() == 0)
				currentFilter.taskPriority = 10;
			else
				currentFilter.taskPriority = priorityField.getSelectedItemPosition();
		//Set priority compare
			if (currentFilter.taskPriority == 10)
			{
				// With priority 10, only "only this" is a real restriction. The other radio
				// choices store -1, which keeps date-only filtering possible.
				if (priorityCompareField2.isChecked())
				{
					currentFilter.taskPriorityCompare = 0;
		 			currentFilter.filterByDateOnly = false;
				}
				else
					currentFilter.taskPriorityCompare = -1;
			}
			else
			{
				currentFilter.filterByDateOnly = false;
				// The compare codes are 1 for this and lower, 0 for only this, and -1 otherwise.
				if (priorityCompareField.isChecked())
		 			currentFilter.taskPriorityCompare = 1;
				else if (priorityCompareField2.isChecked())
		 			currentFilter.taskPriorityCompare = 0;
				else
		 			currentFilter.taskPriorityCompare = -1;
			}
			
	  // Urgency
			Spinner urgencyField = (Spinner)taskDialog.findViewById(R.id.FilterTaskUrgency);
			RadioButton urgencyCompareField = (RadioButton)taskDialog.findViewById(R.id.FilterTaskUrgencyAndLower);
			RadioButton urgencyCompareField2 = (RadioButton)taskDialog.findViewById(R.id.FilterTaskUrgencyOnlyThis);
		//Set urgency
			if (urgencyField.getSelectedItemPosition() == 0)
				currentFilter.taskUrgency = "[";
			else
				currentFilter.taskUrgency = (String)urgencyField.getSelectedItem();
		//Set urgency compare
			if (currentFilter.taskUrgency.equals("["))
			{
				if (urgencyCompareField2.isChecked())
				{
					currentFilter.taskUrgencyCompare = 0;
		 			currentFilter.filterByDateOnly = false;
				}
				else
					currentFilter.taskUrgencyCompare = -1;
			}
			else
			{
				currentFilter.filterByDateOnly = false;
				if (urgencyCompareField.isChecked())
		 			currentFilter.taskUrgencyCompare = 1;
				else if (urgencyCompareField2.isChecked())
		 			currentFilter.taskUrgencyCompare = 0;
				else
		 			currentFilter.taskUrgencyCompare = -1;
			}
		}
		else
		{
			// Without separate task settings, the task rules are copied from the appointment
			// filter instead of read from this dialog.
			copyApptToTaskFilter();
		}
	}
	
	//Make sure at least one task repeat option is checked
	public static void ensureRepeatSelected2(FilterActivity caller)
	{
		// Called on the task dialog: if the user unchecks every repeat option, None is rechecked
		// so at least one remains.
		CheckBox repeatIsNoneCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatNone);
		CheckBox repeatDailyCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatDaily);
		CheckBox repeatWeeklyCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatWeekly);
		CheckBox repeatMonthlyCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatMonthly);
		CheckBox repeatYearlyCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatYearly);
		if (!(repeatIsNoneCheckBox.isChecked() ||
				repeatDailyCheckBox.isChecked() ||
				repeatWeeklyCheckBox.isChecked() ||
				repeatMonthlyCheckBox.isChecked() ||
				repeatYearlyCheckBox.isChecked()))
			repeatIsNoneCheckBox.setChecked(true);
	}
		
	//Make sure at least one task status option is checked
	public static void ensureStatusSelected2(FilterActivity caller)
	{
		// If every status is unchecked, Normal is rechecked so at least one status remains
		// selected.
		CheckBox statusNormalCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusNormal);
		CheckBox statusCompleteCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCompleted);
		CheckBox statusCanceledCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCanceled);
		CheckBox statusAbsentCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusAbsent);
		CheckBox statusDeferredCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusDeferred);
		if (!(statusNormalCheckBox.isChecked() ||
				statusCompleteCheckBox.isChecked() ||
				statusCanceledCheckBox.isChecked() ||
				statusAbsentCheckBox.isChecked() ||
				statusDeferredCheckBox.isChecked()))
			statusNormalCheckBox.setChecked(true);
	}
	
	//Store the time entered in the time picker
	public final void updateDateFromPicker()
	{
		// digitBuffer holds the four entered digits as HHMM, for example {0,9,3,0} gives 9:30.
		dateType.hour = (CalendarMain.digitBuffer[0] * 10) + CalendarMain.digitBuffer[1];
		dateType.minute = (CalendarMain.digitBuffer[2] * 10) + CalendarMain.digitBuffer[3];
		
		//If it's 12-hour-mode, also get am/pm
		if (AppSettings.isEnabled(AppSettings.use12HourClock))
		{
			TextView amPmDisplay = (TextView)timePickerDialog.findViewById(R.id.TimePicker3_AmPm);
			String amPm = amPmDisplay.getText().toString();
			// PM adds 12 below noon, so 3 becomes 15 and 12 PM stays 12. AM subtracts 12 from 12
			// or more, so 12 AM becomes 0.
			if (amPm.equalsIgnoreCase(CalendarMain.resources.getString(R.string.pm)))
			{
				if (dateType.hour < 12)
					dateType.hour += 12;
			}
			else if (dateType.hour > 11)
				dateType.hour -= 12;
		}
		
		// This runs after hour and minute are final so the repeat display shows the converted
		// 24-hour time.
		refreshRepeatTime();
	}
}

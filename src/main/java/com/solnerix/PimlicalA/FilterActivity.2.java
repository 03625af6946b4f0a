package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.RepeatItem;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.FilterClickListener4;

/**
 * Editor state is held in statics shared by every instance. The populate methods read
 * currentFilter and fill the static dialogs, so both must be set before they are called.
 */
public class FilterActivity extends Activity{
    public static int dateRuleMode;
	public static int startRow;
    public static boolean[] selectedFlags = null;    

    public static FilterActivity currentActivity = null;
    public static FilterActivity pendingActivity = null; 

    public static Filter currentFilter; // filter being edited

    public static Dialog dueDialog = null;
    public static Dialog dateDialog2 = null;
	public static Dialog matchDialog = null;
	public static Dialog categoryDialog2 = null;
	public static Dialog viewDialog = null;

    public final FilterClickListener4 buttonListener = new FilterClickListener4(this, 5);

    /**
     * This needs categoryDialog2 and currentFilter to be non-null. The icon bitmaps are loaded
     * through currentActivity.
     */
    public static void refreshCategoryAndIconViews() {

		RadioButton allCategories =  (RadioButton) categoryDialog2.findViewById(R.id.InAnyCategory);
		RadioButton allIcons =  (RadioButton) categoryDialog2.findViewById(R.id.InAllCategories);

		allCategories.setChecked(!currentFilter.inAllCategories);
		allIcons.setChecked(currentFilter.inAllCategories);
        
        Button categoryList =  (Button) categoryDialog2.findViewById(R.id.CategoryList);
        String[] categoryNames = getCategoryNames();
    	String[] filterNames = AppSettings.splitNameList(currentFilter.categoryFilterArrayByName);
        
        // a selection covering every category is shown as "all"
        if ((currentFilter.categoryFilterArrayByName == null) || (currentFilter.categoryFilterArrayByName.length() == 0) || (categoryNames.length == filterNames.length))
        {	
        	categoryList.setText(CalendarMain.resources.getString(R.string.all_in_parens));
        }
		else 
		{
			categoryList.setText(currentFilter.categoryFilterArrayByName);
		}
        
		categoryList =  (Button) categoryDialog2.findViewById(R.id.CategoryExclusionList);

        if ((currentFilter.categoryExclusionArrayByName == null) || (currentFilter.categoryExclusionArrayByName.length() == 0))
        {	
			categoryList.setText(CalendarMain.resources.getString(R.string.NoneInParens));
        }
		else 
		{
			categoryList.setText(currentFilter.categoryExclusionArrayByName);
		}
        
		RadioButton anyIcons =  (RadioButton) categoryDialog2.findViewById(R.id.WithAnyIcons);
		RadioButton allIcons3 =  (RadioButton) categoryDialog2.findViewById(R.id.WithAllIcons);
		RadioButton withoutIcons =  (RadioButton) categoryDialog2.findViewById(R.id.WithoutIcons);
        CheckBox checkWithoutIcon =  (CheckBox)  categoryDialog2.findViewById(R.id.WithNoICons);
		// Only -2 is shown through the separate checkbox, and the radio group is left as it was
		// for that value. Values outside 1, 0, -1 and -2 check nothing.
		if (currentFilter.iconSelection == 0) {
			anyIcons.setChecked(true);
		} else if (currentFilter.iconSelection == 1) {
			allIcons3.setChecked(true);
		} else if (currentFilter.iconSelection == -1) {
			withoutIcons.setChecked(true);
		}
		checkWithoutIcon.setChecked(currentFilter.iconSelection == -2);
        
        ImageButton image1 =  (ImageButton)  categoryDialog2.findViewById(R.id.FilterIcon1);
        // The width is read at call time, and before the first layout pass getWidth() returns 0.
        // The 10 subtracted here is margin, so a resolved size of 48 scales each icon to 38 by 38.
        int maxSize = CalendarUtils.resolveIconSize(image1.getWidth());
        maxSize -= 10;
        int iconKey;
        Bitmap icon;

		iconKey = currentFilter.icon1;
		// Negative keys mean no icon, and the button is cleared with a null bitmap. The same rule
		// applies to icons 2 to 4.
		if (iconKey >= 0) {
			icon = CalendarUtils.getBitmapFromKey2(currentActivity, iconKey);
			icon = Bitmap.createScaledBitmap(icon, maxSize, maxSize, true);
			image1.setImageBitmap(icon);
		} else {
			image1.setImageBitmap(null);
		}
        
		image1 =  (ImageButton)  categoryDialog2.findViewById(R.id.FilterIcon2);
		iconKey = currentFilter.icon2;
		if (iconKey >= 0) {
			icon = CalendarUtils.getBitmapFromKey2(currentActivity, iconKey);
			icon = Bitmap.createScaledBitmap(icon, maxSize, maxSize, true);
			image1.setImageBitmap(icon);
		} else {
			image1.setImageBitmap(null);
		}
        
		image1 =  (ImageButton)  categoryDialog2.findViewById(R.id.FilterIcon3);
		iconKey = currentFilter.icon3;
		if (iconKey >= 0) {
			icon = CalendarUtils.getBitmapFromKey2(currentActivity, iconKey);
			icon = Bitmap.createScaledBitmap(icon, maxSize, maxSize, true);
			image1.setImageBitmap(icon);
		} else {
			image1.setImageBitmap(null);
		}
        
		image1 =  (ImageButton)  categoryDialog2.findViewById(R.id.FilterIcon4);
		iconKey = currentFilter.icon4;
		if (iconKey >= 0) {
			icon = CalendarUtils.getBitmapFromKey2(currentActivity, iconKey);
			icon = Bitmap.createScaledBitmap(icon, maxSize, maxSize, true);
			image1.setImageBitmap(icon);
		} else {
			image1.setImageBitmap(null);
		}

		ImageView viewImage =  (ImageButton)  categoryDialog2.findViewById(R.id.FilterIconView);
		iconKey = currentFilter.viewIcon;
		if (iconKey > 0) { // view icon key is stored offset by one
			// A stored key of 0 means none. A stored key of 3 loads bitmap key 2.
			viewImage.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.getBitmapFromKey2(currentActivity, iconKey - 1), maxSize, maxSize, true));
		} else {
			viewImage.setImageBitmap(null);
		}
    }

	/**
	 * This needs dateDialog2 and currentFilter to be non-null. It only sets views, and it does not
	 * change currentFilter.
	 */
	public static void populateDateSettings() {
		int k;

        Button dateButton;
        dateButton =  (Button)  dateDialog2.findViewById(R.id.FilterStartDate);
        // Type 0 means no date restriction, so both buttons show "(All)" even when a start date is
        // stored.
        if ((currentFilter.fixedStartDate == null) || (currentFilter.filterDateType == 0))
        {
            dateButton.setText(CalendarMain.resources.getString(R.string.all_in_parens));
        }
        else
        {
            dateButton.setText(currentFilter.fixedStartDate.toDateString());
        }
        dateButton =  (Button)  dateDialog2.findViewById(R.id.FilterEndDate);
        if ((currentFilter.fixedStartDate == null) || (currentFilter.filterDateType == 0))
        {
            dateButton.setText(CalendarMain.resources.getString(R.string.all_in_parens));
        }
        else
        {
            // The start date is cloned so that adding the duration leaves
            // currentFilter.fixedStartDate untouched.
            DateType fixedEndDate2 = (DateType) currentFilter.fixedStartDate.clone();
            fixedEndDate2.addDuration(currentFilter.fixedDateDuration);
            dateButton.setText(fixedEndDate2.toDateString());
        }
        setDateRuleRadios(currentFilter.filterDateType);
        
        EditText editText = (EditText)dateDialog2.findViewById(R.id.DaysFromTodayValue);
        // The day offset is shown for types 2 and 3, and the month offset only for type 3.
        // INVISIBLE rather than GONE keeps the layout from shifting when the type changes.
        if ((currentFilter.filterDateType == 2) || (currentFilter.filterDateType == 3)) 
        {
            editText.setText("" + currentFilter.dayOffset);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setText("");
            editText.setVisibility(View.INVISIBLE);
        }
        
        editText = (EditText)dateDialog2.findViewById(R.id.MonthsFromTodayValue);
        if (currentFilter.filterDateType == 3) 
        {
            editText.setText("" + currentFilter.monthOffset);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setText("");
            editText.setVisibility(View.INVISIBLE);
        }
                
        Button durationFilterText = (Button) dateDialog2.findViewById(R.id.FilterDuration);	

        // A negative duration shows a blank button. The sign of durationCompare picks Shorter,
        // Exactly or Longer.
        if (currentFilter.durationFilter < 0) durationFilterText.setText("");
        else durationFilterText.setText(DateType.formatDuration(currentFilter.durationFilter, false));
        ((RadioButton) dateDialog2.findViewById(R.id.DurationShorter)).setChecked(currentFilter.durationCompare < 0);
        ((RadioButton) dateDialog2.findViewById(R.id.DurationExactly)).setChecked(currentFilter.durationCompare == 0);
        ((RadioButton) dateDialog2.findViewById(R.id.DurationLonger)).setChecked(currentFilter.durationCompare > 0);
        
        CheckBox advanceFilterCheck = (CheckBox) dateDialog2.findViewById(R.id.FilterHasAdvance);
        // A value of 0 checks both "has" and "has no", a positive value checks only "has", and a
        // negative value checks only "has no". The alarm checkboxes below follow the same rule.
        advanceFilterCheck.setChecked(currentFilter.advanceFilter >= 0);
        advanceFilterCheck = (CheckBox) dateDialog2.findViewById(R.id.FilterHasNoAdvance);
        advanceFilterCheck.setChecked(currentFilter.advanceFilter <= 0);
        
        CheckBox alarmFilterCheck = (CheckBox) dateDialog2.findViewById(R.id.FilterHasAlarm);
        alarmFilterCheck.setChecked(currentFilter.alarmFilter >= 0);
        alarmFilterCheck = (CheckBox) dateDialog2.findViewById(R.id.FilterHasNoAlarm);
        alarmFilterCheck.setChecked(currentFilter.alarmFilter <= 0);
        
        Spinner tzSpinner = (Spinner) dateDialog2.findViewById(R.id.FilterTimezones);
        String temp;
        
        boolean found = false;
        // Both the fixed English text and the localized resource string select row 0.
        if (currentFilter.timezone.equalsIgnoreCase("All Timezones"))
        {
        	tzSpinner.setSelection(0);
        	found = true;
        }
        if (currentFilter.timezone.equalsIgnoreCase(CalendarMain.resources.getString(R.string.all_timezones)))
        {
        	tzSpinner.setSelection(0);
        	found = true;
        }
        if (!found)
        {
            k = 0;
            // The first spinner entry that starts with the stored timezone name is selected. If
            // none matches, the spinner keeps its current selection. The timezone must be non-null
            // here.
            while ((!found) && (k < tzSpinner.getCount()))
            {
                temp = (String) tzSpinner.getItemAtPosition(k);
                if (temp.startsWith(currentFilter.timezone)) 
                {
                	tzSpinner.setSelection(k);
                	found = true;
                }
               	k++;
            }
        }
	}

    /**
     * The checkboxes come from the dialog argument. The separate-settings section and its toggle
     * are looked up in dueDialog.
     */
    public static void populateFloatFilters(Dialog dialog)
    {
        CheckBox filterFloatOn = (CheckBox)dialog.findViewById(R.id.IncludeFloats);
        filterFloatOn.setChecked((currentFilter.eventDBFilter & 2) == 0); // bit 2 set excludes floats
        
        Spinner mySpinner;
        View view;

        view = (LinearLayout)dueDialog.findViewById(R.id.FloatSeparateSettingsSection);
        CompoundButton radioButton = (CheckBox)dueDialog.findViewById(R.id.FloatSeparateSettings);
        if (currentFilter.floatHasSeparateSettingsFilter) 
        {
        	view.setVisibility(View.VISIBLE);
        	radioButton.setChecked(true);
        } else {
        	view.setVisibility(View.INVISIBLE);
        	radioButton.setChecked(false);
        	// This runs before the float checkboxes below read their fields, so whatever it
        	// changes in currentFilter is what those boxes show. Moving it after them would
        	// display stale values.
        	copyApptToFloatFilter();
        }
		
		CheckBox checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatRepeatNone);
		checkBox.setChecked(currentFilter.floatRepeatNone);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatRepeatDaily);
        checkBox.setChecked(currentFilter.floatRepeatDaily);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatRepeatWeekly);
        checkBox.setChecked(currentFilter.floatRepeatWeekly);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatRepeatMonthly);
        checkBox.setChecked(currentFilter.floatRepeatMonthly);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatRepeatYearly);
        checkBox.setChecked(currentFilter.floatRepeatYearly);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatStatusNormal);
        checkBox.setChecked(currentFilter.floatStatusNormal);
        
        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatStatusDeferred);
        checkBox.setChecked(currentFilter.floatStatusDeferred);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatStatusCompleted);
        checkBox.setChecked(currentFilter.floatStatusCompleted);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatStatusCanceled);
        checkBox.setChecked(currentFilter.floatStatusCanceled);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatStatusAbsent);
        View absentLine = (LinearLayout) dialog.findViewById(R.id.FilterFloatStatusAbsentLine);
        if (CalendarUtils.showSubscriptionPrompt(currentActivity, "Filter Status Absent", false)) 
        {
        	absentLine.setVisibility(View.GONE);	
        	// When the absent line is hidden, an absent selection is folded into canceled and
        	// absent is cleared. This edits currentFilter itself, not just the view.
        	if (currentFilter.floatStatusAbsent) currentFilter.floatStatusCanceled = true;
        	currentFilter.floatStatusAbsent = false;
        }
        else
        {
        	absentLine.setVisibility(View.VISIBLE);
        	checkBox.setChecked(currentFilter.floatStatusAbsent);
        }
        
		checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatTypeFree);
		checkBox.setChecked(currentFilter.floatTypeFree);

		checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatTypeTentative);
		checkBox.setChecked(currentFilter.floatTypeTentative);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatTypeBusy);
        checkBox.setChecked(currentFilter.floatTypeBusy);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatTypeOutOfOffice);
        checkBox.setChecked(currentFilter.floatTypeOutOfOffice);

        mySpinner = (Spinner) dialog.findViewById(R.id.FilterFloatPriority);
        RadioButton priorityButton = (RadioButton) dialog.findViewById(R.id.FilterFloatPriorityAndLower);
        RadioButton priorityButton2 = (RadioButton) dialog.findViewById(R.id.FilterFloatPriorityOnlyThis);
        RadioButton priorityButton3 = (RadioButton) dialog.findViewById(R.id.FilterFloatPriorityAndHigher);
        // A priority of 10 means no restriction: the spinner goes to row 0 and all three radios
        // are cleared. Any other value is used directly as the spinner index, so it must lie
        // within the spinner's range.
        if (currentFilter.floatPriority != 10) {
        	mySpinner.setSelection(currentFilter.floatPriority);
        	// A compare value of -1 checks AndHigher, 0 checks OnlyThis, and 1 checks AndLower.
        	// Any other value leaves all three unchecked.
        	priorityButton3.setChecked(currentFilter.floatPriorityCompare == -1);
    		priorityButton2.setChecked(currentFilter.floatPriorityCompare == 0);
    		priorityButton.setChecked(currentFilter.floatPriorityCompare == 1);    	
        } else {
        	mySpinner.setSelection(0);
        	priorityButton3.setChecked(false);
    		priorityButton2.setChecked(false);
    		priorityButton.setChecked(false);    	
        }
    	
        mySpinner = (Spinner) dialog.findViewById(R.id.FilterFloatUrgency);
        priorityButton = (RadioButton) dialog.findViewById(R.id.FilterFloatUrgencyAndLower);
        priorityButton2 = (RadioButton) dialog.findViewById(R.id.FilterFloatUrgencyOnlyThis);
        priorityButton3 = (RadioButton) dialog.findViewById(R.id.FilterFloatUrgencyAndHigher);
        // An urgency of "[" means no restriction, handled like priority 10 above. Other values are
        // located by case-insensitive text in UrgencyList.
        if (currentFilter.floatUrgency.equals("["))
        {
        	mySpinner.setSelection(0);
        	priorityButton3.setChecked(false);
    		priorityButton2.setChecked(false);
    		priorityButton.setChecked(false);    	        	
        } else {
        	String[] list = CalendarMain.resources.getStringArray(R.array.UrgencyList);
        	mySpinner.setSelection(CalendarUtils.indexOfIgnoreCase(currentFilter.floatUrgency, list));
        	priorityButton3.setChecked(currentFilter.floatUrgencyCompare == -1);
    		priorityButton2.setChecked(currentFilter.floatUrgencyCompare == 0);
    		priorityButton.setChecked(currentFilter.floatUrgencyCompare == 1);    	
        }
                
        CheckBox filterTimedFlag = (CheckBox)dialog.findViewById(R.id.FilterFloatTimed);
        CheckBox filterUntimedFlag = (CheckBox)dialog.findViewById(R.id.FilterFloatUntimed);
        // Both boxes start cleared. A value of 0 checks both, a negative value checks only
        // Untimed, and a positive value checks only Timed.
        filterTimedFlag.setChecked(false);
        filterUntimedFlag.setChecked(false);
        if (currentFilter.floatTimedUntimedFilter <= 0) filterUntimedFlag.setChecked(true);
        if (currentFilter.floatTimedUntimedFilter >= 0) filterTimedFlag.setChecked(true);

        // a due-date filter of 0 means no restriction
        CheckBox filterDueFlag = (CheckBox)dialog.findViewById(R.id.FilterFloatDueNone);
        // Bits 1, 2 and 4 select None, Today and Other. For example, a value of 5 checks None and
        // Other but not Today.
        filterDueFlag.setChecked((currentFilter.floatDueDateFilter == 0) || ((currentFilter.floatDueDateFilter & 1) != 0));
        filterDueFlag = (CheckBox)dialog.findViewById(R.id.FilterFloatDueToday);
        filterDueFlag.setChecked((currentFilter.floatDueDateFilter == 0) || ((currentFilter.floatDueDateFilter & 2) != 0));
        filterDueFlag = (CheckBox)dialog.findViewById(R.id.FilterFloatDueOther);
        filterDueFlag.setChecked((currentFilter.floatDueDateFilter == 0) || ((currentFilter.floatDueDateFilter & 4) != 0));
	}
    
    public static void populateMatchFields ()
    {
		EditText editText = (EditText)matchDialog.findViewById(R.id.FilterMatchDescription);
		editText.setText(currentFilter.descriptionFilter);
		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchNote);
		editText.setText(currentFilter.noteFilter);
		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchLocation);
		editText.setText(currentFilter.locationFilter);

		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchDescription);
		editText.setText(currentFilter.descriptionFilter);

		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchCustom1);
		editText.setText(currentFilter.custom1);
		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchCustom2);
		editText.setText(currentFilter.custom2);
		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchCustom3);
		editText.setText(currentFilter.custom3);
		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchCustom4);
		editText.setText(currentFilter.custom4);
		
    	Button button = (Button) matchDialog.findViewById(R.id.FilterMatchGroup);
    	button.setText(currentFilter.groupKey);

    	CheckBox filterMatchCase =  (CheckBox) matchDialog.findViewById(R.id.FilterMatchCase);
    	filterMatchCase.setChecked(currentFilter.matchCase);
        RadioButton matchAny = (RadioButton)matchDialog.findViewById(R.id.FilterMatchAny);
        RadioButton matchAll = (RadioButton)matchDialog.findViewById(R.id.FilterMatchAll);
        // The Any and All radios are always set as a pair, opposite to each other, from
        // andTextStrings.
        matchAny.setChecked(!currentFilter.andTextStrings);
        matchAll.setChecked(currentFilter.andTextStrings);
        
        editText = (EditText)matchDialog.findViewById(R.id.FilterMatchDontFind);
		editText.setText(currentFilter.dontFindFilter);

    }
    
    /**
     * The duplicate check compares names without regard to case.
     */
    public static void addFilter(Filter filter)
    {
        Filter[] newFilters;
        int k;
        try 
        {
            // look for duplicates
            for (k = 0; k < CalendarUtils.filters.length; k++)
                if (CalendarUtils.filters[k].filterName.equalsIgnoreCase(filter.filterName)) {
                    // A name clash only raises a toast. The filter is still appended, so the list
                    // can hold two filters with the same name.
                    CalendarMain.displayToast2(currentActivity, "Duplicate Filter Name: " + filter.filterName, Toast.LENGTH_LONG);
                }
            
            // The array grows by one and the old entries keep their positions. The new last slot
            // gets a fresh Filter filled by Filter.copyFrom, not the argument object itself.
            newFilters = new Filter[CalendarUtils.filters.length + 1];
            System.arraycopy(CalendarUtils.filters, 0, newFilters, 0, CalendarUtils.filters.length);
            newFilters[newFilters.length - 1] = new Filter();
            Filter.copyFrom(currentActivity, newFilters[newFilters.length - 1], filter);
            // The shared list is replaced before preferences are written. An exception thrown
            // before this line is logged and swallowed, and the list stays unchanged.
            CalendarUtils.filters = newFilters;
            
            CalendarUtils.writeSystemPreferences(currentActivity);

       } catch (Exception e) { CalendarUtils.logError(currentActivity, "handleAddFilter()", "Unable to add Filter", e); }
        
    }    

    public static void populateViewSettings()
    {
		Spinner spinner = (Spinner)viewDialog.findViewById(R.id.FilterStartupViewList);
		// startingView is used directly as the spinner index. The multi-day, week, month and list
		// counts below are instead matched by their text in the string arrays.
		spinner.setSelection(currentFilter.startingView);

		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInDayPlusView);
		String[] myArray = CalendarMain.resources.getStringArray(R.array.NumberOfDaysArray);
		spinner.setSelection(CalendarUtils.indexOfIgnoreCase("" + currentFilter.daysInMultiDayView, myArray));
		
		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInDayPlusViewLandscape);
		myArray = CalendarMain.resources.getStringArray(R.array.NumberOfDaysArray);
		spinner.setSelection(CalendarUtils.indexOfIgnoreCase("" + currentFilter.daysInLandscapeMultiDayView, myArray));
	
		CheckBox onlyNextOccurrence = (CheckBox) viewDialog.findViewById(R.id.ForceDayPlusToWeekStart);
		onlyNextOccurrence.setChecked(currentFilter.alwaysStartOnWeek);
		
		spinner = (Spinner)viewDialog.findViewById(R.id.WeeksInWeekView);
		myArray = CalendarMain.resources.getStringArray(R.array.NumberOfWeeksArray);
		spinner.setSelection(CalendarUtils.indexOfIgnoreCase("" + currentFilter.weeksInWeekView, myArray));

		spinner = (Spinner)viewDialog.findViewById(R.id.MonthsInMonthPlusView);
		myArray = CalendarMain.resources.getStringArray(R.array.NumberOfMonthsArray);
		spinner.setSelection(CalendarUtils.indexOfIgnoreCase("" + currentFilter.monthsInMultiMonthView, myArray));
		
		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInListView);
		myArray = CalendarMain.resources.getStringArray(R.array.NumberOfListDaysArray);
		spinner.setSelection(CalendarUtils.indexOfIgnoreCase("" + currentFilter.daysInListView, myArray));
		
		CheckBox hasCustomPreferenceFile = (CheckBox)viewDialog.findViewById(R.id.SaveCustomPreferences);
		hasCustomPreferenceFile.setChecked(currentFilter.hasCustomPreferenceFile);
		// The default filter never offers a custom preference file. Unchecking the box here
		// changes only the view, not currentFilter.hasCustomPreferenceFile.
		if (currentFilter.filterName.equalsIgnoreCase(CalendarMain.resources.getString(R.string.default_filter_name)))
		{
			hasCustomPreferenceFile.setVisibility(View.GONE);
			hasCustomPreferenceFile.setChecked(false);
		} else {
			hasCustomPreferenceFile.setVisibility(View.VISIBLE);
		}
		
		CheckBox checkBox = (CheckBox) viewDialog.findViewById(R.id.OnlyShowNextOccurrence);
        checkBox.setChecked(currentFilter.onlyShowNextOccurrence);
        
		checkBox = (CheckBox) viewDialog.findViewById(R.id.OnlyShowFutureEvents);
        checkBox.setChecked(currentFilter.onlyShowFutureEvents);

		checkBox = (CheckBox) viewDialog.findViewById(R.id.FilterIsProtected);
        checkBox.setChecked(currentFilter.protectedFilter);

		checkBox = (CheckBox) viewDialog.findViewById(R.id.OnlyIncludeDeletedItems);
        checkBox.setChecked(currentFilter.deleted);
    	
        RadioButton privateRecordsButton = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateShow);
        RadioButton privateRecordsButton2 = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateMask);
        RadioButton privateRecordsButton3 = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateHide);
		RadioButton privateRecordsButton4 = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateOnly);
		// Private record setting values are 2 for show, 1 for mask, 0 for hide, and 3 for only.
		// Any other value leaves all four unchecked.
		privateRecordsButton.setChecked(currentFilter.privateRecordSetting == 2);
		privateRecordsButton2.setChecked(currentFilter.privateRecordSetting == 1);
		privateRecordsButton3.setChecked(currentFilter.privateRecordSetting == 0);
		privateRecordsButton4.setChecked(currentFilter.privateRecordSetting == 3);

		TextView filterAppt = (Button) viewDialog.findViewById(R.id.EditCreateRepeatRule);
		// A repeat with type 0 is treated as none and currentFilter.repeat is set to null. Because
		// of this, the end-time check further down sees null as well.
		if ((currentFilter.repeat == null) || (currentFilter.repeat.repeatType == 0))
		{
			filterAppt.setText(CalendarMain.resources.getString(R.string.NoRepeat));
			currentFilter.repeat = null;
		} else {
			// fill repeat Fields
			CALrec tempRec = new CALrec();
			tempRec.repeat = (RepeatItem)currentFilter.repeat.clone();
			String text = CalendarUtils.getRepeatString2(tempRec, tempRec.repeat, 0);
			filterAppt.setText(text);			
		}

		filterAppt = (Button)viewDialog.findViewById(R.id.FilterRepeatStartDate);
		TextView filterAppt2 = (Button)viewDialog.findViewById(R.id.FilterRepeatStartTime);
		if (currentFilter.repeatFilterStartDateTime == null) 
    	{
			filterAppt.setText("");
    		filterAppt.setHint(CalendarMain.resources.getString(R.string.DateInParens));
			filterAppt2.setText("");
    		filterAppt2.setHint(CalendarMain.resources.getString(R.string.TimeInParens));
    	} else {
	    	filterAppt.setText(currentFilter.repeatFilterStartDateTime.toDateString());
	    	if (currentFilter.repeatFilterStartDateTime.timed) filterAppt2.setText(currentFilter.repeatFilterStartDateTime.toTimeString());
	    	else filterAppt2.setText(CalendarMain.resources.getString(R.string.AllDayEvent));
    	}

		filterAppt2 = (Button)viewDialog.findViewById(R.id.FilterRepeatEndTime);
		// The end time is shown only when a repeat rule exists. The start date and time above are
		// shown regardless of the repeat rule.
		if ((currentFilter.repeat == null) || (currentFilter.repeatFilterEndDateTime == null)) 
    	{
			filterAppt2.setText("");
    		filterAppt2.setHint(CalendarMain.resources.getString(R.string.TimeInParens));
    	} else {
        	if (currentFilter.repeatFilterEndDateTime.timed) filterAppt2.setText(currentFilter.repeatFilterEndDateTime.toTimeString());
        	else filterAppt2.setText(CalendarMain.resources.getString(R.string.AllDayEvent));
    	}
    }
}

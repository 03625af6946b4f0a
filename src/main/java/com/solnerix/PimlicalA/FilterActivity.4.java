package com.solnerix.PimlicalA;

import BraviVan.ActionDialogListener;
import BraviVan.CancelDialogListener;
import BraviVan.DateType;
import BraviVan.Filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

/**
 * PimlicalA UI component providing date and type filtering for event and floating event lists
 */
public class FilterActivity extends Activity
{
/**
 * Used as the dialog context and for reading settings and logging errors. It must be set before
 * any of these static methods run.
 */
public static FilterActivity currentActivity;
public static FilterActivity pendingActivity;

public static int filterSortMode;

/**
 * Every save method writes into this object, so it must be non-null before any dialog's save runs.
 */
public static Filter currentFilter; //Updated by the dialogs as the Activity proceeds.
public static Filter originalFilter; //Compared with currentFilter to detect sort changes.
public static int dialogType;
public static Dialog currentDialog;

public static Dialog iconDialog;
public static Dialog filterListDialog;
public static Dialog dateDialog;
public static Dialog timePickerDialog;
public static Dialog advanceTimeDialog;
public static Dialog categoryDialog;
public static Dialog apptFilterDialog;
public static Dialog dueDialog;

public static Dialog dateDialog2;
public static Dialog matchDialog;
public static Dialog viewDialog;


/**
 * Builds a single-choice list whose first two entries are the "all" and "home" labels, followed by
 * every DateType.timeZones description.
 */
public static void showTimezonePicker ()
{
    AlertDialog.Builder b = new AlertDialog.Builder(currentActivity);
    b.setTitle(CalendarMain.resources.getString(R.string.timezoneListDialogTitle));

    b.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel),
	    new ActionDialogListener(14));

	b.setOnCancelListener(new CancelDialogListener(3));

    int i;
    //First two entries are "all" and "home", followed by every known timezone
    String[] timezoneList = new String [DateType.timeZones.length + 2];
    timezoneList[0] = CalendarMain.resources.getString(R.string.all_timezones);
    timezoneList[1] = CalendarMain.resources.getString(R.string.home_timezone);
    // -1 leaves no entry checked when nothing matches.
    int selectedEntryIndex = -1;
    // The loop does not stop at a match, so the last description starting with the filter's
    // timezone sets the index.
    for (i=0; (i<DateType.timeZones.length); i++)
    {
	timezoneList[i+2] = DateType.timeZones[i].fullDescription;
	if (timezoneList[i+2].startsWith(FilterActivity.currentFilter.timezone))
	    selectedEntryIndex = i;
    }

    b.setSingleChoiceItems(timezoneList, selectedEntryIndex,
	    new ActionDialogListener(15));

    AlertDialog alert = b.create();
    alert.show();
}

/**
 * These save methods only ever set filterByDateOnly to false, never back to true. Any earlier true
 * value survives only if no field narrows the filter.
 */
public static void saveDateAndTimezoneFilter (FilterActivity context)
{
    // Each radio button is tested on its own. If more than one reads as checked, the last test
    // wins.
    if (((RadioButton)dateDialog2.findViewById(R.id.NoDateRule)).isChecked())
    { currentFilter.filterDateType = 0;}
    if (((RadioButton)dateDialog2.findViewById(R.id.FixedDate)).isChecked())
    { currentFilter.filterDateType = 1;}
    if (((RadioButton)dateDialog2.findViewById(R.id.DaysFromToday)).isChecked())
    {
	currentFilter.filterDateType = 2;
	EditText daysValue = (EditText)dateDialog2.findViewById(R.id.DaysFromTodayValue);
	currentFilter.dayOffset = AppSettings.parseOffset(daysValue.getText().toString());
    }
    if (((RadioButton)dateDialog2.findViewById(R.id.MonthsFromToday)).isChecked())
    {
	// Months mode also reads the days field, so both offsets are stored.
	currentFilter.filterDateType = 3;
	EditText daysValue = (EditText) dateDialog2.findViewById(R.id.DaysFromTodayValue);
	currentFilter.dayOffset = AppSettings.parseOffset(daysValue.getText().toString());
	EditText monthsValue = (EditText) dateDialog2.findViewById(R.id.MonthsFromTodayValue);
	currentFilter.monthOffset = AppSettings.parseOffset(monthsValue.getText().toString());
    }
    
    // The cast expects the spinner items to be Strings.
    String timezoneString = (String)((Spinner)dateDialog2.findViewById(R.id.FilterTimezones)).getSelectedItem();
    // An entry starting with '+' or '-' and holding a space keeps only the text before the first
    // space. For example "+05:30 India" is stored as "+05:30". Any other entry is stored whole.
    if (timezoneString.contains(" ") && ((timezoneString.charAt(0) == '-') || (timezoneString.charAt(0) == '+')))
	currentFilter.timezone = timezoneString.substring(0,timezoneString.indexOf(" "));
    else
	currentFilter.timezone = timezoneString;
    // Both the English literal and the localized "all timezones" string count as no timezone
    // narrowing.
    if (!(currentFilter.timezone.equalsIgnoreCase("All Timezones"))
	    && !(currentFilter.timezone.equalsIgnoreCase(CalendarMain.resources.getString(R.string.all_timezones))))
	currentFilter.filterByDateOnly = false;


    // The duration is read from the button's label text, not from a separate field.
    Button durationValue = (Button) dateDialog2.findViewById(R.id.FilterDuration);
    Integer duration = DateType.parseDuration(durationValue.getText().toString());
    // A null parse or a blank button label turns the duration filter off with -1.
    if ((duration == null) || durationValue.getText().toString().trim().length() == 0) //Filter by duration is now off.
    {
	currentFilter.durationFilter = -1;
    }
    else //Filter by duration is on
    {
	currentFilter.durationFilter = duration;
	currentFilter.filterByDateOnly = false;
    }

    RadioButton shorterButton = (RadioButton)dateDialog2.findViewById(R.id.DurationShorter);
    RadioButton exactlyButton = (RadioButton)dateDialog2.findViewById(R.id.DurationExactly);
    // If neither Shorter nor Exactly is checked, the compare falls to 1, whether or not Longer is
    // checked.
    if (shorterButton.isChecked())
	currentFilter.durationCompare = -1;
    else if (exactlyButton.isChecked())
	currentFilter.durationCompare = 0;
    else //Longer
	currentFilter.durationCompare = 1;

    //Both checked: no alarm filtering
    CheckBox hasAlarmCheckBox = (CheckBox)dateDialog2.findViewById(R.id.FilterHasAlarm);
    CheckBox hasNoAlarmCheckBox = (CheckBox)dateDialog2.findViewById(R.id.FilterHasNoAlarm);
    // Both boxes checked gives 0. If neither is checked, alarmFilter keeps its earlier value and
    // filterByDateOnly is left alone.
    if (hasAlarmCheckBox.isChecked() && hasNoAlarmCheckBox.isChecked())
	currentFilter.alarmFilter = 0;
    else if (hasAlarmCheckBox.isChecked())
    {
	currentFilter.alarmFilter = 1;
	currentFilter.filterByDateOnly = false;
    }
    else if (hasNoAlarmCheckBox.isChecked())
    {
	currentFilter.alarmFilter = -1;
		currentFilter.filterByDateOnly = false;
    }
    
    CheckBox hasAdvanceCheckBox = (CheckBox)dateDialog2.findViewById(R.id.FilterHasAdvance);
    CheckBox hasNoAdvanceCheckBox = (CheckBox)dateDialog2.findViewById(R.id.FilterHasNoAdvance);
    // Same rule as for alarms: both checked gives 0, and neither checked leaves advanceFilter
    // unchanged.
    if (hasAdvanceCheckBox.isChecked() && hasNoAdvanceCheckBox.isChecked())
	currentFilter.advanceFilter = 0;
    else if (hasAdvanceCheckBox.isChecked())
    {
	currentFilter.advanceFilter = 1;
	currentFilter.filterByDateOnly = false;
    }
    else if (hasNoAdvanceCheckBox.isChecked())
    {
	currentFilter.advanceFilter = -1;
		currentFilter.filterByDateOnly = false;
    }
}

/**
 * Clear the eventDBFilter bit 2 while keeping its other bits. Unchecking IncludeFloats sets bit 2.
 * If separate settings are off, none of the float checkboxes are read and the copy below fills the
 * float fields instead.
 */
public static void saveFloatFilter (FilterActivity context)
{
    // The due dialog must already be inflated. Every lookup here and in the ensure methods uses
    // dueDialog.
    CheckBox includeFloatsCheckBox = (CheckBox)dueDialog.findViewById(R.id.IncludeFloats);
    if (!includeFloatsCheckBox.isChecked())
    {
	currentFilter.eventDBFilter |= 2; //Floating events bit
	currentFilter.filterByDateOnly = false;
    }
    else
	currentFilter.eventDBFilter &= ~2;

    CheckBox separateSettingsCheckBox = (CheckBox)dueDialog.findViewById(R.id.FloatSeparateSettings);
    currentFilter.floatHasSeparateSettingsFilter = separateSettingsCheckBox.isChecked();

    if (currentFilter.floatHasSeparateSettingsFilter)
    {
	//Status
	CheckBox filterFloatStatusNormalCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusNormal);
	currentFilter.floatStatusNormal = filterFloatStatusNormalCheckBox.isChecked();

	CheckBox filterFloatStatusDeferredCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusDeferred);
	currentFilter.floatStatusDeferred = filterFloatStatusDeferredCheckBox.isChecked();

	CheckBox filterFloatStatusCompletedCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCompleted);
	currentFilter.floatStatusCompleted = filterFloatStatusCompletedCheckBox.isChecked();

	CheckBox filterFloatStatusCanceledCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCanceled);
	currentFilter.floatStatusCanceled = filterFloatStatusCanceledCheckBox.isChecked();

	CheckBox filterFloatStatusAbsentCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusAbsent);
	currentFilter.floatStatusAbsent = filterFloatStatusAbsentCheckBox.isChecked();
        // A group is only handled, and so narrows the filter, when at least one of its boxes is
        // unchecked. All checked means no filtering on that group.
        currentFilter.floatHandleStatus = !(currentFilter.floatStatusNormal &&
				      currentFilter.floatStatusDeferred &&
				      currentFilter.floatStatusCompleted &&
				      currentFilter.floatStatusAbsent &&
				      currentFilter.floatStatusCanceled);
	if (currentFilter.floatHandleStatus)
        {
 	    currentFilter.filterByDateOnly = false;
        }
	//Repeat
	CheckBox filterFloatRepeatNoneCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatNone);
	currentFilter.floatRepeatNone = filterFloatRepeatNoneCheckBox.isChecked();

	CheckBox filterFloatRepeatDailyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatDaily);
	currentFilter.floatRepeatDaily = filterFloatRepeatDailyCheckBox.isChecked();

	CheckBox filterFloatRepeatWeeklyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatWeekly);
	currentFilter.floatRepeatWeekly = filterFloatRepeatWeeklyCheckBox.isChecked();

	CheckBox filterFloatRepeatMonthlyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatMonthly);
	currentFilter.floatRepeatMonthly = filterFloatRepeatMonthlyCheckBox.isChecked();

	CheckBox filterFloatRepeatYearlyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatYearly);
	currentFilter.floatRepeatYearly = filterFloatRepeatYearlyCheckBox.isChecked();
		currentFilter.handleFloatRepeat = !(currentFilter.floatRepeatNone &&
				     currentFilter.floatRepeatDaily &&
				     currentFilter.floatRepeatWeekly &&
				     currentFilter.floatRepeatMonthly &&
				     currentFilter.floatRepeatYearly);
		if (currentFilter.handleFloatRepeat)
	    currentFilter.filterByDateOnly = false;

	//Type
	CheckBox filterFloatTypeFreeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeFree);
	currentFilter.floatTypeFree = filterFloatTypeFreeCheckBox.isChecked();

	CheckBox filterFloatTypeBusyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeBusy);
	currentFilter.floatTypeBusy = filterFloatTypeBusyCheckBox.isChecked();

	CheckBox filterFloatTypeTentativeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeTentative);
	currentFilter.floatTypeTentative = filterFloatTypeTentativeCheckBox.isChecked();

	CheckBox filterFloatTypeOutOfOfficeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeOutOfOffice);
	currentFilter.floatTypeOutOfOffice = filterFloatTypeOutOfOfficeCheckBox.isChecked();
	currentFilter.floatHandleType = !(currentFilter.floatTypeFree &&
				   currentFilter.floatTypeTentative &&
				   currentFilter.floatTypeBusy &&
				   currentFilter.floatTypeOutOfOffice);
	if (currentFilter.floatHandleType)
	    currentFilter.filterByDateOnly = false;
	//Timed/Untimed
	CheckBox filterFloatTimedCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTimed);
	CheckBox filterFloatUntimedCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatUntimed);
	// Both checked gives 0 and Timed alone gives 1. Every other case, including neither checked,
	// gives -1 and narrows the filter.
	if (filterFloatTimedCheckBox.isChecked() && filterFloatUntimedCheckBox.isChecked())
	    currentFilter.floatTimedUntimedFilter = 0;
	else if (filterFloatTimedCheckBox.isChecked())
	{
	    currentFilter.floatTimedUntimedFilter = 1;
	    currentFilter.filterByDateOnly = false;
	}
	else
	{
	    currentFilter.floatTimedUntimedFilter = -1;
	    currentFilter.filterByDateOnly = false;
	}
	//Due - bit flags: 1 no due date, 2 due today, 4 due other
	CheckBox filterFloatDueNoneCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueNone);
	CheckBox filterFloatDueTodayCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueToday);
	CheckBox filterFloatDueOtherCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueOther);
	// All three checked gives 0. Otherwise the checked boxes are ORed, so None plus Other gives
	// 1|4 = 5. None checked also gives 0 but leaves filterByDateOnly alone.
	if (filterFloatDueNoneCheckBox.isChecked() && filterFloatDueTodayCheckBox.isChecked()
	    && filterFloatDueOtherCheckBox.isChecked())
	    currentFilter.floatDueDateFilter = 0;
	else
	{
	    currentFilter.floatDueDateFilter = 0;
	    if (filterFloatDueNoneCheckBox.isChecked())
	    {
		currentFilter.floatDueDateFilter = 1;
		currentFilter.filterByDateOnly = false;
	    }
	    if (filterFloatDueTodayCheckBox.isChecked())
	    {
		currentFilter.floatDueDateFilter |= 2;
		currentFilter.filterByDateOnly = false;
	    }
	    if (filterFloatDueOtherCheckBox.isChecked())
	    {
		currentFilter.floatDueDateFilter |= 4;
		currentFilter.filterByDateOnly = false;
	    }
	}
	//Priority and Urgency
	Spinner priorityView = (Spinner) dueDialog.findViewById(R.id.FilterFloatPriority);
	RadioButton priorityUpButton = (RadioButton) dueDialog.findViewById(R.id.FilterFloatPriorityAndLower);
	RadioButton priorityThisButton = (RadioButton) dueDialog.findViewById(R.id.FilterFloatPriorityOnlyThis);
	// Spinner position 0 is stored as priority 10. Any other position is stored as the priority
	// itself.
	if (priorityView.getSelectedItemPosition() == 0)
	    currentFilter.floatPriority = 10;
	else
	    currentFilter.floatPriority = priorityView.getSelectedItemPosition();
	// At priority 10, only "only this" narrows the filter with compare 0. Otherwise the compare is
	// -1.
	if (currentFilter.floatPriority == 10)
	{
	    if (priorityThisButton.isChecked())
	    {
	        currentFilter.filterByDateOnly = false;
		currentFilter.floatPriorityCompare = 0;
	    }
	    else
		currentFilter.floatPriorityCompare = -1; //Everything included
	}
	else
	{
	    currentFilter.filterByDateOnly = false;
	    if (priorityUpButton.isChecked())
		currentFilter.floatPriorityCompare = 1;
	    else
	    {
		if (priorityThisButton.isChecked())
		    currentFilter.floatPriorityCompare = 0;
		else //Default - included everything
		    currentFilter.floatPriorityCompare = -1;
	    }
	}

	Spinner urgencyView = (Spinner) dueDialog.findViewById(R.id.FilterFloatUrgency);
	RadioButton urgencyUpButton = (RadioButton) dueDialog.findViewById(R.id.FilterFloatUrgencyAndLower);
	RadioButton urgencyThisButton = (RadioButton) dueDialog.findViewById(R.id.FilterFloatUrgencyOnlyThis);
	// "[" marks the first urgency entry. Any other entry is stored as its displayed text.
	if (urgencyView.getSelectedItemPosition() == 0)
	    currentFilter.floatUrgency = "[";
	else
	    currentFilter.floatUrgency = (String)urgencyView.getSelectedItem();
	// Mirrors the priority rule: at "[", only "only this" narrows the filter.
	if (currentFilter.floatUrgency.equals("["))
	{
	    if (urgencyThisButton.isChecked())
	    {
	        currentFilter.filterByDateOnly = false;
		currentFilter.floatUrgencyCompare = 0;
	    }
	    else
		currentFilter.floatUrgencyCompare = -1; //Everything included
	}
	else
	{
	    currentFilter.filterByDateOnly = false;
	    if (urgencyUpButton.isChecked())
		currentFilter.floatUrgencyCompare = 1;
	    else
	    {
		if (urgencyThisButton.isChecked())
		    currentFilter.floatUrgencyCompare = 0;
		else //Default - included everything
		    currentFilter.floatUrgencyCompare = -1;
	    }
	}
    }
    else //Using same settings as events - Copy them over...
    {
	// The float-specific checkboxes above are not read on this path.
	copyApptToFloatFilter();
    }
}

/**
 * When no repeat box is checked, None is checked. This keeps the repeat group from being saved
 * empty.
 */
public static void ensureRepeatSelected (FilterActivity context)
{
    CheckBox filterFloatRepeatNoneCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatNone);
    CheckBox filterFloatRepeatDailyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatDaily);
    CheckBox filterFloatRepeatWeeklyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatWeekly);
    CheckBox filterFloatRepeatMonthlyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatMonthly);
    CheckBox filterFloatRepeatYearlyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatYearly);

    if (!(filterFloatRepeatNoneCheckBox.isChecked() ||filterFloatRepeatDailyCheckBox.isChecked()
	|| filterFloatRepeatWeeklyCheckBox.isChecked() || filterFloatRepeatMonthlyCheckBox.isChecked()
	|| filterFloatRepeatYearlyCheckBox.isChecked()))
	filterFloatRepeatNoneCheckBox.setChecked(true);
}

/**
 * When no status box is checked, Normal is checked.
 */
public static void ensureStatusSelected (FilterActivity context)
{
    CheckBox filterFloatStatusNormalCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusNormal);
    CheckBox filterFloatStatusCompletedCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCompleted);
    CheckBox filterFloatStatusCanceledCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCanceled);
    CheckBox filterFloatStatusAbsentCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusAbsent);
    CheckBox filterFloatStatusDeferredCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusDeferred);

    if (!(filterFloatStatusNormalCheckBox.isChecked() || filterFloatStatusCompletedCheckBox.isChecked()
	       || filterFloatStatusCanceledCheckBox.isChecked() || filterFloatStatusAbsentCheckBox.isChecked()
	       || filterFloatStatusDeferredCheckBox.isChecked()))
	filterFloatStatusNormalCheckBox.setChecked(true);
}

/**
 * When no type box is checked, Busy is checked rather than the first box.
 */
public static void ensureTypeSelected (FilterActivity context)
{
    CheckBox filterFloatTypeFreeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeFree);
    CheckBox filterFloatTypeBusyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeBusy);
    CheckBox filterFloatTypeTentativeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeTentative);
    CheckBox filterFloatTypeOutOfOfficeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeOutOfOffice);

    if (!(filterFloatTypeBusyCheckBox.isChecked() || filterFloatTypeFreeCheckBox.isChecked()
	    || filterFloatTypeTentativeCheckBox.isChecked() || filterFloatTypeOutOfOfficeCheckBox.isChecked()))
	filterFloatTypeBusyCheckBox.setChecked(true);
}

/**
 * When no due box is checked, Today is checked.
 */
public static void ensureDueSelected (FilterActivity context)
{
    CheckBox filterFloatDueTodayCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueToday);
    CheckBox filterFloatDueOtherCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueOther);
    CheckBox filterFloatDueNoneCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueNone);

    if (!(filterFloatDueTodayCheckBox.isChecked() || filterFloatDueOtherCheckBox.isChecked()
	  || filterFloatDueNoneCheckBox.isChecked()))
	filterFloatDueTodayCheckBox.setChecked(true);
}

/**
 * Returns before saving anything when any text field holds "&&" or "||" and the setting is on,
 * which is its default. Every field keeps its earlier value in that case, including matchCase and
 * andTextStrings. The group button is not part of this test.
 */
public static void saveMatchFilter (FilterActivity context)
{
    // The match dialog must already be inflated, since every view is looked up in matchDialog.
    final EditText filterDescriptionView = (EditText) matchDialog.findViewById(R.id.FilterMatchDescription);
    final EditText filterNoteView = (EditText) matchDialog.findViewById(R.id.FilterMatchNote);
    final EditText filterLocationView = (EditText) matchDialog.findViewById(R.id.FilterMatchLocation);
    final Button filterGroupView = (Button) matchDialog.findViewById(R.id.FilterMatchGroup);
    final EditText filterDontFindView = (EditText) matchDialog.findViewById(R.id.FilterMatchDontFind);
    final EditText filterCustom1View = (EditText) matchDialog.findViewById(R.id.FilterMatchCustom1);
    final EditText filterCustom2View = (EditText) matchDialog.findViewById(R.id.FilterMatchCustom2);
    final EditText filterCustom3View = (EditText) matchDialog.findViewById(R.id.FilterMatchCustom3);
    final EditText filterCustom4View = (EditText) matchDialog.findViewById(R.id.FilterMatchCustom4);

    //Nothing is saved when a text field holds boolean operators and the setting is on
    if (((filterDescriptionView.getText().toString().contains("&&") || filterDescriptionView.getText().toString().contains("||"))
        ||
        (filterNoteView.getText().toString().contains("&&") || filterNoteView.getText().toString().contains("||"))
        ||
        (filterLocationView.getText().toString().contains("&&") || filterLocationView.getText().toString().contains("||"))
        ||
        (filterDontFindView.getText().toString().contains("&&") || filterDontFindView.getText().toString().contains("||"))
        ||
        (filterCustom1View.getText().toString().contains("&&") || filterCustom1View.getText().toString().contains("||"))
        ||
        (filterCustom2View.getText().toString().contains("&&") || filterCustom2View.getText().toString().contains("||"))
        ||
        (filterCustom3View.getText().toString().contains("&&") || filterCustom3View.getText().toString().contains("||"))
        ||
        (filterCustom4View.getText().toString().contains("&&") || filterCustom4View.getText().toString().contains("||")))
	&& CalendarUtils.getBooleanSetting(FilterActivity.currentActivity, "Boolean &&/|| in Find", true) == true)
    return;

    CheckBox filterCaseCheckBox = (CheckBox)matchDialog.findViewById(R.id.FilterMatchCase);
    currentFilter.matchCase = filterCaseCheckBox.isChecked();
    // Without match case, every text is stored in lower case, including the group key.
    if (currentFilter.matchCase)
    {
	currentFilter.descriptionFilter = filterDescriptionView.getText().toString();
	currentFilter.noteFilter = filterNoteView.getText().toString();
	currentFilter.locationFilter = filterLocationView.getText().toString();
	currentFilter.groupKey = filterGroupView.getText().toString();
	currentFilter.dontFindFilter = filterDontFindView.getText().toString();
	currentFilter.custom1 = filterCustom1View.getText().toString();
	currentFilter.custom2 = filterCustom2View.getText().toString();
	currentFilter.custom3 = filterCustom3View.getText().toString();
	currentFilter.custom4 = filterCustom4View.getText().toString();
    }
    else
    {
	currentFilter.descriptionFilter = filterDescriptionView.getText().toString().toLowerCase();
	currentFilter.noteFilter = filterNoteView.getText().toString().toLowerCase();
	currentFilter.locationFilter = filterLocationView.getText().toString().toLowerCase();
	currentFilter.groupKey = filterGroupView.getText().toString().toLowerCase();
	currentFilter.dontFindFilter = filterDontFindView.getText().toString().toLowerCase();
	currentFilter.custom1 = filterCustom1View.getText().toString().toLowerCase();
	currentFilter.custom2 = filterCustom2View.getText().toString().toLowerCase();
	currentFilter.custom3 = filterCustom3View.getText().toString().toLowerCase();
	currentFilter.custom4 = filterCustom4View.getText().toString().toLowerCase();
    }
    // Any non-empty text field, the group key included, narrows the filter.
    if ((currentFilter.locationFilter.length() > 0) || (currentFilter.noteFilter.length() > 0)
        ||
        (currentFilter.descriptionFilter.length() > 0) || (currentFilter.groupKey.length() > 0)
        ||
        (currentFilter.dontFindFilter.length() > 0) || (currentFilter.custom1.length() > 0)
        || (currentFilter.custom2.length() > 0) || (currentFilter.custom3.length() > 0)
        || (currentFilter.custom4.length() > 0))
    {
	currentFilter.filterByDateOnly = false;
    }

    RadioButton filterMatchAllRadioButton = (RadioButton)matchDialog.findViewById(R.id.FilterMatchAll);
    // When the "all" radio is checked, the text filters are combined with AND.
    currentFilter.andTextStrings = filterMatchAllRadioButton.isChecked();
}

/**
 * Compares each sort slot with the one in originalFilter, for as many slots as
 * currentFilter.sortDirection has. Any difference in direction or order narrows the filter. Both
 * filters are expected to have arrays at least that long, and a non-null originalFilter.
 */
public static void saveSortFilter (FilterActivity context)
{
    try
    {
	// A null currentFilter leaves nothing to compare.
	if (currentFilter == null)
		return;
	for (int ii=0; ii<currentFilter.sortDirection.length; ii++)
	{
	    if ((currentFilter.sortDirection[ii] != originalFilter.sortDirection[ii])
	        ||
	        (currentFilter.sortOrder[ii] != originalFilter.sortOrder[ii]))
	    {
		currentFilter.filterByDateOnly = false;
		// One changed slot is enough, so the remaining slots are not checked.
		break;
	    }
	}
    }
    catch (Exception e)
    {
	// Any failure, such as a null originalFilter or a shorter array, is logged and the filter is
	// left as it stands.
	CalendarUtils.logError(FilterActivity.currentActivity, "saveSortFilterAttributes()", "Unexpected Error", e);
    }

}
} // End of class

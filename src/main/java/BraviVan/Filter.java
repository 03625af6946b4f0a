/*
 * Holds one calendar filter as public mutable fields with defaults. These cover text, date,
 * duration, alarm, repeat, status, type, priority and urgency criteria for three parallel groups
 * (appt, float, task), plus category, icon, sort and view settings. copyFrom overwrites a
 * destination field by field: dates go through DateType.copyOf, the sort arrays are rebuilt, the
 * repeat item is cloned, and category ids are recomputed from name strings through a Context.
 * settingsEqual walks much the same fields and stops at the first difference. clone is the shallow
 * Object.clone, so a new field must be added by hand to both copyFrom and settingsEqual.
 */
package BraviVan;

import android.content.Context;

import com.solnerix.PimlicalA.CalendarMain;

import java.io.Serializable;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

/**
 * Cloneable lets super.clone in clone succeed, and Serializable lets whole filters be written as
 * Java objects. Java serialization requires every non-transient field type here to be serializable
 * as well.
 */
public class Filter implements Cloneable, Serializable
{

	/**
	 * Fixed stream version for Java serialization; changing it makes filters serialized under the
	 * old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 116223205L;
	/**
	 * Default sort key order has thirteen entries holding 0 to 12 once each, with 1 and 2 swapped.
	 * settingsEqual compares it by length and then position, so {0,2,1,...} and {0,1,2,...} differ
	 * at index 1.
	 */
	public int[]  sortOrder               = new int[] { 0, 2, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	/**
	 * One direction flag per sortOrder position; by default both arrays have thirteen entries, and
	 * entries 3 and 4 start false.
	 */
	public boolean[] sortDirection        = new boolean[] { true, true, true, false, false, true, true, true, true, true, true, true, true };
	/**
	 * Text filters default to the empty string rather than null. settingsEqual calls equals on
	 * filter1's value of each, so filter1 must not hold null in any of these string fields.
	 */
	public String    descriptionFilter    = "";
	public String    noteFilter           = "";
	public String    locationFilter       = "";
	public boolean   andTextStrings       = false;
	public boolean   matchCase            = false;
	public String    dontFindFilter       = "";
	/**
	 * Both range ends start from DateType.now(), evaluated separately for each instance at
	 * construction rather than taken from a shared constant.
	 */
	public DateType  startDateFilter	     = DateType.now();
	public DateType  endDateFilter		     = DateType.now();
    /**
     * These start null; copyFrom and settingsEqual pass them unchanged to DateType.copyOf and
     * DateType.differs, which therefore receive null when they are unset.
     */
    public DateType  startDateMinusOne    = null;
    public DateType  endDatePlusOne       = null;
    public boolean   filterByDateOnly = false;
	public int       durationFilter		     = -1;
    public int       durationCompare      = 0;
    public int       alarmFilter          = 0;
    public int       advanceFilter        = 0;
    public int       eventDBFilter        = 0;
    /**
     * The appt settings below are mirrored by the float and task groups, name for name in meaning
     * though not in spelling (handleApptStatus versus floatHandleStatus). Only float and task add
     * a due-date filter. All three groups are copied and compared in the same order, so keep them
     * in step when adding a setting.
     */
    public boolean   handleApptRepeat     = false;
    public boolean   apptRepeatNone       = true;
    public boolean   apptRepeatDaily      = true;
    public boolean   apptRepeatWeekly     = true;
    public boolean   apptRepeatMonthly    = true;
    public boolean   apptRepeatYearly     = true;
    public boolean   handleApptStatus     = false;
    public boolean   apptStatusNormal     = true;
    public boolean   apptStatusDeferred   = true;
    public boolean   apptStatusCompleted  = true;
    public boolean   apptStatusCanceled   = true;
    public boolean   apptStatusAbsent     = true;
    public boolean   handleApptType       = false;
    public boolean   apptTypeFree         = true;
    public boolean   apptTypeTentative    = true;
    public boolean   apptTypeBusy         = true;
    public boolean   apptTypeOutOfOffice  = true;
    /**
     * Priority and urgency each pair a value with a compare code. The values default to 10 and "["
     * and both compare codes to -1. copyFrom and settingsEqual treat both halves of each pair as
     * ordinary fields.
     */
    public int       apptPriority         = 10;
    public int       apptPriorityCompare  = -1;
    public String    apptUrgency          = "[";
    public int       apptUrgencyCompare   = -1;
    public int       timedUntimedFilter   = 0;
    /**
     * Separate-settings flag for the float group that follows; it is copied and compared like any
     * other boolean, as is its task counterpart further down.
     */
    public boolean   floatHasSeparateSettingsFilter = false;
    public boolean   handleFloatRepeat    = false;
    public boolean   floatRepeatNone      = true;
    public boolean   floatRepeatDaily     = true;
    public boolean   floatRepeatWeekly    = true;
    public boolean   floatRepeatMonthly   = true;
    public boolean   floatRepeatYearly    = true;
    public boolean   floatHandleStatus    = false;
    public boolean   floatStatusNormal    = true;
    public boolean   floatStatusDeferred  = true;
    public boolean   floatStatusCompleted = true;
    public boolean   floatStatusCanceled  = true;
    public boolean   floatStatusAbsent    = true;
    public boolean   floatHandleType      = false;
    public boolean   floatTypeFree        = true;
    public boolean   floatTypeTentative   = true;
    public boolean   floatTypeBusy        = true;
    public boolean   floatTypeOutOfOffice = true;
    public int       floatPriority        = 10;
    public int       floatPriorityCompare = -1;
    public String    floatUrgency         = "[";
    public int       floatUrgencyCompare  = -1;
    public int       floatDueDateFilter   = 0;
    public int       floatTimedUntimedFilter  = 0;
    public boolean   taskHasSeparateSettingsFilter = false;
    public boolean   handleTaskRepeat     = false;
    public boolean   taskRepeatNone       = true;
    public boolean   taskRepeatDaily      = true;
    public boolean   taskRepeatWeekly     = true;
    public boolean   taskRepeatMonthly    = true;
    public boolean   taskRepeatYearly     = true;
    public boolean   taskHandleStatus     = false;
    public boolean   taskStatusNormal     = true;
    public boolean   taskStatusDeferred   = true;
    public boolean   taskStatusCompleted  = true;
    public boolean   taskStatusCanceled   = true;
    public boolean   taskStatusAbsent     = true;
    public boolean   taskHandleType       = false;
    public boolean   taskTypeFree         = true;
    public boolean   taskTypeTentative    = true;
    public boolean   taskTypeBusy         = true;
    public boolean   taskTypeOutOfOffice  = true;
    public int       taskPriority         = 10;
    public int       taskPriorityCompare  = -1;
    public String    taskUrgency          = "[";
    public int       taskUrgencyCompare   = -1;
    public int       taskDueDateFilter    = 0;
    public int       taskTimedUntimedFilter  = 0;
	/**
	 * Category id arrays start null, and copyFrom never copies them directly. It rebuilds them
	 * from the matching ByName strings, so the names are what carries a category selection from
	 * one filter to another.
	 */
	public int[]	  categoryFilterArray      = null;
	public int[]     categoryExclusionArray   = null;
	/**
	 * Comma-free or not, these strings are passed as they stand to
	 * AppSettings.categoryIdsFromNames by copyFrom; settingsEqual compares only the id arrays, not
	 * these strings.
	 */
	public String    categoryFilterArrayByName = "";
	public String    categoryExclusionArrayByName = "";
    public boolean   inAllCategories      = false;
	/**
	 * The four icon slots default to -1; iconSelection and each slot are copied and compared as
	 * plain ints.
	 */
	public int		   iconSelection	        = 0;
	public int		   icon1		              = -1;
	public int		   icon2		              = -1;
	public int		   icon3		              = -1;
	public int		   icon4		              = -1;
	public String    custom1              = "";
	public String    custom2              = "";
	public String    custom3              = "";
	public String    custom4              = "";
	public String    groupKey             = "";
	public boolean   deleted              = false;
	public int       privateRecordSetting = 1;
	/**
	 * Compared in settingsEqual with equalsIgnoreCase, so "All Timezones" and "all timezones"
	 * count as the same setting.
	 */
	public String    timezone             = "All Timezones";
	public int       startingView							= 0;
	public int       returnView							   = 0;
	/**
	 * View sizes default to 4 days, 4 months, 14 list days, 1 week and 7 landscape days; all are
	 * copied and compared as plain ints.
	 */
	public int       daysInMultiDayView           = 4;
	public int       monthsInMultiMonthView       = 4;
	public int       daysInListView               = 14;
    public int       filterDateType               = 0;
    /**
     * Null until set; copied through DateType.copyOf and compared through DateType.differs, like
     * the other nullable dates.
     */
    public DateType  fixedStartDate               = null;
    public int       fixedDateDuration            = 0;
	public int       dayOffset					        = 0;	// sets offset for relative date filters
	public int       monthOffset					      = 0;
	/**
	 * Null means no repeat settings. copyFrom clones it, and settingsEqual compares its individual
	 * fields rather than calling an equality method on it.
	 */
	public RepeatItem repeat                      = null;
	public DateType  repeatFilterStartDateTime    = null; 
	public DateType  repeatFilterEndDateTime      = null; 
	public int       viewIcon					          = 0;
	public boolean   hasCustomPreferenceFile      = false;
	public boolean   protectedFilter              = false;
	public int       functionKey                  = 0;		// Default to no function key
	public boolean   alwaysStartOnWeek            = false;
	public int       weeksInWeekView				      = 1;
	public DateType  repeatLastInvoked            = null;
	public boolean   onlyShowNextOccurrence       = false;
    /**
     * Null by default; when a source filter has none, copyFrom fills the destination from
     * AppSettings.defaultFilterFunctionDate instead.
     */
    public DateType  filterFunctionDate           = null;
    public boolean   onlyShowFutureEvents         = false;
    public int       daysInLandscapeMultiDayView  = 7;
	/**
	 * Compared with equals in settingsEqual, so two filters that differ only by name are not
	 * equal.
	 */
	public String filterName = "Default";
	
	/**
	 * Overwrites every setting of destination from source; both must be non-null. Strings and
	 * primitives are assigned directly. The sort arrays are rebuilt, dates go through
	 * DateType.copyOf, and repeat is cloned. Category ids are recomputed from names using context,
	 * so context must be usable when this runs.
	 */
	public static void copyFrom (Context context, final Filter destination, final Filter source)
	{
       destination.descriptionFilter         = source.descriptionFilter;
       destination.noteFilter                = source.noteFilter;
       destination.locationFilter            = source.locationFilter;
       destination.groupKey                  = source.groupKey;
       destination.andTextStrings            = source.andTextStrings;
       destination.matchCase                 = source.matchCase;
       destination.dontFindFilter            = source.dontFindFilter;
       // Dates go through DateType.copyOf rather than sharing the source reference, including the
       // nullable startDateMinusOne and endDatePlusOne.
       destination.startDateFilter           = DateType.copyOf(source.startDateFilter);
       destination.endDateFilter             = DateType.copyOf(source.endDateFilter);
	   destination.startDateMinusOne         = DateType.copyOf(source.startDateMinusOne);
	   destination.endDatePlusOne            = DateType.copyOf(source.endDatePlusOne);

       destination.filterByDateOnly          = source.filterByDateOnly;
       destination.durationFilter            = source.durationFilter;
       destination.durationCompare           = source.durationCompare;
       destination.alarmFilter               = source.alarmFilter;
       destination.advanceFilter             = source.advanceFilter;
       destination.eventDBFilter             = source.eventDBFilter;
       destination.handleApptRepeat          = source.handleApptRepeat;
       destination.apptRepeatNone            = source.apptRepeatNone;
       destination.apptRepeatDaily           = source.apptRepeatDaily;
       destination.apptRepeatWeekly          = source.apptRepeatWeekly;
       destination.apptRepeatMonthly         = source.apptRepeatMonthly;
       destination.apptRepeatYearly          = source.apptRepeatYearly;
       destination.handleApptStatus          = source.handleApptStatus;
       destination.apptStatusNormal          = source.apptStatusNormal;
       destination.apptStatusDeferred        = source.apptStatusDeferred;
       destination.apptStatusCompleted       = source.apptStatusCompleted;
       destination.apptStatusCanceled        = source.apptStatusCanceled;
       destination.apptStatusAbsent          = source.apptStatusAbsent;
       destination.handleApptType            = source.handleApptType;
       destination.apptTypeFree              = source.apptTypeFree;
       destination.apptTypeTentative         = source.apptTypeTentative;
       destination.apptTypeBusy              = source.apptTypeBusy;
       destination.apptTypeOutOfOffice       = source.apptTypeOutOfOffice;
       destination.apptPriority              = source.apptPriority;
       destination.apptPriorityCompare       = source.apptPriorityCompare;
       destination.apptUrgency               = source.apptUrgency;
       destination.apptUrgencyCompare        = source.apptUrgencyCompare;
       destination.timedUntimedFilter        = source.timedUntimedFilter;
       destination.floatHasSeparateSettingsFilter = source.floatHasSeparateSettingsFilter;
       destination.handleFloatRepeat         = source.handleFloatRepeat;
       destination.floatRepeatNone           = source.floatRepeatNone;
       destination.floatRepeatDaily          = source.floatRepeatDaily;
       destination.floatRepeatWeekly         = source.floatRepeatWeekly;
       destination.floatRepeatMonthly        = source.floatRepeatMonthly;
       destination.floatRepeatYearly         = source.floatRepeatYearly;
       destination.floatHandleStatus         = source.floatHandleStatus;
       destination.floatStatusNormal         = source.floatStatusNormal;
       destination.floatStatusDeferred       = source.floatStatusDeferred;
       destination.floatStatusCompleted      = source.floatStatusCompleted;
       destination.floatStatusCanceled       = source.floatStatusCanceled;
       destination.floatStatusAbsent         = source.floatStatusAbsent;
       destination.floatHandleType           = source.floatHandleType;
       destination.floatTypeFree             = source.floatTypeFree;
       destination.floatTypeTentative        = source.floatTypeTentative;
       destination.floatTypeBusy             = source.floatTypeBusy;
       destination.floatTypeOutOfOffice      = source.floatTypeOutOfOffice;
       destination.floatPriority             = source.floatPriority;
       destination.floatPriorityCompare      = source.floatPriorityCompare;
       destination.floatUrgency              = source.floatUrgency;
       destination.floatUrgencyCompare       = source.floatUrgencyCompare;
       destination.floatDueDateFilter        = source.floatDueDateFilter; 
       destination.floatTimedUntimedFilter   = source.floatTimedUntimedFilter;
       destination.taskHasSeparateSettingsFilter = source.taskHasSeparateSettingsFilter;
       destination.handleTaskRepeat          = source.handleTaskRepeat;
       destination.taskRepeatNone            = source.taskRepeatNone;
       destination.taskRepeatDaily           = source.taskRepeatDaily;
       destination.taskRepeatWeekly          = source.taskRepeatWeekly;
       destination.taskRepeatMonthly         = source.taskRepeatMonthly;
       destination.taskRepeatYearly          = source.taskRepeatYearly;
       destination.taskHandleStatus          = source.taskHandleStatus;
       destination.taskStatusNormal          = source.taskStatusNormal;
       destination.taskStatusDeferred        = source.taskStatusDeferred;
       destination.taskStatusCompleted       = source.taskStatusCompleted;
       destination.taskStatusCanceled        = source.taskStatusCanceled;
       destination.taskStatusAbsent          = source.taskStatusAbsent;
       destination.taskHandleType            = source.taskHandleType;
       destination.taskTypeFree              = source.taskTypeFree;
       destination.taskTypeTentative         = source.taskTypeTentative;
       destination.taskTypeBusy              = source.taskTypeBusy;
       destination.taskTypeOutOfOffice       = source.taskTypeOutOfOffice;
       destination.taskPriority              = source.taskPriority;
       destination.taskPriorityCompare       = source.taskPriorityCompare;
       destination.taskUrgency               = source.taskUrgency;
       destination.taskUrgencyCompare        = source.taskUrgencyCompare;
       destination.taskDueDateFilter         = source.taskDueDateFilter; 
       destination.taskTimedUntimedFilter    = source.taskTimedUntimedFilter;
       destination.inAllCategories           = source.inAllCategories;
       destination.iconSelection             = source.iconSelection;
       destination.icon1                     = source.icon1;
       destination.icon2                     = source.icon2;
       destination.icon3                     = source.icon3;
       destination.icon4                     = source.icon4;
       destination.deleted                   = source.deleted;
	   // ints
	   if (source.sortOrder != null)
	   {
		   // A fresh array of the same length is filled element by element, so later edits to
		   // either filter's sort order do not show in the other. A null source array gives a null
		   // destination rather than keeping the old one.
		   destination.sortOrder                 = new int[source.sortOrder.length];
		   for (int i = 0; i < source.sortOrder.length; i++)
		   {
			   destination.sortOrder[i] = source.sortOrder[i];
		   }
	   }
	   else
		   destination.sortOrder =  null;
	   if (source.sortDirection != null)
	   {
		   // Same fresh-array copy for directions, with the same null handling, independent of
		   // sortOrder's length.
		   destination.sortDirection             = new boolean[ source.sortDirection.length];
		   for (int i = 0; i < source.sortDirection.length; i++)
		   {
			   destination.sortDirection[i] = source.sortDirection[i];
		   }
	   }
	   else
		   destination.sortDirection =  null;
	   destination.privateRecordSetting      = source.privateRecordSetting;
	   destination.filterName                = source.filterName;
	   destination.startingView              = source.startingView;
	   destination.returnView                = source.returnView;
	   destination.daysInMultiDayView        = source.daysInMultiDayView;
	   destination.monthsInMultiMonthView    = source.monthsInMultiMonthView;
	   destination.daysInListView            = source.daysInListView;
	   destination.filterDateType            = source.filterDateType;
       // fixedStartDate also goes through copyOf, while fixedDateDuration beside it is a plain
       // int.
       destination.fixedStartDate            = DateType.copyOf(source.fixedStartDate);
	   destination.fixedDateDuration         = source.fixedDateDuration;
	   destination.dayOffset                 = source.dayOffset;
	   destination.monthOffset               = source.monthOffset;
	   // repeat
	   if (source.repeat == null)
		   destination.repeat =  null;
	   else
	   {
		   // Cloned through RepeatItem.clone, then the end date is overwritten with
		   // DateType.copyOf of the source's end date, replacing whatever the clone carried in
		   // that field.
		   destination.repeat =  (RepeatItem)source.repeat.clone();
		   destination.repeat.repeatEndDate   = DateType.copyOf(source.repeat.repeatEndDate);
	   }
     // Dates
	   destination.repeatFilterStartDateTime =  DateType.copyOf(source.repeatFilterStartDateTime);
	   destination.repeatFilterEndDateTime   =  DateType.copyOf(source.repeatFilterEndDateTime);
	   destination.viewIcon                  = source.viewIcon;
	   destination.hasCustomPreferenceFile   = source.hasCustomPreferenceFile;
	   destination.protectedFilter           = source.protectedFilter;
	   destination.functionKey               = source.functionKey;
	   destination.alwaysStartOnWeek         = source.alwaysStartOnWeek;
	   destination.weeksInWeekView           = source.weeksInWeekView;
	   // Assigned directly rather than through copyOf, so after copying both filters refer to the
	   // same repeatLastInvoked object.
	   destination.repeatLastInvoked         = source.repeatLastInvoked;
	   destination.onlyShowNextOccurrence    = source.onlyShowNextOccurrence;
     // Strings
	   destination.custom1                  = source.custom1;
	   destination.custom2                  = source.custom2;
	   destination.custom3                  = source.custom3;
	   destination.custom4                  = source.custom4;
	   // Three cases. If the source has a date, it goes through copyOf. If the source is null and
	   // the app default is set, the destination gets a clone of the default. If both are null,
	   // the destination keeps whatever it held before, unlike other nullable fields, which become
	   // null.
	   if (source.filterFunctionDate == null)
	   {
		   if (AppSettings.defaultFilterFunctionDate != null)
			   destination.filterFunctionDate   = (DateType) AppSettings.defaultFilterFunctionDate.clone();
	   }
	   else
	   	   destination.filterFunctionDate   = DateType.copyOf(source.filterFunctionDate);
	   destination.timezone                 = source.timezone;
     destination.categoryExclusionArrayByName  = source.categoryExclusionArrayByName;
     // Names are assigned first because the ids are derived from destination's own names. For
     // example, the exclusion ids come from categoryIdsFromNames(context, true,
     // destination.categoryExclusionArrayByName), so they reflect the categories known through
     // context at the time of the copy.
     destination.categoryExclusionArray        = AppSettings.categoryIdsFromNames(context, true, destination.categoryExclusionArrayByName);
     destination.categoryFilterArrayByName     = source.categoryFilterArrayByName;
     destination.categoryFilterArray           = AppSettings.categoryIdsFromNames(context, true, destination.categoryFilterArrayByName);
     destination.onlyShowFutureEvents         = source.onlyShowFutureEvents;
	   // Last assignment; no field of source is modified anywhere in this method.
	   destination.daysInLandscapeMultiDayView = source.daysInLandscapeMultiDayView;
	}

	/**
	 * Returns true only when every compared setting matches, returning false at the first
	 * mismatch. Strings use equals (timezone ignores case), and primitives use !=. Dates go
	 * through DateType.differs, while arrays and the repeat item are compared element by element,
	 * with null matching only null. returnView, protectedFilter, filterFunctionDate and the
	 * category name strings are not compared. Both filters must be non-null.
	 */
	public static boolean settingsEqual (Filter filter1, Filter filter2)
	{
		if (!filter1.descriptionFilter.equals(filter2.descriptionFilter))
			return false;
		if (!filter1.noteFilter.equals(filter2.noteFilter))
			return false;
		if (!filter1.locationFilter.equals(filter2.locationFilter))
			return false;
		if (!filter1.groupKey.equals(filter2.groupKey))
			return false;
		if (filter1.andTextStrings != filter2.andTextStrings)
			return false;
		if (filter1.matchCase != filter2.matchCase)
			return false;
		if (!filter1.dontFindFilter.equals(filter2.dontFindFilter))
			return false;

		if (!filter1.custom1.equals(filter2.custom1))
			return false;
		if (!filter1.custom2.equals(filter2.custom2))
			return false;
		if (!filter1.custom3.equals(filter2.custom3))
			return false;
		if (!filter1.custom4.equals(filter2.custom4))
			return false;
		// Dates
		if (DateType.differs(filter1.startDateFilter, filter2.startDateFilter))
			return false;
		// Every date pair here, nullable ones included, is handed to DateType.differs, which
		// decides how null compares with null.
		if (DateType.differs(filter1.endDateFilter, filter2.endDateFilter))
			return false;
		if (DateType.differs(filter1.startDateMinusOne, filter2.startDateMinusOne))
			return false;
		if (DateType.differs(filter1.endDatePlusOne, filter2.endDatePlusOne))
			return false;
		if (filter1.filterByDateOnly != filter2.filterByDateOnly)
			return false;
		if (filter1.durationFilter != filter2.durationFilter)
			return false;
		if (filter1.durationCompare != filter2.durationCompare)
			return false;
		if (filter1.alarmFilter != filter2.alarmFilter)
			return false;
		if (filter1.advanceFilter != filter2.advanceFilter)
			return false;
		if (filter1.eventDBFilter != filter2.eventDBFilter)
			return false;
		if (filter1.handleApptRepeat != filter2.handleApptRepeat)
			return false;
		if (filter1.apptRepeatNone != filter2.apptRepeatNone)
			return false;
		if (filter1.apptRepeatDaily != filter2.apptRepeatDaily)
			return false;
		if (filter1.apptRepeatWeekly != filter2.apptRepeatWeekly)
			return false;
		if (filter1.apptRepeatMonthly != filter2.apptRepeatMonthly)
			return false;
		if (filter1.apptRepeatYearly != filter2.apptRepeatYearly)
			return false;
		if (filter1.handleApptStatus != filter2.handleApptStatus)
			return false;
		if (filter1.apptStatusNormal != filter2.apptStatusNormal)
			return false;
		if (filter1.apptStatusDeferred != filter2.apptStatusDeferred)
			return false;
		if (filter1.apptStatusCompleted != filter2.apptStatusCompleted)
			return false;
		if (filter1.apptStatusCanceled != filter2.apptStatusCanceled)
			return false;
		if (filter1.apptStatusAbsent != filter2.apptStatusAbsent)
			return false;
		if (filter1.handleApptType != filter2.handleApptType)
			return false;
		if (filter1.apptTypeFree != filter2.apptTypeFree)
			return false;
		if (filter1.apptTypeTentative != filter2.apptTypeTentative)
			return false;
		if (filter1.apptTypeBusy != filter2.apptTypeBusy)
			return false;
		if (filter1.apptTypeOutOfOffice != filter2.apptTypeOutOfOffice)
			return false;
		if (filter1.apptPriority != filter2.apptPriority)
			return false;
		if (filter1.apptPriorityCompare != filter2.apptPriorityCompare)
			return false;
		if (!filter1.apptUrgency.equals(filter2.apptUrgency))
			return false;
		if (filter1.apptUrgencyCompare != filter2.apptUrgencyCompare)
			return false;
		// Last appt check; the float and then task checks that follow mirror the appt ones field
		// for field in the same order.
		if (filter1.timedUntimedFilter != filter2.timedUntimedFilter)
			return false;
		if (filter1.floatHasSeparateSettingsFilter != filter2.floatHasSeparateSettingsFilter)
			return false;
		if (filter1.handleFloatRepeat != filter2.handleFloatRepeat)
			return false;
		if (filter1.floatRepeatNone != filter2.floatRepeatNone)
			return false;
		if (filter1.floatRepeatDaily != filter2.floatRepeatDaily)
			return false;
		if (filter1.floatRepeatWeekly != filter2.floatRepeatWeekly)
			return false;
		if (filter1.floatRepeatMonthly != filter2.floatRepeatMonthly)
			return false;
		if (filter1.floatRepeatYearly != filter2.floatRepeatYearly)
			return false;
		if (filter1.floatHandleStatus != filter2.floatHandleStatus)
			return false;
		if (filter1.floatStatusNormal != filter2.floatStatusNormal)
			return false;
		if (filter1.floatStatusDeferred != filter2.floatStatusDeferred)
			return false;
		if (filter1.floatStatusCompleted != filter2.floatStatusCompleted)
			return false;
		if (filter1.floatStatusCanceled != filter2.floatStatusCanceled)
			return false;
		if (filter1.floatStatusAbsent != filter2.floatStatusAbsent)
			return false;
		if (filter1.floatHandleType != filter2.floatHandleType)
			return false;
		if (filter1.floatTypeFree != filter2.floatTypeFree)
			return false;
		if (filter1.floatTypeTentative != filter2.floatTypeTentative)
			return false;
		if (filter1.floatTypeBusy != filter2.floatTypeBusy)
			return false;
		if (filter1.floatTypeOutOfOffice != filter2.floatTypeOutOfOffice)
			return false;
		if (filter1.floatPriority != filter2.floatPriority)
			return false;
		if (filter1.floatPriorityCompare != filter2.floatPriorityCompare)
			return false;
		if (!filter1.floatUrgency.equals(filter2.floatUrgency))
			return false;
		if (filter1.floatUrgencyCompare != filter2.floatUrgencyCompare)
			return false;
		if (filter1.floatDueDateFilter != filter2.floatDueDateFilter)
			return false;
		if (filter1.floatTimedUntimedFilter != filter2.floatTimedUntimedFilter)
			return false;
		if (filter1.taskHasSeparateSettingsFilter != filter2.taskHasSeparateSettingsFilter)
			return false;
		if (filter1.handleTaskRepeat != filter2.handleTaskRepeat)
			return false;
		if (filter1.taskRepeatNone != filter2.taskRepeatNone)
			return false;
		if (filter1.taskRepeatDaily != filter2.taskRepeatDaily)
			return false;
		if (filter1.taskRepeatWeekly != filter2.taskRepeatWeekly)
			return false;
		if (filter1.taskRepeatMonthly != filter2.taskRepeatMonthly)
			return false;
		if (filter1.taskRepeatYearly != filter2.taskRepeatYearly)
			return false;
		if (filter1.taskHandleStatus != filter2.taskHandleStatus)
			return false;
		if (filter1.taskStatusNormal != filter2.taskStatusNormal)
			return false;
		if (filter1.taskStatusDeferred != filter2.taskStatusDeferred)
			return false;
		if (filter1.taskStatusCompleted != filter2.taskStatusCompleted)
			return false;
		if (filter1.taskStatusCanceled != filter2.taskStatusCanceled)
			return false;
		if (filter1.taskStatusAbsent != filter2.taskStatusAbsent)
			return false;
		if (filter1.taskHandleType != filter2.taskHandleType)
			return false;
		if (filter1.taskTypeFree != filter2.taskTypeFree)
			return false;
		if (filter1.taskTypeTentative != filter2.taskTypeTentative)
			return false;
		if (filter1.taskTypeBusy != filter2.taskTypeBusy)
			return false;
		if (filter1.taskTypeOutOfOffice != filter2.taskTypeOutOfOffice)
			return false;
		if (filter1.taskPriority != filter2.taskPriority)
			return false;
		if (filter1.taskPriorityCompare != filter2.taskPriorityCompare)
			return false;
		if (!filter1.taskUrgency.equals(filter2.taskUrgency))
			return false;
		if (filter1.taskUrgencyCompare != filter2.taskUrgencyCompare)
			return false;
		if (filter1.taskDueDateFilter != filter2.taskDueDateFilter)
			return false;
		if (filter1.taskTimedUntimedFilter != filter2.taskTimedUntimedFilter)
			return false;
		// Category filter array

		CalendarUtils.resolveCategoryFilters(CalendarMain.appContext, filter2);
		// resolveCategoryFilters has just run on filter2 alone, using the static
		// CalendarMain.appContext, before its arrays are read; filter1's arrays are compared as
		// they stand. Two null arrays match, and exactly one null does not. Otherwise length, then
		// each index, must match, so {3,5} and {5,3} differ.
		if (filter1.categoryFilterArray == null && filter2.categoryFilterArray != null)
			return false;
		if (filter1.categoryFilterArray != null && filter2.categoryFilterArray == null)
			return false;
		if (filter1.categoryFilterArray != null && filter2.categoryFilterArray != null)
		{
			if (filter1.categoryFilterArray.length != filter2.categoryFilterArray.length)
				return false;
			for (int i = 0; i < filter1.categoryFilterArray.length; i++)
			{
				if (filter1.categoryFilterArray[i] != filter2.categoryFilterArray[i])
					return false;
			}
		}
		// inAllCategories is checked between the inclusion and exclusion arrays, so it is compared
		// only once inclusion ids agree.
		if (filter1.inAllCategories != filter2.inAllCategories)
			return false;
		// ExclusionArray

		if (filter1.categoryExclusionArray == null && filter2.categoryExclusionArray != null)
			return false;
		// Exclusion arrays follow the same rules as inclusion: null matches only null, then
		// length, then each position in order.
		if (filter1.categoryExclusionArray != null && filter2.categoryExclusionArray == null)
			return false;
		if (filter1.categoryExclusionArray != null && filter2.categoryExclusionArray != null)
		{
			if (filter1.categoryExclusionArray.length != filter2.categoryExclusionArray.length)
				return false;
			for (int i = 0; i < filter1.categoryExclusionArray.length; i++)
			{
				if (filter1.categoryExclusionArray[i] != filter2.categoryExclusionArray[i])
					return false;
			}
		}

		if (filter1.iconSelection != filter2.iconSelection)
			return false;
		// ints
		if (filter1.icon1 != filter2.icon1)
			return false;
		// Icon slots are compared one by one after iconSelection, each as a plain int.
		if (filter1.icon2 != filter2.icon2)
			return false;
		if (filter1.icon3 != filter2.icon3)
			return false;
		if (filter1.icon4 != filter2.icon4)
			return false;
		if (filter1.deleted != filter2.deleted)
			return false;

		// Sort order uses the same null, length and position rules; {0,2,1} against {0,1,2} fails
		// at index 1.
		if (filter1.sortOrder == null && filter2.sortOrder != null)
			return false;
		if (filter1.sortOrder != null && filter2.sortOrder == null)
			return false;
		if (filter1.sortOrder != null && filter2.sortOrder != null)
		{
			if (filter1.sortOrder.length != filter2.sortOrder.length)
				return false;
			for (int i = 0; i < filter1.sortOrder.length; i++)
			{
				if (filter1.sortOrder[i] != filter2.sortOrder[i])
					return false;
			}
		}

		// boolean[] sort directions
		if (filter1.sortDirection == null && filter2.sortDirection != null)
			return false;
		// Directions are compared on their own length, independent of sortOrder, with the same
		// null and position rules.
		if (filter1.sortDirection != null && filter2.sortDirection == null)
			return false;
		if (filter1.sortDirection != null && filter2.sortDirection != null)
		{
			if (filter1.sortDirection.length != filter2.sortDirection.length)
				return false;
			for (int i = 0; i < filter1.sortDirection.length; i++)
			{
				if (filter1.sortDirection[i] != filter2.sortDirection[i])
					return false;
			}
		}
		if (filter1.privateRecordSetting != filter2.privateRecordSetting)
			return false;

		if (!filter1.filterName.equals(filter2.filterName))
			return false;
		// View
		if (filter1.startingView != filter2.startingView)
			return false;
		// View sizes are compared here; returnView, although copied by copyFrom, is not part of
		// this check.
		if (filter1.daysInMultiDayView != filter2.daysInMultiDayView)
			return false;
		if (filter1.monthsInMultiMonthView != filter2.monthsInMultiMonthView)
			return false;
		if (filter1.daysInListView != filter2.daysInListView)
			return false;

		if (filter1.filterDateType != filter2.filterDateType)
			return false;
		// Fixed-range settings are compared as a start date through differs plus a plain duration
		// int.
		if (DateType.differs(filter1.fixedStartDate, filter2.fixedStartDate))
			return false;
		if (filter1.fixedDateDuration != filter2.fixedDateDuration)
			return false;

		if (filter1.dayOffset != filter2.dayOffset)
			return false;
		if (filter1.monthOffset != filter2.monthOffset)
			return false;
		// repeat
		if (filter1.repeat == null && filter2.repeat != null)
			return false;
		// For repeat, both null is equal and exactly one null is not. When both exist, each listed
		// field is compared, ending with the end date.
		if (filter1.repeat != null && filter2.repeat == null)
			return false;
		if (filter1.repeat != null && filter2.repeat != null)
		{
			if (filter1.repeat.repeatDay != filter2.repeat.repeatDay)
				return false;
			// The exception count is checked before the list itself. The list then follows the
			// null rules, must match in length, and is compared date by date.
			if (filter1.repeat.exceptionCount != filter2.repeat.exceptionCount)
				return false;
			if (filter1.repeat.exceptionList == null && filter2.repeat.exceptionList != null)
				return false;
			if (filter1.repeat.exceptionList != null && filter2.repeat.exceptionList == null)
				return false;
			if (filter1.repeat.exceptionList != null && filter2.repeat.exceptionList != null)
			{
				if (filter1.repeat.exceptionList.length != filter2.repeat.exceptionList.length)
				{
					return false;
				}
				// Each exception pair is compared at the same index by calling differsFrom on
				// filter2's date, so a null entry in filter2's list throws NullPointerException.
				for (int i = 0; i < filter1.repeat.exceptionList.length; i++)
				{
                        DateType d1 = filter1.repeat.exceptionList[ i ];
                        DateType d2 = filter2.repeat.exceptionList[ i ];
                        if (d2.differsFrom(d1))
                            return false;
				}
			}
			if (filter1.repeat.showNextRepeatOnly != filter2.repeat.showNextRepeatOnly)
				return false;
			if (filter1.repeat.repeatDaysOfWeek != filter2.repeat.repeatDaysOfWeek)
				return false;
			if (filter1.repeat.repeatEnumeration != filter2.repeat.repeatEnumeration)
				return false;
			if (filter1.repeat.repeatFrequency != filter2.repeat.repeatFrequency)
				return false;
			if (filter1.repeat.repeatMonth != filter2.repeat.repeatMonth)
				return false;
			if (filter1.repeat.repeatStartOfWeek != filter2.repeat.repeatStartOfWeek)
				return false;
			if (filter1.repeat.repeatType != filter2.repeat.repeatType)
				return false;
			// The end date is the last repeat field checked, passed to DateType.differs with
			// filter2's date first.
			if (DateType.differs (filter2.repeat.repeatEndDate, filter1.repeat.repeatEndDate))
				return false;
		}
		// Repeat filter window bounds are compared as nullable dates through differs.
		if (DateType.differs(filter1.repeatFilterStartDateTime, filter2.repeatFilterStartDateTime))
			return false;
		if (DateType.differs(filter1.repeatFilterEndDateTime, filter2.repeatFilterEndDateTime))
			return false;
		if (filter1.viewIcon != filter2.viewIcon)
			return false;
		if (filter1.hasCustomPreferenceFile != filter2.hasCustomPreferenceFile)
			return false;
		if (filter1.functionKey != filter2.functionKey)
			return false;
		if (filter1.alwaysStartOnWeek != filter2.alwaysStartOnWeek)
			return false;
		if (filter1.weeksInWeekView != filter2.weeksInWeekView)
			return false;
		// Compared with != on references, not through differs; after copyFrom both filters share
		// one object, so this check passes for a copy.
		if (filter1.repeatLastInvoked != filter2.repeatLastInvoked)
			return false;
		if (filter1.onlyShowNextOccurrence != filter2.onlyShowNextOccurrence)
			return false;
		// equalsIgnoreCase is called on filter1's timezone, so it must be non-null there; case
		// differences alone do not make filters unequal.
		if (!filter1.timezone.equalsIgnoreCase(filter2.timezone))
			return false;
        if (filter1.onlyShowFutureEvents != filter2.onlyShowFutureEvents)
        return false;
	    // Landscape day count is the final compared field, matching the last field copyFrom
	    // assigns.
	    if (filter1.daysInLandscapeMultiDayView != filter2.daysInLandscapeMultiDayView)
	        return false;

		// Reaching this point means no compared field, array element or repeat setting differed.
		return true;
	}

	@Override
	public final Object clone()
	{
		try
		{
			// Object.clone makes a shallow copy: the new Filter holds the same array, DateType and
			// RepeatItem references. For example, setting clone.sortOrder[0] also changes the
			// original's sortOrder[0]; copyFrom gives separate sort arrays.
			final Filter clone = (Filter) super.clone();
			return clone;
		}
		catch (CloneNotSupportedException e)
		{
			// Because the class implements Cloneable, Object.clone does not throw here; the catch
			// exists only to satisfy the checked exception.
			return null;
		}
	}
}

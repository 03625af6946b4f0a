/*
 * Static helpers for calendar upkeep and repeat filters. They repair duplicate unique IDs, choose
 * and apply the repeat filter scheduled for the current moment, and write the active filter's
 * non-default settings to a log file. They also keep the daily journal record, rewrite date tokens
 * and due-date offset prefixes in record text, and mask a password before starting a background
 * save thread. Many methods share state through the static fields of CalendarUtils and
 * CalendarMain (filter array, active filter, record store, auto-invoked filter name and date)
 * rather than passing values to each other. addJournalEntry and showJournalDialog both depend on
 * findDailyJournal to locate today's journal, and hasRecentChanges builds on
 * latestModificationDate.
 */
package app.listeners;

import BraviVan.ActionThread;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.RepeatItem;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.InputType;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.PaintScreen;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Only the handler field and startBackgroundSave belong to an instance; every other member is
 * static.
 */
public final class BackupManager  {

    /**
     * Static slot for a shared instance; it starts out null.
     */
    public static BackupManager instance = null;
    /**
     * Each instance owns one DelayedTask, built with code 14 and a reference back to this object.
     */
    public final androidx.activity.DelayedTask
            handler = new androidx.activity.DelayedTask(14, this);

    public static int numberOne = 0;
    public static boolean filterHidRecords = false;
    public static boolean showHiddenRecords = false;

    /**
     * startBackgroundSave compares this field with != against "" and, when that test is true, uses
     * it in place of the password it was given.
     */
    public static String savedText = "";
    /**
     * Reset to empty by startBackgroundSave before its thread starts.
     */
    public static String pendingText = "";
    public static int counter = 0;
    /**
     * Keeps the unmasked password from the last startBackgroundSave call.
     */
    public static String lastName;
    public static String emptyText = "";
    /**
     * Holds toggleCaseMask applied to the last password passed to startBackgroundSave.
     */
    public static String encodedName;
    public static String defaultText = "";
    /**
     * Reset to false by startBackgroundSave together with pendingText.
     */
    public static boolean pendingFlag = false;
    public static boolean pendingOption = false;

    // Read by the month and week views (header marks "~" anchored, "*" auto-moved) and the
    // hidden-events button tint.
    public static boolean anchorMonth = false;
    public static boolean dateAutoMoved = false;
    public static boolean markWithTilde = false;
    public static boolean markWithStar = false;
    public static boolean hiddenState = false;

    public static ArrayList recordList = null;

    /**
     * Logs a duplicate-UID pair through reportError, then gives previousRec a new UID and, where
     * needed, resets its categories and marks its description. Callers must pass the index of the
     * record already in the store as previousIndex.
     */
    public static void logDuplicateRecord (CALrec previousRec, int previousIndex, int duplicateIndex) {

            CALrec duplicateRec;

            // The count goes to CalendarUtils.counter, not to this class's own counter field.
            CalendarUtils.counter++;
            // The record stored at previousIndex is logged with that index, while previousRec is
            // logged under duplicateIndex. Only previousRec is changed afterwards.
            duplicateRec = CalendarUtils.getRecord( previousIndex, true );
            CalendarUtils.reportError("------------Duplicate UniqueID------------");
            CalendarUtils.reportError("["+duplicateRec.categoriesAsString +"]"+" [#"+previousIndex+"] "+ CalendarUtils.buildRecordText(duplicateRec, 0));
            CalendarUtils.reportError("      UID: "+ duplicateRec.uniqueID.toString());
            CalendarUtils.reportError("["+ previousRec.categoriesAsString +"]"+" [#"+duplicateIndex+"] "+ CalendarUtils.buildRecordText( previousRec,0)+"  ** FIXED **");
            // Only previousRec gets a fresh UID, so the stored record keeps its identity; the
            // second UID line logs the new value.
            CalendarUtils.assignNewUid( previousRec );
            CalendarUtils.reportError("      UID: "+ previousRec.uniqueID.toString());
            // A categories string containing "A_" is replaced by the unfiled label plus the single
            // category 0, keeping the name string and the int array in step.
            if (previousRec.categoriesAsString.contains( "A_" )) {
                previousRec.categoriesAsString =  CalendarMain.resources.getString(R.string.unfiled);
                previousRec.categories = new int[1];
                previousRec.categories[ 0]=0;
            }
            // The suffix is added only when neither copy is deleted, and the endsWith test stops a
            // repeated scan from appending it twice. ' ' + String concatenates as a string.
            if (!duplicateRec.deleted && ! previousRec.deleted &&
                    ! previousRec.description.endsWith( CalendarMain.resources.getString(R.string.DUPLICATE)))
                previousRec.description += ' ' + CalendarMain.resources.getString(R.string.DUPLICATE);
        }


    /**
     * True when now.dayDifference of the date from latestModificationDate is below 30. That date
     * is the earliest one found there, so the result turns on how far back the oldest record date
     * or reference date lies.
     */
    public static boolean hasRecentChanges() {

        DateType now = DateType.today();
        DateType latest;
        return now.dayDifference(latest = latestModificationDate())<30;
    }

    /**
     * Applies at most one repeat filter, one whose occurrence falls today and whose start/end time
     * window contains the current moment, and records it as the auto-invoked filter. Otherwise it
     * checks whether the auto-invoked filter has run out or its end time has passed, and if so
     * restores the default filter. Returns true when the active filter was changed and false when
     * it was left alone; dismissMessage matters only on the apply path.
     */
    public static boolean checkRepeatFilters( boolean dismissMessage ) {

        DateType todayDate;
        DateType yesterday;
        DateType startDate;
        DateType endDate;
        DateType tentativeStart;
        CALrec targetRec;
        String  name = "";
        int     matchCount = 0;
        int     matchIndex = -1;
        int     noteIndex = -1;

        // todayDate carries the current time of day, which the time-window checks compare against.
        // yesterday is the base for the later next-occurrence check on the auto-invoked filter.
        todayDate = DateType.now();
        yesterday = (DateType) todayDate.clone();
        yesterday.addDays( -1 );

        for( int i = 0; i < CalendarUtils.filters.length; i++ ) {
            // Filters without a repeat rule are never candidates.
            if (CalendarUtils.filters[ i].repeat ==null)
                    continue;
            // noteIndex is recorded before the date checks, so the auto-invoked filter is still
            // found even when it already ran today and is skipped below.
            if (CalendarUtils.filters[ i].filterName.equals( CalendarMain.autoInvokedFilterName ))
                    noteIndex = i;
            // Skips filters whose repeat period has not started yet.
            if ((startDate = CalendarUtils.filters[ i].repeatFilterStartDateTime) !=null &&
                    (startDate.compareDateTime( todayDate))>0)
                    continue;
            // A filter whose repeatLastInvoked is today has already fired. The apply path sets
            // that field to today, so this check limits each filter to one application per day.
            if ((endDate = CalendarUtils.filters[ i].repeatLastInvoked)!=null &&
                    !endDate.isDifferentDay( todayDate ))
                    continue;
            // Skips filters whose repeat ended before today.
            if ((startDate = CalendarUtils.filters[ i].repeat.repeatEndDate)!=null &&
                    (startDate.compareDate(todayDate))<0)
                    continue;
            // endDate starts at today and goes to nextRepeatDate along with a scratch record. The
            // filter qualifies only if the call succeeds and endDate is still on today's date
            // afterwards.
            endDate = DateType.today();
            targetRec = new CALrec();
            targetRec.description = "Filter: "+ CalendarUtils.filters[ i].filterName;
            if (!CalendarUtils.nextRepeatDate(CalendarUtils.filters[ i].repeat,
                    CalendarUtils.filters[ i].repeatFilterStartDateTime,
                    endDate, targetRec) ||
                    endDate.isDifferentDay( todayDate ))
                    continue;
            // With an occurrence today, the current moment must also sit inside the filter's
            // window: not before its start time and not after its end time. A null bound leaves
            // that side open.
            if ((startDate = CalendarUtils.filters[ i].repeatFilterStartDateTime)!=null &&
                    startDate.compareTime(todayDate)>0)
                    continue;
            if ((endDate = CalendarUtils.filters[ i].repeatFilterEndDateTime)!=null &&
                    endDate.compareTime( todayDate)<0)
                    continue;
            // With no filter auto-invoked yet, every qualifying filter is accepted and the last
            // one in array order wins. E.g. if Work at index 2 and Gym at index 5 both qualify,
            // name becomes "Work|Gym", matchCount is 2, and Gym is applied after the conflict
            // dialog.
            if ( CalendarMain.autoInvokedFilterDate ==null) {
                matchCount++;
                if (name.length() > 0)
                    name += "|";
                name += CalendarUtils.filters[ i].filterName;
                matchIndex=i;
                continue;
            }
            // Once a filter has been auto-invoked, only timed filters whose start time today is
            // strictly later than the recorded auto-invoke moment can take over.
            if (!CalendarUtils.filters[ i].repeatFilterStartDateTime.timed)
                continue;
            tentativeStart = (DateType) todayDate.clone();
            tentativeStart.setTimeFrom(CalendarUtils.filters[ i].repeatFilterStartDateTime);
            if (( CalendarMain.autoInvokedFilterDate ==null ||
                    tentativeStart.compareDateTime( CalendarMain.autoInvokedFilterDate)<=0))
                    continue;
            // Among those later filters the one starting earliest today is kept; a candidate
            // starting at or after the current pick is skipped. matchCount grows with every
            // replacement, so a 10:00 filter followed in the array by a 9:00 one gives a count of
            // 2 and a warning.
            if (matchIndex>=0) {
                startDate = (DateType) todayDate.clone();
                startDate.setTimeFrom(CalendarUtils.filters[matchIndex ].repeatFilterStartDateTime);
                if (tentativeStart.compareDateTime( startDate )>=0)
                        continue;
            }
            matchCount++;
            if (name.length()>0)
                name += "|";
            name+= CalendarUtils.filters[ i ].filterName;
            matchIndex=i;
        }
        // The conflict is only reported, with names joined by "|"; the last accepted filter is
        // still applied below. The log and dialog are skipped when appContext is null.
        if (matchCount>1 &&  CalendarMain.appContext !=null) {
            CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext,
                    "You have Multiple/Overlapping/Conflicting Repeat Filter: " + name);
            DialogHelper.showMessageDialog(R.drawable.redx, CalendarMain.appContext,
                    CalendarMain.resources.getString(R.string.configuration_problem),
                    CalendarMain.resources.getString(R.string.MoreThanOneRepeatFilter) + ": " + name);
        }
        // Storing the filter's start time on today's date as autoInvokedFilterDate lets the next
        // call accept only filters starting after it. repeatLastInvoked blocks this same filter
        // for the rest of the day.
        if (matchIndex>=0) {
            CalendarMain.autoInvokedFilterDate = (DateType) todayDate.clone();
            CalendarMain.autoInvokedFilterDate.setTimeFrom( CalendarUtils.filters[ matchIndex ].repeatFilterStartDateTime);
            CalendarMain.autoInvokedFilterName = CalendarUtils.filters[ matchIndex ].filterName;
            CalendarUtils.filters[ matchIndex ].repeatLastInvoked = (DateType) todayDate.clone();
            CalendarUtils.applyFilter( CalendarUtils.filters[ matchIndex], false );
            if (dismissMessage)
                    CalendarMain.instance.dismissPendingDialog();
            return true;
        }
        // No match now, so the remaining steps decide whether the filter named in
        // autoInvokedFilterName should be switched off. Without such a repeat filter there is
        // nothing to do.
        if (noteIndex==-1)
            return false;
        // The scratch record only supplies a description to nextRepeatDate.
        targetRec = new CALrec();
        targetRec.description = CalendarMain.resources.getString(R.string.Filter)+' '+
                CalendarMain.autoInvokedFilterName;
        // Searching from yesterday: if the auto-invoked filter has no further occurrence, its
        // repeat has run out. The default filter returns and both auto-invoke fields are cleared.
        if (!CalendarUtils.nextRepeatDate( CalendarUtils.filters[ noteIndex ].repeat,
                CalendarUtils.filters[ noteIndex ].repeatFilterStartDateTime,
                yesterday, targetRec)) {
            CalendarUtils.resetToDefaultFilter();
            CalendarMain.autoInvokedFilterDate = null;
            CalendarMain.autoInvokedFilterName = "";
            return true;
        }
        // Without a timed end, the filter stays active until another filter replaces it.
        if ((endDate = CalendarUtils.filters[ noteIndex ].repeatFilterEndDateTime)==null ||
                !endDate.timed)
                return false;
        // The end time is placed on today's date. E.g. with an end of 17:00, a check at 16:30
        // returns false, while at 17:00 or later the default filter is restored.
        endDate = (DateType) todayDate.clone();
        endDate.setTimeFrom(CalendarUtils.filters[ noteIndex ].repeatFilterEndDateTime);
        if (endDate.compareDateTime( todayDate)>0)
                return false;
        CalendarUtils.resetToDefaultFilter();
        CalendarMain.autoInvokedFilterDate = null;
        CalendarMain.autoInvokedFilterName = "";
        return true;
    }

    /**
     * Writes the active filter to a log data file and returns the file name. Most settings are
     * listed only when they differ from the defaults the comparisons encode (e.g. priority 10,
     * compare values -1, urgency "[", private setting 1, one week in week view). The view settings
     * are always listed.
     */
    public static String dumpFilterToLog() {
        
        String suffix;
        String separator;
        String filename;
        String version = CalendarMain.getAppVersion( CalendarMain.appContext);
        String fileText = "";
        Resources res = CalendarMain.resources;

        // The name is built as DumpOfFilter_ + filter name + "_" + an optional timestamp + ".log".
        // For a filter named Work with date stamping off, this gives DumpOfFilter_Work_.log.
        filename = "DumpOfFilter_";
        filename += CalendarUtils.activeFilter.filterName;
        suffix = ".log";
        separator = "_";
        filename += separator;
        if (AppSettings.getBooleanSetting( AppSettings.dateStampLogFiles ))
            filename += DateType.now().toFileStamp(false);
        filename += suffix;
        // Every dump starts with the app version and the filter name.
        fileText = "Pimlical V-"+version+": Filter Differences from Defaults\n\n";
        fileText += "FilterName = "+ CalendarUtils.activeFilter.filterName + "\n\n"; 
        // The text filters are printed only when non-empty; length() is called directly, so these
        // fields must be non-null.
        if (CalendarUtils.activeFilter.descriptionFilter.length() > 0)
            fileText += "Description = "+ CalendarUtils.activeFilter.descriptionFilter+"\n";
        if (CalendarUtils.activeFilter.noteFilter.length() > 0)
            fileText += "Note = "+ CalendarUtils.activeFilter.noteFilter+"\n";
        if (CalendarUtils.activeFilter.locationFilter.length() > 0)
            fileText += "Location = "+ CalendarUtils.activeFilter.locationFilter+"\n";
        if (CalendarUtils.activeFilter.andTextStrings)
            fileText += "AndTextStrings = TRUE\n";
        if (CalendarUtils.activeFilter.matchCase)
            fileText += "MatchCase = TRUE\n";
        if (CalendarUtils.activeFilter.dontFindFilter.length() > 0)
            fileText += "DontFind = "+ CalendarUtils.activeFilter.dontFindFilter+"\n"; 
        if (CalendarUtils.activeFilter.startDateFilter != null)
            fileText += "StartDate = "+ CalendarUtils.activeFilter.startDateFilter.toDisplayString()+"\n";
        if (CalendarUtils.activeFilter.endDateFilter != null)
            fileText += "EndDate = "+ CalendarUtils.activeFilter.endDateFilter.toDisplayString()+"\n";
        if (CalendarUtils.activeFilter.startDateMinusOne != null)
            fileText += "StartDateMinusOne = "+ CalendarUtils.activeFilter.startDateMinusOne.toDisplayString()+"\n";
        if (CalendarUtils.activeFilter.endDatePlusOne != null)
            fileText += "EndDatePlusOne = "+ CalendarUtils.activeFilter.endDatePlusOne.toDisplayString()+"\n";
        if (CalendarUtils.activeFilter.filterByDateOnly)
            fileText += "FilterByDateOnly = TRUE\n"; 
        if (CalendarUtils.activeFilter.durationFilter != -1)
            fileText += "Duration = "+ CalendarUtils.activeFilter.durationFilter+"\n"; 
        if (CalendarUtils.activeFilter.durationCompare != -1)
            fileText += "DurationCompare = "+ CalendarUtils.activeFilter.durationCompare+"\n"; 
        if (CalendarUtils.activeFilter.alarmFilter != 0)
            fileText += "Alarm = "+ CalendarUtils.activeFilter.alarmFilter+"\n"; 
        if (CalendarUtils.activeFilter.advanceFilter != 0)
            fileText += "Advance = "+ CalendarUtils.activeFilter.advanceFilter+"\n";
        if (CalendarUtils.activeFilter.eventDBFilter != 0)
            fileText += "EventDB = "+ CalendarUtils.activeFilter.eventDBFilter+"\n";
        // In each section a Handle flag is printed only when true, and the individual repeat,
        // status and type flags only when false, since the comparisons treat true as their
        // default.
        fileText += "\nAPPT SECTION:\n\n";
        if (CalendarUtils.activeFilter.handleApptRepeat)
            fileText += "HandleApptRepeat = TRUE\n"; 
        if (!CalendarUtils.activeFilter.apptRepeatNone)
            fileText += "ApptRepeatNone = FALSE\n";
        if (!CalendarUtils.activeFilter.apptRepeatDaily)
            fileText += "ApptRepeatDailiy = FALSE\n";
        if (!CalendarUtils.activeFilter.apptRepeatWeekly)
            fileText += "ApptRepeatWeekly = FALSE\n";
        if (!CalendarUtils.activeFilter.apptRepeatMonthly)
            fileText += "ApptRepeatMonthly = FALSE\n";
        if (!CalendarUtils.activeFilter.apptRepeatYearly)
            fileText += "ApptRepeatYearly = FALSE\n";
        if (CalendarUtils.activeFilter.handleApptStatus)
            fileText += "ApptHandleStatus = TRUE\n"; 
        if (!CalendarUtils.activeFilter.apptStatusNormal)
            fileText += "ApptStatusNormal = FALSE\n";
        if (!CalendarUtils.activeFilter.apptStatusDeferred)
            fileText += "ApptStatusDeferred = FALSE\n"; 
        if (!CalendarUtils.activeFilter.apptStatusCompleted)
            fileText += "ApptStatusCompleted = FALSE\n";
        if (!CalendarUtils.activeFilter.apptStatusCanceled)
            fileText += "ApptStatusCanceled = FALSE\n";
        if (!CalendarUtils.activeFilter.apptStatusAbsent)
            fileText += "ApptStatusAbsent = FALSE\n";
        if (CalendarUtils.activeFilter.handleApptType)
            fileText += "HandleApptType = TRUE\n";
        if (!CalendarUtils.activeFilter.apptTypeFree)
            fileText += "ApptTypeFree = FALSE\n"; 
        if (!CalendarUtils.activeFilter.apptTypeTentative)
            fileText += "ApptTypeTentative = FALSE\n"; 
        if (!CalendarUtils.activeFilter.apptTypeBusy)
            fileText += "ApptTypeBusy = FALSE\n";
        if (!CalendarUtils.activeFilter.apptTypeOutOfOffice)
            fileText += "ApptTypeOutOfOffice = FALSE\n"; 
        if (CalendarUtils.activeFilter.apptPriority != 10)
            fileText += "ApptPriority = "+ CalendarUtils.activeFilter.apptPriority+"\n"; 
        if (CalendarUtils.activeFilter.apptPriorityCompare != -1)
            fileText += "ApptPriorityCompare = "+ CalendarUtils.activeFilter.apptPriorityCompare+"\n"; 
        if (!CalendarUtils.activeFilter.apptUrgency.equalsIgnoreCase("["))
            fileText += "ApptUrgency = "+ CalendarUtils.activeFilter.apptUrgency+"\n";  
        if (CalendarUtils.activeFilter.apptUrgencyCompare != -1)
            fileText += "ApptUrgencyCompare = "+ CalendarUtils.activeFilter.apptUrgencyCompare+"\n"; 
        if (CalendarUtils.activeFilter.timedUntimedFilter != 0)
            fileText += "TimedUntimed = "+ CalendarUtils.activeFilter.timedUntimedFilter+"\n";  
        if (CalendarUtils.activeFilter.floatHasSeparateSettingsFilter)
            fileText += "FloatHasSeparateSettings = TRUE\n";
        fileText += "\nFLOAT SECTION:\n\n";
        if (CalendarUtils.activeFilter.handleFloatRepeat)
            fileText += "HandlefloatRepeat = TRUE\n"; 
        if (!CalendarUtils.activeFilter.floatRepeatNone)
            fileText += "FloatRepeatNone = FALSE\n";
        if (!CalendarUtils.activeFilter.floatRepeatDaily)
            fileText += "FloatRepeatDailiy = FALSE\n";
        if (!CalendarUtils.activeFilter.floatRepeatWeekly)
            fileText += "FloatRepeatWeekly = FALSE\n";
        if (!CalendarUtils.activeFilter.floatRepeatMonthly)
            fileText += "FloatRepeatMonthly = FALSE\n";
        if (!CalendarUtils.activeFilter.floatRepeatYearly)
            fileText += "FloatRepeatYearly = FALSE\n";
        if (CalendarUtils.activeFilter.floatHandleStatus)
            fileText += "FloatHandleStatus = TRUE\n"; 
        if (!CalendarUtils.activeFilter.floatStatusNormal)
            fileText += "FloatStatusNormal = FALSE\n";
        if (!CalendarUtils.activeFilter.floatStatusDeferred)
            fileText += "FloatStatusDeferred = FALSE\n"; 
        if (!CalendarUtils.activeFilter.floatStatusCompleted)
            fileText += "FloatStatusCompleted = FALSE\n";
        if (!CalendarUtils.activeFilter.floatStatusCanceled)
            fileText += "FloatStatusCanceled = FALSE\n";
        if (!CalendarUtils.activeFilter.floatStatusAbsent)
            fileText += "FloatStatusAbsent = FALSE\n";
        if (CalendarUtils.activeFilter.floatHandleType)
            fileText += "FloatHandleType = TRUE\n";
        if (!CalendarUtils.activeFilter.floatTypeFree)
            fileText += "FloatTypeFree = FALSE\n"; 
        if (!CalendarUtils.activeFilter.floatTypeTentative)
            fileText += "FloatTypeTentative = FALSE\n"; 
        if (!CalendarUtils.activeFilter.floatTypeBusy)
            fileText += "FloatTypeBusy = FALSE\n";
        if (!CalendarUtils.activeFilter.floatTypeOutOfOffice)
            fileText += "FloatTypeOutOfOffice = FALSE\n"; 
        if (CalendarUtils.activeFilter.floatPriority != 10)
            fileText += "FloatPriority = "+ CalendarUtils.activeFilter.floatPriority+"\n"; 
        if (CalendarUtils.activeFilter.floatPriorityCompare != -1)
            fileText += "FloatPriorityCompare = "+ CalendarUtils.activeFilter.floatPriorityCompare+"\n"; 
        if (!CalendarUtils.activeFilter.floatUrgency.equalsIgnoreCase("["))
            fileText += "FloatUrgency = "+ CalendarUtils.activeFilter.floatUrgency+"\n";  
        if (CalendarUtils.activeFilter.floatUrgencyCompare != -1)
            fileText += "FloatUrgencyCompare = "+ CalendarUtils.activeFilter.floatUrgencyCompare+"\n"; 
        if (CalendarUtils.activeFilter.floatDueDateFilter != 0)
            fileText += "FloatDueDate = "+ CalendarUtils.activeFilter.floatDueDateFilter+"\n";  
        if (CalendarUtils.activeFilter.floatTimedUntimedFilter != 0)
            fileText += "FloatTimedUntimed = "+ CalendarUtils.activeFilter.floatTimedUntimedFilter+"\n";  
        fileText += "\nTASK SECTION:\n\n";
        if (CalendarUtils.activeFilter.taskHasSeparateSettingsFilter)
            fileText += "TaskHasSeparateSettings = TRUE\n";
        if (CalendarUtils.activeFilter.handleTaskRepeat)
            fileText += "HandleTaskRepeat = TRUE\n"; 
        if (!CalendarUtils.activeFilter.taskRepeatNone)
            fileText += "TaskRepeatNone = FALSE\n";
        if (!CalendarUtils.activeFilter.taskRepeatDaily)
            fileText += "TaskRepeatDailiy = FALSE\n";
        if (!CalendarUtils.activeFilter.taskRepeatWeekly)
            fileText += "TaskRepeatWeekly = FALSE\n";
        if (!CalendarUtils.activeFilter.taskRepeatMonthly)
            fileText += "TaskRepeatMonthly = FALSE\n";
        if (!CalendarUtils.activeFilter.taskRepeatYearly)
            fileText += "TaskRepeatYearly = FALSE\n";
        if (CalendarUtils.activeFilter.taskHandleStatus)
            fileText += "TaskHandleStatus = TRUE\n"; 
        if (!CalendarUtils.activeFilter.taskStatusNormal)
            fileText += "TaskStatusNormal = FALSE\n";
        if (!CalendarUtils.activeFilter.taskStatusDeferred)
            fileText += "TaskStatusDeferred = FALSE\n"; 
        if (!CalendarUtils.activeFilter.taskStatusCompleted)
            fileText += "TaskStatusCompleted = FALSE\n";
        if (!CalendarUtils.activeFilter.taskStatusCanceled)
            fileText += "TaskStatusCanceled = FALSE\n";
        if (!CalendarUtils.activeFilter.taskStatusAbsent)
            fileText += "TaskStatusAbsent = FALSE\n";
        if (CalendarUtils.activeFilter.taskHandleType)
            fileText += "TaskHandleType = TRUE\n";
        if (!CalendarUtils.activeFilter.taskTypeFree)
            fileText += "TaskTypeFree = FALSE\n"; 
        if (!CalendarUtils.activeFilter.taskTypeTentative)
            fileText += "TaskTypeTentative = FALSE\n"; 
        if (!CalendarUtils.activeFilter.taskTypeBusy)
            fileText += "TaskTypeBusy = FALSE\n";
        if (!CalendarUtils.activeFilter.taskTypeOutOfOffice)
            fileText += "TaskTypeOutOfOffice = FALSE\n"; 
        if (CalendarUtils.activeFilter.taskPriority != 10)
            fileText += "TaskPriority = "+ CalendarUtils.activeFilter.taskPriority+"\n"; 
        if (CalendarUtils.activeFilter.taskPriorityCompare != -1)
            fileText += "TaskPriorityCompare = "+ CalendarUtils.activeFilter.taskPriorityCompare+"\n"; 
        if (!CalendarUtils.activeFilter.taskUrgency.equalsIgnoreCase("["))
            fileText += "TaskUrgency = "+ CalendarUtils.activeFilter.taskUrgency+"\n";  
        if (CalendarUtils.activeFilter.taskUrgencyCompare != -1)
            fileText += "TaskUrgencyCompare = "+ CalendarUtils.activeFilter.taskUrgencyCompare+"\n"; 
        if (CalendarUtils.activeFilter.taskDueDateFilter != 0)
            fileText += "TaskDueDate = "+ CalendarUtils.activeFilter.taskDueDateFilter+"\n";
        if (CalendarUtils.activeFilter.taskTimedUntimedFilter != 0)
            fileText += "TaskTimedUntimed = "+ CalendarUtils.activeFilter.taskTimedUntimedFilter+"\n";
        // The default sort uses keys 0, 2, 1, 3 through 12 for levels 1 to 13, ascending
        // everywhere except levels 4 and 5. Any deviation prints the whole table.
        if (!CalendarUtils.activeFilter.sortDirection[ 0 ] ||
                !CalendarUtils.activeFilter.sortDirection[ 1 ] ||
                !CalendarUtils.activeFilter.sortDirection[ 2 ] ||
                CalendarUtils.activeFilter.sortDirection[ 3 ] ||
                CalendarUtils.activeFilter.sortDirection[ 4 ] ||
                !CalendarUtils.activeFilter.sortDirection[ 5 ] ||
                !CalendarUtils.activeFilter.sortDirection[ 6 ] ||
                !CalendarUtils.activeFilter.sortDirection[ 7 ] ||
                !CalendarUtils.activeFilter.sortDirection[ 8 ] ||
                !CalendarUtils.activeFilter.sortDirection[ 9 ] ||
                !CalendarUtils.activeFilter.sortDirection[ 10 ] ||
                !CalendarUtils.activeFilter.sortDirection[ 11 ] ||
                !CalendarUtils.activeFilter.sortDirection[ 12 ] ||
                CalendarUtils.activeFilter.sortOrder[ 0 ]!=0 ||
                CalendarUtils.activeFilter.sortOrder[ 1 ]!=2 ||
                CalendarUtils.activeFilter.sortOrder[ 2 ]!=1 ||
                CalendarUtils.activeFilter.sortOrder[ 3 ]!=3 ||
                CalendarUtils.activeFilter.sortOrder[ 4 ]!=4 ||
                CalendarUtils.activeFilter.sortOrder[ 5 ]!=5 ||
                CalendarUtils.activeFilter.sortOrder[ 6 ]!=6 ||
                CalendarUtils.activeFilter.sortOrder[ 7 ]!=7 ||
                CalendarUtils.activeFilter.sortOrder[ 8 ]!=8 ||
                CalendarUtils.activeFilter.sortOrder[ 9 ]!=9 ||
                CalendarUtils.activeFilter.sortOrder[ 10 ]!=10 ||
                CalendarUtils.activeFilter.sortOrder[ 11 ]!=11 ||
                CalendarUtils.activeFilter.sortOrder[ 12 ]!=12 ) {
            fileText += "Sort Order & Sort Directions\n";
            // Each level's label comes from FilterActivity.sortLabelIds indexed by the sort key,
            // so every sortOrder entry must be a valid index into that array.
            fileText += "   Level  1: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 0 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 0 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level  2: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 1 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 1 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level  3: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 2 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 2 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level  4: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 3 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 3 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level  5: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 4 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 4 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level  6: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 5 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 5 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level  7: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 6 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 6 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level  8: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 7 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 7 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level  9: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 8 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 8 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level 10: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 9 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 9 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level 11: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 10 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 10 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level 12: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 11 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 11 ]? "Ascending": "Descending") + "\n";
            fileText += "   Level 13: "+res.getString(FilterActivity.sortLabelIds[ CalendarUtils.activeFilter.sortOrder[ 12 ]])+
                    " - "+ (CalendarUtils.activeFilter.sortDirection[ 12 ]? "Ascending": "Descending") + "\n\n";
        }
        if (CalendarUtils.activeFilter.categoryFilterArrayByName.length() > 0)
            fileText += "Categories: "+ CalendarUtils.activeFilter.categoryFilterArrayByName+"\n";
        if (CalendarUtils.activeFilter.categoryExclusionArrayByName.length() > 0)
            fileText += "Exclusion Categories: "+ CalendarUtils.activeFilter.categoryExclusionArrayByName+"\n";
        if (CalendarUtils.activeFilter.inAllCategories)
            fileText += "InAllCategories = TRUE\n";
        if (CalendarUtils.activeFilter.iconSelection != 0)
            fileText += "IconSelection = "+ CalendarUtils.activeFilter.iconSelection+"\n"; 
        if (CalendarUtils.activeFilter.icon1 != -1)
            fileText += "Icon1 = "+ CalendarUtils.activeFilter.icon1+"\n"; 
        if (CalendarUtils.activeFilter.icon2 != -1)
            fileText += "Icon2 = "+ CalendarUtils.activeFilter.icon2+"\n"; 
        if (CalendarUtils.activeFilter.icon3 != -1)
            fileText += "Icon3 = "+ CalendarUtils.activeFilter.icon3+"\n"; 
        if (CalendarUtils.activeFilter.icon4 != -1)
            fileText += "Icon4 = "+ CalendarUtils.activeFilter.icon4+"\n"; 
        if (CalendarUtils.activeFilter.custom1.length() > 0)
            fileText += "Custom1 = "+ CalendarUtils.activeFilter.custom1+"\n"; 
        if (CalendarUtils.activeFilter.custom2.length() > 0)
            fileText += "Custom2 = "+ CalendarUtils.activeFilter.custom2+"\n"; 
        if (CalendarUtils.activeFilter.custom3.length() > 0)
            fileText += "Custom3 = "+ CalendarUtils.activeFilter.custom3+"\n"; 
        if (CalendarUtils.activeFilter.custom4.length() > 0)
            fileText += "Custom4 = "+ CalendarUtils.activeFilter.custom4+"\n";
        if (CalendarUtils.activeFilter.groupKey.length() > 0)
            fileText += "GroupKey = "+ CalendarUtils.activeFilter.groupKey+"\n";
        if (CalendarUtils.activeFilter.deleted)
            fileText += "Deleted = TRUE\n"; 
        if (CalendarUtils.activeFilter.privateRecordSetting != 1)
            fileText += "PrivateRecordSetting = "+ CalendarUtils.activeFilter.privateRecordSetting+"\n"; 
        // The timezone line is left out when the value matches the all-timezones text, either the
        // English literal or the current locale's resource string.
        if (!CalendarUtils.activeFilter.timezone.equalsIgnoreCase("All Timezones") &&
                !CalendarUtils.activeFilter.timezone.equalsIgnoreCase(res.getString(R.string.all_timezones)))
            fileText += "TimeZone = "+ CalendarUtils.activeFilter.timezone+"\n";
        fileText += "\n";
        // The view settings are written on every call.
        fileText += "StartingView = "+ CalendarUtils.activeFilter.startingView+"\n";
        fileText += "ReturnView = "+ CalendarUtils.activeFilter.returnView+"\n";
        fileText += "DaysInMultiDayView = "+ CalendarUtils.activeFilter.daysInMultiDayView+"\n";
        fileText += "DaysInMultiDayView (landscape) = "+ CalendarUtils.activeFilter.daysInLandscapeMultiDayView+"\n";
        fileText += "MonthsInMultiMonthView = "+ CalendarUtils.activeFilter.monthsInMultiMonthView+"\n";
        fileText += "DaysInListView = "+ CalendarUtils.activeFilter.daysInListView+"\n"; 
        if (CalendarUtils.activeFilter.filterDateType != 0)
            fileText += "FilterDateType = "+ CalendarUtils.activeFilter.filterDateType+"\n"; 
        if (CalendarUtils.activeFilter.fixedStartDate != null)
            fileText += "FixedStartDate = "+ CalendarUtils.activeFilter.fixedStartDate.toDisplayString()+"\n";
        if (CalendarUtils.activeFilter.fixedDateDuration != 0)
            fileText += "FixedDateDuration = "+ CalendarUtils.activeFilter.fixedDateDuration+"\n";
        if (CalendarUtils.activeFilter.dayOffset != 0)
            fileText += "DayOffset = "+ CalendarUtils.activeFilter.dayOffset+"\n";
        if (CalendarUtils.activeFilter.monthOffset != 0)
            fileText += "MonthOffset = "+ CalendarUtils.activeFilter.monthOffset+"\n"; 
        // The repeat block appears only for repeat filters, so the repeat fields inside it are
        // read only when repeat is non-null.
        if (CalendarUtils.activeFilter.repeat != null) {
            fileText += "\nREPEAT SPECIFICATION\n\n";
            fileText += "RepeatType = "+ CalendarUtils.activeFilter.repeat.repeatType+"\n";  
            if (CalendarUtils.activeFilter.repeatFilterEndDateTime != null)
                fileText += "RepeatEndDate = "+ CalendarUtils.activeFilter.repeatFilterEndDateTime.toDisplayString()+"\n";
            if (CalendarUtils.activeFilter.repeat.repeatFrequency != 1)
                fileText += "RepeatFrequency = "+ CalendarUtils.activeFilter.repeat.repeatFrequency+"\n";
            if (CalendarUtils.activeFilter.repeat.repeatDay != 0)
                fileText += "RepeatDay = "+ CalendarUtils.activeFilter.repeat.repeatDay+"\n";
            if (CalendarUtils.activeFilter.repeat.repeatMonth != 0)
                fileText += "RepeatMonth = "+ CalendarUtils.activeFilter.repeat.repeatMonth+"\n";
            if (CalendarUtils.activeFilter.repeat.repeatDaysOfWeek != 0) {
                suffix = "";
                // Bits 0 to 6 map to NamesOfDays entries 0 to 6. E.g. repeatDaysOfWeek 0x05 lists
                // days 0 and 2 joined by ", " and then " <Fwds>"; suffix is reused here as a
                // scratch string.
                for( int mask = 1, i = 0; i<7; mask <<= 1, i++)
                    if ((CalendarUtils.activeFilter.repeat.repeatDaysOfWeek & mask)!=0) {
                        if (suffix.length() > 0)
                            suffix += ", ";
                        suffix += CalendarMain.resources.getStringArray( R.array.NamesOfDays)[ i ];
                    }
                // bit 7 marks a backwards day-of-week repeat
                suffix += (CalendarUtils.activeFilter.repeat.repeatDaysOfWeek & 0x80)!=0 ?
                        " <Bkwds>" : " <Fwds>";
                fileText += "RepeatDaysOfWeeek = "+ suffix+"\n"; 
            }
            fileText += "RepeatOffset = "+ CalendarUtils.activeFilter.repeat.repeatOffset+"\n";
            // repeatStartOfWeek indexes NamesOfDays directly and must be a valid index.
            fileText += "RepeatStartOfWeek = "+ CalendarMain.resources.getStringArray( R.array.NamesOfDays)[CalendarUtils.activeFilter.repeat.repeatStartOfWeek]+"\n";
            suffix = RepeatItem.describeNthWeekday( CalendarUtils.activeFilter.repeat);
            fileText += "RepeatEnumeration = "+ suffix+"\n";
            if (CalendarUtils.activeFilter.repeat.exceptionCount > 0) {
                fileText += "RepeatExceptions = "+ CalendarUtils.activeFilter.repeat.exceptionCount+"\n";
                // Only the first exceptionCount entries of exceptionList are printed.
                for( int i = 0; i<CalendarUtils.activeFilter.repeat.exceptionCount; i++)
                    fileText += "Exception Date: "+ CalendarUtils.activeFilter.repeat.exceptionList[ i ].toDisplayString()+"\n";
            }
            if (CalendarUtils.activeFilter.repeat.showNextRepeatOnly)
                fileText += "ShowNextRepeatOnly = TRUE\n"; 
        }
        fileText += "\n";
        if (CalendarUtils.activeFilter.repeatFilterStartDateTime != null)
            fileText += "RepeatFIlterStartDateTime = "+ CalendarUtils.activeFilter.repeatFilterStartDateTime.toDisplayString()+"\n";
        if (CalendarUtils.activeFilter.viewIcon > 0)
            fileText += "ViewIcon (1-N) = "+ CalendarUtils.activeFilter.viewIcon+"\n"; 
        if (CalendarUtils.activeFilter.hasCustomPreferenceFile)
            fileText += "HasCustomPreferenceFile = TRUE\n"; 
        if (CalendarUtils.activeFilter.protectedFilter )
            fileText += "ProtectedFilter = TRUE\n"; 
        if (CalendarUtils.activeFilter.functionKey != 0)
            fileText += "FunctionKey = "+ CalendarUtils.activeFilter.functionKey+"\n"; 
        if (CalendarUtils.activeFilter.alwaysStartOnWeek)
            fileText += "AlwaysStartOnWeek = TRUE\n"; 
        if (CalendarUtils.activeFilter.weeksInWeekView != 1)
            fileText += "WeeksInWeekView = "+ CalendarUtils.activeFilter.weeksInWeekView+"\n"; 
        if (CalendarUtils.activeFilter.repeatLastInvoked != null)
            fileText += "RepeatLastInvoked = "+ CalendarUtils.activeFilter.repeatLastInvoked.toDisplayString()+"\n"; 
        if (CalendarUtils.activeFilter.onlyShowNextOccurrence)
            fileText += "OnlyShowNextOccurrence = TRUE\n"; 
        if (CalendarUtils.activeFilter.filterFunctionDate != null) {
            // While CalendarMain.busy is set the date appears in display form. Otherwise it is
            // written as FFD followed by year, month and day, each passed through padTwoDigits and
            // joined without separators.
            if (CalendarMain.busy)
                fileText += "FilterFunctionDate = "+ CalendarUtils.activeFilter.filterFunctionDate.toDisplayString()+"\n";
            else
                fileText += "FFD = "+CalendarUtils.padTwoDigits(CalendarUtils.activeFilter.filterFunctionDate.year)+
                        CalendarUtils.padTwoDigits(CalendarUtils.activeFilter.filterFunctionDate.month)+
                        CalendarUtils.padTwoDigits(CalendarUtils.activeFilter.filterFunctionDate.day)+"\n"; 
        }
        // The text is handed to logToDataFile under the built file name, and that name is what
        // callers get back.
        CalendarUtils.logToDataFile( CalendarMain.appContext, fileText, filename );
        if (fileText.length() == 0)
            return fileText;
        return filename;
    }

    /**
     * Returns the first record that ends with the localized daily-journal label and is undeleted,
     * has status 0 and is visible, or null when none matches. It scans dated records from
     * columnCount days before now up to today.
     */
    public static CALrec findDailyJournal() {
        CALrec rec;
        DateType firstDate;
        DateType today;

        today = DateType.now();
        firstDate = (DateType) today.clone();
        firstDate.addDays(-CalendarUtils.columnCount );
        // The scan starts at indexAfterDate(firstDate) and stops at the first record starting
        // after today, which relies on dated records being ordered by start date. Secret records
        // count only when the active filter's privateRecordSetting is not 0.
        for ( int i = CalendarUtils.indexAfterDate( firstDate); i < CalendarUtils.datedRecordCount; i++ ) {
            rec = CalendarUtils.getRecordByIndex( i );
            if (rec.apptStartDateTime.compareDate(today)>0)
                break;
            // a Daily Journal that starts today, or an earlier floating one
            if ( rec.description.endsWith( CalendarMain.resources.getString(R.string.daily_journal)) &&
                    (!rec.apptStartDateTime.isDifferentDay( today )
                            ||
                            (rec.apptStartDateTime.compareDateTime(today)<0&&
                                    rec.floating !=null)) && !rec.deleted && rec.status == 0 &&
                    (! rec.secret || CalendarUtils.activeFilter.privateRecordSetting != 0))
                return rec;
        }
        return null;
    }

    /**
     * Returns the earliest date among the starting point and every record's modification and
     * creation dates. A date replaces latestDate only when compareDate reports it as earlier.
     */
    public static DateType latestModificationDate() {

        DateType latestDate;
        DateType date;
        CALrec rec;

        latestDate = AppSettings.referenceDate;
        // The starting point is AppSettings.referenceDate when it is set with a year after 2015,
        // otherwise today. The clone keeps the shared setting from being altered through the
        // returned value.
        if (latestDate==null||latestDate.year<=2015)
            latestDate = DateType.today();
        else latestDate = (DateType) latestDate.clone();
        for( int i = 0; i < CalendarUtils.recordCount; i++ ) {
            rec = CalendarUtils.getRecord( i, true);
            // Matches are cloned so the caller never holds a record's own date object. E.g.
            // starting from today, a record created 40 days earlier makes that creation date the
            // result, and hasRecentChanges then measures from it.
            if ((date=rec.modificationDate)!=null && date.compareDate(latestDate)<0)
                latestDate = (DateType) rec.modificationDate.clone();
            if ((date=rec.creationDate)!=null && date.compareDate(latestDate)<0)
                latestDate = (DateType) rec.creationDate.clone();
        }
        return latestDate;
    }

    /**
     * Returns the name of the first account of type com.google. When there is none, or its name is
     * null or empty, it falls back to the device's Settings.Secure.ANDROID_ID value.
     */
    public static String getGoogleAccountName(Context ctx) {

        AccountManager manager = AccountManager.get(ctx);
        Account[] accounts = manager.getAccountsByType("com.google");
        Account account;
        String name;


        // Only accounts[0] is consulted, even when several Google accounts exist.
        account = accounts.length > 0 ? accounts[0] : null;
        name = null;
        if (account!=null)
            name = account.name;
        if (name!=null&&name.length()>0)
            return name;
        name = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return name;
    }


    
    /**
     * Appends a timestamped line to today's daily journal, creating the journal first when
     * findDailyJournal finds none, and writes the record back. With rec given, the line names that
     * record and its start; without it, startText alone is logged and a toast confirms the entry.
     */
    public static void addJournalEntry(CALrec rec, String startText) {
        CALrec journalRec;
        int index;
        DateType now;
        DateType midnightToday;

        journalRec = findDailyJournal();
        now = DateType.now();
        midnightToday = (DateType) now.clone();
        if (journalRec==null){
            // A loaded record whose description equals the journal label exactly serves as a
            // template. Only the first such record is used: it is copied, dated today, and its
            // font index remapped through getIndexedValue.
            if (CalendarUtils.loadedRecords !=null)
                for( int i = 0; i< CalendarUtils.loadedRecords.length; i++)
                    if ( CalendarUtils.loadedRecords[i].description.equals(
                            CalendarMain.resources.getString(R.string.daily_journal))){
                        journalRec = CalendarUtils.copyRecord( CalendarUtils.loadedRecords[i]);
                        journalRec.apptStartDateTime.copyDateFrom(now);
                        journalRec.apptEndDateTime.copyDateFrom(now);
                        if (journalRec.fontID !=null)
                            journalRec.fontID.ts = CalendarUtils.getIndexedValue(
                                    journalRec.fontID.ts);
                        break;
                    }
            // Without a template, a new record dated today is built. If the default-categories
            // setting does not parse to an array, it falls back to the single category 0.
            if (journalRec ==null) {
                journalRec = new CALrec();
                journalRec.apptStartDateTime = DateType.today();
                journalRec.apptEndDateTime = (DateType) journalRec.apptStartDateTime.clone();
                journalRec.categories = AppSettings.parseCategories(
                        AppSettings.getStringSetting( AppSettings.defaultCategoriesKey));
                if (journalRec.categories ==null) {
                    journalRec.categories = new int[1];
                    journalRec.categories[0] = 0;
                }
                CalendarUtils.assignCategoryDatabase( journalRec );
                journalRec.description = CalendarMain.resources.getString(R.string.daily_journal);
            }
            // The new journal is stamped, validated and added to the store here. The
            // indexOfUniqueId lookup further down then finds it by its uniqueID before
            // writeRecord.
            CalendarUtils.stampNewRecord( CalendarMain.appContext, journalRec, true );
            CalendarUtils.validateRecordStrict( journalRec );
            RecordStore.addRecord( CalendarMain.appContext, journalRec);
            CalendarMain.instance.dismissPendingDialog();
            }
        // Entries are separated by newlines. A date prefix is added only for floating journals or
        // entries about a record, so a record entry reads "<date>, <time> <startText>
        // <description> (<start>)".
        if (journalRec.note.length()>0)
            journalRec.note += "\n";
        if (journalRec.floating!=null || rec!=null)
            journalRec.note += now.formatDate()+", ";
        journalRec.note += now.formatTime()+" ";
        // Start and end move to now so the journal stays on today. A floating due date that has
        // fallen behind now is moved forward too.
        journalRec.apptStartDateTime.moveToDate(now);
        journalRec.apptEndDateTime.moveToDate(now);
        if (journalRec.floating!=null&&journalRec.floating.dueDate!=null&&
            journalRec.floating.dueDate.compareDate(now)<0)
            journalRec.floating.dueDate.moveToDate(now);
        index = CalendarUtils.indexOfUniqueId(journalRec.uniqueID);
        if (rec!=null) {
            journalRec.note += startText+" "+rec.description+
                    " ("+rec.apptStartDateTime.toDisplayString()+")";
            CalendarUtils.writeRecord( CalendarMain.appContext, index, journalRec, true, true );
            }
        else {
            journalRec.note += startText;
            CalendarUtils.writeRecord( CalendarMain.appContext, index, journalRec, true, true );
            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.JournalAdded));
        }
        // The pending dialog is dismissed on both paths; a newly created journal also triggers an
        // earlier dismissal.
        CalendarMain.instance.dismissPendingDialog();
    }


    
    /**
     * Returns the file as given when it exists; otherwise it maps the path under
     * AppSettings.dataDirName and returns that File without checking that it exists.
     */
    public static File resolveFile(String filename) {
        
        String searchKey;
        String searcher;
        File file;
        int index;

        file = new File(filename);
        if (file.exists())
            return file;
        // The path is lowercased and backslashes become pathSeparator, then everything after the
        // first match of searchKey is kept. Paths without the key are appended whole, in their
        // original case. E.g. with "/" as separator, C:\Stuff\<key folder>\Data\a.DAT becomes
        // dataDirName + "/data/a.dat".
        searcher = file.getPath().toLowerCase();
        searcher = AppSettings.replaceText(searcher, "\\", CalendarUtils.pathSeparator);
        searchKey = CalendarUtils.pathSeparator+"pimlical";
        if (searcher.contains(searchKey)) {
            index = searcher.indexOf(searchKey);
            index += searchKey.length();
            searcher = searcher.substring(index);
        }
        else
            searcher = file.getPath();
        searcher = AppSettings.dataDirName+searcher;
        file = new File(searcher);
        return file;
    }

    
    /**
     * Shows a one-line text prompt for a journal entry. OK passes the EditText to
     * EditTextDialogListener with code 9 and Cancel uses ReminderDialogClickListener code 5. An
     * Edit button with code 6 is added only when findDailyJournal finds today's journal.
     */
    public static void showJournalDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder( CalendarMain.instance);
        EditText input = new EditText( CalendarMain.instance);
        
        // Adds sentence capitalization while keeping the EditText's existing input-type bits.
        input.setInputType(input.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );
        alert.setView(input);
        alert.setTitle( CalendarMain.resources.getString(R.string.JournalTitle));
        alert.setPositiveButton( CalendarMain.resources.getString(R.string.OK),
        		new EditTextDialogListener( input, 9));
        alert.setNeutralButton( CalendarMain.resources.getString(R.string.Cancel),
        		new ReminderDialogClickListener( 5));
        if (findDailyJournal()!=null)
            alert.setNegativeButton( CalendarMain.resources.getString(R.string.Edit ),
                    new ReminderDialogClickListener( 6));
        CalendarMain.showInputDialog( alert, input );   
        }

    /**
     * Keeps each character's bits above the low five and inverts the low five, the same as XOR
     * with 0x1f. E.g. 'a' (0x61) becomes 0x7E '~'. Applying it twice restores the text; null
     * yields an empty string.
     */
    public static String toggleCaseMask(String text) {
            String result;

            result = "";
            if (text ==null)
                return result;
            for( int i = 0; i < text.length(); i++ ) {
                result += (char) (text.charAt( i) & ~0x1f | (text.charAt( i) ^ 0x1f) & 0x1f);
            }
            return result;
        }

    /**
     * Same low-five-bit inversion as toggleCaseMask, except that 'c', '3' and '?' are copied as
     * they are. Null yields an empty string.
     */
    public static String unmaskText(String text) {
            String result;

            result = "";
            if (text ==null)
                return result;
            for( int i = 0; i < text.length(); i++ ) {
                if (text.charAt( i)=='c'||
                        text.charAt( i)=='3'||
                        text.charAt( i)=='?') {
                    result += text.charAt( i);
                    continue;
                }
                result += (char) (text.charAt( i) & ~0x1f | (text.charAt( i) ^ 0x1f) & 0x1f);
            }
            return result;
        }


    
    /**
     * Replaces <<date>> and <<time>> in the note, description, short description and first four
     * custom fields, using one timestamp for all of them. It then strips any other <<...>> token,
     * but from the description only.
     */
    public static void substituteDateTokens(CALrec rec) {
            DateType dt = DateType.now();
            String date = dt.formatDate();
            String time = dt.formatTime();

            rec.note = AppSettings.replaceText(rec.note, "<<date>>", date);
            rec.note = AppSettings.replaceText(rec.note, "<<time>>", time);
            rec.description = AppSettings.replaceText(rec.description, "<<date>>", date);
            rec.description = AppSettings.replaceText(rec.description, "<<time>>", time);
            rec.shortDescription = AppSettings.replaceText(rec.shortDescription, "<<date>>", date);
            rec.shortDescription = AppSettings.replaceText(rec.shortDescription, "<<time>>", time);
            int i;
            // A custom field is skipped when the array is null, shorter than the index, or the
            // entry itself is null.
            for( i = 0; i < 4; i++ ) {
                if (rec.customFields == null || rec.customFields.length <= i ||
                        rec.customFields[i]==null)
                    continue;
                rec.customFields[i] = AppSettings.replaceText(rec.customFields[i], "<<date>>", date);
                rec.customFields[i] = AppSettings.replaceText(rec.customFields[i], "<<time>>", time);
             }
            int p1;
            int p2;
            String subString;
            // drop any remaining <<...>> tokens from the description
            while (rec.description.contains( "<<" ) &&
                    (p1=(rec.description.indexOf("<<")))>=0 &&
                    (p2=(rec.description.indexOf(">>")))>p1) {
                // Each pass removes the span from the first "<<" through the first ">>", so "Call
                // <<who>> today" becomes "Call  today". The loop stops once the first ">>" no
                // longer follows the first "<<"; e.g. "a>>b<<c" is left unchanged.
                subString = rec.description.substring(p1, p2+2);
                rec.description = AppSettings.replaceText(rec.description, subString, "");
            }
        }

    /**
     * Removes a leading day-offset prefix: openBracket at index 0, an optional '-', digits, then
     * closeBracket. Only positions 1 to 6 may hold the sign and digits, so a longer prefix is
     * kept; closeBracket must lie past index 1, so an empty pair stays. E.g. openBracket + "-3" +
     * closeBracket + "Task" yields "Task"; text must be non-null.
     */
    public static String stripDayOffsetPrefix(String text) {
		int i, e;

		i = text.indexOf( CalendarUtils.openBracket);
		e = text.indexOf( CalendarUtils.closeBracket);
		if (i == 0 && e > 1) {
			// The loop breaks at the first position that is neither a '-' at position 1 nor a
			// digit at positions 1 to 6. Reaching i == e means every character inside the brackets
			// passed.
			for (i = 1; i < e; i++)
				if ((i != 1 || text.charAt(1) != '-') && (i > 6 || !Character.isDigit(text.charAt(i))))
					break;
			if (i == e)
				text = text.substring(e + 1);
		}
		return text;
	}

	/**
	 * For records with a floating due date, replaces any day-offset prefix on text with a fresh
	 * one giving the due date's day difference. Other records get text back unchanged, and with
	 * allowDelta false only the old prefix is removed.
	 */
	public static String formatDueDateText( DateType appt, CALrec rec, String text,
	        boolean allowDelta, boolean suppressFontReset ) {
		int delta;
		String sign;
		String stripped;

		if ( rec.floating ==null || rec.floating.dueDate ==null)
			return text;
		stripped = stripDayOffsetPrefix(text);
		if ( allowDelta ) {
			// The difference is taken against appt when the record starts on its due date, and
			// against today for an open (status 0) item whose due date has passed. Otherwise it is
			// taken against the record's start date.
			if (appt != null && ( rec.apptStartDateTime.compareDate( rec.floating.dueDate ) == 0))
				delta =  rec.floating.dueDate.dayDifference(appt);
			else if ( rec.status == 0 && ( rec.floating.dueDate
					.compareDate(DateType.today())<0))
				delta =  rec.floating.dueDate.dayDifference(DateType.today());
			else
				delta =  rec.floating.dueDate
						.dayDifference( rec.apptStartDateTime );
			sign = "";
			// Sign and absolute value go inside the brackets, e.g. delta -3 gives openBracket +
			// "-3" + closeBracket before the text. A difference of zero adds no prefix.
			if (delta<0) {
				sign = "-";
				delta = -delta;
			}
			if (delta!=0)
				stripped = CalendarUtils.openBracket + sign +
						delta + CalendarUtils.closeBracket+stripped;
			// When the prefix made the string longer and suppressFontReset is false, the result is
			// cut to the pixel width of the original text using PaintScreen.paint. With no paint,
			// the longer string is returned.
			if (stripped.length()>text.length()
					&&!suppressFontReset) {
				if ( PaintScreen.paint !=null) {
					delta = (int) PaintScreen.paint.measureText(text);
					text = PaintScreen.truncateToWidth(stripped,
							PaintScreen.paint, delta);
					return text;
				}
			}
		}
		return stripped;
	}

	/**
	 * The duplicate/orphaned reminder scan: the debug menu's UniqueID Scan (item 2).
	 */
	public static DebugMenuListener createReminderScan() {
		return new DebugMenuListener(CalendarMain.mainInstance, 2);
	}

	/**
	 * Stores the password both plain in lastName and transformed by toggleCaseMask in encodedName,
	 * and clears pendingText and pendingFlag. It then starts an ActionThread with code 9 and this
	 * instance, so those fields are set before the thread runs.
	 */
	public final void startBackgroundSave(String password) {
        
        if (savedText != "")
            password = savedText;
        encodedName = toggleCaseMask(password);
        lastName = password;
        pendingText = "";
        pendingFlag = false;
        
        new ActionThread( 9, this).start();
    }

}

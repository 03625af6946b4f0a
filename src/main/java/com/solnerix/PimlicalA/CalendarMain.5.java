package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.ContextEvaluator$ContextType;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import BraviVan.FileDialog;
import BraviVan.ActionDialogListener;
import BraviVan.EventSelectionAdapter;
import BraviVan.ContextHelper;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.widget.AdapterView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.util.ArrayList;
import core.DisplaySlot;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUiTask;
import core.PreferenceItem;

import alridor.PimlicalCalendarWorker;

/**
 * Main calendar activity. It holds most of the app's dialogs in static fields, and a field that is
 * not null is treated as an open dialog by checkNoDialogsOpen.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {

    public static Dialog meetingDialog;
    public static Dialog meetingEditDialog;
    public static Dialog menuDialog;
    public static Dialog preferenceFindDialog;
    public static boolean[] selectedFlags;
    public static Dialog templateDialog;
    public static Dialog freeTimeDialog;
    public static Dialog fileManagerDialog;
    public static boolean stateFlag;
    public static String lastMessage;
    public static boolean modeFlag;
    public static String pendingMessage;
    public static boolean optionFlag;
    public static int[] finalSelections;
    public static Resources resources;
    public static long lastUpdateTime;
    public static Context appContext;
    public static Context mainApplicationContext;
    public static int selectionMode;
    public static Dialog dateDialog;
    public static Dialog viewsDialog;
    public static Dialog preferencesDialog;
    public static Dialog aboutDialog;
    public static Dialog helpDialog;
    public static Dialog editDialog;
    public static ArrayList selectedRecords;
    public static Dialog timeDialog;
    public static Dialog eventSelectionDialog;
    public static Dialog repeatDialog;
    public static Dialog advanceTimeDialog;
    public static Dialog repeatExceptionDialog;
    public static Dialog passwordDialog;
    public static DateType comparisonDate;
    public static Dialog iconDialog;
    public static Dialog listSelectionDialog;
    public static Dialog findDialog;
    public static Dialog weekDialog;
    public static Dialog queryDialog;
    public static Dialog quickEntryDialog;
    public static CALrec currentRecord;
    public static Dialog colorDialog;
    public static Dialog prefBooleanDialog;
    public static Dialog prefCharDialog;
    public static Dialog prefStringDialog;
    public static Dialog integerPrefDialog;
    public static Dialog prefShadedDatesDialog;
    public static Dialog prefFontDialog;
    public static boolean callPhoneRequested;
    public static Dialog prefFileDialog;
    public static Dialog prefDurationDialog;
    public static Dialog prefTimeZoneDialog;
    public static Dialog rgbColorDialog;
    public static Dialog colorSwatchDialog;
    public static Dialog debugDialog;
    public static Dialog sectionSelectionDialog;
    public static DateType storedDate;
    public static DateType selectionDate = null;
    public static int pendingCount = 0;
    public static boolean multiSelect = false;
    public static int selectedSlot = -1;
    public static int queryCallback = 0;
    public static boolean findInDeferred = true;
    public static boolean alarmFromNotification = false;
    public static CalendarMain instance = null;
    public static String backupPath = "";
    public static final String[] statusCodes = {"N", "C", "X", "D", "A" };
    public static final String[] itemTypeCodes = {"App", "Flt", "Tsk" };
    public static int currentView = 0;
    public static String openDialogList;
    public GestureDetector gestureDetector;
    public EventSelectionAdapter dialogHelper;
    public AdapterView.OnItemClickListener itemClickListener = null;
    public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
    public final CalendarMenuListener exceptionListener = new CalendarMenuListener(this, 2);

    /**
     * Builds openDialogList as a comma-separated list of every dialog field that is not null, and
     * returns true only when that list is empty. With allDialogs false, only a subset is checked:
     * edit, repeat, icon, list, find, week, query, quick entry, color, meeting, template, file
     * manager and free time dialogs, the alarm and snooze dialogs, some contacts and memo dialogs,
     * and all CalendarActivity dialogs. allDialogs is a Boolean, so passing null throws on
     * unboxing.
     */
    public static boolean checkNoDialogsOpen(Context appContext, Boolean allDialogs, String invokingContext) {
        // Cleared first so names from an earlier call never carry over into this result.
        openDialogList = "";

        if (allDialogs) {
            if (dateDialog != null)
                openDialogList = "dateDialog";
        }
        if (allDialogs)  {
            if (viewsDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "viewDialog";
        }
        if (allDialogs) {
            if (preferencesDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "preferencesDialog";
        }
        if (allDialogs) {
            if (aboutDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "aboutDialog";
        }
        if (allDialogs) {
            if (helpDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "helpDialog";
        }
        if (editDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "editDialog";


        if (allDialogs) { 
            if (timeDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "timeDialog";
        }

        if (allDialogs) { 
            if (eventSelectionDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "eventSelectionDialog";
        }

        if (repeatDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "repeatDialog";


        if (allDialogs) { 
            if (advanceTimeDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "advanceTimeDialog";
        }

        if (repeatExceptionDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "repeatExceptionDialog";
        if (allDialogs) { 
            if (passwordDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "passwordDialog";
        }

        
        if (iconDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "iconDialog";
        if (listSelectionDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "listSelectionDialog";
        if (findDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "findDialog";



        if (weekDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "weekDialog";

        if (queryDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "queryDialog";
        if (quickEntryDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "quickEntryDialog";
        if (colorDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "colorDialog";

        if (allDialogs) { 
            if (prefBooleanDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "prefBooleanDialog";
        }
        if (allDialogs) {
            if (prefCharDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "prefCharDialog";
        }
        if (allDialogs) {
            if (prefStringDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "prefStringDialog";
        }
        if (allDialogs) {
            if (integerPrefDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "prefIntegerDialog";
        }
        if (allDialogs) {
            if (prefShadedDatesDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "prefShadedDatesDialog";
        }
        if (allDialogs) {
            if (prefFontDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "prefFontDialog";
        }
        if (allDialogs) {
            if (prefFileDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "prefFileDialog";
        }
        if (allDialogs) {
            if (prefDurationDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "prefDurationDialog";
        }
        if (allDialogs) { 
            if (prefTimeZoneDialog != null )
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "prefTimeZoneDialog";
        }
        if (allDialogs) { 
            if (rgbColorDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "rgbColorDialog";
        }
        if (allDialogs) {
            if (colorSwatchDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "colorSwatchDialog";
        }

        if (allDialogs) { 
            if (debugDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "debugDialog";
        }
        if (allDialogs) { 
            if (sectionSelectionDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "sectionSelectionDialog";
        }
        if (meetingDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "meetingDialog";
        if (meetingEditDialog != null)
            openDialogList  += (openDialogList.length() > 0 ? ", " : "") + "meetigEditDialog";
        if (allDialogs) {
            if (menuDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "menuDialog";
        }
        if (allDialogs) {
            if (preferenceFindDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "preferenceFindDialog";
        }
        if (templateDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "templateDialog"; 
        if (fileManagerDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "fileManagerDialog"; 
        if (freeTimeDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "freetimeDialog";
        if (AlarmActivity.alarmDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "alarmDialog";
        if (AlarmActivity.snoozeDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "snoozeDialog";

        
        // FilterActivity dialogs are only considered when every dialog is being checked.
        if (allDialogs) {
            if (FilterActivity.iconDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterIconDialog";
            if (FilterActivity.filterListDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterDialog";
            if (FilterActivity.datePickerDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterDatePickerDialog";
            if (FilterActivity.timePickerDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterTimeDialog";
            if (FilterActivity.advanceTimeDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterAdvanceTimeDialog";
            if (FilterActivity.editRepeatDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterEditRepeatDialog";
            if (FilterActivity.apptFilterDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterApptDialog";
            if (FilterActivity.taskDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterTaskDialog";
            if (FilterActivity.floatDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterFloatDialog";
            if (FilterActivity.dateDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterDateDialog";
            if (FilterActivity.matchDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterMatchDialog";
            if (FilterActivity.sortDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterSortDialog";
            if (FilterActivity.categoriesDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterCategoriesDialog";
            if (FilterActivity.repeatDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "filterRepeatDialog";
        }

        
        if (allDialogs) {
            if (ContactsActivity.contactsDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "contactsDialog";
        }
        if (ContactsActivity.categoriesDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "contactsCategoryDialog";
        if (ContactsActivity.editDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "contactsEditDialog";
        if (ContactsActivity.labelDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "contactsLabelDialog";
        if (allDialogs) {
            if (ContactsActivity.findDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "contactsFindDialog";
        }
        if (ContactsActivity.dateDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "contactsDateDialog";
        if (allDialogs) {
            if (ContactsActivity.viewDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "contactsViewDialog";
        }
        
        
        if (allDialogs) {
            if (MemoActivity.listDialog != null)
                openDialogList += (openDialogList.length() > 0 ? ", " : "") + "memoDialog";
        }
        if (MemoActivity.editDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "memoEditDialog";
        if (MemoActivity.categoryDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "memoCategoryDialog";

        if (CalendarActivity.calendarDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "calendarDialog";
        if (CalendarActivity.editCalendarDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "editCalendarDialog";
        if (CalendarActivity.colorDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "calendarColorDialog";
        if (CalendarActivity.swatchDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "calendarColorSwatchDialog";
        if (CalendarActivity.rgbDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "calendarRgbColorDialog";
        if (CalendarActivity.iconDialog != null)
            openDialogList += (openDialogList.length() > 0 ? ", " : "") + "calendarIconDialog";
        
        
        // The list is left in openDialogList after a false return, so callers can read which
        // dialogs were found. The names reported are the fixed labels given above, not always the
        // field names.
        if (openDialogList.length() > 0) {
            StringHelpers.appendAndReport(StringHelpers.builderOf("noDialogsBeingDisplayed() called from: ", invokingContext, " found these dialogs open: "), openDialogList, appContext);
            return false;
        }
        openDialogList = "";
        return true;
    }
    
    
    
    public static void showAutosyncActive(Context context) { 
        // The cached value is cast to Long, so it must be stored as a Long. 0 is used when it is
        // absent. It is read as a millisecond timestamp.
        long when = (Long) CalendarUtils.getCacheValue(23, 0L);
        // Elapsed milliseconds become whole seconds, for example 125400 ms gives 125.
        int timeAgo = (int)((System.currentTimeMillis() - when)/1000L);

        StringBuilder sb = new StringBuilder();
        StringHelpers.appendResAndString(resources, R.string.autosync_active_wait, sb, "(");
        sb.append(resources.getString(R.string.started)).append(" ").
                append(DateType.formatDuration(timeAgo, true)).append(" ");
        showToast(context, StringHelpers.appendResWithSuffix(resources, R.string.ago, sb, ")"), -1);
    }

    /**
     * Returns "used (class limit - max heap)". It returns "N/A" if anything fails, for example
     * when appContext is null.
     */
    public static String getMemoryUsage() {
        String result = "N/A";
        try {

            ActivityManager actManager = ((ActivityManager)appContext.getSystemService(Context.ACTIVITY_SERVICE));
            int memoryLimit = actManager.getMemoryClass();

            Runtime runtime = Runtime.getRuntime();
            long memUsed = runtime.totalMemory() - runtime.freeMemory();
            // getMemoryClass is in megabytes, so it is scaled to bytes with long arithmetic. For
            // example, 512 becomes 536870912, and 2048 would pass the int limit if multiplied as
            // int.
            result = FileDialog.formatSize(memUsed) + " (" + FileDialog.formatSize(memoryLimit*1024l*1024l) + " - " + FileDialog.formatSize(runtime.maxMemory()) + ")";
        }
        catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns true when not in multi-select mode. In multi-select mode, it returns false as soon
     * as one selected record has a templateUID.
     */
    public static boolean noTemplateSelected() {
        boolean foundTemplate = false;
        if (!multiSelect)
            return !foundTemplate;
        else {
            if (selectedRecords != null)
                for (int i = 0; i < selectedRecords.size(); i++)
                    if (((CALrec)selectedRecords.get(i)).templateUID != null) {
                        // A null selectedFlags means every record in selectedRecords counts as
                        // selected. Otherwise it is indexed in step with selectedRecords and must
                        // be at least as long.
                        if (selectedFlags == null || selectedFlags[i]) {
                            foundTemplate = true;
                            break;
                        }
                    }
            return !foundTemplate;
        }

    }

    /**
     * Returns true, after showing a message, when an autosync or widget refresh is already
     * running, so the caller should not start its own work. Autosync is checked first, so only one
     * message is shown.
     */
    public static boolean handleBusyRefresh() {
        if (CalendarUtils.autoSyncRunning) {
            showAutosyncActive(appContext);
            return true;
        }
        // A running widget refresh only blocks when the widget refresh option is on.
        if (AppSettings.getBoolean(AppSettings.widgetRefreshOption) && PimlicalCalendarWorker.isRefreshing) {
            showToast(appContext, resources.getString(R.string.WidgetIsRefreshing) , Toast.LENGTH_LONG);
            return true;
        }
        return false;
    }

    /**
     * Prefers the stored application context. Otherwise an application context is returned as is,
     * and an activity yields its application context. Any other case logs and returns null.
     */
    public static Context getMainApplicationContext(Context context) {
        if (mainApplicationContext != null)
            return mainApplicationContext;
        else {
            CalendarUtils.logWithUpdateTriggers(context, "getTheMainApplicationContext() - mainApplicationContext was null(?!), using passed context: " + ContextHelper.contextTypeNames[ContextHelper.getContextType(context).ordinal()]);
            if (ContextHelper.getContextType(context) == ContextEvaluator$ContextType.APPLICATION)
                return context;
            else if (ContextHelper.getContextType(context) == ContextEvaluator$ContextType.ACTIVITY)
                return context.getApplicationContext();
            else
                try {
                    // Thrown and caught at once only so the log entry carries a stack trace.
                    throw new Exception("Context was Null");
                }
                catch (Exception err) {
                    CalendarUtils.logError(context, "getTheMainApplicationContext()", "mainApplicationContext AND Context were BOTH null?!", err);
                }
            return null;
        }
    }

    public static void showCategoryInUseAlert(String messageString) {
        AlertDialog alertDialog;
        // Needs instance to be a live activity, since the dialog is built on it.
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setMessage(messageString)
                .setTitle(resources.getString(R.string.CategoryInUse))
                .setIcon(R.drawable.infoicon)
                .setPositiveButton(resources.getString(R.string.OK),
                        new ActionDialogListener(8));
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Treats missing static state as a sign the process lost its memory, and relaunches. There are
     * three triggers: the preferences, data directory or date defaults are gone; the calendar
     * holds no events but its file is longer than 12 bytes; or the passed window is null.
     * CalendarUtils.active is set before every relaunch.
     */
    public static void bailIfMemoryGone(String tag, Object window) {
        String windowName = "";
        try {
            // windowName stays empty if the object is not a DialogInterface and the cast throws.
            if (window == null)
                windowName = "Null";
            else
                windowName = ((DialogInterface)window).toString();
        }
        catch (Exception err) {
        }

        // This can be null when neither the stored application context nor appContext can supply
        // one.
        Context context = getMainApplicationContext(appContext);

        try {
            if (AppSettings.preferenceItems == null || AppSettings.preferenceItems.length == 0 || AppSettings.dataDirName == null || AppSettings.dataDirName.length() == 0 || DateType.defaults == null) {
                CalendarUtils.active = true;
                CalendarUtils.logWithUpdateTriggers(context, "bailIfMemoryGone(Preferences): " + windowName + ". " + tag);
                relaunchApp(context);

            }
            else {
                if (CalendarUtils.eventCount == 0) {
                    // An empty calendar only counts as lost memory when the calendar file itself is not empty
                    File expectedCalendarFile = CalendarUtils.getLocalCalendarFile(context);
                    if (expectedCalendarFile != null && expectedCalendarFile.exists() && expectedCalendarFile.length() > 12) {
                        CalendarUtils.active = true;
                        CalendarUtils.logWithUpdateTriggers(context, "bailIfMemoryGone(calendarEmpty): " + windowName + ". " + tag);
                        relaunchApp(context);
                    }
                }
                else {
                    if (window == null) {
                        CalendarUtils.active = true;
                        CalendarUtils.logWithUpdateTriggers(context, "bailIfMemoryGone(Window/Dialog null). " + tag);
                        relaunchApp(context);
                    }
                }
            }
            // This runs after every check that did not throw, including right after relaunchApp
            // was called.
            resetFilterToToday();

        } catch (Exception ter) {
            CalendarUtils.logError(context, "bailIfMemoryGone (Exception)", "Unexpected Exception Error", ter);
            // Any unexpected failure above also ends in a relaunch. An exception from the relaunch
            // itself is swallowed so this method never throws.
            try {
                CalendarUtils.active = true;
                relaunchApp(context);
            } catch (Exception muter) {
            }
        }
    }
    
    public static String formatDateDescription(DateType selectedDate) {
        String selectedDateDescription = selectedDate.toDisplayString(true);
        if (DateType.hasLocale(selectedDate.localeID)) {
            int localeID = selectedDate.localeID;
            // A locale ID of -1 stands for the default locale.
            if (localeID == -1)
                localeID = DateType.defaultLocaleID;
            selectedDateDescription = StringHelpers.newBuilderPair(selectedDateDescription, " - ").append(DateType.getLocaleName(localeID)).toString();
        }
        //If there's a second date selected then show the difference
        if (comparisonDate != null) {
            DateType date1 = DateType.toLocal(appContext, selectedDate);
            DateType date2 = DateType.toLocal(appContext, comparisonDate);
            // The date difference is taken in whole seconds after both dates are converted to
            // local time. A negative delta gets one day added, so -3600 becomes 82800 (23 hours).
            // A delta more than one day negative, such as -90000, stays negative and falls into
            // the "None" branch, as does an exact zero.
            int delta = (int)(date1.getTimeInSeconds() - date2.getTimeInSeconds());
            if (delta < 0)
               delta += 24*60*60;
            if (delta > 0)
                selectedDateDescription = StringHelpers.newBuilderPair(selectedDateDescription, " (").append(DateType.formatDuration(delta, false)).append(")").toString();
            else
                 selectedDateDescription = StringHelpers.appendResString(resources, R.string.NoneInParens, StringHelpers.newBuilderPair(selectedDateDescription, " "));
        }
        return selectedDateDescription;
    }

    /**
     * Returns false when CALL_PHONE is already granted, so the caller can go ahead. Otherwise it
     * returns true after starting either the rationale or the system request with request code 3.
     * The answer arrives later through the permission result callback.
     */
    public static boolean requestCallPhonePermission(boolean callDialer) {
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The callDialer argument is kept for use once the permission flow completes.
            callPhoneRequested = callDialer;
            if (ActivityCompat.shouldShowRequestPermissionRationale(instance, Manifest.permission.CALL_PHONE))
                showPhonePermissionRationale();
            else
                ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.CALL_PHONE}, 3);
            return true;
        }
        return false;
    }

    /**
     * selectedRecords is replaced by a new empty list before any check. A failure therefore leaves
     * it empty rather than holding an earlier selection.
     */
    public static void buildSelectionArray() {
        try {
            selectedRecords = new ArrayList();
            resetSelection();
            // Thrown on purpose so that a missing slot array, or a calendar still being read, is
            // logged and leads to a relaunch.
            if (PaintScreen.displaySlots == null || CalendarUtils.currentlyReadingCalendar)
                throw new Exception("buildSelectionArray()");
        
            for (int i = 0; i < PaintScreen.displaySlots.length; i++) {
                DisplaySlot slot = PaintScreen.displaySlots[i];
                // Only enabled slots whose date differs from selectionDate are collected. Each
                // record is looked up through the slot's index into CalendarUtils.slotRecords.
                if (slot.enabled && !slot.date.isSameDate(selectionDate)) {
                    selectedRecords.add(CalendarUtils.getRecord(CalendarUtils.slotRecords[PaintScreen.displaySlots[i].index].recordNumber, true));
                }
            }
        }
        catch (Exception err) {
            String unknownError = "";
            if (PaintScreen.displaySlots == null)
                unknownError = "DisplaySlots Array was null. ";
            else
                unknownError = "DisplaySlots Size: " + PaintScreen.displaySlots.length;

            if (CalendarUtils.currentlyReadingCalendar)
                unknownError = StringHelpers.newBuilderPair(unknownError, ". CurrentlyReadingCalendar = ").append(CalendarUtils.currentlyReadingCalendar).toString();

            CalendarUtils.logError(appContext, "buildSelectionArray()", unknownError, err);
            relaunchApp(appContext);
        }

    }

    public static String getAppVersion(Context context) {
        // Zero means the version has not been loaded yet, so the lookups run once and are cached.
        // A parsed major version of 0 makes them run on every call.
        if (CalendarUtils.majorVersion == 0) {
            CalendarUtils.majorVersion = AppSettings.parseInteger(CalendarUtils.getVersionMajor(context));
            CalendarUtils.minorVersion = CalendarUtils.getVersionMinor(context);
            CalendarUtils.buildNumber = CalendarUtils.getVersionBuild(context);
        }
        // The result has the form major.minor.build, with the build passed through
        // formatBuildNumber.
        return StringHelpers.concatPair(CalendarUtils.majorVersion + "." + CalendarUtils.minorVersion + "." + CalendarUtils.formatBuildNumber(CalendarUtils.buildNumber), "");
    }
}

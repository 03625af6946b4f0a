package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.FloatType;
import BraviVan.LinkType;
import BraviVan.RepeatItem;
import BraviVan.StringHelpers;
import BraviVan.EventSelectionAdapter;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.widget.AdapterView;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.BackupCheckThread;
import app.listeners.CalendarMenuListener;
import app.listeners.RecordStore;
import app.listeners.ListItemClickHandler;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.CategoryTable;
import app.listeners.FilterUtils;

import alridor.PimlicalCalendarWorker;
import alridor.AlriDor;
import alridor.AlriDorConfigureActivity;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {

    /**
     * -1 means no row is selected.
     */
    public static int lastSelectedRow = -1;
    public static boolean refreshPending, isPaused, backupRunning, debugLog, debugBuild;
    public static DateType selectedDate, currentDate, cachedDate;
    public EventSelectionAdapter dialogHelper;
    public GestureDetector gestureDetector;
    public static Resources resources;
    public static boolean calledFromWidget, creatingActivity, busy;
    public static Context appContext;

    public static long fileLength;
    public static String queryString, contactIdToFind, currentCategory = "";
    public static File cacheFile2;
    public static String[] groupNames;
    public static Dialog dateDialog, eventSelectionDialog2, confirmDialog;
    public static DateType selectedDate2 = null;
    public static DateType createDate = null;
    public static RepeatItem currentRepeat = null;
    public static CALrec currentRecord2;
    public static int currentFilteredPass;
    public static int selectedTemplateIndex, meetingAddModify = 0, queryCallback = 0, attendeeSelection = 0;
    public static Dialog editDialog, filterDialog2;

    // Find items
    public static String filterNameText = "";
    /**
     * -1 turns the matching icon test off.
     */
    public static int findIcon1 = -1, findIcon2 = -1, findIcon3 = -1, findIcon4 = -1;
    /**
     * A value or mode of 0 turns the font size test off.
     */
    public static int fontSizeFilterValue = 0, fontSizeFilterMode = 0;
    public static String findFontName = "";
    /**
     * A null bound leaves that end of the search range open.
     */
    public static DateType findStartDate = null, findEndDate = null;
    public static boolean showWeekNumbers = true, findInDescription = true, findInLocation = true, findInGroup = true,
            findInAppts = true, findInFloats = true, findInTasks = true,
            findInNormal = true, findInCompleted = true, findInCanceled = true, findInDeferred = true, findInAbsent = true,
            findInLinks = true, findInCustom1 = true, findInCustom2 = true, findInCustom3 = true, findInCustom4 = true,
            findMasterOnly = false;
    public static ArrayList memoList = null;
    public static boolean alarmFromNotification = false;
    public static CalendarMain instance = null;
    public static String backupPath = "";
    public static boolean cachedViewDirty = false;
    public static final String[] statusCodes = {"N", "C", "X", "D", "A"};
    public static int activityState = 0;
    public static boolean appUpgraded = false;
    // Dialog tracking
    public static final boolean[] dialogActiveFlags = new boolean[40];
    public static boolean ignoreFilter = false;
    // Include deleted records when searching
    public static boolean includeDeleted = false;
    public static String dateFormatKey;
    public static int selectedDay;
    public static String openDialogList;
    public static Thread restartThread;
    public static boolean editedFileReadOnly;
    public AdapterView.OnItemClickListener itemClickListener = null;
    public final CalendarUiTask dialogCallback = new CalendarUiTask(this, 14);
    public final CalendarUiTask choiceListener0 = new CalendarUiTask(this, 0);
    public final CalendarUiTask choiceListener1 = new CalendarUiTask(this, 1);
    public final CalendarUiTask choiceListener2 = new CalendarUiTask(this, 2);
    public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
    public final CalendarUiTask syncListener = new CalendarUiTask(this, 4);
    public final ListItemClickHandler dateChangeListener = new ListItemClickHandler(this, 6);
    public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);
    public final CalendarMenuListener exceptionListener = new CalendarMenuListener(this, 2);
    public final CalendarUiTask alarmClickListener = new CalendarUiTask(this, 6);
    public final CalendarUiTask choiceListener9 = new CalendarUiTask(this, 9);

    public static void rereadPreferences(Context context) {
        CalendarUtils.logWithUpdateTriggers(context, "reReadAllPreferences() - Rereading all preferences");
        CalendarUtils.initStoragePath(context);
        // The default filter's .txt file must exist for preferences to be read. Otherwise only an
        // error is logged, and the system preferences are still read at the end.
        File file1 = new File(StringHelpers.appendResWithSuffix(CalendarMain.resources, R.string.default_filter_name, new StringBuilder().append(AppSettings.dataDirName), ".txt"));
        if (file1.isFile()) {
            // DateType is initialized before the preference file is read, but only if it has not
            // been initialized yet.
            if (DateType.initData == null) DateType.initialize(context, true, false);
            if (!AppSettings.readPreferenceFile(context, CalendarMain.resources.getString(R.string.default_filter_name))) {
                StringBuilder builder1 = new StringBuilder();
                StringHelpers.appendResAndString(CalendarMain.resources, R.string.cannot_read_preference_file, builder1, " ");
                CalendarUtils.logError(context, "doStaticInitialization()", StringHelpers.appendResString(CalendarMain.resources, R.string.default_filter_name, builder1), null);
            } else
                StringHelpers.appendAndShow(new StringBuilder("doStaticInitialization(): userPath null - just read preference file, Context: ")
                        .append(ContactsActivity.instance == context ? "Contacts" : "")
                        .append(PimlicalCalendarWorker.workerContext == context ? "PimlicalCalendarWorker" : ""),
                        (appContext == context) ? "Main" : "Unknown", context);
        } else
            CalendarUtils.logError(context, "doStaticInitialization()", "Cannot find Default Preference file ?!", null);
        // Debug mode only ever turns both flags on. Nothing here turns them off.
        if (AppSettings.getBoolean(AppSettings.debugMode)) {
            debugBuild = true;
            debugLog = true;
        }
        CalendarUtils.readSystemPreferences(context);
    }

    /**
     * Each call starts a new thread and returns at once.
     */
    public static void startBackupCheckThread(Context context, Boolean activityVisible, String callerName) {
        BackupCheckThread thread = new BackupCheckThread(context, activityVisible, callerName);
        thread.start();
    }

    public static void applyCalendarFilter(Filter filter, boolean isNewFilter, int invalidFilterName) {
        FilterUtils.flagTwo = false;
        if (!CalendarUtils.isLargeScreen) CalendarUtils.altViewLocked = false;
        CalendarUtils.altViewEnabled = false;
        String origfilter = "";
        // A null filter shows an alert and changes nothing else. An invalidFilterName above 0 is
        // appended to the alert text.
        if (filter == null) {
            String clicked = "";
            if (invalidFilterName > 0) clicked = resources.getString(R.string.NoValidFilter2) + " " + invalidFilterName;
            DialogHelper.showAlert(R.drawable.warningicon, appContext, resources.getString(R.string.NoValidFilter), clicked);
            return;
        }
        // Only a non-default filter with its own preference file is recorded as the last
        // non-default filter and written out.
        if (!filter.filterName.equalsIgnoreCase(resources.getString(R.string.default_filter_name))) {
            if (filter.hasCustomPreferenceFile) {
                AppSettings.setString(AppSettings.lastNonDefaultFilter, filter.filterName);
                AppSettings.writePreference(appContext, "LastNonDefaultFilterName", "String", filter.filterName, "", AppSettings.dataDirName + AppSettings.getFilterFileName(appContext));
                AppSettings.writePreferenceFile(appContext, Boolean.TRUE, AppSettings.dataDirName + AppSettings.getFilterFileName(appContext) + ".dat");
            }
        }
        Filter filter2 = new Filter();
        Filter.copyFrom(appContext, filter2, filter);
        // On a large screen, a date type of 0 or a new filter opens the filter dialog instead of
        // applying the filter. The alarm minutes and the painted cells are cleared first. If no
        // instance exists, nothing opens, but the return still happens.
        if ((filter2.filterDateType == 0 || isNewFilter) && (CalendarUtils.isLargeScreen)) {
            CalendarUtils.activeFilter3 = new Filter();
            Filter.copyFrom(appContext, CalendarUtils.activeFilter3, filter);
            CalendarUtils.savedObjects[3] = filter2.filterName;
            filter2.startDateFilter = (DateType) CalendarUtils.activeFilter3.startDateFilter.clone();
            filter2.endDateFilter = (DateType) CalendarUtils.activeFilter3.endDateFilter.clone();
            CalendarUtils.alarmMinutes = null;
            PaintScreen.cells = null;
            if (instance != null) instance.openFilter();
            return;
        } else {
            // The applied filter keeps the date range of the filter already in force rather than
            // the one it was built with.
            filter2.startDateFilter = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
            filter2.endDateFilter = (DateType) CalendarUtils.activeFilter.endDateFilter.clone();
            CalendarUtils.applyFilter(filter2, isNewFilter);
            // If the filter now in force has its own preference file, the default preferences are
            // loaded before the write below, so the current filter name goes into the default .dat
            // file. The filter's own preferences are then read back in. Reordering these three
            // steps would write the wrong settings into the default file.
            if (CalendarUtils.activeFilter.hasCustomPreferenceFile) {
                origfilter = CalendarUtils.activeFilter.filterName;
                AppSettings.readPreferenceFile(appContext, resources.getString(R.string.default_filter_name));
            }
            AppSettings.setString(AppSettings.currentFilter, CalendarUtils.activeFilter.filterName);
            AppSettings.writePreferenceFile(appContext, Boolean.FALSE, StringHelpers.appendResWithSuffix(resources, R.string.default_filter_name, new StringBuilder().append(AppSettings.dataDirName), ".dat"));
            if (origfilter.length() > 0) AppSettings.readPreferenceFile(appContext, origfilter);
            instance.dismissPendingDialog();
            return;
        }
    }

    /**
     * Returns true only when a backup is due and nothing is busy. An interval of 0 or less
     * disables the check. For example, with an interval of 7 and a base of the 1st, the backup is
     * due from the 8th onward.
     */
    public static boolean checkForAutomatedBackup(Context context, Boolean isAlarmThread) {
        int preferenceInt = AppSettings.getInt(AppSettings.backupIntervalDays);
        DateType backupDate = DateType.copyOf((DateType) CalendarUtils.actionItems(27, DateType.baseDate));
        backupDate.addDays(preferenceInt);
        // The backup is due once the interval since the last backup has passed
        if (preferenceInt > 0 && backupDate.compareDate(DateType.today()) <= 0) {
            if (CalendarUtils.showSubscriptionPrompt(context, "Automated Backup Everything", false))
                return false;
            // With float advance on and no float wake lock held, the backup waits until 30 minutes
            // after the float advance time. The time is in minutes after midnight: 390 gives
            // 06:30, so the cutoff is 07:00 today.
            if (AppSettings.getBoolean(AppSettings.floatAdvanceEnabled) && FloatAdvanceReceiver.wakeLock == null) {
                DateType cutoffTime = DateType.now();
                int floatTime = AppSettings.getInt(AppSettings.floatAdvanceTime);
                cutoffTime.hour = floatTime / 60;
                cutoffTime.minute = floatTime % 60;
                cutoffTime.second = 0;
                cutoffTime.addSeconds(1800L);
                if (DateType.now().compareDateTime(cutoffTime) < 0) {
                    CalendarUtils.logWithUpdateTriggers(context, "checkForAutomatedBackupEverything(): Backup Everything did not run because we are < 30 mins past the Float Advance Time");
                    return false;
                } else {
                    CalendarUtils.logWithUpdateTriggers(context, "checkForAutomatedBackupEverything(): Backup Everything has not yet run AND we are > 30 mins past the Float Advance Time, so AOS must have killed the Float Alarm(!)");
                    // The `&&` short-circuit means openDialogList is read only after
                    // checkNoDialogsOpen has returned false. Only the event selection dialog is
                    // force-closed here. Any other open dialog still blocks the backup below.
                    if (!checkNoDialogsOpen(context, Boolean.TRUE, "checkForAutomatedBackupEverythingInThread()") && openDialogList.equals("eventSelectionDialog")) {
                        CalendarUtils.logWithUpdateTriggers(context, "checkForAutomatedBackupEverythingInThread() - force-closing Event Selection Dialog");
                        eventSelectionDialog2.dismiss();
                        eventSelectionDialog2 = null;
                    }
                }
            }
            String alarmDesc = "com.solnerix.PimlicalA";
            long nextAlarmTime = 0;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // With no next alarm clock, or no show intent, nextAlarmTime stays 0 and alarmSoon is
            // false. The alarm description then keeps its default.
            AlarmManager.AlarmClockInfo info = alarmManager.getNextAlarmClock();
            if (info != null) {
                PendingIntent pendingIntent = info.getShowIntent();
                if (pendingIntent != null) {
                    String packageName = pendingIntent.getCreatorPackage();
                    if (packageName != null) alarmDesc = packageName;
                    nextAlarmTime = info.getTriggerTime();
                }
            }
            // Is an alarm clock due within the next five minutes?
            boolean alarmSoon = (nextAlarmTime >= System.currentTimeMillis()
                    && (nextAlarmTime - System.currentTimeMillis()) < 5 * 60 * 1000);

            // Every busy flag must be clear before the backup may start. The dialog check comes
            // last, so it only runs when everything else allows the backup.
            if (
                    !CalendarUtils.cancelRequested && !CalendarUtils.dirty2 && !PaintScreen.dirty && !backupRunning &&
                            !CalendarUtils.isPaused && !CalendarUtils.autoSaveEnabled &&
                            activityState == 0 &&
                            AlarmReceiver.wakeLock == null &&
                            !calledFromWidget && !alarmSoon &&
                            checkNoDialogsOpen(context, Boolean.TRUE, "checkForAutomatedBackupEverythingInThread()")
            ) {
                // The current time and a false flag are stored and persisted before returning
                // true. This happens whether or not the caller's backup then succeeds.
                CalendarUtils.savedObjects[27] = DateType.now();
                CalendarUtils.savedObjects[28] = Boolean.FALSE;
                CalendarUtils.writeSystemPreferences(context);
                // The message says "Remote" when a remote backup path is set, and "Local"
                // otherwise.
                String message = new StringBuilder(resources.getString(R.string.TodayIsDayForBackup) + (AppSettings.getString(AppSettings.remoteBackupPath).length() > 0 ? " Remote" : " Local")).toString();
                CalendarUtils.logWithUpdateTriggers(context, message);
                // Callers on the alarm thread get only the log entry, not the posted message.
                if (!isAlarmThread) instance.postMessage(message);
                return true;
            } else {
                // Every blocking reason is collected into one log entry, so a skipped backup shows
                // all its causes at once. The labels are log text only and are not matched
                // anywhere.
                String message = "";
                if (alarmSoon) {
                    message = new StringBuilder("Alarm Triggering in < 5mins from: ").append(alarmDesc).append("\n").toString();
                }
                if (CalendarUtils.cancelRequested) {
                    message = new StringBuilder(message).append("writingLocalCalendarFile: True\n").toString();
                }
                if (CalendarUtils.dirty2) {
                    message = new StringBuilder(message).append("currentlyReadingCalendar: True\n").toString();
                }
                if (PaintScreen.dirty) {
                    message = new StringBuilder(message).append("rebuildingDipslaySlots: True\n").toString();
                }
                if (backupRunning) {
                    message = new StringBuilder(message).append("majorFileActivityInProgress: True\n").toString();
                }
                if (CalendarUtils.isPaused) {
                    message = new StringBuilder(message).append("readingSystemPreferenceFile: True\n").toString();
                }
                if (CalendarUtils.autoSaveEnabled) {
                    message = new StringBuilder(message).append("writingSystemPreferenceFile: True\n").toString();
                }
                if (activityState != 0) {
                    message = new StringBuilder(message).append("initializationInProcess: ").append(activityState).append("\n").toString();
                }
                if (AlarmReceiver.wakeLock != null) {
                    message = new StringBuilder(message).append("AlarmReceiver.lockStatic not null\n").toString();
                }
                if (calledFromWidget) {
                    message = new StringBuilder(message).append("calledFromWidget: True\n").toString();
                }
                // The dialog check is run again here, so the listed dialogs reflect the state at
                // logging time.
                if (!checkNoDialogsOpen(context, Boolean.TRUE, "checkForAutomatedBackupEverythingInThread()")) {
                    message = new StringBuilder(message).append("Dialogs Open: ").append(openDialogList).toString();
                }
                CalendarUtils.logWithUpdateTriggers(context, "checkForAutomatedBackupEverything(): Backup Everything did not run because\n" + message);
                return false;
            }
        }
        return false;
    }

    /**
     * Only an untimed selected date gets the current time. Its localeID is saved before setTime
     * and put back after. With minLocale set, 14:37 becomes 14:00.
     */
    public static void resetSelectedTime(boolean minLocale) {
        int saveLocale = selectedDate.localeID;
        if (!selectedDate.timed) {
            selectedDate.setTime(DateType.currentTime());
            selectedDate.localeID = saveLocale;
            if (minLocale) selectedDate.minute = 0;
        }
    }

    /**
     * The cache is used unless ignoreCache is set or the read fails. Without it, the Android
     * calendar is read instead, unless skipped. The local calendar is read in both cases, and the
     * cache is reset last.
     */
    public static void readCalendarData(Context context) {
        File cacheFile = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "CalendarCache.dat"));
        CalendarUtils.columnCount = 0;
        CalendarUtils.initializeCacheArrays2();
        boolean restored = false;
        boolean cacheExists = cacheFile.isFile();
        if (!AppSettings.getBoolean(AppSettings.ignoreCache) && cacheExists &&
                CalendarUtils.readCachedCalendar(context)) restored = true;
        if (!restored) {
            // Category 0 is filled with the unfiled name only when the table is still empty.
            if (CategoryTable.categoryCount == 0) {
                CategoryTable.setCategory(0, resources.getString(R.string.unfiled_category));
                CategoryTable.categories[0].nativeCategory = true;
            }
            if (!AppSettings.getBoolean(AppSettings.skipAndroidCalendar)) {
                RecordStore.readAndroidCalendar(context);
                RecordStore.lastRead = DateType.now();
                CalendarUtils.logToDataFile(appContext, "CalendarMain.readCalendar() - Android Calendar Read: " + RecordStore.lastRead.toDisplayString(), "LastAndroidRefresh.txt");
            }
        }
        if (AppSettings.getBoolean(AppSettings.useLocalCalendar)) {
            CalendarUtils.readLocalCalendar2(context);
            CalendarUtils.logWithUpdateTriggers(context, "readCalendar(): finished reading local calendar");
        }
        CalendarUtils.resetCache(context, "readCalendar()");
    }

    public static void checkBatteryPermission(Context context) {
        // Ask to be exempted from battery optimizations
        if (Build.VERSION.SDK_INT >= 28) {
            PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= 28) {
                boolean isBattIgnore = powerManager.isIgnoringBatteryOptimizations(appContext.getPackageName());
                if (!isBattIgnore) {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                Uri.parse("package:" + context.getPackageName()));
                        instance.startActivity(intent);
                    } catch (Exception ex) {
                        displayToast2(context, resources.getString(R.string.RequestBatteryOptimizationFailed), 1);
                        CalendarUtils.logError(context, "checkForBatteryPermission()", resources.getString(R.string.RequestBatteryOptimizationFailed), ex);
                    }
                }
            }
        }
    }

    /**
     * Runs only while selectedDate2 is null. Start date mode 1 takes the active filter's start
     * date and falls back to today if copyOf gives null.
     */
    public static void initStartDate() {
        if (selectedDate2 == null) {
            if (AppSettings.getInt(AppSettings.startDateMode) == 1) {
                selectedDate2 = DateType.copyOf(CalendarUtils.activeFilter.startDateFilter);
                if (selectedDate2 == null)
                    selectedDate2 = DateType.today();
            } else
                selectedDate2 = DateType.today();
        }
    }

    /**
     * Returns true only if the record passes every active test, in this order: deleted, master,
     * category, font, type, status, dates, text and icons. A test whose setting is empty, 0, -1 or
     * null is skipped.
     */
    public static boolean passesFilter(CALrec record, String[] nameStrings) {
        if (record.deleted && !includeDeleted) {
            return false;
        }
        // With master-only searching, a record without the MasterTemplate tag still passes if it
        // has a templateUID and the alternate view is not locked.
        if (findMasterOnly && CalendarUtils.isPrefOff(appContext, "Find Master Only Function", true) &&
                !record.actionTags.contains("MasterTemplate")) {
            if (record.templateUID != null && !CalendarUtils.altViewLocked) {
            } else return false;
        }
        int counter;
        String[] categoryList;
        // A null nameStrings skips the category test. Otherwise at least one of the record's
        // categories must be in nameStrings, ignoring case.
        if (nameStrings != null) {
            categoryList = AppSettings.splitCategories(record.categoriesAsString);
            boolean matching = false;
            for (counter = 0; counter < categoryList.length; counter++) {
                if (CalendarUtils.indexOfIgnoreCase(categoryList[counter], nameStrings) >= 0) {
                    matching = true;
                    break;
                }
            }
            if (!matching) {
                return false;
            }
        }
        if (findFontName.length() > 0) {
            if (record.fontID == null || !record.fontID.tfName.equalsIgnoreCase(findFontName)) {
                return false;
            }
        }
        // Mode 1 keeps sizes up to the value, mode 2 only the exact value, and mode 3 sizes from
        // the value up. With value 12, mode 1 accepts 10 and rejects 14. A record without a font
        // fails whenever this test is active.
        if (fontSizeFilterMode != 0 && fontSizeFilterValue != 0) {
            if (record.fontID == null) {
                return false;
            } else if (fontSizeFilterMode == 1 && record.fontID.ts > fontSizeFilterValue) {
                return false;
            } else if (fontSizeFilterMode == 2 && record.fontID.ts != fontSizeFilterValue) {
                return false;
            } else if (fontSizeFilterMode == 3 && record.fontID.ts < fontSizeFilterValue) {
                return false;
            }
        }
        // A record with no floating part is treated as an appointment.
        if (!findInAppts && record.floating == null) {
            return false;
        }
        if (!findInFloats && record.floating != null && !record.floating.fromTasksDatabase) {
            return false;
        } else if (!findInTasks && record.floating != null && record.floating.fromTasksDatabase) {
            return false;
        } else if (!findInNormal && (record.status == 0) || !findInCompleted && (record.status == 1) || !findInCanceled && (record.status == 2) || !findInDeferred && (record.status == 3) || !findInAbsent && (record.status == 4)) {
            return false;
        } else {
            if (findStartDate != null) {
                // A repeating record whose repeat ends before the search start fails. Otherwise
                // its occurrences are stepped from the later of baseDate and findStartDate. The
                // loop stops at the first occurrence in range, or when advanceRepeat or addDays
                // returns false.
                if (record.repeat != null && record.repeat.repeatEndDate != null && record.repeat.repeatEndDate.compareDate(findStartDate) < 0) {
                    // don't include repeat events ending before the search start
                    return false;
                } else if (record.repeat != null) {
                    boolean doneit = false;
                    DateType stepDate = (DateType) DateType.baseDate.clone();
                    if (stepDate.compareDate(findStartDate) < 0) stepDate = (DateType) findStartDate.clone();
                    // Step through the occurrences until one falls inside the search range
                    while (CalendarUtils.advanceRepeat(record, stepDate)) {
                        // A null findEndDate leaves the range open-ended.
                        if (stepDate.compareDate(findStartDate) >= 0 && (findEndDate == null || stepDate.compareDate(findEndDate) <= 0)) {
                            doneit = true;
                            break;
                        }
                        if (!stepDate.addDays(1)) {
                            break;
                        }
                    }
                    if (!doneit) {
                        return false;
                    }
                } else {
                    // A non-repeating record fails when it ends on a date before the search start.
                    if (record.apptEndDateTime.compareDate(findStartDate) < 0) {
                        return false;
                    }
                }
            }
            if (findEndDate != null) {
                // For the end bound, stepping starts at the record's own start rather than
                // baseDate. The end is compared with time included, unlike the date-only start
                // test.
                if (record.repeat != null) {
                    boolean doneit = false;
                    DateType clonedDate = (DateType) record.apptStartDateTime.clone();
                    DateType stepDate = clonedDate;
                    if (findStartDate != null && stepDate.compareDate(findStartDate) < 0)
                        stepDate = (DateType) findStartDate.clone();
                    while (CalendarUtils.advanceRepeat(record, stepDate)) {
                        if ((findStartDate == null || stepDate.compareDate(findStartDate) >= 0) && stepDate.compareDateTime(findEndDate) <= 0) {
                            doneit = true;
                            break;
                        }
                        if (!stepDate.addDays(1)) {
                            break;
                        }
                    }
                    if (!doneit) {
                        return false;
                    }
                } else {
                    // A non-repeating record fails when it starts on a date after the search end.
                    if (record.apptStartDateTime.compareDate(findEndDate) > 0) {
                        return false;
                    }
                }
            }
            // At least one enabled text field has to match the search text
            boolean textFound = false;
            if (showWeekNumbers) {
                if (matchesFindText(record.description)) {
                    textFound = true;
                }
            }
            if (!textFound && findInDescription) {
                if (matchesFindText(record.note)) {
                    textFound = true;
                }
            }
            if (!textFound && findInLocation) {
                if (matchesFindText(record.location)) {
                    textFound = true;
                }
            }
            if (!textFound && findInGroup) {
                if (matchesFindText(record.groupKey)) {
                    textFound = true;
                }
            }
            if (!textFound && findInLinks && CalendarUtils.isPrefOff(appContext, "Find in links", false)) {
                if (record.link != null && matchesFindText(record.link.linkString)) {
                    textFound = true;
                }
            }
            // When nothing else matched, a record without custom fields fails. Custom fields are
            // only tried where the array is long enough.
            if (!textFound) {
                if (record.customFields == null) {
                    return false;
                }
                if (findInCustom1) {
                    if (record.customFields.length > 0 && matchesFindText(record.customFields[0])) {
                        textFound = true;
                    }
                }
                if (!textFound && findInCustom2) {
                    if (record.customFields.length > 1 && matchesFindText(record.customFields[1])) {
                        textFound = true;
                    }
                }
                if (!textFound && findInCustom3) {
                    if (record.customFields.length > 2 && matchesFindText(record.customFields[2])) {
                        textFound = true;
                    }
                }
                if (!textFound && findInCustom4) {
                    if (record.customFields.length > 3 && matchesFindText(record.customFields[3])) {
                        textFound = true;
                    }
                }
                if (!textFound) {
                    return false;
                }
            }
            // Every icon setting that is 0 or more must appear in the record's icons, so all of
            // them must match together. A record with no icons fails once any is set.
            if (findIcon1 >= 0) {
                if (record.icon == null || record.icon.length == 0) {
                    return false;
                }
                counter = 0;
                while (true) {
                    if (counter < record.icon.length) {
                        if (record.icon[counter] == findIcon1) {
                            break;
                        }
                        counter++;
                    } else {
                        return false;
                    }
                }
            }
            if (findIcon2 >= 0) {
                if (record.icon == null || record.icon.length == 0) {
                    return false;
                }
                counter = 0;
                while (true) {
                    if (counter < record.icon.length) {
                        if (record.icon[counter] == findIcon2) {
                            break;
                        }
                        counter++;
                    } else {
                        return false;
                    }
                }
            }
            if (findIcon3 >= 0) {
                if (record.icon == null || record.icon.length == 0) {
                    return false;
                }
                counter = 0;
                while (true) {
                    if (counter < record.icon.length) {
                        if (record.icon[counter] == findIcon3) {
                            break;
                        }
                        counter++;
                    } else {
                        return false;
                    }
                }
            }
            // findIcon4 is the last test, so its result is returned directly.
            if (findIcon4 < 0) {
                return true;
            }
            if (record.icon != null && record.icon.length != 0) {
                counter = 0;
                while (counter < record.icon.length) {
                    if (record.icon[counter] == findIcon4) {
                        return true;
                    }
                    counter++;
                }
            }
            return false;
        }
    }

    /**
     * A null dialog is ignored, and any exception from dismiss is swallowed.
     */
    public static void dismissDialog(Dialog timedEntryDialog) {
        if (timedEntryDialog != null) {
            try {
                timedEntryDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    public static void exitCalendarMain(Context context, Boolean pageInited) {
        dismissAllDialogs(true);
        CalendarUtils.iconIds = null;
        CalendarUtils.logWithUpdateTriggers(context, "exitCalendarMainActivity() Called, calMain, doFinish = " + ((instance == null) ? "Null, " : "Set, ") + pageInited);
        if (AlarmActivity.wasInBackground) {
            AlarmActivity.wasInBackground = false;
        }
        CalendarMain.creatingActivity = false;
        isPaused = false;
        // The activity is finished only when pageInited is set, an instance exists and it is not
        // already finishing.
        if (instance != null && pageInited && !instance.isFinishing()) instance.finish();
    }

    /**
     * Resets the widget retry count and refresh flag. The filter dialog is closed before the
     * restart thread is started.
     */
    public static void onWidgetRefreshed(String caller) {
        clearWidgetInteractions2(appContext, caller);
        AlriDorConfigureActivity.setWidgetInstalled(appContext, true);
        cachedDate = null;
        AlriDor.lastRefreshTime = CalendarUtils.currentDateTime().getTime();
        PimlicalCalendarWorker.retryCount = 0;
        PimlicalCalendarWorker.refreshInProgress = false;

        displayToast2(appContext, resources.getString(R.string.widgetRefreshed), 1);

        CalendarMain.restartThread = new BraviVan.ActionThread(5, caller);

        if (CalendarMain.filterDialog2 != null) {
            CalendarMain.filterDialog2.dismiss();
            CalendarMain.filterDialog2 = null;
        }
        CalendarMain.restartThread.start();
    }

    public static void refreshAccountState(Context context) {
        // Uses the Google account name when no saved text exists.
        if (FilterUtils.savedText.length() == 0) {
            FilterUtils.emptyText = FilterUtils.getGoogleAccountName(context);
        } else FilterUtils.emptyText = FilterUtils.savedText;
        int policyPref = AppSettings.accountCheck;
        // busy is true when the account check setting is undefined. When it is defined and on,
        // busy is true only if the account text matches, ignoring case, the value toggleCaseMask
        // gives for dateFormatKey.
        if (!AppSettings.isDefined(policyPref)) busy = true;
        else {
            if (!AppSettings.getBoolean(policyPref)) busy = false;
            else if (FilterUtils.emptyText.equalsIgnoreCase(FilterUtils.toggleCaseMask(dateFormatKey)))
                busy = true;
            else busy = false;
        }
    }
}

package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.FloatType;
import BraviVan.RepeatItem;
import BraviVan.UniqueIDType;
import BraviVan.StringHelpers;
import BraviVan.FileDialog;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.GestureDetector;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.FileOperationThread;
import app.listeners.CalendarMainTaskThread;
import helpers.RecurrenceParser;
import helpers.TextInputFilter;
import helpers.CalendarDialogClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;

/**
 * State shared across the app is kept in static fields and read through instance, appContext and
 * resources. Listener fields pass a mode number to their handler class.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {

    public static ProgressDialog loadingDialog;
    public static boolean autoScroll;
    public static ProgressDialog fastCacheProgressDialog;
    public static boolean backgroundMode;
    public static boolean busy;
    public static int[] finalSelections;
    public static Resources resources;
    public static Context appContext;
    public static Bundle savedState;
    public static boolean calledFromWidget;
    public static boolean dateChanged;
    public static boolean readingCalendar;
    public static boolean calendarReadPending;
    public static String pendingMessage;
    public static boolean pendingRestart;
    public static int selectedIndex = -1;
    public static int savedScrollPosition;
    public static String contactIdToFind;
    public static DateType selectedDate;
    public static CALrec currentRecord;
    public static Dialog findDialog;
    public static ArrayList selectedRecords;
    public static Dialog repeatExceptionDialog;
    public static int editStep;
    public static Dialog prefIntegerDialog;
    public static boolean creatingActivity;
    public static Dialog editDialog;
    public static File selectedFile;
    public static long fileLength;
    public static CALrec lastSelectedRecord;
    public static int pendingTaskCount;
    public static Dialog prefCharDialog;
    public static Dialog prefStringDialog;
    public static int iconCallback;
    public static Dialog prefShadedDatesDialog;
    public static Dialog prefFileDialog;
    public static DateType endDate;
    public static Dialog alarmDialog;
    public static Dialog importDialog;
    public static boolean applyToAll;
    public static DateType lastUpdateTime;
    public static DateType defaultStartDate = null;
    public static DateType createDate = null;
    public static int meetingAddModify = 0;
    public static int descriptionSavedCount = 0;
    public static boolean showWeekNumbers = true;
    public static String findString = "";
    public static int lastSelectedRow = -1;
    public static boolean findInDescription = true;
    public static boolean findInNotes = true;
    public static boolean findInLocations = true;
    public static boolean findInCategories = true;
    public static String autoInvokedFilterName = "";
    public static boolean launchedToHandleAlarms = false;
    public static boolean launchedToHandleBootup = false;
    public static boolean launchedToHandleTimeChange = false;
    public static boolean launchedToViewContacts = false;
    public static boolean launchedToCreateEvent = false;
    public static boolean launchedToCreateFromTemplate = false;
    public static boolean launchedFromNotification = false;
    public static boolean launchedToHandleSetupNextAlarm = false;
    public static boolean launchedToHandleBackupEverything = false;
    public static String lastMessage = "";
    public static CalendarMain instance = null;
    public static Handler uiHandler = null;
    public static boolean pendingSave = false;
    public static final String[] statusCodes = {"N", "C", "X", "D", "A"};
    public static int activityState = 0;
    /**
     * Indexed by dialog id when dialogs are restored, so ids must stay below 40.
     */
    public static final boolean[] dialogActiveFlags = new boolean[40];
    public static String[] labels = null;
    public static boolean refreshNeeded = true;
    public static long launchTime = -1L;
    public static boolean finishAfterAlarm = false;
    public static boolean restoreDialogsPending = false;
    /**
     * Filled as a pair. Entry i of pendingDialogIds belongs to entry i of pendingDialogs.
     */
    public static ArrayList pendingDialogIds = null;
    public static ArrayList pendingDialogs = null;
    public static boolean inForeground = false;
    public static Integer maxEventsPerView = 0;
    public static UniqueIDType alarmEditId = null;
    public static UniqueIDType[] alarmEditIds = null;
    public static String lastSearchText = "";
    public static Toast toast;
    public static Handler updateHandler;
    public final CalendarUiTask actionListener = new CalendarUiTask(this, 15);
    public final CalendarUiTask defaultUiTask = new CalendarUiTask(this, 0);
    public final CalendarUiTask choiceListener1 = new CalendarUiTask(this, 1);
    public final CalendarUiTask choiceListener2 = new CalendarUiTask(this, 2);
    public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
    public final CalendarUiTask syncListener = new CalendarUiTask(this, 4);
    public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);
    public final ListItemClickHandler alarmChangeListener = new ListItemClickHandler(this, 0);
    public final ItemLongClickListener alarmListener = new ItemLongClickListener(this, 0);
    public final ItemLongClickListener refreshListener = new ItemLongClickListener(this, 1);
    public final ListItemClickHandler buttonCallback = new ListItemClickHandler(this, 4);
    public final CalendarMenuListener advanceListener = new CalendarMenuListener(this, 1);
    public final CalendarMenuListener exceptionListener = new CalendarMenuListener(this, 2);
    public final CalendarUiTask choiceListener10 = new CalendarUiTask(this, 10);
    public final CalendarUiTask clockUpdateRunnable = new CalendarUiTask(this, 13);

    // Called when the calendar read thread has finished
    public static void threadDone(CalendarMain main) {
        // These flags are reset before any branch, so even an aborted read leaves no read marked
        // in progress.
        readingCalendar = false;
        calendarReadPending = false;
        // If the activity is finishing, only the loading dialog is closed; no loaded data is
        // applied.
        if (main.isFinishing()) {
            Dialog dialog = loadingDialog;
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                loadingDialog = null;
            }
            CalendarUtils.logWithUpdateTriggers(appContext, "threadDone() called, but isFinish() true, so calendar read was aborted");
        } else {
            // After a bad file read the calendar is still marked ready and not reading, so nothing
            // waits on it. In the foreground the user gets an exit-or-backup choice and the method
            // returns here. That skips view setup, filtering, import, alarm scheduling and
            // saved-state restore. In background mode only a message is reported and the normal
            // load path continues.
            if (CalendarUtils.fileReadError) {
                CalendarUtils.fileReadError = false;
                CalendarUtils.calendarReady = true;
                CalendarUtils.readInProgress = false;
                Dialog dialog = loadingDialog;
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    loadingDialog = null;
                }
                if (!backgroundMode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                    builder.setTitle(resources.getString(R.string.file_read_error));
                    builder.setMessage(resources.getString(R.string.RecoveryAfterBadFileRead));
                    builder.setPositiveButton(resources.getString(R.string.menuText_Exit),
                            new CalendarDialogClickListener(main, 4));
                    builder.setNegativeButton(resources.getString(R.string.go_to_backup),
                            new CalendarDialogClickListener(main, 5));
                    builder.setIcon(R.drawable.redx);
                    AlertDialog errorDialog = builder.create();
                    errorDialog.show();
                    CalendarUtils.adjustDialog(errorDialog);
                    return;
                }
                CalendarUtils.reportMessage(resources.getString(R.string.RecoveryAfterBadFileRead));
            }
            if (!backgroundMode) {
                prepareCalendarViews(appContext);
                CalendarUtils.finishCalendarLoad(appContext);
                CalendarUtils.updateCalendarState(appContext);
            }
            Dialog dialog = loadingDialog;
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                loadingDialog = null;
            }
            Dialog progressDialog = fastCacheProgressDialog;
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                fastCacheProgressDialog = null;
            }
            if (!backgroundMode) {
                CalendarUtils.applyLoadedCalendar(false);
            }
            // The same setting value goes to both maxEventsPerView and slot 7 of settingValues.
            Integer maxEvents = maxEventsPerView = CalendarUtils.maxEventsSetting;
            CalendarUtils.settingValues[7] = maxEvents;
            // A filter is always applied; a default one is created when none is set.
            if (CalendarUtils.currentFilter == null) {
                CalendarUtils.currentFilter = CalendarUtils.createFilter(resources.getString(R.string.default_filter_name));
            }
            CalendarUtils.applyFilter(CalendarUtils.currentFilter);
            // The calendar is marked ready only after the filter is in place.
            CalendarUtils.calendarReady = true;
            CalendarUtils.readInProgress = false;
            // A pending iCalendar file is imported and then kept as a backup
            File file = new File(StringHelpers.appendAll(new StringBuilder().append(AppSettings.dataPath).append("ExportedCalendars"), CalendarUtils.pathSeparator,
                    "iCalendarFileToImport.ics"));
            boolean exists = file.exists();
            // Collects restored dialog ids for the log, comma separated, for example "3,7".
            String dialogList = "";
            if (exists) {
                int importedCount = CalendarUtils.importICalendarFile(appContext,
                        new File(StringHelpers.appendAll(new StringBuilder().append(AppSettings.dataPath).append("ExportedCalendars"), CalendarUtils.pathSeparator,
                        "iCalendarFileToImport.ics")));
                CalendarUtils.writeCalendar(appContext, false, false);
                CALrec lastImported = CalendarUtils.lastImportedRecord;
                String categoriesAsString;
                if (lastImported != null) {
                    categoriesAsString = lastImported.categoriesAsString;
                } else {
                    categoriesAsString = "N/A";
                }
                // A negative result means some entries failed; its magnitude is the count added.
                // For example, -3 is shown as the "errors but" text followed by 3 and the added
                // label.
                if (importedCount < 0) {
                    StringBuilder builder = new StringBuilder();
                    StringHelpers.appendString(resources, R.string.errors_but, builder, " ");
                    showToastMessage(builder.append(-importedCount).append(" ")
                            .append(resources.getString(R.string.iCalendarEventsAdded))
                            .append(" ").append(categoriesAsString).toString());
                } else {
                    showToastMessage(StringHelpers.newBuilderWithInt("", importedCount, " ")
                            .append(resources.getString(R.string.iCalendarEventsAdded))
                            .append(" ").append(categoriesAsString).toString());
                }
                File backupFile = new File(StringHelpers.appendAll(new StringBuilder().append(AppSettings.dataPath).append("ExportedCalendars"), CalendarUtils.pathSeparator,
                        "iCalendarFileToImport.bak"));
                // Any older .bak is removed first, because renameTo may fail on some platforms
                // when the target exists.
                if (backupFile.isFile() && !backupFile.delete()) {
                    CalendarUtils.logWithUpdateTriggers(appContext,
                            "threadDone(): unable to delete old backup iCalendar file after import? (" + backupFile.getPath()
                            + ")");
                }
                // The import file is renamed only after the records were written. If the rename
                // fails, the .ics file stays in place and is imported again on the next load,
                // because the exists check above finds it.
                if (!file.renameTo(backupFile)) {
                    CalendarUtils.logWithUpdateTriggers(appContext,
                            "threadDone(): unable to backup pending iCalendar File after import? (" + file.getPath()
                            + ")");
                }
            }
            // The next alarm is scheduled only in the foreground, and only when no alarm activity
            // is running or pending and this launch is not for alarms.
            if (!backgroundMode && !launchedToHandleAlarms && AlarmActivity.runningInstance == null && AlarmActivity.pendingInstance == null) {
                CalendarUtils.logWithUpdateTriggers(appContext, "threadDone(): About to call scheduleNextAlarm( true, false)");
                AlarmActivity.scheduleNextAlarm(appContext, true, false);
            }
            if (savedState != null) {
                CalendarUtils.logWithUpdateTriggers(appContext, "threadDone(): About to call getRecordsFromSavedState()");
                BaseBundle bundle = savedState;
                CalendarUtils.logWithUpdateTriggers(appContext, "called getRecordsFromSavedState");
                lastSelectedRecord = null;
                if (bundle.getBoolean("SLC-EXISTS")) {
                    UniqueIDType uid = new UniqueIDType();
                    uid.userDateTimeKey = bundle.getLong("SLC-DTK");
                    uid.extension = bundle.getInt("SLC-EXT");
                    uid.uidString = bundle.getString("SLC-STR");
                    int recordIndex = CalendarUtils.findRecordIndex(uid);
                    if (recordIndex != -1) {
                        lastSelectedRecord = CalendarUtils.getRecord(recordIndex, true);
                    } else {
                        lastSelectedRecord = new CALrec();
                        if (!bundle.getBoolean("SLC_IN_EDIT")) {
                            lastSelectedRecord.apptStartDateTime = new DateType();
                            lastSelectedRecord.apptEndDateTime = new DateType();
                        }
                    }
                    // In edit state the saved fields are written onto whatever record was chosen
                    // above: the found record, or the new blank one. End time always takes the
                    // start's timed flag. A null or empty RRULE leaves the repeat untouched.
                    if (bundle.getBoolean("SLC_IN_EDIT")) {
                        lastSelectedRecord.description = bundle.getString("SLC-DESCRIPTION");
                        lastSelectedRecord.note = bundle.getString("SLC-NOTE");
                        lastSelectedRecord.location = bundle.getString("SLC-LOCATION");
                        lastSelectedRecord.groupKey = bundle.getString("SLC-GROUP");
                        lastSelectedRecord.apptStartDateTime = DateType.fromLong(bundle.getLong("SLC-APPTSTART"));
                        lastSelectedRecord.apptStartDateTime.timed = bundle.getBoolean("SLC_TIMED");
                        lastSelectedRecord.apptEndDateTime = DateType.fromLong(bundle.getLong("SLC-APPTEND"));
                        lastSelectedRecord.apptEndDateTime.timed = lastSelectedRecord.apptStartDateTime.timed;
                        String rrule = bundle.getString("SLC-RRULE");
                        if (rrule != null && rrule.length() > 0) {
                            RecurrenceParser.applyRRule(lastSelectedRecord, appContext, rrule);
                        }
                        if (bundle.getBoolean("SLC_FLOAT")) {
                            lastSelectedRecord.floating = new FloatType();
                            lastSelectedRecord.floating.fromTasksDatabase = bundle.getBoolean("SLC_TASK");
                        }
                        int iconCount = bundle.getInt("SLC_ICONS");
                        // At most four icons are restored, into an array sized to the saved count.
                        // If the count is above 4, the extra slots stay 0. A count of 0 or less
                        // clears the icons.
                        if (iconCount > 0) {
                            (lastSelectedRecord.icon = new int[iconCount])[0] = bundle.getInt("SLC_ICON1");
                            if (iconCount > 1) {
                                lastSelectedRecord.icon[1] = bundle.getInt("SLC_ICON2");
                                if (iconCount > 2) {
                                    lastSelectedRecord.icon[2] = bundle.getInt("SLC_ICON3");
                                    if (iconCount > 3) {
                                        lastSelectedRecord.icon[3] = bundle.getInt("SLC_ICON4");
                                    }
                                }
                            }
                        } else {
                            lastSelectedRecord.icon = null;
                        }
                        int alarmCount = bundle.getInt("SLC_ALARMS");
                        // At most five alarms are restored, in order. Alarm slots beyond the saved
                        // count keep their existing values.
                        if (alarmCount > 0) {
                            lastSelectedRecord.primaryAlarm = bundle.getInt("SLC_ALM1");
                            if (alarmCount > 1) {
                                lastSelectedRecord.secondaryAlarm = bundle.getInt("SLC_ALM2");
                                if (alarmCount > 2) {
                                    lastSelectedRecord.thirdAlarm = bundle.getInt("SLC_ALM3");
                                    if (alarmCount > 3) {
                                        lastSelectedRecord.fourthAlarm = bundle.getInt("SLC_ALM4");
                                        if (alarmCount > 4) {
                                            lastSelectedRecord.fifthAlarm = bundle.getInt("SLC_ALM5");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                selectedRecords = null;
                if (bundle.getBoolean("SLCS-EXISTS")) {
                    long[] dateTimeKeys = bundle.getLongArray("SLCS-DTK");
                    int[] extensions = bundle.getIntArray("SLCS-EXT");
                    String[] uidStrings = bundle.getStringArray("SLCS-STR");
                    selectedRecords = new ArrayList<>();
                    UniqueIDType uid = new UniqueIDType();
                    // This initial record is replaced on every loop pass.
                    CALrec lrec = new CALrec();
                    int missingCount = 0;
                    // The three saved arrays are indexed together, so extensions and uidStrings
                    // must be at least as long as dateTimeKeys. One uid object is reused for each
                    // lookup. Missing records get a placeholder, so the list keeps the saved
                    // length and positions.
                    for (int index = 0; index < dateTimeKeys.length; index++) {
                        uid.userDateTimeKey = dateTimeKeys[index];
                        uid.extension = extensions[index];
                        uid.uidString = uidStrings[index];
                        int recordIndex = CalendarUtils.findRecordIndex(uid);
                        if (recordIndex != -1) {
                            lrec = CalendarUtils.getRecord(recordIndex, true);
                            selectedRecords.add(lrec);
                        } else {
                            missingCount++;
                            lrec = new CALrec();
                            lrec.description = "This Calendar Event's Description is temporarily unavailable";
                            selectedRecords.add(lrec);
                        }
                    }
                    if (missingCount > 0) {
                        CalendarUtils.logError(appContext, "CalendarMain.getRecordsFromSavedState()", "Number of missing Records: " + missingCount, null);
                    }
                }
                currentRecord = null;
                if (bundle.getBoolean("PTR-EXISTS")) {
                    UniqueIDType uid = new UniqueIDType();
                    uid.userDateTimeKey = bundle.getLong("PTR-DTK");
                    uid.extension = bundle.getInt("PTR-EXT");
                    uid.uidString = bundle.getString("PTR-STR");
                    int recordIndex = CalendarUtils.findRecordIndex(uid);
                    if (recordIndex != -1) {
                        currentRecord = CalendarUtils.getRecord(recordIndex, true);
                    }
                }
                // Cleared so the saved selection is restored only once.
                savedState = null;
            }
            // Exactly one launch path runs, in priority order. Only the final branch restores
            // dialogs, starts the clock timer and runs startup checks. A setup-next-alarm launch
            // moves to the back and shuts down without refreshing the display.
            if (launchedToHandleTimeChange) {
                handleTimeChange();
            } else if (launchedToHandleSetupNextAlarm) {
                launchedToHandleSetupNextAlarm = false;
                instance.moveTaskToBack(true);
                inForeground = false;
                activityState = 0;
                CalendarUtils.logWithUpdateTriggers(appContext, "threadDone() launchedToHandleSetupNextAlarm was set (?) - now finishing....");
                shutdown(Boolean.TRUE);
            } else {
                activityState = 0;
                if (!backgroundMode) {
                    main.refreshDisplay();
                }
                if (launchedToHandleAlarms) {
                    CalendarUtils.logWithUpdateTriggers(appContext, "In ThreadDone(), launchedToHandleAlarms true, invoking AlarmActivity");
                    main.launchAlarmActivity();
                } else if (launchedToCreateEvent) {
                    launchedToCreateEvent = false;
                    main.createNewEvent(0);
                } else if (launchedToCreateFromTemplate) {
                    launchedToCreateFromTemplate = false;
                    selectedRecords = null;
                    defaultStartDate = DateType.today();
                    refreshNeeded = true;
                    main.showTemplateChooser(R.string.NoTemplates);
                } else if (alarmEditId != null) {
                    main.editAlarmRecord();
                } else if (alarmEditIds != null) {
                    main.editAlarmRecords(true);
                } else if (launchedToHandleBackupEverything) {
                    CalendarUtils.logWithUpdateTriggers(appContext, "threadDone(): launchedToHandleBackupEverything = true");
                    launchedToHandleBackupEverything = false;
                    backupEverything(true);
                } else {
                    // Re-show the dialogs that were open before the activity was recreated
                    if (restoreDialogsPending) {
                        restoreDialogsPending = false;
                        // pendingDialogIds and pendingDialogs are parallel lists, read at the same
                        // index. An id is used as an index into dialogActiveFlags, so it must be
                        // below 40. Each still-active dialog is prepared, but only the last entry
                        // is shown and focused. A failure on one entry is logged and the loop goes
                        // on to the next.
                        for (int i = 0; i < pendingDialogIds.size(); i++) {
                            try {
                                if (dialogActiveFlags[((Integer) pendingDialogIds.get(i)).intValue()]) {
                                    main.onPrepareDialog(((Integer) pendingDialogIds.get(i)).intValue(), (Dialog) pendingDialogs.get(i));
                                    if (i == pendingDialogIds.size() - 1) {
                                        ((Dialog) pendingDialogs.get(i)).show();
                                        ((Dialog) pendingDialogs.get(i)).getWindow().getDecorView().requestFocus();
                                        CalendarUtils.logWithUpdateTriggers(appContext, "Last Dialog ID = " + pendingDialogIds);
                                    }
                                    if (dialogList.length() > 0) {
                                        dialogList = dialogList + ",";
                                    }
                                    dialogList = dialogList + pendingDialogIds.get(i);
                                }
                            } catch (Exception e) {
                                CalendarUtils.logWithUpdateTriggers(appContext, "Failed to display Last Dialog ID = " + pendingDialogIds);
                            }
                        }
                        pendingDialogIds = null;
                        pendingDialogs = null;
                        CalendarUtils.logWithUpdateTriggers(appContext, "Dialog List in ThreadDone onPrepare calls = " + dialogList);
                    }
                    if (!backgroundMode) {
                        if (AppSettings.isEnabled(AppSettings.showStartupDialog)) {
                            main.showDialog(4);
                        }
                        if (updateHandler == null) {
                            updateHandler = new Handler();
                        }
                        Handler handler = updateHandler;
                        CalendarUiTask updateTask = main.clockUpdateRunnable;
                        // Any queued clock update is removed before posting, so repeated calls
                        // leave one pending update 5000 ms out.
                        handler.removeCallbacks(updateTask);
                        updateHandler.postDelayed(updateTask, 5000L);
                        CalendarUtils.logWithUpdateTriggers(appContext, "threadDone(): tUpdate Timer set to trigger in 5s");
                        if (!launchedToHandleAlarms && !launchedToHandleTimeChange) {
                            CalendarUtils.runStartupChecks(appContext);
                        } else {
                            lastUpdateTime = DateType.now();
                        }
                    }
                    // Widget activation after bootup also runs in background mode.
                    if (launchedToHandleBootup) {
                        launchedToHandleBootup = false;
                        CalendarUtils.logWithUpdateTriggers(appContext, "ThreadDone(): launchedToHandleBootup set - now activating Widget");
                        activateWidget(true);
                    }
                }
            }
        }
    }

    public static void doCopyOperation(CalendarMain main, File destinationFile, boolean isMoveOperation, int successCount) {
        try {
            // The copy-onto-itself check ignores case and is skipped during export.
            if (!FileDialog.exportFlag && destinationFile.getPath().equalsIgnoreCase(selectedFile.getPath())) {
                showToastMessage(resources.getString(R.string.copyingfileonitself));
                return;
            }
            // Document-access paths go through FileOperationThread: mode 1 when the destination
            // needs access, mode 2 when only the source does. pendingTaskCount is set to 0 before
            // the thread starts, and a value of -1 after waitForDelay means it failed.
            if (DialogHelper.requiresDocumentAccess(destinationFile.getPath())) {
                Thread fileOpThread = new FileOperationThread(main, destinationFile, 1);
                pendingTaskCount = 0;
                fileOpThread.start();
                waitForDelay();
                if (pendingTaskCount == -1) {
                    return;
                }
            } else {
                // For direct copies the old destination is deleted first, whether or not it
                // exists.
                destinationFile.delete();
                if (DialogHelper.requiresDocumentAccess(selectedFile.getPath())) {
                    Thread fileOpThread = new FileOperationThread(main, destinationFile, 2);
                    pendingTaskCount = 0;
                    fileOpThread.start();
                    waitForDelay();
                    if (pendingTaskCount == -1) {
                        return;
                    }
                } else if (!CalendarUtils.copyFile(appContext, selectedFile, destinationFile, true)) {
                    showToastMessage(resources.getString(R.string.FileCopyError));
                    if (FileDialog.exportFlag) {
                        try {
                            Thread.sleep(2000L);
                        } catch (Exception e3) {
                        }
                    }
                    return;
                }
            }
            if (isMoveOperation) {
                pendingTaskCount = 0;
                if (DialogHelper.requiresDocumentAccess(selectedFile.getPath())) {
                    new CalendarMainTaskThread(main, 4).start();
                    waitForDelay();
                }
                int taskResult = pendingTaskCount;
                // Move success rule: -1 from the worker always fails. 0 means the source is
                // deleted here and the move succeeds only if that delete works. Any other value
                // means the worker already handled the source, so no local delete is done. Without
                // document access the count stays at 0, so the plain delete runs.
                if (taskResult != -1 && (taskResult != 0 || selectedFile.delete())) {
                    // The success toast shows only when successCount is a multiple of 10. For
                    // counts 0 to 15 it shows at 0 and 10.
                    if (successCount % 10 == 0) {
                        showToastMessage(resources.getString(R.string.file_move_ok));
                    }
                    return;
                }
                showToastMessage(resources.getString(R.string.FileCopyError));
                if (FileDialog.exportFlag) {
                    try {
                        Thread.sleep(2000L);
                    } catch (Exception e3) {
                    }
                }
                CalendarUtils.logError(appContext, "doCopyOperation()", "Move: Delete of original file failed: " + selectedFile.getPath(), null);
                return;
            }
            if (successCount % 10 == 0) {
                showToastMessage(resources.getString(R.string.file_copy_ok));
            }
        } catch (Exception e1) {
            CalendarUtils.logError(appContext, "doCopyOperation()", "File Operation Failed", e1);
            showToastMessage(resources.getString(R.string.FileCopyError));
            if (FileDialog.exportFlag) {
                try {
                    Thread.sleep(2000L);
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Builds "date[, time][ - end]" followed by a line separator and the description. The
     * description must be non-null and is cut to 250 characters before being made single-line.
     */
    public static String buildEventSummary(CALrec calendarRec, boolean useRepeatInstances) {
        String startDateString;
        String dateTimeLine = "";

        DateType repeatDate = DateType.copyOf(calendarRec.apptStartDateTime);
        RepeatItem filteredRepeat = calendarRec.repeat;
        if (filteredRepeat != null && useRepeatInstances) {
            // findRepeatInstance may return null. The date line then stays empty and no start time
            // is added.
            repeatDate = CalendarUtils.findRepeatInstance(calendarRec, true);
            if (repeatDate != null) {
                dateTimeLine = repeatDate.toDateString(true);
            }
        } else if (filteredRepeat != null && defaultStartDate != null && editStep != 0) {
            dateTimeLine = defaultStartDate.toDateString(true);
        } else {
            dateTimeLine = calendarRec.apptStartDateTime.toDateString(true);
        }
        if (calendarRec.apptStartDateTime.timed) {
            if (repeatDate != null) {
                startDateString = repeatDate.toTimeString();
                dateTimeLine = StringHelpers.newBuilderPair(dateTimeLine, ", ").append(startDateString).toString();
            }
            // The end time is added only for timed events whose start and end differ.
            if (calendarRec.apptStartDateTime.differsFrom(calendarRec.apptEndDateTime)) {
                dateTimeLine = StringHelpers.newBuilderPair(dateTimeLine, " - ").append(DateType.endTimeString(calendarRec)).toString();
            }
        }

        dateTimeLine = StringHelpers.newBuilderWith(StringHelpers.newBuilderWith(dateTimeLine).append(AppSettings.lineSeparator).toString())
                .append(CalendarUtils.toSingleLine(calendarRec.description.substring(0, Math.min(calendarRec.description.length(), 250)), true)).toString();

        return dateTimeLine;
    }

    /**
     * Does nothing while selectedDate is null. The day name is appended only when the showDayName
     * setting is on.
     */
    public static void updateDateView(TextView dateTextView) {
        if (selectedDate != null) {
            String prefix;
            prefix = selectedDate.toDateString(true);

            if (AppSettings.isEnabled(AppSettings.showDayName)) {
                prefix = StringHelpers.newBuilderPair(prefix, ", ")
                        .append(selectedDate.dayName())
                        .toString();
            }
            dateTextView.setText(prefix);
            // Dates in the past are shown in light red
            if (selectedDate.compareDate(DateType.today()) < 0) {
                dateTextView.setTextColor(Color.rgb(255, 128, 128));
            } else {
                dateTextView.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * The result is trimmed only when toRemove2 was found; otherwise the input is returned
     * unchanged.
     */
    public static String removeSubstring(String normalString, String toRemove2) {
        if (normalString.contains(toRemove2)) {
            return CalendarUtils.trimWhitespace(AppSettings.replace(normalString, toRemove2, ""));
        }

        return normalString;
    }

    /**
     * Returns the first loaded record whose actionTags contain "MasterTemplate" and whose
     * templateUID matches. A null uid returns null.
     */
    public static CALrec findMasterTemplate(UniqueIDType uid) {
        if (uid != null) {
            for (int i = 0; i < CalendarUtils.loadedRecords.length; i++) {
                if (CalendarUtils.loadedRecords[i].actionTags.contains("MasterTemplate")) {
                    if (CalendarUtils.sameUniqueId(CalendarUtils.loadedRecords[i].templateUID, uid)) {
                        return CalendarUtils.loadedRecords[i];
                    }
                }
            }
        }
        return null;
    }

    // Dismisses any open alarm, import and preference dialogs
    public static void dismissAllDialogs(CalendarMain calendarMain) {
        // A single try covers every dismiss. If one throws, the later dialogs are left open and
        // that field keeps its reference.
        try {
            if (alarmDialog != null) {
                alarmDialog.dismiss();
                alarmDialog = null;
            }

            if (importDialog != null) {
                importDialog.dismiss();
                importDialog = null;
            }

            if (prefShadedDatesDialog != null) {
                prefShadedDatesDialog.dismiss();
                prefShadedDatesDialog = null;
            }
            if (prefCharDialog != null) {
                prefCharDialog.dismiss();
                prefCharDialog = null;
            }

            if (prefStringDialog != null) {
                prefStringDialog.dismiss();
                prefStringDialog = null;
            }

            if (prefFileDialog != null) {
                prefFileDialog.dismiss();
                prefFileDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public static void enableFilteredInput(EditText valueField) {
        valueField.setEnabled(true);
        // setFilters replaces any filters already on the field, leaving TextInputFilter as the
        // only one.
        valueField.setFilters(new InputFilter[]{new TextInputFilter()});
    }
}

/*
 * Runs one of several UI actions chosen by an integer action id, reading and writing static state
 * held by CalendarMain and CalendarUtils. Actions 0 to 4 show, update or dismiss the shared
 * copyProgressDialog, actions 7 to 9 update the loading dialog, and action 14 and the default
 * branch finish a copy or restore. Action 13 is a periodic tick that posts the activity's
 * clockUpdateRunnable back onto uiHandler, usually 5 seconds later. On each pass it handles day
 * changes, calendar refresh, floating events, license checks, alarm rescheduling and auto sync.
 * Dialogs are created and shown here, which Android requires on a thread with a Looper.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.DialogClickListener;
import BraviVan.StringHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;

import alridor.PimlicalCalendarWorker;

/**
 * The action id fixed at construction picks the branch each time run() is called, so one instance
 * can be posted again and again, as action 13 does with itself.
 */
public final class CalendarUiTask implements Runnable {
    /**
     * Selects the switch branch in run(); 11, 12 and any other unlisted value fall through to the
     * default restore-finishing branch.
     */
    public final int actionId;

    /**
     * Owning activity, used by action 6 and by action 13 for isFinishing() and its
     * clockUpdateRunnable.
     */
    public final CalendarMain calendarMain;

    public CalendarUiTask(CalendarMain calendarMain, final int actionId) {
        this.actionId = actionId;
        this.calendarMain = calendarMain;
    }

    @Override
    public final void run() {
        // Holds the composed message text for action 13, action 14 and the default branch.
        String results;
        switch (actionId) {
            case 0:
                // display the backup progress dialog
                try {
                    // A null context is turned into an exception so the failure lands in the catch
                    // below and is logged instead of escaping run().
                    Context appContext = CalendarMain.appContext2;
                    if (appContext == null)
                        throw new Exception("PROGRAM ERROR");
                    // ProgressDialog.show creates and displays an indeterminate dialog in one
                    // call; keeping it in the shared field lets action 4 change its message and
                    // action 2 dismiss it.
                    CalendarMain.copyProgressDialog = ProgressDialog.show(appContext,
                            CalendarMain.resources.getString(R.string.CopyFilesInProcess), CalendarMain.resources.getString(R.string.WaitForCompletionOfOperation), true);
                    CalendarMain.copyProgressDialog.setCanceledOnTouchOutside(false);
                } catch (Exception err) {
                    CalendarUtils.logError(CalendarMain.appContext, "displayBackupProgressDialog()", "backupEverythingContext was null!!!", err);
                }
                break;

            case 1:
                // display the sync progress dialog
                try {
                    // Any dialog still held in the shared field is closed first so only one
                    // progress dialog is tracked; exceptions from dismissing are ignored so the
                    // new dialog is still built.
                    final Dialog previousDialog = CalendarMain.copyProgressDialog;
                    if (previousDialog != null) {
                        try {
                            previousDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }

                    // Unlike actions 0 and 3, this dialog is built step by step so it can get a
                    // Cancel button before show().
                    CalendarMain.copyProgressDialog = new ProgressDialog(CalendarMain.appContext);
                    CalendarMain.copyProgressDialog.setTitle(CalendarMain.pendingText);
                    CalendarMain.copyProgressDialog.setMessage(CalendarMain.resources.getString(R.string.WaitForCompletionOfSync));

                    // Neither the back key nor an outside touch closes it; the Cancel button or
                    // action 2 ends it.
                    CalendarMain.copyProgressDialog.setCancelable(false);
                    CalendarMain.copyProgressDialog.setCanceledOnTouchOutside(false);

                    CalendarMain.copyProgressDialog.setIndeterminate(true);
                    // The Cancel click goes to a DialogClickListener built with code 14 and this
                    // task.
                    CalendarMain.copyProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, CalendarMain.resources.getString(R.string.Cancel),
                            new DialogClickListener(14, this));
                    CalendarMain.copyProgressDialog.show();
                } catch (Exception err) {
                    CalendarUtils.logError(CalendarMain.appContext, "displaySyncFileProgressDialog()", "Unable to Create Progress Dialog", err);
                }
                break;

            case 2:
                // dismiss the sync progress dialog
                try {
                    // The field is cleared only when a dialog was present; the inner catch keeps a
                    // failed dismiss from skipping the reset to null.
                    final Dialog previousDialog = CalendarMain.copyProgressDialog;
                    if (previousDialog != null) {
                        try {
                            previousDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        CalendarMain.copyProgressDialog = null;
                    }
                } catch (Exception err) {
                    CalendarUtils.logError(CalendarMain.appContext, "displaySyncFileProgressDialog()", "Unable to Dismiss Sync Progress Dialog", err);
                }
                break;

            case 3:
                // display the delete progress dialog
                try {
                    if (CalendarMain.appContext2 == null)
                        throw new Exception("PROGRAM ERROR");
                    // The message shows the path of cacheFile2 above the wait text, separated by a
                    // blank line.
                    CalendarMain.copyProgressDialog = ProgressDialog.show(CalendarMain.appContext, CalendarMain.resources.getString(R.string.DeleteFilesInProcess),
                            CalendarMain.cacheFile2.getPath() + "\n\n" + CalendarMain.resources.getString(R.string.WaitForCompletionOfDelete), true);
                    CalendarMain.copyProgressDialog.setCanceledOnTouchOutside(false);
                } catch (Exception err) {
                    CalendarUtils.logError(CalendarMain.appContext, "displayDeleteProgressDialog()", "backupEverythingContext was null!!!", err);
                }
                break;

            case 4:
                try {
                    // Relies on a dialog from action 0, 1 or 3 still being held; a null field
                    // throws here and is caught and logged.
                    CalendarMain.copyProgressDialog.setMessage(CalendarMain.backupPath);
                } catch (Exception err) {
                    CalendarUtils.logError(CalendarMain.appContext, "updateBeOrSyncFileCountMsg()", "Exception error", err);
                }
                break;

            case 5:
                // The note icon is refreshed only while an edit dialog exists; otherwise the event
                // is just logged.
                if (CalendarMain.editDialog != null)
                    CalendarMain.updateNoteIcon();
                else
                    CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "onPrepare().EDIT_DIALOG: EditDialog was Null (??!!)");
                break;

            case 6:
                // Hands completion handling to CalendarMain together with the owning activity.
                CalendarMain.threadDone(calendarMain);
                break;

            case 7:
                // Actions 7 and 8 do nothing when no loading dialog is present; 8 sets the bar's
                // maximum to maxEventsPerView and 7 sets its current value from pendingRedrawCode.
                if (CalendarMain.loadingDialog != null)
                    CalendarMain.loadingDialog.setProgress(CalendarMain.pendingRedrawCode);
                break;

            case 8:
                if (CalendarMain.loadingDialog != null)
                    CalendarMain.loadingDialog.setMax(CalendarMain.maxEventsPerView);
                break;

            case 9: {
                // Stays empty unless a debug flag is set, so in normal runs the message starts
                // with the title line.
                String versionString = "";

                // add warning if debug mode is set
                if (CalendarMain.debugBuild || CalendarMain.debugMode)
                    versionString = CalendarMain.resources.getString(R.string.force_debug_mode_is_set);
                final ProgressDialog loadingDialog = CalendarMain.loadingDialog;
                if (loadingDialog != null) {
                    // The message is the optional debug warning, then the title line, then
                    // statusMessage.
                    final StringBuilder message = StringHelpers.newBuilder(versionString);
                    StringHelpers.appendResourceLine(CalendarMain.resources, R.string.ProgressDialogTitle, message, "\n");
                    loadingDialog.setMessage(message.append(CalendarMain.statusMessage).toString());
                }
                break;
            }

            case 10:
                CalendarMain.showToastMessage(CalendarMain.lastDateKey);
                break;

            case 13:
                // Work runs only when backupRunning, dirty2, isPaused, autoSaveEnabled,
                // autoSyncRunning, newLecturesEdited and cancelRequested are all false and
                // activityState is 0; otherwise the final else retries in 2 minutes.
                if (!CalendarMain.backupRunning && !CalendarUtils.dirty2 && !CalendarUtils.isPaused && !CalendarUtils.autoSaveEnabled && !CalendarUtils.autoSyncRunning
                        && !CalendarMain.newLecturesEdited && !CalendarUtils.cancelRequested && CalendarMain.activityState == 0) {
                    // Every pass that gets this far appends the current time and a space to
                    // currentCategory.
                    CalendarMain.currentCategory = CalendarMain.currentCategory + DateType.now().toTimeString() + " ";
                    // When called from a widget, or when the background worker setting is on and
                    // the worker is running, the tick only reschedules itself and does none of the
                    // work below.
                    if (CalendarMain.calledFromWidget) {
                        CalendarMain.uiHandler.postAtTime(calendarMain.clockUpdateRunnable, SystemClock.uptimeMillis() + 5000L);
                    } else if (AppSettings.getBoolean(AppSettings.USE_BACKGROUND_WORKER) && PimlicalCalendarWorker.workerRunning) {
                        CalendarMain.backgroundMode = true;
                        CalendarMain.uiHandler.postAtTime(calendarMain.clockUpdateRunnable, SystemClock.uptimeMillis() + 5000L);
                    } else {
                        // This one timestamp drives the refresh, floating-event and license-check
                        // comparisons below.
                        final DateType now = DateType.now();

                        // handle midnight cutover
                        if (DateType.checkDayChanged())
                            CalendarUtils.alarmMinutes = null;

                        // Each early exit below still posts the next tick, so the periodic loop
                        // keeps running even when a pass stops short.
                        final boolean finishing = calendarMain.isFinishing();
                        final CalendarUiTask updateTask = calendarMain.clockUpdateRunnable;
                        if (finishing) {
                            CalendarMain.uiHandler.postAtTime(updateTask, SystemClock.uptimeMillis() + 5000L);
                            return;
                        }

                        // the preference array must be loaded before preferences are read here
                        final PreferenceEntry[] preferenceArray = AppSettings.preferenceArray;
                        if (preferenceArray == null || preferenceArray.length == 0) {
                            CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "tUpdatedateTimeTask - exiting because preferenceArray=null");
                            CalendarMain.uiHandler.postAtTime(updateTask, SystemClock.uptimeMillis() + 5000L);   // schedule the next trigger
                            return;
                        }

                        final Activity instance = CalendarMain.instance;
                        if (instance == null) {
                            CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "tUpdatedateTimeTask - exiting because calMain=null(!)");
                            CalendarMain.uiHandler.postAtTime(updateTask, SystemClock.uptimeMillis() + 5000L);    // schedule the next trigger
                            return;
                        }
                        try {
                            // The rest of the pass needs the status bar view to exist and
                            // SHOW_STATUS_BAR to be on; its height is cached only once layout has
                            // given it a positive height.
                            final View layout = (LinearLayout) instance.findViewById(R.id.MainStatusBar);
                            if (layout == null || !AppSettings.getBoolean(AppSettings.SHOW_STATUS_BAR)) {
                                CalendarMain.uiHandler.postAtTime(updateTask, SystemClock.uptimeMillis() + 5000L);
                                return;
                            }
                            if (layout.getHeight() > 0) {
                                int currentHeight = CalendarMain.statusBarHeight = layout.getHeight();
                                // Slot 16 of savedObjects mirrors the cached status bar height.
                                CalendarUtils.savedObjects[16] = currentHeight;
                            }
                        } catch (Exception err) {
                            // the status bar height is only cached, so failures are ignored
                        }
                        // While external storage is unmounted the pass stops after
                        // onSdCardUnavailable, and the tick keeps polling every 5 seconds.
                        if (!CalendarMain.isExternalStorageMounted()) {
                            CalendarMain.onSdCardUnavailable();
                            CalendarMain.uiHandler.postAtTime(updateTask, SystemClock.uptimeMillis() + 5000L);
                            return;
                        }

                        // A nonzero lastSdUnavailableTime sets active if the local calendar file
                        // was modified after that time while dirty2 is false; resetting the time
                        // to 0 makes this happen once per recorded time.
                        if (CalendarMain.lastSdUnavailableTime > 0L) {
                            final File file = CalendarUtils.getLocalCalendarFile(CalendarMain.appContext);
                            if (file != null && !CalendarUtils.dirty2 && file.lastModified() > CalendarMain.lastSdUnavailableTime)
                                CalendarUtils.active = true;
                            CalendarMain.lastSdUnavailableTime = 0L;
                        }
                        // A value of 0 disables refresh, and a negative value allows only
                        // requested refreshes. With 30, lastRefresh at 10:00 and now 10:31, 31 >
                        // 30 starts a refresh, while at 10:30 it does not; a null lastRefresh
                        // never triggers by time.
                        final int minutes = AppSettings.getInt(AppSettings.CALENDAR_REFRESH_MINUTES);
                        final boolean checkOnNextDate = RecordStore.lastRefresh != null && now.totalMinutes() - RecordStore.lastRefresh.totalMinutes() > minutes;

                        if (minutes != 0 && (CalendarMain.calendarRefreshRequested || (minutes > 0 && checkOnNextDate))) {
                            CalendarUtils.active = true;
                            RecordStore.lastRefresh = (DateType) now.clone();
                            // Any DirectSyncCompleted.bak under dataDirName is deleted before the
                            // refresh entry is logged under that file name.
                            final File dataDirFileSync = new File(StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, "DirectSyncCompleted.bak"));
                            if (dataDirFileSync.isFile())
                                dataDirFileSync.delete();

                            CalendarUtils.logToDataFile(CalendarMain.appContext, "Android Calendar RefreshTriggered: " + now.format(true), "DirectSyncCompleted.bak");
                            CalendarMain.calendarRefreshRequested = false;
                        }

                        // Set when floating-event advancement already rescheduled alarms, so the
                        // reschedule in the license block is skipped.
                        boolean advancedEvents = false;

                        // ----------------- Advance yesterday's 'floating' events --------------------------------------------------------------
                        if (CalendarMain.yesterdayDate != null && !CalendarUtils.dirty2 && now.totalMinutes() - CalendarMain.yesterdayDate.totalMinutes() > 120L) {
                            // This block runs at most once per 120 minutes, since yesterdayDate is
                            // reset to now inside it; floating events and rollover are skipped
                            // while dialogShown2 or isLargeScreen is set, but the bookkeeping
                            // below still runs.
                            if (!CalendarMain.dialogShown2 && !CalendarUtils.isLargeScreen) {
                                if (CalendarUtils.advanceFloatingEvents(CalendarMain.appContext)) {
                                    CalendarUtils.alarmMinutes = null;
                                    AlarmActivity.scheduleNextAlarm(CalendarMain.appContext, false, false);
                                    advancedEvents = true;
                                }

                                // ----------------- Handle end-of-day work -------------------------------------------------------------------------
                                CalendarMain.checkDateRollover();
                            }

                            // A counter of 2, set by the license check below, marks the license
                            // check as failed.
                            if (BackupManager.counter == 2)
                                CalendarMain.licenseCheckFailed = true;
                            CalendarMain.yesterdayDate = (DateType) now.clone();

                            // With TIMEOUT_DAYS above 0, the date from cache slot 12 is compared
                            // with today. With 7 days and a cached date of the 1st, the 8th gives
                            // 7 >= 7, so fileWriteFailed is set and slot 12 is reset to today and
                            // saved.
                            int timeoutDays = AppSettings.getInt(AppSettings.TIMEOUT_DAYS);
                            if (timeoutDays > 0) {
                                final DateType change_date = (DateType) CalendarUtils.cacheObject(12, DateType.today());
                                if (DateType.today().daysSince(change_date) >= timeoutDays) {
                                    CalendarMain.fileWriteFailed = true;
                                    CalendarUtils.savedObjects[12] = DateType.today().clone();
                                    CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
                                }
                            }
                        }

                        // ----------------- Perform license checks ----------------------------------------------------------------------
                        if (CalendarMain.selectedDate5 != null && now.totalMinutes() - CalendarMain.selectedDate5.totalMinutes() > 60L) {
                            // This block runs at most once per 60 minutes, since selectedDate5 is
                            // reset to now after it; yesterday's date is the value passed for slot
                            // 11.
                            final DateType check_date = DateType.today();

                            check_date.addDays(-1);
                            Object myCheckDate = CalendarUtils.cacheObject(11, check_date);
                            // A slot 11 value that is not a DateType is replaced by yesterday's
                            // date before it is read again and cast.
                            if (myCheckDate.getClass() != DateType.class)
                                CalendarUtils.savedObjects[11] = check_date;

                            final DateType cached_date = (DateType) CalendarUtils.cacheObject(11, check_date);
                            int delta_days = DateType.today().daysSince(cached_date);

                            licenseCheck:
                            {
                                // The check body runs unless the cached date is today: a future
                                // date gives a negative delta, a past one gives 1 or more.
                                if (delta_days < 0 || delta_days >= 1) {
                                    final String referenceID = BackupManager.toggleCaseMask(BackupManager.getGoogleAccountName(CalendarMain.appContext));
                                    // The counter is reloaded from cache slot 13, with 0 as the
                                    // value passed in.
                                    BackupManager.counter = ((Integer) CalendarUtils.cacheObject(13, Integer.valueOf(0))).intValue();

                                    // Check for a changed ReferenceID
                                    if (BackupManager.counter == 1) {
                                        // With counter 1, an unchanged reference id ends the check
                                        // without saving anything; a changed one moves the counter
                                        // to 2, logs both ids and goes on to the save below.
                                        final String prevReference = (String) CalendarUtils.cacheObject(17, referenceID);
                                        // an unchanged ReferenceID needs no further checks
                                        if (prevReference.equals(referenceID))
                                            break licenseCheck;
                                        BackupManager.counter = 2;
                                        CalendarUtils.logError(CalendarMain.appContext, "doLicenseCheck()", "ReferenceID has changed. Current: " + BackupManager.toggleCaseMask(referenceID) +
                                                ". Previous: " + BackupManager.toggleCaseMask(prevReference), null);
                                    }

                                    // State 0 moves to 3 when hasRecentChanges is true and starts
                                    // a background save either way; state 3 moves to 2 once
                                    // latestModificationDate is more than 30 days before today;
                                    // state 2 is saved unchanged.
                                    final int checkState = BackupManager.counter;
                                    if (checkState == 0) {
                                        if (BackupManager.hasRecentChanges())
                                            BackupManager.counter = 3;

                                        BackupManager.instance.startBackgroundSave(BackupManager.getGoogleAccountName(CalendarMain.appContext));
                                    } else if (checkState == 3) {
                                        final DateType add_date = BackupManager.latestModificationDate();
                                        if (DateType.today().daysSince(add_date) > 30)
                                            BackupManager.counter = 2;
                                    }

                                    // save the result and the reference ID
                                    CalendarUtils.savedObjects[13] = BackupManager.counter;
                                    // The current reference id is stored both through cacheObject
                                    // and directly in slot 17 before the preferences are written,
                                    // so the next check compares against it.
                                    CalendarUtils.cacheObject(17, referenceID);
                                    CalendarUtils.savedObjects[17] = referenceID;
                                    CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
                                }
                            }
                            CalendarMain.selectedDate5 = (DateType) now.clone();

                            // ---------------------- reschedule the alarms ----------------------
                            if (!CalendarUtils.dirty2) {
                                if (!advancedEvents)    // avoid duplicating this operation
                                    AlarmActivity.scheduleNextAlarm(CalendarMain.appContext, false, false);

                                BackupManager.checkRepeatFilters(true);

                                // A DirectSyncCompleted.txt file under dataDirName is consumed:
                                // its presence sets active and the file is deleted.
                                final File request_file = new File(StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, "DirectSyncCompleted.txt"));
                                if (request_file.isFile()) {
                                    CalendarUtils.active = true;
                                    request_file.delete();
                                }
                            }
                        }

                        // ==========================================================================================
                        // ------------- Perform Auto Sync Operations -----------------------------------------------
                        // ==========================================================================================
                        final long delay_msec = AppSettings.getInt(AppSettings.AUTOSYNC_DELAY_SECONDS) * 1000L;
                        final long sync_freq_msec = AppSettings.getInt(AppSettings.AUTOSYNC_FREQUENCY_SECONDS) * 1000L;
                        // Slot 23 holds the last sync time in epoch milliseconds; prev_minutes and
                        // now_minutes count minutes since midnight, so 14:30 gives 870.
                        final long sync_msec = (Long) CalendarUtils.cacheObject(23, 0L);
                        final DateType syncDate = DateType.fromSeconds(CalendarMain.appContext, sync_msec / 1000L);
                        final int prev_minutes = syncDate.hour * 60 + syncDate.minute;
                        final int sync_minutes = AppSettings.getInt(AppSettings.AUTOSYNC_TIME_OF_DAY);
                        final int now_minutes = DateType.now().hour * 60 + DateType.now().minute;
                        final long actual_msec = System.currentTimeMillis();

                        // Sync is due when the frequency is nonzero, the startup delay has passed,
                        // and either a full interval has elapsed or a set time of day is reached
                        // with the last sync on an earlier day or earlier in the day. With 06:00
                        // (360), last sync yesterday 23:00 and now 06:05 (365), 365 >= 360 and
                        // yesterday is before today, so it fires.
                        if (sync_freq_msec != 0L && actual_msec - CalendarMain.pimlicalLaunchTime > delay_msec &&
                                (actual_msec - sync_msec > sync_freq_msec || (sync_minutes != 0 && now_minutes >= sync_minutes &&
                                        (syncDate.isBefore(DateType.today()) || prev_minutes < sync_minutes)))) {
                            // Sync starts only with no dialog open, activityState 0 and no busy
                            // flag set; otherwise the reasons are collected into results.
                            if (CalendarMain.checkNoDialogsOpen(CalendarMain.appContext, Boolean.FALSE, "tUpdateTimeTask runnable()") && CalendarMain.activityState == 0
                                    && !CalendarUtils.dirty2 && !CalendarUtils.isPaused && !CalendarUtils.autoSaveEnabled && !CalendarUtils.cancelRequested
                                    && !CalendarMain.backupRunning && CalendarUtils.count == 0 && !CalendarUtils.isLargeScreen) {
                                // Without a network the user is told and slot 23 is set to now, so
                                // the next attempt waits a full frequency interval.
                                if (CalendarUtils.isNetworkAvailable(CalendarMain.appContext)) {
                                    CalendarUtils.startAutoSync(AppSettings.getBoolean(AppSettings.AUTOSYNC_FIRST_OPTION), AppSettings.getBoolean(AppSettings.AUTOSYNC_SECOND_OPTION));
                                } else {
                                    CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.NoInternetConnectionForAutoSync), Toast.LENGTH_LONG);
                                    CalendarUtils.logError(CalendarMain.appContext, "tUpdateTimeTask()", CalendarMain.resources.getString(R.string.NoInternetConnectionForAutoSync), null);

                                    // Reset the sync timer
                                    CalendarUtils.savedObjects[23] = System.currentTimeMillis();
                                }
                            } else {
                                // Each set flag adds its own phrase; dirty2 with backupRunning
                                // gives "Currently Reading Calendar. Major File Activity In
                                // Progress. ".
                                results = new StringBuilder()
                                        .append(CalendarMain.openDialogList.length() > 0 ? StringHelpers.concat(new StringBuilder(), CalendarMain.openDialogList, ". ") : "")
                                        .append(CalendarMain.activityState != 0 ? "Initialization In Process. " : "")
                                        .append(CalendarUtils.dirty2 ? "Currently Reading Calendar. " : "")
                                        .append(CalendarUtils.isPaused ? "Reading System Preference File. " : "")
                                        .append(CalendarUtils.autoSaveEnabled ? "Writing System Preference File. " : "")
                                        .append(CalendarUtils.cancelRequested ? "Writing Local Calendar File. " : "")
                                        .append(CalendarMain.backupRunning ? "Major File Activity In Progress. " : "")
                                        .append(CalendarUtils.count != 0 ? "Database Structure Changes In Process. " : "")
                                        .append(CalendarUtils.isLargeScreen ? "Tasks View Is Displaying" : "")
                                        .toString();
                                // report a deferred sync at most every 2 minutes
                                if (System.currentTimeMillis() - CalendarMain.cachedMillis > 120000L) {
                                    // cachedMillis limits the report and toast to one per 2
                                    // minutes. The sync time stored below is back-dated so that a
                                    // full interval appears elapsed 2 minutes later: with a 3600 s
                                    // frequency it becomes now - 3600000 + 120000.
                                    CalendarUtils.reportError(CalendarMain.resources.getString(R.string.autosync_deferred) + results);
                                    CalendarMain.displayToast2(CalendarMain.appContext,
                                            StringHelpers.joinResource(CalendarMain.resources, R.string.autosync_deferred, new StringBuilder(), results), Toast.LENGTH_LONG);
                                    CalendarMain.cachedMillis = System.currentTimeMillis();
                                }
                                // retry the sync in 2 minutes
                                CalendarUtils.savedObjects[23] = System.currentTimeMillis() - sync_freq_msec + 120000L;
                            }
                        }

                        // schedule the next trigger
                        if (!CalendarMain.calledFromWidget)
                            CalendarMain.uiHandler.postAtTime(updateTask, SystemClock.uptimeMillis() + 5000L);
                    }
                } else {
                    // while file activity is in progress, wait 2 minutes before the next update
                    CalendarMain.uiHandler.postAtTime(calendarMain.clockUpdateRunnable, SystemClock.uptimeMillis() + 120000L);
                }
                break;

            case 14: {
                // Builds the migration message from the MigrationSuccessful line, backupResult and
                // the FilesCopied resource, then passes it to finishUpCopy with backupResult.
                final Context appContext = CalendarMain.appContext2;
                final StringBuilder message = new StringBuilder();
                StringHelpers.appendResourceLine(CalendarMain.resources, R.string.MigrationSuccessful, message, "\n");
                message.append(CalendarMain.backupResult).append(" ");
                results = StringHelpers.finishWithResource(CalendarMain.resources, R.string.FilesCopied, message);
                CalendarMain.finishUpCopy(appContext, results, CalendarMain.backupResult, true);
                break;
            }

            default: {
                AppSettings.preferenceArray = null;  // this forces the cache to be re-loaded
                // Both cached tables are set to null before the restore message is built.
                CalendarUtils.iconIds = null;
                final Context appContext = CalendarMain.appContext2;
                final StringBuilder message = new StringBuilder();
                StringHelpers.appendResourceLine(CalendarMain.resources, R.string.RestoreEverythingSuccessful, message, " \n");
                // The restore message puts the calendar cache file's path between the success line
                // and backupResult.
                message.append(CalendarMain.calendarCacheFile.getPath()).append("\n").append(CalendarMain.backupResult).append(" ");
                results = StringHelpers.finishWithResource(CalendarMain.resources, R.string.FilesCopied, message);
                CalendarMain.finishUpCopy(appContext, results, CalendarMain.backupResult, true);
                break;
            }
        }
    }
}

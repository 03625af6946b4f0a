/*
 * Carries out one deferred user-interface step per instance. The constructor fixes a task id, and
 * run() switches on it; every case ends in return, so one call runs exactly one branch. No data
 * passes through parameters. Each case reads and writes static fields of CalendarMain,
 * CalendarUtils, ContactsImporter, ContactsActivity, AppSettings and DialogHelper, so the code
 * that creates a runner must set those fields (counts, error text, version numbers, files) before
 * run() executes. The ids cover progress-dialog updates (2–4, 8, 9, 16), end-of-operation reports
 * (5, 7, 10–12, 15, 17–20, 23), the version-check dialog (22), day-button sizing (21), rename
 * retries (24 and default) and single calls (0, 6, 13, 14). Cases also share state: task 5 nulls
 * the dialog that tasks 2–4 check, and task 22 sets the enabled flag that task 18 reads.
 */
package BraviVan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.emoji2.text.EmojiCompat;

import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.Font;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ContactsImporter;
import app.listeners.MultiActionDialogListener;
import app.listeners.RecordStore;
import app.listeners.ReminderDialogClickListener;

// Runnable that performs one of several UI tasks (dialogs, progress updates, rename retries),
// selected by the task id
public final class UiTaskRunner implements Runnable {
    /**
     * Selects the branch in run(); being final, a runner always repeats the same task. Ids with no
     * case of their own (1, negatives, 25 and above) all reach the default branch, which retries
     * the calendar-file rename.
     */
    public final int taskId;
    /**
     * No range check is made, so any int is accepted here and an unknown id only shows up as a
     * default-branch rename attempt.
     */
    public UiTaskRunner (int taskId) { this.taskId = taskId; }
    @Override
    public final void run () {
        // Starts empty and is reused by several cases: case 2 puts the sync action name here, case
        // 15 the skipped-records line, and case 22 the label of an optional extra dialog button,
        // where empty means no button.
        String extraText = "";
        // Shared by case 24 and the default branch; it is only used for the null and isFile checks
        // before the rename.
        File renameFile;
        int syncOption;
        switch (taskId) {
        // Task 0: start auto-sync
        case 0:
            // Passes false for both arguments and returns at once; nothing in this runner waits on
            // or inspects the auto-sync outcome.
            CalendarUtils.startAutoSync(false, false);
            return;

        // Task 2: update sync progress dialog with synchronization option summary
        // Builds a description of the selected sync action (1=Synchronize,
        // 2=Desktop Overwrites, 3=Android Overwrites) and shows it in the progress dialog
        case 2:
            // Only values 1, 2 and 3 pick an action name; any other value leaves extraText empty,
            // so the action line ends with just the separating space.
            syncOption = DialogHelper.syncOption;
            if (syncOption == 1) {
                extraText = CalendarMain.resources.getString(R.string.sync_action_synchronize);
            } else if (syncOption == 2) {
                extraText = CalendarMain.resources.getString(R.string.sync_action_desktop_overwrites);
            } else if (syncOption == 3) {
                extraText = CalendarMain.resources.getString(R.string.sync_action_android_overwrites);
            }

            // The dialog may already be gone, because task 5 dismisses it and sets the field to
            // null. Only the first entry of DialogHelper.ipAddresses is shown, so the array must
            // hold at least one element when this runs. The port comes from the stored portKey
            // setting.
            if (CalendarMain.progressDialog != null) {
                CalendarMain.progressDialog.setMessage(CalendarMain.resources.getString(R.string.syncing_options) + DialogHelper.syncSummary + "\n" + CalendarMain.resources.getString(R.string.sync_action) + " " + extraText + "\n\n" + "IP Addr: " +
                    DialogHelper.ipAddresses[0] + "\n" + "Port #:   " + AppSettings.getInt(AppSettings.portKey));
                CalendarMain.progressDialog.setTitle(CalendarMain.resources.getString(R.string.SendingFilesToPD));
            }
            return;
        // Task 3: retitles the sync progress dialog for direct sync, and does nothing when the
        // dialog has already been cleared.
        case 3:
            if (CalendarMain.progressDialog != null) CalendarMain.progressDialog.setTitle(CalendarMain.resources.getString(R.string.DirectSyncMessage));
            return;
        // Task 4: retitles the same dialog for the reading phase, with the same null guard as
        // tasks 2 and 3.
        case 4:
            if (CalendarMain.progressDialog != null) CalendarMain.progressDialog.setTitle(CalendarMain.resources.getString(R.string.ReadingFilesFromPD));
            return;

        // Task 5: finish a file transfer
        // Shows error dialog if a failure message was captured, clears the direct-sync flag,
        // dismisses progress dialog, clears records if enabled, dismisses pending dialog
        case 5:
            // A non-null syncError marks the transfer as failed. Any exception from building or
            // showing the dialog is swallowed so that the cleanup steps below still run.
            if (DialogHelper.syncError != null) {
                try {
                    DialogHelper.showIconDialog(R.drawable.redx, CalendarMain.appContext, CalendarMain.resources.getString(R.string.FileTransferTitle), CalendarMain.resources.getString(R.string.FileTransferFailed) + " " + DialogHelper.syncError);
                } catch (final Exception ignore13) {
                }
            }
            // Cleared whether or not the transfer failed, before the dialog is dismissed.
            CalendarMain.directSyncActive = false;
            // Dismissing and then nulling the field is what makes tasks 2–4 skip their updates if
            // they run after this.
            if (CalendarMain.progressDialog != null) {
                CalendarMain.progressDialog.dismiss();
                CalendarMain.progressDialog = null;
            }
            // Records are cleared only when the syncEnabledKey setting is true; otherwise the
            // record store is left as it is.
            if (AppSettings.getBoolean(AppSettings.syncEnabledKey)) RecordStore.clearRecords();
            // Runs on both the success and the failure path, after the progress dialog has been
            // closed.
            CalendarMain.mainInstance.dismissPendingDialog();
            return;

        // Task 6: load EmojiCompat if it is configured, inside a trace section
        case 6:
            // The finally block pairs endSection with beginSection even when load() throws.
            // Android trace sections must be balanced on the thread that opened them.
            try {
                Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                // get() is called only when an EmojiCompat instance is already configured. With
                // sInstance null the task does nothing except open and close an empty trace
                // section.
                if (EmojiCompat.sInstance != null) EmojiCompat.get()
                    .load();
            } finally {
                Trace.endSection();
            }
            return;

        // Task 7: contacts import finished
        // Dismisses ContactsImporter progress dialog, applies the saved sort order,
        // clears the contacts view state and reloads the contacts
        case 7:
            // Dismiss errors are swallowed. The field is still set to null, so tasks 8 and 9
            // arriving later find no dialog and skip.
            if (ContactsImporter.progressDialog != null) {
                try {
                    ContactsImporter.progressDialog.dismiss();
                } catch (final Exception ignored) {
                }
                ContactsImporter.progressDialog = null;
            }
            // ContactsActivity.instance must be non-null here, because loadContacts is called on
            // it at the end without a check.
            ContactsActivity activeInstance = ContactsActivity.instance;
            // The stored contactSortKey integer is used directly as an index, so it must lie
            // within the bounds of sortOptions.
            ContactsActivity.sortOrder = ContactsActivity.sortOptions[AppSettings.getInt(AppSettings.contactSortKey)];
            // The order is fixed: sort with the chosen order, clear the view state (false is
            // passed), raise editInProgress, then reload through the captured instance.
            ContactsActivity.sortContacts(ContactsActivity.appContext, ContactsActivity.sortOrder);
            ContactsActivity.clearContacts(ContactsActivity.appContext, false);
            ContactsActivity.editInProgress = true;
            activeInstance.loadContacts();
            return;

        // Task 8: update ContactsImporter progress bar position
        case 8:
            // Shows the count that the importer last stored in ContactsImporter.progress, measured
            // against the maximum set by task 9.
            if (ContactsImporter.progressDialog != null) {
                ContactsImporter.progressDialog.setProgress(ContactsImporter.progress);
            }
            return;

        // Task 9: set ContactsImporter progress bar maximum
        case 9:
            // Sets the scale for the positions shown by task 8, taken from ContactsImporter.total.
            // The null guard covers a dialog already closed by task 7.
            if (ContactsImporter.progressDialog != null) {
                ContactsImporter.progressDialog.setMax(ContactsImporter.total);
            }
            return;

        // Task 10: report the result of deleting everything
        case 10:
            // The message is built from the deleteEverythingSuccessful text with a newline, the
            // cache file path and a newline, then FilesFoldersDeleted followed by ": " and the
            // count. For example, with flingDistance 12 the last line reads
            // "<FilesFoldersDeleted>: 12".
            StringBuilder appendStart31 = new StringBuilder();
            StringHelpers.appendResAndString(CalendarMain.resources, R.string.deleteEverythingSuccessful, appendStart31, "\n");
            appendStart31.append(CalendarMain.calendarCacheFile.getPath());
            appendStart31.append("\n");
            StringHelpers.appendResAndString(CalendarMain.resources, R.string.FilesFoldersDeleted, appendStart31, ": ");
            // flingDistance is used twice: once as the number appended to the text, and once as
            // the numeric argument to finishUpCopy.
            CalendarMain.finishUpCopy(CalendarMain.appContext2, appendStart31.append(CalendarMain.flingDistance).toString(), CalendarMain.flingDistance, false);
            return;

        // Task 11: backup succeeded - preserve Android calendars in the archive calendar if enabled,
        // then show backup success message with file name, copy count, and FilesCopied resource
        // Refreshes widget if not busy
        case 11:
            // Slot 27 gets the current time and slot 28 TRUE. Task 12 writes FALSE to slot 28, so
            // that slot tells whether the most recent backup report was a success.
            CalendarUtils.savedObjects[27] = DateType.now();
            CalendarUtils.savedObjects[28] = Boolean.TRUE;

            // if not backing up Android Calendars, then skip this action
            String saveCalFile;
            // Every call in this branch uses appContext2, including the final finishUpCopy.
            Context cleanupContext = CalendarMain.appContext2;
            // The archive merge runs only when archiving is enabled and the skip flag is off.
            // Otherwise only a log line is written before the success message.
            if (AppSettings.getBoolean(AppSettings.archiveEnabledKey) && !AppSettings.getBoolean(AppSettings.skipArchiveKey)) {

                // The current calendar is written out and cached before the name switch. Every
                // later step calls initializeCacheArrays and reloads, which replaces whatever the
                // cache held.
                CalendarUtils.writeLocalCalendar(cleanupContext, false, false);

                // write contents of record store into a cached Calendar File, then save the current name of calendar File
                CalendarUtils.writeCachedCalendarFile(cleanupContext);

                // Keeps the user's calendar name. Until it is put back below, the reads and writes
                // in this branch run with the archive calendar name as the current setting.
                saveCalFile = AppSettings.getString(AppSettings.settingIndex);
                AppSettings.setString(AppSettings.settingIndex, "PimlicalAndroidArchiveCalendar");
                CalendarUtils.initializeCacheArrays();
                CalendarUtils.logWithUpdateTriggers(cleanupContext, "handleFolderCleanup(): about to read local calendar");
                CalendarUtils.readLocalCalendar2(cleanupContext);
                // These two lists run in parallel: position i in both belongs to archive record i.
                // That lets the index found by indexOf on the IDs also fetch the matching
                // modification date.
                ArrayList<String> existingIds = new ArrayList();
                ArrayList<DateType> existingModDates = new ArrayList();
                for (int archiveLoop = 0; archiveLoop < CalendarUtils.recordCount; ++archiveLoop) {
                    CALrec existingArchiveRecord = CalendarUtils.getRecord(archiveLoop, true);
                    existingIds.add(existingArchiveRecord.uniqueID.toString());
                    existingModDates.add(existingArchiveRecord.modificationDate);
                }
                // Collects the Android records whose ID does not appear in the archive. They are
                // handled only after the whole Android list has been scanned.
                ArrayList<CALrec> newRecords = new ArrayList();
                CalendarUtils.initializeCacheArrays();
                CalendarUtils.logWithUpdateTriggers(cleanupContext, "handleFolderCleanup(): about to read cached calendar File");
                // If no cached copy can be read, the calendar is loaded from the content provider
                // and the cache file is written at once, so later cached reads in this branch have
                // a file to use.
                if (!CalendarUtils.readCachedCalendar(cleanupContext)) {
                    CalendarUtils.logWithUpdateTriggers(cleanupContext, "handleFolderCleanup(): about to read calendar File from content provider");
                    RecordStore.loadCalendar(cleanupContext); // <-- populate local cache from content provider
                    CalendarUtils.writeCachedCalendarFile(cleanupContext);
                }

                CalendarUtils.logWithUpdateTriggers(cleanupContext, "handleFolderCleanup(): about to process Android records: " + CalendarUtils.recordCount);
                // IDs are matched by their string form. indexOf returns the first hit, so if the
                // archive holds duplicate IDs, the mod date of the earliest one is compared. Each
                // Android record is a linear search through the archive IDs.
                for (int androidLoop = 0; androidLoop < CalendarUtils.recordCount; ++androidLoop) {
                    CALrec androidRecord = CalendarUtils.getRecord(androidLoop, true);
                    androidRecord.uniqueID.toString();
                    int matchedIndex = existingIds.indexOf(androidRecord.uniqueID.toString());
                    if (matchedIndex >= 0) {
                        // existing item found, so check the modification date for a match -
                        // if modification date does not match, there was a change - rewrite record
                        boolean modDateSared = DateType.sameDate(androidRecord.modificationDate, existingModDates.get(matchedIndex));
                        if (!modDateSared) {
                            CalendarUtils.writeRecord(cleanupContext, androidLoop, androidRecord, true, false);
                        }
                    } else {
                        // this is a new item - add it to our temporary store
                        CalendarUtils.logWithUpdateTriggers(cleanupContext, "handleFolderCleanup(): NEW Record Found: " + androidRecord.apptStartDateTime.toDisplayString() + ": " + CalendarUtils.truncateText(40, androidRecord.description));
                        newRecords.add(androidRecord);
                    }
                }

                // add any completely new items to the Android Archive Calendar
                CalendarUtils.logWithUpdateTriggers(cleanupContext, "handleFolderCleanup(): about to add these New Records: " + newRecords.size());
                // Nothing further is touched when the list is empty. Otherwise the archive
                // calendar file under PimlicalCalendars is passed to backupFiles first, and then
                // the archive is read again and written back.
                if (newRecords.size() > 0) {
                    CalendarUtils.backupFiles(cleanupContext, AppSettings.dataDirName + "PimlicalCalendars" + CalendarUtils.pathSeparator + "PimlicalAndroidArchiveCalendar", true);
                    CalendarUtils.initializeCacheArrays();        // re-read the existing Archive File
                    CalendarUtils.readLocalCalendar2(cleanupContext);
                    // Each new record gets databaseID 0 and a cleared deleted flag, and is then
                    // passed through validateRecordStrict before the write.
                    for (int recLoop = 0; recLoop < newRecords.size(); recLoop++) {
                        CALrec newRecord = newRecords.get(recLoop);
                        newRecord.databaseID = 0;
                        newRecord.deleted = false;              // always make sure none are marked as deleted
                        CalendarUtils.validateRecordStrict(newRecord);
                    }
                    CalendarUtils.writeLocalCalendar(cleanupContext, true, false);
                } else {
                    CalendarUtils.logWithUpdateTriggers(cleanupContext, "No Records Added to Android Archive Calendar");
                }
                // restore the saved calendar name
                AppSettings.setString(AppSettings.settingIndex, saveCalFile);
                // The preferences are written only after the original calendar name is back in
                // place, so the saved file carries that name. The file name is dataDirName plus
                // the device suffix plus ".dat".
                AppSettings.writePrefs(cleanupContext, true, AppSettings.dataDirName + AppSettings.getDeviceSuffix(cleanupContext) + ".dat");
                CalendarUtils.initializeCacheArrays();
                CalendarUtils.logWithUpdateTriggers(cleanupContext, "handleFolderCleanup(): about to read cached calendar File 2nd time");
                // This second fallback differs from the first: it calls importAndroidCalendar
                // before loadCalendar, and it does not write the cache file afterwards.
                if (!CalendarUtils.readCachedCalendar(cleanupContext)) {
                    CalendarUtils.logWithUpdateTriggers(cleanupContext, "handleFolderCleanup(): about to read calendar from content provider - 2nd time");
                    RecordStore.importAndroidCalendar(cleanupContext);
                    RecordStore.loadCalendar(cleanupContext);
                }
                CalendarUtils.logWithUpdateTriggers(cleanupContext, "handleFolderCleanup(): Android Events: " + CalendarUtils.recordCount + ". Now about to read local calendar File for 3rd time");
                // This third read runs with the user's own calendar name restored, so this branch
                // ends with that calendar loaded.
                CalendarUtils.readLocalCalendar2(cleanupContext);
            } else {
                CalendarUtils.logWithUpdateTriggers(cleanupContext, "handleFolderCleanup(): skipping backup/preservation of Android Calendars");
            }

            // For example, with statusText "b.zip", backupResult 5 and an empty backupLog, the
            // text is the success string, then "b.zip" in quotes, a newline, then "5 " followed by
            // the FilesCopied text.
            StringBuilder cleanupBuilder = new StringBuilder();
            StringHelpers.appendResAndString(CalendarMain.resources, R.string.BackupEverythingSuccessful, cleanupBuilder, "\"");
            CalendarMain.finishUpCopy(cleanupContext, cleanupBuilder.append(CalendarUtils.statusText).append("\"\n").append(CalendarMain.backupResult).append(" ").append(CalendarMain.resources.getString(R.string.FilesCopied)).append(CalendarMain.backupLog).toString(), CalendarMain.backupResult, false);
            // The widget is refreshed only when CalendarUtils.busyFlag is false; while it is true,
            // the refresh is left out.
            if (!CalendarUtils.busyFlag)
                CalendarMain.refreshWidget(false);
            return;

        // Task 12: backup failed
        // Shows backup failure message including status text and copy count
        case 12:
            // Marks the last backup as failed in the same slot that task 11 sets to TRUE.
            CalendarUtils.savedObjects[28] = Boolean.FALSE;
            StringBuilder appendResult42 = new StringBuilder();
            StringHelpers.appendResAndString(CalendarMain.resources, R.string.BackupEverythingFailed, appendResult42, " ");
            appendResult42.append(CalendarUtils.statusText).append("\n").append(CalendarMain.backupResult).append(" ");
            // The failure message still shows backupResult, but finishUpCopy is given -1 as its
            // count, unlike task 11, which passes backupResult.
            CalendarMain.finishUpCopy(CalendarMain.appContext2, StringHelpers.appendResString(CalendarMain.resources, R.string.FilesCopied, appendResult42), -1, false);
            return;

        // Task 13: show the pending icon dialog
        case 13:
            // The icon, title and message arguments are filled from lastScrollPos, lastFilterKey
            // and lastDateKey, in the same argument order as the other showIconDialog calls here.
            // Those fields must be set before this task is posted.
            DialogHelper.showIconDialog(CalendarMain.lastScrollPos, CalendarMain.appContext, CalendarMain.lastFilterKey, CalendarMain.lastDateKey);
            return;

        // Task 14
        case 14:
            // Task 14: hands off to performPendingWork and returns; nothing else in this runner
            // waits on its result.
            CalendarUtils.performPendingWork();
            return;

        // Task 15: calendar import finished
        // Dismisses CalendarUtils progress dialog, writes local calendar, builds summary message
        // with file name, event counts, error counts, and skipped count, displays it, sets active flag
        case 15:
            // Dismiss errors are swallowed and the field is nulled anyway, so task 16 skips its
            // update once the import has finished.
            if (CalendarUtils.progressDialog != null) {
                try {
                    CalendarUtils.progressDialog.dismiss();
                } catch (final Exception ignored4) {
                }
                CalendarUtils.progressDialog = null;
            }

            // write current records
            CalendarUtils.writeLocalCalendar(CalendarMain.appContext, false, false);

            // For example, with counterValue 0 and skippedCount 3, the message is the cache file,
            // a newline, "<pendingCount2> <events_read>", then a newline and the skipped_records
            // text followed by 3. No error line appears when counterValue is 0.
            StringBuilder pdrBuilder = new StringBuilder().append(CalendarUtils.cacheFile).append("\n").append(CalendarUtils.pendingCount2).append(" ").append(CalendarMain.resources.getString(R.string.events_read));
            String errorText;
            if (CalendarUtils.counterValue == 0) {
                errorText = "";
            } else {
                StringBuilder errorBuilder = new StringBuilder("\n");
                StringHelpers.appendResAndString(CalendarMain.resources, R.string.ical_errors, errorBuilder, " ");
                errorText = errorBuilder.append(CalendarUtils.counterValue).toString();
            }
            pdrBuilder.append(errorText);
            if (CalendarUtils.skippedCount != 0) {
                StringBuilder skippedBuilder = new StringBuilder("\n");
                StringHelpers.appendResAndString(CalendarMain.resources, R.string.skipped_records, skippedBuilder, " ");
                extraText = skippedBuilder.append(CalendarUtils.skippedCount).toString();
            }
            String pdrMessage = pdrBuilder.append(extraText).toString();
            // Only a positive error count selects the red icon; zero or a negative count shows the
            // info icon.
            int iconRed = (CalendarUtils.counterValue > 0) ? R.drawable.redx : R.drawable.infoicon;
            // A negative pendingCount2 suppresses the dialog, but the active flag and the
            // pending-dialog dismissal below still run. This dialog uses
            // CalendarActivity.activeInstance as its context, not appContext.
            if (CalendarUtils.pendingCount2 >= 0) DialogHelper.showIconDialog(iconRed, CalendarActivity.activeInstance, CalendarMain.resources.getString(R.string.FileTransferTitle), StringHelpers.appendResWithTwo(CalendarMain.resources, R.string.CalendarImported, new StringBuilder(), " ", pdrMessage));
            CalendarUtils.active = true;
            CalendarMain.mainInstance.dismissPendingDialog();
            return;

        // Task 16: update CalendarUtils progress dialog position
        case 16:
            if (CalendarUtils.progressDialog != null) {
                CalendarUtils.progressDialog.setProgress(CalendarUtils.eventIndex);
            }
            return;

        // Task 17: report an error downloading the APK file
        case 17:
            try {
                // Because the catch takes any Exception, a null progressDialog3 is tolerated here
                // as well.
                CalendarUtils.progressDialog3.dismiss();
            } catch (final Exception exc) {
            }
            StringBuilder apkErrorBuilder = new StringBuilder();
            StringHelpers.appendResAndString(CalendarMain.resources, R.string.ErrorDownloadingAPKFile, apkErrorBuilder, " ");
            // The title is the FileReadError text. The message ends with the name of exportFile,
            // so exportFile must be non-null.
            DialogHelper.showIconDialog(R.drawable.redx, CalendarMain.appContext, CalendarMain.resources.getString(R.string.FileReadError), apkErrorBuilder.append(CalendarUtils.exportFile.getName()).toString());
            return;

        // Task 18: APK file downloaded - report it, or start the installer
        case 18:
            CalendarUtils.savedObjects[0] = DateType.currentDateTime().clone();
            // Unlike task 17, this dismiss is not guarded, so progressDialog3 must be non-null
            // when this task runs.
            CalendarUtils.progressDialog3.dismiss();
            // CalendarUtils.enabled is the flag that task 22 sets when it offers the
            // download-again button. When it is true, only a toast with downloadedApkText is shown
            // and no installer is started.
            if (CalendarUtils.enabled) {
                StringBuilder toastBuilder = new StringBuilder();
                StringHelpers.appendResAndString(CalendarMain.resources, R.string.apk_file_downloaded, toastBuilder, "\n");
                CalendarMain.displayToast2(CalendarMain.appContext, toastBuilder.append(CalendarUtils.downloadedApkText).toString(), 1);
            } else {
                // The intent is kept in a static field rather than a local, so it outlives this
                // call; in the permission branch below it is not started here.
                CalendarUtils.pendingIntent = new Intent(Intent.ACTION_VIEW);

                // The authority is the package name plus ".provider", which has to match a
                // FileProvider declared by the app, or getUriForFile throws.
                Uri apkUri = FileProvider.getUriForFile(CalendarMain.appContext,
                        CalendarUtils.exportFile, CalendarMain.mainInstance.getPackageName() + ".provider");

                // The APK MIME type routes the intent to the package installer. The read-grant
                // flag lets the installer open the content URI, and setFlags replaces any flags
                // set earlier.
                CalendarUtils.pendingIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                CalendarUtils.pendingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // From Android O on, installing an APK needs the install-unknown-apps permission.
                // Without it, an explanatory dialog is shown whose InstallUpgrade button goes to
                // MultiActionDialogListener 4 with this runner. Older versions and permitted apps
                // start the installer directly.
                final int check = Build.VERSION.SDK_INT;
                if (check >= Build.VERSION_CODES.O && !CalendarMain.mainInstance.getPackageManager().canRequestPackageInstalls()) {
                    AlertDialog.Builder note = new AlertDialog.Builder(CalendarMain.mainInstance);
                    note.setTitle(CalendarMain.resources.getString(R.string.NoteOnInstallingUnknownApps));
                    note.setMessage(CalendarMain.resources.getString(R.string.NoteOnInstallingUnknownAppsMsg));
                    note.setPositiveButton(CalendarMain.resources.getString(R.string.InstallUpgrade), new MultiActionDialogListener(4, this));
                    note.create()
                            .show();
                } else {
                    CalendarMain.mainInstance.startActivity(CalendarUtils.pendingIntent);
                }
            }
            return;

        // Task 19: no records to archive, so a warning dialog is displayed
        case 19:
            try {
                // The flag reset sits inside the try before the dismiss, so it happens even when
                // importProgressDialog is null and the dismiss throws.
                CalendarMain.intentHandledV = false;
                CalendarUtils.importProgressDialog.dismiss();
            } catch (final Exception ignored7) {
            }
            // Only a warning message is shown; unlike task 20, the active flag and the pending
            // dialog are left unchanged.
            DialogHelper.showMessageDialog(CalendarMain.appContext, CalendarMain.resources.getString(R.string.NoRecordsToArchive), R.drawable.warningicon);
            return;

        // Task 20: archiving finished
        // Dismisses CalendarUtils import progress dialog, shows archive title and stats icon dialog,
        // sets active flag, dismisses pending dialog
        case 20:
            try {
                CalendarMain.intentHandledV = false;
                CalendarUtils.importProgressDialog.dismiss();
            } catch (final Exception ignored5) {
            }

            // The title is the ArchiveRecordTitle text, a space, then currentDate2 formatted with
            // true.
            StringBuilder titleBuilder = new StringBuilder();
            StringHelpers.appendResAndString(CalendarMain.resources, R.string.ArchiveRecordTitle, titleBuilder, " ");
            String archTitle = titleBuilder.append(CalendarUtils.currentDate2.formatDate(true)).toString();
            // The body has two lines separated by "\r\n": RecordsArchived with iconIndex, then
            // TotalRecordsInArchive with selectedIndex.
            StringBuilder appendRes57 = new StringBuilder();
            StringHelpers.appendResAndString(CalendarMain.resources, R.string.RecordsArchived, appendRes57, " ");
            appendRes57.append(CalendarUtils.iconIndex);
            appendRes57.append("\r\n");
            StringHelpers.appendResAndString(CalendarMain.resources, R.string.TotalRecordsInArchive, appendRes57, " ");
            DialogHelper.showIconDialog(R.drawable.infoicon, CalendarMain.appContext, archTitle, appendRes57.append(CalendarUtils.selectedIndex).toString());
            CalendarUtils.active = true;
            CalendarMain.mainInstance.dismissPendingDialog();
            return;

        // Task 21: shrink the day button text size until "00" fits the first button, then apply it to all
        case 21:
            // The buttons are looked up in progressDialog2 by id. The first button must already be
            // laid out, because getWidth returns 0 for a view that has not been measured yet.
            Button firstDateButton = CalendarUtils.progressDialog2.findViewById(CalendarMain.dateDayButtonIds[0]);
            // The usable width is the button width minus its left and right padding. For example,
            // 120 px with 10 px on each side leaves 100 px.
            int availableWidth = firstDateButton.getWidth() - firstDateButton.getPaddingLeft() - firstDateButton.getPaddingRight();
            DisplayMetrics daysMetrics = CalendarMain.resources.getDisplayMetrics();

            TextPaint textPaint = new TextPaint();
            textPaint.set(firstDateButton.getPaint());
            // requireNonNull throws at once if no font is stored under fontKey. The size in
            // buttonFont.ts is decremented below, on the object that copyFont returned.
            Font buttonFont = AppSettings.copyFont(Objects.requireNonNull(AppSettings.getFont(AppSettings.fontKey)));
            textPaint.setTypeface(buttonFont.tf);
            textPaint.setTextSize(buttonFont.ts);

            // The measured width of "00" is scaled by the display density before it is compared
            // with the pixel width. For example, with density 2 and width 100, a measurement of 55
            // gives 110, so ts drops by one and the text is measured again, until the product
            // falls below 100.
            while ((textPaint.measureText("00") * daysMetrics.density) >= availableWidth) {
                textPaint.setTextSize(--buttonFont.ts);
            }

            // Only the first button is measured; every id in dateDayButtonIds gets the same final
            // size. Button.setTextSize(float) reads the value as scaled pixels.
            for (int buttonLoop = 0; buttonLoop < CalendarMain.dateDayButtonIds.length; buttonLoop++) {
                Button dateDayButton = CalendarUtils.progressDialog2.findViewById(CalendarMain.dateDayButtonIds[buttonLoop]);
                dateDayButton.setTextSize(buttonFont.ts);
            }
            return;

        // Task 22: show the result of the version check
        case 22:
            // Reset on every check. It is set back to true only where the download-again button is
            // offered, and task 18 reads it afterwards.
            CalendarUtils.enabled = false;
            // Beta testers compare the beta triple (betaMajor, betaMinor, betaBuild)
            // against (majorVersion, lastIndex3, mode2), field by field. This test is "less than
            // or equal". Example: 5.2.07 against 5.2.07 counts as the latest already installed.
            if (AppSettings.getString(AppSettings.userTypeIndex).equalsIgnoreCase("BetaTester")) {
                // the latest beta preview is already installed
                if ((CalendarUtils.betaMajor < CalendarUtils.majorVersion) || ((CalendarUtils.betaMajor == CalendarUtils.majorVersion) && (CalendarUtils.betaMinor < CalendarUtils.lastIndex3)) ||
                        ((CalendarUtils.betaMajor == CalendarUtils.majorVersion) && (CalendarUtils.betaMinor == CalendarUtils.lastIndex3) && (CalendarUtils.betaBuild <= CalendarUtils.mode2))) {
                    // The version label for the download-again button is built from the beta
                    // triple, with the build part passed through padTwoDigits.
                    String versionString = "V-" + CalendarUtils.betaMajor + "." + CalendarUtils.betaMinor + "." + CalendarUtils.padTwoDigits(CalendarUtils.betaBuild);
                    // The text is built only while versionCheckTitle is empty. A title already set keeps
                    // its earlier text, and versionCheckTitle must not be null.
                    if (CalendarUtils.versionCheckTitle.length() == 0) {
                        CalendarUtils.versionCheckTitle = CalendarMain.resources.getString(R.string.LatestBetaInstalledTitle);
                        // This is the same test as the outer one but with a strict "<" on the
                        // build, so the CurrentlyInstalled line is added only when the installed
                        // build is strictly newer. For example, beta 5.2.07 against installed
                        // 5.2.09 adds the line, while 5.2.07 against 5.2.07 does not.
                        if ((CalendarUtils.betaMajor < CalendarUtils.majorVersion) || ((CalendarUtils.betaMajor == CalendarUtils.majorVersion) && (CalendarUtils.betaMinor < CalendarUtils.lastIndex3)) ||
                                ((CalendarUtils.betaMajor == CalendarUtils.majorVersion) && (CalendarUtils.betaMinor == CalendarUtils.lastIndex3) && (CalendarUtils.betaBuild < CalendarUtils.mode2))) {
                            StringBuilder installedBuilder = new StringBuilder();
                            StringHelpers.appendResAndString(CalendarMain.resources, R.string.CurrentlyInstalled, installedBuilder, " V-");
                            CalendarUtils.versionCheckText = installedBuilder.append(CalendarMain.getAppVersion(CalendarMain.appContext)).append("\n\n").toString();
                        }
                        CalendarUtils.versionCheckText = StringHelpers.appendResWithTwo(CalendarMain.resources, R.string.latest_beta_preview, new StringBuilder().append(CalendarUtils.versionCheckText), " ", versionString);
                        StringBuilder officialBuilder = new StringBuilder();
                        officialBuilder.append(CalendarUtils.versionCheckText);
                        officialBuilder.append("\n\n");
                        StringHelpers.appendResAndString(CalendarMain.resources, R.string.latest_official_version, officialBuilder, " V-");
                        CalendarUtils.versionCheckText = officialBuilder.append(CalendarUtils.releaseMajor).append(".").append(CalendarUtils.releaseMinor).append(".").append(CalendarUtils.padTwoDigits(CalendarUtils.releaseBuild)).toString();
                    }
                    // unless subscriptions are active, offer the button to download the current version
                    if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, CalendarMain.resources.getString(R.string.AutomatedUpgrade), false)) {
                        extraText = StringHelpers.appendResWithText(CalendarMain.resources, R.string.download_again, new StringBuilder(), versionString);
                        CalendarUtils.enabled = true;
                    }
                } else {
                    // a later beta preview is available
                    if (CalendarUtils.versionCheckTitle.length() == 0) {
                        CalendarUtils.versionCheckTitle = CalendarMain.resources.getString(R.string.LaterBetaPreviewAvailable);
                        StringBuilder installedBuilder = new StringBuilder();
                        StringHelpers.appendResAndString(CalendarMain.resources, R.string.CurrentlyInstalled, installedBuilder, " V-");
                        CalendarUtils.versionCheckText = installedBuilder.append(CalendarMain.getAppVersion(CalendarMain.appContext)).toString();
                        StringBuilder betaBuilder = new StringBuilder();
                        betaBuilder.append(CalendarUtils.versionCheckText);
                        betaBuilder.append("\n\n");
                        StringHelpers.appendResAndString(CalendarMain.resources, R.string.latest_beta_preview, betaBuilder, " V-");
                        CalendarUtils.versionCheckText = betaBuilder.append(CalendarUtils.betaMajor).append(".").append(CalendarUtils.betaMinor).append(".").append(CalendarUtils.padTwoDigits(CalendarUtils.betaBuild)).toString();
                        StringBuilder officialBuilder = new StringBuilder();
                        officialBuilder.append(CalendarUtils.versionCheckText);
                        officialBuilder.append("\n\n");
                        StringHelpers.appendResAndString(CalendarMain.resources, R.string.latest_official_version, officialBuilder, " V-");
                        CalendarUtils.versionCheckText = officialBuilder.append(CalendarUtils.releaseMajor).append(".").append(CalendarUtils.releaseMinor).append(".").append(CalendarUtils.padTwoDigits(CalendarUtils.releaseBuild)).toString();
                    }
                    if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, CalendarMain.resources.getString(R.string.AutomatedUpgrade), false))
                        extraText = CalendarMain.resources.getString(R.string.InstallBetaPreview);
                    // This flag is set only in this branch and in the new-official-version branch;
                    // the already-current branches leave it as they found it.
                    CalendarUtils.showVersionResult = true;
                }
            } else { // official version
                // Official users compare (releaseMajor, releaseMinor, releaseBuild)
                // against the same installed triple, with the same "less than or equal" rule.
                if ((CalendarUtils.releaseMajor < CalendarUtils.majorVersion) || ((CalendarUtils.releaseMajor == CalendarUtils.majorVersion) && (CalendarUtils.releaseMinor < CalendarUtils.lastIndex3)) ||
                        ((CalendarUtils.releaseMajor == CalendarUtils.majorVersion) && (CalendarUtils.releaseMinor == CalendarUtils.lastIndex3) && (CalendarUtils.releaseBuild <= CalendarUtils.mode2))) {
                    String versionString = "V-" + CalendarUtils.releaseMajor + "." + CalendarUtils.releaseMinor + "." + CalendarUtils.padTwoDigits(CalendarUtils.releaseBuild);
                    // Unlike the beta branch, the title and text are rebuilt here every time,
                    // whatever versionCheckTitle held before.
                    CalendarUtils.versionCheckTitle = CalendarMain.resources.getString(R.string.LatestVersionInstalledTitle);
                    StringBuilder latestBuilder = new StringBuilder();
                    StringHelpers.appendResAndString(CalendarMain.resources, R.string.AlreadyHaveLatest, latestBuilder, " V-");
                    CalendarUtils.versionCheckText = latestBuilder.append(CalendarMain.getAppVersion(CalendarMain.appContext)).toString();
                    // The strict "<" on the build means the LatestOfficialVersionMsg line is added
                    // only when the installed build is newer than the official release, not when
                    // the two are equal.
                    if ((CalendarUtils.releaseMajor < CalendarUtils.majorVersion) || ((CalendarUtils.releaseMajor == CalendarUtils.majorVersion) && (CalendarUtils.releaseMinor < CalendarUtils.lastIndex3)) ||
                            ((CalendarUtils.releaseMajor == CalendarUtils.majorVersion) && (CalendarUtils.releaseMinor == CalendarUtils.lastIndex3) && (CalendarUtils.releaseBuild < CalendarUtils.mode2))) {
                        StringBuilder officialBuilder = new StringBuilder();
                        officialBuilder.append(CalendarUtils.versionCheckText);
                        officialBuilder.append("\n\n");
                        StringHelpers.appendResAndString(CalendarMain.resources, R.string.LatestOfficialVersionMsg, officialBuilder, " V-");
                        CalendarUtils.versionCheckText = officialBuilder.append(CalendarUtils.releaseMajor).append(".").append(CalendarUtils.releaseMinor).append(".").append(CalendarUtils.padTwoDigits(CalendarUtils.releaseBuild)).toString();
                    }
                    if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, CalendarMain.resources.getString(R.string.AutomatedUpgrade), false)) {
                        extraText = StringHelpers.appendResWithText(CalendarMain.resources, R.string.download_again, new StringBuilder(), versionString);
                        CalendarUtils.enabled = true;
                    }
                } else {
                    // The dialog text is the installed version and the NewVersionMsg line with the
                    // release triple, separated by a blank line.
                    CalendarUtils.versionCheckTitle = CalendarMain.resources.getString(R.string.NewVersionAvailableTitle);
                    StringBuilder installedBuilder = new StringBuilder();
                    StringHelpers.appendResAndString(CalendarMain.resources, R.string.CurrentlyInstalled, installedBuilder, " V-");
                    CalendarUtils.versionCheckText = installedBuilder.append(CalendarMain.getAppVersion(CalendarMain.appContext)).toString();
                    StringBuilder newVersionBuilder = new StringBuilder();
                    newVersionBuilder.append(CalendarUtils.versionCheckText);
                    newVersionBuilder.append("\n\n");
                    StringHelpers.appendResAndString(CalendarMain.resources, R.string.NewVersionMsg, newVersionBuilder, " V-");
                    CalendarUtils.versionCheckText = newVersionBuilder.append(CalendarUtils.releaseMajor).append(".").append(CalendarUtils.releaseMinor).append(".").append(CalendarUtils.padTwoDigits(CalendarUtils.releaseBuild)).toString();
                    CalendarUtils.showVersionResult = true;
                    if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, CalendarMain.resources.getString(R.string.AutomatedUpgrade), false))
                        extraText = CalendarMain.resources.getString(R.string.InstallLatestVersion);
                }
            }

            // The dialog appears only on a manual check, a new version found, or a failed check.
            // showVersionResult is set in this task but never cleared here.
            if (CalendarUtils.showVersionResult || CalendarUtils.versionCheckFailed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.mainInstance);
                builder.setTitle(CalendarUtils.versionCheckTitle);

                // When the prompt call returns true, the DownloadManually text is appended
                // instead. In the branches above, that same true result left extraText empty, so
                // no extra button is added.
                if (CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, CalendarMain.resources.getString(R.string.AutomatedUpgrade), false)) {
                    builder.setMessage(CalendarUtils.versionCheckText + CalendarMain.resources.getString(R.string.DownloadManually));
                } else {
                    builder.setMessage(CalendarUtils.versionCheckText);
                }
                builder.setIcon(R.drawable.infoicon);
                // The OK button is wired to ActionDialogListener 25 on every path of this task.
                builder.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new ActionDialogListener(25));

                // Beta testers get the extra action as a neutral button with listener 1; other
                // users get it as a negative button with listener 2.
                if (extraText.length() > 0) {
                    if (AppSettings.getString(AppSettings.userTypeIndex).equalsIgnoreCase("BetaTester")) {
                        builder.setNeutralButton(extraText, new ReminderDialogClickListener(1));
                    } else {
                        builder.setNegativeButton(extraText, new ReminderDialogClickListener(2));
                    }
                }

                AlertDialog alert = builder.create();
                alert.show();
                // Called only after show(), because an AlertDialog creates its buttons when it is
                // shown.
                CalendarUtils.setButtonLines(alert);
            }

            return;

        // Task 23: preferences dump complete
        // Dismisses prefs progress dialog, shows diff text dialog if records found, dismisses filter dialog
        case 23:
            try {
                // All exceptions in this block are swallowed. A failed prefsDialog.dismiss is
                // ignored, so the diff dialog and the filter-dialog cleanup still run.
                CalendarMain.intentHandledV = false;
                try {
                    AppSettings.prefsDialog.dismiss();
                } catch (final Exception ignored8) {
                }
                // prefsDiffText must be non-null. An empty text is treated as an internal error:
                // it is logged and a toast is shown instead of the dialog.
                if (AppSettings.prefsDiffText.length() > 0) {
                    // The dialog title is the device suffix, a space, then the PrefsDiffFile text.
                    CalendarUtils.showTextDialog(AppSettings.getDeviceSuffix(CalendarMain.appContext) + " " + CalendarMain.resources.getString(R.string.PrefsDiffFile), AppSettings.prefsDiffText);
                } else {
                    CalendarUtils.logError(CalendarMain.appContext, "prefsDumpComplete()", "No records found in preference File?!", null);
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.InternalError));
                }
                // The filter dialog is dismissed and its field nulled on both paths, unless an
                // earlier step threw.
                if (CalendarMain.filterDialog2 != null) {
                    CalendarMain.filterDialog2.dismiss();
                    CalendarMain.filterDialog2 = null;
                }
            } catch (final Exception exc10) {
            }
            return;
        // Task 24: retry renaming the temporary preferences File
        // Renames temporary File to prefsFile, logs success or failure
        case 24:
            // The stored dataFile is renamed to prefsFile again. A null or vanished dataFile only
            // leads to the third log message.
            renameFile = CalendarUtils.dataFile;
            if ((renameFile != null) && renameFile.isFile()) {
                // An existing target is deleted first, because File.renameTo can fail when the
                // destination exists. The result of the delete is ignored.
                if (CalendarUtils.prefsFile.isFile()) CalendarUtils.prefsFile.delete();
                // Success is also written through logError, so a recovered rename still leaves an
                // entry in the error log.
                if (CalendarUtils.dataFile.renameTo(CalendarUtils.prefsFile)) {
                    CalendarUtils.logError(CalendarMain.appContext, "rTryPrefRename(1)", "Successfully renamed " + CalendarUtils.dataFile.getPath() + " to " + CalendarUtils.prefsFile.getPath() + " after some other process LOCKED this file, interfering with Pimlical!", null);
                } else {
                    StringHelpers.logFileError(CalendarUtils.prefsFile, new StringBuilder().append("Failed Again to rename ").append(CalendarUtils.dataFile.getPath()).append(" to "), CalendarMain.appContext, "rTryPrefRename(2)", null);
                }
            } else {
                // A null dataFile is printed as the word "null" rather than being dereferenced.
                CalendarUtils.logError(CalendarMain.appContext, "rTryPrefRename(3)", "Unable to recover from prior Rename Failure, as temporary file no longer exists: " + ((CalendarUtils.dataFile != null) ? CalendarUtils.dataFile.getPath() : "null"), null);
            }
            // Cleared on every path, so a later run of this task finds nothing and only logs the
            // third message.
            CalendarUtils.dataFile = null;
            return;

        // Default (task 1 and any other id): attempts to rename the temporary File to
        // the calendar File, with fallback logging on failure
        default:
            // Same pattern as task 24 but for the calendar file: backupFile is the file to rename,
            // and backupFile2 is the target, deleted first if it exists.
            renameFile = CalendarUtils.backupFile;
            if ((renameFile != null) && renameFile.isFile()) {
                if (CalendarUtils.backupFile2.isFile()) CalendarUtils.backupFile2.delete();
                if (CalendarUtils.backupFile.renameTo(CalendarUtils.backupFile2)) {
                    CalendarUtils.logError(CalendarMain.appContext, "rTryCalRename(1)", "Successfully renamed " + CalendarUtils.backupFile.getPath() + " to " + CalendarUtils.backupFile2.getPath() + " after some other process LOCKED this file, interfering with Pimlical!", null);
                } else {
                    StringHelpers.logFileError(CalendarUtils.backupFile2, new StringBuilder().append("Failed Again to rename ").append(CalendarUtils.backupFile.getPath()).append(" to "), CalendarMain.appContext, "rTryCalRename(2)", null);
                }
            } else {
                CalendarUtils.logError(CalendarMain.appContext, "rTryCalRename(3)", "Unable to recover from prior Rename Failure, as temporary file no longer exists: " + ((CalendarUtils.backupFile != null) ? CalendarUtils.backupFile.getPath() : "null"), null);
            }
            // Cleared on every path, in the same way as dataFile in task 24, so this rename is
            // retried at most once per stored file.
            CalendarUtils.backupFile = null;
            return;
        }
    }
}

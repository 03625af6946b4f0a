/*
 * Runs after memo records are loaded to decide what the memo screen shows next, with the action
 * code choosing the path. Action 0 closes the progress dialog and backs up memos if due. It then
 * opens one memo for editing by its unique id, imports a pending text file as a new memo, or falls
 * back to dialog 0. Any other code just closes the progress dialog and shows dialog 0. All state
 * is read from and written to MemoActivity's static fields.
 */
package app.listeners;

import android.app.Activity;
import android.widget.Toast;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.util.Date;

public final class MemoImportRunnable implements Runnable {
    public final int action;
    public final MemoActivity activity;

    public MemoImportRunnable(MemoActivity a, int act) {
        action = act;
        activity = a;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                if (MemoActivity.progressDialog != null) {
                    MemoActivity.progressDialog.dismiss();
                    MemoActivity.progressDialog = null;
                }
                MemoActivity.backupMemosIfDue();
                // memoAction is compared ignoring case and may be null, in which case the import
                // path is taken.
                if (MemoActivity.memoAction != null && MemoActivity.memoAction.equalsIgnoreCase("EditOneMemo")) {
                    MemoActivity.filterAndSortMemos();
                    // A linear search finds the memo whose cached TYPE_EIGHT field, trimmed,
                    // matches editMemoUniqueId ignoring case, and -1 remains if none does. Because
                    // the list is filtered and sorted first, the index found refers to that order.
                    int targetIndex = -1;
                    for (int testIdx = 0; testIdx < MemoActivity.memoRecords.length; testIdx++) {
                        String testUniqueId = MemoActivity.getStringFieldFromCache(MemoActivity.appContext,testIdx,BraviVan.EventConstants.TYPE_EIGHT).trim();
                        if (MemoActivity.editMemoUniqueId.equalsIgnoreCase(testUniqueId)) {
                            targetIndex = testIdx;
                            break;
                        }
                    }
                    if (targetIndex >= 0) {
                        MemoActivity.selectedMemo = MemoActivity.decodeMemoRecord(MemoActivity.appContext, MemoActivity.memoRecords, targetIndex);
                        MemoActivity.selectedRecordIndex = targetIndex;
                        // A fresh reminderDate and a cursorPosition of -1 are set before dialog 1
                        // opens, and the return skips the dialog 0 at the end.
                        MemoActivity.selectedMemo.reminderDate = new Date();
                        MemoActivity.cursorPosition = -1;
                        activity.showDialog(1);
                        return;
                    }
                    else {
                        // This branch has no return, so control reaches the last check, where
                        // isFinishing decides whether dialog 0 is still shown.
                        CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.memo_not_found), Toast.LENGTH_LONG);
                        activity.setResult(Activity.RESULT_CANCELED);
                        activity.finishMemoActivity();
                    }
                }
                else {
                    // The pending import is dataDirName + 'PimlicalMemos' + urlPathPrefix +
                    // 'memoFileToImport.txt', and the .bak name below uses the same folder.
                    File memoFile = new File(BraviVan.StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"), CalendarUtils.urlPathPrefix, "memoFileToImport.txt"));
                    if (memoFile.exists()) {
                        CalendarUtils.logWithUpdateTriggers(MemoActivity.appContext, "memoReadThreadDone(): about to import memo file");
                        // No memo is created while a background sync or memo sync runs, but the
                        // file is still renamed below, so it is not picked up again.
                        if (!CalendarUtils.backgroundSyncRunning && !BraviVan.AutoSync.syncMemos) {
                            MemoActivity.selectedMemo = new BraviVan.EventConstants();
                            MemoActivity.selectedRecordIndex = -1;
                            MemoActivity.selectedMemo.notes = AppSettings.getValue(AppSettings.newMemoNotesSetting);
                            MemoActivity.selectedMemo.startDate = new Date();
                            MemoActivity.selectedMemo.summary = CalendarUtils.newUserFileName();
                            MemoActivity.creatingNewMemo = true;
                            MemoActivity.selectedMemo.location = CalendarUtils.readEntireFile2(MemoActivity.appContext, memoFile.getPath(),0);
                            // An empty file opens no editor. Otherwise the title is truncateText's
                            // result cut back to its last space, so if that gives 'Buy milk and
                            // eg', the title is 'Buy milk and'.
                            if (MemoActivity.selectedMemo.location.length() != 0) {
                                MemoActivity.selectedMemo.title = CalendarUtils.truncateText(50,MemoActivity.selectedMemo.location);
                                if (MemoActivity.selectedMemo.title.contains(" "))
                                    MemoActivity.selectedMemo.title = MemoActivity.selectedMemo.title.substring(0, MemoActivity.selectedMemo.title.lastIndexOf(" "));
                                MemoActivity.cursorPosition = -1;
                                MemoActivity.creatingNewMemo = true;
                                activity.showDialog(1);
                            }
                        }
                        // Any older .bak file is removed first so the rename can take its place;
                        // failures are only logged, and the return still skips dialog 0.
                        File moveFile = new File(BraviVan.StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"), CalendarUtils.urlPathPrefix, "memoFileToImport.bak"));
                        if (moveFile.isFile() && !moveFile.delete())
                            CalendarUtils.logWithUpdateTriggers(MemoActivity.appContext, "memoReadThreadDone(): unable to delete old backup MemoFile after import? ("+moveFile.getPath()+")");
                        if (!memoFile.renameTo(moveFile))
                            CalendarUtils.logWithUpdateTriggers(MemoActivity.appContext, "memoReadThreadDone(): unable to backup pending MemoFile after import? ("+memoFile.getPath()+")");
                        return;
                    }
                }
                // Reached when no import file exists or after the not-found branch; the
                // isFinishing check keeps a dialog from being shown on a closing activity.
                if (!activity.isFinishing()) activity.showDialog(0);
                return;

            default:
                if (MemoActivity.progressDialog != null) {
                    MemoActivity.progressDialog.dismiss();
                    MemoActivity.progressDialog = null;
                }
                if (!activity.isFinishing()) activity.showDialog(0);
        }
    }
}

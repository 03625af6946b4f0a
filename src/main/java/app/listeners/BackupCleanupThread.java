/*
 * Runs on its own thread to prune surplus backup folders and then start a full backup through
 * CalendarMain.backupEverything. It may first clean unused files, then skips pruning when the keep
 * count is zero or backups are disabled. Below Android O, or when no remote login is stored, it
 * deletes local folders; otherwise it logs in with syncWithServer, holds Wi-Fi and wake locks, and
 * deletes folders on the server. Progress and outcome pass through static state in CalendarMain
 * and CalendarUtils (backupRunning, busyFlag, backupResult, cacheFile2, copyProgressDialog). A
 * failed server login is the only path that returns without calling backupEverything.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FloatAdvanceReceiver;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.util.Arrays;

public final class BackupCleanupThread extends Thread
{
    /**
     * Decides how errors end the run: it is passed on to backupEverything through
     * CalendarUtils.busyFlag, suppresses the local deletion message when true, and makes a failed
     * login call CalendarMain.instance.finish().
     */
    public final boolean finishOnError;

    public BackupCleanupThread(boolean finishOnError)
    {
        this.finishOnError = finishOnError;
    }

    @Override
    public final void run()
    {
        CalendarMain.setupHandler(CalendarMain.appContext);
        Context context = CalendarMain.appContext;
        Boolean finishOnError = this.finishOnError;
        CalendarMain.backupRunning = true;

        // Unused-file cleanup runs only when isPrefOff, read with a default of false, returns true
        // for this preference key.
        if (CalendarUtils.isPrefOff(context, "Cleanup PimlicalLinks/Images & Archive Android Calendars", false))
        {
            CalendarUtils.cleanUpUnusedFiles(context, false);
        }
        // A keep count of zero or disabled backups skips all pruning and backs up at once.
        if (AppSettings.getIntSetting(AppSettings.backupKeepCount) == 0 || !AppSettings.getBooleanSetting(AppSettings.backupEnabledKey))
        {
            CalendarMain.backupEverything(context, finishOnError);
            return;
        }
        CalendarMain.backupRunning = true;
        // Delete only if "remote login mechanism" works or is not required:
        int sdkVersion = Build.VERSION.SDK_INT;
        // The remote path is taken only on Android O and later with a non-empty remote login
        // setting.
        if (sdkVersion < Build.VERSION_CODES.O || AppSettings.getStringSetting(AppSettings.remoteLoginKey).length() == 0)
        {
            //deleteOldBackupsOnLocal
            {
                // busyFlag carries finishOnError to the backupEverything call after the loop.
                CalendarUtils.busyFlag = finishOnError;
                int keepCount = AppSettings.getIntSetting(AppSettings.backupKeepCount);
                String[] backupDirectories;
                // First check if anything "needs doing":
                do
                {
                    backupDirectories = CalendarUtils.listBackupFolders(false);
                    // Deletion runs when the listed count is at least keepCount, so one folder is
                    // removed even when the count equals keepCount. With keepCount 3 and 5
                    // folders, passes list 5, 4 and 3 and delete once each; the while test then
                    // fails because 3 > 3 is false.
                    if (backupDirectories.length > 0 && backupDirectories.length >= keepCount)
                    {
                        String targetPath = AppSettings.getStringSetting(AppSettings.backupPathKey);
                        // A path starting with neither pathSeparator nor "/" is relative and gets
                        // the text from appendExternalStorage plus a separator in front.
                        if (!targetPath.startsWith(CalendarUtils.pathSeparator) && !targetPath.startsWith("/"))
                        {
                            StringBuilder resultBuilder = new StringBuilder();
                            BraviVan.StringHelpers.appendExternalStorage(resultBuilder);
                            String externalPath = BraviVan.StringHelpers.appendTwoStrings(resultBuilder, CalendarUtils.pathSeparator, targetPath);
                            targetPath = externalPath;
                        }

                        if(!targetPath.endsWith(CalendarUtils.pathSeparator))
                        {
                            StringBuilder resultBuilder = BraviVan.StringHelpers.newBuilderWith(targetPath);
                            targetPath = resultBuilder.append(CalendarUtils.pathSeparator).toString();
                        }
                        // The folder removed is the last entry in the order listFolders returns.
                        StringBuilder resultBuilder = BraviVan.StringHelpers.newBuilderWith(targetPath);
                        resultBuilder.append(backupDirectories[backupDirectories.length - 1]);
                        resultBuilder.append(CalendarUtils.pathSeparator);
                        File targetFolder = new File(resultBuilder.toString());

                        // A missing folder is logged and ends pruning; the backup below still
                        // runs.
                        if (!targetFolder.exists())
                        {
                            StringBuilder errorMsgBuilder = new StringBuilder("targetFolder does not exist(?!): ");
                            BraviVan.StringHelpers.logFileError(targetFolder, errorMsgBuilder, context, "deleteOldbackupsOnLocal()", null);
                            break;
                        }
                        // We need to delete one!
                        CalendarMain.backupRunning = true;
                        if (!finishOnError)
                        {
                            CalendarMain.instance.postMessage(CalendarMain.resources.getString(R.string.DeleteOldBackupInProcess));
                        }
                        CalendarUtils.deleteDirectoryContents(context, targetFolder);
                    }
                    else
                    {
                        break;
                    }
                }
                // Only delete if we have more than backupKeepCount backups!
                while(backupDirectories.length > keepCount);
            }
            CalendarMain.backupEverything(context, CalendarUtils.busyFlag);
        }
        else
        {
            String sf = AppSettings.getStringSetting(AppSettings.remoteLoginKey);
            // A non-empty string from syncWithServer means the login failed.
            final String errorString = CalendarMain.syncWithServer(context, sf, true);
            if (errorString.length() > 0)
            {
                CalendarMain.instance.postMessage(errorString);
                CalendarUtils.logWithUpdateTriggers(context, "Login Problem: " + errorString);
                CalendarMain.backupRunning = false;
                // After a failed login no backup runs; the activity is finished only when
                // finishOnError is set.
                if (finishOnError)
                {
                    CalendarMain.instance.finish();
                }
                return;
            }

            CalendarMain.setupHandler(context);

            // backupResult is zeroed so the count logged after deletion covers only this run.
            CalendarMain.backupResult = 0;
            CalendarUtils.busyFlag = finishOnError;

            CalendarMain.appContext2 = context;

            //deleteOldBackupsOnRemote
            {
                CalendarUtils.logWithUpdateTriggers(context, "Deleting Old Backup Directories on Remote Server");

                CalendarMain.backupResult = 0;
                CalendarUtils.acquireWifiLock(context, "deleteOldBackupsOnRemoteServer()");
                PowerManager.WakeLock lockStaticFloat = FloatAdvanceReceiver.wakeLock;
                // The wake lock is acquired again only when it exists but is not held; a null lock
                // is left alone.
                if (lockStaticFloat != null && !lockStaticFloat.isHeld())
                {
                    CalendarUtils.logWithUpdateTriggers(context, "deleteOldBackupsOnRemoteServer() lockStaticFloat no longer held?!");
                    FloatAdvanceReceiver.acquireWakeLock(context, "deleteOldBackupsOnRemoteServer()");
                }

                int keepCount = AppSettings.getIntSetting(AppSettings.backupKeepCount);
                String[] backupFolders;
                do
                {
                    // Reset on every pass so folders from the previous listing are not counted
                    // again; it becomes null when listFiles returns null.
                    backupFolders = new String[0];
                    String spaths = AppSettings.getStringSetting(AppSettings.backupPathKey);
                    if (!spaths.endsWith(CalendarUtils.pathSeparator))
                    {
                        spaths = BraviVan.StringHelpers.newBuilderWith(spaths).append(CalendarUtils.pathSeparator).toString();
                    }
                    // The listing path is the backup path with a leading separator, combined
                    // through appendTwoStrings.
                    String lastFolder = BraviVan.StringHelpers.appendTwoStrings(new StringBuilder(), CalendarUtils.pathSeparator, spaths);
                    if (BraviVan.DialogHelper.fileExists(lastFolder))
                    {
                        String[] backupDirectories = BraviVan.DialogHelper.listFiles(lastFolder, false, true);
                        if (backupDirectories == null)
                        {
                            backupFolders = null;
                        }
                        else for (int i = 0; i < backupDirectories.length; i++)
                        {
                            // Only names containing "All" or "BackupEverything" count as backup
                            // folders.
                            if (backupDirectories[i].contains("All") || backupDirectories[i].contains("BackupEverything"))
                            {
                                // The array grows by one per match: with two kept names, a new
                                // array of three is made, the two are copied, and the match goes
                                // into index 2.
                                String[] array3 = new String[backupFolders.length + 1];
                                System.arraycopy(backupFolders, 0, array3, 0, backupFolders.length);
                                backupFolders = array3;
                                array3[backupFolders.length - 1] = backupDirectories[i];
                            }
                        }
                        if (backupFolders != null && backupFolders.length > 1)
                        {
                            // Sorting fixes which folder is last and therefore deleted.
                            Arrays.sort(backupFolders, CalendarUtils.backupNameComparator);
                        }
                    }
                    // A null or empty list ends the loop before the while test reads its length.
                    if (backupFolders != null && backupFolders.length > 0)
                    {
                        if (backupFolders.length >= keepCount)
                        {
                            String stringSetting = AppSettings.getStringSetting(AppSettings.backupPathKey);
                            // A separator is added only when the base path does not end with one
                            // and the folder name does not start with one, so the joined path
                            // never lacks one.
                            if (!stringSetting.endsWith(CalendarUtils.pathSeparator) && !backupFolders[backupFolders.length - 1].startsWith(CalendarUtils.pathSeparator))
                            {
                                stringSetting = BraviVan.StringHelpers.newBuilderWith(stringSetting).append(CalendarUtils.pathSeparator).toString();
                            }
                            // The target is kept in CalendarMain.cacheFile2 and its path is passed
                            // to deleteRemoteFolder.
                            CalendarMain.cacheFile2 = new File(CalendarUtils.pathSeparator + stringSetting + backupFolders[backupFolders.length - 1]);
                            CalendarMain.backupRunning = true;
                            final Context finalContext = context;
                            CalendarMain.instance.postMessage(CalendarMain.resources.getString(R.string.DeleteOldBackupInProcess));
                            // The dayClickListener runnable is posted to uiHandler2 only while
                            // copyProgressDialog is null.
                            if(CalendarMain.copyProgressDialog == null)
                            {
                                CalendarMain.uiHandler2.post(CalendarMain.instance.dayClickListener);
                            }

                            // A failed remote deletion ends the loop instead of retrying the same
                            // folder.
                            if(!BraviVan.DialogHelper.deleteRemoteFolder(finalContext, finishOnError, CalendarMain.cacheFile2.getPath(), ""))
                            {
                                break;
                            }
                        }
                    }
                    else
                    {
                        break;
                    }
                }
                // Only delete if we have more than backupKeepCount backups!
                while (backupFolders.length > keepCount);

                // The dialog is dismissed and cleared so a later run sees no dialog left over.
                Dialog progressDialog = CalendarMain.copyProgressDialog;
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                    CalendarMain.copyProgressDialog = null;
                }
                CalendarUtils.logWithUpdateTriggers(context, "Backup Directory Deletion Complete. " + CalendarMain.backupResult + " Files & Directories Deleted");

                // The server connection is closed and the Wi-Fi lock released before the backup
                // starts.
                BraviVan.DialogHelper.disconnect();
                CalendarUtils.releaseWifiLock(context, "deleteOldBackupsOnRemoteServer()");
            }
            CalendarMain.backupEverything(context, CalendarUtils.busyFlag);
        }
    }
}

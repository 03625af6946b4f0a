package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import BraviVan.UiTaskRunner;
import BraviVan.AutoSync;
import BraviVan.FileDialog;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.view.GestureDetector;
import android.widget.AdapterView;
import android.widget.EditText;

import network.ActivityHolder;
import java.io.File;

import codes.ErrorReporter;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.RecordStore;
import app.listeners.FixedWidthSpan;
import app.listeners.CalendarUiTask;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
    public static Context appContext;
    public static File backupFolder;
    public static int backupResult;
    public static long backupTimestamp;
    public static String backupLog;
    public static boolean backupRunning;
    public static boolean calledFromWidget;
    public static File cacheFile;
    public static Dialog findDialog;
    public static Dialog passwordDialog;
    public static Dialog optionsDialog;
    public static Dialog confirmDialog;
    public static int itemCount;
    public GestureDetector gestureDetector;
    public static boolean listSelectOnClick;
    public static String pendingText3 = "";
    public static String filesNotCopied;
    public static CalendarMain instance = null;
    public static Handler uiHandler2 = null;
    public static Resources resources;
    public static String backupPath = "";
    public static Context appContext2;
    public static int selectedIconId;
    public static int currentViewMode = 0;
    // Posted when a backup finished (or was aborted) on local storage or on the remote server
    public static final UiTaskRunner dateFormatter;
    public static final UiTaskRunner failureRunnable;
    public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
    public AdapterView.OnItemClickListener itemClickListener = null;
    public static boolean showWeekNumbers = true;
    public static boolean findInGroup = true;
    public static boolean findInNormal = true;
    public static boolean findInDeferred = true;
    public static boolean alarmFromNotification = false;
    public static boolean dataChanged = false;
    public static boolean restartRequested = false;

    public static void backupEverything(Context context, boolean noUI) {
        CalendarUtils.busyFlag = noUI;
        backupRunning = true;
        appContext2 = context;
        backupLog = "";
        if (AppSettings.isEnabled(AppSettings.backupAndroidPref)) {
            if (!(RecordStore.names == null || RecordStore.names.length == 0)) {
                try {
                    backupLog = resources.getString(R.string.AndroidCalendarBackups);
                    for (int index = 0; index < RecordStore.names.length; index++) {
                        // Only calendars whose hiddenCalendars flag is set are written out.
                        if (RecordStore.hiddenCalendars[index]) {
                            String backupName = "Backup_" + RecordStore.names[index] + ".dat";
                            String backupPath = AppSettings.dataDirName + "PimlicalCalendars" + CalendarUtils.pathSeparator + backupName;
                            File file = new File(backupPath);
                            // An existing backup file goes through backupFiles before it is
                            // overwritten.
                            if (file.exists()) {
                                CalendarUtils.backupFiles(context, file.getPath(), true);
                            }
                            // The id passed on is the stored id plus 4.
                            int calendarId = RecordStore.calendarIds[index] + 4;
                            String backupText = RecordStore.names[index];
                            if (RecordStore.backupCalendarTo(calendarId, context, backupPath)) {
                                backupLog = backupLog + '\n' + RecordStore.names[index];
                            }
                        }
                    }
                } catch (Exception e) {
                    CalendarUtils.logError(context, "backupAndroidCalendars()", "Error backing up Android Calendars", e);
                }
            }
        }
        showBackupProgress(context);
        // instance must be set before this runs, since its progressUpdater is posted.
        uiHandler2.post(instance.progressUpdater);
        // The remote path runs only on API 26+ with a remote server set. It always returns from
        // inside this block and never falls through to the local copy.
        if (Build.VERSION.SDK_INT >= 26 && AppSettings.getString(AppSettings.remoteBackupPref).length() > 0) {
            CalendarUtils.acquireWifiLock(context, "doMenuBackupEverything()");
            // If the receiver's wake lock has been released, it is taken again so the device stays
            // awake for the transfer.
            PowerManager.WakeLock wakeLock = FloatAdvanceReceiver.wakeLock;
            if (wakeLock != null && !wakeLock.isHeld()) {
                CalendarUtils.logWithUpdateTriggers(context, "doMenuBackupEverything() lockStaticFloat no longer held?!");
                FloatAdvanceReceiver.acquireWakeLock(context, "doMenuBackupEverything()");
            }
            // A non-empty message means the server session could not be opened. With noUI it is
            // logged instead of shown.
            String message = syncWithServer(context, AppSettings.getString(AppSettings.remoteBackupPref), true);
            if (message.length() > 0) {
                if (!noUI) {
                    instance.postMessage(message);
                } else {
                    CalendarUtils.logWithUpdateTriggers(context, "Unable to login to Remote Server: " + message);
                }
            } else {
                String keepOldName;
                String currentDate = "_" + DateType.formatStamp(DateType.currentDate());
                String oldBackupServerName;
                if (AppSettings.isEnabled(AppSettings.localBackupPref)) {
                    keepOldName = AppSettings.getString(AppSettings.backupDirPref);
                    if (!keepOldName.endsWith(CalendarUtils.pathSeparator)) {
                        keepOldName = StringHelpers.newBuilder(keepOldName).append(CalendarUtils.pathSeparator).toString();
                    }
                    // The dated target is "/<backupDir>/<device>_All_<stamp>/". statusText holds
                    // the same path without the outer separators, for the later rename.
                    oldBackupServerName = CalendarUtils.pathSeparator + keepOldName + AutoSync.getAutoSyncDeviceName2(context) + "_All" + currentDate + CalendarUtils.pathSeparator;
                    CalendarUtils.statusText = StringHelpers.newBuilder(keepOldName).append(AutoSync.getAutoSyncDeviceName2(context)).append("_All").append(currentDate).toString();
                } else {
                    keepOldName = "Pimlical";
                    // The fixed-name target is remoteRoot + device + "_Pimlical/". Each run
                    // replaces it rather than adding a new dated folder.
                    oldBackupServerName = DialogHelper.remoteRoot + AutoSync.getAutoSyncDeviceName2(context) + ("_" + keepOldName) + CalendarUtils.pathSeparator;
                    CalendarUtils.statusText = AutoSync.getAutoSyncDeviceName2(context) + ("_" + keepOldName);
                    keepOldName = "";
                }
                backupResult = 0;
                backupTimestamp = 0L;
                CalendarUtils.clearNotCopiedLog();
                String backupLocalDir = StringHelpers.appendToString(new StringBuilder().append(FileDialog.getStorageDir(context)), CalendarUtils.pathSeparator, "Pimlical");
                File backupLocalFolder = new File(backupLocalDir);
                // keepOldName is empty only in the fixed-name branch. That folder has no date in
                // its name, so the earlier copy is deleted first, and a failed delete aborts the
                // backup.
                if (keepOldName.length() == 0 && DialogHelper.remoteExists(oldBackupServerName)) {
                    CalendarUtils.logWithUpdateTriggers(context, "Previous Backup to /{Dev}_Pimlical/ found, now deleting it");
                    if (!DialogHelper.deleteOnServer(context, noUI, oldBackupServerName, "")) {
                        DialogHelper.closeConnection();
                        CalendarUtils.releaseWifiLock(context, "deleteOldBackupsOnRemoteServer()");
                        uiHandler2.post(failureRunnable);
                        return;
                    }
                }
                CalendarUtils.logWithUpdateTriggers(context, "Starting Backup Everything on Remote Server");
                appContext2 = context;
                // Success needs both a true result and an empty filesNotCopied. filesNotCopied is
                // read here, so it must not be null.
                if (CalendarUtils.copyFilesToRemote(context, backupLocalFolder.getPath(), backupLocalFolder, oldBackupServerName) && filesNotCopied.length() <= 0) {
                    String oldStatusText = DialogHelper.remoteRoot + CalendarUtils.statusText + CalendarUtils.pathSeparator;
                    String sizeText = "_" + FileDialog.formatSizeShort(backupTimestamp);
                    if (AppSettings.isEnabled(AppSettings.localBackupPref)) {
                        String newBackupServerName = DialogHelper.remoteRoot + CalendarUtils.statusText + sizeText + CalendarUtils.pathSeparator;
                        // Rename the remote folder with RNFR (expects an intermediate reply) followed by RNTO
                        boolean renamed = false;
                        try {
                            ActivityHolder client = DialogHelper.client;
                            int replyCode = client.sendCommand("RNFR", oldStatusText);
                            // RNFR must get a 3xx intermediate reply before RNTO is sent. The
                            // rename counts only if RNTO then completes positively.
                            if (replyCode >= 300 && replyCode < 400 && ErrorReporter.isPositiveCompletion(client.sendCommand("RNTO", newBackupServerName))) {
                                renamed = true;
                            } else {
                                CalendarUtils.logWarning(appContext,
                                        "Directory Rename on Remote Server Failed from " + oldStatusText + " to " + newBackupServerName
                                        + ". Error: " + DialogHelper.client.getReplyString(), false);
                            }
                        } catch (Exception e) {
                            CalendarUtils.logError(appContext, "renameRemoteDirectory()", "Rename Directory on Remote Server Failed", e);
                        }
                        // A failed rename fails the whole remote backup even though every file was
                        // copied.
                        if (!renamed) {
                            CalendarUtils.logError(context, "continueBackupEverything()", "Unable to rename " + oldStatusText + " to " + newBackupServerName, null);
                            DialogHelper.closeConnection();
                            CalendarUtils.releaseWifiLock(context, "deleteOldBackupsOnRemoteServer()");
                            uiHandler2.post(failureRunnable);
                            return;
                        }
                        // The status text gets the size suffix only after the server rename
                        // succeeded, so it names the folder that really exists.
                        CalendarUtils.statusText = StringHelpers.appendToString(new StringBuilder(), CalendarUtils.statusText, sizeText);
                    }
                    DialogHelper.closeConnection();
                    DialogHelper.closeConnection();
                    CalendarUtils.releaseWifiLock(context, "deleteOldBackupsOnRemoteServer()");
                    uiHandler2.post(dateFormatter);
                    return;
                }
                // Reached when the copy failed or some files were skipped. Lists under 1000
                // characters are shown; longer ones go to FilesNotCopied.txt.
                if (filesNotCopied.length() > 0) {
                    if (filesNotCopied.length() < 1000) {
                        StringHelpers.appendAndShow(new StringBuilder("Files Not Copied on Backup Everything\n"), filesNotCopied, context);
                    } else {
                        CalendarUtils.logWithUpdateTriggers(context, "Many Files Not Copied on Backup Everything. See list in FilesNotCopied.txt");
                        CalendarUtils.logToDataFile(context, "Files Not Copied on Backup Everything\n" + filesNotCopied, "FilesNotCopied.txt");
                    }
                }
            }
            // Every failed remote outcome, including a failed login, closes the connection,
            // releases the Wi-Fi lock and posts failureRunnable.
            DialogHelper.closeConnection();
            CalendarUtils.releaseWifiLock(context, "deleteOldBackupsOnRemoteServer()");
            uiHandler2.post(failureRunnable);
            return;
        }
        int result;
        // If external storage cannot be read, the local backup reports -1 without copying.
        if (Environment.getExternalStorageDirectory().canRead()) {
            String currentDate = "_" + DateType.formatStamp(DateType.currentDate());
            File targetFolder;
            if (AppSettings.isEnabled(AppSettings.localBackupPref)) {
                String backupAllDirName = AppSettings.getString(AppSettings.backupDirPref);
                // A relative backup directory is placed under the storage root.
                if (!backupAllDirName.startsWith(CalendarUtils.pathSeparator) && !backupAllDirName.startsWith("/")) {
                    StringBuilder builder = new StringBuilder();
                    StringHelpers.appendStorageRoot(builder);
                    backupAllDirName = StringHelpers.appendToString(builder, CalendarUtils.pathSeparator, backupAllDirName);
                }
                if (!backupAllDirName.endsWith(CalendarUtils.pathSeparator)) {
                    backupAllDirName = StringHelpers.newBuilder(backupAllDirName).append(CalendarUtils.pathSeparator).toString();
                }
                new File(backupAllDirName);
                String computerRootPath = backupAllDirName + "All" + currentDate + CalendarUtils.pathSeparator;
                targetFolder = new File(computerRootPath);
                CalendarUtils.statusText = StringHelpers.appendThreeToString(new StringBuilder().append(AppSettings.getString(AppSettings.backupDirPref)), CalendarUtils.pathSeparator, "All", currentDate);
            } else {
                StringBuilder builder = new StringBuilder();
                StringHelpers.appendStorageRoot(builder);
                String computerRootPath = builder.append(CalendarUtils.pathSeparator).append("Pimlical").append(CalendarUtils.pathSeparator).toString();
                targetFolder = new File(computerRootPath);
                CalendarUtils.statusText = "Pimlical";
            }
            String localPath = StringHelpers.appendToString(new StringBuilder().append(FileDialog.getStorageDir(context)), CalendarUtils.pathSeparator, "Pimlical");
            File localPimlicalDir = new File(localPath);
            backupResult = 0;
            backupTimestamp = 0L;
            CalendarUtils.clearNotCopiedLog();
            // The target is emptied first so files from an earlier run into the same folder do not
            // remain.
            if (targetFolder.exists()) {
                CalendarUtils.deleteDirectoryContents(context, targetFolder);
            }
            if (CalendarUtils.copyFileOrFolder(context, localPimlicalDir.getPath(), localPimlicalDir, targetFolder, noUI)) {
                if (filesNotCopied.length() <= 0) {
                    StringBuilder builder = new StringBuilder();
                    StringHelpers.appendStorageRoot(builder);
                    String storagePath = builder.append(CalendarUtils.pathSeparator).append(CalendarUtils.statusText).toString();
                    File storageDir = new File(storagePath);
                    String sizeText = "_" + FileDialog.formatSizeShort(backupTimestamp);
                    if (AppSettings.isEnabled(AppSettings.localBackupPref)) {
                        StringBuilder builder1 = new StringBuilder();
                        StringHelpers.appendStorageRoot(builder1);
                        String newStoragePath = StringHelpers.appendToString(builder1.append(CalendarUtils.pathSeparator), CalendarUtils.statusText, sizeText);
                        File newStorageDir = new File(newStoragePath);
                        CalendarUtils.statusText = StringHelpers.appendToString(new StringBuilder(), CalendarUtils.statusText, sizeText);
                        // A failed local rename is only logged. Unlike the remote path, the result
                        // still comes from backupResult.
                        if (!storageDir.renameTo(newStorageDir)) {
                            CalendarUtils.logError(context, "doBackupEverythingOnLocal()", "Unable to rename " + storageDir.getPath() + " to " + newStorageDir.getPath(), null);
                        }
                    }
                    result = backupResult;
                } else {
                    if (filesNotCopied.length() < 1000) {
                        StringHelpers.appendAndShow(new StringBuilder("Files Not Copied on Backup Everything\n"), filesNotCopied, context);
                    } else {
                        CalendarUtils.logWithUpdateTriggers(context, "Many Files Not Copied on Backup Everything. See list in FilesNotCopied.txt");
                        CalendarUtils.logToDataFile(context, "Files Not Copied on Backup Everything\n" + filesNotCopied, "FilesNotCopied.txt");
                    }
                    result = -1;
                }
            } else {
                result = -1;
            }
        } else {
            result = -1;
        }
        // Every local outcome ends in dateFormatter, with -1 for failure.
        backupResult = result;
        uiHandler2.post(dateFormatter);
    }

    /**
     * Whole-word search: a match counts only when the characters on each side are not letters or
     * digits, or are the string's ends. "dog" is found in "cat, dog" but not in "hotdog".
     */
    public static boolean containsWord(String str, String word, boolean matchCase) {
        if (matchCase) {
            int indexAsc = str.indexOf(word, 0);
            while (indexAsc >= 0) {
                boolean matchEnd;
                boolean matchAsc;
                if (indexAsc == 0) {
                    matchAsc = true;
                } else {
                    matchAsc = !Character.isLetterOrDigit(str.charAt(indexAsc - 1));
                }
                if (indexAsc == str.length() - word.length()) {
                    matchEnd = true;
                } else {
                    matchEnd = !Character.isLetterOrDigit(str.charAt(word.length() + indexAsc));
                }
                if (matchAsc && matchEnd) {
                    return true;
                }
                // The search restarts one character past the previous hit. In "dogs dog" the hit
                // at 0 is rejected because of 's', and the hit at 5 is accepted.
                indexAsc = str.indexOf(word, indexAsc + 1);
            }
            return false;
        }
        // Only str is lowercased, so without matchCase the word must already be lowercase to
        // match.
        int indexAsc = str.toLowerCase().indexOf(word, 0);
        while (indexAsc >= 0) {
            boolean matchEnd;
            boolean matchAsc;
            if (indexAsc == 0) {
                matchAsc = true;
            } else {
                matchAsc = !Character.isLetterOrDigit(str.charAt(indexAsc - 1));
            }
            if (indexAsc == str.length() - word.length()) {
                matchEnd = true;
            } else {
                matchEnd = !Character.isLetterOrDigit(str.charAt(word.length() + indexAsc));
            }
            if (matchAsc && matchEnd) {
                return true;
            }
            indexAsc = str.toLowerCase().indexOf(word, indexAsc + 1);

        }
        return false;
    }
    /**
     * Gives each tab in [startIndex, endIndex) a fixed-width span so columns line up at multiples
     * of the tab stop width.
     */
    public static void applyTabStops(Editable text, EditText caller, int startIndex, int endIndex) {
        FixedWidthSpan fixedWidthSpan;
        String str2 = text.toString();
        // The tab stop width is the width of "m" times the font scale setting. It must be
        // positive, or the stop loops below never end.
        float fontScale = caller.getPaint().measureText("m") * AppSettings.getFloat(AppSettings.fontScalePref);
        int i2 = startIndex;
        while (i2 < endIndex) {
            int charCount = str2.indexOf('\t', i2);
            if (charCount < 0) {
                return;
            }
            // Walks back to the last newline, so widths are measured from the start of the current
            // line. On the first line this ends at -1.
            int initSpace = charCount - 1;
            while (initSpace >= 0 && str2.charAt(initSpace) != '\n') {
                initSpace--;
            }
            String substring = str2.substring(initSpace + 1, charCount);
            float measureText = 0.0f;
            int j = 0;
            while (j < substring.length()) {
                if (substring.charAt(j) == '\t') {
                    // advance to the next tab stop
                    float tabStop = 0.0f;
                    // Earlier tabs on the same line snap forward to the next multiple of the stop
                    // width. A width already on a stop stays where it is.
                    while (tabStop < measureText) {
                        tabStop += fontScale;
                    }
                    measureText = tabStop;
                } else {
                    measureText += caller.getPaint().measureText(substring.substring(j, j + 1));
                }
                j++;
            }
            // Turns the line width into the gap to the next tab stop. With a stop width of 20 and
            // a width of 45, this goes 25, 5, -15, so the gap is 15 and the tab ends at 60. At
            // exactly 40 it goes 20, 0, -20, so the gap is a full 20; an empty prefix also gives
            // 20.
            while (measureText >= 0.0f) {
                measureText -= fontScale;
            }
            float width = (float) Math.abs(measureText);
            fixedWidthSpan = new FixedWidthSpan(Float.valueOf(width).intValue(), 0);
            i2 = charCount + 1;
            // The span covers only the tab character; 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so
            // text typed at either edge does not join the span.
            text.setSpan(fixedWidthSpan, charCount, i2, 33);
        }
    }

    public static BitmapDrawable getCalendarIcon(int index, int size) {
        CALrec calRec = findTemplateRecord(index);
        // No icon when there is no template record, no icon array, or icon[0] is -1 or less.
        if (calRec == null || calRec.icon == null || calRec.icon.length <= 0 || calRec.icon[0] + 1 <= 0) {
            return null;
        }
        Bitmap bitmap = CalendarUtils.getBitmapFromKey2(appContext, calRec.icon[0]);
        // The result is scaled to a size by size square with filtering, using the static
        // resources, which must be set before the call.
        return new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, size, size, true));
    }
}

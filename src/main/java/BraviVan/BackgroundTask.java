/*
 * Runs one background job on its own thread, chosen by the integer code given to the constructor.
 * The jobs are: cloud-storage logout with auto-sync rescheduling, deleting this device's lock file
 * on the server, trimming a pending dialog path, a direct sync, an FTP connect and login, closing
 * that connection, importing device contacts, an upgrade version check, and, for any other code,
 * an auto-sync run. They share state with the rest of the app only through static fields on
 * AutoSync, DialogHelper, CalendarUtils and CalendarMain. They report back by setting fields such
 * as CalendarMain.pendingTaskCount (1 on success, -1 on failure) or by posting Runnables to
 * handlers. The direct sync sends local data files one at a time and stops sending at the first
 * failure. It then rereads the calendar and writes back records whose category text starts with
 * "A_".
 */
package BraviVan;

import android.os.Environment;
import android.os.Handler;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ContactsImporter;
import app.listeners.RecordStore;
import ftp.FtpClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Each instance carries exactly one job code; codes 0 through 7 pick a specific job and every
 * other value falls through to the auto-sync run.
 */
public final class BackgroundTask extends Thread {

    /**
     * Set once in the constructor and read only by run(), so a thread cannot switch jobs.
     */
    public final int task;

    public BackgroundTask(int task) {
        this.task = task;
    }

    @Override
    public final void run() {
        switch (task) {
            case 0: {
                // The URL is copied onto AutoSync before parsing. It must contain the "cloudrail/"
                // marker in any letter case, followed by a provider segment and another "/".
                String storageUrl = AppSettings.getSettingString(AppSettings.cloudStorageUrlSetting);
                AutoSync.cloudStorageUrl = storageUrl;
                // The provider name is the path segment that follows "cloudrail/"
                String afterPrefix = storageUrl.substring(storageUrl.toLowerCase().indexOf("cloudrail/") + 10);
                // The index comes from the lower-cased copy, but the substring is cut from the
                // original text, so the provider keeps its case. Example: "x/CloudRail/abc/f"
                // finds the marker at 2, starts at 12, gives afterPrefix "abc/f" and provider
                // "abc". If no "/" follows, indexOf returns -1 and substring throws, which ends
                // this run.
                String provider = afterPrefix.substring(0, afterPrefix.indexOf("/"));
                if (!provider.equalsIgnoreCase("box")) {
                    if (provider.equalsIgnoreCase("dropbox")) {
                        // For the one provider name handled here, saved object 22 is emptied and
                        // the system settings are persisted before the user is told that
                        // authentication was reset.
                        CalendarUtils.savedObjects[22] = "";
                        CalendarUtils.saveSystemSettings(CalendarMain.appContext);
                        CalendarMain.mainInstance.postMessage(CalendarMain.resources.getString(R.string.authentication_reset));
                    } else if (!provider.equalsIgnoreCase("egnyte") && !provider.equalsIgnoreCase("googledrive")
                            && !provider.equalsIgnoreCase("onedrive")) {
                        provider.equalsIgnoreCase("onedrivebusiness");
                    }
                }
                // Any logout failure is swallowed, so the auto-sync rescheduling below still
                // happens.
                try {
                    AutoSync.cloudStorage.logout();
                } catch (Exception ignored) {
                }
                // Removing the runnable before posting it again leaves a single queued copy on
                // this handler. The interval setting is in seconds: 900 gives 900 * 1000L = 900000
                // ms, and the long literal keeps the product from overflowing int.
                if (AutoSync.autoSyncScheduled) {
                    Handler handler = AutoSync.handler;
                    Runnable autoSyncTask = AutoSync.autoSyncRunnable;
                    handler.removeCallbacks(autoSyncTask);
                    AutoSync.handler.postDelayed(autoSyncTask, AppSettings.getSettingInt(AppSettings.autoSyncIntervalSetting) * 1000L);
                }
                break;
            }
            case 1:
                // The lock file name is this device's auto-sync name plus ".lock". Any error while
                // deleting it is ignored, so this job never reports failure.
                String fileName = AutoSync.getAutoSyncDeviceName2(CalendarMain.appContext) + ".lock";
                try {
                    AutoSync.deleteFileOnServer(fileName, false);
                } catch (Exception ignored) {
                }
                break;
            case 2:
                // A path that is not local is replaced by its parent. pendingTaskCount is then set
                // to 1 to mark the job done.
                if (!DialogHelper.isLocalPath(FileDialog.pendingPath)) {
                    FileDialog.pendingPath = FileDialog.getParentPath(FileDialog.pendingPath);
                }
                CalendarMain.pendingTaskCount = 1;
                break;
            case 3:
                proceedWithDirectSync2();
                break;
            case 4: {
                // Built before any network call, so every failure report below names the same
                // server, login name and detail.
                String loginError = "Exception Error logging into: " + DialogHelper.serverName + " using " + DialogHelper.loginName + "|" + DialogHelper.loginDetail;
                try {
                    // Silent mode uses a reconnect delay of 5000, interactive use 60000.
                    if (DialogHelper.silentMode) {
                        DialogHelper.ftpClient.reconnectDelay = 5000;
                    } else {
                        DialogHelper.ftpClient.reconnectDelay = 60000;
                    }
                    // "host:port" overrides the client's default port; for example "host:2121"
                    // connects to 2121. A non-numeric port throws NumberFormatException, which the
                    // catch below treats as a login failure.
                    if (DialogHelper.serverAddress.contains(":")) {
                        String[] hostNameSplit = DialogHelper.serverAddress.split(":");
                        FtpClient client = DialogHelper.ftpClient;
                        String host = hostNameSplit[0];
                        int port = Integer.parseInt(hostNameSplit[1]);
                        client.hostName = host;
                        InetSocketAddress address = new InetSocketAddress(host, port);
                        // The socket comes from the client's factory and is connected within
                        // connectTimeout. onConnected runs before lastReplyCode is tested below.
                        client.socket = client.socketFactory.createSocket();
                        client.socket.connect(address, client.connectTimeout);
                        client.onConnected();
                    } else {
                        FtpClient client = DialogHelper.ftpClient;
                        String host = DialogHelper.serverAddress;
                        int port = client.port;
                        client.hostName = host;
                        InetSocketAddress address = new InetSocketAddress(host, port);
                        client.socket = client.socketFactory.createSocket();
                        client.socket.connect(address, client.connectTimeout);
                        client.onConnected();
                    }
                    // A reply outside 2xx after connecting counts as refused. The refusal is
                    // logged only outside silent mode, then the connection is closed and -1 marks
                    // failure.
                    if (!FTPReply.isPositiveCompletion(DialogHelper.ftpClient.lastReplyCode)) {
                        if (!DialogHelper.silentMode) {
                            CalendarUtils.logWithFlag(CalendarMain.appContext, "FTP Server refused Connection to: " + DialogHelper.serverName + ". FTP Response: " + DialogHelper.ftpClient.getReplyString(), false);
                        }
                        DialogHelper.closeConnection();
                        CalendarMain.pendingTaskCount = -1;
                        break;
                    }
                    FtpClient client = DialogHelper.ftpClient;
                    // The data-connection mode is reset to 2 and any remembered passive host and
                    // port are cleared before logging in.
                    client.dataConnectionMode = 2;
                    client.passiveHost = null;
                    client.passivePort = -1;
                    String user = DialogHelper.loginName;
                    String password = DialogHelper.password;
                    client.sendCommand("USER", user);
                    if (!FTPReply.isPositiveCompletion(client.lastReplyCode)) {
                        // A 3xx reply to USER asks for the password
                        int replyCode = client.lastReplyCode;
                        // Login passes on a 2xx reply to USER, or on a 3xx reply to USER followed
                        // by a 2xx reply to PASS. Example: 331 then 230 passes. A 530 to USER
                        // fails at once, because the range test short-circuits before PASS is
                        // sent.
                        if (replyCode < 300 || replyCode >= 400 || !FTPReply.isPositiveCompletion(client.sendCommand("PASS", password))) {
                            if (!DialogHelper.silentMode) {
                                CalendarUtils.logError(CalendarMain.appContext, "doLoginFunction()", loginError + " FTP Response: " + DialogHelper.ftpClient.getReplyString(), null);
                            }
                            DialogHelper.closeConnection();
                            CalendarMain.pendingTaskCount = -1;
                            break;
                        }
                    }
                    CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "FTP: Successfully logged in to " + DialogHelper.serverName);
                    // TYPE and MODE each send a one-letter argument cut from a fixed letter
                    // string. fileType and transferMode change only when the server accepts, so a
                    // refusal keeps the earlier values without failing the login.
                    if (FTPReply.isPositiveCompletion(DialogHelper.ftpClient.sendCommand("TYPE", "AEILNTCFRPSBCZ".substring(2, 3)))) {
                        DialogHelper.ftpClient.fileType = 2;
                    }
                    if (FTPReply.isPositiveCompletion(DialogHelper.ftpClient.sendCommand("MODE", "AEILNTCFRPSBCZ".substring(10, 11)))) {
                        DialogHelper.ftpClient.transferMode = 10;
                    }
                    // 1024 * 1024 = 1048576-byte transfer buffer.
                    DialogHelper.ftpClient.bufferSize = 1024 * 1024;
                    DialogHelper.ftpClient.socket.setKeepAlive(true);
                    Duration idleTimeout = NotificationHelpers.fiveMinuteDuration();
                    // The duration helpers may return null; Duration.ZERO is stored instead, so
                    // these timeout fields never hold null.
                    DialogHelper.ftpClient.keepAliveTimeout = idleTimeout == null ? Duration.ZERO : idleTimeout;
                    Duration replyTimeout = NotificationHelpers.thirtySecondDuration();
                    DialogHelper.ftpClient.keepAliveReplyTimeout = replyTimeout == null ? Duration.ZERO : replyTimeout;
                    // The socket is already connected at this point, so the new connectTimeout
                    // only affects later connects. setSoTimeout(100000) makes blocking reads give
                    // up after 100 s.
                    DialogHelper.ftpClient.connectTimeout = 100000;
                    Duration dataTimeout = NotificationHelpers.thirtySecondDuration();
                    DialogHelper.ftpClient.dataTimeout = dataTimeout == null ? Duration.ZERO : dataTimeout;
                    DialogHelper.ftpClient.socket.setSoTimeout(100000);
                    // An empty working directory means changing to "/" with the result ignored. A
                    // non-empty one must succeed, or the login is abandoned with -1.
                    if (DialogHelper.remoteWorkingDir.length() > 0) {
                        if (!DialogHelper.ftpClient.changeDir(DialogHelper.remoteWorkingDir)) {
                            if (!DialogHelper.silentMode) {
                                CalendarUtils.logError(CalendarMain.appContext, "doLoginFunction()", "Unable to change WorkingDirectory to: " + DialogHelper.remoteWorkingDir + ". Bad Path in RemoteServerList preference for " + DialogHelper.serverName + "? FTP Response: " + DialogHelper.ftpClient.getReplyString(), null);
                            }
                            DialogHelper.closeConnection();
                            CalendarMain.pendingTaskCount = -1;
                            break;
                        }
                    } else {
                        DialogHelper.ftpClient.changeDir("/");
                    }
                    int pathKey = AppSettings.lastDialogPathSetting;
                    String lastDialogPath = AppSettings.getSettingString(pathKey);
                    // A remembered dialog path that is neither under external storage nor local is
                    // replaced by its parent. It is written to the settings, to the profile's
                    // saved file and to the flag file.
                    if (!lastDialogPath.startsWith(Environment.getExternalStorageDirectory() + CalendarUtils.pathSeparator) && !DialogHelper.isLocalPath(lastDialogPath)) {
                        String parentPath = FileDialog.getParentPath(lastDialogPath);
                        AppSettings.putSetting(pathKey, parentPath);
                        AppSettings.saveToFile(CalendarMain.appContext, "LastDialogFilePath", "String", parentPath, "",
                                AppSettings.dataDirName + AppSettings.getProfileName(CalendarMain.appContext));
                        AppSettings.saveFlagFile(CalendarMain.appContext, Boolean.TRUE, AppSettings.dataDirName + AppSettings.getProfileName(CalendarMain.appContext) + ".dat");
                    }
                    // Reached only after connecting, logging in and changing directory all
                    // succeeded.
                    CalendarMain.pendingTaskCount = 1;
                } catch (Exception e) {
                    // The detailed error log is skipped in silent mode, but the flagged log line
                    // and the warning with the long-press hint are always posted. The connection
                    // is then closed and -1 recorded.
                    if (!DialogHelper.silentMode) {
                        CalendarUtils.logError(CalendarMain.appContext, "doLoginFunction()", loginError, e);
                    }
                    CalendarUtils.logWithFlag(CalendarMain.appContext, StringHelpers.newBuilderPair(loginError, ", ").append(e.getMessage()).toString(), false);
                    CalendarMain.postMessage(R.drawable.warningicon, CalendarMain.resources.getString(R.string.unable_to_login_to_remote_server),
                            StringHelpers.newBuilderPair(loginError, "\n\n").append(
                                    CalendarMain.resources.getString(R.string.use_long_press)).toString());
                    DialogHelper.closeConnection();
                    CalendarMain.pendingTaskCount = -1;
                }
                break;
            }
            case 5:
                // Closes the connection left open by the login job.
                DialogHelper.closeConnection();
                break;
            case 6:
                // The crash handler is installed first. Contacts are then read on this thread, and
                // importDoneTask is posted to the importer's handler only after reading returns.
                CalendarUtils.installCrashHandler();
                ContactsImporter.readAndroidContacts2(ContactsImporter.notifyUser);
                ContactsImporter.handler.post(ContactsImporter.importDoneTask);
                break;
            case 7: {
                String urlString;
                // The debug version file is tried only when calendarPreferencesMatch is set. Its
                // URL is kept if at least one byte can be read. An empty file or any exception
                // falls back to the normal version file.
                if (CalendarMain.calendarPreferencesMatch) {
                    // Use the debug version file when the server provides one
                    try {
                        urlString = AppSettings.getString(AppSettings.upgradeServer) + CalendarUtils.pathSeparator + "AndroidVersionDebug.txt";
                        URL url = new URL(urlString);
                        URLConnection tConnection = url.openConnection();
                        InputStream file = tConnection.getInputStream();
                        // Only whether any byte arrives matters; read returns -1 only when the
                        // stream is already at its end.
                        byte[] byi = new byte[2];
                        int i;
                        try {
                            i = file.read(byi);
                        } catch (Exception readError) {
                            // The stream is closed before rethrowing, so the outer catch can fall
                            // back without leaving it open.
                            file.close();
                            throw readError;
                        }
                        if (i != -1) {
                            file.close();
                        } else {
                            file.close();
                            urlString = AppSettings.getString(AppSettings.upgradeServer) + CalendarUtils.pathSeparator + "AndroidVersion.txt";
                        }
                    } catch (Exception e1) {
                        urlString = StringHelpers.appendTwoStrings(new StringBuilder(AppSettings.getString(AppSettings.upgradeServer)), CalendarUtils.pathSeparator, "AndroidVersion.txt");
                    }
                } else {
                    urlString = StringHelpers.appendTwoStrings(new StringBuilder(AppSettings.getString(AppSettings.upgradeServer)), CalendarUtils.pathSeparator, "AndroidVersion.txt");
                }

                String filePath = StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "temp.tmp");
                // The release fields are reset to -1 and cFlag to false first, so a failed
                // download leaves -1 rather than results from an earlier check.
                CalendarUtils.releaseMajor = -1;
                CalendarUtils.releaseMinor = -1;
                CalendarUtils.releaseBuild = -1;
                CalendarUtils.cFlag = false;
                // The chosen version file is downloaded to temp.tmp in the data directory; a false
                // result sets the network error fields.
                if (!CalendarUtils.downloadIcalFile2(urlString, filePath)) {
                    CalendarUtils.versionCheckFailed = true;
                    CalendarUtils.versionCheckTitle = CalendarMain.resources.getString(R.string.NetworkErrorTitle);
                    CalendarUtils.versionCheckText = CalendarMain.resources.getString(R.string.NetworkErrorMsg);
                } else {
                    File localFile = new File(filePath);
                    CalendarUtils.versionCheckTitle = "";
                    CalendarUtils.versionCheckText = "";
                    BufferedReader reader = null;
                    try {
                        // The file is read as eight lines in fixed order: release major, minor and
                        // build; release apk name; beta apk name; beta major, minor and build.
                        // Missing trailing lines read as null.
                        reader = new BufferedReader(CalendarUtils.openFileReader(CalendarMain.appContext, localFile));
                        CalendarUtils.releaseMajor = AppSettings.parseIntOrDefault(reader.readLine());
                        CalendarUtils.releaseMinor = AppSettings.parseIntOrDefault(reader.readLine());
                        CalendarUtils.releaseBuild = AppSettings.parseIntOrDefault(reader.readLine());
                        CalendarUtils.releaseApkName = reader.readLine();
                        CalendarUtils.betaApkName = reader.readLine();
                        CalendarUtils.betaMajor = AppSettings.parseIntOrDefault(reader.readLine());
                        CalendarUtils.betaMinor = AppSettings.parseIntOrDefault(reader.readLine());
                        CalendarUtils.betaBuild = AppSettings.parseIntOrDefault(reader.readLine());

                        // Closed here on success; the catch below closes it when reading throws.
                        reader.close();
                    } catch (Exception e) {
                        // A read error reports the same network error title and text as a failed
                        // download.
                        CalendarUtils.versionCheckFailed = true;
                        CalendarUtils.versionCheckTitle = CalendarMain.resources.getString(R.string.NetworkErrorTitle);
                        CalendarUtils.versionCheckText = CalendarMain.resources.getString(R.string.NetworkErrorMsg);
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Posted after a successful download whether or not parsing failed, but never
                    // after a failed download.
                    CalendarUtils.uiHandler.post(CalendarUtils.contactCache);
                }
                break;
            }
            default:
                try {
                    int[] lookupTable = DateType.lookupTable;
                    // lastModifiedTime holds the start time in whole seconds while the sync runs.
                    // It is set back to 0 afterwards on both the success and the failure path.
                    CalendarUtils.lastModifiedTime = System.currentTimeMillis() / 1000;
                    CalendarMain.pendingRedraw2 = false;
                    AutoSync.performAutoSync2(CalendarUtils.flagged);
                } catch (Exception e) {
                    // On failure the error is logged and shown with the exception text, the
                    // auto-sync notification is cleared, and autoSyncRunning is reset so another
                    // run can start.
                    CalendarUtils.logError(CalendarMain.appContext, "MoreCommands.doAutoSync()", CalendarMain.resources.getString(R.string.autosync_failed), e);
                    CalendarMain.mainInstance.postMessage(CalendarMain.resources.getString(R.string.autosync_failed) + e);
                    AutoSync.clearAutosyncNotification2(CalendarMain.appContext);
                    CalendarUtils.autoSyncRunning = false;
                }
                CalendarUtils.lastModifiedTime = 0;
                break;
        }
    }

    /**
     * Sends calendar, contact, memo, preference and folder files over DialogHelper's connection,
     * then processes the records that came back. syncOk gates each send, so after the first failed
     * send the rest are skipped, while the reload and UI posts still run.
     */
    private static void proceedWithDirectSync2() {

        // doneTask is posted on each return path, both the early ones and the end.
        Runnable update = DialogHelper.doneTask;
        CalendarUtils.installCrashHandler();

        // Clears the previous sync's error, success flag and socket so results from an earlier run
        // do not leak in.
        DialogHelper.syncError = null;
        DialogHelper.syncOk = true;
        DialogHelper.socket = null;

        try {
            // connect(true) opens the session. On a false result any socket it created is closed
            // and the method ends before syncStarted is posted.
            if (!DialogHelper.connect(true)) {
                if (DialogHelper.socket != null) {
                    DialogHelper.socket.close();
                }
                DialogHelper.uiHandler.post(update);
                DialogHelper.socket = null;
                return;
            }
        } catch (Exception e) {
            // Any exception while connecting is shown, logged and ends the sync.
            DialogHelper.syncError = "Exception Error on getting P/D Preferences";
            StringHelpers.appendAndShow(new StringBuilder("Sync Error: "), DialogHelper.syncError, CalendarMain.appContext);
            CalendarUtils.logError(CalendarMain.appContext, "HttpClient.proceedWithDirectSync()", DialogHelper.syncError, e);
            DialogHelper.uiHandler.post(update);
            DialogHelper.socket = null;
            return;
        }

        DialogHelper.uiHandler.post(DialogHelper.syncStarted);
        File[] files;
        // The non-short-circuit | reads both flags; either one enables sending calendars.
        if (CalendarUtils.acceptLocalRecords | CalendarUtils.acceptSecondaryRecords) {
            // The calendar is backed up and rewritten before the folder is listed, so the .dat
            // files sent are current.
            CalendarUtils.backupCalendar(false, true);
            CalendarUtils.writeLocalCalendar(CalendarMain.appContext, true, false);
            files = (new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "PimlicalCalendars"))).listFiles();
            if (files != null && files.length > 0) {
                // Only regular files whose name ends in ".dat" in any letter case are sent, each
                // with the calendar tag; the loop stops at the first failed send.
                for (int i = 0; DialogHelper.syncOk && i < files.length; i++) {
                    if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".dat")) {
                        DialogHelper.syncOk = DialogHelper.sendFile(new File(AppSettings.dataDirName + "PimlicalCalendars" + CalendarUtils.pathSeparator + files[i].getName()), "PIMLICAL_CAL");
                    }
                }
            }
            if (DialogHelper.syncOk && AppSettings.isSettingEnabled(AppSettings.androidCalendarSetting)) {
                // The Android calendar file is regenerated just before it is sent, and only when
                // that setting is on and earlier sends succeeded.
                CalendarUtils.writeAndroidCalendarFile(CalendarMain.appContext);
                DialogHelper.syncOk = DialogHelper.sendFile(new File(StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("Android").append(CalendarUtils.pathSeparator)
                        .append("PimlicalCalendars"), CalendarUtils.pathSeparator, "AndroidCalendarEvents.dat")), "PIMLICAL_AND");
            }
        }
        if (DialogHelper.syncOk && CalendarUtils.initialized2) {
            // When initialized2 is set, contacts are cleared and the contacts file is backed up.
            // The file is sent only if it exists as a regular file.
            ContactsActivity.clearContacts(CalendarMain.appContext, false);
            String fileName = StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalContacts"), CalendarUtils.pathSeparator, "Contacts.dat");
            CalendarUtils.backupFiles(CalendarMain.appContext, fileName, false);
            File tFile = new File(StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalContacts"), CalendarUtils.pathSeparator, "Contacts.dat"));
            if (tFile.isFile()) {
                DialogHelper.syncOk = DialogHelper.sendFile(tFile, "PIMLICAL_CON");
            }
        }
        if (DialogHelper.syncOk && CalendarUtils.auditEnabled) {
            // Memos are read and their file backed up only when auditEnabled is set; the send
            // again needs an existing regular file.
            MemoActivity.readLocalMemosFile(CalendarMain.appContext);
            String fileName = StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"), CalendarUtils.pathSeparator, "Memos.dat");
            CalendarUtils.backupFiles(CalendarMain.appContext, fileName, true);
            File tFile = new File(StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"), CalendarUtils.pathSeparator, "Memos.dat"));
            if (tFile.isFile()) {
                DialogHelper.syncOk = DialogHelper.sendFile(tFile, "PIMLICAL_MEM");
            }
        }
        // With aEnabled on and showSubscriptionPrompt returning true, only a message is posted and
        // no preference files are sent.
        if (CalendarUtils.aEnabled && CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Include Preferences in DirectSync", false)) {
            CalendarMain.mainInstance.postMessage(CalendarMain.resources.getString(R.string.IncludePreferencesIsSubscription));
        } else if (DialogHelper.syncOk && CalendarUtils.aEnabled) {
            if (DialogHelper.syncOk) {
                // The device name followed by "_" is sent first with the folder tag. The other
                // preference files follow, each only if it exists and the previous send succeeded.
                DialogHelper.syncOk = DialogHelper.sendFile(new File(AppSettings.dataDirName + AutoSync.getAutoSyncDeviceName2(CalendarMain.appContext) + "_"), "PIMLICAL_FOL");
            }
            if (DialogHelper.syncOk) {
                File file = new File(AppSettings.dataDirName + AppSettings.getProfileName(CalendarMain.appContext) + ".txt");
                if (file.isFile()) {
                    DialogHelper.syncOk = DialogHelper.sendFile(file, "PIMLICAL_PRF");
                }
            }
            if (DialogHelper.syncOk) {
                File file = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "SystemPreferences.txt"));
                if (file.isFile()) {
                    DialogHelper.syncOk = DialogHelper.sendFile(file, "PIMLICAL_PRF");
                }
            }
            if (DialogHelper.syncOk) {
                File file = new File(AppSettings.dataDirName + CalendarUtils.resolveIconArchiveFile(false).getName());
                if (file.isFile()) {
                    DialogHelper.syncOk = DialogHelper.sendFile(file, "PIMLICAL_PRF");
                }
            }
            if (DialogHelper.syncOk) {
                File file = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "WorldTimezones.txt"));
                if (file.isFile()) {
                    DialogHelper.syncOk = DialogHelper.sendFile(file, "PIMLICAL_PRF");
                }
            }
            if (DialogHelper.syncOk) {
                File file = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "PimlicalTemplateExport.dat"));
                if (file.isFile()) {
                    DialogHelper.syncOk = DialogHelper.sendFile(file, "PIMLICAL_PRF");
                }
            }
            if (DialogHelper.syncOk) {
                // Only top-level files in the data directory whose names end in ".flt" are sent;
                // this suffix test is case-sensitive.
                File dir = new File(AppSettings.dataDirName);
                files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; DialogHelper.syncOk && i < files.length; i++) {
                        if (files[i].isFile() && files[i].getName().endsWith(".flt")) {
                            File file = new File(dir.getPath() + CalendarUtils.pathSeparator + files[i].getName());
                            if (file.isFile()) {
                                DialogHelper.syncOk = DialogHelper.sendFile(file, "PIMLICAL_PRF");
                            }
                        }
                    }
                }
            }
        }
        // Same gate as for preferences, but for folders and with bEnabled.
        if (CalendarUtils.bEnabled && CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Include Folders in DirectSync", false)) {
            CalendarMain.mainInstance.postMessage(CalendarMain.resources.getString(R.string.IncludePreferencesIsSubscription));
        } else if (DialogHelper.syncOk && CalendarUtils.bEnabled) {
            // Holds the folder being processed so the catch below can report where sending failed.
            String t = "";
            try {
                String settingString = AppSettings.getSettingString(AppSettings.folderListSetting).trim();
                if (settingString.length() == 0) {
                    // A blank folder-list setting falls back to three default folder names.
                    settingString = "PimlicalIcons,PimlicalLinks,PimlicalImages";
                }
                String[] folders = settingString.split(",");
                // The loop also stops as soon as pendingRedraw2 becomes true.
                for (int i = 0; i < folders.length && !CalendarMain.pendingRedraw2; i++) {
                    t = folders[i].trim() + CalendarUtils.pathSeparator;
                    File dir = new File(AppSettings.dataDirName + t);
                    if (dir.isDirectory()) {
                        if (DialogHelper.syncOk) {
                            // The folder entry is sent with the folder tag before its files. Each
                            // non-empty regular file is then sent under its storage key;
                            // subfolders and empty files are logged and skipped.
                            DialogHelper.syncOk = DialogHelper.sendFile(new File(AppSettings.dataDirName + folders[i].trim()), "PIMLICAL_FOL");
                        }
                        File[] children = dir.listFiles();
                        for (int j = 0; DialogHelper.syncOk && j < children.length; j++) {
                            if (children[j].isFile() && children[j].length() > 0) {
                                String storageKey = CalendarUtils.toStorageKey(children[j]);
                                DialogHelper.syncOk = DialogHelper.sendFile(new File(AppSettings.dataDirName + t + storageKey), "PIMLICAL_FLS");
                            } else {
                                CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "SendFiles().thread: embedded folders/zero-length files will not be synced: " + children[j].getPath());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The failure is logged with the folder reached, while syncOk keeps its last
                // value.
                CalendarUtils.logError(CalendarMain.appContext, "proceedWithDirectSync()", "Unable to send files to P/D, failed at: " + t, e);
            }
        }
        if (DialogHelper.syncOk) {
            // A null file with the exit tag ends the session, and only when every earlier send
            // succeeded.
            DialogHelper.syncOk = DialogHelper.sendFile(null, "PIMLICALEXIT");
        }
        DialogHelper.uiHandler.post(DialogHelper.syncFinished);
        try {
            // connect(false) is called and any remaining socket is closed whatever the earlier
            // outcome; close errors are shown but do not stop the reload below.
            DialogHelper.connect(false);
            if (DialogHelper.socket != null) {
                DialogHelper.socket.close();
            }
        } catch (Exception e) {
            DialogHelper.syncError = CalendarMain.resources.getString(R.string.IOException) + " " + e.getMessage();
            StringHelpers.appendAndShow(new StringBuilder("Sync Error: "), DialogHelper.syncError, CalendarMain.appContext);
        }
        DialogHelper.socket = null;
        // intentHandledV stays true while the calendar is reloaded and returned records are
        // applied, and is cleared after.
        CalendarMain.intentHandledV = true;
        CalendarUtils.initializeCacheArrays();
        // Caches are emptied before rereading, so the scan below sees the calendar as it is after
        // the sync.
        CalendarUtils.readLocalCalendar2(CalendarMain.appContext);
        // Collect the Android calendar records that came back from P/D
        CALrec[] syncousRecs = new CALrec[0];
        // Walks from the last index down. Each record whose category text starts with "A_" is
        // copied into a new array one slot longer, so the copies end up in reverse index order,
        // and the live record is reloaded.
        for (int i = CalendarUtils.recordCount - 1; i >= 0; i--) {
            CALrec tRecord = CalendarUtils.getRecord(i, true);
            if (tRecord == null) {
                continue;
            }
            if (tRecord.categoriesAsString.startsWith("A_")) {
                CALrec[] newList = new CALrec[syncousRecs.length + 1];
                System.arraycopy(syncousRecs, 0, newList, 0, syncousRecs.length);
                newList[newList.length - 1] = CalendarUtils.copyRecord(tRecord);
                syncousRecs = newList;
                CalendarUtils.reloadRecord(i, tRecord, CalendarMain.appContext);
            }
        }
        if (syncousRecs.length > 0) {
            // With returned records present, the calendar is written, caches are cleared and
            // RecordStore reset before matching. Otherwise only RecordStore is reset.
            CalendarUtils.writeLocalCalendar(CalendarMain.appContext, true, false);
            CalendarUtils.initializeCacheArrays();
            RecordStore.reset(CalendarMain.appContext);
            for (int i = 0; i < syncousRecs.length; i++) {
                // A match is found by unique ID first, then by temporaryUID. A temporaryUID match
                // copies the local record's uniqueID, cloned, into the returned record.
                int idx = CalendarUtils.indexOfUniqueId(syncousRecs[i].uniqueID);
                if (idx < 0) {
                    for (int j = 0; j < CalendarUtils.recordCount; j++) {
                        CALrec comp = CalendarUtils.getRecord(j, true);
                        if (comp != null && comp.temporaryUID.equals(syncousRecs[i].temporaryUID)) {
                            syncousRecs[i].uniqueID = (UniqueIDType) comp.uniqueID.clone();
                            idx = j;
                            break;
                        }
                    }
                }
                // The text after the two-character prefix names the calendar; "A_Work" gives
                // "Work".
                String calendarName = syncousRecs[i].categoriesAsString.substring(2);
                int catIdx = RecordStore.indexOfCategory(calendarName);
                // For an unknown calendar the record is skipped if there is no local match, or
                // else takes the local record's databaseID. For a known calendar databaseID is the
                // slot offset plus 4: offset 100 gives 104.
                if (catIdx < 0) {
                    if (idx < 0) {
                        CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "proceedWithDirectSync(): Record from P/D references Android Calendar:" + calendarName + " that no longer exists. Event will be skipped");
                        continue;
                    } else {
                        CALrec comp = CalendarUtils.getRecord(idx, true);
                        syncousRecs[i].databaseID = comp.databaseID;
                    }
                } else {
                    syncousRecs[i].databaseID = RecordStore.slotOffsets[catIdx] + 4;
                }
                CALrec temp;
                DateType dateA;
                DateType dateB;
                // With no local match, a non-deleted record is stamped, validated, added and
                // logged, while a deleted one is only logged.
                if (idx < 0) {
                    if (!syncousRecs[i].deleted) {
                        CalendarUtils.stampNewRecord(CalendarMain.appContext, syncousRecs[i], true);
                        CalendarUtils.validateRecordStrict(syncousRecs[i]);
                        RecordStore.addRecord(CalendarMain.appContext, syncousRecs[i]);
                        StringBuilder builder = StringHelpers.newBuilderTriple("HttpClient.SendFiles(): Android Record from P/D not present, creating new event in Android Calendar: ", calendarName, "(");
                        StringHelpers.appendDateType(syncousRecs[i].apptStartDateTime, true, builder, ": ");
                        CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, builder.append(syncousRecs[i].description).append(")").toString());
                    } else {
                        StringBuilder builder = StringHelpers.newBuilderTriple("HttpClient.SendFiles(): Android Record from P/D not present, but deleted  (& skipped): ", calendarName, "(");
                        StringHelpers.appendDateType(syncousRecs[i].apptStartDateTime, true, builder, ": ");
                        CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, builder.append(syncousRecs[i].description).append(")").toString());
                    }
                    continue;
                }
                temp = CalendarUtils.getRecord(idx, true);
                dateA = syncousRecs[i].modificationDate;
                dateB = temp.modificationDate;
                // A record is skipped when its modificationDate is null, or when it is not newer
                // than a non-null local date; equal dates skip. With verbose logging on, the skip
                // is also shown.
                if (dateA == null || (dateB != null && dateA.compareWith(dateB) <= 0)) {
                    if (!AppSettings.isSettingEnabled(AppSettings.verboseLogSetting)) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder("HttpClient.SendFiles(): Android Record from P/D unchanged: ");
                    StringHelpers.appendDateType(syncousRecs[i].apptStartDateTime, true, builder, ": ");
                    StringHelpers.appendAndShow(builder, syncousRecs[i].description, CalendarMain.appContext);
                    continue;
                }
                // The local idColumn is carried over before the write, so writeRecord stores it
                // with the returned data at the matched index.
                syncousRecs[i].idColumn = temp.idColumn;
                CalendarUtils.writeRecord(CalendarMain.appContext, idx, syncousRecs[i], true, true);
                StringBuilder builder = new StringBuilder("HttpClient.SendFiles(): Android Record from P/D UPDATED: ");
                StringHelpers.appendDateType(syncousRecs[i].apptStartDateTime, true, builder, ": ");
                StringHelpers.appendAndShow(builder, syncousRecs[i].description, CalendarMain.appContext);
            }
            // The count is every collected record, including those skipped or left unchanged.
            CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "DirectSync: Android Events in P/D returned to Android Calendar: " + syncousRecs.length);
            CalendarUtils.readLocalCalendar2(CalendarMain.appContext);
            // The refresh time is stamped after the final reread and logged to its own data file.
            RecordStore.lastRefresh = DateType.now();
            CalendarUtils.logToDataFile(CalendarMain.appContext, "HttpClient.proceedWithDirectSync() - Android Calendar Read: " + RecordStore.lastRefresh.toDisplayString(), "LastAndroidRefresh.txt");
        } else {
            RecordStore.reset(CalendarMain.appContext);
        }
        CalendarMain.intentHandledV = false;
        if (CalendarUtils.bEnabled) {
            // With bEnabled set, iconIds is cleared because the folders, including the default
            // icon folder, may have been resent.
            CalendarUtils.iconIds = null;
        }

        // The final doneTask post marks the end of a sync that got past connecting.
        DialogHelper.uiHandler.post(update);
    }
}

/*
 * Shows message boxes on the main thread and keeps one static session for a remote FTP server and
 * one for a DirectSync socket to P/D. selectServer parses a server entry into the static fields
 * and sets rootPath, which isServerPath and toServerPath then use to turn app paths into paths on
 * the server. connectServer replaces the client, and login runs BackgroundTask 4 and waits for it.
 * The listing, lookup, delete, rename, download and upload methods all act through the shared
 * ftpClient, so a server must be selected and logged in first. For DirectSync, connect(true) opens
 * the socket and reads P/D's preference line, then each sendFile call writes one item and waits
 * for P/D's reply line.
 */
package BraviVan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import org.apache.commons.net.ftp.FTPFile;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import ftp.FtpClient;

/**
 * Message boxes, and the remote-server session: the FTP server chosen from the RemoteServerList
 * preference (entries "name,address,login,password,folder"; server paths are rootPath + the path
 * on the server), and the DirectSync link to P/D at ipAddresses[0] and the port setting.
 */
public final class DialogHelper {

    public static boolean alertShowing;
    public static boolean dialogShowing;
    /**
     * True from the moment showMessage shows its dialog until that dialog is dismissed.
     */
    public static boolean showing;
    public static Handler handler;
    /**
     * Bound to the main looper, so a Runnable posted from any thread runs on the UI thread;
     * connect(true) posts UiTaskRunner(2) through it.
     */
    public static Handler uiHandler = new Handler(Looper.getMainLooper());
    // DirectSync progress on the UI thread: sending, reading back from P/D, finished
    public static Runnable syncStarted = new UiTaskRunner(3);
    public static Runnable syncFinished = new UiTaskRunner(4);
    public static Runnable doneTask = new UiTaskRunner(5);
    public static String statusMessage = "";
    public static String pendingSyncPath = "";
    public static String currentPath = "";
    public static String lastResponse = "";

    // Remote (FTP) server session
    public static FtpClient ftpClient;
    /**
     * connectServer sets ftpClient, client and serverConnection to the same new FtpClient; the
     * methods here use only ftpClient.
     */
    public static FtpClient client;
    public static FtpClient serverConnection;
    public static boolean silentMode;
    public static String remoteServer = "";
    public static String serverName = "";
    public static String serverAddress = "";
    public static String loginName = "";
    /**
     * "********" when the entry has a password, else "", so the password can be shown masked.
     */
    public static String loginDetail = "";
    public static String password = "";
    public static String serverLogin = "";
    public static String remoteWorkingDir = "";
    public static String rootPath = "";
    public static String remoteRoot = "";
    public static String serverUrl = "";

    // DirectSync
    public static Socket socket;
    public static boolean syncOk;
    public static String syncError;
    public static int syncOption;
    public static String syncSummary = "";
    /**
     * Taken from CalendarMain.httpAddressList by connect(true); only element 0 is used.
     */
    public static String[] ipAddresses;

    // ******************************** Message boxes

    /** The app's message box: icon, title (none when empty) and message, with an OK button. */
    public static void showMessage(final int icon, final Context context, final String title, final String message) {
        // Dialogs must be built on the UI thread, so a call from another thread re-posts itself to
        // the main looper and returns at once; the caller does not wait for the dialog.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    showMessage(icon, context, title, message);
                }
            });
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An icon of 0 or less means no icon.
        if (icon > 0)
            builder.setIcon(icon);
        if (title != null && title.length() > 0)
            builder.setTitle(title);
        builder.setMessage(message);
        // The OK button has no listener, so it only closes the dialog; the dismiss listener then
        // clears showing.
        builder.setPositiveButton(StringHelpers.getAppString(context, R.string.OK), null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                showing = false;
            }
        });
        // Set just before show, so showing stays true for the whole time the box is on screen.
        showing = true;
        dialog.show();
    }

    public static void showMessage(Context context, String message, int icon) {
        showMessage(icon, context, "", message);
    }

    /**
     * These overloads differ only in name and argument order; each ends in the same showMessage.
     */
    public static void showAlert(int icon, Context context, String title, String message) { showMessage(icon, context, title, message); }
    public static void showAlertDialog(int icon, Context context, String title, String message) { showMessage(icon, context, title, message); }
    public static void showErrorDialog(int icon, Context context, String title, String message) { showMessage(icon, context, title, message); }
    public static void showIconDialog(int icon, Context context, String title, String message) { showMessage(icon, context, title, message); }
    public static void showIconMessage(int icon, Context context, String title, String message) { showMessage(icon, context, title, message); }
    public static void showInfoDialog(int icon, Context context, String title, String message) { showMessage(icon, context, title, message); }
    public static void showMessageDialog(int icon, Context context, String title, String message) { showMessage(icon, context, title, message); }
    public static void showWarning(int icon, Context context, String title, String message) { showMessage(icon, context, title, message); }
    public static void showWarningDialog(int icon, Context context, String title, String message) { showMessage(icon, context, title, message); }
    public static void showIconAlert(Context context, String message, int icon) { showMessage(icon, context, "", message); }
    public static void showIconDialog(Context context, String message, int icon) { showMessage(icon, context, "", message); }
    public static void showInfo(Context context, String message, int icon) { showMessage(icon, context, "", message); }
    public static void showMessageDialog(Context context, String message, int icon) { showMessage(icon, context, "", message); }
    public static void showNotice(Context context, String message, int icon) { showMessage(icon, context, "", message); }

    // ******************************** Text and photo helpers

    /** RemoteServerList entries are edited in the form they are stored in. */
    public static String toEditableText(String item) {
        return item;
    }

    /**
     * An edited entry back in its stored form, each field trimmed. A comma inside a field (more
     * than the five fields selectServer reads) rejects it: the same String is returned.
     */
    public static String checkServerName(String item) {
        // The -1 limit keeps empty trailing fields, so "a,b,c,," counts as five fields. Example: "
        // Home , srv , me , pw , /cal " becomes "Home,srv,me,pw,/cal", while "a,b,c,d,e,f" has six
        // fields and comes back unchanged.
        String[] f = item.split(",", -1);
        if (f.length > 5)
            return item;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < f.length; i++)
            sb.append(i > 0 ? "," : "").append(f[i].trim());
        return sb.toString();
    }

    public static byte[] decodeBase64(String photo) {
        return Base64.decode(photo, Base64.DEFAULT);
    }

    public static String toPhotoHolder(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    // ******************************** Paths

    public static boolean isContentPath(String path) {
        return path.startsWith("content:");
    }

    public static boolean isServerPath(String path) {
        // With no server selected rootPath is empty, and then no path counts as a server path.
        return rootPath.length() > 0 && path.startsWith(rootPath);
    }

    public static boolean isRemotePath(String path) {
        return isServerPath(path);
    }

    /** Paths that java.io.File cannot reach: server and document-provider paths. */
    public static boolean requiresDocumentAccess(String path) {
        return isServerPath(path) || isContentPath(path);
    }

    public static boolean isExternalPath(String path) {
        return requiresDocumentAccess(path);
    }

    public static boolean isExcludedPath(String path) {
        return requiresDocumentAccess(path);
    }

    public static boolean isLocalPath(String path) {
        return !requiresDocumentAccess(path);
    }

    public static boolean isDirectoryPath(String path) {
        // A trailing "/" marks a folder without touching storage, which is how server paths, which
        // File cannot check, are recognized as folders.
        return path.endsWith("/") || new File(path).isDirectory();
    }

    /** Local storage sorts first, then server paths, then document-provider paths. */
    public static int sortRank(String path) {
        // Ranks: content paths 0, server paths 1, paths under the external storage directory 3,
        // any other path 2.
        if (isContentPath(path)) return 0;
        if (isServerPath(path)) return 1;
        return path.startsWith(Environment.getExternalStorageDirectory().getPath()) ? 3 : 2;
    }

    /** The path on the server: rootPath removed, starting with "/". */
    public static String toServerPath(String path) {
        if (isServerPath(path))
            path = path.substring(rootPath.length());
        return path.startsWith("/") ? path : "/" + path;
    }

    /** The parent folder (ending in "/") of a server path, or "" at the server's root. */
    public static String getParentDirectory(String path) {
        String p = toServerPath(path);
        if (p.endsWith("/"))
            p = p.substring(0, p.length() - 1);
        int cut = p.lastIndexOf('/');
        if (cut < 0 || p.length() == 0)
            return "";
        return (isServerPath(path) ? rootPath : "") + p.substring(0, cut + 1);
    }

    // ******************************** Remote server

    /** Reads a RemoteServerList entry into the session fields. */
    public static void selectServer(String entry) {
        String[] f = entry.split(",", -1);
        // With five or more fields the first is the name and the address is field 1; with fewer
        // there is no name field, so field 0 is both name and address. Example: "srv,me,pw" gives
        // name and address "srv", login "me", password "pw", folder "". Fields past the fifth are
        // ignored.
        int i = f.length >= 5 ? 1 : 0;
        serverName = f[0].trim();
        serverAddress = f.length > i ? f[i].trim() : "";
        loginName = f.length > i + 1 ? f[i + 1].trim() : "";
        password = f.length > i + 2 ? f[i + 2].trim() : "";
        remoteWorkingDir = f.length > i + 3 ? f[i + 3].trim() : "";
        loginDetail = password.length() > 0 ? "********" : "";
        serverLogin = loginName;
        remoteServer = serverName;
        rootPath = "ftp://" + serverAddress;
        remoteRoot = "/";
        serverUrl = rootPath + toServerPath(remoteWorkingDir.endsWith("/") || remoteWorkingDir.length() == 0 ? remoteWorkingDir : remoteWorkingDir + "/");
    }

    /** A fresh client for the next login. */
    public static void connectServer() {
        // The old client is logged out and disconnected first, so switching servers does not leave
        // the old session open.
        closeConnection();
        ftpClient = client = serverConnection = new FtpClient();
    }

    /** Logs in on BackgroundTask 4 and waits for it; true when it reported success. */
    public static boolean login(Context context, boolean silent) {
        silentMode = silent;
        if (ftpClient == null)
            connectServer();
        // Zeroed before the task starts, so the count after join reflects only this login; exactly
        // 1 means success.
        CalendarMain.pendingTaskCount = 0;
        Thread t = new BackgroundTask(4);
        t.start();
        try {
            // The calling thread blocks until the login task ends.
            t.join();
        } catch (InterruptedException e) {
            // An interrupted wait counts as failure, though the task thread keeps running.
            return false;
        }
        return CalendarMain.pendingTaskCount == 1;
    }

    /** Connects to the server the entry names; "" on success, else the error text. */
    public static String connect(Context context, String entry, boolean silent) {
        // A blank entry returns the empty-list message without any connection attempt.
        if (entry.trim().length() == 0)
            return context.getResources().getString(R.string.RemoteServerListEmpty);
        selectServer(entry);
        connectServer();
        return login(context, silent) ? "" : context.getResources().getString(R.string.unable_to_login_to_remote_server);
    }

    public static boolean verifyConnection(Context context, boolean silent) {
        try {
            // A connected client that answers a NOOP is reused; a failed check or any exception
            // falls through to a new client and a fresh login.
            if (ftpClient != null && ftpClient.isConnected() && ftpClient.sendNoOp())
                return true;
        } catch (Exception e) {
        }
        connectServer();
        return login(context, silent);
    }

    public static String sendRequest(Context context, String request, boolean returnError) {
        try {
            // Without a connected client the result is "", the same as a failure when returnError
            // is false.
            if (ftpClient == null || !ftpClient.isConnected())
                return "";
            ftpClient.sendCommand(request);
            lastResponse = ftpClient.getReplyString();
            return lastResponse;
        } catch (Exception e) {
            return returnError ? e.getMessage() : "";
        }
    }

    public static void closeConnection() {
        try {
            // Logout errors are ignored so disconnect still runs; the outer catch ignores
            // disconnect errors too.
            if (ftpClient != null && ftpClient.isConnected()) {
                try {
                    ftpClient.logout();
                } catch (Exception e) {
                }
                ftpClient.disconnect();
            }
        } catch (Exception e) {
        }
    }

    public static void disconnect() {
        closeConnection();
    }

    /** Entries of a server folder as "/name", folders ending in "/"; foldersOnly drops the files. */
    public static String[] listRawEntries(String path, boolean filesOnly, boolean foldersOnly) {
        try {
            // Each name gets a leading "/" and folders a trailing one, e.g. a file "a.dat" and a
            // folder "sub" give "/a.dat" and "/sub/". Any exception, including no client, gives
            // null.
            FTPFile[] files = ftpClient.listFiles(toServerPath(path));
            List<String> list = new ArrayList<>();
            for (FTPFile f : files) {
                if (f == null || (filesOnly && !f.isFile()) || (foldersOnly && !f.isDirectory()))
                    continue;
                list.add("/" + f.getName() + (f.isDirectory() ? "/" : ""));
            }
            return list.toArray(new String[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /** Names in a server folder. */
    public static String[] listFiles(String path, boolean filesOnly, boolean foldersOnly) {
        // Unlike listRawEntries these are bare names, with "." and ".." left out so that
        // deleteOnServer and copyRemoteFile do not recurse into the same or the parent folder.
        try {
            FTPFile[] files = ftpClient.listFiles(toServerPath(path));
            List<String> list = new ArrayList<>();
            for (FTPFile f : files)
                if (f != null && !(filesOnly && !f.isFile()) && !(foldersOnly && !f.isDirectory())
                        && !f.getName().equals(".") && !f.getName().equals(".."))
                    list.add(f.getName());
            return list.toArray(new String[0]);
        } catch (Exception e) {
            return null;
        }
    }

    private static FTPFile stat(String path) {
        try {
            String p = toServerPath(path);
            // Lists the path itself and takes the entry whose name is the path's last part;
            // failing that, a listing of exactly one plain file is taken when the path is not a
            // folder. Nothing found, or any exception, gives null.
            FTPFile[] files = ftpClient.listFiles(p);
            String name = new File(p).getName();
            for (FTPFile f : files)
                if (f != null && f.getName().equals(name) || files.length == 1 && f.isFile() && !folderExists(path))
                    return f;
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean folderExists(String path) {
        try {
            // The working directory is saved and restored, so probing leaves the session where it
            // was; the change succeeds only when the folder exists.
            String here = ftpClient.printWorkingDirectory();
            boolean ok = ftpClient.changeWorkingDirectory(toServerPath(path));
            ftpClient.changeWorkingDirectory(here);
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidDirectory(String path) {
        return folderExists(path);
    }

    public static boolean isRemoteFolder(String path) {
        return folderExists(path);
    }

    public static boolean fileExists(String path) {
        // True for both files and folders.
        return stat(path) != null || folderExists(path);
    }

    public static boolean remoteExists(String path) {
        return fileExists(path);
    }

    public static boolean remoteFileExists(String path) {
        return fileExists(path);
    }

    public static boolean createFolder(String path) {
        try {
            return ftpClient.makeDirectory(toServerPath(path));
        } catch (Exception e) {
            return false;
        }
    }

    public static long getFileSize(String path) {
        FTPFile f = stat(path);
        // -1 when the path cannot be found.
        return f == null ? -1 : f.getSize();
    }

    public static long getFileLength(String path) {
        return getFileSize(path);
    }

    public static long getRemoteFileLength(String path) {
        return getFileSize(path);
    }

    public static long getModifiedTime(String path) {
        FTPFile f = stat(path);
        // 0 when the path cannot be found or has no timestamp.
        return f == null || f.getTimestamp() == null ? 0 : f.getTimestamp().getTimeInMillis();
    }

    public static long getLastModified(String path) {
        return getModifiedTime(path);
    }

    public static boolean deleteFile(String path) {
        try {
            return ftpClient.deleteFile(toServerPath(path));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteRemoteFile(String path) {
        return deleteFile(path);
    }

    /** Deletes the server folder path + name with everything in it. */
    public static boolean deleteOnServer(Context context, boolean silent, String path, String name) {
        String folder = toServerPath(path + name);
        if (!folder.endsWith("/"))
            folder += "/";
        String[] names = listFiles(folder, false, false);
        // When the folder cannot be listed, the path is tried as a plain file instead.
        if (names == null)
            return deleteFile(folder);
        // Subfolders recurse with an empty name; the walk stops at the first failure, leaving what
        // remains, and only a failed file delete shows a message.
        for (String n : names) {
            if (folderExists(folder + n)) {
                if (!deleteOnServer(context, silent, folder + n, ""))
                    return false;
            } else if (!deleteFile(folder + n)) {
                if (!silent)
                    showMessage(R.drawable.redx, context, context.getResources().getString(R.string.SystemProblem), folder + n);
                return false;
            }
        }
        try {
            // Removed last, after everything inside it is gone.
            return ftpClient.removeDirectory(folder);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteRemoteFolder(Context context, Boolean silent, String path, String name) {
        return deleteOnServer(context, silent, path, name);
    }

    public static boolean renameFile(String from, String to) {
        try {
            return ftpClient.rename(toServerPath(from), toServerPath(to));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean renameRemoteFile(String from, String to) {
        return renameFile(from, to);
    }

    public static boolean downloadFile(String remotePath, String localPath) {
        // The local file is created or truncated before the transfer, so a failed download leaves
        // whatever was written.
        try (OutputStream out = new FileOutputStream(localPath)) {
            ftpClient.setFileType(2);
            return ftpClient.retrieveFile(toServerPath(remotePath), out);
        } catch (Exception e) {
            return false;
        }
    }

    /** Copies a server file, or a server folder with its contents, to a local path. */
    public static boolean copyRemoteFile(String remotePath, String localPath) {
        // Anything that is not a server folder is downloaded as a single file.
        if (!isRemoteFolder(remotePath))
            return downloadFile(remotePath, localPath);
        File dir = new File(localPath);
        // The local folder is created, with parents, when it does not exist yet.
        if (!dir.isDirectory() && !dir.mkdirs())
            return false;
        String[] names = listFiles(remotePath, false, false);
        if (names == null)
            return false;
        // Ensures a "/" between the folder and each child name.
        String base = remotePath.endsWith("/") ? remotePath : remotePath + "/";
        // Each child is copied into the local folder under the same name, recursing into
        // subfolders; the first failure stops the copy.
        for (String n : names)
            if (!copyRemoteFile(base + n, new File(dir, n).getPath()))
                return false;
        return true;
    }

    public static boolean copyFile(String remotePath, String localPath) {
        return copyRemoteFile(remotePath, localPath);
    }

    public static boolean uploadFile(String remotePath, String localPath) {
        // A missing or unreadable local file throws and so returns false.
        try (InputStream in = new FileInputStream(localPath)) {
            ftpClient.setFileType(2);
            return ftpClient.storeFile(toServerPath(remotePath), in);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean uploadRemoteFile(String remotePath, String localPath) {
        return uploadFile(remotePath, localPath);
    }

    // ******************************** DirectSync

    /**
     * open: connects to P/D at the chosen sync address (first of HttpAddressesForSync) and the
     * DirectSync port, and reads P/D's sync preferences, one line "option|content" (option 1
     * synchronize, 2 desktop overwrites, 3 Android overwrites; content names what goes, as the
     * AutoSyncContent setting does). Otherwise the session ends.
     */
    public static boolean connect(boolean open) throws Exception {
        if (!open)
            return true;
        ipAddresses = CalendarMain.httpAddressList;
        // Host is the first sync address and the port comes from the portKey setting; the connect
        // runs on the calling thread and its exceptions reach the caller.
        socket = new Socket(ipAddresses[0], AppSettings.getInt(AppSettings.portKey));
        // Blocks until P/D sends a line; null means P/D closed the stream first, and connect
        // returns false.
        String prefs = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
        if (prefs == null)
            return false;
        // The limit of 2 keeps any later "|" inside the content. Example: "1|Calendar,Tasks" gives
        // option 1 and turns on acceptLocalRecords and acceptSecondaryRecords only.
        String[] f = prefs.split("\\|", 2);
        try {
            syncOption = Integer.parseInt(f[0].trim());
        } catch (NumberFormatException e) {
            // A non-numeric option closes the socket before the exception is passed on.
            socket.close();
            throw e;
        }
        syncSummary = f.length > 1 ? f[1] : "";
        // Lower-cased so each content word matches in any case; each test is a plain substring
        // check.
        String content = syncSummary.toLowerCase();
        CalendarUtils.acceptLocalRecords = content.contains("calendar");
        CalendarUtils.acceptSecondaryRecords = content.contains("tasks");
        CalendarUtils.initialized2 = content.contains("contacts");
        CalendarUtils.auditEnabled = content.contains("memos");
        CalendarUtils.aEnabled = content.contains("preferences");
        CalendarUtils.bEnabled = content.contains("folders");
        // Posted only after every flag above is set.
        uiHandler.post(new UiTaskRunner(2));
        return true;
    }

    /**
     * Sends one item to P/D: the tag, then (for a file) its name and length and its bytes; a
     * folder goes as its name with length -1. P/D answers each item with a line starting "OK".
     */
    public static boolean sendFile(File file, String tag) {
        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // With a null file only the tag goes, followed by the wait for P/D's reply.
            out.writeUTF(tag);
            if (file != null) {
                // Drops as many leading characters as dataDirName has, without comparing them, so
                // "/data/app/cal/a.dat" with a nine-character dataDirName sends "/cal/a.dat";
                // Math.min turns a shorter path into "".
                out.writeUTF(file.getPath().substring(Math.min(file.getPath().length(), AppSettings.dataDirName.length())));
                if (file.isFile()) {
                    // The length goes before the bytes so P/D knows how many to read; -1 marks a
                    // folder.
                    out.writeLong(file.length());
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; )
                            out.write(buffer, 0, n);
                    }
                } else {
                    out.writeLong(-1);
                }
            }
            out.flush();
            // Waits for P/D's single reply line; a closed stream gives null, and the tag is then
            // kept as the error.
            String reply = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            if (reply != null && reply.startsWith("OK"))
                return true;
            syncError = reply == null ? tag : reply;
        } catch (Exception e) {
            // Any I/O failure stores the localized IOException text plus the exception's message.
            syncError = CalendarMain.resources.getString(R.string.IOException) + " " + e.getMessage();
        }
        return false;
    }
}

/*
 * Runs one remote-file operation on a background thread, picked by the operation code: 0 reads the
 * remote length of file into CalendarMain.lastBackupTime, 1 stores selectedFile remotely as file,
 * 2 retrieves selectedFile into file's local folder, and any other code deletes file. Results go
 * back through the static CalendarMain.pendingTaskCount, 1 on success and -1 on failure; operation
 * 0 leaves it unchanged. When selectedFile is a remote folder, a store is staged through a local
 * TemporaryFolder under AppSettings.dataDirName, which is removed afterwards. When
 * FileDialog.allowMultiSelect is set, each failure that posts a message pauses two seconds before
 * setting the result.
 */
package app.listeners;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import BraviVan.FileDialog;
import BraviVan.StringHelpers;
import BraviVan.DialogHelper;

import java.io.File;

public final class FileOperationThread extends Thread {

    public final CalendarMain main;
    /**
     * Remote destination for operation 1, local destination for 2, and the remote path read or
     * deleted for 0 and the default.
     */
    public final File file;
    /**
     * Any code other than 0, 1 or 2, negative ones included, deletes file.
     */
    public final int operation;

    public FileOperationThread(CalendarMain mainIn, File fileIn, int op) {

        operation = op;
        main = mainIn;
        file = fileIn;
    }

    @Override
    public void run() {

        switch (operation) {
            case 0:
                // The only operation that does not touch pendingTaskCount.
                CalendarMain.lastBackupTime = DialogHelper.getRemoteFileLength(file.getPath());
                return;

            case 1: // Store Remote File
                // Any remote file already at the destination is deleted before the upload.
                if (DialogHelper.remoteFileExists(file.getPath()))
                    DialogHelper.deleteRemoteFile(file.getPath()); // Delete any existing file

                // Outside the folder branch, the local source is selectedFile itself and is
                // uploaded as is.
                File tempfileName = CalendarMain.selectedFile;

                // Create a temporary (local) folder
                File tempDir = new File(AppSettings.dataDirName + "TemporaryFolder");

                // Only a remote folder as source goes through the temporary folder: it is copied
                // down under its own name, then renamed locally when that name differs from the
                // destination's.
                if (DialogHelper.isRemoteFolder(CalendarMain.selectedFile.getPath()) ) {

                    // If the temporary folder is absent and cannot be created, the operation ends
                    // with -1 before anything is copied and without a message.
                    if (!tempDir.isDirectory() && !tempDir.mkdirs()) {
                        StringHelpers.logFileError(tempDir, new StringBuilder("Unable to Create Temporary Sub-Folder: "),
                                CalendarMain.appContext, "doCopyOperation()", null);
                        CalendarMain.pendingTaskCount = -1;
                        return;
                    }

                    // Copy Remote folder to Temporary folder

                    if (!DialogHelper.copyRemoteFile(CalendarMain.selectedFile.getPath(), tempDir.getPath() + CalendarUtils.pathSeparator + CalendarMain.selectedFile.getName())) {
                        main.postMessage(CalendarMain.resources.getString(R.string.FileCopyError));

                        // The pause runs only in multi-select mode, after the error message is
                        // posted and before pendingTaskCount is set.
                        if (FileDialog.allowMultiSelect) {
                            try {
                                Thread.sleep(2000); // Sleep for 2 seconds
                            } catch (Exception e) {}
                        }
                        CalendarMain.pendingTaskCount = -1;
                        return;
                    }

                    // Names are compared ignoring case; e.g. selectedFile Notes and destination
                    // notes count as equal, so no local rename happens and the copy keeps the
                    // source name.
                    if (!CalendarMain.selectedFile.getName().equalsIgnoreCase(file.getName())) {

                        File newTargetFile = new File(tempDir.getPath() + CalendarUtils.pathSeparator + CalendarMain.selectedFile.getName());
                        tempfileName = new File(tempDir.getPath() + CalendarUtils.pathSeparator + file.getName());

                        // On a failed local rename the temporary folder is emptied with
                        // deleteRecursively, then removed with delete, and the operation ends with
                        // -1 without posting a message.
                        if (!newTargetFile.renameTo(tempfileName)) {
                            CalendarUtils.logError(CalendarMain.appContext, "doCopyOperation()", "Unable to Rename file on local device from: " + newTargetFile.getPath() + "TO: " + tempfileName.getPath(), null);
                            if (tempDir.exists() && tempDir.exists()) {
                                CalendarUtils.deleteRecursively(tempDir);
                                tempDir.delete();
                            }
                            CalendarMain.pendingTaskCount = -1;
                            return;
                        }
                    }
                }

                // uploadRemoteFile gets the destination path and the local source, which is
                // selectedFile itself or the renamed copy in the temporary folder.
                if (!DialogHelper.uploadRemoteFile(file.getPath(), tempfileName.getPath())) {
                    main.postMessage(CalendarMain.resources.getString(R.string.FileCopyError));
                    CalendarUtils.logError(CalendarMain.appContext, "doCopyOperation()", "Failed to store Remote File: " + file.getParent() + CalendarUtils.pathSeparator + tempfileName.getName(), null);

                    if (FileDialog.allowMultiSelect) {
                        try {
                            Thread.sleep(2000); // Sleep for 2 seconds
                        } catch (Exception e) {
                        }
                    }
                    if (tempDir.exists() && tempDir.exists()) {
                        CalendarUtils.deleteRecursively(tempDir);
                        tempDir.delete();
                    }
                    CalendarMain.pendingTaskCount = -1;

                } else {
                    // If the uploaded name differs from the destination's ignoring case, the
                    // remote file in the destination folder under the uploaded name is renamed to
                    // the destination; a failed rename is only logged, and the result stays 1.
                    if (!file.getName().equalsIgnoreCase(tempfileName.getName())) {
                        if (!DialogHelper.renameRemoteFile(file.getParent() + CalendarUtils.pathSeparator + tempfileName.getName(), file.getPath()))
                            CalendarUtils.logError(CalendarMain.appContext, "doCopyOperation()", "Failed to rename: " + tempfileName.getPath() + " TO: " + file.getPath(), null);
                    }

                    // Delete Temporary Folder if it exists
                    if (tempDir.exists() && tempDir.exists()) {
                        CalendarUtils.deleteRecursively(tempDir);
                        tempDir.delete();
                    }

                    CalendarMain.pendingTaskCount = 1;
                }
                return;

            case 2: // Retrieve Remote File (file is LOCAL)
                // The copy lands in file's parent under the remote name; e.g. selectedFile
                // /r/a.txt and file /l/b.txt give /l/a.txt, which is then renamed to /l/b.txt.
                String localPath = file.getParent() + CalendarUtils.pathSeparator + CalendarMain.selectedFile.getName();

                if (!DialogHelper.copyRemoteFile(CalendarMain.selectedFile.getPath(), localPath)) {
                    main.postMessage(CalendarMain.resources.getString(R.string.FileCopyError));
                    // After a failed copy, localPath is rebuilt from the remote parent and the
                    // local name, and is used only in the log line.
                    localPath = CalendarMain.selectedFile.getParent() + CalendarUtils.pathSeparator + file.getName();
                    CalendarUtils.logError(CalendarMain.appContext, "doCopyOperation()", "Failed to retrieve Remote File: " + localPath, null);

                    if (FileDialog.allowMultiSelect) {
                        try {
                            Thread.sleep(2000); // Sleep for 2 seconds
                        } catch (Exception e) {
                        }
                    }
                    CalendarMain.pendingTaskCount = -1;

                } else {
                    if (!CalendarMain.selectedFile.getName().equalsIgnoreCase(file.getName())) {

                        // Replace target file with new name

                        File tempfile = new File (localPath);

                        // A failed local rename is logged, yet the operation still reports 1.
                        if (!tempfile.renameTo(file)) {
                            StringHelpers.logFileError(file, new StringBuilder("Failed to rename: " + localPath + " TO: "), CalendarMain.appContext, "doCopyOperation()", null);
                        }
                    }
                    CalendarMain.pendingTaskCount = 1;
                }
                return;

            default: // Delete Remote File
                if (!DialogHelper.deleteRemoteFile(file.getPath())) {
                    main.postMessage(CalendarMain.resources.getString(R.string.file_delete_error));

                    if (FileDialog.allowMultiSelect) {
                        try {
                            Thread.sleep(2000); // Sleep for 2 seconds
                        } catch (Exception e) {
                        }
                    }
                    CalendarMain.pendingTaskCount = -1;

                } else {
                    // The success message is posted only outside multi-select mode, while a failed
                    // delete always posts its error.
                    if (!FileDialog.allowMultiSelect)
                        main.postMessage(CalendarMain.resources.getString(R.string.file_delete_ok));

                    CalendarMain.pendingTaskCount = 1;
                }
        }
    }
}

package app.listeners;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import BraviVan.DialogHelper;

import java.io.File;

/**
 * Background worker for delayed or remote tasks. The task value selects which one runs, and any
 * unlisted value performs a remote rename.
 */
public final class CalendarMainTaskThread extends Thread {

    public final CalendarMain main;
    public final int task;

    public CalendarMainTaskThread(CalendarMain m, int t) {
        task = t;
        main = m;
    }

    @Override
    public void run() {
        switch (task) {
            case 0: // Terminate App after a delay
                try {
                    // finish is inside the try, so an interrupt during the sleep skips it.
                    Thread.sleep(5000); // Sleep for five seconds before finishing off
                    main.finish();
                } catch (Exception e) {
                }
                return;

            case 1: // Dismiss dialogs after a delay
                // Unlike task 0, the dismiss here runs even if the sleep is interrupted.
                try {
                    Thread.sleep(1000); // Sleep for one second
                } catch (Exception e) {}

                CalendarMain.dismissAllDialogs(true);

                return;

            case 2: // Dismiss the templates list shown with no templates after a delay
                try {
                    Thread.sleep(1000); // Sleep for one second
                } catch (Exception e) {}

                CalendarMain.safeDismiss(CalendarMain.templateDialog);
                CalendarMain.templateDialog = null;
                return;

            case 3: // Reload calendar flags and show the main view
                // Both flags are set before loadCalendarFlags runs.
                CalendarUtils.enabled2 = false;
                CalendarUtils.dirty2 = true;
                CalendarUtils.installCrashHandler();
                CalendarMain.readCalendarData(CalendarMain.appContext.getApplicationContext());
                // Only the non-widget path is posted to uiHandler2; the widget path runs the task
                // directly on this thread.
                if (!CalendarMain.calledFromWidget) {
                    CalendarMain.uiHandler2.post(main.alarmClickListener);
                } else
                    main.alarmClickListener.run();
                CalendarMain.cachedListener = null; // Reset cache field
                return;

            case 4: // Delete Remote File
                // Sets 1 on success and -1 on failure.
                CalendarMain.pendingTaskCount = DialogHelper.deleteRemoteFile (CalendarMain.selectedFile.getPath()) ? 1 : -1;
                return;

            default: // Rename Remote File
                // When the names differ ignoring case, the remote file at the source path is
                // deleted, so the final rename has a free destination.
                if (!CalendarMain.selectedFile.getName().equalsIgnoreCase(CalendarMain.cacheFile.getName()))
                    DialogHelper.deleteRemoteFile (CalendarMain.cacheFile.getPath());

                else if (!CalendarMain.selectedFile.getName().equals(CalendarMain.cacheFile.getName())) { // Names differ only in case: go through a temporary file
                    File tempFileName = new File(CalendarMain.cacheFile.getParent() + "TempFile.tmp");
                    if (DialogHelper.remoteFileExists (tempFileName.getPath()))
                        DialogHelper.deleteRemoteFile (tempFileName.getPath()); // Delete any existing file

                    // The target is moved to the temporary name first. selectedFile then
                    // points there, so the final rename starts from it.
                    if (!DialogHelper.renameRemoteFile(CalendarMain.selectedFile.getPath(), tempFileName.getPath())) {
                        main.postMessage(CalendarMain.resources.getString(R.string.file_rename_failed));
                        // Every exit of this branch sets pendingTaskCount to 1; success and
                        // failure differ only in the posted message.
                        CalendarMain.pendingTaskCount = 1;
                        return;
                    }
                    CalendarMain.selectedFile = tempFileName;
                }
                if (!DialogHelper.renameRemoteFile(CalendarMain.selectedFile.getPath(), CalendarMain.cacheFile.getPath())) {
                    main.postMessage(CalendarMain.resources.getString(R.string.file_rename_failed));
                    CalendarMain.pendingTaskCount = 1;
                    return;
                }

                main.postMessage(CalendarMain.resources.getString(R.string.file_rename_ok));
                CalendarMain.pendingTaskCount = 1;
        }
    }
}

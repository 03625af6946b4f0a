/*
 * Handles button and list clicks for dialogs opened from the calendar's main screen, with caseId,
 * fixed at construction, choosing one branch per dialog. Most branches act through static state on
 * CalendarMain, DialogHelper or FilterActivity, or through the owner instance, and then return.
 * Only case 6 breaks out of the switch and reaches the final cancel. Branches 8 to 12 and the
 * default end by calling setupFileDialogs on the owner after their file step.
 */
package app.listeners;

import java.io.File;
import BraviVan.DialogHelper;
import BraviVan.Filter;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class CalendarDialogClickListener3 implements DialogInterface.OnClickListener {

    public final CalendarMain owner;
    /**
     * Picks the switch branch in onClick; values with no case of their own, such as 3 or anything
     * above 12, take the default branch of dismissing and rebuilding the file dialogs.
     */
    public final int caseId;

    public CalendarDialogClickListener3(CalendarMain owner, int caseId) {
        this.caseId = caseId;
        this.owner  = owner;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (caseId) {
            // Cancels the clicked dialog and dismisses the shared static prompt dialog. The field
            // is cleared so later null checks do not act on a closed dialog; then the web address for
            // the link is asked for (the link type chooser's Link to Web Page button).
            case 0: {
                dialog.cancel();
                if (CalendarMain.promptDialog != null) {
                    CalendarMain.promptDialog.dismiss();
                    CalendarMain.promptDialog = null;
                }
                owner.showWebLinkDialog();
                return;
            }
            case 1: {
                CalendarMain.restartMain(true);
                return;
            }
            case 2: // close the open socket, ignoring close errors
                // The exception is swallowed so that the socket field is still nulled and
                // directSyncActive still reset when close fails.
                if (DialogHelper.socket != null) {
                    try { DialogHelper.socket.close(); } catch (Exception ignore) { }
                    DialogHelper.socket = null;
                }
                CalendarMain.directSyncActive = false;
                return;
            case 4:
                CalendarMain.onSdCardUnavailable();
                return;
            case 5: { // offer the available backups for restore
                String[] fileVersions = CalendarUtils.listFileVersions(AppSettings.dataDirName + CalendarUtils.pathSeparator + "PimlicalCalendars" + CalendarUtils.pathSeparator + AppSettings.backupFolderName(AppSettings.currentCalendarFile));
                // Only a null result counts as no backups; otherwise the editor is opened with id
                // 29 and the version list.
                if (fileVersions == null) {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoBackupsAvailable));
                } else
                    owner.launchEditor(29, CalendarMain.resources.getString(R.string.RestoreFileDialogTitle), fileVersions, 0, false, null, CalendarMain.resources.getString(R.string.OK), null);
                return;
            }
            case 6: break;
            case 7: {
                // A list row click passes its index, 0 or more, which indexes
                // CalendarMain.filterNames, so which 2 applies the third name; a button click
                // passes a negative constant and only closes this dialog.
                if (which >= 0) {
                    Filter selectedFilter = CalendarUtils.getFilterByName(CalendarMain.filterNames[which]);
                    // This dialog and the filter list dialog behind it are both closed, and the
                    // static field nulled, before the filter is applied.
                    dialog.dismiss();
                    if (FilterActivity.filterListDialog != null) {
                        FilterActivity.filterListDialog.dismiss();
                        FilterActivity.filterListDialog = null;
                    }
                    owner.applyFilter(selectedFilter,-1);
                } else dialog.dismiss();
                return;
            }
            case 8: {
                boolean flag = CalendarMain.dataChanged;
                CalendarMain.doCopyOperation(owner, CalendarMain.cacheFile, false, 0);
                owner.setupFileDialogs();
                return;
            }
            case 9: dialog.dismiss(); owner.setupFileDialogs(); return;
            case 10: {
                // The file is read from the static CalendarMain.selectedFile, so it must be set
                // before this dialog's button is pressed.
                File targetFile = CalendarMain.selectedFile;
                owner.deleteFile(targetFile);
                owner.setupFileDialogs();
                return;
            }
            case 11: dialog.dismiss(); owner.setupFileDialogs();  return;
            case 12: {
                boolean flag = CalendarMain.dataChanged;
                owner.deleteCheckedFiles();
                owner.setupFileDialogs();
                return;
            }
            default: {
                dialog.dismiss();
                owner.setupFileDialogs();
                return;
            }
        }

        // Reached only from case 6, the single branch that leaves the switch without returning.
        dialog.cancel();
    }

}

/*
 * Handles long clicks for three unrelated actions picked by the action code, and target holds a
 * different type for each. For action 0 it is the CalendarDialogClickListener whose owner opens
 * the filter, for action 1 a file extension String, and for any other code the AlertDialog to
 * close. Action 0 turns off filtering and reopens the filter, action 1 deletes the listed error or
 * log files and refreshes the delete buttons, and the default clears all pinned dates, saves
 * preferences and reshows the picker. Every path returns true, which marks the long click as
 * consumed.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;

/**
 * Long-click adapter to handle actions on a given target.
 */
public final class ActionLongClickListener implements View.OnLongClickListener {
    public final int action;
    public final Object target;

    public ActionLongClickListener(int act, Object t) {
        action = act;
        target = t;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch(action) {
            case 0: // show master-subordinate events
                // Shows the all-events image on the master/subordinate button and clears
                // filterEnabled and altViewLocked before the alert closes and the filter opens.
                ImageButton masterSubView = (ImageButton)CalendarMain.eventSelectionDialog.findViewById(R.id.MasterSubordinateDisplay);
                masterSubView.setImageDrawable(CalendarMain.resources.getDrawable(R.drawable.master_sub_all, null));
                masterSubView.setVisibility(View.VISIBLE);
                CalendarUtils.filterEnabled = false;
                CalendarUtils.altViewLocked = false;
                CalendarMain.alertDialog.cancel();
                ((CalendarDialogClickListener)target).owner.openFilter();
                return true;

            case 1: // delete designated error or log file
                // Files are deleted only when showSubscriptionPrompt returns false; when it
                // returns true, the active dialog is just dismissed.
                if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, CalendarMain.resources.getString(R.string.DebugDeleteButton), true)) {
                    // The count shown is the length of fileNames and is reported before any delete
                    // is tried, so files that fail to delete (those failures are only logged) are
                    // still counted.
                    CalendarMain.showToastMessage(CalendarUtils.fileNames.length + " " + CalendarMain.resources.getString(R.string.FilesDeleted));
                    for (int idx = 0; idx < CalendarUtils.fileNames.length; idx++) {
                        String fileName = CalendarUtils.fileNames[idx];
                        // Log entries carry a trailing part, starting at the last '(', that is
                        // stripped to get the file name, so 'x.log (a)' becomes 'x.log'; such
                        // entries must contain '(' or substring throws.
                        if (((String)target).equalsIgnoreCase(".log"))
                            fileName = fileName.substring(0,fileName.lastIndexOf("(")).trim();
                        File deleteFile = new File(BraviVan.StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, fileName));
                        if (!deleteFile.delete())
                            CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "Unable to delete file: " + deleteFile.getPath());
                    }
                    CalendarUtils.activeDialog.dismiss();
                    try {
                        // Each delete button is enabled only if files of its kind remain; any
                        // failure here, such as filterDialog2 being null, is swallowed so the
                        // dismiss above stands.
                        final Button deleteErrors = (Button)CalendarMain.filterDialog2.findViewById(R.id.Function16);
                        deleteErrors.setEnabled(CalendarUtils.countIconFiles(".error") > 0);
                        final Button deleteLogs = (Button)CalendarMain.filterDialog2.findViewById(R.id.Function18);
                        deleteLogs.setEnabled(CalendarUtils.countIconFiles(".log") > 0);
                    } catch (Exception e) {/* intentionally blank */}
                }
                else CalendarUtils.activeDialog.dismiss();
                return true;

            default: // clear all date pins
                // Nulling dateTypes and viewDate drops every pin at once; writeSystemPreferences
                // then saves that empty state before the dialog closes and the picker is shown
                // again at menuOffset.
                CalendarUtils.dateTypes = null;
                CalendarMain.viewDate = null;
                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.AllPinnedDatesRemoved));
                CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
                ((AlertDialog)target).dismiss();
                CalendarMain.mainInstance.showPicker(CalendarMain.menuOffset);
                return true;
        }
    }
}

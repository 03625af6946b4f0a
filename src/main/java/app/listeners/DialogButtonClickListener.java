package app.listeners;

import BraviVan.CALrec;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

/**
 * The kind code chosen at construction decides what this dialog button does.
 */
public final class DialogButtonClickListener implements DialogInterface.OnClickListener {

    public final TemplateDialogListener owner;
    public final int kind;

    public DialogButtonClickListener(final TemplateDialogListener owner,
                                     final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int choice) {

        switch (kind) {
            case 0:          // 0 OK button, do nothing
                dialog.dismiss();
                break;

            case 1:          // 1 Cancel button
                dialog.cancel();
                break;

            case 2:          // 2 delete button
                // The template is matched by identity, not equals, and only the first match is
                // cleared.
                final CALrec cmr = CalendarUtils.backupRecords[CalendarMain.currentViewMode];// template to delete
                // ntr drops by one only on a match, so it equals length minus one exactly when the
                // template was found.
                int ntr = CalendarUtils.loadedRecords.length;// number of entries remaining

                for (int i = 0; i < CalendarUtils.loadedRecords.length; i++) {
                    if (CalendarUtils.loadedRecords[i] != null) {
                        if (CalendarUtils.loadedRecords[i] == cmr) {
                            CalendarUtils.loadedRecords[i] = null;
                            ntr--;
                            break;
                        }
                    }
                }

                if (ntr == CalendarUtils.loadedRecords.length - 1) {// successfully removed(if we get here)
                    // The remaining non-null entries are copied in order into an array one slot
                    // shorter.
                    final CALrec[] ati = new CALrec[ntr];// new, smaller array
                    int ix = 0;

                    for (int i = 0; i < CalendarUtils.loadedRecords.length; i++) {
                        if (CalendarUtils.loadedRecords[i] != null) {
                            ati[ix++] = CalendarUtils.loadedRecords[i];
                        }
                    }

                    CalendarUtils.loadedRecords = ati;// new, smaller array of events

                    // An emptied list becomes null, not a zero-length array.
                    if (ntr == 0) {
                        CalendarUtils.loadedRecords = null;
                    }

                    CalendarUtils.buildVisibleRecords(CalendarMain.appContext);
                    CalendarUtils.writeSystemPreferences(CalendarMain.appContext);// write new array to disk

                } else {
                    CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext,
                            "Delete Template Function did not find Template(?!)");
                }

                // alarmMinutes is reset whether or not the template was found.
                CalendarUtils.alarmMinutes = null;

                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.TemplateDeleted));

                // Any mode of 0 or more is decremented, so 0 becomes -1.
                if (CalendarMain.currentViewMode >= 0) {
                    CalendarMain.currentViewMode--;// move to previous view mode
                }

                // The selection dialog is requested before this one is cancelled.
                owner.owner.activity.showDialog(36);// 36=Templates Diary Topic Select Dialog
                dialog.cancel();// cancel Templates Select Dialog
                break;

            case 3:          // 3 cancel the choices
                dialog.cancel();
                break;

            case 4:          // 4 ok button, check for changes and remove if had any
                // Templates are saved before the arrays are cleared and the preferences are
                // written.
                CalendarUtils.saveAllTemplates();
                CalendarUtils.loadedRecords = null;// remove the template events
                CalendarUtils.backupRecords = null;
                CalendarUtils.writeSystemPreferences(CalendarMain.appContext);// write new array to disk
                dialog.cancel();// cancel the Delete Select a Template dialog

                if (CalendarMain.templateDialog != null) {
                    owner.owner.activity.removeDialog(36);// remove the dialog's screen and its rows
                    CalendarMain.templateDialog = null;// remove the dialog's memory
                }

                owner.owner.activity.showDialog(36);// 36=Templates Diary Topic Select Dialog, now empty
                break;

            default:
                dialog.cancel();
                break;
        }
    }
}

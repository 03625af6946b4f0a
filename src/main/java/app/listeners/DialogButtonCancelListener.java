/*
 * Maps a cancel of a CalendarMain dialog to a click on one of that dialog's buttons, and the
 * action code picks which. Dialogs are read from CalendarMain's static fields, and each press
 * branch does nothing when its field is null. Codes 4, 7, 8 and 9 do not press a button; they show
 * a message, dismiss, or clear a reference.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageButton;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

public final class DialogButtonCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Fixed per listener, so a dialog always reacts to cancel the same way.
     */
    public final int action;

    public DialogButtonCancelListener(int action) {
        this.action = action;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        switch (action) {
            case 0:
                // Codes 0, 1 and 2 all use timeDialog but press different buttons (settime,
                // Pimlical3CancelTime, PimlicalSetTime), so the code given when the listener is
                // attached decides which button a cancel triggers.
                Dialog dialog = CalendarMain.timeDialog;
                if (dialog != null) {
                    ((Button) dialog.findViewById(R.id.settime)).performClick();
                    break;
                }
                break;
            case 1:
                Dialog dialog2 = CalendarMain.timeDialog;
                if (dialog2 != null) {
                    ((Button) dialog2.findViewById(R.id.Pimlical3CancelTime)).performClick();
                    break;
                }
                break;
            case 2:
                Dialog dialog3 = CalendarMain.timeDialog;
                if (dialog3 != null) {
                    ((Button) dialog3.findViewById(R.id.PimlicalSetTime)).performClick();
                    break;
                }
                break;
            case 3:
                Dialog dialog4 = CalendarMain.viewsDialog;
                if (dialog4 != null) {
                    ((Button) dialog4.findViewById(R.id.DoneViews)).performClick();
                    break;
                }
                break;
            case 4:
                // Shows the WaitForDatabase message and drops the edit dialog reference without
                // pressing any button.
                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.WaitForDatabase));
                CalendarMain.editDialog = null;
                break;
            case 5:
                Dialog dialog5 = CalendarMain.editDialog;
                if (dialog5 != null) {
                    ((Button) dialog5.findViewById(R.id.EditOK)).performClick();
                    break;
                }
                break;
            case 6:
                Dialog dialog6 = CalendarMain.templateDialog;
                if (dialog6 != null) {
                    ((ImageButton) dialog6.findViewById(R.id.TemplateDone)).performClick();
                    break;
                }
                break;
            case 7:
                Dialog dialog7 = CalendarMain.preferenceFindDialog;
                if (dialog7 != null) {
                    // The dialog is dismissed first and the reference cleared afterwards, so later
                    // code sees no open find dialog.
                    dialog7.dismiss();
                    CalendarMain.preferenceFindDialog = null;
                    break;
                }
                break;
            case 8:
                // Only forgets menuDialog; it does not dismiss anything.
                CalendarMain.menuDialog = null;
                break;
            case 9:
                // Dismisses the dialog passed in, so this code needs no static dialog field.
                dialogInterface.dismiss();
                break;
            case 10:
                // Cancelling filterDialog2 acts as pressing its okDebug button.
                Dialog dialog8 = CalendarMain.filterDialog2;
                if (dialog8 != null) {
                    ((Button) dialog8.findViewById(R.id.okDebug)).performClick();
                    break;
                }
                break;
            // Any action outside 0–10 falls through to the meeting dialog's MeetingOK button.
            default:
                Dialog dialog9 = CalendarMain.meetingDialog;
                if (dialog9 != null) {
                    ((ImageButton) dialog9.findViewById(R.id.MeetingOK)).performClick();
                    break;
                }
                break;
        }
    }
}

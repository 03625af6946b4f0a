/*
 * Turns the cancel of a memo dialog, such as from the back key, into a click on one of that
 * dialog's own buttons, so the cancel runs the same handler as that button. Action 0 clicks the
 * edit dialog's OK button, action 1 clicks the category dialog's Cancel button, and any other
 * value clicks the list dialog's Done button. Each branch does nothing when its static dialog
 * field is already null.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageButton;

import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

public final class MemoCancelListener implements DialogInterface.OnCancelListener {

    public final int action;

    public MemoCancelListener(int action) {

        super();

        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        switch (action) {
        case 0:
            // *** Memo edit dialog
            if (MemoActivity.editDialog != null) {
                ((ImageButton) MemoActivity.editDialog.findViewById(R.id.MemoEditOK)).performClick();
            }
            break;

        case 1:
            // *** Memo category dialog
            if (MemoActivity.categoryDialog != null) {
                ((Button) MemoActivity.categoryDialog.findViewById(R.id.MemoCategoryCancel)).performClick();
            }
            break;

        default:
            // *** Memo list dialog
            if (MemoActivity.listDialog != null) {
                ((Button) MemoActivity.listDialog.findViewById(R.id.MemosDone)).performClick();
            }
            break;

        }
    }
}

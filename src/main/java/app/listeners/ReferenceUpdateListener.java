package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The PA/PD buttons of the debug menu's "Reference ID" dialog. Making those files would make
 * licence keys, which this build does not do: both buttons only close the dialog, and no file
 * is written.
 */
public final class ReferenceUpdateListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final int action;

    public ReferenceUpdateListener(EditText input, int action) {
        this.input = input;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

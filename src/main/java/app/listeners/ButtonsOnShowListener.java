/*
 * Attaches a click listener to the neutral button of an AlertDialog once it is showing. Mode 0
 * passes code 2 to the new listener and any other mode passes code 3, with this object as its
 * owner.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class ButtonsOnShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final int mode;

    public ButtonsOnShowListener(final AlertDialog dialog,
                                 final int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    /**
     * Runs at show time because AlertDialog.getButton returns null until the dialog has been
     * shown.
     */
    @Override
    public void onShow(final DialogInterface parent) {
        final AlertDialog frame = this.dialog;

        switch (mode) {
            case 0:
                frame.getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setOnClickListener(new androidx.appcompat.app.AllNoneCategoriesListener(2, this));
                break;

            default:
                frame.getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setOnClickListener(new androidx.appcompat.app.AllNoneCategoriesListener(3, this));
                break;
        }
    }
}

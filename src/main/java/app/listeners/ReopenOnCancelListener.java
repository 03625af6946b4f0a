/*
 * Reopens dialog 0 after a cancel. The cancelled dialog is dismissed, then dialog 0 is requested
 * on the activity reached through owner.menu. Every modeCode takes the same path, so modeCode has
 * no effect on the result.
 */
package app.listeners;

import android.content.DialogInterface;

import listeners.ReopenDialogHost;

public final class ReopenOnCancelListener implements DialogInterface.OnCancelListener {

    public final ReopenDialogHost owner;
    public final int modeCode;

    public ReopenOnCancelListener(final ReopenDialogHost owner,
                                  final int modeCode) {
        this.modeCode = modeCode;
        this.owner = owner;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        switch (modeCode) {
            case 0:
            case 1:
            case 2:
            default:     // every mode dismisses and shows dialog 0
                dialog.dismiss();// remove the screen version
                owner.menu.activity.showDialog(0);
                break;
        }
    }
}

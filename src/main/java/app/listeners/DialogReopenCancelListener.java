/*
 * Reopens dialog 0 when a dialog is cancelled. The cancelled dialog is dismissed, then the
 * activity reached through the owner's owner is asked to show dialog 0, whatever value kind holds.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DialogReopenCancelListener implements DialogInterface.OnCancelListener {

    public final MemoMenuListener owner;
    public final int kind;

    public DialogReopenCancelListener(final MemoMenuListener owner,
                                      final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        switch (kind) {
            case 0:
            case 1:
            default:     // every kind dismisses and shows dialog 0
                dialog.dismiss();// remove the screen version
                owner.owner.activity.showDialog(0);
                break;
        }
    }
}

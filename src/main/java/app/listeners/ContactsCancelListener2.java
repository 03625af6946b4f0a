/*
 * Dismisses a cancelled contacts dialog, with the construction-time action code choosing any
 * further cleanup. Codes 0, 1 and unknown codes behave the same.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.ContactsActivity;

public final class ContactsCancelListener2 implements DialogInterface.OnCancelListener {

	public final int action;

	public ContactsCancelListener2(int action) {
		this.action = action;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		switch (action) {
			case 0:
				dialog.dismiss();
				break;
			case 1:
				dialog.dismiss();
				break;
			// Only action 2 also clears confirmDialog and shows the contacts list again.
			case 2:
				dialog.dismiss();
				// The null check lets cancellation proceed when no confirm dialog is open.
				if (ContactsActivity.confirmDialog != null) {
					ContactsActivity.confirmDialog.dismiss();
					ContactsActivity.confirmDialog = null;
				}
				ContactsActivity.setDialogShowing(false);
				break;
			default:
				dialog.dismiss();
				break;
		}
	}
}

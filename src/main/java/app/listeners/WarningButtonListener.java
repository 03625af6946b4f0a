/*
 * Dialog button listener that cancels the dialog on any click.
 */
package app.listeners;

import android.content.DialogInterface;

public final class WarningButtonListener implements DialogInterface.OnClickListener {
	public final int dismissMode;

	public WarningButtonListener(int dismissMode) {
		this.dismissMode = dismissMode;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int btn) {

		// Both branches call cancel(), so dismissMode does not change the outcome.
		switch (dismissMode) {
			case 0:
				dialog.cancel();
				break;

			default:
				dialog.cancel();
				break;
		}
	}
}

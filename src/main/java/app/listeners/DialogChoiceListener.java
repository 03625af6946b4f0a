package app.listeners;

import android.content.DialogInterface;

/** Yes (0) / No (1) of "import contacts without a local calendar?": Yes imports them anyway. */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {

	public final int action;

	public DialogChoiceListener(int action) {
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
			case 0:
				dialog.dismiss();
				CalendarUtils.importContacts();
				break;
			default:
				dialog.cancel();
				break;
		}
	}
}

package app.listeners;

import android.view.View;

import com.solnerix.PimlicalA.CalendarMain;

/**
 * Buttons of the meeting attendees dialog: 0 Done closes it, 1 Add opens the single-attendee
 * dialog (32) blank, 2 Select picks a contact, whose result comes back under request code 5.
 */
public final class MainButtonListener implements View.OnClickListener {

	public final CalendarMain activity;
	public final int action;

	public MainButtonListener(CalendarMain activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				if (CalendarMain.meetingDialog != null) {
					CalendarMain.meetingDialog.dismiss();
					CalendarMain.meetingDialog = null;
				}
				break;
			case 1:
				CalendarMain.attendeeIndex = -1;
				activity.showDialog(32);
				break;
			default:
				activity.pickContact(5);
				break;
		}
	}
}

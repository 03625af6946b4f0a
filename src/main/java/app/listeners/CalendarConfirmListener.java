/*
 * Handles a confirm dialog button. Action 0 saves the local calendar, stores true for the
 * fast-cache-loaded preference and starts a contacts import; any other action only dismisses the
 * dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarActivity;

public final class CalendarConfirmListener implements DialogInterface.OnClickListener {

	public final int action;

	public CalendarConfirmListener(int action) {
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface d, int id) {
		switch (action) {
			case 0:
				CalendarUtils.writeLocalCalendar(CalendarActivity.activeInstance, true, false);
				AppSettings.putPreference(AppSettings.fastCacheLoadedKey, Boolean.TRUE);
				CalendarUtils.importContacts();
				break;
			default:
				d.dismiss();
				break;
		}
	}
}

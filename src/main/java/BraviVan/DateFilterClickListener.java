/*
 * Handles a click in a date-filter chooser: the constructor's value 0 just closes it, and any
 * other value uses the clicked item to set the active start-date filter and close the event
 * selection dialog.
 */
package BraviVan;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;

import app.listeners.CalendarUtils;

public final class DateFilterClickListener implements DialogInterface.OnClickListener {
	public final int which;

	public DateFilterClickListener(int which) {
		this.which = which;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which1) {
		switch (which) {
		case 0:
			dialog.dismiss();
			return;

		default:
			// which1 is the clicked item's index into dateTypes, and a clone is stored.
			CalendarUtils.activeFilter.startDateFilter = (DateType) EventSelectionAdapter.dateTypes[which1].clone();
			if (CalendarMain.eventSelectionDialog != null) {
				CalendarMain.eventSelectionDialog.dismiss();
				CalendarMain.eventSelectionDialog = null;
				CalendarMain.selectedRecords = null;
				CalendarMain.use24HourClock = 0;
			}
			CalendarMain.mainInstance.dismissPendingDialog();
			dialog.dismiss();
		}
	}
}

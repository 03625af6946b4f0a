/*
 * Handles a button of the undelete confirmation dialog: action 0 restores each selected record
 * that is marked as deleted, clearing its deleted and archive flags. Any other action only cancels
 * the dialog.
 */
package app.listeners;

import BraviVan.CALrec;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;

import java.util.ArrayList;

public final class UndeleteClickListener
		implements DialogInterface.OnClickListener {

	public final ItemLongClickListener calendarMain;
	public final int action;

	public UndeleteClickListener(final ItemLongClickListener calendarMain, final int action) {
		this.action = action;
		this.calendarMain = calendarMain;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (action) {
		case 0 :
			// restore every selected record that is marked as deleted
			final ArrayList<CALrec> mySelectedRecords = CalendarMain.getSelectedRecords();
			if (mySelectedRecords.size() > 0) {
				for (int j = 0; j < mySelectedRecords.size(); j++) {
					// Each selected record becomes CalendarMain.filterRecord in turn, so the calls
					// below act on it, and after the loop the field holds the last selected
					// record.
					CalendarMain.filterRecord = mySelectedRecords.get(j);
					if (CalendarMain.filterRecord.deleted) {
						CalendarMain.filterRecord.deleted = false;
						CalendarMain.filterRecord.archive = false;
						CalendarMain.restoreAndroidCalendarRecord();
						// alarmMinutes is cleared once for each restored record, and the edit
						// dialog is exited each time.
						CalendarUtils.alarmMinutes = null;
						calendarMain.activity.exitFromEditDialog2();
					}
				}
			}
			return;
		default :
			// Every action other than 0 just cancels the dialog without touching any records.
			dialog.cancel();
		}
	}

}

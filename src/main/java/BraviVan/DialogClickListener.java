package BraviVan;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import java.util.ArrayList;

import app.listeners.CalendarClickListener2;
import app.listeners.CalendarUtils;
import app.listeners.ContactsDialogListener3;
import app.listeners.FileProcessCallback;

/**
 * Runs a dialog button action chosen by the constructor's action code. Most codes only dismiss or
 * cancel the dialog. Others exit the alarm screen, reopen an activity dialog, reset the file
 * dialogs, or return to the contacts label dialog. Code 28 moves every conflicting subordinate
 * event by CalendarUtils.timeShift and saves it.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final int action;
	/**
	 * The type of target depends on action: AlarmActivity, CalendarClickListener2,
	 * FileProcessCallback, ContactsDialogListener3, or ArrayList of UniqueIDType. The wrong type
	 * throws ClassCastException.
	 */
	public final Object target;

	public DialogClickListener(int action, Object target) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
		case 0:
			dialog.dismiss();
			return;
		case 1:
			dialog.dismiss();
			return;
		case 2:
			dialog.dismiss();
			return;
		case 3:
			// The expiry date is cleared before the alarm activity exits.
			CalendarUtils.expiryDate = null;
			((AlarmActivity) target).exitAlarmActivity(true);
			dialog.dismiss();
			return;
		case 4:
			dialog.dismiss();
			return;
		case 5:
			dialog.dismiss();
			return;
		case 6:
			dialog.dismiss();
			return;
		case 7:
			// On Android, cancel() also fires the dialog's cancel listener, which dismiss() does
			// not.
			dialog.cancel();
			return;
		case 8:
			dialog.dismiss();
			return;
		case 9:
			dialog.cancel();
			((CalendarClickListener2) target).activity.showDialog(1);
			return;
		case 10:
			dialog.cancel();
			((CalendarClickListener2) target).activity.showDialog(1);
			return;
		case 11:
			dialog.dismiss();
			return;
		case 12:
			dialog.dismiss();
			return;
		case 13:
			dialog.dismiss();
			return;
		case 14:
			// This closes the copy progress dialog and leaves the clicked dialog open.
			CalendarMain.copyProgressDialog.dismiss();
			CalendarMain.pendingRedraw2 = true;
			return;
		case 15:
			// Both 15 and 16 break out of the switch, which ends the method; 15 does nothing.
			break;
		case 16:
			dialog.cancel();
			break;
		case 17:
			dialog.cancel();
			return;
		case 18:
			dialog.dismiss();
			// rootChanged is cleared before the file dialogs are set up again.
			FileDialog.rootChanged = false;
			((FileProcessCallback) target).activity.setupFileDialogs();
			return;
		case 19:
			dialog.cancel();
			return;
		case 20:
			dialog.cancel();
			return;
		case 21:
			dialog.cancel();
			return;
		case 22:
			dialog.cancel();
			return;
		case 23:
			dialog.cancel();
			return;
		case 24:
			dialog.dismiss();
			return;
		case 25:
			dialog.cancel();
			// The label dialog is closed and its static reference cleared before dialog 2 is
			// shown.
			ContactsActivity.labelDialog.dismiss();
			ContactsActivity.labelDialog = null;
			((ContactsDialogListener3) target).activity.showDialog(2);
			return;
		case 26:
			dialog.cancel();
			return;
		case 27:
			dialog.cancel();
			return;
		case 28:
			// This walks the first conflictCount ids, so the target list must hold at least that
			// many.
			for (int i = 0; i < CalendarUtils.conflictCount; i++) { // shift each subordinate event by the adjustment
				int k = CalendarUtils.indexOfUniqueId(((ArrayList<UniqueIDType>) target).get(i));
				// Ids that are no longer found are skipped, but they still count in the total
				// shown in the toast.
				if (k >= 0) {
					CALrec nrec = CalendarUtils.getRecord(k, true);
					// The start is cloned before shifting so that the repeat update and the audit
					// entry can compare old and new values.
					DateType orgStartDate = (DateType) nrec.apptStartDateTime.clone();

					if (nrec.apptStartDateTime.timed) {
						nrec.apptStartDateTime.shiftSeconds(CalendarUtils.timeShift);
						nrec.apptEndDateTime.shiftSeconds(CalendarUtils.timeShift);
					}
					else { // event is untimed, shift by whole days
						// Whole days are taken by integer division: 172800 s gives 2, 90000 s
						// gives 1 with the remainder dropped, and -90000 gives -1.
						int userOffset = (int) (CalendarUtils.timeShift / (24L * 60L * 60L));
						nrec.apptStartDateTime.shiftDays(userOffset);
						nrec.apptEndDateTime.shiftDays(userOffset);
					}

					CalendarUtils.updateRepeatFields(nrec, orgStartDate);
					String auditEntry = "Date/Time of Subordinate event auto-adjusted by " + DateType.formatOffset(CalendarUtils.timeShift, true);
					CalendarUtils.updateAuditTrail(CalendarMain.appContext, nrec, auditEntry, orgStartDate.formatText(true), nrec.apptStartDateTime.formatText(true));
					// The write returns the index the record now holds, which may differ from k,
					// so the record is read back from j.
					int j = CalendarUtils.writeRecord(CalendarMain.appContext, k, nrec, true, true);

					CalendarMain.filterRecord = CalendarUtils.getRecord(j, true);
					CalendarMain.mainInstance.exitFromEditDialog2();
					if (CalendarMain.selectedRecords != null) {
						// Searching from the end, only the first record with a matching uniqueID
						// is removed.
						for (int n = CalendarMain.selectedRecords.size() - 1; n >= 0; n--) {
							if (CalendarUtils.sameUniqueId(CalendarMain.selectedRecords.get(n).uniqueID, CalendarMain.filterRecord.uniqueID)) {
								CalendarMain.selectedRecords.remove(n);
								break;
							}
						}
					}
				}
			}
			StringBuilder sb = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.SubordinateEventsAdjusted, sb, " ");
			CalendarMain.showToastMessage(sb.append(CalendarUtils.conflictCount).toString());
			return;
		default:
			dialog.cancel();
			return;
		}
	}
}

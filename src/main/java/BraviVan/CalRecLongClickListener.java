/*
 * Handles long presses on rows of the event selection list. The row's tag picks a record from
 * CalendarMain.selectedRecords, and the chosen action then copies one of its fields to the
 * clipboard, changes its status, or opens its link. Most actions also leave a copy of the record
 * in CalendarMain.filterRecord and the row's position in findResultCount. Subscription prompts or
 * a preference can block an action, and the press still counts as handled. The only time
 * onLongClick returns false is when showRepeatError rejects a status change.
 */
package BraviVan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import app.listeners.CalendarUtils;

/**
 * Long-press handler for event rows. action picks the behaviour: 0 copies the URL, 1 copies the
 * location, 2 copies the note, 3 handles the status icon, and any other value follows the link
 * icon. The view's tag must be an Integer index into CalendarMain.selectedRecords.
 */
public final class CalRecLongClickListener implements View.OnLongClickListener {
	public final int action;
	public final EventSelectionAdapter owner;

	public CalRecLongClickListener(EventSelectionAdapter owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View view) {
		// Every case returns true, even when a prompt blocks the action or selectedRecords is
		// null, so the press is always consumed apart from the repeat-error exit.
		switch (action) {
		case 0: // copy web/url link
			// The copy runs only when showSubscriptionPrompt returns false.
			if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Copy Web/Url Link", true)) {
				if (CalendarMain.selectedRecords != null) {
					// filterRecord and findResultCount are both set before getSelectedUrl is
					// called.
					CalendarMain.filterRecord = CalendarUtils.copyRecord(CalendarMain.selectedRecords.get((Integer) view.getTag()));
					// The row's position is measured from listOffset: a tag of 12 with a
					// listOffset of 10 gives 2.
					CalendarMain.findResultCount = (Integer) view.getTag() - CalendarMain.listOffset;
					String url = CalendarUtils.getSelectedUrl();
					ClipboardManager clipboard = (ClipboardManager) CalendarMain.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Web/Url", url);
					clipboard.setPrimaryClip(clip);
				}
			}
			return true;

		case 1: // copy location field
			if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Copy Location Field", true)) {
				if (CalendarMain.selectedRecords != null) {
					CALrec calRec = CalendarMain.selectedRecords.get((Integer) view.getTag());
					CalendarMain.filterRecord = CalendarUtils.copyRecord(calRec);
					CalendarMain.findResultCount = (Integer) view.getTag() - CalendarMain.listOffset;
					ClipboardManager clipboard = (ClipboardManager) CalendarMain.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Location", calRec.location);
					clipboard.setPrimaryClip(clip);
				}
			}
			return true;

		case 2: // long press note
			if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Copy Note", true)) {
				if (CalendarMain.selectedRecords != null) {
					// Unlike the URL and location copies, this case leaves filterRecord and
					// findResultCount unchanged.
					CALrec calRec = CalendarMain.selectedRecords.get((Integer) view.getTag());
					ClipboardManager clipboard = (ClipboardManager) CalendarMain.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Note", calRec.note);
					clipboard.setPrimaryClip(clip);
				}
			}
			return true;

		case 3: // long press on status icon
			if (CalendarMain.selectedRecords != null) {
				CALrec calRec = CalendarMain.selectedRecords.get((Integer) view.getTag());
				// A null entry is skipped, and the method still returns true.
				if (calRec != null) {
					CalendarMain.currentRecord = CalendarUtils.copyRecord(calRec);
					CalendarMain.filterRecord = CalendarUtils.copyRecord(calRec);
					// Returning false leaves the press unconsumed, but currentRecord and
					// filterRecord have already been replaced by this point.
					if (CalendarMain.showRepeatError(calRec))
						return false;
					CalendarMain.setCurrentRecordStatus(1);
					Context context = owner.getContext();
					StringBuilder message = new StringBuilder("CalRecAdapter.getView - status icon long click. ");
					// The status label below is taken from calRec.status on the list's own record,
					// not on the copy held in currentRecord, so that value must be a valid index
					// into status_strings_array.
					StringHelpers.appendDateText(calRec.apptStartDateTime, true, message, ": ");
					AlarmActivity.removePendingSnooze(calRec, context, message.append(calRec.description).append(". Status: ")
							.append(CalendarMain.resources.getStringArray(R.array.status_strings_array)[calRec.status]).toString());
					CalendarMain.findResultCount = (Integer) view.getTag() - CalendarMain.listOffset;
					CalendarMain.mainInstance.exitFromEditDialog2();
					CalendarMain.recordsChanged = true;
					// This asks the open selection list to redraw; any failure is logged and not
					// rethrown.
					if (CalendarMain.eventSelectionDialog != null) {
						try {
							ListView lv = CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList);
							ArrayAdapter<String> listAdapter = (ArrayAdapter<String>) lv.getAdapter();
							listAdapter.notifyDataSetChanged();
						} catch (Exception exu) {
							CalendarUtils.logError(CalendarMain.appContext, "CalRecAdapter.onLongClick()", "Could not issue notifyDataSetChanged()", null);
						}
					}
				}
			}
			return true;

		default:
			// This case is gated by isPrefOff rather than by a subscription prompt.
			if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long Press on Link Icon", true)) {
				if (CalendarMain.selectedRecords != null) {
					CalendarMain.filterRecord = CalendarUtils.copyRecord(CalendarMain.selectedRecords.get((Integer) view.getTag()));
					CalendarMain.findResultCount = (Integer) view.getTag() - CalendarMain.listOffset;
					CalendarMain.mainInstance.handleLinkSelection(false, true);
				}
			}
			return true;
		}
	}
}

/*
 * Handles memo dialog clicks. Action 0 cancels the dialog and relaunches the memo activity; any
 * other action reads which as a menu position and acts on MemoActivity.selectedMemo. Those actions
 * create, duplicate, delete, share or start an event from the memo, open dialog 2, or pick a memos
 * folder. State moves through MemoActivity's static fields, and the host ListLongClickListener
 * supplies the activity that shows dialogs 1 and 2.
 */
package app.listeners;

import BraviVan.FileDialog;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.MemoActivity;

import java.io.File;
import java.util.Date;

public final class MemoDialogListener3 implements DialogInterface.OnClickListener {

	public final int action;
	public final ListLongClickListener host;
	
	public MemoDialogListener3(ListLongClickListener dialog, int action) {
		this.action = action;
		this.host = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
			case 0:
				dialog.cancel();
				MemoActivity.launchMemoActivity();
				break;
			default:
				dialog.dismiss();
				switch (which) {
					case 1:
						// categoryMode is reset to 0 before dialog 2 opens.
						MemoActivity.categoryMode = 0;
						((MemoActivity) host.activity).showDialog(2);
						break;
					case 0: // Create a new memo
						if (MemoActivity.listDialog != null) {
							MemoActivity.listDialog.dismiss();
							MemoActivity.listDialog = null;
						}
						// The new memo reuses the selectedMemo object with only its start date
						// reset to now; dialog 1 then opens in create mode with no cursor
						// position.
						MemoActivity.selectedMemo.startDate = new Date(); 
						MemoActivity.creatingNewMemo = true;
						MemoActivity.cursorPosition = -1;
						((MemoActivity) host.activity).showDialog(1);
						break;
					case 4: // Share the selected memo
						String sharedMemo;
						// The shared text is the title and location joined by
						// AppSettings.fieldSeparator.
						sharedMemo = MemoActivity.selectedMemo.title + AppSettings.fieldSeparator + MemoActivity.selectedMemo.location;
						CalendarUtils.shareText(MemoActivity.appContext, sharedMemo );
						break;
					case 3: // Delete the selected memo
						int previousSelectedIndex;
						previousSelectedIndex = -1;
						MemoActivity.selectedMemo.isSelected=true;
						// The memo is flagged isSelected and stored back at selectedRecordIndex
						// before the next selection is chosen.
						MemoActivity.storeMemoRecord(MemoActivity.appContext, MemoActivity.selectedMemo, MemoActivity.selectedRecordIndex, true);
						// When deleted memos are listed, the selection is left as is. Otherwise
						// the previous neighbour in filteredIndexes is chosen: position 3 gives 2,
						// position 0 gives 1, and a memo not found gives 0.
						if (!(MemoActivity.deletedOnly || MemoActivity.includeDeleted)) {
							for (int i=0;i < MemoActivity.filteredIndexes.size();i++) {
								if (MemoActivity.selectedRecordIndex == MemoActivity.filteredIndexes.get(i).intValue()) {
									previousSelectedIndex = i; 
									break;
								}
							}
							if (previousSelectedIndex > 0) {
								previousSelectedIndex = previousSelectedIndex - 1;
							}
							else {
								if (MemoActivity.filteredIndexes.size() > 0) {
									previousSelectedIndex = previousSelectedIndex + 1;
								}
							}
							int nextSelectedIndex=MemoActivity.filteredIndexes.get(previousSelectedIndex);
							// The new selection is decoded afresh from memoRecords at the chosen
							// record index.
							MemoActivity.selectedMemo = MemoActivity.decodeMemoRecord(MemoActivity.appContext, MemoActivity.memoRecords, nextSelectedIndex);
						}
						MemoActivity.launchMemoActivity();
						break;
					case 6:
						dialog.dismiss();
						CalendarMain.lastKeyAction = 0;
						// pendingMemoId is set before startEventFromMemo is called. The list
						// dialog is closed and the memo activity finished only when that call
						// returns true.
						MemoActivity.pendingMemoId = MemoActivity.selectedMemo.summary;
						if (CalendarMain.mainInstance.startEventFromMemo(MemoActivity.selectedMemo.summary)) {
							if (MemoActivity.listDialog != null) {
								MemoActivity.listDialog.dismiss();
								MemoActivity.listDialog = null;
							}
							((MemoActivity) host.activity).finishMemoActivity();
						}
						break;
					case 2: // Duplicate the selected memo
						// The copy keeps the original's fields except summary, which gets a new
						// name from newUserFileName, and startDate, which becomes now.
						BraviVan.EventConstants duplicateMemo = new BraviVan.EventConstants();
						duplicateMemo.title = MemoActivity.selectedMemo.title;
						duplicateMemo.location = MemoActivity.selectedMemo.location;
						duplicateMemo.notes = MemoActivity.selectedMemo.notes;
						duplicateMemo.endDate = MemoActivity.selectedMemo.endDate;
						duplicateMemo.reminderDate = MemoActivity.selectedMemo.reminderDate; 
						duplicateMemo.startDate = MemoActivity.selectedMemo.startDate;
						duplicateMemo.isCompleted = MemoActivity.selectedMemo.isCompleted; 
						duplicateMemo.isPinned = MemoActivity.selectedMemo.isPinned;
						duplicateMemo.isAllDay = MemoActivity.selectedMemo.isAllDay;
						duplicateMemo.isSelected = MemoActivity.selectedMemo.isSelected;
						duplicateMemo.summary = MemoActivity.selectedMemo.summary;
						duplicateMemo.summary = CalendarUtils.newUserFileName();
						duplicateMemo.startDate = new Date();
						MemoActivity.selectedMemo = duplicateMemo;
						// Storing at index -1 adds the copy as a new record, and the returned
						// index becomes the selection; the list is flagged for resorting and
						// dialog 1 opens in create mode.
						MemoActivity.selectedRecordIndex = MemoActivity.storeMemoRecord(MemoActivity.appContext, MemoActivity.selectedMemo, -1, true);
						MemoActivity.resortNeeded =  true;
						MemoActivity.creatingNewMemo = true;
						MemoActivity.cursorPosition = -1;
						((MemoActivity) host.activity).showDialog(1);
						if (MemoActivity.listDialog != null) {
							MemoActivity.listDialog.dismiss();
							MemoActivity.listDialog = null;
						}
						break;
					case 5: // Choose a folder for the memos
						// The folder dialog allows only a single choice.
						FileDialog.multiSelectMode=false;
						// Fall back to the data folder if the memos folder is missing
						String filePath=BraviVan.StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "PimlicalMemos");
						File fPath=new File(filePath);
						if (!fPath.isDirectory()) {
							fPath=new File(AppSettings.dataDirName);
						}
						FileDialog.saveFilePath(fPath.getPath());
						FileDialog memoFileDialog = new FileDialog(MemoActivity.appContext);
						FileDialog.selectFoldersMode = true;
						memoFileDialog.navigateTo(FileDialog.currentPath);
						// An ExportCallback with code 2 and this listener is registered as a
						// secondary listener before the dialog is shown.
						ExportCallback cnl = new ExportCallback(2, this);
						memoFileDialog.secondaryListeners.items.add(cnl);
						memoFileDialog.showDialog();
						break;
				}
		}
	}
}

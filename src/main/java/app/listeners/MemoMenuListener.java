/*
 * Runs the memo menu. Mode 0 cancels the dialog; any other mode dismisses it and acts on the
 * chosen item. Items 0 to 11 cover category choice, folder export, backup, restore, the
 * deleted/undeleted view toggle, three confirmed removals, re-sort, date cleanup and duplicate-ID
 * repair. The branches read and write static state on MemoActivity (appContext, memoRecords,
 * recordIndex, selectedMemo), so that activity must already be set up. Confirmations pass the
 * decision to MemoRemoveListener, with a DialogReopenCancelListener for the cancel path. The
 * folder picker reports back through ExportCallback.
 */
package app.listeners;

import BraviVan.EventConstants;
import BraviVan.FileDialog;
import BraviVan.StringHelpers;
import BraviVan.DialogHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.util.Date;

public final class MemoMenuListener implements DialogInterface.OnClickListener {
	public final int mode;
	/**
	 * Supplies the activity used to show dialog 2 for item 0.
	 */
	public final MemoClickListener owner;
	public MemoMenuListener(MemoClickListener owner, int mode) {this.mode = mode; this.owner = owner;}
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		switch(mode) {
		case 0: dialog.cancel(); return;
		default:
			// The menu is dismissed before any follow-up dialog or long job starts.
			dialog.dismiss();
			switch (item) {
			case 0:
				// The static category mode is set before dialog 2 is shown.
				MemoActivity.categoryMode = 2;
				owner.activity.showDialog(2);
				break;
			case 1:
				FileDialog.multiSelectMode = false;
				File file = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "PimlicalMemos"));
				// Falls back to the data directory itself when the PimlicalMemos subfolder is
				// missing or is not a directory.
				if (!file.isDirectory()) file = new File(AppSettings.dataDirName);
				// The start folder is saved through FileDialog first; navigation then begins at
				// FileDialog.currentPath, in folder-only, single-select mode.
				FileDialog.saveFilePath(file.getPath());
				FileDialog fileDialog = new FileDialog(MemoActivity.appContext);
				FileDialog.selectFoldersMode = true;
				fileDialog.navigateTo(FileDialog.currentPath);
				// The callback is registered before showDialog so the picker's result reaches the
				// export code.
				ExportCallback callback = new ExportCallback(1,this);
				fileDialog.secondaryListeners.items.add(callback);
				fileDialog.showDialog();
				break;
			case 2:
				// Clears the stored last-backup value, then calls backupMemosIfDue.
				AppSettings.saveSetting(AppSettings.lastMemoBackupKey, null);
				MemoActivity.backupMemosIfDue();
				break;
			case 3:
				MemoActivity.showRestoreDialog(MemoActivity.appContext);
				break;
			case 4:
				// Item 4 relaunches with deleted memos included and item 5 without them; both
				// clear deletedOnly.
				MemoActivity.includeDeleted = true; MemoActivity.deletedOnly = false;
				MemoActivity.launchMemoActivity();
				break;
			case 5:
				MemoActivity.includeDeleted = false; MemoActivity.deletedOnly = false;
				MemoActivity.launchMemoActivity();
				break;
			case 6: 
        		// Items 6, 7 and 8 build the same kind of confirmation. OK, Cancel and back-cancel
        		// map to MemoRemoveListener modes 0/1 with reopen mode 1, modes 2/3 with reopen
        		// mode 2, and modes 4/5 with reopen mode 0.
        		AlertDialog.Builder removeBlankDialog = new AlertDialog.Builder(MemoActivity.appContext);
        		com.cloudrail.si.services.ViewHelpers.setTitleFromResource(MemoActivity.appContext, R.string.ConfirmActionTitle, removeBlankDialog);
            	removeBlankDialog.setMessage(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.ConfirmRemoveBlankRecordsMessage));
            	// These variables are declared here but stay in scope for the whole switch.
            	// Jumping straight to case 7 or 8 skips this initializer, so those cases assign
            	// them again before use.
            	String ok = StringHelpers.getAppString(MemoActivity.appContext, R.string.OK), cancel = StringHelpers.getAppString(MemoActivity.appContext, R.string.Cancel);
	        	removeBlankDialog.setPositiveButton(ok, new MemoRemoveListener(this,0));
	        	removeBlankDialog.setNegativeButton(cancel, new MemoRemoveListener(this,1));
	        	removeBlankDialog.setOnCancelListener(new DialogReopenCancelListener(this,1));
	            AlertDialog dialog6 = removeBlankDialog.create(); 
                dialog6.show();
                break;
			case 7:	
        		AlertDialog.Builder removeDeletedDialog = new AlertDialog.Builder(MemoActivity.appContext);
        		com.cloudrail.si.services.ViewHelpers.setTitleFromResource(MemoActivity.appContext, R.string.ConfirmActionTitle, removeDeletedDialog);
            	removeDeletedDialog.setMessage(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.ConfirmDeletionMessage));
            	ok = StringHelpers.getAppString(MemoActivity.appContext, R.string.OK); cancel = StringHelpers.getAppString(MemoActivity.appContext, R.string.Cancel);
	        	removeDeletedDialog.setPositiveButton(ok, new MemoRemoveListener(this,2));
	        	removeDeletedDialog.setNegativeButton(cancel, new MemoRemoveListener(this,3));
	        	removeDeletedDialog.setOnCancelListener(new DialogReopenCancelListener(this,2));
	            AlertDialog dialog7 = removeDeletedDialog.create(); 
                dialog7.show();
				break;
			case 8:	
        		AlertDialog.Builder removeDeletedMarkedDialog = new AlertDialog.Builder(MemoActivity.appContext);
        		com.cloudrail.si.services.ViewHelpers.setTitleFromResource(MemoActivity.appContext, R.string.ConfirmActionTitle, removeDeletedMarkedDialog);
            	removeDeletedMarkedDialog.setMessage(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.ConfirmRemovalMessage));
            	ok = StringHelpers.getAppString(MemoActivity.appContext, R.string.OK); cancel = StringHelpers.getAppString(MemoActivity.appContext, R.string.Cancel);
	        	removeDeletedMarkedDialog.setPositiveButton(ok, new MemoRemoveListener(this,4));
	        	removeDeletedMarkedDialog.setNegativeButton(cancel, new MemoRemoveListener(this,5));
	        	removeDeletedMarkedDialog.setOnCancelListener(new DialogReopenCancelListener(this,0));
	            AlertDialog dialog8 = removeDeletedMarkedDialog.create(); 
                dialog8.show();
				break;
			case 9:	
				// Sorts the cached memos, writes the file, and then flags that a re-sort is
				// needed.
				MemoActivity.sortCachedMemoArray2(MemoActivity.appContext);
				MemoActivity.writeLocalMemosFile2(MemoActivity.appContext, false);
				MemoActivity.resortNeeded = true;
				break;
			case 10:
				if (MemoActivity.memoRecords == null) break;
				Date today = new Date();
				// Clear reminders and pull missing or future dates back to today
				for (MemoActivity.recordIndex=0; MemoActivity.recordIndex < MemoActivity.memoRecords.length; MemoActivity.recordIndex++) {
	    			if (MemoActivity.memoRecords[MemoActivity.recordIndex] == null) continue;
	    			EventConstants dummy = MemoActivity.decodeMemoRecord(MemoActivity.appContext, MemoActivity.memoRecords, MemoActivity.recordIndex);
	    			boolean updateNeeded = false;
	    			if (dummy.reminderDate != null) {
	    				dummy.reminderDate = null;
	    				updateNeeded = true;
	    			}
	    			// Date comparison includes the time. With today at 10:00, an end date tomorrow
	    			// is moved back, while one at 08:00 today is kept.
	    			if (dummy.endDate == null || dummy.endDate.compareTo(today) > 0) {
	    				// Each record gets its own clone, so no two records share the mutable
	    				// today object.
	    				dummy.endDate = (Date)today.clone();
	    				updateNeeded = true;
	    			}
	    			// A changed start date always stores the record. Otherwise it is stored only
	    			// if the reminder or end date changed above.
	    			if (dummy.startDate == null || dummy.startDate.compareTo(today) > 0) {
	    				dummy.startDate = (Date)today.clone();
	    				MemoActivity.storeMemoRecord(MemoActivity.appContext, dummy, MemoActivity.recordIndex, false);
	    			} else {
	    				if (updateNeeded) MemoActivity.storeMemoRecord(MemoActivity.appContext, dummy, MemoActivity.recordIndex, false);
	    			}
	    		}
	    		break;
			case 11:
				Dialog duplicateDialog = MemoActivity.activeDialog;
				int duplicateCount = 0;
				String filename = StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "ListOfDuplicateMemoIDs.txt");
				File duplicatesFile = new File(filename);
				// The old list of duplicate IDs is deleted before the scan, even if there are no
				// memo records.
				duplicatesFile.delete();
				if (MemoActivity.memoRecords == null) break;
				// Give every memo whose ID is shared with another memo a new ID
				for (MemoActivity.recordIndex=0; MemoActivity.recordIndex < MemoActivity.memoRecords.length; MemoActivity.recordIndex++) {
	    			if (MemoActivity.memoRecords[MemoActivity.recordIndex] == null) continue;
	    			String currentID = MemoActivity.getStringFieldFromCache(MemoActivity.appContext, MemoActivity.recordIndex, EventConstants.TYPE_EIGHT);
	    			for (int k = 0; k < MemoActivity.memoRecords.length; k++) {
	    				if (MemoActivity.recordIndex == k) continue;
	    				if (MemoActivity.memoRecords[k] == null) continue;
	    				else {
	    					if (currentID.equalsIgnoreCase(MemoActivity.getStringFieldFromCache(MemoActivity.appContext, k, EventConstants.TYPE_EIGHT))) {
	    						// The matching partner k, not the record being scanned, gets a new
	    						// unique value in summary and is stored with flag true.
	    						// duplicateCount counts each such rewrite.
	    						MemoActivity.selectedRecordIndex = k;
	    						MemoActivity.selectedMemo = MemoActivity.decodeMemoRecord(MemoActivity.appContext, MemoActivity.memoRecords, MemoActivity.selectedRecordIndex);
	    						MemoActivity.selectedMemo.summary = CalendarUtils.newUniqueId();
	    						MemoActivity.storeMemoRecord(MemoActivity.appContext, MemoActivity.selectedMemo, MemoActivity.selectedRecordIndex, true);
	    						duplicateCount++;
	    						// Only in debug mode, each pair's titles and shared ID are
	    						// appended to the duplicates file.
	    						if (AppSettings.isEnabled(AppSettings.debugMode)) {
	    							 EventConstants dummy = MemoActivity.decodeMemoRecord(MemoActivity.appContext, MemoActivity.memoRecords, MemoActivity.recordIndex);
	    							 CalendarUtils.appendToFile(MemoActivity.appContext, "Memo1: " + dummy.title + ". Memo2: " + MemoActivity.selectedMemo.title + ". Duplicate ID: = "+ currentID + AppSettings.lineSeparator, filename);
	    						}
	    					}	 
	    				} 
	    			}
	    		}
	    	
	    		// The memos file is rewritten only when at least one record changed. The message
	    		// shows a warning icon with the count, or an info icon when none were found.
	    		if (duplicateCount > 0) {
	    			MemoActivity.writeLocalMemosFile2(MemoActivity.appContext, false); 
	    			DialogHelper.showMessage(R.drawable.warningicon, MemoActivity.appContext, StringHelpers.getAppString(MemoActivity.appContext,R.string.DuplicateIDScanComplete), MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.NumberOfDuplicateIDs) + " " + duplicateCount);
	    		}
	    		else DialogHelper.showMessage(R.drawable.infoicon, MemoActivity.appContext, StringHelpers.getAppString(MemoActivity.appContext,R.string.DuplicateIDScanComplete), MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.no_duplicate_ids));
	    		break;
			default: break;
			}
		}
	}
}

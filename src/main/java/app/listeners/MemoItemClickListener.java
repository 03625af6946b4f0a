/*
 * Handles taps in two memo lists, picked by the action code: 0 manages the category list in
 * categoryDialog, and any other code selects the tapped memo. In the category list, entries are
 * compared with R.string.unfiled_category through ViewHelpers.resourceEquals. A tap on a matching
 * entry unchecks every other entry, and a tap elsewhere unchecks the first matching one. Selecting
 * a memo is blocked while CalendarUtils.autoSyncRunning or AutoSync.syncMemos is set, and
 * CalendarMain.showAutosyncActive is called instead.
 */
package app.listeners;

import BraviVan.AutoSync;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.util.Date;

public final class MemoItemClickListener implements AdapterView.OnItemClickListener {

    public final int action;
    public final MemoActivity activity;

    public MemoItemClickListener(MemoActivity m, int a) {
        action = a;
        activity = m;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        switch(action) {
            case 0:
                ListView lv = MemoActivity.categoryDialog.findViewById(R.id.MemoCategorySelectionList);
                String selection = MemoActivity.categoryList.get(pos);
                // If the tapped entry fails the ViewHelpers.resourceEquals check, only the first entry that passes it
                // is unchecked, and the method returns. Otherwise every entry except the tapped
                // one is unchecked.
                if (!com.cloudrail.si.services.ViewHelpers.resourceEquals(MemoActivity.appContext, R.string.unfiled_category, selection)) { // Deselect 'Unfiled' category if not selected
                    // The scan stops at the first match, so if two entries match, only the first
                    // is unchecked.
                    for (int f = 0; f < MemoActivity.categoryList.size(); f++) {
                        selection = MemoActivity.categoryList.get(f);
                        if (com.cloudrail.si.services.ViewHelpers.resourceEquals(MemoActivity.appContext, R.string.unfiled_category, selection)) {
                            lv.setItemChecked(f, false);
                            return;
                        }
                    }
                } else {
                    // The tapped entry keeps its state; e.g. a tap at pos 2 among five entries
                    // unchecks 0, 1, 3 and 4.
                    for (int f = 0; f < MemoActivity.categoryList.size(); f++) // If selecting 'Unfiled' category, deselect other selections
                        if (f != pos)
                            lv.setItemChecked(f, false);
                }
                return;
            default:
                // Both flags must be clear, or no memo is read or stored.
                if (!CalendarUtils.autoSyncRunning && !AutoSync.syncMemos) {
                    // pos indexes the filtered list, and filteredIndexes maps it to a record in
                    // memoRecords; e.g. pos 0 with filteredIndexes [4, 7] reads record 4.
                    int i = MemoActivity.filteredIndexes.get(pos);
                    MemoActivity.selectedMemo = MemoActivity.decodeMemoRecord(MemoActivity.appContext, MemoActivity.memoRecords, i);
                    MemoActivity.selectedRecordIndex = i;
                    // reminderDate is set to now and the record is stored back before either
                    // branch runs, so every selection updates that field.
                    MemoActivity.selectedMemo.reminderDate = new Date();
                    MemoActivity.storeMemoRecord(MemoActivity.appContext, MemoActivity.selectedMemo, MemoActivity.selectedRecordIndex, false);
                    // In SelectingMemos mode the memo's summary and title go back as MemoUniqueID
                    // and MemoTitle with RESULT_OK, and the activity finishes instead of opening
                    // the memo.
                    if (MemoActivity.memoAction.equalsIgnoreCase("SelectingMemos")) {
                        Intent intent = new Intent();
                        intent.putExtra("MemoUniqueID", MemoActivity.selectedMemo.summary);
                        intent.putExtra("MemoTitle", MemoActivity.selectedMemo.title);
                        activity.setResult(Activity.RESULT_OK, intent);
                        if (MemoActivity.listDialog != null) {
                            MemoActivity.listDialog.dismiss();
                            MemoActivity.listDialog = null;
                        }
                        activity.finishMemoActivity();
                    } else {
                        // cursorPosition resets to -1 except when the first row is tapped after
                        // initialSelectionDone is set, the only case that keeps the previous
                        // cursor.
                        if (pos > 0 || !MemoActivity.initialSelectionDone)
                            MemoActivity.cursorPosition = -1;
                        // Dialog 1 opens before listDialog is dismissed and cleared.
                        activity.showDialog(1);
                        if (MemoActivity.listDialog != null) {
                            MemoActivity.listDialog.dismiss();
                            MemoActivity.listDialog = null;
                        }
                    }
                } else
                    CalendarMain.showAutosyncActive(MemoActivity.appContext);
        }
    }
}

/*
 * Long-press handling for list rows on several screens, with the type fixed at construction
 * choosing the screen. Type 0 logs the alarm dialog's status and marks the user active, and type 1
 * opens the calendar edit dialog. Types 2, 3 and the default (memos) look up the pressed row's
 * record and store it in the owning activity's static selection fields. They then open a
 * single-choice command dialog whose Cancel button, cancel event and list choices each call back
 * through a helper object built with this listener. Contacts and memos show a message instead
 * while an auto-sync is running.
 */
package app.listeners;

import BraviVan.AutoSync;
import BraviVan.CalendarListAdapter;
import BraviVan.CalendarEntry;
import BraviVan.CancelDispatchListener;
import BraviVan.Filter;
import BraviVan.StringHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

public final class ListLongClickListener implements AdapterView.OnItemLongClickListener {
    public final int type;
    /**
     * Cast to AlarmActivity for type 0 and to CalendarActivity for type 1, so it must be that
     * class for those types; the other types use static fields only.
     */
    public final Activity activity;

    public ListLongClickListener(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.type) {
            case 0:
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Alarm Dialog: Item in Alarm selection List long-pressed: " + AlarmActivity.buildStatusString((AlarmActivity) this.activity));
                AlarmActivity.userActive = true;
                // Returning false leaves the long press unconsumed, unlike every other branch.
                return false;
            // calendarTypes is built on first use. editIndex is set, and the working copy of the
            // last row edited dropped, before the row's edit dialog 2 opens. The press counts as
            // handled even when calendarDialog is null.
            case 1:
                if (CalendarActivity.calendarDialog != null) {
                    if (CalendarActivity.calendarTypes == null) {
                        CalendarActivity.calendarTypes = CalendarListAdapter.buildCalendarTypes();
                    }
                    CalendarActivity.editBackup = null;
                    CalendarActivity.editIndex = position;
                    ((CalendarActivity) this.activity).showDialog(2);
                }
                return true;
            case 2:
                if (CalendarUtils.autoSyncRunning || AutoSync.syncContacts) {
                    StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.autosync_active_wait, ContactsActivity.appContext, -1);
                } else {
                    // The list position maps through contactList to a record index, and that index
                    // is what gets read and stored. Position 2 over contactList [7, 3, 9] reads
                    // record 9 and sets selectedIndex to 9.
                    int chunkIndex = ContactsActivity.contactList.get(position).intValue();
                    ContactsActivity.selectedContact = ContactsActivity.readContact(ContactsActivity.appContext, ContactsActivity.photoChunks, chunkIndex);
                    ContactsActivity.selectedIndex = chunkIndex;
                    String title = ContactsActivity.formatSortedName(ContactsActivity.appContext, ContactsActivity.selectedContact.lastName, ContactsActivity.selectedContact.firstName, ContactsActivity.selectedContact.middleName);
                    // A non-empty company is appended in parentheses, turning title T with company
                    // C into T (C).
                    if (ContactsActivity.selectedContact.company.length() > 0) {
                        title = StringHelpers.appendTwoStrings(StringHelpers.newBuilderPair(title, " ("), ContactsActivity.selectedContact.company, ")");
                    }
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ContactsActivity.appContext);
                    dialogBuilder.setTitle(title);
                    dialogBuilder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new ContactsDialogListener2(this, 0));
                    dialogBuilder.setOnCancelListener(new CancelDispatchListener(5, this));
                    // A checked index of -1 opens the command list with nothing preselected.
                    // Helper 0 serves Cancel and helper 1 serves the list choice.
                    dialogBuilder.setSingleChoiceItems(StringHelpers.getStringArrayRes(ContactsActivity.appContext, R.array.ContactsPopupCommandList), -1, new ContactsDialogListener2(this, 1));
                    dialogBuilder.create().show();
                }
                return true;
            case 3:
                // pendingIndex keeps the row position for later commands. currentFilter is a new
                // Filter passed to Filter.copyFrom with filters[position] as the source, and the
                // title is read back through pendingIndex, the same row.
                FilterActivity.pendingIndex = position;
                FilterActivity.currentFilter = new Filter();
                Filter fromFilter = CalendarUtils.filters[position];
                Filter toFilter = FilterActivity.currentFilter;
                Filter.copyFrom(FilterActivity.currentActivity, toFilter, fromFilter);
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(FilterActivity.currentActivity);
                dialogBuilder2.setTitle(CalendarUtils.filters[FilterActivity.pendingIndex].filterName);
                dialogBuilder2.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new FilterDialogListener3(this, 0));
                dialogBuilder2.setOnCancelListener(new CancelDispatchListener(10, this));
                dialogBuilder2.setSingleChoiceItems(CalendarMain.resources.getStringArray(R.array.FilterPopupCommandList), -1, new FilterDialogListener3(this, 1));
                dialogBuilder2.create().show();
                return true;
            default:
                if (CalendarUtils.autoSyncRunning || AutoSync.syncMemos) {
                    CalendarMain.showAutosyncActive(MemoActivity.appContext);
                } else {
                    // As with contacts, the row position maps through filteredIndexes to the
                    // record index that is decoded and stored in selectedRecordIndex.
                    int recordIndex = MemoActivity.filteredIndexes.get(position).intValue();
                    MemoActivity.selectedMemo = MemoActivity.decodeMemoRecord(MemoActivity.appContext, MemoActivity.memoRecords, recordIndex);
                    MemoActivity.selectedRecordIndex = recordIndex;
                    AlertDialog.Builder dialogBuilder3 = new AlertDialog.Builder(MemoActivity.appContext);
                    dialogBuilder3.setTitle(MemoActivity.selectedMemo.title);
                    dialogBuilder3.setNegativeButton(StringHelpers.getAppString(MemoActivity.appContext, R.string.Cancel), new MemoDialogListener3(this, 0));
                    dialogBuilder3.setOnCancelListener(new CancelDispatchListener(13, this));
                    dialogBuilder3.setSingleChoiceItems(StringHelpers.getStringArrayRes(MemoActivity.appContext, R.array.MemoPopupCommandList), -1, new MemoDialogListener3(this, 1));
                    dialogBuilder3.create().show();
                }
                return true;
        }
    }
}

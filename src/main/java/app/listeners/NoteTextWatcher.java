/*
 * Text watcher for the note fields of three activities, chosen by action: 0 the CalendarMain edit
 * dialog note, 1 the contact note, and any other value the memo text. onTextChanged records the
 * span of newly inserted text, and afterTextChanged passes that span to the owning activity's
 * applyTabStops. The activity given must match the action, because it is cast to that type.
 */
package app.listeners;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

public final class NoteTextWatcher implements TextWatcher {
    public final int action;
    /**
     * Start and end offsets of the text inserted by the latest change. With 5 characters pasted at
     * offset 10, they become 10 and 15.
     */
    public int selectionStart;
    public int selectionEnd;
    public final Activity activity;

    public NoteTextWatcher(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
        selectionStart = 0;
        selectionEnd = 0;
    }
    @Override
    public final void afterTextChanged(Editable editable) {
        switch(action){
        case 0:
            EditText note = ((EditText) CalendarMain.editDialog.findViewById(R.id.Note));
            ((CalendarMain) activity).applyTabStops(editable, note, selectionStart, selectionEnd);
            // Only the calendar note also rereads the Dynamic Note Icon setting through isPrefOff
            // and refreshes the note icon after each edit.
            CalendarMain.isDynamicNoteIcon = CalendarUtils.isPrefOff(CalendarMain.appContext, "Dynamic Note Icon", false);
            CalendarMain.updateNoteIcon();
            break;
        case 1:
            EditText ContactNote = ((EditText) ContactsActivity.editDialog.findViewById(R.id.ContactNote));
            ((ContactsActivity) activity).applyTabStops(editable, ContactNote, selectionStart, selectionEnd);
            break;
        default:
            EditText memo = ((EditText) MemoActivity.editDialog.findViewById(R.id.MemoEditText));
            ((MemoActivity) activity).applyTabStops(editable, memo, selectionStart, selectionEnd);
            break;}
    }
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
        // nothing to do
    }

    @Override
    public final void onTextChanged(CharSequence chars, int i, int j, int k) {
        // i is where the change starts and k is the count of new characters, so the range covers
        // only what was added. A pure deletion gives an empty range at i.
        switch(action){
        case 0:
            selectionStart = i;
            selectionEnd = i + k;
            break;
        case 1:
            selectionStart = i;
            selectionEnd = i + k;
            break;
        default:
            selectionStart = i;
            selectionEnd = i + k;
            break;}
    }
}

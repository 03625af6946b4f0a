/*
 * Watches the repeat dialog's "every" field and copies each positive number typed into the repeat
 * of CalendarMain.filterRecord; of the three callbacks, only afterTextChanged acts.
 */
package androidx.appcompat.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.solnerix.PimlicalA.CalendarMain;

import app.listeners.AppSettings;

/** Typing in the repeat dialog's "every" field: a positive number becomes the repeat frequency. */
public final class RepeatEveryWatcher implements TextWatcher {

    public final CalendarMain owner;
    public final int id;

    public RepeatEveryWatcher(CalendarMain owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // toInt gives 0 for empty or malformed text, so clearing the field or typing "x" leaves
        // the frequency as it was, while "12" sets it to 12.
        int n = AppSettings.toInt(editable.toString());
        // Without a record under edit, or with a record that has no repeat, there is nothing to
        // update, and the checks avoid a null dereference.
        if (n > 0 && CalendarMain.filterRecord != null && CalendarMain.filterRecord.repeat != null)
            CalendarMain.filterRecord.repeat.repeatFrequency = n;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

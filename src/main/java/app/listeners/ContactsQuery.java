package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The one object ContactsActivity creates in its static initializer and keeps under several names
 * (contactLoader, contactsQuery, contactsHelper, CALLBACK, firstNameFocusListener). It listens to
 * the first-name field of the contact editor: when that field takes the focus the keyboard comes
 * up for it, unless the contact keyboard setting is 0 (keep it hidden).
 */
public final class ContactsQuery implements View.OnFocusChangeListener {

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && AppSettings.getInt(AppSettings.CONTACT_KEYBOARD_MODE) != 0) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

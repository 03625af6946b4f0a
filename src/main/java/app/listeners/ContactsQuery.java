package app.listeners;

import android.view.View;

import com.solnerix.PimlicalA.ContactsActivity;

/**
 * The one object ContactsActivity creates in its static initializer; the pieces name it
 * contactLoader, contactsQuery, contactsHelper, CALLBACK and firstNameFocusListener. The contact
 * editor sets it on the first name field of a new contact: while that field has the focus,
 * focusedFieldId names it, so the editor prepared again gives it the focus back.
 */
public final class ContactsQuery implements View.OnFocusChangeListener {

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ContactsActivity.focusedFieldId = hasFocus ? view.getId() : 0;
    }
}

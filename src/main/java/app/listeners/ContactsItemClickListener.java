package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import java.util.Date;

/**
 * Handles taps in the contacts screens. Action 0 is the category picker; any other value is the
 * contact list.
 */
public final class ContactsItemClickListener implements AdapterView.OnItemClickListener {

    public final int action;
    public final ContactsActivity activity;

    public ContactsItemClickListener(ContactsActivity c, int a) {
        action = a;
        activity = c;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        switch(action) {
            case 0:
                ListView lv = ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategorySelectionList);
                // Categories are read from emailList. As in the memo picker, the ViewHelpers.resourceEquals check
                // decides whether to uncheck one entry or every other entry.
                String selection = ContactsActivity.emailList.get(pos);
                if (!com.cloudrail.si.services.ViewHelpers.resourceEquals(ContactsActivity.appContext, R.string.unfiled_category, selection)) { // Deselect 'Unfiled' category if not selected
                    for (int f = 0; f < ContactsActivity.emailList.size(); f++) {
                        selection = ContactsActivity.emailList.get(f);
                        if (com.cloudrail.si.services.ViewHelpers.resourceEquals(ContactsActivity.appContext, R.string.unfiled_category, selection)) {
                            lv.setItemChecked(f, false);
                            return;
                        }
                    }
                } else {
                    for (int f = 0; f < ContactsActivity.emailList.size(); f++) // If selecting 'Unfiled' category, deselect other selections
                        if (f != pos)
                            lv.setItemChecked(f, false);
                }
                return;
            default:
                // contactList maps the tapped row to the record index passed to readContact.
                int i = ContactsActivity.contactList.get(pos);
                ContactsActivity.selectedContact = ContactsActivity.readContact(ContactsActivity.appContext, ContactsActivity.photoChunks, i);
                ContactsActivity.selectedIndex = i;
                // The contact is saved with its last access date set to now before dialog 6 opens.
                // confirmDialog is dismissed afterwards if it is still set.
                ContactsActivity.selectedContact.lastAccessDate = new Date();
                ContactsActivity.saveContactToArray(ContactsActivity.appContext, ContactsActivity.selectedContact, ContactsActivity.selectedIndex, true);
                activity.showDialog(6);
                if (ContactsActivity.confirmDialog != null) {
                    ContactsActivity.confirmDialog.dismiss();
                    ContactsActivity.confirmDialog = null;
                }
        }
    }
}

/*
 * Reacts to the Find check boxes by writing the matching static flag on ContactsActivity as soon
 * as a box changes, with caseId choosing the flag. Every case except 1 then calls showDialog(4) on
 * the owner. The flags are shared with ContactsClickListener, whose apply step reads the same
 * boxes back into them.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.solnerix.PimlicalA.ContactsActivity;

public final class ContactsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final ContactsActivity owner;
    public final int caseId;

    public ContactsCheckedChangeListener(ContactsActivity owner, int caseId) {
        this.caseId = caseId;
        this.owner  = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (caseId) {
            case 0: //"Miscellaneous" checkbox
            {
                ContactsActivity.findMiscellaneous = isChecked;
                // Changing any one box clears allowPhoneImport, the flag that the All case sets
                // and clears together with the rest, so a single change drops the All state even
                // when the box was checked.
                ContactsActivity.allowPhoneImport = false;
                owner.showDialog(4);
                return;
            }

            case 1: // clear the value when unchecked
                // Checking the box changes nothing, and with no selected contact unchecking does
                // nothing either.
                if (!isChecked && ContactsActivity.selectedContact != null) ContactsActivity.selectedContact.phoneType = "";
                return;
            case 2: //"All" checkbox (all the "Find" check boxes)
            {
                // All nine flags, allowPhoneImport included, take the box's new state, so checking
                // All turns on every find option in one step.
                if (isChecked) {
                    ContactsActivity.allowPhoneImport = true;
                    ContactsActivity.findNames = true;
                    ContactsActivity.findCompany = true;
                    ContactsActivity.findNote = true;
                    ContactsActivity.autoSaveEnabled = true;
                    ContactsActivity.autoReload = true;
                    ContactsActivity.findEmail = true;
                    ContactsActivity.showEmails = true;
                    ContactsActivity.findMiscellaneous = true;
                }
                else {
                    ContactsActivity.allowPhoneImport = false;
                    ContactsActivity.findNames = false;
                    ContactsActivity.findCompany = false;
                    ContactsActivity.findNote = false;
                    ContactsActivity.autoSaveEnabled = false;
                    ContactsActivity.autoReload = false;
                    ContactsActivity.findEmail = false;
                    ContactsActivity.showEmails = false;
                    ContactsActivity.findMiscellaneous = false;
                }
                owner.showDialog(4);
                return;
            }

            case 3:
            {
                ContactsActivity.findNames = isChecked;
                ContactsActivity.allowPhoneImport = false;
                owner.showDialog(4);
                return;
            }
            case 4:
            {
                ContactsActivity.findCompany = isChecked;
                ContactsActivity.allowPhoneImport = false;
                owner.showDialog(4);
                return;
            }
            case 5:
            {
                ContactsActivity.findNote = isChecked;
                ContactsActivity.allowPhoneImport = false;
                owner.showDialog(4);
                return;
            }
            case 6:
            {
                // autoSaveEnabled is the same field the find dialog's apply step fills from the
                // ContactsFind_Phones box.
                ContactsActivity.autoSaveEnabled = isChecked;
                ContactsActivity.allowPhoneImport = false;
                owner.showDialog(4);
                return;
            }
            case 7:
            {
                // autoReload is the field the apply step reads from ContactsFind_Address.
                ContactsActivity.autoReload = isChecked;
                ContactsActivity.allowPhoneImport = false;
                owner.showDialog(4);
                return;
            }
            case 8:
            {
                ContactsActivity.findEmail = isChecked;
                ContactsActivity.allowPhoneImport = false;
                owner.showDialog(4);
                return;
            }
            default: //9
            {
                // showEmails is filled from ContactsFind_Custom by the apply step; any caseId
                // outside 0 to 8 lands here.
                ContactsActivity.showEmails = isChecked;
                ContactsActivity.allowPhoneImport = false;
                owner.showDialog(4);
                return;
            }
        }
    }

}

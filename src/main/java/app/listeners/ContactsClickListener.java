/*
 * Handles button clicks in the contacts screens: mapping or copying a selected contact's
 * addresses, copying its note, listing its events, closing or applying the find dialog, and
 * clearing or closing the date dialog. caseId, fixed at construction, picks the branch. Every
 * branch works on static state of ContactsActivity, above all selectedContact, viewDialog and
 * findDialog, so the state a branch uses must be set before its button fires. Map and event
 * branches close the view dialog first and then call showDialog(0) on the owner; copy branches
 * pass a subscription check before touching the clipboard.
 */
package app.listeners;

import BraviVan.StringHelpers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

public final class ContactsClickListener implements View.OnClickListener {

    public final ContactsActivity owner;
    /**
     * Selects the branch; 0 to 12 have their own cases and every other value, negatives too,
     * closes the date dialog through the default.
     */
    public final int caseId;

    public ContactsClickListener(ContactsActivity owner, int caseId) {
        this.caseId = caseId;
        this.owner  = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (caseId) {
            case 0: // map the second address
            {
                // The view dialog is dismissed and its static reference nulled before the map
                // opens, and showDialog(0) afterwards brings the view back; cases 2, 3, 9 and 10
                // keep the same order.
                if (ContactsActivity.viewDialog != null) {
                    ContactsActivity.viewDialog.dismiss();
                    ContactsActivity.viewDialog = null;
                }
                // Street, city, state and zip are joined with a comma and space; the country is
                // added with its own separator only when non-empty, so with an empty country the
                // text ends at the zip with no trailing comma. Empty street, city, state or zip
                // parts are still joined, leaving adjacent separators, and address2Country must
                // not be null since its length is read.
                CalendarUtils.openMapLocation(ContactsActivity.selectedContact.address2Street + ", " + ContactsActivity.selectedContact.address2City + ", " + ContactsActivity.selectedContact.address2State + ", " + ContactsActivity.selectedContact.address2Zip + (ContactsActivity.selectedContact.address2Country.length() > 0 ? (", " + ContactsActivity.selectedContact.address2Country) : ""));
                owner.showDialog(0);
                return;
            }

            case 1: // the date dialog's None button: clear the date
            {
                ContactsActivity.anniversaryDate = null;
                ContactsActivity.applyPickedDate(owner, true);
                return;
            }
            case 2: // map the third address
            {
                if (ContactsActivity.viewDialog != null) {
                    ContactsActivity.viewDialog.dismiss();
                    ContactsActivity.viewDialog = null;
                }
                CalendarUtils.openMapLocation(ContactsActivity.selectedContact.address3Street + ", " + ContactsActivity.selectedContact.address3City + ", " + ContactsActivity.selectedContact.address3State + ", " + ContactsActivity.selectedContact.address3Zip + (ContactsActivity.selectedContact.address3Country.length() > 0 ? (", " + ContactsActivity.selectedContact.address3Country) : ""));
                owner.showDialog(0);
                return;
            }

            case 3: // map the fourth address
            {
                if (ContactsActivity.viewDialog != null) {
                    ContactsActivity.viewDialog.dismiss();
                    ContactsActivity.viewDialog = null;
                }
                CalendarUtils.openMapLocation(ContactsActivity.selectedContact.address4Street + ", " + ContactsActivity.selectedContact.address4City + ", " + ContactsActivity.selectedContact.address4State + ", " + ContactsActivity.selectedContact.address4Zip + (ContactsActivity.selectedContact.address4Country.length() > 0 ? (", " + ContactsActivity.selectedContact.address4Country) : ""));
                owner.showDialog(0);
                return;
            }

            case 4: // copy the first address
            {
                // The copy runs only when showSubscriptionPrompt returns false; when it returns
                // true, nothing reaches the clipboard and no message is shown. The feature name
                // passed is the CopyFieldButtons string, and cases 5 to 8 repeat this gate.
                if (!CalendarUtils.showSubscriptionPrompt(
                        ContactsActivity.appContext,
                        ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) {
                    // The clipboard service is looked up on the owner activity, while the
                    // confirmation message uses ContactsActivity.appContext.
                    ClipboardManager cb = (ClipboardManager) owner.getSystemService(Context.CLIPBOARD_SERVICE);
                    // formatAddress receives the five parts of the first address separately,
                    // unlike the map cases, which join the parts inline; the clip carries the
                    // label Address.
                    cb.setPrimaryClip(ClipData.newPlainText("Address", ContactsActivity.formatAddress(ContactsActivity.selectedContact.address1Street, ContactsActivity.selectedContact.address1City, ContactsActivity.selectedContact.address1State, ContactsActivity.selectedContact.address1Zip, ContactsActivity.selectedContact.address1Country)));
                    StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.CopiedToClipboard, ContactsActivity.appContext, -1);
                }
                return;
            }
            case 5: // copy the second address
            {
                if (!CalendarUtils.showSubscriptionPrompt(
                        ContactsActivity.appContext,
                        ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) {
                    ClipboardManager cb = (ClipboardManager) owner.getSystemService(Context.CLIPBOARD_SERVICE);
                    cb.setPrimaryClip(ClipData.newPlainText("Address", ContactsActivity.formatAddress(ContactsActivity.selectedContact.address2Street, ContactsActivity.selectedContact.address2City, ContactsActivity.selectedContact.address2State, ContactsActivity.selectedContact.address2Zip, ContactsActivity.selectedContact.address2Country)));
                    StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.CopiedToClipboard, ContactsActivity.appContext, -1);
                }
                return;
            }
            case 6: // copy the third address
            {
                if (!CalendarUtils.showSubscriptionPrompt(
                        ContactsActivity.appContext,
                        ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) {
                    ClipboardManager cb = (ClipboardManager) owner.getSystemService(Context.CLIPBOARD_SERVICE);
                    cb.setPrimaryClip(ClipData.newPlainText("Address", ContactsActivity.formatAddress(ContactsActivity.selectedContact.address3Street, ContactsActivity.selectedContact.address3City, ContactsActivity.selectedContact.address3State, ContactsActivity.selectedContact.address3Zip, ContactsActivity.selectedContact.address3Country)));
                    StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.CopiedToClipboard, ContactsActivity.appContext, -1);
                }
                return;
            }
            case 7: // copy the fourth address
            {
                if (!CalendarUtils.showSubscriptionPrompt(
                        ContactsActivity.appContext,
                        ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) {
                    ClipboardManager cb = (ClipboardManager) owner.getSystemService(Context.CLIPBOARD_SERVICE);
                    cb.setPrimaryClip(ClipData.newPlainText("Address", ContactsActivity.formatAddress(ContactsActivity.selectedContact.address4Street, ContactsActivity.selectedContact.address4City, ContactsActivity.selectedContact.address4State, ContactsActivity.selectedContact.address4Zip, ContactsActivity.selectedContact.address4Country)));
                    StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.CopiedToClipboard, ContactsActivity.appContext, -1);
                }
                return;
            }
            case 8: // copy the note
            {
                if (!CalendarUtils.showSubscriptionPrompt(
                        ContactsActivity.appContext,
                        ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true)) {
                    ClipboardManager cb = (ClipboardManager) owner.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The note goes to the clipboard unformatted under the label Note.
                    cb.setPrimaryClip(ClipData.newPlainText("Note", ContactsActivity.selectedContact.note));
                    StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.CopiedToClipboard, ContactsActivity.appContext, -1);
                }
                return;
            }
            case 9:
            {
                if (ContactsActivity.viewDialog != null) { ContactsActivity.viewDialog.dismiss(); ContactsActivity.viewDialog = null; }
                // The contact is passed by its contactKey; cases 9 and 10 run identical steps.
                RecordStore.showContactEvents(ContactsActivity.appContext, ContactsActivity.selectedContact.contactKey);
                owner.showDialog(0);
                return;
            }
            case 10:
            {
                if (ContactsActivity.viewDialog != null) { ContactsActivity.viewDialog.dismiss(); ContactsActivity.viewDialog = null; }
                RecordStore.showContactEvents(ContactsActivity.appContext, ContactsActivity.selectedContact.contactKey);
                owner.showDialog(0);
                return;
            }
            case 11: { // close the find dialog
                if (ContactsActivity.findDialog != null) {
                    ContactsActivity.findDialog.dismiss();
                    ContactsActivity.findDialog = null;
                }
                // Settings changed by ContactsCheckedChangeListener are already in the static
                // flags, so closing here does not undo them before the refresh.
                ContactsActivity.refreshContacts(false);
                return;
            }
            case 12: // apply the find dialog's settings
            {
                // The text is read from the open find dialog without a null check, so this button
                // only works while findDialog is set.
                String s = StringHelpers.getTrimmedText((EditText) ContactsActivity.findDialog.findViewById(R.id.ContactsFindString));
                // Text containing && or || must pass the subscription gate; when
                // showSubscriptionPrompt returns true the method returns at once, leaving the
                // dialog open and every setting unchanged.
                if ((s.contains("&&") || s.contains("||")) &&
                        CalendarUtils.showSubscriptionPrompt(
                                ContactsActivity.appContext,
                                "Boolean &&/|| in Find", true)) return;
                // An empty search keeps the previous lastFilter but still sets groupName to the
                // empty string; for example, after searching for abc, an empty search leaves
                // lastFilter at abc and groupName empty.
                if (s.length() > 0) ContactsActivity.lastFilter = s;
                ContactsActivity.groupName = s;
                // Each flag is taken from one box, and some names differ from their box:
                // caseInsensitive from MatchCase, dialogShowing from MatchWords, autoSaveEnabled
                // from Phones, autoReload from Address, showEmails from Custom. All reads come
                // before the dismiss, since findDialog is nulled right after.
                ContactsActivity.allowPhoneImport = ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_All)).isChecked();
                ContactsActivity.caseInsensitive = ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFindMatchCase)).isChecked();
                ContactsActivity.dialogShowing = ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFindMatchWords)).isChecked();
                ContactsActivity.findNames = ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Names)).isChecked();
                ContactsActivity.findCompany = ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Company)).isChecked();
                ContactsActivity.findNote = ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Note)).isChecked();
                ContactsActivity.autoSaveEnabled = ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Phones)).isChecked();
                ContactsActivity.findEmail = ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Email)).isChecked();
                ContactsActivity.autoReload = ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Address)).isChecked();
                ContactsActivity.showEmails = ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Custom)).isChecked();
                ContactsActivity.findMiscellaneous = ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Miscellaneous)).isChecked();
                ContactsActivity.findDialog.dismiss();
                ContactsActivity.findDialog = null;
                // The list is refreshed only after the new settings are stored and the dialog is
                // closed.
                ContactsActivity.refreshContacts(false);
                return;
            }
            // Any caseId above 12 is the date dialog's Cancel button. Case 1 stores with true
            // after clearing anniversaryDate.
            default: { // close the date dialog
                ContactsActivity.applyPickedDate(owner, false);
                return;
            }
        }
    }

}

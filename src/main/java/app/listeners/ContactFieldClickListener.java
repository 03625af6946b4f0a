/*
 * Handles clicks from the contact editor's controls, choosing the action by the fixed index given
 * to each listener. Indexes 0–4, 6 and 7 open dialog 3 for a custom-field label, 5 moves the day
 * of ContactsActivity.anniversaryDate, and 8 opens dialog 1. Index 9 fills the next empty phone
 * row, 18 the next email row, and any index not listed the next address block. Indexes 10–17,
 * 19–24 and 25–28 clear one phone, email or address slot and then compact the rest. State lives
 * only in ContactsActivity's static fields, shared with that activity, and most branches end by
 * dismissing editDialog and calling showDialog with a numeric id.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

/**
 * One listener per contact-editor control, told apart by index. All state it touches is static on
 * ContactsActivity, so selectedContact and editDialog must be set before any click arrives. The
 * contact's string fields must be non-null, because length() is called on them.
 */
public final class ContactFieldClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. Values 0 to 28 each have their own case; any other value,
     * negative ones included, falls through to the default branch that adds an address block.
     */
    public final int index;
    /**
     * Used only to call showDialog. Everything else this listener reads or writes is static on
     * ContactsActivity.
     */
    public final ContactsActivity activity;

    public ContactFieldClickListener(ContactsActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    /**
     * Label chooser for the first custom slot (index 0). It records which custom type is being
     * edited and that slot's current label, then asks for dialog 3. The private methods below and
     * cases 6 and 7 all follow this same three-step shape, differing only in which customTypeN
     * constant and customNLabel field they use.
     */
    private void chooseLabelOne() {
        // The editor is dismissed before dialog 3 is requested, so the label dialog does not open
        // on top of it.
        ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
        // Both statics must be set before showDialog, because Android runs the activity's
        // onCreateDialog and onPrepareDialog for that id inside the showDialog call. Any code
        // building dialog 3 therefore sees these values already updated.
        ContactsActivity.customCount = BraviVan.ContactRecord.customType1;
        ContactsActivity.currentLabel = ContactsActivity.selectedContact.custom1Label;
        activity.showDialog(3);
    }

    /**
     * Second custom slot (index 1). It pairs customType2 with custom2Label, in the same order as
     * chooseLabelOne.
     */
    private void chooseLabelTwo() {
        ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
        ContactsActivity.customCount = BraviVan.ContactRecord.customType2;
        ContactsActivity.currentLabel = ContactsActivity.selectedContact.custom2Label;
        activity.showDialog(3);
    }

    /**
     * Third custom slot (index 2), pairing customType3 with custom3Label.
     */
    private void chooseLabelThree() {
        ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
        ContactsActivity.customCount = BraviVan.ContactRecord.customType3;
        ContactsActivity.currentLabel = ContactsActivity.selectedContact.custom3Label;
        activity.showDialog(3);
    }

    /**
     * Fourth custom slot (index 3), pairing customType4 with custom4Label.
     */
    private void chooseLabelFour() {
        ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
        ContactsActivity.customCount = BraviVan.ContactRecord.customType4;
        ContactsActivity.currentLabel = ContactsActivity.selectedContact.custom4Label;
        activity.showDialog(3);
    }

    /**
     * Fifth custom slot (index 4), pairing customType5 with custom5Label. Slots six and seven are
     * handled inline as cases 6 and 7.
     */
    private void chooseLabelFive() {
        ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
        ContactsActivity.customCount = BraviVan.ContactRecord.customType5;
        ContactsActivity.currentLabel = ContactsActivity.selectedContact.custom5Label;
        activity.showDialog(3);
    }

    @Override
    public final void onClick(View view) {
        // The index was fixed when the listener was built, so each control always runs the same
        // branch, no matter what the view argument holds.
        switch(index) {
            case 0:
                chooseLabelOne();
                break;
            case 1:
                chooseLabelTwo();
                break;
            case 2:
                chooseLabelThree();
                break;
            case 3:
                chooseLabelFour();
                break;
            case 4:
                chooseLabelFive();
                break;
            case 5:
                // The clicked view's tag must be an Integer. A missing tag throws
                // NullPointerException on unboxing, and any other type throws ClassCastException.
                // Only the tag's sign is used: negative calls shift(-1), positive calls shift(1),
                // and zero leaves the day as parsed.
                int day_mod = ((Integer) view.getTag()).intValue();
                Button b = (Button) view;
                // The button's own text becomes the day. For a button showing "31" with tag -1,
                // day is set to 31 and then shift(-1) is applied. With tag 0 the day simply stays
                // 31.
                ContactsActivity.anniversaryDate.day = AppSettings.parseNumber(b.getText().toString());
                if (day_mod < 0) {
                    ContactsActivity.anniversaryDate.shift(-1);
                } else if (day_mod > 0) {
                    ContactsActivity.anniversaryDate.shift(1);
                }
                // The pad is redrawn from the updated date. This branch neither dismisses nor
                // shows any dialog, so the date dialog stays as it is.
                CalendarUtils.updateDatePad(ContactsActivity.dateDialog, ContactsActivity.anniversaryDate);
                break;
            case 6:
                // Custom slot six, the same steps as chooseLabelOne but with customType6 and
                // custom6Label.
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                ContactsActivity.customCount = BraviVan.ContactRecord.customType6;
                ContactsActivity.currentLabel = ContactsActivity.selectedContact.custom6Label;
                activity.showDialog(3);
                break;
            case 7:
                // Custom slot seven, with customType7 and custom7Label.
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                ContactsActivity.customCount = BraviVan.ContactRecord.customType7;
                ContactsActivity.currentLabel = ContactsActivity.selectedContact.custom7Label;
                activity.showDialog(3);
                break;
            case 8:
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                // addressCount is reset before dialog 1 is requested, so Android's create or
                // prepare callbacks for that id see 0.
                ContactsActivity.addressCount = 0;
                activity.showDialog(1);
                break;
            case 9:
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                // The add button starts out visible. It is hidden again below, either when the
                // last free slot is taken or when none is left.
                view.setVisibility(0);
                // Takes the first phone slot, from 1 to 8, whose number text is empty; the label
                // is not checked. Every phoneN string must be non-null, because length() is called
                // on each one in turn until an empty slot is found.
                if (ContactsActivity.selectedContact.phone1.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine1)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel1)).setText(ContactsActivity.customLabels[0]);
                    // For slot k the label comes from customLabels[k-1], so customLabels needs at
                    // least eight entries. The contact field and the label button are set to the
                    // same value, so the model and the screen agree.
                    ContactsActivity.selectedContact.phone1Label = ContactsActivity.customLabels[0];
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Phone1);
                    me.setText("");
                    // The newly revealed and emptied field is recorded as searchField. This
                    // happens for every slot that gets filled.
                    ContactsActivity.searchField = me;
                } else if (ContactsActivity.selectedContact.phone2.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine2)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel2)).setText(ContactsActivity.customLabels[1]);
                    ContactsActivity.selectedContact.phone2Label = ContactsActivity.customLabels[1];
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Phone2);
                    me.setText("");
                    ContactsActivity.searchField = me;
                } else if (ContactsActivity.selectedContact.phone3.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine3)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel3)).setText(ContactsActivity.customLabels[2]);
                    ContactsActivity.selectedContact.phone3Label = ContactsActivity.customLabels[2];
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Phone3);
                    me.setText("");
                    ContactsActivity.searchField = me;
                } else if (ContactsActivity.selectedContact.phone4.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine4)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel4)).setText(ContactsActivity.customLabels[3]);
                    ContactsActivity.selectedContact.phone4Label = ContactsActivity.customLabels[3];
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Phone4);
                    me.setText("");
                    ContactsActivity.searchField = me;
                } else if (ContactsActivity.selectedContact.phone5.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine5)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel5)).setText(ContactsActivity.customLabels[4]);
                    ContactsActivity.selectedContact.phone5Label = ContactsActivity.customLabels[4];
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Phone5);
                    me.setText("");
                    ContactsActivity.searchField = me;
                } else if (ContactsActivity.selectedContact.phone6.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine6)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel6)).setText(ContactsActivity.customLabels[5]);
                    ContactsActivity.selectedContact.phone6Label = ContactsActivity.customLabels[5];
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Phone6);
                    me.setText("");
                    ContactsActivity.searchField = me;
                } else if (ContactsActivity.selectedContact.phone7.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine7)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel7)).setText(ContactsActivity.customLabels[6]);
                    ContactsActivity.selectedContact.phone7Label = ContactsActivity.customLabels[6];
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Phone7);
                    me.setText("");
                    ContactsActivity.searchField = me;
                } else if (ContactsActivity.selectedContact.phone8.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine8)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel8)).setText(ContactsActivity.customLabels[7]);
                    ContactsActivity.selectedContact.phone8Label = ContactsActivity.customLabels[7];
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Phone8);
                    me.setText("");
                    ContactsActivity.searchField = me;
                    // Slot 8 is the last one. Once it is taken the add button is hidden, so with
                    // phones 1–7 already filled, a click fills slot 8 and the button disappears.
                    view.setVisibility(8);
                } else {
                    // All eight slots are filled. A message is shown, the button is hidden and the
                    // method returns before showDialog(2). editDialog was already dismissed at the
                    // top of this case and is not requested again on this path.
                    BraviVan.StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.CannotAddField, ContactsActivity.appContext, -1);
                    view.setVisibility(8);
                    return;
                }
                // Reached only after a slot was filled. Dialog 2 is requested after editDialog's
                // widgets were changed.
                activity.showDialog(2);
                break;
            case 10:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine1)).setVisibility(8);
                // Removed values are set to "" rather than null, because the add branches call
                // length() on these fields.
                ContactsActivity.selectedContact.phone1 = "";
                ContactsActivity.selectedContact.phone1Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Phone1)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel1)).setText("");
                // shiftPhoneFields is called repeatedly until it returns false; the loop has no
                // body. The loop only ends if that method eventually returns false.
                while (ContactsActivity.shiftPhoneFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.PhoneAdd)).setVisibility(0);
                // With one slot just cleared there is room again, which is why PhoneAdd was made
                // visible. The editor is dismissed and dialog 2 requested, so Android runs the
                // prepare step for id 2 again.
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 11:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine2)).setVisibility(8);
                // Removes phone slot 2, following the same order as case 10: hide the row, clear
                // the model, clear the widgets, compact, then show the add button.
                ContactsActivity.selectedContact.phone2 = "";
                ContactsActivity.selectedContact.phone2Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Phone2)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel2)).setText("");
                while (ContactsActivity.shiftPhoneFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.PhoneAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 12:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine3)).setVisibility(8);
                // Removes phone slot 3, in the same order as case 10.
                ContactsActivity.selectedContact.phone3 = "";
                ContactsActivity.selectedContact.phone3Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Phone3)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel3)).setText("");
                while (ContactsActivity.shiftPhoneFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.PhoneAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 13:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine4)).setVisibility(8);
                // Removes phone slot 4, in the same order as case 10.
                ContactsActivity.selectedContact.phone4 = "";
                ContactsActivity.selectedContact.phone4Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Phone4)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel4)).setText("");
                while (ContactsActivity.shiftPhoneFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.PhoneAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 14:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine5)).setVisibility(8);
                // Removes phone slot 5, in the same order as case 10.
                ContactsActivity.selectedContact.phone5 = "";
                ContactsActivity.selectedContact.phone5Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Phone5)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel5)).setText("");
                while (ContactsActivity.shiftPhoneFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.PhoneAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 15:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine6)).setVisibility(8);
                // Removes phone slot 6, in the same order as case 10.
                ContactsActivity.selectedContact.phone6 = "";
                ContactsActivity.selectedContact.phone6Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Phone6)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel6)).setText("");
                while (ContactsActivity.shiftPhoneFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.PhoneAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 16:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine7)).setVisibility(8);
                // Removes phone slot 7, in the same order as case 10.
                ContactsActivity.selectedContact.phone7 = "";
                ContactsActivity.selectedContact.phone7Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Phone7)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel7)).setText("");
                while (ContactsActivity.shiftPhoneFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.PhoneAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 17:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.PhoneLine8)).setVisibility(8);
                // Removes phone slot 8. Here PhoneAdd is made visible before the compaction loop,
                // whereas cases 10–16 do it after; both still happen before the dismiss.
                ContactsActivity.selectedContact.phone8 = "";
                ContactsActivity.selectedContact.phone8Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Phone8)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.PhoneLabel8)).setText("");
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.PhoneAdd)).setVisibility(0);
                // Same empty-bodied loop as the other phone removals. It repeats shiftPhoneFields
                // until it returns false.
                while (ContactsActivity.shiftPhoneFields()) {
                }
                // The dialog is refreshed through dismiss and showDialog(2), as in the other
                // removal cases.
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 18:
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                view.setVisibility(0);
                // Email works like the phone branch but with six slots, judged only by the emailN
                // text. Every emailN must be non-null for these length() checks.
                if (ContactsActivity.selectedContact.email1.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine1)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel1)).setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.email_label_work));
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Email1);
                    me.setText("");
                    ContactsActivity.searchField = me;
                    // The button text is read through getResources().getString, while the stored
                    // label is read through BraviVan.StringHelpers.getAppString. Both use the same
                    // resource id, R.string.email_label_work.
                    ContactsActivity.selectedContact.email1Label = BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.email_label_work);
                } else if (ContactsActivity.selectedContact.email2.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine2)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel2)).setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.email_label_work));
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Email2);
                    me.setText("");
                    ContactsActivity.searchField = me;
                    // Slot 2 gets the same built-in work label in both places, just as slot 1
                    // does.
                    ContactsActivity.selectedContact.email2Label = BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.email_label_work);
                } else if (ContactsActivity.selectedContact.email3.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine3)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel3)).setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.email_label_work));
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Email3);
                    me.setText("");
                    ContactsActivity.searchField = me;
                    ContactsActivity.selectedContact.email3Label = BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.email_label_work);
                } else if (ContactsActivity.selectedContact.email4.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine4)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel4)).setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.email_label_work));
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Email4);
                    me.setText("");
                    ContactsActivity.searchField = me;
                    ContactsActivity.selectedContact.email4Label = BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.email_label_work);
                } else if (ContactsActivity.selectedContact.email5.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine5)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel5)).setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.email_label_work));
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Email5);
                    me.setText("");
                    ContactsActivity.searchField = me;
                    ContactsActivity.selectedContact.email5Label = BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.email_label_work);
                } else if (ContactsActivity.selectedContact.email6.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine6)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel6)).setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.email_label_work));
                    EditText me = (EditText) ContactsActivity.editDialog.findViewById(R.id.Email6);
                    me.setText("");
                    ContactsActivity.searchField = me;
                    ContactsActivity.selectedContact.email6Label = BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.email_label_work);
                    // Email slot 6 is the last one, so filling it hides the add button.
                    view.setVisibility(8);
                } else {
                    // All six emails are filled. A message is shown, the button is hidden, and the
                    // method returns without showDialog(2).
                    BraviVan.StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.CannotAddField, ContactsActivity.appContext, -1);
                    view.setVisibility(8);
                    return;
                }
                // Reached only after an email slot was filled.
                activity.showDialog(2);
                break;
            case 19:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine1)).setVisibility(8);
                // Removal of email slot 1 mirrors phone removal. Model strings are cleared to ""
                // and the widgets emptied before compactEmailFields runs.
                ContactsActivity.selectedContact.email1 = "";
                ContactsActivity.selectedContact.email1Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Email1)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel1)).setText("");
                // compactEmailFields is called until it returns false, the same looping rule as
                // shiftPhoneFields.
                while (ContactsActivity.compactEmailFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.EmailAdd)).setVisibility(0);
                // EmailAdd was made visible first because a slot is now free; then the editor is
                // dismissed and dialog 2 requested.
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 20:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine2)).setVisibility(8);
                // Removes email slot 2, following the case 19 sequence.
                ContactsActivity.selectedContact.email2 = "";
                ContactsActivity.selectedContact.email2Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Email2)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel2)).setText("");
                while (ContactsActivity.compactEmailFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.EmailAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 21:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine3)).setVisibility(8);
                // Removes email slot 3, following the case 19 sequence.
                ContactsActivity.selectedContact.email3 = "";
                ContactsActivity.selectedContact.email3Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Email3)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel3)).setText("");
                while (ContactsActivity.compactEmailFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.EmailAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 22:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine4)).setVisibility(8);
                // Removes email slot 4, following the case 19 sequence.
                ContactsActivity.selectedContact.email4 = "";
                ContactsActivity.selectedContact.email4Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Email4)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel4)).setText("");
                while (ContactsActivity.compactEmailFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.EmailAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 23:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine5)).setVisibility(8);
                // Removes email slot 5, following the case 19 sequence.
                ContactsActivity.selectedContact.email5 = "";
                ContactsActivity.selectedContact.email5Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Email5)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel5)).setText("");
                while (ContactsActivity.compactEmailFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.EmailAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 24:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.EmailLine6)).setVisibility(8);
                // Removes email slot 6, following the case 19 sequence.
                ContactsActivity.selectedContact.email6 = "";
                ContactsActivity.selectedContact.email6Label = "";
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Email6)).setText("");
                ((Button) ContactsActivity.editDialog.findViewById(R.id.EmailLabel6)).setText("");
                while (ContactsActivity.compactEmailFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.EmailAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 25:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.AddressBlock1)).setVisibility(8);
                // All six address strings, including the label, are cleared to "". The add branch
                // treats a block as free only when every one of them is empty.
                ContactsActivity.selectedContact.address1Street = "";
                ContactsActivity.selectedContact.address1City = "";
                ContactsActivity.selectedContact.address1State = "";
                ContactsActivity.selectedContact.address1Zip = "";
                ContactsActivity.selectedContact.address1Country = "";
                ContactsActivity.selectedContact.address1Label = "";
                ((Button) ContactsActivity.editDialog.findViewById(R.id.AddressLabel1)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Street1)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.City1)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.State1)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Zip1)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Country1)).setText("");
                // compactAddressFields is called until it returns false; after that AddressAdd is
                // shown again because a block is free.
                while (ContactsActivity.compactAddressFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.AddressAdd)).setVisibility(0);
                // As with phones and emails, the editor is dismissed and dialog 2 requested after
                // the changes.
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 26:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.AddressBlock2)).setVisibility(8);
                // Removes address block 2, following the case 25 sequence.
                ContactsActivity.selectedContact.address2Street = "";
                ContactsActivity.selectedContact.address2City = "";
                ContactsActivity.selectedContact.address2State = "";
                ContactsActivity.selectedContact.address2Zip = "";
                ContactsActivity.selectedContact.address2Country = "";
                ContactsActivity.selectedContact.address2Label = "";
                ((Button) ContactsActivity.editDialog.findViewById(R.id.AddressLabel2)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Street2)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.City2)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.State2)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Zip2)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Country2)).setText("");
                while (ContactsActivity.compactAddressFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.AddressAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 27:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.AddressBlock3)).setVisibility(8);
                // Removes address block 3, following the case 25 sequence.
                ContactsActivity.selectedContact.address3Street = "";
                ContactsActivity.selectedContact.address3City = "";
                ContactsActivity.selectedContact.address3State = "";
                ContactsActivity.selectedContact.address3Zip = "";
                ContactsActivity.selectedContact.address3Country = "";
                ContactsActivity.selectedContact.address3Label = "";
                ((Button) ContactsActivity.editDialog.findViewById(R.id.AddressLabel3)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Street3)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.City3)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.State3)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Zip3)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Country3)).setText("");
                while (ContactsActivity.compactAddressFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.AddressAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            case 28:
                ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.AddressBlock4)).setVisibility(8);
                // Removes address block 4, following the case 25 sequence.
                ContactsActivity.selectedContact.address4Street = "";
                ContactsActivity.selectedContact.address4City = "";
                ContactsActivity.selectedContact.address4State = "";
                ContactsActivity.selectedContact.address4Zip = "";
                ContactsActivity.selectedContact.address4Country = "";
                ContactsActivity.selectedContact.address4Label = "";
                ((Button) ContactsActivity.editDialog.findViewById(R.id.AddressLabel4)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Street4)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.City4)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.State4)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Zip4)).setText("");
                ((EditText) ContactsActivity.editDialog.findViewById(R.id.Country4)).setText("");
                while (ContactsActivity.compactAddressFields()) {
                }
                ((ImageButton) ContactsActivity.editDialog.findViewById(R.id.AddressAdd)).setVisibility(0);
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                activity.showDialog(2);
                break;
            default:
                // Reached by any index not matched above. It adds an address in the first of four
                // blocks that is entirely empty.
                ContactsActivity.dismissDialogs(ContactsActivity.editDialog);
                view.setVisibility(0);
                // A block counts as free only if street, city, state, zip, country and label are
                // all empty. If address1Label is "Home" and the rest are empty, block 1 is still
                // in use and the search moves on to block 2. All six strings must be non-null.
                if (ContactsActivity.selectedContact.address1Street.length() == 0 && ContactsActivity.selectedContact.address1City.length() == 0 && ContactsActivity.selectedContact.address1State.length() == 0 && ContactsActivity.selectedContact.address1Zip.length() == 0 && ContactsActivity.selectedContact.address1Country.length() == 0 && ContactsActivity.selectedContact.address1Label.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.AddressBlock1)).setVisibility(0);
                    Button b2 = (Button) ContactsActivity.editDialog.findViewById(R.id.AddressLabel1);
                    String addressLabel = BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.address_label_work);
                    // A configured default address label overrides the built-in one
                    if (AppSettings.getStringSetting(AppSettings.addressLabelSetting).length() > 0) {
                        addressLabel = AppSettings.getStringSetting(AppSettings.addressLabelSetting);
                    }
                    b2.setText(addressLabel);
                    // Unlike the phone and email branches, the street field is not cleared here;
                    // it only becomes searchField.
                    EditText me2 = (EditText) ContactsActivity.editDialog.findViewById(R.id.Street1);
                    ContactsActivity.searchField = me2;
                    // The label chosen above, either the setting or the built-in one, is written
                    // to the contact, so the model and the button match.
                    ContactsActivity.selectedContact.address1Label = addressLabel;
                } else if (ContactsActivity.selectedContact.address2Street.length() == 0 && ContactsActivity.selectedContact.address2City.length() == 0 && ContactsActivity.selectedContact.address2State.length() == 0 && ContactsActivity.selectedContact.address2Zip.length() == 0 && ContactsActivity.selectedContact.address2Country.length() == 0 && ContactsActivity.selectedContact.address2Label.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.AddressBlock2)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.AddressLabel2)).setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.address_label_work));
                    // For blocks 2 to 4 the label comes straight from R.string.address_label_work.
                    // The addressLabelSetting check is made only for block 1.
                    EditText me3 = (EditText) ContactsActivity.editDialog.findViewById(R.id.Street2);
                    ContactsActivity.searchField = me3;
                    ContactsActivity.selectedContact.address2Label = BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.address_label_work);
                } else if (ContactsActivity.selectedContact.address3Street.length() == 0 && ContactsActivity.selectedContact.address3City.length() == 0 && ContactsActivity.selectedContact.address3State.length() == 0 && ContactsActivity.selectedContact.address3Zip.length() == 0 && ContactsActivity.selectedContact.address3Country.length() == 0 && ContactsActivity.selectedContact.address3Label.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.AddressBlock3)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.AddressLabel3)).setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.address_label_work));
                    // Block 3 follows the same steps as block 2.
                    EditText me4 = (EditText) ContactsActivity.editDialog.findViewById(R.id.Street3);
                    ContactsActivity.searchField = me4;
                    ContactsActivity.selectedContact.address3Label = BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.address_label_work);
                } else if (ContactsActivity.selectedContact.address4Street.length() == 0 && ContactsActivity.selectedContact.address4City.length() == 0 && ContactsActivity.selectedContact.address4State.length() == 0 && ContactsActivity.selectedContact.address4Zip.length() == 0 && ContactsActivity.selectedContact.address4Country.length() == 0 && ContactsActivity.selectedContact.address4Label.length() == 0) {
                    ((LinearLayout) ContactsActivity.editDialog.findViewById(R.id.AddressBlock4)).setVisibility(0);
                    ((Button) ContactsActivity.editDialog.findViewById(R.id.AddressLabel4)).setText(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.address_label_work));
                    // Block 4 follows the same steps as block 2.
                    EditText me5 = (EditText) ContactsActivity.editDialog.findViewById(R.id.Street4);
                    ContactsActivity.searchField = me5;
                    ContactsActivity.selectedContact.address4Label = BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.address_label_work);
                    // Block 4 is the last one, so filling it hides the add button.
                    view.setVisibility(8);
                } else {
                    // All four blocks are in use. A message is shown, the button is hidden, and
                    // the method returns before showDialog(2).
                    BraviVan.StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.CannotAddField, ContactsActivity.appContext, -1);
                    view.setVisibility(8);
                    return;
                }
                // Reached only after an address block was revealed.
                activity.showDialog(2);
                break;
        }
    }
}

package com.solnerix.PimlicalA;
import BraviVan.ContactRecord;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import java.util.Date;
import app.listeners.CalendarUtils;

/**
 * Selection and edit state is held in static fields, so it outlives any single instance of this
 * activity.
 */
public class ContactsActivity extends ListActivity
{
    public static boolean refreshPending;
    public static boolean dateDialogPending;
    public static ContactRecord selectedContact;
    /**
     * Starts at -1, before any contact has been selected.
     */
    public static int selectedContactIndex = -1;
    public static Context appContext;
    public static boolean firstStart = true;
    public static long lastUpdateTime;
    public static boolean showAll = true;
    public static boolean anniversaryAlarmSet;
    public static Dialog editDialog;
    public static int listPosition;
    public static boolean customFieldsEdited = false;

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restore can run before any other code has set appContext, and the log call below needs
        // it, so it is filled in first.
        if (appContext == null) {appContext = this.getApplicationContext(); }
        CalendarUtils.logWithUpdateTriggers(appContext,"ContactsActivity.onRestoreInstanceState() Called");
        // The bundle here carries the keys written by onSaveInstanceState, so key names must stay
        // identical on both sides.
        restoreSelectedContact(savedInstanceState);
    } // onRestoreInstanceState

    @Override
    public final void onResume() { // Called by runtime environment.
        // Wall-clock time in milliseconds, stamped on every resume before the superclass runs.
        lastUpdateTime = new Date().getTime();
        super.onResume();
    } // onResume

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onSaveInstanceState() called");
        // With no selection only this flag is written, and no contact fields or index are saved.
        if (selectedContact == null) { savedInstanceState.putBoolean("SelectedContactExists",false); }
        else {
            savedInstanceState.putBoolean("SelectedContactExists",true);
            savedInstanceState.putBoolean("Deleted",selectedContact.deleted);
            // Dates go in as epoch milliseconds with a separate "_exists" flag, because a missing
            // long key reads back as 0 and could not be told apart from a real date at the epoch.
            // The same pairing is used for the modification, last-access, anniversary and birthday
            // dates.
            if (selectedContact.creationDate == null) { savedInstanceState.putBoolean("Creation_date_exists",false); }
            else {
            	savedInstanceState.putBoolean("Creation_date_exists",true);
                savedInstanceState.putLong("Creation_date",selectedContact.creationDate.getTime());}
            if (selectedContact.modificationDate == null) { savedInstanceState.putBoolean("Modification_date_exists",false); }
            else {
                savedInstanceState.putBoolean("Modification_date_exists",true);
                savedInstanceState.putLong("Modification_date",selectedContact.modificationDate.getTime());}
            if (selectedContact.lastAccessDate == null) { savedInstanceState.putBoolean("Last_access_date_exists",false); }
            else {
                savedInstanceState.putBoolean("Last_access_date_exists",true);
                savedInstanceState.putLong("Last_access_date",selectedContact.lastAccessDate.getTime());}
            savedInstanceState.putString("Prefix",selectedContact.prefix);
            savedInstanceState.putString("First_name",selectedContact.firstName);
            savedInstanceState.putString("Middle_name",selectedContact.middleName);
            savedInstanceState.putString("Last_name",selectedContact.lastName);
            savedInstanceState.putString("Suffix",selectedContact.suffix);
            savedInstanceState.putString("Nick_name",selectedContact.nickName);
            if (selectedContact.anniversary == null) { savedInstanceState.putBoolean("Anniversary_exists",false); }
            else {
                savedInstanceState.putBoolean("Anniversary_exists",true);
                savedInstanceState.putLong("Anniversary",selectedContact.anniversary.getTime());}
            if (selectedContact.birthday == null) { savedInstanceState.putBoolean("Birthday_exists",false); }
            else {
                savedInstanceState.putBoolean("Birthday_exists",true);
                savedInstanceState.putLong("Birthday",selectedContact.birthday.getTime()); }
            savedInstanceState.putBoolean("Anniversary_alarm_set",selectedContact.anniversaryAlarmSet);
            savedInstanceState.putInt("Anniversary_alarm_adv",selectedContact.anniversaryAlarmAdvance);
            savedInstanceState.putBoolean("Birthday_alarm_set",selectedContact.birthdayAlarmSet);
            savedInstanceState.putInt("Birthday_alarm_adv",selectedContact.birthdayAlarmAdvance);
            savedInstanceState.putBoolean("Secret",selectedContact.secret);
            savedInstanceState.putString("Category",selectedContact.category);
            savedInstanceState.putString("Note",selectedContact.note);
            savedInstanceState.putString("Profession",selectedContact.profession);
            savedInstanceState.putString("Company",selectedContact.company);
            savedInstanceState.putString("JobTitle",selectedContact.jobTitle);
            savedInstanceState.putString("Street_1",selectedContact.street1);
            savedInstanceState.putString("City_1",selectedContact.city1);
            savedInstanceState.putString("State_1",selectedContact.state1);
            savedInstanceState.putString("Zip_1",selectedContact.zip1);
            savedInstanceState.putString("Country_1",selectedContact.country1);
            savedInstanceState.putString("Street_2",selectedContact.street2);
            savedInstanceState.putString("City_2",selectedContact.city2);
            savedInstanceState.putString("State_2",selectedContact.state2);
            savedInstanceState.putString("Zip_2",selectedContact.zip2);
            savedInstanceState.putString("Country_2",selectedContact.country2);
            savedInstanceState.putString("Street_3",selectedContact.street3);
            savedInstanceState.putString("City_3",selectedContact.city3);
            savedInstanceState.putString("State_3",selectedContact.state3);
            savedInstanceState.putString("Zip_3",selectedContact.zip3);
            savedInstanceState.putString("Country_3",selectedContact.country3);

            savedInstanceState.putString("Street_4",selectedContact.street4);
            savedInstanceState.putString("City_4",selectedContact.city4);
            savedInstanceState.putString("State_4",selectedContact.state4);
            savedInstanceState.putString("Zip_4",selectedContact.zip4);
            savedInstanceState.putString("Country_4",selectedContact.country4);
            savedInstanceState.putString("AddressLabel_1",selectedContact.addressLabel1);
            savedInstanceState.putString("AddressLabel_2",selectedContact.addressLabel2);
            savedInstanceState.putString("AddressLabel_3",selectedContact.addressLabel3);
            savedInstanceState.putString("AddressLabel_4",selectedContact.addressLabel4);
            savedInstanceState.putString("Phone_1",selectedContact.phone1);
            savedInstanceState.putString("Phone_2",selectedContact.phone2);
            savedInstanceState.putString("Phone_3",selectedContact.phone3);
            savedInstanceState.putString("Phone_4",selectedContact.phone4);
            savedInstanceState.putString("Phone_5",selectedContact.phone5);
            savedInstanceState.putString("Phone_6",selectedContact.phone6);
            savedInstanceState.putString("Phone_7",selectedContact.phone7);
            savedInstanceState.putString("Phone_8",selectedContact.phone8);
            savedInstanceState.putString("PhoneLabel_1",selectedContact.phoneLabel1);
            savedInstanceState.putString("PhoneLabel_2",selectedContact.phoneLabel2);
            savedInstanceState.putString("PhoneLabel_3",selectedContact.phoneLabel3);
            savedInstanceState.putString("PhoneLabel_4",selectedContact.phoneLabel4);
            savedInstanceState.putString("PhoneLabel_5",selectedContact.phoneLabel5);
            savedInstanceState.putString("PhoneLabel_6",selectedContact.phoneLabel6);
            savedInstanceState.putString("PhoneLabel_7",selectedContact.phoneLabel7);
            savedInstanceState.putString("PhoneLabel_8",selectedContact.phoneLabel8);
            savedInstanceState.putString("Preferred_label",selectedContact.preferredLabel);
            savedInstanceState.putString("Email_1",selectedContact.email1);
            savedInstanceState.putString("Email_2",selectedContact.email2);
            savedInstanceState.putString("Email_3",selectedContact.email3);
            savedInstanceState.putString("Email_4",selectedContact.email4);
            savedInstanceState.putString("Email_5",selectedContact.email5);
            savedInstanceState.putString("Email_6",selectedContact.email6);
            savedInstanceState.putString("EmailLabel_1",selectedContact.emailLabel1);
            savedInstanceState.putString("EmailLabel_2",selectedContact.emailLabel2);
            savedInstanceState.putString("EmailLabel_3",selectedContact.emailLabel3);
            savedInstanceState.putString("EmailLabel_5",selectedContact.emailLabel5);
            savedInstanceState.putString("EmailLabel_6",selectedContact.emailLabel6);
            savedInstanceState.putString("Custom_1",selectedContact.custom1);
            savedInstanceState.putString("Custom_2",selectedContact.custom2);
            savedInstanceState.putString("Custom_3",selectedContact.custom3);
            savedInstanceState.putString("Custom_4",selectedContact.custom4);
            savedInstanceState.putString("Custom_5",selectedContact.custom5);
            savedInstanceState.putString("Custom_6",selectedContact.custom6);
            savedInstanceState.putString("Custom_7",selectedContact.custom7);
            savedInstanceState.putString("Custom_8",selectedContact.custom8);
            savedInstanceState.putString("Custom_9",selectedContact.custom9);
            savedInstanceState.putString("CustomLabel_1",selectedContact.customLabel1);
            savedInstanceState.putString("CustomLabel_2",selectedContact.customLabel2);
            savedInstanceState.putString("CustomLabel_3",selectedContact.customLabel3);
            savedInstanceState.putString("CustomLabel_4",selectedContact.customLabel4);
            savedInstanceState.putString("CustomLabel_5",selectedContact.customLabel5);
            savedInstanceState.putString("CustomLabel_6",selectedContact.customLabel6);
            savedInstanceState.putString("CustomLabel_7",selectedContact.customLabel7);
            savedInstanceState.putString("CustomLabel_8",selectedContact.customLabel8);
            savedInstanceState.putString("CustomLabel_9",selectedContact.customLabel9);
            savedInstanceState.putString("Url",selectedContact.url);
            // Very large photos are not put into the bundle
            if (selectedContact.photo.length() < 250000) { savedInstanceState.putString("Photo",selectedContact.photo); }
            savedInstanceState.putString("Picture_filename",selectedContact.pictureFilename);
            savedInstanceState.putString("Ringtone",selectedContact.ringtone);
            savedInstanceState.putBoolean("Favorite",selectedContact.favorite);
            savedInstanceState.putString("Custom_vcards",selectedContact.customVcards);
            savedInstanceState.putBoolean("Inactive",selectedContact.inactive);
            savedInstanceState.putString("Unique_id",selectedContact.uniqueId);

            // The index is saved only when a contact is selected, alongside that contact's fields.
            savedInstanceState.putInt("SelectedContactIndex",selectedContactIndex);
        }
        // The contact keys are written before the superclass adds its own view state to the same
        // bundle.
        super.onSaveInstanceState(savedInstanceState);
    } // onSaveInstanceState

    @Override
    public final void onUserLeaveHint() {
        CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onUserLeaveHint() called...");
        // Nothing is saved or reset when the user leaves unless the custom fields were edited.
        if (customFieldsEdited){
            // Dialog contents are copied into selectedContact before it is written back at
            // selectedContactIndex, so the stored record includes the edits. Both saves run before
            // any reset below.
            if (selectedContact != null && editDialog != null) {
                saveContactFromDialog(editDialog);
                saveContactToArray2(appContext,selectedContact,selectedContactIndex,true); }
            // A pending date dialog consumes this one leave hint: the flag is cleared and the
            // state kept. Otherwise state is reset unless anniversaryAlarmSet is true.
            if (dateDialogPending){ dateDialogPending = false; }
            else { if (!anniversaryAlarmSet) { resetState(); }}
        }
        super.onUserLeaveHint();
    } // onUserLeaveHint
} // ContactsActivity

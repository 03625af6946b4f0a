/*
 * Runs the menu actions for the selected contact and hands follow-up choices to new dialogs.
 * Everything it reads and writes sits in static fields of ContactsActivity, chiefly
 * selectedContact, selectedIndex and emailAddresses2, so the order of those writes matters to
 * whatever reads them next. The phone, email and map actions, and the address copy when no
 * preference is set, act at once when the first entry is filled and the second is empty. Otherwise
 * they build a single-choice list in emailAddresses2 and attach a ContactsDialogClickListener2
 * that carries this listener and a code. Each list dialog gets its own pair of codes, one for
 * Cancel and one for an item click, plus its own ContactsCancelListener2 number.
 */
package app.listeners;

import BraviVan.ContactRecord;
import BraviVan.StringHelpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import java.util.Date;

/**
 * Click handler for the contacts screen dialogs. The constructor value picks the behaviour: 0
 * cancels the dialog and shows the contacts list again. Any other value treats the clicked
 * position as an action from 0 to 10, and most of those actions read the static
 * ContactsActivity.selectedContact, which must be set first.
 */
public final class ContactsDialogListener2 implements DialogInterface.OnClickListener {
	/**
	 * Owner whose activity field several actions cast to ContactsActivity, so it must hold that
	 * activity whenever those ids are clicked.
	 */
	public final ListLongClickListener holder;
	public final int which;
	public ContactsDialogListener2(ListLongClickListener owner, int value) {
		which = value;
		holder = owner;
	};

    /**
     * id is the position the user clicked, and it is only read when the constructor code is not 0.
     */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
    	switch (which) {
	    	case 0: {
	    		dialog.cancel();
	    		ContactsActivity.setDialogShowing(false);
	    		break;
	    	}
	    	default: {
	    		// Every non-zero code dismisses this dialog before any follow-up dialog is built;
	    		// ids outside 0 to 10 stop here with nothing else done.
	    		dialog.dismiss();
				switch (id) {
				case 0: {
					ContactsActivity.showDateDialog((ContactsActivity) holder.activity);
					break;
				}
				case 1: {
					// All fields are copied into a fresh record, which then gets a new contactId
					// and the current time as modifiedDate, so the copy does not share the
					// original's id.
					ContactRecord copy = new ContactRecord(ContactsActivity.appContext);
					ContactRecord.copyFields(ContactsActivity.selectedContact, copy);
					copy.contactId = CalendarUtils.newContactId();
					copy.modifiedDate = new Date();
					// selectedContact switches to the copy before the save, and selectedIndex
					// takes whatever slot saveContactToArray returns for it. That call passes -1
					// where case 3 passes the current index.
					ContactsActivity.selectedContact = copy;
					ContactsActivity.selectedIndex = ContactsActivity.saveContactToArray(ContactsActivity.appContext, copy, -1, true);
					ContactsActivity.showDetails = true;
					ContactsActivity.cacheReady = true;
					((ContactsActivity) holder.activity).showDialog(2);
					break;
				}
				case 2: {
					StringBuilder popup = new StringBuilder();
					// prefix is what appendTwoStrings returns for the sorted name and ", ", and
					// every clipboard text built below begins with it.
					String prefix = StringHelpers.appendTwoStrings(popup, ContactsActivity.formatSortedName(ContactsActivity.appContext, ContactsActivity.selectedContact.firstName, ContactsActivity.selectedContact.middleName, ContactsActivity.selectedContact.lastName), ", ");
					// The contact's own preferredLabel wins, and only an empty one falls back to
					// the defaultAddressPref setting; case 4 matches the same field against phone
					// labels.
					String pref = ContactsActivity.selectedContact.preferredLabel;
					if (pref.length() == 0)
						pref = AppSettings.getStringSetting(AppSettings.defaultAddressPref);
					if (pref.length() > 0) {
						String text;
						// Labels 2 to 4 are compared case-insensitively in that order. When none
						// matches, address 1 is used whatever its label, so any non-empty
						// preference puts some text on the clipboard.
						if (pref.equalsIgnoreCase(ContactsActivity.selectedContact.address2Label)) {
							text = StringHelpers.newBuilder(prefix).append(ContactsActivity.formatAddress(ContactsActivity.selectedContact.address2Street, ContactsActivity.selectedContact.address2City, ContactsActivity.selectedContact.address2State, ContactsActivity.selectedContact.address2Zip, ContactsActivity.selectedContact.address2Country)).toString();
						}
						else if (pref.equalsIgnoreCase(ContactsActivity.selectedContact.address3Label)) {
							text = StringHelpers.newBuilder(prefix).append(ContactsActivity.formatAddress(ContactsActivity.selectedContact.address3Street, ContactsActivity.selectedContact.address3City, ContactsActivity.selectedContact.address3State, ContactsActivity.selectedContact.address3Zip, ContactsActivity.selectedContact.address3Country)).toString();
						}
						else if (pref.equalsIgnoreCase(ContactsActivity.selectedContact.address4Label)) {
							text = StringHelpers.newBuilder(prefix).append(ContactsActivity.formatAddress(ContactsActivity.selectedContact.address4Street, ContactsActivity.selectedContact.address4City, ContactsActivity.selectedContact.address4State, ContactsActivity.selectedContact.address4Zip, ContactsActivity.selectedContact.address4Country)).toString();
						}
						else {
							text = StringHelpers.newBuilder(prefix).append(ContactsActivity.formatAddress(ContactsActivity.selectedContact.address1Street, ContactsActivity.selectedContact.address1City, ContactsActivity.selectedContact.address1State, ContactsActivity.selectedContact.address1Zip, ContactsActivity.selectedContact.address1Country)).toString();
						}
						ClipboardManager clipboard = (ClipboardManager) ((ContactsActivity) holder.activity).getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(text);
					}
					else if (((ContactsActivity.selectedContact.address1Street.length() > 0) || (ContactsActivity.selectedContact.address1Street.length() > 0) || (ContactsActivity.selectedContact.address1City.length() > 0) || (ContactsActivity.selectedContact.address1State.length() > 0) || (ContactsActivity.selectedContact.address1Zip.length() > 0) || (ContactsActivity.selectedContact.address1Country.length() > 0)) &&
							((ContactsActivity.selectedContact.address2Street.length() == 0) && (ContactsActivity.selectedContact.address2City.length() == 0) && (ContactsActivity.selectedContact.address2State.length() == 0) && (ContactsActivity.selectedContact.address2Zip.length() == 0) && (ContactsActivity.selectedContact.address2Country.length() == 0))) {
						// Reached with no preference when some part of address 1 is filled and
						// address 2 is wholly empty. Parts are joined with ", " even when empty,
						// e.g. street "1 Elm Rd", empty city, state "ST" and zip "12345" give
						// prefix + "1 Elm Rd, , ST, 12345"; the country is added only when
						// non-empty.
						StringBuilder address = StringHelpers.newBuilder(prefix);
						address.append(ContactsActivity.selectedContact.address1Street);
						address.append(", ");
						address.append(ContactsActivity.selectedContact.address1City);
						address.append(", ");
						address.append(ContactsActivity.selectedContact.address1State);
						address.append(", ");
						address.append(ContactsActivity.selectedContact.address1Zip);
						if (ContactsActivity.selectedContact.address1Country.length() > 0) {
							address.append(", ");
							address.append(ContactsActivity.selectedContact.address1Country);
						}
						ClipboardManager clipboard = (ClipboardManager) ((ContactsActivity) holder.activity).getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(address.toString());
					}
					else {
						// In every other case a picker lists the addresses, with Cancel on code 2,
						// item clicks on code 3, and any other cancel going to
						// ContactsCancelListener2 with 1.
						AlertDialog.Builder alert = new AlertDialog.Builder(ContactsActivity.appContext);
						com.cloudrail.si.services.ViewHelpers.setTitleFromResource(ContactsActivity.appContext, R.string.SelectAddress, alert);
						alert.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new ContactsDialogClickListener2(this, 2));
						alert.setOnCancelListener(new ContactsCancelListener2(1));
						// the first two entries are always shown, the others only when filled in
						int count = 2;
						ContactsActivity.emailAddresses2 = new String[4];
						// Entry 0 separates city, state and zip with spaces while entries 1 to 3
						// use commas, e.g. label "Home" gives "Home: 1 Elm Rd, Town ST 12345".
						ContactsActivity.emailAddresses2[0] =
								ContactsActivity.selectedContact.address1Label+": "+ ContactsActivity.selectedContact.address1Street + ", " + ContactsActivity.selectedContact.address1City + " " +
								ContactsActivity.selectedContact.address1State + " " + ContactsActivity.selectedContact.address1Zip +
								((ContactsActivity.selectedContact.address1Country.length() > 0) ? (", " + ContactsActivity.selectedContact.address1Country) : "");
						ContactsActivity.emailAddresses2[1] =
								ContactsActivity.selectedContact.address2Label +": "+ ContactsActivity.selectedContact.address2Street + ", " + ContactsActivity.selectedContact.address2City + ", " +
								ContactsActivity.selectedContact.address2State + ", " + ContactsActivity.selectedContact.address2Zip +
								((ContactsActivity.selectedContact.address2Country.length() > 0) ? (", " + ContactsActivity.selectedContact.address2Country) : "");
						// Address 3 is listed when any of its five parts is non-empty. Address 4
						// then takes slot count, which is still 2 if address 3 was skipped.
						if ((ContactsActivity.selectedContact.address3Street.length() > 0) || (ContactsActivity.selectedContact.address3City.length() > 0) || (ContactsActivity.selectedContact.address3State.length() > 0) || (ContactsActivity.selectedContact.address3Zip.length() > 0) || (ContactsActivity.selectedContact.address3Country.length() > 0)) {
							ContactsActivity.emailAddresses2[2] =
									ContactsActivity.selectedContact.address3Label +": "+ ContactsActivity.selectedContact.address3Street + ", " + ContactsActivity.selectedContact.address3City + ", " +
									ContactsActivity.selectedContact.address3State + ", " + ContactsActivity.selectedContact.address3Zip +
									((ContactsActivity.selectedContact.address3Country.length() > 0) ? (", " + ContactsActivity.selectedContact.address3Country) : "");
							count++;
						}
						if ((ContactsActivity.selectedContact.address4Street.length() > 0) || (ContactsActivity.selectedContact.address4City.length() > 0) || (ContactsActivity.selectedContact.address4State.length() > 0) || (ContactsActivity.selectedContact.address4Zip.length() > 0) || (ContactsActivity.selectedContact.address4Country.length() > 0)) {
							ContactsActivity.emailAddresses2[count] =
									ContactsActivity.selectedContact.address4Label +": "+ ContactsActivity.selectedContact.address4Street + ", " + ContactsActivity.selectedContact.address4City + ", " +
									ContactsActivity.selectedContact.address4State + ", " + ContactsActivity.selectedContact.address4Zip +
									((ContactsActivity.selectedContact.address4Country.length() > 0) ? (", " + ContactsActivity.selectedContact.address4Country) : "");
							count++;
						}
						// The four-slot array is cut to count entries and stored back in
						// emailAddresses2, so that static field holds exactly the lines shown,
						// with entry 0 preselected.
						String[] selectedEmails = new String[count];
						System.arraycopy(ContactsActivity.emailAddresses2, 0, selectedEmails, 0, count);
						ContactsActivity.emailAddresses2 = selectedEmails;
						alert.setSingleChoiceItems(ContactsActivity.emailAddresses2, 0, new ContactsDialogClickListener2(this, 3));
						AlertDialog alertDialog = alert.create();
						alertDialog.show();
					}
					break;
				}
				case 3: {
					// The contact is marked hidden and saved back to its current slot. Unless an
					// export is running, the selection then moves to a neighbouring entry of
					// contactList.
					ContactsActivity.selectedContact.archived = true;
					ContactsActivity.saveContactToArray(ContactsActivity.appContext, ContactsActivity.selectedContact, ContactsActivity.selectedIndex, true);
					if (!(ContactsActivity.isExporting || ContactsActivity.exporting)) {
						// ID becomes the position in contactList whose value equals selectedIndex,
						// or stays -1 when none does.
						int ID = -1;
						for(int i = 0; i < ContactsActivity.contactList.size(); i++) {
							if (ContactsActivity.selectedIndex == (int) ContactsActivity.contactList.get(i)) {
								ID = i;
								break;
							}
						}
						// look for the next valid record and just display that
						int index = -1;
						// The entry before the archived one is preferred, otherwise position ID+1.
						// Examples: ID 3 gives 2; ID 0 with size 4 gives 1; ID -1 with size 4
						// gives 0; size 1 gives -1 and clears the selection.
						if (ID > 0) {
							index = ID - 1;
						}
						else if (ContactsActivity.contactList.size() > 1) {
							index = ID + 1;
						}
						if (index >= 0) {
							int selectedID = (int) ContactsActivity.contactList.get(index);
							// Both selectedIndex and selectedContact move to the new entry.
							ContactsActivity.selectedIndex = selectedID;
							ContactsActivity.selectedContact = ContactsActivity.readContact(ContactsActivity.appContext, ContactsActivity.photoChunks, selectedID);
						}
						else {
							ContactsActivity.selectedIndex = -1;
							ContactsActivity.selectedContact = null;
						}
					}
					// The dialog flag is cleared whether or not an export was running.
					ContactsActivity.setDialogShowing(false);
					break;
				}
				case 4: {
					// Falls back to the defaultPhonePref setting when preferredLabel is empty.
					// Phone labels 1 to 8 are compared case-insensitively and the first match
					// wins.
					String pref = ContactsActivity.selectedContact.preferredLabel;
					if (pref.length() == 0)
						pref = AppSettings.getStringSetting(AppSettings.defaultPhonePref);
					if (pref.length() > 0) {
						String phone = "";
						if (ContactsActivity.selectedContact.phone1Label.equalsIgnoreCase(pref)) {
							phone = ContactsActivity.selectedContact.phone1;
						}
						else if (ContactsActivity.selectedContact.phone2Label.equalsIgnoreCase(pref)) {
							phone = ContactsActivity.selectedContact.phone2;
						}
						else if (ContactsActivity.selectedContact.phone3Label.equalsIgnoreCase(pref)) {
							phone = ContactsActivity.selectedContact.phone3;
						}
						else if (ContactsActivity.selectedContact.phone4Label.equalsIgnoreCase(pref)) {
							phone = ContactsActivity.selectedContact.phone4;
						}
						else if (ContactsActivity.selectedContact.phone5Label.equalsIgnoreCase(pref)) {
							phone = ContactsActivity.selectedContact.phone5;
						}
						else if (ContactsActivity.selectedContact.phone6Label.equalsIgnoreCase(pref)) {
							phone = ContactsActivity.selectedContact.phone6;
						}
						else if (ContactsActivity.selectedContact.phone7Label.equalsIgnoreCase(pref)) {
							phone = ContactsActivity.selectedContact.phone7;
						}
						else if (ContactsActivity.selectedContact.phone8Label.equalsIgnoreCase(pref)) {
							phone = ContactsActivity.selectedContact.phone8;
						}
						// A matched, non-empty number is dialled and break leaves the switch. A
						// match with an empty number, or no match, shows NoPreferredPhone before
						// dropping into case 5, while an empty preference drops in with no
						// message.
						if (phone.length() > 0) {
							ContactsActivity.dialNumber(ContactsActivity.appContext, phone);
							break;
						}
						else {
							StringHelpers.showCalendarMessage(ContactsActivity.appContext, R.string.NoPreferredPhone, ContactsActivity.appContext, -1);
						}
					}
					// without a usable preferred number, fall through to the phone list
				}
				case 5: {
					// Dials at once only when phone 1 is set and phone 2 is empty; any other mix,
					// including both empty, opens the picker.
					if (ContactsActivity.selectedContact.phone1.length() > 0 &&
							ContactsActivity.selectedContact.phone2.length() == 0) {
						ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone1);
					}
					else {
						// The picker uses Cancel code 4, item code 5 and
						// ContactsCancelListener2(2); its eight slots fit the two fixed entries
						// plus phones 3 to 8.
						AlertDialog.Builder alert = new AlertDialog.Builder(ContactsActivity.appContext);
						com.cloudrail.si.services.ViewHelpers.setTitleFromResource(ContactsActivity.appContext, R.string.SelectPhoneNumber, alert);
						alert.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new ContactsDialogClickListener2(this, 4));
						alert.setOnCancelListener(new ContactsCancelListener2(2));
						int count = 2;
						// Slots 0 and 1 are always filled, even when phone 1 is empty. Phones 3 to
						// 8 take the next free slot, and count grows only for non-empty ones.
						// Example: phones 1 to 3 set gives count 3 and entries 0 to 2.
						ContactsActivity.emailAddresses2 = new String[8];
						ContactsActivity.emailAddresses2[0] = ContactsActivity.selectedContact.phone1Label+": "+ ContactsActivity.selectedContact.phone1;
						ContactsActivity.emailAddresses2[1] = ContactsActivity.selectedContact.phone2Label+": "+ ContactsActivity.selectedContact.phone2;
						if (ContactsActivity.selectedContact.phone3.length() > 0) {
							ContactsActivity.emailAddresses2[2] = ContactsActivity.selectedContact.phone3Label+": "+ ContactsActivity.selectedContact.phone3;
							count++;
						}
						if (ContactsActivity.selectedContact.phone4.length() > 0) {
							ContactsActivity.emailAddresses2[count] = ContactsActivity.selectedContact.phone4Label+": "+ ContactsActivity.selectedContact.phone4;
							count++;
						}
						if (ContactsActivity.selectedContact.phone5.length() > 0) {
							ContactsActivity.emailAddresses2[count] = ContactsActivity.selectedContact.phone5Label+": "+ ContactsActivity.selectedContact.phone5;
							count++;
						}
						if (ContactsActivity.selectedContact.phone6.length() > 0) {
							ContactsActivity.emailAddresses2[count] = ContactsActivity.selectedContact.phone6Label+": "+ ContactsActivity.selectedContact.phone6;
							count++;
						}
						if (ContactsActivity.selectedContact.phone7.length() > 0) {
							ContactsActivity.emailAddresses2[count] = ContactsActivity.selectedContact.phone7Label+": "+ ContactsActivity.selectedContact.phone7;
							count++;
						}
						if (ContactsActivity.selectedContact.phone8.length() > 0) {
							ContactsActivity.emailAddresses2[count] = ContactsActivity.selectedContact.phone8Label+": "+ ContactsActivity.selectedContact.phone8;
							count++;
						}
						// Trimmed to count and stored back as in the address picker, with entry 0
						// preselected.
						String[] selectedEmails = new String[count];
						System.arraycopy(ContactsActivity.emailAddresses2, 0, selectedEmails, 0, count);
						ContactsActivity.emailAddresses2 = selectedEmails;
						alert.setSingleChoiceItems(ContactsActivity.emailAddresses2, 0, new ContactsDialogClickListener2(this, 5));
						AlertDialog alertDialog = alert.create();
						alertDialog.show();
					}
					break;
				}
				case 6: {
					// Both copying and vCard sharing are carried out by ContactsActivity, and this
					// branch reads no contact field itself.
					ContactsActivity.copyContactToClipboard();
					break;
				}
				case 7: {
					ContactsActivity.shareVcard((ContactsActivity) holder.activity);
					break;
				}
				case 8: {
					// Sends straight to email 1 only when it is set and email 2 is empty.
					// Otherwise a picker opens with Cancel code 6, item code 7 and
					// ContactsCancelListener2(3); its six slots hold entries 0 and 1 always and
					// emails 3 to 6 when non-empty.
					if (ContactsActivity.selectedContact.email1.length() > 0 &&
							ContactsActivity.selectedContact.email2.length() == 0) {
						((ContactsActivity) holder.activity).sendEmail(ContactsActivity.selectedContact.email1);
					}
					else {
						AlertDialog.Builder alert = new AlertDialog.Builder(ContactsActivity.appContext);
						com.cloudrail.si.services.ViewHelpers.setTitleFromResource(ContactsActivity.appContext, R.string.SelectEmailAccount, alert);
						alert.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new ContactsDialogClickListener2(this, 6));
						alert.setOnCancelListener(new ContactsCancelListener2(3));
						int count = 2;
						ContactsActivity.emailAddresses2 = new String[6];
						ContactsActivity.emailAddresses2[0] = ContactsActivity.selectedContact.email1Label+": "+ ContactsActivity.selectedContact.email1;
						ContactsActivity.emailAddresses2[1] = ContactsActivity.selectedContact.email2Label+": "+ ContactsActivity.selectedContact.email2;
						if (ContactsActivity.selectedContact.email3.length() > 0) {
							ContactsActivity.emailAddresses2[2] = ContactsActivity.selectedContact.email3Label+": "+ ContactsActivity.selectedContact.email3;
							count++;
						}
						if (ContactsActivity.selectedContact.email4.length() > 0) {
							ContactsActivity.emailAddresses2[count] = ContactsActivity.selectedContact.email4Label+": "+ ContactsActivity.selectedContact.email4;
							count++;
						}
						if (ContactsActivity.selectedContact.email5.length() > 0) {
							ContactsActivity.emailAddresses2[count] = ContactsActivity.selectedContact.email5Label+": "+ ContactsActivity.selectedContact.email5;
							count++;
						}
						if (ContactsActivity.selectedContact.email6.length() > 0) {
							ContactsActivity.emailAddresses2[count] = ContactsActivity.selectedContact.email6Label+": "+ ContactsActivity.selectedContact.email6;
							count++;
						}
						String[] selectedEmails = new String[count];
						System.arraycopy(ContactsActivity.emailAddresses2, 0, selectedEmails, 0, count);
						ContactsActivity.emailAddresses2 = selectedEmails;
						alert.setSingleChoiceItems(ContactsActivity.emailAddresses2, 0, new ContactsDialogClickListener2(this, 7));
						AlertDialog alertDialog = alert.create();
						alertDialog.show();
					}
					break;
				}
				case 9: {
					// Uses the same single-address test as the clipboard action, but the map query
					// has no name prefix, e.g. "1 Elm Rd, Town, ST, 12345".
					if (((ContactsActivity.selectedContact.address1Street.length() > 0) || (ContactsActivity.selectedContact.address1Street.length() > 0) || (ContactsActivity.selectedContact.address1City.length() > 0) || (ContactsActivity.selectedContact.address1State.length() > 0) || (ContactsActivity.selectedContact.address1Zip.length() > 0) || (ContactsActivity.selectedContact.address1Country.length() > 0)) &&
							((ContactsActivity.selectedContact.address2Street.length() == 0) && (ContactsActivity.selectedContact.address2City.length() == 0) && (ContactsActivity.selectedContact.address2State.length() == 0) && (ContactsActivity.selectedContact.address2Zip.length() == 0) && (ContactsActivity.selectedContact.address2Country.length() == 0))) {
						StringBuilder popup = new StringBuilder();
						popup.append(ContactsActivity.selectedContact.address1Street);
						popup.append(", ");
						popup.append(ContactsActivity.selectedContact.address1City);
						popup.append(", ");
						popup.append(ContactsActivity.selectedContact.address1State);
						popup.append(", ");
						popup.append(ContactsActivity.selectedContact.address1Zip);
						if (ContactsActivity.selectedContact.address1Country.length() > 0) {
							popup.append(", ");
							popup.append(ContactsActivity.selectedContact.address1Country);
						}
						ContactsActivity.openMap((ContactsActivity) holder.activity, popup.toString());
					}
					else {
						// Otherwise the same address picker is built, wired to Cancel code 0, item
						// code 1 and ContactsCancelListener2(0).
						AlertDialog.Builder alert = new AlertDialog.Builder(ContactsActivity.appContext);
						com.cloudrail.si.services.ViewHelpers.setTitleFromResource(ContactsActivity.appContext, R.string.SelectAddress, alert);
						alert.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new ContactsDialogClickListener2(this, 0));
						alert.setOnCancelListener(new ContactsCancelListener2(0));
						int count = 2;
						ContactsActivity.emailAddresses2 = new String[4];
						ContactsActivity.emailAddresses2[0] =
								ContactsActivity.selectedContact.address1Label+": "+ ContactsActivity.selectedContact.address1Street + ", " + ContactsActivity.selectedContact.address1City + " " +
								ContactsActivity.selectedContact.address1State + " " + ContactsActivity.selectedContact.address1Zip +
								((ContactsActivity.selectedContact.address1Country.length() > 0) ? (", " + ContactsActivity.selectedContact.address1Country) : "");
						ContactsActivity.emailAddresses2[1] =
								ContactsActivity.selectedContact.address2Label +": "+ ContactsActivity.selectedContact.address2Street + ", " + ContactsActivity.selectedContact.address2City + ", " +
								ContactsActivity.selectedContact.address2State + ", " + ContactsActivity.selectedContact.address2Zip +
								((ContactsActivity.selectedContact.address2Country.length() > 0) ? (", " + ContactsActivity.selectedContact.address2Country) : "");
						if ((ContactsActivity.selectedContact.address3Street.length() > 0) || (ContactsActivity.selectedContact.address3City.length() > 0) || (ContactsActivity.selectedContact.address3State.length() > 0) || (ContactsActivity.selectedContact.address3Zip.length() > 0) || (ContactsActivity.selectedContact.address3Country.length() > 0)) {
							ContactsActivity.emailAddresses2[2] =
									ContactsActivity.selectedContact.address3Label +": "+ ContactsActivity.selectedContact.address3Street + ", " + ContactsActivity.selectedContact.address3City + ", " +
									ContactsActivity.selectedContact.address3State + ", " + ContactsActivity.selectedContact.address3Zip +
									((ContactsActivity.selectedContact.address3Country.length() > 0) ? (", " + ContactsActivity.selectedContact.address3Country) : "");
							count++;
						}
						if ((ContactsActivity.selectedContact.address4Street.length() > 0) || (ContactsActivity.selectedContact.address4City.length() > 0) || (ContactsActivity.selectedContact.address4State.length() > 0) || (ContactsActivity.selectedContact.address4Zip.length() > 0) || (ContactsActivity.selectedContact.address4Country.length() > 0)) {
							ContactsActivity.emailAddresses2[count] =
									ContactsActivity.selectedContact.address4Label +": "+ ContactsActivity.selectedContact.address4Street + ", " + ContactsActivity.selectedContact.address4City + ", " +
									ContactsActivity.selectedContact.address4State + ", " + ContactsActivity.selectedContact.address4Zip +
									((ContactsActivity.selectedContact.address4Country.length() > 0) ? (", " + ContactsActivity.selectedContact.address4Country) : "");
							count++;
						}
						String[] selectedEmails = new String[count];
						System.arraycopy(ContactsActivity.emailAddresses2, 0, selectedEmails, 0, count);
						ContactsActivity.emailAddresses2 = selectedEmails;
						alert.setSingleChoiceItems(ContactsActivity.emailAddresses2, 0, new ContactsDialogClickListener2(this, 1));
						AlertDialog alertDialog = alert.create();
						alertDialog.show();
					}
					break;
				}
				case 10: {
					dialog.dismiss();
					CalendarMain.lastKeyAction = 0;
					// contactName takes the selected contact's contactId, and lastKeyAction is
					// reset to 0, before resetState runs.
					ContactsActivity.contactName = ContactsActivity.selectedContact.contactId;
					ContactsActivity.resetState();
					break;
				}
				}
	    	}
    	}
	}
	
}

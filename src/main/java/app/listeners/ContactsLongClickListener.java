/*
 * Handles long presses for ContactsActivity, with the action chosen by the index given at
 * construction. Indexes 1 to 8 call swapPhone for slots 0 to 7, 9 to 14 swapEmail for 0 to 5, 16
 * to 19 swapAddress for 0 to 3 and 20 to 28 swapCustomField for 0 to 8. Index 0 clears the
 * contact's extra info, 15 moves the anniversary to the current year, and any other index rotates
 * the eight phone numbers. All work goes through the static selectedContact and dialogs of
 * ContactsActivity.
 */
package app.listeners;

import BraviVan.DateType;

import android.view.View;

import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

public final class ContactsLongClickListener implements View.OnLongClickListener {

    public final ContactsActivity activity;
    public final int              index;

    public ContactsLongClickListener(ContactsActivity activity,
    								 int index) {
        this.index    = index;
        this.activity = activity;
    }

    @Override
	public boolean onLongClick(View v) {
        switch (index) {
	        case 0:
	        	// extraInfo is emptied before the edit dialog's contents are saved into the
	        	// contact, and dialog 2 is then shown again.
	        	ContactsActivity.selectedContact.extraInfo = "";
		        ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
		        activity.showDialog(2);
	        	// Every branch returns true, which tells Android the long press was consumed so no
	        	// ordinary click follows.
	        	return true;
	        case 1:
				ContactsActivity.swapPhone(activity, 0);
				return true;
	        case 2:
				ContactsActivity.swapPhone(activity, 1);
				return true;
	        case 3:
				ContactsActivity.swapPhone(activity, 2);
				return true;
	        case 4:
				ContactsActivity.swapPhone(activity, 3);
				return true;
	        case 5:
				ContactsActivity.swapPhone(activity, 4);
				return true;
	        case 6:
				ContactsActivity.swapPhone(activity, 5);
				return true;
	        case 7:
				ContactsActivity.swapPhone(activity, 6);
				return true;
	        case 8:
				ContactsActivity.swapPhone(activity, 7);
				return true;
	        case 9:
				ContactsActivity.swapEmail(activity, 0);
				return true;
	        case 10:
				ContactsActivity.swapEmail(activity, 1);
				return true;
	        case 11:
				ContactsActivity.swapEmail(activity, 2);
				return true;
	        case 12:
				ContactsActivity.swapEmail(activity, 3);
				return true;
	        case 13:
				ContactsActivity.swapEmail(activity, 4);
				return true;
	        case 14:
				ContactsActivity.swapEmail(activity, 5);
				return true;
	        case 15:	// Anniversary
	        	// Without a stored anniversary nothing changes; otherwise only the year is set to
	        	// this year and the date pad is refreshed from it.
	        	if (ContactsActivity.anniversaryDate!=null) {
		        	ContactsActivity.anniversaryDate.year = DateType.today().year;
		        	CalendarUtils.updateDatePad(ContactsActivity.dateDialog, ContactsActivity.anniversaryDate);
	        	}
				return true;
	        case 16:
				ContactsActivity.swapAddress(activity, 0);
				return true;
	        case 17:
				ContactsActivity.swapAddress(activity, 1);
				return true;
	        case 18:
				ContactsActivity.swapAddress(activity, 2);
				return true;
	        case 19:
				ContactsActivity.swapAddress(activity, 3);
				return true;
	        case 20:
				ContactsActivity.swapCustomField(activity, 0);
				return true;
	        case 21:
				ContactsActivity.swapCustomField(activity, 1);
				return true;
	        case 22:
				ContactsActivity.swapCustomField(activity, 2);
				return true;
	        case 23:
				ContactsActivity.swapCustomField(activity, 3);
				return true;
	        case 24:
				ContactsActivity.swapCustomField(activity, 4);
				return true;
	        case 25:
				ContactsActivity.swapCustomField(activity, 5);
				return true;
	        case 26:
				ContactsActivity.swapCustomField(activity, 6);
				return true;
	        case 27:
				ContactsActivity.swapCustomField(activity, 7);
				return true;
	        case 28:
				ContactsActivity.swapCustomField(activity, 8);
				return true;
	        default:	// Rotating phone numbers
	        	// Slot 1 is held aside so it can wrap to slot 8, and each label moves with its
	        	// number. Example: numbers A to H become B, C, D, E, F, G, H, A.
	        	String firstPhone = ContactsActivity.selectedContact.phone1;
	        	String firstLabel = ContactsActivity.selectedContact.phone1Label;
	        	// Move up
				ContactsActivity.selectedContact.phone1      = ContactsActivity.selectedContact.phone2;
				ContactsActivity.selectedContact.phone1Label = ContactsActivity.selectedContact.phone2Label;
				ContactsActivity.selectedContact.phone2      = ContactsActivity.selectedContact.phone3;
				ContactsActivity.selectedContact.phone2Label = ContactsActivity.selectedContact.phone3Label;
				ContactsActivity.selectedContact.phone3      = ContactsActivity.selectedContact.phone4;
				ContactsActivity.selectedContact.phone3Label = ContactsActivity.selectedContact.phone4Label;
				ContactsActivity.selectedContact.phone4      = ContactsActivity.selectedContact.phone5;
				ContactsActivity.selectedContact.phone4Label = ContactsActivity.selectedContact.phone5Label;
				ContactsActivity.selectedContact.phone5      = ContactsActivity.selectedContact.phone6;
				ContactsActivity.selectedContact.phone5Label = ContactsActivity.selectedContact.phone6Label;
				ContactsActivity.selectedContact.phone6      = ContactsActivity.selectedContact.phone7;
				ContactsActivity.selectedContact.phone6Label = ContactsActivity.selectedContact.phone7Label;
				ContactsActivity.selectedContact.phone7      = ContactsActivity.selectedContact.phone8;
				ContactsActivity.selectedContact.phone7Label = ContactsActivity.selectedContact.phone8Label;
				// Wrap around
				ContactsActivity.selectedContact.phone8      = firstPhone;
				ContactsActivity.selectedContact.phone8Label = firstLabel;
				// Show the new mapping
				ContactsActivity.saveEditScrollState(R.id.Phone1);
				activity.showDialog(2);
	        	return true;
        }
    }
}

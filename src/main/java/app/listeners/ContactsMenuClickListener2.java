/*
 * Handles clicks in the contacts screens, with the action chosen by the code set at construction.
 * Most codes act on the statically held selected contact: they delete it unless a sync is active,
 * dial or text one of its eight phone fields, or copy phone1 or phone2 to the clipboard. Code 9
 * presses the view dialog's edit button, and code 18 and the default apply a picked date. Dial and
 * SMS codes first dismiss and null the shared view dialog, then call showDialog(0) after handing
 * the number off.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import BraviVan.AutoSync;
import BraviVan.StringHelpers;

public final class ContactsMenuClickListener2 implements View.OnClickListener
{
	/**
	 * Selects the switch branch; any value above 28 is treated as confirming the date dialog.
	 */
	public final int action;
	public final ContactsActivity activity;

	public ContactsMenuClickListener2(final ContactsActivity activity, final int action)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View dObj)
	{
		switch (this.action)
		{
			case 0:
			// While the auto sync flag or the contact sync flag is set, the contact is left
			// unchanged and only a wait message is shown.
			if (CalendarUtils.autoSyncRunning || AutoSync.syncContacts)
			{
				Context context = ContactsActivity.appContext; StringHelpers.showCalendarMessage(context,R.string.autosync_active_wait,context,-1);
			}
			else
			{
				// The contact is flagged as deleted rather than removed, then written back into
				// the array at its selected index.
				ContactsActivity.selectedContact.deleted = true;
				ContactsActivity.saveContactToArray(ContactsActivity.appContext, ContactsActivity.selectedContact,ContactsActivity.selectedIndex, true);
				Context context = ContactsActivity.appContext; StringHelpers.showCalendarMessage(context,R.string.ContactHasBeenDeleted,context,-1);
				// The view dialog for the deleted contact is closed, and its field is nulled so
				// later null checks in this class treat it as gone.
				if (ContactsActivity.viewDialog != null)
				{
					ContactsActivity.viewDialog.dismiss();
					ContactsActivity.viewDialog = null;
				}
				// The list is rebuilt last, after the deletion flag has been saved, so it reflects
				// the change.
				ContactsActivity.refreshContactList(false);
			}
			break;
			case 1:
			// Codes 1 to 8 dial phone1 to phone8 in order; each closes the view dialog before
			// dialing and calls showDialog(0) afterwards.
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone1);
			activity.showDialog(0);
			break;
			case 2:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone2);
			activity.showDialog(0);
			break;
			case 3:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone3);
			activity.showDialog(0);
			break;
			case 4:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone4);
			activity.showDialog(0);
			break;
			case 5:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone5);
			activity.showDialog(0);
			break;
			case 6:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone6);
			activity.showDialog(0);
			break;
			case 7:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone7);
			activity.showDialog(0);
			break;
			case 8:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone8);
			activity.showDialog(0);
			break;
			case 9:
			((Button) ContactsActivity.viewDialog.findViewById(R.id.ContactsViewEdit)).performClick();
			break;
			case 10:
			// Codes 10 to 17 repeat the mapping of codes 1 to 8 exactly: 10 dials phone1 and 17
			// dials phone8.
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone1);
			activity.showDialog(0);
			break;
			case 11:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone2);
			activity.showDialog(0);
			break;
			case 12:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone3);
			activity.showDialog(0);
			break;
			case 13:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone4);
			activity.showDialog(0);
			break;
			case 14:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone5);
			activity.showDialog(0);
			break;
			case 15:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone6);
			activity.showDialog(0);
			break;
			case 16:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone7);
			activity.showDialog(0);
			break;
			case 17:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.dialNumber(ContactsActivity.appContext, ContactsActivity.selectedContact.phone8);
			activity.showDialog(0);
			break;
			case 18:
			// Same date handler as the default branch, but called with false where the default
			// passes true.
			ContactsActivity.applyPickedDate(activity,false);
			break;
			case 19:
			// Codes 19 to 26 send an SMS to phone1 through phone8 in order, with the same dismiss,
			// send and showDialog(0) sequence as the dial codes.
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.sendSms(activity,ContactsActivity.selectedContact.phone1);
			activity.showDialog(0);
			break;
			case 20:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.sendSms(activity,ContactsActivity.selectedContact.phone2);
			activity.showDialog(0);
			break;
			case 21:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.sendSms(activity,ContactsActivity.selectedContact.phone3);
			activity.showDialog(0);
			break;
			case 22:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.sendSms(activity,ContactsActivity.selectedContact.phone4);
			activity.showDialog(0);
			break;
			case 23:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.sendSms(activity,ContactsActivity.selectedContact.phone5);
			activity.showDialog(0);
			break;
			case 24:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.sendSms(activity,ContactsActivity.selectedContact.phone6);
			activity.showDialog(0);
			break;
			case 25:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.sendSms(activity,ContactsActivity.selectedContact.phone7);
			activity.showDialog(0);
			break;
			case 26:
			if (ContactsActivity.viewDialog != null)
			{
				ContactsActivity.viewDialog.dismiss();
				ContactsActivity.viewDialog = null;
			}
			ContactsActivity.sendSms(activity,ContactsActivity.selectedContact.phone8);
			activity.showDialog(0);
			break;
			// Copy phone number to clipboard
			case 27:
			// The number is copied only when showTip returns false; when it returns true, this
			// click does nothing more.
			if (! CalendarUtils.showTip(ContactsActivity.appContext, ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true))
			{
				android.content.ClipboardManager clipMgr = (android.content.ClipboardManager) activity.getSystemService (Context.CLIPBOARD_SERVICE);
				// Puts phone1 on the clipboard as plain text, with "Phone#" as the clip label,
				// replacing whatever was there.
				android.content.ClipData clip = android.content.ClipData.newPlainText("Phone#", ContactsActivity.selectedContact.phone1);
				clipMgr.setPrimaryClip(clip);
				Context context = ContactsActivity.appContext; StringHelpers.showCalendarMessage(context,R.string.CopiedToClipboard,context,-1);
			}
			break;
			// Copy phone number to clipboard
			case 28:
			if (! CalendarUtils.showTip(ContactsActivity.appContext, ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.CopyFieldButtons), true))
			{
				android.content.ClipboardManager clipMgr = (android.content.ClipboardManager) activity.getSystemService (Context.CLIPBOARD_SERVICE);
				// Same as case 27 but copies phone2.
				android.content.ClipData clip = android.content.ClipData.newPlainText("Phone#", ContactsActivity.selectedContact.phone2);
				clipMgr.setPrimaryClip(clip);
				Context context = ContactsActivity.appContext; StringHelpers.showCalendarMessage(context,R.string.CopiedToClipboard,context,-1);
			}
			break;
			default:
			((DatePicker) ContactsActivity.dateDialog.findViewById(R.id.DatePicker01)).clearFocus();
			ContactsActivity.applyPickedDate(activity,true);
			break;
		}
	}
}

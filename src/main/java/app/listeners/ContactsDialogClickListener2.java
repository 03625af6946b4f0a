/*
 * Carries out the choice made in a contacts list dialog: the mode fixes the action, and the
 * clicked index picks an entry of ContactsActivity.emailAddresses2. Modes 0, 2, 4 and 6 only
 * cancel. Mode 1 opens a map, 3 copies to the clipboard and 5 dials, and every other mode sends an
 * email; each of these then dismisses the dialog.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.solnerix.PimlicalA.ContactsActivity;

/**
 * Handles choices from the contacts selection dialogs. Even modes cancel the dialog;
 * the others act on the text after the first ':' of the chosen entry.
 */
public final class ContactsDialogClickListener2 implements DialogInterface.OnClickListener
{
	public final ContactsDialogListener2 owner;
	public final int mode;
	
	public ContactsDialogClickListener2(final ContactsDialogListener2 callback, final int mode)
	{
		this.mode = mode;
		owner = callback;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		switch (mode)
		{
			default:
				// Only a non-negative which, meaning an item index, triggers the action; the
				// dialog button constants are negative, so a button press just dismisses. The text
				// after the first ':' is used, so "Work:x" gives "x"; with no ':' indexOf returns
				// -1 and the whole entry is kept.
				if (which >= 0)
				{
					ContactsActivity activity = (ContactsActivity)owner.holder.activity;
					String s = ContactsActivity.emailAddresses2[which];
					activity.sendEmail(s.substring(s.indexOf(":") + 1));
				}
				dialog.dismiss();
				break;
			case 0:
				dialog.cancel();
				break;
			case 1:
				if (which >= 0)
				{
					ContactsActivity activity = (ContactsActivity)owner.holder.activity;
					String s = ContactsActivity.emailAddresses2[which];
					ContactsActivity.openMap(activity, s.substring(s.indexOf(":") + 1));
				}
				dialog.dismiss();
				break;
			case 2:
				dialog.cancel();
				break;
			case 3:
				if (which >= 0)
				{
					ContactsActivity activity = (ContactsActivity)owner.holder.activity;
					Context context = ContactsActivity.appContext;
					BraviVan.ContactRecord cn = ContactsActivity.selectedContact;
					String sortedName = ContactsActivity.formatSortedName(context, cn.firstPart, cn.secondPart, cn.thirdPart);
					String s = ContactsActivity.emailAddresses2[which];
					// The clipboard text is the selected contact's sorted name, then a comma and a
					// space, then the chosen value.
					sortedName = sortedName + ", " + s.substring(s.indexOf(":") + 1);
					ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(sortedName);
				}
				dialog.dismiss();
				break;
			case 4:
				dialog.cancel();
				break;
			case 5:
				if (which >= 0)
				{
					String s = ContactsActivity.emailAddresses2[which];
					ContactsActivity.dialNumber(ContactsActivity.appContext, s.substring(s.indexOf(":") + 1));
				}
				dialog.dismiss();
				break;
			case 6:
				dialog.cancel();
				break;
		}
	}
}

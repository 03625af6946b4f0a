/*
 * Imports the vCard file picked from a list dialog, then clears the contacts, resets the filters
 * and refreshes the contact list; selector 0 also sets ContactsActivity.photoChunks to null before
 * the import.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.ContactsActivity;

public final class ContactChoiceListener implements DialogInterface.OnClickListener
{
	public final int selector;
	public final String[] choices;

	public ContactChoiceListener(String[] choices, int selector)
	{
		this.selector = selector;
		this.choices = choices;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch(selector)
		{
		case 0:
			// Dialog buttons report negative which values, so only a list pick, an index into
			// choices, starts the import; the dialog is cancelled in both cases.
			if (which >= 0)
			{
				ContactsActivity.photoChunks = null;
				ContactsActivity.importVCardFile(ContactsActivity.appContext,
					choices[which]);
				ContactsActivity.clearContacts(
					ContactsActivity.appContext, true);
				ContactsActivity.resetFilters();
				ContactsActivity.refreshContacts(false);
			}
			dialog.cancel();
		return;

		default:
			if (which >= 0)
			{
				ContactsActivity.importVCardFile(ContactsActivity.appContext,
					choices[which]);
				ContactsActivity.clearContacts(
					ContactsActivity.appContext, true);
				ContactsActivity.resetFilters();
				ContactsActivity.refreshContacts(false);
			}
			dialog.cancel();
		return;
		}
	}
}

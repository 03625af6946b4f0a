/*
 * Handles two buttons of a contacts dialog, selected by actionId. Action 0 presses the edit
 * dialog's OK button through performClick, so that button's own handler does the work. Any other
 * action cancels this dialog, closes and clears the edit dialog and removes managed dialog 2. It
 * then refreshes the contact list.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Button;

import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

public final class ContactsDialogClickListener3 implements DialogInterface.OnClickListener {
   public final int actionId;
   public final ContactsDialogListener3 owner;

   public ContactsDialogClickListener3(ContactsDialogListener3 owner, int actionId) {
      this.actionId = actionId;
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      switch(this.actionId) {
      case 0:
         ((Button)ContactsActivity.editDialog.findViewById(R.id.ContactsEditOK)).performClick();
         break;
      default:
         dialogInterface.cancel();
         if (ContactsActivity.editDialog != null) {
            ContactsActivity.editDialog.dismiss();
            // Clearing the static reference lets later code see that no edit dialog is open.
            ContactsActivity.editDialog = null;
            this.owner.activity.removeDialog(2);
         }

         ContactsActivity.updateContactList(false);
      }

   }
}

/*
 * Handles cancellation of the contacts screens' dialogs, and the action code chooses the dialog.
 * Most branches turn a cancel into a click on that dialog's own button, so cancelling runs the
 * same path as the button. A branch does nothing when its static dialog reference in
 * ContactsActivity is null. Action 0 saves pending edits, action 3 ends a pick or view request
 * with a result, and any action above 5 targets the find dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageButton;

import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

public final class ContactsCancelListener implements DialogInterface.OnCancelListener {
    /**
     * 0 to 5 pick fixed branches; any other value goes to the find dialog.
     */
    public final int action;
    public final ContactsActivity contacts;

    public ContactsCancelListener(ContactsActivity contacts, int action) {
        this.action = action;
        this.contacts = contacts;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (action) {
            case 0:
                try {
                    // getActivityInfo throws if the component cannot be resolved, and the empty
                    // catch then skips the orientation change. Otherwise orientation 4,
                    // ActivityInfo.SCREEN_ORIENTATION_SENSOR, lets the sensor choose rotation
                    // again.
                    ContactsActivity.appContext.getPackageManager().getActivityInfo(contacts.getComponentName(), 0);
                    contacts.setRequestedOrientation(4);
                } catch (Exception ignored) {
                }
                // Changes are saved only while the edit dialog reference is set; otherwise the
                // cancel only restores orientation.
                if (ContactsActivity.editDialog != null) {
                    contacts.saveContactChanges(ContactsActivity.appContext);
                    ContactsActivity.setDialogShowing(false);
                    return;
                }
                return;
            case 1:
                // Action 1 presses PimlicalCancelDate and action 5 presses setdate on this same
                // dateDialog, so the chosen code decides which button a cancel acts as.
                Dialog dialog = ContactsActivity.dateDialog;
                if (dialog != null) {
                    ((ImageButton) dialog.findViewById(R.id.PimlicalCancelDate)).performClick();
                    return;
                }
                return;
            case 2:
                Dialog dialog2 = ContactsActivity.categoriesDialog;
                if (dialog2 != null) {
                    ((Button) dialog2.findViewById(R.id.ContactsCategoryCancel)).performClick();
                    return;
                }
                return;
            case 3:
                // addressFilter must be non-null here. Pick mode returns result 0
                // (RESULT_CANCELED) and view mode returns -1 (RESULT_OK); both clear the filter to
                // "" and call resetState.
                if (ContactsActivity.addressFilter.equalsIgnoreCase("PickOneContact")) {
                    contacts.setResult(0);
                    ContactsActivity.addressFilter = "";
                    ContactsActivity.resetState();
                    return;
                } else if (ContactsActivity.addressFilter.equalsIgnoreCase("ViewOneContact")) {
                    contacts.setResult(-1);
                    ContactsActivity.addressFilter = "";
                    ContactsActivity.resetState();
                    return;
                } else {
                    // In normal browsing, cancel shows the list again, as the view's Done does,
                    // and closes the view dialog and clears its reference.
                    ContactsActivity.setDialogShowing(false);
                    Dialog dialog3 = ContactsActivity.viewDialog;
                    if (dialog3 != null) {
                        dialog3.dismiss();
                        ContactsActivity.viewDialog = null;
                        return;
                    }
                    return;
                }
            case 4:
                // Cancelling the confirm dialog acts as pressing its ContactsDone button.
                Dialog dialog4 = ContactsActivity.confirmDialog;
                if (dialog4 != null) {
                    ((Button) dialog4.findViewById(R.id.ContactsDone)).performClick();
                    return;
                }
                return;
            case 5:
                Dialog dialog5 = ContactsActivity.dateDialog;
                if (dialog5 != null) {
                    ((Button) dialog5.findViewById(R.id.setdate)).performClick();
                    return;
                }
                return;
            default:
                // Cancelling the find dialog acts as pressing its ContactsFindCancel button.
                Dialog dialog6 = ContactsActivity.findDialog;
                if (dialog6 != null) {
                    ((Button) dialog6.findViewById(R.id.ContactsFindCancel)).performClick();
                    return;
                }
                return;
        }
    }
}

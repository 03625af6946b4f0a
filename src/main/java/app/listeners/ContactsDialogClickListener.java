/*
 * Handles taps in the contacts screen's dialogs, acting on the action code fixed at construction
 * rather than on the tapped button. Actions 1 and 3 only cancel. Action 0 clears
 * ContactsActivity.photoChunks before starting a merge, and actions 5 and the default cancel
 * before calling back into the activity. Actions 2 and 4 apply a chosen sort order through static
 * state on ContactsActivity (sortOrder, showDetails, confirmDialog). The order is always set
 * before any dialog closes, and the list is refreshed last.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

public final class ContactsDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick; any code other than 0 to 5, negative ones included, falls to
     * the default, which cancels and loads contacts.
     */
    public final int action;
    public final ContactsActivity activity;

    public ContactsDialogClickListener(ContactsActivity c, int a) {
        action = a;
        activity = c;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        switch (action) {
            case 0:
                dialog.cancel();
                ContactsActivity.photoChunks = null;
                // The merge is started with false only after the dialog is cancelled and
                // photoChunks is cleared.
                ContactsImporter.startContactsMerge(false);
                return;
            case 1:
                dialog.cancel();
                return;
            case 2:
                // which is negative for dialog buttons and a list position for a choice, so only a
                // tapped entry changes the sort; it also indexes sortOptions, e.g. which 3 takes
                // sortOptions[3].
                if (which >= 0) {
                    ContactsActivity.sortOrder = ContactsActivity.sortOptions[which];
                    ContactsActivity.showDetails = true;
                    dialog.dismiss();
                    // Action 2 expects confirmDialog to be set here; action 4 checks it for null
                    // first.
                    ContactsActivity.confirmDialog.dismiss();
                    ContactsActivity.confirmDialog = null;
                    ContactsActivity.setDialogShowing(false);
                    ContactsActivity.refreshContactList(false);
                }
                return;
            case 3:
                dialog.cancel();
                return;
            case 4:
                if (which >= 0) {
                    ContactsActivity.sortOrder = ContactsActivity.sortOptions[which];
                    // Action 4 also persists the choice: the position is stored as an int setting,
                    // and the sort order is written twice more in two settings formats, each
                    // carrying the six-name option list.
                    AppSettings.storeIntSetting(AppSettings.sortOrderKey, which);
                    ContactsActivity.showDetails = true;
                    AppSettings.saveBooleanSetting(ContactsActivity.appContext, true, AppSettings.dataDirName + CalendarMain.getCurrentFilterName2(ContactsActivity.appContext) + ".dat");
                    AppSettings.saveStringSetting(ContactsActivity.appContext,
                            "ContactSort", "(stringlist First Name Ascending|Last Name Ascending|Company Ascending|First Name Descending|Last Name Descending|Company Descending)",
                            ContactsActivity.sortOrder + "", CalendarMain.resources.getString(R.string.ContactSortDescription),
                            AppSettings.dataDirName + AppSettings.getPrefsFileName(CalendarMain.appContext));
                    AppSettings.saveSetting(ContactsActivity.appContext, AppSettings.getPrefsFileName(ContactsActivity.appContext), "$ContactSort", "(stringlist First Name Ascending|Last Name Ascending|Company Ascending|First Name Descending|Last Name Descending|Company Descending)",
                            ContactsActivity.sortOrder, CalendarMain.resources.getString(R.string.ContactSortDescription));
                    dialog.dismiss();
                    if (ContactsActivity.confirmDialog != null) {
                        ContactsActivity.confirmDialog.dismiss();
                        ContactsActivity.confirmDialog = null;
                    }
                    // After saving, the list is reloaded and cleared before refreshContactList,
                    // and the dialog flag is set to true, where action 2 sets it to false.
                    ContactsActivity.reloadContactList(ContactsActivity.appContext);
                    ContactsActivity.clearContacts(ContactsActivity.appContext, false);
                    ContactsActivity.setDialogShowing(true);
                    ContactsActivity.refreshContactList(false);
                }
                return;
            case 5:
                dialog.cancel();
                // The dialog is cancelled before the activity is asked to finish its read thread.
                activity.finishUpReadThread();
                return;
            default:
                dialog.cancel();
                activity.loadContacts();
        }
    }
}

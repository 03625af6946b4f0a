/*
 * Runs when a contacts import finishes. It closes and forgets the static progress dialog, then
 * either shows a summary built from the counters in ContactsImporter or, when no summary is
 * wanted, calls finishContactsImporter directly. The summary's OK button gets a
 * ContactsDialogClickListener with action 5.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;

import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import BraviVan.StringHelpers;

public final class ContactsImportResultRunnable implements Runnable {
    public final ContactsActivity activity;

    public ContactsImportResultRunnable(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Dialog dialog = ContactsActivity.progressDialog;
        if (dialog != null) {
            // Dismissal failures are swallowed. The static reference is cleared either way, so a
            // later run skips the dismiss.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // ignored
            }
            ContactsActivity.progressDialog = null;
        }
        if (ContactsActivity.showImportSummary) {
            // The flag is consumed before the dialog is built, so a later run without it set again
            // finishes the importer instead of showing the summary a second time.
            ContactsActivity.showImportSummary = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(ContactsActivity.context);
            builder.setTitle(ContactsActivity.context.getApplicationContext().getResources()
                    .getString(R.string.AndroidContactsDatabaseRead));
            String message = ContactsActivity.context.getApplicationContext().getResources()
                    .getString(R.string.AndroidRecordsAdded) + ": " + ContactsImporter.importedCount;
            // The added line is always present, while the skipped and updated lines appear only
            // for nonzero counts. For example, 12 added, 0 skipped and 3 updated gives two lines.
            if (ContactsImporter.duplicateCount > 0) {
                message = StringHelpers.append(message, "\n")
                        .append(ContactsActivity.context.getApplicationContext().getResources()
                        .getString(R.string.AndroidRecordsSkipped)).append(": ").append(ContactsImporter.duplicateCount).toString();
            }
            if (ContactsImporter.updatedCount > 0) {
                message = StringHelpers.append(message, "\n")
                        .append(ContactsActivity.context.getApplicationContext().getResources()
                        .getString(R.string.PimlicalRecordsUpdated)).append(": ").append(ContactsImporter.updatedCount).toString();
            }
            builder.setMessage(message);
            builder.setPositiveButton(StringHelpers.getString(ContactsActivity.context, R.string.OK),
                    new ContactsDialogClickListener(activity, 5));
            builder.show();
        } else {
            activity.finishContactsImporter();
        }
    }
}

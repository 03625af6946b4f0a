/*
 * Handles the positive button of several data dialogs, with the int passed at construction
 * choosing the action: close and maybe restart the contacts or memo screen, restore the contacts
 * or memo database from a chosen backup, start a background save, or open a web page. Both restore
 * branches follow one sequence: rename the live .dat file to .bad, copy the chosen backup to the
 * live name, rename the pending updates file to .bad, then reset the owning activity's static
 * state and start it again. Most of the work goes through static members of ContactsActivity,
 * MemoActivity and CalendarMain, so those must already be set when a click arrives.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import BraviVan.DialogHelper;
import BraviVan.StringHelpers;

import java.io.File;

// Listener for common Action button on the data related dialogs 

public final class DataActionDialogListener implements DialogInterface.OnClickListener {
	
	/**
	 * Picks the branch in onClick: 0 and 2 close, 1 and 3 restore, 4 saves, and any other value
	 * opens the web page.
	 */
	public final int type;
	/**
	 * Compared by identity with the activities' stored contexts to decide whether that activity is
	 * restarted.
	 */
	public final Context context;
	
	public DataActionDialogListener(Context c, int i) {
		type = i;
		context = c;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
	// Define the action for each dialog type
		
		switch (type) {
		case 0:
			dialog.cancel();			
			// Identity comparison, so the restart happens only when this listener was created with
			// the contacts screen's own context.
			if (context == ContactsActivity.appContext)
				ContactsActivity.restartActivity(false);
		    break;
		    
		case 1:
			// The id is the index of the picked entry in backupFiles; negative ids do nothing in
			// this branch.
			if (id >= 0) {								
				// Example: an entry "(2) Contacts_x.dat" gives dataDirName + "PimlicalContacts" +
				// separator + "Contacts_x.dat"; an entry with no ')' gives indexOf -1, so the
				// whole trimmed entry is used.
				String backupName = ContactsActivity.backupFiles[id];
				// The backup file name follows the closing parenthesis of the list entry
				String backupPath = AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + backupName.substring(backupName.indexOf(')') + 1).trim();
				
				File fsrc = new File(StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalContacts"), CalendarUtils.pathSeparator, "Contacts.dat"));
				// The restore runs only when a live Contacts.dat exists; the screen reset below
				// still happens when it does not.
				if (fsrc.isFile()) {
					File fdst = new File(StringHelpers.appendTwoStrings(
							new StringBuilder().append(AppSettings.dataDirName).append("PimlicalContacts"), CalendarUtils.pathSeparator,
							"Contacts.bad"));
					// An older Contacts.bad is deleted so the rename can take its name, which
					// keeps the current data as Contacts.bad.
					if (fdst.isFile())
						fdst.delete();
					fsrc.renameTo(fdst);
					
					try {
						// The copy writes the backup to the Contacts.dat path that the rename left
						// free.
						CalendarUtils.copyFile(context, new File(backupPath), fsrc, true);
						// After a successful copy, any pending updates file is renamed to
						// Contacts_updates.bad so it no longer sits beside the restored data.
						fdst = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator
								+ "Contacts_updates.bad");
						if (fdst.isFile())
							fdst.delete();
						fsrc = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator
								+ "Contacts_updates.dat");
						if (fsrc.isFile())
							fsrc.renameTo(fdst);
						CalendarMain.displayToast2(
								context,
								context.getApplicationContext().getResources().getString(R.string.RestoredFile),
								-1);
					} catch (Exception e) {
						// On failure the previous data stays in Contacts.bad, and the error is
						// logged and shown to the user.
						CalendarUtils.logError(context, "restoreContactsDatabase()", "Error Restoring File From Backup", e);
						DialogHelper.showMessage(0, context, "Error Restoring Contacts File from backup" + e.toString(),
								"I/O Exception Error");
					}
				}
				// Clears the loaded and changed flags and the photo cache, then starts
				// ContactsActivity again through its stored instance.
				if (context == ContactsActivity.appContext) {
					ContactsActivity.dismissDialogs();
					ContactsActivity.contactsLoaded = false;
					ContactsActivity.contactsChanged = false;
					ContactsActivity.photoChunks = null;			
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setClass(ContactsActivity.appContext, ContactsActivity.class);
					ContactsActivity.instance.startActivity(i);
				}
				dialog.dismiss();
				
				// The dialog that listed the backups is also closed and its static reference
				// cleared; an exception from dismiss is ignored.
				Dialog restoreDialog = ContactsActivity.restoreDialog;
				if (restoreDialog != null) {
					try {
						restoreDialog.dismiss();
					} catch (Exception e) {}
					ContactsActivity.restoreDialog = null;
				}
			}
		    break;
		    
		case 2:	dialog.cancel();
			if (context == MemoActivity.appContext)
				MemoActivity.launchMemoActivity();
		    break;
		    
		// Memo counterpart of case 1, using Memos.dat, Memos_updates.dat and MemoActivity's static
		// state.
		case 3:
			if (id >= 0) {								
				String backupName = MemoActivity.backupNames[id];
				// The backup file name follows the closing parenthesis of the list entry
				String backupPath = AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + backupName.substring(backupName.indexOf(')') + 1).trim();

				File fsrc = new File(StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"), CalendarUtils.pathSeparator, "Memos.dat"));
				if (fsrc.isFile()) {
					File fdst = new File(StringHelpers.appendTwoStrings(
							new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"), CalendarUtils.pathSeparator,
							"Memos.bad"));
					if (fdst.isFile())
						fdst.delete();
					fsrc.renameTo(fdst);
					
					try {
						CalendarUtils.copyFile(context, new File(backupPath), fsrc, true);
						fdst = new File(AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator
								+ "Memos_updates.bad");
						if (fdst.isFile())
							fdst.delete();
						fsrc = new File(AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator
								+ "Memos_updates.dat");
						if (fsrc.isFile())
							fsrc.renameTo(fdst);
						CalendarMain.displayToast2(
								context,
								context.getApplicationContext().getResources().getString(R.string.RestoredFile),
								-1);
					} catch (Exception e) {
						CalendarUtils.logError(context, "restoreMemosDatabase()", "Error Restoring File From Backup", e);
						DialogHelper.showMessage(0, context, "Error Restoring Memo File from backup" + e.toString(),
								"I/O Exception Error");
					}
				}
				if (context == MemoActivity.appContext) {
					MemoActivity.dismissMemoDialogs();
					MemoActivity.dataLoaded = false;
					MemoActivity.memoRecords = null;	
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setClass(MemoActivity.appContext, MemoActivity.class);
					MemoActivity.currentInstance.startActivity(i);
				}
				dialog.dismiss();
				
				Dialog restoreDialog = MemoActivity.restoreDialog;
				if (restoreDialog != null) {
					try {
						restoreDialog.dismiss();
					} catch (Exception e) {}
					MemoActivity.restoreDialog = null;
				}
			}
		    break;
		    
		case 4:
			// Shows a toast, then starts a background save for the Google account name found
			// through the main context.
			CalendarMain.displayToast2(context, CalendarMain.resources.getString(R.string.LookingUpSubscription), 1);	
			BackupManager.instance.startBackgroundSave(BackupManager.getGoogleAccountName(CalendarMain.appContext));
			dialog.cancel();
		    break;
		    
		// PayPal subscription page
		default:
			// Opens the subscription web page and calls updateDateSlot26 before closing the
			// dialog.
			RecordStore.openUrl(context, "https://www.vendor.example/PayPalSubscription.html");
			CalendarUtils.updateDateSlot26();
			dialog.cancel();
		}

		
	}		


};

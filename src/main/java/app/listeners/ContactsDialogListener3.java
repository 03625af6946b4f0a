/*
 * Handles taps in the contact dialogs: the label picker, the contact editor and the anniversary
 * date picker. The action number given to the constructor picks the branch. State is shared
 * through ContactsActivity statics: selectedContact and cachedContact hold the record being edited
 * and its earlier copy. editDialog, labelDialog and dateDialog hold the open dialogs, and
 * customCount with currentLabel configure the label picker. Most editor branches first copy the
 * edit dialog's fields into selectedContact, so nothing typed is lost when another dialog opens
 * over it. The close branch asks about saving only when the edited record differs from the cached
 * one. Date branches edit anniversaryDate directly or hand it to the calendar activity to pick.
 */
package app.listeners;

import BraviVan.DateType;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import java.io.File;

// GUI dialog click listener
public final class ContactsDialogListener3 implements View.OnClickListener {
	/**
	 * Activity whose dialog, orientation and activity-result methods the branches call; contact
	 * and dialog state is reached through ContactsActivity's statics.
	 */
	public final ContactsActivity activity;
	/**
	 * Branch number for onClick, fixed when the listener is built; any value outside 0 to 28 falls
	 * through to the month navigation default.
	 */
	public final int action;

	public ContactsDialogListener3(ContactsActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch(action) {
		case 0:
			// Closes the label picker without applying a label and shows dialog 2 again.
			if (ContactsActivity.labelDialog != null) {
				ContactsActivity.labelDialog.dismiss();
				ContactsActivity.labelDialog = null;
			}
			activity.showDialog(2);
			return;
		case 1:
			// Both an open label dialog and a selected contact are needed; without either the tap
			// does nothing.
			if ((ContactsActivity.labelDialog == null) || (ContactsActivity.selectedContact == null))
				return;
			final ListView listView = (ListView) ContactsActivity.labelDialog.findViewById(R.id.LabelSelectionList);
			// getCheckedItemPosition returns -1 when nothing is checked, which skips to closing
			// the dialog with no label applied.
			final int selectedItemPos = listView.getCheckedItemPosition();
			String selectedCategory = null;
			if (selectedItemPos >= 0) {
				selectedCategory = (String) ContactsActivity.filteredContacts.get(selectedItemPos);
				// Should we add a new label?
				if (selectedItemPos == (ContactsActivity.filteredContacts.size() - 1)) {
					ContactsActivity.customLabels2 = null;
				 	final AlertDialog.Builder alert = new AlertDialog.Builder(ContactsActivity.appContext);
					final EditText input = new EditText(ContactsActivity.appContext);
				    input.setText(selectedCategory);
				    input.setSelectAllOnFocus(true);
				    alert.setView(input);
					com.cloudrail.si.services.ViewHelpers.setTitleFromResource(ContactsActivity.appContext, R.string.EnterNewLabelName, alert);
				    alert.setPositiveButton(BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.OK), 
				    						new BraviVan.DialogClickHandler2(this, 20, input));
				    alert.setNegativeButton(BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), 
				    						new BraviVan.DialogClickListener(25, this));
					CalendarMain.showInputDialog(alert, input);
					return;
				}
				else if (((CheckBox) ContactsActivity.labelDialog.findViewById(
										R.id.ContactLabelPreferred)).isChecked())
					ContactsActivity.selectedContact.preferredLabel = selectedCategory;
			}
			if (selectedCategory != null)
				ContactsActivity.applyLabelCallback(activity, selectedCategory);
			ContactsActivity.labelDialog.dismiss();
			ContactsActivity.labelDialog = null;
			activity.showDialog(2);
			return;
		case 2:
			try {
				final PackageManager pm = ContactsActivity.appContext.getPackageManager();
				final ComponentName cn = activity.getComponentName();
				final ActivityInfo info = pm.getActivityInfo(cn, 0);
				// Orientation goes back to following the sensor. If the package lookup throws, the
				// exception is dropped and the orientation is left unchanged. Cases 3 and 4 do the
				// same.
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} catch (Exception e) {}
			if (ContactsActivity.editDialog != null) {
				// Save data in case it has been edited
				ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
				// No prompt is needed when there is no contact or cached copy to compare, or when
				// isModified finds no change. The dialogs close, dialog 2 is removed so it is
				// rebuilt next time, and the list is refreshed.
				if ((ContactsActivity.selectedContact == null) ||
					(ContactsActivity.cachedContact == null) ||
					!BraviVan.ContactRecord.isModified(ContactsActivity.selectedContact, ContactsActivity.cachedContact)) {
					ContactsActivity.categoryDialog.cancel();
					if (ContactsActivity.editDialog != null) {
						ContactsActivity.editDialog.dismiss();
						ContactsActivity.editDialog = null;
						activity.removeDialog(2);
					}
					ContactsActivity.refreshContactList(false);				
					break;
				}
				// Otherwise the user decides: Save runs ContactsDialogClickListener3 action 0 and
				// Discard action 1. Cancelling the prompt goes to a cancel listener built with
				// code 3 and this listener.
				final AlertDialog.Builder alert = new AlertDialog.Builder(ContactsActivity.appContext);
				com.cloudrail.si.services.ViewHelpers.setTitleFromResource(ContactsActivity.appContext, R.string.ConfirmActionTitle, alert);
				alert.setMessage(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.PreserveUnsavedChanges));
				alert.setPositiveButton(BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.SaveButton),
										new ContactsDialogClickListener3(this, 0));
				alert.setNegativeButton(BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.DiscardButton),
										new ContactsDialogClickListener3(this, 1));
				alert.setOnCancelListener(new BraviVan.CancelDispatchListener(3, this));
		    	alert.show();
			}
			break;
		
		case 3:
			try {
				final PackageManager pm = ContactsActivity.appContext.getPackageManager();
				final ComponentName cn = activity.getComponentName();
				final ActivityInfo info = pm.getActivityInfo(cn, 0);
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} catch (Exception e) {}
			// The record is kept and flagged deleted, then written back at selectedIndex. The user
			// is told, the editor closes and the list is refreshed.
			ContactsActivity.selectedContact.deleted = true;
			ContactsActivity.saveContactToArray(ContactsActivity.appContext,
    				ContactsActivity.selectedContact, ContactsActivity.selectedIndex, true);
 			BraviVan.StringHelpers.showCalendarMessage(ContactsActivity.appContext,
 					R.string.ContactHasBeenDeleted, ContactsActivity.appContext, -1);
			if (ContactsActivity.editDialog != null) {
				ContactsActivity.editDialog.dismiss();
				ContactsActivity.editDialog = null;
				activity.removeDialog(2);
			}
			ContactsActivity.refreshContactList(false);
			break;

		case 4:
			try {
				final PackageManager pm = ContactsActivity.appContext.getPackageManager();
				final ComponentName cn = activity.getComponentName();
				final ActivityInfo info = pm.getActivityInfo(cn, 0);
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} catch (Exception e) {}
			// Save these fields
			ContactsActivity.selectedContact.firstName = BraviVan.StringHelpers.getTrimmedText((EditText)
						ContactsActivity.editDialog.findViewById(R.id.ContactFirstName));
			ContactsActivity.selectedContact.middleName = BraviVan.StringHelpers.getTrimmedText((EditText)
						ContactsActivity.editDialog.findViewById(R.id.ContactMiddleName));
			ContactsActivity.selectedContact.lastName = BraviVan.StringHelpers.getTrimmedText((EditText)
						ContactsActivity.editDialog.findViewById(R.id.ContactLastName));
			ContactsActivity.selectedContact.company = BraviVan.StringHelpers.getTrimmedText((EditText)
						ContactsActivity.editDialog.findViewById(R.id.ContactCompany));
			// At least one of the four fields must hold text. If all four are blank, the
			// NoNameFields message is shown, nothing is saved and the editor stays open.
			if ((ContactsActivity.selectedContact.firstName.length() != 0) ||
				(ContactsActivity.selectedContact.middleName.length() != 0) ||
				(ContactsActivity.selectedContact.lastName.length() != 0) ||
				(ContactsActivity.selectedContact.company.length() != 0)) {
				activity.saveContactChanges(ContactsActivity.appContext);
				ContactsActivity.refreshContactList(false);
			} else
				BraviVan.StringHelpers.showCalendarMessage(ContactsActivity.appContext,
	 								R.string.NoNameFields, ContactsActivity.appContext, -1);
			break;

		case 5:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);

			// Without camera permission no image is picked. If
			// shouldShowRequestPermissionRationale returns true, the rationale is shown. Otherwise
			// permissionsGranted is cleared and the permission is requested with request code 5.
			// The branch ends in both cases.
			if (ContextCompat.checkSelfPermission(CalendarMain.appContext, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(CalendarMain.mainInstance, "android.permission.CAMERA"))
					CalendarMain.showCameraPermissionRationale();
				else {
					CalendarMain.permissionsGranted = false;
					ActivityCompat.requestPermissions(CalendarMain.mainInstance, new String[] {"android.permission.CAMERA"}, 5);
				}
				break;
			}
			try {
				// The images folder under dataDirName is created when missing; mkdir makes only
				// the last level, so it fails if dataDirName's own folder does not exist.
				final File imageDir = new File(AppSettings.dataDirName + "PimlicalImages" + CalendarUtils.pathSeparator);
				if (!imageDir.isDirectory())
					imageDir.mkdir();
				// Pick the image with the built-in file chooser or the system gallery
				if (AppSettings.isEnabled(AppSettings.useFileChooser)) {
					// The file chooser starts in the images folder and reports through
					// FileChooserListener action 0; the gallery result instead returns through the
					// activity result with request code 12.
					BraviVan.FileDialog.selectFoldersMode = false;
					BraviVan.FileDialog.saveFilePath(imageDir.getPath());
					final BraviVan.FileDialog chooser = new BraviVan.FileDialog(ContactsActivity.appContext);
					chooser.addListener(new FileChooserListener(activity, 0));
					chooser.showDialog();
				} else
					activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 12);
			} catch (ActivityNotFoundException e) {
				// Reached when no installed activity handles the gallery pick intent.
				BraviVan.DialogHelper.showMessage(R.drawable.warningicon, ContactsActivity.appContext,
						BraviVan.StringHelpers.getAppString(ContactsActivity.appContext, R.string.SystemProblem),
						ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.photoPickerNotFoundText));
			}
			break;

		case 6:
			ContactsActivity.applyPickedDate(activity, true);
			break;

		case 7:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			// Dialog 3 reads customCount and currentLabel, so both must be set before it is shown.
			// Later label cases follow the same pattern. Actions 12 and 18 are date actions, so
			// the label number trails the action number: action 13 edits label6 and action 19
			// edits label11.
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices1;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.phone1Label;
			activity.showDialog(3);
			break;

		case 8:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices2;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.phone2Label;
			activity.showDialog(3);
			break;

		case 9:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices3;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.phone3Label;
			activity.showDialog(3);
			break;

		case 10:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices4;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.phone4Label;
			activity.showDialog(3);
			break;

		case 11:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices5;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.phone5Label;
			activity.showDialog(3);
			break;
			
		case 12:
			// The anniversary date is reset to today before being applied.
			ContactsActivity.anniversaryDate = DateType.today();
			ContactsActivity.applyPickedDate(activity, true);
			break;

		case 13:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices6;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.phone6Label;
			activity.showDialog(3);
			break;

		case 14:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices7;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.phone7Label;
			activity.showDialog(3);
			break;

		case 15:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices8;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.phone8Label;
			activity.showDialog(3);
			break;

		case 16:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices9;
			// From this case on the label picker edits email labels, then address labels from case
			// 23 and custom labels from case 27.
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.email1Label;
			activity.showDialog(3);
			break;

		case 17:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices10;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.email2Label;
			activity.showDialog(3);
			break;

		case 18:
			// CalendarMain is started as a date picker for the anniversary with request code 17.
			// The date is normalized before being serialized into the extra, and 50 names the
			// callback CalendarMain is asked to use. FLAG_ACTIVITY_NO_USER_ACTION keeps this
			// activity from receiving onUserLeaveHint for the launch, and dateDialogPending is set
			// before the start.
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(ContactsActivity.appContext, CalendarMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		    ContactsActivity.anniversaryDate.normalize();
		    intent.putExtra("SelectedDateForDatePicker", ContactsActivity.anniversaryDate.serialize(false));
		    intent.putExtra("SelectedDateListCallback", 50);
		    ContactsActivity.dateDialogPending = true;
		    activity.startActivityForResult(intent, 17);
			break;
		
		case 19:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices11;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.email3Label;
			activity.showDialog(3);
			break;

		case 20:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices12;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.email4Label;
			activity.showDialog(3);
			break;
		
		case 21:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices13;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.email5Label;
			activity.showDialog(3);
			break;

		case 22:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices14;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.email6Label;
			activity.showDialog(3);
			break;
		
		case 23:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices15;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.address1Label;
			activity.showDialog(3);
			break;
			
		case 24:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices16;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.address2Label;
			activity.showDialog(3);
			break;
			
		case 25:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices17;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.address3Label;
			activity.showDialog(3);
			break;

		case 26:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices18;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.address4Label;
			activity.showDialog(3);
			break;
			
		case 27:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices19;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.custom1Label;
			activity.showDialog(3);
			break;
			
		case 28:
			// Save data in case it has been edited
			ContactsActivity.saveContactFromDialog(ContactsActivity.editDialog);
			ContactsActivity.customCount = BraviVan.ContactRecord.labelChoices20;
			ContactsActivity.currentLabel = ContactsActivity.selectedContact.custom2Label;
			activity.showDialog(3);
			break;

		default:
			// GUI commands
			int id, j, month;
			id = v.getId();
			// Month buttons on the anniversary picker follow the calendar's rule: the position in
			// dateNavButtonIds plus one is the month. Tapping the month already shown steps the
			// year back from January or forward from December, within 1900 to 2099. The dateDialog
			// picker is redrawn afterwards even when no button matched.
			for(j = 0; j < CalendarMain.dateNavButtonIds.length; ++j)
				if (id == CalendarMain.dateNavButtonIds[j]) {
					month = j + 1;
					if (ContactsActivity.anniversaryDate.month == month)
						if ((month == 1) && (ContactsActivity.anniversaryDate.year > 1900)) 
							--ContactsActivity.anniversaryDate.year;
						else if ((month == 12) && (ContactsActivity.anniversaryDate.year < 2099))
							++ContactsActivity.anniversaryDate.year;
					ContactsActivity.anniversaryDate.month = month;				
				}
			// Save the changed month and update the view date picker
			// Update the view date picker from the full date
			CalendarUtils.refreshDatePicker(ContactsActivity.dateDialog, ContactsActivity.anniversaryDate);			
		}
	}
}

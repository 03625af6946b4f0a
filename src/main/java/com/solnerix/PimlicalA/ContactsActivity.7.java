package com.solnerix.PimlicalA;

import BraviVan.DateType;
import BraviVan.ContactRecord;
import BraviVan.DialogHelper;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ListLongClickListener;
import app.listeners.ContactsItemClickListener;
import app.listeners.ContactsQuery;
import app.listeners.ContactsImportResultRunnable;

/**
 * Contacts list screen. Almost all state is held in static fields, so the static helpers below can
 * reach it without an instance. The state lasts as long as the process, not just the activity.
 * Many helpers assume selectedContact and editDialog are already set.
 */
public class ContactsActivity extends ListActivity
{
	public static Uri				contactUri;
	public static Uri				photoUri;
	public static boolean			isExporting;
	public static boolean			editInProgress;
	public static boolean			editMode;
	public static boolean			exporting;
	public static Bundle			savedInstanceState;
	public static int				editScrollX;
	public static String			cachedValue;
	public static int				editScrollY;
	public static int				editFocusId;
	public static int				contactIndex;
	public static boolean			dirty;
	public static boolean			dirty2;
	public static boolean			dateDialogPending;
	public static EditText			searchEdit;
	public static boolean			caseInsensitive;
	public static Handler			uiHandler;
	public static boolean			autoSaveEnabled = true;
	public static Handler			backgroundHandler;
	public static boolean			reloadPending = true;
	public static ProgressDialog	progressDialog;
	public static ContactRecord		cachedContact;
	public static ContactRecord		selectedContact;
	public static int				selectedIndex = -1;
	public static String			searchQuery = "";
	public static String			filterText = "";
	public static String			lastFilter = "";
	public static String[]			emailAddresses2;
	public static byte[]			photoBytes;
	public static int				bufferPos;
	public static String			groupName = "";
	public static String			categoryFilter = "";
	public static boolean			exportComplete;
	public static boolean			hasPhoto;
	public static Context			appContext;
	public static boolean			showPhotos = true;
	public static ContactsActivity	instance;
	public static long				lastUpdateTime;
	public static boolean			findNames = true;
	public static String			contactName = "";
	public static boolean			findMiscellaneous = true;
	public static String			addressFilter = "";
	public static boolean			findCompany = true;
	public static boolean			findNote = true;
	public static byte[][]			photoChunks;
	public static String[]			fieldNames;
	public static boolean			showEmails = true;
	public static boolean			showDetails = true;
	public static String[]			labelChoices;
	public static String			lastSearchText;
	public static String			backupPath = "";
	public static int				contactCount;
	public static boolean			cacheReady;
	public static boolean			customFieldsEdited;
	public static Dialog			confirmDialog;
	public static ArrayList			emailList;
	public static Dialog			editDialog;
	public static DateType			pickedDate;
	public static int				dateDialogTarget;
	public static Dialog			viewDialog;
	public static Dialog			dateDialog;
	public static Dialog			findDialog;
	public static ContactRecord		pendingRecord;
	public static ArrayList			pendingContacts = new ArrayList<>();
	public static ArrayList			filteredContacts = null;
	public static ArrayList			searchResults = null;
	public static ArrayList			customLabels2 = null;
	public static String			selectedEmail = "";
	public static int				customCount = 0;
	public static String			lastQuery = "";
	public static boolean			allCategoriesSelected = false;
	public static int				addressCount = 0;
	public static boolean			dialogShowing = false;
	/**
	 * The position in this array is the sort index. It is stored as a digit in Contacts.dat and
	 * compared with the sort-order setting, so entries must not be reordered or inserted.
	 */
	public static final String[]	sortOptions = { "First Name Ascending", "Last Name Ascending",
			"Company Ascending", "First Name Descending", "Last Name Descending", "Company Descending" };
	public static String[]			customLabels = null;
	public static final String		defaultSortOrder;
	public static String			sortOrder;
	public static final ContactsQuery	contactsQuery;

	public final ContactsItemClickListener		firstItemClickListener = new ContactsItemClickListener(this, 0);
	public final ContactsItemClickListener		secondItemClickListener = new ContactsItemClickListener(this, 1);
	public final ListLongClickListener			listLongClickListener = new ListLongClickListener(this, 2);
	public final ContactsImportResultRunnable	importResultRunnable = new ContactsImportResultRunnable(this);

	// Stores the date chosen in the date dialog into the contact being edited
	public static void applyPickedDate(ContactsActivity contactsActivity, boolean accepted)
	{
		// The dialog is closed and its reference dropped before anything else, so a cancelled pick
		// also closes it.
		if (dateDialog != null)
		{
			dateDialog.dismiss();
			dateDialog = null;
		}

		if (dateDialogTarget == 0)
		{
			if (accepted && selectedContact != null)
			{
				if (pickedDate == null)
				{
					selectedContact.birthday = null;
				}
				else
				{
					DateType type = new DateType(pickedDate.year, pickedDate.month, pickedDate.day);
					// The date is stored as a Date built from DateType's millisecond value for the
					// picked year, month and day.
					selectedContact.birthday = new Date(DateType.toMillis(appContext, type).longValue());
				}
				// Dialog 2 is shown again so the edited value appears. This happens only when the
				// pick was accepted and a contact is selected.
				contactsActivity.showDialog(2);
			}
		}
		else if (dateDialogTarget == 1 && accepted)
		{
			if (selectedContact != null)
			{
				if (pickedDate == null)
				{
					selectedContact.anniversary = null;
				}
				else
				{
					DateType type = new DateType(pickedDate.year, pickedDate.month, pickedDate.day);
					selectedContact.anniversary = new Date(DateType.toMillis(appContext, type).longValue());
				}
				contactsActivity.showDialog(2);
			}
		}
	}

	/**
	 * Replaces the selected contact's photo with the image file at path. It needs selectedContact
	 * and editDialog to be set. A file that cannot be decoded only logs an error and leaves the
	 * photo unchanged.
	 */
	public static void setPhotoPath(String path)
	{
		Bitmap tempBitmap = BitmapFactory.decodeFile(path);

		if (tempBitmap != null)
		{
			CalendarUtils.reportError("large image processing "+tempBitmap.getHeight()+"x"+tempBitmap.getWidth()+"den="+tempBitmap.getDensity()+"type=");

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// The image is re-encoded as JPEG at quality 70 before storing. A failed compression
			// is logged but does not stop the bytes being stored.
			if (tempBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos) == false)
			{
				CalendarUtils.logError(appContext, "processPhotoForContact()", "Data Compression Failed", null);
			}
			byte[] byteArray = baos.toByteArray();
			
			selectedContact.photo = DialogHelper.toPhotoHolder(byteArray);

			ImageView image = (ImageButton) ContactsActivity.editDialog.findViewById(R.id.ContactsEditImage);

			// The preview is refreshed from the stored photo only if a bitmap comes back.
			// Otherwise the old image stays on screen.
			Bitmap img = getContactPhoto2();

			if (img != null)
			{
				image.setImageBitmap(img);
			}
		}
		else
		{
			CalendarUtils.reportError("large image processing - decodeFile() returned NULL. imgDecodableString = " + path);
		}
	}

	/**
	 * customCount holds which label field the label picker was opened for. It must equal one of
	 * the ContactRecord label constants. Any other value changes nothing and logs the contact's
	 * sorted name.
	 */
	public static void applyLabelCallback(ContactsActivity contactsActivity,  String tempValue2)
	{
		if (ContactsActivity.customCount == ContactRecord.PHONE1_LABEL)
		{
			ContactsActivity.selectedContact.phone1Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.PHONE2_LABEL)
		{
			ContactsActivity.selectedContact.phone2Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.PHONE3_LABEL)
		{
			ContactsActivity.selectedContact.phone3Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.PHONE4_LABEL)
		{
			ContactsActivity.selectedContact.phone4Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.PHONE5_LABEL)
		{
			ContactsActivity.selectedContact.phone5Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.PHONE6_LABEL)
		{
			ContactsActivity.selectedContact.phone6Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.PHONE7_LABEL)
		{
			ContactsActivity.selectedContact.phone7Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.PHONE8_LABEL)
		{
			ContactsActivity.selectedContact.phone8Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.EMAIL1_LABEL)
		{
			ContactsActivity.selectedContact.email1Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.EMAIL2_LABEL)
		{
			ContactsActivity.selectedContact.email2Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.EMAIL3_LABEL)
		{
			ContactsActivity.selectedContact.email3Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.EMAIL4_LABEL)
		{
			ContactsActivity.selectedContact.email4Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.EMAIL5_LABEL)
		{
			ContactsActivity.selectedContact.email5Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.EMAIL6_LABEL)
		{
			ContactsActivity.selectedContact.email6Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.ADDRESS1_LABEL)
		{
			ContactsActivity.selectedContact.address1Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.ADDRESS2_LABEL)
		{
			ContactsActivity.selectedContact.address2Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.ADDRESS3_LABEL)
		{
			ContactsActivity.selectedContact.address3Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.ADDRESS4_LABEL)
		{
			ContactsActivity.selectedContact.address4Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.CUSTOM1_LABEL)
		{
			ContactsActivity.selectedContact.custom1Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.CUSTOM2_LABEL)
		{
			ContactsActivity.selectedContact.custom2Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.CUSTOM3_LABEL)
		{
			ContactsActivity.selectedContact.custom3Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.CUSTOM4_LABEL)
		{
			ContactsActivity.selectedContact.custom4Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.CUSTOM5_LABEL)
		{
			ContactsActivity.selectedContact.custom5Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.CUSTOM6_LABEL)
		{
			ContactsActivity.selectedContact.custom6Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.CUSTOM7_LABEL)
		{
			ContactsActivity.selectedContact.custom7Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.CUSTOM8_LABEL)
		{
			ContactsActivity.selectedContact.custom8Label = tempValue2;
		}
		else if (ContactsActivity.customCount == ContactRecord.CUSTOM9_LABEL)
		{
			ContactsActivity.selectedContact.custom9Label = tempValue2;
		}
		else
		{
			String errorMessage = "Undefined label Callback: " + customCount + ". "
					+ formatSortedName(appContext, selectedContact.firstName, selectedContact.lastName, selectedContact.company);
			CalendarUtils.logError(appContext, "handleLabelCallback()", errorMessage, null);
		}
	}

	// Swaps the first phone number and its label with the chosen one
	public static void swapPhone(ContactsActivity contactsActivity, int phoneIndex)
	{
		ContactRecord record = selectedContact;
		// Slot 1 is saved first because it is overwritten before it is written into the other
		// slot.
		String phone = record.phone1;
		String label = record.phone1Label;
		switch (phoneIndex)
		{
			case 1:
				record.phone1 = record.phone2;
				record.phone1Label = record.phone2Label;
				record.phone2 = phone;
				record.phone2Label = label;
				break;
			case 2:
				record.phone1 = record.phone3;
				record.phone1Label = record.phone3Label;
				record.phone3 = phone;
				record.phone3Label = label;
				break;
			case 3:
				record.phone1 = record.phone4;
				record.phone1Label = record.phone4Label;
				record.phone4 = phone;
				record.phone4Label = label;
				break;
			case 4:
				record.phone1 = record.phone5;
				record.phone1Label = record.phone5Label;
				record.phone5 = phone;
				record.phone5Label = label;
				break;
			case 5:
				record.phone1 = record.phone6;
				record.phone1Label = record.phone6Label;
				record.phone6 = phone;
				record.phone6Label = label;
				break;
			case 6:
				record.phone1 = record.phone7;
				record.phone1Label = record.phone7Label;
				record.phone7 = phone;
				record.phone7Label = label;
				break;
			case 7:
				record.phone1 = record.phone8;
				record.phone1Label = record.phone8Label;
				record.phone8 = phone;
				record.phone8Label = label;
				break;
			default:
				break;
		}
		// Keeps the scroll position and puts focus back on the first phone field when dialog 2 is
		// rebuilt.
		saveEditScrollState(R.id.Phone1);
		contactsActivity.showDialog(2);
	}

	/**
	 * Loads Contacts.dat into photoChunks, one raw byte record per contact. If
	 * Contacts_updates.dat exists, it is then applied and deleted. The records are re-sorted or
	 * cleared when the file's version, sort index or contents no longer match.
	 */
	public static void readLocalContactsFile(Context context)
	{
		File f = new File(AppSettings.dataDirName + "PimlicalContacts");
		if (f.exists() == false)
		{
			f.mkdir();
		}

		BufferedInputStream in;

		// Stays -1 if reading fails before the count is read, and the error message reports that
		// value.
		int records = -1;
		File f2;

		f = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts.dat");
		// Reset first, so a missing file leaves no records from an earlier load.
		photoChunks = null;

		if (f.isFile() == false)
		{
			return;
		}

		boolean sortWrong = false;
		try
		{
			// Read the local contacts file
			FileInputStream fin = new FileInputStream(f);
			in = new BufferedInputStream(fin);

			// The first byte is not used, but it must be consumed to keep the stream aligned.
			in.read();

			int b2 = in.read();
			int b3 = in.read();

			// A file written with another version has to be re-sorted
			if ((b2 != CalendarUtils.majorVersion) || (b3 != CalendarUtils.lastIndex3))
			{
				sortWrong = true;
			}

			// This byte is skipped as well. The next one holds the sort index as an ASCII digit,
			// so '3' (0x33) gives 3.
			in.read();

			int localSortIndex = in.read() - 0x30;

			// Read in the records from the stream
			records = CalendarUtils.readInt(in);
			// A zero or negative count leaves photoChunks null.
			if (records > 0)
			{
				photoChunks = new byte[records][];

				for (contactCount = 0; contactCount < records; contactCount++)
				{
					int buffLen = CalendarUtils.readInt(in);

					// Check that this is valid e.g. if contacts database
					// looks corrupted
					if (buffLen > 2000000)
					{
						String errorMessage = "Record too Large at: " + contactCount + ". Record Length: "
								+ buffLen + ". Contacts Database looks Corrupt";
						throw new Exception(errorMessage);
					}
					photoChunks[contactCount] = new byte[buffLen];
					in.read(photoChunks[contactCount]);
				}
			}

			// -1 tells the catch message that any failure from here on happened while reading the
			// updates file.
			contactCount = -1;
			in.close();

			f2 = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator
					+ "Contacts_updates.dat");

			if (f2.isFile() == true)
			{
				FileInputStream fin2 = new FileInputStream(f2);
				BufferedInputStream in2 = new BufferedInputStream(fin2);

				// Build the unique ID index of the records read so far
				if (records > 0)
				{
					// fieldNames runs parallel to photoChunks. Entry i holds the unique ID of
					// record i and is used to find records that the updates refer to.
					fieldNames = new String[records];

					for (int i = 0; i < records; i++)
					{
						fieldNames[i] = ContactsActivity.getStringField(i, ContactRecord.UNIQUE_ID);
					}
				}
				else
				{
					fieldNames = null;
				}

				// apply changes file to the imported data
				while (in2.available() > 0)
				{
					int recordStatus = in2.read();

					int buffLen2 = CalendarUtils.readInt(in2);

					// recordStatus 0 is an insertion, any other value an update or a deletion
					if (recordStatus == 0)
					{
						if (photoChunks != null)
						{
							// Insertions grow the array by one and place the new record last.
							byte[][] tempArray = new byte[photoChunks.length + 1][];

							// copy records from the original array into
							// the new one
							System.arraycopy(photoChunks, 0, tempArray, 0, photoChunks.length);

							// replace the old array with the new one
							photoChunks = tempArray;
						}
						else
						{
							int[] sizeArray = { 1, buffLen2 };
							// Creates a byte[1][buffLen2]. The inner array is replaced on the next
							// line anyway.
							photoChunks = (byte[][]) Array.newInstance(byte.class, sizeArray);
						}

						photoChunks[photoChunks.length - 1] = new byte[buffLen2];

						in2.read(photoChunks[photoChunks.length - 1]);

						if (AppSettings.isFlagSet(AppSettings.updatesTextFlag) == true)
						{
							int i = CalendarUtils.indexOfIgnoreCase(
									(String) (ContactsActivity.getFieldFromRecord(appContext, photoChunks[photoChunks.length - 1], ContactRecord.UNIQUE_ID, 0)),
									fieldNames);
							if (i != -1)
							{
								String errorMessage = "New record for insertion did not have Unique ID, name = "
										+ getStringField(photoChunks.length - 1, ContactRecord.FIRST_NAME) + " "
										+ getStringField(photoChunks.length - 1, ContactRecord.LAST_NAME) + "("
										+ getStringField(photoChunks.length - 1, ContactRecord.COMPANY) + ")";
								CalendarUtils.logError(context, "readLocalContactsFileInBackground()",
										errorMessage, null);
							}
						}

						// Expand the unique ID index
						if (fieldNames == null)
						{
							fieldNames = new String[1];
						}
						else
						{
							String[] tempKey = new String[fieldNames.length + 1];
							System.arraycopy(fieldNames, 0, tempKey, 0, fieldNames.length);
							fieldNames = tempKey;
						}

						fieldNames[fieldNames.length - 1] = ContactsActivity.getStringField(photoChunks.length - 1,
								ContactRecord.UNIQUE_ID);
					}
					else
					{
						byte[] buff = new byte[buffLen2];
						in2.read(buff);

						// IDs are matched ignoring case. Every non-zero status puts the new bytes
						// in place of the matched record, at the same position.
						int i = CalendarUtils.indexOfIgnoreCase(
								(String) ContactsActivity.getFieldFromRecord(appContext, buff, ContactRecord.UNIQUE_ID, 0),
								fieldNames);

						if (i >= 0)
						{
							// replace
							photoChunks[i] = buff;
						}
						else
						{
							String fname = (String) (ContactsActivity.getFieldFromRecord(appContext, buff, ContactRecord.FIRST_NAME, 0));
							String lname = (String) ContactsActivity.getFieldFromRecord(appContext, buff, ContactRecord.LAST_NAME, 0);
							String comp = (String) ContactsActivity.getFieldFromRecord(appContext, buff, ContactRecord.COMPANY, 0);

							// recordStatus 2 means a deletion
							String errorMessage = (recordStatus == 2 ? "Deleted" : "Updated")
									+ " record not found in Database, name = " + fname + " "
									+ lname + "(" + comp + ")";

							CalendarUtils.logError(context, "readLocalContactsFileInBackground()",
									errorMessage, null);
						}
					}
				}

				in2.close();

				// The updates file is deleted once it has been applied, so the same changes are
				// not applied again on the next load.
				f2.delete();

				if (AppSettings.isFlagSet(AppSettings.updatesTextFlag) == true)
				{
					File f3 = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator
							+ "Contacts_updates.txt");
					if (f3.isFile() == true)
					{
						f3.delete();
					}
				}

				// the updates changed the records
				sortWrong = true;
			}

			int sortSetting = AppSettings.sortOrderSetting;
			// A stored sort index that differs from the current setting triggers a re-sort. The
			// setting must be 0 to 5 to index sortOptions.
			if (localSortIndex != AppSettings.getIntSetting(sortSetting))
			{
				ContactsActivity.sortContacts(appContext, sortOptions[AppSettings.getIntSetting(sortSetting)]);
				ContactsActivity.clearContacts(context, false);
			}
			else if (sortWrong == true)
			{
				ContactsActivity.clearContacts(context, false);
			}

			// The displayed list is rebuilt when the in-memory sortOrder does not match the file's
			// sort index.
			if (localSortIndex != CalendarUtils.indexOfIgnoreCase(ContactsActivity.sortOrder, ContactsActivity.sortOptions))
			{
				ContactsActivity.reloadContactList(appContext);
			}
		}
		catch (Exception e)
		{
			CalendarUtils.logError(context, "readLocalContactsFileInBackground()",
					"Error Reading Local  Contacts at Record " + (contactCount < 0 ? "(reading Updates File)" : (Object) Integer.valueOf(contactCount)) + ". Total Records = " + records,
					e);
		}
	}

	// Swaps the first e-mail address and its label with the chosen one
	public static void swapEmail(ContactsActivity contactsActivity, int emailIndex)
	{
		ContactRecord record = selectedContact;
		String email = record.email1;
		String label = record.email1Label;
		if (emailIndex == 1)
		{
			record.email1 = record.email2;
			record.email1Label = record.email2Label;
			record.email2 = email;
			record.email2Label = label;
		}
		else if (emailIndex == 2)
		{
			record.email1 = record.email3;
			record.email1Label = record.email3Label;
			record.email3 = email;
			record.email3Label = label;
		}
		else if (emailIndex == 3)
		{
			record.email1 = record.email4;
			record.email1Label = record.email4Label;
			record.email4 = email;
			record.email4Label = label;
		}
		else if (emailIndex == 4)
		{
			record.email1 = record.email5;
			record.email1Label = record.email5Label;
			record.email5 = email;
			record.email5Label = label;
		}
		else if (emailIndex == 5)
		{
			record.email1 = record.email6;
			record.email1Label = record.email6Label;
			record.email6 = email;
			record.email6Label = label;
		}
		saveEditScrollState(R.id.Email1);
		contactsActivity.showDialog(2);
	}

	/**
	 * Relaunches this activity. It uses instance when appContext is set, so instance must also be
	 * set then. If resetSortOrder is true, the default sort is restored and a reload is flagged
	 * first.
	 */
	public static void restartActivity(boolean resetSortOrder)
	{
		if (resetSortOrder)
		{
			sortOrder = defaultSortOrder;
			reloadPending = true;
		}

		if (appContext != null)
		{
			prepareForRestart();
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setClass(appContext, ContactsActivity.class);
			instance.startActivity(intent);
		}
		else
		{
			launchContacts();
		}
	}

	// Swaps the first address and its label with the chosen one
	public static void swapAddress(ContactsActivity contactsActivity, int addressIndex)
	{
		ContactRecord record = selectedContact;
		String street = record.address1Street;
		String label = record.address1Label;
		String city = record.address1City;
		String region = record.address1Region;
		String postalCode = record.address1PostalCode;
		String country = record.address1Country;
		if (addressIndex == 1)
		{
			record.address1Street = record.address2Street;
			record.address1Label = record.address2Label;
			record.address1City = record.address2City;
			record.address1Region = record.address2Region;
			record.address1PostalCode = record.address2PostalCode;
			record.address1Country = record.address2Country;
			record.address2Street = street;
			record.address2Label = label;
			record.address2City = city;
			record.address2Region = region;
			record.address2PostalCode = postalCode;
			record.address2Country = country;
		}
		else if (addressIndex == 2)
		{
			record.address1Street = record.address3Street;
			record.address1Label = record.address3Label;
			record.address1City = record.address3City;
			record.address1Region = record.address3Region;
			record.address1PostalCode = record.address3PostalCode;
			record.address1Country = record.address3Country;
			record.address3Street = street;
			record.address3Label = label;
			record.address3City = city;
			record.address3Region = region;
			record.address3PostalCode = postalCode;
			record.address3Country = country;
		}
		else if (addressIndex == 3)
		{
			record.address1Street = record.address4Street;
			record.address1Label = record.address4Label;
			record.address1City = record.address4City;
			record.address1Region = record.address4Region;
			record.address1PostalCode = record.address4PostalCode;
			record.address1Country = record.address4Country;
			record.address4Street = street;
			record.address4Label = label;
			record.address4City = city;
			record.address4Region = region;
			record.address4PostalCode = postalCode;
			record.address4Country = country;
		}
		saveEditScrollState(R.id.Street1);
		contactsActivity.showDialog(2);
	}

	// Remembers the scroll position of the edit dialog and the field to focus when it is shown again
	public static void saveEditScrollState(int focusId)
	{
		View view = (ScrollView) editDialog.findViewById(R.id.ContactsEditScroll);
		editScrollX = view.getScrollX();
		editScrollY = view.getScrollY();

		View currentFocus = editDialog.getCurrentFocus();
		if (currentFocus != null)
		{
			currentFocus.clearFocus();
		}

		if (focusId > 0)
		{
			editFocusId = focusId;
		}
	}

	// Swaps the first custom field and its label with the chosen one
	public static void swapCustomField(ContactsActivity contactsActivity, int customIndex)
	{
		ContactRecord record = selectedContact;
		String value = record.custom1;
		String label = record.custom1Label;
		switch (customIndex)
		{
			case 1:
				record.custom1 = record.custom2;
				record.custom1Label = record.custom2Label;
				record.custom2 = value;
				record.custom2Label = label;
				break;
			case 2:
				record.custom1 = record.custom3;
				record.custom1Label = record.custom3Label;
				record.custom3 = value;
				record.custom3Label = label;
				break;
			case 3:
				record.custom1 = record.custom4;
				record.custom1Label = record.custom4Label;
				record.custom4 = value;
				record.custom4Label = label;
				break;
			case 4:
				record.custom1 = record.custom5;
				record.custom1Label = record.custom5Label;
				record.custom5 = value;
				record.custom5Label = label;
				break;
			case 5:
				record.custom1 = record.custom6;
				record.custom1Label = record.custom6Label;
				record.custom6 = value;
				record.custom6Label = label;
				break;
			case 6:
				record.custom1 = record.custom7;
				record.custom1Label = record.custom7Label;
				record.custom7 = value;
				record.custom7Label = label;
				break;
			case 7:
				record.custom1 = record.custom8;
				record.custom1Label = record.custom8Label;
				record.custom8 = value;
				record.custom8Label = label;
				break;
			case 8:
				record.custom1 = record.custom9;
				record.custom1Label = record.custom9Label;
				record.custom9 = value;
				record.custom9Label = label;
				break;
			default:
				break;
		}
		saveEditScrollState(R.id.ContactCustom1Text);
		contactsActivity.showDialog(2);
	}
}

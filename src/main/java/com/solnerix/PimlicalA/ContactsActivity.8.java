package com.solnerix.PimlicalA;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import BraviVan.ContactRecord;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ContactsItemClickListener;
import app.listeners.ContactsQuery;
import app.listeners.ContactsImportResultRunnable;
import app.listeners.RecordStore;

/**
 * The list screen keeps all of its contact, dialog and filter state in static fields, so the
 * static helpers below read and change that shared state rather than anything passed to them.
 */
public class ContactsActivity extends ListActivity {
	public static Uri contactUri;
	public static Uri photoUri;
	public static boolean caseInsensitive;
	public static boolean exportPending;
	public static boolean importPending;
	public static boolean dirty;
	public static Bundle savedState;
	public static int selectedPosition;
	public static String selectedCategory;
	public static int sortMode;
	public static int contactIndex;
	public static int customCount;
	public static boolean editMode;
	public static boolean dialogMode;
	public static boolean hasAlarms;
	public static EditText searchField;
	public static boolean cacheReady;
	public static Handler backgroundHandler;
	public static boolean autoReload = true;
	public static Handler uiHandler;
	public static boolean showPhotos = true;
	public static ProgressDialog progressDialog;
	public static ContactRecord previousRecord;
	public static ContactRecord selectedContact;
	public static int selectedIndex = -1;
	public static String lastFilter = "";
	public static String searchQuery = "";
	public static String categoryFilter = "";
	public static String[] fieldNames;
	public static byte[] photoBytes;
	public static int photoLength;
	public static String photoTypeA = "";
	public static String photoTypeB = "";
	public static boolean usingSlaveDB;
	public static boolean photoTooLarge;
	public static Context context;
	public static boolean showEmails = true;
	public static ContactsActivity instance;
	public static boolean showDetails = true;
	public static long lastUpdateTime;
	public static boolean findNames = true;
	public static String filterText = "";
	public static boolean findCompany = true;
	public static String groupName = "";
	public static boolean findNote = true;
	public static boolean findMiscellaneous = true;
	public static byte[][] photoChunks;
	public static String[] columnNames;
	public static boolean autoSaveEnabled = true;
	public static boolean anniversaryAlarmSet;
	public static boolean allowPhoneImport = true;
	public static boolean photoDirty;
	public static String[] emailAddresses;
	public static DateType selectedDate;
	public static String currentLabel;
	public static ArrayList contactList;
	public static String lastSearchText = "";
	public static boolean categoriesModified;
	public static Dialog editDialog;
	public static boolean dateDialogPending;
	public static Dialog confirmDialog;
	public static ArrayList emailList;
	public static Dialog viewDialog;
	public static DateType anniversaryDate;
	public static int dateDialogField;
	public static Dialog categoryDialog;
	public static Dialog labelDialog;
	public static Dialog findDialog;
	public static ContactRecord cachedContact;
	public static ArrayList pendingContacts = new ArrayList<>();
	public static ArrayList filteredContacts = null;
	public static ArrayList searchResults = null;
	public static ArrayList categoryList = null;
	public static String addressFilter = "";
	public static int categoryIndex = 0;
	public static String sortOrder = "";
	public static boolean customFieldsEdited = false;
	public static int scrollPosition = 0;
	public static boolean allCategoriesSelected = false;
	/**
	 * Entries i and i+3 sort on the same key: the first three ascend and the last three descend in
	 * the same key order.
	 */
	public static final String[] sortOptions = {
	    "First Name Ascending",
	    "Last Name Ascending",
	    "Company Ascending",
	    "First Name Descending",
	    "Last Name Descending",
	    "Company Descending"};
	public static String[] customLabels = null;
	public static final String defaultLabel;
	public static String fieldValue;
	public final static ContactsQuery contactLoader;
	/**
	 * Both listeners hold a reference to this activity instance and are created with it.
	 */
	public final ContactsItemClickListener cancelListener = new ContactsItemClickListener(this, 1);
	public final ContactsImportResultRunnable menuListener = new ContactsImportResultRunnable(this);

	/**
	 * selectedContact must be non-null here, because its modified date is stamped before dialog 2
	 * is shown. Any open confirm dialog is dismissed and cleared first, so the two are never shown
	 * together.
	 */
	public static void showDateDialog(ContactsActivity activity) {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		selectedContact.modifiedDate = new Date();
		// The cache flag is raised before the dialog opens.
		cacheReady = true;
		activity.showDialog(2);
	}

	/* builds a plain-text summary of the selected contact and passes it on */
	public static void copyContactToClipboard() {
		Context context = ContactsActivity.context;
		ContactRecord record = selectedContact;
		// When first, middle and last names are all empty, the heading falls back to the company
		// in parentheses. For example, a company of "Acme" gives "(Acme)\n". With a name, the
		// company is listed later under "Company: " instead.
		String name = formatSortedName(context, record.firstName, record.middleName, record.lastName);
		String text = StringHelpers.concat(name.length() == 0 ? StringHelpers.appendToString(new StringBuilder("("), selectedContact.company, ")") : name, "\n");
		// Every string field tested here must be non-null, because length() is called on each
		// without a null check. Only empty strings are skipped.
		if (selectedContact.phone1.length() > 0) {
			// The "PHONE:\n" heading is added only in the phone1 block. Later numbers are appended
			// under it as two-space-indented label and number lines.
			StringBuilder builder = StringHelpers.newBuilderPair(StringHelpers.concat(text, "PHONE:\n"), "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.phone1Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone1, "\n");
		}
		if (selectedContact.phone2.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.phone2Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone2, "\n");
		}
		if (selectedContact.phone3.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.phone3Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone3, "\n");
		}
		if (selectedContact.phone4.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.phone4Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone4, "\n");
		}
		if (selectedContact.phone5.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.phone5Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone5, "\n");
		}
		if (selectedContact.phone6.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.phone6Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone6, "\n");
		}
		if (selectedContact.phone7.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.phone7Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone7, "\n");
		}
		if (selectedContact.phone8.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.phone8Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone8, "\n");
		}
		if (selectedContact.email1.length() > 0) {
			// The "EMAIL:\n" heading is likewise added only in the email1 block.
			StringBuilder builder = StringHelpers.newBuilderPair(StringHelpers.concat(text, "EMAIL:\n"), "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.email1Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.email1, "\n");
		}
		if (selectedContact.email2.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.email2Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.email2, "\n");
		}
		if (selectedContact.email3.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.email3Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.email3, "\n");
		}
		if (selectedContact.email4.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.email4Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.email4, "\n");
		}
		if (selectedContact.email5.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.email5Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.email5, "\n");
		}
		if (selectedContact.email6.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.email6Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.email6, "\n");
		}
		// An address is emitted when any one of its five parts is non-empty. Each address gets its
		// own "ADDRESS:\n" heading, and its label is padded by padRight before the formatted
		// address.
		if (selectedContact.address1Street.length() > 0 || selectedContact.address1City.length() > 0
				|| selectedContact.address1State.length() > 0 || selectedContact.address1Zip.length()
				> 0 || selectedContact.address1Country.length() > 0) {
			ContactRecord current = selectedContact;
			String addressX = formatAddress(current.address1Street, current.address1City, current.address1State, current.address1Zip, current.address1Country);
			text = StringHelpers.newBuilderPair(StringHelpers.concat(text, "ADDRESS:\n"), "  ").append(CalendarUtils.padRight(selectedContact.address1Label + ": ")).append(addressX).append("\n").toString();
		}
		if (selectedContact.address2Street.length() > 0 || selectedContact.address2City.length() > 0
				|| selectedContact.address2State.length() > 0 || selectedContact.address2Zip.length()
				> 0 || selectedContact.address2Country.length() > 0) {
			ContactRecord current = selectedContact;
			String addressY = formatAddress(current.address2Street, current.address2City, current.address2State, current.address2Zip, current.address2Country);
			text = StringHelpers.newBuilderPair(StringHelpers.concat(text, "ADDRESS:\n"), "  ").append(CalendarUtils.padRight(selectedContact.address2Label + ": ")).append(addressY).append("\n").toString();
		}
		if (selectedContact.address3Street.length() > 0 || selectedContact.address3City.length() > 0
				|| selectedContact.address3State.length() > 0 || selectedContact.address3Zip.length()
				> 0 || selectedContact.address3Country.length() > 0) {
			ContactRecord current = selectedContact;
			String addressZ = formatAddress(current.address3Street, current.address3City, current.address3State, current.address3Zip, current.address3Country);
			text = StringHelpers.newBuilderPair(StringHelpers.concat(text, "ADDRESS:\n"), "  ").append(CalendarUtils.padRight(selectedContact.address3Label + ": ")).append(addressZ).append("\n").toString();
		}
		if (selectedContact.address4Street.length() > 0 || selectedContact.address4City.length() > 0
				|| selectedContact.address4State.length() > 0 || selectedContact.address4Zip.length()
				> 0 || selectedContact.address4Country.length() > 0) {
			ContactRecord current = selectedContact;
			String addressW = formatAddress(current.address4Street, current.address4City, current.address4State, current.address4Zip, current.address4Country);
			text = StringHelpers.newBuilderPair(StringHelpers.concat(text, "ADDRESS:\n"), "  ").append(CalendarUtils.padRight(selectedContact.address4Label + ": ")).append(addressW).append("\n").toString();
		}
		if (selectedContact.company.length() > 0) {
			text = StringHelpers.newBuilderPair(text, "Company: ").append(selectedContact.company).append("\n").toString();
		}
		if (selectedContact.note.length() > 0) {
			// The note is written without the two-space indent used for phones, emails and
			// addresses.
			text = StringHelpers.appendToString(StringHelpers.newBuilder(StringHelpers.concat(text, "NOTE:\n")), selectedContact.note, "\n");
		}
		if (selectedContact.extraPhone1.length() > 0) {
			// Extra phones come after the note and start a second "PHONE:\n" heading, so the
			// summary can show two phone sections.
			StringBuilder builder = StringHelpers.newBuilderPair(StringHelpers.concat(text, "PHONE:\n"), "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.extraPhone1Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.extraPhone1, "\n");
		}
		if (selectedContact.extraPhone2.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.extraPhone2Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.extraPhone2, "\n");
		}
		if (selectedContact.extraPhone3.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.extraPhone3Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.extraPhone3, "\n");
		}
		if (selectedContact.extraPhone4.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.extraPhone4Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.extraPhone4, "\n");
		}
		if (selectedContact.extraPhone5.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.extraPhone5Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.extraPhone5, "\n");
		}
		if (selectedContact.extraPhone6.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.extraPhone6Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.extraPhone6, "\n");
		}
		if (selectedContact.extraPhone7.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.extraPhone7Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.extraPhone7, "\n");
		}
		if (selectedContact.extraPhone8.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.extraPhone8Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.extraPhone8, "\n");
		}
		if (selectedContact.extraPhone9.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.a_2.r(new StringBuilder(), selectedContact.extraPhone9Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.extraPhone9, "\n");
		}
		// The finished text is handed to shareText.
		CalendarUtils.shareText(ContactsActivity.context, text);
	}

	public static void updateDateLabel(TextView dateLabel) {
		DateType date = ContactsActivity.anniversaryDate;
		// With no anniversary date set, the label is left unchanged.
		if (date == null) return;
		String originalLabelText = date.formatDate(true);
		// When the day-of-week setting is on, the weekday is appended after a comma, for example
		// "<date>, Monday".
		dateLabel.setText(AppSettings.getBoolean(AppSettings.SHOW_DAY_OF_WEEK).booleanValue() ? StringHelpers.newBuilderPair(originalLabelText, ", ")
				.append(ContactsActivity.anniversaryDate.getDayOfWeekName()).toString() : originalLabelText);
		// Dates before today are drawn in light red (255,128,128). Today and later dates are drawn
		// in white.
		if (ContactsActivity.anniversaryDate.compareDate(DateType.today()) < 0) {
			dateLabel.setTextColor(Color.rgb(255,128,128));
		}
		else {
			dateLabel.setTextColor(Color.WHITE);
		}
	}

	public static void shareVcard(ContactsActivity activity) {
		// The path is dataDirName + "PimlicalContacts" + separator + "VcardToExport.vcf", and the
		// same file is reused for every share.
		File vcardFile = new File(StringHelpers.appendToString(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalContacts"), CalendarUtils.separator,
				"VcardToExport.vcf"));
		// An old export is deleted first, so the shared file only ever holds the currently
		// selected contact.
		if (vcardFile.isFile()) vcardFile.delete();
		
		BufferedWriter vcfWriter = new BufferedWriter(CalendarUtils.openCalendarWriter(ContactsActivity.context, vcardFile, false));
		
		ContactsActivity.writeVCard(vcfWriter, ContactsActivity.selectedContact);
		
		// A failed close is only logged. The share still goes ahead with whatever was written to
		// the file.
		try {
			vcfWriter.close();
		} catch (Exception exceptionVcfClosing) {
			CalendarUtils.logError(ContactsActivity.context, "addContactToNativeDatabase()", "Unable to Close VCF File", exceptionVcfClosing);
		}
    	
		// The authority string must match the FileProvider declared for this package as
		// "<package>.provider", or no content URI can be built for the file.
		Uri uri = FileProvider.b(ContactsActivity.context, vcardFile, ContactsActivity.context.getPackageName() + ".provider");
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/x-vcard");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// Without this grant the receiving app cannot open the content URI to read the vCard.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(shareIntent);
	}

	/**
	 * The contact is read from the static photoChunks records, so arrayPos must index into
	 * whatever that array holds at the time of the call.
	 */
	public static ContactRecord getContact(Context context, int arrayPos) {
		return ContactsActivity.readContact(context, photoChunks, arrayPos);
	}

	public static void sendSms(ContactsActivity activity, String sms) {
		String smsNumberOnly;
		
		// A "|" at index 2 or later marks a formatted entry, and the number is the text before it.
		// A "|" at index 0 or 1 falls through to the character filter below instead.
		int firstIndex = sms.indexOf("|");
		if (firstIndex > 1) {
			smsNumberOnly = sms.substring(0, firstIndex);
			// Trailing spaces are stripped one at a time, so "555 1234  |Home" sends "555 1234".
			while ((smsNumberOnly.length() > 0) && (smsNumberOnly.endsWith(" "))){
				smsNumberOnly = StringHelpers.substringTrimmed(smsNumberOnly, 1, 0);
			}
		} else {
			smsNumberOnly = "";
			// Without a usable "|" only digits and the dialing characters + - . # * ( ) and space
			// are kept. For example, "Mobile: +1 (555) 123-4567" becomes " +1 (555) 123-4567",
			// because the letters and the colon are dropped.
			for (int i = 0; i < sms.length(); i++) {
				char thisChar = sms.charAt(i);
				if (Character.isDigit(thisChar)) {
					smsNumberOnly = smsNumberOnly + thisChar;
				} else
				if ((thisChar == '+') || (thisChar == '-') || (thisChar == ' ') || (thisChar == '.') || (thisChar == '#') || (thisChar == '*') || (thisChar == '(') || (thisChar == ')')) {
					smsNumberOnly = smsNumberOnly + thisChar;
				}
			}
		}
		
    	//---sending an SMS---
    	Intent i = new Intent(Intent.ACTION_SENDTO);
    	// Uri.encode escapes the spaces, "#" and other kept characters, so they stay part of the
    	// recipient instead of breaking the smsto URI.
    	i.setData(Uri.parse("smsto:" + Uri.encode(smsNumberOnly)));
			
		try {
			// The flag is set before the chooser opens, so it is already true even when
			// startActivity throws.
			ContactsActivity.anniversaryAlarmSet = true;
			activity.startActivity(Intent.createChooser(i, "SMS:"));
		} catch (Exception smsException) {
			Context appContext = ContactsActivity.context;
			StringHelpers.showCalendarMessage(appContext, R.string.NoRegisteredSMSApp, appContext, -1);
		}
	}

	/* reads the contact record at the given index; type code 3 reads a date, 2 an integer */
	public static ContactRecord readContact(Context context, byte[][] records, int recordIndex) {
		ContactRecord record = new ContactRecord(context);
		record.privateRecord = getBooleanFieldFrom(records, recordIndex, ContactRecord.FIELD_PRIVATE_RECORD);
		// Type code 3 values are cast to Date and type code 2 values to Integer. A field read with
		// the wrong code fails with a ClassCastException at the cast.
		record.createdDate = (Date) getFieldValue(ContactsActivity.context, records, recordIndex, ContactRecord.FIELD_CREATED_DATE, 3);
		record.syncedDate = (Date) getFieldValue(ContactsActivity.context, records, recordIndex, ContactRecord.FIELD_SYNCED_DATE, 3);
		record.modifiedDate = (Date) getFieldValue(ContactsActivity.context, records, recordIndex, ContactRecord.FIELD_MODIFIED_DATE, 3);
		record.title = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_TITLE);
		record.firstName = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_FIRST_NAME);
		record.middleName = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_MIDDLE_NAME);
		record.lastName = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_LAST_NAME);
		record.suffix = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_SUFFIX);
		record.nickname = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_NICKNAME);
		record.birthday = (Date) getFieldValue(ContactsActivity.context, records, recordIndex, ContactRecord.FIELD_BIRTHDAY, 3);
		record.anniversary = (Date) getFieldValue(ContactsActivity.context, records, recordIndex, ContactRecord.FIELD_ANNIVERSARY, 3);
		record.birthdayAlarm = getBooleanFieldFrom(records, recordIndex, ContactRecord.FIELD_BIRTHDAY_ALARM);
		// The alarm day counts are boxed Integers as returned, so a null value reaches the record
		// as null.
		record.birthdayAlarmDays = (Integer) getFieldValue(ContactsActivity.context, records, recordIndex, ContactRecord.FIELD_BIRTHDAY_ALARM_DAYS, 2);
		record.anniversaryAlarm = getBooleanFieldFrom(records, recordIndex, ContactRecord.FIELD_ANNIVERSARY_ALARM);
		record.anniversaryAlarmDays = (Integer) getFieldValue(ContactsActivity.context, records, recordIndex, ContactRecord.FIELD_ANNIVERSARY_ALARM_DAYS, 2);
		record.favorite = getBooleanFieldFrom(records, recordIndex, ContactRecord.FIELD_FAVORITE);
		// An empty category is replaced with the localized "unfiled" name, so a record read here
		// never has an empty category.
		if ((record.category = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_CATEGORY)).length() == 0) {
			record.category = StringHelpers.getAppString(context, R.string.unfiled_category);
		}
		record.note = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_NOTE);
		record.jobTitle = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_JOB_TITLE);
		record.company = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_COMPANY);
		record.department = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_DEPARTMENT);
		record.address1Street = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS1_STREET);
		record.address1City = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS1_CITY);
		record.address1State = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS1_STATE);
		record.address1Zip = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS1_ZIP);
		record.address1Country = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS1_COUNTRY);
		record.address2Street = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS2_STREET);
		record.address2City = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS2_CITY);
		record.address2State = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS2_STATE);
		record.address2Zip = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS2_ZIP);
		record.address2Country = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS2_COUNTRY);
		record.address3Street = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS3_STREET);
		record.address3City = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS3_CITY);
		record.address3State = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS3_STATE);
		record.address3Zip = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS3_ZIP);
		record.address3Country = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS3_COUNTRY);
		record.address4Street = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS4_STREET);
		record.address4City = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS4_CITY);
		record.address4State = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS4_STATE);
		record.address4Zip = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS4_ZIP);
		record.address4Country = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS4_COUNTRY);
		record.address1Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS1_LABEL);
		record.address2Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS2_LABEL);
		record.address3Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS3_LABEL);
		record.address4Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ADDRESS4_LABEL);
		record.phone1 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE1);
		record.phone2 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE2);
		record.phone3 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE3);
		record.phone4 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE4);
		record.phone5 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE5);
		record.phone6 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE6);
		record.phone7 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE7);
		record.phone8 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE8);
		record.phone1Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE1_LABEL);
		record.phone2Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE2_LABEL);
		record.phone3Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE3_LABEL);
		record.phone4Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE4_LABEL);
		record.phone5Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE5_LABEL);
		record.phone6Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE6_LABEL);
		record.phone7Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE7_LABEL);
		record.phone8Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHONE8_LABEL);
		record.primaryPhone = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PRIMARY_PHONE);
		record.email1 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL1);
		record.email2 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL2);
		record.email3 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL3);
		record.email4 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL4);
		record.email1Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL1_LABEL);
		record.email2Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL2_LABEL);
		record.email3Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL3_LABEL);
		record.email4Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL4_LABEL);
		record.extraPhone1 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE1);
		record.extraPhone2 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE2);
		record.extraPhone3 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE3);
		record.extraPhone4 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE4);
		record.extraPhone5 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE5);
		record.extraPhone6 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE6);
		record.extraPhone7 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE7);
		record.extraPhone8 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE8);
		record.extraPhone9 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE9);
		record.extraPhone1Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE1_LABEL);
		record.extraPhone2Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE2_LABEL);
		record.extraPhone3Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE3_LABEL);
		record.extraPhone4Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE4_LABEL);
		record.extraPhone5Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE5_LABEL);
		record.extraPhone6Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE6_LABEL);
		record.extraPhone7Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE7_LABEL);
		record.extraPhone8Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE8_LABEL);
		record.extraPhone9Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE9_LABEL);
		record.customField1 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_CUSTOM1);
		record.customField2 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_CUSTOM2);
		record.customField3 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_CUSTOM3);
		record.customField4 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_CUSTOM4);
		record.customField5 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_CUSTOM5);
		record.linked = getBooleanFieldFrom(records, recordIndex, ContactRecord.FIELD_LINKED);
		record.linkedId = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_LINKED_ID);
		record.archived = getBooleanFieldFrom(records, recordIndex, ContactRecord.FIELD_ARCHIVED);
		record.email5 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL5);
		record.email6 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL6);
		record.email5Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL5_LABEL);
		record.email6Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL6_LABEL);
		record.extraData = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_DATA);
		return record;
	}

	public static void openMap(ContactsActivity activity, String query) {
		// The query is appended as given, with no encoding, so the caller must pass text already
		// in URL form.
		RecordStore.openUrl(ContactsActivity.context, "https://maps.google.com/?q=" + query);
	}
}

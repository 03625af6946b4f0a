package com.solnerix.PimlicalA;

import BraviVan.ContactRecord;
import BraviVan.DateType;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ContactsQuery;
import app.listeners.FixedWidthSpan2;
import java.util.ArrayList;
import java.util.Date;

/**
 * All state here is held in static fields. It is shared by every instance and outlives any single
 * activity object while the process runs.
 */
public class ContactsActivity extends ListActivity {
	
	public static Uri contactUri;
	public static Uri photoUri;
	public static boolean exportComplete;
	public static boolean exporting;
	public static boolean isExporting;
	public static boolean editMode;
	public static Bundle savedInstanceState;
	public static int selectedPosition;
	public static String contactName;
	public static int categoryPos;
	public static int categoriesSelected;
	public static int sortMode;
	public static boolean editInProgress;
	public static boolean allCategoriesSelected;
	public static boolean caseInsensitive;
	public static EditText searchField;
	public static boolean dialogShowing;
	public static Handler backgroundHandler;
	public static boolean showPhotos = true;
	public static Handler uiHandler;
	public static boolean showDetails = true;
	public static ProgressDialog progressDialog;
	public static ContactRecord currentRecord;
	public static ContactRecord selectedContact;
	public static int selectedIndex = -1;
	public static String backupPath = "";
	public static String categoryFilter = "";
	public static String categoryName = "";
	public static String[] nameArray;
	/**
	 * photoBytes is the output buffer for writeInt and writeDate. bufferPos is the index of its
	 * next free byte, and both methods advance it by their record length.
	 */
	public static byte[] photoBytes;
	public static int bufferPos;
	public static String searchQuery = "";
	public static String lastSearchText = "";
	public static boolean cacheReady;
	public static boolean dirty;
	public static Context appContext;
	public static boolean findNames = true;
	public static ContactsActivity instance;
	public static boolean findCompany = true;
	public static long lastRefreshTime;
	public static boolean findNote = true;
	public static String groupName = "";
	public static boolean findMiscellaneous = true;
	public static String filterText = "";
	public static boolean showEmails = true;
	public static String lastFilter = "";
	public static boolean autoReload = true;
	public static byte[][] photoChunks;
	public static boolean allowPhoneImport = true;
	public static String[] phoneArray;
	public static boolean findPhones = true;
	public static boolean dirty2;
	public static boolean findEmails = true;
	public static boolean cacheFlag;
	public static String[] phoneLabelArray;
	public static DateType anniversaryDate;
	public static String cachedValue;
	public static ArrayList contactList;
	public static String emailAddresses = "";
	public static int contactCount;
	public static boolean dateDialogPending;
	public static Dialog categoryDialog;
	public static boolean anniversaryAlarmSet;
	public static Dialog findDialog;
	public static ArrayList contactsToExport;
	public static Dialog dateDialog;
	public static Dialog editDialog;
	public static DateType dateFormat;
	public static Dialog labelDialog;
	public static int phoneCount;
	public static Dialog confirmDialog;
	public static Dialog categoriesDialog;
	public static Dialog detailsDialog;
	public static ContactRecord cachedContact;
	public static ArrayList filteredContacts = new ArrayList<>();
	public static ArrayList searchResults = null;
	public static ArrayList emailList = null;
	public static ArrayList phoneList = null;
	public static String sortOrder = "";
	public static int addressCount = 0;
	public static String lastCategory = "";
	public static boolean photoTooLarge = false;
	public static int emailCount = 0;
	public static boolean customFieldsEdited = false;
	public static final String[] sortOptions = { "First Name Ascending", "Last Name Ascending", "Company Ascending",
		"First Name Descending", "Last Name Descending", "Company Descending" };
	public static String[] customLabels = null;
	public static final String defaultLabel;
	public static String selectedCategory;
	public static final ContactsQuery contactLoader;
		
	/**
	 * Tests one template IF condition against a contact. Most conditions are true when the field
	 * is empty, when a date or photo is null, when an alarm flag is off, or when an advance is
	 * zero. So "ifNote" is true for a contact without a note. ifSecret and ifCategory work the
	 * other way: they are true when the flag is set, or when the category equals the unfiled
	 * category name.
	 */
	public static boolean checkCondition(ContactRecord contact, String condition) {
			
		boolean exclusive=false;
		boolean result;
	
		// Only one "~" is removed. "~~ifNote" leaves "~ifNote", which matches no branch. A null
		// condition throws here, outside the try.
		if (condition.startsWith("~")) {
			
			exclusive=true;
			condition=condition.substring(1); // Ignore the '~' character
		}
		
		result=false;
		
		try {
			
			if (condition.equalsIgnoreCase("ifSecret")) {
				
				result=contact.secret;
				
			}
			
			else if (condition.equalsIgnoreCase("ifCategory")) {
				
				// appContext must be set before this call. Otherwise the exception path returns
				// true.
				result=contact.category.equalsIgnoreCase(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.unfiled_category));
				
			}
			
			else if (condition.equalsIgnoreCase("ifNote")) {
				
				if (contact.note.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPrefix")) {
				
				if (contact.prefix.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifFirst_name")) {
				
				if (contact.firstName.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifMiddle_name")) {
				
				if (contact.middleName.length()==0) {
					
					result=true;
					
				}	
			}
			
			else if (condition.equalsIgnoreCase("ifLast_name")) {
				
				if (contact.lastName.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifSuffix")) {
				
				if (contact.suffix.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifNick_name")) {
				
				if (contact.nickName.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifAnniversary")) {
				
				if (contact.anniversary==null) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifBirthday")) {
				
				if (contact.birthday==null) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifProfession")) {
				
				if (contact.profession.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifCompany")) {
				
				if (contact.company.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifJobtitle")) {
				
				if (contact.jobTitle.length()==0) {
					
					result=true;
					
				}
				
			}	
				
			else if (condition.equalsIgnoreCase("ifStreet_1")) {
				
				if (contact.street1.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifStreet_2")) {
				
				if (contact.street2.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifStreet_3")) {
				
				if (contact.street3.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifStreet_4")) {
				
				if (contact.street4.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifCity_1")) {
				
				if (contact.city1.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifCity_2")) {
				
				if (contact.city2.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifCity_3")) {
				
				if (contact.city3.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifCity_4")) {
				
				if (contact.city4.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifState_1")) {
				
				if (contact.state1.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifState_2")) {
				
				if (contact.state2.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifState_3")) {
				
				if (contact.state3.length()==0) {
					
					result=true;
					
				}
				
			}	
				
			else if (condition.equalsIgnoreCase("ifState_4")) {
				
				if (contact.state4.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifZip_1")) {
				
				if (contact.zip1.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifZip_2")) {
				
				if (contact.zip2.length()==0) {
					
					result=true;	
				}
				
			}	
						
			else if (condition.equalsIgnoreCase("ifZip_3")) {
				
				if (contact.zip3.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifZip_4")) {
				
				if (contact.zip4.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifCountry_1")) {
				
				if (contact.country1.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifCountry_2")) {
				
				if (contact.country2.length()==0) {
					
					result=true;
					
				}
				
			}		
					
			else if (condition.equalsIgnoreCase("ifCountry_3")) {
				
				if (contact.country3.length()==0) {
					
					result=true;
					
				}
				
			}		
					
			else if (condition.equalsIgnoreCase("ifCountry_4")) {
				
				if (contact.country4.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifAddressLabel_1")) {
				
				if (contact.addressLabel1.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifAddressLabel_2")) {
				
				if (contact.addressLabel2.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifAddressLabel_3")) {
				
				if (contact.addressLabel3.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifAddressLabel_4")) {
				
				if (contact.addressLabel4.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifPhone_1")) {
				
				if (contact.phone1.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhone_2")) {
				
				if (contact.phone2.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhone_3")) {
				
				if (contact.phone3.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhone_4")) {
				
				if (contact.phone4.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhone_5")) {
				
				if (contact.phone5.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhone_6")) {
				
				if (contact.phone6.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhone_7")) {
				
				if (contact.phone7.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhone_8")) {
				
				if (contact.phone8.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifPhoneLabel_1")) {
				
				if (contact.phoneLabel1.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_2")) {
				
				if (contact.phoneLabel2.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_3")) {
				
				if (contact.phoneLabel3.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_4")) {
				
				if (contact.phoneLabel4.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_5")) {
				
				if (contact.phoneLabel5.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_6")) {
				
				if (contact.phoneLabel6.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_7")) {
				
				if (contact.phoneLabel7.length()==0) {
					
					result=true;	
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_8")) {
				
				if (contact.phoneLabel8.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifEmail_1")) {
				
				if (contact.email1.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifEmail_2")) {
				
				if (contact.email2.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifEmail_3")) {
				
				if (contact.email3.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifEmail_4")) {
				
				if (contact.email4.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifEmail_5")) {
				
				if (contact.email5.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifEmail_6")) {
				
				if (contact.email6.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifEmailLabel_1")) {
				
				if (contact.emailLabel1.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifEmailLabel_2")) {
				
				if (contact.emailLabel2.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifEmailLabel_3")) {
				
				if (contact.emailLabel3.length()==0) {
					
					result=true;
					
				}
				
			}
					
			else if (condition.equalsIgnoreCase("ifEmailLabel_4")) {
					
				if (contact.emailLabel4.length()==0) {
						
					result=true;
						
				}
					
			}
				
			else if (condition.equalsIgnoreCase("ifEmailLabel_5")) {
				
				if (contact.emailLabel5.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifEmailLabel_6")) {
				
				if (contact.emailLabel6.length()==0) {
					
					result=true;
					
				}
				
			}
					
			else if (condition.equalsIgnoreCase("ifCustom_1")) {
				
				if (contact.custom1.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifCustom_2")) {
				
				if (contact.custom2.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifCustom_3")) {
				
				if (contact.custom3.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifCustom_4")) {
				
				if (contact.custom4.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifCustom_5")) {
				
				if (contact.custom5.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifCustom_6")) {
				
				if (contact.custom6.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifCustom_7")) {
				
				if (contact.custom7.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifCustom_8")) {
				
				if (contact.custom8.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifCustom_9")) {
				
				if (contact.custom9.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifCustomLabel_1")) {
				
				if (contact.customLabel1.length()==0) {
					
					result=true;
					
				}
				
			}
					
			else if (condition.equalsIgnoreCase("ifCustomLabel_2")) {
					
				if (contact.customLabel2.length()==0) {
						
					result=true;
					
				}
				
			}
						
			else if (condition.equalsIgnoreCase("ifCustomLabel_3")) {
					
				if (contact.customLabel3.length()==0) {
					
					result=true;
						
				}
					
			}
					
			else if (condition.equalsIgnoreCase("ifCustomLabel_4")) {
					
				if (contact.customLabel4.length()==0) {
					
					result=true;
						
				}
				
			}
					
			else if (condition.equalsIgnoreCase("ifCustomLabel_5")) {
					
				if (contact.customLabel5.length()==0) {
					
					result=true;
						
				}
					
			}
					
			else if (condition.equalsIgnoreCase("ifCustomLabel_6")) {
					
				if (contact.customLabel6.length()==0) {
					
					result=true;
						
				}
					
			}
				
			else if (condition.equalsIgnoreCase("ifCustomLabel_7")) {
				
				if (contact.customLabel7.length()==0) {
					
					result=true;
					
				}
				
			}
					
			else if (condition.equalsIgnoreCase("ifCustomLabel_8")) {
					
				if (contact.customLabel8.length()==0) {
						
					result=true;
					
				}
				
			}
						
			else if (condition.equalsIgnoreCase("ifCustomLabel_9")) {
					
				if (contact.customLabel9.length()==0) {
					
					result=true;
						
				}
					
			}
					
			else if (condition.equalsIgnoreCase("ifPreferredLabel")) {
					
				if (contact.preferredLabel.length()==0) {
					
					result=true;
						
				}
					
			}
					
			else if (condition.equalsIgnoreCase("ifUrl")) {
					
				if (contact.url.length()==0) {
					
					result=true;
						
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifBirthday_alarm_set")) {
				
				result=!contact.birthdayAlarmSet;
			}
					
			else if (condition.equalsIgnoreCase("ifBirthday_alarm_adv")) {
					
				if (contact.birthdayAlarmAdvance==0) {
					
					result=true;
					
				}
					
			}
					
			else if (condition.equalsIgnoreCase("ifPhoto")) {
					
				if (contact.photo==null) {
					
					result=true;
						
				}
					
			}
					
			else if (condition.equalsIgnoreCase("ifRingtone")) {
				
				if (contact.ringtone.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifAnniversary_alarm_set")) {
				result=!contact.anniversaryAlarmSet;
			}
					
			else if (condition.equalsIgnoreCase("ifAnniversary_alarm_adv")) {
					
				if (contact.anniversaryAlarmAdvance==0) {
					
					result=true;
				}
			}
			else if (condition.equalsIgnoreCase("ifpicturefilename")) {
		
				if (contact.pictureFileName.length()==0) {
					
					result=true;
					
				}
				
			}
			else if (condition.equalsIgnoreCase("iffullname")) {
					
				// The computed template value counts as empty when it is null or has length zero.
				String v=getTemplateField(contact,"Fullname");
				
				if ((v==null) || (v.length()==0)) {
					
					result=true;
					
				}
			}
			else if (condition.equalsIgnoreCase("ifcompanyorname")) {
				
				String v=getTemplateField(contact,"Companyorname");
				
				if ((v==null) || (v.length()==0)) {
					
					result=true;
					
				}
			}
			else if (condition.equalsIgnoreCase("ifnameorcompany")) {
				
				String v=getTemplateField(contact,"Nameorcompany");
				
				if ((v==null) || (v.length()==0)) {
					
					result=true;
					
				}
			}
			
			else if (condition.equalsIgnoreCase("iflastnamefirst")) {
				
				String v=getTemplateField(contact,"Lastnamefirst");
				
				if ((v==null) || (v.length()==0)) {
					
					result=true;
					
				}
			}
			else if (condition.equalsIgnoreCase("ifAnyPhone")) {
				
				// True only when all eight phone fields are empty. One number in any slot makes it
				// false.
				if ((contact.phone1.length()==0) && (contact.phone2.length()==0) && (contact.phone3.length()==0) && (contact.phone4.length()==0) &&
					(contact.phone5.length()==0) && (contact.phone6.length()==0) && (contact.phone7.length()==0) && (contact.phone8.length()==0)) {
					
						result = true;
				}
			}
			else {
				
				// An unknown name is logged, sets alarmsEnabled and counts as true. Names match
				// case-insensitively, so "IFNOTE" and "ifnote" both reach the ifNote branch.
				CalendarUtils.updateAuditTrail(ContactsActivity.appContext, null, "Syntax Error in ContactsScreenDisplayTemplate (Undefined IF conditional): '" + condition + "'", "", "");
				CalendarUtils.alarmsEnabled = true;
				result = true;
			}	
		}
			
		catch (Exception ex1) {

			// Any exception counts as true regardless of "~", after logging and setting
			// alarmsEnabled. For example, length() on a null field throws and lands here.
			CalendarUtils.updateAuditTrail(ContactsActivity.appContext, null, "Error checking field in contact record in template\nException: " + ex1.getMessage(), "", "");
			CalendarUtils.alarmsEnabled = true;
			return(true);
		}

		// The leading "~" inverts the normal and unknown-condition results, so "~ifBogus" yields
		// false. The exception path has already returned true and is never inverted.
		if (exclusive) {
			
			return(!result);
		}
		
		else {
			
			return(result);
		}
	}

	/**
	 * Appends an 11-byte record: the flag, the byte 3, a zero byte, then the 64-bit millisecond
	 * time, lowest byte first. A null date appends nothing and leaves bufferPos unchanged.
	 */
	public static void writeDate(Date d, byte flag) {
		
		if (d != null) {
			
			// Reserves the record length before writing. The writes below reach bufferPos + 10.
			growBuffer(11);
			photoBytes[bufferPos] = flag;
			photoBytes[(bufferPos + 1)] = 3;
			photoBytes[(bufferPos + 2)] = 0;
			long tm = d.getTime();
			// For tm 0x0102 the eight bytes are 02 01 00 00 00 00 00 00. The last mask is
			// 0xFF00000000000000, so the unsigned shift by 56 leaves just the top byte.
			photoBytes[(bufferPos + 3)] = (byte)(int)(255L & tm);
			photoBytes[(bufferPos + 4)] = (byte)(int)((65280L & tm) >>> 8);
			photoBytes[(bufferPos + 5)] = (byte)(int)((16711680L & tm) >>> 16);
			photoBytes[(bufferPos + 6)] = (byte)(int)((-16777216L & tm) >>> 24);
			photoBytes[(bufferPos + 7)] = (byte)(int)((1095216660480L & tm) >>> 32);
			photoBytes[(bufferPos + 8)] = (byte)(int)((280375465082880L & tm) >>> 40);
			photoBytes[(bufferPos + 9)] = (byte)(int)((71776119061217280L & tm) >>> 48);
			photoBytes[(bufferPos + 10)] = (byte)(int)((-72057594037927936L & tm) >>> 56);
			bufferPos += 11;
		}
	}

	/* Puts a span on each tab in the range that pads the text out to the next tab stop */

	public static void applyTabStops(Editable text, EditText label, int first, int last) {
		
		String s = text.toString();
		// One tab stop is the width of "m" times the tabStopWidth setting. For example, 12 px
		// times 4 gives stops every 48 px.
		float mw = label.getPaint().measureText("m") * AppSettings.getNumericSetting(AppSettings.tabStopWidth);
		int start = first;
		
		while (start < last) {

			// The search is not bounded by last. While start is below last, the next tab anywhere
			// after start gets a span, even if it lies at or past last.
			int tabIndex = s.indexOf("\t", start);
			int bol = tabIndex;

			if (tabIndex < 0) {
				
				break;
			}
			else {
				
				// Walks back to the previous newline or to -1. The increment after it puts bol on
				// the first character of the tab's line, which is 0 on the first line.
				while ((bol >= 0) && (s.charAt(bol) != '\n')) {
					
					bol--;
				}

				bol++;
			}

			String sl = s.substring(bol, tabIndex);
			float tw = 0.0F;

			for (int i = 0; i < sl.length(); i++) {

				if (sl.charAt(i) == '\t') {
					
					float nw;

					// Each earlier tab on the line rounds tw up to the next multiple of mw, so
					// later text is measured from that stop. A width already on a stop stays as it
					// is. mw must be positive, or this loop and the one below never end.
					for (nw = 0.0F; nw < tw; nw += mw) {}

					tw = nw;
				}
				else {
					
					tw += label.getPaint().measureText(sl.substring(i, (i + 1)));
				}
			}

			float nw;

			// Steps down from tw until it passes zero; the overshoot is the gap to the next stop
			// beyond tw. With mw 10 and tw 23 it goes 23, 13, 3, -7, giving 7, so the tab ends at
			// 30. Text already on a stop gets a full stop: tw 20 gives 10, and tw 0 gives 10.
			for (nw = tw; nw >= 0.0F; nw -= mw) {}

			// Truncates to whole pixels, so 7.6 becomes 7.
			int spacew = Float.valueOf(Math.abs(nw)).intValue();
			
			FixedWidthSpan2 span = new FixedWidthSpan2();
			span.width = spacew;
			// Moving start past this tab makes the loop progress. The span covers only the tab
			// character itself.
			start = tabIndex + 1;
			text.setSpan(span, tabIndex, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Appends a 7-byte record: the flag, the byte 2, a zero byte, then the 32-bit value, lowest
	 * byte first. Zero appends nothing, so a zero value leaves no record at all.
	 */
	public static void writeInt(int n, byte flag) {
		
		if (n != 0) {
			
			growBuffer(7);
			photoBytes[bufferPos] = flag;
			photoBytes[(bufferPos + 1)] = 2;
			photoBytes[(bufferPos + 2)] = 0;

			int i = n;
			photoBytes[(bufferPos + 3)] = (byte)((i & 255) >>> 0);
			photoBytes[(bufferPos + 4)] = (byte)((i & '\uff00') >>> 8);
			photoBytes[(bufferPos + 5)] = (byte)((i & 16711680) >>> '\020');
			photoBytes[(bufferPos + 6)] = (byte)((i & -16777216) >>> 24);
			bufferPos += 7;
		}
	}
	
	
}

package com.solnerix.PimlicalA;

import BraviVan.ContactRecord;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import com.cloudrail.si.services.a_2;
import app.listeners.AppSettings;
import helpers.ContactsCallback;
import app.listeners.ContactsItemClickListener;
import helpers.DialogStyler;
import app.listeners.ListLongClickListener;
import java.util.ArrayList;
import java.util.Date;

/**
 * Contacts list screen. Its state lives in static fields, so it is shared by every instance of the
 * activity and outlives any single one.
 */
public class ContactsActivity extends ListActivity {
    public static Uri contactsUri;
    public static Uri photoUri;
    public static boolean photoLoaded;
    public static boolean contactsLoaded;
    public static boolean editMode;
    public static boolean dirty;
    public static Bundle extras;
    public static int contactCount;
    public static String lastSearchText;
    public static int contactIndex;
    public static int bufferPos;
    public static int sortMode;
    public static boolean allowPhoneImport;
    public static boolean autoReload;
    public static boolean autoSaveEnabled;
    public static EditText searchField;
    public static boolean hasPhoto;
    public static Handler backgroundHandler;
    /**
     * Display and search flags default to on, so a fresh process shows details and photos and
     * searches every field group until changed.
     */
    public static boolean showDetails = true;
    public static Handler uiHandler;
    public static boolean showPhotos = true;
    public static ProgressDialog progressDialog;
    public static ContactRecord pendingRecord;
    public static ContactRecord selectedContact;
    /**
     * -1 means no row is selected. It can never equal a list position.
     */
    public static int selectedIndex = -1;
    public static String filterText = "";
    public static String categoryFilter = "";
    public static String addressFilter = "";
    public static String[] customLabels;
    public static byte[] photoBytes;
    public static int addressCount;
    public static String cachedValue = "";
    public static String contactName = "";
    public static boolean exportComplete;
    public static boolean isExporting;
    public static Context appContext;
    public static boolean findNames = true;
    public static ContactsActivity instance;
    public static boolean findCompany = true;
    public static long lastLoadTime;
    public static boolean findNote = true;
    public static String backupPath = "";
    public static boolean findMiscellaneous = true;
    public static String emailAddresses = "";
    public static boolean findPhones = true;
    public static String selectedCategory = "";
    public static boolean findEmails = true;
    public static byte[][] photoChunks;
    public static String[] fieldNames;
    public static boolean findAddresses = true;
    public static boolean showEmails;
    public static boolean findCustomFields = true;
    public static boolean cacheReady;
    public static String[] categoryNames;
    public static DateType dateFormat;
    public static String databaseName;
    public static ArrayList contactList;
    public static String exportPath = "";
    public static int customCount;
    public static boolean caseInsensitive;
    public static Dialog detailsDialog;
    public static boolean customFieldsEdited;
    public static Dialog sortDialog;
    public static ArrayList searchResults;
    public static Dialog findDialog;
    public static Dialog categoryDialog;
    public static DateType anniversaryDate;
    public static Dialog labelDialog;
    public static int labelIndex;
    public static Dialog dateDialog;
    public static Dialog photoDialog;
    public static Dialog deleteDialog;
    public static ContactRecord templateContact;
    public static ArrayList emailList = new ArrayList<>();
    /**
     * These lists stay null until first filled. Code reading them must handle null as well as
     * empty.
     */
    public static ArrayList filteredContacts = null;
    public static ArrayList pendingContacts = null;
    public static ArrayList categoryList = null;
    public static String contactNoteBuffer = "";
    public static int scrollPosition = 0;
    public static String importPath = "";
    public static boolean importPending = false;
    public static int importCount = 0;
    public static boolean importCancelled = false;
    /**
     * Indexes 0 to 2 are ascending and 3 to 5 descending, in the same field order. Index i and i +
     * 3 sort on the same field, e.g. 1 and 4 are both by last name.
     */
    public static final String[] SORT_OPTIONS = {"First Name Ascending", "Last Name Ascending", "Company Ascending",
            "First Name Descending", "Last Name Descending", "Company Descending"};
    public static String[] sortLabels = null;
    public static final String STORAGE_PATH;
    public static String currentFileName;
    public static final ContactsCallback CALLBACK;
    public final ContactsItemClickListener ascendingSortListener = new ContactsItemClickListener(this, 0);
    public final ContactsItemClickListener cancelListener = new ContactsItemClickListener(this, 1);
    public final ListLongClickListener categoryListener = new ListLongClickListener(this, 2);

    /**
     * Copies every editable field from the contact dialog into selectedContact. It returns true
     * only when the result differs from the record as it stood before. When selectedContact or
     * categoryDialog is null, it touches nothing and returns false. When it returns false
     * otherwise, the fields have still been overwritten, but with equal values.
     */
    public static boolean saveContactFromDialog(Dialog dialog) {
        if ((selectedContact != null) && (categoryDialog != null)) {
            // This runs before the snapshot, so anything it sets on selectedContact counts as part
            // of the starting state, not as an edit.
            updateDialogState(0);
            // The snapshot must be taken before any field below is overwritten. Both the change
            // test at the end and the restore check read the pre-edit values from it. Taken later,
            // hasChanges would always compare equal records, and cachedContact.deleted would show
            // the new flag.
            ContactRecord cachedContact = new ContactRecord(appContext);
            ContactRecord.copyRecord(selectedContact, cachedContact);
            // Text fields go through getTrimmedText, so leading and trailing spaces never reach
            // the record. Whitespace-only edits do not count as changes.
            selectedContact.firstName = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactFirstName));
            selectedContact.middleName = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactMiddleName));
            selectedContact.lastName = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactLastName));
            selectedContact.prefix = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactPrefix));
            selectedContact.suffix = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactSuffix));
            selectedContact.nickName = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactNickName));
            // Labels are taken from the button captions, not from an EditText, so they follow
            // whatever the label picker last set on the button.
            selectedContact.phoneLabel1 = a_2.b((Button) dialog.findViewById(R.id.PhoneLabel1));
            selectedContact.phone1 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone1));
            selectedContact.phoneLabel2 = a_2.b((Button) dialog.findViewById(R.id.PhoneLabel2));
            selectedContact.phone2 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone2));
            selectedContact.phoneLabel3 = a_2.b((Button) dialog.findViewById(R.id.PhoneLabel3));
            selectedContact.phone3 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone3));
            selectedContact.phoneLabel4 = a_2.b((Button) dialog.findViewById(R.id.PhoneLabel4));
            selectedContact.phone4 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone4));
            selectedContact.phoneLabel5 = a_2.b((Button) dialog.findViewById(R.id.PhoneLabel5));

            selectedContact.phone5 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone5));
            selectedContact.phoneLabel5 = a_2.b((Button) dialog.findViewById(R.id.PhoneLabel5));
            selectedContact.phone5 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone5));
            selectedContact.phoneLabel6 = a_2.b((Button) dialog.findViewById(R.id.PhoneLabel6));
            selectedContact.phone6 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone6));
            selectedContact.phoneLabel7 = a_2.b((Button) dialog.findViewById(R.id.PhoneLabel7));
            selectedContact.phone7 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone7));
            selectedContact.phoneLabel8 = a_2.b((Button) dialog.findViewById(R.id.PhoneLabel8));
            selectedContact.phone8 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone8));
            selectedContact.emailLabel1 = a_2.b((Button) dialog.findViewById(R.id.EmailLabel1));
            selectedContact.email1 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email1));
            selectedContact.emailLabel2 = a_2.b((Button) dialog.findViewById(R.id.EmailLabel2));
            selectedContact.email2 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email2));
            selectedContact.emailLabel3 = a_2.b((Button) dialog.findViewById(R.id.EmailLabel3));
            selectedContact.email3 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email3));
            selectedContact.emailLabel4 = a_2.b((Button) dialog.findViewById(R.id.EmailLabel4));
            selectedContact.email4 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email4));
            selectedContact.emailLabel5 = a_2.b((Button) dialog.findViewById(R.id.EmailLabel5));
            selectedContact.email5 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email5));
            selectedContact.emailLabel6 = a_2.b((Button) dialog.findViewById(R.id.EmailLabel6));
            selectedContact.email6 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email6));
            selectedContact.addressLabel1 = a_2.b((Button) dialog.findViewById(R.id.AddressLabel1));
            selectedContact.street1 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Street1));
            selectedContact.city1 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.City1));
            selectedContact.state1 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.State1));
            selectedContact.zip1 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Zip1));
            selectedContact.country1 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Country1));
            selectedContact.addressLabel2 = a_2.b((Button) dialog.findViewById(R.id.AddressLabel2));
            selectedContact.street2 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Street2));
            selectedContact.city2 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.City2));
            selectedContact.state2 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.State2));
            selectedContact.zip2 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Zip2));
            selectedContact.country2 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Country2));
            selectedContact.addressLabel3 = a_2.b((Button) dialog.findViewById(R.id.AddressLabel3));
            selectedContact.street3 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Street3));
            selectedContact.city3 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.City3));
            selectedContact.state3 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.State3));
            selectedContact.zip3 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Zip3));
            selectedContact.country3 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Country3));
            selectedContact.addressLabel4 = a_2.b((Button) dialog.findViewById(R.id.AddressLabel4));
            selectedContact.street4 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Street4));
            selectedContact.city4 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.City4));
            selectedContact.state4 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.State4));
            selectedContact.zip4 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Zip4));
            selectedContact.country4 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Country4));
            selectedContact.company = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCompany));
            selectedContact.jobTitle = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactJobTitle));
            selectedContact.profession = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactProfession));
            selectedContact.note = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactNote));
            selectedContact.category = a_2.b((Button) dialog.findViewById(R.id.ContactCategory));
            String cacheString = a_2.b((Button) dialog.findViewById(R.id.BirthDate));

            // Button text of one character or less counts as no date. It clears the date, the
            // alarm flag and the advance together, so no alarm is left without a date.
            if (cacheString.length() > 1) {
                // The text is expected to split on "-" into three numbers, handed to DateType in
                // that order. With fewer than three parts, the old birthDate stays, but the alarm
                // and advance are still read from the dialog.
                String[] cacheArray = cacheString.split("-");

                if (cacheArray.length > 2) {
                    DateType cacheDateType = new DateType(
                            AppSettings.parseInt(cacheArray[0]),
                            AppSettings.parseInt(cacheArray[1]),
                            AppSettings.parseInt(cacheArray[2]));
                    // The date is stored as a java.util.Date built from the millisecond value
                    // DateType.getMillis works out for this context.
                    selectedContact.birthDate = new Date(DateType.getMillis(appContext,
                            cacheDateType));
                }
                selectedContact.birthdayAlarmSet = ((CheckBox) dialog.findViewById(R.id.BirthdayAlarmSet)).isChecked();
                // The advance box is trimmed before parsing so stray spaces around the number do
                // not reach AppSettings.parseInt.
                selectedContact.birthdayAdvance = AppSettings.parseInt(((EditText) dialog.findViewById(R.id.BirthDateAdvance)).getText().toString().trim());
            } else {
                selectedContact.birthDate = null;
                selectedContact.birthdayAlarmSet = false;
                selectedContact.birthdayAdvance = 0;
            }
            // cacheString is reused for the anniversary button. The same length, split and
            // clearing rules apply as for the birthday.
            cacheString = a_2.b((Button) dialog.findViewById(R.id.AnniversaryDate));

            if (cacheString.length() > 1) {
                String[] cacheArray = cacheString.split("-");

                if (cacheArray.length > 2) {
                    DateType cacheDateType = new DateType(
                            AppSettings.parseInt(cacheArray[0]),
                            AppSettings.parseInt(cacheArray[1]),
                            AppSettings.parseInt(cacheArray[2]));
                    selectedContact.anniversaryDate = new Date(DateType.getMillis(appContext,
                            cacheDateType));
                }
                // Read only when an anniversary text is present; otherwise the alarm is forced off
                // below.
                selectedContact.anniversaryAlarm = ((CheckBox) dialog.findViewById(R.id.AnniversaryAlarmSet)).isChecked();
                selectedContact.anniversaryAdvance = AppSettings.parseInt(((EditText) dialog.findViewById(R.id.AnniversaryAdvance)).getText().toString().trim());
            } else {
                selectedContact.anniversaryDate = null;
                selectedContact.anniversaryAlarm = false;
                selectedContact.anniversaryAdvance = 0;
            }
            selectedContact.customLabel1 = a_2.b((Button) dialog.findViewById(R.id.ContactCustom1Label));
            selectedContact.customText1 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom1Text));
            selectedContact.customLabel2 = a_2.b((Button) dialog.findViewById(R.id.ContactCustom2Label));
            selectedContact.customText2 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom2Text));
            selectedContact.customLabel3 = a_2.b((Button) dialog.findViewById(R.id.ContactCustom3Label));
            selectedContact.customText3 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom3Text));
            selectedContact.customLabel4 = a_2.b((Button) dialog.findViewById(R.id.ContactCustom4Label));
            selectedContact.customText4 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom4Text));
            selectedContact.customLabel5 = a_2.b((Button) dialog.findViewById(R.id.ContactCustom5Label));
            selectedContact.customText5 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom5Text));
            selectedContact.customLabel6 = a_2.b((Button) dialog.findViewById(R.id.ContactCustom6Label));
            selectedContact.customText6 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom6Text));
            selectedContact.customLabel7 = a_2.b((Button) dialog.findViewById(R.id.ContactCustom7Label));
            selectedContact.customText7 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom7Text));
            selectedContact.customLabel8 = a_2.b((Button) dialog.findViewById(R.id.ContactCustom8Label));
            selectedContact.customText8 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom8Text));
            selectedContact.customLabel9 = a_2.b((Button) dialog.findViewById(R.id.ContactCustom9Label));
            selectedContact.customText9 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom9Text));
            // These checkboxes are copied as shown. The deleted flag read here is what the restore
            // check below compares with the snapshot.
            selectedContact.secret = ((CheckBox) dialog.findViewById(R.id.ContactSecret)).isChecked();
            selectedContact.favorite = ((CheckBox) dialog.findViewById(R.id.ContactFavorite)).isChecked();
            selectedContact.inactive = ((CheckBox) dialog.findViewById(R.id.ContactInactive)).isChecked();
            selectedContact.deleted = ((CheckBox) dialog.findViewById(R.id.ContactDeleted)).isChecked();
            selectedContact.url = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactURL));
            selectedContact.vcards = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactVcards));

            // A contact brought back from deletion gets a new UID if a live contact already uses its UID
            if (!selectedContact.deleted && cachedContact.deleted) {
                String cacheUID = cachedContact.uid;
                // selectedIndex starts at -1, and no loop index equals -1. With no selection the
                // scan skips no slot, so the contact's own slot is compared too.
                int selectedPosition = selectedIndex;

                // Scans every slot and skips the contact's own slot, empty slots and records
                // flagged deleted. The UID compared is the one from before editing, and the match
                // ignores case. For example, restoring the record in slot 3 whose UID matches a
                // live record in slot 7 gives it a new UID. If the only match is a deleted record
                // in slot 5, the UID is kept.
                for (int j = 0; j < photoChunks.length; j++) {
                    if ((j != selectedPosition) && (photoChunks[j] != null) && ! getBooleanField(j, ContactRecord.DELETED_FIELD) && cacheUID.equalsIgnoreCase(getStringField(j, ContactRecord.UID_FIELD))) {
                        // One clash is enough, so the loop stops at the first match and at most
                        // one new UID is made.
                        selectedContact.uid = DialogStyler.newUserFileName();
                        break;
                    }
                }
            }

            // lastUpdated moves only when hasChanges reports a difference. Opening and closing the
            // dialog without edits leaves the timestamp and the false result untouched.
            if (ContactRecord.hasChanges(selectedContact, cachedContact)) {
                selectedContact.lastUpdated = new Date();
                return true;
            }
        }
        // Reached when either required object is null or when nothing changed.
        return false;
    }
}

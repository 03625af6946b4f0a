package com.solnerix.PimlicalA;

import BraviVan.ContactRecord;
import BraviVan.DateType;
import BraviVan.SortingComparator;
import BraviVan.StringHelpers;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ContactsImportResultRunnable;
import app.listeners.ContactsItemClickListener;
import app.listeners.NameComparator;

/**
 * All state is static, so filter, sort, cache and dialog settings are shared by every caller and
 * outlive any one instance.
 */
public class ContactsActivity extends ListActivity
{
    public static Uri photoUri;
    public static boolean exporting;
    public static boolean isExporting;
    public static boolean editMode;
    public static boolean dirty;
    public static String lastSearchText;
    public static int custom3Type;
    public static boolean showAllDates;
    public static boolean cacheReady;
    public static boolean showPhotos = true;
    public static Handler backgroundHandler;
    public static boolean showDetails = true;
    public static ContactRecord previewContact;
    public static ContactRecord selectedContact;
    public static byte[] photoBytes;
    public static int bufferPos;
    public static String groupName = "";
    public static boolean caseInsensitive;
    public static boolean dialogShowing;
    public static Context appContext;
    public static boolean allowPhoneImport = true;
    public static boolean findNames = true;
    public static boolean findCompany = true;
    public static boolean findNote = true;
    public static String backupPath = "";
    public static boolean autoSaveEnabled = true;
    public static boolean autoReload = true;
    /**
     * One byte[] per contact record in the cache; null entries are skipped by filterContacts.
     */
    public static byte[][] photoChunks;
    public static boolean findEmail = true;
    public static String[] fieldNames;
    public static boolean showEmails = true;
    public static boolean findMiscellaneous = true;
    public static String[] emailAddresses2;
    /**
     * Holds Integer indices into photoChunks, not records, so it goes stale whenever photoChunks
     * is reordered or replaced.
     */
    public static ArrayList contactList;
    public static String categoryFilter = "";
    public static int contactCount;
    public static boolean hasPhoto;
    public static Dialog categoryDialog;
    public static boolean exportComplete;
    public static Dialog confirmDialog;
    public static ArrayList categoryList;
    public static Dialog categoriesDialog;
    public static Dialog editDialog;
    public static DateType anniversaryDate;
    public static Dialog labelDialog;
    public static Dialog findDialog;
    public static Dialog dateDialog;
    public static Dialog viewDialog;
    public static ContactRecord cachedContact;
    public static ArrayList pendingContacts = new ArrayList<>();
    public static ArrayList emailList = null;
    public static final String defaultLabel;
    public static String sortOrder;
    public final ContactsItemClickListener cancelListener = new ContactsItemClickListener(this, 1);
    public final ContactsImportResultRunnable menuListener = new ContactsImportResultRunnable(this);

    /**
     * Maps a field type code to its empty value: 0 gives "", 1 gives FALSE, 2 gives 0, 3 gives
     * null. An unknown code is logged as a corrupt record and also yields null, so callers cannot
     * tell it from an empty type-3 field.
     */
    public static Object appropriateEmptyFieldValue(Context context, int fieldType) {
        try {
            if (fieldType == 0)
                return "";
            if (fieldType == 1)
                return Boolean.FALSE;
            if (fieldType == 2)
                return 0;
            if (fieldType != 3)
                throw new Exception("Undefined Contact record type: " + fieldType + " in record: " + contactCount);
            return null;
        } catch (Exception ex) {
            CalendarUtils.logError(context, "ContactsActivity.appropriateEmptyFieldValue()", "Corrupt Record in Contacts Database", null);
            return null;
        }
    }

    /**
     * Rebuilds contactList from the cache by applying the hidden, category, group-text, date and
     * favorite filters in that order, then sorts the result if showDetails is set.
     */
    public static void filterContacts() {
        // Resolved before the cache check from the contactSort setting; it is used only when
        // sortOrder is blank or equals defaultLabel.
        String mySortOrder = StringHelpers.getStringArrayRes(appContext, R.array.ContactSort)[AppSettings.getInt(AppSettings.contactSort)];

        // With no cache the list is emptied and the sort step is skipped, so showDetails keeps its
        // value.
        if (photoChunks == null) {
            contactList = new ArrayList<>();
            return;
        }
        contactList = new ArrayList<>();

        if (photoChunks != null) {
            long interval = 0;
            if (!showAllDates)
                interval = new Date().getTime() - AppSettings.getInt(AppSettings.recentContactsSeconds) * 1000L;                 // Setting is in seconds

            // contactCount is the static loop index; error messages in appropriateEmptyFieldValue
            // and readCString report it as the current record.
            for (contactCount = 0; contactCount < photoChunks.length; contactCount++) {
                if (photoChunks[contactCount] == null)
                    continue;

                // With exporting set only hidden records pass. Otherwise visible records always
                // pass and hidden ones pass only while isExporting is set.
                if (((Boolean) getFieldValue(appContext, photoChunks, contactCount, ContactRecord.HIDDEN_TAG, 1)).booleanValue() ? !exporting && !isExporting : exporting)
                    continue;

                if (categoryFilter.length() != 0) {
                    String[] categoryArray = categoryFilter.toLowerCase().split(",");
                    // True when the filter names the unfiled category, in which case a contact
                    // with no categories passes this test.
                    boolean checkForUnfiled = (CalendarUtils.indexOfIgnoreCase(appContext
                            .getApplicationContext().getResources()
                            .getString(R.string.unfiled_category)
                            .toLowerCase(), categoryArray) >= 0);

                    String categories = (String) getFieldValue(appContext, photoChunks, contactCount, ContactRecord.CATEGORIES_TAG, 0);
                    categories = categories.trim();
                    if (!checkForUnfiled || !(categories.length() == 0)) {
                        String[] contactCategories = categories.toLowerCase().split(",");
                        int matches = 0;

                        for (int counter = 0; counter < contactCategories.length; counter++) {
                            if (CalendarUtils.indexOfIgnoreCase(contactCategories[counter], categoryArray) >= 0)
                                matches++;
                        }

                        // At least one of the contact's categories must appear in the filter.
                        // Unless matchAnyCategory is set, the contact must also list exactly as
                        // many categories as the filter does.
                        if (matches <= 0 || (!AppSettings.getBoolean(AppSettings.matchAnyCategory) && !(contactCategories.length == categoryArray.length)))
                            continue;
                    }
                }

                int recordPosition = contactCount;
                // Lower-casing works on this copy, so groupName itself is never altered.
                String groupNameCopy = groupName;
                if (groupNameCopy.length() != 0)                    // Group
                {
                    if (!caseInsensitive)
                        groupNameCopy = groupNameCopy.toLowerCase();

                    try {
                        byte[] thisRecordBytes = photoChunks[recordPosition];
                        int offset = 0;
                        boolean found = false;
                        // Each field: tag byte, type byte, then its value (strings carry a 4-byte length)
                        while (true) {
                            byte recordType = thisRecordBytes[offset];
                            if (recordType == 0)
                                break;

                            int nextOffset = offset + 1;
                            byte fieldType = thisRecordBytes[nextOffset];
                            if (fieldType == 0) {
                                // Only string fields (type 0) are searched. Each flag opens a
                                // range of tags, and allowPhoneImport opens every tag except the
                                // ID, account, photo and categories tags.
                                if (allowPhoneImport && recordType != ContactRecord.CONTACT_ID_TAG && recordType != ContactRecord.ACCOUNT_TAG && recordType != ContactRecord.PHOTO_TAG && recordType != ContactRecord.CATEGORIES_TAG ||
                                        findNames && recordType >= ContactRecord.NAME_TAGS_FIRST && recordType <= ContactRecord.NAME_TAGS_LAST ||
                                        findCompany && recordType == ContactRecord.COMPANY_TAG ||
                                        findNote && recordType == ContactRecord.NOTE_TAG ||
                                        autoSaveEnabled && recordType >= ContactRecord.PHONE_TAGS_FIRST && recordType <= ContactRecord.PHONE_TAGS_LAST ||
                                        findEmail && recordType >= ContactRecord.EMAIL_TAGS_FIRST && recordType <= ContactRecord.EMAIL_TAGS_LAST ||
                                        findEmail && recordType >= ContactRecord.EXTRA_EMAIL_TAGS_FIRST && recordType <= ContactRecord.EXTRA_EMAIL_TAGS_LAST ||
                                        autoReload && recordType >= ContactRecord.POSTAL_TAGS_FIRST && recordType <= ContactRecord.POSTAL_TAGS_LAST ||
                                        showEmails && recordType >= ContactRecord.CUSTOM_TAGS_FIRST && recordType <= ContactRecord.CUSTOM_TAGS_LAST ||
                                        findMiscellaneous && recordType != ContactRecord.COMPANY_TAG && recordType != ContactRecord.NOTE_TAG && recordType != ContactRecord.CATEGORIES_TAG && recordType != ContactRecord.CONTACT_ID_TAG && recordType != ContactRecord.ACCOUNT_TAG
                                                && (recordType < ContactRecord.NAME_TAGS_FIRST || recordType > ContactRecord.NAME_TAGS_LAST)
                                                && (recordType < ContactRecord.PHONE_TAGS_FIRST || recordType > ContactRecord.PHONE_TAGS_LAST)
                                                && (recordType < ContactRecord.EMAIL_TAGS_FIRST || recordType > ContactRecord.EMAIL_TAGS_LAST)
                                                && (recordType < ContactRecord.EXTRA_EMAIL_TAGS_FIRST || recordType > ContactRecord.EXTRA_EMAIL_TAGS_LAST)
                                                && (recordType < ContactRecord.POSTAL_TAGS_FIRST || recordType > ContactRecord.POSTAL_TAGS_LAST)
                                                && (recordType < ContactRecord.CUSTOM_TAGS_FIRST || recordType > ContactRecord.CUSTOM_TAGS_LAST)) {
                                    // The text begins after the 4-byte length stored at offset+3.
                                    String tempString = readCString(offset + 3, thisRecordBytes);

                                    if (!caseInsensitive)
                                        tempString = tempString.toLowerCase();

                                    found = CalendarUtils.matchesFilterExpression(tempString, groupNameCopy);
                                    if (found) {
                                        // With dialogShowing, a match must also pass containsWord;
                                        // if it fails, the scan goes on to later fields.
                                        if (dialogShowing)
                                            found = CalendarMain.containsWord(tempString, groupNameCopy, caseInsensitive);
                                        // Breaking here skips the offset update, and found stays
                                        // true for the check below.
                                        if (found)
                                            break;
                                    }
                                }
                                // The next tag starts at offset + 3 + 4 + length. For example, a
                                // 5-byte string at offset 10 has its length at 13–16 and text at
                                // 17–21, so the next tag is at 22.
                                nextOffset = readInt(offset + 3, thisRecordBytes) + 4 + offset;
                            } else if (fieldType != 1) {
                                if (fieldType == 2)
                                    nextOffset = offset + 4;
                                else if (fieldType == 3)
                                    nextOffset = offset + 8;
                                else
                                    throw new Exception("Undefined Contact record type: " + thisRecordBytes[nextOffset]);
                            }

                            // Every field has three header bytes before its value. A boolean field
                            // therefore spans 4 bytes, an int 7 and a date 11.
                            offset = nextOffset + 3;
                            // Each record must end with a zero tag inside its array. Running past
                            // the end throws, and the handler below logs it and drops the record.
                            if (offset >= thisRecordBytes.length)
                                throw new Exception("Invalid Offset into Cache Array - Cache corrupt at: " + offset);
                        }

                        // Records with no matching text field are left out of the list.
                        if (!found)
                            continue;
                    } catch (Exception e) {
                        CalendarUtils.logError(appContext, "ContactsActivity.contactDisplaysWithFilterString()",
                                "Exception in record: " + recordPosition, e);
                        continue;
                    }
                }

                // Under this condition a contact needs a last-accessed date no older than the
                // cutoff, and a missing date always excludes it.
                if (hasPhoto || com.cloudrail.si.services.a_2.v(appContext, R.string.contact_memo_view_recent, lastSearchText)) {
                    Date myDate = (Date) getFieldValue(appContext, photoChunks, contactCount, ContactRecord.LAST_ACCESSED_TAG, 3);
                    if (myDate == null || myDate.getTime() < interval)
                        continue;
                }

                // Unless exportComplete is set or the second check holds, every surviving record
                // is listed. Otherwise only records whose favorite flag is true are listed.
                if (!exportComplete && !com.cloudrail.si.services.a_2.v(appContext, R.string.contact_memo_view_favorites, lastSearchText))
                    contactList.add(Integer.valueOf(contactCount));
                else if ((Boolean) getFieldValue(appContext, photoChunks, contactCount, ContactRecord.FAVORITE_TAG, 1))
                    contactList.add(Integer.valueOf(contactCount));
            }
        }

        // sortOrder must be non-null here. A blank or default order is replaced by the setting,
        // and the list is then forced to re-sort.
        if (sortOrder.length() == 0 || sortOrder.equalsIgnoreCase(defaultLabel))           // No sort order set
        {
            sortOrder = mySortOrder;
            showDetails = true;
        }

        // showDetails acts as a one-shot re-sort request and is cleared as soon as it is honoured.
        if (showDetails) {
            showDetails = false;
            // Set before the comparator is built: -1 when sortDescending is on, otherwise 1.
            custom3Type = AppSettings.getBoolean(AppSettings.sortDescending) ? -1 : 1;

            SortingComparator sortingComparator;

            // This is the same condition as the date cut-off above, so that view uses comparator
            // 13 whatever sortOrder says.
            if (hasPhoto || com.cloudrail.si.services.a_2.v(appContext, R.string.contact_memo_view_recent, lastSearchText))
                sortingComparator = new SortingComparator(13);
            else if (sortOrder.equalsIgnoreCase("First Name Ascending") || sortOrder.equalsIgnoreCase("First Name Descending")) {
                // showPhotos is true only for the ascending variant of the chosen key.
                showPhotos = sortOrder.equalsIgnoreCase("First Name Ascending");
                sortingComparator = new SortingComparator(14);
            } else if (sortOrder.equalsIgnoreCase("Last Name Ascending") || sortOrder.equalsIgnoreCase("Last Name Descending")) {
                showPhotos = sortOrder.equalsIgnoreCase("Last Name Ascending");
                sortingComparator = new SortingComparator(15);
            } else {
                // Any sort string not matched above falls through to the company comparator.
                showPhotos = sortOrder.equalsIgnoreCase("Company Ascending");
                sortingComparator = new SortingComparator(16);
            }

            // Empty and single-entry lists are never sorted.
            if (contactList.size() == 0)
                StringHelpers.showCalendarMessage(appContext, R.string.NoContactsFound, appContext, -1);
            else if (contactList.size() == 1) {
                int contactPosition = (Integer) contactList.get(0);
                if (photoChunks[contactPosition] != null) {
                    // A lone match is read, stamped with the current time as last accessed and
                    // written back at the same index.
                    previewContact = readContact(appContext, photoChunks, contactPosition);
                    previewContact.lastAccessed = new Date();                            // Today
                    saveContactToArray2(appContext, previewContact, contactPosition, false);          // Update cache
                }
            } else
                Collections.sort(contactList, sortingComparator);
        }
    }

    /**
     * Does nothing when the interval is 0 or the last backup is recent enough. Pending changes are
     * saved before the file is copied, so the backup includes them.
     */
    public static void backupContacts() {
        // Proceed with backup?
        int interval = AppSettings.getInt(AppSettings.backupIntervalDays);          // In days
        if (interval == 0)                          // Backups disabled
            return;

        // Should a backup be carried out?
        DateType dateSettingsString = AppSettings.getDate(AppSettings.lastBackupDate);
        DateType today = DateType.today();

        // The check is strictly greater: with an interval of 7, a backup made 7 days ago does not
        // trigger, but one made 8 days ago does. A missing date always triggers.
        if (dateSettingsString == null || today.daysSince(dateSettingsString) > interval) {
            saveContactChanges(appContext);

            // Copy file to backup:
            String srcPath = StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalContacts"), CalendarUtils.pathSeparator, "Contacts.dat");
            CalendarUtils.backupFiles(appContext, srcPath, true);

            // The date is stored and preferences saved before the message is shown, so the next
            // call skips until the interval passes again.
            AppSettings.setDate(AppSettings.lastBackupDate, today);
            AppSettings.savePreferences(appContext, Boolean.TRUE, AppSettings.dataDirName + CalendarMain.includeStatus1(appContext) + ".dat");
            StringHelpers.showCalendarMessage(appContext, R.string.FileBackedUp, appContext, -1);
        }
    }

    /**
     * Moves postal block n+1 into block n when all five lines of n are blank and any line of n+1
     * is not; labels are not checked, and n's label is overwritten. Steps run 1→4 in a single
     * pass, so an entry rises at most one block per call. For example, with blocks 1–2 blank and
     * block 3 filled, one call leaves it in block 2 and a second moves it to 1. Returns true if
     * anything moved; all fields must be non-null.
     */
    public static boolean shiftPostalFields() {          // Shift postal fields upwards if necessary
        boolean retVal = false;

        if (selectedContact.postal1Line1.trim().length() == 0 && selectedContact.postal1Line2.trim().length() == 0 && selectedContact.postal1Line3.trim().length() == 0 && selectedContact.postal1Line4.trim().length() == 0
                && selectedContact.postal1Line5.trim().length() == 0 && (selectedContact.postal2Line1.trim().length() > 0 || selectedContact.postal2Line2.trim().length() > 0
                || selectedContact.postal2Line3.trim().length() > 0 || selectedContact.postal2Line4.trim().length() > 0 || selectedContact.postal2Line5.trim().length() > 0)) {
            selectedContact.postal1Line1 = selectedContact.postal2Line1;
            selectedContact.postal1Line2 = selectedContact.postal2Line2;
            selectedContact.postal1Line3 = selectedContact.postal2Line3;
            selectedContact.postal1Line4 = selectedContact.postal2Line4;
            selectedContact.postal1Line5 = selectedContact.postal2Line5;
            selectedContact.postal1Label = selectedContact.postal2Label;
            selectedContact.postal2Line1 = "";
            selectedContact.postal2Line2 = "";
            selectedContact.postal2Line3 = "";
            selectedContact.postal2Line4 = "";
            selectedContact.postal2Line5 = "";
            selectedContact.postal2Label = "";
            retVal = true;
        }

        if (selectedContact.postal2Line1.trim().length() == 0 && selectedContact.postal2Line2.trim().length() == 0 && selectedContact.postal2Line3.trim().length() == 0 && selectedContact.postal2Line4.trim().length() == 0
                && selectedContact.postal2Line5.trim().length() == 0 && (selectedContact.postal3Line1.trim().length() > 0 || selectedContact.postal3Line2.trim().length() > 0
                || selectedContact.postal3Line3.trim().length() > 0 || selectedContact.postal3Line4.trim().length() > 0 || selectedContact.postal3Line5.trim().length() > 0)) {
            selectedContact.postal2Line1 = selectedContact.postal3Line1;
            selectedContact.postal2Line2 = selectedContact.postal3Line2;
            selectedContact.postal2Line3 = selectedContact.postal3Line3;
            selectedContact.postal2Line4 = selectedContact.postal3Line4;
            selectedContact.postal2Line5 = selectedContact.postal3Line5;
            selectedContact.postal2Label = selectedContact.postal3Label;
            selectedContact.postal3Line1 = "";
            selectedContact.postal3Line2 = "";
            selectedContact.postal3Line3 = "";
            selectedContact.postal3Line4 = "";
            selectedContact.postal3Line5 = "";
            selectedContact.postal3Label = "";
            retVal = true;
        }

        if (selectedContact.postal3Line1.trim().length() == 0 && selectedContact.postal3Line2.trim().length() == 0 && selectedContact.postal3Line3.trim().length() == 0 && selectedContact.postal3Line4.trim().length() == 0
                && selectedContact.postal3Line5.trim().length() == 0 && (selectedContact.postal4Line1.trim().length() > 0 || selectedContact.postal4Line2.trim().length() > 0
                || selectedContact.postal4Line3.trim().length() > 0 || selectedContact.postal4Line4.trim().length() > 0 || selectedContact.postal4Line5.trim().length() > 0)) {
            selectedContact.postal3Line1 = selectedContact.postal4Line1;
            selectedContact.postal3Line2 = selectedContact.postal4Line2;
            selectedContact.postal3Line3 = selectedContact.postal4Line3;
            selectedContact.postal3Line4 = selectedContact.postal4Line4;
            selectedContact.postal3Line5 = selectedContact.postal4Line5;
            selectedContact.postal3Label = selectedContact.postal4Label;
            selectedContact.postal4Line1 = "";
            selectedContact.postal4Line2 = "";
            selectedContact.postal4Line3 = "";
            selectedContact.postal4Line4 = "";
            selectedContact.postal4Line5 = "";
            selectedContact.postal4Label = "";
            retVal = true;
        }

        return retVal;
    }

    // Little-endian 32-bit int
    public static int readInt(int pos, byte[] myByteArray) {
        // Masking undoes Java's sign extension of each byte. For example, bytes 05 01 00 00 give
        // 261. pos through pos+3 must lie inside the array.
        return (myByteArray[pos] & 0xFF)
                + ((myByteArray[pos + 1] << 8) & 0xFF00)
                + ((myByteArray[pos + 2] << 16) & 0xFF0000)
                + ((myByteArray[pos + 3] << 24) & 0xFF000000);
    }

    /**
     * Moves slot n+1 up when both number and label of slot n are blank and number n+1 is not; a
     * label with no number never moves. This is a single 1→6 pass, so an entry rises at most one
     * slot per call, and the method returns true if anything moved.
     */
    public static boolean shiftPhoneFields() {          // Shift phone fields upwards if necessary
        boolean retVal = false;

        if (selectedContact.phone1.trim().length() == 0 && selectedContact.phoneLabel1.trim().length() == 0 && selectedContact.phone2.trim().length() > 0) {
            selectedContact.phone1 = selectedContact.phone2;
            selectedContact.phoneLabel1 = selectedContact.phoneLabel2;
            selectedContact.phone2 = "";
            selectedContact.phoneLabel2 = "";
            retVal = true;
        }

        if (selectedContact.phone2.trim().length() == 0 && selectedContact.phoneLabel2.trim().length() == 0 && selectedContact.phone3.trim().length() > 0) {
            selectedContact.phone2 = selectedContact.phone3;
            selectedContact.phoneLabel2 = selectedContact.phoneLabel3;
            selectedContact.phone3 = "";
            selectedContact.phoneLabel3 = "";
            retVal = true;
        }

        if (selectedContact.phone3.trim().length() == 0 && selectedContact.phoneLabel3.trim().length() == 0 && selectedContact.phone4.trim().length() > 0) {
            selectedContact.phone3 = selectedContact.phone4;
            selectedContact.phoneLabel3 = selectedContact.phoneLabel4;
            selectedContact.phone4 = "";
            selectedContact.phoneLabel4 = "";
            retVal = true;
        }

        if (selectedContact.phone4.trim().length() == 0 && selectedContact.phoneLabel4.trim().length() == 0 && selectedContact.phone5.trim().length() > 0) {
            selectedContact.phone4 = selectedContact.phone5;
            selectedContact.phoneLabel4 = selectedContact.phoneLabel5;
            selectedContact.phone5 = "";
            selectedContact.phoneLabel5 = "";
            retVal = true;
        }

        if (selectedContact.phone5.trim().length() == 0 && selectedContact.phoneLabel5.trim().length() == 0 && selectedContact.phone6.trim().length() > 0) {
            selectedContact.phone5 = selectedContact.phone6;
            selectedContact.phoneLabel5 = selectedContact.phoneLabel6;
            selectedContact.phone6 = "";
            selectedContact.phoneLabel6 = "";
            retVal = true;
        }

        return retVal;
    }

    /**
     * Reads a 4-byte length at pos followed by that many UTF-8 bytes; no terminator is used. A bad
     * length or a read past the end is logged and yields "".
     */
    public static String readCString(int pos, byte[] myByteArray) {
        String retVal = "";

        try {
            int count = readInt(pos, myByteArray);
            pos += 4;
            retVal = new String(myByteArray, pos, count, "UTF-8");
        } catch (Exception e) {
            String errorMessage = "IOException error (or out of memory?):  in record: " + contactCount;
            CalendarUtils.logError(appContext, "cStringToString()", errorMessage, e);
        }

        return retVal;
    }

    /**
     * Works like shiftPhoneFields over eight address slots: one pass, each entry rising at most
     * one slot, returning true if anything moved.
     */
    public static boolean shiftAddressFields() {       // Shift address fields upwards if necessary
        boolean retVal = false;

        if (selectedContact.address1.trim().length() == 0 && selectedContact.addressLabel1.trim().length() == 0 && selectedContact.address2.trim().length() > 0) {
            selectedContact.address1 = selectedContact.address2;
            selectedContact.addressLabel1 = selectedContact.addressLabel2;
            selectedContact.address2 = "";
            selectedContact.addressLabel2 = "";
            retVal = true;
        }

        if (selectedContact.address2.trim().length() == 0 && selectedContact.addressLabel2.trim().length() == 0 && selectedContact.address3.trim().length() > 0) {
            selectedContact.address2 = selectedContact.address3;
            selectedContact.addressLabel2 = selectedContact.addressLabel3;
            selectedContact.address3 = "";
            selectedContact.addressLabel3 = "";
            retVal = true;
        }

        if (selectedContact.address3.trim().length() == 0 && selectedContact.addressLabel3.trim().length() == 0 && selectedContact.address4.trim().length() > 0) {
            selectedContact.address3 = selectedContact.address4;
            selectedContact.addressLabel3 = selectedContact.addressLabel4;
            selectedContact.address4 = "";
            selectedContact.addressLabel4 = "";
            retVal = true;
        }

        if (selectedContact.address4.trim().length() == 0 && selectedContact.addressLabel4.trim().length() == 0 && selectedContact.address5.trim().length() > 0) {
            selectedContact.address4 = selectedContact.address5;
            selectedContact.addressLabel4 = selectedContact.addressLabel5;
            selectedContact.address5 = "";
            selectedContact.addressLabel5 = "";
            retVal = true;
        }

        if (selectedContact.address5.trim().length() == 0 && selectedContact.addressLabel5.trim().length() == 0 && selectedContact.address6.trim().length() > 0) {
            selectedContact.address5 = selectedContact.address6;
            selectedContact.addressLabel5 = selectedContact.addressLabel6;
            selectedContact.address6 = "";
            selectedContact.addressLabel6 = "";
            retVal = true;
        }

        if (selectedContact.address6.trim().length() == 0 && selectedContact.addressLabel6.trim().length() == 0 && selectedContact.address7.trim().length() > 0) {
            selectedContact.address6 = selectedContact.address7;
            selectedContact.addressLabel6 = selectedContact.addressLabel7;
            selectedContact.address7 = "";
            selectedContact.addressLabel7 = "";
            retVal = true;
        }

        if (selectedContact.address7.trim().length() == 0 && selectedContact.addressLabel7.trim().length() == 0 && selectedContact.address8.trim().length() > 0) {
            selectedContact.address7 = selectedContact.address8;
            selectedContact.addressLabel7 = selectedContact.addressLabel8;
            selectedContact.address8 = "";
            selectedContact.addressLabel8 = "";
            retVal = true;
        }

        return retVal;
    }

    public static void resetFilters() {
        groupName = "";
        categoryFilter = "";
        hasPhoto = false;
        exportComplete = false;
        // With isExporting set, the hidden-record test in filterContacts lets hidden records
        // through as well as visible ones.
        isExporting = true;
        // Marks state as changed so the list is treated as needing a rebuild.
        dirty = true;
        exporting = false;
        editMode = false;
    }

    /**
     * Sorts photoChunks in place, so indices already held in contactList point at different
     * records until filterContacts runs again.
     */
    public static void sortContacts(Context context, String sortOrderString) {
        // Set even when there is nothing to sort.
        custom3Type = AppSettings.getBoolean(AppSettings.sortDescending) ? -1 : 1;

        // A null cache or one with a single record is left untouched.
        if (photoChunks == null || photoChunks.length < 2)
            return;

        try                                    // Sort them...
        {
            NameComparator c;
            String myStr;

            if (sortOrderString.equalsIgnoreCase("First Name Ascending") || sortOrderString.equalsIgnoreCase("First Name Descending")) {
                myStr = "First Name Ascending";
                showPhotos = sortOrderString.equalsIgnoreCase(myStr);
                c = new NameComparator(context, 0);
            } else if (sortOrderString.equalsIgnoreCase("Last Name Ascending") || sortOrderString.equalsIgnoreCase("Last Name Descending")) {
                myStr = "Last Name Ascending";
                showPhotos = sortOrderString.equalsIgnoreCase(myStr);
                c = new NameComparator(context, 1);
            } else {
                myStr = "Company Ascending";
                showPhotos = sortOrderString.equalsIgnoreCase(myStr);
                c = new NameComparator(context, 2);
            }
            Arrays.sort(photoChunks, c);
        }
        catch (Exception ex) {
            // Failures are logged only, and the caller is not told that the sort did not finish.
            CalendarUtils.logError(context, "sortCachedContactArray()", "Problem Sorting Contacts", ex);
        }
    }

    /**
     * If one dismiss throws, the later dialogs are not dismissed, but every reference is still
     * cleared by the finally block.
     */
    public static void dismissDialogs() {
        try {
            if (confirmDialog != null)
                confirmDialog.dismiss();
            if (editDialog != null)
                editDialog.dismiss();
            if (viewDialog != null)
                viewDialog.dismiss();
            if (categoriesDialog != null)
                categoriesDialog.dismiss();
            if (labelDialog != null)
                labelDialog.dismiss();
            if (findDialog != null)
                findDialog.dismiss();
            if (dateDialog != null)
                dateDialog.dismiss();
        } catch (Exception e) {
        } finally {
            confirmDialog = null;
            editDialog = null;
            viewDialog = null;
            categoriesDialog = null;
            labelDialog = null;
            findDialog = null;
            dateDialog = null;
        }
    }

    /**
     * Appends a 4-byte field in the type-1 layout the group search skips (tag, 1, 0, 1). Room for
     * four bytes is requested before writing at bufferPos, and nothing is written when isNotNull
     * is false.
     */
    public static void writeRecordHeader(boolean isNotNull, byte recordType) {
        if (isNotNull) {
            growBuffer(4);
            photoBytes[bufferPos] = recordType;
            photoBytes[bufferPos + 1] = 1;
            photoBytes[bufferPos + 2] = 0;
            photoBytes[bufferPos + 3] = 1;
            bufferPos += 4;
        }
    }

    /**
     * A null date sorts before any real date, and two nulls compare equal.
     */
    public static int compareDates(Date date1, Date date2) {
        if (date1 == null) {
            if (date2 == null)
                return 0;
            else
                return -1;
        }

        if (date2 == null)
            return 1;

        return date1.compareTo(date2);
    }
}

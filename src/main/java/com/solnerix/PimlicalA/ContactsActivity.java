package com.solnerix.PimlicalA;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import BraviVan.ContactRecord;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ListLongClickListener;
import app.listeners.ContactsItemClickListener;
import app.listeners.ContactsQuery;
import app.listeners.ContactsImportResultRunnable;

/**
 * List screen for contacts. Nearly all of its state lives in static fields, so it outlives any one
 * instance and is shared by every instance; resetState is what puts much of it back to its start
 * values.
 */
public class ContactsActivity extends ListActivity {
    public static Uri contactUri;
    public static Uri photoUri;
    public static boolean findName;
    public static boolean findEmail;
    public static boolean findCompany;
    public static boolean findMiscellaneous;
    public static Bundle savedInstanceState;
    public static int selectedPosition;
    public static String lastSearchText;
    public static int contactCount;
    public static int selectedIndex;
    public static int sortMode;
    public static boolean caseInsensitive;
    public static boolean autoReload;
    public static boolean dateDialogPending;
    public static EditText searchField;
    public static boolean autoSaveEnabled;
    public static Handler uiHandler;
    public static boolean showPhotos = true;
    public static Handler backgroundHandler;
    public static boolean showEmails = true;
    public static ProgressDialog progressDialog;
    public static ContactRecord cachedContact;
    public static ContactRecord pendingContact;
    public static int contactIndex = -1;
    public static String searchQuery = "";
    public static String filterText = "";
    public static String categoryFilter = "";
    public static String[] fieldNames;
    public static byte[] photoBytes;
    public static int bufferPos;
    public static String addressFilter = "";
    public static String eventFilter = "";
    public static boolean dirty;
    public static boolean editMode;
    public static Context appContext;
    public static boolean showDetails = true;
    public static ContactsActivity instance;
    public static boolean allCategoriesSelected = true;
    public static long lastUpdateTime;
    public static boolean allowPhoneImport = true;
    public static String contactName = "";
    public static boolean showPhoneNumbers = true;
    public static String lastFilter = "";
    public static boolean showAddresses = true;
    public static String returnPath = "";
    public static boolean showCompany = true;
    public static byte[][] photoChunks;
    public static boolean showBirthdays = true;
    public static String[] columnNames;
    public static boolean showNotes = true;
    public static boolean anniversaryAlarmSet;
    public static boolean showCategories = true;
    public static boolean hasPhoto;
    public static String[] emailAddressList;
    public static DateType dateFormat;
    public static String cachedValue;
    public static ArrayList contactList;
    public static String backupPath = "";
    public static int customCount;
    public static boolean exporting;
    public static Dialog categoryDialog;
    public static boolean exportComplete;
    public static Dialog viewDialog;
    public static ArrayList searchResults;
    public static Dialog editDialog;
    public static Dialog findDialog;
    public static DateType selectedDate;
    public static Dialog labelDialog;
    public static int addressCount;
    public static Dialog categoriesDialog;
    public static Dialog confirmDialog;
    public static Dialog dateDialog;
    public static ContactRecord selectedContact;
    public static ArrayList pendingContacts = new ArrayList<>();
    public static ArrayList filteredContacts = null;
    public static ArrayList emailList = null;
    public static ArrayList customLabelList = null;
    public static String groupName = "";
    public static int categoryIndex = 0;
    public static String contactNoteBuffer = "";
    public static boolean customFieldsEdited = false;
    public static int importedCount = 0;
    public static boolean editInProgress = false;
    /**
     * The order is three ascending choices followed by the same three descending, so an index of
     * three or more is a descending sort.
     */
    public static final String[] sortOptions = {"First Name Ascending", "Last Name Ascending", "Company Ascending",
            "First Name Descending", "Last Name Descending", "Company Descending"};
    public static String[] customLabels = null;
    public static final String unsetSortOrder;
    public static String sortOrder;
    public static final ContactsQuery contactLoader;
    public final ContactsItemClickListener ascendingSortListener = new ContactsItemClickListener(this, 0);
    public final ContactsItemClickListener cancelListener = new ContactsItemClickListener(this, 1);
    public final ListLongClickListener categoryListener = new ListLongClickListener(this, 2);
    public final ContactsImportResultRunnable menuListener = new ContactsImportResultRunnable(this);

    static {
        // sortOrder starts on this same value, and resetState puts it back on it, so sortOrder
        // matching unsetSortOrder means no sort has been chosen yet.
        unsetSortOrder = "SORT NOT SET";
        sortOrder = "SORT NOT SET";
        contactLoader = new ContactsQuery();
    }

    public ContactsActivity() {
        // The most recently built activity becomes the shared instance. resetState finishes that
        // instance and then clears this field.
        instance = this;
    }

    /**
     * Writes one contact as a vCard 3.0 block. Any exception, including a null text field, is
     * caught and logged, so the writer can be left holding a half-written card and the caller is
     * never told.
     */
    public static void writeVCard(BufferedWriter reader, ContactRecord contact) {
        try {
            reader.write("BEGIN:VCARD");
            reader.newLine();
            reader.write("VERSION:3.0");
            reader.newLine();
            // The N components go in the order last;first;middle;prefix;suffix, and every
            // component is escaped so a comma or semicolon inside a name cannot shift the fields.
            reader.write("N:");
            writeEscaped(reader, contact.lastName);
            reader.write(";");
            writeEscaped(reader, contact.firstName);
            reader.write(";");
            String middleName = contact.middleName;
            if (middleName.contains(" ")) {
                AppSettings.replaceString(middleName, " ", ",");
            }
            writeEscaped(reader, middleName);
            reader.write(";");
            writeEscaped(reader, contact.prefix);
            reader.write(";");
            writeEscaped(reader, contact.suffix);
            reader.newLine();
            reader.write("FN:");
            writeEscaped(reader, contact.firstName);
            // A space is written only between parts that are both present. For example, first
            // "Ann", middle "" and last "Lee" give "Ann Lee", and first "Ann" alone gives "Ann"
            // with no trailing space.
            if (contact.firstName.length() > 0 && (contact.middleName.length() > 0 || contact.lastName.length() > 0)) {
                reader.write(" ");
            }
            writeEscaped(reader, contact.middleName);
            if (contact.middleName.length() > 0 && contact.lastName.length() > 0) {
                reader.write(" ");
            }
            writeEscaped(reader, contact.lastName);
            reader.newLine();
            outputPhoneTypeAndLabel2(reader, contact.phone1, contact.phone1Type, contact.defaultLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone2, contact.phone2Type, contact.defaultLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone3, contact.phone3Type, contact.defaultLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone4, contact.phone4Type, contact.defaultLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone5, contact.phone5Type, contact.defaultLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone6, contact.phone6Type, contact.defaultLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone7, contact.phone7Type, contact.defaultLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone8, contact.phone8Type, contact.defaultLabel);
            // Each e-mail gets TYPE=PREF when its type matches the contact's default label,
            // ignoring case. Empty addresses are skipped entirely.
            if (contact.email1.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email1Type.equalsIgnoreCase(contact.defaultLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email1Type + ":");
                writeEscaped(reader, contact.email1);
                reader.newLine();
            }
            if (contact.email2.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email2Type.equalsIgnoreCase(contact.defaultLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email2Type + ":");
                writeEscaped(reader, contact.email2);
                reader.newLine();
            }
            if (contact.email3.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email3Type.equalsIgnoreCase(contact.defaultLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email3Type + ":");
                writeEscaped(reader, contact.email3);
                reader.newLine();
            }
            if (contact.email4.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email4Type.equalsIgnoreCase(contact.defaultLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email4Type + ":");
                writeEscaped(reader, contact.email4);
                reader.newLine();
            }
            if (contact.email5.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email5Type.equalsIgnoreCase(contact.defaultLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email5Type + ":");
                writeEscaped(reader, contact.email5);
                reader.newLine();
            }
            if (contact.email6.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email6Type.equalsIgnoreCase(contact.defaultLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email6Type + ":");
                writeEscaped(reader, contact.email6);
                reader.newLine();
            }
            // An address is written when any one of its five parts has text. The ":;;" leaves the
            // PO box and extended-address components empty, which makes street the third
            // component.
            if (contact.address1Street.length() > 0 || contact.address1City.length() > 0 || contact.address1Region.length() > 0 || contact.address1Postal.length() > 0 || contact.address1Country.length() > 0) {
                reader.write("ADR;");
                if (contact.address1Type.equalsIgnoreCase(contact.defaultLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.address1Type + ":;;");
                writeEscaped(reader, contact.address1Street);
                reader.write(";");
                writeEscaped(reader, contact.address1City);
                reader.write(";");
                writeEscaped(reader, contact.address1Region);
                reader.write(";");
                writeEscaped(reader, contact.address1Postal);
                reader.write(";");
                if (contact.address1Country.length() > 0) {
                    writeEscaped(reader, contact.address1Country);
                }
                reader.newLine();
            }
            if (contact.address2Street.length() > 0 || contact.address2City.length() > 0 || contact.address2Region.length() > 0 || contact.address2Postal.length() > 0 || contact.address2Country.length() > 0) {
                reader.write("ADR;");
                if (contact.address2Type.equalsIgnoreCase(contact.defaultLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.address2Type + ":;;");
                writeEscaped(reader, contact.address2Street);
                reader.write(";");
                writeEscaped(reader, contact.address2City);
                reader.write(";");
                writeEscaped(reader, contact.address2Region);
                reader.write(";");
                writeEscaped(reader, contact.address2Postal);
                reader.write(";");
                if (contact.address2Country.length() > 0) {
                    writeEscaped(reader, contact.address2Country);
                }
                reader.newLine();
            }
            if (contact.address3Street.length() > 0 || contact.address3City.length() > 0 || contact.address3Region.length() > 0 || contact.address3Postal.length() > 0 || contact.address3Country.length() > 0) {
                reader.write("ADR;");
                if (contact.address3Type.equalsIgnoreCase(contact.defaultLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.address3Type + ":;;");
                writeEscaped(reader, contact.address3Street);
                reader.write(";");
                writeEscaped(reader, contact.address3City);
                reader.write(";");
                writeEscaped(reader, contact.address3Region);
                reader.write(";");
                writeEscaped(reader, contact.address3Postal);
                reader.write(";");
                if (contact.address3Country.length() > 0) {
                    writeEscaped(reader, contact.address3Country);
                }
                reader.newLine();
            }
            if (contact.address4Street.length() > 0 || contact.address4City.length() > 0 || contact.address4Region.length() > 0 || contact.address4Postal.length() > 0 || contact.address4Country.length() > 0) {
                reader.write("ADR;");
                if (contact.address4Type.equalsIgnoreCase(contact.defaultLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.address4Type + ":;;");
                writeEscaped(reader, contact.address4Street);
                reader.write(";");
                writeEscaped(reader, contact.address4City);
                reader.write(";");
                writeEscaped(reader, contact.address4Region);
                reader.write(";");
                writeEscaped(reader, contact.address4Postal);
                reader.write(";");
                if (contact.address4Country.length() > 0) {
                    writeEscaped(reader, contact.address4Country);
                }
                reader.newLine();
            }
            if (contact.organization.length() > 0) {
                reader.write("ORG:");
                writeEscaped(reader, contact.organization);
                reader.newLine();
            }
            if (contact.title.length() > 0) {
                reader.write("TITLE:");
                writeEscaped(reader, contact.title);
                reader.newLine();
            }
            if (contact.note.length() > 0) {
                reader.write("NOTE:");
                writeEscaped(reader, contact.note);
                reader.newLine();
            }
            if (contact.nickname.length() > 0) {
                reader.write("NICKNAME:");
                writeEscaped(reader, contact.nickname);
                reader.newLine();
            }
            if (contact.birthday != null) {
                reader.write("BDAY:");
                Calendar cal = Calendar.getInstance();
                cal.setTime(contact.birthday);
                reader.write("" + cal.get(Calendar.YEAR));
                reader.write("-");
                // Calendar.MONTH counts from zero, so one is added to give months 1 to 12.
                reader.write("" + CalendarUtils.padTwoDigits(cal.get(Calendar.MONTH) + 1));
                reader.write("-");
                reader.write("" + CalendarUtils.padTwoDigits(cal.get(Calendar.DATE) + 1));
                reader.newLine();
                // The alarm lines are nested inside the birthday check, so the alarm settings are
                // never written for a contact without a birthday.
                if (contact.birthdayAlarmSet) {
                    reader.write("X-BIRTHDAYALARMSET:TRUE");
                    reader.newLine();
                }
                if (contact.birthdayAlarmAdvance > 0) {
                    reader.write("X-BIRTHDAYALARMADV:" + contact.birthdayAlarmAdvance);
                    reader.newLine();
                }
            }
            if (contact.anniversary != null) {
                reader.write("X-ANNIVERSARY:");
                Calendar cal = Calendar.getInstance();
                cal.setTime(contact.anniversary);
                reader.write("" + cal.get(Calendar.YEAR));
                reader.write("-");
                reader.write("" + CalendarUtils.padTwoDigits(cal.get(Calendar.MONTH) + 1));
                reader.write("-");
                reader.write("" + CalendarUtils.padTwoDigits(cal.get(Calendar.DATE) + 1));
                reader.newLine();
                if (contact.anniversaryAlarmSet) {
                    reader.write("X-ANNIVERSARYALARMSET:TRUE");
                    reader.newLine();
                }
                if (contact.anniversaryAlarmAdvance > 0) {
                    reader.write("X-ANNIVERSARYALARMADV:" + contact.anniversaryAlarmAdvance);
                    reader.newLine();
                }
            }
            if (contact.custom1.length() > 0) {
                reader.write("X-CUSTOM1;TYPE=" + contact.custom1Type + ":");
                writeEscaped(reader, contact.custom1);
                reader.newLine();
            }
            if (contact.custom2.length() > 0) {
                reader.write("X-CUSTOM2;TYPE=" + contact.custom2Type + ":");
                writeEscaped(reader, contact.custom2);
                reader.newLine();
            }
            if (contact.custom3.length() > 0) {
                reader.write("X-CUSTOM3;TYPE=" + contact.custom3Type + ":");
                writeEscaped(reader, contact.custom3);
                reader.newLine();
            }
            if (contact.custom4.length() > 0) {
                reader.write("X-CUSTOM4;TYPE=" + contact.custom4Type + ":");
                writeEscaped(reader, contact.custom4);
                reader.newLine();
            }
            if (contact.custom5.length() > 0) {
                reader.write("X-CUSTOM5;TYPE=" + contact.custom5Type + ":");
                writeEscaped(reader, contact.custom5);
                reader.newLine();
            }
            if (contact.custom6.length() > 0) {
                reader.write("X-CUSTOM6;TYPE=" + contact.custom6Type + ":");
                writeEscaped(reader, contact.custom6);
                reader.newLine();
            }
            if (contact.custom7.length() > 0) {
                reader.write("X-CUSTOM7;TYPE=" + contact.custom7Type + ":");
                writeEscaped(reader, contact.custom7);
                reader.newLine();
            }
            if (contact.custom8.length() > 0) {
                reader.write("X-CUSTOM8;TYPE=" + contact.custom8Type + ":");
                writeEscaped(reader, contact.custom8);
                reader.newLine();
            }
            if (contact.custom9.length() > 0) {
                reader.write("X-CUSTOM9;TYPE=" + contact.custom9Type + ":");
                writeEscaped(reader, contact.custom9);
                reader.newLine();
            }
            if (contact.url.length() > 0) {
                reader.write("URL:");
                writeEscaped(reader, contact.url);
                reader.newLine();
            }
            // Needs appContext to be set, because the unfiled category name is read from its
            // resources. The unfiled category itself is never exported.
            if (!contact.category.equalsIgnoreCase(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.unfiled_category))) {
                reader.write("CATEGORIES:" + contact.category);
                reader.newLine();
            }
            if (contact.role.length() > 0) {
                reader.write("ROLE:");
                writeEscaped(reader, contact.role);
                reader.newLine();
            }
            // A photo URL takes precedence, and the inline photo data is written only when there
            // is no URL.
            if (contact.photoUrl.length() > 0) {
                reader.write("PHOTO;VALUE=uri:");
                writeEscaped(reader, contact.photoUrl);
                reader.newLine();
            } else if (contact.photoData.length() > 0) {
                reader.write("PHOTO;ENCODING=b;TYPE=JPEG:");
                writeEscaped(reader, contact.photoData);
                reader.newLine();
            }
            if (contact.confidential) {
                reader.write("CLASS:CONFIDENTIAL");
                reader.newLine();
            }
            if (contact.deleted) {
                reader.write("X-DELETED:");
                reader.write("TRUE");
                reader.newLine();
            }
            if (contact.inactive) {
                reader.write("X-INACTIVE:");
                reader.write("TRUE");
                reader.newLine();
            }
            if (contact.favorite) {
                reader.write("X-FAVORITE:");
                reader.write("TRUE");
                reader.newLine();
            }
            if (contact.ringtone.length() > 0) {
                reader.write("X-RINGTONE:");
                writeEscaped(reader, contact.ringtone);
                reader.newLine();
            }
            // UID is always written, even when empty, unlike most of the other properties.
            reader.write("UID:");
            writeEscaped(reader, contact.uid);
            reader.newLine();
            if (contact.versionString.length() > 0) {
                reader.write("X-VERSIONSTRING");
                writeEscaped(reader, contact.versionString);
                reader.newLine();
            }
            if (contact.modifiedDate != null) {
                writeDateProperty(reader, contact.modifiedDate, "X-MODIFICATIONDATE:");
            }
            if (contact.createdDate != null) {
                writeDateProperty(reader, contact.createdDate, "X-CREATIONDATE:");
            }
            if (contact.lastAccessDate != null) {
                writeDateProperty(reader, contact.lastAccessDate, "X-LASTACCESSDATE:");
            }
            // Extra text kept with the contact goes on its own line, just before END:VCARD.
            if (contact.trailingText.length() > 0) {
                writeEscaped(reader, contact.trailingText);
                reader.newLine();
            }
            reader.write("END:VCARD");
            reader.newLine();
            // The blank line after END:VCARD separates this card from the next one in the file.
            reader.newLine();
        } catch (Exception e) {
            CalendarUtils.logError(ContactsActivity.appContext, "exportContact()", "Unable to Close VCF File", e);
        }
    }

    /**
     * Imports every card found in the named file inside the contacts folder of the data directory.
     * A missing file shows a message and imports nothing.
     */
    public static void importVCardFile(Context context, String fileName) {
        File directory = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "PimlicalContacts"));
        if (!directory.exists()) {
            // mkdir creates only the last folder level, so the data directory itself has to exist
            // already.
            directory.mkdir();
        }
        File file = new File(StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalContacts"), CalendarUtils.pathSeparator, fileName));
        if (!file.isFile()) {
            StringHelpers.showCalendarMessage(context, R.string.FileNotFound, context, -1);
            return;
        }
        // Cleared before any card is read.
        cachedValue = "";
        int count = 0;
        try {
            BufferedReader bufferedReader = new BufferedReader(CalendarUtils.openFileReader(context, file));
            while (bufferedReader.ready()) {
                String line = bufferedReader.readLine();
                // Only the lines that start a card are looked at here, matched without regard to
                // case. readVCard reads the rest of each card from the same reader, and a false
                // return from it stops the whole import.
                if (line.toUpperCase().startsWith("BEGIN:VCARD")) {
                    if (!readVCard(context, bufferedReader)) {
                        break;
                    }
                    // Counts only the cards that readVCard accepted.
                    count++;
                }
            }
            bufferedReader.close();
            // The list is reloaded and the count shown only when the whole file has been read. An
            // exception skips both steps.
            reloadContactList(context);
            CalendarMain.displayToast2(context, context.getApplicationContext().getResources().getString(R.string.ContactRecordsReadFromFile) + " " + count, -1);
        } catch (Exception e) {
            // The logged count is the number of cards read before the failure.
            CalendarUtils.logError(context, "vCardImport()", "Error Reading vCard record: " + count, e);
        }
    }

    // Enlarges the photo buffer when the next write would not fit
    public static void growBuffer(int increment) {
        // bufferPos itself is left unchanged here. The caller moves it after writing.
        int newLength = bufferPos + increment;
        if (newLength >= photoBytes.length) {
            int newTotalSize = increment + photoBytes.length;
            // The new size is the old length plus the increment plus half the old length. For
            // example, with a length of 100, bufferPos at 90 and an increment of 20, the write
            // would reach 110, so the buffer grows to 170. All old bytes are copied, not just the
            // ones before bufferPos.
            byte[] newBuffer = new byte[(photoBytes.length / 2) + newTotalSize];
            System.arraycopy(photoBytes, 0, newBuffer, 0, photoBytes.length);
            photoBytes = newBuffer;
        }
    }

    /**
     * Writes key followed by a stamp of the form yyyyMMddTHHmmssZ, built from a Calendar in the
     * default time zone. For example, month 3, day 7 at 9:05:00 gives "...0307T090500Z". A null
     * date writes nothing at all, not even the key.
     */
    public static void writeDateProperty(BufferedWriter output, Date date, String key) throws IOException {
        if (date != null) {
            output.write(key);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Month has one added because Calendar counts months from zero. The remaining fields
            // are padded to two digits so the stamp keeps a fixed width.
            String timestamp = cal.get(Calendar.YEAR) + CalendarUtils.padTwoDigits(cal.get(Calendar.MONTH) + 1) + CalendarUtils.padTwoDigits(cal.get(Calendar.DATE)) +
                    "T" + CalendarUtils.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + CalendarUtils.padTwoDigits(cal.get(Calendar.MINUTE)) + CalendarUtils.padTwoDigits(cal.get(Calendar.SECOND)) + "Z";
            writeEscaped(output, timestamp);
            output.newLine();
        }
    }

    // Returns the first TYPE= parameter value that is neither PREF nor INTERNET
    public static String parseTypeParam(String input) {
        String typeValue;
        int startIdx;
        int typeIdx;
        int endIdx = 0;
        // Each pass starts searching from where the last value ended, so every TYPE= is tried only
        // once. For example, "EMAIL;TYPE=INTERNET;TYPE=HOME:x" skips INTERNET and returns HOME.
        while (endIdx >= 0) {
            startIdx = input.indexOf("TYPE=", endIdx);
            endIdx = input.indexOf(":", startIdx);
            typeIdx = input.indexOf(";", startIdx);
            // A value ends at whichever comes first, ';' or ':'. With no ':' after a TYPE=, endIdx
            // stays negative and the search stops.
            if (typeIdx >= 0 && typeIdx < endIdx) {
                endIdx = typeIdx;
            }
            if (startIdx < 0 || endIdx < 0 || endIdx <= startIdx) {
                break;
            }
            typeValue = input.substring(startIdx + "TYPE=".length(), endIdx);
            if (!typeValue.equalsIgnoreCase("PREF") && !typeValue.equalsIgnoreCase("INTERNET")) {
                return typeValue;
            }
        }
        // Empty when no TYPE= is present or every value found is PREF or INTERNET.
        return "";
    }

    public static void writeEscaped(BufferedWriter output, String rawValue) throws IOException {
        String escaped = rawValue;
        escaped = AppSettings.replaceString(escaped, ",", "\\,");
        // CRLF has to become a single "\n" before lone CRs are converted. In the reverse order,
        // each CRLF would turn into two escaped newlines.
        escaped = AppSettings.replaceString(escaped, "\r\n", "\n");
        escaped = AppSettings.replaceString(escaped, "\r", "\n");
        // Real line breaks become the two characters backslash and n, so a value always stays on
        // one line. For example, "a\r\nb" is written as "a\nb".
        escaped = AppSettings.replaceString(escaped, "\n", "\\n");
        escaped = AppSettings.replaceString(escaped, ";", "\\;");
        output.write(escaped);
    }

    public static void resetState() {
        if (customFieldsEdited) {
            // The main screen is restarted only when no wake lock is held.
            if (AlarmReceiver.wakeLock == null) {
                CalendarMain.restartMain(Boolean.TRUE);
            }
            customFieldsEdited = false;
            CalendarUtils.alarmMinutes = null;
            PaintScreen.cells = null;
            // With no anniversary alarm set, the home screen is brought to the front.
            if (!anniversaryAlarmSet) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.setFlags(268435456);
                CalendarMain.mainInstance.startActivity(intent);
            }
        }
        dismissDialogs();
        // A new list is assigned rather than clearing the old one, so anything still holding the
        // old list keeps its contents.
        pendingContacts = new ArrayList<>();
        sortOrder = unsetSortOrder;
        // After this, writeVCard cannot look up the unfiled category name until appContext is set
        // again.
        appContext = null;
        if (instance != null) {
            try {
                // An exception from finish is ignored, so the remaining fields below are still
                // reset.
                instance.finish();
            } catch (Exception ignored) {
            }
        }
        instance = null;
        lastUpdateTime = 0L;
        dateDialogPending = false;
    }
}

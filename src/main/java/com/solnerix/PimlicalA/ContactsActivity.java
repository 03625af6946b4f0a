package com.solnerix.PimlicalA;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import BraviVan.ContactRecord;

import android.app.Dialog;
import app.listeners.DataActionDialogListener;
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

import BraviVan.DialogHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.StringTokenizer;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.content.res.Resources;
import android.widget.ScrollView;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.lang.reflect.Array;
import android.graphics.Color;
import androidx.core.content.FileProvider;
import app.listeners.RecordStore;
import BraviVan.SortingComparator;
import java.util.Arrays;
import app.listeners.NameComparator;
import com.cloudrail.si.services.ViewHelpers;
import android.text.Editable;
import android.text.Spanned;
import app.listeners.FixedWidthSpan2;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import app.listeners.ContactsCancelListener;
import app.listeners.ContactsLongClickListener;
import app.listeners.ContactFieldClickListener;
import app.listeners.ContactsLongClickListener2;
import app.listeners.ContactsActionListener;
import app.listeners.ContactsDialogClickListener;
import common.ContactPhotoTask;
import app.listeners.NoteTextWatcher;
import app.listeners.ContactsDialogListener3;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.DatePicker;
import android.widget.ListView;
import app.listeners.DialogKeyHandler;
import app.listeners.ContactsMenuClickListener2;
import app.listeners.DateChangedListener;
import app.listeners.ContactActionListener;
import app.listeners.ContactsCheckedChangeListener;
import app.listeners.ContactsClickListener;
import app.listeners.ContactsDialogListener3;
import BraviVan.CALrec;
import BraviVan.SectionedRecordAdapter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.widget.ArrayAdapter;
import app.listeners.FontArrayAdapter;

/**
 * List screen for contacts. Nearly all of its state lives in static fields, so it outlives any one
 * instance and is shared by every instance; resetState is what puts much of it back to its start
 * values.
 */
public class ContactsActivity extends ListActivity {
    public static Uri contactUri;
    public static Uri photoUri;
    public static boolean findName;
    public static Bundle savedInstanceState;
    public static int selectedPosition;
    public static String startupView;
    public static int contactCount;
    public static int sortMode;
    public static boolean caseInsensitive;
    public static boolean dateDialogPending;
    public static EditText searchField;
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
    // True while the list shows birthdays: one section and the birthday in each row. filterContacts
    // sets it for the recent view, the one sorted by that date (SortingComparator 13).
    public static boolean showingBirthdays;
    // When set, the end of the next contacts read shows the counts of the import.
    public static boolean showImportSummary;
    public static String[] columnNames;
    public static boolean showNotes = true;
    public static boolean anniversaryAlarmSet;
    public static boolean showCategories = true;
    public static boolean recentOnly;
    public static String[] emailAddressList;
    public static DateType dateFormat;
    public static String cachedValue;
    public static String backupPath = "";
    public static int customCount;
    public static boolean exporting;
    public static Dialog categoryDialog;
    public static boolean favoritesOnly;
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
    public static ArrayList<String> pendingContacts = new ArrayList<>();
    public static ArrayList filteredContacts = null;
    // The categories dialog's list (categoryList) under the name its listeners read.
    public static ArrayList<String> emailList = null;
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

    static {
        // The pieces read the two values set above under these names as well.
        defaultLabel = unsetSortOrder;
        defaultSortOrder = unsetSortOrder;
        defaultText = unsetSortOrder;
        STORAGE_PATH = unsetSortOrder;
        contactsQuery = contactLoader;
        contactsHelper = contactLoader;
        CALLBACK = contactLoader;
        firstNameFocusListener = contactLoader;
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
            outputPhoneTypeAndLabel2(reader, contact.phone1, contact.phone1Label, contact.preferredLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone2, contact.phone2Label, contact.preferredLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone3, contact.phone3Label, contact.preferredLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone4, contact.phone4Label, contact.preferredLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone5, contact.phone5Label, contact.preferredLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone6, contact.phone6Label, contact.preferredLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone7, contact.phone7Label, contact.preferredLabel);
            outputPhoneTypeAndLabel2(reader, contact.phone8, contact.phone8Label, contact.preferredLabel);
            // Each e-mail gets TYPE=PREF when its type matches the contact's default label,
            // ignoring case. Empty addresses are skipped entirely.
            if (contact.email1.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email1Label.equalsIgnoreCase(contact.preferredLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email1Label + ":");
                writeEscaped(reader, contact.email1);
                reader.newLine();
            }
            if (contact.email2.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email2Label.equalsIgnoreCase(contact.preferredLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email2Label + ":");
                writeEscaped(reader, contact.email2);
                reader.newLine();
            }
            if (contact.email3.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email3Label.equalsIgnoreCase(contact.preferredLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email3Label + ":");
                writeEscaped(reader, contact.email3);
                reader.newLine();
            }
            if (contact.email4.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email4Label.equalsIgnoreCase(contact.preferredLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email4Label + ":");
                writeEscaped(reader, contact.email4);
                reader.newLine();
            }
            if (contact.email5.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email5Label.equalsIgnoreCase(contact.preferredLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email5Label + ":");
                writeEscaped(reader, contact.email5);
                reader.newLine();
            }
            if (contact.email6.length() > 0) {
                reader.write("EMAIL;TYPE=INTERNET;");
                if (contact.email6Label.equalsIgnoreCase(contact.preferredLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.email6Label + ":");
                writeEscaped(reader, contact.email6);
                reader.newLine();
            }
            // An address is written when any one of its five parts has text. The ":;;" leaves the
            // PO box and extended-address components empty, which makes street the third
            // component.
            if (contact.address1Street.length() > 0 || contact.address1City.length() > 0 || contact.address1State.length() > 0 || contact.address1Zip.length() > 0 || contact.address1Country.length() > 0) {
                reader.write("ADR;");
                if (contact.address1Label.equalsIgnoreCase(contact.preferredLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.address1Label + ":;;");
                writeEscaped(reader, contact.address1Street);
                reader.write(";");
                writeEscaped(reader, contact.address1City);
                reader.write(";");
                writeEscaped(reader, contact.address1State);
                reader.write(";");
                writeEscaped(reader, contact.address1Zip);
                reader.write(";");
                if (contact.address1Country.length() > 0) {
                    writeEscaped(reader, contact.address1Country);
                }
                reader.newLine();
            }
            if (contact.address2Street.length() > 0 || contact.address2City.length() > 0 || contact.address2State.length() > 0 || contact.address2Zip.length() > 0 || contact.address2Country.length() > 0) {
                reader.write("ADR;");
                if (contact.address2Label.equalsIgnoreCase(contact.preferredLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.address2Label + ":;;");
                writeEscaped(reader, contact.address2Street);
                reader.write(";");
                writeEscaped(reader, contact.address2City);
                reader.write(";");
                writeEscaped(reader, contact.address2State);
                reader.write(";");
                writeEscaped(reader, contact.address2Zip);
                reader.write(";");
                if (contact.address2Country.length() > 0) {
                    writeEscaped(reader, contact.address2Country);
                }
                reader.newLine();
            }
            if (contact.address3Street.length() > 0 || contact.address3City.length() > 0 || contact.address3State.length() > 0 || contact.address3Zip.length() > 0 || contact.address3Country.length() > 0) {
                reader.write("ADR;");
                if (contact.address3Label.equalsIgnoreCase(contact.preferredLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.address3Label + ":;;");
                writeEscaped(reader, contact.address3Street);
                reader.write(";");
                writeEscaped(reader, contact.address3City);
                reader.write(";");
                writeEscaped(reader, contact.address3State);
                reader.write(";");
                writeEscaped(reader, contact.address3Zip);
                reader.write(";");
                if (contact.address3Country.length() > 0) {
                    writeEscaped(reader, contact.address3Country);
                }
                reader.newLine();
            }
            if (contact.address4Street.length() > 0 || contact.address4City.length() > 0 || contact.address4State.length() > 0 || contact.address4Zip.length() > 0 || contact.address4Country.length() > 0) {
                reader.write("ADR;");
                if (contact.address4Label.equalsIgnoreCase(contact.preferredLabel)) {
                    reader.write("TYPE=PREF;");
                }
                reader.write("TYPE=" + contact.address4Label + ":;;");
                writeEscaped(reader, contact.address4Street);
                reader.write(";");
                writeEscaped(reader, contact.address4City);
                reader.write(";");
                writeEscaped(reader, contact.address4State);
                reader.write(";");
                writeEscaped(reader, contact.address4Zip);
                reader.write(";");
                if (contact.address4Country.length() > 0) {
                    writeEscaped(reader, contact.address4Country);
                }
                reader.newLine();
            }
            if (contact.company.length() > 0) {
                reader.write("ORG:");
                writeEscaped(reader, contact.company);
                reader.newLine();
            }
            if (contact.jobTitle.length() > 0) {
                reader.write("TITLE:");
                writeEscaped(reader, contact.jobTitle);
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
                if (contact.birthdayAlarm) {
                    reader.write("X-BIRTHDAYALARMSET:TRUE");
                    reader.newLine();
                }
                if (contact.birthdayAlarmDays > 0) {
                    reader.write("X-BIRTHDAYALARMADV:" + contact.birthdayAlarmDays);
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
                if (contact.anniversaryAlarm) {
                    reader.write("X-ANNIVERSARYALARMSET:TRUE");
                    reader.newLine();
                }
                if (contact.anniversaryAlarmDays > 0) {
                    reader.write("X-ANNIVERSARYALARMADV:" + contact.anniversaryAlarmDays);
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
            } else if (contact.photo.length() > 0) {
                reader.write("PHOTO;ENCODING=b;TYPE=JPEG:");
                writeEscaped(reader, contact.photo);
                reader.newLine();
            }
            if (contact.privateRecord) {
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
            writeEscaped(reader, contact.uniqueId);
            reader.newLine();
            if (contact.versionString.length() > 0) {
                reader.write("X-VERSIONSTRING:");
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
     * Writes the contacts now listed (contactList) as vCards to the named file in the contacts
     * folder of the data directory, adding ".vcf" when the name has no extension. Returns the
     * number of cards written; a failure is logged and returns the count reached.
     */
    public static int exportVCard(String fileName) {
        File directory = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "PimlicalContacts"));
        if (!directory.exists())
            directory.mkdir();
        if (fileName.indexOf('.') < 0)
            fileName = fileName + ".vcf";
        int count = 0;
        if (photoChunks == null || contactList == null)
            return count;
        try {
            BufferedWriter writer = new BufferedWriter(new java.io.FileWriter(new File(directory, fileName)));
            for (int i = 0; i < contactList.size(); i++) {
                writeVCard(writer, readContact(appContext, photoChunks, contactList.get(i)));
                count++;
            }
            writer.close();
        } catch (Exception e) {
            CalendarUtils.logError(appContext, "exportVCard()", "Error Writing vCard file: " + fileName, e);
        }
        return count;
    }

    /**
     * Names of the vCard files in the contacts folder of the data directory, for importVCardFile;
     * null when there are none.
     */
    public static String[] listVcfFiles() {
        File directory = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "PimlicalContacts"));
        String[] names = directory.list();
        if (names == null)
            return null;
        ArrayList<String> vcfNames = new ArrayList<>();
        for (String name : names)
            if (name.toLowerCase().endsWith(".vcf"))
                vcfNames.add(name);
        if (vcfNames.size() == 0)
            return null;
        Collections.sort(vcfNames);
        return vcfNames.toArray(new String[0]);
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

    /**
     * Logs a vCard entry that the import could not use, with the card it belongs to. The import
     * goes on with the next line.
     */
    public static void reportImportError(Context context, String first, String middle, String last) {
        CalendarUtils.logError(context, "readVCard()", "Unusable vCard entry \"" + searchQuery + filterText + "\" in card: "
                + formatSortedName(context, first, middle, last), null);
    }

    /**
     * Keeps what the open editor holds: a changed contact goes into the record cache, and the
     * cache is written to Contacts.dat.
     */
    public static void saveContactChanges(Context context) {
        boolean changed = editDialog != null && saveContactFromDialog(editDialog);
        // A date or category picked in another dialog is already in selectedContact: it is saved when
        // the record is new and named, or differs from the stored one.
        if (editDialog != null && !changed)
            changed = selectedIndex < 0 ? (selectedContact.firstName + selectedContact.middleName + selectedContact.lastName + selectedContact.company).length() > 0
                    : ContactRecord.hasChanges(selectedContact, getContact(context, selectedIndex));
        if (changed)
            selectedIndex = saveContactToArray(context, selectedContact, selectedIndex, false);
        clearContacts(context, false);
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
            if (AlarmReceiver.alarmWakeLock == null) {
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
        context = appContext = null;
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
    static public boolean dirty2, cacheReady;
    static public ContactRecord currentContact;
    static public boolean photoTooLarge;

    /**
     * Writes the cached contact records to Contacts.dat through a temporary file,
     * keeping the previous file as Contacts.bak.
     */
    public static void clearContacts(final Context view, final boolean keepStorage) {
        File newDir = new File(AppSettings.dataDirName + "PimlicalContacts"), file;

        // A directory is never a file, so mkdir is always attempted; it simply returns false when
        // the directory already exists.
        if (!newDir.isFile()) {
            newDir.mkdir();
        }

        String fileName = AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts.dat", extension = ".dat";
        // Swaps the extension, e.g. ".../PimlicalContacts/Contacts.dat" becomes
        // ".../PimlicalContacts/Contacts.tmp".
        fileName = fileName.substring(0, fileName.length() - extension.length()) + ".tmp";
        file = new File(fileName);
        // A leftover temp file from an earlier failed run is removed so the new one starts empty.
        if (file.isFile()) file.delete();

        int photoCount = 0;
        FileOutputStream fs;
        try {
            fs = new FileOutputStream(file.getPath());
            BufferedOutputStream os = new BufferedOutputStream(fs);

            int index;

            // Non-null records are counted before anything is written, because the count goes into
            // the header ahead of the records and must match the number actually written below.
            if (photoChunks != null) {
                for (index = 0; index < photoChunks.length; index++) {
                    if (photoChunks[index] != null) photoCount++;
                }
            }
            file = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts.dat");
            if (photoCount == 0 && file.isFile() && !keepStorage) //Ensure the file isn't written if the tab is empty but data has been loaded already
            {
                os.close();
                CalendarUtils.logError(view, "writeLocalContactsFile()", "Local Contacts File not written because no contacts were found in the program to write", null);
                return;
            }

            // Header layout: the byte 'A', then three single bytes from CalendarUtils, then the
            // sort order digit, then the record count. OutputStream.write(int) keeps only the low
            // 8 bits of each value.
            os.write("Android".charAt(0));
            os.write(CalendarUtils.majorVersion);
            os.write(CalendarUtils.lastIndex3);
            os.write(CalendarUtils.mode2);
            // Sort order index stored as an ASCII digit
            os.write(CalendarUtils.indexOfIgnoreCase(sortOrder, sortOptions) + 48);
            CalendarUtils.writeInt(os, photoCount);

            if (photoChunks != null) {
                // The static contactCount doubles as the loop counter so the error message in the
                // catch block can report which record was being written.
                for (contactCount = 0; contactCount < photoChunks.length; contactCount++) {
                    if (photoChunks[contactCount] != null) {
                        // Each record is stored length-first so a reader can tell where one record
                        // ends and the next begins.
                        CalendarUtils.writeInt(os, photoChunks[contactCount].length);
                        os.write(photoChunks[contactCount]);
                    }
                }
            }
            os.flush();
            os.close();

            //Rename the files...
            file = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts.dat");
            // The previous Contacts.dat is kept as the single backup; an older .bak is discarded
            // first, since renameTo does not replace an existing target on every platform.
            if (file.isFile()) {
                File BakFile = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts.bak");
                if (BakFile.isFile()) BakFile.delete();
                file.renameTo(BakFile);
            }

            File newFile = new File(fileName);
            newFile.renameTo(file);

            // The .txt info file only mirrors the record count for inspection and is written only
            // when the info-files setting is on.
            if (AppSettings.isSettingOn(AppSettings.writeInfoFilesSetting)) {
                file = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts.txt");
                if (file.isFile()) file.delete();

                BufferedWriter writer = new BufferedWriter(CalendarUtils.openCalendarWriter(view, file, false));
                writer.write("Records in Contacts.dat file: " + photoCount);
                writer.close();
            }

            //Delete the Updates file
            file = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts_updates.dat");
            // This is reached only after the new Contacts.dat is in place; any earlier exception
            // jumps to the catch and leaves the updates file where it is.
            if (file.isFile()) {
                file.delete();

                if (AppSettings.isSettingOn(AppSettings.writeInfoFilesSetting)) {
                    file = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts_updates.txt");
                    if (file.isFile()) file.delete();
                }
            }
        } catch (Exception ex) {
            // If the failure happened before the write loop, contactCount still holds whatever
            // value it had from earlier use.
            CalendarUtils.logError(view, "writeLocalContactsFileInBackground()", "Error Writing Local Contacts at record " + contactCount +
                    ". Total Contacts being written: " + photoCount, ex);
        }
    }

    /**
     * Reads the five consecutive fields starting at index from one record, with type 0 cast to
     * String.
     */
    public static String getRecordName(final int index, final byte[] item) {
        String fullName;
        fullName = joinAddressParts((String) getFieldFromRecord(appContext, item, index, 0),
                (String) getFieldFromRecord(appContext, item, index + 1, 0),
                (String) getFieldFromRecord(appContext, item, index + 2, 0),
                (String) getFieldFromRecord(appContext, item, index + 3, 0),
                (String) getFieldFromRecord(appContext, item, index + 4, 0));

        return fullName;
    }

    /**
     * All arguments must be non-null. Example: "Smith", "Ann", "B", "", "" gives "Smith, Ann, B".
     * An empty last name adds no leading comma.
     */
    public static String formatAddress(final String last, final String first, final String middle, final String alt, String company) {
        String result;

        result = last;
        if (result.length() > 0) result = result.concat(", ");

        if (first.length() > 0) result = result.concat(first);

        if (first.length() > 0 && middle.length() > 0) result = result.concat(", ");
        if (middle.length() > 0) result = result.concat(middle);

        if (alt.length() > 0) result = StringHelpers.concatThree(result, "  ", alt);
        if (company.length() > 0) result = StringHelpers.concatThree(result, " ", company);

        return result;
    }

    /**
     * Null parts are treated as empty. The sort setting picks the layout: the first-name options
     * give "Ann B Smith", and every other option gives "Smith, Ann B". Ascending and descending
     * share one layout. sortOrder must be non-null.
     */
    public static String formatSortedName(Context view, final String first, final String middle, final String last) {
        String fullName, sortOption, firstName, lastName, middleName;

        firstName = first == null ? "" : first;
        middleName = middle == null ? "" : middle;
        lastName = last == null ? "" : last;

        // The stored setting indexes the ContactSort resource array, so it must stay within that
        // array's bounds.
        sortOption = StringHelpers.getStringArrayRes(view, R.array.ContactSort)[AppSettings.getIntSetting(AppSettings.contactSortSetting)];
        // A non-empty sortOrder other than defaultLabel overrides the saved setting.
        if (sortOrder.length() > 0 && !sortOrder.equalsIgnoreCase(defaultLabel)) sortOption = sortOrder;

        if (sortOption.equalsIgnoreCase("First Name Ascending") || sortOption.equalsIgnoreCase("First Name Descending")) {
            if (middleName.length() > 0) lastName = middleName + " " + lastName;
            if (firstName.length() > 0) fullName = firstName + " " + lastName;
            else fullName = lastName;
        } else {
            // The comma is added only when something follows it, so a contact with just a last
            // name shows "Smith" with no trailing comma.
            if (lastName.length() > 0 && (firstName.length() > 0 || middleName.length() > 0)) lastName = lastName.concat(", ");
            fullName = lastName + firstName;
            if (middleName.length() > 0) fullName = fullName.concat(" " + middleName);
        }

        return fullName;
    }

    /**
     * Falls back from the formatted name to the company, then to a placeholder that includes
     * cachedValue, so the result is never empty.
     */
    public static String getDisplayName(final Context context, final ContactRecord item) {
        String fullName;

        fullName = formatSortedName(context, item.firstName, item.middleName, item.lastName);

        if (fullName.length() == 0) {
            if (item.company.length() == 0) {
                return "none (previous name: " + cachedValue + ')';
            } else fullName = item.company;
        }

        return fullName;
    }

    public static boolean getBooleanField(final int index, final int offset) {
        // Type code 1 is passed for boolean fields. The result is unboxed, so the returned object
        // must be a Boolean.
        return (Boolean) getFieldValue(appContext, photoChunks, index, offset, 1);
    }

    public static boolean getBooleanFieldFrom(final byte[][] parent, final int index, final int offset) {
        return (Boolean) getFieldValue(appContext, parent, index, offset, 1);
    }

    /**
     * Decodes the selected contact's Base64 photo and scales it so its longer side equals the
     * photo size setting. Missing, oversized or undecodable data falls back to the default contact
     * icon.
     */
    public static Bitmap getContactPhoto2() {
        Bitmap photo;
        byte[] data;

        // Cleared first so the flag reflects only the current call.
        photoTooLarge = false;
        if (selectedContact.photo == null || selectedContact.photo.length() == 0)
            photo = CalendarUtils.drawableToBitmap(appContext.getApplicationContext().getResources().getDrawable(R.drawable.contacticon));
        else {
            try {
                data = DialogHelper.decodeBase64(selectedContact.photo);
                // Decoded data of 524288 bytes (512 KiB) or more is not decoded. The icon is used
                // instead and photoTooLarge is set.
                if (data.length >= 512 * 1024) {
                    photo = CalendarUtils.drawableToBitmap(appContext.getApplicationContext().getResources().getDrawable(R.drawable.contacticon));
                    photoTooLarge = true;
                } else photo = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception ex) {
                CalendarUtils.logError(appContext, "getContactPhoto()", "Unable to Decode Base64 String", ex);
                photo = CalendarUtils.drawableToBitmap(appContext.getApplicationContext().getResources().getDrawable(R.drawable.contacticon));
            }
        }

        int width, height, width2, height2;
        width = photo.getWidth();
        height = photo.getHeight();

        // The aspect ratio is kept. Example: 400x300 with a setting of 96 gives 96x72. Multiplying
        // before dividing avoids losing precision in integer math.
        if (width > height) {
            width2 = AppSettings.getIntSetting(AppSettings.contactPhotoSizeSetting);
            height2 = Math.max(1, height * width2 / width);
        } else {
            height2 = AppSettings.getIntSetting(AppSettings.contactPhotoSizeSetting);
            width2 = Math.max(1, width * height2 / height);
        }

        // Density 0 is Bitmap.DENSITY_NONE, so the bitmap is not rescaled by screen density when
        // drawn.
        photo.setDensity(0);
        photo = Bitmap.createScaledBitmap(photo, width2, height2, true);

        return photo;
    }

    /**
     * Matches a template field name case-insensitively and returns that field's text. Most values
     * are trimmed; category and the company in Companyorname are not. Unknown names return "".
     */
    public static String getTemplateField(final ContactRecord item, final String delimiter) {
        String value = "";

        if (delimiter.equalsIgnoreCase("Secret"))
            value = item.privateRecord + "";
        else if (delimiter.equalsIgnoreCase("Category"))
            value = item.category;
        else if (delimiter.equalsIgnoreCase("Note"))
            value = item.note.trim();
        else if (delimiter.equalsIgnoreCase("Prefix"))
            value = item.prefix.trim();
        else if (delimiter.equalsIgnoreCase("First_name"))
            value = item.firstName.trim();
        else if (delimiter.equalsIgnoreCase("Middle_name"))
            value = item.middleName.trim();
        else if (delimiter.equalsIgnoreCase("Last_name"))
            value = item.lastName.trim();
        else if (delimiter.equalsIgnoreCase("Suffix"))
            value = item.suffix.trim();
        else if (delimiter.equalsIgnoreCase("Nick_name"))
            value = item.nickname.trim();
        else if (delimiter.equalsIgnoreCase("Anniversary"))
            value = CalendarUtils.formatDateTime(item.anniversary);
        else if (delimiter.equalsIgnoreCase("Birthday"))
            value = CalendarUtils.formatDateTime(item.birthday);
        else if (delimiter.equalsIgnoreCase("Profession"))
            value = item.profession.trim();
        else if (delimiter.equalsIgnoreCase("Company"))
            value = item.company.trim();
        else if (delimiter.equalsIgnoreCase("JobTitle"))
            value = item.jobTitle.trim();
        else if (delimiter.equalsIgnoreCase("Street_1"))
            value = item.address1Street.trim();
        else if (delimiter.equalsIgnoreCase("Street_2"))
            value = item.address2Street.trim();
        else if (delimiter.equalsIgnoreCase("Street_3"))
            value = item.address3Street.trim();
        else if (delimiter.equalsIgnoreCase("Street_4"))
            value = item.address4Street.trim();
        else if (delimiter.equalsIgnoreCase("City_1"))
            value = item.address1City.trim();
        else if (delimiter.equalsIgnoreCase("City_2"))
            value = item.address2City.trim();
        else if (delimiter.equalsIgnoreCase("City_3"))
            value = item.address3City.trim();
        else if (delimiter.equalsIgnoreCase("City_4"))
            value = item.address4City.trim();
        else if (delimiter.equalsIgnoreCase("State_1"))
            value = item.address1State.trim();
        else if (delimiter.equalsIgnoreCase("State_2"))
            value = item.address2State.trim();
        else if (delimiter.equalsIgnoreCase("State_3"))
            value = item.address3State.trim();
        else if (delimiter.equalsIgnoreCase("State_4"))
            value = item.address4State.trim();
        else if (delimiter.equalsIgnoreCase("Zip_1"))
            value = item.address1Zip.trim();
        else if (delimiter.equalsIgnoreCase("Zip_2"))
            value = item.address2Zip.trim();
        else if (delimiter.equalsIgnoreCase("Zip_3"))
            value = item.address3Zip.trim();
        else if (delimiter.equalsIgnoreCase("Zip_4"))
            value = item.address4Zip.trim();
        else if (delimiter.equalsIgnoreCase("Country_1"))
            value = item.address1Country.trim();
        else if (delimiter.equalsIgnoreCase("Country_2"))
            value = item.address2Country.trim();
        else if (delimiter.equalsIgnoreCase("Country_3"))
            value = item.address3Country.trim();
        else if (delimiter.equalsIgnoreCase("Country_4"))
            value = item.address4Country.trim();
        else if (delimiter.equalsIgnoreCase("AddressLabel_1"))
            value = item.address1Label.trim();
        else if (delimiter.equalsIgnoreCase("AddressLabel_2"))
            value = item.address2Label.trim();
        else if (delimiter.equalsIgnoreCase("AddressLabel_3"))
            value = item.address3Label.trim();
        else if (delimiter.equalsIgnoreCase("AddressLabel_4"))
            value = item.address4Label.trim();
        else if (delimiter.equalsIgnoreCase("Phone_1"))
            value = item.phone1.trim();
        else if (delimiter.equalsIgnoreCase("Phone_2"))
            value = item.phone2.trim();
        else if (delimiter.equalsIgnoreCase("Phone_3"))
            value = item.phone3.trim();
        else if (delimiter.equalsIgnoreCase("Phone_4"))
            value = item.phone4.trim();
        else if (delimiter.equalsIgnoreCase("Phone_5"))
            value = item.phone5.trim();
        else if (delimiter.equalsIgnoreCase("Phone_6"))
            value = item.phone6.trim();
        else if (delimiter.equalsIgnoreCase("Phone_7"))
            value = item.phone7.trim();
        else if (delimiter.equalsIgnoreCase("Phone_8"))
            value = item.phone8.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_1"))
            value = item.phone1Label.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_2"))
            value = item.phone2Label.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_3"))
            value = item.phone3Label.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_4"))
            value = item.phone4Label.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_5"))
            value = item.phone5Label.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_6"))
            value = item.phone6Label.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_7"))
            value = item.phone7Label.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_8"))
            value = item.phone8Label.trim();
        else if (delimiter.equalsIgnoreCase("Email_1"))
            value = item.email1.trim();
        else if (delimiter.equalsIgnoreCase("Email_2"))
            value = item.email2.trim();
        else if (delimiter.equalsIgnoreCase("Email_3"))
            value = item.email3.trim();
        else if (delimiter.equalsIgnoreCase("Email_4"))
            value = item.email4.trim();
        else if (delimiter.equalsIgnoreCase("Email_5"))
            value = item.email5.trim();
        else if (delimiter.equalsIgnoreCase("Email_6"))
            value = item.email6.trim();
        else if (delimiter.equalsIgnoreCase("EmailLabel_1"))
            value = item.email1Label.trim();
        else if (delimiter.equalsIgnoreCase("EmailLabel_2"))
            value = item.email2Label.trim();
        else if (delimiter.equalsIgnoreCase("EmailLabel_3"))
            value = item.email3Label.trim();
        else if (delimiter.equalsIgnoreCase("EmailLabel_4"))
            value = item.email4Label.trim();
        else if (delimiter.equalsIgnoreCase("EmailLabel_5"))
            value = item.email5Label.trim();
        else if (delimiter.equalsIgnoreCase("EmailLabel_6"))
            value = item.email6Label.trim();
        else if (delimiter.equalsIgnoreCase("Custom_1"))
            value = item.custom1.trim();
        else if (delimiter.equalsIgnoreCase("Custom_2"))
            value = item.custom2.trim();
        else if (delimiter.equalsIgnoreCase("Custom_3"))
            value = item.custom3.trim();
        else if (delimiter.equalsIgnoreCase("Custom_4"))
            value = item.custom4.trim();
        else if (delimiter.equalsIgnoreCase("Custom_5"))
            value = item.custom5.trim();
        else if (delimiter.equalsIgnoreCase("Custom_6"))
            value = item.custom6.trim();
        else if (delimiter.equalsIgnoreCase("Custom_7"))
            value = item.custom7.trim();
        else if (delimiter.equalsIgnoreCase("Custom_8"))
            value = item.custom8.trim();
        else if (delimiter.equalsIgnoreCase("Custom_9"))
            value = item.custom9.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_1"))
            value = item.custom1Label.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_2"))
            value = item.custom2Label.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_3"))
            value = item.custom3Label.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_4"))
            value = item.custom4Label.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_5"))
            value = item.custom5Label.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_6"))
            value = item.custom6Label.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_7"))
            value = item.custom7Label.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_8"))
            value = item.custom8Label.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_9"))
            value = item.custom9Label.trim();
        else if (delimiter.equalsIgnoreCase("Preferred_label"))
            value = item.preferredLabel + "";
        else if (delimiter.equalsIgnoreCase("Url"))
            value = item.url.trim();
        else if (delimiter.equalsIgnoreCase("Birthday_alarm_set")) {
            if (item.birthdayAlarm) value = "True";
            else value = "False";
        } else if (delimiter.equalsIgnoreCase("Birthday_alarm_adv"))
            value = item.birthdayAlarmDays + "";
        else if (delimiter.equalsIgnoreCase("Photo")) {
            // Photo and Ringtone yield fixed labels, not the stored data.
            value = "Contact Photo";
        } else if (delimiter.equalsIgnoreCase("Ringtone"))
            value = "Contact RingTone";
        else if (delimiter.equalsIgnoreCase("Anniversary_alarm_set")) {
            if (item.anniversaryAlarm) value = "True";
            else value = "False";
        } else if (delimiter.equalsIgnoreCase("Anniversary_alarm_adv"))
            value = item.anniversaryAlarmDays + "";
        else if (delimiter.equalsIgnoreCase("Picture_filename"))
            value = item.pictureFilename.trim();
        else if (delimiter.equalsIgnoreCase("Fullname"))
            value = formatContactName(item);
        else if (delimiter.equalsIgnoreCase("Companyorname")) {
            if (item.company.length() > 0) value = item.company;
            else value = formatContactName(item);
        } else if (delimiter.equalsIgnoreCase("Nameorcompany")) {
            value = formatContactName(item);
            if (value.length() == 0) value = item.company;
        } else if (delimiter.equalsIgnoreCase("Lastnamefirst")) {
            // Example: "Smith", "Ann", "B" gives "Smith, Ann B". With no first name, "Smith", "",
            // "B" gives "Smith, B".
            value = item.lastName;
            if (item.firstName.length() > 0 || item.middleName.length() > 0) value = value + ", ";
            value = value + item.firstName;
            if (item.firstName.length() > 0) value = value + " ";
            value = value + item.middleName;
        } else {
            // An unknown field name is recorded in the audit trail and also switches alarmsEnabled
            // on.
            CalendarUtils.updateAuditTrail(appContext, null, "Syntax Error in ContactsScreenDisplayTemplate (Undefined field specification): ''", "", "");
            CalendarUtils.alarmsEnabled = true;
        }

        return value;
    }

    /**
     * Never lets an exception escape. A null array, a null slot, an index outside the array or a
     * failure while reading the record all yield the empty value for the requested type. Only the
     * out-of-range and failure cases are logged.
     */
    public static Object getFieldValue(Context view, final byte[][] parent, final int index, final int offset, final int type) {
        try {
            if (parent == null) return appropriateEmptyFieldValue(view, type);
            else {
                // A negative index is not checked here; it throws on the array access below and is
                // caught the same way.
                if (index >= parent.length)
                    throw new Exception("dNumber = " + index + ", cacheArray.length = " + parent.length + " (in record: " + contactCount + ')');
                byte[] item = parent[index];
                if (item == null) return appropriateEmptyFieldValue(view, type);
                else return getFieldFromRecord(view, item, offset, type);
            }
        } catch (Exception ex) {
            CalendarUtils.logError(view, "ContactsActivity.getField()", "Index out of Range", ex);
            return appropriateEmptyFieldValue(view, type);
        }
    }
    public static Object getField(Context context, byte[] contactData, byte field, int type) { return getFieldFromRecord(context, contactData, field, type); }

    // A record is a run of entries: field id, type, one more byte, then the value.
    // A zero field id ends the record. Types: 0 string, 1 boolean, 2 int, 3 date.
    public static Object getFieldFromRecord(Context context,
    byte[] contactData,
    int lv4fieldNumber,
    int fieldType)
    {
        int     index;
        int     actualIndex;
        int     actualExtent;
        int     field;
        int     type;

        try
        {
            index = 0;

            while (contactData[index] != 0)
            {
                field = (int)contactData[index];

                if (field == lv4fieldNumber)
                {
                    actualIndex = index + 1;
                    type = (int)contactData[actualIndex];

                    // A matching id with a different type throws, so the caller gets the empty
                    // value, not a wrongly cast object.
                    if (type != fieldType)
                    {
                        throw new Exception
                        (
                        "Matched on field, but type found does not match requested type: "
                        + (int)contactData[actualIndex]
                        );
                    }

                    if (fieldType == 1)
                    {
                        return Boolean.valueOf(contactData[actualIndex+2] != 0);
                    }

                    if (fieldType == 2)
                    {
                        // Little-endian: bytes 0x01 0x02 0x00 0x00 give 1 + 2*256 = 513. Masking
                        // with 0xff stops sign extension of bytes above 0x7f.
                        return Integer.valueOf((((int)contactData[actualIndex+2]) & 0xff) |
                        ((((int)contactData[actualIndex+3]) & 0xff) << 8) |
                        ((((int)contactData[actualIndex+4]) & 0xff) << 16) |
                        ((((int)contactData[actualIndex+5]) & 0xff) << 24));
                    }

                    if (fieldType == 3)
                    {
                        // Eight little-endian bytes form the millisecond count passed to
                        // Date(long).
                        return new Date(
                        (((long)contactData[actualIndex+2]) & 0xff) |
                        ((((long)contactData[actualIndex+3]) & 0xff) << 8) |
                        ((((long)contactData[actualIndex+4]) & 0xff) << 16) |
                        ((((long)contactData[actualIndex+5]) & 0xff) << 24) |
                        ((((long)contactData[actualIndex+6]) & 0xff) << 32) |
                        ((((long)contactData[actualIndex+7]) & 0xff) << 40) |
                        ((((long)contactData[actualIndex+8]) & 0xff) << 48) |
                        ((((long)contactData[actualIndex+9]) & 0xff) << 56));
                    }

                    if (fieldType != 0)
                    {
                        throw new Exception
                        (
                        "Matched on field, but type found is not a defined type: "
                        + (int)contactData[actualIndex]
                        );
                    }

                    // Type 0: the string starts at its length prefix, index + 3.
                    return readCString(actualIndex+2, contactData);
                }

                // Fields are stored in ascending id order, so passing a larger id means the
                // requested one is absent; records written out of order would report present
                // fields as empty.
                if (field > lv4fieldNumber)
                {
                    return appropriateEmptyFieldValue(context, fieldType);
                }

                actualIndex = index + 1;
                type = (int)contactData[actualIndex];

                if (type == 1)
                {
                    actualExtent = 1;
                }
                else if (type == 2)
                {
                    actualExtent = 4;
                }
                else if (type == 3)
                {
                    actualExtent = 8;
                }
                else if (type == 0)
                {
                    // The string length is the 4 bytes after the header, read at index + 3.
                    actualExtent = readInt(index + 3, contactData);
                    actualExtent += 4;
                }
                else
                {
                    throw new Exception("Undefined Contact record type: "
                    + (int)contactData[actualIndex]);
                }

                // Three header bytes (id, type, spare) plus the value. A string's value is a
                // 4-byte length plus that many bytes, e.g. length 5 skips 3 + 4 + 5 = 12 bytes.
                index += (actualExtent + 3);

                // Stepping past the end means the record is corrupt or has no terminating zero.
                // Reads beyond the array also land in the catch below and yield the empty value.
                if (index >= contactData.length)
                {
                    throw new Exception
                    (
                        "Invalid Offset into Cache Array - Cache corrupt at: "
                        + index
                    );
                }
            }
        }
        catch (Exception e)
        {
            DateType    controlDate;

            controlDate = DateType.now();
            controlDate.offset(-60L);

            // Log at most once a minute
            if (dateFormat == null
            ||  dateFormat.compareWith(controlDate) < 0)
            {
                // contactCount is the static record counter from getListOfAllCategories, so the
                // number is only meaningful when the call comes from that loop.
                CalendarUtils.logError
                (
                context, "ContactsActivity.getFieldFromRecord()", "Exception Error in record: "
                + contactCount, e
                );

                // dateFormat holds the time of the last logged error; null means nothing has been
                // logged yet.
                dateFormat = DateType.now();
            }
        }

        return appropriateEmptyFieldValue(context, fieldType);
    }

    /**
     * Each separator is added only after a non-empty part, so empty parts leave no stray
     * punctuation. ("1 Main St", "Springfield", "IL", "62704", "Country") gives "1 Main
     * St\nSpringfield, IL 62704  Country". Parts must not be null.
     */
    public static String joinAddressParts(String add1, String add2,
    String add3, String add4, String add5)
    {
        String addressString;

        addressString = add1;

        if (add1.length() > 0)
        {
            addressString = addressString.concat("\n");
        }

        addressString = StringHelpers.concatPair(addressString, add2);

        if (add2.length() > 0)
        {
            addressString = StringHelpers.concatPair(addressString, ", ");
        }

        addressString = StringHelpers.concatPair(addressString, add3);

        if (add3.length() > 0)
        {
            addressString = StringHelpers.concatPair(addressString, " ");
        }

        addressString = StringHelpers.concatPair(addressString, add4);

        if (add4.length() > 0)
        {
            addressString = StringHelpers.concatPair(addressString, "  ");
        }

        addressString = StringHelpers.concatPair(addressString, add5);

        return addressString;
    }

    /**
     * A name with all three parts null gives "". The prefix and suffix must be non-null, and
     * sortOrder must be set.
     */
    public static String formatContactName(ContactRecord record)
    {
        String  combinedName;

        if (record.firstName == null
        && record.middleName == null
        && record.lastName == null)
        {
            return "";
        }

        combinedName = record.prefix;

        // Once the prefix is present, combinedName is non-empty, so later spacing checks look only
        // at the name parts.
        if (combinedName.length() > 0)
        {
            combinedName = combinedName.concat(" ");
        }

        // Last-name sort orders show the last name first; all others show first, middle, last.
        if (sortOrder.equalsIgnoreCase
        ("Last Name Ascending")
        || sortOrder.equalsIgnoreCase
        ("Last Name Descending"))
        {
            combinedName = StringHelpers.appendTwoStrings
            (StringHelpers.newBuilderWith(combinedName), record.lastName, ", ");

            if (combinedName.length() > 0
            && (record.middleName.length() > 0
            ||  record.firstName.length() > 0))
            {
                combinedName = combinedName.concat(" ");
            }

            combinedName = StringHelpers.newBuilderWith(combinedName)
                .append(record.firstName).toString();

            if (combinedName.length() > 0
            && record.middleName.length() > 0)
            {
                combinedName = combinedName.concat(" ");
            }

            combinedName = StringHelpers.newBuilderWith(combinedName)
                .append(record.middleName).toString();
        }
        else
        {
            // Prefix "Dr", first "John", empty middle, last "Smith", suffix "Jr" gives "Dr John
            // Smith, Jr".
            combinedName = StringHelpers.newBuilderWith(combinedName)
                .append(record.firstName).toString();

            if (combinedName.length() > 0
            && record.middleName.length() > 0)
            {
                combinedName = combinedName.concat(" ");
            }

            combinedName = StringHelpers.newBuilderWith(combinedName)
                .append(record.middleName).toString();

            if (combinedName.length() > 0
            && (record.middleName.length() > 0
            ||  record.firstName.length() > 0))
            {
                combinedName = combinedName.concat(" ");
            }

            combinedName = StringHelpers.newBuilderWith(combinedName)
                .append(record.lastName).toString();
        }

        if (record.suffix.length() > 0)
        {
            combinedName = StringHelpers.newBuilderPair(combinedName, ", ")
                .append(record.suffix).toString();
        }

        return combinedName;
    }

    public static ArrayList<String> getListOfAllCategories(Context context)
    {
        String foundCategory;
        String[] labels;
        int    category;
        int    cat;
        int    m;
        byte[] contactData;
        int    index;
        int    actualIndex;
        int    type;

        // Rebuilt on every call; the static list is replaced, not appended to.
        categoryList = new ArrayList<>();
        categoryList.add(context.getApplicationContext().getResources()
        .getString(R.string.unfiled_category));

        if (pendingTags != null)
        {
            for (m = 0; m < pendingTags.size(); ++m)
            {
                categoryList.add((String)pendingTags.get(m));
            }
        }

        if (photoChunks == null)
        {
            return categoryList;
        }

        // The static contactCount doubles as the loop counter so error messages from
        // getFieldFromRecord can name the record.
        for (contactCount = 0; contactCount < photoChunks.length;
        ++contactCount)
        {
            contactData = photoChunks[contactCount];

            if (contactData == null)
            {
                continue;
            }

            index = 0;

            while (contactData[index] != 0)
            {
                actualIndex = index + 1;
                type = (int)contactData[actualIndex];

                if (type == 0)
                {
                    if (contactData[index] == ContactRecord.categoryField)
                    {
                        foundCategory = ((String)getFieldValue(context,
                        photoChunks, contactCount, ContactRecord.categoryField, 0));

                        // A category value is split on '|' when it has one, otherwise on commas.
                        // Mixed separators are not split both ways.
                        if (foundCategory.contains("|"))
                        {
                            labels = foundCategory.split("\\|");
                        }
                        else
                        {
                            labels = foundCategory.split(",");
                        }

                        for (category = 0; category < labels.length;
                        ++category)
                        {
                            // Duplicates are dropped ignoring case; the spelling seen first is
                            // kept.
                            for (cat = 0; cat < categoryList.size();
                            ++cat)
                            {
                                if (categoryList.get(cat).equalsIgnoreCase(labels[category]))
                                {
                                    break;
                                }
                            }

                            if (cat >= categoryList.size())
                            {
                                categoryList.add(labels[category]);
                            }
                        }
                    }

                    // These skips must match getFieldFromRecord. With index = actualIndex + 3,
                    // strings advance 3 + 4 + length, ints 7, dates 11, and booleans 4, since
                    // actualIndex stays index + 1.
                    actualIndex = readInt(index + 3, contactData) + 4 + index;
                }
                else if (type == 2)
                {
                    actualIndex = index + 4;
                }
                else if (type == 3)
                {
                    actualIndex = index + 8;
                }
                else if (type != 1)
                {
                    CalendarUtils.logError(context,
                    "getListOfAllCategories()",
                    "Undefined Contact record type: "
                    + (int)contactData[actualIndex]
                    + " in record: "
                    + contactCount, null);

                    // Any corrupt record discards everything gathered so far and returns only the
                    // fallback entry.
                    categoryList = new ArrayList<>();
                    categoryList.add(AppSettings.lookupString(AppSettings.fallbackCategoryEntry));
                    return categoryList;
                }

                index = actualIndex + 3;

                if (index >= contactData.length)
                {
                    CalendarUtils.logError(context,
                    "getListOfAllCategories()",
                    StringHelpers.newBuilderTriple("Invalid Offset into Cache Array - Cache corrupt: ",
                    index, " in record: ").append(contactCount).toString(),
                    null);

                    categoryList = new ArrayList<>();
                    categoryList.add(AppSettings.lookupString(AppSettings.fallbackCategoryEntry));
                    return categoryList;
                }
            }
        }

        if (categoryList.size() == 0)
        {
            categoryList.add(AppSettings.lookupString(AppSettings.fallbackCategoryEntry));
        }
        else
        {
            // Sorting also moves the unfiled entry and pending tags out of the front positions.
            Collections.sort(categoryList);
        }

        return categoryList;
    }

    /**
     * The sort order picks the first field tried. For name orders, company is the last resort, and
     * only when nameFallbackSetting is on. For company orders, names are tried only with that
     * setting.
     */
    public static String getSortName(Context context, byte[] contactData)
    {
        String sortName;

        if (   sortOrder.equalsIgnoreCase("Company Ascending")
        || sortOrder.equalsIgnoreCase("Company Descending"))
        {
            sortName = ((String)getFieldFromRecord(context, contactData,
                ContactRecord.companyField, 0));

            if (   sortName.length() == 0
            && AppSettings.lookupBoolean(AppSettings.nameFallbackSetting))
            {
                sortName = ((String)getFieldFromRecord(context, contactData,
                    ContactRecord.lastNameField, 0));

                if (sortName.length() == 0)
                {
                    sortName = ((String)getFieldFromRecord(context,
                        contactData, ContactRecord.firstNameField, 0));
                }

                if (sortName.length() == 0)
                {
                    sortName = ((String)getFieldFromRecord(context,
                        contactData, ContactRecord.middleNameField, 0));
                }
            }
        }
        else if (   sortOrder.equalsIgnoreCase("Last Name "
                +   "Ascending")
        ||   sortOrder.equalsIgnoreCase("Last Name "
                +   "Descending"))
        {
            sortName = ((String)getFieldFromRecord(context, contactData,
                ContactRecord.lastNameField, 0));

            if (sortName.length() == 0)
            {
                sortName = ((String)getFieldFromRecord(context, contactData,
                    ContactRecord.firstNameField, 0));
            }

            if (sortName.length() == 0)
            {
                sortName = ((String)getFieldFromRecord(context, contactData,
                    ContactRecord.middleNameField, 0));
            }

            if (   sortName.length() == 0
            && AppSettings.lookupBoolean(AppSettings.nameFallbackSetting))
            {
                sortName = ((String)getFieldFromRecord(context, contactData,
                    ContactRecord.companyField, 0));
            }
        }
        else
        {
            sortName = ((String)getFieldFromRecord(context, contactData,
                ContactRecord.firstNameField, 0));

            if (sortName.length() == 0)
            {
                sortName = ((String)getFieldFromRecord(context, contactData,
                    ContactRecord.middleNameField, 0));
            }

            if (sortName.length() == 0)
            {
                sortName = ((String)getFieldFromRecord(context, contactData,
                    ContactRecord.lastNameField, 0));
            }

            if (   sortName.length() == 0
            && AppSettings.lookupBoolean(AppSettings.nameFallbackSetting))
            {
                sortName = ((String)getFieldFromRecord(context, contactData,
                    ContactRecord.companyField, 0));
            }
        }

        return sortName;
    }

    /**
     * Reads from the static cache with appContext, so both must be set first.
     */
    public static String getStringField(int recordIndex, int recordField)
    {
        return (String)getFieldValue(appContext, photoChunks, recordIndex,
            recordField, 0);
    }

    public static String getStringFromRecords(byte[][] recordArray,
    int recordIndex, int recordField)
    {
        return (String)getFieldValue(appContext, recordArray, recordIndex,
            recordField, 0);
    }

    // Parses dates of the form yyyyMMddTHHmmssZ
    public static Date parseDate(ContactRecord record, String dateString)
    {
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;

        // Only the exact 16-character form is parsed. Calendar uses the default time zone, and the
        // trailing 'Z' is only checked, not applied.
        if (dateString.length() == 16
        && dateString.charAt(8) == 'T'
        && dateString.charAt(15) == 'Z')
        {
            year = AppSettings.parseInteger(dateString.substring(0, 4));
            month = AppSettings.parseInteger(dateString.substring(4, 6));
            day = AppSettings.parseInteger(dateString.substring(6, 8));
            hour = AppSettings.parseInteger(dateString.substring(9, 11));
            minute = AppSettings.parseInteger(dateString.substring(11, 13));
            second = AppSettings.parseInteger(dateString.substring(13, 15));
        }
        else
        {
            // Any other form is reported with the record's name parts by reportImportError,
            // and this method returns null.
            reportImportError(appContext, record.firstName,
            record.middleName, record.lastName);

            return null;
        }

        Calendar calendar = Calendar.getInstance();

        // Calendar months are zero-based, so month 1 becomes 0.
        calendar.set(year, month - 1, day, hour, minute, second);

        Date date = calendar.getTime();

        return date;
    }
    public static ContactRecord candidateContact;
    public static byte[][] contactCache;
    public static Dialog dialog;
    /**
     * Tags here are added to every category list before cached records are scanned.
     */
    public static ArrayList pendingTags = new ArrayList<>();
    public final ContactsItemClickListener itemClickListener = new ContactsItemClickListener(this, 1);
    public final ListLongClickListener longClickListener = new ListLongClickListener(this, 2);
    public static Uri photoUri2;
    public static boolean labelsEdited;
    public static boolean contactNameChanged;
    public static boolean autoReload = true;
    public static boolean autoSaveEnabled = true;
    public static String emailAddresses = "";
    public static int byteCount;
    public static String lastFilterText = "";
    public static boolean contactDirty;
    public static boolean lastFilterApplied;
    public static boolean findNames = true;
    public static boolean findCompany = true;
    public static boolean findEmail = true;
    public static boolean findNote = true;
    public static boolean findMiscellaneous = true;
    public static String passwordTemp = "";
    public static boolean showContactDetails = true;
    public static boolean hideEmptyFields = true;
    public static boolean passwordRequired;
    public static boolean ready;
    public static DateType anniversaryDate;
    public static ArrayList contactList2 = null;
    public static ArrayList contactList3 = null;
    public static String[] searchTerms = null;
    public static final String defaultText;
    public static String pendingText;
    public static final ContactsQuery contactsQuery;
    public final ContactsItemClickListener secondItemClickListener = new ContactsItemClickListener(this, 1);

    /**
     * Reads one vCard from the reader into a new ContactRecord and saves it when END:VCARD
     * is reached. Returns true if a card was saved, false otherwise.
     */
    public static boolean readVCard(Context ctx, BufferedReader reader) {
        try {
            // A fresh record is made for each card so no fields leak in from the previous card. It
            // is static, and the catch block reads its name fields when reporting an error.
            ContactsActivity.currentContact = new ContactRecord(ctx);
            // This is used only by REV handling, and one instance serves the whole card.
            Calendar gc = Calendar.getInstance();
            // This default is the import time, and X-CREATIONDATE replaces it if present.
            ContactsActivity.currentContact.createdDate = new Date();
            // When the reader reports not ready, nothing is read and no card is saved.
            if (reader.ready()) {
                String nextLine;
                // Each pass handles the logical line in line. nextLine holds the physical line
                // that ended the unfolding, and it becomes the next line to handle, so no line is
                // read twice or skipped.
                for (String line = reader.readLine(); line != null; line = nextLine) {
                    // An exact END:VCARD match skips the read-ahead, so after the return the
                    // reader sits just past this card.
                    if (!line.equals("END:VCARD")) {
                        // Unfold continuation lines, which start with a space, a tab or '='
                        while (true) {
                            if (reader.ready()) {
                                nextLine = reader.readLine();
                                if (!nextLine.startsWith(" ") && !nextLine.startsWith("=") && !nextLine.startsWith("\t")) {
                                    break;
                                }
                                // Only the single leading space, tab or '=' is dropped. For
                                // example "NOTE:abc" followed by " def" becomes "NOTE:abcdef".
                                line = line + nextLine.substring(1);
                            }
                        }
                    } else {
                        // This gives nextLine a value on this path. The end check below returns
                        // before the value is ever used.
                        nextLine = line;
                    }
                    // Blank lines are skipped.
                    if (line.trim().length() != 0) {
                        int pos = line.indexOf(":");
                        // Lines without a colon are dropped entirely and are not kept in
                        // unknownProperties.
                        if (pos >= 0) {
                            // The card is saved here, before any field handling, and the method
                            // returns true only on this path.
                            if (line.toUpperCase().startsWith("END:VCARD")) {
                                // Every saved record gets a non-empty unique id. One is generated
                                // when the card had neither UID nor X-UNIQUEID.
                                if (ContactsActivity.currentContact.uniqueId.length() == 0) {
                                    ContactsActivity.currentContact.uniqueId = CalendarUtils.newUserFileName();
                                }
                                // Find an existing record with the same unique id, -1 if none
                                int recno = -1;
                                // The length of photoChunks bounds the scan. Matching ignores case
                                // and the first match wins. When photoChunks is null, recno stays
                                // -1.
                                if (ContactsActivity.photoChunks != null) {
                                    for (int i = 0; i < ContactsActivity.photoChunks.length; i++) {
                                        if (ContactsActivity.currentContact.uniqueId.equalsIgnoreCase(ContactsActivity.getStringField(i, ContactRecord.UNIQUE_ID_FIELD))) {
                                            recno = i;
                                            break;
                                        }
                                    }
                                }
                                // REV or X-MODIFICATIONDATE may already have set this date.
                                // Otherwise the import time is used.
                                if (ContactsActivity.currentContact.modifiedDate == null) {
                                    ContactsActivity.currentContact.modifiedDate = new Date();
                                }
                                // This is always overwritten with now, even when X-LASTACCESSDATE
                                // supplied a value.
                                ContactsActivity.currentContact.lastAccessDate = new Date();
                                ContactsActivity.saveContactToArray(ctx, ContactsActivity.currentContact, recno, false);
                                // This is set only after the save, so it describes the last card
                                // that was saved.
                                ContactsActivity.cachedValue = ContactsActivity.getDisplayName(ctx, ContactsActivity.currentContact);
                                return true;
                            }
                            // Both scratch fields are cleared on every line so a value cannot
                            // carry over from the previous property.
                            ContactsActivity.searchQuery = "";
                            ContactsActivity.filterText = "";
                            if (pos > 0) {
                                // The index is moved past the colon so the colon stays in
                                // searchQuery, which is why the checks below test for "FN:", "N:"
                                // and so on. For example "FN:Ann Lee" gives searchQuery "FN:" and
                                // value "Ann Lee", and "TEL;TYPE=CELL:555" gives "TEL;TYPE=CELL:"
                                // and "555".
                                pos++;
                                ContactsActivity.searchQuery = line.substring(0, pos);
                                String value = line.substring(pos);
                                // The raw, still-escaped value is kept here because the N and ADR
                                // branches split on ';'. Unescaping "\;" first would make an
                                // escaped semicolon look like a field separator.
                                ContactsActivity.emailAddresses = value;
                                ContactsActivity.filterText = value;
                                // The unescaping works only on the two-character sequences
                                // backslash-comma, backslash-colon, backslash-semicolon and
                                // lowercase backslash-n. For example "Smith\, Jr." becomes "Smith,
                                // Jr.".
                                ContactsActivity.filterText = AppSettings.replace(ContactsActivity.filterText, "\\,", ",");
                                ContactsActivity.filterText = AppSettings.replace(ContactsActivity.filterText, "\\:", ":");
                                ContactsActivity.filterText = AppSettings.replace(ContactsActivity.filterText, "\\;", ";");
                                ContactsActivity.filterText = AppSettings.replace(ContactsActivity.filterText, "\\n", "\n");
                            }
                            // Strip a group prefix such as "item1." from the property name
                            if ((ContactsActivity.searchQuery.charAt(0) > 'Z' || ContactsActivity.searchQuery.charAt(0) < 'A') && ContactsActivity.searchQuery.contains(":")) {
                                if (ContactsActivity.searchQuery.substring(0, ContactsActivity.searchQuery.indexOf(":")).contains(".")) {
                                    ContactsActivity.searchQuery = ContactsActivity.searchQuery.substring(ContactsActivity.searchQuery.indexOf(".") + 1);
                                }
                            }
                            // The property part is upper-cased only after the prefix is stripped,
                            // so every match below ignores case. Values in filterText keep their
                            // original case.
                            ContactsActivity.searchQuery = ContactsActivity.searchQuery.toUpperCase();
                            if (ContactsActivity.searchQuery.contains("ENCODING=QUOTED-PRINTABLE")) {
                                // Quoted-printable decoding runs after the backslash unescaping,
                                // and only filterText is decoded.
                                ContactsActivity.filterText = CalendarUtils.decodeQuotedPrintable(ContactsActivity.filterText);
                            }
                            // VERSION lines are consumed without storing anything.
                            if (!ContactsActivity.searchQuery.startsWith("VERSION:")) {
                                if (ContactsActivity.searchQuery.startsWith("FN:")) {
                                    // FN fills the name fields only when first, middle and last
                                    // names are all empty. An N line seen earlier therefore wins,
                                    // while an N line that comes later overwrites what FN set.
                                    if (ContactsActivity.currentContact.firstName == null || ContactsActivity.currentContact.firstName.length() == 0) {
                                        if ((ContactsActivity.currentContact.middleName == null || ContactsActivity.currentContact.middleName.length() == 0) && (ContactsActivity.currentContact.lastName == null || ContactsActivity.currentContact.lastName.length() == 0)) {
                                            // The split is on single spaces with a limit of -1, so
                                            // empty tokens are kept and a double space changes the
                                            // count. For example "Ann  Lee" gives three parts with
                                            // an empty middle name, and "Dr Ann B Lee Jr" gives
                                            // prefix, first, middle, last and suffix.
                                            String[] names = ContactsActivity.filterText.split(" ", -1);
                                            if (names.length == 1) {
                                                ContactsActivity.currentContact.firstName = names[0];
                                            } else if (names.length == 2) {
                                                ContactsActivity.currentContact.firstName = names[0];
                                                ContactsActivity.currentContact.lastName = names[1];
                                            } else if (names.length == 3) {
                                                ContactsActivity.currentContact.firstName = names[0];
                                                ContactsActivity.currentContact.middleName = names[1];
                                                ContactsActivity.currentContact.lastName = names[2];
                                            } else if (names.length == 4) {
                                                ContactsActivity.currentContact.prefix = names[0];
                                                ContactsActivity.currentContact.firstName = names[1];
                                                ContactsActivity.currentContact.middleName = names[2];
                                                ContactsActivity.currentContact.lastName = names[3];
                                            } else if (names.length == 5) {
                                                ContactsActivity.currentContact.prefix = names[0];
                                                ContactsActivity.currentContact.firstName = names[1];
                                                ContactsActivity.currentContact.middleName = names[2];
                                                ContactsActivity.currentContact.lastName = names[3];
                                                ContactsActivity.currentContact.suffix = names[4];
                                            } else if (names.length > 0) {
                                                ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
                                            }
                                        }
                                    }
                                } else if (ContactsActivity.searchQuery.startsWith("N:")) {
                                    // Escaped semicolons are swapped for a placeholder before the
                                    // split and put back in each field afterwards. For example
                                    // "O\;Brien;Pat;;;" gives last name "O;Brien" and first name
                                    // "Pat".
                                    String n = AppSettings.replace(ContactsActivity.emailAddresses, "\\;", "<<SemiColon>>");
                                    n = AppSettings.replace(n, "\\,", ",");
                                    n = AppSettings.replace(n, "\\:", ":");
                                    n = AppSettings.replace(n, "\\n", "\n");
                                    String[] parts = n.split(";", -1);
                                    // N must have exactly five components: last; first; middle;
                                    // prefix; suffix. Any other count is reported and leaves the
                                    // names as they were.
                                    if (parts.length == 5) {
                                        ContactsActivity.currentContact.lastName = AppSettings.replace(parts[0], "<<SemiColon>>", ";");
                                        ContactsActivity.currentContact.firstName = AppSettings.replace(parts[1], "<<SemiColon>>", ";");
                                        ContactsActivity.currentContact.middleName = AppSettings.replace(parts[2], "<<SemiColon>>", ";");
                                        // Several additional names separated by commas are joined
                                        // with spaces. For example "A,B" becomes "A B".
                                        if (ContactsActivity.currentContact.middleName.contains(",")) {
                                            ContactsActivity.currentContact.middleName = AppSettings.replace(ContactsActivity.currentContact.middleName, ",", " ");
                                        }
                                        ContactsActivity.currentContact.prefix = AppSettings.replace(parts[3], "<<SemiColon>>", ";");
                                        ContactsActivity.currentContact.suffix = AppSettings.replace(parts[4], "<<SemiColon>>", ";");
                                    } else {
                                        ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
                                    }
                                } else if (ContactsActivity.searchQuery.startsWith("TEL")) {
                                    // TEL defaults to the literal label "WORK". E-mail and address
                                    // defaults come from string resources instead.
                                    String prop = "WORK";
                                    if (ContactsActivity.searchQuery.contains("TYPE=")) {
                                        // A label is taken from the upper-cased property part, and
                                        // an empty result keeps the default.
                                        String typeLabel = ContactsActivity.parseTypeParam(ContactsActivity.searchQuery);
                                        if (typeLabel.length() > 0) {
                                            prop = typeLabel;
                                        }
                                    }
                                    // PREF anywhere in the property part records the label, not
                                    // the slot, as the preferred phone.
                                    if (ContactsActivity.searchQuery.contains("PREF")) {
                                        ContactsActivity.currentContact.preferredLabel = prop;
                                    }
                                    // Store in the first free phone slot
                                    if (ContactsActivity.currentContact.phone1 == null || ContactsActivity.currentContact.phone1.length() == 0) {
                                        ContactsActivity.currentContact.phone1 = ContactsActivity.filterText;
                                        ContactsActivity.currentContact.phone1Label = prop;
                                    } else if (ContactsActivity.currentContact.phone2 == null || ContactsActivity.currentContact.phone2.length() == 0) {
                                        ContactsActivity.currentContact.phone2 = ContactsActivity.filterText;
                                        ContactsActivity.currentContact.phone2Label = prop;
                                    } else if (ContactsActivity.currentContact.phone3 == null || ContactsActivity.currentContact.phone3.length() == 0) {
                                        ContactsActivity.currentContact.phone3 = ContactsActivity.filterText;
                                        ContactsActivity.currentContact.phone3Label = prop;
                                    } else if (ContactsActivity.currentContact.phone4 == null || ContactsActivity.currentContact.phone4.length() == 0) {
                                        ContactsActivity.currentContact.phone4 = ContactsActivity.filterText;
                                        ContactsActivity.currentContact.phone4Label = prop;
                                    } else if (ContactsActivity.currentContact.phone5 == null || ContactsActivity.currentContact.phone5.length() == 0) {
                                        ContactsActivity.currentContact.phone5 = ContactsActivity.filterText;
                                        ContactsActivity.currentContact.phone5Label = prop;
                                    } else if (ContactsActivity.currentContact.phone6 == null || ContactsActivity.currentContact.phone6.length() == 0) {
                                        ContactsActivity.currentContact.phone6 = ContactsActivity.filterText;
                                        ContactsActivity.currentContact.phone6Label = prop;
                                    } else if (ContactsActivity.currentContact.phone7 == null || ContactsActivity.currentContact.phone7.length() == 0) {
                                        ContactsActivity.currentContact.phone7 = ContactsActivity.filterText;
                                        ContactsActivity.currentContact.phone7Label = prop;
                                    } else if (ContactsActivity.currentContact.phone8 == null || ContactsActivity.currentContact.phone8.length() == 0) {
                                        ContactsActivity.currentContact.phone8 = ContactsActivity.filterText;
                                        ContactsActivity.currentContact.phone8Label = prop;
                                    } else {
                                        ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
                                    }
                                } else if (!ContactsActivity.searchQuery.startsWith("ADR") && !ContactsActivity.searchQuery.startsWith("X-ADR")) {
                                    // Both "NOTE:" and "NOTE;..." lines are added to the note in
                                    // the else branch below.
                                    if (!ContactsActivity.searchQuery.startsWith("NOTE:") && !ContactsActivity.searchQuery.startsWith("NOTE;")) {
                                        if (ContactsActivity.searchQuery.startsWith("NICKNAME:")) {
                                            ContactsActivity.currentContact.nickname = ContactsActivity.filterText;
                                        } else if (ContactsActivity.searchQuery.startsWith("BDAY:")) {
                                            String bday = ContactsActivity.filterText;
                                            // Any time part after 'T' is cut off, so
                                            // "1980-01-02T00:00:00" is read as 1980-01-02.
                                            if (bday.contains("T")) {
                                                bday = bday.substring(0, bday.indexOf("T"));
                                            }
                                            String[] parts2 = bday.split("-", -1);
                                            // Only the dashed form with three parts is accepted. A
                                            // basic form such as "19800102" splits into one part
                                            // and is reported.
                                            if (parts2.length == 3) {
                                                int y = AppSettings.parseInt(parts2[0]);
                                                int m = AppSettings.parseInt(parts2[1]);
                                                int d = AppSettings.parseInt(parts2[2]);
                                                DateType dateType = new DateType(y, m, d);
                                                // This uses the static appContext rather than ctx,
                                                // so appContext must be set before an import.
                                                Long ms = DateType.toMillis(ContactsActivity.appContext, dateType);
                                                ContactsActivity.currentContact.birthday = new Date(ms.longValue());
                                            } else {
                                                ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
                                            }
                                        } else if (ContactsActivity.searchQuery.startsWith("X-BIRTHDAYALARMSET:")) {
                                            // Only the exact upper-case "TRUE" sets the alarm. The
                                            // X-DELETED, X-FAVORITE and X-INACTIVE flags below
                                            // compare without case.
                                            ContactsActivity.currentContact.birthdayAlarm = ContactsActivity.filterText.equals("TRUE");
                                        } else if (ContactsActivity.searchQuery.startsWith("X-BIRTHDAYALARMADV:")) {
                                            ContactsActivity.currentContact.birthdayAlarmDays = AppSettings.parseInt(ContactsActivity.filterText);
                                        } else if (ContactsActivity.searchQuery.startsWith("X-ANNIVERSARY:")) {
                                            // StringTokenizer skips empty tokens, and unlike BDAY
                                            // no time part is cut off here.
                                            StringTokenizer st3 = new StringTokenizer(ContactsActivity.filterText, "-");
                                            if (st3.countTokens() == 3) {
                                                int y = AppSettings.parseInt(st3.nextToken());
                                                int m = AppSettings.parseInt(st3.nextToken());
                                                int d = AppSettings.parseInt(st3.nextToken());
                                                DateType dateType = new DateType(y, m, d);
                                                Long ms = DateType.toMillis(ContactsActivity.appContext, dateType);
                                                ContactsActivity.currentContact.anniversary = new Date(ms.longValue());
                                            } else {
                                                ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
                                            }
                                        } else if (ContactsActivity.searchQuery.startsWith("X-ANNIVERSARYALARMSET:")) {
                                            ContactsActivity.currentContact.anniversaryAlarm = ContactsActivity.filterText.equals("TRUE");
                                        } else if (ContactsActivity.searchQuery.startsWith("X-ANNIVERSARYALARMADV:")) {
                                            ContactsActivity.currentContact.anniversaryAlarmDays = AppSettings.parseInt(ContactsActivity.filterText);
                                        } else if (ContactsActivity.searchQuery.startsWith("ORG:")) {
                                            ContactsActivity.currentContact.company = ContactsActivity.filterText;
                                        } else if (ContactsActivity.searchQuery.startsWith("TITLE:")) {
                                            ContactsActivity.currentContact.jobTitle = ContactsActivity.filterText;
                                        } else if (ContactsActivity.searchQuery.startsWith("X-CUSTOM")) {
                                            // This is the text after "X-CUSTOM". For example
                                            // "X-CUSTOM3;TYPE=FOO:" gives "3;TYPE=FOO:".
                                            String custStr = ContactsActivity.searchQuery.substring(8);
                                            int custIdx = AppSettings.parseInt(custStr);
                                            String custLabel = ctx.getApplicationContext().getResources().getString(R.string.DefaultCustomContactLabel);
                                            // The label is taken from the upper-cased property
                                            // part, so any label found here comes from upper-case
                                            // text.
                                            if (ContactsActivity.searchQuery.contains("TYPE=")) {
                                                String typeLabel = ContactsActivity.parseTypeParam(ContactsActivity.searchQuery);
                                                if (typeLabel.length() > 0) {
                                                    custLabel = typeLabel;
                                                }
                                            }
                                            // Only indexes 1 to 9 are stored. Any other index is
                                            // dropped without an error report.
                                            switch (custIdx) {
                                                case 1:
                                                    ContactsActivity.currentContact.custom1 = ContactsActivity.filterText;
                                                    ContactsActivity.currentContact.custom1Label = custLabel;
                                                    break;
                                                case 2:
                                                    ContactsActivity.currentContact.custom2 = ContactsActivity.filterText;
                                                    ContactsActivity.currentContact.custom2Label = custLabel;
                                                    break;
                                                case 3:
                                                    ContactsActivity.currentContact.custom3 = ContactsActivity.filterText;
                                                    ContactsActivity.currentContact.custom3Label = custLabel;
                                                    break;
                                                case 4:
                                                    ContactsActivity.currentContact.custom4 = ContactsActivity.filterText;
                                                    ContactsActivity.currentContact.custom4Label = custLabel;
                                                    break;
                                                case 5:
                                                    ContactsActivity.currentContact.custom5 = ContactsActivity.filterText;
                                                    ContactsActivity.currentContact.custom5Label = custLabel;
                                                    break;
                                                case 6:
                                                    ContactsActivity.currentContact.custom6 = ContactsActivity.filterText;
                                                    ContactsActivity.currentContact.custom6Label = custLabel;
                                                    break;
                                                case 7:
                                                    ContactsActivity.currentContact.custom7 = ContactsActivity.filterText;
                                                    ContactsActivity.currentContact.custom7Label = custLabel;
                                                    break;
                                                case 8:
                                                    ContactsActivity.currentContact.custom8 = ContactsActivity.filterText;
                                                    ContactsActivity.currentContact.custom8Label = custLabel;
                                                    break;
                                                case 9:
                                                    ContactsActivity.currentContact.custom9 = ContactsActivity.filterText;
                                                    ContactsActivity.currentContact.custom9Label = custLabel;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else if (ContactsActivity.searchQuery.startsWith("EMAIL")) {
                                            String emailLabel = ctx.getApplicationContext().getResources().getString(R.string.email_label_work);
                                            if (ContactsActivity.searchQuery.contains("TYPE=")) {
                                                String typeLabel = ContactsActivity.parseTypeParam(ContactsActivity.searchQuery);
                                                if (typeLabel.length() > 0) {
                                                    emailLabel = typeLabel;
                                                }
                                            }
                                            // Store in the first free e-mail slot
                                            if (ContactsActivity.currentContact.email1 == null || ContactsActivity.currentContact.email1.length() == 0) {
                                                ContactsActivity.currentContact.email1 = ContactsActivity.filterText;
                                                ContactsActivity.currentContact.email1Label = emailLabel;
                                            } else if (ContactsActivity.currentContact.email2 == null || ContactsActivity.currentContact.email2.length() == 0) {
                                                ContactsActivity.currentContact.email2 = ContactsActivity.filterText;
                                                ContactsActivity.currentContact.email2Label = emailLabel;
                                            } else if (ContactsActivity.currentContact.email3 == null || ContactsActivity.currentContact.email3.length() == 0) {
                                                ContactsActivity.currentContact.email3 = ContactsActivity.filterText;
                                                ContactsActivity.currentContact.email3Label = emailLabel;
                                            } else if (ContactsActivity.currentContact.email4 == null || ContactsActivity.currentContact.email4.length() == 0) {
                                                ContactsActivity.currentContact.email4 = ContactsActivity.filterText;
                                                ContactsActivity.currentContact.email4Label = emailLabel;
                                            } else if (ContactsActivity.currentContact.email5 == null || ContactsActivity.currentContact.email5.length() == 0) {
                                                ContactsActivity.currentContact.email5 = ContactsActivity.filterText;
                                                ContactsActivity.currentContact.email5Label = emailLabel;
                                            } else if (ContactsActivity.currentContact.email6 == null || ContactsActivity.currentContact.email6.length() == 0) {
                                                ContactsActivity.currentContact.email6 = ContactsActivity.filterText;
                                                ContactsActivity.currentContact.email6Label = emailLabel;
                                            } else {
                                                ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
                                            }
                                        } else if (ContactsActivity.searchQuery.startsWith("URL")) {
                                            ContactsActivity.currentContact.url = ContactsActivity.filterText;
                                        } else if (ContactsActivity.searchQuery.startsWith("UID:")) {
                                            ContactsActivity.currentContact.uniqueId = ContactsActivity.filterText;
                                        } else if (ContactsActivity.searchQuery.startsWith("CATEGORIES:")) {
                                            // Keep only the first category unless multiple categories are allowed
                                            if (ContactsActivity.filterText.contains(",") && !AppSettings.isEnabled(AppSettings.multipleCategories)) {
                                                ContactsActivity.filterText = ContactsActivity.filterText.substring(0, ContactsActivity.filterText.indexOf(","));
                                            }
                                            ContactsActivity.currentContact.category = ContactsActivity.filterText.trim();
                                        } else if (ContactsActivity.searchQuery.startsWith("ROLE:")) {
                                            ContactsActivity.currentContact.role = ContactsActivity.filterText.trim();
                                        } else if (ContactsActivity.searchQuery.startsWith("PHOTO")) {
                                            // A URI or URL photo keeps only the reference. An
                                            // inline photo is stored as its encoded text. Any
                                            // other PHOTO form is reported.
                                            if (ContactsActivity.searchQuery.contains("VALUE=URI") || ContactsActivity.searchQuery.contains("VALUE=URL")) {
                                                ContactsActivity.currentContact.photoUrl = ContactsActivity.filterText;
                                            } else if (ContactsActivity.searchQuery.contains("ENCODING")) {
                                                ContactsActivity.currentContact.photo = ContactsActivity.filterText;
                                            } else {
                                                ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
                                            }
                                        } else if (ContactsActivity.searchQuery.startsWith("CLASS:")) {
                                            // Only PRIVATE and CONFIDENTIAL change isPrivate. Any
                                            // other class leaves it as the constructor set it.
                                            if (ContactsActivity.filterText.equalsIgnoreCase("PRIVATE")) {
                                                ContactsActivity.currentContact.privateRecord = true;
                                            } else if (ContactsActivity.filterText.equalsIgnoreCase("CONFIDENTIAL")) {
                                                ContactsActivity.currentContact.privateRecord = true;
                                            }
                                        } else if (ContactsActivity.searchQuery.startsWith("LABEL")) {
                                            // Delivery labels are ignored
                                        } else if (ContactsActivity.searchQuery.startsWith("REV:")) {
                                            // Expects yyyy-mm-ddThh:mm:ss
                                            boolean validDate2 = ContactsActivity.filterText.length() > 19 && ContactsActivity.filterText.charAt(4) == '-' && ContactsActivity.filterText.charAt(7) == '-' && ContactsActivity.filterText.charAt(10) == 'T' && ContactsActivity.filterText.charAt(13) == ':' && ContactsActivity.filterText.charAt(16) == ':';
                                            if (validDate2) {
                                                StringTokenizer st4 = new StringTokenizer(ContactsActivity.filterText, "-");
                                                int y = AppSettings.parseInt(st4.nextToken());
                                                int m = AppSettings.parseInt(st4.nextToken());
                                                int d = AppSettings.parseInt(st4.nextToken());
                                                String timeStr = ContactsActivity.filterText.substring(ContactsActivity.filterText.indexOf("T") + 1);
                                                StringTokenizer st7 = new StringTokenizer(timeStr, ":");
                                                int hr = AppSettings.parseInt(st7.nextToken());
                                                int min = AppSettings.parseInt(st7.nextToken());
                                                int sec = AppSettings.parseInt(st7.nextToken());
                                                // Calendar months are zero-based, hence m - 1. The
                                                // fields are read in the device's default time zone,
                                                // and set() leaves the milliseconds as they were
                                                // when gc was created.
                                                gc.set(y, m - 1, d, hr, min, sec);
                                                ContactsActivity.currentContact.modifiedDate = gc.getTime();
                                            } else {
                                                ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
                                            }
                                        } else if (ContactsActivity.searchQuery.startsWith("X-RINGTONE:")) {
                                            ContactsActivity.currentContact.ringtone = ContactsActivity.filterText;
                                        } else if (ContactsActivity.searchQuery.startsWith("X-DELETED:")) {
                                            ContactsActivity.currentContact.deleted = ContactsActivity.filterText.equalsIgnoreCase("true");
                                        } else if (ContactsActivity.searchQuery.startsWith("X-FAVORITE:")) {
                                            ContactsActivity.currentContact.favorite = ContactsActivity.filterText.equalsIgnoreCase("true");
                                        } else if (ContactsActivity.searchQuery.startsWith("X-INACTIVE:")) {
                                            ContactsActivity.currentContact.inactive = ContactsActivity.filterText.equalsIgnoreCase("true");
                                        } else if (ContactsActivity.searchQuery.startsWith("X-UNIQUEID:")) {
                                            // UID and X-UNIQUEID both write uniqueId, so whichever
                                            // comes later in the card wins.
                                            ContactsActivity.currentContact.uniqueId = ContactsActivity.filterText;
                                        } else if (ContactsActivity.searchQuery.startsWith("X-VERSIONSTRING")) {
                                            ContactsActivity.currentContact.versionString = ContactsActivity.filterText;
                                        } else if (ContactsActivity.searchQuery.startsWith("X-MODIFICATIONDATE:")) {
                                            ContactsActivity.currentContact.modifiedDate = ContactsActivity.parseDate(ContactsActivity.currentContact, ContactsActivity.filterText);
                                        } else if (ContactsActivity.searchQuery.startsWith("X-CREATIONDATE:")) {
                                            ContactsActivity.currentContact.createdDate = ContactsActivity.parseDate(ContactsActivity.currentContact, ContactsActivity.filterText);
                                        } else if (ContactsActivity.searchQuery.startsWith("X-LASTACCESSDATE:")) {
                                            ContactsActivity.currentContact.lastAccessDate = ContactsActivity.parseDate(ContactsActivity.currentContact, ContactsActivity.filterText);
                                        } else {
                                            // Keep unrecognised lines as they were read
                                            if (ContactsActivity.currentContact.unknownProperties == null) {
                                                // Unrecognised lines are kept whole: unfolded, in
                                                // their original case and with any group prefix,
                                                // each ending in a newline.
                                                ContactsActivity.currentContact.unknownProperties = line + "\n";
                                            } else {
                                                ContactRecord contactRecord = ContactsActivity.currentContact;
                                                contactRecord.unknownProperties = contactRecord.unknownProperties + line + "\n";
                                            }
                                        }
                                    } else {
                                        // The first note gets no separator. Each later NOTE line
                                        // is appended after a line of ten dashes.
                                        if (ContactsActivity.currentContact.note == null || ContactsActivity.currentContact.note.length() <= 0) {
                                            ContactsActivity.currentContact.note = "";
                                        } else {
                                            ContactRecord contactRecord2 = ContactsActivity.currentContact;
                                            contactRecord2.note = contactRecord2.note + "\n----------\n";
                                        }
                                        ContactRecord contactRecord3 = ContactsActivity.currentContact;
                                        contactRecord3.note = contactRecord3.note + ContactsActivity.filterText;
                                    }
                                } else {
                                    String adrLabel = ctx.getApplicationContext().getResources().getString(R.string.address_label_work);
                                    if (ContactsActivity.searchQuery.contains("TYPE=")) {
                                        String typeLabel = ContactsActivity.parseTypeParam(ContactsActivity.searchQuery);
                                        if (typeLabel.length() > 0) {
                                            adrLabel = typeLabel;
                                        }
                                    }
                                    String n2 = AppSettings.replace(ContactsActivity.emailAddresses, "\\;", "<<SemiColon>>");
                                    n2 = AppSettings.replace(n2, "\\,", ",");
                                    n2 = AppSettings.replace(n2, "\\:", ":");
                                    n2 = AppSettings.replace(n2, "\\n", "\n");
                                    String[] parts3 = n2.split(";", -1);
                                    // Fields: PO box; extended; street; city; region; postal code; country
                                    if (parts3.length == 7) {
                                        // A slot counts as free only when street, city, state,
                                        // postal code and country are all empty.
                                        if ((ContactsActivity.currentContact.address1Street == null || ContactsActivity.currentContact.address1Street.length() == 0) && ((ContactsActivity.currentContact.address1City == null || ContactsActivity.currentContact.address1City.length() == 0) && ((ContactsActivity.currentContact.address1State == null || ContactsActivity.currentContact.address1State.length() == 0) && ((ContactsActivity.currentContact.address1Zip == null || ContactsActivity.currentContact.address1Zip.length() == 0) && (ContactsActivity.currentContact.address1Country == null || ContactsActivity.currentContact.address1Country.length() == 0))))) {
                                            ContactsActivity.currentContact.address1Street = AppSettings.replace(parts3[0].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address1Street += AppSettings.replace(parts3[1].trim(), "<<SemiColon>>", ";");
                                            if (parts3[2].trim().length() > 0) {
                                                ContactsActivity.currentContact.address1Street = AppSettings.replace(parts3[2].trim(), "<<SemiColon>>", ";");
                                            }
                                            // The address fields are trimmed, and escaped
                                            // semicolons are restored in each one.
                                            ContactsActivity.currentContact.address1City = AppSettings.replace(parts3[3].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address1State = AppSettings.replace(parts3[4].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address1Zip = AppSettings.replace(parts3[5].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address1Country = AppSettings.replace(parts3[6].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address1Label = adrLabel;
                                        } else if ((ContactsActivity.currentContact.address2Street == null || ContactsActivity.currentContact.address2Street.length() == 0) && ((ContactsActivity.currentContact.address2City == null || ContactsActivity.currentContact.address2City.length() == 0) && ((ContactsActivity.currentContact.address2State == null || ContactsActivity.currentContact.address2State.length() == 0) && ((ContactsActivity.currentContact.address2Zip == null || ContactsActivity.currentContact.address2Zip.length() == 0) && (ContactsActivity.currentContact.address2Country == null || ContactsActivity.currentContact.address2Country.length() == 0))))) {
                                            ContactsActivity.currentContact.address2Street = AppSettings.replace(parts3[0].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address2Street += AppSettings.replace(parts3[1].trim(), "<<SemiColon>>", ";");
                                            if (parts3[2].trim().length() > 0) {
                                                ContactsActivity.currentContact.address2Street = AppSettings.replace(parts3[2].trim(), "<<SemiColon>>", ";");
                                            }
                                            ContactsActivity.currentContact.address2City = AppSettings.replace(parts3[3].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address2State = AppSettings.replace(parts3[4].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address2Zip = AppSettings.replace(parts3[5].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address2Country = AppSettings.replace(parts3[6].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address2Label = adrLabel;
                                        } else if ((ContactsActivity.currentContact.address3Street == null || ContactsActivity.currentContact.address3Street.length() == 0) && ((ContactsActivity.currentContact.address3City == null || ContactsActivity.currentContact.address3City.length() == 0) && ((ContactsActivity.currentContact.address3State == null || ContactsActivity.currentContact.address3State.length() == 0) && ((ContactsActivity.currentContact.address3Zip == null || ContactsActivity.currentContact.address3Zip.length() == 0) && (ContactsActivity.currentContact.address3Country == null || ContactsActivity.currentContact.address3Country.length() == 0))))) {
                                            ContactsActivity.currentContact.address3Street = AppSettings.replace(parts3[0].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address3Street += AppSettings.replace(parts3[1].trim(), "<<SemiColon>>", ";");
                                            if (parts3[2].trim().length() > 0) {
                                                ContactsActivity.currentContact.address3Street = AppSettings.replace(parts3[2].trim(), "<<SemiColon>>", ";");
                                            }
                                            ContactsActivity.currentContact.address3City = AppSettings.replace(parts3[3].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address3State = AppSettings.replace(parts3[4].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address3Zip = AppSettings.replace(parts3[5].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address3Country = AppSettings.replace(parts3[6].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address3Label = adrLabel;
                                        } else if ((ContactsActivity.currentContact.address4Street == null || ContactsActivity.currentContact.address4Street.length() == 0) && ((ContactsActivity.currentContact.address4City == null || ContactsActivity.currentContact.address4City.length() == 0) && ((ContactsActivity.currentContact.address4State == null || ContactsActivity.currentContact.address4State.length() == 0) && ((ContactsActivity.currentContact.address4Zip == null || ContactsActivity.currentContact.address4Zip.length() == 0) && (ContactsActivity.currentContact.address4Country == null || ContactsActivity.currentContact.address4Country.length() == 0))))) {
                                            ContactsActivity.currentContact.address4Street = AppSettings.replace(parts3[0].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address4Street += AppSettings.replace(parts3[1].trim(), "<<SemiColon>>", ";");
                                            if (parts3[2].trim().length() > 0) {
                                                ContactsActivity.currentContact.address4Street = AppSettings.replace(parts3[2].trim(), "<<SemiColon>>", ";");
                                            }
                                            ContactsActivity.currentContact.address4City = AppSettings.replace(parts3[3].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address4State = AppSettings.replace(parts3[4].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address4Zip = AppSettings.replace(parts3[5].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address4Country = AppSettings.replace(parts3[6].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address4Label = adrLabel;
                                        } else {
                                            ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
                                        }
                                    } else {
                                        ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
                                    }
                                }
                            }
                        }
                    }
                }
                // This is reached when the reader runs out before END:VCARD. The partly filled
                // contact is not saved.
                return false;
            }
            return false;
        } catch (Exception e) {
            e.getMessage();
            // Any exception abandons this card unsaved and reports it with whatever names were
            // parsed so far.
            ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
            return false;
        }
    }
   public static boolean contactsChanged;
   public static String[] labelChoices;
   public static byte[] contactPhotoBytes;
   public static boolean filterActive;
   public static boolean refreshPending;
   /**
    * Starts as false for each process.
    */
   public static boolean exportInProgress = false;

   // Writes one vCard TEL line for a phone number, marking it preferred if its type matches
   public static void outputPhoneTypeAndLabel2( BufferedWriter bw, String type, String name, String typeLine )
   {
      // An empty number writes nothing at all, not even the TEL line.
      if( type.length() == 0 )
      {
         return;
      }
      
      try
      {
         // The line is built as TEL;TYPE=name[;pref]:number. Name "CELL" with typeLine "cell" and
         // number "555-0100" gives "TEL;TYPE=CELL;pref:555-0100".
         bw.write( "TEL;TYPE=" + name );
         // The comparison ignores case, so the preferred marker still appears when the two
         // spellings differ only in case.
         if( name.equalsIgnoreCase( typeLine ) )
         {
            bw.write( ";pref" );
         }
         bw.write( ":" );
         // Only the number goes through writeEscaped. The type name is written as given.
         writeEscaped( bw, type );
         bw.newLine();
      }
      catch( Exception e )
      {
         // Write failures are logged and not passed on, so the caller carries on. Any part of the
         // line already written stays in the writer.
         CalendarUtils.logError( appContext, "outputPhoneTypeAndLabel()", "Unable to write string values", e );
      }
   }
   
   // Scatter values from selectedContact into the editing fields of the dialog.
   // Does nothing if no contact is selected.
   public static void populateContactDialogFields2( Dialog dialog )
   {
      // With no contact selected the dialog is left untouched, including its add buttons and
      // visibility.
      if( selectedContact == null )
      {
         return;
      }

      // Repeat each shift until it reports no more changes
      while( shiftAddressFields() ) ;
      while( shiftPhoneFields() ) ;
      while( compactEmailFields() ) ;
      
      // Contact image
      ImageView imageButton = (ImageButton) dialog.findViewById( R.id.ContactsEditImage );
      // When there is no stored photo the image view is left as it was. It is not cleared.
      Bitmap storedPhoto = getContactPhoto2();
      if( storedPhoto != null )
      {
         imageButton.setImageBitmap( storedPhoto );
      }

      // Text views for name                     
      ( (EditText) dialog.findViewById( R.id.ContactFirstName ) ).setText( selectedContact.firstName );
      ( (EditText) dialog.findViewById( R.id.ContactMiddleName ) ).setText( selectedContact.middleName );
      ( (EditText) dialog.findViewById( R.id.ContactLastName ) ).setText( selectedContact.lastName );
      ( (EditText) dialog.findViewById( R.id.ContactPrefix ) ).setText( selectedContact.prefix );
      ( (EditText) dialog.findViewById( R.id.ContactSuffix ) ).setText( selectedContact.suffix );
      ( (EditText) dialog.findViewById( R.id.ContactNickName ) ).setText( selectedContact.nickname );

      // Values from eight phone fields...
      LinearLayout phoneOneBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine1 );
      // Slot one's row, label button and number field are read from the dialog passed in.
      Button phoneOneLabel = (Button) dialog.findViewById( R.id.PhoneLabel1 );
      EditText phoneOneNum = (EditText) dialog.findViewById( R.id.Phone1 );

      // Standard labels from resources. They are used as-is unless a saved order replaces them.
      String[] LocalAppStrings = StringHelpers.getStringArrayRes( appContext, R.array.ContactsStandardLabels );
      // A saved label order is only accepted when it has exactly this many entries. Phone slots
      // one to eight read indexes 0 to 7, so the standard label array needs at least eight
      // entries.
      int PrefArrayCount = LocalAppStrings.length;
      if( AppSettings.hasValue( AppSettings.CONTACT_PHONE_LABEL_ORDER ) )
      {
         String rawOrder = AppSettings.getString( AppSettings.CONTACT_PHONE_LABEL_ORDER );
         // The saved preference is a single string of labels joined by "|". Three labels such as
         // "a|b|c" split into three tokens, which must match PrefArrayCount.
         String StringArray[] = CalendarUtils.tokenize( rawOrder, "|" );
   
         // Check against standard string array and present results from that if error
         if( StringArray.length != PrefArrayCount )
         {
            // On a count mismatch the error is logged with both sizes, for example "Should
            // be/Found: 8/7", and the standard labels are used instead.
            CalendarUtils.logError( appContext, "populateContactDialogFields()",
               StringHelpers.buildWithIntAndSuffix( "Preference s_contactPhoneLabelOrder Preference wrong size. Should be/Found: ", PrefArrayCount,
               "/" ).append( StringArray.length ).toString(), null );

            // This reloads the same standard array that was read above, so a bad preference never
            // reaches the phone slots.
            LocalAppStrings = StringHelpers.getStringArrayRes( appContext, R.array.ContactsStandardLabels );
         }
         else
         {
            // When the counts match, the user's order replaces the standard labels. Slot n then
            // defaults to entry n-1 of that order.
            LocalAppStrings = StringArray;
         }
      }
      // A phone slot is shown when either its number or its label is non-empty. Both fields are
      // dereferenced, so they must never be null.
      if( ( selectedContact.phone1.length() > 0 ) || ( selectedContact.phone1Label.length() > 0 ) )
      {
         if( selectedContact.phone1Label.length() > 0 )
         {
            phoneOneLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phone1Label ) );
         }
         else
         {
           // A slot with a number but no label shows the default label for that position,
           // capitalized. The contact's label field itself stays empty.
           phoneOneLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 0 ] ) );
         }
         phoneOneNum.setText( selectedContact.phone1 );
         phoneOneBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         // Hidden slots are blanked so that values from a contact shown earlier in the same dialog
         // do not remain in hidden fields.
         phoneOneLabel.setText( "" );
         phoneOneNum.setText( "" );
         phoneOneBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneTwoBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine2 );
      Button phoneTwoLabel = (Button) dialog.findViewById( R.id.PhoneLabel2 );
      EditText phoneTwoNum = (EditText) dialog.findViewById( R.id.Phone2 );
      if( ( selectedContact.phone2.length() > 0 ) || ( selectedContact.phone2Label.length() > 0 ) )
      {
         if( selectedContact.phone2Label.length() > 0 )
         {
            phoneTwoLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phone2Label ) );
         }
         else
         {
           // Slot two takes the second entry of the label order. Each later slot follows the same
           // pattern, up to index 7 for slot eight.
           phoneTwoLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 1 ] ) );
         }
         phoneTwoNum.setText( selectedContact.phone2 );
         phoneTwoBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneTwoLabel.setText( "" );
         phoneTwoNum.setText( "" );
         phoneTwoBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneThreeBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine3 );
      Button phoneThreeLabel = (Button) dialog.findViewById( R.id.PhoneLabel3 );
      EditText phoneThreeNum = (EditText) dialog.findViewById( R.id.Phone3 );
      if( ( selectedContact.phone3.length() > 0 ) || ( selectedContact.phone3Label.length() > 0 ) )
      {
         if( selectedContact.phone3Label.length() > 0 )
         {
            phoneThreeLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phone3Label ) );
         }
         else
         {
           phoneThreeLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 2 ] ) );
         }
         phoneThreeNum.setText( selectedContact.phone3 );
         phoneThreeBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneThreeLabel.setText( "" );
         phoneThreeNum.setText( "" );
         phoneThreeBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneFourBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine4 );
      Button phoneFourLabel = (Button) dialog.findViewById( R.id.PhoneLabel4 );
      EditText phoneFourNum = (EditText) dialog.findViewById( R.id.Phone4 );
      if( ( selectedContact.phone4.length() > 0 ) || ( selectedContact.phone4Label.length() > 0 ) )
      {
         if( selectedContact.phone4Label.length() > 0 )
         {
            phoneFourLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phone4Label ) );
         }
         else
         {
           phoneFourLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 3 ] ) );
         }
         phoneFourNum.setText( selectedContact.phone4 );
         phoneFourBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneFourLabel.setText( "" );
         phoneFourNum.setText( "" );
         phoneFourBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneFiveBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine5 );
      Button phoneFiveLabel = (Button) dialog.findViewById( R.id.PhoneLabel5 );
      EditText phoneFiveNum = (EditText) dialog.findViewById( R.id.Phone5 );
      if( ( selectedContact.phone5.length() > 0 ) || ( selectedContact.phone5Label.length() > 0 ) )
      {
         if( selectedContact.phone5Label.length() > 0 )
         {
            phoneFiveLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phone5Label ) );
         }
         else
         {
           phoneFiveLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 4 ] ) );
         }
         phoneFiveNum.setText( selectedContact.phone5 );
         phoneFiveBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneFiveLabel.setText( "" );
         phoneFiveNum.setText( "" );
         phoneFiveBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneSixBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine6 );
      Button phoneSixLabel = (Button) dialog.findViewById( R.id.PhoneLabel6 );
      EditText phoneSixNum = (EditText) dialog.findViewById( R.id.Phone6 );
      if( ( selectedContact.phone6.length() > 0 ) || ( selectedContact.phone6Label.length() > 0 ) )
      {
         if( selectedContact.phone6Label.length() > 0 )
         {
            phoneSixLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phone6Label ) );
         }
         else
         {
           phoneSixLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 5 ] ) );
         }
         phoneSixNum.setText( selectedContact.phone6 );
         phoneSixBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneSixLabel.setText( "" );
         phoneSixNum.setText( "" );
         phoneSixBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneSevenBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine7 );
      Button phoneSevenLabel = (Button) dialog.findViewById( R.id.PhoneLabel7 );
      EditText phoneSevenNum = (EditText) dialog.findViewById( R.id.Phone7 );
      if( ( selectedContact.phone7.length() > 0 ) || ( selectedContact.phone7Label.length() > 0 ) )
      {
         if( selectedContact.phone7Label.length() > 0 )
         {
            phoneSevenLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phone7Label ) );
         }
         else
         {
           phoneSevenLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 6 ] ) );
         }
         phoneSevenNum.setText( selectedContact.phone7 );
         phoneSevenBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneSevenLabel.setText( "" );
         phoneSevenNum.setText( "" );
         phoneSevenBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneEightBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine8 );
      Button phoneEightLabel = (Button) dialog.findViewById( R.id.PhoneLabel8 );
      EditText phoneEightNum = (EditText) dialog.findViewById( R.id.Phone8 );
      // The add-phone button is looked up on editDialog, not on the dialog passed in, so
      // editDialog must already be set whenever this runs, even if a different dialog is being
      // filled.
      ImageButton phoneAddBtn = (ImageButton) editDialog.findViewById( R.id.PhoneAdd );
      if( ( selectedContact.phone8.length() > 0 ) || ( selectedContact.phone8Label.length() > 0 ) )
      {
         if( selectedContact.phone8Label.length() > 0 )
         {
            phoneEightLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phone8Label ) );
         }
         else
         {
           phoneEightLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 7 ] ) );
         }
         phoneEightNum.setText( selectedContact.phone8 );
         phoneEightBlock.setVisibility( View.VISIBLE );
         // Once all eight phone slots are in use, the add button is hidden. If slot eight is
         // empty, the button is shown again, whatever the earlier slots hold.
         phoneAddBtn.setVisibility( View.GONE );
      }
      else
      {
         // When slot eight is unused, the add button is shown so another number can be entered.
         phoneAddBtn.setVisibility( View.VISIBLE );
         phoneEightLabel.setText( "" );
         phoneEightNum.setText( "" );
         phoneEightBlock.setVisibility( View.GONE );
      }

      // Values from six possible email fields...
      LinearLayout emailOneBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine1 );
      Button emailOneLabel = (Button) dialog.findViewById( R.id.EmailLabel1 );
      EditText emailOneVal = (EditText) dialog.findViewById( R.id.Email1 );
      if( ( selectedContact.email1.length() > 0 ) || ( selectedContact.email1Label.length() > 0 ) )
      {
         if( selectedContact.email1Label.length() > 0 )
         {
            emailOneLabel.setText( CalendarUtils.capitalizeWords( selectedContact.email1Label ) );
         }
         else
         {
           // An email with an address but no label shows the work label from resources as its
           // default.
           emailOneLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
         emailOneVal.setText( selectedContact.email1 );
         emailOneBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         emailOneLabel.setText( "" );
         emailOneVal.setText( "" );
         emailOneBlock.setVisibility( View.GONE );
      }

      LinearLayout emailTwoBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine2 );
      Button emailTwoLabel = (Button) dialog.findViewById( R.id.EmailLabel2 );
      EditText emailTwoVal = (EditText) dialog.findViewById( R.id.Email2 );
      if( ( selectedContact.email2.length() > 0 ) || ( selectedContact.email2Label.length() > 0 ) )
      {
         if( selectedContact.email2Label.length() > 0 )
         {
            emailTwoLabel.setText( CalendarUtils.capitalizeWords( selectedContact.email2Label ) );
         }
         else
         {
           emailTwoLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
      
         emailTwoVal.setText( selectedContact.email2 );
         emailTwoBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         emailTwoLabel.setText( "" );
         emailTwoVal.setText( "" );
         emailTwoBlock.setVisibility( View.GONE );
      }

      LinearLayout emailThreeBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine3 );
      Button emailThreeLabel = (Button) dialog.findViewById( R.id.EmailLabel3 );
      EditText emailThreeVal = (EditText) dialog.findViewById( R.id.Email3 );
      if( ( selectedContact.email3.length() > 0 ) || ( selectedContact.email3Label.length() > 0 ) )
      {
         if( selectedContact.email3Label.length() > 0 )
         {
            emailThreeLabel.setText( CalendarUtils.capitalizeWords( selectedContact.email3Label ) );
         }
         else
         {
           emailThreeLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
         emailThreeVal.setText( selectedContact.email3 );
         emailThreeBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         emailThreeLabel.setText( "" );
         emailThreeVal.setText( "" );
         emailThreeBlock.setVisibility( View.GONE );
      }

      LinearLayout emailFourBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine4 );
      Button emailFourLabel = (Button) dialog.findViewById( R.id.EmailLabel4 );
      EditText emailFourVal = (EditText) dialog.findViewById( R.id.Email4 );
      if( ( selectedContact.email4.length() > 0 ) || ( selectedContact.email4Label.length() > 0 ) )
      {
         if( selectedContact.email4Label.length() > 0 )
         {
            emailFourLabel.setText( CalendarUtils.capitalizeWords( selectedContact.email4Label ) );
         }
         else
         {
           emailFourLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
         emailFourVal.setText( selectedContact.email4 );
         emailFourBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         emailFourLabel.setText( "" );
         emailFourVal.setText( "" );
         emailFourBlock.setVisibility( View.GONE );
      }

      LinearLayout emailFiveBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine5 );
      Button emailFiveLabel = (Button) dialog.findViewById( R.id.EmailLabel5 );
      EditText emailFiveVal = (EditText) dialog.findViewById( R.id.Email5 );
      if( ( selectedContact.email5.length() > 0 ) || ( selectedContact.email5Label.length() > 0 ) )
      {
         if( selectedContact.email5Label.length() > 0 )
         {
            emailFiveLabel.setText( CalendarUtils.capitalizeWords( selectedContact.email5Label ) );
         }
         else
         {
           emailFiveLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
         emailFiveVal.setText( selectedContact.email5 );
         emailFiveBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         emailFiveLabel.setText( "" );
         emailFiveVal.setText( "" );
         emailFiveBlock.setVisibility( View.GONE );
      }
      
      LinearLayout emailSixBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine6 );
      Button emailSixLabel = (Button) dialog.findViewById( R.id.EmailLabel6 );
      EditText emailSixVal = (EditText) dialog.findViewById( R.id.Email6 );
      // As with phones, the add-email button comes from editDialog rather than the dialog
      // argument.
      ImageButton emailAddBtn = (ImageButton) editDialog.findViewById( R.id.EmailAdd );
      if( ( selectedContact.email6.length() > 0 ) || ( selectedContact.email6Label.length() > 0 ) )
      {
         if( selectedContact.email6Label.length() > 0 )
         {
            emailSixLabel.setText( CalendarUtils.capitalizeWords( selectedContact.email6Label ) );
         }
         else
         {
            emailSixLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
         emailSixVal.setText( selectedContact.email6 );
         emailSixBlock.setVisibility( View.VISIBLE );
         // With all six email slots filled there is nowhere to add another, so the add button goes
         // away.
         emailAddBtn.setVisibility( View.GONE );
      }
      else
      {
         // When slot six is unused, the add-email button is shown.
         emailAddBtn.setVisibility( View.VISIBLE );   
         emailSixLabel.setText( "" );
         emailSixVal.setText( "" );
         emailSixBlock.setVisibility( View.GONE );
      }

      // Values from four possible address blocks...
      LinearLayout addrOneBlock = (LinearLayout) dialog.findViewById( R.id.AddressBlock1 );
      Button addrOneLabel = (Button) dialog.findViewById( R.id.AddressLabel1 );
      // An address block is shown if any one of its label, street, city, state, zip or country is
      // non-empty. All six must be non-null.
      if( ( selectedContact.address1Label.length() > 0 ) || ( selectedContact.address1Street.length() > 0 )
       || ( selectedContact.address1City.length() > 0 ) || ( selectedContact.address1State.length() > 0 )
       || ( selectedContact.address1Zip.length() > 0 ) || ( selectedContact.address1Country.length() > 0 ) )
      {
         if( selectedContact.address1Label.length() > 0 )
         {
            addrOneLabel.setText( CalendarUtils.capitalizeWords( selectedContact.address1Label ) );
         }
         else
         {
            // Addresses with content but no label default to the work address label.
            addrOneLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.address_label_work ) ) );
         }
         ( (EditText) dialog.findViewById( R.id.Street1 ) ).setText( selectedContact.address1Street );
         ( (EditText) dialog.findViewById( R.id.City1 ) ).setText( selectedContact.address1City );
         ( (EditText) dialog.findViewById( R.id.State1 ) ).setText( selectedContact.address1State );
         ( (EditText) dialog.findViewById( R.id.Zip1 ) ).setText( selectedContact.address1Zip );
         ( (EditText) dialog.findViewById( R.id.Country1 ) ).setText( selectedContact.address1Country );
         addrOneBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         // A hidden address block has all six fields emptied, so nothing from a previous contact
         // stays behind.
         addrOneLabel.setText( "" );
         ( (EditText) dialog.findViewById( R.id.Street1 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.City1 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.State1 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Zip1 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Country1 ) ).setText( "" );
         addrOneBlock.setVisibility( View.GONE );
      }

      LinearLayout addrTwoBlock = (LinearLayout) dialog.findViewById( R.id.AddressBlock2 );
      Button addrTwoLabel = (Button) dialog.findViewById( R.id.AddressLabel2 );
      if( ( selectedContact.address2Label.length() > 0 ) || ( selectedContact.address2Street.length() > 0 )
       || ( selectedContact.address2City.length() > 0 ) || ( selectedContact.address2State.length() > 0 )
       || ( selectedContact.address2Zip.length() > 0 ) || ( selectedContact.address2Country.length() > 0 ) )
      {
         if( selectedContact.address2Label.length() > 0 )
         {
            addrTwoLabel.setText( CalendarUtils.capitalizeWords( selectedContact.address2Label ) );
         }
         else
         {
            addrTwoLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.address_label_work ) ) );
         }
         ( (EditText) dialog.findViewById( R.id.Street2 ) ).setText( selectedContact.address2Street );
         ( (EditText) dialog.findViewById( R.id.City2 ) ).setText( selectedContact.address2City );
         ( (EditText) dialog.findViewById( R.id.State2 ) ).setText( selectedContact.address2State );
         ( (EditText) dialog.findViewById( R.id.Zip2 ) ).setText( selectedContact.address2Zip );
         ( (EditText) dialog.findViewById( R.id.Country2 ) ).setText( selectedContact.address2Country );
         addrTwoBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         addrTwoLabel.setText( "" );
         ( (EditText) dialog.findViewById( R.id.Street2 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.City2 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.State2 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Zip2 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Country2 ) ).setText( "" );
         addrTwoBlock.setVisibility( View.GONE );
      }

      LinearLayout addrThreeBlock = (LinearLayout) dialog.findViewById( R.id.AddressBlock3 );
      Button addrThreeLabel = (Button) dialog.findViewById( R.id.AddressLabel3 );
      if( ( selectedContact.address3Label.length() > 0 ) || ( selectedContact.address3Street.length() > 0 )
       || ( selectedContact.address3City.length() > 0 ) || ( selectedContact.address3State.length() > 0 )
       || ( selectedContact.address3Zip.length() > 0 ) || ( selectedContact.address3Country.length() > 0 ) )
      {
         if( selectedContact.address3Label.length() > 0 )
         {
            addrThreeLabel.setText( CalendarUtils.capitalizeWords( selectedContact.address3Label ) );
         }
         else
         {
            addrThreeLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.address_label_work ) ) );
         }
         ( (EditText) dialog.findViewById( R.id.Street3 ) ).setText( selectedContact.address3Street );
         ( (EditText) dialog.findViewById( R.id.City3 ) ).setText( selectedContact.address3City );
         ( (EditText) dialog.findViewById( R.id.State3 ) ).setText( selectedContact.address3State );
         ( (EditText) dialog.findViewById( R.id.Zip3 ) ).setText( selectedContact.address3Zip );
         ( (EditText) dialog.findViewById( R.id.Country3 ) ).setText( selectedContact.address3Country );
         addrThreeBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         addrThreeLabel.setText( "" );
         ( (EditText) dialog.findViewById( R.id.Street3 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.City3 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.State3 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Zip3 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Country3 ) ).setText( "" );
         addrThreeBlock.setVisibility( View.GONE );
      }

      LinearLayout addrFourBlock = (LinearLayout) dialog.findViewById( R.id.AddressBlock4 );
      Button addrFourLabel = (Button) dialog.findViewById( R.id.AddressLabel4 );
      // The add-address button is also taken from editDialog, so that dialog must exist before
      // addresses are filled.
      ImageButton addrAddBtn = (ImageButton) editDialog.findViewById( R.id.AddressAdd );
      if( ( selectedContact.address4Label.length() > 0 ) || ( selectedContact.address4Street.length() > 0 )
       || ( selectedContact.address4City.length() > 0 ) || ( selectedContact.address4State.length() > 0 )
       || ( selectedContact.address4Zip.length() > 0 ) || ( selectedContact.address4Country.length() > 0 ) )
      {
         if( selectedContact.address4Label.length() > 0 )
         {
            addrFourLabel.setText( CalendarUtils.capitalizeWords( selectedContact.address4Label ) );
         }
         else
         {
            addrFourLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.address_label_work ) ) );
         }
         ( (EditText) dialog.findViewById( R.id.Street4 ) ).setText( selectedContact.address4Street );
         ( (EditText) dialog.findViewById( R.id.City4 ) ).setText( selectedContact.address4City );
         ( (EditText) dialog.findViewById( R.id.State4 ) ).setText( selectedContact.address4State );
         ( (EditText) dialog.findViewById( R.id.Zip4 ) ).setText( selectedContact.address4Zip );
         ( (EditText) dialog.findViewById( R.id.Country4 ) ).setText( selectedContact.address4Country );
         addrFourBlock.setVisibility( View.VISIBLE );
         // The fourth address block is the last one, so filling it hides the add button.
         addrAddBtn.setVisibility( View.GONE );
      }
      else
      {
         // When the fourth address block is unused, the add-address button is shown.
         addrAddBtn.setVisibility( View.VISIBLE );
         addrFourLabel.setText( "" );
         ( (EditText) dialog.findViewById( R.id.Street4 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.City4 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.State4 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Zip4 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Country4 ) ).setText( "" );
         addrFourBlock.setVisibility( View.GONE );
      }

      // Fill the remaining text views on the Edit or Add contact dialog                   
      ( (EditText) dialog.findViewById( R.id.ContactCompany ) ).setText( selectedContact.company );
      ( (EditText) dialog.findViewById( R.id.ContactJobTitle ) ).setText( selectedContact.jobTitle );
      ( (EditText) dialog.findViewById( R.id.ContactProfession ) ).setText( selectedContact.profession );

      // Notes containing tabs get tab stops applied before display
      EditText noteBox = (EditText) dialog.findViewById( R.id.ContactNote );
      // The note is read directly and must be non-null, since contains() is called on it.
      String rawDisplay = selectedContact.note;
      // Only notes that contain a tab go through the spannable path. Plain notes are set as
      // ordinary text.
      if( rawDisplay.contains( "\t" ) )
      {
         SpannableStringBuilder result = new SpannableStringBuilder( rawDisplay );
         // Tab stops are applied across the whole note, from 0 up to its full length.
         applyTabStops( result, noteBox, 0, rawDisplay.length() );
         noteBox.setText( result );
      }
      else
      {
         noteBox.setText( rawDisplay );
      }

      ( (Button) dialog.findViewById( R.id.ContactCategory ) ).setText( selectedContact.category );
      
      // Birth date and anniversary date, with remind options
      TextView birthText = (Button) dialog.findViewById( R.id.BirthDate );
      CheckBox birthRemnd = (CheckBox) dialog.findViewById( R.id.BirthdayAlarmSet );
      EditText birthAdvance = (EditText) dialog.findViewById( R.id.BirthDateAdvance );

      // The reminder checkbox and advance value are only shown from the contact when a birth date
      // exists.
      Date birthdate = selectedContact.birthday;
      if( birthdate != null )
      {
         DateType bdayDate = DateType.fromDate( birthdate, false );
         // Year, month and day are joined with hyphens and no zero padding, so the parts 1990, 3
         // and 7 display as "1990-3-7".
         birthText.setText( bdayDate.year + "-" + bdayDate.month + "-" + bdayDate.day );
         birthRemnd.setChecked( selectedContact.birthdayAlarm );

         // The advance number is turned into text by concatenation with an empty string.
         birthAdvance.setText( "" + selectedContact.birthdayAlarmDays );
      }
      else
      {
         // With no date the button shows "-", and the reminder is shown unchecked whatever
         // birthdayAlarm holds.
         birthText.setText( "-" );
         birthRemnd.setChecked( false );
         birthAdvance.setText( "" );
      }

      TextView anniText = (Button) dialog.findViewById( R.id.AnniversaryDate );
      CheckBox anniRemnd = (CheckBox) dialog.findViewById( R.id.AnniversaryAlarmSet );
      EditText anniAdvance = (EditText) dialog.findViewById( R.id.AnniversaryAdvance );

      // The anniversary follows the same rules as the birth date: its reminder is shown only when
      // a date is set.
      Date annidate = selectedContact.anniversary;
      if( annidate != null )
      {
         DateType anniDate = DateType.fromDate( annidate, false );
         anniText.setText( anniDate.year + "-" + anniDate.month + "-" + anniDate.day  );
         anniRemnd.setChecked( selectedContact.anniversaryAlarm );

         anniAdvance.setText( "" + selectedContact.anniversaryAlarmDays );
      }
      else
      {
         // A missing anniversary shows "-", an unchecked reminder and an empty advance.
         anniText.setText( "-" );
         anniRemnd.setChecked( false );
         anniAdvance.setText( "" );
      }
      
      // Fill the nine possible custom fields.
      LinearLayout customOneBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom1 );
      Button customOneLabel = (Button) dialog.findViewById( R.id.ContactCustom1Label );
      EditText customOneVal = (EditText) dialog.findViewById( R.id.ContactCustom1Text );

      if( ( selectedContact.custom1.length() > 0 ) || ( selectedContact.custom1Label.length() > 0 ) )
      {
         if( selectedContact.custom1Label.length() > 0 )
         {
            customOneLabel.setText( CalendarUtils.capitalizeWords( selectedContact.custom1Label ) );
         }
         else
         {
            // A custom field with a value but no label gets the capitalized default custom label
            // followed by its slot number, here "1".
            customOneLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "1" ) );
         }
         customOneVal.setText( selectedContact.custom1 );
         customOneBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customOneLabel.setText( "" );
         customOneVal.setText( "" );
         customOneBlock.setVisibility( View.GONE );
      }

      LinearLayout customTwoBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom2 );
      Button customTwoLabel = (Button) dialog.findViewById( R.id.ContactCustom2Label );
      EditText customTwoVal = (EditText) dialog.findViewById( R.id.ContactCustom2Text );
      if( ( selectedContact.custom2.length() > 0 ) || ( selectedContact.custom2Label.length() > 0 ) )
      {
         if( selectedContact.custom2Label.length() > 0 )
         {
            customTwoLabel.setText( CalendarUtils.capitalizeWords( selectedContact.custom2Label ) );
         }
         else
         {
            customTwoLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "2" ) );
         }
         customTwoVal.setText( selectedContact.custom2 );
         customTwoBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customTwoLabel.setText( "" );
         customTwoVal.setText( "" );
         customTwoBlock.setVisibility( View.GONE );
      }

      LinearLayout customThreeBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom3 );
      Button customThreeLabel = (Button) dialog.findViewById( R.id.ContactCustom3Label );
      EditText customThreeVal = (EditText) dialog.findViewById( R.id.ContactCustom3Text );
      if( ( selectedContact.custom3.length() > 0 ) || ( selectedContact.custom3Label.length() > 0 ) )
      {
         if( selectedContact.custom3Label.length() > 0 )
         {
            customThreeLabel.setText( CalendarUtils.capitalizeWords( selectedContact.custom3Label ) );
         }
         else
         {
            customThreeLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "3" ) );
         }
         customThreeVal.setText( selectedContact.custom3 );
         customThreeBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customThreeLabel.setText( "" );
         customThreeVal.setText( "" );
         customThreeBlock.setVisibility( View.GONE );
      }

      LinearLayout customFourBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom4 );
      Button customFourLabel = (Button) dialog.findViewById( R.id.ContactCustom4Label );
      EditText customFourVal = (EditText) dialog.findViewById( R.id.ContactCustom4Text );
      if( ( selectedContact.custom4.length() > 0 ) || ( selectedContact.custom4Label.length() > 0 ) )
      {
         if( selectedContact.custom4Label.length() > 0 )
         {
            customFourLabel.setText( CalendarUtils.capitalizeWords( selectedContact.custom4Label ) );
         }
         else
         {
            customFourLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "4" ) );
         }
         customFourVal.setText( selectedContact.custom4 );
         customFourBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customFourLabel.setText( "" );
         customFourVal.setText( "" );
         customFourBlock.setVisibility( View.GONE );
      }

      LinearLayout customFiveBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom5 );
      Button customFiveLabel = (Button) dialog.findViewById( R.id.ContactCustom5Label );
      EditText customFiveVal = (EditText) dialog.findViewById( R.id.ContactCustom5Text );
      if( ( selectedContact.custom5.length() > 0 ) || ( selectedContact.custom5Label.length() > 0 ) )
      {
         if( selectedContact.custom5Label.length() > 0 )
         {
            customFiveLabel.setText( CalendarUtils.capitalizeWords( selectedContact.custom5Label ) );
         }
         else
         {
            customFiveLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "5" ) );
         }
         customFiveVal.setText( selectedContact.custom5 );
         customFiveBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customFiveLabel.setText( "" );
         customFiveVal.setText( "" );
         customFiveBlock.setVisibility( View.GONE );
      }

      LinearLayout customSixBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom6 );
      Button customSixLabel = (Button) dialog.findViewById( R.id.ContactCustom6Label );
      EditText customSixVal = (EditText) dialog.findViewById( R.id.ContactCustom6Text );
      if( ( selectedContact.custom6.length() > 0 ) || ( selectedContact.custom6Label.length() > 0 ) )
      {
         if( selectedContact.custom6Label.length() > 0 )
         {
            customSixLabel.setText( CalendarUtils.capitalizeWords( selectedContact.custom6Label ) );
         }
         else
         {
            customSixLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "6" ) );
         }
         customSixVal.setText( selectedContact.custom6 );
         customSixBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customSixLabel.setText( "" );
         customSixVal.setText( "" );
         customSixBlock.setVisibility( View.GONE );
      }

      LinearLayout customSevenBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom7 );
      Button customSevenLabel = (Button) dialog.findViewById( R.id.ContactCustom7Label );
      EditText customSevenVal = (EditText) dialog.findViewById( R.id.ContactCustom7Text );
      if( ( selectedContact.custom7.length() > 0 ) || ( selectedContact.custom7Label.length() > 0 ) )
      {
         if( selectedContact.custom7Label.length() > 0 )
         {
            customSevenLabel.setText( CalendarUtils.capitalizeWords( selectedContact.custom7Label ) );
         }
         else
         {
            customSevenLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "7" ) );
         }
         customSevenVal.setText( selectedContact.custom7 );
         customSevenBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customSevenLabel.setText( "" );
         customSevenVal.setText( "" );
         customSevenBlock.setVisibility( View.GONE );
      }

      LinearLayout customEightBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom8 );
      Button customEightLabel = (Button) dialog.findViewById( R.id.ContactCustom8Label );
      EditText customEightVal = (EditText) dialog.findViewById( R.id.ContactCustom8Text );
      if( ( selectedContact.custom8.length() > 0 ) || ( selectedContact.custom8Label.length() > 0 ) )
      {
         if( selectedContact.custom8Label.length() > 0 )
         {
            customEightLabel.setText( CalendarUtils.capitalizeWords( selectedContact.custom8Label ) );
         }
         else
         {
            customEightLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "8" ) );
         }
         customEightVal.setText( selectedContact.custom8 );
         customEightBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customEightLabel.setText( "" );
         customEightVal.setText( "" );
         customEightBlock.setVisibility( View.GONE );
      }

      LinearLayout customNineBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom9 );
      Button customNineLabel = (Button) dialog.findViewById( R.id.ContactCustom9Label );
      EditText customNineVal = (EditText) dialog.findViewById( R.id.ContactCustom9Text );
      // The add button for custom fields is read from editDialog as well.
      ImageButton customAddBtn = (ImageButton) editDialog.findViewById( R.id.ContactCustomAdd );
      if( ( selectedContact.custom9.length() > 0 ) || ( selectedContact.custom9Label.length() > 0 ) )
      {
         if( selectedContact.custom9Label.length() > 0 )
         {
            customNineLabel.setText( CalendarUtils.capitalizeWords( selectedContact.custom9Label ) );
         }
         else
         {
            customNineLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "9" ) );
         }
         customNineVal.setText( selectedContact.custom9 );
         customNineBlock.setVisibility( View.VISIBLE );
         // The ninth custom field is the last slot, so the add button is hidden while it is in
         // use.
         customAddBtn.setVisibility( View.GONE );
      }
      else
      {
         // When the ninth custom slot is unused, the add button is shown.
         customAddBtn.setVisibility( View.VISIBLE );
         customNineLabel.setText( "" );
         customNineVal.setText( "" );
         customNineBlock.setVisibility( View.GONE );
      }

      // The vCard text is filled in even when its block ends up hidden.
      LinearLayout vcardBlock = (LinearLayout) dialog.findViewById( R.id.ContactVcardsBlock );
      ( (EditText) dialog.findViewById( R.id.ContactVcards ) ).setText( selectedContact.vcards );
      // The vCard block shows when the contact has vCard text, or when the setting asks for the
      // block regardless.
      if( ( selectedContact.vcards.length() > 0 ) || AppSettings.getBoolean( AppSettings.SHOW_CONTACT_VCARDS ) )
      {
         vcardBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         vcardBlock.setVisibility( View.GONE );
      }

      ( (CheckBox) dialog.findViewById( R.id.ContactSecret ) ).setChecked( selectedContact.privateRecord );

      ( (CheckBox) dialog.findViewById( R.id.ContactFavorite ) ).setChecked( selectedContact.favorite );

      ( (CheckBox) dialog.findViewById( R.id.ContactInactive ) ).setChecked( selectedContact.inactive );

      // The deleted checkbox is only shown for deleted entries
      CheckBox cb = (CheckBox) dialog.findViewById( R.id.ContactDeleted );
      // The deleted checkbox appears only for deleted contacts.
      if( selectedContact.deleted )
      {
         cb.setChecked( true );
         cb.setVisibility( View.VISIBLE );
      }
      else
      {
         // For contacts that are not deleted, the box is hidden but its checked state is left as
         // it was.
         cb.setVisibility( View.GONE );
      }

      ( (EditText) dialog.findViewById( R.id.ContactURL ) ).setText( selectedContact.url );
   }
    public static boolean modified;
    public static boolean isExporting;
    public static Bundle savedState;
    public static int customType;
    public static boolean dialogShowing;
    public static void setDialogShowing(boolean resetSortOrder) { restartActivity(resetSortOrder); }
    public static ContactRecord previousContact;
    public static DateType currentDate;
    public static int listPosition;
    public static boolean importInProgress;
    public static void setProcessing(boolean processing) { importInProgress = processing; }
    public static ContactRecord editedContact;
    public static ArrayList sortedContacts = null;
    public static String statusMessage = "";
    public static int phoneCount = 0;
    public static final String defaultLabel;
    public static final ContactsQuery contactsHelper;

	/**
	 * Fills the shared view dialog from selectedContact. viewDialog, selectedContact and
	 * appContext must already be set. Every string field read here must be non-null, because
	 * .length() is called on it. Only birthday, anniversary and the two dates may be null. Each
	 * block sets both its visible and its hidden state, so the same dialog can be refilled for
	 * another contact without rows left over from the last one.
	 */
	public static void refreshContactView() {
        // With every name part empty, the company becomes the title. If the company is empty too,
        // the title is blank.
        String tmpStr = formatSortedName(appContext, selectedContact.firstName, selectedContact.middleName, selectedContact.lastName);
        if (tmpStr.length() == 0)
            tmpStr = selectedContact.company;

		// The nickname is appended in parentheses after the name or company. For example, "Ann
		// Lee" with nickname "Annie" gives "Ann Lee (Annie)".
		if (selectedContact.nickname.length() > 0)
			tmpStr = StringHelpers.appendTwoStrings(StringHelpers.newBuilderPair(tmpStr," ("),selectedContact.nickname,")");
        // The title is built from the name fields before the three shift loops run. Each loop
        // repeats its call until it returns false, and every field read from here on sees the
        // state those loops leave.
        viewDialog.setTitle(tmpStr);
        while (shiftAddressFields());
        while (shiftPhoneFields());
        while (compactEmailFields());
        ImageView photoImageView = (ImageView) viewDialog.findViewById(R.id.contact_imageView);
        Bitmap bitmap= getContactPhoto2();

        // Read only after loadContactPhoto has run, so the flag reflects that call. The message
        // does not stop the view's visibility from being set below.
        if (photoTooLarge)
		    StringHelpers.showCalendarMessage(appContext, R.string.ContactPhotoTooLarge, appContext, 1);
        if (bitmap != null) {
			photoImageView.setImageBitmap(bitmap);
		}
        int photoMode = AppSettings.contactPhotoMode;
        // Photo rule by preference value: 2 always hides the view, 1 shows it only when the
        // contact has a non-empty photo string, and any other value shows it. photo is
        // null-checked here, unlike the other string fields.
        if (AppSettings.getIntPreference(photoMode) != 2 && ((selectedContact.photo != null && selectedContact.photo.length() != 0) || AppSettings.getIntPreference(photoMode) != 1))
			photoImageView.setVisibility(View.VISIBLE);
		else
			photoImageView.setVisibility(View.GONE);

		((TextView) viewDialog.findViewById(R.id.CategoryView)).setText(selectedContact.category);
        ((TextView) viewDialog.findViewById(R.id.DeletedView)).setVisibility(selectedContact.deleted ? View.VISIBLE : View.GONE);
		((TextView) viewDialog.findViewById(R.id.FavoriteView)).setVisibility(selectedContact.favorite ? View.VISIBLE : View.GONE);
        ((TextView) viewDialog.findViewById(R.id.InactiveView)).setVisibility(selectedContact.inactive ? View.VISIBLE : View.GONE);
        ((TextView) viewDialog.findViewById(R.id.SecretView)).setVisibility(selectedContact.privateRecord ? View.VISIBLE : View.GONE);
		final TextView vv= (TextView)viewDialog.findViewById(R.id.ViewModificationDate);
        Calendar.getInstance();
	    Date d= selectedContact.modifiedDate;

		if (d != null)
			vv.setText(DateType.fromSeconds(appContext, d.getTime() / 1000L).toDisplayString(false));
		else {
            // Without a modification date, the localized "none" text is shown in place of a blank
            // field.
            final Resources res = appContext.getApplicationContext().getResources();
            vv.setText(res.getString(R.string.NoneInParens));
        }
		LinearLayout z=(LinearLayout) viewDialog.findViewById(R.id.DateAndUniqueIDLine);
        // The creation date, version and unique ID row appears only once
        // CalendarMain.preferencesLoaded is true. Otherwise the whole row is hidden, and its
        // fields are not refreshed for this contact.
        if (CalendarMain.preferencesLoaded) {
            z.setVisibility(View.VISIBLE);
            final TextView vv2 = (TextView) viewDialog.findViewById(R.id.ViewCreationDate);
            d = selectedContact.createdDate;
            if (d != null)
                vv2.setText(DateType.fromSeconds(appContext, d.getTime() / 1000L).toDisplayString(false));
            else {
                final Resources res = appContext.getApplicationContext().getResources();
                vv2.setText(res.getString(R.string.NoneInParens));
            }
            TextView v = (TextView) viewDialog.findViewById(R.id.AndroidVersionString);
            TextView w = (TextView) viewDialog.findViewById(R.id.AndroidVersionStringLabel);
            if (selectedContact.androidVersion.length() > 0) {
                v.setVisibility(View.VISIBLE);
                w.setVisibility(View.VISIBLE);
                v.setText(selectedContact.androidVersion);
            } else {
                v.setVisibility(View.GONE);
                w.setVisibility(View.GONE);
            }
            final TextView vv3 = (TextView) viewDialog.findViewById(R.id.UniqueIDView);
            vv3.setText(selectedContact.uniqueId);
        }
        else
            z.setVisibility(View.GONE);
        z=(LinearLayout)viewDialog.findViewById(R.id.BirthdayAnniversarylabelView);
		// The shared birthday and anniversary heading is shown if at least one of the two dates
		// exists. Each date then shows or hides its own value and label.
		if (selectedContact.birthday == null && selectedContact.anniversary == null)
			z.setVisibility(View.GONE);
		else
			z.setVisibility(View.VISIBLE);
        TextView v=(TextView)viewDialog.findViewById(R.id.BirthdayView);
        TextView w=(TextView)viewDialog.findViewById(R.id.BirthdaylabelView);
		if (selectedContact.birthday == null) {
			v.setVisibility(View.GONE);
			w.setVisibility(View.GONE);
		}
		else{
			v.setVisibility(View.VISIBLE);
			w.setVisibility(View.VISIBLE);
			final DateType dt=DateType.create(selectedContact.birthday,false);
			// Year, month and day are joined with "-" in that order. Any padding depends on
			// DateType's field values, since none is added here.
			v.setText(dt.year+"-"+dt.month+"-"+dt.day);
			// The alarm icon goes in the right-hand drawable slot. The else branch clears it so
			// that an icon from a previously shown contact does not stay.
			if (selectedContact.birthdayAlarm)
				v.setCompoundDrawables(null, null, appContext.getApplicationContext().getResources().getDrawable(R.drawable.alarmiconsmall), null);
			else
				v.setCompoundDrawables(null, null,null,null);
		}
        v=(TextView)viewDialog.findViewById(R.id.AnniversaryView);
        w=(TextView)viewDialog.findViewById(R.id.AnniversaryLabelView);
		if (selectedContact.anniversary == null) {
			v.setVisibility(View.GONE);
			w.setVisibility(View.GONE);
		}
		else{
			v.setVisibility(View.VISIBLE);
			w.setVisibility(View.VISIBLE);
			final DateType dt=DateType.create(selectedContact.anniversary,false);
			v.setText(dt.year+"-"+dt.month+"-"+dt.day);
			if (selectedContact.anniversaryAlarm)
				v.setCompoundDrawables(null, null, appContext.getApplicationContext().getResources().getDrawable(R.drawable.alarmiconsmall), null);
			else
				v.setCompoundDrawables(null, null,null,null);
		}
        LinearLayout ll=(LinearLayout)viewDialog.findViewById(R.id.Phone1ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone1View);
		w=(TextView)viewDialog.findViewById(R.id.Phone1ViewLabel);
        TextView x=(TextView)viewDialog.findViewById(R.id.PhonesLineLabelView);
		// Only phone1 decides whether the Phones heading shows. Phones 2 to 8 only toggle their
		// own rows and never touch the heading.
		if (selectedContact.phone1.length() > 0) {
			v.setText(selectedContact.phone1);
			// An empty phone label falls back to the localized work label. Both forms pass through
			// capitalizeWords, so they display alike.
			if (selectedContact.phone1Label.length() == 0) {
                w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
            }
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.phone1Label));
			x.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
		}
		else{
			ll.setVisibility(View.GONE);
		    x.setVisibility(View.GONE);
        }
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone2ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone2View);
		w=(TextView)viewDialog.findViewById(R.id.Phone2ViewLabel);
		if (selectedContact.phone2.length() > 0) {
			v.setText(selectedContact.phone2);
			// Same fallback as phone1. Each phone slot repeats this pattern with its own view IDs.
			if (selectedContact.phone2Label.length() == 0)
                w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.phone2Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone3ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone3View);
		w=(TextView)viewDialog.findViewById(R.id.Phone3ViewLabel);
		if (selectedContact.phone3.length() > 0) {
			v.setText(selectedContact.phone3);
			if (selectedContact.phone3Label.length() == 0)
                w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.phone3Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone4ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone4View);
		w=(TextView)viewDialog.findViewById(R.id.Phone4ViewLabel);
		if (selectedContact.phone4.length() > 0) {
			v.setText(selectedContact.phone4);
			if (selectedContact.phone4Label.length() == 0)
                w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.phone4Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone5ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone5View);
		w=(TextView)viewDialog.findViewById(R.id.Phone5ViewLabel);
		if (selectedContact.phone5.length() > 0) {
			v.setText(selectedContact.phone5);
			if (selectedContact.phone5Label.length() == 0)
                w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.phone5Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone6ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone6View);
		w=(TextView)viewDialog.findViewById(R.id.Phone6ViewLabel);
		if (selectedContact.phone6.length() > 0) {
			v.setText(selectedContact.phone6);
			if (selectedContact.phone6Label.length() == 0)
                w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.phone6Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone7ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone7View);
		w=(TextView)viewDialog.findViewById(R.id.Phone7ViewLabel);
		if (selectedContact.phone7.length() > 0) {
			v.setText(selectedContact.phone7);
			if (selectedContact.phone7Label.length() == 0)
                w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.phone7Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Phone8ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Phone8View);
		w=(TextView)viewDialog.findViewById(R.id.Phone8ViewLabel);
		if (selectedContact.phone8.length() > 0) {
			v.setText(selectedContact.phone8);
			if (selectedContact.phone8Label.length() == 0)
                w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.phone_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.phone8Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email1ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email1View);
		w=(TextView)viewDialog.findViewById(R.id.Email1ViewLabel);
        x=(TextView)viewDialog.findViewById(R.id.EmailLineLabelView);
		// As with phones, only email1 controls the Email heading. Emails 2 to 6 only toggle their
		// own rows.
		if (selectedContact.email1.length() > 0) {
			v.setText(selectedContact.email1);
			if (selectedContact.email1Label.length() == 0)
                w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.email1Label));
			x.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
		}
		else{
			ll.setVisibility(View.GONE);
		    x.setVisibility(View.GONE);
        }
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email2ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email2View);
		w=(TextView)viewDialog.findViewById(R.id.Email2ViewLabel);
		if (selectedContact.email2.length() > 0) {
			v.setText(selectedContact.email2);
			if (selectedContact.email2Label.length() == 0)
				w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.email2Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email3ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email3View);
		w=(TextView)viewDialog.findViewById(R.id.Email3ViewLabel);
		if (selectedContact.email3.length() > 0) {
			v.setText(selectedContact.email3);
			if (selectedContact.email3Label.length() == 0)
				w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.email3Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email4ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email4View);
		w=(TextView)viewDialog.findViewById(R.id.Email4ViewLabel);
		if (selectedContact.email4.length() > 0) {
			v.setText(selectedContact.email4);
			if (selectedContact.email4Label.length() == 0)
				w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.email4Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email5ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email5View);
		w=(TextView)viewDialog.findViewById(R.id.Email5ViewLabel);
		if (selectedContact.email5.length() > 0) {
			v.setText(selectedContact.email5);
			if (selectedContact.email5Label.length() == 0)
				w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.email5Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Email6ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.Email6View);
		w=(TextView)viewDialog.findViewById(R.id.Email6ViewLabel);
		if (selectedContact.email6.length() > 0) {
			v.setText(selectedContact.email6);
			if (selectedContact.email6Label.length() == 0)
				w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.email_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.email6Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.address1ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.address1View);
		w=(TextView)viewDialog.findViewById(R.id.address1ViewLabel);
		x=(TextView)viewDialog.findViewById(R.id.AddressLineLabelView);
		// An address row shows when any of its five parts is non-empty, so an address with only a
		// postcode-like last part still appears. address1 alone controls the Address heading.
		if (selectedContact.address1Street.length() > 0 || selectedContact.address1City.length() > 0 || selectedContact.address1State.length() > 0 || selectedContact.address1Zip.length() > 0 ||selectedContact.address1Country.length() > 0) {
		    v.setText(joinAddressParts(selectedContact.address1Street, selectedContact.address1City, selectedContact.address1State, selectedContact.address1Zip, selectedContact.address1Country));
			if (selectedContact.address1Label.length() == 0)
				w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.address_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.address1Label));
			x.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
		}
		else{
			x.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.address2ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.address2View);
		w=(TextView)viewDialog.findViewById(R.id.address2ViewLabel);
		if (selectedContact.address2Street.length() > 0 || selectedContact.address2City.length() > 0 || selectedContact.address2State.length() > 0 || selectedContact.address2Zip.length() > 0 ||selectedContact.address2Country.length() > 0) {
		    v.setText(joinAddressParts(selectedContact.address2Street, selectedContact.address2City, selectedContact.address2State, selectedContact.address2Zip, selectedContact.address2Country));
			if (selectedContact.address2Label.length() == 0)
				w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.address_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.address2Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.address3ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.address3View);
		w=(TextView)viewDialog.findViewById(R.id.address3ViewLabel);
		if (selectedContact.address3Street.length() > 0 || selectedContact.address3City.length() > 0 || selectedContact.address3State.length() > 0 || selectedContact.address3Zip.length() > 0 ||selectedContact.address3Country.length() > 0) {
		    v.setText(joinAddressParts(selectedContact.address3Street, selectedContact.address3City, selectedContact.address3State, selectedContact.address3Zip, selectedContact.address3Country));
			if (selectedContact.address3Label.length() == 0)
				w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.address_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.address3Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.address4ViewBlock);
        v=(TextView)viewDialog.findViewById(R.id.address4View);
		w=(TextView)viewDialog.findViewById(R.id.address4ViewLabel);
		if (selectedContact.address4Street.length() > 0 || selectedContact.address4City.length() > 0 || selectedContact.address4State.length() > 0 || selectedContact.address4Zip.length() > 0 ||selectedContact.address4Country.length() > 0) {
		    v.setText(joinAddressParts(selectedContact.address4Street, selectedContact.address4City, selectedContact.address4State, selectedContact.address4Zip, selectedContact.address4Country));
			if (selectedContact.address4Label.length() == 0)
				w.setText(CalendarUtils.capitalizeWords(appContext.getApplicationContext().getResources().getString(R.string.address_label_work)));
			else
			    w.setText(CalendarUtils.capitalizeWords(selectedContact.address4Label));
			ll.setVisibility(View.VISIBLE);
		}
		else
			ll.setVisibility(View.GONE);
        LinearLayout companyLine=(LinearLayout)viewDialog.findViewById(R.id.CompanyLineViewLabel);
		// The company block shows if any of company, job title, profession or URL is non-empty.
		// Each of the four is then shown or hidden on its own inside it.
		if (selectedContact.company.length()!= 0 || selectedContact.jobTitle.length()!= 0 || selectedContact.profession.length()!= 0 || selectedContact.url.length()!= 0) {
		    companyLine.setVisibility(View.VISIBLE);
			if (selectedContact.company.length()>0) {
			    v=(TextView)viewDialog.findViewById(R.id.ContactCompanyView);
				v.setVisibility(View.VISIBLE);
				v.setText(selectedContact.company);
			}
			else{
			    v=(TextView)viewDialog.findViewById(R.id.ContactCompanyView);
				v.setVisibility(View.GONE);
			}
			if (selectedContact.jobTitle.length()>0) {
			    v=(TextView)viewDialog.findViewById(R.id.ContactJobTitleView);
				v.setVisibility(View.VISIBLE);
				v.setText(selectedContact.jobTitle);
			}
			else{
			    v=(TextView)viewDialog.findViewById(R.id.ContactJobTitleView);
				v.setVisibility(View.GONE);
			}
			if (selectedContact.profession.length()>0) {
			    v=(TextView)viewDialog.findViewById(R.id.ContactProfessionView);
				v.setVisibility(View.VISIBLE);
				v.setText(selectedContact.profession);
			}
			else{
			    v=(TextView)viewDialog.findViewById(R.id.ContactProfessionView);
				v.setVisibility(View.GONE);
			}
			if (selectedContact.url.length()>0 ) {
	            // The URL toggles its enclosing layout rather than the text view, so its label
	            // hides together with the value.
	            ll=(LinearLayout) viewDialog.findViewById(R.id.URLViewLabel);
	            v=(TextView)viewDialog.findViewById(R.id.ContactURLView);
				ll.setVisibility(View.VISIBLE);
				v.setText(selectedContact.url);
			}
			else{
	            ll=(LinearLayout)viewDialog.findViewById(R.id.URLViewLabel);
	            ll.setVisibility(View.GONE);
			}
		}
		else
			companyLine.setVisibility(View.GONE);

		x=(TextView)viewDialog.findViewById(R.id.NoteLabelView);
		EditText editText= (EditText)viewDialog.findViewById(R.id.ContactNoteView);
		String tmp="";
		if (selectedContact.note.length()>0){
			tmp=selectedContact.note;
			x.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
			String noteText = selectedContact.note;
			// Tab characters are turned into spans over the whole note, from 0 to its length. A
			// note without tabs is set as plain text.
			if (noteText.contains("\t")) {
				SpannableStringBuilder spannableText = new SpannableStringBuilder(noteText);
				applyTabStops(spannableText, editText, 0, noteText.length());
				editText.setText(spannableText);
			}
			else {
				editText.setText(noteText);
			}
			// Not focusable, so the note in the view dialog cannot take focus or raise a keyboard.
			editText.setFocusable(false);
			// Typeface and size come from the note font preference, so notes follow that setting
			// rather than the dialog's default style.
			Font font = AppSettings.getFont(AppSettings.getPreference(AppSettings.noteFontSetting));
			editText.setTypeface(font.tf);
			editText.setTextSize(font.ts);
			editText.setText(tmp);
		}
		else{
            editText.setVisibility(View.GONE);
            x.setVisibility(View.GONE);
		}
        x=(TextView)viewDialog.findViewById(R.id.CustomLineLabel);
		// Unlike phones and emails, the Custom heading checks all nine custom fields. It shows if
		// any one of them is non-empty.
		if (selectedContact.custom1.length() != 0 || selectedContact.custom2.length() != 0 || selectedContact.custom3.length() != 0 || selectedContact.custom4.length() != 0 || selectedContact.custom5.length() != 0 || selectedContact.custom6.length() != 0 || selectedContact.custom7.length() != 0 ||selectedContact.custom8.length() != 0 || selectedContact.custom9.length() != 0)
		    x.setVisibility(View.VISIBLE);
		else
			x.setVisibility(View.GONE);
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom1ViewBlock);
		if (selectedContact.custom1.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom1ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom1View);
			ll.setVisibility(View.VISIBLE);
			// Custom labels have no fallback. An empty label is shown as blank beside its value.
			w.setText(CalendarUtils.capitalizeWords(selectedContact.custom1Label));
			v.setText(selectedContact.custom1);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom2ViewBlock);
		if (selectedContact.custom2.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom2ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom2View);
			ll.setVisibility(View.VISIBLE);
			w.setText(CalendarUtils.capitalizeWords(selectedContact.custom2Label));
			v.setText(selectedContact.custom2);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom3ViewBlock);
		if (selectedContact.custom3.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom3ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom3View);
			ll.setVisibility(View.VISIBLE);
			w.setText(CalendarUtils.capitalizeWords(selectedContact.custom3Label));
			v.setText(selectedContact.custom3);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom4ViewBlock);
		if (selectedContact.custom4.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom4ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom4View);
			ll.setVisibility(View.VISIBLE);
			w.setText(CalendarUtils.capitalizeWords(selectedContact.custom4Label));
			v.setText(selectedContact.custom4);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom5ViewBlock);
		if (selectedContact.custom5.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom5ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom5View);
			ll.setVisibility(View.VISIBLE);
			w.setText(CalendarUtils.capitalizeWords(selectedContact.custom5Label));
			v.setText(selectedContact.custom5);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom6ViewBlock);
		if (selectedContact.custom6.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom6ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom6View);
			ll.setVisibility(View.VISIBLE);
			w.setText(CalendarUtils.capitalizeWords(selectedContact.custom6Label));
			v.setText(selectedContact.custom6);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom7ViewBlock);
		if (selectedContact.custom7.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom7ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom7View);
			ll.setVisibility(View.VISIBLE);
			w.setText(CalendarUtils.capitalizeWords(selectedContact.custom7Label));
			v.setText(selectedContact.custom7);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom8ViewBlock);
		if (selectedContact.custom8.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom8ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom8View);
			ll.setVisibility(View.VISIBLE);
			w.setText(CalendarUtils.capitalizeWords(selectedContact.custom8Label));
			v.setText(selectedContact.custom8);
		}
		else{
			ll.setVisibility(View.GONE);
		}
        ll=(LinearLayout)viewDialog.findViewById(R.id.Custom9ViewBlock);
		if (selectedContact.custom9.length()>0) {
            w=(TextView)viewDialog.findViewById(R.id.Custom9ViewLabel);
            v=(TextView)viewDialog.findViewById(R.id.Custom9View);
			ll.setVisibility(View.VISIBLE);
			w.setText(CalendarUtils.capitalizeWords(selectedContact.custom9Label));
			v.setText(selectedContact.custom9);
		}
		else{
			ll.setVisibility(View.GONE);
		}
	}
	public static int				editScrollX;
	public static int				editScrollY;
	public static int				editFocusId;
	public static EditText			searchEdit;
	public static boolean			reloadPending = true;
	public static String[]			emailAddresses2;
	public static DateType			pickedDate;
	public static int				dateDialogTarget;
	public static ContactRecord		pendingRecord;
	public static ArrayList			customLabels2 = null;
	public static String			selectedEmail = "";
	public static String			lastQuery = "";
	public static final String		defaultSortOrder;

	public final ContactsItemClickListener		firstItemClickListener = new ContactsItemClickListener(this, 0);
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

		if (addressCount2 == 1)
		{
			if (accepted && selectedContact != null)
			{
				if (anniversaryDate == null)
				{
					selectedContact.birthday = null;
				}
				else
				{
					DateType type = new DateType(anniversaryDate.year, anniversaryDate.month, anniversaryDate.day);
					// The date is stored as a Date built from DateType's millisecond value for the
					// picked year, month and day.
					selectedContact.birthday = new Date(DateType.toEpochMillis(appContext, type).longValue());
				}
				// Dialog 2 is shown again so the edited value appears. This happens only when the
				// pick was accepted and a contact is selected.
				contactsActivity.showDialog(2);
			}
		}
		else if (addressCount2 == 0 && accepted)
		{
			if (selectedContact != null)
			{
				if (anniversaryDate == null)
				{
					selectedContact.anniversary = null;
				}
				else
				{
					DateType type = new DateType(anniversaryDate.year, anniversaryDate.month, anniversaryDate.day);
					selectedContact.anniversary = new Date(DateType.toEpochMillis(appContext, type).longValue());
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
				ContactsActivity.reloadContactList(context);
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
			dismissDialogs();
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setClass(appContext, ContactsActivity.class);
			instance.startActivity(intent);
		}
		else
		{
			CalendarMain.instance.launchContacts(false, false);
		}
	}

	public static void refreshContacts(boolean resetSortOrder) { restartActivity(resetSortOrder); }
	public static void refreshContactList(boolean resetSortOrder) { restartActivity(resetSortOrder); }
	public static void updateContactList(boolean resetSortOrder) { restartActivity(resetSortOrder); }
	public static void resetDialogState(boolean resetSortOrder) { restartActivity(resetSortOrder); }
	public static void refreshContactView(boolean resetSortOrder) { restartActivity(resetSortOrder); }
	// The cache put in the list's order (Contacts.dat keeps it, its header naming the order), then listed.
	public static void reloadContactList(Context context) { loadSortName(); sortContacts(context, sortOrder); filterContacts(context); }
	public static void reloadContacts(Context context) { filterContacts(); }

	/**
	 * Shows the contacts list (dialog 0). When Contacts.dat is not in the cache yet it is read first
	 * on ActionThread 6, which then posts menuListener (ContactsImportResultRunnable) to finish on
	 * this thread.
	 */
	public final void loadContacts()
	{
		if (photoChunks == null)
			new BraviVan.ActionThread(6, this).start();
		else
			finishUpReadThread();
	}

	/**
	 * The step after Contacts.dat is read: the list is filtered and sorted and shown (dialog 0).
	 */
	public final void finishUpReadThread()
	{
		filterContacts();
		showDialog(0);
	}

	public final void finishContactsImporter() { finishUpReadThread(); }

	// Swaps the first address and its label with the chosen one
	public static void swapAddress(ContactsActivity contactsActivity, int addressIndex)
	{
		ContactRecord record = selectedContact;
		String street = record.address1Street;
		String label = record.address1Label;
		String city = record.address1City;
		String region = record.address1State;
		String postalCode = record.address1Zip;
		String country = record.address1Country;
		if (addressIndex == 1)
		{
			record.address1Street = record.address2Street;
			record.address1Label = record.address2Label;
			record.address1City = record.address2City;
			record.address1State = record.address2State;
			record.address1Zip = record.address2Zip;
			record.address1Country = record.address2Country;
			record.address2Street = street;
			record.address2Label = label;
			record.address2City = city;
			record.address2State = region;
			record.address2Zip = postalCode;
			record.address2Country = country;
		}
		else if (addressIndex == 2)
		{
			record.address1Street = record.address3Street;
			record.address1Label = record.address3Label;
			record.address1City = record.address3City;
			record.address1State = record.address3State;
			record.address1Zip = record.address3Zip;
			record.address1Country = record.address3Country;
			record.address3Street = street;
			record.address3Label = label;
			record.address3City = city;
			record.address3State = region;
			record.address3Zip = postalCode;
			record.address3Country = country;
		}
		else if (addressIndex == 3)
		{
			record.address1Street = record.address4Street;
			record.address1Label = record.address4Label;
			record.address1City = record.address4City;
			record.address1State = record.address4State;
			record.address1Zip = record.address4Zip;
			record.address1Country = record.address4Country;
			record.address4Street = street;
			record.address4Label = label;
			record.address4City = city;
			record.address4State = region;
			record.address4Zip = postalCode;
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
	public static boolean exportPending;
	public static boolean importPending;
	public static String selectedCategory;
	public static boolean dialogMode;
	public static boolean hasAlarms;
	public static ContactRecord previousRecord;
	public static int photoLength;
	public static String photoTypeA = "";
	public static String photoTypeB = "";
	public static boolean usingSlaveDB;
	public static Context context; // appContext under the name the read thread and its runnable use
	public static boolean photoDirty;
	public static boolean categoriesModified;
	public static int dateDialogField;
	public static int scrollPosition = 0;
	public static String fieldValue;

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
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.phone1Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone1, "\n");
		}
		if (selectedContact.phone2.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.phone2Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone2, "\n");
		}
		if (selectedContact.phone3.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.phone3Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone3, "\n");
		}
		if (selectedContact.phone4.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.phone4Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone4, "\n");
		}
		if (selectedContact.phone5.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.phone5Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone5, "\n");
		}
		if (selectedContact.phone6.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.phone6Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone6, "\n");
		}
		if (selectedContact.phone7.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.phone7Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone7, "\n");
		}
		if (selectedContact.phone8.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.phone8Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.phone8, "\n");
		}
		if (selectedContact.email1.length() > 0) {
			// The "EMAIL:\n" heading is likewise added only in the email1 block.
			StringBuilder builder = StringHelpers.newBuilderPair(StringHelpers.concat(text, "EMAIL:\n"), "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.email1Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.email1, "\n");
		}
		if (selectedContact.email2.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.email2Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.email2, "\n");
		}
		if (selectedContact.email3.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.email3Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.email3, "\n");
		}
		if (selectedContact.email4.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.email4Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.email4, "\n");
		}
		if (selectedContact.email5.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.email5Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.email5, "\n");
		}
		if (selectedContact.email6.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.email6Label, ": ", builder);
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
		if (selectedContact.custom1.length() > 0) {
			// Extra phones come after the note and start a second "PHONE:\n" heading, so the
			// summary can show two phone sections.
			StringBuilder builder = StringHelpers.newBuilderPair(StringHelpers.concat(text, "PHONE:\n"), "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.custom1Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.custom1, "\n");
		}
		if (selectedContact.custom2.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.custom2Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.custom2, "\n");
		}
		if (selectedContact.custom3.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.custom3Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.custom3, "\n");
		}
		if (selectedContact.custom4.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.custom4Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.custom4, "\n");
		}
		if (selectedContact.custom5.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.custom5Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.custom5, "\n");
		}
		if (selectedContact.custom6.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.custom6Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.custom6, "\n");
		}
		if (selectedContact.custom7.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.custom7Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.custom7, "\n");
		}
		if (selectedContact.custom8.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.custom8Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.custom8, "\n");
		}
		if (selectedContact.custom9.length() > 0) {
			StringBuilder builder = StringHelpers.newBuilderPair(text, "  ");
			com.cloudrail.si.services.ViewHelpers.appendLabel(new StringBuilder(), selectedContact.custom9Label, ": ", builder);
			text = StringHelpers.appendToString(builder, selectedContact.custom9, "\n");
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
		Uri uri = FileProvider.getUriForFile(ContactsActivity.context, vcardFile, ContactsActivity.context.getPackageName() + ".provider");
		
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
		record.prefix = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_TITLE);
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
		record.preferredLabel = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PRIMARY_PHONE);
		record.email1 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL1);
		record.email2 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL2);
		record.email3 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL3);
		record.email4 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL4);
		record.email1Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL1_LABEL);
		record.email2Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL2_LABEL);
		record.email3Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL3_LABEL);
		record.email4Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EMAIL4_LABEL);
		record.custom1 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE1);
		record.custom2 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE2);
		record.custom3 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE3);
		record.custom4 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE4);
		record.custom5 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE5);
		record.custom6 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE6);
		record.custom7 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE7);
		record.custom8 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE8);
		record.custom9 = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE9);
		record.custom1Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE1_LABEL);
		record.custom2Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE2_LABEL);
		record.custom3Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE3_LABEL);
		record.custom4Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE4_LABEL);
		record.custom5Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE5_LABEL);
		record.custom6Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE6_LABEL);
		record.custom7Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE7_LABEL);
		record.custom8Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE8_LABEL);
		record.custom9Label = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_EXTRA_PHONE9_LABEL);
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
		record.uniqueId = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_UNIQUE_ID);
		record.photo = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHOTO);
		record.accountInfo = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ACCOUNT);
		record.contactId = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_CONTACT_ID);
		record.lookupKey = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_LOOKUP_KEY);
		record.lastAccessDate = (Date) getFieldValue(ContactsActivity.context, records, recordIndex, ContactRecord.FIELD_LAST_ACCESSED, 3);
		record.inactive = getBooleanFieldFrom(records, recordIndex, ContactRecord.FIELD_INACTIVE);
		record.deleted = getBooleanFieldFrom(records, recordIndex, ContactRecord.FIELD_DELETED);
		record.url = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_URL);
		record.profession = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PROFESSION);
		record.role = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_ROLE);
		record.photoUrl = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_PHOTO_URL);
		record.ringtone = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_RINGTONE);
		record.versionString = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_VERSION_STRING);
		record.vcards = getStringFromRecords(records, recordIndex, ContactRecord.FIELD_VCARDS);
		return record;
	}

	/**
	 * Calls the number. A stored "number|label" entry is cut at the "|", as in sendSms.
	 */
	public static void dialNumber(Context context, String number) {
		int firstIndex = number.indexOf("|");
		if (firstIndex > 1)
			number = number.substring(0, firstIndex).trim();
		Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(i);
		} catch (Exception callException) {
			StringHelpers.showCalendarMessage(context, R.string.FunctionNotAvailable, context, -1);
		}
	}

	public final void sendEmail(String address) {
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		try {
			startActivity(i);
		} catch (Exception mailException) {
			StringHelpers.showCalendarMessage(this, R.string.FunctionNotAvailable, this, -1);
		}
	}

	public static void openMap(ContactsActivity activity, String query) {
		// The query is appended as given, with no encoding, so the caller must pass text already
		// in URL form.
		RecordStore.openUrl(ContactsActivity.context, "https://maps.google.com/?q=" + query);
	}
    public static int custom3Type;
    public static boolean showAllDates;
    public static ContactRecord previewContact;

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
     * Rebuilds contactList from the cache by applying the hidden, deleted, category, group-text, date and
     * favorite filters in that order, then sorts the result if showDetails is set.
     */
    public static void filterContacts() { filterContacts(appContext); }
    public static void filterContacts(Context appContext) {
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
        showingBirthdays = recentOnly || com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext, R.string.contact_memo_view_recent, startupView);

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
                // Deleted records show only when includeDeleted or onlyDeleted is set; onlyDeleted hides the rest.
                if (getBooleanField(contactCount, ContactRecord.DELETED_FIELD) ? !(includeDeleted || onlyDeleted) : onlyDeleted)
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
                if (recentOnly || com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext, R.string.contact_memo_view_recent, startupView)) {
                    Date myDate = (Date) getFieldValue(appContext, photoChunks, contactCount, ContactRecord.LAST_ACCESSED_TAG, 3);
                    if (myDate == null || myDate.getTime() < interval)
                        continue;
                }

                // Unless favoritesOnly is set or the second check holds, every surviving record
                // is listed. Otherwise only records whose favorite flag is true are listed.
                if (!favoritesOnly && !com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext, R.string.contact_memo_view_favorites, startupView))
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
            if (recentOnly || com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext, R.string.contact_memo_view_recent, startupView))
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
                int contactPosition = contactList.get(0);
                if (photoChunks[contactPosition] != null) {
                    // A lone match is read, stamped with the current time as last accessed and
                    // written back at the same index.
                    previewContact = readContact(appContext, photoChunks, contactPosition);
                    previewContact.lastAccessDate = new Date();                            // Today
                    saveContactToArray(appContext, previewContact, contactPosition, false);          // Update cache
                }
            } else
                Collections.sort(contactList, sortingComparator);
        }
    }

    public static String[] backupFiles;
    public static Dialog restoreDialog;

    /**
     * Lists the backups of Contacts.dat that backupContacts made; the chosen one replaces the live
     * file (DataActionDialogListener 1), Cancel goes back to the contacts (0).
     */
    public static void showRestoreDialog(Context appContext) {
        backupFiles = CalendarUtils.listFileVersions(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts");
        // vCard exports (Contacts_<date>.vcf) share the name; the backups are the .dat copies.
        if (backupFiles != null) backupFiles = java.util.Arrays.stream(backupFiles).filter(name -> name.endsWith(".dat")).toArray(String[]::new);
        if (backupFiles == null || backupFiles.length == 0) {
            StringHelpers.showCalendarMessage(appContext, R.string.NoBackupsAvailable, appContext, -1);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
            alert.setTitle(appContext.getApplicationContext().getResources().getString(R.string.RestoreFileDialogTitle));
            alert.setNegativeButton(appContext.getApplicationContext().getResources().getString(R.string.Cancel), new DataActionDialogListener(appContext, 0));
            alert.setSingleChoiceItems(backupFiles, -1, new DataActionDialogListener(appContext, 1));
            restoreDialog = alert.create();
            restoreDialog.show();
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
            AppSettings.savePreferences(appContext, Boolean.TRUE, AppSettings.dataDirName + CalendarMain.getCurrentFilterName2(appContext) + ".dat");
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

        if (selectedContact.phone1.trim().length() == 0 && selectedContact.phone1Label.trim().length() == 0 && selectedContact.phone2.trim().length() > 0) {
            selectedContact.phone1 = selectedContact.phone2;
            selectedContact.phone1Label = selectedContact.phone2Label;
            selectedContact.phone2 = "";
            selectedContact.phone2Label = "";
            retVal = true;
        }

        if (selectedContact.phone2.trim().length() == 0 && selectedContact.phone2Label.trim().length() == 0 && selectedContact.phone3.trim().length() > 0) {
            selectedContact.phone2 = selectedContact.phone3;
            selectedContact.phone2Label = selectedContact.phone3Label;
            selectedContact.phone3 = "";
            selectedContact.phone3Label = "";
            retVal = true;
        }

        if (selectedContact.phone3.trim().length() == 0 && selectedContact.phone3Label.trim().length() == 0 && selectedContact.phone4.trim().length() > 0) {
            selectedContact.phone3 = selectedContact.phone4;
            selectedContact.phone3Label = selectedContact.phone4Label;
            selectedContact.phone4 = "";
            selectedContact.phone4Label = "";
            retVal = true;
        }

        if (selectedContact.phone4.trim().length() == 0 && selectedContact.phone4Label.trim().length() == 0 && selectedContact.phone5.trim().length() > 0) {
            selectedContact.phone4 = selectedContact.phone5;
            selectedContact.phone4Label = selectedContact.phone5Label;
            selectedContact.phone5 = "";
            selectedContact.phone5Label = "";
            retVal = true;
        }

        if (selectedContact.phone5.trim().length() == 0 && selectedContact.phone5Label.trim().length() == 0 && selectedContact.phone6.trim().length() > 0) {
            selectedContact.phone5 = selectedContact.phone6;
            selectedContact.phone5Label = selectedContact.phone6Label;
            selectedContact.phone6 = "";
            selectedContact.phone6Label = "";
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
     * Works like shiftPhoneFields over the six e-mail slots: one pass, each entry rising at most
     * one slot, returning true if anything moved.
     */
    public static boolean compactEmailFields() {
        boolean retVal = false;

        if (selectedContact.email1.trim().length() == 0 && selectedContact.email1Label.trim().length() == 0 && selectedContact.email2.trim().length() > 0) {
            selectedContact.email1 = selectedContact.email2;
            selectedContact.email1Label = selectedContact.email2Label;
            selectedContact.email2 = "";
            selectedContact.email2Label = "";
            retVal = true;
        }

        if (selectedContact.email2.trim().length() == 0 && selectedContact.email2Label.trim().length() == 0 && selectedContact.email3.trim().length() > 0) {
            selectedContact.email2 = selectedContact.email3;
            selectedContact.email2Label = selectedContact.email3Label;
            selectedContact.email3 = "";
            selectedContact.email3Label = "";
            retVal = true;
        }

        if (selectedContact.email3.trim().length() == 0 && selectedContact.email3Label.trim().length() == 0 && selectedContact.email4.trim().length() > 0) {
            selectedContact.email3 = selectedContact.email4;
            selectedContact.email3Label = selectedContact.email4Label;
            selectedContact.email4 = "";
            selectedContact.email4Label = "";
            retVal = true;
        }

        if (selectedContact.email4.trim().length() == 0 && selectedContact.email4Label.trim().length() == 0 && selectedContact.email5.trim().length() > 0) {
            selectedContact.email4 = selectedContact.email5;
            selectedContact.email4Label = selectedContact.email5Label;
            selectedContact.email5 = "";
            selectedContact.email5Label = "";
            retVal = true;
        }

        if (selectedContact.email5.trim().length() == 0 && selectedContact.email5Label.trim().length() == 0 && selectedContact.email6.trim().length() > 0) {
            selectedContact.email5 = selectedContact.email6;
            selectedContact.email5Label = selectedContact.email6Label;
            selectedContact.email6 = "";
            selectedContact.email6Label = "";
            retVal = true;
        }
        return retVal;
    }

    /**
     * The same over the four postal address blocks. A block is free only when all six of its
     * fields, label included, are empty.
     */
    public static boolean compactAddressFields() {
        boolean retVal = false;

        if (selectedContact.address1Street.trim().length() == 0 && selectedContact.address1City.trim().length() == 0 && selectedContact.address1State.trim().length() == 0 && selectedContact.address1Zip.trim().length() == 0 && selectedContact.address1Country.trim().length() == 0 && selectedContact.address1Label.trim().length() == 0
                && (selectedContact.address2Street.trim().length() > 0 || selectedContact.address2City.trim().length() > 0 || selectedContact.address2State.trim().length() > 0 || selectedContact.address2Zip.trim().length() > 0 || selectedContact.address2Country.trim().length() > 0)) {
            selectedContact.address1Street = selectedContact.address2Street;
            selectedContact.address1City = selectedContact.address2City;
            selectedContact.address1State = selectedContact.address2State;
            selectedContact.address1Zip = selectedContact.address2Zip;
            selectedContact.address1Country = selectedContact.address2Country;
            selectedContact.address1Label = selectedContact.address2Label;
            selectedContact.address2Street = "";
            selectedContact.address2City = "";
            selectedContact.address2State = "";
            selectedContact.address2Zip = "";
            selectedContact.address2Country = "";
            selectedContact.address2Label = "";
            retVal = true;
        }

        if (selectedContact.address2Street.trim().length() == 0 && selectedContact.address2City.trim().length() == 0 && selectedContact.address2State.trim().length() == 0 && selectedContact.address2Zip.trim().length() == 0 && selectedContact.address2Country.trim().length() == 0 && selectedContact.address2Label.trim().length() == 0
                && (selectedContact.address3Street.trim().length() > 0 || selectedContact.address3City.trim().length() > 0 || selectedContact.address3State.trim().length() > 0 || selectedContact.address3Zip.trim().length() > 0 || selectedContact.address3Country.trim().length() > 0)) {
            selectedContact.address2Street = selectedContact.address3Street;
            selectedContact.address2City = selectedContact.address3City;
            selectedContact.address2State = selectedContact.address3State;
            selectedContact.address2Zip = selectedContact.address3Zip;
            selectedContact.address2Country = selectedContact.address3Country;
            selectedContact.address2Label = selectedContact.address3Label;
            selectedContact.address3Street = "";
            selectedContact.address3City = "";
            selectedContact.address3State = "";
            selectedContact.address3Zip = "";
            selectedContact.address3Country = "";
            selectedContact.address3Label = "";
            retVal = true;
        }

        if (selectedContact.address3Street.trim().length() == 0 && selectedContact.address3City.trim().length() == 0 && selectedContact.address3State.trim().length() == 0 && selectedContact.address3Zip.trim().length() == 0 && selectedContact.address3Country.trim().length() == 0 && selectedContact.address3Label.trim().length() == 0
                && (selectedContact.address4Street.trim().length() > 0 || selectedContact.address4City.trim().length() > 0 || selectedContact.address4State.trim().length() > 0 || selectedContact.address4Zip.trim().length() > 0 || selectedContact.address4Country.trim().length() > 0)) {
            selectedContact.address3Street = selectedContact.address4Street;
            selectedContact.address3City = selectedContact.address4City;
            selectedContact.address3State = selectedContact.address4State;
            selectedContact.address3Zip = selectedContact.address4Zip;
            selectedContact.address3Country = selectedContact.address4Country;
            selectedContact.address3Label = selectedContact.address4Label;
            selectedContact.address4Street = "";
            selectedContact.address4City = "";
            selectedContact.address4State = "";
            selectedContact.address4Zip = "";
            selectedContact.address4Country = "";
            selectedContact.address4Label = "";
            retVal = true;
        }
        return retVal;
    }

    /**
     * Works like shiftPhoneFields over eight address slots: one pass, each entry rising at most
     * one slot, returning true if anything moved.
     */
    public static boolean shiftAddressFields() {       // Shift address fields upwards if necessary
        boolean retVal = false;

        if (selectedContact.address1.trim().length() == 0 && selectedContact.address1Label.trim().length() == 0 && selectedContact.address2.trim().length() > 0) {
            selectedContact.address1 = selectedContact.address2;
            selectedContact.address1Label = selectedContact.address2Label;
            selectedContact.address2 = "";
            selectedContact.address2Label = "";
            retVal = true;
        }

        if (selectedContact.address2.trim().length() == 0 && selectedContact.address2Label.trim().length() == 0 && selectedContact.address3.trim().length() > 0) {
            selectedContact.address2 = selectedContact.address3;
            selectedContact.address2Label = selectedContact.address3Label;
            selectedContact.address3 = "";
            selectedContact.address3Label = "";
            retVal = true;
        }

        if (selectedContact.address3.trim().length() == 0 && selectedContact.address3Label.trim().length() == 0 && selectedContact.address4.trim().length() > 0) {
            selectedContact.address3 = selectedContact.address4;
            selectedContact.address3Label = selectedContact.address4Label;
            selectedContact.address4 = "";
            selectedContact.address4Label = "";
            retVal = true;
        }

        if (selectedContact.address4.trim().length() == 0 && selectedContact.address4Label.trim().length() == 0 && selectedContact.address5.trim().length() > 0) {
            selectedContact.address4 = selectedContact.address5;
            selectedContact.address4Label = selectedContact.addressLabel5;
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
        recentOnly = false;
        favoritesOnly = false;
        // With isExporting set, the hidden-record test in filterContacts lets hidden records
        // through as well as visible ones.
        isExporting = true;
        // Marks state as changed so the list is treated as needing a rebuild.
        dirty = true;
        exporting = false;
        editMode = false;
    }

    /**
     * Puts the saved sort (the sortOrderSetting entry of sortOptions) in sortOrder when none is
     * set, so the list, the export and the dialogs that follow read a real sort.
     */
    public static void loadSortName() {
        if (sortOrder.length() == 0 || sortOrder.equalsIgnoreCase(defaultLabel)) {
            sortOrder = sortOptions[AppSettings.getIntSetting(AppSettings.sortOrderSetting)];
            showDetails = true;
        }
    }

    /**
     * Sorts the list for this visit only (ContactsDialogClickListener 2, Cancel 3); the current
     * sortOrder is preselected.
     */
    public static void showTemporarySortDialog(Context context) {
        loadSortName();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        com.cloudrail.si.services.ViewHelpers.setTitleFromResource(context, R.string.SelectContactsMemosTemporarySort, alert);
        alert.setNegativeButton(StringHelpers.getAppString(context, R.string.Cancel), new ContactsDialogClickListener((ContactsActivity) context, 3));
        alert.setSingleChoiceItems(sortOptions, CalendarUtils.indexOfIgnoreCase(sortOrder, sortOptions), new ContactsDialogClickListener((ContactsActivity) context, 2));
        alert.create().show();
    }

    /**
     * Sorts the list and saves the choice (ContactsDialogClickListener 4, Cancel 3); the saved
     * sort is preselected.
     */
    public static void showPermanentSortDialog(Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        com.cloudrail.si.services.ViewHelpers.setTitleFromResource(context, R.string.SelectMemosContactsPermanentSort, alert);
        alert.setNegativeButton(StringHelpers.getAppString(context, R.string.Cancel), new ContactsDialogClickListener((ContactsActivity) context, 3));
        alert.setSingleChoiceItems(sortOptions, AppSettings.getIntSetting(AppSettings.sortOrderSetting), new ContactsDialogClickListener((ContactsActivity) context, 4));
        alert.create().show();
    }

    /**
     * The Recent button. A tap (alwaysOn false) turns the recent view off when it is on, and on
     * otherwise; a long press always turns it on. Turning it on clears the other filters and the
     * age limit, as favorites and the memo screen do.
     */
    public static void applyTemporarySort(boolean alwaysOn) {
        if (recentOnly && !alwaysOn) {
            recentOnly = false;
        } else {
            loadSortName();
            resetFilters();
            isExporting = false;
            dirty = false;
            showAllDates = true;
            recentOnly = true;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        resetDialogState(false);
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
     * Closes the contact editor before another dialog opens over it. What was typed is kept in
     * selectedContact first, so the editor shows it again when dialog 2 is reopened.
     */
    public static void dismissDialogs(Dialog editor) {
        if (editor != null) {
            saveContactFromDialog(editor);
            editor.dismiss();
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
    public static Uri contactsUri;
    public static boolean photoLoaded;
    public static boolean contactsLoaded;
    public static Bundle extras;
    /**
     * -1 means no row is selected. It can never equal a list position.
     */
    public static int selectedIndex = -1;
    public static long lastLoadTime;
    public static boolean findPhones = true;
    public static boolean findEmails = true;
    public static boolean findAddresses = true;
    public static boolean findCustomFields = true;
    public static String[] categoryNames;
    public static String databaseName;
    public static String exportPath = "";
    public static Dialog detailsDialog;
    public static Dialog sortDialog;
    public static int labelIndex;
    public static Dialog photoDialog;
    public static Dialog deleteDialog;
    public static ContactRecord templateContact;
    public static String importPath = "";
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
    public static final ContactsQuery CALLBACK;

    /**
     * Copies every editable field from the contact dialog into selectedContact. It returns true
     * only when the result differs from the record as it stood before. When selectedContact or
     * categoryDialog is null, it touches nothing and returns false. When it returns false
     * otherwise, the fields have still been overwritten, but with equal values.
     */
    public static boolean saveContactFromDialog(Dialog dialog) {
        if ((selectedContact != null) && (categoryDialog != null)) {
            // The editor's scroll position is kept first, so a dialog opened from the editor
            // returns to the same place.
            saveEditScrollState(0);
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
            selectedContact.nickname = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactNickName));
            // Labels are taken from the button captions, not from an EditText, so they follow
            // whatever the label picker last set on the button.
            selectedContact.phone1Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.PhoneLabel1));
            selectedContact.phone1 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone1));
            selectedContact.phone2Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.PhoneLabel2));
            selectedContact.phone2 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone2));
            selectedContact.phone3Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.PhoneLabel3));
            selectedContact.phone3 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone3));
            selectedContact.phone4Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.PhoneLabel4));
            selectedContact.phone4 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone4));
            selectedContact.phone5Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.PhoneLabel5));

            selectedContact.phone5 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone5));
            selectedContact.phone5Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.PhoneLabel5));
            selectedContact.phone5 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone5));
            selectedContact.phone6Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.PhoneLabel6));
            selectedContact.phone6 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone6));
            selectedContact.phone7Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.PhoneLabel7));
            selectedContact.phone7 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone7));
            selectedContact.phone8Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.PhoneLabel8));
            selectedContact.phone8 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Phone8));
            selectedContact.email1Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.EmailLabel1));
            selectedContact.email1 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email1));
            selectedContact.email2Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.EmailLabel2));
            selectedContact.email2 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email2));
            selectedContact.email3Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.EmailLabel3));
            selectedContact.email3 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email3));
            selectedContact.email4Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.EmailLabel4));
            selectedContact.email4 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email4));
            selectedContact.email5Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.EmailLabel5));
            selectedContact.email5 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email5));
            selectedContact.email6Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.EmailLabel6));
            selectedContact.email6 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Email6));
            selectedContact.address1Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.AddressLabel1));
            selectedContact.address1Street = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Street1));
            selectedContact.address1City = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.City1));
            selectedContact.address1State = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.State1));
            selectedContact.address1Zip = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Zip1));
            selectedContact.address1Country = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Country1));
            selectedContact.address2Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.AddressLabel2));
            selectedContact.address2Street = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Street2));
            selectedContact.address2City = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.City2));
            selectedContact.address2State = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.State2));
            selectedContact.address2Zip = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Zip2));
            selectedContact.address2Country = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Country2));
            selectedContact.address3Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.AddressLabel3));
            selectedContact.address3Street = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Street3));
            selectedContact.address3City = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.City3));
            selectedContact.address3State = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.State3));
            selectedContact.address3Zip = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Zip3));
            selectedContact.address3Country = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Country3));
            selectedContact.address4Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.AddressLabel4));
            selectedContact.address4Street = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Street4));
            selectedContact.address4City = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.City4));
            selectedContact.address4State = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.State4));
            selectedContact.address4Zip = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Zip4));
            selectedContact.address4Country = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.Country4));
            selectedContact.company = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCompany));
            selectedContact.jobTitle = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactJobTitle));
            selectedContact.profession = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactProfession));
            selectedContact.note = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactNote));
            selectedContact.category = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.ContactCategory));
            String cacheString = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.BirthDate));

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
                    selectedContact.birthday = new Date(DateType.getMillis(appContext,
                            cacheDateType));
                }
                selectedContact.birthdayAlarm = ((CheckBox) dialog.findViewById(R.id.BirthdayAlarmSet)).isChecked();
                // The advance box is trimmed before parsing so stray spaces around the number do
                // not reach AppSettings.parseInt.
                selectedContact.birthdayAlarmDays = AppSettings.parseInt(((EditText) dialog.findViewById(R.id.BirthDateAdvance)).getText().toString().trim());
            } else {
                selectedContact.birthday = null;
                selectedContact.birthdayAlarm = false;
                selectedContact.birthdayAlarmDays = 0;
            }
            // cacheString is reused for the anniversary button. The same length, split and
            // clearing rules apply as for the birthday.
            cacheString = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.AnniversaryDate));

            if (cacheString.length() > 1) {
                String[] cacheArray = cacheString.split("-");

                if (cacheArray.length > 2) {
                    DateType cacheDateType = new DateType(
                            AppSettings.parseInt(cacheArray[0]),
                            AppSettings.parseInt(cacheArray[1]),
                            AppSettings.parseInt(cacheArray[2]));
                    selectedContact.anniversary = new Date(DateType.getMillis(appContext,
                            cacheDateType));
                }
                // Read only when an anniversary text is present; otherwise the alarm is forced off
                // below.
                selectedContact.anniversaryAlarm = ((CheckBox) dialog.findViewById(R.id.AnniversaryAlarmSet)).isChecked();
                selectedContact.anniversaryAlarmDays = AppSettings.parseInt(((EditText) dialog.findViewById(R.id.AnniversaryAdvance)).getText().toString().trim());
            } else {
                selectedContact.anniversary = null;
                selectedContact.anniversaryAlarm = false;
                selectedContact.anniversaryAlarmDays = 0;
            }
            selectedContact.custom1Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.ContactCustom1Label));
            selectedContact.custom1 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom1Text));
            selectedContact.custom2Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.ContactCustom2Label));
            selectedContact.custom2 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom2Text));
            selectedContact.custom3Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.ContactCustom3Label));
            selectedContact.custom3 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom3Text));
            selectedContact.custom4Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.ContactCustom4Label));
            selectedContact.custom4 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom4Text));
            selectedContact.custom5Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.ContactCustom5Label));
            selectedContact.custom5 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom5Text));
            selectedContact.custom6Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.ContactCustom6Label));
            selectedContact.custom6 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom6Text));
            selectedContact.custom7Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.ContactCustom7Label));
            selectedContact.custom7 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom7Text));
            selectedContact.custom8Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.ContactCustom8Label));
            selectedContact.custom8 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom8Text));
            selectedContact.custom9Label = ViewHelpers.buttonText((Button) dialog.findViewById(R.id.ContactCustom9Label));
            selectedContact.custom9 = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactCustom9Text));
            // These checkboxes are copied as shown. The deleted flag read here is what the restore
            // check below compares with the snapshot.
            selectedContact.privateRecord = ((CheckBox) dialog.findViewById(R.id.ContactSecret)).isChecked();
            selectedContact.favorite = ((CheckBox) dialog.findViewById(R.id.ContactFavorite)).isChecked();
            selectedContact.inactive = ((CheckBox) dialog.findViewById(R.id.ContactInactive)).isChecked();
            selectedContact.deleted = ((CheckBox) dialog.findViewById(R.id.ContactDeleted)).isChecked();
            selectedContact.url = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactURL));
            selectedContact.vcards = StringHelpers.getTrimmedText((EditText) dialog.findViewById(R.id.ContactVcards));

            // A contact brought back from deletion gets a new UID if a live contact already uses its UID
            if (!selectedContact.deleted && cachedContact.deleted) {
                String cacheUID = cachedContact.uniqueId;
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
                        selectedContact.uniqueId = CalendarUtils.newUserFileName();
                        break;
                    }
                }
            }

            // lastUpdated moves only when hasChanges reports a difference. Opening and closing the
            // dialog without edits leaves the timestamp and the false result untouched.
            if (ContactRecord.hasChanges(selectedContact, cachedContact)) {
                selectedContact.modifiedDate = new Date();
                return true;
            }
        }
        // Reached when either required object is null or when nothing changed.
        return false;
    }
	public static int categoryPos;
	public static int categoriesSelected;
	public static ContactRecord currentRecord;
	public static String categoryName = "";
	public static String[] nameArray;
	public static long lastRefreshTime;
	public static String[] phoneArray;
	public static boolean cacheFlag;
	public static String[] phoneLabelArray;
	public static ArrayList contactsToExport;
	public static ArrayList phoneList = null;
	public static String lastCategory = "";
	public static int emailCount = 0;
		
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
				
				result=contact.privateRecord;
				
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
				
				if (contact.nickname.length()==0) {
					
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
				
				if (contact.address1Street.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifStreet_2")) {
				
				if (contact.address2Street.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifStreet_3")) {
				
				if (contact.address3Street.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifStreet_4")) {
				
				if (contact.address4Street.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifCity_1")) {
				
				if (contact.address1City.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifCity_2")) {
				
				if (contact.address2City.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifCity_3")) {
				
				if (contact.address3City.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifCity_4")) {
				
				if (contact.address4City.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifState_1")) {
				
				if (contact.address1State.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifState_2")) {
				
				if (contact.address2State.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifState_3")) {
				
				if (contact.address3State.length()==0) {
					
					result=true;
					
				}
				
			}	
				
			else if (condition.equalsIgnoreCase("ifState_4")) {
				
				if (contact.address4State.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifZip_1")) {
				
				if (contact.address1Zip.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifZip_2")) {
				
				if (contact.address2Zip.length()==0) {
					
					result=true;	
				}
				
			}	
						
			else if (condition.equalsIgnoreCase("ifZip_3")) {
				
				if (contact.address3Zip.length()==0) {
					
					result=true;
					
				}
				
			}	
			
			else if (condition.equalsIgnoreCase("ifZip_4")) {
				
				if (contact.address4Zip.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifCountry_1")) {
				
				if (contact.address1Country.length()==0) {
					
					result=true;
					
				}
				
			}	
					
			else if (condition.equalsIgnoreCase("ifCountry_2")) {
				
				if (contact.address2Country.length()==0) {
					
					result=true;
					
				}
				
			}		
					
			else if (condition.equalsIgnoreCase("ifCountry_3")) {
				
				if (contact.address3Country.length()==0) {
					
					result=true;
					
				}
				
			}		
					
			else if (condition.equalsIgnoreCase("ifCountry_4")) {
				
				if (contact.address4Country.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifAddressLabel_1")) {
				
				if (contact.address1Label.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifAddressLabel_2")) {
				
				if (contact.address2Label.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifAddressLabel_3")) {
				
				if (contact.address3Label.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifAddressLabel_4")) {
				
				if (contact.address4Label.length()==0) {
					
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
				
				if (contact.phone1Label.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_2")) {
				
				if (contact.phone2Label.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_3")) {
				
				if (contact.phone3Label.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_4")) {
				
				if (contact.phone4Label.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_5")) {
				
				if (contact.phone5Label.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_6")) {
				
				if (contact.phone6Label.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_7")) {
				
				if (contact.phone7Label.length()==0) {
					
					result=true;	
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifPhoneLabel_8")) {
				
				if (contact.phone8Label.length()==0) {
					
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
				
				if (contact.email1Label.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifEmailLabel_2")) {
				
				if (contact.email2Label.length()==0) {
					
					result=true;
					
				}
				
			}
			
			else if (condition.equalsIgnoreCase("ifEmailLabel_3")) {
				
				if (contact.email3Label.length()==0) {
					
					result=true;
					
				}
				
			}
					
			else if (condition.equalsIgnoreCase("ifEmailLabel_4")) {
					
				if (contact.email4Label.length()==0) {
						
					result=true;
						
				}
					
			}
				
			else if (condition.equalsIgnoreCase("ifEmailLabel_5")) {
				
				if (contact.email5Label.length()==0) {
					
					result=true;
					
				}
				
			}
				
			else if (condition.equalsIgnoreCase("ifEmailLabel_6")) {
				
				if (contact.email6Label.length()==0) {
					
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
				
				if (contact.custom1Label.length()==0) {
					
					result=true;
					
				}
				
			}
					
			else if (condition.equalsIgnoreCase("ifCustomLabel_2")) {
					
				if (contact.custom2Label.length()==0) {
						
					result=true;
					
				}
				
			}
						
			else if (condition.equalsIgnoreCase("ifCustomLabel_3")) {
					
				if (contact.custom3Label.length()==0) {
					
					result=true;
						
				}
					
			}
					
			else if (condition.equalsIgnoreCase("ifCustomLabel_4")) {
					
				if (contact.custom4Label.length()==0) {
					
					result=true;
						
				}
				
			}
					
			else if (condition.equalsIgnoreCase("ifCustomLabel_5")) {
					
				if (contact.custom5Label.length()==0) {
					
					result=true;
						
				}
					
			}
					
			else if (condition.equalsIgnoreCase("ifCustomLabel_6")) {
					
				if (contact.custom6Label.length()==0) {
					
					result=true;
						
				}
					
			}
				
			else if (condition.equalsIgnoreCase("ifCustomLabel_7")) {
				
				if (contact.custom7Label.length()==0) {
					
					result=true;
					
				}
				
			}
					
			else if (condition.equalsIgnoreCase("ifCustomLabel_8")) {
					
				if (contact.custom8Label.length()==0) {
						
					result=true;
					
				}
				
			}
						
			else if (condition.equalsIgnoreCase("ifCustomLabel_9")) {
					
				if (contact.custom9Label.length()==0) {
					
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
				
				result=!contact.birthdayAlarm;
			}
					
			else if (condition.equalsIgnoreCase("ifBirthday_alarm_adv")) {
					
				if (contact.birthdayAlarmDays==0) {
					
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
				result=!contact.anniversaryAlarm;
			}
					
			else if (condition.equalsIgnoreCase("ifAnniversary_alarm_adv")) {
					
				if (contact.anniversaryAlarmDays==0) {
					
					result=true;
				}
			}
			else if (condition.equalsIgnoreCase("ifpicturefilename")) {
		
				if (contact.pictureFilename.length()==0) {
					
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
			int spacew = (int) Math.abs(nw);
			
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

	/**
	 * Appends a string record: the flag, the byte 0, a zero byte, the 32-bit length of the UTF-8
	 * bytes, lowest byte first, then the bytes, as readCString reads them. A null or empty string
	 * appends nothing, like a zero int or a null date.
	 */
	public static void writeString(String s, byte flag) {
		if (s != null && s.length() > 0) {
			byte[] bytes = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			growBuffer(7 + bytes.length);
			photoBytes[bufferPos] = flag;
			photoBytes[(bufferPos + 1)] = 0;
			photoBytes[(bufferPos + 2)] = 0;
			int i = bytes.length;
			photoBytes[(bufferPos + 3)] = (byte)(i & 255);
			photoBytes[(bufferPos + 4)] = (byte)((i >>> 8) & 255);
			photoBytes[(bufferPos + 5)] = (byte)((i >>> 16) & 255);
			photoBytes[(bufferPos + 6)] = (byte)((i >>> 24) & 255);
			System.arraycopy(bytes, 0, photoBytes, bufferPos + 7, bytes.length);
			bufferPos += 7 + bytes.length;
		}
	}

	/**
	 * Encodes the contact as one cached record, the fields in ascending tag order as readContact
	 * and getFieldFromRecord expect, ended by a zero tag. It replaces the record at index, or is
	 * appended when index is -1 or past the end; the record's index is returned. With writeFile
	 * the cache is written to Contacts.dat at once.
	 */
	public static int saveContactToArray(Context context, ContactRecord record, int index, boolean writeFile) {
		photoBytes = new byte[1024];
		bufferPos = 0;
		writeRecordHeader(record.privateRecord, ContactRecord.FIELD_PRIVATE_RECORD);
		writeDate(record.createdDate, ContactRecord.FIELD_CREATED_DATE);
		writeDate(record.syncedDate, ContactRecord.FIELD_SYNCED_DATE);
		writeDate(record.modifiedDate, ContactRecord.FIELD_MODIFIED_DATE);
		writeString(record.prefix, ContactRecord.FIELD_TITLE);
		writeString(record.firstName, ContactRecord.FIELD_FIRST_NAME);
		writeString(record.middleName, ContactRecord.FIELD_MIDDLE_NAME);
		writeString(record.lastName, ContactRecord.FIELD_LAST_NAME);
		writeString(record.suffix, ContactRecord.FIELD_SUFFIX);
		writeString(record.nickname, ContactRecord.FIELD_NICKNAME);
		writeDate(record.birthday, ContactRecord.FIELD_BIRTHDAY);
		writeDate(record.anniversary, ContactRecord.FIELD_ANNIVERSARY);
		writeRecordHeader(record.birthdayAlarm, ContactRecord.FIELD_BIRTHDAY_ALARM);
		if (record.birthdayAlarmDays != null) writeInt(record.birthdayAlarmDays, ContactRecord.FIELD_BIRTHDAY_ALARM_DAYS);
		writeRecordHeader(record.anniversaryAlarm, ContactRecord.FIELD_ANNIVERSARY_ALARM);
		if (record.anniversaryAlarmDays != null) writeInt(record.anniversaryAlarmDays, ContactRecord.FIELD_ANNIVERSARY_ALARM_DAYS);
		writeRecordHeader(record.favorite, ContactRecord.FIELD_FAVORITE);
		writeString(record.category, ContactRecord.FIELD_CATEGORY);
		writeString(record.note, ContactRecord.FIELD_NOTE);
		writeString(record.jobTitle, ContactRecord.FIELD_JOB_TITLE);
		writeString(record.company, ContactRecord.FIELD_COMPANY);
		writeString(record.department, ContactRecord.FIELD_DEPARTMENT);
		writeString(record.address1Street, ContactRecord.FIELD_ADDRESS1_STREET);
		writeString(record.address1City, ContactRecord.FIELD_ADDRESS1_CITY);
		writeString(record.address1State, ContactRecord.FIELD_ADDRESS1_STATE);
		writeString(record.address1Zip, ContactRecord.FIELD_ADDRESS1_ZIP);
		writeString(record.address1Country, ContactRecord.FIELD_ADDRESS1_COUNTRY);
		writeString(record.address2Street, ContactRecord.FIELD_ADDRESS2_STREET);
		writeString(record.address2City, ContactRecord.FIELD_ADDRESS2_CITY);
		writeString(record.address2State, ContactRecord.FIELD_ADDRESS2_STATE);
		writeString(record.address2Zip, ContactRecord.FIELD_ADDRESS2_ZIP);
		writeString(record.address2Country, ContactRecord.FIELD_ADDRESS2_COUNTRY);
		writeString(record.address3Street, ContactRecord.FIELD_ADDRESS3_STREET);
		writeString(record.address3City, ContactRecord.FIELD_ADDRESS3_CITY);
		writeString(record.address3State, ContactRecord.FIELD_ADDRESS3_STATE);
		writeString(record.address3Zip, ContactRecord.FIELD_ADDRESS3_ZIP);
		writeString(record.address3Country, ContactRecord.FIELD_ADDRESS3_COUNTRY);
		writeString(record.address4Street, ContactRecord.FIELD_ADDRESS4_STREET);
		writeString(record.address4City, ContactRecord.FIELD_ADDRESS4_CITY);
		writeString(record.address4State, ContactRecord.FIELD_ADDRESS4_STATE);
		writeString(record.address4Zip, ContactRecord.FIELD_ADDRESS4_ZIP);
		writeString(record.address4Country, ContactRecord.FIELD_ADDRESS4_COUNTRY);
		writeString(record.address1Label, ContactRecord.FIELD_ADDRESS1_LABEL);
		writeString(record.address2Label, ContactRecord.FIELD_ADDRESS2_LABEL);
		writeString(record.address3Label, ContactRecord.FIELD_ADDRESS3_LABEL);
		writeString(record.address4Label, ContactRecord.FIELD_ADDRESS4_LABEL);
		writeString(record.phone1, ContactRecord.FIELD_PHONE1);
		writeString(record.phone2, ContactRecord.FIELD_PHONE2);
		writeString(record.phone3, ContactRecord.FIELD_PHONE3);
		writeString(record.phone4, ContactRecord.FIELD_PHONE4);
		writeString(record.phone5, ContactRecord.FIELD_PHONE5);
		writeString(record.phone6, ContactRecord.FIELD_PHONE6);
		writeString(record.phone7, ContactRecord.FIELD_PHONE7);
		writeString(record.phone8, ContactRecord.FIELD_PHONE8);
		writeString(record.phone1Label, ContactRecord.FIELD_PHONE1_LABEL);
		writeString(record.phone2Label, ContactRecord.FIELD_PHONE2_LABEL);
		writeString(record.phone3Label, ContactRecord.FIELD_PHONE3_LABEL);
		writeString(record.phone4Label, ContactRecord.FIELD_PHONE4_LABEL);
		writeString(record.phone5Label, ContactRecord.FIELD_PHONE5_LABEL);
		writeString(record.phone6Label, ContactRecord.FIELD_PHONE6_LABEL);
		writeString(record.phone7Label, ContactRecord.FIELD_PHONE7_LABEL);
		writeString(record.phone8Label, ContactRecord.FIELD_PHONE8_LABEL);
		writeString(record.preferredLabel, ContactRecord.FIELD_PRIMARY_PHONE);
		writeString(record.email1, ContactRecord.FIELD_EMAIL1);
		writeString(record.email2, ContactRecord.FIELD_EMAIL2);
		writeString(record.email3, ContactRecord.FIELD_EMAIL3);
		writeString(record.email4, ContactRecord.FIELD_EMAIL4);
		writeString(record.email1Label, ContactRecord.FIELD_EMAIL1_LABEL);
		writeString(record.email2Label, ContactRecord.FIELD_EMAIL2_LABEL);
		writeString(record.email3Label, ContactRecord.FIELD_EMAIL3_LABEL);
		writeString(record.email4Label, ContactRecord.FIELD_EMAIL4_LABEL);
		writeString(record.custom1, ContactRecord.FIELD_EXTRA_PHONE1);
		writeString(record.custom2, ContactRecord.FIELD_EXTRA_PHONE2);
		writeString(record.custom3, ContactRecord.FIELD_EXTRA_PHONE3);
		writeString(record.custom4, ContactRecord.FIELD_EXTRA_PHONE4);
		writeString(record.custom5, ContactRecord.FIELD_EXTRA_PHONE5);
		writeString(record.custom6, ContactRecord.FIELD_EXTRA_PHONE6);
		writeString(record.custom7, ContactRecord.FIELD_EXTRA_PHONE7);
		writeString(record.custom8, ContactRecord.FIELD_EXTRA_PHONE8);
		writeString(record.custom9, ContactRecord.FIELD_EXTRA_PHONE9);
		writeString(record.custom1Label, ContactRecord.FIELD_EXTRA_PHONE1_LABEL);
		writeString(record.custom2Label, ContactRecord.FIELD_EXTRA_PHONE2_LABEL);
		writeString(record.custom3Label, ContactRecord.FIELD_EXTRA_PHONE3_LABEL);
		writeString(record.custom4Label, ContactRecord.FIELD_EXTRA_PHONE4_LABEL);
		writeString(record.custom5Label, ContactRecord.FIELD_EXTRA_PHONE5_LABEL);
		writeString(record.custom6Label, ContactRecord.FIELD_EXTRA_PHONE6_LABEL);
		writeString(record.custom7Label, ContactRecord.FIELD_EXTRA_PHONE7_LABEL);
		writeString(record.custom8Label, ContactRecord.FIELD_EXTRA_PHONE8_LABEL);
		writeString(record.custom9Label, ContactRecord.FIELD_EXTRA_PHONE9_LABEL);
		writeString(record.customField1, ContactRecord.FIELD_CUSTOM1);
		writeString(record.customField2, ContactRecord.FIELD_CUSTOM2);
		writeString(record.customField3, ContactRecord.FIELD_CUSTOM3);
		writeString(record.customField4, ContactRecord.FIELD_CUSTOM4);
		writeString(record.customField5, ContactRecord.FIELD_CUSTOM5);
		writeRecordHeader(record.linked, ContactRecord.FIELD_LINKED);
		writeString(record.linkedId, ContactRecord.FIELD_LINKED_ID);
		writeRecordHeader(record.archived, ContactRecord.FIELD_ARCHIVED);
		writeString(record.email5, ContactRecord.FIELD_EMAIL5);
		writeString(record.email6, ContactRecord.FIELD_EMAIL6);
		writeString(record.email5Label, ContactRecord.FIELD_EMAIL5_LABEL);
		writeString(record.email6Label, ContactRecord.FIELD_EMAIL6_LABEL);
		writeString(record.extraData, ContactRecord.FIELD_EXTRA_DATA);
		writeString(record.uniqueId, ContactRecord.FIELD_UNIQUE_ID);
		writeString(record.photo, ContactRecord.FIELD_PHOTO);
		writeString(record.accountInfo, ContactRecord.FIELD_ACCOUNT);
		writeString(record.contactId, ContactRecord.FIELD_CONTACT_ID);
		writeString(record.lookupKey, ContactRecord.FIELD_LOOKUP_KEY);
		writeDate(record.lastAccessDate, ContactRecord.FIELD_LAST_ACCESSED);
		writeRecordHeader(record.inactive, ContactRecord.FIELD_INACTIVE);
		writeRecordHeader(record.deleted, ContactRecord.FIELD_DELETED);
		writeString(record.url, ContactRecord.FIELD_URL);
		writeString(record.profession, ContactRecord.FIELD_PROFESSION);
		writeString(record.role, ContactRecord.FIELD_ROLE);
		writeString(record.photoUrl, ContactRecord.FIELD_PHOTO_URL);
		writeString(record.ringtone, ContactRecord.FIELD_RINGTONE);
		writeString(record.versionString, ContactRecord.FIELD_VERSION_STRING);
		writeString(record.vcards, ContactRecord.FIELD_VCARDS);
		growBuffer(1);
		photoBytes[bufferPos++] = 0;
		byte[] item = new byte[bufferPos];
		System.arraycopy(photoBytes, 0, item, 0, bufferPos);
		if (photoChunks == null)
			photoChunks = new byte[0][];
		if (index < 0 || index >= photoChunks.length) {
			byte[][] tempArray = new byte[photoChunks.length + 1][];
			System.arraycopy(photoChunks, 0, tempArray, 0, photoChunks.length);
			photoChunks = tempArray;
			index = photoChunks.length - 1;
		}
		photoChunks[index] = item;
		if (writeFile)
			clearContacts(context, false);
		return index;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////

	// create the edit dialog instance
	@SuppressWarnings("deprecation")
	public final void createEditDialog()
	{
		// appContext must be set, which onCreate does, before this runs, because the dialog is
		// built on it.
		editDialog = new Dialog(appContext, R.style.DialogFadeAnim);
		editDialog.setContentView(R.layout.contacts_edit);
		Window window = editDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Both dimensions are forced to fill the parent so the edit form takes the whole screen
		// instead of the theme's default dialog size.
		wlp.width  = WindowManager.LayoutParams.FILL_PARENT;
		wlp.height = WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(wlp);
		((Button) editDialog.findViewById(R.id.ContactsEditCancel)).setOnClickListener( new ContactsDialogListener3( this, 2));
		((Button) editDialog.findViewById(R.id.ContactsEditDelete)).setOnClickListener( new ContactsDialogListener3( this, 3));
		((Button) editDialog.findViewById(R.id.ContactsEditOK    )).setOnClickListener( new ContactsDialogListener3( this, 4));
		// Back-key cancellation goes through this listener, separately from the Cancel button's
		// click listener.
		editDialog.setOnCancelListener(     new ContactsCancelListener( this, 0));

		EditText       editText;
		editText = ((EditText) editDialog.findViewById( R.id.ContactNote));
		editText.addTextChangedListener(new NoteTextWatcher( this, 1));

		ImageButton imageButton;
		imageButton = (ImageButton) editDialog.findViewById( R.id.ContactsEditImage);
		imageButton.setOnClickListener(    new ContactsDialogListener3( this, 5));
		imageButton.setOnLongClickListener(new ContactsLongClickListener( this, 0));

		Button buttonLabel;
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 7,  (Button) editDialog.findViewById( R.id.PhoneLabel1), this, 1);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 8,  (Button) editDialog.findViewById( R.id.PhoneLabel2), this, 2);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 9,  (Button) editDialog.findViewById( R.id.PhoneLabel3), this, 3);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 10, (Button) editDialog.findViewById( R.id.PhoneLabel4), this, 4);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 11, (Button) editDialog.findViewById( R.id.PhoneLabel5), this, 5);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 13, (Button) editDialog.findViewById( R.id.PhoneLabel6), this, 6);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 14, (Button) editDialog.findViewById( R.id.PhoneLabel7), this, 7);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 15, (Button) editDialog.findViewById( R.id.PhoneLabel8), this, 8);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 16, (Button) editDialog.findViewById( R.id.EmailLabel1), this, 9);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 17, (Button) editDialog.findViewById( R.id.EmailLabel2), this, 10);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 19, (Button) editDialog.findViewById( R.id.EmailLabel3), this, 11);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 20, (Button) editDialog.findViewById( R.id.EmailLabel4), this, 12);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 21, (Button) editDialog.findViewById( R.id.EmailLabel5), this, 13);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 22, (Button) editDialog.findViewById( R.id.EmailLabel6), this, 14);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 23, (Button) editDialog.findViewById( R.id.AddressLabel1), this, 16);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 24, (Button) editDialog.findViewById( R.id.AddressLabel2), this, 17);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 25, (Button) editDialog.findViewById( R.id.AddressLabel3), this, 18);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 26, (Button) editDialog.findViewById( R.id.AddressLabel4), this, 19);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 27, (Button) editDialog.findViewById( R.id.ContactCustom1Label), this, 20);
		com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners( this, 28, (Button) editDialog.findViewById( R.id.ContactCustom2Label), this, 21);

		// The long-click numbers continue the slot numbering used for the first two custom labels:
		// 20 and 21 above, then 22 to 28 for custom labels 3 to 9.
		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom3Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 0));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 22));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom4Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 1));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 23));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom5Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 2));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 24));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom6Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 3));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 25));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom7Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 4));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 26));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom8Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 6));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 27));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom9Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 7));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 28));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCategory);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 8));

		// The standard labels are loaded first and stay in place whenever the user label setting
		// is not set, because the split assignment in the condition below only runs after
		// isSettingSet succeeds.
		customLabels = StringHelpers.getStringArrayRes( appContext, R.array.ContactsStandardLabels);
		int labelsSetting = AppSettings.contactLabelsSetting;
		// user-defined labels replace the standard ones; a short list is padded to eight entries
		if (AppSettings.isSettingSet( labelsSetting)
			&& (customLabels = CalendarUtils.splitString( AppSettings.getStringSetting( labelsSetting), "|")).length < 8)
		{
			// Reached only when the user setting exists and splits into fewer than eight labels.
			// For example, three user labels give those three followed by five copies of "OTHER".
			// A list of eight or more is kept exactly as split, so customLabels may then hold more
			// than eight entries.
			String[] paddedLabels = new String[8];
			Arrays.fill( paddedLabels, "OTHER");
			String[] userLabels = customLabels;
			System.arraycopy( userLabels, 0, paddedLabels, 0, userLabels.length);
			customLabels = paddedLabels;
		}

		imageButton = (ImageButton) editDialog.findViewById( R.id.PhoneAdd);
		imageButton.setOnClickListener(new ContactFieldClickListener( this, 9));
		imageButton.setOnLongClickListener(new ContactsLongClickListener( this, 29));

		((ImageButton) editDialog.findViewById( R.id.Phone1Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 10));
		((ImageButton) editDialog.findViewById( R.id.Phone2Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 11));
		((ImageButton) editDialog.findViewById( R.id.Phone3Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 12));
		((ImageButton) editDialog.findViewById( R.id.Phone4Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 13));
		((ImageButton) editDialog.findViewById( R.id.Phone5Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 14));
		((ImageButton) editDialog.findViewById( R.id.Phone6Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 15));
		((ImageButton) editDialog.findViewById( R.id.Phone7Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 16));
		((ImageButton) editDialog.findViewById( R.id.Phone8Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 17));

		imageButton = (ImageButton) editDialog.findViewById( R.id.EmailAdd);
		imageButton.setOnClickListener(new ContactFieldClickListener( this, 18));
		imageButton.setOnLongClickListener(
			new ContactsLongClickListener2( this, 1));

		((ImageButton) editDialog.findViewById( R.id.Email1Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 19));
		((ImageButton) editDialog.findViewById( R.id.Email2Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 20));
		((ImageButton) editDialog.findViewById( R.id.Email3Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 21));
		((ImageButton) editDialog.findViewById( R.id.Email4Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 22));
		((ImageButton) editDialog.findViewById( R.id.Email5Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 23));
		((ImageButton) editDialog.findViewById( R.id.Email6Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 24));

		((ImageButton) editDialog.findViewById( R.id.Address1Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 25));
		((ImageButton) editDialog.findViewById( R.id.Address2Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 26));
		((ImageButton) editDialog.findViewById( R.id.Address3Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 27));
		ImageButton addressRemove4 =
			(ImageButton) editDialog.findViewById( R.id.Address4Remove);
		addressRemove4.setOnClickListener(
			new ContactFieldClickListener( this, 28));

		imageButton = (ImageButton) editDialog.findViewById( R.id.AddressAdd);
		imageButton.setOnClickListener(new ContactFieldClickListener( this, 29));
		imageButton.setOnLongClickListener(
			new ContactsLongClickListener2( this, 2));

		Button dateButton;
		dateButton = (Button) editDialog.findViewById( R.id.BirthDate);
		dateButton.setOnClickListener(new ContactsActionListener( this, 2)); // the birthday's picker
		dateButton = (Button) editDialog.findViewById( R.id.AnniversaryDate);
		dateButton.setOnClickListener(new ContactsActionListener( this, 1)); // the anniversary's

		imageButton = (ImageButton) editDialog.findViewById( R.id.ContactCustomAdd);
		imageButton.setOnClickListener(new ContactsActionListener( this, 3));
		imageButton.setOnLongClickListener(new ContactsLongClickListener2( this, 3));

		((ImageButton) editDialog.findViewById( R.id.Custom1Remove)).setOnClickListener(
			new ContactsActionListener( this, 4));
		((ImageButton) editDialog.findViewById( R.id.Custom2Remove)).setOnClickListener(
			new ContactsActionListener( this, 5));
		((ImageButton) editDialog.findViewById( R.id.Custom3Remove)).setOnClickListener(
			new ContactsActionListener( this, 6));
		((ImageButton) editDialog.findViewById( R.id.Custom4Remove)).setOnClickListener(
			new ContactsActionListener( this, 7));
		((ImageButton) editDialog.findViewById( R.id.Custom5Remove)).setOnClickListener(
			new ContactsActionListener( this, 8));
		((ImageButton) editDialog.findViewById( R.id.Custom6Remove)).setOnClickListener(
			new ContactsActionListener( this, 9));

		((ImageButton) editDialog.findViewById( R.id.Custom7Remove)).setOnClickListener(
			new ContactsActionListener( this, 11));
		((ImageButton) editDialog.findViewById( R.id.Custom8Remove)).setOnClickListener(
			new ContactsActionListener( this, 12));
		((ImageButton) editDialog.findViewById( R.id.Custom9Remove)).setOnClickListener(
			new ContactsActionListener( this, 13));
		// After this, categoryDialog and editDialog are the same Dialog object, so dismissing
		// either one dismisses both.
		categoryDialog = editDialog;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public final void onActivityResult( int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult( requestCode, resultCode, data);
		switch (requestCode)
		{
		case 0:		// photo returned from the image picker
			if (resultCode == RESULT_OK)
			{
				if (data == null)
				{
					CalendarUtils.logError(appContext, "onActivityResult()", "Null data, but RESULT_OK returned from Image Picker on PHOTO_PICKED ?!", null);
					// Returning early leaves the current photo unchanged.
					return;
				}
				data.getExtras();

				// load the photo in the background
				new ContactPhotoTask().execute( new File[]{null});
			}
			else
			{
				CalendarUtils.logError(appContext, "onActivityResult()", "RESULT_OK *NOT* returned from Image Picker on PHOTO_PICKED", null);
			}
			break;

		case 13:
			if (resultCode == RESULT_OK)
			{
				try
				{
					MediaStore.Images.Media.getBitmap( instance.getContentResolver(), null);
				}
				catch ( IOException e)
				{
					e.printStackTrace();
				}
			}
			break;

		case 12:	// image chosen from the gallery: look up its file path
			if (resultCode == RESULT_OK)
			{
				// Only the first row is read, and the value of its DATA column is passed on as the
				// photo path.
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = instance.getContentResolver().
					query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString( columnIndex);
				cursor.close();
				setPhotoPath( filePath);
			}
			break;

		case 17:	// year chosen in the date picker
			if (resultCode == RESULT_OK)
			{
				if ( null != data)
				{
					Bundle extras = data.getExtras();
					if ( null != extras)
					{
						// The year changes only on RESULT_OK with non-null data and extras. If the
						// "SelectedYear" key is absent, Bundle.getInt returns 0.
						anniversaryDate.year = extras.getInt("SelectedYear");
					}
				}
			}
			// The pending flag is cleared and the pad redrawn whatever the result code. A
			// cancelled year picker therefore still refreshes the pad, with the year unchanged.
			dateDialogPending = false;
			CalendarUtils.updateDatePad( dateDialog, anniversaryDate);
			break;

		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

	/////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
	public final void onCreate(Bundle incomingState)
	{
		super.onCreate(incomingState);
		// The crash handler is installed before any other setup so that failures later in onCreate
		// are covered.
		CalendarUtils.installCrashHandler();
		// appContext is this activity, so dialogs built from it, such as the edit dialog, attach
		// to this activity's window.
		context = appContext = this;
		lastUpdateTime = new Date().getTime();
		Bundle extras = getIntent().getExtras();
		savedInstanceState = incomingState;

		getIntent();
		// These statics outlive the activity, so each launch resets them explicitly instead of
		// relying on field initializers.
		contactName = "";
		// The handlers are static and created only once, then reused by later instances. Handler()
		// binds to the looper of the calling thread, which here is the main thread.
		if ( uiHandler				  == null) uiHandler				  = new Handler();
		if ( ContactsActivity.backgroundHandler == null) { backgroundHandler = new Handler(); }
		customFieldsEdited = false;
		showDetails = true;
		CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onCreate(): Called");

		if ( extras != null)
		{
			// Bundle.getString returns null when the key is absent, so addressFilter can become
			// null here.
			addressFilter = extras.getString("ContactsAction");
			String launchType = extras.getString("ContactsLaunch");
			// The comparison ignores case. A null or empty launch type leaves customFieldsEdited
			// false.
			if (launchType != null && launchType.length() > 0 && launchType.equalsIgnoreCase("FromWidget"))
				customFieldsEdited = true;
		}
		// Static state is shared across activity instances but can be empty when the activity
		// starts in a fresh process. Initialization is re-run only when the state entries are null
		// or empty or there is no data directory.
		if ( AppSettings.stateEntries == null || AppSettings.stateEntries.length == 0 || AppSettings.dataDirName == null)
		{
	        CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onCreate() - had to call InitializationForOnCreate");
            // readState is raised for the duration of the initialization call and lowered
            // afterwards. If that call throws, the decrement is skipped and the counter stays
            // raised.
            CalendarMain.readState++;
	        CalendarMain.doStaticInitialization2( appContext, false);
            CalendarMain.readState--;
			CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onCreate(): finished calling doStaticInitialization()");
		}
		// The int setting is used directly as an index into ContactMemoStartupView. A value
		// outside that array throws ArrayIndexOutOfBoundsException here.
		startupView   = StringHelpers.getStringArrayRes( appContext, R.array.ContactMemoStartupView)[ AppSettings.getIntSetting( AppSettings.contactMemoStartupViewSetting)];
		// Both flags are computed from startupView, so they must stay after it is assigned.
		recentOnly         = com.cloudrail.si.services.ViewHelpers.resourceEquals( appContext, R.string.contact_memo_view_recent,    startupView);
		favoritesOnly   = com.cloudrail.si.services.ViewHelpers.resourceEquals( appContext, R.string.contact_memo_view_favorites, startupView);
		groupName = "";
		// The contacts file sits under the PimlicalContacts folder of dataDirName, so dataDirName
		// must already be set when this path is built.
		File contacts = new File(StringHelpers.appendAndBuild(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalContacts"), CalendarUtils.urlPathPrefix, "Contacts.dat"));
		// When the file is missing, the contact data is cleared and the user is asked whether to
		// set up the database. The method then returns, so loadContacts runs only when the file
		// exists.
		if (!contacts.isFile())
		{
			CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onCreate(): Contacts file not found: " + contacts.getPath());
			photoChunks = null;
			clearContacts(appContext, true);
			sortOrder = defaultLabel;
			AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
			builder.setTitle(appContext.getApplicationContext().getResources().getString(R.string.ContactsDatabaseMissing));
			builder.setMessage(appContext.getApplicationContext().getResources().getString(R.string.SetupContactsDatabaseQuery) + AppSettings.messageSeparator + "(" + contacts + ")");
			builder.setPositiveButton(StringHelpers.getAppString( appContext, R.string.Yes), new ContactsDialogClickListener( this, 0));
			builder.setNegativeButton(StringHelpers.getAppString( appContext, R.string.No),  new ContactsDialogClickListener( this, 6));
			// What happens next is decided by the Yes/No dialog listeners, not by onCreate.
			builder.show();
			return;
		}
		loadContacts();
	}
   public static int addressCount2 = 0;

   @Override
   public final void onNewIntent(final Intent intent) {
      super.onNewIntent(intent);

      // The static context is refreshed on every new intent; every dialog built in onCreateDialog
      // is created on this context.
      context = appContext = this;

      // Wall-clock time in milliseconds since the epoch, taken when this intent arrives.
      lastUpdateTime = (new Date()).getTime();

      // Cleared on every new intent, so no contact name carries over from an earlier launch.
      contactName = "";
      // get parameter string to filter contacts list...
      final Bundle extras = getIntent().getExtras();
      // Without extras, addressFilter and customFieldsEdited keep whatever values earlier launches
      // left in these static fields.
      if (extras != null) {
         addressFilter = extras.getString("ContactsAction");   //$NON-NLS-1$
         final String launchSource = extras.getString("ContactsLaunch");
         // True only for a non-empty launch source equal to "FromWidget" in any letter case; a
         // null or empty source gives false.
         customFieldsEdited = (launchSource != null) && (launchSource.length() > 0) && launchSource.equalsIgnoreCase("FromWidget");
      }

      // Saved state is restored only when no contact is already selected, so a live selection is
      // never overwritten.
      if (selectedContact == null) {
         if (savedInstanceState != null) {
            restoreSelectedContact(savedInstanceState);
         }
      }

      CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onNewIntent() - called");

      // ensure static data structures have been initialized...
      if ((AppSettings.staticData == null) || (AppSettings.staticData.length == 0)) {
         CalendarUtils.logWithUpdateTriggers(appContext, "Contacts:onNewIntent - had to call doStaticInitialization()");
         // The counter is raised only while static initialization runs and is lowered right after,
         // so its net value is unchanged.
         CalendarMain.activityState = CalendarMain.activityState + 1;
         CalendarMain.doStaticInitialization2(appContext, false);
         CalendarMain.activityState = CalendarMain.activityState - 1;
      }

      // Each new intent restarts the search with the "view all" text and with details shown.
      startupView = StringHelpers.getAppString(appContext, R.string.contact_memo_view_all);
      showDetails = true;

      // When photo chunks and a loaded list are both present, the contacts are backed up and the
      // list dialog is rebuilt instead of loading the contacts again.
      if ((photoChunks != null) && (contactList != null)) {
         backupContacts();

         // Removing the managed dialog first makes showDialog call onCreateDialog again, so the
         // list dialog is rebuilt rather than the cached instance being shown.
         removeDialog(0);

         showDialog(0);
      } else {
         loadContacts();
      }
   }

   @Override
   public final Dialog onCreateDialog(final int id) {

      // Cleared on entry so that any id not handled below returns null instead of whichever dialog
      // was built last.
      ContactsActivity.categoryDialog = null;

      switch (id) {
         // Built on appContext, so onNewIntent must already have set it before dialog 0 is
         // requested.
         case 0: // contacts list dialog
         {
            ContactsActivity.confirmDialog = new Dialog(appContext);
            ContactsActivity.confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ContactsActivity.confirmDialog.setContentView(R.layout.contacts_list);
            // The list dialog is pinned to the top of the screen and stretched to full width.
            ContactsActivity.confirmDialog.getWindow().setGravity(Gravity.TOP);
            LayoutParams lp = ContactsActivity.confirmDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            ContactsActivity.confirmDialog.getWindow().setAttributes(lp);

            // The key handler is attached to the dialog rather than the activity, because the
            // dialog holds key focus while it is shown.
            ContactsActivity.confirmDialog.setOnKeyListener(new DialogKeyHandler(this, 2));

            final Button sortAscendingButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsSort);
            sortAscendingButton.setOnClickListener(new ContactsActionListener(this, 18));
            sortAscendingButton.setOnLongClickListener(new ContactsLongClickListener2(this, 4));

            final Button sortDescendingButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsSortDescending);
            sortDescendingButton.setOnClickListener(new ContactsActionListener(this, 19));
            sortDescendingButton.setOnLongClickListener(new ContactsLongClickListener2(this, 5));

            final Button addContactButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsAdd);
            addContactButton.setOnClickListener(new ContactsActionListener(this, 20));

            final Button findButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsFind);
            findButton.setOnClickListener(new ContactsActionListener(this, 21));
            findButton.setOnLongClickListener(new ContactsLongClickListener2(this, 6));

            final Button allButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsAll);
            allButton.setOnClickListener(new ContactsActionListener(this, 22));
            allButton.setOnLongClickListener(new ContactsLongClickListener2(this, 7));

            final ImageButton categoriesButton = (ImageButton) ContactsActivity.confirmDialog.findViewById(R.id.ContactsCategories);
            // Each icon bitmap is decoded from resources and then scaled for the display before it
            // is set; bImage is reused for every icon.
            Bitmap bImage = BitmapFactory.decodeResource(ContactsActivity.appContext.getResources(), R.drawable.categoryiconplus);
            categoriesButton.setImageBitmap(CalendarMain.scaleToIconSize(bImage));
            categoriesButton.setOnClickListener(new ContactsActionListener(this, 23));
            categoriesButton.setOnLongClickListener(new ContactsLongClickListener2(this, 8));

            final ImageButton favoritesButton = (ImageButton) ContactsActivity.confirmDialog.findViewById(R.id.ContactsFavorites);
            bImage = BitmapFactory.decodeResource(ContactsActivity.appContext.getResources(), R.drawable.favorite);
            favoritesButton.setImageBitmap(CalendarMain.scaleToIconSize(bImage));
            favoritesButton.setOnClickListener(new ContactsActionListener(this, 25));

            final ImageButton recentButton = (ImageButton) ContactsActivity.confirmDialog.findViewById(R.id.ContactsRecent);
            bImage = BitmapFactory.decodeResource(ContactsActivity.appContext.getResources(), R.drawable.alarmicon);
            recentButton.setImageBitmap(CalendarMain.scaleToIconSize(bImage));
            recentButton.setOnClickListener(new ContactsActionListener(this, 26));
            recentButton.setOnLongClickListener(new ContactsLongClickListener2(this, 9));

            final ImageButton goToButton = (ImageButton) ContactsActivity.confirmDialog.findViewById(R.id.ContactsGoTo);
            bImage = BitmapFactory.decodeResource(ContactsActivity.appContext.getResources(), R.drawable.gotolist);
            goToButton.setImageBitmap(CalendarMain.scaleToIconSize(bImage));
            goToButton.setOnClickListener(new ContactsActionListener(this, 27));

            final ImageButton menuButton = (ImageButton) ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu);
            bImage = BitmapFactory.decodeResource(ContactsActivity.appContext.getResources(), R.drawable.statusbarmenu);
            menuButton.setImageBitmap(CalendarMain.scaleToIconSize(bImage));
            menuButton.setOnClickListener(new ContactsActionListener(this, 28));

            final Button doneButton = (Button) ContactsActivity.confirmDialog.findViewById(R.id.ContactsDone);
            doneButton.setOnClickListener(new ContactsActionListener(this, 29));

            final ListView ls = (ListView) ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
            // Both list listeners are the activity's own final instances, so each rebuild of the
            // list dialog reuses the same objects.
            ls.setOnItemClickListener(this.cancelListener);
            ls.setOnItemLongClickListener(this.categoryListener);

            ContactsActivity.confirmDialog.setOnCancelListener(new ContactsCancelListener(this, 4));

            // The list dialog is kept in confirmDialog and also returned through categoryDialog.
            ContactsActivity.categoryDialog = ContactsActivity.confirmDialog;
            break;
         }
         case 1: // categories dialog
         {
            ContactsActivity.categoriesDialog = new Dialog(appContext);
            ContactsActivity.categoriesDialog.setTitle(appContext.getApplicationContext().getResources().getString(R.string.SelectContactsCategory));
            ContactsActivity.categoriesDialog.setContentView(R.layout.contact_categories);

            final LayoutParams lp = ContactsActivity.categoriesDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            ContactsActivity.categoriesDialog.getWindow().setAttributes(lp);

            final Button newCategoryButton = (Button) ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategoryNew);
            newCategoryButton.setOnClickListener(new ContactsActionListener(this, 14));

            final Button okButton = (Button) ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategoryOK);
            okButton.setOnClickListener(new ContactsActionListener(this, 15));

            final Button deleteButton = (Button) ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategoryDelete);
            deleteButton.setOnClickListener(new ContactsActionListener(this, 16));

            final Button cancelButton = (Button) ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategoryCancel);
            cancelButton.setOnClickListener(new ContactsActionListener(this, 17));

            ContactsActivity.categoriesDialog.setOnCancelListener(new ContactsCancelListener(this, 2));

            ContactsActivity.categoryDialog = ContactsActivity.categoriesDialog;
            break;
         }
         case 2: {
            createEditDialog();
            break;
         }
         case 3: {
            // contact field labels
            ContactsActivity.labelDialog = new Dialog(appContext);
            ContactsActivity.labelDialog.setContentView(R.layout.contacts_label);
            ContactsActivity.labelDialog.setTitle(appContext.getApplicationContext().getResources().getString(R.string.ContactsLabelDialogTitleStr));
            final LayoutParams lp = ContactsActivity.labelDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            ContactsActivity.labelDialog.getWindow().setAttributes(lp);

            final Button cancelButton = (Button) ContactsActivity.labelDialog.findViewById(R.id.ContactsLabelCancel);
            cancelButton.setOnClickListener(new ContactsDialogListener3(this, 0));

            final Button okButton = (Button) ContactsActivity.labelDialog.findViewById(R.id.ContactsLabelOK);
            okButton.setOnClickListener(new ContactsDialogListener3(this, 1));

            final CheckBox b = (CheckBox) ContactsActivity.labelDialog.findViewById(R.id.ContactLabelPreferred);
            b.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 1));

            ContactsActivity.categoryDialog = ContactsActivity.labelDialog;
            break;
         }
         case 4: {

            ContactsActivity.findDialog = new Dialog(appContext);
            ContactsActivity.findDialog.setContentView(R.layout.contacts_find);
            ContactsActivity.findDialog.setTitle(appContext.getApplicationContext().getResources().getString(R.string.ContactsFindDialogTitleStr));
            final LayoutParams lp = ContactsActivity.findDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The find dialog takes the full height as well as the full width, unlike the other
            // dialogs.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            ContactsActivity.findDialog.getWindow().setAttributes(lp);

            final Button cancelButton = (Button) ContactsActivity.findDialog.findViewById(R.id.ContactsFindCancel);
            cancelButton.setOnClickListener(new ContactsClickListener(this, 11));

            final Button okButton = (Button) ContactsActivity.findDialog.findViewById(R.id.ContactsFindOK);
            okButton.setOnClickListener(new ContactsClickListener(this, 12));

            ContactsActivity.findDialog.setOnCancelListener(new ContactsCancelListener(this, 6));

            // find-field selection checkbox handlers...
            final CheckBox b1 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_All);
            b1.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 2));

            final CheckBox b2 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Names);
            b2.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 3));

            final CheckBox b3 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Company);
            b3.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 4));

            final CheckBox b4 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Note);
            b4.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 5));

            final CheckBox b5 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Phones);
            b5.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 6));

            final CheckBox b6 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Address);
            b6.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 7));

            final CheckBox b7 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Email);
            b7.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 8));

            final CheckBox b8 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Custom);
            b8.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 9));

            final CheckBox b9 = (CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Miscellaneous);
            b9.setOnCheckedChangeListener(new ContactsCheckedChangeListener(this, 0));

            ContactsActivity.categoryDialog = ContactsActivity.findDialog;
            break;
         }
         case 5: {

            // The date-override flag selects the custom picker layouts; otherwise the platform
            // DatePicker layout in the else branch is used.
            if (AppSettings.isFlagSet(AppSettings.dateOverrideKey)) {
               ContactsActivity.dateDialog = new Dialog(appContext);
               ContactsActivity.dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
               // A second flag chooses between the two custom picker layouts.
               if (AppSettings.isFlagSet(AppSettings.altDatePickerKey)) {
                  ContactsActivity.dateDialog.setContentView(R.layout.datepicker3);
               } else {
                  ContactsActivity.dateDialog.setContentView(R.layout.datepicker);
               }
               final LayoutParams lp = ContactsActivity.dateDialog.getWindow().getAttributes();
               lp.width = WindowManager.LayoutParams.MATCH_PARENT;
               ContactsActivity.dateDialog.getWindow().setAttributes(lp);

               final ImageButton cancelButton = (ImageButton) ContactsActivity.dateDialog.findViewById(R.id.PimlicalCancelDate);
               cancelButton.setOnClickListener(new ContactsClickListener(this, 13));

               final ImageButton okButton = (ImageButton) ContactsActivity.dateDialog.findViewById(R.id.PimlicalDateOK);
               okButton.setOnClickListener(new ContactsDialogListener3(this, 6));

               final Button todayButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.PimlicalToday);
               todayButton.setOnClickListener(new ContactsDialogListener3(this, 12));

               final Button thisWeekButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.PimlicalWeek);
               // The week button may be absent from the chosen layout, so it is hidden only when
               // found.
               if (thisWeekButton != null) {
                  thisWeekButton.setVisibility(View.GONE);
               }

               // this-year button handler
               final Button thisYearButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.PimlicalThisYear);
               com.cloudrail.si.services.ViewHelpers.bindContactLabelListeners(this, 18, thisYearButton, this, 15);

               int i = 0;
               // Every id in dateNavButtonIds must exist in the chosen layout; a missing view
               // makes setOnClickListener throw.
               while (i < CalendarMain.dateNavButtonIds.length) {
                  final Button dateNavButton = (Button) ContactsActivity.dateDialog.findViewById(CalendarMain.dateNavButtonIds[i]);
                  dateNavButton.setOnClickListener(new ContactsDialogListener3(this, 29));
                  i++;
               }

               i = 0;
               // The same rule applies to dateDayButtonIds: every listed id must resolve to a
               // Button in this layout.
               while (i < CalendarMain.dateDayButtonIds.length) {
                  final Button dayButton = (Button) ContactsActivity.dateDialog.findViewById(CalendarMain.dateDayButtonIds[i]);
                  dayButton.setOnClickListener(new ContactFieldClickListener(this, 5));
                  dayButton.setOnLongClickListener(new ContactsLongClickListener2(this, 0));
                  i++;
               }

               ContactsActivity.dateDialog.setOnCancelListener(new ContactsCancelListener(this, 1));

               final Button clearDateButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.PimlicalNoDate);
               // Forced visible and relabelled "None" in both branches, so the date can always be
               // cleared.
               clearDateButton.setVisibility(View.VISIBLE);
               clearDateButton.setText(appContext.getApplicationContext().getResources().getString(R.string.None));
               clearDateButton.setOnClickListener(new ContactsActionListener(this, 0));

               ContactsActivity.categoryDialog = ContactsActivity.dateDialog;
            } else {
               ContactsActivity.dateDialog = new Dialog(appContext);
               ContactsActivity.dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
               ContactsActivity.dateDialog.setContentView(R.layout.datepicker2);
               final LayoutParams lp = ContactsActivity.dateDialog.getWindow().getAttributes();
               lp.width = WindowManager.LayoutParams.MATCH_PARENT;
               ContactsActivity.dateDialog.getWindow().setAttributes(lp);

               final Button cancelButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.canceldate);
               cancelButton.setOnClickListener(new ContactsMenuClickListener2(this, 18));

               final Button okButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.setdate);
               okButton.setOnClickListener(new ContactsMenuClickListener2(this, 29));

               final Button todayButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.today);
               todayButton.setOnClickListener(new ContactActionListener(this, 10));

               final Button thisWeekButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.Week);
               // There is no null check here, so datepicker2 must contain the Week view.
               thisWeekButton.setVisibility(View.GONE);

               ContactsActivity.dateDialog.setOnCancelListener(new ContactsCancelListener(this, 5));

               final Button clearDateButton = (Button) ContactsActivity.dateDialog.findViewById(R.id.nodate);
               thisWeekButton.setVisibility(View.GONE);
               clearDateButton.setVisibility(View.VISIBLE);
               clearDateButton.setText(appContext.getApplicationContext().getResources().getString(R.string.None));
               clearDateButton.setOnClickListener(new ContactsClickListener(this, 1));

               final DatePicker datePicker = (DatePicker) ContactsActivity.dateDialog.findViewById(R.id.DatePicker01);
               final TextView dateTextView = (TextView) ContactsActivity.dateDialog.findViewById(R.id.DisplayDate);

               // The label is filled before init, so it shows the starting date before any change
               // event fires.
               updateDateLabel(dateTextView);
               // DatePicker counts months from zero while anniversaryDate.month is passed with one
               // subtracted, so March stored as 3 reaches the picker as 2. anniversaryDate must be
               // set before dialog 5 is first created, or this line throws.
               datePicker.init(ContactsActivity.anniversaryDate.year, ContactsActivity.anniversaryDate.month - 1, ContactsActivity.anniversaryDate.day, new DateChangedListener(this, dateTextView, 1));

               ContactsActivity.categoryDialog = ContactsActivity.dateDialog;
            }
            break;
         }
         case 6: {

            // Only the view dialog uses a themed constructor, which gives it the fade style.
            ContactsActivity.viewDialog = new Dialog(appContext, R.style.DialogFadeAnim);
            ContactsActivity.viewDialog.setContentView(R.layout.contacts_view);
            final LayoutParams lp = ContactsActivity.viewDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            ContactsActivity.viewDialog.getWindow().setAttributes(lp);

            final Button doneButton = (Button) ContactsActivity.viewDialog.findViewById(R.id.ContactsViewDone);
            doneButton.setOnClickListener(new ContactsActionListener(this, 10));
            ContactsActivity.viewDialog.setOnCancelListener(new ContactsCancelListener(this, 3));


            final Button editButton = (Button) ContactsActivity.viewDialog.findViewById(R.id.ContactsViewEdit);
            editButton.setOnClickListener(new ContactsActionListener(this, 24));

            final Button deleteButton = (Button) ContactsActivity.viewDialog.findViewById(R.id.ContactsViewDelete);
            deleteButton.setOnClickListener(new ContactsMenuClickListener2(this, 0));

            // phone# line-item, call, message and copy handlers...
            final TextView phone1 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone1View);
            phone1.setOnClickListener(new ContactsMenuClickListener2(this, 1));

            final TextView phone2 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone2View);
            phone2.setOnClickListener(new ContactsMenuClickListener2(this, 2));

            final TextView phone3 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone3View);
            phone3.setOnClickListener(new ContactsMenuClickListener2(this, 3));

            final TextView phone4 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone4View);
            phone4.setOnClickListener(new ContactsMenuClickListener2(this, 4));

            final TextView phone5 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone5View);
            phone5.setOnClickListener(new ContactsMenuClickListener2(this, 5));

            final TextView phone6 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone6View);
            phone6.setOnClickListener(new ContactsMenuClickListener2(this, 6));

            final TextView phone7 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone7View);
            phone7.setOnClickListener(new ContactsMenuClickListener2(this, 7));

            final TextView phone8 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone8View);
            phone8.setOnClickListener(new ContactsMenuClickListener2(this, 8));

            final ImageView photoImageView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.contact_imageView);
            photoImageView.setOnClickListener(new ContactsMenuClickListener2(this, 9));

            final ImageView phone1CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone1ViewCall);
            phone1CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 10));

            final ImageView phone2CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone2ViewCall);
            phone2CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 11));

            final ImageView phone3CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone3ViewCall);
            phone3CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 12));

            final ImageView phone4CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone4ViewCall);
            phone4CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 13));

            final ImageView phone5CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone5ViewCall);
            phone5CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 14));

            final ImageView phone6CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone6ViewCall);
            phone6CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 15));

            final ImageView phone7CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone7ViewCall);
            phone7CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 16));

            final ImageView phone8CallIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone8ViewCall);
            phone8CallIcon.setOnClickListener(new ContactsMenuClickListener2(this, 17));

            final ImageView phone1TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone1ViewTextMessage);
            phone1TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 19));

            final ImageView phone2TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone2ViewTextMessage);
            phone2TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 20));

            final ImageView phone3TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone3ViewTextMessage);
            phone3TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 21));

            final ImageView phone4TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone4ViewTextMessage);
            phone4TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 22));

            final ImageView phone5TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone5ViewTextMessage);
            phone5TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 23));

            final ImageView phone6TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone6ViewTextMessage);
            phone6TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 24));

            final ImageView phone7TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone7ViewTextMessage);
            phone7TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 25));

            final ImageView phone8TextMessageIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone8ViewTextMessage);
            phone8TextMessageIcon.setOnClickListener(new ContactsMenuClickListener2(this, 26));

            final ImageView phone1CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone1ViewCopy);
            phone1CopyIcon.setOnClickListener(new ContactsMenuClickListener2(this, 27));

            final ImageView phone2CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone2ViewCopy);
            phone2CopyIcon.setOnClickListener(new ContactsMenuClickListener2(this, 28));

            final ImageView phone3CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone3ViewCopy);
            phone3CopyIcon.setOnClickListener(new ContactActionListener(this, 0));

            final ImageView phone4CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone4ViewCopy);
            phone4CopyIcon.setOnClickListener(new ContactActionListener(this, 1));

            final ImageView phone5CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone5ViewCopy);
            phone5CopyIcon.setOnClickListener(new ContactActionListener(this, 2));

            final ImageView phone6CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone6ViewCopy);
            phone6CopyIcon.setOnClickListener(new ContactActionListener(this, 3));

            final ImageView phone7CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone7ViewCopy);
            phone7CopyIcon.setOnClickListener(new ContactActionListener(this, 4));

            final ImageView phone8CopyIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Phone8ViewCopy);
            phone8CopyIcon.setOnClickListener(new ContactActionListener(this, 5));

            // Email field's clickable views...
            final TextView email1 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email1View);
            email1.setOnClickListener(new ContactActionListener(this, 6));

            final TextView email2 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email2View);
            email2.setOnClickListener(new ContactActionListener(this, 7));

            final TextView email3 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email3View);
            email3.setOnClickListener(new ContactActionListener(this, 8));

            final TextView email4 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email4View);
            email4.setOnClickListener(new ContactActionListener(this, 9));

            final TextView email5 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email5View);
            email5.setOnClickListener(new ContactActionListener(this, 11));

            final TextView email6 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.Email6View);
            email6.setOnClickListener(new ContactActionListener(this, 12));

            final ImageView email1IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email1ViewEmail);
            email1IconView.setOnClickListener(new ContactActionListener(this, 13));

            final ImageView email2IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email2ViewEmail);
            email2IconView.setOnClickListener(new ContactActionListener(this, 14));

            final ImageView email3IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email3ViewEmail);
            email3IconView.setOnClickListener(new ContactActionListener(this, 15));

            final ImageView email4IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email4ViewEmail);
            email4IconView.setOnClickListener(new ContactActionListener(this, 16));

            final ImageView email5IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email5ViewEmail);
            email5IconView.setOnClickListener(new ContactActionListener(this, 17));

            final ImageView email6IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email6ViewEmail);
            email6IconView.setOnClickListener(new ContactActionListener(this, 18));

            final ImageView email1CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email1ViewCopy);
            email1CopyView.setOnClickListener(new ContactActionListener(this, 19));

            final ImageView email2CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email2ViewCopy);
            email2CopyView.setOnClickListener(new ContactActionListener(this, 20));

            final ImageView email3CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email3ViewCopy);
            email3CopyView.setOnClickListener(new ContactActionListener(this, 21));

            final ImageView email4CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email4ViewCopy);
            email4CopyView.setOnClickListener(new ContactActionListener(this, 22));

            final ImageView email5CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email5ViewCopy);
            email5CopyView.setOnClickListener(new ContactActionListener(this, 23));

            final ImageView email6CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.Email6ViewCopy);
            email6CopyView.setOnClickListener(new ContactActionListener(this, 24));

            // address-field click handlers
            final TextView address1 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.address1View);
            address1.setOnClickListener(new ContactActionListener(this, 25));

            final TextView address2 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.address2View);
            address2.setOnClickListener(new ContactActionListener(this, 26));

            final TextView address3 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.address3View);
            address3.setOnClickListener(new ContactActionListener(this, 27));

            final TextView address4 = (TextView) ContactsActivity.viewDialog.findViewById(R.id.address4View);
            address4.setOnClickListener(new ContactActionListener(this, 28));

            // address field action handlers for location icons
            final ImageView address1IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address1ViewLocation);
            address1IconView.setOnClickListener(new ContactActionListener(this, 29));

            final ImageView address2IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address2ViewLocation);
            address2IconView.setOnClickListener(new ContactsClickListener(this, 0));

            final ImageView address3IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address3ViewLocation);
            address3IconView.setOnClickListener(new ContactsClickListener(this, 2));

            final ImageView address4IconView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address4ViewLocation);
            address4IconView.setOnClickListener(new ContactsClickListener(this, 3));

            // address field action handlers for copy icons
            final ImageView address1CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address1ViewCopy);
            address1CopyView.setOnClickListener(new ContactsClickListener(this, 4));

            final ImageView address2CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address2ViewCopy);
            address2CopyView.setOnClickListener(new ContactsClickListener(this, 5));

            final ImageView address3CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address3ViewCopy);
            address3CopyView.setOnClickListener(new ContactsClickListener(this, 6));

            final ImageView address4CopyView = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.address4ViewCopy);
            address4CopyView.setOnClickListener(new ContactsClickListener(this, 7));

            // note-view handlers...
            final ImageView copyNoteIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.CopyNoteIcon);
            copyNoteIcon.setOnClickListener(new ContactsClickListener(this, 8));

            // URL-view handlers...
            final TextView urlView = (TextView) ContactsActivity.viewDialog.findViewById(R.id.ContactURLView);
            urlView.setOnClickListener(new ContactsClickListener(this, 9));

            final ImageView urlViewIcon = (ImageView) ContactsActivity.viewDialog.findViewById(R.id.WorldWideWeb);
            urlViewIcon.setOnClickListener(new ContactsClickListener(this, 10));

            ContactsActivity.categoryDialog = ContactsActivity.viewDialog;
            break;
         }
         default:
            break;
      }

      // Each case stores its dialog in categoryDialog before breaking, so this one field is the
      // single return value for every id.
      return ContactsActivity.categoryDialog;
   }

   @Override
   public final void onPause() {
      // Logged before the superclass call, so the entry appears even if the pause fails.
      CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onPause() called...");
      super.onPause();
   }

   @Override
   public final void onDestroy() {
      // The log records whether an edit was open when the activity was destroyed, using the same
      // test as the save branch below.
      CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onDestroy() called, Contact Open: " + ((selectedContact != null) && (ContactsActivity.editDialog != null) ? "True" : "False"));

      // A contact counts as open for editing only while both the selection and the edit dialog
      // exist; otherwise only the state is reset.
      if ((selectedContact != null) && (ContactsActivity.editDialog != null)) {
         // The contact is written back to the array at selectedIndex only when reading the dialog
         // fields succeeds; a failed read skips the write but the state is still reset.
         if (saveContactFromDialog(ContactsActivity.editDialog)) {
            saveContactToArray(ContactsActivity.appContext, selectedContact, selectedIndex, true);
         }

         // Reset runs only after the save attempt, because the save reads selectedContact and
         // selectedIndex.
         resetState();

         CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onDestroy() preserved Contacts Edit Dialog contents...");
      } else {
         resetState();
      }

      // The platform teardown runs last, after any open edit has been saved.
      super.onDestroy();
   }
  public static boolean includeDeleted, onlyDeleted, includeInactive, onlyInactive;
  public static int focusedFieldId;
  public static boolean initialEdit;
  public static boolean firstTime = true;
  public static ContactRecord savedContact;
  public static int sortCode;
  public static String lastFindString = "";
  public static boolean findMatchCase, findMatchWords;
  public static boolean findAll = true, findAddress = true, findCustom = true;
  public static byte[][] recordCache;
  public static DateType displayDate;
  public static ArrayList<Integer> contactList;
  public static int recordIndex;
  public static boolean showingRecent, showingFavorites;
  public static Dialog listDialog;
  public static ArrayList<String> categoryList;
  public static ArrayList<String> labelList = null;
  public static ArrayList<Integer> customLabelCounts = null;
  public static String currentLabel = "";
  public static final ContactsQuery firstNameFocusListener;

/**
 * Fills in each managed dialog just before it is shown: 0 contact list, 1 categories, 2 contact
 * edit, 3 label choice, 4 find, 5 anniversary date, 6 contact view. Everything is read from and
 * written to static fields, so any dialog can be re-prepared from the same state.
 */
@Override
public final void onPrepareDialog(int id, Dialog dialog) {
    // An empty preference table means the app state was lost. The app is relaunched, but this
    // method still continues past the call.
    if (AppSettings.preferenceEntries == null || AppSettings.preferenceEntries.length == 0) {
      CalendarUtils.logMessage(appContext, "ContactsActivity.onPrepareDialog() - environment unstable, relaunching Pimlical");
      CalendarMain.mainInstance.relaunchApp(appContext);
    }

    // Restores the selected contact from the saved bundle when the static reference has been lost.
    if (savedInstanceState != null && selectedContact == null)
      restoreSelectedContact(savedInstanceState);

    TextView tView;

    int listLayout = R.layout.listrowsinglechoice, listLayout2;
    switch (id) {
    case 0:
      listDialog = confirmDialog = dialog;

      filterContacts();

      Button contactAll = (Button)listDialog.findViewById(R.id.ContactsAll);
      ImageButton categories = (ImageButton)listDialog.findViewById(R.id.ContactsCategories);
      ImageButton favoritesButton = (ImageButton)listDialog.findViewById(R.id.ContactsFavorites);
      ImageButton contactRecent = (ImageButton)listDialog.findViewById(R.id.ContactsRecent);
      Button sortButton = (Button)listDialog.findViewById(R.id.ContactsSort), sortDescendingButton = (Button)listDialog.findViewById(R.id.ContactsSortDescending);

      // Compound icons are sized from the button height. A scaled height of 60 becomes 50, giving
      // a 25 x 25 arrow.
      int actualHeight = contactAll.getHeight();
      int currentHeight = CalendarUtils.scaleDimension(actualHeight);
      int sizeAdjustment = 10;
      currentHeight -= sizeAdjustment;
      Rect f = new Rect(0, 0, currentHeight/2, currentHeight/2);
      Drawable d;
      // Ascending orders show sortButton with an up arrow. Any other order shows the descending
      // button with a down arrow.
      if (sortOrder.equalsIgnoreCase("Company Ascending") || sortOrder.equalsIgnoreCase("First Name Ascending") || sortOrder.equalsIgnoreCase("Last Name Ascending")) {
        sortButton.setVisibility(View.VISIBLE);
        d = appContext.getApplicationContext().getResources().getDrawable(R.drawable.arrowup);
        d.setBounds(f);
        sortButton.setCompoundDrawables(null, null, d, null);
        sortDescendingButton.setVisibility(View.GONE);
        sortDescendingButton.setText(sortButton.getText().toString());
      }
      else {
        sortButton.setVisibility(View.GONE);
        sortDescendingButton.setVisibility(View.VISIBLE);
        d = appContext.getApplicationContext().getResources().getDrawable(R.drawable.arrowdown);
        d.setBounds(f);
        sortDescendingButton.setCompoundDrawables(null, null, d, null);
        // From here on sortButton refers to whichever button is visible, so the styling and text
        // below apply to that one.
        sortButton = sortDescendingButton;
      }

      Button contactFind = (Button)listDialog.findViewById(R.id.ContactsFind);

      Drawable background = getResources().getDrawable(android.R.drawable.btn_default);
      // Drawables from resources share their state, so mutate() is needed to keep this color
      // filter from tinting every other default button.
      background = background.mutate();
      // The All button is highlighted only when no group or category filter is active, favorites
      // and recent are not shown, and the startupView check passes.
      if (groupName.length() == 0 && categoryFilter.length() == 0) {
        if (com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext, R.string.contact_memo_view_all, startupView) && !favoritesOnly && !recentOnly) {
            background.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
        }
        else
          background.clearColorFilter();
      }
      else
        background.clearColorFilter();
      contactAll.setBackgroundDrawable(background);
      contactAll.setVisibility(View.VISIBLE);

      Drawable categoriesBackground = getResources().getDrawable(android.R.drawable.btn_default);
      categoriesBackground = categoriesBackground.mutate();
      tView = (TextView)listDialog.findViewById(R.id.CurrentContactsCategory);
      if (categoryFilter.length() > 0) {
        tView.setVisibility(View.VISIBLE);
        tView.setText(appContext.getApplicationContext().getResources().getString(R.string.CurrentDisplayedCategory) + ": "
          + categoryFilter.toUpperCase());
        categoriesBackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
      }
      else {
        categoriesBackground.clearColorFilter();
        tView.setVisibility(View.GONE);
      }

      categories.setBackgroundDrawable(categoriesBackground);
      categories.setVisibility(View.VISIBLE);

      tView = (TextView)listDialog.findViewById(R.id.ShowingDeletedContacts);
      if (includeDeleted || onlyDeleted)
        tView.setVisibility(View.VISIBLE);
      else
        tView.setVisibility(View.GONE);

      TextView tView2 = (TextView)listDialog.findViewById(R.id.ShowingInactiveContacts);
      if (includeInactive || onlyInactive)
        tView2.setVisibility(View.VISIBLE);
      else
        tView2.setVisibility(View.GONE);

      Drawable favoritesBackground = getResources().getDrawable(android.R.drawable.btn_default);
      favoritesBackground = favoritesBackground.mutate();
      if (favoritesOnly || com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext, R.string.contact_memo_view_favorites, startupView))
          favoritesBackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
      else
        favoritesBackground.clearColorFilter();
      favoritesButton.setBackgroundDrawable(favoritesBackground);
      favoritesButton.setVisibility(View.VISIBLE);

      Drawable recentBackground = getResources().getDrawable(android.R.drawable.btn_default);
      recentBackground = recentBackground.mutate();
      if (recentOnly || com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext, R.string.contact_memo_view_recent, startupView))
          recentBackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
      else
        recentBackground.clearColorFilter();
      contactRecent.setBackgroundDrawable(recentBackground);
      contactRecent.setVisibility(View.VISIBLE);

      Drawable sortBackground = getResources().getDrawable(android.R.drawable.btn_default);
      sortBackground = sortBackground.mutate();
      // The CONTACT_SORT setting must be a valid index into the ContactSort array.
      String sortString = StringHelpers.getStringArrayRes(appContext, R.array.ContactSort)[AppSettings.getInt(AppSettings.CONTACT_SORT)];
      // The sort button is highlighted only when the active order differs from both defaultLabel
      // and the configured sort.
      if (sortOrder.length() > 0 && !sortOrder.equalsIgnoreCase(defaultLabel) && !sortOrder.equalsIgnoreCase(sortString)) {
          sortBackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
      }
      else
        sortBackground.clearColorFilter();
      sortButton.setBackgroundDrawable(sortBackground);
      sortButton.setVisibility(View.VISIBLE);

      // The button shows the first letter of the active sort order
      sortString = sortString.substring(0, 1);
      // substring(0, 1) needs a non-empty string; sortOrder is only used after its length is
      // checked.
      if (sortOrder.length() > 0 && !sortOrder.equalsIgnoreCase(defaultLabel))
        sortString = sortOrder.substring(0, 1);
      sortButton.setText(sortString.toUpperCase() + "+");

      TextView textView = (TextView)listDialog.findViewById(R.id.ContactsFilterString);
      Drawable findBackground = getResources().getDrawable(android.R.drawable.btn_default);
      findBackground = findBackground.mutate();
      if (groupName.length() == 0) {
          findBackground.clearColorFilter();

        textView.setVisibility(View.GONE);
      }
      else {
        findBackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
        textView.setVisibility(View.VISIBLE);
        textView.setText(appContext.getApplicationContext().getResources().getString(R.string.FilteredBy) + " " + groupName);
      }
      contactFind.setBackgroundDrawable(findBackground);
      contactFind.setVisibility(View.VISIBLE);

      // Reset after the buttons are styled, so the comparisons above see the earlier value only
      // once.
      startupView = StringHelpers.getAppString(appContext, R.string.contact_memo_view_all);

      String temp = "" + contactList.size();

      // The cache total is appended only when filtering has hidden records. For example, 12 of 40
      // shows both numbers, while 40 of 40 shows just 40.
      if (photoChunks != null && contactList.size() < photoChunks.length) {
        temp = StringHelpers.finishBuilder(StringHelpers.newBuilderPair(temp, " ("), photoChunks.length, ")");
      }

      temp = "  " + temp;

      TextView countDisplay = (TextView)listDialog.findViewById(R.id.ContactsCount);
      countDisplay.setText(temp);

      ListView listView = (ListView)listDialog.findViewById(R.id.ContactsList);
      // Fast scrolling is enabled only for lists longer than 50 rows.
      listView.setFastScrollEnabled(contactList.size() > 50);
      listView.setSmoothScrollbarEnabled(false);
      SectionedRecordAdapter listAdapter =
          new SectionedRecordAdapter(this, R.layout.contacts_list_entry,
              contactList, 0);
      listView.setAdapter(listAdapter);
      listAdapter.notifyDataSetChanged();

      int itemIndex = -1;

      // Finds the selected contact by unique id, ignoring case, and takes the first match. If the
      // contact was filtered out, the list keeps its current position.
      if (selectedContact != null) {
        for (int rowIndex=0 ; rowIndex < contactList.size(); rowIndex++) {
          int rowNumber = contactList.get(rowIndex).intValue();
          if (selectedContact.uniqueId.equalsIgnoreCase(getStringField(rowNumber, ContactRecord.UNIQUE_ID_FIELD))) {
              itemIndex = rowIndex;
              break;
          }
        }
      }

      if (itemIndex >= 0)
        listView.setSelectionFromTop(itemIndex, 0);

      if (contactList.size() == 0) {
        StringHelpers.showCalendarMessage(appContext, R.string.NoMatchingContacts, appContext, -1);
      }
      break;

    case 1:
      categoriesDialog = dialog;

      emailList = categoryList = getListOfAllCategories(appContext);

      ListView categoriesList = (ListView)categoriesDialog.findViewById(R.id.ContactsCategorySelectionList);

      if (AppSettings.getBoolean(AppSettings.MULTIPLE_CATEGORIES)) {
        if (AppSettings.getBoolean(AppSettings.COMPACT_LIST_DIALOGS).booleanValue() && CalendarUtils.readBooleanPreference(appContext, "UseMoreCompactListDialogs Preference", true))
          listLayout2 = R.layout.listrowmultiplechoicesmall;
        else
          listLayout2 = R.layout.listrowmultiplechoice;
      } else {
        if (AppSettings.getBoolean(AppSettings.COMPACT_LIST_DIALOGS) && CalendarUtils.readBooleanPreference(appContext, "UseMoreCompactListDialogs Preference", true))
          listLayout2 = R.layout.listrowsinglechoicesmall;
        else
          listLayout2 = listLayout;
      }

      categoriesList.setAdapter(new FontArrayAdapter(appContext, listLayout2, categoryList, 1));

      Button deleteCategory = (Button)categoriesDialog.findViewById(R.id.ContactsCategoryDelete);
      if (CalendarUtils.isButtonHidden(appContext, "Delete Category Button", false))
        deleteCategory.setVisibility(View.GONE);
      else
        deleteCategory.setVisibility(View.VISIBLE);
      // The click listener is cleared first and set again only in multiple-choice mode for a
      // contact's own categories.
      categoriesList.setOnItemClickListener(null);

      if (AppSettings.getBoolean(AppSettings.MULTIPLE_CATEGORIES)) {
        categoriesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        String checkedCategories = "";
        // Mode 0 edits the selected contact's categories, and mode 1 edits the list filter. Any
        // other mode leaves nothing preselected.
        if (addressCount == 0) {
          checkedCategories = selectedContact.category;
          categoriesList.setOnItemClickListener(ascendingSortListener);
        }
        else if (addressCount == 1)
          checkedCategories = categoryFilter;

        // When preselection is suppressed, the filter dialog opens with nothing checked.
        if (addressCount == 1 && allCategoriesSelected)
          break;
        else if (checkedCategories.length() == 0) {
          for (int ii=0; ii < categoryList.size(); ii++) {
            categoriesList.setItemChecked(ii, true);
          }
        }
        else {
          // Multiple categories are stored as a comma-separated string with no trimming, so names
          // must match the list entries exactly.
          String[] elements = checkedCategories.split(",");

          for (int ii=0; ii < elements.length; ii++) {
            categoriesList.setItemChecked(categoryList.indexOf(elements[ii]), true);
          }
        }
      }
      else {
        categoriesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String displayedCategory = "";
        if (addressCount == 0)
          displayedCategory = selectedContact.category;
        else if (!allCategoriesSelected && addressCount == 1 && categoryFilter.length() > 0)
          displayedCategory = categoryFilter;

        if (displayedCategory.length() > 0) {
          int position = categoryList.indexOf(displayedCategory);
          categoriesList.setItemChecked(position, true);
          // Scrolls the checked row into view, 20 pixels below the top.
          categoriesList.setSelectionFromTop(position, 20);
        }
      }

      break;

    case 2:
        editDialog = dialog;

        // Without a selected contact the fields cannot be filled. The app state is re-initialised
        // and the contacts reloaded, and the dialog is left as it is.
        if (selectedContact == null) {
          CalendarMain.mainInstance.ensureInitialized();
          loadContacts();
          break;
        }

        String titleString;
        // selectedIndex of -1 marks a contact that is not yet stored, which gets the generic "new
        // contact" title.
        if (selectedIndex == -1) {
          titleString = StringHelpers.getAppString(appContext, R.string.NewContact);
        }
        else {
          titleString = formatSortedName(appContext, selectedContact.firstName, selectedContact.middleName, selectedContact.lastName);

          // When every name part formats to an empty string, the company name is used as the title
          // instead.
          if (titleString.length() == 0) {
            titleString = selectedContact.company;
          }
        }
        editDialog.setTitle(titleString);
        populateContactDialogFields2(editDialog);
        // Holds a copy of the contact as it stood when the dialog was prepared, taken after the
        // fields were populated.
        cachedContact = new ContactRecord(appContext);
        ContactRecord.copyFields(selectedContact, cachedContact);
        // A pending focus request is honoured once and then dropped.
        if (searchField != null) {
          searchField.requestFocus();
          searchField = null;
        }
        if (initialEdit) {
          ((EditText)editDialog.findViewById(R.id.ContactFirstName)).requestFocus();
          editScrollX = 0;
          editScrollY = 0;
          ((ImageButton)editDialog.findViewById(R.id.PhoneAdd)).setImageBitmap(CalendarMain.scaleToIconSize(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.greenplus2)));
          ((ImageButton)editDialog.findViewById(R.id.EmailAdd)).setImageBitmap(CalendarMain.scaleToIconSize(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.greenplus2)));
          ((ImageButton)editDialog.findViewById(R.id.AddressAdd)).setImageBitmap(CalendarMain.scaleToIconSize(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.greenplus2)));
          ((ImageButton)editDialog.findViewById(R.id.ContactCustomAdd)).setImageBitmap(CalendarMain.scaleToIconSize(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.greenplus2)));
        }
        // Mode 2 always shows the keyboard, and so does mode 1 on the first opening of a new
        // contact. Otherwise modes 0 and 1 hide it, and any other mode leaves the window's setting
        // unchanged. This reads initialEdit before it is cleared at 417.
        final int inputMode = AppSettings.getInt(AppSettings.CONTACT_KEYBOARD_MODE);
        optionalOut: {
          if (inputMode != 2 && (inputMode != 1 || !initialEdit || selectedIndex != -1)){
            if (inputMode != 0 &&
              !(inputMode == 1 && (selectedIndex != -1 || !initialEdit)))
              break optionalOut;
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            break optionalOut;
          }
          editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        ScrollView editScroll = (ScrollView)editDialog.findViewById(R.id.ContactsEditScroll);

        if (initialEdit) {
          EditText firstName = (EditText)editDialog.findViewById(R.id.ContactFirstName);
          firstName.requestFocus();
          firstName.setOnFocusChangeListener(firstNameFocusListener);
          editScroll.setVerticalFadingEdgeEnabled(true);
          editScroll.scrollTo(0, 0);

        }
        else {
          editScroll.scrollTo(editScrollX, editScrollY);

          // focusedFieldId is a one-shot restore and must name an EditText in this dialog.
          if (focusedFieldId != 0) {
            ((EditText)editDialog.findViewById(focusedFieldId)).requestFocus();
            focusedFieldId = 0;
          }
        }

        // Cleared here so that re-preparing the same dialog restores the saved scroll position and
        // focus instead of starting at the top.
        initialEdit = false;

        TextView tX2 = (EditText)editDialog.findViewById(R.id.Zip1);
        TextView tX2B = (EditText)editDialog.findViewById(R.id.Zip2);
        TextView tX2C = (EditText)editDialog.findViewById(R.id.Zip3);
        TextView tX2D = (EditText)editDialog.findViewById(R.id.Zip4);

        // All four zip fields switch between numeric and text entry together, and all eight phone
        // fields do the same below.
        if (AppSettings.getBoolean(AppSettings.NUMERIC_ZIP_CODES)) {
          tX2.setInputType(InputType.TYPE_CLASS_NUMBER);
          tX2B.setInputType(InputType.TYPE_CLASS_NUMBER);
          tX2C.setInputType(InputType.TYPE_CLASS_NUMBER);
          tX2D.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else {
          tX2.setInputType(InputType.TYPE_CLASS_TEXT);
          tX2B.setInputType(InputType.TYPE_CLASS_TEXT);
          tX2C.setInputType(InputType.TYPE_CLASS_TEXT);
          tX2D.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        TextView tX3A = (EditText)editDialog.findViewById(R.id.Phone1);
        TextView tX3B = (EditText)editDialog.findViewById(R.id.Phone2);
        TextView tX3C = (EditText)editDialog.findViewById(R.id.Phone3);
        TextView tX3D = (EditText)editDialog.findViewById(R.id.Phone4);
        TextView tX3E = (EditText)editDialog.findViewById(R.id.Phone5);
        TextView tX3F = (EditText)editDialog.findViewById(R.id.Phone6);
        TextView tX3G = (EditText)editDialog.findViewById(R.id.Phone7);
        TextView tX3H = (EditText)editDialog.findViewById(R.id.Phone8);

        if (AppSettings.getBoolean(AppSettings.PHONE_KEYPAD)) {
          tX3A.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3B.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3C.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3D.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3E.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3F.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3G.setInputType(InputType.TYPE_CLASS_PHONE);
          tX3H.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        else {
          tX3A.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3B.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3C.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3D.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3E.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3F.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3G.setInputType(InputType.TYPE_CLASS_TEXT);
          tX3H.setInputType(InputType.TYPE_CLASS_TEXT);
        }

      break; //EDIT DIALOG LOAD

      case 3: //LABEL DIALOG
        labelDialog = dialog;

        String[] names = StringHelpers.getStringArrayRes(appContext, R.array.ContactsStandardLabels);

        if (AppSettings.isSet(AppSettings.CONTACT_LABELS)) {
          String customLabels3 = AppSettings.getString(AppSettings.CONTACT_LABELS);
          names = CalendarUtils.splitString(customLabels3, "|");
        }

        labelList = new ArrayList<String>();

        for (int ii = 0; ii < names.length; ii++)
          labelList.add(CalendarUtils.cleanString(names[ii]));

        if (customLabelList == null && photoChunks != null) {
          // Counts left over from an earlier scan are zeroed before counting again.
          if (customLabelCounts != null)
            for (int ii = 0; ii < customLabelCounts.size(); ii++)
              customLabelCounts.set(ii, 0);

          // Each cached record is a run of entries (field code, value type, value) ended by a zero code;
          // labels that are not standard ones are collected with their use counts.
          scanRecords: {
            // recordIndex is the static field, not a local, so getBooleanField reads the record
            // being scanned. Afterwards it holds photoChunks.length, or the index of the record
            // where scanning stopped.
            for (recordIndex = 0; recordIndex < photoChunks.length; recordIndex++) {
              byte[] cachedRecord = photoChunks[recordIndex];

              if (cachedRecord != null && !getBooleanField(recordIndex, ContactRecord.DELETED_FIELD) && !getBooleanField(recordIndex, ContactRecord.INACTIVE_FIELD))
                for (int offset = 0; cachedRecord[offset] != 0; offset += 3) {
                  if (cachedRecord[offset+1] == 0) { // string value
                    if (cachedRecord[offset] >= ContactRecord.ADDRESS_LABEL_FIRST && cachedRecord[offset] <= ContactRecord.ADDRESS_LABEL_LAST ||
                      cachedRecord[offset] >= ContactRecord.EMAIL_LABEL_FIRST && cachedRecord[offset] <= ContactRecord.EMAIL_LABEL_LAST ||
                      cachedRecord[offset] >= ContactRecord.MISC_LABEL_FIRST && cachedRecord[offset] <= ContactRecord.MISC_LABEL_LAST ||
                      cachedRecord[offset] >= ContactRecord.PHONE_LABEL_FIRST && cachedRecord[offset] <= ContactRecord.PHONE_LABEL_LAST ||
                      cachedRecord[offset] >= ContactRecord.CUSTOM_LABEL_FIRST && cachedRecord[offset] <= ContactRecord.CUSTOM_LABEL_LAST) {
                      String label = CalendarUtils.cleanString(readCString(offset+3, cachedRecord));
                      if (label.length() > 0 && !labelList.contains(label)) {
                        if (customLabelList == null) {
                          customLabelList = new ArrayList<String>();
                          customLabelCounts = new ArrayList<Integer>();
                        }

                        if (!customLabelList.contains(label)) {
                          customLabelList.add(label);
                          customLabelCounts.add(Integer.valueOf(1));
                        }
                        else {
                          int i22 = customLabelList.indexOf(label);
                          int i23 = customLabelCounts.get(i22).intValue();
                          customLabelCounts.set(i22, i23 + 1);
                        }
                      }
                    }
                    // A string value is a four-byte length followed by that many bytes. A stored
                    // length of 5 moves offset by 5 + 4 + 3 = 12.
                    offset += readInt(offset+3, cachedRecord) + 4;
                  }
                  else if (cachedRecord[offset+1] == 1)
                    offset++;
                  else if (cachedRecord[offset+1] == 2)
                    offset += 4;
                  else if (cachedRecord[offset+1] == 3)
                    offset += 8;
                  else {
                    String msg = "Undefined Contact record type: " + cachedRecord[offset+1] + " in record: " + recordIndex;
                    CalendarUtils.logError(appContext, "testForCustomLabel()", msg, null);
                    categoryList = new ArrayList<String>();
                    categoryList.add(AppSettings.getString(AppSettings.DEFAULT_CATEGORY));
                    // Leaving the labelled block also skips the rare-label pruning below, so
                    // customLabelList keeps whatever was gathered up to that point.
                    break scanRecords;
                  }
                  // The next entry must start at least four bytes before the end of the record.
                  // Otherwise the cache is treated as corrupt and handled the same way as an
                  // unknown type.
                  if (!(offset+3 < cachedRecord.length)) {
                    String vvmsg = "Invalid Offset into Cache Array - Cache corrupt: " + (offset+3) + " in record: " + recordIndex;
                    CalendarUtils.logError(appContext, "testForCustomLabels()", vvmsg, null);
                    categoryList = new ArrayList<String>();
                    categoryList.add(AppSettings.getString(AppSettings.DEFAULT_CATEGORY));
                    break scanRecords;
                  }
                }
            }

            if (customLabelList != null && AppSettings.getBoolean(AppSettings.HIDE_RARE_LABELS)) {
              // The loop walks backwards so that removing an entry does not shift entries not yet
              // visited. Both lists are trimmed together to stay index-aligned. A label used only
              // once is dropped.
              for (int ii = customLabelList.size() - 1; ii >= 0; ii--){
                if (customLabelCounts.get(ii).intValue() < 2) {
                  customLabelList.remove(ii);
                  customLabelCounts.remove(ii);
                }
              }
            }
          }
        }
        if (customLabelList != null)
          for (int ii = 0; ii < customLabelList.size(); ii++)
            labelList.add((String)customLabelList.get(ii));

        if (customLabelList == null) {
          customLabelList = new ArrayList<String>();
        }

        currentLabel = CalendarUtils.cleanString(currentLabel);

        // The contact's current label is added even when it is neither standard nor frequent, so
        // it can still be shown as checked.
        if (currentLabel.length() > 0) {
            if (!labelList.contains(currentLabel))
                labelList.add(currentLabel);
        }

        // Sorting comes before the custom-label entry is appended, so that entry always stays last
        // in the list.
        Collections.sort(labelList);

        labelList.add(appContext.getApplicationContext().getResources().getString(R.string.CustomContactLabel));

        CheckBox labelCBox = (CheckBox)labelDialog.findViewById(R.id.ContactLabelPreferred);
        // Requires selectedContact to be non-null when this dialog is prepared.
        labelCBox.setChecked(currentLabel.equalsIgnoreCase(selectedContact.preferredLabel));

        ArrayAdapter<String> filteredContactAdapter;

        filteredContactAdapter = new ArrayAdapter<String>(this, R.layout.listrowsinglechoice, labelList);

        ListView myList = (ListView)labelDialog.findViewById(R.id.LabelSelectionList);

        myList.setAdapter(filteredContactAdapter);

        int myPos = labelList.indexOf(currentLabel);
        myList.setItemChecked(myPos, true);
        myList.setSelectionFromTop(myPos, 20);

        break; //ASSIGN LABEL

      case 4:
          findDialog = dialog;

          // The boxes show the flags that ContactsCheckedChangeListener and the OK button
          // (ContactsClickListener 12) set and filterContacts reads.
          boolean allChecked = allowPhoneImport;

          ((CheckBox)dialog.findViewById(R.id.ContactsFindMatchCase)).setChecked(caseInsensitive);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFindMatchWords)).setChecked(dialogShowing);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Names)).setChecked(findNames);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Company)).setChecked(findCompany);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Note)).setChecked(findNote);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Phones)).setChecked(autoSaveEnabled);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Email)).setChecked(findEmail);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Address)).setChecked(autoReload);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Custom)).setChecked(showEmails);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_Miscellaneous)).setChecked(findMiscellaneous);
          ((CheckBox)findDialog.findViewById(R.id.ContactsFind_All)).setChecked(allChecked);

          findDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

          EditText tX3 = (EditText)findDialog.findViewById(R.id.ContactsFindString);
          // Text already in the field is kept. Only an empty field is refilled with the previous
          // search.
          if (tX3.getText().length() == 0)
            tX3.setText(lastFindString);
          // Selects the whole text so that typing replaces it.
          tX3.setSelection(0, tX3.getText().toString().length());
          tX3.requestFocus();

          break;

      case 5:
          dateDialog = dialog;

          // With no date set, the picker starts at today.
          if (anniversaryDate == null)
            anniversaryDate = DateType.today();

          if (AppSettings.getBoolean(AppSettings.ALTERNATE_DATE_PICKER)) {
            CalendarUtils.initDatePickerDialog(dateDialog, anniversaryDate);
          }
          else {
            DatePicker dPicker = (DatePicker)dialog.findViewById(R.id.DatePicker01);
            TextView tempView = (TextView)dialog.findViewById(R.id.DisplayDate);
            updateDateLabel(tempView);

            // DatePicker months are zero-based, so a stored month of 3 is passed as 2.
            int yearValue = anniversaryDate.year, monthValue = anniversaryDate.month-1,
                dayValue = anniversaryDate.day;

            dPicker.init(yearValue, monthValue, dayValue, new DateChangedListener(this, tempView, 0));
            break;
          }
          break;

      case 6:
          viewDialog = dialog;

          TextView btn = (Button)dialog.findViewById(R.id.ContactsViewDone);

          // Compared without case, so "pickonecontact" also shows the Select legend.
          if ("PickOneContact".equalsIgnoreCase(addressFilter)) {
            btn.setText(appContext.getApplicationContext().getResources().getString(R.string.SelectButtonLegend) + " ");
          }
          else
            btn.setText(appContext.getApplicationContext().getResources().getString(R.string.DoneButtonLegend) + " ");

          refreshContactView();
          break;
      default:
    	  break;
    }
  }
    /**
     * Starts at -1, before any contact has been selected.
     */
    public static int selectedContactIndex = -1;
    public static boolean firstStart = true;
    public static boolean showAll = true;

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restore can run before any other code has set appContext, and the log call below needs
        // it, so it is filled in first.
        if (appContext == null) {appContext = this.getApplicationContext(); }
        CalendarUtils.logWithUpdateTriggers(appContext,"ContactsActivity.onRestoreInstanceState() Called");
        // The bundle here carries the keys written by onSaveInstanceState, so key names must stay
        // identical on both sides.
        restoreSelectedContact(savedInstanceState);
    } // onRestoreInstanceState

    @Override
    public final void onResume() { // Called by runtime environment.
        // Wall-clock time in milliseconds, stamped on every resume before the superclass runs.
        lastUpdateTime = new Date().getTime();
        super.onResume();
    } // onResume

    /**
     * Reads back the contact that onSaveInstanceState put into the bundle, field by field under
     * the same keys. Without a saved contact nothing changes.
     */
    public static void restoreSelectedContact(Bundle savedInstanceState) {
        if (!savedInstanceState.getBoolean("SelectedContactExists"))
            return;
        selectedContact = new ContactRecord(appContext);
        selectedContact.deleted = savedInstanceState.getBoolean("Deleted");
        selectedContact.createdDate = savedInstanceState.getBoolean("Creation_date_exists") ? new Date(savedInstanceState.getLong("Creation_date")) : null;
        selectedContact.modifiedDate = savedInstanceState.getBoolean("Modification_date_exists") ? new Date(savedInstanceState.getLong("Modification_date")) : null;
        selectedContact.lastAccessDate = savedInstanceState.getBoolean("Last_access_date_exists") ? new Date(savedInstanceState.getLong("Last_access_date")) : null;
        selectedContact.prefix = savedInstanceState.getString("Prefix", "");
        selectedContact.firstName = savedInstanceState.getString("First_name", "");
        selectedContact.middleName = savedInstanceState.getString("Middle_name", "");
        selectedContact.lastName = savedInstanceState.getString("Last_name", "");
        selectedContact.suffix = savedInstanceState.getString("Suffix", "");
        selectedContact.nickname = savedInstanceState.getString("Nick_name", "");
        selectedContact.anniversary = savedInstanceState.getBoolean("Anniversary_exists") ? new Date(savedInstanceState.getLong("Anniversary")) : null;
        selectedContact.birthday = savedInstanceState.getBoolean("Birthday_exists") ? new Date(savedInstanceState.getLong("Birthday")) : null;
        selectedContact.anniversaryAlarm = savedInstanceState.getBoolean("Anniversary_alarm_set");
        selectedContact.anniversaryAlarmDays = savedInstanceState.getInt("Anniversary_alarm_adv");
        selectedContact.birthdayAlarm = savedInstanceState.getBoolean("Birthday_alarm_set");
        selectedContact.birthdayAlarmDays = savedInstanceState.getInt("Birthday_alarm_adv");
        selectedContact.privateRecord = savedInstanceState.getBoolean("Secret");
        selectedContact.category = savedInstanceState.getString("Category", "");
        selectedContact.note = savedInstanceState.getString("Note", "");
        selectedContact.profession = savedInstanceState.getString("Profession", "");
        selectedContact.company = savedInstanceState.getString("Company", "");
        selectedContact.jobTitle = savedInstanceState.getString("JobTitle", "");
        selectedContact.address1Street = savedInstanceState.getString("Street_1", "");
        selectedContact.address1City = savedInstanceState.getString("City_1", "");
        selectedContact.address1State = savedInstanceState.getString("State_1", "");
        selectedContact.address1Zip = savedInstanceState.getString("Zip_1", "");
        selectedContact.address1Country = savedInstanceState.getString("Country_1", "");
        selectedContact.address2Street = savedInstanceState.getString("Street_2", "");
        selectedContact.address2City = savedInstanceState.getString("City_2", "");
        selectedContact.address2State = savedInstanceState.getString("State_2", "");
        selectedContact.address2Zip = savedInstanceState.getString("Zip_2", "");
        selectedContact.address2Country = savedInstanceState.getString("Country_2", "");
        selectedContact.address3Street = savedInstanceState.getString("Street_3", "");
        selectedContact.address3City = savedInstanceState.getString("City_3", "");
        selectedContact.address3State = savedInstanceState.getString("State_3", "");
        selectedContact.address3Zip = savedInstanceState.getString("Zip_3", "");
        selectedContact.address3Country = savedInstanceState.getString("Country_3", "");
        selectedContact.address4Street = savedInstanceState.getString("Street_4", "");
        selectedContact.address4City = savedInstanceState.getString("City_4", "");
        selectedContact.address4State = savedInstanceState.getString("State_4", "");
        selectedContact.address4Zip = savedInstanceState.getString("Zip_4", "");
        selectedContact.address4Country = savedInstanceState.getString("Country_4", "");
        selectedContact.address1Label = savedInstanceState.getString("AddressLabel_1", "");
        selectedContact.address2Label = savedInstanceState.getString("AddressLabel_2", "");
        selectedContact.address3Label = savedInstanceState.getString("AddressLabel_3", "");
        selectedContact.address4Label = savedInstanceState.getString("AddressLabel_4", "");
        selectedContact.phone1 = savedInstanceState.getString("Phone_1", "");
        selectedContact.phone2 = savedInstanceState.getString("Phone_2", "");
        selectedContact.phone3 = savedInstanceState.getString("Phone_3", "");
        selectedContact.phone4 = savedInstanceState.getString("Phone_4", "");
        selectedContact.phone5 = savedInstanceState.getString("Phone_5", "");
        selectedContact.phone6 = savedInstanceState.getString("Phone_6", "");
        selectedContact.phone7 = savedInstanceState.getString("Phone_7", "");
        selectedContact.phone8 = savedInstanceState.getString("Phone_8", "");
        selectedContact.phone1Label = savedInstanceState.getString("PhoneLabel_1", "");
        selectedContact.phone2Label = savedInstanceState.getString("PhoneLabel_2", "");
        selectedContact.phone3Label = savedInstanceState.getString("PhoneLabel_3", "");
        selectedContact.phone4Label = savedInstanceState.getString("PhoneLabel_4", "");
        selectedContact.phone5Label = savedInstanceState.getString("PhoneLabel_5", "");
        selectedContact.phone6Label = savedInstanceState.getString("PhoneLabel_6", "");
        selectedContact.phone7Label = savedInstanceState.getString("PhoneLabel_7", "");
        selectedContact.phone8Label = savedInstanceState.getString("PhoneLabel_8", "");
        selectedContact.preferredLabel = savedInstanceState.getString("Preferred_label", "");
        selectedContact.email1 = savedInstanceState.getString("Email_1", "");
        selectedContact.email2 = savedInstanceState.getString("Email_2", "");
        selectedContact.email3 = savedInstanceState.getString("Email_3", "");
        selectedContact.email4 = savedInstanceState.getString("Email_4", "");
        selectedContact.email5 = savedInstanceState.getString("Email_5", "");
        selectedContact.email6 = savedInstanceState.getString("Email_6", "");
        selectedContact.email1Label = savedInstanceState.getString("EmailLabel_1", "");
        selectedContact.email2Label = savedInstanceState.getString("EmailLabel_2", "");
        selectedContact.email3Label = savedInstanceState.getString("EmailLabel_3", "");
        selectedContact.email5Label = savedInstanceState.getString("EmailLabel_5", "");
        selectedContact.email6Label = savedInstanceState.getString("EmailLabel_6", "");
        selectedContact.custom1 = savedInstanceState.getString("Custom_1", "");
        selectedContact.custom2 = savedInstanceState.getString("Custom_2", "");
        selectedContact.custom3 = savedInstanceState.getString("Custom_3", "");
        selectedContact.custom4 = savedInstanceState.getString("Custom_4", "");
        selectedContact.custom5 = savedInstanceState.getString("Custom_5", "");
        selectedContact.custom6 = savedInstanceState.getString("Custom_6", "");
        selectedContact.custom7 = savedInstanceState.getString("Custom_7", "");
        selectedContact.custom8 = savedInstanceState.getString("Custom_8", "");
        selectedContact.custom9 = savedInstanceState.getString("Custom_9", "");
        selectedContact.custom1Label = savedInstanceState.getString("CustomLabel_1", "");
        selectedContact.custom2Label = savedInstanceState.getString("CustomLabel_2", "");
        selectedContact.custom3Label = savedInstanceState.getString("CustomLabel_3", "");
        selectedContact.custom4Label = savedInstanceState.getString("CustomLabel_4", "");
        selectedContact.custom5Label = savedInstanceState.getString("CustomLabel_5", "");
        selectedContact.custom6Label = savedInstanceState.getString("CustomLabel_6", "");
        selectedContact.custom7Label = savedInstanceState.getString("CustomLabel_7", "");
        selectedContact.custom8Label = savedInstanceState.getString("CustomLabel_8", "");
        selectedContact.custom9Label = savedInstanceState.getString("CustomLabel_9", "");
        selectedContact.url = savedInstanceState.getString("Url", "");
        selectedContact.photo = savedInstanceState.getString("Photo", "");
        selectedContact.pictureFilename = savedInstanceState.getString("Picture_filename", "");
        selectedContact.ringtone = savedInstanceState.getString("Ringtone", "");
        selectedContact.favorite = savedInstanceState.getBoolean("Favorite");
        selectedContact.customVcards = savedInstanceState.getString("Custom_vcards", "");
        selectedContact.inactive = savedInstanceState.getBoolean("Inactive");
        selectedContact.uniqueId = savedInstanceState.getString("Unique_id", "");
        selectedContactIndex = savedInstanceState.getInt("SelectedContactIndex");
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onSaveInstanceState() called");
        // With no selection only this flag is written, and no contact fields or index are saved.
        if (selectedContact == null) { savedInstanceState.putBoolean("SelectedContactExists",false); }
        else {
            savedInstanceState.putBoolean("SelectedContactExists",true);
            savedInstanceState.putBoolean("Deleted",selectedContact.deleted);
            // Dates go in as epoch milliseconds with a separate "_exists" flag, because a missing
            // long key reads back as 0 and could not be told apart from a real date at the epoch.
            // The same pairing is used for the modification, last-access, anniversary and birthday
            // dates.
            if (selectedContact.createdDate == null) { savedInstanceState.putBoolean("Creation_date_exists",false); }
            else {
            	savedInstanceState.putBoolean("Creation_date_exists",true);
                savedInstanceState.putLong("Creation_date",selectedContact.createdDate.getTime());}
            if (selectedContact.modifiedDate == null) { savedInstanceState.putBoolean("Modification_date_exists",false); }
            else {
                savedInstanceState.putBoolean("Modification_date_exists",true);
                savedInstanceState.putLong("Modification_date",selectedContact.modifiedDate.getTime());}
            if (selectedContact.lastAccessDate == null) { savedInstanceState.putBoolean("Last_access_date_exists",false); }
            else {
                savedInstanceState.putBoolean("Last_access_date_exists",true);
                savedInstanceState.putLong("Last_access_date",selectedContact.lastAccessDate.getTime());}
            savedInstanceState.putString("Prefix",selectedContact.prefix);
            savedInstanceState.putString("First_name",selectedContact.firstName);
            savedInstanceState.putString("Middle_name",selectedContact.middleName);
            savedInstanceState.putString("Last_name",selectedContact.lastName);
            savedInstanceState.putString("Suffix",selectedContact.suffix);
            savedInstanceState.putString("Nick_name",selectedContact.nickname);
            if (selectedContact.anniversary == null) { savedInstanceState.putBoolean("Anniversary_exists",false); }
            else {
                savedInstanceState.putBoolean("Anniversary_exists",true);
                savedInstanceState.putLong("Anniversary",selectedContact.anniversary.getTime());}
            if (selectedContact.birthday == null) { savedInstanceState.putBoolean("Birthday_exists",false); }
            else {
                savedInstanceState.putBoolean("Birthday_exists",true);
                savedInstanceState.putLong("Birthday",selectedContact.birthday.getTime()); }
            savedInstanceState.putBoolean("Anniversary_alarm_set",selectedContact.anniversaryAlarm);
            savedInstanceState.putInt("Anniversary_alarm_adv",selectedContact.anniversaryAlarmDays);
            savedInstanceState.putBoolean("Birthday_alarm_set",selectedContact.birthdayAlarm);
            savedInstanceState.putInt("Birthday_alarm_adv",selectedContact.birthdayAlarmDays);
            savedInstanceState.putBoolean("Secret",selectedContact.privateRecord);
            savedInstanceState.putString("Category",selectedContact.category);
            savedInstanceState.putString("Note",selectedContact.note);
            savedInstanceState.putString("Profession",selectedContact.profession);
            savedInstanceState.putString("Company",selectedContact.company);
            savedInstanceState.putString("JobTitle",selectedContact.jobTitle);
            savedInstanceState.putString("Street_1",selectedContact.address1Street);
            savedInstanceState.putString("City_1",selectedContact.address1City);
            savedInstanceState.putString("State_1",selectedContact.address1State);
            savedInstanceState.putString("Zip_1",selectedContact.address1Zip);
            savedInstanceState.putString("Country_1",selectedContact.address1Country);
            savedInstanceState.putString("Street_2",selectedContact.address2Street);
            savedInstanceState.putString("City_2",selectedContact.address2City);
            savedInstanceState.putString("State_2",selectedContact.address2State);
            savedInstanceState.putString("Zip_2",selectedContact.address2Zip);
            savedInstanceState.putString("Country_2",selectedContact.address2Country);
            savedInstanceState.putString("Street_3",selectedContact.address3Street);
            savedInstanceState.putString("City_3",selectedContact.address3City);
            savedInstanceState.putString("State_3",selectedContact.address3State);
            savedInstanceState.putString("Zip_3",selectedContact.address3Zip);
            savedInstanceState.putString("Country_3",selectedContact.address3Country);

            savedInstanceState.putString("Street_4",selectedContact.address4Street);
            savedInstanceState.putString("City_4",selectedContact.address4City);
            savedInstanceState.putString("State_4",selectedContact.address4State);
            savedInstanceState.putString("Zip_4",selectedContact.address4Zip);
            savedInstanceState.putString("Country_4",selectedContact.address4Country);
            savedInstanceState.putString("AddressLabel_1",selectedContact.address1Label);
            savedInstanceState.putString("AddressLabel_2",selectedContact.address2Label);
            savedInstanceState.putString("AddressLabel_3",selectedContact.address3Label);
            savedInstanceState.putString("AddressLabel_4",selectedContact.address4Label);
            savedInstanceState.putString("Phone_1",selectedContact.phone1);
            savedInstanceState.putString("Phone_2",selectedContact.phone2);
            savedInstanceState.putString("Phone_3",selectedContact.phone3);
            savedInstanceState.putString("Phone_4",selectedContact.phone4);
            savedInstanceState.putString("Phone_5",selectedContact.phone5);
            savedInstanceState.putString("Phone_6",selectedContact.phone6);
            savedInstanceState.putString("Phone_7",selectedContact.phone7);
            savedInstanceState.putString("Phone_8",selectedContact.phone8);
            savedInstanceState.putString("PhoneLabel_1",selectedContact.phone1Label);
            savedInstanceState.putString("PhoneLabel_2",selectedContact.phone2Label);
            savedInstanceState.putString("PhoneLabel_3",selectedContact.phone3Label);
            savedInstanceState.putString("PhoneLabel_4",selectedContact.phone4Label);
            savedInstanceState.putString("PhoneLabel_5",selectedContact.phone5Label);
            savedInstanceState.putString("PhoneLabel_6",selectedContact.phone6Label);
            savedInstanceState.putString("PhoneLabel_7",selectedContact.phone7Label);
            savedInstanceState.putString("PhoneLabel_8",selectedContact.phone8Label);
            savedInstanceState.putString("Preferred_label",selectedContact.preferredLabel);
            savedInstanceState.putString("Email_1",selectedContact.email1);
            savedInstanceState.putString("Email_2",selectedContact.email2);
            savedInstanceState.putString("Email_3",selectedContact.email3);
            savedInstanceState.putString("Email_4",selectedContact.email4);
            savedInstanceState.putString("Email_5",selectedContact.email5);
            savedInstanceState.putString("Email_6",selectedContact.email6);
            savedInstanceState.putString("EmailLabel_1",selectedContact.email1Label);
            savedInstanceState.putString("EmailLabel_2",selectedContact.email2Label);
            savedInstanceState.putString("EmailLabel_3",selectedContact.email3Label);
            savedInstanceState.putString("EmailLabel_5",selectedContact.email5Label);
            savedInstanceState.putString("EmailLabel_6",selectedContact.email6Label);
            savedInstanceState.putString("Custom_1",selectedContact.custom1);
            savedInstanceState.putString("Custom_2",selectedContact.custom2);
            savedInstanceState.putString("Custom_3",selectedContact.custom3);
            savedInstanceState.putString("Custom_4",selectedContact.custom4);
            savedInstanceState.putString("Custom_5",selectedContact.custom5);
            savedInstanceState.putString("Custom_6",selectedContact.custom6);
            savedInstanceState.putString("Custom_7",selectedContact.custom7);
            savedInstanceState.putString("Custom_8",selectedContact.custom8);
            savedInstanceState.putString("Custom_9",selectedContact.custom9);
            savedInstanceState.putString("CustomLabel_1",selectedContact.custom1Label);
            savedInstanceState.putString("CustomLabel_2",selectedContact.custom2Label);
            savedInstanceState.putString("CustomLabel_3",selectedContact.custom3Label);
            savedInstanceState.putString("CustomLabel_4",selectedContact.custom4Label);
            savedInstanceState.putString("CustomLabel_5",selectedContact.custom5Label);
            savedInstanceState.putString("CustomLabel_6",selectedContact.custom6Label);
            savedInstanceState.putString("CustomLabel_7",selectedContact.custom7Label);
            savedInstanceState.putString("CustomLabel_8",selectedContact.custom8Label);
            savedInstanceState.putString("CustomLabel_9",selectedContact.custom9Label);
            savedInstanceState.putString("Url",selectedContact.url);
            // Very large photos are not put into the bundle
            if (selectedContact.photo.length() < 250000) { savedInstanceState.putString("Photo",selectedContact.photo); }
            savedInstanceState.putString("Picture_filename",selectedContact.pictureFilename);
            savedInstanceState.putString("Ringtone",selectedContact.ringtone);
            savedInstanceState.putBoolean("Favorite",selectedContact.favorite);
            savedInstanceState.putString("Custom_vcards",selectedContact.customVcards);
            savedInstanceState.putBoolean("Inactive",selectedContact.inactive);
            savedInstanceState.putString("Unique_id",selectedContact.uniqueId);

            // The index is saved only when a contact is selected, alongside that contact's fields.
            savedInstanceState.putInt("SelectedContactIndex",selectedContactIndex);
        }
        // The contact keys are written before the superclass adds its own view state to the same
        // bundle.
        super.onSaveInstanceState(savedInstanceState);
    } // onSaveInstanceState

    @Override
    public final void onUserLeaveHint() {
        CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onUserLeaveHint() called...");
        // Nothing is saved or reset when the user leaves unless the custom fields were edited.
        if (customFieldsEdited){
            // Dialog contents are copied into selectedContact before it is written back at
            // selectedContactIndex, so the stored record includes the edits. Both saves run before
            // any reset below.
            if (selectedContact != null && editDialog != null) {
                saveContactFromDialog(editDialog);
                saveContactToArray(appContext,selectedContact,selectedContactIndex,true); }
            // A pending date dialog consumes this one leave hint: the flag is cleared and the
            // state kept. Otherwise state is reset unless anniversaryAlarmSet is true.
            if (dateDialogPending){ dateDialogPending = false; }
            else { if (!anniversaryAlarmSet) { resetState(); }}
        }
        super.onUserLeaveHint();
    } // onUserLeaveHint


	/////////////////////////////////////////////////////////////////////////////////////////////////////////
}

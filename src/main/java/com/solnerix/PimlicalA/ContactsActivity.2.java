package com.solnerix.PimlicalA;

import BraviVan.ContactRecord;
import BraviVan.DialogHelper;
import BraviVan.StringHelpers;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

public class ContactsActivity extends ListActivity {
    static public boolean anniversaryAlarmSet;
    static public int contactIndex;
    static public int selectedPosition;
    static public int sortMode;
    static public boolean dirty, dirty2, cacheReady;
    static public EditText searchField;
    static public boolean dateDialogPending;
    static public boolean showPhotos = true, showDetails = true;
    static public ProgressDialog progressDialog;
    static public ContactRecord currentContact, selectedContact;
    static public Context appContext;
    static public ContactsActivity instance;
    static public String contactName = "";
    /**
     * One byte record per slot; null slots are allowed and are skipped both when counting and when
     * writing Contacts.dat.
     */
    static public byte[][] photoChunks;
    static public String[] fieldNames;
    static public boolean editInProgress, photoTooLarge;
    static public String cachedValue;
    static public ArrayList contactList;
    static public int contactCount;
    static public Dialog findDialog, viewDialog;
    static public int addressCount = 0;
    /**
     * The position of each option here is written into Contacts.dat as a single digit, so
     * reordering or inserting entries changes how previously saved sort orders are read back.
     */
    static public final String[] sortOptions = {"First Name Ascending", "Last Name Ascending", "Company Ascending",
            "First Name Descending", "Last Name Descending", "Company Descending"};
    static public String defaultLabel;
    static public String sortOrder;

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
            height2 = height * width2 / width;
        } else {
            height2 = AppSettings.getIntSetting(AppSettings.contactPhotoSizeSetting);
            width2 = width * height2 / height;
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
            value = item.secret + "";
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
            value = item.nickName.trim();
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
            value = item.street1.trim();
        else if (delimiter.equalsIgnoreCase("Street_2"))
            value = item.street2.trim();
        else if (delimiter.equalsIgnoreCase("Street_3"))
            value = item.street3.trim();
        else if (delimiter.equalsIgnoreCase("Street_4"))
            value = item.street4.trim();
        else if (delimiter.equalsIgnoreCase("City_1"))
            value = item.city1.trim();
        else if (delimiter.equalsIgnoreCase("City_2"))
            value = item.city2.trim();
        else if (delimiter.equalsIgnoreCase("City_3"))
            value = item.city3.trim();
        else if (delimiter.equalsIgnoreCase("City_4"))
            value = item.city4.trim();
        else if (delimiter.equalsIgnoreCase("State_1"))
            value = item.state1.trim();
        else if (delimiter.equalsIgnoreCase("State_2"))
            value = item.state2.trim();
        else if (delimiter.equalsIgnoreCase("State_3"))
            value = item.state3.trim();
        else if (delimiter.equalsIgnoreCase("State_4"))
            value = item.state4.trim();
        else if (delimiter.equalsIgnoreCase("Zip_1"))
            value = item.zip1.trim();
        else if (delimiter.equalsIgnoreCase("Zip_2"))
            value = item.zip2.trim();
        else if (delimiter.equalsIgnoreCase("Zip_3"))
            value = item.zip3.trim();
        else if (delimiter.equalsIgnoreCase("Zip_4"))
            value = item.zip4.trim();
        else if (delimiter.equalsIgnoreCase("Country_1"))
            value = item.country1.trim();
        else if (delimiter.equalsIgnoreCase("Country_2"))
            value = item.country2.trim();
        else if (delimiter.equalsIgnoreCase("Country_3"))
            value = item.country3.trim();
        else if (delimiter.equalsIgnoreCase("Country_4"))
            value = item.country4.trim();
        else if (delimiter.equalsIgnoreCase("AddressLabel_1"))
            value = item.addressLabel1.trim();
        else if (delimiter.equalsIgnoreCase("AddressLabel_2"))
            value = item.addressLabel2.trim();
        else if (delimiter.equalsIgnoreCase("AddressLabel_3"))
            value = item.addressLabel3.trim();
        else if (delimiter.equalsIgnoreCase("AddressLabel_4"))
            value = item.addressLabel4.trim();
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
            value = item.phoneLabel1.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_2"))
            value = item.phoneLabel2.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_3"))
            value = item.phoneLabel3.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_4"))
            value = item.phoneLabel4.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_5"))
            value = item.phoneLabel5.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_6"))
            value = item.phoneLabel6.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_7"))
            value = item.phoneLabel7.trim();
        else if (delimiter.equalsIgnoreCase("PhoneLabel_8"))
            value = item.phoneLabel8.trim();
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
            value = item.emailLabel1.trim();
        else if (delimiter.equalsIgnoreCase("EmailLabel_2"))
            value = item.emailLabel2.trim();
        else if (delimiter.equalsIgnoreCase("EmailLabel_3"))
            value = item.emailLabel3.trim();
        else if (delimiter.equalsIgnoreCase("EmailLabel_4"))
            value = item.emailLabel4.trim();
        else if (delimiter.equalsIgnoreCase("EmailLabel_5"))
            value = item.emailLabel5.trim();
        else if (delimiter.equalsIgnoreCase("EmailLabel_6"))
            value = item.emailLabel6.trim();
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
            value = item.customLabel1.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_2"))
            value = item.customLabel2.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_3"))
            value = item.customLabel3.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_4"))
            value = item.customLabel4.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_5"))
            value = item.customLabel5.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_6"))
            value = item.customLabel6.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_7"))
            value = item.customLabel7.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_8"))
            value = item.customLabel8.trim();
        else if (delimiter.equalsIgnoreCase("CustomLabel_9"))
            value = item.customLabel9.trim();
        else if (delimiter.equalsIgnoreCase("Preferred_label"))
            value = item.preferredLabel + "";
        else if (delimiter.equalsIgnoreCase("Url"))
            value = item.url.trim();
        else if (delimiter.equalsIgnoreCase("Birthday_alarm_set")) {
            if (item.birthdayAlarmSet) value = "True";
            else value = "False";
        } else if (delimiter.equalsIgnoreCase("Birthday_alarm_adv"))
            value = item.birthdayAlarmAdvance + "";
        else if (delimiter.equalsIgnoreCase("Photo")) {
            // Photo and Ringtone yield fixed labels, not the stored data.
            value = "Contact Photo";
        } else if (delimiter.equalsIgnoreCase("Ringtone"))
            value = "Contact RingTone";
        else if (delimiter.equalsIgnoreCase("Anniversary_alarm_set")) {
            if (item.anniversaryAlarmSet) value = "True";
            else value = "False";
        } else if (delimiter.equalsIgnoreCase("Anniversary_alarm_adv"))
            value = item.anniversaryAlarmAdvance + "";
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

}

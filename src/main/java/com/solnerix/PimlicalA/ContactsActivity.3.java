package com.solnerix.PimlicalA;

import BraviVan.ContactRecord;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import app.listeners.AppLog;
import app.listeners.AppSettings;
import app.listeners.ContactsItemClickListener;
import app.listeners.ListLongClickListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class ContactsActivity
extends ListActivity
{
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
                AppLog.logError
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

    public static ArrayList getListOfAllCategories(Context context)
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

        if (contactCache == null)
        {
            return categoryList;
        }

        // The static contactCount doubles as the loop counter so error messages from
        // getFieldFromRecord can name the record.
        for (contactCount = 0; contactCount < contactCache.length;
        ++contactCount)
        {
            contactData = contactCache[contactCount];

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
                        contactCache, contactCount, ContactRecord.categoryField, 0));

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
                                if (((String)categoryList.get(cat)).equalsIgnoreCase(labels[category]))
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
                    AppLog.logError(context,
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
                    AppLog.logError(context,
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
        return (String)getFieldValue(appContext, contactCache, recordIndex,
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
            // Any other form is passed with the record's name parts to calculateDateFromFriendly,
            // and this method returns null.
            calculateDateFromFriendly(appContext, record.firstName,
            record.middleName, record.lastName);

            return null;
        }

        Calendar calendar = Calendar.getInstance();

        // Calendar months are zero-based, so month 1 becomes 0.
        calendar.set(year, month - 1, day, hour, minute, second);

        Date date = calendar.getTime();

        return date;
    }

    /**
     * These statics are shared by every instance and by the static helpers above.
     */
    public static int sortMode;
    public static boolean cacheReady;
    public static boolean showDetails = true;
    public static boolean showPhotos = true;
    public static ProgressDialog progressDialog;
    public static ContactRecord currentContact;
    public static ContactRecord candidateContact;
    public static int selectedIndex = -1;
    public static String searchQuery = "";
    public static String filterText = "";
    public static Context appContext;
    public static String contactName = "";
    public static String backupPath = "";
    public static byte[][] contactCache;
    public static String[] fieldNames;
    /**
     * Used only to limit error logging in getFieldFromRecord to once a minute.
     */
    public static DateType dateFormat;
    public static ArrayList contactList;
    /**
     * Written as a loop counter by getListOfAllCategories and read in getFieldFromRecord's error
     * message.
     */
    public static int contactCount;
    public static Dialog dialog;
    public static Dialog categoryDialog;
    public static ArrayList categoryList;
    public static ContactRecord selectedContact;
    /**
     * Tags here are added to every category list before cached records are scanned.
     */
    public static ArrayList pendingTags = new ArrayList<>();
    public static String sortOrder;
    public final ContactsItemClickListener itemClickListener = new ContactsItemClickListener(this, 1);
    public final ListLongClickListener longClickListener = new ListLongClickListener(this, 2);
}

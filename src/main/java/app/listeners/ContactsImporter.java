/*
 * Imports every contact from the Android contacts provider into the app's own contact store,
 * merging by each contact's lookup key. startContactsMerge records the notify flag, creates the
 * shared Handler if there is none, shows a horizontal progress dialog and starts a background task
 * with code 6. readAndroidContacts2 walks the provider's contacts and, for each one, first builds
 * an account string from its raw contacts. It then decides, by lookup key and account info,
 * whether to skip the contact, refresh a stored record or add a new one. For contacts it keeps, it
 * gathers names, phones, emails, note, addresses, organization, birthday, anniversary and photo
 * into a ContactRecord and saves it. Progress, the total and the import counters live in static
 * fields, and the worker publishes them by posting the shared UiTaskRunner instances through the
 * handler, so the handler must exist before readAndroidContacts2 runs.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.StringHelpers;
import BraviVan.UiTaskRunner;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.google.android.vending.licensing.util.Base64;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;

public abstract class ContactsImporter {
    /**
     * Count of contacts handled so far in the current run. It is written on the worker just before
     * each post of progressUpdater.
     */
    public static int progress;
    /**
     * Number of rows in the provider's contacts cursor, stored by setTotal before the loop starts.
     */
    public static Integer total = 0;
    /**
     * Dialog built by startContactsMerge. A dialog left from an earlier call is dismissed before a
     * new one replaces it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Created lazily by startContactsMerge. The no-argument Handler constructor binds to the
     * looper of the thread that creates it, and every post from readAndroidContacts2 runs there.
     */
    public static Handler handler = null;
    /**
     * This counter and the next two are zeroed at the start of every readAndroidContacts2 run.
     * importedCount grows for each new record saved, and updatedCount for each stored record
     * refreshed.
     */
    public static int importedCount = 0;
    public static int duplicateCount = 0;
    public static int updatedCount = 0;
    /**
     * Copy of the notify argument from the last startContactsMerge call.
     */
    public static boolean notifyUser = false;

    /**
     * Compresses the bitmap as JPEG at quality 100 into an in-memory stream, then Base64-encodes
     * the bytes into a string. The caller must pass a non-null bitmap, because compress is called
     * on it directly.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String base64Photo = "";
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(
            Bitmap.CompressFormat.JPEG, 100, stream
        );

        byte[] byteArray = stream.toByteArray();

        base64Photo = Base64.encode(byteArray);
        return base64Photo;
    }

    /**
     * Returns the contact's photo as a Bitmap, or null when none can be found. It first asks the
     * provider for the contact's photo stream through the contact URI built from contactId. Only
     * when that stream is null does it read the raw PHOTO blob from the Data row whose id is
     * photoDataId, the PHOTO_ID value of the contact.
     */
    public static Bitmap loadContactPhoto(
        ContentResolver cr, long contactId, long photoDataId
    ) {
        // Builds the contact URI by appending the numeric contact id, for example content URI plus
        // "/42" for contact 42.
        Uri photoUri = ContactsContract.Contacts.CONTENT_URI;
        photoUri = ContentUris.withAppendedId(photoUri, contactId);

        InputStream photo_stream = ContactsContract.Contacts.openContactPhotoInputStream(
            cr, photoUri
        );

        if (photo_stream != null) {
            return BitmapFactory.decodeStream(photo_stream);
        } else  {
            // Fall back to the photo blob stored in the data table
            Uri photoUri2 = ContactsContract.Data.CONTENT_URI;
            photoUri2 = ContentUris.withAppendedId(photoUri2, photoDataId);

            // The projection is just the PHOTO column, so column 0 is the blob. Any exception
            // while reading is printed, and the cursor is still closed in finally.
            Cursor c = cr.query(
                photoUri2, new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null
            );
            byte[] data = null;
            try {
                if (c != null) {
                    if (c.moveToFirst()) {
                        data = c.getBlob(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // No row, or a null blob, yields null. BitmapFactory itself returns null when the
            // bytes cannot be decoded, so callers must always check for null.
            if (data != null) {
                return BitmapFactory.decodeByteArray(
                    data, 0, data.length
                );
            } else {
                return null;
            }
        }
    }

    /**
     * Maps null to "" and trims anything else, so "  Ann " becomes "Ann". Every provider column
     * read through it can then be used with length() and equals without a null check.
     */
    public static String trimOrEmpty(String s) {
        if (s == null) {
            return "";
        }
        return s.trim();
    }

    /**
     * Reads every provider contact and merges it into the stored contacts, one contact per loop
     * pass. Each contact falls into one of three cases. A contact whose lookup key matches a
     * stored record and needs no refresh is skipped. A matched record older than the sync cutoff
     * whose account info differs is rebuilt and saved over its index. Any unmatched contact with a
     * name or company is added as new. notify adds lines to the list file (when the import
     * notification setting is on) and sets lastContacted on new records. The run ends by saving
     * the current time as the last sync date.
     */
    public static void readAndroidContacts2(boolean notify) {
        String sDataDirLocation;
        ContentResolver cr;
        Cursor cur;
        BraviVan.ContactRecord CurrentT;
        BraviVan.ContactRecord DatabaseT2;
        String cursorID;
        Cursor curDetails;
        String sPhone;
        int columnNumber;
        String sPhoneLabel;
        boolean br2;
        String sEmail;
        String sEmailLabel;
        boolean brRecord;
        boolean duplicateRecord;
        int intToUpdate;
        int errorCount = 0;
        String[] names = null;
        Date MergeFileSyncDate;

        // Path of the list file that receives one "Updated" or "Imported" line per changed
        // contact.
        sDataDirLocation = StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "ListOfUpdatedImportedRecords.txt");

        File mergeFile = new File(sDataDirLocation);
        // Deleting the file first means it only holds entries from this run, since later writes
        // append to it.
        mergeFile.delete();

        cr = ContactsActivity.appContext.getContentResolver();

        // Null projection, selection and sort order: all columns of all contacts, in the
        // provider's default order.
        cur = cr.query(
            ContactsContract.Contacts.CONTENT_URI, null, null, null, null
        );

        importedCount = 0;
        duplicateCount = 0;
        updatedCount = 0;

        // The length of photoChunks is taken as the number of stored records. When it is null,
        // names stays null, so no contact can match a stored record and every contact with a
        // lookup key is treated as new.
        if (ContactsActivity.photoChunks != null) {
            names = new String[ContactsActivity.photoChunks.length];
            for (int i = 0; i < ContactsActivity.photoChunks.length; i++) {
                // names[i] is the lookup key of stored contact i. The same index i is later passed
                // to getContact and saveContactToArray, so this array must keep the storage
                // order. It is built once, so contacts imported during this run are not in it.
                names[i] = ContactsActivity.getStringField(i, BraviVan.ContactRecord.LOOKUP_KEY_FIELD);
            }
        }

        // Stored records whose modifiedDate is before MergeFileSyncDate are the ones that can be
        // refreshed. With no saved sync date the cutoff is the current time, so almost any stored
        // record with a modified date qualifies.
        DateType lastSyncDate = AppSettings.getDateSetting(AppSettings.lastContactsSyncKey);

        if (lastSyncDate != null) {
            MergeFileSyncDate = new Date(DateType.toMillis(ContactsActivity.appContext, lastSyncDate));
        } else {
            MergeFileSyncDate = CalendarUtils.currentDateTime();
        }

        // A null or empty cursor skips the loop, but the sync date at the end is still written.
        if (cur != null && cur.getCount() > 0) {
            // Posts totalUpdater, so handler must already be set by startContactsMerge, or this
            // call throws.
            setTotal(cur.getCount());
            // Zero-based position of the current contact. It is used for progress and in error
            // messages.
            int recordCount = 0;
            while (cur.moveToNext()) {
                try {
                    // A fresh record for every contact, so no field carries over from the previous
                    // one.
                    CurrentT = new BraviVan.ContactRecord(
                        ContactsActivity.appContext
                    );

                    // Default source. On the refresh path it is replaced by the stored record's
                    // source when that record has account info.
                    CurrentT.source = AppSettings.getStringSetting(AppSettings.defaultAccountKey);

                    // The contact _ID as text. It is used both as a bound argument and as text
                    // inlined into later selections.
                    cursorID = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID)
                    );

                    // accountInfo becomes a flat "~"-joined list of type~name~version triples, one
                    // per raw contact. For example, raw contacts (t1, n1, 3) and (t2, empty name,
                    // 7) give "t1~n1~3~t2~~7".
                    CurrentT.accountInfo = "";
                    String[] proj_account = new String[] {
                        ContactsContract.RawContacts.ACCOUNT_TYPE,
                        ContactsContract.RawContacts.ACCOUNT_NAME,
                        ContactsContract.RawContacts.DELETED,
                        ContactsContract.RawContacts.VERSION
                    };
                    String sWhere_account = ContactsContract.RawContacts.CONTACT_ID + "=?";
                    String[] whereParameters = new String[]{cursorID};
                    // Fetches every raw contact belonging to this aggregated contact, bound by the
                    // contact id parameter.
                    Cursor dc = cr.query(ContactsContract.RawContacts.CONTENT_URI, proj_account, sWhere_account, whereParameters, null);

                    if (dc != null) {
                        while (dc.moveToNext()) {
                            String accountType = trimOrEmpty(dc.getString(
                                dc.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE)
                            ));

                            String accountName = trimOrEmpty(dc.getString(
                                dc.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME)
                            ));

                            String version = trimOrEmpty(dc.getString(
                                dc.getColumnIndex(ContactsContract.RawContacts.VERSION)
                            ));

                            // A separator is added only between triples, so a single raw contact
                            // gives exactly "type~name~version".
                            if (CurrentT.accountInfo.length() > 0) {
                                CurrentT.accountInfo += "~";
                            }

                            CurrentT.accountInfo += accountType + "~" + accountName + "~" + version;

                            // If any raw contact is flagged deleted, the whole record is marked
                            // deleted.
                            if (dc.getInt(dc.getColumnIndex(ContactsContract.RawContacts.DELETED)) != 0) {
                                CurrentT.deleted = true;
                            }
                        }
                        dc.close();
                    }

                    // The lookup key is what links a provider contact to a stored record across
                    // runs.
                    String lookupKey = trimOrEmpty(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));

                    // Per-contact matching state. An intToUpdate of -1 means no stored record
                    // matched, and brRecord true means the matched record must be rebuilt.
                    intToUpdate = -1;
                    duplicateRecord = false;
                    brRecord = false;
                    DatabaseT2 = null;

                    // Contacts without a lookup key skip matching entirely. They always follow the
                    // new-record path, where they later receive a generated key.
                    if (lookupKey.length() > 0) {
                        CurrentT.lookupKey = lookupKey;

                        if (names != null) {
                            // Linear scan over the stored keys. The first equal key wins, because
                            // of the break after the match block.
                            for (int i = 0; i < names.length; i++) {
                                if (CurrentT.lookupKey.equals(names[i])) {
                                    duplicateRecord = true;

                                    intToUpdate = i;

                                    // Loads the stored record at the matched index. Its
                                    // modifiedDate and accountInfo decide whether a refresh is
                                    // needed.
                                    DatabaseT2 = ContactsActivity.getContact(
                                    ContactsActivity.appContext, intToUpdate);

                                    // A stored record older than the last sync is refreshed when its account info changed
                                    if (DatabaseT2.modifiedDate != null && DatabaseT2.modifiedDate.compareTo(MergeFileSyncDate) < 0) {
                                        // A difference in total string length is enough to force a
                                        // refresh. For example, a stored "" against a current
                                        // "t~n~3" differs in length, so the record is rebuilt.
                                        if (CurrentT.accountInfo.length() != DatabaseT2.accountInfo.length()) {
                                            brRecord = true;
                                        } else if (CurrentT.accountInfo.length() > 0 && DatabaseT2.accountInfo.length() > 0) {
                                            // Splitting with limit -1 keeps empty fields, so an
                                            // empty account name still takes its slot. That keeps
                                            // each triple aligned at indexes i2, i2+1 and i2+2.
                                            String[] currentTAccountInfoAccountNameAccountTypeVersion = CurrentT.accountInfo.split("~", -1);
                                            String[] DatabaseTAccountInfoAccountNameAccountTypeVersion = DatabaseT2.accountInfo.split("~", -1);
                                            int i2 = 0;

                                            while (true) {
                                                if (i2 >= currentTAccountInfoAccountNameAccountTypeVersion.length) {
                                                    break;
                                                }

                                                // Compares one whole triple case-insensitively. For
                                                // example, current "t~n~4" against stored "t~n~3"
                                                // have equal lengths, but at i2 = 0 the version
                                                // fields 4 and 3 differ, so brRecord is set.
                                                if (!currentTAccountInfoAccountNameAccountTypeVersion[i2].equalsIgnoreCase(
                                                    DatabaseTAccountInfoAccountNameAccountTypeVersion[i2]) || !currentTAccountInfoAccountNameAccountTypeVersion[i2 + 1].equalsIgnoreCase(
                                                    DatabaseTAccountInfoAccountNameAccountTypeVersion[i2 + 1]) || !currentTAccountInfoAccountNameAccountTypeVersion[i2 + 2].equalsIgnoreCase(
                                                    DatabaseTAccountInfoAccountNameAccountTypeVersion[i2 + 2])) {
                                                    brRecord = true;
                                                    break;
                                                }
                                                i2 += 3;
                                            }
                                        }
                                    }
                                    // Stops the scan after the first matching key, whether or not
                                    // a refresh was chosen.
                                    break;
                                }
                            }
                        }

                        // A matched record that needs no refresh skips all detail queries.
                        // recordCount and progress are advanced here because the continue bypasses
                        // the update at the bottom of the loop.
                        if (duplicateRecord && !brRecord) {
                            progress = recordCount;
                            handler.post(progressUpdater);
                            recordCount++;
                            continue;
                        }
                    }

                    // Sync and modified times are both this moment. modifiedDate gets a clone, so
                    // the two fields never share one mutable Date object.
                    Date syncDate = CalendarUtils.currentDateTime();

                    CurrentT.syncedDate = syncDate;
                    CurrentT.modifiedDate = (Date) syncDate.clone();

                    // PHOTO_ID is the Data row id of the contact's photo. It is passed to
                    // loadContactPhoto for the blob fallback.
                    long personId = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
                    String fav = trimOrEmpty(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.STARRED)));

                    // Any STARRED value other than "0" marks the record as a favorite, including
                    // an empty value.
                    if (!fav.equalsIgnoreCase("0")) {
                        CurrentT.favorite = true;
                    }

                    // Milliseconds since the epoch. A value of 0 gives the epoch date itself.
                    long LastContacted = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts.LAST_TIME_CONTACTED));

                    CurrentT.lastContacted = new Date(LastContacted);

                    // The contact id is written into the SQL text, and only the mime type is a
                    // bound argument, matching the single entry in params.
                    String where = ContactsContract.Data.MIMETYPE + " = ?" + " AND " + ContactsContract.Data.CONTACT_ID + " = " + cursorID;

                    String[] params = new String[] {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};

                    // Structured-name rows for this contact, sorted by given name.
                    Cursor cur2 = cr.query(
                        ContactsContract.Data.CONTENT_URI, null, where, params, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME
                    );

                    if (cur2 != null) {
                        // Each row overwrites all five name parts. The loop stops at the first row
                        // with any non-empty part, so if every row is blank the fields stay empty.
                        while (cur2.moveToNext()) {
                            CurrentT.firstName = trimOrEmpty(cur2.getString(
                                cur2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                            ));

                            CurrentT.lastName = trimOrEmpty(cur2.getString(
                                cur2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                            ));

                            CurrentT.middleName = trimOrEmpty(cur2.getString(
                                cur2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME)
                            ));

                            CurrentT.prefix = trimOrEmpty(cur2.getString(
                                cur2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX)
                            ));

                            CurrentT.suffix = trimOrEmpty(cur2.getString(
                                cur2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX)
                            ));

                            if (CurrentT.firstName.length() > 0 || CurrentT.middleName.length() > 0 || CurrentT.lastName.length() > 0 || CurrentT.prefix.length() > 0 || CurrentT.suffix.length() > 0)
                                break;
                        }

                        cur2.close();
                    }

                    // "Family, Given" stored in the family name field
                    if (CurrentT.firstName.length() == 0) {
                        // Uses the first comma. For example, a family name "Smith, Jo" with no
                        // given name becomes first name "Jo" and last name "Smith".
                        if (CurrentT.lastName.contains(",")) {
                            CurrentT.firstName = CurrentT.lastName.substring(CurrentT.lastName.indexOf(",") + 1).trim();
                            CurrentT.lastName = CurrentT.lastName.substring(0, CurrentT.lastName.indexOf(",")).trim();
                        }
                    }

                    // HAS_PHONE_NUMBER is parsed as text. A null or non-numeric value throws
                    // NumberFormatException, which the outer catch logs, and the contact is then
                    // skipped.
                    int phoneCount = Integer.parseInt(cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                    if (phoneCount > 0) {
                        curDetails = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{cursorID}, null
                        );

                        if (curDetails != null) {
                            while (curDetails.moveToNext()) {
                                sPhone = trimOrEmpty(curDetails.getString(
                                    curDetails.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                ));

                                // Index of the TYPE column. Its text is parsed below to choose the
                                // label.
                                columnNumber = curDetails.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);


                                String label = trimOrEmpty(curDetails.getString(
                                    curDetails.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)
                                ));

                                // The numeric phone type selects a localized label. A custom type
                                // without a label text falls back to the work label, and any type
                                // not listed gets the "other" label.
                                int parsedLabel = AppSettings.parseIntSafe(trimOrEmpty(curDetails.getString(columnNumber)));

                                switch (parsedLabel) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                        sPhoneLabel = label;
                                        if (sPhoneLabel.length() == 0) {
                                            sPhoneLabel = CalendarMain.resources.getString(R.string.phone_label_work);
                                        }
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                        sPhoneLabel = CalendarMain.resources.getString(R.string.phone_label_home);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                        sPhoneLabel = CalendarMain.resources.getString(R.string.phone_label_work);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                                        sPhoneLabel = CalendarMain.resources.getString(R.string.phone_label_cell);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                                        sPhoneLabel = CalendarMain.resources.getString(R.string.phone_label_fax);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                                        sPhoneLabel = CalendarMain.resources.getString(R.string.phone_label_pager);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                                        sPhoneLabel = CalendarMain.resources.getString(R.string.phone_label_main);
                                        break;
                                    default:
                                        sPhoneLabel = CalendarMain.resources.getString(R.string.phone_label_other);
                                        break;
                                }

                                // Phones fill slots phone1 to phone8 in order, and br2 true means
                                // "not placed yet". Filled slots are passed only when they do not
                                // match the number under equalsAlphanumeric. For example, if
                                // phone1 is "(555) 123-4567", the number "555.123.4567" reduces to
                                // the same "5551234567", so br2 becomes false and the duplicate is
                                // dropped.
                                if (CurrentT.phone1.length() == 0) {
                                    CurrentT.phone1 = sPhone;
                                    CurrentT.phone1Label = sPhoneLabel;
                                    br2 = false;
                                } else {
                                    br2 = !equalsAlphanumeric(CurrentT.phone1, sPhone);
                                }

                                if (br2) {
                                    if (CurrentT.phone2.length() == 0) {
                                        CurrentT.phone2 = sPhone;
                                        CurrentT.phone2Label = sPhoneLabel;
                                        br2 = false;
                                    } else {
                                        br2 = !equalsAlphanumeric(CurrentT.phone2, sPhone);
                                    }
                                }

                                if (br2) {
                                    if (CurrentT.phone3.length() == 0) {
                                        CurrentT.phone3 = sPhone;
                                        CurrentT.phone3Label = sPhoneLabel;
                                        br2 = false;
                                    } else {
                                        br2 = !equalsAlphanumeric(CurrentT.phone3, sPhone);
                                    }
                                }

                                if (br2) {
                                    if (CurrentT.phone4.length() == 0) {
                                        CurrentT.phone4 = sPhone;
                                        CurrentT.phone4Label = sPhoneLabel;
                                        br2 = false;
                                    } else {
                                        br2 = !equalsAlphanumeric(CurrentT.phone4, sPhone);
                                    }
                                }

                                if (br2) {
                                    if (CurrentT.phone5.length() == 0) {
                                        CurrentT.phone5 = sPhone;
                                        CurrentT.phone5Label = sPhoneLabel;
                                        br2 = false;
                                    } else {
                                        br2 = !equalsAlphanumeric(CurrentT.phone5, sPhone);
                                    }
                                }

                                if (br2) {
                                    if (CurrentT.phone6.length() == 0) {
                                        CurrentT.phone6 = sPhone;
                                        CurrentT.phone6Label = sPhoneLabel;
                                        br2 = false;
                                    } else {
                                        br2 = !equalsAlphanumeric(CurrentT.phone6, sPhone);
                                    }
                                }

                                if (br2) {
                                    if (CurrentT.phone7.length() != 0) {
                                        br2 = !equalsAlphanumeric(CurrentT.phone7, sPhone);
                                    } else {
                                        CurrentT.phone7 = sPhone;
                                        CurrentT.phone7Label = sPhoneLabel;
                                        br2 = false;
                                    }
                                }

                                // Once the number is stored, or found equal to an earlier slot,
                                // the rest of the chain is skipped.
                                if (!br2) {
                                    continue;
                                }

                                // When phone8 is already filled, the number is not stored, so a
                                // contact keeps at most eight distinct numbers.
                                if (CurrentT.phone8.length() != 0) {
                                    String currentTPhone8 = CurrentT.phone8;
                                    equalsAlphanumeric(currentTPhone8, sPhone);
                                    continue;
                                } else {
                                    CurrentT.phone8 = sPhone;
                                    CurrentT.phone8Label = sPhoneLabel;
                                }
                            }
                            // Closed only after the loop, once all phone rows have been read.
                            curDetails.close();
                        }
                    }

                    // Emails are queried for every contact, since there is no flag to check first
                    // as there is for phones.
                    curDetails = cr.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                        new String[]{cursorID}, null
                    );

                    if (curDetails != null) {
                        while (curDetails.moveToNext()) {
                            sEmail = trimOrEmpty(curDetails.getString(
                                    curDetails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)
                                    )
                            );

                            String label = trimOrEmpty(curDetails.getString(
                                curDetails.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL)
                            ));

                            int parsedType = AppSettings.parseIntSafe(trimOrEmpty(curDetails.getString(curDetails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))));

                            // Same mapping scheme as for phones. A custom type with an empty label
                            // uses the work email label, and an unknown type uses the other label.
                            switch (parsedType) {
                                case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                                    sEmailLabel = label;
                                    if (sEmailLabel.length() == 0) {
                                        sEmailLabel = CalendarMain.resources.getString(R.string.email_label_work);
                                    }
                                    break;
                                case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                                    sEmailLabel = CalendarMain.resources.getString(R.string.email_label_home);
                                    break;
                                case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                                    sEmailLabel = CalendarMain.resources.getString(R.string.email_label_work);
                                    break;
                                default:
                                    sEmailLabel = CalendarMain.resources.getString(R.string.email_label_other);
                                    break;
                            }

                            if (CurrentT.email1 != null && CurrentT.email1.length() != 0) {
                                br2 = !CurrentT.email1.equalsIgnoreCase(sEmail);
                            } else {
                                CurrentT.email1 = sEmail;
                                CurrentT.email1Label = sEmailLabel;
                                br2 = false;
                            }

                            if (br2) {
                                if (CurrentT.email2 != null && CurrentT.email2.length() != 0) {
                                    br2 = !CurrentT.email2.equalsIgnoreCase(sEmail);
                                } else {
                                    CurrentT.email2 = sEmail;
                                    CurrentT.email2Label = sEmailLabel;
                                    br2 = false;
                                }
                            }

                            if (br2) {
                                if (CurrentT.email3 != null && CurrentT.email3.length() != 0) {
                                    br2 = !CurrentT.email3.equalsIgnoreCase(sEmail);
                                } else {
                                    CurrentT.email3 = sEmail;
                                    CurrentT.email3Label = sEmailLabel;
                                    br2 = false;
                                }
                            }

                            if (br2) {
                                if (CurrentT.email4 != null && CurrentT.email4.length() != 0) {
                                    br2 = !CurrentT.email4.equalsIgnoreCase(sEmail);
                                } else {
                                    CurrentT.email4 = sEmail;
                                    CurrentT.email4Label = sEmailLabel;
                                    br2 = false;
                                }
                            }

                            if (br2) {
                                if (CurrentT.email5 != null && CurrentT.email5.length() != 0) {
                                    br2 = !CurrentT.email5.equalsIgnoreCase(sEmail);
                                } else {
                                    CurrentT.email5 = sEmail;
                                    CurrentT.email5Label = sEmailLabel;
                                    br2 = false;
                                }
                            }

                            // When email6 is already filled, the address is not stored, so at most
                            // six addresses are kept.
                            if (br2) {
                                if (CurrentT.email6 != null && CurrentT.email6.length() != 0) {
                                    String currentTEmail6 = CurrentT.email6;
                                    currentTEmail6.equalsIgnoreCase(sEmail);
                                } else {
                                    CurrentT.email6 = sEmail;
                                    CurrentT.email6Label = sEmailLabel;
                                }
                            }
                        }
                        curDetails.close();
                    }

                    // Only the first Note row is used, because of moveToFirst.
                    Cursor noteCursor = cr.query(
                            ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE
                                    + " = ?",
                            new String[]{cursorID, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE},
                            null);

                    if (noteCursor != null) {
                        if (noteCursor.moveToFirst()) {
                            String noteText = noteCursor.getString(noteCursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));

                            // A null note becomes "", so the length and contains checks below
                            // never see null.
                            if (noteText == null) {
                                noteText = "";
                            }

                            // A non-empty existing note gets the new text on a new line, unless it
                            // already contains that text.
                            if (CurrentT.note.length() == 0) {
                                CurrentT.note = noteText;
                            } else if (!CurrentT.note.contains(noteText)) {
                                CurrentT.note += "\n" + noteText;
                            }
                        }
                        noteCursor.close();
                    }

                    // Every postal-address row for this contact is examined, up to four distinct
                    // addresses.
                    Cursor addressCursor = cr.query(
                            ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE
                                    + " = ?",
                            new String[]{cursorID, (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)},
                            null);

                    if (addressCursor != null) {
                        while (addressCursor.moveToNext()) {
                            String sPOBOX = trimOrEmpty(addressCursor.getString(
                                    addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX)
                            ));

                            String sStreet1 = trimOrEmpty(addressCursor.getString(
                                addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)
                            ));

                            String sCity = trimOrEmpty(addressCursor.getString(
                                addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)
                            ));

                            String sProvinceState = trimOrEmpty(addressCursor.getString(
                                addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION)
                            ));

                            String sZip = trimOrEmpty(addressCursor.getString(
                                addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)
                            ));

                            String sCountry = trimOrEmpty(addressCursor.getString(
                                addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)
                            ));

                            String type = addressCursor.getString(
                                addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)
                            );

                            String label = trimOrEmpty(addressCursor.getString(
                                addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL)
                            ));

                            // The TYPE column is read through the Email constants. These share
                            // their values with the StructuredPostal ones, so home, work and
                            // custom postal types reach the address labels, except that a custom
                            // type without a label text uses the email work label string.
                            int parsedLabel = AppSettings.parseIntSafe(trimOrEmpty(addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))));

                            switch (parsedLabel) {
                                case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                                    sPhoneLabel = label;
                                    if (sPhoneLabel.length() == 0) {
                                        sPhoneLabel = CalendarMain.resources.getString(R.string.email_label_work);
                                    }
                                    break;
                                case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                                    sPhoneLabel = CalendarMain.resources.getString(R.string.address_label_home);
                                    break;
                                case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                                    sPhoneLabel = CalendarMain.resources.getString(R.string.address_label_work);
                                    break;
                                default:
                                    sPhoneLabel = CalendarMain.resources.getString(R.string.address_label_other);
                                    break;
                            }

                            // br2 true means the address has not yet been placed or found equal to
                            // a stored slot.
                            br2 = true;

                            // A slot counts as empty only when all five of its parts are empty. A
                            // PO box is put before the street, so "Box 12" and "1 Main St" give
                            // the street "Box 12, 1 Main St".
                            if (CurrentT.address1Street.length() == 0 && CurrentT.address1City.length() == 0 && CurrentT.address1State.length() == 0 && CurrentT.address1Zip.length() == 0 && CurrentT.address1Country.length() == 0) {
                                br2 = false;

                                if (sPOBOX.length() > 0) {
                                    CurrentT.address1Street = sPOBOX;
                                    CurrentT.address1Street += ", ";
                                }

                                CurrentT.address1Street += sStreet1;
                                CurrentT.address1City = sCity;
                                CurrentT.address1State = sProvinceState;
                                CurrentT.address1Zip = sZip;
                                CurrentT.address1Country = sCountry;
                                CurrentT.address1Label = sPhoneLabel;

                            } else if (equalsIgnoringPunctuation(CurrentT.address1Street, sStreet1) && equalsIgnoringPunctuation(CurrentT.address1City, sCity) && equalsIgnoringPunctuation(CurrentT.address1State, sProvinceState) && equalsIgnoringPunctuation(CurrentT.address1Zip, sZip) && equalsIgnoringPunctuation(CurrentT.address1Country, sCountry)) {
                                br2 = false;
                            }

                            if (br2) {
                                if (CurrentT.address2Street.length() == 0 && CurrentT.address2City.length() == 0 && CurrentT.address2State.length() == 0 && CurrentT.address2Zip.length() == 0 && CurrentT.address2Country.length() == 0) {
                                    br2 = false;

                                    if (sPOBOX.length() > 0) {
                                        CurrentT.address2Street = sPOBOX;
                                        CurrentT.address2Street += ", ";
                                    }

                                    CurrentT.address2Street += sStreet1;
                                    CurrentT.address2City = sCity;
                                    CurrentT.address2State = sProvinceState;
                                    CurrentT.address2Zip = sZip;
                                    CurrentT.address2Country = sCountry;
                                    CurrentT.address2Label = sPhoneLabel;

                                } else if (equalsIgnoringPunctuation(CurrentT.address2Street, sStreet1) && equalsIgnoringPunctuation(CurrentT.address2City, sCity) && equalsIgnoringPunctuation(CurrentT.address2State, sProvinceState) && equalsIgnoringPunctuation(CurrentT.address2Zip, sZip) && equalsIgnoringPunctuation(CurrentT.address2Country, sCountry)) {
                                    br2 = false;
                                }
                            }

                            if (br2) {
                                if (CurrentT.address3Street.length() == 0 && CurrentT.address3City.length() == 0 && CurrentT.address3State.length() == 0 && CurrentT.address3Zip.length() == 0 && CurrentT.address3Country.length() == 0) {
                                    br2 = false;

                                    if (sPOBOX.length() > 0) {
                                        CurrentT.address3Street = sPOBOX;
                                        CurrentT.address3Street += ", ";
                                    }

                                    CurrentT.address3Street += sStreet1;
                                    CurrentT.address3City = sCity;
                                    CurrentT.address3State = sProvinceState;
                                    CurrentT.address3Zip = sZip;
                                    CurrentT.address3Country = sCountry;
                                    CurrentT.address3Label = sPhoneLabel;
                                    // Filling slot 3 leaves br2 false, so jumping to the next row
                                    // skips nothing that would run anyway.
                                    continue;
                                } else if (equalsIgnoringPunctuation(CurrentT.address3Street, sStreet1) && equalsIgnoringPunctuation(CurrentT.address3City, sCity) && equalsIgnoringPunctuation(CurrentT.address3State, sProvinceState) && equalsIgnoringPunctuation(CurrentT.address3Zip, sZip) && equalsIgnoringPunctuation(CurrentT.address3Country, sCountry)) {
                                    br2 = false;
                                }
                            }

                            if (br2) {
                                if (CurrentT.address4Street.length() == 0 && CurrentT.address4City.length() == 0 && CurrentT.address4State.length() == 0 && CurrentT.address4Zip.length() == 0 && CurrentT.address4Country.length() == 0) {
                                    br2 = false;

                                    if (sPOBOX.length() > 0) {
                                        CurrentT.address4Street = sPOBOX;
                                        CurrentT.address4Street += ", ";
                                    }

                                    CurrentT.address4Street += sStreet1;
                                    CurrentT.address4City = sCity;
                                    CurrentT.address4State = sProvinceState;
                                    CurrentT.address4Zip = sZip;
                                    CurrentT.address4Country = sCountry;
                                    CurrentT.address4Label = sPhoneLabel;
                                    // A fifth distinct address finds no slot and is not stored.
                                    continue;
                                } else if (equalsIgnoringPunctuation(CurrentT.address4Street, sStreet1) && equalsIgnoringPunctuation(CurrentT.address4City, sCity) && equalsIgnoringPunctuation(CurrentT.address4State, sProvinceState) && equalsIgnoringPunctuation(CurrentT.address4Zip, sZip) && equalsIgnoringPunctuation(CurrentT.address4Country, sCountry)) {
                                    br2 = false;
                                }
                            }
                        }
                        // Closed after every address row has been processed.
                        addressCursor.close();
                    }

                    // Reuses the noteCursor variable for the first Organization row of this
                    // contact.
                    noteCursor = cr.query(
                            ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE
                                    + " = ?",
                            new String[]{cursorID, (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)},
                            null);

                    if (noteCursor != null) {
                        if (noteCursor.moveToFirst()) {
                            String sCompany = trimOrEmpty(noteCursor.getString(
                                noteCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)
                            ));

                            String sJobTitle = trimOrEmpty(noteCursor.getString(
                                noteCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE)
                            ));

                            // Company and job title are appended with ", " when already set, and
                            // assigned directly otherwise.
                            if (CurrentT.company.length() > 0) {
                                CurrentT.company += ", " + sCompany;
                            } else {
                                CurrentT.company = sCompany;
                            }

                            if (CurrentT.jobTitle.length() > 0) {
                                CurrentT.jobTitle += ", " + sJobTitle;
                            } else {
                                CurrentT.jobTitle = sJobTitle;
                            }
                        }
                        noteCursor.close();
                    }

                    // Only the start date, type and mime type are fetched for the event queries.
                    String[] projection = new String[] {
                        ContactsContract.CommonDataKinds.Event.START_DATE,
                        ContactsContract.CommonDataKinds.Event.TYPE,
                        ContactsContract.Data.MIMETYPE
                    };

                    // data2 is the Event TYPE column, and the literal mime type is that of contact
                    // events. Only the first birthday row is read.
                    Cursor cursor = cr.query(
                        ContactsContract.Data.CONTENT_URI,
                        projection,
                        "data2="
                            + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
                            + " and "
                            + "mimetype = 'vnd.android.cursor.item/contact_event' and "
                            + ContactsContract.Contacts.Entity.CONTACT_ID + " = "
                            + cursorID,
                        null,
                        ContactsContract.Contacts.DISPLAY_NAME);

                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            String birthday = cursor.getString(cursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Event.START_DATE
                            ));

                            if (birthday != null && birthday.length() > 0) {
                                // A yyyy-MM-dd value splits into three parts. "1985-04-23" becomes
                                // Date(85, 3, 23), since this Date constructor takes the year
                                // minus 1900 and a zero-based month, giving 23 April 1985 in local
                                // time. A year-less "--04-23" splits into four parts and is
                                // ignored.
                                String[] bdArray = birthday.split("-", -1);
                                if (bdArray.length == 3) {
                                    Date bd = new Date(
                                        AppSettings.parseIntSafe(bdArray[0]) - 1900, AppSettings.parseIntSafe(bdArray[1]) - 1, AppSettings.parseIntSafe(bdArray[2]));

                                    CurrentT.birthday = bd;
                                }
                            }
                        }

                        cursor.close();
                    }

                    // Same query and parsing as the birthday, but for the anniversary event type.
                    cursor = cr.query(
                        ContactsContract.Data.CONTENT_URI,
                        projection,
                        "data2="
                            + ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY
                            + " and "
                            + "mimetype = 'vnd.android.cursor.item/contact_event' and "
                            + ContactsContract.Contacts.Entity.CONTACT_ID + " = "
                            + cursorID,
                        null,
                        ContactsContract.Contacts.DISPLAY_NAME
                    );

                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            String anniversary = cursor.getString(cursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Event.START_DATE
                            ));

                            if (anniversary != null && anniversary.length() > 0) {
                                String[] bdArray = anniversary.split("-", -1);

                                if (bdArray.length == 3) {
                                    Date Anniversary = new Date(
                                        AppSettings.parseIntSafe(bdArray[0]) - 1900, AppSettings.parseIntSafe(bdArray[1]) - 1, AppSettings.parseIntSafe(bdArray[2])
                                    );

                                    CurrentT.anniversary = Anniversary;
                                }
                            }
                        }

                        cursor.close();
                    }

                    // The contact id is converted from text with AppSettings.parseLongId. The
                    // photo row id comes from the PHOTO_ID column read earlier.
                    Bitmap pictureBitMap = loadContactPhoto(
                        cr,
                        AppSettings.parseLongId(cursorID),
                        personId
                    );

                    // A null bitmap leaves photo untouched, which lets the refresh path below keep
                    // the stored photo.
                    if (pictureBitMap != null) {
                        CurrentT.photo = bitmapToBase64(pictureBitMap);
                    }

                    // A contact with no lookup key gets a new generated key, so that it has one
                    // when saved.
                    if (CurrentT.lookupKey.length() == 0) {
                        CurrentT.lookupKey = CalendarUtils.newUserFileName();
                    }

                    if (brRecord) {
                        // Keep the locally stored fields of the existing record
                        if (DatabaseT2.accountInfo.length() != 0) {
                            CurrentT.syncedDate = DatabaseT2.syncedDate;
                            CurrentT.lastContacted = CurrentT.modifiedDate;
                            CurrentT.category = DatabaseT2.category;
                            CurrentT.source = DatabaseT2.source;
                            CurrentT.SortName = DatabaseT2.SortName;
                            CurrentT.PhotoPath = DatabaseT2.PhotoPath;

                            if (CurrentT.photo == null || CurrentT.photo.length() == 0) {
                                CurrentT.photo = DatabaseT2.photo;
                            }

                            CurrentT.Custom1 = DatabaseT2.Custom1;
                            CurrentT.Custom2 = DatabaseT2.Custom2;
                            CurrentT.Custom3 = DatabaseT2.Custom3;
                            CurrentT.Custom4 = DatabaseT2.Custom4;
                            CurrentT.Custom5 = DatabaseT2.Custom5;
                            CurrentT.Custom6 = DatabaseT2.Custom6;
                            CurrentT.Custom7 = DatabaseT2.Custom7;
                            CurrentT.Custom8 = DatabaseT2.Custom8;
                            CurrentT.Custom9 = DatabaseT2.Custom9;
                            CurrentT.Custom10 = DatabaseT2.Custom10;
                            CurrentT.Custom11 = DatabaseT2.Custom11;
                            CurrentT.Custom12 = DatabaseT2.Custom12;
                            CurrentT.Custom13 = DatabaseT2.Custom13;
                            CurrentT.Custom14 = DatabaseT2.Custom14;
                            CurrentT.Custom15 = DatabaseT2.Custom15;
                            CurrentT.Custom16 = DatabaseT2.Custom16;
                            CurrentT.Custom17 = DatabaseT2.Custom17;
                            CurrentT.Custom18 = DatabaseT2.Custom18;
                            CurrentT.Custom19 = DatabaseT2.Custom19;
                            CurrentT.Custom20 = DatabaseT2.Custom20;
                            CurrentT.Custom21 = DatabaseT2.Custom21;
                        } else {
                            // When the stored record had no account info, it first takes the new
                            // account string. ContactRecord.copyInto is then applied with the
                            // stored record as its first argument and the new record as its
                            // second.
                            DatabaseT2.accountInfo = CurrentT.accountInfo;
                            BraviVan.ContactRecord.copyInto(DatabaseT2, CurrentT);
                        }

                        // Saves over the matched index intToUpdate, so the stored record keeps its
                        // position in the array.
                        ContactsActivity.saveContactToArray(ContactsActivity.appContext, CurrentT, intToUpdate, false);

                        updatedCount += 1;

                        // A list-file line is written only when notify is true and the
                        // import-notification setting is on.
                        if (notify && AppSettings.getBooleanSetting(AppSettings.showImportNotificationsKey)) {
                            CalendarUtils.appendToFile(
                                ContactsActivity.appContext,
                                CalendarMain.resources.getString(R.string.Updated)
                                    + " " + ContactsActivity.formatContactName(CurrentT) + AppSettings.messageSuffix,
                                sDataDirLocation
                            );
                        }
                    } else if (duplicateRecord) {
                        duplicateCount += 1;
                    }

                    // The new-record path covers every contact that matched no stored key.
                    if (!duplicateRecord) {
                        if (notify) {
                            CurrentT.lastContacted = CurrentT.modifiedDate;
                        }

                        // A record is added only if a first, middle or last name or a company is
                        // non-blank after trimming. Otherwise it is logged and dropped.
                        if (CurrentT.firstName.trim().length() != 0 || CurrentT.middleName.trim().length() != 0 || CurrentT.lastName.trim().length() != 0 || CurrentT.company.trim().length() != 0) {
                            // Saves with index -1, the no-match value of intToUpdate.
                            ContactsActivity.saveContactToArray(ContactsActivity.appContext, CurrentT, -1, true);

                            importedCount += 1;

                            if (notify && AppSettings.getBooleanSetting(AppSettings.showImportNotificationsKey)) {
                                CalendarUtils.appendToFile(
                                    ContactsActivity.appContext,
                                    CalendarMain.resources.getString(R.string.Imported)
                                        + " " + ContactsActivity.formatContactName(CurrentT) + AppSettings.messageSuffix,
                                    sDataDirLocation
                                );
                            }
                        } else {
                            CalendarUtils.logMessage(ContactsActivity.appContext, null,
                                "Ignoring Contact from Android Contacts Database because all name fields are empty (Garbage? Corruption?)",
                                "", "");
                        }
                    }
                } catch (Exception ex) {
                    // Only a bounded number of failures are logged, so a damaged provider cannot
                    // flood the log. The failing contact is skipped and the loop continues.
                    if (errorCount <= 10) {
                        // The test comes before the increment, so messages are logged while
                        // errorCount goes from 1 to 11. The tenth and eleventh messages carry the
                        // more-errors note.
                        errorCount += 1;

                        CalendarUtils.logError(ContactsActivity.appContext,
                            "readAndroidContacts()",
                            "Unexpected Error reading Android Contacts at Record: "
                                + recordCount
                                + (errorCount >= 10 ? "\n+ More Errors not logged" : ""),
                            ex
                        );
                    }
                }
                // Counts every contact, including failed ones, so progress still reaches the total
                // when some records throw.
                recordCount++;
                progress = recordCount;
                handler.post(progressUpdater);
            }
        }
        // Closed after the loop, whether or not any rows were read.
        if (cur != null) {
            cur.close();
        }

        // The current time becomes the next run's cutoff. Stored records modified after this
        // moment are not refreshed next time.
        AppSettings.setDateSetting(AppSettings.lastContactsSyncKey, DateType.now());
    }

    /**
     * Sets up the UI side of an import on the calling thread. That thread must have a looper,
     * because the Handler created here posts every progress and total update to it.
     */
    public static void startContactsMerge(boolean notify) {
        notifyUser = notify;
        if (handler == null) {
            handler = new Handler();
        }

        Context database = ContactsActivity.appContext;

        // A dialog from an earlier run is dismissed first. Any exception, for example from a
        // window that is already gone, is ignored, so the new dialog is still shown.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
        }

        progressDialog = new ProgressDialog(database);
        // The dialog cannot be cancelled, and its bar runs from 0 to 1000.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(
            database.getApplicationContext().getResources().getString(R.string.ContactsMergeString)
        );

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(1000);
        progressDialog.show();

        // Start the merge worker
        new BraviVan.BackgroundTask(6).start();
    }

    /**
     * Compares two strings after keeping only characters for which Character.isDigit or isLetter
     * is true, ignoring case. For example, "(555) 123-4567" and "555.123.4567" both reduce to
     * "5551234567" and are equal. A null or empty argument is compared as given, and the first one
     * must not be null.
     */
    public static boolean equalsAlphanumeric(String sPhoneNumberParam1, String sPhoneNumberParam2) {
        String sTemp;
        String sTemp2 = "";

        if (sPhoneNumberParam1 != null && sPhoneNumberParam1.length() > 0) {
            sTemp2 = "";

            for (int i = 0; i < sPhoneNumberParam1.length(); i++) {
                if (Character.isDigit(sPhoneNumberParam1.charAt(i)) || Character.isLetter(sPhoneNumberParam1.charAt(i))) {
                    // Each kept character is added to the running string one at a time, through a
                    // builder made with StringHelpers.newBuilderWith.
                    sTemp2 = StringHelpers.newBuilderWith(sTemp2).append(sPhoneNumberParam1.charAt(i)).toString();
                }
            }

            sPhoneNumberParam1 = sTemp2;
        }

        sTemp = "";

        if (sPhoneNumberParam2 != null && sPhoneNumberParam2.length() > 0) {
            // Resets the working string to "" before the second argument is filtered, so the first
            // argument's characters are not carried over.
            sTemp2 = sTemp;
            for (int i = 0; i < sPhoneNumberParam2.length(); i++) {
                if (Character.isDigit(sPhoneNumberParam2.charAt(i)) || Character.isLetter(sPhoneNumberParam2.charAt(i))) {
                    sTemp2 = StringHelpers.newBuilderWith(sTemp2).append(sPhoneNumberParam2.charAt(i)).toString();
                }
            }

            sPhoneNumberParam2 = sTemp2;
        }

        return sPhoneNumberParam1.equalsIgnoreCase(sPhoneNumberParam2);
    }

    /**
     * Passes both strings through AppSettings.replaceText with comma, period and space each mapped
     * to an empty string, then compares them ignoring case. It returns a boxed Boolean that the
     * address checks unbox inside their && conditions.
     */
    public static Boolean equalsIgnoringPunctuation(String sPhoneNumberParam1, String sPhoneNumberParam2) {
        sPhoneNumberParam1 = AppSettings.replaceText(sPhoneNumberParam1, ",", "");
        sPhoneNumberParam1 = AppSettings.replaceText(sPhoneNumberParam1, ".", "");
        sPhoneNumberParam1 = AppSettings.replaceText(sPhoneNumberParam1, " ", "");

        sPhoneNumberParam2 = AppSettings.replaceText(sPhoneNumberParam2, ",", "");
        sPhoneNumberParam2 = AppSettings.replaceText(sPhoneNumberParam2, ".", "");
        sPhoneNumberParam2 = AppSettings.replaceText(sPhoneNumberParam2, " ", "");

        return sPhoneNumberParam1.equalsIgnoreCase(sPhoneNumberParam2);
    }

    public final static UiTaskRunner importDoneTask = new UiTaskRunner(
            7
    );
    /**
     * progressUpdater is posted after every contact, right after progress is written, with code 8.
     */
    public final static UiTaskRunner progressUpdater = new UiTaskRunner(
            8
    );
    /**
     * totalUpdater is posted by setTotal, with code 9.
     */
    public final static UiTaskRunner totalUpdater = new UiTaskRunner(
        9
    );

    /**
     * Stores the count in the static total before posting, so the posted task sees the new value.
     * handler must be non-null here.
     */
    public static void setTotal(int total2) {
        total = total2;
        handler.post(totalUpdater);
    }
}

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
import android.widget.EditText;
import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ContactsImportResultRunnable;
import app.listeners.ContactsItemClickListener;
import app.listeners.ContactsQuery;
import app.listeners.ListLongClickListener;

public class ContactsActivity extends ListActivity {
    public static Uri contactUri;
    public static Uri photoUri2;
    public static boolean caseInsensitive;
    public static boolean hasPhoto;
    public static boolean photoTooLarge;
    public static boolean showEmails;
    public static Bundle savedInstanceState;
    public static int contactIndex;
    public static String lastSearchText;
    public static int bufferPos;
    public static int addressCount;
    public static int customCount;
    public static boolean editInProgress;
    public static boolean dirty;
    public static boolean labelsEdited;
    public static EditText searchField;
    public static boolean contactNameChanged;
    public static Handler uiHandler;
    public static boolean autoReload = true;
    public static Handler backgroundHandler;
    public static boolean autoSaveEnabled = true;
    public static ProgressDialog progressDialog;
    public static ContactRecord currentContact;
    public static ContactRecord selectedContact;
    public static int selectedPosition = -1;
    public static String searchQuery = "";
    public static String filterText = "";
    public static String emailAddresses = "";
    public static String[] fieldNames;
    public static byte[] photoBytes;
    public static int byteCount;
    public static String lastFilterText = "";
    public static String groupName = "";
    public static boolean contactDirty;
    public static boolean lastFilterApplied;
    public static Context appContext;
    public static boolean findNames = true;
    public static ContactsActivity instance;
    public static boolean findCompany = true;
    public static long lastUpdateTime;
    public static boolean findEmail = true;
    public static String contactName = "";
    public static boolean findNote = true;
    public static String backupPath = "";
    public static boolean findMiscellaneous = true;
    public static String passwordTemp = "";
    public static boolean showPhotos = true;
    public static byte[][] photoChunks;
    public static String[] columnNames;
    public static boolean showContactDetails = true;
    public static boolean hideEmptyFields = true;
    public static boolean editMode;
    public static boolean allowPhoneImport = true;
    public static boolean passwordRequired;
    public static String[] customLabels;
    public static DateType selectedDate;
    public static String cachedValue;
    public static ArrayList contactList;
    public static String categoryFilter = "";
    public static int contactCount;
    public static boolean dateDialogPending;
    public static Dialog categoryDialog;
    public static boolean ready;
    public static Dialog editDialog;
    public static ArrayList emailList;
    public static Dialog confirmDialog;
    public static Dialog viewDialog;
    public static DateType anniversaryDate;
    public static Dialog findDialog;
    public static int selectedIndex;
    public static Dialog categoriesDialog;
    public static Dialog labelDialog;
    public static Dialog dateDialog;
    public static ContactRecord cachedContact;
    public static ArrayList searchResults = new ArrayList<>();
    public static ArrayList filteredContacts = null;
    public static ArrayList contactList2 = null;
    public static ArrayList contactList3 = null;
    public static String addressFilter = "";
    public static int sortMode = 0;
    public static String contactNoteBuffer = "";
    public static boolean exporting = false;
    public static int sortOrder = 0;
    public static boolean exportComplete = false;
    public static final String[] sortOptions = {"First Name Ascending", "Last Name Ascending", "Company Ascending",
            "First Name Descending", "Last Name Descending", "Company Descending"};
    public static String[] searchTerms = null;
    public static final String defaultText;
    public static String pendingText;
    public static final ContactsQuery contactsQuery;
    public final ContactsItemClickListener itemClickListener = new ContactsItemClickListener(this, 0);
    public final ContactsItemClickListener secondItemClickListener = new ContactsItemClickListener(this, 1);
    public final ContactsImportResultRunnable importResultRunnable = new ContactsImportResultRunnable(this, 2);
    public final ListLongClickListener longClickListener = new ListLongClickListener(this);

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
            ContactsActivity.currentContact.creationDate = new Date();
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
                                        if (ContactsActivity.currentContact.uniqueId.equalsIgnoreCase(ContactsActivity.getRecordField(i, ContactRecord.UNIQUE_ID_FIELD))) {
                                            recno = i;
                                            break;
                                        }
                                    }
                                }
                                // REV or X-MODIFICATIONDATE may already have set this date.
                                // Otherwise the import time is used.
                                if (ContactsActivity.currentContact.modificationDate == null) {
                                    ContactsActivity.currentContact.modificationDate = new Date();
                                }
                                // This is always overwritten with now, even when X-LASTACCESSDATE
                                // supplied a value.
                                ContactsActivity.currentContact.lastAccessDate = new Date();
                                ContactsActivity.saveContact(ctx, ContactsActivity.currentContact, recno, false);
                                // This is set only after the save, so it describes the last card
                                // that was saved.
                                ContactsActivity.cachedValue = ContactsActivity.describeContact(ctx, ContactsActivity.currentContact);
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
                                        ContactsActivity.currentContact.preferredPhoneLabel = prop;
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
                                            ContactsActivity.currentContact.birthdayAlarmSet = ContactsActivity.filterText.equals("TRUE");
                                        } else if (ContactsActivity.searchQuery.startsWith("X-BIRTHDAYALARMADV:")) {
                                            ContactsActivity.currentContact.birthdayAlarmAdvance = AppSettings.parseInt(ContactsActivity.filterText);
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
                                            ContactsActivity.currentContact.anniversaryAlarmSet = ContactsActivity.filterText.equals("TRUE");
                                        } else if (ContactsActivity.searchQuery.startsWith("X-ANNIVERSARYALARMADV:")) {
                                            ContactsActivity.currentContact.anniversaryAlarmAdvance = AppSettings.parseInt(ContactsActivity.filterText);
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
                                                ContactsActivity.currentContact.photoUri = ContactsActivity.filterText;
                                            } else if (ContactsActivity.searchQuery.contains("ENCODING")) {
                                                ContactsActivity.currentContact.photoData = ContactsActivity.filterText;
                                            } else {
                                                ContactsActivity.reportImportError(ctx, ContactsActivity.currentContact.firstName, ContactsActivity.currentContact.middleName, ContactsActivity.currentContact.lastName);
                                            }
                                        } else if (ContactsActivity.searchQuery.startsWith("CLASS:")) {
                                            // Only PRIVATE and CONFIDENTIAL change isPrivate. Any
                                            // other class leaves it as the constructor set it.
                                            if (ContactsActivity.filterText.equalsIgnoreCase("PRIVATE")) {
                                                ContactsActivity.currentContact.isPrivate = true;
                                            } else if (ContactsActivity.filterText.equalsIgnoreCase("CONFIDENTIAL")) {
                                                ContactsActivity.currentContact.isPrivate = true;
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
                                                ContactsActivity.currentContact.modificationDate = gc.getTime();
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
                                            ContactsActivity.currentContact.modificationDate = ContactsActivity.parseDate(ContactsActivity.currentContact, ContactsActivity.filterText);
                                        } else if (ContactsActivity.searchQuery.startsWith("X-CREATIONDATE:")) {
                                            ContactsActivity.currentContact.creationDate = ContactsActivity.parseDate(ContactsActivity.currentContact, ContactsActivity.filterText);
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
                                        if ((ContactsActivity.currentContact.address1Street == null || ContactsActivity.currentContact.address1Street.length() == 0) && ((ContactsActivity.currentContact.address1City == null || ContactsActivity.currentContact.address1City.length() == 0) && ((ContactsActivity.currentContact.address1State == null || ContactsActivity.currentContact.address1State.length() == 0) && ((ContactsActivity.currentContact.address1PostalCode == null || ContactsActivity.currentContact.address1PostalCode.length() == 0) && (ContactsActivity.currentContact.address1Country == null || ContactsActivity.currentContact.address1Country.length() == 0))))) {
                                            ContactsActivity.currentContact.address1Street = AppSettings.replace(parts3[0].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address1Street += AppSettings.replace(parts3[1].trim(), "<<SemiColon>>", ";");
                                            if (parts3[2].trim().length() > 0) {
                                                ContactsActivity.currentContact.address1Street = AppSettings.replace(parts3[2].trim(), "<<SemiColon>>", ";");
                                            }
                                            // The address fields are trimmed, and escaped
                                            // semicolons are restored in each one.
                                            ContactsActivity.currentContact.address1City = AppSettings.replace(parts3[3].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address1State = AppSettings.replace(parts3[4].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address1PostalCode = AppSettings.replace(parts3[5].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address1Country = AppSettings.replace(parts3[6].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address1Label = adrLabel;
                                        } else if ((ContactsActivity.currentContact.address2Street == null || ContactsActivity.currentContact.address2Street.length() == 0) && ((ContactsActivity.currentContact.address2City == null || ContactsActivity.currentContact.address2City.length() == 0) && ((ContactsActivity.currentContact.address2State == null || ContactsActivity.currentContact.address2State.length() == 0) && ((ContactsActivity.currentContact.address2PostalCode == null || ContactsActivity.currentContact.address2PostalCode.length() == 0) && (ContactsActivity.currentContact.address2Country == null || ContactsActivity.currentContact.address2Country.length() == 0))))) {
                                            ContactsActivity.currentContact.address2Street = AppSettings.replace(parts3[0].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address2Street += AppSettings.replace(parts3[1].trim(), "<<SemiColon>>", ";");
                                            if (parts3[2].trim().length() > 0) {
                                                ContactsActivity.currentContact.address2Street = AppSettings.replace(parts3[2].trim(), "<<SemiColon>>", ";");
                                            }
                                            ContactsActivity.currentContact.address2City = AppSettings.replace(parts3[3].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address2State = AppSettings.replace(parts3[4].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address2PostalCode = AppSettings.replace(parts3[5].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address2Country = AppSettings.replace(parts3[6].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address2Label = adrLabel;
                                        } else if ((ContactsActivity.currentContact.address3Street == null || ContactsActivity.currentContact.address3Street.length() == 0) && ((ContactsActivity.currentContact.address3City == null || ContactsActivity.currentContact.address3City.length() == 0) && ((ContactsActivity.currentContact.address3State == null || ContactsActivity.currentContact.address3State.length() == 0) && ((ContactsActivity.currentContact.address3PostalCode == null || ContactsActivity.currentContact.address3PostalCode.length() == 0) && (ContactsActivity.currentContact.address3Country == null || ContactsActivity.currentContact.address3Country.length() == 0))))) {
                                            ContactsActivity.currentContact.address3Street = AppSettings.replace(parts3[0].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address3Street += AppSettings.replace(parts3[1].trim(), "<<SemiColon>>", ";");
                                            if (parts3[2].trim().length() > 0) {
                                                ContactsActivity.currentContact.address3Street = AppSettings.replace(parts3[2].trim(), "<<SemiColon>>", ";");
                                            }
                                            ContactsActivity.currentContact.address3City = AppSettings.replace(parts3[3].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address3State = AppSettings.replace(parts3[4].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address3PostalCode = AppSettings.replace(parts3[5].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address3Country = AppSettings.replace(parts3[6].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address3Label = adrLabel;
                                        } else if ((ContactsActivity.currentContact.address4Street == null || ContactsActivity.currentContact.address4Street.length() == 0) && ((ContactsActivity.currentContact.address4City == null || ContactsActivity.currentContact.address4City.length() == 0) && ((ContactsActivity.currentContact.address4State == null || ContactsActivity.currentContact.address4State.length() == 0) && ((ContactsActivity.currentContact.address4PostalCode == null || ContactsActivity.currentContact.address4PostalCode.length() == 0) && (ContactsActivity.currentContact.address4Country == null || ContactsActivity.currentContact.address4Country.length() == 0))))) {
                                            ContactsActivity.currentContact.address4Street = AppSettings.replace(parts3[0].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address4Street += AppSettings.replace(parts3[1].trim(), "<<SemiColon>>", ";");
                                            if (parts3[2].trim().length() > 0) {
                                                ContactsActivity.currentContact.address4Street = AppSettings.replace(parts3[2].trim(), "<<SemiColon>>", ";");
                                            }
                                            ContactsActivity.currentContact.address4City = AppSettings.replace(parts3[3].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address4State = AppSettings.replace(parts3[4].trim(), "<<SemiColon>>", ";");
                                            ContactsActivity.currentContact.address4PostalCode = AppSettings.replace(parts3[5].trim(), "<<SemiColon>>", ";");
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
}

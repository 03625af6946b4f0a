/*
 * Holds one contact as a flat set of public value fields, together with the byte tags that name
 * those values in the contacts file. Every String field starts as "", Date fields start null and
 * flags start false, so a new record reads as blank. The static helpers walk all instance fields
 * by reflection, so copying, gap filling and comparison pick up any field added to the class
 * without further code. The canMerge methods each look at one group of numbered slots in two
 * records and report whether the source has something to move and the target has room for it.
 */
package BraviVan;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * One contact of ContactsActivity. In the contacts file each contact is a run of fields
 * (tag byte, type byte, a spare byte, the value) in ascending tag order, ended by a zero tag;
 * the FIELD_ constants are those tags and the other upper-case names are the same tags under
 * the names the list, search and label code use.
 */
public class ContactRecord {
	/* field tags, in the order ContactsActivity.readContact reads them */
	public static final byte FIELD_PRIVATE_RECORD = 1;
	public static final byte FIELD_CREATED_DATE = 2;
	public static final byte FIELD_SYNCED_DATE = 3;
	public static final byte FIELD_MODIFIED_DATE = 4;
	public static final byte FIELD_TITLE = 5;
	public static final byte FIELD_FIRST_NAME = 6;
	public static final byte FIELD_MIDDLE_NAME = 7;
	public static final byte FIELD_LAST_NAME = 8;
	public static final byte FIELD_SUFFIX = 9;
	public static final byte FIELD_NICKNAME = 10;
	public static final byte FIELD_BIRTHDAY = 11;
	public static final byte FIELD_ANNIVERSARY = 12;
	public static final byte FIELD_BIRTHDAY_ALARM = 13;
	public static final byte FIELD_BIRTHDAY_ALARM_DAYS = 14;
	public static final byte FIELD_ANNIVERSARY_ALARM = 15;
	public static final byte FIELD_ANNIVERSARY_ALARM_DAYS = 16;
	public static final byte FIELD_FAVORITE = 17;
	public static final byte FIELD_CATEGORY = 18;
	public static final byte FIELD_NOTE = 19;
	public static final byte FIELD_JOB_TITLE = 20;
	public static final byte FIELD_COMPANY = 21;
	public static final byte FIELD_DEPARTMENT = 22;
	public static final byte FIELD_ADDRESS1_STREET = 23;
	public static final byte FIELD_ADDRESS1_CITY = 24;
	public static final byte FIELD_ADDRESS1_STATE = 25;
	public static final byte FIELD_ADDRESS1_ZIP = 26;
	public static final byte FIELD_ADDRESS1_COUNTRY = 27;
	public static final byte FIELD_ADDRESS2_STREET = 28;
	public static final byte FIELD_ADDRESS2_CITY = 29;
	public static final byte FIELD_ADDRESS2_STATE = 30;
	public static final byte FIELD_ADDRESS2_ZIP = 31;
	public static final byte FIELD_ADDRESS2_COUNTRY = 32;
	public static final byte FIELD_ADDRESS3_STREET = 33;
	public static final byte FIELD_ADDRESS3_CITY = 34;
	public static final byte FIELD_ADDRESS3_STATE = 35;
	public static final byte FIELD_ADDRESS3_ZIP = 36;
	public static final byte FIELD_ADDRESS3_COUNTRY = 37;
	public static final byte FIELD_ADDRESS4_STREET = 38;
	public static final byte FIELD_ADDRESS4_CITY = 39;
	public static final byte FIELD_ADDRESS4_STATE = 40;
	public static final byte FIELD_ADDRESS4_ZIP = 41;
	public static final byte FIELD_ADDRESS4_COUNTRY = 42;
	public static final byte FIELD_ADDRESS1_LABEL = 43;
	public static final byte FIELD_ADDRESS2_LABEL = 44;
	public static final byte FIELD_ADDRESS3_LABEL = 45;
	public static final byte FIELD_ADDRESS4_LABEL = 46;
	public static final byte FIELD_PHONE1 = 47;
	public static final byte FIELD_PHONE2 = 48;
	public static final byte FIELD_PHONE3 = 49;
	public static final byte FIELD_PHONE4 = 50;
	public static final byte FIELD_PHONE5 = 51;
	public static final byte FIELD_PHONE6 = 52;
	public static final byte FIELD_PHONE7 = 53;
	public static final byte FIELD_PHONE8 = 54;
	public static final byte FIELD_PHONE1_LABEL = 55;
	public static final byte FIELD_PHONE2_LABEL = 56;
	public static final byte FIELD_PHONE3_LABEL = 57;
	public static final byte FIELD_PHONE4_LABEL = 58;
	public static final byte FIELD_PHONE5_LABEL = 59;
	public static final byte FIELD_PHONE6_LABEL = 60;
	public static final byte FIELD_PHONE7_LABEL = 61;
	public static final byte FIELD_PHONE8_LABEL = 62;
	public static final byte FIELD_PRIMARY_PHONE = 63;
	public static final byte FIELD_EMAIL1 = 64;
	public static final byte FIELD_EMAIL2 = 65;
	public static final byte FIELD_EMAIL3 = 66;
	public static final byte FIELD_EMAIL4 = 67;
	public static final byte FIELD_EMAIL1_LABEL = 68;
	public static final byte FIELD_EMAIL2_LABEL = 69;
	public static final byte FIELD_EMAIL3_LABEL = 70;
	public static final byte FIELD_EMAIL4_LABEL = 71;
	public static final byte FIELD_EXTRA_PHONE1 = 72;
	public static final byte FIELD_EXTRA_PHONE2 = 73;
	public static final byte FIELD_EXTRA_PHONE3 = 74;
	public static final byte FIELD_EXTRA_PHONE4 = 75;
	public static final byte FIELD_EXTRA_PHONE5 = 76;
	public static final byte FIELD_EXTRA_PHONE6 = 77;
	public static final byte FIELD_EXTRA_PHONE7 = 78;
	public static final byte FIELD_EXTRA_PHONE8 = 79;
	public static final byte FIELD_EXTRA_PHONE9 = 80;
	public static final byte FIELD_EXTRA_PHONE1_LABEL = 81;
	public static final byte FIELD_EXTRA_PHONE2_LABEL = 82;
	public static final byte FIELD_EXTRA_PHONE3_LABEL = 83;
	public static final byte FIELD_EXTRA_PHONE4_LABEL = 84;
	public static final byte FIELD_EXTRA_PHONE5_LABEL = 85;
	public static final byte FIELD_EXTRA_PHONE6_LABEL = 86;
	public static final byte FIELD_EXTRA_PHONE7_LABEL = 87;
	public static final byte FIELD_EXTRA_PHONE8_LABEL = 88;
	public static final byte FIELD_EXTRA_PHONE9_LABEL = 89;
	public static final byte FIELD_CUSTOM1 = 90;
	public static final byte FIELD_CUSTOM2 = 91;
	public static final byte FIELD_CUSTOM3 = 92;
	public static final byte FIELD_CUSTOM4 = 93;
	public static final byte FIELD_CUSTOM5 = 94;
	public static final byte FIELD_LINKED = 95;
	public static final byte FIELD_LINKED_ID = 96;
	public static final byte FIELD_ARCHIVED = 97;
	public static final byte FIELD_EMAIL5 = 98;
	public static final byte FIELD_EMAIL6 = 99;
	public static final byte FIELD_EMAIL5_LABEL = 100;
	public static final byte FIELD_EMAIL6_LABEL = 101;
	public static final byte FIELD_EXTRA_DATA = 102;
	public static final byte FIELD_UNIQUE_ID = 103;
	public static final byte FIELD_PHOTO = 104;
	public static final byte FIELD_ACCOUNT = 105;
	public static final byte FIELD_CONTACT_ID = 106;
	public static final byte FIELD_LOOKUP_KEY = 107;
	public static final byte FIELD_LAST_ACCESSED = 108;
	public static final byte FIELD_INACTIVE = 109;
	public static final byte FIELD_DELETED = 110;
	public static final byte FIELD_URL = 111;
	public static final byte FIELD_PROFESSION = 112;
	public static final byte FIELD_ROLE = 113;
	public static final byte FIELD_PHOTO_URL = 114;
	public static final byte FIELD_RINGTONE = 115;
	public static final byte FIELD_VERSION_STRING = 116;
	/**
	 * At 117 this is the highest tag; the constants are bytes, so a tag above 127 would not
	 * compile as a byte literal.
	 */
	public static final byte FIELD_VCARDS = 117;

	/**
	 * Each alias is a compile-time constant equal to a FIELD_ tag, so it names the very same byte;
	 * other classes get the value inlined when they compile, so a changed FIELD_ value reaches
	 * them only once they are rebuilt.
	 */
	public static final byte PRIVATE = FIELD_PRIVATE_RECORD;
	/**
	 * NAME_TAGS_FIRST and NAME_TAGS_LAST bound the name tags 5 to 10: title, first, middle and
	 * last name, suffix and nickname.
	 */
	public static final byte NAME_TAGS_FIRST = FIELD_TITLE;
	public static final byte PREFIX = FIELD_TITLE;
	public static final byte FIRST_NAME = FIELD_FIRST_NAME;
	/**
	 * The lower-case names such as firstNameField are further aliases of the same tags;
	 * FIELD_FIRST_NAME, FIRST_NAME and firstNameField all equal 6.
	 */
	public static final byte firstNameField = FIELD_FIRST_NAME;
	public static final byte MIDDLE_NAME = FIELD_MIDDLE_NAME;
	public static final byte middleNameField = FIELD_MIDDLE_NAME;
	public static final byte LAST_NAME = FIELD_LAST_NAME;
	public static final byte lastNameField = FIELD_LAST_NAME;
	public static final byte SUFFIX = FIELD_SUFFIX;
	public static final byte NAME_TAGS_LAST = FIELD_NICKNAME;
	public static final byte BIRTHDAY = FIELD_LAST_ACCESSED;
	public static final byte birthdayField = FIELD_LAST_ACCESSED;
	public static final byte birthdayFieldIndex = FIELD_BIRTHDAY;
	public static final byte anniversaryFieldIndex = FIELD_ANNIVERSARY;
	public static final byte FAVORITE = FIELD_FAVORITE;
	public static final byte FAVORITE_TAG = FIELD_FAVORITE;
	public static final byte CATEGORIES_TAG = FIELD_CATEGORY;
	public static final byte categoryField = FIELD_CATEGORY;
	public static final byte NOTE_TAG = FIELD_NOTE;
	public static final byte COMPANY = FIELD_COMPANY;
	public static final byte COMPANY_TAG = FIELD_COMPANY;
	public static final byte companyField = FIELD_COMPANY;
	public static final byte ADDRESS = FIELD_ADDRESS1_STREET;
	public static final byte ADDRESS_1 = FIELD_ADDRESS1_STREET;
	/**
	 * The postal tags 23 to 42 hold four addresses of five parts each (street, city, state, zip,
	 * country), so address n starts at 23 + 5 × (n − 1): address 3 starts at 33 with its street
	 * and ends at 37 with its country.
	 */
	public static final byte POSTAL_TAGS_FIRST = FIELD_ADDRESS1_STREET;
	public static final byte ADDRESS_2 = FIELD_ADDRESS2_STREET;
	public static final byte ADDRESS_3 = FIELD_ADDRESS3_STREET;
	public static final byte ADDRESS_4 = FIELD_ADDRESS4_STREET;
	public static final byte POSTAL_TAGS_LAST = FIELD_ADDRESS4_COUNTRY;
	public static final byte ADDRESS1_LABEL = FIELD_ADDRESS1_LABEL;
	public static final byte ADDRESS_LABEL_1 = FIELD_ADDRESS1_LABEL;
	/**
	 * The four address label tags 43 to 46 come after all twenty postal parts rather than after
	 * each address, so the label of address n is 42 + n, for example 45 for address 3.
	 */
	public static final byte ADDRESS_LABEL_FIRST = FIELD_ADDRESS1_LABEL;
	/**
	 * The labelChoices numbers follow their own order, not the tag order: 1 to 8 are the phone
	 * labels, 9 to 14 the six email labels, 15 to 18 the address labels and 19 to 20 the first two
	 * extra phone labels.
	 */
	public static final byte labelChoices15 = FIELD_ADDRESS1_LABEL;
	public static final byte ADDRESS2_LABEL = FIELD_ADDRESS2_LABEL;
	public static final byte ADDRESS_LABEL_2 = FIELD_ADDRESS2_LABEL;
	public static final byte labelChoices16 = FIELD_ADDRESS2_LABEL;
	public static final byte ADDRESS3_LABEL = FIELD_ADDRESS3_LABEL;
	public static final byte ADDRESS_LABEL_3 = FIELD_ADDRESS3_LABEL;
	public static final byte labelChoices17 = FIELD_ADDRESS3_LABEL;
	public static final byte ADDRESS4_LABEL = FIELD_ADDRESS4_LABEL;
	public static final byte ADDRESS_LABEL_4 = FIELD_ADDRESS4_LABEL;
	public static final byte ADDRESS_LABEL_LAST = FIELD_ADDRESS4_LABEL;
	public static final byte labelChoices18 = FIELD_ADDRESS4_LABEL;
	public static final byte PHONE_1 = FIELD_PHONE1;
	/**
	 * Phones take tags 47 to 54 and their labels 55 to 62, so a phone's label tag is its own tag
	 * plus 8: phone 3 is 49 and its label is 57.
	 */
	public static final byte PHONE_TAGS_FIRST = FIELD_PHONE1;
	public static final byte PHONE_2 = FIELD_PHONE2;
	public static final byte PHONE_3 = FIELD_PHONE3;
	public static final byte PHONE_4 = FIELD_PHONE4;
	public static final byte PHONE_5 = FIELD_PHONE5;
	public static final byte PHONE_6 = FIELD_PHONE6;
	public static final byte PHONE_7 = FIELD_PHONE7;
	public static final byte PHONE_8 = FIELD_PHONE8;
	public static final byte PHONE_TAGS_LAST = FIELD_PHONE8;
	public static final byte PHONE1_LABEL = FIELD_PHONE1_LABEL;
	public static final byte PHONE_LABEL_1 = FIELD_PHONE1_LABEL;
	public static final byte PHONE_LABEL_FIRST = FIELD_PHONE1_LABEL;
	public static final byte labelChoices1 = FIELD_PHONE1_LABEL;
	public static final byte PHONE2_LABEL = FIELD_PHONE2_LABEL;
	public static final byte PHONE_LABEL_2 = FIELD_PHONE2_LABEL;
	public static final byte labelChoices2 = FIELD_PHONE2_LABEL;
	public static final byte PHONE3_LABEL = FIELD_PHONE3_LABEL;
	public static final byte PHONE_LABEL_3 = FIELD_PHONE3_LABEL;
	public static final byte labelChoices3 = FIELD_PHONE3_LABEL;
	public static final byte PHONE4_LABEL = FIELD_PHONE4_LABEL;
	public static final byte PHONE_LABEL_4 = FIELD_PHONE4_LABEL;
	public static final byte labelChoices4 = FIELD_PHONE4_LABEL;
	public static final byte PHONE5_LABEL = FIELD_PHONE5_LABEL;
	public static final byte PHONE_LABEL_5 = FIELD_PHONE5_LABEL;
	public static final byte labelChoices5 = FIELD_PHONE5_LABEL;
	public static final byte PHONE6_LABEL = FIELD_PHONE6_LABEL;
	public static final byte PHONE_LABEL_6 = FIELD_PHONE6_LABEL;
	public static final byte labelChoices6 = FIELD_PHONE6_LABEL;
	public static final byte PHONE7_LABEL = FIELD_PHONE7_LABEL;
	public static final byte PHONE_LABEL_7 = FIELD_PHONE7_LABEL;
	public static final byte labelChoices7 = FIELD_PHONE7_LABEL;
	public static final byte PHONE8_LABEL = FIELD_PHONE8_LABEL;
	public static final byte PHONE_LABEL_8 = FIELD_PHONE8_LABEL;
	public static final byte PHONE_LABEL_LAST = FIELD_PHONE8_LABEL;
	public static final byte labelChoices8 = FIELD_PHONE8_LABEL;
	/**
	 * DEFAULT_LABEL names tag 63, the primary phone, which sits between the last phone label and
	 * the first email.
	 */
	public static final byte DEFAULT_LABEL = FIELD_PRIMARY_PHONE;
	public static final byte EMAIL = FIELD_EMAIL1;
	/**
	 * Emails 1 to 4 use tags 64 to 67, with labels 68 to 71 (tag plus 4), while emails 5 and 6 sit
	 * apart at 98 and 99, with labels at 100 and 101, so a range from EMAIL_TAGS_FIRST to
	 * EMAIL_TAGS_LAST covers only the first four.
	 */
	public static final byte EMAIL_TAGS_FIRST = FIELD_EMAIL1;
	public static final byte EMAIL_TAGS_LAST = FIELD_EMAIL4;
	public static final byte EMAIL1_LABEL = FIELD_EMAIL1_LABEL;
	public static final byte EMAIL_LABEL = FIELD_EMAIL1_LABEL;
	public static final byte EMAIL_LABEL_FIRST = FIELD_EMAIL1_LABEL;
	public static final byte labelChoices9 = FIELD_EMAIL1_LABEL;
	public static final byte EMAIL2_LABEL = FIELD_EMAIL2_LABEL;
	public static final byte labelChoices10 = FIELD_EMAIL2_LABEL;
	public static final byte EMAIL3_LABEL = FIELD_EMAIL3_LABEL;
	public static final byte labelChoices11 = FIELD_EMAIL3_LABEL;
	public static final byte EMAIL4_LABEL = FIELD_EMAIL4_LABEL;
	public static final byte EMAIL_LABEL_LAST = FIELD_EMAIL4_LABEL;
	public static final byte labelChoices12 = FIELD_EMAIL4_LABEL;
	/**
	 * The CUSTOM_ and customType names cover the extra phone tags 72 to 80 and their labels 81 to
	 * 89, so each label is its value's tag plus 9: extra phone 2 is 73 and its label is 82.
	 */
	public static final byte CUSTOM_TAGS_FIRST = FIELD_EXTRA_PHONE1;
	public static final byte CUSTOM_TAGS_LAST = FIELD_EXTRA_PHONE9;
	public static final byte CUSTOM1_LABEL = FIELD_EXTRA_PHONE1_LABEL;
	public static final byte CUSTOM_LABEL_FIRST = FIELD_EXTRA_PHONE1_LABEL;
	public static final byte customType1 = FIELD_EXTRA_PHONE1_LABEL;
	public static final byte labelChoices19 = FIELD_EXTRA_PHONE1_LABEL;
	public static final byte CUSTOM2_LABEL = FIELD_EXTRA_PHONE2_LABEL;
	public static final byte customType2 = FIELD_EXTRA_PHONE2_LABEL;
	public static final byte labelChoices20 = FIELD_EXTRA_PHONE2_LABEL;
	public static final byte CUSTOM3_LABEL = FIELD_EXTRA_PHONE3_LABEL;
	public static final byte customType3 = FIELD_EXTRA_PHONE3_LABEL;
	public static final byte CUSTOM4_LABEL = FIELD_EXTRA_PHONE4_LABEL;
	public static final byte customType4 = FIELD_EXTRA_PHONE4_LABEL;
	public static final byte CUSTOM5_LABEL = FIELD_EXTRA_PHONE5_LABEL;
	public static final byte customType5 = FIELD_EXTRA_PHONE5_LABEL;
	public static final byte CUSTOM6_LABEL = FIELD_EXTRA_PHONE6_LABEL;
	public static final byte customType6 = FIELD_EXTRA_PHONE6_LABEL;
	public static final byte CUSTOM7_LABEL = FIELD_EXTRA_PHONE7_LABEL;
	public static final byte customType7 = FIELD_EXTRA_PHONE7_LABEL;
	public static final byte CUSTOM8_LABEL = FIELD_EXTRA_PHONE8_LABEL;
	public static final byte CUSTOM9_LABEL = FIELD_EXTRA_PHONE9_LABEL;
	public static final byte CUSTOM_LABEL_LAST = FIELD_EXTRA_PHONE9_LABEL;
	/**
	 * HIDDEN_TAG is another name for the archived tag 97.
	 */
	public static final byte HIDDEN_TAG = FIELD_ARCHIVED;
	public static final byte EXTRA_EMAIL_TAGS_FIRST = FIELD_EMAIL5;
	public static final byte EXTRA_EMAIL_TAGS_LAST = FIELD_EMAIL6;
	public static final byte EMAIL5_LABEL = FIELD_EMAIL5_LABEL;
	public static final byte MISC_LABEL_FIRST = FIELD_EMAIL5_LABEL;
	public static final byte labelChoices13 = FIELD_EMAIL5_LABEL;
	public static final byte EMAIL6_LABEL = FIELD_EMAIL6_LABEL;
	public static final byte MISC_LABEL_LAST = FIELD_EMAIL6_LABEL;
	public static final byte labelChoices14 = FIELD_EMAIL6_LABEL;
	public static final byte UID_FIELD = FIELD_UNIQUE_ID;
	public static final byte UNIQUE_ID = FIELD_UNIQUE_ID;
	public static final byte UNIQUE_ID_FIELD = FIELD_UNIQUE_ID;
	public static final byte idFieldIndex = FIELD_UNIQUE_ID;
	public static final byte PHOTO_TAG = FIELD_PHOTO;
	public static final byte PICTURE = FIELD_PHOTO;
	public static final byte ACCOUNT_TAG = FIELD_ACCOUNT;
	public static final byte CONTACT_ID_TAG = FIELD_CONTACT_ID;
	public static final byte LOOKUP_KEY_FIELD = FIELD_LOOKUP_KEY;
	public static final byte LAST_ACCESSED_TAG = FIELD_LAST_ACCESSED;
	public static final byte INACTIVE = FIELD_INACTIVE;
	public static final byte INACTIVE_FIELD = FIELD_INACTIVE;
	public static final byte DELETED = FIELD_DELETED;
	public static final byte DELETED_FIELD = FIELD_DELETED;
	public static final byte deletedFieldIndex = FIELD_DELETED;

	/**
	 * Every field from here on is non-static, so valueFields() picks each one up and the copy and
	 * compare helpers include it. Java names are case-sensitive, so Custom1 to Custom21 and
	 * custom1 to custom9 are separate fields that are copied and compared separately.
	 */
	public String Custom1 = "";
	public String Custom10 = "";
	public String Custom11 = "";
	public String Custom12 = "";
	public String Custom13 = "";
	public String Custom14 = "";
	public String Custom15 = "";
	public String Custom16 = "";
	public String Custom17 = "";
	public String Custom18 = "";
	public String Custom19 = "";
	public String Custom2 = "";
	public String Custom20 = "";
	public String Custom21 = "";
	public String Custom3 = "";
	public String Custom4 = "";
	public String Custom5 = "";
	public String Custom6 = "";
	public String Custom7 = "";
	public String Custom8 = "";
	public String Custom9 = "";
	public String PhotoPath = "";
	public String SortName = "";
	public String accountInfo = "";
	/**
	 * address1, address1Street, address1Part1 and postal1Line1 are separate fields; no code in
	 * this class keeps them in step, and canMergeAddresses reads only the Street ones.
	 */
	public String address1 = "";
	public String address1City = "";
	public String address1Country = "";
	public String address1Label = "";
	public String address1Part1 = "";
	public String address1Part2 = "";
	public String address1Part3 = "";
	public String address1Part4 = "";
	public String address1Part5 = "";
	public String address1State = "";
	public String address1Street = "";
	public String address1Type = "";
	public String address1Zip = "";
	public String address2 = "";
	public String address2City = "";
	public String address2Country = "";
	public String address2Label = "";
	public String address2Part1 = "";
	public String address2Part2 = "";
	public String address2Part3 = "";
	public String address2Part4 = "";
	public String address2Part5 = "";
	public String address2State = "";
	public String address2Street = "";
	public String address2Type = "";
	public String address2Zip = "";
	public String address3 = "";
	public String address3City = "";
	public String address3Country = "";
	public String address3Label = "";
	public String address3Part1 = "";
	public String address3Part2 = "";
	public String address3Part3 = "";
	public String address3Part4 = "";
	public String address3Part5 = "";
	public String address3State = "";
	public String address3Street = "";
	public String address3Type = "";
	public String address3Zip = "";
	public String address4 = "";
	public String address4City = "";
	public String address4Country = "";
	public String address4Label = "";
	public String address4Part1 = "";
	public String address4Part2 = "";
	public String address4Part3 = "";
	public String address4Part4 = "";
	public String address4Part5 = "";
	public String address4State = "";
	public String address4Street = "";
	public String address4Type = "";
	public String address4Zip = "";
	public String address5 = "";
	public String address6 = "";
	public String address7 = "";
	public String address8 = "";
	public String addressLabel5 = "";
	public String addressLabel6 = "";
	public String addressLabel7 = "";
	public String addressLabel8 = "";
	public String androidVersion = "";
	/**
	 * Date fields start null rather than empty, so copyInto fills a null target date from the
	 * source, and hasChanges counts null against a set date as a change.
	 */
	public Date anniversary;
	/**
	 * Reflection returns primitive fields such as this flag as a boxed true or false, never null
	 * or "", so copyInto always keeps the target's own value for them.
	 */
	public boolean anniversaryAlarm;
	/**
	 * This boxed Integer starts at 0. copyInto never replaces it, since 0 is neither null nor "",
	 * and hasChanges compares it by value with equals.
	 */
	public Integer anniversaryAlarmDays = 0;
	public boolean archived;
	public Date birthday;
	public boolean birthdayAlarm;
	public Integer birthdayAlarmDays = 0;
	public String category = "";
	public int colorIndex;
	public String company = "";
	public String contactId = "";
	public String contactKey = "";
	public Date createdDate;
	public String custom1 = "";
	public String custom1Label = "";
	public String custom1Type = "";
	public String custom2 = "";
	public String custom2Label = "";
	public String custom2Type = "";
	public String custom3 = "";
	public String custom3Label = "";
	public String custom3Type = "";
	public String custom4 = "";
	public String custom4Label = "";
	public String custom4Type = "";
	public String custom5 = "";
	public String custom5Label = "";
	public String custom5Type = "";
	public String custom6 = "";
	public String custom6Label = "";
	public String custom6Type = "";
	public String custom7 = "";
	public String custom7Label = "";
	public String custom7Type = "";
	public String custom8 = "";
	public String custom8Label = "";
	public String custom8Type = "";
	public String custom9 = "";
	public String custom9Label = "";
	public String custom9Type = "";
	public String customField1 = "";
	public String customField2 = "";
	public String customField3 = "";
	public String customField4 = "";
	public String customField5 = "";
	public String customFields = "";
	public String customValues = "";
	public String customVcards = "";
	public boolean deleted;
	public String department = "";
	public String displayName = "";
	public String email1 = "";
	public String email1Label = "";
	public String email1Type = "";
	public String email2 = "";
	public String email2Label = "";
	public String email2Type = "";
	public String email3 = "";
	public String email3Label = "";
	public String email3Type = "";
	public String email4 = "";
	public String email4Label = "";
	public String email4Type = "";
	public String email5 = "";
	public String email5Label = "";
	public String email5Type = "";
	public String email6 = "";
	public String email6Label = "";
	public String email6Type = "";
	public String extraData = "";
	public String extraInfo = "";
	public boolean favorite;
	public String firstName = "";
	public String firstPart = "";
	public boolean flagged;
	public String fullName = "";
	public String groups = "";
	public boolean highlighted;
	public String im1 = "";
	public String im2 = "";
	public String im3 = "";
	public String im4 = "";
	public String im5 = "";
	public String im6 = "";
	public String im7 = "";
	public String im8 = "";
	public String im9 = "";
	public String imType1 = "";
	public String imType2 = "";
	public String imType3 = "";
	public String imType4 = "";
	public String imType5 = "";
	public String imType6 = "";
	public String imType7 = "";
	public String imType8 = "";
	public String imType9 = "";
	public boolean inactive;
	public String jobTitle = "";
	public String keywords = "";
	public Date lastAccessDate;
	public Date lastContacted;
	public String lastName = "";
	public boolean linked;
	public String linkedId = "";
	public String lookupKey = "";
	public String middleName = "";
	public Date modifiedDate;
	public String nickname = "";
	public String note = "";
	public String pendingDeleteDate = "";
	public String phone1 = "";
	public String phone1Label = "";
	public String phone1Type = "";
	public String phone2 = "";
	public String phone2Label = "";
	public String phone2Type = "";
	public String phone3 = "";
	public String phone3Label = "";
	public String phone3Type = "";
	public String phone4 = "";
	public String phone4Label = "";
	public String phone4Type = "";
	public String phone5 = "";
	public String phone5Label = "";
	public String phone5Type = "";
	public String phone6 = "";
	public String phone6Label = "";
	public String phone6Type = "";
	public String phone7 = "";
	public String phone7Label = "";
	public String phone7Type = "";
	public String phone8 = "";
	public String phone8Label = "";
	public String phone8Type = "";
	public String phoneType = "";
	public String photo = "";
	public String photoUri = "";
	public String photoUrl = "";
	public String pictureFilename = "";
	public String postal1Label = "";
	public String postal1Line1 = "";
	public String postal1Line2 = "";
	public String postal1Line3 = "";
	public String postal1Line4 = "";
	public String postal1Line5 = "";
	public String postal2Label = "";
	public String postal2Line1 = "";
	public String postal2Line2 = "";
	public String postal2Line3 = "";
	public String postal2Line4 = "";
	public String postal2Line5 = "";
	public String postal3Label = "";
	public String postal3Line1 = "";
	public String postal3Line2 = "";
	public String postal3Line3 = "";
	public String postal3Line4 = "";
	public String postal3Line5 = "";
	public String postal4Label = "";
	public String postal4Line1 = "";
	public String postal4Line2 = "";
	public String postal4Line3 = "";
	public String postal4Line4 = "";
	public String postal4Line5 = "";
	public String preferredLabel = "";
	public String prefix = "";
	public int priority;
	public boolean privateRecord;
	public String profession = "";
	public String relatedNames = "";
	public Date reminderDate;
	public String remotePath = "";
	public String ringtone = "";
	public String role = "";
	public String secondPart = "";
	public String source = "";
	public String sourceIds = "";
	public String suffix = "";
	public boolean syncEnabled;
	public Date syncedDate;
	public String thirdPart = "";
	public String trailingText = "";
	public String uniqueId = "";
	public String unknownProperties = "";
	public String url = "";
	public String userFileName = "";
	public String vcards = "";
	public String versionString = "";
	public String websites = "";

	/**
	 * The context is not used, so a new record holds only the field defaults.
	 */
	public ContactRecord(Context context) {
	}

	/* every value field of the record, the alias names included */
	private static Field[] valueFields() {
		// getDeclaredFields on ContactRecord.class returns only the fields declared in this class.
		// A subclass's extra fields would therefore never be copied or compared, even when the
		// records passed in are of that subclass. The list and array are rebuilt on every call.
		java.util.ArrayList<Field> list = new java.util.ArrayList<Field>();
		for (Field f : ContactRecord.class.getDeclaredFields()) {
			// The static tag constants are skipped because they belong to the class rather than to
			// one record; being final, they could not be set through Field.set anyway.
			if (!Modifier.isStatic(f.getModifiers()))
				list.add(f);
		}
		return list.toArray(new Field[0]);
	}

	/* copies every value of source into target */
	public static void copyFields(ContactRecord source, ContactRecord target) {
		// The fields are public, so reflective access succeeds without setAccessible. The checked
		// IllegalAccessException is wrapped in an unchecked IllegalStateException so callers need
		// not declare it.
		try {
			// The copy is shallow: each reference is copied as is, so afterwards both records
			// share the same Date objects, and changing a Date in place through one record shows
			// in the other. A null source or target throws NullPointerException from Field.get or
			// Field.set.
			for (Field f : valueFields())
				f.set(target, f.get(source));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives the same result as copyFields under a second name.
	 */
	public static void copyRecord(ContactRecord source, ContactRecord target) {
		copyFields(source, target);
	}

	/* fills the values target leaves empty with those of source */
	public static void copyInto(ContactRecord source, ContactRecord target) {
		try {
			for (Field f : valueFields()) {
				// Each field is read from the target first, and the source only for fields where
				// the target is empty, meaning null or "". For example, a target with firstName ""
				// and lastName "Smith" takes the source's first name and keeps Smith whatever the
				// source holds; a target value of " " counts as filled and is kept.
				Object value = f.get(target);
				if (value == null || "".equals(value))
					f.set(target, f.get(source));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/* true when any value of the two records differs */
	public static boolean hasChanges(ContactRecord record, ContactRecord cached) {
		try {
			for (Field f : valueFields()) {
				Object a = f.get(record);
				Object b = f.get(cached);
				// Equality is null-safe for each field: two nulls match, null against a value is a
				// change, and otherwise equals decides, so Strings match by content and Dates by
				// their millisecond time. The loop returns at the first differing field, so the
				// answer does not depend on the order getDeclaredFields gives.
				if (a == null ? b != null : !a.equals(b))
					return true;
			}
			// This line is reached only when every field matched, which includes passing the same
			// object twice.
			return false;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives the same answer as hasChanges under a second name.
	 */
	public static boolean isModified(ContactRecord record, ContactRecord cached) {
		return hasChanges(record, cached);
	}

	/* true when source has a filled slot and target a free one to take it */
	private static boolean canMerge(String[] source, String[] target) {
		// Both flags look at the whole array, not at matching positions, and nothing is counted.
		// For example, source {"555-1","555-2","555-3"} and target {"555-9","",""} gives true
		// because one target slot is free, even though the free slots cannot hold all three. A
		// null element throws NullPointerException from length().
		boolean filled = false;
		boolean free = false;
		for (String s : source)
			filled |= s.length() > 0;
		for (String s : target)
			free |= s.length() == 0;
		// Returns false when the source group is all empty, when the target group is all full, or
		// when either array is empty.
		return filled && free;
	}

	public static boolean canMergeAddresses(ContactRecord source, ContactRecord target) {
		// Only the four street lines decide: an address filled only in city or zip counts as empty
		// here, on either side.
		return canMerge(new String[] { source.address1Street, source.address2Street, source.address3Street, source.address4Street },
				new String[] { target.address1Street, target.address2Street, target.address3Street, target.address4Street });
	}

	public static boolean canMergePhones(ContactRecord source, ContactRecord target) {
		// All eight phone slots of each record are checked, listed in the same slot order on both
		// sides.
		return canMerge(new String[] { source.phone1, source.phone2, source.phone3, source.phone4, source.phone5, source.phone6, source.phone7, source.phone8 },
				new String[] { target.phone1, target.phone2, target.phone3, target.phone4, target.phone5, target.phone6, target.phone7, target.phone8 });
	}

	public static boolean canMergeEmails(ContactRecord source, ContactRecord target) {
		// Emails 5 and 6 are included, giving six slots a side, even though their tags lie apart
		// from those of emails 1 to 4.
		return canMerge(new String[] { source.email1, source.email2, source.email3, source.email4, source.email5, source.email6 },
				new String[] { target.email1, target.email2, target.email3, target.email4, target.email5, target.email6 });
	}

	public static boolean canMergeIms(ContactRecord source, ContactRecord target) {
		// The nine im slots a side decide; the imType fields play no part.
		return canMerge(new String[] { source.im1, source.im2, source.im3, source.im4, source.im5, source.im6, source.im7, source.im8, source.im9 },
				new String[] { target.im1, target.im2, target.im3, target.im4, target.im5, target.im6, target.im7, target.im8, target.im9 });
	}
}

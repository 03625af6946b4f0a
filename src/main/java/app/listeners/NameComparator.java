/*
 * Orders contact records, held as raw byte arrays, by a sort key built from name fields read
 * through ContactsActivity.getFieldFromRecord. compare casts both objects and hands them to
 * compareSortNames. That method builds one key per record from variant and the nameSortFlag
 * setting. It then ranks records with an empty key apart from the rest and compares the remaining
 * keys case-insensitively, in a direction set by ContactsActivity.showPhotos.
 */
package app.listeners;

import android.content.Context;

import com.solnerix.PimlicalA.ContactsActivity;

import BraviVan.ContactRecord;
import BraviVan.StringHelpers;

import java.util.Comparator;

/**
 * Compares contact records by their joined name fields. The variant picks the order of the name
 * parts; any variant other than 0 and 1 starts with the company field.
 */
public final class NameComparator implements Comparator {
	/**
	 * Used only to read fields out of the records.
	 */
	public final Context context;
	/**
	 * Chooses the field order in compareSortNames and is fixed at construction.
	 */
	public final int variant;
	public NameComparator(Context context, int variant) {
		this.variant = variant;
		this.context = context;
	}

	/**
	 * Builds key1 from item1 and key2 from item2, then compares them; the keys are rebuilt on
	 * every call, so a sort re-reads each record's fields for every comparison it makes.
	 */
	public final int compareSortNames(byte[] item1, byte[] item2) {
	    String key1, key2;
		switch(variant) {
		case 0: {
			key1 = (String)ContactsActivity.getFieldFromRecord(context,item1, ContactRecord.firstNameField, 0);
			key2 = (String)ContactsActivity.getFieldFromRecord(context,item1, ContactRecord.lastNameField, 0);
            // A space goes in only when both parts are non-empty, so absent fields leave no stray
            // spaces: first "Ann" and last "Lee" give "Ann Lee", and an empty middle name then
            // leaves it as "Ann Lee".
            key1 = StringHelpers.concatPair(key1.length() > 0 && key2.length() > 0 ? key1 + " " : key1,key2);
            key2 = (String)ContactsActivity.getFieldFromRecord(context, item1, ContactRecord.middleNameField, 0);
            key1 = StringHelpers.concatPair(key1.length() > 0 && key2.length() > 0 ? key1 + " " : key1,key2);
			// The company name stands in only when all three name fields are empty and
			// nameSortFlag is set; otherwise an empty key stays empty.
			if(key1.length() == 0 && AppSettings.isFlagSet(AppSettings.nameSortFlag))
				key1 = (String)ContactsActivity.getFieldFromRecord(context,item1, ContactRecord.companyField, 0);
			key2 = (String)ContactsActivity.getFieldFromRecord(context,item2, ContactRecord.firstNameField, 0);
			byte temp = ContactRecord.lastNameField;
			String key3 = (String)ContactsActivity.getFieldFromRecord(context,item2, temp, 0);
            key2 = StringHelpers.concatPair(key2.length() > 0 && key3.length() > 0 ? key2 + " " : key2,key3);
            key3 = (String)ContactsActivity.getFieldFromRecord(context,item2, ContactRecord.middleNameField, 0);
            key2 = StringHelpers.concatPair(key2.length() > 0 && key3.length() > 0 ? key2 + " " : key2,key3);
			// key2 is empty at this point, so the builder result equals the company field alone,
			// the same fallback used for item1.
			if(key2.length() == 0 && AppSettings.isFlagSet(AppSettings.nameSortFlag))
				key2 = StringHelpers.newBuilderWith(key2).append((String)ContactsActivity.getFieldFromRecord(context,item2, ContactRecord.companyField, 0)).toString();
			break;
		}
		// Order is last, first, middle (as the list's last-name sort), with the same company fallback as variant 0.
		case 1: {
			key1 = (String)ContactsActivity.getFieldFromRecord(context,item1, ContactRecord.lastNameField, 0);
            byte temp = ContactRecord.firstNameField;
            String key3 = (String)ContactsActivity.getFieldFromRecord(context,item1, temp, 0);
            key1 = StringHelpers.concatPair(key1.length() > 0 && key3.length() > 0 ? key1 + " " : key1,key3);
            key3 = (String)ContactsActivity.getFieldFromRecord(context,item1, ContactRecord.middleNameField, 0);
            key1 = StringHelpers.concatPair(key1.length() > 0 && key3.length() > 0 ? key1 + " " : key1,key3);
			if(key1.length() == 0 && AppSettings.isFlagSet(AppSettings.nameSortFlag))
				key1 = (String)ContactsActivity.getFieldFromRecord(context,item1, ContactRecord.companyField, 0);
			key2 = (String)ContactsActivity.getFieldFromRecord(context,item2, ContactRecord.lastNameField, 0);
            key3 = (String)ContactsActivity.getFieldFromRecord(context,item2, ContactRecord.firstNameField, 0);
            key2 = StringHelpers.concatPair(key2.length() > 0 && key3.length() > 0 ? key2 + " " : key2,key3);
            key3 = (String)ContactsActivity.getFieldFromRecord(context,item2, ContactRecord.middleNameField, 0);
            key2 = StringHelpers.concatPair(key2.length() > 0 && key3.length() > 0 ? key2 + " " : key2,key3);
			if(key2.length() == 0 && AppSettings.isFlagSet(AppSettings.nameSortFlag))
				key2 = (String)ContactsActivity.getFieldFromRecord(context,item2, ContactRecord.companyField, 0);
			break;
		}
		// With nameSortFlag set the key is company, middle, first, last, joined by single spaces;
		// without it the key is the company field alone, so records that share a company compare
		// equal.
		default: {
			key1 = (String)ContactsActivity.getFieldFromRecord(context,item1, ContactRecord.companyField, 0);
			if(AppSettings.isFlagSet(AppSettings.nameSortFlag)) {
                String key3 = (String)ContactsActivity.getFieldFromRecord(context,item1, ContactRecord.middleNameField, 0);
                key1 = StringHelpers.concatPair(key1.length() > 0 && key3.length() > 0 ? key1 + " " : key1,key3);
                key3 = (String)ContactsActivity.getFieldFromRecord(context,item1, ContactRecord.firstNameField, 0);
                key1 = StringHelpers.concatPair(key1.length() > 0 && key3.length() > 0 ? key1 + " " : key1,key3);
                key3 = (String)ContactsActivity.getFieldFromRecord(context,item1, ContactRecord.lastNameField, 0);
                key1 = StringHelpers.concatPair(key1.length() > 0 && key3.length() > 0 ? key1 + " " : key1,key3);
			}
			key2 = (String)ContactsActivity.getFieldFromRecord(context,item2, ContactRecord.companyField, 0);
			if(AppSettings.isFlagSet(AppSettings.nameSortFlag)) {
                String key3 = (String)ContactsActivity.getFieldFromRecord(context,item2, ContactRecord.middleNameField, 0);
                key2 = StringHelpers.concatPair(key2.length() > 0 && key3.length() > 0 ? key2 + " " : key2,key3);
                key3 = (String)ContactsActivity.getFieldFromRecord(context,item2, ContactRecord.firstNameField, 0);
                key2 = StringHelpers.concatPair(key2.length() > 0 && key3.length() > 0 ? key2 + " " : key2,key3);
                key3 = (String)ContactsActivity.getFieldFromRecord(context,item2, ContactRecord.lastNameField, 0);
                key2 = StringHelpers.concatPair(key2.length() > 0 && key3.length() > 0 ? key2 + " " : key2,key3);
			}
		}
		}
		// Two empty keys are equal, and a single empty key returns ContactsActivity.custom3Type or
		// its negation, so swapping the arguments flips the sign. When showPhotos is false the
		// arguments of compareToIgnoreCase are swapped, which reverses the order of the filled
		// keys.
		if(key1.length() == 0) return key2.length() == 0 ? 0 : ContactsActivity.custom3Type;
		else if(key2.length() == 0) return -ContactsActivity.custom3Type;
		else return ContactsActivity.showPhotos ? key1.compareToIgnoreCase(key2) : key2.compareToIgnoreCase(key1);
	}

	@Override
	public final int compare(Object object1, Object object2) {
		// Both arguments must be byte arrays; any other type makes the cast throw
		// ClassCastException.
		return compareSortNames((byte[])object1, (byte[])object2);
	}
}

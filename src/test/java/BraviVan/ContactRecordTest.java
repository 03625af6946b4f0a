/*
 * Tests ContactsActivity's contact storage and change checks. One test fills a ContactRecord,
 * saves it with saveContactToArray, reads it back with getContact by the returned index and
 * compares the fields. The other checks that hasChanges and isModified see edits made after
 * copyFields, and see none without them.
 */
package BraviVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.listeners.CalendarUtils;

import com.solnerix.PimlicalA.ContactsActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A contact as ContactsActivity keeps it: its fields saved into the contacts records and read back. */
@RunWith(RobolectricTestRunner.class)
public class ContactRecordTest {

    @Test
    public void contactFieldsAreSavedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // ContactsActivity is not started here, so both of its static context fields are set by
        // hand before its static save and read methods run.
        ContactsActivity.appContext = context;
        ContactsActivity.context = context;
        CalendarUtils.initStoragePath(context); // Contacts.dat in the test's own storage
        ContactRecord contact = new ContactRecord(context);
        contact.firstName = "Ada";
        contact.lastName = "Lovelace";
        contact.company = "Analytical Engines";
        contact.phone1 = "+44 20 7946 0000";
        contact.phone1Label = "Work";
        contact.email2 = "ada@example.org";
        contact.address1City = "London";
        // A note with an embedded newline checks that multi-line text survives the save.
        contact.note = "first line\nsecond line";
        contact.category = "Friends";
        contact.favorite = true;
        contact.birthday = new Date(-4875206400000L);
        contact.birthdayAlarmDays = 3;
        contact.url = "http://acme.example";
        contact.profession = "Mathematician";
        // From here on, the fields get no assertion of their own; only the hasChanges comparison
        // at the end covers them.
        contact.uniqueId = "ada-4711";
        contact.photo = "iVBORw0KGgo=";
        contact.accountInfo = "ada@example.org|com.google";
        contact.contactId = "42";
        contact.lookupKey = "0r42-ada";
        contact.lastAccessDate = new Date(1700000000000L);
        contact.inactive = true;
        contact.deleted = true;
        contact.vcards = "typed in the editor";

        // getContact is given the index this call returns, so the test reads the same entry it
        // wrote.
        int index = ContactsActivity.saveContactToArray(context, contact, -1, true);
        ContactRecord back = ContactsActivity.getContact(context, index);

        assertEquals("Ada", back.firstName);
        assertEquals("Lovelace", back.lastName);
        assertEquals("Analytical Engines", back.company);
        assertEquals("+44 20 7946 0000", back.phone1);
        assertEquals("Work", back.phone1Label);
        assertEquals("ada@example.org", back.email2);
        assertEquals("London", back.address1City);
        assertEquals("first line\nsecond line", back.note);
        assertEquals("Friends", back.category);
        assertTrue(back.favorite);
        assertEquals(contact.birthday, back.birthday);
        // birthdayAlarmDays is an Integer, so the expected value is boxed for an object
        // comparison.
        assertEquals(Integer.valueOf(3), back.birthdayAlarmDays);
        assertEquals("http://acme.example", back.url);
        assertEquals("Mathematician", back.profession);
        // phone2 was never set and reads back as an empty string, not null.
        assertEquals("", back.phone2);
        assertFalse(ContactRecord.hasChanges(contact, back)); // every field written reads back
    }

    @Test
    public void theEditorSeesAChangeInAnyFieldAndNoneWithoutOne() {
        Context context = RuntimeEnvironment.getApplication();
        ContactRecord contact = new ContactRecord(context);
        contact.firstName = "Ada";
        ContactRecord cached = new ContactRecord(context);
        // After the copy the two records match, so hasChanges must find nothing.
        ContactRecord.copyFields(contact, cached);
        assertFalse(ContactRecord.hasChanges(contact, cached));
        // A new, distinct empty String: isModified must compare content, not identity, and still
        // report no change.
        contact.phone8 = new String("");
        assertFalse(ContactRecord.isModified(contact, cached));
        contact.address4Country = "UK";
        assertTrue(ContactRecord.hasChanges(contact, cached));
    }
}

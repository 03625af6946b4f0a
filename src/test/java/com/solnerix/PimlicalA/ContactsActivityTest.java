/*
 * Robolectric tests that drive ContactsActivity the way a user would and then check Contacts.dat,
 * the list order and the intents the activity starts. setUp resets the activity's static fields,
 * empties Contacts.dat and saves two contacts, Lovelace and Babbage. startContacts then builds the
 * activity and waits until its worker thread has filled contactList. The tests click views in the
 * static dialogs, or call the long-press listener directly. relaunch hands the activity the intent
 * it started, so the list is shown again. Results are read back in one of two ways:
 * lastNamesOnDisk and indexOf reread the file and find records by their position in it, and
 * lastNamesListed follows contactList, which holds those positions in display order. All of this
 * shares ContactsActivity's static state, so every test depends on setUp having run first and on
 * startContacts having run before any dialog is touched.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;
import android.widget.TextView;

import BraviVan.CALrec;
import BraviVan.ContactRecord;
import BraviVan.DateType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The contacts: kept in PimlicalContacts/Contacts.dat, listed, exchanged as vCards, backed up. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    /**
     * The Robolectric application, passed to every static call that reads or writes contacts,
     * settings or the calendar.
     */
    private Context context;
    /**
     * Set by startContacts and by the pick-one test; relaunch and the mail check read the running
     * activity through it, so neither works before a start.
     */
    private ActivityController<ContactsActivity> controller;

    /**
     * Static fields of ContactsActivity and CalendarMain outlive each test in the same run, so
     * each one a test can change is reset here to what a fresh process leaves.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The storage path is set before the preferences are read and before Contacts.dat is
        // cleared, since the later steps work in that data directory.
        CalendarUtils.initStoragePath(context);
        AppSettings.readPreferenceFile(context, "Home");
        CalendarMain.appContext = context; // as a started CalendarMain leaves them
        CalendarMain.resources = context.getResources();
        ContactsActivity.appContext = ContactsActivity.context = context;
        ContactsActivity.sortOrder = ""; // the saved sort, as at a new start
        ContactsActivity.dialogShowing = false; // Find's Match Words unticked, as at a new start
        ContactsActivity.photoChunks = null;
        // Leaves Contacts.dat with no records before the two known contacts below are saved.
        ContactsActivity.clearContacts(context, true); // an empty Contacts.dat
        save("Ada", "Lovelace", "+44 20 7946 0000");
        save("Charles", "Babbage", "+44 20 7946 0001");
        // The saves leave the array filled, so it is emptied again; whatever a test reads next
        // comes from a fresh read of the file.
        ContactsActivity.photoChunks = null;
    }

    /**
     * Builds a record holding only a name and the first phone, then saves it as a new contact with
     * -1 as the index, as every test here does when it adds a contact.
     */
    private void save(String first, String last, String phone) {
        ContactRecord contact = new ContactRecord(context);
        contact.firstName = first;
        contact.lastName = last;
        contact.phone1 = phone;
        ContactsActivity.saveContactToArray(context, contact, -1, true);
    }

    /** The contacts started as Android starts them, Contacts.dat read by the worker thread. */
    private ContactsActivity startContacts() throws Exception {
        // contactList is cleared so that the loop below can tell when the worker thread has read
        // the file again; photoChunks is cleared so that nothing from an earlier read is left.
        ContactsActivity.photoChunks = null;
        ContactsActivity.contactList = null;
        controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        ContactsActivity activity = controller.get();
        // Polls up to 100 times at 50 ms, about five seconds in all, and idles the main looper
        // each time so the worker's posted results run. If the list never fills, the method still
        // returns, and the test fails at its first use of contactList.
        for (int i = 0; i < 100 && ContactsActivity.contactList == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** The list shown again, as the relaunch asks (the activity is singleTop, so it gets the intent). */
    private void relaunch() {
        // The list's next start is taken from the activity's shadow. It is delivered with
        // newIntent rather than a new build, and the looper is then idled so the activity has
        // handled it before the test reads any views.
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertTrue("the list is started again", next != null);
        controller.newIntent(next);
        ShadowLooper.idleMainLooper();
    }

    /** The last names of the contacts in Contacts.dat, read afresh. */
    private List<String> lastNamesOnDisk() {
        // Rereads Contacts.dat so the names come from what was stored, not from what the UI holds
        // in memory.
        ContactsActivity.readLocalContactsFile(context);
        List<String> names = new ArrayList<>();
        // Null entries are skipped, and the names are sorted so the result does not depend on file
        // order; after setUp this gives [Babbage, Lovelace].
        for (int i = 0; ContactsActivity.photoChunks != null && i < ContactsActivity.photoChunks.length; i++)
            if (ContactsActivity.photoChunks[i] != null) names.add(ContactsActivity.getContact(context, i).lastName);
        Collections.sort(names);
        return names;
    }

    @Test
    public void theContactsListShowsTheSavedContacts() throws Exception {
        // At the first start the list's views are reached through confirmDialog; after a relaunch
        // the tests reach them through listDialog.
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(List.of("Babbage", "Lovelace"), lastNamesOnDisk());
    }

    @Test
    public void aContactAddedInTheEditorIsSavedTrimmed() throws Exception {
        // The editor opened by Add is filled in. A surrounding space in the last name must be gone
        // once the contact is saved, and the contact must be given a unique id.
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsAdd).performClick();
        assertEquals(0, new File(AppSettings.dataDirName).list((d, n) -> n.endsWith(".error")).length); // no phone label order set: none "wrong size"
        ((EditText) ContactsActivity.editDialog.findViewById(R.id.ContactFirstName)).setText("Grace");
        ((EditText) ContactsActivity.editDialog.findViewById(R.id.ContactLastName)).setText(" Hopper ");
        ((EditText) ContactsActivity.editDialog.findViewById(R.id.Phone1)).setText("+1 202 555 0100");
        ContactsActivity.editDialog.findViewById(R.id.ContactsEditOK).performClick();
        // Idled so that whatever the OK click posts to the main looper has run before the file is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Babbage", "Hopper", "Lovelace"), lastNamesOnDisk());
        // indexOf gives the record's position in the file, which is the index getContact takes.
        assertEquals("+1 202 555 0100", ContactsActivity.getContact(context, indexOf("Hopper")).phone1);
        assertFalse(ContactsActivity.getContact(context, indexOf("Hopper")).uniqueId.isEmpty());
    }

    @Test
    public void aTickedFindBoxStaysTickedAndFindListsTheMatchesButBooleanFindIsForSubscribersOnly() throws Exception {
        // Every find box unticked the last time (Robolectric's showDialog, unlike Android's, makes
        // the dialog afresh when preparing it changes a box).
        ContactsActivity.allowPhoneImport = ContactsActivity.findNames = ContactsActivity.findCompany = ContactsActivity.findNote
                = ContactsActivity.autoSaveEnabled = ContactsActivity.findEmail = ContactsActivity.autoReload
                = ContactsActivity.showEmails = ContactsActivity.findMiscellaneous = false;
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsFind).performClick();
        CheckBox phones = ContactsActivity.findDialog.findViewById(R.id.ContactsFind_Phones);
        // One click changes the Phones box from unticked to ticked, and it must still be ticked
        // afterwards.
        phones.performClick();
        assertTrue(phones.isChecked());

        EditText text = ContactsActivity.findDialog.findViewById(R.id.ContactsFindString);
        // A query joined with "||" is the boolean form. Unpaid, it is refused, and the list keeps
        // both contacts.
        text.setText("0000 || 0001");
        ContactsActivity.findDialog.findViewById(R.id.ContactsFindOK).performClick();
        assertEquals(2, ContactsActivity.contactList.size()); // unpaid: the find is refused
        // A plain query for "0001" matches only Babbage's "+44 20 7946 0001". After the relaunch
        // the list holds that one contact.
        text.setText("0001");
        ContactsActivity.findDialog.findViewById(R.id.ContactsFindOK).performClick();
        relaunch();
        assertEquals(1, ContactsActivity.contactList.size());
        assertEquals("Babbage", ContactsActivity.getContact(context, ContactsActivity.contactList.get(0)).lastName);
    }

    @Test
    public void theLongPressMenuCallsTheContact() throws Exception {
        ContactsActivity activity = startContacts();
        // contactList maps display rows to file positions, so the row for a contact is the list
        // index of its file position.
        int babbage = ContactsActivity.contactList.indexOf(indexOf("Babbage"));
        // The listener is called directly with null views; only the row position picks the
        // contact.
        activity.categoryListener.onItemLongClick(null, null, babbage, 0);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // call
        Intent call = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The started intent is read from the application's shadow, and the scheme-specific part
        // of its data is the bare number saved in setUp.
        assertEquals("+44 20 7946 0001", call.getData().getSchemeSpecificPart());
    }

    /**
     * Hopper has phones 1, 2 and 4 but not 3, so the picker must skip the empty third slot rather
     * than stop at it.
     */
    @Test
    public void theCallPickerListsAFourthPhoneWhenTheThirdIsEmpty() throws Exception {
        ContactRecord grace = new ContactRecord(context);
        grace.lastName = "Hopper";
        grace.phone1 = "+1 202 555 0100";
        grace.phone2 = "+1 202 555 0101";
        grace.phone4 = "+1 202 555 0103";
        ContactsActivity.saveContactToArray(context, grace, -1, true);
        ContactsActivity activity = startContacts();
        activity.categoryListener.onItemLongClick(null, null, ContactsActivity.contactList.indexOf(indexOf("Hopper")), 0);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // call: the numbers to pick from
        // The picker rows are phone1, phone2 and phone4, so row 2 is the fourth phone, "+1 202 555
        // 0103"; the number is trimmed before comparing.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent call = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("+1 202 555 0103", call.getData().getSchemeSpecificPart().trim());
    }

    /** The long-press menu's Edit opens the contact in the editor; its Hide hides the contact. */
    @Test
    public void theLongPressMenuEditsAndHidesTheContact() throws Exception {
        ContactsActivity activity = startContacts();
        // The popup commands are looked up by their text in the string array, not by fixed
        // positions, so the test follows the labels if the list is reordered.
        List<String> labels = List.of(context.getResources().getStringArray(R.array.ContactsPopupCommandList));
        int babbage = ContactsActivity.contactList.indexOf(indexOf("Babbage"));
        activity.categoryListener.onItemLongClick(null, null, babbage, 0);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(labels.indexOf("Edit"));
        assertEquals("Babbage", ((EditText) ContactsActivity.editDialog.findViewById(R.id.ContactLastName)).getText().toString());
        activity.categoryListener.onItemLongClick(null, null, babbage, 0);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(labels.indexOf("Hide"));
        // Reread so that the archived flag is checked as stored in Contacts.dat, not only as held
        // in memory.
        ContactsActivity.readLocalContactsFile(context);
        assertTrue(ContactsActivity.getContact(context, indexOf("Babbage")).archived);
    }

    @Test
    public void theMenuBacksUpTheContactsAndRestoresTheBackupLater() throws Exception {
        // The last backup date is set to today before the start, with the interval left as
        // shipped.
        AppSettings.setDate(AppSettings.lastBackupDate, DateType.today()); // backed up today, the interval as shipped
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        // The backup holds the two contacts of setUp. Hopper is saved after it, so the file now
        // has three.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // back up now
        save("Grace", "Hopper", "+1 202 555 0100");
        assertEquals(List.of("Babbage", "Hopper", "Lovelace"), lastNamesOnDisk());

        // Each later menu command is reached from a fresh start of the list.
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // export vCards
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // restore
        // The restore picker has one entry: the vCard file exported in the meantime is not offered
        // among the backups.
        assertEquals(1, Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length); // the backup, not the vCards
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Restoring the backup brings back its two contacts, so Hopper, saved after the backup, is
        // gone.
        assertEquals(List.of("Babbage", "Lovelace"), lastNamesOnDisk());
    }

    @Test
    public void contactsExportedAsVCardsReplaceTheContactsWhenImported() throws Exception {
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // export vCards
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        save("Grace", "Hopper", "+1 202 555 0100");

        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // import vCards
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the exported file
        assertEquals(List.of("Babbage", "Lovelace"), lastNamesOnDisk());
        assertEquals("+44 20 7946 0000", ContactsActivity.getContact(context, indexOf("Lovelace")).phone1);
        assertEquals("Ada", ContactsActivity.getContact(context, indexOf("Lovelace")).firstName);
    }

    @Test
    public void aVCardsRolePhotoLinkRingtoneAndVersionAreKeptAndExportedAgain() throws Exception {
        // The vCard is written straight into the PimlicalContacts folder under the data directory,
        // where the import picker lists it as its only choice, item 0.
        File folder = new File(AppSettings.dataDirName + "PimlicalContacts");
        java.nio.file.Files.writeString(new File(folder, "grace.vcf").toPath(), "BEGIN:VCARD\nN:Hopper;Grace;;;\nTEL;TYPE=WORK:555\nEMAIL;TYPE=HOME:g@example.org\nADR;TYPE=HOME:;;1 Main St;Arlington;VA;22201;\nROLE:Rear Admiral\n"
                + "PHOTO;VALUE=URI:http://example.org/grace.jpg\nX-RINGTONE:content://media/7\nX-VERSIONSTRING:7\nEND:VCARD\n");
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // import vCards
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // grace.vcf
        // Restarted so the export below works from the contacts read back from Contacts.dat, not
        // from the ones the import left in memory.
        startContacts(); // Contacts.dat read again
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // export vCards
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The export's file name starts with "Contacts_" and ends with ".vcf"; the first such file
        // is read.
        File[] exported = folder.listFiles((dir, name) -> name.startsWith("Contacts_") && name.endsWith(".vcf"));
        String text = java.nio.file.Files.readString(exported[0].toPath());
        // The exported text must carry ROLE, PHOTO, X-RINGTONE and X-VERSIONSTRING, plus the TEL,
        // EMAIL and ADR lines. The PHOTO line is expected with "uri" in lower case, and the EMAIL
        // line with TYPE=INTERNET ahead of TYPE=HOME. The failure message is the whole text.
        assertTrue(text, text.contains("ROLE:Rear Admiral\n") && text.contains("PHOTO;VALUE=uri:http://example.org/grace.jpg\n")
                && text.contains("X-RINGTONE:content://media/7\n") && text.contains("X-VERSIONSTRING:7\n")
                && text.contains("TEL;TYPE=WORK:555\n") && text.contains("EMAIL;TYPE=INTERNET;TYPE=HOME:g@example.org\n")
                && text.contains("ADR;TYPE=HOME:;;1 Main St;Arlington;VA;22201;\n"));
    }

    @Test
    public void theMenuPutsBirthdaysInTheCalendarAsYearlyEvents() throws Exception {
        ContactRecord grace = new ContactRecord(context);
        grace.firstName = "Grace";
        grace.lastName = "Hopper";
        // GregorianCalendar months count from 0, so (1906, 11, 9) is 9 December 1906; below, the
        // event's repeat month reads 12 and its repeat day 9.
        grace.birthday = new java.util.GregorianCalendar(1906, 11, 9).getTime();
        ContactsActivity.saveContactToArray(context, grace, -1, true);
        // The calendar is emptied before the menu command, so the command's event is the only
        // record.
        CalendarUtils.clearCalendar();
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(17); // birthdays to the calendar

        // Cleared and then read back from the calendar file, so the count of 1 shows the event was
        // stored, not only added in memory.
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(context);
        assertEquals(1, CalendarUtils.recordCount);
        CALrec birthday = CalendarUtils.getRecord(0);
        // The description must end with "Grace Hopper", the first and last names joined by a
        // space.
        assertTrue(birthday.description, birthday.description.endsWith("Grace Hopper"));
        assertEquals(6, birthday.repeat.repeatType);
        assertEquals(9, birthday.repeat.repeatDay);
        assertEquals(12, birthday.repeat.repeatMonth);
        assertEquals(1906, birthday.apptStartDateTime.year);
    }

    /** A private contact is listed under the private word, not its name, as the active filter's private setting (1, as shipped) asks. */
    @Test
    public void aPrivateContactIsListedAsPrivate() throws Exception {
        ContactRecord grace = new ContactRecord(context);
        grace.lastName = "Hopper";
        grace.privateRecord = true;
        ContactsActivity.saveContactToArray(context, grace, -1, true);
        // Without a filter object the private setting could not be read; a new Filter is what the
        // started calendar leaves.
        CalendarUtils.activeFilter = new BraviVan.Filter(); // the calendar's filter, as a started CalendarMain leaves it
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        // The adapter builds the row at Hopper's display position, and its name view is compared
        // with the private string.
        android.view.View row = list.getAdapter().getView(ContactsActivity.contactList.indexOf(indexOf("Hopper")), null, list);
        assertEquals(context.getString(R.string.private_string), ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
    }

    /** A panorama photo (400x4) is listed and viewed scaled to the picture size, its short side at least a pixel. */
    @Test
    public void aContactWithAWidePhotoIsListed() throws Exception {
        // At 400 by 4 pixels, scaling the width below 100 takes the height below one pixel. This
        // is the case the row and the view must still draw.
        java.awt.image.BufferedImage wide = new java.awt.image.BufferedImage(400, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(wide, "png", png);
        ContactRecord grace = new ContactRecord(context);
        grace.lastName = "Hopper";
        // The PNG bytes are stored Base64-encoded as the contact's photo.
        grace.photo = java.util.Base64.getEncoder().encodeToString(png.toByteArray());
        ContactsActivity.saveContactToArray(context, grace, -1, true);
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        android.view.View row = list.getAdapter().getView(ContactsActivity.contactList.indexOf(indexOf("Hopper")), null, list);
        assertEquals("Hopper", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        // Tapping the row must open the view dialog.
        list.performItemClick(null, ContactsActivity.contactList.indexOf(indexOf("Hopper")), 0);
        assertTrue(ContactsActivity.viewDialog.isShowing());
    }

    @Test
    public void aTappedContactIsShownAndItsButtonsCallAndMailIt() throws Exception {
        ContactRecord grace = new ContactRecord(context);
        grace.firstName = "Grace";
        grace.lastName = "Hopper";
        grace.phone1 = "+1 202 555 0100";
        grace.email1 = "grace@example.org";
        ContactsActivity.saveContactToArray(context, grace, -1, true);
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        int row = ContactsActivity.contactList.indexOf(indexOf("Hopper"));
        list.performItemClick(null, row, 0);
        // The view's first phone text is trimmed before comparing, so padding around the number
        // does not matter.
        assertEquals("+1 202 555 0100", ((TextView) ContactsActivity.viewDialog.findViewById(R.id.Phone1View)).getText().toString().trim());
        assertNotNull(ContactsActivity.getContact(context, indexOf("Hopper")).lastAccessDate); // a viewed contact is recent

        // The call button starts ACTION_CALL with the saved number, as the long-press menu does.
        ContactsActivity.viewDialog.findViewById(R.id.Phone1ViewCall).performClick();
        Intent call = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+1 202 555 0100", call.getData().getSchemeSpecificPart());
        assertTrue(ContactsActivity.listDialog.isShowing()); // back to the list

        list.performItemClick(null, row, 0);
        assertFalse(ContactsActivity.listDialog.isShowing()); // the list shown again closes for the view as the first time
        ContactsActivity.viewDialog.findViewById(R.id.Email1ViewEmail).performClick();
        // The mail intent is taken from the activity's shadow, not the application's, and its data
        // is "mailto:" followed by the first email.
        Intent mail = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:grace@example.org", mail.getDataString());

        list.performItemClick(null, row, 0);
        // Copy is a subscriber feature, so for an unpaid user the clipboard must still have no
        // primary clip.
        ContactsActivity.viewDialog.findViewById(R.id.Phone1ViewCopy).performClick(); // for subscribers only
        assertFalse(((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    /** A viewed contact's last access date is in Contacts.dat, so Recent lists it first at the next start. */
    @Test
    public void aViewedContactsLastAccessDateIsKeptForTheNextStart() throws Exception {
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        list.performItemClick(null, ContactsActivity.contactList.indexOf(indexOf("Babbage")), 0);
        // Reread so that the date is checked as stored, not as held in memory.
        ContactsActivity.readLocalContactsFile(context);
        assertNotNull(ContactsActivity.getContact(context, indexOf("Babbage")).lastAccessDate);
    }

    @Test
    public void aContactWithoutACompanyShowsNoneLeftFromTheOneViewedBefore() throws Exception {
        // Alice has a company and a web address but no last name, and Brown has neither, so any
        // company or address view left visible from Alice would show up on Brown.
        ContactRecord alice = new ContactRecord(context);
        alice.firstName = "Alice";
        alice.company = "Acme";
        alice.url = "https://acme.example";
        ContactsActivity.saveContactToArray(context, alice, -1, true);
        save("Bob", "Brown", "");
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        // The row shown for the record at file position 0; its company view must be shown.
        list.performItemClick(null, ContactsActivity.contactList.indexOf(0), 0);
        assertTrue(ContactsActivity.viewDialog.findViewById(R.id.ContactCompanyView).isShown());
        ContactsActivity.viewDialog.findViewById(R.id.ContactsViewDone).performClick();
        relaunch();
        // After the relaunch the list is reached through listDialog, and the same ListView is
        // looked up afresh.
        list = ContactsActivity.listDialog.findViewById(R.id.ContactsList);
        list.performItemClick(null, ContactsActivity.contactList.indexOf(indexOf("Brown")), 0);
        // Both views must be hidden for Brown.
        assertFalse(ContactsActivity.viewDialog.findViewById(R.id.ContactCompanyView).isShown());
        assertFalse(ContactsActivity.viewDialog.findViewById(R.id.ContactURLView).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the phone-sized screen of the start command
    public void fiveContactsAllShowOnTheListsFirstScreen() throws Exception {
        save("Grace", "Hopper", "+1 202 555 0100");
        save("Alan", "Turing", "+44 20 7946 0002");
        save("Edsger", "Dijkstra", "+31 20 555 0003");
        save("Barbara", "Liskov", "+1 617 555 0004");
        save("Donald", "Knuth", "+1 650 555 0005");
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        // Idled so the list has laid out its children before they are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(5, list.getChildCount());
        assertEquals(4, list.getLastVisiblePosition());
        android.view.View last = list.getChildAt(4);
        assertTrue(last.getBottom() <= list.getHeight());
    }

    /** The last names in the order the list shows them. */
    private List<String> lastNamesListed() {
        // Follows contactList in display order, mapping each file position to its last name,
        // unlike lastNamesOnDisk, which sorts.
        List<String> names = new ArrayList<>();
        for (int i : ContactsActivity.contactList) names.add(ContactsActivity.getContact(context, i).lastName);
        return names;
    }

    @Test
    public void aSortChosenForGoodIsKeptForTheNextStart() throws Exception {
        // Contacts.dat is read first, so the save below adds Grace to setUp's two contacts; the
        // three names asserted next show this.
        ContactsActivity.readLocalContactsFile(context);
        save("Grace", "Hopper", "+1 202 555 0100");
        startContacts();
        // The first names Ada, Charles and Grace give the order Lovelace, Babbage, Hopper.
        assertEquals(List.of("Lovelace", "Babbage", "Hopper"), lastNamesListed()); // by first name
        // A long press on Sort, not a click, keeps the chosen sort for good; item 1 of its list is
        // last name ascending.
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsSort).performLongClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // last name ascending
        relaunch();
        assertEquals(List.of("Babbage", "Hopper", "Lovelace"), lastNamesListed());

        // The preferences are reread from their saved file, and the in-memory sort is cleared as
        // at a new start, so only the saved sort can give last-name order. The Sort button's text
        // then starts with "L".
        AppSettings.readPreferenceFile(context, AppSettings.getPrefsFileName(context)); // a new process
        ContactsActivity.sortOrder = "";
        startContacts();
        assertEquals(List.of("Babbage", "Hopper", "Lovelace"), lastNamesListed());
        assertEquals("L", ((TextView) ContactsActivity.listDialog.findViewById(R.id.ContactsSort)).getText().toString().substring(0, 1));
    }

    @Test
    public void theCategoryButtonListsTheContactsOfTheChosenCategory() throws Exception {
        // Reads the file first, so Hopper joins setUp's two contacts rather than standing alone.
        ContactsActivity.readLocalContactsFile(context);
        ContactRecord grace = new ContactRecord(context);
        grace.firstName = "Grace";
        grace.lastName = "Hopper";
        grace.category = "Navy";
        ContactsActivity.saveContactToArray(context, grace, -1, true);
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsCategories).performClick();
        ListView categories = ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategorySelectionList);
        // The row is found by the position of "Navy" in categoryList, and OK applies the choice;
        // after the relaunch only Hopper is listed.
        categories.performItemClick(null, ContactsActivity.categoryList.indexOf("Navy"), 0);
        ContactsActivity.categoriesDialog.findViewById(R.id.ContactsCategoryOK).performClick();
        relaunch();
        assertEquals(List.of("Hopper"), lastNamesListed());
    }

    @Test
    public void theLongPressMenuSharesTheContactAsAVCardAndDuplicatesIt() throws Exception {
        ContactsActivity activity = startContacts();
        int babbage = ContactsActivity.contactList.indexOf(indexOf("Babbage"));
        activity.categoryListener.onItemLongClick(null, null, babbage, 0);
        // Item 7 shares a vCard. The card's URI comes from EXTRA_STREAM and is read back through
        // the content resolver; it must hold Babbage's name and number.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7); // share vCard
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        android.net.Uri card = share.getParcelableExtra(Intent.EXTRA_STREAM);
        String text = new String(context.getContentResolver().openInputStream(card).readAllBytes());
        assertTrue(text, text.contains("Babbage") && text.contains("+44 20 7946 0001"));

        activity.categoryListener.onItemLongClick(null, null, babbage, 0);
        // Item 1 opens the editor filled with Babbage's details; OK saves a second record, so
        // Babbage appears twice in the file.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // duplicate
        assertTrue(ContactsActivity.editDialog.isShowing());
        ContactsActivity.editDialog.findViewById(R.id.ContactsEditOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Babbage", "Babbage", "Lovelace"), lastNamesOnDisk());
    }

    /** The phone's contacts as Android's contacts provider gives them: one person with a name and a phone number. */
    public static class PhoneContacts extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id"});
            if (uri.getPath().equals("/contacts")) {
                rows = new MatrixCursor(new String[]{Contacts._ID, Contacts.LOOKUP_KEY, Contacts.PHOTO_ID, Contacts.STARRED,
                        Contacts.LAST_TIME_CONTACTED, Contacts.HAS_PHONE_NUMBER});
                rows.addRow(new Object[]{7, "kj-7", 0, "0", 0, "1"});
            } else if (uri.getPath().equals("/raw_contacts")) {
                rows = new MatrixCursor(new String[]{RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME, RawContacts.DELETED, RawContacts.VERSION});
                rows.addRow(new Object[]{"local", "phone", 0, "1"});
            } else if (uri.equals(Phone.CONTENT_URI)) {
                rows = new MatrixCursor(new String[]{Phone.NUMBER, Phone.TYPE, Phone.LABEL});
                rows.addRow(new Object[]{"+1 757 555 0199", Phone.TYPE_MOBILE, ""});
            } else if (args != null && List.of(args).contains(StructuredName.CONTENT_ITEM_TYPE)) {
                rows = new MatrixCursor(new String[]{StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.MIDDLE_NAME,
                        StructuredName.PREFIX, StructuredName.SUFFIX});
                rows.addRow(new Object[]{"Katherine", "Johnson", "", "", ""});
            }
            return rows;
        }
        /**
         * The write methods do nothing; the import only reads.
         */
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void theMenuImportsThePhonesContacts() throws Exception {
        // The provider is registered under the contacts authority, so the activity's queries reach
        // PhoneContacts, and READ_CONTACTS is granted so the import can go ahead.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        pick("Import Android Contacts");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The import runs in the background. The test polls until ContactsImporter clears its
        // progress dialog, waiting at most about five seconds, and then reads the file.
        for (int i = 0; i < 100 && app.listeners.ContactsImporter.progressDialog != null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("Babbage", "Johnson", "Lovelace"), lastNamesOnDisk());
        // Johnson is added beside setUp's two contacts, with Katherine as first name and the
        // mobile number as first phone.
        ContactRecord katherine = ContactsActivity.getContact(context, indexOf("Johnson"));
        assertEquals("Katherine", katherine.firstName);
        assertEquals("+1 757 555 0199", katherine.phone1);
    }

    @Test
    public void theMenuMergesAContactEnteredTwiceIntoOne() throws Exception {
        // Ada is saved a second time with only an email. The merge keeps one Ada holding both her
        // phone from setUp and this email.
        ContactsActivity.readLocalContactsFile(context);
        ContactRecord again = new ContactRecord(context);
        again.firstName = "Ada";
        again.lastName = "Lovelace";
        again.email1 = "ada@example.org";
        ContactsActivity.saveContactToArray(context, again, -1, true);
        // This Hopper has one address, and the second Hopper has three. Merged, the second's
        // addresses stay in slots 1 to 3, and "4 Navy Yard" lands in slot 4.
        ContactRecord one = new ContactRecord(context); // merged into a contact with three addresses
        one.firstName = "Grace";
        one.lastName = "Hopper";
        one.address1Street = "4 Navy Yard";
        ContactsActivity.saveContactToArray(context, one, -1, true);
        ContactRecord three = new ContactRecord(context);
        three.firstName = "Grace";
        three.lastName = "Hopper";
        three.address1Street = "1 Yale Road";
        three.address2Street = "2 Vassar Lane";
        three.address3Street = "3 Harvard Way";
        ContactsActivity.saveContactToArray(context, three, -1, true);
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        pick("Merge Duplicate Contacts");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Babbage", "Hopper", "Lovelace"), lastNamesOnDisk());
        ContactRecord ada = ContactsActivity.getContact(context, indexOf("Lovelace"));
        assertEquals("+44 20 7946 0000", ada.phone1);
        assertEquals("ada@example.org", ada.email1);
        assertEquals("4 Navy Yard", ContactsActivity.getContact(context, indexOf("Hopper")).address4Street);
    }

    @Test
    public void theMenuGivesAContactSavedTwiceWithOneIdANewId() throws Exception {
        // Two Hoppers are saved with the same id "hopper-1". After the command they must still be
        // two records, with different ids.
        ContactsActivity.readLocalContactsFile(context); // Ada and Charles share the empty id, found first
        for (int i = 0; i < 2; i++) {
            ContactRecord grace = new ContactRecord(context);
            grace.lastName = "Hopper";
            grace.uniqueId = "hopper-1";
            ContactsActivity.saveContactToArray(context, grace, -1, true);
        }
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        pick("Fix Duplicate IDs");
        lastNamesOnDisk(); // Contacts.dat read afresh
        List<String> ids = new ArrayList<>();
        // The Hoppers are found by scanning every file position, because indexOf would return only
        // the first.
        for (int i = 0; i < ContactsActivity.photoChunks.length; i++)
            if (ContactsActivity.getContact(context, i).lastName.equals("Hopper")) ids.add(ContactsActivity.getContact(context, i).uniqueId);
        assertEquals(2, ids.size());
        assertFalse(ids.toString(), ids.get(0).equals(ids.get(1)));
    }

    @Test
    public void theMenuRemovesContactsWithoutANameOrCompany() throws Exception {
        ContactsActivity.readLocalContactsFile(context);
        // One record has only a company and no name; the other has only a phone. The first stays,
        // listed as an empty last name that sorts ahead of the others; the second is removed.
        ContactRecord company = new ContactRecord(context);
        company.company = "NACA";
        ContactsActivity.saveContactToArray(context, company, -1, true);
        ContactRecord blank = new ContactRecord(context);
        blank.phone1 = "+1 757 555 0100";
        ContactsActivity.saveContactToArray(context, blank, -1, true);
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        pick("Remove Blank Contacts");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("", "Babbage", "Lovelace"), lastNamesOnDisk()); // NACA stays
    }

    @Test
    public void afterAContactIsViewedTheListSortsForThisVisit() throws Exception {
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        // The first row is viewed and the view closed, and then a sort for this visit is chosen
        // from the list shown again. The list must come back sorted.
        list.performItemClick(null, 0, 0);
        ContactsActivity.viewDialog.findViewById(R.id.ContactsViewDone).performClick();
        relaunch();
        ContactsActivity.listDialog.findViewById(R.id.ContactsSort).performClick();
        pick("Last Name Ascending");
        relaunch();
        assertEquals(List.of("Babbage", "Lovelace"), lastNamesListed());
    }

    @Test
    public void startedToPickAContactTheViewSelectsTheTappedOne() throws Exception {
        ContactsActivity.contactList = null;
        // Started with the extra ContactsAction set to PickOneContact, then polled as in
        // startContacts.
        controller = Robolectric.buildActivity(ContactsActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("ContactsAction", "PickOneContact")).setup();
        for (int i = 0; i < 100 && ContactsActivity.contactList == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        list.performItemClick(null, ContactsActivity.contactList.indexOf(indexOf("Babbage")), 0);
        TextView select = ContactsActivity.viewDialog.findViewById(R.id.ContactsViewDone);
        // In this mode the view's Done button reads the Select legend. Tapping it ends the
        // activity with RESULT_OK and leaves the tapped contact in selectedContact.
        assertEquals(context.getString(R.string.SelectButtonLegend), select.getText().toString().trim());
        select.performClick();
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(controller.get()).getResultCode());
        assertEquals("Babbage", ContactsActivity.selectedContact.lastName);
    }

    @Test
    public void theBirthDateButtonSetsTheBirthday() throws Exception {
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsAdd).performClick();
        ((EditText) ContactsActivity.editDialog.findViewById(R.id.ContactFirstName)).setText("Dorothy");
        ((EditText) ContactsActivity.editDialog.findViewById(R.id.ContactLastName)).setText("Vaughan");
        ContactsActivity.editDialog.findViewById(R.id.BirthDate).performClick();
        ((android.widget.DatePicker) ContactsActivity.dateDialog.findViewById(R.id.DatePicker01)).updateDate(1910, 8, 20);
        ContactsActivity.dateDialog.findViewById(R.id.setdate).performClick();
        ContactsActivity.editDialog.findViewById(R.id.ContactsEditOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Babbage", "Lovelace", "Vaughan"), lastNamesOnDisk());
        ContactRecord dorothy = ContactsActivity.getContact(context, indexOf("Vaughan"));
        // Setting the birth date must leave the anniversary empty.
        assertEquals(null, dorothy.anniversary);
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.setTime(dorothy.birthday);
        assertEquals(List.of(1910, 8, 20), List.of(born.get(java.util.Calendar.YEAR), born.get(java.util.Calendar.MONTH), born.get(java.util.Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void aDeletedContactLeavesTheListAndTheOthersAddressIsShownAndMapped() throws Exception {
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsAdd).performClick();
        ((EditText) ContactsActivity.editDialog.findViewById(R.id.ContactLastName)).setText("Hopper");
        ((EditText) ContactsActivity.editDialog.findViewById(R.id.Street1)).setText("1 Navy Way");
        ((EditText) ContactsActivity.editDialog.findViewById(R.id.City1)).setText("Arlington");
        ContactsActivity.editDialog.findViewById(R.id.ContactsEditOK).performClick();
        ShadowLooper.idleMainLooper();
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        list.performItemClick(null, ContactsActivity.contactList.indexOf(indexOf("Babbage")), 0);
        ContactsActivity.viewDialog.findViewById(R.id.ContactsViewDelete).performClick();
        relaunch();
        assertEquals(List.of("Lovelace", "Hopper"), lastNamesListed());

        list = ContactsActivity.listDialog.findViewById(R.id.ContactsList);
        list.performItemClick(null, ContactsActivity.contactList.indexOf(indexOf("Hopper")), 0);
        TextView address = ContactsActivity.viewDialog.findViewById(R.id.address1View);
        // The address view shows street and city on separate lines. Tapping it starts ACTION_VIEW
        // with data holding "1 Navy Way, Arlington", the same parts joined by a comma.
        assertTrue(address.getText().toString(), address.isShown() && address.getText().toString().startsWith("1 Navy Way\nArlington"));
        address.performClick();
        Intent map = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().contains("1 Navy Way, Arlington"));
    }

    @Test
    public void aLongPressOnAddAddressRotatesTheContactsAddressesInTheEditor() throws Exception {
        ContactsActivity.readLocalContactsFile(context);
        ContactRecord grace = new ContactRecord(context);
        grace.lastName = "Hopper";
        grace.address1Street = "1 Navy Way";
        grace.address2Street = "2 Pier Road";
        ContactsActivity.saveContactToArray(context, grace, -1, true);
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        list.performItemClick(null, ContactsActivity.contactList.indexOf(indexOf("Hopper")), 0);
        ContactsActivity.viewDialog.findViewById(R.id.ContactsViewEdit).performClick();
        ContactsActivity.editDialog.findViewById(R.id.AddressAdd).performLongClick();
        assertEquals("2 Pier Road", ((EditText) ContactsActivity.editDialog.findViewById(R.id.Street1)).getText().toString());
        assertEquals("1 Navy Way", ((EditText) ContactsActivity.editDialog.findViewById(R.id.Street4)).getText().toString());
        ContactsActivity.editDialog.findViewById(R.id.ContactsEditOK).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSortForThisVisitShowsTheSortedList() throws Exception {
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsSort).performClick();
        pick("Last Name Ascending");
        relaunch();
        assertTrue(ContactsActivity.listDialog.isShowing());
        assertEquals(List.of("Babbage", "Lovelace"), lastNamesListed());
    }

    @Test
    public void backOnAContactsViewShowsTheListAgain() throws Exception {
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        list.performItemClick(null, 0, 0);
        // Back is pressed on the view dialog itself, and after the relaunch the list must be
        // showing again.
        ContactsActivity.viewDialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        relaunch();
        assertTrue(ContactsActivity.listDialog.isShowing());
    }

    @Test
    public void aTickedMatchWordsBoxStaysTickedAfterASort() throws Exception {
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsFind).performClick();
        ((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFindMatchWords)).setChecked(true);
        ContactsActivity.findDialog.findViewById(R.id.ContactsFindOK).performClick();
        relaunch();
        ContactsActivity.listDialog.findViewById(R.id.ContactsSort).performClick();
        pick("Last Name Ascending");
        relaunch();
        ContactsActivity.listDialog.findViewById(R.id.ContactsFind).performClick();
        assertTrue(((CheckBox) ContactsActivity.findDialog.findViewById(R.id.ContactsFindMatchWords)).isChecked());
        ContactsActivity.findDialog.findViewById(R.id.ContactsFindCancel).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFavoritesButtonIsLitWhileTheFavoritesAreListed() throws Exception {
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsFavorites).performClick();
        relaunch();
        int favorites = edgeColour(R.id.ContactsFavorites), all = edgeColour(R.id.ContactsAll);
        assertTrue("Favorites lit", Color.red(favorites) > Color.green(favorites));
        assertEquals("All not lit", Color.green(all), Color.red(all));
    }

    @Test
    public void theRecentButtonListsTheLastViewedContactFirst() throws Exception {
        ContactsActivity.readLocalContactsFile(context);
        for (String last : List.of("Hopper", "Turing")) {
            ContactRecord contact = new ContactRecord(context);
            contact.lastName = last;
            // The dates are milliseconds since 1970. Turing's 2,000,000,000,000 is later than
            // Hopper's 1,000,000,000,000, so Recent lists Turing first, and the list holds just
            // these two.
            contact.lastAccessDate = new java.util.Date(last.equals("Turing") ? 2_000_000_000_000L : 1_000_000_000_000L);
            ContactsActivity.saveContactToArray(context, contact, -1, true);
        }
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsRecent).performClick();
        relaunch();
        assertEquals(List.of("Turing", "Hopper"), lastNamesListed());
    }

    /** The colour the list's button of that id is drawn in beside its left edge. */
    private static int edgeColour(int id) {
        // The button is drawn into a bitmap of its own size, and the pixel 12 in from the left at
        // half its height is read, so the button must be more than 12 pixels wide.
        View button = ContactsActivity.listDialog.findViewById(id);
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        return bitmap.getPixel(12, button.getHeight() / 2);
    }

    /** Picks the command of the showing list that reads so, as a person would. */
    private static void pick(String label) {
        // The items of the latest alert dialog are matched by exact text. A missing label fails
        // with the item list as the message before any click.
        List<CharSequence> items = List.of(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        assertTrue(items.toString(), items.contains(label));
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(label));
    }

    /**
     * Scans file positions in order and returns the first record with that last name, or -1 if
     * there is none. photoChunks must already be set by a read or a save.
     */
    private int indexOf(String lastName) {
        for (int i = 0; i < ContactsActivity.photoChunks.length; i++)
            if (ContactsActivity.getContact(context, i).lastName.equals(lastName)) return i;
        return -1;
    }
}


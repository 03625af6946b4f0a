/*
 * Drives the event editor of a started calendar through Robolectric to check how an event's links
 * and picture are picked, saved and opened. setUp starts the calendar on storage and stores one
 * event. Each test opens the editor on that event, clicks a button, feeds the picker's answer back
 * through onActivityResult, presses OK and reads the event back from the calendar file with
 * saved(). The nested provider answers contact and picture queries with one fixed row each, and
 * tests register it under the authority they need before the pick. The open helper taps a row of
 * the Link button's list and returns the activity that row starts.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.LinkType;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 2.8: the editor's Link button links the event to a picked contact, and the link opens that contact. */
@RunWith(RobolectricTestRunner.class)
public class EventLinksTest {
    private CalendarMain main;
    private CALrec rec;

    /** The phone's contacts and pictures, as the pickers' answers are read: one contact, one picture. */
    public static final class Contacts extends ContentProvider {
        /**
         * Path returned for every media-store query; it is static because Robolectric builds the
         * provider from its class, so the test sets it before the picker's answer is read.
         */
        static String picture;
        @Override public boolean onCreate() { return true; }
        /**
         * Chooses the row by the URI's authority: a media-store URI gets the one-column DATA row
         * holding picture, and any other URI gets the contact row. Projection, selection and sort
         * arguments are ignored.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if (uri.getAuthority().equals(MediaStore.AUTHORITY)) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[] {picture});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "lookup"});
            // The contact row has id 42, a display name with a comma in it, and lookup key abc;
            // the link test expects all three back in the saved link string.
            cursor.addRow(new Object[] {"42", "Smith, John", "abc"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        main = StartedOnStorage.start();
        rec = StartedOnStorage.storeEvent(main, "Dentist");
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    /** The event as the calendar file holds it. */
    private CALrec saved() {
        return StartedOnStorage.saved(main, rec);
    }

    @Test
    public void aPickedContactIsLinkedAndOpens() {
        // Registered before the editor opens, so the contact query made after the pick reaches
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.ContactLink).performClick();
        // With no links yet, the Link button starts a pick activity; Robolectric only records it,
        // so the test answers it on the next line.
        Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A contact URI ending in id 42 comes back as the pick's answer, and handling it queries
        // the registered provider for the name and lookup key.
        main.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42")));
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick(); // the editor saves it
        ShadowLooper.idleMainLooper();
        // The saved link is id, lookup key and name joined by commas, with the comma inside the
        // display name turned into a semicolon so it does not split the fields.
        assertEquals("42,abc,Smith; John", saved().link.linkString);

        // The Link button now lists the links; picking one opens the contact.
        main.editEvent(saved());
        ShadowLooper.idleMainLooper();
        Intent view = open(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent carries the contact lookup URI built from the saved id 42 and key abc.
        assertEquals(ContactsContract.Contacts.getLookupUri(42, "abc"), view.getData());
    }

    /** Picks the link of the list the editor's Link button shows; what that starts. */
    private Intent open(int k) {
        // k is both the row position and the id passed to performItemClick; the list dialog must
        // be showing, and OK has to be pressed after the row tap before the link opens.
        CalendarMain.editDialog.findViewById(R.id.ContactLink).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CalendarMain.listDialog.isShowing());
        ListView links = (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        // Moving the list's shown time back one second puts the tap past that window.
        CalendarMain.popupDisplayTime -= 1000; // taps in a list's first half second are dropped
        links.performItemClick(links.getAdapter().getView(k, null, links), k, k);
        CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theHyperlinkButtonOpensTheLinkInTheNote() {
        // The note holds a full https address, which the Hyperlink button opens as written.
        rec.note = "menu at https://example.com/menu";
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.Hyperlink).performClick();
        assertEquals(Uri.parse("https://example.com/menu"), Shadows.shadowOf(main).getNextStartedActivity().getData());

        // On a new event, the address typed in the note.
        CalendarMain.editDialog.findViewById(R.id.EditCancel).performClick();
        // Switching to the create view opens the editor on a new event, so the note is typed into
        // the Note field instead of being set on a record.
        main.switchToView2(main.getString(R.string.viewlabelcreate));
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Note)).setText("see www.example.com/a");
        CalendarMain.editDialog.findViewById(R.id.Hyperlink).performClick();
        assertEquals(Uri.parse("http://www.example.com/a"), Shadows.shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void webAndFileLinksOpenWhatTheyName() throws Exception {
        File notes = new File(AppSettings.dataDirName + "notes.txt");
        notes.createNewFile();
        rec.link = new LinkType();
        // Two links separated by a bar, each a negative type code and its target; the first, -3,
        // opens as a web address and the second, -2, as the file just created.
        rec.link.linkString = "-3,https://example.com|-2,file://" + notes.getPath();
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("https://example.com"), open(0).getData());
        Intent file = open(1);
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        // The file is handed out as a content URI typed text/plain, not as the raw file path.
        assertEquals("content", file.getData().getScheme());
        assertEquals("text/plain", file.getType());
    }

    @Test
    public void aPictureFromTheGalleryIsKeptWithTheEventAndCopiedForSubscribers() throws Exception {
        // Registered under the media authority this time, so the picture query after the pick
        // returns Contacts.picture.
        Robolectric.setupContentProvider(Contacts.class, MediaStore.AUTHORITY);
        File picture = new File(AppSettings.dataDirName + "beach.jpg");
        picture.createNewFile();
        Contacts.picture = picture.getPath();
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.ImagePath).performClick();
        assertEquals(Intent.ACTION_PICK, Shadows.shadowOf(main).getNextStartedActivity().getAction());
        Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        // The answer is fed straight back without idling; the same request code 12 and intent are
        // used again below for the subscriber run.
        main.onActivityResult(12, Activity.RESULT_OK, picked);
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(picture.getPath(), saved().imagePath); // unlicensed: the picture stays where it is

        CalendarUtils.savedObjects[13] = 1; // a subscriber: the picture is copied to PimlicalImages
        // The finally block clears the slot even if the second edit throws, so later tests start
        // without a subscription.
        try {
            main.editEvent(saved());
            ShadowLooper.idleMainLooper();
            main.onActivityResult(12, Activity.RESULT_OK, picked);
            CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            CalendarUtils.savedObjects[13] = null;
        }
        // The copy keeps the picture's file name inside a PimlicalImages folder under the data
        // folder, and the saved imagePath now points at the copy.
        File copy = new File(AppSettings.dataDirName + "PimlicalImages/beach.jpg");
        assertTrue(copy.isFile());
        assertEquals(copy.getPath(), saved().imagePath);
    }
}

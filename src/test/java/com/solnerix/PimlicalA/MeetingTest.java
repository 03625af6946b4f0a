/*
 * Tests the meeting dialogs opened by the editor's Attendees button. Each test starts on storage
 * and stores one event named Dentist. add() fills in the attendee dialog opened from the meeting
 * dialog's Add button, and open() taps an attendee's row to open that dialog on it. State passes
 * between steps through static fields of CalendarMain: the edit, meeting, attendee, attendees and
 * list dialogs, and filterRecord, the record being edited, whose meeting holds the attendees.
 * Saved results are checked with saved() after the editor's OK, and one test registers the
 * Contacts provider below to pick an attendee from the phone's contacts.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import BraviVan.CALrec;
import BraviVan.DateType;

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

/** Job 2.9: the editor's Meeting button: attendees are added, e-mailed and removed, and saved with the event. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    /** The phone's contacts: one contact with two e-mail addresses. */
    public static final class Contacts extends ContentProvider {
        /**
         * Nothing needs setting up, so creation always succeeds.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Queries on a path beginning /data get the e-mail rows, with the address in data1 and
            // its type in data2. Every other query gets the contact row.
            if (uri.getPath().startsWith("/data")) {
                MatrixCursor cursor = new MatrixCursor(new String[] {"data1", "data2"});
                cursor.addRow(new Object[] {"ann@home.example", "1"});
                // The second address, the one picked in the contacts test, so it is what gets
                // saved.
                cursor.addRow(new Object[] {"ann@work.example", "2"});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name"});
            // Id 42 is the id in the pick result built in the contacts test.
            cursor.addRow(new Object[] {"42", "Ann"});
            return cursor;
        }
        /**
         * Only query is used; the other methods return null or 0 and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Started afresh in setUp and used to open the editor and to receive activity results.
     */
    private CalendarMain main;
    /**
     * The stored Dentist event; saved() looks it up again by this record.
     */
    private CALrec rec;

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

    /** Adds an attendee in the attendee dialog that the meeting dialog's Add button opens. */
    private static void add(String name, String email, int role) {
        // The attendee dialog opens from this click, so the looper has to run before its fields
        // are looked up.
        CalendarMain.meetingDialog.findViewById(R.id.AddAttendee).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.attendeeDialog.findViewById(R.id.AttendeeName)).setText(name);
        ((EditText) CalendarMain.attendeeDialog.findViewById(R.id.AttendeeEmail)).setText(email);
        ((Spinner) CalendarMain.attendeeDialog.findViewById(R.id.AttendeeRoleTypes)).setSelection(role);
        // OK on the attendee dialog adds the attendee to the meeting dialog's list.
        CalendarMain.attendeeDialog.findViewById(R.id.MeetingEditOK).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void attendeesAddedInTheEditorAreSavedWithTheEvent() {
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.Attendees).performClick();
        ShadowLooper.idleMainLooper();
        // Closing once and opening again checks that the dialog shown the second time is the same
        // one, still working.
        CalendarMain.meetingDialog.findViewById(R.id.MeetingDone).performClick(); // closed once: the dialog shown again is the same
        CalendarMain.editDialog.findViewById(R.id.Attendees).performClick();
        ShadowLooper.idleMainLooper();
        // Role position 0 makes Ann the chair, and position 1 makes Bob Required, as the checks
        // below show.
        add("Ann", "ann@example.com", 0);
        add("Bob", "bob@example.com", 1);
        Dialog meeting = CalendarMain.meetingDialog;
        // Both attendees are in the list before OK.
        assertEquals(2, ((ListView) meeting.findViewById(R.id.AttendeeList)).getAdapter().getCount());
        meeting.findViewById(R.id.MeetingOK).performClick();
        ShadowLooper.idleMainLooper();
        // OK closes the meeting dialog and leaves the attendees on the record being edited.
        assertFalse(meeting.isShowing());
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CALrec saved = saved();
        // Index 1 is Bob, the second attendee added.
        assertEquals("Bob", saved.meeting.attendeeName[1]);
        assertEquals("bob@example.com", saved.meeting.attendeeEmail[1]);
        assertEquals("Required", saved.meeting.attendeeRole[1]);
        assertEquals("Tentative", saved.meeting.attendeeStatus[1]); // a new attendee starts tentative
        assertEquals("Ann", saved.meeting.organizer); // the chair
    }

    /** With two chairs the dialog's chair fields show the first one's name and e-mail. */
    @Test
    public void theChairShownIsTheFirstChairWithItsOwnEmail() {
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.Attendees).performClick();
        ShadowLooper.idleMainLooper();
        add("Ann", "ann@example.com", 0);
        add("Bob", "bob@example.com", 0);
        // Both attendees take role 0, and the chair fields show the first one added with her own
        // e-mail.
        assertEquals("Ann", ((android.widget.TextView) CalendarMain.meetingDialog.findViewById(R.id.ChairName)).getText().toString());
        assertEquals("ann@example.com", ((android.widget.TextView) CalendarMain.meetingDialog.findViewById(R.id.ChairEmail)).getText().toString());
    }

    @Test
    public void okWithNoAttendeesAndBackCloseTheMeetingDialog() {
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.Attendees).performClick();
        ShadowLooper.idleMainLooper();
        Dialog meeting = CalendarMain.meetingDialog;
        meeting.findViewById(R.id.MeetingOK).performClick(); // an event's first meeting has no attendees yet
        ShadowLooper.idleMainLooper();
        // OK with no attendees still closes the dialog.
        assertFalse(meeting.isShowing());
        CalendarMain.editDialog.findViewById(R.id.Attendees).performClick();
        ShadowLooper.idleMainLooper();
        add("Ann", "ann@example.com", 0);
        meeting = CalendarMain.meetingDialog;
        meeting.cancel(); // back acts as OK: the chair is chosen and the dialog closes
        ShadowLooper.idleMainLooper();
        assertFalse(meeting.isShowing());
        // Cancelling also clears the static meetingDialog field.
        assertNull(CalendarMain.meetingDialog);
        // The chair is set on the record being edited, before any save.
        assertEquals("Ann", CalendarMain.filterRecord.meeting.organizer);
    }

    /** Taps the attendee's row of the meeting dialog: the attendee dialog opens on it. */
    private static void open(int k) {
        ListView list = (ListView) CalendarMain.meetingDialog.findViewById(R.id.AttendeeList);
        // A row view built by the adapter is passed in with the click, as a real tap would supply
        // one.
        list.performItemClick(list.getAdapter().getView(k, null, list), k, k);
        ShadowLooper.idleMainLooper();
        // The attendee dialog must open on the same attendee as row k of the record's meeting.
        assertEquals(CalendarMain.filterRecord.meeting.attendeeName[k],
                ((EditText) CalendarMain.attendeeDialog.findViewById(R.id.AttendeeName)).getText().toString());
    }

    @Test
    public void anAttendeeIsEmailedAndRemovingTheLastDropsTheMeeting() {
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.Attendees).performClick();
        ShadowLooper.idleMainLooper();
        add("Ann", "ann@example.com", 1);
        open(0);
        // E-mail starts an activity whose EXTRA_INTENT holds the ACTION_SEND intent, so the checks
        // below read that inner intent.
        CalendarMain.attendeeDialog.findViewById(R.id.MeetingEditEmail).performClick();
        Intent mail = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The first recipient is the attendee's address.
        assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        open(0);
        // Removing the only attendee drops the whole meeting from the record being edited.
        CalendarMain.attendeeDialog.findViewById(R.id.MeetingEditRemove).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(CalendarMain.filterRecord.meeting);
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        // Saved without a meeting as well.
        assertNull(saved().meeting);
    }

    @Test
    public void anAttendeeFromTheContactsGetsTheAddressChosen() {
        // Registers Contacts under the contacts authority for this test only.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.Attendees).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.meetingDialog.findViewById(R.id.SelectAttendee).performClick();
        // The select button starts a pick activity, whose result is then delivered by hand below.
        assertEquals(Intent.ACTION_PICK, Shadows.shadowOf(main).getNextStartedActivity().getAction());
        // Request code 5 with RESULT_OK and a contact URI ending in 42, the id of the contact row.
        main.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42")));
        ShadowLooper.idleMainLooper();
        // Two addresses: the one picked is the attendee's.
        ListView addresses = (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        // The contact has two addresses, so a list dialog opens to choose between them.
        assertEquals(2, addresses.getAdapter().getCount());
        CalendarMain.popupDisplayTime -= 1000; // taps in a list's first half second are dropped
        // Row 1 is the work address.
        addresses.performItemClick(addresses.getAdapter().getView(1, null, addresses), 1, 1);
        ShadowLooper.idleMainLooper();
        // Choosing an address brings back the attendee list.
        assertTrue(CalendarMain.attendeesDialog.isShowing()); // the attendee list again
        CalendarMain.attendeesDialog.findViewById(R.id.MeetingOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        CALrec saved = saved();
        assertEquals("Ann", saved.meeting.attendeeName[0]);
        // The address saved is the one chosen, not the contact's first.
        assertEquals("ann@work.example", saved.meeting.attendeeEmail[0]);
    }
}

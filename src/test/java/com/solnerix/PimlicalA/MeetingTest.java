package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 2.9: the editor's Meeting button: attendees are added, e-mailed and removed, and saved with the event. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    private CalendarMain main;
    private CALrec rec;

    @Before
    public void setUp() throws Exception {
        main = StartedOnStorage.start();
        rec = new CALrec();
        rec.description = "Dentist";
        rec.apptStartDateTime = new DateType(2026, 5, 4, 10, 0, 0);
        rec.apptEndDateTime = new DateType(2026, 5, 4, 11, 0, 0);
        CalendarUtils.stampNewRecord(main, rec, true);
        CalendarUtils.writeRecord(main, -1, rec, true, true);
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    /** The event as the calendar file holds it. */
    private CALrec saved() {
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        return CalendarUtils.getRecord(CalendarUtils.findRecord(rec.uniqueID), true);
    }

    /** Adds an attendee in the attendee dialog that the meeting dialog's Add button opens. */
    private static void add(String name, String email, int role) {
        CalendarMain.meetingDialog.findViewById(R.id.AddAttendee).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.attendeeDialog.findViewById(R.id.AttendeeName)).setText(name);
        ((EditText) CalendarMain.attendeeDialog.findViewById(R.id.AttendeeEmail)).setText(email);
        ((Spinner) CalendarMain.attendeeDialog.findViewById(R.id.AttendeeRoleTypes)).setSelection(role);
        CalendarMain.attendeeDialog.findViewById(R.id.MeetingEditOK).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void attendeesAddedInTheEditorAreSavedWithTheEvent() {
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.Attendees).performClick();
        ShadowLooper.idleMainLooper();
        add("Ann", "ann@example.com", 0);
        add("Bob", "bob@example.com", 1);
        assertEquals(2, ((ListView) CalendarMain.meetingDialog.findViewById(R.id.AttendeeList)).getAdapter().getCount());
        CalendarMain.meetingDialog.findViewById(R.id.MeetingOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CALrec saved = saved();
        assertEquals("Bob", saved.meeting.attendeeName[1]);
        assertEquals("bob@example.com", saved.meeting.attendeeEmail[1]);
        assertEquals("Required", saved.meeting.attendeeRole[1]);
        assertEquals("Tentative", saved.meeting.attendeeStatus[1]); // a new attendee starts tentative
        assertEquals("Ann", saved.meeting.organizer); // the chair
    }

    /** Taps the attendee's row of the meeting dialog: the attendee dialog opens on it. */
    private static void open(int k) {
        ListView list = (ListView) CalendarMain.meetingDialog.findViewById(R.id.AttendeeList);
        list.performItemClick(list.getAdapter().getView(k, null, list), k, k);
        ShadowLooper.idleMainLooper();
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
        CalendarMain.attendeeDialog.findViewById(R.id.MeetingEditEmail).performClick();
        Intent mail = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        open(0);
        CalendarMain.attendeeDialog.findViewById(R.id.MeetingEditRemove).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(CalendarMain.filterRecord.meeting);
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(saved().meeting);
    }
}

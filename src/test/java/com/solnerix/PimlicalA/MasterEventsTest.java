/*
 * Tests the link between an event and a master event in the editor. Each test starts on storage,
 * clears the calendar and stores one event named Exam. master() writes more events tagged
 * MasterTemplate, and link() opens the editor on an event and presses its link button. The tests
 * check that the chooser lists the masters and that the one picked lands in the event's
 * templateUID after OK. They also check that ticking the MasterTemplate tag saves it, and that the
 * right toast shows when no master exists or the event is itself a master. saved() returns the
 * event as read back from the file, and tearDown resets dataDirName.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 13.4: the editor's link button makes the event a subordinate of the master event picked. */
@RunWith(RobolectricTestRunner.class)
public class MasterEventsTest {
    /**
     * Started afresh in setUp. The editor, the dialogs and the storage helpers all use it.
     */
    private CalendarMain main;
    /**
     * The Exam event stored in setUp, the one that every test links or edits.
     */
    private CALrec rec;

    @Before
    public void setUp() throws Exception {
        main = StartedOnStorage.start();
        CalendarUtils.clearCalendar(); // the calendar holds only this test's events
        rec = StartedOnStorage.storeEvent(main, "Exam");
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    /** The event as the calendar file holds it. */
    private CALrec saved() {
        return StartedOnStorage.saved(main, rec);
    }

    private CALrec master(String description) {
        CALrec m = new CALrec();
        m.description = description;
        // This tag is what makes a record a master, both for the chooser's list and for the
        // already-a-master check.
        m.actionTags = "MasterTemplate";
        // These are the same DateType objects as the event's, assigned and not copied, so the
        // master shares the event's times.
        m.apptStartDateTime = rec.apptStartDateTime;
        m.apptEndDateTime = rec.apptEndDateTime;
        CalendarUtils.stampNewRecord(main, m, true);
        // Written straight to the calendar so that the chooser can find it when the editor opens.
        CalendarUtils.writeRecord(main, -1, m, true, true);
        return m;
    }

    /** The editor on the event, its link button pressed. */
    private void link(CALrec event) {
        main.editEvent(event);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.ShowEventLinks).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theEventIsLinkedToThePickedMasterAndSaved() {
        master("Course");
        CALrec term = master("Term");
        link(rec);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Two rows, one per master, so Exam itself, which is not tagged, is left out.
        assertEquals(2, Shadows.shadowOf(chooser).getItems().length);
        // Row 1 is expected to be Term, the second master written. The check on templateUID below
        // confirms which master was picked.
        Shadows.shadowOf(chooser).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        // sameUniqueId compares the picked master's id with the templateUID saved on the event.
        assertTrue(CalendarUtils.sameUniqueId(term.uniqueID, saved().templateUID));
    }

    @Test
    public void theMasterTemplateTagTickedInTheEditorIsSaved() {
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.ActionTag).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList)).setItemChecked(0, true); // MasterTemplate
        // OK on the tag list applies the ticked row to the record in the editor before the
        // editor's own OK saves it.
        CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("MasterTemplate", saved().actionTags);
    }

    @Test
    public void aMasterIsNotLinkedAndWithoutMastersNothingIs() {
        link(rec);
        // With no tagged event in the calendar, the link button only shows a toast.
        assertEquals(main.getString(R.string.NoMasterTemplatesFound), ShadowToast.getTextOfLatestToast());
        CALrec course = master("Course");
        link(course);
        // Opening a master and pressing link gives the already-a-master toast instead of a
        // chooser.
        assertEquals(main.getString(R.string.AlreadyMasterTemplate), ShadowToast.getTextOfLatestToast());
        // Neither attempt saved a link on Exam.
        assertNull(saved().templateUID);
    }
}

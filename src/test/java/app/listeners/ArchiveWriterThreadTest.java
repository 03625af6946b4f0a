/*
 * Checks archiving: records are written into a cleared calendar, then an archive runs with a
 * cut-off date, either through startArchive or through the Archive Events menu path. Each test
 * waits for any ArchiveWriterThread to finish before checking that the archive file exists and
 * that records which ended earlier are marked deleted while later ones stay. A record tagged NP is
 * expected to be left in place. setUp starts the program's static state and clears the records,
 * and tearDown blanks dataDirName.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.StartedCalendar;

import java.io.File;

import BraviVan.CALrec;
import BraviVan.DateType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Archive Events: records that ended before the picked date move to PimlicalArchiveCalendar.dat. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveWriterThreadTest {
    @Before
    public void setUp() throws InterruptedException {
        StartedCalendar.start();
        CalendarUtils.clearCalendar();
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    /**
     * Makes a one-hour record on 14 March of the given year, writes it and returns its index,
     * looked up by unique ID; the years 2020 and 2030 fall on either side of the 2025 cut-off.
     */
    private static int write(String description, int year) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = new DateType(year, 3, 14, 9, 0, 0);
        rec.apptEndDateTime = new DateType(year, 3, 14, 10, 0, 0);
        CalendarUtils.stampNewRecord(CalendarMain.appContext, rec, true);
        CalendarUtils.validateRecordStrict(rec);
        CalendarUtils.writeRecord(CalendarMain.appContext, -1, rec, true, true);
        return CalendarUtils.indexOfUniqueId(rec.uniqueID);
    }

    @Test
    public void recordsEndedBeforeTheDateGoToTheArchiveAndLeaveTheCalendar() throws InterruptedException {
        int old = write("Old meeting", 2020);
        int later = write("Next meeting", 2030);
        // With a cut-off of 1 January 2025, the 2020 record ended before it and the 2030 record
        // did not.
        CalendarUtils.startArchive(new DateType(2025, 1, 1, 0, 0, 0), false);
        // The archive work runs on its own thread; joining each ArchiveWriterThread, for up to 20
        // seconds, keeps the assertions from racing it.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof ArchiveWriterThread) t.join(20000);

        assertTrue(new File(AppSettings.dataDirName + "PimlicalCalendars/PimlicalArchiveCalendar.dat").isFile());
        // One record qualifies here and one in the NP test, and selectedIndex is expected to be 1
        // in both.
        assertEquals(1, CalendarUtils.selectedIndex);
        assertTrue(CalendarUtils.getRecord(old, true).deleted);
        assertFalse(CalendarUtils.getRecord(later, true).deleted);
    }

    @Test
    public void aRecordTaggedNPIsNeitherArchivedNorDeleted() throws InterruptedException {
        write("Old meeting", 2020);
        int kept = write("Kept meeting", 2020);
        // The tag is set on the stored record itself, after it was written, so the archive sees
        // it.
        CalendarUtils.getRecord(kept, true).actionTags = "NP";
        CalendarUtils.startArchive(new DateType(2025, 1, 1, 0, 0, 0), false);
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof ArchiveWriterThread) t.join(20000);

        assertEquals(1, CalendarUtils.selectedIndex);
        assertFalse(CalendarUtils.getRecord(kept, true).deleted);
    }

    @Test
    public void archiveEventsFromTheMenuArchivesBeforeThePickedDate() throws InterruptedException {
        int old = write("Old meeting", 2020);
        int later = write("Next meeting", 2030);
        android.view.View item = new android.view.View(CalendarMain.mainInstance);
        item.setId(com.solnerix.PimlicalA.R.id.menu_ArchiveEvents);
        // A menu click carrying the Archive Events id, which raises the alert asking which
        // calendar to archive.
        new CalendarMenuListener(CalendarMain.mainInstance, 1).onClick(item);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); // Local
        ShadowLooper.idleMainLooper();
        ((android.widget.DatePicker) CalendarMain.openDialog.findViewById(com.solnerix.PimlicalA.R.id.DatePicker01)).updateDate(2025, 0, 1);
        // DatePicker months count from 0, so updateDate(2025, 0, 1) above is 1 January 2025, the
        // same cut-off the other tests use; setdate starts the archive.
        CalendarMain.openDialog.findViewById(com.solnerix.PimlicalA.R.id.setdate).performClick();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof ArchiveWriterThread) t.join(20000);
        // Idling after the join lets the report posted back to the main thread be shown.
        ShadowLooper.idleMainLooper();

        assertTrue(new File(AppSettings.dataDirName + "PimlicalCalendars/PimlicalArchiveCalendar.dat").isFile());
        assertTrue(CalendarUtils.getRecord(old, true).deleted);
        assertFalse(CalendarUtils.getRecord(later, true).deleted);
        // The report's title is the ArchiveRecordTitle string, a space, and the cut-off date
        // formatted by formatDate(true).
        String title = CalendarMain.resources.getString(com.solnerix.PimlicalA.R.string.ArchiveRecordTitle) + " " + new DateType(2025, 1, 1, 0, 0, 0).formatDate(true);
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.AlertDialog
                && title.equals(String.valueOf(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) d).getTitle())))); // the report of the run
    }
}

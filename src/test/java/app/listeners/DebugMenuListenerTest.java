/*
 * Drives the debug dialog's actions by building DebugMenuListener with an action code and clicking
 * it. Each test then checks the in-memory store, the calendar file reread from disk, a written log
 * file or the dialog that appears. The store is static and shared with earlier tests, so tests
 * that count records call clearCalendar first. Records come from write(), which stamps, validates
 * and saves them so that the rereads in the assertions find them.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import BraviVan.CALrec;
import BraviVan.DateType;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The debug dialog's functions. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuListenerTest {
    /**
     * Points CalendarUtils at this test's data folder and then builds and sets up the activity;
     * idling the main looper runs whatever setup posted, so each test sees a settled activity.
     */
    private CalendarMain start() {
        ShadowEnvironment.addExternalDir("storage");
        // This test's own data folder (a process starts with none; earlier tests leave theirs).
        CalendarUtils.initStoragePath(RuntimeEnvironment.getApplication());
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Every record gets the same fixed times, so two calls with the same description give events
     * that differ only in the id that stampNewRecord assigns.
     */
    private CALrec write(CalendarMain main, String description) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = new DateType(2026, 3, 14, 9, 30, 0);
        rec.apptEndDateTime = new DateType(2026, 3, 14, 10, 30, 0);
        CalendarUtils.stampNewRecord(main, rec, true);
        CalendarUtils.validateRecordStrict(rec);
        CalendarUtils.writeRecord(main, -1, rec, true, true);
        return rec;
    }

    @Test
    public void removeDuplicatesKeepsOneOfTwoSameEventsWithTheirOwnIds() {
        CalendarMain main = start();
        CalendarUtils.clearCalendar();
        write(main, "Dentist");
        write(main, "Dentist");
        write(main, "Review");

        // Action 10 leaves 2 of the 3 records: one of the two Dentist events goes and Review
        // stays. Rereading the file gives 2 again, which shows the removal was saved.
        new DebugMenuListener(main, 10).onClick(new View(main));

        assertEquals(2, CalendarUtils.recordCount);
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        assertEquals(2, CalendarUtils.recordCount);
    }

    /** The UniqueID scan finds two events whose ids have the same text (under different keys) and gives the second a new id. */
    @Test
    public void uniqueIdScanFindsTwoIdsWithTheSameText() {
        CalendarMain main = start();
        CalendarUtils.clearCalendar();
        // The id text is set after writing; the scan still sees it because the store holds these
        // same objects, which the check on second relies on.
        write(main, "Dentist").uniqueID.uidString = "trip@example.org";
        CALrec second = write(main, "Dentist");
        second.uniqueID.uidString = "trip@example.org";

        new DebugMenuListener(main, 2).onClick(new View(main));

        // Only the second of the pair is changed: its id text is emptied.
        assertEquals("", second.uniqueID.uidString);
    }

    /** Purge Deleted Records takes the local deletions out of the store and the calendar file. */
    @Test
    public void purgeDeletedRecordsRemovesTheLocalDeletions() {
        CalendarMain main = start();
        AppSettings.setBooleanPref(AppSettings.removeDeletionsKey, true);
        AppSettings.setPref(AppSettings.backupDirKey, "Backups");
        CalendarUtils.clearCalendar();
        write(main, "Dentist visit");
        CALrec milk = write(main, "Buy milk");
        CALrec other = write(main, "Other calendar");
        // A databaseID of 5 marks this record as another calendar's, so the purge has to leave its
        // deletion in place.
        other.databaseID = 5;
        CalendarUtils.deleteRecord(main, CalendarUtils.indexOfUniqueId(milk.uniqueID), false);
        CalendarUtils.deleteRecord(main, CalendarUtils.indexOfUniqueId(other.uniqueID), false);

        new DebugMenuListener(main, 9).onClick(new View(main));

        assertEquals(2, CalendarUtils.recordCount); // the other calendar's deletion stays
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        // After the reread only the untouched local record is left, so the milk deletion was
        // purged from the file as well.
        assertEquals(1, CalendarUtils.recordCount);
        assertEquals("Dentist visit", CalendarUtils.getRecord(0).description);
        AppSettings.setBooleanPref(AppSettings.removeDeletionsKey, false); // the other tests run without backups
    }

    @Test
    public void theFilterDescriptionLogsTheDefaultFilter() throws Exception {
        CalendarMain main = com.solnerix.PimlicalA.StartedCalendar.start(); // the calendar read, its filter set
        new DebugMenuListener(main, 1).onClick(new View(main));
        // The dump is found by its DumpOfFilter_ prefix in the data folder; if there is no such
        // file, the index throws and the test fails.
        java.io.File log = new java.io.File(AppSettings.dataDirName).listFiles((dir, name) -> name.startsWith("DumpOfFilter_"))[0];
        assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("FilterName = " + CalendarUtils.activeFilter.filterName));
    }

    @Test
    public void preferenceDumpStaysClosedWithoutASubscription() {
        CalendarMain main = start();
        // Slot 13 holds the licence state, and null reads as Unlicensed (as the copy-info check in
        // PreferencesActivityTest shows), so action 18 must not open its progress dialog.
        CalendarUtils.savedObjects[13] = null;
        new DebugMenuListener(main, 18).onClick(new View(main));
        assertNull(AppSettings.prefsProgressDialog);
    }

    /** The debug dialog (Menu, All, Debug) closes on its OK. */
    @Test
    public void okClosesTheDebugDialog() {
        CalendarMain main = start();
        main.showDialog(30);
        // Idling lets dialog 30 be created and shown before its OK button is looked up.
        ShadowLooper.idleMainLooper();
        CalendarMain.debugDialog.findViewById(R.id.okDebug).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(CalendarMain.debugDialog.isShowing());
    }

    /** Convert Seconds: the count from 1/1/1900 starts at 1900. */
    @Test
    public void convertSecondsCountsSince1900From1900() {
        CalendarMain main = start();
        new DebugMenuListener(main, 25).onClick(new View(main));
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) org.robolectric.Shadows.shadowOf(ask).getView()).setText("3725");
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, so counting from midnight on Jan 1,
        // 1900 the result ends in Jan 1, 1900 1:02 AM, with the seconds not shown.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String shown = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.endsWith("Jan 1, 1900 1:02 AM"));
    }
}

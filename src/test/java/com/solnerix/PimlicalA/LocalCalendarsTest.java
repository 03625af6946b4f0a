/*
 * Tests the Select Local Calendar dialog and the recovery paths around it. Each test starts
 * CalendarMain through StartedCalendar.start. add() writes one record and saves the calendar file.
 * pick() opens the list dialog from the menu, selects a calendar by name and presses one of its
 * buttons; the file's own comments name listSelectionButton1 as Backup and listSelectionButton2 as
 * Restore. Results are read from CalendarUtils.recordCount, either straight after a restore or
 * after the calendar is cleared and read again from the file. Other tests go through the
 * long-press path for a new empty calendar and through Go to backup after the live file is cut
 * short. tearDown resets dataDirName.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import BraviVan.CALrec;
import BraviVan.DateType;
import app.listeners.AppSettings;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUtils;
import app.listeners.LongPressListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Select Local Calendar: a picked calendar file becomes the shown one; its Backup keeps a dated copy, which Restore puts
 * back, as Go to backup does after a damaged read. Creating an empty one (long press) is a subscription feature.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalCalendarsTest {
    /**
     * Set by each test before add or pick is called, since both use it as their context.
     */
    private CalendarMain main;

    @After
    public void tearDown() {
        AppSettings.dataDirName = "";
    }

    /**
     * Every record gets the same one-hour slot. Only the count of records matters to these tests.
     */
    private void add(String description) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = new DateType(2026, 5, 4, 10, 0, 0);
        rec.apptEndDateTime = new DateType(2026, 5, 4, 11, 0, 0);
        CalendarUtils.stampNewRecord(main, rec, true);
        // The record is checked and its fields made valid before writing, so what is saved is a
        // record the calendar accepts.
        CalendarUtils.validateRecordStrict(rec);
        // Index -1 with both flags false, followed by writeLocalCalendar, puts the record in the
        // file straight away, so copies and rereads made later include it.
        CalendarUtils.writeRecord(main, -1, rec, false, false);
        CalendarUtils.writeLocalCalendar(main, true, true);
    }

    /** Select Local Calendar from the menu, the row of name checked, then the list button with that id. */
    private void pick(String name, int button) {
        // A plain View carrying the menu item's id is given to the listener's onClick, which picks
        // its action from that id.
        View item = new View(main);
        item.setId(R.id.menu_SelectLocalCalendar);
        new CalendarMenuListener(main, 1).onClick(item);
        ShadowLooper.idleMainLooper();
        ListView list = CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        // The row comes from the names in CalendarMain.listItems. A name not listed gives -1,
        // which is clicked as is.
        int at = Arrays.asList(CalendarMain.listItems).indexOf(name);
        list.performItemClick(null, at, at);
        ((Button) CalendarMain.listDialog.findViewById(button)).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPickedCalendarIsShownAndItsBackupRestoresIt() throws Exception {
        main = StartedCalendar.start();
        CalendarUtils.clearCalendar();
        add("At home");
        // Work.dat is placed next to the live calendar in PimlicalCalendars, copied while the live
        // file holds one record.
        File work = new File(AppSettings.dataDirName + "PimlicalCalendars", "Work.dat");
        Files.copy(CalendarUtils.getLocalCalendarFile(main).toPath(), work.toPath());
        CalendarUtils.clearCalendar();
        // The live calendar now holds two records, so showing Work can be told apart by its count
        // of one.
        add("At home");
        add("At home, later");

        pick("Work", R.id.listSelectionButton1); // Backup
        assertEquals("Work", AppSettings.getString(AppSettings.calendarNameKey));
        // One record is Work's own; the live calendar's two are no longer shown.
        assertEquals(1, CalendarUtils.recordCount);
        // Versions are listed by path without the .dat ending.
        assertNotNull(CalendarUtils.listFileVersions(AppSettings.dataDirName + "PimlicalCalendars/Work")); // the dated copy

        add("At work");
        // The record added to Work makes two, so a restore that works must bring the count back to
        // one.
        assertEquals(2, CalendarUtils.recordCount);
        pick("Work", R.id.listSelectionButton2); // Restore: the list of dated copies
        ListView list = CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        // Row 0 is the single dated copy made by the backup above.
        list.performItemClick(null, 0, 0);
        CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        // Read back from the file, the restored calendar holds the one record it had at backup
        // time.
        assertEquals(1, CalendarUtils.recordCount);
    }

    @Test
    public void aRestoredCalendarIsTheOneInUse() throws Exception {
        main = StartedCalendar.start();
        CalendarUtils.clearCalendar();
        add("At home");
        // The name of the calendar shown at start, so backup and restore work on the live one.
        String name = AppSettings.getString(AppSettings.calendarNameKey);
        pick(name, R.id.listSelectionButton1); // Backup
        add("At home, later");
        pick(name, R.id.listSelectionButton2); // Restore
        // OK with no row tapped takes the newest dated copy.
        CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick(); // the dated copy
        ShadowLooper.idleMainLooper();
        assertEquals(1, CalendarUtils.recordCount); // not the records of before, which a later save would write back
    }

    @Test
    public void aSecondRestoreInTheSessionPutsTheDatedCopyBack() throws Exception {
        main = StartedCalendar.start();
        String name = AppSettings.getString(AppSettings.calendarNameKey);
        CalendarUtils.clearCalendar();
        add("At home");
        pick(name, R.id.listSelectionButton1); // Backup
        // Adds and restores twice, so the second restore has to go back to the dated copy again.
        for (String later : new String[] {"At home, later", "At home, moved"}) {
            add(later);
            pick(name, R.id.listSelectionButton2); // Restore: the newest copy listed
            CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, CalendarUtils.recordCount); // the dated copy, not the .bad the first restore kept
    }

    @Test
    public void creatingAnEmptyCalendarStaysClosedWithoutASubscription() throws Exception {
        main = StartedCalendar.start();
        View item = new View(main);
        item.setId(R.id.menu_SelectLocalCalendar);
        // The same menu id with listener code 23 goes down the long-press path for creating an
        // empty calendar.
        new LongPressListener(main, 23).onLongClick(item);
        ShadowLooper.idleMainLooper();
        // The toast is a fixed prefix naming the menu item, followed by the subscription string.
        assertEquals("Menu | Select Local Calendar (Long Press): " + main.getString(R.string.PurchaseSubscription), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyCalendarNamedAsTheShownOneLeavesItsEvents() throws Exception {
        main = StartedCalendar.start();
        CalendarUtils.clearCalendar();
        add("At home");
        android.widget.EditText input = new android.widget.EditText(main);
        input.setText(AppSettings.getString(AppSettings.calendarNameKey));
        // Calls the name dialog's handler directly, with the shown calendar's name typed into the
        // input and code 12.
        new BraviVan.DialogClickHandler2(new LongPressListener(main, 23), 12, input).onClick(null, 0);
        // A name equal to the shown calendar's is turned down with the not-unique message.
        assertEquals(main.getString(R.string.CalendarNameNotUnique), ShadowToast.getTextOfLatestToast());
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        // The file still holds its one record, so nothing was replaced by an empty calendar.
        assertEquals(1, CalendarUtils.recordCount);
    }

    @Test
    public void afterADamagedReadGoToBackupPutsTheDatedCopyBack() throws Exception {
        main = StartedCalendar.start();
        CalendarUtils.clearCalendar();
        add("At home");
        add("At home, later");
        // Takes a dated copy while the file holds both records; the recovery below must bring back
        // this copy.
        CalendarUtils.backupCalendar(true);
        File live = CalendarUtils.getLocalCalendarFile(main);
        java.io.RandomAccessFile cut = new java.io.RandomAccessFile(live, "rw");
        // Cutting the last 10 bytes damages the live file so that the next read reports an error.
        cut.setLength(cut.length() - 10);
        cut.close();

        // Resetting makes the latest alert dialog the one raised by the read below.
        ShadowAlertDialog.reset();
        CalendarUtils.dirty2 = false; // no read running (earlier tests may leave one marked)
        main.startCalendarReadThread(0);
        // The read runs on a thread kept in cachedListener. Joining it for up to 20 seconds lets
        // the error dialog be queued before the looper runs.
        Thread read = CalendarMain.cachedListener;
        if (read != null) read.join(20000);
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog problem = ShadowAlertDialog.getLatestAlertDialog();
        // The title shows this is the read-error dialog and not some other alert.
        assertEquals(main.getString(R.string.file_read_error), shadowOf(problem).getTitle().toString());
        problem.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick(); // Go to backup
        ShadowLooper.idleMainLooper();
        CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick(); // the newest copy
        ShadowLooper.idleMainLooper();

        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        // The restored copy brings back both records saved before the file was damaged.
        assertEquals(2, CalendarUtils.recordCount);
    }
}

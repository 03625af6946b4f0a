/*
 * Drives the event editor through CalendarMain: each test writes an event at 9:00 today, opens it
 * in the edit dialog, sets or leaves the Float check box and presses OK. After each save, the
 * in-memory calendar is cleared and read again with readLocalCalendar2, so each assertion sees
 * what the file holds and not the object that was edited. The first test sets and then clears
 * floating. The second checks that an advance carried by a float survives an untouched save.
 * tearDown resets dataDirName to an empty string.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.AdvanceType;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.FloatType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Floats in the same editor: an appointment made floating with the editor's Float box is saved as a float, and back. */
@RunWith(RobolectricTestRunner.class)
public class FloatEditTest {

    @Test
    public void floatBoxMakesTheEventFloating() throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        DateType day = DateType.today();
        // A zero-length event at 9:00 on today's date, written through the helper in
        // AlarmActivityTest.
        CALrec rec = AlarmActivityTest.writeEvent(main, "Pay the rent", new DateType(day.year, day.month, day.day, 9, 0, 0), 0);

        main.editEvent(rec); // as a pick in the day's list does
        // Runs the queued main-thread work so that the edit dialog exists before its views are
        // looked up.
        ShadowLooper.idleMainLooper();
        ((CheckBox) CalendarMain.editDialog.findViewById(R.id.Float)).setChecked(true);
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        // Clearing before the read makes the result come only from the calendar file.
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        CALrec saved = CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID));
        // Ticking Float and saving must leave a FloatType on the stored record.
        assertNotNull(saved.floating);

        // Opens the copy read back from the file, which is now floating, so the box starts ticked.
        main.editEvent(saved);
        ShadowLooper.idleMainLooper();
        ((CheckBox) CalendarMain.editDialog.findViewById(R.id.Float)).setChecked(false);
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        // With the box cleared, the record read back has no FloatType.
        assertNull(CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).floating);
    }

    @Test
    public void aFloatOpenedAndSavedKeepsItsAdvance() throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        DateType day = DateType.today();
        CALrec rec = AlarmActivityTest.writeEvent(main, "Pay the rent", new DateType(day.year, day.month, day.day, 9, 0, 0), 0);
        // Float and advance are set only on the object in memory, not written, so the editor opens
        // with them and only its save can put them in the file.
        rec.floating = new FloatType();
        rec.advance = new AdvanceType();
        // Minus one day in seconds: 24 × 3600 = 86400.
        rec.advance.advanceSeconds = -86400;

        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        // OK is pressed with no change, so the saved advance comes only from what the editor
        // loaded.
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        // The same -86400 must come back from the file after the reread.
        assertEquals(-86400, CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).advance.advanceSeconds);
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = "";
    }
}

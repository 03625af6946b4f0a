/*
 * Types two journal entries through EditTextDialogListener with code 9, after the main activity
 * starts and the calendar is cleared. It expects a single record, found by
 * BackupManager.findDailyJournal, whose description is the daily_journal string. The record's note
 * should hold one line per entry, in the order typed, each ending with a space and the entry's
 * text.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import BraviVan.CALrec;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The journal: each entry typed in the journal dialog goes into today's one Daily Journal record. */
@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {
    @Test
    public void journalEntriesGoIntoTodaysOneJournalRecord() {
        ShadowEnvironment.addExternalDir("storage");
        // This test's own data folder (a process starts with none; earlier tests leave theirs).
        CalendarUtils.initStoragePath(RuntimeEnvironment.getApplication());
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Clearing after setup leaves the journal record as the only one counted.
        CalendarUtils.clearCalendar();
        EditText input = new EditText(main);
        input.setText("Called the plumber");
        // No dialog and button 0 are passed; the listener takes the text from the EditText it was
        // built with.
        new EditTextDialogListener(input, 9).onClick(null, 0);
        input.setText("Paid the bill");
        new EditTextDialogListener(input, 9).onClick(null, 0);

        // The second entry is added to the first record instead of making a new one.
        assertEquals(1, CalendarUtils.recordCount);
        CALrec journal = BackupManager.findDailyJournal();
        assertEquals(main.getString(R.string.daily_journal), journal.description);
        String[] lines = journal.note.split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].endsWith(" Called the plumber"));
        assertTrue(lines[1].endsWith(" Paid the bill"));
    }
}

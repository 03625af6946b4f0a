/*
 * Exercises PreferencesActivity's backup action (8) and its time-zone reset dialog (10) on a
 * calendar that StartedCalendar.start sets up before each test. The backup test saves settings,
 * backs up, changes the settings and backs up again, checking that the copies rotate from bk1 to
 * bk2. tearDown empties dataDirName so that the next start looks for a folder again.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.StartedCalendar;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Preferences, Backup: the settings files kept under the names Restore Settings lists (bk1 ... bk9). */
@RunWith(RobolectricTestRunner.class)
public class PreferencesBackupTest {
    private CalendarMain main;

    @Before
    public void setUp() throws InterruptedException {
        main = StartedCalendar.start();
    }

    /**
     * The name is appended straight to dataDirName, so the folder name is taken to end with its
     * separator.
     */
    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(AppSettings.dataDirName + name).toPath()), StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    @Test
    public void backupKeepsTheSettingsAsBk1AndMovesTheLastOneToBk2() throws Exception {
        String filterFile = main.getString(R.string.default_filter_name);
        AppSettings.setPref(AppSettings.templateBarKey, "Gym");
        AppSettings.savePreferences(main, true, AppSettings.dataDirName + filterFile + ".txt");
        CalendarUtils.writeSystemPreferences(main);
        View button = new View(main);
        new PreferencesActivity(main, 8).onClick(button);
        // The first backup copies the filter's .txt file and SystemPreferences.dat to .bk1 files
        // and makes no .bk2.
        assertEquals(read(filterFile + ".txt"), read(filterFile + ".bk1"));
        assertEquals(read("SystemPreferences.dat"), read("SystemPreferences.bk1"));
        assertFalse(new File(AppSettings.dataDirName + filterFile + ".bk2").exists());

        String first = read(filterFile + ".bk1");
        AppSettings.setPref(AppSettings.templateBarKey, "Dentist");
        AppSettings.savePreferences(main, true, AppSettings.dataDirName + filterFile + ".txt");
        // The second backup moves the earlier bk1 to bk2 and writes the newer settings, which hold
        // Dentist, as bk1.
        new PreferencesActivity(main, 8).onClick(button);
        assertEquals(first, read(filterFile + ".bk2"));
        assertTrue(read(filterFile + ".bk1").contains("Dentist"));
    }

    @Test
    public void resetTimeZonesAllUnchecksTimeZonesCommon() {
        new PreferencesActivity(main, 10).onClick(new View(main));
        android.widget.ListView list = CalendarMain.multiChoiceDialog.getListView();
        // Clicking item 2 and then item 3 leaves only item 3 checked, because checking item 3
        // clears item 2 both in checkedItems and in the list view.
        list.performItemClick(list, 2, 2);
        list.performItemClick(list, 3, 3);
        assertTrue(CalendarMain.checkedItems[3]);
        assertFalse(CalendarMain.checkedItems[2]);
        assertFalse(list.isItemChecked(2));
    }
}

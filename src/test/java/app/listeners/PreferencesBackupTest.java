package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Preferences, Backup: the settings files kept under the names Restore Settings lists (bk1 ... bk9). */
@RunWith(RobolectricTestRunner.class)
public class PreferencesBackupTest {
    private CalendarMain main;

    @Before
    public void setUp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        CalendarMain.allFilesAccessRequested = true; // asked before, as at any later start
        AppSettings.dataDirName = ""; // as in a new process: the start finds this test's data folder
        main = Robolectric.buildActivity(CalendarMain.class).create().start().resume().visible().get();
        ShadowLooper.idleMainLooper();
        Thread read = CalendarMain.cachedListener; // the start's calendar read, finished first
        if (read != null) read.join(20000);
        ShadowLooper.idleMainLooper();
    }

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
        assertEquals(read(filterFile + ".txt"), read(filterFile + ".bk1"));
        assertEquals(read("SystemPreferences.dat"), read("SystemPreferences.bk1"));
        assertFalse(new File(AppSettings.dataDirName + filterFile + ".bk2").exists());

        String first = read(filterFile + ".bk1");
        AppSettings.setPref(AppSettings.templateBarKey, "Dentist");
        AppSettings.savePreferences(main, true, AppSettings.dataDirName + filterFile + ".txt");
        new PreferencesActivity(main, 8).onClick(button);
        assertEquals(first, read(filterFile + ".bk2"));
        assertTrue(read(filterFile + ".bk1").contains("Dentist"));
    }
}

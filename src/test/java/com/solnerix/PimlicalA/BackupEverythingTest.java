package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Backup Everything: the app's data folder copied into a dated folder of the backup folder. */
@RunWith(RobolectricTestRunner.class)
public class BackupEverythingTest {
    private CalendarMain main;

    @Before
    public void setUp() throws InterruptedException {
        main = StartedCalendar.start();
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    @Test
    public void theDataFolderIsCopiedIntoADatedFolderOfTheBackupFolder() throws Exception {
        Files.write(new File(AppSettings.dataDirName, "Note.txt").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        AppSettings.setPref(AppSettings.localBackupPref, true);
        AppSettings.setPref(AppSettings.backupDirPref, "PimlicalBackups");
        CalendarMain.backupEverything(main, true);
        ShadowLooper.idleMainLooper();

        File[] made = new File(Environment.getExternalStorageDirectory(), "PimlicalBackups").listFiles();
        assertEquals(1, made.length);
        assertTrue(made[0].getName(), made[0].getName().startsWith("All_"));
        File copy = new File(made[0], "Note.txt");
        assertEquals("kept", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertEquals(0, CalendarMain.backupResult);
    }
}

/*
 * Tests that pick Backup Everything and Restore Everything through CalendarMenuListener, running
 * as a subscriber only in memory. Each pick waits for the completion AlertDialog titled
 * FileOperationComplete and returns its message. Backups land in the backup folder under external
 * storage, in folders named "All_", then eight digits, "_", and a size ending in B or KB. The
 * tests cover the copy and its file count, restoring the newest backup, a backup that falls due at
 * the next start, and pruning to the keep count.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import BraviVan.DateType;
import app.listeners.AppSettings;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Backup Everything: the app's data folder copied into a dated folder of the backup folder. */
@RunWith(RobolectricTestRunner.class)
public class BackupEverythingTest {
    private CalendarMain main;

    @Before
    public void setUp() throws InterruptedException {
        // Each test gets a freshly started calendar, whose data folder the backup copies.
        main = StartedCalendar.start();
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    /** The menu item picked as a subscriber would (the licence state set in memory only) and its completion dialog's message. */
    private String pick(int menuItem) throws InterruptedException {
        CalendarUtils.savedObjects[13] = 1;
        try {
            // Without this reset, done() could match a completion dialog from an earlier pick and
            // end the wait too soon.
            ShadowAlertDialog.reset();
            View item = new View(main);
            item.setId(menuItem);
            new CalendarMenuListener(main, 1).onClick(item);
            ShadowLooper.idleMainLooper();
            if (menuItem == R.id.menu_RestoreEverything) {
                CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick(); // the newest backup
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Restore
            }
            // Polls up to 200 × 100 ms, about 20 s, for the completion dialog, idling the looper
            // so the backup thread's posted dialog appears.
            for (int i = 0; i < 200 && !done(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        } finally {
            // Cleared in finally so that the subscriber state never outlives this pick.
            CalendarUtils.savedObjects[13] = null;
        }
    }

    private boolean done() {
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // The title is what marks completion; the message varies with the folder and the number of
        // files.
        return last != null && main.getString(R.string.FileOperationComplete).equals(Shadows.shadowOf(last).getTitle().toString());
    }

    @Test
    public void theDataFolderIsCopiedIntoAFolderNamedWithItsSizeAndItsFilesAreCounted() throws Exception {
        Files.write(new File(AppSettings.dataDirName, "Note.txt").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        AppSettings.setPref(AppSettings.localBackupPref, true);
        // A bare folder name is placed under the external storage directory, where the assertions
        // below look for it.
        AppSettings.setPref(AppSettings.backupDirPref, "PimlicalBackups");
        String message = pick(R.id.menu_BackupEverything);

        File[] made = new File(Environment.getExternalStorageDirectory(), "PimlicalBackups").listFiles();
        assertEquals(1, made.length);
        // The name must be "All_", eight digits, "_", a number and then B or KB; the name is the
        // failure message.
        assertTrue(made[0].getName(), made[0].getName().matches("All_\\d{8}_\\d+K?B"));
        File copy = new File(made[0], "Note.txt");
        assertEquals("kept", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        long files;
        // Files.walk also counts files in subfolders, so the count matches a backup with nested
        // folders. Try-with-resources closes the directory stream.
        try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(made[0].toPath())) {
            files = all.filter(Files::isRegularFile).count();
        }
        // The message names the backup folder, then a closing quote and a newline, then the number
        // of files with the FilesCopied text.
        assertTrue(message, message.contains(made[0].getName() + "\"\n" + files + " " + main.getString(R.string.FilesCopied)));
        assertFalse(CalendarMain.backupRunning); // the clock task and AutoSync no longer wait for it
    }

    @Test
    public void restoreEverythingListsTheBackupFolderAndCopiesItBack() throws Exception {
        File note = new File(AppSettings.dataDirName, "Note.txt");
        Files.write(note.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        AppSettings.setPref(AppSettings.localBackupPref, true);
        File backups = new File(Environment.getExternalStorageDirectory(), "Elsewhere");
        // A path from the root is used as it stands, not placed under external storage.
        AppSettings.setPref(AppSettings.backupDirPref, backups.getPath()); // a path from the root
        pick(R.id.menu_BackupEverything);
        // The note is changed after the backup, so "kept" can only come back through the restore.
        Files.write(note.toPath(), "changed".getBytes(StandardCharsets.UTF_8));

        String message = pick(R.id.menu_RestoreEverything);
        // The list dialog's items are the backup folder's entries, in the order File.list returns
        // them.
        assertEquals(Arrays.asList(backups.list()), Arrays.asList(CalendarMain.listItems));
        assertEquals("kept", new String(Files.readAllBytes(note.toPath()), StandardCharsets.UTF_8));
        assertTrue(CalendarMain.listItems[0], CalendarMain.listItems[0].matches("All_\\d{8}_\\d+K?B"));
        assertTrue(message, message.contains(CalendarMain.listItems[0]));
    }

    @Test
    public void aDueBackupRunsWhenTheProgramStartsAgain() throws Exception {
        AppSettings.setPref(AppSettings.localBackupPref, true);
        AppSettings.setPref(AppSettings.backupDirPref, "PimlicalBackups");
        pick(R.id.menu_BackupEverything); // the last backup, its time kept in SystemPreferences.dat
        // Writing and then reading the system preferences puts the last backup's time into
        // savedObjects[27] as a fresh start would see it.
        CalendarUtils.writeSystemPreferences(main);
        CalendarUtils.readSystemPreferences(main); // as the next start and the float alarm read it
        AppSettings.setPref(AppSettings.backupIntervalDays, 1);
        assertFalse(CalendarMain.checkForAutomatedBackup(main, true)); // made today: not due yet
        ((DateType) CalendarUtils.savedObjects[27]).addDays(-1); // made a day ago: due
        // The existing backup is moved out to Old, so PimlicalBackups is empty and list()[0] below
        // can only be the backup the start made.
        new File(Environment.getExternalStorageDirectory(), "PimlicalBackups").listFiles()[0].renameTo(new File(Environment.getExternalStorageDirectory(), "Old"));
        StartedOnStorage.noDialogLeft(CalendarMain.class, ContactsActivity.class, MemoActivity.class, CalendarActivity.class); // a dialog open blocks the backup
        CalendarUtils.savedObjects[13] = 1; // a subscriber, in memory only
        try {
            ShadowAlertDialog.reset();
            main.startCalendarReadThread(0); // the start's calendar read, whose end runs the start-up checks
            for (int i = 0; i < 200 && !done(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            CalendarUtils.savedObjects[13] = null;
        }
        // A folder named "All_" in PimlicalBackups shows that the start-up checks ran the due
        // backup.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PimlicalBackups").list()[0].startsWith("All_"));
    }

    @Test
    public void theOldestBackupsGoSoThatTheNewOneMakesTheKeepCount() throws Exception {
        File backups = new File(Environment.getExternalStorageDirectory(), "PimlicalBackups");
        // Two older backups already exist, one with a subfolder, so pruning must also delete a
        // folder that is not empty.
        new File(backups, "All_20250101_9KB/PimlicalCalendars").mkdirs();
        new File(backups, "All_20260101_9KB").mkdirs();
        AppSettings.setPref(AppSettings.localBackupPref, true);
        AppSettings.setPref(AppSettings.backupDirPref, "PimlicalBackups");
        AppSettings.setPref(AppSettings.backupEnabledKey, true);
        AppSettings.setPref(AppSettings.backupKeepCount, 2);
        pick(R.id.menu_BackupEverything);
        // Sorted by name, the surviving older backup comes first. With a keep count of 2 and the
        // new backup counted, the folder with the smaller eight-digit part has been removed.
        String[] left = backups.list();
        Arrays.sort(left);
        assertEquals("All_20260101_9KB", left[0]);
        assertEquals(2, left.length);
    }
}

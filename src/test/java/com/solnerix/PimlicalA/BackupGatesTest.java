/*
 * Checks that three subscription features stay shut for an unlicensed user. A due automated backup
 * creates no backup folder and leaves backupRunning false. Restore Everything from the menu and
 * the icon archive button each show a subscribe toast and open no dialog. Each test starts the
 * calendar afresh into the shared main field, and tearDown clears the static data folder name
 * after every test.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import android.view.View;

import java.io.File;

import app.listeners.AppSettings;
import app.listeners.BackupCheckThread;
import app.listeners.CalendarDialogClickListener;
import app.listeners.CalendarMenuListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Automated Backup Everything, Restore Everything and the icon archive's backup and restore are subscription features. */
@RunWith(RobolectricTestRunner.class)
public class BackupGatesTest {
    private CalendarMain main;

    @After
    public void tearDown() {
        AppSettings.dataDirName = "";
    }

    /**
     * Builds the expected toast text: the feature's label, a colon and a space, then the
     * PurchaseSubscription string, e.g. "Restore Everything: " followed by that string.
     */
    private String locked(String feature) {
        return feature + ": " + main.getString(R.string.PurchaseSubscription);
    }

    @Test
    public void aDueAutomatedBackupWaitsForASubscription() throws Exception {
        main = StartedCalendar.start();
        AppSettings.setPref(AppSettings.backupIntervalDays, 1); // due: no backup was ever made
        AppSettings.setPref(AppSettings.localBackupPref, true);
        AppSettings.setPref(AppSettings.backupDirPref, "PimlicalBackups");
        // The direct check reports that no backup was started.
        assertFalse(CalendarMain.checkForAutomatedBackup(main, true));
        Thread check = new BackupCheckThread(main, true, "test");
        check.start();
        // The background check gets up to ten seconds; join returns at the timeout even if the
        // thread still runs, and the assertions below run anyway.
        check.join(10000);
        // Runs whatever the thread posted to the main looper before the folder and the flag are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PimlicalBackups").exists());
        assertFalse(CalendarMain.backupRunning);
    }

    @Test
    public void restoreEverythingStaysClosedWithoutASubscription() throws Exception {
        main = StartedCalendar.start();
        // Cleared so that a null latest dialog below means this click opened none.
        ShadowAlertDialog.reset();
        View item = new View(main);
        item.setId(R.id.menu_RestoreEverything);
        new CalendarMenuListener(main, 1).onClick(item);
        ShadowLooper.idleMainLooper();
        assertEquals(locked("Restore Everything"), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theIconArchiveBackupStaysClosedWithoutASubscription() throws Exception {
        main = StartedCalendar.start();
        ShadowAlertDialog.reset();
        new CalendarDialogClickListener(main, 4).onClick(new View(main));
        ShadowLooper.idleMainLooper();
        assertEquals(locked(main.getString(R.string.Icon_Backup_Restore)), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

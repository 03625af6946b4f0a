/*
 * Checks, through Robolectric, the file manager reached from the calendar menu and the text editor
 * reached from the debug menu's log-file list. Each test starts a calendar, writes a file into its
 * data folder or external storage, drives the menu listener and the list it shows, then checks the
 * dialog that opens or the file on disk. The pick helper sets the subscription slot only around
 * its own calls, so the unsubscribed test sees the menu refused. tearDown clears the data folder
 * name so the next start finds its own.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.listeners.AppSettings;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUtils;
import app.listeners.DebugMenuListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The file manager (a subscription feature) and the text-file editor that opens the data folder's files. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    @After
    public void tearDown() {
        AppSettings.dataDirName = "";
    }

    @Test
    public void theFileManagerStaysClosedWithoutASubscription() throws Exception {
        CalendarMain main = StartedCalendar.start();
        View item = new View(main);
        item.setId(R.id.menu_FileManager);
        new CalendarMenuListener(main, 1).onClick(item);
        ShadowLooper.idleMainLooper();
        assertNull(CalendarMain.fileManagerDialog);
        // Without the subscription no dialog is built, and the toast names the menu path followed
        // by the purchase prompt.
        assertEquals("Menu | File Manager: " + main.getString(R.string.PurchaseSubscription), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLogFileOpenedFromTheListIsEditedAndSaved() throws Exception {
        CalendarMain main = StartedCalendar.start();
        File log = new File(AppSettings.dataDirName, "Trip.log");
        Files.write(log.toPath(), "first line".getBytes(StandardCharsets.UTF_8));
        new DebugMenuListener(main, 14).onClick(new View(main)); // View Log Files
        // Each file is listed with its size in brackets: the ten bytes of first line give Trip.log
        // (10).
        int at = java.util.Arrays.asList(CalendarUtils.fileNames).indexOf("Trip.log (10)");
        CalendarUtils.fileListView.performItemClick(null, at, at);
        ShadowLooper.idleMainLooper();

        AlertDialog editor = CalendarMain.alertDialog;
        // The editor dialog's view is the EditText itself, preloaded with the file's contents.
        EditText text = (EditText) org.robolectric.Shadows.shadowOf(editor).getView();
        assertEquals("first line", text.getText().toString());
        text.setText("first line\nsecond line");
        // The positive button writes the edited text back over the same file.
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("first line\nsecond line", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }

    /** File Manager picked as a subscriber would (the licence state set in memory only), then name picked in its list: the file's dialog. */
    private static android.app.Dialog pick(CalendarMain main, String name) {
        CalendarUtils.savedObjects[13] = 1;
        try {
            View item = new View(main);
            item.setId(R.id.menu_FileManager);
            new CalendarMenuListener(main, 1).onClick(item);
            ShadowLooper.idleMainLooper();
            int at = java.util.Arrays.asList(BraviVan.FileDialog.fileNames).indexOf(name);
            // The row is located by name in FileDialog's list, so the test does not depend on
            // which other files the folder holds.
            BraviVan.FileDialog.dialog.getListView().performItemClick(null, at, at);
            ShadowLooper.idleMainLooper();
            // The finally block resets the slot before the caller uses the returned dialog, so
            // later clicks in it run without the subscription.
            return CalendarMain.fileManagerDialog;
        } finally {
            CalendarUtils.savedObjects[13] = null;
        }
    }

    @Test
    public void aPickedFileShowsItsSizeAndDateIsRenamedAndOpened() throws Exception {
        CalendarMain main = StartedCalendar.start();
        File trip = new File(android.os.Environment.getExternalStorageDirectory(), "Trip.txt");
        Files.write(trip.toPath(), "first line".getBytes(StandardCharsets.UTF_8));
        // Modified time in milliseconds; the expected date text below is built from the same value
        // divided by 1000, since DateType takes seconds.
        trip.setLastModified(1777888000000L);

        android.app.Dialog file = pick(main, "Trip.txt");
        // The ten bytes written show as 10 B.
        assertEquals("10 B", ((android.widget.TextView) file.findViewById(R.id.SelectFileSize)).getText().toString());
        assertEquals(BraviVan.DateType.fromSeconds(main, 1777888000L).dateTimeText(false), ((android.widget.TextView) file.findViewById(R.id.SelectFileDate)).getText().toString());
        ((EditText) file.findViewById(R.id.NewFileName)).setText("Journey.txt");
        file.findViewById(R.id.RenameFile).performClick();
        ShadowLooper.idleMainLooper();
        // Both existence checks sit in one list, so a failure shows the old and new file state
        // together.
        assertEquals(java.util.Arrays.asList(false, true), java.util.Arrays.asList(trip.exists(), new File(trip.getParent(), "Journey.txt").exists()));

        // The renamed file is picked again by its new name, and Open starts a view activity on it.
        pick(main, "Journey.txt").findViewById(R.id.FileManagerOpen).performClick();
        ShadowLooper.idleMainLooper();
        android.content.Intent open = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString(), open.getData().toString().endsWith("/Journey.txt"));
    }
}

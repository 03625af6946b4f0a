/*
 * Tests the direct sync menu command against a fake desktop program running in the same process.
 * Each test opens a loopback ServerSocket on a free port and points the sync address and port
 * settings at it. It then starts the sync by passing a View that carries the menu item's id to
 * CalendarMenuListener.onClick. In two tests, a thread plays the desktop side: it writes a
 * one-line preferences answer, then reads items framed as a UTF tag and answers each one. The test
 * thread waits by joining every running BackgroundTask, closes the server, and idles the main
 * looper so updates posted by the sync run. It then checks the static results left in DialogHelper
 * and CalendarMain.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import BraviVan.BackgroundTask;
import BraviVan.DialogHelper;
import app.listeners.AppSettings;
import app.listeners.CalendarMenuListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * DirectSync: the menu item connects to the desktop program at the sync address and port settings and sends the
 * calendar files; Cancel Sync ends a sync that waits, and an item the desktop program refuses ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectSyncTest {
    /**
     * Clears the data folder name so the next test's start looks for its folder again.
     */
    @After
    public void tearDown() {
        AppSettings.dataDirName = "";
    }

    @Test
    public void theCalendarFilesGoToTheDesktopProgramAtTheChosenAddress() throws Exception {
        CalendarMain main = StartedCalendar.start();
        // Port 0 takes any free port, and the socket binds only to the loopback address with a
        // backlog of one connection.
        final ServerSocket desktop = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Two addresses joined by "|" make the sync show a list to pick from.
        AppSettings.setPref(AppSettings.httpAddressesForSync, "localhost|127.0.0.1");
        AppSettings.setPref(AppSettings.directSyncPortPref, String.valueOf(desktop.getLocalPort()));
        final List<String> received = new ArrayList<>();
        Thread pd = new Thread() { // the desktop side: its sync preferences, then "OK" for each item
            @Override public void run() {
                try (Socket s = desktop.accept()) {
                    OutputStream out = s.getOutputStream();
                    // The preferences line is written before anything is read, since the sync
                    // reads it first after connecting.
                    out.write("1|Calendar\n".getBytes(StandardCharsets.UTF_8));
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // The loop has no end condition; it leaves by the return on the exit tag, or
                    // by the exception readUTF throws when the stream closes.
                    for (String tag = in.readUTF(); ; tag = in.readUTF()) {
                        if (!tag.equals("PIMLICALEXIT")) {
                            String name = in.readUTF();
                            long length = in.readLong();
                            // A negative length is clamped to zero so the array allocation cannot
                            // throw.
                            in.readFully(new byte[(int) Math.max(length, 0)]);
                            // The tag is joined with the file name, giving entries such as
                            // "PIMLICAL_CAL PimlicalCalendars/..." that the check below matches.
                            tag += " " + name;
                        }
                        received.add(tag);
                        out.write("OK\n".getBytes(StandardCharsets.UTF_8));
                        if (tag.equals("PIMLICALEXIT")) return;
                    }
                } catch (Exception e) {
                    // Recording the exception puts it into the assertion message that prints
                    // received.
                    received.add(e.toString());
                }
            }
        };
        pd.start();
        View item = new View(main);
        item.setId(R.id.menu_DirectSync);
        new CalendarMenuListener(main, 1).onClick(item);
        ShadowLooper.idleMainLooper();
        ListView addresses = CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        addresses.performItemClick(null, 1, 1);
        CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
        // The sync runs on a BackgroundTask thread, so joining each one (up to 20 seconds) waits
        // for the sync to end.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof BackgroundTask) t.join(20000);
        pd.join(5000);
        desktop.close();
        // Idling runs what the sync posted to the main thread, such as closing the progress
        // dialog, before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals("127.0.0.1|localhost", AppSettings.getString(AppSettings.httpAddressesForSync)); // the chosen one first
        assertTrue(received.toString(), received.get(0).startsWith("PIMLICAL_CAL PimlicalCalendars/"));
        assertEquals("PIMLICALEXIT", received.get(received.size() - 1));
        assertNull(DialogHelper.syncError);
        assertNull(CalendarMain.progressDialog); // closed when the sync is done
        assertFalse(CalendarMain.directSyncActive); // and no longer under way (an alarm shows its dialog again)
    }

    @Test
    public void cancelSyncEndsASyncThatWaitsOnTheDesktopProgram() throws Exception {
        CalendarMain main = StartedCalendar.start();
        ServerSocket desktop = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        AppSettings.setPref(AppSettings.httpAddressesForSync, "127.0.0.1");
        AppSettings.setPref(AppSettings.directSyncPortPref, String.valueOf(desktop.getLocalPort()));
        View item = new View(main);
        item.setId(R.id.menu_DirectSync);
        new CalendarMenuListener(main, 1).onClick(item);
        // accept returns once the sync connects; the sync is then left waiting for the preferences
        // line, which never comes.
        Socket waiting = desktop.accept(); // connected, and the desktop program says nothing
        while (DialogHelper.socket == null) Thread.sleep(10);

        // The same View, now carrying the cancel id, sends the Cancel Sync command.
        item.setId(R.id.menu_CancelSync);
        new CalendarMenuListener(main, 1).onClick(item);
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof BackgroundTask) t.join(20000);
        // A read of -1 means the sync closed its end of the connection.
        assertEquals(-1, waiting.getInputStream().read()); // the link is closed
        waiting.close();
        desktop.close();
        ShadowLooper.idleMainLooper();

        assertNull(DialogHelper.socket);
        // A cancelled sync ends with an error recorded, not a clean finish.
        assertTrue(DialogHelper.syncError != null);
        assertNull(CalendarMain.progressDialog);
        assertEquals(main.getString(R.string.CancelingSync), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anItemTheDesktopProgramRefusesEndsTheSyncWithItsAnswerShown() throws Exception {
        CalendarMain main = StartedCalendar.start();
        final ServerSocket desktop = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        AppSettings.setPref(AppSettings.httpAddressesForSync, "127.0.0.1");
        AppSettings.setPref(AppSettings.directSyncPortPref, String.valueOf(desktop.getLocalPort()));
        final List<String> received = new ArrayList<>();
        Thread pd = new Thread() {
            @Override public void run() {
                try (Socket s = desktop.accept()) {
                    s.getOutputStream().write("1|Calendar\n".getBytes(StandardCharsets.UTF_8));
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    received.add(in.readUTF());
                    // Any answer other than OK refuses the item; the sync keeps the text without
                    // its newline as syncError, checked below.
                    s.getOutputStream().write("Disk full\n".getBytes(StandardCharsets.UTF_8));
                    // Draining to end of stream keeps the desktop side open until the sync closes
                    // the link, so pd then ends by itself.
                    while (in.read() >= 0) { } // until the sync closes the link
                } catch (Exception e) {
                    received.add(e.toString());
                }
            }
        };
        pd.start();
        // Resetting the shadow makes getLatestAlertDialog below see only a dialog shown during
        // this test.
        ShadowAlertDialog.reset();
        View item = new View(main);
        item.setId(R.id.menu_DirectSync);
        new CalendarMenuListener(main, 1).onClick(item);
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof BackgroundTask) t.join(20000);
        pd.join(5000);
        desktop.close();
        ShadowLooper.idleMainLooper();

        assertEquals(java.util.Arrays.asList("PIMLICAL_CAL"), received); // nothing more, no exit marker
        assertEquals("Disk full", DialogHelper.syncError);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(CalendarMain.progressDialog);
    }
}

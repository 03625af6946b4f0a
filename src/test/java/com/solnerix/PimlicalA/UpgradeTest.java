package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import app.listeners.AppSettings;
import app.listeners.CalendarMenuListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 15.1: About's Upgrade reads the version file from the upgrade server: a newer version is offered (its download stays behind the subscription), the installed one reported as the latest. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * About, then Upgrade once the licence state has refreshed, against a version server on this
     * machine that answers one request with this AndroidVersion.txt. The dialog titled title that
     * shows, and the request line the server got.
     */
    private static Object[] upgradeAgainst(String versionFile, String title) throws Exception {
        CalendarMain main = StartedCalendar.start();
        // No network for About's licence look-up: it takes its offline path.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String[] asked = new String[1];
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    asked[0] = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine();
                    byte[] body = versionFile.getBytes(StandardCharsets.US_ASCII);
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(body);
                    out.flush();
                } catch (Exception ignored) {
                }
            }).start();
            View about = new View(main);
            about.setId(R.id.menu_About);
            new CalendarMenuListener(main, 1).onClick(about);
            View upgrade = CalendarMain.aboutDialog.findViewById(R.id.AboutUpgrade);
            assertFalse(upgrade.isEnabled()); // while the licence state refreshes
            for (int i = 0; i < 200 && CalendarMain.aboutDialog.findViewById(R.id.AboutUpgrade) == upgrade; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            upgrade = CalendarMain.aboutDialog.findViewById(R.id.AboutUpgrade);
            assertTrue(upgrade.isEnabled());
            AppSettings.dialogText = "UpgradeServer"; // set as the preference dialog's string editor sets it
            AppSettings.prepareSetting(main, "http://127.0.0.1:" + server.getLocalPort());
            AppSettings.storePrefValue(main, "http://127.0.0.1:" + server.getLocalPort());
            upgrade.performClick();

            for (int i = 0; i < 400; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                    if (shown instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle())))
                        return new Object[] {shown, asked[0]};
            }
            return new Object[] {null, asked[0]};
        }
    }

    @Test
    public void upgradeOffersTheNewerVersionFromTheServer() throws Exception {
        Object[] shown = upgradeAgainst("99\n0\n0\nLabel\nName\n99\n0\n0\n", "New version available");
        AlertDialog offer = (AlertDialog) shown[0];
        assertNotNull(offer);
        assertEquals("GET /AndroidVersion.txt HTTP/1.1", shown[1]);
        String message = shadowOf(offer).getMessage().toString();
        assertTrue(message, message.contains("99.0.00") && message.endsWith(RuntimeEnvironment.getApplication().getString(R.string.DownloadManually)));
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility()); // no download offered
    }

    @Test
    public void theInstalledVersionIsReportedAsTheLatest() throws Exception {
        AlertDialog latest = (AlertDialog) upgradeAgainst("1\n0\n0\nLabel\nName\n1\n0\n0\n", "Latest version installed")[0];
        assertNotNull(latest);
        assertTrue(shadowOf(latest).getMessage().toString().startsWith("Already have latest"));
    }
}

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 15.1: About's Upgrade reads the version file from the upgrade server and offers the newer version (download stays behind the subscription). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /** A version server on this machine: answers one request with AndroidVersion.txt (official 99.0.00, beta 99.0.00). */
    private static String[] serveOnce(ServerSocket server) {
        String[] asked = new String[1];
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                asked[0] = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine();
                byte[] body = "99\n0\n0\nLabel\nName\n99\n0\n0\n".getBytes(StandardCharsets.US_ASCII);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        t.start();
        return asked;
    }

    @Test
    public void upgradeOffersTheNewerVersionFromTheServer() throws Exception {
        CalendarMain main = StartedCalendar.start();
        // No network for About's licence look-up: it takes its offline path.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String[] asked = serveOnce(server);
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

            AlertDialog offer = null;
            for (int i = 0; i < 400 && offer == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                    if (shown instanceof AlertDialog && main.getString(R.string.NewVersionAvailableTitle)
                            .equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle())))
                        offer = (AlertDialog) shown;
            }
            assertNotNull(offer);
            assertEquals("GET /AndroidVersion.txt HTTP/1.1", asked[0]);
            String message = shadowOf(offer).getMessage().toString();
            assertTrue(message, message.contains("99.0.00") && message.endsWith(main.getString(R.string.DownloadManually)));
            assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility()); // no download offered
        }
    }
}

/*
 * Drives the About and Help dialogs and the Find In All menu item of a started CalendarMain, for a
 * user with no licence and no network. Each test clicks a menu item through CalendarMenuListener
 * with a bare View carrying the item's id. It then inspects the static dialog fields CalendarMain
 * keeps, the Intent the shadow application records as started, or the latest toast or alert
 * dialog. start() empties the started-activity queue first, so opened() returns only the page a
 * later tap launches.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.listeners.CalendarMenuListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The About and Help dialogs (jobs 12.4, 15.2) and Find In All (5.2), for the unlicensed user the program runs as. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private static CalendarMain start() throws InterruptedException {
        CalendarMain main = StartedCalendar.start();
        // No network: About's licence look-up takes its offline path.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Drains every activity the start queued; getNextStartedActivity removes each Intent as it
        // returns it, so the loop ends at null.
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) { }
        return main;
    }

    /**
     * A throwaway View carries the menu id, since the listener is handed only a view. The looper
     * is idled so dialogs posted by the click are up before the caller looks at them.
     */
    private static void menu(CalendarMain main, int id) {
        View item = new View(main);
        item.setId(id);
        new CalendarMenuListener(main, 1).onClick(item);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the URL of the page the last tap opened, as the data string of the next started
     * Intent.
     */
    private static String opened(CalendarMain main) {
        return shadowOf(main.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void aboutShowsTheLicenceStatusUnlicensed() throws Exception {
        CalendarMain main = start();
        menu(main, R.id.menu_About);
        assertEquals("Unlicensed", ((TextView) CalendarMain.aboutDialog.findViewById(R.id.LicenseStatus)).getText().toString());
        assertEquals(View.GONE, CalendarMain.aboutDialog.findViewById(R.id.LicenseNote).getVisibility());
        // An unlicensed user has no expiry, so the expiry line stays blank.
        assertEquals("", ((TextView) CalendarMain.aboutDialog.findViewById(R.id.LicenseExpirationStatus)).getText().toString());
    }

    @Test
    public void aboutShowsEachValueAfterItsLabel() throws Exception {
        CalendarMain main = start();
        menu(main, R.id.menu_About);
        for (int id : new int[] {R.id.ReferenceID, R.id.NumberOfRecordsValue, R.id.DeletedRecords, R.id.DisplaySize,
                R.id.ScreenSize, R.id.PhoneModel, R.id.HeapSize, R.id.WidgetInstalled}) {
            View value = CalendarMain.aboutDialog.findViewById(id);
            // The label is taken as the first child of the value's parent; the check fails if the
            // value is that first child itself or the label lacks a trailing colon.
            View label = ((ViewGroup) value.getParent()).getChildAt(0);
            assertTrue(label != value && ((TextView) label).getText().toString().endsWith(":"));
        }
        assertEquals("Not installed", ((TextView) CalendarMain.aboutDialog.findViewById(R.id.WidgetInstalled)).getText().toString());
        // no local records: their line is hidden, the value and its label in it
        assertFalse(CalendarMain.aboutDialog.findViewById(R.id.NumberOfLocalRecordsValue).isShown());
    }

    @Test
    public void aboutAndHelpOpenTheirPages() throws Exception {
        CalendarMain main = start();
        menu(main, R.id.menu_About);
        CalendarMain.aboutDialog.findViewById(R.id.AboutWebSite).performClick();
        assertEquals("http://www.vendor.example", opened(main));
        // Opening the site closes About and clears its static field.
        assertNull(CalendarMain.aboutDialog);
        app.listeners.BackupManager.instance.handler.run(); // the end of About's licence look-up, after the tap
        assertNull(CalendarMain.aboutDialog); // About refreshed only while it is open

        menu(main, R.id.menu_Help);
        CalendarMain.helpDialog.findViewById(R.id.HelpPanels).performClick();
        assertEquals("https://www.calendarapp.example/AndroidHelp/AndroidHelpFiles_en.html", opened(main));
        // The help page tap dismisses Help, but the static field still holds the dialog, so only
        // isShowing is checked.
        assertFalse(CalendarMain.helpDialog.isShowing());
    }

    @Test
    public void helpOpensAgainAfterItsOkWithItsButtonsWorking() throws Exception {
        CalendarMain main = start();
        menu(main, R.id.menu_Help);
        CalendarMain.helpDialog.findViewById(R.id.HelpOK).performClick();
        menu(main, R.id.menu_Help); // the same dialog 4 shown again
        CalendarMain.helpDialog.findViewById(R.id.HelpPanels).performClick();
        assertEquals("https://www.calendarapp.example/AndroidHelp/AndroidHelpFiles_en.html", opened(main));
    }

    @Test
    public void findInAllIsRefusedWithoutASubscription() throws Exception {
        CalendarMain main = start();
        // Cleared first so the null check proves this click made no find dialog, rather than
        // seeing one left by an earlier test.
        CalendarMain.findDialog = null;
        menu(main, R.id.menu_FindInAll);
        assertNull(CalendarMain.findDialog);
        // The refusal toast must end with the purchase-subscription string; endsWith allows text
        // before it.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(main.getString(R.string.PurchaseSubscription)));
    }

    @Test
    public void techSupportMailsTheReportWithThePreferenceFiles() throws Exception {
        CalendarMain main = start();
        menu(main, R.id.menu_Help);
        CalendarMain.helpDialog.findViewById(R.id.TechSupport).performClick();
        // The Tech Support tap shows the choice of attachments as the latest AlertDialog.
        android.app.AlertDialog choose = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 2, 2); // Preference Files
        choose.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The send goes out wrapped in a chooser Intent; the mail itself is the chooser's
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("support@calendar-vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("License Status: Unlicensed"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Language: English\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Widget Status: Not installed\n"));
        java.util.ArrayList<android.net.Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        boolean prefs = false;
        // Sets prefs if any attached file's path ends in default.txt, ignoring case.
        for (android.net.Uri file : files) prefs |= file.getPath().toLowerCase().endsWith("/default.txt");
        // The file list is the failure message, so a miss shows what was attached.
        assertTrue(files + "", prefs);
    }
}

package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import BraviVan.CALrec;
import BraviVan.DateType;
import app.listeners.AppSettings;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.RecordStoreTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** CalendarActivity: the Android calendars shown (menu Calendars) and synced (menu Sync), export, and files shared to the program. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    @After
    public void tearDown() {
        AppSettings.dataDirName = "";
    }

    @Test
    public void aCalendarTickedInTheListIsShownAsItsCategory() throws Exception {
        CalendarMain main = StartedCalendar.start();
        Robolectric.buildContentProvider(RecordStoreTest.Calendars.class).create(CalendarContract.AUTHORITY);
        View item = new View(main);
        item.setId(R.id.menu_Calendars);
        new CalendarMenuListener(main, 1).onClick(item);
        Intent started = shadowOf(main).getNextStartedActivity();
        CalendarActivity calendars = Robolectric.buildActivity(CalendarActivity.class, started).setup().get();

        ListView list = CalendarActivity.calendarDialog.findViewById(R.id.CalendarList);
        list.performItemClick(null, 1, 1); // "Old", hidden until now
        CalendarActivity.calendarDialog.findViewById(R.id.CalendarDone).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(calendars).getResultCode());
        assertTrue(calendars.isFinishing());
        assertEquals("Work,Old", AppSettings.getStringPref(AppSettings.selectedCalendarsKey));
        assertTrue(CategoryTable.categoryNameExists(main, "A_Old"));
    }

    private static void share(CalendarMain main, String name, String text) throws Exception {
        File file = new File(main.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Intent send = new Intent(Intent.ACTION_SEND).setClass(main, CalendarActivity.class).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Robolectric.buildActivity(CalendarActivity.class, send).create();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSharedVCardWaitsForTheContactsImportAndASharedICalendarForASubscription() throws Exception {
        CalendarMain main = StartedCalendar.start();
        String card = "BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nEND:VCARD\n";
        share(main, "ann.vcf", card);
        File cards = new File(AppSettings.dataDirName + "PimlicalContacts", "vCardFileToImport.vcf");
        assertEquals(card, new String(Files.readAllBytes(cards.toPath()), StandardCharsets.UTF_8));
        assertEquals(main.getString(R.string.vCard_added), ShadowToast.getTextOfLatestToast());

        share(main, "trip.ics", "BEGIN:VCALENDAR\nBEGIN:VEVENT\nSUMMARY:Trip\nDTSTART:20260504T100000\nEND:VEVENT\nEND:VCALENDAR\n");
        assertFalse(new File(AppSettings.dataDirName + "ExportedCalendars", "iCalendarFileToImport.ics").exists());
        assertEquals("iCalendar SHARE import: " + main.getString(R.string.PurchaseSubscription), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportWritesTheLocalCalendarAsICalendar() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CALrec rec = new CALrec();
        rec.description = "Made here";
        rec.apptStartDateTime = new DateType(2026, 5, 4, 10, 0, 0);
        rec.apptEndDateTime = new DateType(2026, 5, 4, 11, 0, 0);
        CalendarUtils.stampNewRecord(main, rec, true);
        CalendarUtils.validateRecordStrict(rec);
        CalendarUtils.writeRecord(main, -1, rec, false, false);
        CalendarUtils.writeLocalCalendar(main, true, true);
        AppSettings.setPref(AppSettings.exportFileSetting, true);
        View item = new View(main);
        item.setId(R.id.menu_Calendars);
        new CalendarMenuListener(main, 1).onClick(item);
        Robolectric.buildActivity(CalendarActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        CalendarActivity.calendarDialog.findViewById(R.id.CalendarExport).performClick();
        File ics = new File(AppSettings.dataDirName + "ExportedCalendars", "PimlicalCalendar.ics");
        assertTrue(new String(Files.readAllBytes(ics.toPath()), StandardCharsets.UTF_8).contains("SUMMARY:Made here"));
    }

    @Test
    public void menuSyncAsksTheProviderToSyncTheSyncedCalendars() throws Exception {
        Robolectric.buildContentProvider(RecordStoreTest.Calendars.class).create(CalendarContract.AUTHORITY);
        CalendarMain main = StartedCalendar.start();
        View item = new View(main);
        item.setId(R.id.menu_Sync);
        new CalendarMenuListener(main, 1).onClick(item);
        Account work = new Account("me@example.org", "com.example");
        assertEquals(1, ShadowContentResolver.getStatus(work, CalendarContract.AUTHORITY).syncRequests);
    }
}

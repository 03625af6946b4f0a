/*
 * Tests CalendarActivity as reached from the main screen. A test starts CalendarMain, clicks a
 * menu item through CalendarMenuListener, builds CalendarActivity from the Intent that click
 * started, then works the controls of the static calendarDialog. The tests cover ticking a
 * provider calendar, the warning when saving to an unticked local calendar, files arriving by
 * ACTION_SEND, an iCalendar export read back by import, menu Sync, and importing a file picked
 * from a list. Static state such as calendarTypes, the CalendarUtils counters and flags, and
 * dataDirName carries across tests; tearDown resets only the folder name.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import BraviVan.CALrec;
import BraviVan.CalendarEntry;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** CalendarActivity: the Android calendars shown (menu Calendars) and synced (menu Sync), export and import, and files shared to the program. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    @After
    public void tearDown() {
        AppSettings.dataDirName = "";
    }

    @Test
    public void aCalendarTickedInTheListIsShownAsItsCategory() throws Exception {
        CalendarMain main = StartedCalendar.start();
        // Registers the test calendar provider under the calendar authority before the menu is
        // used, so the list has provider calendars to show.
        Robolectric.buildContentProvider(RecordStoreTest.Calendars.class).create(CalendarContract.AUTHORITY);
        View item = new View(main);
        item.setId(R.id.menu_Calendars);
        new CalendarMenuListener(main, 1).onClick(item);
        // Robolectric records the started Intent instead of launching it, so the activity is built
        // and set up from that same Intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        CalendarActivity calendars = Robolectric.buildActivity(CalendarActivity.class, started).setup().get();

        ListView list = CalendarActivity.calendarDialog.findViewById(R.id.CalendarList);
        // The index is found by name because the list's order depends on the provider and the
        // activity.
        for (int i = 0; i < CalendarActivity.calendarTypes.size(); i++)
            if ("Old".equals(((CalendarEntry) CalendarActivity.calendarTypes.get(i)).name)) list.performItemClick(null, i, i); // hidden until now
        CalendarActivity.calendarDialog.findViewById(R.id.CalendarDone).performClick();
        ShadowLooper.idleMainLooper();

        // Done finishes the activity with RESULT_OK. Only "Old" was clicked, yet the stored
        // selection reads "Work,Old": Work was already selected, and Old follows it,
        // comma-separated. The newly ticked calendar also has the category "A_Old".
        assertEquals(Activity.RESULT_OK, shadowOf(calendars).getResultCode());
        assertTrue(calendars.isFinishing());
        assertEquals("Work,Old", AppSettings.getStringPref(AppSettings.selectedCalendarsKey));
        assertTrue(CategoryTable.categoryNameExists(main, "A_Old"));
    }

    /**
     * Opens the create view, types the description, presses OK and returns the latest alert
     * dialog. Because the shadow list is reset first, null means this save raised no dialog.
     */
    private static AlertDialog saveNewEvent(CalendarMain main, String description) {
        ShadowAlertDialog.reset();
        main.switchToView2(main.getString(R.string.viewlabelcreate));
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText(description);
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void savingToTheLocalCalendarWarnsOnlyWhenItIsUntickedInTheList() throws Exception {
        CalendarUtils.dirty2 = CalendarUtils.fileReadError = false; // no read under way (earlier tests may leave one marked)
        CalendarMain main = StartedCalendar.start();
        assertNull(saveNewEvent(main, "Shown"));

        View item = new View(main);
        item.setId(R.id.menu_Calendars);
        new CalendarMenuListener(main, 1).onClick(item);
        Robolectric.buildActivity(CalendarActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView list = CalendarActivity.calendarDialog.findViewById(R.id.CalendarList);
        for (int i = 0; i < CalendarActivity.calendarTypes.size(); i++)
            if (((CalendarEntry) CalendarActivity.calendarTypes.get(i)).timezoneMode == -2) list.performItemClick(null, i, i); // the local calendar's tick
        // Done applies the changed tick before the second save.
        CalendarActivity.calendarDialog.findViewById(R.id.CalendarDone).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog warning = saveNewEvent(main, "Hidden");
        // The second save raises a dialog titled CalendarHiddenTitle, yet the newest record, at
        // index recordCount - 1, still carries the description.
        assertEquals(main.getString(R.string.CalendarHiddenTitle), shadowOf(warning).getTitle().toString());
        assertEquals("Hidden", CalendarUtils.getRecord(CalendarUtils.recordCount - 1, true).description); // saved all the same
    }

    /**
     * Writes the text as UTF-8 to a cache-folder file and passes its file Uri as EXTRA_STREAM of
     * an ACTION_SEND intent. The activity is only created, then the main looper is idled so its
     * posted work ends before the caller checks files and toasts.
     */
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
        // A shared vCard is copied unchanged to vCardFileToImport.vcf in PimlicalContacts under
        // dataDirName, and the vCard_added toast follows.
        File cards = new File(AppSettings.dataDirName + "PimlicalContacts", "vCardFileToImport.vcf");
        assertEquals(card, new String(Files.readAllBytes(cards.toPath()), StandardCharsets.UTF_8));
        assertEquals(main.getString(R.string.vCard_added), ShadowToast.getTextOfLatestToast());

        share(main, "trip.ics", "BEGIN:VCALENDAR\nBEGIN:VEVENT\nSUMMARY:Trip\nDTSTART:20260504T100000\nEND:VEVENT\nEND:VCALENDAR\n");
        // A shared iCalendar file is not copied into ExportedCalendars; the toast joins "iCalendar
        // SHARE import" with the subscription text instead.
        assertFalse(new File(AppSettings.dataDirName + "ExportedCalendars", "iCalendarFileToImport.ics").exists());
        assertEquals("iCalendar SHARE import: " + main.getString(R.string.PurchaseSubscription), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportWritesTheLocalCalendarAsICalendarWithTheDefaultSettingsAndImportReadsItBack() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CALrec rec = new CALrec();
        rec.description = "Made here";
        // May 4 2026 is a Monday, the first of that month, so the start is itself the first
        // occurrence of the repeat that ends on June 30 2027.
        rec.apptStartDateTime = new DateType(2026, 5, 4, 10, 0, 0);
        rec.apptEndDateTime = new DateType(2026, 5, 4, 11, 0, 0);
        rec.repeat = new BraviVan.RepeatItem();
        rec.repeat.repeatType = 3; // monthly on the nth weekday
        rec.repeat.repeatEnumeration = 1; // first Monday
        rec.repeat.repeatEndDate = new DateType(2027, 6, 30);
        // Stamped, validated and written, then the local calendar file saved, all before the
        // activity opens, so the export has this event.
        CalendarUtils.stampNewRecord(main, rec, true);
        CalendarUtils.validateRecordStrict(rec);
        CalendarUtils.writeRecord(main, -1, rec, false, false);
        CalendarUtils.writeLocalCalendar(main, true, true);
        View item = new View(main);
        item.setId(R.id.menu_Calendars);
        new CalendarMenuListener(main, 1).onClick(item);
        Robolectric.buildActivity(CalendarActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        CalendarActivity.calendarDialog.findViewById(R.id.CalendarExport).performClick();
        File ics = new File(AppSettings.dataDirName + "ExportedCalendars", "PimlicalCalendar.ics");
        assertTrue(new String(Files.readAllBytes(ics.toPath()), StandardCharsets.UTF_8).contains("SUMMARY:Made here"));
        CalendarUtils.importICalendarFile(main, ics); // its repeat comes back
        // Importing the exported file rebuilds the repeat: its type, enumeration and end-date day
        // match what was written.
        assertEquals(3, CalendarUtils.lastImportedRecord.repeat.repeatType);
        assertEquals(1, CalendarUtils.lastImportedRecord.repeat.repeatEnumeration);
        assertEquals(30, CalendarUtils.lastImportedRecord.repeat.repeatEndDate.day);
    }

    @Test
    public void menuSyncAsksTheProviderToSyncTheSyncedCalendars() throws Exception {
        Robolectric.buildContentProvider(RecordStoreTest.Calendars.class).create(CalendarContract.AUTHORITY);
        CalendarMain main = StartedCalendar.start();
        View item = new View(main);
        item.setId(R.id.menu_Sync);
        new CalendarMenuListener(main, 1).onClick(item);
        Account work = new Account("me@example.org", "com.example");
        // The shadow resolver counts sync requests per account and authority; exactly one for this
        // account means Sync asked once.
        assertEquals(1, ShadowContentResolver.getStatus(work, CalendarContract.AUTHORITY).syncRequests);
    }

    @Test
    public void importTakesTheEventsOfAPickedICalendarFile() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CalendarUtils.writeLocalCalendar(main, true, true);
        File ics = new File(android.os.Environment.getExternalStorageDirectory(), "trip.ics"); // in shared storage, where the file dialog starts
        Files.write(ics.toPath(), "BEGIN:VCALENDAR\nBEGIN:VEVENT\nSUMMARY:Trip\nDTSTART:20260504T100000\nDTEND:20260504T110000\nEND:VEVENT\nEND:VCALENDAR\n".getBytes(StandardCharsets.UTF_8));
        View item = new View(main);
        item.setId(R.id.menu_Calendars);
        new CalendarMenuListener(main, 1).onClick(item);
        Robolectric.buildActivity(CalendarActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        CalendarActivity.calendarDialog.findViewById(R.id.CalendarImport).performClick();
        // The items are file names; the index of "trip.ics" is looked up rather than assumed,
        // since the folder may hold other files.
        android.app.AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
        java.util.List<CharSequence> names = java.util.Arrays.asList(shadowOf(files).getItems());
        shadowOf(files).clickOnItem(names.indexOf("trip.ics"));
        ShadowLooper.idleMainLooper();
        // Any record described "Trip" passes; the loop checks every record, not just the last.
        boolean found = false;
        for (int i = 0; i < CalendarUtils.recordCount; i++)
            found |= "Trip".equals(CalendarUtils.getRecord(i).description);
        assertTrue(found);
    }
}

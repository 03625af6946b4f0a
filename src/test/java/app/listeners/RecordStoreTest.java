/*
 * Feeds RecordStore from a fake calendar provider registered under CalendarContract.AUTHORITY. It
 * checks the calendar arrays RecordStore fills, how record database ids map back to calendars, the
 * events that become CALrec records with lazily resolved alarms, and how repeats translate to and
 * from recurrence rules. Each load replaces the static calendar list, so tests register their
 * provider before calling loadCalendars.
 */
package app.listeners;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import BraviVan.CALrec;
import BraviVan.RepeatItem;

/** The Android calendar list as RecordStore reads it from the calendar provider. */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

    /**
     * A fixed event start in epoch milliseconds; the event ends one hour (3600000 ms) later.
     */
    static final long START = 1767000000000L;

    /**
     * A calendar provider holding two calendars, "Work" shown and synced, "Old" hidden, one weekly
     * event with a reminder 15 minutes before.
     */
    public static class Calendars extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Events get a fixed column set whatever projection is asked for. Calendars and reminders
         * use the caller's projection, so their row values must line up with the columns
         * RecordStore requests. Work is visible and synced with a time zone, Old is neither, and
         * the single reminder row gives 15 minutes.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/events")) {
                MatrixCursor c = new MatrixCursor(new String[] { "_id", "calendar_id", "title", "description", "eventLocation",
                        "allDay", "dtstart", "dtend", "uid2445", "rrule", "hasAlarm", "deleted" });
                // Event 11 belongs to calendar 3, carries no uid, has an alarm and repeats weekly
                // on Tuesday.
                c.addRow(new Object[] { 11, 3, "Dentist", "Bring the card", "Main Street", 0, START, START + 3600000L, null, "FREQ=WEEKLY;BYDAY=TU", 1, 0 });
                return c;
            }
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/calendars")) {
                c.addRow(new Object[] { 3, "Work", "me@example.org", "com.example", 0xff0000ff, 1, 1, "Europe/Berlin" });
                c.addRow(new Object[] { 7, "Old", "me@example.org", "com.example", 0xff00ff00, 0, 0, null });
            } else if (uri.getPath().startsWith("/reminders"))
                c.addRow(new Object[] { 15 });
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void calendarListIsReadFromTheProviderAndRecordsFindTheirCalendar() {
        Robolectric.buildContentProvider(Calendars.class).create(CalendarContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();

        RecordStore.loadCalendars(context);

        assertArrayEquals(new String[] { "Work", "Old" }, RecordStore.calendarNames);
        assertArrayEquals(new int[] { 3, 7 }, RecordStore.calendarIds);
        assertTrue(RecordStore.calendarSelected[0]);
        assertTrue(RecordStore.hiddenCalendars[1]);
        assertFalse(RecordStore.calendarSynced[1]);
        assertEquals("Europe/Berlin", RecordStore.calendarTimezones[0]);
        // a record of an Android calendar carries the calendar id + 4
        assertEquals(1, RecordStore.findCalendarIndex(7 + 4));
        assertEquals(-1, RecordStore.findCalendarIndex(8));
        assertEquals("Work", RecordStore.databaseName(3 + 4));
        assertEquals(0, RecordStore.calendarIndex("work"));

        // the selection CalendarActivity saved wins over the provider's visible flag
        AppSettings.setStringPref(AppSettings.selectedCalendarsKey, "Old");
        RecordStore.loadCalendars(context);
        // The preference is cleared before the checks so that later loads go back to the
        // provider's flags; the arrays already hold the result of the load above.
        AppSettings.setStringPref(AppSettings.selectedCalendarsKey, "");
        assertFalse(RecordStore.calendarSelected[0]);
        assertTrue(RecordStore.calendarSelected[1]);
    }

    /** The same provider after every calendar was removed. */
    public static class NoCalendars extends Calendars {
        /**
         * Returning null for every query stands for a provider with no calendars left.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
    }

    @Test
    public void aRecordOfARemovedCalendarFindsNoCalendar() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(Calendars.class).create(CalendarContract.AUTHORITY);
        RecordStore.loadCalendars(context);
        Robolectric.buildContentProvider(NoCalendars.class).create(CalendarContract.AUTHORITY);
        // This second load replaces the list, so the Work record's id 7 finds no calendar and
        // databaseName falls back to the id as text.
        RecordStore.loadCalendars(context);

        assertEquals(-1, RecordStore.findCalendarIndex(3 + 4));
        assertEquals("7", RecordStore.databaseName(3 + 4));
    }

    @Test
    public void eventsOfTheShownCalendarsBecomeRecordsWithTheirAlarms() {
        Robolectric.buildContentProvider(Calendars.class).create(CalendarContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        CalendarUtils.initializeCacheArrays();

        RecordStore.loadCalendars(context);
        RecordStore.loadCalendar(context);

        // The one Work event becomes one record. Its title, description and location map to
        // description, note and location. databaseID is 3 + 4, idColumn is the event id, and the
        // category is A_ plus the calendar name.
        assertEquals(1, CalendarUtils.recordCount);
        CALrec rec = CalendarUtils.getRecord(0, true);
        assertEquals("Dentist", rec.description);
        assertEquals("Bring the card", rec.note);
        assertEquals("Main Street", rec.location);
        assertEquals(3 + 4, rec.databaseID);
        assertEquals(11, rec.idColumn);
        assertEquals("A_Work", rec.categoriesAsString);
        assertEquals(START, rec.apptStartDateTime.toMillis());
        assertEquals(START + 3600000L, rec.apptEndDateTime.toMillis());
        // FREQ=WEEKLY;BYDAY=TU gives repeat type 2 with bit 2, Tuesday, set in the weekday mask.
        assertEquals(2, rec.repeat.repeatType);
        assertEquals(1 << 2, rec.repeat.repeatDaysOfWeek);
        // Alarms are not read with the event. resolveAlarms fetches the reminder and stores 15
        // minutes before as -900 seconds; with only one reminder the secondary alarm stays null.
        assertFalse(rec.alarmsResolved);

        RecordStore.resolveAlarms(context, rec);
        assertEquals(Integer.valueOf(-15 * 60), rec.primaryAlarm);
        assertEquals(null, rec.secondaryAlarm);
    }

    @Test
    public void repeatsBecomeTheRulesTheProviderStores() {
        CALrec rec = new CALrec();
        rec.repeat = new RepeatItem();
        rec.repeat.repeatType = 2;
        rec.repeat.repeatFrequency = 2;
        rec.repeat.repeatDaysOfWeek = (1 << 1) | (1 << 3);
        // Weekday bits 1 and 3 are Monday and Wednesday, and a frequency of 2 is written as
        // INTERVAL after BYDAY.
        assertEquals("FREQ=WEEKLY;BYDAY=MO,WE;INTERVAL=2", RecordStore.toRecurrenceRule(null, rec, false));
        rec.repeat.repeatType = 7;
        rec.repeat.repeatFrequency = 1;
        rec.repeat.repeatEnumeration = 28 + 5;
        // An enumeration of 28 + 5 comes out as -1FR, the last Friday, and 7 + 2 below gives 2TU,
        // the second Tuesday. The multiple of 7 picks the week, with 28 meaning the last week, and
        // the remainder picks the weekday.
        assertEquals("FREQ=MONTHLY;BYDAY=-1FR", RecordStore.toRecurrenceRule(null, rec, false));
        rec.repeat.repeatType = 3;
        rec.repeat.repeatEnumeration = 7 + 2;
        // Passing true puts RRULE: in front of the rule.
        assertEquals("RRULE:FREQ=MONTHLY;BYDAY=2TU", RecordStore.toRecurrenceRule(null, rec, true));
        rec.repeat.repeatType = 6;
        rec.repeat.repeatMonth = 12;
        rec.repeat.repeatDay = 25;
        assertEquals("FREQ=YEARLY;BYMONTH=12;BYMONTHDAY=25", RecordStore.toRecurrenceRule(null, rec, false));

        // and a rule read from the provider gives the repeat back
        CALrec read = new CALrec();
        // Reading the rule back gives type 7 with enumeration 28 + 5, frequency 3 and an end year
        // of 2030. Written again, the date-only UNTIL becomes 20301231T235959Z, the last second of
        // that day, and INTERVAL moves after BYDAY.
        helpers.RecurrenceParser.applyRRule(read, null, "FREQ=MONTHLY;INTERVAL=3;BYDAY=-1FR;UNTIL=20301231");
        assertEquals(7, read.repeat.repeatType);
        assertEquals(28 + 5, read.repeat.repeatEnumeration);
        assertEquals(3, read.repeat.repeatFrequency);
        assertEquals(2030, read.repeat.repeatEndDate.year);
        assertEquals("FREQ=MONTHLY;BYDAY=-1FR;INTERVAL=3;UNTIL=20301231T235959Z", RecordStore.toRecurrenceRule(null, read, false));
    }

    /** A monthly rule on plain weekdays (the last weekday of the month) is read as a monthly repeat. */
    @Test
    public void aMonthlyRuleOnPlainWeekdaysIsRead() {
        CALrec read = new CALrec();
        // Every weekday together with BYSETPOS=-1 is read as repeat type 4.
        helpers.RecurrenceParser.applyRRule(read, null, "FREQ=MONTHLY;BYDAY=MO,TU,WE,TH,FR;BYSETPOS=-1");
        assertEquals(4, read.repeat.repeatType);
    }
}

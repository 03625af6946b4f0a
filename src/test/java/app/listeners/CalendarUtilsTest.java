/*
 * Tests the record store in CalendarUtils against the storage path that setUp sets and clears
 * before each test. Records built by newRecord are written with writeRecord, which puts them in
 * the in-memory list and, as the first test checks, in the calendar file and its _updates.dat. The
 * list is then cleared and readLocalCalendar2 reloads it to show what persisted. Other tests cover
 * the view cache filled by filterItemsForView, .ics export and import round trips, auto-export,
 * the licence-gated feature checks and the merge of a server copy by synchronizeCalendar.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.RepeatItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The calendar store: records written through writeRecord reach the local calendar file and its
 * _updates.dat, and a fresh read brings them back; the view cache expands repeats.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CalendarUtils.initStoragePath(context);
        CalendarUtils.clearCalendar();
    }

    /**
     * Builds an event lasting one hour from the given start, with a fixed note, location and
     * primaryAlarm of 15, then stamps it as new and validates it. It does not write the record, so
     * each caller chooses how to write it. The end is a clone, so adding 3600 seconds to it leaves
     * the start unchanged.
     */
    private CALrec newRecord(String description, DateType start) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.note = "note of " + description;
        rec.location = "Room 4";
        rec.apptStartDateTime = start;
        rec.apptEndDateTime = (DateType) start.clone();
        rec.apptEndDateTime.addSeconds(3600L);
        rec.primaryAlarm = 15;
        CalendarUtils.stampNewRecord(context, rec, true);
        CalendarUtils.validateRecordStrict(rec);
        return rec;
    }

    @Test
    public void writtenRecordsComeBackInAFreshReadWithTheirFields() {
        CALrec first = newRecord("Dentist", new DateType(2026, 3, 14, 9, 30, 0));
        // Index -1 adds a new record; later an existing index is passed to replace one.
        CalendarUtils.writeRecord(context, -1, first, true, true);
        CALrec second = newRecord("Review", new DateType(2026, 3, 15, 11, 0, 0));
        // A repeat is attached to check that it survives the round trip.
        second.repeat = new RepeatItem();
        second.repeat.repeatType = 2;
        CalendarUtils.writeRecord(context, -1, second, true, true);
        File calendar = CalendarUtils.getLocalCalendarFile(context);
        assertTrue(calendar.isFile());
        assertTrue(new File(calendar.getPath().replace(".dat", "_updates.dat")).isFile());

        // Memory is cleared before the read, so everything found must come from the files.
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(context);
        assertEquals(2, CalendarUtils.recordCount);
        int at = CalendarUtils.indexOfUniqueId(second.uniqueID);
        CALrec back = CalendarUtils.getRecord(at);
        assertEquals("Review", back.description);
        assertEquals("note of Review", back.note);
        assertEquals("Room 4", back.location);
        // primaryAlarm is an Integer, hence intValue().
        assertEquals(15, back.primaryAlarm.intValue());
        assertEquals(2, back.repeat.repeatType);
        assertEquals(0, back.apptStartDateTime.compareDateTime(second.apptStartDateTime));

        // A change and a deletion go to _updates.dat (the deleted record stays, marked); the full
        // write folds them in and drops the updates file.
        back.description = "Review (moved)";
        // Writing at the record's own index replaces it rather than adding a second copy.
        CalendarUtils.writeRecord(context, at, back, true, true);
        CalendarUtils.deleteRecord(context, CalendarUtils.indexOfUniqueId(first.uniqueID), false);
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(context);
        // Still two records: the deleted one stays in the list marked deleted, and
        // activeRecordCount leaves it out.
        assertEquals(2, CalendarUtils.recordCount);
        assertEquals("Review (moved)", CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(second.uniqueID)).description);
        assertTrue(CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(first.uniqueID)).deleted);
        assertEquals(1, CalendarUtils.activeRecordCount());
        CalendarUtils.writeLocalCalendar(context, true, false);
        assertFalse(new File(calendar.getPath().replace(".dat", "_updates.dat")).isFile());
    }

    @Test
    public void missingFileGivesAnEmptyCalendarAndADamagedOneKeepsWhatPrecedesTheDamage() throws Exception {
        // The file is removed so the read starts from nothing.
        CalendarUtils.getLocalCalendarFile(context).delete();
        CalendarUtils.readLocalCalendar2(context);
        assertEquals(0, CalendarUtils.recordCount);
        // getRecord(0, false) gives null on an empty list instead of failing.
        assertNull(CalendarUtils.getRecord(0, false));

        CALrec first = newRecord("One", new DateType(2026, 5, 1, 8, 0, 0));
        CalendarUtils.writeRecord(context, -1, first, false, true);
        CalendarUtils.writeRecord(context, -1, newRecord("Two", new DateType(2026, 5, 2, 8, 0, 0)), false, true);
        CalendarUtils.writeLocalCalendar(context, true, false);
        File calendar = CalendarUtils.getLocalCalendarFile(context);
        RandomAccessFile cut = new RandomAccessFile(calendar, "rw");
        // Cutting 20 bytes off the end damages only the last record, Two, so the read keeps One at
        // index 0.
        cut.setLength(calendar.length() - 20);
        cut.close();

        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(context);
        assertEquals(1, CalendarUtils.recordCount);
        assertEquals(0, CalendarUtils.indexOfUniqueId(first.uniqueID));
    }

    @Test
    public void viewCacheHoldsEachOccurrenceInTheFilterRangeInStartOrder() {
        CALrec weekly = newRecord("Weekly", new DateType(2026, 6, 1, 10, 0, 0));
        weekly.repeat = new RepeatItem();
        weekly.repeat.repeatType = 2;
        CalendarUtils.writeRecord(context, -1, weekly, false, true);
        CalendarUtils.writeRecord(context, -1, newRecord("Once", new DateType(2026, 6, 9, 8, 0, 0)), false, true);
        Filter filter = new Filter();
        filter.startDateFilter = new DateType(2026, 6, 3);
        filter.endDateFilter = new DateType(2026, 6, 16);

        CalendarUtils.filterItemsForView(filter, false);
        // Three occurrences fall in 3 to 16 June: Weekly on the 8th and 15th and Once on the 9th;
        // Weekly's own start on 1 June is before the range.
        assertEquals(3, CalendarUtils.eventSortCount);
        String[] order = new String[3];
        // alarmMinutes holds the sorted order as indexes into cacheSlots, so position i of the
        // order is cacheSlots[alarmMinutes[i]].
        for (int i = 0; i < 3; i++)
            order[i] = CalendarUtils.cacheSlots[CalendarUtils.alarmMinutes[i]].startDate.day + " " + CalendarUtils.cacheSlots[CalendarUtils.alarmMinutes[i]].title;
        assertEquals("8 Weekly", order[0]);
        assertEquals("9 Once", order[1]);
        assertEquals("15 Weekly", order[2]);
    }

    @Test
    public void exportedEventsImportBackWithTheirFields() {
        // The description holds a comma, quotes and a semicolon, and the note a newline, all of
        // which iCalendar text values must escape.
        CALrec rec = newRecord("Lunch, with \"Ann\"; table 4", new DateType(2026, 7, 2, 12, 30, 0));
        rec.note = "line one\nline two";
        java.util.ArrayList<CALrec> list = new java.util.ArrayList<CALrec>();
        list.add(rec);
        // exportList writes ExportedCalendars/Trip.ics under dataDirName, the path that is read
        // back below.
        CalendarUtils.exportList("Trip", list);

        CalendarUtils.clearCalendar();
        File ics = new File(AppSettings.dataDirName + "ExportedCalendars" + File.separator + "Trip.ics");
        // The import returns the number of events read, here 1.
        assertEquals(1, CalendarUtils.importICalendarFile(context, ics));
        CALrec back = CalendarUtils.getRecord(0);
        assertEquals(rec.description, back.description);
        assertEquals("line one\nline two", back.note);
        assertEquals("Room 4", back.location);
        assertEquals(0, back.apptStartDateTime.compareDateTime(rec.apptStartDateTime));
        assertEquals(0, back.apptEndDateTime.compareDateTime(rec.apptEndDateTime));
    }

    /** An all-day event exported: its UID line is plain text and its DTEND the next day; imported back it is the same event. */
    @Test
    public void anAllDayEventIsExportedAsRfc5545Says() throws Exception {
        // An all-day event is built from date-only values, from 2 to 3 July.
        CALrec rec = newRecord("Holiday", new DateType(2026, 7, 2));
        rec.apptEndDateTime = new DateType(2026, 7, 3);
        // A non-zero extension on the unique ID must also survive the round trip, since the whole
        // ID is compared after import.
        rec.uniqueID.extension = 1;
        java.util.ArrayList<CALrec> list = new java.util.ArrayList<CALrec>();
        list.add(rec);
        CalendarUtils.exportList("Trip", list);
        File ics = new File(AppSettings.dataDirName + "ExportedCalendars" + File.separator + "Trip.ics");
        String text = new String(java.nio.file.Files.readAllBytes(ics.toPath()), "UTF-8");
        // RFC 5545 makes an all-day DTEND exclusive, so the stored end of 3 July is exported as
        // 20260704.
        assertTrue(text.contains("DTEND;VALUE=DATE:20260704\r\n"));
        // The UID line, from "UID:" up to its CRLF, must hold no control characters.
        assertFalse(text.substring(text.indexOf("UID:"), text.indexOf("\r\n", text.indexOf("UID:"))).matches(".*\\p{Cntrl}.*"));

        CalendarUtils.clearCalendar();
        assertEquals(1, CalendarUtils.importICalendarFile(context, ics));
        CALrec back = CalendarUtils.getRecord(0);
        assertEquals(rec.uniqueID, back.uniqueID);
        // Only the date is compared: the import turns 4 July back into the stored end of 3 July.
        assertEquals(0, back.apptEndDateTime.compareDate(rec.apptEndDateTime));
    }

    /** An event whose key has letters in its high bits (as format() shows them), exported and imported back, stays one event. */
    @Test
    public void reimportingAnEventWhoseKeyHasItsHighBitsSetUpdatesIt() {
        CALrec rec = newRecord("Lunch", new DateType(2026, 7, 2, 12, 30, 0));
        // Shifting 'P' left by 57 and ORing it into the key sets the key's high bits.
        rec.uniqueID.userDateTimeKey |= (long) 'P' << 57;
        CalendarUtils.writeRecord(context, -1, rec, false, true);
        java.util.ArrayList<CALrec> list = new java.util.ArrayList<CALrec>();
        list.add(rec);
        CalendarUtils.exportList("Trip", list);
        CalendarUtils.importICalendarFile(context, new File(AppSettings.dataDirName + "ExportedCalendars" + File.separator + "Trip.ics"));
        // Importing an event whose key matches the written record updates that record, so the
        // count stays at 1.
        assertEquals(1, CalendarUtils.recordCount);
    }

    @Test
    public void autoExportLeavesOutADeletedEvent() throws Exception {
        CALrec kept = newRecord("Kept", new DateType(2026, 7, 2, 12, 30, 0));
        CalendarUtils.writeRecord(context, -1, kept, false, true);
        CALrec gone = newRecord("Gone", new DateType(2026, 7, 3, 12, 30, 0));
        CalendarUtils.writeRecord(context, -1, gone, false, true);
        // The record is marked deleted but stays in the list that the export reads.
        CalendarUtils.deleteRecord(context, CalendarUtils.indexOfUniqueId(gone.uniqueID), false);
        File folder = new File(AppSettings.dataDirName + "AutoExport");
        // The export path is cleared right after the call so later tests do not export into this
        // folder.
        AppSettings.setString(AppSettings.EXPORT_PATH, folder.getPath());
        CalendarUtils.autoExport(context, false, false);
        AppSettings.setString(AppSettings.EXPORT_PATH, "");
        // The exported file takes the local calendar file's name with .ics in place of .dat.
        File ics = new File(folder, CalendarUtils.getLocalCalendarFile(context).getName().replace(".dat", ".ics"));
        String text = new String(java.nio.file.Files.readAllBytes(ics.toPath()), "UTF-8");
        assertTrue(text.contains("SUMMARY:Kept"));
        assertFalse(text.contains("SUMMARY:Gone"));
    }

    @Test
    public void featureGateFollowsTheStoredLicenceStatus() {
        // With both slots null, the Days From Today feature prompts for a subscription while the
        // long press is not switched off.
        CalendarUtils.savedObjects[13] = null;
        CalendarUtils.savedObjects[25] = null;
        assertTrue(CalendarUtils.showSubscriptionPrompt(context, "Days From Today Feature", false));
        assertFalse(CalendarUtils.isPrefOff(context, "Long Press on Today Button", false));

        // Slot 13 at 1 with yesterday's date in slot 25 still locks COPY NOTE; with slot 25
        // cleared, the next check shows no prompt.
        CalendarUtils.savedObjects[13] = 1;
        DateType yesterday = DateType.today();
        yesterday.addDays(-1);
        CalendarUtils.savedObjects[25] = yesterday;
        assertTrue(CalendarUtils.featureLocked(context, "COPY NOTE popup cmd", false));

        CalendarUtils.savedObjects[25] = null;
        assertFalse(CalendarUtils.showSubscriptionPrompt(context, "Days From Today Feature", false));
        // Reset so that later tests start without a licence.
        CalendarUtils.savedObjects[13] = null;
    }

    @Test
    public void autoSyncMergeKeepsTheRecordChangedLastAndWritesTheResultForTheUpload() throws Exception {
        CALrec shared = newRecord("Budget", new DateType(2026, 5, 4, 10, 0, 0));
        // The server copy is modified on 1 February and the local copy made below on 1 January, so
        // the server's version is later and its description wins.
        shared.modificationDate = new DateType(2026, 2, 1, 0, 0, 0);
        CALrec serverOnly = newRecord("Server only", new DateType(2026, 5, 5, 10, 0, 0));
        CalendarUtils.writeRecord(context, -1, shared, false, false);
        CalendarUtils.writeRecord(context, -1, serverOnly, false, false);
        CalendarUtils.writeLocalCalendar(context, true, true);
        // The server file is a copy of the local calendar file, holding both Budget and Server
        // only.
        File server = new File(context.getCacheDir(), "SyncCalendar.dat");
        assertTrue(CalendarUtils.copyFile(context, CalendarUtils.getLocalCalendarFile(context), server, true));

        CalendarUtils.clearCalendar();
        // copyRecord keeps the unique ID, which lets the merge match the two versions of Budget.
        CALrec older = CalendarUtils.copyRecord(shared);
        older.description = "Budget (old)";
        older.modificationDate = new DateType(2026, 1, 1, 0, 0, 0);
        CalendarUtils.writeRecord(context, -1, older, false, false);
        CalendarUtils.writeRecord(context, -1, newRecord("Local only", new DateType(2026, 5, 6, 10, 0, 0)), false, false);

        CalendarUtils.autoSyncAction = 1;
        CalendarUtils.acceptLocalRecords = true;
        // readCalendarFile returns an empty string for a good file and a message for a damaged
        // one, as the last check shows.
        assertEquals("", CalendarUtils.readCalendarFile(server));
        CalendarUtils.synchronizeCalendar(server);
        assertTrue(CalendarUtils.categoryMatches);
        // Three records: Budget once (matched by ID), Server only and Local only.
        assertEquals(3, CalendarUtils.recordCount);
        assertEquals("Budget", CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(shared.uniqueID)).description);

        // The file to upload holds all three; a damaged one is reported, not read.
        CalendarUtils.clearCalendar();
        CalendarUtils.autoSyncAction = 3;
        assertEquals("", CalendarUtils.readCalendarFile(server));
        CalendarUtils.synchronizeCalendar(server);
        // Reading the server file into an empty calendar finds all three, so the merge result was
        // written back for the upload.
        assertEquals(3, CalendarUtils.recordCount);
        RandomAccessFile cut = new RandomAccessFile(server, "rw");
        // Cutting 10 bytes off the end damages the file, and the read then returns a message
        // instead of an empty string.
        cut.setLength(cut.length() - 10);
        cut.close();
        assertFalse(CalendarUtils.readCalendarFile(server).isEmpty());
    }
}

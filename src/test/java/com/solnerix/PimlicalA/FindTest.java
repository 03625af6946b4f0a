package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;

import app.listeners.AppSettings;
import app.listeners.CalendarClickListener;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5.1: the Find dialog's Find button lists the records its criteria match. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
    private Application context;
    private CalendarMain main;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CalendarMain.appContext = context;
        CalendarMain.resources = context.getResources();
        CalendarUtils.initStoragePath(context);
        CalendarUtils.clearCalendar();
        CalendarUtils.currentFilter = CalendarUtils.createFilter(context.getString(R.string.default_filter_name));
        CalendarUtils.applyFilter(CalendarUtils.currentFilter);
        main = Robolectric.buildActivity(CalendarMain.class).get();
        CalendarMain.instance = main;
        open();
    }

    /** The Find dialog as showDialog(14) builds and prepares it. */
    private void open() {
        main.createFindDialog();
        main.onPrepareDialog(14, CalendarMain.findDialog);
    }

    @After
    public void tearDown() {
        if (CalendarMain.findDialog == null) open();
        new CalendarClickListener(main, 5).onClick(null);
        CalendarMain.instance = null;
        CalendarMain.findDialog = null;
        CalendarMain.selectedRecords = null;
        CalendarMain.findInAllFlag = false;
    }

    private void check(int id, boolean on) {
        ((CheckBox) CalendarMain.findDialog.findViewById(id)).setChecked(on);
    }

    private CALrec write(String description, String location) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.location = location;
        rec.apptStartDateTime = new DateType(2026, 5, 4, 9, 0, 0);
        rec.apptEndDateTime = new DateType(2026, 5, 4, 10, 0, 0);
        CalendarUtils.stampNewRecord(context, rec, true);
        CalendarUtils.writeRecord(context, -1, rec, true, true);
        return rec;
    }

    private void find(String text) {
        ((EditText) CalendarMain.findDialog.findViewById(R.id.FindText)).setText(text);
        new CalendarClickListener(main, 3).onClick(null);
    }

    @Test
    public void findListsTheRecordsWhoseTitleHoldsTheText() {
        write("Dentist check-up", "Clinic");
        write("Team meeting", "Room 4");
        find("dentist");
        assertEquals(1, CalendarMain.selectedRecords.size());
        assertEquals("Dentist check-up", ((CALrec) CalendarMain.selectedRecords.get(0)).description);
    }

    @Test
    public void anUncheckedTitleIsNotSearchedButTheLocationStillIs() {
        write("Dentist check-up", "Clinic");
        check(R.id.FindTitle, false);
        find("CLINIC");
        assertEquals(1, CalendarMain.selectedRecords.size());
        open();
        check(R.id.FindTitle, false);
        find("dentist");
        assertEquals(0, CalendarMain.selectedRecords.size());
    }

    @Test
    public void withNoRecordTypeCheckedNothingIsSearchedAndClearChecksThemAgain() {
        write("Dentist check-up", "Clinic");
        for (int id : new int[] {R.id.FindAppt, R.id.FindFloat, R.id.FindTask}) check(id, false);
        find("dentist");
        assertNull(CalendarMain.selectedRecords);
        assertNotNull(CalendarMain.findDialog);

        new CalendarClickListener(main, 5).onClick(null);
        assertTrue(((CheckBox) CalendarMain.findDialog.findViewById(R.id.FindAppt)).isChecked());
        find("dentist");
        assertEquals(1, CalendarMain.selectedRecords.size());
    }

    @Test
    public void findInAllSearchesEveryLocalCalendar() throws Exception {
        write("Dentist check-up", "Clinic");
        File calendars = new File(AppSettings.dataDirName + "PimlicalCalendars");
        String local = AppSettings.getString(AppSettings.calendarNameKey);
        File other = new File(calendars, "Club.dat");
        java.nio.file.Files.copy(CalendarUtils.getLocalCalendarFile(context).toPath(), other.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try {
            CalendarMain.findInAllFlag = true;
            find("DENTIST");
            assertEquals(2, CalendarMain.allRecords.length);
            assertEquals(local, AppSettings.getString(AppSettings.calendarNameKey));
        } finally {
            other.delete();
        }
    }
}

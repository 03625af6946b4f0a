/*
 * Tests the Find dialog of the calendar activity and the search CalendarClickListener runs from
 * it. setUp clears the calendar, applies a fresh default filter, builds an unstarted CalendarMain
 * as the instance and opens the dialog. open() is called again whenever a test needs fresh views.
 * Records are written straight into the calendar, criteria are set on the dialog's views, and
 * find() types the text and presses Find, after which CalendarMain.selectedRecords holds the
 * matches. Listener code 5 resets the criteria; tearDown uses it and nulls the static fields so
 * the next test starts from default criteria and its own data folder.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
        // onPrepareDialog fills the views from the Find criteria last used, which is how the
        // typeface test sees its picks again after reopening.
        main.onPrepareDialog(14, CalendarMain.findDialog);
    }

    @After
    public void tearDown() {
        // The dialog is rebuilt if it is gone, so listener 5 has views to reset; resetting here
        // keeps ticked options from carrying into the next test.
        if (CalendarMain.findDialog == null) open();
        new CalendarClickListener(main, 5).onClick(null);
        CalendarMain.instance = null;
        CalendarMain.findDialog = null;
        CalendarMain.selectedRecords = null;
        CalendarMain.findInAllFlag = false;
        AppSettings.dataDirName = null; // the next test's start finds its own data folder
        // Clears the subscription slot the typeface test sets.
        CalendarUtils.savedObjects[13] = null;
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
        // stampNewRecord runs first so the record carries its uniqueID when writeRecord stores it.
        CalendarUtils.writeRecord(context, -1, rec, true, true);
        return rec;
    }

    private void find(String text) {
        ((EditText) CalendarMain.findDialog.findViewById(R.id.FindText)).setText(text);
        // Listener code 3 is the Find button; it reads every criterion from the dialog's current
        // views.
        new CalendarClickListener(main, 3).onClick(null);
    }

    @Test
    public void findListsTheRecordsWhoseTitleHoldsTheText() {
        write("Dentist check-up", "Clinic");
        write("Team meeting", "Room 4");
        find("dentist");
        // Matching ignores case by default: lower-case dentist finds the title that starts with a
        // capital.
        assertEquals(1, CalendarMain.selectedRecords.size());
        assertEquals("Dentist check-up", ((CALrec) CalendarMain.selectedRecords.get(0)).description);
    }

    @Test
    public void anUncheckedTitleIsNotSearchedButTheLocationStillIs() {
        write("Dentist check-up", "Clinic");
        check(R.id.FindTitle, false);
        // Upper-case CLINIC still matches the location with Title unticked.
        find("CLINIC");
        assertEquals(1, CalendarMain.selectedRecords.size());
        // Rebuilt for the second search, with Title unticked on the new views; only the title
        // holds dentist, so nothing is found.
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
        // With all three record types off the search does not run: selectedRecords stays null and
        // the dialog stays open.
        assertNull(CalendarMain.selectedRecords);
        assertNotNull(CalendarMain.findDialog);

        new CalendarClickListener(main, 5).onClick(null);
        assertTrue(((CheckBox) CalendarMain.findDialog.findViewById(R.id.FindAppt)).isChecked());
        find("dentist");
        assertEquals(1, CalendarMain.selectedRecords.size());
    }

    @Test
    public void caseFindsOnlyTheTypedCaseAndTakesAnyCharacter() {
        write("Dentist (check-up)", "Clinic");
        String[] texts = {"dentist", "Dentist ("}; // found 0 and 1 times
        for (int i = 0; i < texts.length; i++) {
            open();
            check(R.id.FindCase, true);
            find(texts[i]);
            // The loop index is the expected count: 0 for the wrong case, 1 for the exact case
            // including the bracket, which is matched as an ordinary character.
            assertEquals(i, CalendarMain.selectedRecords.size());
        }
    }

    @Test
    public void wholeWordsSkipsALongerWordAndClearUnticksIt() {
        write("Dentist check-up", "Clinic");
        write("Team meeting", "Dentistry hall");
        check(R.id.WholeWords, true);
        // Whole words matches Dentist in the first title but not Dentistry in the second record's
        // location.
        find("dentist");
        assertEquals(1, CalendarMain.selectedRecords.size());
        assertEquals("Dentist check-up", ((CALrec) CalendarMain.selectedRecords.get(0)).description);
        open();
        new CalendarClickListener(main, 5).onClick(null);
        // After the rebuild, listener 5 leaves Whole words unticked.
        assertTrue(!((CheckBox) CalendarMain.findDialog.findViewById(R.id.WholeWords)).isChecked());
    }

    /** After a tapped day the results are Find's list, titled with the text; the date range, category and icon picked narrow them. */
    @Test
    public void resultsAreTitledWithTheTextAndThePickedCriteriaNarrowThem() throws Exception {
        // The unstarted activity from setUp is replaced by one started on storage, and the dialog
        // is opened again for it.
        main = StartedOnStorage.start();
        open();
        write("Dentist check-up", "Clinic");
        CALrec later = write("Dentist again", "Clinic");
        // Changed after writing: a later start and the category Work, so the date and category
        // criteria below single it out.
        later.apptStartDateTime = new DateType(2026, 7, 1, 9, 0, 0);
        later.apptEndDateTime = new DateType(2026, 7, 1, 10, 0, 0);
        later.categoriesAsString = "Work";
        later.categories = AppSettings.parseCategories("Work");
        CalendarMain.selectedDate = DateType.today(); // a day's list was open
        find("dentist");
        // Both records match, and the list title shown contains the searched text.
        assertEquals(2, CalendarMain.selectedRecords.size());
        assertTrue(((TextView) CalendarMain.eventSelectionDialog.findViewById(R.id.ListTitle)).getText().toString().contains("dentist"));
        // From date: 1 June 2026.
        open();
        // Code 10 opens the date picker for the From date; setdate stores it, leaving only the
        // later record in range.
        new CalendarClickListener(main, 10).onClick(null);
        ((DatePicker) CalendarMain.openDialog.findViewById(R.id.DatePicker01)).updateDate(2026, 5, 1);
        CalendarMain.openDialog.findViewById(R.id.setdate).performClick();
        find("dentist");
        assertEquals(1, CalendarMain.selectedRecords.size());
        // Category Work only.
        open();
        new CalendarClickListener(main, 5).onClick(null);
        // After resetting, code 13 opens the category list; Work's row is found by name in
        // listItems.
        new CalendarClickListener(main, 13).onClick(null);
        ListView categories = CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        int at = java.util.Arrays.asList(CalendarMain.listItems).indexOf("Work");
        categories.performItemClick(categories.getChildAt(at), at, at);
        CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
        find("dentist");
        assertEquals(1, CalendarMain.selectedRecords.size());
        // A menu command closes every dialog: the category list, shown again, takes a row touch.
        CalendarMain.dismissAllDialogs(true);
        open();
        new CalendarClickListener(main, 13).onClick(null);
        categories = CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        categories.performItemClick(categories.getChildAt(at), at, at);
        // Icon: the second icon slot.
        open();
        new CalendarClickListener(main, 5).onClick(null);
        new CalendarClickListener(main, 15).onClick(null);
        android.view.View icon = new android.view.View(main); // the picker's button of icon 3 (its id the icon's index)
        icon.setId(3);
        // The later record is given the icon at index 3 of iconIds, so the icon criterion matches
        // only it.
        later.icon = new int[] {CalendarUtils.iconIds[3].intValue()};
        // cancelListener2 takes the clicked view's id as the picked icon index.
        main.cancelListener2.onClick(icon);
        find("dentist");
        assertEquals("Dentist again", ((CALrec) CalendarMain.selectedRecords.get(0)).description);
        assertEquals(1, CalendarMain.selectedRecords.size());
    }

    /** A subscriber's typeface and size picked in Find are shown again when Find opens next. */
    @Test
    public void aSubscribersPickedTypefaceIsShownAgain() {
        CalendarUtils.savedObjects[13] = 3; // paid, in this test only
        open();
        ((Spinner) CalendarMain.findDialog.findViewById(R.id.FindTypefaceNames)).setSelection(2);
        ((Spinner) CalendarMain.findDialog.findViewById(R.id.FindFontSize)).setSelection(4);
        find("dentist");
        open();
        // Spinner positions 2 and 4 come back as Sans Serif and 12 after the reopen, so Find
        // stored the picks and preparing the dialog restored them.
        assertEquals("Sans Serif", ((Spinner) CalendarMain.findDialog.findViewById(R.id.FindTypefaceNames)).getSelectedItem());
        assertEquals("12", ((Spinner) CalendarMain.findDialog.findViewById(R.id.FindFontSize)).getSelectedItem());
    }

    @Test
    public void findInAllSearchesEveryLocalCalendar() throws Exception {
        write("Dentist check-up", "Clinic");
        File calendars = new File(AppSettings.dataDirName + "PimlicalCalendars");
        String local = AppSettings.getString(AppSettings.calendarNameKey);
        File other = new File(calendars, "Club.dat");
        // The local calendar file is copied into PimlicalCalendars as Club.dat, making a second
        // calendar that holds the same record.
        java.nio.file.Files.copy(CalendarUtils.getLocalCalendarFile(context).toPath(), other.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try {
            CalendarMain.findInAllFlag = true;
            find("DENTIST");
            // Find in all searches both calendars, so the one record is found twice.
            assertEquals(2, CalendarMain.allRecords.length);
            // The current calendar's name is the same after the other calendars were searched.
            assertEquals(local, AppSettings.getString(AppSettings.calendarNameKey));
        } finally {
            // The copy is deleted even if an assertion fails.
            other.delete();
        }
    }
}

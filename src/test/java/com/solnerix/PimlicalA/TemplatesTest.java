package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.io.File;

import BraviVan.CALrec;
import BraviVan.DateType;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.DialogButtonClickListener;
import app.listeners.ItemLongClickListener;
import app.listeners.TemplateDialogListener;
import app.listeners.ViewClickHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Templates: saved from an event, exported and imported, and invoked by the T1-T8 commands. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    private CalendarMain main;

    @Before
    public void setUp() throws InterruptedException {
        main = StartedCalendar.start();
        // Dates and settings read as the receivers read them (the activity's start does not yet).
        DateType.initialize(main, true, false);
        AppSettings.readPreferenceFile(main, main.getString(R.string.default_filter_name));
        CalendarUtils.loadedRecords = null;
    }

    private static CALrec event(String description) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = new DateType(2026, 5, 4, 10, 0, 0);
        rec.apptEndDateTime = new DateType(2026, 5, 4, 11, 0, 0);
        CalendarUtils.stampNewRecord(CalendarMain.appContext, rec, true);
        return rec;
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    @Test
    public void templatesExportedFromTheDialogComeBackOnImportAndAreListed() {
        CALrec source = event("Dentist");
        CalendarMain.addTemplate(source);
        new ViewClickHandler(main, 17).onClick(null);
        assertTrue(new File(AppSettings.dataDirName + "PimlicalTemplateExport.dat").isFile());

        CalendarUtils.loadedRecords = CalendarUtils.backupRecords = null;
        new ViewClickHandler(main, 9).onClick(null);
        assertEquals(1, CalendarUtils.loadedRecords.length);
        assertEquals("Dentist", CalendarUtils.loadedRecords[0].description);
        // The templates command lists them (dialog 36), in the list its commands act on.
        assertTrue(main.showDialogIfAvailable(R.string.NoTemplates));
        assertEquals(1, CalendarUtils.backupRecords.length);
        assertTrue(CalendarUtils.backupRecords[0] == CalendarUtils.loadedRecords[0]);
    }

    @Test
    public void addTemplateRefusesALoadedIdAndNamesAnEmptyDescription() {
        CalendarMain.addTemplate(event("Gym"));
        CalendarMain.addTemplate(CalendarUtils.loadedRecords[0]);
        assertEquals(1, CalendarUtils.loadedRecords.length);
        CalendarMain.addTemplate(event(""));
        assertEquals(2, CalendarUtils.loadedRecords.length);
        assertTrue(CalendarUtils.loadedRecords[1].description.startsWith("<<"));
    }

    @Test
    public void templateT2MakesAnEventFromTheSecondTemplateOfTheCommandBar() {
        CalendarMain.addTemplate(event("Dentist"));
        CalendarMain.addTemplate(event("Gym"));
        AppSettings.setPref(AppSettings.templateBarKey, "Gym|dentist");
        int before = CalendarUtils.recordCount;
        // What the T2 command (CalendarMenuListener 4, switchToView2) calls.
        main.loadTemplate(CalendarMain.findTemplateRecord(2), 2);
        assertEquals(before + 1, CalendarUtils.recordCount);
        CALrec made = CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(CalendarMain.currentRecord.uniqueID));
        assertEquals("Dentist", made.description);

        // A slot past the list makes nothing.
        main.loadTemplate(CalendarMain.findTemplateRecord(3), 3);
        assertEquals(before + 1, CalendarUtils.recordCount);
    }

    @Test
    public void aDeletedTemplateStaysDeletedAtTheNextRead() {
        CalendarMain.addTemplate(event("Dentist"));
        CalendarMain.addTemplate(event("Gym"));
        main.refreshTemplateList();
        CalendarMain.currentViewMode = 0; // the long-pressed template: Dentist
        TemplateDialogListener menu = new TemplateDialogListener(new ItemLongClickListener(main, 0), 1);
        new DialogButtonClickListener(menu, 2).onClick(new AlertDialog.Builder(main).create(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, CalendarUtils.loadedRecords.length);

        CalendarUtils.loadedRecords = null;
        CalendarUtils.readSystemPreferences(main);
        assertEquals(1, CalendarUtils.loadedRecords.length);
        assertEquals("Gym", CalendarUtils.loadedRecords[0].description);
    }
}

/*
 * Robolectric tests that start CalendarMain through StartedCalendar, then drive the template
 * features through CalendarMain's static fields, CalendarUtils' record arrays and the listener
 * classes, asserting on what these leave behind. CalendarUtils.loadedRecords holds the templates
 * and backupRecords holds the list the templates dialog acts on; setUp empties both, so every test
 * begins with no templates. Clicks are followed by ShadowLooper.idleMainLooper so that work posted
 * to the main thread runs before the asserts. tearDown undoes the subscriber flag and the data
 * folder name, so each test's start finds a folder of its own.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Templates: saved from an event, exported and imported, and invoked by the T1-T8 commands. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    /**
     * The activity started for the current test, set anew in each setUp.
     */
    private CalendarMain main;

    @Before
    public void setUp() throws InterruptedException {
        CalendarUtils.dirty2 = CalendarUtils.fileReadError = false; // no read under way (earlier tests may leave one marked)
        // Returns only after the start's calendar-read thread has been joined, so the clearing
        // below is not undone by that read finishing later.
        main = StartedCalendar.start();
        // Dates and settings read as the receivers read them (the activity's start does not yet).
        DateType.initialize(main, true, false);
        AppSettings.readPreferenceFile(main, main.getString(R.string.default_filter_name));
        // From here, the first template a test adds sits at index 0 and the second at index 1,
        // which the tests index directly.
        CalendarUtils.loadedRecords = CalendarUtils.backupRecords = null;
    }

    /**
     * The event is stamped as a new record but never written to the calendar, so it exists only as
     * a template's source; StartedOnStorage.storeEvent is used where the source must also be in
     * the calendar file.
     */
    private static CALrec event(String description) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = new DateType(2026, 5, 4, 10, 0, 0);
        rec.apptEndDateTime = new DateType(2026, 5, 4, 11, 0, 0);
        CalendarUtils.stampNewRecord(CalendarMain.appContext, rec, true);
        return rec;
    }

    /** The open editor given a description (when one is named) and its OK pressed. */
    private static void editorOk(String description) {
        // Idles first so that an editor opened just before is shown; with a null description the
        // editor keeps the text it was filled with.
        ShadowLooper.idleMainLooper();
        if (description != null) ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText(description);
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Subscriber tests set this slot to 3; null sets it back.
        CalendarUtils.savedObjects[13] = null; // unlicensed again
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    @Test
    public void templatesExportedFromTheDialogComeBackOnImportAndAreListed() {
        CALrec source = event("Dentist");
        CalendarMain.addTemplate(source);
        // Handler code 17 writes the export file checked next, into this test's data folder.
        new ViewClickHandler(main, 17).onClick(null);
        assertTrue(new File(AppSettings.dataDirName + "PimlicalTemplateExport.dat").isFile());

        // Emptied so that the import below is the only source of the one template counted.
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
        // The record already in the list has the same unique id, so the count stays at 1; an empty
        // description is given a name beginning with "<<".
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
        // Slot 2 of the bar is "dentist" in lower case, yet the test expects the template
        // "Dentist" to be found for it.
        AppSettings.setPref(AppSettings.templateBarKey, "Gym|dentist");
        int before = CalendarUtils.recordCount;
        // What the T2 command (CalendarMenuListener 4, switchToView2) calls.
        main.loadTemplate(CalendarMain.findTemplateRecord(2), 2);
        assertEquals(before + 1, CalendarUtils.recordCount);
        CALrec made = CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(CalendarMain.filterRecord.uniqueID));
        assertEquals("Dentist", made.description);
        assertFalse(CalendarUtils.sameUniqueId(made.uniqueID, CalendarUtils.loadedRecords[0].uniqueID)); // a new event, not its source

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
        // The long-press menu for row 0, with code 1; the button listener below uses code 2 with
        // the positive button, which the test treats as a confirmed delete.
        TemplateDialogListener menu = new TemplateDialogListener(new ItemLongClickListener(main, 0), 1);
        new DialogButtonClickListener(menu, 2).onClick(new AlertDialog.Builder(main).create(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, CalendarUtils.loadedRecords.length);

        // Re-reading the system preferences into an emptied array shows that the deletion was
        // saved, not just made in memory.
        CalendarUtils.loadedRecords = null;
        CalendarUtils.readSystemPreferences(main);
        assertEquals(1, CalendarUtils.loadedRecords.length);
        assertEquals("Gym", CalendarUtils.loadedRecords[0].description);
    }

    @Test
    public void createNewTemplateOpensTheEditorAndItsOkListsTheTemplateAtOnceAndAtTheNextRead() {
        CalendarMain.addTemplate(event("Dentist"));
        int events = CalendarUtils.recordCount;
        // The templates label opens templateDialog, whose Create button opens the editor in its
        // new-template mode.
        main.switchToView2(main.getString(R.string.viewlabeltemplates));
        ShadowLooper.idleMainLooper();
        CalendarMain.templateDialog.findViewById(R.id.CreateNewTemplate).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.CreatingNewTemplate), Shadows.shadowOf(CalendarMain.editDialog).getTitle().toString());
        // The font is set straight on the editor's record, so the saved template should carry size
        // 18.
        CalendarMain.filterRecord.fontID = Font.parse("serif-bold-18"); // as the editor's font dialog sets it
        editorOk("Gym");

        // Saving a template adds no event to the calendar.
        assertEquals(events, CalendarUtils.recordCount);
        assertEquals(2, ((ListView) CalendarMain.templateDialog.findViewById(R.id.TemplateList)).getAdapter().getCount());
        CalendarUtils.loadedRecords = null;
        CalendarUtils.readSystemPreferences(main);
        assertEquals("Gym", CalendarUtils.loadedRecords[1].description);
        assertEquals(18, CalendarUtils.getIndexedValue(CalendarUtils.loadedRecords[1].fontID.ts)); // its size's position, taken once
    }

    @Test
    public void createNewTemplateFromTheEmptyListKeepsItsEditorWhenTheListClosesASecondLater() throws InterruptedException {
        // Opens the list directly with no templates, so the dialog's empty state starts its
        // one-second close.
        main.showDialog(36); // the list a long press on Template shows, with no templates
        CalendarMain.templateDialog.findViewById(R.id.CreateNewTemplate).performClick();
        Thread.sleep(1500); // the empty list closes after a second (CalendarMainTaskThread 2)
        ShadowLooper.idleMainLooper();
        // The list is gone, yet the editor opened from it is still showing, and its OK stores the
        // template as the first one.
        assertTrue(CalendarMain.templateDialog == null);
        assertTrue(CalendarMain.editDialog.isShowing());
        editorOk("Gym");
        assertEquals("Gym", CalendarUtils.loadedRecords[0].description);
    }

    @Test
    public void theLongPressMenuEditsExportsAndDeletesAllTemplates() throws InterruptedException {
        CalendarMain.addTemplate(event("Dentist"));
        main.showDialogIfAvailable(R.string.NoTemplates); // the templates list, its row shown
        CalendarMain.currentViewMode = 0; // the long-pressed template
        TemplateDialogListener menu = new TemplateDialogListener(new ItemLongClickListener(main, 0), 1);
        AlertDialog shown = new AlertDialog.Builder(main).create();
        // Action 0 on the menu opens the editor on the template; its OK replaces that template
        // rather than adding a second.
        menu.onClick(shown, 0); // Edit
        editorOk("Dentist visit");
        assertEquals(1, CalendarUtils.loadedRecords.length);
        assertEquals("Dentist visit", CalendarUtils.loadedRecords[0].description);

        menu.onClick(shown, 4); // Export
        // Export from this menu writes a file whose name starts with "PimlicalTemplateExport-";
        // exactly one is expected because the data folder is new for this test.
        assertEquals(1, new File(AppSettings.dataDirName).list((dir, name) -> name.startsWith("PimlicalTemplateExport-")).length);

        CalendarMain.eventSelectionDialog = null; // none left from an earlier test
        // Code 4 confirmed empties the templates; the list dialog is expected to stay on screen,
        // empty, with no event list opened in its place.
        new DialogButtonClickListener(menu, 4).onClick(shown, AlertDialog.BUTTON_POSITIVE); // Delete all, confirmed
        assertEquals(0, ((ListView) CalendarMain.templateDialog.findViewById(R.id.TemplateList)).getCount()); // the templates list, empty
        assertTrue(CalendarMain.eventSelectionDialog == null || !CalendarMain.eventSelectionDialog.isShowing()); // no event list
        Thread.sleep(1500); // the empty list closes after a second (CalendarMainTaskThread 2), before the next test
        // The re-read proves that the emptied list was saved.
        CalendarUtils.readSystemPreferences(main);
        assertEquals(0, CalendarUtils.loadedRecords.length);
    }

    @Test
    public void templateT1OpensTheEditorOnANewEventForASubscriberAndLeavesItsSourceEvent() throws Exception {
        // Written to the calendar file so that saved() can read it back at the end.
        CALrec source = StartedOnStorage.storeEvent(main, "Dentist");
        CalendarMain.addTemplate(source);
        AppSettings.setPref(AppSettings.templateBarKey, "Dentist");
        CalendarUtils.savedObjects[13] = 3; // subscribed: the template's editor is a subscriber's
        int events = CalendarUtils.recordCount;
        // The T1 label opens the editor on a new event filled from the first template on the bar.
        main.switchToView2(main.getString(R.string.InvokeTemplate1));
        ShadowLooper.idleMainLooper();
        assertEquals("Dentist", ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).getText().toString());
        editorOk(null);

        assertEquals(events + 1, CalendarUtils.recordCount);
        // The source event read back from the file still starts at 4 May 10:00, so T1 made a new
        // event instead of moving its source.
        assertEquals(new DateType(2026, 5, 4, 10, 0, 0).toMillis(), StartedOnStorage.saved(main, source).apptStartDateTime.toMillis());
    }

    /** An event's font size (18) saved in a template comes back in the events made from it: after the template's edit (whose Font shows it and keeps it), and for a subscriber's subordinate inserted with its master. */
    @Test
    public void eventsMadeFromATemplateHaveTheFontSizeItWasSavedWith() {
        CALrec source = event("Dentist");
        source.fontID = Font.parse("serif-bold-18");
        CalendarMain.addTemplate(source);
        main.showDialogIfAvailable(R.string.NoTemplates);
        CalendarMain.currentViewMode = 0;
        // With this set, the test checks that the font dialog still shows the template's own size,
        // not the preference's.
        CalendarMain.pendingToastId = 1; // a preference's font was edited before
        new TemplateDialogListener(new ItemLongClickListener(main, 0), 1).onClick(new AlertDialog.Builder(main).create(), 0); // Edit
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditFont).performClick();
        ShadowLooper.idleMainLooper();
        // The spinner shows "18", the size saved with the template, and its OK keeps it.
        assertEquals("18", ((Spinner) CalendarMain.prefFontDialog.findViewById(R.id.FontSizes)).getSelectedItem());
        CalendarMain.prefFontDialog.findViewById(R.id.PrefFontOK).performClick();
        editorOk(null);
        // A slot of -1 uses the given record directly instead of a bar slot.
        main.loadTemplate(CalendarUtils.loadedRecords[0], -1);
        assertEquals(18, CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(CalendarMain.filterRecord.uniqueID)).fontID.ts);

        CalendarUtils.savedObjects[13] = 3; // subscribed: subordinates go by their master's id
        CALrec master = event("Course");
        master.actionTags = "MasterTemplate";
        CalendarMain.addTemplate(master);
        // Linking Dentist's templateUID to the master's id makes Dentist that master's
        // subordinate.
        CalendarUtils.loadedRecords[0].templateUID = CalendarUtils.loadedRecords[1].uniqueID;
        // With the calendar cleared, any Dentist event found below comes from this use of the
        // master.
        CalendarUtils.clearCalendar();
        main.loadTemplate(CalendarUtils.loadedRecords[1], -1);
        editorOk(null);
        // Stays 0 when no Dentist event was inserted, so a missing subordinate fails the assert.
        int inserted = 0;
        for (int i = 0; i < CalendarUtils.recordCount; i++)
            if (CalendarUtils.getRecord(i).description.equals("Dentist"))
                inserted = CalendarUtils.getRecord(i).fontID.ts;
        assertEquals(18, inserted);
    }

    @Test
    public void eachUseOfAMasterAddsItsSubordinateAsANewEventAndLeavesItsSourceEvent() {
        CalendarUtils.savedObjects[13] = 3; // subscribed: subordinates are found by template UID
        CALrec master = event("Trip");
        master.actionTags = "MasterTemplate";
        // The master is moved to 3 May, a day before the source's 4 May, so its subordinate sits
        // one day after it.
        master.apptStartDateTime.addDays(-1);
        master.apptEndDateTime.addDays(-1);
        CalendarMain.addTemplate(master);
        CALrec source = StartedOnStorage.storeEvent(main, "Pack bags"); // a day after the master
        CalendarMain.addTemplate(source);
        CalendarUtils.loadedRecords[1].templateUID = CalendarUtils.loadedRecords[0].uniqueID; // linked to the master
        // Each use places the master on the chosen day and the subordinate one day later: 21 gives
        // 22 and 28 gives 29, as asserted below.
        for (int day : new int[] {21, 28}) {
            CalendarMain.selectedDate2 = new DateType(2026, 12, day, 10, 0, 0);
            CalendarMain.defaultStartDate = new DateType(2026, 12, day, 10, 0, 0);
            main.loadTemplate(CalendarUtils.loadedRecords[0], -1);
            editorOk(null);
        }

        // Read back from the file, so identity with the records being scanned excludes only the
        // source when the new copies are collected.
        CALrec kept = StartedOnStorage.saved(main, source);
        assertEquals(source.apptStartDateTime.toMillis(), kept.apptStartDateTime.toMillis());
        String days = "";
        for (int i = 0; i < CalendarUtils.recordCount; i++)
            if (CalendarUtils.getRecord(i).description.equals("Pack bags") && CalendarUtils.getRecord(i) != kept)
                days += CalendarUtils.getRecord(i).apptStartDateTime.month + "/" + CalendarUtils.getRecord(i).apptStartDateTime.day + " ";
        assertEquals("12/22 12/29 ", days);
        assertEquals("", CalendarUtils.loadedRecords[1].actionTags); // the template is left as it was
    }

    @Test
    public void unlicensedAMasterTemplateMakesItsEventAndThoseOfItsGroupOnTheirDays() {
        // savedObjects[13] is not set here, so the group key, not a templateUID link, ties the two
        // templates together.
        CALrec master = event("Trip");
        master.actionTags = "MasterTemplate";
        master.groupKey = "trip";
        CalendarMain.addTemplate(master);
        CALrec bags = event("Pack bags");
        // Bags moves to 5 May, one day after the master's 4 May; used on 21 December, the master
        // lands on the 21st and bags on the 22nd.
        bags.apptStartDateTime.addDays(1); // a day after the master
        bags.apptEndDateTime.addDays(1);
        bags.groupKey = "trip";
        CalendarMain.addTemplate(bags);
        int events = CalendarUtils.recordCount;
        CalendarMain.selectedDate2 = new DateType(2026, 12, 21, 10, 0, 0);
        CalendarMain.defaultStartDate = new DateType(2026, 12, 21, 10, 0, 0); // the day list's day
        // No editor opens: both events are added at once, so the count rises by 2.
        main.loadTemplate(CalendarUtils.loadedRecords[0], -1); // a touch on it in the templates list
        assertEquals(events + 2, CalendarUtils.recordCount);
        assertEquals(22, CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(CalendarMain.filterRecord.uniqueID)).apptStartDateTime.day); // Pack bags, made last
        assertEquals(21, CalendarMain.defaultStartDate.day); // the master's day stays for the next use
    }

    @Test
    public void theShowSubordinatesBoxStaysTickedAndSaysSo() {
        CalendarMain.addTemplate(event("Dentist"));
        main.showDialogIfAvailable(R.string.NoTemplates);
        ShadowLooper.idleMainLooper();
        CheckBox box = (CheckBox) CalendarMain.templateDialog.findViewById(R.id.TemplateListShowSubordinates);
        // Ticking the box must not be undone once the posted work runs, and it shows the
        // ShowingAllTemplates toast.
        box.setChecked(true);
        ShadowLooper.idleMainLooper();
        assertTrue(box.isChecked());
        assertEquals(main.getString(R.string.ShowingAllTemplates), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests drive the event editor's category and group pickers through their dialogs and
 * check what the calendar file then holds for the event. Each test starts from StartedOnStorage
 * with one stored event, opens the editor with editEvent and clicks through the static editDialog
 * and listDialog on CalendarMain. After each click the main looper is idled so the work it posts
 * runs before the next step. Shared static settings (the data folder, the multiple-categories
 * option, savedObjects[13]) are put back in tearDown or in finally blocks, so a failing assert
 * does not leak them into later tests.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import BraviVan.CALrec;
import BraviVan.DateType;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.DebugMenuListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 2.10: the editor's Category button: a category picked, or a new one added, is saved with the event. */
@RunWith(RobolectricTestRunner.class)
public class EventCategoriesTest {
    /**
     * Set fresh by setUp before each test; rec is the stored event that every test edits and that
     * saved() reads back.
     */
    private CalendarMain main;
    private CALrec rec;

    @Before
    public void setUp() throws Exception {
        main = StartedOnStorage.start();
        rec = StartedOnStorage.storeEvent(main, "Dentist");
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    /** The event as the calendar file holds it. */
    private CALrec saved() {
        // Reads the record back from storage rather than using the in-memory rec, so the asserts
        // check what was written.
        return StartedOnStorage.saved(main, rec);
    }

    /** Picks the row of the category list that reads name. */
    private static void pick(String name) {
        // Rows are matched by the adapter item's toString, so name must equal the shown text
        // exactly.
        ListView list = (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        for (int k = 0; k < list.getAdapter().getCount(); k++)
            if (list.getAdapter().getItem(k).toString().equals(name)) {
                CalendarMain.popupDisplayTime -= 1000; // taps in a list's first half second are dropped
                // The row view comes from the adapter, with position and id both k; idling
                // afterwards lets the list's handler update the selection before pick returns.
                list.performItemClick(list.getAdapter().getView(k, null, list), k, k);
                ShadowLooper.idleMainLooper();
                return;
            }
        // Reached only when no row matches, so the failure names the missing category.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void aCategoryAddedInThePickerIsSavedWithTheEvent() {
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.Category).performClick();
        ShadowLooper.idleMainLooper();
        // Add asks for the name; the list then offers it.
        CalendarMain.listDialog.findViewById(R.id.listSelectionButton2).performClick();
        ShadowLooper.idleMainLooper();
        // The name prompt is the newest AlertDialog, and its whole view is the EditText being
        // typed into.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(ask).getView()).setText("Work");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        pick("Work");
        CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        // The event keeps a category id, so the name is looked up through CategoryTable.
        assertEquals("Work", CategoryTable.getCategoryName(saved().categories[0]));
    }

    @Test
    public void categoriesTickedTogetherAreTheNamesTheButtonShowsAndTheEventKeeps() {
        CategoryTable.addCategory(-1, "Home");
        CategoryTable.addCategory(-1, "Work");
        // With the option on, the list takes several ticks; the finally block turns it off even
        // when an assert fails.
        AppSettings.setBoolean(AppSettings.multipleCategoriesOption, true);
        try {
            main.editEvent(rec);
            ShadowLooper.idleMainLooper();
            CalendarMain.editDialog.findViewById(R.id.Category).performClick();
            ShadowLooper.idleMainLooper();
            ListView list = (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
            for (int k = 0; k < list.getAdapter().getCount(); k++)
                list.setItemChecked(k, list.getAdapter().getItem(k).toString().matches("Home|Work"));
            CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("Home|Work", ((Button) CalendarMain.editDialog.findViewById(R.id.Category)).getText().toString());
            CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            AppSettings.setBoolean(AppSettings.multipleCategoriesOption, false);
        }
        assertEquals("Home|Work", saved().categoriesAsString); // the names a new start reads the categories from
    }

    @Test
    public void aNewGroupIsOfferedAndSavedWithTheEventThatTicksIt() {
        CALrec other = new CALrec();
        other.description = "Gym";
        other.groupKey = "Sport,Health";
        other.apptStartDateTime = rec.apptStartDateTime;
        other.apptEndDateTime = rec.apptEndDateTime;
        // The event is stamped before being written at index -1, and its groupKey holds two
        // groups, so the group list has entries beyond the edited event's own.
        CalendarUtils.stampNewRecord(main, other, true);
        CalendarUtils.writeRecord(main, -1, other, true, true);
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.ShowGroups).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        assertEquals(2, list.getAdapter().getCount()); // Health, Sport: each group once
        // New asks for the name; the list then offers it beside the others.
        CalendarMain.listDialog.findViewById(R.id.listSelectionButton2).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(ask).getView()).setText("Family");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The new group goes to the top: Family at 0, Health at 1, Sport at 2. Ticking 0 and 2
        // therefore picks Family and Sport, which is the key saved below.
        assertEquals("Family", list.getAdapter().getItem(0));
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Family,Sport", saved().groupKey);
    }

    @Test
    public void aSubscriberRenamesACategoryInEveryEventThatHasIt() {
        CategoryTable.addCategory(-1, "Home");
        // addCategory returns the new id; the record is rewritten at its own index so the stored
        // event carries Work.
        rec.categories = new int[] {CategoryTable.addCategory(-1, "Work")};
        CalendarUtils.writeRecord(main, CalendarUtils.findRecord(rec.uniqueID), rec, true, true);
        CalendarUtils.savedObjects[13] = 1; // a subscriber: the debug menu's Change Category Name
        try {
            new DebugMenuListener(main, 20).onClick(null);
            ShadowLooper.idleMainLooper();
            pick("Work");
            // With Work picked, the second button asks for the new name.
            CalendarMain.listDialog.findViewById(R.id.listSelectionButton2).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            // Cleared in finally so later tests run as non-subscribers even if a step above
            // throws.
            CalendarUtils.savedObjects[13] = null;
        }
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(ask).getView()).setText("Job");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The event keeps the same category id; only the name stored for that id has changed.
        assertEquals("Job", CategoryTable.getCategoryName(saved().categories[0]));
    }
}

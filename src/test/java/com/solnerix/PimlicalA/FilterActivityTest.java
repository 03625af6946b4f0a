/*
 * Exercises the filter manager activity and the filter code in CalendarUtils it calls: the list of
 * saved filters, creating, renaming, exporting and importing filters, the section dialogs that
 * edit one filter, and matchesFilter's tests. setUp puts the shared static state into the shape a
 * started calendar leaves it, with one default filter made and applied, then builds the activity,
 * which shows its filter list dialog. Tests reach dialogs through the activity's static fields and
 * act through numbered click listeners. Several set CalendarMain.instance before a pick or back
 * press that closes the manager. tearDown clears the data folder and instance so neither carries
 * into the next test.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.FilterClickListener2;
import app.listeners.FilterClickListener4;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 4.1 to 4.5: the filter manager, as the menu's Filters opens it. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    private Application context;
    private FilterActivity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CalendarMain.appContext = context;
        CalendarMain.resources = context.getResources();
        CalendarUtils.initStoragePath(context);
        // Emptied first so the default made next is the only filter;
        // filterListShowsTheSavedFilters counts on exactly one.
        CalendarUtils.filters = new Filter[0];
        // As CalendarMain's start leaves it: the default filter made and applied.
        CalendarUtils.currentFilter = CalendarUtils.createFilter(context.getString(R.string.default_filter_name));
        CalendarUtils.applyFilter(CalendarUtils.currentFilter);
        activity = Robolectric.buildActivity(FilterActivity.class).create().start().resume().get();
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = null; // the next test's start finds its own data folder
        CalendarMain.instance = null;
    }

    private String defaultName() {
        return context.getString(R.string.default_filter_name);
    }

    private void newFilter(String name) {
        // Listener 4 with code 6 opens the name prompt; the name is confirmed with the positive
        // button and the main looper idled so the posted work that adds the filter runs before the
        // caller continues.
        new FilterClickListener4(activity, 6).onClick(null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(prompt).getView()).setText(name);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void filterListShowsTheSavedFilters() {
        ListView list = FilterActivity.filterListDialog.findViewById(R.id.FilterList);
        // Only setUp's default filter exists, so the adapter has one row and its item is the
        // Filter object itself.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(defaultName(), ((Filter) list.getAdapter().getItem(0)).filterName);
    }

    /** Back on the filter list does what its Done does: the filter manager closes. */
    @Test
    public void backOnTheFilterListClosesTheFilterManager() {
        // A built but unstarted calendar activity is enough as the instance the manager goes back
        // to.
        CalendarMain.instance = Robolectric.buildActivity(CalendarMain.class).get();
        FilterActivity.filterListDialog.cancel(); // the back key
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aProtectedFilterIsListedWithItsLock() {
        // The flag is set after the list dialog was built; getView reads it when the row is made,
        // so the lock shows without rebuilding the list.
        CalendarUtils.filters[0].protectedFilter = true;
        ListView list = FilterActivity.filterListDialog.findViewById(R.id.FilterList);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.filterLockIcon).getVisibility());
    }

    @Test
    public void newFilterWithMatchTextIsSavedToTheSystemPreferences() {
        newFilter("Work");
        assertNotNull(CalendarUtils.getFilterByName("Work"));
        // Section type 3 opens the match dialog, and listener 2 with code 0 saves what was typed
        // into it.
        FilterActivity.showDialogForType(activity, 3);
        ((EditText) FilterActivity.matchDialog.findViewById(R.id.FilterMatchDescription)).setText("dentist");
        new FilterClickListener2(activity, 0).onClick(null);

        // Filters emptied in memory and then read back from the system preferences, so the match
        // text must have been stored there, not only in memory.
        CalendarUtils.filters = new Filter[0];
        CalendarUtils.readSystemPreferences(context);
        assertEquals("dentist", CalendarUtils.getFilterByName("Work").descriptionFilter);
    }

    @Test
    public void newFilterNamedLikeAnExistingOneIsRefused() {
        // The default's name in upper case: the name check ignores case, so no second filter is
        // added.
        newFilter(defaultName().toUpperCase());
        assertEquals(1, CalendarUtils.filters.length);
    }

    @Test
    public void exportedFiltersComeBackThroughImport() {
        newFilter("Work");
        // Code 8 exports, writing Work.flt into the data folder; code 7 imports, and its dialog's
        // neutral button takes the file back in.
        new FilterClickListener4(activity, 8).onClick(null);
        assertTrue(new File(AppSettings.dataDirName + "Work.flt").isFile());
        // Cut back to the default alone so Work can return only through the import.
        CalendarUtils.filters = new Filter[] {CalendarUtils.getFilterByName(defaultName())};

        new FilterClickListener4(activity, 7).onClick(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(CalendarUtils.getFilterByName("Work"));
    }

    @Test
    public void anExportedFilterImportedOverItsNamesakeKeepsItsNameAndSettings() {
        // Exported with 9 days, set to 2 in memory, then imported: the import replaces the
        // same-named filter with the exported settings instead of adding a copy.
        CalendarUtils.filters[0].daysInListView = 9;
        new FilterClickListener4(activity, 8).onClick(null);
        CalendarUtils.filters[0].daysInListView = 2;

        new FilterClickListener4(activity, 7).onClick(null); // the list shows it as DEFAULT
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(defaultName(), CalendarUtils.filters[0].filterName);
        assertEquals(9, CalendarUtils.filters[0].daysInListView);
    }

    @Test
    public void pickingAFilterInTheListMakesItActive() {
        newFilter("Work");
        CalendarMain.instance = Robolectric.buildActivity(CalendarMain.class).get();
        ListView list = FilterActivity.filterListDialog.findViewById(R.id.FilterList);
        // The list order of the two filters is not fixed, so Work's row is worked out from
        // filters[0].
        int at = CalendarUtils.filters[0].filterName.equals("Work") ? 0 : 1;
        // A tap on a row applies that filter and finishes the manager.
        list.performItemClick(null, at, 0);
        assertEquals("Work", CalendarUtils.activeFilter.filterName);
        assertTrue(activity.isFinishing());
    }

    /** Renaming the filter in force keeps it in force: Done (back) applies it under the new name. */
    @Test
    public void renamingTheFilterInForceKeepsItInForce() {
        newFilter("Work");
        CalendarUtils.applyFilter(CalendarUtils.getFilterByName("Work"));
        CalendarMain.instance = Robolectric.buildActivity(CalendarMain.class).get();
        // Built again after Work is applied, so the list it shows is made with Work in force.
        Robolectric.buildActivity(FilterActivity.class).create(); // the filter manager opened again, on the filter in force
        ListView rows = FilterActivity.filterListDialog.findViewById(R.id.FilterList);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, CalendarUtils.filters[0].filterName.equals("Work") ? 0 : 1, 0);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // Rename
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(prompt).getView()).setText("Office");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling the list after the rename applies the filter under its new name;
        // activeFilter's name shows it stayed in force.
        FilterActivity.filterListDialog.cancel(); // the back key
        ShadowLooper.idleMainLooper();
        assertEquals("Office", CalendarUtils.activeFilter.filterName);
    }

    @Test
    public void aFiltersSectionTestsLetThroughOnlyWhatTheyName() {
        CALrec rec = new CALrec();
        rec.apptStartDateTime = DateType.now();
        rec.priority = 3;
        rec.urgency = "B";
        rec.status = 1; // completed
        rec.categories = new int[] {0, 5};
        rec.icon = new int[] {7};
        Filter filter = new Filter();
        // A fresh Filter passes the record: matchesFilter returns 1 for a match and 0 for a
        // rejection, and each step below changes one section and resets it before the next.
        assertEquals(1, CalendarUtils.matchesFilter(rec, filter, false));
        filter.apptPriority = 2; // 2 and higher
        assertEquals(0, CalendarUtils.matchesFilter(rec, filter, false));
        filter.apptPriorityCompare = 1; // 2 and lower
        filter.apptUrgency = "B";
        filter.apptUrgencyCompare = 0; // B only
        assertEquals(1, CalendarUtils.matchesFilter(rec, filter, false));
        filter.handleApptStatus = true;
        filter.apptStatusCompleted = false;
        // With status handling on, clearing apptStatusCompleted rejects this completed record.
        assertEquals(0, CalendarUtils.matchesFilter(rec, filter, false));
        filter.handleApptStatus = false;
        filter.timedUntimedFilter = -1; // untimed only
        // The record has a start time, so untimed-only rejects it; the next line sets the field
        // back to 0 to allow both.
        assertEquals(0, CalendarUtils.matchesFilter(rec, filter, false));
        filter.timedUntimedFilter = 0;
        filter.categoryExclusionArray = new int[] {5};
        // Category 5 is one of the record's two categories, so excluding it rejects the record.
        assertEquals(0, CalendarUtils.matchesFilter(rec, filter, false));
        filter.categoryExclusionArray = null;
        filter.icon1 = 7;
        filter.iconSelection = -1; // without that icon
        // Icon 7 is the record's only icon, and iconSelection -1 asks for records without it.
        assertEquals(0, CalendarUtils.matchesFilter(rec, filter, false));
        filter.iconSelection = 0;
        rec.floating = new BraviVan.FloatType(); // a floating event follows the appointment section, and eventDBFilter 2 leaves it out
        assertEquals(1, CalendarUtils.matchesFilter(rec, filter, false));
        filter.eventDBFilter = 2;
        // eventDBFilter 2 rejects the floating record that the same filter passed one line before.
        assertEquals(0, CalendarUtils.matchesFilter(rec, filter, false));
    }

    @Test
    public void aDurationPresetIsTheDurationSaved() {
        newFilter("Work");
        FilterActivity.showDialogForType(activity, 4); // the date section
        FilterActivity.dateDialog2.findViewById(R.id.FilterDuration).performClick();
        ((android.widget.Spinner) FilterActivity.advanceTimeDialog.findViewById(R.id.AdvancePresets)).setSelection(11); // 1 Day
        ShadowLooper.idleMainLooper();
        FilterActivity.advanceTimeDialog.findViewById(R.id.AdvanceTimeOK).performClick();
        assertEquals(86400, FilterActivity.currentFilter.durationFilter);
    }

    /** A timed repeat start picked while the filter has no repeat window keeps the picked time. */
    @Test
    public void aRepeatStartTimePickedWithoutAWindowKeepsThatTime() {
        newFilter("Work");
        FilterActivity.currentFilter = CalendarUtils.getFilterByName("Work");
        FilterActivity.showDialogForType(activity, 7); // the repeat section
        // Both ends of the repeat window cleared, so refreshRepeatTime has only the picked
        // dateType to build a start from.
        FilterActivity.currentFilter.repeatFilterStartDateTime = FilterActivity.currentFilter.repeatFilterEndDateTime = null;
        FilterActivity.filterSortMode = 0; // its start time
        FilterActivity.dateType = new DateType(2026, 5, 4, 9, 30, 0);
        activity.refreshRepeatTime();
        // Compared as minutes after midnight: 9 × 60 + 30 = 570.
        assertEquals(9 * 60 + 30, FilterActivity.currentFilter.repeatFilterStartDateTime.hour * 60 + FilterActivity.currentFilter.repeatFilterStartDateTime.minute);
    }

    private boolean shown(CALrec rec) {
        // True when the record behind any cached display slot has the same uniqueID; the slots are
        // what the applied filter leaves to show.
        for (app.listeners.DisplaySettings slot : CalendarUtils.cacheSlots)
            if (CalendarUtils.getRecord(slot.index, true).uniqueID.equals(rec.uniqueID)) return true;
        return false;
    }

    @Test
    public void anAppointmentSectionSavedWithoutAppointmentsHidesThemOnceApplied() {
        CALrec rec = new CALrec();
        rec.description = "Dentist";
        rec.apptStartDateTime = DateType.now();
        rec.apptEndDateTime = DateType.now();
        // Stamped before it is added, giving it the uniqueID that shown compares.
        CalendarUtils.stampNewRecord(context, rec, true);
        CalendarUtils.addRecord(context, rec, true);
        // Reapplied so the cache slots include the new record before the first check.
        CalendarUtils.applyFilter(CalendarUtils.currentFilter);
        assertTrue(shown(rec));
        newFilter("Work");
        FilterActivity.showDialogForType(activity, 0); // the appointment section
        ((CheckBox) FilterActivity.apptFilterDialog.findViewById(R.id.IncludeAppts)).setChecked(false);
        FilterActivity.apptFilterDialog.findViewById(R.id.FilterApptSave).performClick();
        ShadowLooper.idleMainLooper();
        // Unchecking Include appointments and saving stores eventDBFilter 1 on Work.
        assertEquals(1, CalendarUtils.getFilterByName("Work").eventDBFilter);

        CalendarMain.instance = Robolectric.buildActivity(CalendarMain.class).get();
        ListView list = FilterActivity.filterListDialog.findViewById(R.id.FilterList);
        int at = CalendarUtils.filters[0].filterName.equals("Work") ? 0 : 1;
        // Picking Work in the list applies it, which rebuilds the slots without the appointment.
        list.performItemClick(null, at, 0);
        assertFalse(shown(rec));
    }
}

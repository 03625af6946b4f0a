package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.listeners.AppSettings;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.CalendarEntry;
import BraviVan.DateType;
import app.listeners.CategoryTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 10.6: menu Categories opens the categories screen, where a new category is added and listed, and Done closes it and keeps it for the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoriesTest {
    private static void menu(CalendarMain main, int id) {
        View item = new View(main);
        item.setId(id);
        new CalendarMenuListener(main, 1).onClick(item);
    }

    /** The started program with a local calendar file (one event makes it), the categories screen opened from the menu. */
    private static ActivityController<CalendarActivity> openScreen(CalendarMain main) throws Exception {
        while (shadowOf(main).getNextStartedActivityForResult() != null) { } // the start's own requests
        CALrec rec = new CALrec(); // the screen needs a local calendar file: one event makes it
        rec.description = "Seed";
        rec.apptStartDateTime = new DateType(2026, 5, 4, 9, 0, 0);
        rec.apptEndDateTime = new DateType(2026, 5, 4, 10, 0, 0);
        CalendarUtils.stampNewRecord(main, rec, true);
        CalendarUtils.writeRecord(main, -1, rec, true, true);
        menu(main, R.id.menu_Refresh); // read again, as the menu does
        for (int i = 0; i < 400 && !CalendarUtils.calendarReady; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        menu(main, R.id.menu_Categories);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertFalse(intent.getBooleanExtra("HandlingCalendars", true));
        ActivityController<CalendarActivity> screen = Robolectric.buildActivity(CalendarActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void aCategoryAddedOnTheCategoriesScreenIsListedAndKept() throws Exception {
        ActivityController<CalendarActivity> screen = openScreen(StartedCalendar.start());

        CalendarActivity.calendarDialog.findViewById(R.id.CalendarExport).performClick(); // "New" in category mode
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("gardening");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CategoryTable.categoryNameExists(screen.get(), "Gardening"));
        boolean listed = false; // the screen's list, built again, shows it
        for (Object entry : BraviVan.CalendarListAdapter.buildCalendarTypes())
            listed |= "Gardening".equals(((BraviVan.CalendarEntry) entry).name);
        assertTrue(listed);

        CalendarActivity.calendarDialog.findViewById(R.id.CalendarDone).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());

        CategoryTable.categoryCount = 0; // a new start, as in a new process
        StartedCalendar.start();
        assertTrue(CategoryTable.categoryNameExists(screen.get(), "Gardening"));
        assertEquals(0, CategoryTable.categoryTypes[0].categoryID); // the unfiled category keeps its id
    }

    private static int row(String name) {
        for (int i = 0; i < CalendarActivity.calendarTypes.size(); i++)
            if (name.equals(((CalendarEntry) CalendarActivity.calendarTypes.get(i)).name)) return i;
        return -1;
    }

    private static void longPress(String name) {
        ListView list = CalendarActivity.calendarDialog.findViewById(R.id.CalendarList);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(name), row(name));
        ShadowLooper.idleMainLooper();
    }

    /** Job 10.6: a long press on a row opens its edit dialog; a new foreground colour and OK are kept, and the list comes back on that row. */
    @Test
    public void aLongPressedCategoryGetsItsColourInItsEditDialog() throws Exception {
        ActivityController<CalendarActivity> screen = openScreen(StartedCalendar.start());
        CategoryTable.addCategory(-1, "Travel");
        CategoryTable.addCategory(-1, "Garden");
        CalendarActivity.calendarTypes = null; // listed again, as after New category
        screen.get().showDialog(1);

        longPress("Garden");
        assertTrue(CalendarActivity.editCalendarDialog.isShowing());
        assertEquals("Garden", shadowOf(CalendarActivity.editCalendarDialog).getTitle().toString());
        CalendarActivity.editCalendarDialog.findViewById(R.id.EditCalendarForeColor).performClick();
        View previews = CalendarActivity.colorDialog.findViewById(R.id.SelectedBackColor); // the swatch row under them, as seen, is the foreground's
        ViewGroup form = (ViewGroup) previews.getParent();
        ((ViewGroup) form.getChildAt(form.indexOfChild(previews) + 1)).getChildAt(4).performClick();
        CalendarActivity.colorDialog.findViewById(R.id.ColorOK).performClick();
        CalendarActivity.editCalendarDialog.findViewById(R.id.EditCalendarOK).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = CalendarActivity.calendarDialog.findViewById(R.id.CalendarList);
        assertEquals("Garden", ((CalendarEntry) list.getAdapter().getItem(CalendarActivity.editIndex)).name);
        assertTrue(((CalendarEntry) CalendarActivity.calendarTypes.get(row("Garden"))).selected); // as it was

        longPress("Travel"); // its own colours, not the last row's
        CalendarActivity.editCalendarDialog.findViewById(R.id.EditCalendarOK).performClick();
        CalendarActivity.calendarDialog.findViewById(R.id.CalendarDone).performClick();
        ShadowLooper.idleMainLooper();

        CategoryTable.categoryCount = 0; // a new start, as in a new process
        StartedCalendar.start();
        int garden = CategoryTable.addCategory(-1, "Garden"), travel = CategoryTable.addCategory(-1, "Travel");
        assertEquals(Integer.valueOf(AppSettings.getInt(AppSettings.foreColor5)), CategoryTable.categoryTypes[CategoryTable.categoryIndexById[garden]].categoryForeColor);
        assertEquals(null, CategoryTable.categoryTypes[CategoryTable.categoryIndexById[travel]].categoryForeColor);
    }

    /** Job 10.6: in a row's edit dialog an icon picked is listed with the row, and Remove takes away a category no event uses. */
    @Test
    public void aCategorysEditDialogSetsItsIconAndRemovesIt() throws Exception {
        CalendarMain main = StartedCalendar.start();
        main.computeScreenMetrics(); // as the month view, once drawn, does
        ActivityController<CalendarActivity> screen = openScreen(main);
        CategoryTable.addCategory(-1, "Garden");
        CalendarActivity.calendarTypes = null;
        screen.get().showDialog(1);

        longPress("Garden");
        CalendarActivity.editCalendarDialog.findViewById(R.id.EditCalendarIcon).performClick();
        TableLayout icons = CalendarActivity.iconDialog.findViewById(R.id.IconTable);
        ((TableRow) icons.getChildAt(0)).getChildAt(0).performClick();
        CalendarActivity.editCalendarDialog.findViewById(R.id.EditCalendarOK).performClick();
        ShadowLooper.idleMainLooper(); // the list is drawn with the row's icon
        assertEquals(CalendarUtils.iconIds[0].intValue(), ((CalendarEntry) CalendarActivity.calendarTypes.get(row("Garden"))).iconIndex);

        longPress("Garden");
        CalendarActivity.editCalendarDialog.findViewById(R.id.EditCalendarRemove).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(CategoryTable.categoryNameExists(screen.get(), "Garden"));
        assertEquals(-1, row("Garden"));
    }

    /** Job 10.6: a category unticked on the screen hides its events once Done reads the calendar again, not only after a new start. */
    @Test
    public void anUntickedCategoryHidesItsEventsAfterDone() throws Exception {
        CalendarMain main = StartedCalendar.start();
        ActivityController<CalendarActivity> screen = openScreen(main);
        CategoryTable.addCategory(-1, "Garden"); // left ticked
        CalendarActivity.calendarTypes = null;
        screen.get().showDialog(1);
        ListView list = CalendarActivity.calendarDialog.findViewById(R.id.CalendarList);
        list.getOnItemClickListener().onItemClick(list, null, row("Unfiled"), row("Unfiled")); // the seed event's category
        CalendarActivity.calendarDialog.findViewById(R.id.CalendarDone).performClick();
        CalendarUtils.calendarReady = false;
        main.onActivityResult(2, shadowOf(screen.get()).getResultCode(), null);
        for (int i = 0; i < 400 && !CalendarUtils.calendarReady; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        CALrec seed = CalendarUtils.getRecord(0, true);
        assertEquals("Seed", seed.description);
        assertEquals(0, CalendarUtils.matchesFilter(seed, CalendarUtils.activeFilter, Boolean.FALSE));
    }
}

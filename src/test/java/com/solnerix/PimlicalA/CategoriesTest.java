package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.DateType;
import app.listeners.CategoryTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 10.6: menu Categories opens the categories screen, where a new category is added and listed, and Done closes it and keeps it for the next start. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    private static void menu(CalendarMain main, int id) {
        View item = new View(main);
        item.setId(id);
        new CalendarMenuListener(main, 1).onClick(item);
    }

    @Test
    public void aCategoryAddedOnTheCategoriesScreenIsListedAndKept() throws Exception {
        CalendarMain main = StartedCalendar.start();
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
}

/*
 * Tests that a command from the multi-select popup acts on every selected event. Two events are
 * written for today, a long press on Multi-select selects the whole list, and the popup's second
 * command moves both of them. The calendar is then read back from its file to check the new dates.
 * tearDown clears the static settings the test leaves behind.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.DateType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Job 2.6: all events of a day's list selected (long press on Multi-select), a popup command moves each of them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MultiSelectTest {

    @Test
    public void aPopupCommandMovesEverySelectedEvent() throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        // The popup commands are set to a known list; row 1 is Move Forward 1 Week.
        AppSettings.setString(AppSettings.multiSelectPopupCommands, "Toggle Completed|Move Forward 1 Week");
        DateType day = DateType.today();
        // Two events at 9:00 and 19:00 today, so both appear in today's list.
        CALrec first = AlarmActivityTest.writeEvent(main, "Dentist", new DateType(day.year, day.month, day.day, 9, 0, 0), 0);
        CALrec second = AlarmActivityTest.writeEvent(main, "Choir", new DateType(day.year, day.month, day.day, 19, 0, 0), 0);

        EditExistingEventTest.tapDay(main, day);
        CalendarMain.eventSelectionDialog.findViewById(R.id.MultiSelect).performLongClick();
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no relaunch
        ListView rows = (ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList);
        // A long press on a selected row opens the popup of commands.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ShadowLooper.idleMainLooper();
        ListView popup = (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        CalendarMain.popupDisplayTime -= 1000; // shown a second ago: taps in its first half second are dropped
        popup.performItemClick(popup.getAdapter().getView(1, null, popup), 1, 1);
        ShadowLooper.idleMainLooper();

        // Clears the calendar and reads it again from disk, so the check sees the saved dates.
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        // The expected date is one week after today.
        day.addDays(7);
        for (CALrec rec : new CALrec[] {first, second})
            assertEquals(0, CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).apptStartDateTime.compareDate(day));
    }

    @After
    public void tearDown() {
        // Multi-select is a static flag, so it is turned off for later tests.
        CalendarMain.multiSelect = false;
        AppSettings.dataDirName = "";
    }
}

/*
 * Drives the calendar screens under Robolectric to delete an event and bring it back. One test
 * deletes an event from its day's list through the editor's Delete and the confirmation dialog,
 * then restores it with menu Undo. The other deletes two events directly, lists them with menu
 * Undelete, and restores one from its row's popup. Each test starts the activity through
 * EditExistingEventTest.start and writes events with AlarmActivityTest.writeEvent. Saved state is
 * checked by clearing the calendar in memory and reading the file again. AppSettings fields are
 * static and outlive a test, so tearDown resets the ones set here.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.DateType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Job 2.3: an event opened from its day's list is deleted by Delete and the confirmation, and menu Undo brings it back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeleteEventTest {

    @Test
    public void deletedEventComesBackByUndo() throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        DateType day = DateType.today();
        // The day is the 10th, or the 11th when today is the 10th, and stays in the current month
        // so tapDay can find its cell in the month view shown at start.
        day = new DateType(day.year, day.month, day.day == 10 ? 11 : 10, 9, 30, 0); // not today, where the view opens
        CALrec rec = AlarmActivityTest.writeEvent(main, "Dentist", day, 0);
        AlarmActivityTest.writeEvent(main, "Gym", new DateType(day.year, day.month, day.day, 11, 0, 0), 0);
        // With confirmations on, Delete opens the query dialog that the title check below expects
        // instead of deleting at once.
        AppSettings.setBoolean(AppSettings.confirmDeletes, true);

        EditExistingEventTest.tapDay(main, rec.apptStartDateTime);
        ((ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList)).performItemClick(null, 0, 0);
        // The item click posts the editor's opening to the main looper, so it must run before
        // EditDelete is looked up.
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditDelete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.QueryDelete), Shadows.shadowOf(CalendarMain.queryDialog).getTitle().toString());
        CalendarMain.queryDialog.findViewById(R.id.QueryOK).performClick();
        ShadowLooper.idleMainLooper();
        // The day's list stays open and is refreshed in place: of the two events, only the one at
        // 11:00 is left.
        assertEquals(1, ((ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList)).getAdapter().getCount()); // Gym alone
        // Clearing and reading the file again makes the check see what was saved, not the record
        // still held in memory.
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        // The deleted record is still in the file with its deleted flag set, so indexOfUniqueId
        // still finds it.
        assertTrue(CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).deleted);

        // The day's list is closed first so the menu key reaches the activity.
        CalendarMain.eventSelectionDialog.dismiss();
        undo(main);
        assertEquals(0, CalendarUtils.activeFilter.startDateFilter.compareDate(day)); // the view shows the event's day
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        assertFalse(CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).deleted);
    }

    /** Menu Undelete after a day's list lists the deleted events under Find's title, not as that day's list; Restore drops the row. */
    @Test
    public void undeleteListsTheDeletedEvents() throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        CALrec rec = AlarmActivityTest.writeEvent(main, "Dentist", DateType.today(), 0);
        CALrec gym = AlarmActivityTest.writeEvent(main, "Gym", DateType.today(), 0);
        EditExistingEventTest.tapDay(main, rec.apptStartDateTime);
        // Opening and closing a day's list first makes Undelete follow a day's list, the case the
        // title check below covers.
        CalendarMain.eventSelectionDialog.dismiss();
        CalendarUtils.deleteRecord(main, CalendarUtils.indexOfUniqueId(rec.uniqueID), false);
        CalendarUtils.deleteRecord(main, CalendarUtils.indexOfUniqueId(gym.uniqueID), false);
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        CalendarMain.menuDialog.findViewById(R.id.menu_Undelete).performClick();
        ShadowLooper.idleMainLooper();
        TextView titleView = (TextView) CalendarMain.eventSelectionDialog.findViewById(R.id.ListTitle);
        String title = titleView.getText().toString();
        // Both events were deleted, hence two matches.
        assertTrue(title, title.startsWith("Find") && title.endsWith("(Matches 2)")); // after the find text of an earlier Find
        // Restore from a row's popup: that event is live again and the list is shown without it.
        ListView rows = (ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList);
        // The row's record is read before Restore, since the row leaves the list afterwards.
        CALrec restored = (CALrec) rows.getAdapter().getItem(0);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The long click opens the popup command list in listDialog, where the entry named Restore
        // is tapped.
        PopupCommandsTest.tap((ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList), "Restore");
        assertFalse(CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(restored.uniqueID)).deleted);
        // The list falls from two rows to one, and the title's count follows it.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(titleView.getText().toString().endsWith("(Matches 1)"));
    }

    /** Menu, then All (the Undo command is on the full menu), then Undo. */
    static void undo(CalendarMain main) {
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        TableLayout menu = (TableLayout) CalendarMain.menuDialog.findViewById(R.id.MenuTable);
        // The command in the last cell of the menu table's last row is clicked, which is taken to
        // be All; a new button added after it would break this.
        TableRow last = (TableRow) menu.getChildAt(menu.getChildCount() - 1);
        last.getChildAt(last.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.menuDialog.findViewById(R.id.menu_Undo).performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // This resets the static settings so the next test starts without confirmations and looks
        // for its data folder again.
        AppSettings.setBoolean(AppSettings.confirmDeletes, false);
        AppSettings.dataDirName = "";
    }
}

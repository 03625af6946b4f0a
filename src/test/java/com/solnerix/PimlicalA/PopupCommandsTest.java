package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.LinkType;

import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 2.5: a long press on an event opens its popup commands, and the command picked works on that event. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PopupCommandsTest {
    private CalendarMain main;
    private CALrec rec;

    @Before
    public void setUp() throws Exception {
        main = StartedOnStorage.start();
        AppSettings.setBoolean(AppSettings.popupOnLongPress, true);
        rec = new CALrec();
        rec.description = "Dentist";
        DateType today = DateType.today();
        rec.apptStartDateTime = new DateType(today.year, today.month, today.day, 10, 0, 0);
        rec.apptEndDateTime = new DateType(today.year, today.month, today.day, 11, 0, 0);
        CalendarUtils.stampNewRecord(main, rec, true);
        CalendarUtils.writeRecord(main, -1, rec, true, true);
        main.switchToView2(main.getString(R.string.viewlabelday));
    }

    @After
    public void tearDown() {
        CalendarUtils.savedObjects[13] = null;
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    /** Long-presses the event on the drawn day view; the popup list it opens. */
    private ListView longPress() {
        main.refreshView(true);
        ShadowLooper.idleMainLooper();
        View screen = main.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        AlarmState cell = null;
        for (AlarmState c : PaintScreen.cells)
            if (cell == null && c != null && c.enabled && c.index >= 0 && c.owner != null && c.owner.top >= 0) cell = c;
        assertNotNull(cell);
        long now = SystemClock.uptimeMillis();
        main.onLongPress(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                cell.owner.left + cell.owner.width / 2f, cell.owner.top + cell.owner.height / 2f, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(CalendarMain.listDialog.isShowing());
        assertEquals("Dentist", CalendarMain.listTitle);
        return (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
    }

    /** Long-presses the event's row in the list of its day, opened from the month view; the popup list it opens. */
    private ListView longPressInDayList() {
        main.switchToView2(main.getString(R.string.viewlabelmonth));
        EditExistingEventTest.tapDay(main, rec.apptStartDateTime);
        ListView rows = (ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ShadowLooper.idleMainLooper();
        return (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
    }

    /** Taps the row of the list that starts with the text. */
    static void tap(ListView list, String text) {
        CalendarMain.popupDisplayTime -= 1000; // shown a second ago: taps in its first half second are dropped
        for (int k = 0; k < list.getAdapter().getCount(); k++)
            if (list.getAdapter().getItem(k).toString().startsWith(text)) {
                list.performItemClick(list.getAdapter().getView(k, null, list), k, k);
                ShadowLooper.idleMainLooper();
                return;
            }
        throw new AssertionError(text + " not listed");
    }

    /** The event as the calendar file holds it. */
    private CALrec saved() {
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        return CalendarUtils.getRecord(CalendarUtils.findRecord(rec.uniqueID), true);
    }

    @Test
    public void aConfiguredCommandRunsOnTheLongPressedEvent() {
        AppSettings.setString(AppSettings.eventPopupCommands, "Edit|Toggle Private|Copy");
        ListView list = longPress();
        assertEquals(3, list.getAdapter().getCount());
        tap(list, "Toggle Private");
        assertTrue(saved().secret);
    }

    @Test
    public void theDefaultPopupListsTheCommandsAndShowAllIsForSubscribers() {
        ListView list = longPress(); // the default settings
        String[] all = main.getResources().getStringArray(R.array.PopupListCommandsForEvent);
        assertEquals(all.length, list.getAdapter().getCount());
        // Unlicensed: no Show All button.
        assertEquals(View.GONE, CalendarMain.listDialog.findViewById(R.id.listSelectionButton2).getVisibility());
        CalendarMain.listDialog.dismiss();

        AppSettings.setString(AppSettings.eventPopupCommands, "Edit");
        CalendarUtils.savedObjects[13] = 1; // a subscriber
        list = longPress();
        Button showAll = (Button) CalendarMain.listDialog.findViewById(R.id.listSelectionButton2);
        assertEquals(main.getString(R.string.ShowAllLegend), showAll.getText().toString());
        showAll.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(all.length, list.getAdapter().getCount());
        assertEquals(all[3] + " *", list.getAdapter().getItem(3)); // not chosen in the settings
        tap(list, "Move Forward 1 Day");
        DateType next = (DateType) rec.apptStartDateTime.clone();
        next.addSeconds(86400);
        assertEquals(0, saved().apptStartDateTime.compareDate(next));
    }

    @Test
    public void completeCopyPasteAndCopyToCalendar() {
        AppSettings.setString(AppSettings.eventPopupCommands, "Toggle Completed|Copy|Paste|Copy to Calendar");
        tap(longPress(), "Toggle Completed");
        assertEquals(1, saved().status);
        DeleteEventTest.undo(main);
        assertEquals(0, saved().status);
        tap(longPress(), "Toggle Completed");

        CalendarMain.copiedRecords.clear();
        tap(longPress(), "Copy");
        int before = CalendarUtils.recordCount;
        tap(longPress(), "Paste");
        saved();
        assertEquals(before + 1, CalendarUtils.recordCount);
        assertEquals("Dentist", CalendarUtils.getRecord(before, true).description);

        // A second local calendar, empty, is offered; picking it writes the copy there.
        String current = AppSettings.getString(AppSettings.calendarNameKey);
        AppSettings.putString(AppSettings.calendarNameKey, "Work");
        CalendarUtils.clearCalendar();
        CalendarUtils.writeLocalCalendar(main, true, true);
        AppSettings.putString(AppSettings.calendarNameKey, current);
        saved();
        tap(longPress(), "Copy to Calendar");
        ListView calendars = (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        tap(calendars, "Work");
        AppSettings.putString(AppSettings.calendarNameKey, "Work");
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        assertEquals(1, CalendarUtils.recordCount);
        assertEquals("Dentist", CalendarUtils.getRecord(0, true).description);
        AppSettings.putString(AppSettings.calendarNameKey, current);
    }

    @Test
    public void linkedItemsAndMasterCommandsStayBehindTheSubscription() {
        AppSettings.setString(AppSettings.eventPopupCommands, "Find All Linked Items|Link to Master");
        CalendarMain.selectedRecords = null; // no linked items listed
        tap(longPress(), "Find All Linked Items");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(main.getString(R.string.PurchaseSubscription)));
        assertEquals(null, CalendarMain.selectedRecords);
        tap(longPress(), "Link to Master");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Link to Master"));
        assertEquals(null, saved().templateUID);
    }

    /** Set Category lists the categories (no "(All)" taken from the blank record it starts from) and sets the one picked. */
    @Test
    public void setCategoryListsTheCategoriesAndSetsThePickedOne() {
        AppSettings.setString(AppSettings.eventPopupCommands, "Set Category");
        CategoryTable.addCategory(-1, "Work");
        tap(longPress(), "Set Category");
        ListView list = (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        assertEquals("[Unfiled, Work]", java.util.Arrays.toString(CalendarMain.listItems));
        tap(list, "Work");
        if (CalendarMain.listDialog.isShowing()) CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Work", saved().categoriesAsString);
    }

    /** Each label runs the command it names: Email mails the event, Set Font opens the font dialog, Set Time Zone the zone list. */
    @Test
    public void emailSetFontAndSetTimeZoneRunTheCommandsTheyName() {
        AppSettings.setString(AppSettings.eventPopupCommands, "Email|Set Font|Set Time Zone");
        tap(longPress(), "Email");
        Intent mail = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        tap(longPress(), "Set Font");
        assertTrue(CalendarMain.prefFontDialog.isShowing());
        CalendarMain.prefFontDialog.dismiss();
        tap(longPress(), "Set Time Zone");
        assertEquals(main.getString(R.string.timezoneListDialogTitle), CalendarMain.listTitle);
    }

    /** Link Memo from a long press in the day's list, no editor opened since the start: the memo picked is linked to that event. */
    @Test
    public void linkMemoFromTheDayListLinksTheLongPressedEvent() {
        AppSettings.setString(AppSettings.eventPopupCommands, "Link Memo");
        CalendarMain.filterRecord = null;
        tap(longPressInDayList(), "Link Memo");
        Intent memos = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(main).receiveResult(memos, Activity.RESULT_OK, new Intent().putExtra("MemoTitle", "Minutes").putExtra("MemoUniqueID", "7"));
        ShadowLooper.idleMainLooper();
        assertTrue(saved().link.linkString.contains("Minutes"));
    }

    /** Move Date from a long press in the day's list, two days on the pad and OK: the list of the day two days on shows. */
    @Test
    public void moveDateShowsTheListOfTheDayPicked() {
        AppSettings.setString(AppSettings.eventPopupCommands, "Move Date");
        tap(longPressInDayList(), "Move Date");
        CalendarMain.advanceDialog.findViewById(R.id.Plus1d).performClick();
        CalendarMain.advanceDialog.findViewById(R.id.Plus1d).performClick();
        CalendarMain.advanceDialog.findViewById(R.id.AdvanceTimeOK).performClick();
        ShadowLooper.idleMainLooper();
        DateType picked = DateType.dateOnly(rec.apptStartDateTime);
        picked.addDays(2);
        assertTrue(CalendarMain.eventSelectionDialog.isShowing());
        assertEquals(picked.dateText(true), ((TextView) CalendarMain.eventSelectionDialog.findViewById(R.id.ListTitle)).getText().toString());
    }

    /** Move to Selected Date from the day's list, the next day picked: the event is saved there and the list stays titled with its own day. */
    @Test
    public void moveToSelectedDateKeepsTheListOnItsDay() {
        AppSettings.setString(AppSettings.eventPopupCommands, "Move to Selected Date");
        tap(longPressInDayList(), "Move to Selected Date");
        DateType day = DateType.dateOnly(rec.apptStartDateTime), next = (DateType) day.clone();
        next.addDays(1);
        ((android.widget.DatePicker) CalendarMain.openDialog.findViewById(R.id.DatePicker01)).updateDate(next.year, next.month - 1, next.day);
        CalendarMain.openDialog.findViewById(R.id.setdate).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(day.dateText(true), ((TextView) CalendarMain.eventSelectionDialog.findViewById(R.id.ListTitle)).getText().toString());
        assertEquals(0, saved().apptStartDateTime.compareDate(next));
    }

    /** Go To Date on a past event from the day's list: the list closes and the month view is drawn at the event's month. */
    @Test
    public void goToDateOnAPastEventShowsItsMonth() {
        rec.apptStartDateTime = new DateType(2020, 3, 10, 10, 0, 0);
        rec.apptEndDateTime = new DateType(2020, 3, 10, 11, 0, 0);
        CalendarUtils.writeRecord(main, CalendarUtils.findRecord(rec.uniqueID), rec, true, true);
        CalendarUtils.activeFilter.startDateFilter = new DateType(2020, 3, 1);
        AppSettings.setString(AppSettings.eventPopupCommands, "Go To Date");
        tap(longPressInDayList(), "Go To Date");
        assertEquals(null, CalendarMain.eventSelectionDialog);
        View screen = main.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(2020 * 12 + 3, CalendarUtils.activeFilter.startDateFilter.year * 12 + CalendarUtils.activeFilter.startDateFilter.month);
    }

    @Test
    public void linksOfTheLongPressedEventAreListedAndOpen() {
        rec.link = new LinkType();
        rec.link.linkString = "-3,https://example.com|-3,https://example.org";
        CalendarUtils.writeRecord(main, CalendarUtils.findRecord(rec.uniqueID), rec, true, true);
        AppSettings.setString(AppSettings.eventPopupCommands, "Links");
        tap(longPress(), "Links");
        ListView links = (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        assertEquals(2, links.getAdapter().getCount());
        tap(links, links.getAdapter().getItem(1).toString());
        CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("https://example.org"), Shadows.shadowOf(main).getNextStartedActivity().getData());
    }

    /** Move by Duration after Move Date: the pad opens at zero and its OK moves the event's start by the time picked. */
    @Test
    public void moveByDurationAfterMoveDateMovesTheStart() {
        AppSettings.setString(AppSettings.eventPopupCommands, "Move Date|Move by Duration");
        tap(longPress(), "Move Date");
        CalendarMain.advanceDialog.findViewById(R.id.Plus1d).performClick();
        CalendarMain.advanceDialog.findViewById(R.id.AdvanceTimeCancel).performClick();
        tap(longPress(), "Move by Duration");
        CalendarMain.advanceDialog.findViewById(R.id.Plus1h).performClick();
        CalendarMain.advanceDialog.findViewById(R.id.AdvanceTimeOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(11, saved().apptStartDateTime.hour);
        assertEquals(rec.apptStartDateTime.day, saved().apptStartDateTime.day);
    }

    /** Move by Duration's pad: each unit's arrows stand in its named column, and the months and seconds its mode hides are gone. */
    @Test
    public void moveByDurationPadShowsOnlyItsNamedColumns() {
        AppSettings.setString(AppSettings.eventPopupCommands, "Move by Duration");
        tap(longPress(), "Move by Duration");
        android.app.Dialog pad = CalendarMain.advanceDialog;
        assertFalse(pad.findViewById(R.id.Plus1Month).isShown());
        assertFalse(pad.findViewById(R.id.Minus1s).isShown());
        assertTrue(pad.findViewById(R.id.Plus1h).isShown());
        assertEquals("Hours", ((TextView) ((ViewGroup) pad.findViewById(R.id.HoursColumn)).getChildAt(0)).getText().toString());
    }
}

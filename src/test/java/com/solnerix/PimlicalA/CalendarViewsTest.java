package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import BraviVan.CALrec;
import BraviVan.DateType;
import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Section 1: views, date navigation, pinned date, the menu and command bar, display toggles, refresh. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarViewsTest {

    @After
    public void tearDown() throws Exception {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
        AppSettings.setInt(AppSettings.DEFAULT_VIEW, 4); // the next start in the month view
        CalendarMain.viewDate = CalendarMain.selectedDate = CalendarMain.currentDate = null; // as in a new process, no date or dialog kept
        for (java.lang.reflect.Field f : CalendarMain.class.getFields())
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && android.app.Dialog.class.isAssignableFrom(f.getType())) f.set(null, null);
        CalendarUtils.dateTypes = null;
    }

    /** The main screen: the month's weekday names under its title, and the command bar with its commands. */
    @Test
    public void mainScreenShowsWeekdayNamesAndCommandBar() throws Exception {
        CalendarMain main = start();
        Bitmap shot = draw(main);
        // The weekday row lies between the title and the grid: its names are drawn in a colour that shows.
        int top = PaintScreen.getTitleHeight(new android.graphics.Paint()), bottom = PaintScreen.headerHeight;
        int ink = 0;
        for (int y = top; y < bottom; y++)
            for (int x = 0; x < shot.getWidth(); x += 2)
                if (shot.getPixel(x, y) != shot.getPixel(0, top)) ink++;
        assertTrue(ink > 100);

        View bar = main.findViewById(R.id.MainStatusBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getHeight() > 0);
        assertEquals("T+", ((Button) main.findViewById(R.id.StatusBarView2)).getText().toString());
        // The Next button moves the month on; Today comes back.
        DateType month = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        main.findViewById(R.id.StatusBarView3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(monthAfter(month, 1), CalendarUtils.activeFilter.startDateFilter.month);
        main.findViewById(R.id.StatusBarView2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(month.month, CalendarUtils.activeFilter.startDateFilter.month);
        // The Menu button shows the main menu.
        main.findViewById(R.id.StatusBarView0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CalendarMain.menuDialog.isShowing());
        assertNotNull(CalendarMain.menuDialog.findViewById(R.id.menu_Views));
    }

    /** Menu Views, then Week View: the menu closes and the week view is the one shown; so again for Month View. */
    @Test
    public void viewsDialogSwitchesToWeekView() throws Exception {
        CalendarMain main = start();
        menu(main, R.id.menu_Views);
        assertNull(CalendarMain.menuDialog); // a picked item closes the menu
        assertTrue(CalendarMain.viewsDialog.isShowing());
        CalendarMain.viewsDialog.findViewById(R.id.WeekView).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(CalendarMain.viewsDialog);
        assertEquals(3, AppSettings.getInt(AppSettings.DEFAULT_VIEW));
        draw(main);
        assertEquals(7, PaintScreen.cells.length);
        // Shown again, the dialog closes on a pick as the first time.
        menu(main, R.id.menu_Views);
        android.app.Dialog views = CalendarMain.viewsDialog;
        views.findViewById(R.id.MonthView).performClick();
        assertFalse(views.isShowing());
        assertEquals(4, AppSettings.getInt(AppSettings.DEFAULT_VIEW));
    }

    /** A long press on Week View offers the week counts: the one picked is the count the week view shows. */
    @Test
    public void weekViewLongPressSetsTheWeeksShown() throws Exception {
        CalendarMain main = start();
        CalendarUtils.activeFilter.startingView = 2;
        main.showDialog(1);
        assertEquals(2, ((android.widget.Spinner) CalendarMain.viewsDialog.findViewById(R.id.StartupView)).getSelectedItemPosition());
        CalendarMain.viewsDialog.findViewById(R.id.WeekView).performLongClick();
        ListView list = CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
        int at = java.util.Arrays.asList(CalendarMain.listItems).indexOf("4");
        list.performItemClick(null, at, at);
        CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, CalendarUtils.activeFilter.weeksInWeekView);
        assertTrue(CalendarMain.checkNoDialogsOpen(main, false, "AutoSync")); // the list is closed: AutoSync runs
        assertEquals(3, AppSettings.getInt(AppSettings.DEFAULT_VIEW));
    }

    /** The list picker's Cancel closes it; a back on it presses that Cancel (its cancel listener, case 15). */
    @Test
    public void theListPickersCancelClosesItAndBackPressesIt() throws Exception {
        CalendarMain main = start();
        main.showDialog(1);
        CalendarMain.viewsDialog.findViewById(R.id.WeekView).performLongClick();
        CalendarMain.listDialog.findViewById(R.id.listSelectionCancel).performClick();
        assertFalse(CalendarMain.listDialog.isShowing());
        main.showDialog(1);
        CalendarMain.viewsDialog.findViewById(R.id.WeekView).performLongClick();
        boolean[] pressed = {false};
        CalendarMain.listDialog.findViewById(R.id.listSelectionCancel).setOnClickListener(v -> pressed[0] = true);
        CalendarMain.listDialog.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(pressed[0]);
    }

    /** A swipe to the left low on the screen shows the next month; Go To Date shows the month picked. */
    @Test
    public void swipeAndGoToDateChangeTheMonthShown() throws Exception {
        CalendarMain main = start();
        draw(main); // the screen laid out, as shown
        DateType month = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        fling(main, 600, 900, 100, 900);
        assertEquals(monthAfter(month, 1), CalendarUtils.activeFilter.startDateFilter.month);
        // In the top half a swipe goes to the next view of the cycle (Month+ after Month), and back.
        fling(main, 600, 300, 100, 300);
        assertEquals(5, AppSettings.getInt(AppSettings.DEFAULT_VIEW));
        fling(main, 100, 300, 600, 300);
        assertEquals(4, AppSettings.getInt(AppSettings.DEFAULT_VIEW));

        menu(main, R.id.menu_GoToDate);
        ((DatePicker) CalendarMain.openDialog.findViewById(R.id.DatePicker01)).updateDate(2030, 4, 12);
        CalendarMain.openDialog.findViewById(R.id.setdate).performClick();
        ShadowLooper.idleMainLooper();
        DateType shown = CalendarUtils.activeFilter.startDateFilter;
        assertEquals(2030, shown.year);
        assertEquals(5, shown.month);
    }

    /** The date picker shared with Go To Date gives an edited event's end date to the event, not to the view. */
    @Test
    public void datePickedForAnEndDateGoesToTheEvent() throws Exception {
        CalendarMain main = start();
        DateType shown = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        main.switchToView2(main.getString(R.string.viewlabelcreate));
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EndDate).performClick();
        ((DatePicker) CalendarMain.openDialog.findViewById(R.id.DatePicker01)).updateDate(2030, 4, 12);
        CalendarMain.openDialog.findViewById(R.id.setdate).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, CalendarMain.filterRecord.apptEndDateTime.compareDate(new DateType(2030, 5, 12)));
        assertEquals(0, CalendarUtils.activeFilter.startDateFilter.compareDate(shown));
        assertTrue(CalendarMain.editDialog.isShowing());
    }

    /** Several pinned dates, picked from a list, are a subscriber's feature: an unlicensed long press on Next shows no chooser. */
    @Test
    public void pinnedDateChooserStaysBehindTheSubscriptionGate() throws Exception {
        CalendarMain main = start();
        CalendarUtils.dateTypes = new DateType[] { new DateType(2030, 5, 12, 0, 0, 0) };
        View next = main.findViewById(R.id.StatusBarView3);
        next.performClick();
        DateType shown = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(next.performLongClick());
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);
        // The view stays in the month shown (the one date kept for the view), not on the pinned date.
        assertEquals(shown.year * 12 + shown.month, CalendarUtils.activeFilter.startDateFilter.year * 12 + CalendarUtils.activeFilter.startDateFilter.month);
    }

    /** A subscriber pins a date on the date pad; a long press on Next lists it, Go jumps to it, Remove drops it. */
    @Test
    public void pinnedDateIsAddedListedJumpedToAndRemoved() throws Exception {
        CalendarMain main = start();
        CalendarUtils.savedObjects[13] = 1; // a subscriber (the in-memory licence flag)
        AppSettings.setBoolean(AppSettings.pimlicalPickers, true);
        try {
            menu(main, R.id.menu_GoToDate);
            for (int id : CalendarMain.dateDayButtonIds) {
                Button b = CalendarMain.openDialog.findViewById(id);
                if (b.getText().toString().equals("12") && (Integer) b.getTag() == 0) b.performLongClick();
            }
            CalendarMain.openDialog.dismiss();
            DateType pinned = DateType.today();
            pinned.day = 12;
            View next = main.findViewById(R.id.StatusBarView3);
            next.performClick();
            next.performLongClick();
            android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(pinned.formatDate(true), chooser.getListView().getAdapter().getItem(0));
            Shadows.shadowOf(chooser).clickOnItem(0);
            chooser.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(0, CalendarUtils.activeFilter.startDateFilter.compareDate(pinned));
            main.showDialog(1); // the session's first view switch stays on it
            CalendarMain.viewsDialog.findViewById(R.id.DayView).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(0, CalendarUtils.activeFilter.startDateFilter.compareDate(pinned));
            next.performLongClick();
            chooser = ShadowAlertDialog.getLatestAlertDialog();
            Shadows.shadowOf(chooser).clickOnItem(0);
            chooser.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(CalendarUtils.dateTypes);
        } finally {
            CalendarUtils.savedObjects[13] = null;
            AppSettings.setBoolean(AppSettings.pimlicalPickers, false);
        }
    }

    /** A long press on a next month's day of the date pad pins that day, not the day after the same day of this month. */
    @Test
    public void pinnedDayOfTheNextMonthIsThatDay() throws Exception {
        CalendarMain main = start();
        DateType pinned = DateType.today();
        pinned.day = 1;
        pinned.addMonths(1);
        AppSettings.setBoolean(AppSettings.pimlicalPickers, true);
        try {
            menu(main, R.id.menu_GoToDate);
            for (int id : CalendarMain.dateDayButtonIds) {
                Button b = CalendarMain.openDialog.findViewById(id);
                if (b.getText().toString().equals("1") && (Integer) b.getTag() > 0) b.performLongClick();
            }
            assertEquals(0, CalendarUtils.dateTypes[CalendarUtils.dateTypes.length - 1].compareDate(pinned));
        } finally {
            AppSettings.setBoolean(AppSettings.pimlicalPickers, false);
        }
    }

    /** Menu Toggle Untimed takes the untimed events out of the view and says so; the command for it is behind the subscription gate. */
    @Test
    public void toggleUntimedHidesUntimedEventsAndTheCommandStaysGated() throws Exception {
        CalendarMain main = start();
        DateType today = DateType.today();
        CalendarUtils.addRecord(main, event("Holiday", today, today), false);
        CalendarUtils.addRecord(main, event("Dentist", new DateType(today.year, today.month, today.day, 10, 0, 0),
                new DateType(today.year, today.month, today.day, 11, 0, 0)), false);
        CalendarUtils.altViewEnabled = false;
        menu(main, R.id.menu_Toggle);
        assertTrue(CalendarUtils.altViewEnabled);
        assertEquals(main.getString(R.string.UntimedEventsAreHidden), ShadowToast.getTextOfLatestToast());
        draw(main); // the view sets the filter's range (its month)
        CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
        assertEquals("[Dentist]", shownTitles());
        menu(main, R.id.menu_Toggle);
        assertEquals(main.getString(R.string.UntimedEventsAreDisplaying), ShadowToast.getTextOfLatestToast());
        draw(main);
        CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
        assertEquals("[Dentist, Holiday]", shownTitles());
        // An unlicensed user is asked to subscribe, and the display stays.
        main.switchToView2(main.getString(R.string.viewlabeltoggleuntimed));
        assertFalse(CalendarUtils.altViewEnabled);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(main.getString(R.string.PurchaseSubscription)));
    }

    /** Menu Refresh reads the calendar file again: an event the program no longer holds in memory comes back (not while an auto-sync runs). */
    @Test
    public void refreshReReadsTheCalendarFile() throws Exception {
        CalendarMain main = start();
        CalendarUtils.addRecord(main, event("Dentist", DateType.today(), DateType.today()), true);
        int count = CalendarUtils.recordCount;
        CalendarUtils.clearCalendar();
        // While an auto-sync runs, Refresh is refused: nothing is read.
        CalendarUtils.autoSyncRunning = true;
        try {
            menu(main, R.id.menu_Refresh);
        } finally {
            CalendarUtils.autoSyncRunning = false;
        }
        assertEquals(0, CalendarUtils.recordCount);
        menu(main, R.id.menu_Refresh);
        Thread read = CalendarMain.cachedListener;
        if (read != null) read.join(20000);
        ShadowLooper.idleMainLooper();
        assertEquals(count, CalendarUtils.recordCount);
        assertEquals("Dentist", CalendarUtils.getRecord(count - 1, true).description);
    }

    /** Menu Refresh forces the floating update: a float whose day has passed moves to today. */
    @Test
    public void refreshMovesPastFloatsToToday() throws Exception {
        CalendarMain main = start();
        DateType day = DateType.today();
        day.addDays(-2);
        CALrec gas = event("Pay gas bill", day, (DateType) day.clone());
        gas.floating = new BraviVan.FloatType();
        CalendarUtils.stampNewRecord(main, gas, true);
        CalendarUtils.addRecord(main, gas, true);
        menu(main, R.id.menu_Refresh);
        Thread read = CalendarMain.cachedListener;
        if (read != null) read.join(20000);
        ShadowLooper.idleMainLooper();
        assertEquals(0, CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(gas.uniqueID)).apptStartDateTime.compareDate(DateType.today()));
    }

    /** Two events saved, then a new start: both show in the day, week, list and month views, and their day's list shows their times and titles, a row's note icon its note. */
    @Test
    public void savedEventsShowAfterANewStart() throws Exception {
        CalendarMain main = start();
        DateType day = DateType.today();
        CALrec dentist = event("Dentist", new DateType(day.year, day.month, day.day, 10, 0, 0), new DateType(day.year, day.month, day.day, 11, 0, 0));
        dentist.note = "Bring the card";
        for (CALrec rec : new CALrec[] {dentist, event("Lunch", new DateType(day.year, day.month, day.day, 12, 30, 0), new DateType(day.year, day.month, day.day, 13, 0, 0))}) {
            CalendarUtils.stampNewRecord(main, rec, true);
            CalendarUtils.writeRecord(main, -1, rec, true, true);
        }
        CategoryTable.categoryCount = 0; // a new process: the start sets the categories up again
        main = start();
        for (int view : new int[] {R.id.DayView, R.id.WeekView, R.id.ListingView, R.id.MonthView}) {
            main.showDialog(1);
            CalendarMain.viewsDialog.findViewById(view).performClick();
            ShadowLooper.idleMainLooper();
            draw(main);
            assertEquals("[Dentist, Lunch]", shownTitles());
            if (view == R.id.ListingView) {
                int rows = 0;
                for (AlarmState cell : PaintScreen.cells) if (cell.enabled) rows++;
                assertEquals(2, rows);
            }
        }
        // The day's cell opens its list: the rows show the times and titles, the note icon the note.
        for (AlarmState cell : PaintScreen.cells)
            if (!cell.enabled && cell.date.compareDate(day) == 0) touch(main, cell.owner.left + cell.owner.width / 2f, cell.owner.top + cell.owner.height / 2f);
        ListView list = CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        View row = list.getChildAt(0);
        assertEquals("Dentist", ((TextView) row.findViewById(R.id.recordDescription)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.recordDateTime)).getText().toString().contains("10"));
        assertEquals("Lunch", ((TextView) list.getChildAt(1).findViewById(R.id.recordDescription)).getText().toString());
        row.findViewById(R.id.noteIcon).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Two overlapping events in the day view stand side by side, not one over the other. */
    @Test
    public void overlappingEventsStandSideBySideInTheDayView() throws Exception {
        CalendarMain main = start();
        DateType d = DateType.today();
        for (CALrec rec : new CALrec[] {event("Call", new DateType(d.year, d.month, d.day, 10, 0, 0), new DateType(d.year, d.month, d.day, 11, 0, 0)), event("Visit", new DateType(d.year, d.month, d.day, 10, 30, 0), new DateType(d.year, d.month, d.day, 11, 30, 0))}) {
            CalendarUtils.stampNewRecord(main, rec, true);
            CalendarUtils.writeRecord(main, -1, rec, true, true);
        }
        main.showDialog(1);
        CalendarMain.viewsDialog.findViewById(R.id.DayView).performClick();
        ShadowLooper.idleMainLooper();
        draw(main);
        java.util.Set<Integer> lefts = new java.util.HashSet<>();
        for (AlarmState cell : PaintScreen.cells) if (cell.enabled) lefts.add(cell.owner.left);
        assertEquals(2, lefts.size());
    }

    /** A new start in the week view shows today's week from its first day, as switching to the view does. */
    @Test
    public void aNewStartInTheWeekViewShowsTodaysWeekFromItsFirstDay() throws Exception {
        CalendarMain main = start();
        main.findViewById(R.id.StatusBarView6).performClick(); // Wk
        ShadowLooper.idleMainLooper();
        AppSettings.savePreferences(main, true, AppSettings.dataDirName + "Default.txt"); // kept, as Exit keeps it
        start();
        DateType first = CalendarUtils.activeFilter.startDateFilter;
        assertEquals(AppSettings.getInt(AppSettings.weekStartDay), first.getDayOfWeek());
        int days = DateType.today().daysSince(first);
        assertTrue(days >= 0 && days < 7);
    }

    /** Menu Recent Updates lists the event just changed under the list's title, a Find after it under Find's; in the free-time view a long press opens its settings. */
    @Test
    public void recentUpdatesListsTheChangedEventUnderItsTitle() throws Exception {
        CalendarMain main = start();
        CALrec rec = event("Dentist", DateType.today(), DateType.today());
        CalendarUtils.stampNewRecord(main, rec, true);
        CalendarUtils.writeRecord(main, -1, rec, true, true);
        CalendarMain.selectedDate = DateType.today(); // a day's list was open before
        View item = new View(main); // the main menu's Recent Updates entry (shown when the menu lists it)
        item.setId(R.id.menu_RecentUpdates);
        main.advanceListener.onClick(item);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.menuText_RecentUpdates), ((TextView) CalendarMain.eventSelectionDialog.findViewById(R.id.ListTitle)).getText().toString());
        assertEquals("Dentist", ((CALrec) CalendarMain.selectedRecords.get(0)).description);
        CalendarMain.eventSelectionDialog.dismiss();
        item.setId(R.id.menu_Find); // a Find next is titled as Find's list, not as Recent Updates
        main.advanceListener.onClick(item);
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.findDialog.findViewById(R.id.FindText)).setText("Dentist");
        CalendarMain.findDialog.findViewById(R.id.FindOK).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) CalendarMain.eventSelectionDialog.findViewById(R.id.ListTitle)).getText().toString().startsWith(main.getString(R.string.FindString)));
        CalendarMain.eventSelectionDialog.dismiss();
        main.showDialog(1);
        CalendarMain.viewsDialog.findViewById(R.id.FreeTimeView).performClick();
        ShadowLooper.idleMainLooper();
        main.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 600, 0));
        assertTrue(CalendarMain.freeTimeDialog.isShowing());
    }

    /** The Free Time pad shows only hours and minutes; the editor's Advance pad opened after it still steps weeks and days. */
    @Test
    public void advancePadAfterTheFreeTimePadShowsWeeksAndDays() throws Exception {
        CalendarMain main = start();
        main.showDialog(1);
        CalendarMain.viewsDialog.findViewById(R.id.FreeTimeView).performClick();
        ShadowLooper.idleMainLooper();
        main.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 600, 0));
        CalendarMain.freeTimeDialog.findViewById(R.id.FreeTimeWanted).performClick();
        assertFalse(CalendarMain.advanceDialog.findViewById(R.id.Plus1d).isShown());
        CalendarMain.advanceDialog.findViewById(R.id.AdvanceTimeCancel).performClick();
        CalendarMain.freeTimeDialog.findViewById(R.id.FreeTimeDone).performClick();
        main.switchToView2(main.getString(R.string.viewlabelcreate));
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.AdvanceDays).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CalendarMain.advanceDialog.findViewById(R.id.Plus1w).isShown());
        assertTrue(CalendarMain.advanceDialog.findViewById(R.id.Minus1d).isShown());
    }

    /** The free-time view takes a day's timed event off its free time (2:34-2:45 PM: 11 minutes), an untimed one nothing. */
    @Test
    public void freeTimeViewCountsTheDaysTimedEvent() throws Exception {
        CalendarMain main = start();
        DateType d = DateType.today();
        for (CALrec rec : new CALrec[] {event("Call", new DateType(d.year, d.month, d.day, 14, 34, 0), new DateType(d.year, d.month, d.day, 14, 45, 0)), event("Holiday", DateType.today(), DateType.today())}) {
            CalendarUtils.stampNewRecord(main, rec, true);
            CalendarUtils.writeRecord(main, -1, rec, true, true);
        }
        main.showDialog(1);
        CalendarMain.viewsDialog.findViewById(R.id.FreeTimeView).performClick();
        ShadowLooper.idleMainLooper();
        draw(main);
        java.util.List<String> texts = new java.util.ArrayList<>();
        PaintScreen.drawMonthView(new Canvas(Bitmap.createBitmap(720, 1200, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, android.graphics.Paint paint) { texts.add(text); }
        }, new android.graphics.Paint(), 720, 1000);
        assertEquals(PaintScreen.monthRows * 7 - 1, java.util.Collections.frequency(texts, "14h"));
        assertTrue(texts.contains("13h") && texts.contains("49m"));
    }

    /** Go To in a day's list, as the first view switch of the session, shows that day. */
    @Test
    public void goToInADaysListShowsThatDay() throws Exception {
        CalendarMain main = start();
        DateType today = DateType.today();
        DateType day = new DateType(today.year, today.month, today.day == 10 ? 11 : 10);
        EditExistingEventTest.tapDay(main, day);
        CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionGoTo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, CalendarUtils.activeFilter.startDateFilter.compareDate(day));
    }

    /** Go To Date shows the month of the day picked and, in the day view, that day; the picker's Today goes to today. */
    @Test
    public void goToDateShowsThePickedDayAndTodayGoesToToday() throws Exception {
        CalendarMain main = start();
        goTo(main, 2026, 12, 1);
        assertEquals(0, CalendarUtils.activeFilter.startDateFilter.compareDate(new DateType(2026, 12, 1)));
        main.findViewById(R.id.StatusBarView5).performClick(); // Dy
        ShadowLooper.idleMainLooper();
        goTo(main, 2026, 12, 10);
        assertEquals(0, CalendarUtils.activeFilter.startDateFilter.compareDate(new DateType(2026, 12, 10)));
        menu(main, R.id.menu_GoToDate);
        CalendarMain.openDialog.findViewById(R.id.today).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, CalendarUtils.activeFilter.startDateFilter.compareDate(DateType.today()));
    }

    /** The date pad (Pimlical pickers) shows the month's days; its year list sets the year, a day button picks that day. */
    @Test
    public void datePadShowsTheMonthsDaysAndPicksOne() throws Exception {
        CalendarMain main = start();
        AppSettings.setBoolean(AppSettings.pimlicalPickers, true);
        try {
            menu(main, R.id.menu_GoToDate);
            android.app.Dialog pad = CalendarMain.openDialog;
            pad.findViewById(R.id.PimlicalThisYear).performClick();
            ListView years = CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
            int at = java.util.Arrays.asList(CalendarMain.listItems).indexOf("2030");
            years.performItemClick(null, at, at);
            CalendarMain.listDialog.findViewById(R.id.listSelectionOK).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("2030", ((Button) pad.findViewById(R.id.PimlicalThisYear)).getText().toString());
            Button day = null;
            for (int id : CalendarMain.dateDayButtonIds) {
                Button b = pad.findViewById(id);
                if (day == null && b.getText().toString().equals("15") && (Integer) b.getTag() == 0) day = b;
            }
            day.performClick();
            ShadowLooper.idleMainLooper();
            DateType shown = CalendarUtils.activeFilter.startDateFilter;
            assertEquals(2030, shown.year);
            assertEquals(DateType.today().month, shown.month);
        } finally {
            AppSettings.setBoolean(AppSettings.pimlicalPickers, false);
        }
    }

    private static void goTo(CalendarMain main, int year, int month, int day) {
        menu(main, R.id.menu_GoToDate);
        ((DatePicker) CalendarMain.openDialog.findViewById(R.id.DatePicker01)).updateDate(year, month - 1, day);
        CalendarMain.openDialog.findViewById(R.id.setdate).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void touch(CalendarMain main, float x, float y) {
        View screen = main.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static CALrec event(String description, DateType start, DateType end) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = start;
        rec.apptEndDateTime = end;
        return rec;
    }

    private static String shownTitles() {
        java.util.TreeSet<String> titles = new java.util.TreeSet<>();
        for (int i = 0; i < CalendarUtils.eventSortCount; i++) titles.add(CalendarUtils.cacheSlots[i].title);
        return titles.toString();
    }

    /** The program started on a phone with mounted shared storage, the permissions it asks for granted. */
    private static CalendarMain start() throws InterruptedException {
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS",
                "android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS");
        return StartedCalendar.start();
    }

    private static int monthAfter(DateType date, int months) {
        return (date.month + months - 1) % 12 + 1;
    }

    private static Bitmap draw(CalendarMain main) {
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        return shot;
    }

    /** The menu key opens the main menu (dialog 33); the item is picked there. */
    private static void menu(CalendarMain main, int item) {
        CalendarMain.menuDialog = null; // no menu open (a test before may leave one)
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        CalendarMain.menuDialog.findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void fling(CalendarMain main, float x1, float y1, float x2, float y2) {
        View screen = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++)
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        ShadowLooper.idleMainLooper();
    }
}

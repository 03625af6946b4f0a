package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.listeners.AppSettings;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.RepeatItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Job 2.4, exceptions: an occurrence of a weekly event picked in its day's list and deleted, just this one or this and the later ones. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepeatExceptionTest {

    /** A weekly event from the 3rd of this month; its occurrence on the 10th deleted with the given scope button. */
    private CalendarMain deleteOnThe10th(int scopeButton) throws Exception {
        CalendarMain main = weeklyChoir(19);
        pick(main, 10, scopeButton);
        CalendarMain.editDialog.findViewById(R.id.EditDelete).performClick();
        ShadowLooper.idleMainLooper();
        if (CalendarMain.eventSelectionDialog != null) CalendarMain.eventSelectionDialog.dismiss();
        return main;
    }

    /** The program started, with a weekly event from the 3rd of this month at the hour. */
    private static CalendarMain weeklyChoir(int hour) throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        DateType day = DateType.today();
        CALrec rec = AlarmActivityTest.writeEvent(main, "Choir", new DateType(day.year, day.month, 3, hour, 0, 0), 0);
        rec.repeat = new RepeatItem();
        rec.repeat.repeatType = 2;
        return main;
    }

    /** The first row of the day's list opened in the editor, with the given scope button. */
    private static void pick(CalendarMain main, int dayOfMonth, int scopeButton) {
        DateType day = DateType.today();
        EditExistingEventTest.tapDay(main, new DateType(day.year, day.month, dayOfMonth, 0, 0, 0));
        ((ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        CalendarMain.repeatExceptionDialog.findViewById(scopeButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int listed(CalendarMain main, int dayOfMonth) {
        DateType day = DateType.today();
        EditExistingEventTest.tapDay(main, new DateType(day.year, day.month, dayOfMonth, 0, 0, 0));
        CalendarMain.eventSelectionDialog.dismiss();
        return CalendarMain.selectedRecords.size();
    }

    /** The day list's row of an occurrence reads the event's time, not the series' start date. */
    @Test
    public void anOccurrencesRowReadsItsTime() throws Exception {
        CalendarMain main = weeklyChoir(19);
        DateType day = DateType.today();
        EditExistingEventTest.tapDay(main, new DateType(day.year, day.month, 10, 0, 0, 0));
        ListView list = (ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList);
        assertEquals("7:00 PM-8:00 PM (1 hour)", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.recordDateTime)).getText().toString());
    }

    @Test
    public void justThisOccurrenceIsDeleted() throws Exception {
        CalendarMain main = deleteOnThe10th(R.id.RepeatJustThis);
        assertEquals(1, listed(main, 3));
        assertEquals(0, listed(main, 10));
        assertEquals(1, listed(main, 17));
    }

    @Test
    public void thisAndLaterOccurrencesAreDeleted() throws Exception {
        CalendarMain main = deleteOnThe10th(R.id.RepeatThisAndFuture);
        assertEquals(1, listed(main, 3));
        assertEquals(0, listed(main, 10));
        assertEquals(0, listed(main, 17));
    }

    /** One occurrence deleted from a day list of two: the editor closes, the list keeps the other event and takes a touch. */
    @Test
    public void theDayListShowsTheDeleteAndTakesATouch() throws Exception {
        CalendarMain main = weeklyChoir(7);
        DateType day = DateType.today();
        AlarmActivityTest.writeEvent(main, "Dentist", new DateType(day.year, day.month, 10, 9, 0, 0), 0);
        pick(main, 10, R.id.RepeatJustThis);
        ListView list = (ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList);
        CalendarMain.editDialog.findViewById(R.id.EditDelete).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(CalendarMain.editDialog);
        assertEquals(1, list.getCount());
        assertEquals("Dentist", ((CALrec) list.getItemAtPosition(0)).description);
        long now = SystemClock.uptimeMillis(); // the list takes a touch (no "content of the adapter has changed")
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    @Test
    public void justThisOccurrenceIsEditedAndTheSeriesStays() throws Exception {
        CalendarMain main = weeklyChoir(19);
        pick(main, 10, R.id.RepeatJustThis);
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Choir concert");
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        if (CalendarMain.eventSelectionDialog != null) CalendarMain.eventSelectionDialog.dismiss();

        assertEquals(1, listed(main, 10));
        assertEquals("Choir concert", CalendarMain.selectedRecords.get(0).description);
        assertEquals(1, listed(main, 17));
        assertEquals("Choir", CalendarMain.selectedRecords.get(0).description);
        assertEquals(1, listed(main, 3));
    }

    @Test
    public void aRemovedExceptionBringsTheOccurrenceBack() throws Exception {
        CalendarMain main = deleteOnThe10th(R.id.RepeatJustThis);
        pick(main, 3, R.id.RepeatAllOccurrences);
        CalendarMain.editDialog.findViewById(R.id.Repeat).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.repeatDialog.findViewById(R.id.RepeatExceptions).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.listDialog.findViewById(R.id.listSelectionButton1).performClick(); // Remove, the only exception picked
        ShadowLooper.idleMainLooper();
        CalendarMain.repeatDialog.findViewById(R.id.RepeatOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        if (CalendarMain.eventSelectionDialog != null) CalendarMain.eventSelectionDialog.dismiss();
        assertEquals(1, listed(main, 10));
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = "";
    }
}

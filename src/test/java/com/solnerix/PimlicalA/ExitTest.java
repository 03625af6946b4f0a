package com.solnerix.PimlicalA;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.listeners.CalendarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15.3: the back key leaves the calendar, but not while its file is being read. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void backLeavesTheCalendarUnlessItIsBeingRead() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CalendarUtils.dirty2 = true; // a read is under way
        main.onBackPressed();
        assertFalse(main.isFinishing());

        CalendarUtils.dirty2 = false;
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

package com.solnerix.PimlicalA;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15.5: the 5-second clock task does the hourly housekeeping: a DirectSync marker makes the calendar be read again. */
@RunWith(RobolectricTestRunner.class)
public class HousekeepingTest {
    @Test
    public void theHourlyPassAfterAPlainLaunchConsumesTheDirectSyncMarkerAndKeepsTheLoopGoing() throws Exception {
        StartedCalendar.start(); // the first start on a new data folder ends in its install step
        CalendarMain main = StartedCalendar.start(); // a later start reads the calendar and starts the loop
        for (int i = 0; i < 400 && CalendarMain.uiHandler == null; i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        AppSettings.setBoolean(AppSettings.SHOW_STATUS_BAR, true); // the task works while the status bar shows
        File marker = new File(AppSettings.dataDirName + "DirectSyncCompleted.txt");
        assertTrue(marker.createNewFile());
        CalendarMain.selectedDate5.addSeconds(-3600); // an hour on from the launch's mark
        CalendarUtils.active = false;
        CalendarMain.uiHandler.removeCallbacks(main.clockUpdateRunnable);

        main.clockUpdateRunnable.run();

        assertFalse(marker.exists());
        assertTrue(CalendarUtils.active);
        assertTrue(CalendarMain.uiHandler.hasCallbacks(main.clockUpdateRunnable));
    }
}

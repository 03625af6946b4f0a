/*
 * Runs FloatAdvanceReceiver.onReceive directly under Robolectric with two kinds of intent and
 * checks the state each one leaves behind. The user-start intent should move an undone floating
 * event from a week ago onto today, keep its length and schedule an alarm. The boot intent should
 * rebuild the alarm clock and the notification from files in the data folder. Each test begins
 * with the storage path set up and the in-memory calendar empty, and tearDown clears
 * AppSettings.dataDirName afterwards.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.FloatType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Jobs 3.6 (boot) and 3.7 (daily floating advance) through FloatAdvanceReceiver. */
@RunWith(RobolectricTestRunner.class)
public class FloatAdvanceReceiverTest {
    /**
     * The application context from Robolectric, set fresh before each test and handed to both the
     * storage helpers and the receiver.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The storage path must be set before the calendar is cleared and before any record is
        // written or data file logged.
        CalendarUtils.initStoragePath(context);
        CalendarUtils.clearCalendar();
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = null; // the next test's start finds its own data folder
    }

    @Test
    public void floatingAdvanceWithTheDefaultTimeMovesUndoneFloatingEventsToTodayAndReArms() {
        DateType lastWeek = DateType.now();
        lastWeek.second = 0;
        // Moves the start back seven days so that only the advance can bring the event to today.
        lastWeek.addDays(-7);
        CALrec floating = new CALrec();
        floating.description = "Call plumber";
        floating.apptStartDateTime = lastWeek;
        // Cloned so that adding the 1800 seconds below moves only the end and leaves the shared
        // start alone.
        floating.apptEndDateTime = (DateType) lastWeek.clone();
        floating.apptEndDateTime.addSeconds(1800L);
        floating.floating = new FloatType();
        // Stamps the record, which gives it the uniqueID used to find it again, and then writes it
        // with index -1.
        CalendarUtils.stampNewRecord(context, floating, true);
        CalendarUtils.writeRecord(context, -1, floating, true, true);

        // The receiver is built with new and called straight away, with no broadcast sent, so all
        // of its work is finished when this line returns.
        new FloatAdvanceReceiver().onReceive(context, new Intent("Start From User"));
        // Looks the record up again by its uniqueID instead of keeping the object that was
        // written, so the check sees the calendar's copy.
        CALrec moved = CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(floating.uniqueID));
        // compareDate gives 0 when the start falls on the same day as today, whatever the time of
        // day.
        assertEquals(0, moved.apptStartDateTime.compareDate(DateType.today()));
        // The 1800 seconds set at write time must still separate end from start, so the event
        // moves as a whole.
        assertEquals(1800L, moved.apptEndDateTime.toSeconds() - moved.apptStartDateTime.toSeconds());
        // Re-arming shows up as a next scheduled alarm on the shadow AlarmManager.
        assertNotNull(Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void bootRestoresThePendingNotificationAlarm() {
        // Puts the two data files in place for the boot path to read: the pending alarm text and
        // the stored alarm-clock value.
        CalendarUtils.logToDataFile(context, "Dentist~~x|", "LastAlarms.txt");
        CalendarUtils.logToDataFile(context, "1000", "NextAlarmClock.txt");
        // Taken before the receiver runs, so the lower bound on the trigger time below cannot
        // depend on how long onReceive takes.
        long before = System.currentTimeMillis();
        new FloatAdvanceReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AlarmManager.AlarmClockInfo clock = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock();
        // The restored alarm clock must fire at least 60000 ms, one minute, after the moment taken
        // above.
        assertTrue(clock.getTriggerTime() >= before + 60000L);
        // The alarm clock's show intent must carry ACTION_QUICK_VIEW.
        assertEquals(Intent.ACTION_QUICK_VIEW, Shadows.shadowOf(clock.getShowIntent()).getSavedIntent().getAction());
        // The boot path must also post the notification with id 11622.
        assertNotNull(Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11622));
    }
}

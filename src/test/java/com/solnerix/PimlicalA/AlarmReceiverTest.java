/*
 * Calls AlarmReceiver.onReceive directly with an alarm Intent or a clock-change Intent and checks
 * what follows. That is the Intent it starts for CalendarMain, or the cache file it deletes, or,
 * with notification alarms on, the LastAlarms.txt entry, the posted notification and the
 * NextAlarmClock.txt file. setUp points storage at a cleared calendar. tearDown resets the data
 * folder, the wake lock and the notification setting, which are static and would carry into later
 * tests.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.DateType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 3.3 and 3.6: a fired alarm, and a change of the clock, as AlarmReceiver handles them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CalendarUtils.initStoragePath(context);
        CalendarUtils.clearCalendar();
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = null; // the next test's start finds its own data folder
        AlarmActivity.releaseWakeLock("test");
        AppSettings.setBoolean(AppSettings.notificationAlarmsPref, false);
    }

    @Test
    public void alarmWithNotificationsOffLaunchesCalendarMainToHandleIt() {
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class).setAction("Alarm"));
        Intent started = Shadows.shadowOf(context).getNextStartedActivity();
        assertEquals(CalendarMain.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("HandlingAlarms", false));
        // getBooleanExtra falls back to true here, so the check passes only if the extra is
        // present and false.
        assertFalse(started.getBooleanExtra("HandlingTimeChange", true));
    }

    @Test
    public void timeChangeDropsTheCachesAndRelaunchesForTheNewClock() throws Exception {
        // createNewFile returns false for an existing file, so this also proves no cache was left
        // behind.
        File cache = new File(AppSettings.dataDirName + "CalendarCache.dat");
        assertTrue(cache.createNewFile());
        new AlarmReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));
        assertFalse(cache.exists());
        Intent started = Shadows.shadowOf(context).getNextStartedActivity();
        // A default of false means the extra must be present and true.
        assertTrue(started.getBooleanExtra("HandlingTimeChange", false));
    }

    @Test
    public void scheduledAlarmWithNotificationsOnPostsANotificationNamingTheEvent() throws Exception {
        AppSettings.setBoolean(AppSettings.notificationAlarmsPref, true);
        DateType start = DateType.now();
        start.second = 0;
        start.addSeconds(180L);
        AlarmActivityTest.writeEvent(context, "Dentist", start, -60);
        AlarmActivity.scheduleNextAlarm(context, true, false);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock().getShowIntent().send(); // at its time
        ShadowLooper.idleMainLooper();
        // The fired alarm is logged in LastAlarms.txt with its description followed by ~~.
        assertTrue(CalendarUtils.readEntireFile2(context, AppSettings.dataDirName + "LastAlarms.txt", 0).contains("Dentist~~"));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the receiver posts it under, and its text must
        // name the event.
        assertTrue(Shadows.shadowOf(Shadows.shadowOf(nm).getNotification(11622)).getContentText().toString().contains("Dentist"));
        // NextAlarmClock.txt, which a later scheduling reads to recognise an alarm already set,
        // must exist once the alarm is handled.
        assertTrue(new File(AppSettings.dataDirName + "NextAlarmClock.txt").isFile());
    }
}

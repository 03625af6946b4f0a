/*
 * Drives the alarm notification's two actions under Robolectric. setUp writes an event due at the
 * current minute and lists it in NextAlarms.txt. It then runs AlarmReceiver so that notification
 * 11622 is posted, and each test acts on that notification. The snooze test opens
 * NotificationReceiverActivity with the snooze action, picks the first snooze item and checks the
 * next alarm clock. The dismiss test sends the dismiss broadcast and checks that the notification
 * and both alarm files are gone.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.DateType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3.5: the alarm notification's Snooze and Dismiss, after AlarmReceiver has posted it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverActivityTest {
    private Application context;
    private NotificationManager nm;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The storage path is set before the calendar is cleared and written, so the event and the
        // alarm file land in this run's data folder.
        CalendarUtils.initStoragePath(context);
        CalendarUtils.clearCalendar();
        // Turned on before the receiver runs; tearDown turns it off again so later tests see the
        // setting off.
        AppSettings.setBoolean(AppSettings.notificationAlarmsPref, true);
        CALrec rec = AlarmActivityTest.writeEvent(context, "Dentist", DateType.nowToMinute(), 0); // its alarm went off at this minute
        // The logged line carries the event's uniqueID after "~~", which ties the pending alarm to
        // the record just written.
        CalendarUtils.logToDataFile(context, "23:59: Dentist~~" + rec.uniqueID + "|", "NextAlarms.txt");
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class).setAction("Alarm"));
        AlarmActivity.releaseWakeLock("test");
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fails setUp at once if nothing was posted, so a failing test points at snooze or dismiss
        // and not at the posting.
        assertTrue(Shadows.shadowOf(nm).getNotification(11622) != null);
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = null; // the next test's start finds its own data folder
        AppSettings.setBoolean(AppSettings.notificationAlarmsPref, false);
    }

    @Test
    public void snoozePickedFromTheNotificationSetsTheSnoozeAlarm() {
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(NotificationReceiverActivity.class,
                new Intent("com.solnerix.PimlicalA.SnoozeNotification")).create();
        ShadowAlertDialog dialog = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(0);
        long after = System.currentTimeMillis(); // the snooze counts from a clock read in between
        AlarmManager.AlarmClockInfo next = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock();
        long snooze = DateType.fromSnoozeString(NotificationReceiverActivity.snoozeItems[0]);
        // The trigger must fall in (before + snooze·1000 − 60000, after + snooze·1000]. For
        // example, with a 300 s snooze and before = 1,000,000 ms, the lower bound is 1,240,000,
        // which allows a trigger up to a minute early.
        assertTrue(next.getTriggerTime() > before + snooze * 1000L - 60000L && next.getTriggerTime() <= after + snooze * 1000L);
        assertEquals("android.intent.action.QUICK_VIEW",
                Shadows.shadowOf(next.getShowIntent()).getSavedIntent().getAction());
    }

    @Test
    public void dismissBroadcastClearsTheAlarmFilesAndTheNotification() {
        // The dismiss is sent straight to the broadcast receiver, with no activity involved.
        new NotificationBroadcastReceiver().onReceive(context, new Intent("com.solnerix.PimlicalA.DismissNotification"));
        assertNull(Shadows.shadowOf(nm).getNotification(11622));
        // Both files are looked up by plain concatenation onto dataDirName, the folder setUp wrote
        // them into.
        assertFalse(new File(AppSettings.dataDirName + "LastAlarms.txt").exists());
        assertFalse(new File(AppSettings.dataDirName + "NextAlarms.txt").exists());
    }
}

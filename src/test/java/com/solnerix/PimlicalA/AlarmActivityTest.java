package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.content.Context;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.DateType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 3.2: the next alarm of the stored records is handed to the system alarm clock. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CalendarUtils.initStoragePath(context);
        CalendarUtils.clearCalendar();
    }

    static CALrec writeEvent(Context context, String description, DateType start, int alarm) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = start;
        rec.apptEndDateTime = (DateType) start.clone();
        rec.apptEndDateTime.addSeconds(3600L);
        rec.primaryAlarm = alarm;
        CalendarUtils.stampNewRecord(context, rec, true);
        CalendarUtils.validateRecordStrict(rec);
        CalendarUtils.writeRecord(context, -1, rec, true, true);
        return rec;
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = null; // the next test's start finds its own data folder
    }

    @Test
    public void scheduleNextAlarmSetsTheSystemAlarmClockForTheEarliestAlarm() {
        DateType later = DateType.now();
        later.second = 0;
        later.addSeconds(3 * 3600L);
        writeEvent(context, "Late", (DateType) later.clone(), -600);
        DateType sooner = (DateType) later.clone();
        sooner.addSeconds(-3600L);
        writeEvent(context, "Sooner", sooner, -900);

        assertEquals(7, AlarmActivity.scheduleNextAlarm(context, true, false));
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        DateType ring = (DateType) sooner.clone();
        ring.addSeconds(-15 * 60L);
        assertEquals((long) DateType.toMillis(context, ring), am.getNextAlarmClock().getTriggerTime());
        // Scheduled a second time, the alarm already set is recognised from NextAlarmClock.txt.
        assertEquals(8, AlarmActivity.scheduleNextAlarm(context, false, false));
    }

    @Test
    public void scheduleNextAlarmStopsWhenNoAlarmIsLeftOrAlarmsAreOff() {
        DateType past = DateType.now();
        past.addSeconds(-7200L);
        writeEvent(context, "Gone", past, -300);
        assertEquals(5, AlarmActivity.scheduleNextAlarm(context, true, false));
        assertNull(((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock());
        AppSettings.setInt(AppSettings.alarmHandlingMode, 2);
        try {
            assertEquals(3, AlarmActivity.scheduleNextAlarm(context, true, false));
        } finally {
            AppSettings.setInt(AppSettings.alarmHandlingMode, 0);
        }
    }
}

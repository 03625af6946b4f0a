package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.DateType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 3.1: an alarm set in the editor's first alarm row is saved with the event (a second event's too), and the system alarm clock is set for it. */
@RunWith(RobolectricTestRunner.class)
public class EventAlarmTest {

    @Test
    public void alarmSetInTheEditorIsScheduled() throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        DateType start = DateType.now();
        start.second = 0;
        start.addSeconds(3 * 3600L);
        CALrec rec = AlarmActivityTest.writeEvent(main, "Dentist", start, 0);
        main.editEvent(rec); // as a pick in the day's list does
        ShadowLooper.idleMainLooper();

        // The first alarm row's time, one hour earlier, OK; then the editor's OK.
        CalendarMain.editDialog.findViewById(R.id.AlarmButton1).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog advance = CalendarMain.advanceTimeDialog;
        advance.findViewById(R.id.Plus1h).performClick();
        advance.findViewById(R.id.AdvanceTimeOK).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(advance.isShowing());
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        boolean set = false; // among the floating-advance alarm at 00:01, which comes first late in the day
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : org.robolectric.Shadows.shadowOf(am).getScheduledAlarms())
            set |= alarm.triggerAtTime == DateType.toMillis(main, start) - 3600000L;
        assertTrue(set);
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        assertEquals(Integer.valueOf(-3600), CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).primaryAlarm);

        // A second event in the same session: the reused advance dialog opens on its own value and takes its steps.
        CALrec second = AlarmActivityTest.writeEvent(main, "Barber", start, 0);
        main.editEvent(second);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.AlarmButton1).performClick();
        ShadowLooper.idleMainLooper();
        advance = CalendarMain.advanceTimeDialog;
        assertTrue(((android.widget.TextView) advance.findViewById(R.id.AdvanceTimeTitle)).getText().toString().startsWith("0s "));
        advance.findViewById(R.id.Plus1h).performClick();
        advance.findViewById(R.id.Plus1h).performClick();
        advance.findViewById(R.id.AdvanceTimeOK).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(advance.isShowing());
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(-7200), CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(second.uniqueID)).primaryAlarm);
        assertEquals(Integer.valueOf(-3600), CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).primaryAlarm);
    }

    @Test
    public void removeAllAlarmsStaysBehindTheSubscriptionGate() throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        DateType start = DateType.now();
        start.addSeconds(3 * 3600L);
        CALrec rec = AlarmActivityTest.writeEvent(main, "Dentist", start, -600);
        main.editEvent(rec);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.AlarmRemoveAll).performClick(); // unlicensed
        assertEquals(main.getString(R.string.subscriptionTitle), ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(-600), CalendarMain.filterRecord.primaryAlarm);
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = "";
    }
}

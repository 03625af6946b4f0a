/*
 * Tests how the alarms of stored events reach the system AlarmManager and how the alarm screen
 * answers them. writeEvent stores a one-hour event whose primaryAlarm is a signed offset in
 * seconds from its start, and scheduleNextAlarm then sets an alarm clock. alarmGoesOff replays
 * what Android would do: it fires that clock's show intent, hands the resulting Intent to
 * CalendarMain, and builds the AlarmActivity CalendarMain asks for. Tests then press buttons on
 * the static alarmDlg and snoozeDlg and read the new alarm clock, the pending snooze table or the
 * spoken text. setUp and tearDown reset the shared static state, so each test starts with an empty
 * calendar and no leftover snooze or trigger time.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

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
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 3.2: the next alarm of the stored records is handed to the system alarm clock. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CalendarUtils.initStoragePath(context);
        CalendarUtils.clearCalendar();
        CalendarMain.editDialog = null; // an editor an earlier test class left open would stop the alarm's Edit
    }

    /**
     * Stores an event lasting one hour from start with the given alarm offset. For example, alarm
     * -900 rings 15 minutes before the start, and 3600 rings an hour after it, at the end.
     */
    static CALrec writeEvent(Context context, String description, DateType start, int alarm) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = start;
        // The end is a clone because addSeconds changes its DateType in place; sharing start would
        // move the start on by the hour too.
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
        // Resets each setting and static field the tests change, since these outlive a single test
        // within the run.
        AppSettings.persistSetting(context, "SpeakAlarms", "false");
        AppSettings.dataDirName = null; // the next test's start finds its own data folder
        CalendarUtils.pendingSnoozeAlarmTable = null;
        CalendarUtils.nextAlarmFireTime = CalendarUtils.alarmTriggerTime = null;
    }

    @Test
    public void scheduleNextAlarmSetsTheSystemAlarmClockForTheEarliestAlarm() {
        // Late starts 3 h from now with an alarm 10 min before, ringing at 2 h 50 min. Sooner
        // starts 2 h from now with an alarm 15 min before, ringing at 1 h 45 min. So the earliest
        // alarm is Sooner's, though Late is written first.
        DateType later = DateType.now();
        // Zeroing the seconds puts both ring times on whole minutes, so the trigger time can be
        // compared with equality.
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
        // The event started two hours ago and its alarm five minutes before that, so no alarm lies
        // ahead: the call returns 5 and leaves no alarm clock.
        DateType past = DateType.now();
        past.addSeconds(-7200L);
        writeEvent(context, "Gone", past, -300);
        assertEquals(5, AlarmActivity.scheduleNextAlarm(context, true, false));
        assertNull(((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock());
        // alarmHandlingMode is a static setting, so the finally puts it back to 0 even when the
        // assertion fails.
        AppSettings.setInt(AppSettings.alarmHandlingMode, 2);
        try {
            assertEquals(3, AlarmActivity.scheduleNextAlarm(context, true, false));
        } finally {
            AppSettings.setInt(AppSettings.alarmHandlingMode, 0);
        }
    }

    @Test
    public void aSnoozeAddedAheadOfAnotherLeavesTheOthersTitle() {
        // Both events start an hour ahead. Dentist is snoozed to ten minutes from now and Barber
        // to five, so Barber's snooze goes in ahead and Dentist's entry must sit at index 1 with
        // its own description.
        DateType start = DateType.now();
        start.addSeconds(3600L);
        // Cloned because Barber is given the same start object.
        CALrec dentist = writeEvent(context, "Dentist", (DateType) start.clone(), -600);
        CALrec barber = writeEvent(context, "Barber", start, -600);
        DateType snooze = DateType.now();
        snooze.addSeconds(600L);
        // Cloned because snooze is moved back five minutes for Barber afterwards.
        AlarmActivity.addSnoozeTime(dentist, (DateType) snooze.clone(), false);
        snooze.addSeconds(-300L);
        AlarmActivity.addSnoozeTime(barber, snooze, false); // rings first
        assertTrue(CalendarUtils.pendingSnoozeAlarmTable[1].alarmDescription.contains("Dentist"));
    }

    /** The alarm clock goes off as Android sends it; the started activities come up as Android starts them. */
    static AlarmActivity alarmGoesOff(CalendarMain running) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        try {
            // Sends the show intent of the earliest event alarm clock, as the system does when it
            // rings; a checked failure from send becomes an AssertionError so the test fails
            // there.
            nextEventAlarm(am).getShowIntent().send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        // The show intent starts CalendarMain. A running activity gets it through onNewIntent;
        // otherwise a new CalendarMain is created from it, as after the program was closed.
        Intent toMain = Shadows.shadowOf(app).getNextStartedActivity();
        if (running != null)
            new android.app.Instrumentation().callActivityOnNewIntent(running, toMain);
        else
            Robolectric.buildActivity(CalendarMain.class, toMain).create().start().resume();
        ShadowLooper.idleMainLooper();
        if (running == null && CalendarMain.cachedListener != null) CalendarMain.cachedListener.join(20000); // the calendar read of its start
        ShadowLooper.idleMainLooper();
        // CalendarMain in turn starts AlarmActivity; the test checks that Intent's target and
        // builds the activity from it.
        Intent toAlarm = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), toAlarm.getComponent().getClassName());
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, toAlarm).create().start().resume().get();
        ShadowLooper.idleMainLooper();
        return alarm;
    }

    /** An event "Dentist" whose alarm is two seconds ahead (it rings at the next whole minute), scheduled, goes off: its alarm screen. */
    private static AlarmActivity dentistRings(CalendarMain main) throws Exception {
        DateType start = DateType.now();
        start.addSeconds(62L);
        writeEvent(main, "Dentist", start, -60);
        AlarmActivity.scheduleNextAlarm(main, true, false);
        return alarmGoesOff(main);
    }

    /** A tap on a button of the snooze dialog: how far ahead of the tap the system alarm clock is then set. */
    private static long snoozeAhead(CalendarMain main, int button) {
        // Time is taken before the tap, so the result is the trigger time measured from just
        // before the snooze was chosen.
        long now = System.currentTimeMillis();
        AlarmActivity.snoozeDlg.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return nextEventAlarm((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getTriggerTime() - now;
    }

    /** The earliest alarm clock set for the events: near midnight the started program's floating-advance alarm at 00:01 comes first. */
    static AlarmManager.AlarmClockInfo nextEventAlarm(AlarmManager am) {
        AlarmManager.AlarmClockInfo next = null;
        // Keeps, among scheduled alarms with AlarmClockInfo whose operation's action is not Float
        // Advance, the one with the least trigger time; returns null when none qualifies.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : Shadows.shadowOf(am).getScheduledAlarms())
            if (a.getAlarmClockInfo() != null && !"Float Advance".equals(Shadows.shadowOf(a.operation).getSavedIntent().getAction())
                    && (next == null || a.triggerAtTime < next.getTriggerTime())) next = a.getAlarmClockInfo();
        return next;
    }

    @Test
    public void alarmWithTheProgramOpenShowsTheDialogAndSnoozeSetsTheAlarmThatFarAhead() throws Exception {
        CalendarMain main = StartedCalendar.start();
        AlarmActivity alarm = dentistRings(main);
        ListView list = (ListView) AlarmActivity.alarmDlg.findViewById(R.id.DisplayAlarmList);
        assertTrue(((String) list.getItemAtPosition(0)).contains("Dentist"));
        Thread.sleep(CalendarUtils.alarmTriggerTime.toMillis() + 3000L - System.currentTimeMillis()); // its minute has come and gone
        AlarmActivity.alarmDlg.findViewById(R.id.AlarmSnooze).performClick();
        ShadowLooper.idleMainLooper();
        long ahead = snoozeAhead(main, R.id.SnoozeFor); // the list's first choice, 5 minutes
        // The window is four to five minutes, 240000 to 300000 ms, after the time taken before the
        // tap.
        assertTrue(ahead > 240000L && ahead <= 300000L);
        // Choosing a snooze also closes the alarm screen.
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void snoozeButtonAShowsItsTimeAndTheTapSnoozesThatLong() throws Exception {
        CalendarMain main = StartedCalendar.start();
        dentistRings(main);
        assertEquals("5 minutes +", ((Button) AlarmActivity.alarmDlg.findViewById(R.id.SnoozeE)).getText().toString());
        Thread.sleep(CalendarUtils.alarmTriggerTime.toMillis() + 3000L - System.currentTimeMillis());
        AlarmActivity.alarmDlg.findViewById(R.id.AlarmSnooze).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("5 minutes +", ((Button) AlarmActivity.snoozeDlg.findViewById(R.id.SnoozeA)).getText().toString());
        assertEquals("30 minutes +", ((Button) AlarmActivity.snoozeDlg.findViewById(R.id.SnoozeD)).getText().toString());
        long ahead = snoozeAhead(main, R.id.SnoozeA);
        // This window runs from four to six minutes, 240000 to 360000 ms.
        assertTrue(ahead > 240000L && ahead <= 360000L);
    }

    @Test
    public void aSnoozeThatRingsCanBeSnoozedAgain() throws Exception {
        CalendarMain main = StartedCalendar.start();
        dentistRings(main);
        Thread.sleep(CalendarUtils.alarmTriggerTime.toMillis() + 3000L - System.currentTimeMillis());
        AlarmActivity.alarmDlg.findViewById(R.id.SnoozeE).performClick(); // the quick snooze, 5 minutes
        ShadowLooper.idleMainLooper();
        // The 5-minute snooze now fires like any alarm clock, bringing the alarm screen up again.
        alarmGoesOff(main); // the snooze rings
        assertTrue(((String) ((ListView) AlarmActivity.alarmDlg.findViewById(R.id.DisplayAlarmList)).getItemAtPosition(0)).startsWith("* "));
        AlarmActivity.alarmDlg.findViewById(R.id.AlarmSnooze).performClick();
        ShadowLooper.idleMainLooper();
        long ahead = snoozeAhead(main, R.id.SnoozeB); // 10 minutes
        // Ten minutes is 600000 ms; the check allows a minute either side.
        assertTrue(ahead > 540000L && ahead <= 660000L);
    }

    @Test
    public void twoAlarmsSecondsApartInOneMinuteRingTogether() throws Exception {
        CalendarMain main = StartedCalendar.start();
        // From the current whole minute m, Dentist starts at m+2:20 and rings at m+1:20. Barber
        // starts ten seconds later and rings at m+1:30, so both fall in one minute and the alarm
        // list must hold two rows.
        DateType start = DateType.nowToMinute();
        start.addSeconds(140L); // rings 20 s into the next minute
        writeEvent(main, "Dentist", (DateType) start.clone(), -60);
        start.addSeconds(10L);
        writeEvent(main, "Barber", start, -60);
        AlarmActivity.scheduleNextAlarm(main, true, false);
        alarmGoesOff(main);
        assertEquals(2, ((ListView) AlarmActivity.alarmDlg.findViewById(R.id.DisplayAlarmList)).getCount());
    }

    @Test
    public void aSnoozeBeforeAnEndPassedShowsInvalidSnoozeTimeOverTheProgramAndSkipsTheAlarm() throws Exception {
        CalendarMain main = StartedCalendar.start();
        DateType start = DateType.now();
        // The event started an hour ago less two seconds; with alarm +3600 it rings at its end,
        // two seconds from now.
        start.addSeconds(2L - 3600L);
        writeEvent(main, "Dentist", start, 3600); // an hour after its start, as it ends
        AlarmActivity.scheduleNextAlarm(main, true, false);
        AlarmActivity alarm = alarmGoesOff(main);
        AlarmActivity.alarmDlg.findViewById(R.id.AlarmSnooze).performClick();
        ShadowLooper.idleMainLooper();
        // FromEnd counts the snooze back from the event's end, so five minutes before an end two
        // seconds away is already past.
        AlarmActivity.snoozeDlg.findViewById(R.id.FromEnd).performClick();
        AlarmActivity.snoozeDlg.findViewById(R.id.SnoozeA).performClick(); // 5 minutes before the end
        ShadowLooper.idleMainLooper();
        assertTrue(alarm.isFinishing());
        android.app.AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid snooze time", Shadows.shadowOf(message).getTitle().toString());
        Context shownOn = message.getContext();
        while (!(shownOn instanceof android.app.Activity)) shownOn = ((android.content.ContextWrapper) shownOn).getBaseContext();
        assertSame(main, shownOn); // not the alarm screen, which closes
        // The rejected snooze leaves no pending snooze.
        assertNull(CalendarUtils.pendingSnoozeAlarmTable);
    }

    @Test
    public void backOnTheRingingAlarmSnoozesItFiveMinutes() throws Exception {
        CalendarMain main = StartedCalendar.start();
        dentistRings(main).onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back stores a snooze in the pending table; its time from now must lie between four and
        // six minutes.
        long ahead = CalendarUtils.pendingSnoozeAlarmTable[0].alarmDateTime.toMillis() - System.currentTimeMillis();
        assertTrue(ahead > 240000L && ahead <= 360000L);
    }

    @Test
    public void editOnTheRingingAlarmOpensItsEventInTheEditor() throws Exception {
        CalendarMain main = StartedCalendar.start();
        AlarmActivity alarm = dentistRings(main);
        AlarmActivity.alarmDlg.findViewById(R.id.AlarmEdit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(alarm.isFinishing());
        // Edit closes the alarm screen and starts CalendarMain; delivering that Intent to the
        // running activity opens the editor on the ringing event.
        Intent toMain = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        new android.app.Instrumentation().callActivityOnNewIntent(main, toMain);
        ShadowLooper.idleMainLooper();
        assertTrue(CalendarMain.editDialog.isShowing());
        assertEquals("Dentist", ((android.widget.TextView) CalendarMain.editDialog.findViewById(R.id.Description)).getText().toString());
    }

    @Test
    public void theAlarmListShowsEachAlarmWithItsRingTimeUnderItsTitle() throws Exception {
        CalendarMain main = StartedCalendar.start();
        DateType start = DateType.now();
        // A whole minute keeps the expected ring time string exact.
        start.second = 0;
        start.addSeconds(3 * 3600L);
        start.addDays(1); // tomorrow's, and the day after's
        writeEvent(main, "Dentist", (DateType) start.clone(), -600);
        DateType dayAfter = (DateType) start.clone();
        dayAfter.addDays(1);
        writeEvent(main, "Barber", dayAfter, -1800);
        main.showNextAlarm(); // menu Alarms
        ShadowLooper.idleMainLooper();
        // showNextAlarm lists upcoming alarms in the shared event selection dialog, whose title
        // counts them.
        android.app.Dialog list = CalendarMain.eventSelectionDialog;
        assertEquals("Alarm (2)", ((android.widget.TextView) list.findViewById(R.id.ListTitle)).getText().toString());
        ListView rows = (ListView) list.findViewById(R.id.SelectionList);
        assertEquals(2, rows.getAdapter().getCount());
        DateType ring = (DateType) start.clone();
        ring.addSeconds(-600L); // Dentist's, the earlier
        android.view.View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Dentist", ((android.widget.TextView) first.findViewById(R.id.recordDescription)).getText().toString());
        assertTrue(((android.widget.TextView) first.findViewById(R.id.recordTime)).getText().toString().endsWith(ring.timeString()));
        android.view.View second = rows.getAdapter().getView(1, null, rows);
        DateType barberRing = (DateType) dayAfter.clone();
        barberRing.addSeconds(-1800L);
        // The second row shows whole days to Barber's ring. At 10:00 on day d, Barber starts at
        // 13:00 on d+2 and rings at 12:30, so days is 2 and the label is 2d.
        int days = (int) (barberRing.dayNumber() - DateType.now().dayNumber());
        assertEquals(days + "d", ((android.widget.TextView) second.findViewById(R.id.recordDateTime)).getText().toString()); // days ahead, not seconds
    }

    @Test
    public void alarmWithTheProgramClosedStartsItShowsTheDialogAndDismissClearsIt() throws Exception {
        CalendarMain closed = StartedCalendar.start();
        DateType start = DateType.now();
        start.second = 0;
        start.addSeconds(180L);
        writeEvent(closed, "Dentist", start, -60);
        CalendarUtils.scheduleNextAlarm(closed); // as a change elsewhere (delete, move...) sets it
        // Finishing the activity and passing null to alarmGoesOff makes it create a fresh
        // CalendarMain from the alarm's Intent.
        closed.finish();
        AlarmActivity alarm = alarmGoesOff(null);
        ListView list = (ListView) AlarmActivity.alarmDlg.findViewById(R.id.DisplayAlarmList);
        assertTrue(((String) list.getItemAtPosition(0)).contains("Dentist"));
        AlarmActivity.alarmDlg.findViewById(R.id.AlarmDismiss).performClick();
        ShadowLooper.idleMainLooper();
        // Dismiss clears the static alarmDlg and finishes the alarm screen.
        assertNull(AlarmActivity.alarmDlg);
        assertTrue(alarm.isFinishing());
    }

    /** A spoken alarm says the time until its event in words: 11 hours is not "1One hour" (nor every 1 "One hour"). */
    @Test
    public void anAlarmElevenHoursAheadOfItsEventIsSpokenAsElevenHours() throws Exception {
        CalendarMain main = StartedCalendar.start();
        AppSettings.persistSetting(main, "SpeakAlarms", "true"); // as the preference dialog stores it
        ((android.media.AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(4, 5, 0);
        DateType start = DateType.now();
        // The event starts 11 h 1 min 2 s ahead and its alarm is 11 h 1 min before that. So the
        // alarm rings in two seconds, 11 h 1 min before the event, and the spoken text must say 11
        // hours.
        start.addSeconds(62L + 11 * 3600L);
        writeEvent(main, "Dentist", start, -60 - 11 * 3600);
        AlarmActivity.scheduleNextAlarm(main, true, false);
        alarmGoesOff(main);
        org.robolectric.shadows.ShadowTextToSpeech speech = Shadows.shadowOf(AlarmActivity.tts);
        // onInit with SUCCESS is called by hand, standing for the engine becoming ready.
        speech.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS); // the engine is ready
        String spoken = speech.getSpokenTextList().toString();
        AlarmActivity.alarmDlg.findViewById(R.id.AlarmDismiss).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(spoken, spoken.contains("in 11Hours, "));
    }
}

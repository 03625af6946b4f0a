/*
 * Robolectric tests that call AndroidCalendarChangedReceiver.onReceive directly with a
 * PROVIDER_CHANGED intent. They check two effects: the static
 * CalendarMain.calendarRefreshRequested flag and a DirectSyncCompleted.txt marker file in the data
 * folder. setUp clears every static busy flag the receiver's guard reads, because these statics
 * live on across tests in the same JVM.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A change of the Android calendars: the next start re-reads them, unless the app is busy. */
@RunWith(RobolectricTestRunner.class)
public class AndroidCalendarChangedReceiverTest {
    private Context context;
    private File marker;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The marker path below is built from AppSettings.dataDirName, so storage is set up before
        // that path is read.
        CalendarUtils.initStoragePath(context);
        AppSettings.setPref(AppSettings.refreshMinutesKey, -1); // refresh on every change
        marker = new File(AppSettings.dataDirName + "DirectSyncCompleted.txt");
        // A marker left by an earlier test would make isFile() pass without this receiver call;
        // delete() quietly returns false when there is none.
        marker.delete();
        CalendarMain.calendarRefreshRequested = false;
        // Idle: nothing reading, backing up, alarming or painting (earlier tests may leave these set).
        CalendarUtils.dirty2 = CalendarMain.backupRunning = PaintScreen.dirty = false;
        CalendarUtils.isPaused = CalendarUtils.autoSaveEnabled = CalendarUtils.cancelRequested = false;
        AlarmReceiver.alarmWakeLock = FloatAdvanceReceiver.wakeLock = null;
        CalendarMain.activityState = 0;
    }

    private void calendarChanged() {
        new AndroidCalendarChangedReceiver().onReceive(context, new Intent("android.intent.action.PROVIDER_CHANGED"));
    }

    @Test
    public void aChangeMarksTheCalendarForReReading() {
        calendarChanged();
        assertTrue(CalendarMain.calendarRefreshRequested);
        assertTrue(marker.isFile());
    }

    @Test
    public void aChangeDuringABackupOrAStructureChangeIsIgnored() {
        // Each busy condition is tried on its own call and cleared straight after, so the second
        // call tests count alone. The assertions then show that neither call set the flag or wrote
        // the marker.
        CalendarMain.backupRunning = true;
        calendarChanged();
        CalendarMain.backupRunning = false;
        CalendarUtils.count = 1;
        calendarChanged();
        CalendarUtils.count = 0;
        assertFalse(CalendarMain.calendarRefreshRequested);
        assertFalse(marker.isFile());
    }
}

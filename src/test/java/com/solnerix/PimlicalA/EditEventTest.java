package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 2.1/2.2: the Create command opens the edit dialog on a new event, and OK saves it to the calendar file. */
@RunWith(RobolectricTestRunner.class)
public class EditEventTest {

    @Test
    public void createdEventIsSavedByOk() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_CONTACTS", "android.permission.READ_CALENDAR",
                "android.permission.WRITE_CALENDAR", "android.permission.READ_PHONE_STATE",
                "android.permission.POST_NOTIFICATIONS");
        // Idle, no read failed and no event list open (earlier tests may leave these set).
        CalendarUtils.dirty2 = CalendarUtils.fileReadError = false;
        CalendarMain.selectedRecords = null;
        AppSettings.dataDirName = ""; // as in a new process: the start finds this test's data folder
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).create().start().postCreate(null).resume().visible().get();
        // The calendar is read on its own thread, which hands the result to the main thread.
        for (int i = 0; i < 400 && CalendarUtils.dirty2; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        int before = CalendarUtils.recordCount;

        main.switchToView2(main.getResources().getString(R.string.viewlabelcreate));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Dentist");
        Button ok = (Button) CalendarMain.editDialog.findViewById(R.id.EditOK);
        assertTrue(ok.isEnabled());
        ok.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, CalendarUtils.recordCount);
        assertEquals("Dentist", CalendarUtils.getRecord(before, true).description);
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        assertEquals(before + 1, CalendarUtils.recordCount);
        assertEquals("Dentist", CalendarUtils.getRecord(before, true).description);
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }
}

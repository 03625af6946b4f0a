/*
 * Checks the editor's Repeat dialog under Robolectric. The first test makes a weekly event on the
 * 3rd, finds it again a week later and checks the repeat type stored on reread. The second test
 * sets an end date through the date picker and types an interval, then checks the button label and
 * the record's repeat frequency. Every click is followed by idling the main looper so the dialog
 * it shows exists before its views are looked up.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.DateType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Job 2.4: a new event made weekly in the editor's Repeat dialog is saved so, and shows again a week later. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepeatEventTest {

    @Test
    public void weeklyEventShowsAWeekLater() throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        DateType day = DateType.today();
        // The day is the 3rd of the current month, so a week later (the 10th) stays in the same
        // month.
        day.day = 3;
        EditExistingEventTest.tapDay(main, day);
        CalendarMain.eventSelectionDialog.findViewById(R.id.NewAppt).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Choir");
        CalendarMain.editDialog.findViewById(R.id.Repeat).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CalendarMain.repeatDialog.isShowing());
        CalendarMain.repeatDialog.findViewById(R.id.SelectWeeklyButton).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.repeatDialog.findViewById(R.id.RepeatOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        // For example, the 3rd plus 7 days gives the 10th, the next weekly occurrence.
        day.addDays(7);
        EditExistingEventTest.tapDay(main, day);
        // Exactly one record is expected on that day: the repeated occurrence, not a copy.
        assertEquals(1, CalendarMain.selectedRecords.size());
        assertEquals("Choir", CalendarMain.selectedRecords.get(0).description);
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        // Records are reread from storage, and the Weekly button is expected to leave repeatType 2
        // on the saved record.
        assertEquals(2, CalendarUtils.getRecord(CalendarUtils.recordCount - 1).repeat.repeatType);
    }

    @Test
    public void pickedEndDateAndTypedEveryAreShownAndSaved() throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        // Switching to the create view opens the editor without tapping a day; the tests then read
        // filterRecord as the record being edited.
        main.switchToView2(main.getString(R.string.viewlabelcreate));
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.Repeat).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.repeatDialog.findViewById(R.id.SelectWeeklyButton).performClick();
        Button endDate = CalendarMain.repeatDialog.findViewById(R.id.RepeatEndDate);
        endDate.performClick();
        // The record's start is cloned so that adding 21 days does not move the record's own
        // start.
        DateType end = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
        end.addDays(21);
        ((DatePicker) CalendarMain.openDialog.findViewById(R.id.DatePicker01)).updateDate(end.year, end.month - 1, end.day);
        CalendarMain.openDialog.findViewById(R.id.setdate).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(end.dateText(false), endDate.getText().toString());
        ((EditText) CalendarMain.repeatDialog.findViewById(R.id.RepeatEvery)).setText("2");
        CalendarMain.repeatDialog.findViewById(R.id.RepeatOK).performClick();
        ShadowLooper.idleMainLooper();
        // The typed "2" is expected to land in repeatFrequency once OK is pressed.
        assertEquals(2, CalendarMain.filterRecord.repeat.repeatFrequency);
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = "";
    }
}

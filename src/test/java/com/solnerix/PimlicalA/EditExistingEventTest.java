package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.DateType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 2.2: an event picked in a day's list opens in the editor, and OK saves the change to the calendar file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditExistingEventTest {

    @Test
    public void pickedEventIsChangedAndSaved() throws Exception {
        CalendarMain main = start();
        DateType day = DateType.today();
        CALrec rec = AlarmActivityTest.writeEvent(main, "Dentist", new DateType(day.year, day.month, day.day, 9, 30, 0), 0);

        tapDay(main, rec.apptStartDateTime);
        ListView list = (ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList);
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(CalendarMain.editDialog.isShowing());
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Dentist moved");
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        assertEquals("Dentist moved", CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).description);
    }

    /** With Close after edit on, the day's list closes once an event picked in it is saved. */
    @Test
    public void listClosesAfterEditWhenSetTo() throws Exception {
        CalendarMain main = start();
        AppSettings.setBoolean(AppSettings.closeAfterEdit, true);
        openEventOfThisMonth(main);
        ((RadioButton) CalendarMain.editDialog.findViewById(R.id.Deferred)).setChecked(true);
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, CalendarMain.eventSelectionDialog);
    }

    /** A font size chosen in the editor's font dialog is kept in the calendar file and in a copy made for a template. */
    @Test
    public void fontChosenInTheEditorIsSaved() throws Exception {
        CalendarMain main = start();
        DateType day = DateType.today();
        CALrec rec = AlarmActivityTest.writeEvent(main, "Dentist", new DateType(day.year, day.month, day.day, 9, 30, 0), 0);
        tapDay(main, rec.apptStartDateTime);
        ((ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditFont).performClick();
        ShadowLooper.idleMainLooper();
        ((android.widget.Spinner) CalendarMain.prefFontDialog.findViewById(R.id.FontSizes)).setSelection(CalendarUtils.fontSizeIndex(28));
        CalendarMain.prefFontDialog.findViewById(R.id.PrefFontOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        CALrec saved = CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID));
        assertEquals(28, saved.fontID.ts);
        assertEquals(28, CalendarUtils.copyRecord(saved).fontID.ts);
    }

    /** The font dialog opened three times in one edit: each OK and Cancel closes it, Cancel keeps the size, the last OK's size is saved. */
    @Test
    public void fontDialogOpenedAgainClosesWithOkAndCancel() throws Exception {
        CalendarMain main = start();
        CALrec rec = openEventOfThisMonth(main);
        View font = CalendarMain.editDialog.findViewById(R.id.EditFont);
        for (int size : new int[] {28, 18, 20}) {
            font.performClick();
            android.widget.Spinner sizes = (android.widget.Spinner) CalendarMain.prefFontDialog.findViewById(R.id.FontSizes);
            if (size == 20) assertEquals("28", sizes.getSelectedItem());
            sizes.setSelection(CalendarUtils.fontSizeIndex(size));
            CalendarMain.prefFontDialog.findViewById(size == 18 ? R.id.PrefFontCancel : R.id.PrefFontOK).performClick();
        }
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        assertEquals(20, CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).fontID.ts);
    }

    /** A task made with a day list's Task button is saved as a task on that day, with the due date picked for it, which its Due Date button shows. */
    @Test
    public void taskOnATappedDayIsSavedAsATaskOnThatDay() throws Exception {
        CalendarMain main = start();
        DateType today = DateType.today();
        DateType day = new DateType(today.year, today.month, today.day == 10 ? 11 : 10, 0, 0, 0);
        tapDay(main, day);
        CalendarMain.eventSelectionDialog.findViewById(R.id.NewTask).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Buy stamps");
        CalendarMain.editDialog.findViewById(R.id.DueDate).performClick();
        ((DatePicker) CalendarMain.openDialog.findViewById(R.id.DatePicker01)).updateDate(2030, 4, 12);
        CalendarMain.openDialog.findViewById(R.id.setdate).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new DateType(2030, 5, 12).formatDate(), ((TextView) CalendarMain.editDialog.findViewById(R.id.DueDate)).getText().toString());
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        CALrec saved = CalendarUtils.getRecord(CalendarUtils.recordCount - 1);
        assertEquals("Buy stamps", saved.description);
        assertTrue(saved.floating.fromTasksDatabase);
        assertEquals(0, saved.apptStartDateTime.compareDate(day));
        assertEquals(0, saved.floating.dueDate.compareDate(new DateType(2030, 5, 12)));
    }

    /** The editor's Priority and Urgency spinners list the values a record takes. */
    @Test
    public void prioritySpinnersListTheirValues() throws Exception {
        CalendarMain main = start();
        openEventOfThisMonth(main);
        assertEquals("No Priority", ((android.widget.Spinner) CalendarMain.editDialog.findViewById(R.id.Priority)).getSelectedItem());
        assertEquals(5, ((android.widget.Spinner) CalendarMain.editDialog.findViewById(R.id.Urgency)).getCount());
    }

    /** The Priority 3 and Urgency B picked in a new task's editor are saved, and the task opened again shows them. */
    @Test
    public void taskEditorPriorityAndUrgencyAreSavedAndShownAgain() throws Exception {
        CalendarMain main = start();
        DateType day = DateType.today();
        tapDay(main, day);
        CalendarMain.eventSelectionDialog.findViewById(R.id.NewTask).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Renew passport");
        ((android.widget.Spinner) CalendarMain.editDialog.findViewById(R.id.Priority)).setSelection(3);
        ((android.widget.Spinner) CalendarMain.editDialog.findViewById(R.id.Urgency)).setSelection(2);
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        CALrec saved = CalendarUtils.getRecord(CalendarUtils.recordCount - 1);
        assertEquals(3, saved.priority);
        assertEquals("B", saved.urgency);
        main.editEvent(saved);
        ShadowLooper.idleMainLooper();
        assertEquals("3", ((android.widget.Spinner) CalendarMain.editDialog.findViewById(R.id.Priority)).getSelectedItem());
        assertEquals("B", ((android.widget.Spinner) CalendarMain.editDialog.findViewById(R.id.Urgency)).getSelectedItem());
    }

    /** Menu Tasks, with the tasks filter set to Default, lists the task that filter selects under a tasks title; its Filters list highlights that filter; back leaves it. */
    @Test
    public void tasksViewListsTheTasksItsFilterSelects() throws Exception {
        CalendarMain main = start();
        main.switchToView2(main.getString(R.string.viewlabelcreatetask));
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Buy milk");
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        AppSettings.setString(AppSettings.tasksFilterKey, "Default");
        View tasks = new View(main);
        tasks.setId(R.id.menu_Tasks);
        new app.listeners.CalendarMenuListener(main, 1).onClick(tasks);
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Buy milk", ((CALrec) list.getAdapter().getItem(0)).description);
        assertEquals(main.getString(R.string.Tasks) + ": 1. " + main.getString(R.string.Filter) + " Default",
                ((TextView) CalendarMain.eventSelectionDialog.findViewById(R.id.ListTitle)).getText().toString());
        CalendarMain.eventSelectionDialog.findViewById(R.id.EventSelectionListFilter).performClick(); // Filters: the tasks filter is highlighted
        FilterActivity filters = Robolectric.buildActivity(FilterActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) FilterActivity.filterListDialog.findViewById(R.id.FilterList);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(android.graphics.Color.rgb(255, 225, 225), ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.filterName).getBackground()).getColor());
        filters.finish();
        CalendarMain.eventSelectionDialog.onBackPressed(); // back leaves the tasks view: the month view draws again
        ShadowLooper.idleMainLooper();
        assertTrue(!CalendarUtils.listNeedsRefresh && CalendarMain.eventSelectionDialog == null);
    }

    /** A new appointment starts untimed; the time picker's Set gives it the picked time, which OK saves. */
    @Test
    public void newAppointmentIsSavedAtThePickedTime() throws Exception {
        CalendarMain main = start();
        tapDay(main, DateType.today());
        CalendarMain.eventSelectionDialog.findViewById(R.id.NewAppt).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Tea");
        CalendarMain.editDialog.findViewById(R.id.StartTime).performClick();
        ShadowLooper.idleMainLooper();
        TimePicker time = (TimePicker) CalendarMain.timeDialog.findViewById(R.id.TimePicker01);
        time.setHour(15);
        time.setMinute(30);
        CalendarMain.timeDialog.findViewById(R.id.settime).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        DateType start = CalendarUtils.getRecord(CalendarUtils.recordCount - 1).apptStartDateTime;
        assertTrue(start.timed);
        assertEquals(15 * 60 + 30, start.hour * 60 + start.minute);
    }

    /** An event with a location, edited twice in one run: both edits are saved and the location kept. */
    @Test
    public void secondEditKeepsTheLocation() throws Exception {
        CalendarMain main = start();
        CALrec rec = openEventOfThisMonth(main);
        ((EditText) CalendarMain.editDialog.findViewById(R.id.LocationEntry)).setText("Main Street");
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        if (CalendarMain.eventSelectionDialog != null) CalendarMain.eventSelectionDialog.dismiss();
        tapDay(main, rec.apptStartDateTime);
        ((ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Dentist moved");
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        CALrec saved = CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID));
        assertEquals("Dentist moved", saved.description);
        assertEquals("Main Street", saved.location);
    }

    /** The editor's Start Date and Start Time buttons open their pickers on the event's own date and time; the picked ones are saved by OK. */
    @Test
    public void startPickersShowTheEventAndItsPickIsSaved() throws Exception {
        CalendarMain main = start();
        CALrec rec = openEventOfThisMonth(main);
        DateType day = rec.apptStartDateTime;

        CalendarMain.editDialog.findViewById(R.id.StartDate).performClick();
        DatePicker date = (DatePicker) CalendarMain.openDialog.findViewById(R.id.DatePicker01);
        assertEquals(day.year * 10000 + day.month * 100 + day.day, date.getYear() * 10000 + (date.getMonth() + 1) * 100 + date.getDayOfMonth());
        date.updateDate(2030, 4, 12);
        assertTrue(((TextView) CalendarMain.openDialog.findViewById(R.id.DisplayDate)).getText().toString().contains("2030"));
        CalendarMain.openDialog.findViewById(R.id.setdate).performClick();
        ShadowLooper.idleMainLooper();

        CalendarMain.editDialog.findViewById(R.id.StartTime).performClick();
        ShadowLooper.idleMainLooper();
        TimePicker time = (TimePicker) CalendarMain.timeDialog.findViewById(R.id.TimePicker01);
        assertEquals(9 * 60 + 30, time.getHour() * 60 + time.getMinute());
        time.setHour(14);
        CalendarMain.timeDialog.findViewById(R.id.settime).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        assertEquals(0, CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).apptStartDateTime.compare(new DateType(2030, 5, 12, 14, 30, 0)));
    }

    /** After an end date is picked, the End Time button's picker shows the event's end time (not the date just picked), and sets the end, not the start (the time picker's purpose 1). */
    @Test
    public void endTimePickerSetsTheEnd() throws Exception {
        CalendarMain main = start();
        CALrec rec = openEventOfThisMonth(main);
        CalendarMain.editDialog.findViewById(R.id.EndDate).performClick();
        ((DatePicker) CalendarMain.openDialog.findViewById(R.id.DatePicker01)).updateDate(2030, 4, 12);
        CalendarMain.openDialog.findViewById(R.id.setdate).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EndTime).performClick();
        ShadowLooper.idleMainLooper();
        TimePicker time = (TimePicker) CalendarMain.timeDialog.findViewById(R.id.TimePicker01);
        assertEquals(10 * 60 + 30, time.getHour() * 60 + time.getMinute());
        time.setHour(16);
        CalendarMain.timeDialog.findViewById(R.id.settime).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CALrec saved = CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID));
        assertEquals(0, saved.apptStartDateTime.compare(rec.apptStartDateTime));
        assertEquals(0, saved.apptEndDateTime.compare(new DateType(2030, 5, 12, 16, 30, 0)));
    }

    /** The editor's second time picker: Plus 15 steps the end on, and Settime sets it. */
    @Test
    public void aSecondTimePickerStepsAndSets() throws Exception {
        CalendarMain main = start();
        CALrec rec = openEventOfThisMonth(main);
        CalendarMain.editDialog.findViewById(R.id.StartTime).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.timeDialog.findViewById(R.id.settime).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EndTime).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.timeDialog.findViewById(R.id.Plus15).performClick();
        CalendarMain.timeDialog.findViewById(R.id.settime).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        DateType end = CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).apptEndDateTime;
        assertEquals(10 * 60 + 45, end.hour * 60 + end.minute);
    }

    /** With Pimlical pickers set, Start Time opens the hour and minute pad on the event's time; the hour and minutes tapped are saved by OK. */
    @Test
    public void pimlicalTimePadSetsTheStart() throws Exception {
        CalendarMain main = start();
        CALrec rec = openEventOfThisMonth(main);
        AppSettings.setBoolean(AppSettings.pimlicalPickers, true);
        try {
            CalendarMain.editDialog.findViewById(R.id.StartTime).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("31", ((TextView) CalendarMain.timeDialog.findViewById(R.id.Mplus1)).getText().toString()); // the minute after the event's 9:30
            CalendarMain.timeDialog.findViewById(R.id.H14).performClick();
            CalendarMain.timeDialog.findViewById(R.id.M15).performClick();
            CalendarMain.timeDialog.findViewById(R.id.PimlicalSetTime).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            AppSettings.setBoolean(AppSettings.pimlicalPickers, false);
        }
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        DateType start = CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).apptStartDateTime;
        assertEquals(14 * 60 + 15, start.hour * 60 + start.minute);
    }

    /** With Pimlical pickers set, a new (untimed) appointment given 15:30 on the pad is saved at 15:30, not as an all-day event. */
    @Test
    public void pimlicalTimePadTimesANewAppointment() throws Exception {
        assertTimedAt1530(newAppointmentTimedOnPad(AppSettings.pimlicalPickers, R.id.H15, R.id.M30, R.id.PimlicalSetTime));
    }

    /** With the alternate time picker set, 1, 5 and :30 typed on its digit pad time a new appointment at 15:30. */
    @Test
    public void alternateTimePadTimesANewAppointment() throws Exception {
        // the digit buttons take their digit as id
        assertTimedAt1530(newAppointmentTimedOnPad(AppSettings.alternateTimePicker, 1, 5, R.id.TimePicker_30, R.id.Pimlical3OKTime));
    }

    /** With Pimlical pickers set, a time zone picked from the pad's zone list is named on the pad, and 15:30 tapped after it is saved in that zone. */
    @Test
    public void zonePickedOnThePimlicalPadIsKept() throws Exception {
        DateType start = newAppointmentTimedOnPad(AppSettings.pimlicalPickers, () -> {
            CalendarMain.timeDialog.findViewById(R.id.PimlicalSetTimeZone).performClick();
            ShadowLooper.idleMainLooper();
            ListView zones = (ListView) CalendarMain.listDialog.findViewById(R.id.ListSelectionList);
            CalendarMain.popupDisplayTime -= 1000; // taps in a list's first half second are dropped
            zones.performItemClick(zones.getAdapter().getView(2, null, zones), 2, 2); // the first zone after All and Home
            ShadowLooper.idleMainLooper();
            assertEquals(DateType.timeZones[0].fullDescription, ((TextView) CalendarMain.timeDialog.findViewById(R.id.PimlicalSetTimeZone)).getText().toString());
            for (int id : new int[] {R.id.H15, R.id.M30, R.id.PimlicalSetTime}) CalendarMain.timeDialog.findViewById(id).performClick();
        });
        assertTimedAt1530(start);
        assertEquals(0, start.localeID);
    }

    /** A new appointment "Tea" on today, its start set by tapping these buttons of the time pad the setting picks, saved: its start. */
    private static DateType newAppointmentTimedOnPad(int padSetting, int... buttons) throws Exception {
        return newAppointmentTimedOnPad(padSetting, () -> { for (int id : buttons) CalendarMain.timeDialog.findViewById(id).performClick(); });
    }

    /** The same, the pad's steps those given. */
    private static DateType newAppointmentTimedOnPad(int padSetting, Runnable onPad) throws Exception {
        CalendarMain main = start();
        tapDay(main, DateType.today());
        CalendarMain.eventSelectionDialog.findViewById(R.id.NewAppt).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Tea");
        AppSettings.setBoolean(padSetting, true);
        try {
            CalendarMain.editDialog.findViewById(R.id.StartTime).performClick();
            ShadowLooper.idleMainLooper();
            onPad.run();
            ShadowLooper.idleMainLooper();
        } finally {
            AppSettings.setBoolean(padSetting, false);
        }
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        return CalendarUtils.getRecord(CalendarUtils.recordCount - 1).apptStartDateTime;
    }

    private static void assertTimedAt1530(DateType start) {
        assertTrue(start.timed);
        assertEquals(15 * 60 + 30, start.hour * 60 + start.minute);
    }

    /** The Start Time picker's Now button gives the event the time of now. */
    @Test
    public void nowInTheStartTimePickerSetsTheStart() throws Exception {
        CalendarMain main = start();
        CALrec rec = openEventOfThisMonth(main);
        CalendarMain.editDialog.findViewById(R.id.StartTime).performClick();
        ShadowLooper.idleMainLooper();
        DateType now = DateType.currentTime();
        CalendarMain.timeDialog.findViewById(R.id.now).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        DateType start = CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).apptStartDateTime;
        assertTrue(Math.abs(start.hour * 60 + start.minute - now.hour * 60 - now.minute) <= 1);
    }

    /** Two timed events on a day: the one picked in the day's list and saved with OK stays in the list beside the other. */
    @Test
    public void savedEventStaysInTheDaysList() throws Exception {
        CalendarMain main = start();
        DateType day = DateType.today();
        AlarmActivityTest.writeEvent(main, "Lunch", new DateType(day.year, day.month, day.day == 10 ? 11 : 10, 12, 0, 0), 0);
        openEventOfThisMonth(main);
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList)).getAdapter().getCount());
    }

    /** An event from 9:30 to 10:30 on a day of the month shown other than today (where an unset picker opens), opened in the editor from that day's list. */
    static CALrec openEventOfThisMonth(CalendarMain main) {
        DateType day = DateType.today();
        CALrec rec = AlarmActivityTest.writeEvent(main, "Dentist", new DateType(day.year, day.month, day.day == 10 ? 11 : 10, 9, 30, 0), 0);
        tapDay(main, rec.apptStartDateTime);
        ((ListView) CalendarMain.eventSelectionDialog.findViewById(R.id.SelectionList)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        return rec;
    }

    /** The program started as at any later start on a phone-sized screen, its calendar read finished. */
    @Test
    public void theEditorsIconButtonOpensTheIconPicker() throws Exception {
        CalendarMain main = start();
        main.switchToView2(main.getString(R.string.viewlabelcreate));
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.Icon1).performClick(); // its page spinner set as Android sets it, not over and over
        ShadowLooper.idleMainLooper();
        assertTrue(CalendarMain.iconDialog.isShowing());
    }

    static CalendarMain start() throws InterruptedException {
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_CONTACTS", "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
                "android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS");
        CalendarMain.allFilesAccessRequested = true;
        AppSettings.dataDirName = "";
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).create().start().postCreate(null).resume().visible().get();
        for (int i = 0; i < 400 && CalendarMain.cachedListener != null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps the month view's cell of the given day, as the user does; that day's list opens. */
    static void tapDay(CalendarMain main, DateType date) {
        View screen = main.getWindow().getDecorView();
        PaintScreen.setupCanvas(true);
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        AlarmState cell = null;
        for (AlarmState c : PaintScreen.cells)
            if (cell == null && c != null && !c.enabled && c.owner != null && c.owner.top >= 0 && c.date.compareDate(date) == 0) cell = c;
        float x = cell.owner.left + cell.owner.width / 2f, y = cell.owner.top + cell.owner.height / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = "";
        CalendarUtils.listNeedsRefresh = false; // the tasks view left open stops the month view's drawing
    }
}

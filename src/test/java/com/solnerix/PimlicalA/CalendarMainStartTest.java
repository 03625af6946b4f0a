package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.DateType;
import BraviVan.HitRect;
import app.listeners.AlarmState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 1.1: the launcher activity starts on a fresh data folder and shows the month with today marked; a tap on another day shows that day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarMainStartTest {

    @Test
    public void launchShowsTodayInTheMonthView() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_CONTACTS", "android.permission.READ_CALENDAR",
                "android.permission.WRITE_CALENDAR", "android.permission.READ_PHONE_STATE",
                "android.permission.POST_NOTIFICATIONS");
        ActivityController<CalendarMain> controller = Robolectric.buildActivity(CalendarMain.class);
        controller.create().start().postCreate(null).resume().visible();
        // The calendar is read on its own thread, which hands the result to the main thread.
        for (int i = 0; i < 400 && CalendarMain.cachedListener != null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CalendarUtils.dirty2);

        View screen = controller.get().getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        assertEquals(4, AppSettings.getInt(AppSettings.DEFAULT_VIEW));
        // Today is in the month shown (its cell is kept only then) and drawn in the today colour.
        HitRect today = PaintScreen.allDayBounds;
        assertNotNull(today);
        assertNotNull(PaintScreen.cachedBitmap);
        assertEquals(AppSettings.todayColor.intValue(),
                PaintScreen.cachedBitmap.getPixel(today.left + today.width / 2, today.top + today.height / 2));
        // The start makes the default filter the active one and leaves the 5-second clock task queued.
        assertEquals(controller.get().getString(R.string.default_filter_name), CalendarUtils.activeFilter.filterName);
        assertTrue(CalendarMain.uiHandler.hasCallbacks(controller.get().clockUpdateRunnable));

        // A tap on the cell of another day opens that day's list.
        tapAnotherDay(screen);
        CalendarMain.eventSelectionDialog.dismiss();
        // In the next month, a tap (its checks included) leaves the view there and lists that month's day.
        CalendarMain.advanceView2(1, false);
        PaintScreen.setupCanvas(true);
        DateType month = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        tapAnotherDay(screen);
        assertEquals(0, CalendarUtils.activeFilter.startDateFilter.compareDate(month));
    }

    private static void tapAnotherDay(View screen) {
        AlarmState cell = null;
        for (AlarmState c : PaintScreen.cells)
            if (cell == null && c != null && !c.enabled && c.owner != null && c.owner.top >= 0 && !DateType.isToday(c.date)
                    && c.date.day == (DateType.today().day == 12 ? 13 : 12)) cell = c;
        float x = cell.owner.left + cell.owner.width / 2f, y = cell.owner.top + cell.owner.height / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CalendarMain.eventSelectionDialog.isShowing());
        assertEquals(cell.date.dateText(true),
                ((TextView) CalendarMain.eventSelectionDialog.findViewById(R.id.ListTitle)).getText().toString());
    }

    @Test
    public void aFirstStartAsksForThePermissionsAndGoesOnOnceTheyAreGranted() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<CalendarMain> controller = Robolectric.buildActivity(CalendarMain.class);
        controller.create().start().postCreate(null).resume().visible();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals(1, CalendarMain.activityState);
        // A person grants them; the grant relaunches CalendarMain, which Android hands to the running instance.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        controller.pause();
        controller.get().onRequestPermissionsResult(7, request.requestedPermissions, new int[request.requestedPermissions.length]);
        controller.resume();
        Intent relaunch = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CalendarMain.class.getName(), relaunch.getComponent().getClassName());
        controller.pause().newIntent(relaunch).resume();
        for (int i = 0; i < 400 && CalendarMain.cachedListener != null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, CalendarMain.activityState);
        View screen = controller.get().getWindow().getDecorView();
        int[] at = new int[2]; // no title bar above the month: touches land on their cells
        controller.get().findViewById(android.R.id.content).getLocationInWindow(at);
        assertEquals(0, at[1]);
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // The month's six weeks all stand above the command bar, as at later starts.
        controller.get().findViewById(R.id.MainStatusBar).getLocationInWindow(at);
        for (AlarmState c : PaintScreen.cells) if (c != null && c.owner != null) assertTrue(c.owner.top + c.owner.height <= at[1]);
        tapAnotherDay(screen);
    }

    @Test
    public void aMediaEjectWhileTheCalendarRunsWarnsThatTheCardWasRemoved() throws Exception {
        CalendarMain main = StartedCalendar.start();
        new SDCardReceiver().onReceive(main, new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///storage")));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(main.getString(R.string.SDCardEjected), Shadows.shadowOf(warning).getMessage().toString());
    }
}

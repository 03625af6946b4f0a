package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.HitRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 1.1: the launcher activity starts on a fresh data folder and shows the month with today marked. */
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
        // The start saved its settings and an empty calendar in the data folder for the next start.
        assertTrue(CalendarUtils.getLocalCalendarFile(controller.get()).isFile());
        // The start makes the default filter the active one and leaves the 5-second clock task queued.
        assertEquals(controller.get().getString(R.string.default_filter_name), CalendarUtils.activeFilter.filterName);
        assertTrue(CalendarMain.uiHandler.hasCallbacks(controller.get().clockUpdateRunnable));
    }
}

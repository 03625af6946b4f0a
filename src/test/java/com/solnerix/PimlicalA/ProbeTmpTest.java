package com.solnerix.PimlicalA;

import android.app.Application;
import app.listeners.CalendarUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProbeTmpTest {
    @Test
    public void filterActivity() {
        Application context = RuntimeEnvironment.getApplication();
        CalendarUtils.initStoragePath(context);
        CalendarMain.appContext = context;
        CalendarMain.resources = context.getResources();
        CalendarUtils.resetToDefaultFilter();
        FilterActivity a = Robolectric.buildActivity(FilterActivity.class).create().start().resume().get();
        System.out.println("PROBE dialog " + ShadowDialog.getLatestDialog() + " " + FilterActivity.currentDialog);
    }
    @Test
    public void calendarMain() {
        CalendarMain m = Robolectric.buildActivity(CalendarMain.class).create().start().resume().visible().get();
        System.out.println("PROBE main " + m + " filter " + CalendarUtils.activeFilter);
    }
}

/*
 * Checks that onDeleted stops the refresh work only when no widget remains. With no widget placed,
 * 40 minutes of looper time bring no run and the installed preference turns off. With one widget
 * still placed, the run due after one second still happens and the preference stays on. Both tests
 * preset the worker's static callCount to 1 so that each run only counts itself, and they set it
 * back to 0 at the end.
 */
package alridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import com.solnerix.PimlicalA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11.1: removing the widget stops its refresh work and marks it not installed. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRemovalTest {
    @Test
    public void removingTheWidgetStopsItsRefreshes() {
        Context context = RuntimeEnvironment.getApplication();
        CalendarUtils.initStoragePath(context);
        AppSettings.setBooleanPref(AppSettings.widgetInstalledPref, true);
        AlriDor.triggerWork2(context, "test");
        AlriDor.triggerWork2(context, "test again"); // a second request replaces the first
        PimlicalCalendarWorker.callCount = 1; // each run then only counts itself (see PimlicalCalendarWorkerTest)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only one run in the first two seconds shows that the replaced request did not also run.
        assertEquals(2, PimlicalCalendarWorker.callCount);

        // No widget is placed in this test, so deleting id 1 leaves none.
        new AlriDor().onDeleted(context, new int[] {1});
        PimlicalCalendarWorker.callCount = 1;
        // Forty minutes cover more than two default intervals, so any schedule that survived would
        // have raised the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(40));

        assertEquals(1, PimlicalCalendarWorker.callCount);
        assertFalse(AppSettings.getBooleanPref(AppSettings.widgetInstalledPref));
        PimlicalCalendarWorker.callCount = 0; // as a new process has it
    }

    /** Removing one of two placed widgets leaves the other's refreshes and the installed flag. */
    @Test
    public void removingOneOfTwoWidgetsKeepsTheOthersRefreshes() {
        Context context = RuntimeEnvironment.getApplication();
        CalendarUtils.initStoragePath(context);
        AppSettings.setBooleanPref(AppSettings.widgetInstalledPref, true);
        int kept = shadowOf(AppWidgetManager.getInstance(context)).createWidget(AlriDor.class, R.layout.widget_layout);
        AlriDor.triggerWork2(context, "test");

        // The id deleted is kept + 1, not the placed widget's id, so that widget remains.
        new AlriDor().onDeleted(context, new int[] {kept + 1});
        PimlicalCalendarWorker.callCount = 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, PimlicalCalendarWorker.callCount);
        assertTrue(AppSettings.getBooleanPref(AppSettings.widgetInstalledPref));
        PimlicalCalendarWorker.callCount = 0;
        AppSettings.setBooleanPref(AppSettings.widgetInstalledPref, false);
    }
}

/*
 * Drives AlriDor.onReceive with the widget's three intent actions under Robolectric and checks
 * which activity starts or how often PimlicalCalendarWorker runs. Setup marks the widget as
 * installed in the app settings. Teardown clears that preference and the worker's static call
 * count so the next test starts from zero.
 */
package alridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import com.solnerix.PimlicalA.CalendarMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget's buttons: a tap opens the calendar, Create opens it on a new appointment, Refresh redraws now. */
@RunWith(RobolectricTestRunner.class)
public class AlriDorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void placeTheWidget() {
        CalendarUtils.initStoragePath(app);
        // What the widget's configuration (AlriDorConfigureActivity.setWidgetInstalled) stores.
        AppSettings.setBooleanPref(AppSettings.widgetInstalledPref, true);
    }

    @After
    public void removeTheWidget() {
        PimlicalCalendarWorker.callCount = 0;
        AppSettings.setBooleanPref(AppSettings.widgetInstalledPref, false);
    }

    @Test
    public void tapAndCreateOpenTheCalendar() {
        new AlriDor().onReceive(app, new Intent("alridor.ActionReceiverMainTap"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CalendarMain.class.getName(), started.getComponent().getClassName());

        new AlriDor().onReceive(app, new Intent("alridor.ActionReceiverCreateAppt"));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(CalendarMain.class.getName(), started.getComponent().getClassName());
        // The create action starts the same activity and marks it with a true Create_Appt extra.
        assertTrue(started.getBooleanExtra("Create_Appt", false));
    }

    @Test
    public void refreshRunsTheWorkerEvenWhenOneHasRun() {
        // The count is set to 5 as if the worker had already run, and the refresh must still start
        // another run.
        PimlicalCalendarWorker.callCount = 5;
        new AlriDor().onReceive(app, new Intent("alridor.ActionReceiverRefreshView"));
        // From here each run only counts itself (see PimlicalCalendarWorkerTest).
        PimlicalCalendarWorker.callCount = 1;
        // Idling the main looper for two seconds lets the posted refresh run; the count going from
        // 1 to 2 shows exactly one run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, PimlicalCalendarWorker.callCount);
    }
}

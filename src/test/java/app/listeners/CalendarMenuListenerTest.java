package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import BraviVan.Filter;

import com.jakewharton.processphoenix.PhoenixActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Menu Exit: the program starts afresh through PhoenixActivity, but not while an auto-sync runs. */
@RunWith(RobolectricTestRunner.class)
public class CalendarMenuListenerTest {
    @Test
    public void exitRestartsTheCalendarUnlessASyncRuns() {
        ShadowEnvironment.addExternalDir("storage");
        // This test's own data folder (a process starts with none; earlier tests leave theirs).
        CalendarUtils.initStoragePath(RuntimeEnvironment.getApplication());
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A start leaves no active filter yet (reported); one is chosen as the filter list does.
        CalendarUtils.activeFilter = new Filter();
        while (shadowOf(main).getNextStartedActivity() != null) { }
        View exit = new View(main);
        exit.setId(R.id.menu_Exit);

        CalendarUtils.autoSyncRunning = true;
        new CalendarMenuListener(main, 1).onClick(exit);
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());

        CalendarUtils.autoSyncRunning = false;
        new CalendarMenuListener(main, 1).onClick(exit);
        Intent phoenix = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(PhoenixActivity.class.getName(), phoenix.getComponent().getClassName());
        ArrayList<Intent> restart = phoenix.getParcelableArrayListExtra("phoenix_restart_intents");
        assertEquals(CalendarMain.class.getName(), restart.get(0).getComponent().getClassName());
    }
}

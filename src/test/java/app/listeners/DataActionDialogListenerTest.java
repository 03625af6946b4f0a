package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import BraviVan.ActionThread;
import BraviVan.DateType;

import com.solnerix.PimlicalA.CalendarMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Looking up the subscription with no network: the stored licence state is judged alone, a
 * pending licence whose 30 days of grace since the first use have run out lapses, and the gates
 * stay closed.
 */
@RunWith(RobolectricTestRunner.class)
public class DataActionDialogListenerTest {
    @Test
    public void offlineLookupLapsesAPendingLicenceAndKeepsTheGatesClosed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowEnvironment.addExternalDir("storage");
        // This test's own data folder (a process starts with none; earlier tests leave theirs).
        CalendarUtils.initStoragePath(RuntimeEnvironment.getApplication());
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        // Pending (3) since the first use, 60 days ago.
        CalendarUtils.savedObjects[13] = 3;
        AppSettings.referenceDate = DateType.today();
        AppSettings.referenceDate.addDays(-60);

        new DataActionDialogListener(main, 4).onClick(new AlertDialog.Builder(main).create(), 0);
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof ActionThread) t.join(10000);

        assertEquals(2, CalendarUtils.savedObjects[13]);
        assertTrue(CalendarUtils.showSubscriptionPrompt(main, "Backup Everything", false));
        assertEquals("Expired", CalendarUtils.licenseStatus());
    }
}

/*
 * Starts the main activity and opens dialog 3, which sets aboutDialog. It then empties the queue
 * of started activities, clicks code 25 of CalendarDialogClickListener2 and expects a VIEW intent
 * for the vendor's page, with aboutDialog cleared afterwards.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solnerix.PimlicalA.CalendarMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The About dialog's web button opens the vendor's page in the browser and closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDialogClickListener2Test {
    @Test
    public void aboutWebButtonOpensTheVendorPage() {
        ShadowEnvironment.addExternalDir("storage");
        CalendarUtils.initStoragePath(RuntimeEnvironment.getApplication());
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.showDialog(3);
        ShadowLooper.idleMainLooper();
        assertNotNull(CalendarMain.aboutDialog);
        // Empties the queue of started activities so that the next one read comes from the click.
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) { }

        // The click passes no view; the code 25 given to the constructor selects this action.
        new CalendarDialogClickListener2(main, 25).onClick(null);

        Intent browse = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.vendor.example", browse.getDataString());
        assertNull(CalendarMain.aboutDialog);
    }
}

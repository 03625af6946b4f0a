/*
 * Saves a filter named Work and sets filterNames so that position 0 holds that name. It then
 * clicks position 0 through CalendarDialogClickListener3 with code 7 and expects activeFilter to
 * be the very object that was saved.
 */
package app.listeners;

import static org.junit.Assert.assertSame;

import android.app.AlertDialog;

import BraviVan.Filter;

import com.solnerix.PimlicalA.CalendarMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A filter picked in the filter list becomes the active filter that the views and commands use. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDialogClickListener3Test {
    @Test
    public void pickedFilterBecomesTheActiveFilter() {
        ShadowEnvironment.addExternalDir("storage");
        CalendarUtils.initStoragePath(RuntimeEnvironment.getApplication());
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        Filter work = new Filter();
        work.filterName = "Work";
        CalendarUtils.saveFilter(work);
        // The listener maps the clicked position to a name through filterNames, so position 0
        // means Work.
        CalendarMain.filterNames = new String[] {"Work"};

        // Position 0 is clicked in a dialog built just for this call.
        new CalendarDialogClickListener3(main, 7).onClick(new AlertDialog.Builder(main).create(), 0);

        assertSame(work, CalendarUtils.activeFilter);
    }
}

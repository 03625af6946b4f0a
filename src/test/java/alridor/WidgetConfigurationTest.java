/*
 * Checks the widget's configure screen behind the licence gate. Without the licence slot set, the
 * screen shows no dialog, raises a toast and cancels. With the slot set, the choices made in the
 * dialog's spinners are stored through AppSettings when OK is clicked. configure() launches a
 * fresh activity each time after clearing the static configDialog, so each test sees only the
 * dialog from its own launch. unpaid() resets the licence slot and the installed flag after every
 * test.
 */
package alridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import com.solnerix.PimlicalA.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 11.4: the widget's configuration needs a subscription; for the unlicensed user it stays shut, a subscriber's choices are stored by OK. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigurationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Grants calendar write permission and sets the storage path before launching for widget id 7;
     * configDialog is cleared first so the refused case can find null rather than a dialog left by
     * an earlier test.
     */
    private AlriDorConfigureActivity configure() {
        shadowOf(app).grantPermissions("android.permission.WRITE_CALENDAR");
        CalendarUtils.initStoragePath(app);
        AlriDorConfigureActivity.configDialog = null;
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, AlriDorConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        return Robolectric.buildActivity(AlriDorConfigureActivity.class, configure).create().get();
    }

    /**
     * JUnit runs this after every test, including one that fails, so the paid state never carries
     * into the next test.
     */
    @After
    public void unpaid() {
        CalendarUtils.savedObjects[13] = null;
        AppSettings.setBooleanPref(AppSettings.widgetInstalledPref, false);
    }

    @Test
    public void configurationIsRefusedWithoutASubscription() {
        AlriDorConfigureActivity screen = configure();

        // A null dialog shows that the gate stopped the screen before the dialog was built.
        assertNull(AlriDorConfigureActivity.configDialog);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Install Widget"));
        // A configure activity that returns RESULT_CANCELED tells the launcher not to keep the new
        // widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void aSubscriberPicksTheTextRowsAndOkStoresThem() {
        CalendarUtils.savedObjects[13] = 3; // paid, in this test only
        configure();
        // Posted work runs so the dialog is built and its spinners are filled before they are
        // read.
        ShadowLooper.idleMainLooper();
        Spinner interval = AlriDorConfigureActivity.configDialog.findViewById(R.id.RefreshIntervals);
        Spinner rows = AlriDorConfigureActivity.configDialog.findViewById(R.id.TextRows);
        // Eight refresh intervals and 26 text-row choices are on offer.
        assertEquals(8, interval.getCount());
        assertEquals(26, rows.getCount());

        // Position 2 of the interval list is stored as 60, and position 6 of the rows list as 6.
        interval.setSelection(2);
        rows.setSelection(6);
        // Idling lets the selection listeners record the choices before OK reads them.
        ShadowLooper.idleMainLooper();
        AlriDorConfigureActivity.configDialog.findViewById(R.id.WidgetConfigOK).performClick();

        assertEquals(60, AppSettings.getIntSetting(AppSettings.KEY_WIDGET_REFRESH_INTERVAL));
        assertEquals(6, AppSettings.getIntSetting(AppSettings.KEY_WIDGET_TEXT_ROWS));
    }

    /** The font size picked is stored as the size, shown again at the next configuration (under the Transparency bar's label) and kept by its OK. */
    @Test
    public void aSubscribersFontSizeIsShownAgainAndKeptByTheNextOk() {
        CalendarUtils.savedObjects[13] = 3; // paid, in this test only
        configure();
        ShadowLooper.idleMainLooper();
        ((Spinner) AlriDorConfigureActivity.configDialog.findViewById(R.id.FontSizes)).setSelection(3);
        ShadowLooper.idleMainLooper();
        AlriDorConfigureActivity.configDialog.findViewById(R.id.WidgetConfigOK).performClick();
        // Position 3 of the font list is stored as 14.
        assertEquals(14, AppSettings.getIntSetting(AppSettings.KEY_WIDGET_FONT_SIZE));

        // The second launch must read the stored size back into the spinner.
        configure();
        ShadowLooper.idleMainLooper();
        assertEquals("14", ((Spinner) AlriDorConfigureActivity.configDialog.findViewById(R.id.FontSizes)).getSelectedItem());
        View bar = AlriDorConfigureActivity.configDialog.findViewById(R.id.seektransparency);
        ViewGroup box = (ViewGroup) bar.getParent();
        // The view just before the seek bar in its parent is taken as its label.
        assertEquals("Transparency", ((TextView) box.getChildAt(box.indexOfChild(bar) - 1)).getText().toString()); // the bar's label
        AlriDorConfigureActivity.configDialog.findViewById(R.id.WidgetConfigOK).performClick();
        // OK with no change keeps 14 rather than resetting it.
        assertEquals(14, AppSettings.getIntSetting(AppSettings.KEY_WIDGET_FONT_SIZE));
    }
}

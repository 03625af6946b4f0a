package alridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import app.listeners.CalendarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 11.4: the widget's configuration needs a subscription; for the unlicensed user it stays shut. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigurationTest {
    @Test
    public void configurationIsRefusedWithoutASubscription() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_CALENDAR");
        CalendarUtils.initStoragePath(app);
        AlriDorConfigureActivity.configDialog = null;
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, AlriDorConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);

        AlriDorConfigureActivity screen = Robolectric.buildActivity(AlriDorConfigureActivity.class, configure).create().get();

        assertNull(AlriDorConfigureActivity.configDialog);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Install Widget"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}

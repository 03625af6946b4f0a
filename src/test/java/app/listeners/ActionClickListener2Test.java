package app.listeners;

import static org.junit.Assert.assertFalse;

import com.solnerix.PimlicalA.CalendarMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The yes/no setting editor: No turns the setting off at once and keeps it in the profile's file. */
@RunWith(RobolectricTestRunner.class)
public class ActionClickListener2Test {
    @Test
    public void noInTheYesNoEditorTurnsTheSettingOffAndKeepsIt() {
        ShadowEnvironment.addExternalDir("storage");
        // This test's own data folder (a process starts with none; earlier tests leave theirs).
        CalendarUtils.initStoragePath(RuntimeEnvironment.getApplication());
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        AppSettings.setBoolean(AppSettings.warnOnSettingUpCategories, true);

        // The setting picked in the section list (ListItemClickHandler[0]).
        AppSettings.dialogText = "WarnOnSettingUpCategories";
        new ActionClickListener2(main, 8).onClick(null);
        assertFalse(AppSettings.getBoolean(AppSettings.warnOnSettingUpCategories));

        AppSettings.setBoolean(AppSettings.warnOnSettingUpCategories, true);
        AppSettings.readPreferenceFile(main, AppSettings.getProfileName(main));
        assertFalse(AppSettings.getBoolean(AppSettings.warnOnSettingUpCategories));
    }
}

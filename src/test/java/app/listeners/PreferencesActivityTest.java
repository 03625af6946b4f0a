/*
 * Runs two of the Help dialog's actions through PreferencesActivity and checks their effects.
 * Action 19 applies the small font preset chosen by the dialog's checkboxes and saves it. Action
 * 18 copies support information to the clipboard. Both tests start CalendarMain through start() on
 * this test's own data folder.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Help dialog's jobs: Copy Info for support, and the font-size presets. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private CalendarMain start() {
        ShadowEnvironment.addExternalDir("storage");
        CalendarUtils.initStoragePath(RuntimeEnvironment.getApplication());
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void smallPresetSetsTheSmallFontsAndKeepsThem() {
        CalendarMain main = start();
        // Dialog 4 is the Help dialog; idling creates it so its checkboxes can be found, and only
        // Small is left checked for the preset.
        main.showDialog(4);
        ShadowLooper.idleMainLooper();
        ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.NormalFontCheckBox)).setChecked(false);
        ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.SmallFontCheckBox)).setChecked(true);

        new PreferencesActivity(main, 19).onClick(new View(main));

        // The small preset gives a scale factor of 60 and a day-view font size of 10.
        assertEquals(60, AppSettings.getInt(AppSettings.findPrefIndex("DisplayTemplateScaleFactor")));
        assertEquals(10, AppSettings.getFont(AppSettings.dayViewFont).ts);
        // Setting 100 in memory and then rereading the profile's preference file brings 60 back,
        // which proves the preset was written to the file.
        AppSettings.setInt(AppSettings.findPrefIndex("DisplayTemplateScaleFactor"), 100);
        AppSettings.readPreferenceFile(main, AppSettings.getProfileName(main));
        assertEquals(60, AppSettings.getInt(AppSettings.findPrefIndex("DisplayTemplateScaleFactor")));
    }

    @Test
    public void copyInfoPutsTheTechInfoOnTheClipboard() {
        CalendarMain main = start();
        // Clearing licence slot 13 makes the copied status read Unlicensed.
        CalendarUtils.savedObjects[13] = null;

        new PreferencesActivity(main, 18).onClick(new View(main));

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String info = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(info.contains("File Path: " + AppSettings.dataDirName));
        assertTrue(info.contains("License Status: Unlicensed"));
        assertTrue(info.contains("Remember to attach any new error files"));
    }
}

package app.listeners;

import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.solnerix.PimlicalA.CalendarMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Help's Copy Info: the technical information for support goes to the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    @Test
    public void copyInfoPutsTheTechInfoOnTheClipboard() {
        ShadowEnvironment.addExternalDir("storage");
        CalendarUtils.initStoragePath(RuntimeEnvironment.getApplication());
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        CalendarUtils.savedObjects[13] = null;

        new PreferencesActivity(main, 18).onClick(new View(main));

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String info = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(info.contains("File Path: " + AppSettings.dataDirName));
        assertTrue(info.contains("License Status: Unlicensed"));
        assertTrue(info.contains("Remember to attach any new error files"));
    }
}

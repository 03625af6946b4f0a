/*
 * Exercises AppSettings' profile files inside a JUnit temporary folder. setUp points the static
 * dataDirName at that folder, so each test starts with no files and whatever it writes is removed
 * afterwards. Values are set in memory, written by savePreferences or by the single-entry writers,
 * then changed or left, and read back by readPreferenceFile. readPreferenceFile returns whether
 * the profile's file was found.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preference files of AppSettings: values saved and read back, defaults, malformed numbers. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The trailing separator is needed because the code appends file names straight onto
        // dataDirName.
        AppSettings.dataDirName = folder.getRoot().getPath() + File.separator;
    }

    @Test
    public void valuesSavedAreReadBackInANewLoad() {
        AppSettings.readPreferenceFile(context, "Home");
        AppSettings.setInt(AppSettings.weekStartDay, 3);
        AppSettings.setBoolean(AppSettings.twelveHourClock, true);
        // The full save goes to Home.dat; storePrefValue then adds one setting under the name held
        // in dialogText.
        AppSettings.savePreferences(context, true, AppSettings.dataDirName + "Home.dat");
        // a single setting edited in the preference dialog goes to the profile's text file
        AppSettings.dialogText = "LastDialogFilePath";
        AppSettings.storePrefValue(context, "http://host/dir");

        // The values are changed in memory after the save, so the checks below prove they came
        // back from the file.
        AppSettings.setInt(AppSettings.weekStartDay, 0);
        AppSettings.setBoolean(AppSettings.use12HourClock, false);
        assertTrue(AppSettings.readPreferenceFile(context, "Home"));

        assertEquals(3, AppSettings.getInt(AppSettings.startOfWeekPref));
        assertTrue(AppSettings.isEnabled(AppSettings.use12HourClock));
        assertEquals("http://host/dir", AppSettings.getString(AppSettings.LAST_DIALOG_FILE_PATH));
    }

    @Test
    public void singleSettingWrittenToTheTextFileIsRead() {
        // Writes one entry for the Work profile, with $ before the key and the type given as text;
        // the next line writes another entry by full path and without the $.
        AppSettings.writePreferenceEntry(context, "Work", "$LastDialogFilePath", "String", "http://host/dir", "");
        AppSettings.writePreference(context, "WarnOnSettingUpCategories", "boolean", "false", "", AppSettings.dataDirName + "Work");

        assertTrue(AppSettings.readPreferenceFile(context, "Work"));
        assertEquals("http://host/dir", AppSettings.getStringPref(AppSettings.filePathKey));
        assertFalse(AppSettings.getBoolean(AppSettings.warnOnSettingUpCategories));
        // Reading a profile makes it the current profile name.
        assertEquals("Work", AppSettings.getProfileName(context));
    }

    @Test
    public void missingFileGivesDefaults() {
        // Non-default values are set first, so the read must restore the defaults rather than
        // leave these.
        AppSettings.setInt(AppSettings.defaultViewKey, 7);
        AppSettings.setBoolean(AppSettings.twelveHourClock, true);

        // A missing file returns false and brings back the defaults: view 4 and the 12-hour clock
        // off.
        assertFalse(AppSettings.readPreferenceFile(context, "Nowhere"));
        assertEquals(4, AppSettings.getInt(AppSettings.DEFAULT_VIEW));
        assertFalse(AppSettings.getBoolean(AppSettings.twelveHourClock));
    }

    @Test
    public void malformedNumberFallsBackToZero() throws Exception {
        FileWriter writer = new FileWriter(new File(AppSettings.dataDirName + "Bad.txt"));
        writer.write("[View]\n$DefaultView=(int) six //Default view\n");
        writer.close();

        assertTrue(AppSettings.readPreferenceFile(context, "Bad"));
        // A value that is not a digit string falls back to 0 instead of failing the whole read.
        assertEquals(0, AppSettings.getInt(AppSettings.viewSettingKey));
        // A leading space also gives 0, so parseInt does not trim its input.
        assertEquals(0, AppSettings.parseInt(" 7"));
        assertEquals(12, AppSettings.parseInt("12"));
    }
}

/*
 * Exercises CalendarMain's preferences dialog and the editors it opens. Each test starts the
 * calendar with StartedCalendar.start and opens the dialog by passing a View carrying a menu id to
 * CalendarMenuListener. It then drives dialogs kept in CalendarMain's static fields, idling the
 * main looper after each click so posted work runs before the asserts. The helpers chain together:
 * findPreference fills and submits Find, edit taps the found row to open that setting's editor,
 * and click presses a button and idles. Other tests cover the event editor's colour and icon
 * dialogs, and one restarts the calendar to read the changed settings back from storage.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.listeners.AppSettings;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The preference dialog: its sections list their settings, and a setting opens the editor of its type. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Simulates a menu pick: the listener is given a bare View whose id is the menu item's id, and
     * the pick goes by that id.
     */
    private static void menu(CalendarMain main, int id) {
        View item = new View(main);
        item.setId(id);
        new CalendarMenuListener(main, 1).onClick(item);
        // Idled so the dialog the pick opens is showing, and its static field set, before the
        // caller reads it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSectionListsItsSettingsAndOneOpensItsEditor() throws Exception {
        CalendarMain main = StartedCalendar.start();
        menu(main, R.id.menu_Prefs);
        CalendarMain.preferencesDialog.findViewById(R.id.DateTimeItems).performClick();
        ShadowLooper.idleMainLooper();

        ListView list = CalendarMain.preferenceSectionDialog.findViewById(R.id.PreferenceList);
        assertTrue(CalendarMain.preferenceSectionDialog.isShowing());
        // preferenceRows holds the setting names in list order. Checking contains first keeps the
        // indexOf below from yielding -1.
        assertTrue(CalendarMain.preferenceRows.contains("TwelveHourClock"));
        int row = CalendarMain.preferenceRows.indexOf("TwelveHourClock");
        View shown = list.getAdapter().getView(row, null, list);
        assertEquals("TwelveHourClock", ((TextView) shown.findViewById(R.id.PreferenceTag)).getText().toString());
        // The view passed is null; the position alone selects the row here.
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
        assertTrue(CalendarMain.booleanPrefDialog.isShowing());
        // dialogText holds the name of the setting whose editor is open.
        assertEquals("TwelveHourClock", AppSettings.dialogText);
    }

    @Test
    public void okClosesThePreferencesAndSetsTheFloatAdvanceAlarm() throws Exception {
        CalendarMain main = StartedCalendar.start();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        Intent advance = new Intent(main, FloatAdvanceReceiver.class).setAction("Float Advance");
        // Same receiver, action and request code as the app's alarm, so this cancels any Float
        // Advance alarm left from the start. A later match can then only come from OK.
        alarms.cancel(PendingIntent.getBroadcast(main, 1162251, advance, PendingIntent.FLAG_IMMUTABLE));
        menu(main, R.id.menu_Prefs);

        CalendarMain.preferencesDialog.findViewById(R.id.PrefsOK).performClick();
        ShadowLooper.idleMainLooper();

        // OK both closes the dialog and clears the field to null.
        assertNull(CalendarMain.preferencesDialog);
        boolean set = false;
        // Scans every scheduled alarm and ORs the results, so one Float Advance alarm anywhere in
        // the list is enough.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            set |= "Float Advance".equals(shadowOf(alarm.operation).getSavedIntent().getAction());
        assertTrue(set);
    }

    @Test
    public void colourDialogSetsTheEventsColoursAndOkSavesThem() throws Exception {
        CalendarMain main = StartedCalendar.start();
        // The count before saving is the index the new record takes, which getRecord(before, true)
        // later reads.
        int before = CalendarUtils.recordCount;
        main.switchToView2(main.getResources().getString(R.string.viewlabelcreate));
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Painted");
        CalendarMain.editDialog.findViewById(R.id.EditForeColor).performClick();
        ShadowLooper.idleMainLooper();

        // One click picks the text colour and one the background; neither reaches the record until
        // ColorOK and then EditOK.
        CalendarMain.colorDialog.findViewById(R.id.F4).performClick();
        CalendarMain.colorDialog.findViewById(R.id.B3).performClick();
        CalendarMain.colorDialog.findViewById(R.id.ColorOK).performClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CALrec saved = CalendarUtils.getRecord(before, true);
        assertEquals("Painted", saved.description);
        assertEquals(0xFF808000, (int) saved.foreColor); // olive, the 4th text colour
        assertEquals(0xFFFF00FF, (int) saved.backColor); // fuchsia, the 3rd background
    }

    /** Back on the editor's colour swatches, and advance pad does what their Cancel does: the colour dialog comes back, the pad closes. */
    @Test
    public void backOnTheEditorsSwatchesAndAdvancePadActsAsTheirCancel() throws Exception {
        CalendarMain main = StartedCalendar.start();
        main.switchToView2(main.getResources().getString(R.string.viewlabelcreate));
        ShadowLooper.idleMainLooper();
        click(CalendarMain.editDialog, R.id.EditForeColor);
        // The long click on the selected text colour opens the swatch dialog whose back-key cancel
        // is tested next.
        CalendarMain.colorDialog.findViewById(R.id.SelectedForeColor).performLongClick();
        ShadowLooper.idleMainLooper();
        CalendarMain.colorSwatchDialog.cancel(); // the back key
        ShadowLooper.idleMainLooper();
        assertTrue(CalendarMain.colorDialog.isShowing());
        click(CalendarMain.colorDialog, R.id.ColorCancel);
        click(CalendarMain.editDialog, R.id.AdvanceDays);
        // Cancelling the advance pad must also clear its static field, not just hide it.
        CalendarMain.advanceTimeDialog.cancel();
        ShadowLooper.idleMainLooper();
        assertNull(CalendarMain.advanceTimeDialog);
    }

    @Test
    public void anIconPickedForAnEventIsSavedByOk() throws Exception {
        CalendarMain main = StartedCalendar.start();
        main.onWindowFocusChanged(true); // as Android calls it once the window shows: the screen is measured
        int before = CalendarUtils.recordCount;
        main.switchToView2(main.getResources().getString(R.string.viewlabelcreate));
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).setText("Marked");
        CalendarMain.editDialog.findViewById(R.id.Icon1).performClick();
        ShadowLooper.idleMainLooper();

        // The icons on the page carry their 0-based position as view id, and the assert expects
        // the one with id 3 to save iconIds[3].
        CalendarMain.iconDialog.findViewById(3).performClick(); // the 4th icon of the first page
        ShadowLooper.idleMainLooper();
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();

        CALrec saved = CalendarUtils.getRecord(before, true);
        assertEquals("Marked", saved.description);
        assertEquals((int) CalendarUtils.iconIds[3], saved.icon[0]);
    }

    @Test
    public void findListsTheSettingsWhoseNameHoldsTheTextEachTime() throws Exception {
        CalendarMain main = StartedCalendar.start();
        menu(main, R.id.menu_Prefs);
        // One lower-case and one upper-case search show that the match ignores case. Find is
        // opened again on each pass because the previous search's section list replaced it.
        for (String text : new String[] {"hourclock", "DAYSTART"}) {
            CalendarMain.preferencesDialog.findViewById(R.id.PrefsFind).performClick();
            ShadowLooper.idleMainLooper();
            ((EditText) CalendarMain.findPreferenceDialog.findViewById(R.id.PreferenceFindString)).setText(text);
            CalendarMain.findPreferenceDialog.findViewById(R.id.PreferenceFindOK).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(CalendarMain.preferenceSectionDialog.isShowing());
            // Every listed row must hold the text regardless of case; the row name is the failure
            // message.
            for (Object row : CalendarMain.preferenceRows)
                assertTrue(row + "", ((String) row).toLowerCase().contains(text.toLowerCase()));
        }
        // After the last search only one setting holds "daystart", so the list is exactly that
        // name.
        assertEquals(java.util.Arrays.asList("DayStartMinute"), CalendarMain.preferenceRows);
    }

    @Test
    public void findSearchesCommentsOnlyWhenAskedAndReportsAMiss() throws Exception {
        CalendarMain main = StartedCalendar.start();
        menu(main, R.id.menu_Prefs);
        findPreference("auto snooze", false); // no setting is named so
        // On a miss the preferences dialog stays open, and only a toast reports it.
        assertTrue(CalendarMain.preferencesDialog.isShowing());
        // The toast is the not-found string, a space, then the text as typed.
        assertEquals(main.getString(R.string.PreferenceNotFound) + " auto snooze", ShadowToast.getTextOfLatestToast());

        findPreference("auto snooze", true); // its comment says so
        assertTrue(CalendarMain.preferenceRows.contains("AutoSnooze"));
    }

    /** Opens the editor of the setting, as a tap on its row in the list Find gives. */
    private static void edit(String name) {
        // Relies on Find listing the name; if it is absent, indexOf gives -1 and the click below
        // targets no real row.
        findPreference(name, false);
        int row = CalendarMain.preferenceRows.indexOf(name);
        ((ListView) CalendarMain.preferenceSectionDialog.findViewById(R.id.PreferenceList)).performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the button with that id in the given dialog and idles so whatever the click posts
     * has run before returning.
     */
    private static void click(android.app.Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsOfEachKindChangedInTheirEditorsAreReadBackAfterANewStart() throws Exception {
        // Changes one setting of each editor kind (boolean, integer, string, list pick, colour,
        // font) and then restarts the calendar to check that each was stored.
        CalendarMain main = StartedCalendar.start();
        menu(main, R.id.menu_Prefs);
        edit("TwelveHourClock");
        click(CalendarMain.booleanPrefDialog, R.id.PrefBooleanTrue);
        edit("SnoozeTime");
        ((EditText) CalendarMain.integerPrefDialog.findViewById(R.id.PrefIntegerValue)).setText("7");
        click(CalendarMain.integerPrefDialog, R.id.PrefIntegerOK);
        edit("AutoSyncName");
        ((EditText) CalendarMain.prefStringDialog.findViewById(R.id.PrefStringValue)).setText("Office");
        click(CalendarMain.prefStringDialog, R.id.PrefStringOK);
        assertNull(CalendarMain.prefStringDialog); // OK closes the string editor
        edit("ContactSort");
        ((ListView) CalendarMain.pickerDialog.findViewById(R.id.ListSelectionList)).performItemClick(null, 2, 2); // Company Ascending
        ShadowLooper.idleMainLooper();
        edit("HolidayColor");
        click(CalendarMain.colorSwatchDialog, 0xF00); // the swatch of red 240
        edit("DayFont");
        ((android.widget.Spinner) CalendarMain.prefFontDialog.findViewById(R.id.TypefaceNames)).setSelection(java.util.Arrays.asList(CalendarUtils.typefaceNames).indexOf("Serif"));
        ((android.widget.Spinner) CalendarMain.prefFontDialog.findViewById(R.id.TypestyleNames)).setSelection(1);
        ((android.widget.Spinner) CalendarMain.prefFontDialog.findViewById(R.id.FontSizes)).setSelection(14);
        click(CalendarMain.prefFontDialog, R.id.PrefFontOK);

        // A fresh start reloads the settings, so the asserts read what was saved, not only what
        // was held in memory.
        StartedCalendar.start();
        assertTrue(AppSettings.getBoolean(AppSettings.KEY_TWELVE_HOUR_CLOCK));
        assertEquals(7, AppSettings.getInt(AppSettings.snoozeTimePref));
        assertEquals("Office", AppSettings.getString(AppSettings.AUTO_SYNC_NAME));
        // The list pick is stored as its position, here row 2.
        assertEquals(2, AppSettings.getInt(AppSettings.CONTACT_SORT));
        assertEquals(android.graphics.Color.rgb(240, 0, 0), AppSettings.getInt(AppSettings.holidayColor));
        assertEquals("Serif-Bold-22", AppSettings.getString(AppSettings.dayFontKey));
        assertEquals("", AppSettings.getString(AppSettings.currentFilter)); // no boolean in the current filter's name
    }

    /** A font's OK shows the new size in the preference list at once, and the font opened again shows it, Serif as Serif (not as Sans Serif, which contains its name). */
    @Test
    public void aFontsOkShowsTheNewSizeInTheListAndWhenOpenedAgain() throws Exception {
        CalendarMain main = StartedCalendar.start();
        menu(main, R.id.menu_Prefs);
        edit("AgendaFont");
        ((android.widget.Spinner) CalendarMain.prefFontDialog.findViewById(R.id.TypefaceNames)).setSelection(java.util.Arrays.asList(CalendarUtils.typefaceNames).indexOf("Serif"));
        ((android.widget.Spinner) CalendarMain.prefFontDialog.findViewById(R.id.FontSizes)).setSelection(CalendarUtils.fontSizeIndex(28));
        click(CalendarMain.prefFontDialog, R.id.PrefFontOK);

        ListView list = CalendarMain.preferenceSectionDialog.findViewById(R.id.PreferenceList);
        int row = CalendarMain.preferenceRows.indexOf("AgendaFont");
        View shown = list.getAdapter().getView(row, null, list);
        // The row's value text ends with "-size", as in the stored form "Serif-Bold-22", so the
        // new size must show without reopening the section.
        assertTrue(((TextView) shown.findViewById(R.id.PreferenceValue)).getText().toString().endsWith("-28"));
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
        assertEquals("28", ((android.widget.Spinner) CalendarMain.prefFontDialog.findViewById(R.id.FontSizes)).getSelectedItem());
        // The saved face must reselect Serif exactly, not another face whose name contains it.
        assertEquals("Serif", ((android.widget.Spinner) CalendarMain.prefFontDialog.findViewById(R.id.TypefaceNames)).getSelectedItem());
    }

    /** Set default, in an editor opened again after a change, closes it and puts the setting back to its default, in the list and in use; a colour's swatch dialog opened again closes for its RGB picker. */
    @Test
    public void setDefaultInAReopenedEditorRestoresTheDefault() throws Exception {
        CalendarMain main = StartedCalendar.start();
        menu(main, R.id.menu_Prefs);
        edit("SnoozeTime");
        ((EditText) CalendarMain.integerPrefDialog.findViewById(R.id.PrefIntegerValue)).setText("7");
        click(CalendarMain.integerPrefDialog, R.id.PrefIntegerOK);
        edit("SnoozeTime");
        click(CalendarMain.integerPrefDialog, R.id.PrefIntegerSetDefault);
        // preferenceValues runs parallel to preferenceNames, so the name's index finds its shown
        // value; the default snooze shows as "0".
        assertEquals("0", CalendarMain.preferenceValues.get(CalendarMain.preferenceNames.indexOf("SnoozeTime")));
        assertEquals(0, AppSettings.getInt(AppSettings.snoozeTimePref));
        edit("TwelveHourClock");
        click(CalendarMain.booleanPrefDialog, R.id.PrefBooleanTrue);
        edit("TwelveHourClock");
        click(CalendarMain.booleanPrefDialog, R.id.PrefBooleanSetDefault);
        // Set default closes the boolean editor as well as restoring false.
        assertTrue(!CalendarMain.booleanPrefDialog.isShowing());
        assertTrue(!AppSettings.getBoolean(AppSettings.KEY_TWELVE_HOUR_CLOCK));
        edit("CalendarFileName");
        ((EditText) CalendarMain.prefStringDialog.findViewById(R.id.PrefStringValue)).setText("Office");
        click(CalendarMain.prefStringDialog, R.id.PrefStringOK);
        edit("CalendarFileName");
        click(CalendarMain.prefStringDialog, R.id.PrefStringSetDefault);
        assertNull(CalendarMain.prefStringDialog);
        // The string default is restored in the stored setting, not only in the list.
        assertEquals("PimlicalCalendar", AppSettings.getString(AppSettings.CALENDAR_FILE_NAME));
        edit("HolidayColor");
        click(CalendarMain.colorSwatchDialog, R.id.SwatchCancel);
        edit("HolidayColor");
        android.app.Dialog swatches = CalendarMain.noteDialog; // the name onPrepareDialog keeps it under
        click(swatches, R.id.SwatchRGBSlider);
        click(CalendarMain.colorPickerDialog, R.id.PrefColorSetDefault);
        assertTrue(!swatches.isShowing()); // RGB closed the reopened swatch dialog
    }

    /** The RGB picker shows the colour's values (0..255); it and a section's list close with their Cancel and exit buttons when opened a second time too. */
    @Test
    public void theRgbPickerAndASectionListOpenedAgainCloseWithTheirButtons() throws Exception {
        CalendarMain main = StartedCalendar.start();
        menu(main, R.id.menu_Prefs);
        // Runs twice, because the second opening of the picker and the section list must close by
        // its buttons as the first does.
        for (int opening = 1; opening <= 2; opening++) {
            edit("HolidayColor");
            click(CalendarMain.colorSwatchDialog, R.id.SwatchRGBSlider);
            android.app.Dialog picker = CalendarMain.colorPickerDialog;
            assertEquals("255", ((TextView) picker.findViewById(R.id.RedButton)).getText().toString()); // red of 255,0,0, not cut to 100
            click(picker, R.id.PrefColorCancel);
            // The pass number in each message tells which opening failed.
            assertTrue("picker, opening " + opening, !picker.isShowing());
            android.app.Dialog section = CalendarMain.preferenceSectionDialog;
            click(section, R.id.SectionExit);
            assertTrue("section list, opening " + opening, !section.isShowing());
        }
    }

    /**
     * The comments checkbox is set on every call, so each search uses the mode passed in, whatever
     * the last search used.
     */
    private static void findPreference(String text, boolean inComments) {
        CalendarMain.preferencesDialog.findViewById(R.id.PrefsFind).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.findPreferenceDialog.findViewById(R.id.PreferenceFindString)).setText(text);
        ((android.widget.CheckBox) CalendarMain.findPreferenceDialog.findViewById(R.id.PreferenceFindSearchComments)).setChecked(inComments);
        CalendarMain.findPreferenceDialog.findViewById(R.id.PreferenceFindOK).performClick();
        ShadowLooper.idleMainLooper();
    }
}

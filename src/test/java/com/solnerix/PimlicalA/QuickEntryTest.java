/*
 * Drives the quick-entry flow under Robolectric and checks that its text is saved as a calendar
 * event. One test reaches the dialog through the menu's Voice item. The other feeds it a
 * speech-recognition result. Both tests then press OK and inspect the newest record. They read
 * shared static state on CalendarMain (dialogs) and CalendarUtils (records, recordCount), so the
 * main looper is idled after each click to let the posted work run before the next lookup.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.widget.EditText;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.DateType;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Job 2.7: menu Voice, with no speech recogniser, opens quick entry; the typed text is saved as an event on the selected date. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickEntryTest {

    @Test
    public void quickEntryTextBecomesAnEvent() throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        DateType day = DateType.today();
        day.day = 12;
        EditExistingEventTest.tapDay(main, day);
        // Tapping a day leaves the event selection dialog showing; it is closed before the menu is
        // opened.
        CalendarMain.eventSelectionDialog.dismiss();
        // The count is taken before any entry, so the later assertion proves exactly one record
        // was added.
        int before = CalendarUtils.recordCount;

        // The menu is opened by calling onKeyUp directly with a built key-up event, not by
        // dispatching through a window.
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        CalendarMain.menuDialog.findViewById(R.id.menu_Voice).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) CalendarMain.quickEntryDialog.findViewById(R.id.QuickText)).setText("Dentist at ten");
        CalendarMain.quickEntryDialog.findViewById(R.id.QuickOK).performClick();
        ShadowLooper.idleMainLooper();

        // The records are cleared and read back with readLocalCalendar2, so the count and the last
        // record come from that read rather than the earlier list.
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        assertEquals(before + 1, CalendarUtils.recordCount);
        // The newest record is expected at the last index, recordCount - 1.
        CALrec rec = CalendarUtils.getRecord(CalendarUtils.recordCount - 1);
        assertEquals("Dentist at ten", rec.description);
        assertEquals(0, rec.apptStartDateTime.compareDate(day));
    }

    @Test
    public void spokenTextOpensQuickEntry() throws Exception {
        CalendarMain main = EditExistingEventTest.start();
        // With a resolver registered for ACTION_RECOGNIZE_SPEECH, the package manager reports a
        // recogniser, so startSpeechRecognition asks for speech instead of opening quick entry.
        Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
        main.startSpeechRecognition();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());

        ArrayList<String> heard = new ArrayList<String>();
        heard.add("Call the plumber");
        // The result is matched to the request by its intent; the first entry of EXTRA_RESULTS is
        // expected to fill the quick text field.
        Shadows.shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        ShadowLooper.idleMainLooper();
        assertEquals("Call the plumber", ((EditText) CalendarMain.quickEntryDialog.findViewById(R.id.QuickText)).getText().toString());
        CalendarMain.quickEntryDialog.findViewById(R.id.QuickOK).performClick();
        ShadowLooper.idleMainLooper();
        CALrec rec = CalendarUtils.getRecord(CalendarUtils.recordCount - 1);
        assertEquals("Call the plumber", rec.description);
        // No day was tapped in this test, so the event is expected on today's date.
        assertEquals(0, rec.apptStartDateTime.compareDate(DateType.today()));
    }

    @After
    public void tearDown() {
        // The data folder name is static, so it is reset to keep later tests from inheriting it.
        AppSettings.dataDirName = "";
    }
}

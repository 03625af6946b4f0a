/*
 * Tests that the calendar's main menu starts the memo pad and the contacts activity, each with its
 * own request code, and that each activity then comes up. pick opens the menu with a key press,
 * shows all the commands, taps the one given and returns the intent Android was asked to start.
 * Each test then builds the activity from that intent, confirms its first dialog and waits for its
 * loading thread.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 6.1 and 7.1 from the started program: its main menu opens the contacts and the memo pad. */
@RunWith(RobolectricTestRunner.class)
public class MenuLaunchTest {

    /** The menu key, "All", then the command: the activity it starts, as Android is asked to start it. */
    private static ShadowActivity.IntentForResult pick(CalendarMain main, int command) {
        CalendarMain.menuDialog = null; // no menu left open
        // A down event followed by an up event makes one full menu key press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        Dialog menu = CalendarMain.menuDialog;
        // The seventh row of the table; with three buttons to a row, its third button is the 21st.
        TableRow last = (TableRow) ((TableLayout) menu.findViewById(R.id.MenuTable)).getChildAt(6);
        last.getChildAt(2).performClick(); // All, the last button of the first 21
        menu.findViewById(command).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the intent together with its request code.
        return Shadows.shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void theMainMenuOpensTheMemoPad() throws Exception {
        CalendarMain main = StartedCalendar.start();
        ShadowActivity.IntentForResult started = pick(main, R.id.menu_Memos);
        assertEquals(MemoActivity.class.getName(), started.intent.getComponent().getClassName());
        // The memo pad is started with request code 14.
        assertEquals(14, started.requestCode);
        Robolectric.buildActivity(MemoActivity.class, started.intent).setup();
        // A new data folder: the memo pad asks to set up its file
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Waits up to 5 s for the memo pad to finish loading.
        for (int i = 0; i < 100 && MemoActivity.progressDialog != null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(true, MemoActivity.listDialog.isShowing());
    }

    @Test
    public void theMainMenuOpensTheContacts() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CALL_PHONE", "android.permission.CAMERA"); // granted before
        CalendarMain main = StartedCalendar.start();
        ShadowActivity.IntentForResult started = pick(main, R.id.menu_Contacts);
        assertEquals(ContactsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The contacts are started with request code 10.
        assertEquals(10, started.requestCode);
        // Cleared so the loop below can tell when the contacts have been read.
        ContactsActivity.contactList = null;
        Robolectric.buildActivity(ContactsActivity.class, started.intent).setup();
        // Confirms the first dialog the contacts show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && ContactsActivity.contactList == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(true, ContactsActivity.confirmDialog.isShowing());
    }
}

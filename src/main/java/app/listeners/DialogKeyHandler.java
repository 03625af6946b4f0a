/*
 * Handles key presses for several dialogs, with the mode chosen at construction deciding which
 * dialog's keys are acted on. In the alarm dialog the volume keys can dismiss or snooze every
 * alarm, depending on a setting. In the main menu dialog, Menu closes it and Back closes the
 * secondary dialog. In the contacts and memo dialogs, the Search key presses the Find button.
 * onKey returns true only for keys it handled, which tells Android the event is consumed.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.widget.Button;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

public final class DialogKeyHandler implements DialogInterface.OnKeyListener {
    /**
     * Mode 0 is the alarm dialog, 1 the menu dialog, 2 the contacts dialog, and any other value
     * the memo dialog.
     */
    public final int mode;
    /**
     * Only mode 0 uses it, cast to AlarmActivity.
     */
    public final Activity activity;

    public DialogKeyHandler(final Activity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        boolean eventHandled = false;

        switch (mode) {
            case 0:
                /*####################################*/
                /*###### Alarm Activity Dialog ######*/
                /*####################################*/
                if (dialog == AlarmActivity.alarmDlg) {
                    // Volume keys act only when CalendarUtils.isPrefOff returns true for this
                    // preference, with false as its default; otherwise they pass through
                    // unhandled.
                    if (CalendarUtils.isPrefOff(AlarmActivity.activeInstance, "Use Volume Keys for Alarms", false)) {
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            // Every volume key that gets this far sets restoreBackground and is
                            // consumed, even when volumeKeyAction is neither 1 nor 2 and nothing
                            // is dismissed or snoozed.
                            AlarmActivity.restoreBackground = true;
                            // With volumeKeyAction 1 either volume key dismisses all alarms, and
                            // the log text names which key was pressed.
                            if (AppSettings.getIntSetting(AppSettings.volumeKeyAction) == 1) {
                                // Every index of savedTabsOfLastAlarm is marked checked before the call, so
                                // the bulk action covers every slot rather than an earlier
                                // selection.
                                AlarmActivity.selectedAlarmList = new SparseBooleanArray(CalendarUtils.savedTabsOfLastAlarm.length);
                                for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
                                    AlarmActivity.selectedAlarmList.put(i, true);
                                }
                                AlarmActivity.dismissAllTheAlarms((AlarmActivity) activity, "Alarm Dialog: Dismissing All Alarms (Volume_" + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? "UP" : "DOWN") + " Pressed)");
                                CalendarMain.displayToast2(AlarmActivity.activeInstance, CalendarMain.resources.getString(R.string.DismissingAllAlarms), -1);

                            } else if (AppSettings.getIntSetting(AppSettings.volumeKeyAction) == 2) {
                                // Both branches here refill the selection so the bulk action
                                // covers every slot.
                                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                    // Volume up dismisses all alarms and volume down snoozes them
                                    // all.
                                    AlarmActivity.selectedAlarmList = new SparseBooleanArray(CalendarUtils.savedTabsOfLastAlarm.length);
                                    for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
                                        AlarmActivity.selectedAlarmList.put(i, true);
                                    }
                                    AlarmActivity.dismissAllTheAlarms((AlarmActivity) activity, "Alarm Dialog: Dismissing All Alarms (Volume_UP Pressed)");
                                    CalendarMain.displayToast2(AlarmActivity.activeInstance, CalendarMain.resources.getString(R.string.DismissingAllAlarms), -1);

                                } else {
                                    AlarmActivity.selectedAlarmList = new SparseBooleanArray(CalendarUtils.savedTabsOfLastAlarm.length);
                                    for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
                                        AlarmActivity.selectedAlarmList.put(i, true);
                                    }
                                    AlarmActivity.snoozeAllTheAlarms((AlarmActivity) activity, "AlarmDialog: Snoozing all Alarms (Volume_DOWN Pressed)");
                                    CalendarMain.displayToast2(AlarmActivity.activeInstance, CalendarMain.resources.getString(R.string.SnoozingAllAlarms), -1);
                                }
                            }
                            eventHandled = true;
                        }
                    }
                }
                break;
            case 1:
                /*##########################*/
                /*###### Menu Dialog ######*/
                /*##########################*/
                if (dialog == CalendarMain.menuDialog) {
                    // Menu dismisses the menu dialog itself, while Back goes through
                    // dismissSecondaryDialog; any other key is left unhandled.
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        CalendarMain.menuDialog.dismiss();
                        eventHandled = true;

                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        CalendarMain.dismissSecondaryDialog();
                        eventHandled = true;
                    }
                }
                break;
            case 2:
                /*### Contacts Activity Dialog Key Press Listener ###*/
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    // Search clicks Find in ContactsActivity.confirmDialog, whichever dialog
                    // raised the event; any other key is left unhandled.
                    final Button find = ContactsActivity.confirmDialog.findViewById(R.id.ContactsFind);
                    find.performClick();
                    eventHandled = true;
                }
                break;
            default:
                /*### Memo Activity Dialog Key Press Listener ###*/
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    // Search clicks Find in MemoActivity.listDialog, whichever dialog raised the
                    // event; any other key is left unhandled.
                    final Button find = MemoActivity.listDialog.findViewById(R.id.MemosFind);
                    find.performClick();
                    eventHandled = true;
                }
                break;
        }

        return eventHandled;
    }
}

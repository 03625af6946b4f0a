/*
 * Handles taps in the alarm and snooze dialogs, and the action code fixed at construction picks
 * the behaviour, so one class serves many buttons. Most branches log the tap through CalendarUtils
 * and then act on static state in AlarmActivity: the open dialogs, the checked-alarm selection,
 * and the speech, media and vibration handles. Snooze branches turn a preference value into a
 * duration with AppSettings.snoozeMinutesFromPref and pass it to snoozeAlarmsFor on the stored
 * activity. Cases 2, 3, 4 and 8 read AlarmActivity.snoozeDlg without a null check, so the snooze
 * dialog must be set when they run.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.StringHelpers;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;

public final class AlarmDialogClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 to 13 match exactly, and any other value runs the
     * quick-snooze default branch.
     */
    public final int action;
    /**
     * Receives the instance calls (snoozeAlarmsFor, restartAutoSnooze, showDialog); logging and
     * shared state go through AlarmActivity's statics instead.
     */
    public final AlarmActivity alarmActivity;

    public AlarmDialogClickListener(AlarmActivity alarmActivity, int action) {
        this.action = action;
        this.alarmActivity = alarmActivity;
    }

    @Override
    public final void onClick(View view) {
        // Item counter for the selection loop in case 0; the other cases do not use it.
        int index = 0;
        switch (action) {
            case 0:
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Alarm Dialog: Alarm Icon tapped");
                AlarmActivity.userActive = true;
                // While any of the three sound handles is set, the tap only silences and shows a
                // toast. Selections are toggled only when all three are null and the alarm dialog
                // exists.
                if (AlarmActivity.tts != null || AlarmActivity.mediaPlayer != null || AlarmActivity.vibrator != null) {
                    AlarmActivity.killSounds(false);
                    Context context = AlarmActivity.activeInstance;
                    CalendarMain.displayToast2(context, context.getApplicationContext().getResources().getString(R.string.AlarmSoundsKilled), -1);
                } else if (AlarmActivity.alarmDlg != null) {
                    // toggle every item to the opposite of the first item's checked state
                    ListView listView = (ListView) AlarmActivity.alarmDlg.findViewById(R.id.DisplayAlarmList);
                    AlarmActivity.selectedAlarmList = listView.getCheckedItemPositions();
                    // For example, checks [on, off, on] give checkState false, so all three end
                    // unchecked; with [off, on] both end checked.
                    boolean checkState = !AlarmActivity.selectedAlarmList.get(0);
                    while (true) {
                        int index2 = index;
                        if (index2 < listView.getCount()) {
                            listView.setItemChecked(index2, checkState);
                            index = index2 + 1;
                        } else {
                            // The checked positions are read again after the loop, so the stored
                            // selection and the logged status show the new checks.
                            AlarmActivity.selectedAlarmList = listView.getCheckedItemPositions();
                            CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Current Item Selections: " + AlarmActivity.buildStatusString(this.alarmActivity));
                            break;
                        }
                    }
                }
                // This runs on both paths, so any tap on the icon restarts auto-snooze and deletes
                // IgnoredAlarmCount.txt in the data directory. The result of delete is ignored, so
                // a missing file does no harm.
                this.alarmActivity.restartAutoSnooze();
                File file = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "IgnoredAlarmCount.txt"));
                file.delete();
                return;
            case 1:
                // Snoozes for the A preference length with mode 2, like the other snooze-dialog
                // buttons, but this branch writes no log line.
                int minutesFromPref = AppSettings.snoozeMinutesFromPref(AppSettings.snoozeASeconds);
                AlarmActivity activity = AlarmActivity.activeInstance;
                this.alarmActivity.snoozeAlarmsFor(minutesFromPref, 2, true);
                return;
            case 2:
                // Cases 2, 3 and 4 make FromNow, FromStart and FromEnd act as one group: each
                // clears the other two and leaves the tapped button as the tap set it.
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Snooze Dialog: From Now Radio Button tapped");
                RadioButton radioButton = (RadioButton) AlarmActivity.snoozeDlg.findViewById(R.id.FromStart);
                radioButton.setChecked(false);
                RadioButton radioButton2 = (RadioButton) AlarmActivity.snoozeDlg.findViewById(R.id.FromEnd);
                radioButton2.setChecked(false);
                return;
            case 3:
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Snooze Dialog: From Start Radio Button tapped");
                RadioButton radioButton3 = (RadioButton) AlarmActivity.snoozeDlg.findViewById(R.id.FromNow);
                radioButton3.setChecked(false);
                RadioButton radioButton4 = (RadioButton) AlarmActivity.snoozeDlg.findViewById(R.id.FromEnd);
                radioButton4.setChecked(false);
                return;
            case 4:
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Snooze Dialog: From End Radio Button tapped");
                RadioButton radioButton5 = (RadioButton) AlarmActivity.snoozeDlg.findViewById(R.id.FromStart);
                radioButton5.setChecked(false);
                RadioButton radioButton6 = (RadioButton) AlarmActivity.snoozeDlg.findViewById(R.id.FromNow);
                radioButton6.setChecked(false);
                return;
            case 5:
                // Cases 5, 6 and 7 differ only in the preference they read (B, C, D). The duration
                // is computed twice, once formatted for the log and once passed to
                // snoozeAlarmsFor.
                int button2Pref = AppSettings.snoozeBSeconds;
                String button2Text = DateType.formatTime(AppSettings.snoozeMinutesFromPref(button2Pref), true);
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Snooze Dialog: AlarmSnoozeButton2 tapped (" + button2Text + ")");
                this.alarmActivity.snoozeAlarmsFor(AppSettings.snoozeMinutesFromPref(button2Pref), 2, true);
                return;
            case 6:
                int button3Pref = AppSettings.snoozeCSeconds;
                String button3Text = DateType.formatTime(AppSettings.snoozeMinutesFromPref(button3Pref), true);
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Snooze Dialog: AlarmSnoozeButton3 tapped (" + button3Text + ")");
                this.alarmActivity.snoozeAlarmsFor(AppSettings.snoozeMinutesFromPref(button3Pref), 2, true);
                return;
            case 7:
                int button4Pref = AppSettings.snoozeDSeconds;
                String button4Text = DateType.formatTime(AppSettings.snoozeMinutesFromPref(button4Pref), true);
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Snooze Dialog: AlarmSnoozeButton4 tapped (" + button4Text + ")");
                this.alarmActivity.snoozeAlarmsFor(AppSettings.snoozeMinutesFromPref(button4Pref), 2, true);
                return;
            case 8:
                Spinner spinner = (Spinner) AlarmActivity.snoozeDlg.findViewById(R.id.SnoozeSpinner);
                // -1 means no spinner entry is selected, and then the tap does nothing.
                if (spinner.getSelectedItemPosition() != -1) {
                    // A null from parseMinutes means the entry text could not be read; that case
                    // is logged as an error and nothing is snoozed.
                    Integer snoozeTime = DateType.parseMinutes((String) spinner.getSelectedItem());
                    if (snoozeTime != null) {
                        this.alarmActivity.snoozeAlarmsFor(snoozeTime, 2, true);
                        // The log divides snoozeTime by 60 to print minutes, so 900 logs as 15.
                        // Integer division drops the remainder, so 90 logs as 1.
                        CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Snooze Dialog: SnoozeFor button tapped for " + (snoozeTime.intValue() / 60) + " minutes");
                        return;
                    } else {
                        CalendarUtils.logError(AlarmActivity.activeInstance, "setupSnoozeDialog()", "Snooze Dialog: SnoozeFor button tapped but entry " + spinner.getSelectedItemPosition() + " in List of SnoozeStrings Preference appears invalid", null);
                        return;
                    }
                }
                return;
            case 9:
                // The dialog is dismissed, then dialog 0 is shown, then the static reference is
                // cleared so later taps see no snooze dialog.
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Snooze Dialog: Cancel button tapped");
                if (AlarmActivity.snoozeDlg != null) {
                    AlarmActivity.snoozeDlg.dismiss();
                }
                this.alarmActivity.showDialog(0);
                AlarmActivity.snoozeDlg = null;
                return;
            case 10:
                // Silences from the snooze dialog without case 0's selection toggle, auto-snooze
                // restart or file deletion.
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Snooze Dialog: Alarm Icon tapped");
                AlarmActivity.userActive = true;
                AlarmActivity.killSounds(false);
                return;
            case 11:
                // Cases 11 to 13 pass straight to AlarmActivity, which acts on the checked alarms;
                // the message is what gets logged.
                AlarmActivity.dismissAllTheAlarms(this.alarmActivity, "Alarm Dialog: Dismissing All Checked Alarms (DONE button tapped)");
                return;
            case 12:
                AlarmActivity.snoozeAllTheAlarms(this.alarmActivity, "Alarm Dialog: Snoozing all Checked Alarms (SNOOZE Button tapped)");
                return;
            case 13:
                AlarmActivity.dialogEdit(this.alarmActivity, false);
                return;
            default:
                // Quick snooze: it silences and restarts auto-snooze, then captures the checked
                // alarms and snoozes them for quickSnoozeSeconds with mode 0. Without an alarm
                // dialog, only the silencing and the restart happen.
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Alarm Dialog: AlarmSnoozeButton5 tapped");
                AlarmActivity.userActive = true;
                AlarmActivity.killSounds(false);
                this.alarmActivity.restartAutoSnooze();
                if (AlarmActivity.alarmDlg != null) {
                    ListView listView2 = (ListView) AlarmActivity.alarmDlg.findViewById(R.id.DisplayAlarmList);
                    AlarmActivity.selectedAlarmList = listView2.getCheckedItemPositions();
                    this.alarmActivity.snoozeAlarmsFor(AppSettings.snoozeMinutesFromPref(AppSettings.quickSnoozeSeconds), 0, true);
                    return;
                }
                return;
        }
    }
}

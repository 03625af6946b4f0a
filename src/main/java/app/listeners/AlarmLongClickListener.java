/*
 * Handles long presses on the alarm and snooze dialog buttons, with the action number set at
 * construction choosing what the press does. Most branches snooze the alarms through the activity,
 * for a length taken from the app's snooze settings or from the snooze spinner. One branch opens
 * the edit dialog instead. The branches read and write static fields of AlarmActivity, such as the
 * open dialogs and the selected alarm list.
 */
package app.listeners;

import BraviVan.DateType;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.R;

/**
 * One instance is attached to each button, and only the action field decides the branch, so any
 * value outside 0 to 5 runs the default branch.
 */
public final class AlarmLongClickListener implements View.OnLongClickListener {

    public final int                    action;
    public final AlarmActivity          activity;

    public AlarmLongClickListener(AlarmActivity activity, int action) {

        super();

        this.action = action;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {

        switch (action) {
        // Action 0 snoozes without logging, while actions 1 to 3 first log the formatted snooze
        // length.
        case 0:
            // *** AlarmSnoozeButton1
            activity.snoozeAlarmsFor(AppSettings.snoozeMinutes(AppSettings.snoozeSetting1), -1, true);
            break;

        case 1:
            // *** AlarmSnoozeButton2
            CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, ("Snooze Dialog: AlarmSnoozeButton2 long-pressed (" + DateType.formatDuration(AppSettings.snoozeMinutes(AppSettings.snoozeSetting2), true) + ")"));
            activity.snoozeAlarmsFor(AppSettings.snoozeMinutes(AppSettings.snoozeSetting2), -1, true);
            break;

        case 2:
            // *** AlarmSnoozeButton3
            CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, ("Snooze Dialog: AlarmSnoozeButton3 long-pressed (" + DateType.formatDuration(AppSettings.snoozeMinutes(AppSettings.snoozeSetting3), true) + ")"));
            activity.snoozeAlarmsFor(AppSettings.snoozeMinutes(AppSettings.snoozeSetting3), -1, true);
            break;

        case 3:
            // *** AlarmSnoozeButton4
            CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, ("Snooze Dialog: AlarmSnoozeButton4 long-pressed (" + DateType.formatDuration(AppSettings.snoozeMinutes(AppSettings.snoozeSetting4), true) + ")"));
            activity.snoozeAlarmsFor(AppSettings.snoozeMinutes(AppSettings.snoozeSetting4), -1, true);
            break;

        case 4:
            // *** SnoozeForButton
            Integer                 minutes;
            // A selected position of -1 is the spinner's "nothing selected" value, and in that
            // case nothing is snoozed or logged.
            Spinner                 spinner = (Spinner) AlarmActivity.snoozeDlg.findViewById(R.id.SnoozeSpinner);
            if (spinner.getSelectedItemPosition() != -1) {
                // parseSnoozeMinutes can return null for an entry it cannot read, and the else
                // branch then logs the position instead of snoozing.
                minutes = DateType.parseSnoozeMinutes((String) spinner.getSelectedItem());
                if (minutes != null) {
                    activity.snoozeAlarmsFor(minutes, -1, true);
                    CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, ("Snooze Dialog: SnoozeFor button long-pressed for " + (minutes.intValue() / 60) + " minutes"));
                }
                else {
                    CalendarUtils.logError(AlarmActivity.activeInstance, "setupSnoozeDialog()", ("Snooze Dialog: SnoozeFor button tapped but entry " + spinner.getSelectedItemPosition() + " in List of SnoozeStrings Preference appears invalid"), null);
                }
            }
            break;

        case 5:
            // *** Mark done
            if (CalendarUtils.isPrefOff(AlarmActivity.activeInstance, "EditPlus function to mark Done", true)) {
                AlarmActivity.dialogEdit(activity, true);
            }
            break;

        default:
            // *** AlarmSnoozeButton5
            CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Alarm Dialog: AlarmSnoozeButton5 long-pressed");
            // These three calls run even when alarmDlg is null, but the snooze only follows when
            // the dialog exists.
            AlarmActivity.userActive = true;
            AlarmActivity.killSounds(false);
            activity.restartAutoSnooze();
            if (AlarmActivity.alarmDlg != null) {
                // The checked rows of the alarm list are copied into selectedAlarmList before
                // snoozeAlarmsFor is called.
                AlarmActivity.selectedAlarmList = ((ListView) AlarmActivity.alarmDlg.findViewById(R.id.DisplayAlarmList)).getCheckedItemPositions();
                activity.snoozeAlarmsFor(AppSettings.snoozeMinutes(AppSettings.snoozeSetting5), -1, true);
            }
            break;

        }
        // Returning true consumes the long press, so Android does not also deliver a click to the
        // same view.
        return true;
    }
}

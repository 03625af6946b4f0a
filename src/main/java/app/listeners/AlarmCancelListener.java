/*
 * Reacts when an alarm-screen dialog is cancelled, choosing the behaviour from the kind given at
 * construction. For the alarm dialog it snoozes everything, stops sounds, dismisses the dialog and
 * clears the shared static reference; for the snooze dialog it replays a tap on that dialog's
 * snooze button.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Button;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.R;

/**
 * Cancel listener for the alarm UI: kind 0 handles the alarm dialog,
 * any other kind the snooze dialog.
 */
public final class AlarmCancelListener implements DialogInterface.OnCancelListener {

    public final AlarmActivity alarmActivity;
    public final int            kind;

    public AlarmCancelListener(AlarmActivity alarmActivity, int kind) {
        this.alarmActivity = alarmActivity;
        this.kind          = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (kind) {
        case 0:
            if (AlarmActivity.alarmDlg!=null) {
                CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "AlarmActivity:alarmDialog.onCancel: " +
                                    "Snoozing all alarms");
                // Cancelling the Alarm dialog snoozes all alarms.
                alarmActivity.snoozeAllAlarms(true, true);
                AlarmActivity.killSounds(false);
                dialog.dismiss();
                // Nulling the static reference makes a repeated cancel skip this block.
                AlarmActivity.alarmDlg = null;
            }
            break;
        default:
            CalendarUtils.logWithUpdateTriggers(AlarmActivity.activeInstance, "Snooze Dialog: OnCancel listener tripped");
            if (AlarmActivity.snoozeDlg!=null) {
                Button snoozeButton = AlarmActivity.snoozeDlg.findViewById(R.id.SnoozeA);
                // The click means a cancel runs whatever the snooze button's own click handler
                // does.
                snoozeButton.performClick();
            }
        }
    }
}

/*
 * Handles cancellation of dialogs shown by the notification receiver screen, with caseId choosing
 * what follows. Cases 0 and 1 clear DialogHelper.alertShowing, and of these only case 0 finishes
 * the owner. Every other case schedules the next alarm through
 * NotificationReceiverActivity.activeInstance before finishing, with cases 2 and 3 first writing a
 * debug log line.
 */
package app.listeners;

import BraviVan.DialogHelper;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.NotificationReceiverActivity;

public final class NotificationCancelListener implements DialogInterface.OnCancelListener {

    public final NotificationReceiverActivity owner;
    /**
     * Values above 3 and negatives take the default, which schedules without logging.
     */
    public final int caseId;

    public NotificationCancelListener(NotificationReceiverActivity owner, int caseId) {
        this.caseId = caseId;
        this.owner  = owner;
    }

    @Override public final void onCancel(DialogInterface dialog) {
        switch (caseId) {
            case 0:
            {
                DialogHelper.alertShowing = false;
                dialog.dismiss();
                owner.finish();
                return;
            }
            case 1:
            {
                DialogHelper.alertShowing = false;
                // The activity is left running here, unlike case 0.
                dialog.dismiss();
                return;
            }
            case 2:
            {
                dialog.dismiss();
                NotificationReceiverActivity.writeDebugLog(NotificationReceiverActivity.activeInstance, "NotificationReceiverActivity().snoozeAlert: User ignored/dismissed snooze picker dialog");
                CalendarUtils.scheduleNextAlarm(NotificationReceiverActivity.activeInstance);
                owner.finish();
                return;
            }
            case 3:
            {
                dialog.dismiss();
                NotificationReceiverActivity.writeDebugLog(NotificationReceiverActivity.activeInstance, "NotificationReceiverActivity().EditAlert: User ignored/dismissed Edit Alert dialog");
                CalendarUtils.scheduleNextAlarm(NotificationReceiverActivity.activeInstance);
                owner.finish();
                return;
            }

            default:
            {
                dialog.dismiss();
                CalendarUtils.scheduleNextAlarm(NotificationReceiverActivity.activeInstance);
                owner.finish();
            }
        }
    }

}

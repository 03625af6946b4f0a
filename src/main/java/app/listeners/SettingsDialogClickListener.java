/*
 * Handles the buttons of permission and battery prompts on the preferences screen, with caseId
 * choosing the action. Each case performs its request or shows a message through displayToast2,
 * then cancels the dialog. Case 0 opens this app's system details page through an intent started
 * on host.activity.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    public final PreferencesActivity host;
    /**
     * Any value other than 0 to 3 takes the default branch.
     */
    public final int caseId;

    public SettingsDialogClickListener(PreferencesActivity activity, int caseId) {
        this.caseId = caseId;
        host = activity;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (caseId) {
            case 0: // open this app's system settings page
            {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: scheme with the app's own package name makes the settings screen
                // open on this app's details.
                intent.setData(Uri.parse("package:" + host.activity.getPackageName()));
                host.activity.startActivity(intent);
                dialog.cancel();
                break;
            }
            case 1: // disable battery optimization
            {
                CalendarMain.checkBatteryPermission(CalendarMain.appContext);
                dialog.cancel();
                break;
            }
            case 2: // battery optimization left enabled
            {
                CalendarMain.displayToast2(CalendarMain.appContext,
                        CalendarMain.resources.getString(R.string.BatteryOptimizationNotDisabled), 1);
                dialog.cancel();

                break;
            }
            case 3: // request the exact alarm permission
            {
                CalendarMain.requestExactAlarmPermission(CalendarMain.appContext);
                dialog.cancel();
                break;
            }
            default: // exact alarm permission declined
            {
                CalendarMain.displayToast2(CalendarMain.appContext,
                        CalendarMain.resources.getString(R.string.ExactAlarmPermissionDenied), 1);
                dialog.cancel();
            }
        }
    }

}

/*
 * Opens the full contacts list from a broadcast, but only when the main calendar activity instance
 * exists; otherwise it just logs. Before launching, it installs the crash handler, recycles the
 * screen bitmap and clears widget interactions. It then starts ContactsActivity for a result with
 * request code 10 and the ViewAllContacts action extra.
 */
package com.solnerix.PimlicalA;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.listeners.CalendarUtils;

/**
 * Receiver that opens the Contacts window from the main calendar activity.
 */

public class ContactsLaunchReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {

        if (CalendarMain.instance != null) {
            // Written through the error log even on the normal path, so each invocation leaves a
            // record.
            CalendarUtils.logError(context, "ContactsLaunchReceiver.onReceive()", "onReceive invoked!", null);
            CalendarUtils.installCrashHandler();
            CalendarMain.recycleScreenBitmap();
            CalendarMain.clearWidgetInteractions2(context, "From ContactsLaunchReceiver");

            Intent intentToLaunch = new Intent(Intent.ACTION_MAIN);
            intentToLaunch.setClass(context, ContactsActivity.class);
            intentToLaunch.putExtra("ContactsAction", "ViewAllContacts");
            CalendarMain.instance.startActivityForResult(intentToLaunch, 10);

         } else
            CalendarUtils.logError(context, "ContactsLaunchReceiver.onReceive()", "calMain not set?", null);
    }
}

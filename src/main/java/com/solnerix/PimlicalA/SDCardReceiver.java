/*
 * On a media-eject broadcast, asks the running calendar instance to handle it, but only if that
 * instance exists and at least one running task has CalendarMain as its base activity.
 */
package com.solnerix.PimlicalA;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.List;

/**
 * Reacts to the SD card being ejected while the calendar is running.
 */
public class SDCardReceiver extends BroadcastReceiver {

    @Override
    final public void onReceive(Context ctx, Intent intent) {

        String tmpStr = intent.getAction();
        if (tmpStr.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)) {
            // Count the running tasks whose base activity is CalendarMain
            ContextWrapper tmpC = CalendarMain.mainInstance;
            // With no main instance nothing is done.
            if (tmpC != null) {
                int tasks = 0;
                ActivityManager activityManager = (ActivityManager) tmpC.getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
                // On newer Android versions this lists only the app's own tasks, which is all this
                // check looks for.
                List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(Integer.MAX_VALUE);
                String className = CalendarMain.class.getCanonicalName();

                for (ActivityManager.RunningTaskInfo task : taskList) {
                    // For a top-level class the canonical name equals the full class name,
                    // compared here ignoring case.
                    if (className.equalsIgnoreCase(task.baseActivity.getClassName())) {
                        tasks++;
                    }
                }
                // Only whether the count is nonzero matters.
                if (tasks > 0) {
                    CalendarMain.mainInstance.handleMediaEject();
                }
            }
        }
    }
}

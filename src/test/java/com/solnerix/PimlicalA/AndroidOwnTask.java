package com.solnerix.PimlicalA;

import android.app.ActivityManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.List;

/**
 * Host fix: Robolectric's ActivityManager lists no running task, where Android lists the caller's
 * own task, the one started from the launcher (its base activity the launcher activity). The
 * program's SDCardReceiver acts on a media eject only when it finds that task.
 */
@Implements(ActivityManager.class)
public class AndroidOwnTask extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        List<ActivityManager.RunningTaskInfo> tasks = super.getRunningTasks(maxNum);
        if (!tasks.isEmpty()) return tasks;
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.baseActivity = own.topActivity = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent();
        own.numActivities = 1;
        return Collections.singletonList(own);
    }
}

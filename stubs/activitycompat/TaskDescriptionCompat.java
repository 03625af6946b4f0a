package activitycompat;

import android.app.ActivityManager;

/** Stand-in for an AndroidX Core compat helper (here activitycompat.TaskDescriptionCompat), handing on to the platform's TaskDescription. */
public final class TaskDescriptionCompat {
    private TaskDescriptionCompat() {
    }

    public static ActivityManager.TaskDescription fromLabel(String label) {
        return new ActivityManager.TaskDescription(label);
    }
}

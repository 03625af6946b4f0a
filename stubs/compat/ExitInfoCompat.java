package compat;

import android.app.ActivityManager;

import java.util.List;

/** Stand-in for an AndroidX Core compat helper (here compat.ExitInfoCompat), handing on to the platform's ActivityManager. */
public final class ExitInfoCompat {
    private ExitInfoCompat() {
    }

    /** This app's recorded process exits, the latest first. */
    public static List getHistoricalProcessExitReasons(ActivityManager manager) {
        return manager.getHistoricalProcessExitReasons(null, 0, 0);
    }
}

package androidx.core.content;

import android.content.Context;

/** Stand-in for AndroidX Core's ContextCompat, handing on to the platform's Context. */
public final class ContextCompat {
    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}

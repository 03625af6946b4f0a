package animcompat;

import android.animation.ObjectAnimator;

/** Stand-in for an AndroidX compat helper (here animcompat.AnimatorCompatHelper), handing on to the platform's ObjectAnimator. */
public final class AnimatorCompatHelper {
    private AnimatorCompatHelper() {
    }

    public static void setAutoCancel(ObjectAnimator animator, boolean autoCancel) {
        animator.setAutoCancel(autoCancel);
    }
}

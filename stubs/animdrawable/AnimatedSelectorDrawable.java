package animdrawable;

import android.content.res.Resources;
import android.graphics.drawable.AnimatedStateListDrawable;

/**
 * Stand-in for AppCompat's AnimatedStateListDrawableCompat (here animdrawable.AnimatedSelectorDrawable):
 * the platform's AnimatedStateListDrawable, holding the state it was made from.
 */
public class AnimatedSelectorDrawable extends AnimatedStateListDrawable {
    public final AnimatedSelectorState selectorState;

    public AnimatedSelectorDrawable(AnimatedSelectorState state, Resources res) {
        selectorState = state;
    }
}

package animdrawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for AppCompat's DrawableContainerCompat.DrawableContainerState (here
 * animdrawable.DrawableContainerState): the child drawables of a container drawable and the state
 * sets that pick them. A copied state shares the children of the state it copies.
 */
public abstract class DrawableContainerState extends Drawable.ConstantState {
    public Drawable[] children;
    public int[][] stateSets;

    protected DrawableContainerState(DrawableContainerState orig, AnimatedSelectorDrawable owner, Resources res) {
        children = orig != null ? orig.children : new Drawable[10];
    }

    @Override
    public int getChangingConfigurations() {
        return 0;
    }
}

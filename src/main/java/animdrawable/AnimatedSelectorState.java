/*
 * Holds the state shared by AnimatedSelectorDrawable instances: per-child state sets plus two
 * sparse maps, and passes itself to each drawable it creates. When built from an existing state,
 * the state-set array and both maps are taken by reference rather than copied, so drawables made
 * from related states see the same entries; otherwise fresh containers are made.
 */
package animdrawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;
import android.util.SparseArray;

public final class AnimatedSelectorState extends DrawableContainerState {
    public static final int INITIAL_STATE = 0;
    public SparseArray<Integer> index;
    public LongSparseArray<Long> cache;

    public AnimatedSelectorState(AnimatedSelectorState state, AnimatedSelectorDrawable animatedSelectorDrawable, Resources resources) {
        super(state, animatedSelectorDrawable, resources);
        if (state != null) {
            this.stateSets = state.stateSets;
        } else {
            // Sized from the children array as it stands after the super call, one slot per child;
            // each inner array starts as null.
            this.stateSets = new int[this.children.length][];
        }
        if (state != null) {
            this.cache = state.cache;
            this.index = state.index;
        } else {
            this.cache = new LongSparseArray<>();
            this.index = new SparseArray<>();
        }
    }

    @Override
    public final Drawable newDrawable() {
        // Both overloads hand this same state object to the new drawable, so the drawables share
        // it.
        return new AnimatedSelectorDrawable(this, null);
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        return new AnimatedSelectorDrawable(this, resources);
    }
}

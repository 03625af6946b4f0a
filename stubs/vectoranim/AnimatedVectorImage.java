package vectoranim;

import android.graphics.drawable.Animatable;

/** Stand-in for AndroidX VectorDrawable's AnimatedVectorDrawableCompat type (here vectoranim.AnimatedVectorImage): an animatable drawable. */
public interface AnimatedVectorImage extends Animatable {
}

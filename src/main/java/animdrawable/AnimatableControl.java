/*
 * Adapts an Animatable to the DrawableTransition start/stop calls, choosing the call path by kind:
 * 0 calls the Animatable directly, and every other value casts it to AnimatedVectorImage and calls
 * that type's methods.
 */
package animdrawable;

import android.graphics.drawable.Animatable;

import animtransition.DrawableTransition;
import vectoranim.AnimatedVectorImage;

public final class AnimatableControl extends DrawableTransition {
    public final Animatable animatable;
    public final int kind;
    private static final int ANIMATABLE = 0;

    public AnimatableControl(Animatable animatable, int kind) {
        this.kind = kind;
        this.animatable = animatable;
    }

    @Override
    public final void start() {
        switch(kind) {
            case ANIMATABLE: {
                animatable.start();
                return;
            }
            // Any kind other than 0 lands here, so the object must really be an
            // AnimatedVectorImage or the cast throws ClassCastException.
            default: {
                ((AnimatedVectorImage)animatable).start();
                return;
            }
        }
    }

    @Override
    public final void stop() {
        switch(kind) {
            case ANIMATABLE: {
                animatable.stop();
                return;
            }
            // Same dispatch as start(): kind 0 goes direct, everything else goes through the
            // AnimatedVectorImage cast.
            default: {
                ((AnimatedVectorImage)animatable).stop();
                return;
            }
        }
    }
}

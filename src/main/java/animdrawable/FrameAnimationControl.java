/*
 * Plays an AnimationDrawable frame by frame by animating its currentIndex property with an
 * ObjectAnimator. The constructor collects each frame's duration in playback order, gives them and
 * their sum to a FrameInterpolator, and uses that interpolator and total as the animator's
 * settings. start, stop and reverse simply forward to the animator.
 */
package animdrawable;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

import animtransition.DrawableTransition;

public final class FrameAnimationControl extends DrawableTransition {
    public final boolean mirrored;
    public final ObjectAnimator animator;

    public FrameAnimationControl(AnimationDrawable animationDrawable, boolean reversed, boolean mirrored) {
        int startFrame;
        int endFrame;
        int finalFrame = animationDrawable.getNumberOfFrames() - 1;

        // Reversed playback counts the index down; with 4 frames the animator runs from 3 to 0
        // instead of 0 to 3.
        if (reversed) {
            startFrame = finalFrame;
            endFrame = 0;
        } else {
            startFrame = 0;
            endFrame = finalFrame;
        }

        final FrameInterpolator interpolator = new FrameInterpolator();
        final int frameCount = animationDrawable.getNumberOfFrames();
        interpolator.frameCount = frameCount;

        // The interpolator is freshly made, so this allocates the duration array whenever it is
        // absent or shorter than the frame count.
        if (interpolator.frameTimes == null || interpolator.frameTimes.length < interpolator.frameCount) {
            interpolator.frameTimes = new int[frameCount];
        }

        final int[] frameDurations = interpolator.frameTimes;
        int totalDuration = 0;

        for (int i = 0; i < frameCount; i++) {
            // Durations are stored in playback order: reversed with 4 frames, slot 0 gets frame
            // 3's duration and slot 3 gets frame 0's.
            frameDurations[i] = animationDrawable.getDuration(reversed ? frameCount - i - 1 : i);
            totalDuration += frameDurations[i];
        }

        interpolator.totalDuration = totalDuration;
        // ObjectAnimator finds the setter on the drawable from this property name and calls it
        // with each animated index.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animationDrawable, "currentIndex", new int[] {startFrame, endFrame});
        // Starting this animator cancels any other running ObjectAnimator with the same target and
        // property.
        objectAnimator.setAutoCancel(true);
        objectAnimator.setDuration(interpolator.totalDuration);
        objectAnimator.setInterpolator(interpolator);
        this.mirrored = mirrored;
        this.animator = objectAnimator;
    }

    @Override
    public final void reverse() {
        this.animator.reverse();
    }

    @Override
    public final boolean isMirrored() {
        return mirrored;
    }

    @Override
    public final void start() {
        this.animator.start();
    }

    @Override
    public final void stop() {
        // cancel() leaves the drawable on whatever frame it had reached rather than jumping to the
        // end value.
        this.animator.cancel();
    }
}

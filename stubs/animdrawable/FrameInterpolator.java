package animdrawable;

import android.animation.TimeInterpolator;

/**
 * Stand-in for AppCompat's frame interpolator of animated state-list transitions (here
 * animdrawable.FrameInterpolator): maps the elapsed part of the total duration to the part of the
 * frames shown, each frame lasting its own time.
 */
public class FrameInterpolator implements TimeInterpolator {
    public int[] frameTimes;
    public int frameCount;
    public int totalDuration;

    @Override
    public float getInterpolation(float input) {
        int elapsed = (int) (input * totalDuration + 0.5f);
        int frame = 0;
        while (frame < frameCount && elapsed >= frameTimes[frame]) {
            elapsed -= frameTimes[frame];
            frame++;
        }
        float partOfFrame = frame < frameCount && frameTimes[frame] > 0 ? elapsed / (float) frameTimes[frame] : 0f;
        return frameCount > 0 ? (frame + partOfFrame) / frameCount : 0f;
    }
}

package vibration;

import android.os.VibrationEffect;

/** Stand-in for an API-26 compat helper (here vibration.VibrationHelper), handing on to the platform's VibrationEffect. */
public final class VibrationHelper {
    private VibrationHelper() {
    }

    /** Plays the pattern once. */
    public static VibrationEffect createWaveform(long[] timings) {
        return VibrationEffect.createWaveform(timings, -1);
    }

    /** Plays the pattern over and over from its start. */
    public static VibrationEffect createRepeatingWaveform(long[] timings) {
        return VibrationEffect.createWaveform(timings, 0);
    }
}

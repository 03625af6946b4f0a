package tracing;

import android.os.Trace;

/** Stand-in for AndroidX Tracing's Trace (here tracing.TraceSection), handing on to the platform's Trace. */
public final class TraceSection {
    private TraceSection() {
    }

    public static void begin(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void end() {
        Trace.endSection();
    }
}

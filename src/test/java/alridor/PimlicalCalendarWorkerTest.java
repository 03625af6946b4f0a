package alridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The widget's refresh job: triggerWork2 enqueues PimlicalCalendarWorker, whose doWork runs one
 * second later and then once every refresh interval (15 minutes and a few seconds by default).
 */
@RunWith(RobolectricTestRunner.class)
public class PimlicalCalendarWorkerTest {
    @Test
    public void triggerWorkRunsTheWorkerAfterASecondAndThenEveryInterval() {
        Context context = RuntimeEnvironment.getApplication();
        AlriDor.triggerWork2(context, "test");
        // An earlier call counts as unfinished, so each run takes the short path that only counts
        // itself and records its context.
        PimlicalCalendarWorker.callCount = 1;

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, PimlicalCalendarWorker.callCount);
        assertSame(context, PimlicalCalendarWorker.lastContext);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals(3, PimlicalCalendarWorker.callCount);
    }
}

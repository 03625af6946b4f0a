package androidx.work;

import android.content.Context;

/**
 * Stand-in for AndroidX WorkManager's ListenableWorker (Google's Maven is out of reach here): the
 * worker's context, its stop hook and the Result it reports.
 */
public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    /** Called when the work is cancelled while it is enqueued. */
    public void onStopped() {
    }

    public abstract static class Result {
        public static Result success() {
            return new Success();
        }

        public static Result failure() {
            return new Failure();
        }

        public static final class Success extends Result {
        }

        public static final class Failure extends Result {
        }
    }
}

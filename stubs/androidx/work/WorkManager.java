package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AndroidX WorkManager. Enqueued periodic work runs on the main looper: a new worker
 * is made for each run and its doWork() is called after the initial delay, then once every
 * interval, as long as the process lives.
 */
public final class WorkManager {
    private static WorkManager instance;
    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized WorkManager getInstance(Context context) {
        // One per application: a new application (as each Robolectric test makes) gets its own.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new WorkManager(context.getApplicationContext());
        }
        return instance;
    }

    public void enqueue(final PeriodicWorkRequest request) {
        handler.postDelayed(new Runnable() {
            private int runAttemptCount;

            @Override
            public void run() {
                handler.postDelayed(this, request.intervalMillis);
                Worker worker;
                try {
                    worker = (Worker) request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(appContext, new WorkerParameters(request.id, runAttemptCount++));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create worker " + request.workerClass.getName(), e);
                }
                worker.doWork();
            }
        }, request.initialDelayMillis);
    }

    /**
     * Cancels the work enqueued under this unique name. Work is only enqueued here without a
     * name, so no work is found under one.
     */
    public void cancelUniqueWork(String uniqueWorkName) {
    }
}

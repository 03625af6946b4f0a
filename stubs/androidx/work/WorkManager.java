package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AndroidX WorkManager. Enqueued periodic work runs on the main looper: a new worker
 * is made for each run and its doWork() is called after the initial delay, then once every
 * interval, as long as the process lives or until the work is cancelled by its unique name.
 */
public final class WorkManager {
    private static WorkManager instance;
    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final java.util.HashMap<String, Runnable> uniqueWork = new java.util.HashMap<String, Runnable>();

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

    /** Enqueues the work under the name; with REPLACE, work already under it is cancelled first. */
    public void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        cancelUniqueWork(uniqueWorkName);
        uniqueWork.put(uniqueWorkName, schedule(request));
    }

    private Runnable schedule(final PeriodicWorkRequest request) {
        Runnable run = new Runnable() {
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
        };
        handler.postDelayed(run, request.initialDelayMillis);
        return run;
    }

    /** Cancels the work enqueued under this unique name: none of its runs comes any more. */
    public void cancelUniqueWork(String uniqueWorkName) {
        Runnable run = uniqueWork.remove(uniqueWorkName);
        if (run != null) handler.removeCallbacks(run);
    }
}

package androidx.work;

import android.content.Context;

/** Stand-in for AndroidX WorkManager's Worker: a worker whose job is the synchronous doWork(). */
public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();
}

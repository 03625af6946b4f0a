package androidx.work;

import java.util.UUID;

/** Stand-in for AndroidX WorkManager's WorkerParameters: the id of the request a worker runs for. */
public final class WorkerParameters {
    public final UUID id;
    public final int runAttemptCount;

    public WorkerParameters(UUID id, int runAttemptCount) {
        this.id = id;
        this.runAttemptCount = runAttemptCount;
    }
}

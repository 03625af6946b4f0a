package androidx.work;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for AndroidX WorkManager's PeriodicWorkRequest: which worker to run, every how long,
 * after what first delay. The backoff criteria are kept; this stand-in has no retry result, so
 * they never apply.
 */
public final class PeriodicWorkRequest {
    public final UUID id = UUID.randomUUID();
    public final Class<? extends ListenableWorker> workerClass;
    public final long intervalMillis;
    public final long initialDelayMillis;
    public final BackoffPolicy backoffPolicy;
    public final long backoffDelayMillis;

    PeriodicWorkRequest(Builder builder) {
        workerClass = builder.workerClass;
        intervalMillis = builder.intervalMillis;
        initialDelayMillis = builder.initialDelayMillis;
        backoffPolicy = builder.backoffPolicy;
        backoffDelayMillis = builder.backoffDelayMillis;
    }

    public static final class Builder {
        final Class<? extends ListenableWorker> workerClass;
        final long intervalMillis;
        long initialDelayMillis;
        BackoffPolicy backoffPolicy = BackoffPolicy.EXPONENTIAL;
        long backoffDelayMillis = 30000;

        /**
         * The interval is kept as given, unlike WorkManager, which raises any interval under 15
         * minutes to 15 minutes.
         */
        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit unit) {
            this.workerClass = workerClass;
            this.intervalMillis = unit.toMillis(repeatInterval);
        }

        public Builder setInitialDelay(long duration, TimeUnit unit) {
            initialDelayMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setBackoffCriteria(BackoffPolicy policy, long delay, TimeUnit unit) {
            backoffPolicy = policy;
            backoffDelayMillis = unit.toMillis(delay);
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}

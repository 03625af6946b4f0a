package androidx.work;

/** Stand-in for AndroidX WorkManager's ExistingPeriodicWorkPolicy: REPLACE cancels the work under the name and enqueues the new one. */
public enum ExistingPeriodicWorkPolicy {
    REPLACE
}

package androidx.work;

/** Stand-in for AndroidX WorkManager's BackoffPolicy. */
public enum BackoffPolicy {
    EXPONENTIAL,
    LINEAR
}

package app.coroutines.internal;

/** Stand-in for a kotlinx coroutines internal settings holder (here app.coroutines.internal.PlatformHolder), read only to load it. */
public final class PlatformHolder {
    public static int value;
}

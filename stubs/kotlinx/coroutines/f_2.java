package kotlinx.coroutines;

/** Stand-in for a shrunk kotlinx settings holder (kotlinx.coroutines.f_2), whose value c is read only to load it. */
public final class f_2 {
    public static int c;
}

package kotlinx.coroutines;

/** Stand-in for a shrunk kotlinx default-executor singleton (kotlinx.coroutines.c_2), read only to load it. */
public final class c_2 {
    public static final c_2 d = new c_2();
}

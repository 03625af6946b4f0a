package kotlinx.coroutines.scheduling;

/** Stand-in for a shrunk kotlinx scheduler singleton (kotlinx.coroutines.scheduling.d_2), read only to load it. */
public final class d_2 {
    public static final d_2 d = new d_2();
}

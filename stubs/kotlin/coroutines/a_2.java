package kotlin.coroutines;

/** Stand-in for a shrunk Kotlin coroutine-context element base (kotlin.coroutines.a_2): holds its key. */
public abstract class a_2 {
    public final Object key;

    public a_2(Object key) {
        this.key = key;
    }
}

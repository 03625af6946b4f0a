package kotlin.coroutines;

/** Stand-in for a shrunk Kotlin coroutine base (kotlin.coroutines.b_2): a continuation and the block it runs. */
public class b_2 {
    public final g_2 completion;
    public final Object block;

    public b_2(g_2 completion, Object block) {
        this.completion = completion;
        this.block = block;
    }
}

package kotlin.coroutines;

/** Stand-in for a shrunk Kotlin coroutine-context element type (kotlin.coroutines.f_2). */
public interface f_2 {
}

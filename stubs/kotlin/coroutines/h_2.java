package kotlin.coroutines;

/** Stand-in for a shrunk Kotlin coroutine-context type (kotlin.coroutines.h_2). */
public interface h_2 {
}

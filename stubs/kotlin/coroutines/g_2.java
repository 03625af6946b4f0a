package kotlin.coroutines;

/** Stand-in for a shrunk Kotlin continuation type (kotlin.coroutines.g_2). */
public interface g_2 {
}

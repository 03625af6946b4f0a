package kotlinx.coroutines;

/** Stand-in for a shrunk kotlinx coroutine dispatcher base (kotlinx.coroutines.a_2): the served CoroutineDispatcher. */
public abstract class a_2 extends CoroutineDispatcher {
}

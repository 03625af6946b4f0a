/*
 * Abstract dispatcher subclass whose implementations must report the thread they run on.
 */
package app.coroutines.core;

public abstract class EventLoop extends kotlinx.coroutines.a_2 {

    public abstract Thread getThread();
}

/*
 * Holds one raw ThreadLocal, so each thread reads and writes its own value.
 */
package app.coroutines.core;

public abstract class EventLoopHolder {

    public static final ThreadLocal eventLoopLocal = new ThreadLocal();

}

/*
 * Abstract subclass of the library dispatcher type with no members. MainDelayConfig tests
 * instances against MainDispatcherImpl.
 */
package app.coroutines.core;

public abstract class MainDispatcher extends kotlinx.coroutines.a_2 {
}

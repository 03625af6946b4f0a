package app.coroutines.core;

/** Stand-in for kotlinx's main-dispatcher implementation type (here app.coroutines.core.MainDispatcherImpl). */
public abstract class MainDispatcherImpl extends MainDispatcher {
}

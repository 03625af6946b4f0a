package app.coroutines.dispatchers;

import app.coroutines.core.MainDispatcher;

/** Stand-in for kotlinx's Handler-backed main dispatcher type (here app.coroutines.dispatchers.DispatcherQueue), with its immediate twin in queue. */
public abstract class DispatcherQueue extends MainDispatcher {
    public DispatcherQueue queue;
}

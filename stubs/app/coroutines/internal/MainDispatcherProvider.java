package app.coroutines.internal;

import app.coroutines.core.MainDispatcher;

/** Stand-in for kotlinx's main-dispatcher loader (here app.coroutines.internal.MainDispatcherProvider); no main dispatcher is loaded. */
public final class MainDispatcherProvider {
    public static MainDispatcher mainDispatcher;
}

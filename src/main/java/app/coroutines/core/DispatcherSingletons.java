/*
 * Provides two named static instances of a final class that has no state, so the instances differ
 * only by identity.
 */
package app.coroutines.core;

public final class DispatcherSingletons implements kotlin.coroutines.g_2 {

    public static final DispatcherSingletons Unconfined = new DispatcherSingletons();

    public static final DispatcherSingletons Undispatched  = new DispatcherSingletons();
}

/*
 * Exposes one shared dispatcher instance. The static initialiser assigns it once from a static
 * field of the library dispatcher class.
 */
package app.coroutines.core;

/**
 * Holds the default dispatcher instance.
 */
public abstract class DefaultDispatcher {

    public static final kotlinx.coroutines.scheduling.c_2 defaultDispatcher;

    static {
        kotlinx.coroutines.scheduling.d_2 scheduler = kotlinx.coroutines.scheduling.d_2.d;
        int schedulerConfig = kotlinx.coroutines.f_2.c;
        defaultDispatcher = kotlinx.coroutines.scheduling.c_2.c;
    }
}

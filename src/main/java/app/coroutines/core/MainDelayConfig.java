/*
 * The static initialiser sets mainDelayFlag to zero and then reads the
 * kotlinx.coroutines.main.delay system property. An absent or unreadable property counts as false.
 * When the property is true, it reads the default dispatcher and the queue of the main dispatcher,
 * and checks whether that dispatcher is a MainDispatcherImpl. Otherwise it reads a library
 * fallback field.
 */
package app.coroutines.core;

import app.coroutines.dispatchers.DispatcherQueue;
import app.coroutines.internal.MainDispatcherProvider;
import app.coroutines.internal.PlatformHolder;

/**
 * Reads the `kotlinx.coroutines.main.delay` system property and touches the dispatchers it selects.
 */
public abstract class MainDelayConfig {

    public static final int mainDelayFlag;

    static {
        mainDelayFlag = 0;
        int platformValue = PlatformHolder.value;

        String property = null;
        // A security manager may forbid reading the property. The exception is swallowed, so
        // property stays null and mainDelay is false.
        try {
            property = System.getProperty("kotlinx.coroutines.main.delay");
        }
        catch (SecurityException ignored) {}
        boolean mainDelay = (property != null) ? Boolean.parseBoolean(property) : false;

        if (mainDelay) {
            kotlinx.coroutines.scheduling.c_2 scheduler = DefaultDispatcher.defaultDispatcher;
            MainDispatcher main = MainDispatcherProvider.mainDispatcher;
            // The main dispatcher must also be a DispatcherQueue here, or the cast throws during
            // class initialisation.
            DispatcherQueue immediate = ((DispatcherQueue)main).queue;
            if (!(main instanceof MainDispatcherImpl)) {
                kotlinx.coroutines.c_2 fallback = kotlinx.coroutines.c_2.d;
            } else {
                MainDispatcherImpl mainDispatcherImpl = (MainDispatcherImpl) main;
            }
        } else {
            kotlinx.coroutines.c_2 fallback = kotlinx.coroutines.c_2.d;
        }
    }
}

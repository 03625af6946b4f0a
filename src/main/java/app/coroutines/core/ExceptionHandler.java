/*
 * Callback contract: implementations receive a context object and a throwable, and may pass
 * reflection failures on to the caller.
 */
package app.coroutines.core;

import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandler extends kotlin.coroutines.f_2 {

    void handleException(kotlin.coroutines.h_2 h, Throwable t)
            throws IllegalAccessException, InvocationTargetException;
}

/*
 * Abstract dispatcher base. Its constructor passes null to the superclass, and it exposes one
 * shared DispatcherSingletons instance.
 */
package app.coroutines.core;

public abstract class DispatcherBase extends kotlin.coroutines.a_2 {

    public static final DispatcherSingletons unconfinedInstance = new DispatcherSingletons();

	protected DispatcherBase() {
        super(null);
     }
}

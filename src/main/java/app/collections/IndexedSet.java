/*
 * Abstract Set whose size() always calls computeSize; subclasses also supply AbstractSet's
 * iterator.
 */
package app.collections;

import java.util.AbstractSet;
import java.util.Set;

public abstract class IndexedSet extends AbstractSet<Object> implements Set<Object> {
    @Override
    public final int size() {
        return computeSize();
    }

    public abstract int computeSize();
}

/*
 * Abstract List whose size() and remove(int) are fixed to call computeSize and removeAt, which
 * subclasses implement along with AbstractList's get.
 */
package app.collections;

import java.util.AbstractList;
import java.util.List;

public abstract class IndexedList extends AbstractList<Object> implements List<Object> {
    @Override
    public final int size() {
        return computeSize();
    }

    @Override
    public final Object remove(int index) {
        return removeAt(index);
    }

    public abstract Object removeAt(int index);

    public abstract int computeSize();
}

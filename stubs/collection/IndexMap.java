package collection;

import android.util.SparseArray;

/** Stand-in for AndroidX Collection's SparseArrayCompat (here collection.IndexMap), the platform's SparseArray. */
public class IndexMap extends SparseArray<Integer> {
}

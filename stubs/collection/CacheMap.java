package collection;

import android.util.LongSparseArray;

/** Stand-in for AndroidX Collection's LongSparseArray (here collection.CacheMap), the platform's LongSparseArray. */
public class CacheMap extends LongSparseArray<Long> {
}

/*
 * Converts collections into two shapes. joinToString writes any ArrayList as comma-separated text
 * through Kotlin's appendElement. toList copies any Iterable into a List, using Kotlin's EmptyList
 * and a singleton list for sizes zero and one.
 */
package app.collections;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

import kotlin.collections.EmptyList;

/**
 * Both methods are static, so they are called on the class without any subclass instance.
 */
public abstract class CollectionUtils extends CollectionHelpers {

    // Joins the elements with "," and no prefix or postfix
    public static String joinToString(ArrayList quantities) throws IOException {
        // An empty list yields "", and a null list throws when the loop starts. Example: elements
        // 1, 2, 3 give "1,2,3"; StringsKt.appendElement writes each element.
        StringBuilder builder = new StringBuilder();
        builder.append("");
        int i = 0;

        for (Object element : quantities) {
            i++;
            if (i > 1) {
                builder.append(",");
            }

            // appendElement is called with no transform, so each element is appended by its own
            // conversion to text.
            StringsKt.appendElement(builder, element, null);
        }

        builder.append("");
        return builder.toString();
    }

    // Copies the elements into a list; empty and single-element results use the shared immutable forms
    public static List toList(Iterable iterable) {
        List list = null;

        // A Collection's size is known up front, so the result shape is picked before copying;
        // other Iterables are drained first and shrunk afterwards.
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            switch (collection.size()) {
                case 0:
                    // Example: an empty Set returns EmptyList.INSTANCE, and a Set holding only "a"
                    // returns singletonList("a"). Both are immutable, so callers can modify only
                    // results with two or more elements.
                    list = EmptyList.INSTANCE;
                    break;
                case 1:
                    Object element;
                    if (iterable instanceof List) {
                        element = ((List) iterable).get(0);
                    } else {
                        Iterator iterator = iterable.iterator();
                        element = iterator.next();
                    }
                    list = Collections.singletonList(element);
                    break;
                default:
                    // Two or more elements give a new ArrayList copy, so later changes to the
                    // source do not reach the result.
                    list = new ArrayList(collection);
                    break;
            }
        }
        else {
            if (iterable instanceof Collection) {
                Collection collection = (Collection) iterable;
                list = new ArrayList(collection);
            }
            else {
                list = new ArrayList();
                // A null iterable fails here with a NullPointerException, because neither
                // instanceof test matched it.
                Iterator iter = iterable.iterator();
                while (iter.hasNext()) {
                    list.add(iter.next());
                }
            }

            // Shrinks the drained list to the same immutable forms used for Collections of size 0
            // and 1.
            switch (list.size()) {
                case 0:
                    list = EmptyList.INSTANCE;
                    break;
                case 1:
                    list = Collections.singletonList(list.get(0));
                    break;
            }
        }

        return list;
    }
}

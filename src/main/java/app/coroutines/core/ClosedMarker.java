/*
 * Holds one shared NamedMarker constant, built with the code 23 and the label CLOSED_EMPTY.
 */
package app.coroutines.core;

import androidx.appcompat.app.NamedMarker;

public abstract class ClosedMarker {
    public static final NamedMarker closedEmpty = new NamedMarker(23, "CLOSED_EMPTY");
}

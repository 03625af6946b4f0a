package app.coroutines.core;

import androidx.appcompat.app.l0_2;

public abstract class ClosedMarker {
    /**
     * One shared instance, created once when this class loads.
     */
    public static final l0_2 closedEmpty = new l0_2(23, "CLOSED_EMPTY");
}

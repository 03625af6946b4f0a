/*
 * Holds an owner, an index, an enabled flag, a position and a date; a new instance starts as null,
 * -1, false, -1 and a new DateType.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.HitRect;

public final class AlarmState {

    public HitRect owner;

    public AlarmState() {
        owner = null;
        index = -1;
        enabled = false;
        position = -1;
        date = new DateType();
    }

    public int index;
    public boolean enabled;
    public int position;
    public DateType date;
}

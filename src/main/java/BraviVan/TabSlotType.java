/*
 * Ties a tab string to a record's unique ID and an instance date-time. clone is shallow, so the
 * UniqueIDType and DateType objects are shared, and it returns null only if super.clone throws.
 */
package BraviVan;

import java.io.Serializable;

public class TabSlotType implements Serializable, Cloneable
    {
    private static final long serialVersionUID = 264847143406408940L;
    public UniqueIDType uniqueID;
    public DateType instanceDateTime;
    public String tabString = "";

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override public final Object clone()
        {
        TabSlotType copy = null;
        try
            {
            copy = (TabSlotType) super.clone();
            }
        catch (CloneNotSupportedException e)
            {
            // copy stays null
            }
        return copy;
        }
    }

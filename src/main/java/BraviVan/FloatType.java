/*
 * Groups a due date, a target unique ID and two flags. clone is shallow, so the copy shares the
 * same DateType and UniqueIDType objects with the original.
 */
package BraviVan;

import java.io.Serializable;

public class FloatType implements Cloneable, Serializable
    {
    private static final long serialVersionUID = 116223198L;
    public DateType dueDate;
    public boolean rescheduleFromCheckoff;
    public UniqueIDType targetUniqueID;
    public boolean fromTasksDatabase;

    @Override
    public final Object clone()
        {
        try
            {
            return super.clone();
            }
        catch (CloneNotSupportedException e)
            {
            return null;
            }
        }
    }

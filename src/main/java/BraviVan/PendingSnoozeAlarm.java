/*
 * Holds a pending snooze: the original and alarm date-times, a description, an int of flags and a
 * unique ID. clone is shallow, so both copies point to the same DateType and UniqueIDType objects.
 */
package BraviVan;

import java.io.Serializable;

public class PendingSnoozeAlarm implements Cloneable, Serializable
    {
    private static final long serialVersionUID = 116223209L;

    public DateType originalDateTime;
    public DateType alarmDateTime;
    public String alarmDescription;
    public int flags;
    public UniqueIDType uid;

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

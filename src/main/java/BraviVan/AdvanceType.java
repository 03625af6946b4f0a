/*
 * Holds an advance-notice setting: a number of seconds plus alarm and auto-purge flags. Auto-purge
 * starts on and the alarm starts off; clone copies the fields one by one, and toString summarises
 * them.
 */
package BraviVan;

import java.io.Serializable;

public class AdvanceType implements Cloneable, Serializable
    {
    private static final long serialVersionUID = 116223197L;
    public int advanceSeconds;
    public boolean hasAlarm = false;
    public boolean autoPurge = true;

    @Override public final Object clone()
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

    @Override public final String toString()
        {
        // Starts from the seconds, then passes the text through StringHelpers.concatPair once for
        // each flag that is set, auto-purge before alarm.
        String retString = "Seconds: " + advanceSeconds;
        if (autoPurge)
            retString = StringHelpers.concatPair(retString, ", AutoPurge Set");
        if (hasAlarm)
            retString = StringHelpers.concatPair(retString, ", Alarm Set");
        return retString;
        }
    }

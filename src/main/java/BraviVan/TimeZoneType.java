/*
 * Describes one time zone: a minute offset from UTC, a rule index and three text labels. The index
 * is the activeRuleIndex form that DstRule.dstAdjustment2 takes, where a negative value yields no
 * adjustment. clone copies the fields one by one.
 */
package BraviVan;

import java.io.Serializable;

public class TimeZoneType implements Serializable, Cloneable
    {
    private static final long serialVersionUID = 9139996558372116392L;
    public int minutesOffsetFromUTC = 0;
    public int dstRulePointer; // index into DstRule.rules[]
    public String localeDescription = "";
    public String fullDescription = "";
    public String abbreviation = "";

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override public final Object clone()
        {
        TimeZoneType copy = null;
        try
            {
            copy = (TimeZoneType) super.clone();
            }
        catch (CloneNotSupportedException e)
            {
            // copy stays null
            }
        return copy;
        }
    }

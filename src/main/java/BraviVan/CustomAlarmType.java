/*
 * Pairs custom alarm text with an execute flag, defaulting to empty and false. clone copies both
 * references, which point to immutable values.
 */
package BraviVan;

import java.io.Serializable;

public class CustomAlarmType implements Cloneable, Serializable
    {
    private static final long serialVersionUID = 116223203L;
    public String alarmString = "";
    public Boolean execute = false;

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

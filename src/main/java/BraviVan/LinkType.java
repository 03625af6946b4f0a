/*
 * Wraps one link string, empty by default, in a serializable holder; clone copies the reference to
 * that immutable string.
 */
package BraviVan;

import java.io.Serializable;

public class LinkType implements Cloneable, Serializable
    {
    private static final long serialVersionUID = 116223199L;
    public String linkString = "";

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

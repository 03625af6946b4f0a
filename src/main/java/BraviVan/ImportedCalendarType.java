/*
 * Records one imported calendar: database ID, path, category, name, and update and sync flags.
 * clone copies the fields one by one, so both copies refer to the same immutable strings.
 */
package BraviVan;

import java.io.Serializable;

public class ImportedCalendarType implements Cloneable, Serializable
    {
    private static final long serialVersionUID = 116223206L;
    public int importDatabaseID;
    public String importPath;
    public String importCategory;
    public String importName;
    public boolean update;
    public boolean sync;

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

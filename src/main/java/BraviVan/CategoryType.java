/*
 * Describes one category: a name, a numeric ID, an icon key (-1 by default), optional fore and
 * back colours, alarm text, a secret flag, a font, and flags for a rename, an addition and a
 * native category. clone is shallow, so a copy shares its Font and colour objects with the
 * original.
 */
package BraviVan;

import com.solnerix.PimlicalA.Font;

import java.io.Serializable;

public class CategoryType implements Cloneable, Serializable
    {
    private static final long serialVersionUID = 116223204L;
    @SuppressWarnings("WeakerAccess")
    public String categoryName = "";
    public int categoryID = 0;
    public int categoryIconKey = -1;
    public Integer categoryForeColor = null;
    public Integer categoryBackColor = null;
    public String categoryAlarm = "";
    public boolean categorySecret = false;
    public Font categoryFont;
    public boolean categoryNameChanged = false;
    public boolean categoryAdded = false;
    public boolean nativeCategory = false;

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

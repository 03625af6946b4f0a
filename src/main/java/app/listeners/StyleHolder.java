/*
 * Plain mutable holder grouping flags, text, size, font and HitRect settings.
 */
package app.listeners;

import BraviVan.HitRect;

import com.solnerix.PimlicalA.Font;

public final class StyleHolder {
    public int  flags = 0;
    public String text;
    public Integer size;
    public Font font;
    public HitRect settings;
}

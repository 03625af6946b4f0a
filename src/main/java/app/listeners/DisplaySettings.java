/*
 * Plain mutable holder for one displayed item: title, note, dates, font, text lines and counters,
 * with no behaviour of its own.
 */
package app.listeners;

import BraviVan.DateType;

import com.solnerix.PimlicalA.Font;

public final class DisplaySettings {
    public int id;
    public String title = "";
    public String note = "";
    public boolean enabled = false;
    public boolean pinned;
    public DateType startDate = null;
    public DateType endDate = null;
    public Font font = null;
    public int index;
    public String timeText = "";
    public String descriptionText = "";
    public int dayShift;
    public int count;
    public boolean visited;
}

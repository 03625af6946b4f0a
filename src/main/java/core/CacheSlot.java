package core;

import BraviVan.DateType;

import com.solnerix.PimlicalA.Font;

/**
 * One entry of the view cache that CalendarUtils.filterItemsForView builds from the loaded records:
 * an occurrence of a record in the filter's date range. index, id, recordIndex and recordNumber all
 * name the record's position in the calendar; startDate/startTime/date and endDate/endTime its
 * occurrence start and end.
 */
public class CacheSlot
    {
    public int index;
    public int id;
    public int recordIndex;
    public int recordNumber;
    public DateType startDate;
    public DateType startTime;
    public DateType date;
    public DateType endDate;
    public DateType endTime;
    public int dayShift;
    public int count;
    public String title = "";
    public String note = "";
    public String timeText = "";
    public String descriptionText = "";
    public Font font;
    public boolean enabled;
    public boolean pinned;
    public boolean visited;

    public CacheSlot(int recordIndex, DateType start, DateType end)
        {
        index = id = this.recordIndex = recordNumber = recordIndex;
        startDate = startTime = date = start;
        endDate = endTime = end;
        }
    }

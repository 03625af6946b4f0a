package BraviVan;

import java.util.Comparator;

/** Orders DateType values: mode 1 by date, 2 by time of day, any other by date and time. */
public class DateTypeComparator implements Comparator<DateType>
    {
    final int mode;

    public DateTypeComparator(int mode)
        {
        this.mode = mode;
        }

    @Override public int compare(DateType a, DateType b)
        {
        if (mode == 1)
            return a.compareDate(b);
        if (mode == 2)
            return a.compareTime(b);
        return a.compareDateTime(b);
        }
    }

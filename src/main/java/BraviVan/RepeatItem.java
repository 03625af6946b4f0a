/*
 * Describes how an item repeats: end date, type, frequency, day, month, week start, weekday set, a
 * week * 7 + weekday code, and exceptions. Two static helpers build that code from a date and turn
 * it into text. clone is shallow, so a copy shares repeatEndDate and the exceptionList array.
 */
package BraviVan;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.Serializable;

public class RepeatItem implements Cloneable, Serializable
    {
    private static final long serialVersionUID = 116223201L;
    public DateType repeatEndDate;
    public int repeatType;
    public int repeatFrequency = 1;
    public int repeatDay;
    public int repeatMonth;
    public int repeatStartOfWeek;
    public int repeatDaysOfWeek = 0;
    public int repeatEnumeration; // week of month * 7 + day of week
    public int exceptionCount = 0;
    public DateType[] exceptionList = null;
    public boolean showNextRepeatOnly = false;
    public int repeatOffset = 0;

    /**
     * Splits the code into a row of NamesOfWeeksOfMonth and a column of NamesOfDays, keeping three
     * characters of the day name; for example, 15 gives row 2, column 1.
     */
    public static String describeNthWeekday (RepeatItem rit)
        {
        int row = rit.repeatEnumeration / 7;
        int col = rit.repeatEnumeration % 7; // 0 to 6
        String nthWeek = (CalendarMain.resources.getStringArray(R.array.NamesOfWeeksOfMonth))[row];
        String nthDay = (CalendarMain.resources.getStringArray(R.array.NamesOfDays))[col];
        nthDay = nthDay.substring(0, 3);
        return (nthWeek + " " + nthDay);
        }

    /**
     * The weekday is (dayOfWeek() + 7) % 7 and the week is (day - 1) / 7, so days 1-7 give week 0.
     * Day 10 on weekday 3 gives 10, or 17 with daylightBackwards.
     */
    public static int repeatDayIndex(DateType dt, boolean daylightBackwards)
        {
        int weekday = (dt.dayOfWeek() + 7) % 7;
        int week = (dt.day - 1) / 7;
        int ret = week * 7 + weekday;
        if (daylightBackwards && (week < 4))
            ret += 7;
        return ret;
        }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override public final Object clone()
        {
        RepeatItem copy = null;
        try
            {
            copy = (RepeatItem) super.clone();
            }
        catch (CloneNotSupportedException e)
            {
            // copy stays null
            }
        return copy;
        }
    }

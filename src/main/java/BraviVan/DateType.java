package BraviVan;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.listeners.AppSettings;

/**
 * One date and time of day: year, month (1 to 12), day, hour, minute and second, the index of its
 * time zone (localeID) and whether it carries a time at all (timed). It is also the factory for
 * dates (now(), today(), parse...), their arithmetic, comparison and text forms, and it holds the
 * table of world time zones that localeID indexes.
 * <p>
 * localeID: -1 is the local (home) zone, -2 no zone at all (a floating time that reads the same
 * everywhere), 0 and up an index into timeZones[]. Day of week: 0 is Sunday to 6 Saturday.
 */
public class DateType implements Cloneable, Serializable
    {
    private static final long serialVersionUID = 116223210L;

    public static final int LOCALE_LOCAL = -1;
    public static final int LOCALE_FLOATING = -2;
    public static final int DEFAULT_LOCALE_ID = -1;
    public static final int CUSTOM_ZONE = -3;
    public static final int unsetZone = -3;
    public static final int localZone = -1;
    public static final int displayZone = -1;
    public static final int systemLocale = -1;
    public static final int currentLocale = -1;
    public static final int currentLocaleID = -1;
    static final int MIN_YEAR = 1900;
    static final int MAX_YEAR = 2099;

    public int year;
    public int month = 1;
    public int day = 1;
    public int hour;
    public int minute;
    public int second;
    public int localeID = -1;
    public boolean timed;
    public boolean dated = true;

    // ---- shared tables and state ----
    public static int[] monthDays = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    /** Bit of each day of week (0 Sunday to 6 Saturday), as in RepeatItem.repeatDaysOfWeek. */
    public static int[] dayCodes = { 1, 2, 4, 8, 16, 32, 64 };
    public static int[] dayTable = dayCodes;
    public static int[] lookupTable = dayCodes;
    /** Days before the first of each month in a common year. */
    public static int[] indexTable = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };

    public static final DateType minimumDate = new DateType(MIN_YEAR, 1, 1);
    public static final DateType beginningOfTime = minimumDate;
    public static final DateType nullDate = minimumDate;
    public static final DateType emptyDate = minimumDate;
    public static final DateType defaultDate = minimumDate;
    public static final DateType baseDate = minimumDate;
    public static final DateType latestDate = new DateType(MAX_YEAR, 12, 31);
    public static final DateType unlimited = latestDate;

    /** 0: month/day/year, 1: day/month/year, 2: year/month/day (set from the device by initialize). */
    public static int dateOrder = 0;
    public static int dateFormat = 0;
    public static int formatStyle = 0;
    static boolean use24Hour = false;

    /** The world time zones that localeID indexes; null until loaded. */
    public static TimeZoneType[] timeZones;
    public static TimeZoneType[] allTypes;
    public static TimeZoneType[] timeZoneTypes;
    public static TimeZoneType[] tzArray;
    /** The java.util.TimeZone ids of timeZones[], same order. */
    static String[] zoneIds;
    /** Index of the home zone in timeZones[]. */
    public static int defaultLocaleID = 0;
    public static int defaultLocaleId = 0;
    public static int timeZoneMode = -1;
    public static int startZone = -1;
    public static int endZone = -1;
    public static int savedZone = unsetZone;
    public static int savedZoneOffset = -1;
    // Set once the time zones and date formats are loaded; callers test them for null.
    public static Object initData, initState, filterCache, referenceData, dateCache, timeZoneTable, defaults,
            defaultZone, calendarSettings, dateFormats, formatter, localizedNames, zoneRules, timezoneList, worldZones;
    static DateType currentDay, shownDay;

    public DateType()
        {
        }

    public DateType(int year, int month, int day)
        {
        this.year = year;
        this.month = month;
        this.day = day;
        }

    public DateType(int year, int month, int day, int hour, int minute, int second)
        {
        this(year, month, day);
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.timed = true;
        }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override public final Object clone()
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

    // ---------------------------------------------------------------- calendar arithmetic

    static boolean isLeapYear(int y)
        {
        return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
        }

    public boolean isLeapYear() { return isLeapYear(year); }

    static int daysInMonth(int y, int m)
        {
        return (m == 2 && isLeapYear(y)) ? 29 : monthDays[m - 1];
        }

    public int daysInMonth()
        {
        return daysInMonth(year, month);
        }

    /** Days since 1970-01-01 of a civil date (proleptic Gregorian). */
    static long dayNumber(int y, int m, int d)
        {
        y -= m <= 2 ? 1 : 0;
        long era = (y >= 0 ? y : y - 399) / 400;
        long yoe = y - era * 400;
        long doy = (153L * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
        }

    void setDayNumber(long z)
        {
        z += 719468;
        long era = (z >= 0 ? z : z - 146096) / 146097;
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        day = (int) (doy - (153 * mp + 2) / 5 + 1);
        month = (int) (mp < 10 ? mp + 3 : mp - 9);
        year = (int) (yoe + era * 400 + (month <= 2 ? 1 : 0));
        }

    public long dayNumber()
        {
        return dayNumber(year, month, day);
        }

    public long toDayNumber() { return dayNumber(); }

    /** 0 = Sunday ... 6 = Saturday. */
    public int dayOfWeek()
        {
        return (int) Math.floorMod(dayNumber() + 4, 7L);
        }

    public int getDayOfWeek() { return dayOfWeek(); }

    /** ISO 8601 week number (weeks start on Monday, week 1 holds the year's first Thursday). */
    public int weekOfYear()
        {
        long dn = dayNumber();
        int isoDay = (dayOfWeek() + 6) % 7; // Monday 0
        long thursday = dn - isoDay + 3;
        DateType t = new DateType();
        t.setDayNumber(thursday);
        return (int) ((thursday - dayNumber(t.year, 1, 1)) / 7 + 1);
        }

    public int getWeekNumber() { return weekOfYear(); }

    /** Seconds since 1970-01-01 00:00 of the fields read as UTC. */
    long fieldSeconds()
        {
        return dayNumber() * 86400L + hour * 3600L + minute * 60L + second;
        }

    void setFieldSeconds(long s)
        {
        setDayNumber(Math.floorDiv(s, 86400L));
        int t = (int) Math.floorMod(s, 86400L);
        hour = t / 3600;
        minute = t / 60 % 60;
        second = t % 60;
        }

    /** Moves by days within the supported range; false (and no move) past its end. */
    public boolean addDays(int days)
        {
        DateType next = (DateType) clone();
        next.setDayNumber(dayNumber() + days);
        if (next.compareDate(minimumDate) < 0 || next.compareDate(latestDate) > 0)
            return false;
        setDate(next);
        return true;
        }

    public void shiftDays(int days) { addDays(days); }
    public void adjustBy(int days) { addDays(days); }

    public boolean advance(int days) { return addDays(days); }

    /** Adds months; the day is cut back to the end of a shorter month (Jan 31 + 1 = Feb 28/29). */
    public void addMonths(int months)
        {
        int m = year * 12 + (month - 1) + months;
        year = Math.floorDiv(m, 12);
        month = Math.floorMod(m, 12) + 1;
        if (day > daysInMonth())
            day = daysInMonth();
        }

    // a tapped day of the previous or next month in a date pad, the next month of a view
    public void shift(int months) { addMonths(months); }
    public void shiftDay(int months) { addMonths(months); }
    public void add(int months) { addMonths(months); }

    public void addSeconds(long seconds)
        {
        setFieldSeconds(fieldSeconds() + seconds);
        }

    public void addSeconds(Integer seconds) { addSeconds(seconds.longValue()); }
    public void addMinutes(int minutes) { addSeconds(minutes * 60L); }
    public void addTime(long minutes) { addSeconds(minutes * 60L); }
    public void offsetBy(int minutes) { addSeconds(minutes * 60L); }
    public void addDuration(long seconds) { addSeconds(seconds); }
    public void adjust(long seconds) { addSeconds(seconds); }
    public void offset(long seconds) { addSeconds(seconds); }
    public void shiftSeconds(long seconds) { addSeconds(seconds); }
    public void subtractSeconds(long seconds) { addSeconds(-seconds); }
    public void shiftMillis(long millis) { addSeconds(millis / 1000L); }

    /** Puts overflowing fields back in range (day 32 of January is February 1) and keeps the date within the supported years. */
    public void normalize()
        {
        int m = year * 12 + (month - 1);
        year = Math.floorDiv(m, 12);
        month = Math.floorMod(m, 12) + 1;
        long s = dayNumber(year, month, 1) * 86400L + (day - 1) * 86400L + hour * 3600L + minute * 60L + second;
        setFieldSeconds(s);
        if (compareDate(minimumDate) < 0)
            setDate(minimumDate);
        else if (compareDate(latestDate) > 0)
            setDate(latestDate);
        }

    public static DateType normalize(DateType d)
        {
        DateType r = (DateType) d.clone();
        r.normalize();
        return r;
        }

    public void clearTime()
        {
        hour = 0;
        minute = 0;
        second = 0;
        timed = false;
        }

    public void setClockTime(Integer minutesOfDay)
        {
        hour = minutesOfDay / 60;
        minute = minutesOfDay % 60;
        second = 0;
        timed = true;
        }

    public void initDefaults()
        {
        clearTime();
        localeID = -1;
        dated = true;
        }

    // ---------------------------------------------------------------- copying parts

    /** Takes the other's date (year, month, day), keeping this time. */
    public void setDate(DateType d)
        {
        year = d.year;
        month = d.month;
        day = d.day;
        }

    public void setDateFrom(DateType d) { setDate(d); }
    public void copyDateFrom(DateType d) { setDate(d); }
    public void moveToDate(DateType d) { setDate(d); }
    public void alignTo(DateType d) { setDate(d); }

    /** Takes the other's time of day, timed flag and zone, keeping this date. */
    public void setTime(DateType d)
        {
        hour = d.hour;
        minute = d.minute;
        second = d.second;
        timed = d.timed;
        localeID = d.localeID;
        }

    public void setTimeFrom(DateType d) { setTime(d); }
    public void copyTime(DateType d) { setTime(d); }
    public void copyTimeFrom(DateType d) { setTime(d); }

    /** Takes every field of the other. */
    public void setFrom(DateType d)
        {
        setDate(d);
        setTime(d);
        dated = d.dated;
        }

    public void assign(DateType d) { setFrom(d); }
    public void copyFrom(DateType d) { setFrom(d); }
    public void setDateTime(DateType d) { setFrom(d); }

    public void setFromCalendar(Calendar c)
        {
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        timed = true;
        localeID = -1;
        }

    /** Sets this to the local date and time of an epoch time in milliseconds. */
    public void setMillis(long millis)
        {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        setFromCalendar(c);
        }

    public static DateType copyOf(DateType d)
        {
        return d == null ? null : (DateType) d.clone();
        }

    public static DateType copy(DateType d) { return copyOf(d); }

    /** A copy with the time of day removed. */
    public static DateType dateOnly(DateType d)
        {
        DateType r = (DateType) d.clone();
        r.clearTime();
        return r;
        }

    // ---------------------------------------------------------------- factories

    /** The current local date and time, to the second. */
    public static DateType now()
        {
        DateType d = new DateType();
        d.setMillis(System.currentTimeMillis());
        return d;
        }

    public static DateType currentDateTime() { return now(); }
    public static DateType currentTime() { return now(); }
    public static DateType createNow() { return now(); }
    public static DateType nowDateTime() { return now(); }
    public static DateType nowWithTime() { return now(); }
    public static DateType getNow() { return now(); }
    public static DateType create() { return now(); }

    /** Today's local date without a time. */
    public static DateType today()
        {
        DateType d = now();
        d.clearTime();
        return d;
        }

    public static DateType currentDate() { return today(); }
    public static DateType getToday() { return today(); }
    public static DateType nowDateOnly() { return today(); }
    public static DateType blank() { return today(); }

    /** Now with the seconds dropped. */
    public static DateType nowToMinute()
        {
        DateType d = now();
        d.second = 0;
        return d;
        }

    /** The next whole hour from now, as the default start of a new event. */
    public static DateType defaultStart()
        {
        DateType d = nowToMinute();
        d.addMinutes(60 - d.minute);
        return d;
        }

    public static long nowMillis()
        {
        return System.currentTimeMillis();
        }

    /** A date in local time of an epoch time in seconds. */
    public static DateType fromSeconds(long seconds)
        {
        DateType d = new DateType();
        d.setMillis(seconds * 1000L);
        return d;
        }

    public static DateType fromSeconds(Context context, long seconds) { return fromSeconds(seconds); }
    public static DateType fromEpochSeconds(long seconds) { return fromSeconds(seconds); }
    public static DateType fromEpochSeconds(Context context, long seconds) { return fromSeconds(seconds); }
    public static DateType fromEpochSecondsLocal(Context context, long seconds) { return fromSeconds(seconds); }
    public static DateType fromLocalSeconds(Context context, long seconds) { return fromSeconds(seconds); }
    public static DateType fromTimestamp(Context context, long seconds) { return fromSeconds(seconds); }
    public static DateType fromMillis(Context context, long seconds) { return fromSeconds(seconds); }

    /** The date of an epoch time in milliseconds, as toMillis() gives it. */
    public static DateType fromLong(long millis)
        {
        DateType d = new DateType();
        d.setMillis(millis);
        return d;
        }

    public static void fromMillis(long millis, DateType target)
        {
        target.setMillis(millis);
        }

    /** The local date of a java.util.Date, with its time when timed is true; null for null. */
    public static DateType fromDate(Date date, boolean timed)
        {
        if (date == null)
            return null;
        DateType d = fromLong(date.getTime());
        if (!timed)
            d.clearTime();
        return d;
        }

    public static DateType create(Date date, boolean timed) { return fromDate(date, timed); }

    // ---------------------------------------------------------------- comparison

    /** Sign of the date difference, ignoring the time. */
    public int compareDate(DateType d)
        {
        if (year != d.year)
            return year < d.year ? -1 : 1;
        if (month != d.month)
            return month < d.month ? -1 : 1;
        return Integer.compare(day, d.day);
        }

    public int compareDates(DateType d) { return compareDate(d); }
    public int compareDays(DateType d) { return compareDate(d); }
    public int compareDateTo(DateType d) { return compareDate(d); }

    /** Sign of the time-of-day difference, ignoring the date. */
    public int compareTime(DateType d)
        {
        return Integer.compare(hour * 3600 + minute * 60 + second, d.hour * 3600 + d.minute * 60 + d.second);
        }

    /** Date first, then time of day. */
    public int compareDateTime(DateType d)
        {
        int c = compareDate(d);
        return c != 0 ? c : compareTime(d);
        }

    public int compare(DateType d) { return compareDateTime(d); }
    public int compareTo(DateType d) { return compareDateTime(d); }
    public int compareWith(DateType d) { return compareDateTime(d); }

    public boolean isBefore(DateType d) { return compareDateTime(d) < 0; }
    public boolean endsAfter(DateType d) { return compareDateTime(d) > 0; }
    public boolean isAfter(DateType d) { return endsAfter(d); }
    public boolean isSameDay(DateType d) { return compareDate(d) == 0; }
    public boolean isSameDate(DateType d) { return isSameDay(d); }
    public boolean isOnDay(DateType d) { return isSameDay(d); }
    public boolean equalsDate(DateType d) { return isSameDay(d); }
    public boolean isDifferentDay(DateType d) { return !isSameDay(d); }
    public boolean differsInDay(DateType d) { return !isSameDay(d); }
    public boolean isEarlierDay(DateType d) { return compareDate(d) < 0; }
    public boolean isAfterDate(DateType d) { return compareDate(d) > 0; }
    public boolean isLaterDayThan(DateType d) { return isAfterDate(d); }
    public boolean hasSameTime(DateType d) { return compareTime(d) == 0; }
    public boolean timeDiffers(DateType d) { return !hasSameTime(d); }

    public static boolean sameDate(DateType a, DateType b)
        {
        return a == null ? b == null : b != null && a.isSameDay(b);
        }

    /** True when any field differs. */
    public boolean differsFrom(DateType d)
        {
        return d == null || year != d.year || month != d.month || day != d.day || hour != d.hour || minute != d.minute
                || second != d.second || localeID != d.localeID || timed != d.timed;
        }

    public static boolean differs(DateType a, DateType b)
        {
        return a == null ? b != null : a.differsFrom(b);
        }

    public static boolean equalDateTime(DateType a, DateType b)
        {
        return a == null ? b == null : b != null && a.compareDateTime(b) == 0;
        }

    public boolean isMaxDate() { return compareDate(latestDate) >= 0; }
    public boolean isLastDate() { return isMaxDate(); }
    public boolean isMinDate() { return compareDate(minimumDate) <= 0; }
    public boolean isMinimumDate() { return isMinDate(); }
    public boolean isFirstSupportedDate() { return isMinDate(); }

    public static boolean isToday(DateType d)
        {
        return d != null && d.isSameDay(today());
        }

    /** Days from d to this date (this minus d), ignoring the time. */
    public int daysSince(DateType d)
        {
        return (int) (dayNumber() - d.dayNumber());
        }

    public int daysFrom(DateType d) { return daysSince(d); }
    public int daysBetween(DateType d) { return daysSince(d); }
    public int dayDifference(DateType d) { return daysSince(d); }

    /** Calendar months from d's month to this date's month (this minus d), ignoring the day. */
    public int monthsSince(DateType d)
        {
        return (year - d.year) * 12 + (month - d.month);
        }

    /** Seconds from d to this date and time, both read on one clock. */
    public long difference(DateType d)
        {
        return fieldSeconds() - d.fieldSeconds();
        }

    public long differenceFrom(DateType d) { return difference(d); }
    public long secondsAfter(DateType d) { return difference(d); }

    /** The clock reading in minutes or seconds since 1970, for differences on one clock. */
    public long totalMinutes() { return fieldSeconds() / 60L; }
    public long toMinutes() { return totalMinutes(); }
    public long toEpochMinutes() { return totalMinutes(); }
    public long getTotalTime() { return totalMinutes(); }
    public long getTimeValue() { return fieldSeconds(); }

    /** Looks up today's date afresh for the next dateHasChanged(). */
    public static void updateToday()
        {
        currentDay = today();
        }

    /** True once, when today (as updateToday last found it) is a later day than the one the app last showed. */
    public static boolean dateHasChanged()
        {
        if (currentDay == null)
            updateToday();
        boolean changed = shownDay != null && !shownDay.isSameDay(currentDay);
        shownDay = currentDay;
        return changed;
        }

    /** updateToday() and dateHasChanged() in one, for the periodic checks. */
    public static boolean checkDayChanged()
        {
        updateToday();
        return dateHasChanged();
        }

    public static boolean hasDayChanged() { return checkDayChanged(); }
    public static boolean needsRefresh() { return checkDayChanged(); }

    // ---------------------------------------------------------------- time zones

    /** Builds the world time zone table from the data folder's WorldTimezones.txt and finds the home zone in it. */
    public static void loadTimeZones()
        {
        loadTimeZones(new File(AppSettings.dataDirName + "WorldTimezones.txt"));
        }

    /**
     * Builds the table from a zone list file (WorldTimezones.txt: one zone id such as
     * Europe/Paris a line) or, with no readable file, from every regional zone the system
     * knows. UTC and the device's own zone are always in it.
     */
    static void loadTimeZones(File zoneList)
        {
        List<String> known = Arrays.asList(TimeZone.getAvailableIDs());
        ArrayList<String> ids = new ArrayList<String>();
        if (zoneList != null && zoneList.canRead())
            {
            try (BufferedReader in = new BufferedReader(new FileReader(zoneList)))
                {
                for (String line; (line = in.readLine()) != null; )
                    if (known.contains(line.trim()) && !ids.contains(line.trim()))
                        ids.add(line.trim());
                }
            catch (IOException e)
                {
                ids.clear();
                }
            }
        if (ids.isEmpty())
            for (String id : known)
                if (id.matches("(Africa|America|Antarctica|Asia|Atlantic|Australia|Europe|Indian|Pacific)/[A-Za-z_/-]+"))
                    ids.add(id);
        for (String id : new String[] { "UTC", TimeZone.getDefault().getID() })
            if (!ids.contains(id))
                ids.add(id);
        String[] idArray = ids.toArray(new String[0]);
        final long t = System.currentTimeMillis();
        Arrays.sort(idArray, (a, b) ->
            {
            int c = Integer.compare(TimeZone.getTimeZone(a).getRawOffset(), TimeZone.getTimeZone(b).getRawOffset());
            return c != 0 ? c : a.compareTo(b);
            });
        TimeZoneType[] zones = new TimeZoneType[idArray.length];
        String home = TimeZone.getDefault().getID();
        int homeIndex = 0;
        for (int i = 0; i < idArray.length; i++)
            {
            TimeZone tz = TimeZone.getTimeZone(idArray[i]);
            TimeZoneType z = new TimeZoneType();
            z.minutesOffsetFromUTC = tz.getRawOffset() / 60000;
            z.dstRulePointer = -1;
            z.localeDescription = idArray[i];
            z.abbreviation = tz.getDisplayName(tz.inDaylightTime(new Date(t)), TimeZone.SHORT);
            z.fullDescription = "(UTC" + formatOffset(z.minutesOffsetFromUTC * 60, false) + ") " + idArray[i].replace('_', ' ');
            zones[i] = z;
            if (idArray[i].equals(home))
                homeIndex = i;
            }
        zoneIds = idArray;
        timeZones = allTypes = timeZoneTypes = tzArray = zones;
        defaultLocaleID = defaultLocaleId = homeIndex;
        initData = initState = filterCache = referenceData = dateCache = timeZoneTable = defaults = defaultZone
                = calendarSettings = dateFormats = formatter = localizedNames = zoneRules = timezoneList = worldZones = zones;
        }

    /** Loads the zones and takes the device's date order and 12/24-hour setting. */
    public static void initialize(Context context, boolean force, boolean quiet)
        {
        loadTimeZones();
        if (context == null)
            return;
        try
            {
            use24Hour = android.text.format.DateFormat.is24HourFormat(context);
            char[] order = android.text.format.DateFormat.getDateFormatOrder(context);
            dateOrder = dateFormat = formatStyle = (order[0] == 'y') ? 2 : (order[0] == 'd') ? 1 : 0;
            }
        catch (RuntimeException e)
            {
            // keep the defaults
            }
        }

    public static void loadDates(Context c, boolean force, boolean quiet) { initialize(c, force, quiet); }
    public static void loadFilters(Context c, boolean force, boolean quiet) { initialize(c, force, quiet); }
    public static void loadReferenceData(Context c, boolean force, boolean quiet) { initialize(c, force, quiet); }
    public static void loadTimezones(Context c, boolean force, boolean quiet) { initialize(c, force, quiet); }
    public static void readTimeZoneData(Context c, boolean force, boolean quiet) { initialize(c, force, quiet); }
    public static void refreshRemoteEvents(Context c, boolean force, boolean quiet) { initialize(c, force, quiet); }
    public static void reloadTimezones(Context c, boolean force, boolean quiet) { initialize(c, force, quiet); }
    public static void initTimeZones(Context c, Resources r) { initialize(c, true, false); }
    public static void initZones(Context c, Resources r) { initialize(c, true, false); }

    static TimeZone zoneOf(int localeID)
        {
        if (localeID < 0 || zoneIds == null || localeID >= zoneIds.length)
            return TimeZone.getDefault();
        return TimeZone.getTimeZone(zoneIds[localeID]);
        }

    /** The epoch time in milliseconds of this clock reading in its own zone (local for -1 and -2). */
    public long toMillis()
        {
        GregorianCalendar c = new GregorianCalendar(zoneOf(localeID));
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
        }

    public long toSeconds() { return toMillis() / 1000L; }
    public long getTimeInSeconds() { return toSeconds(); }
    public long getSeconds() { return toSeconds(); }
    public static long toSeconds(DateType d) { return d.toSeconds(); }
    public static Long toMillis(Context context, DateType d) { return d.toMillis(); }
    public static long getMillis(Context context, DateType d) { return d.toMillis(); }
    public static Long toEpochMillis(Context context, DateType d) { return d == null ? null : d.toMillis(); }

    /** The same moment read on the clock of another zone; a floating date only takes the new zone. */
    public DateType toLocale(Context context, int targetLocale)
        {
        DateType r = (DateType) clone();
        if (localeID != -2 && targetLocale != -2 && timed)
            {
            long millis = toMillis();
            GregorianCalendar c = new GregorianCalendar(zoneOf(targetLocale));
            c.setTimeInMillis(millis);
            r.setFromCalendar(c);
            r.dated = dated;
            }
        r.localeID = targetLocale;
        return r;
        }

    public DateType convertToLocale(Context c, int locale) { return toLocale(c, locale); }
    public DateType convertToTimeZone(Context c, int locale) { return toLocale(c, locale); }

    /** The date read on the local (home) clock. */
    public static DateType toLocal(Context context, DateType d)
        {
        return d.toLocale(context, -1);
        }

    public static DateType toLocalTime(Context c, DateType d) { return toLocal(c, d); }
    public static DateType toDeviceTime(Context c, DateType d) { return toLocal(c, d); }
    public static DateType toDisplayZone(Context c, DateType d) { return toLocal(c, d); }
    public static DateType toHomeTime(Context c, DateType d) { return toLocal(c, d); }
    public static DateType adjustForLocale(Context c, DateType d) { return toLocal(c, d); }
    public static DateType adjustToLocale(Context c, DateType d) { return toLocal(c, d); }
    public static DateType getAdjusted(Context c, DateType d) { return toLocal(c, d); }
    public static DateType resolveViewDate(Context c, DateType d) { return toLocal(c, d); }

    /** d's clock read as local time, shown on the clock of the zone that d names (a slot time in a second zone). */
    public static DateType withLocale(Context context, DateType d)
        {
        DateType local = (DateType) d.clone();
        local.localeID = -1;
        return local.toLocale(context, d.localeID);
        }

    /** The local clock reading of d's time on the date of 'on' (d's time taken onto that date first). */
    public static DateType toLocalDateTime(Context context, DateType d, DateType on)
        {
        DateType r = (DateType) d.clone();
        if (on != null)
            r.setDate(on);
        return toLocal(context, r);
        }

    public static DateType toLocalOn(Context c, DateType d, DateType on) { return toLocalDateTime(c, d, on); }
    public static DateType fromContext(Context c, DateType d, DateType on) { return toLocalDateTime(c, d, on); }

    /** The same moment on the UTC clock. */
    public DateType toGmt(Context context)
        {
        return toLocale(context, getUtcIndex(true));
        }

    /** Epoch seconds of a UTC clock reading. */
    public static long secondsOf(DateType gmt)
        {
        return gmt.fieldSeconds();
        }

    /** Index of UTC in timeZones[]. */
    public static int getUtcIndex(boolean load)
        {
        if (zoneIds == null && load)
            loadTimeZones();
        if (zoneIds != null)
            for (int i = 0; i < zoneIds.length; i++)
                if (zoneIds[i].equals("UTC"))
                    return i;
        return -1;
        }

    /** Index in timeZones[] of a zone given by its id, description or abbreviation; -1 (local) if none matches. */
    public static int timezoneId(Context context, String name, boolean load, Resources resources)
        {
        if (timeZones == null)
            loadTimeZones();
        if (name == null)
            return -1;
        String n = name.trim();
        for (int i = 0; i < timeZones.length; i++)
            if (zoneIds[i].equalsIgnoreCase(n) || timeZones[i].fullDescription.equalsIgnoreCase(n))
                return i;
        for (int i = 0; i < timeZones.length; i++)
            if (timeZones[i].abbreviation.equalsIgnoreCase(n))
                return i;
        return -1;
        }

    public static int resolveZone(Context context, String name, boolean load, Context ui) { return timezoneId(context, name, load, null); }

    /** The id of the home zone, as stored in the settings. */
    public static String getDefaultTimeZone()
        {
        return TimeZone.getDefault().getID();
        }

    public static String getZoneName() { return getDefaultTimeZone(); }
    public static String currentTimeZoneName() { return getDefaultTimeZone(); }

    /** The name shown for a localeID: the zone's description, "" for floating. */
    public static String localeName(int localeID)
        {
        if (localeID == -2)
            return "";
        if (timeZones == null)
            loadTimeZones();
        if (localeID == -1)
            localeID = defaultLocaleID;
        return (localeID >= 0 && localeID < timeZones.length) ? timeZones[localeID].fullDescription : "";
        }

    public static String getLocaleName(int localeID) { return localeName(localeID); }
    public static String zoneLabel(int localeID) { return localeName(localeID); }

    /** True for a date that carries a zone (not floating). */
    public static boolean hasLocale(int localeID)
        {
        return localeID != -2;
        }

    /** True for a zone other than the local (home) one, floating included. */
    public static boolean isOtherTimeZone(int localeID)
        {
        if (timeZones == null)
            loadTimeZones();
        return localeID != -1 && localeID != defaultLocaleID;
        }

    public static boolean isForeignLocale(int localeID) { return isOtherTimeZone(localeID); }
    public static boolean isValidLocale(int localeID) { return isOtherTimeZone(localeID); }

    /** An offset in seconds as "+05:30", or in words as "+5 hours 30 minutes" when longForm. */
    public static String formatOffset(int seconds, boolean longForm)
        {
        String sign = seconds < 0 ? "-" : "+";
        if (longForm)
            return sign + formatDuration(Math.abs(seconds), true);
        int m = Math.abs(seconds) / 60;
        return String.format(Locale.US, "%s%02d:%02d", sign, m / 60, m % 60);
        }

    // ---------------------------------------------------------------- names

    static DateFormatSymbols symbols()
        {
        return DateFormatSymbols.getInstance();
        }

    /** The full day name, "Tuesday". */
    public String getDayOfWeekName()
        {
        return symbols().getWeekdays()[dayOfWeek() + 1];
        }

    /** The short day name, "Tue". */
    public String dayName() { return symbols().getShortWeekdays()[dayOfWeek() + 1]; }
    public String formatWeekday() { return dayName(); }
    public String formatWeekday(boolean full) { return full ? getDayOfWeekName() : dayName(); }
    public String getDayString() { return getDayOfWeekName(); }

    /** The day's label in a view cell, widest to narrowest: "January 5", "Jan 5", "1/5", "5". */
    public String formatDayName(boolean fullMonth) { return namedDate(fullMonth, false); }
    public String formatDayNameShort() { return dateOrder == 1 ? day + "/" + month : month + "/" + day; }
    public String formatDayNameTiny() { return Integer.toString(day); }

    /** A month header, widest to narrowest: "January 2026", "Jan 2026", "1/2026" (after dateOrder). */
    public String formatMonthYear(boolean fullMonth) { return monthName(fullMonth) + " " + year; }
    public String formatMonthYearShort() { return dateOrder == 2 ? year + "/" + month : month + "/" + year; }

    String monthName(boolean full)
        {
        return full ? symbols().getMonths()[month - 1] : symbols().getShortMonths()[month - 1];
        }

    // ---------------------------------------------------------------- date text

    /** "January 5, 2026" (order after dateOrder), the month name full or short, the year optional. */
    String namedDate(boolean fullMonth, boolean withYear)
        {
        String m = monthName(fullMonth);
        if (dateOrder == 2)
            return withYear ? year + " " + m + " " + day : m + " " + day;
        if (dateOrder == 1)
            return withYear ? day + " " + m + " " + year : day + " " + m;
        return withYear ? m + " " + day + ", " + year : m + " " + day;
        }

    /** Numeric date, 1/5/2026 after dateOrder. */
    public String toDateString(boolean withDayName)
        {
        String s = dateOrder == 2 ? year + "/" + month + "/" + day
                : dateOrder == 1 ? day + "/" + month + "/" + year : month + "/" + day + "/" + year;
        return withDayName ? dayName() + " " + s : s;
        }

    public String toDateString() { return toDateString(false); }
    public String getDateString() { return toDateString(false); }
    public String toShortString() { return toDateString(false); }
    public String shortDateString() { return toDateString(false); }
    public String dateString(boolean withDayName) { return toDateString(withDayName); }

    /** "Monday, January 5, 2026" (with the year) or "Monday, January 5". */
    public String formatDayLabel(boolean withYear) { return getDayOfWeekName() + ", " + namedDate(true, withYear); }
    public String formatCompact(boolean withoutYear) { return formatDayLabel(!withoutYear); }
    public String formatDate() { return dayName() + ", " + namedDate(true, true); }
    public String formatFull() { return dayName() + ", " + namedDate(false, true); }
    public String formatMedium() { return dayName() + ", " + namedDate(true, false); }
    public String formatShort() { return dayName() + ", " + namedDate(false, false); }
    public String formatShort(boolean withTime) { return withTime && timed ? formatShort() + " " + toTimeString() : formatShort(); }
    public String formatMinimal() { return namedDate(false, false); }
    public String formatDateSuffix() { return namedDate(false, true); }

    /** Week number and day of the year: "week 3, day 17". */
    public String detailText()
        {
        return "week " + weekOfYear() + ", day " + (daysSince(new DateType(year, 1, 1)) + 1);
        }

    /** Date as "Mon, Jan 5, 2026", the day name left out when withDayName is false. */
    public String formatDate(boolean withDayName)
        {
        return withDayName ? formatFull() : namedDate(false, true);
        }

    public String dateText(boolean withDayName) { return formatDate(withDayName); }
    public String formatLong(boolean withDayName) { return formatDateTime(withDayName); }
    public String formatLongDate(boolean withDayName) { return withDayName ? formatDate() : namedDate(true, true); }

    /** formatDate plus the time when timed. */
    public String formatDateTime(boolean withDayName)
        {
        String s = formatDate(withDayName);
        return timed ? s + " " + toTimeString() : s;
        }

    public String format(boolean withDayName) { return formatDateTime(withDayName); }
    public String dateTimeText(boolean withDayName) { return formatDateTime(withDayName); }
    public String dateTimeString() { return formatDateTime(true); }
    public String toDisplayString(boolean withDayName) { return formatDateTime(withDayName); }
    public String toDisplayString() { return formatDateTime(false); }
    public String displayString() { return toDisplayString(); }
    public String toText() { return toDisplayString(); }
    public String toAuditString() { return toDisplayString(); }
    public static String formatDate(DateType d, boolean withDayName) { return d.formatDate(withDayName); }
    public static String formatDateTime(DateType d, boolean withDayName) { return d.formatDateTime(withDayName); }

    /** Every field, for logs: 2026/01/05 09:30:00 [zone] (timed). */
    public String toLogString(boolean withZone)
        {
        String s = toStorageString(this, true) + (timed ? "" : " (untimed)");
        return withZone ? s + " [" + localeID + (localeID == -2 ? "" : " " + localeName(localeID)) + "]" : s;
        }

    public String debugText() { return toLogString(true); }

    @Override public String toString() { return toLogString(false); }

    /** yyyyMMdd, for file names. */
    public static String formatStamp(DateType d)
        {
        return String.format(Locale.US, "%04d%02d%02d", d.year, d.month, d.day);
        }

    /** yyyyMMdd-HHmm, or yyyyMMdd-HHmmss with seconds. */
    public String formatForFileName(boolean withSeconds)
        {
        String s = formatStamp(this) + String.format(Locale.US, "-%02d%02d", hour, minute);
        return withSeconds ? s + String.format(Locale.US, "%02d", second) : s;
        }

    public String toFileStamp(boolean withSeconds) { return formatForFileName(withSeconds); }
    public String toFileTimestamp(boolean withSeconds) { return formatForFileName(withSeconds); }

    /** The text that parse() and fromString() read back: yyyy/MM/dd, or yyyy/MM/dd HH:mm:ss when timed. */
    public static String toStorageString(DateType d, boolean withTime)
        {
        String s = String.format(Locale.US, "%04d/%02d/%02d", d.year, d.month, d.day);
        return withTime && d.timed ? s + String.format(Locale.US, " %02d:%02d:%02d", d.hour, d.minute, d.second) : s;
        }

    public String serialize(boolean withTime) { return toStorageString(this, withTime); }
    public String toExtraValue(boolean withTime) { return serialize(withTime); }
    public String toStorageString(boolean withTime) { return serialize(withTime); }
    public String formatText(boolean withTime) { return serialize(withTime); }

    // ---------------------------------------------------------------- time text

    /** 9:30 AM, on the 12-hour clock. */
    public String formatTime12()
        {
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return h + String.format(Locale.US, ":%02d ", minute) + symbols().getAmPmStrings()[hour < 12 ? 0 : 1];
        }

    /** 09:30, on the 24-hour clock. */
    public String formatTime24()
        {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
        }

    /** The time on the device's 12- or 24-hour clock. */
    public String toTimeString()
        {
        return use24Hour ? formatTime24() : formatTime12();
        }

    /** The time on the other clock when alternate is true. */
    public String toTimeString(Boolean alternate)
        {
        return (alternate != null && alternate) != use24Hour ? formatTime24() : formatTime12();
        }

    public String formatTime() { return toTimeString(); }
    public String timeString() { return toTimeString(); }
    public String getTimeString() { return toTimeString(); }
    public String timeText() { return toTimeString(); }
    public String formatTime(boolean compact) { return timeText(compact); }
    public String toTimeStringAlt() { return toTimeString(Boolean.TRUE); }

    /** The time, compact as shortTimeText gives it when compact is true. */
    public String timeText(boolean compact)
        {
        return compact ? shortTimeText() : toTimeString();
        }

    /** The time in few letters: 9:10a on the 12-hour clock, 09:10 on the 24-hour one. */
    public String shortTimeText()
        {
        if (use24Hour)
            return formatTime24();
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return h + String.format(Locale.US, ":%02d", minute) + Character.toLowerCase(symbols().getAmPmStrings()[hour < 12 ? 0 : 1].charAt(0));
        }

    // ---------------------------------------------------------------- durations

    /**
     * A length of time in seconds as "1 day 2 hours 5 minutes" (longForm) or "1d 2h 5m"; seconds show
     * only under a minute. Negative lengths get a leading "-".
     */
    public static String formatDuration(int seconds, boolean longForm)
        {
        StringBuilder sb = new StringBuilder(seconds < 0 ? "-" : "");
        long s = Math.abs((long) seconds);
        long[] parts = { s / 86400, s / 3600 % 24, s / 60 % 60, s < 60 ? s : 0 };
        String[] units = longForm ? new String[] { " day", " hour", " minute", " second" } : new String[] { "d", "h", "m", "s" };
        boolean any = false;
        for (int i = 0; i < parts.length; i++)
            {
            if (parts[i] == 0 && !(i == 3 && !any))
                continue;
            if (any)
                sb.append(' ');
            sb.append(parts[i]).append(units[i]);
            if (longForm && parts[i] != 1)
                sb.append('s');
            any = true;
            }
        return sb.toString();
        }

    public static String formatDuration(Integer seconds, boolean longForm) { return formatDuration(seconds.intValue(), longForm); }

    // The texts the views add to a record's line: its start date, its length, and its end time
    // (with the date when it ends on another day).
    public static String describeDate(CALrec rec) { return rec.apptStartDateTime.formatShort(); }
    public static String durationLabel(CALrec rec) { return formatDuration((int) rec.apptEndDateTime.difference(rec.apptStartDateTime), false); }
    public static String endTimeString(CALrec rec) { DateType end = rec.apptEndDateTime; return end.isSameDay(rec.apptStartDateTime) ? end.toTimeString() : end.formatShort(true); }
    public static String durationText(int seconds, boolean longForm) { return formatDuration(seconds, longForm); }

    /** A length in minutes, as formatDuration writes it. */
    public static String formatTime(int minutes, boolean longForm)
        {
        return formatDuration(minutes * 60, longForm);
        }

    /**
     * Reads a length of time written by formatDuration ("1d 2h", "1 day 2 hours", "90 minutes") into
     * seconds; a bare number counts as minutes. Null when the text holds no length.
     */
    public static Integer parseDuration(String text)
        {
        if (text == null)
            return null;
        String t = text.trim().toLowerCase(Locale.US);
        boolean negative = t.startsWith("-");
        if (negative)
            t = t.substring(1);
        Matcher m = Pattern.compile("(\\d+)\\s*([a-z]*)[\\s,]*").matcher(t);
        long total = 0;
        int end = 0;
        boolean any = false;
        while (m.find() && m.start() == end)
            {
            long n = Long.parseLong(m.group(1));
            String unit = m.group(2);
            if (unit.isEmpty() || unit.startsWith("mi") || unit.equals("m"))
                total += n * 60;
            else if (unit.startsWith("d"))
                total += n * 86400;
            else if (unit.startsWith("h"))
                total += n * 3600;
            else if (unit.startsWith("w"))
                total += n * 7 * 86400;
            else if (unit.startsWith("s"))
                total += n;
            else
                return null;
            end = m.end();
            any = true;
            }
        if (!any || end != t.length() || total > Integer.MAX_VALUE)
            return null;
        return (int) (negative ? -total : total);
        }

    public static int fromSnoozeString(String text)
        {
        Integer s = parseDuration(text);
        return s == null ? 0 : s;
        }

    /** A snooze length as parseDuration reads it, in seconds as the snooze callers take it; null when unreadable. */
    public static Integer parseMinutes(String text)
        {
        return parseDuration(text);
        }

    public static Integer parseSnoozeMinutes(String text) { return parseMinutes(text); }

    /** Minutes after midnight of a time such as "9:30", "9:30 PM", "21:30" or "9pm"; null when unreadable. */
    public static Integer parseTime(String text)
        {
        if (text == null)
            return null;
        Matcher m = Pattern.compile(
                "\\s*(\\d{1,2})(?:[:.](\\d{2}))?(?:[:.](\\d{2}))?\\s*([aApP])?\\.?\\s*[mM]?\\.?\\s*").matcher(text);
        if (!m.matches())
            {
            String[] ampm = symbols().getAmPmStrings();
            String t = text.trim();
            for (int i = 0; i < 2; i++)
                if (t.toLowerCase().endsWith(ampm[i].toLowerCase()))
                    {
                    Integer v = parseTime(t.substring(0, t.length() - ampm[i].length()));
                    return (v == null || v >= 13 * 60 || v < 60) ? null : (v % 720) + i * 720;
                    }
            return null;
            }
        int h = Integer.parseInt(m.group(1));
        int min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        if (min > 59)
            return null;
        if (m.group(4) != null)
            {
            if (h < 1 || h > 12)
                return null;
            h = h % 12 + (Character.toLowerCase(m.group(4).charAt(0)) == 'p' ? 12 : 0);
            }
        else if (h > 23)
            return null;
        return h * 60 + min;
        }

    /** The leading whole number of a text (after blanks); 0 when there is none. */
    public static int parseNumber(String text, Object unused1, Object unused2)
        {
        if (text == null)
            return 0;
        Matcher m = Pattern.compile("\\s*(-?\\d{1,9})").matcher(text);
        return m.lookingAt() ? Integer.parseInt(m.group(1)) : 0;
        }

    // ---------------------------------------------------------------- parsing dates

    static final Pattern NUMERIC_DATE = Pattern.compile(
            "\\s*(\\d{1,4})[/.-](\\d{1,2})[/.-](\\d{1,4})(?:[ T,]+(.*?))?\\s*");
    // [weekday,] month day, year | [weekday,] day month year | [weekday,] year month day; then an optional time
    static final Pattern[] NAMED_DATES = {
            Pattern.compile("\\s*(?:\\p{L}+\\.?,?\\s+)?(\\p{L}+)\\.?\\s+(\\d{1,2}),?\\s+(\\d{4})(?:[ ,]+(.*?))?\\s*"),
            Pattern.compile("\\s*(?:\\p{L}+\\.?,?\\s+)?(\\d{1,2})\\.?\\s+(\\p{L}+)\\.?,?\\s+(\\d{4})(?:[ ,]+(.*?))?\\s*"),
            Pattern.compile("\\s*(?:\\p{L}+\\.?,?\\s+)?(\\d{4})\\s+(\\p{L}+)\\.?\\s+(\\d{1,2})(?:[ ,]+(.*?))?\\s*") };

    /** 1 to 12 for a month name or its short form (any case); 0 when the word is none. */
    static int monthNumber(String word)
        {
        String w = word.toLowerCase();
        String[] full = symbols().getMonths(), shortNames = symbols().getShortMonths();
        for (int i = 0; i < 12; i++)
            if (w.equals(full[i].toLowerCase()) || w.equals(shortNames[i].toLowerCase().replace(".", "")))
                return i + 1;
        return 0;
        }

    /**
     * Reads a date: yyyy/MM/dd or yyyy-MM-dd (as toStorageString writes it), the numeric display
     * form in the device's date order (1/5/2026), or the named forms that formatDate and its
     * kin write ("Mon, Jan 5, 2026", "5 January 2026"), each optionally followed by a time as
     * parseTime reads it. Null when the text is not a valid date in the supported years.
     */
    public static DateType parse(String text)
        {
        if (text == null)
            return null;
        DateType d = new DateType();
        String time;
        Matcher m = NUMERIC_DATE.matcher(text);
        if (m.matches())
            {
            int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(2)), c = Integer.parseInt(m.group(3));
            if (m.group(1).length() == 4 || dateOrder == 2)
                {
                d.year = a; d.month = b; d.day = c;
                }
            else if (dateOrder == 1)
                {
                d.day = a; d.month = b; d.year = c;
                }
            else
                {
                d.month = a; d.day = b; d.year = c;
                }
            if (d.year < 100 && m.group(1).length() != 4 && m.group(3).length() <= 2)
                d.year += 2000;
            time = m.group(4);
            }
        else
            {
            int form = 0;
            for (; form < NAMED_DATES.length; form++)
                {
                m = NAMED_DATES[form].matcher(text);
                if (m.matches() && monthNumber(m.group(form == 0 ? 1 : 2)) > 0)
                    break;
                }
            if (form == NAMED_DATES.length)
                return null;
            d.month = monthNumber(m.group(form == 0 ? 1 : 2));
            d.day = Integer.parseInt(m.group(form == 0 ? 2 : form == 1 ? 1 : 3));
            d.year = Integer.parseInt(m.group(form == 2 ? 1 : 3));
            time = m.group(4);
            }
        if (d.month < 1 || d.month > 12 || d.day < 1 || d.year < MIN_YEAR || d.year > MAX_YEAR || d.day > d.daysInMonth())
            return null;
        if (time != null && time.length() > 0)
            {
            Integer minutes = parseTime(time);
            if (minutes == null)
                return null;
            d.setClockTime(minutes);
            Matcher s = Pattern.compile("\\d{1,2}[:.]\\d{2}[:.](\\d{2}).*").matcher(time.trim());
            if (s.matches())
                d.second = Integer.parseInt(s.group(1));
            }
        return d;
        }

    /** As parse, but a bare time (no date) falls on the date of 'on'. */
    public static DateType parse(String text, DateType on)
        {
        DateType d = parse(text);
        if (d == null && on != null)
            {
            Integer minutes = parseTime(text);
            if (minutes != null)
                {
                d = (DateType) on.clone();
                d.setClockTime(minutes);
                }
            }
        return d;
        }

    public static DateType fromString(String text) { return parse(text); }
    public static DateType fromString(Context context, String text) { return parse(text); }
    public static DateType parseDate(Context context, String text) { return parse(text); }

    /** Saturdays and Sundays, which the month view fills in the holiday colour. */
    public static boolean isHoliday(DateType d)
        {
        int dow = d.dayOfWeek();
        return dow == 0 || dow == 6;
        }
    }

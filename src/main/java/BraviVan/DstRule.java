/*
 * Works out the daylight-saving adjustment for a date from a shared static table of rules. Rules
 * with the same ruleLetter are tried in array order. dstAdjustment2 searches separately for the
 * start rule and the end rule, turns each boundary into a concrete date in the target year with
 * nthWeekdayDate, and caches those dates on the shared rule objects. It then tests whether the
 * date falls in the window, treating a window whose start month is not before its end month as
 * wrapping over the new year.
 */
package BraviVan;

import android.content.Context;

import java.io.Serializable;

import app.listeners.CalendarUtils;

public class DstRule implements Serializable
    {
    private static final long serialVersionUID = 116223207L;

    public int effectiveMinute;
    public DstDate startDate;
    public DstDate endDate;
    public boolean multipleRules;
    public int dstAdjustment;
    public char ruleLetter;
    /**
     * Written by dstAdjustment2 for the year it was last asked about; every call overwrites them
     * on the shared rule objects.
     */
    DateType cachedStartDate;
    DateType cachedEndDate;
    boolean northernHemisphere;

    public static DstRule rules[];

    /**
     * Finds the first matching weekday of the month from rval.dayOfWeek() on a date with only year
     * and month set, with an offset of 0 counting as 7. Weeks 1 to 4 add (week - 1) * 7 days. For
     * example, offset 5 in week 2 gives day 12. Week 5 first tries 5 + 28 = 33; in a 30- or 31-day
     * month that is past the end, so it falls back to 5 + 21 = 26.
     */
    public static DateType nthWeekdayDate(int effectiveMinute, int dayOfWeek, int weekOfMonth, int month, int targetYear)
        {
        DateType rval = new DateType();
        rval.year = targetYear;
        rval.month = month;
        int daysFromSunday = (8 - rval.dayOfWeek()) % 7 + dayOfWeek;
        int daysFromJan1 = daysFromSunday;
        if (daysFromJan1 == 0)
            daysFromJan1 = 7;
        int daysFromSunday_xx = 0;
        if (weekOfMonth < 5)
            daysFromSunday_xx = daysFromJan1 + ((weekOfMonth - 1) * 7);
        else
            {
            // week 5 means the last such weekday of the month
            daysFromSunday_xx = daysFromJan1 + 28;
            int lastDate = rval.daysInMonth();
            if (daysFromSunday_xx > lastDate)
                daysFromSunday_xx = daysFromJan1 + 21;
            }
        rval.day = daysFromSunday_xx;
        // effectiveMinute splits into hour and minute: 150 gives 2:30.
        rval.hour = effectiveMinute / 60;
        rval.minute = effectiveMinute % 60;
        rval.second = 0;
        // A localeID of -2 marks the result as having no time zone, so dstAdjustment2 returns 0
        // when given one of these dates.
        rval.localeID = -2;
        return rval;
        }

    /**
     * Returns the chosen rule's dstAdjustment when thisDate falls inside that year's window. It
     * returns 0 outside the window, for a negative activeRuleIndex, for a date with no time zone,
     * or after any exception, which is logged.
     */
    public static int dstAdjustment2(Context context, int activeRuleIndex, DateType thisDate)
        {
        try
            {
            // A null date still loads the time zones, then throws so the catch logs it and the
            // method returns 0.
            if (thisDate == null)
                {
                DateType.loadTimeZones();
                throw new Exception("thisDate was null?");
                }
            int thisDate_timeZone = thisDate.localeID;
            if (thisDate_timeZone == -1) // unresolved: use the default locale
                thisDate_timeZone = DateType.defaultLocaleID;
            else if (thisDate_timeZone == -2) // no time zone
                return 0;
            if (activeRuleIndex >= 0)
                {
                {
                    DateType.loadTimeZones();  // makes sure DstRule.rules[] is filled in
                }
                DstRule activeRule = DstRule.rules[activeRuleIndex];
                int firstRuleIndex = activeRuleIndex;
                // Moves forward while thisDate is before the current rule's start effective date,
                // jumping to the next rule in the array with the same ruleLetter. A null effective
                // date ends the search at once.
                while (true)
                    {
                    if ((activeRule.startDate.effectiveDate == null) || (thisDate.compareDate(activeRule.startDate.effectiveDate) >= 0))
                        break;
                    activeRuleIndex++;
                    for (; activeRuleIndex < DstRule.rules.length; activeRuleIndex++)
                        {
                        DstRule rule = DstRule.rules[activeRuleIndex];
                        if (rule.ruleLetter == activeRule.ruleLetter)
                            {
                            activeRule = rule;
                            break;
                            }
                        }
                    // Running off the end of the array ends the search and leaves activeRule at
                    // the last same-letter rule found.
                    if (activeRuleIndex >= DstRule.rules.length)
                        break;
                    }
                // Note that activeRule is set for this year at this point:
                activeRule.cachedStartDate = nthWeekdayDate(activeRule.effectiveMinute, activeRule.startDate.dayOfWeek, activeRule.startDate.weekOfMonth, activeRule.startDate.month, thisDate.year);
                // The start rule is kept aside because activeRule is reused for the end search,
                // which may settle on a different rule.
                DstRule startRule = activeRule;
                activeRule = DstRule.rules[activeRuleIndex = firstRuleIndex]; // the end-date search starts over from the same first rule
                while (true)
                    {
                    if ((activeRule.endDate.effectiveDate == null) || (thisDate.compareDate(activeRule.endDate.effectiveDate) >= 0))
                        break;
                    activeRuleIndex++;
                    for (; activeRuleIndex < DstRule.rules.length; activeRuleIndex++)
                        {
                        DstRule rule = DstRule.rules[activeRuleIndex];
                        if (rule.ruleLetter == activeRule.ruleLetter)
                            {
                            activeRule = rule;
                            break;
                            }
                        }
                    if (activeRuleIndex >= DstRule.rules.length)
                        break;
                    }
                // Note that activeRule is set for this year at this point:
                activeRule.cachedEndDate = nthWeekdayDate(activeRule.effectiveMinute, activeRule.endDate.dayOfWeek, activeRule.endDate.weekOfMonth, activeRule.endDate.month, thisDate.year);
                // A start month before the end month means the window lies inside one calendar
                // year; otherwise it wraps. The flag is stored on the end rule.
                boolean northernHemisphere = (startRule.startDate.month < activeRule.endDate.month);
                activeRule.northernHemisphere = northernHemisphere;
                if (northernHemisphere)
                    {
                    // Inside one year, the rule applies from start (inclusive) to end (exclusive).
                    // For example, with start month 3 and end month 10, a date in month 6 gets the
                    // adjustment and one in month 12 does not.
                    if ((thisDate.compareDateTime(startRule.cachedStartDate) >= 0) && (thisDate.compareDateTime(activeRule.cachedEndDate) < 0))
                        return (activeRule.dstAdjustment);
                    }
                else
                    {
                    // A wrapping window matches on or after the start, or before the end. For
                    // example, with start month 10 and end month 4, months 12 and 2 match and
                    // month 6 does not. In both cases the value returned is the end rule's
                    // dstAdjustment.
                    if ((thisDate.compareDateTime(startRule.cachedStartDate) >= 0) || (thisDate.compareDateTime(activeRule.cachedEndDate) < 0))
                        return (activeRule.dstAdjustment);
                    }
                }
            }
        catch (Exception ex)
            {
            CalendarUtils.logException(context, "dstAdjustment()", "thisDate was null?", ex);
            }
        return 0;
        }
    }

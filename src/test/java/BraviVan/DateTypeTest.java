/*
 * Unit tests for DateType under Robolectric, covering calendar arithmetic and normalizing, weekday
 * and week numbers, and the day-change flags. They also cover comparisons and sorting, parsing and
 * formatting of dates, times and durations, time zone conversion and the zone table, DST rule
 * selection and Java serialization. Several tests change static DateType or DstRule state, and
 * some of them put it back before they end.
 */
package BraviVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The date rules that the calendar views, repeats, alarms and filters rest on. */
@RunWith(RobolectricTestRunner.class)
public class DateTypeTest {
    /**
     * Fields are joined without zero padding, so the asserts read like "2024-2-29".
     */
    private static String ymd(DateType d) {
        return d.year + "-" + d.month + "-" + d.day;
    }

    @Test
    public void arithmeticRollsOverMonthsYearsAndLeapDays() {
        DateType d = new DateType(2024, 1, 31);
        d.addMonths(1);
        assertEquals("2024-2-29", ymd(d));            // cut back to the leap day
        // 2023 is not a leap year, so January 31 plus one month is cut back to February 28.
        d = new DateType(2023, 1, 31);
        d.addMonths(1);
        assertEquals("2023-2-28", ymd(d));
        d = new DateType(2026, 1, 15);
        // Going back one month from January crosses into December of the year before.
        d.addMonths(-1);
        assertEquals("2025-12-15", ymd(d));
        d = new DateType(2025, 12, 31);
        d.addDays(1);
        assertEquals("2026-1-1", ymd(d));
        // 23:50 plus 15 minutes is 24:05, which rolls over to 00:05 of the next day, month and
        // year at once.
        d = new DateType(2025, 12, 31, 23, 50, 0);
        d.addMinutes(15);
        assertEquals("2026-1-1", ymd(d));
        assertEquals(5, d.minute);
        // 2000 is divisible by 400 and is a leap year; 1900 is divisible by 100 but not by 400, so
        // its February has 28 days.
        assertEquals(29, new DateType(2000, 2, 1).daysInMonth());
        assertEquals(28, new DateType(1900, 2, 1).daysInMonth());
        // daysSince counts whole days: February 2024 has 29, and the leap year 2024 has 366.
        assertEquals(29, new DateType(2024, 3, 1).daysSince(new DateType(2024, 2, 1)));
        assertEquals(366, new DateType(2025, 1, 1).daysSince(new DateType(2024, 1, 1)));
        // Day 32 of January normalizes to 32 - 31 = day 1 of February.
        d = new DateType(2026, 1, 32);
        d.normalize();
        assertEquals("2026-2-1", ymd(d));
        // the supported range ends on 2099-12-31
        d = new DateType(2099, 12, 31);
        // advance refuses to step past the last supported day and returns false, and the date
        // still reports isMaxDate afterwards.
        assertFalse(d.advance(1));
        assertTrue(d.isMaxDate());
    }

    @Test
    public void dayOfWeekCountsFromSundayAndWeeksAreIso() {
        // Weekdays run from 0 for Sunday to 6 for Saturday: 1899-12-31 was a Sunday, 2026-12-17 a
        // Thursday and 2000-01-01 a Saturday.
        assertEquals(0, new DateType(1899, 12, 31).dayOfWeek());
        assertEquals(4, new DateType(2026, 12, 17).dayOfWeek());
        assertEquals(6, new DateType(2000, 1, 1).dayOfWeek());
        // In ISO 8601, week 1 holds the year's first Thursday: Friday 2021-01-01 still belongs to
        // week 53 of 2020, Thursday 2026-01-01 opens week 1, and Monday 2024-12-30 falls in week 1
        // of 2025.
        assertEquals(53, new DateType(2021, 1, 1).weekOfYear());
        assertEquals(53, new DateType(2020, 12, 31).weekOfYear());
        assertEquals(1, new DateType(2026, 1, 1).weekOfYear());
        assertEquals(1, new DateType(2024, 12, 30).weekOfYear());
        // Thursday 2024-02-29 is day 60 of a year that began on a Monday, so it lies in the ninth
        // week.
        assertEquals(9, new DateType(2024, 2, 29).getWeekNumber());
    }

    @Test
    public void aNewDayIsReportedOnceToTheDayChecks() {
        // Clears any pending day change first, so the later true result comes from the moved
        // shownDay alone.
        DateType.checkDayChanged();
        assertFalse(DateType.hasDayChanged());
        DateType yesterday = DateType.today();
        yesterday.addDays(-1);
        DateType.shownDay = yesterday;                  // as if the views were drawn before midnight
        // updateToday compares today with the shownDay set just above.
        DateType.updateToday();
        assertTrue(DateType.dateHasChanged());
        // Once dateHasChanged has reported the new day, needsRefresh no longer reports it.
        assertFalse(DateType.needsRefresh());
    }

    @Test
    public void comparisonsAndSortingOrderByDateThenTime() {
        DateType a = new DateType(2026, 3, 1, 9, 0, 0);
        DateType b = new DateType(2026, 3, 1, 17, 30, 0);
        DateType c = new DateType(2026, 2, 28, 23, 0, 0);
        // compareDate ignores the time of day, so 9:00 and 17:30 on the same day compare equal.
        assertEquals(0, a.compareDate(b));
        assertTrue(a.compareDateTime(b) < 0);
        assertTrue(c.compareDateTime(a) < 0);
        // compareTime looks only at the time of day: 17:30 comes before 23:00 even though b's date
        // is the later one.
        assertTrue(b.compareTime(c) < 0);
        assertTrue(DateType.differs(a, null));
        assertFalse(DateType.differs(a, (DateType) a.clone()));
        DateType[] list = { b, c, a };
        // Comparator kind 3 orders by date and then time: February 28 23:00, March 1 9:00, March 1
        // 17:30.
        Arrays.sort(list, new DateTypeComparator(3));
        assertEquals(Arrays.asList(c, a, b), Arrays.asList(list));
        // difference is in seconds, later minus earlier: 17:30 - 9:00 is 8.5 hours, 8 * 3600 +
        // 1800 = 30600.
        assertEquals(8 * 3600 + 1800, b.difference(a));
    }

    @Test
    public void parseReadsTheFormatsTheCodeWritesAndRejectsBadText() {
        DateType timed = new DateType(2026, 1, 5, 21, 30, 15);
        // The static toStorageString with true keeps the time, and parse reads it back to the same
        // date and time.
        DateType back = DateType.parse(DateType.toStorageString(timed, true));
        assertFalse(timed.differsFrom(back));
        // The instance form with false stores the day alone, so the parsed date is untimed.
        DateType day = DateType.parse(new DateType(2024, 2, 29).toStorageString(false));
        assertEquals("2024-2-29", ymd(day));
        assertFalse(day.timed);
        // the TodaysPastAlarms.txt header: "<long date> :<storage date>\n"
        String header = DateType.today().formatLongDate(true) + " :" + DateType.today().toStorageString(false) + "\n";
        // The parse takes the text after the first ':' up to the newline, which is the storage
        // date, and it must fall on today.
        assertFalse(DateType.parse(header.substring(header.indexOf(":") + 1, header.indexOf("\n"))).isDifferentDay(DateType.today()));
        // the numeric display form reads back in the device's date order
        DateType.dateOrder = 1;
        assertEquals("2026-1-5", ymd(DateType.parse(timed.toDateString(false))));
        DateType.dateOrder = 0;
        assertEquals("2026-1-5", ymd(DateType.parse(timed.toDateString(false))));
        // the named forms of the display texts
        DateType evening = new DateType(2026, 1, 5, 21, 30, 0);
        // The named display forms round-trip to the same date and time; formatDayLabel yields the
        // day only.
        assertFalse(evening.differsFrom(DateType.parse(evening.formatDateTime(true))));
        assertFalse(evening.differsFrom(DateType.parse(evening.format(false))));
        assertEquals("2026-1-5", ymd(DateType.parse(evening.formatDayLabel(true))));
        // a time alone falls on the given day
        DateType onToday = DateType.parse("9:15 PM", DateType.today());
        assertTrue(onToday.isSameDay(DateType.today()));
        assertEquals(21, onToday.hour);
        // 2023 has no February 29 and there is no month 13, so these dates, free text and the
        // empty string all give null.
        assertNull(DateType.parse("2023/02/29"));
        assertNull(DateType.parse("2026/13/01"));
        assertNull(DateType.parse("next tuesday"));
        assertNull(DateType.parse(""));
        // parseTime returns minutes after midnight or null: 25:00 is out of range, 12:05 pm is 12
        // * 60 + 5 = 725, and 12:05 am is hour 0, so 5.
        assertNull(DateType.parseTime("25:00"));
        assertEquals(Integer.valueOf(12 * 60 + 5), DateType.parseTime("12:05 pm"));
        assertEquals(Integer.valueOf(5), DateType.parseTime("12:05am"));
        // 93780 seconds is 1 day (86400) plus 2 hours (7200) plus 3 minutes (180); both the long
        // and short texts parse back to it.
        assertEquals(Integer.valueOf(93780), DateType.parseDuration(DateType.formatDuration(93780, true)));
        assertEquals(Integer.valueOf(93780), DateType.parseDuration(DateType.formatDuration(93780, false)));
        // A bare number is read as minutes: 30 gives 1800 seconds.
        assertEquals(Integer.valueOf(1800), DateType.parseDuration("30"));
        assertNull(DateType.parseDuration("soon"));
    }

    @Test
    public void timeTextFollowsTheTwelveOrTwentyFourHourSetting() {
        // Hour 0 shows as 12 AM on the 12-hour clock and as a zero-padded 00 on the 24-hour clock.
        DateType t = new DateType(2026, 1, 5, 0, 7, 0);
        assertEquals("12:07 AM", t.formatTime12());
        assertEquals("00:07", t.formatTime24());
        t.hour = 13;
        assertEquals("1:07 PM", t.formatTime12());
        assertEquals("13:07", t.formatTime24());
        // The device's 12/24 setting is written first and initialize is run again so that
        // toTimeString picks it up; passing Boolean.TRUE gives the 12-hour form even under the
        // 24-hour setting.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        DateType.initialize(RuntimeEnvironment.getApplication(), true, false);
        assertEquals("13:07", t.toTimeString());
        assertEquals("1:07 PM", t.toTimeString(Boolean.TRUE));
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        DateType.initialize(RuntimeEnvironment.getApplication(), true, false);
        assertEquals("1:07 PM", t.toTimeString());
        assertEquals("1:07p", t.timeText(true));       // the alarm notification's "Next: Tue, 1:07p"
        // The short duration form uses d, h and m; the long form spells the units out in the
        // plural.
        assertEquals("1d 2h 3m", DateType.formatDuration(93780, false));
        assertEquals("1 day 2 hours 3 minutes", DateType.formatDuration(93780, true));
    }

    @Test
    public void zoneConversionKeepsTheMomentAndFollowsSummerTime() {
        // Both lookups return an index into the zone table, which is non-negative when the zone is
        // found.
        int newYork = DateType.timezoneId(null, "America/New_York", true, null);
        int utc = DateType.getUtcIndex(true);
        assertTrue(newYork >= 0 && utc >= 0);
        DateType summer = new DateType(2026, 7, 1, 12, 0, 0);
        summer.localeID = newYork;
        // On July 1 New York is on daylight time, UTC-4, so noon becomes 16:00 UTC while the
        // instant in milliseconds stays the same.
        DateType inUtc = summer.toLocale(null, utc);
        assertEquals(16, inUtc.hour);
        assertEquals(summer.toMillis(), inUtc.toMillis());
        DateType winter = new DateType(2026, 1, 1, 22, 0, 0);
        winter.localeID = newYork;
        // On January 1 New York is on standard time, UTC-5, so 22:00 becomes 03:00 on January 2.
        assertEquals("2026-1-2", ymd(winter.toGmt(null)));
        assertEquals(3, winter.toGmt(null).hour);
        // The seconds of the local date and of its GMT copy must be equal, as both name the same
        // moment.
        assertEquals(winter.toSeconds(), DateType.secondsOf(winter.toGmt(null)));
        DateType floating = new DateType(2026, 7, 1, 12, 0, 0);
        // With localeID -2 the wall time is kept, so converting to New York leaves the hour at 12.
        floating.localeID = -2;
        assertEquals(12, floating.toLocale(null, newYork).hour);
    }

    @Test
    public void zoneListFileGivesTheTableWithUtcAndHomeAlwaysIn() throws Exception {
        File list = File.createTempFile("WorldTimezones", ".txt");
        // The list holds one name that is not a valid zone, which loadTimeZones must drop.
        Files.write(list.toPath(), "Europe/Paris\nNot/AZone\nAmerica/New_York\n".getBytes(StandardCharsets.UTF_8));
        DateType.loadTimeZones(list);
        List<String> names = new ArrayList<>();
        for (TimeZoneType z : DateType.timeZones)
            names.add(z.localeDescription);
        // UTC and the device's default zone are in the table even though the file names neither.
        assertTrue(names.containsAll(Arrays.asList("America/New_York", "Europe/Paris", "UTC", TimeZone.getDefault().getID())));
        assertFalse(names.contains("Not/AZone"));
        assertEquals(TimeZone.getDefault().getID(), names.get(DateType.defaultLocaleID));
        assertTrue(names.indexOf("America/New_York") < names.indexOf("Europe/Paris"));   // west to east
        // Rebuilds the static zone table through the no-argument overload before the temporary
        // file is deleted.
        DateType.loadTimeZones();
        list.delete();
    }

    private static DstDate dstDate(int month, int weekOfMonth, DateType effectiveDate) {
        DstDate d = new DstDate();
        d.month = month;
        d.weekOfMonth = weekOfMonth;
        d.effectiveDate = effectiveDate;
        return d;
    }

    /** A zone whose DST end moved in 2005 and start in 2010: late October 2008 is still DST, under the 2005 end rule. */
    @Test
    public void dstEndComesFromTheRuleInForceForTheEndDate() {
        // rules[0] holds the newer dates with the years they take effect; rules[1], with no
        // effective date, holds the older ones.
        DstRule[] rules = { new DstRule(), new DstRule() };
        rules[0].startDate = dstDate(3, 2, new DateType(2010, 1, 1));    // 2nd Sunday of March from 2010
        rules[0].endDate = dstDate(11, 1, new DateType(2005, 1, 1));     // 1st Sunday of November from 2005
        rules[1].startDate = dstDate(4, 1, null);                        // before: 1st Sunday of April
        rules[1].endDate = dstDate(10, 5, null);                         // to the last Sunday of October
        for (DstRule r : rules) {
            // Both rules share the 60-minute shift, so the result shows only whether DST is in
            // force on the date, not which rule supplied the shift.
            r.ruleLetter = 'U';
            r.dstAdjustment = 60;
            r.effectiveMinute = 120;
        }
        // DstRule.rules is static, so it is set here and reset to null in the finally block, even
        // when the assertion fails.
        DstRule.rules = rules;
        try {
            // In 2008 the start rule from 2010 is not yet in force, so DST starts on Sunday April
            // 6 under the older rule, and the end rule from 2005 puts the end on Sunday November
            // 2. October 28 lies inside that span, giving 60; under the older end rule DST would
            // already have ended on October 26.
            assertEquals(60, DstRule.dstAdjustment2(RuntimeEnvironment.getApplication(), 0, new DateType(2008, 10, 28, 12, 0, 0)));
        } finally {
            DstRule.rules = null;
        }
    }

    @Test
    public void serializedDateReadsBackUnchanged() throws Exception {
        DateType d = new DateType(2026, 12, 17, 8, 45, 30);
        // A non-default localeID and a set time check that these survive Java serialization along
        // with the date.
        d.localeID = 7;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(d);
        }
        DateType back;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            back = (DateType) in.readObject();
        }
        assertFalse(d.differsFrom(back));
        // A date with a time must come back with both its timed and dated flags set.
        assertTrue(back.timed && back.dated);
    }
}

package helpers;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.RepeatItem;

/**
 * Reads an RFC 5545 recurrence rule (as the Android calendar stores it, with or without the
 * "RRULE:" prefix) into a record's repeat, the inverse of RecordStore.toRecurrenceRule: DAILY is
 * type 1, WEEKLY 2 (BYDAY as bits, bit 0 Sunday), MONTHLY by nth weekday 3 (-1 the last, 7),
 * MONTHLY by day 4, YEARLY by nth weekday 5 (-1 the last, 8), YEARLY by day 6.
 */
public final class RecurrenceParser {
	static final String DAYS = "SUMOTUWETHFRSA";

	public static void applyRRule(CALrec rec, Context context, String rule) {
		RepeatItem r = new RepeatItem();
		String freq = "";
		String byDay = "";
		DateType start = rec.apptStartDateTime;
		r.repeatDay = start == null ? 1 : start.day;
		r.repeatMonth = start == null ? 1 : start.month;
		for (String part : rule.replace("RRULE:", "").split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0)
				continue;
			String key = part.substring(0, eq).trim().toUpperCase();
			String value = part.substring(eq + 1).trim().toUpperCase();
			if (key.equals("FREQ"))
				freq = value;
			else if (key.equals("INTERVAL"))
				r.repeatFrequency = Integer.parseInt(value);
			else if (key.equals("BYDAY"))
				byDay = value;
			else if (key.equals("BYMONTHDAY"))
				r.repeatDay = Integer.parseInt(value.split(",")[0]);
			else if (key.equals("BYMONTH"))
				r.repeatMonth = Integer.parseInt(value.split(",")[0]);
			else if (key.equals("UNTIL"))
				r.repeatEndDate = until(value);
		}
		if (freq.equals("DAILY"))
			r.repeatType = 1;
		else if (freq.equals("WEEKLY")) {
			r.repeatType = 2;
			for (String day : byDay.split(","))
				if (day.length() >= 2)
					r.repeatDaysOfWeek |= 1 << (DAYS.indexOf(day.substring(day.length() - 2)) / 2);
			if (r.repeatDaysOfWeek == 0 && start != null)
				r.repeatDaysOfWeek = 1 << start.dayOfWeek();
		} else if (freq.equals("MONTHLY") || freq.equals("YEARLY")) {
			boolean monthly = freq.equals("MONTHLY");
			if (byDay.split(",")[0].length() >= 3) {
				String day = byDay.split(",")[0];
				int week = Integer.parseInt(day.substring(0, day.length() - 2).replace("+", ""));
				int weekday = DAYS.indexOf(day.substring(day.length() - 2)) / 2;
				r.repeatEnumeration = (week < 0 ? 4 : week - 1) * 7 + weekday;
				r.repeatType = monthly ? (week < 0 ? 7 : 3) : (week < 0 ? 8 : 5);
			} else
				r.repeatType = monthly ? 4 : 6;
		} else
			return;
		rec.repeat = r;
	}

	/* an UNTIL value: a UTC time (yyyyMMddTHHmmssZ) or a date (yyyyMMdd) */
	static DateType until(String value) {
		int year = Integer.parseInt(value.substring(0, 4));
		int month = Integer.parseInt(value.substring(4, 6));
		int day = Integer.parseInt(value.substring(6, 8));
		if (value.length() < 15)
			return new DateType(year, month, day);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(year, month - 1, day, Integer.parseInt(value.substring(9, 11)), Integer.parseInt(value.substring(11, 13)), Integer.parseInt(value.substring(13, 15)));
		return DateType.fromLong(utc.getTimeInMillis());
	}
}

/*
 * Connects the app's record store to the Android calendar provider in both directions.
 * loadCalendars fills the static per-calendar arrays, and loadCalendar turns the events of the
 * selected calendars into CALrec records. writeRecord and writeToProvider turn records back into
 * provider rows, with their reminders and attendees. Every per-calendar array shares one index,
 * the slot, which findCalendarIndex maps from a record's databaseID, so loadCalendars has to run
 * before any slot is used. Reminders and attendees are read lazily, and their resolved flags
 * decide whether a write replaces them in the provider; the methods that take no Context use the
 * last one stored in context.
 */
package app.listeners;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.MeetingType;
import BraviVan.RepeatItem;
import BraviVan.UniqueIDType;
import com.solnerix.PimlicalA.AndroidCalendarChangedReceiver;
import helpers.RecurrenceParser;

/**
 * The bridge to the Android calendars. The calendar list is read from the calendar provider into
 * parallel arrays (calendarNames, calendarIds, ...), indexed alike. A record of an Android
 * calendar has databaseID = calendar id + 4 (ids 0 to 3 are the app's own databases), idColumn =
 * the event's row id, and "A_" + the calendar name as its category. Its reminders and attendees
 * are read only when asked for (resolveAlarms, resolveMeeting).
 */
public final class RecordStore {
	/**
	 * Provider tables used by the reads and writes below; an eventsUri row id is what a record
	 * keeps in idColumn.
	 */
	public static final Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
	public static final Uri eventsUri = CalendarContract.Events.CONTENT_URI;
	public static final Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;
	public static final Uri attendeesUri = CalendarContract.Attendees.CONTENT_URI;
	public static final Uri referenceUri = CalendarContract.CONTENT_URI;
	public static final Uri syncAuthority = CalendarContract.CONTENT_URI;
	public static final Uri contactsUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
	public static final String calendarIdColumn = CalendarContract.Events.CALENDAR_ID;

	/* the calendar list, one slot per calendar of the provider */
	public static String[] calendarNames;
	public static String[] calendarAccounts;
	public static String[] calendarAccountTypes;
	public static String[] calendarTimezones;
	public static int[] calendarIds;
	public static int[] calendarColors;
	public static boolean[] calendarSelected;
	public static boolean[] calendarSynced;
	public static boolean[] hiddenCalendars;
	/* the same arrays under the names other files use */
	public static String[] names;
	/**
	 * After loadCalendars these are the very same array objects as calendarIds, calendarNames and
	 * calendarSelected, not copies, so writing one writes its partners.
	 */
	public static int[] recordIds;
	public static int[] slotOffsets;
	public static boolean[] databaseShown;
	public static boolean[] calendarEnabled;

	/**
	 * Set only when a full loadCalendar pass ends without an exception.
	 */
	public static DateType lastRefresh;
	/**
	 * True only while loadCalendar runs; its finally block clears it even when reading fails.
	 */
	public static boolean readInProgress;
	public static boolean pendingExport;
	/**
	 * Delimiters of the app's tags inside event descriptions; while either is empty, stripTags
	 * returns descriptions unchanged.
	 */
	public static String tagStart = "";
	public static String tagEnd = "";
	public static int[] table;

	/**
	 * Last Context handed to initialize, attachActivity or loadCalendars. While it is null,
	 * saveAll, startSync and loadAttendees do nothing and writeEventColumns returns "".
	 */
	static Context context;
	static ContentObserver observer;

	public static void initialize(Context ctx) {
		context = ctx;
		loadCalendars(ctx);
	}

	public static void attachActivity(Context ctx) {
		context = ctx;
	}

	/* changes in the calendar provider reach AndroidCalendarChangedReceiver while the app runs */
	public static void attachListener(final Context ctx) {
		// At most one observer is registered per process; later calls return at once, even with
		// another Context.
		if (observer != null)
			return;
		observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				// Every change notification under the calendar authority, descendants included,
				// becomes a provider-changed intent for the receiver, whatever selfChange says.
				new AndroidCalendarChangedReceiver().onReceive(ctx, new Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI));
			}
		};
		ctx.getContentResolver().registerContentObserver(CalendarContract.CONTENT_URI, true, observer);
	}

	/* reads the calendar list from the provider; calendarNames stays null when there is none */
	public static void loadCalendars(Context ctx) {
		context = ctx;
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		Cursor cursor = null;
		try {
			// Rows come ordered by calendar id, so slots keep the same order between reads as long
			// as the calendars stay the same.
			cursor = ctx.getContentResolver().query(calendarsUri, new String[] {
					CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
					CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.ACCOUNT_TYPE,
					CalendarContract.Calendars.CALENDAR_COLOR, CalendarContract.Calendars.VISIBLE,
					CalendarContract.Calendars.SYNC_EVENTS, CalendarContract.Calendars.CALENDAR_TIME_ZONE },
					null, null, CalendarContract.Calendars._ID + " ASC");
			// A null cursor just leaves rows empty.
			while (cursor != null && cursor.moveToNext()) {
				rows.add(new Object[] { cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
						cursor.getInt(4), cursor.getInt(5) != 0, cursor.getInt(6) != 0, cursor.getString(7) });
			}
		} catch (Exception e) {
			// A read failure is logged, not thrown, and then ends like a provider with no
			// calendars.
			CalendarUtils.logError(ctx, "RecordStore.loadCalendars()", "Calendar provider not readable", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// The id and selection arrays and their alias names are cleared as well, so nothing
		// indexes into a calendar list that no longer exists.
		if (rows.isEmpty()) {
			calendarNames = null;
			calendarIds = recordIds = slotOffsets = null; // no calendar is left to be shown
			names = calendarAccounts = null;
			calendarSelected = databaseShown = calendarEnabled = null; // no selection of calendars that are gone
			return;
		}
		int n = rows.size();
		String[] nameList = new String[n];
		calendarAccounts = new String[n];
		calendarAccountTypes = new String[n];
		calendarTimezones = new String[n];
		int[] ids = new int[n];
		calendarColors = new int[n];
		boolean[] selected = new boolean[n];
		// the calendars CalendarActivity saved as selected; with none saved, the visible ones
		String chosen = AppSettings.getStringPref(AppSettings.selectedCalendarsKey);
		calendarSynced = new boolean[n];
		hiddenCalendars = new boolean[n];
		for (int i = 0; i < n; i++) {
			Object[] row = rows.get(i);
			ids[i] = (Integer) row[0];
			nameList[i] = row[1] == null ? "" : (String) row[1];
			calendarAccounts[i] = row[2] == null ? "" : (String) row[2];
			calendarAccountTypes[i] = (String) row[3];
			calendarColors[i] = (Integer) row[4];
			hiddenCalendars[i] = !(Boolean) row[5];
			// chosen is a comma-separated list of names. Wrapping both sides in commas makes the
			// match whole-name only: chosen "Work,Home" selects "Home" but not "Ho".
			selected[i] = chosen == null || chosen.length() == 0 ? !hiddenCalendars[i] : ("," + chosen + ",").contains("," + nameList[i] + ",");
			calendarSynced[i] = (Boolean) row[6];
			// A calendar without its own time zone gets the device's default zone ID.
			calendarTimezones[i] = row[7] == null ? TimeZone.getDefault().getID() : (String) row[7];
		}
		// Names, ids and selection are published together at the end, and each alias name gets the
		// same array object as its partner.
		calendarNames = names = nameList;
		calendarIds = recordIds = slotOffsets = ids;
		calendarSelected = databaseShown = calendarEnabled = selected;
	}

	public static void readAndroidCalendarNames(Context ctx) {
		loadCalendars(ctx);
	}

	public static void reloadStore(Context ctx) {
		reloadRecords(ctx);
	}

	/* the slot of the calendar of a record's databaseID, -1 for none */
	public static int findCalendarIndex(int databaseID) {
		// A record's databaseID is the provider calendar id plus 4, so calendar id 7 is found for
		// databaseID 11. A null list gives -1.
		if (calendarIds != null)
			for (int i = 0; i < calendarIds.length; i++)
				if (calendarIds[i] + 4 == databaseID)
					return i;
		return -1;
	}

	public static int indexOfDatabase(int databaseID) {
		return findCalendarIndex(databaseID);
	}

	/* the slot of a calendar by name, ignoring case and the characters sanitizeName drops */
	public static int calendarIndex(String name) {
		if (calendarNames != null)
			for (int i = 0; i < calendarNames.length; i++)
				if (calendarNames[i].equalsIgnoreCase(name) || CalendarUtils.sanitizeName(calendarNames[i]).equalsIgnoreCase(name))
					return i;
		return -1;
	}

	public static int indexOfName(String name) {
		return calendarIndex(name);
	}

	public static int indexOfCategory(String name) {
		return calendarIndex(name);
	}

	public static String databaseName(int databaseID) {
		int i = findCalendarIndex(databaseID);
		// An unknown id comes back as its number in text, such as "11".
		return i < 0 ? "" + databaseID : calendarNames[i];
	}

	/* -------------------------------------------------------------- events to records */

	/* reads the events of the selected calendars into the record store */
	public static void loadCalendar(Context ctx) {
		// The calendar list is read on demand; if it is still null afterwards, there is nothing to
		// read.
		if (calendarNames == null)
			loadCalendars(ctx);
		if (calendarNames == null)
			return;
		readInProgress = true;
		try {
			for (int i = 0; i < calendarIds.length; i++) {
				if (!calendarSelected[i])
					continue;
				// Rows the provider marks DELETED are left out, and events come in start order.
				Cursor cursor = ctx.getContentResolver().query(eventsUri, null,
						calendarIdColumn + " = ? AND " + CalendarContract.Events.DELETED + " = 0",
						new String[] { "" + calendarIds[i] }, CalendarContract.Events.DTSTART + " ASC");
				if (cursor == null)
					continue;
				try {
					while (cursor.moveToNext()) {
						CALrec rec = readEvent(ctx, cursor, i);
						// An event whose unique ID the store already holds is skipped, so a
						// repeated read only adds events the store lacks and leaves existing
						// records as they are.
						if (CalendarUtils.indexOfUniqueId(rec.uniqueID) < 0)
							CalendarUtils.addRecord(ctx, rec, false);
					}
				} finally {
					cursor.close();
				}
			}
			// Reached only when every selected calendar has been read without an exception.
			lastRefresh = DateType.now();
		} catch (Exception e) {
			CalendarUtils.logError(ctx, "RecordStore.loadCalendar()", "Android calendar not readable", e);
		} finally {
			readInProgress = false;
		}
	}

	public static void readAndroidCalendar(Context ctx) {
		loadCalendar(ctx);
	}

	public static void importAndroidCalendar(Context ctx) {
		loadCalendars(ctx);
	}

	/* reads the events of the selected calendars that the record store does not hold yet */
	public static void reloadRecords(Context ctx) {
		loadCalendar(ctx);
	}

	public static void reload(Context ctx) {
		reloadRecords(ctx);
	}

	/* forgets the calendar list, so the next use reads it again */
	public static void reset(Context ctx) {
		// Only the names are dropped before the reload. loadCalendars then rebuilds every array,
		// or clears the slot arrays when the provider has no calendars.
		calendarNames = names = null;
		loadCalendars(ctx);
	}

	public static void clearRecords() {
		calendarNames = names = null;
		calendarIds = recordIds = slotOffsets = null;
		calendarSelected = databaseShown = calendarEnabled = null;
	}

	static CALrec readEvent(Context ctx, Cursor c, int slot) {
		CALrec rec = new CALrec();
		// The provider row id is what later updates, deletes, reminders and attendees use to
		// address this event.
		rec.idColumn = c.getLong(c.getColumnIndexOrThrow(CalendarContract.Events._ID));
		// The +4 offset keeps Android calendars clear of the app's own database ids 0 to 3.
		rec.databaseID = calendarIds[slot] + 4;
		rec.description = text(c, CalendarContract.Events.TITLE);
		rec.location = text(c, CalendarContract.Events.EVENT_LOCATION);
		rec.note = stripTags(rec, ctx, text(c, CalendarContract.Events.DESCRIPTION));
		boolean allDay = c.getInt(c.getColumnIndexOrThrow(CalendarContract.Events.ALL_DAY)) != 0;
		long start = c.getLong(c.getColumnIndexOrThrow(CalendarContract.Events.DTSTART));
		int endColumn = c.getColumnIndexOrThrow(CalendarContract.Events.DTEND);
		// An event with no DTEND, such as a repeating one that uses DURATION, ends when it starts.
		long end = c.isNull(endColumn) ? start : c.getLong(endColumn);
		rec.apptStartDateTime = toDate(start, allDay);
		// The provider stores an all-day end as the midnight after the last day, so one day is
		// taken off: DTSTART on day D with DTEND on day D+1 gives end date D. A zero-length
		// all-day event keeps end equal to start.
		rec.apptEndDateTime = toDate(allDay && end > start ? end - 86400000L : end, allDay);
		String uid = text(c, CalendarContract.Events.UID_2445);
		// Without an iCalendar UID, an ID is built from the calendar and row, so calendar 3 with
		// row 42 gives "A3-42".
		rec.uniqueID = UniqueIDType.parse(uid.length() > 0 ? uid : "A" + calendarIds[slot] + "-" + rec.idColumn);
		rec.categoriesAsString = "A_" + calendarNames[slot];
		// The category text keeps the raw calendar name, while the category table entry uses the
		// sanitized one. A negative result leaves categories unset.
		int category = CategoryTable.addCategory(-1, "A_" + CalendarUtils.sanitizeName(calendarNames[slot]));
		if (category >= 0)
			rec.categories = new int[] { category };
		String rrule = text(c, CalendarContract.Events.RRULE);
		if (rrule.length() > 0)
			RecurrenceParser.applyRRule(rec, ctx, rrule);
		// HAS_ALARM only says that reminders exist. primaryAlarm 0 marks that, and alarmsResolved
		// false leaves the real minutes for resolveAlarms. With no alarm there is nothing to read,
		// so the record counts as resolved.
		rec.primaryAlarm = c.getInt(c.getColumnIndexOrThrow(CalendarContract.Events.HAS_ALARM)) != 0 ? Integer.valueOf(0) : null;
		rec.alarmsResolved = rec.primaryAlarm == null;
		// Attendees are not read here; resolveMeeting fills them when they are needed.
		rec.meetingResolved = false;
		return rec;
	}

	static String text(Cursor c, String column) {
		// A missing column and SQL NULL both come back as "", so callers can test length() without
		// a null check.
		int i = c.getColumnIndex(column);
		String s = i < 0 ? null : c.getString(i);
		return s == null ? "" : s;
	}

	/* all-day times are midnight UTC in the provider; the date stays the same here */
	static DateType toDate(long millis, boolean allDay) {
		if (!allDay)
			return DateType.fromLong(millis);
		// Reading the fields in UTC keeps the calendar date. In a zone west of UTC, a local
		// reading of that midnight would fall on the previous day.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(millis);
		return new DateType(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH) + 1, utc.get(Calendar.DAY_OF_MONTH));
	}

	static long toMillis(DateType date) {
		// Timed dates use DateType's own conversion. Untimed ones become midnight UTC of their
		// date, the inverse of toDate; month is 1-based in DateType and 0-based in Calendar, hence
		// month - 1.
		if (date.timed)
			return date.toMillis();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes the time fields, which a date-only set() would leave at the current time
		// of day.
		utc.clear();
		utc.set(date.year, date.month - 1, date.day);
		return utc.getTimeInMillis();
	}

	/* removes the tagStart...tagEnd parts the app adds to a description; they go to actionTags */
	public static String stripTags(CALrec rec, Context ctx, String description) {
		// An empty delimiter would match at every position, so tag stripping needs both delimiters
		// to be non-empty.
		if (tagStart == null || tagEnd == null || tagStart.length() == 0 || tagEnd.length() == 0)
			return description;
		StringBuilder tags = new StringBuilder();
		int start;
		// Each pass cuts out the first complete start...end pair and keeps its inner text. With
		// tags "[[" and "]]", "a[[x]]b[[y]]" becomes "ab" with tags "xy". A start tag that is
		// never closed stops the loop and stays in the text.
		while ((start = description.indexOf(tagStart)) >= 0) {
			int end = description.indexOf(tagEnd, start + tagStart.length());
			if (end < 0)
				break;
			tags.append(description, start + tagStart.length(), end);
			description = description.substring(0, start) + description.substring(end + tagEnd.length());
		}
		// actionTags is set only when something was found; otherwise the record keeps its earlier
		// value.
		if (tags.length() > 0)
			rec.actionTags = tags.toString();
		return description;
	}

	/* ------------------------------------------------------------- records to events */

	static ContentValues eventValues(Context ctx, CALrec rec, int slot) {
		ContentValues values = new ContentValues();
		// An untimed start means all-day. The provider then wants UTC midnights and an end one day
		// later, the mirror of readEvent.
		boolean allDay = !rec.apptStartDateTime.timed;
		long start = toMillis(rec.apptStartDateTime);
		// A record with no end ends at its start.
		long end = rec.apptEndDateTime == null ? start : toMillis(rec.apptEndDateTime);
		if (allDay)
			end += 86400000L;
		values.put(CalendarContract.Events.CALENDAR_ID, calendarIds[slot]);
		values.put(CalendarContract.Events.TITLE, rec.description);
		values.put(CalendarContract.Events.DESCRIPTION, rec.note);
		values.put(CalendarContract.Events.EVENT_LOCATION, rec.location);
		values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
		values.put(CalendarContract.Events.DTSTART, start);
		// All-day events are written in UTC and timed ones in the device's zone.
		values.put(CalendarContract.Events.EVENT_TIMEZONE, allDay ? "UTC" : TimeZone.getDefault().getID());
		String rrule = rec.repeat == null || rec.repeat.repeatType == 0 ? null : toRecurrenceRule(ctx, rec, false);
		values.put(CalendarContract.Events.RRULE, rrule);
		// Each row gets DTEND when it does not repeat and DURATION when it does, and the other of
		// the two is put as null explicitly.
		if (rrule == null) {
			values.put(CalendarContract.Events.DTEND, end);
			values.putNull(CalendarContract.Events.DURATION);
		} else {
			values.putNull(CalendarContract.Events.DTEND);
			// Durations use RFC 5545 form. All-day events count whole days with a minimum of one,
			// so an end one day after the start gives "P1D". Timed events count seconds, so a
			// 90-minute event gives "P5400S".
			values.put(CalendarContract.Events.DURATION, allDay ? "P" + Math.max(1, (end - start) / 86400000L) + "D" : "P" + Math.max(0, (end - start) / 1000L) + "S");
		}
		values.put(CalendarContract.Events.UID_2445, UniqueIDType.format(rec.uniqueID));
		return values;
	}

	/* stores a record in the record store and, for an Android calendar, in the provider; 0 when
	 * done, else an error code */
	public static int writeRecord(Context ctx, CALrec rec) {
		// A record with an unknown unique ID is added; a known one is overwritten at its index.
		int index = CalendarUtils.indexOfUniqueId(rec.uniqueID);
		if (index < 0)
			CalendarUtils.addRecord(ctx, rec, true);
		else {
			if (CalendarUtils.getRecord(index) != rec)
				CalendarUtils.currentRecord = CalendarUtils.copyRecord(CalendarUtils.getRecord(index)); // the copy menu Undo writes back
			CalendarUtils.writeRecord(ctx, index, rec, true, true);
		}
		// The store is written before the provider, so it keeps the record even when the provider
		// write fails. The return value is the provider result.
		return writeToProvider(ctx, rec);
	}

	public static void saveRecord(Context ctx, CALrec rec) {
		writeRecord(ctx, rec);
	}

	/* writes a record of an Android calendar to the provider; 0 when done, else an error code */
	static int writeToProvider(Context ctx, CALrec rec) {
		// Ids 0 to 3 are the app's own databases and have nothing to write to the provider.
		if (rec.databaseID < 4)
			return 0;
		int slot = findCalendarIndex(rec.databaseID);
		// -1 means the calendar is not in the current list. The other codes are -2 when an update
		// does not hit exactly one row, -3 when an insert gives no row, and -4 for a logged
		// exception.
		if (slot < 0)
			return -1;
		ContentResolver resolver = ctx.getContentResolver();
		try {
			// A deleted record is removed from the provider only if it ever got a row there.
			if (rec.deleted != null && rec.deleted) {
				if (rec.idColumn > 0)
					resolver.delete(ContentUris.withAppendedId(eventsUri, rec.idColumn), null, null);
				return 0;
			}
			ContentValues values = eventValues(ctx, rec, slot);
			if (rec.idColumn > 0) {
				if (resolver.update(ContentUris.withAppendedId(eventsUri, rec.idColumn), values, null, null) != 1)
					return -2;
			} else {
				Uri row = resolver.insert(eventsUri, values);
				if (row == null)
					return -3;
				// The new row id is stored in the record, which later writes, reminders and
				// attendees need.
				rec.idColumn = ContentUris.parseId(row);
			}
			// Reminders and attendees are replaced only when resolved, that is, read from the
			// provider or set on the record. Otherwise the provider keeps what it holds.
			if (rec.alarmsResolved != null && rec.alarmsResolved)
				addAllAlarms(ctx, rec);
			if (rec.meetingResolved != null && rec.meetingResolved && rec.meeting != null)
				writeAttendees(ctx, rec);
			return 0;
		} catch (Exception e) {
			CalendarUtils.logError(ctx, "RecordStore.writeToProvider()", "Event not written", e);
			return -4;
		}
	}

	public static void addRecord(Context ctx, CALrec rec) {
		// Clearing idColumn makes writeToProvider insert a new row rather than update the row the
		// record came from.
		rec.idColumn = 0;
		saveRecord(ctx, rec);
	}

	public static void addToProvider(Context ctx, CALrec rec) {
		addRecord(ctx, rec);
	}

	public static void syncRecord(Context ctx, CALrec rec) {
		writeToProvider(ctx, rec);
	}

	public static void removeRecord(Context ctx, CALrec rec) {
		if (rec.databaseID >= 4 && rec.idColumn > 0)
			ctx.getContentResolver().delete(ContentUris.withAppendedId(eventsUri, rec.idColumn), null, null);
	}

	/* writes every record of an Android calendar back to the provider */
	public static void rewriteAll(Context ctx) {
		// Null entries are skipped, only Android calendar records are written, and the error codes
		// are not collected.
		for (int i = 0; i < CalendarUtils.recordCount; i++) {
			CALrec rec = CalendarUtils.getRecord(i, true);
			if (rec != null && rec.databaseID >= 4)
				writeToProvider(ctx, rec);
		}
	}

	public static void saveAll() {
		if (context != null)
			rewriteAll(context);
	}

	/* an Android event takes exceptions only once the provider holds it */
	public static boolean canCreateException(CALrec rec) {
		// Records of the app's own databases always qualify; an Android record needs a provider
		// row id first.
		return rec.databaseID < 4 || rec.idColumn > 0;
	}

	public static boolean supportsExceptions(CALrec rec) {
		return canCreateException(rec);
	}

	public static boolean isSynced(CALrec rec) {
		int slot = findCalendarIndex(rec.databaseID);
		return slot >= 0 && calendarSynced[slot];
	}

	/* --------------------------------------------------------------- alarms */

	/* reads the event's reminders: minutes before start become seconds before (negative) */
	public static void resolveAlarms(Context ctx, CALrec rec) {
		// The record is marked resolved first, so a record without a provider row ends up resolved
		// with its alarms untouched.
		rec.alarmsResolved = true;
		if (rec.databaseID < 4 || rec.idColumn <= 0)
			return;
		ArrayList<Integer> alarms = new ArrayList<Integer>();
		Cursor cursor = CalendarContract.Reminders.query(ctx.getContentResolver(), rec.idColumn,
				new String[] { CalendarContract.Reminders.MINUTES });
		try {
			while (cursor != null && cursor.moveToNext())
				alarms.add(cursor.getInt(0) * -60);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Up to five reminders are kept in cursor order. Missing ones become null, which replaces
		// the 0 marker that readEvent set.
		rec.primaryAlarm = alarms.size() > 0 ? alarms.get(0) : null;
		rec.secondaryAlarm = alarms.size() > 1 ? alarms.get(1) : null;
		rec.thirdAlarm = alarms.size() > 2 ? alarms.get(2) : null;
		rec.fourthAlarm = alarms.size() > 3 ? alarms.get(3) : null;
		rec.fifthAlarm = alarms.size() > 4 ? alarms.get(4) : null;
	}

	public static void resolveAlarm(Context ctx, CALrec rec) {
		resolveAlarms(ctx, rec);
	}

	/* replaces the event's reminders with the record's alarms */
	public static void addAllAlarms(Context ctx, CALrec rec) {
		if (rec.databaseID < 4 || rec.idColumn <= 0)
			return;
		ContentResolver resolver = ctx.getContentResolver();
		// Every reminder of the event is deleted first, so the provider ends up holding exactly
		// the record's non-null alarms.
		resolver.delete(remindersUri, CalendarContract.Reminders.EVENT_ID + " = ?", new String[] { "" + rec.idColumn });
		for (Integer alarm : new Integer[] { rec.primaryAlarm, rec.secondaryAlarm, rec.thirdAlarm, rec.fourthAlarm, rec.fifthAlarm }) {
			if (alarm == null)
				continue;
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Reminders.EVENT_ID, rec.idColumn);
			// This is the inverse of resolveAlarms, so -900 seconds gives 15 minutes; integer
			// division drops any part of a minute.
			values.put(CalendarContract.Reminders.MINUTES, -alarm / 60);
			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			resolver.insert(remindersUri, values);
		}
	}

	/* ------------------------------------------------------------- meetings */

	/* reads the event's organizer and attendees into rec.meeting */
	public static void resolveMeeting(Context ctx, CALrec rec) {
		// The record is marked resolved before reading, so one with no provider row or no
		// attendees keeps its current meeting.
		rec.meetingResolved = true;
		if (rec.databaseID < 4 || rec.idColumn <= 0)
			return;
		Cursor cursor = CalendarContract.Attendees.query(ctx.getContentResolver(), rec.idColumn, new String[] {
				CalendarContract.Attendees.ATTENDEE_NAME, CalendarContract.Attendees.ATTENDEE_EMAIL,
				CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.ATTENDEE_TYPE,
				CalendarContract.Attendees.ATTENDEE_STATUS });
		if (cursor == null)
			return;
		try {
			if (cursor.getCount() == 0)
				return;
			MeetingType meeting = new MeetingType();
			String[] roles = ctx.getResources().getStringArray(com.solnerix.PimlicalA.R.array.AttendeeRoleList);
			String[] states = ctx.getResources().getStringArray(com.solnerix.PimlicalA.R.array.AttendeeStatusList);
			ArrayList<String[]> list = new ArrayList<String[]>();
			while (cursor.moveToNext()) {
				String name = cursor.getString(0) == null ? "" : cursor.getString(0);
				String email = cursor.getString(1) == null ? "" : cursor.getString(1);
				// The organizer row fills the organizer fields and is not added to the attendee
				// list.
				if (cursor.getInt(2) == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER) {
					meeting.organizer = name;
					meeting.organizerEmail = email;
					continue;
				}
				int type = cursor.getInt(3);
				int status = cursor.getInt(4);
				// Type and status codes index the resource arrays, capped at the last entry for
				// codes past their end.
				list.add(new String[] { name, email, roles[Math.min(type, roles.length - 1)], states[Math.min(status, states.length - 1)] });
			}
			// The four attendee arrays are parallel, one index per attendee.
			meeting.attendeeName = new String[list.size()];
			meeting.attendeeEmail = new String[list.size()];
			meeting.attendeeRole = new String[list.size()];
			meeting.attendeeStatus = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				meeting.attendeeName[i] = list.get(i)[0];
				meeting.attendeeEmail[i] = list.get(i)[1];
				meeting.attendeeRole[i] = list.get(i)[2];
				meeting.attendeeStatus[i] = list.get(i)[3];
			}
			rec.meeting = meeting;
		} finally {
			cursor.close();
		}
	}

	public static void loadAttendees(CALrec rec) {
		// Uses the last stored context; with none, nothing is read.
		if (context != null)
			resolveMeeting(context, rec);
	}

	/* gives the meeting one more, empty attendee slot at the end */
	public static void prepareMeeting(CALrec rec) {
		if (rec.meeting == null)
			rec.meeting = new MeetingType();
		MeetingType m = rec.meeting;
		// All four arrays grow together, which keeps them the same length, and each new slot holds
		// "".
		m.attendeeName = grow(m.attendeeName);
		m.attendeeEmail = grow(m.attendeeEmail);
		m.attendeeRole = grow(m.attendeeRole);
		m.attendeeStatus = grow(m.attendeeStatus);
	}

	static String[] grow(String[] list) {
		// A null array becomes an array of length 1.
		String[] longer = new String[list == null ? 1 : list.length + 1];
		if (list != null)
			System.arraycopy(list, 0, longer, 0, list.length);
		longer[longer.length - 1] = "";
		return longer;
	}

	public static void addAttendee(CALrec rec, String name, String email, String role, String status) {
		prepareMeeting(rec);
		int last = rec.meeting.attendeeName.length - 1;
		rec.meeting.attendeeName[last] = name;
		rec.meeting.attendeeEmail[last] = email;
		rec.meeting.attendeeRole[last] = role;
		rec.meeting.attendeeStatus[last] = status;
		// Marking the meeting resolved makes writeToProvider write the attendees back.
		rec.meetingResolved = true;
	}

	static void writeAttendees(Context ctx, CALrec rec) {
		ContentResolver resolver = ctx.getContentResolver();
		// Every attendee row of the event, the organizer's included, is deleted. Then one row per
		// record attendee is inserted with relationship ATTENDEE.
		resolver.delete(attendeesUri, CalendarContract.Attendees.EVENT_ID + " = ?", new String[] { "" + rec.idColumn });
		MeetingType m = rec.meeting;
		// A meeting without an email array leaves the event with no attendees.
		if (m.attendeeEmail == null)
			return;
		for (int i = 0; i < m.attendeeEmail.length; i++) {
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Attendees.EVENT_ID, rec.idColumn);
			values.put(CalendarContract.Attendees.ATTENDEE_NAME, m.attendeeName[i]);
			values.put(CalendarContract.Attendees.ATTENDEE_EMAIL, m.attendeeEmail[i]);
			// Role and status text are mapped back to provider codes by MeetingType.
			values.put(CalendarContract.Attendees.ATTENDEE_TYPE, MeetingType.attendeeRoleIndex(m.attendeeRole[i]));
			values.put(CalendarContract.Attendees.ATTENDEE_STATUS, MeetingType.attendeeStatusIndex(m.attendeeStatus[i]));
			values.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
			resolver.insert(attendeesUri, values);
		}
	}

	/* ----------------------------------------------------------- recurrence */

	static final String[] DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

	/*
	 * The RFC 5545 rule of a repeat: 1 daily, 2 weekly on the days of repeatDaysOfWeek (bit 0
	 * Sunday), 3 and 7 monthly on the nth weekday (repeatEnumeration = week * 7 + weekday, 28 and
	 * up the last), 4 monthly on repeatDay, 5 and 8 yearly on the nth weekday of repeatMonth, 6
	 * yearly on repeatDay of repeatMonth. With withPrefix the rule starts with "RRULE:".
	 */
	public static String toRecurrenceRule(Context ctx, CALrec rec, boolean withPrefix) {
		RepeatItem r = rec.repeat;
		StringBuilder sb = new StringBuilder(withPrefix ? "RRULE:" : "");
		// Week and weekday are packed as week * 7 + weekday. 9 gives week 2 on Tuesday, "2TU", and
		// 28 or more gives the last week, so 33 gives "-1FR".
		String nth = (r.repeatEnumeration >= 28 ? "-1" : "" + (r.repeatEnumeration / 7 + 1)) + DAYS[r.repeatEnumeration % 7];
		switch (r.repeatType) {
		case 1:
			sb.append("FREQ=DAILY");
			break;
		case 2:
			sb.append("FREQ=WEEKLY;BYDAY=");
			String sep = "";
			for (int d = 0; d < 7; d++)
				if ((r.repeatDaysOfWeek & (1 << d)) != 0) {
					sb.append(sep).append(DAYS[d]);
					sep = ",";
				}
			break;
		case 3:
		case 7:
			sb.append("FREQ=MONTHLY;BYDAY=").append(nth);
			break;
		case 4:
			sb.append("FREQ=MONTHLY;BYMONTHDAY=").append(r.repeatDay);
			break;
		case 5:
		case 8:
			sb.append("FREQ=YEARLY;BYMONTH=").append(r.repeatMonth).append(";BYDAY=").append(nth);
			break;
		default:
			// Any other repeatType, 6 included, repeats yearly on a month day.
			sb.append("FREQ=YEARLY;BYMONTH=").append(r.repeatMonth).append(";BYMONTHDAY=").append(r.repeatDay);
		}
		// The interval is written only above 1, since 1 is the RFC 5545 default.
		if (r.repeatFrequency > 1)
			sb.append(";INTERVAL=").append(r.repeatFrequency);
		if (r.repeatEndDate != null) {
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// An untimed end date counts through its last second, 23:59:59 UTC, so occurrences on
			// that day are included. UNTIL is always written as a UTC timestamp.
			utc.setTimeInMillis(r.repeatEndDate.timed ? r.repeatEndDate.toMillis() : toMillis(r.repeatEndDate) + 86399000L);
			sb.append(String.format(";UNTIL=%04d%02d%02dT%02d%02d%02dZ", utc.get(Calendar.YEAR), utc.get(Calendar.MONTH) + 1,
					utc.get(Calendar.DAY_OF_MONTH), utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND)));
		}
		return sb.toString();
	}

	/* --------------------------------------------------------- calendar level */

	/* the colour of category id categoryNum becomes the colour of calendar slot calNum */
	public static void applyCalendarColor(Context ctx, int calNum, int categoryNum) {
		// categoryNum is an id, turned into a table index through categoryIndexById. A category
		// without a background colour changes nothing.
		Integer color = CategoryTable.categoryTypes[CategoryTable.categoryIndexById[categoryNum]].categoryBackColor;
		if (color == null)
			return;
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Calendars.CALENDAR_COLOR, color);
		ctx.getContentResolver().update(ContentUris.withAppendedId(calendarsUri, calendarIds[calNum]), values, null, null);
		// The cached slot colour follows the provider write, so the two agree.
		calendarColors[calNum] = color;
	}

	/* asks every synced calendar account for a sync now */
	public static void requestSync(ContentResolver resolver) {
		if (calendarAccounts == null)
			return;
		Bundle extras = new Bundle();
		// The manual and expedited flags ask the sync framework to run the sync at once.
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		// Only calendars that sync events and have an account type are asked. An account with
		// several synced calendars is asked once for each of them.
		for (int i = 0; i < calendarAccounts.length; i++)
			if (calendarSynced[i] && calendarAccountTypes[i] != null)
				ContentResolver.requestSync(new android.accounts.Account(calendarAccounts[i], calendarAccountTypes[i]), CalendarContract.AUTHORITY, extras);
	}

	public static void startSync() {
		if (context != null)
			requestSync(context.getContentResolver());
	}

	public static void syncNow() {
		startSync();
	}

	/* writes the events of one calendar (databaseID = id + 4) to a file, one event a line */
	public static boolean backupCalendarTo(int databaseID, Context ctx, String path) {
		int slot = findCalendarIndex(databaseID);
		if (slot < 0)
			return false;
		Cursor cursor = ctx.getContentResolver().query(eventsUri, null, calendarIdColumn + " = ?",
				new String[] { "" + calendarIds[slot] }, null);
		if (cursor == null)
			return false;
		try {
			// The writer is closed in its own finally and the cursor in the outer one, so both are
			// released when writing fails.
			FileWriter out = new FileWriter(path);
			try {
				writeCursor(cursor, out);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			CalendarUtils.logError(ctx, "RecordStore.backupCalendarTo()", path, e);
			return false;
		} finally {
			cursor.close();
		}
	}

	static void writeCursor(Cursor cursor, FileWriter out) throws java.io.IOException {
		String[] columns = cursor.getColumnNames();
		// A header line of column names comes first, then one tab-separated line per row.
		out.write(android.text.TextUtils.join("\t", columns) + "\n");
		while (cursor.moveToNext()) {
			for (int i = 0; i < columns.length; i++)
				out.write((i > 0 ? "\t" : "") + (cursor.getString(i) == null ? "" : cursor.getString(i).replace('\n', ' ').replace('\t', ' ')));
			out.write("\n");
		}
	}

	/* writes the event columns and rows of the provider to EventColumns.txt; "" when it fails */
	public static String writeEventColumns() {
		if (context == null)
			return "";
		File file = new File(AppSettings.dataDirName + "EventColumns.txt");
		// Queries all events of all calendars, with every column.
		Cursor cursor = context.getContentResolver().query(eventsUri, null, null, null, null);
		if (cursor == null)
			return "";
		try {
			FileWriter out = new FileWriter(file);
			try {
				writeCursor(cursor, out);
			} finally {
				out.close();
			}
			// The written file's path is the success result.
			return file.getPath();
		} catch (Exception e) {
			CalendarUtils.logError(context, "RecordStore.writeEventColumns()", file.getPath(), e);
			return "";
		} finally {
			cursor.close();
		}
	}

	/* ------------------------------------------------------------- links */

	public static void openUrl(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the activity start from a Context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (Exception e) {
			// When no app can open the URL, the URL is shown as a toast instead.
			Toast.makeText(ctx, url, Toast.LENGTH_LONG).show();
		}
	}

	/* shows the birthdays and other dates the phone's contacts hold for a contact */
	public static void showContactEvents(Context ctx, String lookupKey) {
		StringBuilder text = new StringBuilder();
		Cursor cursor = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Event.START_DATE, ContactsContract.CommonDataKinds.Event.LABEL },
				ContactsContract.Data.LOOKUP_KEY + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
				new String[] { lookupKey, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE }, null);
		if (cursor != null) {
			try {
				// Each event becomes a line with its date and, when set, its label.
				while (cursor.moveToNext())
					text.append(cursor.getString(0)).append(cursor.getString(1) == null ? "" : " " + cursor.getString(1)).append('\n');
			} finally {
				cursor.close();
			}
		}
		// An empty result shows "-".
		Toast.makeText(ctx, text.length() == 0 ? "-" : text.toString().trim(), Toast.LENGTH_LONG).show();
	}
}

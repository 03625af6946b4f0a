/*
 * Orders calendar records, contact and memo entries, category names, backup file names and other
 * values for sorting, with the integer kind choosing which comparison compare() applies. compare()
 * casts both arguments to the type that kind expects and then either compares them itself or hands
 * them to one of the instance helpers, which switch on the same kind. Several calendar kinds pass
 * ties to compareBySortLevels, which walks the sort levels of CalendarUtils.activeFilter in order,
 * returns at the first level that tells the records apart and ends at compareByUid. Much of the
 * ordering reads shared static state: the active filter, app settings, ContactsActivity and
 * MemoActivity fields and CalendarUtils.cacheSlots. That state must be set up before a sort runs,
 * and changes made during a sort alter later comparisons.
 */
package BraviVan;

import android.content.Context;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Date;

import app.listeners.AppSettings;
import app.listeners.DisplaySettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import ranking.RankedEntry;

public final class SortingComparator implements Comparator
	{
	// Selects the comparison applied by compare()
	public final int kind;
	
	public SortingComparator(int kind)
		{
		// Because the public helpers also switch on this value, calling one of them directly with
		// a kind outside its own cases lands in that helper's default branch.
		this.kind = kind;
		}
	
	/**
	 * Returns the first non-zero result over the filter's sort levels. At each level a true
	 * sortDirection[i] puts the smaller value first and false puts the larger value first. Several
	 * levels push blank or missing values to the end with a fixed sign that ignores the direction.
	 * With allowTimeSort true, level 9 is skipped. Any exception is logged with the level reached,
	 * and the records are then treated as equal.
	 */
	public static int compareBySortLevels(CALrec r1, CALrec r2, boolean allowTimeSort)
		{
		// Starts at -1, so an exception before the first level logs -1. The value 13 marks the
		// final UID step.
		int sortLevel = -1;
		try
			{
			for (int i = 0; ; i++)
				{
				// Read again on every pass. If activeFilter or its sortOrder is null, the
				// resulting NullPointerException is caught below.
				Filter filter = CalendarUtils.activeFilter;
				// Once every configured level has tied, the records are ordered by unique ID, so
				// an empty sortOrder goes straight to the UID comparison.
				if (i >= filter.sortOrder.length)
					{
					sortLevel = 13;
					return compareByUid(r1, r2);
					}
				// Codes outside 0 to 12 reach default and are skipped, and the loop moves on to
				// the next level.
				switch (filter.sortOrder[i])
					{
					case 0:
						sortLevel = 0;
						// Tasks database entries first, then other floating entries, then the rest
						int rank1 = r1.floating == null ? 2 : (r1.floating.fromTasksDatabase ? 0 : 1);
						int rank2 = r2.floating == null ? 2 : (r2.floating.fromTasksDatabase ? 0 : 1);
						// For example, a tasks-database entry (rank 0) against a record with no
						// floating data (rank 2) returns -1 when the flag is true and 1 when it is
						// false.
						if (rank1 < rank2)
							return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
						else if (rank1 > rank2)
							return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
						break;
					
					case 1:
						sortLevel = 1;
						// Only the first category of each record is compared, by name and ignoring
						// case. A record with an empty categories array throws, and the comparison
						// ends as equal.
						int diff = CategoryTable.getCategoryName(r1.categories[0]).compareToIgnoreCase(CategoryTable.getCategoryName(r2.categories[0]));
						if (diff < 0)
							return (CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1);
						else if (diff > 0)
							return (CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1);
						break;

					case 2:
						sortLevel = 2;
						// Records without floating data, and floating entries without a due date,
						// sort after the others whatever the direction. The flag decides only when
						// both due dates exist.
						if (r1.floating == null)
							{
							if (r2.floating != null)
								return 1;
							}
						else if (r2.floating == null)
							{
							return -1;
							}
						else if (!(r1.floating.dueDate == null && r2.floating.dueDate == null))
							{
							DateType d1 = r1.floating.dueDate;
							if (d1 == null)
								{
								return 1;
								}
							// The comparison runs on clones of the due dates rather than on the
							// stored objects.
							d1 = (DateType)d1.clone();
							DateType d2 = r2.floating.dueDate;
							if (d2 == null)
								{
								return -1;
								}
							d2 = (DateType)d2.clone();

							int dueDiff = d1.compareDate(d2);
							if (dueDiff < 0)
								return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
							else if (dueDiff > 0)
								return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
							}
						break;

					case 3:
						sortLevel = 3;
						// An urgency equal to "[" sorts last whatever the direction.
						if (r1.urgency.equalsIgnoreCase("[") && !r2.urgency.equalsIgnoreCase("["))
							return 1;
						else if (!r1.urgency.equalsIgnoreCase("[") && r2.urgency.equalsIgnoreCase("["))
							return -1;
						// The sign here is inverted compared with most levels: with the flag true,
						// the greater urgency string comes first, so "B" precedes "A".
						int i1 = r1.urgency.compareTo(r2.urgency);
						if (i1 > 0)
							{
							return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
							}
						else if (i1 < 0)
							{
							return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
							}
						break;

					case 4:
						sortLevel = 4;
						// Priority 10 always sorts last. Otherwise, as with urgency, a true flag
						// puts the higher priority first, so 3 precedes 1.
						if (r1.priority == 10
								&& r2.priority != 10)
							return 1;
						else if (r1.priority != 10
								&& r2.priority == 10)
							return -1;
						else if (r1.priority > r2.priority)
							{
							return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
							}
						else if (r1.priority < r2.priority)
							{
							return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
							}
						break;

					case 5:
						sortLevel = 5;
						int stringSort = r1.description.compareToIgnoreCase(r2.description);
						if (stringSort < 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
						else if (stringSort > 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
						break;

					case 6:
						sortLevel = 6;
						String r1Location = r1.location;
						String r2Location = r2.location;
						// Locations that are empty or only whitespace go last in either direction.
						// Non-blank locations are compared untrimmed and ignoring case.
						if (r1Location.trim().length() == 0 && r2Location.trim().length() > 0) 
							return 1;
						else if (r1Location.trim().length() > 0 && r2Location.trim().length() == 0) 
							return -1;
						int locationSort = r1Location.compareToIgnoreCase(r2Location);
						if (locationSort < 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
						else if (locationSort > 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
						break;

					case 7:
						sortLevel = 7;
						// Statuses 1 to 4 keep their value, and every other status, including 0
						// and negatives, maps to 0. Such statuses therefore sort ahead of status 1
						// when the flag is true.
						int r1Int = 0;
						int r2Int = 0;
						if (r1.status == 1)
							r1Int = 1;
						else if (r1.status == 2)
							r1Int = 2;
						else if (r1.status == 3)
							r1Int = 3;
						else if (r1.status == 4)
							r1Int = 4;
						if (r2.status == 1)
							r2Int = 1;
						else if (r2.status == 2)
							r2Int = 2;
						else if (r2.status == 3)
							r2Int = 3;
						else if (r2.status == 4)
							r2Int = 4;
						if (r1Int - r2Int < 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
						else if (r1Int - r2Int > 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
						break;

					case 8:
						sortLevel = 8;
						int r1Int2 = 0;
						int r2Int2 = 0;
						// Types are remapped into the order 2, 0, 1, then anything else. For
						// example, type 2 ranks 0 and type 5 ranks 3.
						if (r1.type == 2)
							r1Int2 = 0;
						else if (r1.type == 0)
							r1Int2 = 1;
						else if (r1.type == 1)
							r1Int2 = 2;
						else
							r1Int2 = 3;
						if (r2.type == 2)
							r2Int2 = 0;
						else if (r2.type == 0)
							r2Int2 = 1;
						else if (r2.type == 1)
							r2Int2 = 2;
						else
							r2Int2 = 3;
						if (r1Int2 - r2Int2 < 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
						else if (r1Int2 - r2Int2 > 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
						break;

					case 9:
						sortLevel = 9;
						// With allowTimeSort true, this level counts as a tie. The callers in
						// compare() pass true after they have already compared start times.
						if (!allowTimeSort)
							{
							DateType d1start = r1.apptStartDateTime;
							DateType d1end = r1.apptEndDateTime;
							DateType d2start = r2.apptStartDateTime;
							DateType d2end = r2.apptEndDateTime;
							
							// Advance repeats if enabled
							if (r1.repeat != null && AppSettings.getBoolean(AppSettings.advanceRepeatsSetting))
								{
								DateType d1temp = DateType.create();
								if (CalendarUtils.advanceRepeat(r1, d1temp))
									{
									// The end is cloned from the advanced date, so start and end
									// here are separate objects built from the same occurrence.
									d1end = (DateType)d1temp.clone();
									d1end.setFrom(d1temp);
									d1start = d1temp;
									}
								}

							if (r2.repeat != null && AppSettings.getBoolean(AppSettings.advanceRepeatsSetting))
								{
								DateType d2temp = DateType.create();
								if (CalendarUtils.advanceRepeat(r2, d2temp))
									{
									d2end = (DateType)d2temp.clone();
									d2end.setFrom(d2temp);
									d2start = d2temp;
									}
								}
							
							// Compare the two records
							int dateDiff = d1start.compareDateTime(d2start);
							if (dateDiff == 0)
								dateDiff = d1end.compareDateTime(d2end);
							if (dateDiff < 0)
								return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
							else if (dateDiff > 0)
								return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
							}
						break;

					case 10:
						sortLevel = 10;
						boolean descending = CalendarUtils.activeFilter.sortDirection[i];
						int icon1, icon2;
						// Compares up to four icon slots in order. A missing slot takes
						// Integer.MAX_VALUE when the flag is true and -1 when it is false. If icon
						// values are non-negative, this puts a record lacking an icon in a slot
						// after one that has it, in both directions.
						for (int j=0; j<4; j++)
							{
							if (r1.icon != null && j < r1.icon.length)
								icon1 = r1.icon[j];
							else
								icon1 = (descending ? Integer.MAX_VALUE : -1);
							if (r2.icon != null && j < r2.icon.length)
								icon2 = r2.icon[j];
							else
								icon2 = (descending ? Integer.MAX_VALUE : -1);
		
							int icondiff = icon1 - icon2;
							if (icondiff < 0)
								return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
							else if (icondiff > 0)
								return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
							}
						break;

					case 11:
						sortLevel = 11;
						String r1Group = r1.groupKey;
						String r2Group = r2.groupKey;
						// Blank group keys sort last in either direction, as with location, and
						// non-blank keys compare ignoring case.
						if (r1Group.trim().length() == 0 && r2Group.trim().length() > 0) 
							return 1;
						else if (r1Group.trim().length() > 0 && r2Group.trim().length() == 0) 
							return -1;
						int groupSort = r1Group.compareToIgnoreCase(r2Group);
						if (groupSort < 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
						else if (groupSort > 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
						break;
						
					case 12:
						sortLevel = 12;
						DateType modDate1 = r1.modificationDate;
						// A missing modification date is replaced by a clone of
						// DateType.emptyDate, and the two dates are then compared with
						// compareDate.
						if (modDate1 == null)
							{
							modDate1 = DateType.emptyDate;
							modDate1 = (DateType)modDate1.clone();
							}
						else
							modDate1 = (DateType)modDate1.clone();

						DateType modDate2 = r2.modificationDate;
						if (modDate2 == null)
							{
							modDate2 = DateType.emptyDate;
							modDate2 = (DateType)modDate2.clone();
							}
						else
							modDate2 = (DateType)modDate2.clone();

						int modDiff = modDate1.compareDate(modDate2);
						if (modDiff < 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? -1 : 1;
						else if (modDiff > 0)
							return CalendarUtils.activeFilter.sortDirection[i] ? 1 : -1;
						break;
						
					default:
						break;
					}
				}
			}
		catch (Exception e)
			{
			// The failure is logged together with the level it happened at, and the pair is
			// reported as equal rather than the exception being thrown.
			CalendarUtils.logError(CalendarMain.appContext, "compareRecordsAtSameDateTime()", "Exception Error at SortLevel: " + sortLevel, e);
			return 0;
			}
		}
	
	/**
	 * Orders by the numeric userDateTimeKey, then extension, then uidString, each ascending and
	 * independent of the filter direction. Records whose three parts all match are logged as
	 * duplicate IDs and compare as 0.
	 */
	public static int compareByUid(CALrec r1, CALrec r2)
		{
		UniqueIDType uid1 = r1.uniqueID;
		long l1 = uid1.userDateTimeKey;
		UniqueIDType uid2 = r2.uniqueID;
		long l2 = uid2.userDateTimeKey;
		if (l1 < l2)
			return -1;
		else if (l1 > l2)
			return 1;

		int i1 = uid1.extension;
		int i2 = uid2.extension;
		if (i1 < i2)
			return -1;
		else if (i1 > i2)
			return 1;

		if (uid1.uidString.compareTo(uid2.uidString) < 0)
			return -1;
		else if (r1.uniqueID.uidString.compareTo(r2.uniqueID.uidString) > 0)
			return 1;
		else
			{
			// Both records carry the same UID
			int index = CalendarUtils.indexOfUniqueId(r1.uniqueID);
			Context context = CalendarMain.appContext;
			StringBuilder sb = new StringBuilder();
			sb.append("UID's had perfect match (Record 1: ");
			sb.append(index);
			sb.append(", ");
			sb.append(r1.description);
			sb.append(", ");
			StringHelpers.appendDateTime(r1.apptStartDateTime, false, sb, ", Record 2: ");
			sb.append(r2.description);
			sb.append(", ");
			sb.append(r2.apptStartDateTime.toDisplayString(false));
			sb.append(") - check Duplicate ID's.");
			CalendarUtils.logError(context, "compareRecordsAtSameDateTime()", sb.toString(), null);
			return 0;
			}
		}
	
	/**
	 * Builds a string key so that comparing keys orders category names. A name starting with "["
	 * gets the prefix "~". Any other name gets a leading letter A to D (or "Z"), then a digit part
	 * (or "10"). A five-digit number from AppSettings.stringKey of the remainder follows. If the
	 * name has "]" after its first character, a five-digit number parsed from the text after it is
	 * appended. An empty name throws at charAt(0), and a name that is only one letter from A to D
	 * throws at the second charAt.
	 */
	public static String buildSortKey(String category)
		{
		int j = 0;
		String sortKey = "";
		
		// Categories starting with '[' sort after the others
		if (category.startsWith("["))
			{
			// '~' comes after letters and digits in character order, which is what places these
			// keys after the rest under compareToIgnoreCase.
			sortKey += "~";
			}
		else
			{
			char snibble = category.charAt(j);
			// Only uppercase A to D are kept as a prefix. Any other first character gives "Z" and
			// is not consumed, so j stays 0.
			if (snibble >= 'A' && snibble <= "D".charAt(0))
				{
				sortKey += snibble;
				j++;
				}
			else
				sortKey += "Z";
			
			snibble = category.charAt(j);
			// For example, with "B3x", 'B' is kept, then '3' plus '0' is 51 + 48 = 99, which
			// appends "99" and gives "B99" so far.
			if (snibble >= '0' && snibble <= '9')
				{
				// Appends the numeric value of the sum, not a character
				sortKey += snibble + '0';
				j++;
				}
			else
				{
				DecimalFormat twoDigits = new DecimalFormat("00");
				// With no digit at position j, the literal "10" is appended.
				sortKey += twoDigits.format(10L);
				}
			}
		
		// Key for the rest of the category name
		String trailer = category.substring(j+1);
		// Adding 10000 before formatting with "00000" keeps the field exactly five digits for
		// stringKey results from -10000 to 89999. Results outside that range change the key's
		// width.
		int i = AppSettings.stringKey(trailer) + 10000;
		DecimalFormat fiveDigits = new DecimalFormat("00000");
		sortKey += fiveDigits.format(i);

		// Numeric suffix after the closing bracket
		int firstBracket = category.indexOf("]");
		// Only a "]" after the first character counts. The trimmed text after it goes through
		// DateType.parseNumber and is appended in the same five-digit format.
		if (firstBracket > 0)
			{
			trailer = category.substring(firstBracket + 1).trim();
			i = DateType.parseNumber(trailer, null, null);
			sortKey += fiveDigits.format(i);
			}
		
		return sortKey;
		}

	/**
	 * Compares two Integer indices according to the kind. Kinds 13 to 16 read records from
	 * ContactsActivity.photoChunks, while 18 to 20 and the default read MemoActivity.memoRecords,
	 * each field fetched through getFieldFromRecord. Empty or null values are placed by the sign
	 * of ContactsActivity.custom3Type or MemoActivity.sortDirection rather than by the normal
	 * order.
	 */
	public final int compareContactIndices(Integer a1, Integer a2)
		{
		int returnValue = 0;

		switch (kind)
			{
			// Last access dates (the Recent view): both present sorts the later date first. Exactly one missing puts the
			// missing one on the side given by the sign of custom3Type.
			case 13:
				{
				Date date1 = (Date)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
						ContactRecord.birthdayField, 3);
				Date date2 = (Date)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
						ContactRecord.birthdayField, 3);
				if (date1 == null)
					{
					if (date2 == null)
						returnValue = 0;
					else
						returnValue = -ContactsActivity.custom3Type;
					}
				else
					{
					if (date2 == null)
						returnValue = ContactsActivity.custom3Type;
					else
						returnValue = date2.compareTo(date1);
					}
				break;
				}

			case 14:
				{
				String name1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
						ContactRecord.firstNameField, 0);
				String name2 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
						ContactRecord.middleNameField, 0);
				// The key is first, middle, then last name. The left part gets a trailing space
				// only when both parts are non-empty, before concatPair joins them.
				String namesort1 = StringHelpers.concatPair(name1.length() > 0 && name2.length() > 0 ? name1.concat(" ") : name1, name2);
				name1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
						ContactRecord.lastNameField, 0);
				namesort1 = StringHelpers.concatPair(namesort1.length() > 0 && name1.length() > 0 ? namesort1.concat(" ") : namesort1, name1);
				
				// With the company sort setting on, a record with no name parts falls back to its
				// company field.
				if (namesort1.length() == 0 && AppSettings.getBoolean(AppSettings.companySortSetting))
					namesort1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
							ContactRecord.companyField, 0);
				
				name1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
						ContactRecord.firstNameField, 0);
				name2 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
						ContactRecord.middleNameField, 0);
				String namesort2 = StringHelpers.concatPair(name1.length() > 0 && name2.length() > 0 ? name1.concat(" ") : name1, name2);
				name1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
						ContactRecord.lastNameField, 0);
				namesort2 = StringHelpers.concatPair(namesort2.length() > 0 && name1.length() > 0 ? namesort2.concat(" ") : namesort2, name1);
				
				if (namesort2.length() == 0 && AppSettings.getBoolean(AppSettings.companySortSetting))
					namesort2 = namesort2 + (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
							ContactRecord.companyField, 0);

				// An empty key on one side is placed by the sign of custom3Type. When both keys
				// are non-empty, showPhotos true sorts ascending ignoring case and false sorts
				// descending.
				if (namesort1.length() == 0)
					if (namesort2.length() == 0)
						returnValue = 0;
					else
						returnValue = ContactsActivity.custom3Type;
				else if (namesort2.length() == 0)
					returnValue = -ContactsActivity.custom3Type;
				else if (ContactsActivity.showPhotos)
					returnValue = namesort1.compareToIgnoreCase(namesort2);
				else
					returnValue = namesort2.compareToIgnoreCase(namesort1);
				break;
				}

			case 15:
				{
				String name1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
						ContactRecord.lastNameField, 0);
				String name2 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
						ContactRecord.firstNameField, 0);
				// Built the same way as kind 14, but the key order is last, first, middle.
				String namesort1 = StringHelpers.concatPair(name1.length() > 0 && name2.length() > 0 ? name1.concat(" ") : name1, name2);
				name1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
						ContactRecord.middleNameField, 0);
				namesort1 = StringHelpers.concatPair(namesort1.length() > 0 && name1.length() > 0 ? namesort1.concat(" ") : namesort1, name1);
				
				if (namesort1.length() == 0 && AppSettings.getBoolean(AppSettings.companySortSetting))
					namesort1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
							ContactRecord.companyField, 0);
				
				name1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
						ContactRecord.lastNameField, 0);
				name2 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
						ContactRecord.firstNameField, 0);
				String namerevsort2 = StringHelpers.concatPair(name1.length() > 0 && name2.length() > 0 ? name1.concat(" ") : name1, name2);
				name1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
						ContactRecord.middleNameField, 0);
				namerevsort2 = StringHelpers.concatPair(namerevsort2.length() > 0 && name1.length() > 0 ? namerevsort2.concat(" ") : namerevsort2, name1);

				if (namerevsort2.length() == 0 && AppSettings.getBoolean(AppSettings.companySortSetting))
					namerevsort2 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
							ContactRecord.companyField, 0);

				if (namesort1.length() == 0)
					if (namerevsort2.length() == 0)
						returnValue = 0;
					else
						returnValue = ContactsActivity.custom3Type;
				else if (namerevsort2.length() == 0)
					returnValue = -ContactsActivity.custom3Type;
				else if (ContactsActivity.showPhotos)
					returnValue = namesort1.compareToIgnoreCase(namerevsort2);
				else
					returnValue = namerevsort2.compareToIgnoreCase(namesort1);
				break;
				}

			case 16:
				{
				// Kind 16 keys on the company field. With the company setting on, last, first and
				// middle names are appended, so contacts of one company are then ordered by name.
				int companySetting = AppSettings.companySortSetting;
				String studentOrgSort1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
						ContactRecord.companyField, 0);				
				if (AppSettings.getBoolean(companySetting))
					{
					String name1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
							ContactRecord.lastNameField, 0);
					if (studentOrgSort1.length() > 0 && name1.length() > 0)
						studentOrgSort1 = studentOrgSort1.concat(" ");
					studentOrgSort1 = StringHelpers.concatPair(studentOrgSort1, name1);
					name1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
							ContactRecord.firstNameField, 0);
					studentOrgSort1 = StringHelpers.concatPair(studentOrgSort1.length() > 0 && name1.length() > 0 ? studentOrgSort1.concat(" ") : studentOrgSort1, name1);
					name1 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a1.intValue()], 
							ContactRecord.middleNameField, 0);
					studentOrgSort1 = StringHelpers.concatPair(studentOrgSort1.length() > 0 && name1.length() > 0 ? studentOrgSort1.concat(" ") : studentOrgSort1, name1);
					}

				String studentOrgSort2 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
						ContactRecord.companyField, 0);				
				if (AppSettings.getBoolean(companySetting))
					{
					String name2 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
							ContactRecord.lastNameField, 0);
					if (studentOrgSort2.length() > 0 && name2.length() > 0)
						studentOrgSort2 = studentOrgSort2.concat(" ");
					studentOrgSort2 = StringHelpers.concatPair(studentOrgSort2, name2);
					name2 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
							ContactRecord.firstNameField, 0);
					studentOrgSort2 = StringHelpers.concatPair(studentOrgSort2.length() > 0 && name2.length() > 0 ? studentOrgSort2.concat(" ") : studentOrgSort2, name2);
					name2 = (String)ContactsActivity.getFieldFromRecord(ContactsActivity.appContext, ContactsActivity.photoChunks[a2.intValue()], 
							ContactRecord.middleNameField, 0);
					studentOrgSort2 = StringHelpers.concatPair(studentOrgSort2.length() > 0 && name2.length() > 0 ? studentOrgSort2.concat(" ") : studentOrgSort2, name2);
					}

				if (studentOrgSort1.length() == 0)
					if (studentOrgSort2.length() == 0)
						returnValue = 0;
					else
						returnValue = ContactsActivity.custom3Type;
				else if (studentOrgSort2.length() == 0)
					returnValue = -ContactsActivity.custom3Type;
				else if (ContactsActivity.showPhotos)
					returnValue = studentOrgSort1.compareToIgnoreCase(studentOrgSort2);
				else
					returnValue = studentOrgSort2.compareToIgnoreCase(studentOrgSort1);
				break;
				}

			case 18:
				{
				// Later dates come first here regardless of sortAscending. A null date on one side
				// is placed by the sign of MemoActivity.sortDirection, and two null dates tie.
				Date date1 = (Date)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a1.intValue()], EventConstants.dateField, 3);
				Date date2 = (Date)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a2.intValue()], EventConstants.dateField, 3);
				if (date1 == null)
					{
					if (date2 != null)
						returnValue = -MemoActivity.sortDirection;
					}
				else if (date2 == null)
					returnValue = MemoActivity.sortDirection;
				else
					returnValue = date2.compareTo(date1);
				break;
				}

			case 19:
				{
				// An empty category is replaced by the localized unfiled label, so memos without a
				// category sort under that name.
				String sortString1 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a1.intValue()], EventConstants.categoryField, 0);
				if (sortString1.length() == 0)
					sortString1 = StringHelpers.getAppString(MemoActivity.sortContext, R.string.unfiled_category);
				String titleString1 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a1.intValue()], EventConstants.titleField, 0);
				String sortString2 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a2.intValue()], EventConstants.categoryField, 0);
				if (sortString2.length() == 0)
					sortString2 = StringHelpers.getAppString(MemoActivity.sortContext, R.string.unfiled_category);
				String titleString2 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a2.intValue()], EventConstants.titleField, 0);

				if (sortString1.length() == 0)
					{
					if (sortString2.length() != 0)
						return MemoActivity.sortDirection;
					sortString1 = titleString1;
					sortString2 = titleString2;
					}
				else
					{
					if (sortString2.length() == 0)
						return -MemoActivity.sortDirection;
					// Equal categories, ignoring case, fall back to comparing titles, and the
					// final order follows sortAscending.
					if (sortString1.equalsIgnoreCase(sortString2))
						{
						sortString1 = titleString1;
						sortString2 = titleString2;
						}
					}
				return MemoActivity.sortAscending ? sortString1.compareToIgnoreCase(sortString2) : sortString2.compareToIgnoreCase(sortString1);
				}

			case 20:
				{
				// The title is the primary key. The second title breaks ties, or stands in when
				// both titles are empty. An empty title on only one side is placed by
				// sortDirection.
				String titleString1 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a1.intValue()], EventConstants.titleField, 0);
				String secondString1 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a1.intValue()], EventConstants.secondTitleField, 0);
				String titleString2 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a2.intValue()], EventConstants.titleField, 0);
				String secondString2 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a2.intValue()], EventConstants.secondTitleField, 0);

				if (titleString1.length() == 0)
					{
					if (titleString2.length() != 0)
						return MemoActivity.sortDirection;
					titleString1 = secondString1;
					titleString2 = secondString2;
					}
				else
					{
					if (titleString2.length() == 0)
						return -MemoActivity.sortDirection;
					if (titleString1.equalsIgnoreCase(titleString2))
						{
						titleString1 = secondString1;
						titleString2 = secondString2;
						}
					}
				return MemoActivity.sortAscending ? titleString1.compareToIgnoreCase(titleString2) : titleString2.compareToIgnoreCase(titleString1);
				}

			default:
				{
				// Kind 21 and any other kind use the modified date, or the created date when that
				// is null, ordered oldest or newest first according to sortAscending.
				Date date1 = (Date)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a1.intValue()], EventConstants.modifiedDateField, 3);
				if (date1 == null)
					date1 = (Date)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a1.intValue()], EventConstants.createdDateField, 3);
				Date date2 = (Date)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a2.intValue()], EventConstants.modifiedDateField, 3);
				if (date2 == null)
					date2 = (Date)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, MemoActivity.memoRecords[a2.intValue()], EventConstants.createdDateField, 3);

				if (date1 == null)
					{
					if (date2 != null)
						returnValue = MemoActivity.sortDirection;
					}
				else if (date2 == null)
					returnValue = -MemoActivity.sortDirection;
				else if (date1 != date2)
					{
					if (MemoActivity.sortAscending)
						returnValue = date1.compareTo(date2);
					else
						returnValue = date2.compareTo(date1);
					}
				break;
				}
			}

		return returnValue;
		}

	/**
	 * Applies the memo orderings of compareContactIndices kinds 19, 20 and its default, but to
	 * encoded records passed in directly instead of indices into memoRecords. Kind 24 and any
	 * other kind take the date branch.
	 */
	public final int compareEncodedEntries(byte[] memo1, byte[] memo2)
		{
		int returnValue = 0;

		switch (kind)
			{
			case 22:
				{
				String sortString1 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo1, EventConstants.categoryField, 0);
				if (sortString1.length() == 0)
					{
					sortString1 = StringHelpers.getAppString(MemoActivity.sortContext, R.string.unfiled_category);					
					}
				String titleString1 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo1, EventConstants.titleField, 0);
				String sortString2 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo2, EventConstants.categoryField, 0);
				if (sortString2.length() == 0)
					{
					sortString2 = StringHelpers.getAppString(MemoActivity.sortContext, R.string.unfiled_category);					
					}
				String titleString2 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo2, EventConstants.titleField, 0);
				
				// Equal categories, ignoring case, fall back to titles. Unlike kind 19, there is
				// no separate step for an empty category on one side.
				if (sortString1.equalsIgnoreCase(sortString2))
					{
					sortString1 = titleString1;
					sortString2 = titleString2;
					}
				if (MemoActivity.sortAscending)
					returnValue = sortString1.compareToIgnoreCase(sortString2);
				else
					returnValue = sortString2.compareToIgnoreCase(sortString1);
				break;
				}

			case 23:
				{
				String titleString1 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo1, EventConstants.titleField, 0);
				String secondString1 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo1, EventConstants.secondTitleField, 0);
				String titleString2 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo2, EventConstants.titleField, 0);
				String secondString2 = (String)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo2, EventConstants.secondTitleField, 0);

				if (titleString1.length() == 0)
					{
					if (titleString2.length() != 0)
						return MemoActivity.sortDirection;
					titleString1 = secondString1;
					titleString2 = secondString2;
					}
				else
					{
					if (titleString2.length() == 0)
						return -MemoActivity.sortDirection;
					if (titleString1.equalsIgnoreCase(titleString2))
						{
						titleString1 = secondString1;
						titleString2 = secondString2;
						}
					}
				
				if (MemoActivity.sortAscending)
					returnValue = titleString1.compareToIgnoreCase(titleString2);
				else
					returnValue = titleString2.compareToIgnoreCase(titleString1);
				break;
				}
				
			default:
				{
				Date date1 = (Date)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo1, EventConstants.modifiedDateField, 3);				
				if (date1 == null)
					date1 = (Date)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo1, EventConstants.createdDateField, 3);					
				Date date2 = (Date)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo2, EventConstants.modifiedDateField, 3);					
				if (date2 == null)
					date2 = (Date)MemoActivity.getFieldFromRecord(MemoActivity.sortContext, memo2, EventConstants.createdDateField, 3);				
				
				// A null date on one side is placed by the sign of sortDirection. Two null dates
				// tie.
				if (date1 == null)
					if (date2 == null)
						returnValue = 0;
					else
						returnValue = MemoActivity.sortDirection;
				else if (date2 == null)
					returnValue = -MemoActivity.sortDirection;
				else if (MemoActivity.sortAscending)
					returnValue = date1.compareTo(date2);
				else
					returnValue = date2.compareTo(date1);
				break;
				}
			}

		return returnValue;
		}

	/**
	 * Compares calendar records for three cases. Kind 4 groups records by template. Kind 28 puts
	 * the newest modification first. Every other kind orders by description, then start, end and
	 * UID.
	 */
	public final int compareRecordsByMode(CALrec r1, CALrec r2)
		{
		int returnValue = 0;
		
		switch (kind)
			{
			case 4:
				// Records with no templateUID come before records that have one.
				if (r1.templateUID == null && r2.templateUID != null)
					return -1;
				else if (r1.templateUID != null && r2.templateUID == null)
					return 1;
				else if (r1.templateUID != null)
					{
					// When the templates differ, groups are ordered by their master templates'
					// description, start and UID, so the records of one template stay together. If
					// either master cannot be found, the order falls through to the records' own
					// description.
					if (r1.templateUID.toString().compareToIgnoreCase(r2.templateUID.toString()) != 0)
						{
						// When both records are masters, their descriptions decide, and equal
						// descriptions fall through to the common tie-break below.
						if (r1.actionTags.contains("MasterTemplate") && r2.actionTags.contains("MasterTemplate"))
							{
							returnValue = r1.description.compareToIgnoreCase(r2.description);
							if (returnValue != 0)
								return returnValue;
							}
						else
							{
							CALrec template1, template2;

							if (r1.actionTags.contains("MasterTemplate"))
								template1 = r1;
							else
								template1 = CalendarMain.findMasterTemplate(r1.templateUID);
							if (r2.actionTags.contains("MasterTemplate"))
								template2 = r2;
							else
								template2 = CalendarMain.findMasterTemplate(r2.templateUID);
						
							if (template1 != null && template2 != null)
								{
								returnValue = template1.description.compareToIgnoreCase(template2.description.toString());
								if (returnValue == 0)
									{
									returnValue = template1.apptStartDateTime.compareDateTime(template2.apptStartDateTime);
									if (returnValue == 0)
										returnValue = template1.uniqueID.toString().compareTo(template2.uniqueID.toString());
									}
								return returnValue;
								}
							}
						}
					else
						{
						// Within one template, the master record comes first.
						if (r1.actionTags.contains("MasterTemplate"))
							return -1;
						else if (r2.actionTags.contains("MasterTemplate"))
							return 1;
						}
					}

				returnValue = r1.description.compareToIgnoreCase(r2.description);
				if (returnValue == 0)
					{
					returnValue = r1.apptStartDateTime.compareDateTime(r2.apptStartDateTime);
					if (returnValue == 0)
						returnValue = r1.uniqueID.toString().compareTo(r2.uniqueID.toString());
					}
				break;
				
			case 28:
				DateType d1 = r1.modificationDate;
				if (d1 == null)
					d1 = (DateType)DateType.defaultDate.clone();
				DateType d2 = r2.modificationDate;
				if (d2 == null)
					d2 = (DateType)DateType.defaultDate.clone();
				// The arguments are reversed so the most recently modified record comes first. A
				// missing date is treated as a clone of DateType.defaultDate.
				returnValue = d2.compareDateTime(d1);
				break;
				
			default:
				// The description comparison here is case-sensitive, unlike kind 4.
				returnValue = r1.description.compareTo(r2.description);
				if (returnValue == 0)
					{
					returnValue = r1.apptStartDateTime.compareDateTime(r2.apptStartDateTime);
					if (returnValue == 0)
						{
						returnValue = r1.apptEndDateTime.compareDateTime(r2.apptEndDateTime);
						if (returnValue == 0)
							{
							// A full tie on description, start and end sets the shared
							// CalendarUtils.isBusy flag before the UID string decides.
							CalendarUtils.isBusy = true;
							returnValue = r1.uniqueID.toString().compareTo(r2.uniqueID.toString());
							}
						}
					}
				break;
			}

		return returnValue;
		}
	
	/**
	 * Kinds 1 and 17 sort ascending ignoring case. Kind 26, kind 27 and any other kind sort
	 * descending.
	 */
	public final int compareStrings(String string1, String string2)
		{
		switch (kind)
			{
			case 26:
				// A name containing "BackupEverything" is cut to the part after its first '_'.
				// Otherwise a name containing "All" goes through substringAfterIndex. A name
				// matching neither is logged and compared whole. The result puts names in
				// descending order.
				if (string1.contains("BackupEverything"))
					string1 = string1.substring(string1.indexOf('_') + 1);
				else if (string1.contains("All"))
					string1 = StringHelpers.substringAfterIndex(string1, "All", 4);
				else CalendarUtils.logError(CalendarMain.appContext, "getBackupFolderListOnLocal()", "Invalid File in PimlicalBackups Folder: ".concat(string1), null);
				if (string2.contains("BackupEverything"))
					string2 = string2.substring(string2.indexOf('_') + 1);
				else if (string2.contains("All"))
					string2 = StringHelpers.substringAfterIndex(string2, "All", 4);
				else CalendarUtils.logError(CalendarMain.appContext, "getBackupFolderListOnLocal()", "Invalid File in PimlicalBackups Folder: ".concat(string2), null);
				return string2.compareToIgnoreCase(string1);
			case 1:
				return string1.compareToIgnoreCase(string2);
			case 17:
				return string1.compareToIgnoreCase(string2);
			default:
				return string2.compareToIgnoreCase(string1);
			}
		}

	/**
	 * Dispatches on kind and casts both arguments to the type that kind expects, so an argument of
	 * the wrong type throws ClassCastException.
	 */
	@Override
	public final int compare(Object obj1, Object obj2)
		{
		switch (kind)
			{
			// Calendar Name Comparison
			case 0:
				{
				CalendarEntry entry1 = (CalendarEntry)obj1;
				CalendarEntry entry2 = (CalendarEntry)obj2;
				// Selected calendars come first. Next, calendars with an account come before those
				// without. Then the order is by account, and within one account by name, all
				// ignoring case.
				if (entry1.selected != entry2.selected)
					{
					if(!entry1.selected)
						return 1;
					else return -1;
					}
				else if (entry1.account == null || entry2.account == null)
					return entry1.account == null ? (entry2.account == null ? 0 : 1) : -1;
				else if (entry1.account.equalsIgnoreCase(entry2.account))
					return entry1.name.compareToIgnoreCase(entry2.name);
				return entry1.account.compareToIgnoreCase(entry2.account);
				}

			case 1:
			case 17:
			case 26:
			case 27:
				return compareStrings((String)obj1, (String)obj2);

			case 2:
				{
				RankedEntry info1 = (RankedEntry)obj1;
				RankedEntry info2 = (RankedEntry)obj2;
				// Lower rank comes first.
				return info1.rank - info2.rank;
				}

			case 3:
			case 25:
				{
				DateType date1 = (DateType)obj1;
				DateType date2 = (DateType)obj2;
				return date1.compareDate(date2);
				}

			case 5:
				{
				// Kind 5 orders by start ascending. With the setting on, a repeating record is
				// compared by its advanced occurrence when advanceRepeat succeeds, and otherwise
				// by a clone of its stored start. Equal starts go to the filter's sort levels with
				// level 9 skipped.
				DateType r1start = ((CALrec)obj1).apptStartDateTime;
				r1start = (DateType)r1start.clone();
				DateType r2start = ((CALrec)obj2).apptStartDateTime;
				r2start = (DateType)r2start.clone();

				// Advance repeats if enabled
				if (AppSettings.getBoolean(AppSettings.advanceRepeatsSetting))
					{
					if (((CALrec)obj1).repeat != null)
						{
						r1start = DateType.create();
						if (!CalendarUtils.advanceRepeat(((CALrec)obj1), r1start))
							r1start = (DateType)((CALrec)obj1).apptStartDateTime.clone();
						}

					if (((CALrec)obj2).repeat != null)
						{
						r2start = DateType.create();
						if (!CalendarUtils.advanceRepeat(((CALrec)obj2), r2start))
							r2start = (DateType)((CALrec)obj2).apptStartDateTime.clone();
						}
					}

				int comparison = r1start.compareDateTime(r2start);
				if (comparison == 0)
					return compareBySortLevels((CALrec)obj1, (CALrec)obj2, true);
				return comparison;
				}

			case 6:
				{
				CALrec rec1 = (CALrec)obj1;
				CALrec rec2 = (CALrec)obj2;
				// Records without a modification date take their creation date
				if (rec1.modificationDate == null)
					{
					if (rec1.creationDate != null)
						rec1.modificationDate = (DateType)rec1.creationDate.clone();
					else
						rec1.modificationDate = (DateType)DateType.defaultDate.clone();
					}
				if (rec2.modificationDate == null)
					{
					if (rec2.creationDate != null)
						rec2.modificationDate = (DateType)rec2.creationDate.clone();
					else
						rec2.modificationDate = (DateType)DateType.defaultDate.clone();
					}
				// The reversed arguments put the newest modification first.
				return rec2.modificationDate.compareDateTime(rec1.modificationDate);
				}

			case 7:
				{
				DateType d1 = ((CALrec)obj1).apptStartDateTime;
				d1 = (DateType)d1.clone();
				DateType d2 = ((CALrec)obj2).apptStartDateTime;
				d2 = (DateType)d2.clone();

				// Advance repeats if enabled
				if (AppSettings.getBoolean(AppSettings.advanceRepeatsSetting))
					{
					if (((CALrec)obj1).repeat != null)
						{
						d1 = DateType.create();
						if (!CalendarUtils.advanceRepeat(((CALrec)obj1), d1))
							d1 = (DateType)((CALrec)obj1).apptStartDateTime.clone();
						}

					if (((CALrec)obj2).repeat != null)
						{
						d2 = DateType.create();
						if (!CalendarUtils.advanceRepeat(((CALrec)obj2), d2))
							d2 = (DateType)((CALrec)obj2).apptStartDateTime.clone();
						}
					}

				// Kind 7 is kind 5 reversed, with later starts first. Ties still go to the
				// filter's sort levels in their own directions.
				int diff = d2.compareDateTime(d1);
				if (diff == 0)
					{
					CALrec r1 = ((CALrec)obj1);
					CALrec r2 = ((CALrec)obj2);
					int compVal = compareBySortLevels(r1, r2, true);
					return compVal;	
					}
				return diff;
				}

			case 8:
				return compareBySortLevels((CALrec)obj1, (CALrec)obj2, false);

			case 9:
				{
				// The arguments are indices into CalendarUtils.cacheSlots. The earlier start comes
				// first, then, because the slots are swapped, the later end, and finally the
				// underlying records.
				int index1 = ((Number)obj1).intValue();
				int index2 = ((Number)obj2).intValue();
				DisplaySettings[] slots = CalendarUtils.cacheSlots;
				int returnValue = slots[index1].startDate.compareDateTime(slots[index2].startDate);
				if (returnValue == 0)
					{
					returnValue = CalendarUtils.cacheSlots[index2].endDate.compareDateTime(CalendarUtils.cacheSlots[index1].endDate);
					if (returnValue == 0)
						{
						CALrec rec1 = CalendarUtils.getRecord(CalendarUtils.cacheSlots[index1].index, true);
						CALrec rec2 = CalendarUtils.getRecord(CalendarUtils.cacheSlots[index2].index, true);
						int mode = AppSettings.sortModeSetting;
						// In sort modes 4 and 5, a record whose start and end satisfy hasSameTime
						// is placed before one whose start and end do not, before the sort levels
						// run.
						if (AppSettings.getInt(mode) == 4
								|| AppSettings.getInt(mode) == 5)
							{
							if (rec1.apptStartDateTime.hasSameTime(rec1.apptEndDateTime)
									&& !rec2.apptStartDateTime.hasSameTime(rec2.apptEndDateTime))
								return -1;
							else if (rec2.apptStartDateTime.hasSameTime(rec2.apptEndDateTime)
									&& !rec1.apptStartDateTime.hasSameTime(rec1.apptEndDateTime))
								return 1;
							}
						returnValue = compareBySortLevels(rec1, rec2, true);
						}
					}
				return returnValue;
				}

			case 10:
				{
				int index1 = ((Number)obj1).intValue();
				int index2 = ((Number)obj2).intValue();
				// Arguments are indices into CategoryTable.categoryTypes, ordered by category name
				// ignoring case.
				CategoryType[] categories = CategoryTable.categoryTypes;
				return categories[index1].categoryName.compareToIgnoreCase(categories[index2].categoryName);
				}

			case 11:
				// Both names go through buildSortKey on every comparison, so any name that makes
				// buildSortKey throw stops the sort.
				return buildSortKey((String)obj1).compareToIgnoreCase(buildSortKey((String)obj2));

			case 12:
				{
				int index1 = ((Number)obj1).intValue();
				int index2 = ((Number)obj2).intValue();
				// Like kind 9, but it goes straight to the sort levels, with level 9 active.
				return compareBySortLevels(CalendarUtils.getRecord(CalendarUtils.cacheSlots[index1].index, true),
						CalendarUtils.getRecord(CalendarUtils.cacheSlots[index2].index, true), false);
				}

			case 13:
			case 14:
			case 15:
			case 16:
			case 18:
			case 19:
			case 20:
			case 21:
				// These kinds expect Integer indices. Kind 21 reaches the memo date branch in
				// compareContactIndices.
				return compareContactIndices((Integer)obj1, (Integer)obj2);

			case 22:
			case 23:
			case 24:
				// These kinds expect byte arrays holding encoded memo records.
				return compareEncodedEntries((byte[])obj1, (byte[])obj2);

			case 4:
			case 28:
			default:
				// Kinds 4 and 28, and any kind not listed above, treat both arguments as CALrec.
				return compareRecordsByMode((CALrec)obj1, (CALrec)obj2);
			}
		}	
	}

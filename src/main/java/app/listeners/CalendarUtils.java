package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.SeekBar;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import BraviVan.CALrec;
import BraviVan.CrashReportHandler;
import BraviVan.CategoryType;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.PendingSnoozeAlarm;
import BraviVan.RepeatItem;
import BraviVan.TabSlotType;
import BraviVan.UiTaskRunner;
import BraviVan.UniqueIDType;

import com.solnerix.PimlicalA.Font;

/**
 * The calendar store and its helpers: the loaded records of the current calendar file, the view
 * cache built from them, the local calendar files, logging, alarms and the feature gates.
 */
public class CalendarUtils
    {

    // ---- the calendar store: the records of the local calendar file (databaseID below 4) and of the Android calendars ----
    private static CALrec[] records = new CALrec[0];
    public static int recordCount;
    /** The templates (CALrecs the user keeps to create records from); kept in PimlicalTemplateExport.dat. */
    public static CALrec[] loadedRecords = new CALrec[0];
    /** Repeating records, 25 a row; non-repeating undated (floating) records, 10 a row; dated ones by start. */
    public static CALrec[][] recordGrid;
    public static int repeatCount;
    public static CALrec[][] tRecords;
    public static int addedCount;
    private static CALrec[] datedRecords = new CALrec[0];
    public static int datedRecordCount;

    public static String pathSeparator = File.separator;
    public static String separator = pathSeparator;
    public static String urlPathPrefix = pathSeparator;
    public static String pimlicalFolder = pathSeparator + "Pimlical";
    /** The calendar file header: -1, the platform byte 'A', then the version that wrote it. */
    public static int[] fileVersion = new int[3];
    public static int majorVersion;
    public static int minorVersion;
    public static int buildVersion;
    public static int buildNumber;
    public static int lastIndex3;
    public static int mode2;
    public static BufferedInputStream inputStream;
    public static int recordIndex;
    public static boolean dirty;
    public static boolean dirty2;
    public static boolean listNeedsRefresh;
    public static boolean currentlyReadingCalendar;
    public static boolean readingCalendar;
    public static boolean writingLocalCalendar;
    public static long lastModifiedTime;

    public static CALrec getRecord(int index)
        {
        return getRecord(index, true);
        }

    /** The record at index; outside the store null, logged when logMissing is set. */
    public static CALrec getRecord(int index, boolean logMissing)
        {
        if (index >= 0 && index < recordCount)
            return records[index];
        if (logMissing)
            log(null, "getRecord(): no record at index " + index + " of " + recordCount);
        return null;
        }

    public static CALrec getRecordByIndex(int index)
        {
        return (index >= 0 && index < datedRecordCount) ? datedRecords[index] : null;
        }

    /** A deep copy: the record and its Serializable parts are written and read back. */
    public static CALrec copyRecord(Object rec)
        {
        if (rec == null)
            return null;
        try
            {
            return (CALrec) fromBytes(toBytes((CALrec) rec));
            }
        catch (Exception e)
            {
            logError(null, "copyRecord()", "Record could not be copied", e);
            return null;
            }
        }

    public static boolean sameUniqueId(Object uid1, UniqueIDType uid2)
        {
        if (uid1 == null || uid2 == null)
            return uid1 == uid2;
        UniqueIDType u1 = (UniqueIDType) uid1;
        return u1.userDateTimeKey == uid2.userDateTimeKey && u1.extension == uid2.extension && u1.uidString.equals(uid2.uidString);
        }

    /** Position of the record with this unique id in the store, or -1. */
    public static int indexOfUniqueId(Object uid)
        {
        if (uid == null)
            return -1;
        for (int i = 0; i < recordCount; i++)
            if (sameUniqueId(records[i].uniqueID, (UniqueIDType) uid))
                return i;
        return -1;
        }

    public static int findRecordIndex(UniqueIDType uid)
        {
        return indexOfUniqueId(uid);
        }

    public static int findRecord(UniqueIDType uid)
        {
        return indexOfUniqueId(uid);
        }

    public static int findEventIndex(Object uid)
        {
        return indexOfUniqueId(uid);
        }

    public static int localRecordCount()
        {
        int n = 0;
        for (int i = 0; i < recordCount; i++)
            if (records[i].databaseID < 4 && !Boolean.TRUE.equals(records[i].deleted))
                n++;
        return n;
        }

    public static int activeRecordCount()
        {
        int n = 0;
        for (int i = 0; i < recordCount; i++)
            if (!Boolean.TRUE.equals(records[i].deleted))
                n++;
        return n;
        }

    /** A new unique id: the current time in milliseconds, with an extension that keeps it unique in the store. */
    private static long lastUidKey;

    public static void assignNewUid(CALrec rec)
        {
        UniqueIDType uid = new UniqueIDType();
        // Two records made within one millisecond still get different keys.
        uid.userDateTimeKey = lastUidKey = Math.max(System.currentTimeMillis(), lastUidKey + 1);
        while (indexOfUniqueId(uid) >= 0)
            uid.extension++;
        rec.uniqueID = uid;
        }

    public static void assignNewUniqueID(Context context, CALrec rec, boolean keepTemporary)
        {
        assignNewUid(rec);
        if (!keepTemporary)
            rec.temporaryUID = "";
        }

    public static String newUniqueId()
        {
        CALrec rec = new CALrec();
        assignNewUid(rec);
        return UniqueIDType.format(rec.uniqueID);
        }

    public static String newContactId()
        {
        return newUniqueId();
        }

    /** Stamps a record as modified now, by this device's user. */
    public static void stampModification(Context context, CALrec rec)
        {
        rec.modificationDate = DateType.now();
        rec.dirtyFlag = true;
        rec.sequence++;
        }

    /** Stamps a new record: creation and modification now; a new unique id unless it already has one that is free. */
    public static void stampNewRecord(Context context, Object record, boolean newUid)
        {
        CALrec rec = (CALrec) record;
        rec.creationDate = DateType.now();
        rec.isNewRecord = true;
        if (newUid || rec.uniqueID == null || (rec.uniqueID.userDateTimeKey == 0 && rec.uniqueID.uidString.length() == 0))
            assignNewUid(rec);
        stampModification(context, rec);
        }

    /** Gives a record the fields the code takes for granted: dates, description and note, categories. */
    public static void validateRecordStrict(Object record)
        {
        CALrec rec = (CALrec) record;
        if (rec.apptStartDateTime == null)
            rec.apptStartDateTime = DateType.today();
        if (rec.apptEndDateTime == null || rec.apptEndDateTime.compareDateTime(rec.apptStartDateTime) < 0)
            rec.apptEndDateTime = (DateType) rec.apptStartDateTime.clone();
        if (rec.description == null)
            rec.description = "";
        if (rec.note == null)
            rec.note = "";
        if (rec.location == null)
            rec.location = "";
        if (rec.categories == null || rec.categories.length == 0)
            rec.categories = new int[] {0};
        if (rec.categoriesAsString == null || rec.categoriesAsString.length() == 0)
            rec.categoriesAsString = "Unfiled";
        if (rec.uniqueID == null)
            assignNewUid(rec);
        }

    /**
     * Puts rec at index (a new record when index is negative or past the end), keeps the indexes in
     * step and gives the index it now stands at. persist appends it to the calendar's _updates.dat;
     * refresh marks the views for a rebuild.
     */
    public static int writeRecord(Context context, int index, Object record, boolean persist, boolean refresh)
        {
        CALrec rec = (CALrec) record;
        if (index < 0 || index >= recordCount)
            {
            int found = indexOfUniqueId(rec.uniqueID);
            index = found >= 0 ? found : recordCount;
            }
        if (index == recordCount)
            {
            if (records.length <= recordCount)
                {
                CALrec[] bigger = new CALrec[recordCount + 100];
                System.arraycopy(records, 0, bigger, 0, recordCount);
                records = bigger;
                }
            recordCount++;
            }
        records[index] = rec;
        buildIndexes();
        dirty = true;
        if (persist && isLocal(rec))
            appendUpdate(context, rec);
        if (refresh)
            {
            dirty = true;
            }
        return index;
        }

    public static void addRecord(Context context, CALrec rec, boolean persist)
        {
        if (indexOfUniqueId(rec.uniqueID) >= 0) // a copy (a paste) is added beside its record, under a new id
            assignNewUid(rec);
        writeRecord(context, -1, rec, persist, true);
        }

    /** Takes the record at index out of the store (a purge); the next calendar write leaves it out. */
    public static void reloadRecord(int index, CALrec rec, Context context)
        {
        System.arraycopy(records, index + 1, records, index, recordCount - index - 1);
        records[--recordCount] = null;
        buildIndexes();
        dirty = true;
        }

    /**
     * Deletes the record at index: it stays in the store marked deleted (so the deletion reaches
     * the file and a sync), hidden from the views; with deleteLinked, the records sharing its
     * template link go with it.
     */
    public static Boolean deleteRecord(Context context, int index, boolean deleteLinked)
        {
        CALrec rec = getRecord(index, true);
        if (rec == null)
            return Boolean.FALSE;
        UniqueIDType link = rec.templateUID;
        currentRecord = copyRecord(rec); // the copy menu Undo writes back
        markDeleted(context, index);
        if (deleteLinked && link != null)
            for (int i = recordCount - 1; i >= 0; i--)
                if (!Boolean.TRUE.equals(records[i].deleted) && sameUniqueId(records[i].templateUID, link))
                    markDeleted(context, i);
        return Boolean.TRUE;
        }

    private static void markDeleted(Context context, int index)
        {
        CALrec rec = records[index];
        rec.deleted = true;
        stampModification(context, rec);
        writeRecord(context, index, rec, true, true);
        }

    /** Takes the record out of the store altogether; with persist, the calendar file is rewritten without it. */
    public static void deleteRecordNoAudit(Context context, CALrec rec, boolean persist)
        {
        int index = indexOfUniqueId(rec.uniqueID);
        if (index >= 0)
            {
            System.arraycopy(records, index + 1, records, index, recordCount - index - 1);
            records[--recordCount] = null;
            buildIndexes();
            if (persist)
                writeLocalCalendar(context, true, true);
            }
        }

    public static void clearCalendar()
        {
        records = new CALrec[0];
        recordCount = 0;
        buildIndexes();
        }

    /** Sorts the store into its three indexes: repeating, undated floating, dated by start. */
    private static void buildIndexes()
        {
        ArrayList<CALrec> repeating = new ArrayList<CALrec>();
        ArrayList<CALrec> undated = new ArrayList<CALrec>();
        ArrayList<CALrec> dated = new ArrayList<CALrec>();
        for (int i = 0; i < recordCount; i++)
            {
            CALrec rec = records[i];
            if (rec.repeat != null)
                repeating.add(rec);
            else if (rec.floating != null || rec.apptStartDateTime == null)
                undated.add(rec);
            else
                dated.add(rec);
            }
        recordGrid = toGrid(repeating, 25);
        repeatCount = repeating.size();
        tRecords = toGrid(undated, 10);
        addedCount = undated.size();
        java.util.Collections.sort(dated, new Comparator<CALrec>()
            {
            @Override public int compare(CALrec a, CALrec b)
                {
                return a.apptStartDateTime.compareDateTime(b.apptStartDateTime);
                }
            });
        datedRecords = dated.toArray(new CALrec[0]);
        datedRecordCount = datedRecords.length;
        }

    private static CALrec[][] toGrid(ArrayList<CALrec> list, int width)
        {
        CALrec[][] grid = new CALrec[(list.size() + width - 1) / width][width];
        for (int i = 0; i < list.size(); i++)
            grid[i / width][i % width] = list.get(i);
        return grid;
        }

    /** Index of the first dated record that starts on date's day or later. */
    public static int indexAfterDate(DateType date)
        {
        int i = 0;
        if (date != null)
            while (i < datedRecordCount && datedRecords[i].apptStartDateTime.compareDate(date) < 0)
                i++;
        return i;
        }

    // ---- the local calendar files ----

    public static int readInt(BufferedInputStream in) throws IOException
        {
        int b1 = in.read(), b2 = in.read(), b3 = in.read(), b4 = in.read();
        if ((b1 | b2 | b3 | b4) < 0)
            throw new EOFException();
        return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
        }

    public static void writeInt(BufferedOutputStream out, int value) throws IOException
        {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
        }

    private static byte[] toBytes(Serializable object) throws IOException
        {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return bytes.toByteArray();
        }

    private static Object fromBytes(byte[] data) throws IOException, ClassNotFoundException
        {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try
            {
            return in.readObject();
            }
        finally
            {
            in.close();
            }
        }

    /** One record: its length, then the serialized CALrec, deflated when the file is compressed. */
    public static void writeRecord2(CALrec rec, BufferedOutputStream out) throws IOException
        {
        byte[] data = toBytes(rec);
        if (compressedVersion(majorVersion, lastIndex3))
            {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(packed);
            deflater.write(data);
            deflater.close();
            data = packed.toByteArray();
            }
        writeInt(out, data.length);
        out.write(data);
        }

    /** Records are compressed from file version 3.4 on. */
    private static boolean compressedVersion(int major, int minor)
        {
        return major > 3 || (major == 3 && minor >= 4);
        }

    /** Reads one record written by writeRecord2; null (logged) when the record is damaged or cut short. */
    public static CALrec readCalendarRecord(Object stream, Context context, String path, boolean compressed)
        {
        try
            {
            BufferedInputStream in = (BufferedInputStream) stream;
            int length = readInt(in);
            if (length <= 0 || length > 10000000)
                throw new IOException("Record length " + length);
            byte[] data = new byte[length];
            int read = 0;
            while (read < length)
                {
                int n = in.read(data, read, length - read);
                if (n < 0)
                    throw new EOFException();
                read += n;
                }
            if (compressed)
                {
                InflaterInputStream inflater = new InflaterInputStream(new ByteArrayInputStream(data));
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = inflater.read(buffer)) > 0; )
                    plain.write(buffer, 0, n);
                data = plain.toByteArray();
                }
            return (CALrec) fromBytes(data);
            }
        catch (Exception e)
            {
            logError(context, "readCalendarRecord()", "Damaged record in " + path, e);
            return null;
            }
        }

    /** The current local calendar: the calendars folder's &lt;CalendarFileName&gt;.dat. */
    public static File getLocalCalendarFile(Context context)
        {
        String name = AppSettings.getString(AppSettings.calendarNameKey);
        if (name == null || name.length() == 0)
            name = "PimlicalCalendar";
        if (!name.endsWith(".dat"))
            name = name + ".dat";
        return new File(AppSettings.dataDirName + "PimlicalCalendars" + pathSeparator + name);
        }

    private static File getUpdatesFile(Context context)
        {
        String path = getLocalCalendarFile(context).getPath();
        return new File(path.substring(0, path.length() - 4) + "_updates.dat");
        }

    public static boolean calendarFileExists()
        {
        return getLocalCalendarFile(null).isFile();
        }

    public static boolean hasLocalCalendar()
        {
        return calendarFileExists();
        }

    /** Appends one changed record to the calendar's _updates.dat; the next read folds it in. */
    private static void appendUpdate(Context context, CALrec rec)
        {
        File updates = getUpdatesFile(context);
        try
            {
            updates.getParentFile().mkdirs();
            // The updates are read with the main file's compression: a file of another version is
            // rewritten whole instead.
            if (!getLocalCalendarFile(context).isFile() || compressedVersion(fileVersion[0], fileVersion[1]) != compressedVersion(majorVersion, lastIndex3))
                {
                writeLocalCalendar(context, true, false);
                return;
                }
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(updates, true));
            try
                {
                writeRecord2(rec, out);
                }
            finally
                {
                out.close();
                }
            }
        catch (Exception e)
            {
            logError(context, "writeRecord()", "Could not append to " + updates.getPath(), e);
            }
        }

    /**
     * Reads the local calendar into the store, in place of the local records there (the Android
     * calendars' records stay): the file's records, then those of _updates.dat, each replacing the
     * record of the same unique id (deleted ones stay, marked). A missing file gives no local
     * records; reading stops at a damaged record, keeping what came before it.
     */
    public static void readLocalCalendar2(Context context)
        {
        currentlyReadingCalendar = true;
        readingCalendar = true;
        ArrayList<CALrec> list = readRecordFile(context, getLocalCalendarFile(context), getUpdatesFile(context));
        setPart(true, list == null ? new ArrayList<CALrec>() : list);
        currentlyReadingCalendar = false;
        readingCalendar = false;
        }

    /** Local records (databaseID below 4) live in the local calendar file; the others come from the Android calendars. */
    private static boolean isLocal(CALrec rec)
        {
        return rec.databaseID < 4;
        }

    /** The store's local (or Android) records replaced by list; the other part stays. */
    private static void setPart(boolean local, ArrayList<CALrec> list)
        {
        ArrayList<CALrec> all = new ArrayList<CALrec>();
        for (int i = 0; i < recordCount; i++)
            if (isLocal(records[i]) != local)
                all.add(records[i]);
        all.addAll(list);
        setRecords(all);
        }

    private static void setRecords(ArrayList<CALrec> list)
        {
        records = list.toArray(new CALrec[0]);
        recordCount = records.length;
        buildIndexes();
        }

    /** The records of a record file (and its updates file, when given); null when the file is missing or unreadable. */
    private static ArrayList<CALrec> readRecordFile(Context context, File calFile, File updates)
        {
        if (!calFile.isFile())
            return null;
        ArrayList<CALrec> list = new ArrayList<CALrec>();
        boolean compressed = false;
        try
            {
            inputStream = new BufferedInputStream(new FileInputStream(calFile));
            try
                {
                int size = readInt(inputStream);
                if (size == -1)
                    {
                    inputStream.read();
                    fileVersion[0] = inputStream.read();
                    fileVersion[1] = inputStream.read();
                    fileVersion[2] = inputStream.read();
                    compressed = compressedVersion(fileVersion[0], fileVersion[1]);
                    size = readInt(inputStream);
                    }
                else
                    {
                    fileVersion[0] = 1;
                    fileVersion[1] = 1;
                    fileVersion[2] = 1;
                    }
                for (recordIndex = 0; recordIndex < size; recordIndex++)
                    {
                    CALrec rec = readCalendarRecord(inputStream, context, calFile.getPath(), compressed);
                    if (rec == null)
                        {
                        fileReadError = true;
                        break;
                        }
                    list.add(rec);
                    }
                }
            finally
                {
                inputStream.close();
                inputStream = null;
                }
            if (updates != null && updates.isFile())
                {
                inputStream = new BufferedInputStream(new FileInputStream(updates));
                try
                    {
                    while (inputStream.available() != 0)
                        {
                        CALrec rec = readCalendarRecord(inputStream, context, updates.getPath(), compressed);
                        if (rec == null)
                            break;
                        int at = -1;
                        for (int i = 0; i < list.size() && at < 0; i++)
                            if (sameUniqueId(list.get(i).uniqueID, rec.uniqueID))
                                at = i;
                        if (at >= 0)
                            list.set(at, rec);
                        else
                            list.add(rec);
                        }
                    }
                finally
                    {
                    inputStream.close();
                    inputStream = null;
                    }
                }
            }
        catch (Exception e)
            {
            logError(context, "readLocalCalendar()", "Error reading " + calFile.getPath() + " at record " + recordIndex, e);
            }
        return list;
        }

    /**
     * Writes the store's local records (local false: its Android records; null: all) to file
     * through a .tmp file, the old one kept as .bak; false (logged) on failure.
     */
    private static boolean writeRecordFile(Context context, File calFile, Boolean local)
        {
        ArrayList<CALrec> part = new ArrayList<CALrec>();
        for (int i = 0; i < recordCount; i++)
            if (local == null || isLocal(records[i]) == local)
                part.add(records[i]);
        return writeRecordList(context, calFile, part);
        }

    private static boolean writeRecordList(Context context, File calFile, ArrayList<CALrec> part)
        {
        File tmpFile = new File(calFile.getPath().substring(0, calFile.getPath().length() - 4) + ".tmp");
        try
            {
            calFile.getParentFile().mkdirs();
            int[] version = {majorVersion, lastIndex3, mode2};
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmpFile));
            try
                {
                writeInt(out, -1);
                out.write('A');
                for (int v : version)
                    out.write(v);
                writeInt(out, part.size());
                for (CALrec rec : part)
                    writeRecord2(rec, out);
                }
            finally
                {
                out.close();
                }
            fileVersion = version;
            if (calFile.isFile())
                {
                File bak = new File(calFile.getPath().substring(0, calFile.getPath().length() - 4) + ".bak");
                bak.delete();
                calFile.renameTo(bak);
                }
            return tmpFile.renameTo(calFile);
            }
        catch (Exception e)
            {
            logError(context, "writeLocalCalendar()", "Error writing " + calFile.getPath(), e);
            return false;
            }
        }

    /**
     * Writes the local records to the local calendar file and drops _updates.dat, which it now
     * holds. Unless force is set, nothing is written when nothing changed since the last write.
     */
    public static void writeLocalCalendar(Context context, boolean force, boolean quiet)
        {
        File calFile = getLocalCalendarFile(context);
        if (!force && !dirty && calFile.isFile() && !getUpdatesFile(context).isFile())
            return;
        writingLocalCalendar = true;
        if (writeRecordFile(context, calFile, Boolean.TRUE))
            {
            getUpdatesFile(context).delete();
            dirty = false;
            if (!quiet)
                log(context, "writeLocalCalendar(): " + recordCount + " records written to " + calFile.getPath());
            }
        writingLocalCalendar = false;
        }

    /** CalendarCache.dat: the Android calendars' records, read back instead of the calendar provider. */
    public static void writeCachedCalendarFile(Context context)
        {
        writeRecordFile(context, new File(AppSettings.dataDirName + "CalendarCache.dat"), Boolean.FALSE);
        }

    /** The store's Android records from CalendarCache.dat; false when there is none to read. */
    public static boolean readCachedCalendar(Context context)
        {
        ArrayList<CALrec> list = readRecordFile(context, new File(AppSettings.dataDirName + "CalendarCache.dat"), null);
        if (list == null)
            return false;
        setPart(false, list);
        return true;
        }

    /** Fills the store from FastStartupCache.dat (every record, shown at once while the calendars are read); the number of records, -1 when it cannot be read. */
    public static int readFastCacheFile(Context context)
        {
        ArrayList<CALrec> list = readRecordFile(context, new File(AppSettings.dataDirName + "FastStartupCache.dat"), null);
        if (list == null)
            return -1;
        setRecords(list);
        return recordCount;
        }

    /** Empties the store and the view cache before a new read. */
    public static void initializeCacheArrays()
        {
        clearCalendar();
        cacheSlots = new DisplaySettings[0];
        alarmMinutes = null;
        eventSortCount = 0;
        }

    // ---- SystemPreferences.dat: the saved objects, filters, pinned dates and snoozes ----
    public static Object[] savedObjects = new Object[40];
    public static Filter[] filters = new Filter[0];
    public static PendingSnoozeAlarm[] pendingSnoozeAlarmTable;
    public static PendingSnoozeAlarm[] snoozeAlarms;
    public static boolean systemPreferencesReadOK;
    public static boolean readingSystemPrefs;
    public static boolean writingSystemPrefs;
    public static File prefsFile;

    /** The saved object at key, first set to defaultValue when there is none yet. */
    public static Object cacheObject(int key, Object defaultValue)
        {
        if (savedObjects[key] == null)
            savedObjects[key] = defaultValue;
        return savedObjects[key];
        }

    public static Object getSetting(int key, Object defaultValue)
        {
        return cacheObject(key, defaultValue);
        }

    public static Object getCacheValue(int key, long defaultValue)
        {
        return cacheObject(key, defaultValue);
        }

    public static Object actionItems(int key, Object defaultValue)
        {
        return cacheObject(key, defaultValue);
        }

    private static File systemPreferencesFile()
        {
        return new File(AppSettings.dataDirName + "SystemPreferences.dat");
        }

    /** SystemPreferences.dat, and the templates kept beside it. */
    public static boolean readSystemPreferences(Context context)
        {
        importTemplates(context);
        return readSystemPreferences(context, systemPreferencesFile());
        }

    /** Reads SystemPreferences.dat; false when it is missing or unreadable (logged), leaving what is in memory. */
    public static boolean readSystemPreferences(Context context, File file)
        {
        readingSystemPrefs = true;
        systemPreferencesReadOK = false;
        prefsFile = file;
        if (file.isFile())
            {
            try
                {
                Object[] prefs = (Object[]) fromBytes(readBytes(file));
                Object[] objects = (Object[]) prefs[0];
                System.arraycopy(objects, 0, savedObjects, 0, Math.min(objects.length, savedObjects.length));
                filters = (Filter[]) prefs[1];
                dateTypes = (DateType[]) prefs[2];
                pendingSnoozeAlarmTable = (PendingSnoozeAlarm[]) prefs[3];
                snoozeAlarms = (PendingSnoozeAlarm[]) prefs[4];
                if (prefs.length > 5 && prefs[5] != null)
                    loadCategories((CategoryType[]) prefs[5]);
                systemPreferencesReadOK = true;
                }
            catch (Exception e)
                {
                logError(context, "readSystemPreferences()", "Could not read " + file.getPath(), e);
                }
            }
        readingSystemPrefs = false;
        return systemPreferencesReadOK;
        }

    public static void writeSystemPreferences(Context context)
        {
        writingSystemPrefs = true;
        File file = systemPreferencesFile();
        try
            {
            file.getParentFile().mkdirs();
            Object[] prefs = {savedObjects, filters, dateTypes, pendingSnoozeAlarmTable, snoozeAlarms, CategoryTable.categoryTypes};
            FileOutputStream out = new FileOutputStream(file);
            try
                {
                out.write(toBytes(prefs));
                }
            finally
                {
                out.close();
                }
            }
        catch (Exception e)
            {
            logError(context, "writeSystemPreferences()", "Could not write " + file.getPath(), e);
            }
        // The templates are kept beside it (none once deleted), as readSystemPreferences reads them.
        saveTemplates(context);
        writingSystemPrefs = false;
        }

    public static void writeSnoozeTable(Context context)
        {
        writeSystemPreferences(context);
        }

    /** The templates to the data folder's PimlicalTemplateExport.dat. */
    public static void saveTemplates(Context context)
        {
        File file = new File(AppSettings.dataDirName + "PimlicalTemplateExport.dat");
        try
            {
            FileOutputStream out = new FileOutputStream(file);
            try
                {
                out.write(toBytes(loadedRecords == null ? new CALrec[0] : loadedRecords));
                }
            finally
                {
                out.close();
                }
            }
        catch (IOException e)
            {
            logError(context, "saveTemplates()", "Could not write " + file.getPath(), e);
            }
        }

    private static byte[] readBytes(File file) throws IOException
        {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try
            {
            int read = 0;
            while (read < data.length)
                {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                    break;
                read += n;
                }
            }
        finally
            {
            in.close();
            }
        return data;
        }

    // ---- logging: Android's log, and with logging on, the data folder's PimlicalDebugInfo.log ----
    public static Writer logWriter;

    public static void log(Context context, String message)
        {
        logWithFlag(context, message, false);
        }

    public static void logWithUpdateTriggers(Context context, String message)
        {
        logWithFlag(context, message, false);
        }

    public static void logInfo(Context context, String message)
        {
        logWithFlag(context, message, false);
        }

    /** With always set, the message goes to the log file even when logging is off. */
    public static void logWithFlag(Context context, String message, boolean always)
        {
        android.util.Log.i("Pimlical", message);
        if (always || AppSettings.isLogEnabled(AppSettings.logLevel))
            appendToLog("PimlicalDebugInfo.log", DateType.now().formatDateTime(true) + ": " + message + "\n");
        }

    /** Errors are always logged, with the exception's stack when there is one. */
    public static void logError(Context context, String where, Object message, Object exception)
        {
        String text = where + ": " + message;
        if (exception instanceof Throwable)
            text += "\n" + android.util.Log.getStackTraceString((Throwable) exception);
        android.util.Log.e("Pimlical", text);
        appendToLog("PimlicalDebugInfo.log", DateType.now().formatDateTime(true) + ": ERROR " + text + "\n");
        // The day's error file, which the About info counts and Tech Support attaches.
        appendToLog("Errors_" + new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date()) + ".error",
                DateType.now().formatDateTime(true) + ": " + text + "\n");
        }

    private static synchronized void appendToLog(String name, String text)
        {
        if (AppSettings.dataDirName == null || AppSettings.dataDirName.length() == 0)
            return;
        try
            {
            Writer out = new OutputStreamWriter(new FileOutputStream(AppSettings.dataDirName + name, true), "UTF-8");
            try
                {
                out.write(text);
                }
            finally
                {
                out.close();
                }
            }
        catch (IOException e)
            {
            android.util.Log.e("Pimlical", "Log file not writable: " + e);
            }
        }

    /** Writes content as the whole of the data folder's file name. */
    public static void logToDataFile(Context context, String content, String name)
        {
        writeTextFile(context, content, name);
        }

    public static void installCrashHandler()
        {
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler());
        }

    // ---- the feature gates: the licence status lookupLicense (ActionThread) keeps in the saved objects ----

    /**
     * The licence status (key 13): 1 an active licence, its expiry date at key 25 (none: perpetual);
     * 3 the trial period lookupLicense allows; anything else, and none stored, is unlicensed.
     */
    private static boolean licensed()
        {
        Object level = savedObjects[13];
        if (!(level instanceof Integer))
            return false;
        if ((Integer) level == 3)
            return true;
        if ((Integer) level != 1)
            return false;
        Object expiry = savedObjects[25];
        return !(expiry instanceof DateType) || ((DateType) expiry).compareDate(DateType.today()) >= 0;
        }

    /** True when the feature needs a subscription this user lacks; with showPrompt, the user is told so. */
    public static boolean showSubscriptionPrompt(Context context, String feature, boolean showPrompt)
        {
        if (licensed())
            return false;
        logWithUpdateTriggers(context, "Subscription needed for: " + feature);
        if (showPrompt && context != null && android.os.Looper.myLooper() == android.os.Looper.getMainLooper())
            android.widget.Toast.makeText(context, feature + ": " + context.getResources().getString(com.solnerix.PimlicalA.R.string.PurchaseSubscription), android.widget.Toast.LENGTH_LONG).show();
        return true;
        }

    public static boolean featureLocked(Context context, String feature, boolean showPrompt)
        {
        return showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean subscriptionExpired(Context context, String feature, boolean showPrompt)
        {
        return showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean isSuppressed(Context context, String feature, boolean showPrompt)
        {
        return showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean isPrefOff(Context context, String feature, boolean showPrompt)
        {
        return !showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean featureAvailable(Context context, String feature, boolean showPrompt)
        {
        return !showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean checkPrefEnabled(Context context, String feature, boolean showPrompt)
        {
        return !showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean isEnabled(Context context, String feature, boolean showPrompt)
        {
        return !showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static String licenseStatus()
        {
        Object level = savedObjects[13];
        if (!licensed())
            return level instanceof Integer && ((Integer) level == 2 || (Integer) level == 5) ? "Expired" : "Unlicensed";
        return (Integer) level == 3 ? "Trial" : "Licensed";
        }

    public static String getLicenseStatusText()
        {
        return licenseStatus();
        }

    public static String getSubscriptionStatus()
        {
        return licensed() ? "Active" : "None";
        }

    /** The licence's expiry date, "Perpetual" for an active licence without one, "" unlicensed. */
    public static String licenseExpiration()
        {
        Object expiry = savedObjects[25];
        if (expiry instanceof DateType && !((DateType) expiry).isMaxDate())
            return ((DateType) expiry).formatDate(false);
        if (licensed() && Integer.valueOf(1).equals(savedObjects[13]))
            return com.solnerix.PimlicalA.CalendarMain.appContext.getResources().getString(com.solnerix.PimlicalA.R.string.Perpetual);
        return "";
        }

    public static DateType expiryDate;

    public static void onSubscriptionPageOpened()
        {
        logWithUpdateTriggers(null, "Subscription page opened");
        updateDateSlot26();
        }

    // ---- versions ----

    public static String getAppVersion(Context context)
        {
        return versionPart(context, 0);
        }

    public static String getVersionMajor(Context context)
        {
        return versionPart(context, 0);
        }

    public static int getVersionMinor(Context context)
        {
        return AppSettings.parseIntSafe(versionPart(context, 1));
        }

    public static int getVersionBuild(Context context)
        {
        return AppSettings.parseIntSafe(versionPart(context, 2));
        }

    /** Part n of the dotted versionName ("" when it has none). */
    private static String versionPart(Context context, int n)
        {
        try
            {
            String[] parts = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.split("\\.");
            return n < parts.length ? parts[n] : "";
            }
        catch (Exception e)
            {
            return "";
            }
        }

    public static String formatBuildNumber(int build)
        {
        return build < 10 ? "0" + build : "" + build;
        }

    // ---- files of the data folder ----

    /** A name without a folder is taken in the data folder. */
    private static File dataFile(String name)
        {
        return name.indexOf(File.separatorChar) >= 0 ? new File(name) : new File(AppSettings.dataDirName + name);
        }

    /** The text of a file, "" when it is missing or unreadable; maxLength 0 means all of it. */
    public static String readEntireFile2(Context context, Object name, int maxLength)
        {
        File file = dataFile(name.toString());
        if (!file.isFile())
            return "";
        try
            {
            String text = new String(readBytes(file), "UTF-8");
            return (maxLength > 0 && text.length() > maxLength) ? text.substring(0, maxLength) : text;
            }
        catch (IOException e)
            {
            logError(context, "readEntireFile()", "Could not read " + file.getPath(), e);
            return "";
            }
        }

    public static String readTextFile(Context context, String name, int maxLength)
        {
        return readEntireFile2(context, name, maxLength);
        }

    public static void writeTextFile(Context context, Object content, String name)
        {
        writeText(context, dataFile(name), content.toString(), false);
        }

    public static void appendToFile(Context context, String content, String name)
        {
        writeText(context, dataFile(name), content, true);
        }

    private static boolean writeText(Context context, File file, String content, boolean append)
        {
        try
            {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            Writer out = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            try
                {
                out.write(content);
                }
            finally
                {
                out.close();
                }
            return true;
            }
        catch (IOException e)
            {
            logError(context, "writeTextFile()", "Could not write " + file.getPath(), e);
            return false;
            }
        }

    public static InputStreamReader openFileReader(Context context, File file)
        {
        try
            {
            return new InputStreamReader(new FileInputStream(file), "UTF-8");
            }
        catch (IOException e)
            {
            logError(context, "openFileReader()", "Could not open " + file.getPath(), e);
            return null;
            }
        }

    public static Writer openCalendarWriter(Context context, File file, boolean append)
        {
        try
            {
            return new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            }
        catch (IOException e)
            {
            logError(context, "openCalendarWriter()", "Could not open " + file.getPath(), e);
            return null;
            }
        }

    /** Copies a file (a folder with what it holds when it is one); false when it fails, logged with logErrors. */
    public static boolean copyFile(Context context, File from, File to, boolean logErrors)
        {
        try
            {
            if (from.isDirectory())
                {
                to.mkdirs();
                boolean ok = true;
                File[] files = from.listFiles();
                if (files != null)
                    for (File f : files)
                        ok &= copyFile(context, f, new File(to, f.getName()), logErrors);
                return ok;
                }
            if (to.getParentFile() != null)
                to.getParentFile().mkdirs();
            java.io.InputStream in = new FileInputStream(from);
            java.io.OutputStream out;
            try
                {
                out = new FileOutputStream(to);
                }
            catch (IOException e)
                {
                in.close();
                throw e;
                }
            copyStream(in, out);
            to.setLastModified(from.lastModified());
            return true;
            }
        catch (IOException e)
            {
            if (logErrors)
                logError(context, "copyFile()", "Could not copy " + from.getPath() + " to " + to.getPath(), e);
            return false;
            }
        }

    private static void copyStream(java.io.InputStream in, java.io.OutputStream out) throws IOException
        {
        try
            {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            }
        finally
            {
            in.close();
            out.close();
            }
        }

    /** Copies a raw resource to the data folder's file name. */
    public static boolean copyRawResource(int id, String name)
        {
        try
            {
            File to = dataFile(name);
            to.getParentFile().mkdirs();
            copyStream(com.solnerix.PimlicalA.CalendarMain.appContext.getResources().openRawResource(id), new FileOutputStream(to));
            return true;
            }
        catch (Exception e)
            {
            logError(com.solnerix.PimlicalA.CalendarMain.appContext, "copyRawResource()", "Could not copy resource to " + name, e);
            return false;
            }
        }

    public static void deleteRecursively(File file)
        {
        File[] files = file.listFiles();
        if (files != null)
            for (File f : files)
                deleteRecursively(f);
        file.delete();
        }

    /** The folder deleted with all it holds (an old backup, a backup Restore Everything's Delete names, a backup's earlier target); false when it is no folder. */
    public static boolean deleteDirectoryContents(Context context, Object folder)
        {
        if (!((File) folder).isDirectory())
            return false;
        deleteRecursively((File) folder);
        return true;
        }

    /** The data folder: the app's external files folder's Pimlical folder, made when missing. */
    public static void initStoragePath(Context context)
        {
        File base = context.getExternalFilesDir(null);
        if (base == null)
            base = context.getFilesDir();
        File folder = new File(base, "Pimlical");
        folder.mkdirs();
        new File(folder, "PimlicalCalendars").mkdirs();
        AppSettings.dataDirName = folder.getPath() + pathSeparator;
        // The start-up re-runs this when the default zone is missing (doStaticInitialization2).
        if (DateType.defaultZone == null)
            DateType.initialize(context, true, false);
        }

    public static void createDataDirectory(Context context)
        {
        initStoragePath(context);
        }

    public static void initDataDirectory(Context context)
        {
        initStoragePath(context);
        }

    public static String getDataDirectory()
        {
        return AppSettings.dataDirName;
        }

    public static String dataDirectory()
        {
        return AppSettings.dataDirName;
        }

    /** The name part of a path. */
    public static String toFileName(String path)
        {
        return new File(path).getName();
        }

    public static String getFileName(String path)
        {
        return toFileName(path);
        }

    // ---- text helpers ----

    public static String padTwoDigits(int value)
        {
        return value < 10 && value >= 0 ? "0" + value : "" + value;
        }

    /** Each word with its first letter upper case. */
    public static String capitalizeWords(String text)
        {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray())
            {
            sb.append(start ? Character.toUpperCase(c) : c);
            start = Character.isWhitespace(c);
            }
        return sb.toString();
        }

    public static String capitalizeFirst(String text)
        {
        return (text == null || text.length() == 0) ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }

    public static String capitalize(String text)
        {
        return capitalizeFirst(text);
        }

    /** Line breaks turned into spaces when singleLine is set. */
    public static String toSingleLine(String text, boolean singleLine)
        {
        if (text == null || !singleLine)
            return text;
        return text.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
        }

    /** Position of text in list, ignoring case, or -1. */
    public static int indexOfIgnoreCase(String text, String[] list)
        {
        if (text != null && list != null)
            for (int i = 0; i < list.length; i++)
                if (text.equalsIgnoreCase(list[i]))
                    return i;
        return -1;
        }

    public static int indexInList(String text, String[] list)
        {
        return indexOfIgnoreCase(text, list);
        }

    public static String truncate(int length, String text)
        {
        return text.length() > length ? text.substring(0, length) : text;
        }

    public static Date currentDateTime()
        {
        return new Date();
        }

    // ---- filters and the view cache ----
    public static Filter activeFilter;
    public static Filter currentFilter;
    /** The occurrences in the active filter's range (see filterItemsForView); alarmMinutes holds their indexes sorted by start. */
    public static DisplaySettings[] cacheSlots = new DisplaySettings[0];
    public static int[] alarmMinutes;
    public static int eventSortCount;

    /** The saved filter of that name (ignoring case), or null. */
    public static Filter getFilterByName(String name)
        {
        if (filters != null && name != null)
            for (Filter f : filters)
                if (f != null && f.filterName.equalsIgnoreCase(name))
                    return f;
        return null;
        }

    public static Filter findFilter(Object name)
        {
        return getFilterByName((String) name);
        }

    public static Filter findFilterByName(String name)
        {
        return getFilterByName(name);
        }

    public static boolean hasFilter(String name)
        {
        return getFilterByName(name) != null;
        }

    /** As applyFilter(filter, true); while the tasks view shows (listNeedsRefresh), its list becomes the records that pass the filter. */
    public static void applyFilter(Filter filter)
        {
        applyFilter(filter, true);
        if (filter == null || !listNeedsRefresh)
            return;
        ArrayList<CALrec> passing = new ArrayList<CALrec>();
        for (int i = 0; i < recordCount; i++)
            if (matchesFilter(records[i], activeFilter, Boolean.FALSE) > 0)
                passing.add(records[i]);
        com.solnerix.PimlicalA.CalendarMain.selectedRecords = passing;
        }

    /** Makes filter the active one (keepDates: with the active filter's date range) and rebuilds the view. */
    public static void applyFilter(Filter filter, boolean keepDates)
        {
        if (filter == null)
            return;
        if (activeFilter == null)
            activeFilter = new Filter();
        if (filter != activeFilter)
            {
            DateType start = activeFilter.startDateFilter, end = activeFilter.endDateFilter;
            Filter.copyFrom(com.solnerix.PimlicalA.CalendarMain.appContext, activeFilter, filter);
            if (keepDates && start != null && end != null)
                {
                activeFilter.startDateFilter = start;
                activeFilter.endDateFilter = end;
                }
            }
        resolveCategoryFilters(com.solnerix.PimlicalA.CalendarMain.appContext, activeFilter); // the ids of the category names now set
        currentFilter = activeFilter; // the live filter, under the name its editors use
        filterItemsForView(activeFilter, false);
        }

    /** 1 when the record passes the filter's text tests and is not deleted, else 0. */
    public static int matchesFilter(CALrec rec, Object filterObject, Boolean datesToo)
        {
        Filter filter = (Filter) filterObject;
        if (rec == null || Boolean.TRUE.equals(rec.deleted))
            return 0;
        if (filter == null)
            return 1;
        if (!containsText(rec.description, filter.descriptionFilter, filter.matchCase)
                || !containsText(rec.note, filter.noteFilter, filter.matchCase)
                || !containsText(rec.location, filter.locationFilter, filter.matchCase))
            return 0;
        if (filter.dontFindFilter.length() > 0 && containsText(rec.description + " " + rec.note, filter.dontFindFilter, filter.matchCase))
            return 0;
        // eventDBFilter bits 1, 2 and 4 leave out appointments, floating events and tasks; floats and tasks follow the appointment section unless theirs is separate
        int kind = rec.floating == null ? 0 : rec.floating.fromTasksDatabase ? 2 : 1;
        if ((filter.eventDBFilter & (1 << kind)) != 0 || !passesCategoriesAndIcons(rec, filter))
            return 0;
        boolean passes = kind == 1 && filter.floatHasSeparateSettingsFilter
                ? passesSection(rec, filter.handleFloatRepeat, new boolean[] {filter.floatRepeatNone, filter.floatRepeatDaily, filter.floatRepeatWeekly, filter.floatRepeatMonthly, filter.floatRepeatYearly},
                        filter.floatHandleStatus, new boolean[] {filter.floatStatusNormal, filter.floatStatusCompleted, filter.floatStatusCanceled, filter.floatStatusDeferred, filter.floatStatusAbsent},
                        filter.floatHandleType, new boolean[] {filter.floatTypeFree, filter.floatTypeTentative, filter.floatTypeBusy, filter.floatTypeOutOfOffice},
                        filter.floatTimedUntimedFilter, filter.floatPriority, filter.floatPriorityCompare, filter.floatUrgency, filter.floatUrgencyCompare)
                : kind == 2 && filter.taskHasSeparateSettingsFilter
                ? passesSection(rec, filter.handleTaskRepeat, new boolean[] {filter.taskRepeatNone, filter.taskRepeatDaily, filter.taskRepeatWeekly, filter.taskRepeatMonthly, filter.taskRepeatYearly},
                        filter.taskHandleStatus, new boolean[] {filter.taskStatusNormal, filter.taskStatusCompleted, filter.taskStatusCanceled, filter.taskStatusDeferred, filter.taskStatusAbsent},
                        filter.taskHandleType, new boolean[] {filter.taskTypeFree, filter.taskTypeTentative, filter.taskTypeBusy, filter.taskTypeOutOfOffice},
                        filter.taskTimedUntimedFilter, filter.taskPriority, filter.taskPriorityCompare, filter.taskUrgency, filter.taskUrgencyCompare)
                : passesSection(rec, filter.handleApptRepeat, new boolean[] {filter.apptRepeatNone, filter.apptRepeatDaily, filter.apptRepeatWeekly, filter.apptRepeatMonthly, filter.apptRepeatYearly},
                        filter.handleApptStatus, new boolean[] {filter.apptStatusNormal, filter.apptStatusCompleted, filter.apptStatusCanceled, filter.apptStatusDeferred, filter.apptStatusAbsent},
                        filter.handleApptType, new boolean[] {filter.apptTypeFree, filter.apptTypeTentative, filter.apptTypeBusy, filter.apptTypeOutOfOffice},
                        filter.timedUntimedFilter, filter.apptPriority, filter.apptPriorityCompare, filter.apptUrgency, filter.apptUrgencyCompare);
        if (!passes)
            return 0;
        if (Boolean.TRUE.equals(datesToo) && filter.startDateFilter != null && filter.endDateFilter != null)
            {
            DateType start = rec.apptStartDateTime;
            if (rec.repeat != null)
                {
                start = DateType.dateOnly(filter.startDateFilter);
                if (!advanceRepeat(rec, start))
                    return 0;
                }
            if (start == null || start.compareDate(filter.endDateFilter) > 0
                    || (rec.repeat == null && (rec.apptEndDateTime != null ? rec.apptEndDateTime : start).compareDate(filter.startDateFilter) < 0))
                return 0;
            }
        return 1;
        }

    /**
     * A filter section's tests: repeat (none, daily, weekly, monthly, yearly), status (RecordStatus
     * order) and type (free, tentative, busy, out of office) boxes while their handle flag is set,
     * timed (1) or untimed (-1) only, and priority and urgency ("[" and 10 sort after every level)
     * compared -1 that and higher, 0 that only, 1 that and lower.
     */
    private static boolean passesSection(CALrec rec, boolean handleRepeat, boolean[] repeats, boolean handleStatus, boolean[] statuses,
            boolean handleType, boolean[] types, int timedUntimed, int priority, int priorityCompare, String urgency, int urgencyCompare)
        {
        int r = rec.repeat == null ? 0 : rec.repeat.repeatType;
        r = r <= 2 ? r : r == 5 || r == 6 || r == 8 ? 4 : 3;
        boolean timed = rec.apptStartDateTime == null || rec.apptStartDateTime.timed;
        int p = Integer.compare(rec.priority, priority), u = (rec.urgency == null ? "[" : rec.urgency).compareTo(urgency == null ? "[" : urgency);
        return !(handleRepeat && !repeats[r]) && !(handleStatus && rec.status >= 0 && rec.status < 5 && !statuses[rec.status])
                && !(handleType && rec.type >= 0 && rec.type < 4 && !types[rec.type]) && (timedUntimed == 0 || timed == (timedUntimed == 1))
                && (priorityCompare == 0 ? p == 0 : p * priorityCompare >= 0) && (urgencyCompare == 0 ? u == 0 : u * urgencyCompare >= 0);
        }

    /** In any (inAllCategories: every one) of the filter's categories and none it excludes; icons: 0 any, 1 all, -1 none of icon1-4, -2 no icon at all. */
    private static boolean passesCategoriesAndIcons(CALrec rec, Filter filter)
        {
        int[] cats = rec.categories == null ? new int[0] : rec.categories;
        int found = 0;
        if (filter.categoryFilterArray != null)
            {
            for (int c : filter.categoryFilterArray)
                found += indexOf(cats, c) >= 0 ? 1 : 0;
            if (found == 0 || (filter.inAllCategories && found < filter.categoryFilterArray.length))
                return false;
            }
        if (filter.categoryExclusionArray != null)
            for (int c : filter.categoryExclusionArray)
                if (indexOf(cats, c) >= 0)
                    return false;
        int[] icons = rec.icon == null ? new int[0] : rec.icon;
        found = 0;
        int wanted = 0;
        for (int icon : new int[] {filter.icon1, filter.icon2, filter.icon3, filter.icon4})
            if (icon >= 0)
                {
                wanted++;
                found += indexOf(icons, icon) >= 0 ? 1 : 0;
                }
        if (filter.iconSelection == -2)
            {
            for (int icon : icons)
                if (icon > 0)
                    return false;
            return true;
            }
        return wanted == 0 || (filter.iconSelection == 1 ? found == wanted : filter.iconSelection == -1 ? found == 0 : found > 0);
        }

    private static int indexOf(int[] values, int value)
        {
        for (int i = 0; i < values.length; i++)
            if (values[i] == value)
                return i;
        return -1;
        }

    private static boolean containsText(String text, String wanted, boolean matchCase)
        {
        if (wanted == null || wanted.length() == 0)
            return true;
        if (text == null)
            return false;
        return matchCase ? text.contains(wanted) : text.toLowerCase().contains(wanted.toLowerCase());
        }

    /**
     * Fills cacheSlots with an entry for each occurrence of each record that passes the filter (or,
     * while BackupManager.showHiddenRecords is set, that its tests hide; untimed records left out while
     * altViewEnabled is set, subordinates while altViewLocked is)
     * and falls in its date range (repeats expanded), and alarmMinutes with their indexes sorted by
     * start. Gives true when the filter's tests hid a record of the range.
     */
    public static boolean filterItemsForView(Object filterObject, boolean unused)
        {
        Filter filter = (Filter) filterObject;
        ArrayList<DisplaySettings> slots = new ArrayList<DisplaySettings>();
        boolean hidden = false;
        if (filter != null && filter.startDateFilter != null && filter.endDateFilter != null)
            {
            DateType first = DateType.dateOnly(filter.startDateFilter);
            for (int i = 0; i < recordCount; i++)
                {
                CALrec rec = records[i];
                if (Boolean.TRUE.equals(rec.deleted) || rec.apptStartDateTime == null)
                    continue;
                // Untimed records go while altViewEnabled is set, subordinates of a master while altViewLocked is.
                if ((altViewEnabled && !rec.apptStartDateTime.timed) || (altViewLocked && rec.templateUID != null))
                    continue;
                boolean passes = matchesFilter(rec, filter, Boolean.FALSE) > 0;
                long length = rec.apptEndDateTime == null ? 0 : rec.apptEndDateTime.toSeconds() - rec.apptStartDateTime.toSeconds();
                DateType start;
                if (rec.repeat == null)
                    start = (DateType) rec.apptStartDateTime.clone();
                else
                    {
                    start = (DateType) first.clone();
                    if (!advanceRepeat(rec, start))
                        continue;
                    }
                while (start.compareDate(filter.endDateFilter) <= 0)
                    {
                    DateType end = (DateType) start.clone();
                    end.addSeconds(length);
                    if (end.compareDate(first) >= 0)
                        {
                        if (!passes)
                            {
                            hidden = true;
                            if (!BackupManager.showHiddenRecords)
                                break;
                            }
                        DisplaySettings slot = new DisplaySettings();
                        slot.index = slot.id = i;
                        slot.startDate = (DateType) start.clone();
                        slot.endDate = end;
                        slot.title = rec.description;
                        slot.font = rec.fontID;
                        slot.enabled = true;
                        slots.add(slot);
                        }
                    if (rec.repeat == null)
                        break;
                    start.addDays(1);
                    if (!advanceRepeat(rec, start))
                        break;
                    }
                }
            }
        cacheSlots = slots.toArray(new DisplaySettings[0]);
        eventSortCount = cacheSlots.length;
        Integer[] order = new Integer[eventSortCount];
        for (int i = 0; i < eventSortCount; i++)
            order[i] = i;
        java.util.Arrays.sort(order, new Comparator<Integer>()
            {
            @Override public int compare(Integer a, Integer b)
                {
                int c = cacheSlots[a].startDate.compareDateTime(cacheSlots[b].startDate);
                return c != 0 ? c : cacheSlots[b].endDate.compareDateTime(cacheSlots[a].endDate);
                }
            });
        alarmMinutes = new int[eventSortCount];
        for (int i = 0; i < eventSortCount; i++)
            alarmMinutes[i] = order[i];
        return hidden;
        }

    // ---- repeats ----

    /**
     * Moves date to the first occurrence of the repeating record on or after it (its time set to
     * the record's); false when the record has no occurrence from there on. Repeat types: 1 daily,
     * 2 weekly, 3, 4 and 7 monthly, 5, 6 and 8 yearly, each every repeatFrequency units; listed
     * exceptions are skipped.
     */
    public static boolean advanceRepeat(CALrec rec, DateType date)
        {
        if (rec == null || rec.apptStartDateTime == null)
            return false;
        DateType first = rec.apptStartDateTime;
        if (rec.repeat == null)
            return first.compareDate(date) >= 0 && setOccurrence(date, first);
        RepeatItem r = rec.repeat;
        int every = Math.max(1, r.repeatFrequency);
        DateType candidate = (DateType) first.clone();
        if (candidate.compareDate(date) < 0)
            {
            int days = (int) (date.dayNumber() - candidate.dayNumber());
            switch (r.repeatType)
                {
                case 1: candidate.addDays((days + every - 1) / every * every); break;
                case 2: candidate.addDays((days + 7 * every - 1) / (7 * every) * 7 * every); break;
                case 3: case 4: case 7: candidate.addMonths(Math.max(0, ((date.year - first.year) * 12 + date.month - first.month - 1) / every * every)); break;
                case 5: case 6: case 8: candidate.addMonths(Math.max(0, (date.year - first.year - 1) / every * every) * 12); break;
                default: return false;
                }
            }
        for (int guard = 0; guard < 1000; guard++)
            {
            if (r.repeatEndDate != null && candidate.compareDate(r.repeatEndDate) > 0)
                return false;
            if (candidate.compareDate(date) >= 0 && !isException(r, candidate))
                return setOccurrence(date, candidate);
            switch (r.repeatType)
                {
                case 1: candidate.addDays(every); break;
                case 2: candidate.addDays(7 * every); break;
                case 3: case 4: case 7: candidate = monthsAfter(first, candidate, every); break;
                case 5: case 6: case 8: candidate = monthsAfter(first, candidate, 12 * every); break;
                default: return false;
                }
            }
        return false;
        }

    /** The occurrence months after candidate, on the first occurrence's day (or the month's last). */
    private static DateType monthsAfter(DateType first, DateType candidate, int months)
        {
        DateType next = (DateType) candidate.clone();
        next.day = 1;
        next.addMonths(months);
        next.day = Math.min(first.day, next.daysInMonth());
        return next;
        }

    private static boolean isException(RepeatItem r, DateType d)
        {
        if (r.exceptionList != null)
            for (int i = 0; i < r.exceptionList.length && i < Math.max(r.exceptionCount, r.exceptionList.length); i++)
                if (r.exceptionList[i] != null && r.exceptionList[i].compareDate(d) == 0)
                    return true;
        return false;
        }

    private static boolean setOccurrence(DateType date, DateType occurrence)
        {
        date.setFrom(occurrence);
        return true;
        }

    // ---- alarms ----
    public static DateType nextAlarmTime;
    public static CALrec nextAlarmRecord;
    public static TabSlotType[] currentAlarmTabs;
    public static TabSlotType[] savedTabsOfLastAlarm;

    /** The record's alarm lead times in minutes before its start. */
    private static Integer[] alarmLeads(CALrec rec)
        {
        return new Integer[] {rec.primaryAlarm, rec.secondaryAlarm, rec.thirdAlarm, rec.fourthAlarm, rec.fifthAlarm};
        }

    /**
     * The alarms of the earliest alarm time after from (at from itself too with inclusive), one tab
     * per record occurrence that rings then. Empty when none is due.
     */
    public static TabSlotType[] findNextAlarm(Context context, DateType from, boolean inclusive, boolean unused1, boolean unused2)
        {
        ArrayList<TabSlotType> tabs = new ArrayList<TabSlotType>();
        DateType best = null;
        for (int i = 0; i < recordCount; i++)
            {
            CALrec rec = records[i];
            if (Boolean.TRUE.equals(rec.deleted) || rec.apptStartDateTime == null)
                continue;
            for (Integer lead : alarmLeads(rec))
                {
                if (lead == null)
                    continue;
                DateType occurrence = (DateType) from.clone();
                occurrence.addSeconds(-lead); // leads are seconds, negative before the event
                occurrence = DateType.dateOnly(occurrence);
                for (int tries = 0; tries < 3 && advanceRepeat(rec, occurrence); tries++)
                    {
                    DateType ring = (DateType) occurrence.clone();
                    ring.addSeconds(lead);
                    ring.addSeconds(ring.second > 0 ? 60 - ring.second : 0); // it rings at the minute the system alarm is set on
                    int c = ring.compareDateTime(from);
                    if (c > 0 || (inclusive && c == 0))
                        {
                        int vsBest = best == null ? -1 : ring.compareDateTime(best);
                        if (vsBest < 0)
                            {
                            best = ring;
                            tabs.clear();
                            }
                        if (vsBest <= 0)
                            {
                            TabSlotType tab = new TabSlotType();
                            tab.uniqueID = rec.uniqueID;
                            tab.instanceDateTime = (DateType) ring.clone();
                            tab.tabString = rec.description;
                            tabs.add(tab);
                            }
                        break;
                        }
                    if (rec.repeat == null)
                        break;
                    occurrence.addDays(1);
                    }
                }
            }
        for (int i = 0; pendingSnoozeAlarmTable != null && i < pendingSnoozeAlarmTable.length; i++)
            {
            PendingSnoozeAlarm snooze = pendingSnoozeAlarmTable[i];
            int c = snooze == null || indexOfUniqueId(snooze.uid) < 0 ? -1 : snooze.alarmDateTime.compareDateTime(from);
            int vsBest = best == null || snooze == null ? -1 : snooze.alarmDateTime.compareDateTime(best);
            if ((c > 0 || (inclusive && c == 0)) && vsBest <= 0)
                {
                if (vsBest < 0)
                    tabs.clear();
                best = snooze.alarmDateTime;
                TabSlotType tab = new TabSlotType();
                tab.uniqueID = snooze.uid;
                tab.instanceDateTime = (DateType) snooze.alarmDateTime.clone();
                tab.tabString = "snooze " + snooze.alarmDescription;
                tabs.add(tab);
                }
            }
        nextAlarmTime = best;
        nextAlarmRecord = tabs.isEmpty() ? null : getRecord(indexOfUniqueId(tabs.get(0).uniqueID), false);
        return tabs.toArray(new TabSlotType[0]);
        }

    /** The alarms that ring next, at now or later (none: null). */
    public static TabSlotType[] scanAlarms(Context context, DateType now, boolean unused1, boolean unused2, boolean unused3)
        {
        TabSlotType[] tabs = findNextAlarm(context, now, true, false, false);
        return tabs.length == 0 ? null : tabs;
        }

    /** Sets the system alarm clock to wake AlarmReceiver at the next alarm time; cancels it when there is none. */
    public static void scheduleNextAlarm(Context context)
        {
        if (context == null)
            return;
        findNextAlarm(context, DateType.now(), false, false, false);
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, com.solnerix.PimlicalA.AlarmReceiver.class).setAction("Alarm Action");
        android.app.PendingIntent sender = android.app.PendingIntent.getBroadcast(context, 0, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        try
            {
            am.cancel(sender);
            if (nextAlarmTime != null)
                {
                long when = DateType.toMillis(context, nextAlarmTime);
                alarmTriggerTime = (DateType) nextAlarmTime.clone();
                am.setAlarmClock(new android.app.AlarmManager.AlarmClockInfo(when, sender), sender);
                logWithUpdateTriggers(context, "scheduleNextAlarm(): next alarm at " + nextAlarmTime.formatDateTime(true));
                }
            }
        catch (Exception e)
            {
            logError(context, "scheduleNextAlarm()", "Alarm not set", e);
            }
        }

    // ---- second names and small helpers of the store ----

    public static CALrec recordAt(int index)
        {
        return getRecord(index, true);
        }

    public static boolean sameUID(UniqueIDType uid1, UniqueIDType uid2)
        {
        return sameUniqueId(uid1, uid2);
        }

    public static void updateRecord(Context context, CALrec rec)
        {
        writeRecord(context, indexOfUniqueId(rec.uniqueID), rec, true, true);
        }

    public static void updateRecord(Context context, int index, CALrec rec, boolean persist, boolean refresh)
        {
        writeRecord(context, index, rec, persist, refresh);
        }

    /** The record at index moved by seconds (its end too), written back; its index. With a date, it starts on that date instead. */
    public static int advanceRecord(int seconds, CALrec rec, DateType date)
        {
        CALrec moved = copyRecord(rec);
        if (date != null)
            {
            long length = moved.apptEndDateTime.toSeconds() - moved.apptStartDateTime.toSeconds();
            moved.apptStartDateTime.setDate(date);
            moved.apptEndDateTime = (DateType) moved.apptStartDateTime.clone();
            moved.apptEndDateTime.addSeconds(length);
            }
        else
            {
            moved.apptStartDateTime.addSeconds((long) seconds);
            moved.apptEndDateTime.addSeconds((long) seconds);
            }
        stampModification(com.solnerix.PimlicalA.CalendarMain.appContext, moved);
        return writeRecord(com.solnerix.PimlicalA.CalendarMain.appContext, indexOfUniqueId(rec.uniqueID), moved, true, true);
        }

    public static int advanceApptStartDateTime(int seconds, CALrec rec, DateType date)
        {
        return advanceRecord(seconds, rec, date);
        }

    /** The occurrence of a repeating record that is shown on the selected date (today when none); its own start otherwise. */
    public static DateType findRepeatInstance(CALrec rec, boolean fromSelection)
        {
        if (rec == null || rec.apptStartDateTime == null)
            return null;
        if (rec.repeat == null)
            return (DateType) rec.apptStartDateTime.clone();
        DateType date = DateType.today();
        if (fromSelection && com.solnerix.PimlicalA.CalendarMain.selectedDate2 != null)
            date = DateType.dateOnly(com.solnerix.PimlicalA.CalendarMain.selectedDate2); // the day of the list it was picked in
        return advanceRepeat(rec, date) ? date : (DateType) rec.apptStartDateTime.clone();
        }

    /**
     * Takes the occurrence on date out of a repeating record (an exception) and, with makeCopy, adds
     * a single record for it; the index of that record, or of the repeating one.
     */
    public static int addRepeatException(CALrec rec, DateType date, boolean makeCopy)
        {
        Context context = com.solnerix.PimlicalA.CalendarMain.appContext;
        int index = indexOfUniqueId(rec.uniqueID);
        if (rec.repeat == null || date == null)
            return index;
        CALrec master = makeCopy ? copyRecord(rec) : rec; // without a copy the caller's record holds the exception too
        DateType[] old = master.repeat.exceptionList == null ? new DateType[0] : master.repeat.exceptionList;
        DateType[] list = new DateType[old.length + 1];
        System.arraycopy(old, 0, list, 0, old.length);
        list[old.length] = DateType.dateOnly(date);
        master.repeat.exceptionList = list;
        master.repeat.exceptionCount = list.length;
        stampModification(context, master);
        index = writeRecord(context, index, master, true, true);
        if (!makeCopy)
            return index;
        CALrec single = copyRecord(rec);
        single.repeat = null;
        single.repeatParentUID = rec.uniqueID;
        single.parentExceptionDate = DateType.dateOnly(date);
        long length = single.apptEndDateTime.toSeconds() - single.apptStartDateTime.toSeconds();
        single.apptStartDateTime.setDate(date);
        single.apptEndDateTime = (DateType) single.apptStartDateTime.clone();
        single.apptEndDateTime.addSeconds(length);
        stampNewRecord(context, single, true);
        return writeRecord(context, -1, single, true, true);
        }

    public static void recordUpdateComplete(boolean repeating)
        {
        dirty = true;
        filterItemsForView(activeFilter, false);
        }

    /** Records with a temporary (not yet synchronised) uid lose it; the number changed. */
    public static int clearTemporaryUIDs()
        {
        int n = 0;
        for (int i = 0; i < recordCount; i++)
            if (records[i].temporaryUID != null && records[i].temporaryUID.length() > 0)
                {
                records[i].temporaryUID = "";
                n++;
                }
        return n;
        }

    // ---- more logging names ----

    public static void logMessage(String message)
        {
        log(null, message);
        }

    public static void logMessage(Context context, String message)
        {
        log(context, message);
        }

    public static void logMessage(Context context, CALrec rec, String change, String before, String after)
        {
        updateAuditTrail(context, rec, change, before, after);
        }

    public static void logException(Context context, String where, String message, Object exception)
        {
        logError(context, where, message, exception);
        }

    public static void reportError(String message)
        {
        logError(null, "", message, null);
        }

    public static void reportError(Context context, String where, String message, Exception e)
        {
        logError(context, where, message, e);
        }

    public static String logIndent()
        {
        return "    ";
        }

    public static void logIntentStart(Context context, Intent intent, String where)
        {
        log(context, where + ": starting " + intent);
        }

    /** A line for the audit trail in the log: the record, the change, and the values before and after. */
    public static void updateAuditTrail(Context context, CALrec rec, String change, String before, String after)
        {
        log(context, "Audit: " + (rec == null ? "" : describeRecord(rec, 0) + ": ") + change
                + (before.length() + after.length() > 0 ? " (" + before + " -> " + after + ")" : ""));
        }

    // ---- text of records and names ----

    /** The description on one line, cut to 60 characters unless full. */
    public static String cleanDescription(String description, boolean full)
        {
        String text = toSingleLine(description == null ? "" : description, true).trim();
        return full ? text : truncateText(60, text);
        }

    /** A record for the log: its description, start and unique id. */
    public static String describeRecord(CALrec rec, int unused)
        {
        if (rec == null)
            return "(no record)";
        return cleanDescription(rec.description, true)
                + (rec.apptStartDateTime == null ? "" : " @ " + rec.apptStartDateTime.formatDateTime(true))
                + " [" + (rec.uniqueID == null ? "" : UniqueIDType.format(rec.uniqueID)) + "]";
        }

    public static String buildRecordText(CALrec rec, int unused)
        {
        return describeRecord(rec, unused);
        }

    public static String truncateText(int length, String text)
        {
        return truncate(length, text);
        }

    /** The parts of text between the delimiter. */
    public static String[] tokenize(String text, String delimiter)
        {
        return text.split(java.util.regex.Pattern.quote(delimiter));
        }

    /** A name that can be a file name: characters a file system refuses become '_'. */
    public static String sanitizeName(String name)
        {
        return name.replaceAll("[\\\\/:*?\"<>|\\n\\r\\t]", "_").trim();
        }

    /** A new name for a user file: the time in milliseconds, unique in this process. */
    public static synchronized String newUserFileName()
        {
        long now = System.currentTimeMillis();
        lastUserFileTime = now > lastUserFileTime ? now : lastUserFileTime + 1;
        return "" + lastUserFileTime;
        }

    private static long lastUserFileTime;

    /** The name that a file has on a sync server: its own name. */
    public static String toStorageKey(File file)
        {
        return file.getName();
        }

    public static String padRight(Object text)
        {
        String s = String.valueOf(text);
        while (s.length() < 20)
            s += " ";
        return s;
        }

    public static String trimWhitespace(String text)
        {
        return text == null ? "" : text.trim();
        }

    public static boolean equalNullable(Integer a, Integer b)
        {
        return a == null ? b == null : a.equals(b);
        }

    public static int indexOfValue(Integer[] values, int value)
        {
        if (values != null)
            for (int i = 0; i < values.length; i++)
                if (values[i] != null && values[i] == value)
                    return i;
        return -1;
        }

    // ---- colours, fonts and icons ----

    /** The record's own text colour, else that of its first category that has one; null for none. */
    public static Integer getCategoryForeColor(CALrec rec)
        {
        if (rec.foreColor != null)
            return rec.foreColor;
        BraviVan.CategoryType type = firstCategory(rec, true);
        return type == null ? null : type.categoryForeColor;
        }

    public static Integer getCategoryBackColor(CALrec rec)
        {
        if (rec.backColor != null)
            return rec.backColor;
        BraviVan.CategoryType type = firstCategory(rec, false);
        return type == null ? null : type.categoryBackColor;
        }

    private static BraviVan.CategoryType firstCategory(CALrec rec, boolean fore)
        {
        if (rec.categories == null || CategoryTable.categoryTypes == null || CategoryTable.categoryIndexById == null)
            return null;
        for (int id : rec.categories)
            if (id >= 0 && id < CategoryTable.categoryIndexById.length && CategoryTable.categoryIndexById[id] >= 0)
                {
                BraviVan.CategoryType type = CategoryTable.categoryTypes[CategoryTable.categoryIndexById[id]];
                if (type != null && (fore ? type.categoryForeColor : type.categoryBackColor) != null)
                    return type;
                }
        return null;
        }

    public static boolean isDark(int color)
        {
        return android.graphics.Color.red(color) * 299 + android.graphics.Color.green(color) * 587 + android.graphics.Color.blue(color) * 114 < 128000;
        }

    public static Integer darkenColor(Integer color)
        {
        if (color == null)
            return null;
        return android.graphics.Color.rgb(android.graphics.Color.red(color) * 3 / 4, android.graphics.Color.green(color) * 3 / 4, android.graphics.Color.blue(color) * 3 / 4);
        }

    public static Font copyFont(Font font)
        {
        return font == null ? null : (Font) font.clone();
        }

    public static Bitmap drawableToBitmap(Drawable drawable)
        {
        if (drawable instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() != null)
            return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
        }

    /** The icons of IconArchive.dat: names, keys (their position from 1) and pictures. */
    public static String[] iconNames;
    public static Integer[] iconIds;
    private static Bitmap[] iconBitmaps;

    public static File resolveIconArchiveFile(boolean unused)
        {
        return new File(AppSettings.dataDirName + "IconArchive.dat");
        }

    /**
     * Reads IconArchive.dat (copied from the app's own when missing): a two-byte icon count, then
     * for each icon a length byte, its UTF-8 name, a two-byte picture length and the picture.
     */
    public static void readUserIcons2(Context context)
        {
        File file = resolveIconArchiveFile(false);
        if (!file.isFile())
            copyRawResource(com.solnerix.PimlicalA.R.raw.iconarchive, "IconArchive.dat");
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Bitmap> pictures = new ArrayList<Bitmap>();
        try
            {
            byte[] data = readBytes(file);
            int count = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
            int at = 2;
            for (int k = 0; k < count && at < data.length; k++)
                {
                int nameLength = data[at++] & 0xff;
                names.add(new String(data, at, nameLength, "UTF-8"));
                at += nameLength;
                int length = ((data[at] & 0xff) << 8) | (data[at + 1] & 0xff);
                at += 2;
                pictures.add(android.graphics.BitmapFactory.decodeByteArray(data, at, length));
                at += length;
                }
            }
        catch (Exception e)
            {
            logError(context, "readUserIcons()", "Could not read " + file.getPath(), e);
            }
        iconNames = names.toArray(new String[0]);
        icon_names = userIconKeys = iconNames; // the names the icon pickers list and search
        iconBitmaps = pictures.toArray(new Bitmap[0]);
        iconIds = new Integer[iconNames.length];
        for (int i = 0; i < iconIds.length; i++)
            iconIds[i] = i + 1;
        }

    /** The picture of the icon with this key; null for none. */
    public static Bitmap getBitmapFromKey(Context context, int key)
        {
        if (iconBitmaps == null)
            readUserIcons2(context);
        return (key >= 1 && key <= iconBitmaps.length) ? iconBitmaps[key - 1] : null;
        }

    private static final Bitmap[] statusBitmaps = new Bitmap[41];

    /**
     * The app's built-in status icon number n. Their art is missing: each is a plain 24-pixel square
     * of its own colour.
     */
    public static Bitmap loadBitmap(int n)
        {
        if (n < 0 || n >= statusBitmaps.length)
            return null;
        if (statusBitmaps[n] == null)
            {
            statusBitmaps[n] = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            statusBitmaps[n].eraseColor(android.graphics.Color.HSVToColor(new float[] {(n * 47) % 360, 0.8f, 0.5f + (n % 3) * 0.2f}));
            }
        return statusBitmaps[n];
        }

    // ---- loading steps, filters kept in SystemPreferences.dat ----

    public static void writeCalendar(Context context, boolean force, boolean quiet)
        {
        writeLocalCalendar(context, force, quiet);
        }

    public static void reportMessage(Object message)
        {
        log(null, String.valueOf(message));
        }

    public static void writeLog(Context context, String message)
        {
        log(context, message);
        }

    /** After a read: floats are advanced when the floating-update marker was cleared (Refresh, restore), the cache file is brought up to date and the next alarm set. */
    public static void finishCalendarLoad(Context context)
        {
        if (AppSettings.getString(AppSettings.lastFloatingUpdate).length() == 0)
            {
            advanceFloatingEvents(context);
            AppSettings.putSetting(context, AppSettings.lastFloatingUpdate, DateType.toStorageString(DateType.today(), true));
            }
        writeCachedCalendarFile(context);
        scheduleNextAlarm(context);
        }

    public static void updateCalendarState(Context context)
        {
        calendarReady = true;
        }

    /** The read calendar is shown: the read thread's busy mark (dirty2) takes the given value, false once threadDone has the records. */
    public static void applyLoadedCalendar(boolean busy)
        {
        dirty2 = busy;
        if (activeFilter != null)
            filterItemsForView(activeFilter, false);
        }

    /** A new filter of that name, starting today, kept with the saved filters. */
    public static Filter createFilter(Object name)
        {
        Filter filter = new Filter();
        filter.filterName = (String) name;
        filter.startDateFilter = DateType.today();
        filter.endDateFilter = DateType.today();
        saveFilter(filter);
        return filter;
        }

    /** Puts filter among the saved filters, in place of the one of the same name. */
    public static void saveFilter(Object filterObject)
        {
        Filter filter = (Filter) filterObject;
        int n = filters == null ? 0 : filters.length;
        for (int i = 0; i < n; i++)
            if (filters[i].filterName.equalsIgnoreCase(filter.filterName))
                {
                filters[i] = filter;
                return;
                }
        Filter[] bigger = new Filter[n + 1];
        if (n > 0)
            System.arraycopy(filters, 0, bigger, 0, n);
        bigger[n] = filter;
        filters = bigger;
        }

    public static void saveFilters(Context context)
        {
        writeSystemPreferences(context);
        }

    /** A filter read from the data folder's &lt;name&gt;.flt, or made anew when there is none to read, kept with the saved filters. */
    public static void importFilter2(Context context, String name, boolean replace)
        {
        if (!replace && hasFilter(name))
            return;
        Filter old = getFilterByName(name);
        if (old != null)
            name = old.filterName; // the import list shows a saved filter's name in upper case
        File file = new File(AppSettings.dataDirName + name + ".flt");
        Filter filter = null;
        if (file.isFile())
            {
            try
                {
                filter = (Filter) fromBytes(readBytes(file));
                }
            catch (Exception e)
                {
                log(context, "importFilter(): " + file.getPath() + " holds no saved filter; a new one is made");
                }
            }
        if (filter == null)
            createFilter(name);
        else
            {
            filter.filterName = name;
            saveFilter(filter);
            }
        }

    public static boolean exportFilter(int index)
        {
        if (filters == null || index < 0 || index >= filters.length)
            return false;
        try
            {
            FileOutputStream out = new FileOutputStream(AppSettings.dataDirName + filters[index].filterName + ".flt");
            try
                {
                out.write(toBytes(filters[index]));
                }
            finally
                {
                out.close();
                }
            return true;
            }
        catch (IOException e)
            {
            logError(null, "exportFilter()", "Could not write filter " + filters[index].filterName, e);
            return false;
            }
        }

    public static void applyDateFilter(Filter filter, boolean keepDates)
        {
        applyFilter(filter, keepDates);
        }

    public static void buildVisibleRecords(Context context)
        {
        if (activeFilter != null)
            filterItemsForView(activeFilter, false);
        }

    /** The filter starts on the first day of its week (the first-day-of-week setting) when it asks for it or the week view is shown. */
    public static void alignFilterStart(Object filterObject)
        {
        Filter filter = (Filter) filterObject;
        if (filter == null || filter.startDateFilter == null || !(filter.alwaysStartOnWeek || AppSettings.getInt(AppSettings.DEFAULT_VIEW) == 3))
            return;
        while (filter.startDateFilter.getDayOfWeek() != AppSettings.getInt(AppSettings.weekStartDay))
            filter.startDateFilter.addDays(-1);
        }

    // ---- repeats and alarms of single records ----

    public static boolean findNextOccurrence(CALrec rec, DateType date)
        {
        return advanceRepeat(rec, date);
        }

    /** The record's next occurrence from now, or its start date when none is to come. */
    public static DateType nextOccurrence(Context context, CALrec rec)
        {
        DateType date = DateType.today();
        return advanceRepeat(rec, date) ? date : (DateType) rec.apptStartDateTime.clone();
        }

    /** A checked-off floating repeat moves to its next occurrence after date. */
    public static void rescheduleToNextOccurrence(int index, CALrec rec, DateType date)
        {
        DateType next = (DateType) date.clone();
        next.addDays(1);
        CALrec moved = copyRecord(rec);
        if (advanceRepeat(moved, next))
            {
            long length = moved.apptEndDateTime.toSeconds() - moved.apptStartDateTime.toSeconds();
            moved.apptStartDateTime.setDate(next);
            moved.apptEndDateTime = (DateType) moved.apptStartDateTime.clone();
            moved.apptEndDateTime.addSeconds(length);
            }
        moved.status = 0;
        stampModification(com.solnerix.PimlicalA.CalendarMain.appContext, moved);
        writeRecord(com.solnerix.PimlicalA.CalendarMain.appContext, index, moved, true, true);
        }

    public static void applyStatusChange(int status, CALrec rec, CALrec template)
        {
        rec.status = status;
        stampModification(com.solnerix.PimlicalA.CalendarMain.appContext, rec);
        }

    /** The record loses its alarms, and the next alarm is set again. */
    public static void clearAllAlarms(Context context, CALrec rec)
        {
        rec.primaryAlarm = rec.secondaryAlarm = rec.thirdAlarm = rec.fourthAlarm = rec.fifthAlarm = null;
        scheduleNextAlarm(context);
        }

    /** An alarm lead time as text: minutes, hours or days before the start. */
    public static String getAlarmTimeText(CALrec rec, Integer minutes)
        {
        if (minutes == null)
            return "";
        minutes = -minutes / 60; // the lead is stored in seconds, negative before the event
        if (minutes % 1440 == 0 && minutes != 0)
            return minutes / 1440 + " d";
        if (minutes % 60 == 0 && minutes != 0)
            return minutes / 60 + " h";
        return minutes + " min";
        }

    public static String formatTodayStamp()
        {
        return DateType.now().formatDateTime(true) + " ";
        }

    // ---- pinned dates ----
    public static String[] pinnedDateLabels;

    public static void addPinnedDate(Context context, DateType date)
        {
        int n = dateTypes == null ? 0 : dateTypes.length;
        DateType[] bigger = new DateType[n + 1];
        if (n > 0)
            System.arraycopy(dateTypes, 0, bigger, 0, n);
        bigger[n] = DateType.dateOnly(date);
        dateTypes = bigger;
        writeSystemPreferences(context);
        }

    // ---- backups and file lists ----

    /** A copy of the file beside it, named with the time: name_yyyy_MM_dd_HH_mm.ext. */
    public static void backupFiles(Context context, String path, boolean logErrors)
        {
        File file = new File(path);
        if (!file.isFile())
            return;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        java.util.Calendar cal = java.util.Calendar.getInstance();
        String stamp = cal.get(java.util.Calendar.YEAR) + "_" + padTwoDigits(cal.get(java.util.Calendar.MONTH) + 1) + "_" + padTwoDigits(cal.get(java.util.Calendar.DAY_OF_MONTH))
                + "_" + padTwoDigits(cal.get(java.util.Calendar.HOUR_OF_DAY)) + "_" + padTwoDigits(cal.get(java.util.Calendar.MINUTE));
        String backup = dot > 0 ? name.substring(0, dot) + "_" + stamp + name.substring(dot) : name + "_" + stamp;
        copyFile(context, file, new File(file.getParentFile(), backup), logErrors);
        }

    /** The local calendar written and a dated copy of it kept. */
    public static void backupCalendar(boolean force)
        {
        backupCalendar(force, false);
        }

    public static void backupCalendar(boolean force, boolean quiet)
        {
        Context context = com.solnerix.PimlicalA.CalendarMain.appContext;
        writeLocalCalendar(context, force, quiet);
        backupFiles(context, getLocalCalendarFile(context).getPath(), !quiet);
        }

    /**
     * The dated copies that backupFiles made of the file pathPrefix names (name_yyyy_MM_dd_HH_mm.ext),
     * newest first, each as the restore lists show it: "(date) file name", the name after the ')'.
     * The .bad a calendar restore keeps of the file it replaced is not one. Null when there are none.
     */
    public static String[] listFileVersions(String pathPrefix)
        {
        int stampAt = new File(pathPrefix).getName().length() + 1;
        ArrayList<String> versions = new ArrayList<String>();
        for (String path : listFilePaths(pathPrefix + "_"))
            {
            File f = new File(path);
            if (f.getName().length() > stampAt && Character.isDigit(f.getName().charAt(stampAt)) && !f.getName().endsWith(".bad"))
                versions.add("(" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(f.lastModified())) + ") " + f.getName());
            }
        return versions.isEmpty() ? null : versions.toArray(new String[0]);
        }

    /** The files whose path starts with pathPrefix, newest first. */
    static String[] listFilePaths(String pathPrefix)
        {
        File prefix = new File(pathPrefix);
        File folder = prefix.getParentFile();
        ArrayList<File> found = new ArrayList<File>();
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null)
            for (File f : files)
                if (f.isFile() && f.getName().startsWith(prefix.getName()))
                    found.add(f);
        java.util.Collections.sort(found, new Comparator<File>()
            {
            @Override public int compare(File a, File b)
                {
                return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        String[] paths = new String[found.size()];
        for (int i = 0; i < paths.length; i++)
            paths[i] = found.get(i).getPath();
        return paths;
        }

    public static boolean writeFile(Context context, String content, String path)
        {
        return writeText(context, dataFile(path), content, false);
        }

    public static String readStringFromFile(Context context, String name)
        {
        return readEntireFile2(context, name, 0);
        }

    /** The data folder's files whose names end with suffix. */
    public static int countFiles(String suffix)
        {
        File[] files = new File(AppSettings.dataDirName).listFiles();
        int n = 0;
        if (files != null)
            for (File f : files)
                if (f.isFile() && f.getName().endsWith(suffix))
                    n++;
        return n;
        }

    public static int countIconFiles(String suffix)
        {
        return countFiles(suffix);
        }

    public static String settingsPrefix()
        {
        return AppSettings.dataDirName;
        }

    public static boolean isNetworkAvailable(Context context)
        {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
        }

    /** The years a date can be picked from: twenty before this one to twenty after. */
    public static String[] buildYearList()
        {
        String[] years = new String[200];
        for (int i = 0; i < years.length; i++)
            years[i] = "" + (1900 + i);
        return years;
        }

    // ---- further names of the feature gate (true: the feature may be used) ----

    public static boolean isFeatureEnabled(Context context, String feature, boolean showPrompt)
        {
        return !showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean optionEnabled(Context context, String feature, boolean showPrompt)
        {
        return !showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean getBooleanPref(Context context, String feature, boolean showPrompt)
        {
        return !showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean readBooleanPreference(Context context, String feature, boolean showPrompt)
        {
        return !showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean getBooleanSetting(Context context, String feature, boolean showPrompt)
        {
        return !showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean getBooleanPreference(Context context, String feature, boolean showPrompt)
        {
        return !showSubscriptionPrompt(context, feature, showPrompt);
        }

    // ---- more small helpers ----

    /** A location that is an address, not a link or a phone number. */
    public static boolean isPlainLocation(CALrec rec)
        {
        String location = rec.location == null ? "" : rec.location.trim();
        return location.length() > 0 && !location.contains("://") && !location.matches("[+0-9 ()./-]+");
        }

    /** Shows or hides again the records the active filter's tests hide (BackupManager.showHiddenRecords: shown). */
    public static void toggleAltView()
        {
        BackupManager.showHiddenRecords = !BackupManager.showHiddenRecords;
        }

    /** The default filter (made when missing) becomes the active one. */
    public static void resetToDefaultFilter()
        {
        String name = com.solnerix.PimlicalA.CalendarMain.resources.getString(com.solnerix.PimlicalA.R.string.default_filter_name);
        Filter filter = getFilterByName(name);
        applyFilter(filter != null ? filter : createFilter(name), true);
        }

    /** The cache file is written again from the Android records now in the store. */
    public static void resetCache(Context context, String where)
        {
        writeCachedCalendarFile(context);
        log(context, where + ": calendar cache reset");
        }

    public static java.util.Calendar newCalendar()
        {
        return java.util.Calendar.getInstance();
        }

    /** Templates keep a font size as a position in AppSettings.fontSizes: the position of the size nearest to size. */
    public static int nearestIndex(int size)
        {
        int index = 0;
        for (int i = 1; i < AppSettings.fontSizes.length; i++)
            if (Math.abs(AppSettings.fontSizes[i] - size) < Math.abs(AppSettings.fontSizes[index] - size))
                index = i;
        return index;
        }

    /** The size at a template's position in AppSettings.fontSizes. */
    public static int getIndexedValue(int index)
        {
        return AppSettings.fontSizes[index];
        }

    public static void markModified(CALrec rec)
        {
        stampModification(com.solnerix.PimlicalA.CalendarMain.appContext, rec);
        }

    public static String[] splitString(String text, String delimiter)
        {
        return text == null || text.length() == 0 ? new String[0] : tokenize(text, delimiter);
        }

    public static String[] split(Object text, String delimiter)
        {
        return splitString(text == null ? "" : text.toString(), delimiter);
        }

    public static boolean isDarkColor(int color)
        {
        return isDark(color);
        }

    /** A name made of letters, digits, '_' and '-' only. */
    public static String makeIdentifier(String name)
        {
        return name.trim().replaceAll("[^A-Za-z0-9_.-]", "_");
        }

    /** A log line ending with a line break. */
    public static String wrapNote(Context context, String text)
        {
        return text.endsWith("\n") ? text : text + "\n";
        }

    public static String recordSummary(CALrec rec)
        {
        return describeRecord(rec, 0);
        }

    /** A record as text to share: description, start and end, location and note. */
    public static String recordAsText(CALrec rec)
        {
        StringBuilder sb = new StringBuilder(rec.description);
        if (rec.apptStartDateTime != null)
            sb.append("\n").append(rec.apptStartDateTime.formatDateTime(true));
        if (rec.apptEndDateTime != null)
            sb.append(" - ").append(rec.apptEndDateTime.formatDateTime(true));
        if (rec.location != null && rec.location.length() > 0)
            sb.append("\n").append(rec.location);
        if (rec.note != null && rec.note.length() > 0)
            sb.append("\n").append(rec.note);
        return sb.append("\n").toString();
        }

    /** Moves date to the occurrence after the one on date. */
    public static boolean moveToNextInstance(CALrec rec, DateType date)
        {
        date.addDays(1);
        return advanceRepeat(rec, date);
        }

    /** The letter without its accent, upper case. */
    public static int toBaseUpperChar(char c)
        {
        String plain = java.text.Normalizer.normalize(String.valueOf(c), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return Character.toUpperCase(plain.length() > 0 ? plain.charAt(0) : c);
        }

    public static void logWarning(Context context, String message)
        {
        logWithFlag(context, "WARNING " + message, false);
        }

    public static void logWarning(Context context, String message, boolean always)
        {
        logWithFlag(context, "WARNING " + message, always);
        }

    public static void logIntent(Context context, Intent intent, String where)
        {
        logIntentStart(context, intent, where);
        }

    /** Writes rec at index and reads it back by its unique id; the index it is found at (-1 when lost). */
    public static int putRecordAndVerify(int index, CALrec rec, Context context)
        {
        writeRecord(context, index, rec, true, true);
        int found = indexOfUniqueId(rec.uniqueID);
        if (found < 0)
            logError(context, "putRecordAndVerify()", "Record not found after writing: " + describeRecord(rec, 0), null);
        return found;
        }

    /** Text without control characters, trimmed. */
    public static String cleanString(String text)
        {
        return text == null ? "" : text.replaceAll("\\p{Cntrl}", "").trim();
        }

    /** The font at three quarters of its size. */
    public static Font deriveSmallFont(Font font)
        {
        Font small = copyFont(font);
        if (small != null)
            small.ts = Math.max(1, font.ts * 3 / 4);
        return small;
        }

    // ---- the edit dialog and sharing ----

    /** The edit dialog's text fields and secret box go into the record being edited. */
    public static void saveFormToRecord(Dialog dialog)
        {
        CALrec rec = com.solnerix.PimlicalA.CalendarMain.filterRecord;
        if (dialog == null || rec == null)
            return;
        android.widget.EditText description = (android.widget.EditText) dialog.findViewById(com.solnerix.PimlicalA.R.id.Description);
        android.widget.EditText location = (android.widget.EditText) dialog.findViewById(com.solnerix.PimlicalA.R.id.LocationEntry);
        android.widget.EditText note = (android.widget.EditText) dialog.findViewById(com.solnerix.PimlicalA.R.id.Note);
        android.widget.CheckBox secret = (android.widget.CheckBox) dialog.findViewById(com.solnerix.PimlicalA.R.id.Secret);
        if (description != null)
            rec.description = description.getText().toString();
        if (location != null)
            rec.location = location.getText().toString().trim();
        if (note != null)
            rec.note = note.getText().toString();
        if (secret != null)
            rec.secret = secret.isChecked();
        // Priority and Urgency are read back only where the Float box positioned them from the
        // record (CalendarCheckedListener case 8): position 0 is unset (10, "[").
        android.widget.CheckBox floating = (android.widget.CheckBox) dialog.findViewById(com.solnerix.PimlicalA.R.id.Float);
        android.widget.Spinner priority = (android.widget.Spinner) dialog.findViewById(com.solnerix.PimlicalA.R.id.Priority);
        android.widget.Spinner urgency = (android.widget.Spinner) dialog.findViewById(com.solnerix.PimlicalA.R.id.Urgency);
        if (floating != null && floating.isChecked() && priority.getVisibility() == android.view.View.VISIBLE)
            rec.priority = priority.getSelectedItemPosition() == 0 ? 10 : priority.getSelectedItemPosition();
        if (floating != null && floating.isChecked() && urgency.getVisibility() == android.view.View.VISIBLE)
            rec.urgency = urgency.getSelectedItemPosition() == 0 ? "[" : CALrec.urgencyCodes[urgency.getSelectedItemPosition() - 1];
        }

    public static int indexOfUniqueID(UniqueIDType uid)
        {
        return indexOfUniqueId(uid);
        }

    /** Position of the icon with this key among the icons, or -1. */
    public static int indexOfId(int key)
        {
        if (iconIds == null)
            readUserIcons2(com.solnerix.PimlicalA.CalendarMain.appContext);
        return indexOfValue(iconIds, key);
        }

    /** Shows the location in a maps app. */
    public static void openMapLocation(String location)
        {
        Context context = com.solnerix.PimlicalA.CalendarMain.appContext;
        try
            {
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("geo:0,0?q=" + android.net.Uri.encode(location)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            }
        catch (Exception e)
            {
            logError(context, "openMapLocation()", "No maps app for: " + location, e);
            }
        }

    /** Hands text to the apps that take shared text. */
    public static void shareText(Context context, String text)
        {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        }

    private static android.net.wifi.WifiManager.WifiLock wifiLock;

    /** Keeps Wi-Fi up while files go to or come from a server. */
    public static void acquireWifiLock(Context context, String who)
        {
        if (wifiLock == null)
            {
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null)
                return;
            wifiLock = wifi.createWifiLock(android.net.wifi.WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Pimlical:" + who);
            }
        if (!wifiLock.isHeld())
            wifiLock.acquire();
        }

    public static void releaseWifiLock(Context context, String who)
        {
        if (wifiLock != null && wifiLock.isHeld())
            wifiLock.release();
        }

    public static void logSnoozeTable(Context context, String where)
        {
        StringBuilder sb = new StringBuilder(where).append(": snooze table");
        if (pendingSnoozeAlarmTable != null)
            for (PendingSnoozeAlarm alarm : pendingSnoozeAlarmTable)
                if (alarm != null)
                    sb.append("\n").append(logIndent()).append(alarm.alarmDescription).append(" @ ")
                            .append(alarm.alarmDateTime == null ? "" : alarm.alarmDateTime.formatDateTime(true));
        log(context, sb.toString());
        }

    /**
     * text matches a find expression: words joined by "&&" must all be found, alternatives split by
     * "||" need one; without them, the expression is one piece of text. The case is the caller's:
     * it lowercases both when case does not matter.
     */
    public static boolean matchesFilterExpression(String text, String expression)
        {
        for (String alternative : expression.split("\\|\\|"))
            {
            boolean all = true;
            for (String part : alternative.split("&&"))
                if (part.trim().length() > 0 && !text.contains(part.trim()))
                    all = false;
            if (all)
                return true;
            }
        return false;
        }

    /** The repeat in words: every n days, weeks, months or years, and until when. */
    public static String getRepeatString(CALrec rec, RepeatItem repeat, long unused)
        {
        if (repeat == null)
            return "";
        String[] units = {"", "day", "week", "month", "month", "year", "year", "month", "year"};
        String unit = repeat.repeatType > 0 && repeat.repeatType < units.length ? units[repeat.repeatType] : "";
        String text = repeat.repeatFrequency > 1 ? "Every " + repeat.repeatFrequency + " " + unit + "s" : "Every " + unit;
        if (repeat.repeatEndDate != null)
            text += " until " + repeat.repeatEndDate.formatDate(false);
        return text;
        }

    /** A repeating record whose start moved: its repeat end keeps its distance from the new start. */
    public static void updateRepeatFields(CALrec rec, DateType oldStart)
        {
        if (rec.repeat == null || rec.repeat.repeatEndDate == null || oldStart == null)
            return;
        rec.repeat.repeatEndDate.addDays((int) (rec.apptStartDateTime.dayNumber() - oldStart.dayNumber()));
        }

    /** Untimed dates run from the start of the day. */
    public static void adjustUntimed(DateType date)
        {
        if (!date.timed)
            date.clearTime();
        }

    public static void initNewRecord(CALrec rec)
        {
        stampNewRecord(com.solnerix.PimlicalA.CalendarMain.appContext, rec, true);
        validateRecordStrict(rec);
        }

    /** As validateRecordStrict, and a meeting without attendee lists gets empty ones. */
    public static void prepareRecord(CALrec rec)
        {
        validateRecordStrict(rec);
        if (rec.meeting != null && rec.meeting.attendeeEmail == null)
            rec.meeting.attendeeName = rec.meeting.attendeeEmail = rec.meeting.attendeeRole = rec.meeting.attendeeStatus = new String[0];
        }

    public static void prepareRecord(Context context, CALrec rec)
        {
        validateRecordStrict(rec);
        stampModification(context, rec);
        }

    /** A copy of a record gets ids of its own. */
    public static void clearIds(CALrec rec)
        {
        assignNewUid(rec);
        rec.temporaryUID = "";
        rec.idColumn = 0;
        }

    /** Copies a file or a whole folder. */
    /**
     * Copies from (a folder with its subfolders) to to: the bytes copied add to
     * CalendarMain.backupTimestamp and the files copied to backupResult, each file not copied is listed in filesNotCopied. False when a
     * folder cannot be made.
     */
    public static boolean copyFileOrFolder(Context context, String name, File from, File to, boolean quiet)
        {
        if (com.solnerix.PimlicalA.CalendarMain.filesNotCopied == null)
            com.solnerix.PimlicalA.CalendarMain.filesNotCopied = "";
        if (!from.isDirectory())
            {
            if (copyFile(context, from, to, !quiet))
                {
                com.solnerix.PimlicalA.CalendarMain.backupTimestamp += from.length();
                com.solnerix.PimlicalA.CalendarMain.backupResult++;
                }
            else
                com.solnerix.PimlicalA.CalendarMain.filesNotCopied += from.getPath() + "\n";
            return true;
            }
        if (!to.isDirectory() && !to.mkdirs())
            return false;
        File[] files = from.listFiles();
        if (files != null)
            for (File f : files)
                if (!copyFileOrFolder(context, name, f, new File(to, f.getName()), quiet))
                    return false;
        return true;
        }

    /** Handlers that post to the UI thread (onCreate sets its own again). */
    public static Handler uiHandler = new Handler(android.os.Looper.getMainLooper());
    public static Handler uiHandler2 = uiHandler;
    public static Handler uiHandler4 = uiHandler;
    public static Handler handler = uiHandler;

    public static void saveSystemSettings(Context context)
        {
        writeSystemPreferences(context);
        }

    /** The templates from PimlicalTemplateExport.dat when none are loaded; backupRecords lists them (the templates dialog's list). */
    public static void loadTemplates(Context context)
        {
        if (loadedRecords == null || loadedRecords.length == 0)
            importTemplates(context);
        backupRecords = loadedRecords == null ? new CALrec[0] : loadedRecords.clone();
        }

    public static File getIconArchiveFile()
        {
        return resolveIconArchiveFile(false);
        }

    public static boolean askUserOption(Context context, String feature, boolean showPrompt)
        {
        return !showSubscriptionPrompt(context, feature, showPrompt);
        }

    // ---- leaving the app and alarm runs ----

    /** On leaving: the calendar, the system preferences and the cache file written, the next alarm set. */
    public static void doPimlicalExitOperations2(boolean force)
        {
        Context context = com.solnerix.PimlicalA.CalendarMain.appContext;
        if (context == null || AppSettings.dataDirName == null || AppSettings.dataDirName.length() == 0)
            return;
        writeLocalCalendar(context, force, true);
        writeSystemPreferences(context);
        writeCachedCalendarFile(context);
        scheduleNextAlarm(context);
        }

    public static void runExitOperations(boolean force)
        {
        doPimlicalExitOperations2(force);
        }

    /** The data folder and the calendar are there before alarms are looked at. */
    public static void ensureInitialized(Context context)
        {
        if (AppSettings.dataDirName == null || AppSettings.dataDirName.length() == 0)
            initStoragePath(context);
        if (recordCount == 0 && !readCachedCalendar(context))
            readLocalCalendar2(context);
        }

    public static void endAlarmProcessing(Context context)
        {
        writeSystemPreferences(context);
        scheduleNextAlarm(context);
        }

    public static void ensureCalendarDir()
        {
        new File(AppSettings.dataDirName + "PimlicalCalendars").mkdirs();
        }

    public static String getDeviceName()
        {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        }

    public static String phoneModel()
        {
        return android.os.Build.MODEL;
        }

    public static String[] yearLabels()
        {
        return buildYearList();
        }

    /** The occurrence the record is shown on: of a repeat, the one found from the selection. */
    public static DateType getOccurrenceDate(CALrec rec, boolean fromSelection)
        {
        return findRepeatInstance(rec, fromSelection);
        }

    /** The records changed in the last seven days, newest first, become the selection list. */
    public static boolean loadModifiedRecords()
        {
        DateType since = DateType.today();
        since.addDays(-7);
        ArrayList<CALrec> changed = new ArrayList<CALrec>();
        for (int i = 0; i < recordCount; i++)
            if (records[i].modificationDate != null && records[i].modificationDate.compareDateTime(since) >= 0)
                changed.add(records[i]);
        java.util.Collections.sort(changed, new Comparator<CALrec>()
            {
            @Override public int compare(CALrec a, CALrec b)
                {
                return b.modificationDate.compareDateTime(a.modificationDate);
                }
            });
        com.solnerix.PimlicalA.CalendarMain.selectedRecords = changed;
        return !changed.isEmpty();
        }

    /** The calendar read again from its file, and the view rebuilt. */
    public static void reloadCalendarData(Context context, boolean unused)
        {
        readLocalCalendar2(context);
        readUserIcons2(context);
        applyLoadedCalendar(false);
        }

    public static Bitmap getIcon(int n)
        {
        return loadBitmap(n);
        }

    public static void updateEvent(Context context, int index, Object record, boolean persist, boolean refresh)
        {
        writeRecord(context, index, record, persist, refresh);
        }

    public static void updateStatus(Context context)
        {
        updateCalendarState(context);
        }

    /** A due date moved by the user: a floating record is due then. */
    public static void adjustDueDate(CALrec rec, DateType date)
        {
        if (rec.floating != null && date != null)
            rec.floating.dueDate = (DateType) date.clone();
        }

    /** The data folder's backups, logs and temporary files older than 30 days are deleted; their number. */
    public static int cleanUpUnusedFiles(Context context, boolean includeBackups)
        {
        long limit = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        int n = 0;
        File[] files = new File(AppSettings.dataDirName).listFiles();
        if (files != null)
            for (File f : files)
                {
                String name = f.getName();
                if (f.isFile() && f.lastModified() < limit && (name.endsWith(".tmp") || name.endsWith(".error") || (includeBackups && name.endsWith(".bak"))))
                    if (f.delete())
                        n++;
                }
        return n;
        }

    public static void clearNotCopiedLog()
        {
        com.solnerix.PimlicalA.CalendarMain.filesNotCopied = "";
        new File(AppSettings.dataDirName + "FilesNotCopied.txt").delete();
        }

    public static String fileSeparator = pathSeparator;
    public static DateType[] exceptionDates;
    public static DateType[] irregularDates;
    public static String[] userIconKeys;

    /** The dates of an irregular repeat: the starts of the stand-alone records linked to it through repeatParentUID. */
    public static DateType[] irregularDates(CALrec rec)
        {
        ArrayList<DateType> dates = new ArrayList<DateType>();
        if (rec != null && rec.uniqueID != null)
            for (int i = 0; i < recordCount; i++)
                if (records[i].repeatParentUID != null && sameUniqueId(records[i].repeatParentUID, rec.uniqueID) && records[i].apptStartDateTime != null)
                    dates.add(records[i].apptStartDateTime);
        return dates.toArray(new DateType[0]);
        }

    /** The record with its alarms and meeting details resolved; here the record itself. */
    public static CALrec loadDetails(CALrec rec)
        {
        return rec;
        }

    /** A dialog title for the record: its description on one line. */
    public static String recordTitle(CALrec rec, int unused)
        {
        return cleanDescription(rec.description, false);
        }

    /** The record's text in which links are looked for: location, note and description. */
    public static String buildLinkSource()
        {
        CALrec rec = com.solnerix.PimlicalA.CalendarMain.filterRecord; // the record its callers set: the list's row, the editor's form
        return rec == null ? "" : rec.location + "\n" + rec.note + "\n" + rec.description;
        }

    // ---- still more names: gates, record writes, views ----

    public static boolean isRestricted(Context context, String feature, boolean showPrompt)
        {
        return showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean isCommandRestricted(Context context, String feature, boolean showPrompt)
        {
        return showSubscriptionPrompt(context, feature, showPrompt);
        }

    public static boolean sameUniqueID(UniqueIDType uid1, UniqueIDType uid2)
        {
        return sameUniqueId(uid1, uid2);
        }

    public static void removeRecord(int index, CALrec rec, Context context)
        {
        deleteRecord(context, index, false);
        }

    public static void touchRecord(CALrec rec)
        {
        markModified(rec);
        }

    /** The record has an occurrence on that day. */
    public static boolean occursOn(CALrec rec, DateType date)
        {
        DateType day = DateType.dateOnly(date);
        return advanceRepeat(rec, day) && day.compareDate(date) == 0;
        }

    /** A new record is added to the store and written. */
    public static void indexRecord(CALrec rec)
        {
        writeRecord(com.solnerix.PimlicalA.CalendarMain.appContext, indexOfUniqueId(rec.uniqueID), rec, true, true);
        }

    public static void saveEditedRecord(Context context, CALrec rec, boolean refresh)
        {
        stampModification(context, rec);
        writeRecord(context, indexOfUniqueId(rec.uniqueID), rec, true, refresh);
        }

    public static void prepareForSave(CALrec rec)
        {
        validateRecordStrict(rec);
        }

    public static void loadCalendar(Context context)
        {
        readLocalCalendar2(context);
        }

    public static void restoreRecords(Context context)
        {
        if (!readCachedCalendar(context))
            readLocalCalendar2(context);
        }

    public static void saveChanges(Context context)
        {
        writeLocalCalendar(context, false, true);
        }

    public static void notifyRecordsChanged(Context context)
        {
        recordUpdateComplete(false);
        scheduleNextAlarm(context);
        }

    public static void refreshViews(Object unused)
        {
        recordUpdateComplete(false);
        }

    public static void triggerAlarmReview(Context context)
        {
        scheduleNextAlarm(context);
        }

    public static void setActiveFilter(Object filter)
        {
        applyFilter((Filter) filter, true);
        }

    public static boolean sameColor(Object color, int other)
        {
        return color != null && ((Integer) color).intValue() == other;
        }

    // ---- iCalendar files (RFC 5545): export of records, import of events ----
    public static CALrec lastImportedRecord;

    public static boolean writeIcsHeader(Context context, OutputStreamWriter writer, String calendarName)
        {
        try
            {
            writer.write("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//PimlicalA//EN\r\nX-WR-CALNAME:" + icsText(calendarName) + "\r\n");
            return true;
            }
        catch (IOException e)
            {
            logError(context, "writeIcsHeader()", "Export failed", e);
            return false;
            }
        }

    /** One record as a VEVENT: its uid, start and end, summary, location, note and its RRULE. */
    public static boolean writeIcsEvent(Context context, OutputStreamWriter writer, CALrec rec)
        {
        try
            {
            StringBuilder sb = new StringBuilder("BEGIN:VEVENT\r\n");
            sb.append("UID:").append(icsText(rec.uniqueID.toString())).append("\r\n"); // the form the import parses
            sb.append("DTSTART").append(icsDate(rec.apptStartDateTime)).append("\r\n");
            if (rec.apptEndDateTime != null)
                {
                DateType end = (DateType) rec.apptEndDateTime.clone();
                if (!end.timed)
                    end.addDays(1); // an all-day event's DTEND is the day after its last (RFC 5545)
                sb.append("DTEND").append(icsDate(end)).append("\r\n");
                }
            sb.append("SUMMARY:").append(icsText(rec.description)).append("\r\n");
            if (rec.location != null && rec.location.length() > 0)
                sb.append("LOCATION:").append(icsText(rec.location)).append("\r\n");
            if (rec.note != null && rec.note.length() > 0)
                sb.append("DESCRIPTION:").append(icsText(rec.note)).append("\r\n");
            if (rec.repeat != null && rec.repeat.repeatType > 0 && rec.repeat.repeatType < 9)
                sb.append(RecordStore.toRecurrenceRule(context, rec, true)).append("\r\n"); // its days, nth weekday and end, as the import reads them
            writer.write(sb.append("END:VEVENT\r\n").toString());
            return true;
            }
        catch (IOException e)
            {
            logError(context, "writeIcsEvent()", "Export failed at " + describeRecord(rec, 0), e);
            return false;
            }
        }

    private static String icsText(String text)
        {
        return (text == null ? "" : text).replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\r\n", "\\n").replace("\n", "\\n");
        }

    private static String icsDate(DateType d)
        {
        String date = d.year + padTwoDigits(d.month) + padTwoDigits(d.day);
        if (d.year < 1000)
            date = String.format(java.util.Locale.US, "%04d", d.year) + padTwoDigits(d.month) + padTwoDigits(d.day);
        return d.timed ? ":" + date + "T" + padTwoDigits(d.hour) + padTwoDigits(d.minute) + padTwoDigits(d.second) : ";VALUE=DATE:" + date;
        }

    /** The records as ExportedCalendars/&lt;name&gt;.ics in the data folder. */
    public static void exportList(String name, ArrayList list)
        {
        Context context = com.solnerix.PimlicalA.CalendarMain.appContext;
        File file = new File(AppSettings.dataDirName + "ExportedCalendars" + pathSeparator + sanitizeName(name) + ".ics");
        file.getParentFile().mkdirs();
        try
            {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try
                {
                if (writeIcsHeader(context, writer, name))
                    for (Object rec : list)
                        if (!writeIcsEvent(context, writer, (CALrec) rec))
                            break;
                writer.write("END:VCALENDAR\r\n");
                }
            finally
                {
                writer.close();
                }
            }
        catch (IOException e)
            {
            logError(context, "exportList()", "Could not write " + file.getPath(), e);
            }
        }

    public static void exportRecord(CALrec rec, boolean unused)
        {
        ArrayList<CALrec> list = new ArrayList<CALrec>();
        list.add(rec);
        exportList("Event", list);
        }

    /**
     * Adds the VEVENTs of an iCalendar file as records (SUMMARY, DTSTART, DTEND, LOCATION,
     * DESCRIPTION, UID, RRULE; an event whose uid is already there replaces it). The number added; negative
     * (its size still the number added) when some events could not be read.
     */
    public static int importICalendarFile(Context context, File file)
        {
        int added = 0;
        boolean errors = false;
        String text = readEntireFile2(context, file.getPath(), 0).replace("\r\n ", "").replace("\n ", "");
        CALrec rec = null;
        for (String line : text.split("\r?\n"))
            {
            int colon = line.indexOf(':');
            if (colon < 0)
                continue;
            String key = line.substring(0, colon).toUpperCase(java.util.Locale.US), value = line.substring(colon + 1);
            String name = key.indexOf(';') >= 0 ? key.substring(0, key.indexOf(';')) : key;
            try
                {
                if (key.equals("BEGIN") && value.equalsIgnoreCase("VEVENT"))
                    rec = new CALrec();
                else if (rec == null)
                    continue;
                else if (name.equals("SUMMARY"))
                    rec.description = icsUnescape(value);
                else if (name.equals("LOCATION"))
                    rec.location = icsUnescape(value);
                else if (name.equals("DESCRIPTION"))
                    rec.note = icsUnescape(value);
                else if (name.equals("UID"))
                    rec.uniqueID = UniqueIDType.parse(icsUnescape(value));
                else if (name.equals("DTSTART"))
                    rec.apptStartDateTime = parseIcsDate(value);
                else if (name.equals("RRULE"))
                    helpers.RecurrenceParser.applyRRule(rec, context, value);
                else if (name.equals("DTEND"))
                    {
                    rec.apptEndDateTime = parseIcsDate(value);
                    if (!rec.apptEndDateTime.timed)
                        rec.apptEndDateTime.addDays(-1); // an all-day DTEND is the day after its last
                    }
                else if (key.equals("END") && value.equalsIgnoreCase("VEVENT"))
                    {
                    if (rec.apptStartDateTime == null)
                        errors = true;
                    else
                        {
                        boolean hasUid = rec.uniqueID != null && (rec.uniqueID.userDateTimeKey != 0 || rec.uniqueID.uidString.length() > 0);
                        stampNewRecord(context, rec, !hasUid);
                        validateRecordStrict(rec);
                        writeRecord(context, indexOfUniqueId(rec.uniqueID), rec, true, true);
                        lastImportedRecord = rec;
                        added++;
                        }
                    rec = null;
                    }
                }
            catch (RuntimeException e)
                {
                errors = true;
                logError(context, "importICalendarFile()", "Bad line: " + line, e);
                rec = null;
                }
            }
        return errors ? -added : added;
        }

    private static String icsUnescape(String text)
        {
        return text.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\");
        }

    /** yyyyMMdd (untimed) or yyyyMMddTHHmmss[Z]. */
    private static DateType parseIcsDate(String value)
        {
        int y = Integer.parseInt(value.substring(0, 4)), m = Integer.parseInt(value.substring(4, 6)), d = Integer.parseInt(value.substring(6, 8));
        if (value.length() < 15)
            return new DateType(y, m, d);
        DateType date = new DateType(y, m, d, Integer.parseInt(value.substring(9, 11)), Integer.parseInt(value.substring(11, 13)), Integer.parseInt(value.substring(13, 15)));
        date.timed = true;
        return date;
        }

    public static void importIcalFile(Context context, Object path)
        {
        if (path != null)
            importICalendarFile(context, new File(path.toString()));
        }

    // ---- filters that invoke themselves on repeat dates ----

    /**
     * Moves date (its end filter when given) to the next date on or after it on which the
     * filter's repeat falls, the repeat starting at start; false when there is none.
     */
    public static boolean nextRepeatDate(Object repeat, Object start, DateType date, CALrec unused)
        {
        if (repeat == null || start == null)
            return false;
        CALrec probe = new CALrec();
        probe.apptStartDateTime = (DateType) start;
        probe.repeat = (RepeatItem) repeat;
        return advanceRepeat(probe, date);
        }

    // ---- categories, groups and quick entry ----

    public static String categoryName(Object id)
        {
        return CategoryTable.getCategoryName((Integer) id);
        }

    /** The record's category names as its categories say. */
    public static void resolveCategoryName(CALrec rec)
        {
        if (rec.categories != null && CategoryTable.categoryTypes != null)
            rec.categoriesAsString = CategoryTable.categoryNamesJoined(rec.categories);
        }

    /** The record's category oldID becomes newID; true when it had it. */
    public static boolean replaceCategory(CALrec rec, int oldID, int newID)
        {
        boolean changed = false;
        if (rec.categories != null)
            for (int i = 0; i < rec.categories.length; i++)
                if (rec.categories[i] == oldID)
                    {
                    rec.categories[i] = newID;
                    changed = true;
                    }
        return changed;
        }

    /** The groups of the records and the new groups named, sorted, each once. */
    public static String[] getGroupKeys(String newGroups)
        {
        java.util.TreeSet<String> keys = new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        // A record's groupKey lists its groups, comma-separated; the new groups being added are offered with them.
        for (int i = -1; i < recordCount; i++)
            for (String group : (i < 0 ? newGroups : records[i].groupKey == null ? "" : records[i].groupKey).split(","))
                if (group.length() > 0)
                    keys.add(group);
        return keys.toArray(new String[0]);
        }

    /** A label with its first letter upper case and the rest as it is. */
    public static String formatLabel(String label)
        {
        return capitalizeFirst(label.trim());
        }

    public static String formatDateTime(Object date)
        {
        return date == null ? "" : DateType.fromDate((Date) date, false).formatDate(false);
        }

    /** The names of all categories that are not calendars ("A_" names), joined with "|". */
    public static String getCategoryFilterSuffix()
        {
        StringBuilder sb = new StringBuilder();
        if (CategoryTable.categoryTypes != null)
            for (int i = 0; i < CategoryTable.categoryCount && i < CategoryTable.categoryTypes.length; i++)
                {
                String name = CategoryTable.categoryTypes[i] == null ? "" : CategoryTable.categoryTypes[i].categoryName;
                if (name.length() > 0 && !name.startsWith("A_"))
                    sb.append(sb.length() > 0 ? "|" : "").append(name);
                }
        return sb.toString();
        }

    /**
     * A quick entry: the text becomes the description of a new record on the selected date (today
     * when none), which is added and becomes the record being edited.
     */
    public static void addFromText(String text)
        {
        Context context = com.solnerix.PimlicalA.CalendarMain.appContext;
        CALrec rec = new CALrec();
        rec.description = text.trim();
        DateType day = com.solnerix.PimlicalA.CalendarMain.selectedDate2; // the day picked on the screen (voice entry: today)
        rec.apptStartDateTime = day != null ? DateType.dateOnly(day) : DateType.today();
        rec.apptEndDateTime = (DateType) rec.apptStartDateTime.clone();
        stampNewRecord(context, rec, true);
        validateRecordStrict(rec);
        writeRecord(context, -1, rec, true, true);
        com.solnerix.PimlicalA.CalendarMain.filterRecord = rec;
        }

    /**
     * Floating records whose date has passed move to today (not the completed ones); true when
     * one moved.
     */
    public static boolean advanceFloatingEvents(Context context)
        {
        DateType today = DateType.today();
        boolean moved = false;
        for (int i = 0; i < recordCount; i++)
            {
            CALrec rec = records[i];
            if (rec.floating != null && rec.status == 0 && !Boolean.TRUE.equals(rec.deleted)
                    && rec.apptStartDateTime != null && rec.apptStartDateTime.compareDate(today) < 0)
                {
                CALrec copy = copyRecord(rec);
                long length = copy.apptEndDateTime.toSeconds() - copy.apptStartDateTime.toSeconds();
                copy.apptStartDateTime.setDate(today);
                copy.apptEndDateTime = (DateType) copy.apptStartDateTime.clone();
                copy.apptEndDateTime.addSeconds(length);
                stampModification(context, copy);
                writeRecord(context, i, copy, true, false);
                moved = true;
                }
            }
        if (moved)
            recordUpdateComplete(false);
        return moved;
        }

    /** The Backup Everything folders (All_<stamp>_<size>) in the backup folder (BackupDir, under the storage root when relative), newest first. */
    public static String[] listBackupFolders(boolean unused)
        {
        String dir = AppSettings.getString(AppSettings.backupDirPref);
        File folder = dir.startsWith("/") ? new File(dir) : new File(android.os.Environment.getExternalStorageDirectory(), dir);
        String[] names = folder.list((parent, name) -> name.contains("All") && new File(parent, name).isDirectory());
        if (names == null)
            return new String[0];
        java.util.Arrays.sort(names, new BraviVan.SortingComparator(26));
        return names;
        }

    public static void saveAllTemplates()
        {
        saveTemplates(com.solnerix.PimlicalA.CalendarMain.appContext);
        }

    public static void removeMasterTemplateTag(CALrec rec)
        {
        rec.actionTags = rec.actionTags.replace("MasterTemplate", "").trim();
        }

    /** The alarm clock the system shows is set to time (milliseconds), or cleared with null. */
    public static void setNextAlarmClock(Context context, Long time)
        {
        nextAlarmTime = time == null ? null : DateType.fromSeconds(time / 1000L);
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        android.app.PendingIntent sender = android.app.PendingIntent.getBroadcast(context, 0, new Intent(context, com.solnerix.PimlicalA.AlarmReceiver.class).setAction("Alarm Action"),
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        if (time == null)
            {
            am.cancel(sender);
            return;
            }
        am.setAlarmClock(new android.app.AlarmManager.AlarmClockInfo(time, sender), sender);
        logToDataFile(context, Long.toString(time), "NextAlarmClock.txt");
        }

    // ---- dialogs ----

    /** The dialog's button labels may take two lines instead of being cut. */
    public static void setButtonLines(AlertDialog dialog)
        {
        if (dialog == null)
            return;
        for (int which : new int[] {android.content.DialogInterface.BUTTON_POSITIVE, android.content.DialogInterface.BUTTON_NEUTRAL, android.content.DialogInterface.BUTTON_NEGATIVE})
            {
            android.widget.Button button = dialog.getButton(which);
            if (button != null)
                {
                button.setSingleLine(false);
                button.setMaxLines(2);
                }
            }
        }

    public static void applyDialogStyle(AlertDialog dialog)
        {
        setButtonLines(dialog);
        }

    public static void adjustDialog(AlertDialog dialog)
        {
        setButtonLines(dialog);
        }

    /** The dialog takes fraction of the screen's width. */
    public static void setDialogWidth(Context context, Dialog dialog, float fraction)
        {
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * fraction), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    // ---- the RGB colour dialog: colorRed, colorGreen and colorBlue follow its three sliders ----
    public static int colorRed;
    public static int colorGreen;
    public static int colorBlue;
    public static boolean colorUpdating;

    /** A slider moved: its colour part is taken, and the dialog shows the values. */
    public static void onColorSeekChanged(Dialog dialog, Resources resources, SeekBar seek)
        {
        if (seek.getId() == com.solnerix.PimlicalA.R.id.seekred)
            colorRed = seek.getProgress();
        else if (seek.getId() == com.solnerix.PimlicalA.R.id.seekgreen)
            colorGreen = seek.getProgress();
        else if (seek.getId() == com.solnerix.PimlicalA.R.id.seekblue)
            colorBlue = seek.getProgress();
        updateColorPreview(resources, dialog);
        }

    /** With the sliders locked, all three parts move by delta (kept within 0..255). */
    public static void adjustColorSeekBars(Object delta, Dialog dialog)
        {
        int d = ((Number) delta).intValue();
        colorRed = Math.max(0, Math.min(255, colorRed + d));
        colorGreen = Math.max(0, Math.min(255, colorGreen + d));
        colorBlue = Math.max(0, Math.min(255, colorBlue + d));
        colorUpdating = true;
        ((SeekBar) dialog.findViewById(com.solnerix.PimlicalA.R.id.seekred)).setProgress(colorRed);
        ((SeekBar) dialog.findViewById(com.solnerix.PimlicalA.R.id.seekgreen)).setProgress(colorGreen);
        ((SeekBar) dialog.findViewById(com.solnerix.PimlicalA.R.id.seekblue)).setProgress(colorBlue);
        colorUpdating = false;
        updateColorPreview(null, dialog);
        }

    /** The three colour buttons show their values, on the colour mixed so far. */
    public static void updateColorPreview(Resources resources, Dialog dialog)
        {
        int color = android.graphics.Color.rgb(colorRed, colorGreen, colorBlue);
        int[] ids = {com.solnerix.PimlicalA.R.id.RedButton, com.solnerix.PimlicalA.R.id.GreenButton, com.solnerix.PimlicalA.R.id.BlueButton};
        int[] values = {colorRed, colorGreen, colorBlue};
        for (int i = 0; i < ids.length; i++)
            {
            android.widget.TextView button = (android.widget.TextView) dialog.findViewById(ids[i]);
            if (button != null)
                {
                button.setText("" + values[i]);
                button.setBackgroundColor(color);
                button.setTextColor(isDark(color) ? android.graphics.Color.WHITE : android.graphics.Color.BLACK);
                }
            }
        }

    // ---- the font choices the font dialogs list (typeface-style-size, as Font.parse reads them) ----
    public static String[] typefaceNames;
    public static String[] typestyleNames;
    public static String[] fontSizeNames;

    public static void loadFontNames()
        {
        typefaceNames = new String[] {"Default", "Serif", "Sans Serif", "Monospace"}; // position 0 keeps the default font; the font dialog selects the first name containing the font's, so Serif comes before Sans Serif
        typestyleNames = new String[] {"Plain", "Bold", "Italic", "BoldItalic"};
        fontSizeNames = new String[41];
        for (int i = 0; i < fontSizeNames.length; i++)
            fontSizeNames[i] = "" + (8 + i);
        }

    public static void loadFontLists()
        {
        loadFontNames();
        }

    public static void startRecordEdit(Context context, String message)
        {
        log(context, message);
        }

    /** The templates read from the data folder's PimlicalTemplateExport.dat (none when it is missing; logged when unreadable). */
    public static void importTemplates(Context context)
        {
        File file = new File(AppSettings.dataDirName + "PimlicalTemplateExport.dat");
        if (!file.isFile())
            return;
        try
            {
            loadedRecords = (CALrec[]) fromBytes(readBytes(file));
            backupRecords = loadedRecords.clone();
            }
        catch (Exception e)
            {
            logError(context, "importTemplates()", "Could not read " + file.getPath(), e);
            }
        }

    /** Date pickers show date. */
    public static void updateDatePad(Dialog dialog, DateType date)
        {
        showDatePicker(dialog, date);
        }

    public static void refreshDatePicker(Dialog dialog, DateType date)
        {
        showDatePicker(dialog, date);
        }

    public static void showDatePicker(Dialog dialog, DateType date)
        {
        if (dialog == null || date == null)
            return;
        android.view.View view = dialog.getWindow() == null ? null : dialog.getWindow().getDecorView();
        showDateIn(view, date);
        // The date pad: its day buttons from the week's start on or before the 1st, each tagged -1, 0 or 1 for the month before, this one or the next.
        if (dialog.findViewById(com.solnerix.PimlicalA.CalendarMain.dateDayButtonIds[0]) == null)
            return;
        DateType day = new DateType(date.year, date.month, 1);
        while (day.getDayOfWeek() != AppSettings.getInt(AppSettings.weekStartDay))
            day.addDays(-1);
        for (int id : com.solnerix.PimlicalA.CalendarMain.dateDayButtonIds)
            {
            android.widget.Button button = (android.widget.Button) dialog.findViewById(id);
            button.setText(String.valueOf(day.day));
            button.setTag(Integer.valueOf(Integer.compare(day.year * 12 + day.month, date.year * 12 + date.month)));
            day.addDays(1);
            }
        ((android.widget.Button) dialog.findViewById(com.solnerix.PimlicalA.R.id.PimlicalThisYear)).setText(String.valueOf(date.year));
        }

    private static void showDateIn(android.view.View view, DateType date)
        {
        if (view instanceof android.widget.DatePicker)
            ((android.widget.DatePicker) view).updateDate(date.year, date.month - 1, date.day);
        else if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                showDateIn(((android.view.ViewGroup) view).getChildAt(i), date);
        }

    public static boolean showTip(Context context, Object feature, boolean showPrompt)
        {
        return showSubscriptionPrompt(context, String.valueOf(feature), showPrompt);
        }

    /** The icon a category or view shows, by its icon key; null when it has none. */
    public static Bitmap loadCategoryIcon(Context context, int iconKey)
        {
        return getBitmapFromKey(context, iconKey);
        }

    /** The start's weekday in its month as the repeat dialog names it ("2nd Tue"). */
    public static String cloneRepeatItem(CALrec rec)
        {
        RepeatItem probe = new RepeatItem();
        probe.repeatEnumeration = RepeatItem.repeatDayIndex(rec.apptStartDateTime, false);
        return RepeatItem.describeNthWeekday(probe);
        }

    /** The filter's category and exclusion id lists, from their names. */
    public static void resolveCategoryFilters(Context context, Filter filter)
        {
        filter.categoryFilterArray = AppSettings.categoryIdsFromNames(context, true, filter.categoryFilterArrayByName);
        filter.categoryExclusionArray = AppSettings.categoryIdsFromNames(context, true, filter.categoryExclusionArrayByName);
        }

    /** The daily floating advance: FloatAdvanceReceiver is woken at the set minute of the day (keyAlarmTime), next time it comes. */
    public static void setFloatingAdvanceAlarm(Context context)
        {
        int minutes = AppSettings.getInt(AppSettings.keyAlarmTime);
        DateType when = DateType.today();
        when.addSeconds(minutes * 60L);
        if (when.compareDateTime(DateType.now()) <= 0)
            when.addDays(1);
        Intent intent = new Intent(context, com.solnerix.PimlicalA.FloatAdvanceReceiver.class);
        intent.setAction("Float Advance");
        android.app.PendingIntent sender = android.app.PendingIntent.getBroadcast(context, 1162251, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        am.setAlarmClock(new android.app.AlarmManager.AlarmClockInfo(DateType.toMillis(context, when), sender), sender);
        }

    // ---- further names for reading, saving and logging ----

    public static void readEntireCalendar(Context context, int caller)
        {
        readLocalCalendar2(context);
        }

    public static String readDataFile(Context context, String name)
        {
        return readEntireFile2(context, name, 0);
        }

    public static void reloadRecords(boolean unused)
        {
        readLocalCalendar2(com.solnerix.PimlicalA.CalendarMain.appContext);
        }

    public static void refreshList(Object filter)
        {
        if (filter != null)
            applyFilter((Filter) filter, true);
        }

    public static void saveRecord(Context context, int index, CALrec rec, boolean persist, boolean refresh)
        {
        writeRecord(context, index, rec, persist, refresh);
        }

    public static void logDebug(Context context, String message)
        {
        log(context, message);
        }

    public static void writeLogFile(Context context, String content, String name)
        {
        writeTextFile(context, content, name);
        }

    /** The value after tag in the record's action tags, up to the next ';' or line end; "" without it. */
    public static String getActionTagValue(CALrec rec, String tag)
        {
        String tags = rec.actionTags == null ? "" : rec.actionTags;
        int at = tags.indexOf(tag);
        if (at < 0)
            return "";
        String value = tags.substring(at + tag.length());
        int end = value.length();
        for (char c : new char[] {';', '\n'})
            if (value.indexOf(c) >= 0)
                end = Math.min(end, value.indexOf(c));
        return value.substring(0, end).trim();
        }

    /** Quoted-printable text (RFC 2045) decoded as UTF-8. */
    public static String decodeQuotedPrintable(String text)
        {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String t = text.replace("=\r\n", "").replace("=\n", "");
        for (int i = 0; i < t.length(); i++)
            {
            char c = t.charAt(i);
            if (c == '=' && i + 2 < t.length() && Character.digit(t.charAt(i + 1), 16) >= 0 && Character.digit(t.charAt(i + 2), 16) >= 0)
                {
                bytes.write(Integer.parseInt(t.substring(i + 1, i + 3), 16));
                i += 2;
                }
            else
                {
                byte[] b = String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
                }
            }
        return new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        }

    /** The contacts and memos files of a data folder. */
    public static File getContactsFile(File folder)
        {
        return new File(syncFolder(folder), "PimlicalContacts" + pathSeparator + "Contacts.dat");
        }

    public static File getMemosFile(File folder, boolean updates)
        {
        return new File(syncFolder(folder), "PimlicalMemos" + pathSeparator + (updates ? "Memos_updates.dat" : "Memos.dat"));
        }

    /** Given the sync's calendar file (AutoSync passes it), its folder. */
    private static File syncFolder(File folder)
        {
        return folder.isDirectory() || folder.getParentFile() == null ? folder : folder.getParentFile();
        }

    public static float screenInches(Context context)
        {
        android.util.DisplayMetrics m = context.getResources().getDisplayMetrics();
        return (float) Math.sqrt(Math.pow(m.widthPixels / m.xdpi, 2) + Math.pow(m.heightPixels / m.ydpi, 2));
        }

    /** The record's alarm lead times in order: the earliest reminder first. */
    public static void sortAlarms(CALrec rec)
        {
        Integer[] leads = alarmLeads(rec);
        java.util.Arrays.sort(leads, new Comparator<Integer>()
            {
            @Override public int compare(Integer a, Integer b)
                {
                return a == null ? (b == null ? 0 : 1) : b == null ? -1 : a.compareTo(b);
                }
            });
        rec.primaryAlarm = leads[0];
        rec.secondaryAlarm = leads[1];
        rec.thirdAlarm = leads[2];
        rec.fourthAlarm = leads[3];
        rec.fifthAlarm = leads[4];
        }

    /** After a restart: the calendar is read and the next alarm and the floating advance set. */
    public static void scheduleBootAlarms(Context context)
        {
        ensureInitialized(context);
        scheduleNextAlarm(context);
        setFloatingAdvanceAlarm(context);
        }

    public static void updateDataPath()
        {
        initStoragePath(com.solnerix.PimlicalA.CalendarMain.appContext);
        }

    /** The master template (a template tagged MasterTemplate) of a template link. */
    public static CALrec findMasterTemplate(UniqueIDType uid)
        {
        if (uid != null && loadedRecords != null)
            for (CALrec rec : loadedRecords)
                if (rec.actionTags.contains("MasterTemplate") && sameUniqueId(rec.templateUID, uid))
                    return rec;
        return null;
        }

    /** The record tagged MasterTemplate that shares the record's template link. */
    public static CALrec findMasterEvent(CALrec rec)
        {
        if (rec.templateUID != null)
            for (int i = 0; i < recordCount; i++)
                if (records[i].actionTags.contains("MasterTemplate") && sameUniqueId(records[i].templateUID, rec.templateUID))
                    return records[i];
        return null;
        }

    public static void prepareForExit(boolean force)
        {
        doPimlicalExitOperations2(force);
        }

    /** Font sizes: the position of a size among fontSizeNames; a template's size is edited as the size, kept as its position in AppSettings.fontSizes. */
    public static int fontSizeIndex(int size)
        {
        if (fontSizeNames == null)
            loadFontNames();
        return indexOfIgnoreCase("" + size, fontSizeNames);
        }

    public static int toEditTextSize(int index)
        {
        return getIndexedValue(index);
        }

    public static int fromEditTextSize(int size)
        {
        return nearestIndex(size);
        }

    public static File iconFile()
        {
        return resolveIconArchiveFile(false);
        }

    /** The number of records the archive run moves out (ArchiveWriterThread counts them here). */
    public static int iconIndex;

    /** The key of the icon at position index. */
    public static int iconIndex(int index)
        {
        if (iconIds == null)
            readUserIcons2(com.solnerix.PimlicalA.CalendarMain.appContext);
        return index >= 0 && index < iconIds.length ? iconIds[index] : 0;
        }

    public static void initIcons(Context context)
        {
        if (iconIds == null)
            readUserIcons2(context);
        }

    public static void reloadIcons(Context context)
        {
        readUserIcons2(context);
        }

    public static void loadUserIcons(Context context)
        {
        readUserIcons2(context);
        }

    // ---- exceptions, start changes, small record rules ----

    /** The occurrence on date is taken out of a repeating record (only that one). */
    public static void addException(Context context, CALrec rec, DateType date, boolean unused)
        {
        addRepeatException(rec, date, false);
        }

    public static void addTaskException(int index, CALrec rec, DateType date)
        {
        addRepeatException(rec, date, false);
        }

    public static void adjustForStartChange(CALrec rec, DateType oldStart)
        {
        updateRepeatFields(rec, oldStart);
        }

    public static void updateForStartChange(CALrec rec, DateType oldStart)
        {
        updateRepeatFields(rec, oldStart);
        }

    public static void ensureConsistency(CALrec rec)
        {
        validateRecordStrict(rec);
        }

    public static int resolveDatabaseID(CALrec rec)
        {
        return rec.databaseID;
        }

    public static int countLowIdEntries()
        {
        return localRecordCount();
        }

    public static DateType[] irregularRepeats(CALrec rec)
        {
        return irregularDates(rec);
        }

    public static boolean isButtonHidden(Context context, String feature, boolean showPrompt)
        {
        return showSubscriptionPrompt(context, feature, showPrompt);
        }

    /** The saved objects under other names: the language code (key 18), the status bar height (key 16). */
    public static String resolveCurrentLanguageCode(int key, String defaultValue)
        {
        return (String) cacheObject(key, defaultValue);
        }

    public static int getScaledValue(int key, int defaultValue)
        {
        return ((Number) cacheObject(key, defaultValue)).intValue();
        }

    /** The screen's width (0) or height (1) in pixels. */
    public static int getScreenDimension(int which)
        {
        android.util.DisplayMetrics m = com.solnerix.PimlicalA.CalendarMain.appContext.getResources().getDisplayMetrics();
        return which == 0 ? m.widthPixels : m.heightPixels;
        }

    public static Bitmap loadImage(Context context, String path)
        {
        return android.graphics.BitmapFactory.decodeFile(path);
        }

    public static void importICalendar(Context context, File file)
        {
        importICalendarFile(context, file);
        }

    public static void prepareFilter(Context context, Object filter)
        {
        resolveCategoryFilters(context, (Filter) filter);
        }

    /** The filter's category names from its category ids. */
    public static void fillCategoryNames(Object filterObject)
        {
        Filter filter = (Filter) filterObject;
        if (filter.categoryFilterArray != null)
            filter.categoryFilterArrayByName = CategoryTable.categoryNamesJoined(filter.categoryFilterArray);
        if (filter.categoryExclusionArray != null)
            filter.categoryExclusionArrayByName = CategoryTable.categoryNamesJoined(filter.categoryExclusionArray);
        }

    /** The records exported to the data folder's Pimlical<label>Export-<time stamp>.dat, in the form the templates are kept in. */
    public static void dumpRecords(String label, ArrayList<CALrec> list)
        {
        File file = new File(AppSettings.dataDirName + "Pimlical" + label + "Export-" + DateType.now().toFileStamp(true) + ".dat");
        try
            {
            java.nio.file.Files.write(file.toPath(), toBytes(list.toArray(new CALrec[0])));
            com.solnerix.PimlicalA.CalendarMain.showToastMessage(file.getPath());
            }
        catch (IOException e)
            {
            logError(com.solnerix.PimlicalA.CalendarMain.appContext, "dumpRecords()", "Could not write " + file.getPath(), e);
            }
        }

    /** The fields in which two records differ, to the log. */
    public static void compareRecords(CALrec a, CALrec b)
        {
        StringBuilder sb = new StringBuilder("compareRecords(): ").append(describeRecord(a, 0)).append(" / ").append(describeRecord(b, 0));
        for (java.lang.reflect.Field field : CALrec.class.getFields())
            {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()))
                continue;
            try
                {
                Object va = field.get(a), vb = field.get(b);
                boolean same = va == null ? vb == null : (va instanceof Serializable && vb instanceof Serializable
                        ? java.util.Arrays.equals(toBytes((Serializable) va), toBytes((Serializable) vb)) : va.equals(vb));
                if (!same)
                    sb.append("\n").append(logIndent()).append(field.getName()).append(": ").append(va).append(" / ").append(vb);
                }
            catch (Exception e)
                {
                sb.append("\n").append(logIndent()).append(field.getName()).append(": ?");
                }
            }
        log(null, sb.toString());
        }

    public static Writer auditStream;

    public static void closeAuditTrail()
        {
        try
            {
            if (auditStream != null)
                auditStream.close();
            }
        catch (IOException e)
            {
            logError(null, "closeAuditTrail()", "", e);
            }
        auditStream = null;
        }

    /** The settings as Restore Settings lists them: SystemPreferences.bk1 and <filter>.bk1 (the default filter's and each own file), older copies moved on to bk2 ... bk9. */
    public static void backupPreferences(Context context, boolean logErrors)
        {
        String defaultName = context.getString(com.solnerix.PimlicalA.R.string.default_filter_name);
        ArrayList<String> names = new ArrayList<String>();
        names.add("SystemPreferences.dat");
        names.add(defaultName + ".txt");
        for (Filter filter : filters)
            if (filter != null && filter.hasCustomPreferenceFile && !filter.filterName.equalsIgnoreCase(defaultName))
                names.add(filter.filterName + ".txt");
        for (String name : names)
            {
            File current = new File(AppSettings.dataDirName + name);
            if (!current.isFile())
                continue;
            String base = current.getPath().substring(0, current.getPath().lastIndexOf('.'));
            new File(base + ".bk9").delete();
            for (int i = 8; i >= 1; i--)
                new File(base + ".bk" + i).renameTo(new File(base + ".bk" + (i + 1)));
            copyFile(context, current, new File(base + ".bk1"), logErrors);
            }
        }

    public static boolean dataModified;

    /** The whole calendar as an iCalendar file in the export folder (ExportPath), named after the calendar. */
    public static void autoExport(Context context, boolean unused1, boolean unused2)
        {
        String folder = AppSettings.getString(AppSettings.EXPORT_PATH);
        if (folder == null || folder.length() == 0)
            return;
        String name = getLocalCalendarFile(context).getName().replace(".dat", "");
        File file = new File(folder, name + ".ics");
        file.getParentFile().mkdirs();
        try
            {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try
                {
                if (writeIcsHeader(context, writer, name))
                    for (int i = 0; i < recordCount; i++)
                        if (!Boolean.TRUE.equals(records[i].deleted) && !writeIcsEvent(context, writer, records[i]))
                            break;
                writer.write("END:VCALENDAR\r\n");
                }
            finally
                {
                writer.close();
                }
            dataModified = false;
            }
        catch (IOException e)
            {
            logError(context, "autoExport()", "Could not write " + file.getPath(), e);
            }
        }

    // ---- messages, writers, sizes ----

    /** A toast on the UI thread, and a line in the log. */
    public static void showMessage(final Context context, final String message)
        {
        log(context, message);
        if (context != null)
            uiHandler.post(new Runnable()
                {
                @Override public void run()
                    {
                    android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
                    }
                });
        }

    public static void showFileWritten(Object file, String message)
        {
        showMessage(com.solnerix.PimlicalA.CalendarMain.appContext, message + " " + file);
        }

    /** A dialog that shows a text under a title. */
    public static void showTextDialog(Object title, String text)
        {
        new AlertDialog.Builder(com.solnerix.PimlicalA.CalendarMain.mainInstance).setTitle(String.valueOf(title)).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
        }

    public static OutputStreamWriter openWriter(Context context, File file, boolean append)
        {
        return (OutputStreamWriter) openCalendarWriter(context, file, append);
        }

    /** The server's calendar records, read by readCalendarFile for synchronizeCalendar. */
    private static ArrayList<CALrec> syncRecords = new ArrayList<CALrec>();

    /** Reads a calendar file fetched for a sync (none on the server: no records); empty, or what went wrong. */
    public static String readCalendarFile(File file)
        {
        syncRecords = new ArrayList<CALrec>();
        if (!file.isFile())
            return "";
        fileReadError = false;
        ArrayList<CALrec> list = readRecordFile(null, file, null);
        if (list == null || fileReadError)
            return "Damaged calendar file: " + file.getPath();
        syncRecords = list;
        return "";
        }

    public static String makeIdentifier2(String name)
        {
        return makeIdentifier(name);
        }

    /** Same unique id and, unless idOnly, the same description and start. */
    /** The same event: description, start and end alike; with ignoreId the unique ids may differ (remove duplicates counts both kinds). */
    public static boolean recordsMatch(CALrec a, CALrec b, boolean ignoreId)
        {
        if (!ignoreId && !sameUniqueId(a.uniqueID, b.uniqueID))
            return false;
        return a.description.equals(b.description) && DateType.equalDateTime(a.apptStartDateTime, b.apptStartDateTime)
                && DateType.equalDateTime(a.apptEndDateTime, b.apptEndDateTime);
        }

    public static void updateDatePicker(Dialog dialog, DateType date)
        {
        showDatePicker(dialog, date);
        }

    public static void initDatePickerDialog(Dialog dialog, DateType date)
        {
        showDatePicker(dialog, date);
        }

    /**
     * This sync's messages (advanceFile, PimlicalSyncLog.txt in the data folder, begun anew for
     * each sync) through logWriter, which the sync closes at its end; AutoSyncTask then shows them.
     */
    public static void startSyncLog() throws IOException
        {
        advanceFile = dataFile("PimlicalSyncLog.txt");
        logWriter = new OutputStreamWriter(new FileOutputStream(advanceFile), "UTF-8");
        }

    public static void writeSyncLog(String line)
        {
        try
            {
            if (logWriter != null)
                logWriter.write(line + "\n");
            }
        catch (IOException e)
            {
            }
        }

    /** Pixels for a size in density-independent pixels. */
    public static int scaleDimension(int dp)
        {
        return (int) (dp * com.solnerix.PimlicalA.CalendarMain.appContext.getResources().getDisplayMetrics().density + 0.5f);
        }

    private static int calibratedIconSize = 48;

    /**
     * The icon size for a button of that height; a height not yet laid out (10 or less) gives the last one measured.
     * It is also the cell size of the icon pickers, which read it as defaultAlarmMinutes, iconWidth or iconCellSize
     * (width) and defaultDurationMinutes (height).
     */
    public static int resolveIconSize(int height)
        {
        if (height > 10)
            calibratedIconSize = height;
        defaultAlarmMinutes = iconWidth = iconCellSize = defaultDurationMinutes = calibratedIconSize;
        return calibratedIconSize;
        }

    // ---- archiving: ArchiveWriterThread moves records ended before a date to PimlicalArchiveCalendar.dat ----

    public static void startArchive(DateType date, boolean fullScan)
        {
        com.solnerix.PimlicalA.CalendarMain.selectedRecords = new ArrayList();
        iconIndex = 0;
        currentDate2 = date; // the date the finished archive's title names
        new ArchiveWriterThread(date, fullScan).start();
        }

    /** The UI steps that worker threads post when they finish: UiTaskRunner's tasks. */
    public static Runnable entryCache = new UiTaskRunner(20);
    public static Runnable jStore = new UiTaskRunner(19);
    public static Runnable contactCache = new UiTaskRunner(22);
    public static Runnable downloadDoneRunnable = new UiTaskRunner(18);
    public static Runnable downloadFailedRunnable = new UiTaskRunner(17);
    public static Runnable cacheD0Map = new UiTaskRunner(15);

    // ---- downloads ----
    public static String downloadedApkText;

    /** The APK at url is downloaded to the download folder as fileName by BackgroundTaskThread (task 2); versionLabel names it when done. */
    public static void downloadApk(String url, Object fileName, String versionLabel)
        {
        downloadedApkText = versionLabel;
        new BackgroundTaskThread(2, fileName, url).start();
        }

    /** Fetches url into the file at path; false (logged) when it cannot be had. */
    public static boolean downloadIcalFile2(String url, String path)
        {
        try
            {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != java.net.HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            File file = new File(path);
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            copyStream(connection.getInputStream(), new FileOutputStream(file));
            return true;
            }
        catch (Exception e)
            {
            logError(null, "downloadIcalFile()", "Could not download " + url, e);
            return false;
            }
        }

    // ---- categories from names, contact tags, filters saved under a name, irregular dates ----

    /** Each category named in names ("|" between them) is in the category table. */
    public static void loadCategories(String names, CategoryType[] oldTypes)
        {
        if (names != null)
            for (String name : names.split("\\|"))
                if (name.trim().length() > 0)
                    CategoryTable.addCategory(-1, name.trim());
        }

    /** The categories saved with the system preferences are in the category table, under their ids where free, with their colours and icon. */
    public static void loadCategories(CategoryType[] saved)
        {
        for (CategoryType type : saved)
            {
            boolean free = CategoryTable.categoryCount == 0 || CategoryTable.categoryIndexById[type.categoryID] < 0;
            int id = CategoryTable.addCategory(free ? type.categoryID % 256 : -1, type.categoryName); // addCategory moves a "T_" name's id up by 256
            if (id < 0)
                continue;
            CategoryType loaded = CategoryTable.categoryTypes[CategoryTable.categoryIndexById[id]];
            loaded.categoryForeColor = type.categoryForeColor;
            loaded.categoryBackColor = type.categoryBackColor;
            loaded.categoryIconKey = type.categoryIconKey;
            loaded.nativeCategory = type.nativeCategory;
            }
        }

    /** The action tags without their "ContactsDB:" tag (up to ';' or the line end). */
    public static String removeContactsDBRef(String tags)
        {
        int at = tags == null ? -1 : tags.indexOf("ContactsDB:");
        if (at < 0)
            return tags;
        int end = tags.length();
        for (char c : new char[] {';', '\n'})
            if (tags.indexOf(c, at) >= 0)
                end = Math.min(end, tags.indexOf(c, at) + 1);
        return (tags.substring(0, at) + tags.substring(end)).trim();
        }

    /** The current filter kept under a new name. */
    public static void saveFilterAs(Object name)
        {
        Filter copy = (Filter) currentFilter.clone();
        copy.filterName = ((String) name).trim();
        saveFilter(copy);
        saveFilters(com.solnerix.PimlicalA.CalendarMain.appContext);
        }

    public static void forceFloatingUpdate(Context context, String reason)
        {
        log(context, reason);
        advanceFloatingEvents(context);
        }

    public static void refreshAfterFileChange(Context context, String where)
        {
        log(context, where + ": calendar files changed, reading them again");
        reloadCalendarData(context, false);
        }

    /** The records in list get the master's template link and are written. */
    public static void linkSubordinatesToMaster(ArrayList list, UniqueIDType masterLink)
        {
        Context context = com.solnerix.PimlicalA.CalendarMain.appContext;
        for (Object o : list)
            {
            CALrec rec = (CALrec) o;
            rec.templateUID = (UniqueIDType) masterLink.clone();
            stampModification(context, rec);
            writeRecord(context, indexOfUniqueId(rec.uniqueID), rec, true, false);
            }
        recordUpdateComplete(false);
        }

    /** The irregular dates of the record being edited. */
    public static void refreshIrregularDates()
        {
        irregularDates = irregularDates(com.solnerix.PimlicalA.CalendarMain.filterRecord);
        }

    public static void removeIrregularDate(int index)
        {
        if (irregularDates == null || index < 0 || index >= irregularDates.length)
            return;
        DateType[] fewer = new DateType[irregularDates.length - 1];
        System.arraycopy(irregularDates, 0, fewer, 0, index);
        System.arraycopy(irregularDates, index + 1, fewer, index, fewer.length - index);
        irregularDates = fewer;
        }

    /** Once the calendar is read at a plain start: the next alarm and the floating advance are set. */
    public static void runStartupChecks(Context context)
        {
        scheduleNextAlarm(context);
        setFloatingAdvanceAlarm(context);
        com.solnerix.PimlicalA.CalendarMain.startBackupCheckThread(context, Boolean.FALSE, "runStartupChecks()"); // a due Backup Everything the float alarm did not start
        }

    public static String[] listBackups(Object pathPrefix)
        {
        return listFileVersions(String.valueOf(pathPrefix));
        }

    /** Shared text: an iCalendar text is imported, any other becomes a quick entry. */
    public static void importSharedText(Context context, String text)
        {
        if (text.contains("BEGIN:VCALENDAR"))
            {
            File file = new File(AppSettings.dataDirName + "ExportedCalendars" + pathSeparator + "iCalendarFileToImport.ics");
            writeText(context, file, text, false);
            importICalendarFile(context, file);
            }
        else if (text.trim().length() > 0)
            addFromText(text);
        }

    /** The records of one calendar (the local one, or an Android one by its category "A_" + its name) as ExportedCalendars/&lt;name&gt;.ics. */
    public static void exportIcs(String calendarName)
        {
        boolean local = calendarName.equalsIgnoreCase(AppSettings.getString(AppSettings.calendarNameKey));
        ArrayList<CALrec> list = new ArrayList<CALrec>();
        for (int i = 0; i < recordCount; i++)
            if (!Boolean.TRUE.equals(records[i].deleted) && (local ? isLocal(records[i]) : records[i].categoriesAsString != null
                    && java.util.Arrays.asList(records[i].categoriesAsString.split("\\|")).contains("A_" + calendarName)))
                list.add(records[i]);
        exportList(calendarName, list);
        }

    /** Undelete: the deleted records become the selection list, shown in the event list dialog. */
    public static void notifyDeletedRecords()
        {
        ArrayList<CALrec> deleted = new ArrayList<CALrec>();
        for (int i = 0; i < recordCount; i++)
            if (Boolean.TRUE.equals(records[i].deleted))
                deleted.add(records[i]);
        com.solnerix.PimlicalA.CalendarMain.selectedRecords = deleted;
        com.solnerix.PimlicalA.CalendarMain.selectedDate = com.solnerix.PimlicalA.CalendarMain.defaultStartDate = null; // no day's list
        com.solnerix.PimlicalA.CalendarMain.use24HourClock = 0; // nor the kind of a list shown before (Recent Updates)
        if (deleted.isEmpty())
            showMessage(com.solnerix.PimlicalA.CalendarMain.appContext, com.solnerix.PimlicalA.CalendarMain.appContext.getResources().getString(com.solnerix.PimlicalA.R.string.NoMatchesFound));
        else
            com.solnerix.PimlicalA.CalendarMain.mainInstance.showDialog(7);
        }

    /** A record filed under a calendar's category ("A_" + its name) belongs to that Android calendar (databaseID: its id + 4). */
    public static void assignCategoryDatabase(CALrec rec)
        {
        if (rec.categoriesAsString == null || RecordStore.calendarIds == null)
            return;
        for (String name : rec.categoriesAsString.split("\\|"))
            if (name.startsWith("A_"))
                {
                int slot = RecordStore.calendarIndex(name.substring(2));
                if (slot >= 0)
                    {
                    rec.databaseID = RecordStore.calendarIds[slot] + 4;
                    return;
                    }
                }
        }

    /** The records that name a contact (its lookup key or its name) in their tags, note or description become the selection list. */
    public static void collectLinkedRecords(String lookupKey, String name)
        {
        ArrayList<CALrec> found = new ArrayList<CALrec>();
        for (int i = 0; i < recordCount; i++)
            {
            CALrec rec = records[i];
            if (Boolean.TRUE.equals(rec.deleted))
                continue;
            String text = rec.actionTags + "\n" + rec.note + "\n" + rec.description;
            if ((lookupKey.length() > 0 && text.contains(lookupKey)) || (name.length() > 0 && text.contains(name)))
                found.add(rec);
            }
        com.solnerix.PimlicalA.CalendarMain.selectedRecords = found;
        }

    /** The first web link of the record being looked at, "" without one. */
    public static String getSelectedUrl()
        {
        CALrec rec = com.solnerix.PimlicalA.CalendarMain.filterRecord;
        if (rec == null)
            return "";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(https?://|www\\.)\\S+").matcher(rec.location + "\n" + rec.note + "\n" + rec.description);
        return m.find() ? m.group() : "";
        }

    /** A picture file added to IconArchive.dat as a new icon named after the file. */
    public static boolean importIcon2(Context context, File picture)
        {
        File archive = resolveIconArchiveFile(false);
        try
            {
            byte[] image = readBytes(picture);
            byte[] old = archive.isFile() ? readBytes(archive) : new byte[] {0, 0};
            String name = picture.getName().replaceFirst("\\.[^.]*$", "");
            byte[] nameBytes = name.getBytes("UTF-8");
            if (image.length > 0xffff || nameBytes.length > 0xff)
                throw new IOException("Icon too big: " + picture.getPath());
            int count = ((old[0] & 0xff) << 8 | (old[1] & 0xff)) + 1;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(count >> 8);
            out.write(count);
            out.write(old, 2, old.length - 2);
            out.write(nameBytes.length);
            out.write(nameBytes);
            out.write(image.length >> 8);
            out.write(image.length);
            out.write(image);
            FileOutputStream file = new FileOutputStream(archive);
            try
                {
                file.write(out.toByteArray());
                }
            finally
                {
                file.close();
                }
            return true;
            }
        catch (IOException e)
            {
            logError(context, "importIcon()", "Could not add " + picture.getPath(), e);
            return false;
            }
        }

    /** A warning when records still use the category: their number; else the category is removed and null. */
    public static String categoryUsageMessage(Object categoryID)
        {
        int id = (Integer) categoryID, n = 0;
        for (int i = 0; i < recordCount; i++)
            if (!Boolean.TRUE.equals(records[i].deleted) && records[i].categories != null)
                for (int c : records[i].categories)
                    if (c == id)
                        {
                        n++;
                        break;
                        }
        if (n == 0)
            CategoryTable.removeCategory(id);
        return n == 0 ? null : com.solnerix.PimlicalA.CalendarMain.appContext.getResources().getString(com.solnerix.PimlicalA.R.string.CategoryInUse) + ": " + n;
        }

    /** The subscription page was opened: the time of this attempt is kept (saved object 26). */
    public static void updateDateSlot26()
        {
        savedObjects[26] = DateType.now();
        }

    /** The Android calendars' records for a backup: Android/PimlicalCalendars/AndroidCalendarEvents.dat in the data folder. */
    public static void writeAndroidCalendarFile(Context context)
        {
        writeRecordFile(context, new File(AppSettings.dataDirName + "Android" + pathSeparator + "PimlicalCalendars" + pathSeparator + "AndroidCalendarEvents.dat"), Boolean.FALSE);
        }

    // ---- information dialogs ----

    /** The next occurrences (up to twelve) of the record being edited, with its repeat as set in the dialog. */
    public static void showOccurrencesDialog(Context context, boolean unused)
        {
        CALrec rec = com.solnerix.PimlicalA.CalendarMain.filterRecord;
        StringBuilder sb = new StringBuilder();
        DateType date = DateType.today();
        for (int n = 0; n < 12 && advanceRepeat(rec, date); n++)
            {
            sb.append(date.formatDate(true)).append("\n");
            date.addDays(1);
            }
        showTextDialog(rec.description, sb.toString());
        }

    public static void showRepeatInstances()
        {
        showOccurrencesDialog(com.solnerix.PimlicalA.CalendarMain.appContext, false);
        }

    /** The dates of the irregular repeat being edited. */
    public static void showIrregularRepeats()
        {
        CALrec rec = com.solnerix.PimlicalA.CalendarMain.filterRecord;
        StringBuilder sb = new StringBuilder();
        for (DateType date : irregularDates(rec))
            sb.append(date.formatDate(true)).append("\n");
        showTextDialog(rec.description, sb.toString());
        }

    /** A record's text (description, times, location, note). */
    public static void showRecordDetails(Object rec, boolean unused)
        {
        showTextDialog(((CALrec) rec).description, recordAsText((CALrec) rec));
        }

    public static void showEventInfo()
        {
        showRecordDetails(com.solnerix.PimlicalA.CalendarMain.currentRecord, false);
        }

    /** The chooser of the pinned dates: OK jumps to the one picked (it becomes the view's start date), Remove drops it (a long press all of them). */
    public static void showPinnedDateDialog()
        {
        if (dateTypes == null || dateTypes.length == 0)
            return;
        final DateType[] dates = dateTypes;
        pinnedDateLabels = new String[dates.length];
        for (int i = 0; i < dates.length; i++)
            pinnedDateLabels[i] = dates[i].formatDate(true);
        defaultFilterSlot = -1;
        android.content.res.Resources res = com.solnerix.PimlicalA.CalendarMain.resources;
        AlertDialog dialog = new AlertDialog.Builder(com.solnerix.PimlicalA.CalendarMain.mainInstance)
                .setSingleChoiceItems(pinnedDateLabels, -1, new BraviVan.ActionDialogListener(26))
                .setPositiveButton(res.getString(com.solnerix.PimlicalA.R.string.OK), new android.content.DialogInterface.OnClickListener()
            {
            @Override public void onClick(android.content.DialogInterface dialog, int which)
                {
                if (defaultFilterSlot < 0)
                    return;
                com.solnerix.PimlicalA.CalendarMain.currentDate = (DateType) dates[defaultFilterSlot].clone();
                com.solnerix.PimlicalA.CalendarMain.viewDate = (DateType) dates[defaultFilterSlot].clone(); // the date a view switch shows
                if (activeFilter != null)
                    {
                    activeFilter.startDateFilter = (DateType) dates[defaultFilterSlot].clone();
                    applyFilter(activeFilter, true);
                    }
                }
            })
                .setNeutralButton(res.getString(com.solnerix.PimlicalA.R.string.Remove), new BraviVan.ActionDialogListener(28))
                .setNegativeButton(res.getString(com.solnerix.PimlicalA.R.string.Cancel), new BraviVan.ActionDialogListener(25)).show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnLongClickListener(new ActionLongClickListener(2, dialog));
        }

    /** Tokens "<<column>>" in text take the value of that column of the contact's row (cursor on the row). */
    public static String expandContactTokens(String text, Cursor cursor, ContentResolver resolver, CALrec rec)
        {
        if (text == null || cursor == null || text.indexOf("<<") < 0)
            return text;
        for (String column : cursor.getColumnNames())
            {
            String token = "<<" + column + ">>";
            if (text.contains(token))
                {
                int at = cursor.getColumnIndex(column);
                String value = at < 0 || cursor.getType(at) == Cursor.FIELD_TYPE_BLOB ? null : cursor.getString(at);
                text = text.replace(token, value == null ? "" : value);
                }
            }
        return text;
        }

    // ---- new records, upgrade check, file lists, auto-sync start ----

    /** A record that becomes timed gets the default alarm of its kind (events, floats and tasks), unless it has one; a setting of 0 gives none. */
    public static void applyDefaultAlarms(CALrec rec)
        {
        int seconds = AppSettings.getInt(rec.floating == null ? AppSettings.eventPrimaryAlarm : AppSettings.taskPrimaryAlarm);
        if (rec.primaryAlarm == null && rec.status == 0 && seconds != 0)
            rec.primaryAlarm = -seconds;
        }

    /** A new record on the selected date: the default category, a timed one the default length and alarm. */
    private static void newRecordOnSelectedDate(CALrec rec, int lengthSetting)
        {
        DateType start = com.solnerix.PimlicalA.CalendarMain.selectedDate;
        if (start != null)
            {
            rec.apptStartDateTime = (DateType) start.clone();
            rec.apptEndDateTime = (DateType) start.clone();
            if (start.timed)
                rec.apptEndDateTime.addMinutes(AppSettings.getInt(lengthSetting));
            }
        String category = AppSettings.getSetting(AppSettings.defaultCategoryKey);
        if (category != null && category.length() > 0)
            {
            rec.categoriesAsString = category;
            rec.categories = new int[] {CategoryTable.addCategory(-1, category)};
            }
        initNewRecord(rec);
        if (rec.apptStartDateTime.timed)
            applyDefaultAlarms(rec);
        }

    /** New appointment. */
    public static void setDefaultRecordValues(CALrec rec)
        {
        newRecordOnSelectedDate(rec, AppSettings.defaultApptLength);
        }

    /** New floating record: a float with its own default length. */
    public static void applyDefaults(CALrec rec)
        {
        rec.floating = new BraviVan.FloatType();
        newRecordOnSelectedDate(rec, AppSettings.defaultFloatingLength);
        }

    public static String buildCategoryDeleteMessage(int categoryID)
        {
        return categoryUsageMessage(categoryID);
        }

    /** Reads the version file in the background (BackgroundTask 7), whose UI step shows the result; a manual check shows it even when no newer version is found. */
    public static void checkForUpgrade(boolean manual)
        {
        showVersionResult = manual;
        versionCheckFailed = false;
        new BraviVan.BackgroundTask(7).start();
        }

    public static void saveDialogFields(Dialog dialog)
        {
        saveFormToRecord(dialog);
        }

    /** Import into the local calendar: the file chosen in a FileDialog is read by FileSelectionListener. */
    public static void importContacts()
        {
        BraviVan.FileDialog.selectFoldersMode = false;
        BraviVan.FileDialog fileDialog = new BraviVan.FileDialog(com.solnerix.PimlicalA.CalendarActivity.activeInstance);
        fileDialog.addListener(new FileSelectionListener());
        fileDialog.showDialog();
        }

    /** Writes the local calendar after a sync or a repair; force writes it even when nothing is marked changed. */
    public static void runSync(Context context, boolean force)
        {
        writeLocalCalendar(context, force, false);
        }

    /**
     * Starts an auto-sync unless one runs: BackgroundTask's default task runs AutoSync on a worker
     * thread, autoSyncRunning set until it returns; showProgress posts its steps.
     */
    public static void startAutoSync(boolean showProgress, Object unused)
        {
        if (autoSyncRunning)
            return;
        autoSyncRunning = true;
        flagged = showProgress;
        new Thread()
            {
            @Override public void run()
                {
                try
                    {
                    new BraviVan.BackgroundTask(8).run();
                    }
                finally
                    {
                    autoSyncRunning = false;
                    }
                }
            }.start();
        }

    /**
     * The data folder's files ending in suffix, in a list under title: a tap opens one (as
     * FileOpenClickListener does), Delete removes the chosen one (ActionDialogListener 21) and a
     * long press on it all of them. Log files show their size after the name.
     */
    public static void showFileListDialog(int title, String suffix)
        {
        fileListSource = title;
        fileListFilter = suffix;
        ArrayList<String> names = new ArrayList<String>();
        File[] files = new File(AppSettings.dataDirName).listFiles();
        if (files != null)
            for (File f : files)
                if (f.isFile() && f.getName().endsWith(suffix))
                    names.add(suffix.equalsIgnoreCase(".log") ? f.getName() + " (" + f.length() + ")" : f.getName());
        java.util.Collections.sort(names);
        fileNames = names.toArray(new String[0]);
        selectedFileName = "";
        mText = "";
        final Context context = com.solnerix.PimlicalA.CalendarMain.mainInstance;
        if (fileRowLayout == 0)
            fileRowLayout = android.R.layout.simple_list_item_1;
        fileListView = new android.widget.ListView(context);
        fileListView.setAdapter(new android.widget.ArrayAdapter<String>(context, fileRowLayout, fileNames));
        fileListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
            {
            @Override public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id)
                {
                String name = fileNames[position];
                if (name.endsWith(")") && name.contains(" ("))
                    name = name.substring(0, name.lastIndexOf(" ("));
                selectedFileName = name;
                mText = name;
                new FileOpenClickListener().onClick(view);
                }
            });
        android.content.res.Resources res = context.getResources();
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(res.getString(title)).setView(fileListView)
                .setPositiveButton(res.getString(com.solnerix.PimlicalA.R.string.OK), new BraviVan.ActionDialogListener(0))
                .setNegativeButton(res.getString(com.solnerix.PimlicalA.R.string.Delete), new BraviVan.ActionDialogListener(21)).create();
        fileListDialog = dialog;
        activeDialog = dialog;
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnLongClickListener(new ActionLongClickListener(1, suffix));
        }

    public static void reopenFileList(Object title, Object suffix)
        {
        showFileListDialog((Integer) title, (String) suffix);
        }

    // ---- action tags, exceptions entered by date, links to masters, free time ----
    private static String[] actionTagChoices = new String[0];

    /**
     * The action tags to choose from (MasterTemplate, NP, every tag the records use and those of
     * tags, comma-separated), those of tags and of the record being edited checked; list 21 of the
     * main screen takes the choice (selectedActionTags) or opens the editor for new ones.
     */
    public static void manageActionTags(String tags)
        {
        java.util.LinkedHashSet<String> choices = new java.util.LinkedHashSet<String>();
        choices.add("MasterTemplate");
        choices.add("NP");
        for (int i = 0; i < recordCount; i++)
            addTags(choices, records[i].actionTags);
        java.util.LinkedHashSet<String> checked = new java.util.LinkedHashSet<String>();
        addTags(checked, tags);
        CALrec rec = com.solnerix.PimlicalA.CalendarMain.filterRecord;
        if (rec != null)
            addTags(checked, rec.actionTags);
        choices.addAll(checked);
        actionTagChoices = choices.toArray(new String[0]);
        ArrayList<Integer> on = new ArrayList<Integer>();
        for (int i = 0; i < actionTagChoices.length; i++)
            if (checked.contains(actionTagChoices[i]))
                on.add(i);
        int[] checkedItems = new int[on.size()];
        for (int i = 0; i < checkedItems.length; i++)
            checkedItems[i] = on.get(i);
        com.solnerix.PimlicalA.CalendarMain.mainInstance.showSelectionDialog(21, "Action Tags", actionTagChoices, -1, true, checkedItems, "+", null, null);
        }

    private static void addTags(java.util.Set<String> set, String tags)
        {
        if (tags != null)
            for (String tag : tags.split(","))
                if (tag.trim().length() > 0)
                    set.add(tag.trim());
        }

    /** The checked action tags of list 21, comma-separated. */
    public static String selectedActionTags()
        {
        StringBuilder sb = new StringBuilder();
        int[] picked = com.solnerix.PimlicalA.CalendarMain.finalSelections;
        if (picked != null)
            for (int i : picked)
                if (i >= 0 && i < actionTagChoices.length)
                    sb.append(sb.length() > 0 ? "," : "").append(actionTagChoices[i]);
        return sb.toString();
        }

    /** New action tags, one a line; EditTextDialogListener 4 adds them to the list. */
    public static void showActionTagEditor()
        {
        Context context = com.solnerix.PimlicalA.CalendarMain.mainInstance;
        android.widget.EditText input = new android.widget.EditText(context);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Action Tags").setView(input)
                .setPositiveButton(context.getResources().getString(com.solnerix.PimlicalA.R.string.OK), new EditTextDialogListener(input, 4))
                .setNegativeButton(context.getResources().getString(com.solnerix.PimlicalA.R.string.Cancel), null).create();
        dialog.show();
        applyDialogStyle(dialog);
        }

    /** Date entry of exceptions ended: the dates entered (exceptionDates) join the repeat's exceptions of the record being edited. */
    public static void cancelExceptionEntry()
        {
        CALrec rec = com.solnerix.PimlicalA.CalendarMain.filterRecord;
        if (rec != null && rec.repeat != null && exceptionDates != null)
            {
            DateType[] old = rec.repeat.exceptionList == null ? new DateType[0] : rec.repeat.exceptionList;
            DateType[] list = new DateType[old.length + exceptionDates.length];
            System.arraycopy(old, 0, list, 0, old.length);
            for (int i = 0; i < exceptionDates.length; i++)
                list[old.length + i] = DateType.dateOnly(exceptionDates[i]);
            rec.repeat.exceptionList = list;
            rec.repeat.exceptionCount = list.length;
            }
        exceptionDates = null;
        }

    /** A subordinate copied from its master to another start: the repeat's end and exceptions move by as many days. */
    public static void ensureLoaded(CALrec rec, DateType masterStart)
        {
        if (rec.repeat == null || masterStart == null)
            return;
        int days = rec.apptStartDateTime.daysBetween(masterStart);
        if (rec.repeat.repeatEndDate != null)
            rec.repeat.repeatEndDate.addDays(days);
        if (rec.repeat.exceptionList != null)
            for (DateType date : rec.repeat.exceptionList)
                if (date != null)
                    date.addDays(days);
        }

    /**
     * The records of list are linked to the master chosen from the records tagged MasterTemplate
     * (RecordChooserListener); editForm tells that the list comes from the edit form.
     */
    public static void linkToMaster(Object list, boolean editForm)
        {
        ArrayList<CALrec> masters = new ArrayList<CALrec>();
        for (int i = 0; i < recordCount; i++)
            if (!Boolean.TRUE.equals(records[i].deleted) && records[i].actionTags != null && records[i].actionTags.contains("MasterTemplate")
                    && !((ArrayList) list).contains(records[i]))
                masters.add(records[i]);
        android.content.res.Resources res = com.solnerix.PimlicalA.CalendarMain.resources;
        if (masters.isEmpty())
            {
            com.solnerix.PimlicalA.CalendarMain.showToastMessage(res.getString(com.solnerix.PimlicalA.R.string.NoMasterTemplatesFound));
            return;
            }
        String[] names = new String[masters.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = masters.get(i).description;
        AlertDialog dialog = new AlertDialog.Builder(com.solnerix.PimlicalA.CalendarMain.mainInstance).setTitle(res.getString(com.solnerix.PimlicalA.R.string.SelectMasterTemplate))
                .setItems(names, new RecordChooserListener(names, masters, (ArrayList) list, editForm)).create();
        dialog.show();
        applyDialogStyle(dialog);
        }

    /** The edit form's link button names the master the record is linked to. */
    public static void updateLinkView(CALrec rec)
        {
        Dialog dialog = com.solnerix.PimlicalA.CalendarMain.editDialog;
        android.widget.Button button = dialog == null ? null : (android.widget.Button) dialog.findViewById(com.solnerix.PimlicalA.R.id.ShowEventLinks);
        CALrec master = rec.templateUID == null ? null : findMasterEvent(rec);
        if (button != null && master != null)
            button.setText(master.description);
        }

    /** The FreeTime view's event list is built anew (PaintScreen builds it while alarmMinutes is null). */
    public static void clearFreeTimeFilter()
        {
        alarmMinutes = null;
        cachedView = null;
        }

    public static void showFreeTimeView()
        {
        clearFreeTimeFilter();
        }

    /** The margin, in pixels, beside the month grid's columns. */
    public static int getMargin(int which)
        {
        return scaleDimension(4);
        }

    /** An activity started on its own (widget settings, alarm) finds the data folder and the records read. */
    public static void initializeStatics()
        {
        if (com.solnerix.PimlicalA.CalendarMain.appContext != null)
            ensureInitialized(com.solnerix.PimlicalA.CalendarMain.appContext);
        }

    public static void prepareStatics()
        {
        initializeStatics();
        }

    /** A changed event is stamped before it is written back. */
    public static void serializeEvent(Context context, Object rec)
        {
        stampModification(context, (CALrec) rec);
        }

    // ---- copying folders (remote backup, scoped storage), dialog styles, the find form, the editor's image ----

    /**
     * Copies folder, its subfolders too, to the remote server under remoteFolder (DialogHelper's
     * connection): the bytes copied add to CalendarMain.backupTimestamp and the files to backupResult, each file not copied is
     * listed in filesNotCopied. False when a remote folder cannot be made.
     */
    public static boolean copyFilesToRemote(Context context, String rootPath, File folder, String remoteFolder)
        {
        if (com.solnerix.PimlicalA.CalendarMain.filesNotCopied == null)
            com.solnerix.PimlicalA.CalendarMain.filesNotCopied = "";
        String remote = remoteFolder.endsWith(pathSeparator) || remoteFolder.endsWith("/") ? remoteFolder : remoteFolder + pathSeparator;
        if (!BraviVan.DialogHelper.folderExists(remote) && !BraviVan.DialogHelper.createFolder(remote))
            {
            logError(context, "copyFilesToRemote()", "Unable to create folder on server: " + remote, null);
            return false;
            }
        File[] files = folder.listFiles();
        if (files != null)
            for (File f : files)
                if (f.isDirectory())
                    {
                    if (!copyFilesToRemote(context, rootPath, f, remote + f.getName()))
                        return false;
                    }
                else if (BraviVan.DialogHelper.uploadFile(remote + f.getName(), f.getPath()))
                    {
                    com.solnerix.PimlicalA.CalendarMain.backupTimestamp += f.length();
                    com.solnerix.PimlicalA.CalendarMain.backupResult++;
                    }
                else
                    com.solnerix.PimlicalA.CalendarMain.filesNotCopied += f.getPath() + "\n";
        return true;
        }

    /** The files of the old data folder, subfolders too, copied into the data folder; the number copied, -1 when a copy fails. */
    public static int migrateToScopedStorage(Context context, Object oldFolder)
        {
        if (oldFolder == null || !((File) oldFolder).isDirectory())
            return 0;
        return copyTree(context, (File) oldFolder, new File(AppSettings.dataDirName));
        }

    private static int copyTree(Context context, File from, File to)
        {
        int n = 0;
        to.mkdirs();
        File[] files = from.listFiles();
        if (files != null)
            for (File f : files)
                {
                int copied = f.isDirectory() ? copyTree(context, f, new File(to, f.getName())) : copyFile(context, f, new File(to, f.getName()), true) ? 1 : -1;
                if (copied < 0)
                    return -1;
                n += copied;
                }
        return n;
        }

    /** The dialog's texts take the dialog font, and the dialog nearly the screen's width. */
    public static void styleEditDialog(Dialog dialog)
        {
        Font font = AppSettings.toFont(AppSettings.getSetting(AppSettings.dialogFont));
        if (dialog.getWindow() == null)
            return;
        if (font != null)
            applyFont(dialog.getWindow().getDecorView(), font);
        setDialogWidth(dialog.getContext(), dialog, 0.95f);
        }

    private static void applyFont(android.view.View view, Font font)
        {
        if (view instanceof android.widget.TextView)
            {
            if (font.tf != null)
                ((android.widget.TextView) view).setTypeface(font.tf);
            if (font.ts > 0)
                ((android.widget.TextView) view).setTextSize(font.ts);
            }
        else if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                applyFont(((android.view.ViewGroup) view).getChildAt(i), font);
        }

    public static void styleFindDialog(Dialog dialog)
        {
        styleEditDialog(dialog);
        }

    /** The find form shows CalendarMain's find options (what readFindOptions reads back from it). */
    public static void populateFindDialog(Dialog dialog)
        {
        if (dialog == null)
            return;
        int[] ids = {com.solnerix.PimlicalA.R.id.FindCase, com.solnerix.PimlicalA.R.id.WholeWords, com.solnerix.PimlicalA.R.id.FindTitle, com.solnerix.PimlicalA.R.id.FindDescription, com.solnerix.PimlicalA.R.id.FindLocation, com.solnerix.PimlicalA.R.id.FindGroup, com.solnerix.PimlicalA.R.id.FindLinks,
                com.solnerix.PimlicalA.R.id.FindAppt, com.solnerix.PimlicalA.R.id.FindFloat, com.solnerix.PimlicalA.R.id.FindTask, com.solnerix.PimlicalA.R.id.FindNormal, com.solnerix.PimlicalA.R.id.FindCompleted, com.solnerix.PimlicalA.R.id.FindCanceled, com.solnerix.PimlicalA.R.id.FindDeferred,
                com.solnerix.PimlicalA.R.id.FindAbsent, com.solnerix.PimlicalA.R.id.FindCustom1, com.solnerix.PimlicalA.R.id.FindCustom2, com.solnerix.PimlicalA.R.id.FindCustom3, com.solnerix.PimlicalA.R.id.FindCustom4, com.solnerix.PimlicalA.R.id.FindMasterSubordinateEvent};
        boolean[] values = {com.solnerix.PimlicalA.CalendarMain.findCaseSensitive, com.solnerix.PimlicalA.CalendarMain.findWholeWords, com.solnerix.PimlicalA.CalendarMain.findInTitle, com.solnerix.PimlicalA.CalendarMain.findInDescription, com.solnerix.PimlicalA.CalendarMain.findInLocation, com.solnerix.PimlicalA.CalendarMain.findInGroup, com.solnerix.PimlicalA.CalendarMain.findInLinks,
                com.solnerix.PimlicalA.CalendarMain.findInAppts, com.solnerix.PimlicalA.CalendarMain.findInFloats, com.solnerix.PimlicalA.CalendarMain.findInTasks, com.solnerix.PimlicalA.CalendarMain.findInNormal, com.solnerix.PimlicalA.CalendarMain.findInCompleted, com.solnerix.PimlicalA.CalendarMain.findInCanceled, com.solnerix.PimlicalA.CalendarMain.findInDeferred,
                com.solnerix.PimlicalA.CalendarMain.findInAbsent, com.solnerix.PimlicalA.CalendarMain.findInCustom1, com.solnerix.PimlicalA.CalendarMain.findInCustom2, com.solnerix.PimlicalA.CalendarMain.findInCustom3, com.solnerix.PimlicalA.CalendarMain.findInCustom4, com.solnerix.PimlicalA.CalendarMain.findMasterOnly};
        for (int i = 0; i < ids.length; i++)
            {
            android.widget.CheckBox box = (android.widget.CheckBox) dialog.findViewById(ids[i]);
            if (box != null)
                box.setChecked(values[i]);
            }
        android.widget.EditText text = (android.widget.EditText) dialog.findViewById(com.solnerix.PimlicalA.R.id.FindText);
        if (text != null)
            text.setText(com.solnerix.PimlicalA.CalendarMain.findString);
        loadFontLists();
        android.widget.Spinner size = (android.widget.Spinner) dialog.findViewById(com.solnerix.PimlicalA.R.id.FindFontSize);
        if (size != null && size.getAdapter() != null)
            size.setSelection(Math.max(0, indexOfIgnoreCase("" + com.solnerix.PimlicalA.CalendarMain.findFontSize, fontSizeNames)));
        android.widget.Spinner face = (android.widget.Spinner) dialog.findViewById(com.solnerix.PimlicalA.R.id.FindTypefaceNames);
        if (face != null && face.getAdapter() != null)
            face.setSelection(Math.max(0, indexOfIgnoreCase(com.solnerix.PimlicalA.CalendarMain.findFontName, typefaceNames)));
        int[] radios = {com.solnerix.PimlicalA.R.id.RadioButtonLE, com.solnerix.PimlicalA.R.id.RadioButtonEQ, com.solnerix.PimlicalA.R.id.RadioButtonGE};
        for (int i = 0; i < radios.length; i++)
            {
            android.widget.RadioButton radio = (android.widget.RadioButton) dialog.findViewById(radios[i]);
            if (radio != null)
                radio.setChecked(com.solnerix.PimlicalA.CalendarMain.findFontCompare == i + 1);
            }
        android.widget.Button category = (android.widget.Button) dialog.findViewById(com.solnerix.PimlicalA.R.id.FindCategory);
        if (category != null && com.solnerix.PimlicalA.CalendarMain.findCategory != null)
            category.setText(com.solnerix.PimlicalA.CalendarMain.findCategory);
        }

    /** The edit form's image button shows the image of the record being edited. */
    public static void refreshImageField(Dialog dialog)
        {
        CALrec rec = com.solnerix.PimlicalA.CalendarMain.editedRecord != null ? com.solnerix.PimlicalA.CalendarMain.editedRecord : com.solnerix.PimlicalA.CalendarMain.filterRecord;
        android.widget.ImageButton button = dialog == null ? null : (android.widget.ImageButton) dialog.findViewById(com.solnerix.PimlicalA.R.id.ImagePath);
        if (button == null || rec == null || rec.imagePath == null || rec.imagePath.length() == 0)
            return;
        Bitmap image = loadImage(dialog.getContext(), rec.imagePath);
        if (image != null)
            button.setImageBitmap(Bitmap.createScaledBitmap(image, scaleDimension(48), scaleDimension(48), true));
        }

    /** The image chosen for editedRecord is the edit form's record's too. */
    public static void updateEditor()
        {
        if (com.solnerix.PimlicalA.CalendarMain.editedRecord != null && com.solnerix.PimlicalA.CalendarMain.filterRecord != null && com.solnerix.PimlicalA.CalendarMain.editedRecord != com.solnerix.PimlicalA.CalendarMain.filterRecord)
            com.solnerix.PimlicalA.CalendarMain.filterRecord.imagePath = com.solnerix.PimlicalA.CalendarMain.editedRecord.imagePath;
        }

    /**
     * The contact tokens (&lt;&lt;field&gt;&gt;, a field of the contacts file's record, any case) in the
     * description, note, location and first four custom fields take the contact's values; the
     * date tokens follow, as for a contact of the Android contacts.
     */
    public static void transformRecordText(CALrec rec, Object contact)
        {
        if (rec == null || contact == null)
            return;
        rec.description = expandContactFields(rec.description, contact);
        rec.note = expandContactFields(rec.note, contact);
        rec.location = expandContactFields(rec.location, contact);
        if (rec.customFields != null)
            for (int i = 0; i < 4 && i < rec.customFields.length; i++)
                rec.customFields[i] = expandContactFields(rec.customFields[i], contact);
        BackupManager.substituteDateTokens(rec);
        }

    private static String expandContactFields(String text, Object contact)
        {
        if (text == null || text.indexOf("<<") < 0)
            return text;
        for (java.lang.reflect.Field field : contact.getClass().getFields())
            if (field.getType() == String.class && !java.lang.reflect.Modifier.isStatic(field.getModifiers()))
                {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("<<" + java.util.regex.Pattern.quote(field.getName()) + ">>", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(text);
                if (m.find())
                    try
                        {
                        Object value = field.get(contact);
                        text = m.replaceAll(java.util.regex.Matcher.quoteReplacement(value == null ? "" : value.toString()));
                        }
                    catch (IllegalAccessException e)
                        {
                        }
                }
        return text;
        }

    /** A subordinate made from its master takes the selected contact's values into its tokens. */
    public static void writeRecordsToFile(CALrec rec, Object contact)
        {
        transformRecordText(rec, contact);
        }

    /**
     * Lays out the details screen from its template file (one field a line: Description,
     * StartDate, StartTime, EndTime, Repeat, Alarms, Category, Location, Links, Note) into the
     * slots of items[0]: a text item (flags 4) a line, in the details font, a note a line for each
     * of its lines. The number of items laid out; -1 when the template cannot be read.
     */
    public static int layoutTemplate(StyleHolder[][] items, Object templatePath, CALrec rec, Canvas canvas)
        {
        File file = new File(String.valueOf(templatePath));
        if (rec == null || !file.isFile())
            return -1;
        String[] fields = readEntireFile2(null, file.getPath(), 0).split("\n");
        StyleHolder[] slots = items[0];
        Font font = AppSettings.toFont(AppSettings.getStringPref(AppSettings.detailsFontPref));
        android.graphics.Paint paint = new android.graphics.Paint();
        if (font != null)
            font.applyTo(paint);
        int lineHeight = (int) paint.getFontSpacing() + 2, y = lineHeight, n = 0;
        for (String field : fields)
            {
            String value = templateValue(field.trim(), rec);
            if (value == null || value.length() == 0)
                continue;
            for (String line : value.split("\n"))
                {
                if (n >= slots.length)
                    return n;
                StyleHolder item = new StyleHolder();
                item.flags = 4;
                item.font = font;
                item.size = n == 0 ? Integer.valueOf(0xFF000000) : null;
                item.text = line;
                item.settings = new BraviVan.HitRect(10, y, canvas.getWidth() - 20, lineHeight);
                slots[n++] = item;
                y += lineHeight;
                }
            }
        return n;
        }

    private static String templateValue(String field, CALrec rec)
        {
        if (field.equalsIgnoreCase("Description"))
            return rec.description;
        if (field.equalsIgnoreCase("StartDate"))
            return rec.apptStartDateTime == null ? null : rec.apptStartDateTime.formatDate();
        if (field.equalsIgnoreCase("StartTime"))
            return rec.apptStartDateTime == null || !rec.apptStartDateTime.timed ? null : rec.apptStartDateTime.formatTime();
        if (field.equalsIgnoreCase("EndTime"))
            return rec.apptEndDateTime == null || !rec.apptEndDateTime.timed ? null : rec.apptEndDateTime.formatTime();
        if (field.equalsIgnoreCase("Repeat"))
            return rec.repeat == null ? null : getRepeatString(rec, rec.repeat, 0);
        if (field.equalsIgnoreCase("Alarms"))
            return rec.primaryAlarm == null ? null : getAlarmTimeText(rec, rec.primaryAlarm);
        if (field.equalsIgnoreCase("Category"))
            return rec.categoriesAsString;
        if (field.equalsIgnoreCase("Location"))
            return rec.location;
        if (field.equalsIgnoreCase("Links"))
            return rec.link == null ? null : rec.link.linkString;
        if (field.equalsIgnoreCase("Note"))
            return rec.note;
        return null;
        }

    // ---- AutoSync's steps: the server's calendar, contacts and memos against the local ones ----

    /**
     * The records AutoSync's calendar step sends: the local ones of the calendar and (tasks) of
     * the tasks as its content setting takes them. autoSyncAction 1 (Synchronize) keeps of each
     * unique id the record changed last, 2 (local overwrites server) keeps the local records, 3
     * (server overwrites local) takes the server's in their place. The result is written to file for the upload, and categoryMatches
     * tells that it was.
     */
    public static void synchronizeCalendar(File file)
        {
        Context context = com.solnerix.PimlicalA.CalendarMain.appContext;
        categoryMatches = false;
        int changed = 0;
        if (autoSyncAction != 2)
            for (CALrec server : syncRecords)
                {
                if (!syncTakes(server))
                    continue;
                int at = indexOfUniqueId(server.uniqueID);
                CALrec local = at < 0 ? null : records[at];
                if (local == null || autoSyncAction == 3
                        || (server.modificationDate != null && (local.modificationDate == null || server.modificationDate.compareDateTime(local.modificationDate) > 0)))
                    {
                    writeRecord(context, at, server, false, false);
                    changed++;
                    }
                }
        if (changed > 0)
            {
            dirty = true;
            recordUpdateComplete(false);
            }
        ArrayList<CALrec> part = new ArrayList<CALrec>();
        for (int i = 0; i < recordCount; i++)
            if (syncTakes(records[i]))
                part.add(records[i]);
        writeSyncLog("Calendar: " + changed + " records taken from the server, " + part.size() + " records to send");
        categoryMatches = writeRecordList(context, file, part);
        }

    private static boolean syncTakes(CALrec rec)
        {
        boolean task = rec.floating != null && rec.floating.fromTasksDatabase;
        return isLocal(rec) && (task ? acceptSecondaryRecords : acceptLocalRecords);
        }

    /** The contacts file against the server's copy (autoSyncAction as for the calendar, Synchronize takes the newer file); closing tells that the copy to send is ready. */
    public static void synchronizeContacts(File file)
        {
        closing = syncDataFile(new File(AppSettings.dataDirName + "PimlicalContacts" + pathSeparator + "Contacts.dat"), getContactsFile(file));
        if (closing && autoSyncAction != 2)
            com.solnerix.PimlicalA.ContactsActivity.readLocalContactsFile(com.solnerix.PimlicalA.CalendarMain.appContext);
        }

    /** The memos file (its update log merged in first) against the server's copy; dirty3 tells that the copy to send is ready. */
    public static void synchronizeMemos(File file)
        {
        Context context = com.solnerix.PimlicalA.CalendarMain.appContext;
        com.solnerix.PimlicalA.MemoActivity.readLocalMemosFile(context);
        dirty3 = syncDataFile(new File(AppSettings.dataDirName + "PimlicalMemos" + pathSeparator + "Memos.dat"), getMemosFile(file, false));
        if (dirty3 && autoSyncAction != 2)
            com.solnerix.PimlicalA.MemoActivity.readLocalMemosFile(context);
        }

    private static boolean syncDataFile(File local, File server)
        {
        Context context = com.solnerix.PimlicalA.CalendarMain.appContext;
        boolean download = autoSyncAction == 3 || (autoSyncAction == 1 && server.isFile() && (!local.isFile() || server.lastModified() > local.lastModified()));
        if (download)
            return server.isFile() && copyFile(context, server, local, true);
        if (!local.isFile())
            return false;
        server.getParentFile().mkdirs();
        return copyFile(context, local, server, true);
        }

    /** On exit, the settings as they now stand are saved with the system preferences. */
    public static void applySettings(Context context)
        {
        writeSystemPreferences(context);
        }

	// ---- plain state the files keep here; the members below with empty bodies have no behaviour written yet
	public static boolean aEnabled;
	public static boolean aboutNoticePending;
	public static boolean aboutNoticeShown;
	public static boolean acceptLocalRecords;
	public static boolean acceptSecondaryRecords;
	public static boolean active;
	public static Dialog activeDialog;
	public static Filter activeFilter2;
	public static Filter activeFilter3;
	public static int activeIndex;
	public static boolean adjustingColor;
	public static File advanceFile;
	public static int alarmCount2;
	public static int alarmIndexB;
	public static DateType alarmTriggerTime;
	public static boolean alarmsEnabled;
	public static boolean altViewEnabled;
	public static boolean altViewLocked;
	public static int androidRecordCount;
	public static boolean androidWon;
	public static boolean appendMode;
	public static boolean auditEnabled;
	public static boolean autoSaveEnabled;
	public static int autoSyncAction;
	public static boolean autoSyncRunning;
	public static boolean bEnabled;
	public static boolean backgroundSyncRunning;
	public static File backupFile;
	public static File backupFile2;
	public static Comparator<String> backupNameComparator;
	public static CALrec[] backupRecords;
	public static int batchSize;
	public static int blue;
	public static boolean busy2;
	public static int busyCount;
	public static boolean busyFlag;
	public static boolean busyFlag2;
	public static boolean cFlag;
	public static String cText;
	public static String cacheFile;
	public static boolean cacheValid;
	public static DateType cachedDate;
	public static Object cachedDayData;
	public static Object cachedKeys;
	public static Object cachedLayout;
	public static Object cachedStatus;
	public static Object cachedView;
	public static boolean calendarRead;
	public static boolean calendarReady;
	public static boolean cancelRequested;
	public static boolean[] categoryChecked;
	public static boolean categoryMatches;
	public static String[] categoryNames;
	public static int cellWidth;
	public static char closeBracket = ']';
	public static boolean closing;
	public static int columnCount;
	public static int columnCount2;
	public static int conflictCount;
	public static boolean versionCheckFailed;
	public static int count;
	public static int counter;
	public static int counter2;
	public static int counterValue;
	public static DateType currentDate2;
	public static int releaseBuild;
	public static String betaApkName;
	public static String currentFolderPath;
	public static int betaMinor;
	public static CALrec currentRecord;
	public static File dataFile;
	public static DateType[] dateTypes;
	public static int defaultAlarmMinutes;
	public static int defaultDurationMinutes;
	public static Filter defaultFilter;
	public static int defaultFilterSlot;
	public static String releaseApkName;
	public static boolean dirty3;
	public static String downloadFolderPath;
	public static String versionCheckText;
	public static String versionCheckTitle;
	public static boolean enabled;
	public static boolean enabled2;
	public static int eventCount;
	public static int eventIndex;
	public static File exportFile;
	public static Dialog fileListDialog;
	public static Object fileListFilter;
	public static Object fileListSource;
	public static android.widget.ListView fileListView;
	public static String[] fileNames;
	public static boolean fileReadError;
	public static int fileRowLayout;
	public static boolean filterEnabled;
	public static String[] filterNames;
	public static boolean flagged;
	public static String floatingPrefix;
	public static String floatingSuffix;
	public static boolean foldersEnabled;
	public static int green;
	public static int headerByte1;
	public static int headerByte2;
	public static int headerByte3;
	public static String iCalBuffer;
	public static Object iconCache;
	public static int iconCellSize;
	public static int iconWidth;
	public static String[] icon_names;
	public static Object icons;
	public static boolean icsImportPending;
	public static Dialog importProgressDialog;
	public static boolean initialized;
	public static boolean initialized2;
	public static int releaseMajor;
	public static boolean isBusy;
	public static boolean isLargeScreen;
	public static boolean isPaused;
	public static Filter largeScreenFilter;
	public static int betaBuild;
	public static Object launchData;
	public static boolean launchHandled;
	public static Object lineCache;
	public static String mText;
	public static boolean masterOnly;
	public static boolean masterView;
	public static Integer maxEventsSetting = 450;
	public static String[] nLabels;
	public static boolean showVersionResult;
	public static DateType nextAlarmFireTime;
	public static boolean notifyEnabled;
	public static String openBracket = "[";
	public static FileOutputStream outputStream;
	public static int pendingCount;
	public static int pendingCount2;
	public static Filter pendingFilter;
	public static Intent pendingIntent;
	public static DateType[] pendingIrregularDates;
	public static boolean prefsEnabled;
	public static boolean prefsLoaded;
	public static boolean prefsReadOnly;
	public static android.app.ProgressDialog progressDialog;
	public static Dialog progressDialog2;
	public static Dialog progressDialog3;
	public static int qCount;
	public static boolean quietFileOperations;
	public static Random random;
	public static boolean reReadCalendarFirstFlag;
	public static boolean readInProgress;
	public static boolean readPending;
	public static CALrec recordBeforeEdit;
	public static int red;
	public static int[] repeatIconIds;
	public static boolean restartRequested;
	public static boolean restrictedMode;
	public static int rowCount;
	public static Filter[] savedFilters;
	public static int screenHeight;
	public static int screenWidth;
	public static boolean[] secondaryCategoryFlags;
	public static String selectedFileName;
	public static int selectedIndex;
	public static int releaseMinor;
	public static int betaMajor;
	public static int selectedIndex4;
	public static Filter selectionFilter;
	public static Filter settings;
	public static boolean showSubordinates;
	public static boolean showingSearchResults;
	public static boolean silentRestart;
	public static int skippedCount;
	public static String statusText;
	public static int structureChangeState;
	public static boolean subordinatesDisabled;
	public static boolean syncInProgress;
	public static boolean syncPending;
	public static TabSlotType[] tabSlots3;
	public static Filter taskFilter;
	public static boolean tasksMode;
	public static boolean tasksViewActive;
	public static boolean tasksViewExpanded;
	public static boolean tasksViewFiltered;
	public static boolean tasksViewSorted;
	public static Object tasksViewState;
	public static boolean timeChanged;
	public static int timeShift;

	public static void performPendingWork() {}
	public static void runExtraCommand(Context a0) {}
    }

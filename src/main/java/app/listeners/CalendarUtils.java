package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

import BraviVan.CALrec;
import BraviVan.CategoryType;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.PendingSnoozeAlarm;
import BraviVan.RepeatItem;
import BraviVan.TabSlotType;
import BraviVan.UniqueIDType;

import com.solnerix.PimlicalA.Font;

import core.CacheSlot;

/**
 * The calendar store and its helpers: the loaded records of the current calendar file, the view
 * cache built from them, the local calendar files, logging, alarms and the feature gates.
 */
public class CalendarUtils
    {
	public static boolean aEnabled;
	public static boolean aboutNoticePending;
	public static boolean aboutNoticeShown;
	public static boolean acceptLocalRecords;
	public static boolean acceptSecondaryRecords;
	public static CacheSlot[] actionItems;
	public static boolean active;
	public static Dialog activeDialog;
	public static Filter activeFilter;
	public static Filter activeFilter2;
	public static Filter activeFilter3;
	public static int activeIndex;
	public static int addedCount;
	public static boolean adjustingColor;
	public static File advanceFile;
	public static int alarmCount2;
	public static int alarmIndexB;
	public static int[] alarmMinutes;
	public static DateType alarmTriggerTime;
	public static boolean alarmsEnabled;
	public static boolean altViewEnabled;
	public static boolean altViewLocked;
	public static int androidRecordCount;
	public static boolean androidWon;
	public static boolean appendMode;
	public static boolean auditEnabled;
	public static Writer auditStream;
	public static boolean autoSaveEnabled;
	public static int autoSyncAction;
	public static boolean autoSyncRunning;
	public static boolean bEnabled;
	public static boolean backgroundSyncRunning;
	public static File backupFile;
	public static File backupFile2;
	public static Comparator<File> backupNameComparator;
	public static CALrec[] backupRecords;
	public static int batchSize;
	public static int blue;
	public static int buildNumber;
	public static int buildVersion;
	public static boolean busy2;
	public static int busyCount;
	public static boolean busyFlag;
	public static boolean busyFlag2;
	public static boolean cFlag;
	public static String cText;
	public static Runnable cacheD0Map;
	public static String cacheFile;
	public static CacheSlot[] cacheSlots;
	public static boolean cacheValid;
	public static DateType cachedDate;
	public static Object cachedDayData;
	public static Object cachedKeys;
	public static Object cachedLayout;
	public static Object[] cachedObjects;
	public static Object cachedStatus;
	public static Object cachedView;
	public static boolean calendarRead;
	public static boolean calendarReady;
	public static boolean cancelRequested;
	public static boolean[] categoryChecked;
	public static boolean categoryMatches;
	public static String[] categoryNames;
	public static int cellWidth;
	public static int closeBracket;
	public static boolean closing;
	public static int colorBlue;
	public static int colorGreen;
	public static int colorRed;
	public static boolean colorUpdating;
	public static int columnCount;
	public static int columnCount2;
	public static int conflictCount;
	public static Runnable contactCache;
	public static boolean copyInProgress;
	public static int count;
	public static int counter;
	public static int counter2;
	public static int counterValue;
	public static TabSlotType[] currentAlarmTabs;
	public static DateType currentDate2;
	public static Filter currentFilter;
	public static int currentFilterIndex;
	public static String currentFilterName;
	public static String currentFolderPath;
	public static int currentIndex;
	public static CALrec currentRecord;
	public static boolean currentlyReadingCalendar;
	public static File dataFile;
	public static boolean dataModified;
	public static DateType[] dateTypes;
	public static int defaultAlarmMinutes;
	public static int defaultDurationMinutes;
	public static Filter defaultFilter;
	public static int defaultFilterSlot;
	public static String defaultLabel;
	public static boolean dirty;
	public static boolean dirty2;
	public static boolean dirty3;
	public static CacheSlot[] displayedEvents;
	public static Runnable downloadDoneRunnable;
	public static Runnable downloadFailedRunnable;
	public static String downloadFolderPath;
	public static String downloadedApkText;
	public static String emptyText;
	public static String emptyTitle;
	public static boolean enabled;
	public static boolean enabled2;
	public static Runnable entryCache;
	public static int errorCount3;
	public static int eventCount;
	public static int eventIndex;
	public static int eventSortCount;
	public static DateType[] exceptionDates;
	public static DateType expiryDate;
	public static File exportFile;
	public static Dialog fileListDialog;
	public static Object fileListFilter;
	public static Object fileListSource;
	public static ListView fileListView;
	public static String[] fileNames;
	public static boolean fileReadError;
	public static int fileRowLayout;
	public static int fileSeparator;
	public static int[] fileVersion;
	public static boolean filterEnabled;
	public static String[] filterNames;
	public static CALrec[] filteredTemplates;
	public static Filter[] filters;
	public static boolean flagged;
	public static String floatingPrefix;
	public static String floatingSuffix;
	public static boolean foldersEnabled;
	public static String[] fontSizeNames;
	public static int green;
	public static Handler handler;
	public static int headerByte1;
	public static int headerByte2;
	public static int headerByte3;
	public static String iCalBuffer;
	public static Object iconCache;
	public static int iconCellSize;
	public static int[] iconIds;
	public static int iconIndex;
	public static String[] iconNames;
	public static int iconWidth;
	public static Integer[] icon_ids;
	public static String[] icon_names;
	public static Object icons;
	public static boolean icsImportPending;
	public static Dialog importProgressDialog;
	public static boolean initialized;
	public static boolean initialized2;
	public static BufferedInputStream inputStream;
	public static int invalidIndex;
	public static DateType[] irregularDates;
	public static boolean isBusy;
	public static boolean isLargeScreen;
	public static boolean isPaused;
	public static Runnable jStore;
	public static Filter largeScreenFilter;
	public static CALrec lastImportedRecord;
	public static int lastIndex2;
	public static int lastIndex3;
	public static int lastModifiedTime;
	public static Object launchData;
	public static boolean launchHandled;
	public static Object lineCache;
	public static boolean listNeedsRefresh;
	public static CALrec[] loadedRecords;
	public static Writer logWriter;
	public static String mText;
	public static int majorVersion;
	public static boolean masterOnly;
	public static boolean masterView;
	public static Integer maxEventsSetting;
	public static int minorVersion;
	public static int mode2;
	public static String[] nLabels;
	public static boolean newVersionFound;
	public static DateType nextAlarmFireTime;
	public static CALrec nextAlarmRecord;
	public static DateType nextAlarmTime;
	public static boolean notifyEnabled;
	public static String openBracket;
	public static FileOutputStream outputStream;
	public static String pathSeparator;
	public static int pendingCount;
	public static int pendingCount2;
	public static Filter pendingFilter;
	public static Intent pendingIntent;
	public static DateType[] pendingIrregularDates;
	public static PendingSnoozeAlarm[] pendingSnoozeAlarmTable;
	public static String pimlicalFolder;
	public static String[] pinnedDateLabels;
	public static String pinnedDates;
	public static boolean prefsEnabled;
	public static File prefsFile;
	public static boolean prefsLoaded;
	public static boolean prefsReadOnly;
	public static ProgressDialog progressDialog;
	public static Dialog progressDialog2;
	public static Dialog progressDialog3;
	public static int qCount;
	public static boolean quietFileOperations;
	public static Random random;
	public static boolean reReadCalendarFirstFlag;
	public static boolean readInProgress;
	public static boolean readPending;
	public static boolean readingCalendar;
	public static boolean readingSystemPrefs;
	public static CALrec recordBeforeEdit;
	public static int recordCount;
	public static CALrec[][] recordGrid;
	public static int recordIndex;
	public static int red;
	public static int repeatCount;
	public static int[] repeatIconIds;
	public static boolean restartRequested;
	public static boolean restrictedMode;
	public static int rowCount;
	public static Filter[] savedFilters;
	public static Object[] savedObjects;
	public static TabSlotType[] savedTabsOfLastAlarm;
	public static int screenHeight;
	public static int screenWidth;
	public static int[] scrollPositions;
	public static boolean[] secondaryCategoryFlags;
	public static String selectedFileName;
	public static int selectedIndex;
	public static int selectedIndex2;
	public static int selectedIndex3;
	public static int selectedIndex4;
	public static Filter selectionFilter;
	public static String separator;
	public static int[] settingValues;
	public static Filter settings;
	public static boolean showSubordinates;
	public static boolean showingSearchResults;
	public static boolean silentRestart;
	public static int skippedCount;
	public static CacheSlot[] slotRecords;
	public static PendingSnoozeAlarm[] snoozeAlarms;
	public static String statusText;
	public static int structureChangeState;
	public static boolean subordinatesDisabled;
	public static boolean syncInProgress;
	public static boolean syncPending;
	public static boolean systemPreferencesReadOK;
	public static String[] systemSettings;
	public static CALrec[][] tRecords;
	public static String tabSlots3;
	public static Filter taskFilter;
	public static boolean tasksMode;
	public static boolean tasksViewActive;
	public static boolean tasksViewExpanded;
	public static boolean tasksViewFiltered;
	public static boolean tasksViewSorted;
	public static Object tasksViewState;
	public static CALrec[] templates;
	public static boolean timeChanged;
	public static int timeShift;
	public static String[] typefaceNames;
	public static String[] typestyleNames;
	public static Handler uiHandler;
	public static Handler uiHandler2;
	public static Handler uiHandler4;
	public static String urlPathPrefix;
	public static Integer[] userIconKeys;
	public static boolean writingLocalCalendar;
	public static boolean writingSystemPrefs;

	public static void acquireWifiLock(Context a0, String a1) {}
	public static DateType actionItems(int a0, Object a1) { return null; }
	public static int activeRecordCount() { return 0; }
	public static void addException(Context a0, CALrec a1, DateType a2, boolean a3) {}
	public static void addFromText(String a0) {}
	public static void addPinnedDate(Context a0, DateType a1) {}
	public static void addRecord(Context a0, CALrec a1, boolean a2) {}
	public static int addRepeatException(CALrec a0, DateType a1, boolean a2) { return 0; }
	public static void addTaskException(int a0, CALrec a1, DateType a2) {}
	public static void adjustColorSeekBars(Object a0, Dialog a1) {}
	public static void adjustDialog(AlertDialog a0) {}
	public static void adjustDueDate(CALrec a0, DateType a1) {}
	public static void adjustForStartChange(CALrec a0, DateType a1) {}
	public static void adjustUntimed(DateType a0) {}
	public static Object advanceApptStartDateTime(int a0, CALrec a1, DateType a2) { return null; }
	public static boolean advanceFloatingEvents2(Context a0) { return false; }
	public static Object advanceRecord(int a0, CALrec a1, DateType a2) { return null; }
	public static boolean advanceRepeat(Object a0, DateType a1) { return false; }
	public static void alignFilterStart(Object a0) {}
	public static void appendToFile(Context a0, String a1, String a2) {}
	public static void applyDateFilter(Filter a0, boolean a1) {}
	public static void applyDefaultAlarms(CALrec a0) {}
	public static void applyDefaults(CALrec a0) {}
	public static void applyDialogStyle(AlertDialog a0) {}
	public static void applyFilter(Filter a0) {}
	public static void applyFilter(Filter a0, boolean a1) {}
	public static void applyLoadedCalendar(boolean a0) {}
	public static void applySettings(Context a0) {}
	public static void applyStatusChange(int a0, CALrec a1, CALrec a2) {}
	public static boolean askUserOption(Context a0, String a1, boolean a2) { return false; }
	public static void assignCategoryDatabase(CALrec a0) {}
	public static void assignNewUid(CALrec a0) {}
	public static void assignNewUniqueID(Context a0, CALrec a1, boolean a2) {}
	public static void autoExport(Context a0, boolean a1, boolean a2) {}
	public static void backupCalendar(boolean a0) {}
	public static void backupCalendar(boolean a0, boolean a1) {}
	public static void backupFiles(Context a0, String a1, boolean a2) {}
	public static void backupPreferences(Context a0, boolean a1) {}
	public static String buildCategoryDeleteMessage(int a0) { return null; }
	public static Object buildLinkSource() { return null; }
	public static int buildRecordText(CALrec a0, int a1) { return 0; }
	public static void buildVisibleRecords(Context a0) {}
	public static String[] buildYearList() { return null; }
	public static Object cacheObject(int a0, Object a1) { return null; }
	public static boolean calendarFileExists() { return false; }
	public static void cancelExceptionEntry() {}
	public static String capitalize(String a0) { return null; }
	public static String capitalizeFirst(String a0) { return null; }
	public static String capitalizeWords(String a0) { return null; }
	public static String categoryName(Object a0) { return null; }
	public static String categoryUsageMessage(Object a0) { return null; }
	public static void checkForUpgrade(boolean a0) {}
	public static boolean checkPrefEnabled(Context a0, String a1, boolean a2) { return false; }
	public static String cleanDescription(String a0, boolean a1) { return null; }
	public static String cleanString(String a0) { return null; }
	public static int cleanUpUnusedFiles(Context a0, boolean a1) { return 0; }
	public static void clearAllAlarms(Context a0, CALrec a1) {}
	public static void clearCalendar() {}
	public static void clearFreeTimeFilter() {}
	public static void clearIds(CALrec a0) {}
	public static void clearNotCopiedLog() {}
	public static int clearTemporaryUIDs() { return 0; }
	public static int cloneRepeatItem(CALrec a0) { return 0; }
	public static void closeAuditTrail() {}
	public static void collectLinkedRecords(String a0, String a1) {}
	public static void compareRecords(CALrec a0, CALrec a1) {}
	public static boolean copyFile(Context a0, File a1, File a2, boolean a3) { return false; }
	public static boolean copyFileOrFolder(Context a0, String a1, File a2, File a3, boolean a4) { return false; }
	public static boolean copyFilesToRemote(Context a0, String a1, File a2, String a3) { return false; }
	public static Font copyFont(Font a0) { return null; }
	public static boolean copyRawResource(int a0, String a1) { return false; }
	public static CALrec copyRecord(Object a0) { return null; }
	public static int countFiles(String a0) { return 0; }
	public static int countIconFiles(String a0) { return 0; }
	public static int countLowIdEntries() { return 0; }
	public static void createDataDirectory(Context a0) {}
	public static Object createFilter(Object a0) { return null; }
	public static Date currentDateTime() { return null; }
	public static Integer darkenColor(Integer a0) { return null; }
	public static int dataDirectory() { return 0; }
	public static String decodeQuotedPrintable(String a0) { return null; }
	public static boolean deleteDirectoryContents(Context a0, Object a1) { return false; }
	public static Boolean deleteRecord(Context a0, int a1, boolean a2) { return null; }
	public static void deleteRecordNoAudit2(Context a0, CALrec a1, boolean a2) {}
	public static void deleteRecursively(File a0) {}
	public static Font deriveSmallFont(Font a0) { return null; }
	public static String describeRecord(CALrec a0, int a1) { return null; }
	public static void doPimlicalExitOperations2(boolean a0) {}
	public static void downloadApk(String a0, Object a1, String a2) {}
	public static boolean downloadIcalFile2(String a0, String a1) { return false; }
	public static Bitmap drawableToBitmap(Drawable a0) { return null; }
	public static void dumpRecords(String a0, ArrayList<BraviVan.CALrec> a1) {}
	public static void endAlarmProcessing(Context a0) {}
	public static void ensureCalendarDir() {}
	public static void ensureConsistency(CALrec a0) {}
	public static void ensureInitialized(Context a0) {}
	public static void ensureLoaded(CALrec a0, DateType a1) {}
	public static boolean equalNullable(Integer a0, Integer a1) { return false; }
	public static String expandContactTokens(String a0, Cursor a1, ContentResolver a2, CALrec a3) { return null; }
	public static boolean exportFilter(int a0) { return false; }
	public static void exportIcs(String a0) {}
	public static void exportList(String a0, ArrayList a1) {}
	public static void exportRecord(CALrec a0, boolean a1) {}
	public static boolean featureAvailable(Context a0, String a1, boolean a2) { return false; }
	public static boolean featureLocked(Context a0, String a1, boolean a2) { return false; }
	public static void fillCategoryNames(Object a0) {}
	public static void filterItemsForView(Object a0, boolean a1) {}
	public static int findEventIndex(Object a0) { return 0; }
	public static Filter findFilter(Object a0) { return null; }
	public static Filter findFilterByName(String a0) { return null; }
	public static CALrec findMasterEvent(CALrec a0) { return null; }
	public static CALrec findMasterTemplate(UniqueIDType a0) { return null; }
	public static TabSlotType[] findNextAlarm(Context a0, DateType a1, boolean a2, boolean a3, boolean a4) { return null; }
	public static boolean findNextOccurrence(CALrec a0, DateType a1) { return false; }
	public static Object findRecord(UniqueIDType a0) { return null; }
	public static int findRecordIndex(UniqueIDType a0) { return 0; }
	public static DateType findRepeatInstance(CALrec a0, boolean a1) { return null; }
	public static void finishCalendarLoad(Context a0) {}
	public static int fontSizeIndex(int a0) { return 0; }
	public static void forceFloatingUpdate(Context a0, String a1) {}
	public static int formatBuildNumber(Object a0) { return 0; }
	public static String formatDateTime(Object a0) { return null; }
	public static String formatLabel(String a0) { return null; }
	public static int formatTodayStamp() { return 0; }
	public static int fromEditTextSize(int a0) { return 0; }
	public static String getActionTagValue(CALrec a0, String a1) { return null; }
	public static String getAlarmTimeText(CALrec a0, Integer a1) { return null; }
	public static int getAppVersion(Context a0) { return 0; }
	public static Bitmap getBitmapFromKey2(Context a0, int a1) { return null; }
	public static boolean getBooleanPref(Context a0, String a1, boolean a2) { return false; }
	public static boolean getBooleanPreference(Context a0, String a1, boolean a2) { return false; }
	public static boolean getBooleanSetting(Context a0, String a1, boolean a2) { return false; }
	public static Long getCacheValue(int a0, long a1) { return null; }
	public static Integer getCategoryBackColor(CALrec a0) { return null; }
	public static int getCategoryFilterSuffix() { return 0; }
	public static int getCategoryForeColor(CALrec a0) { return 0; }
	public static File getContactsFile(File a0) { return null; }
	public static int getDataDirectory2() { return 0; }
	public static Object getDeviceName() { return null; }
	public static String getFileName(String a0) { return null; }
	public static Filter getFilterByName2(String a0) { return null; }
	public static String[] getGroupKeys(String a0) { return null; }
	public static Bitmap getIcon(int a0) { return null; }
	public static File getIconArchiveFile() { return null; }
	public static int getIndexedValue(int a0) { return 0; }
	public static Object getLicenseStatusText() { return null; }
	public static File getLocalCalendarFile(Context a0) { return null; }
	public static int getMargin(int a0) { return 0; }
	public static File getMemosFile(File a0, boolean a1) { return null; }
	public static DateType getOccurrenceDate(CALrec a0, boolean a1) { return null; }
	public static CALrec getRecord(int a0) { return null; }
	public static CALrec getRecord(int a0, boolean a1) { return null; }
	public static CALrec getRecordByIndex(int a0) { return null; }
	public static String getRepeatString2(CALrec a0, RepeatItem a1, int a2) { return null; }
	public static int getScaledValue(int a0, int a1) { return 0; }
	public static int getScreenDimension(int a0) { return 0; }
	public static String getSelectedUrl() { return null; }
	public static Object getSetting(int a0, Object a1) { return null; }
	public static Object getSubscriptionStatus() { return null; }
	public static Object getVersionBuild(Context a0) { return null; }
	public static Object getVersionMajor(Context a0) { return null; }
	public static Object getVersionMinor(Context a0) { return null; }
	public static boolean hasFilter(String a0) { return false; }
	public static boolean hasLocalCalendar() { return false; }
	public static File iconFile() { return null; }
	public static int iconIndex(int a0) { return 0; }
	public static void importContacts() {}
	public static void importFilter2(Context a0, String a1, boolean a2) {}
	public static void importICalendar(Context a0, File a1) {}
	public static int importICalendarFile(Context a0, File a1) { return 0; }
	public static void importIcalFile(Context a0, Object a1) {}
	public static boolean importIcon2(Context a0, File a1) { return false; }
	public static void importSharedText(Context a0, String a1) {}
	public static void importTemplates(Context a0) {}
	public static int indexAfterDate(DateType a0) { return 0; }
	public static int indexInList(String a0, String[] a1) { return 0; }
	public static int indexOfId(int a0) { return 0; }
	public static int indexOfIgnoreCase(String a0, String[] a1) { return 0; }
	public static int indexOfUniqueID(UniqueIDType a0) { return 0; }
	public static int indexOfUniqueId(Object a0) { return 0; }
	public static int indexOfValue(Integer[] a0, int a1) { return 0; }
	public static void indexRecord(CALrec a0) {}
	public static void initDataDirectory(Context a0) {}
	public static void initDatePickerDialog(Dialog a0, DateType a1) {}
	public static void initIcons(Context a0) {}
	public static void initNewRecord(CALrec a0) {}
	public static void initStoragePath(Context a0) {}
	public static void initializeCacheArrays2() {}
	public static void initializeStatics() {}
	public static void installCrashHandler() {}
	public static DateType[] irregularDates(CALrec a0) { return null; }
	public static String irregularRepeats(CALrec a0) { return null; }
	public static boolean isButtonHidden(Context a0, String a1, boolean a2) { return false; }
	public static boolean isCommandRestricted(Context a0, String a1, boolean a2) { return false; }
	public static boolean isDark(int a0) { return false; }
	public static boolean isDarkColor(int a0) { return false; }
	public static boolean isEnabled(Context a0, String a1, boolean a2) { return false; }
	public static boolean isFeatureEnabled(Context a0, String a1, boolean a2) { return false; }
	public static boolean isNetworkAvailable(Context a0) { return false; }
	public static boolean isPlainLocation(CALrec a0) { return false; }
	public static boolean isPrefOff(Context a0, String a1, boolean a2) { return false; }
	public static boolean isRestricted(Context a0, String a1, boolean a2) { return false; }
	public static boolean isSuppressed(Context a0, String a1, boolean a2) { return false; }
	public static int layoutTemplate(StyleHolder[][] a0, Object a1, CALrec a2, Canvas a3) { return 0; }
	public static String licenseExpiration() { return null; }
	public static Object licenseStatus() { return null; }
	public static void linkSubordinatesToMaster(ArrayList a0, UniqueIDType a1) {}
	public static void linkToMaster(Object a0, boolean a1) {}
	public static String[] listBackupFolders(boolean a0) { return null; }
	public static String[] listBackups(Object a0) { return null; }
	public static String[] listFileVersions(String a0) { return null; }
	public static Bitmap loadBitmap(int a0) { return null; }
	public static void loadCalendar(Context a0) {}
	public static void loadCategories(String a0, CategoryType[] a1) {}
	public static Bitmap loadCategoryIcon(Context a0, int a1) { return null; }
	public static CALrec loadDetails(CALrec a0) { return null; }
	public static void loadFontLists() {}
	public static void loadFontNames() {}
	public static Bitmap loadImage(Context a0, String a1) { return null; }
	public static boolean loadModifiedRecords() { return false; }
	public static void loadTemplates(Context a0) {}
	public static void loadUserIcons(Context a0) {}
	public static int localRecordCount() { return 0; }
	public static void log(Context a0, String a1) {}
	public static void logDebug(Context a0, String a1) {}
	public static void logError(Context a0, String a1, Object a2, Object a3) {}
	public static void logException(Context a0, String a1, String a2, Object a3) {}
	public static int logIndent() { return 0; }
	public static void logInfo(Context a0, String a1) {}
	public static void logIntent(Context a0, Intent a1, String a2) {}
	public static void logIntentStart(Context a0, Intent a1, String a2) {}
	public static void logMessage(String a0) {}
	public static void logMessage(Context a0, String a1) {}
	public static void logMessage(Context a0, Object a1, String a2, String a3, String a4) {}
	public static void logSnoozeTable(Context a0, String a1) {}
	public static void logToDataFile(Context a0, String a1, String a2) {}
	public static void logWarning(Context a0, String a1) {}
	public static void logWarning(Context a0, String a1, boolean a2) {}
	public static void logWithFlag(Context a0, String a1, boolean a2) {}
	public static void logWithUpdateTriggers(Context a0, String a1) {}
	public static String makeIdentifier(String a0) { return null; }
	public static String makeIdentifier2(String a0) { return null; }
	public static void manageActionTags(String a0) {}
	public static void markModified(CALrec a0) {}
	public static int matchesFilter(CALrec a0, Object a1, Boolean a2) { return 0; }
	public static boolean matchesFilterExpression(String a0, String a1) { return false; }
	public static int migrateToScopedStorage(Context a0, Object a1) { return 0; }
	public static boolean moveToNextInstance(CALrec a0, DateType a1) { return false; }
	public static Object nearestIndex(int a0) { return null; }
	public static Calendar newCalendar() { return Calendar.getInstance(); }
	public static Object newContactId() { return null; }
	public static Object newUniqueId() { return null; }
	public static String newUserFileName() { return null; }
	public static DateType nextOccurrence(Context a0, CALrec a1) { return null; }
	public static boolean nextRepeatDate(Object a0, Object a1, DateType a2, CALrec a3) { return false; }
	public static void notifyDeletedRecords() {}
	public static void notifyRecordsChanged(Context a0) {}
	public static boolean occursOn(CALrec a0, DateType a1) { return false; }
	public static void onColorSeekChanged(Dialog a0, Resources a1, SeekBar a2) {}
	public static void onSubscriptionPageOpened() {}
	public static Writer openCalendarWriter(Context a0, File a1, boolean a2) { return null; }
	public static Reader openFileReader(Context a0, File a1) { return null; }
	public static void openMapLocation(String a0) {}
	public static OutputStreamWriter openWriter(Context a0, File a1, boolean a2) { return null; }
	public static boolean optionEnabled(Context a0, String a1, boolean a2) { return false; }
	public static Object padRight(Object a0) { return null; }
	public static int padTwoDigits(int a0) { return 0; }
	public static void performPendingWork() {}
	public static Object phoneModel() { return null; }
	public static void populateFindDialog(Dialog a0) {}
	public static void prepareFilter(Context a0, Object a1) {}
	public static void prepareForExit(boolean a0) {}
	public static void prepareForSave(CALrec a0) {}
	public static void prepareRecord(CALrec a0) {}
	public static void prepareRecord(Context a0, CALrec a1) {}
	public static void prepareStatics() {}
	public static int putRecordAndVerify(int a0, CALrec a1, Context a2) { return 0; }
	public static boolean readBooleanPreference(Context a0, String a1, boolean a2) { return false; }
	public static boolean readCachedCalendar(Context a0) { return false; }
	public static String readCalendarFile(File a0) { return null; }
	public static CALrec readCalendarRecord(Object a0, Context a1, String a2, boolean a3) { return null; }
	public static String readDataFile(Context a0, String a1) { return null; }
	public static void readEntireCalendar2(Context a0, int a1) {}
	public static String readEntireFile2(Context a0, Object a1, int a2) { return null; }
	public static int readFastCacheFile(Context a0) { return 0; }
	public static int readInt(BufferedInputStream a0) { return 0; }
	public static void readLocalCalendar2(Context a0) {}
	public static String readStringFromFile2(Context a0, String a1) { return null; }
	public static void readSystemPreferences(Context a0) {}
	public static void readSystemPreferences(Context a0, File a1) {}
	public static String readTextFile(Context a0, String a1, int a2) { return null; }
	public static void readUserIcons2(Context a0) {}
	public static Object recordAsText(CALrec a0) { return null; }
	public static CALrec recordAt(int a0) { return null; }
	public static Object recordSummary(CALrec a0) { return null; }
	public static Object recordTitle(CALrec a0, int a1) { return null; }
	public static void recordUpdateComplete(boolean a0) {}
	public static boolean recordsMatch(CALrec a0, CALrec a1, boolean a2) { return false; }
	public static void refreshAfterFileChange(Context a0, String a1) {}
	public static void refreshDatePicker(Dialog a0, DateType a1) {}
	public static void refreshImageField(Dialog a0) {}
	public static void refreshIrregularDates() {}
	public static void refreshList(Object a0) {}
	public static void refreshViews(Object a0) {}
	public static void releaseWifiLock(Context a0, String a1) {}
	public static void reloadCalendarData(Context a0, boolean a1) {}
	public static void reloadIcons(Context a0) {}
	public static void reloadRecord(int a0, CALrec a1, Context a2) {}
	public static void reloadRecords(boolean a0) {}
	public static String removeContactsDBRef(String a0) { return null; }
	public static void removeIrregularDate(int a0) {}
	public static void removeMasterTemplateTag(CALrec a0) {}
	public static void removeRecord(int a0, CALrec a1, Context a2) {}
	public static void reopenFileList(Object a0, Object a1) {}
	public static boolean replaceCategory(CALrec a0, int a1, int a2) { return false; }
	public static void reportError(String a0) {}
	public static void reportError(Context a0, String a1, String a2, Exception a3) {}
	public static void reportMessage(Object a0) {}
	public static void rescheduleToNextOccurrence(int a0, CALrec a1, DateType a2) {}
	public static void resetCache(Context a0, String a1) {}
	public static void resetToDefaultFilter() {}
	public static void resolveCategoryFilters(Context a0, Filter a1) {}
	public static void resolveCategoryName(CALrec a0) {}
	public static String resolveCurrentLanguageCode(int a0, String a1) { return null; }
	public static int resolveDatabaseID(CALrec a0) { return 0; }
	public static File resolveIconArchiveFile(boolean a0) { return null; }
	public static int resolveIconSize(int a0) { return 0; }
	public static void restoreRecords(Context a0) {}
	public static void runExitOperations(boolean a0) {}
	public static void runExtraCommand(Context a0) {}
	public static void runStartupChecks(Context a0) {}
	public static void runSync(Context a0, boolean a1) {}
	public static boolean sameColor(Object a0, int a1) { return false; }
	public static boolean sameUID(UniqueIDType a0, UniqueIDType a1) { return false; }
	public static boolean sameUniqueID(UniqueIDType a0, UniqueIDType a1) { return false; }
	public static boolean sameUniqueId(Object a0, UniqueIDType a1) { return false; }
	public static String sanitizeName(String a0) { return null; }
	public static void saveAllTemplates2() {}
	public static void saveChanges(Context a0) {}
	public static void saveDialogFields(Dialog a0) {}
	public static void saveEditedRecord(Context a0, CALrec a1, boolean a2) {}
	public static void saveFilter(Object a0) {}
	public static void saveFilterAs(Object a0) {}
	public static void saveFilters(Context a0) {}
	public static void saveFormToRecord(Dialog a0) {}
	public static void saveRecord(Context a0, int a1, CALrec a2, boolean a3, boolean a4) {}
	public static void saveSystemSettings(Context a0) {}
	public static void saveTemplates(Context a0) {}
	public static int scaleDimension(int a0) { return 0; }
	public static TabSlotType[] scanAlarms(Context a0, DateType a1, boolean a2, boolean a3, boolean a4) { return null; }
	public static void scheduleBootAlarms(Context a0) {}
	public static void scheduleNextAlarm(Context a0) {}
	public static float screenInches(Context a0) { return 0; }
	public static String selectedActionTags() { return null; }
	public static void serializeEvent(Context a0, Object a1) {}
	public static void setActiveFilter(Object a0) {}
	public static void setButtonLines(AlertDialog a0) {}
	public static void setDefaultRecordValues(CALrec a0) {}
	public static void setDialogWidth(Context a0, Dialog a1, float a2) {}
	public static void setFloatingAdvanceAlarm(Context a0) {}
	public static void setNextAlarmClock(Context a0, Long a1) {}
	public static int settingsPrefix() { return 0; }
	public static void shareText(Context a0, String a1) {}
	public static void showActionTagEditor() {}
	public static void showDatePicker(Dialog a0, DateType a1) {}
	public static void showEventInfo() {}
	public static void showFileListDialog(int a0, String a1) {}
	public static void showFileWritten(Object a0, String a1) {}
	public static void showFreeTimeView() {}
	public static void showIrregularRepeats() {}
	public static void showMessage(Context a0, String a1) {}
	public static void showOccurrencesDialog(Context a0, boolean a1) {}
	public static void showPinnedDateDialog() {}
	public static void showRecordDetails(Object a0, boolean a1) {}
	public static void showRepeatInstances() {}
	public static boolean showSubscriptionPrompt(Context a0, String a1, boolean a2) { return false; }
	public static void showTextDialog(Object a0, String a1) {}
	public static boolean showTip(Context a0, Object a1, boolean a2) { return false; }
	public static void sortAlarms(CALrec a0) {}
	public static String[] split(Object a0, String a1) { return null; }
	public static String[] splitString(int a0, String a1) { return null; }
	public static void stampModification(Context a0, CALrec a1) {}
	public static void stampNewRecord(Context a0, Object a1, boolean a2) {}
	public static void startArchive(DateType a0, boolean a1) {}
	public static void startAutoSync(boolean a0, Object a1) {}
	public static void startRecordEdit(Context a0, String a1) {}
	public static void startSyncLog() {}
	public static void styleEditDialog(Dialog a0) {}
	public static void styleFindDialog(Dialog a0) {}
	public static boolean subscriptionExpired(Context a0, String a1, boolean a2) { return false; }
	public static void synchronizeCalendar2(File a0) {}
	public static void synchronizeContacts2(File a0) {}
	public static void synchronizeMemos2(File a0) {}
	public static int toBaseUpperChar(char a0) { return 0; }
	public static int toEditTextSize(int a0) { return 0; }
	public static int toFileName(String a0) { return 0; }
	public static String toSingleLine(String a0, boolean a1) { return null; }
	public static String toStorageKey(File a0) { return null; }
	public static void toggleAltView() {}
	public static String[] tokenize(String a0, String a1) { return null; }
	public static void touchRecord(CALrec a0) {}
	public static void transformRecordText(CALrec a0, Object a1) {}
	public static void triggerAlarmReview(Context a0) {}
	public static String trimWhitespace(String a0) { return null; }
	public static String truncate(int a0, String a1) { return null; }
	public static String truncateText2(int a0, String a1) { return null; }
	public static void updateAuditTrail(Context a0, CALrec a1, String a2, String a3, String a4) {}
	public static void updateCalendarState(Context a0) {}
	public static void updateColorPreview(Resources a0, Dialog a1) {}
	public static void updateDataPath() {}
	public static void updateDatePad(Dialog a0, DateType a1) {}
	public static void updateDatePicker(Dialog a0, DateType a1) {}
	public static void updateDateSlot26() {}
	public static void updateEditor() {}
	public static void updateEvent(Context a0, int a1, Object a2, boolean a3, boolean a4) {}
	public static void updateForStartChange(CALrec a0, DateType a1) {}
	public static void updateLinkView(CALrec a0) {}
	public static void updateRecord(Context a0, CALrec a1) {}
	public static void updateRecord(Context a0, int a1, CALrec a2, boolean a3, boolean a4) {}
	public static void updateRepeatFields(CALrec a0, DateType a1) {}
	public static void updateStatus(Context a0) {}
	public static void validateRecordStrict(Object a0) {}
	public static Object wrapNote(Context a0, String a1) { return null; }
	public static void writeAndroidCalendarFile(Context a0) {}
	public static void writeCachedCalendarFile2(Context a0) {}
	public static void writeCalendar(Context a0, boolean a1, boolean a2) {}
	public static void writeFile(Context a0, String a1, String a2) {}
	public static boolean writeIcsEvent(Context a0, OutputStreamWriter a1, CALrec a2) { return false; }
	public static boolean writeIcsHeader(Context a0, OutputStreamWriter a1, String a2) { return false; }
	public static void writeInt(BufferedOutputStream a0, int a1) {}
	public static void writeLocalCalendar(Context a0, boolean a1, boolean a2) {}
	public static void writeLog(Context a0, String a1) {}
	public static void writeLogFile(Context a0, String a1, String a2) {}
	public static void writeRecord(Context a0, int a1, Object a2, boolean a3, boolean a4) {}
	public static void writeRecord2(CALrec a0, BufferedOutputStream a1) {}
	public static void writeRecordsToFile(CALrec a0, Object a1) {}
	public static void writeSnoozeTable(Context a0) {}
	public static void writeSyncLog(String a0) {}
	public static void writeSystemPreferences(Context a0) {}
	public static void writeTextFile(Context a0, Object a1, String a2) {}
	public static String[] yearLabels() { return null; }
    }

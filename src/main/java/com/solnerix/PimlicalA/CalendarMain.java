package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.EventDraft;
import BraviVan.EventSelectionAdapter;
import BraviVan.Filter;
import BraviVan.HitRect;
import BraviVan.ImportedCalendarType;
import BraviVan.RepeatItem;
import BraviVan.SharedLock;
import BraviVan.UniqueIDType;
import app.listeners.CalendarClickListener;
import app.listeners.CalendarDialogClickListener;
import app.listeners.CalendarMainTaskThread;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUiTask;
import app.listeners.ItemLongClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.LongPressListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;

/**
 * An Activity that also takes gesture callbacks. Nearly all app state is held in public static
 * fields, so it outlives any one instance of this activity. When the activity is recreated, for
 * example on rotation, the statics keep their values. They return to the initial values below only
 * when the class is loaded again in a new process.
 */
public class CalendarMain
        extends Activity
        implements GestureDetector.OnGestureListener
{
    /**
     * Statics without an initializer take Java defaults: 0, false or null. For example,
     * currentView starts at 0, lastDate at null and findCaseSensitive at false.
     */
    public static int currentView;
    public static String lastDate;
    public static Dialog eventSelectionDialog;
    public static long backupTimestamp;
    public static String[] listItems;
    public static Dialog alarmDialog;
    public static boolean restartPending;
    public static Dialog memoDialog;
    public static int selectedIndex;
    public static Dialog contactDialog;
    public static boolean[] selectedRows;
    public static boolean groupNamesChanged;
    public static File cacheFile;
    public static Dialog listSelectionDialog;
    public static ProgressDialog progressDialog;
    public static boolean creatingActivity;
    public static int selectedRowCount;
    public static boolean findAllCalendarsActive;
    public static File cacheFile2;
    public static Dialog colorDialog;
    public static ProgressDialog syncProgressDialog;
    public static boolean dateChanged;
    public static boolean findCaseSensitive;
    public static Dialog findDialog;
    public static ProgressDialog backupProgressDialog;
    public static boolean dialogShown;
    /**
     * A boxed Integer that starts null. Unboxing it into an int before it has been assigned throws
     * NullPointerException.
     */
    public static Integer selectedCategory;
    public static String filterNameBeforeTasksView;
    public static int busyFlag;
    public static boolean multiSelect;
    public static String currentTasksViewFilterName;
    public static int selectedTemplateIndex;
    public static String pendingText;
    public static boolean applyToAll;
    public static int findFontSize;
    public static int[] categoryIndices;
    public static Resources resources;
    public static String[] choiceStrings;
    public static long lastUpdateTime;
    public static String findText;
    public static Context mainContext;
    public static String listDialogTitle;
    public static Bundle pendingBundle;
    public static String callbackAction;
    public static boolean findAll;
    public static int findFontCompare;
    public static Context appContext;
    public static int selectedCalendar;
    public static boolean findInAllFlag;
    public static String findFontName;
    public static Context dialogContext;
    public static int meetingAddModify;
    public static boolean findInActiveCalendarOnly;
    public static String findSelection;
    public static Window mainWindow;
    public static int lastSelection;
    public static boolean findInAllCalendars;
    public static UniqueIDType selectedUid;
    public static int backupResult;
    public static float touchX;
    public static boolean fileWriteFailed;
    public static String lastError;
    public static int[] templateIndices;
    public static float touchY;
    public static boolean backupPending;
    public static String memoUidToFind;
    public static int tappedIcon;
    public static boolean initialInstall;
    public static int weeksInMonth;
    public static String[] calendarNames;
    public static int iconSelection;
    /**
     * Starts at -1, below any valid row index, so no row counts as tapped until one is stored.
     */
    public static int lastTappedRow = -1;
    public static int deletedIconsCountdown;
    public static Dialog weekDialog;
    public static String[] categoryNames;
    public static String autoInvokedFilterName;
    public static int screenOrientation;
    public static long fileLength;
    public static String[] groupNames;
    public static long cachedMillis;
    /**
     * Starts as "" rather than null, unlike pendingText and pendingText3. A read before any
     * assignment gets an empty string here but null from the other two.
     */
    public static String pendingText2 = "";
    public static String pendingText3;
    public static Dialog rgbColorDialog;
    public static String[] templateNames;
    public static String findLabel;
    public static boolean showWeekNumbers;
    public static String lastFilterKey;
    public static Dialog eventDisplayDialog;
    public static int[] calendarIndices;
    public static DateType selectedDate;
    public static Dialog freeTimeDialog;
    public static String[] attendeeNames;
    public static CALrec currentRecord;
    public static Dialog repeatExceptionDialog;
    public static int[] groupIndices;
    public static File selectedFile;
    public static Dialog menuDialog;
    public static String[] fileNames;
    public static int advanceTimePickerCallback;
    public static boolean dontClearMultiSelectMode;
    public static Dialog debugDialog;
    /**
     * eventList, displayList and the other ArrayList fields are raw types. The compiler does not
     * check what is added, so an element of the wrong type only fails with ClassCastException when
     * it is cast on read.
     */
    public static ArrayList eventList;
    public static Dialog dateDialog;
    public static String initialFileName;
    public static ArrayList displayList;
    public static Dialog repeatDialog;
    public static int firstDayOfWeek;
    public static Dialog editDialog;
    public static int displayedDays;
    public static String[] selectionNames;
    public static Dialog linkDialog;
    public static String filterName;
    public static boolean[] selectionFlags;
    public static Dialog categoryDialog;
    public static AlertDialog confirmAlert;
    public static Dialog groupDialog;
    public static String selectedFilterKey;
    public static DateType currentDate;
    public static Dialog viewsDialog;
    public static int monthsShown;
    public static boolean flagH;
    public static Dialog passwordDialog;
    public static int dayCount;
    public static Dialog timeDialog;
    public static boolean initialInstall2;
    public static Dialog alarmListDialog;
    public static DateType startDate;
    public static File editedFile;
    public static Dialog eventListDialog;
    public static DateType endDate;
    public static long lastBackupTime;
    public static Dialog calendarListDialog;
    public static CALrec originalRecord;
    public static long lastSyncTime;
    public static Dialog fileManagerDialog;
    public static int weekCount;
    public static int syncStatus;
    public static Dialog sectionSelectionDialog;
    public static Dialog helpDialog;
    public static Dialog templateDialog;
    public static Dialog rRuleDialog;
    public static int visibleRows;
    public static Dialog importDialog;
    public static Dialog passwordSetDialog;
    public static int stringCount;
    public static boolean syncRunning;
    public static Dialog advanceTimeDialog;
    public static DateType pickedDate;
    public static Dialog fileNameDialog;
    public static Dialog categoryNameDialog;
    public static boolean archiveChecked;
    public static Dialog prefCharDialog;
    public static boolean detailsShown;
    public static Dialog prefFileDialog;
    public static CALrec currentFindRecord;
    public static Dialog prefStringDialog;
    public static DateType archiveDateTransitioned;
    public static DateType findDate;
    public static Dialog prefBooleanDialog;
    public static DateType archiveDateCutoff;
    /**
     * Created eagerly, unlike eventList and displayList, so code can add to it without a null
     * check.
     */
    public static ArrayList recentEvents = new ArrayList<>();
    public static DateType filterStartDate = null;
    public static DateType filterEndDate = null;
    public static DateType lastDisplayedDate = null;
    public static RepeatItem currentRepeat = null;
    public static int firstVisibleRow = 0;
    public static int scrollPosition = 0;
    public static int scrollOffset = 0;
    public static int selectedWeek = 0;
    public static int selectedDay = 0;
    public static int selectedMonth = 0;
    public static int selectedYear = 0;
    public static int selectedHour = 0;
    public static boolean dragInProgress = false;
    public static boolean longPressActive = false;
    public static boolean firstDisplay = true;
    public static int displayMode = 0;
    public static String statusMessage = "";
    public static int filterIndex = 0;
    public static int sortOrder = 0;
    public static int attendeeSelection = 0;
    public static String findString = "";
    public static String findGroupText = "";
    public static boolean repeatTypesBuilt = false;
    public static boolean multiSelectActive = false;
    public static DateType findStartDate = null;
    public static DateType findEndDate = null;
    /**
     * The four find icon fields start at -1, outside the range of any array index, until they are
     * given a real position.
     */
    public static int firstFindIcon = -1;
    public static int secondFindIcon = -1;
    public static int thirdFindIcon = -1;
    public static int fourthFindIcon = -1;
    public static String findSelectionText = "";
    public static int findCategory = 0;
    public static int findCalendar = 0;
    public static String findGroupName = "";
    /**
     * Every find scope starts enabled. findCaseSensitive, findWholeWords and findInAlarms start
     * off, so a fresh search has none of those options turned on.
     */
    public static boolean findInDescription = true;
    public static boolean findInLocation = true;
    public static boolean findInGroup = true;
    public static boolean findMasterOnly = true;
    public static boolean findInAppts = true;
    public static boolean findInFloats = true;
    public static boolean findInTasks = true;
    public static boolean findInNormal = true;
    public static boolean findInCompleted = true;
    public static boolean findInCanceled = true;
    public static boolean findInDeferred = true;
    public static boolean findInAbsent = true;
    public static boolean findInLinks = true;
    public static boolean findInCustom1 = true;
    public static boolean findInCustom2 = true;
    public static boolean findInCustom3 = true;
    public static boolean findInCustom4 = true;
    public static boolean findWholeWords = false;
    public static boolean findInAlarms = false;
    /**
     * Holds 53 row ids in order, so index i holds WeekN with N = i + 1. Index 0 is Week1 and index
     * 52 is Week53. Any row index must stay in the range 0 to 52.
     */
    public static final int[] WEEK_ROW_IDS = {com.solnerix.PimlicalA.R.id.Week1, com.solnerix.PimlicalA.R.id.Week2,
            com.solnerix.PimlicalA.R.id.Week3, com.solnerix.PimlicalA.R.id.Week4,
            com.solnerix.PimlicalA.R.id.Week5, com.solnerix.PimlicalA.R.id.Week6,
            com.solnerix.PimlicalA.R.id.Week7, com.solnerix.PimlicalA.R.id.Week8,
            com.solnerix.PimlicalA.R.id.Week9, com.solnerix.PimlicalA.R.id.Week10,
            com.solnerix.PimlicalA.R.id.Week11, com.solnerix.PimlicalA.R.id.Week12,
            com.solnerix.PimlicalA.R.id.Week13, com.solnerix.PimlicalA.R.id.Week14,
            com.solnerix.PimlicalA.R.id.Week15, com.solnerix.PimlicalA.R.id.Week16,
            com.solnerix.PimlicalA.R.id.Week17, com.solnerix.PimlicalA.R.id.Week18,
            com.solnerix.PimlicalA.R.id.Week19, com.solnerix.PimlicalA.R.id.Week20,
            com.solnerix.PimlicalA.R.id.Week21, com.solnerix.PimlicalA.R.id.Week22,
            com.solnerix.PimlicalA.R.id.Week23, com.solnerix.PimlicalA.R.id.Week24,
            com.solnerix.PimlicalA.R.id.Week25, com.solnerix.PimlicalA.R.id.Week26,
            com.solnerix.PimlicalA.R.id.Week27, com.solnerix.PimlicalA.R.id.Week28,
            com.solnerix.PimlicalA.R.id.Week29, com.solnerix.PimlicalA.R.id.Week30,
            com.solnerix.PimlicalA.R.id.Week31, com.solnerix.PimlicalA.R.id.Week32,
            com.solnerix.PimlicalA.R.id.Week33, com.solnerix.PimlicalA.R.id.Week34,
            com.solnerix.PimlicalA.R.id.Week35, com.solnerix.PimlicalA.R.id.Week36,
            com.solnerix.PimlicalA.R.id.Week37, com.solnerix.PimlicalA.R.id.Week38,
            com.solnerix.PimlicalA.R.id.Week39, com.solnerix.PimlicalA.R.id.Week40,
            com.solnerix.PimlicalA.R.id.Week41, com.solnerix.PimlicalA.R.id.Week42,
            com.solnerix.PimlicalA.R.id.Week43, com.solnerix.PimlicalA.R.id.Week44,
            com.solnerix.PimlicalA.R.id.Week45, com.solnerix.PimlicalA.R.id.Week46,
            com.solnerix.PimlicalA.R.id.Week47, com.solnerix.PimlicalA.R.id.Week48,
            com.solnerix.PimlicalA.R.id.Week49, com.solnerix.PimlicalA.R.id.Week50,
            com.solnerix.PimlicalA.R.id.Week51, com.solnerix.PimlicalA.R.id.Week52,
            com.solnerix.PimlicalA.R.id.Week53};
    /**
     * These lists start null, not empty. Any read before they are filled must handle null.
     */
    public static ArrayList calendarList = null;
    public static ArrayList categoryList = null;
    public static ArrayList groupList = null;
    public static ArrayList templateList = null;
    public static ArrayList attendeeList = null;
    public static ArrayList linkList = null;
    public static String findFilterName = "";
    public static DateType weekStartDate = null;
    public static int undoCount = 0;
    public static boolean syncPending = false;
    /**
     * Neither this flag nor the other statics is volatile. A write from one thread, such as
     * backgroundThread, is only guaranteed visible to another thread after both have synchronized
     * on a common lock or passed another happens-before point.
     */
    public static boolean syncCancelled = false;
    public static boolean refreshPending = false;
    public static boolean alarmsChanged = false;
    public static boolean categoriesChanged = false;
    public static boolean calendarsChanged = false;
    public static boolean filtersChanged = false;
    public static boolean templatesChanged = false;
    public static boolean prefsChanged = false;
    public static boolean viewChanged = false;
    public static boolean dataChanged = false;
    public static String syncMessage = "";
    public static int syncProgress = 0;
    public static boolean exiting = false;
    public static CalendarMain instance = null;
    public static Handler handler = null;
    public static ProgressDialog loadProgressDialog = null;
    public static String loadMessage = "";
    public static boolean loading = false;
    public static boolean loaded = false;
    public static DateType loadedDate = null;
    /**
     * A shared zero-length array. It has no elements that could be changed, so the same instance
     * can be returned wherever an empty String[] is needed.
     */
    public static final String[] EMPTY_STRINGS = new String[0];
    /**
     * Both debug arrays hold the same single entry, with its parts separated by '|'.
     */
    public static final String[] DEBUG_MENU_ITEMS = {"Create MS Exception Set|4|4|40"};
    public static final String[] DEBUG_MENU_ITEMS_FULL = {"Create MS Exception Set|4|4|40"};
    public static boolean debugMode = false;
    /**
     * Holds 36 menu ids. Index i pairs with MENU_ICON_IDS[i]; for example, index 13 (menu_Help)
     * uses missingicon. Any entry added, removed or moved here must be matched at the same
     * position there, or every later item shows the wrong icon.
     */
    public static final int[] MENU_ITEM_IDS = {com.solnerix.PimlicalA.R.id.menu_GoToDate,
            com.solnerix.PimlicalA.R.id.menu_Views, com.solnerix.PimlicalA.R.id.menu_Filters,
            com.solnerix.PimlicalA.R.id.menu_Voice, com.solnerix.PimlicalA.R.id.menu_Find,
            com.solnerix.PimlicalA.R.id.menu_Toggle, com.solnerix.PimlicalA.R.id.menu_Prefs,
            com.solnerix.PimlicalA.R.id.menu_Calendars, com.solnerix.PimlicalA.R.id.menu_Categories,
            com.solnerix.PimlicalA.R.id.menu_Refresh, com.solnerix.PimlicalA.R.id.menu_Journal,
            com.solnerix.PimlicalA.R.id.menu_Alarms, com.solnerix.PimlicalA.R.id.menu_Undelete,
            com.solnerix.PimlicalA.R.id.menu_Help, com.solnerix.PimlicalA.R.id.menu_About,
            com.solnerix.PimlicalA.R.id.menu_Links, com.solnerix.PimlicalA.R.id.menu_Sync,
            com.solnerix.PimlicalA.R.id.menu_CancelSync, com.solnerix.PimlicalA.R.id.menu_Exit,
            com.solnerix.PimlicalA.R.id.menu_SelectLocalCalendar, com.solnerix.PimlicalA.R.id.menu_Debug,
            com.solnerix.PimlicalA.R.id.menu_Memos, com.solnerix.PimlicalA.R.id.menu_Contacts,
            com.solnerix.PimlicalA.R.id.menu_ArchiveEvents, com.solnerix.PimlicalA.R.id.menu_DirectSync,
            com.solnerix.PimlicalA.R.id.menu_AutoSync, com.solnerix.PimlicalA.R.id.menu_Tasks,
            com.solnerix.PimlicalA.R.id.menu_Undo, com.solnerix.PimlicalA.R.id.menu_RecentUpdates,
            com.solnerix.PimlicalA.R.id.menu_PastAlarms,
            com.solnerix.PimlicalA.R.id.menu_BackupEverything,
            com.solnerix.PimlicalA.R.id.menu_RestoreEverything,
            com.solnerix.PimlicalA.R.id.menu_FileManager, com.solnerix.PimlicalA.R.id.menu_FindInAll,
            com.solnerix.PimlicalA.R.id.menu_Subordinate, com.solnerix.PimlicalA.R.id.menu_ToggleHidden};
    // Icons for the menu entries, in the same order as MENU_ITEM_IDS
    public static final int[] MENU_ICON_IDS = {com.solnerix.PimlicalA.R.drawable.gotoicon,
            com.solnerix.PimlicalA.R.drawable.eyeicon, com.solnerix.PimlicalA.R.drawable.filtericon,
            com.solnerix.PimlicalA.R.drawable.microphone, com.solnerix.PimlicalA.R.drawable.findicon,
            com.solnerix.PimlicalA.R.drawable.toggleuntimed, com.solnerix.PimlicalA.R.drawable.gear,
            com.solnerix.PimlicalA.R.drawable.calendaricon,
            com.solnerix.PimlicalA.R.drawable.categoryicon, com.solnerix.PimlicalA.R.drawable.refresh,
            com.solnerix.PimlicalA.R.drawable.journalicon, com.solnerix.PimlicalA.R.drawable.alarmicon,
            com.solnerix.PimlicalA.R.drawable.undeleteicon, com.solnerix.PimlicalA.R.drawable.missingicon,
            com.solnerix.PimlicalA.R.drawable.infoiconmenu, com.solnerix.PimlicalA.R.drawable.linkicon,
            com.solnerix.PimlicalA.R.drawable.syncicon2, com.solnerix.PimlicalA.R.drawable.syncoff2,
            com.solnerix.PimlicalA.R.drawable.closebutton,
            com.solnerix.PimlicalA.R.drawable.localcalendaricon, com.solnerix.PimlicalA.R.drawable.debug,
            com.solnerix.PimlicalA.R.drawable.noteicon, com.solnerix.PimlicalA.R.drawable.contacticon,
            com.solnerix.PimlicalA.R.drawable.archiveicon,
            com.solnerix.PimlicalA.R.drawable.directsyncicon,
            com.solnerix.PimlicalA.R.drawable.autosyncicon,
            com.solnerix.PimlicalA.R.drawable.thumbtackicon, com.solnerix.PimlicalA.R.drawable.undoicon,
            com.solnerix.PimlicalA.R.drawable.pencilicon, com.solnerix.PimlicalA.R.drawable.alarmicon,
            com.solnerix.PimlicalA.R.drawable.backup, com.solnerix.PimlicalA.R.drawable.restore,
            com.solnerix.PimlicalA.R.drawable.filefolder, com.solnerix.PimlicalA.R.drawable.findinallicon,
            com.solnerix.PimlicalA.R.drawable.togglesubordinates,
            com.solnerix.PimlicalA.R.drawable.togglehidden};
    public static boolean menuShown = false;
    /**
     * Five single-letter codes, indexed 0 to 4. For example, STATUS_CODES[2] is "X". Any index
     * kept elsewhere must stay within that range.
     */
    public static final String[] STATUS_CODES = {"N", "C", "X", "D", "A"};
    /**
     * Three codes, indexed 0 to 2.
     */
    public static final String[] EVENT_TYPE_CODES = {"App", "Flt", "Tsk"};
    public static int menuItemCount = 0;
    public static int menuPosition = 0;
    public static boolean menuDirty = false;
    public static DateType menuDate = null;
    /**
     * Has 40 slots, four more than the 36 entries of MENU_ITEM_IDS, so indices 36 to 39 have no
     * menu id. All slots start false. The array is final but its elements are not, and every
     * activity instance shares it.
     */
    public static final boolean[] MENU_ITEM_VISIBLE = new boolean[40];
    public static AlertDialog alertDialog = null;
    public static EventDraft[] listEntries = null;
    public static Filter currentFilter = null;
    public static int filterCount = 1;
    public static String[] filterNames = null;
    public static int filterPosition = 0;
    public static int viewPosition = 0;
    /**
     * Starts at -1, so no filter position is selected at first.
     */
    public static int selectedFilterIndex = -1;
    public static boolean filterChanged = false;
    public static boolean filterEditing = false;
    public static boolean filterActive = false;
    public static boolean showUntimed = true;
    public static boolean showHidden = false;
    public static boolean showSubordinates = false;
    public static boolean showCompleted = false;
    public static ImportedCalendarType[] importedTypes = null;
    public static boolean importing = false;
    public static long importStartTime = -1L;
    public static long lastRefreshTime = 0L;
    public static long lastAlarmTime = 0L;
    public static boolean alarmsPending = false;
    public static boolean undoAvailable = false;
    public static ArrayList undoList = null;
    public static ArrayList recentUpdates = null;
    public static boolean recentUpdatesShown = false;
    public static CalendarMainTaskThread backgroundTask = null;
    public static boolean hiddenShown = false;
    public static boolean subordinatesShown = false;
    public static boolean findInProgress = false;
    /**
     * A boxed Integer. Comparing two Integer values with == tests identity, and it reliably
     * matches only for values in the cached range of -128 to 127. Compare with equals or
     * intValue() instead.
     */
    public static Integer findCount = 0;
    public static UniqueIDType linkUid = null;
    public static UniqueIDType linkSourceUid = null;
    public static UniqueIDType[] selectedUids = null;
    public static String[] linkNames = null;
    public static String[] linkTargets = null;
    public static boolean linksChanged = false;
    public static DateType createDate = null;
    public static String createTitle = "";
    /**
     * DATA_DIRECTORY through HIT_RECTS are blank static finals. Java requires each to be assigned
     * exactly once in a static initializer of this class, and no later code can replace them.
     */
    public static final String DATA_DIRECTORY;
    public static final String BACKUP_DIRECTORY;
    public static boolean storageAvailable;
    public static final int[] DAY_IDS;
    public static final int[] DAY_LABEL_IDS;
    public static final int[] HOUR_IDS;
    public static final int[] HOUR_LABEL_IDS;
    public static final int[] MONTH_IDS;
    public static final int[] MONTH_LABEL_IDS;
    public static final int[] ICON_IDS;
    public static final int[] COLOR_IDS;
    public static final int[] BUTTON_IDS;
    public static final int[] BUTTON_ICON_IDS;
    public static final int[] CHECKBOX_IDS;
    public static final int[] TEXT_IDS;
    public static final HitRect[] HIT_RECTS;
    public static int displayWidth;
    /**
     * backgroundColor and textColor are boxed and start null. Using either where an int is
     * expected before it has been assigned throws NullPointerException.
     */
    public static Integer backgroundColor;
    public static Integer textColor;
    public static boolean largeScreen;
    public static float density;
    public static boolean tablet;
    public static boolean landscape;
    public static int fontSize;
    public static long startupTime;
    public static long resumeTime;
    public static int launchCount;
    public static long pauseTime;
    public static boolean toastShown;
    public static String toastMessage;
    public static Toast toast;
    public static String dataFileName;
    public static Thread backgroundThread;
    /**
     * These lock references are final and never change, so every thread that uses one of them
     * works with the same object.
     */
    public static final SharedLock DATA_LOCK;
    public static final SharedLock ALARM_LOCK;
    public static final SharedLock SYNC_LOCK;
    public static Context context;
    public static boolean permissionsGranted;
    public static String storagePath;
    public static String backupPath;
    public static String exportPath;
    public static int permissionRequest;
    public static final SharedLock FILE_LOCK;
    public static Handler uiHandler;
    public static int uiTask;
    public static File fileToLoad;
    public static String fileNameToLoad;
    public static boolean loadPending;
    /**
     * Unlike the statics above, these instance fields belong to one activity object and are lost
     * when it is recreated.
     */
    public GestureDetector gestureDetector;
    public EventSelectionAdapter selectionAdapter;
    public AdapterView.OnItemClickListener itemClickListener = null;

    // Listeners and similar
    public final CalendarUiTask cancelListener = new CalendarUiTask(this, 14);
    /**
     * These field initializers run when the object is constructed, before onCreate, so the
     * activity passed as "this" has no window or views at that point. Within each listener class,
     * the integers passed here are all different. For example, CalendarUiTask uses 0 to 4, 6 to 10
     * and 13 to 15, each once. Keep any new code distinct from the others of its class.
     */
    public final CalendarUiTask confirmListener = new CalendarUiTask(this, 15);
    public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 0);
    public final CalendarUiTask weekClickListener = new CalendarUiTask(this, 1);
    public final CalendarUiTask monthClickListener = new CalendarUiTask(this, 2);
    public final CalendarUiTask yearClickListener = new CalendarUiTask(this, 3);
    public final CalendarUiTask agendaClickListener = new CalendarUiTask(this, 4);
    public final ListItemClickHandler itemClickHandler = new ListItemClickHandler(this, 6);
    public final ItemLongClickListener itemLongClickListener = new ItemLongClickListener(this, 2);
    public final ListItemClickHandler attendeeClickHandler = new ListItemClickHandler(this, 7);
    public final ListItemClickHandler calendarClickHandler = new ListItemClickHandler(this, 0);
    public final ItemLongClickListener alarmLongClickListener = new ItemLongClickListener(this, 0);
    public final CalendarMenuListener menuListener = new CalendarMenuListener(this, 2);
    public final ListItemClickHandler linkClickHandler = new ListItemClickHandler(this, 1);
    public final ListItemClickHandler listItemHandler = new ListItemClickHandler(this, 2);
    public final CalendarDialogClickListener dialogClickListener = new CalendarDialogClickListener(this, 8);
    public final ListItemClickHandler templateClickHandler = new ListItemClickHandler(this, 3);
    public final ItemLongClickListener refreshLongClickListener = new ItemLongClickListener(this, 1);
    public final ListItemClickHandler buttonCallback = new ListItemClickHandler(this, 4);
    public final CalendarClickListener clickListener = new CalendarClickListener(this, 1);
    public final LongPressListener dismissListener = new LongPressListener(this, 23);
    public final CalendarClickListener optionClickListener = new CalendarClickListener(this, 2);
    public final CalendarUiTask prevClickListener = new CalendarUiTask(this, 6);
    public final CalendarUiTask nextClickListener = new CalendarUiTask(this, 7);
    public final CalendarUiTask todayClickListener = new CalendarUiTask(this, 8);
    public final CalendarUiTask titleClickListener = new CalendarUiTask(this, 9);
    public final CalendarUiTask filterClickListener = new CalendarUiTask(this, 10);
    public final CalendarUiTask viewClickListener = new CalendarUiTask(this, 13);
}

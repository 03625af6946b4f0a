/*
 * Keeps every setting as a row of an in-memory table, addressed by int keys that def hands out in
 * declaration order, and moves the rows to and from plain-text profile files. Static
 * initialisation freezes the table into ENTRIES, with each value decoded from its default. Typed
 * getters coerce a stored value, and setValue converts input to the row's type. readPreferenceFile
 * resets to the defaults and then overlays the profile's .dat and .txt files; savePreferences
 * writes the whole set and writePreference rewrites one line. The preference dialog uses a
 * separate index space: loadPreferences fills CalendarMain's parallel lists, which showRows,
 * searchPreferences and storePrefValue address by position.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import BraviVan.DateType;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.Font;
import com.solnerix.PimlicalA.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The settings of the program: a table of settings (name, type, default, description) that the
 * int keys below index, the values kept in memory, and the preference files they are read from
 * and written to.
 *
 * A preference file is plain text, one setting a line, as the preference-differences report reads
 * it: "$Name=(type) value //description". Lines starting with "[" name a section and are skipped
 * on reading, as are names the table does not hold. The files live in the data folder
 * (dataDirName): saving a profile writes the full set to "profile.dat" and "profile.txt", and a
 * single setting is written in its line of "profile.txt". Reading a profile first applies the
 * defaults, so a missing file, or a missing line, leaves the default.
 */
public final class AppSettings {
    /**
     * Tag for the Log.e calls made when a preference file cannot be read or written.
     */
    private static final String TAG = "AppSettings";
    /**
     * Collects the rows as def runs during static initialisation. It is declared before the first
     * key because static initialisers run in text order.
     */
    private static final ArrayList<PreferenceEntry> TABLE = new ArrayList<PreferenceEntry>();
    /** The font a font setting falls back to. */
    public static String defaultFontSpec = "Sans Serif-Plain-24";

    /** Adds a row to the settings table and gives its key. */
    private static int def(String name, String type, String defaultValue, String description) {
        // The row's value stays null here; the static block that follows the ENTRIES line fills it
        // from defaultValue.
        TABLE.add(new PreferenceEntry(name, type, defaultValue, description));
        // The key is the row's index: the first def gives 0 (accountCheck) and the second gives 1
        // (activeWindowSetting).
        return TABLE.size() - 1;
    }

    // ---- keys: each is the index of its row; a second name for a setting is the same value ----
    public static final int accountCheck = def("AccountCheck", "boolean", "false", "Account check");
    /**
     * Second row, so key 1; each later def adds one.
     */
    public static final int activeWindowSetting = def("ActiveWindow", "int", "0", "Active window");
    public static final int addressLabelSetting = def("AddressLabel", "String", "", "Address label");
    public static final int advanceFormatPref = def("AdvanceFormat", "boolean", "false", "Advance format");
    public static final int advanceRepeatsSetting = def("AdvanceRepeats", "boolean", "false", "Advance repeats");
    public static final int advanceStep = def("AdvanceStep", "int", "0", "Advance step");
    public static final int agendaFontKey = def("AgendaFont", "Font", "Sans Serif-Plain-24", "Agenda font");
    public static final int alarmActionsKey = def("AlarmActions", "boolean", "false", "Alarm actions");
    public static final int alarmAdvance = def("AlarmAdvance", "int", "0", "Alarm advance");
    public static final int alarmHandlingMode = def("AlarmHandlingMode", "int", "0", "Alarm handling mode");
    public static final int alarmListOption = def("AlarmList", "boolean", "false", "Alarm list");
    public static final int alarmLookaheadSetting = def("AlarmLookahead", "int", "0", "Alarm lookahead");
    /**
     * Default 7; an int row's text is decoded to Integer 7 at start and again whenever a profile
     * is read.
     */
    public static final int alarmScanDays = def("AlarmScanDays", "int", "7", "Alarm scan days");
    public static final int alarmSoundPlayCount = def("AlarmSoundPlayCount", "int", "0", "Alarm sound play count");
    /**
     * alarmSoundPref and defaultAlarmSound are one row, so a write through either name is seen by
     * the other, and the file holds a single "DefaultAlarmSound" line.
     */
    public static final int alarmSoundPref = def("DefaultAlarmSound", "String", "", "Default alarm sound");
    public static final int defaultAlarmSound = alarmSoundPref;
    /**
     * Default 3, stored as an Integer by decode.
     */
    public static final int alarmSoundRepeatCount = def("AlarmSoundRepeatCount", "int", "3", "Alarm sound repeat count");
    public static final int allCalendarsOption = def("AllCalendars", "boolean", "false", "All calendars");
    /**
     * allowHiddenCalendars and categoryFilterKey are further names for this same row.
     */
    public static final int SHOW_LOCAL_CALENDAR = def("ShowLocalCalendar", "boolean", "true", "Show local calendar");
    public static final int allowHiddenCalendars = SHOW_LOCAL_CALENDAR;
    public static final int altDatePickerKey = def("AltDatePicker", "boolean", "false", "Alt date picker");
    public static final int ALTERNATE_COLORS = def("AlternateColors", "boolean", "false", "Alternate colors");
    /**
     * ALTERNATE_DATE_PICKER and alternateDatePicker share one row; AltDatePicker above and
     * UseAltDatePickerLayout further down are separate rows with values of their own.
     */
    public static final int ALTERNATE_DATE_PICKER = def("AlternateDatePicker", "boolean", "false", "Alternate date picker");
    public static final int alternateDatePicker = ALTERNATE_DATE_PICKER;
    public static final int alternateTimeDialog = def("AlternateTimeDialog", "boolean", "false", "Alternate time dialog");
    public static final int alternateTimePicker = def("AlternateTimePicker", "boolean", "false", "Alternate time picker");
    public static final int alwaysReschedule = def("AlwaysReschedule", "boolean", "false", "Always reschedule");
    /**
     * Typed String, so getBoolean counts any text other than "", "0" and "false" as on.
     */
    public static final int alwaysResetBeforeAutoSyncPref = def("AlwaysResetBeforeAutoSync", "String", "", "Always reset before auto sync");
    public static final int androidCalendarNameSetting = def("AndroidCalendarName", "String", "", "Android calendar name");
    public static final int androidCalendarSetting = def("AndroidCalendar", "boolean", "false", "Android calendar");
    public static final int androidCalendarSyncPref = def("AndroidCalendarSync", "boolean", "false", "Android calendar sync");
    public static final int appendDateToLogPref = def("AppendDateToLog", "boolean", "false", "Append date to log");
    public static final int archiveEnabledKey = def("ArchiveEnabled", "boolean", "false", "Archive enabled");
    public static final int AUTO_EXPORT = def("AutoExport", "boolean", "false", "Auto export");
    /**
     * A stringlist row holds an Integer in memory, the item's place in its list; readLines turns
     * item text from a file into that place.
     */
    public static final int AUTO_SYNC_ACTION = def("AutoSyncAction", "stringlist", "0", "Auto sync action");
    public static final int AUTO_SYNC_CATEGORIES = def("AutoSyncCategories", "String", "", "Auto sync categories");
    public static final int AUTO_SYNC_CONTENT = def("AutoSyncContent", "String", "", "Auto sync content");
    public static final int AUTO_SYNC_DELAY = def("AutoSyncDelay", "int", "0", "Auto sync delay");
    public static final int AUTO_SYNC_FILE_PATH = def("AutoSyncFilePath", "String", "", "Auto sync file path");
    public static final int AUTO_SYNC_FOLDERS = def("AutoSyncFolders", "String", "", "Auto sync folders");
    public static final int AUTO_SYNC_NAME = def("AutoSyncName", "String", "", "Auto sync name");
    public static final int AUTO_SYNC_NOTIFY = def("AutoSyncNotify", "boolean", "false", "Auto sync notify");
    public static final int AUTO_SYNC_SECONDARY_CATEGORIES = def("AutoSyncSecondaryCategories", "String", "", "Auto sync secondary categories");
    public static final int AUTO_SYNC_TIME_SKEW = def("AutoSyncTimeSkew", "int", "0", "Auto sync time skew");
    public static final int autoAdvanceTime = def("AutoAdvanceTime", "boolean", "false", "Auto advance time");
    public static final int autoApplyMinutes = def("AutoApplyMinutes", "boolean", "false", "Auto apply minutes");
    public static final int autoApplyTime = def("AutoApplyTime", "boolean", "false", "Auto apply time");
    public static final int autoSnoozeDelay = def("AutoSnoozeDelay", "int", "0", "Auto snooze delay");
    /**
     * Default 300; as an int row, getInt gives 300 until a profile holds another value.
     */
    public static final int autoSnoozeDuration = def("AutoSnoozeDuration", "int", "300", "Auto snooze duration");
    public static final int autoSnoozePref = def("AutoSnooze", "int", "0", "Auto snooze");
    public static final int AUTOSYNC_DELAY_SECONDS = def("AutosyncDelaySeconds", "int", "0", "Autosync delay seconds");
    public static final int AUTOSYNC_FIRST_OPTION = def("AutosyncFirst", "boolean", "false", "Autosync first");
    public static final int AUTOSYNC_FREQUENCY_SECONDS = def("AutosyncFrequencySeconds", "int", "0", "Autosync frequency seconds");
    public static final int AUTOSYNC_SECOND_OPTION = def("AutosyncSecond", "boolean", "false", "Autosync second");
    public static final int AUTOSYNC_TIME_OF_DAY = def("AutosyncTimeOfDay", "int", "0", "Autosync time of day");
    public static final int autoSyncIntervalSetting = def("AutoSyncInterval", "int", "0", "Auto sync interval");
    public static final int autoSyncOption = def("AutoSync", "boolean", "false", "Auto sync");
    public static final int avoidZeroAlarmExternal = def("AvoidZeroAlarmExternal", "int", "0", "Avoid zero alarm external");
    // The colour dialog's swatches: 16 text colours (ForeColor1-16) and 16 backgrounds (BackColor1-16).
    public static final int backColor1 = def("BackColor1", "color", "255,255,255", "Back color1");
    /**
     * Each colour row decodes "r,g,b" through parseColor to an opaque ARGB int; "0,128,128"
     * becomes Color.rgb(0, 128, 128).
     */
    public static final int backColor10 = def("BackColor10", "color", "0,128,128", "Back color10");
    public static final int backColor11 = def("BackColor11", "color", "128,0,128", "Back color11");
    public static final int backColor12 = def("BackColor12", "color", "0,0,128", "Back color12");
    public static final int backColor13 = def("BackColor13", "color", "128,128,0", "Back color13");
    public static final int backColor14 = def("BackColor14", "color", "0,128,0", "Back color14");
    public static final int backColor15 = def("BackColor15", "color", "128,0,0", "Back color15");
    public static final int backColor16 = def("BackColor16", "color", "0,0,0", "Back color16");
    public static final int backColor2 = def("BackColor2", "color", "0,255,255", "Back color2");
    public static final int backColor3 = def("BackColor3", "color", "255,0,255", "Back color3");
    public static final int backColor4 = def("BackColor4", "color", "0,0,255", "Back color4");
    public static final int backColor5 = def("BackColor5", "color", "255,255,0", "Back color5");
    public static final int backColor6 = def("BackColor6", "color", "0,255,0", "Back color6");
    public static final int backColor7 = def("BackColor7", "color", "255,0,0", "Back color7");
    public static final int backColor8 = def("BackColor8", "color", "192,192,192", "Back color8");
    public static final int backColor9 = def("BackColor9", "color", "128,128,128", "Back color9");
    public static final int backgroundColor = def("BackgroundColor", "color", "255,255,255", "Background color");
    public static final int backupAndroidPref = def("BackupAndroid", "boolean", "false", "Backup android");
    /**
     * backupDirPref, backupFolder and backupPathKey all resolve to this row's key.
     */
    public static final int backupDirKey = def("BackupDir", "String", "", "Backup dir");
    public static final int backupDirPref = backupDirKey;
    public static final int backupEnabledKey = def("BackupEnabled", "boolean", "false", "Backup enabled");
    public static final int backupFolder = backupDirKey;
    public static final int backupIntervalDays = def("BackupIntervalDays", "int", "7", "Backup interval days");
    public static final int backupKeepCount = def("BackupKeepCount", "int", "0", "Backup keep count");
    public static final int backupPathKey = backupDirKey;
    /**
     * Font rows decode their text with Font.parse and fall back to the defaultFontSpec font when
     * parsing gives null.
     */
    public static final int baseFont = def("BaseFont", "Font", "Sans Serif-Plain-24", "Base font");
    public static final int betaIndex = def("BetaIndex", "String", "", "Beta index");
    public static final int birthdayImportKey = def("BirthdayImport", "boolean", "false", "Birthday import");
    /**
     * Stored as "BlockWhileWidgetRefreshing"; the next field is a second name for the row.
     */
    public static final int blockWhileWidgetRefreshes = def("BlockWhileWidgetRefreshing", "boolean", "false", "Block while widget refreshing");
    public static final int blockWhileWidgetRefreshing = blockWhileWidgetRefreshes;
    public static final int boolKey = def("Bool", "boolean", "false", "Bool");
    public static final int bottomLeftSwipeCommand = def("BottomLeftSwipeCommand", "int", "0", "Bottom left swipe command");
    public static final int bottomRightSwipeCommand = def("BottomRightSwipeCommand", "int", "0", "Bottom right swipe command");
    /**
     * This one row carries many names below (calendarNameKey, currentCalendar, LOCAL_CALENDAR_NAME
     * and others); readPreferenceFile copies its text into calendarName.
     */
    public static final int CALENDAR_FILE_NAME = def("CalendarFileName", "String", "PimlicalCalendar", "Calendar file name");
    public static final int CALENDAR_REFRESH_MINUTES = def("CalendarRefreshMinutes", "int", "0", "Calendar refresh minutes");
    public static final int calendarFileExistsSetting = def("CalendarFileExists", "boolean", "false", "Calendar file exists");
    public static final int calendarNameKey = CALENDAR_FILE_NAME;
    public static final int calendarNamePref = calendarNameKey;
    public static final int calendarNameSetting = calendarNameKey;
    public static final int capitalizeTitleWords = def("CapitalizeTitleWords", "boolean", "false", "Capitalize title words");
    /**
     * Types that decode does not recognise, such as apptcategory, timezone, Date and
     * listofstrings, keep their text as the value.
     */
    public static final int categoriesKey = def("DefaultCategories", "apptcategory", "Unfiled", "Default categories");
    public static final int defaultCategoriesKey = categoriesKey;
    public static final int categoriesSetUp = def("CategoriesSetUp", "boolean", "false", "Categories set up");
    public static final int categoryFilterKey = SHOW_LOCAL_CALENDAR;
    public static final int cellSpacing = def("CellSpacing", "int", "0", "Cell spacing");
    public static final int checkDuplicatesKey = def("CheckDuplicates", "boolean", "false", "Check duplicates");
    public static final int checkPhoneCall = def("CheckPhoneCall", "boolean", "false", "Check phone call");
    public static final int checkWidgetRefreshPref = def("CheckWidgetRefresh", "boolean", "false", "Check widget refresh");
    public static final int clearCacheAfterSync = def("ClearCacheAfterSync", "boolean", "false", "Clear cache after sync");
    public static final int clearLogsSetting = def("ClearLogs", "boolean", "false", "Clear logs");
    public static final int closeAfterEdit = def("CloseAfterEdit", "boolean", "false", "Close after edit");
    public static final int closeSelectionAfterEdit = def("CloseSelectionAfterEdit", "boolean", "false", "Close selection after edit");
    public static final int CLOUDRAIL_FORCE_LOGIN = def("CloudrailForceLogin", "boolean", "false", "Cloudrail force login");
    public static final int CLOUDRAIL_LOGIN_STRING = def("CloudRailServiceLoginString", "String", "", "Cloud rail service login string");
    public static final int cloudStorageUrlSetting = def("CloudStorageUrl", "String", "", "Cloud storage url");
    public static final int colorsLockedKey = def("ColorsLocked", "boolean", "false", "Colors locked");
    public static final int COMPACT_LIST_DIALOGS = def("CompactListDialogs", "boolean", "false", "Compact list dialogs");
    public static final int compactListDialogs = COMPACT_LIST_DIALOGS;
    public static final int compactVerticalLabels = def("CompactVerticalLabels", "boolean", "false", "Compact vertical labels");
    public static final int companySortSetting = def("CompanySort", "boolean", "false", "Company sort");
    /**
     * Stored as "ConfirmDeletes"; confirmDeletes is its second name.
     */
    public static final int confirmDelete = def("ConfirmDeletes", "boolean", "false", "Confirm deletes");
    public static final int confirmDeletes = confirmDelete;
    public static final int CONTACT_ADDRESS_FONT = def("ContactAddressFont", "Font", "Sans Serif-Plain-18", "Contact address font");
    public static final int CONTACT_KEYBOARD_MODE = def("ContactKeyboardMode", "int", "0", "Contact keyboard mode");
    public static final int CONTACT_LABELS = def("ContactLabels", "String", "", "Contact labels");
    public static final int contactLabelsSetting = CONTACT_LABELS;
    public static final int CONTACT_NAME_FONT = def("ContactNameFont", "Font", "Sans Serif-Plain-18", "Contact name font");
    public static final int CONTACT_PHONE_FONT = def("ContactPhoneFont", "Font", "Sans Serif-Plain-18", "Contact phone font");
    public static final int CONTACT_PHONE_LABEL_ORDER = def("ContactPhoneLabelOrder", "String", "", "Contact phone label order");
    public static final int CONTACT_PICTURE_MODE = def("ContactPictureMode", "int", "0", "Contact picture mode");
    public static final int CONTACT_PICTURE_SIZE = def("ContactPictureSize", "int", "64", "Contact picture size");
    /**
     * Three fields here and sortOrderKey further down all name this stringlist row.
     */
    public static final int CONTACT_SORT = def("ContactSort", "stringlist", "0", "Contact sort");
    public static final int contactSort = CONTACT_SORT;
    public static final int contactSortKey = CONTACT_SORT;
    public static final int contactSortSetting = CONTACT_SORT;
    public static final int contactMemoStartupView = def("ContactMemoStartupView", "stringlist", "0", "Contact memo startup view");
    public static final int contactMemoStartupViewSetting = contactMemoStartupView;
    public static final int contactPhotoMode = def("ContactPhotoMode", "int", "0", "Contact photo mode");
    /**
     * ContactPhotoSize and ContactPictureSize are separate rows, each defaulting to 64.
     */
    public static final int contactPhotoSizeSetting = def("ContactPhotoSize", "int", "64", "Contact photo size");
    /**
     * The stored name "OnlyUseContiguousFreeTime" is what files and findPrefIndex use, not the
     * field name.
     */
    public static final int contiguousFreeTimeSetting = def("OnlyUseContiguousFreeTime", "boolean", "false", "Only use contiguous free time");
    /**
     * The view row with the most names: CURRENT_VIEW, viewModeKey, VIEW_TYPE, keyCalendarView and
     * others all resolve here.
     */
    public static final int DEFAULT_VIEW = def("DefaultView", "int", "4", "View shown, 4 the month view");
    public static final int CURRENT_VIEW = DEFAULT_VIEW;
    public static final int currentView = CURRENT_VIEW;
    public static final int currentCalendar = CALENDAR_FILE_NAME;
    public static final int currentCalendarFile = CALENDAR_FILE_NAME;
    public static final int currentFilter = def("CurrentFilter", "String", "", "Current filter");
    public static final int currentFilterSetting = currentFilter;
    public static final int customSoundSetting = def("CustomSound", "String", "", "Custom sound");
    public static final int dateFilterMode = def("DateFilterMode", "int", "0", "Date filter mode");
    /**
     * A String row, so getFont(key) parses its text on each call, and empty text falls back to the
     * defaultFontSpec font.
     */
    public static final int dateFont = def("DateFont", "String", "", "Date font");
    public static final int dateFontSetting = dateFont;
    public static final int dateFormat = def("DateFormat", "int", "0", "Date format");
    public static final int dateOverrideKey = def("DateOverride", "boolean", "false", "Date override");
    public static final int dateStampLogFiles = def("DateStampLogFiles", "boolean", "false", "Date stamp log files");
    public static final int dateTimeFont = def("DateTimeFont", "Font", "Sans Serif-Plain-24", "Date time font");
    public static final int DAY_END_MINUTE = def("DayEndMinute", "int", "1080", "Day end minute");
    public static final int DAY_HEADER_COLOR = def("DayHeaderColor", "color", "0,0,0", "Day header color");
    public static final int DAY_HEADER_FONT = def("DayHeaderFont", "Font", "Sans Serif-Plain-24", "Day header font");
    public static final int DAY_NUMBER_AT_TOP = def("DayNumberAtTop", "boolean", "false", "Day number at top");
    public static final int dayNumberAtTop = DAY_NUMBER_AT_TOP;
    public static final int DAY_NUMBER_COLOR = def("DayNumberColor", "color", "0,0,0", "Day number color");
    public static final int DAY_NUMBER_FONT = def("DayNumberFont", "Font", "Sans Serif-Plain-24", "Day number font");
    public static final int dayNumberFont = DAY_NUMBER_FONT;
    public static final int DAY_START_MINUTE = def("DayStartMinute", "int", "480", "Day start minute");
    public static final int DAY_VIEW_EVENT_FONT = def("DayViewEventFont", "Font", "Sans Serif-Plain-24", "Day view event font");
    public static final int DAY_VIEW_HEADER_FONT = def("DayViewHeaderFont", "Font", "Sans Serif-Plain-24", "Day view header font");
    /**
     * Default "d"; the hour and minute rows further down default to "h" and "m".
     */
    public static final int dayAbbreviation = def("DayAbbreviation", "String", "d", "Day abbreviation");
    public static final int dayEndKey = DAY_END_MINUTE;
    public static final int dayFontKey = def("DayFont", "Font", "Sans Serif-Plain-24", "Day font");
    public static final int keyDayFont = dayFontKey;
    public static final int daysSuffix = def("DaysSuffix", "String", "", "Days suffix");
    public static final int dayStartKey = DAY_START_MINUTE;
    public static final int dayView = def("DayView", "String", "", "Day view");
    public static final int dayViewKey = dayView;
    /**
     * DebugLogging, DebugFiles, Debug, DebugLog and DebugMode are five separate boolean rows, not
     * names for one row.
     */
    public static final int DEBUG_LOGGING = def("DebugLogging", "boolean", "false", "Debug logging");
    public static final int debugFiles = def("DebugFiles", "boolean", "false", "Debug files");
    public static final int debugFlag = def("Debug", "boolean", "false", "Debug");
    public static final int debugLogKey = def("DebugLog", "boolean", "false", "Debug log");
    public static final int debugLogPref = debugLogKey;
    public static final int keyDebugLog = debugLogKey;
    public static final int debugMode = def("DebugMode", "boolean", "false", "Debug mode");
    public static final int DEFAULT_CATEGORY = def("DefaultCategory", "String", "", "Default category");
    public static final int defaultCategory = DEFAULT_CATEGORY;
    public static final int defaultCategoryKey = DEFAULT_CATEGORY;
    /**
     * timezone rows keep their text; the empty default stays empty.
     */
    public static final int DEFAULT_END_ZONE = def("DefaultEndZone", "timezone", "", "Default end zone");
    public static final int DEFAULT_START_ZONE = def("DefaultStartZone", "timezone", "", "Default start zone");
    public static final int DEFAULT_TIMEZONE = def("DefaultTimezone", "timezone", "", "Default timezone");
    public static final int timeZoneSetting = DEFAULT_TIMEZONE;
    public static final int defaultViewKey = DEFAULT_VIEW;
    public static final int viewSettingKey = DEFAULT_VIEW;
    public static final int DEFAULT_VIEW_STATE = def("DefaultViewState", "String", "", "Default view state");
    public static final int defaultAccountKey = def("DefaultAccount", "String", "", "Default account");
    public static final int defaultAddressPref = def("DefaultAddress", "String", "", "Default address");
    /**
     * DefaultApptDuration and DefaultApptLength are separate rows, as are DefaultDuration,
     * DefaultFloatDuration and DefaultFloatingLength.
     */
    public static final int defaultApptDuration = def("DefaultApptDuration", "int", "0", "Default appt duration");
    public static final int defaultApptLength = def("DefaultApptLength", "int", "0", "Default appt length");
    public static final int defaultBackColor = def("DefaultBackColor", "color", "255,255,255", "Default back color");
    public static final int defaultCalendarPref = def("DefaultCalendar", "String", "", "Default calendar");
    public static final int defaultDuration = def("DefaultDuration", "int", "0", "Default duration");
    public static final int defaultDurationSetting = defaultDuration;
    public static final int defaultFilterSetting = def("DefaultFilter", "String", "", "Default filter");
    public static final int keyDefaultFilter = defaultFilterSetting;
    public static final int defaultFloatDuration = def("DefaultFloatDuration", "int", "0", "Default float duration");
    public static final int defaultFloatingLength = def("DefaultFloatingLength", "int", "0", "Default floating length");
    /**
     * fontKey and KEY_FONT read this row; DefaultFontName just after it is a row of its own.
     */
    public static final int defaultFontKey = def("DefaultFont", "Font", "Sans Serif-Plain-24", "Default font");
    public static final int fontKey = defaultFontKey;
    public static final int KEY_FONT = defaultFontKey;
    public static final int defaultFontName = def("DefaultFontName", "Font", "Sans Serif-Plain-24", "Default font name");
    public static final int defaultMemoCategory = def("DefaultMemoCategory", "String", "", "Default memo category");
    public static final int defaultPhonePref = def("DefaultPhone", "String", "", "Default phone");
    public static final int defaultPriorityKey = def("DefaultPriority", "int", "0", "Default priority");
    public static final int defaultTaskDuration = def("DefaultTaskDuration", "int", "0", "Default task duration");
    public static final int defaultTasksViewFilter = def("DefaultTasksViewFilter", "String", "", "Default tasks view filter");
    /**
     * textColor and textColorEnabled are further names for this row, while TextColorAlt and
     * TextColorDisabled have rows of their own.
     */
    public static final int defaultTextColor = def("DefaultTextColor", "color", "0,0,0", "Default text color");
    public static final int textColor = defaultTextColor;
    public static final int textColorEnabled = defaultTextColor;
    public static final int defaultTextSize = def("DefaultTextSize", "int", "0", "Default text size");
    public static final int textSizeKey = defaultTextSize;
    public static final int defaultUrgencyKey = def("DefaultUrgency", "String", "", "Default urgency");
    public static final int defaultViewMode = DEFAULT_VIEW;
    public static final int KEY_VIEW_MODE = defaultViewMode;
    public static final int prefViewMode = defaultViewMode;
    public static final int viewModeKey = defaultViewMode;
    public static final int viewModePref = defaultViewMode;
    public static final int deleteSetting = def("Delete", "boolean", "false", "Delete");
    /**
     * Typed String, not Font, so the value stays text and getFont(key) parses it anew on each
     * call.
     */
    public static final int descriptionFont = def("DescriptionFont", "String", "Sans Serif-Bold-16", "Description font");
    public static final int detailsFontPref = def("DetailsFont", "Font", "Sans Serif-Plain-24", "Details font");
    public static final int dialogDelay = def("DialogDelay", "int", "0", "Dialog delay");
    public static final int dialogFont = def("DialogFont", "Font", "Sans Serif-Plain-12", "Dialog font");
    public static final int directSyncPortPref = def("DirectSyncPort", "String", "", "Direct sync port");
    public static final int displayMode = def("DisplayMode", "int", "0", "Display mode");
    public static final int domainCodesPref = def("DomainCodes", "String", "", "Domain codes");
    public static final int dormancyThreshold = def("DormancyThreshold", "int", "0", "Dormancy threshold");
    public static final int downloadFolderPref = def("DownloadFolder", "String", "", "Download folder");
    public static final int EMPTY_NAMES_FIRST = def("EmptyNamesFirst", "boolean", "false", "Empty names first");
    public static final int EVENT_BAR_PADDING = def("EventBarPadding", "int", "0", "Event bar padding");
    public static final int eventDescriptionLines = def("EventDescriptionLines", "int", "2", "Event description lines");
    public static final int eventFontKey = def("EventFont", "Font", "Sans Serif-Plain-24", "Event font");
    public static final int eventOtherAlarms = def("EventOtherAlarms", "int", "0", "Event other alarms");
    /**
     * A "|"-separated command list; splitList turns it into one item per command, in the order
     * written.
     */
    public static final int eventPopupCommands = def("PopupListCommandsForEvents", "String", "Edit|Toggle Completed|Toggle Canceled|Move Forward 1 Day|Move Forward 1 Week|Delete|Show Group|Go To Date|Save as Template|Links|Copy to Calendar|Meeting|Event Info|Toggle Private|Share|Export|Link Memo|Restore|Quick Setting 1|Quick Setting 2|Quick Setting 3|Quick Setting 4|Quick Setting 5|Quick Setting 6|Quick Setting 7|Move Forward 1 Month|Move to Today|Move Date|Remove Snooze|Copy|Copy All Listed|Clear Copy List|Paste|Import File|Email|Compare Two|Toggle Task|Move by Duration|Set Time Zone|Set Category|Set Priority|Set Urgency|Set Group|Set Colour|Set Font|Move to Selected Date|Change Time|Toggle Reminder|Copy Description|Copy Note|Copy Location|Toggle Deferred|Export to iCal File|Set Meeting Status|Set Meeting Role|Set Link to URL|Edit Link Field|Find All Linked Items|Link to Master|Set Snooze Alarm|Search and Replace|Extra Command", "Popup list commands for events");
    public static final int eventPopupCommandsSetting = eventPopupCommands;
    public static final int eventCommandsKey = eventPopupCommands;
    public static final int eventPrimaryAlarm = def("EventPrimaryAlarm", "int", "0", "Event primary alarm");
    public static final int expandedHeaders = def("ExpandedHeaders", "boolean", "false", "Expanded headers");
    public static final int EXPORT_PATH = def("ExportPath", "String", "", "Export path");
    /**
     * Defaults to true, so getBoolean reports it on until a profile says otherwise.
     */
    public static final int exportFileSetting = def("ExportFile", "boolean", "true", "Export file");
    public static final int fallbackCategoryEntry = def("FallbackCategoryEntry", "String", "", "Fallback category entry");
    public static final int FAST_STARTUP_CACHE = def("FastStartupCache", "boolean", "false", "Fast startup cache");
    public static final int fastCacheLoadedKey = def("FastCacheLoaded", "boolean", "false", "Fast cache loaded");
    public static final int fastCacheLoadedPref = fastCacheLoadedKey;
    /**
     * Stored as "LastDialogFilePath"; three field names share it.
     */
    public static final int filePathKey = def("LastDialogFilePath", "String", "", "Last dialog file path");
    public static final int LAST_DIALOG_FILE_PATH = filePathKey;
    public static final int lastDialogPathSetting = filePathKey;
    public static final int FILTER_NAMES = def("FilterNamesForCommandBar", "String", "", "Filters on the command bar");
    public static final int filterBarKey = FILTER_NAMES;
    public static final int filterOnOpen = def("FilterOnOpen", "boolean", "false", "Filter on open");
    public static final int firstLaunchSetting = def("FirstLaunch", "boolean", "false", "First launch");
    public static final int firstSnoozePref = def("FirstSnooze", "int", "0", "First snooze");
    public static final int FIT_TO_EVENTS = def("FitToEvents", "boolean", "false", "Fit to events");
    /**
     * A Date row keeps its text; getDate turns non-empty text into a DateType and gives null for
     * empty text, which is this row's default.
     */
    public static final int floatAdvanceEnabled = def("FloatAdvanceEnabled", "Date", "", "Float advance enabled");
    public static final int floatAdvanceKey = floatAdvanceEnabled;
    public static final int floatAdvanceTime = def("FloatAdvanceTime", "int", "0", "Float advance time");
    public static final int floatAlarmKey = def("FloatAlarm", "Date", "", "Float alarm");
    public static final int floatingAlarmAdvance = def("FloatingAlarmAdvance", "int", "0", "Floating alarm advance");
    public static final int floatingAlarmSound = def("FloatingAlarmSound", "String", "", "Floating alarm sound");
    public static final int floatingTaskPref = def("FloatingTask", "boolean", "false", "Floating task");
    public static final int floatingUpdateKey = def("FloatingUpdate", "String", "", "Floating update");
    public static final int floatSoundSetting = def("FloatSound", "String", "", "Float sound");
    public static final int folderListSetting = def("FolderList", "String", "", "Folder list");
    public static final int fontScalePref = def("FontScale", "int", "0", "Font scale");
    public static final int fontSizePref = def("WidgetFontSize", "int", "0", "Widget font size");
    public static final int KEY_WIDGET_FONT_SIZE = fontSizePref;
    /**
     * The text default lists the same eight sizes as the fontSizes array; this class does not copy
     * one into the other.
     */
    public static final int fontSizesPref = def("FontSizes", "String", "8|10|12|14|16|18|20|24", "Font sizes");
    public static final int fontStyleKey = def("FontStyle", "Font", "Sans Serif-Plain-24", "Font style");
    public static final int forceFloatsUntimedPref = def("ForceFloatsUntimed", "String", "", "Force floats untimed");
    public static final int foreColor1 = def("ForeColor1", "color", "0,0,0", "Fore color1");
    public static final int foreColor10 = def("ForeColor10", "color", "255,0,0", "Fore color10");
    public static final int foreColor11 = def("ForeColor11", "color", "0,255,0", "Fore color11");
    public static final int foreColor12 = def("ForeColor12", "color", "255,255,0", "Fore color12");
    public static final int foreColor13 = def("ForeColor13", "color", "0,0,255", "Fore color13");
    public static final int foreColor14 = def("ForeColor14", "color", "255,0,255", "Fore color14");
    public static final int foreColor15 = def("ForeColor15", "color", "0,255,255", "Fore color15");
    public static final int foreColor16 = def("ForeColor16", "color", "255,255,255", "Fore color16");
    public static final int foreColor2 = def("ForeColor2", "color", "128,0,0", "Fore color2");
    public static final int foreColor3 = def("ForeColor3", "color", "0,128,0", "Fore color3");
    public static final int foreColor4 = def("ForeColor4", "color", "128,128,0", "Fore color4");
    public static final int foreColor5 = def("ForeColor5", "color", "0,0,128", "Fore color5");
    public static final int foreColor6 = def("ForeColor6", "color", "128,0,128", "Fore color6");
    public static final int foreColor7 = def("ForeColor7", "color", "0,128,128", "Fore color7");
    public static final int foreColor8 = def("ForeColor8", "color", "128,128,128", "Fore color8");
    public static final int foreColor9 = def("ForeColor9", "color", "192,192,192", "Fore color9");
    /**
     * 1320 minutes after midnight is 22:00; with FreeTimeStart at 480, 08:00, the default window
     * is 14 hours.
     */
    public static final int FREE_TIME_END = def("FreeTimeEnd", "int", "1320", "Free time end, minutes after midnight");
    public static final int freeTimeEnd = FREE_TIME_END;
    public static final int freeTimeEndSetting = FREE_TIME_END;
    public static final int FREE_TIME_FONT = def("FreeTimeFont", "Font", "Sans Serif-Plain-24", "Free time font");
    public static final int freeTimeFont = FREE_TIME_FONT;
    public static final int FREE_TIME_START = def("FreeTimeStart", "int", "480", "Free time start, minutes after midnight");
    public static final int freeTimeStart = FREE_TIME_START;
    public static final int freeTimeStartSetting = FREE_TIME_START;
    public static final int freeTimeIconsSetting = def("ShowIconsInFreeTimeView", "boolean", "false", "Show icons in free time view");
    public static final int freeTimeView = def("FreeTimeView", "String", "", "Free time view");
    public static final int freeTimeWanted = def("FreeTimeWanted", "String", "", "Free time wanted");
    public static final int freeTimeWantedSetting = freeTimeWanted;
    public static final int GRID_LINE_COLOR = def("GridLineColor", "color", "0,0,0", "Grid line color");
    public static final int GRID_LINE_WIDTH = def("GridLineWidth", "int", "0", "Grid line width");
    public static final int gridLineWidth = GRID_LINE_WIDTH;
    public static final int gridColor = def("GridColor", "color", "0,0,0", "Grid color");
    public static final int gridLineCount = def("GridLineCount", "int", "0", "Grid line count");
    public static final int groupDuplicateLocations = def("GroupDuplicateLocations", "boolean", "false", "Group duplicate locations");
    public static final int HEADER_FONT = def("HeaderFont", "Font", "Sans Serif-Plain-24", "Header font");
    public static final int headerFont = HEADER_FONT;
    public static final int keyHeaderFont = HEADER_FONT;
    public static final int headerBackColor = def("HeaderBackColor", "color", "255,255,255", "Header back color");
    public static final int HIDE_ANDROID_CALENDARS = def("HideAndroidCalendars", "boolean", "false", "Hide android calendars");
    public static final int HIDE_CONTACT_ADDRESS = def("HideContactAddress", "boolean", "false", "Hide contact address");
    public static final int HIDE_END_TIMES = def("HideEndTimes", "boolean", "false", "Hide end times");
    public static final int keyHideEndTime = HIDE_END_TIMES;
    public static final int HIDE_LINE_BREAKS = def("HideLineBreaks", "boolean", "false", "Hide line breaks");
    public static final int HIDE_MEMO_ICONS = def("HideMemoIcons", "boolean", "false", "Hide memo icons");
    public static final int HIDE_RARE_LABELS = def("HideRareLabels", "boolean", "false", "Hide rare labels");
    public static final int hideAlarmIcon = def("HideAlarmIcon", "boolean", "false", "Hide alarm icon");
    public static final int prefHideAlarmIcon = hideAlarmIcon;
    /**
     * hideAllButtonsPref, hideTopRowSetting and KEY_HIDE_ALL_WIDGET_BUTTONS are three names for
     * this row.
     */
    public static final int hideAllButtonsPref = def("HideAllWidgetButtons", "boolean", "false", "Hide all widget buttons");
    public static final int hideTopRowSetting = hideAllButtonsPref;
    public static final int KEY_HIDE_ALL_WIDGET_BUTTONS = hideAllButtonsPref;
    public static final int hideApptTypeNonTask = def("HideApptTypeNonTask", "boolean", "false", "Hide appt type non task");
    public static final int hideApptTypeTask = def("HideApptTypeTask", "boolean", "false", "Hide appt type task");
    public static final int hideEmptyDaysKey = def("HideEmptyDays", "boolean", "false", "Hide empty days");
    public static final int keyHideEmptyDays = hideEmptyDaysKey;
    public static final int hideEmptyPriorityUrgency = def("HideEmptyPriorityUrgency", "boolean", "false", "Hide empty priority urgency");
    public static final int hideEventStatusPref = def("HideEventStatus", "boolean", "false", "Hide event status");
    public static final int hideGroupIcon = def("HideGroupIcon", "boolean", "false", "Hide group icon");
    public static final int prefHideGroupIcon = hideGroupIcon;
    public static final int hideLabels = def("HideLabels", "boolean", "false", "Hide labels");
    public static final int hideLinkIcon = def("HideLinkIcon", "boolean", "false", "Hide link icon");
    public static final int prefHideLinkIcon = hideLinkIcon;
    public static final int hideLocationIcon = def("HideLocationIcon", "boolean", "false", "Hide location icon");
    public static final int prefHideLocationIcon = hideLocationIcon;
    public static final int hideLockIcon = def("HideLockIcon", "boolean", "false", "Hide lock icon");
    public static final int hideMeetingIcon = def("HideMeetingIcon", "boolean", "false", "Hide meeting icon");
    public static final int hideNextAlarm = def("HideNextAlarm", "boolean", "false", "Hide next alarm");
    public static final int hideNoteIcon = def("HideNoteIcon", "boolean", "false", "Hide note icon");
    public static final int prefHideNoteIcon = hideNoteIcon;
    public static final int hidePriorityIcon = def("HidePriorityIcon", "boolean", "false", "Hide priority icon");
    public static final int hidePriorityNonTask = def("HidePriorityNonTask", "boolean", "false", "Hide priority non task");
    public static final int hidePriorityPref = def("HidePriority", "boolean", "false", "Hide priority");
    public static final int hidePriorityTask = def("HidePriorityTask", "boolean", "false", "Hide priority task");
    public static final int hideRepeatIcon = def("HideRepeatIcon", "boolean", "false", "Hide repeat icon");
    public static final int prefHideRepeatIcon = hideRepeatIcon;
    public static final int hideTaskStatusPref = def("HideTaskStatus", "boolean", "false", "Hide task status");
    public static final int hideTemplateIcons = def("HideTemplateIcons", "boolean", "false", "Hide template icons");
    public static final int prefHideTemplateIcons = hideTemplateIcons;
    public static final int hideTimeLabels = def("HideTimeLabels", "boolean", "false", "Hide time labels");
    public static final int hideTypeIcon = def("HideTypeIcon", "boolean", "false", "Hide type icon");
    public static final int prefHideTypeIcon = hideTypeIcon;
    public static final int hideUrgencyIcon = def("HideUrgencyIcon", "boolean", "false", "Hide urgency icon");
    public static final int hideUrgencyNonTask = def("HideUrgencyNonTask", "boolean", "false", "Hide urgency non task");
    public static final int hideUrgencyPref = def("HideUrgency", "boolean", "false", "Hide urgency");
    public static final int hideUrgencyTask = def("HideUrgencyTask", "boolean", "false", "Hide urgency task");
    public static final int hideWebLinkIcon = def("HideWebLinkIcon", "boolean", "false", "Hide web link icon");
    public static final int prefHideWebLinkIcon = hideWebLinkIcon;
    public static final int highlightAlphaPref = def("HighlightAlpha", "int", "0", "Highlight alpha");
    public static final int highlightDelayPref = def("HighlightDelay", "int", "0", "Highlight delay");
    public static final int holidayColor = def("HolidayColor", "color", "255,0,0", "Holiday color");
    public static final int HOUR_ONLY_TIME_LABELS = def("HourOnlyTimeLabels", "boolean", "false", "Hour only time labels");
    public static final int hourAbbreviation = def("HourAbbreviation", "String", "h", "Hour abbreviation");
    public static final int httpAddressesForSync = def("HttpAddressesForSync", "String", "", "Http addresses for sync");
    public static final int httpAddressKey = httpAddressesForSync;
    /**
     * Default 48, shared by iconSize and iconSizeSetting.
     */
    public static final int ICON_SIZE = def("IconSize", "int", "48", "Icon size");
    public static final int iconSize = ICON_SIZE;
    public static final int iconSizeSetting = ICON_SIZE;
    public static final int IGNORE_MEETINGS = def("IgnoreMeetings", "boolean", "false", "Ignore meetings");
    public static final int IGNORE_SINGLE_ATTENDEE = def("IgnoreSingleAttendee", "boolean", "false", "Ignore single attendee");
    public static final int ignoreCache = def("IgnoreCache", "boolean", "false", "Ignore cache");
    public static final int ignoreCategoryColors = def("IgnoreCategoryColors", "boolean", "false", "Ignore category colors");
    public static final int ignoreDoNotDisturb = def("IgnoreDoNotDisturb", "boolean", "false", "Ignore do not disturb");
    public static final int INCLUDE_DATE_IN_REPEATING_EVENTS = def("IncludeDateInRepeatingEvents", "boolean", "false", "Include date in repeating events");
    public static final int indentKey = def("Indent", "int", "0", "Indent");
    public static final int insistentSoundPref = def("InsistentSound", "boolean", "false", "Insistent sound");
    public static final int insistentSoundSetting = insistentSoundPref;
    public static final int insistentSoundTimePref = def("InsistentSoundTime", "int", "0", "Insistent sound time");
    public static final int intervalSetting = def("Interval", "int", "0", "Interval");
    public static final int itemFiveSetting = def("ItemFive", "String", "", "Item five");
    public static final int itemFourSetting = def("ItemFour", "String", "", "Item four");
    public static final int itemOneSetting = def("ItemOne", "String", "", "Item one");
    public static final int itemSevenSetting = def("ItemSeven", "String", "", "Item seven");
    public static final int itemThreeSetting = def("ItemThree", "String", "", "Item three");
    public static final int itemTwoSetting = def("ItemTwo", "String", "", "Item two");
    public static final int JOURNAL_ON_COMPLETE = def("JournalOnComplete", "boolean", "false", "Journal on complete");
    public static final int keepTagsSetting = def("KeepTags", "boolean", "false", "Keep tags");
    public static final int KEY_ALT_TEXT_COLOR = def("AltTextColor", "color", "0,0,0", "Alt text color");
    public static final int KEY_ALT_ZONE = def("AltZone", "timezone", "", "Alt zone");
    public static final int KEY_BAR_FONT = def("BarFont", "Font", "Sans Serif-Plain-24", "Bar font");
    public static final int KEY_HIDE_ICONS = def("HideIcons", "boolean", "false", "Hide icons");
    public static final int KEY_MAX_ICONS = def("MaxIcons", "int", "0", "Max icons");
    public static final int maxIconsPref = KEY_MAX_ICONS;
    public static final int KEY_OUTLINE_WIDTH = def("OutlineWidth", "int", "0", "Outline width");
    /**
     * Four fields across the class reach this row: pastDaysColorPref, KEY_PAST_COLOR, pastColor
     * and PAST_DAY_COLOR.
     */
    public static final int pastDaysColorPref = def("PastDaysColor", "color", "255,255,255", "Past days color");
    public static final int KEY_PAST_COLOR = pastDaysColorPref;
    public static final int pastColor = KEY_PAST_COLOR;
    public static final int KEY_REFRESH_DURING_EVENT_SELECTION = def("RefreshDuringEventSelection", "boolean", "false", "Refresh during event selection");
    public static final int PREF_REFRESH_IN_EVENT_SELECTION = KEY_REFRESH_DURING_EVENT_SELECTION;
    public static final int KEY_SHORT_TIMES = def("ShortTimes", "boolean", "false", "Short times");
    public static final int KEY_SHOW_BACK_COLORS = def("ShowBackColors", "boolean", "false", "Show back colors");
    /**
     * Defaults to true.
     */
    public static final int KEY_SHOW_DESCRIPTION = def("ShowDescription", "boolean", "true", "Show description");
    public static final int KEY_SHOW_EMPTY_ICONS = def("ShowEmptyIcons", "boolean", "false", "Show empty icons");
    public static final int KEY_SHOW_FLOATING = def("ShowFloating", "boolean", "false", "Show floating");
    public static final int KEY_SHOW_FLOATING_TASKS = def("ShowFloatingTasks", "boolean", "false", "Show floating tasks");
    /**
     * Default 60; an int row's text is read with parseInt, so a malformed value in a file becomes
     * 0.
     */
    public static final int TIME_SLOT_MINUTES = def("TimeSlotMinutes", "int", "60", "Time slot minutes");
    public static final int KEY_SLOT_MINUTES = TIME_SLOT_MINUTES;
    public static final int KEY_TEXT_ALIGN = def("TextAlign", "int", "0", "Text align");
    public static final int KEY_TIME_FONT = def("TimeFont", "Font", "Sans Serif-Plain-24", "Time font");
    public static final int KEY_TIME_STEP = def("TimeStep", "int", "0", "Time step");
    /**
     * All the clock names below, use24HourKey among them, read and write this one boolean.
     */
    public static final int KEY_TWELVE_HOUR_CLOCK = def("TwelveHourClock", "boolean", "false", "Twelve hour clock");
    public static final int keyTimeFormat = KEY_TWELVE_HOUR_CLOCK;
    public static final int timeFormat = KEY_TWELVE_HOUR_CLOCK;
    public static final int timeFormatKey = KEY_TWELVE_HOUR_CLOCK;
    public static final int twelveHourClock = KEY_TWELVE_HOUR_CLOCK;
    public static final int twelveHourClockPref = KEY_TWELVE_HOUR_CLOCK;
    public static final int use12HourClock = KEY_TWELVE_HOUR_CLOCK;
    public static final int use24HourKey = KEY_TWELVE_HOUR_CLOCK;
    public static final int KEY_USE_DEFAULT_TEXT = def("UseDefaultText", "boolean", "false", "Use default text");
    public static final int KEY_WIDGET_DATE_WIDTH = def("WidgetDateWidth", "int", "0", "Widget date width");
    /**
     * Default 15; two more names for the row follow.
     */
    public static final int KEY_WIDGET_REFRESH_INTERVAL = def("WidgetRefreshInterval", "int", "15", "Widget refresh interval");
    public static final int PREF_WIDGET_REFRESH_MINUTES = KEY_WIDGET_REFRESH_INTERVAL;
    public static final int refreshIntervalPref = KEY_WIDGET_REFRESH_INTERVAL;
    public static final int KEY_WIDGET_TEMPLATE_BUTTON = def("UseTemplateButtonInWidget", "boolean", "false", "Use template button in widget");
    public static final int templateButtonPref = KEY_WIDGET_TEMPLATE_BUTTON;
    public static final int KEY_WIDGET_TEXT_ROWS = def("WidgetTextRows", "int", "0", "Widget text rows");
    public static final int rowCountSetting = KEY_WIDGET_TEXT_ROWS;
    public static final int textRowsPref = KEY_WIDGET_TEXT_ROWS;
    public static final int KEY_WIDGET_TRANSPARENCY = def("WidgetTransparency", "int", "0", "Widget transparency");
    public static final int transparencyPref = KEY_WIDGET_TRANSPARENCY;
    public static final int transparencySetting = KEY_WIDGET_TRANSPARENCY;
    public static final int KEY_WIDGET_USES_CATEGORY_COLORS = def("WidgetUsesEventCategoryColors", "boolean", "false", "Widget uses event category colors");
    public static final int showColorsSetting = KEY_WIDGET_USES_CATEGORY_COLORS;
    public static final int useCategoryColorsPref = KEY_WIDGET_USES_CATEGORY_COLORS;
    public static final int KEY_WIDGET_WHITE_TEXT = def("UseWhiteTextInWidget", "boolean", "false", "Use white text in widget");
    public static final int whiteTextPref = KEY_WIDGET_WHITE_TEXT;
    public static final int whiteTextSetting = KEY_WIDGET_WHITE_TEXT;
    public static final int keyAlarmTime = def("AlarmTime", "int", "1", "Alarm time");
    public static final int keyboardModePref = def("KeyboardMode", "int", "0", "Keyboard mode");
    public static final int keyBootAlarm = def("BootAlarm", "String", "", "Boot alarm");
    public static final int keyBootReset = def("BootReset", "String", "", "Boot reset");
    public static final int keyBorderWidth = def("BorderWidth", "int", "0", "Border width");
    public static final int keyCalendarView = DEFAULT_VIEW;
    public static final int keyFontSlot = def("FontSlot", "Font", "Sans Serif-Plain-24", "Font slot");
    public static final int keyHideTimes = def("HideTimes", "boolean", "false", "Hide times");
    public static final int keyHourLabelStyle = def("HourLabelStyle", "int", "0", "Hour label style");
    public static final int keyIconStyle = def("IconStyle", "int", "0", "Icon style");
    public static final int keyLabelFont = def("LabelFont", "Font", "Sans Serif-Plain-24", "Label font");
    public static final int keySingleWeekGrid = def("SingleWeekGrid", "boolean", "false", "Single week grid");
    public static final int keyStaggerColumns = def("StaggerColumns", "boolean", "false", "Stagger columns");
    public static final int keyWakeDuration = def("WakeDuration", "String", "", "Wake duration");
    public static final int keyWakeEnabled = def("WakeEnabled", "boolean", "false", "Wake enabled");
    public static final int landscapeColumnsKey = def("LandscapeColumns", "int", "0", "Landscape columns");
    public static final int LAST_FOLDER = def("LastFolder", "String", "", "Last folder");
    /**
     * importRequestKey is a second name for this row, so both share one stored value.
     */
    public static final int lastBackupDate = def("LastBackupDate", "Date", "", "Last backup date");
    public static final int importRequestKey = lastBackupDate;
    public static final int lastContactsSyncKey = def("LastContactsSync", "Date", "", "Last contacts sync");
    public static final int lastFloatingUpdate = def("LastFloatingUpdate", "String", "", "Last floating update");
    public static final int lastMemoBackupDate = def("LastMemoBackupDate", "Date", "", "Last memo backup date");
    public static final int lastMemoBackupKey = lastMemoBackupDate;
    public static final int lastNonDefaultFilter = def("LastNonDefaultFilterName", "String", "", "Last non default filter name");
    public static final int LATEST_UPDATE_ALWAYS_PREVAILS = def("LatestUpdateAlwaysPrevails", "boolean", "false", "Latest update always prevails");
    public static final int ledColorKey = def("LedColor", "color", "0,255,0", "Led color");
    public static final int ledColorPref = ledColorKey;
    public static final int linkColorsSetting = def("LinkColors", "boolean", "false", "Link colors");
    public static final int linkFieldSetting = def("LinkField", "int", "0", "Link field");
    public static final int listDayFont = def("ListDayFont", "Font", "Sans Serif-Plain-24", "List day font");
    /**
     * Default "Sans Serif-BoldItalic-30", the same form fontSpec writes back for a bold italic
     * font.
     */
    public static final int listHeaderFont = def("ListHeaderFont", "Font", "Sans Serif-BoldItalic-30", "List header font");
    public static final int listView = def("ListView", "String", "", "List view");
    public static final int listViewKey = listView;
    public static final int LOCAL_CALENDAR_NAME = CALENDAR_FILE_NAME; // the local calendar is the calendar file
    public static final int localBackupPref = def("LocalBackup", "boolean", "false", "Local backup");
    public static final int localCalendarKey = def("LocalCalendar", "String", "", "Local calendar");
    public static final int lockCalendarSelectionKey = def("LockCalendarSelection", "boolean", "false", "Lock calendar selection");
    public static final int logDuplicateContactsOption = def("LogDuplicateContacts", "boolean", "false", "Log duplicate contacts");
    public static final int logIssuesKey = def("LogIssues", "boolean", "false", "Log issues");
    /**
     * A boolean row; getInt on it gives 1 or 0.
     */
    public static final int logLevel = def("LogLevel", "boolean", "false", "Log level");
    public static final int LONGEST_FREE_BLOCK = def("LongestFreeBlock", "boolean", "false", "Longest free block");
    public static final int longToasts = def("LongToasts", "boolean", "false", "Long toasts");
    /**
     * 7200 seconds, as the description gives the unit, is two hours.
     */
    public static final int LOW_FREE_TIME_THRESHOLD = def("LowFreeTimeThreshold", "int", "7200", "Low free time threshold, seconds");
    public static final int matchAnyCategory = def("MatchAnyCategory", "boolean", "false", "Match any category");
    public static final int maxNotificationsPref = def("MaxNotifications", "int", "0", "Max notifications");
    /**
     * Default 20, stored as an Integer.
     */
    public static final int maxUpcomingAlarms = def("MaxUpcomingAlarms", "int", "20", "Max upcoming alarms");
    public static final int MEMO_DATE_FONT = def("MemoDateFont", "Font", "Sans Serif-Plain-24", "Memo date font");
    public static final int MEMO_PREVIEW_LINES = def("MemoPreviewLines", "int", "0", "Memo preview lines");
    public static final int MEMO_TEXT_FONT = def("MemoTextFont", "Font", "Sans Serif-Plain-24", "Memo text font");
    public static final int MEMO_TITLE_COLOR = def("MemoTitleColor", "color", "0,0,0", "Memo title color");
    public static final int MEMO_TITLE_FONT = def("MemoTitleFont", "Font", "Sans Serif-Plain-24", "Memo title font");
    public static final int memoAutoComplete = def("MemoAutoComplete", "boolean", "false", "Memo auto complete");
    public static final int memoBackupDays = def("MemoBackupDays", "int", "7", "Memo backup days");
    public static final int memoFont = def("MemoFont", "Font", "Sans Serif-Plain-24", "Memo font");
    public static final int memoKeyboardMode = def("MemoKeyboardMode", "int", "0", "Memo keyboard mode");
    public static final int memoSelectionPref = def("MemoSelection", "String", "", "Memo selection");
    public static final int memoSortDescending = def("MemoSortDescending", "boolean", "false", "Memo sort descending");
    public static final int memoSortOrder = def("MemoSortOrder", "int", "0", "Memo sort order");
    public static final int memoSortKey = memoSortOrder; // the memo pad's saved sort
    /**
     * The menu commands in their order, "|"-separated; menuItemsKey shares the row.
     */
    public static final int menuCommandsSetting = def("MenuCommandsAndOrder", "String", "Go To Date|Views|Filters|Voice|Find|Toggle Untimed|Preferences|Calendars|Categories|Refresh|Journal|Alarms|Undelete|Help|About|Links|Sync|Cancel Sync|Exit|Select Local Calendar|Debug|Memos|Contacts|Archive Events|DirectSync|AutoSync|Tasks|Undo|Recent Updates|Past Alarms|Backup Everything|Restore Everything|File Manager|Find in All|Toggle Subordinates|Toggle Hidden", "Menu commands and order");
    public static final int menuItemsKey = menuCommandsSetting;
    public static final int minuteAbbreviation = def("MinuteAbbreviation", "String", "m", "Minute abbreviation");
    public static final int monthDayFont = def("MonthDayFont", "Font", "Sans Serif-Plain-24", "Month day font");
    public static final int monthFontKey = def("MonthFont", "Font", "Sans Serif-Plain-24", "Month font");
    public static final int monthOnly = def("MonthOnly", "boolean", "false", "Month only");
    public static final int monthPlusView = def("MonthPlusView", "String", "", "Month plus view");
    public static final int monthTitleFont = def("MonthTitleFont", "Font", "Sans Serif-Plain-24", "Month title font");
    public static final int monthView = def("MonthView", "String", "", "Month view");
    public static final int monthViewKey = monthView;
    public static final int MULTI_DAY_EVENT_FONT = def("MultiDayEventFont", "Font", "Sans Serif-Plain-24", "Multi day event font");
    public static final int MULTI_DAY_HEADER_FONT = def("MultiDayHeaderFont", "Font", "Sans Serif-Plain-24", "Multi day header font");
    public static final int multiDayFont = def("MultiDayFont", "Font", "Sans Serif-Plain-24", "Multi day font");
    public static final int multiMonthViewKey = def("MultiMonthView", "String", "", "Multi month view");
    /**
     * MULTIPLE_CATEGORIES, multipleCategories, multiCategorySelect and multiSelectKey all name
     * this row; multipleCategoriesOption is a separate row stored as "MultipleCategories2".
     */
    public static final int MULTIPLE_CATEGORIES = def("MultipleCategories", "boolean", "false", "Multiple categories");
    public static final int multipleCategories = MULTIPLE_CATEGORIES;
    public static final int multiCategorySelect = MULTIPLE_CATEGORIES; // the memo category pad's
    public static final int multipleCategoriesOption = def("MultipleCategories2", "boolean", "false", "Multiple categories2");
    /**
     * multiSelectCommandsSetting and multiSelectPopupCommands name this same row.
     */
    public static final int multiSelectCommandsKey = def("PopupListCommandsForMultiSelect", "String", "Toggle Completed|Toggle Canceled|Move Forward 1 Day|Move Forward 1 Week|Delete|Toggle Private|Share|Copy|Set Category|Set Priority|Set Urgency", "Popup list commands for multi select");
    public static final int multiSelectCommandsSetting = multiSelectCommandsKey;
    public static final int multiSelectKey = MULTIPLE_CATEGORIES; // the contacts' category dialog's
    public static final int multiSelectPopupCommands = multiSelectCommandsKey;
    public static final int nameFallbackSetting = def("NameFallback", "boolean", "false", "Name fallback");
    public static final int nameSortFlag = def("NameSort", "boolean", "false", "Name sort");
    public static final int newMemoNotesSetting = def("NewMemoNotes", "String", "", "New memo notes");
    public static final int newVersionActionSetting = def("NewVersionAction", "boolean", "false", "New version action");
    public static final int nextAlarm = def("NextAlarm", "String", "", "Next alarm");
    public static final int NO_TIME_PREFIX = def("NoTimePrefix", "boolean", "false", "No time prefix");
    public static final int noteFontSetting = def("NoteFont", "Font", "Sans Serif-Plain-22", "Note font");
    public static final int noteMaxLines = def("NoteMaxLines", "int", "0", "Note max lines");
    public static final int notificationAlarmsPref = def("NotificationAlarms", "boolean", "false", "Notification alarms");
    public static final int notificationDelaySeconds = def("NotificationDelaySeconds", "int", "0", "Notification delay seconds");
    public static final int NUMERIC_ZIP_CODES = def("NumericZipCodes", "boolean", "false", "Numeric zip codes");
    public static final int openEventDetails = def("OpenEventDetails", "boolean", "false", "Open event details");
    public static final int openOnTap = def("OpenOnTap", "boolean", "false", "Open on tap");
    public static final int otherSpecialColor = def("OtherSpecialColor", "color", "0,0,0", "Other special color");
    public static final int OVERLAY_OPTION = def("Overlay", "boolean", "false", "Overlay");
    public static final int overlayFlagValue = def("OverlayFlag", "boolean", "false", "Overlay flag");
    public static final int overlayPermissionCode = def("OverlayPermissionCode", "String", "", "Overlay permission code");
    public static final int padTimeColumn = def("PadTimeColumn", "boolean", "false", "Pad time column");
    public static final int PANE_LAYOUT = def("PaneLayout", "int", "0", "Pane layout");
    public static final int PAST_DAY_COLOR = pastDaysColorPref;
    public static final int PHONE_KEYPAD = def("PhoneKeypad", "boolean", "false", "Phone keypad");
    public static final int PIMLICAL_RELEASE_DATE = def("PimlicalReleaseDate", "Date", "", "Pimlical release date");
    public static final int pimlicalPickers = def("PimlicalPickers", "boolean", "false", "Pimlical pickers");
    public static final int pimlicalStyleKey = def("PimlicalStyle", "boolean", "false", "Pimlical style");
    public static final int pimlicalTimeDisplay = def("PimlicalTimeDisplay", "boolean", "false", "Pimlical time display");
    public static final int pimlicalTimeKey = def("PimlicalTime", "boolean", "false", "Pimlical time");
    public static final int popupMenuItems = eventPopupCommands;
    public static final int popupOnLongPress = def("PopupOnLongPress", "boolean", "false", "Popup on long press");
    public static final int portKey = directSyncPortPref;
    public static final int portraitColumnsKey = def("PortraitColumns", "int", "0", "Portrait columns");
    public static final int PREF_LONG_REFRESH_TOAST = def("LongRefreshToast", "boolean", "false", "Long refresh toast");
    public static final int PREF_WIDGET_INSTALLED = def("WidgetInstalled", "boolean", "false", "Widget installed");
    public static final int widgetInstalled = PREF_WIDGET_INSTALLED;
    public static final int widgetInstalledPref = PREF_WIDGET_INSTALLED;
    public static final int widgetInstalledSetting = PREF_WIDGET_INSTALLED;
    public static final int preferencesReadPref = def("PreferencesRead", "boolean", "false", "Preferences read");
    /**
     * A dayofweek row decodes like an int; five more names for it follow.
     */
    public static final int prefFirstDayOfWeek = def("FirstDayOfWeek", "dayofweek", "0", "First day of week");
    public static final int startOfWeekKey = prefFirstDayOfWeek;
    public static final int startOfWeekPref = prefFirstDayOfWeek;
    public static final int weekStartDay = prefFirstDayOfWeek;
    public static final int weekStartDayPref = prefFirstDayOfWeek;
    public static final int weekStartSetting = prefFirstDayOfWeek;
    public static final int prefHideEventStatusIcons = def("HideEventStatusIcons", "boolean", "false", "Hide event status icons");
    public static final int prefHideSecretIcon = def("HideSecretIcon", "boolean", "false", "Hide secret icon");
    public static final int prefHideTaskStatusIcons = def("HideTaskStatusIcons", "boolean", "false", "Hide task status icons");
    public static final int prefIconBackground = def("IconBackground", "boolean", "false", "Icon background");
    public static final int prefMainFont = def("MainFont", "Font", "Sans Serif-Plain-24", "Main font");
    public static final int prefMaxCategoryIcons = def("MaxCategoryIcons", "int", "0", "Max category icons");
    /**
     * MonthHeaderFont defaults to a bold 36 spec, unlike the plain 24 of most font rows.
     */
    public static final int prefMonthHeaderFont = def("MonthHeaderFont", "Font", "Sans Serif-Bold-36", "Month header font");
    public static final int prefShowWeekNumber = def("ShowWeekNumber", "boolean", "false", "Show week number");
    public static final int SHOW_WEEK_NUMBER = prefShowWeekNumber;
    public static final int primaryFontKey = def("PrimaryFont", "Font", "Sans Serif-Plain-24", "Primary font");
    public static final int proceedAnywaySetting = def("ProceedAnyway", "boolean", "false", "Proceed anyway");
    public static final int PROTECTED_MEMO_COLOR = def("ProtectedMemoColor", "color", "0,0,0", "Protected memo color");
    public static final int protectedTitleColor = def("ProtectedTitleColor", "color", "0,0,0", "Protected title color");
    /**
     * 300 seconds is five minutes.
     */
    public static final int quickSnoozeSeconds = def("QuickSnoozeSeconds", "int", "300", "Quick snooze seconds");
    public static final int rangeViewKey = def("RangeView", "String", "", "Range view");
    public static final int readAndroidCalendarSetting = def("ReadAndroidCalendar", "boolean", "false", "Read android calendar");
    public static final int recentContactsSeconds = def("RecentContactsSeconds", "int", "0", "Recent contacts seconds");
    public static final int recentMemoSeconds = def("RecentMemoSeconds", "int", "0", "Recent memo seconds");
    public static final int recordViewOnLongPress = def("RecordViewOnLongPress", "boolean", "false", "Record view on long press");
    public static final int recreateTemplateDialog = def("RecreateTemplateDialog", "boolean", "false", "Recreate template dialog");
    public static final int reducedFontKey = def("ReducedFont", "boolean", "false", "Reduced font");
    public static final int refreshMinutesKey = def("RefreshMinutes", "int", "30", "Refresh minutes");
    public static final int releaseAfterSound = def("ReleaseAfterSound", "boolean", "false", "Release after sound");
    public static final int releaseChannel = def("ReleaseChannel", "String", "", "Release channel");
    public static final int REMOTE_SERVER = def("RemoteServer", "String", "", "Remote server");
    public static final int remoteBackupPath = def("RemoteBackupPath", "String", "", "Remote backup path");
    public static final int remoteBackupPref = def("RemoteBackup", "String", "", "Remote backup");
    public static final int remoteLoginKey = def("RemoteLogin", "String", "", "Remote login");
    public static final int removeDeletionsKey = def("RemoveDeletions", "boolean", "false", "Remove deletions");
    public static final int RESET_TIME_ZONES = def("ResetTimeZones", "boolean", "false", "Reset time zones");
    public static final int returnToBackground = def("ReturnToBackground", "boolean", "false", "Return to background");
    public static final int REVERSE_INVERSION = def("ReverseInversion", "boolean", "false", "Reverse inversion");
    public static final int reverseSlots = def("ReverseSlots", "boolean", "false", "Reverse slots");
    public static final int rightEdgeSwipeEnabled = def("RightEdgeSwipeEnabled", "boolean", "false", "Right edge swipe enabled");
    public static final int ROW_HEIGHT_OVERRIDE = def("RowHeightOverride", "int", "0", "Row height override");
    public static final int SAVED_VIEW_STATE = def("SavedViewState", "String", "", "Saved view state");
    public static final int savedFilterPref = def("SavedFilter", "String", "", "Saved filter");
    public static final int SCROLL_POSITION = def("ScrollPosition", "int", "0", "Scroll position");
    public static final int scrollMode = def("ScrollMode", "int", "0", "Scroll mode");
    public static final int secondaryFontKey = def("SecondaryFont", "Font", "Sans Serif-Plain-24", "Secondary font");
    public static final int selectedCalendarsKey = def("SelectedCalendars", "String", "", "Selected calendars");
    public static final int selectedItemKey = def("SelectedItem", "int", "0", "Selected item");
    public static final int serverListKey = def("ServerList", "String", "", "Server list");
    public static final int settingIndex = def("SettingIndex", "String", "", "Setting index");
    public static final int settingKey = def("Setting", "boolean", "false", "Setting");
    public static final int SHORT_TIME_FORMAT = def("ShortTimeFormat", "boolean", "false", "Short time format");
    public static final int SHOW_COMPANY_UNDER_NAME = def("ShowCompanyUnderName", "boolean", "false", "Show company under name");
    public static final int SHOW_CONTACT_VCARDS = def("ShowContactVcards", "boolean", "false", "Show contact vcards");
    public static final int SHOW_DATE_DETAIL = def("ShowDateDetail", "boolean", "false", "Show date detail");
    public static final int SHOW_DAY_OF_WEEK = def("ShowDayOfWeek", "boolean", "false", "Show day of week");
    public static final int showDayOfWeek = SHOW_DAY_OF_WEEK;
    public static final int SHOW_FULL_DAY = def("ShowFullDay", "boolean", "false", "Show full day");
    public static final int SHOW_KEY_BOARD_TAB = def("ShowKeyBoardTab", "boolean", "false", "Show key board tab");
    public static final int SHOW_PIE_CHARTS = def("ShowPieCharts", "boolean", "false", "Show pie charts");
    /**
     * Defaults to true, as do ShowDescription, ShowLocalCalendar, ExportFile, UseLocalCalendar,
     * WarnOnSettingUpCategories and ShowHelpOnStartup.
     */
    public static final int SHOW_STATUS_BAR = def("ShowStatusBar", "boolean", "true", "Show status bar");
    public static final int showStatusBar = SHOW_STATUS_BAR;
    public static final int SHOW_TIME_ZONES = def("ShowTimeZones", "boolean", "false", "Show time zones");
    public static final int showAllTaskRepeats = def("ShowAllTaskRepeats", "boolean", "false", "Show all task repeats");
    public static final int showAmPm = def("ShowAmPm", "boolean", "false", "Show am pm");
    public static final int showAmPmLetters = def("ShowAmPmLetters", "boolean", "false", "Show am pm letters");
    public static final int showCategoriesPref = def("ShowCategories", "boolean", "false", "Show categories");
    public static final int showDayName = def("ShowDayName", "boolean", "false", "Show day name");
    public static final int showDayOffsetPref = def("ShowDayOffset", "boolean", "false", "Show day offset");
    public static final int showDaysDue = def("ShowDaysDue", "boolean", "false", "Show days due");
    public static final int showDurationKey = def("ShowDuration", "boolean", "false", "Show duration");
    /**
     * Stored as "ShowEndTimes"; showEndTimes shares it.
     */
    public static final int showEndTime = def("ShowEndTimes", "boolean", "false", "Show end times");
    public static final int showEndTimes = showEndTime;
    public static final int showImportNotificationsKey = def("ShowImportNotifications", "boolean", "false", "Show import notifications");
    public static final int showLinksPref = def("ShowLinks", "boolean", "false", "Show links");
    public static final int showLocaleKey = def("ShowLocale", "boolean", "false", "Show locale");
    public static final int showLocationInDescription = def("ShowLocationInDescription", "boolean", "false", "Show location in description");
    public static final int showLocationPref = def("ShowLocation", "boolean", "false", "Show location");
    public static final int showNextInstance = def("ShowNextInstance", "boolean", "false", "Show next instance");
    public static final int showNoteInDescription = def("ShowNoteInDescription", "boolean", "false", "Show note in description");
    public static final int showNotePref = def("ShowNote", "boolean", "false", "Show note");
    public static final int showOverLockScreen = def("ShowOverLockScreen", "boolean", "false", "Show over lock screen");
    public static final int showReminders = def("ShowReminders", "boolean", "false", "Show reminders");
    public static final int showStartupDialog = def("ShowStartupDialog", "boolean", "false", "Show startup dialog");
    public static final int showSyncResult = def("ShowSyncResult", "boolean", "false", "Show sync result");
    public static final int showTemplateButton = def("ShowTemplateButton", "boolean", "false", "Show template button");
    public static final int showTimeLabels = def("ShowTimeLabels", "boolean", "false", "Show time labels");
    public static final int showTimes = def("ShowTimes", "boolean", "false", "Show times");
    public static final int showUniqueIds = def("ShowUniqueIds", "boolean", "false", "Show unique ids");
    public static final int shrinkTabBar = def("ShrinkTabBar", "boolean", "false", "Shrink tab bar");
    public static final int singleCategorySelection = def("SingleCategorySelection", "boolean", "false", "Single category selection");
    public static final int singleColorFlag = def("SingleColor", "boolean", "false", "Single color");
    public static final int singleDayFont = def("SingleDayFont", "Font", "Sans Serif-Plain-24", "Single day font");
    public static final int singleLineText = def("SingleLineText", "boolean", "false", "Single line text");
    public static final int skipAndroidCalendar = def("SkipAndroidCalendar", "boolean", "false", "Skip android calendar");
    public static final int skipArchiveKey = def("SkipArchive", "boolean", "false", "Skip archive");
    public static final int snoozeAlarmSound = def("SnoozeAlarmSound", "String", "", "Snooze alarm sound");
    /**
     * The four lettered snooze rows hold seconds: 300, 600, 900 and 1800 are 5, 10, 15 and 30
     * minutes.
     */
    public static final int snoozeASeconds = def("SnoozeASeconds", "int", "300", "Snooze aseconds");
    public static final int snoozeBSeconds = def("SnoozeBSeconds", "int", "600", "Snooze bseconds");
    public static final int snoozeButton2Pref = def("SnoozeButton2", "int", "0", "Snooze button2");
    public static final int snoozeButton3Pref = def("SnoozeButton3", "int", "0", "Snooze button3");
    public static final int snoozeButton4Pref = def("SnoozeButton4", "int", "0", "Snooze button4");
    /**
     * Typed listofstrings, which decode leaves as text; the choices are split on "|".
     */
    public static final int snoozeChoices = def("SnoozeChoices", "listofstrings", "5 minutes|10 minutes|15 minutes|30 minutes|1 hour|1 day", "Snooze choices");
    public static final int snoozeChoicesKey = snoozeChoices;
    public static final int snoozeCSeconds = def("SnoozeCSeconds", "int", "900", "Snooze cseconds");
    public static final int snoozeDefaultKey = def("SnoozeDefault", "int", "0", "Snooze default");
    public static final int snoozeDSeconds = def("SnoozeDSeconds", "int", "1800", "Snooze dseconds");
    public static final int snoozeRangeKey = def("SnoozeRange", "int", "0", "Snooze range");
    public static final int snoozeSetting1 = def("SnoozeSetting1", "int", "0", "Snooze setting1");
    public static final int snoozeSetting2 = def("SnoozeSetting2", "int", "0", "Snooze setting2");
    public static final int snoozeSetting3 = def("SnoozeSetting3", "int", "0", "Snooze setting3");
    public static final int snoozeSetting4 = def("SnoozeSetting4", "int", "0", "Snooze setting4");
    public static final int snoozeSetting5 = def("SnoozeSetting5", "int", "0", "Snooze setting5");
    public static final int snoozeSoundSetting = def("SnoozeSound", "String", "", "Snooze sound");
    public static final int snoozeTimePref = def("SnoozeTime", "int", "0", "Snooze time");
    public static final int sortDescending = def("SortDescending", "boolean", "false", "Sort descending");
    public static final int sortKeyPref = def("SortKey", "int", "0", "Sort key");
    public static final int sortModeSetting = def("SortMode", "int", "0", "Sort mode");
    public static final int sortOrderKey = CONTACT_SORT; // the contacts' saved sort
    public static final int sortOrderSetting = sortOrderKey;
    public static final int soundOnFirstNotification = def("SoundOnFirstNotification", "boolean", "false", "Sound on first notification");
    public static final int speakAlarms = def("SpeakAlarms", "boolean", "false", "Speak alarms");
    public static final int speechCheckEnabled = def("SpeechCheckEnabled", "boolean", "false", "Speech check enabled");
    public static final int speechPitch = def("SpeechPitch", "int", "0", "Speech pitch");
    public static final int speechPrefix = def("SpeechPrefix", "String", "", "Speech prefix");
    public static final int speechRate = def("SpeechRate", "int", "0", "Speech rate");
    public static final int startDateMode = def("StartDateMode", "int", "0", "Start date mode");
    public static final int startingViewSetting = def("StartingView", "int", "0", "Starting view");
    public static final int startOnWeekStart = def("StartOnWeekStart", "boolean", "false", "Start on week start");
    public static final int startupRefreshSetting = def("StartupRefresh", "boolean", "false", "Startup refresh");
    public static final int startViewKey = def("StartView", "String", "", "Start view");
    /**
     * StatusFont defaults to a 16 spec.
     */
    public static final int statusFontKey = def("StatusFont", "Font", "Sans Serif-Plain-16", "Status font");
    public static final int statusIconSize = def("StatusIconSize", "int", "48", "Status icon size");
    /**
     * Eight StatusItemColor rows, 0 to 7, all default to black.
     */
    public static final int statusItemColor0 = def("StatusItemColor0", "color", "0,0,0", "Status item color0");
    public static final int statusItemColor1 = def("StatusItemColor1", "color", "0,0,0", "Status item color1");
    public static final int statusItemColor2 = def("StatusItemColor2", "color", "0,0,0", "Status item color2");
    public static final int statusItemColor3 = def("StatusItemColor3", "color", "0,0,0", "Status item color3");
    public static final int statusItemColor4 = def("StatusItemColor4", "color", "0,0,0", "Status item color4");
    public static final int statusItemColor5 = def("StatusItemColor5", "color", "0,0,0", "Status item color5");
    public static final int statusItemColor6 = def("StatusItemColor6", "color", "0,0,0", "Status item color6");
    public static final int statusItemColor7 = def("StatusItemColor7", "color", "0,0,0", "Status item color7");
    /**
     * Each StatusItemSize row has its own int default, stored by decode as an Integer.
     */
    public static final int statusItemSize0 = def("StatusItemSize0", "int", "5", "Status item size0: its CommandBarArray entry");
    public static final int statusItemSize1 = def("StatusItemSize1", "int", "10", "Status item size1");
    public static final int statusItemSize2 = def("StatusItemSize2", "int", "1", "Status item size2");
    public static final int statusItemSize3 = def("StatusItemSize3", "int", "11", "Status item size3");
    public static final int statusItemSize4 = def("StatusItemSize4", "int", "14", "Status item size4");
    public static final int statusItemSize5 = def("StatusItemSize5", "int", "17", "Status item size5");
    public static final int statusItemSize6 = def("StatusItemSize6", "int", "19", "Status item size6");
    public static final int statusItemSize7 = def("StatusItemSize7", "int", "20", "Status item size7");
    public static final int STRIKE_COMMITTED = def("StrikeCommitted", "boolean", "false", "Strike committed");
    public static final int strikeThroughOpenItems = def("StrikeThroughOpenItems", "boolean", "false", "Strike through open items");
    public static final int SYNC_ANDROID_CALENDARS = def("SyncAndroidCalendars", "boolean", "false", "Sync android calendars");
    public static final int SYNC_SERVER = def("SyncServer", "String", "", "Sync server");
    public static final int syncedAdvancePref = def("SyncedAdvance", "int", "0", "Synced advance");
    public static final int syncEnabledKey = def("SyncEnabled", "boolean", "false", "Sync enabled");
    public static final int syncTaskExceptions = def("SyncTaskExceptions", "boolean", "false", "Sync task exceptions");
    public static final int tabStopWidth = def("TabStopWidth", "int", "0", "Tab stop width");
    public static final int tabWidth = def("TabWidth", "int", "0", "Tab width");
    public static final int tagEndSetting = def("TagEnd", "String", "", "Tag end");
    public static final int tagStartSetting = def("TagStart", "String", "", "Tag start");
    public static final int tapSlipThreshold = def("TapSlipThreshold", "int", "0", "Tap slip threshold");
    public static final int taskDescriptionLines = def("TaskDescriptionLines", "int", "2", "Task description lines");
    public static final int taskOtherAlarms = def("TaskOtherAlarms", "int", "0", "Task other alarms");
    public static final int taskPrimaryAlarm = def("TaskPrimaryAlarm", "int", "0", "Task primary alarm");
    public static final int tasksFilterKey = def("TasksFilter", "String", "", "Tasks filter");
    public static final int tasksFollowDueDate = def("TasksFollowDueDate", "boolean", "false", "Tasks follow due date");
    public static final int tasksOption = def("Tasks", "boolean", "false", "Tasks");
    public static final int tasksRepeatAll = def("TasksRepeatAll", "boolean", "false", "Tasks repeat all");
    public static final int tasksSyncPref = def("TasksSync", "boolean", "false", "Tasks sync");
    public static final int taskViewKey = def("TaskView", "String", "", "Task view");
    public static final int templateBarKey = def("TemplateNamesForCommandBar", "String", "", "Templates on the command bar");
    public static final int templateList = templateBarKey;
    public static final int templateNamesPref = templateBarKey;
    public static final int TERSE_SYNC_LOG = def("TerseSyncLog", "boolean", "false", "Terse sync log");
    public static final int testerMode = def("TesterMode", "String", "", "Tester mode");
    public static final int textColorAlt = def("TextColorAlt", "color", "0,0,0", "Text color alt");
    public static final int textColorDisabled = def("TextColorDisabled", "color", "0,0,0", "Text color disabled");
    public static final int TIME_LABEL_FONT = def("TimeLabelFont", "Font", "Sans Serif-Plain-24", "Time label font");
    public static final int timeOrderKey = def("TimeOrder", "boolean", "false", "Time order");
    public static final int TIMEOUT_DAYS = def("TimeoutDays", "int", "0", "Timeout days");
    public static final int timeSuffix = def("TimeSuffix", "String", "", "Time suffix");
    public static final int timezoneSupportFlag = def("TimezoneSupport", "boolean", "false", "Timezone support");
    public static final int TITLE_BACKGROUND_COLOR = def("TitleBackgroundColor", "color", "255,255,255", "Title background color");
    public static final int TITLE_FONT = def("TitleFont", "Font", "Sans Serif-Plain-24", "Title font");
    public static final int titleColor = def("TitleColor", "color", "0,0,0", "Title color");
    public static final int TODAY_NUMBER_COLOR = def("TodayNumberColor", "color", "0,0,0", "Today number color");
    public static final int todayKey = def("Today", "int", "0", "Today");
    public static final int todoFontKey = def("TodoFont", "Font", "Sans Serif-Plain-24", "Todo font");
    public static final int topLeftSwipeCommand = def("TopLeftSwipeCommand", "int", "0", "Top left swipe command");
    public static final int topRightSwipeCommand = def("TopRightSwipeCommand", "int", "0", "Top right swipe command");
    public static final int TRUNCATE_EVENT_DESCRIPTIONS = def("TruncateEventDescriptions", "boolean", "false", "Truncate event descriptions");
    public static final int UNFLAG_COMPLETED_TASKS = def("UnflagCompletedTasks", "boolean", "false", "Unflag completed tasks");
    public static final int UNTIMED_BLOCK_WIDTH = def("UntimedBlockWidth", "int", "0", "Untimed block width");
    public static final int updatesTextFlag = def("UpdatesText", "boolean", "false", "Updates text");
    /** Where Upgrade looks for AndroidVersion.txt (BackgroundTask 7); a test points it at this machine. */
    public static final int upgradeServer = def("UpgradeServer", "String", "https://www.app-updates.example", "Upgrade server");
    public static final int urgencyFirstPref = def("UrgencyFirst", "boolean", "false", "Urgency first");
    public static final int urgencyIconFirst = def("UrgencyIconFirst", "boolean", "false", "Urgency icon first");
    public static final int USE_BACKGROUND_WORKER = def("UseBackgroundWorker", "boolean", "false", "Use background worker");
    public static final int useAltDatePickerLayout = def("UseAltDatePickerLayout", "boolean", "false", "Use alt date picker layout");
    public static final int useAltTimePickerLayout = def("UseAltTimePickerLayout", "boolean", "false", "Use alt time picker layout");
    public static final int useCustomPickers = def("UseCustomPickers", "boolean", "false", "Use custom pickers");
    public static final int useDialogFontInListViews = def("UseDialogFontInListViews", "boolean", "false", "Use dialog font in list views");
    public static final int useFileChooser = def("UseFileChooser", "boolean", "false", "Use file chooser");
    public static final int useFileDialogForImagesPref = def("UseFileDialogForImages", "boolean", "false", "Use file dialog for images");
    /**
     * Defaults to true.
     */
    public static final int useLocalCalendar = def("UseLocalCalendar", "boolean", "true", "Use local calendar");
    public static final int useNotificationAlarms = def("UseNotificationAlarms", "boolean", "false", "Use notification alarms");
    public static final int useNotificationOnAlarm = def("UseNotificationOnAlarm", "boolean", "false", "Use notification on alarm");
    public static final int useNotificationStream = def("UseNotificationStream", "boolean", "false", "Use notification stream");
    public static final int userTypeIndex = def("UserTypeIndex", "String", "", "User type index");
    public static final int userTypeKey = def("UserType", "String", "", "User type");
    public static final int useSelectionDialog = def("UseSelectionDialog", "boolean", "false", "Use selection dialog");
    public static final int useShortDescription = def("UseShortDescription", "boolean", "false", "Use short description");
    public static final int useShortDescriptionPref = useShortDescription;
    public static final int useShortTimeFormat = def("UseShortTimeFormat", "boolean", "false", "Use short time format");
    public static final int verboseLogSetting = def("VerboseLog", "boolean", "false", "Verbose log");
    public static final int versionSetting = def("CurrentPimlicalVersion", "String", "", "Current pimlical version");
    public static final int verticalCenter = def("VerticalCenter", "boolean", "false", "Vertical center");
    public static final int verticalFont = def("VerticalFont", "Font", "Sans Serif-Plain-24", "Vertical font");
    public static final int vibrateOnAlarm = def("VibrateOnAlarm", "boolean", "false", "Vibrate on alarm");
    public static final int vibrationSeconds = def("VibrationSeconds", "int", "0", "Vibration seconds");
    public static final int VIEW_LAYOUT = def("ViewLayout", "int", "0", "View layout");
    public static final int VIEW_TYPE = DEFAULT_VIEW;
    public static final int viewTypePref = VIEW_TYPE;
    public static final int viewFilterPref = def("ViewFilter", "String", "", "View filter");
    public static final int viewIndexKey = DEFAULT_VIEW;
    public static final int viewsCycleKey = def("ViewsCycle", "String", "Day|Day+|Week|Month|Month+|Free Time|List", "Views a swipe in the top half cycles through");
    public static final int viewStringKey = def("ViewString", "String", "", "View string");
    public static final int volumeKeyAction = def("VolumeKeyAction", "int", "0", "Volume key action");
    public static final int warnCreatingEventInPast = def("WarnCreatingEventInPast", "boolean", "false", "Warn creating event in past");
    public static final int warnOnSettingUpCategories = def("WarnOnSettingUpCategories", "boolean", "true", "Warn on setting up categories");
    public static final int WEEK_DAYS_ACROSS = def("WeekDaysAcross", "boolean", "false", "Week days across");
    public static final int WEEK_GRID_FONT = def("WeekGridFont", "Font", "Sans Serif-Plain-24", "Week grid font");
    public static final int WEEK_TITLE_FONT = def("WeekTitleFont", "Font", "Sans Serif-Plain-24", "Week title font");
    public static final int weekdayFont = def("WeekdayFont", "Font", "Sans Serif-Plain-24", "Weekday font");
    public static final int weekendTextColor = def("WeekendTextColor", "color", "0,0,0", "Weekend text color");
    public static final int weekFontKey = def("WeekFont", "Font", "Sans Serif-Plain-24", "Week font");
    public static final int weekView = def("WeekView", "String", "", "Week view");
    public static final int weekViewKey = weekView;
    public static final int whiteIconBackground = def("WhiteIconBackground", "boolean", "false", "White icon background");
    public static final int WIDGET_REFRESH_OPTION = def("WidgetRefresh", "boolean", "false", "Widget refresh");
    public static final int widgetRefreshOption = WIDGET_REFRESH_OPTION;
    public static final int widgetRefreshCheck = def("WidgetRefreshCheck", "boolean", "false", "Widget refresh check");
    public static final int widgetSetting = def("Widget", "boolean", "false", "Widget");
    public static final int widgetShowCategories = def("WidgetShowCategories", "boolean", "false", "Widget show categories");
    public static final int widgetShowLocation = def("WidgetShowLocation", "boolean", "false", "Widget show location");
    public static final int widgetShowNotes = def("WidgetShowNotes", "boolean", "false", "Widget show notes");
    public static final int widthSetting = def("Width", "int", "0", "Width");
    public static final int writeInfoFilesSetting = def("WriteInfoFiles", "boolean", "false", "Write info files");
    public static final int yearFontKey = def("YearFont", "Font", "Sans Serif-Plain-24", "Year font");
    public static final int yearViewKey = def("YearView", "String", "", "Year view");
    public static final int zeroAdvanceSetting = def("ZeroAdvance", "String", "", "Zero advance");
    public static final int zoneSettingA = def("ZoneSettingA", "String", "", "Zone setting a");
    public static final int zoneSettingB = def("ZoneSettingB", "String", "", "Zone setting b");
    /**
     * ViewDate and the rows after it are defined after the Z names, so their keys follow
     * zoneSettingB's.
     */
    public static final int viewDateKey = def("ViewDate", "int", "0", "View date");
    public static final int findStringKey = def("LastPreferenceFind", "String", "", "Last preference find");
    public static final int hideReferenceId = def("HideReferenceId", "boolean", "false", "Hide reference id");
    public static final int showHelpOnStartup = def("ShowHelpOnStartup", "boolean", "true", "Show help on startup");
    public static final int dayViewFont = def("DayViewFont", "Font", "Sans Serif-Plain-24", "Day view font");
    public static final int timePicker3 = def("TimePicker3", "boolean", "false", "Time picker3");
    public static final int listMode = def("ListMode", "int", "0", "List mode");
    public static final int oneMinuteAdvance = def("OneMinuteAdvance", "int", "0", "One minute advance");
    public static final int defaultAllOccurrences = def("DefaultAllOccurrences", "boolean", "false", "Default all occurrences");
    public static final int showRecentIcons = def("ShowRecentIcons", "boolean", "false", "Show recent icons");
    public static final int autoComplete = def("AutoComplete", "boolean", "false", "Auto complete");
    public static final int freeBusyDays = def("FreeBusyDays", "int", "7", "Free busy days");

    // settings the preference dialogs name by text alone
    static {
        // Rows without a key field: code reaches them only by name, as
        // findPrefIndex("MonthViewFont") does, or through the arrays that alias ENTRIES.
        def("DisplayTemplateScaleFactor", "int", "100", "Display template scale factor");
        def("DayViewbannerFont", "Font", "Sans Serif-Bold-30", "Day viewbanner font");
        def("DayPlusViewBannerFont", "Font", "Sans Serif-Bold-22", "Day plus view banner font");
        def("DefaultReferenceFont", "Font", "Sans Serif-Plain-24", "Default reference font");
        def("MultiDayViewFont", "Font", "Sans Serif-Plain-22", "Multi day view font");
        def("WeekViewFont", "Font", "Sans Serif-Plain-22", "Week view font");
        def("MonthViewFont", "Font", "Sans Serif-Plain-18", "Month view font");
        def("MultiMonthViewFont", "Font", "Sans Serif-Plain-22", "Multi month view font");
        def("WeekViewDayScreenFont", "Font", "Sans Serif-Bold-32", "Week view day screen font");
        def("MonthViewDayScreenFont", "Font", "Sans Serif-Plain-18", "Month view day screen font");
        def("ListViewFont", "Font", "Sans Serif-Plain-24", "List view font");
        def("DetailsScreenFont", "Font", "Sans Serif-Plain-28", "Details screen font");
        def("TimeScreenFont", "Font", "Sans Serif-Bold-24", "Time screen font");
        def("EventListTimeFont", "Font", "Sans Serif-Bold-20", "Event list time font");
        def("EventListDescriptionFont", "Font", "Sans Serif-Bold-24", "Event list description font");
        def("DatePickerFont", "Font", "Sans Serif-Bold-20", "Date picker font");
        def("TimePickerFont", "Font", "Sans Serif-Bold-20", "Time picker font");
        def("SelectionListIconSize", "int", "32", "Selection list icon size");
        def("SelectionListIconStatusSize", "int", "32", "Selection list icon status size");
    }

    // colours read into the fields of the same name each time a profile is read
    private static final int todayColorRow = def("TodayColor", "color", "0,0,255", "Colour of today");
    /**
     * Private, so code outside this class sees these colours only through the public Integer
     * fields.
     */
    private static final int dayColorRow = def("DayColor", "color", "255,255,255", "Colour of a day");
    private static final int normalColorRow = def("NormalColor", "color", "255,255,255", "Colour of a day of the month shown");
    private static final int otherMonthColorRow = def("OtherMonthColor", "color", "136,136,136", "Colour of a day of another month");
    private static final int specialDayColorRow = def("SpecialDayColor", "color", "255,0,0", "Colour of a special day");

    /** The table in key order, holding the values in memory. */
    private static final PreferenceEntry[] ENTRIES = TABLE.toArray(new PreferenceEntry[0]);

    /** The table with each setting at its default, in key order: what an editor's Set default restores. */
    public static final PreferenceEntry[] prefItems = new PreferenceEntry[ENTRIES.length];

    static {
        // Runs after ENTRIES was built from every def above, including the block of name-only
        // rows; a def placed below the ENTRIES line would get a key past its end, and entry()
        // would throw for it. Each row gets its decoded default here, and decode needs
        // defaultFontSpec, which is set earlier in text order.
        for (PreferenceEntry entry : ENTRIES) entry.value = decode(entry.type, entry.defaultValue);
        for (int k = 0; k < ENTRIES.length; k++) {
            // A fresh PreferenceEntry for each row, not the ENTRIES object, so changing a current
            // value leaves the default copy as it was.
            prefItems[k] = new PreferenceEntry(ENTRIES[k].text, ENTRIES[k].type, ENTRIES[k].defaultValue, ENTRIES[k].description);
            prefItems[k].value = decode(ENTRIES[k].type, ENTRIES[k].defaultValue);
        }
    }

    public static DateType appStartDate;
    public static DateType referenceDate;
    public static DateType defaultFilterFunctionDate;
    /**
     * Starts as an empty array, not null.
     */
    public static DateType[] specialDates = new DateType[0];
    public static boolean[] specialWeekdays = new boolean[7];
    public static boolean[] specialDayNumbers = new boolean[372];
    public static boolean[] specialMonths = new boolean[12];
    public static String calendarName;
    public static String[] cachedPreferences;
    /**
     * A fixed int copy of the FontSizes default text.
     */
    public static int[] fontSizes = {8, 10, 12, 14, 16, 18, 20, 24};
    /**
     * Built on the main looper, so a Runnable posted here runs on the UI thread; uiHandler is the
     * same object.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Handler uiHandler = handler;
    public static Runnable differencesDoneRunnable;
    public static boolean limitIconToBitmapSize = true;
    /**
     * Every separator name below is this same "\n".
     */
    public static final String lineBreak = "\n";
    public static final String lineEnd = lineBreak;
    public static final String lineSeparator = lineBreak;
    public static final String newLine = lineBreak;
    public static final String messageSeparator = lineBreak;
    public static final String fieldSeparator = lineBreak;
    public static final String logSeparator = lineBreak;
    public static final String messageSuffix = lineBreak;
    public static String rangeSuffix = "";
    public static String password = "";
    public static String recordPassword = "";
    public static String passwordHint = "";
    public static String dialogLabel = "";
    public static Dialog prefsDialog;
    public static Dialog prefsProgressDialog;
    public static String prefsDiffText = "";
    /**
     * Set when a single setting is written to the profile's .txt, and cleared when the whole set
     * is saved.
     */
    public static boolean prefsDirty;
    public static boolean prefsDumpOk;
    public static String[] tabNames = new String[10];
    public static boolean zoneReset;
    public static int alternateZone = -3;
    /**
     * Until a profile is read these hold the Color constants; readPreferenceFile replaces them
     * with the table's colour rows, whose defaults can differ (DayColor defaults to 255,255,255).
     */
    public static Integer todayColor = Color.BLUE;
    public static Integer dayColor = Color.BLACK;
    public static Integer normalColor = Color.BLACK;
    public static Integer otherMonthColor = Color.GRAY;
    public static Integer specialDayColor = Color.RED;
    public static boolean prefsReturnFlag;
    /**
     * The section that loadPreferences lists; openSettingsPage and searchPreferences update it.
     */
    public static String currentSection = "";

    // ---- the loaded table under the names its callers test: null until a preference file is read ----
    public static PreferenceEntry[] preferenceArray, preferenceEntries, prefEntries, preferences, preferenceValues, stateEntries,
            settings, settingsArray, calendarEntries, staticData, settingEntries, preferenceItems;

    /** The data folder, ending in a separator. */
    public static String dataDirName = "";
    /** Name of the profile in use: the one whose file was read last; null means the default filter's. */
    public static String prefsFileName;
    /**
     * False after readPreferenceFile found neither file of the profile; starts true.
     */
    public static boolean preferencesReadOk = true;
    /**
     * True only while readPreferenceFile is running.
     */
    public static boolean readingUserPreferences;
    /**
     * Set by remember. getDate, readLines, findTagIndex, resourceIdFor and
     * getDefaultPreferencesName read it, so a method that takes a context must run first.
     */
    private static Context appContext;

    // ---- the preference being edited, as the preference dialogs set it ----
    public static String dialogText = "";
    /**
     * The edited preference's type, in parentheses, the form loadPreferences puts in
     * preferenceTypes.
     */
    public static String valueType = "(String)";
    public static String valuePrefix = "";
    public static String prefType, prefValue, prefTagName, prefDefault, prefOptions, pendingValue = "";
    public static String preferenceComment, sectionName, stringValue;
    public static boolean prefEnabled;
    public static int prefIndex, preferencePosition;
    public static String[] dialogItems;
    /**
     * replaceAll raises replacementCount by one for each match it finds.
     */
    public static int replacementCount, replaceCount;
    public static String logFileName = "";

    // ---- values ----

    /** Turns the text of a setting into its value in memory; a colour may be written "#AARRGGBB". A malformed number gives 0. */
    static Object decode(String type, String text) {
        // A null text decodes as empty, so a boolean becomes false, an int 0, a colour black and a
        // font the default font.
        if (text == null) text = "";
        // Locale.ROOT keeps the type match independent of the device locale's case rules, such as
        // Turkish dotless i.
        String t = type.toLowerCase(Locale.ROOT);
        // Only "true", in any case and with spaces around it, gives true; "yes" and "1" give
        // false.
        if (t.equals("boolean")) return Boolean.valueOf(text.trim().equalsIgnoreCase("true"));
        // Colours, and any number text starting with "#", go through parseColor and the rest
        // through parseInt. "0,0,255" as a color gives Color.rgb(0, 0, 255), " 42 " as an int
        // gives 42, and "#FF0000" in an int row gives that colour's ARGB value.
        if (t.matches("int|color|dayofweek|stringlist")) return Integer.valueOf(text.trim().startsWith("#") || t.equals("color") ? parseColor(text) : parseInt(text.trim()));
        if (t.equals("font")) {
            Font font = Font.parse(text.trim());
            // When Font.parse gives null, the defaultFontSpec font is used instead.
            return font != null ? font : Font.parse(defaultFontSpec);
        }
        // String, Date, timezone and other types keep the raw, untrimmed text.
        return text;
    }

    /** The text a value is written as; a font as family-style-size. */
    static String encode(Object value) {
        // A null value is written as empty text, which decode reads back as the type's empty
        // value.
        if (value == null) return "";
        // Fonts are written through fontSpec, in the form Font.parse reads back.
        if (value instanceof Font) return fontSpec((Font) value);
        // Booleans become "true" or "false" and Integers decimal text, so a colour is written as
        // its signed ARGB number: opaque red is "-65536", which parseColor reads back through
        // Long.parseLong.
        return value.toString();
    }

    private static PreferenceEntry entry(int key) {
        // No bounds check, so a key outside the table throws ArrayIndexOutOfBoundsException.
        return ENTRIES[key];
    }

    /** A boolean setting; another setting counts as on when it holds a number other than 0 or a text other than "" and "false". */
    public static Boolean getBoolean(int key) {
        // getBoolean returns a non-null Boolean in every branch, which lets the primitive aliases
        // below unbox it.
        Object value = entry(key).value;
        if (value instanceof Boolean) return (Boolean) value;
        // An int or colour row counts as on when it is non-zero.
        if (value instanceof Integer) return (Integer) value != 0;
        String text = encode(value).trim();
        // For text rows, "0", "false" in any case and blank text are off, and anything else, "no"
        // included, is on.
        return text.length() > 0 && !text.equalsIgnoreCase("false") && !text.equals("0");
    }

    /**
     * A boolean row reads 1 or 0, so a flag can be tested as a number.
     */
    public static int getInt(int key) {
        Object value = entry(key).value;
        if (value instanceof Integer) return (Integer) value;
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        // A Font gives its ts field.
        if (value instanceof Font) return ((Font) value).ts;
        // Text is parsed after trimming; text that is no whole number gives 0.
        return value == null ? 0 : parseInt(value.toString().trim());
    }

    public static long getLong(int key) {
        Object value = entry(key).value;
        // Only Integers convert directly; a Boolean goes through its text "true", which parseLong
        // rejects, so it reads 0 here although getInt gives 1.
        if (value instanceof Integer) return (Integer) value;
        return value == null ? 0L : parseLong(value.toString().trim());
    }

    public static String getString(int key) {
        // Every type goes through encode, so a font comes back as its spec text and an int as
        // decimal text.
        return encode(entry(key).value);
    }

    public static Font getFont(int key) {
        Object value = entry(key).value;
        // A Font row returns its stored object, not a copy; copyFont gives one that can be changed
        // without touching the setting.
        if (value instanceof Font) return (Font) value;
        // A text row is parsed on each call.
        return getFont(encode(value));
    }

    /** A font from its text; text that is no font gives the default font. */
    public static Font getFont(String spec) {
        Font font = Font.parse(spec);
        // The fallback spec is defaultFontSpec, "Sans Serif-Plain-24" unless changed.
        return font != null ? font : Font.parse(defaultFontSpec);
    }

    public static DateType getDate(int key) {
        String text = getString(key);
        // Empty text, the default of every Date row, gives null without calling DateType; other
        // text is parsed with appContext.
        return text.length() == 0 ? null : DateType.fromString(appContext, text);
    }

    /** Whether the table holds the key and a value for it (an empty text is none). */
    public static boolean hasValue(int key) {
        // Out-of-range keys give false rather than throwing; Boolean false and Integer 0 count as
        // values, and only null and "" do not.
        return key >= 0 && key < ENTRIES.length && ENTRIES[key].value != null && !"".equals(ENTRIES[key].value);
    }

    /** Stores a value, converted to the type of the setting. */
    public static void setValue(int key, Object value) {
        // null is decoded from "". Text and any other type, such as a Long or a DateType, are
        // decoded from toString(). A Font, Boolean or Integer goes into a String row as encoded
        // text and into other rows unchanged. So setValue(k, "yes") on a boolean row stores false,
        // setValue(k, 5) on a String row stores "5", and setValue(k, true) on an int row stores
        // Boolean true, which getInt reads as 1.
        PreferenceEntry e = entry(key);
        if (value == null) e.value = decode(e.type, "");
        else if (value instanceof String || !(value instanceof Font || value instanceof Boolean || value instanceof Integer))
            e.value = decode(e.type, value.toString());
        else if (e.type.equalsIgnoreCase("String")) e.value = encode(value);
        else e.value = value;
    }

    public static void setBoolean(int key, boolean value) {
        // Boxed and routed through setValue, so the row's type decides the stored form.
        setValue(key, Boolean.valueOf(value));
    }

    public static void setInt(int key, int value) {
        setValue(key, Integer.valueOf(value));
    }

    public static void setString(int key, String value) {
        setValue(key, value);
    }

    public static void setFontPref(int key, Font font) {
        setValue(key, font);
    }

    public static void setDate(int key, DateType date) {
        // null clears the row to empty text, which getDate reads back as null.
        setValue(key, date == null ? "" : DateType.toStorageString(date, true));
    }

    /** Index of the setting stored under the name (case ignored, a leading "$" dropped); -1 if none. */
    public static int findPrefIndex(String name) {
        // A null name finds nothing.
        if (name == null) return -1;
        // The "$" that file lines start with is dropped, so "$AlarmScanDays" and "alarmscandays"
        // give the same key.
        if (name.startsWith("$")) name = name.substring(1);
        name = name.trim();
        // Linear scan in key order; the first row whose name matches, ignoring case, wins.
        for (int k = 0; k < ENTRIES.length; k++)
            if (ENTRIES[k].text.equalsIgnoreCase(name)) return k;
        return -1;
    }

    // ---- files ----

    /** The default profile: the default filter's name. */
    public static String getDefaultPreferencesName(Context context) {
        // Needs a non-null context here unless an earlier call already set appContext.
        remember(context);
        return appContext.getString(R.string.default_filter_name);
    }

    /** The profile in use: the one whose preference file was read last. */
    public static String getProfileName(Context context) {
        // Null prefsFileName, before any profile was read or named, falls back to the default
        // filter's name.
        return prefsFileName != null ? prefsFileName : getDefaultPreferencesName(context);
    }

    public static String getSystemPreferencesFileName(Context context) {
        // A fixed name; the context is not consulted.
        return "SystemPreferences";
    }

    private static void remember(Context context) {
        // Keeps the application context when there is one, so the static field does not hold an
        // activity; a null context leaves the previous value.
        if (context != null) appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Reads a profile: the defaults first, then "name.dat" and "name.txt" in the data folder as far
     * as they exist; the text file holds the settings written one at a time since. True when a file
     * was read.
     */
    public static boolean readPreferenceFile(Context context, String name) {
        remember(context);
        // Raised for the duration of the read and lowered before returning.
        readingUserPreferences = true;
        // Every row returns to its default first, so a setting missing from both files reads as
        // its default rather than as the previous profile's value.
        for (PreferenceEntry entry : ENTRIES) entry.value = decode(entry.type, entry.defaultValue);
        // The .txt is read second, so its line overrides the same name in the .dat; read is true
        // if either file existed.
        boolean read = readLines(new File(dataDirName + name + ".dat"));
        read |= readLines(new File(dataDirName + name + ".txt"));
        // The name is recorded even when neither file exists, so later single settings go to this
        // profile's .txt.
        prefsFileName = name;
        preferencesReadOk = read;
        // The colour rows are copied into the Integer fields, which other code can read without a
        // key.
        todayColor = getColor(todayColorRow);
        dayColor = getColor(dayColorRow);
        normalColor = getColor(normalColorRow);
        otherMonthColor = getColor(otherMonthColorRow);
        specialDayColor = getColor(specialDayColorRow);
        calendarName = getString(calendarNameKey);
        // All twelve alias arrays point to the one ENTRIES array, so a value changed through any
        // of them is seen through all of them and by the getters.
        preferenceArray = preferenceEntries = prefEntries = preferences = preferenceValues = stateEntries = settings = settingsArray
                = calendarEntries = staticData = settingEntries = preferenceItems = ENTRIES;
        readingUserPreferences = false;
        return read;
    }

    private static boolean readLines(File file) {
        // A missing path, or a folder, counts as not read and is no error.
        if (!file.isFile()) return false;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = splitLine(line);
                    // Section headers, blank lines and anything that is not "$name=" are skipped.
                    if (parts == null) continue;
                    // -1 for a name the table lacks; such a line changes nothing.
                    int key = findPrefIndex(parts[0]);
                    // A "(stringlist A|B|C) B" line gives a number setting the item's place in the list, and so does a list
                    // setting's item (its items: the array of its name).
                    java.util.List<String> items = key < 0 ? null : parts[1].startsWith("stringlist ") && ENTRIES[key].type.equals("int")
                            ? Arrays.asList(parts[1].substring(11).split("\\|")) : ENTRIES[key].type.equals("stringlist") && resourceIdFor(parts[0]) >= 0
                            ? Arrays.asList(appContext.getResources().getStringArray(resourceIdFor(parts[0]))) : null;
                    // When items were found, an int row takes the item's place, with an absent
                    // item's -1 raised to 0; a stringlist row takes the place only when the value
                    // is one of its items, and otherwise the text is parsed as a number.
                    // "$DefaultPriority=(stringlist None|Low|High) High" stores 2, and the same
                    // line ending in "Medium" stores 0.
                    if (items != null && (ENTRIES[key].type.equals("int") || items.contains(parts[2])))
                        parts[2] = String.valueOf(Math.max(0, items.indexOf(parts[2])));
                    // The value text, perhaps replaced by a place, is decoded to the type the
                    // table gives the row, not to the type written on the line.
                    if (key >= 0) ENTRIES[key].value = decode(ENTRIES[key].type, parts[2]);
                }
            } finally {
                reader.close();
            }
            // True once the file was read, even if no line matched a setting.
            return true;
        } catch (IOException e) {
            // A read error is logged and the file counts as not read, but the lines already
            // applied stay in memory.
            Log.e(TAG, "readPreferenceFile(): " + file, e);
            return false;
        }
    }

    /** Splits "$Name=(type) value //description" into name, type and value; null for any other line. */
    private static String[] splitLine(String line) {
        int equalsIndex = line.indexOf('=');
        // Only lines starting with "$" and holding "=" qualify; "[Colors]" gives null.
        if (!line.startsWith("$") || equalsIndex < 0) return null;
        String rest = line.substring(equalsIndex + 1);
        String type = "";
        int closeIndex = rest.indexOf(')');
        // The type is the text between a "(" right after "=" and the first ")"; without one the
        // type is empty and the whole rest is the value.
        if (rest.startsWith("(") && closeIndex > 0) {
            type = rest.substring(1, closeIndex);
            rest = rest.substring(closeIndex + 1);
        }
        // The last "//" starts the description; formatLine always writes one, so a value that
        // itself holds "//", such as a web address, keeps it.
        int commentIndex = rest.lastIndexOf("//");
        if (commentIndex >= 0) rest = rest.substring(0, commentIndex);
        // "$AlarmScanDays=(int) 14 //Alarm scan days" gives {"AlarmScanDays", "int", "14"}.
        return new String[]{line.substring(1, equalsIndex).trim(), type, rest.trim()};
    }

    private static String formatLine(String name, String type, String value, String description) {
        // A name or type passed with or without "$" and parentheses gets them once:
        // formatLine("$X", "(int)", "3", null) gives "$X=(int) 3 //", and a null value or
        // description becomes empty.
        if (name.startsWith("$")) name = name.substring(1);
        // The first and last characters are cut, so a type passed with "(" must also end in ")".
        if (type.startsWith("(")) type = type.substring(1, type.length() - 1);
        return "$" + name + "=(" + type + ") " + (value == null ? "" : value) + " //" + (description == null ? "" : description);
    }

    /** Writes every setting of the table to the file at path, and a ".dat" path's ".txt" file too. */
    public static void savePreferences(Context context, boolean logErrors, String path) {
        remember(context);
        StringBuilder text = new StringBuilder();
        // Every row in key order with its current value, so the file keeps the same layout from
        // one save to the next.
        for (PreferenceEntry e : ENTRIES)
            text.append(formatLine(e.text, e.type, encode(e.value), e.description)).append('\n');
        // Cleared before writing; a failed write does not set it again.
        prefsDirty = false;
        try {
            writeText(new File(path), text.toString());
            // A .dat save also rewrites the .txt with the full set. The .txt is read after the
            // .dat, so single-setting lines left there would otherwise override the values just
            // saved.
            if (path.endsWith(".dat")) writeText(new File(path.substring(0, path.length() - 4) + ".txt"), text.toString());
        } catch (IOException e) {
            // Errors are logged only when logErrors is set, and the caller is not told.
            if (logErrors) Log.e(TAG, "savePreferences(): " + path, e);
        }
    }

    /** Writes one setting into the file "pathNoExtension.txt", in place of its line there, or added. */
    public static void writePreference(Context context, String name, String type, String value, String description, String pathNoExtension) {
        remember(context);
        // Single settings go to the .txt file, not the .dat.
        File file = new File(pathNoExtension + ".txt");
        // The name is compared and written without its "$".
        String wanted = name.startsWith("$") ? name.substring(1) : name;
        StringBuilder text = new StringBuilder();
        boolean replaced = false;
        try {
            // A missing file starts empty, so the setting becomes its only line.
            if (file.isFile()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = splitLine(line);
                    // Names match ignoring case; lines that are not settings, such as section
                    // headers, are copied unchanged.
                    if (parts != null && parts[0].equalsIgnoreCase(wanted.trim())) {
                        // A second line with the same name is dropped, so the file ends with one
                        // line for the setting.
                        if (replaced) continue;
                        line = formatLine(wanted, type, value, description);
                        replaced = true;
                    }
                    text.append(line).append('\n');
                }
                reader.close();
            }
            // Appended at the end when no line held the name.
            if (!replaced) text.append(formatLine(wanted, type, value, description)).append('\n');
            // The whole file is rewritten, not appended to.
            writeText(file, text.toString());
        } catch (IOException e) {
            Log.e(TAG, "writePreference(): " + file, e);
        }
    }

    /** writePreference with the file named by a profile in the data folder and the name given as "$Name". */
    public static void writePreferenceEntry(Context context, String profile, String name, String type, String value, String description) {
        // The file is "<dataDirName><profile>.txt", since dataDirName ends in a separator.
        writePreference(context, name, type, value, description, dataDirName + profile);
    }

    private static void writeText(File file, String text) throws IOException {
        File parent = file.getParentFile();
        // Missing parent folders are created first; if that fails, the FileWriter throws an
        // IOException for the caller to handle.
        if (parent != null && !parent.isDirectory()) parent.mkdirs();
        FileWriter writer = new FileWriter(file);
        try {
            // The writer is closed in finally, so a failed write still releases the file.
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    /** Writes the setting named by dialogText, with the value text, into the profile in use and into the value the preference list shows. */
    public static void storePrefValue(Context context, String value) {
        // First the file: the value goes into the profile's .txt under the table type of the
        // setting named by dialogText.
        persistSetting(context, dialogText, value);
        // Then the dialog's value list, whose positions differ from table keys; when the dialog
        // did not load the name, only the file is updated.
        int row = findPrefIndex(context, dialogText);
        if (row >= 0) CalendarMain.preferenceValues.set(row, value);
    }

    /**
     * Opens the ordered choice list (list callback 13) of a list-of-strings setting: the items of
     * the "|"-separated list, ticked in the order the setting holds them. With a prefix, an item
     * marked "<" + prefix + n + "> " is the n-th; without one, the order is that of prefValue.
     */
    public static void showStringsList(String list, String prefix) {
        // An empty list text gives an empty dialog.
        dialogItems = splitList(list);
        String[] current = splitList(prefValue);
        int[] order = new int[dialogItems.length];
        int count = 0;
        // With a prefix, n runs over all the items looking for "<prefix n> "; without one, it runs
        // over the current values. Items "<F2> Day|<F1> Week|Month" with prefix "F" tick Week and
        // then Day, order {1, 0}, and Month, which has no mark, stays unticked.
        for (int n = 1; n <= (prefix.length() > 0 ? dialogItems.length : current.length); n++)
            for (int k = 0; k < dialogItems.length; k++)
                if (prefix.length() > 0 ? dialogItems[k].startsWith("<" + prefix + n + "> ")
                        : dialogItems[k].equalsIgnoreCase(current[n - 1])) {
                    // The first matching item is taken for each n; current names that match no
                    // item are left out.
                    order[count++] = k;
                    break;
                }
        // Trimmed to the count found, so selectedIndices holds only the ticked positions, in tick
        // order.
        CalendarMain.selectedIndices = Arrays.copyOf(order, count);
        // Opens editor 13 on these ticks; saveDialogItems later reads selectedIndices back.
        CalendarMain.mainInstance.launchEditor(13, dialogText, dialogItems, -1, true, CalendarMain.selectedIndices, null, null);
    }

    /** Stores the ticked items of the ordered choice list, in the order they were ticked and without their "<F1> " marks, as the edited setting. */
    public static void saveDialogItems() {
        String[] chosen = new String[CalendarMain.selectedIndices.length];
        for (int k = 0; k < chosen.length; k++) {
            // selectedIndices holds positions in dialogItems, as the editor left them.
            String item = dialogItems[CalendarMain.selectedIndices[k]];
            // Strips a "<...> " mark, so "<F1> Week" becomes "Week"; an item starting "<<" or
            // holding no "> " is kept whole.
            chosen[k] = item.startsWith("<") && !item.startsWith("<<") && item.contains("> ") ? item.substring(item.indexOf("> ") + 2) : item;
        }
        // Joined with "|", the form splitList reads.
        prefValue = join("|", chosen);
        // Stored through CalendarMain.appContext rather than a caller's context.
        storePrefValue(CalendarMain.appContext, prefValue);
    }

    /** A button of the ordered choice list: every tick is already stored, so the list closes. */
    public static boolean handleListButton(int button, boolean alternate) {
        // Whichever button was pressed, the ticks are saved and true is returned.
        saveDialogItems();
        return true;
    }

    /** Writes the named setting, with the value text, into the profile in use; the profile is then due to be saved. */
    public static void persistSetting(Context context, String name, String value) {
        // Marked dirty because the profile's .txt now holds a line that the .dat lacks.
        prefsDirty = true;
        int key = findPrefIndex(name);
        // A name missing from the table is written as a String row with an empty description.
        String type = key >= 0 ? ENTRIES[key].type : "String";
        String description = key >= 0 ? ENTRIES[key].description : "";
        // The target is the profile in use, or the default filter's profile when none was read or
        // named.
        writePreference(context, name, type, value, description, dataDirName + getProfileName(context));
    }

    /** Sets the setting named by dialogText, in memory, from the value text. */
    public static void prepareSetting(Context context, String value) {
        int key = findPrefIndex(dialogText);
        // Changes memory only; nothing is written, and an unknown name changes nothing.
        if (key >= 0) setValue(key, value);
    }

    // ---- text and number helpers ----

    /** The number in the text; 0 for null, empty or malformed text. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            // Integer.parseInt throws NumberFormatException, a RuntimeException, for null, "" and
            // "12x" alike.
            return 0;
        }
    }

    /** The number in the text; 0 for null, empty or malformed text. */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** Splits a "|"-separated list; an empty or null text gives an empty array. */
    public static String[] splitList(String text) {
        // Empty text gives no items rather than one empty item.
        if (text == null || text.length() == 0) return new String[0];
        // String.split drops trailing empty items: "a||b|" gives {"a", "", "b"}.
        return text.split("\\|");
    }

    /** Joins the items with the separator between them. */
    public static String join(String separator, String[] items) {
        StringBuilder sb = new StringBuilder();
        // A null array gives "".
        if (items != null)
            for (int k = 0; k < items.length; k++) {
                if (k > 0) sb.append(separator);
                sb.append(items[k]);
            }
        return sb.toString();
    }

    /** Replaces every occurrence of the target text; a null or empty target changes nothing. */
    public static String replace(String text, String target, String replacement) {
        // Null text comes back null, and an empty target, which would match everywhere, leaves the
        // text as it is.
        if (text == null || target == null || target.length() == 0) return text;
        // A null replacement deletes each match.
        return text.replace(target, replacement == null ? "" : replacement);
    }

    /** The text given times in a row; nothing for a count of 0 or less. */
    public static String repeat(int count, String text) {
        StringBuilder sb = new StringBuilder();
        // A count of 0 or less skips the loop.
        for (int k = 0; k < count; k++) sb.append(text);
        return sb.toString();
    }

    // ---- fonts and colours ----

    /** The font text of a font: family-style-size, as Font.parse reads it. */
    public static String fontSpec(Font font) {
        if (font == null) return defaultFontSpec;
        // The style comes from the Typeface, Typeface.NORMAL when tf is null.
        int style = font.tf == null ? Typeface.NORMAL : font.tf.getStyle();
        // Bold and italic together give "BoldItalic", the form of ListHeaderFont's default.
        String styleName = style == Typeface.BOLD_ITALIC ? "BoldItalic" : style == Typeface.BOLD ? "Bold" : style == Typeface.ITALIC ? "Italic" : "Plain";
        // A missing tfName is written as "Sans Serif", and the last part is the font's ts field.
        return (font.tfName == null ? "Sans Serif" : font.tfName) + "-" + styleName + "-" + font.ts;
    }

    /** A copy of the font, so a change to its size does not reach the setting. */
    public static Font copyFont(Font font) {
        // The clone is what callers may change without the stored font changing.
        return font == null ? null : (Font) font.clone();
    }

    /** A colour setting as "r,g,b", as the preference list shows it. */
    public static String formatColor(int color) {
        // Alpha is dropped, so a half-transparent red, 0x80FF0000, gives "255,0,0".
        return Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
    }

    /** A colour from "r,g,b", "#AARRGGBB", "#RRGGBB", a colour name or a decimal number; black if none of these. */
    public static int parseColor(String text) {
        if (text == null) return Color.BLACK;
        text = text.trim();
        // Exactly three comma parts form r,g,b; "10,20" has two, falls through to the other forms
        // and ends as black.
        String[] rgb = text.split(",");
        // Each part goes through parseInt, so a malformed component counts as 0.
        if (rgb.length == 3) return Color.rgb(parseInt(rgb[0].trim()), parseInt(rgb[1].trim()), parseInt(rgb[2].trim()));
        try {
            // Color.parseColor takes "#RRGGBB", "#AARRGGBB" and the colour names Android knows,
            // and throws for anything else.
            return Color.parseColor(text);
        } catch (RuntimeException e) {
            try {
                // The decimal form encode writes: "-65536" is read as opaque red, and the cast to
                // int keeps the low 32 bits.
                return (int) Long.parseLong(text);
            } catch (RuntimeException e2) {
                // Anything else gives black, 0xFF000000.
                return Color.BLACK;
            }
        }
    }

    // ---- other names the callers use for the same getters and setters ----
    public static boolean getBool(int key) { return getBoolean(key); }
    /**
     * These unbox getBoolean, which does not return null.
     */
    public static boolean getBooleanPref(int key) { return getBoolean(key); }
    public static boolean getBooleanPreference(int key) { return getBoolean(key); }
    public static boolean getBooleanSetting(int key) { return getBoolean(key); }
    public static boolean getBooleanValue(int key) { return getBoolean(key); }
    public static boolean getBoolPref(int key) { return getBoolean(key); }
    public static boolean getFlag(int key) { return getBoolean(key); }
    public static Boolean getPrefBoolean(int key) { return getBoolean(key); }
    public static boolean isEnabled(int key) { return getBoolean(key); }
    public static boolean isFlagSet(int key) { return getBoolean(key); }
    public static boolean isOn(int key) { return getBoolean(key); }
    public static boolean isOptionEnabled(int key) { return getBoolean(key); }
    public static boolean isOptionSet(int key) { return getBoolean(key); }
    public static boolean isPrefSet(int key) { return getBoolean(key); }
    public static boolean isSet(int key) { return getBoolean(key); }
    public static boolean isSettingEnabled(int key) { return getBoolean(key); }
    public static boolean isSettingOn(int key) { return getBoolean(key); }
    public static boolean isSettingSet(int key) { return getBoolean(key); }
    public static boolean lookupBoolean(int key) { return getBoolean(key); }
    public static boolean readBoolean(int key) { return getBoolean(key); }
    public static boolean isHidden(int key) { return getBoolean(key); }
    public static boolean isLogEnabled(int key) { return getBoolean(key); }
    public static boolean isTwelveHour(int key) { return getBoolean(key); }
    public static boolean isCustomIntervalSet(int key) { return getBoolean(key); }
    public static boolean isDark(int key) { return getBoolean(key); }
    public static boolean isOverlayGranted(int key) { return getBoolean(key); }
    /**
     * isDefined and hasPreference keep hasValue's rule that "" counts as no value.
     */
    public static boolean isDefined(int key) { return hasValue(key); }
    public static boolean hasPreference(int key) { return hasValue(key); }
    /**
     * Unlike hasValue, empty text counts as present here; only null or an out-of-range key gives
     * false.
     */
    public static boolean isOverlayRequired(int key) { return key >= 0 && key < ENTRIES.length && ENTRIES[key].value != null; }

    /**
     * Each int name forwards to getInt, so a boolean row reads 1 or 0 through any of them.
     */
    public static int getIntPref(int key) { return getInt(key); }
    public static int getIntPreference(int key) { return getInt(key); }
    public static int getIntSetting(int key) { return getInt(key); }
    public static int getIntValue(int key) { return getInt(key); }
    public static int getNumericSetting(int key) { return getInt(key); }
    public static int getPrefInt(int key) { return getInt(key); }
    public static int getSettingInt(int key) { return getInt(key); }
    public static int intSetting(int key) { return getInt(key); }
    /**
     * Colour rows hold ARGB ints, so getColor is getInt; readPreferenceFile fills todayColor and
     * the other colour fields this way.
     */
    public static int getColor(int key) { return getInt(key); }
    public static int getColorPref(int key) { return getInt(key); }
    public static Integer resolveColor(int key) { return getInt(key); }
    public static int viewType(int key) { return getInt(key); }
    public static int isDateFilterOn(int key) { return getInt(key); }
    public static int getDefaultPriority(int key) { return getInt(key); }
    public static int snoozeMinutes(int key) { return getInt(key); }
    public static int snoozeMinutesFromPref(int key) { return getInt(key); }
    /**
     * The whole number is widened to float, so a String row holding "1.5" reads 0.
     */
    public static float getFloat(int key) { return getInt(key); }
    public static long getLongSetting(int key) { return getLong(key); }

    /**
     * The string names all return getString's encoded text, "" for empty rows.
     */
    public static String getPref(int key) { return getString(key); }
    public static String getPrefString(int key) { return getString(key); }
    public static String getSettingString(int key) { return getString(key); }
    public static String getSettingText(int key) { return getString(key); }
    public static String getStringPref(int key) { return getString(key); }
    public static String getStringPreference(int key) { return getString(key); }
    public static String getStringSetting(int key) { return getString(key); }
    public static String getStringValue(int key) { return getString(key); }
    public static String getSettingValue(int key) { return getString(key); }
    public static String getValue(int key) { return getString(key); }
    public static String getSetting(int key) { return getString(key); }
    public static String getPreference(int key) { return getString(key); }
    public static String lookupString(int key) { return getString(key); }
    public static String lookupSetting(int key) { return getString(key); }
    public static String getLabel(int key) { return getString(key); }
    public static String getDefaultUrgency(int key) { return getString(key); }
    public static String getFontSpec(int key) { return getString(key); }

    /**
     * Getters by key parse the row again when it holds text; getters by spec parse the given text.
     */
    public static Font getFontSetting(int key) { return getFont(key); }
    public static Font getFontSetting(String spec) { return getFont(spec); }
    public static Font getFontStyle(int key) { return getFont(key); }
    public static Font loadFont(int key) { return getFont(key); }
    public static Font fontAt(int key) { return getFont(key); }
    public static Font parseFont(String spec) { return getFont(spec); }
    public static Font toFont(String spec) { return getFont(spec); }
    public static Font decodeFont(String spec) { return getFont(spec); }
    public static DateType getDateSetting(int key) { return getDate(key); }

    public static void setBooleanPref(int key, boolean value) { setBoolean(key, value); }
    public static void setBooleanSetting(int key, boolean value) { setBoolean(key, value); }
    public static void setBoolPref(int key, boolean value) { setBoolean(key, value); }
    /**
     * A null Boolean takes setValue's null branch and resets the row to its type's empty value.
     */
    public static void setPreference(int key, Boolean value) { setValue(key, value); }
    public static void putPreference(int key, Boolean value) { setValue(key, value); }
    public static void setPref(int key, Object value) { setValue(key, value); }
    public static void setIntPref(int key, int value) { setInt(key, value); }
    public static void setIntSetting(int key, int value) { setInt(key, value); }
    public static void setIntValue(int key, int value) { setInt(key, value); }
    public static void putIntPref(int key, int value) { setInt(key, value); }
    public static void putIntSetting(int key, int value) { setInt(key, value); }
    public static void storeIntSetting(int key, int value) { setInt(key, value); }
    public static void setViewMode(int key, int value) { setInt(key, value); }
    public static void setStringPref(int key, String value) { setString(key, value); }
    public static void setStringSetting(int key, String value) { setString(key, value); }
    public static void setSetting(int key, String value) { setString(key, value); }
    public static void setSettingValue(int key, String value) { setString(key, value); }
    public static void putString(int key, String value) { setString(key, value); }
    public static void putSetting(int key, String value) { setString(key, value); }
    public static void setPreferenceValue(int key, String value) { setString(key, value); }
    public static void setSoundSlot(int key, String value) { setString(key, value); }
    /**
     * resetValue stores whatever value is passed; it does not restore the default.
     */
    public static void resetValue(int key, Object value) { setValue(key, value); }
    public static void setFontSetting(int key, Font font) { setFontPref(key, font); }
    public static void saveFont(int key, Font font) { setFontPref(key, font); }
    public static void setDateSetting(int key, DateType date) { setDate(key, date); }
    public static void putPref(int key, DateType date) { setDate(key, date); }

    /** Position of the setting in the lists the preference dialog loaded (loadPreferences), case ignored; -1 if none. */
    public static int findPrefIndex(Context context, String name) {
        // Searches the dialog's lists, not the table, so its positions match preferenceValues but
        // not table keys; when the lists were never loaded it finds nothing.
        if (CalendarMain.preferenceNames != null)
            for (int k = 0; k < CalendarMain.preferenceNames.size(); k++)
                if (CalendarMain.preferenceNames.get(k).equalsIgnoreCase(name)) return k;
        return -1;
    }
    /**
     * These search the table by name and return a table key.
     */
    public static int findSettingIndex(String name) { return findPrefIndex(name); }
    public static int getPrefIndex(String name) { return findPrefIndex(name); }
    public static int findSoundIndex(String name) { return findPrefIndex(name); }
    public static int keyFor(String name) { return findPrefIndex(name); }
    public static int settingSlot(String name) { return findPrefIndex(name); }

    // ---- other names for the profile and its files ----
    public static String getPreferencesName(Context context) { return getProfileName(context); }
    /**
     * Each of these returns the profile name, not a path.
     */
    public static String getPrefSuffix(Context context) { return getProfileName(context); }
    public static String getDataSuffix(Context context) { return getProfileName(context); }
    public static String filePrefix(Context context) { return getProfileName(context); }
    public static String getDeviceSuffix(Context context) { return getProfileName(context); }
    public static String getFileName(Context context) { return getProfileName(context); }
    public static String getFilterFileName(Context context) { return getProfileName(context); }
    public static String getPreferencesFileName(Context context) { return getProfileName(context); }
    public static String getPrefsFileName(Context context) { return getProfileName(context); }
    public static String prefsFileName(Context context) { return getProfileName(context); }
    public static String settingsFileName(Context context) { return getProfileName(context); }
    public static String settingsName(Context context) { return getProfileName(context); }
    public static String getCurrentFilterName(Context context) { return getProfileName(context); }
    public static String getDefaultFilterName(Context context) { return getDefaultPreferencesName(context); }

    /**
     * Both read the profile as readPreferenceFile does, resetting to the defaults first.
     */
    public static boolean loadPreferenceFile(Context context, String name) { return readPreferenceFile(context, name); }
    public static boolean loadPrefFile(Context context, String name) { return readPreferenceFile(context, name); }

    /**
     * All of these write the whole table to path, and to its .txt twin when path ends in ".dat".
     */
    public static void saveFile(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void savePrefFile(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void savePreferenceFile(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void saveSettingsFile(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void saveToFile(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void writePreferenceFile(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void writePrefsFile(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void writeSettingsFile(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void saveFlagFile(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void writeFlagFile(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void writePrefs(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void writeSettings(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void saveSettings(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void saveState(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void saveBooleanSetting(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static void flushPreferences(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }

    /**
     * These write one line through writePreference into "pathNoExtension.txt".
     */
    public static void savePreference(Context context, String name, String type, String value, String description, String pathNoExtension) { writePreference(context, name, type, value, description, pathNoExtension); }
    public static void saveToFile(Context context, String name, String type, String value, String description, String pathNoExtension) { writePreference(context, name, type, value, description, pathNoExtension); }
    public static void writeProperty(Context context, String name, String type, String value, String description, String pathNoExtension) { writePreference(context, name, type, value, description, pathNoExtension); }
    public static void writeSetting(Context context, String name, String type, String value, String description, String pathNoExtension) { writePreference(context, name, type, value, description, pathNoExtension); }
    public static void writePreferenceField(Context context, String name, String type, String value, String description, String pathNoExtension) { writePreference(context, name, type, value, description, pathNoExtension); }
    public static void saveSettingToFile(Context context, String name, String type, String value, String description, String pathNoExtension) { writePreference(context, name, type, value, description, pathNoExtension); }
    public static void saveStringSetting(Context context, String name, String type, String value, String description, String pathNoExtension) { writePreference(context, name, type, value, description, pathNoExtension); }
    /**
     * These take a profile name and build the path in the data folder.
     */
    public static void writeFileProperty(Context context, String profile, String name, String type, String value, String description) { writePreferenceEntry(context, profile, name, type, value, description); }
    public static void writeSharedPreference(Context context, String profile, String name, String type, String value, String description) { writePreferenceEntry(context, profile, name, type, value, description); }
    public static void updatePreference(Context context, String profile, String name, String type, String value, String description) { writePreferenceEntry(context, profile, name, type, value, description); }
    public static void saveSettingToStore(Context context, String profile, String name, String type, String value, String description) { writePreferenceEntry(context, profile, name, type, value, description); }

    /**
     * These store a value for the setting named by dialogText.
     */
    public static void updateSummary(Context context, String value) { storePrefValue(context, value); }
    public static void updateText(Context context, String value) { storePrefValue(context, value); }
    public static void storeCurrentSetting(Context context, String value) { storePrefValue(context, value); }
    public static void applyDateText(Context context, String value) { storePrefValue(context, value); }
    public static void saveAlarmSoundUri(Context context, String value) { storePrefValue(context, value); }

    // ---- other names for the text and number helpers ----
    public static int parseInteger(String text) { return parseInt(text); }
    /**
     * Each gives 0 for any text Integer.parseInt rejects, so "12 " with a trailing blank gives 0;
     * parseIntValue trims first.
     */
    public static int parseIntOrDefault(String text) { return parseInt(text); }
    public static int parseIntSafe(String text) { return parseInt(text); }
    public static int parseNumber(String text) { return parseInt(text); }
    public static int parseSize(String text) { return parseInt(text); }
    public static int parseSliderValue(String text) { return parseInt(text); }
    public static int parseDay(String text) { return parseInt(text); }
    public static int parseDayValue(String text) { return parseInt(text); }
    public static int parseOffset(String text) { return parseInt(text); }
    public static int toInt(String text) { return parseInt(text); }
    /**
     * These give 0L for text Long.parseLong rejects.
     */
    public static long parseLongId(String text) { return parseLong(text); }
    public static long parseTime(String text) { return parseLong(text); }
    public static long parseAlarmClockMillis(String text) { return parseLong(text); }
    /** The stamp that starts the text, up to "]" (a memo file's "[dts=...]"): a date as DateType.parse reads it, else milliseconds; 0 when neither. */
    public static long parseDate(String text) {
        // Cut at the first "]" when it is past the start: "123]x" gives "123", and a text without
        // "]" is taken whole.
        String stamp = text.indexOf(']') > 0 ? text.substring(0, text.indexOf(']')) : text;
        DateType date = DateType.parse(stamp);
        // When DateType.parse gives null, the trimmed stamp is read as milliseconds, and text that
        // is no number gives 0.
        return date != null ? date.toMillis() : parseLong(stamp.trim());
    }
    /**
     * The splitters share splitList's "|" rule and its dropping of trailing empty items.
     */
    public static String[] splitEntries(String text) { return splitList(text); }
    public static String[] splitNameList(String text) { return splitList(text); }
    public static String[] splitServerList(String text) { return splitList(text); }
    public static String[] splitToArray(String text) { return splitList(text); }
    public static String[] splitValues(String text) { return splitList(text); }
    public static String[] splitCategories(String text) { return splitList(text); }
    public static String[] toItemArray(String text) { return splitList(text); }
    public static String joinWith(String separator, String[] items) { return join(separator, items); }
    /**
     * join with "|", the reverse of splitList for items that hold no "|".
     */
    public static String joinList(String[] items) { return join("|", items); }
    /** As replace; each replacement is added to replacementCount, by which search and replace tells the records it changed. */
    public static String replaceAll(String text, String target, String replacement) {
        // Counts before replacing, stepping past each match as String.replace does: "aaaa" with
        // target "aa" counts 2, and the result holds 2 replacements.
        if (text != null && target != null && target.length() > 0)
            for (int at = text.indexOf(target); at >= 0; at = text.indexOf(target, at + target.length()))
                replacementCount++;
        // The count rises even when the replacement equals the target.
        return replace(text, target, replacement);
    }
    /**
     * These use plain replace and leave replacementCount alone.
     */
    public static String replaceChars(String text, String target, String replacement) { return replace(text, target, replacement); }
    public static String replaceKeyword(String text, String target, String replacement) { return replace(text, target, replacement); }
    public static String replaceSegment(String text, String target, String replacement) { return replace(text, target, replacement); }
    public static String replaceString(String text, String target, String replacement) { return replace(text, target, replacement); }
    public static String replaceText(String text, String target, String replacement) { return replace(text, target, replacement); }
    public static String repeatString(int count, String text) { return repeat(count, text); }
    /**
     * Each returns copyFont's copy of the font as given.
     */
    public static Font scaleFont(Font font) { return copyFont(font); }
    public static Font zoomFont(Font font) { return copyFont(font); }
    public static Font adjustFont(Font font) { return copyFont(font); }
    public static Font resolveFont(Font font) { return copyFont(font); }
    /**
     * Takes a key, not colour text: this parseColor reads the row's int, while parseColor(String)
     * parses text.
     */
    public static Integer parseColor(int key) { return getInt(key); }
    /**
     * These return their argument.
     */
    public static Font getFont(Font font) { return font; }
    public static Font fontIndexOf(Font font) { return font; }
    public static int settingIndex(int key) { return key; }
    public static int fontIndexFor(int key) { return key; }
    public static int fontKey(int key) { return key; }
    public static int resolveFontName(int key) { return key; }
    /**
     * resolveIndex reads the row's int value, unlike settingIndex above it, which returns the key
     * itself.
     */
    public static int resolveIndex(int key) { return getInt(key); }
    public static String viewValue(int key) { return getString(key); }
    public static String backupFolderName(int key) { return getString(key); }
    /**
     * Plain text replacement, like replace.
     */
    public static String getBackupName(String text, String target, String replacement) { return replace(text, target, replacement); }
    public static String replaceSuffix(String text, String target, String replacement) { return replace(text, target, replacement); }
    /**
     * Reads the leading whole number of the text through parseIntValue.
     */
    public static int stringKey(String text) { return parseIntValue(text); }
    public static void saveSetting(int key, Object value) { setValue(key, value); }
    /**
     * Full save of a profile: writes "<profile>.dat" and, through savePreferences,
     * "<profile>.txt", logging errors.
     */
    public static void saveSettings(Context context, String profile) { savePreferences(context, true, dataDirName + profile + ".dat"); }
    /**
     * Blank or null text is 0 minutes without calling DateType.
     */
    public static int parseDurationMinutes(String text) { return text == null || text.length() == 0 ? 0 : DateType.parseDuration(text); }

    /** Makes the named profile the one in use, so later single settings go to its file. */
    public static void setFilterName(Context context, String profile) {
        remember(context);
        // Only the name changes and no file is read, so memory keeps the previous profile's values
        // until readPreferenceFile runs.
        prefsFileName = profile;
    }

    /**
     * Writes one setting. Callers give either (name, type, value, description, file path without
     * extension) or, with the name starting with "$", (profile, name, type, value, description).
     */
    public static void saveSetting(Context context, String first, String second, String third, String fourth, String fifth) {
        // The second argument decides: a "$" there means it is the name and the first argument is
        // the profile. A type that starts with "$" would be taken the same way.
        if (second.startsWith("$")) writePreferenceEntry(context, first, second, third, fourth, fifth);
        else writePreference(context, first, second, third, fourth, fifth);
    }

    /** Stores a setting and writes it into the profile in use. */
    public static void putSetting(Context context, int key, String value) {
        // Stored first, then written as getString's encoded text, so the file gets the normalised
        // form: " TRUE" in a boolean row is written as "true".
        setValue(key, value);
        persistSetting(context, entry(key).text, getString(key));
    }

    /** The value text of the named setting, or "Preference Item Was Missing" when the table has no such setting. */
    public static String lookupPreferenceValue(String name, boolean unused) {
        int key = findPrefIndex(name);
        // Missing names give the fixed marker text, not an empty string, so a caller can tell them
        // from an empty value.
        return key < 0 ? "Preference Item Was Missing" : getString(key);
    }

    /** The array with the item added at its end; a null array gives a one-item array. */
    public static String[] appendToArray(String item, String[] items) {
        int length = items == null ? 0 : items.length;
        String[] result = new String[length + 1];
        // Copies the old items; a null or empty array gives {item}.
        if (length > 0) System.arraycopy(items, 0, result, 0, length);
        result[length] = item;
        return result;
    }

    /** Text is stored as it is given. */
    public static String encodeString(String text) { return text; }

    /** Position of the tag in the PreferenceTags list, case ignored; -1 if it is not there. */
    public static int findTagIndex(String tag) {
        // Needs appContext, which an earlier call taking a context sets.
        String[] tags = appContext.getResources().getStringArray(R.array.PreferenceTags);
        for (int k = 0; k < tags.length; k++)
            if (tags[k].equalsIgnoreCase(tag)) return k;
        return -1;
    }
    public static int indexOfTag(String tag) { return findTagIndex(tag); }
    public static int findPreferenceIndex(Context context, String name) { return findPrefIndex(context, name); }

    /** The string-array resource named after the setting; -1 if there is none. */
    public static int resourceIdFor(String name) {
        // getIdentifier gives 0 when the package has no array of that name, and 0 is turned into
        // -1.
        int id = appContext.getResources().getIdentifier(name, "array", appContext.getPackageName());
        return id == 0 ? -1 : id;
    }
    public static int settingIndex(String name) { return findPrefIndex(name); }
    public static String loadAlarmSound(int key) { return getString(key); }

    /** Whether the data folder holds a preference file of the profile. */
    public static boolean hasPreferenceFile(Context context, String profile) {
        // Either file counts; the .txt is checked first.
        return new File(dataDirName + profile + ".txt").isFile() || new File(dataDirName + profile + ".dat").isFile();
    }

    /** The boolean value of the named setting, or the given default when the table has no such setting. */
    public static boolean resolveEnabled(String name, boolean defaultValue) {
        int key = findPrefIndex(name);
        // A missing name gives the default without touching the table.
        return key < 0 ? defaultValue : getBoolean(key);
    }

    // ---- categories: names, "|"-separated (or ","), to category ids ----

    /**
     * The ids of the named categories, in the order given. With addMissing a name the category table
     * does not hold is added to it; otherwise it is skipped. Null when no name gives an id.
     */
    public static int[] parseCategories(Context context, boolean addMissing, String names) {
        // Null or blank names give null, as does a list in which no name yields an id.
        if (names == null || names.trim().length() == 0) return null;
        // The all_in_parens resource text returns the ids of the first categoryCount category
        // types, whatever addMissing says.
        if (names.trim().equalsIgnoreCase(CalendarMain.resources.getString(R.string.all_in_parens))) { // every category, as namesToFlags reads it
            int[] all = new int[CategoryTable.categoryCount];
            for (int k = 0; k < all.length; k++) all[k] = CategoryTable.categoryTypes[k].categoryID;
            return all;
        }
        // "|" is the separator when present, otherwise ","; "Work|Home, Office" therefore has two
        // names, the second "Home, Office".
        String[] parts = names.contains("|") ? splitList(names) : names.split(",");
        int[] ids = new int[parts.length];
        int count = 0;
        for (String part : parts) {
            String name = part.trim();
            // Empty parts, from "a||b" or a trailing comma, are skipped.
            if (name.length() == 0) continue;
            // With addMissing, CategoryTable.addCategory is asked with -1 as the id; without it
            // only existing names count. Ids below 0 are dropped.
            int id = addMissing ? CategoryTable.addCategory(-1, name) : categoryIdOf(name);
            if (id >= 0) ids[count++] = id;
        }
        // Trimmed to the ids found, in the order the names were given.
        return count == 0 ? null : Arrays.copyOf(ids, count);
    }

    private static int categoryIdOf(String name) {
        // First case-insensitive match, skipping empty slots; -1 when no category has the name.
        for (int k = 0; k < CategoryTable.categoryCount; k++)
            if (CategoryTable.categoryTypes[k] != null && CategoryTable.categoryTypes[k].categoryName.equalsIgnoreCase(name))
                return CategoryTable.categoryTypes[k].categoryID;
        return -1;
    }

    /**
     * These one-argument forms add missing categories.
     */
    public static int[] parseCategories(String names) { return parseCategories(null, true, names); }
    public static int[] categoryIdsFromNames(Context context, boolean addMissing, String names) { return parseCategories(context, addMissing, names); }
    public static int[] categoryIdsFromNames(String names) { return parseCategories(null, true, names); }
    public static int[] categoryIdsFrom(String names) { return parseCategories(null, true, names); }
    public static int[] parseCategoryList(String names) { return parseCategories(null, true, names); }
    public static int[] parseCategoryNames(String names) { return parseCategories(null, true, names); }
    public static int[] toCategoryArray(String names) { return parseCategories(null, true, names); }

    // ---- the names Prefs gave the same members ----
    public static boolean isPrefEnabled(int key) { return getBoolean(key); }
    /**
     * Stores the value passed, as setValue does; it does not restore the default.
     */
    public static void clearPref(int key, Object value) { setValue(key, value); }
    /**
     * The colour is stored as an Integer, the form a colour row holds.
     */
    public static void setColorPref(int key, int color) { setInt(key, color); }
    public static int colorKey(String name) { return findPrefIndex(name); }
    public static String colorName(int color) { return formatColor(color); }
    public static void showColorSaved(Context context, String value) { storePrefValue(context, value); }
    public static String getPrefsFileSuffix(Context context) { return getProfileName(context); }
    public static void saveFindPrefs(Context context, String name, String type, String value, String description, String pathNoExtension) { writePreference(context, name, type, value, description, pathNoExtension); }
    public static void setFlagFile(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }

    // ---- the names PrefStore gave the same members ----
    public static String perspectiveName(Context context) { return getProfileName(context); }
    /**
     * spaces(3) gives three blanks.
     */
    public static String spaces(int count) { return repeat(count, " "); }
    public static void writePerspectivePreference(Context context, String profile, String name, String type, String value, String description) { writePreferenceEntry(context, profile, name, type, value, description); }
    public static void writeShowHelp(Context context, boolean logErrors, String path) { savePreferences(context, logErrors, path); }
    public static Font loadFont(String spec) { return getFont(spec); }

    // ---- the preference dialog: its sections, and the rows it lists ----

    /** The section buttons of the preference dialog, and the section each showed last (null before). */
    public static final int[] sectionButtonIds = {R.id.CommandsFunctions, R.id.DateTimeItems, R.id.PrefColors, R.id.PrefMemos,
            R.id.PrefContacts, R.id.SystemItems, R.id.ViewRelated, R.id.DisplayFonts, R.id.AlarmRelated, R.id.ApptFloatSettings};
    /**
     * Parallel to sectionButtonIds: entry k is the section that the k-th button opened last, null
     * before.
     */
    public static final String[] sectionNames = new String[sectionButtonIds.length];

    /**
     * Fills the preference dialog's lists: names, types, defaults, comments and sections from the
     * default preference file, whose "[Section]" lines head the settings under them, and the values
     * from the profile's file, the default where it has none.
     */
    public static void loadPreferences(File prefsFile, String defaultPath) {
        // Five parallel lists, one entry per setting line of the default file, in file order.
        ArrayList<String> names = new ArrayList<String>(), values = new ArrayList<String>(), types = new ArrayList<String>(),
                defaults = new ArrayList<String>(), comments = new ArrayList<String>();
        // sections holds each setting's section; sectionOrder holds each section once, in the
        // order first seen.
        ArrayList sections = new ArrayList(), sectionOrder = new ArrayList();
        // Profile values keyed by lowercased name, so matching ignores case.
        java.util.HashMap<String, String> current = new java.util.HashMap<String, String>();
        try {
            String line;
            // A missing profile file leaves the map empty, so every value listed is the default.
            if (prefsFile.isFile()) {
                BufferedReader reader = new BufferedReader(new FileReader(prefsFile));
                while ((line = reader.readLine()) != null) {
                    String[] parts = splitLine(line);
                    // A name that appears twice in the profile file keeps its last value.
                    if (parts != null) current.put(parts[0].toLowerCase(Locale.ROOT), parts[2]);
                }
                reader.close();
            }
            // The default file decides which settings the dialog lists; a profile line whose name
            // it lacks is not shown.
            BufferedReader reader = new BufferedReader(new FileReader(defaultPath));
            String section = "";
            while ((line = reader.readLine()) != null) {
                // A "[Name]" line starts a section that heads the settings below it until the next
                // one.
                if (line.startsWith("[") && line.contains("]")) {
                    section = line.substring(1, line.indexOf(']'));
                    if (!sectionOrder.contains(section)) sectionOrder.add(section);
                    continue;
                }
                String[] parts = splitLine(line);
                if (parts == null) continue;
                // The comment is the text after the last "//" of the raw line.
                int commentIndex = line.lastIndexOf("//");
                String value = current.get(parts[0].toLowerCase(Locale.ROOT));
                names.add(parts[0]);
                // splitLine strips the parentheses, and they are put back, the form valueType
                // uses.
                types.add("(" + parts[1] + ")");
                defaults.add(parts[2]);
                values.add(value != null ? value : parts[2]);
                comments.add(commentIndex >= 0 ? line.substring(commentIndex + 2).trim() : "");
                sections.add(section);
            }
            reader.close();
        } catch (IOException e) {
            // A read error is logged, and the lists built so far, possibly empty, are still
            // published.
            Log.e(TAG, "loadPreferences(): " + defaultPath, e);
        }
        // The lists are replaced wholesale, so positions taken from an earlier load no longer
        // apply.
        CalendarMain.preferenceNames = names;
        CalendarMain.preferenceValues = values;
        CalendarMain.preferenceTypes = types;
        CalendarMain.preferenceDefaults = defaults;
        CalendarMain.preferenceComments = comments;
        // activeFilterList gets the same types list object.
        CalendarMain.activeFilterList = types;
        CalendarMain.preferenceSections = sections;
        CalendarMain.sectionList = sectionOrder;
        // Lists the rows of currentSection, the section shown last, or "" before any.
        showRows(currentSection, "");
    }

    /** Lists the settings of one section, or of two that share a page, as the dialog's rows. */
    private static void showRows(String section, String section2) {
        ArrayList<String> rows = new ArrayList<String>();
        if (CalendarMain.preferenceNames != null)
            for (int k = 0; k < CalendarMain.preferenceNames.size(); k++) {
                // preferenceSections runs parallel to preferenceNames, so index k gives the
                // section of name k.
                String s = (String) CalendarMain.preferenceSections.get(k);
                // An empty section2 means a single section; matching ignores case.
                if (s.equalsIgnoreCase(section) || (section2.length() > 0 && s.equalsIgnoreCase(section2)))
                    rows.add(CalendarMain.preferenceNames.get(k));
            }
        setRows(rows);
    }

    private static void setRows(ArrayList<String> rows) {
        // The same list object goes into all three fields.
        CalendarMain.preferenceRows = rows;
        CalendarMain.preferenceKeys = rows;
        CalendarMain.preferenceTags = rows;
    }

    /** Whether the rows listed come from more than one section. */
    public static boolean multipleSections() {
        String first = null;
        if (CalendarMain.preferenceRows != null)
            for (Object row : CalendarMain.preferenceRows) {
                // Each row is found by its name, and a row not among the names counts as section
                // "".
                int k = CalendarMain.preferenceNames.indexOf(row);
                String s = k < 0 ? "" : (String) CalendarMain.preferenceSections.get(k);
                // The first row's section is the reference; any row in another section gives true,
                // and an empty list gives false.
                if (first == null) first = s;
                else if (!first.equalsIgnoreCase(s)) return true;
            }
        return false;
    }
    public static boolean showSections() { return multipleSections(); }

    /** Shows the page of a section button: the settings of its section (and of the second one that shares the page). */
    public static void openSettingsPage(int buttonId, String unused, String section, String section2) {
        // Records the section under the button pressed; an unknown button id records nothing.
        for (int k = 0; k < sectionButtonIds.length; k++)
            if (sectionButtonIds[k] == buttonId) sectionNames[k] = section;
        currentSection = section;
        // A second section equal to the first is dropped before listing; the dialog with id 34
        // then opens.
        showRows(section, section2.equalsIgnoreCase(section) ? "" : section2);
        CalendarMain.mainInstance.showDialog(34);
    }
    public static void showSettingsSection(int buttonId, String unused, String section, String section2) { openSettingsPage(buttonId, unused, section, section2); }

    /**
     * Lists the settings whose name (or, when the find dialog asks for it, comment) holds the text,
     * case ignored, from the given position on, and shows them. False, with dialogText set to the
     * text, when none does.
     */
    public static boolean searchPreferences(int start, String text, String unused, String unused2) {
        ArrayList<String> rows = new ArrayList<String>();
        // Lowercased once; an empty text matches every name.
        String wanted = text.toLowerCase(Locale.ROOT);
        // Starts at start, with a negative start treated as 0; a start past the end finds nothing.
        if (CalendarMain.preferenceNames != null)
            for (int k = Math.max(start, 0); k < CalendarMain.preferenceNames.size(); k++) {
                String name = CalendarMain.preferenceNames.get(k);
                // Comments are searched only while CalendarMain.hideDone is true.
                if (name.toLowerCase(Locale.ROOT).contains(wanted)
                        || (CalendarMain.hideDone && CalendarMain.preferenceComments.get(k).toLowerCase(Locale.ROOT).contains(wanted)))
                    rows.add(name);
            }
        // With nothing found, the listed rows stay as they were and dialogText holds the search
        // text.
        if (rows.isEmpty()) {
            dialogText = text;
            return false;
        }
        setRows(rows);
        // The first hit becomes the edited setting, and its section becomes currentSection.
        dialogText = rows.get(0);
        currentSection = (String) CalendarMain.preferenceSections.get(CalendarMain.preferenceNames.indexOf(rows.get(0)));
        CalendarMain.mainInstance.showDialog(34);
        return true;
    }

    // ---- links and other helpers the same callers use ----

    /** The type of a link entry, its number before the first comma: -1 a memo, -2 a file, -3 a web address, a contact otherwise. */
    public static int getLinkType(String entry) {
        // "-2,notes.txt" gives -2; an entry with no comma is parsed whole, and a non-number gives
        // 0.
        int comma = entry.indexOf(',');
        return parseInt((comma >= 0 ? entry.substring(0, comma) : entry).trim());
    }
    public static String lookupMemo(String text, String target, String replacement) { return replace(text, target, replacement); }

    /** The web, mail and file addresses in the text, in order; null when there are none. */
    public static String[] extractLinks(String text) {
        // Null text gives null, as text without links does.
        if (text == null) return null;
        ArrayList<String> links = new ArrayList<String>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)\\b(?:https?://|ftp://|file://|mailto:|www\\.)[^\\s,|]+").matcher(text);
        while (m.find()) links.add(m.group());
        return links.isEmpty() ? null : links.toArray(new String[0]);
    }

    /** Whether the preference file of a filter can be read, after its defaults were written back. */
    public static boolean createFilter(Context context, String profile) { return readPreferenceFile(context, profile); }
    /**
     * The id text read as a long, 0 when malformed.
     */
    public static long noteCalendarId(String id) { return parseLong(id); }

    /** The whole number the text starts with, after blanks; 0 when it starts with none. "0-100)" gives 0, "100)" gives 100. */
    public static int parseIntValue(String text) {
        // Null text gives 0.
        if (text == null) return 0;
        text = text.trim();
        // A leading sign is stepped over before the digit scan.
        int end = text.startsWith("-") || text.startsWith("+") ? 1 : 0;
        while (end < text.length() && Character.isDigit(text.charAt(end))) end++;
        // A "+" is cut off before parsing and a "-" kept: "-5x" gives -5, "+7" gives 7, and "-"
        // alone gives 0.
        return parseInt(text.substring(text.startsWith("+") ? 1 : 0, end));
    }

}

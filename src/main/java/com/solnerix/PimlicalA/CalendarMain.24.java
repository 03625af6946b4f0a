package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.EventDraft;
import BraviVan.EventSelectionAdapter;
import BraviVan.FileDialog;
import BraviVan.Filter;
import BraviVan.FloatType;
import BraviVan.LinkType;
import BraviVan.MeetingType;
import BraviVan.RepeatItem;
import BraviVan.StringHelpers;
import BraviVan.TimeZoneType;
import BraviVan.UiTaskRunner;
import BraviVan.UniqueIDType;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.DialogClickHandler;
import listeners.DialogClickHandler2;
import app.listeners.FileChooserCallback;
import listeners.MainActionListener;
import listeners.MainClickListener;
import listeners.MainTouchListener;
import app.listeners.MeetingDialogListener;
import app.listeners.RecordStore;

/**
 * Most state is kept in static fields so dialogs and listener objects can share it. listCallback,
 * listButton, selectedIndex and selectedIndices are the inputs that handleListSelectionCallback
 * reads.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
    public static int dialogResult;
    public static Dialog linkDialog;
    public static long lastSyncTime;
    public static String[] listItems;
    public static int selectedIndex;
    public static boolean categoryFilterMode;
    public static File exportFile;
    public static boolean multiCategoryMode;
    public static boolean restarting;
    public static ProgressDialog syncProgress;
    public static boolean paused;
    public static Integer alarmChoice;
    public static int selectedEventIndex;
    public static int[] selectedIndices;
    public static Resources resources;
    public static String[] weekdayNames;
    public static Context appContext;
    public static int confirmTitleId;
    public static Context secondaryContext;
    public static String confirmMessage;
    public static Window window;
    public static boolean landscape;
    public static UniqueIDType pendingUniqueId;
    public static boolean widgetLaunch;
    public static String pendingAction;
    public static boolean quitting;
    public static String searchText;
    public static int listButton;
    public static boolean refreshing;
    public static int dayOffset;
    public static String[] locationNames;
    public static int selectedDay;
    public static Dialog listDialog;
    public static String[] textChoices;
    public static String filterChoice;
    public static long lastTouchTime;
    public static String[] linkTargets;
    public static Dialog dateDialog;
    public static String[] groupNames;
    public static boolean visible;
    public static String statusText;
    public static DateType workingDate;
    public static String[] categoryNames;
    public static CALrec originalRecord;
    public static int[] filterSelections;
    public static File restoreFolder;
    public static boolean zoomed;
    public static Dialog eventDialog;
    public static ArrayList listedRecords;
    public static Dialog timeDialog;
    public static Dialog selectionListDialog;
    public static int selectedColor;
    public static String[] choiceLabels;
    public static String exportPath;
    public static boolean[] checkedItems;
    public static AlertDialog confirmDialog;
    public static Dialog findDialog;
    public static DateType rangeStart;
    public static int gridColumns;
    public static boolean hasChanges;
    public static Dialog pickerDialog;
    public static int deleteMode;
    public static Dialog filterEditDialog;
    public static boolean useDefaultCommands;
    public static DateType exceptionStart;
    public static Dialog settingsDialog;
    public static DateType exceptionEnd;
    public static Dialog helpDialog;
    public static CALrec currentRecord;
    public static int listCallback;
    public static int rowHeight;
    public static Dialog statusDialog;
    public static int scrollOffset;
    public static boolean syncing;
    public static boolean saveDirectly;
    public static Dialog colorDialog;
    public static CALrec clipboardRecord;
    public static DateType viewDate;
    /**
     * The list starts non-null. Case 31 replaces it, and case 32 reads its size without a null
     * check.
     */
    public static ArrayList copiedRecords = new ArrayList<>();
    public static DateType selectedDate = null;
    public static DateType rangeEnd = null;
    public static DateType focusDate = null;
    public static RepeatItem pendingRepeat = null;
    public static int datePickerMode = 0;
    public static int viewCount = 0;
    public static int alarmMode = 0;
    public static int pendingRequest = 0;
    public static int confirmAction = 0;
    public static int recipientMode = 0;
    public static int viewMode = 0;
    public static int colorTarget = 0;
    public static boolean editing = false;
    public static boolean multiSelect = false;
    /**
     * This starts true, so popup commands ask about a single instance first.
     */
    public static boolean instanceOnly = true;
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static int attendeeIndex = 0;
    public static boolean dirty = false;
    public static DateType lastDate = null;
    public static String filterText = "";
    public static int findCount = 0;
    public static boolean showHeader = true;
    public static boolean showFooter = true;
    public static boolean showIcons = true;
    public static boolean showTimes = true;
    public static boolean compactMode = false;
    public static ArrayList undoList = null;
    public static ArrayList redoList = null;
    public static DateType todayDate = null;
    public static boolean alarmsPending = false;
    public static boolean creating = false;
    public static boolean backingUp = false;
    public static boolean importing = false;
    public static boolean restoring = false;
    public static boolean syncPending = false;
    public static String statusMessage = "";
    public static boolean exporting = false;
    public static CalendarMain instance = null;
    public static Handler handler = null;
    public static ProgressDialog progressDialog = null;
    public static String lastQuery = "";
    public static boolean launchedFromWidget = false;
    public static boolean resumed = false;
    public static DateType jumpDate = null;
    public static final String[] emptyStrings = new String[0];
    public static final String[] specialCommands = {"Create MS Exception Set|4|4|40"};
    public static final String[] statusCodes = {"N", "C", "X", "D", "A"};
    public static int findIndex = 0;
    public static int orientation = 0;
    public static DateType anchorDate = null;
    public static EventDraft[] otherCalendarEvents = null;
    public static Filter savedFilter = null;
    public static int iconPage = 1;
    public static String[] preferenceChoices = null;
    public static int pageIndex = 0;
    public static int listPosition = 0;
    public static boolean reminderMode = false;
    public static boolean backupEverything = false;
    public static boolean fullScreen = false;
    public static boolean startedFromAlarm = false;
    public static long lastBackupTime = 0L;
    public static boolean savingFilter = false;
    public static String[] syncAddresses = null;
    public static String[] stringListItems = null;
    public static final String appTag;
    public static final String dateFormat;
    public static final int[] dayOffsets;
    public static final int[] viewIds;
    public static int selectedYear;
    public static Integer foreColor;
    public static Integer backColor;
    public static int colorIndex;
    public static Toast toast;
    public static final UiTaskRunner taskRunner;
    public GestureDetector gestureDetector;
    public EventSelectionAdapter selectionAdapter;
    public final MainClickListener dialogCallback = new MainClickListener(this, 14);
    public final MainClickListener actionListener = new MainClickListener(this, 15);
    public final MainClickListener choiceListener0 = new MainClickListener(this, 0);
    public final MainClickListener choiceListener2 = new MainClickListener(this, 2);
    public final MainClickListener dayClickListener = new MainClickListener(this, 3);
    public final MainClickListener syncListener = new MainClickListener(this, 4);
    public final MainActionListener dateChangeListener = new MainActionListener(this, 6);
    public final MainTouchListener cancelListener = new MainTouchListener(this, 2);
    public final MainActionListener attendeeItemClickListener = new MainActionListener(this, 7);
    public final MainActionListener alarmChangeListener = new MainActionListener(this, 0);

    // Handles the choice made in a list dialog; listCallback tells which list it was.
    public final void handleListSelectionCallback(boolean alternate) {
        // Nothing is changed or shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The switch dispatches on this snapshot, but several later checks read
        // CalendarMain.listCallback again. A call inside a case that reassigns listCallback, such
        // as opening another list, changes those later checks and the final dismissal test.
        int callback = CalendarMain.listCallback;
        // "[" is the urgency stored when the first urgency entry is chosen (case 38), and case 41
        // treats it as nothing to preselect.
        String urgency = "[";
        // i is one counter shared by every branch and starts at 0. Loops written as "for (; i <
        // ...)" rely on that start, so each path may run only one such loop. Case 34 also uses i
        // as a success flag. A second loop on the same path would start where the first one
        // stopped.
        int i = 0;
        // This is a shared accumulator for joined names and texts. Each path starts from the empty
        // string and builds it at most once.
        String joined = "";
        // This is the week count used when the week-view list returns index 1 (case 16).
        int weeks = 2;
        handled: switch (callback) {
            case 0:
                {
                    // The mask is rebuilt from scratch, so days left unticked are cleared. A null
                    // selectedIndices leaves the mask at 0.
                    CalendarMain.currentRecord.repeat.repeatDaysOfWeek = 0;
                    if (selectedIndices != null) {
                        while (true) {
                            int[] indices = selectedIndices;
                            if (i >= indices.length) {
                                break;
                            }
                            RepeatItem repeat = CalendarMain.currentRecord.repeat;
                            int repeatDaysOfWeek = repeat.repeatDaysOfWeek;
                            // Bit n marks the nth entry of the list, which is not necessarily a
                            // weekday number. Selecting entries 1 and 3 gives 2 | 8 = 10.
                            repeat.repeatDaysOfWeek = 1 << indices[i] | repeatDaysOfWeek;
                            i++;
                        }
                    }
                    CALrec record = CalendarMain.currentRecord;
                    // For repeat type 2 the start date's own day is always kept in the mask. If
                    // the user unticked it, the bit is added back and a toast says so. A start on
                    // day 5 with entries {1, 3} becomes 10 | 32 = 42.
                    if (record.repeat.repeatType == 2) {
                        int startDayBit = 1 << record.apptStartDateTime.dayOfWeek();
                        RepeatItem repeat = CalendarMain.currentRecord.repeat;
                        int repeatDaysOfWeek = repeat.repeatDaysOfWeek;
                        if ((repeatDaysOfWeek & startDayBit) == 0) {
                            repeat.repeatDaysOfWeek = startDayBit | repeatDaysOfWeek;
                            showToast(resources.getString(com.solnerix.PimlicalA.R.string.EventAlwaysRepeatsOnStartDate));
                        }
                    }
                    showDialog(8);
                    break;
                }
            case 1:
                // The list puts two special entries before the zones. Index 0 becomes -2 (all time
                // zones), index 1 becomes -1 (home time zone), and index 2 becomes zone 0 of
                // DateType.timeZones.
                workingDate.localeID = selectedIndex - 2;
                if (AppSettings.isSet(AppSettings.alternateTimeDialog)) {
                    updateTimeDialog(timeDialog, 10, workingDate);
                    break;
                }
                if (AppSettings.isSet(AppSettings.pimlicalTimeDisplay)) {
                    ((TextView) timeDialog.findViewById(com.solnerix.PimlicalA.R.id.PimlicalDisplayTime)).setText(formatTime(workingDate));
                    TextView zoneButton = (Button) timeDialog.findViewById(com.solnerix.PimlicalA.R.id.PimlicalSetTimeZone);
                    int localeID = workingDate.localeID;
                    String string;
                    // -1 and -2 are the special values set above. Any other value must be a valid
                    // index into DateType.timeZones, otherwise the unknown-time-zone label is
                    // shown.
                    if (localeID == -1) {
                        string = resources.getString(com.solnerix.PimlicalA.R.string.HomeTimezone);
                    } else if (localeID == -2) {
                        string = resources.getString(com.solnerix.PimlicalA.R.string.AllTimezones);
                    } else {
                        TimeZoneType[] zones = DateType.timeZones;
                        if (zones != null) {
                            int zoneIndex = workingDate.localeID;
                            if (zoneIndex >= 0 && zoneIndex < zones.length) {
                                string = zones[zoneIndex].fullDescription;
                            } else {
                                string = resources.getString(com.solnerix.PimlicalA.R.string.unknown_timezone);
                            }
                        } else {
                            string = resources.getString(com.solnerix.PimlicalA.R.string.unknown_timezone);
                        }
                    }
                    zoneButton.setText(string);
                    break;
                }
                ((TextView) timeDialog.findViewById(com.solnerix.PimlicalA.R.id.DisplayTime)).setText(formatTime(workingDate));
                break;
            case 2:
                {
                    int button = listButton;
                    locationDone: {
                        CALrec record;
                        // Button 1 clears the location. Button 2 opens an editor seeded with the
                        // chosen name. Button 3 keeps the location. Any other button stores the
                        // chosen name.
                        if (button == 1 && (record = CalendarMain.currentRecord) != null) {
                            record.location = "";
                        } else {
                            if (button == 2 && CalendarMain.currentRecord != null) {
                                int index = selectedIndex;
                                if (index >= 0) {
                                    String[] names = locationNames;
                                    if (names != null && index < names.length) {
                                        CalendarMain dialogOwner = instance;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(dialogOwner);
                                        CalendarMain textOwner = instance;
                                        EditText text = new EditText(textOwner);
                                        builder.setView(text);
                                        text.setText(locationNames[selectedIndex]);
                                        builder.setTitle(resources.getString(com.solnerix.PimlicalA.R.string.EditLocationTitle));
                                        builder.setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.OK),
                                                new DialogClickHandler2(this, text, 0));
                                        builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.Cancel),
                                                new DialogClickHandler(this, 2));
                                        showTextDialog(builder, text);
                                        // Leaving locationDone still reaches showDialog(5), so the
                                        // event dialog is shown while the location editor is open.
                                        break locationDone;
                                    }
                                }
                            }
                            // An out-of-range index changes nothing here, including after button 2
                            // with an invalid index.
                            if (button != 3) {
                                int index = selectedIndex;
                                if (index >= 0) {
                                    String[] names = locationNames;
                                    if (names != null && index < names.length) {
                                        CalendarMain.currentRecord.location = names[index];
                                    }
                                }
                            }
                        }
                    }
                    showDialog(5);
                    break;
                }
            case 3:
            case 39:
                // Button 1 asks for a new group name. Callbacks 3 and 39 keep the picker open, so
                // it stays up behind the editor.
                if (listButton == 1) {
                    CalendarMain dialogOwner = instance;
                    AlertDialog.Builder builder = new AlertDialog.Builder(dialogOwner);
                    CalendarMain textOwner = instance;
                    EditText text = new EditText(textOwner);
                    builder.setView(text);
                    text.setText("");
                    builder.setTitle(resources.getString(com.solnerix.PimlicalA.R.string.EditGroupTitle));
                    builder.setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.OK),
                            new DialogClickHandler2(this, text, 1));
                    builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.Cancel),
                            new DialogClickHandler(this, 3));
                    showTextDialog(builder, text);
                    break;
                }
                // Chosen group names are joined with commas in list order.
                if (selectedIndices != null) {
                    for (int k = 0; k < selectedIndices.length; k++) {
                        if (joined.length() > 0) {
                            joined = joined.concat(",");
                        }
                        joined = StringHelpers.builderOf(joined).append(groupNames[selectedIndices[k]]).toString();
                    }
                }
                // Callback 39 applies the group to each selected record and saves it. Callback 3
                // only sets it on the record being edited.
                if (multiSelect && CalendarMain.listCallback == 39) {
                    ArrayList list = getSelectedRecords();
                    if (list.size() > 0) {
                        for (; i < list.size(); i++) {
                            originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord = (CALrec) list.get(i));
                            CalendarMain.currentRecord.groupKey = joined;
                            saveEditedRecord();
                        }
                    }
                } else {
                    if (CalendarMain.listCallback == 39) {
                        originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                    }
                    CalendarMain.currentRecord.groupKey = joined;
                    if (CalendarMain.listCallback == 39) {
                        saveEditedRecord();
                    }
                }
                // pickerDialog must be open here, since it is dismissed without a null check.
                CalendarMain.pickerDialog.dismiss();
                CalendarMain.pickerDialog = null;
                if (CalendarMain.listCallback == 39) {
                    resetSelection();
                    showDialog(7);
                    break;
                }
                showDialog(5);
                break;
            case 4:
                {
                    String[] commands;
                    // Multi-select and single events have separate command lists. Each list is the
                    // built-in resource or the user's own setting.
                    if (multiSelect) {
                        if (CalendarMain.useDefaultCommands) {
                            commands = resources.getStringArray(com.solnerix.PimlicalA.R.array.PopupListCommandsForMultiSelect);
                        } else {
                            commands = AppSettings.splitList(AppSettings.getValue(AppSettings.multiSelectPopupCommands));
                        }
                    } else if (CalendarMain.useDefaultCommands) {
                        commands = resources.getStringArray(com.solnerix.PimlicalA.R.array.PopupListCommandsForEvent);
                    } else {
                        commands = AppSettings.splitList(AppSettings.getValue(AppSettings.eventPopupCommands));
                    }
                    // The default-command flag applies to this one selection only.
                    CalendarMain.useDefaultCommands = false;
                    int choice = selectedIndex;
                    // A choice outside the command list runs nothing.
                    if (choice >= 0 && choice < commands.length) {
                        String command = commands[choice];
                        // The popup command is identified by its position in the event command list
                        String[] defaultCommands = resources.getStringArray(com.solnerix.PimlicalA.R.array.PopupListCommandsForEvent);
                        int commandIndex = 0;
                        while (true) {
                            if (commandIndex >= defaultCommands.length) {
                                commandIndex = -1;
                                break;
                            }
                            if (defaultCommands[commandIndex].equalsIgnoreCase(command)) {
                                break;
                            }
                            commandIndex++;
                        }
                        // A name not found in the event list is looked up again, and finally in
                        // the English list, so saved English command names still work under
                        // another language.
                        if (commandIndex == -1) {
                            String[] eventCommands = resources.getStringArray(com.solnerix.PimlicalA.R.array.PopupListCommandsForEvent);
                            for (int k = 0; k < eventCommands.length; k++) {
                                if (eventCommands[k].equalsIgnoreCase(command)) {
                                    commandIndex = k;
                                    break;
                                }
                            }
                            if (commandIndex == -1) {
                                String[] englishCommands = resources.getStringArray(com.solnerix.PimlicalA.R.array.PopupListCommandsForEvent_English);
                                for (int k = 0; k < englishCommands.length; k++) {
                                    if (englishCommands[k].equalsIgnoreCase(command)) {
                                        commandIndex = k;
                                        break;
                                    }
                                }
                            }
                            // An unknown command name is reported with the name in upper case, and
                            // the method returns.
                            if (commandIndex == -1) {
                                Context context = appContext;
                                String string = resources.getString(com.solnerix.PimlicalA.R.string.preference_file_error);
                                StringBuilder builder = new StringBuilder()
                                        .append(resources.getString(com.solnerix.PimlicalA.R.string.the_command))
                                        .append(" ").append(command.toUpperCase()).append(" ");
                                DialogHelper.showMessage(com.solnerix.PimlicalA.R.drawable.redx, context, string,
                                        StringHelpers.appendString(resources, com.solnerix.PimlicalA.R.string.is_not_known, builder));
                                return;
                            }
                        }
                        // Each case number here is a position in the PopupListCommandsForEvent
                        // array. Reordering that resource, or its English twin, changes which
                        // action every command name runs. A user-configured or multi-select
                        // command only works if its name matches an entry of one of those arrays.
                        switch (commandIndex) {
                            case 0:
                                editRecord();
                                break handled;
                            case 1:
                                if (multiSelect) {
                                    ArrayList list = getSelectedRecords();
                                    if (list.size() > 0) {
                                        // Each record's toggle and save may change instanceOnly.
                                        // It is restored after every record so all selected
                                        // records are handled with the setting that was in force
                                        // when the command started.
                                        boolean savedInstanceOnly = instanceOnly;
                                        for (; i < list.size(); i++) {
                                            originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord = (CALrec) list.get(i));
                                            toggleCompleted();
                                            saveRecord();
                                            instanceOnly = savedInstanceOnly;
                                        }
                                        showDialog(7);
                                    }
                                    break handled;
                                }
                                // A true return means the instance-or-series question is being
                                // asked and the action ends here for now. Otherwise the record is
                                // copied before the toggle so originalRecord holds the state
                                // before the change.
                                if (instanceOnly && promptInstanceOrSeries(CalendarMain.currentRecord)) {
                                    break handled;
                                }
                                originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                                toggleCompleted();
                                saveRecord();
                                break handled;
                            case 2:
                                if (multiSelect) {
                                    ArrayList list = getSelectedRecords();
                                    if (list.size() > 0) {
                                        boolean savedInstanceOnly = instanceOnly;
                                        for (; i < list.size(); i++) {
                                            originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord = (CALrec) list.get(i));
                                            toggleCancelled();
                                            saveRecord();
                                            instanceOnly = savedInstanceOnly;
                                        }
                                        showDialog(7);
                                    }
                                    break handled;
                                }
                                if (instanceOnly && promptInstanceOrSeries(CalendarMain.currentRecord)) {
                                    break handled;
                                }
                                originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                                toggleCancelled();
                                saveRecord();
                                break handled;
                            case 3:
                                if (multiSelect) {
                                    ArrayList list = getSelectedRecords();
                                    if (list.size() > 0) {
                                        boolean savedInstanceOnly = instanceOnly;
                                        for (; i < list.size(); i++) {
                                            // 86400 seconds is one day. advanceRecord returns a
                                            // record index that recordAt turns back into a record.
                                            // In multi-select, originalRecord is the listed record
                                            // itself, not a copy.
                                            CalendarMain.currentRecord = CalendarUtils.recordAt(CalendarUtils.advanceRecord(86400, originalRecord = (CALrec) list.get(i), null));
                                            saveRecord();
                                            instanceOnly = savedInstanceOnly;
                                        }
                                        showDialog(7);
                                    }
                                } else {
                                    CalendarMain.currentRecord = CalendarUtils.recordAt(CalendarUtils.advanceRecord(86400, CalendarMain.currentRecord, null));
                                    saveRecord();
                                }
                                resetSelection();
                                // View mode 12 is redrawn explicitly after a move. Other views are
                                // left as they are.
                                if (viewMode == 12) {
                                    refreshView(true);
                                }
                                break handled;
                            case 4:
                                if (multiSelect) {
                                    ArrayList list = getSelectedRecords();
                                    if (list.size() > 0) {
                                        boolean savedInstanceOnly = instanceOnly;
                                        for (; i < list.size(); i++) {
                                            // 604800 seconds is seven days, moving each record by
                                            // one week.
                                            CalendarMain.currentRecord = CalendarUtils.recordAt(CalendarUtils.advanceRecord(604800, originalRecord = (CALrec) list.get(i), null));
                                            saveRecord();
                                            instanceOnly = savedInstanceOnly;
                                        }
                                        showDialog(7);
                                    }
                                } else {
                                    CalendarMain.currentRecord = CalendarUtils.recordAt(CalendarUtils.advanceRecord(604800, CalendarMain.currentRecord, null));
                                    saveRecord();
                                }
                                resetSelection();
                                if (viewMode == 12) {
                                    refreshView(true);
                                }
                                break handled;
                            case 5:
                                // deleteMode is 0 only when the delete-checkbox feature is
                                // available and instanceOnly is false. In every other case it is
                                // 1.
                                if (CalendarUtils.featureAvailable(appContext, "Delete Checkbox in Event Selection List", false)) {
                                    if (instanceOnly) {
                                        deleteMode = 1;
                                    } else {
                                        deleteMode = 0;
                                    }
                                } else {
                                    deleteMode = 1;
                                }
                                if (multiSelect) {
                                    ArrayList list = getSelectedRecords();
                                    if (list.size() > 0) {
                                        // A single selected record is deleted at once when
                                        // confirmation is off. Two or more, or confirmation on, go
                                        // through dialog 16.
                                        if (!AppSettings.isSet(AppSettings.confirmDelete) && list.size() <= 1) {
                                            for (; i < list.size(); i++) {
                                                originalRecord = (CALrec) list.get(i);
                                                deleteRecord(!instanceOnly);
                                            }
                                            if (viewMode == 2) {
                                                clearSearch();
                                                resetSelection();
                                                AlarmActivity.refreshAlarms();
                                            }
                                            showDialog(7);
                                        } else {
                                            String message = resources.getString(com.solnerix.PimlicalA.R.string.NumberOfSelectedItems)
                                                    + " " + list.size();
                                            confirmTitleId = com.solnerix.PimlicalA.R.string.DeleteAllEvents;
                                            confirmMessage = message;
                                            // Dialog 16 reads confirmTitleId, confirmMessage and
                                            // confirmAction. Action 3 is used for a multi-record
                                            // delete and 0 for a single record.
                                            confirmAction = 3;
                                            showDialog(16);
                                        }
                                    }
                                } else {
                                    if (instanceOnly && promptInstanceOrSeries(CalendarMain.currentRecord)) {
                                        break handled;
                                    }
                                    if (AppSettings.isSet(AppSettings.confirmDelete)) {
                                        String message = describeRecord(originalRecord, true);
                                        CALrec original = originalRecord;
                                        int titleId;
                                        // A repeating record's warning depends on deleteMode: 1
                                        // warns about deleting one instance, 0 about deleting the
                                        // whole series.
                                        if (original.repeat != null) {
                                            if (deleteMode == 1) {
                                                StringBuilder builder = StringHelpers.builderOf(message);
                                                String newline = AppSettings.lineSeparator;
                                                StringBuilder doubled = builder.append(newline).append(newline);
                                                message = StringHelpers.appendString(resources,
                                                        com.solnerix.PimlicalA.R.string.instance_delete_warning,
                                                        doubled);
                                                titleId = com.solnerix.PimlicalA.R.string.QueryDeleteInstance;
                                            } else {
                                                StringBuilder builder = StringHelpers.builderOf(message);
                                                String newline = AppSettings.lineSeparator;
                                                StringBuilder doubled = builder.append(newline).append(newline);
                                                message = StringHelpers.appendString(resources,
                                                        com.solnerix.PimlicalA.R.string.series_delete_warning,
                                                        doubled);
                                                titleId = com.solnerix.PimlicalA.R.string.QueryDeleteAll;
                                            }
                                        } else if (original.actionTags.contains("MasterTemplate")) {
                                            StringBuilder builder = StringHelpers.builderOf(message);
                                            String newline = AppSettings.lineSeparator;
                                            StringBuilder doubled = builder.append(newline).append(newline);
                                            message = StringHelpers.appendString(resources, com.solnerix.PimlicalA.R.string.master_delete_warning,
                                                    doubled);
                                            titleId = com.solnerix.PimlicalA.R.string.QueryDeleteMaster;
                                        } else {
                                            titleId = com.solnerix.PimlicalA.R.string.QueryDelete;
                                        }
                                        confirmTitleId = titleId;
                                        confirmMessage = message;
                                        confirmAction = 0;
                                        showDialog(16);
                                    } else {
                                        originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                                        deleteRecord(false);
                                    }
                                }
                                // Changes are saved even when only a confirmation dialog was
                                // opened.
                                CalendarUtils.saveChanges(appContext);
                                break handled;
                            case 6:
                                // The search is cleared and paging reset before the group is
                                // shown, so the whole group appears from page 0.
                                CalendarUtils.showingSearchResults = false;
                                resetSelection();
                                clearSearch();
                                pageIndex = 0;
                                showGroup(CalendarMain.currentRecord.groupKey);
                                break handled;
                            case 7:
                                {
                                    DateType target = (DateType) CalendarMain.currentRecord.apptStartDateTime.clone();
                                    CALrec record = CalendarMain.currentRecord;
                                    FloatType floating = record.floating;
                                    // The target date depends on the floating reminder. A linked
                                    // target's next occurrence is used first, then a due date
                                    // converted to home time, then the record's own next
                                    // occurrence for repeating records. If none applies, the
                                    // record's start date is kept.
                                    if (floating != null) {
                                        UniqueIDType targetUniqueID = floating.targetUniqueID;
                                        if (targetUniqueID != null) {
                                            int targetIndex = CalendarUtils.findRecordIndex(targetUniqueID);
                                            if (targetIndex >= 0) {
                                                CALrec targetRecord = CalendarUtils.recordAt(targetIndex);
                                                target = CalendarUtils.nextOccurrence(appContext, targetRecord);
                                            } else {
                                                // An orphaned reminder whose target cannot be found
                                                // falls back to its own start date after the toast.
                                                showToast(resources.getString(com.solnerix.PimlicalA.R.string.OrphanedReminderNoTarget));
                                            }
                                        } else {
                                            DateType dueDate = floating.dueDate;
                                            if (dueDate != null) {
                                                DateType due = (DateType) dueDate.clone();
                                                target = DateType.toHomeTime(appContext, due);
                                            } else if (record.repeat != null) {
                                                target = CalendarUtils.nextOccurrence(appContext, record);
                                            }
                                        }
                                    } else {
                                        target = CalendarUtils.nextOccurrence(appContext, record);
                                    }
                                    // The calendar is jumped to the target date by setting it as
                                    // the filter's start date. An open selection list is closed
                                    // first so the calendar view is shown.
                                    CalendarUtils.currentFilter.startDateFilter = target;
                                    Dialog openList = CalendarMain.selectionListDialog;
                                    if (openList != null) {
                                        openList.dismiss();
                                        CalendarMain.selectionListDialog = null;
                                        listedRecords = null;
                                        viewMode = 0;
                                    }
                                    redrawCalendar();
                                    break handled;
                                }
                            case 8:
                                if (multiSelect) {
                                    if (CalendarUtils.featureLocked(appContext, "Save as Template in Multi-select Mode", true)) {
                                        break handled;
                                    }
                                    ArrayList list = getSelectedRecords();
                                    // Taken before any addTemplate call, so it marks where the
                                    // newly added templates will start in the array.
                                    int firstNew = CalendarUtils.templates.length;
                                    if (list.size() > 0) {
                                        int masterCount = 0;
                                        for (int k = 0; k < list.size(); k++) {
                                            if ((CalendarMain.currentRecord = (CALrec) list.get(k)).actionTags
                                                    .contains("MasterTemplate")) {
                                                masterCount++;
                                            }
                                        }
                                        // Only one master may be among the selected records. With
                                        // two or more, nothing is added and templates are not
                                        // saved.
                                        if (masterCount > 1) {
                                            showToast(resources.getString(com.solnerix.PimlicalA.R.string.master_event_error));
                                            break handled;
                                        }
                                        for (; i < list.size(); i++) {
                                            CALrec entry = (CALrec) list.get(i);
                                            CalendarMain.currentRecord = entry;
                                            // Alarms and meeting details are resolved before the
                                            // record becomes a template, so the template holds
                                            // them.
                                            if (entry.primaryAlarm != null && !entry.alarmsResolved) {
                                                RecordStore.resolveAlarms(appContext, CalendarMain.currentRecord);
                                            }
                                            if (!CalendarMain.currentRecord.meetingResolved) {
                                                RecordStore.resolveMeeting(appContext, CalendarMain.currentRecord);
                                            }
                                            addTemplate(CalendarMain.currentRecord);
                                        }
                                        if (masterCount != 0) {
                                            // Link the templates just added to the master template among them
                                            int k = firstNew;
                                            // templates is read again on every pass because
                                            // addTemplate grew it above. If several new templates
                                            // carry the MasterTemplate tag, the last one wins.
                                            // With 3 templates before and 2 added, firstNew is 3
                                            // and templates 3 and 4 are both linked, including the
                                            // master itself.
                                            UniqueIDType masterId = null;
                                            while (true) {
                                                CALrec[] templates = CalendarUtils.templates;
                                                if (k >= templates.length) {
                                                    break;
                                                }
                                                if (templates[k].actionTags.contains("MasterTemplate")) {
                                                    masterId = (UniqueIDType) CalendarUtils.templates[k].uniqueID.clone();
                                                }
                                                k++;
                                            }
                                            if (masterId != null) {
                                                while (true) {
                                                    CALrec[] templates = CalendarUtils.templates;
                                                    if (firstNew >= templates.length) {
                                                        break;
                                                    }
                                                    templates[firstNew].templateUID = (UniqueIDType) masterId.clone();
                                                    firstNew++;
                                                }
                                            }
                                            showToast(resources.getString(com.solnerix.PimlicalA.R.string.MasterAndSubordinateTemplatesAdded));
                                        } else {
                                            showToast(resources.getString(com.solnerix.PimlicalA.R.string.MultipleTemplateAdded));
                                        }
                                    }
                                } else {
                                    CALrec record = CalendarMain.currentRecord;
                                    if (record.primaryAlarm != null && !record.alarmsResolved) {
                                        RecordStore.resolveAlarms(appContext, CalendarMain.currentRecord);
                                    }
                                    if (!CalendarMain.currentRecord.meetingResolved) {
                                        RecordStore.resolveMeeting(appContext, CalendarMain.currentRecord);
                                    }
                                    addTemplate(CalendarMain.currentRecord);
                                    showToast(resources.getString(com.solnerix.PimlicalA.R.string.TemplateAdded));
                                }
                                CalendarUtils.saveTemplates(appContext);
                                break handled;
                            case 9:
                                showLinksList(0);
                                break handled;
                            case 10:
                                copyToCalendar(false, false);
                                break handled;
                            case 11:
                                // Meeting data is resolved first so the attendee check sees the
                                // current attendees.
                                RecordStore.resolveMeeting(appContext, CalendarMain.currentRecord);
                                if (!PaintScreen.hasAttendees(CalendarMain.currentRecord)) {
                                    showToast(resources.getString(com.solnerix.PimlicalA.R.string.NoAttendees));
                                    break handled;
                                }
                                // Attendees are shown starting from the first one.
                                attendeeIndex = 0;
                                showDialog(31);
                                break handled;
                            case 12:
                                CalendarUtils.showEventInfo();
                                break handled;
                            case 13:
                                if (multiSelect) {
                                    ArrayList list = getSelectedRecords();
                                    if (list.size() > 0) {
                                        boolean savedInstanceOnly = instanceOnly;
                                        for (; i < list.size(); i++) {
                                            CalendarMain.currentRecord = (CALrec) list.get(i);
                                            togglePrivate();
                                            instanceOnly = savedInstanceOnly;
                                        }
                                        showDialog(7);
                                    }
                                    break handled;
                                }
                                togglePrivate();
                                saveRecord();
                                break handled;
                            case 14:
                                if (multiSelect) {
                                    ArrayList list = getSelectedRecords();
                                    if (list.size() > 0) {
                                        for (; i < list.size(); i++) {
                                            // The record texts are appended one after another,
                                            // with nothing added between them here.
                                            joined = StringHelpers.builderOf(joined).append(CalendarUtils.recordAsText((CALrec) list.get(i))).toString();
                                        }
                                        CalendarUtils.shareText(appContext, joined);
                                        showDialog(7);
                                    }
                                    break handled;
                                }
                                CalendarUtils.shareText(appContext, CalendarUtils.recordAsText(CalendarMain.currentRecord));
                                break handled;
                            case 15:
                                CalendarUtils.exportRecord(CalendarMain.currentRecord, true);
                                break handled;
                            case 16:
                                startSelection("SelectingMemos", false);
                                break handled;
                            case 17:
                                restoreRecord();
                                CalendarUtils.saveChanges(appContext);
                                break handled;
                            case 18:
                                applyQuickSetting(0);
                                break handled;
                            case 19:
                                applyQuickSetting(1);
                                break handled;
                            case 20:
                                applyQuickSetting(2);
                                break handled;
                            case 21:
                                applyQuickSetting(3);
                                break handled;
                            case 22:
                                applyQuickSetting(4);
                                break handled;
                            case 23:
                                applyQuickSetting(5);
                                break handled;
                            case 24:
                                applyQuickSetting(6);
                                break handled;
                            case 25:
                                {
                                    if (multiSelect) {
                                        ArrayList list = getSelectedRecords();
                                        if (list.size() > 0) {
                                            boolean savedInstanceOnly = instanceOnly;
                                            for (int k = 0; k < list.size(); k++) {
                                                DateType target = (DateType) (originalRecord = (CALrec) list.get(k)).apptStartDateTime
                                                        .clone();
                                                // Setting the day to 1 before adding a month means
                                                // the target always exists. A record on the 31st of
                                                // January moves to the 1st of February, and the time
                                                // of day is kept.
                                                target.day = 1;
                                                target.addMonths(1);
                                                CalendarMain.currentRecord = CalendarUtils.recordAt(CalendarUtils.advanceRecord(0, originalRecord, target));
                                                saveRecord();
                                                instanceOnly = savedInstanceOnly;
                                            }
                                            resetSelection();
                                            refreshView(true);
                                        }
                                        break handled;
                                    }
                                    DateType target = (DateType) CalendarMain.currentRecord.apptStartDateTime.clone();
                                    target.day = 1;
                                    target.addMonths(1);
                                    CalendarMain.currentRecord = CalendarUtils.recordAt(CalendarUtils.advanceRecord(0, CalendarMain.currentRecord, target));
                                    saveRecord();
                                    if (viewMode == 12) {
                                        refreshView(true);
                                    }
                                    break handled;
                                }
                            case 26:
                                {
                                    if (multiSelect) {
                                        ArrayList list = getSelectedRecords();
                                        if (list.size() > 0) {
                                            boolean savedInstanceOnly = instanceOnly;
                                            for (int k = 0; k < list.size(); k++) {
                                                originalRecord = (CALrec) list.get(k);
                                                // The target is today's date with the record's own
                                                // start time.
                                                DateType target = DateType.today();
                                                target.setTimeFrom(originalRecord.apptStartDateTime);
                                                CalendarMain.currentRecord = CalendarUtils.recordAt(CalendarUtils.advanceRecord(0, originalRecord, target));
                                                saveRecord();
                                                instanceOnly = savedInstanceOnly;
                                            }
                                            resetSelection();
                                            refreshView(true);
                                        }
                                        break handled;
                                    }
                                    DateType target = DateType.today();
                                    target.setTimeFrom(CalendarMain.currentRecord.apptStartDateTime);
                                    CalendarMain.currentRecord = CalendarUtils.recordAt(CalendarUtils.advanceRecord(0, CalendarMain.currentRecord, target));
                                    saveRecord();
                                    if (viewMode == 12) {
                                        refreshView(true);
                                    }
                                    break handled;
                                }
                            case 27:
                                prepareAlarmEdit();
                                alarmChoice = 0;
                                // Mode 8 opens the alarm dialog after the alarm edit has been
                                // prepared.
                                alarmMode = 8;
                                showDialog(9);
                                break handled;
                            case 28:
                                {
                                    if (multiSelect) {
                                        ArrayList list = getSelectedRecords();
                                        if (list.size() > 0) {
                                            for (; i < list.size(); i++) {
                                                AlarmActivity.cancelSnooze(CalendarMain.currentRecord = (CALrec) list.get(i), appContext,
                                                        "CMD_REMOVE_SNOOZE_ALARM (m): " + CalendarUtils.recordSummary(CalendarMain.currentRecord));
                                                originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                                                CalendarUtils.updateRecord(appContext, CalendarMain.currentRecord);
                                                saveRecord();
                                            }
                                            showDialog(7);
                                        }
                                        break handled;
                                    }
                                    Context context = appContext;
                                    AlarmActivity.cancelSnooze(CalendarMain.currentRecord, context,
                                            "CMD_REMOVE_SNOOZE_ALARM: " + CalendarUtils.recordSummary(CalendarMain.currentRecord));
                                    originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                                    CalendarUtils.updateRecord(appContext, CalendarMain.currentRecord);
                                    saveRecord();
                                    showToast(resources.getString(com.solnerix.PimlicalA.R.string.SnoozeRemoved));
                                    break handled;
                                }
                            case 29:
                                {
                                    if (multiSelect) {
                                        ArrayList list = getSelectedRecords();
                                        if (list.size() > 0) {
                                            for (; i < list.size(); i++) {
                                                CALrec entry = CalendarMain.currentRecord = (CALrec) list.get(i);
                                                // copiedRecords holds the records themselves, not
                                                // copies. Later edits to a record show up when it is
                                                // pasted, because copyRecord runs only at paste
                                                // time.
                                                copiedRecords.add(entry);
                                            }
                                        }
                                        // The count toast is shown for multi-select even when
                                        // nothing was selected, giving 0.
                                        showToast(resources.getString(com.solnerix.PimlicalA.R.string.ItemsCopied) + " "
                                                + list.size());
                                        showDialog(7);
                                        break handled;
                                    }
                                    copiedRecords.add(CalendarMain.currentRecord);
                                    showToast(resources.getString(com.solnerix.PimlicalA.R.string.ItemsCopied) + " 1");
                                    break handled;
                                }
                            case 30:
                                {
                                    // Every record currently listed is appended. Earlier copies
                                    // stay in copiedRecords until case 31 replaces the list.
                                    for (; i < listedRecords.size(); i++) {
                                        copiedRecords.add((CALrec) listedRecords.get(i));
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.ItemsCopied, builder, " ");
                                    showToast(builder.append(listedRecords.size()).toString());
                                    break handled;
                                }
                            case 31:
                                copiedRecords = new ArrayList<>();
                                showToast(resources.getString(com.solnerix.PimlicalA.R.string.CopyItemsListCleared));
                                break handled;
                            case 32:
                                {
                                    // An empty copy list only shows the cleared message and pastes
                                    // nothing.
                                    if (copiedRecords.size() == 0) {
                                        showToast(resources.getString(com.solnerix.PimlicalA.R.string.CopyItemsListCleared));
                                        break handled;
                                    }
                                    for (int k = 0; k < copiedRecords.size(); k++) {
                                        CALrec entry = CalendarUtils.copyRecord((CALrec) copiedRecords.get(k));
                                        // The pasted copy is always undeleted, even if the record
                                        // copied earlier was marked deleted.
                                        entry.deleted = Boolean.FALSE;
                                        UniqueIDType uniqueID = entry.uniqueID;
                                        // Keep the original id only when no record uses it any more
                                        if (CalendarUtils.findRecordIndex(uniqueID) >= 0) {
                                            uniqueID = null;
                                        }
                                        // addRecord stores the pasted copy. The saved id is put
                                        // back afterwards only when no record uses it, so a paste
                                        // into the same calendar never duplicates an id.
                                        CalendarUtils.addRecord(appContext, entry, true);
                                        if (uniqueID != null) {
                                            entry.uniqueID = uniqueID;
                                        }
                                        // Indexing and syncing come after the id is settled, so
                                        // both see the final id.
                                        CalendarUtils.indexRecord(entry);
                                        RecordStore.syncRecord(appContext, entry);
                                    }
                                    // After the paste, the selection list is shown with the copy
                                    // list itself, not a separate copy of it.
                                    if (CalendarUtils.featureAvailable(appContext, "Display Event Selection List after Paste Cmd", false)) {
                                        listedRecords = copiedRecords;
                                        showSelectionList();
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.ItemsPasted, builder, " ");
                                    showToast(builder.append(copiedRecords.size()).toString());
                                    break handled;
                                }
                            case 33:
                                {
                                    // The file dialog opens in the data folder and picks files,
                                    // not folders.
                                    FileDialog.selectDirectory = false;
                                    FileDialog.setStartPath(AppSettings.dataPath);
                                    Context context = appContext;
                                    FileDialog fileDialog = new FileDialog(context);
                                    fileDialog.addListener(new FileChooserCallback(this, 0));
                                    fileDialog.open();
                                    break handled;
                                }
                            case 34:
                                {
                                    // The export always overwrites the same file in the data
                                    // folder.
                                    String path = StringHelpers.appendPair(new StringBuilder(), AppSettings.dataPath, "Pimlical_Calendar_Events.ics");
                                    File file = new File(path);
                                    OutputStreamWriter writer = CalendarUtils.openWriter(appContext, file, false);
                                    ArrayList list;
                                    if (!multiSelect) {
                                        list = new ArrayList<>();
                                        list.add(CalendarMain.currentRecord);
                                    } else {
                                        list = getSelectedRecords();
                                    }
                                    exportDone: {
                                        if (CalendarUtils.writeIcsHeader(appContext, writer, "PimlicalCalendars")) {
                                            if (list.size() > 0) {
                                                for (int k = 0; k < list.size(); k++) {
                                                    if (!CalendarUtils.writeIcsEvent(appContext, writer, (CALrec) list.get(k))) {
                                                        break exportDone;
                                                    }
                                                }
                                            }
                                            // Reached only when the header and every event were
                                            // written, because a failed event breaks out of
                                            // exportDone before this line. i stays 0 for a failed
                                            // header or a failed event.
                                            i = 1;
                                        }
                                    }
                                    // The calendar trailer is written and the file closed even
                                    // when the header or an event failed to write. After that the
                                    // send intent is built only when i was set to 1, meaning the
                                    // header and every event were written. An exception while
                                    // closing reports the error and sends nothing.
                                    try {
                                        writer.write("END:VCALENDAR" + AppSettings.lineSeparator);
                                        writer.close();
                                        if (i == 0) {
                                            break handled;
                                        }
                                    } catch (Exception e) {
                                        DialogHelper.showMessage(com.solnerix.PimlicalA.R.drawable.redx, appContext,
                                                resources.getString(com.solnerix.PimlicalA.R.string.IOException),
                                                resources.getString(com.solnerix.PimlicalA.R.string.error_closing_file)
                                                + " " + e.getMessage());
                                        break handled;
                                    }
                                    Intent intent = new Intent("android.intent.action.SEND");
                                    // The message/rfc822 type asks the chooser for email apps.
                                    intent.setType("message/rfc822");
                                    intent.putExtra("android.intent.extra.SUBJECT",
                                            resources.getString(com.solnerix.PimlicalA.R.string.calendar_event));
                                    intent.putExtra("android.intent.extra.TEXT",
                                            list.size() + " "
                                            + resources.getString(com.solnerix.PimlicalA.R.string.event_details));
                                    // The authority must be the package name plus ".provider" to
                                    // match the app's FileProvider declaration.
                                    Uri uri = FileProvider.b(appContext, file, appContext.getPackageName() + ".provider");
                                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the
                                    // receiving app read the attached file.
                                    intent.addFlags(1);
                                    intent.putExtra("android.intent.extra.STREAM", uri);
                                    try {
                                        startActivity(Intent.createChooser(intent, "Send email with attachment..."));
                                        showToast(resources.getString(com.solnerix.PimlicalA.R.string.events_shared) + " "
                                                + list.size());
                                        break handled;
                                    } catch (Exception e) {
                                        DialogHelper.showMessage(com.solnerix.PimlicalA.R.drawable.redx, appContext,
                                                resources.getString(com.solnerix.PimlicalA.R.string.SystemProblem),
                                                resources.getString(com.solnerix.PimlicalA.R.string.no_application_found)
                                                + " " + e.getMessage());
                                        break handled;
                                    }
                                }
                            case 35:
                                {
                                    ArrayList list = getSelectedRecords();
                                    // The compare command works only with exactly two selected
                                    // records. Any other count shows a warning.
                                    if (list.size() == 2) {
                                        CalendarUtils.compareRecords((CALrec) list.get(0), (CALrec) list.get(1));
                                        break handled;
                                    }
                                    DialogHelper.showMessage(com.solnerix.PimlicalA.R.drawable.infoicon, appContext,
                                            resources.getString(com.solnerix.PimlicalA.R.string.Warning),
                                            resources.getString(com.solnerix.PimlicalA.R.string.select_two_records));
                                    break handled;
                                }
                            case 36:
                                if (multiSelect) {
                                    ArrayList list = getSelectedRecords();
                                    if (list.size() > 0) {
                                        boolean savedInstanceOnly = instanceOnly;
                                        for (; i < list.size(); i++) {
                                            CalendarMain.currentRecord = (CALrec) list.get(i);
                                            toggleTask();
                                            instanceOnly = savedInstanceOnly;
                                        }
                                        showDialog(7);
                                    }
                                    break handled;
                                }
                                toggleTask();
                                saveRecord();
                                break handled;
                            case 37:
                                alarmMode = 11;
                                alarmChoice = 0;
                                showDialog(9);
                                break handled;
                            case 38:
                                workingDate = DateType.now();
                                showListPicker(35);
                                break handled;
                            case 39:
                                {
                                    if (AppSettings.isSet(AppSettings.singleCategorySelection)) {
                                        DialogHelper.showMessage(com.solnerix.PimlicalA.R.drawable.infoicon, appContext,
                                                resources.getString(com.solnerix.PimlicalA.R.string.PreferenceIssue),
                                                resources.getString(com.solnerix.PimlicalA.R.string.OnlyIfSingleCategorySelection));
                                        break handled;
                                    }
                                    originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                                    // A blank record replaces the current one. It keeps only the
                                    // tasks-database origin of the original, using database id 1.
                                    CALrec fresh = CalendarMain.currentRecord = new CALrec();
                                    FloatType floating = originalRecord.floating;
                                    if (floating != null && floating.fromTasksDatabase) {
                                        fresh.floating = new FloatType();
                                        CALrec record = CalendarMain.currentRecord;
                                        record.floating.fromTasksDatabase = true;
                                        record.databaseID = 1;
                                    }
                                    // The new record starts in all categories. Picker 36 then sets
                                    // a single category.
                                    CalendarMain.currentRecord.categories = AppSettings.parseCategories(resources.getString(com.solnerix.PimlicalA.R.string.all_in_parens));
                                    showCategoryPicker(36, false);
                                    break handled;
                                }
                            case 40:
                                {
                                    int priority;
                                    int preselected;
                                    // A priority of 10 is stored when the first list entry was
                                    // chosen (see case 37), so it opens the list with nothing
                                    // preselected. Multi-select never preselects.
                                    if (!multiSelect && (priority = CalendarMain.currentRecord.priority) != 10) {
                                        preselected = priority;
                                    } else {
                                        preselected = -1;
                                    }
                                    String[] priorities = resources.getStringArray(com.solnerix.PimlicalA.R.array.PriorityList);
                                    showListDialog(37, resources.getString(com.solnerix.PimlicalA.R.string.SelectPrioritySpinLabel),
                                            priorities, preselected, false, null,
                                            resources.getString(com.solnerix.PimlicalA.R.string.OK), null);
                                    break handled;
                                }
                            case 41:
                                {
                                    int preselected;
                                    // Preselection is skipped in multi-select or when the urgency
                                    // is "[". Otherwise the list position is the code's index plus
                                    // one.
                                    if (!multiSelect && !CalendarMain.currentRecord.urgency.equalsIgnoreCase("[")) {
                                        if (CalendarMain.currentRecord.urgency.equalsIgnoreCase("[")) {
                                            preselected = 0;
                                        } else {
                                            String[] urgencyCodes = CALrec.urgencyCodes;
                                            preselected = CalendarUtils.indexInList(CalendarMain.currentRecord.urgency, urgencyCodes) + 1;
                                        }
                                    } else {
                                        preselected = -1;
                                    }
                                    String[] urgencies = resources.getStringArray(com.solnerix.PimlicalA.R.array.UrgencyList);
                                    showListDialog(38, resources.getString(com.solnerix.PimlicalA.R.string.SelectUrgencySpinLabel),
                                            urgencies, preselected, false, null,
                                            resources.getString(com.solnerix.PimlicalA.R.string.OK), null);
                                    break handled;
                                }
                            case 42:
                                showGroupPicker(39, "");
                                break handled;
                            case 43:
                                {
                                    colorTarget = 1;
                                    CALrec record = CalendarMain.currentRecord;
                                    foreColor = record.foreColor;
                                    backColor = record.backColor;
                                    showDialog(18);
                                    break handled;
                                }
                            case 44:
                                recipientMode = 2;
                                if (multiSelect) {
                                    // In multi-select, dialog 24 opens with no current record.
                                    CalendarMain.currentRecord = null;
                                }
                                showDialog(24);
                                break handled;
                            case 45:
                                if (multiSelect) {
                                    // For multi-select the working date is the selected calendar
                                    // date, or today when none is selected.
                                    DateType selected = CalendarMain.selectedDate;
                                    if (selected != null) {
                                        workingDate = (DateType) selected.clone();
                                    } else {
                                        workingDate = DateType.today();
                                    }
                                } else {
                                    workingDate = (DateType) CalendarMain.currentRecord.apptStartDateTime.clone();
                                }
                                datePickerMode = 10;
                                showDialog(39);
                                break handled;
                            case 46:
                                if (CalendarUtils.featureAvailable(appContext, "Popup Command: Change Time", true)) {
                                    if (multiSelect) {
                                        // In multi-select the time dialog starts from the first
                                        // selected record's start time.
                                        workingDate = (DateType) ((CALrec) getSelectedRecords().get(0)).apptStartDateTime.clone();
                                    } else {
                                        workingDate = (DateType) CalendarMain.currentRecord.apptStartDateTime.clone();
                                    }
                                    prepareTimeDialog(false);
                                    showTimePicker(5, null);
                                }
                                break handled;
                            case 47:
                                if (multiSelect) {
                                    ArrayList list = getSelectedRecords();
                                    if (list.size() > 0) {
                                        boolean savedInstanceOnly = instanceOnly;
                                        for (; i < list.size(); i++) {
                                            CalendarMain.currentRecord = (CALrec) list.get(i);
                                            toggleReminder();
                                            instanceOnly = savedInstanceOnly;
                                        }
                                        showDialog(7);
                                    }
                                    break handled;
                                }
                                toggleReminder();
                                break handled;
                            case 48:
                                // Each copy command is skipped when its feature is locked, and the
                                // picker is still dismissed afterwards.
                                if (!CalendarUtils.featureLocked(appContext, "COPY DESCRIPTION popup cmd", true)) {
                                    ((ClipboardManager) getSystemService("clipboard"))
                                            .setPrimaryClip(ClipData.newPlainText("Description",
                                            CalendarMain.currentRecord.description));
                                }
                                break handled;
                            case 49:
                                if (!CalendarUtils.featureLocked(appContext, "COPY NOTE popup cmd", true)) {
                                    ((ClipboardManager) getSystemService("clipboard"))
                                            .setPrimaryClip(ClipData.newPlainText("Note", CalendarMain.currentRecord.note));
                                }
                                break handled;
                            case 50:
                                if (!CalendarUtils.featureLocked(appContext, "COPY LOCATION popup cmd", true)) {
                                    ((ClipboardManager) getSystemService("clipboard"))
                                            .setPrimaryClip(ClipData.newPlainText("Location", CalendarMain.currentRecord.location));
                                }
                                break handled;
                            case 51:
                                if (multiSelect) {
                                    ArrayList list = getSelectedRecords();
                                    if (list.size() > 0) {
                                        boolean savedInstanceOnly = instanceOnly;
                                        for (; i < list.size(); i++) {
                                            originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord = (CALrec) list.get(i));
                                            toggleDeferred();
                                            saveRecord();
                                            instanceOnly = savedInstanceOnly;
                                        }
                                        showDialog(7);
                                    }
                                    break handled;
                                }
                                if (instanceOnly && promptInstanceOrSeries(CalendarMain.currentRecord)) {
                                    break handled;
                                }
                                originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                                toggleDeferred();
                                saveRecord();
                                break handled;
                            case 52:
                                {
                                    ArrayList list;
                                    if (multiSelect) {
                                        list = getSelectedRecords();
                                    } else {
                                        list = new ArrayList<>();
                                        list.add(CalendarMain.currentRecord);
                                    }
                                    CalendarUtils.exportList("Event", list);
                                    showDialog(7);
                                    break handled;
                                }
                            case 53:
                                {
                                    // A locked feature returns instead of breaking, so the picker
                                    // is not dismissed afterwards.
                                    if (CalendarUtils.featureLocked(appContext, "Set Meeting Status Popup Cmd", true)) {
                                        return;
                                    }
                                    if (!CalendarMain.currentRecord.meetingResolved) {
                                        RecordStore.resolveMeeting(appContext, CalendarMain.currentRecord);
                                    }
                                    if (CalendarMain.currentRecord.meeting == null) {
                                        showToast(resources.getString(com.solnerix.PimlicalA.R.string.NoMeeting));
                                        break handled;
                                    }
                                    Context context = appContext;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(resources.getString(com.solnerix.PimlicalA.R.string.SelectMeetingStatus));
                                    builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.Cancel),
                                            new DialogClickHandler(this, 5));
                                    builder.setOnCancelListener(new listeners.DialogCancelHandler(this, 16));
                                    String[] roles = resources.getStringArray(com.solnerix.PimlicalA.R.array.AttendeeRoleList);
                                    String[] statuses = resources.getStringArray(com.solnerix.PimlicalA.R.array.AttendeeStatusList);
                                    builder.setSingleChoiceItems(statuses, 0,
                                            new MeetingDialogListener(this, roles, statuses, 0));
                                    Dialog dialog = builder.create();
                                    // The dialog does not close on an outside touch, so it ends
                                    // through Cancel, back (the cancel listener) or a status
                                    // choice.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    break handled;
                                }
                            case 54:
                                {
                                    if (CalendarUtils.featureLocked(appContext, "Set Meeting Role Popup Cmd", true)) {
                                        return;
                                    }
                                    if (!CalendarMain.currentRecord.meetingResolved) {
                                        RecordStore.resolveMeeting(appContext, CalendarMain.currentRecord);
                                    }
                                    if (CalendarMain.currentRecord.meeting == null) {
                                        showToast(resources.getString(com.solnerix.PimlicalA.R.string.NoMeeting));
                                        break handled;
                                    }
                                    Context context = appContext;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(resources.getString(com.solnerix.PimlicalA.R.string.SelectMeetingRole));
                                    builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.Cancel),
                                            new DialogClickHandler(this, 6));
                                    builder.setOnCancelListener(new listeners.DialogCancelHandler(this, 17));
                                    String[] roles = resources.getStringArray(com.solnerix.PimlicalA.R.array.AttendeeRoleList);
                                    builder.setSingleChoiceItems(roles, 0,
                                            new BraviVan.RoleChoiceListener(this, 11, roles));
                                    Dialog dialog = builder.create();
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    break handled;
                                }
                            case 55:
                                // Without the feature the command does nothing.
                                if (CalendarUtils.featureAvailable(appContext, "Set Link to URL popup command", true)) {
                                    setLinkToUrl();
                                }
                                break handled;
                            case 56:
                                if (CalendarUtils.featureAvailable(appContext, "Edit Link Field", true)) {
                                    LinkType link = CalendarMain.currentRecord.link;
                                    if (link != null && link.linkString.length() > 0) {
                                        CalendarMain dialogOwner = instance;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(dialogOwner);
                                        CalendarMain textOwner = instance;
                                        EditText text = new EditText(textOwner);
                                        text.setText(CalendarMain.currentRecord.link.linkString);
                                        builder.setView(text);
                                        builder.setTitle(resources.getString(com.solnerix.PimlicalA.R.string.EditLinkString));
                                        builder.setMessage(resources.getString(com.solnerix.PimlicalA.R.string.UseCaution));
                                        builder.setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.OK),
                                                new DialogClickHandler2(this, text, 2));
                                        builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.Cancel),
                                                new DialogClickHandler(this, 4));
                                        CalendarUtils.applyDialogStyle(showTextDialog(builder, text));
                                    } else {
                                        showToast(resources.getString(com.solnerix.PimlicalA.R.string.no_link_available));
                                    }
                                }
                                break handled;
                            case 57:
                                // This is the same reset as the group command, then the template
                                // family of the current record is shown.
                                CalendarUtils.showingSearchResults = false;
                                resetSelection();
                                clearSearch();
                                pageIndex = 0;
                                showTemplateFamily(CalendarMain.currentRecord.templateUID);
                                break handled;
                            case 58:
                                if (CalendarUtils.featureLocked(appContext, "Link to Master Popup Commmand", true)) {
                                    break handled;
                                }
                                CalendarUtils.linkToMaster(getSelectedRecords(), false);
                                showDialog(7);
                                break handled;
                            case 59:
                                if (CalendarUtils.featureAvailable(appContext, "Set Snooze Alarm", true)) {
                                    // Mode 12 opens the alarm dialog for setting a snooze alarm.
                                    alarmMode = 12;
                                    alarmChoice = 0;
                                    showDialog(9);
                                }
                                break handled;
                            case 60:
                                // Without an activity instance, or with the feature locked, the
                                // method returns and the picker stays open.
                                if (instance != null && !CalendarUtils.featureLocked(appContext, "Search and Replace Popup Command", true)) {
                                    AppSettings.replaceCount = 0;
                                    Context context = appContext;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(resources.getString(com.solnerix.PimlicalA.R.string.SearchAndReplace));
                                    CalendarMain textOwner = instance;
                                    EditText text = new EditText(textOwner);
                                    text.setText("");
                                    builder.setView(text);
                                    builder.setMessage(resources.getString(com.solnerix.PimlicalA.R.string.SearchAndReplaceInstruction)
                                            + resources.getString(com.solnerix.PimlicalA.R.string.append_info));
                                    builder.setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.description_only),
                                            new DialogClickHandler2(this, text, 3));
                                    builder.setNeutralButton(resources.getString(com.solnerix.PimlicalA.R.string.all_text_fields),
                                            new DialogClickHandler2(this, text, 4));
                                    builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.append_label),
                                            new DialogClickHandler2(this, text, 5));
                                    AlertDialog dialog = builder.create();
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    CalendarUtils.applyDialogStyle(dialog);
                                    break handled;
                                }
                                return;
                            case 61:
                                CalendarUtils.runExtraCommand(appContext);
                                break handled;
                            default:
                                break handled;
                        }
                    }
                    // Every command path ends here. This skips the final dismissal, and so does an
                    // out-of-range choice that runs no command at all.
                    return;
                }
            case 6:
                {
                    // preferenceChoices must cover selectedIndex, which is read before the button
                    // is checked. Only button 0 stores the value.
                    String choice = preferenceChoices[selectedIndex];
                    if (listButton == 0) {
                        AppSettings.setValue(AppSettings.keyFor(AppSettings.currentPreference), choice);
                        AppSettings.updateSummary(appContext, choice);
                        showDialog(34);
                    }
                    break;
                }
            case 7:
                exceptionsDone: {
                    // Button 1 with a selection removes that one exception date. repeat must be
                    // non-null.
                    if (selectedIndex != -1 && listButton == 1) {
                        CALrec record = CalendarMain.currentRecord;
                        if (record != null) {
                            RepeatItem repeat = record.repeat;
                            int exceptionCount = repeat.exceptionCount;
                            // Removing the only exception leaves no list at all rather than an
                            // empty array.
                            if (exceptionCount == 1) {
                                repeat.exceptionList = null;
                                repeat.exceptionCount = 0;
                                break exceptionsDone;
                            }
                            // Drop the selected exception date
                            DateType[] remaining = new DateType[exceptionCount - 1];
                            // With three exceptions and index 1 selected, dates 0 and 2 are kept
                            // in order and the count drops to 2.
                            int kept = 0;
                            RepeatItem current;
                            int count;
                            while (true) {
                                current = CalendarMain.currentRecord.repeat;
                                count = current.exceptionCount;
                                if (i >= count) {
                                    break;
                                }
                                if (i != selectedIndex) {
                                    remaining[kept] = current.exceptionList[i];
                                    kept++;
                                }
                                i++;
                            }
                            current.exceptionList = remaining;
                            current.exceptionCount = count - 1;
                            break exceptionsDone;
                        }
                    }
                    // Button 2 removes every exception and clears the exception range.
                    if (listButton == 2) {
                        CALrec record = CalendarMain.currentRecord;
                        if (record != null) {
                            RepeatItem repeat = record.repeat;
                            repeat.exceptionList = null;
                            repeat.exceptionCount = 0;
                            exceptionStart = null;
                            exceptionEnd = null;
                            showToast(resources.getString(com.solnerix.PimlicalA.R.string.AllExceptionsRemoved));
                        }
                    }
                }
                showDialog(8);
                break;
            case 8:
                // selectedIndex is stored as is and must fall within RecordTypes for the summary.
                AppSettings.setIntValue(AppSettings.keyFor(AppSettings.currentPreference), selectedIndex);
                AppSettings.updateSummary(appContext, resources.getStringArray(com.solnerix.PimlicalA.R.array.RecordTypes)[selectedIndex]);
                showDialog(34);
                break;
            case 9:
                AppSettings.setIntValue(AppSettings.keyFor(AppSettings.currentPreference), selectedIndex);
                AppSettings.updateSummary(appContext, resources.getStringArray(com.solnerix.PimlicalA.R.array.RecordStatus)[selectedIndex]);
                showDialog(34);
                break;
            case 10:
                AppSettings.setIntValue(AppSettings.keyFor(AppSettings.currentPreference), selectedIndex);
                AppSettings.updateSummary(appContext, "" + selectedIndex);
                showDialog(34);
                break;
            case 11:
                if (selectedIndex != -1) {
                    if (AppSettings.currentPreference.equalsIgnoreCase("HomeTimeZone")) {
                        int index = selectedIndex;
                        // The first two entries cannot be chosen for the home time zone.
                        if (index == 1 || index == 0) {
                            showToast(resources.getString(com.solnerix.PimlicalA.R.string.CantSelectHometimezone));
                        } else {
                            AppSettings.setValue(AppSettings.keyFor(AppSettings.currentPreference), listItems[selectedIndex]);
                            AppSettings.updateSummary(appContext, listItems[selectedIndex]);
                        }
                    } else {
                        AppSettings.setValue(AppSettings.keyFor(AppSettings.currentPreference), listItems[selectedIndex]);
                        AppSettings.updateSummary(appContext, listItems[selectedIndex]);
                    }
                }
                showDialog(34);
                break;
            case 12:
                // Callback 12 stores the index itself, while callback 11 stores the entry text.
                if (selectedIndex != -1) {
                    AppSettings.setIntValue(AppSettings.keyFor(AppSettings.currentPreference), selectedIndex);
                    AppSettings.updateSummary(appContext, listItems[selectedIndex]);
                }
                showDialog(34);
                break;
            case 13:
                // The picker closes only when handleListButton returns true.
                if (AppSettings.handleListButton(listButton, alternate)) {
                    Dialog picker = CalendarMain.pickerDialog;
                    if (picker != null) {
                        picker.dismiss();
                        CalendarMain.pickerDialog = null;
                    }
                }
                break;
            case 14:
                {
                    int index = selectedIndex;
                    if (index >= 0) {
                        // The lowercased entry is compared against the SaveString resource as
                        // stored. The save name is the trimmed rest of the entry after that
                        // prefix.
                        if ((filterChoice = listItems[index]).toLowerCase()
                                .startsWith(resources.getString(com.solnerix.PimlicalA.R.string.SaveString))) {
                            CalendarUtils.saveFilterAs(filterChoice.substring(resources.getString(com.solnerix.PimlicalA.R.string.SaveString).length())
                                    .trim());
                        } else {
                            showDialog(17);
                        }
                    }
                    // savingFilter is cleared whatever was chosen.
                    savingFilter = false;
                    break;
                }
            case 15:
                {
                    // Button 1 also asks whether to lock the view. The new day count below is
                    // applied either way.
                    if (listButton == 1) {
                        CalendarMain dialogOwner = instance;
                        AlertDialog.Builder builder = new AlertDialog.Builder(dialogOwner);
                        builder.setMessage(resources.getString(com.solnerix.PimlicalA.R.string.LockOrUnlockDayPlusView))
                                .setTitle(resources.getString(com.solnerix.PimlicalA.R.string.SetFilterAttribute))
                                .setIcon(com.solnerix.PimlicalA.R.drawable.queryiconsmall)
                                .setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.Yes),
                                new DialogClickHandler(this, 8))
                                .setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.No),
                                new DialogClickHandler(this, 7));
                        builder.create().show();
                    }
                    int index = selectedIndex;
                    if (index >= 0) {
                        // Index 0 gives 2 days and index 5 gives 7. The value goes to the
                        // landscape or portrait setting depending on the screen's current
                        // proportions.
                        int days = index + 2;
                        if (screenWidth > screenHeight) {
                            CalendarUtils.currentFilter.daysInLandscapeMultiDayView = days;
                        } else {
                            CalendarUtils.currentFilter.daysInMultiDayView = days;
                        }
                        // The change is written both to the live filter and to the stored filter
                        // of the same name. findFilter must find that name or the next line fails
                        // on null.
                        Filter filter = CalendarUtils.findFilter(CalendarUtils.currentFilter.filterName);
                        if (screenWidth > screenHeight) {
                            filter.daysInLandscapeMultiDayView = days;
                        } else {
                            filter.daysInMultiDayView = days;
                        }
                    }
                    // Clearing cachedLayout makes the next redraw lay the view out again with the
                    // new size. The same is done after every view-size change below.
                    CalendarUtils.cachedLayout = null;
                    refreshMultiDayView();
                    break;
                }
            case 16:
                {
                    int index = selectedIndex;
                    // Index 0 gives 1 week, index 1 keeps the default 2, and any other index gives
                    // 4.
                    if (index == 0) {
                        weeks = 1;
                    } else if (index != 1) {
                        weeks = 4;
                    }
                    Filter filter = CalendarUtils.currentFilter;
                    filter.weeksInWeekView = weeks;
                    CalendarUtils.findFilter(filter.filterName).weeksInWeekView = weeks;
                    CalendarUtils.cachedLayout = null;
                    switchView(AppSettings.weekViewKey, 3);
                    // Only the week count is saved to the filter file here.
                    CalendarUtils.saveFilter(CalendarUtils.currentFilter);
                    break;
                }
            case 17:
                {
                    int index = selectedIndex;
                    int months;
                    // The month counts are 2, 4, 6, and 12 for index 3 or higher.
                    if (index == 0) {
                        months = 2;
                    } else if (index == 1) {
                        months = 4;
                    } else if (index == 2) {
                        months = 6;
                    } else {
                        months = 12;
                    }
                    Filter filter = CalendarUtils.currentFilter;
                    filter.monthsInMultiMonthView = months;
                    CalendarUtils.findFilter(filter.filterName).monthsInMultiMonthView = months;
                    CalendarUtils.cachedLayout = null;
                    switchView(AppSettings.multiMonthViewKey, 5);
                    break;
                }
            case 18:
                {
                    int index = selectedIndex;
                    // Index 31 is the last entry and stands for a year of 366 days. Otherwise
                    // index n gives n + 1 days, so 0 gives 1 day and 30 gives 31.
                    if (index == 31) {
                        CalendarUtils.currentFilter.daysInListView = 366;
                    } else {
                        CalendarUtils.currentFilter.daysInListView = index + 1;
                    }
                    CalendarUtils.findFilter(CalendarUtils.currentFilter.filterName).daysInListView = CalendarUtils.currentFilter.daysInListView;
                    CalendarUtils.cachedLayout = null;
                    // The list view's saved scroll position in slot 8 is reset so the newly sized
                    // list opens at its top.
                    CalendarUtils.scrollPositions[8] = 0;
                    // The list-view length is saved with all filters.
                    CalendarUtils.saveFilters(appContext);
                    switchView(AppSettings.listViewKey, 7);
                    break;
                }
            case 19:
            case 20:
                {
                    int button = listButton;
                    if (button == 0) {
                        Dialog picker = CalendarMain.pickerDialog;
                        if (picker != null) {
                            picker.dismiss();
                            CalendarMain.pickerDialog = null;
                        }
                        int index = selectedIndex;
                        // The prefix is checked on the list entry but cut from linkTargets. Both
                        // arrays must carry the same memo prefix at the same index.
                        if (index >= 0 && listItems[index]
                                .startsWith(resources.getString(com.solnerix.PimlicalA.R.string.MemoLinkString))) {
                            openMemo(linkTargets[selectedIndex]
                                    .substring(resources.getString(com.solnerix.PimlicalA.R.string.MemoLinkString)
                                    .length()));
                            break;
                        }
                        int linkIndex = selectedIndex;
                        if (linkIndex >= 0 && (listItems[linkIndex]
                                .startsWith(resources.getString(com.solnerix.PimlicalA.R.string.FileLinkString))
                                || listItems[selectedIndex].startsWith(resources.getString(com.solnerix.PimlicalA.R.string.WebLinkString)))) {
                            // The target is the text after the last comma. A file or web link
                            // without any comma is logged and reported as a system problem, and
                            // nothing is opened.
                            String target = linkTargets[selectedIndex];
                            if (target.contains(",")) {
                                openLink(target.substring(target.lastIndexOf(",") + 1).trim(), false);
                                break;
                            }
                            CalendarUtils.logError(appContext, "handleListSelectionCallback()",
                                    "LIST_CALLBACK_LINKS_EDIT - no Comma present in link!?!", null);
                            showToast(resources.getString(com.solnerix.PimlicalA.R.string.SystemProblem));
                            break;
                        }
                        // Anything that is not a memo, file or web link is opened as a contact
                        // link.
                        openContactLink(selectedIndex);
                        break;
                    }
                    if (button == 2) {
                        Dialog picker = CalendarMain.pickerDialog;
                        if (picker != null) {
                            picker.dismiss();
                            CalendarMain.pickerDialog = null;
                        }
                        Context context = appContext;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(resources.getString(com.solnerix.PimlicalA.R.string.EditLinkString));
                        Context textContext = appContext;
                        EditText text = new EditText(textContext);
                        String item = listItems[selectedIndex];
                        // The editable text is everything after the first ']' of the entry. An
                        // entry with no ']' is shown whole.
                        text.setText(item.substring(item.indexOf("]") + 1));
                        builder.setView(text);
                        text.setSelectAllOnFocus(true);
                        String string = resources.getString(com.solnerix.PimlicalA.R.string.ContactType);
                        if (listItems[selectedIndex].startsWith(resources.getString(com.solnerix.PimlicalA.R.string.MemoLinkString))) {
                            string = resources.getString(com.solnerix.PimlicalA.R.string.MemoType);
                        } else if (listItems[selectedIndex]
                                .startsWith(resources.getString(com.solnerix.PimlicalA.R.string.FileLinkString))) {
                            string = resources.getString(com.solnerix.PimlicalA.R.string.FileType);
                        } else if (listItems[selectedIndex].startsWith(resources.getString(com.solnerix.PimlicalA.R.string.WebLinkString))) {
                            string = resources.getString(com.solnerix.PimlicalA.R.string.UrlType);
                        }
                        StringBuilder message = new StringBuilder();
                        builder.setMessage(StringHelpers.appendStringAndText(resources, com.solnerix.PimlicalA.R.string.EditingLinkString, message,
                                " ", string));
                        builder.setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.UpdateLink),
                                new DialogClickHandler2(this, text, 6));
                        builder.setNeutralButton(resources.getString(com.solnerix.PimlicalA.R.string.RemoveLink),
                                new DialogClickHandler(this, 9));
                        builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.Cancel),
                                new DialogClickHandler(this, 10));
                        builder.setIcon(com.solnerix.PimlicalA.R.drawable.infoicon);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        CalendarUtils.applyDialogStyle(dialog);
                        break;
                    }
                    // Button 1 adds a link when alternate is true, and otherwise shows the link
                    // list again.
                    if (button == 1) {
                        if (alternate) {
                            addLink();
                            break;
                        }
                        showLinksList(0);
                    }
                    break;
                }
            case 21:
                {
                    int button = listButton;
                    if (button == 0) {
                        // A record tagged MasterTemplate becomes its own template family by taking
                        // its own id as templateUID.
                        CalendarMain.currentRecord.actionTags = CalendarUtils.selectedActionTags();
                        if (CalendarMain.currentRecord.actionTags.contains("MasterTemplate")) {
                            CALrec record = CalendarMain.currentRecord;
                            record.templateUID = (UniqueIDType) record.uniqueID.clone();
                        }
                        showDialog(5);
                        break;
                    }
                    if (button == 1) {
                        CalendarUtils.showActionTagEditor();
                    }
                    break;
                }
            case 22:
                {
                    int button = listButton;
                    if (button == 0 && selectedIndex >= 0) {
                        Context context = appContext;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(resources.getString(com.solnerix.PimlicalA.R.string.ConfirmActionTitle));
                        builder.setMessage(resources.getString(com.solnerix.PimlicalA.R.string.ConfirmRestorePreferences));
                        builder.setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.restore),
                                new DialogClickHandler(this, 11));
                        builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.Cancel),
                                new DialogClickHandler(this, 12));
                        (confirmDialog = builder.create()).show();
                        break;
                    }
                    // Button 3 returns to dialog 2 without restoring anything.
                    if (button == 3) {
                        showDialog(2);
                    }
                    break;
                }
            case 23:
                {
                    int button = listButton;
                    // Button 2 removes the selected irregular date. Button 1 opens the date list
                    // and skips the parent-flag update below.
                    if (button == 2) {
                        int index = selectedIndex;
                        if (index >= 0) {
                            CalendarUtils.removeIrregularDate(index);
                            CalendarUtils.refreshIrregularDates();
                        }
                    } else if (button == 1) {
                        showIrregularDates(8);
                        break;
                    }
                    // The record counts as an irregular repeat parent while it or the pending list
                    // still holds any dates.
                    if (CalendarUtils.irregularDates(CalendarMain.currentRecord).length == 0) {
                        DateType[] pending = CalendarUtils.pendingIrregularDates;
                        if (pending == null || pending.length == 0) {
                            CalendarMain.currentRecord.isIrregularRepeatParent = false;
                        } else {
                            CalendarMain.currentRecord.isIrregularRepeatParent = true;
                        }
                    } else {
                        CalendarMain.currentRecord.isIrregularRepeatParent = true;
                    }
                    showDialog(8);
                    break;
                }
            case 24:
                {
                    int index = selectedIndex;
                    if (index >= 0) {
                        CALrec record = CalendarMain.currentRecord;
                        if (record != null) {
                            MeetingType meeting = record.meeting;
                            if (meeting != null) {
                                String[] attendeeEmail = meeting.attendeeEmail;
                                // The chosen address fills the last slot of attendeeEmail, which
                                // must not be empty.
                                attendeeEmail[attendeeEmail.length - 1] = listItems[index];
                                showDialog(31);
                            }
                        }
                    }
                    break;
                }
            case 25:
            case 30:
            case 36:
            case 40:
            case 41:
                {
                    int button = listButton;
                    if (button == 1) {
                        // In category filter mode the OK button for callbacks 30, 40 and 41 clears
                        // filterSelections and redraws the filter list rather than changing any
                        // record.
                        if (categoryFilterMode && (callback == 30 || callback == 41 || callback == 40)) {
                            filterSelections = null;
                            showCategoryFilter(callback);
                            break;
                        }
                        // Names are resolved against the current record when there is one. Only
                        // names CategoryTable recognises are joined, comma-separated, and
                        // appended. The picker is then reopened and the method returns, so the
                        // final dismissal is skipped.
                        int[] chosen = selectedIndices;
                        if (chosen != null && chosen.length > 0) {
                            int k = 0;
                            while (true) {
                                int[] current = selectedIndices;
                                if (k >= current.length) {
                                    break;
                                }
                                String name = categoryNames[current[k]];
                                CALrec record = CalendarMain.currentRecord;
                                if (record != null) {
                                    name = resolveCategoryName(record, name);
                                }
                                String known = CalendarUtils.categoryName(CategoryTable.categoryIndex(-1, name));
                                if (known != null) {
                                    if (joined.length() > 0) {
                                        joined = joined.concat(",");
                                    }
                                    joined = StringHelpers.concat(joined, known);
                                }
                                k++;
                            }
                            if (joined.length() > 0) {
                                appendCategories(joined);
                            }
                        } else {
                            int index = selectedIndex;
                            if (index >= 0) {
                                String name = categoryNames[index];
                                CALrec record = CalendarMain.currentRecord;
                                String known = CalendarUtils.categoryName(CategoryTable.categoryIndex(-1, record != null ? resolveCategoryName(record, name) : name));
                                if (known != null) {
                                    appendCategories(known);
                                }
                            }
                        }
                        // The picker is reopened, and the return skips the final dismissal.
                        showCategoryPicker(CalendarMain.listCallback, false);
                        return;
                    }
                    if (button == 2) {
                        // Select-all fills filterSelections with every index. With four category
                        // names it becomes {0, 1, 2, 3}.
                        if (categoryFilterMode && (callback == 30 || callback == 41 || callback == 40)) {
                            // Select every category
                            filterSelections = new int[categoryNames.length];
                            while (true) {
                                int[] all = filterSelections;
                                if (i >= all.length) {
                                    break;
                                }
                                all[i] = i;
                                i++;
                            }
                            showCategoryFilter(CalendarMain.listCallback);
                            break;
                        }
                        newCategory();
                        break;
                    }
                    if (callback == 25) {
                        categoriesDone: {
                            // With single-category selection and nothing chosen, the record gets
                            // category 0.
                            if (AppSettings.isSet(AppSettings.singleCategorySelection)) {
                                int[] chosen = selectedIndices;
                                if (chosen == null || chosen.length == 0) {
                                    (CalendarMain.currentRecord.categories = new int[1])[0] = 0;
                                    break categoriesDone;
                                }
                            }
                            int[] chosen = selectedIndices;
                            if (chosen != null) {
                                // A selection that is non-null but empty skips the loop below and
                                // reaches the statement after it. That leaves the record with the
                                // single category 0. A non-empty selection leaves through break
                                // categoriesDone inside the loop, so that statement never
                                // overwrites it.
                                if (chosen.length != 0) {
                                    // "Unfiled" is dropped when other categories are chosen with it
                                    int unfiled = 0;
                                    int k = 0;
                                    int[] picked;
                                    while (true) {
                                        picked = selectedIndices;
                                        if (k >= picked.length) {
                                            break;
                                        }
                                        if (categoryNames[picked[k]]
                                                .equalsIgnoreCase(resources.getString(com.solnerix.PimlicalA.R.string.unfiled_category))) {
                                            unfiled = 1;
                                        }
                                        k++;
                                    }
                                    // Unfiled is removed only when it comes with other categories.
                                    // Picking Unfiled, Work and Home gives a two-slot array of
                                    // Work and Home. Picking Unfiled alone keeps it and gives a
                                    // one-slot array.
                                    if (unfiled != 0 && picked.length == 1) {
                                        unfiled = 0;
                                    }
                                    // The slot count must equal the number of names the next loop
                                    // keeps. The loop skips Unfiled under exactly the same
                                    // condition, unfiled being 1, so every slot is filled.
                                    CalendarMain.currentRecord.categories = new int[picked.length - unfiled];
                                    int slot = 0;
                                    while (true) {
                                        int[] current = selectedIndices;
                                        if (i >= current.length) {
                                            break categoriesDone;
                                        }
                                        String name = categoryNames[current[i]];
                                        if (!name.equalsIgnoreCase(resources.getString(com.solnerix.PimlicalA.R.string.unfiled_category))
                                                || unfiled == 0) {
                                            String resolved = resolveCategoryName(CalendarMain.currentRecord, name);
                                            CalendarMain.currentRecord.categories[slot] = CategoryTable.categoryIndex(-1, resolved);
                                            slot++;
                                        }
                                        i++;
                                    }
                                }
                                (CalendarMain.currentRecord.categories = new int[1])[0] = 0;
                            } else {
                                // A null selection falls back to the single index and also records
                                // the category name as text.
                                int index = selectedIndex;
                                if (index >= 0) {
                                    CALrec record = CalendarMain.currentRecord;
                                    record.categories = new int[1];
                                    String name = resolveCategoryName(record, categoryNames[index]);
                                    CalendarMain.currentRecord.categories[0] = CategoryTable.categoryIndex(-1, name);
                                    CalendarMain.currentRecord.categoriesAsString = name;
                                }
                            }
                        }
                        showDialog(5);
                        break;
                    }
                    if (callback == 36) {
                        int index = selectedIndex;
                        if (index != -1) {
                            String name = categoryNames[index];
                            if (multiSelect) {
                                ArrayList list = getSelectedRecords();
                                if (list.size() > 0) {
                                    for (int k = 0; k < list.size(); k++) {
                                        // Each selected record is edited through a copy while
                                        // originalRecord holds the listed record itself.
                                        CALrec copy = CalendarUtils.copyRecord(originalRecord = (CALrec) list.get(k));
                                        CalendarMain.currentRecord = copy;
                                        copy.categories = new int[1];
                                        name = resolveCategoryName(copy, name);
                                        CalendarMain.currentRecord.categories[0] = CategoryTable.categoryIndex(-1, name);
                                        CALrec record = CalendarMain.currentRecord;
                                        record.categoriesAsString = name;
                                        CalendarUtils.markModified(record);
                                        CalendarUtils.updateRecord(appContext, CalendarMain.currentRecord);
                                        CalendarUtils.refreshViews(true);
                                        saveRecord();
                                    }
                                }
                            } else {
                                CALrec copy = CalendarUtils.copyRecord(originalRecord);
                                CalendarMain.currentRecord = copy;
                                copy.categories = new int[1];
                                String resolved = resolveCategoryName(copy, name);
                                CalendarMain.currentRecord.categories[0] = CategoryTable.categoryIndex(-1, resolved);
                                CALrec record = CalendarMain.currentRecord;
                                record.categoriesAsString = resolved;
                                CalendarUtils.markModified(record);
                                CalendarUtils.updateRecord(appContext, CalendarMain.currentRecord);
                                CalendarUtils.refreshViews(true);
                                saveRecord();
                            }
                        }
                        // listDialog must exist here, since it is dismissed without a check.
                        listDialog.dismiss();
                        Dialog picker = CalendarMain.pickerDialog;
                        if (picker != null) {
                            picker.dismiss();
                            CalendarMain.pickerDialog = null;
                        }
                        break;
                    }
                    if (callback != 30 && callback != 41 && callback != 40) {
                        handleCategoryList(false);
                        break;
                    }
                    int[] chosen = selectedIndices;
                    if (chosen == null && callback != 40 && callback != 41 && !multiCategoryMode) {
                        int index = selectedIndex;
                        if (index >= 0) {
                            String name = categoryNames[index];
                            joined = resolveCategoryName(CalendarMain.currentRecord, name);
                        }
                    } else if ((chosen != null && chosen.length != 0 || callback == 41) && (chosen == null || chosen.length != listItems.length)) {
                        if (chosen != null) {
                            for (int k = 0; k < selectedIndices.length; k++) {
                                if (joined.length() > 0) {
                                    joined = joined.concat("|");
                                }
                                String name = categoryNames[selectedIndices[k]];
                                if (CalendarMain.listCallback == 30) {
                                    name = resolveCategoryName(CalendarMain.currentRecord, name);
                                }
                                // A category whose name starts with "A_" may not be combined with
                                // other categories. This applies always for callback 30, and for
                                // the other callbacks only outside multiCategoryMode. The picker
                                // is reopened and the method returns, so the final dismissal does
                                // not run.
                                if ((!multiCategoryMode || CalendarMain.listCallback == 30) && name.startsWith("A_") && selectedIndices.length > 1) {
                                    DialogHelper.showMessage(com.solnerix.PimlicalA.R.drawable.redx, appContext,
                                            resources.getString(com.solnerix.PimlicalA.R.string.MixOfCategoriesNotAllowedTitle),
                                            resources.getString(com.solnerix.PimlicalA.R.string.MixOfCategoriesNotAllowed));
                                    showCategoryPicker(CalendarMain.listCallback, false);
                                    return;
                                }
                                joined = StringHelpers.concat(joined, name);
                            }
                        } else {
                            int index = selectedIndex;
                            if (index >= 0) {
                                String name = categoryNames[index];
                                joined = resolveCategoryName(CalendarMain.currentRecord, name);
                            }
                        }
                    } else {
                        joined = resources.getString(com.solnerix.PimlicalA.R.string.all_in_parens);
                    }
                    CalendarMain.pickerDialog.dismiss();
                    CalendarMain.pickerDialog = null;
                    int current = CalendarMain.listCallback;
                    // Callbacks 30 and 41 return their result to the preference summary. The
                    // others hand it to the filter dialog, but only when that dialog is open.
                    if (current != 30 && current != 41) {
                        if (CalendarMain.filterEditDialog != null) {
                            filterText = joined;
                            showDialog(14);
                        }
                        break;
                    }
                    AppSettings.updateSummary(appContext, joined);
                    showDialog(34);
                    break;
                }
            case 27:
                {
                    int index = selectedIndex;
                    if (index >= 0) {
                        CALrec record = CalendarMain.currentRecord;
                        if (record != null) {
                            // Button 1 replaces text in the note, description, link and up to four
                            // custom fields. Other buttons pass the choice to applyTextChoice.
                            if (listButton == 1) {
                                originalRecord = CalendarUtils.copyRecord(record);
                                CALrec noted = CalendarMain.currentRecord;
                                noted.note = replaceText(noted.note, textChoices[selectedIndex]);
                                CALrec described = CalendarMain.currentRecord;
                                described.description = replaceText(described.description, textChoices[selectedIndex]);
                                LinkType link = CalendarMain.currentRecord.link;
                                if (link != null && link.linkString.length() > 0) {
                                    LinkType editedLink = CalendarMain.currentRecord.link;
                                    editedLink.linkString = replaceText(editedLink.linkString, textChoices[selectedIndex]);
                                }
                                String[] customFields = CalendarMain.currentRecord.customFields;
                                if (customFields != null) {
                                    // A non-null customFields must have at least one entry,
                                    // because index 0 is read without a length check.
                                    if (customFields[0].length() > 0) {
                                        String[] edited = CalendarMain.currentRecord.customFields;
                                        edited[0] = replaceText(edited[0], textChoices[selectedIndex]);
                                    }
                                    String[] fieldsForSecond = CalendarMain.currentRecord.customFields;
                                    if (fieldsForSecond.length > 1 && fieldsForSecond[1].length() > 0) {
                                        String[] edited = CalendarMain.currentRecord.customFields;
                                        edited[1] = replaceText(edited[1], textChoices[selectedIndex]);
                                    }
                                    String[] fieldsForThird = CalendarMain.currentRecord.customFields;
                                    if (fieldsForThird.length > 2 && fieldsForThird[2].length() > 0) {
                                        String[] edited = CalendarMain.currentRecord.customFields;
                                        edited[2] = replaceText(edited[2], textChoices[selectedIndex]);
                                    }
                                    String[] fieldsForFourth = CalendarMain.currentRecord.customFields;
                                    if (fieldsForFourth.length > 3 && fieldsForFourth[3].length() > 0) {
                                        String[] edited = CalendarMain.currentRecord.customFields;
                                        edited[3] = replaceText(edited[3], textChoices[selectedIndex]);
                                    }
                                }
                                CalendarUtils.touchRecord(CalendarMain.currentRecord);
                                // With saveDirectly the record is updated in place. Otherwise it
                                // goes through the edited-record save.
                                if (saveDirectly) {
                                    CalendarUtils.updateRecord(appContext, CalendarMain.currentRecord);
                                    CalendarUtils.refreshViews(false);
                                    saveRecord();
                                    break;
                                }
                                saveEditedRecord();
                                break;
                            }
                            applyTextChoice(record, textChoices[index]);
                        }
                    }
                    break;
                }
            case 28:
                if (selectedIndex >= 0) {
                    // The current calendar is switched and reloaded before any backup action, so
                    // the backup acts on the new calendar.
                    AppSettings.setValue(AppSettings.currentCalendar, listItems[selectedIndex]);
                    String calendarName = listItems[selectedIndex];
                    CalendarUtils.clearCalendar();
                    CalendarUtils.loadCalendar(appContext);
                    redrawCalendar();
                    int button = listButton;
                    if (button == 1) {
                        CalendarUtils.backupCalendar(true);
                        showToast(resources.getString(com.solnerix.PimlicalA.R.string.FileBackedUp));
                    } else if (button == 2) {
                        String[] backups = CalendarUtils.listBackups(AppSettings.dataPath + CalendarUtils.fileSeparator + "PimlicalCalendars" + CalendarUtils.fileSeparator + calendarName);
                        if (backups != null && backups.length != 0) {
                            showListDialog(29, resources.getString(com.solnerix.PimlicalA.R.string.RestoreFileDialogTitle), backups, 0,
                                    false, null, resources.getString(com.solnerix.PimlicalA.R.string.OK), null);
                            // The return leaves the backup list open and skips the settings save
                            // and the backup menu.
                            return;
                        }
                        showToast(resources.getString(com.solnerix.PimlicalA.R.string.NoBackupsAvailable));
                    }
                    // The settings are saved after any calendar switch that does not open the
                    // backup list.
                    AppSettings.saveToFile(appContext, Boolean.TRUE, CalendarUtils.settingsPrefix() + AppSettings.filePrefix(appContext) + ".dat");
                }
                showBackupMenu(2);
                break;
            case 29:
                if (selectedIndex >= 0) {
                    String dataPath = AppSettings.dataPath;
                    String separator = CalendarUtils.fileSeparator;
                    String item = listItems[selectedIndex];
                    // indexOf(41) searches for the ')' character. The backup file name is the
                    // trimmed text after the first ')' of the list entry. An entry without ')'
                    // gives -1 + 1 = 0 and uses the whole entry.
                    String backupPath = dataPath + "PimlicalCalendars" + separator + item.substring(item.indexOf(41) + 1).trim();
                    if (listButton == 0) {
                        // The last four characters of the backup path are swapped for ".dat" to
                        // name the live calendar file. The restore only proceeds when that file
                        // already exists.
                        String datPath = backupPath.substring(0, backupPath.length() - 4) + ".dat";
                        File file = new File(datPath);
                        if (file.isFile()) {
                            String badPath = backupPath.substring(0, backupPath.length() - 4) + ".bad";
                            File badFile = new File(badPath);
                            if (badFile.isFile()) {
                                badFile.delete();
                            }
                            // The live file is first renamed to .bad, deleting any older .bad, so
                            // the previous data remains on disk if the copy below fails.
                            file.renameTo(badFile);
                            try {
                                CalendarUtils.copyFile(appContext, new File(backupPath), file, true);
                                // The companion _updates.dat file is deleted only after the copy
                                // succeeded. The floating update is then forced again against the
                                // restored data.
                                String updatesPath = file.getPath().substring(0, file.getPath().length() - 4) + "_updates.dat";
                                File updatesFile = new File(updatesPath);
                                if (updatesFile.isFile()) {
                                    updatesFile.delete();
                                }
                                showToast(resources.getString(com.solnerix.PimlicalA.R.string.RestoredFile));
                                // Resetting the last floating update makes the forced update start
                                // fresh on the restored calendar.
                                AppSettings.resetValue(AppSettings.lastFloatingUpdate, null);
                                CalendarUtils.forceFloatingUpdate(appContext, "Forcing Floating Update since we just restored a calendar");
                            } catch (Exception e) {
                                DialogHelper.showMessage(com.solnerix.PimlicalA.R.drawable.redx, appContext,
                                        resources.getString(com.solnerix.PimlicalA.R.string.IOException),
                                        resources.getString(com.solnerix.PimlicalA.R.string.error_restoring_calendar)
                                        + " " + e.getMessage());
                            }
                        }
                    }
                }
                showBackupMenu(5);
                break;
            case 32:
                {
                    int index = selectedIndex;
                    if (index >= 0 && listButton == 0) {
                        // Move the chosen address to the front of the list
                        String[] addresses = syncAddresses;
                        // The chosen address swaps places with the first one rather than moving
                        // everything down. Picking 2 from [a, b, c] gives [c, b, a].
                        String chosenAddress = addresses[index];
                        addresses[index] = addresses[0];
                        addresses[0] = chosenAddress;
                        String joinedAddresses = AppSettings.joinList(addresses);
                        AppSettings.setValue(AppSettings.httpAddressesForSync, joinedAddresses);
                        // The reordered list is written both to the settings file and as a single
                        // setting record before the sync starts.
                        AppSettings.saveToFile(appContext, Boolean.TRUE, CalendarUtils.settingsPrefix() + AppSettings.filePrefix(appContext) + ".dat");
                        AppSettings.writeSetting(appContext, "HttpAddressesForSync", "String", joinedAddresses, "", CalendarUtils.settingsPrefix() + AppSettings.filePrefix(appContext));
                        syncNow();
                    }
                    break;
                }
            case 33:
                {
                    int button = listButton;
                    if (button == 2) {
                        // Button 2 passes null and button 1 an empty array. Both are handled by
                        // applyListSelection.
                        instance.applyListSelection(33, null);
                        break;
                    }
                    if (button == 1) {
                        String[] none = new String[0];
                        instance.applyListSelection(33, none);
                        break;
                    }
                    int[] chosen = selectedIndices;
                    // Selecting nothing or every category gives the "all" string. Otherwise names
                    // are joined with '|'.
                    if (chosen != null && chosen.length != 0 && chosen.length != categoryNames.length) {
                        if (chosen.length > 0) {
                            for (; i < selectedIndices.length; i++) {
                                if (joined.length() > 0) {
                                    joined = joined.concat("|");
                                }
                                joined = StringHelpers.builderOf(joined).append(categoryNames[selectedIndices[i]]).toString();
                            }
                        }
                    } else {
                        joined = resources.getString(com.solnerix.PimlicalA.R.string.all_in_parens);
                    }
                    AppSettings.updateSummary(appContext, joined);
                    showDialog(34);
                    // pickerDialog must still be open here. It is closed after dialog 34 is shown.
                    CalendarMain.pickerDialog.dismiss();
                    CalendarMain.pickerDialog = null;
                    break;
                }
            case 34:
                {
                    int button = listButton;
                    if (button == 2) {
                        instance.applyListSelection(34, null);
                        break;
                    }
                    if (button == 1) {
                        String[] none = new String[0];
                        instance.applyListSelection(34, none);
                        break;
                    }
                    int[] chosen = selectedIndices;
                    if (chosen != null && chosen.length != 0 && chosen.length != categoryNames.length) {
                        if (chosen.length > 0) {
                            for (; i < selectedIndices.length; i++) {
                                if (joined.length() > 0) {
                                    joined = joined.concat("|");
                                }
                                joined = StringHelpers.builderOf(joined).append(categoryNames[selectedIndices[i]]).toString();
                            }
                        }
                    } else {
                        joined = resources.getString(com.solnerix.PimlicalA.R.string.all_in_parens);
                    }
                    AppSettings.updateSummary(appContext, joined);
                    showDialog(34);
                    CalendarMain.pickerDialog.dismiss();
                    CalendarMain.pickerDialog = null;
                    break;
                }
            case 35:
                {
                    if (selectedIndex != -1) {
                        if (multiSelect) {
                            ArrayList list = getSelectedRecords();
                            if (list.size() > 0) {
                                for (; i < list.size(); i++) {
                                    originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord = (CALrec) list.get(i));
                                    CALrec record = CalendarMain.currentRecord;
                                    // This uses the same mapping as the time dialog: index 0 gives
                                    // -2, index 1 gives -1, and index n gives zone n - 2. Start,
                                    // end and a floating due date all get the same value so they
                                    // stay in one zone.
                                    int localeID = selectedIndex - 2;
                                    record.apptStartDateTime.localeID = localeID;
                                    record.apptEndDateTime.localeID = localeID;
                                    FloatType floating = record.floating;
                                    if (floating != null) {
                                        DateType dueDate = floating.dueDate;
                                        if (dueDate != null) {
                                            dueDate.localeID = localeID;
                                        }
                                    }
                                    CalendarUtils.updateRecord(appContext, record);
                                    saveRecord();
                                }
                                showDialog(7);
                            }
                        } else {
                            originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                            CALrec record = CalendarMain.currentRecord;
                            int localeID = selectedIndex - 2;
                            record.apptStartDateTime.localeID = localeID;
                            record.apptEndDateTime.localeID = localeID;
                            FloatType floating = record.floating;
                            if (floating != null) {
                                DateType dueDate = floating.dueDate;
                                if (dueDate != null) {
                                    dueDate.localeID = localeID;
                                }
                            }
                            CalendarUtils.updateRecord(appContext, record);
                            saveRecord();
                        }
                        resetSelection();
                        // This runs after both the multi-select and the single-record branches. In
                        // the single-record case saveRecord therefore runs twice.
                        saveRecord();
                    }
                    listDialog.dismiss();
                    Dialog picker = CalendarMain.pickerDialog;
                    if (picker != null) {
                        picker.dismiss();
                        CalendarMain.pickerDialog = null;
                    }
                    break;
                }
            case 37:
                {
                    int index = selectedIndex;
                    if (index != -1) {
                        int priority;
                        // Index 0 of PriorityList maps to the value 10, and index k > 0 maps to
                        // priority k. Case 40 above turns 10 back into "no preselection" and any
                        // other value back into its own index.
                        if (index > 0) {
                            priority = index;
                        } else {
                            priority = 10;
                        }
                        if (multiSelect) {
                            ArrayList list = getSelectedRecords();
                            if (list.size() > 0) {
                                for (; i < list.size(); i++) {
                                    originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord = (CALrec) list.get(i));
                                    CalendarMain.currentRecord.priority = priority;
                                    saveEditedRecord();
                                }
                                showDialog(7);
                            }
                        } else {
                            originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                            CalendarMain.currentRecord.priority = priority;
                            saveEditedRecord();
                        }
                        resetSelection();
                    }
                    listDialog.dismiss();
                    Dialog picker = CalendarMain.pickerDialog;
                    if (picker != null) {
                        picker.dismiss();
                        CalendarMain.pickerDialog = null;
                    }
                    break;
                }
            case 38:
                {
                    int index = selectedIndex;
                    if (index != -1) {
                        // urgency starts as "[" at the top of the method, so index 0 stores "[".
                        // Index k > 0 stores urgencyCodes[k - 1], the inverse of the +1 used when
                        // preselecting in case 41.
                        if (index > 0) {
                            urgency = CALrec.urgencyCodes[selectedIndex - 1];
                        }
                        if (multiSelect) {
                            ArrayList list = getSelectedRecords();
                            if (list.size() > 0) {
                                for (; i < list.size(); i++) {
                                    originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord = (CALrec) list.get(i));
                                    CalendarMain.currentRecord.urgency = urgency;
                                    saveEditedRecord();
                                }
                                showDialog(7);
                            }
                        } else {
                            originalRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                            CalendarMain.currentRecord.urgency = urgency;
                            saveEditedRecord();
                        }
                        resetSelection();
                    }
                    listDialog.dismiss();
                    Dialog picker = CalendarMain.pickerDialog;
                    if (picker != null) {
                        picker.dismiss();
                        CalendarMain.pickerDialog = null;
                    }
                    break;
                }
            case 42:
                if (selectedIndex >= 0) {
                    File file = CalendarUtils.iconFile();
                    String parent = file.getParent();
                    String separator = CalendarUtils.fileSeparator;
                    String item = listItems[selectedIndex];
                    // The backup is looked for beside the live icon file, with its name again
                    // taken from the text after the first ')'.
                    String backupPath = parent + separator + item.substring(item.indexOf(41) + 1).trim();
                    if (listButton == 0) {
                        try {
                            CalendarUtils.copyFile(appContext, new File(backupPath), file, true);
                            showToast(resources.getString(com.solnerix.PimlicalA.R.string.RestoredFile));
                            // The icon cache is cleared before reloading so the icons are read
                            // from the restored file. The current icon page is then redrawn.
                            CalendarUtils.iconCache = null;
                            CalendarUtils.reloadIcons(appContext);
                            setIconPage(iconPage);
                        } catch (Exception e) {
                            CalendarUtils.logError(appContext, "handleListSelectionCallback()",
                                    resources.getString(com.solnerix.PimlicalA.R.string.error_restoring_icons), e);
                            showToastText(appContext, resources.getString(com.solnerix.PimlicalA.R.string.error_restoring_icons), 1);
                        }
                    }
                }
                break;
            case 43:
                {
                    int index = selectedIndex;
                    if (index >= 0) {
                        String item = listItems[index];
                        Locale locale = Locale.ROOT;
                        // Locale.ROOT keeps the case-insensitive prefix test independent of the
                        // device language's case rules.
                        if (item.toLowerCase(locale).startsWith(("Pimlical" + CalendarUtils.fileSeparator).toLowerCase(locale))) {
                            StringBuilder builder = new StringBuilder();
                            StringHelpers.appendStorageRoot(builder);
                            String path = builder.append(CalendarUtils.fileSeparator).append("Pimlical").append(CalendarUtils.fileSeparator).toString();
                            restoreFolder = new File(path);
                        } else {
                            String base = AppSettings.getValue(AppSettings.backupFolder);
                            // A backup folder setting that does not start with a separator is
                            // taken as relative to the storage root.
                            if (!base.startsWith(CalendarUtils.fileSeparator) && !base.startsWith("/")) {
                                StringBuilder builder = new StringBuilder();
                                StringHelpers.appendStorageRoot(builder);
                                base = StringHelpers.appendPair(builder, CalendarUtils.fileSeparator, base);
                            }
                            // A separator is inserted between the base folder and the entry only
                            // when neither side supplies one, and a trailing separator is always
                            // added. Base "Backups" and entry "Set1" give <root>/Backups/Set1/.
                            String folder = StringHelpers.builderOf(!base.endsWith(CalendarUtils.fileSeparator) && !listItems[selectedIndex].startsWith(CalendarUtils.fileSeparator)
                                    ? StringHelpers.builderOf(base).append(CalendarUtils.fileSeparator).toString() : base).append(listItems[selectedIndex]).append(CalendarUtils.fileSeparator).toString();
                            restoreFolder = new File(folder);
                        }
                        int button = listButton;
                        if (button == 0) {
                            Context context = appContext;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(resources.getString(com.solnerix.PimlicalA.R.string.ConfirmRestoreEverything));
                            StringBuilder message = new StringBuilder();
                            StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.ThisWillOverwrite, message, ": ");
                            builder.setMessage(message.append(listItems[selectedIndex]).toString());
                            // The positive button carries Cancel (handler 14) and the negative
                            // button carries Restore (handler 15). Any change to the button layout
                            // must keep each handler with its label.
                            builder.setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.Cancel),
                                    new DialogClickHandler(this, 14));
                            builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.Restore),
                                    new DialogClickHandler(this, 15));
                            builder.setIcon(com.solnerix.PimlicalA.R.drawable.infoicon);
                            builder.create().show();
                            break;
                        }
                        if (button == 1) {
                            Context context = appContext;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(resources.getString(com.solnerix.PimlicalA.R.string.ConfirmDeleteBackup));
                            StringBuilder message = new StringBuilder();
                            StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.ThisWillDeleteAllFilesFolders, message,
                                    ": ");
                            builder.setMessage(message.append(listItems[selectedIndex]).toString());
                            // As in the restore prompt, Cancel is on the positive button and the
                            // destructive DeleteBackup on the negative one.
                            builder.setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.Cancel),
                                    new DialogClickHandler(this, 16));
                            builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.DeleteBackup),
                                    new DialogClickHandler(this, 17));
                            builder.setIcon(com.solnerix.PimlicalA.R.drawable.infoicon);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            CalendarUtils.applyDialogStyle(dialog);
                        }
                    }
                    break;
                }
            case 44:
                {
                    int index = selectedIndex;
                    if (index >= 0) {
                        int button = listButton;
                        if (button == 0) {
                            // Move the chosen entry to the front of the list
                            String[] items = CalendarMain.stringListItems;
                            // This is the same swap as for sync addresses. The new order only
                            // reaches the preference summary and the preferences dialog.
                            String chosenItem = items[index];
                            items[index] = items[0];
                            items[0] = chosenItem;
                            AppSettings.updateSummary(appContext, AppSettings.joinList(items));
                            showDialog(34);
                            break;
                        }
                        if (button == 1) {
                            Context context = appContext;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            Context textContext = appContext;
                            EditText text = new EditText(textContext);
                            String item = CalendarMain.stringListItems[selectedIndex];
                            String string = resources.getString(com.solnerix.PimlicalA.R.string.list_of_strings_msg);
                            // Remote server entries are converted to their editable form and shown
                            // with an extra explanation.
                            if (AppSettings.currentPreference.equalsIgnoreCase("RemoteServerList")) {
                                item = DialogHelper.toEditableText(item);
                                StringBuilder message = StringHelpers.builderOf(string);
                                string = StringHelpers.appendString(resources,
                                        com.solnerix.PimlicalA.R.string.list_of_strings_msg_for_RemoteServerList,
                                        message);
                            }
                            text.setText(item);
                            builder.setView(text);
                            text.setSelectAllOnFocus(true);
                            builder.setMessage(string);
                            StringBuilder title = new StringBuilder();
                            StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.enter_list_of_strings_item, title, " ");
                            builder.setTitle(title.append(AppSettings.currentPreference).toString());
                            builder.setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.OK),
                                    new DialogClickHandler2(this, text, 8));
                            builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.Cancel),
                                    new DialogClickHandler(this, 18));
                            showTextDialog(builder, text);
                            return;
                        }
                        if (button == 2) {
                            String[] items = CalendarMain.stringListItems;
                            // A "(None)" entry is put in front and the list reopened. Each press
                            // adds another entry. The return keeps the final dismissal from
                            // running.
                            String[] extended = new String[items.length + 1];
                            System.arraycopy(items, 0, extended, 1, items.length);
                            extended[0] = resources.getString(com.solnerix.PimlicalA.R.string.NoneInParens);
                            CalendarMain.stringListItems = extended;
                            instance.showListDialog(44, AppSettings.currentPreference, CalendarMain.stringListItems, 0, false, null,
                                    resources.getString(com.solnerix.PimlicalA.R.string.Edit),
                                    resources.getString(com.solnerix.PimlicalA.R.string.AddLegend));
                            return;
                        }
                    }
                    break;
                }
            case 45:
                {
                    FileDialog.allowCreate = false;
                    FileDialog.selectDirectory = true;
                    FileDialog.selectedPath = null;
                    String[] servers = listItems;
                    // With no selection the first server in the list is used.
                    String server = servers[0];
                    int index = selectedIndex;
                    if (index != -1) {
                        server = servers[index];
                        // Only the text before the first comma is the server passed to
                        // connectToServer.
                        if (server.contains(",")) {
                            server = server.substring(0, server.indexOf(","));
                        } else if (server.equalsIgnoreCase("local")) {
                            DialogHelper.remoteServer = "";
                            startSync();
                            break;
                        }
                    }
                    String result = connectToServer(appContext, server, false);
                    if (result.length() > 0) {
                        showToast(result);
                        try {
                            // A non-empty result from connectToServer is shown, then this thread
                            // is held for three seconds before the sync starts anyway.
                            Thread.sleep(3000L);
                        } catch (Exception ignored) {}
                    }
                    startSync();
                    break;
                }
            case 46:
                {
                    int index = selectedIndex;
                    // With no selection the picker is simply closed. Case 46 is in the keep-open
                    // list, so the picker stays open while the details dialog is shown.
                    if (index == -1) {
                        CalendarMain.pickerDialog.dismiss();
                        CalendarMain.pickerDialog = null;
                        break;
                    }
                    // Stored so the dialog's button handlers know which event in
                    // otherCalendarEvents they act on.
                    selectedEventIndex = index;
                    Context context = appContext;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    StringBuilder title = new StringBuilder();
                    StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.LocalCalendarLabel, title, " ");
                    builder.setTitle(title.append(otherCalendarEvents[selectedIndex].calendarName).toString());
                    int status = otherCalendarEvents[selectedIndex].status;
                    // Status 0 shows the normal icon, 1 a green check, 2 a red X, 3 a deferred
                    // arrow, and anything else the absent icon.
                    builder.setIcon(status == 0 ? com.solnerix.PimlicalA.R.drawable.normalicon
                            : status == 1 ? com.solnerix.PimlicalA.R.drawable.greencheck
                            : status == 2 ? com.solnerix.PimlicalA.R.drawable.redx
                            : status == 3 ? com.solnerix.PimlicalA.R.drawable.deferredarrow
                            : com.solnerix.PimlicalA.R.drawable.absenticon);
                    char repeatCode = otherCalendarEvents[selectedIndex].repeatCode;
                    String repeatText;
                    // A space means the event does not repeat. The codes d, w, m and y name the
                    // period, and any other code leaves the period blank.
                    if (repeatCode != ' ') {
                        String period = repeatCode == 'd' ? resources.getString(com.solnerix.PimlicalA.R.string.daily)
                                : repeatCode == 'w' ? resources.getString(com.solnerix.PimlicalA.R.string.weekly)
                                : repeatCode == 'm' ? resources.getString(com.solnerix.PimlicalA.R.string.monthly)
                                : repeatCode == 'y' ? resources.getString(com.solnerix.PimlicalA.R.string.yearly) : "";
                        StringBuilder repeatLine = new StringBuilder();
                        repeatText = StringHelpers.appendStringAndText(resources, com.solnerix.PimlicalA.R.string.Repeats, repeatLine, ": ", period);
                    } else {
                        repeatText = "";
                    }
                    StringBuilder details = new StringBuilder();
                    details.append(otherCalendarEvents[selectedIndex].startDate.toDisplayString());
                    details.append("\n-------------------------\n");
                    details.append(otherCalendarEvents[selectedIndex].description);
                    details.append(otherCalendarEvents[selectedIndex].note.length() == 0 ? "" : "\n-------------------------\n" + otherCalendarEvents[selectedIndex].note);
                    details.append("\n-------------------------\n");
                    StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.categ_, details, " ");
                    StringBuilder withCategories = details.append(otherCalendarEvents[selectedIndex].categories)
                            .append(otherCalendarEvents[selectedIndex].location.length() == 0 ? "" : "\n-------------------------\n" + otherCalendarEvents[selectedIndex].location)
                            .append(repeatText.length() == 0 ? "" : "\n-------------------------\n".concat(repeatText));
                    String dueText;
                    if (otherCalendarEvents[selectedIndex].dueDate == null) {
                        dueText = "";
                    } else {
                        StringBuilder dueLine = new StringBuilder("\n-------------------------\n");
                        StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.due_, dueLine, " ");
                        dueText = dueLine.append(otherCalendarEvents[selectedIndex].dueDate.toDisplayString()).toString();
                    }
                    StringBuilder withDue = withCategories.append(dueText);
                    String deletedText;
                    if (otherCalendarEvents[selectedIndex].deleted) {
                        StringBuilder deletedLine = new StringBuilder("\n-------------------------\n");
                        deletedText = StringHelpers.appendString(resources, com.solnerix.PimlicalA.R.string.event_deleted, deletedLine);
                    } else {
                        deletedText = "";
                    }
                    StringBuilder withDeleted = withDue.append(deletedText);
                    // joined is still empty here unless unique ids are shown, so the message gains
                    // nothing otherwise.
                    if (AppSettings.isSet(AppSettings.showUniqueIds)) {
                        StringBuilder idLines = new StringBuilder("\n\n");
                        StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.UniqueIDColon, idLines, " ");
                        idLines.append(otherCalendarEvents[selectedIndex].uniqueID.toString());
                        idLines.append("\n");
                        StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.created_, idLines, " ");
                        idLines.append(otherCalendarEvents[selectedIndex].created.toDisplayString());
                        idLines.append("\n");
                        StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.modified_, idLines, " ");
                        idLines.append(otherCalendarEvents[selectedIndex].modified.toDisplayString());
                        idLines.append("\n");
                        StringHelpers.appendStringWithSeparator(resources, com.solnerix.PimlicalA.R.string.ByColon, idLines, " ");
                        joined = idLines.append(otherCalendarEvents[selectedIndex].modifiedBy).toString();
                    }
                    builder.setMessage(withDeleted.append(joined).toString());
                    builder.setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.OK),
                            new DialogClickHandler(this, 19));
                    // The copy button is offered only for events from a calendar other than the
                    // current one.
                    if (!otherCalendarEvents[selectedEventIndex].calendarName.equalsIgnoreCase(AppSettings.getValue(AppSettings.currentCalendar))) {
                        builder.setNeutralButton(resources.getString(com.solnerix.PimlicalA.R.string.CopyEventButtonText),
                                new DialogClickHandler(this, 20));
                    }
                    builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.gotoLegend),
                            new DialogClickHandler(this, 21));
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    // The dialog cannot be dismissed by back or by touching outside, so one of its
                    // buttons always runs.
                    dialog.setCancelable(false);
                    dialog.show();
                    CalendarUtils.applyDialogStyle(dialog);
                    break;
                }
            case 47:
                // Only button 2 with a selection opens the rename prompt. The name field starts as
                // the Unfiled category name.
                if (listButton == 2 && selectedIndex >= 0) {
                    Context context = appContext;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(resources.getString(com.solnerix.PimlicalA.R.string.SelectNewCategoryName));
                    Context textContext = appContext;
                    EditText text = new EditText(textContext);
                    text.setText(resources.getString(com.solnerix.PimlicalA.R.string.unfiled_category));
                    builder.setView(text);
                    text.setSelectAllOnFocus(true);
                    builder.setMessage(categoryNames[selectedIndex] + " "
                            + resources.getString(com.solnerix.PimlicalA.R.string.all_category_references_changed));
                    builder.setPositiveButton(resources.getString(com.solnerix.PimlicalA.R.string.change_category_name),
                            new DialogClickHandler2(this, text, 7));
                    builder.setNegativeButton(resources.getString(com.solnerix.PimlicalA.R.string.Cancel),
                            new DialogClickHandler(this, 13));
                    builder.setIcon(com.solnerix.PimlicalA.R.drawable.infoicon);
                    builder.create().show();
                }
                break;
            case 49:
                {
                    int year = selectedIndex;
                    if (year >= 0) {
                        Dialog dialog = dateDialog;
                        if (dialog != null) {
                            DateType date = workingDate;
                            // The year list starts at 1900, so index n stands for the year 1900 +
                            // n and index 0 is 1900.
                            year += 1900;
                            date.year = year;
                            CalendarUtils.updateDatePicker(dialog, date);
                        }
                    }
                    break;
                }
            case 50:
                {
                    Intent intent = new Intent();
                    int year = selectedIndex;
                    if (year >= 0) {
                        year += 1900;
                        intent.putExtra("SelectedYear", year);
                        // -1 and 0 are the Activity result codes for OK and cancelled. The chosen
                        // year travels in the "SelectedYear" extra only on OK.
                        setResult(-1, intent);
                    } else {
                        setResult(0);
                    }
                    try {
                        // Any exception thrown while finishing is swallowed, so the result set
                        // above is the only outcome the caller sees.
                        instance.finishAndRemoveTask();
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
            default:
                break;
        }
        // These lists keep the picker open or dismiss it themselves
        int finished = CalendarMain.listCallback;
        // Every earlier return in this method skips this block, and so does any return added
        // later. Those paths must dismiss pickerDialog themselves or deliberately leave it open. A
        // new list callback that handles its own picker has to be added to this list, or its
        // picker is closed here after the switch.
        if (finished != 26 && finished != 19 && finished != 30 && finished != 40 && finished != 41 && finished != 33 && finished != 34 && finished != 20
                && finished != 13 && finished != 3 && finished != 35 && finished != 36 && finished != 37 && finished != 38 && finished != 39 && finished != 46) {
            Dialog picker = CalendarMain.pickerDialog;
            if (picker != null) {
                picker.dismiss();
                CalendarMain.pickerDialog = null;
            }
        }
    }
}

package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.CalendarState;
import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.EventSelectionAdapter;
import BraviVan.Filter;
import BraviVan.RepeatItem;
import BraviVan.StringHelpers;
import BraviVan.UniqueIDType;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import com.cloudrail.si.services.a_2;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarUtils;
import app.listeners.FilterUtils;
import app.listeners.ItemLongClickListener;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
    public static boolean calledFromWidget;
    public static boolean appAlreadyRunning;
    public static Resources resources;
    public static Context appContext;
    public static int advanceMinutes;
    public static String memoUidToFind;
    public static Context mainContext;
    public static int advanceHours;
    public static String contactIdToFind;
    public static Window window;
    public static int advanceDays;
    public static boolean fileBackupNow;
    public static int advanceSeconds;
    public static boolean calendarReadPending;
    public static String groupToFind;
    public static int[] pendingCodes;
    public static String queryString;
    public static boolean locked;
    public static Dialog currentDialog;
    public static String[] choiceStrings;
    public static long lastSyncTime;
    public static String currentTasksViewFilterName;
    public static String filterNameBeforeTasksView;
    public static DateType selectedDate;
    public static Dialog preferencesDialog;
    public static CALrec currentRecord;
    public static ArrayList selectedRecords;
    public static ArrayList pendingRecords;
    public static Dialog eventSelectionDialog;
    public static Dialog repeatExceptionDialog;
    public static int selectedIndex;
    public static Dialog queryDialog;
    public static CALrec currentRecord2;
    public static Dialog prefStringDialog;
    public static Dialog integerPrefDialog;
    public static Dialog prefFontDialog;
    public static Dialog alarmDialog;
    public static boolean isPaused;
    public static DateType selectedDate2 = null;
    public static RepeatItem currentRepeat = null;
    public static int activeCommandIndex = 0;
    public static int dialogState = 0;
    public static boolean moveDayPending = false;
    public static boolean multiSelect = false;
    public static boolean applyToAll = true;
    public static boolean editingTemplate = false;
    public static boolean showWeekNumbers = true;
    public static boolean findInCompleted = true;
    public static boolean findInCustom4 = true;
    public static ArrayList filterList = null;
    public static ArrayList filterList2 = null;
    public static ArrayList alarmList = null;
    public static ArrayList memoList = null;
    public static boolean launchedToHandleAlarms = false;
    public static boolean handlingBootUp = false;
    public static boolean launchedToHandleTimeChange = false;
    public static boolean launchedToViewContacts = false;
    public static boolean launchedToViewMemos = false;
    public static boolean launchedToCreateEvent = false;
    public static boolean launchedToCreateFromTemplate = false;
    public static boolean alarmFromNotification = false;
    public static boolean launchedToHandleSetupNextAlarm = false;
    public static boolean launchedToHandleBackupEverything = false;
    public static boolean hasSelectedDate = false;
    public static String selectedDateForDatePicker = "";
    public static int selectedDateListCallback = 0;
    public static Handler uiHandler = null;
    public static String pendingText = "";
    public static int activityState = 0;
    public static DateType viewDate = null;
    public static boolean multiSelectMode = false;
    public static boolean dontClearMultiSelectMode = false;
    public static long lastDrawTime = 0L;
    public static boolean viewingRecord = false;
    public static UniqueIDType alarmEditId = null;
    public static UniqueIDType[] alarmEditIds = null;
    public static long intentSequenceTime;
    public static final CalendarState sharedState;
    public static String lastDateKey;
    public EventSelectionAdapter dialogHelper;
    public AdapterView.OnItemClickListener itemClickListener = null;
    public final ItemLongClickListener itemLongClickListener = new ItemLongClickListener(this, 2);
    public final ItemLongClickListener dateLongClickListener = new ItemLongClickListener(this, 1);
    public final CalendarUiTask alarmClickListener = new CalendarUiTask(this, 6);
    public final CalendarUiTask showMessageTask = new CalendarUiTask(this, 10);

    public final void showFontPrefsDialog() {
        prefFontDialog = new Dialog(appContext);
        prefFontDialog.setContentView(R.layout.preffont);
        prefFontDialog.setTitle(R.string.FontTitle);
        Window napWindow = prefFontDialog.getWindow();
        if (napWindow == null) {
            logProblem("prefFontDialog.getWindow() returned null", null);
        }
        WindowManager.LayoutParams lp = napWindow.getAttributes();
        // -1 is WindowManager.LayoutParams.MATCH_PARENT, so the dialog spans the full screen
        // width.
        lp.width = -1;
        prefFontDialog.getWindow().setAttributes(lp);
        a_2.j(this, 15, (Button)prefFontDialog.findViewById(R.id.PrefFontCancel));
        a_2.j(this, 16, (Button)prefFontDialog.findViewById(R.id.PrefFontSetDefault));
        a_2.j(this, 17, (Button)prefFontDialog.findViewById(R.id.PrefFontOK));

        Spinner typefaceNameSpinner = (Spinner)prefFontDialog.findViewById(R.id.TypefaceNames);
        // The font lists must be loaded before the three adapters below read typefaceNames,
        // typestyleNames and fontSizeNames.
        CalendarUtils.loadFontLists();
        ArrayAdapter<String> typefaceAdapter = new ArrayAdapter<>
                (appContext, android.R.layout.simple_spinner_item, CalendarUtils.typefaceNames);
        typefaceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        typefaceNameSpinner.setAdapter(typefaceAdapter);
        typefaceAdapter.notifyDataSetChanged();

        Spinner typestyleNameSpinner = (Spinner)prefFontDialog.findViewById(R.id.TypestyleNames);
        typefaceAdapter = new ArrayAdapter<>
                (appContext, android.R.layout.simple_spinner_item, CalendarUtils.typestyleNames);
        typefaceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        typestyleNameSpinner.setAdapter(typefaceAdapter);
        typefaceAdapter.notifyDataSetChanged();

        Spinner fontSizeSpinner = (Spinner)prefFontDialog.findViewById(R.id.FontSizes);
        typefaceAdapter = new ArrayAdapter<>
                (appContext, android.R.layout.simple_spinner_item, CalendarUtils.fontSizeNames);
        typefaceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        fontSizeSpinner.setAdapter(typefaceAdapter);
        typefaceAdapter.notifyDataSetChanged();

        a_2.i(this, 5, prefFontDialog);
        // currentDialog always points at the most recently built dialog.
        currentDialog = prefFontDialog;
    }

    public final void openFilter() {
        currentTasksViewFilterName = AppSettings.getString(AppSettings.tasksFilterKey).trim();
        final Filter f = CalendarUtils.getFilterByName2(currentTasksViewFilterName);
        // With no filter of that name, only a warning naming it is shown and the view does not
        // change.
        if (f == null) {
            String title = resources.getString(R.string.Warning);
            StringBuilder builder = new StringBuilder();
            StringHelpers.appendResString(resources, R.string.no_tasks_filter_found, builder, " ");
            DialogHelper.showIconMessage(R.drawable.warningicon, appContext, title,
                    builder.append(currentTasksViewFilterName).toString());
        }
        else {
            // make sure already set up to use the Tasks Filter
            if (!CalendarUtils.listNeedsRefresh) {
                selectedIndex = -1;
                CalendarUtils.listNeedsRefresh = true;
                CalendarUtils.altViewLocked = true;
                CalendarUtils.filterEnabled = false;
                CalendarUtils.altViewEnabled = false;
                FilterUtils.flagTwo = false;
                filterNameBeforeTasksView = getCurrentFilterName(appContext);
                // selectFilter runs before activeFilter is overwritten from f, and
                // getCurrentFilterName runs before both, so the name saved is the one in use
                // before the switch.
                selectFilter(f, true, -1);
                if (!currentTasksViewFilterName.equalsIgnoreCase(AppSettings.getDefaultFilterName(appContext))) {
                    // The warning appears only for a non-default filter that claims its own
                    // preference file but has none. The switch still goes ahead.
                    if (f.hasCustomPreferenceFile && !AppSettings.hasPreferenceFile(appContext, currentTasksViewFilterName)) {
                        String title = resources.getString(R.string.SystemProblem);
                        StringBuilder builder = new StringBuilder();
                        StringHelpers.appendResString(resources, R.string.cannot_read_preference_file, builder, " ");
                        DialogHelper.showIconMessage(R.drawable.redx, appContext, title,
                                builder.append(currentTasksViewFilterName).toString());
                    }
                }
                Filter.copyFrom(appContext, CalendarUtils.activeFilter, f);
            }
            // The filter is applied on both paths, whether or not setup ran.
            CalendarUtils.applyFilter(f);
            dialogState = 10;
            showDialog(7);
        }
    }

    public final void postMessage(String message) {
        if (!calledFromWidget) {
            // The message is stored in the static lastDateKey before the task is posted. Nothing
            // is stored or posted when called from a widget.
            lastDateKey = message;
            // The handler is created on first use.
            if (uiHandler == null) {
                setupHandler(appContext);
            }
            uiHandler.post(showMessageTask);
        }
    }

    public final void showIntegerPrefsDialog() {
        integerPrefDialog = new Dialog(appContext);
        integerPrefDialog.setContentView(R.layout.prefinteger);
        Window napWindow = integerPrefDialog.getWindow();
        if (napWindow == null) {
            logProblem("prefIntegerDialog.getWindow() returned null", null);
        }
        WindowManager.LayoutParams lp = napWindow.getAttributes();
        lp.width = -1;
        integerPrefDialog.getWindow().setAttributes(lp);
        a_2.j(this, 12, (Button)integerPrefDialog.findViewById(R.id.PrefIntegerCancel));
        a_2.j(this, 13, (Button)integerPrefDialog.findViewById(R.id.PrefIntegerSetDefault));
        a_2.j(this, 14, (Button)integerPrefDialog.findViewById(R.id.PrefIntegerOK));
        a_2.i(this, 4, integerPrefDialog);
        currentDialog = integerPrefDialog;
    }

    /**
     * Moves currentRecord2 to selectedDate. A timed target keeps the event length and localeID. An
     * all-day target strips the times and all alarms.
     */
    public final void applyAppointmentEdit(boolean repeating) {
        boolean isAllDay = !selectedDate.timed;

        if (!isAllDay) {
            // localeID is saved before setDateTime and restored after it, so the record keeps its
            // own value rather than whatever selectedDate carries.
            int offsetSaved = currentRecord2.apptStartDateTime.localeID;
            // The length is measured before the start moves. For example, a 09:00–10:30 event
            // moved to 14:00 ends at 15:30.
            long eventLength = currentRecord2.apptEndDateTime.getTotalTime() -
                    currentRecord2.apptStartDateTime.getTotalTime();
            currentRecord2.apptStartDateTime.setDateTime(selectedDate);
            currentRecord2.apptStartDateTime.localeID = offsetSaved;
            // The end is rebuilt from the new start plus the saved length, so the end is never
            // left on the old date.
            currentRecord2.apptEndDateTime = (DateType)currentRecord2.apptStartDateTime.clone();
            currentRecord2.apptEndDateTime.addTime(eventLength);
            // This tests currentRecord, the record before the edit, not currentRecord2. Default
            // alarms are added only when the original was all day, so a timed-to-timed move keeps
            // its existing alarms.
            if (!currentRecord.apptStartDateTime.timed) {
                // do not impose alarm unless originally all day
                CalendarUtils.applyDefaultAlarms(currentRecord2);
            }
        }
        else {
            currentRecord2.apptStartDateTime.clearTime();
            currentRecord2.apptEndDateTime.clearTime();
            CalendarUtils.clearAllAlarms(appContext, currentRecord2);
        }

        // Both branches are stamped and completed before the edit dialog closes.
        CalendarUtils.stampModification(appContext, currentRecord2);
        CalendarUtils.recordUpdateComplete(repeating);

        exitFromEditDialog();
    }

    public final void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, resources.getString(R.string.VoiceInputPrompt));
        // Request code 1 identifies this recognizer result when it returns.
        startActivityForResult(intent, 1);
    }

    /**
     * Copies the launch flags from the intent extras into the static fields and returns a readable
     * summary of them. If the intent has no action, it returns "" and leaves every flag untouched.
     * If the intent is spurious, it clears the flags and returns "". If there are no extras, it
     * clears the flags and returns only the share text.
     */
    public final String processExtras(Intent intent, boolean spurious) {
        String result = "";
        BaseBundle extras;
        String shareText;
        try {
            extras = intent.getExtras();
            // getAction() can be null. The exception from calling equalsIgnoreCase on it is caught
            // just below, so the method returns "" before any flag is read or cleared.
            if (intent.getAction().equalsIgnoreCase("android.intent.action.SEND")) {
                shareText = "Launched to Handle Share from another App";
            } else {
                shareText = "";
            }
        } catch (Exception e) {
            CalendarUtils.logMessage(appContext, "processExtras(): AOS provided Intent with no action(?)");
            return result;
        }
        String editAllRequest;
        try {
            // These flags are static and outlive a single launch, so they are cleared explicitly
            // here. Otherwise values from an earlier launch would remain set.
            if (extras == null || spurious) {
                launchedToHandleAlarms = false;
                handlingBootUp = false;
                launchedToHandleTimeChange = false;
                launchedToViewContacts = false;
                launchedToViewMemos = false;
                launchedToCreateEvent = false;
                launchedToCreateFromTemplate = false;
                alarmFromNotification = false;
                launchedToHandleSetupNextAlarm = false;
                launchedToHandleBackupEverything = false;
                alarmEditId = null;
                alarmEditIds = null;
                // The intent is dropped so these same extras are not processed a second time.
                setIntent(null);
                if (spurious) {
                    CalendarUtils.logMessage(appContext,
                            "processExtras(): AOS Intent was spurious, ignoring these Extras: ".concat(shareText));
                    return result;
                }
                return shareText;
            }
            // Bundle.getBoolean returns false for a missing key, so an intent carries only the
            // flags it wants set.
            launchedToHandleAlarms = extras.getBoolean("HandlingAlarms");
            handlingBootUp = extras.getBoolean("HandlingBootUp");
            launchedToHandleTimeChange = extras.getBoolean("HandlingTimeChange");
            launchedToViewContacts = extras.getBoolean("View_Contacts");
            launchedToViewMemos = extras.getBoolean("View_Memos");
            launchedToCreateEvent = extras.getBoolean("Create_Appt");
            launchedToCreateFromTemplate = extras.getBoolean("Create_From_Template");
            alarmFromNotification = extras.getBoolean("AlarmFromNotification");
            launchedToHandleSetupNextAlarm = extras.getBoolean("SetupNextAlarm");
            launchedToHandleBackupEverything = extras.getBoolean("DoBackupEverything");
            String pickerDate = extras.getString("SelectedDateForDatePicker");
            selectedDateForDatePicker = pickerDate;
            // A null or empty date string both mean no picker date was passed.
            hasSelectedDate = pickerDate != null && pickerDate.length() > 0;
            // Bundle.getInt returns 0 when the key is absent.
            selectedDateListCallback = extras.getInt("SelectedDateListCallback");
            String editRequest = extras.getString("AlarmEditRequest");
            if (editRequest != null && editRequest.length() > 0) {
                alarmEditId = UniqueIDType.fromString(editRequest);
            } else {
                alarmEditId = null;
            }
            editAllRequest = extras.getString("AlarmEditAllRequest");
            if (editAllRequest != null && editAllRequest.length() > 0) {
                // Each split entry becomes one id, so alarmEditIds always has exactly as many
                // slots as there are entries.
                String[] ids = AppSettings.splitEntries(editAllRequest);
                alarmEditIds = new UniqueIDType[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    alarmEditIds[i] = UniqueIDType.fromString(ids[i]);
                }
            } else {
                alarmEditIds = null;
            }
            result = launchedToHandleAlarms ? shareText + "Launched to Handle Alarms " : shareText;
        } catch (Exception e) {
            result = shareText;
            CalendarUtils.logMessage(appContext, "processExtras(): AOS provided Intent with no action(?)");
            return result;
        }
        try {
            if (handlingBootUp) {
                result = result + "Launched to Handle Boot Up ";
            }
            if (launchedToHandleTimeChange) {
                result = result + "Launched to Handle Time Change ";
            }
            if (launchedToViewContacts) {
                result = result + "Launched to View Contacts ";
            }
            if (launchedToViewMemos) {
                result = result + "Launched to View Memos ";
            }
            if (launchedToCreateEvent) {
                result = result + "Launched to Create Event ";
            }
            if (launchedToCreateFromTemplate) {
                result = result + "Launched to Create from Template ";
            }
            if (alarmFromNotification) {
                result = result + "Launched From Notification Manager ";
            }
            if (launchedToHandleSetupNextAlarm) {
                result = result + "Launched to Handle Setup Next Alarm ";
            }
            if (launchedToHandleBackupEverything) {
                result = result + "Launched to Handle Backup Everything";
            }
            // Only the edit-all request appears in the summary; a single alarmEditId is not
            // reported.
            if (editAllRequest != null && editAllRequest.length() > 0) {
                result = result + "Launched for AlarmEditRequest: " + editAllRequest;
            }
            try {
                // After processing, an empty Intent replaces the original so its extras are not
                // read again.
                setIntent(new Intent());
                return result;
            } catch (Exception e) {
                CalendarUtils.logException(appContext, "processExtras()", "Error using removeExtra():", e);
                return result;
            }
        } catch (Exception e) {
            CalendarUtils.logMessage(appContext, "processExtras(): AOS provided Intent with no action(?)");
            return result;
        }
    }

    public final void showStringPrefsDialog() {
        prefStringDialog = new Dialog(appContext);
        prefStringDialog.setContentView(R.layout.prefstring);
        Window napWindow = prefStringDialog.getWindow();
        if (napWindow == null) {
            logProblem("prefStringDialog.getWindow() returned null", null);
        }
        WindowManager.LayoutParams lp = napWindow.getAttributes();
        lp.width = -1;
        prefStringDialog.getWindow().setAttributes(lp);
        a_2.j(this, 9, (Button)prefStringDialog.findViewById(R.id.PrefStringCancel));
        a_2.j(this, 10, (Button)prefStringDialog.findViewById(R.id.PrefStringSetDefault));
        a_2.j(this, 11, (Button)prefStringDialog.findViewById(R.id.PrefStringOK));
        a_2.i(this, 3, prefStringDialog);
        currentDialog = prefStringDialog;
    }

    public final void resetToToday() {
        // The filter start and viewDate both move to today, so the filtered list and the view
        // agree.
        CalendarUtils.activeFilter.startDateFilter = DateType.today();
        int key = AppSettings.startViewKey;
        int view = AppSettings.currentView;
        AppSettings.putSetting(key, AppSettings.viewValue(view));
        // -1 clears the stored selected item.
        AppSettings.putIntSetting(AppSettings.selectedItemKey, -1);
        viewDate = DateType.today();
        showView(view, 1);
    }

    public final void showHyperlinks(String links, boolean removable) {
        String[] entries = AppSettings.splitEntries(links);
        choiceStrings = entries;
        // A null split result shows nothing.
        if (entries == null) {
            return;
        }
        // A single link is opened directly only when removal is not offered. Otherwise even one
        // link goes through the choice dialog.
        if (entries.length == 1 && !removable) {
            openHyperlink(currentRecord2, entries[0]);
        } else {
            String title = resources.getString(R.string.HyperlinkDialogTitle);
            String[] source = choiceStrings;
            int count = source.length;
            String[] legends = new String[count];
            // The legends are a copy, so choiceStrings keeps the real paths while the dialog shows
            // the shortened folder names index for index.
            System.arraycopy(source, 0, legends, 0, source.length);
            // show storage paths with readable folder legends
            for (int i = 0; i < count; i++) {
                // The inner replace handles the app's own files folder; the outer one shortens the
                // external-storage path to just the Pimlical folder name.
                legends[i] = AppSettings.replaceText(
                        AppSettings.replaceText(legends[i], "Android/data/com.solnerix.PimlicalA/files/Pimlical",
                                resources.getString(R.string.PimlicalFolderLegend)),
                        Environment.getExternalStorageDirectory().getPath() + CalendarUtils.pimlicalFolder,
                        CalendarUtils.pimlicalFolder);
            }
            if (removable) {
                showChoiceDialog(27, title, legends, 0, false, null, resources.getString(R.string.Remove), null);
            } else {
                showChoiceDialog(27, title, legends, -1, false, null, null, null);
            }
        }
    }

    public final void showPreferencesDialog() {
        preferencesDialog = new Dialog(appContext);
        preferencesDialog.setContentView(R.layout.preferences);
        Window napWindow = preferencesDialog.getWindow();
        if (napWindow == null) {
            logProblem("preferencesDialog.getWindow() returned null", null);
        }
        WindowManager.LayoutParams lp = napWindow.getAttributes();
        lp.width = -1;
        preferencesDialog.getWindow().setAttributes(lp);
        a_2.j(this, 26, (Button)preferencesDialog.findViewById(R.id.ViewRelated));
        a_2.j(this, 27, (Button)preferencesDialog.findViewById(R.id.DisplayFonts));
        a_2.j(this, 28, (Button)preferencesDialog.findViewById(R.id.AlarmRelated));
        a_2.j(this, 29, (Button)preferencesDialog.findViewById(R.id.ApptFloatSettings));
        a_2.D(this, 0, (Button)preferencesDialog.findViewById(R.id.CommandsFunctions));
        a_2.D(this, 1, (Button)preferencesDialog.findViewById(R.id.DateTimeItems));
        a_2.D(this, 2, (Button)preferencesDialog.findViewById(R.id.PrefColors));
        a_2.D(this, 3, (Button)preferencesDialog.findViewById(R.id.PrefMemos));
        a_2.D(this, 4, (Button)preferencesDialog.findViewById(R.id.PrefContacts));
        a_2.D(this, 5, (Button)preferencesDialog.findViewById(R.id.SystemItems));
        a_2.D(this, 6, (Button)preferencesDialog.findViewById(R.id.PrefsOK));
        a_2.D(this, 7, (Button)preferencesDialog.findViewById(R.id.PrefsCancel));
        a_2.D(this, 8, (Button)preferencesDialog.findViewById(R.id.PrefsBackup));
        a_2.D(this, 9, (Button)preferencesDialog.findViewById(R.id.PrefsRestore));
        a_2.D(this, 10, (Button)preferencesDialog.findViewById(R.id.PrefsReset));
        a_2.D(this, 11, (Button)preferencesDialog.findViewById(R.id.PrefsFind));
        a_2.i(this, 8, preferencesDialog);
        currentDialog = preferencesDialog;
    }

    public final void showRecordView() {
        // An open selection dialog is closed and dialogState reset before the content switches to
        // the record view.
        Dialog selectionDialog = eventSelectionDialog;
        if (selectionDialog != null) {
            selectionDialog.dismiss();
            eventSelectionDialog = null;
            dialogState = 0;
        }
        viewingRecord = true;
        setContentView(R.layout.view_record);
    }

    public final void moveToDayOfWeek(int targetDay) {
        if (!multiSelect) {
            DateType instanceToMove = CalendarUtils.findRepeatInstance(currentRecord2, true);

            // This advances at least one day and at most seven. A target equal to the current
            // weekday therefore moves a full week: a Monday instance with target Monday lands on
            // the next Monday.
            for (int x = 0; x < 7; x++) {
                instanceToMove.addDays(1);
                if (instanceToMove.getDayOfWeek() == targetDay)
                    break;
            }

            currentRecord2 = CalendarUtils.getRecord(
                    CalendarUtils.advanceApptStartDateTime(0, currentRecord2, instanceToMove), true);
            exitFromEditDialog();
        }
        else {
            ArrayList selected = getSelectedRecords();
            if (selected.size() > 0) {
                // applyToAll is restored after every exitFromEditDialog call, so each selected
                // record is handled with the value in effect when the move began.
                boolean save = applyToAll;
                for (int x = 0; x < selected.size(); x++) {
                    currentRecord = (CALrec)selected.get(x);
                    DateType instanceToMove = CalendarUtils.findRepeatInstance(currentRecord, true);
                    // Each record advances from its own repeat instance, so records on different
                    // weekdays all land on the target weekday.
                    for (int y = 0; y < 7; y++) {
                        instanceToMove.addDays(1);
                        if (instanceToMove.getDayOfWeek() == targetDay)
                            break;
                    }
                    currentRecord2 = CalendarUtils.getRecord(
                            CalendarUtils.advanceApptStartDateTime(0, currentRecord, instanceToMove), true);
                    exitFromEditDialog();
                    applyToAll = save;
                }
                // The dialog is shown once after all moves, not once per record.
                showDialog(7);
            }
        }
        // The pending move is cleared on both paths, even when nothing was selected.
        moveDayPending = false;
        if (dialogState == 12) {
            refreshAfterEdit(true);
        }
    }

    public final void showQueryDialog() {
        queryDialog = new Dialog(appContext);
        queryDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        queryDialog.setContentView(R.layout.querydialog);
        queryDialog.setCancelable(true);
        queryDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.queryicon);
        Window napWindow = queryDialog.getWindow();
        if (napWindow == null) {
            logProblem("queryDialog.getWindow() returned null", null);
        }
        WindowManager.LayoutParams lp = napWindow.getAttributes();
        lp.width = -1;
        queryDialog.getWindow().setAttributes(lp);
        a_2.D(this, 29, (Button)queryDialog.findViewById(R.id.QueryOK));
        Button cancelButton = (Button)queryDialog.findViewById(R.id.QueryCancel);
        cancelButton.setOnClickListener(new CalendarClickListener(this, 0));

        a_2.i(this, 12, queryDialog);
        currentDialog = queryDialog;
    }

    public final void openAlarmEditRecord() {
        // Multi-select state is cleared first, so the alarm's record is edited on its own.
        // dontClearMultiSelectMode is set alongside it.
        multiSelectMode = false;
        dontClearMultiSelectMode = true;
        pendingRecords = null;
        selectedRecords = null;
        // close any currently open dialogs
        Dialog selectionDialog = eventSelectionDialog;
        if (selectionDialog != null) {
            selectionDialog.dismiss();
            eventSelectionDialog = null;
            dialogState = 0;
        }
        // A negative index means the id was not found, and nothing is opened.
        int found = CalendarUtils.indexOfUniqueId(alarmEditId);
        if (found >= 0) {
            CALrec item = CalendarUtils.getRecord(found, true);
            // Today is also stored in selectedDate2. A repeating record is advanced relative to
            // today before editing.
            DateType thisDate = selectedDate2 = DateType.today();
            if (item.repeat != null)
                CalendarUtils.advanceRepeat(item, thisDate);
            editEvent(item);
        }
    }
}

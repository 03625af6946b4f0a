package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.EventSelectionAdapter;
import BraviVan.Filter;
import BraviVan.AutoSync;
import BraviVan.StringHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.EditText;
import com.cloudrail.si.services.a_2;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.DialogClickHandler;
import app.listeners.CalendarUtils;
import app.listeners.DialogClickHandler2;
import app.listeners.CalendarMenuListener;
import app.listeners.RecordStore;
import app.listeners.ListItemClickHandler;
import listeners.DialogHost;
import app.listeners.CalendarUiTask;
import app.listeners.FilterUtils;

import alridor.PimlicalCalendarWorker;

public class CalendarMain extends Activity implements android.view.GestureDetector.OnGestureListener {

    public EventSelectionAdapter dialogHelper;
    public final CalendarUiTask choiceListener1 = new CalendarUiTask(this, 1);
    public final CalendarUiTask choiceListener2 = new CalendarUiTask(this, 2);
    public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
    public final CalendarUiTask syncListener = new CalendarUiTask(this, 4);
    public final ListItemClickHandler dateChangeListener = new ListItemClickHandler(this, 6);
    public final DialogHost cancelListener = new DialogHost(this, 2);
    public final CalendarMenuListener advanceListener = new CalendarMenuListener(this, 1);
    public final CalendarUiTask alarmClickListener = new CalendarUiTask(this, 6);
    public final CalendarUiTask choiceListener10 = new CalendarUiTask(this, 10);
    public final CalendarUiTask clockUpdateRunnable = new CalendarUiTask(this, 13);
    public static Dialog meetingDialog;
    public static Dialog menuDialog;
    public static boolean[] selectedFlags;
    public static ProgressDialog loadingDialog;
    public static boolean calendarReady;
    public static boolean statusFlag;
    public static boolean busy;
    public static Resources resources;
    public static String[] calendarNames;
    public static Context appContext;
    public static String queryString;
    public static boolean isPaused;
    public static boolean creatingActivity;
    public static boolean refreshPending;
    public static int meetingAddModify;
    public static String currentTasksViewFilterName;
    public static DateType selectedDate;
    public static String[] alarmLabels;
    public static Dialog editDialog;
    public static ArrayList selectedRecords;
    public static int selectedIndex;
    public static DateType currentDate;
    public static long fileLength;
    public static Dialog quickEntryDialog;
    public static CALrec currentRecord2;
    public static Dialog colorDialog;
    public static DateType anchorDate;
    public static DateType selectedDate2 = null;
    public static DateType createDate = null;
    public static int pendingCount = 0;
    public static int pendingIndex = 0;
    public static int passwordCallback = 0;
    public static int queryCallback = 0;
    public static int callbackCount = 0;
    public static int colorCallback = 0;
    public static boolean taskViewFlag = false;
    public static String findIconString = "";
    public static String findString = "";
    public static boolean findCaseSensitive = false;
    public static boolean findInGroup = true;
    public static boolean findInNormal = true;
    public static boolean findInCustom2 = true;
    public static boolean confirmDelete = false;
    public static ArrayList filterList2 = null;
    public static ArrayList memoList = null;
    public static boolean handlingBootUp = false;
    public static boolean launchedToHandleTimeChange = false;
    public static boolean launchedToHandleSetupNextAlarm = false;
    public static boolean dontClearMultiSelectMode = false;
    public static CalendarMain instance = null;
    public static Handler uiHandler2 = null;
    public static ProgressDialog copyProgressDialog = null;
    public static String backupPath = "";
    public static DateType selectedDate4 = null;
    public static final String[] emptyStrings = new String[0];
    public static final String[] defaultMenuItems = new String[] {
        "Create MS Exception Set|4|4|40"
    };
    public static final String[] statusCodes = new String[] {
        "N", "C", "X", "D", "A"
    };
    public static DateType viewDate = null;
    public static Filter activeFilter = null;
    public static int iconPage = 1;
    public static int findPosition = 0;
    public static int resultCounter = 0;
    public static int lastSelection = -1;
    public static boolean autoScroll = true;
    public static boolean findAll = false;
    public static boolean findInAllFlag = false;
    public static boolean calendarSyncEnabled = false;
    public static boolean dialogShown2 = false;
    public static Integer maxEventsPerView = 0;
    public static int statusBarHeight;
    public static boolean hideDone;

    /**
     * Shows a fresh, non-cancelable horizontal progress bar (style 1) from 0 up to
     * maxEventsPerView.
     */
    public final void showLoadingDialog() {
        // Any earlier dialog is dismissed first, and a failing dismiss is ignored so that a new
        // dialog is always created.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {}
        }
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(resources.getString(R.string.LoadString));
        loadingDialog.setProgressStyle(1);
        loadingDialog.setProgress(0);
        // maxEventsPerView is an Integer and is unboxed here, so it must not be null.
        loadingDialog.setMax(maxEventsPerView);
        loadingDialog.show();
    }

    // Dispatches a command-bar label by its first two characters.
    public final void switchToView2(String s1) {
        // When checkWidgetRefreshed() returns true, the command is abandoned before any check or
        // dialog handling.
        if (checkWidgetRefreshed()) {
            return;
        }
        bailIfMemoryGone2((new StringBuilder()).append("switchToView()-").append(s1).toString(), instance);
        // With the block setting on and the widget worker refreshing, the command is dropped: a
        // toast is shown and main is restarted, and no branch below runs.
        if (AppSettings.getBoolean(AppSettings.blockWhileWidgetRefreshes) && PimlicalCalendarWorker.isRefreshing) {
            Context context = appContext;
            StringBuilder stringbuilder = new StringBuilder();
            displayToast2(context, StringHelpers.appendResWithSuffix(resources, R.string.WidgetIsRefreshing, stringbuilder, " - switchToView()"), 1);
            restartMain(Boolean.valueOf(true));
            return;
        }
        // Any open selection dialog is closed before the command acts, so the chosen branch never
        // runs over it.
        if (dialogShown2) {
            closeSelectionDialog();
        }
        // The key is at most the first two characters, then trimmed, so a label shorter than two
        // characters does not throw. For example "Tu extra" gives "Tu", "P " gives "P" and ""
        // gives "".
        String s = s1.substring(0, Math.min(s1.length(), 2)).trim();
        // While CalendarUtils.dirty2 is set, every label is ignored without any feedback,
        // including the undefined-label toast.
        if (!CalendarUtils.dirty2) {
        if (a_2.z(resources, R.string.viewlabeltoday, 0, 2, s)) {
            setFilterToToday();
            checkNoDialogsOpen(appContext, Boolean.valueOf(false), "switchToView: T+");
        } else
        if (a_2.z(resources, R.string.viewlabeltoggleuntimed, 0, 2, s)) {
            // The flag flips only when showSubscriptionPrompt returns false, but the pending
            // dialog is dismissed and the dialog check runs either way.
            if (!CalendarUtils.showSubscriptionPrompt(appContext, "Toggle Display of Untimed Events", true))
            {
                CalendarUtils.altViewEnabled = !CalendarUtils.altViewEnabled;
            }
            dismissPendingDialog();
            checkNoDialogsOpen(appContext, Boolean.valueOf(false), "switchToView: Tu");
        } else
        if (a_2.z(resources, R.string.viewlabeltogglehidden, 0, 2, s)) {
            if (!CalendarUtils.showSubscriptionPrompt(appContext, "Toggle Display of Hidden Events", true))
            {
                CalendarUtils.toggleAltView();
            }
            dismissPendingDialog();
            checkNoDialogsOpen(appContext, Boolean.valueOf(false), "switchToView: Th");
        } else
        if (a_2.z(resources, R.string.viewlabeltogglesubordinate, 0, 2, s)) {
            if (!CalendarUtils.showSubscriptionPrompt(appContext, "Toggle Display of Subordinate Events", true))
            {
                CalendarUtils.altViewLocked = !CalendarUtils.altViewLocked;
            }
            dismissPendingDialog();
            checkNoDialogsOpen(appContext, Boolean.valueOf(false), "switchToView: TS");
        } else
        if (a_2.z(resources, R.string.viewlabelmenu, 0, 2, s)) {
            // This label toggles: with no menuDialog it shows dialog 33, otherwise it only clears
            // the reference.
            if (menuDialog == null) {
                showDialog(33);
            } else {
                menuDialog = null;
            }
        } else
        if (a_2.z(resources, R.string.viewlabelautosync, 0, 2, s)) {
            if (CalendarUtils.autoSyncRunning) {
                showAutosyncActive(appContext);
            } else {
                CalendarUtils.startAutoSync(true, AppSettings.getBoolean(AppSettings.autoSyncOption));
            }
        } else
        if (a_2.z(resources, R.string.viewlabelresetautosync, 0, 2, s)) {
            AutoSync.initSyncMode(false);
        } else
        if (a_2.z(resources, R.string.viewlabeldirectsync, 0, 2, s)) {
            openHttpAddress();
        } else
        if (a_2.z(resources, R.string.viewlabelbackupeverything, 0, 2, s)) {
            startBackup(false);
        } else
        if (a_2.z(resources, R.string.viewlabelprev, 0, 2, s)) {
            advanceView2(-1, false);
            refreshPaintScreen();
            dismissPendingDialog();
            checkNoDialogsOpen(appContext, Boolean.valueOf(false), "switchToView: Pr");
        } else
        if (a_2.z(resources, R.string.viewlabelnext, 0, 2, s)) {
            advanceView2(1, false);
            refreshPaintScreen();
            dismissPendingDialog();
            checkNoDialogsOpen(appContext, Boolean.valueOf(false), "switchToView: Ne");
        } else
        if (a_2.z(resources, R.string.viewlabelprevw, 0, 2, s)) {
            refreshPaintScreen();
            shiftDateRange(-1);
            checkNoDialogsOpen(appContext, Boolean.valueOf(false), "switchToView: Pw");
        } else
        if (a_2.z(resources, R.string.viewlabelnextw, 0, 2, s)) {
            refreshPaintScreen();
            shiftDateRange(1);
            checkNoDialogsOpen(appContext, Boolean.valueOf(false), "switchToView: Nw");
        } else
        if (a_2.z(resources, R.string.viewlabelcreate, 0, 2, s)) {
            // prepareNewRecord runs before the selection is cleared. The argument picks the kind:
            // 0 for create, 1 for create-float, 2 for create-task.
            prepareNewRecord();
            selectedRecords = null;
            createNewRecord(0);
        } else
        if (a_2.z(resources, R.string.viewlabelcreatefloat, 0, 2, s)) {
            prepareNewRecord();
            selectedRecords = null;
            createNewRecord(1);
        } else
        if (a_2.z(resources, R.string.viewlabelcreatetask, 0, 2, s)) {
            prepareNewRecord();
            selectedRecords = null;
            createNewRecord(2);
        } else
        if (a_2.z(resources, R.string.viewlabelday, 0, 2, s)) {
            switchView(AppSettings.dayView, 1);
        } else
        if (a_2.z(resources, R.string.viewlabeldayplus, 0, 2, s)) {
            runDefaultAction();
        } else
        if (a_2.z(resources, R.string.viewlabelweek, 0, 2, s)) {
            // Only week view also realigns the active filter's start after switching.
            switchView(AppSettings.weekView, 3);
            CalendarUtils.alignFilterStart(CalendarUtils.activeFilter);
        } else
        if (a_2.z(resources, R.string.viewlabelmonth, 0, 2, s)) {
            switchView(AppSettings.monthView, 4);
        } else
        if (a_2.z(resources, R.string.viewlabelmonthplus, 0, 2, s)) {
            switchView(AppSettings.monthPlusView, 5);
        } else
        if (a_2.z(resources, R.string.viewLabelFreeTime, 0, 2, s)) {
            switchView(AppSettings.freeTimeView, 6);
        } else
        if (a_2.z(resources, R.string.viewlabellist, 0, 2, s)) {
            switchView(AppSettings.listView, 7);
        } else
        if (a_2.z(resources, R.string.viewlabelcontacts, 0, 2, s)) {
            launchContacts(false, true);
        } else
        if (a_2.z(resources, R.string.viewlabeltasks, 0, 2, s)) {
            taskViewFlag = false;
            openFilter();
        } else
        if (a_2.z(resources, R.string.viewlabelmemos, 0, 2, s)) {
            launchMemoActivity2("EditingMemos", false);
        } else
        if (a_2.z(resources, R.string.viewlabeljournal, 0, 2, s)) {
            FilterUtils.showJournalDialog();
        } else
        if (a_2.z(resources, R.string.viewlabeltemplates, 0, 2, s)) {
            selectedRecords = null;
            // In view 1 the template date is the active filter's start date; in any other view it
            // is today.
            if (AppSettings.getInt(AppSettings.currentView) == 1)
            {
                selectedDate2 = (DateType)CalendarUtils.activeFilter.startDateFilter.clone();
            } else
            {
                selectedDate2 = DateType.today();
            }
            autoScroll = true;
            showDialogIfAvailable(R.string.NoTemplates);
        } else
        if (a_2.z(resources, R.string.viewlabelfilters, 0, 2, s)) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClass(appContext, FilterActivity.class);
            startActivity(intent);
        } else
        if (a_2.z(resources, R.string.viewlabelfind, 0, 2, s)) {
            // A new search always starts with no selection (-1) and at position 0, and plain Find
            // always clears findInAllFlag.
            selectedIndex = -1;
            findPosition = 0;
            findAll = true;
            findInAllFlag = false;
            showDialog(14);
        } else
        if (a_2.z(resources, R.string.viewlabelfindinall, 0, 2, s)) {
            selectedIndex = -1;
            findPosition = 0;
            findAll = true;
            // findInAllFlag is set only when isPrefOff returns true, otherwise it keeps whatever
            // value it had before.
            if (CalendarUtils.isPrefOff(appContext, "Find In All on CMD bar", true))
            {
                findInAllFlag = true;
            }
            showDialog(14);
        } else
        if (a_2.z(resources, R.string.InvokeFilter1, 0, 2, s)) {
            // Slots 1 to 8 map one-to-one to labels, and the slot number is passed twice, to the
            // lookup and to the call.
            invokeFilter(getFilterByIndex(1), false, 1);
        } else
        if (a_2.z(resources, R.string.InvokeFilter2, 0, 2, s)) {
            invokeFilter(getFilterByIndex(2), false, 2);
        } else
        if (a_2.z(resources, R.string.InvokeFilter3, 0, 2, s)) {
            invokeFilter(getFilterByIndex(3), false, 3);
        } else
        if (a_2.z(resources, R.string.InvokeFilter4, 0, 2, s)) {
            invokeFilter(getFilterByIndex(4), false, 4);
        } else
        if (a_2.z(resources, R.string.InvokeFilter5, 0, 2, s)) {
            invokeFilter(getFilterByIndex(5), false, 5);
        } else
        if (a_2.z(resources, R.string.InvokeFilter6, 0, 2, s)) {
            invokeFilter(getFilterByIndex(6), false, 6);
        } else
        if (a_2.z(resources, R.string.InvokeFilter7, 0, 2, s)) {
            invokeFilter(getFilterByIndex(7), false, 7);
        } else
        if (a_2.z(resources, R.string.InvokeFilter8, 0, 2, s)) {
            invokeFilter(getFilterByIndex(8), false, 8);
        } else
        if (a_2.z(resources, R.string.FindFilter1, 0, 2, s)) {
            applyFilter(getFilterByIndex(1), 1);
        } else
        if (a_2.z(resources, R.string.FindFilter2, 0, 2, s)) {
            applyFilter(getFilterByIndex(2), 2);
        } else
        if (a_2.z(resources, R.string.FindFilter3, 0, 2, s)) {
            applyFilter(getFilterByIndex(3), 3);
        } else
        if (a_2.z(resources, R.string.FindFilter4, 0, 2, s)) {
            applyFilter(getFilterByIndex(4), 4);
        } else
        if (a_2.z(resources, R.string.FindFilter5, 0, 2, s)) {
            applyFilter(getFilterByIndex(5), 5);
        } else
        if (a_2.z(resources, R.string.FindFilter6, 0, 2, s)) {
            applyFilter(getFilterByIndex(6), 6);
        } else
        if (a_2.z(resources, R.string.FindFilter7, 0, 2, s)) {
            applyFilter(getFilterByIndex(7), 7);
        } else
        if (a_2.z(resources, R.string.FindFilter8, 0, 2, s)) {
            applyFilter(getFilterByIndex(8), 8);
        } else
        if (a_2.z(resources, R.string.InvokeTemplate1, 0, 2, s)) {
            loadTemplate(findTemplateRecord(1), 1);
        } else
        if (a_2.z(resources, R.string.InvokeTemplate2, 0, 2, s)) {
            loadTemplate(findTemplateRecord(2), 2);
        } else
        if (a_2.z(resources, R.string.InvokeTemplate3, 0, 2, s)) {
            loadTemplate(findTemplateRecord(3), 3);
        } else
        if (a_2.z(resources, R.string.InvokeTemplate4, 0, 2, s)) {
            loadTemplate(findTemplateRecord(4), 4);
        } else
        if (a_2.z(resources, R.string.InvokeTemplate5, 0, 2, s)) {
            loadTemplate(findTemplateRecord(5), 5);
        } else
        if (a_2.z(resources, R.string.InvokeTemplate6, 0, 2, s)) {
            loadTemplate(findTemplateRecord(6), 6);
        } else
        if (a_2.z(resources, R.string.InvokeTemplate7, 0, 2, s)) {
            loadTemplate(findTemplateRecord(7), 7);
        } else
        if (a_2.z(resources, R.string.InvokeTemplate8, 0, 2, s)) {
            loadTemplate(findTemplateRecord(8), 8);
        } else
        if (a_2.z(resources, R.string.viewlabelgoto, 0, 2, s)) {
            selectedDate = (DateType)CalendarUtils.activeFilter.startDateFilter.clone();
            boolean flag;
            // calendarSyncEnabled is true only for current views 4, 5 and 6, the same numbers that
            // switchView gets for month, month-plus and free time.
            if (AppSettings.getInt(AppSettings.currentView) == 4 || AppSettings.getInt(AppSettings.currentView) == 6 || AppSettings.getInt(AppSettings.currentView) == 5)
            { flag = true; } else
            { flag = false; }
            calendarSyncEnabled = flag;
            showPicker(0);
        } else
        if (a_2.z(resources, R.string.viewlabelexit, 0, 2, s)) {
            exitApp();
        } else
        if (a_2.z(resources, R.string.viewlabelalarms, 0, 2, s)) {
            showNextAlarm();
        } else
        if (a_2.z(resources, R.string.viewlabelsync, 0, 2, s)) {
            RecordStore.startSync();
        } else
        if (a_2.z(resources, R.string.viewlabelvoice, 0, 2, s)) {
            startSpeechRecognition();
        } else
        if (a_2.z(resources, R.string.viewlabelrefresh, 0, 2, s)) {
            // Clearing lastFloatingUpdate before the re-read is what forces the floating update
            // that the log line reports.
            AppSettings.setValue(AppSettings.lastFloatingUpdate, null);
            CalendarUtils.logWithUpdateTriggers(appContext, "Forcing Floating Update since user invoked Refresh calendar on Command Bar");
            reReadCalendar2(7);
        } else {
            // The toast shows the full original label, not the trimmed two-character key.
            showToastMessage((new StringBuilder()).append(resources.getString(R.string.undefinedViewLabel)).append(" ").append(s1).toString());
        }
        }
    }

    /**
     * Moves the template record onto the chosen date, then either asks for a contact or
     * substitutes tokens and saves.
     */
    public final void loadAppointmentForEdit() {
        prepareNewRecord();
        // A "FixedTime" record keeps its own start locale; every other record uses the default
        // locale.
        if (currentRecord2.actionTags.contains("FixedTime"))
        {
            selectedDate2.localeID = currentRecord2.apptStartDateTime.localeID;
        } else
        {
            selectedDate2.localeID = DateType.defaultLocaleID;
        }
        applyDateToRecord(true);
        // This is measured after applyDateToRecord, so it uses the record's new start date. For
        // example, if daysFrom gives 3, a floating due date also moves 3 days.
        int i = currentRecord2.apptStartDateTime.daysFrom(anchorDate);
        // The due date moves only when it exists and the floating part does not come from the
        // tasks database.
        if (currentRecord2.floating != null
            && currentRecord2.floating.dueDate != null
            && !currentRecord2.floating.fromTasksDatabase)
        {
            currentRecord2.floating.dueDate.addDays(i);
        }
        // A "~~" description goes to the contact picker and returns without substituting tokens or
        // saving here.
        if (currentRecord2.description.contains("~~"))
        {
            pickContact(4);
            return;
        } else
        {
            FilterUtils.substituteDateTokens(currentRecord2);
            saveTemplateRecord();
            return;
        }
    }

    /**
     * OK (9) and Paste (10) share the same EditText, so pasting fills the field OK later reads;
     * Cancel uses handler 22.
     */
    public final void showWebLinkDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(appContext);
        EditText edittext = new EditText(appContext);
        builder.setView(edittext);
        builder.setMessage(resources.getString(R.string.enter_web_address));
        builder.setTitle(resources.getString(R.string.LinkToWebPage));
        builder.setPositiveButton(resources.getString(R.string.OK), new DialogClickHandler2(this, edittext, 9));
        builder.setNeutralButton(resources.getString(R.string.PasteLegend), new DialogClickHandler2(this, edittext, 10));
        builder.setNegativeButton(resources.getString(R.string.Cancel), new DialogClickHandler(this, 22));
        showInputDialog(builder, edittext);
    }

    /**
     * confirmDelete is reset before every selection dialog, so a confirmation never carries over
     * from an earlier one.
     */
    public final void launchEditor(int i, String s, String as[], int j, boolean flag, int ai[], String s1, String s2) {
        confirmDelete = false;
        showSelectionDialog(i, s, as, j, flag, ai, s1, s2, null);
    }
}

package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.EventDraft;
import BraviVan.EventSelectionAdapter;
import BraviVan.StringHelpers;
import BraviVan.UniqueIDType;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarMainTaskThread;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarUtils;
import app.listeners.DateChangedListener;
import support.DisplayLine;
import app.listeners.ItemLongClickListener;

import alridor.PimlicalCalendarWorker;

/**
 * Main calendar screen and its own gesture listener. Most state sits in static fields, which
 * outlive any one instance of this activity.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener
{
    public static Dialog             menuDialog;
    public static boolean            multiMode;
    public static boolean            multiModeForced;
    public static boolean            isOnCreateComplete;
    public static boolean            wasLaunchedFromWidget;
    public static boolean            launchedToShowAlarms;
    public static boolean            disableBack;
    public static Resources          appRes;
    public static Context            appContext;
    public static boolean            debugMode;
    public static Context            topContext;
    /**
     * Together with touchY, the point compared with the fling's end when a fling comes too soon
     * after a scroll to count as a swipe.
     */
    public static float              touchX;
    public static float              touchY;
    public static boolean            launchedFromAlarm;
    public static String             newEventText;
    public static long               popupDisplayTime;
    public static CALrec             selectedRecord;
    public static File               alertFile;
    public static Dialog             updateDialog;
    public static ArrayList          popupList;
    public static Dialog             dialogB;
    public static Dialog             dialogC;
    public static Dialog             reshowSnoozeAndAckDialog;
    public static String             alarmList;
    public static int                searchSelection;
    public static Dialog             invalidPasswordDialog;
    public static Dialog             searchDialog;
    public static CALrec             currentRecord;
    public static DateType           selectedDate = null;
    public static int                savedPosition = 0;
    public static int                savedTop = 0;
    public static int                savedIndex = 0;
    public static boolean            refreshPopup = true;
    public static String             lastMessage = "";
    public static int                screenHeight = 0;
    public static int                screenWidth = 0;
    public static String             pendingSearchText = "";
    public static boolean            dataChanged = false;
    public static boolean            cachedShowUndated = true;
    public static boolean            cachedShowOngoing = true;
    public static boolean            cachedShowHeaders = true;
    public static ArrayList          filterList = null;
    public static ArrayList          categoryList = null;
    public static boolean            launchedToHandleAlarms = false;
    public static boolean            applicationActive = false;
    public static String             filterText = "";
    public static CalendarMain       mainActivity = null;
    public static String             statusMessage = "";
    public static boolean            restartPending = false;
    public static final String[]     statusCodes = {"N", "C", "X", "D", "A"};
    public static int                restartCounter = 0;
    public static DateType           viewStartDate = null;
    public static EventDraft[]       eventDrafts = null;
    public static int                searchOffset = 0;
    public static int                selectedIndex = -1;
    public static boolean            creatingNewRecord = false;
    public static boolean            editingExisting = false;
    public static boolean            newSearch = false;
    public static boolean            searchInProgress = false;
    public static boolean            dialogShown = false;
    public static boolean            exitConfirmed = false;
    public static CalendarMainTaskThread calendarReaderThread = null;
    public static boolean            viewingRecord = false;
    public static boolean            searchLongPressed = false;
    public static UniqueIDType       selectedUniqueId = null;
    public static DateType           savedDate = null;
    public static float              scrollOffset;
    /**
     * A fling acts as a swipe only when it comes at least 50 ms after this time. Sooner flings are
     * only checked as taps.
     */
    public static long               lastScrollTime;
    /**
     * Set in onDown. onFling measures from it against the system long-press timeout to tell a tap
     * from a long press.
     */
    public static long               timeOfTouchEvent;
    public static String             openDialogNames;
    public static Handler            handler;

    public GestureDetector    gestureScanner;
    public EventSelectionAdapter selectionAdapter;
    public AdapterView.OnItemClickListener itemClickListener = null;
    public final CalendarUiTask startupTask = new CalendarUiTask(this, 1);
    public final CalendarUiTask resumeTask = new CalendarUiTask(this, 2);
    public final CalendarUiTask alarmTask = new CalendarUiTask(this, 3);
    public final DateChangedListener dateChangedListener = new DateChangedListener(this, 2);
    public final CalendarMenuListener menuListener = new CalendarMenuListener(this, 23);
    public final ItemLongClickListener itemLongClickListener = new ItemLongClickListener(this, 2);
    public final CalendarUiTask periodicRefreshTask = new CalendarUiTask(this, 13);

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // An instance launched from the widget skips all teardown, including the refresh task, the
        // reader thread and cleanUp.
        if (!wasLaunchedFromWidget)
        {
            CalendarUtils.log(topContext, "CalendarMain.onDestroy() called. isFinishing() = " + isFinishing());
            // Makes sure a handler exists for the removeCallbacks call below.
            if (handler == null)
            {
                handler = new Handler();
            }
            // An alarm-display instance returns here and leaves the refresh task, reader thread
            // and shared state as they are.
            if (launchedToShowAlarms)
            {
                return;
            }
            try
            {
                // A failure while removing the callback is ignored so the rest of the teardown
                // still runs.
                handler.removeCallbacks(periodicRefreshTask);
            }
            catch (Exception e) {}
            if (calendarReaderThread != null)
            {
                CalendarUtils.log(topContext, "onDestroy(): Aborting Background Thread Reading the Calendar");
                // The interrupt does not clear the reading flags, so they are reset here.
                // Otherwise the key and gesture handlers that check currentlyReadingCalendar would
                // keep ignoring input.
                calendarReaderThread.interrupt();
                CalendarUtils.currentlyReadingCalendar = false;
                CalendarUtils.readPending = false;
            }
            // A restart request becomes restartPending with the counter reset to 0. The request
            // flag is cleared so it is acted on once.
            if (CalendarUtils.restartRequested)
            {
                restartPending = true;
                CalendarUtils.restartRequested = false;
                restartCounter = 0;
            }
            cleanUp(true);
        }
    }

    @Override
    public final boolean onDown(MotionEvent event)
    {
        timeOfTouchEvent = System.currentTimeMillis();
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY)
    {
        checkInstance("from onFling", mainActivity);
        if (noDialogsOpen(appContext, Boolean.FALSE, "onFling()") && menuDialog == null)
        {
            // With no start event, the fling is consumed and nothing happens.
            if (event == null)
            {
                return true;
            }
            float horizontalSlip = Math.abs(event.getX() - event1.getX());
            float verticalSlip = Math.abs(event.getY() - event1.getY());
            float threshold = AppSettings.getInt(AppSettings.tapSlipThreshold);
            long currentTimeMillis = System.currentTimeMillis();
            // Barely any movement: treat the gesture as a tap or a long press
            if (horizontalSlip < threshold && verticalSlip < threshold)
            {
                int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                // Duration runs from onDown. Under the system long-press timeout it counts as a
                // tap, otherwise as a long press.
                if (currentTimeMillis - timeOfTouchEvent < longPressTimeout)
                {
                    CalendarUtils.log(appContext,
                            "TAP: timeOfTouchEvent=" + timeOfTouchEvent + ". longPressTimeout=" + longPressTimeout + ". timeNow="
                            + currentTimeMillis + ". Actual Duration=" + (currentTimeMillis - timeOfTouchEvent) + ". VSlip=" + verticalSlip
                            + ". HSlip=" + horizontalSlip + ". Threshold=" + threshold);
                    onSingleTapUp(event);
                }
                else
                {
                    CalendarUtils.log(appContext,
                            "LONG_PRESS: timeOfTouchEvent=" + timeOfTouchEvent + ". longPressTimeout=" + longPressTimeout
                            + ". timeNow=" + currentTimeMillis + ". Actual Duration=" + (currentTimeMillis - timeOfTouchEvent)
                            + ". VSlip=" + verticalSlip + ". HSlip=" + horizontalSlip + ". Threshold=" + threshold);
                    onLongPress(event);
                }
                return true;
            }
            // Swipe actions need 50 ms since the last scroll and no calendar read in progress.
            // Otherwise the fling can only count as a tap, further down.
            if (lastScrollTime + 50L <= currentTimeMillis && !CalendarUtils.currentlyReadingCalendar)
            {
                prepareForGesture();
                // The left edge is x below one third of the width, the right edge is x at or above
                // three quarters, and the top half matters for horizontal swipes. With a width of
                // 1080, the left edge is below 360 and the right edge is 810 or more. A vertical
                // swipe between them has no edge action.
                int halfHeight = screenHeight / 2;
                int width = screenWidth;
                int leftZone = width / 3;
                int rightZone = width * 3 / 4;
                // Diagonal swipes from corner to corner run the configured command bar commands
                if (event.getY() < screenHeight / 3 && event.getX() < screenWidth / 3 && event1.getY() > screenHeight / 3 * 2
                        && event1.getX() > screenWidth / 3 * 2)
                {
                    // Each diagonal must start in one corner third and end in the opposite one. On
                    // 1080 x 1920, top-left to bottom-right needs a start with x < 360 and y <
                    // 640, and an end with x > 720 and y > 1280. The swipe setting indexes
                    // CommandBarArray, so it must stay within that array's length.
                    runCommand(appRes.getStringArray(com.solnerix.PimlicalA.R.array.CommandBarArray)[AppSettings.getInt(AppSettings.topLeftSwipeCommand)]);
                    return true;
                }
                // screenHeight / 3 * 2 truncates before doubling, so the two forms used here can
                // differ by one. For 1001 it gives 666, while 1001 * 2 / 3 gives 667.
                if (event.getY() < screenHeight / 3 && event.getX() > screenWidth * 2 / 3 && event1.getY() > screenHeight / 3 * 2
                        && event1.getX() < screenWidth / 3)
                {
                    runCommand(appRes.getStringArray(com.solnerix.PimlicalA.R.array.CommandBarArray)[AppSettings.getInt(AppSettings.topRightSwipeCommand)]);
                    return true;
                }
                if (event.getY() > screenHeight / 3 * 2 && event.getX() < screenWidth / 3 && event1.getY() < screenHeight / 3
                        && event1.getX() > screenWidth * 2 / 3)
                {
                    runCommand(appRes.getStringArray(com.solnerix.PimlicalA.R.array.CommandBarArray)[AppSettings.getInt(AppSettings.bottomLeftSwipeCommand)]);
                    return true;
                }
                if (event.getY() > screenHeight / 3 * 2 && event.getX() > screenWidth / 3 * 2 && event1.getY() < screenHeight / 3
                        && event1.getX() < screenWidth / 3)
                {
                    runCommand(appRes.getStringArray(com.solnerix.PimlicalA.R.array.CommandBarArray)[AppSettings.getInt(AppSettings.bottomRightSwipeCommand)]);
                    return true;
                }
                // Whichever of the vertical and horizontal travel is larger decides the swipe
                // direction.
                if (Math.abs(event.getY() - event1.getY()) > Math.abs(event.getX() - event1.getX()))
                {
                    // An upward swipe needs the start at least 120 px below the end and a vertical
                    // speed over 200 px/s.
                    if (event.getY() - event1.getY() > 120.0F && Math.abs(velocityY) > 200.0F)
                    {
                        // In record view, a vertical swipe moves to the adjacent record instead of
                        // changing the calendar.
                        if (viewingRecord)
                        {
                            showAdjacentRecord(true);
                            return true;
                        }
                        float x = event.getX();
                        float leftLimit = leftZone;
                        if (x < leftLimit && event1.getX() < leftLimit)
                        {
                            // A left-edge upward swipe jumps to today. The filter start, scroll
                            // offset and line cache are all reset before the redraw.
                            CalendarUtils.activeFilter.startDateFilter = DateType.today();
                            viewStartDate = DateType.today();
                            CalendarUtils.applyFilter(CalendarUtils.activeFilter);
                            scrollOffset = 0.0F;
                            CalendarUtils.lineCache = null;
                            invalidateDisplay();
                            redrawScreen();
                        }
                        else if (AppSettings.getBoolean(AppSettings.rightEdgeSwipeEnabled))
                        {
                            float x1 = event.getX();
                            float rightLimit = rightZone;
                            if (x1 >= rightLimit && event1.getX() >= rightLimit)
                            {
                                // Right-edge swipes shift the display by 2 going up and by -2
                                // going down, and only when rightEdgeSwipeEnabled is set.
                                adjustDisplay(2);
                                PaintScreen.lines = null;
                                redrawScreen();
                            }
                        }
                        return true;
                    }
                    if (event1.getY() - event.getY() > 120.0F && Math.abs(velocityY) > 200.0F)
                    {
                        if (viewingRecord)
                        {
                            showAdjacentRecord(false);
                            return true;
                        }
                        float x = event.getX();
                        float leftLimit = leftZone;
                        if (x < leftLimit && event1.getX() < leftLimit)
                        {
                            promptForDate();
                        }
                        else if (AppSettings.getBoolean(AppSettings.rightEdgeSwipeEnabled))
                        {
                            float x1 = event.getX();
                            float rightLimit = rightZone;
                            if (x1 >= rightLimit && event1.getX() >= rightLimit)
                            {
                                adjustDisplay(-2);
                                refreshCalendarView();
                            }
                        }
                        return true;
                    }
                }
                else
                {
                    // In record view, any fling that is mostly horizontal closes the record, with
                    // no distance or speed check.
                    if (viewingRecord)
                    {
                        closeRecordView();
                        return true;
                    }
                    // A right-to-left swipe in the top half switches the view mode forward. Lower
                    // down it advances the date by one.
                    if (event.getX() - event1.getX() > 120.0F && Math.abs(velocityX) > 200.0F)
                    {
                        float y = event.getY();
                        float halfLimit = halfHeight;
                        if (y < halfLimit && event1.getY() < halfLimit)
                        {
                            switchViewMode(true);
                        }
                        else
                        {
                            advanceDate(1, true);
                            invalidateDisplay();
                            refreshCalendarView();
                        }
                        return true;
                    }
                    // The left-to-right mirror: in the top half it switches the view mode the
                    // other way, lower down it goes back one date.
                    if (event1.getX() - event.getX() > 120.0F && Math.abs(velocityX) > 200.0F)
                    {
                        float y = event.getY();
                        float halfLimit = halfHeight;
                        if (y < halfLimit && event1.getY() < halfLimit)
                        {
                            switchViewMode(false);
                        }
                        else
                        {
                            advanceDate(-1, true);
                            invalidateDisplay();
                            refreshCalendarView();
                        }
                    }
                }
                // Every fling that reaches here is consumed, even one that matched no swipe.
                return true;
            }
            // A fling right after a scroll that ends where the scroll was: treat it as a tap
            float scrollHorizontalSlip = Math.abs(touchX - event1.getX());
            float scrollVerticalSlip = Math.abs(touchY - event1.getY());
            if (scrollHorizontalSlip < threshold && scrollVerticalSlip < threshold)
            {
                CalendarUtils.log(appContext,
                        "TAP (Fling after Scroll): lastScrollTime=" + lastScrollTime + ". timeNow=" + currentTimeMillis
                        + ". Actual Duration=" + (currentTimeMillis - lastScrollTime) + ". VSlip=" + scrollVerticalSlip + ". HSlip=" + scrollHorizontalSlip
                        + ". Threshold=" + threshold);
                onSingleTapUp(event);
                return true;
            }
            return true;
        }
        // While a dialog or the menu is open, flings are logged and consumed without any action.
        Context context = appContext;
        StringHelpers.logWithSuffix(new StringBuilder("Ignoring gesture in onFling because dialogs were open: ").append(openDialogNames),
                menuDialog != null ? " - Menu Dialog" : "", context);
        return true;
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        // During a calendar read, or while finishing, long presses are consumed and ignored.
        if (!CalendarUtils.currentlyReadingCalendar && !isFinishing())
        {
            if (isInputBlocked())
            {
                return true;
            }
            // With blockWhileWidgetRefreshing set, keys are refused with a toast while the widget
            // worker is refreshing.
            if (AppSettings.getBoolean(AppSettings.blockWhileWidgetRefreshing) && PimlicalCalendarWorker.isRefreshing)
            {
                Context context = appContext;
                StringBuilder builder = new StringBuilder();
                showToast(context,
                        StringHelpers.appendString(appRes, com.solnerix.PimlicalA.R.string.WidgetIsRefreshing, builder,
                        " - onKeyLongPress()"), 1);
                handleWidgetRefreshing(Boolean.TRUE);
                return true;
            }
            // Key code 4 is KEYCODE_BACK and 84 is KEYCODE_SEARCH.
            if (keyCode == 4)
            {
                handleBackLongPress();
                return true;
            }
            if (keyCode == 84)
            {
                Dialog dialog = CalendarMain.searchDialog;
                if (dialog != null)
                {
                    dialog.dismiss();
                    CalendarMain.searchDialog = null;
                }
                // Tells onKeyUp that the next release of the search key is already handled, so the
                // simple search dialog does not open as well.
                searchLongPressed = true;
                startAdvancedSearch();
                return true;
            }
            // Other keys return false and are left to default handling.
            return false;
        }
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The input and widget checks come before the reading check, so they apply even while the
        // calendar is being read.
        if (isInputBlocked())
        {
            return true;
        }
        if (AppSettings.getBoolean(AppSettings.blockWhileWidgetRefreshing) && PimlicalCalendarWorker.isRefreshing)
        {
            Context context = appContext;
            StringBuilder builder = new StringBuilder();
            showToast(context, StringHelpers.appendString(appRes, com.solnerix.PimlicalA.R.string.WidgetIsRefreshing, builder, " - onKeyUp()"),
                    1);
            handleWidgetRefreshing(Boolean.TRUE);
            return true;
        }
        if (!CalendarUtils.currentlyReadingCalendar && !launchedToHandleAlarms && !isFinishing())
        {
            // Key code 82 is KEYCODE_MENU. If menuDialog is already set, this release only clears
            // the reference.
            if (keyCode == 82)
            {
                if (menuDialog == null)
                {
                    showDialog(33);
                }
                else
                {
                    menuDialog = null;
                }
                return true;
            }
            if (keyCode == 4)
            {
                // Back first leaves the record view. Only outside it does the key reach
                // handleBackKey.
                if (viewingRecord)
                {
                    closeRecordView();
                    return true;
                }
                super.onKeyUp(keyCode, event);
                CalendarUtils.log(appContext, "onKeyUp(): BACK key pressed");
                handleBackKey();
                exitConfirmed = false;
                return true;
            }
            if (keyCode == 84)
            {
                // A search key release right after a long press has already been handled
                if (!viewingRecord && !searchLongPressed)
                {
                    // Starts a fresh search with no selection and offset 0.
                    searchSelection = -1;
                    searchOffset = 0;
                    newSearch = true;
                    searchInProgress = false;
                    showDialog(14);
                    return true;
                }
                // The release that follows a long press only clears the flag and falls through to
                // return false.
                searchLongPressed = false;
            }
            return false;
        }
        // Ignored keys are logged with the flags that caused the refusal and are still consumed.
        CalendarUtils.log(appContext,
                StringHelpers.concat("onKeyUp(): Ignoring Key: ", keyCode, ". currentlyReadingCalendar: ").append(CalendarUtils.currentlyReadingCalendar)
                .append(". launchedToHandleAlarms: ").append(launchedToHandleAlarms).append(". isFinishing(): ").append(isFinishing())
                .toString());
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event)
    {
        checkInstance("from onLongPress()", mainActivity);
        PaintScreen.setHighlight(false);
        // In record view, a long press opens the shown record for editing.
        if (viewingRecord)
        {
            viewingRecord = false;
            redrawScreen();
            creatingNewRecord = false;
            editingExisting = true;
            editRecord(currentRecord);
            return;
        }
        int displayModeKey = AppSettings.displayMode;
        // Display mode 6 has its own long-press dialog and skips the line lookup.
        if (AppSettings.getInt(displayModeKey) == 6)
        {
            showDialog(37);
            return;
        }
        // selectedDate defaults to now. Only the record-view path below replaces it with the
        // event's date.
        selectedDate = DateType.now();
        // A negative result means no line was hit. A result of -2 also stops the new-event dialog
        // from opening.
        int lineIndex = findLineIndex(event);
        if (lineIndex >= 0)
        {
            DisplayLine line = PaintScreen.lines[lineIndex];
            // Long press on the date column of a header line toggles the header setting
            if (line.dateIndex >= 0 && line.position.column == 0 && event.getX() < PaintScreen.dateColumnWidth)
            {
                int headerSetting = AppSettings.expandedHeaders;
                AppSettings.setBoolean(headerSetting, !AppSettings.getBoolean(headerSetting));
                // Clearing lines makes the screen rebuild them with the new header setting.
                PaintScreen.lines = null;
                redrawScreen();
                return;
            }
        }
        if (AppSettings.getBoolean(AppSettings.popupOnLongPress))
        {
            // The popup needs a hit event line and a selectedUniqueId. Any other hit, except -2,
            // opens the new-event dialog.
            if (lineIndex >= 0 && selectedUniqueId != null && PaintScreen.lines[lineIndex].isEvent)
            {
                refreshPopup = true;
                popupList = null;
                // Sets both selectedRecord and currentRecord, with details loaded, from
                // selectedUniqueId rather than from the line index.
                String description = (currentRecord = CalendarUtils.loadDetails(selectedRecord = CalendarUtils.getRecord(CalendarUtils.findRecord(selectedUniqueId), true))).description;
                popupDisplayTime = System.currentTimeMillis();
                String[] items = AppSettings.splitList(AppSettings.getString(AppSettings.popupMenuItems));
                String string = appRes.getString(com.solnerix.PimlicalA.R.string.ShowAllLegend);
                // The Show All button is passed as null, which leaves it out, when it is
                // restricted.
                showPopupList(4, description, items, -1, false, null, "REMOVE_OK_BUTTON_TOO",
                        CalendarUtils.isRestricted(appContext, "Show All button in Popup Display", false) ? null : string, null, Boolean.TRUE);
            }
            else if (lineIndex != -2)
            {
                // The new-event dialog always starts with empty text.
                newEventText = "";
                showDialog(17);
                PaintScreen.newEventRequested = true;
            }
        }
        else if (lineIndex >= 0 && PaintScreen.lines[lineIndex].isEvent && AppSettings.getInt(displayModeKey) <= 2)
        {
            // The record comes from the displayedEvents entry named by the line's eventIndex.
            currentRecord = CalendarUtils.getRecord(CalendarUtils.displayedEvents[PaintScreen.lines[lineIndex].eventIndex].recordIndex, true);
            popupList = null;
            // With recordViewOnLongPress set, the event opens in the read-only view at its own
            // date. Otherwise it opens for editing.
            if (AppSettings.getBoolean(AppSettings.recordViewOnLongPress))
            {
                viewingRecord = true;
                selectedDate = (DateType) CalendarUtils.displayedEvents[PaintScreen.lines[lineIndex].eventIndex].date.clone();
                setContentView(com.solnerix.PimlicalA.R.layout.view_record);
            }
            else
            {
                creatingNewRecord = false;
                editingExisting = true;
                editRecord(currentRecord);
            }
        }
        else if (lineIndex != -2)
        {
            newEventText = "";
            showDialog(17);
            PaintScreen.newEventRequested = true;
        }
    }
}

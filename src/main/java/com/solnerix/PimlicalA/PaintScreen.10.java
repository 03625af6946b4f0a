package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.HitRect;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.activity.e_2;

import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.FilterUtils;

/**
 * All layout and drawing state is static, so every instance shares it. setupCanvas lays out the
 * current view and paints it into cachedBitmap.
 */
public class PaintScreen extends View {
    public static final int[] pieChartIconIds = {
            R.drawable.pichart_00, R.drawable.pichart_10, R.drawable.pichart_20, R.drawable.pichart_30, R.drawable.pichart_40, R.drawable.pichart_50, R.drawable.pichart_60, R.drawable.pichart_70, R.drawable.pichart_80, R.drawable.pichart_90, R.drawable.pichart_100
    };

    /**
     * There is one slot per entry in pieChartIconIds, at the same index.
     */
    public static final Bitmap[] pieChartBitmaps = new Bitmap[11];
    public static PaintScreen instance;
    public static Rect bounds;
    public final e_2 backPressedCallback = new e_2(13, this);
    public static Bitmap cachedBitmap;
    public static int gridHeight; // Font spacing of the grid font less 2
    public static int dayHeaderHeight; // 16/14 of gridHeight
    public static Paint paint;
    public static int[] dayOffsets; // Per day cell of the week view: the label shortened for the overflow marker, -1 once full, -2 unset
    public static AlarmState[] cells; // Day cells followed by the event labels placed in them
    public static boolean drawingEnabled = false;
    public static boolean dirty2 = false;
    public static int gutterWidth; // Gap above each week in multi-week views
    public static int labelHeight; // Height of the date label at the top of each day cell
    public static int canvasHeight; // Height of the canvas bitmap, at least the body height
    public static int scrollOffset; // Current depth of the overlap recursion
    public static int bottomMargin; // Deepest forward overlap recursion reached
    public static int bottomMargin2; // Deepest backward overlap recursion reached
    public static int dayColumnWidth;
    public static HitRect allDayBounds;
    public static HitRect bodyBounds;
    public static HitRect footerBounds;
    public static HitRect cellLayout;
    public static int headerHeight;
    public static Integer cachedHourLabelCount; // Cached copy of AppSettings.getIntSetting(AppSettings.keyHourLabelStyle)
    public static Integer accentColor; // Cached copy of AppSettings.getIntSetting(AppSettings.keyIconStyle)
    /**
     * -1 means not measured. It is reset on every layout.
     */
    public static int cachedTimeLabelWidth = -1;

    public static boolean active = false;
    public static final Rect tempRect = new Rect();

    public static void setupCanvas(boolean drawScreen) {
        // While any of these flags is set, nothing is laid out; the call is only logged.
        if (CalendarMain.readState != 0 || CalendarUtils.dirty2 || CalendarMain.initializationDone)
            CalendarUtils.logError(CalendarMain.appContext, "setupCanvas()", "", null);
        else {
            PaintScreen.dayColumnWidth = (Integer) CalendarUtils.cacheObject(8, 0);
            // Clearing alarmMinutes here, and below, forces the layout rebuild in the loop and
            // makes the week view refilter its period.
            if (AppSettings.getIntSetting(AppSettings.keyCalendarView) == 7 && PaintScreen.dayColumnWidth <= 0) {
                PaintScreen.dayColumnWidth = CalendarUtils.recordCount;
                CalendarUtils.alarmMinutes = null;
            }
            if (DateType.needsRefresh())
                CalendarUtils.alarmMinutes = null;
            if (paint == null)
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The screen size is measured again when no height is known yet or drawing was
            // disabled. A width change invalidates the layout.
            if (CalendarMain.menuItemCount == 0 || !drawingEnabled) {
                View contentView = CalendarMain.activityWindow.getDecorView();
                contentView.getWindowVisibleDisplayFrame(tempRect);
                CalendarMain.mainInstance.refreshScreenSize();
                if (CalendarMain.screenWidth != tempRect.width())
                    CalendarUtils.alarmMinutes = null;
            }
            int screenHeight = CalendarMain.menuItemCount;
            int screenWidth = CalendarMain.screenWidth;
            int bodyHeight = screenHeight - CalendarMain.lastSelectedItem; // This is the height available for the calendar display
            // This is cleared before the layout, and this method never sets it back.
            drawingEnabled = false;
            // This loops only to retry a failed bitmap allocation in list view. Every other path
            // leaves through one of the returns after a single pass.
            while (true) {
                // The layout is rebuilt only when no height is known yet, when the event order was
                // cleared, or when the cells are missing. Otherwise only the bitmap is recreated
                // and redrawn.
                if (canvasHeight == 0 || CalendarUtils.alarmMinutes == null || cells == null) {
                    Paint p = paint;
                    cachedTimeLabelWidth = -1;
                    int requiredHeight;
                    switch (AppSettings.getIntSetting(AppSettings.keyCalendarView)) {
                        case 1: // Day View
                            requiredHeight = initializeDayViews2(1, p, screenWidth, bodyHeight);
                            break;
                        case 2: // Multi-day View
                            if (screenWidth > bodyHeight)
                                requiredHeight = initializeDayViews2(CalendarUtils.activeFilter.daysInLandscapeMultiDayView, p, screenWidth, bodyHeight);
                            else
                                requiredHeight = initializeDayViews2(CalendarUtils.activeFilter.daysInMultiDayView, p, screenWidth, bodyHeight);
                            break;
                        case 3: { // Week View
                            int weeksInWeekView = CalendarUtils.activeFilter.weeksInWeekView;
                            try {
                                if (weeksInWeekView == 1 && AppSettings.isSettingOn(AppSettings.keySingleWeekGrid)) {
                                    requiredHeight = initializeVerticalWeekView2(p, screenWidth, bodyHeight);
                                    break;
                                }
                                // Two or four weeks sit in two columns. One week fills the width.
                                int daysAcross = (weeksInWeekView == 2 || weeksInWeekView == 4) ? 2 : 1;
                                Font dayFont = AppSettings.loadFont(AppSettings.settingIndex(AppSettings.keyDayFont));
                                setTextFontAndIconSize(dayFont);
                                boolean hideEndTime = AppSettings.isSettingOn(AppSettings.keyHideEndTime);
                                boolean hideTimes = AppSettings.isSettingOn(AppSettings.keyHideTimes);
                                if (CalendarUtils.alarmMinutes == null) {
                                    // Without a start date the period cannot be built, so the main
                                    // activity is relaunched and an empty layout is kept.
                                    if (CalendarUtils.activeFilter == null || CalendarUtils.activeFilter.startDateFilter == null) {
                                        CalendarMain.relaunchMain(CalendarMain.appContext, "PaintScreen.initializeWeekView()");
                                        requiredHeight = 0;
                                        break;
                                    } else {
                                        // The period covers weeksInWeekView whole weeks
                                        CalendarUtils.activeFilter.endDateFilter = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                        CalendarUtils.activeFilter.endDateFilter.addDays((weeksInWeekView * 7) - 1);
                                        FilterUtils.flagOne = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
                                    }
                                }
                                // gutterWidth comes from the label font and labelHeight from the
                                // header font. The day font must be back on p before lineHeight
                                // reads its spacing.
                                AppSettings.loadFont(AppSettings.settingIndex(AppSettings.keyLabelFont)).applyTo(p);
                                if (weeksInWeekView == 1)
                                    gutterWidth = 0;
                                else
                                    gutterWidth = (int) p.getFontSpacing() + 2; // One line of the label font plus some space
                                AppSettings.loadFont(AppSettings.settingIndex(AppSettings.keyHeaderFont)).applyTo(p);
                                labelHeight = (int) p.getFontSpacing();
                                dayFont.applyTo(p); // Restore the day font
                                Font boldFont = CalendarUtils.copyFont(dayFont);
                                // Style 1 is Typeface.BOLD.
                                boldFont.tf = Typeface.create(boldFont.tfName, 1);
                                int lineHeight = (int) p.getFontSpacing() + 3;
                                // A 4 px gap separates the two week columns. Example: width 1080
                                // with two across gives (1080 - 4) / 2 = 538.
                                int cellWidth = (screenWidth - (daysAcross - 1) * 4) / daysAcross;
                                int weekHeight;
                                if (weeksInWeekView == 2)
                                    weekHeight = bodyHeight - gutterWidth;
                                else if (weeksInWeekView == 4)
                                    weekHeight = bodyHeight / 2 - gutterWidth; // Two rows of two weeks
                                else
                                    weekHeight = bodyHeight;
                                int cellSpacing = weekHeight / 3; // Height of each of the three rows
                                int halfCellWidth = cellWidth / 2;
                                // Example: cellSpacing 300, labelHeight 40, lineHeight 40 gives
                                // (300 - 3 - 40) / 40 = 6 lines. The half cell below gets (150 - 3
                                // - 40) / 40 = 2.
                                int lines3Height = (cellSpacing - 3 - labelHeight) / lineHeight; // The number of text lines available in a full height cell
                                int lines2Height = ((cellSpacing / 2) - 3 - labelHeight) / lineHeight; // The number of text lines available in a half height cell
                                int borderWidth = AppSettings.getIntSetting(AppSettings.keyBorderWidth);
                                // An odd border is rounded up to even, so the half used as the
                                // label inset loses nothing.
                                if ((borderWidth & 1) != 0)
                                    borderWidth++;
                                int labelWidth = halfCellWidth - borderWidth;
                                int value = 7 * weeksInWeekView;
                                // The first 7 * weeks entries are day boxes, followed by one label
                                // per placed event. Entries past the last placed label stay null.
                                cells = new AlarmState[CalendarUtils.eventSortCount + value];
                                int[] lineCounts = new int[value];
                                dayOffsets = new int[value];
                                for (int i = 0; i < value; i++) { // The lineCounts array tracks how many lines have already been taken in each day box
                                    lineCounts[i] = 0;
                                    dayOffsets[i] = -2;
                                }
                                DateType workDate = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                int j;
                                int row;
                                // The first cells hold the day boxes
                                for (j = 0; j < value; j++) {
                                    // The week column comes first: with two across, odd weeks go
                                    // right. j / 14 then picks the row of week pairs. Example with
                                    // four weeks, j = 20: column 0, top = gutterWidth +
                                    // (gutterWidth + weekHeight).
                                    int cellOffset = (cellWidth + 4) * ((j / 7) % daysAcross);
                                    int cellTop = gutterWidth + (gutterWidth + weekHeight) * (j / 14);
                                    cells[j] = new AlarmState();
                                    cells[j].owner = new HitRect();
                                    cells[j].owner.width = labelWidth;
                                    // The last two days of each week share one box, so each gets
                                    // half the height.
                                    if ((j % 7) >= 5)
                                        cells[j].owner.height = cellSpacing / 2;
                                    else
                                        cells[j].owner.height = cellSpacing;
                                    cells[j].enabled = false;
                                    cells[j].position = -1;
                                    cells[j].date = (DateType) workDate.clone();
                                    // Staggered columns alternate days between the left and right
                                    // half-cells row by row. Otherwise days 0-2 fill the left half
                                    // and days 3-5 the right. Either way day 5 takes the top half
                                    // of the bottom right box and day 6 its bottom half.
                                    if (AppSettings.isSettingOn(AppSettings.keyStaggerColumns)) {
                                        int halfCellOffs = (((j % 7) % 2) == 0) && (j % 7) != 6 ? 0 : halfCellWidth;
                                        cells[j].owner.left = cellOffset + halfCellOffs;
                                        row = (j % 7) / 2;
                                    } else {
                                        int rightHalfCellOffs = (j % 7) > 2 ? halfCellWidth : 0;
                                        cells[j].owner.left = cellOffset + rightHalfCellOffs;
                                        row = (j % 7) % 3;
                                    }
                                    int bottomHalfCellOff = 0;
                                    if ((j % 7) == 6) {
                                        bottomHalfCellOff = cellSpacing / 2;
                                        row = 2;
                                    }
                                    cells[j].owner.top = cellTop + row * cellSpacing + bottomHalfCellOff;
                                    workDate.addDays(1);
                                }
                                // The following cells hold one label per event inside the displayed period
                                for (int slot = 0; slot < CalendarUtils.eventSortCount; slot++) {
                                    cells[j] = new AlarmState();
                                    cells[j].owner = new HitRect();
                                    cells[j].owner.width = labelWidth;
                                    cells[j].owner.height = lineHeight;
                                    cells[j].enabled = true;
                                    // alarmMinutes maps each sorted position to an index into
                                    // cacheSlots.
                                    int k = CalendarUtils.alarmMinutes[slot];
                                    CALrec item = CalendarUtils.getRecord(CalendarUtils.cacheSlots[k].index, true);
                                    Font eventFont = chooseFont(p, dayFont, k, item, 3);
                                    int initialDayOfWeek = CalendarUtils.cacheSlots[k].startDate.daysBetween(CalendarUtils.activeFilter.startDateFilter);
                                    if (initialDayOfWeek >= 0 && initialDayOfWeek <= value) {
                                        // Example: a timed start at 14:30 gives position 870.
                                        // Untimed events get -1.
                                        if (item.apptStartDateTime.timed)
                                            cells[j].position = CalendarUtils.cacheSlots[k].startDate.hour * 60 + CalendarUtils.cacheSlots[k].startDate.minute;
                                        else
                                            cells[j].position = -1;
                                        cells[j].index = k;
                                        cells[j].date = (DateType) CalendarUtils.cacheSlots[k].startDate.clone();
                                        int dayIndex = CalendarUtils.cacheSlots[k].startDate.daysBetween(CalendarUtils.activeFilter.startDateFilter);
                                        if (dayIndex < 0)
                                            dayIndex = 0;
                                        else if (dayIndex >= value)
                                            dayIndex = value - 1;
                                        int leftOffset = (cellWidth + 4) * ((dayIndex / 7) % daysAcross) + borderWidth / 2;
                                        int topOffset = gutterWidth + (gutterWidth + weekHeight) * (dayIndex / 14);
                                        if (AppSettings.isSettingOn(AppSettings.keyStaggerColumns)) {
                                            int halfCellOffset = (((dayIndex % 7) % 2) == 0) && (dayIndex % 7) != 6 ? 0 : halfCellWidth;
                                            cells[j].owner.left = leftOffset + halfCellOffset;
                                            row = (dayIndex % 7) / 2;
                                        } else {
                                            int halfOffset = (dayIndex % 7) > 2 ? halfCellWidth : 0;
                                            cells[j].owner.left = leftOffset + halfOffset;
                                            row = (dayIndex % 7) % 3;
                                        }
                                        int halfCell = 0;
                                        if ((dayIndex % 7) == 6) {
                                            halfCell = cellSpacing / 2;
                                            row = 2;
                                        }
                                        int maxLines = (dayIndex % 7) >= 5 ? lines2Height : lines3Height;
                                        int trayWidth;
                                        // When the day box already holds maxLines labels, this one
                                        // gets no place. With maxLines 0 the day is only marked
                                        // full. On the first overflow, the last placed label,
                                        // whose index was kept in dayOffsets at maxLines - 1, is
                                        // narrowed by dayHeaderHeight + 2 to leave room for the
                                        // overflow marker. A negative maxLines hides every label
                                        // and leaves dayOffsets at -2.
                                        if (lineCounts[dayIndex] >= maxLines) { // No room left in this day box
                                            cells[j].owner.top = -1; // Setting top to -1 prevents it being selected
                                            if (maxLines == 0)
                                                dayOffsets[dayIndex] = -1;
                                            else if (lineCounts[dayIndex] == maxLines) { // First label without room: shorten the last one for the overflow marker
                                                // dayOffsets[dayIndex] is a valid cell index here.
                                                // lineCounts grows by one per label, so the previous
                                                // label for this day passed maxLines - 1 and stored
                                                // its index.
                                                cells[dayOffsets[dayIndex]].owner.width -= dayHeaderHeight + 2;
                                                dayOffsets[dayIndex] = -1;
                                            }
                                            trayWidth = 0;
                                        } else {
                                            if (lineCounts[dayIndex] == maxLines - 1) {
                                                dayOffsets[dayIndex] = j;
                                                trayWidth = dayHeaderHeight + 2;
                                            }
                                            else
                                                trayWidth = 0;
                                            // Example: row 1 with weekHeight 900, labelHeight 40,
                                            // lineHeight 40, the third label of a day in the first
                                            // week pair with no gutter: 300 + 40 + 1 + 80 = 421.
                                            cells[j].owner.top = topOffset + row * weekHeight / 3 + halfCell + labelHeight + 1 + lineCounts[dayIndex] * lineHeight;
                                        }
                                        lineCounts[dayIndex]++;
                                        // note is rebuilt on every layout and must be set before
                                        // buildEventLabel reads it. It stays empty for untimed
                                        // events or hidden times. Otherwise it holds the start
                                        // time, optionally "-" and the end time, then a trailing
                                        // space.
                                        CalendarUtils.cacheSlots[k].note = "";
                                        if (!item.apptStartDateTime.timed)
                                            ;
                                        else if (hideTimes)
                                            ;
                                        else {
                                            if (AppSettings.isSettingOn(AppSettings.keyTimeFormat))
                                                CalendarUtils.cacheSlots[k].note = CalendarUtils.cacheSlots[k].startDate.formatTimeAmPm();
                                            else
                                                CalendarUtils.cacheSlots[k].note = CalendarUtils.cacheSlots[k].startDate.formatTime24h();
                                            // Append the end time unless it is hidden
                                            if (!hideEndTime && item.apptStartDateTime.endsAfter(item.apptEndDateTime)) {
                                                if (AppSettings.isSettingOn(AppSettings.keyTimeFormat))
                                                    CalendarUtils.cacheSlots[k].note += "-" + CalendarUtils.cacheSlots[k].endDate.formatTimeAmPm();
                                                else
                                                    CalendarUtils.cacheSlots[k].note += "-" + CalendarUtils.cacheSlots[k].endDate.formatTime24h();
                                            }
                                            CalendarUtils.cacheSlots[k].note += " ";
                                        }
                                        buildEventLabel(p, item, j, k, eventFont, 1, false, trayWidth);
                                        // Only placed labels advance j, so labels sit contiguously
                                        // after the day boxes.
                                        j++;
                                    }
                                }
                                dirty2 = true;
                                requiredHeight = bodyHeight;
                                break;
                            }
                            catch (Exception e1) {
                                CalendarUtils.logError(CalendarMain.appContext, "initializeWeekView()", "Unexpected Error", e1);
                                requiredHeight = 0;
                            }
                            break;
                        }
                        case 4: // Month View
                            requiredHeight = initializeMonthViews2(1, p, screenWidth, bodyHeight);
                            break;
                        case 5: // Multi-month view
                            requiredHeight = initializeMonthViews2(CalendarUtils.activeFilter.monthsInMultiMonthView, p, screenWidth, bodyHeight);
                            break;
                        case 6: // Free time view
                            requiredHeight = initializeFreeTimeView2(p, screenWidth, bodyHeight);
                            break;
                        case 7: // List View
                            requiredHeight = initializeListView2(p, screenWidth, bodyHeight);
                            break;
                        default:
                            requiredHeight = 0;
                            break;
                    }
                    ImageButton button1 = ((ImageButton) CalendarMain.mainInstance.findViewById(R.id.MenuButton));
                    canvasHeight = requiredHeight;
                    // The canvas is never shorter than the body, so the bitmap always covers the
                    // visible area.
                    if (requiredHeight < bodyHeight)
                        canvasHeight = bodyHeight;
                }
                try {
                    // The old bitmap is recycled before allocating the next one. ARGB_8888 takes 4
                    // bytes per pixel, e.g. 1080 x 2000 needs 8,640,000 bytes.
                    if (cachedBitmap != null) {
                        cachedBitmap.recycle();
                        System.gc();
                    }
                    cachedBitmap = Bitmap.createBitmap(screenWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                }
                catch (Exception | OutOfMemoryError e3) {
                    Throwable e = e3;
                    if (AppSettings.getIntSetting(AppSettings.keyCalendarView) == 7) {
                        if (PaintScreen.dayColumnWidth <= 0)
                            PaintScreen.dayColumnWidth = CalendarUtils.recordCount;
                        // Example: 400 becomes 300, then 225, then 169. The reduced value is also
                        // kept in savedObjects[8], and clearing canvasHeight makes the next pass
                        // rebuild the layout with it.
                        PaintScreen.dayColumnWidth -= PaintScreen.dayColumnWidth / 4; // Reduce by 25% on each retry
                        CalendarUtils.savedObjects[8] = PaintScreen.dayColumnWidth;
                        canvasHeight = 0;
                    }
                    if (AppSettings.getIntSetting(AppSettings.keyCalendarView) == 7 && PaintScreen.dayColumnWidth > 0)
                        continue;
                    // OutOfMemoryError is not an Exception, so it is logged as its message plus
                    // stack trace text. The cast in the else branch holds because the catch admits
                    // only Exception or OutOfMemoryError.
                    if (e.getClass() == OutOfMemoryError.class)
                        CalendarUtils.logError(CalendarMain.appContext, "setupCanvas()", ((OutOfMemoryError) e).getMessage() + "\n" + Log.getStackTraceString(e), null);
                    else
                        CalendarUtils.logError(CalendarMain.appContext, "setupCanvas()", "", (Exception) e);
                    // After a failed allocation no bitmap is kept and nothing is drawn.
                    cachedBitmap = null;
                    return;
                }
                Canvas newCanvas = new Canvas(cachedBitmap);
                cachedHourLabelCount = AppSettings.getIntSetting(AppSettings.keyHourLabelStyle);
                accentColor = AppSettings.getIntSetting(AppSettings.keyIconStyle);
                allDayBounds = null;
                if (CalendarUtils.activeFilter == null) {
                    CalendarUtils.activeFilter = CalendarUtils.getFilterByName2(CalendarMain.resources.getString(R.string.default_filter_name));
                    CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "setupCanvas() currentFilter was null...resetting to default");
                }
                // With drawScreen false, the layout and an empty bitmap are prepared but nothing
                // is painted.
                if (!drawScreen)
                    ;
                else {
                    switch (AppSettings.getIntSetting(AppSettings.keyCalendarView)) {
                        case 1: // Day View
                            drawDayHeaders(newCanvas, paint, screenWidth, bodyHeight);
                            drawDayView(newCanvas, paint, screenWidth, bodyHeight);
                            break;
                        case 2: // Multi-day View
                            drawDayHeaders(newCanvas, paint, screenWidth, bodyHeight);
                            drawWeekView(newCanvas, paint, screenWidth, bodyHeight);
                            break;
                        case 3: // Week View
                            // This uses the same test as the layout, so the drawing matches the
                            // cells that were built.
                            if (CalendarUtils.activeFilter.weeksInWeekView == 1 && AppSettings.isSettingOn(AppSettings.keySingleWeekGrid))
                                drawSingleWeekView(newCanvas, paint, screenWidth, bodyHeight);
                            else
                                drawMonthGrid(CalendarUtils.activeFilter.weeksInWeekView, screenWidth, bodyHeight, newCanvas, paint);
                            break;
                        case 4: // Month View
                            drawDayHeaders(newCanvas, paint, screenWidth, bodyHeight);
                            drawMonthView(1, screenWidth, bodyHeight, newCanvas, paint);
                            break;
                        case 5: // Multi-month view
                            drawDayHeaders(newCanvas, paint, screenWidth, bodyHeight);
                            drawMonthView(CalendarUtils.activeFilter.monthsInMultiMonthView, screenWidth, bodyHeight, newCanvas, paint);
                            break;
                        case 6: // Free time
                            drawDayHeaders(newCanvas, paint, screenWidth, bodyHeight);
                            drawFreeTimeView(newCanvas, paint, screenWidth, bodyHeight);
                            break;
                        case 7: // List View
                            drawEvents(screenWidth, bodyHeight, newCanvas, paint);
                            break;
                    }
                }
                return;
            }
        }
    }

    /**
     * This leaves paint in FILL style for later callers. x and y give the top left corner.
     */
    public static void drawFilledRect(Canvas canvas, Paint paint, int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new Rect(x, y, x + width, y + height), paint);
    }

    public static void drawFilledRoundRect(Canvas canvas, Paint paint, int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF(x, y, x + width, y + height);
        // The corner radius is 3 px on both axes.
        canvas.drawRoundRect(rectF, 3, 3, paint);
    }

    /**
     * This marks, through enabled, every timed cache slot after startIndex in sorted order that
     * overlaps the given event, and recursively those overlapping them. scrollOffset is the
     * current depth and returns to its entry value. bottomMargin keeps the deepest level seen.
     */
    public static void markOverlapsForward(DateType startDate, DateType endDate, int currentItemIndex, int startIndex, int cacheArrayMinDuration) {
        int currentItemStartMinutes = minutesOfDay(startDate);
        int currentItemEndMinutes= minutesOfDay(endDate);
        // Records of type 0 are skipped unless keyHideEmptyDays is on
        if (!AppSettings.isSettingOn(AppSettings.keyHideEmptyDays) &&
                CalendarUtils.getRecord(currentItemIndex, true).type == 0)
            ;
        else {
            // Short events are stretched to the minimum. Example: a minimum of 30 at 23:50 (1430)
            // gives 1460, clamped to 1439.
            if (currentItemEndMinutes - currentItemStartMinutes < cacheArrayMinDuration) {
                currentItemEndMinutes = currentItemStartMinutes + cacheArrayMinDuration;
                if (currentItemEndMinutes >= 1440) // Clamp to the last minute of the day
                    currentItemEndMinutes = 1439;
            }
            if (scrollOffset > bottomMargin)
                bottomMargin = scrollOffset;
            scrollOffset ++;
            int nestedIndex = startIndex + 1; // This recursion scans downwards
            while (nestedIndex < CalendarUtils.eventSortCount) {
                int nestedItemCacheIndex = CalendarUtils.alarmMinutes[nestedIndex];
                if (CalendarUtils.cacheSlots[nestedItemCacheIndex].index == currentItemIndex)
                    ;
                else if (!CalendarUtils.cacheSlots[nestedItemCacheIndex].startDate.timed || CalendarUtils.cacheSlots[nestedItemCacheIndex].enabled)
                    ;
                else if (endDate.isBefore(CalendarUtils.cacheSlots[nestedItemCacheIndex].startDate))
                    ;
                else if (minutesOfDay(CalendarUtils.cacheSlots[nestedItemCacheIndex].startDate) >= currentItemEndMinutes) // There is a gap after this nested appointment
                    nestedIndex = CalendarUtils.eventSortCount; // Cause loop to exit
                else {
                    // The entry is marked before recursing, so the nested call and later scans
                    // skip it, which bounds the recursion.
                    CalendarUtils.cacheSlots[nestedItemCacheIndex].enabled = true;
                    markOverlapsForward(CalendarUtils.cacheSlots[nestedItemCacheIndex].startDate, CalendarUtils.cacheSlots[nestedItemCacheIndex].endDate, CalendarUtils.cacheSlots[nestedItemCacheIndex].index, nestedIndex, cacheArrayMinDuration);
                }
                nestedIndex++;
            }
            scrollOffset --;
        }
    }

    /**
     * The font is stored in keyFontSlot, reloaded, and measured on a fresh paint, so the shared
     * paint keeps its font. Example: spacing 30 gives gridHeight 28 and dayHeaderHeight 32.
     */
    private static void setTextFontAndIconSize(Font d1) {
        int fontSetting = AppSettings.keyFontSlot;
        AppSettings.saveFont(fontSetting, d1);
        d1 = AppSettings.loadFont(AppSettings.settingIndex(fontSetting));
        Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        d1.applyTo(p1);
        gridHeight = (int) (p1.getFontSpacing() - 2);
        PaintScreen.dayHeaderHeight = 16 * PaintScreen.gridHeight / 14;
    }

    /**
     * This scans upward from startIndexInCacheSlots. An entry is marked, and recursed into, when
     * startDate is not before its start and the current start minute lies from its start minute up
     * to, but not including, its end minute. Records of type 0 are excluded unless
     * keyHideEmptyDays is on. bottomMargin2 keeps the deepest level.
     */
    public static void markOverlapsBackward(DateType startDate, int currentItemIndex, int startIndexInCacheSlots, int cacheArrayMinDuration) {
        int currentItemStartMinutes = minutesOfDay(startDate);
        boolean keyHideEmptyState = !AppSettings.isSettingOn(AppSettings.keyHideEmptyDays);
        if (scrollOffset > bottomMargin2)
            bottomMargin2 = scrollOffset;
        scrollOffset++;
        int nestedIndexInCacheSlots = startIndexInCacheSlots - 1; // In this recursion we scan upwards
        while (nestedIndexInCacheSlots >= 0) {
            int nestedItemCacheIndex = CalendarUtils.alarmMinutes[nestedIndexInCacheSlots];
            if (CalendarUtils.cacheSlots[nestedItemCacheIndex].index == currentItemIndex) // Skip testing against self
                ;
            else if (!CalendarUtils.cacheSlots[nestedItemCacheIndex].startDate.timed || CalendarUtils.cacheSlots[nestedItemCacheIndex].enabled) // Nothing to do with untimed or already marked entries
                ;
            else {
                // Short events are treated as lasting at least the minimum duration, without crossing midnight
                DateType compareEndDate = (DateType) CalendarUtils.cacheSlots[nestedItemCacheIndex].endDate.clone();
                long compareEndMinutes = compareEndDate.toEpochMinutes();
                long compareStartMinutes = CalendarUtils.cacheSlots[nestedItemCacheIndex].startDate.toEpochMinutes();
                // Example: with a value of 1 and a start at 23:30, the stretched end would fall at
                // 00:30 on the next day, so it becomes 23:59 instead.
                if (compareEndMinutes - compareStartMinutes < cacheArrayMinDuration * 60) {
                    compareEndDate = (DateType) CalendarUtils.cacheSlots[nestedItemCacheIndex].startDate.clone();
                    int compareEndDay = compareEndDate.day;
                    compareEndDate.addMinutes(cacheArrayMinDuration * 60);
                    if (compareEndDay != compareEndDate.day) {
                        compareEndDate.day = compareEndDay;
                        compareEndDate.hour = 23;
                        compareEndDate.minute = 59;
                    }
                }
                if (startDate.isBefore(CalendarUtils.cacheSlots[nestedItemCacheIndex].startDate))
                    ;
                else {
                    boolean include_nested_item = true;
                    if (keyHideEmptyState && CalendarUtils.getRecord(CalendarUtils.cacheSlots[nestedItemCacheIndex].index, true).type == 0)
                        include_nested_item = false;
                    if (currentItemStartMinutes < minutesOfDay(CalendarUtils.cacheSlots[nestedItemCacheIndex].startDate))
                        ;
                    else if (!include_nested_item)
                        ;
                    else if (currentItemStartMinutes >= minutesOfDay(compareEndDate))
                        ;
                    else {
                        CalendarUtils.cacheSlots[nestedItemCacheIndex].enabled = true;
                        markOverlapsBackward(CalendarUtils.cacheSlots[nestedItemCacheIndex].startDate, CalendarUtils.cacheSlots[nestedItemCacheIndex].index, nestedIndexInCacheSlots, cacheArrayMinDuration);
                    }
                }
            }
            nestedIndexInCacheSlots--;
        }
        scrollOffset--;
    }

}

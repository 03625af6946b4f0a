package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.HitRect;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.activity.e_2;

import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.FilterUtils;

public class PaintScreen extends View {
    public static Paint paint;
    public static int headerHeight;
    public static int padding = 6;
    public static int bottomMargin;
    public static int bottomMargin2;
    public static Rect bounds;
    public static Integer cachedHourLabelCount;
    public static final Bitmap[] pieChartBitmaps = new Bitmap[11];
    public static Integer accentColor;
    public static AlarmState[] cells;
    public static boolean dirty2;
    public static int[][] categoryGrid;
    public static int columnCount;
    public static int dayNumberWidth;
    public static int dayHeaderHeight;
    public static PaintScreen instance;
    public static int gutterWidth = 0;
    public static int labelHeight = 0;
    public static int[] dayOffsets;
    public static int[] colorPalette = null;
    public static HitRect cellLayout = null;

    public final e_2 backPressedCallback = new e_2(13, this);

    /**
     * This builds the free-time grid of padding week rows by 7 days, plus one hit rectangle per
     * filtered event. It returns the original d on success, headerHeight on any error, and 0 after
     * a relaunch.
     */
    public static int initializeFreeTimeView(Paint p, int w, int d) {
        try {
            int origWidth = w;
            DateType[] trackedStartDate = new DateType[1];
            d -= (headerHeight = getTitleHeight(p) + getHeaderHeight(p));
            Font regularFont = AppSettings.toFont(AppSettings.getSetting(AppSettings.freeTimeFont));
            setTextFontAndIconSize(regularFont);
            if (!CalendarUtils.activeFilter.filterName.equalsIgnoreCase("FreeTime")) {
                for (int f = 0; f < CalendarUtils.filters.length; f++)
                    if (CalendarUtils.filters[f].filterName.equalsIgnoreCase("FreeTime")) {
                        CalendarUtils.showFreeTimeView();
                        CalendarUtils.applyFilter(CalendarUtils.filters[f], false);
                    }
            }
            // The event list is built only when alarmMinutes is null. The filter's dates are
            // widened for the query and then put back.
            if (CalendarUtils.alarmMinutes == null) {
                if (CalendarUtils.activeFilter == null) {
                    CalendarMain.relaunchMain(CalendarMain.appContext, "PaintScreen.initializeFreeTimeView()");
                    return 0;
                }
                DateType startDateFilter = CalendarUtils.activeFilter.startDateFilter;
                if (startDateFilter == null) {
                    CalendarMain.relaunchMain(CalendarMain.appContext, "PaintScreen.initializeFreeTimeView()");
                    return 0;
                }
                startDateFilter.day = 1;
                DateType startCopy = (DateType) startDateFilter.clone();
                CalendarUtils.activeFilter.endDateFilter = (DateType) startCopy.clone();
                CalendarUtils.activeFilter.endDateFilter.day = CalendarUtils.activeFilter.endDateFilter.getDaysInMonth();
                DateType endCopy = (DateType) CalendarUtils.activeFilter.endDateFilter.clone();
                if (CalendarUtils.activeFilter.startDateFilter.year == 1900 && CalendarUtils.activeFilter.startDateFilter.month == 1)
                    CalendarUtils.activeFilter.startDateFilter = getSpecialStartDate();
                else if (!AppSettings.getBoolean(AppSettings.monthOnly))
                    while (CalendarUtils.activeFilter.startDateFilter.getDayOfWeek() != AppSettings.getInt(AppSettings.weekStartDay))
                        CalendarUtils.activeFilter.startDateFilter.addDays(-1);
                CalendarUtils.activeFilter.endDateFilter = (DateType) startCopy.clone();

                if (AppSettings.getBoolean(AppSettings.monthOnly))
                    CalendarUtils.activeFilter.endDateFilter.day = CalendarUtils.activeFilter.endDateFilter.getDaysInMonth();
                else {
                    CalendarUtils.activeFilter.endDateFilter.day = 1;
                    // Stepping back stops at the first supported date, so the range never starts
                    // before it.
                    while (CalendarUtils.activeFilter.endDateFilter.getDayOfWeek() != AppSettings.getInt(AppSettings.weekStartDay) && !CalendarUtils.activeFilter.endDateFilter.isFirstSupportedDate())
                        CalendarUtils.activeFilter.endDateFilter.addDays(-1);
                    // The end date is moved forward to cover padding full weeks from the aligned
                    // start. With padding 6 this adds 41 days, making 42 days in all.
                    CalendarUtils.activeFilter.endDateFilter.addDays(padding * 7 - 1);
                }
                FilterUtils.flagOne = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
                // The filter keeps the first and last day of the month. Only the query used the
                // widened range.
                CalendarUtils.activeFilter.startDateFilter = (DateType) startCopy.clone();
                CalendarUtils.activeFilter.endDateFilter = (DateType) endCopy.clone();
            }
            AppSettings.toFont(AppSettings.getSetting(AppSettings.headerFont)).applyTo(p);
            gutterWidth = 0;
            labelHeight = -(int) p.getFontMetrics().ascent;
            Font overridenFont = AppSettings.toFont(AppSettings.getSetting(AppSettings.dayNumberFont));
            Font boldFont = CalendarUtils.copyFont(overridenFont);
            boldFont.tf = Typeface.create(overridenFont.tfName, Typeface.BOLD);
            boldFont.applyTo(p);
            // "99" in the bold day-number font is taken as the widest day number, and 4 pixels are
            // added.
            dayNumberWidth = (int) p.measureText("99") + 4;
            columnCount = -(int) p.ascent();
            regularFont.applyTo(p);
            boldFont.tf = Typeface.create(regularFont.tfName, Typeface.BOLD);
            int fontHeight = (int) p.getFontSpacing();
            int rowHeight = d / padding;
            int colWidth = origWidth / 7;
            int cellPadding;
            // An odd cell spacing is rounded up to even so that cellPadding / 2 splits it equally
            // on both sides. For example, 3 becomes 4, giving 2 per side.
            if (((cellPadding = AppSettings.getInt(AppSettings.cellSpacing)) & 1) != 0) ++cellPadding;
            int accentWidth = colWidth - cellPadding;
            // This is the number of event lines that fit in a cell. The fontHeight / 8 slack lets
            // a line count when it is short by up to an eighth of a line. For example, rowHeight
            // 100, spacing 4 and fontHeight 16 give (2 + 96) / 16 = 6.
            int textHeight = (fontHeight / 8 + rowHeight - cellPadding) / fontHeight;
            int maximumLines = padding * 7;
            // The first maximumLines entries are the disabled day cells. One enabled entry per
            // sorted event follows them.
            cells = new AlarmState[CalendarUtils.eventSortCount + maximumLines];
            trackedStartDate[0] = getWeekStartDate(0);
            categoryGrid = new int[padding * 7 + 2][];
            DateType startDate = null;
            int columnStartY = -1;

            for (int i = 0; i < maximumLines; i++) {
                if (i / (7 * padding) != columnStartY) {
                    startDate = (DateType) trackedStartDate[i / (7 * padding)].clone();
                    columnStartY = i / (7 * padding);
                }
                int rectHeight = (origWidth + 4) * (i / (7 * padding));
                int lastRowBoundary = headerHeight + gutterWidth + (d + gutterWidth) * (i / (7 * padding));
                cells[i] = new AlarmState();
                cells[i].owner = new HitRect();
                cells[i].owner.width = accentWidth;
                cells[i].owner.height = rowHeight;
                cells[i].enabled = false;
                cells[i].position = -1;
                cells[i].date = (DateType) startDate.clone();
                cells[i].owner.left = rectHeight + (origWidth * (i % 7) / 7 + cellPadding / 2);
                // Multiplying before dividing spreads the rounding over the rows. With d 603 and
                // padding 6, row 5 starts at 502 rather than at 5 * 100.
                cells[i].owner.top = lastRowBoundary + (d * ((i / 7) % padding) / padding);
                cells[i].owner.height = rowHeight;
                advanceDay(startDate);
            }
            for (int i = 0; i < CalendarUtils.eventSortCount; i++) {
                cells[maximumLines + i] = new AlarmState();
                cells[maximumLines + i].owner = new HitRect();
                cells[maximumLines + i].owner.width = accentWidth;
                cells[maximumLines + i].owner.height = fontHeight;
                cells[maximumLines + i].enabled = true;
                int slot = CalendarUtils.alarmMinutes[i];
                CALrec view = CalendarUtils.getRecord(CalendarUtils.cacheSlots[slot].index);
                chooseFont(p, regularFont, slot, view, 4);
                int startDateOffset = getScrollOffset(CalendarUtils.cacheSlots[slot].startDate, trackedStartDate);
                if (view.apptStartDateTime.timed)
                    cells[maximumLines + i].position = CalendarUtils.cacheSlots[slot].startDate.hour * 60 + CalendarUtils.cacheSlots[slot].startDate.minute;
                else
                    cells[maximumLines + i].position = -1;
                cells[maximumLines + i].index = slot;
                cells[maximumLines + i].date = (DateType) CalendarUtils.cacheSlots[slot].startDate.clone();
                int lastRowBoundary = headerHeight + gutterWidth;
                int dayOffset = CalendarUtils.cacheSlots[slot].startDate.daysSince(trackedStartDate[0]);
                cells[maximumLines + i].owner.left = origWidth + 4 + cellPadding / 2 + dayOffset % 7 * origWidth / 7 + 3;

                int dateFilterIndex = -1;
                boolean useGrid = false;
                // An untimed multi-day event keeps the row it already took earlier in the same week
                if (!view.apptStartDateTime.timed && view.apptEndDateTime.isAfterDate(view.apptStartDateTime)) {
                    // An untimed event that spans days keeps the line it already holds on an
                    // earlier day of the same week row. The scan runs from the row's first day up
                    // to the day before, so offset 17 checks 14, 15 and 16.
                    for (int q = startDateOffset - startDateOffset % 7; q < startDateOffset; q++) {
                        if (categoryGrid[q] != null) {
                            for (int k = 0; k < categoryGrid[q].length; k++)
                                if (categoryGrid[q][k] == CalendarUtils.cacheSlots[slot].index) {
                                    dateFilterIndex = k;
                                    break;
                                }
                            if (dateFilterIndex != -1) break;
                        }
                    }
                    if (dateFilterIndex == -1) useGrid = true;
                }
                // Otherwise the event takes the first -1 entry of its day, or 0 if the day has no
                // list yet, or a new line appended after the last one.
                if (dateFilterIndex == -1) {
                    if (startDateOffset >= 0) {
                        int length = categoryGrid.length;
                    }
                    if (categoryGrid[startDateOffset] != null) {
                        for (int k = 0; k < categoryGrid[startDateOffset].length; k++)
                            if (categoryGrid[startDateOffset][k] == -1) {
                                dateFilterIndex = k;
                                break;
                            }
                    } else
                        dateFilterIndex = 0;
                    if (dateFilterIndex == -1)
                        dateFilterIndex = categoryGrid[startDateOffset].length;
                }
                // Each day's list grows by one entry when the chosen line equals its length. The
                // entries hold record indexes, with -1 for a free line.
                if (categoryGrid[startDateOffset] == null)
                    categoryGrid[startDateOffset] = new int[1];
                else
                if (dateFilterIndex >= categoryGrid[startDateOffset].length) {
                    int[] nonConflictingCategories = new int[categoryGrid[startDateOffset].length + 1];
                    for (int k = 0; k < categoryGrid[startDateOffset].length; k++)
                        nonConflictingCategories[k] = categoryGrid[startDateOffset][k];
                    categoryGrid[startDateOffset] = nonConflictingCategories;
                }
                categoryGrid[startDateOffset][dateFilterIndex] = CalendarUtils.cacheSlots[slot].index;

                cells[maximumLines + i].owner.top = fontHeight * dateFilterIndex + (lastRowBoundary + cellPadding / 2 + dayOffset / 7 * d / padding) + ((dayOffset > 7) ? 2 : 0);

                // Events past the last line that fits get top -1 and are not placed.
                if (dateFilterIndex >= textHeight) {
                    cells[maximumLines + i].owner.top = -1;
                }

                // Lines taken up by the day number in the cell
                int dailyHeight = (columnCount + columnCount / 4) / fontHeight;
                if (dailyHeight < 1) dailyHeight = 1;
                // The lines beside the day number are narrowed by its width. These are the first
                // lines when the number is at the top, and the last lines otherwise.
                if (AppSettings.getBoolean(AppSettings.dayNumberAtTop) && dateFilterIndex < dailyHeight || !AppSettings.getBoolean(AppSettings.dayNumberAtTop) && dateFilterIndex >= textHeight - dailyHeight) {
                    cells[maximumLines + i].owner.width = accentWidth - dayNumberWidth - 2;
                }
                if (dateFilterIndex == textHeight - 1)
                    cells[maximumLines + i].owner.width -= dayHeaderHeight * 2 / 3;

                // The note is reset for every event so that no earlier time text is left over. It
                // ends as "start-end " or "start ", and is empty for untimed events or when times
                // are hidden.
                CalendarUtils.cacheSlots[slot].note = "";
                if (AppSettings.getBoolean(AppSettings.showTimes) && view.apptStartDateTime.timed) {
                    if (AppSettings.getBoolean(AppSettings.useShortTimeFormat))
                        CalendarUtils.cacheSlots[slot].note = CalendarUtils.cacheSlots[slot].startDate.toShortTimeString();
                    else
                        CalendarUtils.cacheSlots[slot].note = CalendarUtils.cacheSlots[slot].startDate.toTimeString();
                    // The end time is added only when it is strictly after the start.
                    if (AppSettings.getBoolean(AppSettings.showEndTimes) && CalendarUtils.cacheSlots[slot].startDate.isBefore(CalendarUtils.cacheSlots[slot].endDate)) {
                        CalendarUtils.cacheSlots[slot].note += "-";
                        if (AppSettings.getBoolean(AppSettings.useShortTimeFormat))
                            CalendarUtils.cacheSlots[slot].note += CalendarUtils.cacheSlots[slot].endDate.toShortTimeString();
                        else
                            CalendarUtils.cacheSlots[slot].note += CalendarUtils.cacheSlots[slot].endDate.toTimeString();
                    }
                    CalendarUtils.cacheSlots[slot].note += " ";
                }

                // Reserve the same row for the later days of this event within the week
                if (useGrid) {
                    int weekEnd = startDateOffset - startDateOffset % 7 + 6;
                    for (int g = i + 1; g < CalendarUtils.eventSortCount; g++) {
                        if (CalendarUtils.cacheSlots[CalendarUtils.alarmMinutes[g]].index == CalendarUtils.cacheSlots[slot].index) {
                            int laterOffset = getScrollOffset(CalendarUtils.cacheSlots[CalendarUtils.alarmMinutes[g]].startDate, trackedStartDate);
                            // The scan stops at the first occurrence past this week. Later
                            // occurrences of the same record are therefore taken to come in date
                            // order.
                            if (laterOffset > weekEnd) break;
                            if (categoryGrid[laterOffset] == null) {
                                categoryGrid[laterOffset] = new int[dateFilterIndex + 1];
                                for (int k = 0; k < dateFilterIndex; k++)
                                    categoryGrid[laterOffset][k] = -1;
                            } else if (dateFilterIndex >= categoryGrid[laterOffset].length) {
                                int[] nonConflictingCategories = new int[dateFilterIndex + 1];
                                for (int k = 0; k < categoryGrid[laterOffset].length; k++)
                                    nonConflictingCategories[k] = categoryGrid[laterOffset][k];
                                for (int k = categoryGrid[laterOffset].length; k < dateFilterIndex; k++)
                                    nonConflictingCategories[k] = -1;
                                categoryGrid[laterOffset] = nonConflictingCategories;
                            }
                            categoryGrid[laterOffset][dateFilterIndex] = categoryGrid[startDateOffset][dateFilterIndex];
                        }
                    }
                }
            }
            // This is set only after the whole layout has been built. The error path leaves it
            // unchanged.
            dirty2 = true;
        } catch (Exception e) {
            CalendarUtils.logError(CalendarMain.appContext, "initializeFreeTimeView()", "Unexpected Error", e);
            return headerHeight;
        }
        return headerHeight + d;
    }

}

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
import app.listeners.DisplaySettings;
import app.listeners.FilterUtils;

/**
 * Layout state is held in static fields shared by every instance. Each initialize method rebuilds
 * cells and sets dirty2, so the previous layout is gone after any call.
 */
public class PaintScreen extends View {

    public static int dayHeaderHeight;
    public static Integer accentColor;
    public static Integer textColor;
    public static Paint paint;
    public static Rect bounds;
    public static AlarmState[] cells;
    public static boolean dirty2;
    public static int[][] categoryGrid;
    public static int[] dayOffsets;
    public static int dayNumberWidth;
    public static int columnCount;
    public static int padding = 6;
    public static int headerHeight;
    public static int bottomMargin;
    public static int layoutWidth;
    public static int layoutHeight;
    public static final Bitmap[] pieChartBitmaps = new Bitmap[11];
    public static int selectedIndex = 0;
    public static int gutterWidth = 0;
    public static int labelHeight = 0;
    public static int[] rowOffsets = null;
    public static HitRect firstHitRect = null;
    public static HitRect secondHitRect = null;
    public static HitRect thirdHitRect = null;
    public static HitRect fourthHitRect = null;
    public final e_2 backPressedCallback = new e_2(13, this);

    public static int initializeMonthViews(int monthsInView, Paint pStyle, int areaWidth, int areaHeight) {
        int monthsHeight;
        try {
            DateType[] monthStarts = new DateType[monthsInView];

            int titleHeight = getTitleHeight(pStyle);
            int headHeight = getHeaderHeight(pStyle);
            headerHeight = titleHeight + headHeight;
            // With several months each gets its own title gutter, so only the column header goes
            // at the top.
            if (monthsInView > 1)
                headerHeight = headHeight;
            monthsHeight = areaHeight - headerHeight;
            boolean hideLabels = AppSettings.isEnabled(AppSettings.hideLabels);
            Font font;
            if (monthsInView == 1) {
                font = AppSettings.fontAt(AppSettings.fontIndexFor(AppSettings.singleDayFont));
            } else {
                font = AppSettings.fontAt(AppSettings.fontIndexFor(AppSettings.multiDayFont));
                // This reduces to hiding labels when areaWidth <= 900 or monthsHeight <= 500. For
                // example, 1000 wide and 600 high keeps labels.
                if ((monthsHeight <= 1000 || areaWidth <= 900) && (monthsHeight <= 500 || areaWidth <= 900))
                    hideLabels = true;
            }
            setTextFontAndIconSize(font);

            int noColumns = 0;
            int noRows = 0;
            switch (monthsInView) {
                case 1:
                    noColumns = 1;
                    noRows = 1;
                    break;
                case 2:
                    noColumns = 2;
                    noRows = 1;
                    break;
                case 4:
                    noColumns = 2;
                    noRows = 2;
                    break;
                case 6:
                    noColumns = 3;
                    noRows = 2;
                    break;
                case 12:
                    noColumns = 4;
                    noRows = 3;
                    break;
            }

            // The filter is rebuilt only when alarmMinutes is null. Otherwise the previous filter
            // result is laid out again.
            if (CalendarUtils.alarmMinutes == null) {
                if (CalendarUtils.activeFilter == null) {
                    CalendarMain.relaunchMain(CalendarMain.appContext, "PaintScreen.initializeMonthViews()");
                    return 0;
                }
                if (CalendarUtils.activeFilter.startDateFilter == null) {
                    CalendarMain.relaunchMain(CalendarMain.appContext, "PaintScreen.initializeMonthViews()");
                    return 0;
                }

                CalendarUtils.activeFilter.startDateFilter.day = 1;
                DateType theDate = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();

                CalendarUtils.activeFilter.endDateFilter = (DateType) theDate.clone();
                CalendarUtils.activeFilter.endDateFilter.addMonths(monthsInView - 1);
                CalendarUtils.activeFilter.endDateFilter.day = CalendarUtils.activeFilter.endDateFilter.getDaysInMonth();
                DateType savedEndDate = (DateType) CalendarUtils.activeFilter.endDateFilter.clone();
                // A start in January of year 1900 takes its start from getSpecialStartDate()
                // instead of a week-start adjustment.
                if (CalendarUtils.activeFilter.startDateFilter.year == 1900 && CalendarUtils.activeFilter.startDateFilter.month == 1) {
                    CalendarUtils.activeFilter.startDateFilter = getSpecialStartDate();
                } else {
                    if (!AppSettings.isEnabled(AppSettings.startOnWeekStart)) {
                        while (CalendarUtils.activeFilter.startDateFilter.getDayOfWeek() != AppSettings.intSetting(AppSettings.weekStartDay))
                            CalendarUtils.activeFilter.startDateFilter.addDays(-1);
                    }
                }
                CalendarUtils.activeFilter.endDateFilter = (DateType) theDate.clone();
                CalendarUtils.activeFilter.endDateFilter.addMonths(monthsInView - 1);
                padding = 6;
                // padding is the number of week rows in each month grid. It stays 6 unless a
                // single month needs fewer.
                if (AppSettings.isEnabled(AppSettings.startOnWeekStart)) {
                    CalendarUtils.activeFilter.endDateFilter.day = CalendarUtils.activeFilter.endDateFilter.getDaysInMonth();
                    if (monthsInView == 1) {
                        // a single month may need only four or five week rows
                        int daysInMonth = CalendarUtils.activeFilter.endDateFilter.day;
                        int weekStart = AppSettings.intSetting(AppSettings.weekStartDay);
                        int firstWeekday = CalendarUtils.activeFilter.startDateFilter.getDayOfWeek();
                        // The result is the number of days in the first week row. Example: a week
                        // starting on day 1 and a month starting on day 3 give 1 - 3 = -2, then 5
                        // after adding 7. Five days plus four full weeks cover up to 33 days, so a
                        // 31-day month needs only 5 rows.
                        int daysInFirstRow = (weekStart + 7) % 7 - firstWeekday;
                        if (daysInFirstRow < 1)
                            daysInFirstRow += 7;
                        // A non-leap February that starts on the week's first day fills exactly
                        // four rows.
                        if (CalendarUtils.activeFilter.startDateFilter.month == 2 && !CalendarUtils.activeFilter.startDateFilter.isLeapYear() && weekStart == firstWeekday) {
                            padding = 4;
                        } else {
                            daysInFirstRow += 28;
                            if (daysInMonth <= daysInFirstRow) padding = 5;
                        }
                    }
                } else {
                    // Ends the filter on the last day of a full padding * 7 grid that starts at
                    // the week start on or before the first of the last month. isMinimumDate stops
                    // the walk at the earliest date.
                    CalendarUtils.activeFilter.endDateFilter.day = 1;
                    while (CalendarUtils.activeFilter.endDateFilter.getDayOfWeek() != AppSettings.intSetting(AppSettings.weekStartDay) && !CalendarUtils.activeFilter.endDateFilter.isMinimumDate())
                        CalendarUtils.activeFilter.endDateFilter.addDays(-1);
                    CalendarUtils.activeFilter.endDateFilter.addDays((padding * 7) - 1);
                }
                // Filtering must run while the widened range is set. The range is then reset to
                // the first of the first month through the last day of the last month.
                FilterUtils.flagOne = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
                CalendarUtils.activeFilter.startDateFilter = (DateType) theDate.clone();
                CalendarUtils.activeFilter.endDateFilter = (DateType) savedEndDate.clone();
            }

            Font baseFont = AppSettings.fontAt(AppSettings.fontIndexFor(AppSettings.baseFont));
            baseFont.applyTo(pStyle);
            if (monthsInView == 1) {
                gutterWidth = 0;
            } else {
                gutterWidth = getTitleHeight(pStyle);
            }
            // ascent is negative in Android font metrics, so it is negated to give a positive
            // height.
            labelHeight = -(int) pStyle.getFontMetrics().ascent;
            Font headerFont = AppSettings.fontAt(AppSettings.fontIndexFor(AppSettings.headerFont));
            Font dayFont = CalendarUtils.copyFont(headerFont);
            dayFont.tf = Typeface.create(headerFont.tfName, Typeface.BOLD);
            dayFont.applyTo(pStyle);
            // The width of the widest two-digit day number plus 4 pixels.
            dayNumberWidth = (int) pStyle.measureText("99") + 4;
            columnCount = -(int) pStyle.ascent();

            font.applyTo(pStyle);
            dayFont.tf = Typeface.create(font.tfName, Typeface.BOLD);
            int lineHeight = (int) pStyle.getFontSpacing();
            // Month columns are separated by 4 pixels. For example, 1000 wide with 4 columns gives
            // (1000 - 12) / 4 = 247.
            int monthWidth = (areaWidth - (noColumns - 1) * 4) / noColumns;
            int monthHeight;
            if (monthsInView > 1) {
                // Every row of months is preceded by a gutter the height of a title.
                monthHeight = (monthsHeight - gutterWidth * noRows) / noRows;
            } else {
                monthHeight = monthsHeight;
            }
            int dayHeight = monthHeight / padding;
            int cellWidth = monthWidth / 7;
            int cellLineWidth = AppSettings.intSetting(AppSettings.gridLineWidth);
            // An odd grid line width is rounded up to even, so that cellLineWidth / 2 splits it
            // equally on both sides of a cell.
            if ((cellLineWidth & 1) != 0)
                cellLineWidth++;
            int dayWidth = cellWidth - cellLineWidth;
            // Entries per day = (dayHeight + lineHeight / 8 - cellLineWidth) / lineHeight. For
            // example, lineHeight 24, dayHeight 100 and width 2 give (3 + 100 - 2) / 24 = 4.
            int maxEntries = lineHeight / 8;
            maxEntries += dayHeight;
            maxEntries -= cellLineWidth; // adjust for line at bottom of box
            maxEntries /= lineHeight; // number of entries that will fit
            int dayCellCount = padding * 7 * monthsInView;

            // The first dayCellCount entries are day cells. One cell per sorted event follows, so
            // cellIndex carries on from the first loop.
            cells = new AlarmState[CalendarUtils.eventSortCount + dayCellCount];
            for (int i = 0; i < monthsInView; i++)
                monthStarts[i] = getWeekStartDate(i);

            // Indexed by day offset within the grid. Each entry lists the record index held in
            // each slot, with -1 for a free slot.
            categoryGrid = new int[padding * 7 * monthsInView + 2][];

            // one cell per day of every month shown
            DateType sqDate = null;
            int currentMonth = -1;
            int cellIndex;
            for (cellIndex = 0; cellIndex < dayCellCount; cellIndex++) {
                int monthIndex = cellIndex / (padding * 7);
                // sqDate restarts at each month's grid start, so every month block begins on its
                // own week-start date.
                if (monthIndex != currentMonth) {
                    sqDate = (DateType) monthStarts[monthIndex].clone();
                    currentMonth = monthIndex;
                }
                int monthLeft = (monthWidth + 4) * (monthIndex % noColumns);
                int monthTop = headerHeight;
                if (monthsInView > 0) {
                    monthTop = (monthHeight + gutterWidth) * (monthIndex / noColumns) + (monthTop + gutterWidth);
                }
                cells[cellIndex] = new AlarmState();
                cells[cellIndex].owner = new HitRect();
                cells[cellIndex].owner.width = dayWidth;
                cells[cellIndex].owner.height = dayHeight;
                cells[cellIndex].enabled = false;
                cells[cellIndex].position = -1;
                cells[cellIndex].date = (DateType) sqDate.clone();
                cells[cellIndex].owner.left = monthLeft + cellIndex % 7 * monthWidth / 7 + cellLineWidth / 2;
                cells[cellIndex].owner.top = monthTop + (cellIndex / 7) % padding * monthHeight / padding;
                cells[cellIndex].owner.height = dayHeight;
                advanceDay(sqDate);
            }

            // one cell per event, placed in the first free slot of its day
            for (int eventIndex = 0; eventIndex < CalendarUtils.eventSortCount; eventIndex++) {
                cells[cellIndex] = new AlarmState();
                cells[cellIndex].owner = new HitRect();
                cells[cellIndex].owner.width = dayWidth;
                cells[cellIndex].owner.height = lineHeight;
                cells[cellIndex].enabled = true;

                // Entries of alarmMinutes are used as indices into cacheSlots.
                int slotId = CalendarUtils.alarmMinutes[eventIndex];
                CALrec lrec = CalendarUtils.getRecord(CalendarUtils.cacheSlots[slotId].index);
                Font eventFont = chooseFont(pStyle, font, slotId, lrec, 4);

                int dayIndex = getScrollOffset(CalendarUtils.cacheSlots[slotId].startDate, monthStarts);

                if (lrec.apptStartDateTime.timed) {
                    DateType startDate = CalendarUtils.cacheSlots[slotId].startDate;
                    // Minutes since midnight, for example 14:30 gives 870. Untimed events use -1.
                    cells[cellIndex].position = startDate.hour * 60 + startDate.minute;
                } else
                    cells[cellIndex].position = -1;
                cells[cellIndex].index = slotId;
                cells[cellIndex].date = (DateType) CalendarUtils.cacheSlots[slotId].startDate.clone();
                // Events before or after the shown months are placed in the first or last month.
                int monthIndex = CalendarUtils.cacheSlots[slotId].startDate.monthsSince(CalendarUtils.activeFilter.startDateFilter);
                if (monthIndex < 0) monthIndex = 0;
                else if (monthIndex >= monthsInView) monthIndex = monthsInView - 1;
                int monthLeft = (monthWidth + 4) * (monthIndex % noColumns);
                int monthTop = headerHeight;
                if (monthsInView > 0) {
                    monthTop = (monthHeight + gutterWidth) * (monthIndex / noColumns) + (monthTop + gutterWidth);
                }

                int dayInMonth = CalendarUtils.cacheSlots[slotId].startDate.daysSince(monthStarts[monthIndex]);
                cells[cellIndex].owner.left = monthLeft + cellLineWidth / 2 + dayInMonth % 7 * monthWidth / 7 + 3;

                int theItem = -1;
                boolean continuesInRow = false;
                boolean multiDay = false;
                // An untimed event that ends on a later day reuses the slot it already holds
                // earlier in the same week row. dayIndex - dayIndex % 7 is the first day of that
                // row. When no earlier slot is found, continuesInRow marks this as the event's
                // first day in the row.
                if (!lrec.apptStartDateTime.timed && lrec.apptEndDateTime.isLaterDayThan(lrec.apptStartDateTime)) {
                    // reuse the slot this event already has earlier in the same row
                    for (int gridDay = dayIndex - dayIndex % 7; gridDay < dayIndex; gridDay++) {
                        if (categoryGrid[gridDay] == null)
                            continue;
                        for (int i = 0; i < categoryGrid[gridDay].length; i++) {
                            if (categoryGrid[gridDay][i] == CalendarUtils.cacheSlots[slotId].index) {
                                theItem = i;
                                break;
                            }
                        }
                        if (theItem != -1)
                            break;
                    }
                    continuesInRow = theItem == -1;
                    multiDay = true;
                }
                // Otherwise the first slot marked -1 is taken. If there is none, theItem equals
                // the row length, and the array is grown by one below.
                if (theItem == -1) {
                    theItem = 0;
                    if (dayIndex >= 0 && categoryGrid.length > dayIndex && categoryGrid[dayIndex] != null)
                        while (theItem < categoryGrid[dayIndex].length)
                            if (categoryGrid[dayIndex][theItem] == -1)
                                break;
                            else
                                theItem++;
                    else
                        theItem = 0;
                }
                if (categoryGrid[dayIndex] == null)
                    categoryGrid[dayIndex] = new int[1];
                else {
                    if (theItem >= categoryGrid[dayIndex].length) {
                        int[] newArray = new int[categoryGrid[dayIndex].length + 1];
                        /* Copy old values to the new array */
                        for (int i = 0; i < categoryGrid[dayIndex].length; i++) {
                            newArray[i] = categoryGrid[dayIndex][i];
                        }
                        categoryGrid[dayIndex] = newArray;
                    }
                }
                categoryGrid[dayIndex][theItem] = CalendarUtils.cacheSlots[slotId].index;

                cells[cellIndex].owner.top = lineHeight * theItem + (monthTop + cellLineWidth / 2 + dayInMonth / 7 * monthHeight / padding) + (dayInMonth > 7 ? 2 : 0);
                // A top of -1 marks an entry that does not fit in the day cell.
                if (theItem >= maxEntries)
                    cells[cellIndex].owner.top = -1;
                // Slots that share height with the day number (about 1.25 times its ascent) are
                // narrowed by the width of "99" plus 2. With reverseSlots the first slots are
                // narrowed, otherwise the last ones.
                int entriesThatWillFit = (PaintScreen.columnCount + PaintScreen.columnCount / 4) / lineHeight;
                if (entriesThatWillFit < 1) entriesThatWillFit = 1;
                if ((AppSettings.isEnabled(AppSettings.reverseSlots) && theItem < entriesThatWillFit)
                        || (!AppSettings.isEnabled(AppSettings.reverseSlots) && theItem >= (maxEntries - entriesThatWillFit)))
                    cells[cellIndex].owner.width -= dayNumberWidth + 2;

                // The last visible slot also leaves room of two thirds of dayHeaderHeight.
                if (theItem == maxEntries - 1)
                    cells[cellIndex].owner.width -= ((2 * dayHeaderHeight) / 3);

                DisplaySettings cacheSlot = CalendarUtils.cacheSlots[slotId];

                // The note is cleared every pass so a time from an earlier layout is not kept.
                cacheSlot.note = "";
                if (AppSettings.isEnabled(AppSettings.showTimeLabels) && lrec.apptStartDateTime.timed) {
                    if (AppSettings.isEnabled(AppSettings.timeFormatKey)) {
                        cacheSlot.note = cacheSlot.startDate.toTimeStringAlt();
                    } else {
                        cacheSlot.note = cacheSlot.startDate.toTimeString();
                    }

                    if (AppSettings.isEnabled(AppSettings.showEndTime)) {
                        if (cacheSlot.startDate.differsFrom(cacheSlot.endDate)) {
                            cacheSlot.note += "-";

                            if (AppSettings.isEnabled(AppSettings.timeFormatKey)) {
                                cacheSlot.note += (CalendarUtils.cacheSlots[slotId].endDate.toTimeStringAlt());
                            } else {
                                cacheSlot.note += (CalendarUtils.cacheSlots[slotId].endDate.toTimeString());
                            }
                        }
                    }
                    cacheSlot.note += " ";
                }

                // With labels hidden both title and note are emptied, and no label is built.
                if (hideLabels) {
                    CalendarUtils.cacheSlots[slotId].title = "";
                    CalendarUtils.cacheSlots[slotId].note = "";
                } else {
                    buildEventLabel(pStyle, lrec, cellIndex, slotId, eventFont, 1, multiDay, 0);
                }

                // On the first day of a multi-day event in this row, its slot number is reserved
                // on the later days of the same row. Earlier positions are padded with -1 so the
                // search at 277 can still fill them.
                if (continuesInRow) {
                    // keep the same slot for the later days of this event in the row
                    int rowEnd = dayIndex - dayIndex % 7 + 6; // last day in this row
                    for (int laterIndex = eventIndex + 1; laterIndex < CalendarUtils.eventSortCount; laterIndex++) {
                        int aPos = CalendarUtils.alarmMinutes[laterIndex];
                        if (CalendarUtils.cacheSlots[aPos].index == CalendarUtils.cacheSlots[slotId].index) {
                            int laterDay = getScrollOffset(CalendarUtils.cacheSlots[aPos].startDate, monthStarts);
                            // Stopping at the first occurrence past the row end relies on
                            // occurrences of one record appearing in ascending date order.
                            if (laterDay > rowEnd) break;
                            if (categoryGrid[laterDay] == null) {
                                categoryGrid[laterDay] = new int[theItem + 1];
                                for (int i = 0; i < theItem; i++)
                                    categoryGrid[laterDay][i] = -1;
                            } else {
                                if (theItem >= categoryGrid[laterDay].length) {
                                    int[] newArray = new int[theItem + 1];
                                    /* Copy old values to the new array */
                                    int i;
                                    for (i = 0; i < categoryGrid[laterDay].length; i++)
                                        newArray[i] = categoryGrid[laterDay][i];
                                    for (i = categoryGrid[laterDay].length; i < theItem; i++)
                                        newArray[i] = -1;
                                    categoryGrid[laterDay] = newArray;
                                }
                            }
                            categoryGrid[laterDay][theItem] = categoryGrid[dayIndex][theItem];
                        }
                    }
                }

                cellIndex++;
            }
            dirty2 = true;
            // Returns the full height used. On an exception only the header height is returned.
            return monthsHeight + headerHeight;
        } catch (Exception e) {
            CalendarUtils.logError(CalendarMain.appContext, "initializeMonthViews()", "Unexpected Error", e);
            return headerHeight;
        }
    }

    public static int initializeVerticalWeekView(Paint pStyle, int width, int settingInt2) {
        try {
            Font font = AppSettings.fontAt(AppSettings.fontIndexFor(AppSettings.verticalFont));
            setTextFontAndIconSize(font);
            boolean compress = AppSettings.isEnabled(AppSettings.compactVerticalLabels);
            boolean hideTimes = AppSettings.isEnabled(AppSettings.hideTimeLabels);
            if (CalendarUtils.alarmMinutes == null) {
                if (CalendarUtils.activeFilter == null) {
                    CalendarMain.relaunchMain(CalendarMain.appContext, "PaintScreen.initializeVerticalWeekView()");
                    return 0;
                }

                if (CalendarUtils.activeFilter.startDateFilter == null) {
                    CalendarMain.relaunchMain(CalendarMain.appContext, "PaintScreen.initializeVerticalWeekView()");
                    return 0;
                }
                CalendarUtils.activeFilter.endDateFilter = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                CalendarUtils.activeFilter.endDateFilter.addDays(6);
                FilterUtils.flagOne = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
            }

            Font baseFont = AppSettings.fontAt(AppSettings.fontIndexFor(AppSettings.baseFont));
            baseFont.applyTo(pStyle);
            gutterWidth = 0;
            Font weekdayFont = AppSettings.fontAt(AppSettings.fontIndexFor(AppSettings.weekdayFont));
            weekdayFont.applyTo(pStyle);
            labelHeight = (int) pStyle.getFontSpacing();

            font.applyTo(pStyle);
            Font labelFont = CalendarUtils.copyFont(font);
            labelFont.tf = Typeface.create(labelFont.tfName, Typeface.BOLD);
            int lineHeight = (int) pStyle.getFontSpacing();

            // Each entry line gets 3 extra pixels of spacing.
            lineHeight += 3;

            int daySlotHeight = settingInt2 / 7;
            // number of entries that will fit in one day
            int rowY = (daySlotHeight - 3 - PaintScreen.labelHeight);
            rowY /= lineHeight;
            int cellLineWidth = AppSettings.intSetting(AppSettings.gridLineWidth);
            if ((cellLineWidth & 1) != 0)
                cellLineWidth++;
            // From here cellLineWidth holds the usable cell width: full width less the even line
            // width.
            cellLineWidth = width - cellLineWidth;

            int arrayIndex;
            int xPos, yPos;

            cells = new AlarmState[CalendarUtils.eventSortCount + 7];
            int[] dayOffset = new int[7];
            // -2 means nothing has overflowed. An array index means the cell in the last visible
            // slot. -1 means entries of that day were hidden.
            dayOffsets = new int[7];
            for (int i = 0; i < 7; i++) {
                dayOffset[i] = 0;
                dayOffsets[i] = -2;
            }

            DateType sqDate;

            sqDate = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
            arrayIndex = 0;
            while (arrayIndex < 7) {
                xPos = 0;
                yPos = (arrayIndex * (daySlotHeight + gutterWidth)) + gutterWidth;

                cells[arrayIndex] = new AlarmState();
                cells[arrayIndex].owner = new HitRect();
                cells[arrayIndex].owner.width = cellLineWidth;
                cells[arrayIndex].owner.height = daySlotHeight;
                cells[arrayIndex].enabled = false;
                cells[arrayIndex].position = -1;
                cells[arrayIndex].date = (DateType) sqDate.clone();
                cells[arrayIndex].owner.left = xPos;
                cells[arrayIndex].owner.top = yPos;
                sqDate.addDays(1);
                arrayIndex++;
            }
            // event cells follow the day cells; a cell is only kept for events within the week
            for (int eventIndex = 0; eventIndex < CalendarUtils.eventSortCount; eventIndex++) {
                cells[arrayIndex] = new AlarmState();
                cells[arrayIndex].owner = new HitRect();
                cells[arrayIndex].owner.width = cellLineWidth;
                cells[arrayIndex].owner.height = lineHeight;
                cells[arrayIndex].enabled = true;

                int slotId = CalendarUtils.alarmMinutes[eventIndex];

                CALrec lrec = CalendarUtils.getRecord(CalendarUtils.cacheSlots[slotId].index, true);

                Font eventFont = chooseFont(pStyle, font, slotId, lrec, 3);
                int startDay = CalendarUtils.cacheSlots[slotId].startDate.daysSince(CalendarUtils.activeFilter.startDateFilter);
                if (startDay >= 0 && startDay <= 7) {
                    if (lrec.apptStartDateTime.timed) {
                        DateType startDate = CalendarUtils.cacheSlots[slotId].startDate;
                        cells[arrayIndex].position = startDate.hour * 60 + startDate.minute;
                    } else {
                        cells[arrayIndex].position = -1;
                    }
                    cells[arrayIndex].index = slotId;
                    cells[arrayIndex].date = (DateType) CalendarUtils.cacheSlots[slotId].startDate.clone();
                    startDay = CalendarUtils.cacheSlots[slotId].startDate.daysSince(CalendarUtils.activeFilter.startDateFilter);

                    if (startDay < 0) startDay = 0;
                    else if (startDay >= 7)
                        startDay = 6;

                    cells[arrayIndex].owner.left = 0;
                    yPos = (startDay * (daySlotHeight + gutterWidth)) + gutterWidth;

                    int isDaySlot = dayOffset[startDay];
                    int widthReduction;
                    // The first overflowing entry narrows the last visible one by a further 14
                    // pixels, and that day is then marked -1. dayOffsets always holds that cell's
                    // index here when rowY > 0.
                    if (isDaySlot >= rowY) {
                        cells[arrayIndex].owner.top = -1;
                        if (rowY == 0) {
                            dayOffsets[startDay] = -1;
                        } else {
                            if (isDaySlot == rowY) {
                                cells[dayOffsets[startDay]].owner.width -= 14;
                                dayOffsets[startDay] = -1;
                            }
                        }
                        widthReduction = 0;
                    } else {
                        // The last visible slot is narrowed by 14 pixels, and its cell index is
                        // remembered for the overflow case.
                        if (isDaySlot == (rowY - 1)) {
                            dayOffsets[startDay] = arrayIndex;
                            widthReduction = 14;
                        } else {
                            widthReduction = 0;
                        }
                        cells[arrayIndex].owner.top = dayOffset[startDay] * lineHeight + (yPos + PaintScreen.labelHeight + 1);
                    }
                    dayOffset[startDay]++;

                    DisplaySettings entity = CalendarUtils.cacheSlots[slotId];
                    entity.note = "";
                    if (lrec.apptStartDateTime.timed && !hideTimes) {
                        if (AppSettings.isEnabled(AppSettings.timeFormatKey)) {
                            entity.note = entity.startDate.toTimeStringAlt();
                        } else {
                            entity.note = entity.startDate.toTimeString();
                        }
                        // In compact mode the end time is left out.
                        if (!compress && lrec.apptStartDateTime.differsFrom(lrec.apptEndDateTime)) {
                            if (AppSettings.isEnabled(AppSettings.timeFormatKey)) {
                                entity.note += "-" + CalendarUtils.cacheSlots[slotId].endDate.toTimeStringAlt();
                            } else {
                                entity.note += ("-" + CalendarUtils.cacheSlots[slotId].endDate.toTimeString());
                            }
                        }
                        entity.note += " ";
                    }
                    buildEventLabel(pStyle, lrec, arrayIndex, slotId, eventFont, 1, false, widthReduction);
                    arrayIndex++;
                }
            }
            dirty2 = true;
            return settingInt2;
        } catch (Exception e) {
            CalendarUtils.logError(CalendarMain.appContext, "initializeVerticalWeekView()", "Unexpected Error", e);
            return 0;
        }
    }

    public static boolean isCellHidden(int i) {
        boolean enabled = cells[i].enabled;
        return false;
    }

    public static boolean isSpecialDay(DateType dateToTest) {
        int theDay = dateToTest.getDayOfWeek();
        if (AppSettings.specialWeekdays[theDay]) {
            return true;
        }
        boolean[] specialMonths = AppSettings.specialMonths;
        int theMonth = dateToTest.month;
        // Months are 1-based, so specialMonths is indexed by month - 1.
        if (specialMonths[theMonth - 1]) {
            return true;
        }
        boolean[] specialDays = AppSettings.specialDayNumbers;
        theDay = dateToTest.day;
        // Every month is given 31 positions. For example, March 5 gives 31 * 2 + 5 - 1 = 66, so
        // the array needs 372 entries.
        int dayOfYearIndex = (31 * (theMonth - 1) + theDay) - 1;
        if (specialDays[dayOfYearIndex]) {
            return true;
        }
        DateType[] specialDates = AppSettings.specialDates;
        if (specialDates == null) {
            return false;
        }
        // binary search of the sorted special dates
        int from = 0, too = specialDates.length - 1;
        while (from <= too) {
            int mid = from + too;
            mid /= 2;
            int result = dateToTest.compareDateTo(AppSettings.specialDates[mid]);
            if (result == 0) {
                return true;
            }
            if (result < 0) {
                too = mid - 1;
            } else {
                from = mid + 1;
            }
        }
        return false;
    }
}

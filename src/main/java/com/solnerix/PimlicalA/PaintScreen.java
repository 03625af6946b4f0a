package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.HitRect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.activity.e_2;

import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.FilterUtils;

// A view that draws the calendar screen.
public class PaintScreen extends View {
        public static Bitmap cachedBitmap;
        public static Paint paint;
        public static Rect bounds;
        public static Rect boundsRect;
        public static int columnCount;
        public static int padding = 6;
        public static int[] dayOffsets;
        public static int[][] categoryGrid;
        public static boolean dirty;
        public static boolean dirty2;
        public static boolean drawingEnabled;
        public static Integer accentColor;
        public static PaintScreen instance;
        public final e_2 backPressedCallback = new e_2(13, this);
        // --- Calendar grid state ---
        public static int dayNumberWidth;
        public static AlarmState[] cells;
        public static int dayColumnWidth;
        /**
         * -1 marks the width as not yet measured.
         */
        public static int cachedTimeLabelWidth = -1;
        public static int headerHeight;
        public static int dayHeaderHeight;
        public static Integer cachedHourLabelCount;
        public static int bottomMargin;
        public static int bottomMargin2;
        public static int gridHeight;
        // --- Pie chart icons ---
        public static final int[] pieChartIconIds = {
                R.drawable.pichart_00, R.drawable.pichart_10, R.drawable.pichart_20,
                R.drawable.pichart_30, R.drawable.pichart_40, R.drawable.pichart_50,
                R.drawable.pichart_60, R.drawable.pichart_70, R.drawable.pichart_80,
                R.drawable.pichart_90, R.drawable.pichart_100
        };
        /**
         * One bitmap slot per id in pieChartIconIds, at the same index.
         */
        public static final Bitmap[] pieChartBitmaps = new Bitmap[11];
        public static int scrollOffset = 0;
        public static int gutterWidth = 0;
        public static int labelHeight = 0;
        public static int[] colorPalette = null;
        public static int canvasHeight = 0;
        public static HitRect allDayBounds = null;
        public static HitRect bodyBounds = null;
        public static HitRect footerBounds = null;
        public static HitRect cellLayout = null;
        public static HitRect bottomPanel = null;

        public static Handler handler = null;
        public static boolean active = false;
        public static final Rect tempRect = new Rect();

        public PaintScreen(Context context, AttributeSet attrs) {
                super(context, attrs);
                // The most recently constructed view is kept in the static instance.
                instance = this;
        }
        public static int getHeaderHeight(Paint p) {
                int viewType = AppSettings.getInt(AppSettings.VIEW_TYPE);
                Font font = CalendarUtils.copyFont(AppSettings.scaleFont(AppSettings.getFont(AppSettings.HEADER_FONT)));
                font.tf = android.graphics.Typeface.create(font.tfName, android.graphics.Typeface.BOLD);
                font.applyTo(p);
                int fontHeight = (int) p.getFontSpacing();
                int totalRatio = 0;
                // View types 4 and 6 add half of EVENT_BAR_PADDING, rounded up to even first, so
                // padding 5 adds 3.
                if (viewType == 4 || viewType == 6) {
                        totalRatio = AppSettings.getInt(AppSettings.EVENT_BAR_PADDING);
                        if ((totalRatio & 1) != 0) totalRatio++;
                }
                return fontHeight + totalRatio / 2;
        }
        public static int getTitleHeight(Paint p) {
                Font font = CalendarUtils.copyFont(CalendarUtils.copyFont(AppSettings.scaleFont(AppSettings.getFont(AppSettings.TITLE_FONT))));
                font.tf = android.graphics.Typeface.create(font.tfName, android.graphics.Typeface.BOLD);
                font.applyTo(p);
                // The bold title font's spacing plus 6 pixels.
                return (int) p.getFontSpacing() + 6;
        }
        public static int getTimeLabelWidth(Paint paint) {
                // The width is measured once and cached. Setting cachedTimeLabelWidth back to -1
                // forces a new measurement after font or slot settings change. The shorter sample
                // is used when every row label falls on the hour: hour-only labels with the day
                // start and slot length both multiples of 60.
                if (cachedTimeLabelWidth == -1) {
                        Font f = AppSettings.scaleFont(AppSettings.getFont(AppSettings.TIME_LABEL_FONT));
                        f.applyTo(paint);
                        if (AppSettings.getBoolean(AppSettings.HOUR_ONLY_TIME_LABELS) &&
                                (AppSettings.getInt(AppSettings.DAY_START_MINUTE) % 60) == 0 &&
                                (AppSettings.getInt(AppSettings.TIME_SLOT_MINUTES) % 60) == 0)
                                cachedTimeLabelWidth = (int) paint.measureText("23p  ");
                        else
                                cachedTimeLabelWidth = (int) paint.measureText("23:30p   ");
                }
                return cachedTimeLabelWidth;
        }

        /**
         * Lays out every cell of a numberOfDays-day view into cells. Per day it builds untimed
         * rows, then time-slot rows, then one overlay cell per timed event. It returns the content
         * height, 0 when the main screen is relaunched, or headerHeight on error, and also sets
         * headerHeight and dirty2.
         */
        public static int initializeDayViews2(int numberOfDays, Paint p, int canvasWidth, int canvasHeight) {
                try {
                        boolean hideEndTimes = AppSettings.getBoolean(AppSettings.HIDE_END_TIMES),
                                noTimePrefixEntries = AppSettings.getBoolean(AppSettings.NO_TIME_PREFIX),
                                includeDateInRepeatingEvents = AppSettings.getBoolean(AppSettings.INCLUDE_DATE_IN_REPEATING_EVENTS);
                        Font fontUsed;
                        if (numberOfDays == 1) {
                                fontUsed = CalendarUtils.copyFont(CalendarUtils.copyFont(AppSettings.scaleFont(AppSettings.getFont(AppSettings.DAY_VIEW_HEADER_FONT))));
                        } else {
                                fontUsed = CalendarUtils.copyFont(CalendarUtils.copyFont(AppSettings.scaleFont(AppSettings.getFont(AppSettings.MULTI_DAY_HEADER_FONT))));
                        }
                        fontUsed.tf = Typeface.create(fontUsed.tfName, Typeface.BOLD);
                        AppSettings.scaleFont(fontUsed).applyTo(p);

                        int fontSpacing = (int) p.getFontSpacing();
                        headerHeight = fontSpacing + 6;
                        // The header is taken out of the height left for rows. This parameter
                        // shadows the static canvasHeight, which is not changed here.
                        canvasHeight -= headerHeight;

                        int timeSlotMinutes = AppSettings.getInt(AppSettings.TIME_SLOT_MINUTES);
                        Font labelFont = numberOfDays == 1 ? AppSettings.scaleFont(AppSettings.getFont(AppSettings.DAY_VIEW_EVENT_FONT)) : AppSettings.scaleFont(AppSettings.getFont(AppSettings.MULTI_DAY_EVENT_FONT));
                        setTextFontAndIconSize(labelFont);
                        labelFont.applyTo(p);
                        int timeLabelWidth = getTimeLabelWidth(p);

                        int viewType = AppSettings.getInt(AppSettings.VIEW_TYPE);
                        boolean truncateEventDescriptions = viewType == 2 && AppSettings.getBoolean(AppSettings.TRUNCATE_EVENT_DESCRIPTIONS);

                        int[] untimedEventsOnEachDay = new int[numberOfDays], timedEventsOnEachDay = new int[numberOfDays];
                        int minimumTime = -1, maximumTime = -1, numberOfDt1Events = 0;
                        for (int i = 0; i < numberOfDays; i++) {
                                untimedEventsOnEachDay[i] = 0;
                                timedEventsOnEachDay[i] = 0;
                        }

                        // Without a sorted event list, either the main screen is relaunched and 0
                        // returned, or the filter's end is set to start plus numberOfDays - 1 and
                        // the items refiltered. Three days from a Monday end on Wednesday.
                        if (CalendarUtils.alarmMinutes == null) {
                                if (CalendarUtils.activeFilter == null || CalendarUtils.activeFilter.startDateFilter == null) {
                                        CalendarMain.relaunchMain(CalendarMain.appContext, "PaintScreen.initializeDayViews()");
                                        return 0;
                                } else {
                                        CalendarUtils.activeFilter.endDateFilter = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                        CalendarUtils.activeFilter.endDateFilter.addDays(numberOfDays - 1);
                                        FilterUtils.flagOne = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
                                }
                        }

                        // The range is the whole day, or -1 sentinels in fit-to-events mode so the
                        // first timed event sets it, or the configured start and end.
                        if (AppSettings.getBoolean(AppSettings.SHOW_FULL_DAY)) {
                                minimumTime = 0;
                                maximumTime = 1440;
                        } else {
                                if (AppSettings.getBoolean(AppSettings.FIT_TO_EVENTS)) minimumTime = maximumTime = -1;
                                else {
                                        minimumTime = AppSettings.getInt(AppSettings.DAY_START_MINUTE);
                                        maximumTime = AppSettings.getInt(AppSettings.DAY_END_MINUTE);
                                }
                        }
                        // Count the events of each day and widen the time range to cover the timed ones
                        for (int itemNumber = 0; itemNumber < CalendarUtils.eventSortCount; itemNumber++) {
                                int alarmNumber = CalendarUtils.alarmMinutes[itemNumber];
                                int daysOffsetFromStart = CalendarUtils.cacheSlots[alarmNumber].startTime.daysFrom(CalendarUtils.activeFilter.startDateFilter);
                                CALrec CALrec = CalendarUtils.getRecord(CalendarUtils.cacheSlots[alarmNumber].recordNumber);
                                if (CalendarUtils.cacheSlots[alarmNumber].startTime.timed) {
                                        numberOfDt1Events++;
                                        // An event whose day falls outside the view is logged and
                                        // moved to the first day. It is left out of every per-day
                                        // count, so the per-day loops below reserve no cell for
                                        // it.
                                        if (daysOffsetFromStart >= numberOfDays || daysOffsetFromStart < 0) {
                                                String message = "ArrayBoundsError: daysOffsetFromStart = " + daysOffsetFromStart +
                                                        " timedEventsOnEachDay.length = " + numberOfDays +
                                                        "\nItem: " + CALrec.description + ". On: " + CalendarUtils.cacheSlots[alarmNumber].startTime.toDisplayString();
                                                CalendarUtils.logError(CalendarMain.appContext, "initializeDayViews()", message, null);
                                                CalendarUtils.cacheSlots[alarmNumber].startTime = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                        } else timedEventsOnEachDay[daysOffsetFromStart]++;
                                        int testMin = getMinuteOfDay(CalendarUtils.cacheSlots[alarmNumber].startTime);
                                        // In fit-to-events mode the first non-negative start sets
                                        // the minimum and later starts only lower it. Both snap
                                        // down to a slot start: with 30-minute slots, 587 becomes
                                        // 570.
                                        if (minimumTime == -1 && testMin >= 0) minimumTime = (testMin / timeSlotMinutes) * timeSlotMinutes;
                                        if (testMin >= 0 && testMin < minimumTime) minimumTime = (testMin / timeSlotMinutes) * timeSlotMinutes;
                                        testMin = getMinuteOfDay(CalendarUtils.cacheSlots[alarmNumber].endTime);
                                        // An event ending on a later day pushes the range to
                                        // midnight. For records tagged "SpanEventsUseStartEndDay"
                                        // it pushes to DAY_END_MINUTE instead.
                                        if (CalendarUtils.cacheSlots[alarmNumber].endTime.isLaterDayThan(CalendarUtils.cacheSlots[alarmNumber].startTime) && CalendarUtils.cacheSlots[alarmNumber].startTime.timed) {
                                                if (CALrec.actionTags.contains("SpanEventsUseStartEndDay"))
                                                        testMin = AppSettings.getInt(AppSettings.DAY_END_MINUTE);
                                                else testMin = 1440;
                                        } else {
                                                // A zero-length or reversed event is stretched to
                                                // the last minute of its slot so it still claims a
                                                // row. With 30-minute slots, start and end 600 give
                                                // 629.
                                                if (testMin > 0)
                                                        if (CalendarUtils.cacheSlots[alarmNumber].startTime.compareWith(CalendarUtils.cacheSlots[alarmNumber].endTime) >= 0)
                                                                testMin = (testMin / timeSlotMinutes) * timeSlotMinutes + timeSlotMinutes - 1;
                                        }
                                        // Only an end within one slot of the current maximum, or
                                        // any end while no maximum is set, is rounded to a slot
                                        // start. If the event starts on a slot boundary the end
                                        // rounds down, so an end exactly on a boundary adds no
                                        // row: 30-minute slots, start 540, end 600 give (599 / 30)
                                        // * 30 = 570, the 9:30 row. An unaligned start rounds the
                                        // end up instead. maximumTime thus holds the start minute
                                        // of the last row.
                                        if (testMin >= 0)
                                                if (maximumTime == -1 || (testMin + timeSlotMinutes) >= maximumTime) {
                                                        if (getMinuteOfDay(CalendarUtils.cacheSlots[alarmNumber].startTime) % timeSlotMinutes > 0)
                                                                testMin = ((testMin + timeSlotMinutes - 1) / timeSlotMinutes);
                                                        else testMin = (testMin - 1) / timeSlotMinutes;
                                                        testMin *= timeSlotMinutes;
                                                        if (testMin > maximumTime) maximumTime = testMin;
                                                }
                                } else {
                                        if (daysOffsetFromStart >= numberOfDays || daysOffsetFromStart < 0) {
                                                String message = "ArrayBoundsError: daysOffsetFromStart = " + daysOffsetFromStart +
                                                        " untimedEventsOnEachDay.length = " + numberOfDays +
                                                        "\nItem: " + CALrec.description + ". On: " + CalendarUtils.cacheSlots[alarmNumber].startTime.toDisplayString();
                                                CalendarUtils.reportError(message);
                                                CalendarUtils.logError(CalendarMain.appContext, "initializeDayViews()", message, null);
                                                CalendarUtils.cacheSlots[alarmNumber].startTime = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                        } else untimedEventsOnEachDay[daysOffsetFromStart]++;
                                }
                        }

                        int maximumUntimedEvents = 0;
                        for (int dayNumber = 0; dayNumber < numberOfDays; dayNumber++) {
                                if (untimedEventsOnEachDay[dayNumber] > maximumUntimedEvents)
                                        maximumUntimedEvents = untimedEventsOnEachDay[dayNumber];
                        }
                        // No timed event set the range in fit mode. The range falls back to one
                        // slot from DAY_START_MINUTE, which the row formula turns into two rows.
                        if (minimumTime == -1) {
                                minimumTime = AppSettings.getInt(AppSettings.DAY_START_MINUTE);
                                maximumTime = minimumTime + timeSlotMinutes;
                        }

                        // Number of slot rows from minimumTime up to and including the row at
                        // maximumTime. A full day with 60-minute slots gives (59 + 1440) / 60 + 1
                        // = 25 rows. The range 540 to 570 with 30-minute slots gives 2.
                        int totalRows = (timeSlotMinutes - 1 + maximumTime - minimumTime) / timeSlotMinutes + 1;
                        // totalRows2 is one day column: slot rows plus untimed rows padded to the
                        // busiest day. totalRows3 is every cell: that column for each day plus one
                        // overlay cell per timed event. cellWidth splits what the time gutter
                        // leaves: 1080 wide, a 120 gutter and 7 days give 137.
                        int cellNum = 0,
                                defaultRowHeight, minimumRowHeight, RowHeight,
                                totalRows2 = totalRows + maximumUntimedEvents,
                                totalRows3 = totalRows2 * numberOfDays + numberOfDt1Events,
                                cellWidth = (canvasWidth - timeLabelWidth) / numberOfDays,
                                maximumRowHeight = canvasHeight,
                                currentTime, overlappingEventsCount, timeInSlot;
                        float rhF;
                        AppSettings.scaleFont(AppSettings.getFont(AppSettings.TIME_LABEL_FONT)).applyTo(p);
                        minimumRowHeight = (int) p.getFontSpacing();
                        labelFont.applyTo(p);
                        RowHeight = (int) p.getFontSpacing() + 3;
                        // Rows must fit both the time label and an event line plus 3 pixels. A
                        // positive ROW_HEIGHT_OVERRIDE replaces that floor outright, even when it
                        // is smaller.
                        if (minimumRowHeight <= RowHeight) minimumRowHeight = RowHeight;
                        int rhO = AppSettings.getInt(AppSettings.ROW_HEIGHT_OVERRIDE);
                        if (rhO > 0) minimumRowHeight = rhO;
                        // Column height is at least minimumRowHeight per row and is stretched to
                        // fill the space under the header. rhF is computed with integer division
                        // before widening to float, so fractions are dropped: 1510 over 25 rows is
                        // 60.
                        defaultRowHeight = minimumRowHeight * totalRows2;
                        if (maximumRowHeight >= defaultRowHeight) defaultRowHeight = maximumRowHeight;
                        rhF = defaultRowHeight / totalRows2;
                        if (rhF < (float) minimumRowHeight) {
                                defaultRowHeight = (int) ((float) minimumRowHeight * (float) totalRows2);
                                rhF = minimumRowHeight;
                        }
                        // Every cell gets its own HitRect, filled in by the loops below.
                        cells = new AlarmState[totalRows3];
                        for (int z = 0; z < totalRows3; z++) {
                                cells[z] = new AlarmState();
                                cells[z].grid = new HitRect();
                        }

                        // countTodEvents walks alarmMinutes in order across all days. Each day
                        // first takes its untimed events, then its timed ones. The entries must
                        // therefore be sorted by day, with each day's untimed events ahead of its
                        // timed events, or cells receive the wrong events.
                        int countTodEvents = 0;
                        CALrec CALrec = null;
                        Font font1 = null;
                        for (int dayNumber = 0; dayNumber < numberOfDays; dayNumber++) {
                                labelFont.applyTo(p);
                                RowHeight = (int) p.getFontSpacing() + 3;
                                // With 30-minute slots, RowHeight 40 and rhF 60 this gives 30 * 9
                                // * 40 / 600 = 18.
                                int pieChartRadius = timeSlotMinutes * 9 * RowHeight / (int) (rhF * 10.0F);
                                int nextCellY = headerHeight;
                                // Padding is rounded up to even so that half of it is exact. Day 0
                                // loses only half the padding and no untimed block. Later days
                                // lose the padding plus twice UNTIMED_BLOCK_WIDTH and are inset by
                                // half of both. With cellWidth 137, padding 5 and block 4, later
                                // days are 123 wide and inset 7, and day 0 is 134.
                                int eventBarPadding = AppSettings.getInt(AppSettings.EVENT_BAR_PADDING);
                                if ((eventBarPadding & 1) != 0) eventBarPadding++;
                                int untimedBlockWidth = AppSettings.getInt(AppSettings.UNTIMED_BLOCK_WIDTH) * 2;
                                int thisCellWidth = cellWidth - eventBarPadding - untimedBlockWidth;
                                int eventBarLeftPadding;
                                if (dayNumber > 0) {
                                        eventBarLeftPadding = (eventBarPadding + untimedBlockWidth) / 2;
                                } else {
                                        thisCellWidth = cellWidth - eventBarPadding / 2;
                                        eventBarLeftPadding = 0;
                                }
                                // Rows for the untimed events
                                for (int u = 0; u < maximumUntimedEvents; u++) {
                                        int alarmNumber;
                                        if (u < untimedEventsOnEachDay[dayNumber]) {
                                                alarmNumber = CalendarUtils.alarmMinutes[countTodEvents];
                                                // CALrec is cleared only once an event is placed. A
                                                // record fetched for a row whose entry did not match
                                                // this day stays in CALrec. The next row reads the
                                                // same alarmMinutes entry with font1 null, so that
                                                // row gets the plain RowHeight.
                                                if (CALrec == null) {
                                                        CALrec = CalendarUtils.getRecord(CalendarUtils.cacheSlots[alarmNumber].recordNumber);
                                                        font1 = chooseFont(p, labelFont, alarmNumber, CALrec, viewType);
                                                } else font1 = null;
                                        } else {
                                                alarmNumber = 0;
                                                font1 = null;
                                        }
                                        cells[cellNum].date = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                        cells[cellNum].date.addDays(dayNumber);
                                        cells[cellNum].minuteOfDay = -1;
                                        cells[cellNum].grid.y = nextCellY + 1;
                                        if (font1 != null) {
                                                font1.applyTo(p);
                                                int pieChartRadius1 = (int) p.getFontSpacing() + 3;
                                                // Only a single-day view lets a larger per-event
                                                // font grow the row, and the excess is added to the
                                                // column height.
                                                if (numberOfDays == 1 && (pieChartRadius1 > RowHeight)) {
                                                        cells[cellNum].grid.height = pieChartRadius1;
                                                        defaultRowHeight += (pieChartRadius1 - RowHeight);
                                                } else cells[cellNum].grid.height = RowHeight;
                                        } else cells[cellNum].grid.height = RowHeight;
                                        cells[cellNum].grid.width = thisCellWidth;
                                        cells[cellNum].grid.x = cellWidth * dayNumber + eventBarLeftPadding;
                                        // Day 0 cells begin at x 0 and absorb the time gutter.
                                        // Later columns are shifted right past it.
                                        if (dayNumber > 0) cells[cellNum].grid.x += timeLabelWidth;
                                        else cells[cellNum].grid.width += timeLabelWidth;
                                        cells[cellNum].eventIndex = -1;
                                        cells[cellNum].drawBox = false;
                                        // The row is filled only when the entry is untimed and
                                        // starts on this column's day. Otherwise countTodEvents
                                        // stays put and the entry is tried again on the next row.
                                        if (u < untimedEventsOnEachDay[dayNumber]) {
                                                int daysOffsetFromStart = CalendarUtils.cacheSlots[alarmNumber].startTime.daysFrom(CalendarUtils.activeFilter.startDateFilter);
                                                if (!CalendarUtils.cacheSlots[alarmNumber].startTime.timed && daysOffsetFromStart == dayNumber) {
                                                        cells[cellNum].eventIndex = alarmNumber;
                                                        cells[cellNum].drawBox = true;
                                                        if (truncateEventDescriptions) {
                                                                CalendarUtils.cacheSlots[alarmNumber].descriptionText = "";
                                                                CalendarUtils.cacheSlots[alarmNumber].timeText = "";
                                                        } else buildEventLabel(p, CALrec, cellNum, alarmNumber, font1, 1, false, 0);
                                                        countTodEvents++;
                                                        CALrec = null;
                                                }
                                        }
                                        nextCellY += cells[cellNum].grid.height;
                                        cellNum++;
                                }
                                // Slot height is recomputed once, from what day 0's untimed rows
                                // leave, and reused for every day. 1500 with 80 used by untimed
                                // rows, over 23 slots, gives 61. Below minimumRowHeight it falls
                                // back to the minimum.
                                if (dayNumber == 0) {
                                        rhF = (defaultRowHeight - (nextCellY - headerHeight)) / totalRows;
                                        if (rhF < (float) minimumRowHeight) {
                                                defaultRowHeight = (int) ((float) minimumRowHeight * (float) totalRows2);
                                                rhF = minimumRowHeight;
                                        }
                                }
                                // Rows for the time slots
                                currentTime = minimumTime;
                                for (int timer1 = 0; timer1 < totalRows; timer1++) {
                                        cells[cellNum].drawBox = false;
                                        if (dayNumber == 0) cells[cellNum].grid.x = 0;
                                        else
                                                cells[cellNum].grid.x = cellWidth * dayNumber + timeLabelWidth + eventBarLeftPadding;
                                        cells[cellNum].grid.y = nextCellY;
                                        cells[cellNum].grid.height = (int) rhF;
                                        cells[cellNum].grid.width = thisCellWidth;
                                        if (dayNumber == 0)
                                                cells[cellNum].grid.width += timeLabelWidth;
                                        cells[cellNum].date = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                        cells[cellNum].date.addDays(dayNumber);
                                        cells[cellNum].minuteOfDay = currentTime;
                                        currentTime = currentTime + timeSlotMinutes;
                                        cellNum++;
                                        nextCellY += (int) rhF;
                                }
                                // Cells for the timed events, placed over the time slots
                                timeInSlot = 0;
                                while (timeInSlot < timedEventsOnEachDay[dayNumber]) {
                                        int alarmNumber = CalendarUtils.alarmMinutes[countTodEvents];
                                        if (CALrec == null) {
                                                CALrec = CalendarUtils.getRecord(CalendarUtils.cacheSlots[alarmNumber].recordNumber);
                                                font1 = chooseFont(p, labelFont, alarmNumber, CALrec, 1);
                                                RowHeight = (int) p.getFontSpacing() + 3;
                                        }
                                        cells[cellNum].drawBox = true;
                                        // bottomMargin and bottomMargin2 are read below after the
                                        // two passes. So they, scrollOffset and every visited flag
                                        // up to eventSortCount are reset before each pass, and no
                                        // pass sees another's marks.
                                        bottomMargin = 0;
                                        scrollOffset = 0;
                                        for (int c1 = 0; c1 < CalendarUtils.eventSortCount; c1++) CalendarUtils.cacheSlots[c1].visited = false;
                                        markOverlapsForward(CalendarUtils.cacheSlots[alarmNumber].startTime, CalendarUtils.cacheSlots[alarmNumber].endTime, CalendarUtils.cacheSlots[alarmNumber].recordNumber, countTodEvents, pieChartRadius);
                                        bottomMargin2 = 0;
                                        scrollOffset = 0;
                                        for (int c1 = 0; c1 < CalendarUtils.eventSortCount; c1++) CalendarUtils.cacheSlots[c1].visited = false;
                                        markOverlapsBackward(CalendarUtils.cacheSlots[alarmNumber].startTime, CalendarUtils.cacheSlots[alarmNumber].recordNumber, countTodEvents, pieChartRadius);
                                        overlappingEventsCount = bottomMargin2;
                                        // Each overlapping event gets an equal share of the
                                        // column: thisCellWidth / (1 + bottomMargin +
                                        // bottomMargin2). A cell with bottomMargin above zero is
                                        // widened by a third of a share. It is shifted right one
                                        // share per bottomMargin2 and clipped at the column's
                                        // right edge. Width 123 with one of each gives a share of
                                        // 41, width 54 and offset 41.
                                        int timeInSlot2 = thisCellWidth / (1 + bottomMargin + overlappingEventsCount);
                                        if (bottomMargin == 0) cells[cellNum].grid.width = thisCellWidth;
                                        else
                                                cells[cellNum].grid.width = timeInSlot2 + timeInSlot2 / 3;
                                        // Timed cells start right of the gutter in every column,
                                        // day 0 included, unlike day 0's slot rows.
                                        if (overlappingEventsCount == 0) cells[cellNum].grid.x = timeLabelWidth + eventBarLeftPadding;
                                        else {
                                                cells[cellNum].grid.x = timeLabelWidth + eventBarLeftPadding;
                                                cells[cellNum].grid.x += timeInSlot2 * overlappingEventsCount;
                                                int offsetInCell = cells[cellNum].grid.x - timeLabelWidth - eventBarLeftPadding;
                                                cells[cellNum].grid.width = Math.min(cells[cellNum].grid.width, thisCellWidth - offsetInCell);
                                        }
                                        cells[cellNum].grid.x += cellWidth * dayNumber;
                                        cells[cellNum].eventIndex = alarmNumber;
                                        cells[cellNum].date = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                        cells[cellNum].date.addDays(dayNumber);
                                        cells[cellNum].minuteOfDay = getMinuteOfDay(CalendarUtils.cacheSlots[alarmNumber].startTime);
                                        int labelRow = totalRows2 - 1;
                                        // Only day 0's slot rows are searched, indices
                                        // maximumUntimedEvents to totalRows2 - 1. Every day has
                                        // the same slot minutes, so they serve for any column.
                                        // labelRow ends as the row containing the start minute, or
                                        // the last slot row when the start is past all of them.
                                        for (int x = maximumUntimedEvents; x < totalRows2; x++) {
                                                if (cells[x].minuteOfDay > getMinuteOfDay(CalendarUtils.cacheSlots[alarmNumber].startTime)) {
                                                        labelRow = x - 1;
                                                        break;
                                                }
                                        }
                                        // The offset within the row scales minutes by rhF /
                                        // timeSlotMinutes. A row top of 200, rhF 60, 30-minute
                                        // slots and a start 10 minutes into the row give 200 + 1 +
                                        // 20 = 221.
                                        cells[cellNum].grid.y = cells[labelRow].grid.y + 1
                                                + (int) ((getMinuteOfDay(CalendarUtils.cacheSlots[alarmNumber].startTime) - cells[labelRow].minuteOfDay) * rhF) / timeSlotMinutes;
                                        // Height spans the event's minutes at the same scale and
                                        // is never less than one text line. An end minute earlier
                                        // in the day than the start, as for an event running into
                                        // the next day, gives a negative span and falls back to
                                        // RowHeight. A 60-minute event with rhF 60 and 30-minute
                                        // slots is 120, stored as 119.
                                        float pieChartRadius2 = (getMinuteOfDay(CalendarUtils.cacheSlots[alarmNumber].endTime) - getMinuteOfDay(CalendarUtils.cacheSlots[alarmNumber].startTime));
                                        pieChartRadius2 = pieChartRadius2 * rhF / (float) timeSlotMinutes;
                                        if (pieChartRadius2 < RowHeight) cells[cellNum].grid.height = RowHeight;
                                        else {
                                                cells[cellNum].grid.height = (int) pieChartRadius2 - 1;
                                                int extraHeight = cells[cellNum].grid.height;
                                                // Only day 0's tall events enlarge the returned
                                                // height, by the amount they exceed one text line.
                                                if (dayNumber == 0)
                                                        defaultRowHeight += extraHeight - RowHeight;
                                        }
                                        // No time prefix is added when start and end both fall on
                                        // row boundaries counted from minimumTime and dates are
                                        // not appended. With start 480 and 30-minute slots, 9:00
                                        // to 10:30 qualifies.
                                        boolean startTimeIsInRowLabel = (getMinuteOfDay(CALrec.apptStartDateTime) - minimumTime) % timeSlotMinutes == 0,
                                                endTimeIsInRowLabel = (getMinuteOfDay(CALrec.apptEndDateTime) - minimumTime) % timeSlotMinutes == 0,
                                                startAndEndTimesAreInRowLabels = !includeDateInRepeatingEvents && startTimeIsInRowLabel && endTimeIsInRowLabel;
                                        CalendarUtils.cacheSlots[alarmNumber].timeText = "";
                                        if (CalendarUtils.cacheSlots[alarmNumber].startTime.timed && !noTimePrefixEntries && !startAndEndTimesAreInRowLabels) {
                                                String eventBare, devBare;
                                                // View type 1 always uses the long format; others
                                                // follow SHORT_TIME_FORMAT. The end time is appended
                                                // only in view type 1 and only without
                                                // HIDE_END_TIMES.
                                                if (viewType == 1 || !AppSettings.getBoolean(AppSettings.SHORT_TIME_FORMAT)) {
                                                        eventBare = CalendarUtils.cacheSlots[alarmNumber].startTime.toTimeString();
                                                        devBare = CalendarUtils.cacheSlots[alarmNumber].endTime.toTimeString();
                                                } else {
                                                        eventBare = CalendarUtils.cacheSlots[alarmNumber].startTime.toShortTimeString();
                                                        devBare = CalendarUtils.cacheSlots[alarmNumber].endTime.toShortTimeString();
                                                }
                                                CalendarUtils.cacheSlots[alarmNumber].timeText = eventBare;
                                                if (CalendarUtils.cacheSlots[alarmNumber].endTime.differsFrom(CalendarUtils.cacheSlots[alarmNumber].startTime)) {
                                                        if (viewType == 1) {
                                                                if (!hideEndTimes)
                                                                        CalendarUtils.cacheSlots[alarmNumber].timeText += "-" + devBare;
                                                        }
                                                }
                                                // When either end of the record is in a foreign
                                                // locale, its own times are appended in brackets
                                                // with the locale name, and a localeID of -1 means
                                                // the default. A negative dayShift appends
                                                // NextDayString; a positive one appends
                                                // PriorDayString.
                                                if (viewType == 1 && AppSettings.getBoolean(AppSettings.SHOW_TIME_ZONES) && (DateType.isForeignLocale(CALrec.apptStartDateTime.localeID)
                                                        || DateType.isForeignLocale(CALrec.apptEndDateTime.localeID))) {
                                                        int localeID;
                                                        if (CALrec.apptStartDateTime.localeID == CALrec.apptEndDateTime.localeID) {
                                                                CalendarUtils.cacheSlots[alarmNumber].timeText += " [" + CALrec.apptStartDateTime.toTimeString();
                                                                if (CALrec.apptStartDateTime.differsFrom(CALrec.apptEndDateTime)) {
                                                                        if (viewType == 1) {
                                                                                if (!hideEndTimes)
                                                                                        CalendarUtils.cacheSlots[alarmNumber].timeText += "-" + CALrec.apptEndDateTime.toTimeString();
                                                                        }
                                                                }
                                                                localeID = CALrec.apptStartDateTime.localeID;
                                                                if (localeID == -1) localeID = DateType.defaultLocaleID;
                                                                CalendarUtils.cacheSlots[alarmNumber].timeText += ", " + DateType.localeName(localeID);
                                                                if (CalendarUtils.cacheSlots[alarmNumber].dayShift < 0) CalendarUtils.cacheSlots[alarmNumber].timeText += CalendarMain.resources.getString(R.string.NextDayString);
                                                                else {
                                                                        if (CalendarUtils.cacheSlots[alarmNumber].dayShift > 0) CalendarUtils.cacheSlots[alarmNumber].timeText += CalendarMain.resources.getString(R.string.PriorDayString);
                                                                }
                                                                CalendarUtils.cacheSlots[alarmNumber].timeText += "]";
                                                        } else {
                                                                CalendarUtils.cacheSlots[alarmNumber].timeText += " [" + CALrec.apptStartDateTime.toTimeString();
                                                                localeID = CALrec.apptStartDateTime.localeID;
                                                                if (localeID == -1) localeID = DateType.defaultLocaleID;
                                                                CalendarUtils.cacheSlots[alarmNumber].timeText += ", " + DateType.localeName(localeID);
                                                                if (CalendarUtils.cacheSlots[alarmNumber].dayShift < 0) CalendarUtils.cacheSlots[alarmNumber].timeText += " " + CalendarMain.resources.getString(R.string.NextDayString);
                                                                else {
                                                                        if (CalendarUtils.cacheSlots[alarmNumber].dayShift > 0) CalendarUtils.cacheSlots[alarmNumber].timeText += " " + CalendarMain.resources.getString(R.string.PriorDayString);
                                                                }
                                                                CalendarUtils.cacheSlots[alarmNumber].timeText += "]";
                                                                if (CALrec.apptStartDateTime.differsFrom(CALrec.apptEndDateTime)) {
                                                                        if (viewType == 1) {
                                                                                if (!hideEndTimes) {
                                                                                        CalendarUtils.cacheSlots[alarmNumber].timeText += "-[" + CALrec.apptEndDateTime.toTimeString();
                                                                                        localeID = CALrec.apptEndDateTime.localeID;
                                                                                        if (localeID == -1) localeID = DateType.defaultLocaleID;
                                                                                        CalendarUtils.cacheSlots[alarmNumber].timeText += ", " + DateType.localeName(localeID) + "]";
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                                if (includeDateInRepeatingEvents) {
                                                        if (CALrec.apptStartDateTime.differsFrom(CALrec.apptEndDateTime) || CALrec.apptStartDateTime.differsFrom(CALrec.apptEndDateTime)) {
                                                                boolean statusFlag = CalendarMain.statusFlag;
                                                                CalendarUtils.cacheSlots[alarmNumber].timeText += " (" + DateType.describeDate(CALrec) + ")";
                                                        }
                                                }
                                                // The trailing space separates the time from the
                                                // description.
                                                CalendarUtils.cacheSlots[alarmNumber].timeText += " ";
                                        }
                                        // View type 2 with TRUNCATE_EVENT_DESCRIPTIONS blanks both
                                        // texts instead of building a label.
                                        if (truncateEventDescriptions) {
                                                CalendarUtils.cacheSlots[alarmNumber].descriptionText = "";
                                                CalendarUtils.cacheSlots[alarmNumber].timeText = "";
                                        } else {
                                                // Lines available, rounding up once 40% of a line is
                                                // left. Height 119 and RowHeight 40 give (119 + 24)
                                                // / 40 = 3.
                                                int lines = ((cells[cellNum].grid.height + RowHeight * 6 / 10)) / RowHeight;
                                                buildEventLabel(p, CALrec, cellNum, alarmNumber, font1, lines, false, 0);
                                        }
                                        countTodEvents++;
                                        timeInSlot++;
                                        cellNum++;
                                        CALrec = null;
                                }
                        }
                        // The single-day view restores its saved scroll position before returning.
                        if (numberOfDays == 1)
                                scrollToToday(AppSettings.getInt(AppSettings.SCROLL_POSITION));
                        dirty2 = true;
                        return defaultRowHeight + headerHeight;
                } catch (Exception e) {
                        CalendarUtils.logError(CalendarMain.appContext, "initializeDayView()", "Unexpected Error", e);
                        return headerHeight;
                }
        }

}

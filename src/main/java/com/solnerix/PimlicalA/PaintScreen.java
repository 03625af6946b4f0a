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

import androidx.activity.DelayedTask;

import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.BackupManager;

import app.listeners.DisplaySettings;
import BraviVan.StringHelpers;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import BraviVan.Filter;
import java.util.Locale;
import app.listeners.RecordStore;
import BraviVan.FloatType;
import BraviVan.RepeatItem;
import android.graphics.RectF;
import app.listeners.CategoryTable;
import BraviVan.DialogHelper;
import android.graphics.Point;
import android.util.Log;
import BraviVan.LinkType;
import android.widget.Button;
import java.util.StringTokenizer;
import alridor.PimlicalCalendarWorker;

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
        public final DelayedTask redrawTask = new DelayedTask(13, this);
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
                                        BackupManager.filterHidRecords = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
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
                                int daysOffsetFromStart = CalendarUtils.cacheSlots[alarmNumber].startDate.daysFrom(CalendarUtils.activeFilter.startDateFilter);
                                CALrec CALrec = CalendarUtils.getRecord(CalendarUtils.cacheSlots[alarmNumber].index);
                                if (CalendarUtils.cacheSlots[alarmNumber].startDate.timed) {
                                        numberOfDt1Events++;
                                        // An event whose day falls outside the view is logged and
                                        // moved to the first day. It is left out of every per-day
                                        // count, so the per-day loops below reserve no cell for
                                        // it.
                                        if (daysOffsetFromStart >= numberOfDays || daysOffsetFromStart < 0) {
                                                String message = "ArrayBoundsError: daysOffsetFromStart = " + daysOffsetFromStart +
                                                        " timedEventsOnEachDay.length = " + numberOfDays +
                                                        "\nItem: " + CALrec.description + ". On: " + CalendarUtils.cacheSlots[alarmNumber].startDate.toDisplayString();
                                                CalendarUtils.logError(CalendarMain.appContext, "initializeDayViews()", message, null);
                                                CalendarUtils.cacheSlots[alarmNumber].startDate = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                        } else timedEventsOnEachDay[daysOffsetFromStart]++;
                                        int testMin = minutesOfDay(CalendarUtils.cacheSlots[alarmNumber].startDate);
                                        // In fit-to-events mode the first non-negative start sets
                                        // the minimum and later starts only lower it. Both snap
                                        // down to a slot start: with 30-minute slots, 587 becomes
                                        // 570.
                                        if (minimumTime == -1 && testMin >= 0) minimumTime = (testMin / timeSlotMinutes) * timeSlotMinutes;
                                        if (testMin >= 0 && testMin < minimumTime) minimumTime = (testMin / timeSlotMinutes) * timeSlotMinutes;
                                        testMin = minutesOfDay(CalendarUtils.cacheSlots[alarmNumber].endDate);
                                        // An event ending on a later day pushes the range to
                                        // midnight. For records tagged "SpanEventsUseStartEndDay"
                                        // it pushes to DAY_END_MINUTE instead.
                                        if (CalendarUtils.cacheSlots[alarmNumber].endDate.isLaterDayThan(CalendarUtils.cacheSlots[alarmNumber].startDate) && CalendarUtils.cacheSlots[alarmNumber].startDate.timed) {
                                                if (CALrec.actionTags.contains("SpanEventsUseStartEndDay"))
                                                        testMin = AppSettings.getInt(AppSettings.DAY_END_MINUTE);
                                                else testMin = 1440;
                                        } else {
                                                // A zero-length or reversed event is stretched to
                                                // the last minute of its slot so it still claims a
                                                // row. With 30-minute slots, start and end 600 give
                                                // 629.
                                                if (testMin > 0)
                                                        if (CalendarUtils.cacheSlots[alarmNumber].startDate.compareWith(CalendarUtils.cacheSlots[alarmNumber].endDate) >= 0)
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
                                                        if (minutesOfDay(CalendarUtils.cacheSlots[alarmNumber].startDate) % timeSlotMinutes > 0)
                                                                testMin = ((testMin + timeSlotMinutes - 1) / timeSlotMinutes);
                                                        else testMin = (testMin - 1) / timeSlotMinutes;
                                                        testMin *= timeSlotMinutes;
                                                        if (testMin > maximumTime) maximumTime = testMin;
                                                }
                                } else {
                                        if (daysOffsetFromStart >= numberOfDays || daysOffsetFromStart < 0) {
                                                String message = "ArrayBoundsError: daysOffsetFromStart = " + daysOffsetFromStart +
                                                        " untimedEventsOnEachDay.length = " + numberOfDays +
                                                        "\nItem: " + CALrec.description + ". On: " + CalendarUtils.cacheSlots[alarmNumber].startDate.toDisplayString();
                                                CalendarUtils.reportError(message);
                                                CalendarUtils.logError(CalendarMain.appContext, "initializeDayViews()", message, null);
                                                CalendarUtils.cacheSlots[alarmNumber].startDate = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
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
                                cells[z].owner = new HitRect();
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
                                                        CALrec = CalendarUtils.getRecord(CalendarUtils.cacheSlots[alarmNumber].index);
                                                        font1 = chooseFont(p, labelFont, alarmNumber, CALrec, viewType);
                                                } else font1 = null;
                                        } else {
                                                alarmNumber = 0;
                                                font1 = null;
                                        }
                                        cells[cellNum].date = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                        cells[cellNum].date.addDays(dayNumber);
                                        cells[cellNum].position = -1;
                                        cells[cellNum].owner.top = nextCellY + 1;
                                        if (font1 != null) {
                                                font1.applyTo(p);
                                                int pieChartRadius1 = (int) p.getFontSpacing() + 3;
                                                // Only a single-day view lets a larger per-event
                                                // font grow the row, and the excess is added to the
                                                // column height.
                                                if (numberOfDays == 1 && (pieChartRadius1 > RowHeight)) {
                                                        cells[cellNum].owner.height = pieChartRadius1;
                                                        defaultRowHeight += (pieChartRadius1 - RowHeight);
                                                } else cells[cellNum].owner.height = RowHeight;
                                        } else cells[cellNum].owner.height = RowHeight;
                                        cells[cellNum].owner.width = thisCellWidth;
                                        cells[cellNum].owner.left = cellWidth * dayNumber + eventBarLeftPadding;
                                        // Day 0 cells begin at x 0 and absorb the time gutter.
                                        // Later columns are shifted right past it.
                                        if (dayNumber > 0) cells[cellNum].owner.left += timeLabelWidth;
                                        else cells[cellNum].owner.width += timeLabelWidth;
                                        cells[cellNum].index = -1;
                                        cells[cellNum].enabled = false;
                                        // The row is filled only when the entry is untimed and
                                        // starts on this column's day. Otherwise countTodEvents
                                        // stays put and the entry is tried again on the next row.
                                        if (u < untimedEventsOnEachDay[dayNumber]) {
                                                int daysOffsetFromStart = CalendarUtils.cacheSlots[alarmNumber].startDate.daysFrom(CalendarUtils.activeFilter.startDateFilter);
                                                if (!CalendarUtils.cacheSlots[alarmNumber].startDate.timed && daysOffsetFromStart == dayNumber) {
                                                        cells[cellNum].index = alarmNumber;
                                                        cells[cellNum].enabled = true;
                                                        if (truncateEventDescriptions) {
                                                                CalendarUtils.cacheSlots[alarmNumber].descriptionText = "";
                                                                CalendarUtils.cacheSlots[alarmNumber].timeText = "";
                                                        } else buildEventLabel(p, CALrec, cellNum, alarmNumber, font1, 1, false, 0);
                                                        countTodEvents++;
                                                        CALrec = null;
                                                }
                                        }
                                        nextCellY += cells[cellNum].owner.height;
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
                                        cells[cellNum].enabled = false;
                                        if (dayNumber == 0) cells[cellNum].owner.left = 0;
                                        else
                                                cells[cellNum].owner.left = cellWidth * dayNumber + timeLabelWidth + eventBarLeftPadding;
                                        cells[cellNum].owner.top = nextCellY;
                                        cells[cellNum].owner.height = (int) rhF;
                                        cells[cellNum].owner.width = thisCellWidth;
                                        if (dayNumber == 0)
                                                cells[cellNum].owner.width += timeLabelWidth;
                                        cells[cellNum].date = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                        cells[cellNum].date.addDays(dayNumber);
                                        cells[cellNum].position = currentTime;
                                        currentTime = currentTime + timeSlotMinutes;
                                        cellNum++;
                                        nextCellY += (int) rhF;
                                }
                                // Cells for the timed events, placed over the time slots
                                timeInSlot = 0;
                                while (timeInSlot < timedEventsOnEachDay[dayNumber]) {
                                        int alarmNumber = CalendarUtils.alarmMinutes[countTodEvents];
                                        if (CALrec == null) {
                                                CALrec = CalendarUtils.getRecord(CalendarUtils.cacheSlots[alarmNumber].index);
                                                font1 = chooseFont(p, labelFont, alarmNumber, CALrec, 1);
                                                RowHeight = (int) p.getFontSpacing() + 3;
                                        }
                                        cells[cellNum].enabled = true;
                                        // bottomMargin and bottomMargin2 are read below after the
                                        // two passes. So they, scrollOffset and every enabled flag
                                        // up to eventSortCount are reset before each pass, and no
                                        // pass sees another's marks.
                                        bottomMargin = 0;
                                        scrollOffset = 0;
                                        for (int c1 = 0; c1 < CalendarUtils.eventSortCount; c1++) CalendarUtils.cacheSlots[c1].enabled = false;
                                        markOverlapsForward(CalendarUtils.cacheSlots[alarmNumber].startDate, CalendarUtils.cacheSlots[alarmNumber].endDate, CalendarUtils.cacheSlots[alarmNumber].index, countTodEvents, pieChartRadius);
                                        bottomMargin2 = 0;
                                        scrollOffset = 0;
                                        for (int c1 = 0; c1 < CalendarUtils.eventSortCount; c1++) CalendarUtils.cacheSlots[c1].enabled = false;
                                        markOverlapsBackward(CalendarUtils.cacheSlots[alarmNumber].startDate, CalendarUtils.cacheSlots[alarmNumber].index, countTodEvents, pieChartRadius);
                                        overlappingEventsCount = bottomMargin2;
                                        // Each overlapping event gets an equal share of the
                                        // column: thisCellWidth / (1 + bottomMargin +
                                        // bottomMargin2). A cell with bottomMargin above zero is
                                        // widened by a third of a share. It is shifted right one
                                        // share per bottomMargin2 and clipped at the column's
                                        // right edge. Width 123 with one of each gives a share of
                                        // 41, width 54 and offset 41.
                                        int timeInSlot2 = thisCellWidth / (1 + bottomMargin + overlappingEventsCount);
                                        if (bottomMargin == 0) cells[cellNum].owner.width = thisCellWidth;
                                        else
                                                cells[cellNum].owner.width = timeInSlot2 + timeInSlot2 / 3;
                                        // Timed cells start right of the gutter in every column,
                                        // day 0 included, unlike day 0's slot rows.
                                        if (overlappingEventsCount == 0) cells[cellNum].owner.left = timeLabelWidth + eventBarLeftPadding;
                                        else {
                                                cells[cellNum].owner.left = timeLabelWidth + eventBarLeftPadding;
                                                cells[cellNum].owner.left += timeInSlot2 * overlappingEventsCount;
                                                int offsetInCell = cells[cellNum].owner.left - timeLabelWidth - eventBarLeftPadding;
                                                cells[cellNum].owner.width = Math.min(cells[cellNum].owner.width, thisCellWidth - offsetInCell);
                                        }
                                        cells[cellNum].owner.left += cellWidth * dayNumber;
                                        cells[cellNum].index = alarmNumber;
                                        cells[cellNum].date = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                                        cells[cellNum].date.addDays(dayNumber);
                                        cells[cellNum].position = minutesOfDay(CalendarUtils.cacheSlots[alarmNumber].startDate);
                                        int labelRow = totalRows2 - 1;
                                        // Only day 0's slot rows are searched, indices
                                        // maximumUntimedEvents to totalRows2 - 1. Every day has
                                        // the same slot minutes, so they serve for any column.
                                        // labelRow ends as the row containing the start minute, or
                                        // the last slot row when the start is past all of them.
                                        for (int x = maximumUntimedEvents; x < totalRows2; x++) {
                                                if (cells[x].position > minutesOfDay(CalendarUtils.cacheSlots[alarmNumber].startDate)) {
                                                        labelRow = x - 1;
                                                        break;
                                                }
                                        }
                                        // The offset within the row scales minutes by rhF /
                                        // timeSlotMinutes. A row top of 200, rhF 60, 30-minute
                                        // slots and a start 10 minutes into the row give 200 + 1 +
                                        // 20 = 221.
                                        cells[cellNum].owner.top = cells[labelRow].owner.top + 1
                                                + (int) ((minutesOfDay(CalendarUtils.cacheSlots[alarmNumber].startDate) - cells[labelRow].position) * rhF) / timeSlotMinutes;
                                        // Height spans the event's minutes at the same scale and
                                        // is never less than one text line. An end minute earlier
                                        // in the day than the start, as for an event running into
                                        // the next day, gives a negative span and falls back to
                                        // RowHeight. A 60-minute event with rhF 60 and 30-minute
                                        // slots is 120, stored as 119.
                                        float pieChartRadius2 = (minutesOfDay(CalendarUtils.cacheSlots[alarmNumber].endDate) - minutesOfDay(CalendarUtils.cacheSlots[alarmNumber].startDate));
                                        pieChartRadius2 = pieChartRadius2 * rhF / (float) timeSlotMinutes;
                                        if (pieChartRadius2 < RowHeight) cells[cellNum].owner.height = RowHeight;
                                        else {
                                                cells[cellNum].owner.height = (int) pieChartRadius2 - 1;
                                                int extraHeight = cells[cellNum].owner.height;
                                                // Only day 0's tall events enlarge the returned
                                                // height, by the amount they exceed one text line.
                                                if (dayNumber == 0)
                                                        defaultRowHeight += extraHeight - RowHeight;
                                        }
                                        // No time prefix is added when start and end both fall on
                                        // row boundaries counted from minimumTime and dates are
                                        // not appended. With start 480 and 30-minute slots, 9:00
                                        // to 10:30 qualifies.
                                        boolean startTimeIsInRowLabel = (minutesOfDay(CALrec.apptStartDateTime) - minimumTime) % timeSlotMinutes == 0,
                                                endTimeIsInRowLabel = (minutesOfDay(CALrec.apptEndDateTime) - minimumTime) % timeSlotMinutes == 0,
                                                startAndEndTimesAreInRowLabels = !includeDateInRepeatingEvents && startTimeIsInRowLabel && endTimeIsInRowLabel;
                                        CalendarUtils.cacheSlots[alarmNumber].timeText = "";
                                        if (CalendarUtils.cacheSlots[alarmNumber].startDate.timed && !noTimePrefixEntries && !startAndEndTimesAreInRowLabels) {
                                                String eventBare, devBare;
                                                // View type 1 always uses the long format; others
                                                // follow SHORT_TIME_FORMAT. The end time is appended
                                                // only in view type 1 and only without
                                                // HIDE_END_TIMES.
                                                if (viewType == 1 || !AppSettings.getBoolean(AppSettings.SHORT_TIME_FORMAT)) {
                                                        eventBare = CalendarUtils.cacheSlots[alarmNumber].startDate.toTimeString();
                                                        devBare = CalendarUtils.cacheSlots[alarmNumber].endDate.toTimeString();
                                                } else {
                                                        eventBare = CalendarUtils.cacheSlots[alarmNumber].startDate.shortTimeText();
                                                        devBare = CalendarUtils.cacheSlots[alarmNumber].endDate.shortTimeText();
                                                }
                                                CalendarUtils.cacheSlots[alarmNumber].timeText = eventBare;
                                                if (CalendarUtils.cacheSlots[alarmNumber].endDate.differsFrom(CalendarUtils.cacheSlots[alarmNumber].startDate)) {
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
                                                int lines = ((cells[cellNum].owner.height + RowHeight * 6 / 10)) / RowHeight;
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
                CalendarUtils.activeFilter.endDateFilter.day = CalendarUtils.activeFilter.endDateFilter.daysInMonth();
                DateType endCopy = (DateType) CalendarUtils.activeFilter.endDateFilter.clone();
                if (CalendarUtils.activeFilter.startDateFilter.year == 1900 && CalendarUtils.activeFilter.startDateFilter.month == 1)
                    CalendarUtils.activeFilter.startDateFilter = getSpecialStartDate();
                else if (!AppSettings.getBoolean(AppSettings.monthOnly))
                    while (CalendarUtils.activeFilter.startDateFilter.getDayOfWeek() != AppSettings.getInt(AppSettings.weekStartDay))
                        CalendarUtils.activeFilter.startDateFilter.addDays(-1);
                CalendarUtils.activeFilter.endDateFilter = (DateType) startCopy.clone();

                if (AppSettings.getBoolean(AppSettings.monthOnly))
                    CalendarUtils.activeFilter.endDateFilter.day = CalendarUtils.activeFilter.endDateFilter.daysInMonth();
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
                BackupManager.filterHidRecords = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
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
                cells[maximumLines + i].owner.left = cellPadding / 2 + dayOffset % 7 * origWidth / 7 + 3;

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
                        CalendarUtils.cacheSlots[slot].note = CalendarUtils.cacheSlots[slot].startDate.shortTimeText();
                    else
                        CalendarUtils.cacheSlots[slot].note = CalendarUtils.cacheSlots[slot].startDate.toTimeString();
                    // The end time is added only when it is strictly after the start.
                    if (AppSettings.getBoolean(AppSettings.showEndTimes) && CalendarUtils.cacheSlots[slot].startDate.isBefore(CalendarUtils.cacheSlots[slot].endDate)) {
                        CalendarUtils.cacheSlots[slot].note += "-";
                        if (AppSettings.getBoolean(AppSettings.useShortTimeFormat))
                            CalendarUtils.cacheSlots[slot].note += CalendarUtils.cacheSlots[slot].endDate.shortTimeText();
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
    public static boolean refreshPending = false;

    /**
     * Lays out the list view: for each day, a header row followed by that day's all-day rows and
     * then its timed rows. The results go into cells and the static layout fields. Returns the
     * content height in pixels, never less than the estimate from fonts and row counts, or 0 if
     * the filter has no start date or anything throws.
     */
    public static int initializeListView2(
        Paint paint,
        int maximumWidth,
        int maximumHeight)
    {
        try {
            headerHeight = 0;
            colorPalette = null;

            Font font = AppSettings.getFont(AppSettings.getString(AppSettings.primaryFontKey));
            setTextFontAndIconSize(font);
            font.applyTo(paint);

            // Prepare Layout (filter items, allocate rows)
            int realRows = 0;
            int eventRows = 0;
            int allDayEventRows = 0;

            int daysInView = CalendarUtils.activeFilter.daysInListView;
            boolean showDuration = AppSettings.getBoolean(AppSettings.showDurationKey);
            int indent1 = AppSettings.getInt(AppSettings.indentKey);

            // Collect Totals
            if (CalendarUtils.alarmMinutes == null)
            {
                if ((CalendarUtils.activeFilter == null) || (CalendarUtils.activeFilter.startDateFilter == null))
                {
                    CalendarMain.relaunchMain(CalendarMain.appContext, "PaintScreen.initializeListView()");
                    return 0;
                }
                // The range is inclusive. With 7 days in view, the end date is six days after the
                // start date.
                CalendarUtils.activeFilter.endDateFilter = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                CalendarUtils.activeFilter.endDateFilter.addDays(daysInView - 1);
                BackupManager.filterHidRecords = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
            }

            int[] dayEventFlags = new int[daysInView];
            int[] eventCounts = new int[daysInView];

            for (int i = 0; i < daysInView; i++)
            {
                dayEventFlags[i] = 0;
                eventCounts[i] = 0;
            }

            for (int ix = 0; ix < CalendarUtils.eventSortCount; ix++)
            {
                // A dayColumnWidth of 0 means no row limit. A positive value caps how many sorted
                // entries are counted and later how many rows are laid out.
                if ((ix >= dayColumnWidth) && (dayColumnWidth != 0))
                {
                    break;
                }
                int inx = CalendarUtils.alarmMinutes[ix];
                int daysOffsetFromStart = CalendarUtils.cacheSlots[inx].startDate.daysFrom(CalendarUtils.activeFilter.startDateFilter);
                // Entries that start before the filter's first day are logged and left out of the
                // counts, so no row is allocated for them.
                if (daysOffsetFromStart >= 0)
                {
                    if (CalendarUtils.cacheSlots[inx].startDate.timed)
                    {
                        ++eventRows;
                        realRows++;
                        eventCounts[daysOffsetFromStart]++;
                    }
                    else
                    {
                        ++allDayEventRows;
                        realRows++;
                        dayEventFlags[daysOffsetFromStart]++;
                    }
                }
                else
                {
                    CalendarUtils.logError(CalendarMain.appContext, "initializeListView()", "daysOffsetFromStart: bad Index: " +
                            daysOffsetFromStart + "\nix = " + ix + ". inx = " + inx +
                            ". instanceStartDateTime = " + CalendarUtils.cacheSlots[inx].startDate.toLogString(true) +
                            ". startDateFilter = " + CalendarUtils.activeFilter.startDateFilter.toLogString(true), null);
                }
            }

            // One header row per day plus one row per event
            realRows += daysInView;

            // Day header rows use the secondary font
            AppSettings.getFont(AppSettings.getString(AppSettings.secondaryFontKey)).applyTo(paint);
            // Header rows get 12 px of padding over the secondary font's spacing, and event rows
            // get 3 px over the primary font's spacing.
            int line_height = (int) paint.getFontSpacing() + 12;

            headerHeight = line_height;

            // The primary font is restored before the small height is measured, because the
            // secondary font was applied to the same paint for the header measurement.
            font.applyTo(paint);
            int smallHeight = (int) paint.getFontSpacing() + 3;

            // The estimate uses the header height for every day and the small height for every
            // event. For example, 7 days at 40 px plus 10 events at 25 px gives 280 + 250 = 530.
            int neededHeight = (line_height * daysInView) + (smallHeight * eventRows + smallHeight * allDayEventRows);
            // The caller's height is only ever raised, never lowered.
            if (maximumHeight < neededHeight)
            {
                maximumHeight = neededHeight;
            }

            // Make cells
            cells = new AlarmState[realRows];

            for (int i = 0; i < realRows; i++)
            {
                cells[i] = new AlarmState();
                cells[i].owner = new HitRect();
            }

            // One pixel is left on each side of the row width.
            int availableWidth = maximumWidth - 2 * 1;
            int rowHeight = smallHeight;
            int currRow = 0;
            int currVertOffset = 0;
            int previousDayHidden = 0;
            int x = 0;

            for (int dayIndex = 0; dayIndex < daysInView; dayIndex++)
            {
                // Stop at the row limit or the maximum view height
                if (((dayColumnWidth > 0) && (currRow >= dayColumnWidth)) || (currVertOffset >= 32768))
                {
                    dayColumnWidth = (currRow - 1);
                    break;
                }
                // A day is hidden only when it has no entries of either kind. The next header
                // shown is then marked with position -2 instead of -1.
                if (AppSettings.getBoolean(AppSettings.hideEmptyDaysKey) && ((dayEventFlags[dayIndex] + eventCounts[dayIndex]) == 0))
                {
                    previousDayHidden = 1;
                    continue;
                }

                // Header rows are disabled, and only event rows carry an index into cacheSlots.
                cells[currRow].enabled = false;
                cells[currRow].date = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                cells[currRow].date.addDays(dayIndex); // date for the day's row
                if (previousDayHidden != 0)
                {
                    cells[currRow].position = -2;
                }
                else
                {
                    cells[currRow].position = -1;
                }
                // The assignment sets the header's top, and the same value is passed to appendId.
                appendId(cells[currRow].owner.top = currVertOffset + 1);
                cells[currRow].owner.height = line_height;
                cells[currRow].owner.width = availableWidth;
                cells[currRow].owner.left = 0;

                currRow++;
                currVertOffset += line_height;

                // lastFont is reset for each day, so the first event row of every day measures its
                // font again.
                Font lastFont = null;
                Font activeFont;

                // All-day events
                for (int iy = 0; iy < dayEventFlags[dayIndex]; iy++)
                {
                    if (((dayColumnWidth > 0) && (currRow >= dayColumnWidth)) || (currVertOffset >= 32768))
                    {
                        dayColumnWidth = (currRow - 1);
                        break;
                    }
                    // x walks alarmMinutes in order across all days. The counting loop reads the
                    // same order, so each day's all-day entries must come before its timed ones,
                    // with days ascending. A day hidden as empty has zero entries, so skipping it
                    // leaves x aligned.
                    int inx = CalendarUtils.alarmMinutes[x];
                    CALrec lrec = CalendarUtils.getRecord(CalendarUtils.cacheSlots[inx].index);
                    activeFont = chooseFont(paint, font, inx, lrec, 7);
                    // chooseFont leaves its font on the paint, so rowHeight is measured again when
                    // the font changes. The estimate assumed smallHeight, so the difference is
                    // added. For example, a spacing of 30 gives a rowHeight of 33, which adds 8
                    // against a smallHeight of 25.
                    if (activeFont != lastFont)
                    {
                        rowHeight = (int) paint.getFontSpacing() + 3;
                        maximumHeight = rowHeight - smallHeight + maximumHeight;
                        lastFont = activeFont;
                    }
                    cells[currRow].date = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                    cells[currRow].date.addDays(dayIndex); // date for the day's row
                    cells[currRow].position = -1;
                    cells[currRow].owner.top = currVertOffset + 1;
                    cells[currRow].owner.height = rowHeight;
                    cells[currRow].owner.width = availableWidth;
                    cells[currRow].owner.left = 0;
                    cells[currRow].enabled = true;
                    cells[currRow].index = inx;

                    // buildEventLabel's return value is added to the total height.
                    maximumHeight += buildEventLabel(paint, lrec, currRow, inx,
                            activeFont, indent1, false, 0);
                    x++;

                    currVertOffset += cells[currRow].owner.height;
                    currRow++;
                }

                // Timed events
                for (int iy = 0; iy < eventCounts[dayIndex]; iy++)
                {
                    int inx = CalendarUtils.alarmMinutes[x];
                    if (((dayColumnWidth > 0) && (currRow >= dayColumnWidth)) || (currVertOffset >= 32768))
                    {
                        dayColumnWidth = (currRow - 1);
                        break;
                    }
                    CALrec lrec = CalendarUtils.getRecord(CalendarUtils.cacheSlots[inx].index);
                    activeFont = chooseFont(paint, font, inx, lrec, 7);
                    if (activeFont != lastFont)
                    {
                        rowHeight = (int) paint.getFontSpacing() + 3;
                        maximumHeight += rowHeight - smallHeight;
                        lastFont = activeFont;
                    }
                    cells[currRow].enabled = true;
                    cells[currRow].owner.width = availableWidth;
                    cells[currRow].owner.left = 0;
                    cells[currRow].index = inx;
                    cells[currRow].date = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                    cells[currRow].date.addDays(dayIndex); // date for the day's row
                    // Timed rows store their start as minutes of the day. All-day rows and headers
                    // use -1, and -2 marks a header after a hidden day.
                    cells[currRow].position = minutesOfDay(CalendarUtils.cacheSlots[inx].startDate);

                    cells[currRow].owner.height = rowHeight;
                    cells[currRow].owner.top = currVertOffset + 1;
                    // The note is rebuilt from empty on every layout, so text from a previous pass
                    // never accumulates.
                    CalendarUtils.cacheSlots[inx].note = "";

                    DateType start = CalendarUtils.cacheSlots[inx].startDate;
                    if (start.timed)
                    {
                        String startTime = start.toDisplayString();
                        String endTime = CalendarUtils.cacheSlots[inx].endDate.toDisplayString();
                        CalendarUtils.cacheSlots[inx].note = startTime;
                        // The end time is shown only when the event ends on the day it starts.
                        if (CalendarUtils.cacheSlots[inx].endDate.isSameDay(CalendarUtils.cacheSlots[inx].startDate))
                        {
                            CalendarUtils.cacheSlots[inx].note += " - " + endTime;
                        }
                        if (AppSettings.getBoolean(AppSettings.showLocaleKey))
                        {
                            if (DateType.isValidLocale(lrec.apptStartDateTime.localeID) || DateType.isValidLocale(lrec.apptEndDateTime.localeID))
                            {
                                // When both ends share a zone, one bracket shows the zone once.
                                // Otherwise each end gets its own bracket with its zone name.
                                if (lrec.apptStartDateTime.localeID == lrec.apptEndDateTime.localeID)
                                {
                                    // single timezone
                                    CalendarUtils.cacheSlots[inx].note += " [" +
                                            lrec.apptStartDateTime.toDisplayString();
                                    if (lrec.apptStartDateTime.isSameDay(lrec.apptEndDateTime))
                                    {
                                        CalendarUtils.cacheSlots[inx].note += "-" + lrec.apptEndDateTime.toDisplayString();
                                    }
                                    // zone name
                                    int localeID = lrec.apptStartDateTime.localeID;
                                    // A zone id of -1 falls back to the default locale.
                                    if (localeID == -1)
                                    {
                                        localeID = DateType.defaultLocaleId;
                                    }
                                    CalendarUtils.cacheSlots[inx].note += ", " + DateType.localeName(localeID);
                                    // A negative count adds the next-day label and a positive
                                    // count adds the prior-day label. Zero adds nothing.
                                    if (CalendarUtils.cacheSlots[inx].count < 0)
                                    {
                                        String s = CalendarMain.resources.getString(R.string.NextDayString);
                                        CalendarUtils.cacheSlots[inx].note += " " + s;
                                    }
                                    else if (CalendarUtils.cacheSlots[inx].count > 0)
                                    {
                                        String s = CalendarMain.resources.getString(R.string.PriorDayString);
                                        CalendarUtils.cacheSlots[inx].note += " " + s;
                                    }
                                    CalendarUtils.cacheSlots[inx].note += "]";
                                }
                                else
                                {
                                    // start date
                                    CalendarUtils.cacheSlots[inx].note += " [" + lrec.apptStartDateTime.toDisplayString();
                                    int localeID = lrec.apptStartDateTime.localeID;
                                    if (localeID == -1)
                                    {
                                        localeID = DateType.defaultLocaleId;
                                    }
                                    CalendarUtils.cacheSlots[inx].note += ", " + DateType.localeName(localeID);
                                    if (CalendarUtils.cacheSlots[inx].count < 0)
                                    {
                                        String s = CalendarMain.resources.getString(R.string.NextDayString);
                                        CalendarUtils.cacheSlots[inx].note += " " + s;
                                    }
                                    else if (CalendarUtils.cacheSlots[inx].count > 0)
                                    {
                                        String s = CalendarMain.resources.getString(R.string.PriorDayString);
                                        CalendarUtils.cacheSlots[inx].note += " " + s;
                                    }
                                    CalendarUtils.cacheSlots[inx].note += "]";
                                    // end date
                                    if (lrec.apptStartDateTime.isSameDay(lrec.apptEndDateTime))
                                    {
                                        CalendarUtils.cacheSlots[inx].note += "-[" + lrec.apptEndDateTime.toDisplayString();
                                        int localeID2 = lrec.apptEndDateTime.localeID;
                                        if (localeID2 == -1)
                                        {
                                            localeID2 = DateType.defaultLocaleId;
                                        }
                                        CalendarUtils.cacheSlots[inx].note += ", " + DateType.localeName(localeID2) + "]";
                                    }
                                }
                            }
                        }
                        if (showDuration)
                        {
                            // The duration is shown only for events that end on their start day or
                            // for which endsAfter holds.
                            if (lrec.apptStartDateTime.isSameDay(lrec.apptEndDateTime) ||
                                    lrec.apptStartDateTime.endsAfter(lrec.apptEndDateTime))
                            {
                                String durationLabel = DateType.durationLabel(lrec);
                                CalendarUtils.cacheSlots[inx].note += " (" + durationLabel + ")";
                            }
                        }
                        CalendarUtils.cacheSlots[inx].note += " ";
                    }

                    maximumHeight += buildEventLabel(paint, lrec, currRow, inx,
                            activeFont, indent1, false, 0);

                    currVertOffset += cells[currRow].owner.height;
                    currRow++;
                    x++;
                }
                previousDayHidden = 0;
            }

            // Drop the rows that were not used
            if (currRow < cells.length)
            {
                int extraRows = cells.length - currRow;
                AlarmState[] newCells = new AlarmState[currRow];
                System.arraycopy(cells, 0, newCells, 0, currRow);
                cells = newCells;
                maximumHeight -= line_height * extraRows;
            }

            // Vertical Scroll
            scrollToToday(AppSettings.getInt(AppSettings.todayKey));
            dirty2 = true;

            return maximumHeight;
        }
        catch (Exception e)
        {
            CalendarUtils.logError(CalendarMain.appContext, "initializeListView()", "Unexpected Error", e);
            return 0;
        }
    }
    public static Integer textColor;
    public static int layoutWidth;
    public static int layoutHeight;
    public static int[] rowOffsets = null;
    public static HitRect firstHitRect = null;
    public static HitRect secondHitRect = null;
    public static HitRect thirdHitRect = null;
    public static HitRect fourthHitRect = null;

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
                CalendarUtils.activeFilter.endDateFilter.day = CalendarUtils.activeFilter.endDateFilter.daysInMonth();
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
                    CalendarUtils.activeFilter.endDateFilter.day = CalendarUtils.activeFilter.endDateFilter.daysInMonth();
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
                BackupManager.filterHidRecords = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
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
                BackupManager.filterHidRecords = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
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
    public static boolean needsRedraw;
    public static boolean dragging;
    public static int[] columnOffsets;
    public static int monthRows = 6;
    public static int canvasWidth;
    public static int gridTopOffset = 0;
    public static int titleBaseline = 0;
    public static HitRect todayCellBounds = null;
    public static HitRect selectionBounds = null;
    public static HitRect pressedBounds = null;
    public static HitRect releasedBounds = null;
    // Set when a long press opens the new-event dialog.
    public static boolean newEventRequested;
    public static support.DisplayLine[] lines; // the list view's lines; null makes the screen rebuild them
    public static int dateColumnWidth; // width of the list view's date column

    /**
     * Does nothing unless a selection or active state exists. Dropping cachedBitmap makes the next
     * draw start from scratch.
     */
    public static void clearSelection(boolean disableMenu) {
        if (active || selectionBounds != null) {
            todayCellBounds = null;
            selectionBounds = null;
            active = false;
            PaintScreen.cachedBitmap = null;
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            paint.setAlpha(0);

            // When disableMenu is true, the status (command) bar is left as it is.
            if (!disableMenu) {
                CalendarMain.instance.updateStatusBar();
            }
            ImageButton menuButton = CalendarMain.instance.findViewById(R.id.MenuButton);

        }
    }

    /**
     * Makes the next setupCanvas lay the cells out again, as after a rotation. With dropBitmap the
     * cached bitmap is let go as well.
     */
    public static void invalidateLayout(boolean dropBitmap) {
        canvasHeight = 0;
        if (dropBitmap) {
            cachedBitmap = null;
        }
    }

    /**
     * Returns minutes since midnight, for example 14:30 gives 870. Returns -1 for a null date or
     * one without a time.
     */
    public static int minutesOfDay(DateType date) {
        if (date != null && date.timed) {
            return date.hour * 60 + date.minute;
        }
        return -1;
    }

    public static void drawDayView(Canvas canvas, Paint paint, int paperWidth, int paperHeight) {
        try {
            // Colour priority is today first, then special day, then past day, then the normal day
            // colour.
            if (DateType.isToday(CalendarUtils.activeFilter.startDateFilter)) {
                paint.setColor(AppSettings.todayColor.intValue());
            } else if (isSpecialDay(CalendarUtils.activeFilter.startDateFilter)) {
                paint.setColor(AppSettings.specialDayColor.intValue());
            } else if (CalendarUtils.activeFilter.startDateFilter.compareDate(DateType.now()) < 0) {
                paint.setColor(AppSettings.getInt(AppSettings.PAST_DAY_COLOR));
            } else {
                paint.setColor(AppSettings.dayColor.intValue());
            }

            drawFilledRect(canvas, paint, 0, headerHeight, paperWidth, canvasHeight);

            paint.setColor(Color.BLACK);
            for (int i = 0; i < cells.length; i++) {
                isCellHidden(i);

                AlarmState cell = cells[i];
                // A cell is drawn if it is enabled or its position falls within the 1440 minutes
                // of a day.
                if (cell.enabled || cell.position < 1440) {
                    drawTextInRectangle2(i, paperWidth, paperHeight, canvas, paint, true);
                }

            }

        } catch (Exception ex) {
            CalendarUtils.logError(CalendarMain.appContext,
                    "redrawDayView()", "", ex);
            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.unable_to_display_view));
        }
    }

    public static void drawMonthView(Canvas canvas, Paint paint, int paperWidth, int paperHeight) {

        int titleHeight = getTitleHeight(paint);
        headerHeight = getHeaderHeight(paint) + titleHeight;
        int monthViewHeight = paperHeight - headerHeight;
        int weekTableWidth = paperWidth - 4;
        int dayCellHeight = monthViewHeight / monthRows;
        int dayCellWidth = weekTableWidth / 7;
        Font smallFont = AppSettings.resolveFont(AppSettings.getFont(AppSettings.DAY_NUMBER_FONT));

        smallFont.applyTo(paint);
        paint.getFontSpacing();

        Font boldSmallFont = CalendarUtils.copyFont(smallFont);
        boldSmallFont.tf = Typeface.create(smallFont.tf, Typeface.BOLD);
        paint.setColor(AppSettings.dayColor.intValue());
        drawFilledRect(canvas, paint, 0, headerHeight, paperWidth, canvasHeight);
        int dayCellYPixels = headerHeight + gridTopOffset;
        DateType currentDate = DateType.today();
        DateType cursorDate = getWeekStartDate(0);
        // advanceDay changes day in place. Each pass starts from a fresh clone, so cursorDate
        // stays at the first grid day for all three passes.
        DateType day = (DateType) cursorDate.clone();
        DateType startDateFilter = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();

        // cell backgrounds
        for (int row = 0; row < monthRows; row++) {
            for (int col = 0; col < 7; col++) {
                // Multiplying before dividing by 7 keeps rounding from building up across columns.
                // With weekTableWidth 700, column 3 starts at 301, one pixel past its grid line.
                int monthLeftPixels = col * weekTableWidth / 7 + 1;
                // Rows after the first start one pixel lower and are two pixels shorter, so they
                // sit between grid lines. The last row gets 3 more pixels to reach the bottom
                // edge.
                int monthTopPixels = row * monthViewHeight / monthRows + dayCellYPixels + (row == 0 ? 0 : 1);
                int dayCellWidth2 = dayCellWidth - 1;
                int dayCellHeight2 = dayCellHeight - (row == 0 ? 0 : 2);
                if (row == monthRows - 1)
                    dayCellHeight2 += 3;
                if (!day.differsFrom(currentDate)) {
                    paint.setColor(AppSettings.todayColor.intValue());
                    if (day.month == startDateFilter.month) {
                        todayCellBounds = new HitRect(monthLeftPixels, monthTopPixels, dayCellWidth2, dayCellHeight2);
                    }
                } else if (day.month != startDateFilter.month) {
                    paint.setColor(AppSettings.otherMonthColor.intValue());
                } else if (isSpecialDay(day)) {
                    paint.setColor(AppSettings.specialDayColor.intValue());
                } else if (day.compareDate(DateType.now()) < 0) {
                    paint.setColor(AppSettings.getInt(AppSettings.PAST_DAY_COLOR));
                } else {
                    paint.setColor(AppSettings.dayColor.intValue());
                }
                drawFilledRect(canvas, paint, monthLeftPixels, monthTopPixels, dayCellWidth2, dayCellHeight2);
                advanceDay(day);
            }
        }

        // grid lines
        int width = AppSettings.getInt(AppSettings.GRID_LINE_COLOR);
        paint.setColor(width);
        int thickness = AppSettings.getInt(AppSettings.GRID_LINE_WIDTH);
        // The grid line width is rounded up to an even number, and half of it is drawn on each
        // side of the centre line. Widths 1 and 2 both give halfThickness 1, so three pixel lines
        // are drawn. Width 3 becomes 4, giving halfThickness 2 and five lines. Width 0 gives one
        // line.
        int halfThickness = thickness & 1;
        if (halfThickness == 1)
            thickness++;
        halfThickness = thickness / 2;
        for (int i = 1; i < 7; i++) {
            int x = i * weekTableWidth / 7;
            canvas.drawLine(x, dayCellYPixels, x, dayCellYPixels
                    + monthViewHeight, paint);
            for (int j = 1; j <= halfThickness; j++) {
                canvas.drawLine(x - j, dayCellYPixels, x
                        - j, dayCellYPixels + monthViewHeight, paint);
                canvas.drawLine(x + j, dayCellYPixels, x
                        + j, dayCellYPixels + monthViewHeight, paint);
            }
        }
        for (int i = 0; i < monthRows; i++) {
            int y = dayCellYPixels + i * monthViewHeight / monthRows;
            canvas.drawLine(0, y, weekTableWidth, y, paint);
            for (int j = 1; j <= halfThickness; j++) {
                canvas.drawLine(0, y - j, weekTableWidth, y - j, paint);
                canvas.drawLine(0, y + j, weekTableWidth, y + j, paint);
            }
        }

        // day numbers
        day = (DateType) cursorDate.clone();
        // Holds which font is on the paint: -1 none, 0 regular, 1 bold. The font is re-applied
        // only when a cell switches between this month and another month.
        int savedLabelHeight = -1;
        for (int row = 0; row < monthRows; row++) {
            for (int col = 0; col < 7; col++) {
                int monthLeftPixels;
                int monthTopPixels;
                paint.setColor(AppSettings.getInt(AppSettings.DAY_NUMBER_COLOR));
                String dayLabel = "" + day.day;
                // The day number is right-aligned. It takes the column's right edge minus the half
                // grid width, then subtracts the text width plus 3.
                monthLeftPixels = (col + 1) * weekTableWidth / 7 -
                        (0) - (halfThickness);
                monthTopPixels = dayCellYPixels + halfThickness + (row + 1) *
                        monthViewHeight / monthRows - 3;
                if (day.month != startDateFilter.month) {
                    if (savedLabelHeight != 0) {
                        smallFont.applyTo(paint);
                        savedLabelHeight = 0;
                    }
                } else {
                    if (savedLabelHeight != 1) {
                        boldSmallFont.applyTo(paint);
                        savedLabelHeight = 1;
                    }
                }
                if (DateType.isToday(day)) {
                    paint.setColor(AppSettings.getInt(AppSettings.TODAY_NUMBER_COLOR));
                }
                monthLeftPixels -= (int) paint.measureText(dayLabel) + 3;
                if (AppSettings.getBoolean(AppSettings.DAY_NUMBER_AT_TOP)) {
                    // ascent() is negative, so subtracting it puts the baseline one text height
                    // below the top of the cell.
                    monthTopPixels = dayCellYPixels + halfThickness + row * monthViewHeight / monthRows - (int) paint.ascent() - 4;
                }
                canvas.drawText(dayLabel, monthLeftPixels, monthTopPixels, paint);
                advanceDay(day);
            }
        }

        // month title
        AppSettings.resolveFont(AppSettings.getFont(AppSettings.TITLE_FONT)).applyTo(paint);
        DateType monthDate = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        int backgroundColor = AppSettings.TITLE_BACKGROUND_COLOR;
        paint.setColor(AppSettings.getInt(backgroundColor));
        drawFilledRect(canvas, paint, 0, 0, paperWidth - 3, titleHeight);
        String monthYearLabel;
        if (DateType.dateFormat == 2) {
            // Months are 1-based, so 1 is subtracted to index the name array. When dateFormat is 2
            // the year comes first.
            monthYearLabel = monthDate.year + " " + CalendarMain.resources.getStringArray(R.array.NamesOfMonths)[monthDate.month - 1];
        } else {
            monthYearLabel = CalendarMain.resources.getStringArray(R.array.NamesOfMonths)[monthDate.month - 1] + " " + monthDate.year;
        }
        // The text colour is chosen to contrast with the title background.
        if (CalendarUtils.isDark(AppSettings.getInt(backgroundColor))) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.BLACK);
        }
        // The title is centred over the week table, not over the full paper width.
        int leftPixels = (weekTableWidth - (int) paint.measureText(monthYearLabel)) / 2;
        canvas.drawText(monthYearLabel, leftPixels, titleBaseline + 3, paint);

        monthDate.add(1);

        // free time per day
        int freeTimeStart = AppSettings.getInt(AppSettings.FREE_TIME_START);
        int freeTimeEnd = AppSettings.getInt(AppSettings.FREE_TIME_END);
        // The setting is divided by 60 before it is compared with freeMinutes. For example, 7200
        // becomes 120.
        int lowTimeThreshold = AppSettings.getInt(AppSettings.LOW_FREE_TIME_THRESHOLD) / 60;
        boolean isSmallScreen = AppSettings.getBoolean(AppSettings.SHOW_PIE_CHARTS);
        Font freeHoursFont = AppSettings.resolveFont(AppSettings.getFont(AppSettings.FREE_TIME_FONT));

        freeHoursFont.applyTo(paint);

        Font boldFreeHoursFont = CalendarUtils.copyFont(freeHoursFont);
        boldFreeHoursFont.tf = Typeface.create(freeHoursFont.tf, Typeface.BOLD);
        dayCellYPixels = headerHeight + gridTopOffset;
        day = (DateType) cursorDate.clone();
        startDateFilter = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        // lineSpacing uses the day number font. In portrait it pushes the pie icon down by one
        // line.
        AppSettings.getFont(AppSettings.DAY_NUMBER_FONT).applyTo(paint);
        int lineSpacing = (int) paint.getFontSpacing();
        savedLabelHeight = -1;
        for (int row = 0; row < monthRows; row++) {
            for (int col = 0; col < 7; col++) {
                paint.setColor(AppSettings.getInt(AppSettings.DAY_NUMBER_COLOR));
                // count only the longest free block instead of the sum of all blocks
                boolean freeTimeLayoutMode = AppSettings.getBoolean(AppSettings.LONGEST_FREE_BLOCK);
                int freeCursor = AppSettings.getInt(AppSettings.FREE_TIME_START);
                int dayEnd = AppSettings.getInt(AppSettings.FREE_TIME_END);
                int freeMinutes = 0;
                // Every cell is scanned for each of the monthRows × 7 days.
                for (int i = 0; i < cells.length; i++) {
                    AlarmState cell = cells[i];
                    DateType cellDate = cell.date;
                    if (cellDate != null && cell.enabled && cellDate.isSameDay(day)) {
                        int index = cells[i].index;
                        DateType timeSlotStart = (DateType) CalendarUtils.cacheSlots[index].startDate.clone();
                        int freeOffset = timeSlotStart.hour * 60 + timeSlotStart.minute;
                        DateType timeSlotEnd = (DateType) CalendarUtils.cacheSlots[index].endDate.clone();
                        int timeSlotEndMinutes = timeSlotEnd.hour * 60 + timeSlotEnd.minute;
                        // The slot end is clamped so it never falls before its own start or after
                        // the end of free time. This keeps the cursor inside the free window.
                        if (timeSlotEndMinutes < freeOffset)
                            timeSlotEndMinutes = freeOffset;
                        else if (timeSlotEndMinutes > dayEnd)
                            timeSlotEndMinutes = dayEnd;
                        // A slot counts only if it has a position, starts before the end of free
                        // time, and ends at or after the cursor. The gap counts only when the slot
                        // starts after the cursor. The cursor only moves forward, so overlapping
                        // slots are not counted twice. Example: free time 480–1320 and a slot
                        // 540–600 add a 60-minute gap and move the cursor to 600.
                        if (cells[i].position != -1 && freeOffset < dayEnd
                                && timeSlotEndMinutes >= freeCursor) {
                            int availableMinutes = freeOffset - freeCursor;
                            if (availableMinutes > 0) {
                                if (freeTimeLayoutMode) {
                                    if (availableMinutes > freeMinutes) {
                                        freeMinutes = availableMinutes;
                                    }
                                } else {
                                    freeMinutes += availableMinutes;
                                }
                            }
                            if (timeSlotEndMinutes > freeCursor)
                                freeCursor = timeSlotEndMinutes;
                        }
                    }
                }
                // This is the trailing gap from the last busy slot to the end of free time. It is
                // added or compared in the same way as the gaps between slots.
                int freeMinutesInDay = dayEnd - freeCursor;
                if (freeMinutesInDay > 0) {
                    if (freeTimeLayoutMode) {
                        if (freeMinutesInDay > freeMinutes) {
                            freeMinutes = freeMinutesInDay;
                        }
                    } else {
                        freeMinutes += freeMinutesInDay;
                    }
                }
                String freeHoursStr = DateType.formatDuration(freeMinutes * 60, false);
                int freeHoursLeftPixels = (col + 1) * weekTableWidth / 7 -
                        (0) - (halfThickness);

                if (day.month != startDateFilter.month) {
                    if (savedLabelHeight != 0) {
                        freeHoursFont.applyTo(paint);
                        savedLabelHeight = 0;
                    }
                } else {
                    if (savedLabelHeight != 1) {
                        boldFreeHoursFont.applyTo(paint);
                        savedLabelHeight = 1;
                    }
                }
                if (freeMinutes < lowTimeThreshold) {
                    paint.setColor(CALrec.lowFreeTimeColor);
                } else {
                    paint.setColor(CALrec.freeTimeColor);
                }
                int ypos = (int) paint.getFontSpacing() / 2;

                String freeHoursSecondLine;
                // In portrait, the duration is split at its first space into two lines. ypos then
                // raises the first line by half the font spacing so the pair stays centred.
                if ((CalendarMain.screenHeight > CalendarMain.screenWidth)
                        && (freeHoursStr.contains(" "))) {
                    freeHoursSecondLine = StringHelpers.substringAfterIndex(freeHoursStr, " ", 1);
                    freeHoursStr = freeHoursStr.substring(0, freeHoursStr.indexOf(" "));
                } else {
                    freeHoursSecondLine = "";
                    ypos = 0;
                }
                int iconWidth = Math.min(dayCellHeight, dayCellWidth) - 10;
                // In landscape with pie charts, the text is split so it can sit beside the icon. A
                // two-character first part gets a leading space for alignment.
                if ((CalendarMain.screenWidth > CalendarMain.screenHeight)
                        && (isSmallScreen) && (freeHoursStr.contains(" "))) {
                    int spaceIndex = freeHoursStr.indexOf(" ");
                    freeHoursSecondLine = freeHoursStr.substring(spaceIndex + 1);
                    freeHoursStr = freeHoursStr.substring(0, spaceIndex);
                    if (freeHoursStr.length() == 2) {
                        freeHoursStr = " ".concat(freeHoursStr);
                    }
                }
                int cellTop = row * dayCellHeight + (dayCellYPixels + halfThickness);
                int textCenter = dayCellHeight / 2 + cellTop - ypos;
                int index = textCenter + paint.getFontMetricsInt().descent;
                if (isSmallScreen) {
                    // The free share of the window is mapped to 0–10 to pick a pie icon. With a
                    // 480–1320 window, 420 free minutes give 5. If start and end are equal, the
                    // float division gives NaN, which rounds to 0, or Infinity, which is clamped
                    // to 10.
                    int n = Math.round((float) freeMinutes / (freeTimeEnd - freeTimeStart) * 10.0F);
                    if (n < 0) {
                        n = 0;
                    } else if (n > 10) {
                        n = 10;
                    }
                    int iconLeft = freeHoursLeftPixels - (iconWidth / 2 + dayCellWidth / 2);
                    int iconTop = cellTop + (CalendarMain.screenHeight > CalendarMain.screenWidth ? lineSpacing : 10) - 10;
                    // Each scaled icon is created once per index and then reused. It keeps the
                    // iconWidth it had when it was first drawn.
                    if (pieChartBitmaps[n] == null) {
                        int pieChartIconId = pieChartIconIds[n];
                        Drawable drawable = CalendarMain.resources.getDrawable(pieChartIconId);
                        if (drawable instanceof BitmapDrawable) {
                            pieChartBitmaps[n] = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), iconWidth, iconWidth, true);
                        } else {
                            CalendarUtils.logError(CalendarMain.appContext,
                                    "redrawFreeTimeView()",
                                    "Drawable not instance of BitmapDrawable?!?!",
                                    null);
                        }
                    }
                    Bitmap bitmap = pieChartBitmaps[n];
                    if (bitmap != null) {
                        drawIconBitmap(canvas, paint, bitmap, iconLeft, iconTop, iconWidth, iconWidth);
                    }
                    if (CalendarMain.screenWidth > CalendarMain.screenHeight) {
                        index = textCenter + paint.getFontMetricsInt().descent;
                    } else {
                        index = cellTop + dayCellHeight - (int) paint.getFontSpacing() / 2 - ypos * 2 + paint.getFontMetricsInt().descent;
                    }
                }
                // In landscape with pie charts, the first line starts 10 pixels inside the cell's
                // left edge. Otherwise the text is centred in the cell.
                int leftMargin = (CalendarMain.screenWidth > CalendarMain.screenHeight) &&
                        (isSmallScreen) ? freeHoursLeftPixels - dayCellWidth + 10 :
                        freeHoursLeftPixels - (dayCellWidth / 2 + (int) paint.measureText(freeHoursStr) / 2);
                canvas.drawText(freeHoursStr, leftMargin, index, paint);

                if (freeHoursSecondLine.length() > 0) {
                    if ((CalendarMain.screenWidth > CalendarMain.screenHeight) &&
                            (isSmallScreen)) {
                        // The second line is right-aligned 10 pixels inside the cell on the same
                        // baseline, opposite the first line.
                        canvas.drawText(freeHoursSecondLine,
                                freeHoursLeftPixels
                                        - (int) paint.measureText(freeHoursSecondLine) - 10,
                                index, paint);
                    } else {
                        canvas.drawText(freeHoursSecondLine,
                                freeHoursLeftPixels
                                        - (dayCellWidth / 2 +
                                        (int) paint.measureText(freeHoursSecondLine) / 2),
                                ypos * 2 + index, paint);
                    }
                }
                advanceDay(day);
            }
        }
        // Hit regions are laid out only when a view instance exists.
        if (instance != null) layoutRegions();


    }

    public static void drawEvents(int paperWidth, int paperHeight, Canvas canvas, Paint paint) {
        paint.setColor(AppSettings.dayColor.intValue());
        int top = PaintScreen.headerHeight;

        drawFilledRect(canvas, paint, 0, top, paperWidth, canvasHeight - top);

        boolean eventDrawn = false;
        for (int i = 0; i < cells.length; i++) {
            isCellHidden(i);

            AlarmState cell = cells[i];
            // Only cells whose owner height is between 0 and the paper height are drawn.
            if (cell.owner.height >= 0 && cell.owner.height < paperHeight) {
                cell.owner.height -= 0;
                drawTextInRectangle2(i, paperWidth, paperHeight, canvas, paint, true);
                cell.owner.height += 0;
                eventDrawn = true;
            }
        }
        // The "no events" toast appears only when nothing was drawn and the count is zero.
        if (!eventDrawn && CalendarUtils.count == 0) {
            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.no_events));
        }
    }
    public static int displayMode;
    public static Integer firstStoredValue;
    public static Integer secondStoredValue;
    public static Paint sharedPaint;
    public static Rect sourceRect;
    public static Rect targetRect;
    public static boolean redrawPending;
    public static boolean layoutPending;
    public static int lastTouchX;
    public static int lastTouchY;
    public static int viewWidth;
    public static final int[] pieChartIds = {R.drawable.pichart_00, R.drawable.pichart_10, R.drawable.pichart_20,
            R.drawable.pichart_30, R.drawable.pichart_40, R.drawable.pichart_50, R.drawable.pichart_60,
            R.drawable.pichart_70, R.drawable.pichart_80, R.drawable.pichart_90, R.drawable.pichart_100};
    public static HitRect touchBounds = null;
    public static HitRect dragBounds = null;
    public final DelayedTask viewTask = new DelayedTask(13, this);

    /**
     * Lays out 1, 2, 4, 6 or 12 months as a grid of rows and columns, fills the day cells, draws
     * grid lines, day numbers and icons, then month titles.
     */
    public static void drawMonthView(int monthCount, int width, int height, Canvas canvas, Paint paint) {
        int titleHeight = getTitleHeight(paint);
        int headerRowHeight = getHeaderHeight(paint);
        headerHeight = headerRowHeight;
        int gridHeight = height - headerRowHeight;
        // Months are laid out as rows x columns
        int rows;
        int columns;
        if (monthCount != 1) {
            if (monthCount == 2) {
                rows = 1;
                columns = 2;
            } else if (monthCount != 4) {
                if (monthCount == 6) {
                    rows = 2;
                    columns = 3;
                } else if (monthCount == 12) {
                    columns = 4;
                    rows = 3;
                } else {
                    rows = 0;
                    columns = rows;
                }
            } else {
                rows = 2;
                columns = rows;
            }
        } else {
            // A single month reserves a title band above the day header, so the grid shrinks by
            // titleHeight.
            headerHeight = titleHeight + headerRowHeight;
            gridHeight = height - headerHeight;
            rows = 1;
            columns = rows;
        }
        // Columns are separated by 4-pixel gaps: width 1000 with 4 columns gives (1000 - 12) / 4 =
        // 247.
        int monthWidth = (width - (columns - 1) * 4) / columns;
        // One gutter above each row of months: gridHeight 900, gutter 20, 3 rows gives (900 - 60)
        // / 3 = 280.
        int monthHeight = (gridHeight - gutterWidth * rows) / rows;
        // padding is the number of week rows drawn per month, so 280 / 6 gives cells 46 high.
        int cellHeight = monthHeight / padding;
        int cellWidth = monthWidth / 7;
        (monthCount == 1 ? AppSettings.loadFont(AppSettings.fontKey(AppSettings.monthTitleFont))
                : AppSettings.loadFont(AppSettings.fontKey(AppSettings.monthDayFont))).applyTo(paint);
        int lineSpacing = (int) paint.getFontSpacing();
        // Icons are two thirds of the line spacing less 2: spacing 20 gives 12.
        int iconSize = (lineSpacing - 2) * 2 / 3;
        Font dayFont = CalendarUtils.copyFont(AppSettings.loadFont(AppSettings.fontKey(AppSettings.dayNumberFont)));
        if (monthCount > 1) {
            dayFont.ts -= 4;
        }
        dayFont.applyTo(paint);
        Font boldDayFont = CalendarUtils.copyFont(dayFont);
        // Style 1 is Typeface.BOLD; bold marks days of the month being shown.
        boldDayFont.tf = Typeface.create(dayFont.tf, 1);
        // Counts the text lines that fit in a cell, adding an eighth of a line so a near fit still
        // counts: cellHeight 46 and spacing 20 give (2 + 46) / 20 = 2.
        int linesPerCell = (lineSpacing / 8 + cellHeight) / lineSpacing;
        paint.setColor(AppSettings.normalColor.intValue());
        drawFilledRect(canvas, paint, 0, headerHeight, width, canvasHeight);
        for (int month = 0; month < monthCount; month++) {
            // Month index runs across columns first: with 4 columns, month 5 sits at row 1, left =
            // 1 * (247 + 4) = 251.
            int left = month % columns * (monthWidth + 4);
            int top = month / columns * (monthHeight + gutterWidth) + (headerHeight + gutterWidth);
            DateType today = DateType.today();
            DateType firstShown = getWeekStartDate(month);
            DateType day = (DateType) firstShown.clone();
            DateType monthStart = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
            monthStart.shift(month);
            for (int row = 0; row < padding; row++) {
                for (int col = 0; col < 7; col++) {
                    // Fills start 1 pixel in so grid lines drawn afterwards do not cover them;
                    // rows after the first also lose 1 pixel top and bottom.
                    int cellLeft = col * monthWidth / 7 + left + 1;
                    int cellTop = row * monthHeight / padding + top + (row == 0 ? 0 : 1);
                    int cellW = cellWidth - 1;
                    int cellH = cellHeight - (row == 0 ? 0 : 2);
                    // The last row grows by 3 pixels to close the gap at the month's bottom edge.
                    if (row == padding - 1) {
                        cellH += 3;
                    }
                    if (day.isOnDay(today)) {
                        paint.setColor(AppSettings.todayColor.intValue());
                        if (day.month == monthStart.month) {
                            allDayBounds = new HitRect(cellLeft, cellTop, cellW, cellH);
                        }
                    } else if (day.month != monthStart.month) {
                        paint.setColor(AppSettings.otherMonthColor.intValue());
                    } else if (isSpecialDay(day)) {
                        paint.setColor(AppSettings.specialDayColor.intValue());
                    } else if (day.compareTo(DateType.now()) < 0) {
                        paint.setColor(AppSettings.getColor(AppSettings.pastColor));
                    } else {
                        paint.setColor(AppSettings.normalColor.intValue());
                    }
                    drawFilledRect(canvas, paint, cellLeft, cellTop, cellW, cellH);
                    // Advances the shared date, so the cells run in row order through padding*7
                    // consecutive days.
                    advanceDay(day);
                }
            }
            paint.setColor(AppSettings.getColor(AppSettings.gridColor));
            // The width is rounded up to an even number and split evenly around the centre line: 3
            // becomes 4, halfWidth 2, five pixel lines in all.
            int lineWidth = AppSettings.getColor(AppSettings.gridLineCount);
            if ((lineWidth & 1) != 0) {
                lineWidth++;
            }
            int halfWidth = lineWidth / 2;
            for (int col = 1; col < 7; col++) {
                int lineX = col * monthWidth / 7 + left;
                float lineXf = lineX;
                float lineTop = top;
                float lineBottom = top + monthHeight;
                canvas.drawLine(lineXf, lineTop, lineXf, lineBottom, paint);
                for (int offset = 1; offset <= halfWidth; offset++) {
                    float before = lineX - offset;
                    canvas.drawLine(before, lineTop, before, lineBottom, paint);
                    float after = lineX + offset;
                    canvas.drawLine(after, lineTop, after, lineBottom, paint);
                }
            }
            // Multi-month views skip the top line because each month gets an outline rectangle
            // drawn over it later.
            for (int row = monthCount == 1 ? 0 : 1; row < padding; row++) {
                int lineY = row * monthHeight / padding + top;
                float lineLeft = left;
                float lineYf = lineY;
                float lineRight = left + monthWidth;
                canvas.drawLine(lineLeft, lineYf, lineRight, lineYf, paint);
                for (int offset = 1; offset <= halfWidth; offset++) {
                    float above = lineY - offset;
                    canvas.drawLine(lineLeft, above, lineRight, above, paint);
                    float below = lineY + offset;
                    canvas.drawLine(lineLeft, below, lineRight, below, paint);
                }
            }
            // Second pass over the same cells for the day numbers, so it must start from the same
            // firstShown date as the fill pass.
            DateType numberDay = (DateType) firstShown.clone();
            // 0 = normal day font applied, 1 = bold font applied, -1 = none yet
            int currentFont = -1;
            for (int row = 0; row < padding; row++) {
                for (int col = 0; col < 7; col++) {
                    paint.setColor(AppSettings.getColor(AppSettings.textColor));
                    String label = "" + numberDay.day;
                    int nextCol = col + 1;
                    int cellRight = nextCol * monthWidth / 7;
                    int textRight = left - halfWidth + cellRight;
                    int textTop = top + halfWidth;
                    int baseline = (row + 1) * monthHeight / padding + textTop - 3;
                    if (numberDay.month != monthStart.month) {
                        // The font is reapplied only when a cell's month membership changes, not
                        // on every cell.
                        if (currentFont != 0) {
                            dayFont.applyTo(paint);
                            currentFont = 0;
                        }
                    } else if (currentFont != 1) {
                        boldDayFont.applyTo(paint);
                        currentFont = 1;
                    }
                    if (DateType.isToday(numberDay)) {
                        paint.setColor(AppSettings.getColor(AppSettings.weekendTextColor));
                    }
                    // Day numbers are right-aligned with a 3-pixel margin.
                    int textX = textRight - ((int) paint.measureText(label) + 3);
                    // Each month takes padding*7 consecutive entries of categoryGrid, so with
                    // padding 6, month 1, row 2, col 3 gives 14 + 42 + 3 = 59.
                    int cellIndex = row * 7 + padding * 7 * month + col;
                    int[][] grid = categoryGrid;
                    if (grid != null) {
                        int[] cellEntries = grid[cellIndex];
                        // The icon appears only when a cell holds at least linesPerCell entries
                        // and reminders are shown.
                        if (cellEntries != null && (cellEntries.length >= linesPerCell
                                && AppSettings.isSet(AppSettings.showReminders))) {
                            int dayMonth = numberDay.month;
                            // Year*12+month gives a month count that still orders correctly across
                            // a year boundary: month 12 of year Y and month 1 of Y+1 differ by
                            // exactly 1.
                            int monthIndex = numberDay.year * 12 + dayMonth;
                            Filter filter = CalendarUtils.activeFilter;
                            DateType startDateFilter = filter.startDateFilter;
                            int firstMonthIndex = startDateFilter.year * 12 + startDateFilter.month;
                            DateType endDateFilter = filter.endDateFilter;
                            int lastMonthIndex = endDateFilter.year * 12 + endDateFilter.month;
                            // Overflow days are included only before the first month or after the
                            // last month, because no other month on screen shows those days.
                            if (dayMonth == monthStart.month || month == 0 && monthIndex < firstMonthIndex
                                    || month == monthCount - 1 && monthIndex > lastMonthIndex) {
                                int iconRight = left + cellRight;
                                // Without vertical centring the icon sits just left of the day
                                // number instead of at the cell's right edge.
                                if (!AppSettings.isSet(AppSettings.verticalCenter)) {
                                    iconRight = textX;
                                }
                                drawIconBitmap(canvas, paint, CalendarUtils.getIcon(14), iconRight - iconSize,
                                        baseline - iconSize, iconSize, iconSize);
                            }
                        }
                    }
                    if (AppSettings.isSet(AppSettings.verticalCenter)) {
                        // ascent() is negative, so subtracting it puts the baseline one ascent
                        // below the cell top.
                        baseline = row * monthHeight / padding + textTop - (int) paint.ascent() - 4;
                    }
                    canvas.drawText(label, textX, baseline, paint);
                    advanceDay(numberDay);
                }
            }
        }
        // Titles are drawn after every grid so the title band overlays the month's top edge.
        AppSettings.loadFont(AppSettings.fontKey(AppSettings.headerFont)).applyTo(paint);
        DateType titleMonth = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        for (int month = 0; month < monthCount; month++) {
            int left = month % columns * (monthWidth + 4);
            int titleTop;
            if (monthCount > 1) {
                titleTop = month / columns * (monthHeight + gutterWidth) + headerHeight;
                // -16777216 is opaque black, used for the month outline.
                paint.setColor(-16777216);
                drawOutlineRect(canvas, paint, left, titleTop + gutterWidth, monthWidth, monthHeight);
            } else {
                titleTop = 0;
            }
            int titleColorKey = AppSettings.backgroundColor;
            paint.setColor(AppSettings.getColor(titleColorKey));
            if (monthCount == 1) {
                // A single month fills its full title band; in multi-month views only the gutter
                // strip above each block is filled.
                drawFilledRect(canvas, paint, left, titleTop, monthWidth + 1, titleHeight);
            } else {
                drawFilledRect(canvas, paint, left, titleTop, monthWidth + 1, gutterWidth);
            }
            String prefix;
            if (BackupManager.filterHidRecords) {
                prefix = "~";
            } else if (BackupManager.showHiddenRecords) {
                prefix = "*";
            } else {
                prefix = "";
            }
            String title;
            // dateOrder 2 puts the year before the month name.
            if (DateType.dateOrder == 2) {
                title = StringHelpers.newBuilder(prefix).append(titleMonth.year).append(" ")
                        .append(CalendarMain.resources.getStringArray(R.array.NamesOfMonths)[titleMonth.month - 1])
                        .toString();
            } else {
                title = StringHelpers.newBuilder(prefix)
                        .append(CalendarMain.resources.getStringArray(R.array.NamesOfMonths)[titleMonth.month - 1])
                        .append(" ").append(titleMonth.year).toString();
            }
            // White (-1) or black text, chosen for contrast with the title background.
            if (CalendarUtils.isDarkColor(AppSettings.getColor(titleColorKey))) {
                paint.setColor(-1);
            } else {
                paint.setColor(-16777216);
            }
            canvas.drawText(title, (monthWidth - (int) paint.measureText(title)) / 2 + left,
                    titleTop + labelHeight + 3, paint);
            // Must step one month per block, matching monthStart.shift(month) in the grid pass, or
            // titles drift from their grids.
            titleMonth.shift(1);
        }
        drawRows(canvas, paint, width, gridHeight);
    }

    /**
     * Day count depends on orientation; each column's background reflects today, special days or
     * past days.
     */
    public static void drawMultiDayView(Canvas canvas, Paint paint, int width, int height) {
        int dayCount = width > height ? CalendarUtils.activeFilter.daysInLandscapeMultiDayView
                : CalendarUtils.activeFilter.daysInMultiDayView;
        int labelWidth = getTimeLabelWidth(paint);
        paint.getTypeface();
        // The time-label strip is taken off first: width 1000, labels 60, 7 days gives columns of
        // 134 and gridRight 998.
        int columnWidth = (width - labelWidth) / dayCount;
        int gridRight = columnWidth * dayCount + labelWidth;
        DateType day = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        for (int column = 0; column < dayCount; column++) {
            // The first column also covers the label strip so its fill extends behind the time
            // labels.
            int columnLeft = column * columnWidth + (column > 0 ? labelWidth : 0);
            int columnW = columnWidth + (column == 0 ? labelWidth : 0);
            if (DateType.isToday(day)) {
                paint.setColor(AppSettings.todayColor.intValue());
                allDayBounds = new HitRect(columnLeft, headerHeight, columnW, canvasHeight);
            } else if (isSpecialDay(day)) {
                paint.setColor(AppSettings.specialDayColor.intValue());
            } else if (day.compareTo(DateType.now()) < 0) {
                paint.setColor(AppSettings.getColor(AppSettings.pastColor));
            } else {
                paint.setColor(AppSettings.normalColor.intValue());
            }
            drawFilledRect(canvas, paint, columnLeft, headerHeight, columnW, canvasHeight);
            day.advance(1);
        }
        paint.setColor(AppSettings.getColor(AppSettings.gridColor));
        int lineWidth = AppSettings.getColor(AppSettings.gridLineCount);
        int halfWidth = ((lineWidth & 1) != 0 ? lineWidth + 1 : lineWidth) / 2;
        for (int column = 1; column < dayCount; column++) {
            int lineX = column * columnWidth + labelWidth;
            float lineXf = lineX;
            canvas.drawLine(lineXf, headerHeight, lineXf, canvasHeight, paint);
            for (int offset = 1; offset <= halfWidth; offset++) {
                float before = lineX - offset;
                canvas.drawLine(before, headerHeight, before, canvasHeight, paint);
                float after = lineX + offset;
                canvas.drawLine(after, headerHeight, after, canvasHeight, paint);
            }
        }
        for (int itemIndex = 0; itemIndex < cells.length; itemIndex++) {
            isCellHidden(itemIndex);
            if (DateType.isToday(cells[itemIndex].date)) {
                paint.setColor(AppSettings.todayColor.intValue());
            } else if (isSpecialDay(cells[itemIndex].date)) {
                paint.setColor(AppSettings.specialDayColor.intValue());
            } else if (cells[itemIndex].date.compareTo(DateType.now()) < 0) {
                paint.setColor(AppSettings.getColor(AppSettings.pastColor));
            } else {
                paint.setColor(AppSettings.normalColor.intValue());
            }
            drawTextInRectangle2(itemIndex, gridRight, height, canvas, paint, true);
        }
        // Region layout needs a live view instance.
        if (instance != null) {
            layoutRegions();
        }
    }

    /**
     * Seven equal rows, one per day from the filter's start date, each with a header band holding
     * the day label.
     */
    public static void drawWeekListView(Canvas canvas, Paint paint, int width, int height) {
        int rowHeight = height / 7;
        paint.setColor(AppSettings.normalColor.intValue());
        drawFilledRect(canvas, paint, 0, headerHeight, width, canvasHeight);
        AppSettings.loadFont(AppSettings.fontKey(AppSettings.listHeaderFont)).applyTo(paint);
        DateType firstDay = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        paint.setColor(AppSettings.getColor(AppSettings.gridColor));
        for (int row = 1; row < 7; row++) {
            int lineY = row * rowHeight;
            float above = lineY - 1;
            float right = width;
            canvas.drawLine(0.0F, above, right, above, paint);
            float middle = lineY;
            canvas.drawLine(0.0F, middle, right, middle, paint);
            float below = lineY + 1;
            canvas.drawLine(0.0F, below, right, below, paint);
        }
        AppSettings.loadFont(AppSettings.fontKey(AppSettings.listDayFont)).applyTo(paint);
        int lineSpacing = (int) paint.getFontSpacing();
        DateType day = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
            String weekdaySuffix = "";
            String prefix;
            if (BackupManager.filterHidRecords) {
                prefix = "~";
            } else if (BackupManager.showHiddenRecords) {
                prefix = "*";
            } else {
                prefix = "";
            }
            String dayName = StringHelpers.newBuilder(prefix).append(day.formatDayName(true)).toString();
            if (AppSettings.isSet(AppSettings.showDayOfWeek)) {
                weekdaySuffix = ", " + day.formatWeekday();
            }
            String label = StringHelpers.concat(dayName, weekdaySuffix);
            Locale locale = Locale.ENGLISH;
            // Measured in upper case because today's label is upper-cased before drawing, so the
            // fit test holds for the widest form the label can take.
            int labelWidth = (int) paint.measureText(label.toUpperCase(locale));
            int boxWidth = width - 2;
            // Fall back to shorter day names until the label fits
            if (labelWidth >= boxWidth) {
                label = StringHelpers.newBuilder(prefix).append(day.formatDayName(false)).append(weekdaySuffix).toString();
                if ((int) paint.measureText(label.toUpperCase(locale)) >= boxWidth) {
                    label = StringHelpers.newBuilder(prefix).append(day.formatDayNameShort()).append(weekdaySuffix).toString();
                    if ((int) paint.measureText(label.toUpperCase(locale)) >= boxWidth) {
                        label = StringHelpers.newBuilder(prefix).append(day.formatDayNameTiny()).append(weekdaySuffix).toString();
                    }
                }
            }
            // The fill leaves 2 pixels at the bottom of each row for the separator.
            int rowTop = rowHeight * dayIndex;
            if (DateType.isToday(day)) {
                paint.setColor(AppSettings.todayColor.intValue());
                allDayBounds = new HitRect(1, rowTop, boxWidth, rowHeight - 2);
            } else if (isSpecialDay(day)) {
                paint.setColor(AppSettings.specialDayColor.intValue());
            } else if (day.compareTo(DateType.now()) < 0) {
                paint.setColor(AppSettings.getColor(AppSettings.pastColor));
            } else {
                paint.setColor(AppSettings.normalColor.intValue());
            }
            drawFilledRect(canvas, paint, 1, rowTop, boxWidth, rowHeight - 2);
            int titleColorKey = AppSettings.backgroundColor;
            paint.setColor(AppSettings.getColor(titleColorKey));
            // The header band is one line of the day font tall.
            drawFilledRect(canvas, paint, 1, rowTop, boxWidth, lineSpacing);
            if (DateType.isToday(day)) {
                label = label.toUpperCase(locale);
            }
            if (CalendarUtils.isDarkColor(AppSettings.getColor(titleColorKey))) {
                paint.setColor(-1);
            } else {
                paint.setColor(-16777216);
            }
            // The label is centred inside the row, 4 pixels narrower than the view.
            canvas.drawText(label, (width - 4 - (int) paint.measureText(label)) / 2,
                    rowTop + lineSpacing + 1 - paint.getFontMetricsInt().descent, paint);
            int[] offsets = dayOffsets;
            // An entry of -1 in dayOffsets marks a day that gets the corner icon.
            if (offsets != null && offsets[dayIndex] == -1) {
                int iconSize = lineSpacing - 2;
                drawIconBitmap(canvas, paint, CalendarUtils.getIcon(14), width - 20, rowTop + rowHeight - 22,
                        iconSize, iconSize);
            }
            day.advance(1);
        }
        drawRows(canvas, paint, width, height);
    }
    public static Rect drawBounds;

    public static void drawMonthGrid(final int screenCount, int __screenWidth, int __screenHeight, Canvas canvas, Paint paint) {
        int __gridColumns, __gridRows;

        // Only 2 and 4 give a multi-region layout; any other count keeps a single region size.
        if (screenCount == 2) {
            // Two weeks side by side...
            __gridColumns = 2;
            __gridRows = 1;
        } else {
            // Four weeks in a 2 x 2 grid, otherwise one week...
            __gridRows = screenCount == 4 ? 2 : 1;
            __gridColumns = __gridRows;
        }

        // Regions are 4 pixels apart horizontally; for example 1000 pixels over two columns gives
        // (1000 - 4) / 2 = 498 per region.
        int regionWidth = (__screenWidth - (__gridColumns - 1) * 4) / __gridColumns;
        // Each row reserves gutterWidth above it for the week title bar drawn further down.
        int regionHeight = (__screenHeight - gutterWidth * __gridRows) / __gridRows;
        int regionHeightThird = regionHeight / 3;
        int regionWidthHalf = regionWidth / 2;

        AppSettings.parseFont(AppSettings.getString(AppSettings.WEEK_GRID_FONT)).applyTo(paint);

        DateType date = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();

        paint.setColor(AppSettings.getColor(AppSettings.backgroundColor));
        drawFilledRect(canvas, paint, 0, headerHeight, __screenWidth, canvasHeight);

        // The grid line width is rounded up to an even number...
        int lineWidth = AppSettings.getInt(AppSettings.GRID_LINE_WIDTH);
        // An odd width is rounded up, so 3 and 4 both give halfLineWidth 2 and lineMargin 4; with
        // regionWidthHalf 200 each day cell is then 196 wide.
        int halfLineWidth = ((lineWidth & 1) != 0 ? lineWidth + 1 : lineWidth) / 2;
        int lineMargin = halfLineWidth * 2;
        int cellWidth = regionWidthHalf - lineMargin;

        // Draw the grid lines of each week...
        paint.setColor(AppSettings.getInt(AppSettings.GRID_LINE_COLOR));
        for (int region = 0; region < screenCount; region++) {
            int regionLeft = region % __gridColumns * (regionWidth + 4);
            int regionTop = region / __gridColumns * (regionHeight + gutterWidth);
            // A single week has no title bar, so only multi-week layouts shift down by the gutter.
            if (screenCount > 1) {
                regionTop += gutterWidth;
            }
            int centerX = regionLeft + regionWidthHalf;
            float centerLineX = centerX;
            float top = regionTop;
            float bottom = regionTop + regionHeight;
            // Thick vertical line between the two columns...
            canvas.drawLine(centerLineX, top, centerLineX, bottom, paint);
            // One line on the centre plus halfLineWidth lines on each side makes the divider 2 *
            // halfLineWidth + 1 pixels wide.
            for (int step = 1; step <= halfLineWidth; step++) {
                float leftX = centerX - step;
                canvas.drawLine(leftX, top, leftX, bottom, paint);
                float rightX = centerX + step;
                canvas.drawLine(rightX, top, rightX, bottom, paint);
            }
            // Horizontal lines between the three rows...
            for (int row = 1; row < 3; row++) {
                float rowY = row * regionHeight / 3 + regionTop;
                canvas.drawLine(regionLeft, rowY, regionLeft + regionWidth, rowY, paint);
            }
            // The last cell of the right column is split in two halves...
            int lastRowTop = regionHeight * 2 / 3 + regionTop;
            // Splitting the right cell of the last row at half height gives slots 5 and 6 a
            // half-height cell each.
            float splitY = regionHeightThird / 2 + lastRowTop;
            canvas.drawLine(centerLineX, splitY, regionLeft + regionWidth, splitY, paint);
        }

        // Screen grid for multi-week layouts
        if (screenCount > 1) {
            int xx, yy;
            String label;

            AppSettings.parseFont(AppSettings.getString(AppSettings.WEEK_TITLE_FONT)).applyTo(paint);

            for (int i = 0; i < screenCount; i++) {
                // x coordinate of the corner of the particular grid-cell...
                xx = (i % __gridColumns) * (regionWidth + 4);
                yy = (i / __gridColumns) * (regionHeight + gutterWidth) + gutterWidth;

                paint.setColor(AppSettings.getInt(AppSettings.GRID_LINE_COLOR));
                drawOutlineRect(canvas, paint, xx, yy, regionWidth, regionHeight);

                // -16777216 is opaque black in ARGB; the bar fills the gutter above the region.
                paint.setColor(-16777216);
                drawFilledRect(canvas, paint, xx, yy - gutterWidth, regionWidth + 1, gutterWidth);

                label = CalendarMain.resources.getString(R.string.Week) + " " + date.getWeekNumber() + ", " + date.year;

                // -1 is opaque white. Subtracting the negative ascent puts the top of the text
                // just inside the bar.
                paint.setColor(-1);
                canvas.drawText(label, (regionWidth - (int) paint.measureText(label)) / 2 + xx, yy - gutterWidth - paint.ascent() - 2.0F, paint);

                // Each title names the week 7 days after the previous one, matching the 7 days
                // drawn per region below.
                date.addDays(7);
            }
        }

        AppSettings.parseFont(AppSettings.getString(AppSettings.DAY_HEADER_FONT)).applyTo(paint);
        int lineHeight = (int) paint.getFontSpacing();
        int x, y, limit;
        // A fresh copy of the filter start is needed because the title loop has already moved date
        // forward.
        DateType evalDate = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        for (int mm = 0; mm < screenCount; mm++) {
            // x coordinate of the corner of the particular grid-cell...
            int xx = (mm % __gridColumns) * (regionWidth + 4);
            int yy = (mm / __gridColumns) * (regionHeight + gutterWidth);

            if (screenCount > 1) {
                yy += gutterWidth;
            }

            for (int slot = 0; slot < 7; slot++) {
                String weekSuffix = "";
                String marker;

                // Only the first day of the week carries the filter marker...
                if (slot == 0) {
                    if (BackupManager.markWithTilde) {
                        marker = "~";
                    } else if (BackupManager.markWithStar) {
                        marker = "*";
                    } else {
                        marker = "";
                    }
                } else {
                    marker = "";
                }
                String dateString = StringHelpers.newBuilder(marker).append(evalDate.formatDayLabel(true)).toString();
                if (AppSettings.getBoolean(AppSettings.SHOW_WEEK_NUMBER)) {
                    weekSuffix = ", " + evalDate.getWeekNumber();
                }
                String label = StringHelpers.concatPair(dateString, weekSuffix);
                Locale locale = Locale.ENGLISH;

                // Fall back to ever shorter labels until one fits the cell...
                if ((int) paint.measureText(label.toUpperCase(locale)) >= cellWidth) {
                    label = StringHelpers.newBuilder(marker).append(evalDate.formatDayLabel(false)).toString();
                    if ((int) paint.measureText(label.toUpperCase(locale)) >= cellWidth) {
                        label = StringHelpers.newBuilder(marker).append(evalDate.formatMedium()).append(weekSuffix).toString();
                        if ((int) paint.measureText(label.toUpperCase(locale)) >= cellWidth) {
                            label = StringHelpers.newBuilder(marker).append(evalDate.formatShort()).append(weekSuffix).toString();
                            if ((int) paint.measureText(label.toUpperCase(locale)) >= cellWidth) {
                                label = StringHelpers.newBuilder(marker).append(evalDate.formatMinimal()).append(weekSuffix).toString();
                                if ((int) paint.measureText(label.toUpperCase(locale)) >= cellWidth) {
                                    // The last fallback drops the week number, and the result is
                                    // drawn even if it still does not fit.
                                    label = StringHelpers.newBuilder(marker).append(evalDate.formatMinimal()).toString();
                                }
                            }
                        }
                    }
                }

                if (AppSettings.getBoolean(AppSettings.WEEK_DAYS_ACROSS)) {
                    // Days run across: even days on the left, odd days on the right...
                    x = (slot & 1) != 0 ? regionWidthHalf + halfLineWidth : halfLineWidth;
                    y = slot / 2 * regionHeightThird;
                    // Slot 6 starts half a row below the third row's top, under slot 5.
                    if (slot == 6) {
                        y = regionHeightThird / 2 + regionHeightThird * 2;
                    }
                    // Slots 5 and 6 get half the row height and always sit in the right column,
                    // even though slot 6 is even.
                    if (slot >= 5) {
                        limit = regionHeightThird / 2;
                        x = regionWidthHalf + halfLineWidth;
                    } else {
                        limit = regionHeightThird;
                    }
                } else {
                    // Days run down: the first three on the left, the rest on the right...
                    if (slot >= 3) {
                        x = regionWidthHalf + halfLineWidth;
                    } else {
                        x = halfLineWidth;
                    }
                    // Slots 3 to 5 repeat rows 0 to 2 in the right column; slot 6 is then moved
                    // below slot 5.
                    y = slot % 3 * regionHeightThird;
                    if (slot == 6) {
                        y = regionHeightThird / 2 + regionHeightThird * 2;
                    }
                    if (slot >= 5) {
                        limit = regionHeightThird / 2;
                    } else {
                        limit = regionHeightThird;
                    }
                }

                // The checks run in priority order: today wins over a special day, which wins over
                // a past day.
                if (DateType.isToday(evalDate)) {
                    paint.setColor(AppSettings.todayColor.intValue());
                    // allDayBounds is set only when today lies in the shown range; this method
                    // never clears it, and layoutRegions builds its panes around it.
                    allDayBounds = new HitRect(xx + x, yy + y, cellWidth, limit - 2);
                } else if (isSpecialDay(evalDate)) {
                    paint.setColor(AppSettings.specialDayColor.intValue());
                } else if (evalDate.compareDate(DateType.today()) < 0) {
                    paint.setColor(AppSettings.getInt(AppSettings.PAST_DAY_COLOR));
                } else {
                    paint.setColor(AppSettings.getColor(AppSettings.backgroundColor));
                }

                int cellLeft = xx + x;
                int cellTop = yy + y;
                // The 2 pixels taken off the height leave a gap above the next cell's header.
                drawFilledRect(canvas, paint, cellLeft, cellTop, cellWidth, limit - 2);
                paint.setColor(AppSettings.getInt(AppSettings.DAY_HEADER_COLOR));
                drawFilledRect(canvas, paint, cellLeft + 1, cellTop, cellWidth, lineHeight);
                if (DateType.isToday(evalDate))
                    label = label.toUpperCase(locale);

                // The header text is white on a dark header colour and black otherwise.
                if (CalendarUtils.isDark(AppSettings.getInt(AppSettings.DAY_HEADER_COLOR)))
                    paint.setColor(-1);
                else
                    paint.setColor(-16777216);

                // Right-align the label in the header bar...
                canvas.drawText(label, cellWidth - 4 - (int) paint.measureText(label) + cellLeft, cellTop - paint.ascent() - 2.0F, paint);

                // Show the icon in the bottom right corner of days marked with -1...
                int[] offsets = dayOffsets;
                // dayOffsets holds one entry per drawn day, indexed mm * 7 + slot, so when it is
                // not null it needs at least screenCount * 7 entries. A null array draws no icons.
                if ((offsets != null) && (offsets[(mm * 7) + slot] == -1)) {
                    int iconSize = lineHeight - 2;
                    int iconX = cellLeft + regionWidthHalf - iconSize - lineMargin;
                    int iconY = cellTop + regionHeightThird - 8 - iconSize;
                    // Slots 5 and 6 are half height, so the icon moves up by half a row to stay
                    // inside the cell.
                    if ((slot % 7) >= 5) {
                        iconY -= regionHeightThird / 2;
                    }
                    drawIconBitmap(canvas, paint, CalendarUtils.loadBitmap(14), iconX, iconY, iconSize, iconSize);
                }
                evalDate.addDays(1);
            }
        }
        // Drawn last so the rows paint over the finished grid.
        drawRows(canvas, paint, __screenWidth, __screenHeight);
    }

    /**
     * Resolves the meeting on first use. Returns true only if meetings are not ignored and there
     * is at least one attendee; a lone attendee counts only when IGNORE_SINGLE_ATTENDEE is off.
     */
    public static boolean hasAttendees(CALrec record) {
        if (!record.meetingResolved) RecordStore.resolveMeeting(CalendarMain.appContext, record);
        return ((record.meeting != null) && (AppSettings.getBoolean(AppSettings.IGNORE_MEETINGS) == false) && (record.meeting.attendeeEmail != null) && (record.meeting.attendeeEmail.length != 0) && ((record.meeting.attendeeEmail.length != 1) || (AppSettings.getBoolean(AppSettings.IGNORE_SINGLE_ATTENDEE) == false)));
    }

    /**
     * Returns the whole string if it is strictly narrower than availableWidth, "!" when not even
     * the first character fits, and otherwise the longest prefix that fits. An empty string comes
     * back unchanged.
     */
    public static String truncateToWidth(final String string, Paint paint, final int availableWidth)
    {
        int first = 0, last, calculatedWidth;
        String result = string;
        if (result.length()==0) return result;
        if (paint.measureText(result)<availableWidth)
            return result;
        // Truncate the string to the length necessary to fit within the available width...
        if (paint.measureText(result.substring(0, 1))>=availableWidth)
            return "!";
        // A non-positive width is reported and shown, but the search still runs.
        if (availableWidth<1) {
            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.SystemProblem));
            CalendarUtils.reportError("truncateString(): Bad Width: " + availableWidth);
        }
        // Binary search for the longest prefix that fits...
        for (first = 0, last = result.length(), calculatedWidth = last/2;first<last-1;) {
            if (paint.measureText(result.substring(0, calculatedWidth))>(float) availableWidth) {
                last = calculatedWidth;
                calculatedWidth = (last+first)/2;
            } else {
                first = calculatedWidth;
                calculatedWidth = (last+first)/2;
            }
        }
        result = result.substring(0, first);
        return result;
    }

    /**
     * result is a prefix of string cut mid-word. The word crossing the cut is found by searching
     * for a space from 4 characters before the cut. If that word ends in "ment", "tion", "ing" or
     * "ary" and the text up to the suffix plus "-" fits, that is returned; otherwise result is
     * returned unchanged. For "The development plan" cut as "The developm", the result is "The
     * develop-".
     */
    public static String hyphenateWord(String result, final String string, Paint paint, final int availableWidth)
    {
        int end = string.indexOf(' ', result.length()-4);
        if (end==-1) end = string.length();
        String tempString = string.substring(0, end);
        if (tempString.endsWith("ment")) {
            if ((int) paint.measureText(tempString.substring(0, end-4)+"-")<availableWidth)
                result = tempString.substring(0, end-4)+"-";
        } else {
            if (tempString.endsWith("tion")) {
                if ((int) paint.measureText(tempString.substring(0, end-4)+"-")<availableWidth)
                    result = tempString.substring(0, end-4)+"-";
            } else {
                if (tempString.endsWith("ing")) {
                    if ((int) paint.measureText(tempString.substring(0, end-3)+"-")<availableWidth)
                        result = tempString.substring(0, end-3)+"-";
                } else {
                    if (tempString.endsWith("ary")) {
                        if ((int) paint.measureText(tempString.substring(0, end-3)+"-")<availableWidth)
                            result = tempString.substring(0, end-3)+"-";
                    }
                }
            }
        }
        return result;
    }

    /**
     * Breaks string into lines joined by "\n", the first availableWidth wide and the rest maxWidth
     * wide. Text still left once maxLines is used up is dropped. When lineCountReference is given,
     * its first element receives the number of lines in the returned text, for example 2 for
     * "ab\ncd".
     */
    public static String wrapText(String string, Paint paint, int availableWidth, int maxWidth, int maxLines, int[] lineCountReference)
    {
        // result = the wrapped text
        // string = the string passed in
        // maxLines = lines allocated
        // lineCountReference = lines actually consumed
        String tempString, result = "";
        int spaceIndex, hyphenIndex, newLineIndex;
        // A zero width for the first line starts the text on the next line...
        String yOffAdjust = "";
        // For example, width 0 with maxLines 3 returns a leading "\n" followed by two lines of
        // maxWidth text.
        if (availableWidth==0) {
            availableWidth = maxWidth;
            --maxLines;
            yOffAdjust = "\n";
        }
        // The loop runs while lines remain and the text is too wide or still holds a "\n".
        while (maxLines>0 && string.length()>0 && ((int) paint.measureText(string)>availableWidth || string.contains("\n"))) {
            // Take over leading lines that end in "\n" and fit as they are...
            while (maxLines>0 && string.contains("\n")) {
                tempString = string.substring(0, string.indexOf("\n"));
                if (paint.measureText(tempString)<=availableWidth) {
                    result = StringHelpers.concatThree(result, tempString, "\n");
                    maxLines--;
                    // Remove the part of the string up to and including the first "\n"...
                    string = StringHelpers.substringAfterIndex(string, "\n", 1);
                } else {
                    break;
                }
                // Only the first line is availableWidth wide; every later line uses maxWidth.
                availableWidth = maxWidth;
            }

            if (maxLines <= 0 || (string.length() > 0 && (int) paint.measureText(string) <= availableWidth)) {
                break;
            }

            // Truncate the string to the right width...
            tempString = truncateToWidth(string, paint, availableWidth);

            if ((result.length()>0) && !result.endsWith("\n")) {
                result = result.concat("\n");
            } else {
                // Too little fits on this line: move on to the next full-width line...
                if ((maxLines>1) && tempString.length()<3) {
                    result = result.concat("\n");
                    maxLines--;
                    tempString = truncateToWidth(string, paint, maxWidth);
                    availableWidth = maxWidth;
                }
            }

            spaceIndex = tempString.lastIndexOf(' ');
            hyphenIndex = tempString.lastIndexOf('-');
            newLineIndex = tempString.indexOf('\n');
            // On the last allowed line the text is cut where it stops fitting, without looking for
            // a word break.
            if (maxLines==1) {
                string = string.substring(tempString.length());
            } else {
                if (newLineIndex>0) {
                    // If "\n" is found, break the line there...
                    if (AppSettings.getBoolean(AppSettings.HIDE_LINE_BREAKS)) {
                        // Don't show the "\n"...
                        tempString = tempString.substring(0, newLineIndex);
                        // ...and skip it in the rest of the string
                        string = string.substring(tempString.length()+1);
                    } else {
                        // Keep the "\n" at the end of the line...
                        tempString = tempString.substring(0, newLineIndex+1);
                        string = string.substring(tempString.length());
                        // ...which uses up an extra line
                        maxLines--;
                    }
                } else {
                    if (spaceIndex>hyphenIndex) {
                        if (spaceIndex<tempString.length()/2) {
                            // If the space appears early in the string, improve the line layout by hyphenating the next word...
                            tempString = hyphenateWord(tempString, string, paint, availableWidth);
                            // An added hyphen is not part of the original string...
                            if (tempString.endsWith("-")) {
                                // The added hyphen is not in string, so one character fewer is
                                // removed from it.
                                string = string.substring(tempString.length()-1);
                            } else {
                                string = string.substring(tempString.length());
                            }
                        } else {
                            tempString = tempString.substring(0, spaceIndex);
                            // The +1 drops the space at the break.
                            string = string.substring(tempString.length()+1);
                        }
                    } else {
                        if (hyphenIndex>spaceIndex) {
                            if (hyphenIndex<tempString.length()/2) {
                                // If the hyphen appears early in the string, improve the line layout by hyphenating the next word...
                                tempString = hyphenateWord(tempString, string, paint, availableWidth);
                            }
                            tempString = tempString.substring(0, hyphenIndex+1);
                            string = string.substring(tempString.length());
                        } else {
                            string = string.substring(tempString.length());
                        }
                    }
                }
            }
            result = StringHelpers.concatPair(result, tempString);
            maxLines--;
            // Trimming removes the space that may start the next line.
            string = string.trim();
            if ((result.length()>0) && !result.endsWith("\n")) {
                result = result.concat("\n");
            }
            availableWidth = maxWidth;
        }
        // Remaining text that fits on the current line is added as it stands.
        if ((maxLines>0) && (string.length()>0)) {
            if ((result.length()>0) && !result.endsWith("\n")) {
                result = result.concat("\n");
            }
            result = StringHelpers.concatPair(result, string);
        }
        String wrapped = StringHelpers.concatPair(yOffAdjust, result);
        if (lineCountReference!=null) {
            // A final line without "\n" counts as one line, and every "\n" counts as another,
            // including the leading one added for a zero first width.
            lineCountReference[0] = (!result.endsWith("\n")) ? 1 : 0;
            for (spaceIndex = 0; spaceIndex<wrapped.length(); spaceIndex++) {
                if (wrapped.charAt(spaceIndex)=='\n') ++lineCountReference[0];
            }
        }
        return wrapped;
    }

    /**
     * Appends the value to colorPalette. If no array exists, a new one of length 1 is created with said value.
     */
    public static void appendId(final int magic) {
        if (colorPalette == null) {
            colorPalette = new int[1];
        } else {
            final int[] newPalette = new int[colorPalette.length + 1];
            System.arraycopy(colorPalette, 0, newPalette, 0, colorPalette.length);
            colorPalette = newPalette;
        }
        colorPalette[colorPalette.length - 1] = magic;
    }

    /**
     * Increment date by one day.
     * Before 1900 only the day is counted up to 31, after which the date continues at 1 January 1900.
     */
    public static void advanceDay(DateType date) {

        if (date.year < 1900) {
            if (date.day == 31) {
                date.year = 1900;
                date.month = 1;
                date.day = 1;
            } else
                date.day++;
        } else
            date.addDays(1);
    }

    /**
     * Sets the scroll offset so that the cell holding the current time lies the given percentage down the screen.
     */
    public static void scrollToToday(int percent) {
        // Nothing happens without cells or with a percent of 0.
        if (cells == null || percent == 0) return;
        boolean todayVisible;
        int refIndex;
        DateType date;
        // Iterate the cells...
        for (refIndex = 0; refIndex < cells.length; refIndex++) {
            date = cells[refIndex].date;
            if (date != null) {
                date = (DateType) date.clone();
                // Reset the time before applying the cell's own time...
                date.clearTime();
                // A non-negative position is minutes after midnight, so 570 gives 9:30; a negative
                // one leaves the cell untimed.
                if (cells[refIndex].position >= 0) {
                    date.timed = true;
                    date.hour = cells[refIndex].position / 60;
                    date.minute = cells[refIndex].position % 60;
                }
                // Today, and not earlier than the current time...
                todayVisible = (date.compareDate(DateType.now()) == 0) && (date.compareTime(DateType.now()) >= 0);
                if (todayVisible) {
                    int day = -(cells[refIndex].owner.top - cells[refIndex].owner.height);
                    // For screenHeight 2000 and percent 25 the offset is 500 plus the owner's
                    // height minus its top.
                    CalendarMain.scrollOffset = ((CalendarMain.screenHeight * percent) / 100) + day;
                    break;
                }
            }
        }
    }

    /**
     * Set up the panes around allDayBounds. Only valid while we are active!
     */
    public static void layoutRegions() {
        // The four panes tile the screen around today's cell. The left and right panes span the
        // full height above the status bar; the panes above and below span only the cell's width.
        if (active && allDayBounds != null && AppSettings.getInt(AppSettings.PANE_LAYOUT) > 0) {
            int screenBottom = CalendarMain.screenHeight - CalendarMain.statusBarHeight;
            // Left of the cell...
            bodyBounds = new HitRect(0, 0, allDayBounds.left, screenBottom);
            // Above the cell...
            footerBounds = new HitRect(allDayBounds.left, 0, allDayBounds.width, allDayBounds.top);
            // Right of the cell...
            cellLayout = new HitRect(allDayBounds.left + allDayBounds.width, 0, CalendarMain.screenWidth - (allDayBounds.left + allDayBounds.width), screenBottom);
            // Below the cell...
            bottomPanel = new HitRect(allDayBounds.left, allDayBounds.top + allDayBounds.height, allDayBounds.width, screenBottom - (allDayBounds.top + allDayBounds.height));
        }
    }

    /**
     * Compute the anniversary and birthday age suffix for an appointment.
     */
    public static String ageSuffix(final CALrec record, final int thisYear) {
        String suffix = "";

        int AnniversaryOffset = record.actionTags.indexOf("Anniversary:");
        if (AnniversaryOffset >= 0) {
            // This is an anniversary...
            int age;
            // Records with databaseID 3 always use the start year, and the tag text is not read.
            if (record.databaseID == 3) {
                age = thisYear - record.apptStartDateTime.year;
            } else {
                // A year given after the tag overrides the start year...
                final String s = record.actionTags.substring(AnniversaryOffset + 12).trim();
                int year;
                if (s.length() > 0 && Character.isDigit(s.charAt(0))) {
                    year = AppSettings.parseInt(s);
                } else {
                    year = record.apptStartDateTime.year;
                }
                age = thisYear - year;
                // A floating record takes the date from its repeating target...
                if (record.floating != null && record.floating.targetUniqueID != null) {
                    int i2 = CalendarUtils.indexOfUniqueId(record.floating.targetUniqueID);
                    if (i2 >= 0) {
                        final CALrec target = CalendarUtils.getRecord(i2, true);
                        if (target.repeat != null) {
                            year = (s.length() == 0) ? target.apptStartDateTime.year : year;
                            // Set date structure to the anniversary in the record's year...
                            final DateType temp = (DateType) target.apptStartDateTime.clone();
                            temp.year = record.apptStartDateTime.year;
                            // If the anniversary falls before the record's date, move it forward one year...
                            if (temp.year < 2099) {
                                if ((temp.month < record.apptStartDateTime.month) || ((temp.month == record.apptStartDateTime.month) && temp.day < record.apptStartDateTime.day))
                                    ++temp.year;
                            }
                            age = temp.year - year;
                        }
                    }
                }
            }
            // The age goes in angle brackets, e.g. "<40>". A record with both tags gets both
            // suffixes, the anniversary first.
            suffix = "<" + age + ">";
        }

        int BirthdayOffset = record.actionTags.indexOf("Birthday:");
        if (BirthdayOffset >= 0) {
            // This is a birthday...
            int age;
            if (record.databaseID == 3) {
                age = thisYear - record.apptStartDateTime.year;
            } else {
                // A year given after the tag overrides the start year...
                final String s = record.actionTags.substring(BirthdayOffset + 9).trim();
                int year;
                if (s.length() > 0 && Character.isDigit(s.charAt(0))) {
                    year = AppSettings.parseInt(s);
                } else {
                    year = record.apptStartDateTime.year;
                }
                age = thisYear - year;
                // A floating record takes the date from its repeating target...
                if (record.floating != null && record.floating.targetUniqueID != null) {
                    int i2 = CalendarUtils.indexOfUniqueId(record.floating.targetUniqueID);
                    if (i2 >= 0) {
                        final CALrec target = CalendarUtils.getRecord(i2, true);
                        if (target.repeat != null) {
                            year = (s.length() == 0) ? target.apptStartDateTime.year : year;
                            // Set date structure to the birthday in the record's year...
                            final DateType temp = (DateType) target.apptStartDateTime.clone();
                            temp.year = record.apptStartDateTime.year;
                            // If the birthday falls before the record's date, move it forward one year...
                            if (temp.year < 2099) {
                                if ((temp.month < record.apptStartDateTime.month) || ((temp.month == record.apptStartDateTime.month) && temp.day < record.apptStartDateTime.day))
                                    ++temp.year;
                            }
                            age = temp.year - year;
                        }
                    }
                }
            }
            suffix += "<" + age + ">";
        }
        return suffix;
    }

    /**
     * Adds a strikethrough line through 'string'.
     */
    public static void drawStrikethrough(final String string, final CALrec record, int xoff, final int yoff, final int right, final Canvas canvas, final Paint paint) {

        // Status 2 and 4 are always struck through, and status 1 only with STRIKE_COMMITTED. Any
        // other status returns without drawing.
        if ((record.status != 2) && (record.status != 4)) {
            // Not a 'completed' item...
            if (!((record.status == 1) && AppSettings.getBoolean(AppSettings.STRIKE_COMMITTED))) {
                return;
            }
        }
        // This is a 'completed' item...
        final Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Move up 3/10 of the ascent above the baseline...
        final int rise = -fmi.ascent * 6 / 20;
        final int y = yoff - rise;
        // Change paint color to item color if necessary to do so...
        final int oldColor = paint.getColor();
        if (record.foreColor == null) {
            paint.setColor(-16777216);
        } else {
            paint.setColor(record.foreColor);
        }
        int strikeWidth;
        // The line is clipped so it never passes right.
        if ((strikeWidth = (int) paint.measureText(string)) + xoff > right) {
            strikeWidth = 0 + right - xoff;
        }
        // Draw the strikethrough line, thicker on large screens...
        canvas.drawLine(xoff, y, xoff + strikeWidth, y, paint);
        canvas.drawLine(xoff, y + 1, xoff + strikeWidth, y + 1, paint);
        canvas.drawLine(xoff, y + 2, xoff + strikeWidth, y + 2, paint);
        // Lines at y, y + 1 and y + 2 give 3 pixels; on screens over 1000 pixels in either
        // dimension three more make 6.
        if ((CalendarMain.screenWidth > 1000) || (CalendarMain.screenHeight > 1000)) {
            canvas.drawLine(xoff, y - 1, xoff + strikeWidth, y - 1, paint);
            canvas.drawLine(xoff, y - 2, xoff + strikeWidth, y - 2, paint);
            canvas.drawLine(xoff, y + 3, xoff + strikeWidth, y + 3, paint);
        }
        // The caller's paint colour is restored.
        paint.setColor(oldColor);
    }
    public static int drawCount;
    public static Bitmap offscreenBitmap;
    public static Integer cachedColor;
    public static Paint screenPaint;
    public static Rect clipBounds;
    public static Rect viewBounds;
    public static boolean layoutDirty;
    public static int[][] cellGrid;
    public static int rowCount;
    public static int selectedIndex = -1;
    public static int headerPadding = 6;

    // Number of icons shown for the record: the status icon plus the indicators.
    public static int countIndicators(CALrec rec, boolean explicitPosition) {
        FloatType floating = rec.floating;
        int count = 1;
        // Tasks (floating set) hide the status icon only by the task setting. Events also drop it
        // when status is 0.
        if (floating != null ? AppSettings.getBoolean(AppSettings.prefHideTaskStatusIcons).booleanValue()
                : rec.status == 0 || AppSettings.getBoolean(AppSettings.prefHideEventStatusIcons).booleanValue()) {
            count = 0;
        }
        int viewMode = AppSettings.getInt(AppSettings.prefViewMode);
        // In view modes 4 and 5, unless an explicit position is requested, only the status icon is
        // counted.
        if (!explicitPosition && (viewMode == 4 || viewMode == 5)) {
            return count;
        }
        if (!AppSettings.getBoolean(AppSettings.prefHideRepeatIcon) && (rec.repeat != null || rec.isIrregularRepeatParent
                || rec.repeatParentUID != null && rec.floating == null)) {
            count++;
        }
        if (rec.primaryAlarm != null && !AppSettings.getBoolean(AppSettings.prefHideAlarmIcon)) {
            count++;
        }
        // A note of only whitespace is trimmed to empty and earns no icon.
        if (rec.note.trim().length() > 0 && !AppSettings.getBoolean(AppSettings.prefHideNoteIcon)) {
            count++;
        }
        if (rec.location.length() > 0 && !AppSettings.getBoolean(AppSettings.prefHideLocationIcon)) {
            count++;
        }
        if (hasAttendees(rec)) {
            count++;
        }
        if (rec.link != null && !AppSettings.getBoolean(AppSettings.prefHideLinkIcon)) {
            count++;
        }
        if (rec.webLink && !AppSettings.getBoolean(AppSettings.prefHideWebLinkIcon)) {
            count++;
        }
        if (rec.groupKey.length() > 0 && !AppSettings.getBoolean(AppSettings.prefHideGroupIcon)) {
            count++;
        }
        if (rec.type != 2 && !AppSettings.getBoolean(AppSettings.prefHideTypeIcon)) {
            count++;
        }
        if (rec.secret && !AppSettings.getBoolean(AppSettings.prefHideSecretIcon)) {
            count++;
        }
        return rec.templateUID != null && !AppSettings.getBoolean(AppSettings.prefHideTemplateIcons).booleanValue()
                ? count + 1 : count;
    }

    private static DateType getSpecialStartDate() {
        DateType type = new DateType();
        type.year = 1899;
        type.month = 12;
        // A setting of 0 gives 31 December 1899. Any other value v gives day v + 24, e.g. 1 gives
        // 25 December 1899.
        int firstDayKey = AppSettings.prefFirstDayOfWeek;
        if (AppSettings.getInt(firstDayKey) == 0) {
            type.day = 31;
        } else {
            type.day = AppSettings.getInt(firstDayKey) + 24;
        }
        return type;
    }

    // Category icons not already among the record's own icons, plus those icons, capped by the setting.
    public static int countCategoryIcons(CALrec rec) {
        int count = 0;
        // Each category is checked on its own, so two categories mapping to the same icon are both
        // counted.
        for (int c = 0; c < rec.categories.length; c++) {
            int categoryIcon = CategoryTable.getCategoryIconKey(rec.categories[c]);
            // A value of -1 means the category has no icon.
            if (categoryIcon == -1) {
                continue;
            }
            boolean alreadyShown = false;
            if (rec.icon != null) {
                for (int k = 0; k < rec.icon.length; k++) {
                    if (categoryIcon == rec.icon[k]) {
                        alreadyShown = true;
                        break;
                    }
                }
            }
            if (!alreadyShown) {
                count++;
            }
        }
        int[] icons = rec.icon;
        // Own icons are added on top, and the total never exceeds the max-category-icons setting.
        return Math.min(icons != null ? count + icons.length : count,
                AppSettings.getInt(AppSettings.prefMaxCategoryIcons));
    }

    public static void drawRows(Canvas canvas, Paint paint, int width, int height)
    {
        for (int i = 0; i < cells.length; i++)
        {
            AlarmState cell = cells[i];
            // Cells with no date, a negative owner top or the disabled flag are not drawn.
            if (cell.date != null && cell.owner.top >= 0)
            {
                if (!cell.enabled)
                    continue;

                drawTextInRectangle2(i, width, height, canvas, paint, false);
            }
        }

        // Regions are laid out again only while a view instance exists.
        if ((instance != null))
            layoutRegions();
    }

    public static void drawDayHeaders(Canvas canvas, Paint paint, int daysHeaderWidth, int totalHeight)
    {

        String dowString;
        int widOfCol;
        int dayHeaderBaseVertAlign;
        int dayHeaderLeftHSpace;
        String monthHeaderString;
        int extraHAlignInMont = 0;
        int viewMode = AppSettings.getInt(AppSettings.prefViewMode);
        boolean localDataChanged = CalendarMain.dataChanged;
        // Seven equal columns by default. View modes 2 and 5 recompute this below.
        widOfCol = daysHeaderWidth / 7;

        paint.setColor(AppSettings.getColor(AppSettings.backgroundColor));

        drawFilledRect(canvas, paint, 0, 0, daysHeaderWidth, totalHeight);


        Font mainFont = AppSettings.zoomFont(AppSettings.getFontSetting(AppSettings.prefMainFont));
        Font boldMainFont = CalendarUtils.copyFont(CalendarUtils.copyFont(mainFont));
        boldMainFont.tf = Typeface.create(boldMainFont.tfName, Typeface.BOLD);
        AppSettings.zoomFont(boldMainFont).applyTo(paint);
        // Header height is one line of the bold main font plus 6 px. Modes 1, 4 and 6 override it.
        dayHeaderHeight =(int) paint.getFontSpacing() + 6;

        int daysInRowCount = CalendarUtils.activeFilter.daysInMultiDayView;
        // Wider than tall counts as landscape and uses the landscape day count.
        if (daysHeaderWidth > totalHeight)
            daysInRowCount = CalendarUtils.activeFilter.daysInLandscapeMultiDayView;
        dayHeaderLeftHSpace = 0;
        dayHeaderBaseVertAlign = 1;
        monthHeaderString = "*";

        if (CalendarUtils.isDark(AppSettings.getColor(AppSettings.backgroundColor)))
            paint.setColor(Color.WHITE);
        else
            paint.setColor(Color.BLACK);

        if ( viewMode ==1 )
        {

            Font fontMonthHeader
                    =AppSettings.zoomFont(AppSettings.getFontSetting(AppSettings.prefMonthHeaderFont));
            Font boldFontMonthHeader = CalendarUtils.copyFont(CalendarUtils.copyFont(fontMonthHeader));
            boldFontMonthHeader.tf = Typeface.create(boldFontMonthHeader.tfName, Typeface.BOLD);
            AppSettings.zoomFont(boldFontMonthHeader).applyTo(paint);

            dayHeaderHeight = (int) paint.getFontSpacing() + 6;

            if ( DateType.isToday(CalendarUtils.activeFilter.startDateFilter  ))
                paint.setColor(CALrec.redColor);

            // The prefix marks the month as anchored ("~") or auto-moved ("*"). It is kept through
            // every shortening below.
            if ( BackupManager.anchorMonth)
                monthHeaderString="~";
            else if (BackupManager.dateAutoMoved)
                monthHeaderString="*";
            else
                monthHeaderString="";
            String markerString = monthHeaderString;
            monthHeaderString = StringHelpers.newBuilder(markerString)
                    .append(CalendarUtils.activeFilter.startDateFilter.formatMonthYear(true )).toString();
            float monWidth = paint.measureText(monthHeaderString);
            // Falls back from the long month-year form, to formatMonthYear(false), to the short
            // form, each time keeping a 20 px margin.
            if ( monWidth > daysHeaderWidth-20) {
                monthHeaderString =
                        StringHelpers.newBuilder(markerString)
                                .append(CalendarUtils.activeFilter.startDateFilter.formatMonthYear(false)).toString();
                monWidth = paint.measureText(monthHeaderString);
                if (monWidth > daysHeaderWidth-20) {
                    monthHeaderString = StringHelpers.newBuilder(markerString)
                            .append(CalendarUtils.activeFilter.startDateFilter.formatMonthYearShort()).toString();
                }
            }
            if (AppSettings.getBoolean(AppSettings.prefShowWeekNumber)) {
                String weekStr  = ", " + CalendarUtils.activeFilter.startDateFilter.getWeekNumber();
                monWidth = paint.measureText(monthHeaderString+weekStr);
                // The week number is appended only if the whole title still fits.
                if ( monWidth < daysHeaderWidth-20) {
                    monthHeaderString = StringHelpers.concatPair(monthHeaderString,
                            weekStr);
                }
            }
            // Adding -ascent puts the text top at dayHeaderBaseVertAlign instead of its baseline.
            canvas.drawText(monthHeaderString, 3, dayHeaderBaseVertAlign + -paint.getFontMetrics().ascent, paint);

        }
        else {
            int widOfGoldenSecond = 0;

            if (viewMode == 2)
            {
                widOfGoldenSecond = getTimeLabelWidth(paint);
                // The time-label column is taken out first, e.g. 700 px wide, 70 px labels and 7
                // days give 90 px per day.
                widOfCol = (daysHeaderWidth - widOfGoldenSecond) / daysInRowCount;
            } else if ((viewMode == 4) || (viewMode == 6)) {
                dayHeaderBaseVertAlign = getTitleHeight(paint);
                dayHeaderHeight = dayHeaderBaseVertAlign + getHeaderHeight(paint);
                daysInRowCount = 7;
            } else if ( viewMode == 5 ) {

                int nCols = 0;
                // Month counts other than 2, 4, 6 or 12 leave nCols at 0.
                switch( CalendarUtils.activeFilter.monthsInMultiMonthView )
                {
                    case 2 : nCols = 2; break;
                    case 4 : nCols = 2; break;
                    case 6 : nCols = 3; break;
                    case 12 : nCols = 4; break;
                }
                daysInRowCount = nCols*7;
                // 4 px separate adjacent month blocks. For example, 12 months in 1000 px give 4
                // blocks, 988 usable px, 35 px day columns and 247 px per block.
                int monthsWidth = daysHeaderWidth - (nCols-1)*4;
                widOfCol = monthsWidth / daysInRowCount;
                extraHAlignInMont = monthsWidth / nCols;
                getHeaderHeight(paint);
            }
            int reduceWidByMaddi = widOfCol - 4;

            int titleLabelIndx = AppSettings.getInt(AppSettings.prefFirstDayOfWeek);
            for (int i = 0; i < daysInRowCount; i++) {
                // Since reduceWidByMaddi is widOfCol - 4, this is always 1.
                int extraHAlign = (widOfCol - reduceWidByMaddi)/4;
                int xOff = 0;
                dayHeaderLeftHSpace = 0;

                if ((viewMode == 2) || (viewMode == 5)) {
                    if (viewMode == 2) {
                        // The first column absorbs the time-label width as extra space so its
                        // title centres over label plus column. Later columns are shifted right
                        // past the label.
                        xOff = extraHAlign
                                + i * (daysHeaderWidth - widOfGoldenSecond) / daysInRowCount;

                        if (i == 0) {
                            dayHeaderLeftHSpace = widOfGoldenSecond;
                        } else {
                            xOff = xOff + widOfGoldenSecond;
                        }
                    } else {
                        // i / 7 picks the month block and i % 7 the weekday inside it. Each block
                        // is extraHAlignInMont + 4 px apart.
                        int dayRowi = i / 7;
                        int dayColi = i % 7;
                        xOff = extraHAlign
                                + dayColi
                                * (extraHAlignInMont)
                                / 7
                                +
                                dayRowi * (extraHAlignInMont+4);


                    }
                } else {
                    xOff = extraHAlign +i * daysHeaderWidth / 7;

                }
                // Reset every pass because a "today" header sets red.
                paint.setColor(Color.BLACK);
                // Names start at the first-day-of-week setting and wrap after 6 (see the end of
                // the loop). The setting must be 0–6.
                dowString = CalendarMain.resources.getStringArray(R.array.NamesOfDays)[titleLabelIndx++];
                if ( viewMode == 2 ) {
                    int usableWidPerDay = reduceWidByMaddi + dayHeaderLeftHSpace;
                    // Works on a clone so that addDays leaves the filter's start date unchanged.
                    DateType dateOfDay = (DateType) CalendarUtils.activeFilter.startDateFilter
                            .clone();
                    dateOfDay.addDays(i);

                    String widDOWStr = "";
                    // Only the first day carries the anchored/auto-moved marker.
                    if ( i == 0 ) {
                        if ( BackupManager.anchorMonth)
                            widDOWStr = "~";
                        else if ( BackupManager.dateAutoMoved)
                            widDOWStr = "*";
                    }

                    widDOWStr = StringHelpers.newBuilder(widDOWStr).append(CalendarMain.resources
                                    .getStringArray(R.array.NamesOfDays)[dateOfDay.getDayOfWeek()]).toString();

                    String dowMonDayString =
                            ", "+CalendarMain.resources.getStringArray(R.array.NamesOfMonths)[dateOfDay.month-1]
                                    .substring(0,3)+" "+dateOfDay.day;
                    float dowWidth = paint.measureText(widDOWStr + dowMonDayString);
                    // Shortening cascade, each step only if it still does not fit within
                    // usableWidPerDay - 2: day name to 3 chars, then 2, then month to 2 chars,
                    // then day name to 1, then no day name and a 1-char month.
                    if ( dowWidth >= usableWidPerDay - 2) {
                        // The marker counts toward these characters, e.g. "*Mon" becomes "*Mo".
                        // Names must be at least 3 characters long.
                        widDOWStr = widDOWStr.substring(0, 3);
                        dowWidth = paint.measureText(widDOWStr + dowMonDayString);
                        if (dowWidth > usableWidPerDay - 2) {
                            widDOWStr = widDOWStr.substring(0, 2);
                            dowWidth = paint.measureText(widDOWStr + dowMonDayString);
                            if (dowWidth > usableWidPerDay - 2) {
                                dowMonDayString =
                                        ", "+CalendarMain.resources.getStringArray(R.array.NamesOfMonths)[dateOfDay.month-1]
                                                .substring(0,2)+" "+dateOfDay.day;
                                dowWidth = paint
                                        .measureText(widDOWStr + dowMonDayString);
                                if (dowWidth > usableWidPerDay - 2) {
                                    widDOWStr = widDOWStr.substring(0, 1);
                                    dowWidth = paint.measureText(widDOWStr
                                            + dowMonDayString);
                                    if (dowWidth > usableWidPerDay - 2) {
                                        widDOWStr = "";
                                        dowMonDayString =
                                                CalendarMain.resources.getStringArray(R.array.NamesOfMonths)[dateOfDay.month-1]
                                                        .substring(0,1)+" "+dateOfDay.day;
                                    }
                                }
                            }
                        }
                    }

                    dowString = StringHelpers.concatPair(widDOWStr, dowMonDayString);

                    if (AppSettings.getBoolean(AppSettings.prefShowWeekNumber)) {
                        // The week number is joined with "|" and added only if it fits.
                        String weekStr = "|"+dateOfDay.getWeekNumber();
                        dowWidth = paint.measureText(dowString+weekStr);
                        if ( dowWidth < usableWidPerDay-2) {
                            dowString = StringHelpers.concatPair(dowString,
                                    weekStr);
                        }
                    }

                    if (DateType.isToday(dateOfDay))
                        paint.setColor(CALrec.redColor);
                    else
                        paint.setColor(Color.BLACK);

                } else if (paint.measureText(dowString) > widOfCol - 6) {
                    // Other modes shorten the plain day name to 3, then 2, then 1 character.
                    dowString = dowString.substring(0, 3);
                    float dowWidth = paint.measureText(dowString);

                    if (dowWidth > reduceWidByMaddi) {
                        dowString = dowString.substring(0, 2);
                        dowWidth = paint.measureText(dowString);
                        if (dowWidth > reduceWidByMaddi) {
                            dowString = dowString.substring(0, 1);
                        }
                    }
                }

                float dowWidth = paint.measureText(dowString);
                // Centres the text over the usable width, including any extra space left by the
                // time labels.
                canvas.drawText(dowString, xOff + (reduceWidByMaddi + dayHeaderLeftHSpace - dowWidth) / 2, dayHeaderBaseVertAlign
                        + -paint.getFontMetrics().ascent, paint);
                if (titleLabelIndx == 7) titleLabelIndx = 0;
            }
        }
    }


    // Draws the record's indicator icons from right to left, stopping once they no longer fit.
    public static void drawIndicators(Canvas canvas, Paint paint, CALrec rec, boolean semiBold, int left,
                                      int top, int width, int height) {
        Bitmap bitmap = null;
        int viewMode =  AppSettings.getInt(AppSettings.prefViewMode);
        int leftEnd = 0;

        // When not semiBold, left is a cell index. It is replaced by that cell's owner right edge,
        // and icons must stay within the owner's left edge. When semiBold, left is already a pixel
        // x and the only bound is 0.
        if (!semiBold) {
            leftEnd = cells[left].owner.left;
            left = leftEnd + cells[left].owner.width;
        }

        // Leaves a 2 px right margin in view modes 0–2 and 7.
        if ((!semiBold) && ((viewMode <= 2) || ( viewMode == 7)))
            left -= 2;

        // Cell-based indicators are not drawn in view modes 4 and 5.
        if ( (!semiBold) && ((viewMode == 4) || ( viewMode == 5)))
            return;

        // Icons are placed right to left. Drawing stops as soon as the next slot would start left
        // of leftEnd.
        left -= width;
        if ( left < leftEnd ) return;
        if (!AppSettings.getBoolean(AppSettings.prefHideRepeatIcon)) {
            RepeatItem rpt = rec.repeat;

            // A repeat with type 0 falls through to the irregular-parent and child checks.
            if (((rpt != null)
                    && (rpt.repeatType != 0)))
            {
                bitmap = CalendarUtils.loadBitmap(0);
                drawIconBitmap(canvas, paint, bitmap, left, top,
                        width, height);
                left -= width;
                if ( left < leftEnd ) return;
            }
            else if (rec.isIrregularRepeatParent ) {
                bitmap = CalendarUtils.loadBitmap(31);
                drawIconBitmap(canvas, paint, bitmap, left, top, width, height);
                left -= width;
                if ( left < leftEnd ) return;
            }
            else if (( rec.repeatParentUID != null ) && (rec.floating == null))
            {
                if (rec.parentExceptionDate != null)
                    bitmap = CalendarUtils.loadBitmap(33);
                else
                    bitmap = CalendarUtils.loadBitmap(32);
                drawIconBitmap(canvas, paint, bitmap, left, top, width, height);
                left -= width;
                if ( left < leftEnd ) return;
            }
        }
        // Any of the five alarms shows the single alarm icon.
        if (( (rec.primaryAlarm != null)
                || (rec.secondaryAlarm != null)
                || (rec.thirdAlarm != null)
                || (rec.fourthAlarm != null)
                || (rec.fifthAlarm != null)
        ) && (!AppSettings.getBoolean(AppSettings.prefHideAlarmIcon)))
        {
            bitmap = CalendarUtils.loadBitmap(1);
            drawIconBitmap(canvas, paint, bitmap, left, top, width, height);
            left -= width;
            if ( left < leftEnd ) return;
        }

        if ((rec.note.trim().length()>0)&&(!AppSettings.getBoolean(AppSettings.prefHideNoteIcon))) {
            bitmap = CalendarUtils.loadBitmap(2);
            drawIconBitmap(canvas, paint, bitmap, left,
                    top, width, height);
            left -= width;
            if ( left < leftEnd ) return;
        }
        if ((rec.location.length()>0)&&(!AppSettings.getBoolean(AppSettings.prefHideLocationIcon))) {
            int which = CalendarUtils.isPlainLocation(rec) ? 34 : 3;
            bitmap = CalendarUtils.loadBitmap(which);
            drawIconBitmap(canvas, paint, bitmap, left,
                    top, width, height);
            left -= width;
            if ( left < leftEnd ) return;
        }

        if (hasAttendees(rec)) {
            bitmap = CalendarUtils.loadBitmap(4);
            drawIconBitmap(canvas, paint, bitmap, left, top,
                    width, height);
            left -= width;
            if ( left < leftEnd ) return;
        }
        if (!AppSettings.getBoolean(AppSettings.prefHideTemplateIcons)) {
            // The master-template tag takes precedence over a plain template UID.
            if (rec.actionTags.contains("MasterTemplate")) {
                bitmap = CalendarUtils.loadBitmap(35);
                drawIconBitmap(canvas, paint, bitmap, left, top,
                        width, height);
                left -= width;
                if ( left < leftEnd ) return;
            }
            else if (rec.templateUID != null) {
                bitmap = CalendarUtils.loadBitmap(36);
                drawIconBitmap(canvas, paint, bitmap, left, top,
                        width, height);
                left -= width;
                if ( left < leftEnd ) return;
            }
        }

        if ((rec.link != null)&&(!AppSettings.getBoolean(AppSettings.prefHideLinkIcon))){
            bitmap = CalendarUtils.loadBitmap(5);
            drawIconBitmap(canvas, paint, bitmap, left,
                    top, width, height);
            left -= width;
            if ( left < leftEnd ) return;
        }


        if ((rec.webLink )&&(!AppSettings.getBoolean(AppSettings.prefHideWebLinkIcon))){
            bitmap = CalendarUtils.loadBitmap(22);
            drawIconBitmap(canvas, paint, bitmap, left,
                    top, width, height);
            left -= width;
            if ( left < leftEnd ) return;
        }
        if ((rec.groupKey.length() >0)&&(!AppSettings.getBoolean(AppSettings.prefHideGroupIcon))) {
            bitmap = CalendarUtils.loadBitmap(20);
            drawIconBitmap(canvas, paint, bitmap, left,
                    top, width, height);
            left -= width;
            if ( left < leftEnd ) return;
        }

        if ((rec.type != 2)&&(!AppSettings.getBoolean(AppSettings.prefHideTypeIcon))) {
            int which = 25;
            // Type 1 and type 3 get their own icons, other types share one, and type 2 gets none.
            if (rec.type  == 1 )
            {
                which = 24;
            }
            else if ( rec.type  == 3 )
            {
                which = 26;
            }
            bitmap = CalendarUtils.loadBitmap(which);
            drawIconBitmap(canvas, paint, bitmap, left, top, width, height);
            left -= width;
            if ( left < leftEnd ) return;
        }


        // Last icon, so no bounds check is needed afterwards.
        if ((rec.secret)&&(!AppSettings.getBoolean(AppSettings.prefHideSecretIcon))){
            bitmap = CalendarUtils.loadBitmap(28);
            drawIconBitmap(canvas, paint, bitmap, left,
                    top , width, height);
        }

    }

    public static void drawStatusIcon(Canvas canvas, Paint paint, CALrec rec, boolean special,
                                      int left, int top, int width, int height) {
        Bitmap bitmap = null;
        int index;
        if (special) {
            // For special records, status 0 reads rec.floating.dueDate, so rec.floating must be
            // non-null there. A due date of today or earlier picks a different icon than a future
            // one.
            if (rec.status == 0) {
                if (rec.floating.dueDate != null) {
                    if (rec.floating.dueDate.compareDate(DateType.today()) <= 0)
                        index = 30;
                    else
                        index = 16;
                }
                else
                    index = 10;
            }
            else {
                switch( rec.status)
                {
                    case 1: index = 19; break;
                    case 2: index = 17; break;
                    case 4 : index = 38; break;
                    default: index = 18;
                }
            }
        } else {
            if (rec.floating != null) {
                if (rec.status == 0) {
                    if (rec.floating.dueDate != null) {
                        // A set targetUniqueID takes precedence over the overdue check. Only an
                        // undated task (icon 23) skips both.
                        if (rec.floating.targetUniqueID != null)
                            index = 40;
                        else if (rec.floating.dueDate.compareDate(DateType.today()) <= 0)
                            index = 29;
                        else index = 6;
                    }
                    else
                        index = 23;
                } else {
                    switch( rec.status)
                    {
                        case 1: index = 7; break;
                        case 2: index = 8; break;
                        case 4 : index = 37; break;
                        default: index = 9;
                    }
                }
            } else {
                 switch( rec.status)
                {
                    case 2: index = 12; break;
                    case 3 : index = 13; break;
                    case 4 : index = 39; break;
                    case 1 : index = 11; break;
                    // Events with status 2 and unlisted statuses share the same icon.
                    default: index = 12;
                }
            }
        }

        bitmap = CalendarUtils.loadBitmap(index);
        drawIconBitmap(canvas, paint, bitmap, left, top, width,
                height);
    }

    public static void drawIconBitmap(Canvas canvas, Paint paint, Bitmap bitmap,
                                      int left, int top, int width, int height) {

        // A missing bitmap draws nothing, not even the background.
        if (bitmap == null)
            return;

        // This only shrinks the target to the bitmap size and never enlarges it.
        if (AppSettings.limitIconToBitmapSize) {
            int bitWidth = bitmap.getWidth();
            int bitHeight = bitmap.getHeight();

            if (bitWidth < width)
                width = bitWidth;
            if (bitHeight < height)
                height = bitHeight;
        }

        Rect rect = new Rect(left, top, width + left, height
                + top);
        if (AppSettings.getBoolean(AppSettings.prefIconBackground)) {
            // Growing the rect by 1 px leaves a white border around the icon. The colour is
            // restored, but the style stays FILL.
            rect.inset(-1, -1);
            int color = paint.getColor();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL );
            canvas.drawRect(rect, paint);
            paint.setColor(color);
        }

        canvas.drawBitmap(bitmap, null, rect, paint);
    }

    public static void drawOutlineRect(Canvas canvas, Paint paint, int left, int top,
                                       int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(new Rect(left, top, width + left, height + top),
                paint);
        // Callers expect FILL style afterwards.
        paint.setStyle(Paint.Style.FILL);
    }

    public static void drawRoundedOutline(Canvas canvas, Paint paint, int left, int top,
                                          int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        RectF rect = new RectF(left, top, left + width, top + height);
        // Corner radius of 3 px on both axes.
        float xVal = 3;
        canvas.drawRoundRect(rect, xVal, xVal, paint);
        paint.setStyle(Paint.Style.FILL);
    }

        public final DelayedTask task = new DelayedTask(13, this);

    /***********************************************************************************************************
     * Draws the contents of one display slot: event text and icons, time labels or the day header.
     ***********************************************************************************************************
     */

        public static void drawTextInRectangle2(int selectedIndex, int screenWidth, int screenHeight,
            Canvas canvas, Paint localPaint, boolean is12Hour) {

            // An index outside cells draws nothing.
            if ((selectedIndex < 0) || (selectedIndex >= cells.length))
                return;

            int currentView = AppSettings.getInt(AppSettings.KEY_VIEW_MODE);
            try {
                localPaint.setColor(AppSettings.getColor(AppSettings.defaultTextColor));
                if (AppSettings.defaultTextColor == -1) {
                    if (AppSettings.getBoolean(AppSettings.KEY_USE_DEFAULT_TEXT))
                        localPaint.setColor(AppSettings.getColor(AppSettings.defaultTextColor));
                    else
                        localPaint.setColor(Color.WHITE);
                }

                //
                // Box around the slot
                //

                int boxLine = 0;
                // Views 0 to 3 and 7 draw a box around the slot. boxLine = 3 then indents all
                // content past it.
                if ((currentView <= 3) || (currentView == 7)) {

                    // Outline box
                    if (!cells[selectedIndex].enabled) {
                        drawOutlineRect(canvas, localPaint, cells[selectedIndex].owner.left + 1,
                                        cells[selectedIndex].owner.top, cells[selectedIndex].owner.width - 2,
                                        cells[selectedIndex].owner.height);
                    }
                    else {
                        // Draw rounded box
                        if ((currentView != 3) && (currentView != 7)) {
                            int i;
                            // Rounded outlines are drawn only in views 0 to 2. Views 3 and 7 get
                            // no outline around enabled cells.
                            drawRoundedOutline(canvas, localPaint, cells[selectedIndex].owner.left,
                                                cells[selectedIndex].owner.top,
                                                cells[selectedIndex].owner.width,
                                                cells[selectedIndex].owner.height);
                            // The outline width is rounded up to even and halved, and one ring is
                            // drawn that many pixels outward and inward. For example, width 3
                            // becomes 4, then 2, giving rings at offsets -2 to +2, a band 5 px
                            // wide. Width 0 or 1 leaves only the base outline for 0, or one ring
                            // each side for 1.
                            int lineWidth = AppSettings.getInt(AppSettings.KEY_OUTLINE_WIDTH);
                            if ((lineWidth & 1) != 0)
                                lineWidth++;
                            lineWidth /= 2;
                            for (i = 1; i <= lineWidth; i++) {
                                // Outset
                                drawRoundedOutline(canvas, localPaint,
                                                cells[selectedIndex].owner.left - i,
                                                cells[selectedIndex].owner.top - i,
                                                cells[selectedIndex].owner.width + i * 2,
                                                cells[selectedIndex].owner.height + i * 2);
                                // Inset
                                drawRoundedOutline(canvas, localPaint,
                                                cells[selectedIndex].owner.left + i,
                                                cells[selectedIndex].owner.top + i,
                                                cells[selectedIndex].owner.width - i * 2,
                                                cells[selectedIndex].owner.height - i * 2);
                            }
                        }

                        // Highlight holidays
                        if (currentView == 7) {
                            // A holiday fill takes priority over a special-day fill.
                            if (DateType.isHoliday(cells[selectedIndex].date)) {
                                localPaint.setColor(AppSettings.getColor(AppSettings.holidayColor));
                                drawFilledRoundRect(canvas, localPaint,
                                                cells[selectedIndex].owner.left + 2,
                                                cells[selectedIndex].owner.top + 1,
                                                cells[selectedIndex].owner.width - 4,
                                                cells[selectedIndex].owner.height - 2);
                            }
                            else if (isSpecialDay(cells[selectedIndex].date)) {
                                localPaint.setColor(AppSettings.getColor(AppSettings.otherSpecialColor));
                                drawFilledRoundRect(canvas, localPaint,
                                               cells[selectedIndex].owner.left + 2,
                                               cells[selectedIndex].owner.top + 1,
                                               cells[selectedIndex].owner.width - 4,
                                               cells[selectedIndex].owner.height - 2);
                            }
                        }

                        // Highlight past dates
                        else {
                            // Past dates get the past colour in views 0 to 3.
                            if (cells[selectedIndex].date.compareTo(DateType.today()) < 0) {
                                localPaint.setColor(AppSettings.getInt(AppSettings.KEY_PAST_COLOR));
                                drawFilledRoundRect(canvas, localPaint,
                                               cells[selectedIndex].owner.left + 2,
                                               cells[selectedIndex].owner.top + 1,
                                               cells[selectedIndex].owner.width - 4,
                                               cells[selectedIndex].owner.height - 2);
                            }
                        }
                    }

                    boxLine = 3;
                }

                // Get font information
                Font font = AppSettings.getFont(AppSettings.getString(AppSettings.KEY_FONT));
                font.applyTo(localPaint);

                if (cells[selectedIndex].enabled) {

                    // Get fonts
                    DisplaySettings slot = CalendarUtils.cacheSlots[cells[selectedIndex].index];
                    // A missing display slot is logged and the cell is left without text.
                    if (slot == null) {
                        CalendarUtils.logError(CalendarMain.appContext, "drawTextInRectangle()",
                                "Display Slots NullPointer Error in DrawTextInRectangle", null);
                        return;
                    }
                    Font slotFont = AppSettings.getFont(slot.font);
                    if (slotFont == null)
                        return;
                    slotFont.applyTo(localPaint);
                    CALrec record = CalendarUtils.getRecord(CalendarUtils.cacheSlots[cells[selectedIndex].index].index);
                    if (record == null)
                        return;

                    // Draw itemText
                    int offsetX = boxLine;
                    // offsetX starts past the note's measured width, so icons and title follow the
                    // note. The note itself is drawn after the status icon at left + boxLine +
                    // statusWidth.
                    if (CalendarUtils.cacheSlots[cells[selectedIndex].index].note.length() > 0)
                        offsetX += (int)localPaint.measureText(CalendarUtils.cacheSlots[cells[selectedIndex].index].note);
                    int offsetY = cells[selectedIndex].owner.top + 2;

                    // Background color from the record or its category
                    Integer cellBackgroundColor = record.backColor;
                    // A colour whose RGB part is pure white counts as unset, whatever its alpha
                    // byte, so the category colour is used instead.
                    if (cellBackgroundColor == null || (cellBackgroundColor & 0x00ffffff) == 0x00ffffff)
                        cellBackgroundColor = CalendarUtils.getCategoryBackColor(record);

                    // Fill background
                    boolean backColorFlag = false;
                    boolean timedColorFlag = false;
                    // The category colour is dropped (white paint, no cell colour) only when the
                    // record has no real back colour of its own, the view is above 2,
                    // KEY_SHOW_BACK_COLORS is on and the record is timed; in every other case the
                    // colour is filled.
                    if ((cellBackgroundColor != null) && ((cellBackgroundColor & 0x00ffffff) != 0x00ffffff)) {
                        if (!((record.backColor == null || (record.backColor & 0x00ffffff) == 0x00ffffff)
                                    && currentView > 2
                                        && AppSettings.getBoolean(AppSettings.KEY_SHOW_BACK_COLORS)
                                            && (currentView < 3 || record.apptStartDateTime.timed))) {
                            // The fill is forced opaque whatever alpha the stored colour carries.
                            localPaint.setColor(0xff000000 | cellBackgroundColor);
                            backColorFlag = true;
                        }
                        else {
                            localPaint.setColor(Color.WHITE);
                            // Clearing the cell colour here also changes the text colour choice
                            // further down, which tests cellBackgroundColor for null.
                            cellBackgroundColor = null;
                        }
                    }

                    // Timed event highlight
                    else if (currentView != 7 && is12Hour
                                && CalendarUtils.cacheSlots[cells[selectedIndex].index].startDate.timed) {
                        localPaint.setColor(accentColor);
                        timedColorFlag = true;
                    }

                    // Fill rectangle
                    if (backColorFlag || timedColorFlag) {
                        // Boxed views get a rounded fill inset inside the outline. Other views get
                        // a plain rectangle, and none at all when icons are hidden.
                        if (currentView <= 3 || currentView == 7) {
                            drawFilledRoundRect(canvas, localPaint,
                                    cells[selectedIndex].owner.left + 2,
                                    cells[selectedIndex].owner.top + 1,
                                    cells[selectedIndex].owner.width - 3,
                                    cells[selectedIndex].owner.height - 1);
                        }
                        else if (!AppSettings.getBoolean(AppSettings.KEY_HIDE_ICONS)) {
                            drawFilledRect(canvas, localPaint,
                                    cells[selectedIndex].owner.left - 2,
                                    cells[selectedIndex].owner.top,
                                    cells[selectedIndex].owner.width + 1,
                                    cells[selectedIndex].owner.height);
                        }
                    }

                    // Status icon
                    int adjust = ((int) localPaint.getFontSpacing() - gridHeight) / 2;
                    if (adjust < 0)
                        adjust = 0;
                    int statusWidth = 0;
                    // A status icon is drawn for floating records or status 1 to 4, and only while
                    // the matching KEY_SHOW_FLOATING or KEY_SHOW_FLOATING_TASKS setting is off. It
                    // takes gridHeight + 2 px.
                    if ((record.floating != null || (record.status == 2 || record.status == 3 || record.status == 4 || record.status == 1))
                            && (record.floating != null
                                    ? !AppSettings.getBoolean(AppSettings.KEY_SHOW_FLOATING)
                                    : !AppSettings.getBoolean(AppSettings.KEY_SHOW_FLOATING_TASKS))) {
                        statusWidth = gridHeight + 2;
                        int statusTop = offsetY + adjust;
                        // The status icon is lifted 1 px for timed records in views 0 to 2 and for
                        // every record in view 3.
                        if ((record.apptStartDateTime.timed && currentView <= 2) || currentView == 3)
                            statusTop--;

                        boolean from1 = record.floating != null && record.floating.fromTasksDatabase;
                        drawStatusIcon(canvas, localPaint, record, from1, cells[selectedIndex].owner.left + boxLine, statusTop, gridHeight, gridHeight);
                        offsetX += gridHeight + 2;
                    }

                    //
                    // User and category icons
                    //

                    int maxUserIcons = AppSettings.getInt(AppSettings.KEY_MAX_ICONS);
                    boolean iconLocated = false;

                    // Any user icons?
                    if (record.icon != null) {
                        int i = 0;
                        while (maxUserIcons > 0 && i < record.icon.length) {
                            Bitmap iconBitmap = CalendarUtils.getBitmapFromKey(CalendarMain.appContext, record.icon[i]);
                            if (iconBitmap != null) {
                                int width = dayHeaderHeight;
                                // offsetX is relative to the cell while owner.width is its size.
                                // Drawing stops at the first icon that would pass the right edge,
                                // and each icon advances dayHeaderHeight + 2 px.
                                if (offsetX + width > cells[selectedIndex].owner.width)
                                    break;
                                drawIconBitmap(canvas, localPaint, iconBitmap, cells[selectedIndex].owner.left + offsetX, offsetY + adjust, width, gridHeight);
                                offsetX += dayHeaderHeight + 2;
                                maxUserIcons--;
                                iconLocated = true;
                            } else {
                                // A missing bitmap is logged but does not use up the icon budget.
                                // The next icon is tried.
                                CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "drawTextInRectangle(): Missing User Icon: " + record.icon[i]);
                            }

                            i++;
                        }
                    }

                    // Draw any category icons
                    for (int i = 0; maxUserIcons > 0
                            && i < record.categories.length; i++) {

                        int iconKey = CategoryTable.getCategoryIconKey(record.categories[i]);
                        // -1 means the category has no icon.
                        if (iconKey == -1)
                            continue;

                        // Already have this icon as a user icon?
                        if (record.icon != null) {
                            // A category icon is skipped if its key appears anywhere in
                            // record.icon, even if that user icon was not drawn because of budget
                            // or width.
                            int find = 0;
                            while (find < record.icon.length) {
                                if (iconKey == record.icon[find])
                                    break;
                                find++;
                            }
                            if (find < record.icon.length)
                                continue;
                        }

                        // Draw this icon
                        Bitmap iconBitmap = CalendarUtils.getBitmapFromKey(CalendarMain.appContext, iconKey);
                        if (iconBitmap != null) {
                            int width = dayHeaderHeight;
                            if (offsetX + width > cells[selectedIndex].owner.width)
                                break;

                            drawIconBitmap(canvas, localPaint, iconBitmap, cells[selectedIndex].owner.left + offsetX, offsetY + adjust,
                                        width, gridHeight);
                            offsetX += dayHeaderHeight + 2;
                            maxUserIcons--;
                            iconLocated = true;
                        } else {
                            CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "drawTextInRectangle(): Missing Category Icon: " + iconKey);
                        }
                    }

                    //
                    // Draw a placeholder icon for a slot without icons or title
                    //

                    if (!iconLocated && CalendarUtils.cacheSlots[cells[selectedIndex].index].title.isEmpty()) {
                        boolean contiguousField = false;
                        boolean backgroundField = false;
                        boolean prevSlotValid = false;
                        // prevSlotValid is true when this cell is the first one of its day. In
                        // that case the placeholder is never drawn.
                        if (selectedIndex-1 >= 0)
                            prevSlotValid = !cells[selectedIndex-1].date.isSameDay(cells[selectedIndex].date);
                        boolean nextSlotValid = false;
                        // The next cell is examined only when this cell is the last of its day but
                        // not also the first.
                        if (!prevSlotValid
                                && (selectedIndex + 1 < cells.length)
                                    && !cells[selectedIndex+1].date.isSameDay(cells[selectedIndex].date))
                            nextSlotValid = true;

                        // Got a record?
                        if (nextSlotValid) {
                            // Any decoration on the next cell's record suppresses the placeholder:
                            // its own back colour, user icons, a category back colour or a
                            // category icon. A missing record leaves it allowed.
                            CALrec recObj = CalendarUtils.getRecord(CalendarUtils.cacheSlots[cells[selectedIndex+1].index].index);
                            if (recObj != null) {
                                contiguousField = recObj.backColor != null;
                                if (!contiguousField) {
                                    contiguousField = recObj.icon != null;
                                    if (!contiguousField) {
                                        contiguousField = CalendarUtils.getCategoryBackColor(recObj) != null;
                                        if (!contiguousField) {
                                            for (int i = 0; i < recObj.categories.length; i++) {
                                                if (CategoryTable.getCategoryIconKey(recObj.categories[i]) != -1) {

                                                    backgroundField = true;
                                                    break;
                                                }
                                            }
                                        }
                                        else
                                            backgroundField = true;
                                    }
                                    else
                                        backgroundField = true;
                                }
                                else
                                    backgroundField = true;
                            }
                            else
                                backgroundField = false;
                        }

                        // Put up "empty icon" replacement
                        if ((AppSettings.getBoolean(AppSettings.KEY_SHOW_EMPTY_ICONS) || (currentView != 4 && currentView != 5))
                                && !prevSlotValid && !backgroundField) {
                            drawIconBitmap(canvas, localPaint, CalendarUtils.loadBitmap(15), cells[selectedIndex].owner.left + offsetX, offsetY, dayHeaderHeight / 2, gridHeight / 2);
                        }
                    }

                    int textBaseline;
                    Integer textColor = record.foreColor;
                    // Foreground uses the opposite rule from background: an RGB of pure black
                    // counts as unset and falls back to the category colour.
                    if (textColor == null || (textColor & 0x00ffffff) == 0)
                        textColor = CalendarUtils.getCategoryForeColor(record);
                    if (textColor == null)
                        localPaint.setColor(0xff000000);
                    else {
                        // With no colours of its own, an untimed record (or any record in views
                        // below 3) gets black or white text: black only when a cell colour was
                        // filled and KEY_USE_DEFAULT_TEXT is on, white otherwise.
                        if ((record.foreColor == null)
                                && ((record.backColor == null || (record.backColor & 0x00ffffff) == 0x00ffffff))
                                    && (currentView < 3 || !record.apptStartDateTime.timed)
                                        && (cellBackgroundColor == null || AppSettings.getBoolean(AppSettings.KEY_SHOW_BACK_COLORS))) {
                            if (cellBackgroundColor != null && AppSettings.getBoolean(AppSettings.KEY_USE_DEFAULT_TEXT))
                                localPaint.setColor(0xff000000);
                            else
                                localPaint.setColor(0xffffffff);
                        }
                        else {
                            // Category text colours are darkened only while back colours are
                            // shown; an explicit record foreground is never darkened.
                            if (((AppSettings.getBoolean(AppSettings.KEY_SHOW_BACK_COLORS)) && (record.foreColor == null)))
                                textColor = CalendarUtils.darkenColor(textColor);
                            localPaint.setColor(0xff000000 | textColor);
                        }
                    }
                    // Ascent is negative, so the baseline sits one pixel below the tallest glyph
                    // top.
                    textBaseline = (int)-localPaint.getFontMetrics().ascent + 1;

                    // Keep the baseline at least half the line spacing down
                    if (textBaseline < (int)localPaint.getFontSpacing()/2) {
                        textBaseline = (int)localPaint.getFontSpacing() / 2 + (int)localPaint.getFontMetrics().descent;
                    }

                    // Note
                    canvas.drawText(CalendarUtils.cacheSlots[cells[selectedIndex].index].note,
                                    cells[selectedIndex].owner.left + boxLine + statusWidth,
                                    cells[selectedIndex].owner.top + textBaseline, localPaint);

                    // Indicators
                    drawIndicators(canvas, localPaint, record, false, selectedIndex,
                                        cells[selectedIndex].owner.top + 2 + adjust,
                                        gridHeight, gridHeight);

                    DisplaySettings reuseSlot = CalendarUtils.cacheSlots[cells[selectedIndex].index];
                    if (reuseSlot == null)
                        return;
                    String titleString = reuseSlot.title;
                    int baseline = cells[selectedIndex].owner.top + textBaseline;
                    int right = cells[selectedIndex].owner.left + cells[selectedIndex].owner.width;

                    // Allow for newline chars in title
                    if (titleString.contains("\n")) {
                        baseline = cells[selectedIndex].owner.top + textBaseline;
                        int textOffset = cells[selectedIndex].owner.left + offsetX;
                        while (titleString.length() > 0) {
                            int cutoff = titleString.indexOf("\n");
                            if (cutoff == -1) {
                                cutoff = titleString.length();
                            }
                            String currentText = titleString.substring(0, cutoff);
                            canvas.drawText(currentText, textOffset, baseline, localPaint);
                            drawStrikethrough(titleString.substring(0, cutoff), record, textOffset, baseline, right, canvas, localPaint);
                            if ((cutoff+1) > titleString.length())
                                break;
                            titleString = titleString.substring(cutoff + 1);
                            // baseline ends on the last title line, and the frame image below is
                            // placed from it.
                            baseline += localPaint.getFontSpacing();
                            textOffset = cells[selectedIndex].owner.left + boxLine;
                        }
                    }

                    // Otherwise draw a single-line title
                    else {

                        // Title ending in '~'
                        if (titleString.endsWith("~")) {
                            titleString = titleString.substring(0, titleString.length() - 1);
                            canvas.drawText(titleString, cells[selectedIndex].owner.left + offsetX,
                                cells[selectedIndex].owner.top + textBaseline, localPaint);

                            // Draw a double line from the end of the text to the right edge
                            int x1 = cells[selectedIndex].owner.left + offsetX + (int)localPaint.measureText(titleString) + 2;
                            int ygap = cells[selectedIndex].owner.top + textBaseline + 1 - (int)-localPaint.getFontMetrics().ascent / 2;
                            int x2 = cells[selectedIndex].owner.left + cells[selectedIndex].owner.width - 3;
                            canvas.drawLine(x1, ygap-2, x2, ygap-2, localPaint);
                            canvas.drawLine(x1, ygap+2, x2, ygap+2, localPaint);
                        }

                        // Normal text
                        else {
                            canvas.drawText(titleString, cells[selectedIndex].owner.left + offsetX,
                                cells[selectedIndex].owner.top + textBaseline, localPaint);
                        }

                        // The strikethrough is measured on the title with any '~' already
                        // stripped.
                        drawStrikethrough(titleString, record, cells[selectedIndex].owner.left + offsetX, cells[selectedIndex].owner.top + textBaseline, right, canvas, localPaint);
                    }

                    // Draw frame-image under the text, scaled to fit into available space
                    if (currentView <= 2 && (record.imagePath != null && (record.imagePath.length() > 0))) {
                        int imageHeight = cells[selectedIndex].owner.top + cells[selectedIndex].owner.height - (baseline + localPaint.getFontMetricsInt().descent);
                        if(imageHeight > 20) {
                            String imagePath = BackupManager.resolveFile(record.imagePath).getPath();
                            Bitmap iconTemp = CalendarUtils.loadImage(CalendarMain.appContext, imagePath);
                            if (iconTemp != null) {
                                try {
                                    // The aspect ratio is kept. For example, a 200x100 image given
                                    // 40 px of height is 80 px wide.
                                    int scaledWidth = iconTemp.getWidth() * imageHeight / iconTemp.getHeight();
                                    int maxWidth = cells[selectedIndex].owner.width - 6;
                                    // An image wider than the cell has its height scaled by cell
                                    // width over scaled width, and its width capped at cell width
                                    // minus 6.
                                    if(scaledWidth > maxWidth) {
                                        imageHeight = imageHeight * cells[selectedIndex].owner.width / scaledWidth;
                                        scaledWidth = maxWidth;
                                    }
                                    // iconTop first holds the unused height. The image is centred
                                    // vertically in the cell when that keeps it below the text;
                                    // otherwise it sits directly under the last line.
                                    int iconTop = cells[selectedIndex].owner.height - imageHeight;
                                    if(iconTop / 2 + cells[selectedIndex].owner.top > baseline + localPaint.getFontMetricsInt().descent)
                                        iconTop = cells[selectedIndex].owner.top + iconTop / 2;
                                    else
                                        iconTop = baseline + localPaint.getFontMetricsInt().descent;
                                    drawIconBitmap(canvas, localPaint, iconTemp,
                                                    cells[selectedIndex].owner.left + 3, iconTop,
                                                    scaledWidth, imageHeight);
                                }

                                // Got error
                                catch (Exception err) {
                                    CalendarUtils.logError(CalendarMain.appContext, "drawTextInRectangle()", "Error drawing Image", err);
                                }
                            }
                            else {
                                CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "drawTextInRectangle(): Missing Graphic File attached to event: " + record.imagePath);
                            }
                        }
                    }

                    // This restores the base font, so slot fonts do not leak into the next cell.
                    font.applyTo(localPaint);
                }

                // ** NO DATA cell **

                else {

                    // Slots with a time of day
                    if (cells[selectedIndex].position >= 0) {

                        // The label column width is taken with the base font, before the time font
                        // is applied.
                        int timeLabelWidth2 = getTimeLabelWidth(localPaint);

                        // Time label for this slot
                        Font timeFont = AppSettings.getFont(AppSettings.getString(AppSettings.KEY_TIME_FONT));
                        timeFont.applyTo(localPaint);
                        String timeLabel;
                        // The 12-hour form with only the hour set is used only when both the time
                        // step and the slot length are whole hours. For example, step 60 with slot
                        // 120 qualifies, but slot 30 falls back to hours and minutes.
                        if (AppSettings.getBoolean(AppSettings.KEY_SHORT_TIMES)
                                && (AppSettings.getInt(AppSettings.KEY_TIME_STEP) % 60 == 0)
                                    && (AppSettings.getInt(AppSettings.KEY_SLOT_MINUTES) % 60 == 0)) {
                            DateType currentDate = new DateType();
                            currentDate.hour = cells[selectedIndex].position / 60;
                            timeLabel = currentDate.formatTime12();
                        } else {
                            int time = cells[selectedIndex].position;
                            DateType currentDate = new DateType();
                            currentDate.hour = time / 60;
                            currentDate.minute = time % 60;
                            timeLabel = currentDate.formatTime24();
                        }

                        // Time column: highlight the current slot and mark the current time
                        boolean currentTime = false;
                        // Only the time column (left edge 0) gets the background, the current-slot
                        // highlight and the label.
                        if (cells[selectedIndex].owner.left == 0) {
                            localPaint.setColor(AppSettings.getColor(AppSettings.gridColor));
                            DateType today = DateType.now();
                            int currentTime2 = today.hour * 60 + today.minute;
                            int slotMinutes2 = AppSettings.getInt(AppSettings.KEY_SLOT_MINUTES);
                            DateType lastDate = (DateType) cells[selectedIndex].date.clone();
                            // In view 2 the column covers several days. For example, with 5 days
                            // shown, lastDate is the cell date plus 4, and the landscape and
                            // portrait counts come from different filter fields.
                            if (currentView == 2) {
                                if (screenWidth > screenHeight)
                                    lastDate.addDays(CalendarUtils.activeFilter.daysInLandscapeMultiDayView - 1);
                                else
                                    lastDate.addDays(CalendarUtils.activeFilter.daysInMultiDayView - 1);
                            }
                            if ((cells[selectedIndex].date.compareTo(today) <= 0) && (lastDate.compareTo(today) >= 0)) {
                                // The current slot is the one whose range [position, position +
                                // slot minutes) holds the present minute.
                                if ((currentTime2 >= cells[selectedIndex].position) && (currentTime2 < cells[selectedIndex].position + slotMinutes2)) {
                                    currentTime = true;
                                    localPaint.setColor(CALrec.pinkColor);
                                }
                            }
                            // A slot counts as past when its date is before today, or when it is
                            // today and it ended at or before now. It is then drawn in a
                            // NORMAL-style copy of the time font.
                            if ((cells[selectedIndex].date.compareTo(today) < 0) || ((cells[selectedIndex].date.compareTo(today) == 0) && (cells[selectedIndex].position + slotMinutes2 <= currentTime2))) {
                                Font italicFont = CalendarUtils.copyFont(timeFont);
                                italicFont.tf = Typeface.create(timeFont.tfName, Typeface.NORMAL);
                                Font italic2 = AppSettings.getFont(italicFont);
                                italic2.applyTo(localPaint);
                            }
                            drawFilledRect(canvas, localPaint, cells[selectedIndex].owner.left, cells[selectedIndex].owner.top, getTimeLabelWidth(localPaint), cells[selectedIndex].owner.height);
                            if (currentTime) {
                                int minutesIntoSlot = currentTime2 - cells[selectedIndex].position;
                                Point nowMarker = new Point();
                                nowMarker.x = cells[selectedIndex].owner.left;
                                // The marker is placed proportionally within the slot. For
                                // example, a 60 px slot of 30 minutes, 15 minutes in, puts it 30
                                // px below the top.
                                nowMarker.y = cells[selectedIndex].owner.top + cells[selectedIndex].owner.height * minutesIntoSlot / slotMinutes2;
                                // Draw the current-time arrow
                                localPaint.setColor(Color.RED);
                                int width2;
                                // This draws a 3-pixel line with the outer strokes 1 px shorter.
                                // The loop adds vertical strokes 2 to 10 px tall ending at the
                                // right edge, forming a right-pointing arrowhead.
                                canvas.drawLine(nowMarker.x, nowMarker.y - 1, nowMarker.x + (width2 = getTimeLabelWidth(localPaint)) - 1, nowMarker.y - 1, localPaint);
                                canvas.drawLine(nowMarker.x, nowMarker.y, nowMarker.x + width2, nowMarker.y, localPaint);
                                canvas.drawLine(nowMarker.x, nowMarker.y + 1, nowMarker.x + width2 - 1, nowMarker.y + 1, localPaint);
                                for (int i2 = 1; i2 <= 5; i2++) {
                                    canvas.drawLine(nowMarker.x + width2 - i2, nowMarker.y - i2, nowMarker.x + width2 - i2, nowMarker.y + i2, localPaint);
                                }
                            }
                        }

                        // Draw the row border lines
                        localPaint.setColor(CALrec.silverColor);
                        canvas.drawLine(cells[selectedIndex].owner.left, cells[selectedIndex].owner.top,
                                        cells[selectedIndex].owner.left + cells[selectedIndex].owner.width,
                                        cells[selectedIndex].owner.top, localPaint);
                        canvas.drawLine(cells[selectedIndex].owner.left, cells[selectedIndex].owner.top + cells[selectedIndex].owner.height,
                                        cells[selectedIndex].owner.left + cells[selectedIndex].owner.width,
                                        cells[selectedIndex].owner.top + cells[selectedIndex].owner.height, localPaint);
                        // Labels are white on a dark grid colour, but black on the current slot's
                        // highlight.
                        if (!currentTime && CalendarUtils.isDark(AppSettings.getColor(AppSettings.gridColor)))
                            localPaint.setColor(Color.WHITE);
                        else
                            localPaint.setColor(Color.BLACK);
                        if (cells[selectedIndex].owner.left == 0) {
                            // This local hides the static labelHeight. The baseline is (height +
                            // ascent size) / 2 below the top: for example, height 40 and ascent
                            // -14 give 27. The text ends 10 px before the label column's right
                            // edge.
                            int labelHeight = (cells[selectedIndex].owner.height - (int) localPaint.getFontMetrics().ascent) / 2;
                            canvas.drawText(timeLabel,
                                            cells[selectedIndex].owner.left + timeLabelWidth2 - 10 -
                                            localPaint.measureText(timeLabel),
                                            cells[selectedIndex].owner.top + labelHeight, localPaint);
                        }

                        // Secondary time zones
                        if ((AppSettings.alternateZone == -3) /* unresolved */ ) {
                            try {
                                if (DateType.zoneRules != null) {
                                    AppSettings.alternateZone = DateType.resolveZone(
                                            CalendarMain.appContext,
                                            AppSettings.getStringValue(AppSettings.KEY_ALT_ZONE),
                                            false,
                                            CalendarMain.mainContext);
                                } else
                                    AppSettings.alternateZone = -2;
                            } catch (Exception err4) {
                                DialogHelper.showMessage(R.drawable.redx, CalendarMain.appContext,
                                        CalendarMain.mainContext.getString(R.string.configuration_problem),
                                        CalendarMain.mainContext.getString(R.string.multiday_preference_bad) + " " +
                                            AppSettings.getStringValue(AppSettings.KEY_ALT_ZONE));
                                AppSettings.alternateZone = -2;
                            }
                        }

                        // Draw the slot time in the secondary time zone
                        if (((currentView == 2)
                                && ((AppSettings.alternateZone != -2)
                                    || (cells[selectedIndex].owner.left > 0)))
                                        || (currentView == 1 && (AppSettings.alternateZone != -2))) {

                            int altTextColor = AppSettings.getInt(AppSettings.KEY_ALT_TEXT_COLOR);
                            // An alternate text colour with black RGB turns this text off.
                            if ((altTextColor & 0x00ffffff) != 0) {
                                localPaint.setColor(altTextColor);

                                String slotTime = timeLabel;
                                // textOffset is the right edge of the text. In the time column it
                                // is pushed one label width further, into a second column.
                                int textOffset = timeLabelWidth2 - 12;
                                if (cells[selectedIndex].owner.left == 0)
                                    textOffset += timeLabelWidth2;

                                // When the alternate zone equals the local zone, the local label
                                // is repeated without a zone name.
                                if (AppSettings.alternateZone != DateType.localZone) {
                                    int zone = AppSettings.alternateZone;
                                    if (zone != -2) {
                                        // Slot date and time in the secondary zone
                                        DateType altTime = (DateType) cells[selectedIndex].date.clone();
                                        altTime.timed = true;
                                        int time = cells[selectedIndex].position;   // minute of day (0-1439)
                                        altTime.hour = time / 60;
                                        altTime.minute = time % 60;
                                        altTime.second = 0;
                                        altTime.localeID = zone;
                                        altTime = DateType.withLocale(CalendarMain.appContext, altTime);
                                        slotTime = (AppSettings.getBoolean(AppSettings.KEY_SHORT_TIMES) && (AppSettings.getInt(AppSettings.KEY_TIME_STEP) % 60 == 0) && (AppSettings.getInt(AppSettings.KEY_SLOT_MINUTES) % 60 == 0))
                                                ? altTime.formatTime12()
                                                : altTime.formatTime24();
                                        String zoneText = " - " + DateType.zoneLabel(AppSettings.alternateZone);
                                        int textWidth = (int) localPaint.measureText(zoneText);

                                        // Append the zone name if it fits
                                        if (cells[selectedIndex].owner.width > textWidth + textOffset) {
                                            slotTime += zoneText;
                                            textOffset = textWidth + textOffset;
                                        }
                                    }
                                }

                                int halfHeight = (cells[selectedIndex].owner.height - (int) localPaint.getFontMetrics().ascent) / 2;
                                canvas.drawText(slotTime, cells[selectedIndex].owner.left + textOffset - localPaint.measureText(slotTime),
                                                cells[selectedIndex].owner.top + halfHeight, localPaint);
                            }
                        }

                    }

                    //
                    // ** No slot data - just draw the day name, date and holiday body **
                    //

                    else if (currentView == 7) {

                        // The '~' prefix wins over '*' when both filter flags are set.
                        String text = (BackupManager.filterHidRecords) ? "~" : ((BackupManager.showHiddenRecords) ? "*" : "");
                        AppSettings.getFont(AppSettings.getString(AppSettings.KEY_BAR_FONT)).applyTo(localPaint);

                        String shortDate = text + cells[selectedIndex].date.formatWeekday(true);
                        String description = (AppSettings.getBoolean(AppSettings.KEY_SHOW_DESCRIPTION))
                                                ? ", " + cells[selectedIndex].date.formatDateSuffix()
                                                : "";
                        // Each date format is tried while the text is wider than the screen less
                        // 20 px. formatShort is used without a further width check, and the
                        // description is kept in all three.
                        if (localPaint.measureText(shortDate + description) > screenWidth - 20) {
                            shortDate = text + cells[selectedIndex].date.formatWeekday(false);
                            if (localPaint.measureText(shortDate + description) > screenWidth - 20)
                                shortDate = text + cells[selectedIndex].date.formatShort();
                        }
                        String dateText = shortDate + description;
                        localPaint.setColor(AppSettings.getColor(AppSettings.headerBackColor));
                        drawFilledRect(canvas, localPaint,
                                cells[selectedIndex].owner.left + 2,
                                cells[selectedIndex].owner.top + 1,
                                cells[selectedIndex].owner.width - 4,
                                cells[selectedIndex].owner.height - 2);
                        localPaint.setColor(Color.BLACK);
                        if (cells[selectedIndex].position == -2) {
                            for (int i3 = 1; i3 <= 3; i3++) {
                                canvas.drawLine(cells[selectedIndex].owner.left + 1, cells[selectedIndex].owner.top + i3,
                                                cells[selectedIndex].owner.left + cells[selectedIndex].owner.width - 2,
                                                cells[selectedIndex].owner.top + i3, localPaint);
                            }
                        } else {
                            canvas.drawLine(cells[selectedIndex].owner.left + 1, cells[selectedIndex].owner.top + 1,
                                            cells[selectedIndex].owner.left + cells[selectedIndex].owner.width - 2,
                                            cells[selectedIndex].owner.top + 1, localPaint);
                        }
                        canvas.drawLine(cells[selectedIndex].owner.left + 1, cells[selectedIndex].owner.top + cells[selectedIndex].owner.height - 1,
                                        cells[selectedIndex].owner.left + cells[selectedIndex].owner.width - 2,
                                        cells[selectedIndex].owner.top + cells[selectedIndex].owner.height - 1, localPaint);
                        // Using the ascent as the baseline puts the tops of the tallest glyphs at
                        // the cell's top edge.
                        int height = -localPaint.getFontMetricsInt().ascent;

                        if (DateType.isHoliday(cells[selectedIndex].date))
                            localPaint.setColor(CALrec.redColor);
                        else
                            localPaint.setColor(AppSettings.getColor(AppSettings.textColorAlt));

                        int width = (int) localPaint.measureText(dateText);
                        // A negative alignment setting means centred. Otherwise it is a pixel
                        // offset from the cell's left edge.
                        int alignment = AppSettings.getInt(AppSettings.KEY_TEXT_ALIGN);

                        // Center align
                        if (alignment < 0)
                            alignment = (cells[selectedIndex].owner.width - width) / 2;

                        // Write text with left edge alignment
                        canvas.drawText(dateText, cells[selectedIndex].owner.left + alignment, cells[selectedIndex].owner.top + height, localPaint);
                    }

                }

                // Reset Paint object
                font.applyTo(localPaint);
                localPaint.setColor(Color.BLACK);
            }

            // Log any drawing error
            catch (Exception err) {
                CalendarUtils.logError(CalendarMain.appContext, "drawTextInRectangle()", "", err);
            }
        }

    public static void setupCanvas(boolean drawScreen) {
        // While any of these flags is set, nothing is laid out; the call is only logged.
        if (CalendarMain.readState != 0 || CalendarUtils.dirty2 || CalendarMain.initializationDone)
            CalendarUtils.logError(CalendarMain.appContext, "setupCanvas()", "", null);
        else {
            PaintScreen.dayColumnWidth = (Integer) CalendarUtils.cacheObject(8, 0);
            // Clearing alarmMinutes here, and below, forces the layout rebuild in the loop and
            // makes the week view refilter its period.
            if (AppSettings.getIntSetting(AppSettings.keyCalendarView) == 7 && PaintScreen.dayColumnWidth <= 0) {
                // The list's rows: one a record and one a day's header.
                PaintScreen.dayColumnWidth = CalendarUtils.recordCount + (CalendarUtils.activeFilter == null ? 0 : CalendarUtils.activeFilter.daysInListView);
                CalendarUtils.alarmMinutes = null;
            }
            if (DateType.needsRefresh())
                CalendarUtils.alarmMinutes = null;
            if (paint == null)
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The screen size is measured again when no height is known yet or drawing was
            // disabled. A width change invalidates the layout.
            if (CalendarMain.screenHeight == 0 || !drawingEnabled) {
                View contentView = CalendarMain.activityWindow.getDecorView();
                contentView.getWindowVisibleDisplayFrame(tempRect);
                CalendarMain.mainInstance.computeScreenMetrics();
                if (CalendarMain.screenWidth != tempRect.width())
                    CalendarUtils.alarmMinutes = null;
            }
            int screenHeight = CalendarMain.screenHeight;
            int screenWidth = CalendarMain.screenWidth;
            int bodyHeight = screenHeight - CalendarMain.statusBarHeight; // This is the height available for the calendar display
            // This is cleared before the layout, and this method never sets it back.
            drawingEnabled = false;
            // This loops only to retry a failed bitmap allocation in list view. Every other path
            // leaves through one of the returns after a single pass.
            while (true) {
                // The layout is rebuilt only when no height is known yet, when the event order was
                // cleared, or when the cells or lines are missing. Otherwise only the bitmap is
                // recreated and redrawn.
                if (canvasHeight == 0 || CalendarUtils.alarmMinutes == null || cells == null || lines == null) {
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
                                    requiredHeight = initializeVerticalWeekView(p, screenWidth, bodyHeight);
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
                                        BackupManager.filterHidRecords = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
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
                                                CalendarUtils.cacheSlots[k].note = CalendarUtils.cacheSlots[k].startDate.formatTime12();
                                            else
                                                CalendarUtils.cacheSlots[k].note = CalendarUtils.cacheSlots[k].startDate.formatTime24();
                                            // Append the end time unless it is hidden
                                            if (!hideEndTime && item.apptStartDateTime.endsAfter(item.apptEndDateTime)) {
                                                if (AppSettings.isSettingOn(AppSettings.keyTimeFormat))
                                                    CalendarUtils.cacheSlots[k].note += "-" + CalendarUtils.cacheSlots[k].endDate.formatTime12();
                                                else
                                                    CalendarUtils.cacheSlots[k].note += "-" + CalendarUtils.cacheSlots[k].endDate.formatTime24();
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
                            requiredHeight = initializeMonthViews(1, p, screenWidth, bodyHeight);
                            break;
                        case 5: // Multi-month view
                            requiredHeight = initializeMonthViews(CalendarUtils.activeFilter.monthsInMultiMonthView, p, screenWidth, bodyHeight);
                            break;
                        case 6: // Free time view
                            requiredHeight = initializeFreeTimeView(p, screenWidth, bodyHeight);
                            break;
                        case 7: // List View
                            requiredHeight = initializeListView2(p, screenWidth, bodyHeight);
                            break;
                        default:
                            requiredHeight = 0;
                            break;
                    }
                    // One line per cell just laid out, read by the main screen's long press: a
                    // disabled cell heads its date, an enabled one shows cacheSlots[index]. The
                    // views draw one column, so the date column is the whole width.
                    lines = new support.DisplayLine[cells == null ? 0 : cells.length];
                    for (int i = 0; i < lines.length; i++) {
                        lines[i] = new support.DisplayLine();
                        lines[i].isEvent = cells[i].enabled;
                        lines[i].eventIndex = cells[i].index;
                        lines[i].dateIndex = cells[i].enabled ? -1 : i;
                    }
                    dateColumnWidth = screenWidth;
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
                    CalendarUtils.activeFilter = CalendarUtils.getFilterByName(CalendarMain.resources.getString(R.string.default_filter_name));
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
                            drawMultiDayView(newCanvas, paint, screenWidth, bodyHeight);
                            break;
                        case 3: // Week View
                            // This uses the same test as the layout, so the drawing matches the
                            // cells that were built.
                            if (CalendarUtils.activeFilter.weeksInWeekView == 1 && AppSettings.isSettingOn(AppSettings.keySingleWeekGrid))
                                drawWeekListView(newCanvas, paint, screenWidth, bodyHeight);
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
                            drawMonthView(newCanvas, paint, screenWidth, bodyHeight);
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
    public static int boxWidth;
    public static Integer pendingStart;
    public static Integer pendingEnd;
    public static boolean layoutReady;
    public static int viewHeight;
    public static int zoomLevel;
    public static int startOffset = 0;
    public static int offsetX = 0;
    public static int offsetY = 0;

    /**
     * Builds the label for one event into cacheSlots[cacheSlot].title and returns the height added
     * to the cell. It may also grow cells[cellIndex].owner.height and shorten the slot's endDate.
     */
    public static int buildEventLabel(Paint paint, CALrec record, int cellIndex, int cacheSlot, Font font, int extraLines, boolean private_, int colorPosition) {
        int labelHeightIncrement = 0;
        int linkKind;
        // Status boxes and any end date are later taken from this width. Views 4 and 5 use no
        // adjustment.
        int widthAdjustment = 3 + colorPosition;
        int whichViewIsActive = AppSettings.getIntPref(AppSettings.viewTypePref);
        if ((whichViewIsActive == 4) || (whichViewIsActive == 5)) {
            widthAdjustment = 0;
        }

        String descriptionText = "";
        // A secret record under private setting 1 shows only the private string and no other
        // record text.
        if (record.secret && (CalendarUtils.activeFilter.privateRecordSetting == 1)) {
            descriptionText = StringHelpers.appendResString(CalendarMain.resources, R.string.private_string,new StringBuilder(descriptionText));
        }
        else if (((whichViewIsActive == 4) || (whichViewIsActive == 5))) {
            descriptionText += ageSuffix(record,CalendarUtils.cacheSlots[cacheSlot].startDate.year);

            if (((record.shortDescription.length() > 0)) && AppSettings.getBoolPref(AppSettings.useShortDescriptionPref)) {
                descriptionText = StringHelpers.newBuilderWith(descriptionText).append(record.shortDescription).toString();
            }
            else {
                descriptionText = StringHelpers.newBuilderWith(descriptionText).append(CalendarUtils.toSingleLine(
                        BackupManager.formatDueDateText(CalendarUtils.cacheSlots[cacheSlot].startDate,record,record.description,
                              AppSettings.getBoolPref(AppSettings.showDayOffsetPref),false)
                        ,((extraLines == 1)))).toString();
            }
        }
        else {
            descriptionText = buildDescription(extraLines,record,CalendarUtils.cacheSlots[cacheSlot].startDate);

            // Categories, location, note and links are added only for records without an image
            // path.
            if (record.imagePath.length() == 0) {

                if (AppSettings.getBoolPref(AppSettings.showCategoriesPref)) {
                    descriptionText = StringHelpers.newBuilderPair(descriptionText, " [")
                          .append(CategoryTable.getCategoryListText(record)).append("]").toString();
                }

                if (AppSettings.getBoolPref(AppSettings.showLocationPref) &&
                          (record.location.length() > 0)) {
                    descriptionText = StringHelpers.newBuilderPair(descriptionText, " (")
                          .append(CalendarUtils.toSingleLine(record.location, (extraLines == 1)))
                          .append(")").toString();
                }

                if (AppSettings.getBoolPref(AppSettings.showNotePref) &&
                          (record.note.trim().length() > 0)) {
                    String noteText = "";
                    noteText = record.note;
                    // The note is capped at extraLines * 100 characters, so 2 lines keep 200. With
                    // extraLines 0 there is no cap.
                    if (extraLines > 0) {
                        // Discard extra text, we can't use it anyway!
                        if (noteText.length() > extraLines * 100) {
                            noteText = noteText.substring(0, extraLines * 100);
                        }
                    }
                    descriptionText = StringHelpers.newBuilderPair(descriptionText, " | ").append(
                          CalendarUtils.toSingleLine(noteText, (extraLines == 1))).toString();
                }

                if (AppSettings.getBoolPref(AppSettings.showLinksPref)) {
                    LinkType linkType = record.link;
                    if ((linkType != null && linkType.linkString.length() > 0)) {
                        String string = "";
                        StringTokenizer tok =
                              new StringTokenizer(
                                    record.link.linkString, "\\|");
                        while (tok.hasMoreTokens()) {
                            String firstToken = tok.nextToken();
                            StringTokenizer linkTok = new StringTokenizer(firstToken, ",");
                            linkKind = linkTok.countTokens();
                            // Each entry is comma-separated with the kind first. Entries with
                            // fewer than two fields are skipped. A kind of zero or more is a
                            // contact, and -1, -2 and -3 each add their own label. Any other
                            // negative kind is dropped.
                            if ((linkKind >= 2)) {
                                linkKind = AppSettings.parseInt(linkTok.nextToken());
                                // Non-negative kinds are contact links
                                if ((linkKind >= 0)) {
                                    // The second field of a contact entry is skipped. The third
                                    // field is the shown name, or the None string if it is absent.
                                    // An optional fourth field is appended after a comma.
                                    linkTok.nextToken();
                                    String contactText = StringHelpers.appendResWithSuffix(CalendarMain.resources, R.string.ContactLinkString,
                                          new StringBuilder().append(string).append(" "), " ");
                                    if ((linkTok.hasMoreTokens())) {
                                        string = StringHelpers.newBuilderWith(contactText).append(linkTok.nextToken()).toString();
                                    }
                                    else {
                                        string = StringHelpers.appendResString(CalendarMain.resources, R.string.None,
                                              StringHelpers.newBuilderWith(contactText));
                                    }
                                    if ((linkTok.hasMoreTokens())) {
                                        string = StringHelpers.newBuilderPair(string, ",").append(linkTok.nextToken()).toString();
                                        continue;
                                    }
                                    continue;
                                }
                                if ((linkKind != -1)) {
                                    if ((linkKind != -2)) {
                                        if ((linkKind != -3)) {
                                            continue;
                                        }
                                        string = StringHelpers.newBuilderPair(string, " ").append(CalendarMain.resources.getString(R.string.WebLinkString))
                                              .append(" ").append(linkTok.nextToken()).toString();
                                        continue;
                                    }
                                    string = StringHelpers.newBuilderPair(string, " ").append(CalendarMain.resources.getString(R.string.FileLinkString))
                                          .append(" ").append(linkTok.nextToken()).toString();
                                    continue;
                                }
                                String tempStr = " " + CalendarMain.resources.getString(R.string.MemoLinkString) + " " + linkTok.nextToken();
                                // Cut off the memo's unique id
                                if (tempStr.contains("MemoUniqueID")) {
                                    tempStr = tempStr.substring(0, tempStr.indexOf("MemoUniqueID"));
                                }
                                else if (tempStr.contains("\nUID: ")) {
                                    tempStr = tempStr.substring(0, tempStr.indexOf("\nUID: "));
                                }
                                string = StringHelpers.concatPair(string, tempStr);
                            }
                        }
                        // This adds nothing between the description and the link text, because
                        // every link label already begins with a space.
                        descriptionText = StringHelpers.newBuilderWith(descriptionText).append(CalendarUtils.toSingleLine(string, ((extraLines == 1)))).toString();
                    }
                }
            }
        }

        if (font != null) {
            font.applyTo(paint);
        }

        // Worked example: cell width 200, adjustment 3, two indicators, one extra category and
        // boxWidth 16 give 200 - 3 - 48 = 149. textPos is then 147, less the measured end date
        // width.
        int rectWidth = cells[cellIndex].owner.width - widthAdjustment;
        int numberOfStatusBoxes = 0;
        int textPos = 0;

        boolean whichViewIsNotActive2 = (whichViewIsActive != 4 && (whichViewIsActive != 5));
        numberOfStatusBoxes = countIndicators(record,(whichViewIsNotActive2));

        numberOfStatusBoxes = (numberOfStatusBoxes) * boxWidth;
        int numExtraCategories = countCategoryIcons(record);
        // Add a boxWidth for each extra category icon.
        numberOfStatusBoxes += numExtraCategories * boxWidth;

        rectWidth -= (numberOfStatusBoxes);
        textPos = rectWidth;
        if (numberOfStatusBoxes > 0) {
            textPos -= 2;
        }

        if (((CalendarUtils.cacheSlots[cacheSlot].timeText.length() > 0))) {
            float endDateWidth = paint.measureText(CalendarUtils.cacheSlots[cacheSlot].timeText);
            textPos -= (int) endDateWidth;
        }

        // When the time text leaves no room, any time zone after " [" is shortened to " [TZ]" in
        // the cache slot. textPos is not measured again after this; it is clamped to 0.
        if (textPos < 0) {
            if (CalendarUtils.cacheSlots[cacheSlot].timeText.contains(" [")) { // Replace the time zone with a short placeholder
                String timeText = CalendarUtils.cacheSlots[cacheSlot].timeText;
                CalendarUtils.cacheSlots[cacheSlot].timeText = timeText.substring(0, timeText.indexOf(" [")) + " [TZ]";
            }
            textPos = 0;
        }
        // Only the single-line path appends the "~" marker and cuts the text to textPos.
        // Multi-line wrapping uses textPos for the first line and the full cell width after it.
        if ((extraLines > 1)) {
            int[] firstParagraphLineCount = new int[1];
            descriptionText = wrapText(descriptionText, paint, textPos, cells[cellIndex].owner.width-widthAdjustment,
                    extraLines, firstParagraphLineCount);

            // View 7 grows the cell by one row height for each extra wrapped line. For example, a
            // row height of 20 and a first paragraph of 3 lines adds 40. That amount is also
            // returned to the caller.
            if (whichViewIsActive == 7 && firstParagraphLineCount[0] > 1) {
                // Use as many extra lines as we need
                labelHeightIncrement = ((firstParagraphLineCount[0] - 1) * cells[cellIndex].owner.height);
                cells[cellIndex].owner.height += labelHeightIncrement;
            }
        }
        else {
            if (private_) {
                descriptionText = StringHelpers.concatPair(descriptionText, "~");
            }
            descriptionText = truncateToWidth(descriptionText,paint, textPos);
        }
        CalendarUtils.cacheSlots[cacheSlot].title = descriptionText;
        return labelHeightIncrement;
    }

    /**
     * Font precedence is the record's own font, then the first category font found. The category
     * search stops at the first id that maps to index -1. The result is applied to paint, and a
     * copy is stored in the cache slot before adjustFont is applied to the return value.
     */
    public static Font chooseFont(Paint paint, Font font, int cacheSlot, CALrec record, int whichView) {
        // Select most specific font choice available
        Font thisFont = CalendarUtils.copyFont(font);
        if (record != null && (record.fontID != null)) {
            font = record.fontID;
        }
        else {
            font = null;
            if (record != null) {
                int catID = 0;
                while (catID < (record.categories.length)) {
                    int catIndex = CategoryTable.categoryIndexById[record.categories[catID]];
                    if ((catIndex != -1)) {
                        if ((CategoryTable.categoryTypes[catIndex].categoryFont != null)) {
                            font = CategoryTable.categoryTypes[catIndex].categoryFont;
                            break;
                        }
                    }
                    else {
                        break;
                    }
                    catID++;
                }
            }
        }

        // In views 3, 4 and 5, and in view 2 unless the record is timed, only the italic flag of
        // the chosen font is used. It makes the base face bold or bold italic.
        if ((font != null)) {
            if ((!(whichView == 4)) && (whichView != 5)
                        && (whichView != 3)
                        && ((whichView != 2)
                        || ((record != null)) && (record.apptStartDateTime.timed))) {
                // A chosen font with the default face and size gives only its style. Any other
                // chosen font replaces the base font entirely.
                if (font.tfName.equals(AppSettings.defaultFontName) && (font.ts == AppSettings.defaultTextSize)) {
                    // Same face and size as the default: take only the style
                    thisFont.tf = Typeface.create(font.tfName, font.tf.getStyle());
                }
                else { // Replace font entirely
                    thisFont = font;
                }
            }
            else {
                if (font.tf.isItalic()) {
                    thisFont.tf = Typeface.create(thisFont.tfName, Typeface.BOLD_ITALIC);
                }
                else {
                    thisFont.tf = Typeface.create(thisFont.tfName, Typeface.BOLD);
                }
            }
        }

        // Finally, apply italic if event is pinned.
        if (CalendarUtils.cacheSlots[cacheSlot].pinned) {
            thisFont.tf = Typeface.create(thisFont.tfName, Typeface.ITALIC);
        }

        thisFont.applyTo(paint);

        CalendarUtils.cacheSlots[cacheSlot].font = CalendarUtils.copyFont(thisFont);

        return AppSettings.adjustFont(thisFont);
    }

    /**
     * The result is -1 when no icon applies. Tasks-database floating records, other floating
     * records and plain events each use their own icon set. When task status is hidden, a floating
     * record falls through to the event branch and can still get an event icon.
     */
    public static int getStatusIcon(CALrec record) {
        int statusIcon = -1;
        if ( !(AppSettings.getBoolPref(AppSettings.hideTaskStatusPref))
                && (record.floating != null)
                && (record.floating.fromTasksDatabase)) {
            if ((record.status == 0)) {
                if ((record.floating.dueDate == null)) {
                    // No due date: use plain ball
                    statusIcon = 10; // Ball
                }
                else { // due date: use due ball
                    // A due date of today or earlier takes the first icon, and a later due date
                    // takes the second.
                    statusIcon = (record.floating.dueDate.compareDate
                          (DateType.today()) <= 0) ? 30 : 16;
                }
            }
            else if ((record.status == 1)) {
                statusIcon = 19;
            }
            else if ((record.status == 2)) {
                statusIcon = 17;
            } else if ((record.status == 4)) {
                statusIcon = 38;
            }
            else {
                statusIcon = 18; // set empty ball
            }
        }

        else if ( !(AppSettings.getBoolPref(AppSettings.hideTaskStatusPref)) & (record.floating != null)) {

            if ((record.status == 0)) {
                if ((record.floating.dueDate == null)) {
                    // No due date: use plain ball
                    statusIcon = 23; // Ball
                }
                else { // due date: use due ball
                    statusIcon = (record.floating.dueDate.compareDate
                          (DateType.today()) <= 0) ? 29 : 6;
                }
            }
            else if ((record.status == 1)) {
                statusIcon = 7;
            }
            else if ((record.status == 2)) {
                statusIcon = 8;
            } else if ((record.status == 4)) {
                statusIcon = 37;
            }
            else {
                statusIcon = 9; // set empty ball
            }
        }

        else if ( !(AppSettings.getBoolPref(AppSettings.hideEventStatusPref))) {
            if ((record.status == 2)) {
                statusIcon = 12;
            } else if ((record.status == 1)) {
                statusIcon = 11;
            }  else if ((record.status == 4)) {
                statusIcon = 39;
            }
            else if ((record.status == 3)) {
                statusIcon = 13;
            }
        }
        return statusIcon;
    }
    
    /**
     * The date is moved to the first of the filter's start month, shifted by offset months, then
     * stepped back to the week start day. weekStartDayPref must be a value dayOfWeek can return,
     * or the loop does not end. January 1900 after the shift returns getSpecialStartDate instead.
     */
    public static DateType getWeekStartDate(int offset) {
        DateType dateType = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
        dateType.day = 1;
        dateType.addMonths((offset));
        if ((dateType.year == 1900) && (dateType.month
              == 1)) {
            return getSpecialStartDate();
        }
        // Step back to the first day of the week
        while (dateType.dayOfWeek()
              != AppSettings.getIntPref(AppSettings.weekStartDayPref)) {
            dateType.addDays((-1));
        }
        return (DateType) (dateType.clone());
    }

    /**
     * startDate must be non-empty and in ascending order. Each entry on or before date adds
     * padding * 7 (42 with padding 6), starting from -42. For example, date after startDate[0] and
     * [1] but before [2] gives 42 plus the days since startDate[1]. If no entry is on or before
     * date, it is measured from startDate[0] with -42.
     */
    public static int getScrollOffset(DateType date, DateType[] startDate) {
        int scrollOffset = -(PaintScreen.padding * 7);
        int i = 0;
        while (i < startDate.length && date.compareDateTime(startDate[i]) >= 0) {
            scrollOffset += PaintScreen.padding * 7 ;
            i++;
        }
        return date.daysSince(startDate[i > 0 ? i - 1 : i]) + scrollOffset;
    }

    /**
     * prefix keeps the leading bracketed part, through closeBracket, that formatDueDateText adds
     * when a day offset is shown. Floating records place urgency and priority before it. Urgency
     * "[" and priority 10 are treated as unset.
     */
    public static String buildDescription(int lines, CALrec record, DateType dt) {
        String prefix = "";
        String description = record.description;
        description = BackupManager.formatDueDateText(dt,record,description,
                AppSettings.getBoolPref(AppSettings.showDayOffsetPref),false);
        if (!description.equalsIgnoreCase(BackupManager.stripDayOffsetPrefix(description))) {
            prefix = description.substring(0,
                    description.indexOf(CalendarUtils.closeBracket) + 1);
        }
        description = "";
        if (record.floating != null) {
            StringBuilder builder = new StringBuilder();
            if (AppSettings.getBoolPref(AppSettings.urgencyFirstPref)) {
                // Urgency before priority
                if ((record.urgency.equalsIgnoreCase("[")) || AppSettings.getBoolPref(AppSettings.hideUrgencyPref)) {
                    description = ""; // Don't prepend Urgency if None or hide Urgency=True
                }
                else {
                    description = "" + record.urgency; // Print first.
                }
                if ((record.priority != 10) && !AppSettings.getBoolPref(AppSettings.hidePriorityPref)) {
                    // No separator goes between urgency and priority. For example, urgency "A" and
                    // priority 2 give "A2", and the other order gives "2A". A space follows when
                    // the result is non-empty.
                    description = StringHelpers.newBuilderPair(description, "").append(record.priority).toString(); // Print Priority second.
                }
            }
            else {
                if ((record.priority != 10) && !AppSettings.getBoolPref(AppSettings.hidePriorityPref)) {
                    description = "" + record.priority; // Print Priority first.
                }
                if (!(record.urgency.equalsIgnoreCase("[")) && !AppSettings.getBoolPref(AppSettings.hideUrgencyPref)) {
                    description = StringHelpers.newBuilderWith(description).append(record.urgency).toString();
                }
            }

            description = StringHelpers.appendPair(builder, ((description.length() > 0) ? description.concat(" ") : description), prefix);
        }
        else {
            description = prefix;
        }

        if (dt != null) {
            description = StringHelpers.newBuilderWith(description).append(ageSuffix(record, dt.year)).toString();
        }

        // Always hide days offset in class descriptions.
        description = StringHelpers.newBuilderWith(description).append(CalendarUtils.toSingleLine(BackupManager.formatDueDateText(dt,record,record.description,false,false),
                lines == 1)).toString();
        return description;
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds = new Rect();
        boundsRect = new Rect();

        CalendarUtils.installCrashHandler();

        // Ignore paint event if we are updating screen, editing record, etc.
        if (CalendarMain.checkWidgetRefreshed()) {
            CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "PaintScreen.onDraw() - WidgetJustRefreshed() true");
        }

        // The flag is cleared before restarting, so the draw after the restart is not diverted
        // again.
        if (CalendarMain.calledFromWidget) {
            CalendarMain.calledFromWidget = false;
            CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext,"PaintScreen.onDraw() - calledFromWidget was TRUE(?)");
            CalendarMain.restartMain(true);
            return;
        }

        if (PimlicalCalendarWorker.workerRunning) { // Widget update in progress: ignore this redraw
            CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext,"PaintScreen.onDraw() - Widget was refreshing - request ignored");
            String tempString = CalendarMain.resources.getString(R.string.WidgetIsRefreshing);

            CalendarMain.showToastMessage(tempString + " - onDraw()");

            CalendarMain.restartMain(true);
            return;
        }

        // This is recorded before the busy checks, so it is set even when the draw is skipped.
        CalendarMain.lastUpdateTime = CalendarUtils.currentDateTime().getTime();

        // Drawing happens only when every busy flag is clear. Otherwise the else block below logs
        // each flag that blocked it.
        if ((CalendarMain.activityState == 0) &&
              AppSettings.preferences != null &&
              (AppSettings.preferences.length != 0) &&
              !CalendarUtils.dirty2 &&
              !CalendarUtils.cancelRequested &&
              !CalendarUtils.isPaused &&
              !CalendarUtils.autoSaveEnabled &&
              !CalendarMain.backupRunning &&
              (CalendarUtils.count == 0) &&
              !CalendarUtils.listNeedsRefresh) {

            final int highlightDelay = AppSettings.getIntPref(AppSettings.highlightDelayPref);

            if (CalendarMain.window == null) {
                if (CalendarMain.instance != null) {
                    CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext,"PaintScreen.onDraw() - CM.win null, calling getScreenH&W()....");
                    // Failures are ignored, and the draw goes on with the sizes already held.
                    try {
                        CalendarMain.instance.computeScreenMetrics();
                    } catch (Exception ex) {} // Ignore
                }
            }

            // The highlight is already on screen; nothing to redraw.
            if ((cachedBitmap != null) && !cachedBitmap.isRecycled()
                  && CalendarMain.finishAfterAlarm && (bodyBounds != null)) {
                return;
            }

            // If the cached bitmap is missing or stale, set up the canvas from scratch.
            if ((cachedBitmap == null) || cachedBitmap.isRecycled()
                  || (cells == null) || (lines == null)
                  || CalendarUtils.alarmMinutes == null
                  || !CalendarMain.fastCacheLoaded && !CalendarUtils.dirty2) {

                setupCanvas(true);
                CalendarMain.fastCacheLoaded = false;
                if ((cachedBitmap == null)) {
                    return;
                }
            }

            // Use the pre-rendered cachedBitmap.
            // First, make sure cursor is still on screen...
            if (((-CalendarMain.scrollOffset + CalendarMain.screenHeight - CalendarMain.statusBarHeight) > canvasHeight))
            { // Make sure at least a partial bar will appear at end
                CalendarMain.scrollOffset = -(canvasHeight - CalendarMain.screenHeight + CalendarMain.statusBarHeight);
            }
            // Adjust for *bottom* border
            if ((CalendarMain.scrollOffset > 0.0f)) {
                CalendarMain.scrollOffset = 0.0f;
            }

            // Then, effect the drawImage() call we need to display the screen...

            final int headerCorrection = (CalendarMain.scrollOffset != 0.0f) ? headerHeight : 0;
            if (headerCorrection > 0) {
                final int whatViewIsDisp = AppSettings.getIntPref(AppSettings.viewTypePref);
                int newoffset = 0;
                if (whatViewIsDisp == 7) {
                    for (int i = colorPalette.length - 1; i >= 0; i--) {
                        if (colorPalette[i] < (-CalendarMain.scrollOffset + headerCorrection)) {
                            newoffset = colorPalette[i];
                            if (newoffset > -CalendarMain.scrollOffset) {
                                // Keep UI stable
                                if (CalendarMain.isSyncing) {
                                    // Inverse scrolling
                                    CalendarMain.scrollOffset = headerHeight - colorPalette[i];
                                }
                                else {
                                    CalendarMain.scrollOffset = -colorPalette[i];
                                }
                            }
                            break;
                        }
                    }
                    bounds.set(0,newoffset,CalendarMain.screenWidth,newoffset+headerCorrection);
                }
                else {
                    bounds.set(0,0,CalendarMain.screenWidth,
                            headerCorrection);
                }
                boundsRect.set(0,0,CalendarMain.screenWidth,headerCorrection);
                try {
                    canvas.drawBitmap(cachedBitmap,bounds,boundsRect,null);
                } catch (Exception ex) {
                    // A failed copy in view 7 sets daysInListView to 1 and clears alarmMinutes.
                    // The null alarmMinutes forces a rebuild of the bitmap on the next draw.
                    if(AppSettings.getIntPref(AppSettings.viewTypePref) == 7)
                    {
                        CalendarUtils.activeFilter.daysInListView = 1;
                        CalendarUtils.alarmMinutes = null;
                    }
                }
            }

            // Scroll with body, but draw header after.
            bounds.set(0,headerCorrection-(int)CalendarMain.scrollOffset,CalendarMain.screenWidth,
                    CalendarMain.screenHeight - CalendarMain.statusBarHeight-(int)CalendarMain.scrollOffset);

            boundsRect.set(0,headerCorrection,CalendarMain.screenWidth,
                    CalendarMain.screenHeight - CalendarMain.statusBarHeight);

            if ((bodyBounds != null)) {
                canvas.drawBitmap(cachedBitmap,bounds,boundsRect,null);
                // Code to highlight the "day" outlined by the given rectangle.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(android.graphics.Color.WHITE);
                paint.setAlpha(AppSettings.getIntPref(AppSettings.highlightAlphaPref));

                // Only fill rectangles that lie on the screen
                if ((bodyBounds.width > 0)
                        && bodyBounds.width <= CalendarMain.screenWidth
                        && (bodyBounds.height > 0)
                        && bodyBounds.height <= CalendarMain.screenHeight
                        && bodyBounds.left < CalendarMain.screenWidth && bodyBounds.top < CalendarMain.screenHeight) {
                    drawFilledRect(canvas, paint, bodyBounds.left,
                            bodyBounds.top, bodyBounds.width, bodyBounds.height);
                }
                if ((footerBounds.width > 0)
                        && footerBounds.width <= CalendarMain.screenWidth
                        && (footerBounds.height > 0)
                        && footerBounds.height <= CalendarMain.screenHeight
                        && footerBounds.left < CalendarMain.screenWidth && footerBounds.top < CalendarMain.screenHeight) {
                    drawFilledRect(canvas, paint, footerBounds.left,
                            footerBounds.top, footerBounds.width, footerBounds.height);
                }
                if ((cellLayout.width > 0)
                        && cellLayout.width <= CalendarMain.screenWidth
                        && (cellLayout.height > 0)
                        && cellLayout.height <= CalendarMain.screenHeight
                        && cellLayout.left < CalendarMain.screenWidth && cellLayout.top < CalendarMain.screenHeight) {
                    drawFilledRect(canvas, paint, cellLayout.left,
                            cellLayout.top, cellLayout.width, cellLayout.height);
                }
                if ((bottomPanel.width > 0)
                        && bottomPanel.width <= CalendarMain.screenWidth
                        && (bottomPanel.height > 0)
                        && bottomPanel.height <= CalendarMain.screenHeight
                        && bottomPanel.left < CalendarMain.screenWidth && bottomPanel.top < CalendarMain.screenHeight) {
                    drawFilledRect(canvas, paint, bottomPanel.left,
                            bottomPanel.top, bottomPanel.width, bottomPanel.height);
                }
                // The callback runs after highlightDelayPref milliseconds. Handler.postDelayed
                // returns false when the message could not be queued, and that is logged.
                if (!handler.postDelayed(redrawTask, highlightDelay)) {
                    CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "drawHighlightedDay() - postDelayed() failed?!");
                }
            }

            else {
                try {
                    canvas.drawBitmap(cachedBitmap,bounds,boundsRect,null);
                } catch (Exception ex) {
                    if(AppSettings.getIntPref(AppSettings.viewTypePref) == 7)
                    {
                        CalendarUtils.activeFilter.daysInListView = 1;
                        CalendarUtils.alarmMinutes = null;
                    }
                }
            }

            ImageButton imageButton = (ImageButton) CalendarMain.instance.findViewById(R.id.MenuButton);
            CalendarMain.finishAfterAlarm = true; // This event successfully rendered.

            // Record where the command bar buttons are for hit testing
            for (int i = 0; i < CalendarMain.commandBarAreas.length; i++) {
                Button b = (Button) CalendarMain.instance.findViewById(CalendarMain.commandBarButtonIds[i]);
                if (b != null) {
                    int top = b.getTop();
                    int sh = CalendarMain.screenHeight-CalendarMain.statusBarHeight;
                    int ypos = sh+top;
                    CalendarMain.commandBarAreas[i] = new HitRect(b.getLeft(),ypos,
                        b.getWidth(),
                        b.getHeight());
                }
            }
            return;

        }
        {
            // Lists every condition that stopped the redraw, one per line.
            String message = "";
            if (CalendarMain.activityState != 0) {
                message = message + "\nInitializationInProcess is "
                      + CalendarMain.activityState;
            }

            if ((AppSettings.preferences == null || (AppSettings.preferences.length == 0))) {
                message = StringHelpers.concatPair(message,"\nPreferenceArray[] null or zero length");
            }

            if ((CalendarUtils.dirty2)) {
                message = StringHelpers.concatPair(message,"\nCurrentlyReadingCalendar is True");
            }

            if ((CalendarUtils.cancelRequested)) {
                message = StringHelpers.concatPair(message,"\nWritingLocalCalendarFile is True");
            }

            if ((CalendarUtils.isPaused)) {
                message = StringHelpers.concatPair(message,"\nReadingSystemPreferenceFile is True");
            }

            if ((CalendarUtils.autoSaveEnabled)) {
                message = StringHelpers.concatPair(message,"\nWritingSystemPreferenceFile is True");
            }

            if ((CalendarMain.backupRunning)) {
                message = StringHelpers.concatPair(message,"\nMajorFileActivityInProgress is True");
            }

            if ((CalendarUtils.count != 0)) {
                message = StringHelpers.newBuilderPair(message,"\nDatabaseStructureChangesInProcess is ").append(CalendarUtils.count).toString();
            }

            if ((CalendarUtils.listNeedsRefresh)) {
                message = StringHelpers.concatPair(message,"\nTasksViewIsDisplaying is True");
            }

            CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext,"PaintScreen.onDraw() - "
                  + "Ignoring Redraw: "
                  + message);
        }
    }

}

package com.solnerix.PimlicalA;

import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.HitRect;
import BraviVan.StringHelpers;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.activity.e_2;

import java.util.Locale;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import common.DisplayItem;
import app.listeners.FilterUtils;

public class PaintScreen extends View {
    public static int displayMode;
    public static Bitmap cachedBitmap;
    public static PaintScreen instance;
    public static Integer firstStoredValue;
    public static Integer secondStoredValue;
    public static Paint sharedPaint;
    public static Rect sourceRect;
    public static Rect targetRect;
    public static DisplayItem[] displayItems;
    public static boolean redrawPending;
    public static boolean layoutPending;
    public static int[][] categoryGrid;
    public static int[] dayOffsets;
    public static int lastTouchX;
    public static int lastTouchY;
    public static int padding = 6;
    public static int headerHeight;
    public static int viewWidth;
    public static final int[] pieChartIds = {R.drawable.pichart_00, R.drawable.pichart_10, R.drawable.pichart_20,
            R.drawable.pichart_30, R.drawable.pichart_40, R.drawable.pichart_50, R.drawable.pichart_60,
            R.drawable.pichart_70, R.drawable.pichart_80, R.drawable.pichart_90, R.drawable.pichart_100};
    public static final Bitmap[] pieChartBitmaps = new Bitmap[11];
    public static int gutterWidth = 0;
    public static int labelHeight = 0;
    public static int[] rowOffsets = null;
    public static int canvasHeight = 0;
    public static HitRect allDayBounds = null;
    public static HitRect touchBounds = null;
    public static HitRect dragBounds = null;
    public final e_2 viewTask = new e_2(13, this);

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
                    if (!day.isOnDay(today)) {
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
                    nextDay(day);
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
                    nextDay(numberDay);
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
            if (FilterUtils.flagOne) {
                prefix = "~";
            } else if (FilterUtils.flagTwo) {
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
                canvas.drawLine(before, headerHeight, before, height, paint);
                float after = lineX + offset;
                canvas.drawLine(after, headerHeight, after, canvasHeight, paint);
            }
        }
        for (int itemIndex = 0; itemIndex < displayItems.length; itemIndex++) {
            isCellHidden(itemIndex);
            if (DateType.isToday(displayItems[itemIndex].date)) {
                paint.setColor(AppSettings.todayColor.intValue());
            } else if (isSpecialDay(displayItems[itemIndex].date)) {
                paint.setColor(AppSettings.specialDayColor.intValue());
            } else if (displayItems[itemIndex].date.compareTo(DateType.now()) < 0) {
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
            int lineY = row * height;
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
            if (FilterUtils.flagOne) {
                prefix = "~";
            } else if (FilterUtils.flagTwo) {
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
}

package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.HitRect;
import BraviVan.StringHelpers;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import androidx.activity.e_2;

import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

public class PaintScreen extends View {
    public static int dayHeaderHeight;
    public static Bitmap cachedBitmap;
    public static PaintScreen instance;
    public static Integer cachedHourLabelCount;
    public static Integer accentColor;
    public static Paint paint;
    public static Rect bounds;
    public static Rect boundsRect;
    public static AlarmState[] cells;
    public static boolean needsRedraw;
    public static boolean dragging;
    public static int[] columnOffsets;
    public static int columnCount;
    public static int monthRows = 6;
    public static int headerHeight;
    public static int canvasWidth;
    public static final int[] pieChartIconIds = {
            R.drawable.pichart_00, R.drawable.pichart_10, R.drawable.pichart_20, R.drawable.pichart_30,
            R.drawable.pichart_40, R.drawable.pichart_50, R.drawable.pichart_60, R.drawable.pichart_70,
            R.drawable.pichart_80, R.drawable.pichart_90, R.drawable.pichart_100};
    // scaled pie chart icons, created on first use
    public static final Bitmap[] pieChartBitmaps = new Bitmap[11];
    public static int gridTopOffset = 0;
    public static int titleBaseline = 0;
    public static int[] rowOffsets = null;
    public static int canvasHeight = 0;
    public static HitRect todayCellBounds = null;
    public static HitRect selectionBounds = null;
    public static HitRect pressedBounds = null;
    public static HitRect releasedBounds = null;
    public static Handler handler = null;
    public static boolean active = false;
    public static final Rect tempRect = new Rect();

    public final e_2 backPressedCallback = new e_2(13, this);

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

            // When disableMenu is true, the menu is left as it is.
            if (!disableMenu) {
                CalendarMain.instance.updateMenu();
            }
            ImageButton menuButton = CalendarMain.instance.findViewById(R.id.MenuButton);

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
        boldSmallFont.typeface = Typeface.create(smallFont.typeface, Typeface.BOLD);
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
        boldFreeHoursFont.typeface = Typeface.create(freeHoursFont.typeface, Typeface.BOLD);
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
                    if (cellDate != null && cell.enabled && !cellDate.differsFrom(day)) {
                        int index = cells[i].index;
                        DateType timeSlotStart = (DateType) CalendarUtils.cacheSlots[index].startTime.clone();
                        int freeOffset = timeSlotStart.hour * 60 + timeSlotStart.minute;
                        DateType timeSlotEnd = (DateType) CalendarUtils.cacheSlots[index].endTime.clone();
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
}

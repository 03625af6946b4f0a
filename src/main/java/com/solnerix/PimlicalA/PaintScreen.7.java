package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.HitRect;
import BraviVan.StringHelpers;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.activity.e_2;

import java.util.Locale;

import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.FilterUtils;
import app.listeners.RecordStore;

public class PaintScreen extends View {

    // GLOBAL DATA...

    public static Integer accentColor;
    public static Integer cachedHourLabelCount;
    public static Paint paint;
    public static Rect bounds;
    public static Rect drawBounds;
    public static AlarmState[] cells;
    public static boolean dirty;
    public static boolean dirty2;
    public static int[][] categoryGrid;
    // Day grid
    public static int[] dayOffsets;
    public static int bottomMargin2;
    public static int dayNumberWidth;
    public static int headerHeight;
    public static int columnCount;
    // Piechart icons...
    public static final int[] pieChartIconIds = new int[] { R.drawable.pichart_00, R.drawable.pichart_10, R.drawable.pichart_20, R.drawable.pichart_30, R.drawable.pichart_40, R.drawable.pichart_50, R.drawable.pichart_60, R.drawable.pichart_70, R.drawable.pichart_80, R.drawable.pichart_90, R.drawable.pichart_100 };
    /**
     * One slot for each of the eleven pie chart icons.
     */
    public static final Bitmap[] pieChartBitmaps = new Bitmap[11];
    public static int gutterWidth = 0;
    public static int[] colorPalette = null;
    public static int canvasHeight = 0;
    public static HitRect allDayBounds = null;
    public static HitRect bodyBounds = null;
    public static HitRect footerBounds = null;
    public static HitRect cellLayout = null;
    public static HitRect bottomPanel = null;
    public static boolean active = false;
    public final e_2 backPressedCallback = new e_2(13, this);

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

        paint.setColor(AppSettings.backgroundColor.intValue());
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
                    if (FilterUtils.markWithTilde) {
                        marker = "~";
                    } else if (FilterUtils.markWithStar) {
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
                    paint.setColor(AppSettings.backgroundColor.intValue());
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
        if ((strikeWidth = Float.valueOf(paint.measureText(string)).intValue()) + xoff > right) {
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
}

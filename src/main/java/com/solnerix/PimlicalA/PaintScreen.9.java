package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.HitRect;
import BraviVan.MessageDisplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.activity.e_2;

import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.DisplaySettings;
import app.listeners.FilterUtils;

/**
 ***********************************************************************************************************
 * This class handles drawing the screen.
 ***********************************************************************************************************
 */
public class PaintScreen extends View {

    /***********************************************************************************************************
     * Fields
     ***********************************************************************************************************
     */

        public static int dayHeaderHeight;
        public static Bitmap cachedBitmap;
        public static Integer cachedHourLabelCount;
        public static Integer accentColor;
        public static Paint paint;
        public static Rect bounds;
        public static Rect boundsRect;
        public static AlarmState[] cells;
        public static boolean drawingEnabled;
        public static boolean dirty;
        public static boolean dirty2;
        public static int[][] categoryGrid;
        public static int[] dayOffsets;
        public static int columnCount;
        public static int bottomMargin2;
        public static int cachedTimeLabelWidth = -1;
        public static int padding = 6;
        public static int headerHeight;
        public static int dayNumberWidth;
        public static int dayColumnWidth;
        public static int gridHeight;

        // Pie chart icons
        public static final int[] pieChartIconIds = {
                R.drawable.pichart_00, R.drawable.pichart_10, R.drawable.pichart_20, R.drawable.pichart_30,
                R.drawable.pichart_40, R.drawable.pichart_50, R.drawable.pichart_60, R.drawable.pichart_70,
                R.drawable.pichart_80, R.drawable.pichart_90, R.drawable.pichart_100};
        /**
         * There is one slot per entry of pieChartIconIds, so both arrays must stay 11 long.
         */
        public static final Bitmap[] pieChartBitmaps = new Bitmap[11];

        public static int labelHeight = 0;
        public static int gutterWidth = 0;

        // Control hit targets
        public static HitRect allDayBounds = null;
        public static HitRect cellLayout = null;
        public static HitRect bottomPanel = null;

        public final e_2 task = new e_2(13, this);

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
                localPaint.setColor(AppSettings.defaultTextColor);
                if (AppSettings.defaultTextColor == -1) {
                    if (AppSettings.getBoolean(AppSettings.KEY_USE_DEFAULT_TEXT))
                        localPaint.setColor(AppSettings.defaultTextColor);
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
                                localPaint.setColor(AppSettings.holidayColor);
                                drawFilledRoundRect(canvas, localPaint,
                                                cells[selectedIndex].owner.left + 2,
                                                cells[selectedIndex].owner.top + 1,
                                                cells[selectedIndex].owner.width - 4,
                                                cells[selectedIndex].owner.height - 2);
                            }
                            else if (isSpecialDay(cells[selectedIndex].date)) {
                                localPaint.setColor(AppSettings.otherSpecialColor);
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
                                && CalendarUtils.cacheSlots[cells[selectedIndex].index].date.timed) {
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
                            Bitmap iconBitmap = CalendarUtils.getBitmapFromKey2(CalendarMain.appContext, record.icon[i]);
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
                        Bitmap iconBitmap = CalendarUtils.getBitmapFromKey2(CalendarMain.appContext, iconKey);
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
                            String imagePath = FilterUtils.resolveFile(record.imagePath).getPath();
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
                            localPaint.setColor(AppSettings.gridColor);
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
                        if (!currentTime && CalendarUtils.isDark(AppSettings.gridColor))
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
                                            CalendarMain.uiContext);
                                } else
                                    AppSettings.alternateZone = -2;
                            } catch (Exception err4) {
                                MessageDisplay.show(R.drawable.redx, CalendarMain.appContext,
                                        CalendarMain.uiContext.getString(R.string.configuration_problem),
                                        CalendarMain.uiContext.getString(R.string.multiday_preference_bad) + " " +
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
                                        DateType altTime = cells[selectedIndex].date;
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
                        String text = (FilterUtils.flagOne) ? "~" : ((FilterUtils.flagTwo) ? "*" : "");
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
                        localPaint.setColor(AppSettings.headerBackColor);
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
                            localPaint.setColor(AppSettings.textColorAlt);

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

}

package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.FloatType;
import BraviVan.RepeatItem;
import BraviVan.StringHelpers;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import androidx.activity.e_2;

import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.FilterUtils;

/**
 * Calendar view whose drawing helpers are static and share the grid, cell and layout state held in
 * the static fields below, so they assume a single active view.
 */
public class PaintScreen extends View {
    public static int drawCount;
    public static Bitmap offscreenBitmap;
    public static PaintScreen instance;
    public static Integer cachedColor;
    public static Paint screenPaint;
    public static Rect clipBounds;
    public static Rect viewBounds;
    public static AlarmState[] cells;
    public static boolean dirty;
    public static boolean layoutDirty;
    public static boolean drawingEnabled;
    public static int[][] cellGrid;
    public static int[] columnOffsets;
    public static int rowCount;
    public static int columnCount;
    public static int selectedIndex = -1;
    public static int headerPadding = 6;
    public static int dayHeaderHeight;
    public static int[] dayOffsets = null;
    public final e_2 backPressedCallback = new e_2(13, this);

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
            int categoryIcon = CategoryTable.iconForCategory(rec.categories[c]);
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

        paint.setColor(AppSettings.backgroundColor);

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

        if (CalendarUtils.isDark(AppSettings.backgroundColor))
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
            if ( FilterUtils.anchorMonth)
                monthHeaderString="~";
            else if (FilterUtils.dateAutoMoved)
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
                        if ( FilterUtils.anchorMonth)
                            widDOWStr = "~";
                        else if ( FilterUtils.dateAutoMoved)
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
}

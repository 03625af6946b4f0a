package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.HitRect;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import androidx.activity.e_2;

import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.FilterUtils;

public class PaintScreen extends View
{
    public static Integer accentColor;
    public static Integer cachedHourLabelCount;
    public static Paint paint;
    public static Rect bounds;
    public static AlarmState[] cells;
    public static boolean dirty2;
    public static int[] dayOffsets;
    public static int headerHeight;
    public static int dayColumnWidth;
    public static int bottomMargin;
    public static int bottomMargin2;

    // Pie Charts
    public static final int[] pieChartIconIds =
    {
        R.drawable.pichart_00,
        R.drawable.pichart_10,
        R.drawable.pichart_20,
        R.drawable.pichart_30,
        R.drawable.pichart_40,
        R.drawable.pichart_50,
        R.drawable.pichart_60,
        R.drawable.pichart_70,
        R.drawable.pichart_80,
        R.drawable.pichart_90,
        R.drawable.pichart_100,
    };
    /**
     * Same length as pieChartIconIds, so bitmap i belongs to icon id i.
     */
    public static final Bitmap[] pieChartBitmaps = new Bitmap[pieChartIconIds.length];
    public static int scrollOffset = 0;
    public static int[] colorPalette = null;
    public static int canvasHeight = 0;
    public static HitRect allDayBounds = null;
    public static HitRect cellLayout = null;

    public static Handler handler = null;
    public static boolean refreshPending = false;

    public final e_2 backPressedCallback = new e_2(13, this);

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
                FilterUtils.flagOne = CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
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

}

package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.HitRect;
import BraviVan.LinkType;
import BraviVan.StringHelpers;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.activity.e_2;
import java.util.StringTokenizer;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import logging.DisplayCell;
import app.listeners.FilterUtils;

import alridor.PimlicalCalendarWorker;

/**
 * Draws the calendar by copying regions of the pre-rendered cachedBitmap. All state is static and
 * shared by every instance.
 */
public class PaintScreen extends View {
    public static int boxWidth;
    public static Bitmap cachedBitmap;
    public static Integer pendingStart;
    public static Integer pendingEnd;
    public static Paint paint;
    public static Rect bounds;
    public static Rect boundsRect;
    public static DisplayCell[] cells;
    public static boolean drawingEnabled;
    public static boolean layoutReady;
    /**
     * getScrollOffset uses padding * 7 as the offset per start date.
     */
    public static int padding = 6;
    public static int headerHeight;
    public static int viewWidth;
    public static int viewHeight;
    public static int zoomLevel;
    public static int startOffset = 0;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int[] colorPalette = null;
    public static int canvasHeight = 0;
    public static HitRect bodyBounds = null;
    public static HitRect footerBounds = null;
    public static HitRect cellLayout = null;
    public static HitRect bottomPanel = null;
    public static Handler handler = null;
    /**
     * Posted by onDraw after the highlight delay.
     */
    public final e_2 backPressedCallback = new e_2(13, this);

    /**
     * Builds the label for one event into cacheSlots[cacheSlot].title and returns the height added
     * to the cell. It may also grow cells[cellIndex].area.height and shorten the slot's endDate.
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
                        FilterUtils.formatDueDateText(CalendarUtils.cacheSlots[cacheSlot].startDate,record,record.description,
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
        int rectWidth = cells[cellIndex].area.width - widthAdjustment;
        int numberOfStatusBoxes = 0;
        int textPos = 0;

        boolean whichViewIsNotActive2 = (whichViewIsActive != 4 && (whichViewIsActive != 5));
        numberOfStatusBoxes = countIndicators(record,(whichViewIsNotActive2));

        numberOfStatusBoxes = (numberOfStatusBoxes) * boxWidth;
        int numExtraCategories = countExtraCategories(record);
        // Add a boxWidth for each extra category icon.
        numberOfStatusBoxes += numExtraCategories * boxWidth;

        rectWidth -= (numberOfStatusBoxes);
        textPos = rectWidth;
        if (numberOfStatusBoxes > 0) {
            textPos -= 2;
        }

        if (((CalendarUtils.cacheSlots[cacheSlot].endDate.length() > 0))) {
            float endDateWidth = paint.measureText(CalendarUtils.cacheSlots[cacheSlot].endDate);
            textPos -= (int) endDateWidth;
        }

        // When the end date leaves no room, any time zone after " [" is shortened to " [TZ]" in
        // the cache slot. textPos is not measured again after this; it is clamped to 0.
        if (textPos < 0) {
            if (CalendarUtils.cacheSlots[cacheSlot].endDate.contains(" [")) { // Replace the time zone with a short placeholder
                String timeText = CalendarUtils.cacheSlots[cacheSlot].endDate;
                CalendarUtils.cacheSlots[cacheSlot].endDate = timeText.substring(0, timeText.indexOf(" [")) + " [TZ]";
            }
            textPos = 0;
        }
        // Only the single-line path appends the "~" marker and cuts the text to textPos.
        // Multi-line wrapping uses textPos for the first line and the full cell width after it.
        if ((extraLines > 1)) {
            int[] firstParagraphLineCount = new int[1];
            descriptionText = wrapText(descriptionText, paint, textPos, cells[cellIndex].area.width-widthAdjustment,
                    extraLines, firstParagraphLineCount);

            // View 7 grows the cell by one row height for each extra wrapped line. For example, a
            // row height of 20 and a first paragraph of 3 lines adds 40. That amount is also
            // returned to the caller.
            if (whichViewIsActive == 7 && firstParagraphLineCount[0] > 1) {
                // Use as many extra lines as we need
                labelHeightIncrement = ((firstParagraphLineCount[0] - 1) * cells[cellIndex].area.height);
                cells[cellIndex].area.height += labelHeightIncrement;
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
        description = FilterUtils.formatDueDateText(dt,record,description,
                AppSettings.getBoolPref(AppSettings.showDayOffsetPref),false);
        if (!description.equalsIgnoreCase(FilterUtils.stripDayOffsetPrefix(description))) {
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
        description = StringHelpers.newBuilderWith(description).append(CalendarUtils.toSingleLine(FilterUtils.formatDueDateText(dt,record,record.description,false,false),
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

        if (PimlicalCalendarWorker.refreshing) { // Widget update in progress: ignore this redraw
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

            final int kRectDelta = AppSettings.getIntPref(AppSettings.highlightDelayPref);

            if (CalendarMain.window == null) {
                if (CalendarMain.instance != null) {
                    CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext,"PaintScreen.onDraw() - CM.win null, calling getScreenH&W()....");
                    // Failures are ignored, and the draw goes on with the sizes already held.
                    try {
                        CalendarMain.instance.computeScreenSize();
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
                  || (cells == null)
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
                if (!handler.postDelayed(backPressedCallback, kRectDelta)) {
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

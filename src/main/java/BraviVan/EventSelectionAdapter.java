/*
 * Builds the rows of a list of CALrec calendar records, one view per position, and formats the
 * date and time text shown in them. getView reuses or inflates a row and works out a local start
 * and end for the record. It then picks the date and time labels by which list state is active,
 * fills the description, up to four picture icons, a status icon and a line of feature icons, and
 * finally applies colors, fonts and strike-through. formatDateTime is called from getView and
 * writes adjusted start and end values back onto the record, and for local records it reads the
 * ones getView set first. Clickable icons carry their row position in the view tag, which
 * showLinkedItems reads to find the record, and most inputs are static state on CalendarMain,
 * CalendarUtils and AppSettings rather than adapter fields.
 */
package BraviVan;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.Font;
import com.solnerix.PimlicalA.PaintScreen;
import com.solnerix.PimlicalA.R;

import java.util.ArrayList;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;

/**
 * The adapter is raw, so items come back from getItem as Object and getView casts each one to
 * CALrec.
 */
public final class EventSelectionAdapter extends ArrayAdapter {
    /**
     * Static, so one field is shared by every adapter instance; each getView call overwrites it
     * with the row it is building and returns it, and afterwards it still points at the last row
     * built.
     */
    public static LinearLayout rowView;
    public static String[] labelStrings;
    public static String[] dateLabels = new String[0];
    public static DateType[] dateTypes = new DateType[0];
    public final int layoutId;

    public static int currentPosition;
    public static View currentView;
    public static boolean active; // read with CalendarUtils.restrictedMode before the memo screen is launched

    /**
     * Indexed by record.priority in getView after priority 10 is mapped to 0, so both 0 and 10
     * show the first drawable and 1 to 9 pick the matching entry.
     */
    public final int[] priorityIcons = {
            R.drawable.priorityiconnone,
            R.drawable.priorityicon1,
            R.drawable.priorityicon2,
            R.drawable.priorityicon3,
            R.drawable.priorityicon4,
            R.drawable.priorityicon5,
            R.drawable.priorityicon6,
            R.drawable.priorityicon7,
            R.drawable.priorityicon8,
            R.drawable.priorityicon9
    };

    /**
     * Indexed by the urgency value in getView: "[" gives 0, and A to D in either case give 1 to 4.
     */
    public final int[] urgencyIcons = {
            R.drawable.urgencyicon_none,
            R.drawable.urgencyicon_a,
            R.drawable.urgencyicon_b,
            R.drawable.urgencyicon_c,
            R.drawable.urgencyicon_d
    };

    /**
     * Passes the row layout to ArrayAdapter and keeps its id in layoutId, which getView inflates
     * into a new LinearLayout when no row can be reused. The list goes straight to the superclass,
     * so getItem(position) reads from it.
     */
    public EventSelectionAdapter(Context context, ArrayList<CALrec> records)
    {
        super(context, R.layout.eventselectionrow, records);
        layoutId = R.layout.eventselectionrow;
    }

    /**
     * Outside the template dialog, the view tag is a position in CalendarMain.selectedRecords, and the
     * main screen is switched to the items sharing that record's templateUID. Inside the dialog,
     * the tag is a position in backupRecords, and a list pops up of masters from backupRecords
     * marked "[M] " and subordinates from loadedRecords marked "[S] ", one per line. A negative
     * tag or a null templateUID shows nothing.
     */
    public static void showLinkedItems(EventSelectionAdapter adapter, View view)
    {
        // Main-screen path: it needs selectedRecords, because the tag is looked up there, and
        // mainInstance, through which the linked view is opened.
        if ((CalendarMain.templateDialog == null) && (CalendarMain.selectedRecords != null) && (CalendarMain.mainInstance != null)) {
            // getView stores the position as an Integer tag, so this cast unboxes it.
            CALrec record = CalendarMain.selectedRecords.get((int) view.getTag());
            // The filter takes a copy made by copyRecord, and that copy's templateUID is what the
            // main screen is told to show.
            CalendarMain.filterRecord = CalendarUtils.copyRecord(record);
            // Search state is reset before switching views: listNeedsRefresh and findActive off,
            // lastKeyAction -1 and findResultCount 0.
            CalendarUtils.listNeedsRefresh = false;
            CalendarMain.findActive = false;
            CalendarMain.lastKeyAction = -1;
            CalendarMain.findResultCount = 0;
            CalendarMain.mainInstance.showLinkedItems(CalendarMain.filterRecord.templateUID);
        }
        else if (CalendarMain.templateDialog != null) {
            int position = (int) view.getTag();
            // Guards against a negative tag, which would index outside backupRecords.
            if (position >= 0) {
                CALrec record = CalendarUtils.backupRecords[position];
                if (record.templateUID != null) {
                    String linkedList = "";
                    // Masters come from backupRecords and must carry the MasterTemplate action
                    // tag; subordinates come from loadedRecords and must not carry it. Both loops
                    // compare UIDs with sameUniqueId. Example: one master and two subordinates
                    // sharing the UID give three lines, with the "[M] " line first.
                    for (int i = 0; i < CalendarUtils.backupRecords.length; i++)
                        if (CalendarUtils.backupRecords[i].actionTags.contains("MasterTemplate") && CalendarUtils.sameUniqueId(record.templateUID, CalendarUtils.backupRecords[i].templateUID))
                            linkedList = StringHelpers.appendTwoStrings(StringHelpers.newBuilderPair(linkedList, "[M] "), CalendarUtils.backupRecords[i].description, "\n");
                    for (int i = 0; i < CalendarUtils.loadedRecords.length; i++)
                        if (!CalendarUtils.loadedRecords[i].actionTags.contains("MasterTemplate") && CalendarUtils.sameUniqueId(record.templateUID, CalendarUtils.loadedRecords[i].templateUID))
                            linkedList = StringHelpers.appendTwoStrings(StringHelpers.newBuilderPair(linkedList, "[S] "), CalendarUtils.loadedRecords[i].description, "\n");
                    AlertDialog.Builder alertBox = new AlertDialog.Builder(CalendarMain.mainInstance);
                    // The EditText is made non-focusable so the list cannot be typed into in
                    // place, while it still accepts clicks.
                    EditText text = new EditText(CalendarMain.mainInstance);
                    text.setText(linkedList);
                    text.setFocusable(false);
                    text.setClickable(true);
                    alertBox.setView(text);
                    alertBox.setIcon(R.drawable.mastericon);
                    alertBox.setTitle(CalendarMain.resources.getString(R.string.list_of_linked_items));
                    // The OK button hands the adapter to DialogClickListener with code 2; the
                    // dialog and its text view use mainInstance as their context.
                    alertBox.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new DialogClickListener(2, adapter));
                    alertBox.show();
                }
            }
        }
    }

    /**
     * Builds the time-range label for a timed record and stores the local start and end it used in
     * adjustedApptStartDateTime and adjustedApptEndDateTime. If either end is in another time
     * zone, the label is the local range followed by the stored times and zone names in square
     * brackets. Otherwise it is the stored range, using the next instance for repeats when
     * showNextInstance is on. Both forms get a "{+N}" day count when the local range crosses into
     * a later day and the times differ, and a " (duration)" suffix when the duration is positive.
     */
    public static String formatDateTime(CALrec record, DateType date)
    {
        String dateString;
        // The conversion is done for the given date, which getView passes as its
        // effectiveStartDate, rather than for the stored start's own day.
        if ((DateType.isOtherTimeZone(record.apptStartDateTime.localeID)) || (DateType.isOtherTimeZone(record.apptEndDateTime.localeID))) {
            record.adjustedApptStartDateTime = DateType.toLocalDateTime(CalendarMain.appContext, record.apptStartDateTime, date);
            record.adjustedApptEndDateTime = DateType.toLocalDateTime(CalendarMain.appContext, record.apptEndDateTime, date);
            // A localeID of -1 is replaced by DateType.defaultLocaleID before any zone name is
            // looked up; the end's zone gets the same treatment further down.
            int localeID = record.apptStartDateTime.localeID;
            if (localeID == -1)
                localeID = DateType.defaultLocaleID;
            dateString = record.adjustedApptStartDateTime.timeString();
            // A start localeID of -2 adds the all_in_brackets string after a space; the end gets
            // the same marker below only when its own localeID is -2.
            if (record.apptStartDateTime.localeID == -2)
                dateString = StringHelpers.appendResString(CalendarMain.resources, R.string.all_in_brackets, StringHelpers.newBuilderPair(dateString, " "));
            // The end time is only added when it differs from the start, so an item whose start
            // and end times match shows a single time.
            if (record.adjustedApptStartDateTime.timeDiffers(record.adjustedApptEndDateTime)) {
                dateString = StringHelpers.newBuilderPair(dateString, "-")
                        .append(record.adjustedApptEndDateTime.timeString())
                        .toString();
                if (record.apptEndDateTime.localeID == -2)
                    dateString = StringHelpers.appendResString(CalendarMain.resources, R.string.all_in_brackets, StringHelpers.newBuilderPair(dateString, " "));
            }
            // From here on the bracketed part uses the stored, unconverted times. Example with
            // equal zones: local 10:00 to 11:00 for a stored 16:00 to 17:00 gives "10:00-11:00
            // [16:00-17:00-Zone]", then the duration suffix at the end.
            dateString = StringHelpers.newBuilderPair(dateString, " [")
                    .append(record.apptStartDateTime.timeString())
                    .toString();
            // The day count goes right after the stored start time, inside the bracket, and only
            // when the local end falls on a later day and the times differ. Example: local 22:00
            // to 01:00 the next day adds "{+1" plus daysSuffix and "}".
            if (record.adjustedApptStartDateTime.isEarlierDay(record.adjustedApptEndDateTime))
                if (record.adjustedApptStartDateTime.timeDiffers(record.adjustedApptEndDateTime)) {
                    Integer duration = record.adjustedApptEndDateTime.daysSince(record.adjustedApptStartDateTime);
                    dateString = StringHelpers.newBuilderPair(dateString, "{+")
                            .append(duration)
                            .append(AppSettings.getLabel(AppSettings.daysSuffix))
                            .append("}")
                            .toString();
                }
            // Same zone at both ends: one bracket holding the stored range and a single zone name.
            // Different zones: two brackets, "[start-zoneA]-[end-zoneB]", and the end time is
            // shown even when the times match.
            if (record.apptStartDateTime.localeID == record.apptEndDateTime.localeID) {
                if (record.adjustedApptStartDateTime.timeDiffers(record.adjustedApptEndDateTime))
                    dateString = StringHelpers.newBuilderPair(dateString, "-")
                            .append(record.apptEndDateTime.timeString())
                            .toString();
                dateString = StringHelpers.newBuilderPair(dateString, "-")
                        .append(DateType.localeName(localeID))
                        .append("]")
                        .toString();
            } else {
                dateString = StringHelpers.newBuilderPair(dateString, "-")
                        .append(DateType.localeName(localeID))
                        .append("]")
                        .toString();
                dateString = StringHelpers.newBuilderPair(dateString, "-[")
                        .append(record.apptEndDateTime.timeString())
                        .toString();
                // localeID is switched to the end's zone for the second bracket, again mapping -1
                // to the default.
                localeID = record.apptEndDateTime.localeID;
                if (localeID == -1)
                    localeID = DateType.defaultLocaleID;
                dateString = StringHelpers.newBuilderPair(dateString, "-")
                        .append(DateType.localeName(localeID))
                        .append("]")
                        .toString();
            }
        }
        else {
            // totalDuration is used below to rebuild the end from a moved start, so the shown span
            // keeps the record's length.
            long totalDuration = CalendarMain.getAppointmentDuration(record);
            // Only repeats with showNextInstance on are moved; otherwise the adjusted values set
            // by getView are used as they are.
            if ((record.repeat != null) && AppSettings.getBoolean(AppSettings.showNextInstance)) {
                record.adjustedApptStartDateTime.setTimeFrom(record.apptStartDateTime);
                // The search start takes the stored start's time and is moved back by as many days
                // as the record spans. Example: a record running from Monday to Wednesday moves it
                // back 2 days.
                record.adjustedApptStartDateTime.addDays(-record.apptEndDateTime.daysSince(record.apptStartDateTime));
                // When no next instance is found, the label falls back to the repeat end date if
                // there is one, else to the first start. Both are cloned, so later changes to the
                // adjusted value do not alter the record's stored dates.
                if (!CalendarUtils.moveToNextInstance(record, record.adjustedApptStartDateTime)) {
                    if (record.repeat.repeatEndDate != null)
                        record.adjustedApptStartDateTime = (DateType) record.repeat.repeatEndDate.clone();
                    else
                        record.adjustedApptStartDateTime = (DateType) record.apptStartDateTime.clone();
                }
                // The end is rebuilt as start plus totalDuration, then moved into the end's zone
                // when the two ends were stored in different zones.
                record.adjustedApptEndDateTime = (DateType) record.adjustedApptStartDateTime.clone();
                record.adjustedApptEndDateTime.addDuration(totalDuration);
                if (record.apptStartDateTime.localeID != record.apptEndDateTime.localeID)
                    record.adjustedApptEndDateTime = record.adjustedApptEndDateTime.toLocale(CalendarMain.appContext, record.apptEndDateTime.localeID);
            }
            // The text shows the adjusted start time but the stored end time, while the day count
            // below uses the adjusted pair.
            dateString = record.adjustedApptStartDateTime.timeString();
            if (record.apptStartDateTime.localeID == -2)
                dateString = StringHelpers.appendResString(CalendarMain.resources, R.string.all_in_brackets, StringHelpers.newBuilderPair(dateString, " "));
            if (record.apptStartDateTime.timeDiffers(record.apptEndDateTime)) {
                dateString = StringHelpers.newBuilderPair(dateString, "-")
                        .append(record.apptEndDateTime.timeString())
                        .toString();
                // The -2 marker on the end is skipped when the start already has it, so only one
                // marker appears.
                if ((record.apptEndDateTime.localeID == -2) && (record.apptStartDateTime.localeID != -2))
                    dateString = StringHelpers.appendResString(CalendarMain.resources, R.string.all_in_brackets, StringHelpers.newBuilderPair(dateString, " "));
            }
            if (record.adjustedApptStartDateTime.isEarlierDay(record.adjustedApptEndDateTime))
                if (record.adjustedApptStartDateTime.timeDiffers(record.adjustedApptEndDateTime)) {
                    Integer duration = record.adjustedApptEndDateTime.daysSince(record.adjustedApptStartDateTime);
                    dateString = StringHelpers.newBuilderPair(dateString, "{+")
                            .append(duration)
                            .append(AppSettings.getLabel(AppSettings.daysSuffix))
                            .append("}")
                            .toString();
                }
        }

        // The duration is cast to int before formatting, and the suffix is left out when it is
        // zero or negative.
        int duration = (int) CalendarMain.getAppointmentDuration(record);
        if (duration > 0) {
            String durationString = DateType.formatDuration(duration, true);
            dateString = StringHelpers.newBuilderPair(dateString, " (")
                    .append(durationString)
                    .append(")")
                    .toString();
        }
        return dateString;
    }

    /**
     * Fills one row for position, reusing convertView when the list passes one. Steps run in a
     * fixed order: date and time labels, priority and urgency icons, description text, color
     * strip, picture icons, status icon, template and feature icons, then colors and fonts. Every
     * icon is set both ways, shown or GONE with a null bitmap, because a recycled row still holds
     * the previous record's images.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            rowView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(inflater);
            // attachToRoot is true, so the inflated layout becomes a child of the new LinearLayout
            // and the findViewById calls below search inside it.
            inflate.inflate(layoutId, rowView, true);
        } else
            rowView = (LinearLayout) convertView;

        // whiteIconBackground gives each icon a white background; it is read once and reused for
        // every icon in the row.
        boolean darkHighlights = AppSettings.getBoolean(AppSettings.whiteIconBackground);

        // iconSize scales the category, template and feature icons; statusIconSize scales the
        // priority, urgency and status icons.
        int iconHeight = AppSettings.getInt(AppSettings.iconSize);
        int iconHeight2 = AppSettings.getInt(AppSettings.statusIconSize);

        ImageView itemStatusIcon = rowView.findViewById(R.id.itemStatusIcon);
        // The status icon is tagged and given its long-click listener before the early return, so
        // even an unfilled row responds to a long press.
        itemStatusIcon.setTag(position);
        if (darkHighlights)
            itemStatusIcon.setBackgroundColor(Color.WHITE);
        itemStatusIcon.setOnLongClickListener(new CalRecLongClickListener(this, 3));

        CALrec record = (CALrec) getItem(position);
        // For a missing record, a missing start, or calendarReady false (the calendar not read yet), the row is returned with
        // only the status icon's tag and long-click listener set.
        if ((record == null) || (record.apptStartDateTime == null) || (!CalendarUtils.calendarReady))
            return rowView;

        ImageView itemImage = rowView.findViewById(R.id.SelectionIcon);
        if (darkHighlights)
            itemImage.setBackgroundColor(Color.WHITE);

        // The multi-select image shows on or off from selectedFlags; a position past the end of
        // that array shows as off instead of failing.
        if (CalendarMain.multiSelect && (CalendarMain.selectedFlags != null)) {
            if ((position < CalendarMain.selectedFlags.length) && CalendarMain.selectedFlags[position])
                itemImage.setImageDrawable(CalendarMain.resources.getDrawable(R.drawable.multiselect_on));
            else
                itemImage.setImageDrawable(CalendarMain.resources.getDrawable(R.drawable.multiselect_off));

            itemImage.setVisibility(View.VISIBLE);
            itemImage.setTag(position);
            itemImage.setOnClickListener(multiSelectClickListener);
        }
        else itemImage.setVisibility(View.GONE);

        // itemImage is reused for the instance marker, which starts hidden and is shown only by
        // the next-instance logic in the dated-list case.
        itemImage = rowView.findViewById(R.id.ImageForInstance);
        itemImage.setOnClickListener(new ClickHandler(this, 10));
        itemImage.setVisibility(View.GONE);

        // effectiveStartDate is the day the local times are computed for. It is the stored start
        // for non-repeating records or when showNextInstance is off; otherwise it is
        // defaultStartDate's date with the record's time, or the current moment if no default date
        // is set.
        DateType effectiveStartDate;
        if ((record.repeat == null) || (!AppSettings.getBoolean(AppSettings.showNextInstance))) {
            effectiveStartDate = (DateType) record.apptStartDateTime.clone();
        } else
        if (CalendarMain.defaultStartDate != null) {
            effectiveStartDate = (DateType) CalendarMain.defaultStartDate.clone();
            effectiveStartDate.setTimeFrom(record.apptStartDateTime);
        } else
            effectiveStartDate = DateType.now();

        // These adjusted values are read by formatDateTime and by the all-day day counts below, so
        // they must be set before the labels are built.
        record.adjustedApptStartDateTime = DateType.toLocalDateTime(CalendarMain.appContext, record.apptStartDateTime, effectiveStartDate);
        record.adjustedApptEndDateTime = DateType.toLocalDateTime(CalendarMain.appContext, record.apptEndDateTime, effectiveStartDate);

        String prefix1 = "";
        String prefix2 = "";

        // prefix1 goes in the dateTime view and prefix2 in the time view, which is hidden when
        // prefix2 is empty. Four cases are tried in order: a pendingRecords entry for this
        // position, listNeedsRefresh, the dated-list condition, and otherwise a time-only label.
        if ((CalendarMain.pendingRecords != null) && (position < CalendarMain.pendingRecords.size())) {
            Long ID = (Long) CalendarMain.pendingRecords.get(position);
            DateType date = DateType.fromLong(ID);
            DateType currentDate = DateType.now();
            // The entry is a Long turned into a date, and its day difference from today is
            // converted to seconds for formatDuration. Example: three days ahead gives 3 * 86400 =
            // 259200 seconds.
            int dateDif = (int) (date.dayNumber() - currentDate.dayNumber());
            prefix1 = DateType.formatDuration(dateDif * 86400, false);
            prefix2 = date.dateString(true) + ", " + date.timeString();
            // internalField5 is checked for 0x80, 0x10 and 0x20 in that order, and only the first
            // bit set adds its tag, so a record with both 0x80 and 0x10 shows " [S]" alone.
            if ((record.internalField5 & 0x80) != 0)
                prefix1 = StringHelpers.concatPair(prefix1, " [S]");
            else if ((record.internalField5 & 0x10) != 0)
                prefix1 = StringHelpers.concatPair(prefix1, " [Z]");
            else if ((record.internalField5 & 0x20) != 0)
                prefix1 = StringHelpers.concatPair(prefix1, " [N]");
        }
        else if (CalendarUtils.listNeedsRefresh) {
            // With a due date, prefix1 is its short date and prefix2 is the start time if the
            // record is timed; without one, prefix1 is the NoDueDate string.
            if ((record.floating != null) && (record.floating.dueDate != null)) {
                prefix1 = ((DateType) record.floating.dueDate.clone()).shortDateString() + ". ";
                if (record.apptStartDateTime.timed)
                    prefix2 = record.apptStartDateTime.timeString();
                else
                    prefix2 = "";
            }
            else {
                prefix1 = CalendarMain.resources.getString(R.string.NoDueDate);
                prefix2 = "";
            }
        }
        else if ((CalendarMain.defaultStartDate == null) || (CalendarMain.dialogState != 12) ||
                ((CalendarMain.templateDialog != null) && (record.templateUID != null)) ||
                (CalendarUtils.activeFilter.filterName.equalsIgnoreCase(CalendarMain.resources.getString(R.string.EventSelectionFilter)))) {
            // Dated-list case. It is taken when there is no defaultStartDate, dialogState is not
            // 12, a template dialog is open on a record with a templateUID, or the active filter's
            // name matches the EventSelectionFilter string, ignoring case.
            DateType instanceDate = (DateType) record.apptStartDateTime.clone();
            // for repeating events show the next instance from today, falling back to the repeat end or the start date
            if ((record.repeat != null) && (CalendarMain.templateDialog == null) && AppSettings.getBoolean(AppSettings.showNextInstance)) {
                // Not applied inside a template dialog. The instance marker starts visible and is
                // hidden again when the date falls back to the first start or when the next
                // instance is the first start itself.
                itemImage.setVisibility(View.VISIBLE);
                instanceDate = DateType.today();
                if (!CalendarUtils.moveToNextInstance(record, instanceDate)) {
                    if (record.repeat.repeatEndDate != null) {
                        instanceDate = (DateType) record.repeat.repeatEndDate.clone();
                        // A repeat end date before today is replaced by the first start. Example:
                        // a series that ended last month shows its first date with no marker,
                        // while one ending next month with no instance found shows that end date
                        // with the marker.
                        if (instanceDate.compareDateTime(DateType.today()) < 0) {
                            instanceDate = (DateType) record.apptStartDateTime.clone();
                            itemImage.setVisibility(View.GONE);
                        }
                    }
                    else {
                        instanceDate = (DateType) record.apptStartDateTime.clone();
                        itemImage.setVisibility(View.GONE);
                    }
                }
                else if (instanceDate.compareDateTime(record.apptStartDateTime) == 0)
                    itemImage.setVisibility(View.GONE);
            }
            // prefix1 always carries the date here. A timed record adds the full formatDateTime
            // label, and an untimed one adds only a "{+N}" day count when its local end is on a
            // later day.
            prefix1 = instanceDate.dateString(true) + ". ";
            if (record.apptStartDateTime.timed) {
                prefix2 = formatDateTime(record, effectiveStartDate);
            } else {
                if (record.adjustedApptStartDateTime.isEarlierDay(record.adjustedApptEndDateTime))
                    prefix2 = "{+" + record.adjustedApptEndDateTime.daysSince(record.adjustedApptStartDateTime) + AppSettings.getLabel(AppSettings.daysSuffix) + "}";
                else
                    prefix2 = "";
            }
        }
        else {
            // Time-only case: untimed records show the AllDayEvent string, with " {+N}" when they
            // span days, and timed ones put the formatDateTime label in prefix1 and leave prefix2
            // empty.
            if (!record.apptStartDateTime.timed) {
                String yearPrefix = StringHelpers.appendResString(CalendarMain.resources, R.string.AllDayEvent, new StringBuilder(""));
                if (record.adjustedApptStartDateTime.isEarlierDay(record.adjustedApptEndDateTime)) {
                    Integer duration = record.adjustedApptEndDateTime.daysSince(record.adjustedApptStartDateTime);
                    yearPrefix = StringHelpers.newBuilderPair(yearPrefix, " {+")
                            .append(duration)
                            .append(AppSettings.getLabel(AppSettings.daysSuffix))
                            .append("}")
                            .toString();
                }
                prefix1 = yearPrefix;
                prefix2 = "";
            }
            else {
                prefix1 = formatDateTime(record, effectiveStartDate);
                prefix2 = "";
            }
        }

        ImageView statusIcon;
        statusIcon = rowView.findViewById(R.id.TaskPriorityButton);
        // The priority icon is tagged with the position; its visibility is decided below, and it
        // is hidden outside listNeedsRefresh.
        statusIcon.setTag(position);
        if (darkHighlights)
            statusIcon.setBackgroundColor(Color.WHITE);
        statusIcon.setOnClickListener(new ClickHandler(this, 11));

        ImageView urgencyIcon = rowView.findViewById(R.id.TaskUrgencyButton1);
        ImageView altUrgencyIcon = rowView.findViewById(R.id.TaskUrgencyButton2);
        if (darkHighlights) {
            urgencyIcon.setBackgroundColor(Color.WHITE);
            altUrgencyIcon.setBackgroundColor(Color.WHITE);
        }
        // Only one of the two urgency slots is used: the first with urgencyIconFirst, else the
        // second. urgencyIcon is pointed at the chosen slot so the code below handles either one.
        if (AppSettings.getBoolean(AppSettings.urgencyIconFirst)) {
            altUrgencyIcon.setVisibility(View.GONE);
        }
        else {
            urgencyIcon.setVisibility(View.GONE);
            urgencyIcon = altUrgencyIcon;
        }
        urgencyIcon.setVisibility(View.VISIBLE);
        urgencyIcon.setTag(position);
        urgencyIcon.setOnClickListener(urgencyClickListener);

        TextView daysDueText = rowView.findViewById(R.id.TaskDaysDue);

        String text = "";

        // listNeedsRefresh rows show days-due, priority and urgency icons and the plain
        // description. Other rows hide all three and take their text from
        // PaintScreen.buildDescription for the repeat instance found.
        if (CalendarUtils.listNeedsRefresh) {
            Integer difference = null;
            if ((record.floating == null) || (record.floating.dueDate == null) ||
                    (!AppSettings.getBoolean(AppSettings.showDaysDue)))
                ;
            else {
                // Status 0 counts from today, and any other status counts from the start date.
                // Example: a due date two days before today with status 0 gives -2 on red, +3
                // shows on dark green, and 0 shows the Today string on dark gray.
                if (record.status == 0)
                    difference = record.floating.dueDate.daysSince(DateType.today());
                else
                    difference = record.floating.dueDate.daysSince(record.apptStartDateTime);

                if (difference != 0)
                    text = String.valueOf(difference);
            }

            // An empty text with a non-null difference means the difference was zero. When
            // showDaysDue is off or there is no due date, difference stays null and the view is
            // hidden.
            if (text.length() > 0) {
                daysDueText.setText(text);
                if (text.startsWith("-"))
                    daysDueText.setBackgroundColor(CALrec.redColor);
                else
                    daysDueText.setBackgroundColor(CALrec.darkGreenColor);
                daysDueText.setVisibility(View.VISIBLE);
            } else if (difference != null) {
                daysDueText.setText(CalendarMain.resources.getString(R.string.Today));
                daysDueText.setBackgroundColor(CALrec.darkGrayColor);
                daysDueText.setVisibility(View.VISIBLE);
            } else
                daysDueText.setVisibility(View.GONE);

            // Priority 10 shares the first icon with 0. The drawable goes through drawableToBitmap
            // and is scaled to a statusIconSize square, and a null bitmap or hidePriorityIcon
            // hides the icon.
            int iconIndex = record.priority;
            if (iconIndex == 10)
                iconIndex = 0;

            Drawable drawable = CalendarMain.resources.getDrawable(priorityIcons[iconIndex]);
            Bitmap mBitmap = CalendarUtils.drawableToBitmap(drawable);
            if ((mBitmap != null) && (!AppSettings.getBoolean(AppSettings.hidePriorityIcon))) {
                statusIcon.setVisibility(View.VISIBLE);
                // DENSITY_NONE stops the bitmap from being rescaled for screen density when drawn,
                // so the scaled size is the drawn size in pixels.
                mBitmap.setDensity(Bitmap.DENSITY_NONE);
                statusIcon.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, iconHeight2, iconHeight2, true));
            }
            else statusIcon.setVisibility(View.GONE);

            // "[" is treated as no urgency, the same value hideEmptyPriorityUrgency checks below.
            if (record.urgency.equals("[")) {
                iconIndex = 0;
            }
            else {
                if (record.urgency.equalsIgnoreCase("A"))
                    iconIndex = 1;
                else if (record.urgency.equalsIgnoreCase("B"))
                    iconIndex = 2;
                else if (record.urgency.equalsIgnoreCase("C"))
                    iconIndex = 3;
                else if (record.urgency.equalsIgnoreCase("D"))
                    iconIndex = 4;
            }

            drawable = CalendarMain.resources.getDrawable(urgencyIcons[iconIndex]);
            mBitmap = CalendarUtils.drawableToBitmap(drawable);
            if ((mBitmap != null) && (!AppSettings.getBoolean(AppSettings.hideUrgencyIcon))) {
                urgencyIcon.setVisibility(View.VISIBLE);
                mBitmap.setDensity(Bitmap.DENSITY_NONE);
                urgencyIcon.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, iconHeight2, iconHeight2, true));
            }
            else urgencyIcon.setVisibility(View.GONE);

            text = record.description;
        }
        else {
            text = PaintScreen.buildDescription(1, record, CalendarUtils.findRepeatInstance(record, false));
            statusIcon.setVisibility(View.GONE);
            urgencyIcon.setVisibility(View.GONE);
            daysDueText.setVisibility(View.GONE);
        }

        // This runs after both branches, so priority 10 or urgency "[" hides those icons in every
        // mode.
        if (AppSettings.getBoolean(AppSettings.hideEmptyPriorityUrgency)) {
            if (record.priority == 10)
                statusIcon.setVisibility(View.GONE);
            if (record.urgency.equalsIgnoreCase("["))
                urgencyIcon.setVisibility(View.GONE);
        }

        String displayText = text;

        // The location is added in parentheses and the note after " | ", each passed through
        // toSingleLine with the singleLineText setting. With both settings on, the text reads
        // "description (location) | note".
        if (record.location.length() > 0)
            if (AppSettings.getBoolean(AppSettings.showLocationInDescription))
                displayText = StringHelpers.newBuilderPair(text, " (")
                        .append(CalendarUtils.toSingleLine(record.location, AppSettings.getBoolean(AppSettings.singleLineText)))
                        .append(")")
                        .toString();

        if (record.note.trim().length() > 0)
            if (AppSettings.getBoolean(AppSettings.showNoteInDescription))
                displayText = StringHelpers.newBuilderPair(displayText, " | ")
                        .append(CalendarUtils.toSingleLine(record.note, AppSettings.getBoolean(AppSettings.singleLineText)))
                        .toString();

        View calendarColor = rowView.findViewById(R.id.CalendarColor);
        // Color strip: the category's fore color unless it is null, black, nearBlackColor or
        // white; then the category's back color unless it is null or white; otherwise black.
        if (CalendarUtils.getCategoryForeColor(record) != null &&
                CalendarUtils.getCategoryForeColor(record) != Color.BLACK &&
                CalendarUtils.getCategoryForeColor(record) != CALrec.nearBlackColor &&
                CalendarUtils.getCategoryForeColor(record) != Color.WHITE)
            calendarColor.setBackgroundColor(CalendarUtils.getCategoryForeColor(record));
        else if (CalendarUtils.getCategoryBackColor(record) != null &&
                CalendarUtils.getCategoryBackColor(record) != Color.WHITE)
            calendarColor.setBackgroundColor(CalendarUtils.getCategoryBackColor(record));
        else
            calendarColor.setBackgroundColor(Color.BLACK);

        Bitmap icon0 = null;
        Bitmap icon1 = null;
        Bitmap icon2 = null;
        Bitmap icon3 = null;
        // Up to four picture icons come from record.icon, each scaled to an iconSize square; keys
        // past the fourth are not used.
        if (record.icon != null) {
            if (record.icon.length > 0)
                icon0 = Bitmap.createScaledBitmap(CalendarUtils.getBitmapFromKey(CalendarMain.appContext, record.icon[0]), iconHeight, iconHeight, true);
            if (record.icon.length > 1)
                icon1 = Bitmap.createScaledBitmap(CalendarUtils.getBitmapFromKey(CalendarMain.appContext, record.icon[1]), iconHeight, iconHeight, true);
            if (record.icon.length > 2)
                icon2 = Bitmap.createScaledBitmap(CalendarUtils.getBitmapFromKey(CalendarMain.appContext, record.icon[2]), iconHeight, iconHeight, true);
            if (record.icon.length > 3)
                icon3 = Bitmap.createScaledBitmap(CalendarUtils.getBitmapFromKey(CalendarMain.appContext, record.icon[3]), iconHeight, iconHeight, true);
        }
        // Category icons fill the empty slots in category order, and only while the fourth slot is
        // still free. A key of -1 is skipped, and so is a key already in record.icon, so the same
        // picture is not shown twice. Example: record.icon = [5] with categories keyed 5 and 9
        // fills slot 0 from key 5 and slot 1 from key 9.
        if (icon3 == null) {
            for (int i = 0; i < record.categories.length; i++) {
                int index = CategoryTable.getCategoryIconKey(record.categories[i]);
                if (index != -1) {
                    boolean iconFound = (record.icon != null) && ((record.icon.length > 0) && (index == record.icon[0]) ||
                            ((record.icon.length > 1) && (index == record.icon[1])) ||
                            ((record.icon.length > 2) && (index == record.icon[2])) ||
                            ((record.icon.length > 3) && (index == record.icon[3])));
                    if (!iconFound) {
                        Bitmap mBitmap = CalendarUtils.getBitmapFromKey(CalendarMain.appContext, index);
                        if (icon0 == null)
                            icon0 = Bitmap.createScaledBitmap(mBitmap, iconHeight, iconHeight, true);
                        else if (icon1 == null)
                            icon1 = Bitmap.createScaledBitmap(mBitmap, iconHeight, iconHeight, true);
                        else if (icon2 == null)
                            icon2 = Bitmap.createScaledBitmap(mBitmap, iconHeight, iconHeight, true);
                        else if (icon3 == null)
                            icon3 = Bitmap.createScaledBitmap(mBitmap, iconHeight, iconHeight, true);
                        else
                            break;
                    }
                }
            }
        }
        TextView dateTime = rowView.findViewById(R.id.recordDateTime);
        TextView time = rowView.findViewById(R.id.recordTime);
        TextView description = rowView.findViewById(R.id.recordDescription);
        TextView padding = rowView.findViewById(R.id.iconPadding);

        ImageView leftIcon = rowView.findViewById(R.id.recordIcon1);
        if (darkHighlights)
            leftIcon.setBackgroundColor(Color.WHITE);
        // Each slot maps to one ImageView; empty slots are hidden and their old bitmap cleared,
        // since the row may be a reused one.
        if (icon0 == null) {
            leftIcon.setVisibility(View.GONE);
            leftIcon.setImageBitmap(null);
        }
        else {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageBitmap(icon0);
        }

        ImageView rightIcon = rowView.findViewById(R.id.recordIcon2);
        if (darkHighlights)
            rightIcon.setBackgroundColor(Color.WHITE);
        if (icon1 == null) {
            rightIcon.setVisibility(View.GONE);
            rightIcon.setImageBitmap(null);
        }
        else {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageBitmap(icon1);
        }

        ImageView leftIcon2 = rowView.findViewById(R.id.recordIcon3);
        if (darkHighlights)
            leftIcon2.setBackgroundColor(Color.WHITE);
        if (icon2 == null) {
            leftIcon2.setVisibility(View.GONE);
            leftIcon2.setImageBitmap(null);
        }
        else {
            leftIcon2.setVisibility(View.VISIBLE);
            leftIcon2.setImageBitmap(icon2);
        }

        ImageView rightIcon2 = rowView.findViewById(R.id.recordIcon4);
        if (darkHighlights)
            rightIcon2.setBackgroundColor(Color.WHITE);
        if (icon3 == null) {
            rightIcon2.setVisibility(View.GONE);
            rightIcon2.setImageBitmap(null);
        }
        else {
            rightIcon2.setVisibility(View.VISIBLE);
            rightIcon2.setImageBitmap(icon3);
        }

        Bitmap mBitmap = null;
        // The status bitmap key depends on whether the record has floating data, whether that came
        // from the tasks database, and status. Status values 1 to 4 are checked first, then the
        // due-date cases: none, on or before today, or later. The non-tasks branch also checks
        // targetUniqueID before the date. Records without floating data show an icon only for
        // status 1 to 4.
        if (record.floating != null) {
            itemStatusIcon.setVisibility(View.VISIBLE);
            if (record.floating.fromTasksDatabase) {
                if (record.status == 2)
                    mBitmap = CalendarUtils.loadBitmap(17);
                else if (record.status == 1)
                    mBitmap = CalendarUtils.loadBitmap(19);
                else if (record.status == 4)
                    mBitmap = CalendarUtils.loadBitmap(38);
                else if (record.status == 3)
                    mBitmap = CalendarUtils.loadBitmap(18);
                else if (record.floating.dueDate == null)
                    mBitmap = CalendarUtils.loadBitmap(10);
                else if (record.floating.dueDate.compareDate(DateType.today()) <= 0)
                    mBitmap = CalendarUtils.loadBitmap(30);
                else
                    mBitmap = CalendarUtils.loadBitmap(16);
            }
            else {
                if (record.status == 2)
                    mBitmap = CalendarUtils.loadBitmap(8);
                else if (record.status == 1)
                    mBitmap = CalendarUtils.loadBitmap(7);
                else if (record.status == 3)
                    mBitmap = CalendarUtils.loadBitmap(9);
                else if (record.status == 4)
                    mBitmap = CalendarUtils.loadBitmap(37);
                else if (record.floating.dueDate == null)
                    mBitmap = CalendarUtils.loadBitmap(23);
                else if (record.floating.targetUniqueID != null)
                    mBitmap = CalendarUtils.loadBitmap(40);
                else if (record.floating.dueDate.compareDate(DateType.today()) <= 0)
                    mBitmap = CalendarUtils.loadBitmap(29);
                else {
                    mBitmap = CalendarUtils.loadBitmap(6);
                }
            }
        }
        else {
            if (record.status == 2)
                mBitmap = CalendarUtils.loadBitmap(12);
            else if (record.status == 1)
                mBitmap = CalendarUtils.loadBitmap(11);
            else if (record.status == 3)
                mBitmap = CalendarUtils.loadBitmap(13);
            else if (record.status == 4)
                mBitmap = CalendarUtils.loadBitmap(39);
            else itemStatusIcon.setVisibility(View.GONE);
        }
        // Any loaded bitmap is shown at a statusIconSize square with density scaling turned off,
        // as for the priority icon.
        if (mBitmap != null) {
            itemStatusIcon.setVisibility(View.VISIBLE);
            mBitmap.setDensity(Bitmap.DENSITY_NONE);
            itemStatusIcon.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, iconHeight2, iconHeight2, true));
        }

        ImageView subordinateIcon = rowView.findViewById(R.id.subordinateIcon);
        if (darkHighlights)
            subordinateIcon.setBackgroundColor(Color.WHITE);
        CALrec masterEvent = null;
        // Subordinate marker conditions: a templateUID on a record without the MasterTemplate tag,
        // template icons not hidden, and the "Testing for subscription" preference off. Inside the
        // template dialog the master is looked up by UID, and elsewhere by the record.
        if ((record.templateUID != null) && (!record.actionTags.contains("MasterTemplate")) &&
                (!AppSettings.getBoolean(AppSettings.hideTemplateIcons)) && CalendarUtils.isPrefOff(CalendarMain.appContext, "Testing for subscription", false)) {
            if (CalendarMain.templateDialog != null)
                masterEvent = CalendarUtils.findMasterTemplate(record.templateUID);
            else
                masterEvent = CalendarUtils.findMasterEvent(record);
            if (masterEvent != null) {
                subordinateIcon.setVisibility(View.VISIBLE);
                subordinateIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(36), iconHeight, iconHeight, true));
                subordinateIcon.setTag(position);
                subordinateIcon.setOnClickListener(new ClickHandler(this, 12));
            }
            else if (CalendarMain.templateDialog != null) { // clear orphaned Template UID
                // Drawing changes the data here: the record loses its templateUID,
                // CalendarUtils.dirty is set, and a message with the start date-time and
                // description is shown. On the next draw the record no longer qualifies, so the
                // message appears once per record.
                record.templateUID = null;
                CalendarUtils.dirty = true;
                String message = "TemplateUID field cleared on orphaned subordinate template: ";
                StringBuilder builder = new StringBuilder(message);
                builder.append(record.apptStartDateTime.dateTimeString());
                builder.append(", ");
                StringHelpers.appendAndShow(builder, record.description, CalendarMain.appContext);
            }
        }
        // masterEvent is still null when any condition above failed or no master was found, so the
        // icon is cleared in all of those cases.
        if (masterEvent == null) {
            subordinateIcon.setVisibility(View.GONE);
            subordinateIcon.setImageBitmap(null);
        }

        ImageView masterIcon = rowView.findViewById(R.id.masterIcon);
        if (darkHighlights)
            masterIcon.setBackgroundColor(Color.WHITE);
        if (record.actionTags.contains("MasterTemplate") && (!AppSettings.getBoolean(AppSettings.hideTemplateIcons))) {
            masterIcon.setVisibility(View.VISIBLE);
            masterIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(35), iconHeight, iconHeight, true));
            masterIcon.setTag(position);
            // The master icon gets its click listener only when the "Click on Master/Subordinate
            // Icon" preference is off.
            if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Click on Master/Subordinate Icon", false))
                masterIcon.setOnClickListener(new ClickHandler(this, 13));
        }
        else {
            masterIcon.setVisibility(View.GONE);
            masterIcon.setImageBitmap(null);
        }

        ImageView groupIcon = rowView.findViewById(R.id.groupIcon);
        if (darkHighlights)
            groupIcon.setBackgroundColor(Color.WHITE);
        // The remaining icons follow one pattern: either shown with a loadBitmap image scaled to
        // iconSize, tagged with the position and given a ClickHandler, or hidden with the bitmap
        // cleared. Across this adapter each ClickHandler code from 0 to 16 is created in exactly
        // one place, and each long-click code from 0 to 4 likewise.
        if ((record.groupKey.length() > 0) && (!AppSettings.getBoolean(AppSettings.hideGroupIcon))) {
            groupIcon.setVisibility(View.VISIBLE);
            groupIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(20), iconHeight, iconHeight, true));
            groupIcon.setTag(position);
            groupIcon.setOnClickListener(new ClickHandler(this, 14));
        }
        else {
            groupIcon.setVisibility(View.GONE);
            groupIcon.setImageBitmap(null);
        }

        ImageView typeIcon = rowView.findViewById(R.id.typeIcon);
        if (darkHighlights)
            typeIcon.setBackgroundColor(Color.WHITE);
        if ((record.type != 2) && (!AppSettings.getBoolean(AppSettings.hideTypeIcon))) {
            typeIcon.setVisibility(View.VISIBLE);
            // Type 2 has no icon; type 1 uses key 24, type 3 uses key 26, and any other type uses
            // key 25.
            int index = (record.type == 1) ? 24 : (record.type == 3) ? 26 : 25;
            typeIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(index), iconHeight, iconHeight, true));
            typeIcon.setTag(position);
            typeIcon.setOnClickListener(new ClickHandler(this, 15));
        }
        else {
            typeIcon.setVisibility(View.GONE);
            typeIcon.setImageBitmap(null);
        }

        ImageView linkIcon = rowView.findViewById(R.id.linkIcon);
        if (darkHighlights)
            linkIcon.setBackgroundColor(Color.WHITE);
        // A link needs a non-empty linkString, so a link object with an empty string shows no
        // icon.
        if ((record.link != null) && (record.link.linkString.length() > 0) && (!AppSettings.getBoolean(AppSettings.hideLinkIcon))) {
            linkIcon.setVisibility(View.VISIBLE);
            linkIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(5), iconHeight, iconHeight, true));
            linkIcon.setTag(position);
            linkIcon.setOnClickListener(new ClickHandler(this, 16));
            linkIcon.setOnLongClickListener(new CalRecLongClickListener(this, 4));
        }
        else {
            linkIcon.setVisibility(View.GONE);
            linkIcon.setImageBitmap(null);
        }

        ImageView webLinkIcon = rowView.findViewById(R.id.weblinkIcon);
        if (darkHighlights)
            webLinkIcon.setBackgroundColor(Color.WHITE);
        if ((record.webLink) && (!AppSettings.getBoolean(AppSettings.hideWebLinkIcon))) {
            webLinkIcon.setVisibility(View.VISIBLE);
            webLinkIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(22), iconHeight, iconHeight, true));
            webLinkIcon.setTag(position);
            webLinkIcon.setOnClickListener(new ClickHandler(this, 0));
            webLinkIcon.setOnLongClickListener(new CalRecLongClickListener(this, 0));
        }
        else {
            webLinkIcon.setVisibility(View.GONE);
            webLinkIcon.setImageBitmap(null);
        }

        ImageView locationIcon = rowView.findViewById(R.id.locationIcon);
        if (darkHighlights)
            locationIcon.setBackgroundColor(Color.WHITE);
        if ((record.location.length() > 0) && (!AppSettings.getBoolean(AppSettings.hideLocationIcon))) {
            locationIcon.setVisibility(View.VISIBLE);
            // isPlainLocation picks between the two location bitmaps, keys 34 and 3.
            if (CalendarUtils.isPlainLocation(record))
                locationIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(34), iconHeight, iconHeight, true));
            else
                locationIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(3), iconHeight, iconHeight, true));
            locationIcon.setTag(position);
            locationIcon.setOnClickListener(new ClickHandler(this, 1));
            locationIcon.setOnLongClickListener(new CalRecLongClickListener(this, 1));
        }
        else {
            locationIcon.setVisibility(View.GONE);
            locationIcon.setImageBitmap(null);
        }

        ImageView noteIcon = rowView.findViewById(R.id.noteIcon);
        if (darkHighlights)
            noteIcon.setBackgroundColor(Color.WHITE);
        if ((record.note.trim().length() > 0) && (!AppSettings.getBoolean(AppSettings.hideNoteIcon))) {
            noteIcon.setVisibility(View.VISIBLE);
            noteIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(2), iconHeight, iconHeight, true));
            noteIcon.setTag(position);
            noteIcon.setOnClickListener(new ClickHandler(this, 2));
            noteIcon.setOnLongClickListener(new CalRecLongClickListener(this, 2));
        }
        else {
            noteIcon.setVisibility(View.GONE);
            noteIcon.setImageBitmap(null);
        }

        ImageView alarmIcon = rowView.findViewById(R.id.alarmIcon);
        if (darkHighlights)
            alarmIcon.setBackgroundColor(Color.WHITE);
        // Any one of the five alarm fields being set is enough to show the alarm icon.
        if (((record.primaryAlarm != null) || (record.secondaryAlarm != null) || (record.thirdAlarm != null) ||
                (record.fourthAlarm != null) || (record.fifthAlarm != null)) && (!AppSettings.getBoolean(AppSettings.hideAlarmIcon))) {
            alarmIcon.setVisibility(View.VISIBLE);
            alarmIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(1), iconHeight, iconHeight, true));
            alarmIcon.setTag(position);
            alarmIcon.setOnClickListener(new ClickHandler(this, 3));
        }
        else {
            alarmIcon.setVisibility(View.GONE);
            alarmIcon.setImageBitmap(null);
        }

        ImageView repeatIcon = rowView.findViewById(R.id.repeatIcon);
        if (darkHighlights)
            repeatIcon .setBackgroundColor(Color.WHITE);
        // A repeat rule or an irregular-repeat parent takes priority, and its icon uses click code
        // 4. A record pointing to a repeat parent and without floating data gets code 5, with a
        // bitmap chosen by whether parentExceptionDate is set.
        if (((record.repeat != null) || (record.isIrregularRepeatParent)) && (!AppSettings.getBoolean(AppSettings.hideRepeatIcon))) {
            repeatIcon .setVisibility(View.VISIBLE);
            if (record.isIrregularRepeatParent)
                repeatIcon .setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(31), iconHeight, iconHeight, true));
            else
                repeatIcon .setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(0), iconHeight, iconHeight, true));
            repeatIcon .setTag(position);
            repeatIcon .setOnClickListener(new ClickHandler(this, 4));
        }
        else if ((record.repeatParentUID != null) && (record.floating == null) && (!AppSettings.getBoolean(AppSettings.hideRepeatIcon))) {
            repeatIcon .setVisibility(View.VISIBLE);
            if (record.parentExceptionDate == null)
                repeatIcon .setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(32), iconHeight, iconHeight, true));
            else
                repeatIcon .setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(33), iconHeight, iconHeight, true));
            repeatIcon .setTag(position);
            repeatIcon .setOnClickListener(new ClickHandler(this, 5));
        }
        else {
            repeatIcon .setVisibility(View.GONE);
            repeatIcon .setImageBitmap(null);
        }

        ImageView lockIcon = rowView.findViewById(R.id.lockIcon);
        if (darkHighlights)
            lockIcon.setBackgroundColor(Color.WHITE);
        if ((record.secret) && (!AppSettings.getBoolean(AppSettings.hideLockIcon))) {
            lockIcon.setVisibility(View.VISIBLE);
            lockIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(28), iconHeight, iconHeight, true));
            lockIcon.setOnClickListener(new ClickHandler(this, 6));
        }
        else {
            lockIcon.setVisibility(View.GONE);
            lockIcon.setImageBitmap(null);
        }

        ImageView meetingIcon = rowView.findViewById(R.id.meetingIcon);
        if (darkHighlights)
            meetingIcon.setBackgroundColor(Color.WHITE);
        if ((PaintScreen.hasAttendees(record)) && (!AppSettings.getBoolean(AppSettings.hideMeetingIcon))) {
            meetingIcon.setVisibility(View.VISIBLE);
            meetingIcon.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.loadBitmap(4), iconHeight, iconHeight, true));
            meetingIcon.setTag(position);
            meetingIcon.setOnClickListener(new ClickHandler(this, 7));
        }
        else {
            meetingIcon.setVisibility(View.GONE);
            meetingIcon.setImageBitmap(null);
        }

        // Only the date view takes dateFont; the time view keeps the font from its layout.
        dateTime.setText(prefix1);
        String fontSpec = AppSettings.getString(AppSettings.dateFont);
        Font font = AppSettings.getFont(fontSpec);
        dateTime.setTypeface(font.tf);
        dateTime.setTextSize(font.ts);

        if (prefix2.length() == 0)
            time.setVisibility(View.GONE);
        else {
            time.setVisibility(View.VISIBLE);
            time.setText(prefix2);
        }

        Integer foreColor;
        Integer color = null;

        // categoryIndexById maps the first category's id to a row of categoryTypes, and a negative
        // or out-of-range index means no category colors. This line needs at least one category on
        // the record.
        int categoryIndex = CategoryTable.categoryIndexById[record.categories[0]];

        foreColor = record.foreColor;

        // color holds the category back color, and stays null when ignoreCategoryColors is on.
        if ((categoryIndex >= 0) && (!AppSettings.getBoolean(AppSettings.ignoreCategoryColors)) && (categoryIndex < CategoryTable.categoryTypes.length))
            color = CategoryTable.categoryTypes[categoryIndex].categoryBackColor;
        // The record's own non-black text color is kept when either the category or the record has
        // a non-white background, and darkened by darkenColor when both are white or missing.
        // Example: a light yellow text color on a white row is darkened.
        if ((foreColor != null) && (foreColor != Color.BLACK)) {
            if (((color != null) && (color != Color.WHITE)) || ((record.backColor != null) && (record.backColor != Color.WHITE)))
                ;
            else foreColor = CalendarUtils.darkenColor(foreColor);
        }
        else {
            // Otherwise the category's text color is tried, even with ignoreCategoryColors on. It
            // is darkened when neither background applies, and black is used when nothing gives a
            // color.
            if ((categoryIndex >= 0) && (categoryIndex < CategoryTable.categoryTypes.length))
                foreColor = CategoryTable.categoryTypes[categoryIndex].categoryForeColor;

            if (((foreColor != null) && (foreColor != Color.WHITE)) || ((color != null) && (color != Color.WHITE)) ||
                    ((record.backColor != null) && (record.backColor != Color.WHITE))) {
                if (((color == null) || (color == Color.WHITE)) && ((record.backColor == null) || (record.backColor == Color.WHITE)))
                    foreColor = CalendarUtils.darkenColor(foreColor);
            }
            else foreColor = Color.BLACK; // default
            if (foreColor == null)
                foreColor = Color.BLACK;
        }

        // The description's line limit comes from taskDescriptionLines when listNeedsRefresh is
        // set, else from eventDescriptionLines.
        if (CalendarUtils.listNeedsRefresh)
            description.setMaxLines(AppSettings.getInt(AppSettings.taskDescriptionLines));
        else
            description.setMaxLines(AppSettings.getInt(AppSettings.eventDescriptionLines));

        description.setTextColor(foreColor);

        // Background: the record's color unless it is null or white; then the category's; then
        // defaultBackColor if neither gives one or ignoreCategoryColors is on. The result is
        // painted on the row and on each child view below.
        Integer backColor = record.backColor;
        if ((backColor == null) || (backColor == Color.WHITE)) {
            if ((categoryIndex >= 0) && (categoryIndex < CategoryTable.categoryTypes.length))
                backColor = CategoryTable.categoryTypes[categoryIndex].categoryBackColor;
            if ((backColor == null) || (AppSettings.getBoolean(AppSettings.ignoreCategoryColors))) {
                backColor = AppSettings.getInt(AppSettings.defaultBackColor); // default
            }
        }

        rowView.setBackgroundColor(backColor);

        description.setBackgroundColor(backColor);

        dateTime.setBackgroundColor(backColor);
        time.setBackgroundColor(backColor);
        padding.setBackgroundColor(backColor);

        LinearLayout linearLayout = rowView.findViewById(R.id.iconLine);
        linearLayout.setBackgroundColor(backColor);

        dateTime.setTextColor(foreColor);
        time.setTextColor(foreColor);

        // On a dark background, black text is switched to white in the three text views, and other
        // text colors are left as they are.
        if (CalendarUtils.isDark(backColor)) {
            if (foreColor == Color.BLACK) {
                description.setTextColor(Color.WHITE);
                dateTime.setTextColor(Color.WHITE);
                time.setTextColor(Color.WHITE);
            }
        }

        fontSpec = AppSettings.getString(AppSettings.descriptionFont);
        font = AppSettings.getFont(fontSpec);
        description.setTypeface(font.tf);
        description.setTextSize(font.ts);

        // Secret records under a filter whose privateRecordSetting is 1 show the private_string
        // text instead of their description, with strike-through cleared.
        if ((record.secret) && (CalendarUtils.activeFilter.privateRecordSetting == 1)) {
            description.setText(CalendarMain.resources.getString(R.string.private_string));
            description.setPaintFlags(description.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            description.setText(displayText);
            // By operator precedence this reads: status 2 always, or status 1 or 4 when
            // strikeThroughOpenItems is on. The flag is cleared in every other case because a
            // reused row may still carry it.
            if ((record.status == 2) || ((record.status == 1) || (record.status == 4)) &&
                    (AppSettings.getBoolean(AppSettings.strikeThroughOpenItems)))
                description.setPaintFlags(description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            else description.setPaintFlags(description.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        return rowView;
    }

    /**
     * One handler each for urgency and multi-select serves every row, and getView tags each
     * clicked view with its position. Field initializers run during construction after super(), so
     * this refers to the adapter being built.
     */
    public final ClickHandler urgencyClickListener = new ClickHandler(this, 8);
    public final ClickHandler multiSelectClickListener = new ClickHandler(this, 9);
}

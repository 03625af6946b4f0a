/*
 * Builds the rows of the meeting attendees list, reusing the event selection row layout. Each
 * row's text and status icon come from CalendarMain.filterRecord.meeting at the row's position,
 * not from the strings handed to the adapter. While building rows, getView also fills the chair
 * name and email in CalendarMain.attendeesDialog from the first attendee whose role is the chair
 * role. addAttendeeSlot grows the four parallel attendee arrays together, so they keep the same
 * length and a single index refers to the same attendee in each.
 */
package BraviVan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.Font;
import com.solnerix.PimlicalA.R;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

public final class MeetingAttendeeAdapter
extends ArrayAdapter<String>
{
    /**
     * Always the event selection row layout, which the constructor passes to the superclass as
     * well.
     */
    public final int layoutId;
    
    /**
     * Every view in this row layout that is not used for attendees; getView hides each one and
     * clears its bitmap.
     */
    public final static int[] iconIds =
    {
        R.id.recordIcon1, R.id.recordIcon2, R.id.recordIcon3, R.id.recordIcon4,
        R.id.typeIcon, R.id.linkIcon, R.id.noteIcon, R.id.alarmIcon,
        R.id.repeatIcon, R.id.lockIcon, R.id.meetingIcon, R.id.itemStatusIcon,
        R.id.TaskPriorityButton, R.id.TaskUrgencyButton1, R.id.TaskUrgencyButton2
    };
    
    /**
     * The attendees array only sets the row count, as ArrayAdapter counts its array, so it must be
     * no longer than the record's attendee arrays or the indexed reads in getView fail.
     */
    public MeetingAttendeeAdapter(Context context, String[] attendees)
    {
        super(context, R.layout.eventselectionrow, attendees);
        
        layoutId = R.layout.eventselectionrow;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout row = null;
        
        try
        {
            // A new row is a fresh LinearLayout with the layout inflated into it; a recycled view
            // is cast back to LinearLayout, which holds because only this method creates rows
            // here.
            if (convertView == null)
            {
                row = new LinearLayout(getContext());
                
                LayoutInflater li =
                    (LayoutInflater)getContext().getSystemService
                    (
                        Context.LAYOUT_INFLATER_SERVICE
                    );
                
                li.inflate(layoutId, row, true);
            }
            else
            {
                row = (LinearLayout)convertView;
            }
            
            TextView recordDateTime =
                (TextView)row.findViewById(R.id.recordDateTime);
            
            TextView recordDescription =
                (TextView)row.findViewById(R.id.recordDescription);
            
            row.findViewById(R.id.recordTime).setVisibility(View.GONE);
            
            // Fonts are read from the settings on every call, so a change to the date/time or
            // description font takes effect on the next bind.
            Font font = AppSettings.toFont(AppSettings.getFontSpec(AppSettings.dateTimeFont));
            recordDateTime.setTypeface(font.tf);
            recordDateTime.setTextSize(font.ts);
            
            Font font2 = AppSettings.toFont(AppSettings.getFontSpec(AppSettings.descriptionFont));
            recordDescription.setTypeface(font2.tf);
            recordDescription.setTextSize(font2.ts);
            
            // Recycled rows may still show an icon from an earlier bind, so every icon is hidden
            // and cleared; only the status icon is shown again further down.
            for (int i = 0; i < iconIds.length; i++)
            {
                ImageView v = (ImageView)row.findViewById(iconIds[i]);
                v.setVisibility(View.GONE);
                v.setImageBitmap(null);
            }
            
            TextView DaysDueCaption =
                (TextView)row.findViewById(R.id.TaskDaysDue);
            DaysDueCaption.setVisibility(View.GONE);
            
            // Name and email fall back to empty text, while role and status stay null, so that a
            // missing role adds nothing to the email and a missing status shows no icon.
            String name = "", email = "", role = null, status = null;
            
            if (CalendarMain.filterRecord.meeting.attendeeName != null)
            {
                name = CalendarMain.filterRecord.meeting.attendeeName[position];
            }
            
            if (name == null)
            {
                name = "";
            }
            
            if (CalendarMain.filterRecord.meeting.attendeeEmail != null)
            {
                email = CalendarMain.filterRecord.meeting.attendeeEmail[position];
            }
            
            if (email == null)
            {
                email = "";
            }
            
            if (CalendarMain.filterRecord.meeting.attendeeRole != null)
            {
                role = CalendarMain.filterRecord.meeting.attendeeRole[position];
            }
            
            recordDescription.setText(name);
            
            // A role is shortened by truncateText and appended to the email in parentheses.
            if (role != null)
            {
                email += (" (" + CalendarUtils.truncateText(5, role) + ")");
            }
            
            recordDateTime.setText(email);
            
            // The chair fields are searched in the attendees dialog, not in the row, so the row's
            // position plays no part in this lookup.
            TextView chairField =
                (TextView)CalendarMain.attendeesDialog.findViewById(R.id.ChairName);
            
            // Fill in the chair from the first attendee whose role is the chair role
            if (chairField.getText().length() == 0)
            {
                if (CalendarMain.filterRecord.meeting.attendeeName != null)
                {
                    for (int i = 0; i < CalendarMain.filterRecord.meeting.attendeeName.length; i++)
                    {
                        // attendeeRole[i] is read for each name index, which relies on the role
                        // array being at least as long as the name array, as addAttendeeSlot keeps
                        // it.
                        if (CalendarMain.filterRecord.meeting.attendeeRole[i] != null &&
                                CalendarMain.filterRecord.meeting.attendeeRole[i].equalsIgnoreCase
                                (
                                    CalendarMain.resources.getStringArray(R.array.AttendeeRoleList)[0]
                                )
                           )
                        {
                            chairField.setText(CalendarMain.filterRecord.meeting.attendeeName[i]);
                            
                            // The same variable is reused for the email field, so ChairEmail is
                            // filled with the same attendee's email.
                            chairField =
                                (TextView)CalendarMain.attendeesDialog.findViewById(R.id.ChairEmail);
                            
                            chairField.setText(CalendarMain.filterRecord.meeting.attendeeEmail[i]);
                            
                            // The loop stops at the first match, so when several attendees hold
                            // the chair role, the earliest one becomes the chair.
                            break;
                        }
                    }
                }
            }
            
            if (CalendarMain.filterRecord.meeting.attendeeStatus != null)
            {
                status = CalendarMain.filterRecord.meeting.attendeeStatus[position];
            }
            
            ((ImageView)row.findViewById(R.id.ImageForInstance)).setVisibility(View.GONE);
            ((ImageView)row.findViewById(R.id.SelectionIcon)).setVisibility(View.GONE);
            
            ImageView itemStatusIcon =
                (ImageView)row.findViewById(R.id.itemStatusIcon);
            
            Bitmap b = null;
            
            // The status is matched, ignoring case, against the seven entries of
            // AttendeeStatusList, and each entry has its own bitmap index. A status that matches
            // none of them gets index 16, the same as entry 0.
            if (status == null)
            {
                itemStatusIcon.setVisibility(View.GONE);
            }
            else if (status.equalsIgnoreCase
                     (
                         CalendarMain.resources.getStringArray(R.array.AttendeeStatusList)[0]
                     )
                    )
            {
                b = CalendarUtils.loadBitmap(16);
            }
            else if (status.equalsIgnoreCase
                     (
                         CalendarMain.resources.getStringArray(R.array.AttendeeStatusList)[1]
                     )
                    )
            {
                b = CalendarUtils.loadBitmap(19);
            }
            else if (status.equalsIgnoreCase
                     (
                         CalendarMain.resources.getStringArray(R.array.AttendeeStatusList)[2]
                     )
                    )
            {
                b = CalendarUtils.loadBitmap(17);
            }
            else if (status.equalsIgnoreCase
                     (
                         CalendarMain.resources.getStringArray(R.array.AttendeeStatusList)[3]
                     )
                    )
            {
                b = CalendarUtils.loadBitmap(21);
            }
            else if (status.equalsIgnoreCase
                     (
                         CalendarMain.resources.getStringArray(R.array.AttendeeStatusList)[4]
                     )
                    )
            {
                b = CalendarUtils.loadBitmap(14);
            }
            else if (status.equalsIgnoreCase
                     (
                         CalendarMain.resources.getStringArray(R.array.AttendeeStatusList)[5]
                     )
                    )
            {
                b = CalendarUtils.loadBitmap(11);
            }
            else if (status.equalsIgnoreCase
                     (
                         CalendarMain.resources.getStringArray(R.array.AttendeeStatusList)[6]
                     )
                    )
            {
                b = CalendarUtils.loadBitmap(27);
            }
            else
            {
                b = CalendarUtils.loadBitmap(16);
            }
            
            // The bitmap is scaled to a square of the configured icon size, so an icon size of 24
            // gives a 24 by 24 icon; if loading returned null, the icon stays hidden from the loop
            // above.
            if (b != null)
            {
                int id2 = AppSettings.getInt(AppSettings.iconSize);
                Bitmap b2 = Bitmap.createScaledBitmap(b, id2, id2, true);
                itemStatusIcon.setImageBitmap(b2);
                itemStatusIcon.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            // Any failure is logged and the row is still returned, possibly only partly filled, so
            // the list keeps working.
            CalendarUtils.logError(CalendarMain.appContext, "MeetingAdapter.getView()", "Exception Error", e);
        }
        
        return row;
    }
    
    // Grows every attendee array by one slot and returns the index of the new slot
    public static int addAttendeeSlot(CALrec record)
    {
        // Only the name array is checked for null, so the other three must be null or non-null
        // together with it. For example, a record with 3 attendees ends with arrays of length 4
        // and gets back 3, and the new slot in each array is null.
        if (record.meeting.attendeeName == null)
        {
            record.meeting.attendeeName = new String[1];
            record.meeting.attendeeEmail = new String[1];
            record.meeting.attendeeRole = new String[1];
            record.meeting.attendeeStatus = new String[1];
        }
        else
        {
            String[] tempNames = new String[record.meeting.attendeeName.length + 1];
            System.arraycopy(record.meeting.attendeeName, 0, tempNames, 0, record.meeting.attendeeName.length);
            
            record.meeting.attendeeName = tempNames;
            
            String[] tempEmails = new String[record.meeting.attendeeEmail.length + 1];
            System.arraycopy(record.meeting.attendeeEmail, 0, tempEmails, 0, record.meeting.attendeeEmail.length);
            
            record.meeting.attendeeEmail = tempEmails;
            
            String[] tempRoles = new String[record.meeting.attendeeRole.length + 1];
            System.arraycopy(record.meeting.attendeeRole, 0, tempRoles, 0, record.meeting.attendeeRole.length);
            
            record.meeting.attendeeRole = tempRoles;
            
            String[] tempStatuses = new String[record.meeting.attendeeStatus.length + 1];
            System.arraycopy(record.meeting.attendeeStatus, 0, tempStatuses, 0, record.meeting.attendeeStatus.length);
            
            record.meeting.attendeeStatus = tempStatuses;
        }
        
        return (record.meeting.attendeeName.length - 1);
    }
}

/*
 * Holds a meeting's organizer and organizer email, plus four attendee arrays of names, emails,
 * roles and statuses. It also maps role and status text to positions in the app's resource lists.
 * clone is shallow, so a copy shares the same four arrays.
 */
package BraviVan;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.Serializable;

public class MeetingType implements Cloneable, Serializable
    {
    private static final long serialVersionUID = 116223200L;
    public String organizer = "";
    public String organizerEmail = "";
    public String [] attendeeName;
    public String [] attendeeEmail;
    public String [] attendeeRole;
    public String [] attendeeStatus;

    /**
     * Searches AttendeeRoleList without regard to case and returns the first matching position.
     * Null or unmatched text gives 0, so an unknown role reads the same as the list's first entry.
     */
    public static int attendeeRoleIndex (String attendeeRole)
        {
        if (attendeeRole == null)
            return (0);
        for (int i = 0; i < (CalendarMain.resources.getStringArray(R.array.AttendeeRoleList)).length; i++)
            {
            if ((CalendarMain.resources.getStringArray(R.array.AttendeeRoleList))[i].equalsIgnoreCase(attendeeRole))
                return (i);
            }
        return (0);
        }

    /**
     * Follows the same rule for AttendeeStatusList: null or unknown text gives 0.
     */
    public static int attendeeStatusIndex (String attendeeStatus)
        {
        if (attendeeStatus == null)
            return (0);
        for (int i = 0; i < (CalendarMain.resources.getStringArray(R.array.AttendeeStatusList)).length; i++)
            {
            if ((CalendarMain.resources.getStringArray(R.array.AttendeeStatusList))[i].equalsIgnoreCase(attendeeStatus))
                return (i);
            }
        return (0);
        }

    @Override
    public final Object clone()
        {
        try
            {
            return super.clone();
            }
        catch (CloneNotSupportedException e)
            {
            return null;
            }
        }
    }

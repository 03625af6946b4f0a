/*
 * Handles a click in one of two dialogs, chosen by action. Code 0 sets a picked meeting status on
 * the filter record's attendees, writes the record back, refreshes currentRecord, stamps the
 * change and exits the edit dialog; any exception there is discarded. Other codes pass an
 * EditText's text to the text editor.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.Serializable;

public final class MeetingDialogListener
	implements DialogInterface.OnClickListener
{
	public final Serializable choices;	
	public final Object calendar;
	public final Object source;
	public final int action;
	
	/**
	 * The field types are loose. For code 0, source and choices must be String arrays and calendar
	 * a CalendarMain; otherwise source must be an EditText and choices a String.
	 */
	public MeetingDialogListener(Object calendar0, Object source0, Serializable choices0, int action0)
	{
		action = action0;
		calendar = calendar0;
		source = source0;
		choices = choices0;
	}

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  	switch(action)
  	{
  	case 0:
    	try
    	{
        // A negative which means a button rather than a list item, so the dialog just closes.
        if (which >= 0)
        {
          for (int f = 0; f < CalendarMain.filterRecord.meeting.attendeeStatus.length; f++)
          {
            // Attendees whose role matches source[0] keep their status; all others get
            // choices[which].
            if (!CalendarMain.filterRecord.meeting.attendeeRole[f].equalsIgnoreCase(((String[])source)[0])) {
              CalendarMain.filterRecord.meeting.attendeeStatus[f] = ((((String[])choices)[which]));
            }
          }
          CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.MeetingStatusUpdated));
          dialog.dismiss();
        	CalendarMain.updatingRecord = true;
        	
        	int tempIndex = CalendarUtils.indexOfUniqueId(CalendarMain.filterRecord.uniqueID);
          CalendarUtils.writeRecord(CalendarMain.appContext, tempIndex, CalendarMain.filterRecord, true, true);
          CalendarMain.currentRecord = CalendarUtils.copyRecord(CalendarMain.filterRecord);
          CalendarUtils.stampModification(CalendarMain.appContext, CalendarMain.filterRecord);
        	
        	((CalendarMain)calendar).exitFromEditDialog2();
        }
        else
        {
          dialog.dismiss();
        }
        CalendarMain.updatingRecord = false;
    	}
    	catch (Exception e) {}
    	
      
      break;
  	default:
  		String tempString = ((EditText)source).getText().toString();
  		CalendarMain.showTextEditor((String)choices, tempString, 0, CalendarMain.editedFile, CalendarMain.lockScreenActive);
  	}
  }
}

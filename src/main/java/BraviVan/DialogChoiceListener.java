/*
 * A click handler for a dialog whose items are priorities. Mode 0 just cancels. Any other mode
 * treats a non-negative which as the chosen list item: it sets CalendarMain.filterRecord.priority,
 * saves the event, refreshes the active list and the event selection list, then closes this dialog
 * and shows dialog 7. Negative values are the platform's button constants and only dismiss. The
 * record is changed before it is serialized and updated, so all three steps see the new priority.
 */
package BraviVan;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

public final class DialogChoiceListener implements DialogInterface.OnClickListener
{
        // FIELDS
        public final int mode;
        
        //********************************************************************************
        //** CONSTRUCTOR()
        //********************************************************************************

        public DialogChoiceListener(int m)
        {
                // Chooses the onClick branch.
                mode = m;
        }
        
        //********************************************************************************
        //** onClick()
        //********************************************************************************

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
                // Click handler of the dialog buttons
                switch( mode )
                {
                        // Cancels and changes nothing else.
                        case 0: dialog.cancel(); break;

                        // Mode 1 behaves the same as any other unmatched mode.
                        case 1:
                        // Unmatched modes run the priority update.
                        default:
                                // Item positions are 0 or more, while dialog button constants are
                                // negative. Only a list choice changes the record.
                                if  (which >= 0 )
                                {
                                        // if the first choice was selected, then this should mean NO PRIORITY
                                        if ( which == 0 ) CalendarMain.filterRecord.priority = 10; else CalendarMain.filterRecord.priority = AppSettings.toInt( CalendarMain.resources.getStringArray( R.array.PriorityList )[which] );
                                        // serialize the revised Event
                                        CalendarUtils.serializeEvent( CalendarMain.context, CalendarMain.filterRecord );
                                        // find the index of the entry
                                        int index = CalendarUtils.findEventIndex( CalendarMain.filterRecord.uniqueID );
                                        // save change to the entry
                                        CalendarUtils.updateEvent( CalendarMain.context, index, CalendarMain.filterRecord, true, true );
                                        // force a refresh of the list anyway
                                        CalendarUtils.refreshList( CalendarUtils.activeFilter );
                                        // refresh the list if it is in display
                                        ListView sList = (ListView)CalendarMain.eventSelectionDialog.findViewById( R.id.SelectionList );
                                        // The list may have no adapter yet.
                                        ArrayAdapter adapter = (ArrayAdapter) sList.getAdapter();
                                        // Skipped when there is no adapter.
                                        if ( adapter != null ) adapter.notifyDataSetChanged();
                                        // Closed before dialog 7 is shown.
                                        dialog.dismiss();
                                        // Shows dialog 7 through the main activity.
                                        CalendarMain.mainActivity.showDialog( 7 );
                                        // Set last, after the event has been saved and the lists
                                        // refreshed.
                                        CalendarMain.dataChanged = true;
                                }
                                else
                                        dialog.dismiss();
                                break;
                }
        }
}

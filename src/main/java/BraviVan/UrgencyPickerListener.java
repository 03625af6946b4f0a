/*
 * Handles clicks in the urgency picker. Mode 0 only cancels the dialog. Any other mode, on a row
 * tap, stores the chosen urgency on CalendarMain.filterRecord and writes that record back at the
 * index of its uniqueID. It then reapplies the selection filter, refreshes the event selection
 * list and shows dialog 7.
 */
package BraviVan;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import app.listeners.CalendarUtils;

public final class UrgencyPickerListener
implements DialogInterface.OnClickListener
{
    public final int mode;
    
    public UrgencyPickerListener(int mode)
    {
        this.mode = mode;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (mode)
        {
            case 0:
                
                dialog.cancel();
                
                return;
                
            default:
                
                // Button presses arrive as negative DialogInterface constants, so they only close
                // the dialog and the record is left unchanged.
                if (which >= 0)
                {
                    // Row 0 stores "[" instead of the list's first entry, while rows 1 and up
                    // store the matching UrgencyList entry, so row 2 stores UrgencyList[2].
                    if (which == 0)
                    {
                        CalendarMain.filterRecord.urgency = "[";
                    }
                    else
                    {
                        CalendarMain.filterRecord.urgency =
                            CalendarMain.resources.getStringArray(R.array.UrgencyList)[which];
                    }
                    
                    // The record is prepared before it is written, and the filter is reapplied
                    // only after the write, so the refreshed list is built from the saved record.
                    CalendarUtils.prepareRecord(CalendarMain.appContext, CalendarMain.filterRecord);
                    
                    CalendarUtils.writeRecord
                    (
                        CalendarMain.appContext,
                        CalendarUtils.indexOfUniqueId(CalendarMain.filterRecord.uniqueID),
                        CalendarMain.filterRecord,
                        true,
                        true
                    );
                    
                    CalendarUtils.applyFilter(CalendarUtils.selectionFilter);
                    
                    ListView listView =
                        (ListView)CalendarMain.eventSelectionDialog.findViewById
                        (
                            R.id.SelectionList
                        );
                    
                    ArrayAdapter<?> arrayAdapter =
                        (ArrayAdapter<?>)listView.getAdapter();
                    
                    // The selection list may have no adapter yet, in which case there is nothing
                    // to refresh.
                    if (arrayAdapter != null)
                    {
                        arrayAdapter.notifyDataSetChanged();
                    }
                    
                    dialog.dismiss();
                    
                    CalendarMain.mainInstance.showDialog(7);
                    
                    // The changed flag is set after the write has finished and dialog 7 has been
                    // requested.
                    CalendarMain.recordsChanged = true;
                }
                else
                {
                    dialog.dismiss();
                }
                
                return;
                
        }
    }
}

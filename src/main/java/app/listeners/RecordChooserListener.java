package app.listeners;

import BraviVan.CALrec;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;

import java.util.ArrayList;

//Adds the picked record to the target list, links the list to it and refreshes the affected view.
final public class RecordChooserListener implements DialogInterface.OnClickListener
{
	public final boolean mainScreen;
	public final String[] names;
	public final ArrayList records;
	public final ArrayList target;

	public RecordChooserListener(String[] titleNames, ArrayList recordsAvail, ArrayList addTarget, boolean mainForm)
	{
		names = titleNames;
		records = recordsAvail;
		target = addTarget;
		mainScreen = mainForm;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Negative button codes and indices past names are ignored; names and records must share
		// the same index order.
		if (which >= 0 && which < names.length) {
			CALrec thisRec = (CALrec)records.get(which);
			
			//Add selected item to the target list
			target.add(thisRec);

			//Link the target list to the picked record
			CalendarUtils.linkSubordinatesToMaster(target,thisRec.uniqueID);
			
			if (mainScreen) {
				CalendarUtils.updateLinkView(CalendarMain.filterRecord);
			} else {
				//Reopen the dialog with changes (unless from main screen)
				if (CalendarMain.eventSelectionDialog != null) {CalendarMain.mainInstance.showRecordDialog();}
			}
			
			// Only a valid pick clears the pending dialog.
			CalendarMain.mainInstance.dismissPendingDialog();
		}
	}
}

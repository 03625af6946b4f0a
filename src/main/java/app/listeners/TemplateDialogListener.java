/*
 * Handles the template long-press menu. Mode 0 cancels the dialog; any other mode dismisses it and
 * acts on the template at CalendarUtils.backupRecords[CalendarMain.currentViewMode]. The actions
 * are open in dialog 5, duplicate, link to or list a master template, details, export, delete one,
 * or delete all. State lives in static fields of CalendarMain and CalendarUtils, and owner.owner
 * is the activity that shows dialog 5 and refreshes the template list. Follow-up buttons go to
 * DialogButtonClickListener with modes 0 to 5, and master selection goes to DialogClickHandler2
 * with mode 13.
 */
package app.listeners;

import BraviVan.CALrec;
import BraviVan.DialogClickHandler2;
import BraviVan.StringHelpers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.util.ArrayList;

public final class TemplateDialogListener implements DialogInterface.OnClickListener{
	/**
	 * The owner's own owner is the activity that shows dialogs and refreshes the template list.
	 */
	public final int mode; public final ItemLongClickListener owner;
	public TemplateDialogListener(ItemLongClickListener owner, int mode) {this.mode = mode; this.owner=owner;}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(mode) {
		case 0:
			dialog.cancel();
			break;
		default:
			dialog.dismiss();
			switch (which) {
			case 0:
				CalendarMain.dateChanged = true;
				CalendarMain.currentRecord = CalendarUtils.backupRecords[CalendarMain.currentViewMode];
	        	// Dialog 5 works on a copy in filterRecord, so edits do not touch the backup
	        	// record directly.
	        	CalendarMain.filterRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
	        	
	        	// A missing fontID is left as is; otherwise its ts value is replaced by
	        	// CalendarUtils.getIndexedValue of itself.
	        	if (CalendarMain.filterRecord.fontID != null) 
	        		CalendarMain.filterRecord.fontID.ts = CalendarUtils.getIndexedValue(CalendarMain.filterRecord.fontID.ts);
	        	
				// Sets exporting and clears searchActive before dialog 5 is shown.
				CalendarMain.exporting = true;
				CalendarMain.searchActive = false;
				owner.owner.showDialog(5);
				break;
			case 1: // Duplicate record
				// Duplication goes ahead only when isPrefOff returns true for this command.
				if (CalendarUtils.isPrefOff(CalendarMain.appContext,"Template Duplicate Command",true)) {
		    		CalendarMain.filterRecord = CalendarUtils.copyRecord(CalendarUtils.backupRecords[CalendarMain.currentViewMode]);
		    		// Grows the array by one slot. A null array becomes length 1; with 4 records,
		    		// a new array of 5 is filled and the copy goes in index 4.
		    		if (CalendarUtils.loadedRecords == null) CalendarUtils.loadedRecords = new CALrec[1];
		    		else {
		    			CALrec [] newLoadedRecords = new CALrec[CalendarUtils.loadedRecords.length + 1];
		    			System.arraycopy(CalendarUtils.loadedRecords, 0, newLoadedRecords, 0, CalendarUtils.loadedRecords.length);
		    			CalendarUtils.loadedRecords = newLoadedRecords;
		    		}
		    		// A second copy is stored, so the list entry and filterRecord are separate
		    		// objects.
		    		CalendarUtils.loadedRecords[CalendarUtils.loadedRecords.length-1] = CalendarUtils.copyRecord(CalendarMain.filterRecord);   
		    		// Rebuilds the visible records and saves preferences before the list is
		    		// refreshed.
		    		CalendarUtils.buildVisibleRecords(CalendarMain.appContext);
		    		CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
		    		CalendarMain.dateChanged = true;
		    		owner.owner.refreshTemplateList();
		    	}
				break;
			case 2: // Link to master template command
				// The command stops here whenever showSubscriptionPrompt returns true.
				if (CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Link to Master Template Command", true)) break;
				
    			// A template whose actionTags contain "MasterTemplate" lists its subordinates. Any
    			// other template is offered the list of masters to link to.
    			if (CalendarUtils.backupRecords[CalendarMain.currentViewMode].actionTags.contains("MasterTemplate")) {
                	// This is a master template. Show list of associated templates.
                	ArrayList<CALrec> matchingRecords = new ArrayList<>();
                	for (int i = 0; i < CalendarUtils.loadedRecords.length; i++) {
                		// A subordinate is a non-master whose templateUID matches this master's
                		// uniqueID by sameUniqueId.
                		if (!CalendarUtils.loadedRecords[i].actionTags.contains("MasterTemplate") &&
                				CalendarUtils.sameUniqueId(CalendarUtils.backupRecords[CalendarMain.currentViewMode].uniqueID, CalendarUtils.loadedRecords[i].templateUID)) {
                			matchingRecords.add(CalendarUtils.loadedRecords[i]);
                    	}
                	}
                	if (matchingRecords.size() == 0) {
                		CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoSubordinateTemplatesFound));
                	} else {    	        	
                		AlertDialog.Builder linkTemplateDialog = new AlertDialog.Builder(CalendarMain.mainInstance);
        		        final EditText linkTemplateMessage = new EditText(CalendarMain.mainInstance);

                		String message = "";
                		for (int i = 0; i < matchingRecords.size(); i++) {
                			// Legend letters: T/F floating, X, C, D deleted, R repeating
                			String indicator = "";
                			CALrec currentRecord = matchingRecords.get(i);
                			// Builds the suffix letters. A floating task record with status 1 that
                			// repeats gives " (TCR)". A record with no flags leaves " (", which is
                			// reset to an empty suffix.
                			if (currentRecord.floating != null) {
                				if (currentRecord.floating.fromTasksDatabase) indicator = " (T";
                				else indicator = " (F";
                			} else indicator = " (";
                			if (currentRecord.status == 2 || currentRecord.status == 4) indicator+= "X";
                			if (currentRecord.status == 1) indicator = StringHelpers.concatPair(indicator, "C");
                			if (currentRecord.deleted) indicator = StringHelpers.concatPair(indicator, "D");
                			if (currentRecord.repeat != null) indicator = StringHelpers.concatPair(indicator, "R");
                			if (indicator.equalsIgnoreCase(" (")) indicator = "";
                			else indicator+= ")";
                			// Entries are separated by two line separators.
                			if (message.length() > 0) message = StringHelpers.appendTwoStrings(StringHelpers.newBuilderWith(message), AppSettings.lineSeparator, AppSettings.lineSeparator);
                			message = StringHelpers.newBuilderWith(message).append(CalendarUtils.buildRecordText(matchingRecords.get(i),0)).append(indicator).toString();
                		}
                		linkTemplateMessage.setText(message);
                		// The EditText cannot take focus, so the list is shown for reading and
                		// cannot be typed into.
                		linkTemplateMessage.setFocusable(false);
                		linkTemplateMessage.setClickable(true);
                		linkTemplateDialog.setView(linkTemplateMessage);
                		linkTemplateDialog.setIcon(R.drawable.subordinateicon);
                		linkTemplateDialog.setTitle(CalendarMain.resources.getString(R.string.ListOfSubordinateTemplates));
                		linkTemplateDialog.setMessage(CalendarMain.resources.getString(R.string.SubordinateLegends));
                		linkTemplateDialog.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new DialogButtonClickListener(this,0));
                		linkTemplateDialog.show();
                	}
    			} else {
	    				// Subordinate template. Show select master template dialog
	    				ArrayList<CALrec> matchingRecords = new ArrayList<>();
	    				for (int i = 0; i < CalendarUtils.loadedRecords.length; i++) {
	    					// Collects every master template as a link target.
	    					if (CalendarUtils.loadedRecords[i].actionTags.contains("MasterTemplate"))
	    						matchingRecords.add(CalendarUtils.loadedRecords[i]);
	    				}
	                	if (matchingRecords.size() == 0)
	                		CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoMasterTemplatesFound));
	                	else {
	                		AlertDialog.Builder selectTemplateDialog = new AlertDialog.Builder(CalendarMain.appContext);
	                        selectTemplateDialog.setTitle(CalendarMain.resources.getString(R.string.SelectMasterTemplate));
	                        // The Cancel label sits on the positive button and is routed to
	                        // DialogButtonClickListener mode 1.
	                        selectTemplateDialog.setPositiveButton(CalendarMain.resources.getString(R.string.Cancel), new DialogButtonClickListener(this,1));
	        			    // Choices are shown by description, in loadedRecords order.
	        			    String selectList[] = new String[matchingRecords.size()];
	        			    for (int i=0; i < matchingRecords.size(); i++)
	        			    	selectList[i] = (matchingRecords.get(i)).description;
	                    	// The checked index -1 means nothing is preselected. The click handler
	                    	// gets the same list, so a position maps to its record.
	                    	selectTemplateDialog.setSingleChoiceItems(selectList, -1, new DialogClickHandler2(this,13, matchingRecords));                 
	                    	AlertDialog dialog2 = selectTemplateDialog.create();
	                    	dialog2.show();
	                	}
    			}
				break;
			case 3: // Details command
				CalendarUtils.showRecordDetails(CalendarUtils.backupRecords[CalendarMain.currentViewMode], false);
				break;
			case 4: // Export single template
				ArrayList<CALrec> matchingRecords = new ArrayList<>();
				// Export passes a one-element list to dumpRecords.
				matchingRecords.add(CalendarUtils.backupRecords[CalendarMain.currentViewMode]);
				CalendarUtils.dumpRecords("Template",matchingRecords);
				break;
			case 5:
				AlertDialog.Builder deleteTemplateDialog1 = new AlertDialog.Builder(CalendarMain.appContext);
				deleteTemplateDialog1.setTitle(CalendarMain.resources.getString(R.string.ConfirmDeleteTemplate));
				// The single-delete confirmation shows CalendarMain.lastTitle. OK and Cancel map
				// to modes 2 and 3.
				deleteTemplateDialog1.setMessage(CalendarMain.lastTitle);
				deleteTemplateDialog1.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new DialogButtonClickListener(this,2));
				deleteTemplateDialog1.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new DialogButtonClickListener(this,3));
				deleteTemplateDialog1.create().show();
				break;
			case 6:
				AlertDialog.Builder deleteTemplateDialog2 = new AlertDialog.Builder(CalendarMain.appContext);
				deleteTemplateDialog2.setTitle(CalendarMain.resources.getString(R.string.ConfirmDeleteAllTemplates));
				deleteTemplateDialog2.setMessage(CalendarMain.resources.getString(R.string.AreYouSureBackup));
				// Deleting all templates uses modes 4 for OK and 5 for Cancel.
				deleteTemplateDialog2.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new DialogButtonClickListener(this,4));
				deleteTemplateDialog2.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new DialogButtonClickListener(this,5));
				deleteTemplateDialog2.create().show();
				break;
			default:
				break;
			}
		}
	}
}

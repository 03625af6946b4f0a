/*
 * Handles clicks on reminder-related alert buttons, with the int given at construction choosing
 * the action. Several values only close the dialog; others download a beta or release APK, start a
 * reminder scan, delete or display the duplicate and orphaned reminders held in
 * BackupManager.recordList, or strip tags from event descriptions in the device calendar. The
 * delete, display and reread branches rely on recordList and defaultText already being filled.
 */
package app.listeners;

import BraviVan.ActionDialogListener;
import BraviVan.CALrec;
import BraviVan.DialogHelper;
import BraviVan.UniqueIDType;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

// Listener for various buttons on the Reminder dialogs.

public final class ReminderDialogClickListener implements DialogInterface.OnClickListener {

	/**
	 * Values 0 to 9 select fixed actions; any other value runs the tag stripping branch.
	 */
	public final int type;
	
	public ReminderDialogClickListener(int i) {
		type = i;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	// The typical action is to cancel the dialog, but in some cases more complex processing 
	// is required and the dialog is dismissed.	
		
		switch (type) 
				
		{		
			    case 0: dialog.cancel();
			                break;
			                
			    // The version label is "V-" followed by major, minor and the build number passed
			    // through padTwoDigits.
			    case 1: CalendarUtils.downloadApk("https://www.vendor.example/PA_Debug_Private/" + CalendarUtils.betaApkName, CalendarUtils.betaApkName, "V-" + CalendarUtils.betaMajor + "." + CalendarUtils.betaMinor + "." + CalendarUtils.padTwoDigits(CalendarUtils.betaBuild));
			                dialog.cancel();
			                break;
			                
			    case 2:	dialog.cancel();
				            CalendarUtils.downloadApk("https://www.vendor.example/PA_Private/" + CalendarUtils.releaseApkName, CalendarUtils.releaseApkName, "V-" + CalendarUtils.releaseMajor + "." + CalendarUtils.releaseMinor + "." + CalendarUtils.padTwoDigits(CalendarUtils.releaseBuild));
				            break;
				            
			    case 3: dialog.cancel();
				            break;
				            
			    case 4: dialog.dismiss();
				            break;
				            
			    case 5: dialog.cancel();					
			                break;
			                
			    // The scan flags and previous result are reset before the scan built by
			    // createReminderScan is run.
			    case 6: CalendarMain.scanCancelled = false;
			    		CalendarMain.scanRequested = true;
			    		CalendarMain.scanInProgress = true;
			    		CalendarMain.scanResult = null;
			    		CalendarMain.mainInstance.runReminderScan(BackupManager.createReminderScan());
			                break;
			                
			    // Delete the duplicate/orphaned reminders that were found
			                
			    case 7: for (int i = BackupManager.recordList.size() - 1; i >= 0; i--) {
			    			int index = CalendarUtils.findRecordIndex((UniqueIDType) BackupManager.recordList.get(i));
			    			CALrec rec = CalendarUtils.getRecord(index, true);
			    			rec.deleted = Boolean.TRUE;
			    			CalendarUtils.logMessage("Duplicate/Orphaned Reminder(s) Deleted: " + CalendarUtils.describeRecord(rec, 0));
			    			CalendarUtils.saveRecord(CalendarMain.appContext, index, rec, true, true);
			    		}
			    		// The list is not cleared here, so its size equals the number of records
			    		// just deleted; the calendar is then read again.
			    		CalendarMain.showToastMessage(BackupManager.recordList.size() + " "
			    				+ CalendarMain.resources.getString(R.string.orphaned_duplicate_reminders_removed));
			    		CalendarMain.mainInstance.reReadCalendar2(8);
			                break;
			                
			    case 8: CalendarMain.showTextEditor(BackupManager.defaultText, CalendarMain.resources.getString(R.string.DuplicateOrphanedRemindersFound), 0, null, false);
			                break;
			                
			    // When nothing was found the calendar is read again; the dialog is dismissed in
			    // either case.
			    case 9: if (BackupManager.recordList.size() == 0)
			    		    CalendarMain.mainInstance.reReadCalendar2(8);
	                        dialog.dismiss();
	                        break;
			                
			    // Strip tags from the event descriptions of the selected calendars
			                
			    default: {
			    	Context context = CalendarMain.appContext;
			    	try {
			    		ContentResolver contentResolver = CalendarMain.mainInstance.getContentResolver();
			    		// The tag markers are copied from settings into RecordStore before
			    		// stripTags runs.
			    		RecordStore.tagStart = AppSettings.getSetting(AppSettings.tagStartSetting);
			    		RecordStore.tagEnd = AppSettings.getSetting(AppSettings.tagEndSetting);
			    		// The whole step is skipped when no calendar ids are known or the
			    		// keep-tags setting is on.
			    		if (RecordStore.calendarIds != null && !AppSettings.isSet(AppSettings.keepTagsSetting)) {
			    			int stripped = 0;
			    			calendars:
			    			for (int i = 0; i < RecordStore.calendarIds.length; i++) {
			    				String name = RecordStore.calendarNames[i];
			    				// Unnamed and unselected calendars are skipped.
			    				if (name == null || name.length() == 0 || !RecordStore.calendarSelected[i])
			    					continue;
			    				String calendarId = "" + RecordStore.calendarIds[i];
			    				String[] projection = new String[] {"_id", "description"};
			    				Cursor cursor;
			    				try {
			    					// Events are queried by calendar id in start-time order; a
			    					// failing query breaks out of the loop, so no later calendar
			    					// is processed.
			    					cursor = contentResolver.query(RecordStore.eventsUri, projection,
			    							RecordStore.calendarIdColumn + "=" + calendarId, null, "dtstart ASC");
			    				} catch (Exception e) {
			    					break;
			    				}
			    				try {
			    				while (cursor != null && cursor.moveToNext()) {
			    					AppSettings.noteCalendarId(calendarId);
			    					String eventId = cursor.getString(0);
			    					String description = cursor.getString(1);
			    					if (description == null)
			    						description = "";
			    					// Only descriptions that stripTags actually changed are
			    					// written back.
			    					String strippedDescription = RecordStore.stripTags(new CALrec(), context, description);
			    					if (!strippedDescription.equals(description)) {
			    						ContentValues values = new ContentValues();
			    						values.put("calendar_id", "" + calendarId);
			    						values.put("description", strippedDescription);
			    						// Each update targets one event URI and must report
			    						// exactly one row; otherwise an alert is shown and the
			    						// labeled break stops all calendars, with the finally
			    						// block still closing the cursor.
			    						if (contentResolver.update(Uri.parse(RecordStore.eventsUri + "/" + eventId), values,
			    								null, null) != 1) {
			    							DialogHelper.showAlert(R.drawable.redx, CalendarMain.mainInstance,
			    									CalendarMain.resources.getString(R.string.SystemProblem),
			    									CalendarMain.resources.getString(R.string.FailureStrippingTags)
			    									+ RecordStore.calendarNames[i]);
			    							break calendars;
			    						}
			    						stripped++;
			    					}
			    				}
			    				} finally {
			    					if (cursor != null)
			    						cursor.close();
			    				}
			    				// The counter is declared outside the loop, so the dialog shown
			    				// after each calendar reports the running total so far.
			    				AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
			    				builder.setMessage(CalendarMain.resources.getString(R.string.TagsStrippedMsg) + " "
			    						+ stripped).setTitle(CalendarMain.resources.getString(R.string.TagsStrippedTitle))
			    						.setIcon(R.drawable.infoicon)
			    						.setPositiveButton(CalendarMain.resources.getString(R.string.OK),
			    						new ActionDialogListener(4));
			    				builder.create().show();
			    			}
			    		}
			    	} catch (Exception e) {
			    		// Any other exception is shown as a system-problem alert carrying its
			    		// message.
			    		DialogHelper.showAlert(R.drawable.redx, CalendarMain.mainInstance,
			    				CalendarMain.resources.getString(R.string.SystemProblem), e.getMessage());
			    	}
			    	// The dialog is dismissed on every path through this branch.
			    	dialog.dismiss();
				break;
			    }
			    
		}
	}		
		
			
};

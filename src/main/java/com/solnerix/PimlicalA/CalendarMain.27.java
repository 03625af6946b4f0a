package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.LinkType;
import BraviVan.UniqueIDType;
import BraviVan.StringHelpers;
import BraviVan.UiTaskRunner;
import BraviVan.EventSelectionAdapter;
import BraviVan.DialogHelper;
import BraviVan.RecordComparator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.GestureDetector;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import app.listeners.AppSettings;
import app.listeners.DialogClickHandler;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.RecordStore;
import app.listeners.CalendarDialogClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
    public static String lastQueryString;
    public static Dialog freeTimeDialog;
    public static boolean datePickerLocked;
    public static boolean showTemplates;
    public static Integer advanceTimeSeconds;
    public static int[] selectionIndices;
    public static Resources resources;
    public static Context appContext;
    public static String memoUidToFind;
    public static boolean fileWriteFailed;
    public static String pendingText;
    public static boolean dateChanged;
    public static int screenWidth;
    public static int flingDistance;
    public static String[] fontSettingKeys;
    public static DateType selectedDate;
    public static CALrec currentRecord;
    public static int pendingCategoryIndex;
    public static Dialog passwordDialog;
    public static ArrayList selectedRecords;
    public static Dialog timeDialog;
    public static ArrayList pendingRecords;
    public static Dialog eventSelectionDialog2;
    public static int currentIconId;
    public static int iconPageCount;
    public static String lastQuery;
    public static Dialog confirmDialog;
    public static int selectedIndex;
    public static boolean keepDuration; // when the start time moves, the end time moves with it
    public static Dialog alarmDialog;
    public static DateType createDate;
    public static CALrec filterRecord;
    public static Dialog listSelectionDialog;
    public static boolean multipleDaysDisplayed;
    public static Dialog editDialog;
    public static DateType currentDate = null;
    public static DateType lastDate = null;
    public static DateType findEndDate = null;
    public static int pickerTarget = 0;
    public static int timePickerPurpose = 0; // selects what applyPendingAction does with the picked time
    public static int listCuePosition = 0;
    public static int dialogState = 0;
    public static int activityState = 0;
    public static boolean recordDialogFlag = false;
    public static boolean multiSelect = false;
    public static boolean launchedToCreateEvent = true;
    public static int backupResult = 0;
    public static boolean launchedToViewMemos = false;
    public static DateType lastFindDate = null;
    public static String autoInvokedFilterName = "";
    public static int timeOfLastClick = 0;
    public static boolean findInCompleted = true;
    public static boolean findInDeferred = true;
    public static boolean findInCustom4 = true;
    public static boolean showWeekNumbers = true;
    public static String groupToFind = "";
    public static boolean launchedToCreateFromTemplate = false;
    public static boolean alarmFromNotification = false;
    public static boolean showDialogPending = false;
    public static boolean listRefreshPending = false;
    public static Handler uiHandler2 = null;
    public static final String[] EMPTY_STRINGS = new String[0];
    public static int timeOfLastQuery = 0;
    public static Filter activeFilter = null;
    public static boolean exporting = false;
    /* used by the time picker to hold the four digits HHMM */
    public static final int[] digitBuffer;
    public static long lastClickTime;
    public static final UiTaskRunner dateFormatter;
    public GestureDetector gestureDetector;
    public EventSelectionAdapter dialogHelper;
    public AdapterView.OnItemClickListener itemClickListener = null;
    public final CalendarUiTask choiceListener0 = new CalendarUiTask(this, 0);
    public final CalendarUiTask choiceListener2 = new CalendarUiTask(this, 2);
    public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
    public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);
    public final CalendarDialogClickListener dialogClickListener = new CalendarDialogClickListener(this, 8);
    public final ItemLongClickListener refreshListener = new ItemLongClickListener(this, 1);
    public final ListItemClickHandler buttonCallback = new ListItemClickHandler(this, 4);
    public final CalendarMenuListener advanceListener = new CalendarMenuListener(this, 1);
    public final CalendarMenuListener exceptionListener = new CalendarMenuListener(this, 2);
    public final CalendarUiTask pendingTask = new CalendarUiTask(this, 9);
    public final CalendarUiTask followUpTask = new CalendarUiTask(this, 10);

    public final void dismissPendingDialog()
    {
    	// Nothing happens while the list is flagged for refresh.
    	if (!CalendarUtils.listNeedsRefresh)
    	{
    		CalendarUtils.alarmMinutes = null;
    		refreshMainScreen();
    	}
    }
        
    public final void showPicker(int which)
    {
        // The target is stored before dialog 39 is shown.
        pickerTarget = which;
        showDialog(39);           
    }
        
    public final void applyPickedTime()
    {
        // The four digits are read as HHMM, so 0,9,3,0 gives 9:30.
        selectedDate.hour = digitBuffer[0] * 10 + digitBuffer[1];
        selectedDate.minute = digitBuffer[2] * 10 + digitBuffer[3];
        if (AppSettings.isSet(AppSettings.showAmPm)) // 12-hour display: convert using the AM/PM toggle
        {   
            String ampm = ((TextView) timeDialog.findViewById(R.id.TimePicker3_AmPm)).getText().toString();
            // PM adds 12 to hours below 12, so 9 PM gives 21. AM subtracts 12 from 12 and above,
            // so 12 AM gives 0. 12 PM stays 12.
            if (ampm.equalsIgnoreCase(CalendarMain.resources.getString(R.string.pm)))
            {
                if (selectedDate.hour < 12) selectedDate.hour += 12;
            }
            else
            {
                if (selectedDate.hour > 11) selectedDate.hour -= 12;
            }
        }
        applyPendingAction();
    }
    
    /**
     * Applies the time in selectedDate according to timePickerPurpose. Purposes 0 and 1 edit the
     * start or end of filterRecord, 2 stores a setting, 3 and 4 store the free time bounds, and 5
     * applies the appointment edit. Other values do nothing.
     */
    public final void applyPendingAction()
    {
        switch (CalendarMain.timePickerPurpose) 
        {
        case 0: // new start time for the record being edited
            if (filterRecord != null)
            {
                if (filterRecord.apptStartDateTime != null)
                {
                    // An untimed pick turns the record into an all-day one: both ends lose their
                    // time and every alarm is removed.
                    if (!selectedDate.timed) 
                    {
                        filterRecord.apptStartDateTime.clearTime();
                        filterRecord.apptEndDateTime.clearTime();
                        CalendarUtils.clearAllAlarms(appContext, filterRecord);
                    }
                    else
                    {
                        if (!filterRecord.apptStartDateTime.timed) // untimed record becomes timed: give it a default length
                        {
                            filterRecord.apptStartDateTime.setTime(selectedDate);
                            filterRecord.apptEndDateTime = (DateType) filterRecord.apptStartDateTime.clone();                              
                            // Floating records get their own default length instead of the
                            // appointment one.
                            if (filterRecord.floating == null)
                            	filterRecord.apptEndDateTime.addMinutes(AppSettings.getInt(AppSettings.defaultApptLength));                            
                            else
                            	filterRecord.apptEndDateTime.addMinutes(AppSettings.getInt(AppSettings.defaultFloatingLength));
                            CalendarUtils.applyDefaultAlarms(filterRecord);                                   
                        }
                        else
                        {
                        	// A start with localeID -2 passes the same localeID to the end.
                        	if (filterRecord.apptStartDateTime.localeID == -2)
                        		filterRecord.apptEndDateTime.localeID = -2;
                        	
                        	filterRecord.adjustedApptStartDateTime = DateType.adjustForLocale(appContext, filterRecord.apptStartDateTime);
                        	// The shift is measured in locale-adjusted minutes and must be taken
                        	// before the next line overwrites the start, or it would always be
                        	// zero. Example: a start of 10:00 moved to 11:30 gives a shift of 90,
                        	// so an end of 11:00 becomes 12:30 when keepDuration is set.
                        	int shift = (int) (DateType.adjustForLocale(appContext, selectedDate).toMinutes() - filterRecord.adjustedApptStartDateTime.toMinutes());
                        	filterRecord.apptStartDateTime.setTime(selectedDate);
                        	if (keepDuration)
                        		filterRecord.apptEndDateTime.addMinutes(shift);
                        }
                        filterRecord.adjustedApptStartDateTime = DateType.adjustForLocale(appContext, filterRecord.apptStartDateTime);
                        filterRecord.adjustedApptEndDateTime   = DateType.adjustForLocale(appContext, filterRecord.apptEndDateTime);
                        // An end before the start collapses the appointment to zero length by
                        // copying the start.
                        if (filterRecord.adjustedApptEndDateTime.compare(filterRecord.adjustedApptStartDateTime) < 0) // end must not precede start
                        	filterRecord.apptEndDateTime = (DateType) filterRecord.apptStartDateTime.clone();
                    }
                }
            }
            dismissTemplateDialog();
            showDialog(5);
            break;
        case 1: // new end time for the record being edited
            if (filterRecord != null)
            {
                if (filterRecord.apptStartDateTime != null)
                {
                    // As for the start, both ends lose their time, but alarms are left as they
                    // are.
                    if (!selectedDate.timed)
                    {
                        filterRecord.apptStartDateTime.clearTime();
                        filterRecord.apptEndDateTime.clearTime();
                    }
                    else
                    {
                        filterRecord.apptEndDateTime.setTime(selectedDate);
                        // The start is copied before anything below can change it, so
                        // adjustDueDate receives the old start alongside the updated record.
                        DateType pendingDate = (DateType) filterRecord.apptStartDateTime.clone();

                        filterRecord.adjustedApptStartDateTime = DateType.adjustForLocale(appContext, filterRecord.apptStartDateTime);
                        filterRecord.adjustedApptEndDateTime   = DateType.adjustForLocale(appContext, filterRecord.apptEndDateTime);
                        // An untimed start takes the picked end time, which gives a zero-length
                        // appointment.
                        if (!filterRecord.apptStartDateTime.timed) filterRecord.apptStartDateTime = (DateType)filterRecord.apptEndDateTime.clone();
                        else if (filterRecord.adjustedApptEndDateTime.compare(filterRecord.adjustedApptStartDateTime) < 0)
                        {
                            // When the end falls before the start, the end is first moved onto the
                            // start's date, and a day is added only if it is still earlier. An end
                            // picked before the start therefore means the next day: a start of
                            // 22:00 on day D with an end picked as 01:00 ends at 01:00 on D+1.
                            filterRecord.apptEndDateTime.setDateFrom(filterRecord.apptStartDateTime);
                            filterRecord.adjustedApptEndDateTime   = DateType.adjustForLocale(appContext, filterRecord.apptEndDateTime);
                          
                            if (filterRecord.adjustedApptEndDateTime.compare(filterRecord.adjustedApptStartDateTime) < 0)
                            {
                            	filterRecord.apptEndDateTime.addDays(1);
                            } 
                        }
                        CalendarUtils.adjustDueDate(filterRecord, pendingDate);
                    }                 
                }
            }
            dismissTemplateDialog();
            showDialog(5);
            break;
        case 2:
        	if (selectedDate.timed)
        	{
        		// Stored as minutes after midnight, so 14:45 gives 885. An untimed pick stores
        		// nothing and closes no dialog.
        		int minutes = (selectedDate.hour * 60 + selectedDate.minute);
        		AppSettings.setInt(AppSettings.settingSlot(AppSettings.currentSetting), minutes);
        		AppSettings.storeCurrentSetting(CalendarMain.appContext, "" + minutes);                                        
        		dismissTemplateDialog();              
        		showDialog(34);
        	}
            break;
        case 3: // free time start
            {
                // Minutes after midnight, saved as a string. The button text is updated only while
                // the free time dialog exists.
                int minutes = selectedDate.hour * 60 + selectedDate.minute;
                AppSettings.setInt(AppSettings.freeTimeStart, minutes);
                AppSettings.savePreference(appContext, "FreeTimeStart", "String", StringHelpers.concatInt("", minutes), "", AppSettings.dataDirName + AppSettings.getPreferencesName(appContext));                                                      
                if (freeTimeDialog != null) ((Button)freeTimeDialog.findViewById(R.id.FreeTimeStart)).setText(selectedDate.formatTime());
                dismissTemplateDialog();
            }
            break;
        case 4: // free time end
            {
                int minutes = selectedDate.hour * 60 + selectedDate.minute;
                AppSettings.setInt(AppSettings.freeTimeEnd, minutes);
                AppSettings.savePreference(appContext, "FreeTimeEnd", "String", StringHelpers.concatInt("", minutes), "", AppSettings.dataDirName + AppSettings.getPreferencesName(appContext));
                if (freeTimeDialog != null) ((Button)freeTimeDialog.findViewById(R.id.FreeTimeEnd)).setText(selectedDate.formatTime());
                dismissTemplateDialog();
            }
            break;
        case 5:
            // Each selected record is copied into filterRecord and edited on its own. With no
            // selection nothing is applied, but dialog 7 is still shown.
            if (multiSelect)
            {
                ArrayList recs = getSelectedRecords();
                if (recs.size() > 0)
                {
                    for (int i = 0; i < recs.size(); i++)                   
                    {
                        currentRecord = (CALrec) recs.get(i);
                        filterRecord = CalendarUtils.copyRecord(currentRecord);

                        applyAppointmentEdit(false);
                    }
                }
            }
            else if (null != filterRecord)
            {                                
                currentRecord = CalendarUtils.copyRecord(filterRecord);                            
                applyAppointmentEdit(true);
            }
            recordDialogFlag = false;                    
            showDialog(7);
            dismissTemplateDialog();
            break;                                 
        default:
            break;
        }                   
    }    

    public final void showRecordDialog()
    {                       
        showDialog(7);                   
    }        
    
    public final void toggleAlarm()
    {
    	currentRecord = CalendarUtils.copyRecord(filterRecord);
    	
		// showRepeatError is consulted only when launchedToCreateEvent is set. When it returns
		// true, nothing is changed or written.
		if (!launchedToCreateEvent || !showRepeatError(filterRecord))
		{        
			if (!filterRecord.alarmsResolved) RecordStore.addAllAlarms(appContext, filterRecord);
			
			// With launchedToCreateEvent set, a repeating record is not changed itself. An
			// exception is added for the current instance, its pending snooze is removed, and
			// filterRecord is replaced by the new record, with the instance date written to the
			// audit trail.
			if (filterRecord.repeat != null) // a repeating event is changed on a separate instance
			{                	
				if (launchedToCreateEvent)
				{
					DateType repeatDate = CalendarUtils.findRepeatInstance(filterRecord, true);

					int recordNumber = CalendarUtils.addRepeatException(filterRecord, repeatDate, true);
		            AlarmActivity.removePendingSnooze2(filterRecord, appContext, "handleToggleAlarm(): (r) " + CalendarUtils.buildRecordText(filterRecord, 0));
					
					filterRecord = CalendarUtils.getRecord(recordNumber, true);
					CalendarUtils.updateAuditTrail(appContext, filterRecord, "Instance Date (Toggled Alarm)", repeatDate.toAuditString(), filterRecord.apptStartDateTime.toAuditString());
				}
			}
					
			// Five empty alarm slots means the toggle turns the alarm on: the primary alarm gets
			// the default advance, and floating records use their own advance. If any slot is set,
			// every alarm is cleared instead.
			if ((filterRecord.primaryAlarm == null) && (filterRecord.secondaryAlarm == null) && (filterRecord.thirdAlarm == null) && (filterRecord.fourthAlarm == null) && (filterRecord.fifthAlarm == null))
			{
				// no alarm yet: set the default one
		    	if (filterRecord.floating != null) advanceTimeSeconds = AppSettings.getInt(AppSettings.floatingAlarmAdvance);
		    	else advanceTimeSeconds = AppSettings.getInt(AppSettings.alarmAdvance);
		    	filterRecord.primaryAlarm = resolveAlarmOffset();
			}                
			else
			{
				CalendarUtils.clearAllAlarms(appContext, filterRecord);    
			}
			        				        				        			
			// The index is looked up again by unique ID because filterRecord may now be the
			// exception record rather than the original.
			int recordToWriteNumber = CalendarUtils.indexOfUniqueId(filterRecord.uniqueID);
			CalendarUtils.writeRecord(appContext, recordToWriteNumber, filterRecord, true, true);
			AlarmActivity.removePendingSnooze2(filterRecord, appContext, "handleToggleAlarm(): " + CalendarUtils.buildRecordText(filterRecord, 0));			
			                
			// currentRecord is taken again from the written record. The copy made on entry held
			// the state before the toggle.
			currentRecord = CalendarUtils.copyRecord(filterRecord);
			CalendarUtils.stampModification(appContext, filterRecord);
			exitFromEditDialog2();
		}                
    }
        
    public final void showSearchResults(int rm, UniqueIDType uniqueID, CALrec recordList[], int s)
    {    	
        // A null list counts as no matches and only shows the message.
        if (null == recordList)
        {
            selectedRecords = new ArrayList<>();
        }
        else
        {
        	// Sorting reorders the caller's array in place, and only when it holds two or more
        	// records. rm 1 to 4 select comparator modes 5, 6, 7 and 8. Any other rm keeps the
        	// given order.
        	if (recordList.length > 1)
        	{	        
		        if (rm == 1) {
		            RecordComparator cmp = new RecordComparator(5);
		            Arrays.sort(recordList, 0, recordList.length, cmp);
		        }
		        else if (rm == 3) {
                    RecordComparator cmp = new RecordComparator(7);
                    Arrays.sort(recordList, 0, recordList.length, cmp);                        
                } 
		        else if (rm == 2) {
		            RecordComparator cmp = new RecordComparator(6);
                    Arrays.sort(recordList, 0, recordList.length, cmp);  
		        } 
		        else if (rm == 4) {
                    RecordComparator cmp = new RecordComparator(8);
                    Arrays.sort(recordList, 0, recordList.length, cmp);  
                }                  		            
        	}

            selectedRecords = new ArrayList<>(Arrays.asList(recordList)); 
        }
        
        if (selectedRecords.isEmpty()) 
        {
            DialogHelper.showMessage(appContext, resources.getString(R.string.NoMatchesFound), R.drawable.infoicon);
        }
        else
        {
            // selectedIndex changes only when a record with this ID is found. Otherwise it keeps
            // its previous value.
            if (uniqueID != null) // select the record with this ID
            {
                for (int i = 0; i < selectedRecords.size(); i++)
                {
                    CALrec record = (CALrec) selectedRecords.get(i);
                    if (CalendarUtils.sameUniqueId(uniqueID, record.uniqueID))
                    {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            // The state is reset and the refresh flag cleared before dialog 7 is shown.
            currentDate = null;
            pendingRecords = null;
            dialogState = s;
            CalendarUtils.listNeedsRefresh = false;
            recordDialogFlag = false;                   
            showDialog(7);    
        }
    }
    
    public final void toggleBusy()
    {
    	currentRecord = CalendarUtils.copyRecord(filterRecord);
        
    	if (!launchedToCreateEvent || !showRepeatError(filterRecord))
		{                
			if (filterRecord.repeat != null) // a repeating event is changed on a separate instance
			{        
				if (launchedToCreateEvent)
				{
				    DateType repeatDate = CalendarUtils.findRepeatInstance(filterRecord, true);
				    
					int recordNumber = CalendarUtils.addRepeatException(filterRecord, repeatDate, true);
					AlarmActivity.removePendingSnooze2(filterRecord, appContext, "handleToggleBusy(): " + CalendarUtils.buildRecordText(filterRecord, 0));
					filterRecord = CalendarUtils.getRecord(recordNumber, true);
					CalendarUtils.updateAuditTrail(appContext, filterRecord, "Instance Date (Toggled Busy/Free)", repeatDate.toAuditString(), filterRecord.apptStartDateTime.toAuditString());
				}
			}                
					                
			// Only type 2 switches back to 0. Every other type, including 0, becomes 2.
			if (filterRecord.type == 2) filterRecord.type = 0;                
			else filterRecord.type = 2;
						                                
			int recordToWriteNumber = CalendarUtils.indexOfUniqueId(filterRecord.uniqueID);
			CalendarUtils.writeRecord(appContext, recordToWriteNumber, filterRecord, true, true);
			
			currentRecord = CalendarUtils.copyRecord(filterRecord);
			CalendarUtils.stampModification(appContext, filterRecord);
			exitFromEditDialog2();               
		}
    }
    
	public final void handleLinkSelection(boolean requestedFromContextMenu, boolean viewLinkType)
	{    	
    	LinkType link = filterRecord.link;
    	if ((link != null) && (link.linkString.length() > 0)) 
    	{             		    		
			// The link string holds entries separated by '|'. Each entry is a comma-separated list
			// whose first field gives the link type.
			final String[] selectPairs = filterRecord.link.linkString.split("\\|");
			fontSettingKeys = selectPairs;
			// A single link opens directly unless the request comes from the context menu or asks
			// for the link type.
			if ((selectPairs.length > 1) || requestedFromContextMenu || viewLinkType) // several links, or the user asked for the link options
			{    			
				final String selections[] = new String[selectPairs.length];

				for (int i = 0; i < fontSettingKeys.length; i++)
				{
			        String[] pieces = fontSettingKeys[i].split(",");
			        
			        // An entry with fewer than two fields leaves a null label in the list.
			        if (pieces.length >= 2)
			        {
                        int idx = AppSettings.getLinkType(pieces[0]);
                        
			            // Contact entries are labelled with the third field, plus the fourth when
			            // present. Memo entries show the memo text cut before the "\nUID: "
			            // marker. File and web entries show the second field.
			            if (idx >= 0) {
			            	StringBuilder builder = new StringBuilder();
			            	StringHelpers.appendResource(resources, R.string.ContactLinkString, builder, " ");
			            	selections[i] = builder.append(pieces[2]).toString();

			            	if (pieces.length > 3) selections[i] = selections[i] + "," + pieces[3];
			            } else if (idx == -1) {
                            String memoText = AppSettings.lookupMemo(pieces[1], "MemoUniqueID", "\nUID: ");
                            StringBuilder builder = new StringBuilder();
                            StringHelpers.appendResource(resources, R.string.MemoLinkString, builder, " ");
			                selections[i] = builder.append(memoText.substring(0, memoText.indexOf("\nUID: "))).toString();
			            } else if (idx == -2) {
	                        StringBuilder builder = new StringBuilder();
	                        StringHelpers.appendResource(resources, R.string.FileLinkString, builder, " ");
	                        selections[i] = builder.append(pieces[1]).toString();
			            } else if (idx == -3) {
							StringBuilder builder = new StringBuilder();
							StringHelpers.appendResource(resources, R.string.WebLinkString, builder, " ");
							selections[i] = builder.append(pieces[1]).toString();
			            }
			        }			        	
				}

				// A plain request with several links only offers the choice. Context-menu or
				// link-type requests get dialog 20, which adds New Link and Edit buttons.
				if (!viewLinkType && !requestedFromContextMenu)
				{
			        launchEditor(19, resources.getString(R.string.SelectLinkedItem), selections, 0, false, null, null, null);
			        return;
				}
				String newLink = resources.getString(R.string.NewLink);
				// The New Link label gains " +" when the "Long Press For Memo/File/URL Link"
				// preference is off.
				String newLinkLabel = CalendarUtils.isPrefOff(appContext, "Long Press For Memo/File/URL Link", false) ? StringHelpers.concat(newLink, " +") : newLink;
				generateGeneralDialog(20, resources.getString(R.string.SelectLinkedItem), selections, 0, false, null,
				                      newLinkLabel, resources.getString(R.string.Edit), null);
				return;
			}
			int idx = AppSettings.getLinkType(filterRecord.link.linkString);			            

		    if ((idx != -2) && (idx != -3))
			{
				openLinkAt(0);
			} else {
		    	String path = filterRecord.link.linkString;
		    
		    	// File and web links open the trimmed text after the last comma. Without a comma,
		    	// the problem is logged and only a toast is shown.
		    	if (path.contains(","))
		    		showHyperlinks(path.substring(path.lastIndexOf(",") + 1).trim(), false);
		    	else {
                    CalendarUtils.logError(appContext, "handleListSelectionCallback()", "LIST_CALLBACK_LINKS_EDIT - no Comma present in link!?!", null);
					showToastMessage(resources.getString(R.string.SystemProblem));
		    	}    			    
			}
    	} else if (requestedFromContextMenu) {
    		// When there is no link, a context-menu request goes to contact picking, or to the
    		// link-type dialog when viewLinkType is set. A plain request only shows a toast.
    		if (!viewLinkType)
    			pickContact(0);
    		else
    			showLinkTypeDialog();
    	}
    	else showToastMessage(resources.getString(R.string.NoLink));
    }
    
	public final void createNewRecord(int type)
    {
        int warnSetting = AppSettings.warnOnSettingUpCategories;
        // The warning flag is turned off and saved in the preferences file, the shared preferences
        // and the filter's settings file before the dialog appears, so the warning shows only
        // once.
        if (AppSettings.isSet(warnSetting) && AppSettings.getString(AppSettings.defaultCategory).equalsIgnoreCase(resources.getString(R.string.unfiled_category)))
        {
            // warn once that a default category should be set up
            AppSettings.setBoolean(warnSetting, Boolean.FALSE);
            AppSettings.setBoolean(AppSettings.categoriesSetUp, Boolean.TRUE);
            AppSettings.savePreference(appContext, "WarnOnSettingUpCategories", "boolean", "false", "", AppSettings.dataDirName + AppSettings.getPreferencesName(appContext));                          
            AppSettings.writeSharedPreference(appContext, AppSettings.getPreferencesName(appContext), "$WarnOnSettingUpCategories", "boolean", "false", "");
            AppSettings.saveSettings(appContext, Boolean.TRUE, AppSettings.dataDirName + getCurrentFilterName(appContext) + ".dat");
                    
            // No record is created on this path. The requested type is kept in
            // pendingCategoryIndex.
            pendingCategoryIndex = type;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(resources.getString(R.string.ReadThisCarefully));
            builder.setMessage(resources.getString(R.string.SetupDefaultCategory))
            .setIcon(R.drawable.infoicon)
            .setPositiveButton(resources.getString(R.string.OK), new DialogClickHandler(this, 26));
                
            builder.create().show();
            return;
        }
        eventSelectionDialog2 = null;
        dialogState = 0;                                    
            
        CALrec record = new CALrec();
        filterRecord = record;
        record.isNewRecord = Boolean.TRUE;
                
        currentRecord = null;
        exporting = true;
                                        
        // Types other than 0, 1 and 2 leave the new record with its constructor values.
        switch (type) {
        case 0:
            CalendarUtils.setDefaultRecordValues(record);
            break;
        case 1:
            CalendarUtils.applyDefaults(record);
            break;
        case 2:
            CalendarUtils.initNewRecord(record);
            break;
        default: break;        
        }
                
        showDialog(5);
    }

	public final void togglePrivate()
	{    		
		currentRecord = CalendarUtils.copyRecord(filterRecord);

		if (!launchedToCreateEvent || !showRepeatError(filterRecord))
		{        
			if (filterRecord.repeat != null) // a repeating event is changed on a separate instance
			{    			
				if (launchedToCreateEvent)
				{
				    DateType repeatDate = CalendarUtils.findRepeatInstance(filterRecord, true);
				    
					int recordNumber = CalendarUtils.addRepeatException(filterRecord, repeatDate, true);
	                AlarmActivity.removePendingSnooze2(filterRecord, appContext, "handleTogglePrivate(): " + CalendarUtils.buildRecordText(filterRecord, 0));
	                
					filterRecord = CalendarUtils.getRecord(recordNumber, true);
					CalendarUtils.updateAuditTrail(appContext, filterRecord, "Instance Date (Toggled Private)", repeatDate.toAuditString(), filterRecord.apptStartDateTime.toAuditString());
				}
			}

	        filterRecord.secret = !filterRecord.secret;
	                    
			int recordToWriteNumber = CalendarUtils.indexOfUniqueId(filterRecord.uniqueID);	                
			CalendarUtils.writeRecord(appContext, recordToWriteNumber, filterRecord, true, true);

			currentRecord = CalendarUtils.copyRecord(filterRecord);
			CalendarUtils.stampModification(appContext, filterRecord);
			exitFromEditDialog2();
		} 				
	}
    
    public final void refreshAfterUpdate()
    {
        setupHandler(appContext);

        // uiHandler2 starts as null, so setupHandler has to run before the post.
        uiHandler2.post(choiceListener2);        
    }
}

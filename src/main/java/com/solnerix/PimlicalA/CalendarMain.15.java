package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.LinkType;
import BraviVan.RepeatItem;
import BraviVan.StringHelpers;
import BraviVan.ActionDialogListener;
import BraviVan.EventSelectionAdapter;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jakewharton.processphoenix.PhoenixActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.RecordStore;
import app.listeners.ListItemClickHandler;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarDialogClickListener3;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
	public static boolean listMultipleSelection;
	public static File cacheFile;  // Used during file copy
	public static boolean alarmFromNotification;
	public static Dialog fileManagerDialog;
	public static Integer advanceTimeSeconds;
	public static int iconCallback;
	public static int[] finalSelections;
	public static Resources resources;
	public static Context appContext;
	public static int advanceDays;
	public static int advanceHours;
	public static int advanceMinutes;
	public static int advanceSeconds;
	public static boolean calledFromWidget;
	public static boolean isPaused;
	public static int listSelectionMode;
	public static boolean suppressErrorDialogs;
	public static long lastSyncTime2;
	public static String filterNameBeforeTasksView;
	public static Dialog editDialog;
	public static ArrayList selectedRecords;
	public static Dialog advanceTimeDialog;
	public static Dialog listSelectionDialog;
	public static File selectedFile;
	public static CALrec currentRecord2;
	public static int copyResult;
	public static Dialog integerPrefDialog;
	public static int queryCallback;
	public static Dialog prefShadedDatesDialog;
	public static DateType anchorDate;
	public static DateType selectedDate2 = null;
	public static DateType pendingDate = null;
	public static RepeatItem pendingRepeat = null;
	public static int advanceTimePickerCallback = 0;
	public static int pendingAction = 0;
	public static int pendingActionArg = 0;
	public static boolean creatingActivity = false;
	public static boolean applyToAll = true;
	public static int displaySize = 0;
	public static boolean instance = true;
	public static boolean findInDeferred = true;
	public static boolean findInAbsent = true;
	public static boolean findInCompleted = true;
	public static boolean findInCancelled = true;
	public static boolean findInNormal = true;
	public static boolean findInNotes = true;
	public static boolean findInLocations = true;
	public static boolean backupPending = false;
	public static String pendingText3 = "";
	public static boolean backupPath = false;
	public static CalendarMain currentActivity = null;
	public static String pendingText2 = "";
	public static boolean statusCheckPending = false;
	public static final String[] statusCodes = new String[] { "N", "C", "X","D","A" }; // One string for each of the status states
	public static boolean exporting = false;
	public static boolean importDone = false;
	public static boolean findAll = false;

	public EventSelectionAdapter dialogHelper;
	public AdapterView.OnItemClickListener itemClickListener = null;
	
	public final CalendarUiTask choiceListener1     = new CalendarUiTask(this, 1);
	public final CalendarUiTask choiceListener2     = new CalendarUiTask(this, 2);
	public final CalendarUiTask choiceListener3     = new CalendarUiTask(this, 3);
	public final ItemLongClickListener longClickListener2 = new ItemLongClickListener(this, 2);
	public final ListItemClickHandler clickHandler7   = new ListItemClickHandler(this, 7);
	public final ListItemClickHandler clickHandler0   = new ListItemClickHandler(this, 0);
	public final ItemLongClickListener longClickListener0 = new ItemLongClickListener(this, 0);
	public final ListItemClickHandler clickHandler1   = new ListItemClickHandler(this, 1);
	public final ItemLongClickListener longClickListener1 = new ItemLongClickListener(this, 1);
	public final CalendarUiTask choiceListener6     = new CalendarUiTask(this, 6);
	public final CalendarUiTask choiceListener9     = new CalendarUiTask(this, 9);
	public final CalendarUiTask choiceListener13    = new CalendarUiTask(this, 13);

	// Restarts the app in a fresh process through ProcessPhoenix
	public static void relaunchApp(Context context) {
		// On devices with the leanback feature, the TV launch intent is preferred, with the normal
		// launcher intent as a fallback. If neither exists, an exception is thrown before anything
		// starts.
		CalendarUtils.logWithUpdateTriggers(context, "Pimlical Forced Relaunch");
		Intent[] intents = new Intent[1];
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		Intent launchIntent;
		if (packageManager.hasSystemFeature("android.software.leanback")) {
			launchIntent = packageManager.getLeanbackLaunchIntentForPackage(packageName);
		} else {
			launchIntent = null;
		}
		if (launchIntent == null) {
			launchIntent = packageManager.getLaunchIntentForPackage(packageName);
		}
		if (launchIntent == null) {
			throw new IllegalStateException("Unable to determine default activity for " + packageName
					+ ". Does an activity specify the DEFAULT category in its intent filter?");
		}
		intents[0] = launchIntent;
		// CLEAR_TASK together with NEW_TASK makes the relaunched activity start in a fresh task.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Intent restartIntent = new Intent(context, PhoenixActivity.class);
		restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// These extra names are the keys PhoenixActivity reads: the intents to start, and the pid
		// of the process to end.
		restartIntent.putParcelableArrayListExtra("phoenix_restart_intents", new ArrayList<>(Arrays.asList(intents)));
		restartIntent.putExtra("phoenix_main_process_pid", android.os.Process.myPid());
		context.startActivity(restartIntent);
	}


	/**
	 * The steps run in order and stop at the first failure. Files copied before that point stay in
	 * place, and the startup cache is deleted only when every step succeeded.
	 */
	public static boolean restoreDefaults() {				
		// Extract the Worldtimezones resource file	to a data-local file
		if (!(CalendarUtils.copyRawResource(R.raw.worldtimezones, "WorldTimezones.txt"))) return false;
		// Recreate the default filter
		if (!(resetDefaultFilter(appContext,false))) return false;
		if (!(CalendarUtils.copyRawResource(R.raw.systempreferences,"SystemPreferences.dat"))) return false;
		if (!(CalendarUtils.copyRawResource(R.raw.iconarchive,"IconArchive.dat"))) return false;	
		if (!(CalendarUtils.copyRawResource(R.raw.detailsscreendisplaytemplate,"DetailsScreenDisplayTemplate.txt"))) return false;
		if (!(CalendarUtils.copyRawResource(R.raw.sharedetailstemplate, "sharedisplaytemplate.txt"))) return false;
		deleteStartupCache(appContext);
		return true;
	}
	
	/**
	 * Returns true when the dialog was shown and the caller should stop. Floating tasks from the
	 * tasks database, while floatingTaskPref is set, never trigger it.
	 */
	public static boolean showRepeatError(CALrec newCalrecord) {
		if (newCalrecord.repeat != null &&
	           (newCalrecord.floating == null || !newCalrecord.floating.fromTasksDatabase || 
	             !AppSettings.isPrefSet(AppSettings.floatingTaskPref))
	           && !RecordStore.canCreateException(newCalrecord)) {
    	            		
	    	AlertDialog.Builder ab = new AlertDialog.Builder(appContext);
	    	final Resources resources2 = resources;
	    	ab.setMessage(resources2.getString(R.string.CantCreateException)).setIcon(R.drawable.infoicon).setPositiveButton(resources2.getString(R.string.OK), new ActionDialogListener(9));
	        final AlertDialog alert = ab.create();
	    	alert.show();
	    	return true;
		}
    	return false;		
	}

	public static void applySelection(CalendarMain main, int prefInt, boolean dontClearMultiSelectMode2) {
		finalSelections = null;
		// finalSelections stays null in single-selection mode or when nothing is checked. Each
		// true entry grows the array by one and appends i.
		if (listMultipleSelection) {
			ListView lv = (ListView)listSelectionDialog.findViewById(R.id.ListSelectionList);
			SparseBooleanArray selectedItems = lv.getCheckedItemPositions();
			int listSize = selectedItems.size();
		    for (int i=0;i<listSize;i++) {
		    	if (selectedItems.valueAt(i)) {
		    		if (finalSelections==null) {
		    			finalSelections = new int[1];
		    		} else {   // Resize array
		    			int[] newArray = new int[finalSelections.length+1];
		    			System.arraycopy(finalSelections, 0, newArray, 0,finalSelections.length);
		    			finalSelections = newArray;
		    		}
		    		finalSelections[finalSelections.length-1] = i;
		    	}
		    }
		}
		listSelectionMode = prefInt;
    	main.handleListSelection(dontClearMultiSelectMode2);
	}

	/**
	 * All four fields are folded into one second count and stored negated; 1 day, 2 h, 30 min, 0 s
	 * gives 86400+7200+1800 = 95400, so advanceTimeSeconds = -95400. The int products overflow for
	 * advanceDays above 24855.
	 */
	public static void computeAdvanceOffset() {
		int days = advanceDays*60*60*24;
		int hours = advanceHours*60*60;
		int minutes = advanceMinutes*60;
		int seconds = days+hours+minutes+advanceSeconds;
		advanceTimeSeconds=-seconds;
	}

	/**
	 * Both the .dat and .txt default filter files are removed before the default preferences are
	 * copied back. The method returns false only when verification was requested and filter
	 * creation fails. The error dialog needs appContext to be set.
	 */
	public static boolean resetDefaultFilter(Context context,boolean verifyFilter) {
		new File(AppSettings.dataPath+context.getApplicationContext().getResources().getString(R.string.default_filter_name)+".dat").delete(); // Delete existing default filter file	
		new File(AppSettings.dataPath+context.getApplicationContext().getResources().getString(R.string.default_filter_name)+".txt").delete(); // Delete existing default filter preference file			

		loadDefaultPrefs("" + context.getApplicationContext().getResources().getString(R.string.default_filter_name) + ".txt");    	  		

		if (verifyFilter && !AppSettings.createFilter(context, context.getApplicationContext().getResources().getString(R.string.default_filter_name) )) {
			if (appContext!=null) {
				final String t =  resources.getString(R.string.SystemProblem);
				final StringBuilder sb = new StringBuilder();
				sb.append(resources.getString(R.string.cannot_read_preference_file));
				sb.append(" ");
				sb.append(resources.getString(R.string.default_filter_name));
				DialogHelper.showMessage(R.drawable.redx , appContext,t, sb.toString());
			}
			return false;			
		}
		return true;

	}

	// Updates the relative time advance based on user input
	public static void updateAdvanceTitle(boolean resetSpinner) {
		computeAdvanceOffset();

		TextView advanceTitle = (TextView)advanceTimeDialog.findViewById(R.id.AdvanceTimeTitle);
		// advanceTimeSeconds holds the negated offset, so it is negated again to show a positive
		// duration.
		String s = (DateType.formatDuration(-advanceTimeSeconds,AppSettings.isPrefSet(AppSettings.advanceFormatPref)));

		// Callbacks 11 and 13 show only the duration, with no resulting date or time in brackets.
		if (currentRecord2!=null && advanceTimePickerCallback!=11 && advanceTimePickerCallback!=13) {
			int daysAdvance;
			DateType currentDateTime = (DateType)currentRecord2.apptStartDateTime.clone();

			// For a repeating record, start from today at the record's time of day, step back by
			// the advance when it is positive, then let advanceRepeat move forward to the next
			// occurrence.
			if (currentRecord2.repeat != null) {
					currentDateTime = DateType.now();
					currentDateTime.setTimeFrom(currentRecord2.apptStartDateTime);
					if (advanceTimeSeconds>0) currentDateTime.addSeconds(-advanceTimeSeconds);
					if (CalendarUtils.advanceRepeat(currentRecord2,currentDateTime)) {
						DateType nextv = (DateType)currentDateTime.clone();
						nextv.setTimeFrom(currentRecord2.apptStartDateTime);
						nextv.addSeconds(advanceTimeSeconds);
						// If that occurrence plus the advance is already past, search again from
						// the following day. If no later occurrence exists, no date is shown.
						if (nextv.compareWith(DateType.now())<0) { // Too close to current time, so go to next instance
							currentDateTime.addDays(1);
							if (!CalendarUtils.advanceRepeat(currentRecord2,currentDateTime)) {
								currentDateTime = null;
							}
						}
						if (currentDateTime != null) {
							currentDateTime.setTimeFrom(currentRecord2.apptStartDateTime);
							// daysAdvance is how far the chosen occurrence lies from the stored
							// start. Callback 7 uses it to move the end time onto the same
							// occurrence.
							daysAdvance = currentDateTime.daysFrom(currentRecord2.apptStartDateTime);
						} else {
							daysAdvance = 0;
						}
					} else {
						daysAdvance = 0;
						currentDateTime = null;
					}
			} else { // Non-repeating record, so no need to compute daysAdvance
				daysAdvance=0;
			}

			if (advanceTimePickerCallback==8) { // The date parameter is the currently-selected date on the date selection screen
				if (selectedDate2==null) selectedDate2 = DateType.today(); // Fail case
				currentDateTime = (DateType)selectedDate2.clone(); 
			}
			if (advanceTimePickerCallback==12) currentDateTime = DateType.currentTime();

			// orig is taken before the offset is applied, so the date is appended only when the
			// offset moves the result onto a different day.
			DateType orig = DateType.dateOnly(currentDateTime); // Compute time-less date
			if (advanceTimePickerCallback==7) {
				// For callback 7 only the occurrence shift is applied to the end time, not
				// advanceTimeSeconds.
				currentDateTime = getApptEndDateTime(); // Appt end
				currentDateTime.addDays(daysAdvance);
			}
			else if (currentDateTime!=null) {
				// Callbacks 8 and 12 count the offset the other way from the selected date or the
				// current time.
				if (advanceTimePickerCallback==8 || advanceTimePickerCallback==12) currentDateTime.addSeconds(-advanceTimeSeconds);
				else currentDateTime.addSeconds(advanceTimeSeconds);
			}
			if (currentDateTime!=null) {
				s+= " (";
				final DateType currentDateTimeTimeless = DateType.toDisplayZone(appContext, currentDateTime);
				if (currentDateTimeTimeless.timed && advanceTimePickerCallback!=0 && advanceTimePickerCallback!=13)
					s+= (currentDateTimeTimeless.formatTime());

				// The zone label is added when the converted value is not in the display zone.
				if (currentDateTimeTimeless.localeID!=DateType.displayZone) {
					s+= '-';
					s+= (DateType.zoneLabel(DateType.displayZone));
				}

				final DateType dto = orig;
				if (currentDateTimeTimeless.differsInDay(dto)) {
					if (!s.endsWith("(")) s+=", ";
					s+= (currentDateTimeTimeless.formatDate());
					s+= '-';
					s+= (resources.getStringArray(R.array.NamesOfDays)[currentDateTimeTimeless.dayOfWeek()].substring(0, 3));					
				}
				// The bracket is closed only if something was written after it.
				if (!s.endsWith("(")) s+=")";
				else s = StringHelpers.clip(s, 1, 0);
			} 

		}

		advanceTitle.setText(s);
		if (resetSpinner) {
			Spinner spinner =  (Spinner)advanceTimeDialog.findViewById(R.id.AdvancePresets);
			spinner.setSelection(0);
		}

	}
	
	/**
	 * 
	 * Extracts the domain from a web address for display, followed by a comma.
	 * 
	 * @param address  web address
	 * @return text representing address
	 */
	public static String extractDomain(CalendarMain cm, String address) {
		String triedDomain = resources.getString(R.string.no_url_tag);
		String[] domainCodes = AppSettings.splitList(AppSettings.getPref(AppSettings.domainCodesPref));
		try {
			
			int j=-1;
			int i=-1;
			
			if (address.toLowerCase(Locale.ROOT).contains("www.")) {
				j = 4 + address.toLowerCase(Locale.ROOT).indexOf("www.");					
			} else if (address.toLowerCase(Locale.ROOT).contains("http://")) {
				j = 7 + address.toLowerCase(Locale.ROOT).indexOf("http://");					
			} else if (address.toLowerCase(Locale.ROOT).contains("https://")) {
				j = 8 + address.toLowerCase(Locale.ROOT).indexOf("https://");					
			} else if (address.toLowerCase(Locale.ROOT).contains("file://")) {
				j = 7 + address.toLowerCase(Locale.ROOT).indexOf("file://");					
			}

			for (int k=0;k<domainCodes.length;k++) {
				if (address.toLowerCase(Locale.ROOT).contains("." + domainCodes[k])) {
					i = 1 + address.toLowerCase(Locale.ROOT).indexOf("." + domainCodes[k]) + domainCodes[k].length();
					break;
				} 
			}
			if (j>=0 && i>=0) {
				triedDomain = address.substring(j, i);
			} else if (j>=0) {
				final int i0 = address.indexOf(".");
				if (i0>=0) triedDomain = address.substring(j, i0);				
			}			

			
		} catch (Exception e) {
			triedDomain = resources.getString(R.string.no_url_tag);
		}
		// The domain, or the no-URL tag, always comes back with a trailing comma.
		return StringHelpers.concatPair(triedDomain, ",");		

	}

	/**
	 * 
	 * Finds the template record for a given template number
	 * 
	 * @param templateNum
	 * @return template
	 */
	public static CALrec findTemplateRecord(int templateNum) {
		
		CALrec theTemplate = null;
		String description = "";
		if (CalendarUtils.loadedRecords==null || CalendarUtils.loadedRecords.length==0) {					
			DialogHelper.showMessage(R.drawable.warningicon,appContext,resources.getString(R.string.NoValidTemplate),resources.getString(R.string.NoTemplates));
			return null;
		}
		String[] templateArray = AppSettings.splitList(AppSettings.getPref(AppSettings.templateNamesPref));

		if (templateNum<=0 || (templateArray==null || templateNum>templateArray.length) || (CalendarUtils.loadedRecords==null || CalendarUtils.loadedRecords.length<=0) ) {
			DialogHelper.showMessage(R.drawable.warningicon,appContext,resources.getString(R.string.NoValidTemplate),(resources.getString(R.string.NoValidTemplate2)+templateNum+"\n"+description));
			return null;
		}
			
		// templateNum is 1-based into the template name list. The first record whose single-line,
		// trimmed description matches ignoring case is returned.
		description = templateArray[templateNum-1].trim();
		for(int i=0; i<CalendarUtils.loadedRecords.length; i++) {
			final CALrec thisTemplate = CalendarUtils.loadedRecords[i];
			if (CalendarUtils.toSingleLine(thisTemplate.description, true).trim().equalsIgnoreCase(description)) {
				theTemplate = thisTemplate;
				break;
			}
		}
		if (theTemplate == null) {
			DialogHelper.showMessage(R.drawable.warningicon,appContext,resources.getString(R.string.NoValidTemplate),(resources.getString(R.string.NoValidTemplate2)+templateNum+"\n"+description));
			return null;
		}
		return theTemplate;
	}
	
	public static void loadDefaultPrefs(String filterLabel) {
		CalendarUtils.copyRawResource(R.raw.defaultprefs_en, filterLabel);
	}
	
	/**
	 * Appends an additional link to a record
	 * @param newLink  link object to be added to current record
	 * @return none
	 */
	public static void appendLink(CalendarMain cm, String newLink) {
		// Links are stored as "-3,<link>" entries joined by "|". The method needs currentRecord2
		// to be set and an existing linkString to be non-null.
		if (currentRecord2.link==null) currentRecord2.link = new LinkType();
		if (currentRecord2.link.linkString.length()==0) {				
			currentRecord2.link.linkString = ("-3,")+newLink;
		} else {	
			currentRecord2.link.linkString = currentRecord2.link.linkString+("|-3,")+newLink;
		}				
		// With the edit dialog open, it is shown again to pick up the new link. Otherwise the
		// record is rescheduled directly.
		if (editDialog!=null) {
			cm.showDialog(5);
		} else {
			cm.rescheduleCurrentRecord();
		}
	}
	
	public static String getCurrentFilterName2(Context appContext) {
		String filterName;

		try {			
			if (CalendarUtils.activeFilter!=null) {
				filterName = CalendarUtils.activeFilter.filterName;
				final File preferenceFile = new File("" + AppSettings.dataPath + filterName + ".txt");
				// The default filter's name is used whenever the active filter has no custom
				// preference file flag or that file is missing. On an exception the literal
				// "Default" is used, not the resource string.
				if (!CalendarUtils.activeFilter.hasCustomPreferenceFile || !preferenceFile.isFile()) {
					filterName = "" + appContext.getApplicationContext().getResources().getString(R.string.default_filter_name);
				} 
			} else {
				filterName = "" + appContext.getApplicationContext().getResources().getString(R.string.default_filter_name);				
			}
		} catch (Exception e) {

			CalendarUtils.logWithUpdateTriggers(appContext, "getCurrentFilterName() - Exception error" + e.getMessage() +  Log.getStackTraceString(e));
			filterName = "Default";
		}			
		return filterName;
	}

	/**
	 * 
	 * Activates/Deactivates the offset components of the repeat dialog panel.
	 * 
	 * @param dialog
	 */
	
	public static void setupRepeatOffsetPanel(Dialog dialog, RepeatItem repeatObject) {

		final LinearLayout daysOfWeekPanel = (LinearLayout)dialog.findViewById(R.id.RepeatOffsetPanel);
		// When the subscription prompt applies, the whole offset panel is hidden and nothing below
		// is initialised.
		if (CalendarUtils.showSubscriptionPrompt(appContext, "AdvancedRepeatPanel", false)) {
			daysOfWeekPanel.setVisibility(LinearLayout.GONE);
			return;
		}	
		
		final LinearLayout daysOfMonthPanel = (LinearLayout)dialog.findViewById(R.id.RepeatOffsetDayPanel);
		final LinearLayout daysOfWeekPanel2 = (LinearLayout)dialog.findViewById(R.id.RepeatOffsetDayOfWeekPanel);

		
		switch (repeatObject.repeatType) {
			 case 0:
			 case 2: {
				 daysOfWeekPanel.setVisibility(LinearLayout.GONE);
			 	}
			 break;
			 
			 case 1: {
				if (repeatObject.repeatFrequency>=8) {
					daysOfWeekPanel.setVisibility(LinearLayout.VISIBLE);
					daysOfMonthPanel.setVisibility(LinearLayout.GONE);
					daysOfWeekPanel2.setVisibility(LinearLayout.VISIBLE);
				} else {
					daysOfWeekPanel.setVisibility(LinearLayout.GONE);
				}
			}
			 break;
			 
			 case 3:
			 case 5:
			 case 7:
			 case 8: {
				daysOfWeekPanel.setVisibility(LinearLayout.VISIBLE);
				daysOfMonthPanel.setVisibility(LinearLayout.VISIBLE);
				daysOfWeekPanel2.setVisibility(LinearLayout.GONE);
			}
			 break;			

			 case 4:
			 case 6: {
				daysOfWeekPanel.setVisibility(LinearLayout.VISIBLE);
				daysOfMonthPanel.setVisibility(LinearLayout.GONE);
				daysOfWeekPanel2.setVisibility(LinearLayout.VISIBLE);
			}
			 break;

			 default:
			 break;
			 
		 }
		final Button dayOffsetField = (Button)dialog.findViewById(R.id.DayOffsetValue);
		final RadioButton directionRadio1 = (RadioButton) dialog.findViewById(R.id.RepeatDirectionForwards);
		final RadioButton directionRadio2 = (RadioButton) dialog.findViewById(R.id.RepeatDirectionBackwards);
		dayOffsetField.setText("0");
		// Bit 0x80 of repeatDaysOfWeek marks a backwards offset and counts only when the offset is
		// nonzero. The field always shows the magnitude.
		if ((repeatObject.repeatDaysOfWeek & 0x80)!=0 && repeatObject.repeatOffset!=0) directionRadio2.setChecked(true);
		else directionRadio1.setChecked(true);
		dayOffsetField.setText( ""+Math.abs(repeatObject.repeatOffset) );
		
		// Bits 1 through 64 map Sunday through Saturday. Types 4 and 6, and type 1 with frequency
		// 8 or more, take weekdays instead of a day offset, so the offset is cleared after the
		// boxes are set.
		if (repeatObject.repeatType==4 || 
		  (repeatObject.repeatType==1 && repeatObject.repeatFrequency>=8) || 
		  (repeatObject.repeatType==6) ) {
			((CheckBox)dialog.findViewById(R.id.RepeatOffsetSunday)).setChecked((repeatObject.repeatDaysOfWeek & 1)!=0);
			((CheckBox)dialog.findViewById(R.id.RepeatOffsetMonday)).setChecked((repeatObject.repeatDaysOfWeek & 2)!=0);
			((CheckBox)dialog.findViewById(R.id.RepeatOffsetTuesday)).setChecked((repeatObject.repeatDaysOfWeek & 4)!=0);
			((CheckBox)dialog.findViewById(R.id.RepeatOffsetWednesday)).setChecked((repeatObject.repeatDaysOfWeek & 8)!=0);
			((CheckBox)dialog.findViewById(R.id.RepeatOffsetThursday)).setChecked((repeatObject.repeatDaysOfWeek & 16)!=0);
			((CheckBox)dialog.findViewById(R.id.RepeatOffsetFriday)).setChecked((repeatObject.repeatDaysOfWeek & 32)!=0);
			((CheckBox)dialog.findViewById(R.id.RepeatOffsetSaturday)).setChecked((repeatObject.repeatDaysOfWeek & 64)!=0);
			repeatObject.repeatOffset = 0;
		}		
	}

	/**
	 * Copies the selected file under the new name given in the file dialog.
	 * 			If the destination file exists, asks whether to overwrite it unless the overwrite flag is set
	 * @param overWriteFile  If true, don't ask to overwrite
	 * @return none
	 */
	public static void checkFileOverwrite(CalendarMain cm, Boolean overWriteFile) {
		EditText editText = (EditText)fileManagerDialog.findViewById(R.id.NewFileName);
		// The destination is the selected file's directory plus the trimmed new name, joined by
		// urlPathPrefix.
		cacheFile = new File(selectedFile.getParent()+CalendarUtils.urlPathPrefix+editText.getText().toString().trim());

		boolean fileExists = cacheFile.exists();

		if (!fileExists || overWriteFile) {
			cm.copyFileToDestination(); // Write the file to the designated destination with the designated new file name
			cm.setupFileDialogs();	

		} else {

			AlertDialog.Builder ab = new AlertDialog.Builder(appContext);
			ab.setTitle(resources.getString(R.string.DestinationFileExists));
			ab.setMessage(cacheFile.getName()+"\n"+resources.getString(R.string.OverwriteFile));
			ab.setIcon(R.drawable.filefolder);
			ab.setPositiveButton(resources.getString(R.string.Proceed), new CalendarDialogClickListener3(cm, 8));
			ab.setNegativeButton(resources.getString(R.string.Cancel), new CalendarDialogClickListener3(cm, 9));
			final Dialog dialog = ab.create();
			// The overwrite question can only be closed by one of its two buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		return;
	}

	/**
	 * Displays an informational message
	 * @param c  The relevant context in which the message is to be displayed
	 * @param message  The message being displayed
	 * @return none  
	 */
	public static void showInfo(Context c, String message) 
	{
		displayToast2(c, message, -1);						
	}

	public static int daysUntilPreset(int index) {
		DateType today = DateType.dateOnly(selectedDate2);
		// Falls back to today when no date is selected.
		if (today==null) today= DateType.today();
		DateType compare= (DateType)today.clone();
		compare.addMonths(index);
		int daysForOffset = compare.daysFrom(today);
		return daysForOffset;
	}

	public static void updateAlarmButton() {
		final Rect bounds = new Rect(0,0,0,0);
		// The icon is a square of displaySize/18 pixels, so 1080 gives 60. setCompoundDrawables
		// draws nothing useful unless the bounds are set first.
		bounds.bottom = bounds.right = displaySize/18;
		Drawable audioTickIcon;
		if (currentRecord2.primaryAlarm==null) audioTickIcon = resources.getDrawable(R.drawable.noalarmiconmedium);
		else audioTickIcon = resources.getDrawable(R.drawable.alarmiconmedium);
		audioTickIcon.setBounds(bounds);
		Button audioTickButton = (Button)editDialog.findViewById(R.id.AlarmButton1);
		audioTickButton.setCompoundDrawables(audioTickIcon,null,null,null);
	}	
}

package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.RepeatItem;
import BraviVan.UniqueIDType;
import BraviVan.StringHelpers;
import BraviVan.BackgroundTask;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUiTask;
import app.listeners.FilterUtils;

/**
 * State is kept in static fields that are read and written by the static methods below and by
 * other classes.
 */
public class CalendarMain extends Activity implements
		GestureDetector.OnGestureListener {

	public static Dialog menuDialog;
	public static int finalSelection;
	public static File cacheFile;
	public static boolean calendarReady;
	public static String listShowEditButton;
	public static boolean busy;
	public static boolean creatingActivity;
	public static Resources resources;
	public static Context appContext;
	public static boolean debugBuild;
	public static boolean debugLog;
	public static ArrayList selectedRecords;
	public static Dialog advanceTimeDialog;
	public static Dialog iconDialog;
	public static Dialog findDialog;
	public static CALrec currentRecord2;
	public static int copyResult;
	public static DateType endDate;
	public static DateType selectedDate2 = null;
	public static int queryCallback = 0;
	public static String findIconString = "";
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static boolean preserveAlarms = true;
	public static boolean showWeekNumbers = false;
	public static String pendingText3 = "";
	public static boolean isDynamicNoteIcon = false;
	public static DateType viewDate = null;
	public static float scrollOffset;
	public final CalendarUiTask advanceListener = new CalendarUiTask(this, 3);
	public final CalendarMenuListener menuListener = new CalendarMenuListener(this, 1);
	public final CalendarUiTask choiceListener10 = new CalendarUiTask(this, 10);

	/* Reads the repeat dialog's settings into the given repeat item; returns false when no repeat type is selected. */

	public static boolean readRepeatDialog(Dialog dialog, RepeatItem repeatItem) {
	    int selection;
	    Spinner spinner;
	    int n;
	    boolean result;

	    result = true;
	
	    spinner = (Spinner) dialog.findViewById(R.id.RepeatTypes);
	    selection = spinner.getSelectedItemPosition();
	    // Position 0, or -1 when nothing is selected, returns false and leaves repeatItem
	    // untouched.
	    if ((selection == 0) || (selection == -1))
	        result = false;
	    else {	
	        n = (((CheckBox) dialog.findViewById(R.id.RepeatShowNextOnly)).isChecked() ? 1 : 0);
	        repeatItem.showNextRepeatOnly = (n == 1);
	        // For a task record whose item has no repeat type yet, the show-next-only flag is
	        // forced on unless tasksRepeatAll is enabled, and the checkbox is updated to match.
	        if (repeatItem.repeatType == 0) {
	            if (currentRecord2.floating != null)
	                if (currentRecord2.floating.fromTasksDatabase) 
	                    if (!AppSettings.isEnabled(AppSettings.tasksRepeatAll)) {
	                        repeatItem.showNextRepeatOnly = true;
	                        ((CheckBox) dialog.findViewById(R.id.RepeatShowNextOnly)).setChecked(true);
	                    }
	        }
	        if (selection == 1) {
	                // With no day bits set, the whole value becomes zero, direction bit included.
	                if ((repeatItem.repeatDaysOfWeek & ~128) == 0) 
	                repeatItem.repeatDaysOfWeek = 0;
	                repeatItem.repeatOffset = 0;
	        }
	        else
	            if (selection == 4) {
	                    repeatItem.repeatDay = currentRecord2.apptStartDateTime.day;
	                    repeatItem.repeatOffset = 0;
	                    if ((repeatItem.repeatDaysOfWeek & ~128) == 0) 
	                    repeatItem.repeatDaysOfWeek &= ~128;
	                }
	            else
	            if (selection == 6) {
                        repeatItem.repeatDay = currentRecord2.apptStartDateTime.day;
                        repeatItem.repeatMonth = currentRecord2.apptStartDateTime.month;
	                    repeatItem.repeatOffset = 0;
	                        if ((repeatItem.repeatDaysOfWeek & ~128) == 0)
	                        repeatItem.repeatDaysOfWeek &= ~128;
	                }
	                else {
	                	if ((selection == 3) || (selection == 5)) {
	                        repeatItem.repeatEnumeration = RepeatItem.repeatDayIndex(currentRecord2.apptStartDateTime, false);
	                        if (selection == 5)
	                            repeatItem.repeatMonth = currentRecord2.apptStartDateTime.month;
	                        if (repeatItem.repeatOffset == 0)
	                            repeatItem.repeatDaysOfWeek &= ~128;
	                    }
	                    else {
	                    	if ((selection == 7) || (selection == 8)) {
			                        if (selection == 7)
			                            repeatItem.repeatType = 3;
			                        else {
			                            repeatItem.repeatType = 5;
			                            repeatItem.repeatMonth = currentRecord2.apptStartDateTime.month;
			                        }
			                        repeatItem.repeatEnumeration = RepeatItem.repeatDayIndex(currentRecord2.apptStartDateTime, true);
			                        if (repeatItem.repeatOffset == 0) 
			                        repeatItem.repeatDaysOfWeek &= ~128;
			                }
	                }
	            }
	            // These types take the weekday checkboxes and reset the offset. repeatFrequency
	            // here is still the value from before this call, because the dialog's RepeatEvery
	            // value is only read further down.
	            if ((
	                    repeatItem.repeatType == 4
	                    || (repeatItem.repeatType == 1
	                            && repeatItem.repeatFrequency >= 8)
	            ) || repeatItem.repeatType == 6) {
	                // Keep only the direction bit (128) so that days unchecked in the dialog are
	                // dropped before the checked ones are or-ed back in. Sunday is 1 and each
	                // later day doubles up to Saturday at 64, so Monday and Friday going backwards
	                // give 2 | 32 | 128 = 162.
	                repeatItem.repeatDaysOfWeek &= 128;
	                n = (((CheckBox) dialog.findViewById(R.id.RepeatOffsetSunday)).isChecked() ? 1 : 0);
	                repeatItem.repeatDaysOfWeek |= n;
	                n = (((CheckBox) dialog.findViewById(R.id.RepeatOffsetMonday)).isChecked() ? 2 : 0);
	                repeatItem.repeatDaysOfWeek |= n;
	                n = (((CheckBox) dialog.findViewById(R.id.RepeatOffsetTuesday)).isChecked() ? 4 : 0);
	                repeatItem.repeatDaysOfWeek |= n;
	                n = (((CheckBox) dialog.findViewById(R.id.RepeatOffsetWednesday)).isChecked() ? 8 : 0);
	                repeatItem.repeatDaysOfWeek |= n;
	                n = (((CheckBox) dialog.findViewById(R.id.RepeatOffsetThursday)).isChecked() ? 16 : 0);
	                repeatItem.repeatDaysOfWeek |= n;
	                n = (((CheckBox) dialog.findViewById(R.id.RepeatOffsetFriday)).isChecked() ? 32 : 0);
	                repeatItem.repeatDaysOfWeek |= n;
	                n = (((CheckBox) dialog.findViewById(R.id.RepeatOffsetSaturday)).isChecked() ? 64 : 0);
	                repeatItem.repeatDaysOfWeek |= n;
	                repeatItem.repeatOffset = 0;
	            }
	            else
	            if (repeatItem.repeatType != 1
	                    && repeatItem.repeatType != 2) { /* other types take the day offset from the dialog */
	                        repeatItem.repeatOffset = AppSettings.toInt(((Button) dialog.findViewById(R.id.DayOffsetValue)).getText().toString());
	                }
	        // The direction bit is always rewritten from the radio button here, whatever the
	        // branches above did to bit 128.
	        n = (((RadioButton) dialog.findViewById(R.id.RepeatDirectionBackwards)).isChecked() ? 128 : 0);
	        if (n > 0)
	            repeatItem.repeatDaysOfWeek |= 128; /* or in the direction bit */
	        else repeatItem.repeatDaysOfWeek &= ~128; /* -- & out the direction bit */
	        // Only a positive count replaces the frequency; zero or less keeps the old one.
	        n = AppSettings.toInt(((TextView) dialog.findViewById(R.id.RepeatEvery)).getText().toString());
	        if (n > 0)
	            repeatItem.repeatFrequency = n;
	        // Selections 7 and 8 are not copied here. They have already set repeatItem.repeatType
	        // to 3 or 5 above.
	        if (selection < 7)
	            currentRecord2.repeat.repeatType = selection;
	        result = true;
	    }
	    return result;
	}

	public static boolean hasContactsFile() {
	    // dataDirName is joined directly to the folder name, so it must already end with a
	    // separator.
	    String fullName = StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName)
	                                                .append("PimlicalContacts"), CalendarUtils.pathSeparator, "Contacts.dat");
	    
	    // Returns false for a missing path or a directory.
	    return new File(fullName).isFile();
	}

	public static void resetIconPicker2() {
	    Spinner spinner;
	    // Clears the search text and hides the search and paging controls so the picker shows the
	    // recent-icons layout. iconDialog must not be null.
	    findIconString = "";
	    spinner = (Spinner) iconDialog.findViewById(R.id.IconPageSpinner);
	    spinner.setVisibility(View.GONE);
	    ((Button)iconDialog.findViewById(R.id.IconFindButton)).setVisibility(View.GONE);
	    ((EditText)iconDialog.findViewById(R.id.IconFindText)).setVisibility(View.GONE);
	    ((TextView)iconDialog.findViewById(R.id.IconRecentIconsText)).setVisibility(View.VISIBLE);
	    ((ImageButton)iconDialog.findViewById(R.id.IconPrevPage)).setVisibility(View.INVISIBLE);
	    ((ImageButton)iconDialog.findViewById(R.id.IconNextPage)).setVisibility(View.INVISIBLE);
	    ((Button)iconDialog.findViewById(R.id.AllIconsButton)).setVisibility(View.VISIBLE);
	    ((Button)iconDialog.findViewById(R.id.IconRecent)).setVisibility(View.GONE);		
	}

	public static void addTemplate(CALrec calRecord) {
	    boolean sameUIDFlag;
	    int i;
	    sameUIDFlag = false;
	    if (CalendarUtils.loadedRecords != null) {
	        for (i=0; i<CalendarUtils.loadedRecords.length; ++i) {
	            // A record whose uniqueID is already loaded is never added; a toast is shown
	            // instead.
	            if (CalendarUtils.sameUniqueId(CalendarUtils.loadedRecords[i].uniqueID, calRecord.uniqueID)) {
	                sameUIDFlag = true;
	                break;
	            }
	        }
	    }
	    if (!sameUIDFlag) {
	    	if (CalendarUtils.loadedRecords == null) 
	            CalendarUtils.loadedRecords = new CALrec[1];
	        else {
	        	CALrec[] tempRecords = CalendarUtils.loadedRecords;
	            // The array grows by one element per added template, copying all existing entries.
	            CalendarUtils.loadedRecords = new CALrec[CalendarUtils.loadedRecords.length + 1];
                System.arraycopy(tempRecords, 0, CalendarUtils.loadedRecords, 0, tempRecords.length);
	        }	
	    	CalendarUtils.loadedRecords[CalendarUtils.loadedRecords.length - 1] = CalendarUtils.copyRecord(calRecord);
	        // An empty description is replaced by the no_description text wrapped in "<<" and
	        // ">>".
	        if (CalendarUtils.loadedRecords[CalendarUtils.loadedRecords.length - 1].description.length() == 0)
	            CalendarUtils.loadedRecords[CalendarUtils.loadedRecords.length - 1].description = StringHelpers.appendResWithSuffix(resources, R.string.no_description, new StringBuilder("<<"), ">>");	    	
			if (CalendarUtils.loadedRecords[CalendarUtils.loadedRecords.length - 1].fontID != null)
				CalendarUtils.loadedRecords[CalendarUtils.loadedRecords.length - 1].fontID.textSize= CalendarUtils.nearestIndex(CalendarUtils.loadedRecords[CalendarUtils.loadedRecords.length - 1].fontID.textSize);	    	
	        CalendarUtils.stampNewRecord(CalendarMain.appContext, CalendarUtils.loadedRecords[CalendarUtils.loadedRecords.length - 1], false);
	        if (calRecord.actionTags.contains("MasterTemplate"))
	            if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Setting up template for new M/S Link Mechanism", false))
	                CalendarUtils.loadedRecords[CalendarUtils.loadedRecords.length - 1].templateUID = (UniqueIDType) CalendarUtils.loadedRecords[CalendarUtils.loadedRecords.length - 1].uniqueID.clone();
	    }
	    else  /* appeared to have same UID */
	        CalendarMain.displayToast2(appContext, resources.getString(R.string.duplicateTemplateUID), Toast.LENGTH_SHORT);
	}

	public static String buildDiagnosticsReport(Context context) {
		
	    String message;
	    StringBuilder builder;
	    
	    builder = StringHelpers.newBuilderPair(
	    		StringHelpers.newBuilderPair(
	    				StringHelpers.newBuilderPair(
	    						StringHelpers.newBuilderPair(
	    								StringHelpers.concatPair(
	    										"Pimlical/Android Version: " + getAppVersion(context) + " Release\n",
                                                        "    Built: 2026-09-08 12:07:53 (CST)\n"), 
                                                        "ReferenceID: ").append(FilterUtils.getGoogleAccountName(context)).append("\n").toString(),
							    		"License Status: ").append(CalendarUtils.getLicenseStatusText()).append("\n").toString(),
							    		"Subscription: ").append(CalendarUtils.getSubscriptionStatus()).append("\n").toString(),
						    		"Language: ");
	    message = StringHelpers.newBuilderPair(
	    		StringHelpers.appendNumberWithSuffix(
						    StringHelpers.newBuilderPair(StringHelpers.appendResWithSuffix(resources, 
									R.string.this_language, builder, "\n"), 
						    		"Android OS Version: "
						    		).append(Build.VERSION.RELEASE).append(". SDK Level: "),
							Build.VERSION.SDK_INT, "\n"), "Device: ").append(CalendarUtils.getDeviceName()).append("\n").toString()
							+ "Heap Size: " + CalendarMain.getMemoryUsage() + "\n";
	    int localCount = CalendarUtils.countLowIdEntries();
	    // Records not counted as low-ID are reported as Android events. For example, 120 records
	    // with 20 low-ID ones give 100.
	    int nativeCount = CalendarUtils.recordCount - localCount;
	    message = StringHelpers.appendNumberWithSuffix(new StringBuilder().append(message).append("# Local Events: ").append(localCount)
	    		.append("\n# Android Events: ").append(nativeCount).append("\n    Total Events: "), CalendarUtils.recordCount, "\n");
	    int numErrorFiles = CalendarUtils.countIconFiles(".error");
	    
	    builder = StringHelpers.newBuilderPair(StringHelpers.appendTwoStrings(StringHelpers.newBuilderPair(
	    		((numErrorFiles == 0) ? StringHelpers.concatPair(message, "No Error Files\n") : (message + "# of Error Files: " + numErrorFiles + "\n")),
	    		"File Path: "), AppSettings.dataDirName, "\n"), "Widget Status: ");
	    
	    message = StringHelpers.appendTwoStrings(builder, 
	    		AppSettings.isEnabled(AppSettings.widgetInstalled)
	    		? resources.getString(R.string.text_installed)
	    		: resources.getString(R.string.text_not_installed)
	    		, "\n");
	    
	    DateType backupDate;
	    backupDate = (DateType) CalendarUtils.cacheObject(27, null);
	    // A cached null date, or any exception from the comparison (including a null cache entry),
	    // is reported as "(None)".
	    try {
	    	if (backupDate.compare(DateType.nullDate) == 0) {
	    		backupDate = null;
	    	}
	    }
	    catch (Exception e) {
	    	backupDate = null;
	    }
	    // The cached value must be a Boolean; FALSE is passed as the default.
	    boolean successful = (Boolean)CalendarUtils.cacheObject(28, Boolean.FALSE);
	    String backupStatus = StringHelpers.appendTwoStrings(new StringBuilder(
	    		"Last Backup Everything: ").append( 
	    		(backupDate == null) ? "(None)" : backupDate.toDisplayString()).append(" ("), 
	    		successful ? "Success" : "Failed", ")");
	    
	    if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Backup Everything Status", false)) {
	    	message = StringHelpers.concatThree(message, backupStatus, "\n");
		}
	    
	    String mode;
	    // busy takes precedence over the debug flags.
	    if (busy)
	        mode = "Developer";
	    else if (debugBuild)
	        if (debugLog)
	                mode = "Debug: With Log";
	        else mode = "Debug: No Log";
	    else mode = "Normal";
	    if (AppSettings.getString(AppSettings.testerMode).equalsIgnoreCase("BetaTester"))
	        mode += " (Beta Tester)";
	    message = message + "Operating Mode: " + mode + "\n";
	    return message;
	}

	public static boolean hasMemosFile() {
	    String fullName = StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"), CalendarUtils.pathSeparator, "Memos.dat");
	    return new File(fullName).isFile();
	}

	/* Sends a request to the remote server, logging in again when the reply is empty; returns the reply, or an error text when asked for one. */

	public static String remoteServerRequest(Context context, String request, boolean returnError) {
	    try {
	        copyResult = 0;
	        new BackgroundTask(5).start();
	        startProgressIndicator();
	    }
	    catch (Exception e) {}
	    String reply = DialogHelper.sendRequest(context, request, returnError);
	    if (reply.length() <= 0 && DialogHelper.remoteServer.length() != 0) {
	        if (!DialogHelper.login(context, true)) {
	            if (returnError)
	                return resources.getString(R.string.unable_to_login_to_remote_server);
	            copyResult = 0;
	            new BackgroundTask(5).start();
	            startProgressIndicator();
	        }
	        // After a successful re-login the request is not resent, so the caller still gets an
	        // empty string.
	        return "";
	    }
	    // lastResponse is cleared only when the reply is non-empty or no remote server is set.
	    DialogHelper.lastResponse = "";
	    return reply;
	}

	public static void advanceView2(int direction, boolean fromSetting) {
		selectedRecords = null;
		int type = AppSettings.getInt(AppSettings.currentView);
	    switch (type) {
	        case 1: { /* day type */
	            CalendarUtils.activeFilter.startDateFilter.addDays(direction);
	            if (viewDate != null)
	            	viewDate.addDays(direction);
	            // A clone, so later shifts of the filter date do not move the selected date.
	            selectedDate2 = (DateType)CalendarUtils.activeFilter.startDateFilter.clone();
	            break;
	        }
	        case 2: { /* multiday type */
	        	/* set number of days to step by */
        		int jump = AppSettings.getInt(AppSettings.advanceStep);
	        	// The advanceStep setting is used only when the call comes from a setting and the
	        	// step is non-zero.
	        	if ((!fromSetting) || (jump == 0)) {
	        		// With alwaysStartOnWeek, the step is rounded up to whole weeks using integer
	        		// division. For example, 10 days gives (10 + 6) / 7 * 7 = 14, and 7 stays 7.
	        		jump = screenWidth > screenHeight ?
	    			    	CalendarUtils.activeFilter.daysInLandscapeMultiDayView : CalendarUtils.activeFilter.daysInMultiDayView;
	        		if (CalendarUtils.activeFilter.alwaysStartOnWeek) {
	        			jump += 6;
	        			jump /= 7;
	        			jump *= 7;
	        		}
	        	}
	            CalendarUtils.activeFilter.startDateFilter.addDays(direction * jump);
	            if (viewDate != null)
	            	viewDate.addDays(direction * jump);
	            break;
	        }
	        case 3: {
	        	/* request to step by a number of days for a week view (a week is the same as 7 days anyway!) */
	        	int jump = AppSettings.getInt(AppSettings.advanceStep);
	        	// In a multi-week view the setting step is scaled by the number of weeks, so a
	        	// step of 3 with 2 weeks moves 6 days. The fallback is 7 days per week shown, so 2
	        	// weeks moves 14.
	        	if (CalendarUtils.activeFilter.weeksInWeekView > 1) 
	        		jump *= CalendarUtils.activeFilter.weeksInWeekView;
	        	if ((!fromSetting) || (jump == 0))
	        		jump = 7 * CalendarUtils.activeFilter.weeksInWeekView;
	            CalendarUtils.activeFilter.startDateFilter.addDays(direction * jump);
	            // viewDate always moves by whole shown weeks, even when a custom step moved
	            // startDateFilter by a different amount.
	            if (viewDate != null)
	            	viewDate.addDays(direction * 7 * CalendarUtils.activeFilter.weeksInWeekView);
	            break;
	        }
	        case 4:
	        case 6: { 
	            CalendarUtils.activeFilter.startDateFilter.addMonths(direction);
	            if (viewDate != null)
	            	viewDate.addMonths(direction);
	            break;
	        }
	        case 5 : { /* multi-month type */
	            CalendarUtils.activeFilter.startDateFilter.addMonths(direction * CalendarUtils.activeFilter.monthsInMultiMonthView);
	            if (viewDate != null)
	            	viewDate.addMonths(direction * CalendarUtils.activeFilter.monthsInMultiMonthView);
	            break;
	        }
	        case 7:
	            int jump = AppSettings.getInt(AppSettings.advanceStep);
	            if ((!fromSetting) || (jump == 0))
	            	jump = CalendarUtils.activeFilter.daysInListView;
	            CalendarUtils.activeFilter.startDateFilter.addDays(direction * jump);
	            // viewDate moves by daysInListView even when a custom step applies.
	            if (viewDate != null)
	            	viewDate.addDays(direction * CalendarUtils.activeFilter.daysInListView);
	    }
	    // The filter is reapplied and the scroll reset even for an unknown view type, where no
	    // date has changed.
	    applyDateFilter();
	    scrollOffset = 0;
	    checkNoDialogsOpen(appContext, false, "advanceView()");
	}
	
}

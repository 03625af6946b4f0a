package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.UniqueIDType;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarUtils;
import app.listeners.RecordStore;

/**
 * Activity whose UI state lives in static fields, so the same values are seen by every instance of
 * this Activity in the process. onSaveInstanceState copies that state into the Bundle under fixed
 * string keys, so renaming a key or changing its stored type breaks whatever reads the Bundle
 * back.
 */
public class CalendarMain
	extends Activity
	implements GestureDetector.OnGestureListener
	{

	public static Context appContext;

	public static Dialog aboutDialog;
	public static int advanceTimePickerCallback = 0;
	public static Dialog advanceTimeDialog;
	/**
	 * Null means no value, and is saved as ADVANCE_TIME_SECONDS_EXISTS false rather than as a
	 * number.
	 */
	public static Integer advanceTimeSeconds;
	public static Dialog alarmDialog;
	public static boolean alarmFromNotification = false;
	public static String autoInvokedFilterName = "";
	public static DateType autoInvokedFilterDate = null;
	public static boolean busy;
	public static Dialog colorDialog;
	public static int colorCallback = 0;
	public static String contactIdToFind;
	public static CALrec currentRecord;
	public static String currentTasksViewFilterName;
	public static int datePickerCallback = 0;
	public static int timePickerCallback = 0;
	public static int fontCallback = 0;
	public static Dialog confirmDialog;
	public static Dialog dateDialog;
	public static DateType selectedDate;
	public static DateType selectedDate2 = null;
	public static DateType selectedDate3;
	public static boolean datePickerLocked;
	public static boolean dateChanged = false;
	public static Dialog debugDialog;
	public static boolean debugBuild = false;
	public static boolean dontClearMultiSelectMode = false;
	public static boolean debugLog = false;
	public static boolean editingTemplate = false;
	public static int editStep;
	public static CALrec currentRecord2;
	public static Dialog editDialog;	// instance of the editor dialog
	public static Dialog eventSelectionDialog;
	public static Dialog eventSelectionDialog2;
	public static boolean findCaseSensitive = false;
	public static DateType findStartDate = null;
	public static DateType findEndDate = null;
	public static int findIcon1 = -1;
	public static int findIcon2 = -1;
	public static int findIcon3 = -1;
	public static int findIcon4 = -1;
	public static String findIconString = "";
	public static boolean findInDescription = true;
	public static boolean findInLocation = true;
	public static boolean findInGroup = true;
	public static boolean findInAppts = true;
	public static boolean findInFloats = true;
	public static boolean findInTasks = true;
	public static boolean findInNormal = true;
	public static boolean findInCompleted = true;
	public static boolean findInCanceled = true;
	public static boolean findInDeferred = true;
	public static boolean findInAbsent = true;
	public static boolean findInLinks = true;
	public static boolean findInCustom1 = true;
	public static boolean findInCustom2 = true;
	public static boolean findInCustom3 = true;
	public static boolean findInCustom4 = true;
	public static boolean findMasterOnly = false;
	public static int findFontSize = 0;
	public static int findFontCompare = 0;
	public static String findFontName = "";
	public static String pendingText2 = "";
	public static Dialog findDialog;
	public static Dialog weekDialog;
	public static Dialog fileManagerDialog;
	public static File selectedFile;
	public static String findString = "";
	public static int finalSelection;
	public static int[] finalSelections;
	public static Dialog freeTimeDialog;
	public static String groupToFind;
	public static Dialog helpDialog;	// instance of the help dialog
	public static boolean handlingBootUp = false;
	public static Dialog iconDialog;
	public static int iconCallback;
	public static Dialog importDialog;
	public static Dialog integerPrefDialog;
	public static boolean launchedToCreateEvent = false;
	public static boolean launchedToCreateFromTemplate = false;
	public static boolean launchedToViewContacts = false;
	public static boolean launchedToViewMemos = false;
	public static boolean launchedToHandleAlarms = false;
	public static boolean launchedToHandleBackupEverything = false;
	public static boolean launchedToHandleSetupNextAlarm = false;
	public static boolean launchedToHandleTimeChange = false;
	public static String listDialogTitle;
	public static boolean listForcingMultipleSelection;
	public static Dialog listSelectionDialog;
	public static int listCallback;
	public static boolean listMultipleSelection;
	public static boolean listSelectOnClick; // whether to single-click select in single selection mode
	public static String listShowEditButton;
	public static String listShowDeleteButton;
    public static String listSelectionHelpTopic;
	public static boolean launchLocked;
	public static boolean multiSelect = false;
	public static Dialog meetingDialog;
	public static int meetingAddModify;
	public static String memoUidToFind;
	public static Dialog menuDialog;
	/**
	 * -1 marks no launch time yet and is written to the Bundle as 0.
	 */
	public static long pimlicalLaunchTime = -1L;
	public static Dialog passwordDialog;
	public static int passwordCallback = 0;
	public static Dialog preferenceFindDialog;
	public static Dialog preferencesDialog;
	public static Dialog prefBooleanDialog;
	public static Dialog prefCharDialog;
	public static Dialog prefFileDialog;
	public static Dialog prefFontDialog;
	public static Dialog prefShadedDatesDialog;
	public static Dialog prefStringDialog;
	public static Dialog quickEntryDialog;
	public static int queryCallback = 0;
	public static String queryString;
	public static int queryTitle;
	public static Dialog queryDialog;
	public static Dialog repeatDialog;
	public static Dialog repeatExceptionDialog;
	public static Dialog rgbColorDialog;
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static int dialogState = 0;
	public static int selectedCalendar = 0;
	public static int selectedIconId;
	public static int selectedTemplateIndex;
	public static String filterNameBeforeTasksView;
	/**
	 * Raw list; onSaveInstanceState casts each element to CALrec, so any other element type throws
	 * ClassCastException there.
	 */
	public static ArrayList selectedRecords;
	public static boolean showWeekNumbers = true;
	public static Dialog sectionSelectionDialog;
	public static Dialog templateDialog;
	public static Dialog timeDialog;
	public static int tappedIcon;
	public static Dialog viewsDialog;
	public static long lastUpdateTime;
	public static boolean optionFlag;

	public final CalendarUiTask choiceListener1 = new CalendarUiTask(this, 1);
	public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);

	// save current activity state
	@Override
    public final void onSaveInstanceState(Bundle outState)
		{
		int intA1;
		DateType dateTimeA;

		CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onSaveInstanceState() called");

		//remove any dialogs that may be popped up here or in the editor ready for re-creating them
		if (editDialog != null)
			{
			// These dialogs are closed only while the editor is open. Because they are nulled
			// here, before the *_DIALOG_ACTIVE flags below are written, any dialog closed here is
			// saved as not active.
			if (eventSelectionDialog2 != null)
				{
				eventSelectionDialog2.dismiss();
				eventSelectionDialog2 = null;
				}
			if (repeatDialog != null)
				{
				repeatDialog.dismiss();
				repeatDialog = null;
				}
			if (timeDialog != null)
				{
				timeDialog.dismiss();
				timeDialog = null;
				}
			if (dateDialog != null)
				{
				dateDialog.dismiss();
				dateDialog = null;
				}
			if (advanceTimeDialog != null)
				{
				advanceTimeDialog.dismiss();
				advanceTimeDialog = null;
				}
			if (colorDialog != null)
				{
				colorDialog.dismiss();
				colorDialog = null;
				}
			if (prefFontDialog != null)
				{
				prefFontDialog.dismiss();
				prefFontDialog = null;
				}
			if (meetingDialog != null)
				{
				meetingDialog.dismiss();
				meetingDialog = null;
				}
			if (eventSelectionDialog != null)
				{
				eventSelectionDialog.dismiss();
				eventSelectionDialog = null;
				}
			}
		dismissSecondaryDialog();	// tidy up secondary dialogs
		if (preferenceFindDialog != null)
			{
			preferenceFindDialog.dismiss();
			preferenceFindDialog = null;
			}
		if (templateDialog != null)
			{
			templateDialog.dismiss();
			templateDialog = null;
			}
		if (freeTimeDialog != null)
			{
			freeTimeDialog.dismiss();
			freeTimeDialog = null;
			}
		if (fileManagerDialog != null)
			{
			fileManagerDialog.dismiss();
			fileManagerDialog = null;
			}
		if (iconDialog != null)
			{
			iconDialog.dismiss();
			iconDialog = null;
			}
		if (sectionSelectionDialog != null)	// dismiss any preference dialogs opened from the section selection
			{
			if (prefBooleanDialog != null)
				{
				prefBooleanDialog.dismiss();
				prefBooleanDialog = null;
				}
			if (prefCharDialog != null)
				{
				prefCharDialog.dismiss();
				prefCharDialog = null;
				}
			if (prefStringDialog != null)
				{
				prefStringDialog.dismiss();
				prefStringDialog = null;
				}
			if (integerPrefDialog != null)
				{
				integerPrefDialog.dismiss();
				integerPrefDialog = null;
				}
			if (prefShadedDatesDialog != null)
				{
				prefShadedDatesDialog.dismiss();
				prefShadedDatesDialog = null;
				}
			// This may already be null if the editor branch closed it, so the null check keeps it
			// from being dismissed twice.
			if (prefFontDialog != null)
				{
				prefFontDialog.dismiss();
				prefFontDialog = null;
				}
			if (prefFileDialog != null)
				{
				prefFileDialog.dismiss();
				prefFileDialog = null;
				}
			// The alarm, import and confirm dialogs are closed only under the section selection
			// dialog. When sectionSelectionDialog is null they stay open and their flags below are
			// saved as true.
			if (alarmDialog != null)
				{
				alarmDialog.dismiss();
				alarmDialog = null;
				}
			if (importDialog != null)
				{
				importDialog.dismiss();
				importDialog = null;
				}
			if (rgbColorDialog != null)
				{
				rgbColorDialog.dismiss();
				rgbColorDialog = null;
				}
			if (confirmDialog != null)
				{
				confirmDialog.dismiss();
				confirmDialog = null;
				}
			}
		// Closed on every save, so LIST_SELECTION_DIALOG_ACTIVE is always written as false. The
		// same goes for the preference find, template, free time, file manager and icon dialog
		// flags.
		if (listSelectionDialog != null)	// simple list selection dialog
			{
			listSelectionDialog.dismiss();
			listSelectionDialog = null;
			}

		// set date picker dialog key variables
		if (selectedDate == null)	// boolean flag so we don't try to recreate dialog if not open
			outState.putBoolean("DPD_V", false);
		else
			{
			// DPD_V tells a reader whether the other DPD_ keys exist. When selectedDate is null,
			// only DPD_V is written and datePickerLocked is not saved.
			outState.putBoolean("DPD_V", true);
			outState.putInt("DPD_Y", selectedDate.year);
			outState.putInt("DPD_M", selectedDate.month);
			outState.putInt("DPD_D", selectedDate.day);
			outState.putBoolean("DPD_T", selectedDate.timed);
			outState.putInt("DPD_H", selectedDate.hour);
			outState.putInt("DPD_MIN", selectedDate.minute);
			outState.putInt("DPD_S", selectedDate.second);
			outState.putInt("DPD_L", selectedDate.localeID);
			outState.putBoolean("DPD_LK", datePickerLocked);
			}

		// set aside editor screen fields so they can persist across activity recreate
		if (currentRecord2 == null)
			outState.putBoolean("SLC-EXISTS", false);
		else
			{
			outState.putBoolean("SLC-EXISTS", true);
			// A record is identified by three parts together: userDateTimeKey, extension and
			// uidString. All three are saved so the same record can be found again.
			outState.putLong("SLC-DTK", currentRecord2.uniqueID.userDateTimeKey);
			outState.putInt("SLC-EXT", currentRecord2.uniqueID.extension);
			outState.putString("SLC-STR", currentRecord2.uniqueID.uidString);

			// Editor field values are saved only while editDialog is open. Otherwise only the
			// record identity is stored, with SLC_IN_EDIT set to false.
			if (editDialog == null)
				outState.putBoolean("SLC_IN_EDIT", false);	// this flags whether the editor is active and we have saved screen fields
			else
				{
				outState.putBoolean("SLC_IN_EDIT", true);
				outState.putString("SLC-DESCRIPTION", currentRecord2.description);
				outState.putString("SLC-NOTE", currentRecord2.note);
				outState.putString("SLC-LOCATION", currentRecord2.location);
				outState.putString("SLC-GROUP", currentRecord2.groupKey);

				dateTimeA = currentRecord2.apptStartDateTime;
				// Start and end are both stored as millis, but only the start carries a separate
				// timed flag.
				outState.putLong("SLC-APPTSTART", dateTimeA.toMillis());
				outState.putBoolean("SLC_TIMED", dateTimeA.timed);

				dateTimeA = currentRecord2.apptEndDateTime;
				outState.putLong("SLC-APPTEND", dateTimeA.toMillis());

				// An empty SLC-RRULE string covers both a null repeat and a repeatType of 0.
				if ((currentRecord2.repeat == null) || (currentRecord2.repeat.repeatType == 0))
					outState.putString("SLC-RRULE", "");
				else
					{
					outState.putString("SLC-RRULE", RecordStore.toRecurrenceRule(appContext, currentRecord2, false));
					}
				outState.putBoolean("SLC_FLOAT", currentRecord2.floating != null);
				// SLC_TASK is true only when SLC_FLOAT is also true.
				outState.putBoolean("SLC_TASK", (currentRecord2.floating != null) && (currentRecord2.floating.fromTasksDatabase));

				// get icons
				if ((currentRecord2.icon == null) || (currentRecord2.icon.length == 0))
					outState.putInt("SLC_ICONS", 0);
				else
					{
					// SLC_ICONS is the full array length, but only entries 0-3 get their own keys.
					// With 6 icons, SLC_ICONS is 6 and only SLC_ICON1 through SLC_ICON4 are
					// written.
					outState.putInt("SLC_ICONS", currentRecord2.icon.length);
					outState.putInt("SLC_ICON1", currentRecord2.icon[0]);
					if (currentRecord2.icon.length > 1)
						{
						outState.putInt("SLC_ICON2", currentRecord2.icon[1]);
						if (currentRecord2.icon.length > 2)
							{
							outState.putInt("SLC_ICON3", currentRecord2.icon[2]);
							if (currentRecord2.icon.length > 3)
								{
								outState.putInt("SLC_ICON4", currentRecord2.icon[3]);
								}
							}
						}
					}

				// set up alarms
				if (currentRecord2.primaryAlarm == null)
					{
					// Alarms are counted up to the first null and no further. With primary and
					// third set but secondary null, SLC_ALARMS is 1 and only SLC_ALM1 is written.
					// Each Integer is unboxed into putInt.
					intA1 = 0;
					}
				else
					{
					intA1 = 1;	// count of alarms
					outState.putInt("SLC_ALM1", currentRecord2.primaryAlarm);
					if (currentRecord2.secondaryAlarm == null)
						{}
					else
						{
						intA1 = 2;	// count of alarms
						outState.putInt("SLC_ALM2", currentRecord2.secondaryAlarm);
						if (currentRecord2.thirdAlarm == null)
							{}
						else
							{
							intA1 = 3;	// count of alarms
							outState.putInt("SLC_ALM3", currentRecord2.thirdAlarm);
							if (currentRecord2.fourthAlarm == null)
								{}
							else
								{
								intA1 = 4;	// count of alarms
								outState.putInt("SLC_ALM4", currentRecord2.fourthAlarm);
								if (currentRecord2.fifthAlarm == null) {}
								else
									{
									intA1 = 5;	// count of alarms
									outState.putInt("SLC_ALM5", currentRecord2.fifthAlarm);
									}
								}
							}
						}
					}
				outState.putInt("SLC_ALARMS", intA1);
				}
			}

		// store the ids of the selected records
		if ((selectedRecords == null) || (selectedRecords.size() > 100)) // at most 100 records are saved
			outState.putBoolean("SLCS-EXISTS", false);
			else
			{
			// The three arrays are parallel, so index i of DTK, EXT and STR together make one
			// record's id. A list of more than 100 records is saved as absent rather than cut
			// short. An empty list is saved with EXISTS true and zero-length arrays.
			int recordCount1 = selectedRecords.size();
			outState.putBoolean("SLCS-EXISTS", true);
			long[] timesA = new long[recordCount1];
			int[] timesB = new int[recordCount1];
			String[] timesC = new String[recordCount1];

			for (int countA = 0; countA < recordCount1; countA++)
				{
				UniqueIDType dateA = ((CALrec) selectedRecords.get(countA)).uniqueID;
				timesA[countA] = dateA.userDateTimeKey;
				timesB[countA] = dateA.extension;
				timesC[countA] = dateA.uidString;
				}
			outState.putLongArray("SLCS-DTK", timesA);
			outState.putIntArray("SLCS-EXT", timesB);
			outState.putStringArray("SLCS-STR", timesC);
			}

		// store the id of the current record
		if (currentRecord == null)
			outState.putBoolean("PTR-EXISTS", false);
		else
			{
			outState.putBoolean("PTR-EXISTS", true);
			outState.putLong("PTR-DTK", currentRecord.uniqueID.userDateTimeKey);
			outState.putInt("PTR-EXT", currentRecord.uniqueID.extension);
			outState.putString("PTR-STR", currentRecord.uniqueID.uidString);
			}

		// The editor step is stored under RET-SAVE.
		outState.putInt("RET-SAVE", editStep);

		if (selectedDate2 == null)	// boolean flag so we don't try to recreate dialog that isn't there
			outState.putBoolean("SDD_V", false);
		else
			{
			// Only year, month and day are kept for selectedDate2. Time, timed flag and locale are
			// not saved.
			outState.putBoolean("SDD_V", true);
			outState.putInt("SDD_Y", selectedDate2.year);
			outState.putInt("SDD_M", selectedDate2.month);
			outState.putInt("SDD_D", selectedDate2.day);
			}

		if (selectedDate3 == null)
			outState.putBoolean("TIME_V", false);
		else
			{
			// Hour and minute are saved, but second, timed flag and locale are not.
			outState.putBoolean("TIME_V", true);
			outState.putInt("TIME_Y", selectedDate3.year);
			outState.putInt("TIME_M", selectedDate3.month);
			outState.putInt("TIME_D", selectedDate3.day);
			outState.putInt("TIME_H", selectedDate3.hour);
			outState.putInt("TIME_MIN", selectedDate3.minute);
			}

		// Callback and state codes are saved as plain ints so the same values are available after
		// the activity is recreated.
		outState.putInt("DATE_PICKER_CALLBACK", datePickerCallback);
		outState.putInt("LIST_CALLBACK", listCallback);
		outState.putInt("TIME_PICKER_CALLBACK", timePickerCallback);
		outState.putInt("ADVANCE_TIME_PICKER_CALLBACK", advanceTimePickerCallback);
		outState.putInt("PASSWORD_CALLBACK", passwordCallback);
		outState.putInt("ICON_CALLBACK", iconCallback);
		outState.putInt("QUERY_CALLBACK", queryCallback);
		outState.putInt("FONT_CALLBACK", fontCallback);
		outState.putInt("EVENT_SELECTION_CALLBACK", dialogState);
		outState.putInt("COLOR_CALLBACK", colorCallback);

		// The -1 "not set" value is stored as 0.
		outState.putLong("PIMLICAL_LAUNCH_TIME", pimlicalLaunchTime < 0 ? 0 : pimlicalLaunchTime);
		outState.putBoolean("EDITING_TEMPLATE", editingTemplate);

		outState.putInt("SELECTED_CALENDAR", selectedCalendar);
		// Bundle accepts null strings, so a null field here is saved as null rather than as an
		// empty string.
		outState.putString("GROUP_TO_FIND", groupToFind);
		outState.putString("MEMO_UID_TO_FIND", memoUidToFind);
		outState.putString("CONTACT_ID_TO_FIND", contactIdToFind);
		outState.putInt("SELECTED_TEMPLATE_INDEX", selectedTemplateIndex);
		outState.putInt("MEETING_ADD_MODIFY", meetingAddModify);
		outState.putString("AUTOMATICALLY_INVOKED_FILTERNAME", autoInvokedFilterName);
		outState.putString("CURRENT_TASKS_VIEW_FILTERNAME", currentTasksViewFilterName);
		outState.putString("FILTERNAME_BEFORE_TASKS_VIEW", filterNameBeforeTasksView);

		if (autoInvokedFilterDate == null)	// flag so we don't try to recreate date that isn't there
			outState.putBoolean("AUTOMATICALLY_INVOKED_FILTER_DATE_VALUE", false);
		else
			{
			// The full DateType is saved here, including timed, second and locale, unlike the
			// date-only keys for selectedDate2 and the find dates.
			outState.putBoolean("AUTOMATICALLY_INVOKED_FILTER_DATE_VALUE", true);
			outState.putInt("AUTOMATICALLY_INVOKED_FILTER_DATE_YEAR", autoInvokedFilterDate.year);
			outState.putInt("AUTOMATICALLY_INVOKED_FILTER_DATE_MONTH", autoInvokedFilterDate.month);
			outState.putInt("AUTOMATICALLY_INVOKED_FILTER_DATE_DAY", autoInvokedFilterDate.day);
			outState.putBoolean("AUTOMATICALLY_INVOKED_FILTER_DATE_TIMED", autoInvokedFilterDate.timed);
			outState.putInt("AUTOMATICALLY_INVOKED_FILTER_DATE_HOUR", autoInvokedFilterDate.hour);
			outState.putInt("AUTOMATICALLY_INVOKED_FILTER_DATE_MINUTE", autoInvokedFilterDate.minute);
			outState.putInt("AUTOMATICALLY_INVOKED_FILTER_DATE_SECOND", autoInvokedFilterDate.second);
			outState.putInt("AUTOMATICALLY_INVOKED_FILTER_DATE_LOCALE", autoInvokedFilterDate.localeID);
			}

		outState.putBoolean("MULTI_SELECT", multiSelect);
		outState.putInt("TAPPED_ICON", tappedIcon);
		outState.putInt("SELECTED_ICON", selectedIconId);
		outState.putString("FIND_ICON_STRING", findIconString);

		// The flag lets a reader tell a missing Integer apart from the default that getInt returns
		// for an absent key.
		if (advanceTimeSeconds == null)	// flag so we don't try to recreate integer that isn't there
			outState.putBoolean("ADVANCE_TIME_SECONDS_EXISTS", false);
		else
			{
			outState.putBoolean("ADVANCE_TIME_SECONDS_EXISTS", true);
			outState.putInt("ADVANCE_TIME_SECONDS", advanceTimeSeconds);
			}

		outState.putInt("SCREEN_HEIGHT", screenHeight);
		outState.putInt("SCREEN_WIDTH", screenWidth);

		outState.putInt("QUERY_TITLE", queryTitle);
		outState.putString("QUERY_STRING", queryString);
		outState.putString("FIND_STRING", findString);
		outState.putBoolean("CASE_SENSITIVE", findCaseSensitive);
		outState.putBoolean("WHOLE_WORDS", dateChanged);

		if (findStartDate == null)	// flag so we don't try to recreate date that isn't there
			outState.putBoolean("FIND_START_DATE", false);
		else
			{
			// Only the date part of the find range is kept.
			outState.putBoolean("FIND_START_DATE", true);
			outState.putInt("FIND_START_DATE_YEAR", findStartDate.year);
			outState.putInt("FIND_START_DATE_MONTH", findStartDate.month);
			outState.putInt("FIND_START_DATE_DAY", findStartDate.day);
			}

		if (findEndDate == null)	// flag so we don't try to recreate date that isn't there
			outState.putBoolean("FIND_END_DATE", false);
		else
			{
			outState.putBoolean("FIND_END_DATE", true);
			outState.putInt("FIND_END_DATE_YEAR", findEndDate.year);
			outState.putInt("FIND_END_DATE_MONTH", findEndDate.month);
			outState.putInt("FIND_END_DATE_DAY", findEndDate.day);
			}

		outState.putInt("FIND_ICON_1", findIcon1);
		outState.putInt("FIND_ICON_2", findIcon2);
		outState.putInt("FIND_ICON_3", findIcon3);
		outState.putInt("FIND_ICON_4", findIcon4);
		outState.putBoolean("FIND_IN_TITLE", showWeekNumbers);
		outState.putBoolean("FIND_IN_DESCRIPTION", findInDescription);
		outState.putBoolean("FIND_IN_LOCATION", findInLocation);
		outState.putBoolean("FIND_IN_GROUP", findInGroup);
		outState.putBoolean("FIND_IN_LINKS", findInLinks);
		outState.putBoolean("FIND_IN_APPTS", findInAppts);
		outState.putBoolean("FIND_IN_FLOATS", findInFloats);
		outState.putBoolean("FIND_IN_TASKS", findInTasks);
		outState.putBoolean("FIND_IN_NORMAL", findInNormal);
		outState.putBoolean("FIND_IN_COMPLETED", findInCompleted);
		outState.putBoolean("FIND_IN_CANCELED", findInCanceled);
		outState.putBoolean("FIND_IN_ABSENT", findInAbsent);
		outState.putBoolean("FIND_IN_DEFERRED", findInDeferred);
		outState.putBoolean("FIND_IN_CUSTOM1", findInCustom1);
		outState.putBoolean("FIND_IN_CUSTOM2", findInCustom2);
		outState.putBoolean("FIND_IN_CUSTOM3", findInCustom3);
		outState.putBoolean("FIND_IN_CUSTOM4", findInCustom4);
		outState.putBoolean("FIND_MASTER_ONLY", findMasterOnly);
		outState.putInt("FIND_FONT_SIZE", findFontSize);
		outState.putInt("FIND_FONT_COMPARE", findFontCompare);
		outState.putString("FIND_FONT_NAME", findFontName);
		outState.putString("FIND_IN_CATEGORY", pendingText2);
		outState.putInt("FINAL_SELECTION", finalSelection);
		outState.putBoolean("LIST_MULTIPLE_SELECTION", listMultipleSelection);
		outState.putString("LIST_SHOW_EDIT_BUTTON", listShowEditButton);
		outState.putString("LIST_SHOW_DELETE_BUTTON", listShowDeleteButton);
		outState.putBoolean("LIST_SELECT_ON_CLICK", listSelectOnClick);
		// finalSelections may be null; putIntArray stores the null as is.
		outState.putIntArray("FINAL_SELECTIONS", finalSelections);
		outState.putBoolean("LIST_FORCING_MULTIPLE_SELECTION", listForcingMultipleSelection);
		outState.putString("LIST_DIALOG_TITLE_STR", listDialogTitle);
		outState.putString("LIST_SELECTION_HELP_TOPIC", listSelectionHelpTopic);
		outState.putString("SELECTED_PREFERENCE_TYPE", AppSettings.preferenceType);
		outState.putString("SELECTED_PREFERENCE_TAG", AppSettings.dialogText);
		outState.putString("SELECTED_PREFERENCE_VALUE", AppSettings.preferenceValue);
		outState.putString("SELECTED_PREFERENCE_COMMENT", AppSettings.preferenceComment);
		outState.putString("SELECTED_SECTION", AppSettings.sectionName);
		outState.putInt("SELECTED_PREFERENCE_POSITION", AppSettings.preferencePosition);

		// These flags are read after all the dismissals above, so they record only the dialogs
		// that were not closed during this save.
		outState.putBoolean("DATE_DIALOG_ACTIVE", dateDialog != null);
		outState.putBoolean("VIEWS_DIALOG_ACTIVE", viewsDialog != null);
		outState.putBoolean("PREFERENCES_DIALOG_ACTIVE", preferencesDialog != null);
		outState.putBoolean("ABOUT_DIALOG_ACTIVE", aboutDialog != null);
		outState.putBoolean("HELP_DIALOG_ACTIVE", helpDialog != null);
		outState.putBoolean("EDIT_DIALOG_ACTIVE", editDialog != null);
		outState.putBoolean("TIME_DIALOG_ACTIVE", timeDialog != null);
		outState.putBoolean("EVENT_SELECTION_DIALOG_ACTIVE", eventSelectionDialog2 != null);
		outState.putBoolean("REPEAT_DIALOG_ACTIVE", repeatDialog != null);
		outState.putBoolean("ADVANCE_TIME_DIALOG_ACTIVE", advanceTimeDialog != null);
		outState.putBoolean("REPEAT_EXCEPTION_DIALOG_ACTIVE", repeatExceptionDialog != null);
		outState.putBoolean("PASSWORD_DIALOG_ACTIVE", passwordDialog != null);
		outState.putBoolean("ICON_DIALOG_ACTIVE", iconDialog != null);
		outState.putBoolean("LIST_SELECTION_DIALOG_ACTIVE", listSelectionDialog != null);
		outState.putBoolean("FIND_DIALOG_ACTIVE", findDialog != null);
		outState.putBoolean("WEEKNUMBER_DIALOG_ACTIVE", weekDialog != null);
		outState.putBoolean("QUERY_DIALOG_ACTIVE", queryDialog != null);
		outState.putBoolean("QUICK_ENTRY_DIALOG_ACTIVE", quickEntryDialog != null);
		outState.putBoolean("COLOR_DIALOG_ACTIVE", colorDialog != null);
		outState.putBoolean("PREF_BOOLEAN_DIALOG_ACTIVE", prefBooleanDialog != null);
		outState.putBoolean("PREF_CHAR_DIALOG_ACTIVE", prefCharDialog != null);
		outState.putBoolean("PREF_STRING_DIALOG_ACTIVE", prefStringDialog != null);
		outState.putBoolean("PREF_INTEGER_DIALOG_ACTIVE", integerPrefDialog != null);
		outState.putBoolean("PREF_SHADEDDATES_DIALOG_ACTIVE", prefShadedDatesDialog != null);
		outState.putBoolean("PREF_FONT_DIALOG_ACTIVE", prefFontDialog != null);
		outState.putBoolean("PREF_FILE_DIALOG_ACTIVE", prefFileDialog != null);
		outState.putBoolean("PREF_DURATIONLIST_DIALOG_ACTIVE", alarmDialog != null);
		outState.putBoolean("PREF_TIMEZONE_DIALOG_ACTIVE", importDialog != null);
		outState.putBoolean("PREF_COLOR_DIALOG_ACTIVE", rgbColorDialog != null);
		outState.putBoolean("PREF_COLOR_SWATCH_DIALOG_ACTIVE", confirmDialog != null);
		// Always written as false, whatever dialogs are open.
		outState.putBoolean("HELP_TEXT_DIALOG_ACTIVE", false);
		outState.putBoolean("DEBUG_DIALOG_ACTIVE", debugDialog != null);
		outState.putBoolean("SECTION_SELECTION_DIALOG_ACTIVE", sectionSelectionDialog != null);
		outState.putBoolean("MEETING_DIALOG_ACTIVE", meetingDialog != null);
		outState.putBoolean("MEETING_EDIT_DIALOG_ACTIVE", eventSelectionDialog != null);
		outState.putBoolean("MENU_DIALOG_ACTIVE", menuDialog != null);
		outState.putBoolean("PREFERENCE_FIND_DIALOG_ACTIVE", preferenceFindDialog != null);
		outState.putBoolean("TEMPLATE_DIALOG_ACTIVE", templateDialog != null);
		outState.putBoolean("FREETIME_DIALOG_ACTIVE", freeTimeDialog != null);
		outState.putBoolean("FILEMANAGER_DIALOG_ACTIVE", fileManagerDialog != null);
		outState.putBoolean("LAUNCHED_TO_HANDLE_ALARMS", launchedToHandleAlarms);
		outState.putBoolean("LAUNCHED_TO_HANDLE_BOOT_UP", handlingBootUp);
		outState.putBoolean("LAUNCHED_TO_HANDLE_TIME_CHANGE", launchedToHandleTimeChange);
		outState.putBoolean("LAUNCHED_TO_VIEW_CONTACTS", launchedToViewContacts);
		outState.putBoolean("LAUNCHED_TO_VIEW_MEMOS", launchedToViewMemos);
		outState.putBoolean("LAUNCHED_TO_CREATE_EVENT", launchedToCreateEvent);
		outState.putBoolean("LAUNCHED_TO_CREATE_FROM_TEMPLATE", launchedToCreateFromTemplate);
		outState.putBoolean("LAUNCHED_FROM_NOTIFICATION_MANAGER", alarmFromNotification);
		outState.putBoolean("LAUNCHED_TO_HANDLE_SETUP_NEXT_ALARM", launchedToHandleSetupNextAlarm);
		outState.putBoolean("LAUNCHED_TO_HANDLE_BACKUP_EVERYTHING", launchedToHandleBackupEverything);

		// An empty path stands for no selected file, since no null is ever written under this key.
		if (selectedFile != null)
			outState.putString("FM_SELECTED_FILE_PATH", selectedFile.getPath());
		else
			outState.putString("FM_SELECTED_FILE_PATH", "");
		outState.putBoolean("DONT_CLEAR_MULTISELECTMODE", dontClearMultiSelectMode);

		// call superclass to save any view hierarchy
		super.onSaveInstanceState(outState);

		}	// end of onSaveInstanceState()

}

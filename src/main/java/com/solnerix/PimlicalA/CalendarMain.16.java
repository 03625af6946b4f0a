package com.solnerix.PimlicalA;

import BraviVan.AdvanceType;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.DateTypeComparator;
import BraviVan.EventSelectionAdapter;
import BraviVan.FileDialog;
import BraviVan.ImportedCalendarType;
import BraviVan.RepeatItem;
import BraviVan.StringHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarDialogClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarDialogClickListener3;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener
{
	public AdapterView.OnItemClickListener itemClickListener = null;
	public static int advanceDays, advanceHours, advanceMinutes, advanceSeconds;
	public static Integer advanceTimeSeconds;
	public static int advanceTimePickerCallback = 0;
	public static int itemCount = 0;
	public static int copyResult;
	public static int scrollPosition = 0;
	public static int topItem = 0;
	public static boolean selectionValid = false;
	public static boolean findInAllFlag = false;
	public static boolean findInTasks = true;
	public static boolean findInDeferred = true;
	public static boolean findInAbsent = true;
	public static boolean findInLinks = true;
	public static boolean findInGroup = true;
	public static boolean findInCustom1 = true;
	public static boolean findInCustom4 = true;
	public static boolean dateChanged = false;
	public static boolean isBusy = false;
	public static boolean multiSelect = false;
	public static boolean applyToAll = true;
	public static boolean pendingFlag;
	public static boolean confirmDelete;
	
	public static boolean showWeekNumbers = true;
	public static int tappedIcon;
	public static CALrec currentRecord;
	public static CALrec currentRecord2; //'working' record when editing
	public static DateType currentDate;
	public static DateType endDate;
	public static DateType viewDate = null;
	public static DateType selectedDate2 = null;
	public static int selectedIndex;
	public static final String [] statusCodes = {"N", "C", "X", "D", "A"};
	public static int screenHeight = 0;
	
	public static File selectedFile;
	public static long fileLength;
	
	public static ArrayList selectedRecords;
	public static ArrayList pendingRecords;
	
	//dialog definitions
	public static Dialog alarmDialog;
	public static Dialog confirmDialog;
	public static Dialog iconDialog;
	public static Dialog editDialog;
	public static Dialog repeatDialog;
	public static Dialog prefFontDialog;
	public static Dialog freeTimeDialog; //Free Time Wanted dialog
	public static Dialog meetingDialog;
	public static int colorCallback;
	public static int dialogState = 0; //contains a code for the current dialog state

	public static boolean pendingFilesToLoad;

	public static boolean editingTemplate;
	
	public static int queryCallback = 0;
	public static String extraText;
	public static String listHelpPrefix = "";
	public static int iconCallback;
	public static String pendingText3 = "";
	public static int setCurrentRecordCallback = 0;
	public static boolean alarmFromNotification = false;
	public static boolean calledFromWidget;
	public static boolean busy;
	public static boolean syncWaiting = false;
	public static boolean exitRequested = false;
	public static ImportedCalendarType [] importedCalendars = null;

	public GestureDetector gestureDetector;
	public static boolean creatingActivity;
	public static boolean busyFlag = false;
	public static Resources resources;
	public static CalendarMain instance = null; //handle to the existing instance of the activity
	public static boolean cachedViewDirty;
	public static boolean dialogShown;
	public static Context appContext;
	public static Context mainContext;
	public static Handler uiHandler2 = null; //used to schedule UI tasks
	public static float scrollOffset;
	public static Toast toast;
	
	public static long lastUpdateTime;
	public static long lastSyncTime2;
	
	public EventSelectionAdapter dialogHelper;

	public final CalendarUiTask actionListener = new CalendarUiTask(this,15);

	public final CalendarUiTask choiceListener2 = new CalendarUiTask(this,2);

	public final CalendarUiTask dayClickListener = new CalendarUiTask(this,3);

	public final CalendarUiTask syncListener = new CalendarUiTask(this,4);

	public final ItemLongClickListener cancelListener = new ItemLongClickListener(this,2);

	public final ListItemClickHandler alarmChangeListener = new ListItemClickHandler(this,0);

	public final ItemLongClickListener alarmListener = new ItemLongClickListener(this,0);

	public final CalendarDialogClickListener cancelListener2 = new CalendarDialogClickListener(this,8);

	public final ListItemClickHandler itemClickHandler = new ListItemClickHandler(this,3);

	public final ItemLongClickListener refreshListener = new ItemLongClickListener(this,1);

	public final ListItemClickHandler buttonCallback = new ListItemClickHandler(this,4);

	public final CalendarMenuListener advanceListener = new CalendarMenuListener(this,1);

	public final CalendarMenuListener exceptionListener = new CalendarMenuListener(this,2);

	public final CalendarUiTask alarmClickListener = new CalendarUiTask(this,6);

	public final CalendarUiTask choiceListener10 = new CalendarUiTask(this,10);

	public final CalendarUiTask clockUpdateRunnable = new CalendarUiTask(this, 13);

	/**
	 * Runs the offset computation before and after clamping, so advanceTimeSeconds is current for
	 * the checks and matches the clamped fields afterwards. For callbacks 1 to 5 on a record with
	 * databaseID 4 or more, values below -2419200 (28 × 86400) become exactly 28 days and positive
	 * values become zero.
	 */
	public static void applyOffsetFields(CalendarMain calendarMain) {
		computeAdvanceOffset();
		if (advanceTimePickerCallback >= 1 && advanceTimePickerCallback <= 5) {
			if ((currentRecord2 != null) && (currentRecord2.databaseID >= 4)) {
				if (advanceTimeSeconds < -2419200) {
					//store a value of 28 days
					advanceDays = 28;
					advanceHours = 0;
					advanceMinutes = 0;
					advanceSeconds = 0;
				} else if (advanceTimeSeconds > 0) {
					advanceDays = 0;
					advanceHours = 0;
					advanceMinutes = 0;
					advanceSeconds = 0;
				}
			}
		}
		// Callbacks outside 1 to 5, other than 0, 8, 11 and 13, only have positive values cleared.
		if ((advanceTimePickerCallback < 1) || (advanceTimePickerCallback > 5))
			if ((advanceTimePickerCallback != 8) && (advanceTimePickerCallback != 0))
				if ((advanceTimePickerCallback != 13) && (advanceTimePickerCallback != 11)) {
					if (advanceTimeSeconds > 0) {
						advanceDays = 0;
						advanceHours = 0;
						advanceMinutes = 0;
						advanceSeconds = 0;
					}
				}
		computeAdvanceOffset();
	}

	public static void displayToast2(Context context, String message, int duration2) {
		final int timeout = Toast.LENGTH_LONG;
		// Off the main thread no toast is made: the text goes to postMessage on the current
		// instance, and it is dropped if there is none.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			CalendarMain main = CalendarMain.instance;
			if (main != null) {
				try { main.postMessage(message); }
				catch(Exception e2) { /* no action */ }
			}
			return; }
		// Cancel the previous toast so a new message replaces it instead of queueing behind it.
		if (toast != null) { try { toast.cancel(); } catch(Exception e) {}}
		int duration = timeout;
		// Only LONG and SHORT are taken as given; any other value, such as -1, uses the longToasts
		// setting, and LONG if reading that fails.
		if ((duration2 != Toast.LENGTH_LONG) && (duration2 != Toast.LENGTH_SHORT))
			 try {
				duration = (AppSettings.getBoolean(AppSettings.longToasts) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT); }
			catch (Exception e) { duration = Toast.LENGTH_LONG; }
		else duration = duration2;
		try {
			toast = Toast.makeText(context, message, duration);
			toast.show();
			//keep a log of the recent toast messages, newest first
			String lastToastMessage = CalendarUtils.readEntireFile2(context, AppSettings.dataDirName+"LastToastMessage.log", 0);
			// Keeps the log bounded: past 10000 characters only the first 5000 (the newest
			// entries) are kept.
			if (lastToastMessage.length() > 10000)
				lastToastMessage = lastToastMessage.substring(0, 5000) + "...";
			if (lastToastMessage.length() > 0)
				lastToastMessage = "\n"+AppSettings.repeatString(20, "-") +"\n"+lastToastMessage;
			long systemTime = System.currentTimeMillis();
			// Milliseconds within the second, zero-padded to three digits: 1234567 ms gives "
			// (567)", and 7 gives " (007)".
			int itemp = (int) (systemTime % 1000);
			String temp = DateType.fromSeconds(context, (systemTime/1000)).formatDateTime(false) + String.format(" (%,03d)",itemp);
			CalendarUtils.logToDataFile(context, temp+"\n"+message+lastToastMessage, "LastToastMessage.log"); }
		catch (Exception e) {
			CalendarUtils.logError(context, "displayToast()", message, e); }
	}

	public static void showWaitMessage(String message) {
		StringBuilder sb = new StringBuilder();
		// The text is stored before posting because the posted task runs later. uiHandler2 and
		// instance must not be null here.
		pendingText3 = StringHelpers.appendResAndStrings(resources, R.string.WaitForCompletionOfSync, sb, " ", message);
		uiHandler2.post(instance.syncListener);
	}

	/**
	 * Applies the picker result according to advanceTimePickerCallback. Picker seconds are negated
	 * when applied, so -advanceTimeSeconds is the forward amount.
	 */
	public static void applyDialogChoice(CalendarMain calendarMain) {
		switch (advanceTimePickerCallback) {
			case 0:
				if ((advanceTimeSeconds == null) || (advanceTimeSeconds == 0)) {
					currentRecord2.advance = null;
					currentRecord2.lastAdvanceGenerated = null;
					CheckBox checkBox1 = (CheckBox)editDialog.findViewById(R.id.Advance);
					checkBox1.setChecked(false); }
				else {
					if (currentRecord2.advance == null)
						currentRecord2.advance = new AdvanceType();
					currentRecord2.advance.advanceSeconds = advanceTimeSeconds;
					// "NK" is added only once and comma-separated: "AB" becomes "AB,NK", and ""
					// becomes "NK".
					if ((advanceTimeSeconds > 0) && (!currentRecord2.actionTags.contains("NK"))) {
						if (currentRecord2.actionTags.length() > 0)
							currentRecord2.actionTags = StringHelpers.concat(new StringBuilder(), currentRecord2.actionTags, ",");
						currentRecord2.actionTags = StringHelpers.concat(new StringBuilder(), currentRecord2.actionTags, "NK"); }
				}
				calendarMain.showDialog(5);
				break;
			case 1:
				currentRecord2.primaryAlarm = resolveAlarmOffset();
				calendarMain.shiftAlarms();
				calendarMain.showDialog(5);
				break;
			case 2:
				currentRecord2.secondaryAlarm = resolveAlarmOffset();
				calendarMain.shiftAlarms();
				calendarMain.showDialog(5);
				break;
			case 3:
				currentRecord2.thirdAlarm = resolveAlarmOffset();
				calendarMain.shiftAlarms();
				calendarMain.showDialog(5);
				break;
			case 4:
				currentRecord2.fourthAlarm = resolveAlarmOffset();
				calendarMain.shiftAlarms();
				calendarMain.showDialog(5);
				break;
			case 5:
				currentRecord2.fifthAlarm = resolveAlarmOffset();
				calendarMain.shiftAlarms();
				calendarMain.showDialog(5);
				break;
			case 6:
			case 10:
				String query;
				int var = AppSettings.getPrefIndex(AppSettings.dialogText);
				// Callback 10 and callback 6 format the same duration with different flags. A null
				// value clears the preference and the text.
				if (advanceTimeSeconds != null) {
					if (advanceTimePickerCallback == 10)
						query = DateType.formatDuration(-advanceTimeSeconds, false);
					else query = DateType.formatDuration(-advanceTimeSeconds, true);
					AppSettings.setValue(var, AppSettings.encodeString(query));
					AppSettings.updateText(appContext, query); }
				else {
					AppSettings.setValue(var, null);
					AppSettings.updateText(appContext, ""); }
				calendarMain.showDialog(34);
				break;
			case 7:
				// Only a negative value sets a separate end. Otherwise the end is a copy of the
				// start, which gives zero duration.
				if ((advanceTimeSeconds != null) && (advanceTimeSeconds < 0))
					currentRecord2.apptEndDateTime = computeEndDateTime();
				else currentRecord2.apptEndDateTime = (DateType)currentRecord2.apptStartDateTime.clone();
				calendarMain.showDialog(5);
				break;
			case 8:
				if (selectedDate2 == null)
					selectedDate2 = DateType.today();
				int days = 0;
				if (advanceTimeSeconds != null)
					days = -advanceTimeSeconds/86400;
				// The filter start is assigned the old date before selectedDate2 moves. Moving
				// past the filter end (forward) or the filter start (backward) shifts the filter
				// start and viewDate by the same days.
				CalendarUtils.activeFilter.startDateFilter.assign(selectedDate2);
				selectedDate2.addDays(days);
				CalendarUtils.alignFilterStart(CalendarUtils.activeFilter);
				viewDate = (DateType)selectedDate2.clone();
				selectedRecords = null;
				if (((days > 0) && (selectedDate2.compareDays(CalendarUtils.activeFilter.endDateFilter) >= 0))
						|| ((days < 0) && (selectedDate2.compareDays(CalendarUtils.activeFilter.startDateFilter) <= 0))) {
					CalendarUtils.activeFilter.startDateFilter.addDays(days);
					viewDate.shiftDays(days);
					CalendarUtils.alarmMinutes = null; }
				dialogState = 12;
				scrollOffset = 0.0F;
				// The count is raised only for the duration of the canvas setup.
				CalendarUtils.count++;
				PaintScreen.setupCanvas(true);
				CalendarUtils.count--;
				calendarMain.dismissPendingDialog();
				selectedIndex = -1;
				scrollPosition = 0;
				buildSelectionArray2();
				pendingRecords = null;
				CalendarUtils.listNeedsRefresh = false;
				selectionValid = false;
				calendarMain.showDialog(7);
				break;
			case 9:
				if (advanceTimeSeconds != null) {
					AppSettings.setValue(AppSettings.freeTimeWanted, -advanceTimeSeconds);
					AppSettings.writePreference(appContext, "FreeTimeWanted", "String", (-advanceTimeSeconds)+"", "", AppSettings.dataDirName+AppSettings.getPrefsFileName(appContext));
					if (freeTimeDialog != null) {
						Button b = (Button)freeTimeDialog.findViewById(R.id.FreeTimeWanted);
						b.setText(DateType.formatDuration(Integer.valueOf(-advanceTimeSeconds), false)); } }
				break;
			case 11:
				if (advanceTimeSeconds == null) {
					calendarMain.saveCurrentRecord();
					break; }
				if (multiSelect) {
					ArrayList selectedRecords = getSelectedRecords();
					if (selectedRecords.size() > 0) {
						// applyToAll is put back after every save, so each selected record is
						// saved with the value from before the loop. An empty selection saves
						// nothing and shows no dialog.
						boolean applyFlag = applyToAll;
						for (int i = 0; i < selectedRecords.size(); i++) {
							currentRecord = (CALrec)selectedRecords.get(i);
							// currentRecord and currentRecord2 end up holding the last selected
							// record.
							currentRecord2 = CalendarUtils.getRecord(CalendarUtils.advanceApptStartDateTime(-advanceTimeSeconds, currentRecord, null), true);
							calendarMain.saveCurrentRecord();
							applyToAll = applyFlag; }
						calendarMain.showDialog(7); }
					break; }
				currentRecord2 = CalendarUtils.getRecord(CalendarUtils.advanceApptStartDateTime(-advanceTimeSeconds, currentRecord2, null), true);
				calendarMain.saveCurrentRecord();
				if (dialogState == 12)
					calendarMain.refreshAfterEdit(true);
				break;
			case 12:
				if (advanceTimeSeconds != null) {
					ArrayList selectedRecords = getSelectedRecords();
					if (selectedRecords.size() > 0) {
						for (int i = 0; i < selectedRecords.size(); i++) {
							CALrec record = (CALrec)selectedRecords.get(i);
							// Each selected record loses its old snooze before the new one is
							// added, so repeated snoozes replace rather than stack.
							DateType snoozeTime = DateType.now();
							snoozeTime.addSeconds(-advanceTimeSeconds);
							StringBuilder sb = new StringBuilder("Set Snooze Time issued: ");
							StringHelpers.appendDateType(snoozeTime, true, sb, ": ");
							CalendarUtils.logWithUpdateTriggers(appContext, sb.append(CalendarUtils.toSingleLine(record.description, true)).toString());
							Context context = appContext;
							int snoozeSeconds = -advanceTimeSeconds;
							AlarmActivity.removeSnooze(record, context, "setSnoozeAlarms()");
							long currentTime = System.currentTimeMillis();
							long offsetSeconds = snoozeSeconds;
							long alarmTime = 1000L * offsetSeconds + currentTime;
							DateType alarmDate = DateType.now();
							alarmDate.addSeconds(offsetSeconds);
							//round the snooze time up to the next whole minute
							if (alarmDate.second > 0) {
								alarmDate.second = 0;
								alarmDate.addSeconds(60L); }
							AlarmActivity.addSnooze(record, alarmDate, true);
							// The next-alarm notification is shown on SDK 28 or lower, or when
							// hideNextAlarm is set explicitly to false.
							if ((Build.VERSION.SDK_INT <= 28)
									|| (AppSettings.hasValue(AppSettings.hideNextAlarm) && !AppSettings.getBoolean(AppSettings.hideNextAlarm))) {
								NotificationReceiverActivity.showNextAlarmNotification(context, false, false, AlarmActivity.getNextAlarmText(context, alarmTime), alarmTime);
								CalendarUtils.logWithUpdateTriggers(context, "setSnoozeAlarms() set Next Alarm in Notification for " + alarmDate.formatDateTime(false)); }
							// Preferences are written once per record. When they are read-only
							// only a log line is written.
							if (!CalendarUtils.prefsReadOnly) {
								CalendarUtils.writeSystemPreferences(context);
								CalendarUtils.logWithUpdateTriggers(context, "AlarmActivity.setSnoozeAlarms(): wrote out System Preferences for updated Snooze Table"); }
							else CalendarUtils.logWithUpdateTriggers(context, "AlarmActivity.setSnoozeAlarms(): Unable to write out System Preferences File)"); }
						// Alarms are rescheduled once, after all snoozes are stored.
						AlarmActivity.rescheduleAlarms(appContext, false, false);
						StringBuilder sb = new StringBuilder();
						StringHelpers.appendResAndString(resources, R.string.SnoozedAllAlarms, sb, " ");
						showToastMessage(sb.append(DateType.formatDuration(Integer.valueOf(-advanceTimeSeconds), false)).toString());
						if (dialogState == 2) {
							selectedIndex = -1;
							selectionValid = false;
							AlarmActivity.refreshAlarmList(); }
						calendarMain.showDialog(7); }
				}
				else calendarMain.saveCurrentRecord();
				break;
			case 13:
				if ((currentRecord2.repeat == null) || (currentRecord2.repeat.repeatType == 0))
					break; //ignore if not a repeating event
				if (repeatDialog != null) {
					Button b = (Button)repeatDialog.findViewById(R.id.DayOffsetValue);
					if ((advanceTimeSeconds == null) || (advanceTimeSeconds == 0)) {
						currentRecord2.repeat.repeatOffset = 0;
						b.setText("0"); }
					else {
						// Stored as whole days without sign: -259200 gives 3. Nothing changes when
						// repeatDialog is null.
						currentRecord2.repeat.repeatOffset = Math.abs(advanceTimeSeconds/86400);
						b.setText(""+currentRecord2.repeat.repeatOffset); }
					readRepeatDialog(repeatDialog, currentRecord2.repeat);
					calendarMain.showDialog(8); }
				break;
			default:
				break;
		}
	}

	public static void showToastMessage(String message) {
		displayToast2(appContext, message, -1);
	}

	/**
	 * Requires a non-null advanceTimeSeconds. A locale of -2 on either side skips zone correction,
	 * and -1 means the current locale.
	 */
	public static DateType computeEndDateTime() {
		DateType endDateTime;
		int localeID1 = currentRecord2.apptStartDateTime.localeID;
		int localeID2 = currentRecord2.apptEndDateTime.localeID;
		if ((localeID1 != localeID2) && (localeID1 != -2) && (localeID2 != -2)) {
			if (localeID1 == -1)
				localeID1 = DateType.currentLocale;
			if (localeID2 == -1)
				localeID2 = DateType.currentLocale;
			endDateTime = (DateType)currentRecord2.apptStartDateTime.clone();
			endDateTime.localeID = localeID2;
			endDateTime.addSeconds(-advanceTimeSeconds);
			//adjust for the difference between the start and end time zones
			endDateTime.addSeconds((DateType.tzArray[localeID2].minutesOffsetFromUTC - DateType.tzArray[localeID1].minutesOffsetFromUTC)*60); }
		else {
			endDateTime = (DateType)currentRecord2.apptStartDateTime.clone();
			endDateTime.addSeconds(-advanceTimeSeconds); }
		return endDateTime;
	}

	public static void waitForDelay() {
		int sleepTime = AppSettings.getInt(AppSettings.dialogDelay);
		waitDeciseconds(sleepTime);
	}

	/**
	 * Records with databaseID 4 or more get no Remove or Remove All labels.
	 */
	public static void showRepeatExceptions(CalendarMain calendarMain) {
		DateTypeComparator comp2;
		String secondLabel = resources.getString(R.string.Remove);
		String thirdLabel = resources.getString(R.string.RemoveAll);
		if (currentRecord2.databaseID >= 4) {
			secondLabel = null;
			thirdLabel = null; }
		else {
			boolean result2 = CalendarUtils.showSubscriptionPrompt(appContext, "Remove All Exceptions", false);
			if (result2)
				thirdLabel = null; }
		StringBuilder sb = new StringBuilder();
		StringHelpers.appendResAndString(resources, R.string.RepeatExceptionsLabel, sb, " ");
		String topLabel = sb.append(currentRecord2.repeat.exceptionCount).toString();
		String[] listItems = new String[currentRecord2.repeat.exceptionCount];
		if (currentRecord2.repeat.exceptionCount != 0) {
			//sort the exceptions list to present the dates in order
			boolean sortFlag = CalendarUtils.showSubscriptionPrompt(appContext, "Sort Repeat Exception Dates", false);
			// Sorting is done in place, so the record's exception list stays reordered.
			if (!sortFlag) {
				comp2 = new DateTypeComparator(3);
				Arrays.sort(currentRecord2.repeat.exceptionList, comp2); }
			for (int i = 0; i < currentRecord2.repeat.exceptionCount; i++) {
				DateType temp = currentRecord2.repeat.exceptionList[i];
				listItems[i] = temp.formatDate(true); } }
		int selection = -1;
		// A single exception is preselected.
		if (currentRecord2.repeat.exceptionCount == 1)
			selection = 0;
		calendarMain.launchEditor(7, topLabel, listItems, selection, false, null, secondLabel, thirdLabel);
	}

	public static void showDialogFour() {
		setCurrentRecordStatus(4);
	}

	/**
	 * Works on clones so the record is untouched. Both ends are converted to UTC before
	 * subtracting, so differing zones still give real elapsed seconds, which are negative if the
	 * end precedes the start.
	 */
	public static long getAppointmentDuration(CALrec calRecord) {
		DateType startDateTime = (DateType) calRecord.apptStartDateTime.clone();
		DateType endDateTime = (DateType) calRecord.apptEndDateTime.clone();
		if(startDateTime.localeID == -2)
			startDateTime.localeID = DateType.systemLocale;
		if(endDateTime.localeID == -2)
			endDateTime.localeID = DateType.systemLocale;
		startDateTime = startDateTime.toLocale(appContext, DateType.getUtcIndex(true));
		endDateTime = endDateTime.toLocale(appContext, DateType.getUtcIndex(true));
		return (endDateTime.toSeconds()-startDateTime.toSeconds());
	}

	public static void deleteStartupCache(Context context) {
		// Resolve the data directory first so the cache file is not looked up under an empty
		// prefix.
		if ((AppSettings.dataDirName == null) || (AppSettings.dataDirName.length() == 0))
			CalendarUtils.initStoragePath(context);
		File startupCache = new File(StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, "FastStartupCache.dat"));
		if (startupCache.isFile())
			startupCache.delete();
	}

	/**
	 * The handler is created once and bound to the calling thread. Widget calls never create it.
	 */
	public static void setupHandler(Context context) {
		try {
			if (uiHandler2 == null) {
				if (calledFromWidget)
					return;
				// new Handler() needs a Looper on the current thread.
				if (Looper.myLooper() == null)
					Looper.prepare();
				uiHandler2 = new Handler(); } }
		catch (Exception e) { CalendarUtils.logError(context, "setupCalendarMainHandler()", "Exception", e); }
	}

	/**
	 * Each unit of sleepTime is 100 sleeps of 10 ms, about one second: 3 gives about 3 s. While
	 * busy the limit is 60000 sleeps, about 600 s.
	 */
	public static void waitDeciseconds(int sleepTime) {
		int maxCount = sleepTime*100;
		if (busy)
			maxCount = 60000;
		for (int i = 0; i < maxCount; i++) {
			try { Thread.sleep(10); }
			catch(Exception e) { } //sleep for 1/100 of a second
			// Any non-zero copyResult ends the wait, so the caller must reset it to 0 beforehand.
			// A timeout sets it to -1.
			if (copyResult != 0)
				return; }
		copyResult = -1;
	}

	/**
	 * deleteFlag must not be null. False asks for confirmation and true deletes. In multi-select
	 * mode the checked entries are counted, and none gives a toast instead of a dialog.
	 */
	public static void confirmDeleteFile(CalendarMain calendarMain, Boolean deleteFlag) {
		if (!FileDialog.multiSelectMode) {
			if (!deleteFlag) {
				AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
				builder.setTitle(resources.getString(R.string.QueryDelete));
				StringBuilder s = new StringBuilder(selectedFile.getName());
				s.append("\n").append(resources.getString(R.string.DeleteThisFile));
				builder.setMessage(s.toString());
				builder.setIcon(R.drawable.trashcan);
				builder.setPositiveButton(resources.getString(R.string.Delete), new CalendarDialogClickListener3(calendarMain, 10));
				builder.setNegativeButton(resources.getString(R.string.Cancel), new CalendarDialogClickListener3(calendarMain,11));
				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				return; }
			else calendarMain.deleteFile(selectedFile); }
		else {
			if (!deleteFlag) {
				int count = 0;
				for (int i = 0; i < FileDialog.fileNames.length; i++) {
					if (FileDialog.checkedItems[i])
						count++; }
				if (count > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
					StringBuilder sb = new StringBuilder();
					StringHelpers.appendResAndInt(resources, R.string.QueryDeleteMultiple, sb, " (", count);
					builder.setTitle(sb.append(")").toString());
					builder.setMessage(resources.getString(R.string.DeleteAllFiles));
					builder.setIcon(R.drawable.trashcan);
					builder.setPositiveButton(resources.getString(R.string.Delete), new CalendarDialogClickListener3(calendarMain,12));
					builder.setNegativeButton(resources.getString(R.string.Cancel), new CalendarDialogClickListener3(calendarMain,13));
					Dialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					return; }
				showToastMessage(resources.getString(R.string.no_files_selected));
				// The file dialogs are rebuilt on every path except while a confirmation dialog is
				// open.
				calendarMain.setupFileDialogs();
				return; }
			else calendarMain.deleteCheckedFiles(); }
		calendarMain.setupFileDialogs();
	}

	public static void refreshPaintScreen() {
		PaintScreen.clearSelection(false);
		PaintScreen.active = true;
	}

	/**
	 * The record may hold at most four icons, and tappedIcon must be 0 to 3, or the copy or
	 * assignment throws.
	 */
	public static void setAlarmIcon(CalendarMain calendarMain, int icon) {
		int [] newIconArray = {-1,-1,-1,-1};
		
		//copy the current array of icons into a new array for further processing
		if ((currentRecord2.icon != null) && (currentRecord2.icon.length > 0)) {
			System.arraycopy(currentRecord2.icon, 0, newIconArray, 0, currentRecord2.icon.length);
			}
		currentRecord2.icon = newIconArray;
		
		newIconArray[tappedIcon] = icon;  //set the current icon value
		
		//clean up the array and avoid any gaps, with non-active icons at higher indices
		int [] newIconArray2 = null;
		for (int i=0; i<currentRecord2.icon.length; i++) {
			if (currentRecord2.icon[i] >= 0) {
				if (newIconArray2 == null)
					newIconArray2 = new int[1];
				else {
					int [] temp = new int[newIconArray2.length+1];
					System.arraycopy(newIconArray2, 0, temp, 0, newIconArray2.length);
					newIconArray2 = temp; }
				newIconArray2[newIconArray2.length-1] = currentRecord2.icon[i]; } }
		currentRecord2.icon = newIconArray2;
		
		if (iconDialog != null)
			{ iconDialog.dismiss();
			iconDialog = null; }
		calendarMain.showDialog(5);
	}
}

package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.EventDraft;
import BraviVan.FileDialog;
import BraviVan.Filter;
import BraviVan.ListenerList;
import BraviVan.SortComparator;
import BraviVan.SortingComparator;
import BraviVan.UniqueIDType;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.core.content.FileProvider;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Pattern;
import app.listeners.AppSettings;
import app.listeners.CalendarCheckedListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarUtils;
import app.listeners.DialogClickHandler;
import app.listeners.DialogClickHandler2;
import app.listeners.FileChooserCallback;
import app.listeners.FilterUtils;
import app.listeners.RecordStore;

public class CalendarMain extends Activity implements
		GestureDetector.OnGestureListener {

	public static String[] dateOptionNames;

	public static Dialog preferenceFindDialog;
	public static boolean[] selectedItemFlags;

	public GestureDetector gestureDetector;	/* gesture detector object that receives & interprets touch-screen gestures */
	public static Resources resources;               /* static variable for accessing localized resources */

	public static boolean listMultipleSelection;
	public static int pendingDialogId;

	public static Context appContext; /* context of main application window */

	public static String localCalendarName;
	public static String[] calendarNames;	/* names of the calendar files to search */

	public static int iconCount;
	public static boolean recordFlag;

	public static int screenWidth;
	public static int screenHeight = 0;

	public static Dialog helpDialog;			/* Help dialog */
	public static Dialog editDialog;

	public static Dialog findDialog;
	public static Dialog prefFontDialog;

	public static ArrayList pendingRecords;
	public static int selectedCalendarIndex;
	public static int selectedIndex;

	public static Dialog currentDialog;
	public static DateType viewDate = null;

	public static final String[] statusCodes = {"N", "C", "X", "D", "A"};
	public static final String[] itemTypeCodes = {"App", "Flt", "Tsk"};
	public static boolean findInAllFlag;

	public static String fileSearchString = ""; // current search term
	public static boolean findCaseSensitive = false;
	public static String pendingText2 = "";

	public static ArrayList selectedRecords; /* records matching the applied filter */
	public static Dialog advanceTimeDialog;

	public static boolean backupRunning;

	public static Dialog repeatExceptionDialog;
	public static CALrec editedRecord;
	public static File editedFile; // text file opened in the memo editor

	public static float scrollOffset;

	public static int savedCount;
	public static DateType selectedDate2 = null;
	public static int listMode = 0;
	public static int editMode = 0;
	public static int dialogState = 0;
	public static boolean busy = false;
	public static boolean firstStart = true;
	public static int scrollPosition = 0;
	public static int currentRow = 0;
	public static int pendingIndex = 0;
	public static boolean refreshNeeded = true;
	public static boolean firstDraw = true;
	public static boolean dataChanged = false;
	public static boolean syncPending = false;
	public static String pendingText = "";
	public static CalendarMain instance = null;
	public static String lastMessage = "";
	public static EventDraft[] allRecords = null; /* matches of the last search in all calendars */
	public static Filter activeFilter = null;
	public static int viewCount = 1;
	public static int selectionOffset = 0;
	public static boolean suppressRefresh = false;

	public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
	public final CalendarUiTask refreshTask = new CalendarUiTask(this, 9);
	public final CalendarUiTask clockUpdateRunnable = new CalendarUiTask(this, 13);

	public final void setupFileDialogs() {
		// the file dialogs need a Handler, which can only be created on a thread with a Looper
		Context context = appContext;
		try {
			if (FileDialog.handler == null) {
				if (Looper.myLooper() == null) {
					throw new Exception("setupfileDialogHandler() Cannot create new Handler in non-UI Thread");
				}
				FileDialog.handler = new Handler();
			}
		} catch (Exception ex) {
			CalendarUtils.logError(context, "setupFileDialogHandler()", "Exception", ex);
		}
		Context dialogContext = appContext;
		FileDialog openDialog = new FileDialog();
		openDialog.fileListeners = new ListenerList();
		openDialog.folderListeners = new ListenerList();
		FileDialog.init(dialogContext);
		openDialog.addListener(new FileChooserCallback(this, 2));
		openDialog.show();
	}

	/* number of columns to show: the setting for the current orientation, or as many as fit the screen width */
	public final int getColumnCount() {
		updateScreenSize();
		int width = screenWidth;
		int columns;
		if (width > 0 && width > screenHeight) {
			columns = AppSettings.getInt(AppSettings.landscapeColumnsKey);
		} else {
			columns = AppSettings.getInt(AppSettings.portraitColumnsKey);
		}
		if (columns == 0) {
			int margin = CalendarUtils.getMargin(0);
			int availableWidth = screenWidth - margin - margin - margin;
			int cellWidth = CalendarUtils.cellWidth;
			columns = availableWidth / (cellWidth / 10 + cellWidth);
		}
		return columns <= 0 ? 5 : columns;
	}

	public final void showAddCategoryDialog() {
		// ask for a category name then add it
		AlertDialog.Builder addCategoryDialog = new AlertDialog.Builder(appContext);
		final EditText departmentTextBox = new EditText(appContext);
		addCategoryDialog.setView(departmentTextBox);
		addCategoryDialog.setTitle(resources.getString(R.string.EnterCategoryName));
		addCategoryDialog.setPositiveButton(resources.getString(R.string.OK), new DialogClickHandler2(this, departmentTextBox, 12));
		addCategoryDialog.setNegativeButton(resources.getString(R.string.Cancel), new DialogClickHandler(this, 24));
		showInputDialog(addCategoryDialog, departmentTextBox);
	}

	/* this method opens a file in a new activity */
	public final boolean openFile(File fileToOpen, boolean memoEditor) {
		// Open a file using an intent
		if (fileToOpen == null) return true;
		// bring up "edit memo" panel for '.txt' files to ensure newline characters are shown:
		if (memoEditor && fileToOpen.getPath().toLowerCase(Locale.ROOT).endsWith(".txt")) {
			// bring up memo edit panel for editing/creating text files
			editedFile = fileToOpen;
			showMemoEditor(CalendarUtils.readEntireFile2(appContext, fileToOpen.getPath(), 0), "", 0, fileToOpen, true);
			return false;
		}
		Uri URI = FileProvider.b(CalendarMain.this, fileToOpen, instance.getPackageName() + ".provider");
		String mime = getContentResolver().getType(URI);

		// Open file with user selected app
		Intent openIntent = new Intent();
		openIntent.setAction(Intent.ACTION_VIEW);
		openIntent.setDataAndType(URI, mime);
		openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(openIntent);
		} catch (Exception ex) {
			// no app available to start, just give warning
			showToastMessage(resources.getString(R.string.NoRegisteredApplication));
			return true;
		}
		return true;
	}

	/* called to locate user's search terms in all his calendars */
	public final boolean findInAllCalendars() {
		allRecords = null;
		localCalendarName = AppSettings.getString(AppSettings.calendarNameKey);

		FilterUtils.flagTwo = false;

		fileSearchString = fileSearchString.trim(); // remove any leading or trailing whitespace

		try {
			// convert to lower case for case-insensitive searches
			if (!findCaseSensitive) fileSearchString = fileSearchString.toLowerCase();
			else Pattern.compile(fileSearchString, Pattern.UNICODE_CASE); // check that the search pattern is valid

			// collect the names of all other calendar files, then add the local calendar last
			calendarNames = null;
			String rootPath = AppSettings.dataDirName + "PimlicalCalendars";
			File rootDir = new File(rootPath);
			File[] dirArray = rootDir.listFiles();
            if (dirArray != null && dirArray.length > 0) {
                for (int fileIndex = 0; fileIndex < dirArray.length; fileIndex++) {
                    if (dirArray[fileIndex].isFile() && !dirArray[fileIndex].getName().equalsIgnoreCase(localCalendarName + ".dat") &&
                            !dirArray[fileIndex].getName().contains("_updates") && dirArray[fileIndex].getName().endsWith(".dat")) {
                        if (calendarNames == null) calendarNames = new String[1];
                        else {
                            String[] tempArray = new String[calendarNames.length + 1];
                            System.arraycopy(calendarNames, 0, tempArray, 0, calendarNames.length);
                            calendarNames = tempArray;
                        }
                        calendarNames[calendarNames.length - 1] = dirArray[fileIndex].getName().substring(0, dirArray[fileIndex].getName().length() - 4);
                    }
                }
                if (calendarNames == null) {
                    backupRunning = false;
                    calendarNames = new String[1];
                } else {
                    String[] tempArray = new String[calendarNames.length + 1];
                    System.arraycopy(calendarNames, 0, tempArray, 0, calendarNames.length);
                    calendarNames = tempArray;
                }
                calendarNames[calendarNames.length - 1] = localCalendarName; // append to the end of the list
            }
            CalendarUtils.writeCachedCalendarFile2(appContext);

			// categories to search, or null for all
			String[] fileSearchCategory;
			if (pendingText2.length() < 0 || pendingText2.equalsIgnoreCase(resources.getString(R.string.all)) || pendingText2.equalsIgnoreCase(resources.getString(R.string.all_in_parens)))
				fileSearchCategory = null;
			else fileSearchCategory = AppSettings.splitCategories(pendingText2);

			/* once list of calendars is known, include all records in allRecords array that contain search string */
			for (int j = 0; calendarNames != null && j < calendarNames.length; j++) {
				AppSettings.putString(AppSettings.calendarNameKey, calendarNames[j]); // make this calendar the current one
				CalendarUtils.initializeCacheArrays2();
				CalendarUtils.readLocalCalendar2(appContext);
				// rewrite the calendar if duplicate UIDs were fixed while reading it
				if (CalendarUtils.counter > 0) {
					CalendarUtils.logWithUpdateTriggers(appContext, "doFindInAllFunction(): Rewriting Local Calendar: " + calendarNames[j] + ". " +
							CalendarUtils.counter + " Duplicate UIDs Fixed");
					CalendarUtils.runSync(appContext, true);
				}
				// include all records that contain search string
				for (int i = 0; i < CalendarUtils.recordCount; i++) {
					CALrec lrec = CalendarUtils.getRecord(i);

					// record matches the search -- add to list
					if (recordMatchesSearch(lrec, fileSearchCategory)) {
						if (allRecords == null) allRecords = new EventDraft[1];
						else {
							EventDraft[] newArray = new EventDraft[allRecords.length + 1];
							System.arraycopy(allRecords, 0, newArray, 0, allRecords.length);
							allRecords = newArray;
						}

						allRecords[allRecords.length - 1] = new EventDraft();
						allRecords[allRecords.length - 1].subject = CalendarUtils.trimWhitespace(lrec.description); // subject
						allRecords[allRecords.length - 1].location = CalendarUtils.trimWhitespace(lrec.note); // note
						allRecords[allRecords.length - 1].status = 0; // start as appointment
						allRecords[allRecords.length - 1].endDateTime = null;
						allRecords[allRecords.length - 1].allDay = lrec.deleted; // event is marked for deletion
						if (lrec.floating != null) {
							// 1 for a floating item, 2 for one from the Tasks database
							allRecords[allRecords.length - 1].status = (lrec.floating.fromTasksDatabase ? 2 : 1);
							allRecords[allRecords.length - 1].endDateTime = DateType.copyOf(lrec.floating.dueDate);
						}
						allRecords[allRecords.length - 1].priority = lrec.status;
						allRecords[allRecords.length - 1].startDateTime = DateType.copyOf(lrec.apptStartDateTime); // start date of event
						allRecords[allRecords.length - 1].originalStart = DateType.copyOf(lrec.creationDate); // creation date of event
						allRecords[allRecords.length - 1].originalEnd = DateType.copyOf(lrec.modificationDate); // modification date of event
						allRecords[allRecords.length - 1].reference = lrec.modifier; // modifier signature
						allRecords[allRecords.length - 1].note = AppSettings.getString(AppSettings.calendarNameKey); // calendar name
						allRecords[allRecords.length - 1].uniqueId = (UniqueIDType) lrec.uniqueID.clone(); // unique ID
						allRecords[allRecords.length - 1].url = CalendarUtils.trimWhitespace(lrec.location); // location
						allRecords[allRecords.length - 1].contact = lrec.categoriesAsString;
						allRecords[allRecords.length - 1].timed = lrec.link != null; //link to external file
						allRecords[allRecords.length - 1].eventType = ' '; // repeat type
						if (lrec.repeat != null) {
							if (lrec.repeat.repeatType == 1) // daily
								allRecords[allRecords.length - 1].eventType = 'd';
							else if (lrec.repeat.repeatType == 2) // weekly
								allRecords[allRecords.length - 1].eventType = 'w';
							else if (lrec.repeat.repeatType == 4 || lrec.repeat.repeatType == 3 || lrec.repeat.repeatType == 7) // monthly
								allRecords[allRecords.length - 1].eventType = 'm';
							else if (lrec.repeat.repeatType == 6 || lrec.repeat.repeatType == 5 || lrec.repeat.repeatType == 8) // yearly
								allRecords[allRecords.length - 1].eventType = 'y';
						}
					}
				}
			}

			if (!CalendarUtils.readCachedCalendar(appContext)) RecordStore.reload(appContext);

			backupRunning = false;

			/* sort the matches and show them in a list */
			if (allRecords == null || allRecords.length == 0) {
				DialogHelper.showMessage(appContext, resources.getString(R.string.NoMatchesFound), R.drawable.infoicon); // no matches found
				return false;
			} else {
				Arrays.sort(allRecords, new SortComparator(2, this));
			}

			String multipleSourceList[] = new String[allRecords.length];
			String previousCalendarName = ""; // name of previous calendar name in the list
			for (int i = 0; i < allRecords.length; i++) {
				// show the calendar name before the first record of each calendar
				String sourcePrefix = "";
				if (!allRecords[i].note.equalsIgnoreCase(previousCalendarName)) {
					sourcePrefix = "[" + allRecords[i].note + "] ";
					previousCalendarName = allRecords[i].note;
				}
				String recordTypeLabel = (allRecords[i].status > 0 && allRecords[i].priority != '\u0000' ? " <" + itemTypeCodes[allRecords[i].status] + "-" + statusCodes[allRecords[i].priority] + (allRecords[i].eventType != ' ' ? "-R" : "") + ">" : (allRecords[i].status > 0 && allRecords[i].priority == '\u0000' ? " <" + itemTypeCodes[allRecords[i].status] + (allRecords[i].eventType != ' ' ? "-R" : "") + ">" : (allRecords[i].status == 0 && allRecords[i].priority != '\u0000' ? " <" + statusCodes[allRecords[i].priority] + (allRecords[i].eventType != ' ' ? "-R" : "") + ">" : (allRecords[i].eventType != ' ' ? " <R>" : "") + " ")));
				String deletedFlag = (allRecords[i].allDay ? "[X] " : ""); // track records marked for deletion
				multipleSourceList[i] = sourcePrefix + deletedFlag
						+ allRecords[i].startDateTime.toDateString()
						+ ((!allRecords[i].startDateTime.timed) ? "" : ", "
						+ allRecords[i].startDateTime.toTimeString()) + ": " + allRecords[i].subject
						+ recordTypeLabel + (allRecords[i].timed ? "<L>" : "");
			}

			pendingDialogId = -1;
			String occurrencesString = resources.getString(R.string.occurrences);
			String fileString = ": " + fileSearchString;
			if (fileSearchString.length() == 0) fileString = "";
			if (allRecords.length == 1)
				occurrencesString = resources.getString(R.string.occurrence);

			launchEditor(46, allRecords.length + " " + occurrencesString + fileString, multipleSourceList, -1, false, null, resources.getString(R.string.OK), null); // view all matches
			return true;

		} catch (Exception ex) {
			CalendarUtils.logError(appContext, "doFindInAll()", "Exception Error", ex);
			try {
				try {
					// switch back to the local calendar
					backupRunning = true;
					AppSettings.putString(AppSettings.calendarNameKey, localCalendarName);
					CalendarUtils.initializeCacheArrays2();
					CalendarUtils.readLocalCalendar2(appContext);
					if (!CalendarUtils.readCachedCalendar(appContext)) RecordStore.reload(appContext);
					showInfo(appContext, resources.getString(R.string.FindInAllFailed));
				} catch (Exception exB) {
					CalendarUtils.logError(appContext, "doFindInAll()", "Unable to restore local calendar!", exB);
				}
			} catch (Throwable t) {
				// the search has already failed; nothing more to report
			}
			backupRunning = false;
			return false;
		}
	}

	/* display the help dialog:  */
	public final void showHelpDialog() {
		helpDialog = new Dialog(appContext);
		helpDialog.setContentView(R.layout.helpdialog);
		helpDialog.setTitle(R.string.HelpDialogTitle);
		Window window = helpDialog.getWindow();
		if (window == null)
			bailIfMemoryGone2("helpDialog.getWindow() returned null", null);
		/* setup the buttons for the dialog */
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; //width;
		helpDialog.getWindow().setAttributes(layoutParams);

		Button helpButton = helpDialog.findViewById(R.id.HelpGestures);
		com.cloudrail.si.services.a_2.D(this, 12, helpButton);

		helpButton = helpDialog.findViewById(R.id.HelpTaps);
		com.cloudrail.si.services.a_2.D(this, 13, helpButton);

		helpButton = helpDialog.findViewById(R.id.HelpPanels);
		com.cloudrail.si.services.a_2.D(this, 14, helpButton);

		helpButton = helpDialog.findViewById(R.id.SearchManual);
		com.cloudrail.si.services.a_2.D(this, 15, helpButton);

		helpButton = helpDialog.findViewById(R.id.FAQs);
		com.cloudrail.si.services.a_2.D(this, 16, helpButton);

		helpButton = helpDialog.findViewById(R.id.TechSupport);
		com.cloudrail.si.services.a_2.D(this, 17, helpButton);

		helpButton = helpDialog.findViewById(R.id.CopyInfo);
		com.cloudrail.si.services.a_2.D(this, 18, helpButton);

		helpButton = helpDialog.findViewById(R.id.HelpOK);
		com.cloudrail.si.services.a_2.D(this, 19, helpButton);

		CheckBox fontCheckBox = helpDialog.findViewById(R.id.SmallFontCheckBox);
		fontCheckBox.setOnCheckedChangeListener(new CalendarCheckedListener(this, 1));
		fontCheckBox = helpDialog.findViewById(R.id.NormalFontCheckBox);
		fontCheckBox.setOnCheckedChangeListener(new CalendarCheckedListener(this, 2));
		fontCheckBox = helpDialog.findViewById(R.id.LargeFontCheckBox);
		fontCheckBox.setOnCheckedChangeListener(new CalendarCheckedListener(this, 3));
		fontCheckBox = helpDialog.findViewById(R.id.HugeFontCheckBox);
		fontCheckBox.setOnCheckedChangeListener(new CalendarCheckedListener(this, 4));

		com.cloudrail.si.services.a_2.i(this, 9, helpDialog);
		currentDialog = helpDialog;
	}

	/* shift calendar viewed dates by weeks, or by years in view modes 4, 5 and 6 */
	public final void shiftDateRange(int direction) {
		selectedRecords = null;
		if (AppSettings.getInt(AppSettings.viewModeKey) == 4 ||
				AppSettings.getInt(AppSettings.viewModeKey) == 6 || AppSettings.getInt(AppSettings.viewModeKey) == 5) {
			CalendarUtils.activeFilter.startDateFilter.addMonths(direction * 12); // shift by years depending on direction
			if (viewDate != null) viewDate.addDays(direction * 12);
		} else {
			CalendarUtils.activeFilter.startDateFilter.addDays(direction * 7); // shift by weeks depending on direction
			if (viewDate != null) viewDate.addDays(direction * 7);
			if (AppSettings.getInt(AppSettings.viewModeKey) == 1) {
				selectedDate2 = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
			}
		}
		applyDateFilter();
		scrollOffset = 0;
		dismissPendingDialog();
	}

	/* select calendar items based on current filter settings */
	public final void applyFilter(Filter filter, int errorCount) {
		// show alert if no filter available:
		if (filter == null) {
			// No filter was selected
			final String title = resources.getString(R.string.NoValidFilter);
			final String message = (errorCount > 0) ? resources.getString(R.string.NoValidFilter2) + " " + errorCount : "";
			DialogHelper.showAlert(R.drawable.warningicon, appContext, title, message);
			return;
		} else activeFilter = filter;

		CalendarUtils.applyDateFilter(filter, true);

		selectedRecords = new ArrayList();
		CalendarUtils.resolveCategoryFilters(appContext, filter);

		/* setup filter to use date ranges for repeat calls */
		CalendarUtils.activeFilter2 = filter;
		FilterUtils.flagTwo = false;

		if (CalendarUtils.activeFilter2.endDateFilter == null)
			CalendarUtils.activeFilter2.endDatePlusOne = new DateType(2099, 12, 31);
		else {
			CalendarUtils.activeFilter2.endDatePlusOne = (DateType) CalendarUtils.activeFilter2.endDateFilter.clone();
			CalendarUtils.activeFilter2.endDatePlusOne.addDays(1);
		}
		if (CalendarUtils.activeFilter2.startDateFilter == null)
			CalendarUtils.activeFilter2.startDateMinusOne = new DateType(1900, 1, 1);
		else {
			CalendarUtils.activeFilter2.startDateMinusOne = (DateType) CalendarUtils.activeFilter2.startDateFilter.clone();
			CalendarUtils.activeFilter2.startDateMinusOne.addDays(-1);
		}

		// include the repeating records that match the filter
		if (CalendarUtils.activeFilter2.apptRepeatDaily || CalendarUtils.activeFilter2.apptRepeatWeekly ||
				CalendarUtils.activeFilter2.apptRepeatMonthly || CalendarUtils.activeFilter2.apptRepeatYearly ||
				CalendarUtils.activeFilter2.floatRepeatDaily || CalendarUtils.activeFilter2.floatRepeatWeekly ||
				CalendarUtils.activeFilter2.floatRepeatMonthly || CalendarUtils.activeFilter2.floatRepeatYearly ||
				CalendarUtils.activeFilter2.taskRepeatDaily || CalendarUtils.activeFilter2.taskRepeatWeekly ||
				CalendarUtils.activeFilter2.taskRepeatMonthly || CalendarUtils.activeFilter2.taskRepeatYearly) {
			for (int i = 0; i < CalendarUtils.repeatCount; i++) {
				CALrec lrec = CalendarUtils.recordGrid[i / 25][i % 25];
				if (CalendarUtils.matchesFilter(lrec, CalendarUtils.activeFilter2, Boolean.FALSE) > 0)
					selectedRecords.add(lrec);
			}
		}
		if (CalendarUtils.activeFilter2.apptRepeatNone || CalendarUtils.activeFilter2.floatRepeatNone ||
				CalendarUtils.activeFilter2.taskRepeatNone) {
			for (int i = 0; i < CalendarUtils.addedCount; i++) {
				CALrec lrec = CalendarUtils.tRecords[i / 10][i % 10];
				if (CalendarUtils.matchesFilter(lrec, CalendarUtils.activeFilter2, Boolean.FALSE) > 0)
					selectedRecords.add(lrec);
			}
			// dated records: start from the filter's start date and stop after its end date
			int startIndex = 0;
			if (CalendarUtils.activeFilter2.startDateFilter != null) {
				startIndex = CalendarUtils.indexAfterDate(CalendarUtils.activeFilter2.startDateMinusOne);
			}
			for (int i = startIndex; i < CalendarUtils.errorCount3; i++) {
				CALrec lrec = CalendarUtils.getRecordByIndex(i);
				if (CalendarUtils.matchesFilter(lrec, CalendarUtils.activeFilter2, Boolean.FALSE) > 0)
					selectedRecords.add(lrec);
				if (CalendarUtils.activeFilter2.endDateFilter != null && lrec.apptStartDateTime.compareWith(CalendarUtils.activeFilter2.endDatePlusOne) > 0)
					break;
			}
		}

		/* sort filtered records */
		SortingComparator sorter = new SortingComparator(8);
		if (selectedRecords.size() > 1) {
			Filter tempFilter = new Filter();
			// sort with the applied filter's settings
			Filter.copyFrom(appContext, tempFilter, CalendarUtils.activeFilter);
			Filter.copyFrom(appContext, CalendarUtils.activeFilter, CalendarUtils.activeFilter2);
			Collections.sort(selectedRecords, sorter);
			// restore original filter:
			Filter.copyFrom(appContext, CalendarUtils.activeFilter, tempFilter);
		}
		if (selectedRecords.isEmpty()) {
			DialogHelper.showMessage(appContext, resources.getString(R.string.NoMatchesFound), R.drawable.infoicon); // no matches
			return;
		}

		selectedIndex = -1;
		selectionOffset = 0;
		selectedDate2 = null;
		pendingRecords = null;
		dialogState = 9;
		showDialog(7);
	}

}

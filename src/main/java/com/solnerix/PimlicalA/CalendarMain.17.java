package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.FloatType;
import BraviVan.StringHelpers;
import BraviVan.UiTaskRunner;
import BraviVan.FileDialog;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarClickListener;
import app.listeners.CalendarLongClickListener;
import app.listeners.CalendarMenuListener;
import app.listeners.FileOperationThread;
import app.listeners.CalendarMainTaskThread;
import app.listeners.CalendarDialogClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.LongPressListener;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.FilterUtils;

import alridor.PimlicalCalendarWorker;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
	public static CalendarMain instance = null;

	public static Resources resources;
	public static CALrec filterRecord;

	public AdapterView.OnItemClickListener itemClickListener = null;
	public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);
	public final ListItemClickHandler alarmChangeListener = new ListItemClickHandler(this, 0);
	public static ArrayList selectedRecords;  // Used with selectedFlags for multi-select
	public static boolean multiSelect;
	public static int[] finalSelections;
	public static ArrayList pendingRecords;

	public static boolean handlingBootUp = false;
	public static boolean launchedToHandleTimeChange = false;
	public static boolean launchedToHandleSetupNextAlarm = false;
	public static boolean launchedToHandleBackupEverything = false;
	public static boolean calendarReadPending;
	public static boolean cachedViewDirty = false;
	public static boolean isPaused;

	public static boolean calledFromWidget;
	public static final UiTaskRunner dateFormatter;
	public static String pendingText = "";

	public static final String logTag;

	public static Dialog editDialog;
	public static Dialog alarmDialog;
	public static Dialog findDialog;
	public static Dialog preferencesDialog;
	public static Dialog prefFontDialog;
	public static Dialog colorDialog;
	public static Dialog rgbColorDialog;
	public static Dialog confirmDialog;
	public static Dialog meetingDialog;
	public static Dialog fileManagerDialog;
	public static ProgressDialog loadingDialog;
	public static ProgressDialog fastCacheProgressDialog;
	public final CalendarDialogClickListener cancelListener2 = new CalendarDialogClickListener(this, 8);
	public final ItemLongClickListener refreshListener = new ItemLongClickListener(this, 1);
	public final CalendarMenuListener advanceListener = new CalendarMenuListener(this, 1);
	public final LongPressListener dismissListener = new LongPressListener(this, 23);
	public final CalendarMenuListener exceptionListener = new CalendarMenuListener(this, 2);
	public final CalendarUiTask menuTask = new CalendarUiTask(this, 15);
	public final CalendarUiTask iconTask = new CalendarUiTask(this, 2);
	public final CalendarUiTask dateTask = new CalendarUiTask(this, 3);
	public final CalendarUiTask filterTask = new CalendarUiTask(this, 4);
	public final CalendarUiTask listTask = new CalendarUiTask(this, 6);
	public final CalendarUiTask fileTask = new CalendarUiTask(this, 8);
	public static final String[] exceptionSetDefaults = {"Create MS Exception Set|4|4|40"};

	// Editing and display flags
	public static int dialogState = 0;  // Set before showDialog() to track what is being displayed
	public static int iconCallback = 0;
	public static boolean editingTemplate = false;
	public static boolean applyToAll = true;
	public static final String[] statusCodes = {"N", "C", "X", "D", "A"};

	// Find options
	public static boolean findInGroup = true;
	public static boolean findInDeferred = true;
	public static boolean findInCustom1 = true;
	public static boolean findInCustom2 = true;
	public static boolean findInCustom3 = true;
	public static boolean findInCustom4 = true;
	public static boolean findMasterOnly = true;
	public static String lastQuery = "";
	public static String backupPath = "";

	public static boolean alwaysShow = false;
	public static int copyResult;
	public static DateType viewDate = null;

	public static CalendarMainTaskThread cachedListener = null;
	public static boolean cachedViewEnabled = false;
	public static boolean fastCacheLoaded = false;
	public static boolean viewChangePending = false;
	public static int flingDistance;
	public static boolean forceSkipStartup = false;
	public static int activityState = 0;
	public static int scrollCounter = 0;

	public static int tappedIcon;
	public static int passwordCallback;
	public static int queryCallback;
	public static boolean widgetRefreshPending; // Reset by checkWidgetRefreshed()
	public static long lastEventTime;

	public GestureDetector gestureDetector;
	public static Context appContext;
	public static Context mainContext;

	// Icon-selection data
	public static String findIconString;

	public static DateType currentDate;
	public static DateType selectedDate;
	public static DateType selectedDate2 = null;
	public static DateType endDate;
	public static Dialog currentDialog;
	public static File cacheFile;
	public static boolean datePickerLocked;
	public static String[] fileNames;
	public static boolean alarmFromNotification;

	public static int selectedIndex;
	public static int currentIconId = 0;
	public static float scrollOffset;
	public static boolean busy = false;
	public static boolean dialogPending = false;

	public static boolean[] selectedFlags;  // For multi-select operations
	public static int dialogState2 = 0;
	public static int iconPage = 1;
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static boolean dialogShown;
	public static boolean showWeekNumbers = false;

	/**
	 * Because a repeated status toggles back to 0, calling this twice on the same record clears
	 * the status it set.
	 */
	public static void markCurrentComplete() {
		setCurrentRecordStatus(2);
	}

	/**
	 * positionInList is 1-based over the FILTER_NAMES list. 0, a negative value or one past the
	 * end gives null, and position 1 is the first name.
	 */
	public static Filter getFilterByIndex(int positionInList) {
		String[] filterNames = AppSettings.splitList(AppSettings.getPref(AppSettings.FILTER_NAMES));
		if (positionInList > 0 && positionInList <= filterNames.length) {
			String filterName = filterNames[positionInList - 1].trim();
			// A name with no matching filter also gives null.
			if (CalendarUtils.findFilterByName(filterName) == null) return null;
			return CalendarUtils.getFilterByName2(filterName);
		}

		return null;
	}

	public static boolean checkWidgetRefreshed() {
		// Returns true only when it consumed a pending widget refresh. The relaunch is skipped
		// while dirty2 shows a calendar read in progress.
		if (widgetRefreshPending && !calledFromWidget) {
			widgetRefreshPending = false;
			CalendarUtils.logWithUpdateTriggers(appContext, "Widget has refreshed, resetting mainContext, and relaunching P/A");
			PimlicalCalendarWorker.refreshRunning = false;

			if (!CalendarUtils.dirty2) {
				String caller = "widgetJustRefreshed()";
				CalendarMain.relaunchMain(mainContext, caller);
			}

			return true;
		}
		return false;
	}

	/**
	 * Removes tappedIcon from the recent list, and with addTap puts it first. For "5,7,9" with 7
	 * tapped, addTap gives "7,5,9" and no addTap gives "5,9".
	 */
	public static void updateRecentIconList(CalendarMain main, boolean addTap) {
		int displayIndex;
		String fileName;
		String[] options;
		String newLogText;

		Context context = appContext;
		fileName = AppSettings.dataDirName + "RecentIconList.txt";
		String singleLineText = CalendarUtils.readEntireFile2(context, fileName, 0);
		// A file starting with ".NoUpdate" is treated as read-only and left unchanged.
		if (singleLineText.startsWith(".NoUpdate")) {
			showToastMessage(CalendarMain.resources.getString(R.string.RecentIconFileReadOnly));
		} else {
			singleLineText = CalendarUtils.toSingleLine(singleLineText, true).trim();
			options = singleLineText.split(",");
			newLogText = "" + (addTap ? tappedIcon : "");
			// Without addTap, a list of one entry or less is removed by deleting the file rather
			// than rewritten.
			if (addTap || options.length > 1) {
				displayIndex = 0;
				while (displayIndex < options.length) {
					int iconId = AppSettings.toInt(options[displayIndex]);
					if ((iconId != tappedIcon)) {
						if (newLogText.length() > 0) {
							newLogText += ",";
						}
						newLogText += options[displayIndex];
					}
					displayIndex++;

				}
				CalendarUtils.logToDataFile(appContext, newLogText, "RecentIconList.txt");
			} else {
				(new File(AppSettings.dataDirName + "RecentIconList.txt")).delete();
			}
			main.setIconPage(iconPage);
		}
	}

	/**
	 * Works on CalendarMain.filterRecord, which must be non-null, and does nothing unless
	 * findRepeatInstance returns an instance date. A repeating record gets an exception record for
	 * that instance and the status goes onto the exception, not onto the series.
	 */
	public static void setCurrentRecordStatus(int newStatus) {
		int recordNumber = CalendarUtils.indexOfUniqueId(CalendarMain.filterRecord.uniqueID);
		DateType instanceDate = CalendarUtils.findRepeatInstance(CalendarMain.filterRecord, true);
		if (instanceDate != null) {
			CALrec record = CalendarMain.filterRecord;
			// The copy is taken before any exception or date change, so applyStatusChange gets the
			// record as it was before this call.
			CALrec template = CalendarUtils.copyRecord(record);
			update: {
				if (record.repeat != null && applyToAll) {
					FloatType floating = record.floating;
					if (floating != null) {
						// A floating repeat checked off on its own start instance only gets a
						// plain exception when its due date is today or later. For a task from the
						// tasks database, the UNFLAG_COMPLETED_TASKS preference must also be off.
						// Otherwise it falls through to the split-and-reschedule path below.
						if (!floating.rescheduleFromCheckoff && instanceDate.equalsDate(record.apptStartDateTime)) {
							DateType dueDate = record.floating.dueDate;
							if ((dueDate == null || dueDate.compareDate(DateType.today()) >= 0)
									&& (!record.floating.fromTasksDatabase || !AppSettings.getBoolPref(AppSettings.UNFLAG_COMPLETED_TASKS))) {
								recordNumber = CalendarUtils.addRepeatException(record, instanceDate, true);
								record = CalendarUtils.getRecord(recordNumber, true);
								break update;
							}
						}
						// Create the exception, then move the repeat record on to its next occurrence
						int exceptionRecNum = CalendarUtils.addRepeatException(record, instanceDate, false);
						// The series moves on from today when rescheduleFromCheckoff is set, and
						// otherwise from the checked-off instance date.
						CalendarUtils.rescheduleToNextOccurrence(recordNumber, record, record.floating.rescheduleFromCheckoff ? DateType.today() : instanceDate);
						record = CalendarUtils.getRecord(exceptionRecNum, true);
						// Only a floating record given status 1 is pulled to today. Any other
						// status keeps the instance's own dates.
						if (record.floating != null && newStatus == 1) {
							record.apptStartDateTime.setDate(DateType.today());
							record.apptEndDateTime.setDate(DateType.today());
						}
						recordNumber = exceptionRecNum;
					}
					else {
						recordNumber = CalendarUtils.addRepeatException(record, instanceDate, true);
						record = CalendarUtils.getRecord(recordNumber, true);
					}
				}
				else if (record.floating != null && newStatus == 1) {
					record.apptStartDateTime.setDate(DateType.today());
					record.apptEndDateTime = (DateType) record.apptStartDateTime.clone();
				}
			}

			// Setting the same status again clears it
			if (record.status == newStatus) {
				newStatus = 0;
			}
			// Both old and new status index status_strings_array, so every status value must be a
			// valid index into that array.
			CalendarUtils.updateAuditTrail(appContext, record, "Status", CalendarMain.resources.getStringArray(R.array.status_strings_array)[record.status], CalendarMain.resources.getStringArray(R.array.status_strings_array)[newStatus]);
			CalendarUtils.stampModification(appContext, record);
			CalendarUtils.applyStatusChange(newStatus, record, template);
			CalendarUtils.writeRecord(appContext, recordNumber, record, true, true);
			CalendarMain.filterRecord = record;

			if (newStatus == 1 && AppSettings.getBoolPref(AppSettings.JOURNAL_ON_COMPLETE)) {
				FilterUtils.addJournalEntry(record, "[X]");
			}
			// Runs after writeRecord, so the alarm scan sees the stored status.
			AlarmActivity.scheduleNextAlarm2(appContext, false, false);
		}
	}

	public static BitmapDrawable getFilterIconDrawable(int positionInList, int iconSize) {
		Filter selectedFilter = getFilterByIndex(positionInList);
		BitmapDrawable drawable = null;
		if (selectedFilter != null) {
			int iconCode = selectedFilter.viewIcon;
			// A viewIcon of 0 or less means no icon and returns null. The bitmap key is viewIcon -
			// 1, scaled to a square of iconSize.
			if (iconCode > 0) {
				Bitmap ib = CalendarUtils.getBitmapFromKey2(appContext, iconCode - 1);
				drawable = new BitmapDrawable(CalendarMain.resources, Bitmap.createScaledBitmap(ib, iconSize, iconSize, true));
			}
		}

		return drawable;
	}

	public static void saveNewFile(CalendarMain main, boolean fatal) {
		EditText text = (EditText) fileManagerDialog.findViewById(R.id.NewFileName);
		String theFileName = StringHelpers.getTrimmedText(text);

		// Names ending in .log or .error are replaced with Temp.txt.
		if (theFileName.endsWith(".log") || theFileName.endsWith(".error")) {
			theFileName = "Temp.txt";
		}

		File theNewFile = main.copyFileToStorage(theFileName);
		// The file dialog is closed only when the file opens. On failure it stays up for another
		// try.
		if (main.openFile(theNewFile, fatal)) {
			FileDialog.rootChanged = false;
			main.setupFileDialogs();

			Dialog dialog = fileManagerDialog;
			if (dialog != null) {
				dialog.dismiss();
				fileManagerDialog = null;
			}
		}
	}

	/**
	 * With both selectedFlags and selectedRecords set, returns the flagged records, so the flags
	 * array must not be longer than the list. Otherwise it returns filterRecord alone, or an empty
	 * list when that is null too.
	 */
	public static ArrayList getSelectedRecords() {
		ArrayList list = new ArrayList();
		if ((selectedFlags != null) && (selectedRecords != null))		{
			for (int i = 0; i < selectedFlags.length; i++)			{
				if (selectedFlags[i]) list.add((CALrec) selectedRecords.get(i));
			}
		}
		else if (filterRecord != null) {
			list.add(filterRecord);
		}

		return list;

	}

	public static void connectAndSelectRemoteFile() {
		FileDialog.allowMultiSelect = false;
		FileDialog.multiSelectMode = true;
		FileDialog.displayNames = null;

		String calendarSyncServerName = AppSettings.getPref(AppSettings.SYNC_SERVER);

		// A sync is tried only for a non-empty server setting that is neither a "none" entry nor
		// the "(ServerName),(Protocol)" template.
		if (calendarSyncServerName.length() != 0 && ! calendarSyncServerName.equalsIgnoreCase(CalendarMain.resources.getString(R.string.none)) && ! calendarSyncServerName.equalsIgnoreCase(CalendarMain.resources.getString(R.string.NoneInParens)) && ! calendarSyncServerName.startsWith("(ServerName),(Protocol)")) {
			String progress = CalendarMain.resources.getString(R.string.logging_into_remote_server);
			int duration = 1;
			displayToast2(appContext, progress, duration);

			String syncResults = syncWithServer(appContext, "", false);
			if (syncResults.length() > 0) {
				showToastMessage(syncResults);

				// Leaves the sync result toast up for 3 seconds before the file dialog is rebuilt.
				try {
					Thread.sleep(3000);
				} catch (Exception e) {
				}

				int prefIndex = AppSettings.LAST_FOLDER;
				// A remote last folder is reset to the external storage root, so the local file
				// dialog does not open on a remote path.
				if (DialogHelper.isRemotePath(AppSettings.getPref(prefIndex))) {
					String value = Environment.getExternalStorageDirectory().getPath() + "/";
					AppSettings.setPref(prefIndex, value);
				}
			}
		}

		showToastMessage(CalendarMain.resources.getString(R.string.SelectFile));
		// instance must be non-null here.
		instance.setupFileDialogs();
	}

	public static void shiftDateView(CalendarMain main, int direction) {
		if (direction != 0) {
			selectedRecords = null;
			switch (AppSettings.getIntPref(AppSettings.CURRENT_VIEW)) {
				case 1:
					CalendarUtils.activeFilter.startDateFilter.addDays(direction);
					if (viewDate != null) viewDate.addDays(direction);
					CalendarUtils.alarmMinutes = null;
					break;
				case 2:
					// Multi-day view steps by the landscape or portrait day count, chosen by
					// screen shape.
					int daysSkipped = screenWidth > screenHeight ? CalendarUtils.activeFilter.daysInLandscapeMultiDayView : CalendarUtils.activeFilter.daysInMultiDayView;
					if (CalendarUtils.activeFilter.alwaysStartOnWeek) {
						// Rounds up to whole weeks: 10 days gives (10 + 6) / 7 * 7 = 14, and 7
						// stays 7.
						daysSkipped = daysSkipped + 6;
						daysSkipped = daysSkipped / 7 * 7;
					}
					// The visible range moves only when selectedDate2 is already on or past the
					// edge in the direction of travel. Otherwise only the selection moves (see
					// below). selectedDate2 must be non-null here.
					if (direction > 0 && selectedDate2.compareDate(CalendarUtils.activeFilter.endDateFilter) >= 0 || direction < 0 && selectedDate2.compareDate(CalendarUtils.activeFilter.startDateFilter) <= 0) {
						CalendarUtils.activeFilter.startDateFilter.addDays((daysSkipped * direction));
						if (viewDate != null) viewDate.addDays((daysSkipped * direction));
						CalendarUtils.alarmMinutes = null;
					}
					break;
				case 3:
					if (direction > 0 && selectedDate2.compareDate(CalendarUtils.activeFilter.endDateFilter) >= 0 || direction < 0 && selectedDate2.compareDate(CalendarUtils.activeFilter.startDateFilter) <= 0) {
						// Week view moves weeksInWeekView * 7 days, so 2 weeks shift by 14 days.
						CalendarUtils.activeFilter.startDateFilter.addDays(CalendarUtils.activeFilter.weeksInWeekView * (direction * 7));
						if (viewDate != null) viewDate.addDays((direction * 7) * CalendarUtils.activeFilter.weeksInWeekView);
						CalendarUtils.alarmMinutes = null;
					}
					break;
				case 4:
				case 6:
					if (direction > 0 && selectedDate2.compareDate(CalendarUtils.activeFilter.endDateFilter) >= 0 || direction < 0 && selectedDate2.compareDate(CalendarUtils.activeFilter.startDateFilter) <= 0) {
						CalendarUtils.activeFilter.startDateFilter.addMonths(direction);
						if (viewDate != null) viewDate.addMonths(direction);
						CalendarUtils.alarmMinutes = null;
					}
					break;
				case 5:
					if (direction > 0 && selectedDate2.compareDate(CalendarUtils.activeFilter.endDateFilter) >= 0 || direction < 0 && selectedDate2.compareDate(CalendarUtils.activeFilter.startDateFilter) <= 0) {
						CalendarUtils.activeFilter.startDateFilter.addMonths((CalendarUtils.activeFilter.monthsInMultiMonthView * direction));
						if (viewDate != null) viewDate.addMonths((CalendarUtils.activeFilter.monthsInMultiMonthView * direction));
						CalendarUtils.alarmMinutes = null;
					}
					break;
				case 7:
					if (direction > 0 && selectedDate2.compareDate(CalendarUtils.activeFilter.endDateFilter) >= 0 || direction < 0 && selectedDate2.compareDate(CalendarUtils.activeFilter.startDateFilter) <= 0) {
						CalendarUtils.activeFilter.startDateFilter.addDays((CalendarUtils.activeFilter.daysInListView * direction));
						if (viewDate != null) viewDate.addDays((CalendarUtils.activeFilter.daysInListView * direction));
						CalendarUtils.alarmMinutes = null;
					}
					break;
				default:
					break;
			}
			scrollOffset = 0.0F;
			// Done after the view shift, so the edge tests above use the selection's old position.
			selectedDate2.addDays(direction);
		} else {
			// Direction 0 only forces a repaint with the current range.
			CalendarUtils.alarmMinutes = null;
		}

		CalendarUtils.count++;
		PaintScreen.setupCanvas(true);
		CalendarUtils.count--;

		main.dismissPendingDialog();
		selectedIndex = -1;
		scrollCounter = 0;
		buildSelectionArray2();
		pendingRecords = null;
		CalendarUtils.listNeedsRefresh = false;
		viewChangePending = false;

		// dialogState must be set before showDialog, which reads it.
		dialogState = 12;
		main.showDialog(7);
	}

	/**
	 * When the width is short, the bar is at the side: (bar width, usable height). When the height
	 * is short: (usable width, bar height). Otherwise it is (0, 0). For a real size of 1080x2400
	 * and usable 1080x2274, it returns (1080, 126).
	 */
	public static Point getSystemBarSize(Context context) {

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point usableSize = new Point();
		display.getSize(usableSize);
		Display display2 = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point realSize = new Point();
		display2.getRealSize(realSize);
		if (usableSize.x < realSize.x) {
			return new Point(realSize.x - usableSize.x, usableSize.y);
		} else if (usableSize.y < realSize.y) {
			return new Point(usableSize.x, realSize.y - usableSize.y);
		}
		return new Point();
	}

	public final void deleteFile(File file) {
		// Remote paths are deleted on a FileOperationThread, and this method returns after
		// waitForDelay without showing a toast.
		if (DialogHelper.isRemotePath(file.getPath())) {
			Thread fileThread = new FileOperationThread(CalendarMain.this, file, 3);
			copyResult = 0;
			fileThread.start();
			waitForDelay();
			return;
		}
		if (file.delete()) {
			// In multi-select mode, success is silent and a failure pauses two seconds before the
			// next file.
			if (!(FileDialog.allowMultiSelect)) showToastMessage(resources.getString(R.string.file_delete_ok));
		} else {
			showToastMessage(resources.getString(R.string.file_delete_error));

			if (FileDialog.allowMultiSelect) {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Synchronized, and guarded by CalendarUtils.dirty2, so only one calendar read starts at a
	 * time. A second call while dirty2 is set returns at once.
	 */
	public final synchronized void startCalendarReadThread(int arrivedHere) {
		if (CalendarUtils.dirty2) {  // Don't allow two threads to read the calendar simultaneously
			CalendarUtils.logWithUpdateTriggers(appContext, "launchSeparateThread(): Some other thread was reading the " + "calendar when P/A tried to read it");
			return;
		}

		CalendarUtils.dirty2 = true;
		CalendarUtils.androidWon = false;
		CalendarUtils.active = false;
		resetFilterToToday();

		// If the stored time zones match the custom zone, reset them to "Home Time"
		if (AppSettings.getBoolPref(AppSettings.RESET_TIME_ZONES)) {
			int startZonePref = AppSettings.DEFAULT_START_ZONE;
			AppSettings.setPref(startZonePref, DateType.getDefaultTimeZone());
			int endZonePref = AppSettings.DEFAULT_END_ZONE;
			AppSettings.setPref(endZonePref, DateType.getDefaultTimeZone());

			DateType.initTimeZones(appContext, resources);
			if (DateType.startZone == DateType.CUSTOM_ZONE) {
				DateType.startZone = -1;
				DateType.endZone = -1;
				AppSettings.setPref(startZonePref, resources.getString(R.string.home_timezone));
				AppSettings.setPref(endZonePref, resources.getString(R.string.home_timezone));
			}
		}

		// The fast cache and loading dialog are only used for a normal launch. Boot, time-change,
		// next-alarm and backup launches show no progress dialog.
		if (! handlingBootUp && ! launchedToHandleTimeChange && ! launchedToHandleSetupNextAlarm && ! launchedToHandleBackupEverything) {
			File fastCacheFile = new File(AppSettings.dataDirName + "FastStartupCache.dat");

			// The cache is read only when the preference is on and the file holds more than 8
			// bytes. A negative record count is logged, and startup still goes on to the full
			// read.
			if (AppSettings.getBoolPref(AppSettings.FAST_STARTUP_CACHE) && fastCacheFile.isFile() && fastCacheFile.length() > 8L) {
				CalendarUtils.recordCount = 0;

				// Read cached calendar and display it to speed startup
				CalendarUtils.initializeCacheArrays2();
				CalendarUtils.dirty2 = true;
				int recordsRead = CalendarUtils.readFastCacheFile(appContext);
				if (recordsRead < 0) {
					CalendarUtils.logError(appContext, "launchSeparateThread()", "Failed to read FastCacheCalendarFile", null);
				} else {
					CalendarUtils.logWithUpdateTriggers(appContext, "launchSeparateThread() Records Read from FastCacheCalendarFile(): " + recordsRead);
				}

				// dirty2 is cleared just long enough to paint the cached data. It is set again
				// below before the full read thread starts.
				CalendarUtils.dirty2 = false;
				activityState = 0;
				CalendarUtils.alarmMinutes = null;

				CalendarUtils.count++;
				PaintScreen.drawingEnabled = true;
				PaintScreen.setupCanvas(true);
				CalendarUtils.count--;

				fastCacheLoaded = true;
				fillCalInfo();
				fastCacheProgressDialog = ProgressDialog.show(appContext, null, null, true);
				loadingDialog = null; // Do not need to also show another one
			} else {
				showLoadingDialog();
			}
		} else {
			loadingDialog = null;
		}

		// Must be true before start(), so no other caller begins a second read while this thread
		// runs.
		CalendarUtils.dirty2 = true;
		CalendarUtils.logWithUpdateTriggers(appContext, "launching separate thread to read database from " + arrivedHere);

		setupHandler(appContext);
		CalendarMainTaskThread updateListener = new CalendarMainTaskThread(CalendarMain.this, 3);
		// Keeps a reference to the running read thread.
		CalendarMain.cachedListener = updateListener;

		updateListener.start();
	}

	public final void createFindDialog() {
		findDialog = new Dialog(appContext);

		findDialog.setContentView(R.layout.find);
		Window w = findDialog.getWindow();
		if (w == null) bailIfMemoryGone2("findDialog.getWindow() returned null", null);
		WindowManager.LayoutParams wl = w.getAttributes();
		// The find dialog fills the whole window.
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		findDialog.getWindow().setAttributes(wl);

		Button button = (Button) findDialog.findViewById(R.id.FindOK);
		button.setOnClickListener(new CalendarClickListener(CalendarMain.this, 3));
		button = (Button) findDialog.findViewById(R.id.FindCancel);
		button.setOnClickListener(new CalendarClickListener(CalendarMain.this, 4));
		button = (Button) findDialog.findViewById(R.id.FindClear);
		button.setOnClickListener(new CalendarClickListener(CalendarMain.this, 5));

		RadioButton rb = (RadioButton) findDialog.findViewById(R.id.RadioButtonLE);
		rb.setOnClickListener(new CalendarClickListener(CalendarMain.this, 6));
		rb.setOnLongClickListener(new CalendarLongClickListener(this, 0));
		rb = (RadioButton) findDialog.findViewById(R.id.RadioButtonEQ);
		rb.setOnClickListener(new CalendarClickListener(CalendarMain.this, 7));
		rb.setOnLongClickListener(new CalendarLongClickListener(this, 1));
		rb = (RadioButton) findDialog.findViewById(R.id.RadioButtonGE);
		rb.setOnClickListener(new CalendarClickListener(CalendarMain.this, 8));
		rb.setOnLongClickListener(new CalendarLongClickListener(this, 2));

		Button b = (Button) findDialog.findViewById(R.id.FindFilter);
		b.setOnClickListener(new CalendarClickListener(CalendarMain.this, 9));
		b = (Button) findDialog.findViewById(R.id.FindStartDate);
		b.setOnClickListener(new CalendarClickListener(CalendarMain.this, 10));
		b = (Button) findDialog.findViewById(R.id.FindEndDate);
		b.setOnClickListener(new CalendarClickListener(CalendarMain.this, 11));
		b = (Button) findDialog.findViewById(R.id.FindCategory);
		b.setOnClickListener(new CalendarClickListener(CalendarMain.this, 13));

		ImageButton ib = (ImageButton) findDialog.findViewById(R.id.FindIcon1);
		ib.setOnClickListener(new CalendarClickListener(CalendarMain.this, 14));
		ib = (ImageButton) findDialog.findViewById(R.id.FindIcon2);
		ib.setOnClickListener(new CalendarClickListener(CalendarMain.this, 15));
		ib = (ImageButton) findDialog.findViewById(R.id.FindIcon3);
		ib.setOnClickListener(new CalendarClickListener(CalendarMain.this, 16));
		ib = (ImageButton) findDialog.findViewById(R.id.FindIcon4);
		ib.setOnClickListener(new CalendarClickListener(CalendarMain.this, 17));
		com.cloudrail.si.services.a_2.i(CalendarMain.this, 14, findDialog);
		currentDialog = findDialog;
	}

	/**
	 * The list holds at most getRecentIconRows() * pageSize entries.
	 */
	public final void addRecentIcon(int theCurrentIconId) {
		// Adds the icon to the front of the recent icon list unless it is already listed;
		// if the list is full, the last entry is dropped
		File file = new File(AppSettings.dataDirName + "RecentIconList.txt");
		// With no file yet, the list starts with just this icon.
		if (! file.isFile()) {
			CalendarUtils.logToDataFile(appContext, "" + theCurrentIconId, "RecentIconList.txt");
		} else {
			String singleLineText = CalendarUtils.readEntireFile2(appContext, AppSettings.dataDirName + "RecentIconList.txt", 0);
			if (! singleLineText.startsWith(".NoUpdate")) {
				int numberOfPages = getRecentIconRows();
				// For example, a 1090-pixel width with a divisor of 60 gives 18 per row. With 2
				// rows the list holds 36 icons.
				int pageSize = (screenWidth - 10) / CalendarUtils.defaultAlarmMinutes;
				singleLineText = CalendarUtils.toSingleLine(singleLineText, true).trim();
				String[] options = singleLineText.split(",");
				int removalCount = 0;
				if (options != null && options.length > 0) {
					for (int i = 0; i < options.length; i++) {
						// Drops IDs no longer in CalendarUtils.iconIds, so stale entries do not
						// take up space.
						if (CalendarUtils.indexOfValue(CalendarUtils.iconIds, AppSettings.toInt(options[i])) < 0) {
							options[i] = "";
							removalCount++;
						}
					}
				}

				if (removalCount > 0) {
					String[] newOptions = new String[options.length - removalCount];
					int j = 0;
					for (int i = 0; i < options.length; i++) {
						if (options[i].length() > 0) {
							newOptions[j++] = options[i];
						}
					}

					options = newOptions;
				}

				if ((options == null) || (CalendarUtils.indexOfIgnoreCase(StringHelpers.appendInt("", theCurrentIconId), options) < 0)) {
					// Add the icon ID to the recent icon list and strip off the last entry if the list is full
					if ((options != null) && (options.length >= (numberOfPages * pageSize))) {
						// A full list is cut to capacity - 1 before the new ID is prepended, so it
						// ends at exactly capacity.
						String[] buf = new String[numberOfPages * pageSize - 1];
						System.arraycopy(options, 0, buf, 0, buf.length);
						options = buf;
					}
					singleLineText = AppSettings.join(",", options);
					singleLineText = theCurrentIconId + (singleLineText.length() > 0 ? "," + singleLineText : singleLineText);

					CalendarUtils.logToDataFile(appContext, singleLineText, "RecentIconList.txt");
				}
			}
		}
	}
}

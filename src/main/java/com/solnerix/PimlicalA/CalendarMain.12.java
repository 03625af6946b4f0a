package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.EventSelectionAdapter;
import BraviVan.Filter;
import BraviVan.StringHelpers;
import app.listeners.AppSettings;
import app.listeners.CalendarDialogClickListener;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarUtils;
import app.listeners.ItemLongClickListener;
import app.listeners.ListItemClickHandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Main calendar activity. Most state is static so that dialogs, pickers and listener objects can
 * reach it without holding the activity.
 */
public class CalendarMain
		extends Activity
		implements GestureDetector.OnGestureListener
{
	public EventSelectionAdapter dialogHelper;

	public AdapterView.OnItemClickListener itemClickListener = null;

	public final CalendarUiTask choiceListener0 = new CalendarUiTask(this, 0);
	public final CalendarUiTask choiceListener1 = new CalendarUiTask(this, 1);
	public final CalendarUiTask choiceListener2 = new CalendarUiTask(this, 2);
	public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
	public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);
	public final CalendarDialogClickListener cancelListener2 = new CalendarDialogClickListener(this, 8);
	public final ItemLongClickListener refreshListener = new ItemLongClickListener(this, 1);
	public final ListItemClickHandler buttonCallback = new ListItemClickHandler(this, 4);
	public final CalendarMenuListener advanceListener = new CalendarMenuListener(this, 1);
	public final CalendarUiTask choiceListener9 = new CalendarUiTask(this, 9);
	public final CalendarUiTask choiceListener10 = new CalendarUiTask(this, 10);

	public static int requestCode;
	public static boolean initialized;
	public static boolean resumed;
	public static Resources appResources;
	public static long lastUpdateStamp;
	public static Context appCtx;
	public static boolean busy;

	public static DateType savedStartDate = null;
	public static DateType savedEndDate = null;


	public static Window mainWindow;

	/**
	 * Selects which branch of applyDialogResult handles the picked date; the branches cover 0 to
	 * 13.
	 */
	public static int dialogMode = 0;


	public static int pendingAction = 0;


	public static boolean pausedState;

	public static boolean refreshing;

	public static long lastSyncStamp;

	public static Dialog activeDialog;

	/**
	 * Date returned by the date picker; applyDialogResult reads it according to dialogMode.
	 */
	public static DateType pickedDate;
	public static CALrec currentEditRecord;

	public static Dialog editorDialog;

	public static ArrayList cachedList;

	public static Dialog timePickerDialog;
	public static Dialog iconPickDialog;
	public static Dialog exceptionsDialog;
	public static boolean datePickerOpen;

	public static DateType exceptionStartDate;
	public static DateType exceptionEndDate;

	// The record currently being edited
	public static CALrec filterRecord;


	public static int pickerStep;
	/**
	 * Number of time digits entered so far, and the next index into digitSlots (0 to 4).
	 */
	public static int digitCount;
	public static boolean dateChangedFlag;

	public static int textMode = 0;

	public static int toastCount = 0;

	public static int selectedTab = 0;

	public static boolean interactingFlag = false;

	public static boolean multiSelectMode = false;

	public static boolean applyToAllFlag = true;

	public static int lastPosition = 0;

	public static boolean editingActive = false;

	public static DateType importStart = null;
	public static DateType importEnd = null;


	public static int fontStep = 0;

	public static boolean showWeekFlag = true;


	public static boolean autoSyncFlag = true;
	public static boolean syncPending = true;

	public static boolean cacheValid = true;

	public static boolean visibleFlag = true;
	public static boolean firstRun = true;

	public static boolean reloadFlag = false;

	public static boolean copyDone = false;

	public static String lastSearchText = "";

	// Digits typed into the time picker (HHMM)
	public static final int[] digitSlots;

	public static String pendingMessage = "";

	public static final String[] statusLabels
		= { "N", "C", "X", "D", "A" };

	public static DateType viewDateValue = null;

	public static Filter currentFilter = null;

	public static String []memoLabels = null;

	public static boolean pendingRefresh = false;

	public static void applyDialogResult(CalendarMain main, boolean succeeded)
	{
		// In mode 8 the dialog stays open so that several exception dates can be added in a row.
		if ((activeDialog != null) && (dialogMode != 8))
		{
			activeDialog.dismiss();
			activeDialog = null;
		}

		pendingRefresh = false;
		switch (dialogMode)
		{
			case 0:
			{
				// Change start day for display
				if (succeeded)
				{
					CalendarUtils.activeFilter.startDateFilter.setDate(pickedDate);
					CalendarUtils.alignFilterStart(CalendarUtils.activeFilter);

					// Cloned so that later changes to pickedDate do not move the view date.
					viewDateValue = (DateType) pickedDate.clone();

					// Cleared so the list is rebuilt from the new start date.
					cachedList = null;

					if (AppSettings.getInt(AppSettings.scrollMode) == 1)
						savedStartDate = (DateType) pickedDate.clone();
					else
						savedStartDate = null;
				}
				CalendarMain.refreshPaintScreen();
				main.dismissPendingDialog();
				break;
			}
			case 1:
			{
				if (succeeded)
				{
					// Duration is read before the start moves; afterwards start and end no longer
					// give the old length.
					long duration = getAppointmentDuration(filterRecord);

					// Locale of the old end, captured before the end is replaced by a copy of the
					// start.
					int locale = filterRecord.apptEndDateTime.localeID;
					DateType oldDate = (DateType) filterRecord.apptStartDateTime.clone();
					filterRecord.apptStartDateTime.setDate(pickedDate);
					// Move the end together with the start, keeping the duration
					if (datePickerOpen)
					{
						filterRecord.apptEndDateTime = (DateType) filterRecord.apptStartDateTime.clone();
						filterRecord.apptEndDateTime.addDuration(duration);
						// The end copied from the start takes the start's locale, so it is
						// converted back to the end's own locale.
						if (locale != filterRecord.apptStartDateTime.localeID)
							filterRecord.apptEndDateTime
									= filterRecord.apptEndDateTime.toLocale(appCtx, locale);
					}

					CalendarUtils.updateForStartChange(filterRecord, oldDate) ;
					CalendarUtils.adjustForStartChange(filterRecord, oldDate) ;
				}
				main.showDialog(5);
				break;
			}
			case 2:
			{
				if (succeeded)
				{
					filterRecord.apptEndDateTime.setDate(pickedDate);
					filterRecord.adjustedApptStartDateTime
							= DateType.adjustToLocale(appCtx, filterRecord.apptStartDateTime);
					filterRecord.adjustedApptEndDateTime
							= DateType.adjustToLocale(appCtx, filterRecord.apptEndDateTime);
					// Compared in adjusted form because start and end may be in different locales.
					if (filterRecord.adjustedApptEndDateTime.compareDateTime(filterRecord.adjustedApptStartDateTime) < 0)
					{
						// First the end is snapped to the start. If the locale shift still leaves
						// it earlier, the end becomes start plus the default duration (the task
						// default when floating is set).
						filterRecord.apptEndDateTime.assign(filterRecord.apptStartDateTime);
						filterRecord.adjustedApptEndDateTime
								= DateType.adjustToLocale(appCtx, filterRecord.apptEndDateTime);
						if (filterRecord.adjustedApptEndDateTime.compareDateTime(filterRecord.adjustedApptStartDateTime) < 0)
						{
							filterRecord.apptEndDateTime = (DateType) filterRecord.apptStartDateTime.clone();
							int duration = AppSettings.getInt(AppSettings.defaultApptDuration);
							if (filterRecord.floating != null)
								duration = AppSettings.getInt(AppSettings.defaultTaskDuration);
							filterRecord.apptEndDateTime.addDuration(duration);
						}
					}
				}
				main.showDialog(5);
				break;
			}
			case 3:
			{
			// Update or delete due date
				if (succeeded)
				{
					DateType oldDate = DateType.copyOf(filterRecord.floating.dueDate);
					filterRecord.floating.dueDate
							= DateType.copyOf(pickedDate);
					// When the copy is null the due date stays cleared and the appointment dates
					// are left unchanged.
					if (filterRecord.floating.dueDate != null)
					{
						filterRecord.floating.dueDate.normalize();
						if ((filterRecord.floating != null)
								&& filterRecord.floating.fromTasksDatabase
								&& AppSettings.getBoolean(AppSettings.tasksFollowDueDate)
								&& (filterRecord.status == 0))
						{
							// Length in whole days, so the end can be rebuilt after the start
							// moves.
							int duration
									= filterRecord.apptEndDateTime.daysFrom(filterRecord.apptStartDateTime);
							if (filterRecord.floating.dueDate == null)
							{
								filterRecord.apptStartDateTime
										.assign(DateType.today());
								filterRecord.repeat = null;
							}
							else
							{
								// Start moves by as many days as the due date did; for example, a
								// due date moved from the 10th to the 13th moves the start 3 days.
								// With no old due date it does not move.
								int shift = 0;
								if (oldDate != null)
									shift = filterRecord.floating.dueDate
											.daysFrom(oldDate);
								else
									shift = 0 ;
								filterRecord.apptStartDateTime.addDays(shift);
								shift = DateType.today()
										.daysFrom(filterRecord.floating.dueDate);
								// columnCount can only grow here, never shrink.
								if (shift > CalendarUtils.columnCount)
									CalendarUtils.columnCount = shift;
							}
							filterRecord.apptEndDateTime
									= (DateType) filterRecord.apptStartDateTime.clone();
							filterRecord.apptEndDateTime.addDays(duration);
						}
					}
				}
				main.showDialog(5);
				break;
			}
			case 4:
			{
				// Update repeat end date
				if (succeeded)
				{
					filterRecord.repeat.repeatEndDate
							= DateType.copyOf(pickedDate);
					if (filterRecord.repeat.repeatEndDate != null)
					{
						filterRecord.repeat.repeatEndDate.normalize();
						// A repeat end before the appointment start is raised to the start date.
						if (filterRecord.repeat.repeatEndDate.compareDate(filterRecord.apptStartDateTime) < 0)
							filterRecord.repeat.repeatEndDate
									= DateType.copyOf(filterRecord.apptStartDateTime);
					}
				}
				main.showDialog(8);
				break;
			}
			case 5:
			{
				if (succeeded)
				{
					importStart = DateType.copyOf(pickedDate);
					if (importStart != null)
						importStart.normalize();
				}
				main.showDialog(14);
				break;
			}
			case 6:
			{
				if (succeeded)
				{
					importEnd = DateType.copyOf(pickedDate);
					if (importEnd != null)
						importEnd.normalize();
				}
				main.showDialog(14);
				break;
			}
			case 7:
			{
				if (AppSettings.dialogText != null)
				{
					int type = AppSettings.settingIndex(AppSettings.dialogText);
					String text = null ;
					// Only a picked date that is dated is stored; otherwise the setting is cleared
					// and an empty date text applied.
					if ((pickedDate != null) && pickedDate.dated)
					{
						text = pickedDate.formatText(false);
						if (text != null)
						{
							AppSettings.setString(type, text) ;
							AppSettings.applyDateText(appCtx, text);
						}
					}
					else
					{
						AppSettings.applyDateText(appCtx, "");
						AppSettings.setValue(type, null) ;
					}
				}
				main.showDialog(34);
				break;
			}
			case 8:
			{
				if (pickedDate == null)
				{
					CalendarUtils.cancelExceptionEntry();
				}
				else if (succeeded)
				{
					boolean ok = true;
					// Accepted only between the appointment start and the repeat end (when one is
					// set).
					if (pickedDate.compareDate(filterRecord.apptStartDateTime) < 0)
						ok = false;
					else if ((filterRecord.repeat.repeatEndDate != null)
							&& (pickedDate.compareDate(filterRecord.repeat.repeatEndDate) > 0))
						ok = false;
					if (ok)
					{
						// The exception list grows by one slot for each accepted date, and the new
						// date goes in the last slot.
						if (CalendarUtils.exceptionDates == null)
							CalendarUtils.exceptionDates = new DateType[1];
						else
						{
							DateType[] tmp = new DateType[CalendarUtils.exceptionDates.length + 1];
							System.arraycopy(CalendarUtils.exceptionDates, 0, tmp, 0, CalendarUtils.exceptionDates.length);
							CalendarUtils.exceptionDates = tmp;
						}
						CalendarUtils.exceptionDates[CalendarUtils.exceptionDates.length - 1] = (DateType) pickedDate.clone();
						StringBuilder display = new StringBuilder();
						StringHelpers.appendString(appResources, R.string.Added, display, " ");
						display.append(pickedDate.toDisplayString(false));
						showToastMessage(display.toString());
						// The picker reopens after each date, valid or not, so entry continues
						// until it is cancelled.
						main.showPicker(8);
					}
					else
					{
						showToastMessage(appResources.getString(R.string.InvalidExceptionDate));
						main.showPicker(8);
					}
					break;
				}
				// Reached on cancel or when nothing was picked; the dialog kept open at the top is
				// closed here.
				if (activeDialog != null)
				{
					activeDialog.dismiss();
					activeDialog = null;
				}
				break;
			}
			case 9:
			{
				if ((pickedDate != null) && succeeded)
					CalendarUtils.startArchive(pickedDate, false);
				break;
			}
			case 10:
			{
				if (succeeded)
				{
					if (multiSelectMode)
					{
						ArrayList array = getSelectedRecords();
						if (array.size() > 0)
						{
							// Restored after each record so every record in the selection sees the
							// same policy.
							boolean savedPolicy = applyToAllFlag;
							for (int index = 0; index < array.size(); index++)
							{
								currentEditRecord = (CALrec) array.get(index);
								filterRecord = CalendarUtils.copyRecord(currentEditRecord);
								// The new start takes the picked day and keeps each record's own
								// time of day.
								DateType dateTime = (DateType) pickedDate.clone();
								dateTime.setTimeFrom(filterRecord.apptStartDateTime);
								CALrec appt = CalendarUtils.getRecord(CalendarUtils.advanceApptStartDateTime(0, currentEditRecord, dateTime), true);
								filterRecord = appt;
								main.exitFromEditDialog2();
								applyToAllFlag = savedPolicy;
							}
						}
					}
					else
					{
						// Copy of the record before its start is advanced.
						currentEditRecord = CalendarUtils.copyRecord(filterRecord);
						DateType newStart = (DateType) pickedDate.clone();
						newStart.setTimeFrom(filterRecord.apptStartDateTime);
						CALrec advanced = CalendarUtils.getRecord(CalendarUtils.advanceApptStartDateTime(0, currentEditRecord, newStart), true);
						filterRecord = advanced;
						main.exitFromEditDialog2();
					}
				}
				interactingFlag = false;
				main.refreshAfterEdit(true);
				break;
			}
			// set up exceptions for repeats
			case 11:
			{
				if (pickedDate == null)
					;
				else if ((pickedDate.compareDate(filterRecord.apptStartDateTime) < 0)
						|| ((filterRecord.repeat.repeatEndDate != null)
						&& (pickedDate.compareDate(filterRecord.repeat.repeatEndDate) > 0)))
					showToastMessage(appResources.getString(R.string.InvalidStartEndDates));
				else
				{
					// Exceptions are entered as a range: the start is picked here, then the picker
					// for the end opens.
					exceptionStartDate = DateType.copyOf(pickedDate);
					((TextView) exceptionsDialog.findViewById(R.id.ExceptionsStartDate))
							.setText(exceptionStartDate.toShortString());
					main.showPicker(12);
					displayToast2(CalendarMain.appCtx, appResources.getString(R.string.SetEndDateForExceptions), 1);
				}
				break;
			}
			case 12:
			{
				// The end must not fall before the appointment start or the range start, nor after
				// the repeat end.
				if ((pickedDate == null)
						|| (pickedDate.compareDate(filterRecord.apptStartDateTime) < 0)
						|| (pickedDate.compareDate(exceptionStartDate) < 0)
						|| ((filterRecord.repeat.repeatEndDate != null)
						&& (pickedDate.compareDate(filterRecord.repeat.repeatEndDate) > 0)))
					showToastMessage(appResources.getString(R.string.InvalidStartEndDates));
				else
				{
					exceptionEndDate = DateType.copyOf(pickedDate);
					((TextView) exceptionsDialog.findViewById(R.id.ExceptionsEndDate))
							.setText(exceptionEndDate.toShortString());
					Button button = (Button) exceptionsDialog.findViewById(R.id.InsertExceptions);
					// Inserting is possible only once a valid end date is set.
					button.setEnabled(true);
				}
				break;
			}
			case 13:
			{
				if ((pickedDate != null) && succeeded)
					CalendarUtils.startArchive(pickedDate, true);
				break;
			}
		}
	}

	/**
	 * Adds one typed digit to the time in digitSlots (HHMM) and keeps the hour and minutes valid.
	 */
	public static void onTimeDigitEntered(CalendarMain calendarMain, int value)
	{
		digitSlots[digitCount] = value;

		// Shift digits so that the hour stays a valid value
		boolean modified = false ;
		if (digitCount == 0)
		{
			// No hour starts with 3 or more, so it becomes the second hour digit: typing 7 gives
			// 07.
			if (value > 2)
			{
				digitSlots[0] = 0;
				digitSlots[1] = value;
				digitCount = 1;
				modified = true ;
			}
		}
		else if (digitCount == 1)
		{
			int hh = digitSlots[0] * 10 + digitSlots[1];
			// An hour of 24 or more is read as a single-digit hour: 2 then 5 gives 02:5.
			if (hh >= 24)
			{
				digitSlots[2] = digitSlots[1];
				digitSlots[1] = digitSlots[0];
				digitSlots[0] = 0;
				digitCount = 2;
				modified = true ;
			}
		}
		// A minutes tens digit above 5 is refused: the slot is cleared and the count stays the
		// same.
		if ((!modified)
				&& (digitCount == 2)
				&& (value > 5))
		{
			digitSlots[digitCount] = 0;
			return;
		}

		// In 12-hour mode the hour is checked again after every digit.
		if (AppSettings.getBoolean(AppSettings.twelveHourClock)
			&& (digitCount > 0))
		{
			int t = 0;
			t = digitSlots[0] * 10;
			t += digitSlots[1];
			TextView amPmView = (TextView) timePickerDialog.findViewById(R.id.TimePicker3_AmPm);
			String amPmText = amPmView.getText().toString();

			// Hour 00 with AM shown is entered as 12
			if ((t == 0)
				&& amPmText.equalsIgnoreCase(appResources.getString(R.string.am)))
			{
				digitSlots[0] = 1;
				digitSlots[1] = 2;
			}
			else if (t > 12)
			{
				digitSlots[0] = (t - 12) / 10;
				digitSlots[1] = (t - 12) % 10;
				amPmView.setText(appResources.getString(R.string.pm));
			}
		}

		digitCount++;
		setupTimePicker(timePickerDialog, digitCount, pickedDate);

		// If user has entered all the required digits...
		if (digitCount == 4)
		{
			// With all four digits in, the time is either applied at once or the count steps back
			// so the last digit can be typed again.
			if (AppSettings.getBoolean(AppSettings.autoApplyTime))
				calendarMain.applyPickedTime();
			else
			{
				digitCount--;
				setupTimePicker(timePickerDialog, digitCount, pickedDate);
			}
		}
	}

	public static void hideKeyboard(Activity activity)
	{
		// Retrieve the input method manager
		InputMethodManager imm
				= (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

		// Find the currently focused view, so we can grab the correct window token from it
		View view = activity.getCurrentFocus();

		// If no view is currently focused
		if (view == null)
			view = new View(activity);

		// Hide the keyboard
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		// Remove focus from the edit view
		view.clearFocus();
	}

	public static void setTypeIcon(ImageView view)
	{
		Integer imageResource = null;
		// Types 0, 1 and 3 have an icon; any other type hides the view.
		if (filterRecord.type == 0)
			imageResource = R.drawable.freetime;
		else if (filterRecord.type == 1)
			imageResource = R.drawable.tentative;
		else if (filterRecord.type == 3)
			imageResource = R.drawable.outofoffice;
		if (imageResource != null)
		{
			view.setImageDrawable(appResources.getDrawable(imageResource));
			view.setVisibility(View.VISIBLE);
		}
		else
			view.setVisibility(View.GONE);
	}
}

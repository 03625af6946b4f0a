package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.FloatType;
import BraviVan.RepeatItem;
import BraviVan.UniqueIDType;
import BraviVan.StringHelpers;
import BraviVan.FileDialog;
import BraviVan.EventDraft;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;
import app.listeners.DialogButtonCancelListener;
import app.listeners.AppSettings;
import app.listeners.ViewClickHandler;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarMainTaskThread;
import app.listeners.ListItemClickHandler;
import app.listeners.LongPressListener;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.FilterUtils;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener
{

	public static int selectedIndex;
	public static Dialog optionsDialog;
	public static Dialog menuDialog;
	public static File cacheFile;
	public static boolean initialized;
	public static Dialog listDialog;
	public static boolean refreshPending;
	public static Integer pendingValue;
	public static int pickerMode;
	public static boolean editing;
	public static int requestCode;
	public static Resources resources;
	public static String[] choiceItems;
	public static String statusText;
	public static Context appContext;
	public static String pendingText;
	public static boolean restarting;
	public static Dialog currentDialog;
	public static DateType selectedDate;
	public static ArrayList cachedList;
	public static Dialog timeDialog;
	public static int savedPosition;
	public static DateType startDate;
	public static int lastKeyAction;
	public static boolean dirty;
	public static File selectedFile;
	public static CALrec selectionRec;
	public static int copyResult;
	public static Dialog prefBooleanDialog;
	public static Dialog editDialog;
	public static DateType endDate;
	public static Dialog confirmDialog;
	public static RepeatItem currentRepeat = null;
	public static int dialogState = 0;
	public static int queryCallback = 0;
	public static int colorCallback = 0;
	public static int selectedRowCount = 0;
	public static int attendeeSelection = 0;
	public static int currentDate = 0;
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static int selectionCount = 0;
	public static String findString = "";
	public static boolean findCaseSensitive = false;
	public static String pendingText2 = "";
	public static boolean showWeekNumbers = true;
	public static boolean findInDeferred = true;
	public static boolean wasPaused = false;
	public static String pendingText3 = "";
	public static CalendarMain instance = null;
	public static String backupPath = "";
	public static boolean forceSkipStartup = false;
	public static final String[] statusCodes = {"N", "C", "X", "D", "A"};
	public static AlertDialog alertDialog = null;
	public static EventDraft[] findResults = null;
	public static int findCounter = 0;
	public static boolean findInAllFlag = false;
	public static final String appTag;
	public static final int[] hourButtonIds;
	public static final int[] minuteButtonIds;
	public static final int[] ampmButtonIds;
	public static int lastSelection;

	public final CalendarUiTask choiceListener0 = new CalendarUiTask(this, 0);
	public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
	public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);
	public final ListItemClickHandler attendeeItemClickListener = new ListItemClickHandler(this, 7);
	public final ItemLongClickListener refreshListener = new ItemLongClickListener(this, 1);
	public final CalendarMenuListener advanceListener = new CalendarMenuListener(this, 1);
	public final LongPressListener dismissListener = new LongPressListener(this, 23);

	// Set up the Main Menus
	public final void setupMenus(int startIndex)
	{
		// Without the dialog there is no table to fill, so nothing is built.
		if (menuDialog == null)
		{
			return;
		}
		boolean doIcons = false; // icons go to the left of the text instead of above it
		int len;
		// The sign of startIndex selects the icon placement and its magnitude is the button count.
		// For example, -7 gives 7 buttons with icons to the left.
		if (startIndex < 0)
		{
			len = -startIndex;
			doIcons = true;
		} else
		{
			len = startIndex;
		}
		TableLayout table = (TableLayout) menuDialog.findViewById(R.id.MenuTable);
		table.removeAllViews();
		table.setStretchAllColumns(true);

		menuDialog.getWindow().setBackgroundDrawable(resources.getDrawable(R.drawable.black30));
		// Four columns in landscape and three in portrait.
		int cols = (screenWidth > screenHeight) ? 4 : 3;
		// Rounds up so a partial last row still gets built. For example, 10 buttons in 3 columns
		// give 4 rows.
		int rows = (len + (cols) - 1) / cols;
		TableRow tableRow = null;
		final TableRow.LayoutParams tableParam1 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT, 1.0f);
		Button button = null;
		Drawable icon;
		Rect bounds = new Rect(0, 0, 0, 0);
		int counter = 0;
		String customMenuItems = AppSettings.getPrefString(AppSettings.menuItemsKey);
		String[] commands = resources.getStringArray(R.array.MenuCommands);
		String[] eCommands = resources.getStringArray(R.array.MenuCommands_English);
		if (forceSkipStartup)
		{
			// Use the full command list
			customMenuItems = AppSettings.joinWith("|", commands);
		}
		CalendarMenuListener menuOnCLListener = advanceListener;
		try
		{
			if (customMenuItems != null && customMenuItems.length() > 0)
			{
				// split takes a regular expression, and a bare "|" there would split between every
				// character, so the separator is quoted.
				String[] ccs = customMenuItems.split(Pattern.quote("|"));
				int cci = 0;
				// count is the number of buttons still to place. It never exceeds the configured
				// entries and counts down as each button is added.
				int count = Math.min(len, ccs.length);

				for (int rc = 0; rc < rows && count > 0; rc++)
				{
					tableRow = new TableRow(this);
					for (int cc = 0; cc < cols && count > 0; cc++, count--)
					{
						button = new Button(this);

						button.setLines(2);
						button.setWidth((screenWidth / cols) - 20);
						Drawable buttonIcon = null;
						int cci2 = -1;
						buttonIcon = resources.getDrawable(R.drawable.blankicon);
						// When fewer buttons than the full set are requested, the last slot (count
						// reaches 1) becomes the "more" button with id -1. It takes no entry from
						// the custom list.
						if (len < menuButtonIds.length && count == 1)
						{
							button.setId(-1);
							button.setText(resources.getString(R.string.menuall));
							button.setOnClickListener(menuOnCLListener);
							buttonIcon = resources.getDrawable(R.drawable.moreicon);
							count = 0;
						} else
						{
							if (count > 0)
							{
								String cc0 = ccs[cci++].trim();
								// A trailing "+" is removed from both the entry and each command
								// before comparing, so entries match whether or not they carry it.
								if (cc0.endsWith("+"))
								{
									cc0 = cc0.substring(0, cc0.length() - 1).trim();
								}
								// get the command index...
								for (int cci0 = 0; cci0 < commands.length; cci0++)
								{
									String str = commands[cci0];
									if (str.endsWith("+"))
									{
										str = str.substring(0, str.length() - 1).trim();
									}
									if (str.equalsIgnoreCase(cc0))
									{
										cci2 = cci0;
										break;
									}
								}
								// If item is not in commands list, try English commands list...
								if (cci2 < 0)
								{
									boolean isOK = false;
									for (int cci0 = 0; cci0 < eCommands.length; cci0++)
									{
										String str = eCommands[cci0];
										if (str.endsWith("+"))
										{
											str = str.substring(0, str.length() - 1).trim();
										}
										if (str.equalsIgnoreCase(cc0))
										{
											cci2 = cci0;
											isOK = true;
											break;
										}
									}
									// An unknown entry clears customMenuItems so that the default
									// layout below rebuilds the whole table. The break leaves the
									// column loop, and count of 0 also ends the row loop.
									if (!isOK)
									{
										final String msg = resources.getString(R.string.MenuItemNotDefined) + " " + cc0;
										CalendarUtils.logError(appContext, "setupMenus()", "Menu Item Not Defined: " + cc0, null);
										DialogHelper.showErrorDialog(R.drawable.redx, appContext, resources.getString(R.string.SystemProblem),
												msg);
										customMenuItems = null;
										count = 0;
										break; // exit the 'for' count loop
									}
								}
							}
						}
						// count is 0 here for the "more" button or after an unknown entry, so only
						// a resolved command gets an id, text and listeners.
						if (count > 0)
						{

							// menuButtonIds and menuIconIds are indexed by the same position as
							// commands, so all three arrays must stay aligned entry for entry.
							int id = menuButtonIds[cci2];
							button.setId(id);
							button.setText(commands[cci2]);
							if (AppSettings.getPrefInt(AppSettings.textSizeKey) > 0)
							{
								button.setTextSize(AppSettings.getPrefInt(AppSettings.textSizeKey));
							}
							button.setTypeface(button.getTypeface(), Typeface.BOLD);
							buttonIcon = resources.getDrawable(menuIconIds[cci2]);
							button.setOnClickListener(menuOnCLListener);
							button.setOnLongClickListener(dismissListener);
						}
						// Icons are square, with sides of screenWidth / 18. For example, 720
						// pixels gives a 40 pixel icon.
						bounds.bottom = bounds.right = screenWidth / 18;
						buttonIcon.setBounds(bounds);
						if (doIcons)
						{
							button.setCompoundDrawables(buttonIcon, null, null, null);
						} else
						{
							button.setCompoundDrawables(null, buttonIcon, null, null);
						}
						button.setLayoutParams(tableParam1);
						tableRow.addView(button);
					}
					table.addView(tableRow);
				}
			}
			// Also reached after an unknown custom entry, which nulls customMenuItems.
			if (customMenuItems == null || customMenuItems.length() == 0)
			{
				table.removeAllViews();
				table.setStretchAllColumns(true);
				final TableRow.LayoutParams tableParam = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT, 1.0f);
				counter = 0;
				// the 'more' button goes where this reaches 1
				int moreCounter = len;
				for (int rc = 0; rc < rows; rc++)
				{
					// Stops when the commands run out, even if rows remain.
					if (counter >= commands.length)
					{
						break;
					}
					tableRow = new TableRow(this);
					for (int cc = 0; cc < cols; cc++)
					{
						if (counter >= commands.length)
						{
							break;
						}
						button = new Button(this);
						int id = menuButtonIds[counter];
						button.setId(id);
						if (len < menuButtonIds.length && moreCounter == 1)
						{
							button.setId(-1);
							button.setText(resources.getString(R.string.menuall));
							button.setOnClickListener(menuOnCLListener);
							resources.getDrawable(R.drawable.moreicon);
							moreCounter = 0;
						} else
						{
							if (counter < commands.length)
							{
								button.setText(commands[counter]);
								icon = resources.getDrawable(menuIconIds[counter]);
								bounds.bottom = bounds.right = screenWidth / 18;
								icon.setBounds(bounds);
								button.setCompoundDrawables(icon, null, null, null);
								button.setOnClickListener(menuOnCLListener);
							}
						}
						button.setLayoutParams(tableParam);
						tableRow.addView(button);
						counter++;
						moreCounter++;
					}
					table.addView(tableRow);
				}
			}
		} catch (Exception e)
		{
			CalendarUtils.logError(appContext, "setupMenus()", "Unable to setup Menus properly", e);
		}
	}

	// Carry out the search specified by 'findString'
	public final boolean performFind()
	{
		// Search all calendars if requested
		if (findInAllFlag)
		{
			// The all-calendars search returns before any of the steps below run.
			return findInAllCalendars();
		}

		FilterUtils.flagTwo = false;
		findString = findString.trim();
		// A search using && or || stops here and returns false when the subscription prompt
		// reports true.
		if ((findString.contains("&&") || findString.contains("||")) &&
				CalendarUtils.showSubscriptionPrompt(appContext, "Boolean &&/|| in Find", true))
		{
			return false;
		}
		if (!findCaseSensitive)
		{
			findString = findString.toLowerCase();
		} else
		{
			Pattern.compile(findString, Pattern.UNICODE_CASE);
		}
		CALrec rec = null;
		CALrec[] selectedRecords = null;
		int counter = 1;
		int viewIndex = 1;

		UniqueIDType findStartID = null;
		if (cachedList != null)
		{
			if (lastKeyAction >= 0 && lastKeyAction < cachedList.size())
			{
				// The record at lastKeyAction becomes the starting point for showing results. Its
				// ID is cloned before lastKeyAction is reset.
				findStartID = (UniqueIDType) ((CALrec) cachedList.get(lastKeyAction)).uniqueID.clone();
			} else
			{
				findStartID = null;
			}
			lastKeyAction = -1;
			findCounter = 0;
		}

		String[] pattern = null;
		// pattern stays null when pendingText2 is "All" or "(All)", so no category restriction is
		// passed to matchesFind.
		if (pendingText2.length() >= 0 && !pendingText2.equalsIgnoreCase(resources.getString(R.string.all))
				&& !pendingText2.equalsIgnoreCase(resources.getString(R.string.all_in_parens)))
		{
			pattern = AppSettings.splitList(pendingText2);
		}
		for (int vc = 0; vc < CalendarUtils.recordCount; vc++)
		{
			rec = CalendarUtils.getRecord(vc, true);
			boolean valid = matchesFind(rec, pattern);
			if (valid)
			{
				// selectedRecords grows by one for each match and stays null when nothing matches.
				// In that case showSearchResults receives null.
				if (selectedRecords == null)
				{
					selectedRecords = new CALrec[1];
				} else
				{
					CALrec[] dummy = new CALrec[selectedRecords.length + 1];
					System.arraycopy(selectedRecords, 0, dummy, 0, selectedRecords.length);
					selectedRecords = dummy;
				}
				selectedRecords[selectedRecords.length - 1] = rec;
			}
		}
		if (AppSettings.getPrefBoolean(AppSettings.timeOrderKey))
		{
			viewIndex = 3;
		}
		// A first sort key of 9 overrides the time-order view chosen just above.
		if (CalendarUtils.activeFilter.sortOrder[0] == 9)
		{
			viewIndex = 4;
		}
		showSearchResults(viewIndex, findStartID, selectedRecords, counter);
		return true;
	}

	// Change the current view to the next or previous in the list
	public final void cycleView(boolean next)
	{
		int viewIndex = AppSettings.getPrefInt(AppSettings.viewIndexKey);

		String customViews = AppSettings.getPrefString(AppSettings.viewsCycleKey);
		String[] cusCavs = AppSettings.splitList(customViews);
		int cvi = 0;
		// The stored view index is 1-based, while the resource array is 0-based.
		String curView = resources.getStringArray(R.array.ViewsToCycleThrough)[viewIndex - 1];
		// If the current view is not in the custom list, cvi stays 0. Next then goes to the second
		// entry, and previous wraps to the last.
		for (int cc = 0; cc < cusCavs.length; cc++)
		{
			if (curView.equalsIgnoreCase(cusCavs[cc]))
			{
				cvi = cc;
				break;
			}
		}
		cvi += ((next) ? +1 : -1);
		// Wraps around at both ends. For example, with 3 entries, next from position 2 gives 0.
		// The cycle list must hold at least one view.
		if (cvi < 0)
		{
			cvi = cusCavs.length - 1;
		} else if (cvi >= cusCavs.length)
		{
			cvi = 0;
		}
		curView = cusCavs[cvi];
		// Turns the chosen name back into the 1-based index used by selectViewMode.
		for (int cvj = 0; cvj < resources.getStringArray(R.array.ViewsToCycleThrough).length; cvj++)
		{
			if (curView.equalsIgnoreCase(resources.getStringArray(R.array.ViewsToCycleThrough)[cvj]))
			{
				cvi = cvj + 1;
				break;
			}
		}

		selectViewMode(cvi);
	}

	// Delete files that have been marked using the Delete Checkboxes
	public final void deleteCheckedFiles()
	{
		int found = 0;
		// checkedItems is indexed in parallel with fileNames.
		for (int fc4 = 0; fc4 < FileDialog.fileNames.length; fc4++)
		{
			if (FileDialog.checkedItems[fc4])
			{
				found++;
				deleteFile(new File(FileDialog.currentPath + CalendarUtils.pathSeparator + FileDialog.fileNames[fc4]));
			}
		}
		// found counts checked entries, and a toast appears only when at least one was checked.
		if (found > 0)
		{
			displayToast2(appContext, StringHelpers.buildWithIntAndSuffix("", found, " ").append(resources.getString(R.string.FilesDeleted))
					.toString(), Toast.LENGTH_LONG);
		}
		// Multi-select mode and its display names are cleared after each delete pass.
		FileDialog.allowMultiSelect = false;
		FileDialog.displayNames = null;
	}

	// Set up the Time Picker dialog
	public final void showTimeDialog()
	{
		timeDialog = new Dialog(appContext);
		timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		timeDialog.setContentView(R.layout.timepicker);

		Window window = timeDialog.getWindow();
		if (window == null)
		{
			bailIfMemoryGone2("(Pimlical) timeDialog.getWindow() returned null", null);
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(lp);

		Button timezoneBtn = (Button) timeDialog.findViewById(R.id.PimlicalSetTimeZone);
		timezoneBtn.setOnClickListener(new ViewClickHandler(this, 4));

		Button cancelTimeBtn = (Button) timeDialog.findViewById(R.id.PimlicalCancelTime);
		cancelTimeBtn.setOnClickListener(new ViewClickHandler(this, 5));

		Button setTimeBtn = (Button) timeDialog.findViewById(R.id.PimlicalSetTime);
		setTimeBtn.setOnClickListener(new ViewClickHandler(this, 6));

		Button nowBtn = (Button) timeDialog.findViewById(R.id.PimlicalNow);
		nowBtn.setOnClickListener(new ViewClickHandler(this, 7));

		Button noTimeBtn = (Button) timeDialog.findViewById(R.id.PimlicalNoTime);
		noTimeBtn.setOnClickListener(new ViewClickHandler(this, 8));

		Boolean showAmPm = AppSettings.getPrefBoolean(AppSettings.showAmPmLetters);
		// There is one hour button per hour of the day. In 12-hour mode, 0 shows "12" with the am
		// letter, 12 shows "12" with the pm letter, and 13 to 23 show 1 to 11 with the pm letter.
		for (int bc = 0; bc < hourButtonIds.length; bc++)
		{
			Button button = (Button) timeDialog.findViewById(hourButtonIds[bc]);
			String cap;
			if (!AppSettings.getPrefBoolean(AppSettings.use12HourClock)) cap = StringHelpers.appendInt("", bc);
			else if (bc == 0)
				cap = "12" + ((showAmPm) ? resources.getString(R.string.am_letter_only) : "");
			else if (bc == 12) cap = "12" + ((showAmPm) ? resources.getString(R.string.pm_letter_only) : "");
			else if (bc > 12)
				cap = (bc - 12) + ((showAmPm) ? resources.getString(R.string.pm_letter_only) : "");
			else cap = bc + ((showAmPm) ? resources.getString(R.string.am_letter_only) : "");
			button.setText(cap);
			button.setOnClickListener(new ViewClickHandler(this, 10));
			button.setOnLongClickListener(new LongPressListener(this, 12));
		}
		for (int bc2 = 0; bc2 < minuteButtonIds.length; bc2++)
		{
			Button button = (Button) timeDialog.findViewById(minuteButtonIds[bc2]);

			button.setOnClickListener(new ViewClickHandler(this, 11));
		}
		for (int ac = 0; ac < ampmButtonIds.length; ac++)
		{
			Button ampmButton = (Button) timeDialog.findViewById(ampmButtonIds[ac]);
			ampmButton.setOnClickListener(new ViewClickHandler(this, 12));
		}
		DialogInterface.OnCancelListener ocl = new DialogButtonCancelListener(2);
		timeDialog.setOnCancelListener(ocl);
		// The dialog is only built here. currentDialog records it as the active dialog.
		currentDialog = timeDialog;
	}

	// Process click on Rename Button
	public final void renameSelectedFile()
	{
		// Renaming onto the same path only prompts for a new name.
		if (!cacheFile.getPath().equals(selectedFile.getPath()))
		{
			// External paths are renamed on a background thread. copyResult is cleared before the
			// thread starts so that a result from an earlier run is not read.
			if (DialogHelper.isExternalPath(cacheFile.getPath()))
			{
				Thread thread = new CalendarMainTaskThread(this, 5);
				CalendarMain.copyResult = 0;
				thread.start();
				CalendarMain.waitForDelay();
			} else
			{
				// The names differ beyond letter case, so any existing file already holding the
				// new name is removed first.
				if (!selectedFile.getName().equalsIgnoreCase(cacheFile.getName()))
				{
					cacheFile.delete(); // remove any existing file with the new name
				} else
				{
					if (!selectedFile.getName().equals(cacheFile.getName()))
					{
						// Names differ only in letter case: rename through a temporary file
						final File tmpFile = new File(cacheFile.getParent(), "TempFile.tmp");
						// A leftover temporary file would stop the first rename. Once that rename
						// succeeds, selectedFile points at the temporary file for the final
						// rename.
						if (tmpFile.exists()) tmpFile.delete();
						if (selectedFile.renameTo(tmpFile)) selectedFile = tmpFile;
						else
						{
							showToastMessage(resources.getString(R.string.file_rename_failed));
							return;
						}
					}
				}
				if (selectedFile.renameTo(cacheFile))
				{
					showToastMessage(resources.getString(R.string.file_rename_ok));
				} else
				{
					showToastMessage(resources.getString(R.string.file_rename_failed));
				}
			}
		} else
		{
			showToastMessage(resources.getString(R.string.pickanewname));
		}
		return;
	}

	// Show 'Yes/No' Preference Dialog
	public final void showPrefBooleanDialog()
	{
		prefBooleanDialog = new Dialog(appContext);
		prefBooleanDialog.setContentView(R.layout.prefboolean);
		Window window = prefBooleanDialog.getWindow();
		if (window == null)
		{
			bailIfMemoryGone2("prefBooleanDialog.getWindow() returned null", null);
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		prefBooleanDialog.getWindow().setAttributes(lp);
		com.cloudrail.si.services.a_2.j(this, 5, ((Button) prefBooleanDialog.findViewById(R.id.PrefBooleanCancel)));
		com.cloudrail.si.services.a_2.j(this, 6, ((Button) prefBooleanDialog.findViewById(R.id.PrefBooleanSetDefault)));
		com.cloudrail.si.services.a_2.j(this, 7, ((Button) prefBooleanDialog.findViewById(R.id.PrefBooleanTrue)));
		com.cloudrail.si.services.a_2.j(this, 8, ((Button) prefBooleanDialog.findViewById(R.id.PrefBooleanFalse)));

		com.cloudrail.si.services.a_2.i(this, 2, prefBooleanDialog);
		currentDialog = prefBooleanDialog;
	}

	// Set the main layout and refresh the status bar
	public final void doSetContentView()
	{
		try
		{
			instance.setContentView(R.layout.main);
			ImageButton menuButton = (ImageButton) instance.findViewById(R.id.MenuButton);
			updateStatusBar();
		} catch (Exception ex)
		{
			// Any failure, including a null instance, is logged rather than thrown.
			CalendarUtils.logError(appContext, "doSetContentView()",
					(instance == null) ? "calMain was Null!" : "", ex);
		}
	}

	// Show the list of timezones to choose from
	public final void showTimezoneList(int requestId)
	{
		// Two fixed entries come first, so timezone i appears at position i + 2. The current
		// selection is localeID + 2, for example 2 for localeID 0.
		int count = DateType.allTypes.length + 2;
		String[] names = new String[count];
		names[0] = resources.getString(R.string.all_timezones);
		names[1] = resources.getString(R.string.home_timezone);
		for (int tc = 2; tc < count; tc++)
		{
			names[tc] = DateType.allTypes[tc - 2].fullDescription;
		}
		launchEditor(requestId, resources.getString(R.string.timezoneListDialogTitle), names, selectedDate.localeID + 2, false,
				null, null, null);
	}

	// Create a new record and open the category selection for it
	public final void startCategorySelection(int recordType, boolean isAppointment)
	{
		CALrec rec = selectionRec = new CALrec();
		boolean categoriesOnly = true;
		// Non-appointment records are marked as coming from the tasks database, with databaseID 1.
		if (!isAppointment)
		{
			rec.floating = new FloatType();
			selectionRec.floating.fromTasksDatabase = true;
			selectionRec.databaseID = 1;
		}
		selectionRec.categories = AppSettings.parseCategories(appContext, recordType == 41, AppSettings.currentPrefValue);
		// For these preference keys the list may stay empty and only categories are offered. For
		// any other key, a record with no categories defaults to category 0.
		if (!AppSettings.currentPrefKey.equalsIgnoreCase("NoAlarmsOnTheseCategories")
				&& !AppSettings.currentPrefKey.equalsIgnoreCase("iCalendarImportCategory")
				&& !AppSettings.currentPrefKey.equalsIgnoreCase("ApptCategoriesToSync")
				&& !AppSettings.currentPrefKey.equalsIgnoreCase("TaskCategoriesToSync")
				&& !AppSettings.currentPrefKey.equalsIgnoreCase("ContactCategoriesToSync")
				&& !AppSettings.currentPrefKey.equalsIgnoreCase("MemoCategoriesToSync"))
		{
			// default to the first category
			if (selectionRec.categories == null)
			{
				selectionRec.categories = new int[1];
				selectionRec.categories[0] = 0;
			}
			categoriesOnly = false;
		}
		populateCategoryDialog(recordType, categoriesOnly);
	}

	// Show the list of timezones to choose from
	public final void showTimezoneChooser(int requestId)
	{
		// Uses the same layout as the list above: two fixed entries, then the timezones offset by
		// 2.
		int count = DateType.allTypes.length + 2;
		String[] names = new String[count];
		names[0] = resources.getString(R.string.all_timezones);
		names[1] = resources.getString(R.string.home_timezone);
		for (int tc = 2; tc < count; tc++)
		{
			names[tc] = DateType.allTypes[tc - 2].fullDescription;
		}
		launchEditor(requestId, resources.getString(R.string.timezoneListDialogTitle), names, selectedDate.localeID + 2, false,
				null, null, null);
	}
}

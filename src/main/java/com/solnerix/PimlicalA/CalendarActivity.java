/*
 * Shows device calendars and categories in a list dialog, lets the user toggle, recolour and
 * re-icon each entry, and writes those choices into the shared category filter and saved
 * preferences. onCreate either imports a shared vCard, iCalendar or text payload and returns, or
 * loads the calendars, removes "A_" categories whose calendar is no longer listed, and shows the
 * list dialog. Dialogs use the activity's managed-dialog calls: onCreateDialog builds each layout
 * and wires its listeners once, and onPrepareDialog fills it from static state on every show. The
 * dialogs pass data to each other through static fields such as calendarTypes, editIndex,
 * editBackup, foreColor, backColor and colorTarget, so the edit dialog must be prepared before the
 * colour dialogs that read editBackup. saveCalendarSelection writes the list back into
 * RecordStore, CategoryTable and the current filter, and dismissDialogs closes and forgets every
 * dialog.
 */
package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.CategoryType;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.ActionThread;
import BraviVan.SortingComparator;
import BraviVan.CalendarListAdapter;
import BraviVan.CalendarEntry;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.IconPageSelectedListener;
import androidx.appcompat.widget.ListRowClickListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.StringTokenizer;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ListLongClickListener;
import app.listeners.RecordStore;
import app.listeners.CalendarClickListener2;
import app.listeners.CalendarActivityLongClickListener;
import app.listeners.DialogCancelListener;
import app.listeners.SeekBarProgressListener;
import app.listeners.CheckedChangeHandler;
import app.listeners.ActionClickListener;
import app.listeners.CategoryTable;

public class CalendarActivity extends Activity
{
	/**
	 * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog both switch on these
	 * values, so each must stay distinct.
	 */
	private static final int CALENDAR_SHOW_DIALOG_ID  = 1;
	private static final int EDIT_CALENDAR_DIALOG_ID  = 2;
	private static final int ICON_DIALOG_ID           = 12;
	private static final int COLOR_DIALOG_ID          = 18;
	private static final int PREF_COLOR_RGB_DIALOG_ID = 28;
	private static final int COLOR_SWATCH_DIALOG_ID   = 29;

	/**
	 * Raised by renameCategoryInRecord once per matched category name, whether or not the record
	 * was written; nothing here resets it.
	 */
	public static int replacedCount;
	public static boolean pendingFlag;

	/**
	 * Set by onCreateDialog to the dialog it just built, or left null for an id it does not
	 * handle, and that value is what it returns.
	 */
	public static Dialog currentDialog;
	/**
	 * Each of these holds the latest dialog for its id, assigned both when it is created and again
	 * in onPrepareDialog; dismissDialogs dismisses and nulls them all.
	 */
	public static Dialog calendarDialog;
	public static Dialog editCalendarDialog;
	public static Dialog colorDialog;
	public static Dialog swatchDialog;
	public static Dialog rgbDialog;
	public static Dialog iconDialog;

	/**
	 * Set to the current time in onCreate and onResume, and zeroed by dismissDialogs.
	 */
	public static long startTime;

	/**
	 * Rows of the list dialog; null forces onPrepareDialog to rebuild them with
	 * buildCalendarTypes, which is why onCreate and onNewIntent clear it.
	 */
	public static ArrayList<CalendarEntry> calendarTypes;
	/**
	 * Index into calendarTypes of the entry shown in the edit dialog; the list dialog also scrolls
	 * to it when it is below the adapter count.
	 */
	public static int editIndex;

	/**
	 * Assigned in onCreate and onNewIntent; the static methods use it for the content resolver,
	 * toasts and record writes.
	 */
	public static CalendarActivity activeInstance;	// same as normal use of "this"
	/**
	 * Zero makes the RGB dialog work on the foreground colour; any other value works on the
	 * background colour.
	 */
	public static int                    colorTarget;
	/**
	 * Copied from editBackup each time the colour dialog is prepared; null means no colour was
	 * chosen and is shown as the black or white default.
	 */
	public static Integer                foreColor;
	public static Integer                backColor;

	public static boolean enabledFlag = true;

	/**
	 * Clone of the entry being edited, made only while this is null, so preparing the edit dialog
	 * again keeps the changes already made to the copy.
	 */
	public static CalendarEntry editBackup;
	/**
	 * One-based page of the icon grid; valid pages run from 1 to iconPageCount.
	 */
	public static int iconPage;
	public static int iconPageCount;
	/**
	 * Starts true and is replaced from the "HandlingCalendars" extra when extras are present;
	 * false turns the list into category mode.
	 */
	public static boolean handlingCalendars = true;
	/**
	 * Set by saveCalendarSelection and cleared in onCreate, so they collect every change made
	 * since the activity was created.
	 */
	public static boolean changed;
	public static boolean syncChanged;

	/**
	 * Assigned by the instance initializer when the object is constructed, which happens before
	 * onCreate sets activeInstance.
	 */
	public static CalendarActivity lastCreated;

	/**
	 * Single listener objects shared by every swatch cell, list row and icon button, each built
	 * with this activity and a fixed action code.
	 */
	public final CalendarClickListener2 swatchClickListener = new CalendarClickListener2(this, 4);
	public final ListRowClickListener calendarItemClickListener = new ListRowClickListener(this, 2);
	public final ListLongClickListener calendarItemLongClickListener = new ListLongClickListener(this, 1);
	public final ActionClickListener colorButtonListener = new ActionClickListener(this, 2);

	{ lastCreated = this; }

	/*
	 *  Copies the choices made in the calendar list into the calendar flags, the category colours and the
	 *  current filter, then saves the preferences; returns true if a selection or sync setting changed
	 */
	public static boolean saveCalendarSelection(CalendarActivity activity, boolean warnIfSyncNeeded)
	{
		// The category filter preference is switched off first; only the -2 entry or a selected
		// category turns it back on, so with neither present the filter ends up off.
		final int filterKey = AppSettings.categoryFilterKey;
		final boolean wasFiltering = AppSettings.getBoolPref(filterKey);
		AppSettings.setPref(filterKey, Boolean.FALSE);
		// Both id arrays are dropped here; only the name string categoryFilterArrayByName is
		// rebuilt below.
		Filter filter = CalendarUtils.currentFilter;
		filter.categoryExclusionArray = null;
		filter.categoryFilterArray = null;
		String calendarFilter = "";
		String categoryFilter = "";
		boolean anySelected = false;
		boolean categoriesFiltered = false;
		boolean calendarsFiltered = false;
		boolean syncRequested = false;

		// An entry's timezoneMode decides its kind: zero or more is an index into the RecordStore
		// calendar arrays, -2 is the entry that keeps the current category filter, and any other
		// value is a category, handled only when the categories preference is non-empty.
		for (int k = 0; k < calendarTypes.size(); k++)
		{
			final CalendarEntry entry = calendarTypes.get(k);
			final int calNum = entry.timezoneMode;
			if (calNum >= 0)
			{
				// A sync is requested only when a calendar goes from not synced to synced; the
				// flag triggers one toast after the loop.
				if (! RecordStore.calendarSynced[calNum] && entry.synced)
				{
					RecordStore.requestSync(activeInstance.getContentResolver());
					syncRequested = true;
				}
				// The old RecordStore values are compared before they are overwritten, so changed
				// and syncChanged reflect real differences only.
				if (RecordStore.calendarSelected[calNum] != entry.selected)
					changed = true;
				if (RecordStore.calendarSynced[calNum] != entry.synced)
					syncChanged = true;
				RecordStore.calendarSelected[calNum] = entry.selected;
				RecordStore.calendarSynced[calNum] = entry.synced;

				// Each calendar is mirrored by a category named "A_" plus its sanitized name;
				// addCategory returns an id, which categoryIndexById maps to a slot in
				// categoryTypes.
				final String categoryName = "A_" + CalendarUtils.sanitizeName(RecordStore.calendarNames[calNum]);
				final int categoryNum = CategoryTable.addCategory(-1, categoryName);
				final int tableIndex = CategoryTable.categoryIndexById[categoryNum];
				// An out-of-range slot skips the colour and icon update, but the calendar still
				// takes part in the filter below.
				if ((tableIndex >= 0) && (tableIndex < CategoryTable.categoryTypes.length))
				{
					// With colours locked, a null foreground hands the colouring to
					// applyCalendarColor; otherwise both the foreground and background of the
					// category are set to the entry's foreground value.
					if (AppSettings.getBoolPref(AppSettings.colorsLockedKey))
					{
						final Integer lockedColor = entry.foreColor;
						if (lockedColor == null)
							RecordStore.applyCalendarColor(activity, calNum, categoryNum);
						else
						{
							CategoryType[] types = CategoryTable.categoryTypes;
							types[tableIndex].categoryForeColor = lockedColor;
							types[CategoryTable.categoryIndexById[categoryNum]].categoryBackColor = lockedColor;
						}
					}
					else
					{
						CategoryTable.categoryTypes[CategoryTable.categoryIndexById[categoryNum]].categoryForeColor = entry.foreColor;
						CategoryTable.categoryTypes[CategoryTable.categoryIndexById[categoryNum]].categoryBackColor = entry.backColor;
					}
					CategoryTable.categoryTypes[CategoryTable.categoryIndexById[categoryNum]].categoryIconKey = entry.iconIndex;
				}

				// Selected calendars are joined with "|", for example Work and Home give
				// "A_Work|A_Home"; an unselected calendar sets calendarsFiltered instead.
				if (RecordStore.calendarSelected[calNum])
				{
					if (AppSettings.getBoolPref(AppSettings.checkDuplicatesKey))
					{
						StringTokenizer tokenizer;
						// The current names are split on "|" when one is present and on ","
						// otherwise, and each token is compared, ignoring case, with the calendar
						// name minus its "A_"; a match only shows a toast and the calendar is
						// still added.
						if (CalendarUtils.currentFilter.categoryFilterArrayByName.contains("|"))
							tokenizer = new StringTokenizer(CalendarUtils.currentFilter.categoryFilterArrayByName, "|");
						else
							tokenizer = new StringTokenizer(CalendarUtils.currentFilter.categoryFilterArrayByName, ",");
						while (tokenizer.hasMoreTokens())
							if (tokenizer.nextToken().equalsIgnoreCase(categoryName.substring(2)))
							{
								CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.DuplicateName) + ": "
															  + categoryName.substring(2).toUpperCase());
								break;
							}
					}
					if (calendarFilter.length() > 0)
						calendarFilter = calendarFilter.concat("|");
					calendarFilter = calendarFilter + categoryName;
					anySelected = true;
				}
				else
					calendarsFiltered = true;
			}
			else if (calNum == -2)	// entry that keeps the current category filter
			{
				// Compared with the filter state read before it was switched off at the start, so
				// toggling this entry marks the selection changed.
				if (wasFiltering != entry.selected)
					changed = true;
				AppSettings.setPref(AppSettings.categoryFilterKey, entry.selected);
				if (entry.selected)
				{
					final String currentNames = CalendarUtils.currentFilter.categoryFilterArrayByName;
					// When the entry is on and names exist, the current name string becomes the
					// start of categoryFilter and categoriesFiltered is set, which sends the
					// result to the last branch below; with empty names the entry only counts as a
					// selection.
					if ((currentNames != null) && (currentNames.length() > 0))
					{
						categoryFilter = CalendarUtils.currentFilter.categoryFilterArrayByName;
						anySelected = true;
						categoriesFiltered = true;
					}
					else
						anySelected = true;
				}
			}
			else if (AppSettings.getStringPref(AppSettings.categoriesKey).length() > 0)
			{
				// Category colours and icon are copied as they stand, without the colour lock that
				// calendar entries follow.
				final String categoryName = CalendarUtils.sanitizeName(entry.name);
				final int categoryNum = CategoryTable.addCategory(-1, categoryName);
				CategoryTable.categoryTypes[CategoryTable.categoryIndexById[categoryNum]].categoryForeColor = entry.foreColor;
				CategoryTable.categoryTypes[CategoryTable.categoryIndexById[categoryNum]].categoryBackColor = entry.backColor;
				CategoryTable.categoryTypes[CategoryTable.categoryIndexById[categoryNum]].categoryIconKey = entry.iconIndex;
				if (entry.selected)
				{
					AppSettings.setPref(AppSettings.categoryFilterKey, Boolean.TRUE);
					boolean duplicate = false;
					// Here each token is compared with "A_" plus the category name, so a category
					// that matches a calendar's token is left out of categoryFilter but still
					// counts as selected.
					if (AppSettings.getBoolPref(AppSettings.checkDuplicatesKey))
					{
						StringTokenizer tokenizer;
						if (CalendarUtils.currentFilter.categoryFilterArrayByName.contains("|"))
							tokenizer = new StringTokenizer(CalendarUtils.currentFilter.categoryFilterArrayByName, "|");
						else
							tokenizer = new StringTokenizer(CalendarUtils.currentFilter.categoryFilterArrayByName, ",");
						while (tokenizer.hasMoreTokens())
							if (tokenizer.nextToken().equalsIgnoreCase("A_" + categoryName))
							{
								CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.DuplicateName) + ": "
															  + categoryName.toUpperCase());
								duplicate = true;
								break;
							}
					}
					if (! duplicate)
					{
						if (categoryFilter.length() > 0)
							categoryFilter = categoryFilter.concat("|");
						categoryFilter = categoryFilter + categoryName;
					}
					anySelected = true;
				}
				else
					categoriesFiltered = true;
				// Every category entry marks the selection changed, whether or not its values
				// differ.
				changed = true;
			}

		}

		// One toast covers all calendars that asked for a sync, and only when the caller asked for
		// the warning.
		if (syncRequested && warnIfSyncNeeded)
			CalendarMain.displayToast2(activeInstance, CalendarMain.resources.getString(R.string.NeedToSyncCalendar), -1);

		// With nothing selected the user is told, but the filter and preferences are still saved.
		if (! anySelected)
			CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoCalendarsCategoriesSelected));

		// If any calendar was deselected, the result is the selected calendars, a "|", and
		// getCategoryFilterSuffix(), whether or not categories were deselected; for example Work
		// on and Home off gives "A_Work|" followed by the suffix. If no calendar is selected the
		// "|" is left out and only the suffix remains. If nothing was deselected the name string
		// becomes empty.
		if (! categoriesFiltered)
		{
			if (calendarsFiltered)
			{
				CalendarUtils.currentFilter.categoryFilterArrayByName = calendarFilter;
				if (calendarFilter.length() > 0)
					CalendarUtils.currentFilter.categoryFilterArrayByName = CalendarUtils.currentFilter.categoryFilterArrayByName + "|";
				CalendarUtils.currentFilter.categoryFilterArrayByName = CalendarUtils.currentFilter.categoryFilterArrayByName + CalendarUtils.getCategoryFilterSuffix();
			}
			else
				CalendarUtils.currentFilter.categoryFilterArrayByName = "";
		}
		else if (calendarsFiltered)
		{
			CalendarUtils.currentFilter.categoryFilterArrayByName = calendarFilter;
			if (calendarFilter.length() > 0)
				CalendarUtils.currentFilter.categoryFilterArrayByName = CalendarUtils.currentFilter.categoryFilterArrayByName + "|";
			CalendarUtils.currentFilter.categoryFilterArrayByName = CalendarUtils.currentFilter.categoryFilterArrayByName + CalendarUtils.getCategoryFilterSuffix();
		}
		else if (! categoriesFiltered)
			CalendarUtils.currentFilter.categoryFilterArrayByName = "";
		else
		{
			// Only categories were deselected. Every selected calendar comes first, by its sanitized
			// name with "A_" added, and then the selected categories, e.g.
			// "A_Work|A_Home|Birthday|Travel".
			final Filter currentFilter = CalendarUtils.currentFilter;
			// Reads RecordStore.calendarSelected, which the loop above has already updated in
			// place, so it holds the same choices as calendarFilter.
			String selectedCalendars = "";
			if (RecordStore.calendarSelected != null)
				for (int k = 0; k < RecordStore.calendarSelected.length; k++)
					if (RecordStore.calendarSelected[k])
					{
						if (selectedCalendars.length() > 0)
							selectedCalendars = selectedCalendars.concat("|");
						selectedCalendars = selectedCalendars + "A_" + CalendarUtils.sanitizeName(RecordStore.calendarNames[k]);
					}
			currentFilter.categoryFilterArrayByName = selectedCalendars;
			if (CalendarUtils.currentFilter.categoryFilterArrayByName.length() > 0)
				CalendarUtils.currentFilter.categoryFilterArrayByName = CalendarUtils.currentFilter.categoryFilterArrayByName + "|";
			CalendarUtils.currentFilter.categoryFilterArrayByName = CalendarUtils.currentFilter.categoryFilterArrayByName + categoryFilter;
		}
		// The filter is saved once, after whichever branch built its name string.
		CalendarUtils.saveFilter(CalendarUtils.currentFilter);

		// Stores the raw, unsanitized names joined by commas, such as "Work,Home"; when the
		// selection lock preference is set, the stored list is left as it was.
		if ((RecordStore.calendarSelected != null) && ! AppSettings.getBoolPref(AppSettings.lockCalendarSelectionKey))
		{
			String selectedNames = "";
			for (int k = 0; k < RecordStore.calendarSelected.length; k++)
				if (RecordStore.calendarSelected[k])
				{
					if (selectedNames.length() > 0)
						selectedNames = selectedNames.concat(",");
					selectedNames = selectedNames + RecordStore.calendarNames[k];
				}
			AppSettings.setStringPref(AppSettings.selectedCalendarsKey, selectedNames);
		}
		// The preference file name is dataDirName, the preference suffix and ".dat"; the system
		// preferences are written after it.
		AppSettings.savePrefFile(CalendarMain.appContext, Boolean.TRUE, AppSettings.dataDirName + AppSettings.getPrefSuffix(CalendarMain.appContext) + ".dat");
		CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
		// Uses the non-short-circuit OR on the static flags, so a second call returns true if an
		// earlier call since onCreate already recorded a change.
		return changed | syncChanged;
	}

	/**
	 * Replaces, ignoring case, every category equal to oldName in the record's "|"-separated list,
	 * writes the record when recordIndex is non-negative, and returns whether any write happened.
	 */
	public static boolean renameCategoryInRecord(int recordIndex, CALrec record, String oldName, String newName)
	{
		final int databaseID = record.databaseID;
		boolean written = false;
		// Only records whose databaseID is below 4 are examined; any other record is returned
		// unchanged with false.
		if (databaseID < 4)
		{
			String[] categories = AppSettings.splitCategories(record.categoriesAsString);
			written = false;
			// The scan continues after a match, so each matching name is replaced, the string is
			// rebuilt and the record is written again; for example "Work|home" renamed from Home
			// to House becomes "Work|House".
			for (int k = 0; k < categories.length; k++)
				if (categories[k].equalsIgnoreCase(oldName))
				{
					categories[k] = newName;
					record.categoriesAsString = "";
					for (int n = 0; n < categories.length; n++)
					{
						if (record.categoriesAsString.length() > 0)
							record.categoriesAsString = record.categoriesAsString + "|";
						record.categoriesAsString = record.categoriesAsString + categories[n];
					}
					// A negative recordIndex changes the record only in memory: nothing is written
					// and false is returned, though replacedCount still rises.
					if (recordIndex >= 0)
					{
						CalendarUtils.writeRecord(activeInstance, recordIndex, record, true, true);
						written = true;
					}
					replacedCount++;
				}
		}
		return written;
	}

	/**
	 * Dismisses every dialog this activity keeps a reference to and clears all of those
	 * references.
	 */
	public static void dismissDialogs()
	{
		// One try covers every dismiss, so an exception from one skips the dismisses after it,
		// while the finally block still nulls all six references.
		try
		{
			if (colorDialog != null)
				colorDialog.dismiss();
			if (iconDialog != null)
				iconDialog.dismiss();
			if (calendarDialog != null)
				calendarDialog.dismiss();
			if (editCalendarDialog != null)
				editCalendarDialog.dismiss();
			if (swatchDialog != null)
				swatchDialog.dismiss();
			if (rgbDialog != null)
				rgbDialog.dismiss();
		}
		catch (Exception ex)
		{
			// a dialog may already have been detached from its window
		}
		finally
		{
			colorDialog = null;
			iconDialog = null;
			calendarDialog = null;
			editCalendarDialog = null;
			swatchDialog = null;
			rgbDialog = null;
			// Zeroing startTime happens together with the reference clearing, on both the normal
			// and the exception path.
			startTime = 0L;
		}
	}

	/**
	 * Rebuilds the icon grid in iconDialog for a one-based page and updates the page spinner and
	 * previous and next buttons to match.
	 */
	public final void showIconPage(int newPage)
	{
		// Pages outside 1 to iconPageCount are ignored; iconPageCount is set when the icon dialog
		// is prepared, so the call must come after that.
		if ((newPage < 1) || (newPage > iconPageCount))
			return;

		iconPage = newPage;
		Spinner thisSpinner = (Spinner)iconDialog.findViewById(R.id.IconPageSpinner);
		// The spinner is zero-based, so page 3 selects item 2.
		thisSpinner.setSelection(iconPage - 1);
		((ArrayAdapter)thisSpinner.getAdapter()).notifyDataSetChanged();

		final ImageButton prevPageButton = (ImageButton)iconDialog.findViewById(R.id.IconPrevPage);
		if (newPage == 1)
			prevPageButton.setEnabled(false);
		else
			prevPageButton.setEnabled(true);
		final ImageButton nextPageButton = (ImageButton)iconDialog.findViewById(R.id.IconNextPage);
		if (newPage == iconPageCount)
			nextPageButton.setEnabled(false);
		else
			nextPageButton.setEnabled(true);

		// Grid size uses the same formula as onPrepareDialog, so page numbers agree: for example a
		// width of 1090 and defaultAlarmMinutes of 108 give 10 columns, and with 4 visible rows a
		// page holds 40 icons.
		final int rows = CalendarMain.mainInstance.computeVisibleRows();
		final int cols = (CalendarMain.screenWidth - 10) / CalendarUtils.defaultAlarmMinutes;
		int numIcons = cols * rows;
		// The first index on a page is (page - 1) times the icons per page, so page 3 at 40 per
		// page starts at index 80.
		int iconNum = (iconPage - 1) * numIcons;
		TableLayout atable = (TableLayout)iconDialog.findViewById(R.id.IconTable);
		atable.removeAllViews();
		atable.setShrinkAllColumns(true);
		iconDialog.getWindow().setBackgroundDrawable(CalendarMain.resources.getDrawable(R.drawable.icondialogbackground));
		// Every slot starts at -1, which marks it as empty for the layout loop below.
		int[] icons = new int[numIcons];
		int k = 0;
		for (int col = 0; col < numIcons; col++)
			icons[col] = -1;

		// when a search text is set, only icons whose names contain it are collected
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < cols; col++)
			{
				// With search text set, the scan moves forward from the page's raw start index to
				// the next icon whose lowercased name contains the text, which is used as it is.
				if ((CalendarMain.lastDescription != null) && (CalendarMain.lastDescription.length() > 0))
					while ((iconNum < CalendarUtils.iconIds.length) && (! CalendarUtils.iconNames[iconNum].toLowerCase().contains(CalendarMain.lastDescription)))
						iconNum++;

				// Running out of icons leaves the remaining slots at -1; the break only leaves the
				// column loop, and later rows stop at the same check at once because iconNum does
				// not change.
				if (iconNum >= CalendarUtils.iconIds.length)
					break;
				icons[k] = iconNum;
				k++;
				iconNum++;
			}

		// Slots are read as icons[col * rows + row], so the collected order runs down each column;
		// with 4 rows, row 1 of column 0 shows icons[1] and row 1 of column 1 shows icons[5].
		for (int row = 0; row < rows; row++)
		{
			TableRow trow = new TableRow(this);
			for (int col = 0; col < cols; col++)
			{
				iconNum = icons[(col * rows) + row];
				// The first empty slot ends the row, since every later column is empty too.
				if (iconNum == -1)
					break;
				final ImageButton thisIcon = new ImageButton(this);
				// The view id carries the icon's position in iconIds, and every button shares
				// colorButtonListener.
				thisIcon.setId(iconNum);
				// Each button's maximum size is one pixel under the cell size given by
				// defaultAlarmMinutes and defaultDurationMinutes.
				thisIcon.setMaxWidth(CalendarUtils.defaultAlarmMinutes - 1);
				thisIcon.setMaxHeight(CalendarUtils.defaultDurationMinutes - 1);
				Bitmap iconBitmap = CalendarUtils.getBitmapFromKey(CalendarMain.appContext, CalendarUtils.iconIds[iconNum]);
				iconBitmap = CalendarMain.scaleToIconSize(iconBitmap);
				thisIcon.setImageBitmap(iconBitmap);

				// The icon equal to selectedIconId is drawn on a blue-grey background and all
				// others on light grey.
				if (CalendarUtils.iconIds[iconNum] == CalendarMain.selectedIconId)
					thisIcon.setBackgroundColor(Color.rgb(160, 160, 255));
				else
					thisIcon.setBackgroundColor(Color.rgb(208, 208, 208));
				thisIcon.setOnClickListener(colorButtonListener);
				trow.addView(thisIcon);
			}
			atable.addView(trow);
		}
	}

	/**
	 * Passes the change straight to the superclass; nothing is rebuilt here.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Resets the shared state, then either imports a shared payload and returns, or prepares the
	 * calendar data and shows the list dialog.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The statics are reset so choices left from an earlier instance do not carry over.
		activeInstance = this;
		startTime   = CalendarUtils.currentDateTime().getTime();
		calendarTypes    = null;
		editIndex   = 0;
		changed     = false;
		syncChanged = false;

		final Intent shareIntent = getIntent();
		// A send intent carries a shared file or text to import instead of opening the calendar
		// list.
		if (Intent.ACTION_SEND.equalsIgnoreCase(shareIntent.getAction()))
		{
			// An empty data directory or a missing time zone table means the app state is not
			// loaded yet, so storage, time zones and preferences are read here before importing.
			if ((AppSettings.dataDirName == null) || (AppSettings.dataDirName.length() == 0) || (DateType.timeZoneTable == null))
			{
				CalendarUtils.initStoragePath(activeInstance);
				if (CalendarMain.resources == null)
				  CalendarMain.resources = activeInstance.getApplicationContext().getResources();
				// The default preference file is looked for as dataDirName, the default filter
				// name and ".txt".
				final String userPath = AppSettings.dataDirName + CalendarMain.resources.getString(R.string.default_filter_name) + ".txt";
				final File testFile   = new File(userPath);

				if (testFile.isFile())
				{
					if (DateType.timeZoneTable == null)
					{
						DateType.readTimeZoneData(activeInstance, true, false);
						CalendarUtils.logWithUpdateTriggers(activeInstance, "CalendarActivity.onCreate(): timeZoneTable null - re-reading Time Zone Data");
					}

					if (AppSettings.loadPrefFile(activeInstance, CalendarMain.resources.getString(R.string.default_filter_name)))
						CalendarUtils.logWithUpdateTriggers(activeInstance, "CalendarActivity.onCreate(): userPath null - just read preference file");
					else
						CalendarUtils.logError(activeInstance, "CalendarActivity.onCreate()", CalendarMain.resources.getString(R.string.cannot_read_preference_file) + " " +
												CalendarMain.resources.getString(R.string.default_filter_name), null);
				}
				else
					CalendarUtils.logError(activeInstance, "CalendarActivity.onCreate()", "Cannot find Default Preference file ?!", null);

				// (re)READ SYSTEM PREFERENCES
				CalendarUtils.readSystemPreferences(activeInstance);
			}

			final Context context = activeInstance;
			CalendarUtils.logWithUpdateTriggers(context, "Intent received to import ICS or VCF File (Text)");
			try
			{
				// The file arrives as the standard stream extra; with no stream the clip data is
				// tried instead, and a share with no extras at all ends in the catch below.
				final Uri uri = (Uri)shareIntent.getExtras().get("android.intent.extra.STREAM");
				if (uri == null)
				{
					final ClipData clipData = shareIntent.getClipData();
					// The first clip item's text is imported only when the isPrefOff check returns
					// true; otherwise the user gets the unable-to-read toast.
					if ((clipData != null) && CalendarUtils.isPrefOff(context, "Sharing clipboard data", false))
						CalendarUtils.importSharedText(context, clipData.getItemAt(0).getText().toString());
					else
						CalendarMain.displayToast2(context, context.getApplicationContext().getResources().getString(R.string.Unable_To_Read_Text), -1);
				}
				else
				{
					// The shared content is opened through the content resolver and read in full
					// below.
					final InputStream inStream = context.getContentResolver().openInputStream(uri);
					final BufferedInputStream bufferedStream = new BufferedInputStream(inStream);
					try
					{
					// The stream is read to its end, and the bytes read are used as they are.
					final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					// The stream is copied in 8 KB chunks until read returns -1.
					final byte[] chunk = new byte[8192];
					int bytesRead;
					while ((bytesRead = bufferedStream.read(chunk)) != -1)
						byteStream.write(chunk, 0, bytesRead);
					final int available = byteStream.size();
					if (available > 0)
					{
						final byte[] buffer = byteStream.toByteArray();
						// The bytes are decoded with the platform default charset.
						final String sharedText = new String(buffer);
						// Both markers are searched case-insensitively by upper-casing with
						// Locale.ROOT, and the one found first decides; text with BEGIN:VCALENDAR
						// at 0 and BEGIN:VCARD at 500 is treated as a calendar.
						final int vCardStart = sharedText.toUpperCase(Locale.ROOT).indexOf("BEGIN:VCARD");
						final int vCalendarStart = sharedText.toUpperCase(Locale.ROOT).indexOf("BEGIN:VCALENDAR");
						if ((vCardStart >= 0) && ((vCalendarStart == -1) || (vCardStart < vCalendarStart)))
						{
							// Text is appended to any pending vCard import file, so several shares
							// add up in one file.
							final File importFile = new File(AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "vCardFileToImport.vcf");
							CalendarUtils.writeTextFile(context, importFile.isFile() ? CalendarUtils.readTextFile(context, importFile.getPath(), 0) + sharedText : sharedText,
														importFile.getPath());
							CalendarMain.displayToast2(context, context.getApplicationContext().getResources().getString(R.string.vCard_added), -1);
						}
						else if ((vCalendarStart >= 0) && ((vCardStart == -1) || (vCalendarStart < vCardStart)))
						{
							// The iCalendar file is written only when showSubscriptionPrompt
							// returns false; otherwise the shared text is not stored.
							if (! CalendarUtils.showSubscriptionPrompt(context, "iCalendar SHARE import", true))
							{
								final File importFile = new File(AppSettings.dataDirName + "ExportedCalendars" + CalendarUtils.pathSeparator + "iCalendarFileToImport.ics");
								CalendarUtils.writeTextFile(context, importFile.isFile() ? CalendarUtils.readTextFile(context, importFile.getPath(), 0) + sharedText : sharedText,
															importFile.getPath());
								// These flags record that an iCalendar import is waiting and that
								// the main display needs a refresh.
								CalendarUtils.icsImportPending = true;
								CalendarMain.displayUpToDate = false;
								CalendarMain.displayToast2(context, context.getApplicationContext().getResources().getString(R.string.icalendar_events_added), -1);
							}
						}
						else
							CalendarUtils.importSharedText(context, sharedText);
					}
					else
						CalendarUtils.logError(context, "handleSharedFile()", "inStream.available() returned zero??", null);
					}
					finally
					{
						// Closing the buffered stream in finally also closes the stream it wraps,
						// on every path out of the read.
						bufferedStream.close();
					}
				}
			}
			catch (Exception ex)
			{
				CalendarUtils.logError(context, "handleSharedFile()", "Unable to import text file", ex);
				CalendarMain.displayToast2(context, context.getApplicationContext().getResources().getString(R.string.Unable_To_Read_Text), -1);
			}

			// The action thread starts after the import whether or not it succeeded, and the
			// return keeps the calendar dialog from showing on this path.
			final Thread thread = new ActionThread(1, this);
			thread.start();
			return;
		}

		final Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Bundle.getBoolean gives false for a missing key, so extras without this key switch
			// the list to category mode.
			handlingCalendars = extras.getBoolean("HandlingCalendars");
		}

		RecordStore.loadCalendars(activeInstance);
		if ((RecordStore.calendarNames == null) && (! CalendarUtils.calendarFileExists()))
		{
			// With no calendar names and no calendar file there is nothing to list, so the
			// activity ends with RESULT_CANCELED.
			setResult(RESULT_CANCELED);
			dismissDialogs();
			finish();
			return;
		}

		/*
		 *  If deleting Calendar(s) remove them from the Filter
		 */
		if (handlingCalendars && (RecordStore.calendarNames != null))
			for (int k = CategoryTable.categoryTypes.length - 1; k >= 0; k--)
				if (CategoryTable.categoryTypes[k].categoryName.startsWith("A_"))
				{
					// The calendar name follows the "A_" prefix and is compared, ignoring case,
					// with each sanitized calendar name; if the search runs to the end of the
					// list, the category is removed, so "A_Work" goes when no calendar sanitizes
					// to "Work".
					final String calName = CategoryTable.categoryTypes[k].categoryName.substring(2);
					int calNum;

					for (calNum = 0; calNum < RecordStore.calendarNames.length; calNum++)
						if (CalendarUtils.sanitizeName(RecordStore.calendarNames[calNum]).equalsIgnoreCase(calName))
							break;
					if (calNum == RecordStore.calendarNames.length)
						CategoryTable.removeCategory(CategoryTable.categoryTypes[k].categoryID);
				}

		// The first show of this id goes through onCreateDialog, and every show through
		// onPrepareDialog.
		showDialog(CALENDAR_SHOW_DIALOG_ID);
	}

	/**
	 * Builds each dialog's layout and wires its listeners once per id; the integer given to each
	 * listener picks the action for that button, and onPrepareDialog fills in the content.
	 */
	@Override
	public final Dialog onCreateDialog(int dialogId)
	{
		currentDialog = null;
		switch (dialogId)
		{
			case COLOR_SWATCH_DIALOG_ID:
				swatchDialog = new Dialog(activeInstance);
				swatchDialog.setContentView(R.layout.colorswatch);
				swatchDialog.setTitle(R.string.ColorDialogTitle);
				WindowManager.LayoutParams cwlp = swatchDialog.getWindow().getAttributes();
				cwlp.width  = WindowManager.LayoutParams.FILL_PARENT;
				swatchDialog.getWindow().setAttributes(cwlp);

				Button cbutton = (Button)swatchDialog.findViewById(R.id.SwatchCancel);
				cbutton.setOnClickListener(new CalendarClickListener2(this, 2));
				Button rbutton = (Button)swatchDialog.findViewById(R.id.SwatchRGBSlider);
				rbutton.setOnClickListener(new CalendarClickListener2(this, 3));

				TableLayout table = (TableLayout)swatchDialog.findViewById(R.id.SwatchTable);
				table.removeAllViews();
				int red = 0, blue = 0, green = 0;

				// Six cells per row and 36 rows give 216 colours. red steps by 768 and is shifted
				// right 4, blue steps by 3 and is shifted left 4, and green steps by 48, so every
				// channel takes the values 0, 48, 96, 144, 192 and 240.
				for (int row = 0; row < 36; row++)
				{
					TableRow trow = new TableRow(this);
					for (int col = 0; col < 6; col++)
					{
						Button cellButton = new Button(this);
						// The three counters sit in separate ranges, red in multiples of 768,
						// green in multiples of 48 below 256, and blue at most 15, so their sum
						// gives every cell a distinct id.
						final int newColor = red + green + blue;
						cellButton.setId(newColor);

						cellButton.setHeight(64);
						cellButton.setMinimumWidth((CalendarMain.screenWidth - 12) / 6);
						cellButton.setBackgroundColor(Color.rgb(red >> 4, green, blue << 4));
						cellButton.setOnClickListener(swatchClickListener);
						trow.addView(cellButton);

						// red cycles across the columns, so one row shares one blue level; for
						// example row 0 column 1 is rgb(48, 0, 0), and after column 5 red resets
						// and blue moves to 3, which shows as 48. After blue 15, green rises by
						// 48.
						if (red == (15 << 8))
						{
							red = 0;
							if (blue == 15)
							{
								blue = 0;
								green += 48;
							}
							else
								blue += 3;
						}
						else
							red += (3 << 8);
					}

					table.addView(trow);
				}

				currentDialog = swatchDialog;
				break;

			case PREF_COLOR_RGB_DIALOG_ID:
				// The RGB dialog's three bars share one SeekBarProgressListener, and each dialog
				// gets its own cancel listener code.
				rgbDialog = new Dialog(activeInstance);
				rgbDialog.setContentView(R.layout.color_rgb);

				WindowManager.LayoutParams mm = rgbDialog.getWindow().getAttributes();
				mm.width  = WindowManager.LayoutParams.FILL_PARENT;
				rgbDialog.getWindow().setAttributes(mm);

				Button btCancel = (Button)rgbDialog.findViewById(R.id.PrefColorCancel);
				btCancel.setOnClickListener(new CalendarClickListener2(this, 5));

				Button btRemove = (Button)rgbDialog.findViewById(R.id.PrefColorRemove);
				btRemove.setOnClickListener(new CalendarClickListener2(this, 6));

				Button btOK = (Button)rgbDialog.findViewById(R.id.PrefColorOK);
				btOK.setOnClickListener(new CalendarClickListener2(this, 7));

				Button redButton = (Button)rgbDialog.findViewById(R.id.RedButton);
				redButton.setOnClickListener(new CalendarClickListener2(this, 8));
				Button greenButton = (Button)rgbDialog.findViewById(R.id.GreenButton);
				greenButton.setOnClickListener(new CalendarClickListener2(this, 9));
				Button blueButton = (Button)rgbDialog.findViewById(R.id.BlueButton);
				blueButton.setOnClickListener(new CalendarClickListener2(this, 10));

				SeekBarProgressListener SBlistener = new SeekBarProgressListener(0);
				SeekBar seekBar = (SeekBar)rgbDialog.findViewById(R.id.seekred);
				seekBar.setOnSeekBarChangeListener(SBlistener);
				seekBar = (SeekBar)rgbDialog.findViewById(R.id.seekgreen);
				seekBar.setOnSeekBarChangeListener(SBlistener);
				seekBar = (SeekBar)rgbDialog.findViewById(R.id.seekblue);
				seekBar.setOnSeekBarChangeListener(SBlistener);

				CheckBox checkBox = (CheckBox)rgbDialog.findViewById(R.id.LockSliders);
				checkBox.setOnCheckedChangeListener(new CheckedChangeHandler(0));
				rgbDialog.setOnCancelListener(new DialogCancelListener(1));

				currentDialog = rgbDialog;
				break;

			case ICON_DIALOG_ID:
				iconDialog = new Dialog(activeInstance);
				iconDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				iconDialog.setContentView(R.layout.icondialog);

				// Icons are read on first use, and only then is the page reset to 1.
				if (CalendarUtils.iconIds == null)
				{
					CalendarUtils.readUserIcons2(CalendarMain.appContext);
					iconPage = 1;
				}

				WindowManager.LayoutParams klp = iconDialog.getWindow().getAttributes();
				klp.width  = WindowManager.LayoutParams.FILL_PARENT;
				klp.height = WindowManager.LayoutParams.FILL_PARENT;
				iconDialog.getWindow().setAttributes(klp);

				ImageButton pageButton = (ImageButton)iconDialog.findViewById(R.id.IconPrevPage);
				pageButton.setOnClickListener(new CalendarClickListener2(this, 26));
				pageButton = (ImageButton)iconDialog.findViewById(R.id.IconNextPage);
				pageButton.setOnClickListener(new CalendarClickListener2(this, 27));
				Spinner pageSpinner = (Spinner)iconDialog.findViewById(R.id.IconPageSpinner);
 				pageSpinner.setOnItemSelectedListener(new IconPageSelectedListener(2, this));

				final Button iconFind = (Button)iconDialog.findViewById(R.id.IconFindButton);
				iconFind.setOnClickListener(new CalendarClickListener2(this, 29));
				iconFind.setOnLongClickListener(new CalendarActivityLongClickListener(this, 5));
				ImageButton iconCancel = (ImageButton)iconDialog.findViewById(R.id.IconCancel);
				iconCancel.setOnClickListener(new ActionClickListener(this, 0));

				Button iconRemove = (Button)iconDialog.findViewById(R.id.IconRemove);
				iconRemove.setOnClickListener(new ActionClickListener(this, 1));
				iconDialog.setOnCancelListener(new DialogCancelListener(4));

				currentDialog = iconDialog;
				break;

			case COLOR_DIALOG_ID:
				colorDialog = new Dialog(activeInstance);
				colorDialog.setContentView(R.layout.colordialog);
				colorDialog.setTitle(R.string.ColorDialogTitle);

				WindowManager.LayoutParams lp = colorDialog.getWindow().getAttributes();
				lp.width  = WindowManager.LayoutParams.FILL_PARENT;
				colorDialog.getWindow().setAttributes(lp);

				Button button1 = (Button)colorDialog.findViewById(R.id.ColorCancel);
				button1.setOnClickListener(new ActionClickListener(this, 3));

				Button button2 = (Button)colorDialog.findViewById(R.id.ColorRemove);
				button2.setOnClickListener(new ActionClickListener(this, 4));

				Button button3 = (Button)colorDialog.findViewById(R.id.ColorOK);
				button3.setOnClickListener(new ActionClickListener(this, 5));

				Button button4 = (Button)colorDialog.findViewById(R.id.SetDefaultForeGround);
				button4.setOnClickListener(new ActionClickListener(this, 6));

				Button button5 = (Button)colorDialog.findViewById(R.id.SetDefaultBackGround);
				button5.setOnClickListener(new CalendarClickListener2(this, 0));

				// One button per colorValues entry, each found through the matching colorViewIds
				// id and given the same listener code.
				for (int k = 0; k < CalendarMain.colorValues.length; k++)
				{
					ImageButton b = (ImageButton)colorDialog.findViewById(CalendarMain.colorViewIds[k]);
					b.setOnClickListener(new CalendarClickListener2(this, 1));
				}

				TextView colorButton1 = (TextView)colorDialog.findViewById(R.id.SelectedForeColor);
				colorButton1.setLongClickable(true);
				colorButton1.setOnLongClickListener(new CalendarActivityLongClickListener(this, 0));
				TextView colorButton2 = (TextView)colorDialog.findViewById(R.id.SelectedBackColor);
				colorButton2.setLongClickable(true);
				colorButton2.setOnLongClickListener(new CalendarActivityLongClickListener(this, 1));

				colorDialog.setOnCancelListener(new DialogCancelListener(0));

				currentDialog = colorDialog;
				break;

 			case EDIT_CALENDAR_DIALOG_ID:
				editCalendarDialog = new Dialog(activeInstance);
				editCalendarDialog.setContentView(R.layout.edit_calendar);
				WindowManager.LayoutParams blp = editCalendarDialog.getWindow().getAttributes();
				blp.width  = WindowManager.LayoutParams.FILL_PARENT;
				editCalendarDialog.getWindow().setAttributes(blp);

				ImageButton bcb = (ImageButton)editCalendarDialog.findViewById(R.id.EditCalendarForeColor);
				bcb.setOnClickListener(new CalendarClickListener2(this, 11));
				bcb.setOnLongClickListener(new CalendarActivityLongClickListener(this, 2));
				bcb = (ImageButton) editCalendarDialog.findViewById(R.id.EditCalendarBackColor);
				bcb.setOnClickListener(new CalendarClickListener2(this, 12));
				bcb.setOnLongClickListener(new CalendarActivityLongClickListener(this, 3));

				bcb = (ImageButton)editCalendarDialog.findViewById(R.id.EditCalendarIcon);
				bcb.setOnClickListener(new CalendarClickListener2(this, 14));

				Button ccb = (Button)editCalendarDialog.findViewById(R.id.EditCalendarCancel);
				ccb.setOnClickListener(new CalendarClickListener2(this, 15));
				Button cb  = (Button)editCalendarDialog.findViewById(R.id.EditCalendarRemove);
				cb.setOnClickListener(new CalendarClickListener2(this, 16));
				Button cb2 = (Button)editCalendarDialog.findViewById(R.id.EditCalendarRename);
				cb2.setOnClickListener(new CalendarClickListener2(this, 17));
				Button okb = (Button)editCalendarDialog.findViewById(R.id.EditCalendarOK);
				okb.setOnClickListener(new CalendarClickListener2(this, 18));

				editCalendarDialog.setOnCancelListener(new DialogCancelListener(2));
				currentDialog = editCalendarDialog;
				break;

			case CALENDAR_SHOW_DIALOG_ID:
				calendarDialog = new Dialog(activeInstance);
				calendarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  		calendarDialog.setContentView(R.layout.calendar_selection);
		  	    WindowManager.LayoutParams cashlp = calendarDialog.getWindow().getAttributes();
		  	    cashlp.width  = WindowManager.LayoutParams.FILL_PARENT;
				calendarDialog.getWindow().setAttributes(cashlp);
		  	    // The list rows use the shared click and long-click listener fields.
		  	    ListView list = (ListView)calendarDialog.findViewById(R.id.CalendarList);
				list.setOnItemClickListener(calendarItemClickListener);
				list.setOnItemLongClickListener(calendarItemLongClickListener);

			  	Button showButton   = (Button)calendarDialog.findViewById(R.id.CalendarAll);
				showButton.setOnClickListener(new CalendarClickListener2(this, 19));
			  	Button hideButton   = (Button)calendarDialog.findViewById(R.id.CalendarNone);
				hideButton.setOnClickListener(new CalendarClickListener2(this, 20));
			  	Button deleteButton = (Button)calendarDialog.findViewById(R.id.CategoryDelete);
				deleteButton.setOnClickListener(new CalendarClickListener2(this, 21));

			  	Button exportButton = (Button)calendarDialog.findViewById(R.id.CalendarExport);
				exportButton.setOnClickListener(new CalendarClickListener2(this, 22));
			    Button importButton = (Button)calendarDialog.findViewById(R.id.CalendarImport);
				importButton.setOnClickListener(new CalendarClickListener2(this, 23));

			    ImageButton okButton  = (ImageButton)calendarDialog.findViewById(R.id.CalendarDone);
				okButton.setOnClickListener(new CalendarClickListener2(this, 24));
			  	ImageButton addButton = (ImageButton)calendarDialog.findViewById(R.id.CalendarAdd);
				addButton.setOnClickListener(new CalendarClickListener2(this, 25));

				calendarDialog.setOnCancelListener(new DialogCancelListener(3));
				currentDialog = calendarDialog;
				break;
		 }

		return currentDialog;
    }

	/**
	 * Clearing calendarTypes makes the list dialog rebuild its rows from the current data when it
	 * is shown again.
	 */
	@Override
	public final void onNewIntent(Intent intent)
	{
		activeInstance = this;
		CalendarUtils.logWithUpdateTriggers(this, "CalendarActivity.onNewIntent() entered");
		calendarTypes = null;
		showDialog(CALENDAR_SHOW_DIALOG_ID);
		super.onNewIntent(intent);
	}

	/**
	 * Runs on every showDialog and fills the dialog from the static state; CalendarMain.resources
	 * is refreshed first because every branch reads strings through it.
	 */
	@Override
	public final void onPrepareDialog(int dialogId, Dialog dialog)
	{
		Resources resources = getResources(); // Context.getResources();
		CalendarMain.resources = resources;
		int icon;

		switch (dialogId)
		{
			case CALENDAR_SHOW_DIALOG_ID:
				calendarDialog = dialog;
				TextView tv = (TextView)dialog.findViewById(R.id.CalendarTitle);
				tv.setText(CalendarMain.resources.getString(handlingCalendars ? R.string.SelectCalendarSpinLabel : R.string.SelectCategorySpinLabel));

				final Button exportButton = (Button)calendarDialog.findViewById(R.id.CalendarExport);
				final Button importButton = (Button)calendarDialog.findViewById(R.id.CalendarImport);
				final Button deleteButton = (Button)calendarDialog.findViewById(R.id.CategoryDelete);
				// The delete button stays hidden unless the list is in category mode and the
				// isPrefOff check returns true.
				deleteButton.setVisibility(View.GONE);
				if (handlingCalendars)
				{
					exportButton.setText(CalendarMain.resources.getString(R.string.Export));
					importButton.setVisibility(View.VISIBLE);
				}
				else
				{
					exportButton.setText(CalendarMain.resources.getString(R.string.NewCategory));
					importButton.setVisibility(View.GONE);
					if (CalendarUtils.isPrefOff(activeInstance, "Delete Category Button", false))
						deleteButton.setVisibility(View.VISIBLE);
				}

				ListView list = (ListView)calendarDialog.findViewById(R.id.CalendarList);
				// Rebuilt when null, otherwise re-sorted in place, so edits already made to the
				// entries are kept.
				if (calendarTypes == null)
					calendarTypes = CalendarListAdapter.buildCalendarTypes();
				else
					Collections.sort(calendarTypes, new SortingComparator(0));

				ImageButton addButton = (ImageButton)calendarDialog.findViewById(R.id.CalendarAdd);
				addButton.setVisibility(handlingCalendars ? View.VISIBLE : View.GONE);

				CalendarListAdapter adapter = new CalendarListAdapter(this, R.layout.calendar_row, calendarTypes, 0);
				list.setAdapter(adapter);
				// The list scrolls so the edited entry sits 75 pixels from the top, but only when
				// editIndex is within the adapter's count.
				if (editIndex < adapter.getCount())
					list.setSelectionFromTop(editIndex, 75);
				adapter.notifyDataSetChanged();
				break;

			case EDIT_CALENDAR_DIALOG_ID:
				try
				{
					editCalendarDialog = dialog;
					if (calendarTypes == null)
					{
						calendarTypes = CalendarListAdapter.buildCalendarTypes();
						CalendarUtils.logWithUpdateTriggers(activeInstance, "EDIT_CALENDAR_DIALOG_ID: calendarTypes was null!");
					}
					// An editIndex outside the list throws here, and the catch below logs it.
					editCalendarDialog.setTitle(calendarTypes.get(editIndex).name);
					if (editBackup == null)
						editBackup = (CalendarEntry)calendarTypes.get(editIndex).clone();

					ImageButton thisButton = (ImageButton)editCalendarDialog.findViewById(R.id.EditCalendarForeColor);
					// With colours locked, the foreground button shows the backup's background
					// colour; in either mode a null colour shows as black.
					if (AppSettings.getBoolPref(AppSettings.colorsLockedKey))
					{
						if (editBackup.backColor != null)
							thisButton.setBackgroundColor(editBackup.backColor);
						else
							thisButton.setBackgroundColor(Color.BLACK);
					}
					else
					{
						if (editBackup.foreColor != null)
							thisButton.setBackgroundColor(editBackup.foreColor);
						else
							thisButton.setBackgroundColor(Color.BLACK);
					}

					final TextView hTextView = (TextView)editCalendarDialog.findViewById(R.id.EditForeColorHint);
					final TextView nTextView = (TextView)editCalendarDialog.findViewById(R.id.NoteOnHiddenBackgroundColor);
					final LinearLayout backColorPanel = (LinearLayout)editCalendarDialog.findViewById(R.id.BackColorPanel);
					if (AppSettings.getBoolPref(AppSettings.colorsLockedKey))
					{
						hTextView.setText(R.string.ColorsLockedTogether);
						backColorPanel.setVisibility(View.GONE);
						nTextView.setVisibility(View.VISIBLE);
					}
					else
					{
						hTextView.setText(R.string.LongPress);
						backColorPanel.setVisibility(View.VISIBLE);
						nTextView.setVisibility(View.GONE);

						thisButton = (ImageButton)editCalendarDialog.findViewById(R.id.EditCalendarBackColor);
						if (editBackup.backColor != null)
							thisButton.setBackgroundColor(editBackup.backColor);
						else
							thisButton.setBackgroundColor(Color.WHITE);
					}

					ImageButton iconButton = (ImageButton)editCalendarDialog.findViewById(R.id.EditCalendarIcon);
					icon = CalendarUtils.resolveIconSize(iconButton.getWidth()) - 10;
					if (editBackup.iconIndex == -1)
						iconButton.setImageBitmap(null);
					else
						iconButton.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.getBitmapFromKey(CalendarMain.appContext, editBackup.iconIndex),
																			icon, icon, true));

					CheckBox checkBox = (CheckBox)editCalendarDialog.findViewById(R.id.EditCalendarSelected);
					checkBox.setChecked(editBackup.selected);
					// A negative timezoneMode marks a category: it gets the category label, a
					// hidden sync box and visible remove and rename buttons, while a calendar gets
					// the opposite.
					checkBox.setText((editBackup.timezoneMode < 0) ? CalendarMain.resources.getString(R.string.CategorySelected)
														           : CalendarMain.resources.getString(R.string.CalendarSelected));
					checkBox = (CheckBox)editCalendarDialog.findViewById(R.id.EditCalendarSynced);
					checkBox.setChecked(editBackup.synced);
					checkBox.setVisibility((editBackup.timezoneMode < 0) ? View.GONE : View.VISIBLE);

					Button removeButton = (Button)editCalendarDialog.findViewById(R.id.EditCalendarRemove);
					removeButton.setVisibility((editBackup.timezoneMode < 0) ? View.VISIBLE : View.GONE);
					Button renameButton = (Button)editCalendarDialog.findViewById(R.id.EditCalendarRename);
					renameButton.setVisibility((editBackup.timezoneMode >= 0) ? View.GONE : View.VISIBLE);
				}
				catch (Exception ex)
				{
					CalendarUtils.logError(activeInstance, "OnPrepareEditCalendarDialog()", "", ex);
				}
				break;

			case ICON_DIALOG_ID:
				iconDialog = dialog;

				// Same grid formula as showIconPage, so the page worked out here matches the one
				// that method draws.
				final int rows = CalendarMain.mainInstance.computeVisibleRows();
				final int cols = (CalendarMain.screenWidth - 10) / CalendarUtils.defaultAlarmMinutes;
		  		// The page comes from the selected icon's position; index 45 at 40 icons per page
		  		// is on page 2, and an unknown icon opens page 1.
		  		icon = CalendarUtils.indexOfId(CalendarMain.selectedIconId);
		  		EditText et = (EditText)iconDialog.findViewById(R.id.IconFindText);
		  		et.setText("");
		  		if (icon >= 0)
		  			iconPage = (icon / (rows * cols)) + 1;
		  		else
		  			iconPage = 1;

		  		// A non-negative selectedIconId that is not found among the icons triggers a toast
		  		// naming the id.
		  		if ((icon < 0) && (CalendarMain.selectedIconId >= 0))
		  			CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.Undefined_Icon) + " " + CalendarMain.selectedIconId);

				Spinner pageSpinner = (Spinner)iconDialog.findViewById(R.id.IconPageSpinner);
				// Page count is (length - 1) / (rows * cols) + 1; for 85 icons and 40 per page that is
				// 3.
				iconPageCount = ((CalendarUtils.iconIds.length - 1) / (rows * cols)) + 1;
				String[] pageList = new String[iconPageCount];
				for (int p = 0; p < iconPageCount; p++)
					pageList[p] = CalendarMain.resources.getString(R.string.Page) + " " + (p + 1) + " " + CalendarMain.resources.getString(R.string.Of) + " " + iconPageCount;
				final ArrayAdapter<String> pageAdapter = new ArrayAdapter<String>(activeInstance, android.R.layout.simple_spinner_item, pageList);
				pageSpinner.setAdapter(pageAdapter);
				pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Called only after iconPageCount is set, since showIconPage ignores pages beyond
				// it.
				showIconPage(iconPage);
				break;

			case COLOR_DIALOG_ID:
				colorDialog = dialog;

				// Needs editBackup to be non-null, so the edit dialog has to be prepared before
				// this one.
				foreColor = editBackup.foreColor;
				backColor = editBackup.backColor;

				for (int k = 0; k < CalendarMain.colorValues.length; k++)
				{
					ImageButton thisColorButton = (ImageButton)colorDialog.findViewById(CalendarMain.colorViewIds[k]);
					thisColorButton.setBackgroundColor(AppSettings.getColorPref(CalendarMain.colorValues[k]));
				}

				TextView colorButton1 = (TextView)colorDialog.findViewById(R.id.SelectedForeColor);
				final Button setDefaultFB1 = (Button)colorDialog.findViewById(R.id.SetDefaultForeGround);
				if (foreColor != null)
					colorButton1.setBackgroundColor(foreColor);
				else
					colorButton1.setBackgroundColor(Color.BLACK);
				// A null or black foreground is shown as the default, and its set-default button
				// is disabled; nothing in this branch enables it again.
				if ((foreColor == null) || CalendarUtils.equalNullable(foreColor, Color.BLACK))
				{
					colorButton1.setText(CalendarMain.resources.getString(R.string.default_string));
					setDefaultFB1.setEnabled(false);
				}
				else
					colorButton1.setText("");

				// The button is hidden when showSubscriptionPrompt returns true and shown
				// otherwise.
				if (CalendarUtils.showSubscriptionPrompt(activeInstance, "Set Default F/B Gnd Buttons", false))
					setDefaultFB1.setVisibility(View.GONE);
				else
					setDefaultFB1.setVisibility(View.VISIBLE);

				// When this check returns true, short taps are wired too, and the long-click
				// listener set in onCreateDialog is replaced with code 4; the background box below
				// gets code 6.
				if (CalendarUtils.isPrefOff(activeInstance, "Short tap for RGB Color Selector", false))
				{
					colorButton1.setClickable(true);
					colorButton1.setOnClickListener(new CalendarClickListener2(this, 13));
					colorButton1.setLongClickable(true);
					colorButton1.setOnLongClickListener(new CalendarActivityLongClickListener(this, 4));
				}

				TextView colorButton2 = (TextView)colorDialog.findViewById(R.id.SelectedBackColor);
				final Button setDefaultFB2 = (Button)colorDialog.findViewById(R.id.SetDefaultBackGround);
				if (backColor != null)
					colorButton2.setBackgroundColor(backColor);
				else
					colorButton2.setBackgroundColor(Color.WHITE);
				// A null or white background counts as the default, mirroring the foreground check
				// with white in place of black.
				if ((backColor == null) || CalendarUtils.equalNullable(backColor, Color.WHITE))
				{
					colorButton2.setText(CalendarMain.resources.getString(R.string.default_string));
					setDefaultFB2.setEnabled(false);
				}
				else
					colorButton2.setText("");

				if (CalendarUtils.showSubscriptionPrompt(activeInstance, "Set Default F/B Gnd Buttons", false))
					setDefaultFB2.setVisibility(View.GONE);
				else
					setDefaultFB2.setVisibility(View.VISIBLE);

				if (CalendarUtils.isPrefOff(activeInstance, "Short tap for RGB Color Selector", false))
				{
					colorButton2.setClickable(true);
					colorButton2.setOnClickListener(new CalendarClickListener2(this, 28));
					colorButton2.setLongClickable(true);
					colorButton2.setOnLongClickListener(new CalendarActivityLongClickListener(this, 6));
				}

				final LinearLayout backgroundColors = (LinearLayout)colorDialog.findViewById(R.id.BackGroundColors);
				if (AppSettings.getBoolPref(AppSettings.colorsLockedKey))
				{
					// With colours locked, the colour buttons from index 16 onward and the whole
					// background panel are hidden.
					for (int k = 16; k < CalendarMain.colorValues.length; k++)
					{
						ImageButton thisColorButton = (ImageButton)colorDialog.findViewById(CalendarMain.colorViewIds[k]);
						thisColorButton.setVisibility(View.GONE);
					}
					backgroundColors.setVisibility(View.GONE);
				}
				else
					backgroundColors.setVisibility(View.VISIBLE);
				break;

			case COLOR_SWATCH_DIALOG_ID:
				swatchDialog = dialog;
				break;

			case PREF_COLOR_RGB_DIALOG_ID:
				rgbDialog = dialog;

				int color = Color.WHITE;
				// For the foreground with colours locked, the sliders start from backColor, or
				// black if it is null; unlocked, they start from foreColor, and a null foreColor
				// gives black. For the background, a null value gives white, so colorTarget 1 with
				// no backColor starts at 255, 255, 255.
				if (colorTarget == 0)
				{
					rgbDialog.setTitle(resources.getString(R.string.ForeColorCalendarTitle));
					if (foreColor != null)
						if (AppSettings.getBoolPref(AppSettings.colorsLockedKey))
							color = (backColor != null) ? backColor : Color.BLACK;
						else
							color =foreColor;
					else
						color = Color.BLACK;
				}
				else
				{
					rgbDialog.setTitle(resources.getString(R.string.BackColorCalendarTitle));
					if (backColor != null)
						color = backColor;
				}

				Button thisButton = (Button)rgbDialog.findViewById(R.id.PrefColorSetDefault);
				thisButton.setVisibility(View.GONE);
				CheckBox checkBox = (CheckBox)rgbDialog.findViewById(R.id.LockSliders);
				checkBox.setChecked(false);

				// The flag stays true across all three programmatic setProgress calls and is
				// cleared before the preview is refreshed.
				CalendarUtils.colorUpdating = true;
				SeekBar seekBar = (SeekBar)rgbDialog.findViewById(R.id.seekred);
				// Each channel from 0 to 255 goes to its slider, to the shared CalendarUtils value
				// and to the button label.
				int red = Color.red(color);
				seekBar.setProgress(red);
				CalendarUtils.colorRed = red;
				thisButton = (Button)rgbDialog.findViewById(R.id.RedButton);
				thisButton.setText(String.valueOf(red));

				seekBar = (SeekBar)rgbDialog.findViewById(R.id.seekgreen);
				int green = Color.green(color);
				seekBar.setProgress(green);
				CalendarUtils.colorGreen = green;
				thisButton = (Button)rgbDialog.findViewById(R.id.GreenButton);
				thisButton.setText(String.valueOf(green));

				seekBar = (SeekBar)rgbDialog.findViewById(R.id.seekblue);
				int blue  = Color.blue(color);
				seekBar.setProgress(blue);
				CalendarUtils.colorBlue = blue;
				thisButton = (Button)rgbDialog.findViewById(R.id.BlueButton);
				thisButton.setText(String.valueOf(blue));
				CalendarUtils.colorUpdating = false;

				// The preview is drawn once, after all three channels are set.
				CalendarUtils.updateColorPreview(CalendarMain.resources, rgbDialog);

				thisButton = (Button)rgbDialog.findViewById(R.id.PrefColorRemove);
				thisButton.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Restarts the timestamp each time the activity returns to the foreground.
	 */
	@Override
	public final void onResume()
	{
		startTime = CalendarUtils.currentDateTime().getTime();
		super.onResume();
	}

}

package com.solnerix.PimlicalA;


import BraviVan.CALrec;
import BraviVan.StringHelpers;
import BraviVan.UiTaskRunner;
import BraviVan.HitRect;
import BraviVan.ActionDialogListener;
import BraviVan.CancelDialogListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.GestureDetector;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.util.Locale;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.EditTextDialogListener;
import app.listeners.EditLongClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.CalendarUiTask;

public class CalendarMain extends     Activity implements GestureDetector.OnGestureListener
{
	public static        int				tappedIcon;
	public static        String				statusText;
	public static        Dialog				extraDialog;
	public static        int				selectedIconId;
	public static        Integer			advance;
	public static        Resources			resources;
	public static        boolean			activeFlag;
	public static        Dialog				editDialog;
	public static        Dialog				iconDialog;
	public static        Dialog				secondaryDialog;
	public static 		 CALrec				currentRecord2;
	public static        int				iconCallback;
	public static        int				nTopDay          	   	 	 = 0;
	public static        String 			findIconString				 = "";
	public static        boolean			hyperlinkApplied		     = false;
	public static        CalendarMain 		instance             		 = null;
	public static final  String[] 			itemTypeCodes      			 = {"App", "Flt", "Tsk"};
	public static        AlertDialog 		alertDialog         		 = null;
	public static        boolean            fastCacheLoaded      		 = false;
	public static final String				encodedKey					 = "|zl{zh~m_xr~vs1|pr";
	public static final String				encodedLongKey				 = "Ovrsv|pLpykh~mz_xr~vs1|pr";
	public static        boolean			pendingFlag					 = false;
	public static final int[] 				colorPalette           		 = {R.id.DayOfWeek1, R.id.DayOfWeek2, R.id.DayOfWeek3, R.id.DayOfWeek4, R.id.DayOfWeek5, R.id.DayOfWeek6, R.id.DayOfWeek7};
	public static final int[]				dateNavButtonIds    		 = {R.id.Jan, R.id.Feb, R.id.Mar, R.id.Apr, R.id.May, R.id.Jun, R.id.Jul, R.id.Aug, R.id.Sep, R.id.Oct, R.id.Nov, R.id.Dec};
	/**
	 * There are 42 day cells, which is 6 weeks of 7 days; this matches the 6 week-number views.
	 */
	public static final int[]				dateDayButtonIds   			 = {R.id.Day0, R.id.Day1, R.id.Day2, R.id.Day3, R.id.Day4, R.id.Day5, R.id.Day6, R.id.Day7, R.id.Day8, R.id.Day9, R.id.Day10, R.id.Day11, R.id.Day12, R.id.Day13, R.id.Day14, R.id.Day15, R.id.Day16, R.id.Day17, R.id.Day18, R.id.Day19, R.id.Day20, R.id.Day21, R.id.Day22, R.id.Day23, R.id.Day24, R.id.Day25, R.id.Day26, R.id.Day27, R.id.Day28, R.id.Day29, R.id.Day30, R.id.Day31, R.id.Day32, R.id.Day33, R.id.Day34, R.id.Day35, R.id.Day36, R.id.Day37, R.id.Day38, R.id.Day39, R.id.Day40, R.id.Day41};
	public static final int[]				weekNumberViewIds    		 = {R.id.WeekNumber0, R.id.WeekNumber1, R.id.WeekNumber2, R.id.WeekNumber3, R.id.WeekNumber4, R.id.WeekNumber5};
	public static final int[]				dayColorIds            		 = {R.id.H0, R.id.H1, R.id.H2, R.id.H3, R.id.H4, R.id.H5, R.id.H6, R.id.H7, R.id.H8, R.id.H9, R.id.H10, R.id.H11, R.id.H12, R.id.H13, R.id.H14, R.id.H15, R.id.H16, R.id.H17, R.id.H18, R.id.H19, R.id.H20, R.id.H21, R.id.H22, R.id.H23};
	/**
	 * There are 12 buttons, one per 5 minutes from 0 to 55. The fine buttons below add 1 to 4
	 * minutes.
	 */
	public static final int				minuteButtonIds[]			 = new int[] {R.id.M0, R.id.M5, R.id.M10, R.id.M15, R.id.M20, R.id.M25, R.id.M30, R.id.M35, R.id.M40, R.id.M45, R.id.M50, R.id.M55};
	public static final int[]				fineMinuteButtonIds     	 = {R.id.Mplus1, R.id.Mplus2, R.id.Mplus3, R.id.Mplus4};
	public static final int[]				timeButtonIds      	 		 = {R.id.TimePicker_0, R.id.TimePicker_1, R.id.TimePicker_2, R.id.TimePicker_3, R.id.TimePicker_4, R.id.TimePicker_5, R.id.TimePicker_6, R.id.TimePicker_7, R.id.TimePicker_8, R.id.TimePicker_9};
	public static final int				slotCounts[]       			 = new int[] {0, 0, 0, 0};
	/**
	 * The 16 foreground entries come first, then the 16 background entries, in the same order as
	 * colorButtonIds, so the two arrays share an index.
	 */
	public static final int				digitButtonIds[]  			 = new int[] {AppSettings.foreColor1, AppSettings.foreColor2, AppSettings.foreColor3, AppSettings.foreColor4, AppSettings.foreColor5, AppSettings.foreColor6, AppSettings.foreColor7, AppSettings.foreColor8, AppSettings.foreColor9, AppSettings.foreColor10, AppSettings.foreColor11, AppSettings.foreColor12, AppSettings.foreColor13, AppSettings.foreColor14, AppSettings.foreColor15, AppSettings.foreColor16, AppSettings.backColor1, AppSettings.backColor2, AppSettings.backColor3, AppSettings.backColor4, AppSettings.backColor5, AppSettings.backColor6, AppSettings.backColor7, AppSettings.backColor8, AppSettings.backColor9, AppSettings.backColor10, AppSettings.backColor11, AppSettings.backColor12, AppSettings.backColor13, AppSettings.backColor14, AppSettings.backColor15, AppSettings.backColor16};
	public static final int				colorButtonIds[] 			 = new int[] {R.id.F1, R.id.F2, R.id.F3, R.id.F4, R.id.F5, R.id.F6, R.id.F7, R.id.F8, R.id.F9, R.id.F10, R.id.F11, R.id.F12, R.id.F13, R.id.F14, R.id.F15, R.id.F16, R.id.B1, R.id.B2, R.id.B3, R.id.B4, R.id.B5, R.id.B6, R.id.B7, R.id.B8, R.id.B9, R.id.B10, R.id.B11, R.id.B12, R.id.B13, R.id.B14, R.id.B15, R.id.B16};
	public static final int				statusBarViewIds[]		     = new int[] {R.id.StatusBarView0, R.id.StatusBarView1, R.id.StatusBarView2, R.id.StatusBarView3, R.id.StatusBarView4, R.id.StatusBarView5, R.id.StatusBarView6, R.id.StatusBarView7};
	public static final HitRect      		commandBarHitRects[]    	 = new HitRect[8];
	public static        int				iconSelection                = -1;
	public static        Integer 			foreColorValue      		 = null;
	public static        Integer 			backColorValue      		 = null;
	public static        boolean 			isForegroundColor    		 = true;
	public static float 					scrollOffset        		 = -1f;
	public static        boolean			busyFlag					 = false;
	public static        boolean			refreshFlag					 = false;
	public static int						lastDayIndex    			 = -1;
	public static long 						lastTapTime          		 = 0L;
	public static        long 				lastSyncTime         		 = 0L;
	public static int						advancePosition 			 = -1;
	public static long						lastEventTime				 = -1L;
	public static boolean					hideDone             		 = true;
	public static       String     			backupLog        			 = "";
	public static Toast 					toast               		 = null;
	public static       String 				openDialogList				 = "";
	public static Thread					restartThread                = null;
	public static final UiTaskRunner 		dayCache 		             = new UiTaskRunner(10);
	public static final UiTaskRunner 		dateFormatter 		         = new UiTaskRunner(11);
	public static final UiTaskRunner 		failureRunnable 		     = new UiTaskRunner(12);
	public static Context					appContext					 = null;
	public static boolean					restartPending				 = false;
	public static String					lastTitle					 = "";
	public static String					lastMessage					 = "";
	public static String					lastDetail					 = "";
	public static int						pendingCount				 = 0;
	public static final UiTaskRunner 		reminderCache 		         = new UiTaskRunner(13);
	public static Handler					handler						 = null;
	public static int						searchStartIndex			 = 0;
	public static File						editedFile       			 = null;
	public static        String 			findText 					 = "";
	public static boolean					editorFlag					 = false;
	public        final ListItemClickHandler buttonCallback			     = new ListItemClickHandler(this, 4);
	public        final CalendarMenuListener advanceListener			 = new CalendarMenuListener(this, 1);
	public        final CalendarUiTask dialogListener			         = new CalendarUiTask(this, 7);

	public CalendarMain()
	{
		// Publishes this activity for the static methods, which build dialogs and toasts through
		// instance.
		instance = this;
	}

	/**
	 * Opens the icon picker for one icon slot. This only happens while an edit dialog and a record
	 * both exist; otherwise nothing happens. The form is saved into the record first, so edits
	 * made so far survive the picker.
	 */
	public static void showIconPicker(CalendarMain calendarMain,  int buttonId){
		boolean doit = false;
		calendarMain.getClass();
		if (editDialog != null && currentRecord2 != null) {
			CalendarUtils.saveFormToRecord(editDialog);
			findIconString = "";
			doit = true;
		}
		if (doit) {
			hideKeyboard(instance);
			// The icon size is derived from the height of the edit dialog's OK button.
			CalendarUtils.resolveIconSize(((Button) editDialog.findViewById(R.id.EditOK)).getHeight());
			tappedIcon = buttonId;
			// A record with no icon array, or one too short for this slot, starts the picker with
			// -1 (no selection).
			if (currentRecord2.icon != null && currentRecord2.icon.length > buttonId) {
				selectedIconId = currentRecord2.icon[buttonId];
			} else {
				selectedIconId = -1;
			}
			iconCallback = 0;
			calendarMain.showDialog(12);
		}
	}

    /**
     * Maps the chosen advance to the alarm offset that is used. A null advance stays null. A zero
     * advance becomes -60 when databaseID is 4 or more and the zero-advance setting is non-zero. A
     * positive advance becomes 0, with a toast, when databaseID is 4 or more. Every other value
     * passes through unchanged.
     */
    public static Integer resolveAlarmOffset()
	{
		Integer advance2;
		if (advance == null) {
			// No advance has been chosen
			advance2 = null;
		} else if (advance.intValue() == 0 && currentRecord2.databaseID >= 4 && AppSettings.getSetting(AppSettings.zeroAdvanceSetting) != 0) {
			// It's been set to zero
			advance2 = -60;
		} else if (currentRecord2 != null && currentRecord2.databaseID >= 4 && advance.intValue() > 0) {
			// A positive advance is refused for these records
			advance2 = 0;
			showToastMessage(resources.getString(R.string.no_post_time_alarm));
		} else {
			advance2 = advance;
		}
		return advance2;
	}

	// Shows the text in a full-screen editor, optionally searching for searchText from startIndex
	public static void showTextEditor(String content, String searchText, int startIndex, File file, boolean editorFlag)
	{
		// These are kept in static fields so they outlive this call. searchStartIndex may be
		// replaced below once the search result is known.
		CalendarMain.searchStartIndex = startIndex;
		CalendarMain.editorFlag = editorFlag;
		CalendarMain.editedFile = file;
		AlertDialog.Builder builder = new AlertDialog.Builder(instance, android.R.style.Theme_Holo_NoActionBar_Fullscreen);
		EditText editText = new EditText(instance);
		editText.setTextIsSelectable(true);
		editText.setCursorVisible(true);
		editText.setText(content);
		// Searching only happens when the search text is not blank and a file is given. Both sides
		// are lowercased with Locale.ROOT, so matching ignores case the same way on every device
		// locale.
		if (searchText.trim().length() > 0 && file != null) {
			Locale locale = Locale.ROOT;
			int indexOf = content.toLowerCase(locale).indexOf(searchText.toLowerCase(locale), startIndex);
			if (indexOf >= 0) {
				editText.setSelection(indexOf, searchText.length() + indexOf);
				// The next search begins one past this match, so a repeated find moves forward.
				// For example, a match at 40 makes the next search start at 41.
				CalendarMain.searchStartIndex = indexOf + 1;
				CalendarMain.findText = searchText;
			} else {
				// On a miss the next search wraps to the start of the text.
				CalendarMain.searchStartIndex = 0;
				showToastMessage(resources.getString(R.string.MemoStringNotFound) + ": " + searchText);
				// Math.min keeps the end of the selection within texts shorter than 20 characters.
				// The second call collapses it to a caret at 0.
				editText.setSelection(0, Math.min(20, content.length()));
				editText.setSelection(0, 0);
			}
		} else if (startIndex != 0) {
			// Selects up to 20 characters before startIndex and then leaves a bare caret at
			// startIndex. For example, startIndex 5 gives a selection of 0..5, because Math.max
			// keeps the start from going below zero.
			editText.setSelection(Math.max(0, startIndex - 20), startIndex);
			editText.setSelection(startIndex, startIndex);
		} else {
			editText.setSelection(0, Math.min(20, content.length()));
			editText.setSelection(0, 0);
		}
		builder.setView(editText);
		editText.requestFocus();
		// A file named Temp.txt, in any letter case, opens read-only under a View title and has no
		// Save button.
		if (editedFile != null && editedFile.getName().equalsIgnoreCase("Temp.txt")) {
			makeReadOnly(editText);
			StringBuilder title = new StringBuilder();
			StringHelpers.appendResourceString(resources, R.string.ViewLegend, title, ": ");
			builder.setTitle(title.append(editedFile.getName()).toString());
		} else if (editedFile != null) {
			StringBuilder title = new StringBuilder();
			StringHelpers.appendResourceString(resources, R.string.Edit, title, ": ");
			builder.setTitle(title.append(editedFile.getName()).toString());
			builder.setPositiveButton(resources.getString(R.string.SaveButton), new EditTextDialogListener(editText, 0));
		} else {
			builder.setTitle(searchText);
			builder.setPositiveButton(resources.getString(R.string.OK), new ActionDialogListener(10));
		}
		// Find and Start/End are offered only when a file is being edited.
		if (editedFile != null) {
			builder.setNeutralButton(resources.getString(R.string.find_plus), new EditTextDialogListener(editText, 1));
			builder.setNegativeButton(resources.getString(R.string.StartEnd), new EditTextDialogListener(editText, 2));
		}
		(alertDialog = builder.create()).setOnCancelListener(new CancelDialogListener(2));
		// Taps outside the dialog do not dismiss it, so only the buttons or Back close the editor.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		// Buttons 3 and 2 are View.GONE-style constants' neighbours in AlertDialog: -3 is
		// BUTTON_NEUTRAL (Find) and -2 is BUTTON_NEGATIVE (Start/End). The dialog only builds its
		// buttons during show(), so these long-click listeners have to be attached after it.
		if (editedFile != null) {
			alertDialog.getButton(-3).setOnLongClickListener(new EditLongClickListener(editText, 0));
			alertDialog.getButton(-2).setOnLongClickListener(new EditLongClickListener(editText, 1));
		}
	}

	// Restores the icon picker to its paged, searchable state
	public static void showIconSearchControls()
	{
		// Clears any icon filter. In the calls below, 8 is View.GONE and 0 is View.VISIBLE: the
		// All Icons button and the recent-icons label are hidden, and the find and paging controls
		// are shown.
		findIconString = "";
		((Button) iconDialog.findViewById(R.id.AllIconsButton)).setVisibility(8);
		((Button) iconDialog.findViewById(R.id.IconRecent)).setVisibility(0);
		((Button) iconDialog.findViewById(R.id.IconFindButton)).setVisibility(0);
		((EditText) iconDialog.findViewById(R.id.IconFindText)).setVisibility(0);
		Spinner spinner = (Spinner) iconDialog.findViewById(R.id.IconPageSpinner);
		spinner.setVisibility(0);
		// The page list returns to its first page.
		spinner.setSelection(0);
		((TextView) iconDialog.findViewById(R.id.IconRecentIconsText)).setVisibility(8);
		((ImageButton) iconDialog.findViewById(R.id.IconPrevPage)).setVisibility(0);
		((ImageButton) iconDialog.findViewById(R.id.IconNextPage)).setVisibility(0);
	}
}

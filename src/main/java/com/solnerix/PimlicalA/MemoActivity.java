/*
 * Runs the memo screen of the app, keeping every memo in memory as an encoded byte record in the
 * static memoRecords array. On start the database is loaded from Memos.dat, and any records
 * appended since the last full write to the log Memos_updates.dat are replayed on top. The list,
 * edit and category dialogs are built once in onCreateDialog and refilled in onPrepareDialog,
 * where filterAndSortMemos turns the filter flags into filteredIndexes, a list of positions in
 * that array. An edit is encoded field by field into the static recordBuffer by storeMemoRecord
 * and appended to the update log. writeLocalMemosFile2 later folds all records into a fresh
 * Memos.dat and deletes the log. Nearly all state is static and most helpers read appContext, so
 * it must be set before they run.
 */
package com.solnerix.PimlicalA;

import BraviVan.ActionDialogListener;
import BraviVan.ActionThread;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.EventConstants;
import BraviVan.FileDialog;
import BraviVan.SectionedRecordAdapter;
import BraviVan.SortingComparator;
import BraviVan.StringHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import app.listeners.AppSettings;
import app.listeners.ArchiveWriterThread;
import app.listeners.CalendarUtils;
import app.listeners.CheckedChangeHandler;
import app.listeners.DataActionDialogListener;
import app.listeners.DialogKeyHandler;
import app.listeners.EditTextDialogListener;
import app.listeners.FixedWidthSpan;
import app.listeners.FontArrayAdapter;
import app.listeners.ListLongClickListener;
import app.listeners.MemoCancelListener;
import app.listeners.MemoClickListener;
import app.listeners.MemoDialogListener;
import app.listeners.MemoFileCallback;
import app.listeners.MemoImportRunnable;
import app.listeners.MemoItemClickListener;
import app.listeners.MemoLongClickListener;
import app.listeners.NoteTextWatcher;

/**
 * Shows its whole interface through managed dialogs 0 (list), 1 (edit) and 2 (categories) and
 * never sets a content view of its own. Because its fields are static they outlive a single
 * instance, and finishMemoActivity and resetFilters are what put them back to their starting
 * values.
 */
public class MemoActivity extends Activity {
    public static Context appContext;
    public static Context sortContext;
    public static boolean openedFromWidget;
    /**
     * Decoded copy of the memo open in the edit dialog. The edit dialog puts title in the title
     * box, location in the text box and notes as the category, and shows summary as the UID line.
     * The flags isSelected, isCompleted, isAllDay and isPinned drive the Deleted, Favorite,
     * Protected and Secret boxes.
     */
    public static EventConstants selectedMemo;
    /**
     * Position of selectedMemo in memoRecords. A value of -1 makes storeMemoRecord append a new
     * record instead of replacing one, and makes saveEditedMemo request a resort.
     */
    public static int selectedRecordIndex;
    public static Dialog listDialog;
    public static Dialog editDialog;
	public static Dialog categoryDialog;
    public static Dialog activeDialog;
    /**
     * Set to the current time in onCreate, onNewIntent and onResume; finishMemoActivity sets it to
     * 0 to mark that the memo screen has shut down.
     */
    public static long sessionStartTime;
	/**
	 * Temporary sort code for the list, where -1 means use the memoSortOrder setting. Codes come
	 * in pairs 0/1, 2/3 and 4/5, and in each pair the even code is the ascending one in
	 * filterAndSortMemos.
	 */
	public static int sortField = -1;
	public static boolean sortAscending = true;
	/**
	 * Maps a choice position in the sort dialogs to a sort code; positions and codes are equal, so
	 * choice k selects code k and indexOfValue gives the checked row back.
	 */
	public static final Integer[] sortFieldCodes = {0, 1, 2, 3, 4, 5};
	public static String[] sortOptions;
	/**
	 * -1 when the memoSortDescending setting is on, otherwise 1; it is set just before each sort
	 * of the list or the cache.
	 */
	public static int sortDirection;
	public static int selectedPosition = -1;
	/**
	 * Value of the MemoAction intent extra. "EditOneMemo" makes finishEditing end the activity
	 * with RESULT_CANCELED instead of going back to the list.
	 */
	public static String memoAction = "";
	/**
	 * Text filter matched against string fields by filterAndSortMemos; an empty string turns text
	 * filtering off.
	 */
	public static String filterString = "";
	/**
	 * Comma-separated category names compared case-insensitively; an empty string shows every
	 * category.
	 */
	public static String categoryFilter = "";
	public static boolean recentOnly = false;
	public static boolean favoritesOnly = false;
	/**
	 * When false while the default sort is in effect, filterAndSortMemos keeps the cache order,
	 * which is already sorted, instead of sorting again.
	 */
	public static boolean resortNeeded;
	/**
	 * Widens the text filter: when true, string fields other than TYPE_EIGHT and TYPE_SEVEN are
	 * searched too, besides the title and text fields.
	 */
	public static boolean filterFieldsOnly = false;
    public static byte[][] memoRecords; // Master cache of Memo records held as bytes
    /**
     * Caret position saved by saveEditedMemo. When it is 0 or more it is restored in the edit
     * dialog and forces the soft keyboard open.
     */
    public static int cursorPosition = -1;
	public static int searchPosition = -1;
	public static String lastFindText = "";
	public static String pendingMemoId = "";
	/**
	 * Positions in memoRecords of the memos that pass the current filters, in display order. The
	 * list adapter and the reselection loop read records through these positions rather than
	 * through copies of the records.
	 */
	public static ArrayList<Integer> filteredIndexes = null;
	/**
	 * Chooses what the category dialog works on: 0 is the selected memo's categories, 1 is the
	 * list's category filter, and 2 relabels the Delete button as Preserve.
	 */
	public static int categoryMode;
	/**
	 * When true, the category dialog in filter mode keeps the checks already on screen instead of
	 * rebuilding them from categoryFilter.
	 */
	public static boolean categoryFilterSaved;
	public static String lastFilterString = "";
	/**
	 * Rebuilt from the records by getListOfAllCategories each time the category dialog is
	 * prepared.
	 */
	public static ArrayList<String> categoryList = null;
	/**
	 * Name of the view chosen by the contactMemoStartupView setting. It acts as a favorites or
	 * recent filter only until the list dialog is first prepared, which resets it to the all view.
	 */
	public static String startupView;
	/**
	 * Makes the next edit dialog use the "create new memo" title; onPrepareDialog clears it right
	 * after choosing the title.
	 */
	public static boolean creatingNewMemo;
	/**
	 * When true, the recent filter uses a cutoff of 0, so any memo with a last access date counts
	 * as recent.
	 */
	public static boolean ageLimitDisabled;
	public static boolean includeDeleted = false;
	public static boolean deletedOnly = false;
	public static ProgressDialog progressDialog;
	/**
	 * Bundle passed to onCreate, kept so that onNewIntent and onPrepareDialog can rebuild
	 * selectedMemo if it was lost.
	 */
	public static Bundle savedInstanceState;
	public static byte[] recordBuffer; // Holds the record while it is being encoded
	public static int recordBufferLength; // Used to track the end of the record within the recordBuffer array
	public static int recordIndex; // Index of the record currently being processed, also reported in log messages
	/**
	 * Category names listed in the category dialog in addition to those found in the records;
	 * finishMemoActivity empties it.
	 */
	public static ArrayList<String> extraCategories = new ArrayList();
	public static String[] memoUniqueIds; // Unique IDs of the cached records, used to match update records with the records they replace
	/**
	 * Backup file names offered by showRestoreDialog.
	 */
	public static String[] backupNames;
	public static Dialog restoreDialog;
	public static boolean dataLoaded;
	public static boolean initialSelectionDone;
	public static String editMemoUniqueId = ""; // Unique ID of the memo passed in for the "EditOneMemo" action
	/**
	 * Set by the constructor so static helpers such as launchMemoActivity can reach the running
	 * activity; finishMemoActivity clears it.
	 */
	public static MemoActivity currentInstance = null;
	/**
	 * Created only when null, so both handlers survive from one activity instance to the next and
	 * stay bound to the thread that first ran onCreate.
	 */
	public static Handler uiHandler;
	public static Handler workHandler;

	/**
	 * Built once per instance, so every preparation of the list and category dialogs attaches
	 * these same listener objects.
	 */
	public final MemoItemClickListener categoryItemClickListener = new MemoItemClickListener(this,0);
	public final MemoItemClickListener memoItemClickListener = new MemoItemClickListener(this,1);
	public final ListLongClickListener memoItemLongClickListener = new ListLongClickListener(this,4);

	public final MemoImportRunnable dialogDismissListener = new MemoImportRunnable(this,0);
	public final MemoImportRunnable dialogCancelListener = new MemoImportRunnable(this,1);

	/**
	 * Records this object as the running instance before any lifecycle method runs.
	 */
	public MemoActivity() {
		currentInstance = this;
	}

    /**
     * Builds a memo object from one cached record by reading each field through getField. A
     * missing, null or unreadable field gives its empty value (an empty string, false, or a null
     * date) rather than an exception.
     */
    public static EventConstants decodeMemoRecord(Context appContext,byte[][] cacheArray,int recordIndex) {
		EventConstants returnMemo = new EventConstants();
		
		returnMemo.isSelected = (Boolean) getField(appContext,cacheArray,recordIndex,EventConstants.TYPE_ONE,1);
		returnMemo.endDate = (Date) getField(appContext,cacheArray,recordIndex,EventConstants.TYPE_TWO,3);
		returnMemo.startDate = (Date) getField(appContext,cacheArray,recordIndex,EventConstants.TYPE_THREE,3);
		returnMemo.reminderDate = (Date)getField(appContext,cacheArray,recordIndex,EventConstants.TYPE_FOUR,3);
		returnMemo.title = getStringField(appContext,cacheArray,recordIndex,EventConstants.TYPE_FIVE);
		returnMemo.location = getStringField(appContext,cacheArray,recordIndex,EventConstants.TYPE_SIX);
		returnMemo.notes = getStringField(appContext,cacheArray,recordIndex,EventConstants.TYPE_SEVEN);
		// A record without a category field decodes with an empty string, so the text of
		// R.string.unfiled is shown instead.
		if (returnMemo.notes.length() == 0) {
			returnMemo.notes = StringHelpers.getAppString(appContext,R.string.unfiled);
		}
		returnMemo.summary = getStringField(appContext,cacheArray,recordIndex,EventConstants.TYPE_EIGHT);
		returnMemo.isCompleted = (Boolean) getField(appContext,cacheArray,recordIndex,EventConstants.TYPE_NINE,1);
		returnMemo.isPinned = (Boolean) getField(appContext,cacheArray,recordIndex,EventConstants.TYPE_TEN,1);
		returnMemo.isAllDay = (Boolean) getField(appContext,cacheArray,recordIndex,EventConstants.TYPE_ELEVEN,1);

		return returnMemo;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	
		// The static context must be set first, because nearly every helper in the class reads
		// appContext, including restoreMemoVariables2 just below.
		appContext = this;
		sessionStartTime = (new Date()).getTime();
		savedInstanceState = icicle;

        // Rebuilds the selected memo and memo action when the system recreates the activity.
        if (icicle != null) {
            MemoActivity.restoreMemoVariables2(icicle);
        }
        // Clears launch state so that the widget flag or the single-memo ID of a previous launch
        // does not carry into this one.
        pendingMemoId = "";
		openedFromWidget = false;
		resortNeeded = true;
		editMemoUniqueId = "";

		if (uiHandler == null)
            uiHandler = new Handler();
		if (workHandler == null)
            workHandler = new Handler();

		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			String localString = extras.getString("MemoLaunch");
			// Only the exact value "FromWidget" marks a widget launch, ignoring case; that flag
			// later makes onUserLeaveHint save and close the screen.
			openedFromWidget = (localString != null && localString.equalsIgnoreCase("FromWidget"));
			memoAction = extras.getString("MemoAction");
			if (memoAction != null && memoAction.equalsIgnoreCase("EditOneMemo")) {
				editMemoUniqueId = extras.getString("MemoUniqueID");
				// When the ID still carries its "MemoUniqueID" marker, only the text after it is
				// kept; 12 is the length of that marker.
				if (editMemoUniqueId != null && editMemoUniqueId.length() > 0 && editMemoUniqueId.contains("MemoUniqueID"))
					editMemoUniqueId = StringHelpers.substringAfterIndex(editMemoUniqueId,"MemoUniqueID",12);
			}
		}

		// Settings can be absent when the process was started straight into this screen. readState
		// is raised around the static initialization and lowered again afterwards.
		if (AppSettings.settings == null || AppSettings.settings.length == 0 || AppSettings.dataDirName == null) {
            CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext,"Memos:onCreate() - had to call InitializationForOnCreate");
			CalendarMain.readState++;
            CalendarMain.doStaticInitialization2(CalendarMain.appContext,false);
			CalendarMain.readState--;
		}

		// The contactMemoStartupView setting indexes the ContactMemoStartupView string array, and
		// the chosen name sets recentOnly or favoritesOnly.
		String viewName = StringHelpers.getStringArrayRes(appContext, R.array.ContactMemoStartupView)[AppSettings.getInt(AppSettings.contactMemoStartupView)];
		MemoActivity.startupView = viewName;
		MemoActivity.recentOnly = com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext,R.string.contact_memo_view_recent,viewName);
		viewName = MemoActivity.startupView;
		MemoActivity.favoritesOnly = com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext,R.string.contact_memo_view_favorites,viewName);

		MemoActivity.filterString = "";

		// Path of the main database: the data folder, then PimlicalMemos, the path separator and
		// Memos.dat.
		File f = new File(StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"),CalendarUtils.pathSeparator,"Memos.dat"));
		// With no database file, an empty one is written with forceWrite set so that the file
		// exists, and the user is then asked whether to set up the memo database.
		if (!f.isFile()) {
			MemoActivity.memoRecords = null;
			writeLocalMemosFile2(appContext,true);
			AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
			alert.setTitle(appContext.getApplicationContext().getResources().getString(R.string.MemoDatabaseMissing));
			alert.setMessage(appContext.getApplicationContext().getResources().getString(R.string.SetupMemoDatabaseQuery) + AppSettings.lineSeparator + "(" + f + ")");
			alert.setPositiveButton(StringHelpers.getAppString(appContext,R.string.Yes), new MemoDialogListener(this,0));
			alert.setNegativeButton(StringHelpers.getAppString(appContext,R.string.No), new MemoDialogListener(this,1));
			alert.show();
		} else {
			// An existing database is read off the UI thread behind a progress spinner.
			loadMemosInBackground();
		}
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		// Cleared first so that an id other than 0, 1 or 2 returns null.
		MemoActivity.activeDialog = null;
		switch (id) {
		case 0:
			listDialog = new Dialog(MemoActivity.appContext);
			listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			listDialog.setContentView(R.layout.memo_list);

			// The list is pinned to the top of the screen at full width.
			listDialog.getWindow().setGravity(Gravity.TOP);
			WindowManager.LayoutParams params = listDialog.getWindow().getAttributes();	
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			listDialog.getWindow().setAttributes(params);

			// A key handler on the dialog itself, because the activity has no view of its own to
			// receive keys.
			listDialog.setOnKeyListener(new DialogKeyHandler(this,3));

			Button sortButton = (Button) listDialog.findViewById(R.id.MemosSort);
			sortButton.setOnClickListener(new MemoClickListener(this,4));
			sortButton.setOnLongClickListener(new MemoLongClickListener(this,0));

			Button sortDescendingButton = (Button) listDialog.findViewById(R.id.MemosSortDescending);
			sortDescendingButton.setOnClickListener(new MemoClickListener(this,5));
			sortDescendingButton.setOnLongClickListener(new MemoLongClickListener(this,1));

			Button memoAddButton = (Button) listDialog.findViewById(R.id.MemosAdd);
			memoAddButton.setOnClickListener(new MemoClickListener(this,6));
			
			Button memoFindButton = (Button) listDialog.findViewById(R.id.MemosFind);
			memoFindButton.setOnClickListener(new MemoClickListener(this,7));
			memoFindButton.setOnLongClickListener(new MemoLongClickListener(this,2));

			Button memoAllButton = (Button) listDialog.findViewById(R.id.MemosAll);
			memoAllButton.setOnClickListener(new MemoClickListener(this,8));
			memoAllButton.setOnLongClickListener(new MemoLongClickListener(this,3));
			
			ImageButton memoCategoriesButton = (ImageButton) listDialog.findViewById(R.id.MemosCategories);
			// Toolbar images are decoded from resources and scaled to the app's icon size before
			// being set.
			memoCategoriesButton.setImageBitmap(CalendarMain.scaleToIconSize(BitmapFactory.decodeResource(MemoActivity.appContext.getResources(),R.drawable.categoryiconplus)));
			memoCategoriesButton.setOnClickListener(new MemoClickListener(this,9));
			memoCategoriesButton.setOnLongClickListener(new MemoLongClickListener(this,4));

			ImageButton memoFavoritesButton = (ImageButton) listDialog.findViewById(R.id.MemosFavorites);
			memoFavoritesButton.setImageBitmap(CalendarMain.scaleToIconSize(BitmapFactory.decodeResource(MemoActivity.appContext.getResources(),R.drawable.favorite)));
			memoFavoritesButton.setOnClickListener(new MemoClickListener(this,10));

			ImageButton memoRecentButton = (ImageButton) listDialog.findViewById(R.id.MemosRecent);
			memoRecentButton.setImageBitmap(CalendarMain.scaleToIconSize(BitmapFactory.decodeResource(MemoActivity.appContext.getResources(),R.drawable.alarmicon)));
			memoRecentButton.setOnClickListener(new MemoClickListener(this,11));
			memoRecentButton.setOnLongClickListener(new MemoLongClickListener(this,5));

			ImageButton memoMenuButton = (ImageButton) listDialog.findViewById(R.id.MemosMenu);
			memoMenuButton.setImageBitmap(CalendarMain.scaleToIconSize(BitmapFactory.decodeResource(MemoActivity.appContext.getResources(),R.drawable.statusbarmenu)));
			memoMenuButton.setOnClickListener(new MemoClickListener(this,12));

			Button memoDoneButton = (Button) listDialog.findViewById(R.id.MemosDone);
			memoDoneButton.setOnClickListener(new MemoClickListener(this,13));

			ListView memoList = (ListView) listDialog.findViewById(R.id.MemosList);
			// List rows react to both click and long click through the listener fields built once
			// per instance.
			memoList.setOnItemClickListener(memoItemClickListener);
			memoList.setOnItemLongClickListener(memoItemLongClickListener);

			// Cancelling the list, edit or category dialog is routed to MemoCancelListener with 2,
			// 0 and 1 respectively.
			listDialog.setOnCancelListener(new MemoCancelListener(2));

			MemoActivity.activeDialog = listDialog;
			break;
		case 1:
			editDialog = new Dialog(MemoActivity.appContext);
			editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			editDialog.setContentView(R.layout.memo_edit);

			// The edit dialog fills the whole screen in both directions, unlike the other two,
			// which only take full width.
			WindowManager.LayoutParams eparams = editDialog.getWindow().getAttributes();	
			eparams.width = WindowManager.LayoutParams.MATCH_PARENT;
			eparams.height = WindowManager.LayoutParams.MATCH_PARENT;
			editDialog.getWindow().setAttributes(eparams);

			ImageButton cancelButton = (ImageButton) editDialog.findViewById(R.id.MemoEditCancel);
			cancelButton.setOnClickListener(new MemoClickListener(this,14));

			ImageButton findButton = (ImageButton) editDialog.findViewById(R.id.MemoEditFind);
			findButton.setOnClickListener(new MemoClickListener(this,15));

			ImageButton nextButton = (ImageButton) editDialog.findViewById(R.id.MemoEditNext);
			nextButton.setOnClickListener(new MemoClickListener(this,16));

			ImageButton upDownButton = (ImageButton) editDialog.findViewById(R.id.MemoUpDown);
			upDownButton.setOnClickListener(new MemoClickListener(this,17));

			ImageButton toggleButtonBars = (ImageButton) editDialog.findViewById(R.id.MemoToggleButtonBars);
			toggleButtonBars.setOnClickListener(new MemoClickListener(this,18));
	        
			ImageButton okButton = (ImageButton) editDialog.findViewById(R.id.MemoEditOK);
			okButton.setOnClickListener(new MemoClickListener(this,19));

			CheckBox protectCheckbox = (CheckBox) editDialog.findViewById(R.id.MemoEditProtected);
			// Toggling Protected is handled live by CheckedChangeHandler rather than waiting for
			// the memo to be saved.
			protectCheckbox.setOnCheckedChangeListener(new CheckedChangeHandler(1));
			
			EditText textField = (EditText)editDialog.findViewById(R.id.MemoEditText);
			// Changes to the memo text are watched while typing.
			textField.addTextChangedListener(new NoteTextWatcher(this,2));
			
			editDialog.setOnCancelListener(new MemoCancelListener(0));
			
			MemoActivity.activeDialog = editDialog;
			break;
		case 2:
			// Only the category dialog keeps a title bar; the list and edit dialogs request
			// FEATURE_NO_TITLE.
			MemoActivity.categoryDialog = new Dialog(MemoActivity.appContext);
			MemoActivity.categoryDialog.setTitle(appContext.getApplicationContext().getResources().getString(R.string.MemoCategoryString));

			categoryDialog.setContentView(R.layout.memo_categories);
			WindowManager.LayoutParams mparams = categoryDialog.getWindow().getAttributes();	
			mparams.width = WindowManager.LayoutParams.MATCH_PARENT;
			categoryDialog.getWindow().setAttributes(mparams);

			Button newCategoryButton = (Button) categoryDialog.findViewById(R.id.MemoCategoryNew);
			newCategoryButton.setOnClickListener(new MemoClickListener(this,0));

			Button categoryOKButton = (Button) categoryDialog.findViewById(R.id.MemoCategoryOK);
			categoryOKButton.setOnClickListener(new MemoClickListener(this,1));

			Button categoryDeleteButton = (Button) categoryDialog.findViewById(R.id.MemoCategoryDelete);
			categoryDeleteButton.setOnClickListener(new MemoClickListener(this,2));

			Button categoryCancelButton = (Button) categoryDialog.findViewById(R.id.MemoCategoryCancel);
			categoryCancelButton.setOnClickListener(new MemoClickListener(this,3));

			categoryDialog.setOnCancelListener(new MemoCancelListener(1));

			MemoActivity.activeDialog = categoryDialog;
			break;
		}
		return activeDialog;
	}

	@Override
	public final void onDestroy() {
		CalendarUtils.logWithUpdateTriggers(appContext,"MemoActivity.onDestroy() called, Memo Open: " + (editDialog != null && selectedMemo != null ? "True" : "False"));
		// A memo open in the edit dialog is saved before the activity goes away, so text typed
		// since the last save is kept.
		if (editDialog != null && selectedMemo != null) { // Save the memo being edited before the activity goes away
			saveEditedMemo(appContext,false);
			finishMemoActivity();
			CalendarUtils.logWithUpdateTriggers(appContext,"MemoActivity.onDestroy() preserved active memo contents");
		} else {
			finishMemoActivity();
		}
		super.onDestroy();
	}

	@Override
	public final void onNewIntent(Intent intent) {
		// The running activity is reused for a new launch, so the context and session time are
		// reset here as well as in onCreate.
		appContext = this;
		pendingMemoId = "";
		sessionStartTime = CalendarUtils.currentDateTime().getTime();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			memoAction = extras.getString("MemoAction");
			String localString = extras.getString("MemoLaunch");
			openedFromWidget = (localString != null && localString.length() > 0 && localString.equalsIgnoreCase("FromWidget"));
		}
		// Rebuilds the selected memo from the saved bundle if the static field was lost while the
		// activity was in the background.
		if (MemoActivity.selectedMemo == null && savedInstanceState != null)
            MemoActivity.restoreMemoVariables2(savedInstanceState);
		CalendarUtils.logWithUpdateTriggers(appContext,"MemoActivity.onNewIntent() - called");
		if (AppSettings.settings == null || AppSettings.settings.length == 0) {
            CalendarUtils.logWithUpdateTriggers(appContext,"Memo:onNewIntent - had to call InitializationForOnCreate");
			CalendarMain.readState++;
            CalendarMain.doStaticInitialization2(CalendarMain.appContext,false);
			CalendarMain.readState--;
		}
		resortNeeded = true;
		// With no cached records the database is read in the background; otherwise the file is not
		// read again, only the due backup runs and the list reopens.
		if (memoRecords == null)
			loadMemosInBackground();
		else {
			backupMemosIfDue();
			showDialog(0);
		}
		super.onNewIntent(intent);
	}

	@Override
	public final void onPause() {
		CalendarUtils.logWithUpdateTriggers(appContext,"MemoActivity.onPause() called...");
		super.onPause();
	}
	
	@Override
	public final void onPrepareDialog(int id, Dialog dialog) {
		// With settings gone the whole app is relaunched, because every step below reads settings.
		if (AppSettings.settings == null || AppSettings.settings.length == 0) { // Don't try to do any work on a dead environment
			CalendarUtils.logWithUpdateTriggers(appContext,"MemosActivity.onPrepareDialog() - environment unstable, relaunching Pimlical");
			CalendarMain.relaunchApp(appContext);
		}
		// Rebuilds selectedMemo from the saved bundle when the static was lost, before the edit
		// case reads it.
		if (savedInstanceState != null && MemoActivity.selectedMemo == null)
            MemoActivity.restoreMemoVariables2(savedInstanceState);

		switch (id) {
		case 0: // List
			listDialog = dialog;
			// Runs before filteredIndexes is read below, and before startupView is reset further
			// down, because the filter still reads startupView.
			filterAndSortMemos();
			
			Button button = (Button)listDialog.findViewById(R.id.MemosAll);
			ImageButton categoriesButton = (ImageButton)listDialog.findViewById(R.id.MemosCategories);
			ImageButton favoritesButton = (ImageButton)listDialog.findViewById(R.id.MemosFavorites);
			ImageButton recentButton = (ImageButton)listDialog.findViewById(R.id.MemosRecent);
			Button sortButton = (Button) listDialog.findViewById(R.id.MemosSort);
			Button sortDescendingButton = (Button) listDialog.findViewById(R.id.MemosSortDescending);

			final int widthFactor = 2;
			// The arrow is a square of half the resolved icon size minus 10. For example, a
			// resolved size of 50 gives mSize 40 and a 20 by 20 arrow.
			int mSize = CalendarUtils.resolveIconSize(button.getHeight()) - 10;
			Rect rect = new Rect(0,0,mSize/widthFactor,mSize/widthFactor);
			
			// Codes 0, 2 and 4 are the ascending sorts and keep the normal button with an up
			// arrow. Any other code, including -1, shows the descending button with a down arrow,
			// and sortButton then points at whichever button is visible.
			if (sortField != 0 && sortField != 2 && sortField != 4) {
				sortButton.setVisibility(View.GONE);
				sortDescendingButton.setVisibility(View.VISIBLE);
				Drawable arrowIcon = MemoActivity.appContext.getApplicationContext().getResources().getDrawable(R.drawable.arrowdown);
				arrowIcon.setBounds(rect);
				sortDescendingButton.setCompoundDrawables(null,null,arrowIcon,null);
				sortButton = sortDescendingButton;
			} else {
				sortButton.setVisibility(View.VISIBLE);
				Drawable arrowIcon = MemoActivity.appContext.getApplicationContext().getResources().getDrawable(R.drawable.arrowup);
				arrowIcon.setBounds(rect);
				sortButton.setCompoundDrawables(null,null,arrowIcon,null);
				sortDescendingButton.setVisibility(View.GONE);
				sortDescendingButton.setText(sortButton.getText().toString());
			}
			
			Button memoFindButton = (Button)listDialog.findViewById(R.id.MemosFind);
			// mutate() gives this button its own drawable state, so the salmon color filter does
			// not tint every other user of the shared default button background.
			Drawable pressedAllButton = getResources().getDrawable(android.R.drawable.btn_default).mutate();
			// The All button is highlighted only when no text filter, category filter, favorites
			// or recent view is active and the startup view is the all view.
			if (filterString.length() == 0 && MemoActivity.categoryFilter.length() == 0 && com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext,R.string.contact_memo_view_all,startupView) && !MemoActivity.favoritesOnly && !MemoActivity.recentOnly)
				pressedAllButton.setColorFilter( new PorterDuffColorFilter( CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
			else
				pressedAllButton.clearColorFilter();
			button.setBackgroundDrawable(pressedAllButton);
			button.setVisibility(View.VISIBLE);

			// A fresh mutated drawable is taken for each button so that each can carry its own
			// highlight.
			pressedAllButton = getResources().getDrawable(android.R.drawable.btn_default).mutate();

			TextView categoryString = (TextView)listDialog.findViewById(R.id.CurrentMemosCategory);
			// An active category filter is shown in capitals above the list and highlights the
			// categories button.
			if (MemoActivity.categoryFilter.length() > 0) {
				categoryString.setVisibility(View.VISIBLE);
				categoryString.setText(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.CurrentDisplayedCategory) + ": " + MemoActivity.categoryFilter.toUpperCase());
				pressedAllButton.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
			}
			else {
				pressedAllButton.clearColorFilter();
				categoryString.setVisibility(View.GONE);
			}
			categoriesButton.setBackgroundDrawable(pressedAllButton);
			categoriesButton.setVisibility(View.VISIBLE);

			TextView showingDeletedMemos = (TextView)listDialog.findViewById(R.id.ShowingDeletedMemos);
			if (includeDeleted || deletedOnly)
				showingDeletedMemos.setVisibility(View.VISIBLE);
			else
				showingDeletedMemos.setVisibility(View.GONE);

			pressedAllButton = getResources().getDrawable(android.R.drawable.btn_default).mutate();
			// Favorites is highlighted either when toggled on or when it is still the startup
			// view.
			if (MemoActivity.favoritesOnly || com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext,R.string.contact_memo_view_favorites,startupView))
				pressedAllButton.setColorFilter( new PorterDuffColorFilter( CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
			else
				pressedAllButton.clearColorFilter();
			favoritesButton.setBackgroundDrawable(pressedAllButton);
			favoritesButton.setVisibility(View.VISIBLE);

			pressedAllButton = getResources().getDrawable(android.R.drawable.btn_default).mutate();
			if (MemoActivity.recentOnly || com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext,R.string.contact_memo_view_recent,startupView))
				pressedAllButton.setColorFilter( new PorterDuffColorFilter( CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
			else
				pressedAllButton.clearColorFilter();
			recentButton.setBackgroundDrawable(pressedAllButton);
			recentButton.setVisibility(View.VISIBLE);

			pressedAllButton = getResources().getDrawable(android.R.drawable.btn_default).mutate();
			// The sort button is highlighted only when a temporary sort differs from the saved
			// default order.
			int defaultSortDisplay = AppSettings.getInt(AppSettings.memoSortOrder);
			if (sortField != -1 && sortField != defaultSortDisplay)
				pressedAllButton.setColorFilter(new PorterDuffColorFilter( CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
			else
				pressedAllButton.clearColorFilter();
			sortButton.setBackgroundDrawable(pressedAllButton);
			sortButton.setVisibility(View.VISIBLE);
			// The label is the first letter of the sort's name in the MemoSort array, upper-cased
			// and followed by "+"; the default sort is used while sortField is -1.
			String defaultSortLabel = StringHelpers.getStringArrayRes(MemoActivity.appContext, R.array.MemoSort)[defaultSortDisplay].substring(0,1);
			sortButton.setText((sortField != -1 ? StringHelpers.getStringArrayRes(MemoActivity.appContext, R.array.MemoSort)[sortField].substring(0,1) : defaultSortLabel).toUpperCase() + "+");

			TextView memosFilterString = (TextView)listDialog.findViewById(R.id.MemosFilterString);
			pressedAllButton = getResources().getDrawable(android.R.drawable.btn_default).mutate();
			// The Find button is highlighted and the filter text shown only while a text filter is
			// set.
			if (filterString.length() == 0) {
				pressedAllButton.clearColorFilter();
				memosFilterString.setVisibility(View.GONE);
			} else {
				pressedAllButton.setColorFilter( new PorterDuffColorFilter( CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
				memosFilterString.setVisibility(View.VISIBLE);
				memosFilterString.setText(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.FilteredBy) + " " + MemoActivity.filterString);
			}
			memoFindButton.setBackgroundDrawable(pressedAllButton);
			memoFindButton.setVisibility(View.VISIBLE);

			// After the first showing the startup view stops acting as a filter; later showings
			// use only the toggle flags.
			startupView = StringHelpers.getAppString(appContext,R.string.contact_memo_view_all);
			
			TextView memoCountView = (TextView)listDialog.findViewById(R.id.MemosCount);
			// The count reads "N (M)" when filtering hides memos. For example, 12 of 40 shown
			// gives "  12 (40)", and with all 40 shown it is just "  40".
			String memoCount = "" + filteredIndexes.size();
			memoCountView.setText("  " + (memoRecords != null && filteredIndexes.size() < memoRecords.length
					? StringHelpers.appendIntAndString(StringHelpers.newBuilderPair(memoCount, " ("), memoRecords.length, ")")
					: memoCount));

			ListView memoList = (ListView)listDialog.findViewById(R.id.MemosList);

			// The fast-scroll thumb is offered only for lists of more than 50 memos.
			memoList.setFastScrollEnabled(filteredIndexes.size() > 50);
			memoList.setSmoothScrollbarEnabled(false);
			// The adapter is handed the position list itself, not copies of the records.
			SectionedRecordAdapter mla = new SectionedRecordAdapter(this, R.layout.memo_row, filteredIndexes, 1);

			memoList.setAdapter(mla);
			mla.notifyDataSetChanged();

			// The previously selected memo is found again by its TYPE_EIGHT unique ID, because its
			// position may have changed after filtering or sorting.
			int newSelectedPosition = -1;
			if (selectedMemo != null) {
				for (int i = 0; i < filteredIndexes.size(); i++) {
					if (selectedMemo.summary.equalsIgnoreCase(getStringField(appContext,memoRecords,filteredIndexes.get(i),EventConstants.TYPE_EIGHT))) {
						newSelectedPosition = i;
						break;
					}
				}
			}
			if (newSelectedPosition >= 0)
				memoList.setSelectionFromTop(newSelectedPosition,0); 
			if (filteredIndexes.size() == 0) 
				StringHelpers.showCalendarMessage(appContext,R.string.NoMatchingMemos,appContext,-1);
			break;
		case 1: // Edit Selected Memo
			editDialog = dialog;
			// A new memo gets the create title, a memo with an empty title gets the not-available
			// text, and otherwise the memo's own title is shown.
			if (creatingNewMemo)
				editDialog.setTitle(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.CreateNewMemo));
			else if (selectedMemo.title.length() == 0)
				editDialog.setTitle(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.NotAvailable));
			else
				editDialog.setTitle(selectedMemo.title);

			// Each showing starts with Next disabled and grayed, and with the find position and
			// text cleared.
			ImageButton mNextButton = (ImageButton)editDialog.findViewById(R.id.MemoEditNext);
			mNextButton.setEnabled(false);
			mNextButton.setImageDrawable(CalendarMain.resources.getDrawable(R.drawable.doublearrowrightgray,null));
			
			MemoActivity.searchPosition = -1;
			MemoActivity.lastFindText = "";
			Font memosFont = AppSettings.getFont(AppSettings.getFontSetting(AppSettings.memoFont));

			EditText memoTitle = (EditText)editDialog.findViewById(R.id.MemoEditTitle);
			memoTitle.setTypeface(memosFont.tf);
			memoTitle.setTypeface(memoTitle.getTypeface(), Typeface.BOLD);
			memoTitle.setTextSize(memosFont.ts);
			memoTitle.setText(selectedMemo.title);
			// Exactly one of the word and sentence capitalization flags is kept on the title box,
			// chosen by the capitalizeTitleWords setting.
			if (AppSettings.getBoolean(AppSettings.capitalizeTitleWords))
				memoTitle.setInputType((memoTitle.getInputType() & ~InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_CAP_WORDS));
			else
				memoTitle.setInputType((memoTitle.getInputType() & ~InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
			// A protected memo (isAllDay) opens read-only: title, text and every checkbox except
			// Protected are disabled, and the title uses the protected color.
			memoTitle.setEnabled(!selectedMemo.isAllDay);
			if (selectedMemo.isAllDay)
				memoTitle.setTextColor(AppSettings.getInt(AppSettings.protectedTitleColor));
			else
				memoTitle.setTextColor(AppSettings.getInt(AppSettings.titleColor));
			
			EditText memoText = (EditText)editDialog.findViewById(R.id.MemoEditText);
			if (AppSettings.getBoolean(AppSettings.memoAutoComplete))
				memoText.setInputType(memoText.getInputType() | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
			else
				memoText.setInputType(memoText.getInputType() & ~(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE));
			memoText.setTypeface(memosFont.tf);
			memoText.setTextSize(memosFont.ts);
			
			// Replace tabs with spans so they line up approximately as in the original
			String originalText = selectedMemo.location;
			// Only text containing a tab is converted to a spannable, so plain memos skip the
			// width measuring in applyTabStops.
			if (originalText.contains("\t")) {
				SpannableStringBuilder sText = new SpannableStringBuilder(originalText);
				applyTabStops(sText,memoText,0,originalText.length());
				memoText.setText(sText);
			} else
				memoText.setText(originalText);
		
			// Keyboard rules for unprotected memos: setting 2 always shows it. It is also shown
			// when returning with a saved caret, or when setting 1 is active and the memo text is
			// empty. Focus goes to the title when it is empty, else to the text. Otherwise
			// settings 0 and 1 hide it.
			if (!selectedMemo.isAllDay) {
				int keyboardSetting = AppSettings.getInt(AppSettings.memoKeyboardMode);
				if (keyboardSetting == 2 || 
						cursorPosition >= 0 || 
						(keyboardSetting == 1 && selectedMemo.location.length() == 0)) {
					editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					if (selectedMemo.title.length() == 0)
						memoTitle.requestFocus();
					else
						memoText.requestFocus();
				}
				else if (keyboardSetting == 0 || keyboardSetting == 1)
					editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
			// Cleared here so that the create title is used only for the first showing after a new
			// memo is started.
			creatingNewMemo = false;
			
			memoText.setEnabled(!selectedMemo.isAllDay);
			memoText.setTextColor(Color.BLACK);

			// The saved caret is restored only when it still lies inside the text; a caret at the
			// very end is not restored.
			if (cursorPosition != -1 && cursorPosition < memoText.getText().toString().length())
				Selection.setSelection(memoText.getText(),cursorPosition);
			
			CheckBox deletedCheckbox = (CheckBox)editDialog.findViewById(R.id.MemoEditDeleted);
			deletedCheckbox.setChecked(selectedMemo.isSelected);
			deletedCheckbox.setEnabled(!selectedMemo.isAllDay);

			CheckBox favoriteCheckbox = (CheckBox)editDialog.findViewById(R.id.MemoEditFavorite);
			favoriteCheckbox.setChecked(selectedMemo.isCompleted);
			favoriteCheckbox.setEnabled(!selectedMemo.isAllDay);

			CheckBox protectCheckbox = (CheckBox)editDialog.findViewById(R.id.MemoEditProtected);
			protectCheckbox.setChecked(selectedMemo.isAllDay);

			CheckBox secretCheckbox = (CheckBox)editDialog.findViewById(R.id.MemoEditSecret);
			secretCheckbox.setChecked(selectedMemo.isPinned);

			secretCheckbox.setEnabled(!selectedMemo.isAllDay);
			TextView dateLabel = (TextView)editDialog.findViewById(R.id.dateline);
			StringBuilder sbDateLine = new StringBuilder(appContext.getApplicationContext().getResources().getString(R.string.created_) + " ");
			sbDateLine.append(selectedMemo.startDate != null
					? DateType.fromSeconds(appContext,selectedMemo.startDate.getTime() / 1000L).format(false)
					: StringHelpers.getAppString(appContext, R.string.NotAvailable));
			sbDateLine.append(". ").append(appContext.getApplicationContext().getResources().getString(R.string.modified_)).append(" ");
			sbDateLine.append(selectedMemo.endDate != null
					? DateType.fromSeconds(appContext,selectedMemo.endDate.getTime() / 1000L).format(false)
					: StringHelpers.getAppString(appContext, R.string.NotAvailable));
			// Memos longer than 524288 characters get an extra line with the large-memo note and
			// their formatted size.
			sbDateLine.append(selectedMemo.location.length() > 524288 ? "\n" + appContext.getApplicationContext().getResources().getString(R.string.LargeMemo) + " " + FileDialog.formatSize(selectedMemo.location.length()) : "");
			// With the debugFiles setting on, the memo's unique ID (summary) is added to the date
			// line.
			sbDateLine.append(AppSettings.getBoolean(AppSettings.debugFiles) ? "\nUID: " + selectedMemo.summary : "");
			dateLabel.setText(sbDateLine.toString());

			break;
		case 2: // Category			
			categoryDialog = dialog;
			// The category list is rebuilt from the records every time the dialog is prepared, so
			// it includes categories added since the last showing.
			MemoActivity.categoryList = getListOfAllCategories(MemoActivity.appContext);

			ListView categoryListView = (ListView)categoryDialog.findViewById(R.id.MemoCategorySelectionList);
			int lRes;
			// The multiple-categories setting picks checkbox rows or radio rows, and the compact
			// layouts are used only when the compactListDialogs setting is on and the isPrefOff
			// check passes.
			if (AppSettings.getBoolean(AppSettings.multipleCategories)) {
				if(AppSettings.getBoolean(AppSettings.compactListDialogs) && CalendarUtils.isPrefOff(MemoActivity.appContext,"UseMoreCompactListDialogs Preference",true)) lRes = R.layout.listrowmultiplechoicesmall;
				else lRes = R.layout.listrowmultiplechoice;
			}
			else {
				if(AppSettings.getBoolean(AppSettings.compactListDialogs) && CalendarUtils.isPrefOff(MemoActivity.appContext,"UseMoreCompactListDialogs Preference",true)) lRes = R.layout.listrowsinglechoicesmall;
				else lRes = R.layout.listrowsinglechoice;				}	
			categoryListView.setAdapter(new FontArrayAdapter(MemoActivity.appContext,lRes,MemoActivity.categoryList,2));

			Button categoryDeleteButton = (Button) categoryDialog.findViewById(R.id.MemoCategoryDelete);
			String categoryFilterString = "";
			// In mode 2 the delete button is relabelled Preserve; in other modes it is hidden when
			// showSubscriptionPrompt returns true.
			if (MemoActivity.categoryMode == 2) {
				categoryDeleteButton.setText(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.Preserve));
				categoryDeleteButton.setVisibility(View.VISIBLE);				
			} else {
				if (CalendarUtils.showSubscriptionPrompt(MemoActivity.appContext,"Delete Category Button",false))
					categoryDeleteButton.setVisibility(View.GONE);
				else {
					categoryDeleteButton.setText(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.Delete));
					categoryDeleteButton.setVisibility(View.VISIBLE);
				}
			}
			// The item listener is cleared first so that only mode 0 with multiple categories
			// reacts to row clicks.
			categoryListView.setOnItemClickListener(null);
			if (AppSettings.getBoolean(AppSettings.multipleCategories)) {
				categoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				if (MemoActivity.categoryMode == 0 && MemoActivity.selectedMemo != null) {
					categoryFilterString = MemoActivity.selectedMemo.notes;
					categoryListView.setOnItemClickListener(categoryItemClickListener);
				} else
					if (MemoActivity.categoryMode == 1)
						categoryFilterString = categoryFilter;
				// A saved filter selection in mode 1 is kept as it is; in every other case the
				// checks are rebuilt from the category string.
				if (MemoActivity.categoryMode != 1 || !categoryFilterSaved) { // Keep the saved categories when returning to a filtering view
					// An empty category string checks every row. For example, a memo without
					// categories opened in mode 0 shows all categories checked.
					if (categoryFilterString.length() == 0) {
						for (int i = 0; i < MemoActivity.categoryList.size(); i++)
							categoryListView.setItemChecked(i,true);
					} else {
						// Each comma-separated name is checked at its position in categoryList.
						String[] categoryNames = categoryFilterString.split(",");
						for (int i = 0; i < categoryNames.length; i++)
							categoryListView.setItemChecked(MemoActivity.categoryList.indexOf(categoryNames[i]),true);
					}
				}
			} else {
				int categoryIndex;
				categoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				if (MemoActivity.categoryMode == 0 && MemoActivity.selectedMemo != null)
					categoryFilterString = MemoActivity.selectedMemo.notes;
				else
					if (!categoryFilterSaved && MemoActivity.categoryMode == 1 && categoryFilter.length() > 0)
						categoryFilterString = categoryFilter;
				// In single-choice mode the matching row is checked and scrolled into view 20
				// pixels from the top.
				if (categoryFilterString.length() > 0) {
					categoryIndex = MemoActivity.categoryList.indexOf(categoryFilterString);
					categoryListView.setItemChecked(categoryIndex,true);
					categoryListView.setSelectionFromTop(categoryIndex,20);
				}
			}
			break;
		}
	}

	@Override
	public final void onRestoreInstanceState(Bundle mSaveState) {

	    super.onRestoreInstanceState(mSaveState);
		// Falls back to the application context when no activity context has been set yet, so the
		// log call below has a context.
		if (appContext == null)
			appContext = getApplicationContext();
		CalendarUtils.logWithUpdateTriggers(appContext,"MemoActivity.onRestoreInstanceState() Called");
		MemoActivity.restoreMemoVariables2(mSaveState);
	}

	@Override
	public final void onResume() {
		// Resuming counts as a new session start.
		sessionStartTime = CalendarUtils.currentDateTime().getTime();
		super.onResume();
	}

	@Override
	public final void onSaveInstanceState(Bundle savedState) {
		CalendarUtils.logWithUpdateTriggers(appContext,"MemoActivity.onSaveInstanceState() called");
		// Dates are stored as a flag plus a long, because a Bundle cannot hold a null long. Every
		// key here must match those read in restoreMemoVariables2.
		if (selectedMemo != null) {
			savedState.putBoolean("SELECTED_MEMO_EXISTS",true);
			savedState.putString("SELECTED_MEMO_TITLE",selectedMemo.title);
			savedState.putString("SELECTED_MEMO_TEXT",selectedMemo.location);
			savedState.putString("SELECTED_MEMO_CATEGORY",selectedMemo.notes);
			
			if (selectedMemo.startDate == null)
				savedState.putBoolean("FIELD_CREATED_DATE_EXISTS",false);
			else {
				savedState.putBoolean("FIELD_CREATED_DATE_EXISTS",true);
				savedState.putLong("SELECTED_MEMO_CREATED_DATE",selectedMemo.startDate.getTime());
			}
			if (selectedMemo.endDate == null)
				savedState.putBoolean("FIELD_MODIFICATION_DATE_EXISTS",false);
			else {
				savedState.putBoolean("FIELD_MODIFICATION_DATE_EXISTS",true);
				savedState.putLong("SELECTED_MEMO_MODIFIED_DATE",selectedMemo.endDate.getTime());
			}
			if (selectedMemo.reminderDate == null)
				savedState.putBoolean("FIELD_LASTACCESS_DATE_EXISTS",false);
			else {
				savedState.putBoolean("FIELD_LASTACCESS_DATE_EXISTS",true);
				savedState.putLong("SELECTED_MEMO_LASTACCESS_DATE",selectedMemo.reminderDate.getTime());
			}
			savedState.putBoolean("SELECTED_MEMO_DELETE",selectedMemo.isSelected);
			savedState.putBoolean("SELECTED_MEMO_FAVORITE",selectedMemo.isCompleted);
			savedState.putBoolean("SELECTED_MEMO_PROTECT",selectedMemo.isAllDay);
			savedState.putBoolean("SELECTED_MEMO_SECRET",selectedMemo.isPinned);
			savedState.putString("SELECTED_MEMO_CATEGORY",selectedMemo.notes);
		} else
			savedState.putBoolean("SELECTED_MEMO_EXISTS",false);

		// Position and action are saved even when no memo is selected.
		savedState.putInt("SELECTED_MEMO_POSITION",selectedPosition);
		savedState.putString("MEMO_ACTION",memoAction);

		super.onSaveInstanceState(savedState);
	}

	@Override
	public final void onUserLeaveHint() {
		// A widget-launched session ends when the user leaves the screen instead of lingering in
		// the background; an open memo is saved first.
		if (openedFromWidget) {
            if (editDialog != null && selectedMemo != null) {
                saveEditedMemo(appContext,false);
            }
			finishMemoActivity();
		}
		super.onUserLeaveHint();
	}

	/**
	 * Puts a FixedWidthSpan on each tab between start and end, sized to reach the next tab stop of
	 * the line. Tab stops are multiples of the width of "m" times the tabWidth setting, measured
	 * with the EditText's own paint, so the text shows aligned columns.
	 */
	public static void applyTabStops(Editable sSpannable,EditText localEditText,int start,int end) {
		String message = sSpannable.toString();

		float mWidth = localEditText.getPaint().measureText("m") * AppSettings.getInt(AppSettings.tabWidth);

		while (start < end) {
			int first = message.indexOf("\t",start);
			if (first < 0)
				break;
			int i = first;
			// Walks back to the start of the line, or to -1 on the first line, so that widths are
			// measured from the line's left edge.
			while (i >= 0 && message.charAt(i) != '\n')
				i--;
			String nextText = message.substring(i + 1,first);
			float currentWidth = 0;
			// Earlier tabs on the same line advance to the next stop, so the width of the text
			// before this tab takes them into account.
			for (i = 0; i < nextText.length(); i++) {
				if (nextText.charAt(i) != '\t') {
					String measureString = nextText.substring(i,i + 1);
					currentWidth = localEditText.getPaint().measureText(measureString) + currentWidth;
				} else {
					// Advance to the next tab stop
					float iWidth = 0;
					while (iWidth < currentWidth)
						iWidth = iWidth + mWidth;
					currentWidth = iWidth;
				}
			}
			// The distance to the next tab stop ends up as a negative remainder
			while (currentWidth >= 0)
				currentWidth = currentWidth - mWidth;
			FixedWidthSpan fixedSpan = new FixedWidthSpan((int) Math.abs(currentWidth),1);
			sSpannable.setSpan(fixedSpan,first,first + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Continues the search after the tab just handled; the loop also stops when no tab
			// remains.
			start = first + 1;
		}
	}
	
	public static void backupMemosIfDue() {
		// A setting of 0 turns automatic backups off.
		int daysToBackup = AppSettings.getInt(AppSettings.memoBackupDays);
		if (daysToBackup == 0)
			return;

		int dateField = AppSettings.lastMemoBackupDate;
		DateType lastBackupDate = AppSettings.getDate(dateField);
		DateType today = DateType.today();
		// A backup runs when no backup date was stored or when today.daysSince of the stored date
		// is more than the setting.
		if (lastBackupDate == null || today.daysSince(lastBackupDate) > daysToBackup) {
			// Reading the file first folds any pending update log into Memos.dat, so the backup
			// copies the current data.
			readLocalMemosFile(appContext);
			String filePath = StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"),CalendarUtils.pathSeparator,"Memos.dat");
			CalendarUtils.backupFiles(appContext,filePath,true);
			AppSettings.setDate(dateField,today);
			// The new backup date is only kept across restarts once settings are saved to the
			// current filter's .dat file.
			AppSettings.saveState(appContext,Boolean.TRUE,AppSettings.dataDirName + CalendarMain.getCurrentFilterName2(appContext) + ".dat");
			StringHelpers.showCalendarMessage(appContext,R.string.FileBackedUp,appContext,-1);
		}
	}
	
	/**
	 * The masks stop the sign of each byte spreading into higher bits. For example, the bytes
	 * 0x2C, 0x01, 0x00, 0x00 give 0x012C, which is 300.
	 */
	public static int readRecordInt(int offset,byte[] cacheArray) {
		// Read a 4-byte little-endian integer from the byte array starting at offset
		return ((cacheArray[offset] & 0xFF))
		| ((cacheArray[offset+1] << 8) & 0xFF00)
		| ((cacheArray[offset+2] << 16) & 0xFF0000)
		| ((cacheArray[offset+3] << 24) & 0xFF000000); 
	}
	
	public static String getRecordString(final int startingPosition, byte[] newRecord) { // Character strings are encoded starting with a 4-byte integer indicating the number of bytes in the string, followed by the specified number of bytes
		// Any failure, such as a length that runs past the array, gives an empty string and a log
		// entry naming the static recordIndex.
		String recordStr = "";
		int recordSize = 0;
		try {
			recordSize = readRecordInt(startingPosition,newRecord);
			recordStr = new String(newRecord,startingPosition + 4,recordSize,"UTF-8");
		} catch (Exception e2) {
			CalendarUtils.logError(MemoActivity.appContext,"cStringToString()", "IOException error (or out of memory?): " + " in record: " + recordIndex,e2);
			recordStr = "";
		}
		return recordStr;
	}

	public static Object getField(Context appContext,byte[][] cacheArray,int dNumber,int fEntryType,int fDataType) {
		// A null cache or a null slot gives the empty value for the type; an index past the end is
		// thrown, logged and also turned into the empty value. Callers therefore always get a
		// typed default, which for dates is null.
		Object returnData = null;

		try {
			if (cacheArray == null)
				returnData = appropriateEmptyFieldValue(appContext,fDataType);
			else
				if (dNumber >= cacheArray.length)
					throw new Exception("dNumber = " + dNumber + ", cacheArray.length = " + cacheArray.length + " (in record: " + recordIndex + ")");
				else
					if (cacheArray[dNumber] == null)
						returnData = appropriateEmptyFieldValue(appContext,fDataType);
					else
						returnData = getFieldFromRecord(appContext,cacheArray[dNumber],fEntryType,fDataType);
		} catch (Exception e) {
			CalendarUtils.logError(appContext,"MemoActivity.getField()","Index out of Range",e);
			returnData = appropriateEmptyFieldValue(appContext,fDataType);
		}
		return returnData;
	}
	
	// Data types: 0 = string, 1 = boolean, 2 = integer, 3 = date
	public static Object getFieldFromRecord(Context appContext, byte[] cacheArray,int fEntryType,int fDataType) {
		
		// Each entry is laid out as entry type, data type, a zero separator byte, then the
		// payload: 1 byte for a boolean, 4 for an integer, 8 for a date, and for a string a 4-byte
		// length followed by that many UTF-8 bytes. The walk hops from entry to entry until it
		// finds the requested type.
		int recordPosition;
		byte currentEntryType;
		try {
			recordPosition = 0;
			// A zero entry type ends the record; storeMemoRecord copies one zero byte past the
			// data so this test always finds an end.
			while (cacheArray[recordPosition] != 0) {
				currentEntryType = cacheArray[recordPosition];
				if (currentEntryType == fEntryType) {
					// first do a sanity check on datatype
					if (cacheArray[recordPosition + 1] != fDataType)
						throw new Exception("Matched on field, but type found does not match requested type: " + cacheArray[recordPosition + 1]);
					// A boolean's payload byte sits just after the three header bytes; any
					// non-zero value reads as true.
					if (fDataType == 1)
						return (cacheArray[recordPosition + 3] != 0 ? true : false);
					if (fDataType == 2)
						return Integer.valueOf((cacheArray[recordPosition + 3] & 0xFF) |
								((cacheArray[recordPosition + 4] & 0xFF) << 8) |
								((cacheArray[recordPosition + 5] & 0xFF) << 16) |
								((cacheArray[recordPosition + 6] & 0xFF) << 24));
					// Dates are 8-byte little-endian milliseconds since the epoch, matching
					// storeDateField.
					if (fDataType == 3)
						return new Date(((long)cacheArray[recordPosition + 3] & 0xff)
						        | (((long)cacheArray[recordPosition + 4] & 0xff) << 8)
						        | (((long)cacheArray[recordPosition + 5] & 0xff) << 16)
						        | (((long)cacheArray[recordPosition + 6] & 0xff) << 24)
						        | (((long)cacheArray[recordPosition + 7] & 0xff) << 32)
						        | (((long)cacheArray[recordPosition + 8] & 0xff) << 40)
						        | (((long)cacheArray[recordPosition + 9] & 0xff) << 48)
						        | (((long)cacheArray[recordPosition + 10] & 0xff) << 56));
					if (fDataType != 0)
						throw new Exception("Matched on field, but type found is not a defined type: " + cacheArray[recordPosition + 1]);
					return getRecordString(recordPosition + 3,cacheArray);
				}
				// Once an entry of a higher type appears, the requested field is taken as absent.
				// This relies on entries being written in the order storeMemoRecord uses.
				if (currentEntryType > fEntryType)
					return appropriateEmptyFieldValue(appContext,fDataType);
				byte mType = cacheArray[recordPosition + 1];
				switch (mType) {
				case 0:
					// Skips a string's length word and bytes. For example, a 3-byte string at
					// position 0 moves to 7, and the three header bytes below bring it to 10.
					recordPosition += readRecordInt(recordPosition + 3,cacheArray) + 4;
					break;
				case 1:
					recordPosition += 1;
					break;
				case 2:
					recordPosition = recordPosition + 4;
					break;
				case 3:
					recordPosition = recordPosition + 8;
					break;
				default: throw new Exception("Undefined Memo record type: " + cacheArray[recordPosition + 1]);
				}
				recordPosition += 3; // Skip the entry type, data type and separator bytes
				// An offset past the array means the lengths are inconsistent, so the walk stops
				// instead of reading outside the record.
				if (recordPosition >= cacheArray.length)
					throw new Exception("Invalid Offset into Cache Array - Cache corrupt: " + recordPosition);
			}
		} catch (Exception e) {
			CalendarUtils.logError(appContext,"MemoActivity.getFieldFromRecord()","Exception Error in record: " + recordIndex,e);
		}
		return appropriateEmptyFieldValue(appContext,fDataType);
	}
	
	/**
	 * Gives the value a field has when absent: "" for 0, false for 1, 0 for 2 and null for 3. An
	 * unknown type is logged and gives null.
	 */
	public static Object appropriateEmptyFieldValue(Context appContext,int dType) {
		Object returnData = null;
		try {
			if (dType == 0)
				returnData = "";
			else
				if (dType == 1)
					returnData = Boolean.FALSE;
				else
					if (dType == 2)
						returnData = Integer.valueOf(0);
					else
						if (dType == 3)
							returnData = null;
						else
							throw new Exception("Undefined Memo record type: " + dType);
		} catch (Exception e) {
			CalendarUtils.logError(appContext,"MemoActivity.appropriateEmptyFieldValue()","Exception in record: " + recordIndex,e);
		}
		return returnData;
	}

	public static ArrayList<String> getListOfAllCategories(Context appContext) {
		// The list starts with the unfiled category and any extra categories, so neither depends
		// on the records.
		categoryList = new ArrayList();
		categoryList.add(appContext.getApplicationContext().getResources().getString(R.string.unfiled_category));
		if (extraCategories != null) {
			for (int i = 0; i < extraCategories.size(); i++)
				categoryList.add(extraCategories.get(i));
		}
		if (memoRecords == null)
			return categoryList;
		try {
			// The static recordIndex is used as the loop counter so that the error log names the
			// record being read.
			for (recordIndex = 0; recordIndex < memoRecords.length; recordIndex++) {
				byte[] newRecord = memoRecords[recordIndex];
				String recordStr;
				if (newRecord != null) {
					int recordPosition = 0;
					while (newRecord[recordPosition] != 0) {
						byte mType = newRecord[recordPosition + 1];
						switch (mType) {
						case 0:
							// Only the TYPE_SEVEN category field is used; its string is read again
							// through the cache instead of from the current offset.
							if (newRecord[recordPosition] == EventConstants.TYPE_SEVEN) {
								recordStr = getStringFieldFromCache(appContext, recordIndex, EventConstants.TYPE_SEVEN);
								String[] cArray;
								// Category strings are split on "|" when one is present, otherwise
								// on commas. For example, "Work|Home" and "Work,Home" both give
								// Work and Home.
								if (recordStr.contains("|"))
									cArray = recordStr.split("\\|");
								else
									cArray = recordStr.split(",");
								for (int i = 0; i < (cArray).length; i++) {
									int j;
									// A name already present, ignoring case, is not added again,
									// so "work" and "Work" give a single row.
									for (j = 0; j < categoryList.size(); j++) {
										if (categoryList.get(j).equalsIgnoreCase(cArray[i]))
											break;
									}
									if (j >= categoryList.size())
										categoryList.add(cArray[i]);
								}
							}
							// Every string entry, category or not, is skipped by its length word
							// plus 4.
							recordPosition += readRecordInt(recordPosition + 3,newRecord) + 4;
							break;
						case 1:
							recordPosition += 1;
							break;
						case 2:
							recordPosition = recordPosition + 4;
							break;
						case 3:
							recordPosition = recordPosition + 8;
							break;
						default:
								throw new Exception("Undefined Memo record type: " + newRecord[recordPosition + 1]);
						}
						recordPosition = recordPosition + 3;
						if (recordPosition >= newRecord.length)
							throw new Exception("Invalid Offset into Cache Array - Cache corrupt: " + recordPosition);
					}
				}
			}
			// The list is sorted alphabetically, so the unfiled and extra categories are mixed in
			// among the others rather than kept first.
			if (categoryList.size() == 0)
				categoryList.add(AppSettings.getString(AppSettings.defaultCategory));
			else
				Collections.sort(categoryList);
		} catch (Exception e1) {
			// A corrupt record replaces the whole list with just the default category from the
			// settings.
			CalendarUtils.logError(appContext,"MemoActivity.getListOfAllCategories()","Exception in Record: " + recordIndex,e1);
			categoryList = new ArrayList();
			categoryList.add(AppSettings.getString(AppSettings.defaultCategory));
		}
		return categoryList;
	}

	public static EventConstants findMemoByTitle(Context appContext,byte[][] memoRecords,String title) {
		// Compares the TYPE_EIGHT string of each record, ignoring case, and decodes the first
		// match, storing its position in selectedRecordIndex; without a match it returns null.
		if (memoRecords == null)
			return null;
		for (int i = 0; i < memoRecords.length; i++) {
			getStringFieldFromCache(appContext,i,EventConstants.TYPE_EIGHT);
			if (title.equalsIgnoreCase(getStringFieldFromCache(appContext,i,EventConstants.TYPE_EIGHT))) {
                selectedRecordIndex = i;
                return MemoActivity.decodeMemoRecord(appContext,memoRecords,i);
			}
		}
		return null;
	}

	public static String getStringField(Context appContext,byte[][] cacheArray,int cacheIndex,int fieldEntryType) {
		// Data type 0 gives a String or, when absent, the empty string, so the cast holds.
		return (String)MemoActivity.getField(appContext,cacheArray,cacheIndex,fieldEntryType,0);
	}
	
	public static String getStringFieldFromCache(Context appContext,int cacheIndex,int fieldEntryType) {
		return (String)MemoActivity.getField(appContext,MemoActivity.memoRecords,cacheIndex,fieldEntryType,0);
	}

	public static void filterAndSortMemos() {
		// Rebuilds filteredIndexes from scratch, keeping each non-null record that passes the
		// deleted, category, favorites, text and recent tests in that order, and then sorts the
		// positions.
		String matchName;

		// With no cached records the list is simply empty, and no message or sort follows.
		if (MemoActivity.memoRecords == null) {
			MemoActivity.filteredIndexes = new ArrayList();
			return;
		}
		MemoActivity.filteredIndexes = new ArrayList();
		
		if (memoRecords != null) {
			// Recent cutoff is now minus recentMemoSeconds. For example, 86400 seconds keeps memos
			// last opened within the past day; with the age limit off the cutoff is 0.
			long cutoffDate = (!ageLimitDisabled ? new Date().getTime() - AppSettings.getInt(AppSettings.recentMemoSeconds) * 1000L : 0L);

			// The static recordIndex is the loop counter so that log messages from the helpers
			// name the record being tested.
			for (MemoActivity.recordIndex = 0; MemoActivity.recordIndex < MemoActivity.memoRecords.length; MemoActivity.recordIndex++) {
				if (MemoActivity.memoRecords[MemoActivity.recordIndex] == null)
					continue;
				// A deleted record is kept only when deletedOnly or includeDeleted is set. A
				// record that is not deleted is dropped when deletedOnly is set.
				if ((Boolean)getField(appContext,MemoActivity.memoRecords,MemoActivity.recordIndex,EventConstants.TYPE_ONE,1)
						? !(deletedOnly || includeDeleted)
						: deletedOnly)
					continue;

				if (MemoActivity.categoryFilter.length() != 0) {
					String[] searchCategories = MemoActivity.categoryFilter.toLowerCase().split(",");
					// When the unfiled category is among those searched, a record with no category
					// passes at once.
					boolean useUnfiledCategory = (CalendarUtils.indexOfIgnoreCase(appContext.getApplicationContext().getResources().getString(R.string.unfiled_category).toLowerCase(), searchCategories) >= 0);
					matchName = getStringFieldFromCache(appContext, MemoActivity.recordIndex, EventConstants.TYPE_SEVEN).trim();
					if (useUnfiledCategory && matchName.length() == 0) {
						// Meets the criteria as Unfiled
					} else {
						String[] recordCategories = matchName.toLowerCase().split(",");
						int found = 0;
						for (int j = 0; j < recordCategories.length; j++) {
							if (CalendarUtils.indexOfIgnoreCase(recordCategories[j], searchCategories) >= 0) {
								found++;
							}
						}
						// With multiple categories any shared name is enough. With single
						// categories the counts must also match: the filter "work,home" against
						// the record "work" finds 1 but has 1 against 2 names, so it is dropped.
						if (found <= 0 || (!AppSettings.getBoolean(AppSettings.multipleCategories) && recordCategories.length != searchCategories.length))
							continue;
					}
				}

				// The favorites test applies when toggled on or while favorites is still the
				// startup view.
				if (favoritesOnly || com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext,R.string.contact_memo_view_favorites,startupView)) {
					if (!(Boolean) getField(appContext, MemoActivity.memoRecords, MemoActivity.recordIndex, EventConstants.TYPE_NINE, 1)) {
						continue;
					}
				}

				// Walks the record's entries directly so that several string fields can be tested
				// in one pass.
				if (filterString.length() != 0) {
					matchName = filterString.toLowerCase();
					try {
						int tempIndex = 0;
						byte[] record1 = MemoActivity.memoRecords[MemoActivity.recordIndex];
						boolean found = false;
						while (record1[tempIndex] != 0) {
							int entryType = record1[tempIndex];
							byte objectType = record1[tempIndex + 1];

							if (objectType == 0) {
								// The test groups as (filterFieldsOnly and neither TYPE_EIGHT nor
								// TYPE_SEVEN) or TYPE_FIVE or TYPE_SIX, so the title and text
								// fields are always searched.
								if (filterFieldsOnly && entryType != EventConstants.TYPE_EIGHT && entryType != EventConstants.TYPE_SEVEN || entryType == EventConstants.TYPE_FIVE || entryType == EventConstants.TYPE_SIX) {
									if (CalendarUtils.matchesFilterExpression(getRecordString(tempIndex + 3, record1).toLowerCase(), filterString)) {
										found = true;
										break;
									}
								}
								tempIndex += readRecordInt(tempIndex + 3, record1) + 4;
							} else if (objectType != 1) {
								if (objectType == 2) {
									tempIndex += 4;
								} else {
									if (objectType == 3)
										tempIndex += 8;
									else
										throw new Exception("Undefined Memo record type: " + (int) record1[tempIndex + 1]);
								}
							} else {
								tempIndex += 1; // boolean field
							}

							tempIndex = tempIndex + 3;
							if (tempIndex >= record1.length)
								throw new Exception("Invalid Offset into Cache Array - Cache corrupt: " + tempIndex);
						}
						if (!found)
							continue;
					} catch (Exception e) {
						CalendarUtils.logError(appContext,"MemoActivity.MemoDisplaysWithFilterString()","Exception in record: " + MemoActivity.recordIndex, e);
						continue;
					}
				}

				// A recent view drops memos without a last access date and memos last opened
				// before the cutoff.
				if (recentOnly || com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext,R.string.contact_memo_view_recent,startupView)) {
					Date lastAccessDate = (Date) getField(appContext, MemoActivity.memoRecords, MemoActivity.recordIndex, EventConstants.TYPE_FOUR, 3);
					if (lastAccessDate == null || lastAccessDate.getTime() < cutoffDate)
						continue;
				}
				MemoActivity.filteredIndexes.add(MemoActivity.recordIndex);
			}
		}
		int defaultSort = AppSettings.getInt(AppSettings.memoSortOrder);
		// -1 is replaced here by the saved default sort code.
		if (sortField == -1)
		    sortField = defaultSort;

        // With no resort requested and the default order in effect, sorting is skipped: positions
        // were collected in rising order and the cache is already sorted by the default.
        if (!resortNeeded && (sortField == -1 || sortField == defaultSort)) {
			if (filteredIndexes.size() == 0)
				StringHelpers.showCalendarMessage(appContext,R.string.NoMemosFound,appContext,-1);
            return;
        }
        resortNeeded = false;
		// The static sortAscending and sortDirection are set before a comparator code is chosen:
		// 18 for recent, 19 for codes 2 and 3, 20 for 0 and 1, and 21 for the rest.
		sortDirection = AppSettings.getBoolean(AppSettings.memoSortDescending) ? -1 : 1;
		SortingComparator memoComparator;
		if (recentOnly)
			memoComparator = new SortingComparator(18);
		else
			if (sortField == 2 || sortField == 3) {
				sortAscending = (sortField == 2);
				memoComparator = new SortingComparator(19);
			} 
			else
				if (sortField == 0 || sortField == 1) {
					sortAscending = (sortField == 0);
					memoComparator = new SortingComparator(20);
				} else {
					sortAscending = (sortField == 4);
					memoComparator = new SortingComparator(21);
				}
		if (filteredIndexes.size() == 0)
			StringHelpers.showCalendarMessage(appContext,R.string.NoMemosFound,appContext,-1);
		else
			Collections.sort(MemoActivity.filteredIndexes, memoComparator);
	}

	public static void finishEditing(MemoActivity myMemoActivity) {
		// Closes the edit dialog and drops the reference, so onDestroy and onUserLeaveHint no
		// longer treat a memo as open.
		if (editDialog != null) {
			editDialog.dismiss();
			editDialog = null;
		}

		// A single-memo launch ends the activity with RESULT_CANCELED; otherwise the list dialog
		// is shown again.
		if ("EditOneMemo".equalsIgnoreCase(MemoActivity.memoAction)) {
			myMemoActivity.setResult(RESULT_CANCELED);
			myMemoActivity.finishMemoActivity();
		} else {
			myMemoActivity.showDialog(0);
		}
	}

	public final void finishMemoActivity() {
		// For a widget launch, the main screen is restarted unless an alarm wake lock is held, and
		// the cached alarm minutes and painted cells are dropped.
		if (MemoActivity.openedFromWidget) {
			if (AlarmReceiver.alarmWakeLock == null) {
                CalendarMain.restartMain(Boolean.TRUE);
			}
			MemoActivity.openedFromWidget = false;
            CalendarUtils.alarmMinutes = null;
            PaintScreen.cells = null;
		}
		dismissMemoDialogs();
		extraCategories = new ArrayList();

		// The temporary sort is dropped so that the next session starts with the saved default.
		sortField = -1;
		appContext = null;
		// The recorded instance may differ from this one, so it is finished too; any error from
		// finishing is ignored.
		try {
			if (currentInstance != null)
				currentInstance.finish();
		} catch (Exception e) {
		}
		MemoActivity.currentInstance = null;
		MemoActivity.sessionStartTime = 0; // Mark that the Memo program has shut down
		finish();
	}

	public final void loadMemosInBackground() { // Reads the memo database off the UI thread
        // The spinner is shown on appContext, so appContext must be set before this call; the work
        // is done by ActionThread with code 8.
        progressDialog = ProgressDialog.show(appContext,null,null,true);
		ActionThread loadMemoThread = new ActionThread(8, this);
		loadMemoThread.start();
	}

    public static void restoreMemoVariables2(Bundle savedMemoData) {
           // Reads back every key written by onSaveInstanceState. A date whose flag is false is
           // restored as null, and a missing memo sets selectedMemo to null.
           CalendarUtils.logWithUpdateTriggers(appContext,"restoreMemoVariables() called");
           if (savedMemoData.getBoolean("SELECTED_MEMO_EXISTS")) {
               selectedMemo = new EventConstants();
               selectedMemo.title = savedMemoData.getString("SELECTED_MEMO_TITLE");
               selectedMemo.location = savedMemoData.getString("SELECTED_MEMO_TEXT");
               selectedMemo.notes = savedMemoData.getString("SELECTED_MEMO_CATEGORY");
               selectedMemo.startDate = savedMemoData.getBoolean("FIELD_CREATED_DATE_EXISTS") ? new Date(savedMemoData.getLong("SELECTED_MEMO_CREATED_DATE")) : null;
               selectedMemo.endDate = savedMemoData.getBoolean("FIELD_MODIFICATION_DATE_EXISTS") ? new Date(savedMemoData.getLong("SELECTED_MEMO_MODIFIED_DATE")) : null;
               selectedMemo.reminderDate = savedMemoData.getBoolean("FIELD_LASTACCESS_DATE_EXISTS") ? new Date(savedMemoData.getLong("SELECTED_MEMO_LASTACCESS_DATE")) : null;
               selectedMemo.isAllDay = savedMemoData.getBoolean("SELECTED_MEMO_PROTECT");
               selectedMemo.isPinned = savedMemoData.getBoolean("SELECTED_MEMO_SECRET");
               selectedMemo.isCompleted = savedMemoData.getBoolean("SELECTED_MEMO_FAVORITE");
               selectedMemo.isSelected = savedMemoData.getBoolean("SELECTED_MEMO_DELETE");
               selectedMemo.notes = savedMemoData.getString("SELECTED_MEMO_CATEGORY");
           } else
               selectedMemo = null;
           selectedPosition = savedMemoData.getInt("SELECTED_MEMO_POSITION");
           memoAction = savedMemoData.getString("MEMO_ACTION");
       }

	public static void saveEditedMemo(Context appContext,boolean inViewMode) { // Saves the contents of the edit dialog into the selected memo
		EditText mMemoText;
		String mNoteTitle;
		String mNoteText;
		boolean memoChanged;
		// inViewMode forces a save even when nothing changed, which stamps a new last access date
		// on the record.
		boolean summarized = inViewMode;

		// Reads the open edit dialog, so editDialog and selectedMemo must both be set; callers
		// check this before calling.
		mNoteTitle = StringHelpers.getTrimmedText((EditText)editDialog.findViewById(R.id.MemoEditTitle));
		mMemoText = (EditText)editDialog.findViewById(R.id.MemoEditText);
		mNoteText = StringHelpers.getTrimmedText(mMemoText);

		// A memo whose title and text are both blank after trimming is not saved, and a message is
		// shown instead.
		if (mNoteTitle.length() == 0 && mNoteText.length() == 0) {
			StringHelpers.showCalendarMessage(MemoActivity.appContext,R.string.RequiredFieldsAreBlank,MemoActivity.appContext,-1);
			return;
		}
		
		CheckBox deletedCheck = (CheckBox)editDialog.findViewById(R.id.MemoEditDeleted);
		boolean deletedChecked = deletedCheck.isChecked();

		CheckBox favoriteCheck = (CheckBox)editDialog.findViewById(R.id.MemoEditFavorite);
		boolean favoriteChecked = favoriteCheck.isChecked();
		
		CheckBox protectCheck = (CheckBox)editDialog.findViewById(R.id.MemoEditProtected);
		boolean protectChecked = protectCheck.isChecked();

		CheckBox secretCheck = (CheckBox)editDialog.findViewById(R.id.MemoEditSecret);
		boolean secretChecked = secretCheck.isChecked();

		// A change is any difference in text, title or one of the four checkboxes; only a changed
		// memo gets a new modified date in storeMemoRecord.
		if (selectedMemo.location.equals(mNoteText) &&
				selectedMemo.title.equals(mNoteTitle) &&
				selectedMemo.isSelected == deletedChecked &&
				selectedMemo.isCompleted == favoriteChecked &&
				selectedMemo.isPinned == secretChecked &&
				selectedMemo.isAllDay == protectChecked)
			memoChanged = false;
		else
			memoChanged = true;

		if (!summarized && !memoChanged)
			return;

		// A resort is requested for a new record and for sort codes 4 and 5. For codes 0 and 1 it
		// depends on comparing the old title and text with the new ones.
		if (selectedRecordIndex == -1 ||
				sortField == 4 ||
				sortField == 5 ||
				(sortField == 0 || sortField == 1) && 
				(!selectedMemo.title.equalsIgnoreCase(mNoteTitle) ||
				selectedMemo.location.equalsIgnoreCase(mNoteText)))
			resortNeeded = true;

		// The edited values are copied into selectedMemo before it is encoded, so the in-memory
		// memo matches what is written.
		selectedMemo.location = mNoteText;
		selectedMemo.title = mNoteTitle;
		selectedMemo.isSelected = deletedChecked;
        selectedMemo.isCompleted = favoriteChecked;
		selectedMemo.isPinned = secretChecked;
		selectedMemo.isAllDay = protectChecked;

		// The caret is kept so that reopening the memo restores it and shows the keyboard.
		cursorPosition = mMemoText.getSelectionStart();
		storeMemoRecord(appContext,selectedMemo,selectedRecordIndex,memoChanged);
	}

	public static int storeMemoRecord(Context appContext,EventConstants memo,int localRecordNum,boolean changed) {
		// Encodes a memo into a new byte record, puts it in memoRecords (appended when
		// localRecordNum is -1, otherwise replaced) and appends it to Memos_updates.dat. It
		// returns the record's position in the cache.
		int currentEntryType = 0;
		byte[] newBuffer;
		
		// The modified date moves only on a real change, but the last access date is stamped on
		// every save.
		if (changed)
			memo.endDate = new Date();
		memo.reminderDate = new Date(); // Mark this each time it is saved
	
		// A fresh zeroed buffer, so the byte after the last entry is always 0 and can serve as the
		// record's end marker.
		recordBuffer = new byte[100000];
		recordBufferLength = 0;
	
		// Fields are written in a fixed order from TYPE_ONE to TYPE_ELEVEN, the order the readers
		// depend on when they stop at a higher entry type.
		storeBooleanField(memo.isSelected,EventConstants.TYPE_ONE);
		storeDateField(memo.endDate,EventConstants.TYPE_TWO);
		storeDateField(memo.startDate,EventConstants.TYPE_THREE);
		storeDateField(memo.reminderDate,EventConstants.TYPE_FOUR);
		storeStringField(memo.title,EventConstants.TYPE_FIVE);
		storeStringField(memo.location,EventConstants.TYPE_SIX);
		// The category is left out when empty or when it equals the unfiled category text, so such
		// records decode with no category field.
		if (memo.notes != null && memo.notes.length() > 0 && !com.cloudrail.si.services.ViewHelpers.resourceEquals(appContext,R.string.unfiled_category,memo.notes))
			storeStringField(memo.notes,EventConstants.TYPE_SEVEN);
		storeStringField(memo.summary,EventConstants.TYPE_EIGHT);
		storeBooleanField(memo.isCompleted,EventConstants.TYPE_NINE);
		storeBooleanField(memo.isPinned,EventConstants.TYPE_TEN);
		storeBooleanField(memo.isAllDay,EventConstants.TYPE_ELEVEN);
	
		// One byte more than the data is kept, the zero that ends the record.
		newBuffer = new byte[recordBufferLength + 1];
		System.arraycopy(recordBuffer,0,newBuffer,0,recordBufferLength + 1);
		recordBuffer = newBuffer;
		
		// Update record types: 0 = new, 1 = replace, 2 = delete
		if (localRecordNum == -1) {
			// A new record grows the cache by one slot and goes last; its entry type in the update
			// log stays 0.
			if (memoRecords == null) {
				memoRecords = new byte[1][newBuffer.length];
			} else {
				byte[][] returnArray = new byte[memoRecords.length + 1][];
				System.arraycopy(memoRecords,0,returnArray,0,memoRecords.length);
				memoRecords = returnArray;
			}
			memoRecords[memoRecords.length - 1] = recordBuffer;
			localRecordNum = memoRecords.length - 1;
		} else {
			// A replacement is logged as type 2 when the memo is marked deleted and as type 1
			// otherwise.
			memoRecords[localRecordNum] = newBuffer;
			currentEntryType = (memo.isSelected ? 2 : 1);
		}
		
		File memosDirectory = new File(StringHelpers.appendTwoStrings(new StringBuilder(),AppSettings.dataDirName,"PimlicalMemos"));
		if (!memosDirectory.isFile())
			memosDirectory.mkdir();
		File memoFile = new File(StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"),CalendarUtils.pathSeparator,"Memos_updates.dat"));
		try {
			FileOutputStream f;
			// The update log is created on first use and appended to afterwards, so it builds up
			// records until writeLocalMemosFile2 folds them in.
			if (!memoFile.isFile())
				f = new FileOutputStream(memoFile.getPath());
			else
				f = new FileOutputStream(memoFile.getPath(),true);
			BufferedOutputStream memoDataStream = new BufferedOutputStream(f);
			try {
				// Each log entry is one type byte, a 4-byte length and the record bytes, the
				// layout readLocalMemosFile replays.
				memoDataStream.write(currentEntryType);
				CalendarUtils.writeInt(memoDataStream,recordBuffer.length);
				memoDataStream.write(recordBuffer);
				memoDataStream.flush();
			} finally {
				memoDataStream.close();
			}
			// With debugFiles on, a readable line naming the action and the memo text is also
			// appended to Memos_updates.txt.
			if (AppSettings.getBoolean(AppSettings.debugFiles)) {
				String actionToLog;
				if (currentEntryType == 2)
					actionToLog = "Delete";
				else
					if (currentEntryType == 0)
						actionToLog = "New";
					else
						actionToLog = "Update";
				memoFile = new File(AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + "Memos_updates.txt");
				BufferedWriter fw = new BufferedWriter(CalendarUtils.openCalendarWriter(appContext,memoFile,true));
				fw.write(actionToLog + ": " + memo.location + ")");
				fw.close();
			}
		} catch (Exception appError) {
			// A write failure is shown to the user, but the cache has already been changed, so the
			// edit stays in memory.
			DialogHelper.showIconDialog(R.drawable.redx,appContext,StringHelpers.getAppString(appContext, R.string.IOException),appContext.getApplicationContext().getResources().getString(R.string.ErrorAppendingRecord) + " " + appError.getMessage());
		}
		return localRecordNum;
	}
	
	/**
	 * Grows recordBuffer to its length plus the bytes needed plus half its length. For example,
	 * 100000 with 11 needed becomes 150011. The >= test always leaves at least one spare byte for
	 * the closing zero.
	 */
	public static void ensureBufferCapacity(int lengthNeeded) {
		byte[] newBuffer;
		// Make sure there is enough room to write the entry and grow the buffer if not
		if (recordBufferLength + lengthNeeded >= recordBuffer.length) {
			newBuffer = new byte[(recordBuffer.length + lengthNeeded + (recordBuffer.length / 2))];
			System.arraycopy(recordBuffer,0,newBuffer,0,recordBuffer.length);
			recordBuffer = newBuffer;
		}
	}

	public static void storeBooleanField(final boolean data,final byte fEntryType) {
		// Boolean fields are only written when "true" since the unspecified default equals "false"
		if (data == true) {
			// A true flag takes 4 bytes: entry type, data type 1, separator, value 1.
			ensureBufferCapacity(4);
			recordBuffer[recordBufferLength] = fEntryType;
			recordBuffer[recordBufferLength + 1] = 1;
			recordBuffer[recordBufferLength + 2] = 0; // Null separator
			recordBuffer[recordBufferLength + 3] = 1;
			recordBufferLength += 4;
		}
	}

	/**
	 * Writes nothing for a null date, which then reads back as null, the empty value for dates.
	 */
	public static void storeDateField(final Date data,final byte fEntryType) {
		long dLongData;
		if (data != null) {
			// 11 bytes: three header bytes and 8 bytes of milliseconds, lowest byte first.
			ensureBufferCapacity(11);
			recordBuffer[recordBufferLength] = fEntryType;
			recordBuffer[recordBufferLength + 1] = 3;
			recordBuffer[recordBufferLength + 2] = 0; // Null separator
			dLongData = data.getTime();
            recordBuffer[recordBufferLength + 3] = (byte) (dLongData & 0xFF);
            recordBuffer[recordBufferLength + 4] = (byte) ((dLongData & 0xFF00) >>> 8);
            recordBuffer[recordBufferLength + 5] = (byte) ((dLongData & 0xFF0000) >>> 16);
            recordBuffer[recordBufferLength + 6] = (byte) ((dLongData & 0xFF000000) >>> 24);
            recordBuffer[recordBufferLength + 7] = (byte) ((dLongData & 0xFF00000000L) >>> 32);
            recordBuffer[recordBufferLength + 8] = (byte) ((dLongData & 0xFF0000000000L) >>> 40);
            recordBuffer[recordBufferLength + 9] = (byte) ((dLongData & 0xFF000000000000L) >>> 48);
            recordBuffer[recordBufferLength + 10] = (byte) ((dLongData & 0xFF00000000000000L) >>> 56);
            recordBufferLength += 11;
		}
	}

	public static void storeStringField(String data,final byte fEntryType) {
		byte[] sBuffer;
		int dataLength;
		
		// Null and empty strings are not stored; they read back as "" through
		// appropriateEmptyFieldValue.
		if (data == null || data.length() == 0)
			return;

		try {
			// The stored length counts UTF-8 bytes, not characters. For example, "café" is 4
			// characters but 5 bytes.
			sBuffer = data.getBytes("UTF-8");
			dataLength = sBuffer.length;
			ensureBufferCapacity(dataLength + 7);
			recordBuffer[recordBufferLength] = fEntryType;
			recordBuffer[recordBufferLength + 1] = 0;
			// Null separator
			recordBuffer[recordBufferLength + 2] = 0;
			// Set length of string
			recordBuffer[recordBufferLength + 3] = (byte) (dataLength & 0xFF);
			recordBuffer[recordBufferLength + 4] = (byte) ((dataLength & 0xFF00) >>> 8);
			recordBuffer[recordBufferLength + 5] = (byte) ((dataLength & 0xFF0000) >>> 16);
			recordBuffer[recordBufferLength + 6] = (byte) ((dataLength & 0xFF000000) >>> 24);
			// Add the string
			
			System.arraycopy(sBuffer,0,recordBuffer,recordBufferLength + 7,dataLength);
			
			recordBufferLength += 7 + dataLength;
		} catch (Exception e) {
			CalendarUtils.logError(appContext,"storeString()", "Exception Storing String",e);
		}
	}

	public static void writeLocalMemosFile2(Context appContext,boolean forceWrite) {
		// Writes every non-null cached record to Memos.tmp, moves the old Memos.dat to Memos.bak,
		// renames the temporary file to Memos.dat, and deletes the update log, whose records are
		// now inside the main file.
		File folder = new File(StringHelpers.appendTwoStrings(new StringBuilder(),AppSettings.dataDirName,"PimlicalMemos"));
		if (!folder.exists())
			folder.mkdir();
		String filePath = StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"),CalendarUtils.pathSeparator,"Memos.dat");
		File saveFile = new File(filePath);
		// The temporary file sits beside Memos.dat, with the ".dat" ending replaced by ".tmp".
		File tempFile = new File(filePath.substring(0,filePath.length() - 4) + ".tmp");
		if (tempFile.isFile())
			tempFile.delete();
		try {
			// Write to a temporary file so that the last state is preserved if writing fails
			FileOutputStream f = new FileOutputStream(tempFile.getPath());
			BufferedOutputStream dataFile = new BufferedOutputStream(f);
			
			// Only non-null slots are counted, so the count in the header matches the records
			// written below.
			int count = 0;
			if (memoRecords != null) 
				for (int i = 0; i < memoRecords.length; i++)
					if (memoRecords[i] != null)
						count++;
						
			// An empty cache never overwrites an existing database unless forceWrite is set, as
			// when onCreate creates a new file.
			if (count == 0 && saveFile.isFile() && !forceWrite) {
				dataFile.close();
				CalendarUtils.logError(appContext, "writeLocalMemosFile()", "Local Memos File not written because no memos were found in the program to write", null);
                return;
            }
			else {
				// Header: the character 'A' as the platform byte, then the three header bytes from
				// CalendarUtils.
				dataFile.write("Android".charAt(0));
				dataFile.write(CalendarUtils.headerByte1);
				dataFile.write(CalendarUtils.headerByte2);
				dataFile.write(CalendarUtils.headerByte3);
				
				// The saved default sort goes into the header as 97 for codes 0 and 1, 100 for
				// codes 4 and 5, and 99 otherwise. The local variable shadows the static
				// sortField, which is left untouched.
				int sortField = AppSettings.getInt(AppSettings.memoSortOrder);
				if (sortField == 4 || sortField == 5)
					sortField = 100;
				else
					if (sortField == 0 || sortField == 1)
						sortField = 97;
					else
						sortField = 99;
				dataFile.write(sortField);
				
				// Record count, then for each record a 4-byte length and its bytes.
				CalendarUtils.writeInt(dataFile,count);
				if (memoRecords != null) {
					for (recordIndex = 0; recordIndex < memoRecords.length; recordIndex++) {
						if (memoRecords[recordIndex] != null) {
							CalendarUtils.writeInt(dataFile,memoRecords[recordIndex].length);
							dataFile.write(memoRecords[recordIndex]);
						}
					}
				}
				dataFile.flush();
				dataFile.close();
				
				// The previous database becomes Memos.bak, replacing any older backup, before the
				// new file takes its name.
				if (saveFile.isFile()) {
					File backupFile = new File(AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + "Memos.bak");
					if (backupFile.isFile())
						backupFile.delete();
					saveFile.renameTo(backupFile);
				}
				tempFile.renameTo(saveFile);
				if (AppSettings.getBoolean(AppSettings.debugFiles)) {
					File logFile = new File(AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + "Memos.txt");
					if (logFile.isFile())
						logFile.delete();
					BufferedWriter fw = new BufferedWriter(CalendarUtils.openCalendarWriter(appContext,logFile,false));
					fw.write("Records in Memos.dat file: " + count);
					fw.close();
				}
				// The update log is deleted only after the new main file has been renamed into
				// place.
				File updateFile = new File(AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + "Memos_updates.dat");
				if (updateFile.isFile()) {
					updateFile.delete();
					if (AppSettings.getBoolean(AppSettings.debugFiles)) {
						File updateLog = new File(AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + "Memos_updates.txt");
						if (updateLog.isFile())
							updateLog.delete();
					}
				}
			}
		} catch (Exception e) {
			CalendarUtils.logError(appContext,"writeLocalMemosFileInBackground()", "Error Writing Local Memo at record " + recordIndex,e);
		}
	}

	public static void importMemoFiles(MemoActivity memoActivity, File memoFileDir,String presetCategoryString) { // Imports the ".txt" files of a folder as memos
		String fileName;
		String memoTitle;
		String fullMemoPath;
		String memoText;

		// Each file directly in the folder whose name ends in ".txt" and has a non-blank title
		// becomes a new memo, and subfolders are skipped. Nothing is written to Memos.dat here; an
		// ArchiveWriterThread is started at the end.
		File[] files = memoFileDir.listFiles();
		int memosWritten = 0;
		int memosSkipped = 0;
		String memoSkippedNames = "";
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				// The title is the name before "[" and before the first "."; underscores become
				// spaces only when there is no space. For example, "My_Notes[Work].txt" gives the
				// title "My Notes".
				memoTitle = fileName = files[i].getName();
				if (fileName.contains("["))
					memoTitle = fileName.substring(0,fileName.indexOf("["));
				if (memoTitle.contains("."))
					memoTitle = memoTitle.substring(0,memoTitle.indexOf("."));
				if (!memoTitle.contains(" ") && memoTitle.contains("_"))
					memoTitle = AppSettings.replaceAll(memoTitle,"_"," ");				
				if (fileName.toLowerCase().endsWith(".txt") && memoTitle.trim().length() > 0) { // e.g., "My Notes[My Diary].txt"
					selectedMemo = new EventConstants();

                    selectedMemo.title = memoTitle;
					int start = fileName.indexOf("[");
					int end = fileName.indexOf("]");
					// A preset category wins. Otherwise the text between "[" and "]" is used, or
					// everything after "[" when there is no closing bracket, or the default
					// category. A "[" at position 0 is ignored.
					if (presetCategoryString.length() > 0)
						selectedMemo.notes = presetCategoryString;
					else
						if (start > 0) {
							if (end > start)
								selectedMemo.notes = fileName.substring(fileName.indexOf("[") + 1,end);
							else
								selectedMemo.notes = fileName.substring(fileName.indexOf("[") + 1,fileName.length());
						} else
							selectedMemo.notes = AppSettings.getString(AppSettings.defaultCategory);
                    // "[P]" anywhere in the name, in either case, marks the memo protected.
                    selectedMemo.isAllDay = fileName.toUpperCase().contains("[P]");
					fullMemoPath = StringHelpers.appendTwoStrings(new StringBuilder().append(memoFileDir),CalendarUtils.pathSeparator,fileName);
					// A file read up to the 1,000,000-character limit is counted as too large and
					// its title is listed as skipped.
					memoText = CalendarUtils.readEntireFile2(MemoActivity.appContext,fullMemoPath,1000000);
					if (memoText.length() >= 1000000) {
						memosSkipped++;
						if (memoSkippedNames.length() > 0)
							memoSkippedNames = memoSkippedNames.concat("\n");
						memoSkippedNames = StringHelpers.concatPair(memoSkippedNames,memoTitle);
					} else {
                        // Text starting with "[dts=" carries a stored date. The text after "]"
                        // becomes the memo when that bracket is within the first 20 characters,
                        // and the date parsed after "[dts=" is used as both created and modified
                        // date.
                        if (memoText.startsWith("[dts=")) { // Retrieve the original create date
                            int zIndex = memoText.indexOf("]");
                            if (zIndex >= 0 && zIndex < 20) {
                                selectedMemo.location = memoText.substring(zIndex + 1);
                            }
                            selectedMemo.startDate = new Date(AppSettings.parseDate(memoText.substring(5)));
                            selectedMemo.endDate = selectedMemo.startDate;
                        } else {
                            selectedMemo.location = memoText;
                            // Without a stored date, the file's modification time is used, or the
                            // current time when none is reported.
                            Long modificationDate = new File(fullMemoPath).lastModified();
                            if (modificationDate > 0)
                                selectedMemo.startDate = new Date(modificationDate);
                            else
                                selectedMemo.startDate = new Date();
                            selectedMemo.endDate = selectedMemo.startDate;
                        }
						// The unique ID is the raw file name before "[" or the first ".";
						// "My_Notes[Work].txt" gives "My_Notes", with the underscore kept.
						int endSummary = fileName.indexOf("[");
						int endExtension = fileName.indexOf(".");
						if (endSummary == -1 && endExtension > 0)
							endSummary = endExtension;
						if (endSummary > 0)
							fileName = fileName.substring(0,endSummary);
                        selectedMemo.summary = fileName;
						// Each memo is stored with -1 so that it is appended and logged as new in
						// the update file.
						storeMemoRecord(appContext,selectedMemo,-1,false);
						memosWritten++;
					}
				} 
			}
		}
		// The summary shows how many memos were imported and, when any were skipped, their count
		// and titles.
		String resultString = appContext.getApplicationContext().getResources().getString(R.string.MemosImported) + " " + memosWritten;
		if (memosSkipped > 0)
			resultString = StringHelpers.appendTwoStrings(StringHelpers.newBuilder(resultString).append(AppSettings.lineSeparator).append(appContext.getApplicationContext().getResources().getString(R.string.MemosNotImported)).append(" ").append(memosSkipped),"\n",memoSkippedNames);
		DialogHelper.showIconDialog(R.drawable.infoicon,MemoActivity.appContext,MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.MemoImportComplete),resultString);
        
		// The cache is re-sorted into the saved order before the background writer starts behind a
		// spinner.
		sortCachedMemoArray2(MemoActivity.appContext);
		progressDialog = ProgressDialog.show(MemoActivity.appContext,null,null,true);
		ArchiveWriterThread memoThread = new ArchiveWriterThread(memoActivity);
		memoThread.start();
	}

	public static void exportMemoFiles(MemoActivity memoActivity, final String presetCategoryString) {
		File localFolderRef;

		// Opens a folder chooser that starts in the PimlicalMemos folder, or in the data folder
		// when that does not exist; MemoFileCallback receives the chosen folder along with the
		// preset category.
		FileDialog.multiSelectMode = false;
		
		localFolderRef = new File(StringHelpers.appendTwoStrings(new StringBuilder(),AppSettings.dataDirName,"PimlicalMemos"));
		if (!localFolderRef.isDirectory())
			localFolderRef = new File(AppSettings.dataDirName);
		FileDialog.saveFilePath(localFolderRef.getPath());
		FileDialog fileDialog = new FileDialog(appContext);
		FileDialog.selectFoldersMode = true;
		fileDialog.navigateTo(FileDialog.currentPath);
		MemoFileCallback myCallback = new MemoFileCallback(memoActivity, presetCategoryString);
		fileDialog.secondaryListeners.items.add(myCallback);
		fileDialog.showDialog();
	}

	public static void showCategorySortDialog(MemoActivity myMemoActivity) {
		// Offers a temporary sort, with the row of the current sortField checked; the choice goes
		// to MemoDialogListener with 3.
		AlertDialog.Builder alert = new AlertDialog.Builder(MemoActivity.appContext);
		com.cloudrail.si.services.ViewHelpers.setTitleFromResource(MemoActivity.appContext,R.string.SelectContactsMemosTemporarySort,alert);
		alert.setNegativeButton(StringHelpers.getAppString(MemoActivity.appContext,R.string.Cancel), new MemoDialogListener(myMemoActivity,2));
		sortOptions = StringHelpers.getStringArrayRes(MemoActivity.appContext, R.array.MemoSort);
		int position = CalendarUtils.indexOfValue(sortFieldCodes,MemoActivity.sortField);
		alert.setSingleChoiceItems(sortOptions,position,new MemoDialogListener(myMemoActivity,3));
		alert.create().show();
	}
	
	public static void showMemoSortDialog(MemoActivity myMemoActivity) {
		// Offers a permanent sort, with the row of the saved memoSortOrder checked; the choice
		// goes to MemoDialogListener with 5.
		AlertDialog.Builder alert = new AlertDialog.Builder(MemoActivity.appContext);
		com.cloudrail.si.services.ViewHelpers.setTitleFromResource(MemoActivity.appContext,R.string.SelectMemosContactsPermanentSort,alert); 
		alert.setNegativeButton(StringHelpers.getAppString(MemoActivity.appContext,R.string.Cancel), new MemoDialogListener(myMemoActivity,4));
		sortOptions = StringHelpers.getStringArrayRes(MemoActivity.appContext, R.array.MemoSort);
		int position = CalendarUtils.indexOfValue(sortFieldCodes,AppSettings.getInt(AppSettings.memoSortOrder));
		alert.setSingleChoiceItems(sortOptions,position,new MemoDialogListener(myMemoActivity,5));
		alert.create().show();
	}
	
	public static void showFilterDialog() {
        AlertDialog.Builder dialogBuilder;

		dialogBuilder = new AlertDialog.Builder(MemoActivity.appContext);
		EditText localEditText = new EditText(MemoActivity.appContext);
		// The box starts with the current filter, or with the last one used when none is active,
		// and is fully selected so that typing replaces it.
		if (MemoActivity.filterString.length() > 0)
			localEditText.setText(MemoActivity.filterString);
		else
			localEditText.setText(MemoActivity.lastFilterString);
		localEditText.selectAll();
		dialogBuilder.setView(localEditText);
		com.cloudrail.si.services.ViewHelpers.setTitleFromResource(MemoActivity.appContext,R.string.MemoFilterString,dialogBuilder);
		// OK hands the box to EditTextDialogListener, while Cancel and Remove use
		// ActionDialogListener codes 16 and 17.
		dialogBuilder.setPositiveButton(StringHelpers.getAppString(MemoActivity.appContext,R.string.OK),new EditTextDialogListener(localEditText,3));
		dialogBuilder.setNegativeButton(StringHelpers.getAppString(MemoActivity.appContext,R.string.Cancel),new ActionDialogListener(16));
		dialogBuilder.setNeutralButton(StringHelpers.getAppString(MemoActivity.appContext,R.string.RemoveButtonText),new ActionDialogListener(17));
		CalendarMain.showInputDialog(dialogBuilder,localEditText);

	}

	public static void launchMemoActivity() {
		// Starts the screen again only while a context is set; otherwise the running instance is
		// finished, so currentInstance must be non-null either way.
		if (appContext != null) {
            Intent startLaunch = new Intent(Intent.ACTION_MAIN);
            startLaunch.setClass(appContext,MemoActivity.class);
            currentInstance.startActivity(startLaunch);
		} else
			currentInstance.finishMemoActivity();
	}

	public static void readLocalMemosFile(Context appContext) {
        // Replaces memoRecords with the contents of Memos.dat, replays Memos_updates.dat on top,
        // and rewrites the main file when the header, the replayed updates or the sort order
        // require it.
        File dir = new File(StringHelpers.appendTwoStrings(new StringBuilder(),AppSettings.dataDirName,"PimlicalMemos"));
		if (!dir.isFile())
			dir.mkdir();
		File memoFile = new File(StringHelpers.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos"),CalendarUtils.pathSeparator,"Memos.dat"));

		// The cache is cleared first, so a missing file leaves it null.
		memoRecords = null;
		if (!memoFile.isFile())
			return;
		BufferedInputStream dataFile = null;
		try {
			FileInputStream f = new FileInputStream(memoFile);
			dataFile = new BufferedInputStream(f);
	
			// Header: platform byte, two check bytes, one byte not used here, then the sort byte
			// written by writeLocalMemosFile2.
			dataFile.read(); // Platform byte
			int memosByte1 = dataFile.read();
			int memosByte2 = dataFile.read();
			// When the two check bytes differ from those the app writes, the file is marked to be
			// rewritten in the current format.
			boolean memoFileUpdate = !(memosByte1 == CalendarUtils.headerByte1 && memosByte2 == CalendarUtils.headerByte2);
			dataFile.read();
			int sortSelection = dataFile.read();
			int recordCount = CalendarUtils.readInt(dataFile);
			// More than 20,000 records is treated as corruption: nothing is loaded from the main
			// file, though the update log is still read.
			if (recordCount > 20000) {
				CalendarUtils.logError(appContext,"readLocalMemosFileInBackground()", "Record header shows more than 20,000 memos (" + recordCount + "). Memo database looks corrupt",null);
			} else {
				if (recordCount > 0) {
					memoRecords = new byte[recordCount][];
					for (recordIndex = 0; recordIndex < recordCount; recordIndex++) {
						int length = CalendarUtils.readInt(dataFile);
						// A record longer than 1,000,000 bytes stops the reading, and the slots
						// after it stay null.
						if (length > 1000000) {
							CalendarUtils.logError(appContext,"readLocalMemosFileInBackground()", "Record length > 1000000 bytes (" +length + ") at record " + recordIndex + ". Memo database looks corrupt",null);
							break;
						}
						memoRecords[recordIndex] = new byte[length];
						dataFile.read(memoRecords[recordIndex]); 
					}
				}
			}
			// -1 marks that any error from here on comes from the update log, which the final
			// error message reports.
			recordIndex = -1;
			dataFile.close();

			memoFile = new File(AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + "Memos_updates.dat");
			if (memoFile.isFile()) {
				f = new FileInputStream(memoFile);
				dataFile = new BufferedInputStream (f);
	
				// The unique IDs of the original records are collected by position, so a match in
				// this array is also the record's slot in memoRecords.
				if (recordCount > 0) { // Collect the Unique IDs of all the previously existing memos
					memoUniqueIds = new String[recordCount];
					for (int i = 0; i < recordCount; i++ ) {
						memoUniqueIds[i] = getStringFieldFromCache(appContext,i,EventConstants.TYPE_EIGHT);
					}
				} else {
					memoUniqueIds = null;
				}
	
				// Replays log entries in the order they were written, so a later update to the
				// same memo replaces an earlier one.
				while (dataFile.available() > 0) {
					int updateRecordType = dataFile.read();
					int updateRecordLength = CalendarUtils.readInt(dataFile);
					// Type 0 appends a new record; types 1 and 2 both replace a record, since a
					// deletion is carried as the deleted flag inside the record.
					if (updateRecordType == 0) { // New record
						if (memoRecords == null) {
							memoRecords = new byte[1][updateRecordLength];
						} else {
							byte[][] newBigCache = new byte[memoRecords.length + 1][];
							System.arraycopy(memoRecords,0,newBigCache,0,memoRecords.length);
							memoRecords = newBigCache;
							memoRecords[memoRecords.length - 1] = new byte[updateRecordLength];
						}
						dataFile.read(memoRecords[memoRecords.length - 1]);
						if (AppSettings.getBoolean(AppSettings.debugFiles)) {
							if (CalendarUtils.indexOfIgnoreCase((String) getFieldFromRecord(appContext,memoRecords[memoRecords.length - 1],EventConstants.TYPE_EIGHT,0),memoUniqueIds) != -1) {
						    	CalendarUtils.logError(appContext,"readLocalMemosFileInBackground()","New record for insertion did not have Unique ID, title = "+ getStringFieldFromCache(appContext,(memoRecords.length - 1),EventConstants.TYPE_FIVE) + ")", null);
							}
						}
						// Add the new Unique ID as the last entry to keep up with the main cache array
						String[] newUniqueArray;
						// The new ID is appended at the same position as its record, so later
						// updates in the log can find it.
						if (memoUniqueIds == null) {
							newUniqueArray = new String[1];
						} else {
							newUniqueArray = new String[memoUniqueIds.length + 1];
							System.arraycopy(memoUniqueIds,0,newUniqueArray,0,memoUniqueIds.length);
						}
						memoUniqueIds = newUniqueArray;
						memoUniqueIds[memoUniqueIds.length - 1] = getStringFieldFromCache(appContext,memoRecords.length - 1,EventConstants.TYPE_EIGHT);
					} else {
						byte[] updatedRecord = new byte[updateRecordLength];
						dataFile.read(updatedRecord);
						// See if this record matches an existing one
						int matchedEntryPosition = CalendarUtils.indexOfIgnoreCase((String) getFieldFromRecord(appContext,updatedRecord,EventConstants.TYPE_EIGHT,0), memoUniqueIds);
						// The update replaces the record with the same unique ID, ignoring case;
						// an update without a match is logged and dropped.
						if (matchedEntryPosition >= 0) {
							memoRecords[matchedEntryPosition] = updatedRecord;
						} else {
							CalendarUtils.logError(appContext,"readLocalMemosFileInBackground()","New record for insertion did not have Unique ID, title = "+ getStringFieldFromCache(appContext,(memoRecords.length - 1),EventConstants.TYPE_FIVE) + ")", null);
						}
					}
				}
				dataFile.close();
				// The log is deleted once replayed; its records are kept by the forced rewrite
				// below.
				memoFile.delete();
				if (AppSettings.getBoolean(AppSettings.debugFiles)) {
					memoFile = new File(AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + "Memos_updates.txt");
					if (memoFile.isFile())
						memoFile.delete();
				}
				memoFileUpdate = true; // Rewrite the file so this update is not applied again on the next read
			}
	
			// The sort option letter stored in the file header
			int mSort;
			// Uses the same mapping from the saved sort to 97, 99 or 100 as writeLocalMemosFile2,
			// so the two can be compared.
			if (AppSettings.getInt(AppSettings.memoSortOrder) == 0 || AppSettings.getInt(AppSettings.memoSortOrder) == 1)
				mSort = 97;
			else
				if (AppSettings.getInt(AppSettings.memoSortOrder) == 4 || AppSettings.getInt(AppSettings.memoSortOrder) == 5)
					mSort = 100;
				else
					mSort = 99;
			// When the file was stored under a different sort, the cache is re-sorted and written.
			// Otherwise it is written only when marked for rewrite, and with no changes the method
			// returns.
			if (sortSelection != mSort) {
				sortCachedMemoArray2(MemoActivity.appContext);
			} else
                if (!memoFileUpdate)
					return;
			writeLocalMemosFile2(appContext,false);
		} catch (Exception e) {
			// Errors are logged and the stream closed, leaving whatever records were read before
			// the failure in the cache.
			CalendarUtils.logError(appContext, "readLocalMemosFileInBackground()", "Error Reading Local Memo at record " + (recordIndex < 0 ? "(reading Updates File)" : (Object) recordIndex), e);
			if (dataFile != null) {
				try {
					dataFile.close();
				} catch (Exception closeError) {
				}
			}
		}
	}

	public static void showRestoreDialog(Context appContext) {
		// Lists saved versions of the Memos files. With none, a message is shown; otherwise a
		// choice dialog passes the picked version to DataActionDialogListener.
		backupNames = CalendarUtils.listFileVersions(AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + "Memos");
		if (backupNames == null) {
			StringHelpers.showCalendarMessage(appContext, R.string.NoBackupsAvailable, appContext, -1);
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
			alert.setTitle(appContext.getApplicationContext().getResources().getString(R.string.RestoreFileDialogTitle));
			alert.setNegativeButton(appContext.getApplicationContext().getResources().getString(R.string.Cancel), new DataActionDialogListener(appContext,2));
			alert.setSingleChoiceItems(backupNames, -1, new DataActionDialogListener(appContext,3));
			alert.create().show();
		}
	}

	public static void sortCachedMemoArray2(Context localAppContext) {
		// Sorts the cache array itself into the saved default order, unlike filterAndSortMemos,
		// which only orders positions.
		if (memoRecords == null)
			StringHelpers.showCalendarMessage(localAppContext,R.string.NoMemosFound,localAppContext, -1);
		else {
		    // The local sortField shadows the static one, so a temporary sort is not changed by
		    // this permanent sort.
		    int sortField = AppSettings.getInt(AppSettings.memoSortOrder);
		    sortContext = localAppContext;
			SortingComparator comparator; 
			sortDirection = (AppSettings.getBoolean(AppSettings.memoSortDescending) ? -1 : 1);
			try {
				// Sets sortAscending for the even code of each pair and uses comparator code 22
				// for codes 2 and 3, 23 for 0 and 1, and 24 otherwise, with sortContext set
				// beforehand.
				if (sortField == 2 || sortField == 3) {
					sortAscending = (sortField == 2);
					comparator = new SortingComparator(22);
				}	else {
				    if (sortField == 0 || sortField == 1) {
				       sortAscending = (sortField == 0);
					   comparator = new SortingComparator(23);
				    }
				   else {
				       sortAscending = (sortField == 4);
					   comparator = new SortingComparator(24);
				    }
				}
				// A sort failure is logged, and the cache keeps the order the sort left it in.
				Arrays.sort(memoRecords,comparator);
			} catch (Exception e) {
				CalendarUtils.logError(localAppContext,"sortCachedMemoArray()","Problem Sorting Memos",e);
			}
		}
	}

	public static void dismissMemoDialogs() {
		// Dismissal errors, such as a window that is already gone, are ignored.
		try {
            if (listDialog != null) {
                listDialog.dismiss();
            }
            if (editDialog != null) {
                editDialog.dismiss();
            }
            if (categoryDialog != null)
                categoryDialog.dismiss();
		} catch (Exception e) {
		} finally {
            // The references are cleared in finally so that a failed dismissal still leaves no
            // stale dialog behind.
            MemoActivity.listDialog = null;
            MemoActivity.editDialog = null;
            MemoActivity.categoryDialog = null;
		}
	}

	public static void resetFilters() {
		// Clears every list filter, so the next filterAndSortMemos shows all undeleted memos apart
		// from what startupView still filters.
		MemoActivity.filterString = "";
		MemoActivity.categoryFilter = ""; 
		MemoActivity.recentOnly = false;
		MemoActivity.favoritesOnly = false;
        filterFieldsOnly = false;
        includeDeleted = false;
        deletedOnly = false;
	}

}

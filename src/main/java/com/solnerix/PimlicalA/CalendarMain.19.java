package com.solnerix.PimlicalA;

import BraviVan.DateType;
import BraviVan.EventSelectionAdapter;
import BraviVan.Filter;
import BraviVan.UniqueIDType;
import BraviVan.StringHelpers;
import BraviVan.AutoSync;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarClickListener;
import app.listeners.CalendarLongClickListener;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarDialogClickListener;
import app.listeners.LongPressListener;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.FilterUtils;
import app.listeners.CalendarMainClickListener;
import app.listeners.SpinnerSelectionListener;

import alridor.PimlicalCalendarWorker;

/**
 * Activity that also receives gestures. Most state is in static fields that other classes read and
 * doMenuExit resets.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {

	public GestureDetector gestureDetector;	
	public EventSelectionAdapter dialogHelper;
	public AdapterView.OnItemClickListener itemClickListener = null;
	public final CalendarUiTask dialogCallback = new CalendarUiTask(this, 14);
	public final CalendarUiTask actionListener = new CalendarUiTask(this, 15);
	public final CalendarUiTask choiceListener1 = new CalendarUiTask(this, 1);
	public final CalendarUiTask choiceListener3 = new CalendarUiTask(this, 3);
	public final ItemLongClickListener itemLongClickListener = new ItemLongClickListener(this, 0);
	public final ItemLongClickListener itemLongClickListener2 = new ItemLongClickListener(this, 1);
	public final CalendarMenuListener menuListener = new CalendarMenuListener(this, 1);
	public final LongPressListener longPressListener = new LongPressListener(this, 23);
	public final CalendarMenuListener menuListener2 = new CalendarMenuListener(this, 2);
	/**
	 * -1 means no row is selected, and exit resets it to that value.
	 */
	public static int lastSelectedRow = -1;
	public static int counter = 0; 
	public static boolean busy = false;
	public static boolean isPaused = false;
	public static String pendingText3 = "";  
	public static String findIconString = "";
	public static int iconCount = 0;
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static Window window = null;
	public static Context appContext = null;
	public static CalendarMain instance = null;
	public static DateType selectedDate = null;
	public static DateType selectedDate2 = null;
	public static DateType selectedDate5 = null;
	public static DateType findStartDate = null;
	public static UniqueIDType selectedEventId = null;
	public static int findFontCompare = 0;
	public static boolean findInGroup = true;
	public static boolean findInCustom4 = true;
	public static boolean findMasterOnly = false;
	public static int activityState = 0;
	public static int iconPage = 1;
	public static Dialog currentDialog = null;
	public static Dialog templateDialog = null;
	public static Dialog iconDialog = null;
	public static Dialog findDialog = null;
	public static Dialog freeTimeDialog = null;
	public static Dialog repeatExceptionDialog = null;
	public static Dialog listSelectionDialog = null;
	public static Dialog eventSelectionDialog2 = null;
	public static Dialog timeDialog = null;
	public static boolean creatingActivity = false;
	public static boolean calledFromWidget = false;
	public static boolean dialogShown = false;
	public static boolean finishAfterAlarm = false;
	public static boolean dialogShown2 = false;
	public static boolean backupRunning = false;
	public static String autoInvokedFilterName = "";
	public static DateType autoInvokedFilterDate = null;
	public static int selectedCalendar = 0;
	public static boolean launchedToViewContacts = false;
	public static int currentIconId = 0;
	/**
	 * Holds the status bar height in pixels, from rect.top or the window insets. A value of -1
	 * makes getSelectionFromClick recompute the metrics.
	 */
	public static int lastDayIndex;
	/**
	 * Subtracted from touch y and from the bottom limit of the grid. It is reset to 0 on exit.
	 */
	public static float scrollOffset;
	public static int statusBarHeight;
	public static boolean alarmFromNotification = false;  
	public static File cacheFile2 = null;
	public static String backupPath = "";
	public static boolean backupPending = false;
	public static Resources resources = null;
	public static String currentCategory = "";
	public static final String[] emptyStrings = {};
	public static boolean listForcingMultipleSelection = false;  
	public static boolean listMultipleSelection = false;
	public static boolean showWeekNumbers = true;
	 
	// FUNCTION computeScreenMetrics
	public final void computeScreenMetrics() {
		
		if(window == null)
		  window = getWindow();		  
		
		Rect rect = new Rect();            
	    window.getDecorView().getWindowVisibleDisplayFrame(rect);
	    if(rect.top == 0) {							// This sometimes returns 0, so a value is hard-coded by screen density
	    	android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
    		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    		Display display = windowManager.getDefaultDisplay();
    		display.getMetrics(metrics);
	    			    				    					    	
			switch (metrics.densityDpi) {
		    case DisplayMetrics.DENSITY_LOW:
		    	rect.top = 19;
		    	rect.bottom -= 19;
		        break;
			case DisplayMetrics.DENSITY_MEDIUM:
				rect.top = 25;
			    rect.bottom -= 25;
				break;
		    case DisplayMetrics.DENSITY_TV:
		    	rect.top = 32;
		    	rect.bottom -= 32;
		        break;	            
		    case DisplayMetrics.DENSITY_HIGH:
		    	rect.top = 38;
		    	rect.bottom -= 38;
		        break;
		    case DisplayMetrics.DENSITY_XHIGH:
		    	rect.top = 50;
		    	rect.bottom -= 50;
		        break;	            
		    case DisplayMetrics.DENSITY_XXHIGH:
		    	rect.top = 75;
		    	rect.bottom -= 75;
		        break;	            
		    case DisplayMetrics.DENSITY_560:
		    	rect.top = 87;
		    	rect.bottom -= 87;
		        break;	            
		    case DisplayMetrics.DENSITY_XXXHIGH:
		    	rect.top = 100;
		    	rect.bottom -= 100;
		        break;	            
		    // Densities not listed use the same value as DENSITY_MEDIUM.
		    default:
		    	rect.top = 25;
		    	rect.bottom -= 25;
		        break;
			}
			CalendarUtils.logMessage(appContext, "getScreenHeight() getWindowVisibleDisplayFrame() says rect.top = 0, so setting to: " + rect.top);  
		}
		lastDayIndex = rect.top;
		
		// On Android 11+ take the status bar height from the window insets
		int statusBarHeightFromInsets;		
		// WindowInsets.Type and getInsets(int) exist only from API 30. The insets value replaces
		// lastDayIndex, but iconCount below still uses rect.top.
		if(android.os.Build.VERSION.SDK_INT >= 30)
			try { 
				android.view.WindowInsets android11WindowInsets = window.getDecorView().getRootWindowInsets();
				// getRootWindowInsets gives null until the decor view is attached, and
				// lastDayIndex then keeps rect.top.
				if(android11WindowInsets != null) {									
		            android.graphics.Insets android11Insets = android11WindowInsets.getInsets(WindowInsets.Type.statusBars());
		            statusBarHeightFromInsets = android11Insets.top;
		            if(rect.top != statusBarHeightFromInsets)
			            CalendarUtils.logMessage(appContext, "getScreenHeightAndWidth(): Status Bar Height. rect.top = " + rect.top + ". statusBarHeightFromInsets = " + statusBarHeightFromInsets);
		            lastDayIndex = statusBarHeightFromInsets;        
				}
	        }
	        catch(Exception ex) {
	        	CalendarUtils.logException(appContext, "getScreenHeightAndWidth()", "Error retrieving Window Insets?", ex);
	        }	

		
		// Get the current screen size in pixels from the Display
	    Point point;
	    int widthFromDisplay, heightFromDisplay, systemStatusBarHeight = 0, navigationBarHeight = 0, actualDisplayHeight;
		try {
		   // A null appContext throws here and ends up in the fallback below.
		   WindowManager windowManager = (WindowManager) CalendarMain.appContext.getSystemService(Context.WINDOW_SERVICE);
		   Display display = windowManager.getDefaultDisplay();
		   	   DisplayMetrics metrics = new DisplayMetrics();
		   	   display.getMetrics(metrics);
		   widthFromDisplay = (int)metrics.widthPixels;
		   heightFromDisplay = (int)metrics.heightPixels;  
		   
		   // Real size of the whole display, including any system bars
		   display.getRealMetrics(metrics);
		   actualDisplayHeight = (int)metrics.heightPixels;
		   Resources resources1 = CalendarMain.appContext.getResources();
		   // getIdentifier returns 0 when the resource is not found, and that height then stays 0.
		   int resourceId = resources1.getIdentifier("status_bar_height", "dimen", "android");
		   if(resourceId > 0)
			   systemStatusBarHeight = resources1.getDimensionPixelSize(resourceId); 
		   Resources resources2 = CalendarMain.appContext.getResources();
		   resourceId = resources2.getIdentifier("navigation_bar_height", "dimen", "android");
		   if(resourceId > 0)
			   navigationBarHeight = resources2.getDimensionPixelSize(resourceId);   
		   
		   // Without an extra bar beyond the navigation bar, the status bar height is taken off
		   if((actualDisplayHeight - heightFromDisplay) == 0 || (actualDisplayHeight - heightFromDisplay) == navigationBarHeight)
			   heightFromDisplay = heightFromDisplay-systemStatusBarHeight;
		   point = new Point(widthFromDisplay, heightFromDisplay);
		 }
		 catch(Exception ex) {
		   // On the first call both prior values are still 0.
		   CalendarUtils.logMessage(appContext, "getSystemService Failed, returning prior value for Screen dimensions");
		   point = new Point(screenWidth, screenHeight);
		 }

	    int heightFromGetSystem = point.y;
	    int widthFromGetSystem = point.x;
	    // Recompute on the first call or after a change of orientation
	    if(screenHeight == 0 || (screenHeight > screenWidth && heightFromGetSystem < widthFromGetSystem) || (screenHeight < screenWidth && heightFromGetSystem > widthFromGetSystem)) {
		   screenHeight = heightFromGetSystem;
		   screenWidth = widthFromGetSystem;
		   iconCount = screenHeight-rect.top;       
	       // While cells is null, getSelectionFromClick returns -1 for every touch inside the
	       // grid.
	       PaintScreen.cells = null;
	       if(AlarmReceiver.wakeLock != null) {}
	    }
	    else if (iconCount == 0) 
		   iconCount = screenHeight-rect.top;

	    // Set only while it is still 0. A value of -1 is not replaced here.
	    if (statusBarHeight == 0 && AppSettings.getBoolean(AppSettings.SHOW_KEY_BOARD_TAB))
	    	statusBarHeight = (int) CalendarUtils.getScaledValue(16, 0);
	    try {    
	    	Point screenSizeFromApi = getSystemBarSize(appContext);
	    	// The smaller of the two system bar sizes is the tolerance. The content view size
	    	// replaces a screen dimension only when it lies within that tolerance. Example:
	    	// screenHeight 2211, content height 2274, tolerance 126; the difference is 63, so
	    	// screenHeight becomes 2274. A content view that is not laid out yet reports 0 and is
	    	// ignored.
	    	int hidableSystemBarHeight = Math.min(screenSizeFromApi.x, screenSizeFromApi.y);
	 	    // If instance is null, the exception is caught below and the dimensions keep their
	 	    // values from above.
	 	    int maybeExtraHeight = instance.findViewById(android.R.id.content).getHeight();
	 	    if(maybeExtraHeight > 0 && Math.abs(screenHeight - maybeExtraHeight) <= hidableSystemBarHeight) {
	 	    	screenHeight = maybeExtraHeight;
	 	    	CalendarUtils.alarmMinutes = null;
	 	    }
	 	    int maybeExtraWidth = instance.findViewById(android.R.id.content).getWidth();
	 	    if(maybeExtraWidth > 0 && Math.abs(screenWidth - maybeExtraWidth) <= hidableSystemBarHeight) {
	 	    	screenWidth = maybeExtraWidth;
	 	    	CalendarUtils.alarmMinutes = null;
	 	    }
	    }
	    catch(Exception ex) {
	    	CalendarUtils.logMessage(appContext, "Exception error in getScreenHeightAndWidth(). calMain=" + instance + "\n" + ex.getMessage() + Log.getStackTraceString(ex));
	    }
	}
	
	// FUNCTION showIconDialog()
	public final void showIconDialog() {
		
		// requestWindowFeature must come before setContentView or Android throws.
		iconDialog = new Dialog(appContext);				// Create Dialog w/ icon selection buttons
		iconDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        iconDialog.setContentView(R.layout.icondialog);
		// iconPage goes back to 1 only when the icons are first loaded. Otherwise the last page is
		// kept.
		if(CalendarUtils.icons == null) {					// Initialise icons if not done yet
			CalendarUtils.initIcons(appContext);
			iconPage = 1;
		}   		       		
		Window window = iconDialog.getWindow();
		if(window == null)
			bailIfMemoryGone2("iconDialog.getWindow() returned null", null);
	    WindowManager.LayoutParams lp = window.getAttributes();
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.MATCH_PARENT;	    
	    iconDialog.getWindow().setAttributes(lp);	    		    

        ImageButton prely = (ImageButton)iconDialog.findViewById(R.id.IconPrevPage);
		Bitmap arrowBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.arrowleft);
        prely.setImageBitmap(scaleBitmapForDisplay(arrowBitmap));
        prely.setOnClickListener(
        	new CalendarMainClickListener(this, 28));
    	// The long-click handlers on the arrows are attached only when askUserOption returns true.
    	if(CalendarUtils.askUserOption(appContext, "Long-press on left Arrow for Icon Information", false))
	    	prely.setOnLongClickListener(new CalendarLongClickListener(this, 15));
	        	
		ImageButton nexty = (ImageButton)iconDialog.findViewById(R.id.IconNextPage);
		arrowBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.arrowright);
		nexty.setImageBitmap(scaleBitmapForDisplay(arrowBitmap));
        nexty.setOnClickListener(
        	new CalendarMainClickListener(this, 29));
    	if(CalendarUtils.askUserOption(appContext, "Long-press on Right Arrow for first/last page", false))
	    	nexty.setOnLongClickListener(new CalendarLongClickListener(this, 16));
        	
		Spinner iconSpinner = (Spinner)iconDialog.findViewById(R.id.IconPageSpinner);      
		iconSpinner.setOnItemSelectedListener(
			new SpinnerSelectionListener(this, 2));
		          
		Button findButton = (Button)iconDialog.findViewById(R.id.IconFindButton);   
		findButton.setOnClickListener(
			new CalendarDialogClickListener(this, 0));
		findButton.setOnLongClickListener(
	        	new CalendarLongClickListener(this, 17));
		            				            
		ImageButton exitButton = (ImageButton)iconDialog.findViewById(R.id.IconCancel);
        exitButton.setOnClickListener(
        	new CalendarDialogClickListener(this, 1));
            
        Button recentButton = (Button)iconDialog.findViewById(R.id.IconRecent);  
        recentButton.setOnClickListener(
        	new CalendarDialogClickListener(this, 2));
           
        Button aLabel = (Button)iconDialog.findViewById(R.id.AllIconsButton);  
		aLabel.setOnClickListener(
			new CalendarDialogClickListener(this, 3));
		          
		Button backupLabel = (Button)iconDialog.findViewById(R.id.IconFileBackupRestore); 
		backupLabel.setOnClickListener(
			new CalendarDialogClickListener(this, 4));
            
        ImageButton addition = (ImageButton)iconDialog.findViewById(R.id.IconAdd);
        addition.setOnClickListener(
        	new CalendarDialogClickListener(this, 5));
        addition.setOnLongClickListener(new CalendarLongClickListener(this, 18));					                         	
            
		Button runAway2 = (Button)iconDialog.findViewById(R.id.IconRemove);
		runAway2.setOnClickListener(
			new CalendarDialogClickListener(this, 7));
					        		
		com.cloudrail.si.services.a_2.i(this, 21, iconDialog);

   		// currentDialog always points at the most recently built dialog.
   		currentDialog = iconDialog;
		
	}
	
	// FUNCTION getSelectionFromClick()
	public final int getSelectionFromClick(MotionEvent e) {
		
		// -1 in any of these marks an unmeasured value, so everything is recomputed first.
		if(scrollOffset == -1 || lastDayIndex == -1 || statusBarHeight == -1) {  
			CalendarUtils.logMessage(appContext, "getSelectionFromClick(): Parameters BEFORE, verticalScrollOffset: " + scrollOffset + ". androidStatusBarHeight: " + lastDayIndex + ". pimlicalCommandBarHeight: " + statusBarHeight);
			computeScreenMetrics();
			CalendarUtils.logMessage(appContext, "getSelectionFromClick(): Parameters AFTER, verticalScrollOffset: " + scrollOffset + ". androidStatusBarHeight: " + lastDayIndex + ". pimlicalCommandBarHeight: " + statusBarHeight);
		}

		Point coords = new Point();
		coords.x = (int)e.getX();
		int selectedCell = -1;
		coords.y = (int)(e.getY()-scrollOffset) - lastDayIndex;			// Offset for ListView's vertical scroll here and Title Bar at top of screen
		coords.y = (int)(e.getY()-scrollOffset) - lastDayIndex;			// Offset for ListView's vertical scroll here and Title Bar at top of screen
		// Example: screenHeight 2211, scrollOffset 0 and statusBarHeight 42 give -2 for any y over
		// 2169. This check runs before the null check on cells.
		if(coords.y > screenHeight + -scrollOffset - statusBarHeight) {		// Extends below bottom of grid
			return -2;
		}
	    if(PaintScreen.cells == null)
	    	return -1;
	    // The loop does not stop at a hit, so the last matching cell wins. Edges are inclusive, so
	    // a touch on a shared edge goes to the later cell. Cells with a negative top are skipped.
	    for(int iii=0; iii<PaintScreen.cells.length; iii++) { 
	    	int x1 = PaintScreen.cells[iii].owner.left;						
	        int y1 = PaintScreen.cells[iii].owner.top;
	        int width1 = PaintScreen.cells[iii].owner.width;
	        int height1 = PaintScreen.cells[iii].owner.height;
	        boolean thisCell = false;
	        if(y1 >= 0 && coords.x >= x1 && coords.x <= x1+width1 && coords.y >= y1 && coords.y <= y1+height1) 
	        		thisCell = true;
	        if(thisCell)
	        	selectedCell = iii;
		}		
	    if (selectedCell != -1) {
	    	// A new DateType, so an earlier selectedDate2 that is held elsewhere is not changed.
	    	selectedDate2 = new DateType();
	    	selectedDate2.year = PaintScreen.cells[selectedCell].date.year;
	    	selectedDate2.month = PaintScreen.cells[selectedCell].date.month;
	    	selectedDate2.day = PaintScreen.cells[selectedCell].date.day;
	    	int indexInEventArray = PaintScreen.cells[selectedCell].index;
	    	selectedEventId = null;
	    	// An index outside cacheSlots leaves selectedEventId null. The ID is cloned so the
	    	// selection does not share the record's object.
	    	if(indexInEventArray >= 0 && indexInEventArray < CalendarUtils.cacheSlots.length) {
	       		selectedEventId = (UniqueIDType) CalendarUtils.getRecord(CalendarUtils.cacheSlots[indexInEventArray].index, true).uniqueID.clone(); 
	       	}		
	    	// position is in minutes: 570 gives hour 9 and minute 30.
	    	if(PaintScreen.cells[selectedCell].position != -1 && AppSettings.getInt(AppSettings.VIEW_LAYOUT) == 1)
   	    	{
   	    		selectedDate2.hour = PaintScreen.cells[selectedCell].position/60;
   	    		selectedDate2.minute = PaintScreen.cells[selectedCell].position%60;
   	    	}
   	    	else if(PaintScreen.cells[selectedCell].position == -1 || AppSettings.getInt(AppSettings.VIEW_LAYOUT) == 2 || AppSettings.getInt(AppSettings.DEFAULT_VIEW) > 2
   	    	    	|| (AppSettings.getInt(AppSettings.VIEW_LAYOUT) == 0 && ((AppSettings.getInt(AppSettings.DEFAULT_VIEW) == 2 && PaintScreen.cells[selectedCell].owner.left == 0 && e.getX() > (PaintScreen.leftMargin + 5))
					|| (AppSettings.getInt(AppSettings.DEFAULT_VIEW) == 1 && e.getX() > (PaintScreen.leftMargin + 5)))))
   	    	{	selectedDate2.timed = false; }
   	    	else {
   	    		selectedDate2.hour = PaintScreen.cells[selectedCell].position/60;
   	    		selectedDate2.minute = PaintScreen.cells[selectedCell].position%60;
   	    	}
	    }
		return selectedCell;
	}	
	
	// FUNCTION showListSelectionDialog()	
	public final void showListSelectionDialog() {	

		listSelectionDialog = new Dialog(appContext);
		listSelectionDialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
    	listSelectionDialog.setContentView(R.layout.listselection);
    	listSelectionDialog.setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.selection);
		Window window = listSelectionDialog.getWindow();
		if(window == null)
			bailIfMemoryGone2("listSelectionDialog.getWindow() returned null", null);
	    WindowManager.LayoutParams lp = window.getAttributes();
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    	listSelectionDialog.getWindow().setAttributes(lp);  
    	
		Button okButton = (Button)listSelectionDialog.findViewById(R.id.listSelectionOK);    		  
    	okButton.setOnClickListener(
    		new CalendarClickListener(this, 18));

		Button cannyButton = (Button)listSelectionDialog.findViewById(R.id.listSelectionCancel);
    	cannyButton.setOnClickListener(
    		new CalendarClickListener(this, 19));
    		
		Button runAwayButton = (Button)listSelectionDialog.findViewById(R.id.listSelectionCancel2);   
    	runAwayButton.setOnClickListener(
    		new CalendarClickListener(this, 20));
    				
		com.cloudrail.si.services.a_2.i(this, 15, listSelectionDialog);
        
   		currentDialog = listSelectionDialog;
	  
	}

	// FUNCTION doMenuExit() 
	public final void doMenuExit() {
    
		for(int iii = 0; iii<CalendarUtils.filters.length; iii++)
			CalendarUtils.filters[iii].repeatLastInvoked = null;
		autoInvokedFilterDate = null;
		autoInvokedFilterName = "";
		selectedDate5 = null;
		finishAfterAlarm = false;
    	// Runs at most once until dialogShown is cleared elsewhere, since it is set true at the
    	// end. It also needs activityState 0 and mounted external storage.
    	if(activityState == 0 && !dialogShown && CalendarMain.isExternalStorageMounted()) {
    		dialogShown2 = false;
    		FilterUtils.flagOne = false;
    		FilterUtils.flagTwo = false; 				
    		CalendarUtils.prepareForExit(true);

	    	String exportPath = AppSettings.getString(AppSettings.EXPORT_PATH);
			// Exports only when enabled, the data was modified and an export path is set.
			if((AppSettings.getBoolean(AppSettings.AUTO_EXPORT)) && CalendarUtils.dataModified && exportPath.length() > 0)
				CalendarUtils.autoExport(appContext, false, false);
    		
			dialogShown = true;
		}
		
		CalendarUtils.androidWon = false;				
        // Each dialog is dismissed, then its static reference is cleared.
        dismissDialog(CalendarActivity.colorDialog);
		CalendarActivity.colorDialog = null;
        dismissDialog(CalendarActivity.swatchDialog);
		CalendarActivity.swatchDialog = null;
        dismissDialog(CalendarActivity.calendarDialog);
		CalendarActivity.calendarDialog = null;
		dismissDialog(CalendarActivity.iconDialog);
		CalendarActivity.iconDialog = null;
        dismissDialog(CalendarActivity.rgbDialog);
        CalendarActivity.rgbDialog = null; 
        dismissDialog(ContactsActivity.categoriesDialog);
        ContactsActivity.categoriesDialog = null;
        dismissDialog(ContactsActivity.dateDialog);
        ContactsActivity.dateDialog = null;
        dismissDialog(ContactsActivity.confirmDialog);
        ContactsActivity.confirmDialog = null;
        dismissDialog(ContactsActivity.editDialog);
        ContactsActivity.editDialog = null;
        dismissDialog(ContactsActivity.findDialog);
        ContactsActivity.findDialog = null;
        dismissDialog(ContactsActivity.labelDialog);
        ContactsActivity.labelDialog = null;
        dismissDialog(ContactsActivity.viewDialog);
        ContactsActivity.viewDialog = null;
        dismissDialog(FilterActivity.advanceTimeDialog);
        FilterActivity.advanceTimeDialog = null;
        dismissDialog(FilterActivity.apptFilterDialog);
        FilterActivity.apptFilterDialog = null;
        dismissDialog(FilterActivity.categoryDialog2);
        FilterActivity.categoryDialog2 = null;
        dismissDialog(FilterActivity.dateDialog2);
        FilterActivity.dateDialog2 = null;
        dismissDialog(FilterActivity.dateDialog);
        FilterActivity.dateDialog = null;
        dismissDialog(FilterActivity.filterListDialog);
        FilterActivity.filterListDialog = null;
        dismissDialog(FilterActivity.categoryDialog);
        FilterActivity.categoryDialog = null;
        dismissDialog(FilterActivity.dueDialog);
        FilterActivity.dueDialog = null;
        dismissDialog(FilterActivity.iconDialog);
        FilterActivity.iconDialog = null;
        dismissDialog(FilterActivity.matchDialog);
        FilterActivity.matchDialog = null;
        dismissDialog(FilterActivity.viewDialog);
        FilterActivity.viewDialog = null;
        dismissDialog(FilterActivity.sortDialog);
        FilterActivity.sortDialog = null;
        dismissDialog(FilterActivity.taskDialog);
        FilterActivity.taskDialog = null;
        dismissDialog(FilterActivity.timePickerDialog);
        FilterActivity.timePickerDialog = null;
        dismissDialog(MemoActivity.categoryDialog);
        MemoActivity.categoryDialog = null;
        dismissDialog(MemoActivity.listDialog);
        MemoActivity.listDialog = null;
        dismissDialog(MemoActivity.editDialog);
        MemoActivity.editDialog = null;

		if(ContactsActivity.instance != null) {
			ContactsActivity.instance.finish();
			ContactsActivity.instance = null;	
		}
		if(MemoActivity.currentInstance != null) {
			MemoActivity.currentInstance.finish();
			MemoActivity.currentInstance = null;	
		}
		if(FilterActivity.pendingActivity != null) {
			FilterActivity.pendingActivity.finish();
			FilterActivity.pendingActivity = null;	
		}			
		if(CalendarActivity.lastCreated != null) {
			CalendarActivity.lastCreated.finish();
			CalendarActivity.lastCreated = null;	
		}
        if(DialogHelper.socket != null) {
        	try {
				DialogHelper.socket.close();
        	}
        	catch(Exception ex) {}
			DialogHelper.socket = null;
        }
			
		if(CalendarUtils.auditStream != null) {
			try {
				CalendarUtils.auditStream.flush();
				CalendarUtils.auditStream.close();
			}
			catch(Exception ex) {
				showToastMessage(resources.getString(R.string.CloseFailedOnAuditTrail));
			}
			CalendarUtils.auditStream = null;                 		
		}    				
		resetImportState();	
        scrollOffset = 0;								// Reset to top of grid for main screen
		CalendarUtils.alarmMinutes = null;
		// Falls back from the filter's starting view to DEFAULT_VIEW, then to 1. Example: both are
		// 0, so the view becomes 1.
		int sv = CalendarUtils.activeFilter.startingView;				
		if(sv == 0) {
			sv = AppSettings.getInt(AppSettings.DEFAULT_VIEW);
			if(sv == 0)
				sv = 1;
		}
		String filterNameToRestore = "";			
		// The default preference file is loaded before saving so the save writes the default
		// filter's settings. The filter's own file is reloaded after. Swapping this order would
		// write the filter's settings into the default file.
		if(CalendarUtils.activeFilter.hasCustomPreferenceFile) {
			filterNameToRestore = CalendarUtils.activeFilter.filterName;
			AppSettings.loadPreferenceFile(appContext, resources.getString(R.string.default_filter_name));
		}
		if(AppSettings.getInt(AppSettings.DEFAULT_VIEW) != sv)
			AppSettings.setInt(AppSettings.DEFAULT_VIEW, sv);
	  			
		if(CalendarUtils.activeFilter.startingView != 0)   			
			CalendarUtils.applyFilter(CalendarUtils.activeFilter, false);
    	// The saved view state is reset to the default before saving.
    	AppSettings.setString(AppSettings.SAVED_VIEW_STATE, AppSettings.getString(AppSettings.DEFAULT_VIEW_STATE));
    	// Saves to dataPath followed by the default filter name and ".dat".
    	AppSettings.savePreferences(appContext, false, StringHelpers.appendResourceString(resources, R.string.default_filter_name, new StringBuilder().append(AppSettings.dataPath), ".dat"));
    	if (filterNameToRestore.length() > 0)
			AppSettings.loadPreferenceFile(appContext, filterNameToRestore);
		CalendarUtils.applySettings(appContext);  
    
		CalendarMain.onSdCardUnavailable();
		CalendarUtils.autoSyncRunning = false;
		CalendarUtils.lastModifiedTime = 0;
		AutoSync.syncCalendars = false;
		AutoSync.syncContacts = false;
		AutoSync.syncMemos = false;
		isPaused = false;
		creatingActivity = false;
		ContactsActivity.pendingContacts = new ArrayList<>();
		MemoActivity.extraCategories = new ArrayList<>();
		calledFromWidget = false;
		backupRunning = false; 
		CalendarUtils.count = 0; 
		PimlicalCalendarWorker.isRunning = false;
		PimlicalCalendarWorker.lastPeriodicRun = 0;
		PimlicalCalendarWorker.isPending = false;
    	AlarmActivity.releaseWakeLock("doMenuExit()");
    	FloatAdvanceReceiver.releaseWakeLock(appContext, "doMenuExit()");
		lastSelectedRow = -1;
        ContactsActivity.dismissDialogs();
		MemoActivity.dismissMemoDialogs();
        FilterActivity.dismissAllDialogs();
		dismissAllDialogs(true);
		// File.delete returns false without throwing when the file is missing, and the result is
		// ignored.
		File cacheFile = new File(StringHelpers.appendStrings(new StringBuilder(), AppSettings.dataPath, "CalendarCache.dat"));
    	cacheFile.delete();
        deleteStartupCache(appContext);		
    	// Comes last; it finishes this activity and removes its task from the recent tasks list.
    	finishAndRemoveTask();
	}


}

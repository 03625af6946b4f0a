package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.LinkType;
import BraviVan.UniqueIDType;
import BraviVan.StringHelpers;
import BraviVan.UiTaskRunner;
import BraviVan.HitRect;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AlarmState;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarClickListener;
import app.listeners.CalendarLongClickListener;
import app.listeners.CalendarMenuListener;
import app.listeners.ListItemClickHandler;
import app.listeners.LongPressListener;
import app.listeners.CalendarMainClickListener;
import app.listeners.SpinnerSelectionListener;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;

import alridor.PimlicalCalendarWorker;

/**
 * Main calendar screen. Most state is held in static fields so that dialogs, listeners and the
 * widget can read it without a reference to this activity.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
	public static String[] dateOptionNames;
	public static int finalSelection;
	public static boolean listMultipleSelection;
	public static boolean listDialogFlag;
	public static boolean calledFromWidget;
	public static boolean listSelectOnClick;
	public static boolean startupFlag;
	public static String listShowEditButton;
	public static int pendingRedrawCode;
	public static boolean alarmPending;
	public static String listShowDeleteButton;
	public static boolean restartFlag;
	public static int[] finalSelections;
	public static Resources resources;
	public static long lastUpdateTime;
	public static String listDialogTitle;
	public static Context appContext;
	public static Context mainContext;
	public static float touchX;
	public static String pendingMessage;
	public static float touchY;
	public static boolean redrawFlag;
	public static int savedPositionX;
	public static Dialog currentDialog;
	public static int savedPositionY;
	public static long lastSyncTime2;
	public static boolean backupRunning;
	public static DateType workingDate;
	public static Dialog messageDialog;
	public static File dataFile;
	public static Dialog optionsDialog;
	public static ArrayList cachedList;
	public static Dialog editDialog;
	public static ArrayList pendingRecords;
	public static Dialog advanceTimeDialog;
	public static Dialog helpDialog;
	public static int selectedIndex;
	public static Dialog choiceDialog;
	public static boolean focusFlag;
	public static CALrec filterRecord;
	public static int listCallback;
	public static Dialog detailDialog;
	public static boolean syncFlag;
	public static boolean dateChanged;
	public static Dialog settingsDialog;
	public static DateType displayDate;
	public static int advanceTimePickerCallback = 0;
	public static int passwordCallback = 0;
	public static int queryCallback = 0;
	public static int syncMode = 0;
	public static int timerCount = 0;
	public static int dialogState = 0;
	public static boolean pendingRefresh = false;
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static String statusText = "";
	public static boolean refreshRequested = false;
	public static boolean editDialogOpen = false;
	public static boolean firstLaunch = true;
	public static boolean autoRefresh = true;
	public static int retryCount = 0;
	public static boolean handlingBootUp = false;
	public static boolean alarmFromNotification = false;
	public static String lastSearchText = "";
	public static int activeCommandIndex = 0;
	public static CalendarMain instance = null;
	public static Handler uiHandler2 = null;
	public static ProgressDialog progressDialog = null;
	public static String pendingText3 = "";
	public static boolean syncInProgress = false;
	public static final String[] emptyStringArray = new String[0];
	public static int activityState = 0;
	public static AlertDialog alertDialog = null;
	public static int selectedSubIndex = 0;
	/**
	 * Set to -1 when no display slot is under the last tap.
	 */
	public static int lastSelection = -1;
	public static boolean ignoreFilter = false;
	public static boolean exporting = false;
	public static boolean firstDisplay = true;
	public static boolean resumeFromPause = false;
	public static boolean orientationChanged = false;
	public static boolean keyboardShown = false;
	/**
	 * -1 means not yet set. onTouchEvent stamps it on the first touch it handles.
	 */
	public static long pimlicalLaunchTime = -1L;
	public static boolean dialogShown = false;
	public static boolean dialogShown2 = false;
	public static UniqueIDType selectedEventId = null;
	public static String[] httpAddressList = null;
	/**
	 * Same length and order as commandBarAreas. The tap handlers use one index into both arrays.
	 */
	public static final int[] commandBarButtonIds;
	public static final HitRect[] commandBarAreas;
	public static int lastDayIndex;
	public static float scrollOffset;
	public static boolean isSyncing;
	public static boolean fastCacheLoaded;
	public static int statusBarHeight;
	public static long lastTapTime;
	public static final UiTaskRunner taskRunner;

	public GestureDetector gestureDetector;

	public AdapterView.OnItemClickListener itemClickListener = null;
	public final CalendarUiTask choiceListener1 = new CalendarUiTask(this, 1);
	public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
	public final CalendarUiTask syncListener = new CalendarUiTask(this, 4);
	public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);
	public final ItemLongClickListener refreshListener = new ItemLongClickListener(this, 1);
	public final CalendarMenuListener advanceListener = new CalendarMenuListener(this, 1);
	public final LongPressListener dismissListener = new LongPressListener(this, 23);
	public final CalendarMenuListener exceptionListener = new CalendarMenuListener(this, 2);
	public final CalendarUiTask dialogListener = new CalendarUiTask(this, 7);

	/**
	 * Every argument is copied into a static before showDialog(13), because the list dialog is
	 * built from those statics. selectOnClick is unboxed, so it must not be null.
	 */
	public final void showItemDialog(int callback, String title, String[] mItems, int finalSelec, boolean mutableSelec, int[] previousSelec, String btn1label, String btn2label, ListItemClickHandler onClick, Boolean selectOnClick) {
		listCallback = callback;
		dateOptionNames = mItems;
		this.itemClickListener = onClick;

		// With null items this returns early. The callback, item list and click listener are
		// already replaced, but the other list settings keep their old values.
		if (mItems == null) return;
		// dateOptionNames is the caller's array, so null entries become "" in the caller's array
		// too.
		for (int counter = 0; counter < dateOptionNames.length; ++ counter) {
			if (dateOptionNames[counter] == null) {
				dateOptionNames[counter] = "";
			}
		}
		finalSelections = previousSelec;
		finalSelection = finalSelec;
		listDialogTitle = title;
		listMultipleSelection = mutableSelec;
		listShowEditButton = btn1label;
		listShowDeleteButton = btn2label;
		listSelectOnClick = selectOnClick;

		showDialog(13);
		
		// Stamped after the dialog is requested.
		CalendarMain.lastSyncTime2 = System.currentTimeMillis();
	}

	public final void createAdvanceTimeDialog() {
		advanceTimeDialog = new Dialog(appContext);
		advanceTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		advanceTimeDialog.setContentView(R.layout.advancetime);
		Window adTimeWindow = advanceTimeDialog.getWindow();
		if (adTimeWindow == null) {
			bailIfMemoryGone2("advanceTimeDialog.getWindow() returned null", null);
		}
		WindowManager.LayoutParams params = adTimeWindow.getAttributes();
		// Stretches the dialog to the full screen width instead of its content width.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		advanceTimeDialog.getWindow().setAttributes(params);
		
		// Each step button gets a tap action and a distinct long-press action. Taps use codes 21
		// to 28 here, then CalendarMainClickListener codes 0 to 3 below. Long presses use codes 3
		// to 14.
		View buttonPlus1m = advanceTimeDialog.findViewById(R.id.Plus1Month);
		((ImageButton)buttonPlus1m).setOnClickListener(new CalendarClickListener(this, 21));
		((ImageButton)buttonPlus1m).setOnLongClickListener(new CalendarLongClickListener(this, 3));
		
		View buttonMinus1m = advanceTimeDialog.findViewById(R.id.Minus1Month);
			((ImageButton)buttonMinus1m).setOnClickListener(new CalendarClickListener(this, 22));
			((ImageButton)buttonMinus1m).setOnLongClickListener(new CalendarLongClickListener(this, 4));

		View buttonPlus1w = advanceTimeDialog.findViewById(R.id.Plus1w);
		((ImageButton)buttonPlus1w).setOnClickListener(new CalendarClickListener(this, 23));
		((ImageButton)buttonPlus1w).setOnLongClickListener(new CalendarLongClickListener(this, 5));
			
		View buttonMinus1w = advanceTimeDialog.findViewById(R.id.Minus1w);
		((ImageButton)buttonMinus1w).setOnClickListener(new CalendarClickListener(this, 24));
		((ImageButton)buttonMinus1w).setOnLongClickListener(new CalendarLongClickListener(this, 6));
		
		View buttonPlus1d = advanceTimeDialog.findViewById(R.id.Plus1d);
		((ImageButton)buttonPlus1d).setOnClickListener(new CalendarClickListener(this, 25));
		((ImageButton)buttonPlus1d).setOnLongClickListener(new CalendarLongClickListener(this, 7));
		
		View buttonMinus1d = advanceTimeDialog.findViewById(R.id.Minus1d);
		((ImageButton)buttonMinus1d).setOnClickListener(new CalendarClickListener(this, 26));
		((ImageButton)buttonMinus1d).setOnLongClickListener(new CalendarLongClickListener(this, 8));
		
		View buttonPlus1h = advanceTimeDialog.findViewById(R.id.Plus1h);
		((ImageButton)buttonPlus1h).setOnClickListener(new CalendarClickListener(this, 27));
		((ImageButton)buttonPlus1h).setOnLongClickListener(new CalendarLongClickListener(this, 9));
		
		View buttonMinus1h = advanceTimeDialog.findViewById(R.id.Minus1h);
		((ImageButton)buttonMinus1h).setOnClickListener(new CalendarClickListener(this, 28));
		((ImageButton)buttonMinus1h).setOnLongClickListener(new CalendarLongClickListener(this, 10));
		
		
		View buttonPlus1m2 = advanceTimeDialog.findViewById(R.id.Plus1m);
		((ImageButton)buttonPlus1m2).setOnClickListener(new CalendarMainClickListener(this, 0));
		((ImageButton)buttonPlus1m2).setOnLongClickListener(new CalendarLongClickListener(this, 11));
		
		View buttonMinus1m2 = advanceTimeDialog.findViewById(R.id.Minus1m);
		((ImageButton)buttonMinus1m2).setOnClickListener(new CalendarMainClickListener(this, 1));
		((ImageButton)buttonMinus1m2).setOnLongClickListener(new CalendarLongClickListener(this, 12));
		
		View buttonPlus1s = advanceTimeDialog.findViewById(R.id.Plus1s);
		((ImageButton)buttonPlus1s).setOnClickListener(new CalendarMainClickListener(this, 2));
		((ImageButton)buttonPlus1s).setOnLongClickListener(new CalendarLongClickListener(this, 13));
		
		View buttonMinus1s = advanceTimeDialog.findViewById(R.id.Minus1s);
		((ImageButton)buttonMinus1s).setOnClickListener(new CalendarMainClickListener(this, 3));
		((ImageButton)buttonMinus1s).setOnLongClickListener(new CalendarLongClickListener(this, 14));
		
		View  spinnerPresets = advanceTimeDialog.findViewById(R.id.AdvancePresets);
		((Spinner)spinnerPresets).setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));
		
		com.cloudrail.si.services.a_2.x(this, 5, ((Button)advanceTimeDialog.findViewById(R.id.AdvanceTimeOK)));
		com.cloudrail.si.services.a_2.x(this, 6, ((Button)advanceTimeDialog.findViewById(R.id.AdvanceTimeCancel)));
		com.cloudrail.si.services.a_2.x(this, 7, ((Button)advanceTimeDialog.findViewById(R.id.AdvanceTimeNone)));
		com.cloudrail.si.services.a_2.i(this, 18, advanceTimeDialog);
		
		// Recorded last, once every control is wired.
		currentDialog = advanceTimeDialog;
	}

	/**
	 * An empty or null linkString removes the link. Any other value creates or replaces it. Either
	 * change goes to the audit trail first.
	 */
	public final void setLinkString(String linkString, boolean userInitiated) {
		int index = -1;
		
		// without a user action and after a date change the record is not written back
		if (userInitiated || !CalendarMain.dateChanged) {
			UniqueIDType id = filterRecord.uniqueID;
			index = CalendarUtils.indexOfUniqueId(id);
		}
		
		if (linkString == null || linkString.length() == 0)
		{
			// With no link or an empty one, the audit trail records "" as the old value.
			String oldLink = (CalendarMain.filterRecord.link == null
					|| CalendarMain.filterRecord.link.linkString.length() <= 0)
							? ""
							: CalendarMain.filterRecord.link.linkString;
            CalendarUtils.updateAuditTrail(appContext, filterRecord,
            						       "Link Removed",
            						       oldLink,
            						       "");
            filterRecord.link = null;
		}
		else
		{
			if (filterRecord.link == null)
				filterRecord.link = new LinkType();
			String oldLink = filterRecord.link.linkString;
			CalendarUtils.updateAuditTrail(appContext, filterRecord,
			           						"Linked to Item: ",
			           						oldLink,
			           						linkString);
			filterRecord.link.linkString = linkString;
		}
		
		// The modification stamp is applied even when index is -1 and the record is not written.
		CalendarUtils.stampModification(appContext, filterRecord);
		if (index >= 0 )
		{
			CalendarUtils.writeRecord(appContext, index, filterRecord, userInitiated, true);
		}
		if (userInitiated)
		{
			exitFromEditDialog2();                  // now we wish to exit the Edit Dialog
		}
	}
	
	/**
	 * Shows dialog 36 only when backup records are loaded. Otherwise it shows resId as a toast and
	 * returns false.
	 */
	public final boolean showDialogIfAvailable(int resId) {
		if (CalendarUtils.backupRecords == null) {
			displayToast2(appContext, resources.getString(resId), 1);

			return false;
		}
		
		showDialog(36);
		
		return true;
	}
	
	public final void launchAlarmActivity() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(appContext, AlarmActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an AlarmActivity already on top instead of stacking a
		// second one. NO_USER_ACTION keeps this launch from counting as the user leaving, so
		// onUserLeaveHint is not triggered by it.
		intent.addFlags(
					  Intent.FLAG_ACTIVITY_NEW_TASK
					 | Intent.FLAG_ACTIVITY_CLEAR_TOP
					 | Intent.FLAG_ACTIVITY_SINGLE_TOP
					 | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// Passes the current static flags, so they must be set before this call.
		intent.putExtra("AlarmFromNotification", CalendarMain.alarmFromNotification);
		intent.putExtra("HandlingBootUp", CalendarMain.handlingBootUp);
		startActivity(intent);
	}
	
	/**
	 * The code is stored even when nothing is posted, which happens in widget mode or when no
	 * handler exists.
	 */
	public final void requestRedraw(int param) {
		pendingRedrawCode = param;
    	if (!CalendarMain.calledFromWidget) {
    		Handler handler = uiHandler2;
    		if (handler != null) {
    			handler.post(dialogListener);
    		}
    	}
	}
	
	/**
	 * The checks run in this order: auto-sync running, phone call active, then no address set.
	 * Each one stops with a message.
	 */
	public final void openHttpAddress() {
		if (CalendarUtils.autoSyncRunning) {
			showAutosyncActive(appContext);
			
			return;
		}
		
		if (isPhoneInCall()) {
			displayToast2(appContext, resources.getString(R.string.phone_call_active), 1);
			return;
		}
		
		String defaultAddress = AppSettings.getString(AppSettings.httpAddressKey).trim();
		if (defaultAddress == null || defaultAddress.length() == 0) {
			DialogHelper.showIconMessage(R.drawable.infoicon,
					  appContext,
					  resources.getString(R.string.SetHttpAddressTitle),
					  resources.getString(R.string.SetHttpAddressMsg));
			return;
		}
		
		// Kept in a static for the chooser's callback (32). With exactly one address the sync
		// starts directly.
		httpAddressList = AppSettings.splitList(defaultAddress);
		if (httpAddressList.length > 1) {
			launchEditor(32,
						 resources.getString(R.string.HttpAddressDialogTitle), 
						 httpAddressList,
						 0,
						 false,
						 null,
						 resources.getString(R.string.OK),
						 null);
			return;
		}
		
		startDirectSync();
	}
	
	public final void rescheduleCurrentRecord(){
		// The record is located by unique ID, not by list position.
		int index = CalendarUtils.indexOfUniqueId(filterRecord.uniqueID);
		CalendarUtils.writeRecord(appContext, index, filterRecord, true, true);
		CalendarUtils.stampModification(appContext, filterRecord);
		exitFromEditDialog2();
	}
	
	/**
	 * Steps to the previous or next record in the selection list. If the current record is not in
	 * the list, nothing happens.
	 */
	public final void moveToAdjacentRecord(boolean forward){
		if (cachedList == null) {
			buildSelectionArray2();
		}
		
		for (int i = 0; i < cachedList.size(); i++)
		{
			if (CalendarUtils.sameUniqueId(filterRecord.uniqueID, ((CALrec)cachedList.get(i)).uniqueID))
			{
				if (forward) {
					// At either end of the list a toast is shown, and filterRecord is left
					// unchanged.
					if (i < cachedList.size()-1) {
						filterRecord = (CALrec)cachedList.get(i+1);
						showRecordView();
					} else {
						showToastMessage(resources.getString(R.string.NoFurtherEvents));
					}
				} else {
					if (i > 0) {
						filterRecord = (CALrec)cachedList.get(i-1);
						showRecordView();
					} else {
						showToastMessage(resources.getString(R.string.NoPriorEvents));
					}
				}
				return;
			}
		}
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float dY) {
		// Returning true consumes the gesture even though nothing scrolls, so the detector does
		// not treat it as unhandled.
		if (dialogShown2 || e1 == null) {
			StringBuilder sb = new StringBuilder();
			
			StringHelpers.appendAndShow(
						 sb.append("Scrolling ignored because ")
  						   .append(  dialogShown2
								   ? "EventDetailsDisplaying"
								   : ""),
						 (e1 == null)
							 ? "e1 was null"
							 : "",
					     appContext);
			return true;
		} else {
			touchX = e1.getX();
			touchY = e1.getY();
			int xCoord = (int) e1.getX();
			int otherXCoord = (int) e2.getX();
			// True only when dY is negative.
			CalendarMain.isSyncing = dY < 0;
			// Horizontal band in which a drag scrolls. It runs from a quarter of the width to the
			// full width, or to three quarters with shrinkTabBar. Example: width 800 gives
			// 200..800, or 200..600 when shrunk.
			int barcellLim = CalendarMain.screenWidth;
			
			if (AppSettings.isOn(AppSettings.shrinkTabBar)) // reduce barcell size
			{
				barcellLim = CalendarMain.screenWidth*3/4;
			}
			
			int viewMode = AppSettings.getInt(AppSettings.viewModeKey);
			// Only view modes 7, 1 and 2 scroll vertically. Other modes return false.
			if (viewMode == 7 || viewMode == 1 || viewMode == 2) {
				// Both the start and the current touch must lie in the band.
				if (xCoord > screenWidth/4
				 && xCoord < barcellLim
				 && otherXCoord > screenWidth/4
				 && otherXCoord < barcellLim) {
					scrollOffset += -dY;

					// The offset is clamped at 0, so it is never positive and the view cannot
					// scroll above the top.
					if (scrollOffset > 0) {
						scrollOffset = 0;
					}

					Point point1 = new Point();
					point1.x = (int) e2.getX();
					// Offset by the status bar height before hit-testing the command bar areas.
					point1.y = (int) e2.getY() + statusBarHeight;
					HitRect[] areas = commandBarAreas;
					if (areas != null) {
						for (int buttonCount = 0; buttonCount < commandBarButtonIds.length; buttonCount++) {
							Button button = CalendarMain.instance.findViewById(commandBarButtonIds[buttonCount]);
							if (areas[buttonCount] != null && areas[buttonCount].contains(point1)) {
								break;
							}
						}
					}

					fastCacheLoaded = true;
					int[] dayCodes = DateType.dayCodes;
					lastTapTime = System.currentTimeMillis();
					PaintScreen.clearSelection(false);
					invalidateView();
					return true;
				}
			}
			
			return false;
		}
	}

	@Override
	public final void onShowPress(MotionEvent e) {
		PaintScreen.clearSelection(false);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// Taps are swallowed while dirty2 is set.
		if (CalendarUtils.dirty2) {
			return true;
		}
			
		PaintScreen.clearSelection(false);
		
		// Maps the tap into scrolled content coordinates. Example: y 1000, scrollOffset -200,
		// lastDayIndex 50 gives 750.
		int scrolledY = (int) (e.getY() + scrollOffset - lastDayIndex);
		// A tap below the status-bar-adjusted screen height counts as a command bar tap and is
		// routed to the matching button.
		if (scrolledY > screenHeight - statusBarHeight) {
			updateStatusBar();

			Point coords = new Point();
			coords.x = (int) e.getX();
			coords.y = scrolledY;
			HitRect[] areas = commandBarAreas;
			if (areas != null) {
				for (int buttonCount = 0; buttonCount < commandBarButtonIds.length; buttonCount++) {
					Button button = CalendarMain.instance.findViewById(commandBarButtonIds[buttonCount]);
					if (areas[buttonCount] != null && areas[buttonCount].contains(coords)) {
						button.performClick();
						
						return true;
					}
				}
			}
			
			CalendarUtils.logWithUpdateTriggers(appContext, "wasCommandBarClick(): Click in Command Bar Area, but no button found");
		} else {
			if (dialogShown2) {
				showSelectionDialog();

				return true;
			}

			bailIfMemoryGone2("from handleEventDisplayClick()", instance);

			if (!CalendarUtils.dirty2) {
				// Display taps act only when PaintScreen.dirty2 is set and no rebuild is counted
				// as running.
				if (PaintScreen.dirty2
				 && CalendarUtils.count == 0) {
					CalendarUtils.listNeedsRefresh = false;
					CalendarMain.pendingRefresh = false;

					if (PaintScreen.cells == null) {
						CalendarUtils.logWithUpdateTriggers(appContext, "handleEventDisplayClick(): need to rebuild, since DisplaySlots was null");

						CalendarUtils.alarmMinutes = null;
						// The count is raised around setupCanvas so that a tap arriving during the
						// rebuild fails the count == 0 check above.
						CalendarUtils.count++;
						PaintScreen.setupCanvas(true);
						CalendarUtils.count--;
						dismissPendingDialog();
					}
					
					// A negative result means no event slot was hit.
					CalendarMain.lastSelection = hitTestEvent(e);
					
					dismissAllDialogs(true);

					if (AppSettings.isOn(AppSettings.openOnTap)) {
						if (CalendarMain.lastSelection >= 0) {
							AlarmState slot = PaintScreen.cells[CalendarMain.lastSelection];
							if (slot.enabled
							 && CalendarMain.selectedEventId != null) {
								// cachedList is cleared so that the next record navigation
								// rebuilds it from the current selection.
								CalendarMain.filterRecord = CalendarUtils.getRecord(CalendarUtils.cacheSlots[slot.index].id, true);
								CalendarMain.cachedList = null;

								if (AppSettings.isOn(AppSettings.openEventDetails)) {
									CalendarMain.dialogShown2 = true;
									setContentView(R.layout.view_record);
								} else {
									ignoreFilter = false;
									exporting = true;
									editEvent(CalendarMain.filterRecord);
								}
								return true;
							}
						}
						
						// With no event to open directly, the selection list opens with nothing
						// preselected.
						selectedIndex = -1;
						selectedSubIndex = 0;
						buildSelectionArray2();
						CalendarMain.pendingRecords = null;

						CalendarMain.dialogState = 12;
						showDialog(7);
					} else {
						selectedIndex = -1;
						selectedSubIndex = 0;
						buildSelectionArray2();
						// Preselects the list entry whose unique ID matches the tapped event.
						// selectedIndex stays -1 if none matches.
						if (CalendarMain.lastSelection >= 0 && CalendarMain.selectedEventId != null) {
							for (int counter = 0; counter < cachedList.size(); counter++) {
								UniqueIDType rid = ((CALrec) cachedList.get(counter)).uniqueID;
								if (CalendarUtils.sameUniqueId(CalendarMain.selectedEventId, rid)) {
									selectedIndex = counter;
									break;
								}
							}
						}

						CalendarMain.pendingRecords = null;
						CalendarMain.dialogState = 12;
						showDialog(7);
					}
				}
			}
		}
		
		return true;
	}
	
	@Override
	public final void onStart() {
		super.onStart();

		CalendarUtils.logWithUpdateTriggers(CalendarMain.mainContext, "calendarMain.onStart() called...");

		// While alarmPending is set the shared contexts are left as they are.
		if (CalendarMain.alarmPending) {
			return;
		}
	
		CalendarUtils.alarmMinutes = null;
		CalendarMain.mainContext = this;
		// In widget mode appContext keeps its existing context.
		if (!CalendarMain.calledFromWidget) {
			CalendarMain.appContext = this;
		}
	}
	
	@Override
	public final void onStop() {
		if (!CalendarMain.calledFromWidget && !CalendarMain.alarmPending) {
			CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onStop() called...");
			
			// Exit operations run only when no load, write, backup or alarm dialog is active, the
			// display slots and preferences exist, and external storage is mounted.
			if ( !dialogShown
			 && CalendarMain.activityState == 0
			 && !CalendarUtils.dirty2
			 && !CalendarMain.backupRunning
			 && AlarmActivity.alarmDialog == null
			 && AlarmActivity.snoozeDialog == null
			 && PaintScreen.cells != null
			 && !CalendarUtils.isPaused
			 && !CalendarUtils.cancelRequested
			 && !CalendarUtils.autoSaveEnabled
			 && AppSettings.preferences != null
			 && AppSettings.preferences.length > 0
			 && CalendarMain.isExternalStorageMounted() ) {
				CalendarUtils.doPimlicalExitOperations2(true);
				// Marks the exit write as done, so a later onStop skips it and logs
				// "<exitWriteDone>".
				dialogShown = true;
			} else {
				StringBuilder sb = new StringBuilder();
				StringHelpers.appendAndShow(sb.append("CalendarMain.onStop(): Not calling ")
						         .append("doPimlicalExitOperations(): ")
						         .append(dialogShown ? "<exitWriteDone>" : "")
						         .append((CalendarMain.activityState != 0) 
						        		 		? StringHelpers.appendIntAndString(
									   					new StringBuilder().append("<initializationInProcess: "),
									   					CalendarMain.activityState,
									   					">")
									   			: "")
						         .append((CalendarUtils.dirty2 ) ? "<currentlyReadingCalendar>" : "")
						         .append(CalendarMain.backupRunning ? "<MajorFileActivityInProgress>" : "" )
						         .append(AlarmActivity.alarmDialog != null ? "<alarmDialog>" : "")
						         .append(AlarmActivity.snoozeDialog != null ? "<snoozeDialog>" : "")
						         .append((PaintScreen.cells == null) ? "<DisplaySlots = Null>" : "")
						         .append((CalendarUtils.isPaused) ? "<readingSystemPreferenceFile>" : "")
						         .append((AppSettings.preferences == null 
						        		 || AppSettings.preferences.length == 0)
						        		 	? "<Preferences are missing (no Data?)>"
						        		 	: "")
						         .append(CalendarUtils.cancelRequested ? "<writingLocalCalendarFile>" : ""),
						         CalendarUtils.autoSaveEnabled ? "<writingSystemPreferenceFile>" : "",
						         appContext);
			}
			
			if (!CalendarMain.isExternalStorageMounted()) {
				CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onStop(): Calling handleSDCardUnavailable()");
				CalendarMain.onSdCardUnavailable();
			}
			
			CalendarMain.lastUpdateTime = 0;
			PimlicalCalendarWorker.isActive = false;

			CalendarUtils.closeAuditTrail();
		} else {
			CalendarUtils.logWithUpdateTriggers(appContext,
					"onStop(): calledFromWidget, weAreQuitting: "
						+ CalendarMain.calledFromWidget
						+ ", "
						+ CalendarMain.alarmPending);
		}

		// super.onStop is called last in both branches.
		super.onStop();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// If any core state is missing, the app is relaunched instead of handling the touch.
		if ( AppSettings.preferences == null
		 || AppSettings.preferences.length == 0
		 || AppSettings.calendarName == null
		 || AppSettings.calendarName.length() == 0
		 || DateType.formatter == null
		 || CalendarUtils.recordCount == 0
		 || CalendarMain.appContext == null
		 || CalendarMain.instance == null ) {
			if (CalendarMain.appContext == null) {
				// Relaunching needs a context, so this activity is used when none is stored.
				CalendarMain.appContext = this;
			}

			CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "onTouchEvent(): Memory compromised, re-launching P/A");
			CalendarMain.relaunchApp(CalendarMain.appContext);
		} else
			if (CalendarMain.checkWidgetRefreshed()) {
				return false;
			} else {
				if (CalendarMain.pimlicalLaunchTime < 0) {
					CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "OnTouchEvent() - resetting pimlicalLaunchTime");
					CalendarMain.pimlicalLaunchTime = System.currentTimeMillis();
				}
				
				if (AppSettings.isOn(AppSettings.widgetRefreshCheck) && PimlicalCalendarWorker.refreshing2) {
					CalendarMain.displayToast2(CalendarMain.appContext,
												StringHelpers.appendResourceString(CalendarMain.resources,
														R.string.WidgetIsRefreshing, new StringBuilder(), " - onTouchEvent()"),
												1);
					CalendarMain.restartMain(true);
				} else {
					// If the gesture detector has to be recreated, the current event is not passed
					// to it, so that touch returns false.
					if (gestureDetector == null) {
						gestureDetector = new GestureDetector(CalendarMain.appContext, this);
						
						CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "onTouchEvent() - gesture scanner was null & has been reinitialized");
					} else
						return gestureDetector.onTouchEvent(event);
				}
			}
		return false;
	}
	
	@Override
	public final void onUserLeaveHint() {
		CalendarUtils.logWithUpdateTriggers(CalendarMain.mainContext, "calendarMain.onUserLeaveHint() called...");

		super.onUserLeaveHint();
	}

	@Override
	public final void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The height is read here because the status bar has been laid out by the time focus
		// changes. Before layout it measures 0.
		if (AppSettings.isOn(AppSettings.showStatusBar)) {
			View statusBar = (LinearLayout) CalendarMain.instance.findViewById(R.id.MainStatusBar);
			if (statusBar != null) {
				statusBarHeight = statusBar.getHeight();

				// Only a positive height is saved, so an unmeasured bar does not overwrite a
				// stored value.
				if (statusBarHeight > 0) {
					CalendarUtils.savedObjects[16] = statusBarHeight;
				}
			}
		} else {
			// With the bar hidden, the tap mapping uses the full screen height.
			statusBarHeight = 0;
		}

		updateFocusLayout();
	}
}

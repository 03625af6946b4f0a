package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.FloatType;
import BraviVan.StringUtils;
import BraviVan.FileDialog;
import BraviVan.ActionDialogListener;
import BraviVan.EventSelectionAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.FileChooserCallback;
import app.listeners.ItemLongClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.CalendarUiTask;
import core.TaskPane;

import alridor.PimlicalCalendarWorker;
import alridor.AlriDorConfigureActivity;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener
{
	public static Dialog meetingDialog;
	public static Dialog eventSelectionDialog2;
	public static Dialog menuDialog;
	public static Dialog preferenceFindDialog;
	public static Dialog templateDialog;
	public static File backupFolder;
	public static Dialog freeTimeDialog;
	public static boolean launchedFromWidget;
	public static Dialog fileManagerDialog;
	public static boolean widgetUpdatePending;
	public static boolean handlingBootUp;
	public static boolean launchedToHandleAlarms;
	public static Resources resources;
	public static long lastUpdateTime;
	public static Context appContext;
	public static boolean isPaused;
	public static boolean creatingActivity;
	public static boolean recordListReady;
	public static String currentCategory = "";
	public static Dialog dateDialog;
	public static boolean busy;
	public static String filterNameBeforeTasksView;
	public static Dialog viewsDialog;
	public static int[] selectedIndices;
	public static DateType currentDate;
	public static Dialog preferencesDialog;
	public static CALrec selectedRecord;
	public static Dialog aboutDialog;
	public static File dataFile;
	public static Dialog helpDialog;
	public static boolean calledFromWidget;
	public static Dialog editDialog;
	public static ArrayList selectedRecords;
	public static Dialog timeDialog;
	public static Dialog eventSelectionDialog;
	public static Dialog repeatDialog;
	public static Dialog advanceTimeDialog;
	public static Dialog repeatExceptionDialog;
	public static Dialog passwordDialog;
	public static Dialog iconDialog;
	public static int selectedIndex;
	public static Dialog listSelectionDialog;
	public static Dialog findDialog;
	public static Dialog weekDialog;
	public static Dialog queryDialog;
	public static Dialog quickEntryDialog;
	public static CALrec editedRecord;
	public static Dialog colorDialog;
	public static Dialog prefBooleanDialog;
	public static Dialog prefCharDialog;
	public static Dialog prefStringDialog;
	public static Dialog integerPrefDialog;
	public static Dialog prefShadedDatesDialog;
	public static Dialog prefFontDialog;
	public static Dialog prefFileDialog;
	public static Dialog alarmDialog;
	public static Dialog importDialog;
	public static Dialog rgbColorDialog;
	public static Dialog confirmDialog;
	public static Dialog debugDialog;
	public static Dialog sectionSelectionDialog;
	public static ArrayList allRecords = new ArrayList<>();
	public static DateType selectedDate = null;
	public static int eventSelectionMode = 0;
	public static boolean pendingRefresh = false;
	public static String findString = "";
	public static String findEntry = "";
	public static DateType findStartDate = null;
	public static int findIcon2 = -1;
	public static int findIcon3 = -1;
	public static boolean memosEdited = false;
	public static ArrayList memoList = null;
	public static int selectedCalendar = 0;
	public static boolean backupPending = false;
	public static boolean backupRunning = false;
	public static boolean launchedToHandleTimeChange = false;
	public static boolean launchedToViewContacts = false;
	public static boolean launchedToViewMemos = false;
	public static boolean cachedViewDirty = false;
	public static boolean launchedToHandleSetupNextAlarm = false;
	public static CalendarMain instance = null;
	public static Handler uiHandler = null;
	public static ProgressDialog copyProgressDialog = null;
	public static boolean confirmDelete = false;
	public static boolean alarmPending = false;
	public static int activityState = 0;
	public static int iconPage = 1;
	public static long lastSdUnavailableTime = 0L;
	public static boolean finishAfterAlarm = false;
	public static boolean hyperlinkApplied = false;
	public static boolean alarmFromNotification;
	public static Integer backColorValue;
	public static boolean allFilesAccessRequested;
	public static Handler updateTimeHandler;

	public GestureDetector gestureDetector;
	public EventSelectionAdapter dialogHelper;
	public AdapterView.OnItemClickListener itemClickListener = null;

	public final CalendarUiTask dialogCallback = new CalendarUiTask(this, 14);
	public final CalendarUiTask actionListener = new CalendarUiTask(this, 15);
	public final CalendarUiTask choiceListener = new CalendarUiTask(this, 0);
	public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
	public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);
	public final ListItemClickHandler attendeeItemClickListener = new ListItemClickHandler(this, 7);
	public final ListItemClickHandler alarmChangeListener = new ListItemClickHandler(this, 0);
	public final CalendarMenuListener advanceListener = new CalendarMenuListener(this, 1);
	public final CalendarMenuListener exceptionListener = new CalendarMenuListener(this, 2);
	public final CalendarUiTask clockUpdateRunnable = new CalendarUiTask(this, 13);

	/**
	 * Returns oldCat with a "T_" prefix only when all three hold: it is not the unfiled category
	 * (compared ignoring case), the record's floating data came from the tasks database, and it
	 * does not already start with "A_" or "T_". For example "Work" becomes "T_Work", while
	 * "T_Work" and "A_Work" come back unchanged. A null oldCat or currentRecord throws.
	 */
	public static String prefixTaskCategory(CALrec currentRecord, String oldCat)
	{
		if (!oldCat.equalsIgnoreCase(resources.getString(R.string.unfiled_category)))        // can never have a 'T_Unfiled' category,
		{
			FloatType recFloating = currentRecord.floating;
			if (recFloating != null && recFloating.fromTasksDatabase)                // by definition, this is a Task.
			{
				if (!oldCat.startsWith("A_")
						&& !oldCat.startsWith("T_"))                // if the category has already been prefixed, go no further
				{
					return "T_".concat(oldCat);
				}
			}
		}
		return oldCat;
	}

	public static void restartMain(Boolean shouldInitialize)
	{
		restartMainActivity(appContext, shouldInitialize);
	}

	public static void configurePrefStringDialog(Dialog dialog0)
	{
		// The dialog is stored before the null check, so dismissAllDialogs can still close it even
		// when the early return leaves it unconfigured.
		prefStringDialog = dialog0;
		if (AppSettings.dialogText == null)
		{
			return;
		}
		dialog0.setTitle(AppSettings.dialogTitle);
		EditText et = (EditText) dialog0.findViewById(R.id.PrefStringValue);
		et.setText(AppSettings.dialogValue);
		et.setSelectAllOnFocus(true);
		et.requestFocus();
		// 131073 is InputType TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE.
		et.setInputType(131073);
		TextView label = (TextView) dialog0.findViewById(R.id.PrefStringLabel);
		label.setText(AppSettings.dialogLabel);

		int keyboardUsageMode = AppSettings.getInt(AppSettings.keyboardModePref);

		// Keyboard modes 1 and 2 force the soft keyboard visible (SOFT_INPUT_STATE_ALWAYS_VISIBLE
		// = 5). Mode 0 hides it (SOFT_INPUT_STATE_HIDDEN = 2). Any other value keeps the window
		// default.
		if (keyboardUsageMode == 2 ||
				keyboardUsageMode == 1)
		{
			dialog0.getWindow().setSoftInputMode(5);
		}
		else if (keyboardUsageMode == 0)
		{
			dialog0.getWindow().setSoftInputMode(2);
		}
	}

	public static void onSdCardUnavailable()
	{
		int[] indexTable = DateType.indexTable;
		lastSdUnavailableTime = System.currentTimeMillis();
		// Relies on instance being set. The same holds for handleSetupOfNextAlarm,
		// handleTimeChange and checkPermissions.
		instance.moveTaskToBack(true);        // we want to move calendar out of way for now
		CalendarUtils.silentRestart = true;
		CalendarUtils.logWithUpdateTriggers(appContext, "SD Card became unavailable at: "
				+ DateType.fromEpochSeconds(appContext, lastSdUnavailableTime / 1000L).format(true));
		restartMain(Boolean.TRUE);
	}

	// Relaunches the main activity
	public static void relaunchMain(Context priorContext, String fromMsg)
	{
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setClass(priorContext, CalendarMain.class);
		// 872677376 is 0x34040000: FLAG_ACTIVITY_NEW_TASK | SINGLE_TOP | CLEAR_TOP |
		// NO_USER_ACTION. NEW_TASK is required because priorContext need not be an Activity.
		intent.addFlags(872677376);
		intent.putExtra("HandlingBootUp", false);
		intent.putExtra("AlarmFromNotification", false);
		intent.putExtra("View_Contacts", launchedToViewContacts);
		intent.putExtra("View_Memos", launchedToViewMemos);
		CalendarUtils.logWithUpdateTriggers(priorContext, "relaunchMainActivity() Called from ".concat(fromMsg));
		CalendarUtils.logIntentStart(priorContext, intent, "CalendarMain.relaunchMainActivity()");
		// These two flags are cleared before the start so the relaunched activity does not begin
		// in a creating or paused state.
		creatingActivity = false;
		isPaused = false;
		priorContext.startActivity(intent);
	}

	// Resets preferences whose old values should no longer be in effect
	public static void resetObsoletePreferences(Context context)
	{
		// The PastDayColors color should now be White
		int codeNum = AppSettings.pastDaysColorPref;
		if (AppSettings.getInt(codeNum) != Color.rgb(255, 255, 255))
		{
			// Each obsolete value is reset only when showSubscriptionPrompt returns true. It is
			// then saved at once to dataDirName + file name + ".dat".
			if (CalendarUtils.showSubscriptionPrompt(context, "PastDaysColor Preference", true))
			{
				AppSettings.setInt(codeNum, Color.rgb(255, 255, 255));
				AppSettings.savePreferences(context, Boolean.TRUE, AppSettings.dataDirName + AppSettings.getFileName(context) + ".dat");
			}
		}

		// Always Reset before AutoSync should be false
		codeNum = AppSettings.alwaysResetBeforeAutoSyncPref;
		if (AppSettings.getBoolean(codeNum))
		{
			if (CalendarUtils.showSubscriptionPrompt(context, "AlwaysResetBeforeAutoSync Preference", true))
			{
				AppSettings.setBoolean(codeNum, Boolean.FALSE);
				AppSettings.savePreferences(context, Boolean.TRUE, AppSettings.dataDirName + AppSettings.getFileName(context) + ".dat");
			}
		}

		// Force Untimed should be false
		codeNum = AppSettings.forceFloatsUntimedPref;
		if (AppSettings.getBoolean(codeNum))
		{
			if (CalendarUtils.showSubscriptionPrompt(context, "ForceFloatsToBeUntimed Preference", true))
			{
				AppSettings.setBoolean(codeNum, Boolean.FALSE);
				AppSettings.savePreferences(context, Boolean.TRUE, AppSettings.dataDirName + AppSettings.getFileName(context) + ".dat");
			}
		}
	}

	public static void handleSetupOfNextAlarm()
	{
		CalendarUtils.logWithUpdateTriggers(appContext, "handleSetupOfNextAlarm() entered");
		// The cached next alarm record is cleared before scheduleNextAlarm runs, so scheduling
		// does not begin from the previously chosen record.
		CalendarUtils.nextAlarmRecord = null;
		AlarmActivity.scheduleNextAlarm(appContext, false, false);
		launchedToHandleSetupNextAlarm = false;
		instance.moveTaskToBack(true);
		finishAfterAlarm = false;
		CalendarUtils.logWithUpdateTriggers(appContext, "handleSetupOfNextAlarm() now finishing....");
		restartMain(Boolean.TRUE);
	}

	public static void recycleScreenBitmap()
	{
		if (PaintScreen.cachedBitmap != null)
		{
			// A recycled bitmap cannot be drawn again, so the reference is nulled and later checks
			// see no cache.
			PaintScreen.cachedBitmap.recycle();
			PaintScreen.cachedBitmap = null;
			System.gc();                    // request immediate GC
		}
	}

	// Dismisses all the open dialogs
	public static void dismissAllDialogs(boolean dismissMenuDialogToo)
	{
		// Every reference is nulled after dismissal so null checks elsewhere treat the dialog as
		// closed. The menu dialog survives unless dismissMenuDialogToo is true.
		safeDismiss(dateDialog);
		dateDialog = null;
		safeDismiss(viewsDialog);
		viewsDialog = null;
		safeDismiss(preferencesDialog);
		preferencesDialog = null;
		safeDismiss(aboutDialog);
		aboutDialog = null;
		safeDismiss(helpDialog);
		helpDialog = null;
		safeDismiss(editDialog);
		editDialog = null;
		safeDismiss(timeDialog);
		timeDialog = null;
		safeDismiss(eventSelectionDialog);
		eventSelectionDialog = null;
		safeDismiss(repeatDialog);
		repeatDialog = null;
		safeDismiss(advanceTimeDialog);
		advanceTimeDialog = null;
		safeDismiss(repeatExceptionDialog);
		repeatExceptionDialog = null;
		safeDismiss(passwordDialog);
		passwordDialog = null;
		safeDismiss(iconDialog);
		iconDialog = null;
		safeDismiss(listSelectionDialog);
		listSelectionDialog = null;
		safeDismiss(findDialog);
		findDialog = null;
		safeDismiss(weekDialog);
		weekDialog = null;
		safeDismiss(queryDialog);
		queryDialog = null;
		safeDismiss(quickEntryDialog);
		quickEntryDialog = null;
		safeDismiss(colorDialog);
		colorDialog = null;
		safeDismiss(prefBooleanDialog);
		prefBooleanDialog = null;
		safeDismiss(prefCharDialog);
		prefCharDialog = null;
		safeDismiss(prefStringDialog);
		prefStringDialog = null;
		safeDismiss(integerPrefDialog);
		integerPrefDialog = null;
		safeDismiss(prefShadedDatesDialog);
		prefShadedDatesDialog = null;
		safeDismiss(prefFontDialog);
		prefFontDialog = null;
		safeDismiss(prefFileDialog);
		prefFileDialog = null;
		safeDismiss(alarmDialog);
		alarmDialog = null;
		safeDismiss(importDialog);
		importDialog = null;
		safeDismiss(rgbColorDialog);
		rgbColorDialog = null;
		safeDismiss(confirmDialog);
		confirmDialog = null;
		safeDismiss(debugDialog);
		debugDialog = null;
		safeDismiss(sectionSelectionDialog);
		sectionSelectionDialog = null;
		safeDismiss(meetingDialog);
		meetingDialog = null;
		safeDismiss(eventSelectionDialog2);
		eventSelectionDialog2 = null;
		safeDismiss(preferenceFindDialog);
		preferenceFindDialog = null;
		safeDismiss(templateDialog);
		templateDialog = null;
		safeDismiss(freeTimeDialog);
		freeTimeDialog = null;
		safeDismiss(fileManagerDialog);
		fileManagerDialog = null;
		safeDismiss(AlarmActivity.alarmDialog);
		AlarmActivity.alarmDialog = null;
		safeDismiss(AlarmActivity.snoozeDialog);
		AlarmActivity.snoozeDialog = null;
		if (dismissMenuDialogToo)
		{
			safeDismiss(menuDialog);
			menuDialog = null;
		}
	}

	// Leaves the tasks view and restores the filter that was active before it
	public static void exitTasksView()
	{
		// Only acts while the tasks view is active, so repeated calls do nothing.
		if (CalendarUtils.tasksViewActive)
		{
			CalendarUtils.tasksViewActive = false;
			CalendarUtils.tasksViewFiltered = false;
			CalendarUtils.tasksViewSorted = false;
			CalendarUtils.tasksViewExpanded = false;
			TaskPane.visible = false;
			Dialog selectionDialog = eventSelectionDialog;
			if (selectionDialog != null)
			{
				selectionDialog.dismiss();
				eventSelectionDialog = null;
				eventSelectionMode = 0;
			}
			// Restores the filter whose name was saved in filterNameBeforeTasksView.
			applyFilter(CalendarUtils.findFilter(filterNameBeforeTasksView), false, -1);
			CalendarUtils.tasksViewState = null;
		}
	}

	public static void dismissMenuDialog()
	{
		Dialog dialog = menuDialog;
		if (dialog != null)
		{
			dialog.dismiss();
			menuDialog = null;
		}
	}

	public static void resetSelectedIndex()
	{
		selectedIndex = -1;
	}

	public static void finishUpCopy(Context context, String message, int status, boolean silent)
	{
		try
		{
			// A null context is turned into an exception so the outer catch logs it using
			// appContext instead.
			if (context == null)
			{
				throw new Exception("PROGRAM ERROR");
			}
			CalendarUtils.silentRestart = silent;
			Dialog progressDialog = copyProgressDialog;
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				copyProgressDialog = null;
			}
			busy = false;
			CalendarUtils.logWithUpdateTriggers(context, AppSettings.replaceAll(message, "\n", ". "));
			if (!silent)
			{
				CalendarUtils.updateStatus(context);
			}
			CalendarUtils.refreshAfterFileChange(context, "finishUpCopy()");
			// With FloatAdvanceReceiver running, no completion dialog is shown at all. The screen
			// is refreshed instead, which needs instance to be non-null.
			if (FloatAdvanceReceiver.instance != null)
			{
				try
				{
					Handler handler = updateTimeHandler;
					if (handler != null)
					{
						CalendarMain main = instance;
						if (main != null)
						{
							// The pending clock update is removed before
							// FloatAdvanceReceiver.reschedule posts its own work.
							handler.removeCallbacks(main.clockUpdateRunnable);
							CalendarUtils.logWithUpdateTriggers(context, "Removed callbacks from tUpdateTimeTask");
						}
					}
				}
				catch (Exception e)
				{
				}
				FloatAdvanceReceiver.reschedule(context, "finishUpCopy()");
				if (uiHandler == null)
				{
					createUiHandler(appContext);
				}
				try
				{
					// While an alarm is on screen, the calendar goes to the back and restarts
					// without initializing, so the alarm stays in front.
					if (AlarmActivity.alarmShowing)
					{
						CalendarUtils.logWithUpdateTriggers(context, "finishUpCopy(): Pushing Pimlical back into the Background");
						instance.moveTaskToBack(true);
						restartMain(Boolean.FALSE);
					}
				}
				catch (Exception e)
				{
				}
				instance.refreshScreen();
			}
			else if (!CalendarUtils.quietFileOperations || status < 0)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setPositiveButton(resources.getString(R.string.OK), new ActionDialogListener(5));
				if (status >= 0)
				{
					builder.setMessage(message);
					builder.setTitle(resources.getString(R.string.FileOperationComplete));
					builder.setIcon(R.drawable.infoicon);
				}
				else
				{
					builder.setTitle(resources.getString(R.string.PimlicalFileCopyFailedTitle));
					builder.setMessage(message + "\n" + resources.getString(R.string.PimlicalFileCopyFailedMsg));
					builder.setIcon(R.drawable.redx);
				}
				builder.create().show();
			}
		}
		catch (Exception e)
		{
			CalendarUtils.logException(appContext, "finishUpCopy()", "context was null!!!", e);
		}
	}

	public static void clearPendingRefresh()
	{
		pendingRefresh = false;
	}

	public static void handleTimeChange()
	{
		CalendarUtils.nextAlarmRecord = null;
		CalendarUtils.logWithUpdateTriggers(appContext, "handleTimeChange(): Timezone change/Calendar Refresh - rescheduling alarms");
		AlarmActivity.scheduleNextAlarm(appContext, false, false);
		try
		{
			PowerManager.WakeLock wakeLock = AlarmReceiver.wakeLock;
			if (wakeLock != null)
			{
				// The wake lock is released here and the reference nulled, so the release cannot
				// happen twice. Any failure is ignored so the restart below still runs.
				wakeLock.release();
				AlarmReceiver.wakeLock = null;
			}
		}
		catch (Exception e)
		{
		}
		launchedToHandleTimeChange = false;
		// The launch flag and state are reset before restarting, so the relaunched activity is not
		// handled as another time change.
		activityState = 0;
		instance.moveTaskToBack(true);
		CalendarUtils.silentRestart = true;
		restartMain(Boolean.TRUE);
	}

	// Requests any missing permissions; returns true when all needed ones are already granted
	public static boolean checkPermissions()
	{
		// allFilesAccessRequested is static, so the all-files settings screen opens at most once
		// per process even if access is still not granted.
		if (!allFilesAccessRequested && Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager())
		{
			allFilesAccessRequested = true;
			Intent intent = new Intent();
			intent.setAction("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
			intent.setData(Uri.fromParts("package", instance.getPackageName(), null));
			instance.startActivity(intent);
		}
		int sdkInt = Build.VERSION.SDK_INT;
		// On API 30+ the storage term is forced to 0 (granted), so it no longer affects the sum.
		int storagePermission = sdkInt < 30
				? ContextCompat.checkSelfPermission(appContext, "android.permission.WRITE_EXTERNAL_STORAGE") : 0;
		// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is non-zero exactly when
		// at least one checked permission is denied.
		if (ContextCompat.checkSelfPermission(appContext, "android.permission.READ_CONTACTS")
				+ ContextCompat.checkSelfPermission(appContext, "android.permission.WRITE_CALENDAR")
				+ ContextCompat.checkSelfPermission(appContext, "android.permission.READ_PHONE_STATE") + storagePermission != 0)
		{
			if (sdkInt < 30)
			{
				// The request also includes READ_CALENDAR and POST_NOTIFICATIONS, which are not
				// part of the check above. Request code 7 is what the permission result callback
				// receives.
				ActivityCompat.requestPermissions(instance,
						new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
								"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
								"android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS"}, 7);
			}
			else
			{
				ActivityCompat.requestPermissions(instance,
						new String[]{"android.permission.READ_CONTACTS", "android.permission.READ_CALENDAR",
								"android.permission.WRITE_CALENDAR", "android.permission.READ_PHONE_STATE",
								"android.permission.POST_NOTIFICATIONS"}, 7);
			}
			// false means a request was just made, not that it was refused.
			return false;
		}
		return true;
	}

	public static AlertDialog showDialogWithKeyboard(AlertDialog.Builder builder, EditText text)
	{
		// The window exists only after create(), and its soft input mode must be set before show()
		// to take effect on first display.
		AlertDialog dialog = builder.create();
		int keyboardUsageMode = AppSettings.getInt(AppSettings.keyboardModePref);
		if (keyboardUsageMode == 2 || keyboardUsageMode == 1)
		{
			dialog.getWindow().setSoftInputMode(5);
		}
		else if (keyboardUsageMode == 0)
		{
			dialog.getWindow().setSoftInputMode(2);
		}
		dialog.show();
		// Focus is requested after show() so the view is attached when it takes focus.
		text.requestFocus();
		return dialog;
	}

	public static void setDueDateVisible(CalendarMain main, Dialog dialog, boolean visible)
	{
		View label = dialog.findViewById(R.id.DueDateLabel);
		View button = dialog.findViewById(R.id.DueDate);
		if (visible)
		{
			// 0 is View.VISIBLE. 8 (below) is View.GONE, which also frees the layout space.
			label.setVisibility(0);
			button.setVisibility(0);
		}
		else
		{
			label.setVisibility(8);
			button.setVisibility(8);
		}
	}

	public static void clearWidgetInteractions(Context context, String fromMsg)
	{
		launchedFromWidget = false;
		// The abort flag and pending count are touched only when a worker is running. workerActive
		// is cleared either way.
		if (PimlicalCalendarWorker.workerActive)
		{
			CalendarUtils.logWithUpdateTriggers(context,
					"clearWidgetInteractions() found workerActive = true, and setting abort flag. ".concat(fromMsg));
			PimlicalCalendarWorker.abortRequested = true;
			PimlicalCalendarWorker.pendingCount = 0;
		}
		PimlicalCalendarWorker.workerActive = false;
		widgetUpdatePending = false;
		AlriDorConfigureActivity configureActivity = AlriDorConfigureActivity.instance;
		if (configureActivity != null)
		{
			try
			{
				PimlicalCalendarWorker.refreshConfigureActivity(configureActivity);
			}
			catch (Exception e)
			{
			}
		}
	}

	public static void showCameraPermissionRationale()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		builder.setTitle(resources.getString(R.string.AndroidSystemPermissions));
		builder.setMessage(resources.getString(R.string.WhyCameraAccessIsNeeded));
		builder.setIcon(R.drawable.infoicon);
		builder.setPositiveButton(resources.getString(R.string.OK), new ActionDialogListener(7));
		builder.create().show();
	}

	public static Bitmap scaleToIconSize(Bitmap bitmap)
	{
		// The result is square, 65% of screen dimension 0, and the aspect ratio is not kept. For
		// example, 1080 gives 702 x 702.
		int size = CalendarUtils.getScreenDimension(0) * 65 / 100;
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}

	public static void openEditorHyperlink(CalendarMain main, boolean externally)
	{
		Dialog dialog = editDialog;
		if (dialog != null && editedRecord != null)
		{
			CalendarUtils.saveDialogFields(dialog);
			main.openHyperlink(((Button) editDialog.findViewById(R.id.Hyperlink)).getText().toString(), externally);
		}
	}

	// 40 density-independent pixels expressed in pixels
	public static float getTouchTargetSize(Context context)
	{
		// densityDpi / 160 is the dp-to-pixel scale. At 480 dpi this gives 3.0 * 40 = 120 px.
		return context.getResources().getDisplayMetrics().densityDpi / 160.0F * 40.0F;
	}

	public static void showPhonePermissionRationale()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		builder.setTitle(resources.getString(R.string.AndroidSystemPermissions));
		builder.setMessage(resources.getString(R.string.WhyPhoneAccessIsNeeded));
		builder.setIcon(R.drawable.infoicon);
		builder.setPositiveButton(resources.getString(R.string.OK), new ActionDialogListener(6));
		builder.create().show();
	}

	// Enlarges the bitmap fourfold, fitting it to the screen or centring it on a screen-sized bitmap
	public static Bitmap scaleToScreen(Bitmap bitmap)
	{
		// The source is enlarged 4x and bounded by the screen less 10 px. Example: on a 1090x2010
		// screen, a 100x50 bitmap becomes 400x200 and is centred at left 340, top 900 on a
		// 1080x2000 bitmap.
		int scaledWidth = bitmap.getWidth() * 4;
		int scaledHeight = bitmap.getHeight() * 4;
		int maxWidth = CalendarUtils.screenWidth - 10;
		int maxHeight = CalendarUtils.screenHeight - 10;
		int height = Math.min(scaledHeight, maxHeight);
		int width = Math.min(scaledWidth, maxWidth);
		// The bitmap is stretched to the screen only when both sides reach the bounds, so its
		// aspect ratio can change. If just one side overflows, the centred branch runs with a
		// negative offset and crops that side. Example: 300x50 becomes 1200x200, left = -60, so 60
		// px are lost on each side.
		if (height >= maxHeight && width >= maxWidth)
		{
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
		int scaledBitmapWidth = scaled.getWidth();
		int scaledBitmapHeight = scaled.getHeight();
		// The division is done in integers before the value is widened to float, so an odd
		// difference loses half a pixel.
		float left = (maxWidth - scaledBitmapWidth) / 2;
		float top = (maxHeight - scaledBitmapHeight) / 2;
		RectF dest = new RectF(left, top, scaledBitmapWidth + left, scaledBitmapHeight + top);
		Bitmap result = Bitmap.createBitmap(maxWidth, maxHeight, scaled.getConfig());
		new Canvas(result).drawBitmap(scaled, null, dest, null);
		return result;
	}

	public static void pickImage(CalendarMain main)
	{
		File folder = new File(AppSettings.dataDirName + "PimlicalImages" + CalendarUtils.pathSeparator);
		if (!folder.isDirectory())
		{
			// mkdir creates only the last folder level, and its result is not checked.
			folder.mkdir();
		}
		if (AppSettings.getBoolean(AppSettings.useFileDialogForImagesPref))
		{
			FileDialog.selectFolderMode = false;
			FileDialog.setStartPath(folder.getPath());
			FileDialog fileDialog = new FileDialog(appContext);
			fileDialog.addFileSelectedListener(new FileChooserCallback(main, 1));
			fileDialog.show();
		}
		else
		{
			// Request code 12 identifies the picked image in the activity result.
			main.startActivityForResult(new Intent("android.intent.action.PICK",
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 12);
		}
	}

	public static void copyImageToPimlicalImages(String sourcePath)
	{
		// substring from lastIndexOf keeps the leading separator in fileName.
		String fileName = sourcePath.contains(CalendarUtils.pathSeparator)
				? sourcePath.substring(sourcePath.lastIndexOf(CalendarUtils.pathSeparator)) : sourcePath;
		File target = new File(StringUtils.append(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalImages"),
				CalendarUtils.pathSeparator, fileName));
		File source = new File(sourcePath);
		if (CalendarUtils.isFeatureEnabled(appContext, "Auto-Copying of Images to PimlicalImages folder", false))
		{
			String imagePath = target.getPath();
			// An existing file of the same name is reused, not overwritten.
			if (!target.isFile())
			{
				try
				{
					CalendarUtils.copyFile(appContext, source, target, true);
				}
				catch (Exception e)
				{
					CalendarUtils.logException(appContext, "copyImageToPimlicalImages()",
							"Exception copying " + source.getPath() + " to " + target.getPath(), e);
					// On a failed copy, the record's image path becomes empty.
					imagePath = "";
				}
			}
			// Requires editedRecord to be non-null.
			editedRecord.imagePath = imagePath;
		}
		else
		{
			// With auto-copying disabled, the record points at the source file itself.
			editedRecord.imagePath = source.getPath();
		}
		CalendarUtils.refreshImageField(editDialog);
		CalendarUtils.updateEditor();
	}
}

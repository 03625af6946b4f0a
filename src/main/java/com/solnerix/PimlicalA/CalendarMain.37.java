package com.solnerix.PimlicalA;

import BraviVan.DateType;
import BraviVan.EventSelectionAdapter;
import BraviVan.StringHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.widget.AdapterView;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarMainTaskThread;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarUtils;
import app.listeners.ItemLongClickListener;

import alridor.PimlicalCalendarWorker;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
	public static boolean calledFromWidget;

	public static boolean alarmPending;

	public static boolean busy;

	public static Resources resources;

	public static long lastUpdateTime;

	public static Context appContext;

	public static Context mainContext;

	public static boolean isPaused;

	public static boolean creatingActivity;

	public static boolean skipNextResume;

	public static Dialog preferencesDialog;

	public static Dialog editDialog;

	public static Dialog repeatExceptionDialog;

	public static Dialog findDialog;

	public static boolean alwaysShow;

	public static DateType currentDate;

	public static boolean callPhoneRequested;

	public static boolean onScreen;

	public static int selectedFirstDay = 0;

	public static int queryCallback = 0;

	public static String findString = "";

	public static ArrayList pendingAlarmList = null;

	public static int retryCount = 0;

	public static boolean launchedToHandleAlarms = false;

	public static String pendingText = "";

	public static CalendarMain instance = null;

	public static DateType selectedDate = null;

	public static int activityState = 0;

	public static long pimlicalLaunchTime = -1L;

	public static boolean finishAfterAlarm = false;

	public static boolean dialogShown2 = false;

	public static final String appLabel;

	public static boolean extractionFinished;

	public static Toast toast;

	public static Thread restartThread;

	public static Handler uiHandler;

	public static int millis;

	public EventSelectionAdapter eventAdapter;

	public AdapterView.OnItemClickListener itemClickListener = null;

	public final CalendarUiTask dialogListener = new CalendarUiTask(this, 15);

	public final CalendarUiTask choiceListener1 = new CalendarUiTask(this, 1);

	public final CalendarUiTask choiceListener2 = new CalendarUiTask(this, 2);

	public final CalendarUiTask actionListener = new CalendarUiTask(this, 3);

	public final CalendarUiTask syncListener = new CalendarUiTask(this, 4);

	public final CalendarMenuListener exceptionListener = new CalendarMenuListener(this, 2);

	public final CalendarMenuListener menuListener = new CalendarMenuListener(this, 0);

	public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);

	public final CalendarUiTask choiceListener = new CalendarUiTask(this, 7);

	// Runnable to refresh the time every second
	public final CalendarUiTask clockUpdateRunnable = new CalendarUiTask(this, 13);

	/**
	 * Permission results share handlers by request code; an empty grant array (such as a cancelled
	 * request) counts as denied in cases 3 and 5.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 3:
				// Read the result array element to see if permission has been granted
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					// When the permission was requested for a call, contacts are launched whether
					// or not it was granted; only the toast depends on the outcome.
					if (callPhoneRequested) {
						launchContacts(false, false);
					} else {
						displayToast2(appContext, resources.getString(R.string.phoneNowAccessible), 1);
						}
				} else {
					if (callPhoneRequested) {
						launchContacts(false, false);
					} else {
						displayToast2(appContext, resources.getString(R.string.PhoneNotAccessible), 1);
						}
					}
				break;
			case 5:
				// Read the result array element to see if permission has been granted
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					if (callPhoneRequested) {
						launchContacts(false, false);
					} else {
						displayToast2(appContext, resources.getString(R.string.phoneNowAccessible), 1);
						}
				} else {
					if (callPhoneRequested) {
						launchContacts(false, false);
					} else {
						displayToast2(appContext, resources.getString(R.string.PhoneNotAccessible), 1);
						}
					}
				break;
			case 7: // handle permissions request results
				// Request 7 expects five results below API 30 and four from API 30 on. With fewer
				// results nothing happens: no toast, no relaunch.
				int required = 5;
				if (Build.VERSION.SDK_INT >= 30) {
					required = 4;
					}
				if (grantResults.length >= required) {
					// From API 30 on, one permission fewer is requested
					boolean firstGranted = true, secondGranted, thirdGranted, fourthGranted, fifthGranted;
					// From API 30 on, firstGranted stays true and each remaining result sits one
					// index lower, so grantResults[0] feeds secondGranted.
					if (Build.VERSION.SDK_INT < 30) {
						firstGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
						secondGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
						thirdGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
						fourthGranted = grantResults[3] == PackageManager.PERMISSION_GRANTED;
						fifthGranted = grantResults[4] == PackageManager.PERMISSION_GRANTED;
					} else {
						secondGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
						thirdGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
						fourthGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
						fifthGranted = grantResults[3] == PackageManager.PERMISSION_GRANTED;
						}
					if (firstGranted && secondGranted && thirdGranted && fourthGranted && fifthGranted) {
						// Required Permissions finally received. Start up activity
						relaunchMain(appContext, "MY_PERMISSIONS_MULTIPLE_REQUEST");
					} else {
						showToastMessage(resources.getString(R.string.NeedAllPermissions));
						CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onCreate() requiredPermissionsGranted() was False");
						// Any denial shows a toast and starts a restart thread instead of
						// relaunching.
						restartThread = new CalendarMainTaskThread(instance, 0);
						restartThread.start();
					}
			       }
			break;
			}
		}

	@Override
	public final void onRestoreInstanceState(Bundle receivedBundle) {
		super.onRestoreInstanceState(receivedBundle);
		// Both contexts get the application context only when nothing has set mainContext yet, so
		// a restore never replaces an existing one.
		if (mainContext == null) {
			appContext = mainContext = getApplicationContext();
			}
		CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onRestoreInstanceState() Called");
		restoreSavedState(mainContext, receivedBundle);
		}
	
	@Override
	public final void onResume() {
		super.onResume();
		// mainContext is bound to the first activity instance, while appContext follows every
		// non-widget resume.
		if (mainContext == null) {
			mainContext = this;
			}
		if (!calledFromWidget) {
			appContext = this;
			}
		String logMessage = "calendarMain.onResume() called...";
		CalendarUtils.logWithUpdateTriggers(mainContext, logMessage);
		// These early returns run before any state below changes, so an alarm-driven or
		// initializing launch leaves lastUpdateTime, the receiver and the clock untouched.
		if (alarmPending) {
			String logMessage2 = "CalendarMain.onResume(): weAreQuitting set so exiting....";
			CalendarUtils.logWithUpdateTriggers(appContext, logMessage2);
			return;
		}
		if (activityState != 0) {
			String logMessage2 = "CalendarMain.onResume(): initializationInProcess set so exiting....";
			CalendarUtils.logWithUpdateTriggers(appContext, logMessage2);
			return;
		}
		// A negative value, initially -1, means no launch time has been recorded yet.
		if (pimlicalLaunchTime < 0) {
			String logMessage2 = "OnResume() - resetting pimlicalLaunchTime";
			CalendarUtils.logWithUpdateTriggers(appContext, logMessage2);
			pimlicalLaunchTime = System.currentTimeMillis();
		}
		// An alarm-handling launch keeps the previous update time.
		if (!launchedToHandleAlarms) {
			lastUpdateTime = CalendarUtils.currentDateTime().getTime();
		}
		if (AppSettings.getBoolean(AppSettings.checkWidgetRefreshPref)) {
			if (PimlicalCalendarWorker.refreshInProgress) {
				displayToast2(mainContext, (StringHelpers.appendResWithSuffix(resources,
						R.string.WidgetIsRefreshing, new StringBuilder(), " - onResume()")), 1);
				String logMessage2 = "CalendarMain.onResume() found Widget Refresh in Progress - finishing....";
				CalendarUtils.logWithUpdateTriggers(appContext, logMessage2);
				restartMain(Boolean.TRUE);
				return;
			}
		}
		ComponentName component = new ComponentName(this, FloatAdvanceReceiver.class);
		PackageManager packageManager = getPackageManager();
		// DONT_KILL_APP keeps this process running while the receiver's enabled state changes.
		packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		if (!CalendarUtils.prefsLoaded) {
			CalendarUtils.logWithUpdateTriggers(appContext, "CalendarMain.onResume(): systemPreferencesReadOK was FALSE");
			File preferencesFile = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "SystemPreferences.dat"));
			CalendarUtils.readSystemPreferences(appContext, preferencesFile);
			// Even when the reread succeeds, the alarm check and clock below are skipped for this
			// resume; they run only when preferences were already loaded.
			if (!CalendarUtils.prefsLoaded) {
				String logMessage2 = "CalendarMain.onResume(): Reread System Preferences, BUT systemPreferencesReadOK was still FALSE";
				CalendarUtils.logWithUpdateTriggers(appContext, logMessage2);
				return;
			}
		} else {
			// A missed alarm means the lock is held, no activity is being created or paused, no
			// alarm or snooze dialog is up, and the broadcast arrived over 5000 ms ago.
			if ((AlarmReceiver.lockStatic != null) && !creatingActivity && !isPaused && (AlarmActivity.alarmDialog == null) && (AlarmActivity.snoozeDialog == null)) {
				if (AlarmReceiver.broadcastReceivedTime != null) {
					if ((System.currentTimeMillis() - AlarmReceiver.broadcastReceivedTime) > 5000) {
						String logMessage2 = "CalendarMain.onResume(): Found missed alarm, forcing Android OS response now. Elapsed Time: "
								+ (System.currentTimeMillis() - AlarmReceiver.broadcastReceivedTime) + " ms";
						CalendarUtils.logWithUpdateTriggers(appContext, logMessage2);
						if (busy) {
							CalendarUtils.logError(appContext, "CalendarMain.onResume()", "Found missed alarm, forcing Android OS response now...", null);
						}
						// Clearing the timestamp stops the next resume from treating the same
						// alarm as missed again.
						AlarmReceiver.broadcastReceivedTime = null;
						try {
							// The dump file name contains a space, so the arguments are passed separately
							Runtime.getRuntime().exec(new String[] {"logcat", "-f", AppSettings.dataDirName + "Logcat Dump.log"});
						} catch (Exception exception) {
							String logMessage3 = "onResume() Unable to write out Logcat file";
							CalendarUtils.logWithUpdateTriggers(appContext, logMessage3);
						}
						Intent launchIntent = new Intent(Intent.ACTION_MAIN);
						launchIntent.setClass(appContext, CalendarMain.class);
						// CLEAR_TOP with SINGLE_TOP hands the intent to an existing instance
						// instead of stacking a new one; NO_USER_ACTION marks the launch as not
						// user-initiated.
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						launchIntent.putExtra("HandlingAlarms", true);
						CalendarUtils.logIntentStart(appContext, launchIntent, "CalendarMain.onResume():");
						startActivity(launchIntent);
						return;
					}
				}
			}
			// Logs which of the conditions above failed while the lock was still held.
			if (AlarmReceiver.lockStatic != null) {
				StringBuilder logMessage2 = new StringBuilder("CalendarMain.onResume(): lockStatic set, but other criteria failed. onCreateIntentInvoked: ")
						.append(creatingActivity).append(". onNewIntentInvoked: ").append(isPaused)
						.append(". AlarmDialog: ").append(AlarmActivity.alarmDialog != null)
						.append(". SnoozeDialog: ").append(AlarmActivity.snoozeDialog != null)
						.append(". osAlarmReceiverBroadcastSeen: ").append(AlarmReceiver.broadcastReceivedTime != null);
				String suffix = "";
				if (AlarmReceiver.broadcastReceivedTime != null) {
					suffix = ". Alarm Receiver Broadcast occurred: " + (System.currentTimeMillis() - AlarmReceiver.broadcastReceivedTime.longValue()) + " Ms earlier";
				}
				StringHelpers.appendAndShow(logMessage2, suffix, appContext);
			}
			// One-shot flag: it is cleared here so only a single resume is skipped.
			if (skipNextResume) {
				skipNextResume = false;
				return;
			}
			if (!isExternalStorageMounted()) {
				onSdCardUnavailable();
			} else {
				// dialogShown2 restores the record view instead of repainting the main screen.
				if (dialogShown2) {
					setContentView(R.layout.view_record);
				} else if (!isPaused && !creatingActivity && !finishAfterAlarm && !CalendarUtils.dirty2) {
					CalendarUtils.logWithUpdateTriggers(mainContext, "onResume() repainting Main Screen, reReadCalendarFirst & initializationInProcess = " + CalendarUtils.reReadCalendarFirstFlag + " & " + activityState);
					dismissPendingDialog();
				}
			}
			// A no-argument Handler binds to the calling thread's looper; onResume runs on the
			// main thread, so the clock runnable runs there too.
			if (uiHandler == null) {
				uiHandler = new Handler();
				}
			// postAtTime needs the uptime clock, not wall time; the first clock tick lands one
			// second after resume.
			uiHandler.postAtTime(clockUpdateRunnable, SystemClock.uptimeMillis() + 1000);
			CalendarUtils.triggerAlarmReview(mainContext);
		}
	}
}

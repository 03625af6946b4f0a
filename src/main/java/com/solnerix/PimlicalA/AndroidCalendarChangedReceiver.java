/*
 * Handles broadcasts about changes to the device calendar. It first restores the storage path if
 * the data directory name is unset. It then drops the callback when any of several busy flags in
 * CalendarMain, CalendarUtils, PaintScreen or the two alarm receivers is set. Otherwise it uses
 * the refreshMinutes setting and the last refresh time to decide whether to write a DirectSync
 * marker, and it marks a calendar refresh as requested. When refreshing on every change is
 * configured, it may bring the app forward and show a toast; any exception is logged rather than
 * thrown.
 */
package com.solnerix.PimlicalA;

import BraviVan.DateType;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.RecordStore;

public class AndroidCalendarChangedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action can be null, and both log lines below append it only when present.
        String callbackAction = intent.getAction();
        try {
            // Without a data directory name, every file path built below from dataDirName would be
            // wrong, so the storage and data paths are set up first.
            if ((AppSettings.dataDirName == null) || (AppSettings.dataDirName.length() == 0)) {
                CalendarUtils.logWithUpdateTriggers(context, "AndroidCalendarChangedReceiver(): re-reading Preferences");
                CalendarUtils.initStoragePath(context);
                CalendarUtils.updateDataPath();
            }
            // Any busy or unsettled state drops the callback entirely, and calendarRefreshRequested is not
            // set either.
            if (CalendarMain.backupRunning 
            		|| CalendarUtils.dirty2 
            		|| (AlarmReceiver.alarmWakeLock != null) 
            		|| (FloatAdvanceReceiver.wakeLock != null)
            	 	|| PaintScreen.dirty 
            	 	|| CalendarMain.backupRunning 
            		|| (CalendarUtils.count != 0) 
            		|| CalendarUtils.isPaused 
            		|| CalendarUtils.autoSaveEnabled 
            		|| CalendarUtils.cancelRequested 
            		|| (CalendarMain.activityState != 0)) {
                CalendarUtils.logWithUpdateTriggers(context, "AndroidCalendarChangedReceiver(): Ignoring Callback from AOS" + (callbackAction != null ? ": " + callbackAction : ""));
                
            } else {
                CalendarUtils.logWithUpdateTriggers(context, "AndroidCalendarChangedReceiver(): Callback from AOS to onReceive()" + (callbackAction != null ? ": " + callbackAction : ""));
                
                // A value of -1 forces a refresh on every change, and a positive value is the
                // minimum gap in minutes. A value of 0, which is also the default when unset,
                // never forces one.
                int     refreshMinutes      = AppSettings.isSet(AppSettings.refreshMinutesKey)? AppSettings.getInt(AppSettings.refreshMinutesKey) : 0;
                boolean reReadCalendarOnNA  = AppSettings.isSet(AppSettings.boolKey)? AppSettings.getBool(AppSettings.boolKey) : false;
                
                DateType nowTime            = DateType.now();
                String   lastRefreshLabel   = "A";
                DateType lastRefreshTime;

                // The last refresh time comes from one of three sources, each labelled for the
                // log. A is a clone of the cached RecordStore value. B is the modification time of
                // LastAndroidRefresh.txt, converted from milliseconds to seconds. C is today moved
                // back by refreshMinutes.
                if (RecordStore.lastRefresh != null) {
                    lastRefreshTime = (DateType) RecordStore.lastRefresh.clone();
                } else {
                    File refreshFile = new File(AppSettings.dataDirName + "LastAndroidRefresh.txt");
                    if (refreshFile.isFile()) {
                        lastRefreshLabel = "B";
                        lastRefreshTime = DateType.fromTimestamp(context, refreshFile.lastModified() / 1000);
                    } else {
                        lastRefreshLabel = "C";
                        lastRefreshTime = DateType.today();
                        // Moving back by refreshMinutes makes the gap below (now minus today) plus
                        // refreshMinutes. A positive setting is therefore met whenever now is not
                        // earlier than today's value.
                        lastRefreshTime.addMinutes(0 - refreshMinutes);
                    }
                }
                // Example: with refreshMinutes 60, a last refresh at 9:00 and now at 10:15, the
                // gap is 75 minutes, which meets 60, so the marker branch runs. At 9:45 the gap of
                // 45 minutes skips it.
                if ((refreshMinutes == -1)
                 || ((refreshMinutes > 0) && ((nowTime.totalMinutes() - lastRefreshTime.totalMinutes()) >= refreshMinutes))) {
                    CalendarUtils.logWithUpdateTriggers(context, "AndroidCalendarChangedReceiver(): Tag: " + lastRefreshLabel + ". Forcing Calendar Refresh. LastRefresh = " + ((lastRefreshTime == null) ? "Null" : lastRefreshTime.toDisplayString(true)));
                    
                    //
                    // Write the DirectSync marker file only if it is not present yet
                    //
                    if (!(new File(AppSettings.dataDirName + "DirectSyncCompleted.txt").isFile())) {
                        // Skipped when the marker already exists, so repeated calendar changes
                        // leave it untouched; the label A, B or C goes into its text.
                        CalendarUtils.logToDataFile(context, "Native Android Calendar Changed-" + lastRefreshLabel, "DirectSyncCompleted.txt");
                    }
                }
                
                // Set on every callback that was not ignored, whether or not the refresh test
                // above passed.
                CalendarMain.calendarRefreshRequested = true;

                //
                // Only act when refreshing on every change, the main context is known and the calendar is to be re-read
                //
                if ((refreshMinutes == -1) && (CalendarMain.appContext != null) && reReadCalendarOnNA) {
                    // When the prompt returns true, the method returns at once, so the app is
                    // neither relaunched nor shown the toast.
                    if (CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "ReReadCalendarOnChange Preference", false)) {
                        return;

                    } else {
                        //
                        // Bring the app to the foreground to display our Refresh message
                        //
                        boolean inBackground = AlarmReceiver.isAppInBackground(CalendarMain.appContext);
                        if (inBackground) {
                            // Only an app in the background is relaunched; in the foreground the
                            // toast is shown directly.
                            CalendarMain.relaunchMain(CalendarMain.appContext, "AndroidCalendarChangedReceiver(): launching Pimlical");
                        }
                        CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.AndroidCalendarRefreshed), Toast.LENGTH_LONG);
                    }
                }
            }

        } catch (Exception e) {
            // Failures in any step, including preference and file reads, are logged here instead
            // of propagating out of onReceive.
            CalendarUtils.logError(context,"AndroidCalendarChangedReceiver.OnReceive()", "Internal error in onReceive of AndroidCalendarChangedReceiver",e);
        }
    }
}

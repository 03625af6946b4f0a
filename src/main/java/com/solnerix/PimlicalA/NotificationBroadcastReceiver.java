/*
 * Handles two notification broadcast actions and writes a timestamped debug log. A delete action
 * clears the alarm notification. A dismiss action makes sure the data directory and preferences
 * are loaded, deletes the stored alarm files, cancels all alarm notifications and schedules the
 * next alarm, logging along the way. The log is appended to only when the debug preference is on
 * or the log file already exists, and formatDateType builds each entry's time stamp.
 */
package com.solnerix.PimlicalA;

import BraviVan.DateType;
import BraviVan.StringHelpers;
import BraviVan.FileDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import java.io.File;
import java.util.Calendar;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public NotificationBroadcastReceiver() {
        super();
    }

    /**
     * Builds "M/D/YY, h:mm:ssa-" followed by the current epoch milliseconds; hour 14, minute 7,
     * second 9 gives "2:07:09p", with a space before single-digit hours.
     */
    public static String formatDateType(final DateType dateT) {
        int calTimeH = dateT.hour;
        String timeStr2 = "";

        // Years from 2000 drop 2000, earlier ones drop 1900, and a one-digit result is
        // zero-padded: 2005 gives "05" and 1999 gives "99".
        if (dateT.year > 1999) {
            timeStr2 += dateT.year - 2000;
        } else {
            timeStr2 += dateT.year - 1900;
        }
        if (timeStr2.length() == 1) {
            timeStr2 = "0" + timeStr2;
        }
        String timeStr1 = dateT.month + "/" + dateT.day + "/" + timeStr2 + ", ";

        // Untimed values return just "No Time", discarding the date part built above.
        if (!dateT.timed)
            return "No Time";
        // convert the hour to a 12-hour clock with an a/p suffix
        String am = "a";
        // Hours 0 and 24 become 12 with "a", 12 keeps its value with "p", and 13 to 23 lose 12
        // with "p", so 14 becomes 2p.
        if (calTimeH == 0 || calTimeH == 24) {
            calTimeH = 12;
        } else if (calTimeH == 12) {
            am = "p";
        } else if (calTimeH > 12) {
            calTimeH = calTimeH - 12;
            am = "p";
        }
        timeStr1 = calTimeH < 10 ? timeStr1 + " " : timeStr1;

        timeStr1 += calTimeH + ":";
        timeStr1 += dateT.minute < 10 ? "0" + dateT.minute + ":" : dateT.minute + ":";
        timeStr1 = dateT.second < 10 ? timeStr1 + "0" : timeStr1;

        timeStr1 += dateT.second + am + "-";

        // The millisecond suffix comes from the system clock, not from dateT.
        timeStr1 += System.currentTimeMillis();

        return timeStr1;
    }

    public static void writeDebugLog(android.content.Context context, String info) {
        // Refreshes the shared separator before it is used to build the log path.
        CalendarUtils.pathSeparator = System.getProperties().getProperty("file.separator");

        String pathS = FileDialog.getStorageDir(context).toString();
        String pathS2 = "PimlicalDebugInfo.log";
        java.io.File tmpFile2;

        // Path is the storage directory, then a Pimlical folder, then PimlicalDebugInfo.log.
        tmpFile2 = new java.io.File(StringHelpers.appendTwoStrings(StringHelpers.newBuilder(pathS).append(CalendarUtils.pathSeparator).append("Pimlical"), CalendarUtils.pathSeparator, pathS2));

        // && binds tighter than ||, so this writes when preferences are loaded and debug logging
        // is on, or whenever the file already exists; the pref is read only after the array checks
        // pass.
        if (AppSettings.prefItems != null && AppSettings.prefItems.length != 0 && AppSettings.getBooleanPref(AppSettings.debugLogPref) || tmpFile2.isFile()) {
            java.io.BufferedWriter writer2 = null;
            try {
                // A new file starts with a blank line; an existing file is opened in append mode.
                if (!tmpFile2.isFile()) {
                    writer2 = new java.io.BufferedWriter(new java.io.OutputStreamWriter(new java.io.FileOutputStream(tmpFile2, false)));
                    writer2.newLine();
                } else {
                    writer2 = new java.io.BufferedWriter(new java.io.OutputStreamWriter(new java.io.FileOutputStream(tmpFile2, true)));
                }

                String timeString = CalendarMain.getAppVersion(context);
                Calendar cal = Calendar.getInstance();
                DateType dateT = new DateType();

                dateT.setFromCalendar(cal);
                dateT.localeID = -1;
                timeString += " " + formatDateType(dateT);

                timeString += ": ";
                writer2.write(timeString + info);
                writer2.newLine();

                writer2.close();
            } catch (Exception ex) {

                // Any write failure is logged and swallowed, so the receiver keeps going.
                CalendarUtils.logError(context, "NotificationReceiverActivity.writeTimeToDebugLog()", "Error: ", ex);
            } finally {
                // Covers the exception path; closing an already closed writer has no effect, and
                // any error here is ignored.
                if (writer2 != null)
                    try { writer2.close(); } catch (Exception ignored) { }
            }
        }
    }
    
	/**
	 * Every broadcast first installs the crash handler, refreshes the cached date and clears
	 * widget interactions, whatever its action.
	 */
	@Override
	public final void onReceive(Context context, final Intent intent) {
		CalendarUtils.installCrashHandler();
        CalendarUtils.cachedDate = DateType.currentDate();
		CalendarMain.clearWidgetInteractions2(context, "From NotificationBroadcastReceiver");
		final String action = intent.getAction();
        final Resources res = context.getApplicationContext().getResources();

        // Keeps the shared resources reference set for code that reads it later.
        if (CalendarMain.resources == null)
            CalendarMain.resources = res;

        // The two action checks are separate ifs, not an else chain; each runs only for its own
        // action string.
        if (action.equals("com.solnerix.PimlicalA.DeleteNotification")) {
            NotificationReceiverActivity.clearAlarmNotification2(context);
            CalendarUtils.logWithUpdateTriggers(context, "NotificationBroadcastReceiver.onReceive(): Saw DELETE Action");
        }

        if (action.equals("com.solnerix.PimlicalA.DismissNotification")) {

            // Make sure the data directory is known
            if (AppSettings.dataDirName == null || AppSettings.dataDirName.length() == 0)
                CalendarUtils.initStoragePath(context);
            // Read the preference file if the preferences are not loaded yet
            if (AppSettings.prefItems == null || AppSettings.prefItems.length == 0) {
                // dataDirName is joined to the file name with no separator, so it must already end
                // with one.
                File tmpPrefFile = new File(AppSettings.dataDirName + res.getString(R.string.default_filter_name) + ".txt");
                // A missing or unreadable preference file is only reported; the rest of the
                // dismiss path still runs.
                if (tmpPrefFile.isFile()) {
                    if (!AppSettings.readPreferenceFile(context, res.getString(R.string.default_filter_name)))
                        StringHelpers.reportFileProblem(tmpPrefFile, new StringBuilder("Preference File could not be read?! "), context, "NotificationReceiverActivity.onCreate()", null);
                    } else
                        StringHelpers.reportFileProblem(tmpPrefFile, new StringBuilder("Preference File not found?! "), context, "NotificationReceiverActivity.onCreate()", null);

                writeDebugLog(context, "NotificationBroadcastReceiver.onReceive(): userPath was null - so just read preference file");
                CalendarUtils.readSystemPreferences(context);
            }

            // Logged after preferences are loaded, so writeDebugLog's debug-pref check can see
            // them.
            writeDebugLog(context, "NotificationBroadcastReceiver.onReceive(): Entered with action: " + action);
            // Delete the stored alarm files
            new java.io.File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "NextAlarmClock.txt")).delete();
            new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "LastAlarms.txt")).delete();
            new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "NextAlarms.txt")).delete();

            // Finally, let's clear all alarm notifications, and reschedule alarms
            NotificationReceiverActivity.cancelAllAlarmNotifications(context, "NotificationBroadcastReceiver.onReceive()", false);
            writeDebugLog(context, "NotificationBroadcastReceiver.onReceive() now rescheduling alarms, after dismissing snooze");
            // Runs last, after the stored alarm files are deleted and notifications cancelled.
            CalendarUtils.scheduleNextAlarm(context);
        }
	}
}

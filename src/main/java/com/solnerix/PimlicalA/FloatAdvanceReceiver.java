/*
 * Handles two kinds of broadcast: boot or reboot, and the floating advance alarm. Each call stores
 * the application context and resources in static fields and makes sure storage and preferences
 * are loaded with the default filter active. It then takes a wake lock kept in the static wakeLock
 * field, which AndroidCalendarChangedReceiver treats as a busy sign while it is set. On boot it
 * clears the boot settings, restores a saved alarm clock on newer platforms and resets the
 * floating advance alarm. Otherwise it checks the callback time, re-reads the calendar, advances
 * floating events and may launch a backup, and every path except a successful backup launch
 * releases the lock.
 */
package com.solnerix.PimlicalA;

import BraviVan.DateType;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

/**
 * BroadcastReceiver for the floating event advance alarm and for boot broadcasts.
 * It re-reads the calendar, advances the floating events and resets the floating advance alarm;
 * after a reboot it restores the next notification alarm.
 *
 * @see AlarmReceiver
 */
public class FloatAdvanceReceiver extends BroadcastReceiver {


    /**
     * Non-null from acquireWakeLock until releaseWakeLock clears it, and read by other receivers
     * to detect work in progress.
     */
    public static PowerManager.WakeLock wakeLock;
    /**
     * Set to the application context on each onReceive, and used for every later call in that
     * pass.
     */
    public static Context appContext;
    /**
     * Resources of that context, also copied into CalendarMain.resources when that field is still
     * null.
     */
    public static Resources resources;

    /**
     * Creates a new wake lock, replacing any earlier reference, and acquires it with a timeout.
     * The timeout is 600 seconds by default, or the second comma-separated field of the
     * wake-duration setting when waking is enabled.
     */
    public static void acquireWakeLock(Context context, String caller) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Pimlical:locknameFloat");

        // The duration is in seconds and is converted to the milliseconds that acquire expects.
        Integer acquireDuration = 600;
        String val = AppSettings.getString(AppSettings.keyWakeDuration);
        // Both a non-empty duration string and the enabled flag are needed; otherwise the
        // 600-second default stands.
        if ((val.length() > 0) && AppSettings.getBool(AppSettings.keyWakeEnabled)) {
            String sDuration = AppSettings.getString(AppSettings.keyWakeDuration);
            if (sDuration.length() > 0) {

                // Example: "x,y" splits into x and y, and only y is parsed. A value with no comma
                // keeps the 600-second default.
                String[] token = sDuration.split(",");
                if (token.length > 1) {
                    acquireDuration = DateType.parseDuration(token[1].trim());
                    // An unparseable second field gives 0 seconds rather than falling back to the
                    // default.
                    if (acquireDuration == null) acquireDuration = 0;
                }
            }
        }
        // The long literal makes the multiplication use long arithmetic, so large second counts do
        // not overflow int.
        wakeLock.acquire(acquireDuration * 1000L);
        writeDebugLog(context, caller + " acquired Wakelock for: " + DateType.formatDuration(acquireDuration, true)
                + ". Pimlical in " + (AlarmActivity.wasInBackground ? "Background" : "Foreground"));
    }

    /**
     * Builds month/day/yy, then h:mm:ss followed by a or p, then appends the current epoch
     * milliseconds. For an untimed value it returns only "No Time" and drops the date part.
     */
    public static String formatDateTime(DateType dt) {
        String yearStr;
        // Years from 2000 subtract 2000 and earlier years subtract 1900, so after single digits
        // are padded with a leading zero, any year from 1900 to 2099 gives two digits.
        if (dt.year > 1999) {
            yearStr = "" + (dt.year - 2000);
        } else {
            yearStr = "" + (dt.year - 1900);
        }
        if (yearStr.length() == 1) yearStr = "0" + yearStr;
        String dateTimeStr = (dt.month) + "/" + (dt.day) + "/" + yearStr + ", ";

        if (!dt.timed) return "No Time";
        else {
            String flag = "a";
            int hour2 = dt.hour;
            // Converts to a 12-hour clock: hour 0 or 24 shows as 12a, 12 as 12p, and 13 to 23 lose
            // 12 and take p, so hour 15 becomes 3p.
            if ((hour2 == 0) || (hour2 == 24)) hour2 = 12;
            else if (hour2 == 12) flag = "p";
            else if (hour2 > 12) {
                hour2 -= 12;
                flag = "p";
            }
            // Single-digit hours get a leading space, so hour 3, minute 7 and second 5 give "
            // 3:07:05p".
            if (hour2 < 10) dateTimeStr += " ";
            dateTimeStr += hour2 + ":";

            if (dt.minute < 10) dateTimeStr += "0";
            dateTimeStr += dt.minute + ":";

            if (dt.second < 10) dateTimeStr += "0";
            dateTimeStr += dt.second + flag;
        }
        // Every timed result also carries the raw millisecond clock after a dash.
        dateTimeStr += "-" + System.currentTimeMillis();
        return dateTimeStr;
    }

    /**
     * Releases the lock only if it is still held and logs otherwise. In both cases it clears the
     * static reference, so busy checks elsewhere see no lock and the next acquire starts fresh.
     */
    public static void releaseWakeLock(Context context, String caller) {
        if (wakeLock != null) {
            try {
                if (!wakeLock.isHeld()) {
                    CalendarUtils.logWithUpdateTriggers(context, "FloatAdvanceReceiver.OnReceive(): Problem! WiFiLock no longer held");
                } else {
                    wakeLock.release();
                    CalendarUtils.logWithUpdateTriggers(context, "FloatAdvanceReceiver.OnReceive(): releasing WakeLock from" + caller);
                }
            } catch (Exception ignored) {
            }
            wakeLock = null;
        }
    }

    /**
     * Appends one line, prefixed with the app version and the formatDateTime output, to
     * PimlicalDebugInfo.log. The two guards below decide whether anything is written.
     */
    public static void writeDebugLog(Context context, String message) {
        File debugLog = new File(AppSettings.dataDirName + "PimlicalDebugInfo.log");
        // With preferences loaded and the debug key set, CalendarMain.debugLog alone decides, and
        // false writes nothing.
        if (!CalendarMain.debugLog && (AppSettings.prefEntries != null) && (AppSettings.prefEntries.length != 0) && AppSettings.isSet(AppSettings.keyDebugLog))
            return;
        // With no preferences or no debug key, a line is written only if the log file already
        // exists, so the file's presence alone enables logging.
        if (((AppSettings.prefEntries == null) || (AppSettings.prefEntries.length == 0) || !AppSettings.isSet(AppSettings.keyDebugLog)) && !debugLog.isFile())
            return;

        BufferedWriter writer = null;
        try {
            if (!debugLog.isFile()) {
                // A new file starts with an empty line, while an existing file is opened for
                // appending.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(debugLog, false)));
                writer.newLine();
            } else
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(debugLog, true)));
            String prefix = CalendarMain.getAppVersion(context);
            Calendar cal = Calendar.getInstance();
            DateType debugDate = new DateType();
            debugDate.setFromCalendar(cal);
            debugDate.localeID = -1;
            String debugLine = prefix + " " + formatDateTime(debugDate) + ": " + message;
            writer.write(debugLine);
            writer.newLine();
            // Closing here and again in finally does no harm; the finally block also covers
            // failures before this point.
            writer.close();

        } catch (Exception e) {
            CalendarUtils.logError(context, "FloatAdvanceReceiver.writeTimeToDebugLog()", "Error: ", e);
        } finally {
            if (writer != null)
                try { writer.close(); } catch (Exception ignored) { }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        CalendarUtils.installCrashHandler();
        appContext = context.getApplicationContext();

        try {
            resources = appContext.getResources();
            // Filled only when empty, so a value already set by the running app is kept.
            if (CalendarMain.resources == null) CalendarMain.resources = resources;

            writeDebugLog(appContext, "FloatAdvanceReceiver.onReceive() called");
            // Recorded before the wake lock is taken, so acquireWakeLock can log foreground or
            // background.
            AlarmActivity.wasInBackground = AlarmReceiver.isAppInBackground(appContext);

            if ((AppSettings.dataDirName == null) || (AppSettings.dataDirName.length() == 0))
                CalendarUtils.initStoragePath(appContext);
            CalendarMain.clearWidgetInteractions2(appContext, "From FloatAdvanceReceiver");

            // Preferences are re-read unless all of these hold: they are loaded, the
            // default-filter setting is on, the current filter is the default one, and the filter
            // cache exists.
            if (AppSettings.prefEntries != null && (AppSettings.prefEntries.length != 0) && AppSettings.isSet(AppSettings.keyDefaultFilter)
                    && AppSettings.getBool(AppSettings.keyDefaultFilter)
                    && AppSettings.getCurrentFilterName(appContext).equalsIgnoreCase(resources.getString(R.string.default_filter_name))
                    && (DateType.filterCache != null)) {
                // do nothing
            } else {
                File prefFile = new File(AppSettings.dataDirName + resources.getString(R.string.default_filter_name) + ".txt");

                if (prefFile.isFile()) {
                    // Filters are loaded only when not cached, and before the preference file is
                    // read.
                    if (DateType.filterCache == null) DateType.loadFilters(appContext, true, false);
                    if (!AppSettings.readPreferenceFile(appContext, resources.getString(R.string.default_filter_name)))
                        CalendarUtils.logError(appContext, "FloatAdvanceReceiver.onReceive()", resources.getString(R.string.cannot_read_preference_file)
                                + " " + resources.getString(R.string.default_filter_name), null);
                    else
                        writeDebugLog(appContext, "FloatAdvanceReceiver: userPath null - just read preference file");
                } else
                    CalendarUtils.logError(appContext, "FloatAdvanceReceiver.onReceive()", "Cannot find Default Preference file ?!", null);
                CalendarUtils.readSystemPreferences(appContext);

                if ((CalendarUtils.activeFilter != null) && !CalendarUtils.activeFilter.filterName.equalsIgnoreCase(resources.getString(R.string.default_filter_name))) {
                    //
                    // Another filter is active: switch back to the default filter and clear the alarm data
                    //
                    CalendarUtils.activeFilter = CalendarUtils.getFilterByName(resources.getString(R.string.default_filter_name));
                    // Besides switching back to the default filter, the cached alarm minutes are
                    // cleared and the tasks view is left if the main activity exists.
                    CalendarUtils.alarmMinutes = null;
                    if (CalendarMain.instance != null) CalendarMain.exitTasksView();
                    CalendarUtils.listNeedsRefresh = false;
                }
            }
            //
            // Set a new wake lock
            //
            acquireWakeLock(appContext, "FloatAdvanceReceiver.onReceive()");
            if (CalendarMain.instance != null) CalendarMain.selectedDate5 = DateType.now();

            // Boot or reboot takes the restore branch; any other action, including a null one,
            // takes the floating advance branch.
            if ((intent.getAction() != null) && (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")
                    || intent.getAction().equals("android.intent.action.REBOOT"))) {
                // Both boot settings are cleared to null before any alarm is rescheduled.
                AppSettings.putSetting(appContext, AppSettings.keyBootReset, null);
                AppSettings.putSetting(appContext, AppSettings.keyBootAlarm, null);

                CalendarUtils.logWithUpdateTriggers(appContext, "FloatAdvanceReceiver.onReceive(): Preparing to Reset Pimlical Alarms on Action Boot-Completed");

                boolean didNotificationAgain = false;

                // Recovery of the alarm clock runs only above API level 28, and only when both
                // LastAlarms.txt and NextAlarmClock.txt exist.
                if (Build.VERSION.SDK_INT > 28) {
                    File lastAlarms = new File(AppSettings.dataDirName + "LastAlarms.txt");
                    File nextAlarm = new File(AppSettings.dataDirName + "NextAlarmClock.txt");

                    if (lastAlarms.isFile() && nextAlarm.isFile()) {
                        CalendarUtils.logWithUpdateTriggers(appContext, "FloatAdvanceReceiver.onReceiver(): Found LastAlarms.txt & NextAlarmClock files");

                        String nextAlarmTimestampStr = CalendarUtils.readEntireFile2(appContext, nextAlarm.getPath(), 0);
                        long nextAlarmTimestamp = AppSettings.parseTime(nextAlarmTimestampStr);

                        // Reset to alarm in a minute
                        if (nextAlarmTimestamp < (System.currentTimeMillis() + 60000L)) {
                            nextAlarmTimestamp = System.currentTimeMillis() + 60000L;
                            // The adjusted time is written back, so the file matches the alarm set
                            // below; a stored time already past becomes now plus 60000 ms.
                            CalendarUtils.logToDataFile(appContext, "" + nextAlarmTimestamp, "NextAlarmClock.txt");
                        }
                        Context mainContext = CalendarMain.getMainApplicationContext(appContext);
                        Intent intentAlarm = new Intent(appContext, AlarmReceiver.class);
                        intentAlarm.setAction(Intent.ACTION_QUICK_VIEW);
                        // cancel on the next lines removes any alarm that uses an equal pending
                        // intent, meaning the same request code and action, before the alarm clock
                        // is set.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mainContext, 1162249, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                        if (alarmManager != null) {
                            alarmManager.cancel(pendingIntent);
                            // The same pending intent serves as both the alarm target and the show
                            // intent of the alarm clock info.
                            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(nextAlarmTimestamp, pendingIntent), pendingIntent);
                            // The timestamp is in milliseconds while fromTimestamp takes seconds,
                            // hence the division by 1000.
                            DateType nextAlarmTime = DateType.fromTimestamp(appContext, nextAlarmTimestamp / 1000);
                            CalendarUtils.logWithUpdateTriggers(appContext, "FloatAdvanceReceiver.onReceive() recovering and setting Next Notification Alarm for " + nextAlarmTime.toDisplayString(false));
                            didNotificationAgain = true;
                        } else CalendarUtils.logWithUpdateTriggers(appContext, "FloatAdvanceReceiver.onReceive() getSystemService for ALARM_SERVICE returned null??!");

                        // The notification is created even when no AlarmManager was available.
                        NotificationReceiverActivity.createAlarmNotification2(appContext, true, true, "", nextAlarmTimestamp);
                    }
                }
                CalendarUtils.setFloatingAdvanceAlarm(appContext);
                // Boot alarms are scheduled only when the saved alarm clock was not restored
                // above, which includes every call on API level 28 and below.
                if (!didNotificationAgain) CalendarUtils.scheduleBootAlarms(appContext);

            } else {
                //
                // While the AlarmReceiver holds its wake lock, release ours and skip the floating advance
                //
                if (AlarmReceiver.alarmWakeLock != null) {
                    releaseWakeLock(appContext, "OnReceive(): Alarm Active (LockStatic set) so ignoring Float Advance");
                    // Returns before any floating advance, with the lock already released.
                    return;
                }
                // The timing check is skipped for a null action and for "Start From User", so a
                // manual start always proceeds.
                if ((intent.getAction() != null) && !intent.getAction().equals("Start From User")) {
                    DateType now = DateType.now();
                    int       minutes = AppSettings.getInt(AppSettings.keyAlarmTime);
                    // The alarm setting counts minutes after midnight. Example: a setting of 120
                    // with now at 02:07 gives 127 and a delta of -7, beyond 5, so the call is
                    // dropped, while 02:04 gives -4 and proceeds. Across midnight, 1438 against 1
                    // gives 1437, which is also dropped.
                    int currentMinutes = now.hour * 60 + now.minute;
                    int      delta     = minutes - currentMinutes;
                    if (Math.abs(delta) > 5) {
                        releaseWakeLock(appContext, "OnReceive(): Discrepancy in callback time from Android OS: " + delta + " minutes. Action: " + intent.getAction());
                        return;
                    }
                }
                CalendarUtils.logWithUpdateTriggers(appContext, "FloatAdvanceReceiver.onReceive() called to perform floating advance (intent: " + intent.getAction() + ")");
                // An alarm time of 0 skips the advance and goes straight to the final release.
                if (AppSettings.getInt(AppSettings.keyAlarmTime) != 0) {
                    //
                    // Re-read the calendar, advance the floating events and reset the floating advance alarm
                    //
                    CalendarUtils.logWithUpdateTriggers(appContext, "FloatAdvanceReceiver.OnReceive() reading fresh version of the calendar");
                    // The calendar is read again before advancing, so floating events move from
                    // current data.
                    CalendarUtils.readEntireCalendar(appContext, 11);
                    CalendarUtils.advanceFloatingEvents(appContext);

                    // The next floating advance alarm is set only after the events have been
                    // advanced.
                    CalendarUtils.setFloatingAdvanceAlarm(appContext);

                    if (AppSettings.getBool(AppSettings.keyWakeEnabled)) {
                        //
                        // Check whether an automatic Backup Everything is due
                        //
                        CalendarMain.setupHandler(appContext);
                        // When a backup is due, the work passes to the main activity with
                        // DoBackupEverything set. A successful start returns without releasing the
                        // wake lock.
                        if (CalendarMain.checkForAutomatedBackup(appContext, true)) {
                            Intent intentMain = new Intent(Intent.ACTION_MAIN);
                            intentMain.setClass(appContext, CalendarMain.class);
                            intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intentMain.putExtra("DoBackupEverything", true);
                            intentMain.putExtra("HandlingAlarms", false);
                            intentMain.putExtra("HandlingTimeChange", false);
                            writeDebugLog(appContext, "launchPimlicalForBackupEverything(): Starting Main Activity to initiate Backup");
                            CalendarUtils.logIntentStart(appContext, intentMain, "FloatAdvanceReceiver.onReceive()");
                            try {
                                appContext.startActivity(intentMain);
                            } catch (Exception e) {
                                writeDebugLog(appContext, "FloatAdvanceReceiver.onReceive(): Exception Error on startActivity() to handle Backup Everything");
                                CalendarUtils.logError(appContext, "FloatAdvanceReceiver.onReceive()", "Exception Error on startActivity() to handle Backup Everything", e);
                                // Released only when the activity could not be started.
                                releaseWakeLock(appContext, "FloatAdvanceReceiver.onReceive(): startActivity Failure");
                            }
                            return;

                        } else {
                            writeDebugLog(appContext, "FloatAdvanceReceiver.onReceive(): CheckForAutomatedBackupEverythingInThread() returned false, so BackupEverything did not run");
                            // The widget is refreshed and the lock released before returning.
                            CalendarMain.refreshWidget(false);
                            releaseWakeLock(appContext, "FloatAdvanceReceiver.onReceive() after checking for BackupEverything");
                            return;
                        }
                    } else CalendarMain.refreshWidget(false);
                }
            }
            // Reached from the boot branch, and from the advance branch when waking is disabled or
            // the alarm time is 0.
            releaseWakeLock(appContext, "FloatAdvanceReceiver.onReceive() - all done");

        } catch (Exception e) {
            CalendarUtils.logError(appContext, "onReceive()", "Internal error in onReceive of FloatAdvanceReceiver", e);
            //
            // Release the wake lock even after an error
            //
            releaseWakeLock(appContext, "FloatAdvanceReceiver.onReceive() - on internal error, try and release wake lock anyway!");
        }
    }
}

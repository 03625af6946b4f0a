/*
 * Receives alarm, boot, time-change and two internal broadcasts (QUICK_CLOCK and QUICK_VIEW) and
 * turns them into the app's alarm notification and its follow-up schedule. onReceive takes a wake
 * lock, loads preferences and storage paths if needed, then branches on the intent action. A
 * regular alarm merges NextAlarms.txt into LastAlarms.txt, posts the notification through
 * showAlarmNotification, and may schedule QUICK_CLOCK after insistentSoundTime seconds.
 * QUICK_CLOCK reposts silently and schedules QUICK_VIEW, which sounds again, with
 * AlarmNotifyCount.txt limiting the cycles before scheduleNextAlarm takes over. The static fields
 * carry settings and timestamps between these passes, and writeDebugLog records each step.
 */
package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.PendingSnoozeAlarm;
import BraviVan.UniqueIDType;
import BraviVan.FileDialog;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.PowerManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.List;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import compat.BigTextStyleBuilder;
import compat.NotificationCompatBuilder;

import alridor.PimlicalCalendarWorker;

public class AlarmReceiver extends BroadcastReceiver
{

    /**
     * Fetched lazily by showAlarmNotification the first time it is null, then reused for every
     * later notify call.
     */
    public static NotificationManager notificationManager;
    /**
     * Assigned from the application context's resources at the start of each onReceive pass and
     * passed on to showAlarmNotification.
     */
    public static Resources alarmResources;

    /**
     * Reset to this default on each alarm pass in onReceive, then overridden from snoozeTimePref
     * when that preference has a value; passed to NotificationReceiverActivity.computeSnoozeTime.
     */
    public static int snoozeTime = 600;
    /**
     * Upper bound on the silence/re-sound cycles: QUICK_CLOCK compares AlarmNotifyCount.txt
     * against it, and QUICK_VIEW compares against it plus one.
     */
    public static int maximumAlarmNotifications = 5;
    /**
     * Seconds. Multiplied by 1000L when scheduling QUICK_CLOCK, so 20 gives a broadcast 20000 ms
     * later; QUICK_CLOCK uses half of it, 10000 ms, as the offset for the next QUICK_VIEW.
     */
    public static int insistentSoundTime = 20;
    /**
     * Loaded from insistentSoundPref. When false, sounding notifications use the channelF channel.
     * When true, a regular alarm schedules the QUICK_CLOCK broadcast.
     */
    public static boolean no_Insistent_Sound = true;
    /**
     * Application context saved by onReceive; every call in that method uses it instead of the
     * receiver's own context.
     */
    public static Context alarmContext;

    /**
     * timeUsed is stamped on entry to onReceive, and lastTime copies it once preferences are
     * loaded. nextTime holds the AlarmManager's next alarm-clock trigger in milliseconds, or null
     * when none is set.
     */
    public static Long timeUsed, lastTime, nextTime;
    /**
     * True only when snoozeTimePref had a value on this pass; it gates the on-screen snooze
     * message in the QUICK_CLOCK branch.
     */
    public static boolean customSettings = false;
    /**
     * Created and acquired in onReceive with a 10-minute timeout, so the lock lapses on its own
     * even if no release call runs.
     */
    public static PowerManager.WakeLock alarmWakeLock = null;
    
    /**
     * Builds and posts the single alarm notification. The snoozeTime parameter is an epoch time in
     * milliseconds, shown as the "next" time in the title, and both it and alarmResources shadow
     * the static fields. useSound and the flags first, customSound and floatingAlarm pick the
     * notification channel. On Android 8+ that channel governs sound and vibration. Older versions
     * get sound, vibration, lights and priority set directly on the builder.
     */
    public static void showAlarmNotification(Context context, Resources alarmResources,
                               boolean useSound, boolean useVibration, String lastAlarmString, long snoozeTime,
                               boolean first, boolean customSound, boolean floatingAlarm)
    {
        // The user sees the alarm lines without their "~~" UID tags.
        String alarmText = stripUIDs(lastAlarmString);
        
        try
        {
            // Tapping, the full-screen intent and the snooze/dismiss actions all open
            // NotificationReceiverActivity with this action. Request code 0 with
            // FLAG_UPDATE_CURRENT means each call updates the same PendingIntent rather than
            // adding another. FLAG_IMMUTABLE sets the mutability that recent Android versions
            // require.
            Intent notificationIntent = new Intent(context, NotificationReceiverActivity.class);
            notificationIntent.setAction("com.solnerix.PimlicalA.DialogAction");
            PendingIntent alarmPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            
            // Used only by the pre-Android-8 builder; the silent case clears it to 0 so no default
            // sound, vibration or light applies.
            int flags = Notification.DEFAULT_ALL;
            // Android vibration patterns alternate off and on times: no delay, vibrate 500 ms,
            // pause 200 ms. Only the pre-Android-8 builder uses it.
            long[] vibrationPattern = new long[]{0, 500, 200};
            String notificationChannelID;
            Uri soundUri;
            int importance;
            // The sound preference is applied directly only below Android 8; from 8 on, the chosen
            // channel decides the sound.
            soundUri = Uri.parse(AppSettings.getStringValue(AppSettings.alarmSoundPref));

            // Channel choice: the silent channel when sound is off or the ringer is silenced.
            // Otherwise channelF when no_Insistent_Sound is false. If first is true, customA,
            // floatA or insistentA in that order of precedence. Any remaining case gets snoozeA.
            // For example, first, customSound and floatingAlarm all true gives customA, because
            // the custom sound is tested before the floating flag.
            if ((useSound == false) || (AlarmActivity.ringerSilenced()))  // no sound when muted or Do Not Disturb is active
            {
                soundUri = null;
                flags = 0;
                importance = Notification.PRIORITY_LOW; // no sound
                notificationChannelID = "com.solnerix.pimicalApp_silent";
            }
            else
            {
                importance = Notification.PRIORITY_HIGH;
                if (!no_Insistent_Sound)
                    notificationChannelID = "com.solnerix.pimicalApp_channelF";
                else if (first)
	            {
	            	if (customSound)
					{
						notificationChannelID = "com.solnerix.pimicalApp_customA";
						writeDebugLog(context, "NotificationReceiverActivity.createAlarmNotification2(): CUSTOM Sound set");
					}
	            	else if (floatingAlarm)
					{
						notificationChannelID = "com.solnerix.pimicalApp_floatA";
						writeDebugLog(context, "NotificationReceiverActivity.createAlarmNotification2(): FLOAT/TASK Sound set");
					}
					else
					{
						notificationChannelID = "com.solnerix.pimicalApp_insistentA";
						writeDebugLog(context, "NotificationReceiverActivity.createAlarmNotification2(): INSISTENT Sound set");
					}
	            }
	            else
				{
					notificationChannelID = "com.solnerix.pimicalApp_snoozeA";
					writeDebugLog(context, "NotificationReceiverActivity.createAlarmNotification2(): SNOOZE Sound set");
				}
            }
            
            if (!useVibration)
                vibrationPattern = null;

            for (int i = 0; (CalendarUtils.snoozeAlarms != null) && (i < CalendarUtils.snoozeAlarms.length); i++)
            {
                PendingSnoozeAlarm snoozeRecord = CalendarUtils.snoozeAlarms[i];
                if (snoozeRecord != null)
                    snoozeRecord.alarmDateTime.compareWith(DateType.currentDateTime());
            }

            // The LED colour defaults to blue unless ledColorPref is set. Only the pre-Android-8
            // builder applies it, 500 ms on and 500 ms off.
            int targetLightColor = Color.BLUE;
            if (AppSettings.hasValue(AppSettings.ledColorPref))
                targetLightColor = AppSettings.getIntValue(AppSettings.ledColorPref);

            Bitmap pimlicalIcon = BitmapFactory.decodeResource(alarmResources, R.drawable.pimlical);
            android.app.Notification alarmNotification;
            // On Android 8+ the compat builder is used, and flags, soundUri, vibrationPattern,
            // importance and the LED colour are not applied in this branch.
            if (android.os.Build.VERSION.SDK_INT >= 26) // Android 8+
            {
                // The millisecond time is turned into seconds for DateType. A zero or tiny value
                // lands at or before 1970, and the raw inputs are logged to help trace where it
                // came from.
                DateType nd = DateType.fromEpochSeconds(snoozeTime / 1000);
                if (nd.year <= 1970)
                    writeDebugLog(context, "createAlarmNotification2(): alarmTime was: " + Long.toString(snoozeTime) + ". And rawAlarmText was: " + lastAlarmString);

                // "-UTC" is added to the shown time only when DateType.timeZoneMode equals -2.
                String dstStr = (DateType.timeZoneMode == -2) ? "-UTC" : "";
                NotificationCompatBuilder builder = new NotificationCompatBuilder(context, notificationChannelID);
                android.app.Notification notification = builder.notification;
                // The title reads as the alarm string, then in parentheses the "next" label, the
                // day name followed by a comma (only when the next time falls on a different day
                // than today), the time text, and the optional "-UTC". Each text field is passed
                // through limitCharSequenceLength.
                builder.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(alarmResources.getString(R.string.pimlical_alarm) + " (" + alarmResources.getString(R.string.NextString) + ": "
	                    + (nd.isDifferentDay(DateType.today()) ? nd.dayName() +  ", " : "")
	                    + nd.timeText(true) + dstStr + ")");
	            String ticker = alarmResources.getString(R.string.pimlical_alarm);
                builder.notification.tickerText = NotificationCompatBuilder.limitCharSequenceLength(ticker);
                builder.contentText = NotificationCompatBuilder.limitCharSequenceLength(alarmText);
                BigTextStyleBuilder contentStyle = new BigTextStyleBuilder();
                contentStyle.bigText = NotificationCompatBuilder.limitCharSequenceLength(alarmText);
                builder.setStyle(contentStyle);
                notification.icon = R.drawable.alarmicon;
                builder.setLargeIcon(pimlicalIcon);
                builder.contentIntent = alarmPendingIntent;
                notification.deleteIntent = NotificationReceiverActivity.createDeleteIntent(context);
                builder.category = "alarm";
                builder.addFlag(16);
                builder.visibility = 1;
                // Snooze and dismiss buttons are added only above API 28, that is Android 10 and
                // later.
                if (android.os.Build.VERSION.SDK_INT > 28)
                    NotificationReceiverActivity.addSnoozeDismissActions(context, builder, alarmPendingIntent);
                // The same PendingIntent serves as the full-screen intent, so a full-screen launch
                // and a tap open the same activity.
                builder.fullScreenIntent = alarmPendingIntent;
                builder.addFlag(128);
                alarmNotification = builder.build();
            }
            else
            {
                // The pre-Android-8 path sets the sound, vibration, lights, priority and defaults
                // chosen above directly on the notification.
                Notification.Builder builder = new Notification.Builder(context)
                        .setContentTitle(alarmResources.getString(R.string.pimlical_alarm))
                        .setTicker(alarmResources.getString(R.string.pimlical_alarm))
                        .setContentText(alarmText)
                        .setStyle(new Notification.BigTextStyle().bigText(alarmText))
                        .setDeleteIntent(NotificationReceiverActivity.createDeleteIntent(context))
                        .setDefaults(flags)
                        .setSmallIcon(R.drawable.alarmicon)
                        .setLargeIcon(pimlicalIcon)
                        .setContentIntent(alarmPendingIntent)
                        .setDeleteIntent(NotificationReceiverActivity.createDeleteIntent(context))
                        .setLights(targetLightColor, 500, 500)
                        .setSound(soundUri)
                        .setPriority(importance)
                        .setVibrate(vibrationPattern);
                alarmNotification = builder.build();
            }

            if (notificationManager == null)
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // A fixed notification ID means each call replaces the previous alarm notification
            // rather than stacking a new one. QUICK_CLOCK relies on this to swap a sounding
            // notification for a silent one.
            notificationManager.notify(11622, alarmNotification);
            writeDebugLog(context, "createAlarmNotification2(): just set notification, first was " + first);
        }
        catch (Exception e)
        {
            // Failures are only logged, so onReceive carries on with its scheduling even if no
            // notification was posted.
            CalendarUtils.logError(context, "createAlarmNotification2()", "Error: ", e);
        }
    }
    
    /**
     * Formats a DateType for the debug log as month/day/two-digit year, a 12-hour time with
     * seconds and an a/p suffix, then "-" and the current epoch milliseconds. Untimed dates return
     * just "No Time". Example: month 3, day 7, year 2024, hour 14, minute 5, second 9 gives
     * "3/7/24,  2:05:09p-" followed by the millis. The two spaces come from the padding of
     * single-digit hours.
     */
    public static String formatDateForLog(DateType nd)
    {
        String yearText = "";
        // Years from 2000 subtract 2000 and earlier years subtract 1900; a single digit is
        // zero-padded, so 2005 becomes "05" and 1999 becomes "99".
        if (nd.year > 1999)
            yearText += nd.year - 2000;
        else
            yearText += nd.year - 1900;
        if (yearText.length() == 1)
            yearText = "0" + yearText;
        String string = nd.month + "/" + nd.day + "/" + yearText + ", ";
        if (nd.timed)
        {
            String timePost = "a";
            int hourToPrint = nd.hour;
            
            // Hour 0 or 24 prints as 12 with "a", hour 12 keeps 12 with "p", and hours 13 to 23
            // drop by 12 with "p".
            if ((hourToPrint == 0) || (hourToPrint == 24))
                hourToPrint = 12;
            else
            {
                if (hourToPrint == 12)
                    timePost = "p";
                if  (hourToPrint > 12)
                {
                    hourToPrint -= 12;
                    timePost = "p";
                }
            }
            if (hourToPrint < 10)
                string = string.concat(" ");
            string = string.concat(hourToPrint + ":");
            if (nd.minute < 10)
            	string = string.concat("0");

            string = string.concat(nd.minute + ":");

            if (nd.second < 10)
                string = string.concat("0");
            string = string.concat(nd.second + timePost);
            // The trailing millis come from the system clock at formatting time, not from nd.
            string = string.concat("-" + Long.toString(System.currentTimeMillis()));
            return string;
        }
        return "No Time";
    }

    public static String stripUIDs(String lastAlarmString)  // strip the '~~' UID tag from each line of the alarm string
    {
        String alarmText = "";
        String[] tokens = CalendarUtils.tokenize(lastAlarmString, "\n");
        // Everything from the first "~~" to the end of the line is dropped. For example,
        // "Call~~ABC|1" becomes "Call", and lines without the tag are kept as they are.
        for (int z = 0; z < tokens.length; z++)
        {
            if (tokens[z].contains("~~"))
                tokens[z] = tokens[z].substring(0, tokens[z].indexOf("~~"));   // Strip off UID
        }
        // The lines are rejoined with "\n" between them and no trailing newline.
        for (int z = 0; z < tokens.length; z++)
        {
            if (alarmText.length() > 0)
                alarmText = alarmText.concat("\n");
            alarmText += tokens[z];
        }
        return alarmText;
    }

    /**
     * Returns false when a foreground process lists this package or there is no ActivityManager.
     * Otherwise, an exception included, returns true. The caller stores the result as
     * wasInBackground.
     */
    public static boolean isAppInBackground(Context context)
    {
        try
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null)
                return false;

            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
            {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    String[] activeProcesses = appProcess.pkgList;
                    // Only processes with foreground importance are checked; a match on this app's
                    // package name in their package list means the app is in the foreground.
                    for (String process : activeProcesses)
                        if(process.equals(context.getPackageName()))
                            return false;
                }
            }
        }
        catch (Exception e) { }
        return true;
    }
    
    /**
     * Appends one line to Pimlical/PimlicalDebugInfo.log under the storage directory. When
     * preferences are loaded and debugLogPref has a value, the file is created if it is missing.
     * Otherwise an existing file is only appended to, and nothing is written if it does not exist.
     */
    public static void writeDebugLog(Context context, String message)
    {
        // The shared CalendarUtils.pathSeparator is refreshed from the system property on every
        // call, before it is used to build the path.
        CalendarUtils.pathSeparator = System.getProperties().getProperty("file.separator");
        String directoryPath = FileDialog.getStorageDir(context).toString();
        File file = new File(directoryPath + CalendarUtils.pathSeparator + "Pimlical" + CalendarUtils.pathSeparator + "PimlicalDebugInfo.log");
        if ((AppSettings.preferenceValues != null) && (AppSettings.preferenceValues.length != 0))
        {
            if (!AppSettings.hasValue(AppSettings.debugLogPref))
            {
                if (!file.isFile())
                    return;
            }
        }
        else if (!file.isFile())
            return;

        BufferedWriter bufferedWriter = null;
        try
        {
            // A newly created file starts with an empty line; an existing one is opened in append
            // mode.
            if (!file.isFile())
            {
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false)));
                bufferedWriter.newLine();
            }
            else
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));

            String timeAndDate;
            // Each entry is prefixed with the app version and a timestamp from formatDateForLog;
            // localeID is set to -1 on the DateType before formatting.
            String versionName = CalendarMain.getAppVersion(context);
            Calendar calendar = Calendar.getInstance();
	        DateType nd = new DateType();
	        nd.setFromCalendar(calendar);
	        nd.localeID = -1;
	        timeAndDate = formatDateForLog(nd);

            // wrapNote is applied to the whole prefixed message before it is written.
            bufferedWriter.write(CalendarUtils.wrapNote(context, versionName + " " + timeAndDate + ": " + message));
            bufferedWriter.newLine();
            bufferedWriter.flush();
            bufferedWriter.close();
        }
        catch (Exception e)
        {
            CalendarUtils.logError(context,"AlarmReceiver.writeTimeToDebugLog()", "Error: ", e);
        }
        finally
        {
            if (bufferedWriter != null)
            {
                // This second close covers the exception path; closing an already closed writer
                // has no effect.
                try { bufferedWriter.close(); } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Entry point for every broadcast this receiver gets. It must run in order: wake lock,
     * resources, preferences, then the action branches, because the later steps read preference
     * values and dataDirName-based paths. The action must be non-null, since it is dereferenced
     * without a check. Exceptions are caught and logged at the end.
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {	
		// The crash handler is installed before any other work so that failures in this pass are
		// covered.
		CalendarUtils.installCrashHandler();
        try
        {
            timeUsed = System.currentTimeMillis();
            // The current date-time is cached first; later branches clone it into
            // CalendarMain.lastAlarmDate.
            CalendarUtils.cachedDate = DateType.currentDateTime();
            alarmContext = context.getApplicationContext();
            CalendarMain.clearWidgetInteractions2(alarmContext, "From AlarmReceiver");

            AlarmManager thisAlarmManager = (AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE);
            AlarmManager.AlarmClockInfo nextAlarm = thisAlarmManager.getNextAlarmClock();
            // getNextAlarmClock returns null when no alarm clock is set, and nextTime then becomes
            // null.
            if (nextAlarm != null)
	            nextTime = nextAlarm.getTriggerTime();
            else
            	nextTime = null;

            // A running background calendar reader is interrupted, and dirty2 and androidWon are
            // cleared with it.
            if (CalendarMain.cachedListener != null)
            {
                CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive(): Aborting Background Thread Reading the Calendar");
                CalendarMain.cachedListener.interrupt();
                CalendarUtils.dirty2       = false;
                CalendarUtils.androidWon   = false;
            }

            String alarmAction = intent.getAction();
            // The background state is captured before any activity is started below, so it
            // reflects the app's state when the broadcast arrived.
            AlarmActivity.wasInBackground = isAppInBackground(alarmContext);
            AlarmActivity.restoreBackground = false;
            
            // In the log, QUICK_CLOCK is written as SILENCE and QUICK_VIEW as SNOOZE; any other
            // action is written as is.
            writeDebugLog(alarmContext, "AlarmReceiver.onReceive(..) Entered (Intent Action = " + (alarmAction.equalsIgnoreCase("android.intent.action.QUICK_CLOCK") ? "SILENCE" : "") + (alarmAction.equalsIgnoreCase("android.intent.action.QUICK_VIEW") ? "SNOOZE" : "")
                    + ((alarmAction.equalsIgnoreCase("android.intent.action.QUICK_VIEW") || alarmAction.equalsIgnoreCase("android.intent.action.QUICK_CLOCK")) ? "" : alarmAction) + "), Pimlical In Background: " + AlarmActivity.wasInBackground + ". Now acquiring Partial Wake Lock");

            PowerManager thisPowerManager = (PowerManager) alarmContext.getSystemService(Context.POWER_SERVICE);
            // The lock is partial, and acquire uses a 10-minute timeout so it cannot be held
            // indefinitely.
            alarmWakeLock = thisPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "solnerix:lockname");
            alarmWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            int currentVersion = android.os.Build.VERSION.SDK_INT;
            // A null Resources object is only logged; execution continues.
            if ((alarmResources = alarmContext.getResources()) == null)
	            CalendarUtils.logError(alarmContext, "AlarmReceiver.onReceive()", "alarmResources was null(?!) - cannot proceed", null);

            if (CalendarMain.resources == null)
            {
                writeDebugLog(alarmContext, "AlarmReceiver.onReceive(): CalendarMain.pimlicalResources null, setting from alarmResources");
                CalendarMain.resources = alarmResources;
            }

            // Later file paths are built by prefixing dataDirName, so it must be set before any of
            // them are used.
            if ((AppSettings.dataDirName == null) || (AppSettings.dataDirName.length() == 0))
                CalendarUtils.initStoragePath(alarmContext);

            // Preferences are reloaded when the array is empty, when preferencesReadPref is
            // missing or false, or when DateType has not been initialized. DateType is initialized
            // before the default filter's preference file is read. readSystemPreferences runs even
            // if that file was not found.
            if ((AppSettings.preferenceValues == null) || (AppSettings.preferenceValues.length == 0) || (!AppSettings.hasValue(AppSettings.preferencesReadPref)) || (!AppSettings.getBooleanValue(AppSettings.preferencesReadPref)) || (DateType.initState == null))
            {
                File prefsFile = new File(CalendarUtils.getDataDirectory() + alarmResources.getString(R.string.default_filter_name) + ".txt");
                if  (prefsFile.isFile())
                {
                    if (DateType.initState == null)
	                    DateType.initialize(alarmContext, true, false);

                    if (!AppSettings.readPreferenceFile(alarmContext, alarmResources.getString(R.string.default_filter_name)))
                        CalendarUtils.logError(alarmContext, "AlarmReceiver.onReceive()", alarmResources.getString(R.string.cannot_read_preference_file)+ " " + alarmResources.getString(R.string.default_filter_name), null);
                }
                else
                    CalendarUtils.logError(alarmContext, "AlarmReceiver.onCreate()", "Preference File not found?! " + prefsFile.getPath(), null);

                writeDebugLog(alarmContext, "AlarmReceiver.onCreate(): userPath null - just read preference file");
                CalendarUtils.readSystemPreferences(alarmContext);
            }

            lastTime = timeUsed;
            // Both exit flags are cleared for every action that gets this far.
            CalendarMain.exitFlagQ = false;
            CalendarMain.exitFlagP = false;
            
            // Boot only clears expiryDate and reschedules; no notification is shown.
            if (alarmAction.equalsIgnoreCase("Bootup Alarm Action"))
            {
                CalendarUtils.expiryDate = null;
                CalendarUtils.scheduleNextAlarm(alarmContext);
                AlarmActivity.releaseWakeLock("onReceive(): BOOT_ALARM_ACTION");
                return;
            }

            // A wake lock still held by FloatAdvanceReceiver makes this pass release its own lock
            // and do nothing else.
            if (FloatAdvanceReceiver.wakeLock != null)
            {
                AlarmActivity.releaseWakeLock("onReceive(): Float Advance Active! LockStaticFloat set(?!)");
                return;
            }

            String lastAlarmString = "";
            // LastAlarms.txt holds the alarm lines already being notified, each expected to carry
            // a "~~" UID tag.
            lastAlarmString = CalendarUtils.readEntireFile2(alarmContext, AppSettings.dataDirName + "LastAlarms.txt", 0);
	        CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive(): just read LastAlarms File: " + lastAlarmString);

            // A timezone broadcast whose zone name matches the saved one (ignoring case) ends the
            // pass. A missing saved file leaves an empty string, which counts as a change, and the
            // new zone is then saved.
            if (alarmAction.equalsIgnoreCase("android.intent.action.TIMEZONE_CHANGED"))
            {
                String savedTimeZone = "";
                File timeZoneFile = new File(AppSettings.dataDirName + "LastTimezoneSetting.txt");
                if (timeZoneFile.isFile())
                    savedTimeZone = CalendarUtils.readStringFromFile(alarmContext, "LastTimezoneSetting.txt");

                String currentTimeZone = DateType.currentTimeZoneName();
                if (savedTimeZone.equalsIgnoreCase(currentTimeZone))
                {
                    AlarmActivity.releaseWakeLock("onReceive(): ACTION_TIMEZONE_CHANGED");
                    CalendarUtils.logWithUpdateTriggers(alarmContext, "OnReceive(): Exiting because Timezone is not actually changing (AOS Flaw)");
                    PimlicalCalendarWorker.workPending = false;
                    return;
                }
                CalendarUtils.logToDataFile(alarmContext, currentTimeZone, "LastTimezoneSetting.txt");
            }

            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            // The result is only logged; the launch below proceeds either way.
            if (!CalendarMain.checkNoDialogsOpen(alarmContext, true, "AlarmReceiver.onReceive"))
	            CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive, Dialogs open: " + CalendarMain.openDialogList);

            startIntent.setClass(alarmContext, CalendarMain.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // Time, date and timezone changes mark the launch as a time-change, not an alarm, and
            // delete FastStartupCache.dat and CalendarCache.dat.
            if ((alarmAction.equalsIgnoreCase(Intent.ACTION_TIME_CHANGED)) || (alarmAction.equalsIgnoreCase(Intent.ACTION_DATE_CHANGED)) || (alarmAction.equalsIgnoreCase(Intent.ACTION_TIMEZONE_CHANGED)))
            {
                startIntent.putExtra("HandlingAlarms", false);
                startIntent.putExtra("HandlingTimeChange", true);
                File fastStartFileToDelete = new File(AppSettings.dataDirName + "FastStartupCache.dat");
                if (fastStartFileToDelete.isFile())
                    fastStartFileToDelete.delete();

                File calendarFileToDelete = new File(AppSettings.dataDirName + "CalendarCache.dat");
                calendarFileToDelete.delete();

                DateType.today();
            }
            else
            {
                startIntent.putExtra("HandlingAlarms", true);
                startIntent.putExtra("HandlingTimeChange", false);
            }

            startIntent.putExtra("HandlingBootUp", false);
            startIntent.putExtra("AlarmFromNotification", false);

            // The main activity handles everything when notificationAlarmsPref is set to false, or
            // on API 28 and lower whatever that preference says. The snooze table is written only
            // if system preferences were read successfully, and launchData and launchHandled are
            // reset before startActivity.
            if ((AppSettings.hasValue(AppSettings.notificationAlarmsPref) && !AppSettings.getBooleanValue(AppSettings.notificationAlarmsPref)) || (currentVersion <= 28))
            {
                if (CalendarUtils.systemPreferencesReadOK)
                    CalendarUtils.writeSnoozeTable(alarmContext);
                else
                    CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive() - systemPreferencesReadOK was false, so updated Snooze table NOT written");

                CalendarMain.lastAlarmDate = (DateType) CalendarUtils.cachedDate.clone();
                CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive(): submitting Intent to launch Pimlical. Time-TimeZone Changed: "
                        + (alarmAction.equalsIgnoreCase(Intent.ACTION_TIME_CHANGED) ? "True" : "False") + "-"
                        + (alarmAction.equalsIgnoreCase(Intent.ACTION_TIMEZONE_CHANGED) ? "True" : "False"));
                CalendarUtils.logIntent(alarmContext, startIntent, "AlarmReceiver.onReceive():");
                CalendarUtils.defaultFilter = CalendarUtils.findFilter(alarmResources.getString(R.string.default_filter_name));
                CalendarUtils.launchData = null;
                CalendarUtils.launchHandled = false;
                alarmContext.startActivity(startIntent);
                return;
            }

            // Reached only when notification alarms are in use: a time change just sets
            // timeChanged and stops here.
            if ((alarmAction.equalsIgnoreCase(Intent.ACTION_TIME_CHANGED)) || (alarmAction.equalsIgnoreCase(Intent.ACTION_DATE_CHANGED)) || (alarmAction.equalsIgnoreCase(Intent.ACTION_TIMEZONE_CHANGED)))
            {
                CalendarUtils.timeChanged = true;
                AlarmActivity.releaseWakeLock("onReceive(): ".concat(alarmAction));
                return;
            }

            // Defaults are restored on every pass, so nothing from an earlier pass carries over.
            // All four settings are then read together whenever snoozeTimePref has a value.
            snoozeTime = 600;
            maximumAlarmNotifications = 5;
            insistentSoundTime = 20;
            no_Insistent_Sound = true;
            customSettings = false;
            int alarmsSuspendedMins = AppSettings.snoozeTimePref;
            if (AppSettings.hasValue(alarmsSuspendedMins))
            {
                snoozeTime = AppSettings.getIntValue(alarmsSuspendedMins);
                maximumAlarmNotifications = AppSettings.getIntValue(AppSettings.maxNotificationsPref);
                insistentSoundTime = AppSettings.getIntValue(AppSettings.insistentSoundTimePref);
                no_Insistent_Sound = AppSettings.getBooleanValue(AppSettings.insistentSoundPref);
                customSettings = true;
            }

            // This epoch-millisecond time becomes the "next" time in the notification title and is
            // saved to NextAlarmClock.txt.
            long alarmClockTime = NotificationReceiverActivity.computeSnoozeTime(snoozeTime, false);
            // Any action other than QUICK_CLOCK and QUICK_VIEW is treated as a regular alarm
            // firing.
            if (!(alarmAction.equalsIgnoreCase("android.intent.action.QUICK_CLOCK")) && !(alarmAction.equalsIgnoreCase("android.intent.action.QUICK_VIEW")))
            {
                boolean firstTime = false;
                boolean customSound = false;
                boolean isFloating = false;
                // Each NextAlarms.txt line is read as "<date/time>: <text>", optionally with '*'
                // characters and a "~~<UID>|..." tail.
                File nextAlarmFile = new File(AppSettings.dataDirName + "NextAlarms.txt");
                if (nextAlarmFile.isFile())
                {
                    String nextAlarmString;
                    nextAlarmString = CalendarUtils.readEntireFile2(alarmContext, AppSettings.dataDirName + "NextAlarms.txt", 0);
                    CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive(): just read NextAlarms File: " + nextAlarmString);

                    String[] cleanTokens = CalendarUtils.tokenize(nextAlarmString, "\n");
                    for (int i = 0; i < cleanTokens.length; i++)
                    {
                        String nextItem = cleanTokens[i];
                        boolean futureAlarm = false;
                        if (nextItem.contains(": "))
                        {
                            // The date before ": " is parsed relative to today and moved back 60
                            // seconds before it is compared with now. A result of zero or more
                            // marks this line as a future alarm and sets firstTime, so a 10:00
                            // entry is compared as 9:59.
                            DateType nd = DateType.parse(nextItem.substring(0, nextItem.indexOf(": ")), DateType.today());
                            nd.subtractSeconds(60L);
                            if (nd.compareWith(DateType.currentDateTime()) >= 0)
                            {
                                futureAlarm = true;
                                firstTime = true;
                                CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive(): first=True: Alarm in Future. Alarm Trigger time (-1m): " + nd.debugText() + ". DateTimeRightNow: " + DateType.currentDateTime().debugText());
                            }
                            else
                                CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive(): first=False: Alarm in Future. Alarm Trigger time (-1m): " + nd.debugText() + ". DateTimeRightNow: " + DateType.currentDateTime().debugText());
                        }
                        // The line is rebuilt from the original token with every '*' removed, so
                        // the date check above does not affect it.
                        nextItem = AppSettings.replaceAll(cleanTokens[i], "*", "");
                        String alarmUID = "";
                        UniqueIDType useUniqueID = null;
                        CALrec currRecord = null;

                        if (nextItem.contains("~~"))
                        {
                            if (nextItem.contains("~~"))
                            {
                                // The UID is the text between "~~" and the last "|", so "10:00:
                                // Call~~ABC|1" yields "ABC". The line must have a "|" after the
                                // "~~", or substring throws and the outer catch ends the pass.
                                alarmUID = nextItem.substring(nextItem.indexOf("~~") + 2, nextItem.lastIndexOf("|"));  // UID sits between '~~' and the last '|'
                                useUniqueID = UniqueIDType.parse(alarmUID);
                            }
                            // A UID that cannot be parsed skips the line before it can be nulled,
                            // so the full original line is still prepended to lastAlarmString
                            // below.
                            if (useUniqueID == null)
                            {
                                CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive() - UID was null for this alarm: " + nextItem);
                                continue;
                            }

                            // A UID with no matching record is only logged; currRecord stays null
                            // and the line cannot set the sound flags.
                            int indexOfRecord = CalendarUtils.indexOfUniqueId(useUniqueID);
                            if (indexOfRecord >= 0)
                                currRecord = CalendarUtils.getRecord(indexOfRecord);
                            else
                                CalendarUtils.logWithUpdateTriggers(alarmContext, "findTheNextAlarm() _ could not locate original record for UID: " + alarmUID);

                            // Only a live, undeleted record with a primary alarm, status 0, and a
                            // future trigger affects the channel. A custom sound tag wins over
                            // floating. The flags accumulate across lines, so once any line sets
                            // one it stays set.
                            if ((currRecord!= null) && (!currRecord.deleted) && (currRecord.primaryAlarm != null) && (currRecord.status == 0) && (futureAlarm))
                            {
                                if (currRecord.actionTags.contains("CustomNotificationSound"))
                                    customSound = true;
                                else if (currRecord.floating != null)
                                    isFloating = true;
                            }

                            // The UID tag and everything after it are cut off before the text is
                            // compared.
                            nextItem = nextItem.substring(0, nextItem.indexOf("~~"));
                        }

                        if (nextItem.contains(": "))
                            nextItem = nextItem.substring(nextItem.indexOf(": ") + 2); // get rid of date at the start

                        // A line whose remaining text already appears anywhere inside
                        // lastAlarmString, as a substring, is dropped as a duplicate.
                        if (lastAlarmString.contains(nextItem.trim()))
                            cleanTokens[i] = null;
                    }

                    // The surviving original lines, still carrying their date and UID, are
                    // prepended one by one. Tokens A then B give "B\nA\n" ahead of the previous
                    // contents.
                    for (int i = 0; i < cleanTokens.length; i++)
                    {
                        if (cleanTokens[i] != null)
                            lastAlarmString = cleanTokens[i] + "\n" + lastAlarmString;
                    }

                    if (!firstTime)
                        CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive(): Snoozed Alarm Triggering");
                    else
                    {
                        if (customSound)
                            CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive(): Regular Alarm with Custom Notification Sound Triggering");
                        else if (isFloating)
                            CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive(): Regular Alarm on Floating Event or Task Triggering");
                        else
                            CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive(): Regular Event Alarm Triggering");
                    }

                    // A non-empty merged string with no "~~" anywhere is logged as an error, but
                    // it is still saved.
                    if ((lastAlarmString.trim().length() > 0) && (!lastAlarmString.contains("~~")))
                        CalendarUtils.logError(alarmContext, "AlarmReceiver().onReceive", "UID tag and UID missing for LastAlarms.txt file: " + lastAlarmString, null);

                    // LastAlarms.txt is overwritten with the merged list, which QUICK_CLOCK and
                    // QUICK_VIEW then read and display.
                    CalendarUtils.logToDataFile(alarmContext, lastAlarmString, "LastAlarms.txt");
                    CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver().onReceive - Just updated LastAlarms.txt file: " + ((lastAlarmString.length() > 0) ? lastAlarmString : "(Empty)"));
                }
                else
                {
                    // Without NextAlarms.txt, the alarm is treated as a first firing on the
                    // default insistent channel.
                    firstTime = true;
                    customSound = false;
                    isFloating = false;
                    CalendarUtils.logWithUpdateTriggers(alarmContext, "AlarmReceiver.onReceive(): Regular Alarm Triggering (No NextAlarms.txt file??)");
                }

                // Show Alarm Notification(s)
                showAlarmNotification(alarmContext, alarmResources, true, true, lastAlarmString, alarmClockTime, firstTime, customSound, isFloating);
                // remember the snooze time for the rescheduler
                CalendarUtils.logToDataFile(alarmContext, Long.toString(alarmClockTime), "NextAlarmClock.txt");
                // The cache is refreshed after the notification is posted and cloned into
                // lastAlarmDate.
                CalendarUtils.cachedDate = DateType.currentDateTime();
                CalendarMain.lastAlarmDate = (DateType) CalendarUtils.cachedDate.clone();
                
                // start a fresh notification count
                new File(AppSettings.dataDirName + "AlarmNotifyCount.txt").delete();
                // QUICK_CLOCK is scheduled insistentSoundTime seconds from now, for example now
                // plus 20000 ms. QUICK_CLOCK and QUICK_VIEW share request code 1162249 but differ
                // in action, so cancel removes only a pending QUICK_CLOCK.
                if (no_Insistent_Sound)    // schedule silencing of the insistent sound
                {
                    String dayTimeFormat = null;
                    PendingIntent actionPendingIntent;
                    AlarmManager alarmManager;
                    Intent intentToFire;
                    Context appContext;

                    appContext = CalendarMain.getMainApplicationContext(alarmContext);
                    intentToFire = new Intent(alarmContext, AlarmReceiver.class);
                    intentToFire.setAction("android.intent.action.QUICK_CLOCK");
                    actionPendingIntent = PendingIntent.getBroadcast(appContext, 1162249, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    alarmManager = (AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE);

                    long alarmTime = System.currentTimeMillis();
                    alarmTime += insistentSoundTime * 1000L;
                    alarmManager.cancel(actionPendingIntent);
                    AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(alarmTime, actionPendingIntent);
                    alarmManager.setAlarmClock(ac, actionPendingIntent);

                    DateType nd = DateType.fromEpochSecondsLocal(alarmContext, alarmTime / 1000L);
                    dayTimeFormat = nd.formatDateTime(false);
                    writeDebugLog(alarmContext, "setAlarmClock() set to kill insistent notification alarm at: " + dayTimeFormat);
                }
            }
            else
            {
                // Without AlarmNotifyCount.txt, which a regular alarm deletes, the count starts at
                // 1.
                int currentCount = 1;
                DateType nd;
                PendingIntent actionPendingIntent = null;
                AlarmManager alarmManager = null;

                File notifyCountFile = new File(AppSettings.dataDirName + "AlarmNotifyCount.txt");
                if (notifyCountFile.isFile())
                {
                    String stringCount = CalendarUtils.readStringFromFile(alarmContext, "AlarmNotifyCount.txt");
                    if (stringCount != null)
                        currentCount = AppSettings.parseInt(stringCount);
                }

                // QUICK_CLOCK reposts the notification silently and schedules QUICK_VIEW at
                // alarmClockTime plus half of insistentSoundTime, for example 20 s gives 10000 ms.
                if (alarmAction.equalsIgnoreCase("android.intent.action.QUICK_CLOCK"))
                {
                    long alarmTime = alarmClockTime + (insistentSoundTime * 1000L/2);

                    nd = DateType.fromEpochSecondsLocal(alarmContext, alarmTime / 1000L);
                    // An empty LastAlarms.txt means there is nothing to repost; only a log line is
                    // written, and scheduleNextAlarm still runs below.
                    if (lastAlarmString.trim().length() == 0)
                        writeDebugLog(alarmContext, "AlarmReceiver.onReceive(): LastAlarms.txt was empty/deleted, so Android OS must be LATE in clearing Alarm(!)");
                    else
                    {
                        // close Insistent Sound Notification
                        showAlarmNotification(alarmContext, alarmResources, false, false, lastAlarmString, alarmTime, false, false, false);
                        writeDebugLog(alarmContext, "AlarmReceiver.onReceive(): Just set silent notification to kill insistent alarm. Will trigger again at: " + nd.debugText());

                        // Only QUICK_CLOCK increments the count. With a maximum of 5: a count of 1
                        // through 5 writes 2 through 6 and schedules QUICK_VIEW. QUICK_VIEW
                        // re-sounds up to a count of 6, and the QUICK_CLOCK that then reads 6
                        // stops the cycle.
                        if (currentCount <= maximumAlarmNotifications)
                        {
                            writeDebugLog(alarmContext, "AlarmReceiver.onReceive(): Set snooze for notification sound to: " + nd.debugText());
                            // The on-screen snooze message appears only when the settings came
                            // from preferences and the main activity instance exists.
                            if ((customSettings) && (CalendarMain.mainInstance != null))
                                CalendarMain.showInfo(alarmContext, alarmResources.getString(R.string.SnoozeNotification)
                                        + " " + nd.shortTimeText());

                            CalendarUtils.logToDataFile(alarmContext, Integer.toString(++currentCount), "AlarmNotifyCount.txt");

                            Intent intentToFire = new Intent(alarmContext, AlarmReceiver.class);
                            intentToFire.setAction("android.intent.action.QUICK_VIEW");
                            actionPendingIntent = PendingIntent.getBroadcast(alarmContext, 1162249, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                            alarmManager = (AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE);
                            alarmManager.cancel(actionPendingIntent);
                            AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(alarmTime, actionPendingIntent);
                            alarmManager.setAlarmClock(ac, actionPendingIntent);
                        }
                        else
                        { // hand over to the rescheduler
                            writeDebugLog(alarmContext, "AlarmReceiver.onReceive(): No more notifications, so preparing to call rescheduler");
                            // Writes a time 5 seconds in the past to NextAlarmClock.txt before
                            // control goes to scheduleNextAlarm.
                            alarmTime = System.currentTimeMillis() - (5 * 1000L);
                            CalendarUtils.logToDataFile(alarmContext, Long.toString(alarmTime), "NextAlarmClock.txt");
                        }
                    }
                    // Every QUICK_CLOCK pass ends by rescheduling, whichever branch ran above.
                    CalendarUtils.scheduleNextAlarm(alarmContext);
                }
                else
                {
                    // QUICK_VIEW: the notification sounds again and the next QUICK_CLOCK is set
                    // up.
                    Context appContext;
                    Intent intentToFire;
                    appContext = CalendarMain.getMainApplicationContext(alarmContext);
                    intentToFire = new Intent(alarmContext, AlarmReceiver.class);
                    intentToFire.setAction("android.intent.action.QUICK_CLOCK");
                    actionPendingIntent = PendingIntent.getBroadcast(appContext, 1162249, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    alarmManager = (AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE);

                    // The plus one lets QUICK_VIEW run once more after QUICK_CLOCK has raised the
                    // count past the maximum.
                    if (currentCount <= (maximumAlarmNotifications + 1))
                    { // cancel Kill Insistent Sound message and set a new one
                        // first is false here, so the snoozeA channel is used when
                        // no_Insistent_Sound is true, and channelF otherwise.
                        showAlarmNotification(alarmContext, alarmResources, true, true, lastAlarmString, alarmClockTime, false, false, false);

                        long alarmTime = System.currentTimeMillis();
                        alarmTime += insistentSoundTime * 1000L;
                        alarmManager.cancel(actionPendingIntent);
                        AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(alarmTime, actionPendingIntent);
                        alarmManager.setAlarmClock(ac, actionPendingIntent);

                        nd = DateType.fromEpochSecondsLocal(alarmContext, alarmTime / 1000L);
                        writeDebugLog(alarmContext, "AlarmReceiver.onReceive(): setAlarmClock() was called to kill insistent notification alarm at "
                                + nd.formatDateTime(false));
                        CalendarUtils.logToDataFile(alarmContext, Long.toString(alarmClockTime), "NextAlarmClock.txt");
                    }
                    else
                    {
                        // Past the limit, no notification is posted and rescheduling is left to
                        // scheduleNextAlarm.
                        writeDebugLog(alarmContext, "AlarmReceiver.onReceive(): MaximumAlarmNotifications count exceeded, just calling checkForReschedulingAlarms() now. currentCount="
                                + currentCount + ". maximumAlarmNotifications=" + maximumAlarmNotifications);
                        CalendarUtils.scheduleNextAlarm(alarmContext);
                    }
                }
            }
	        writeDebugLog(alarmContext, "AlarmReceiver.OnReceive(): set notification. lastAlarmString = " + lastAlarmString);
            // The pass ends by releasing the wake lock and clearing the worker's pending flag.
            AlarmActivity.releaseWakeLock("End of AlarmReceiver.onReceive()");
            PimlicalCalendarWorker.workPending = false;
        }
        catch (Exception e)
        {
            // Errors are logged with the application context saved on entry and are not rethrown.
            CalendarUtils.logError(alarmContext, "AlarmReceiver.OnReceive()", "Internal error in onReceive of AlarmReceiver", e);
        }

    }

}

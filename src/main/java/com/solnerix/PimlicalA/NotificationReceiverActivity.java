/*
 * Posts, replaces and removes the single alarm notification, and is also the activity that the
 * notification's tap and its Snooze, Edit and Dismiss buttons open. createAlarmNotification2
 * merges new alarm lines into LastAlarms.txt under dataDirName and posts the notification under ID
 * 11622. onCreate reads that same file back to learn which alarms the user is acting on.
 * cancelAllAlarmNotifications removes the notification and the two AlarmReceiver broadcasts that
 * resetSnoozedAlarmNotification arms. Static fields keep the current instance, resources and the
 * dialog item arrays reachable after onCreate returns, because the dialog listeners are built with
 * this activity and finish the work later.
 */
package com.solnerix.PimlicalA;

import BraviVan.AutoSync;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.FileDialog;
import BraviVan.MultiChoiceListener;
import BraviVan.PendingSnoozeAlarm;
import BraviVan.StringHelpers;
import BraviVan.UniqueIDType;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.NotificationCancelListener;
import app.listeners.NotificationDialogClickListener;

import compat.BigTextStyleBuilder;
import compat.NotificationCompatAction;
import compat.NotificationCompatBuilder;

// The notification needs an Activity to trap its action.

public class NotificationReceiverActivity
	extends Activity
	{
	/**
	 * Cached system service; clearAlarmNotification2 and createAlarmNotification2 both fetch it
	 * again from their context before use, so a stale value is not relied on.
	 */
	public static NotificationManager notificationManager;
	/**
	 * snoozeItems comes from the snoozeChoicesKey setting for the Snooze dialog. editItems holds
	 * the lines of LastAlarms.txt, with UIDs stripped, that the Edit or Dismiss dialog lists.
	 */
	public static String[] snoozeItems, editItems;
	/**
	 * Runs parallel to editItems, one flag per listed alarm, and is given to setMultiChoiceItems
	 * so the Dismiss dialog's ticks are kept here. Every entry starts out true.
	 */
	public static boolean[] dismissChecked;
	/**
	 * Set in onCreate once the intent has an action. It is the first fallback context in
	 * createAlarmNotification2 and the context launchPAForEdit uses, so those paths need onCreate
	 * to have run.
	 */
	public static NotificationReceiverActivity activeInstance;
	/**
	 * Filled by onCreate or createAlarmNotification2. showNoSnoozesDialog and the dialogs built in
	 * onCreate read their strings from it.
	 */
	public static Resources resources;
	/**
	 * Read here only in resetSnoozedAlarmNotification, where zero suppresses the "snoozed for"
	 * toast.
	 */
	public static int snoozeDuration;

	/**
	 * Removes the notification, then cancels the QUICK_CLOCK and QUICK_VIEW broadcasts to
	 * AlarmReceiver under request code 1162249. With removeSubfiles true it also deletes
	 * LastAlarms.txt and NextAlarmClock.txt, so the next createAlarmNotification2 starts a fresh
	 * alarm list instead of merging into the old one.
	 */
	public static void cancelAllAlarmNotifications(Context callerContext, String callerName, boolean removeSubfiles)
		{
		CalendarUtils.logWithUpdateTriggers(callerContext, "cancelAllNotificationAlarms() - called from: " + callerName);

		// File.delete reports a missing file by returning false, not by throwing, so both log
		// lines run even when nothing was deleted.
		if (removeSubfiles)
			{
			try
				{
				File listFile = new File(AppSettings.dataDirName + "LastAlarms.txt");
				listFile.delete();

				CalendarUtils.logWithUpdateTriggers(callerContext, "cancelAllNotificationAlarms():  Just deleted the LastAlarms.txt file");

				listFile = new File(AppSettings.dataDirName + "NextAlarmClock.txt");
				listFile.delete();

				CalendarUtils.logWithUpdateTriggers(callerContext, "cancelAllNotificationAlarms():  Just deleted the NextAlarmClock.txt file");
				}

			catch (Exception ignored) { }
			}

		clearAlarmNotification2(callerContext);

		// AlarmManager.cancel matches by Intent.filterEquals (action, component, data) plus the
		// request code. The action and the code 1162249 must therefore match those used when the
		// alarm was armed.
		Intent intent = new Intent(callerContext, AlarmReceiver.class);
		PendingIntent sender;
		int requestCode = 1162249;
		int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		PowerManager.WakeLock wakeLock = AlarmReceiver.alarmWakeLock;

		// Each action gives a different PendingIntent identity, so the QUICK_CLOCK and QUICK_VIEW
		// alarms have to be cancelled one at a time.
		intent.setAction("android.intent.action.QUICK_CLOCK");

		sender = PendingIntent.getBroadcast(callerContext, requestCode, intent, flags);
		AlarmManager am = (AlarmManager) callerContext.getSystemService (Context.ALARM_SERVICE);
		am.cancel(sender);

		intent.setAction("android.intent.action.QUICK_VIEW");
		sender = PendingIntent.getBroadcast(callerContext, requestCode, intent, flags);
		am.cancel(sender);
		}

	/**
	 * Cancels notification 11622, the ID createAlarmNotification2 posts under, and resets
	 * CalendarUtils.expiryDate. Any exception is logged and swallowed, so callers always go on to
	 * their next step.
	 */
	public static void clearAlarmNotification2(Context callerContext)
		{
		try
			{
			writeDebugLog(callerContext, "NotificationReceiverActivity.clearAlarmNotification(): cleared notification");

			notificationManager = (NotificationManager) callerContext.getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(11622);

			CalendarUtils.expiryDate = null;
			}

		catch (Exception e)
			{ CalendarUtils.logError(callerContext, "clearAlarmNotification()", "notifyMgr.cancel Failed", e); }
		}

	/**
	 * Builds and posts the alarm notification. It resolves a context, merges currentAlarmString's
	 * lines into LastAlarms.txt, picks a sound or silent channel, then takes one of two builder
	 * paths. The path is chosen by SDK level (Android O and later, or earlier). alarmTime is in
	 * epoch milliseconds and is shown only on the O-and-later path.
	 */
	public static void createAlarmNotification2(final Context contextSupplied, final boolean playSound, final boolean vibrate, String currentAlarmString, final long alarmTime)
		{
		// When no context is passed in, the first non-null of this activity, AlarmActivity's
		// instance and CalendarMain's context is used. If none exists, the error is logged and
		// nothing is posted.
		Context localContext = contextSupplied;
		int defaults = Notification.DEFAULT_VIBRATE, ledColor, alarmCount, flags = 0;
		Bitmap smallNotificationIcon;
		long[] ledVibratePattern = {0, 500, 200};
		PendingIntent notificationIntent;
		Uri alarmSound = null;
		String notificationChannelID;
		Notification notification = null;
		Intent intent;
		PendingSnoozeAlarm nextAlarm;
		String alarms[], adjustedEntry;

		CalendarUtils.installCrashHandler();

		// Now do our initial checks...

		if (localContext == null)
			{
			String contextUsed = "(None Available)";

			if (activeInstance != null)
				{
				localContext = activeInstance;
				contextUsed = "NotificationReceiverActivity.notificationReceiverActivityContext";
				}

			else if (AlarmActivity.activeInstance != null)
				{
				localContext = AlarmActivity.activeInstance;
				contextUsed = "AlarmActivity.activeInstance";
				}

			else if (CalendarMain.mainContext != null)
				{
				localContext = CalendarMain.mainContext;
				contextUsed = "CalendarMain.mainContext";
				}

			CalendarUtils.logError(localContext, "createAlarmNotification()", "Context was null on entry?! Using Context from: " + contextUsed, null);

			if (localContext == null) return;
			}

		// Falls back to the application context's resources. If those are also missing, the method
		// returns before touching the notification.
		resources = localContext.getResources();

		if (resources == null)
			{
			CalendarUtils.logWithUpdateTriggers(localContext, "NotificationReceiverActivity.createAlarmNotification(): notificationResources null, using getApplicationContext()");

			resources = localContext.getApplicationContext().getResources();

			if (resources == null)
				{
				CalendarUtils.logWithUpdateTriggers(localContext, "NotificationReceiverActivity.createAlarmNotification(): notificationResources still null, skipping notification");
				return;
				}
			}

		// The previous notification is removed first, so the one posted below replaces it rather
		// than standing beside it.
		notificationManager = (NotificationManager) localContext.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(11622);

		// Now we're ready to start the notification

		try
			{
			// Load previous alarms from file...

			String existingAlarmString = (CalendarUtils.readEntireFile2(localContext, AppSettings.dataDirName + "LastAlarms.txt", 0));

			// Parse this new one

			alarms = CalendarUtils.tokenize(currentAlarmString, "\n");

			// Drops each incoming line whose core text already appears in LastAlarms.txt. Take
			// "10:00: Lunch*~~A1|2": removing '*' gives "10:00: Lunch~~A1|2", cutting at "~~"
			// gives "10:00: Lunch", and text after the first ": " gives "Lunch". If the file
			// contains "Lunch", the entry is dropped. Matching is by substring, so any existing
			// line that contains the text counts.
			for (int i = 0; i < alarms.length; i++)
				{
				// Quite a bit of adjustment to make before we can compare this...

				adjustedEntry = AppSettings.replaceText(alarms[i], "*", "");

				if (adjustedEntry.contains("~~"))
					adjustedEntry = adjustedEntry.substring(0, adjustedEntry.indexOf("~~"));

				if (adjustedEntry.contains(": "))
					adjustedEntry = adjustedEntry.substring(adjustedEntry.indexOf(": ") + 2);

				// And now we can test for it...

				if (existingAlarmString.contains(adjustedEntry.trim()))
					alarms[i] = null;
				}

			// We've check against existing list...

			String alarmString = existingAlarmString;

			// Surviving new lines are put in front of the old list, one at a time, so their order
			// flips. With new lines A and B and an existing list E, the result is "B\nA\nE".
			for (int i = 0; i < alarms.length; i++)
				{
				if (alarms[i] == null) continue;
				alarmString = alarms[i] + "\n" + alarmString;
				}

			// The merged list is passed to logToDataFile under the name LastAlarms.txt. The dedupe
			// above and onCreate read that name back from dataDirName.
			CalendarUtils.logToDataFile(localContext, alarmString, "LastAlarms.txt");

			String oldEntriesUITE = CalendarUtils.toSingleLine(existingAlarmString, true).trim();
			String newEntriesUITE = CalendarUtils.toSingleLine(alarmString, true).trim();

			CalendarUtils.logWithUpdateTriggers(localContext, "NotificationReceiverActivity.createAlarmNotification()  - Just updated LastAlarms.txt file from: " + (oldEntriesUITE.length() > 0 ? oldEntriesUITE : "(Empty)") + "\n"
					+ CalendarUtils.formatTodayStamp() + " to:\n" + CalendarUtils.formatTodayStamp() + newEntriesUITE);

			// A tap opens this activity with DialogAction, which onCreate routes to invokeAlarms2
			// or the snoozed-alarms dialog. FLAG_UPDATE_CURRENT lets each repost replace the
			// earlier PendingIntent with request code 0.
			intent = new Intent(localContext, NotificationReceiverActivity.class);
			intent.setAction("com.solnerix.PimlicalA.DialogAction");
			flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
			notificationIntent = PendingIntent.getActivity(localContext, 0, intent, flags);

			alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			ledColor = Color.BLUE;

			if (AppSettings.isSet(AppSettings.ledColorKey))
				ledColor = AppSettings.getIntValue(AppSettings.ledColorKey);

			boolean channelHandlesAudio = false;

			// Sound is used only when playSound is true and AlarmActivity reports the ringer not
			// silenced. defaults of -1 sets every bit, the same as Notification.DEFAULT_ALL.
			// Otherwise the silent channel is used with no sound and defaults of 0, and
			// channelHandlesAudio later lowers the pre-O priority.
			if (playSound && ! AlarmActivity.ringerSilenced())
				{
				notificationChannelID = "com.solnerix.pimicalApp_channelF";
				defaults = -1;
				}

			else
				{
				channelHandlesAudio = true;
				notificationChannelID = "com.solnerix.pimicalApp_silent";
				alarmSound = null;
				defaults = 0;
				}

			// Counts the snooze entries that are still in the future, skipping null slots. With
			// three entries, one already past, the count is 2. With no array at all it is 1. Only
			// the pre-O title and ticker show this count.
			if (CalendarUtils.snoozeAlarms != null)
				{
				alarmCount = 0;

				for (int i = 0; i < CalendarUtils.snoozeAlarms.length; i++)
					{
					nextAlarm = CalendarUtils.snoozeAlarms[i];

					if  (nextAlarm != null)
						{
						if (CalendarUtils.snoozeAlarms[i].alarmDateTime.compareWith(DateType.now()) <= 0) continue;
						alarmCount++;
						}
					}
				}

			else alarmCount = 1;

			smallNotificationIcon = BitmapFactory.decodeResource(resources, R.drawable.pimlical);

			// A null pattern means no vibration. Only the pre-O path copies it into the
			// notification.
			if (! vibrate) ledVibratePattern = null;

			DateType alarmTriggerDateTime = null;

			// On O and later, sound, vibration and lights come from the channel chosen above, so
			// only text, icons, intents and flags are set. The title carries the trigger time:
			// alarmTime / 1000 gives epoch seconds for DateType.fromSeconds.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
				String alarmDateTimeSuffix = "";

				String cleanedString = AlarmReceiver.stripUIDs(alarmString);

				alarmTriggerDateTime = DateType.fromSeconds(alarmTime / 1000);

				// -2 stands for ALL_LOCALES

				if (DateType.defaultLocaleID != -2)
					{
					// Converted to local time for display. In the ALL_LOCALES branch the time
					// stays unconverted and the title gets a "-UTC" suffix.
					alarmTriggerDateTime = DateType.toLocalTime(localContext, alarmTriggerDateTime);
					}
				else
					{
					CalendarUtils.logWithUpdateTriggers(localContext, "NotificationReceiverActivity.createAlarmNotification() Alarm Time Locale was ALL_LOCALES. " + alarmTriggerDateTime.toLogString(false));
					alarmDateTimeSuffix = "-UTC";
					}

				NotificationCompatBuilder notb = new NotificationCompatBuilder(localContext, notificationChannelID);

				notb.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(resources.getString(R.string.pimlical_alarm)
						+ " (" + resources.getString(R.string.NextString) + ": " + alarmTriggerDateTime.toDisplayString(true) + alarmDateTimeSuffix + ")");

				String notifyText = resources.getString(R.string.pimlical_alarm);
				notb.notification.tickerText = NotificationCompatBuilder.limitCharSequenceLength(notifyText);

				// The collapsed text and the expanded big text both show the whole merged list
				// with UIDs stripped, each cut by limitCharSequenceLength.
				notb.contentText = NotificationCompatBuilder.limitCharSequenceLength(cleanedString);

				BigTextStyleBuilder btsb = new BigTextStyleBuilder();
				btsb.bigText = NotificationCompatBuilder.limitCharSequenceLength(AlarmReceiver.stripUIDs(alarmString));
				notb.setStyle(btsb);

				notb.notification.icon = R.drawable.alarmicon;
				notb.setLargeIcon(smallNotificationIcon);

				notb.contentIntent = notificationIntent;
				// Swiping the notification away fires the DeleteNotification broadcast from
				// createDeleteIntent.
				notb.notification.deleteIntent = createDeleteIntent(localContext);

				notb.category = "alarm";

				notb.addFlag(Notification.FLAG_AUTO_CANCEL);

				notb.visibility = Notification.VISIBILITY_PUBLIC;
				final int bigVersion = Build.VERSION.SDK_INT;

				// Action buttons are added only above SDK 28 and only when alarmActionsKey is
				// true. The tap intent is then set as the full-screen intent in every case, with
				// the high-priority flag.
				if (bigVersion > 28 && AppSettings.getBooleanValue(AppSettings.alarmActionsKey)) addSnoozeDismissActions(localContext, notb, notificationIntent);
				notb.fullScreenIntent = notificationIntent;
				notb.addFlag(Notification.FLAG_HIGH_PRIORITY);

				notification = notb.build();
				}
			else
				{
				// Before O there are no channels, so defaults, lights, sound, vibration and
				// priority are all set on the Notification itself.
				NotificationCompatBuilder notb = new NotificationCompatBuilder(localContext, null);

				notb.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(resources.getString(R.string.pimlical_alarm) + ": " + alarmCount);

				String notifyText = resources.getString(R.string.pimlical_alarm)
						+ ": "
						+ alarmCount;

				notb.notification.tickerText = NotificationCompatBuilder.limitCharSequenceLength(notifyText);
				notb.contentText = NotificationCompatBuilder.limitCharSequenceLength(alarmString);

				notb.notification.defaults = defaults;

				if ((defaults & Notification.DEFAULT_LIGHTS) != 0)
					notb.notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				notb.notification.icon = R.drawable.alarmicon;
				notb.contentIntent = notificationIntent;
				notb.notification.deleteIntent = createDeleteIntent(localContext);

				notb.notification.ledARGB = ledColor;
				notb.notification.ledOnMS = 500;
				notb.notification.ledOffMS = 500;
				notb.notification.flags = (notb.notification.flags & ~Notification.FLAG_SHOW_LIGHTS) | Notification.FLAG_SHOW_LIGHTS;

				notb.notification.sound = alarmSound;
				// -1 equals Notification.STREAM_DEFAULT, so playback routing is left to the
				// sonification/notification AudioAttributes built next.
				notb.notification.audioStreamType = -1;
				AudioAttributes.Builder audb = new AudioAttributes.Builder();
				audb.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
				audb.setUsage(AudioAttributes.USAGE_NOTIFICATION);
				notb.notification.audioAttributes = audb.build();

				// On the silent path the notification also gets low priority. With sound it keeps
				// default priority.
				notb.priority = channelHandlesAudio ? Notification.PRIORITY_LOW : Notification.PRIORITY_DEFAULT;

				notb.notification.vibrate = ledVibratePattern;

				notification = notb.build();
				}

			if (notificationManager == null) notificationManager = (NotificationManager) localContext.getSystemService(NOTIFICATION_SERVICE);
			// Posting under the fixed ID 11622 replaces any notification still showing from an
			// earlier call.
			notificationManager.notify(11622, notification);

			writeDebugLog(localContext, "NotificationReceiverActivity.createAlarmNotification(): just set notification " + ((alarmTriggerDateTime == null) ? "" : "(NextAlarmTime: " + alarmTriggerDateTime.toLogString(false) + ")"));
			}

		catch (Exception ignored)
			{ CalendarUtils.logError(localContext, "createAlarmNotification()", "Error: ", ignored); }
		}

	/**
	 * Builds an implicit broadcast with only the DeleteNotification action, under request code
	 * 1162253. FLAG_ONE_SHOT makes it usable only once.
	 */
	public static PendingIntent createDeleteIntent(Context callerContext)
		{
		int dismissID = 1162253;

		Intent intent = new Intent();
		intent.setAction(("com.solnerix.PimlicalA.DeleteNotification"));
		int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		return PendingIntent.getBroadcast(callerContext, dismissID, intent, flags);
		}

	/**
	 * Builds the timestamp used by writeDebugLog. A timed value gives month/day/yy, a 12-hour time
	 * padded with a leading space, 'a' or 'p', then "-" and the current epoch milliseconds. For
	 * example, 5 March 2024 14:07:09 gives "3/5/24,  2:07:09p-" followed by the milliseconds. An
	 * untimed value returns just "No Time" and drops the date built above.
	 */
	public static String formatAlarmTime(DateType dt)
		{
		String s;
		boolean ampm = true;
		char am = 'a', pm = 'p';

		// Two-digit year: 2024 gives "24", 2005 gives "5", which is padded to "05", and 1998 gives
		// "98".
		if (dt.year > 1999)
			s = (dt.year - 2000) + "";
		else
			s = (dt.year - 1900) + "";

		if (s.length() == 1)
			s = "0" + s;

		s = dt.month + "/" + dt.day + "/" + s + ", ";

		if (dt.timed)
			{
			int hour = dt.hour;

			// Hours 0 and 24 show as 12 with 'a'. Hour 12 stays 12 with 'p'. Hours 13 to 23 lose
			// 12 and take 'p', so 14 becomes 2p.
			if (hour == 0 || hour == 24)
				hour = 12;
			else
				if (hour == 12)
					ampm = false;
				else
					if (hour > 12)
						{
						ampm = false;
						hour -= 12;
						}

			if (hour < 10)
				s = s + " ";

			s = s + hour + ":";

			if (dt.minute < 10)
				s = s + "0";

			s = s + dt.minute + ":";

			if (dt.second < 10)
				s = s + "0";

			s = s + dt.second;

			if (ampm)
				s = s + am;
			else
				s = s + pm;

			// The current milliseconds go after the time, so two stamps within the same second
			// still differ.
			long endTime = System.currentTimeMillis();

			s = s + "-" + endTime;
			}
		else
			s = "No Time";

		return s;
		}

	/**
	 * Returns the snooze time in milliseconds, from now rounded down to a whole minute. snoozeFlag
	 * is in seconds; with the range, half of snoozeRangeKey is added using integer division. At
	 * 10:15:42, with snoozeFlag 600 and a range of 120, the result is 10:26:00.
	 */
	public static long computeSnoozeTime(int snoozeFlag, boolean useSnoozeRange)
		{
		DateType tempTime;
		int minutes;

		tempTime = DateType.fromSeconds(System.currentTimeMillis() / 1000);

		tempTime.second = 0;

		minutes = snoozeFlag;

		if (useSnoozeRange) minutes += (AppSettings.getIntValue(AppSettings.snoozeRangeKey)) / 2;

		tempTime.addSeconds(minutes);

		long resultTime = DateType.toSeconds(tempTime) * 1000;

		return resultTime;
		}

	/**
	 * Adds Snooze and Dismiss buttons every time, and adds Edit when alarmActionsKey is set and
	 * true. Each button reopens this activity with its own action string and request code, and
	 * onCreate handles that action above SDK 28. When the key is set but false, the passed intent
	 * becomes the full-screen intent with high priority.
	 */
	public static void addSnoozeDismissActions(Context context, NotificationCompatBuilder notb, PendingIntent intent)
		{
		// Button labels come from the application context's resources, not the caller's.
		Resources r = context.getApplicationContext().getResources();

		Intent snoozeNowIntent = new Intent(context, NotificationReceiverActivity.class);
		snoozeNowIntent.setAction("com.solnerix.PimlicalA.SnoozeNotification");
		PendingIntent snoozeNowPendingIntent = PendingIntent.getActivity(context, 1162256, snoozeNowIntent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String legendS = r.getString(R.string.Snooze);
		notb.actions.add(new NotificationCompatAction(R.drawable.alarmicon, legendS, snoozeNowPendingIntent));

		Intent cancelIntent = new Intent(context, NotificationReceiverActivity.class);
		cancelIntent.setAction("com.solnerix.PimlicalA.DismissNotification");
		PendingIntent cancelPendingIntent = PendingIntent.getActivity(context, 1162252, cancelIntent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		legendS = r.getString(R.string.Dismiss);

		notb.actions.add(new NotificationCompatAction(R.drawable.redx, legendS, cancelPendingIntent));

		final int nRet = AppSettings.alarmActionsKey;

		if (AppSettings.isSet(nRet) && AppSettings.getBooleanValue(nRet))
			{
			Intent editIntent = new Intent(context, NotificationReceiverActivity.class);
			editIntent.setAction("com.solnerix.PimlicalA.EditNotification");
			PendingIntent editPendingIntent = PendingIntent.getActivity(context, 1162255, editIntent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			legendS = r.getString(R.string.Edit);

			// Add to action list...

			notb.actions.add(new NotificationCompatAction(R.drawable.pencilicon, legendS, editPendingIntent));
			}

		if (AppSettings.isSet(nRet) && ! AppSettings.getBooleanValue(nRet))
			{
			notb.fullScreenIntent = intent;
			notb.addFlag(Notification.FLAG_HIGH_PRIORITY);
			}
		}

	/**
	 * Re-arms the next alarm as a system alarm clock at alarmTime (epoch ms), above SDK 28 only.
	 * Earlier notification and alarms are cancelled first, keeping LastAlarms.txt. The QUICK_VIEW
	 * broadcast is then armed with request code 1162249 and the same action that
	 * cancelAllAlarmNotifications cancels, so a later cancel finds it.
	 */
	public static void resetSnoozedAlarmNotification(Context callerContext, long alarmTime)
		{
		if (android.os.Build.VERSION.SDK_INT <= 28) return;

		cancelAllAlarmNotifications(callerContext, "NotificationReceiverActivity.snoozeAllAlarmsResetNotification()", false);

		// Always via the Main Pimlical context.

		Context ctx = CalendarMain.getMainApplicationContext(callerContext);

		Intent intent = new Intent(callerContext, AlarmReceiver.class);
		PendingIntent sender;
		int requestCode = 1162249;
		int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		PowerManager.WakeLock wakeLock = AlarmReceiver.alarmWakeLock;

		// The PendingIntent is created through the main application context. It is cancelled once
		// more before setAlarmClock, so only one such alarm is pending.
		intent.setAction("android.intent.action.QUICK_VIEW");
		sender = PendingIntent.getBroadcast(ctx, requestCode, intent, flags);

		AlarmManager am = (AlarmManager) callerContext.getSystemService (Context.ALARM_SERVICE);
		am.cancel(sender);

		// The same broadcast serves as both the alarm clock's show intent and the operation that
		// fires at alarmTime.
		AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(alarmTime, sender);
		am.setAlarmClock(info, sender);

		// No new alarm text is passed, and playSound and vibrate are false, so the reposted
		// notification lands on the silent channel and shows the new trigger time.
		createAlarmNotification2(callerContext, false, false, "", alarmTime);

		StringHelpers.appendAndShow(new StringBuilder("snoozeAllAlarmsResetNotification() set Next Alarm in Notification for "), DateType.fromSeconds(alarmTime / 1000).toLogString(true),callerContext);

		// The toast needs CalendarMain's instance to exist, no calendar sync to be running and a
		// non-zero snoozeDuration.
		if (CalendarMain.mainInstance != null && !AutoSync.syncCalendars && snoozeDuration != 0)
			{
			String snoozedFor = callerContext.getApplicationContext().getResources().getString(R.string.snoozed_for);
			String snoozeTime = snoozedFor + " " + DateType.formatDuration(snoozeDuration, false);

			CalendarMain.displayToast2(callerContext, snoozeTime, -1);
			}

		// The trigger time is recorded in NextAlarmClock.txt before scheduleNextAlarm looks for
		// any alarm due sooner than this snooze.
		CalendarUtils.logToDataFile(callerContext, alarmTime + "", "NextAlarmClock.txt");
		writeDebugLog(callerContext, "NotificationReceiverActivity() calling now checking for any other future alarms before this snooze...");
		CalendarUtils.scheduleNextAlarm(callerContext);
		}

	/**
	 * Appends one timestamped line to Pimlical/PimlicalDebugInfo.log under the storage directory.
	 * A new file is created only when preferences are loaded and debugLogKey is set. A file that
	 * already exists keeps getting lines, unless preference entries exist with debugLogKey set but
	 * CalendarMain has not loaded them yet.
	 */
	public static void writeDebugLog(Context ctx, String message)
		{
		CalendarUtils.pathSeparator = System.getProperties().getProperty("file.separator");
		String filePath = FileDialog.getStorageDir(ctx).toString();
		File target = new File(StringHelpers.appendTwoStrings(StringHelpers.newBuilderWith(filePath).append(CalendarUtils.pathSeparator).append("Pimlical"), CalendarUtils.pathSeparator, "PimlicalDebugInfo.log"));

		// Preference entries are present with the debug key set, but CalendarMain has not finished
		// loading preferences, so nothing is written yet.
		if (! CalendarMain.preferencesLoaded && AppSettings.preferenceEntries != null && AppSettings.preferenceEntries.length != 0 && AppSettings.isSet(AppSettings.debugLogKey))
			return;

		// Without preferences, or with the debug key unset, logging goes on only if the log file
		// already exists.
		if ((AppSettings.preferenceEntries == null || AppSettings.preferenceEntries.length == 0 || ! AppSettings.isSet(AppSettings.debugLogKey)) && ! target.isFile())
			return;

		BufferedWriter s = null;
		try
			{
			// A new file starts with a blank line. An existing one is opened in append mode.
			if (! target.isFile())
				{
				s = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target, false)));
				s.newLine();
				}
			else
				s = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target, true)));

			// Each line is the app version, then the formatAlarmTime stamp of the current time,
			// then the message, all passed through wrapNote.
			String versionDateTime = CalendarMain.getAppVersion(ctx);
			DateType now = new DateType();
			now.setFromCalendar(Calendar.getInstance());
			now.localeID = -1;
			String dateStamp = formatAlarmTime(now);
			s.write(CalendarUtils.wrapNote(ctx, versionDateTime + " " + dateStamp + ": " + message));
			s.newLine();

			// The close in finally covers a failed write. Closing a BufferedWriter a second time
			// does nothing.
			s.flush();
			s.close();
			}

		catch (Exception e)
			{ CalendarUtils.logError(ctx, "NotificationReceiverActivity.writeTimeToDebugLog()", "Error: ", e); }
		finally
			{ if (s != null) try { s.close(); } catch (Exception ignored) { } }
		}

	/**
	 * Hands a fired alarm over to CalendarMain. It marks the matching snooze entries, records the
	 * current time in NextAlarmClock.txt, clears the notification, saves system preferences if
	 * loaded, then starts CalendarMain with alarm-handling extras and finishes this activity.
	 */
	public final void invokeAlarms2(Context callerContext)
		{
		Intent intent = null;

		// cachedDate is the trigger time this method compares against. When it is missing, now is
		// used, so the 5-second test below treats the alarm as just fired.
		if (CalendarUtils.cachedDate == null)
			{
			CalendarUtils.cachedDate = DateType.now();

			writeDebugLog(callerContext, "invokeAlarms(): alarmTriggerTime was null(!)");
			}

		// Entered only when slot 0 holds an entry. Every entry whose time equals the first
		// non-null entry's time is set to cachedDate. Entries at 9:00, 9:00 and 9:30 would have
		// the two 9:00 ones moved.
		if (CalendarUtils.snoozeAlarms != null && CalendarUtils.snoozeAlarms[0] != null)
			{
			DateType earliestAlarm = null;

			for (int i = 0; i < CalendarUtils.snoozeAlarms.length; i++)
				{
				if (CalendarUtils.snoozeAlarms[i] == null)
					continue;

				if (earliestAlarm == null)
					earliestAlarm = (DateType) CalendarUtils.snoozeAlarms[i].alarmDateTime.clone();

				if (earliestAlarm.compareWith(CalendarUtils.snoozeAlarms[i].alarmDateTime) == 0)
					CalendarUtils.snoozeAlarms[i].alarmDateTime = (DateType) CalendarUtils.cachedDate.clone();
				}
			}

		CalendarUtils.logToDataFile(callerContext, System.currentTimeMillis() + "", "NextAlarmClock.txt");

		clearAlarmNotification2(this);

		if (CalendarUtils.prefsLoaded)
			{
			if (CalendarMain.resources == null) CalendarMain.resources = resources;
			CalendarUtils.writeSystemPreferences(callerContext);
			}

		// Launch Pimlical.

		intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(this, CalendarMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("HandlingAlarms", true);
		intent.putExtra("HandlingTimeChange", false);

		boolean avoidHearingAlarm;

		// If cachedDate is within 5 seconds of now, for example 3 s ago, AlarmFromNotification is
		// false and the alarm is heard. At 10 s ago it is true and the sound is avoided.
		if (CalendarUtils.cachedDate != null && CalendarUtils.cachedDate.getSeconds() > DateType.now().getSeconds() - 5)
			{
			CalendarUtils.logWithUpdateTriggers(callerContext, "invokeAlarms(): Within 5s of Alarm Triggering, so set to hear the alarm");
			avoidHearingAlarm = false;
			}
		else
			{
			CalendarUtils.logWithUpdateTriggers(callerContext, "invokeAlarms(): More than 5s since Alarm Triggered, so set to AVOID hearing the alarm");
			avoidHearingAlarm = true;
			}

		intent.putExtra("AlarmFromNotification", avoidHearingAlarm);

		intent.putExtra("HandlingBootUp", false);
		// Reset after the test, so a later call measures from this launch, not from the original
		// trigger.
		CalendarUtils.cachedDate = DateType.now();

		CalendarUtils.logIntentStart(callerContext, intent,"NotificationReceiverActivity.invokeAlarms()");
		startActivity(intent);
		finish();
		}

    /**
     * Needs the raw LastAlarms.txt text with its UID. The UID is taken between the first "~~" and
     * the last "|", so "Lunch~~A1|7" gives "A1". CalendarMain is then started with
     * AlarmEditRequest. Without a parsable UID the request is only logged. The activity is not
     * finished here.
     */
    public final void launchPAForEdit(String currentAlarmString)
		{
		// Launch Pimlical, selecting EDIT mode for the selected item.

		final String uniqueIDString;

		if (currentAlarmString.contains("~~") && currentAlarmString.contains("|"))
			uniqueIDString = currentAlarmString.substring(currentAlarmString.indexOf("~~") + 2, currentAlarmString.lastIndexOf("|"));

		else
			uniqueIDString = null;

		UniqueIDType theId = (uniqueIDString != null) ? UniqueIDType.parse(uniqueIDString) : null;

		if (theId != null)
			{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// activeInstance serves as the context, so this relies on onCreate having set it.
			intent.setClass(activeInstance, CalendarMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("HandlingAlarms", false);
			intent.putExtra("HandlingTimeChange", false);
			intent.putExtra("HandlingBootUp", false);
			intent.putExtra("AlarmEditRequest", theId.toString());

			CalendarUtils.logWithUpdateTriggers(activeInstance, "Launching Pimlical to Edit item: " + currentAlarmString);

			CalendarUtils.logIntentStart(activeInstance, intent, "NotificationReceiverActivity.launchPAForEdit()");
			startActivity(intent);
			}

		else
			{
			CalendarUtils.logWithUpdateTriggers(activeInstance, "UID was null for this alarm: " + currentAlarmString);
			}
		}

	/**
	 * Used when there are no snoozed alarms to show. It clears the notification and shows a
	 * one-button dialog. It reads the static resources, so onCreate must have filled them first.
	 */
	public final void showNoSnoozesDialog()
		{
		// Dismissing alarm, without scheduling the next one

		writeDebugLog(activeInstance, "NotificationReceiverActivity: No future snoozed alarms seen in pendingSnoozeAlarmTable[]");

		clearAlarmNotification2(this);

		String message = resources.getString(R.string.no_snoozes_pending);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resources.getString(R.string.SnoozedAlarms));
		builder.setMessage(message);

		// The listener codes (2 for OK, 1 for cancel) pick what NotificationDialogClickListener
		// and NotificationCancelListener do with this activity.
		final OnClickListener dialogClickListener = new NotificationDialogClickListener(this, 2);
		builder.setPositiveButton (resources.getString(R.string.OK), dialogClickListener);
		builder.setIcon(R.drawable.infoicon);
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new NotificationCancelListener(this, 1));
		dialog.show();
		}

	/**
	 * Routes on the intent action. Above SDK 28 it handles the Snooze, Edit and Dismiss buttons.
	 * On every level it handles CancelSyncAction, and DialogAction from a tap. Any other action is
	 * logged and the activity finishes. A restarted process reloads storage paths and preferences
	 * first, because the handlers read LastAlarms.txt and settings.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
		{
		Intent intent;

		super.onCreate(savedInstanceState);

		// Also exit if the intent is incomplete

		try
			{
			intent = getIntent();
			String callerAction = intent.getAction();
			// With no action, onCreate returns before activeInstance and resources are set.
			if (callerAction == null) return;

			resources = getResources();
			NotificationReceiverActivity.activeInstance = this;

			// This may be necessary when it is loaded into dead memory space

			if (AppSettings.dataDirName == null || AppSettings.dataDirName.length() == 0) CalendarUtils.initStoragePath(activeInstance);

			// Preferences are read from the default filter's file only if it exists. System
			// preferences are reread whenever this block runs.
			if (AppSettings.preferenceEntries == null || AppSettings.preferenceEntries.length == 0 || DateType.referenceData == null)
				{
				File initialF = new File(AppSettings.dataDirName + resources.getString(R.string.default_filter_name) + ".txt");

				if (initialF.isFile())
					{
					if (DateType.referenceData == null) DateType.loadReferenceData(activeInstance, true, false);

					if (! AppSettings.readPreferenceFile(activeInstance, resources.getString(R.string.default_filter_name))) CalendarUtils.logError(activeInstance,
							"NotificationReceiverActivity.onCreate()", "Preference File could not be read?! " + initialF.getPath(), null);
					}

				else
					{
					CalendarUtils.logError(activeInstance, "NotificationReceiverActivity.onCreate()", "Preference File not found?! " + initialF.getPath(), null);
					}

				writeDebugLog(activeInstance, "NotificationReceiverActivity.onCreate(): userPath null - just read preference file");

				CalendarUtils.readSystemPreferences(activeInstance);
				}

			writeDebugLog(activeInstance, "NotificationReceiverActivity().onCreate: Entered with action: " + callerAction +
			        " Resources: " + resources);

			// Recorded before any dialog from this activity is shown.
			AlarmActivity.wasInBackground = AlarmReceiver.isAppInBackground(this);

				final int pieFree = Build.VERSION.SDK_INT;

				// The notification buttons exist only above SDK 28. At or below it, their actions
				// fall through to the undefined-action branch.
				if (pieFree > 28)
					{
					// Handle the Snooze action here...

					if (callerAction.equals("com.solnerix.PimlicalA.SnoozeNotification"))
						{
						// The snooze-length list comes from snoozeChoicesKey, and listener code 3
						// applies the chosen item. The activity stays open for the dialog while
						// the notification and its alarms are cancelled and the next alarm is
						// rescheduled.
						AlertDialog.Builder builder = new AlertDialog.Builder(activeInstance);
						builder.setTitle(resources.getString(R.string.NotificationSnoozeTitle));
						builder.setIcon(R.drawable.alarmicon);

						snoozeItems = AppSettings.toItemArray(AppSettings.getStringValue(AppSettings.snoozeChoicesKey));
						builder.setItems(snoozeItems, new NotificationDialogClickListener(this, 3));
						builder.setOnCancelListener(new NotificationCancelListener(this, 2));
						Dialog dialog = builder.create();
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();

						cancelAllAlarmNotifications(activeInstance, "NotificationReceiverActivity.onCreate()", false);
						CalendarUtils.scheduleNextAlarm(activeInstance);
						return;
						}

					// Handle the Edit here...

					if (callerAction.equalsIgnoreCase("com.solnerix.PimlicalA.EditNotification"))
						{
						// Several lines lead to a picker over the UID-stripped lines (listener
						// code 4). A single line is passed unstripped to launchPAForEdit, which
						// needs its "~~…|" UID.
						File listFile = new File(AppSettings.dataDirName + "LastAlarms.txt");

						if (listFile.isFile())
							{
							String out = CalendarUtils.readEntireFile2(activeInstance, AppSettings.dataDirName + "LastAlarms.txt", 0);
							String strippedOut = AlarmReceiver.stripUIDs(out);

							if (strippedOut.contains("\n"))
								{
								// More than one alarm found, so ask which one we are going to touch

								editItems = CalendarUtils.tokenize(strippedOut, "\n");
								AlertDialog.Builder builder = new AlertDialog.Builder(activeInstance);
								builder.setTitle(resources.getString(R.string.SelectItemToEdit));
								builder.setIcon(R.drawable.pencilicon);

								builder.setItems(editItems, new NotificationDialogClickListener(this, 4));
								builder.setOnCancelListener(new NotificationCancelListener(this, 3));

								Dialog dialog = builder.create();
								dialog.setCanceledOnTouchOutside(true);
								dialog.show();

								cancelAllAlarmNotifications(activeInstance, "NotificationRerceiverActivity.onCreate() - Alert Dialog show", false);
								return;
								}
							else
								{
								// Only one item found

								launchPAForEdit(out);

								CalendarUtils.scheduleNextAlarm(activeInstance);
								}
							}

						else
							{
							CalendarUtils.logWithUpdateTriggers(activeInstance, "Cannot Find LastAlarms.txt File (???)");
							}

						finish();
						return;
						}

					if (callerAction.equals("com.solnerix.PimlicalA.DismissNotification"))
						{
						// Several alarms lead to a multi-choice dialog, all items ticked. Dismiss
						// uses code 5, Cancel code 6 and back-out code 4. A single alarm is
						// dismissed at once: its pending snooze is removed when alarmActionsKey is
						// true, then all notification files and alarms are cleared and the next
						// alarm is scheduled.
						File listFile = new File(AppSettings.dataDirName + "LastAlarms.txt");

						if (listFile.isFile())
							{
							String currentAlarmString = CalendarUtils.readEntireFile2(activeInstance, AppSettings.dataDirName + "LastAlarms.txt", 0);
							currentAlarmString = AlarmReceiver.stripUIDs(currentAlarmString);

							if (currentAlarmString.contains("\n"))
								{
								writeDebugLog(activeInstance, "NotificationReceiverActivity().onCreate(): Found TWO or MORE alarms to dismiss...");

								// More than one alarm found, so ask which one we are going to Dismiss

								editItems = CalendarUtils.tokenize(currentAlarmString, "\n");
								dismissChecked = new boolean[editItems.length];

								for (int i = 0; i < dismissChecked.length; i++)
									dismissChecked[i] = true;

								AlertDialog.Builder builder = new AlertDialog.Builder(activeInstance);

								final OnMultiChoiceClickListener multiChoiceClickListener  = new MultiChoiceListener(5, this);

								builder.setMultiChoiceItems(editItems, dismissChecked, multiChoiceClickListener);
								builder.setTitle(resources.getString(R.string.SelectItemToDismiss));
								builder.setIcon(R.drawable.greencheck);

								final OnClickListener dialogClickListener = new NotificationDialogClickListener(this, 5);
								builder.setPositiveButton(resources.getString(R.string.Dismiss), dialogClickListener);

								final OnClickListener R9Listener = new NotificationDialogClickListener(this, 6);
								builder.setNegativeButton(resources.getString(R.string.Cancel), R9Listener);

								builder.setOnCancelListener(new NotificationCancelListener(this, 4));

								Dialog dialog = builder.create();
								dialog.setCanceledOnTouchOutside(true);
								dialog.show();

								cancelAllAlarmNotifications(activeInstance, "NotificationReceiverActivity.onCreate() - after showing the Dismiss Alert Dialog", false);
								return;
								}

							else
								{
								writeDebugLog(activeInstance, "NotificationReceiverActivity() Only one notification found to dismiss...");

								// Remove Pending snooze the user wants to Dismiss...

								final int nRet = AppSettings.alarmActionsKey;

								if (AppSettings.getBooleanValue(nRet))
									{
									// We must read LastAlarms.txt to locate the matching record we are actually dismissing

									currentAlarmString = CalendarUtils.readEntireFile2(activeInstance, AppSettings.dataDirName + "LastAlarms.txt", 0);

									UniqueIDType uid = null;

									// The UID runs from after the first "~~" to the last "|", or
									// to the end of the text when there is no "|".
									if (currentAlarmString.contains("~~"))
										{
										if (currentAlarmString.contains("|"))
											uid = UniqueIDType.parse(currentAlarmString.substring(currentAlarmString.indexOf("~~") + 2, currentAlarmString.lastIndexOf("|")));
										else
											uid = UniqueIDType.parse(currentAlarmString.substring(currentAlarmString.indexOf("~~") + 2));
										}

									if (uid != null)
										{
										int x = CalendarUtils.indexOfUniqueId(uid);

										if (x != -1)
											{
											CALrec alarm = CalendarUtils.getRecord(x, true);
											AlarmActivity.removePendingSnooze(alarm, activeInstance, "NotificationReceiverActivity.onCreate(): (one event): " + alarm.apptStartDateTime.toLogString(true) + ": "
													+ alarm.description);
											writeDebugLog(activeInstance, "NotificationReceiverActivity().dismiss: removing Pending Snooze");
											}
										}

									else writeDebugLog(activeInstance,
											"NotificationReceiverActivity().dismiss: Unable to remove Pending Snooze, since Record not found. currentAlarmString = " + currentAlarmString);
									}

								// NextAlarms.txt is removed here, apart from the two files that
								// the cancel call below deletes with removeSubfiles true.
								File nextAlarmFile = new File(AppSettings.dataDirName + "NextAlarms.txt");
								nextAlarmFile.delete();

								cancelAllAlarmNotifications(activeInstance, "NotificationReceiverActivity.onCreate() - just one item to dismiss", true);

								CalendarUtils.scheduleNextAlarm(activeInstance);

								writeDebugLog(activeInstance, "NotificationReceiverActivity() now rescheduling alarms, after dismissing notification");
								}
							}

						else
							CalendarUtils.logWithUpdateTriggers(activeInstance, "Cannot Find LastAlarms.txt File (???)");

						finish();
						return;
						}
				}

			// Available on every SDK level. It requests a redraw, turns off sync progress and
			// shows a toast. Whether a running sync then stops depends on AutoSync reading
			// showProgress.
			if (callerAction.equals("com.solnerix.PimlicalA.CancelSyncAction"))
				{
				CalendarMain.pendingRedraw2 = true;
				AutoSync.showProgress = false;

				final String displayText = resources.getString(R.string.CancelingSync);
				CalendarMain.displayToast2(activeInstance, displayText, -1);

				finish();
				return;
				}
			else
				{
				// Only a notification tap (DialogAction) goes past this point.
				if (! callerAction.equals("com.solnerix.PimlicalA.DialogAction"))
					{
					// Default quit message

					CalendarUtils.logError(activeInstance, "NotificationReceiverActivity()", "Undefined Intent Action: " + callerAction, null);
					finish();
					return;
					}
				}


			// Fetch list of dated alarms, and ask what to do about the entry

			cancelAllAlarmNotifications(activeInstance, "NotificationReceiverActivity.onCreate() - HANDLE DIALOG ACTION HERE", false);

			// This may be necessary when it is loaded into dead memory space

			if (AppSettings.dataDirName == null || AppSettings.dataDirName.length() == 0) CalendarUtils.initStoragePath(NotificationReceiverActivity.activeInstance);

			// IgnoredAlarmCount.txt is deleted on every tap.
			File initialF = new File(AppSettings.dataDirName + "IgnoredAlarmCount.txt");
			initialF.delete();

			// When an alarm or snooze dialog is open, or CalendarMain was launched for alarms,
			// AlarmActivity is brought forward with CLEAR_TOP and AlarmActivityFinish so it closes
			// itself. Nothing further is done here.
			if (AlarmActivity.alarmDlg != null || AlarmActivity.snoozeDlg != null || CalendarMain.launchedToHandleAlarms)
				{
				AlarmActivity.forceExitFromNotification = true;

				writeDebugLog(activeInstance, "NotificationReceiverActivity() now launching AlarmActivity to kill it");
				intent = new Intent(Intent.ACTION_MAIN);
				intent.setClass(activeInstance, AlarmActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("AlarmActivityFinish", true);
				startActivity(intent);
				finish();
				return;
				}

			writeDebugLog(activeInstance, "NotificationReceiverActivity: onCreate(..) About to call invokeAlarms()");

				final int bigversion = Build.VERSION.SDK_INT;

				// Above SDK 28 control goes straight to invokeAlarms2. Otherwise the saved list is
				// shown with Done (7), Reschedule (0) and Dismiss (1), and an empty list shows
				// showNoSnoozesDialog. In both dialog cases the activity stays open for the
				// listeners.
				if (bigversion > 28)
					{
					invokeAlarms2(activeInstance);
					}
				else
					{
					String s = CalendarUtils.readEntireFile2(activeInstance, AppSettings.dataDirName + "LastAlarms.txt", 0);

					if (s != null && s.length() > 0)
						{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(resources.getString(R.string.SnoozedAlarms));
						builder.setMessage(s);

						final OnClickListener dialogClickListener = new NotificationDialogClickListener(this, 7);
						builder.setPositiveButton(resources.getString(R.string.DoneButtonLegend), dialogClickListener);

						final OnClickListener R9Listener = new NotificationDialogClickListener(this, 0);
						builder.setNegativeButton(resources.getString(R.string.Reschedule), R9Listener);

						final OnClickListener orangeListener = new NotificationDialogClickListener(this, 1);
						builder.setNeutralButton(resources.getString(R.string.Dismiss), orangeListener);

						builder.setIcon(R.drawable.alarmicon);

						Dialog dialog = builder.create();
						dialog.setCanceledOnTouchOutside(true);
						dialog.setOnCancelListener(new NotificationCancelListener(this, 0));
						dialog.show();
						}
					else
						{
						showNoSnoozesDialog();
						}
					}

			return;
			}

		catch (Exception e)
			{
			// Any failure while routing is logged and the activity closes, so no blank activity is
			// left behind.
			CalendarUtils.logError(activeInstance, "OnCreate()", "Unexpected error in onCreate of NotificationReceiverActivity", e);

			// And then quit...

			finish();
			}
		}
	}

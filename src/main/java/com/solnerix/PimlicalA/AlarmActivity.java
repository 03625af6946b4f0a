/*
 * Runs the alarm screen. When an alarm broadcast starts this activity, onCreate rescans for the
 * alarms due at the trigger time, keeps them in CalendarUtils.savedTabsOfLastAlarm and
 * listOfAlarms, and then does one of two things: it shows the alarm dialog, or, when the app is
 * busy or the alarms were ignored too often, it posts a notification and auto-snoozes. The sound
 * starts from onUtteranceCompleted, either after onInit has read the alarms aloud or at once when
 * speech is off, and onCompletion replays it. The dismiss, snooze and edit actions share the
 * static selectedAlarmList and work through snoozeAlarmsFor, addSnoozeTime and
 * removeCheckedAlarms. They end in exitAlarmActivity, which saves the snooze table, calls
 * scheduleNextAlarm and returns to the screen used most recently. Static fields and files in the
 * data directory (LastAlarms.txt, NextAlarms.txt, NextAlarmClock.txt, IgnoredAlarmCount.txt and
 * TodaysPastAlarms.txt) carry state between launches and between these methods.
 */
package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.CustomAlarmType;
import BraviVan.DateType;
import BraviVan.PendingSnoozeAlarm;
import BraviVan.TabSlotType;
import BraviVan.UniqueIDType;
import BraviVan.StringHelpers;
import BraviVan.DialogClickListener;
import BraviVan.DialogHelper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telecom.TelecomManager;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.DelayedTask;
import androidx.appcompat.widget.ListRowClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.AlarmCancelListener;
import app.listeners.ListLongClickListener;
import app.listeners.AlarmLongClickListener;
import app.listeners.AlarmDialogClickListener;
import app.listeners.DialogKeyHandler;
import app.listeners.BackupManager;

/**
 * Implements the speech-engine init, media completion and utterance completion callbacks, so the
 * chain of speech, then sound, then replay keeps coming back to this activity. Nearly all state is
 * static, so the helper methods can be called from other classes without an instance in hand.
 */
public class AlarmActivity extends Activity
        implements TextToSpeech.OnInitListener, MediaPlayer.OnCompletionListener, TextToSpeech.OnUtteranceCompletedListener {
    /**
     * Reset to false in onCreate. While it is true, onUtteranceCompleted refuses to start the
     * alarm sound.
     */
    public static boolean forceExitFromNotification;
    /**
     * Handler that runs SnoozeAllAfterInterval. resetAutoSnoozeInterval creates it when it is null
     * and clears its callbacks before each new post; exitAlarmActivity and onDestroy clear it too,
     * so no auto-snooze fires after the screen closes.
     */
    public static Handler tAutoHandler;
    /**
     * Set in onCreate and onNewIntent and cleared in onDestroy. The static helpers use it as their
     * Context for logging, system services and toasts, so they expect a live instance.
     */
    public static AlarmActivity activeInstance;
    /**
     * Read by closeAlarmDialogs and exitAlarmActivity to decide whether the app is sent back to
     * the background once the alarm is handled.
     */
    public static boolean wasInBackground;
    /**
     * When true, exitAlarmActivity moves the task to the back without needing both the
     * return-to-background setting and the restore preference.
     */
    public static boolean restoreBackground;
    /**
     * Held statically so killSounds can stop speech from any caller. It is shut down and set to
     * null there.
     */
    public static TextToSpeech tts;
    /**
     * Set by onUtteranceCompleted when vibration starts. killSounds cancels it and clears it,
     * which also stops the repeating pattern.
     */
    public static Vibrator vibrator;
    /**
     * At most one player is active. onUtteranceCompleted creates a new one only while this is
     * null, and releaseMediaPlayer releases it and clears it.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Copy of the trigger time taken in onCreate before any adjustment. It is only written to the
     * log.
     */
    public static DateType unadjustedTriggerTime;
    /**
     * How many times the alarm sound plays, loaded from the play-count setting in onCreate.
     * onCompletion decrements it on each replay. A value of zero or less skips the sound in
     * onUtteranceCompleted, but vibration can still run.
     */
    public static int alarmRepeatCount;
    /**
     * One display line per saved alarm tab whose record is found, built by setupAlarmSelectionList
     * and shown in the alarm dialog's list. A leading "* " marks a snoozed alarm and "** " marks a
     * "SNOOZE" tab.
     */
    public static String[] listOfAlarms;
    /**
     * Set to true by every user action on the dialogs and reset in onCreate. Once it is true,
     * onUtteranceCompleted no longer starts the sound or vibration.
     */
    public static boolean userActive;
    /**
     * The dialog most recently built by onCreateDialog, or null when the id was not recognised.
     */
    public static Dialog activeDialog;
    /**
     * Non-null while the alarm dialog exists. scheduleNextAlarm, onStop, onDestroy, onBackPressed
     * and onCompletion treat a non-null alarmDlg or snoozeDlg as an alarm still on screen.
     */
    public static Dialog alarmDlg;
    /**
     * Non-null while the snooze dialog exists. onPrepareDialog and snoozeAlarmsFor read its radio
     * buttons.
     */
    public static Dialog snoozeDlg;
    /**
     * Each key is a position in CalendarUtils.savedTabsOfLastAlarm and each value says whether
     * that row is selected. It comes from the list view's checked items, or is filled by
     * snoozeAllAlarms and dialogEdit, before snoozeAlarmsFor and removeCheckedAlarms read it.
     */
    public static SparseBooleanArray selectedAlarmList;
    /**
     * Time at which the alarm dialog was opened. onPrepareDialog puts it in the dialog title.
     */
    public static DateType dlgDT;
    /**
     * Reasons that keep onCreate from showing the dialog, each added as ", reason". substring(2)
     * drops the first ", " when the text is shown or logged, and the field is emptied again before
     * onCreate returns.
     */
    public static String statusNotes;
    /**
     * Set by addSnoozeTime and reset in onCreate. It is only reported in the log when
     * exitAlarmActivity writes the preferences.
     */
    public static boolean snoozeTableAltered;
    /**
     * True when the launch intent carried AlarmFromNotification. It turns off speech in onCreate
     * and the sound in onUtteranceCompleted.
     */
    public static boolean launchedFromNotification;
    /**
     * True when the launch intent carried HandlingBootUp. onCreate then only reschedules alarms
     * and refreshes the widget.
     */
    public static boolean handlingBootUp;
    /**
     * Record chosen for editing with a tap on Edit. exitAlarmActivity passes it as the
     * AlarmEditRequest extra and skips the most-recent-screen search while it is set.
     */
    public static UniqueIDType editOneRecord;
    /**
     * Records chosen with a long press on Edit. exitAlarmActivity joins their ids with "|" into
     * the AlarmEditAllRequest extra.
     */
    public static UniqueIDType[] editAllRecords;
    /**
     * Wall-clock time in milliseconds at which the posted auto-snooze is due, kept for the log.
     */
    public static Long autoSnoozeTime;
    /**
     * How many times the current alarms have come back without any user action, loaded from
     * IgnoredAlarmCount.txt. onCreate compares it with the repeat-count setting to choose between
     * the dialog, a notification, or neither.
     */
    public static int countOfAutosnoozes;
    /**
     * Task that resetAutoSnoozeInterval posts on tAutoHandler to run after the delay. It is built
     * with this activity.
     */
    public final DelayedTask SnoozeAllAfterInterval = new DelayedTask(12, this);
    /**
     * Click listener that onCreateDialog installs on the alarm dialog's list rows. The same
     * instance is reused every time the dialog is built.
     */
    public final ListRowClickListener alarmListClicker = new ListRowClickListener(this, 1);
    /**
     * Long-click listener installed on the same list rows.
     */
    public final ListLongClickListener alarmListLongClicker = new ListLongClickListener(this, 0);

    /**
     * Decides whether the current Do Not Disturb state should mute the alarm sound. The ignore-DND
     * setting returns false at once. Otherwise the interruption filter is read, and a priority
     * filter that admits events counts as alarms-only. Only the alarms and all filters let sound
     * through; any other filter is logged and gives true. Any exception, including one from a null
     * activeInstance, falls through to false, so the sound is then allowed.
     */
    public static boolean ringerSilenced() {
        if (AppSettings.getBoolean(AppSettings.ignoreDoNotDisturb)) {
            return false;
        }
        try {
            NotificationManager notman = (NotificationManager) activeInstance.getSystemService(Context.NOTIFICATION_SERVICE);
            int currentFilter = notman.getCurrentInterruptionFilter();
            // Priority mode that lets events through is treated like alarms-only
            if (currentFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY
                    && (notman.getNotificationPolicy().priorityCategories & NotificationManager.Policy.PRIORITY_CATEGORY_EVENTS) != 0) {
                currentFilter = NotificationManager.INTERRUPTION_FILTER_ALARMS;
            }
            // For example, the "none" filter, or a priority filter without the events category,
            // gives true.
            if (currentFilter != NotificationManager.INTERRUPTION_FILTER_ALARMS && currentFilter != NotificationManager.INTERRUPTION_FILTER_ALL) {
                CalendarUtils.log(activeInstance, "Do Not Disturb is set so Alarm Sound will be Suppressed (Filter = " + currentFilter);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads the dialog list's checked positions into selectedAlarmList and writes each one as a
     * marked, 1-based entry. For example, position 0 checked and position 1 unchecked give "[X] 1,
     * [ ] 2". It returns an empty string when nothing is recorded, and it needs alarmDlg to be
     * non-null.
     */
    public static String buildStatusString(AlarmActivity activity) {
        SparseBooleanArray checkedPositions = ((ListView) alarmDlg.findViewById(R.id.DisplayAlarmList)).getCheckedItemPositions();
        selectedAlarmList = checkedPositions;
        String status = "";
        if (checkedPositions != null && checkedPositions.size() > 0) {
            int i = 0;
            while (i < selectedAlarmList.size()) {
                if (status.length() > 0) {
                    status = status.concat(", ");
                }
                // The counter is incremented before it is appended, so the numbers shown start at
                // 1, not 0.
                StringBuilder builder = StringHelpers.newBuilder(status).append(selectedAlarmList.get(i) ? "[X] " : "[ ] ");
                i++;
                status = builder.append(i).toString();
            }
        }
        return status;
    }

    /**
     * Dismiss action. It marks the user active and stops sound while keeping the wake lock, resets
     * the ignored-alarm counter, and removes every checked row through removeCheckedAlarms, which
     * either redisplays the remaining alarms or exits the activity. It then clears the
     * alarm-trigger notification when both the preference and the setting enable it, and deletes
     * LastAlarms.txt.
     */
    public static void dismissAllTheAlarms(AlarmActivity activity, String message) {
        userActive = true;
        killSounds(false);
        CalendarUtils.log(activeInstance, message);
        // Deleting IgnoredAlarmCount.txt resets the count that onCreate uses to switch to
        // notification-only handling, because the user has now responded.
        new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "IgnoredAlarmCount.txt")).delete();
        Dialog dialog = alarmDlg;
        if (dialog != null) {
            selectedAlarmList = ((ListView) dialog.findViewById(R.id.DisplayAlarmList)).getCheckedItemPositions();
            activity.removeCheckedAlarms();
        }
        if (CalendarUtils.getBooleanPref(activeInstance, "Pref: UseNotificationWhenAlarmTriggers", false)
                && AppSettings.getBoolean(AppSettings.useNotificationOnAlarm)) {
            CalendarUtils.log(activeInstance, "AlarmActivity.dismissAllTheAlarms(): cleared notification from UseNotificationWhenAlarmTriggers");
            ((NotificationManager) activeInstance.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(11622);
        }
        // LastAlarms.txt holds the tagged lines that removePendingSnooze parses. After a dismissal
        // that list is dropped.
        new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "LastAlarms.txt")).delete();
    }

    /**
     * Snooze button. It clears the trigger notification, stops sound, restarts the auto-snooze
     * timer so the user gets a full delay again, resets the ignored counter and counts the checked
     * rows. With at least one row checked it opens the snooze dialog, whose onPrepareDialog reads
     * the same selectedAlarmList. With none checked it only shows a toast and leaves the alarm
     * dialog up.
     */
    public static void snoozeAllTheAlarms(AlarmActivity activity, String message) {
        CalendarUtils.log(activeInstance, message);
        if (CalendarUtils.getBooleanPref(activeInstance, "Pref: UseNotificationWhenAlarmTriggers", false)
                && AppSettings.getBoolean(AppSettings.useNotificationOnAlarm)) {
            CalendarUtils.log(activeInstance, "AlarmActivity.snoozeAllTheAlarms(): cleared notification from UseNotificationWhenAlarmTriggers");
            ((NotificationManager) activeInstance.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(11622);
        }
        userActive = true;
        killSounds(false);
        activity.restartAutoSnooze();
        new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "IgnoredAlarmCount.txt")).delete();
        Dialog dialog = alarmDlg;
        if (dialog != null) {
            selectedAlarmList = ((ListView) dialog.findViewById(R.id.DisplayAlarmList)).getCheckedItemPositions();
            int count = 0;
            for (int i = 0; i < selectedAlarmList.size(); i++) {
                if (selectedAlarmList.get(i)) {
                    count++;
                }
            }
            if (count > 0) {
                CalendarUtils.log(activeInstance, StringHelpers.newBuilderWithInt("Calling showDialog() to display SNOOZE Dialog, checked: ", count, " of ")
                        .append(selectedAlarmList.size()).toString());
                // showDialog builds the dialog through onCreateDialog the first time, and
                // onPrepareDialog refreshes its content every time it is shown.
                activity.showDialog(1);
            } else {
                CalendarMain.showToast(activeInstance, CalendarMain.resources.getString(R.string.NothingToSnooze), -1);
                CalendarUtils.log(activeInstance, "Not displaying Snooze Dialog because no checked items present");
            }
        }
    }

    /**
     * Edit button. A tap edits the single checked alarm; a long press (bypassDialog) edits all
     * checked alarms. It collects the unique ids of the checked rows in savedTabsOfLastAlarm order
     * and snoozes every alarm not being edited for the auto-snooze duration from now. The activity
     * then exits, and exitAlarmActivity passes the ids on for editing. It does nothing beyond a
     * toast while the editor dialog is already open, or when a tap finds zero or several checked
     * rows.
     */
    public static void dialogEdit(AlarmActivity activity, boolean bypassDialog) {
        CalendarUtils.log(activeInstance, "Alarm Dialog: Edit button ".concat(!bypassDialog ? "tapped" : "long-pressed"));
        userActive = true;
        killSounds(false);
        activity.restartAutoSnooze();
        new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "IgnoredAlarmCount.txt")).delete();
        Dialog dialog = alarmDlg;
        if (dialog != null) {
            selectedAlarmList = ((ListView) dialog.findViewById(R.id.DisplayAlarmList)).getCheckedItemPositions();
            // The array grows by one per checked row. singular ends as the position of the last
            // checked row, which is the only one when exactly one is checked.
            UniqueIDType[] idlist = new UniqueIDType[0];
            int singular = -1;
            for (int i = 0; i < selectedAlarmList.size(); i++) {
                if (selectedAlarmList.get(i)) {
                    int length = idlist.length;
                    UniqueIDType[] saveid = new UniqueIDType[length + 1];
                    System.arraycopy(idlist, 0, saveid, 0, idlist.length);
                    saveid[length] = CalendarUtils.savedTabsOfLastAlarm[i].uniqueID;
                    singular = i;
                    idlist = saveid;
                }
            }
            Dialog editDialog = CalendarMain.editDialog;
            // A tap goes ahead only with exactly one checked id. A long press goes ahead with any
            // count, including zero.
            if (editDialog == null && (bypassDialog || idlist.length == 1)) {
                if (bypassDialog) {
                    // Inverting the selection makes snoozeAlarmsFor act on the rows that were not
                    // chosen for editing. For example, rows 0 and 2 checked out of three become
                    // only row 1.
                    editAllRecords = idlist;
                    // invert the list
                    for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
                        boolean was = !selectedAlarmList.get(i);
                        selectedAlarmList.put(i, was);
                    }
                } else {
                    editOneRecord = idlist[0];
                    // snooze everything except the item being edited
                    for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
                        selectedAlarmList.put(i, true);
                    }
                    selectedAlarmList.put(singular, false);
                }
                // Snoozes from now (reference mode 0) and clears the ignored counter. The saved
                // tabs are then emptied before exitAlarmActivity reschedules and launches the
                // editor.
                activity.snoozeAlarmsFor(AppSettings.getInt(AppSettings.autoSnoozeDuration), 0, true);
                CalendarUtils.savedTabsOfLastAlarm = null;
                activity.exitAlarmActivity(true);
            } else if (editDialog != null) {
                CalendarMain.showToast(activeInstance, CalendarMain.resources.getString(R.string.EditDialogDisplaying), -1);
            } else {
                CalendarMain.showToast(activeInstance, CalendarMain.resources.getString(R.string.SelectOneItem), -1);
            }
        }
    }

    /**
     * Inserts one snooze entry for item into CalendarUtils.pendingSnoozeAlarmTable and keeps the
     * table in alarm-time order. Entries that are null, or not later than two seconds past the
     * current minute, are dropped. Each kept entry is copied field by field into a new array one
     * slot larger. The new entry goes in front of the first later entry, or at the end. If a live
     * entry for the same unique id is found before the new one has been placed, the old table is
     * copied over and the new time overwrites that entry's slot. flagged sets bit 1 of the entry's
     * flags, which buildUpcomingAlarmList reads.
     */
    public static void addSnoozeTime(CALrec item, DateType snoozeTime, boolean flagged) {
        PendingSnoozeAlarm[] pendingTable = CalendarUtils.pendingSnoozeAlarmTable;
        PendingSnoozeAlarm[] newSnoozeAlarmList;
        if (pendingTable == null) {
            newSnoozeAlarmList = new PendingSnoozeAlarm[1];
        } else {
            newSnoozeAlarmList = new PendingSnoozeAlarm[pendingTable.length + 1];
        }
        snoozeTableAltered = true;
        // The cutoff drops snoozes that have already fired. For example, with a cutoff of
        // 10:15:02, an entry for 10:15:00 is dropped and one for 10:16:00 is kept.
        DateType cutoff = DateType.nowToMinute();
        cutoff.addSeconds(2L);
        int slot;
        boolean inserted;
        // With a missing or empty table the loop is skipped, and the new entry becomes the only
        // one, at slot 0.
        if (newSnoozeAlarmList.length > 1) {
            slot = 0;
            int count = 0;
            inserted = false;
            while (true) {
                PendingSnoozeAlarm[] current = CalendarUtils.pendingSnoozeAlarmTable;
                if (slot >= current.length) {
                    // When the loop runs off the end, slot becomes the number of entries written.
                    // A new entry later than all the others is therefore appended after them.
                    slot = count;
                    break;
                }
                PendingSnoozeAlarm alarm = current[slot];
                if (alarm != null) {
                    DateType alarmDateTime = alarm.alarmDateTime;
                    if (alarmDateTime != null && alarmDateTime.compareDateTime(cutoff) > 0) {
                        if (CalendarUtils.sameUID(CalendarUtils.pendingSnoozeAlarmTable[slot].uid, item.uniqueID)) {
                            // item is already snoozed: keep the whole table and stop here
                            PendingSnoozeAlarm[] existing = CalendarUtils.pendingSnoozeAlarmTable;
                            System.arraycopy(existing, 0, newSnoozeAlarmList, 0, existing.length);
                            break;
                        }
                        // Each kept old entry gets a fresh object at position count. When the new
                        // entry belongs first, that object takes the new entry's fields, and
                        // another fresh object is made for the old entry.
                        newSnoozeAlarmList[count] = new PendingSnoozeAlarm();
                        // insert the new entry in time order
                        if (!inserted && snoozeTime.compareDateTime(CalendarUtils.pendingSnoozeAlarmTable[slot].alarmDateTime) < 0) {
                            newSnoozeAlarmList[count].alarmDateTime = (DateType) snoozeTime.clone();
                            newSnoozeAlarmList[count].uid = (UniqueIDType) item.uniqueID.clone();
                            newSnoozeAlarmList[count].originalDateTime = DateType.toLocal(activeInstance, item.apptStartDateTime);
                            newSnoozeAlarmList[count].alarmDescription = CalendarUtils.describeRecord(item, 0);
                            if (flagged) {
                                newSnoozeAlarmList[count].flags |= 1;
                            }
                            // For example, old times 10:05 and 10:20 with a snooze at 10:10 put
                            // 10:05 at position 0, the new entry at 1 and 10:20 at 2, which fills
                            // all three slots.
                            count++;
                            newSnoozeAlarmList[count] = new PendingSnoozeAlarm();
                            inserted = true;
                        }
                        newSnoozeAlarmList[count].alarmDateTime = (DateType) CalendarUtils.pendingSnoozeAlarmTable[slot].alarmDateTime.clone();
                        newSnoozeAlarmList[count].uid = (UniqueIDType) CalendarUtils.pendingSnoozeAlarmTable[slot].uid.clone();
                        newSnoozeAlarmList[count].originalDateTime = (DateType) CalendarUtils.pendingSnoozeAlarmTable[slot].originalDateTime.clone();
                        PendingSnoozeAlarm copied = newSnoozeAlarmList[count];
                        copied.flags = CalendarUtils.pendingSnoozeAlarmTable[slot].flags;
                        copied.alarmDescription = CalendarUtils.pendingSnoozeAlarmTable[slot].alarmDescription;
                        count++;
                    }
                }
                slot++;
            }
        } else {
            slot = 0;
            inserted = false;
        }
        // Reached when no later entry was found, or the table was empty. The new entry is written
        // at slot, which is either the end of the kept entries or, after a same-id match, the
        // position of the matched entry.
        if (!inserted) {
            newSnoozeAlarmList[slot] = new PendingSnoozeAlarm();
            newSnoozeAlarmList[slot].alarmDateTime = (DateType) snoozeTime.clone();
            newSnoozeAlarmList[slot].uid = (UniqueIDType) item.uniqueID.clone();
            newSnoozeAlarmList[slot].originalDateTime = DateType.toLocal(activeInstance, item.apptStartDateTime);
            newSnoozeAlarmList[slot].alarmDescription = CalendarUtils.describeRecord(item, 0);
            if (flagged) {
                newSnoozeAlarmList[slot].flags |= 1;
            }
        }
        CalendarUtils.logSnoozeTable(activeInstance, "addSnoozeTime(): Before adding new item");
        CalendarUtils.pendingSnoozeAlarmTable = java.util.Arrays.stream(newSnoozeAlarmList).filter(java.util.Objects::nonNull).toArray(PendingSnoozeAlarm[]::new); // the entries filled, no empty slot
        CalendarUtils.logSnoozeTable(activeInstance, "addSnoozeTime(): After adding new item");
    }

    /**
     * Deletes TodaysPastAlarms.txt when its header date is not today, so the file only lists the
     * current day's alarms. onCreate writes the header as "<long date> :<storage date>" on the
     * first line, and the text between the first ':' and the first newline is parsed here. A file
     * without both a ':' and a newline is left alone.
     */
    public static void clearStaleTodaysPastAlarms(Context context) {
        File file = new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "TodaysPastAlarms.txt"));
        if (file.isFile()) {
            String contents = CalendarUtils.readTextFile(context, AppSettings.dataDirName + "TodaysPastAlarms.txt", 0);
            if (contents.contains(":") && contents.contains("\n")
                    && DateType.parse(contents.substring(contents.indexOf(":") + 1, contents.indexOf("\n"))).isDifferentDay(DateType.today())) {
                file.delete();
            }
        }
    }

    /**
     * Closes both dialogs, stops speech, sound and vibration, and releases the wake lock. It can
     * also reset the ignored counter and reschedule with force but without superForce. If the app
     * was launched from the background, it may push the main task back, and it always calls
     * exitCalendarMain; any failure there is ignored.
     */
    public static void closeAlarmDialogs(Context context, boolean clearIgnoredCount, boolean reschedule) {
        if (clearIgnoredCount) {
            new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "IgnoredAlarmCount.txt")).delete();
        }
        CalendarMain.launchedToHandleAlarms = false;
        Dialog alarmDialog = alarmDlg;
        if (alarmDialog != null) {
            alarmDialog.dismiss();
            alarmDlg = null;
        }
        Dialog snoozeDialog = snoozeDlg;
        if (snoozeDialog != null) {
            snoozeDialog.dismiss();
            snoozeDlg = null;
        }
        // launchedToHandleAlarms is cleared and the wake lock released before scheduleNextAlarm
        // runs, so its early exits for those two states do not apply here.
        killSounds(true);
        if (reschedule) {
            scheduleNextAlarm(context, true, false);
        }
        try {
            if (wasInBackground) {
                int backgroundKey = AppSettings.returnToBackground;
                if (AppSettings.isSet(backgroundKey) && AppSettings.getBoolean(backgroundKey)) {
                    CalendarUtils.log(activeInstance, "AlarmActivity: Pushing Pimlical back into the Background");
                    CalendarMain.mainActivity.moveTaskToBack(true);
                }
                CalendarMain.exitCalendarMain(context, Boolean.FALSE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the pending-snooze list used in notifications. There is one line per future snooze
     * whose record still exists, in the form "time: description~~uid|alarmTime", and lines are
     * separated by newlines. removePendingSnooze later reads the uid back out from between "~~"
     * and the last '|'. Untimed items get a blank, padded time column.
     */
    public static String buildPendingSnoozeList(Context context, long alarmTime) {
        PendingSnoozeAlarm[] pendingTable = CalendarUtils.pendingSnoozeAlarmTable;
        String list = "";
        if (pendingTable != null && pendingTable.length > 0) {
            for (int i = 0; i < CalendarUtils.pendingSnoozeAlarmTable.length; i++) {
                PendingSnoozeAlarm alarm = CalendarUtils.pendingSnoozeAlarmTable[i];
                if (alarm != null && alarm.alarmDateTime.compareDateTime(DateType.now()) > 0) {
                    int recPtr = CalendarUtils.findRecordIndex(CalendarUtils.pendingSnoozeAlarmTable[i].uid);
                    if (recPtr >= 0) {
                        CALrec item = CalendarUtils.getRecord(recPtr, true);
                        if (item != null) {
                            DateType startDT = DateType.toLocal(context, item.apptStartDateTime);
                            if (!item.apptStartDateTime.timed) {
                                CalendarUtils.adjustUntimed(startDT);
                            }
                            if (list.length() > 0) {
                                list = list.concat("\n");
                            }
                            String uidTag = "~~" + item.uniqueID.toString() + "|" + alarmTime;
                            StringBuilder builder = StringHelpers.newBuilder(list);
                            // The column width is the length of the time suffix plus 4, plus 1
                            // when padTimeColumn is on. For example, a two-character suffix with
                            // padding gives 7, so a four-character time "9:05" gets three leading
                            // spaces.
                            int width = AppSettings.getString(AppSettings.timeSuffix).length() + 4;
                            int padWidth = (AppSettings.getBoolean(AppSettings.padTimeColumn) ? 1 : 0) + width;
                            String timeText;
                            if (startDT.timed) {
                                timeText = startDT.formatTime();
                            } else {
                                timeText = "";
                            }
                            // right-align the time column
                            for (; timeText.length() < padWidth; timeText = " ".concat(timeText)) {
                            }
                            list = builder.append(timeText).append(": ").append(CalendarUtils.describeRecord(item, 0)).append(uidTag).toString();
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the Android part of an item's custom alarm string: the text between "{Android}" and
     * "{/Android}" when both appear in that order. Otherwise it returns the whole string with
     * every "{Tag}...{/Tag}" section stripped out. It returns "" when the item, its custom alarm
     * or its string is missing or empty.
     */
    public static String getAndroidAlarmString(CALrec item) {
        String alarmText = "";
        if (item != null) {
            CustomAlarmType customAlarm = item.customAlarm;
            if (customAlarm != null && customAlarm.alarmString.length() > 0) {
                int start = item.customAlarm.alarmString.indexOf("{Android}");
                int end = item.customAlarm.alarmString.indexOf("{/Android}");
                if (start < 0 || end < 0 || end <= start) {
                    alarmText = item.customAlarm.alarmString;
                    // strip any other {Tag}...{/Tag} sections
                    while (true) {
                        int tagStart = alarmText.indexOf("{");
                        int closeStart = alarmText.indexOf("{/");
                        // The loop stops once no '{' comes before a "{/". That also covers text
                        // with no tags at all.
                        if (tagStart < 0 || closeStart < 0 || closeStart <= tagStart) {
                            return alarmText;
                        }
                        // For example, "{Desktop}chime{/Desktop}beep" has tagStart 0 and
                        // closeStart 14. The closing brace is at 23, so closeEnd becomes 24 and
                        // the text becomes "beep". No '{' is left, so the next pass returns it.
                        int closeEnd = alarmText.indexOf("}", closeStart);
                        if (closeEnd == -1) {
                            closeEnd = alarmText.length();
                        } else {
                            closeEnd++;
                        }
                        alarmText = StringHelpers.concat(tagStart > 0 ? alarmText.substring(0, tagStart) : "",
                                closeEnd < alarmText.length() ? alarmText.substring(closeEnd) : "");
                    }
                }
                String alarmString = item.customAlarm.alarmString;
                // skip past "{Android}"
                start += 9;
                // For example, "x{Android}ring|5{/Android}" gives start 1 + 9 = 10 and end 16, so
                // the result is "ring|5".
                alarmText = alarmString.substring(start, end);
            }
        }
        return alarmText;
    }

    /**
     * Returns the sound part of the Android alarm string. When the text has a '|' after its first
     * character, it returns the field that StringHelpers.splitPart picks with index 1. Otherwise
     * it returns the whole text, which may be empty.
     */
    public static String getCustomAlarmSound(CALrec item) {
        String alarmText = getAndroidAlarmString(item);
        return alarmText.length() > 0 && alarmText.indexOf("|") > 0 ? StringHelpers.splitPart(alarmText, "|", 1) : alarmText;
    }

    /**
     * Fills CalendarMain.selectedRecords with the upcoming alarms and CalendarMain.pendingRecords
     * with each row's ring time in milliseconds, keeping the two lists index-aligned. It calls
     * scanAlarms repeatedly, starting from now. Each call returns the group of tabs due at
     * CalendarUtils.nextAlarmTime, and the next call starts 59 seconds after that time. Scanning
     * stops when a scan returns null, when the scan start is more than alarmScanDays from today,
     * or when maxUpcomingAlarms rows have been collected. Handling mode 2 only adds a warning
     * toast; mode 1 keeps only records whose databaseID is below 4.
     */
    public static void buildUpcomingAlarmList() {
        CalendarMain.selectedRecords = new ArrayList<>();
        CalendarMain.pendingRecords = new ArrayList<>(); // the rows' ring times, read by EventSelectionAdapter
        int modeKey = AppSettings.alarmHandlingMode;
        if (AppSettings.getInt(modeKey) == 2) {
            CalendarMain.showToast(CalendarMain.appContext, CalendarMain.resources.getString(R.string.no_alarms_will_trigger), 1);
        }
        DateType scanFrom = DateType.now();
        DateType today = DateType.today();
        boolean limitedMode = AppSettings.getInt(modeKey) == 1;
        int maxAlarms = AppSettings.getInt(AppSettings.maxUpcomingAlarms);
        // Bits 0x10 and 0x20 are cleared on every record first. The marks below are set only on
        // copies, so the stored records keep those bits clear.
        for (int i = 0; i < CalendarUtils.recordCount; i++) {
            CalendarUtils.getRecord(i, true).internalField5 &= ~0x30;
        }
        while (true) {
            TabSlotType[] tabs = CalendarUtils.scanAlarms(CalendarMain.appContext, scanFrom, false, false, false);
            if (tabs == null || scanFrom.daysBetween(today) > AppSettings.getInt(AppSettings.alarmScanDays)) {
                return;
            }
            for (int i = 0; i < tabs.length; i++) {
                int recPtr = CalendarUtils.findRecordIndex(tabs[i].uniqueID);
                if (recPtr != -1) {
                    CALrec item = CalendarUtils.getRecord(recPtr, true);
                    if (item.databaseID < 4 || !limitedMode) {
                        // Each tab gives one row. It is a copy marked 0x80 when the pending snooze
                        // table has a flagged entry for the record, a copy marked 0x10 for a
                        // "snooze" tab, a copy marked 0x20 for a "SNOOZE" tab, or otherwise the
                        // record itself.
                        addItem: {
                            if (CalendarUtils.pendingSnoozeAlarmTable != null) {
                                for (int j = 0; j < CalendarUtils.pendingSnoozeAlarmTable.length; j++) {
                                    if (CalendarUtils.sameUID(item.uniqueID, CalendarUtils.pendingSnoozeAlarmTable[j].uid)
                                            && (CalendarUtils.pendingSnoozeAlarmTable[j].flags & 1) != 0) {
                                        CALrec copy = CalendarUtils.copyRecord(item);
                                        copy.internalField5 |= 0x80;
                                        CalendarMain.selectedRecords.add(copy);
                                        break addItem;
                                    }
                                }
                            }
                            if (tabs[i].tabString.startsWith("snooze")) {
                                CALrec copy = CalendarUtils.copyRecord(item);
                                copy.internalField5 |= 0x10;
                                CalendarMain.selectedRecords.add(copy);
                            } else if (tabs[i].tabString.startsWith("SNOOZE")) {
                                CALrec copy = CalendarUtils.copyRecord(item);
                                copy.internalField5 |= 0x20;
                                CalendarMain.selectedRecords.add(copy);
                            } else {
                                CalendarMain.selectedRecords.add(item);
                            }
                        }
                        // Every row in one batch gets the same time: the nextAlarmTime left by the
                        // scan that produced the batch.
                        CalendarMain.pendingRecords.add(CalendarUtils.nextAlarmTime.toMillis());
                    }
                    // This break only ends the current batch. The check after the loop then ends
                    // the whole build.
                    if (CalendarMain.selectedRecords.size() >= maxAlarms) {
                        break;
                    }
                }
            }
            if (CalendarMain.selectedRecords.size() >= maxAlarms) {
                return;
            }
            // Starting 59 seconds past the batch time moves the next scan beyond that batch. For
            // example, a batch at 10:15:00 makes the next scan start at 10:15:59.
            scanFrom = (DateType) CalendarUtils.nextAlarmTime.clone();
            scanFrom.addSeconds(59L);
        }
    }

    /**
     * Reads the next alarm-clock entry registered with AlarmManager and returns its trigger time
     * in epoch milliseconds, or 0 when none is set. creatorPackage[0] receives the lower-cased
     * name of the package that created the entry's show intent, or "" when there is no intent or
     * no creator. The caller must pass an array with at least one element.
     */
    public static long alarmTimeSetInSystemClock(Context context, String[] creatorPackage) {
        AlarmManager.AlarmClockInfo nextAlarmClock = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock();
        long triggerTime;
        PendingIntent showIntent;
        if (nextAlarmClock != null) {
            triggerTime = nextAlarmClock.getTriggerTime();
            showIntent = nextAlarmClock.getShowIntent();
        } else {
            showIntent = null;
            triggerTime = 0L;
        }
        creatorPackage[0] = "";
        if (showIntent != null) {
            String creator = showIntent.getCreatorPackage();
            creatorPackage[0] = creator;
            if (creator != null && creator.length() > 0) {
                creatorPackage[0] = creatorPackage[0].toLowerCase();
            } else {
                creatorPackage[0] = "";
            }
        }
        return triggerTime;
    }

    /**
     * Stops the player if it is playing, releases it and clears the field. Errors from either call
     * are ignored, and the field is cleared either way.
     */
    public static void releaseMediaPlayer() {
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e) {
            }
            mediaPlayer = null;
        }
    }

    /**
     * Stops speech, sound and vibration and sets each holder to null, so the next alarm starts
     * clean. releaseLock also releases the alarm wake lock. The dialog button handlers pass false,
     * which leaves the lock held until exitAlarmActivity or closeAlarmDialogs releases it.
     */
    public static void killSounds(boolean releaseLock) {
        TextToSpeech speech = tts;
        if (speech != null) {
            speech.stop();
            tts.shutdown();
            tts = null;
        }
        releaseMediaPlayer();
        Vibrator activeVibrator = vibrator;
        if (activeVibrator != null) {
            activeVibrator.cancel();
            vibrator = null;
        }
        // Also clears launchedToHandleAlarms; while that flag is set, scheduleNextAlarm returns
        // early unless superForce is given.
        CalendarMain.launchedToHandleAlarms = false;
        if (releaseLock) {
            releaseWakeLock("killSounds()");
        }
    }

    /**
     * Plays uri once at the stream's current volume level, on the notification stream when that
     * setting is on and on the alarm stream otherwise. If the stream volume is zero, the player is
     * created but never started, and it stays in mediaPlayer until releaseMediaPlayer. Any failure
     * shows an error message box.
     */
    public static void playSound(Uri uri) {
        MediaPlayer player = mediaPlayer = new MediaPlayer();
        try {
            player.setDataSource(CalendarMain.mainActivity, uri);
            AudioManager audioManager = (AudioManager) CalendarMain.mainContext.getSystemService(Context.AUDIO_SERVICE);
            int streamType;
            if (AppSettings.getBoolean(AppSettings.useNotificationStream)) {
                streamType = 5;
            } else {
                streamType = 4;
            }
            int streamVolume = audioManager.getStreamVolume(streamType);
            if (streamVolume != 0) {
                mediaPlayer.setAudioStreamType(streamType);
                MediaPlayer current = mediaPlayer;
                float volume = streamVolume;
                current.setVolume(volume, volume);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            DialogHelper.showMessage(R.drawable.redx, CalendarMain.appContext, CalendarMain.resources.getString(R.string.SystemProblem),
                    CalendarMain.resources.getString(R.string.cannot_play_alarm_sound));
        }
    }

    /**
     * Releases AlarmReceiver's wake lock and clears the field; caller is used only in the log.
     * Other methods read a non-null alarmWakeLock as an alarm still being handled, so clearing it
     * also changes what scheduleNextAlarm and onUtteranceCompleted decide.
     */
    public static void releaseWakeLock(String caller) {
        try {
            PowerManager.WakeLock wakeLock = AlarmReceiver.alarmWakeLock;
            if (wakeLock != null) {
                wakeLock.release();
                AlarmReceiver.alarmWakeLock = null;
                CalendarUtils.log(activeInstance, "AlarmActivity.releaseWakeLock(): Releasing Wake Lock, from: " + caller);
            }
        } catch (Exception e) {
            CalendarUtils.logException(activeInstance, "AlarmActivity.releaseWakeLock()", "Release Wake Lock Failed, called from: " + caller, e);
        }
    }

    /**
     * Removes every trace of saveCAL's snooze from three places in turn: LastAlarms.txt,
     * NextAlarms.txt and the in-memory pending snooze table, updating or cancelling the matching
     * notifications as it goes. Lines in both files carry a "~~uid|time" tag, and the uid is the
     * text between "~~" and the last '|'. Table entries match on the item's own uid or on its
     * repeatParentUID. The method always ends with endAlarmProcessing.
     */
    public static void removePendingSnooze(CALrec saveCAL, Context context, String caller) {
        StringBuilder builder = new StringBuilder("removePendingSnooze() for: ");
        StringHelpers.appendDateTime(saveCAL.apptStartDateTime, true, builder, ". ");
        CalendarUtils.log(context, builder.append(saveCAL.description).append(". Called From: ").append(caller).toString());
        lastAlarms: {
            if (new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "LastAlarms.txt")).isFile()) {
                String[] lines = CalendarUtils.split(CalendarUtils.readTextFile(context, AppSettings.dataDirName + "LastAlarms.txt", 0), "\n");
                boolean removed = false;
                for (int i = 0; i < lines.length; i++) {
                    UniqueIDType uid;
                    if (lines[i].contains("~~") && lines[i].contains("|")) {
                        String line = lines[i];
                        // For example, "9:05: Dentist~~abc|1700" gives the uid text "abc". A line
                        // without both markers counts as having no uid and is only logged.
                        uid = UniqueIDType.parse(line.substring(line.indexOf("~~") + 2, lines[i].lastIndexOf("|")));
                    } else {
                        uid = null;
                    }
                    if (uid == null) {
                        StringHelpers.logAppended(new StringBuilder("UID was null for this alarm: "), lines[i], context);
                    } else if (CalendarUtils.sameUID(uid, saveCAL.uniqueID)) {
                        StringHelpers.logAppended(new StringBuilder("removePendingSnooze() - Match on UID for item to remove snooze alarm from, for this item: "),
                                lines[i], context);
                        // Matching lines are set to null, so they are left out when the file text
                        // is rebuilt.
                        lines[i] = null;
                        removed = true;
                    }
                }
                String remaining = "";
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i] != null) {
                        remaining = StringHelpers.joinThree(new StringBuilder(), lines[i], "\n", remaining);
                    }
                }
                // The notification time comes from NextAlarmClock.txt. When it is missing or
                // already past, it becomes the start of the current minute plus
                // notificationDelaySeconds; for example, at 10:15:42 with a 30-second delay it is
                // 10:15:30.
                long notifyTime = AppSettings.parseLong(CalendarUtils.readTextFile(context, "NextAlarmClock.txt", 0));
                if (notifyTime == 0L || notifyTime < System.currentTimeMillis()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long minuteStart = currentTimeMillis - currentTimeMillis % 60000L;
                    notifyTime = AppSettings.getInt(AppSettings.notificationDelaySeconds) * 1000L + minuteStart;
                }
                // There are three outcomes. If nothing is left, all alarm notifications are
                // cancelled. If text is left but has no uid tag, notifications are also cancelled.
                // If nothing was removed, the file and notification stay as they were. Otherwise
                // the file is rewritten, and whenever text remains, the snoozed-alarm notification
                // is set again for notifyTime.
                if (remaining.length() == 0) {
                    NotificationReceiverActivity.cancelAllAlarmNotifications(context, "AlarmActivity.removePendingSnooze(" + caller + ") (1)", true);
                    CalendarUtils.log(context, "removePendingSnooze() removing Last_Alarms.txt and notification");
                } else if (!remaining.contains("~~")) {
                    CalendarUtils.log(context, "removePendingSnooze() Last_Alarms file missing UID tag?! Removing file & Notification");
                    NotificationReceiverActivity.cancelAllAlarmNotifications(context, "AlarmActivity.removePendingSnooze(" + caller + ") (2)", true);
                } else if (!removed) {
                    break lastAlarms;
                }
                CalendarUtils.writeTextFile(context, remaining, "LastAlarms.txt");
                if (remaining.length() > 0) {
                    NotificationReceiverActivity.resetSnoozedAlarmNotification(context, notifyTime);
                    CalendarUtils.log(context, "removePendingSnooze() rewriting Last_Alarms.txt file with removed snooze: ".concat(remaining));
                }
            }
        }
        if (new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "NextAlarms.txt")).isFile()) {
            String[] lines = CalendarUtils.split(CalendarUtils.readTextFile(context, AppSettings.dataDirName + "NextAlarms.txt", 0), "\n");
            boolean removed = false;
            boolean otherSnoozeFound = false;
            for (int i = 0; i < lines.length; i++) {
                UniqueIDType uid;
                if (lines[i].contains("~~") && lines[i].contains("|")) {
                    String line = lines[i];
                    uid = UniqueIDType.parse(line.substring(line.indexOf("~~") + 2, lines[i].lastIndexOf("|")));
                } else {
                    uid = null;
                }
                if (uid == null) {
                    StringHelpers.logAppended(new StringBuilder("UID was null for this alarm: "), lines[i], context);
                } else if (CalendarUtils.sameUID(uid, saveCAL.uniqueID)) {
                    StringHelpers.logAppended(new StringBuilder("removePendingSnooze() - Match on UID for item in NEXT_ALARMS File to remove snooze alarm from, for this item: "),
                            lines[i], context);
                    lines[i] = null;
                    removed = true;
                } else {
                    // a '*' right after the "time: " prefix marks a snoozed alarm
                    int spacePos = lines[i].indexOf(' ');
                    // For example, "10:30: *Call~~abc|1700" has its first space at 6, a ':' at 5
                    // and a '*' at 7, so it counts as another snoozed alarm.
                    if (spacePos > 2 && lines[i].length() > spacePos && lines[i].charAt(spacePos - 1) == ':') {
                        String line = lines[i];
                        spacePos++;
                        if (line.charAt(spacePos) == '*') {
                            StringHelpers.logAppended(new StringBuilder("removePendingSnooze() - Info: Found snoozed alarm in NEXT_ALARMS: "),
                                    lines[i], context);
                            otherSnoozeFound = true;
                        }
                    }
                }
            }
            String remaining = "";
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] != null) {
                    remaining = StringHelpers.joinThree(new StringBuilder(), lines[i], "\n", remaining);
                }
            }
            // The file is kept only when lines remain and at least one of them is another snoozed
            // alarm. Otherwise its notifications are cancelled and the file is deleted.
            if (remaining.length() != 0 && otherSnoozeFound) {
                if (!remaining.contains("~~")) {
                    CalendarUtils.log(context, "removePendingSnooze() Last_Alarms file missing UID tag?! Removing file & Notification");
                    NotificationReceiverActivity.cancelAllAlarmNotifications(context, "AlarmActivity.removePendingSnooze(" + caller + ") (4)", true);
                    new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "NextAlarmClock.txt")).delete();
                    new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "NextAlarms.txt")).delete();
                } else if (removed) {
                    NotificationReceiverActivity.cancelAllAlarmNotifications(context, "AlarmActivity.removePendingSnooze(" + caller + ") (5)", false);
                    File clockFile = new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "NextAlarmClock.txt"));
                    if (clockFile.isFile()) {
                        long clockTime = AppSettings.parseLong(CalendarUtils.readTextFile(context, clockFile.getPath(), 0));
                        DateType clockDT = DateType.fromSeconds(context, clockTime / 1000L);
                        AlarmReceiver.showAlarmNotification(context, context.getApplicationContext().getResources(), false, false, remaining, clockTime,
                                false, false, false);
                        CalendarUtils.log(context, "removePendingSnooze(): Just set silent, updated notification to trigger at: "
                                + clockDT.format(true) + "because there was a snoozed alarm in the list!");
                        CalendarUtils.writeTextFile(context, remaining, "NextAlarms.txt");
                        CalendarUtils.log(context, "removePendingSnooze() rewriting Next_Alarms.txt file with removed snooze: ".concat(remaining));
                    } else {
                        CalendarUtils.log(context, "removePendingSnooze(): NextAlarmClock file not found, so silent notification not created");
                    }
                }
            } else {
                NotificationReceiverActivity.cancelAllAlarmNotifications(context, "AlarmActivity.removePendingSnooze(" + caller + ") (3)", true);
                new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "NextAlarms.txt")).delete();
                CalendarUtils.log(context, "removePendingSnooze() removing Next_Alarms.txt and notification");
            }
        }
        // Rebuilds the table without this item's entries, growing the new array one slot at a
        // time. Null entries are dropped too and count as removals. The new table stays null when
        // nothing survives.
        if (CalendarUtils.pendingSnoozeAlarmTable != null) {
            PendingSnoozeAlarm[] newSnoozeAlarmList = null;
            boolean removed = false;
            for (int i = 0; i < CalendarUtils.pendingSnoozeAlarmTable.length; i++) {
                PendingSnoozeAlarm alarm = CalendarUtils.pendingSnoozeAlarmTable[i];
                if (alarm != null && !CalendarUtils.sameUID(alarm.uid, saveCAL.uniqueID)) {
                    UniqueIDType repeatParentUID = saveCAL.repeatParentUID;
                    if (repeatParentUID == null || !CalendarUtils.sameUID(CalendarUtils.pendingSnoozeAlarmTable[i].uid, repeatParentUID)) {
                        if (newSnoozeAlarmList == null) {
                            newSnoozeAlarmList = new PendingSnoozeAlarm[1];
                        } else {
                            PendingSnoozeAlarm[] tempList = new PendingSnoozeAlarm[newSnoozeAlarmList.length + 1];
                            System.arraycopy(newSnoozeAlarmList, 0, tempList, 0, newSnoozeAlarmList.length);
                            newSnoozeAlarmList = tempList;
                        }
                        newSnoozeAlarmList[newSnoozeAlarmList.length - 1] = CalendarUtils.pendingSnoozeAlarmTable[i];
                    } else {
                        removed = true;
                    }
                } else {
                    removed = true;
                }
            }
            // The table is replaced, saved and logged only when something was removed. A table
            // emptied to null also clears the Android alarm notification.
            if (removed) {
                CalendarUtils.logSnoozeTable(context, "Before removing pending snoozed items");
                CalendarUtils.pendingSnoozeAlarmTable = newSnoozeAlarmList;
                CalendarUtils.writeSystemPreferences(context);
                if (CalendarUtils.pendingSnoozeAlarmTable == null) {
                    NotificationReceiverActivity.clearAlarmNotification2(context);
                    CalendarUtils.log(context, "AlarmActivity.removePendingSnooze() cleared Android Alarm Notification");
                }
                CalendarUtils.logSnoozeTable(context, "After removing pending snoozed items");
            }
        }
        CalendarUtils.endAlarmProcessing(context);
    }

    /**
     * Stores alarmText as the item's Android section; this is the inverse of
     * getAndroidAlarmString. When the custom string already has an {Android} or {Desktop} tag, the
     * old Android section is cut out and the new one appended. For example,
     * "{Desktop}a{/Desktop}{Android}b{/Android}" with "c" becomes
     * "{Desktop}a{/Desktop}{Android}c{/Android}". An empty remainder together with an empty
     * alarmText removes the custom alarm. Without those tags, the whole string is replaced by the
     * wrapped text, or the custom alarm is removed when alarmText is empty.
     */
    public static void setAndroidAlarmString(CALrec item, String alarmText) {
        CustomAlarmType customAlarm = item.customAlarm;
        int androidPos;
        int desktopPos;
        if (customAlarm != null) {
            androidPos = customAlarm.alarmString.indexOf("{Android}");
            desktopPos = item.customAlarm.alarmString.indexOf("{Desktop}");
        } else {
            androidPos = -1;
            desktopPos = -1;
        }
        CustomAlarmType existingAlarm = item.customAlarm;
        if (existingAlarm != null && existingAlarm.alarmString.length() != 0 && (androidPos >= 0 || desktopPos >= 0)) {
            int start = item.customAlarm.alarmString.indexOf("{Android}");
            int end = item.customAlarm.alarmString.indexOf("{/Android}");
            if (start >= 0 && end >= 0 && end > start) {
                String before = start > 0 ? item.customAlarm.alarmString.substring(0, start) : "";
                // skip past "{/Android}"
                end += 10;
                String after = end < item.customAlarm.alarmString.length()
                        ? item.customAlarm.alarmString.substring(end) : "";
                item.customAlarm.alarmString = StringHelpers.concat(before, after);
            }
            if (item.customAlarm.alarmString.length() == 0 && alarmText.length() == 0) {
                item.customAlarm = null;
                return;
            }
            if (alarmText.length() > 0) {
                CustomAlarmType updatedAlarm = item.customAlarm;
                updatedAlarm.alarmString = updatedAlarm.alarmString + "{Android}" + alarmText + "{/Android}";
            }
            return;
        }
        if (alarmText.length() == 0) {
            item.customAlarm = null;
            return;
        }
        if (item.customAlarm == null) {
            item.customAlarm = new CustomAlarmType();
        }
        item.customAlarm.alarmString = StringHelpers.wrap("{Android}", alarmText, "{/Android}");
    }

    /**
     * Finds the next alarm time, registers it with the system alarm clock through
     * setNextAlarmClock, and records the alarms due then in savedTabsOfLastAlarm and
     * NextAlarms.txt. force skips the check that waits while an alarm or its dialogs are active.
     * superForce also skips launchedToHandleAlarms and the NextAlarmClock.txt check that avoids
     * registering the same time twice. The return value says what happened: 7 after scheduling, 5
     * when no alarm is left, 3 when alarm handling is off, and 1, 2, 4, 8 or 9 for the early exits
     * below.
     */
    public static int scheduleNextAlarm(Context context, boolean force, boolean superForce) {
        CalendarUtils.log(context, new StringBuilder("scheduleNextAlarm() entered, Force = ").append(force ? "True" : "False")
                .append(". superForce = ").append(superForce ? "True" : "False").toString());
        CalendarUtils.ensureInitialized(context);
        // Returns 8 while the calendar is being read, after ending alarm processing.
        if (CalendarUtils.readingCalendar) {
            CalendarUtils.log(context, "scheduleNextAlarm() exiting because Calendar is currently being read");
            CalendarUtils.endAlarmProcessing(context);
            return 8;
        }
        // Returns 1 while an alarm launch is still being handled, unless superForce is given.
        if (!superForce && CalendarMain.launchedToHandleAlarms) {
            CalendarUtils.log(context, new StringBuilder("scheduleNextAlarm() exiting because LaunchedToHandleAlarms = TRUE. Dialogs: ")
                    .append(alarmDlg != null || snoozeDlg != null).toString());
            return 1;
        }
        // A held wake lock with no dialog on screen means an alarm is still being processed.
        // Nothing is rescheduled and 9 is returned, even when force is set.
        PowerManager.WakeLock wakeLock = AlarmReceiver.alarmWakeLock;
        if (wakeLock != null && alarmDlg == null && snoozeDlg == null) {
            CalendarUtils.log(context, "scheduleNextAlarm() skipping reschedule because LockStatic flag set, but Alarm & Snooze dialogs are null");
            return 9;
        }
        // Without force, a held wake lock or any open dialog returns 2.
        if (!force && (wakeLock != null || alarmDlg != null || snoozeDlg != null)) {
            StringHelpers.logAppended(new StringBuilder("scheduleNextAlarm() exiting because ")
                    .append(alarmDlg != null ? " Alarm Dialog displaying" : "")
                    .append(snoozeDlg != null ? " Snooze Dialog displaying" : ""),
                    AlarmReceiver.alarmWakeLock != null ? " LockStatic is SET" : "", context);
            return 2;
        }
        // Mode 2 clears the system alarm-clock entry and returns 3.
        if (AppSettings.getInt(AppSettings.alarmHandlingMode) == 2) {
            CalendarUtils.log(context, "scheduleNextAlarm() exiting because P/A is not handling alarms");
            CalendarUtils.setNextAlarmClock(context, null);
            return 3;
        }
        DateType rightNowDT = DateType.now();
        rightNowDT.addSeconds(2L);
        DateType nextFireTime = CalendarUtils.nextAlarmFireTime;
        if (nextFireTime != null) {
            // Returns 4 when the alarm already set fires between one second before and two seconds
            // after now. For example, an alarm set for 10:00:01 checked at 10:00:00 gives a
            // difference of 1.
            int diffFromNextEventAlarm = (int) (nextFireTime.toSeconds() - DateType.now().toSeconds());
            if (diffFromNextEventAlarm >= -1 && diffFromNextEventAlarm <= 2) {
                CalendarUtils.log(context, "scheduleNextAlarm() exiting because next alarm fires within 2 seconds");
                return 4;
            }
        }
        // The scan result goes into currentAlarmTabs. A null nextAlarmTime afterwards means no
        // alarm lies ahead, and 5 is returned.
        CalendarUtils.currentAlarmTabs = CalendarUtils.scanAlarms(context, rightNowDT, true, false, false);
        if (CalendarUtils.nextAlarmTime == null) {
            CalendarUtils.log(context, "scheduleNextAlarm() exiting because there are no more alarms set (5)");
            return 5;
        }
        File nextAlarmClockFile = new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "NextAlarmClock.txt"));
        long nextAlarmClockTimeThatPimlicalHasSet;
        // NextAlarmClock.txt holds the epoch milliseconds of the alarm registered last. A missing
        // or empty file counts as 0, which means nothing is registered.
        if (nextAlarmClockFile.isFile()) {
            String alarmString = CalendarUtils.readTextFile(context, nextAlarmClockFile.getPath(), 0).trim();
            if (alarmString.length() > 0) {
                nextAlarmClockTimeThatPimlicalHasSet = AppSettings.parseLong(alarmString);
            } else {
                nextAlarmClockTimeThatPimlicalHasSet = 0L;
            }
        } else {
            nextAlarmClockFile.delete();
            nextAlarmClockTimeThatPimlicalHasSet = 0L;
        }
        Long earliestNextEventAlarm = DateType.toEpochMillis(context, CalendarUtils.nextAlarmTime);
        if (superForce) {
            StringHelpers.logAppended(new StringBuilder("ScheduleNextAlarm() Superforce flag set, so ignoring notifications and proceeding to reschedule. NextNotificationAlarm = ")
                    .append(DateType.fromSeconds(activeInstance, nextAlarmClockTimeThatPimlicalHasSet / 1000L).format(false)).append(". earliestNextEventAlarm = "),
                    DateType.fromSeconds(activeInstance, earliestNextEventAlarm / 1000L).format(false), context);
        } else if (nextAlarmClockTimeThatPimlicalHasSet > 0L) {
            String[] nextAlarmClockAlarmItsSet = new String[1];
            long nextAlarmClockTime = alarmTimeSetInSystemClock(context, nextAlarmClockAlarmItsSet);
            // When the wanted time equals the recorded one, the alarm is already registered and 8
            // is returned, unless alwaysReschedule asks for it to be registered again. A mismatch
            // is only logged, and scheduling continues.
            if (earliestNextEventAlarm != null && earliestNextEventAlarm.longValue() == nextAlarmClockTimeThatPimlicalHasSet) {
                StringHelpers.logAppended(new StringBuilder("ScheduleNextAlarm() - Pimlical has already Scheduled the next upcoming alarm: ")
                        .append(DateType.fromSeconds(context, nextAlarmClockTimeThatPimlicalHasSet / 1000L).format(false)).append(". Next alarm that AOS says is set: ")
                        .append(DateType.fromSeconds(context, nextAlarmClockTime / 1000L).format(false)),
                        !nextAlarmClockAlarmItsSet[0].isEmpty() ? " AOS Alarm was set by this App: " + nextAlarmClockAlarmItsSet[0] : "", context);
                if (!AppSettings.getBoolean(AppSettings.alwaysReschedule)) {
                    return 8;
                }
            } else {
                StringHelpers.logAppended(new StringBuilder("ScheduleNextAlarm() Next Event Alarm P/A now wants no longer matches what was set in NextAlarmCLock.txt file. nextAlarmThatPimlicalSet = ")
                        .append(DateType.fromSeconds(context, nextAlarmClockTimeThatPimlicalHasSet / 1000L).format(false)).append(". earliestNextEventAlarm = ")
                        .append(DateType.fromSeconds(activeInstance, earliestNextEventAlarm.longValue() / 1000L).format(false)),
                        !nextAlarmClockAlarmItsSet[0].isEmpty() ? " AOS Alarm was set by this App: " + nextAlarmClockAlarmItsSet[0] : "", context);
            }
        }

        // Drop saved alarms whose item has disappeared or whose alarms have changed since they were scheduled
        if ((CalendarUtils.savedTabsOfLastAlarm != null) && CalendarUtils.currentAlarmTabs != null) {
            for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
                if (CalendarUtils.savedTabsOfLastAlarm[i] == null) {
                    continue;
                }
                int recPtr = CalendarUtils.findRecordIndex(CalendarUtils.savedTabsOfLastAlarm[i].uniqueID);
                CALrec saveRec = (recPtr >= 0 ? CalendarUtils.getRecord(recPtr, true) : null);
                if (saveRec == null || saveRec.deleted || saveRec.primaryAlarm == null) {
                    CalendarUtils.logWarning(context, "Can no longer find Alarm set for: " + CalendarUtils.savedTabsOfLastAlarm[i].tabString + " on: "
                            + CalendarUtils.savedTabsOfLastAlarm[i].instanceDateTime.format(true));
                    CalendarUtils.savedTabsOfLastAlarm[i] = null;
                    continue;
                }
                // An entry survives only when some current tab names the same record at the same
                // instance time, with the same five alarm references, and the record is not
                // deleted. Any other entry is set to null.
                boolean nochange = false;
                for (int j = 0; j < CalendarUtils.currentAlarmTabs.length; j++) {
                    recPtr = CalendarUtils.findRecordIndex(CalendarUtils.currentAlarmTabs[j].uniqueID);
                    CALrec testRec = (recPtr >= 0 ? CalendarUtils.getRecord(recPtr, true) : null);
                    if (testRec != null &&
                            CalendarUtils.sameUID(saveRec.uniqueID, testRec.uniqueID) &&
                            DateType.equalDateTime(CalendarUtils.savedTabsOfLastAlarm[i].instanceDateTime, CalendarUtils.currentAlarmTabs[j].instanceDateTime) &&
                            saveRec.primaryAlarm == testRec.primaryAlarm &&
                            saveRec.secondaryAlarm == testRec.secondaryAlarm &&
                            saveRec.thirdAlarm == testRec.thirdAlarm &&
                            saveRec.fourthAlarm == testRec.fourthAlarm &&
                            saveRec.fifthAlarm == testRec.fifthAlarm &&
                            !testRec.deleted) {
                        nochange = true;
                        break;
                    }
                }
                if (!nochange) {
                    CalendarUtils.log(context, "scheduleNextAlarm() - Removing from savedTabsofLastAlarm[]: " + CalendarUtils.cleanDescription(saveRec.description, true));
                    CalendarUtils.savedTabsOfLastAlarm[i] = null;
                }
            }
        }

        // The saved tabs are then replaced by a copy of the fresh scan, so they list exactly the
        // alarms due at the new time.
        CalendarUtils.savedTabsOfLastAlarm = new TabSlotType[CalendarUtils.currentAlarmTabs.length];
        System.arraycopy(CalendarUtils.currentAlarmTabs, 0, CalendarUtils.savedTabsOfLastAlarm, 0, CalendarUtils.currentAlarmTabs.length);

        // Both fields share one copy that keeps its seconds. nextAlarmTime itself is rounded up to
        // a whole minute: 10:14:30 becomes 10:15:00, while 10:14:00 stays as it is.
        CalendarUtils.alarmTriggerTime = CalendarUtils.nextAlarmFireTime = (DateType) (CalendarUtils.nextAlarmTime.clone());
        if (CalendarUtils.nextAlarmTime.second > 0) {
            CalendarUtils.nextAlarmTime.second = 0;
            CalendarUtils.nextAlarmTime.addSeconds(60L); //increment to next minute
        }
        Long newAlarmTime = DateType.toEpochMillis(context, CalendarUtils.nextAlarmTime);

        CalendarUtils.cleanDescription(CalendarUtils.nextAlarmRecord.description, true);
        CalendarUtils.setNextAlarmClock(context, newAlarmTime);
        // Each line has the form "time: description~~uid|newAlarmTime", the same layout that
        // removePendingSnooze parses.
        String nextAlarms = "";
        for (TabSlotType tab : CalendarUtils.savedTabsOfLastAlarm) {
            CALrec item = CalendarUtils.getRecord(CalendarUtils.findRecordIndex(tab.uniqueID), true);
            nextAlarms += DateType.toLocal(context, item.apptStartDateTime).formatTime() + ": " + CalendarUtils.cleanDescription(item.description, true) + "~~" + tab.uniqueID + "|" + newAlarmTime + "\n";
        }
        CalendarUtils.writeTextFile(context, nextAlarms, "NextAlarms.txt");

        int recPtr = CalendarUtils.findRecordIndex(CalendarUtils.savedTabsOfLastAlarm[0].uniqueID);
        if (recPtr >= 0) {
            CalendarUtils.getRecord(recPtr, true);
        }

        // In debug mode the saved tabs are logged one per line, with '*' in front of snoozed ones
        // and their pending snooze time after them. The return value is 7 either way.
        if (CalendarMain.debugMode) {
            String msg = "";
            for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
                if (CalendarUtils.savedTabsOfLastAlarm[i] != null) {
                    if (msg.length() > 0) {
                        msg = StringHelpers.newBuilderPair(msg, "\n").append(CalendarUtils.logIndent()).toString();
                    }
                    TabSlotType tab = CalendarUtils.savedTabsOfLastAlarm[i];
                    String saveName = tab.tabString;
                    recPtr = CalendarUtils.findRecordIndex(tab.uniqueID);
                    if (recPtr >= 0) {
                        CALrec saveRec = CalendarUtils.getRecord(recPtr, true);
                        saveName = new StringBuilder().append(CalendarUtils.savedTabsOfLastAlarm[i].tabString.startsWith("snooze") ? "*" : "")
                                .append(CalendarUtils.cleanDescription(saveRec.description, true)).toString();
                    }
                    msg = msg + "    [" + i + "] " + saveName + ": " + CalendarUtils.savedTabsOfLastAlarm[i].instanceDateTime.format(true);
                    //add an indication of whether this is a snoozed item still pending from earlier
                    if ((CalendarUtils.savedTabsOfLastAlarm[i].tabString.startsWith("snooze")) && (CalendarUtils.pendingSnoozeAlarmTable != null)) {
                        for (int j = 0; j < CalendarUtils.pendingSnoozeAlarmTable.length; j++) {
                            if (CalendarUtils.sameUID(CalendarUtils.pendingSnoozeAlarmTable[j].uid, CalendarUtils.savedTabsOfLastAlarm[i].uniqueID)) {
                                msg = StringHelpers.newBuilderPair(msg, ". Snoozed to ").append(CalendarUtils.pendingSnoozeAlarmTable[j].alarmDateTime.format(true)).toString();
                            }
                        }
                    }
                }
            }
            CalendarUtils.log(activeInstance, "AlarmScanner.savedTabsOfLastAlarm on set new alarm\n" + CalendarUtils.logIndent() + msg);
            return 7;
        }
        return 7;
    }

    /**
     * Rebuilds listOfAlarms from savedTabsOfLastAlarm, with one line per tab that has a non-null
     * uid and a record that can be found, so the list can be shorter than the tab array. Each line
     * is the marker, then the date when it is not today, then the time when the item is timed,
     * then the text from BackupManager.formatDueDateText. The adjusted start stored on the record
     * is also set here.
     */
    public static void setupAlarmSelectionList() {
        listOfAlarms = null;
        for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
            UniqueIDType uniqueID = CalendarUtils.savedTabsOfLastAlarm[i].uniqueID;
            if (uniqueID == null) {
                CalendarUtils.log(activeInstance, "setupAlarmSelectionList() - Skipping entry " + i + " in savedTablsOfLastAlarm");
            } else {
                int recPtr = CalendarUtils.findRecordIndex(uniqueID);
                if (recPtr >= 0) {
                    CALrec item = CalendarUtils.getRecord(recPtr, true);
                    String[] alarms = listOfAlarms;
                    if (alarms == null) {
                        listOfAlarms = new String[1];
                    } else {
                        String[] grown = new String[alarms.length + 1];
                        System.arraycopy(alarms, 0, grown, 0, alarms.length);
                        listOfAlarms = grown;
                    }
                    boolean snoozed = CalendarUtils.savedTabsOfLastAlarm[i].tabString.startsWith("snooze");
                    String when = "";
                    String marker = snoozed ? "* " : "";
                    if (CalendarUtils.savedTabsOfLastAlarm[i].tabString.startsWith("SNOOZE")) {
                        marker = "** ";
                    }
                    // For a repeating item with a next occurrence from the current minute, the
                    // start's time of day is copied onto that date and converted to local time.
                    // Without an occurrence, the stored start is cloned without conversion.
                    if (item.repeat != null) {
                        DateType occurrence = DateType.nowToMinute();
                        if (CalendarUtils.findNextOccurrence(item, occurrence)) {
                            occurrence.copyTimeFrom(item.apptStartDateTime);
                            item.adjustedApptStartDateTime = DateType.toLocal(activeInstance, occurrence);
                        } else {
                            item.adjustedApptStartDateTime = (DateType) item.apptStartDateTime.clone();
                        }
                    } else {
                        item.adjustedApptStartDateTime = DateType.toLocal(activeInstance, item.apptStartDateTime);
                    }
                    if (item.adjustedApptStartDateTime.isDifferentDay(DateType.today())) {
                        when = item.adjustedApptStartDateTime.formatDate() + " ";
                    }
                    if (item.adjustedApptStartDateTime.timed) {
                        when = StringHelpers.newBuilder(when).append(item.adjustedApptStartDateTime.formatTime()).toString();
                    }
                    String[] list = listOfAlarms;
                    list[list.length - 1] = marker + when + " "
                            + BackupManager.formatDueDateText(DateType.today(), item, CalendarUtils.cleanDescription(item.description, true),
                            AppSettings.getBoolean(AppSettings.alarmListOption), true);
                }
            }
        }
    }

    /**
     * Leaves the alarm screen. It cancels the auto-snooze timer, posts a notification for the
     * earliest future snooze when the rule below requires it, saves the snooze table with the
     * system preferences, and reschedules with force and superForce if asked. It then closes the
     * dialogs, releases the wake lock and player, and finishes. Finally it starts the screen used
     * most recently, or CalendarMain when an edit is pending with the edit ids as extras, unless
     * the app is being sent back to the background.
     */
    public final void exitAlarmActivity(boolean reschedule) {
        Handler handler = tAutoHandler;
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                CalendarUtils.logException(activeInstance, "exitAlarmActivity()", "Unable to Remove Callback on tAUtoHandler?!", e);
            }
        }
        PendingSnoozeAlarm[] pendingTable = CalendarUtils.pendingSnoozeAlarmTable;
        DateType earliestSnooze = null;
        if (pendingTable != null) {
            for (int i = 0; i < CalendarUtils.pendingSnoozeAlarmTable.length; i++) {
                PendingSnoozeAlarm alarm = CalendarUtils.pendingSnoozeAlarmTable[i];
                if (alarm != null && alarm.alarmDateTime.compareDateTime(DateType.now()) > 0
                        && (earliestSnooze == null || CalendarUtils.pendingSnoozeAlarmTable[i].alarmDateTime.compareDateTime(earliestSnooze) < 0)) {
                    earliestSnooze = (DateType) CalendarUtils.pendingSnoozeAlarmTable[i].alarmDateTime.clone();
                }
            }
        }
        // The notification is posted on API 28 and below, or on later versions when
        // useNotificationAlarms is explicitly switched off. The list's uid tags carry the snooze
        // time in milliseconds.
        if (earliestSnooze != null && (Build.VERSION.SDK_INT <= 28
                || (AppSettings.isSet(AppSettings.useNotificationAlarms) && !AppSettings.getBoolean(AppSettings.useNotificationAlarms)))) {
            long snoozeMillis = DateType.secondsOf(earliestSnooze.toGmt(activeInstance)) * 1000L;
            AlarmActivity instance = activeInstance;
            NotificationReceiverActivity.createAlarmNotification2(instance, false, false, buildPendingSnoozeList(instance, snoozeMillis), snoozeMillis);
            CalendarUtils.log(activeInstance, "exitAlarmActivity() set Next Alarm in Notification for "
                    + DateType.fromSeconds(activeInstance, snoozeMillis / 1000L).format(false));
        }
        // Skipped while another write of the system preferences is under way; then only the log
        // records the state of the table.
        if (!CalendarUtils.writingSystemPrefs) {
            CalendarUtils.writeSystemPreferences(activeInstance);
            CalendarUtils.log(activeInstance,
                    "AlarmActivity.exitAlarmActivity(): wrote out System Preferences for possibly updated Snooze Table ("
                    + snoozeTableAltered + ")");
        } else {
            CalendarUtils.log(activeInstance,
                    "AlarmActivity.exitAlarmActivity(): System Preferences File NOT written - update:" + snoozeTableAltered);
        }
        if (reschedule) {
            scheduleNextAlarm(activeInstance, true, true);
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        long latestActivity = CalendarMain.lastUpdateTime;
        Context context = CalendarMain.appContext;
        Class<?> targetClass = CalendarMain.class;
        // return to whichever activity was used most recently
        if (editOneRecord == null && (editAllRecords == null || editAllRecords.length == 0)) {
            // Each screen's timestamp is compared with the latest one so far. For example, main at
            // 100, calendar at 250 and memo at 180 picks CalendarActivity. FilterActivity wins
            // whenever its time is later than the current best.
            long calendarTime = CalendarActivity.startTime;
            if (calendarTime > latestActivity) {
                context = CalendarActivity.activeInstance;
                targetClass = CalendarActivity.class;
                latestActivity = calendarTime;
            }
            long memoTime = MemoActivity.sessionStartTime;
            if (memoTime > latestActivity) {
                context = MemoActivity.appContext;
                latestActivity = memoTime;
                targetClass = MemoActivity.class;
            }
            long contactsTime = ContactsActivity.lastUpdateTime;
            if (contactsTime > latestActivity) {
                context = ContactsActivity.appContext;
                latestActivity = contactsTime;
                targetClass = ContactsActivity.class;
            }
            if (FilterActivity.lastChangeTime > latestActivity) {
                context = FilterActivity.currentActivity;
                targetClass = FilterActivity.class;
            }
            // The chosen contacts or memo screen is refreshed or relaunched first when its data is
            // present.
            if (targetClass == ContactsActivity.class && ContactsActivity.instance != null && ContactsActivity.contactList != null) {
                ContactsActivity.refreshContacts(false);
            }
            if (targetClass == MemoActivity.class && MemoActivity.currentInstance != null && MemoActivity.selectedMemo != null) {
                MemoActivity.launchMemoActivity();
            }
        }
        CalendarMain.launchedToHandleAlarms = false;
        Dialog alarmDialog = alarmDlg;
        if (alarmDialog != null) {
            alarmDialog.dismiss();
            alarmDlg = null;
        }
        Dialog snoozeDialog = snoozeDlg;
        if (snoozeDialog != null) {
            snoozeDialog.dismiss();
            snoozeDlg = null;
        }
        releaseWakeLock("from exitAlarmActivity()");
        releaseMediaPlayer();
        finish();
        if (context != null) {
            intent.setClass(context, targetClass);
            intent.addFlags(872677376);
            // Going back to the background needs a launch from the background, no edit request,
            // and either restoreBackground or both the return-to-background setting and the
            // restore preference; && binds tighter than ||. In that case no activity is started.
            if (wasInBackground && editOneRecord == null && (editAllRecords == null || editAllRecords.length == 0)
                    && (restoreBackground || AppSettings.getBoolean(AppSettings.returnToBackground)
                    && CalendarUtils.getBooleanPref(activeInstance, "RestoreFBGrndAfterAlarm preference", false))) {
                try {
                    CalendarUtils.log(activeInstance, "exitAlarmActivity(): Moving Pimlical back into the Background");
                    CalendarMain.mainActivity.moveTaskToBack(true);
                    CalendarMain.inForeground = false;
                } catch (Exception e) {
                }
                return;
            }
            UniqueIDType editId = editOneRecord;
            if (editId != null) {
                intent.putExtra("AlarmEditRequest", editId.toString());
            } else {
                UniqueIDType[] editIds = editAllRecords;
                if (editIds != null && editIds.length > 0) {
                    String[] ids = new String[editIds.length];
                    for (int i = 0; i < editAllRecords.length; i++) {
                        ids[i] = editAllRecords[i].toString(); // as UniqueIDType.parse reads it
                    }
                    intent.putExtra("AlarmEditAllRequest", AppSettings.join("|", ids));
                }
            }
            CalendarUtils.logIntent(activeInstance, intent, "AlarmActivity.exitAlarmActivity()");
            startActivity(intent);
        }
    }

    /**
     * Pressing Back while a dialog is up snoozes all alarms, resets the ignored counter and shows
     * a toast, and then the normal back handling closes the activity.
     */
    @Override
    public final void onBackPressed() {
        if (alarmDlg != null || snoozeDlg != null) {
            CalendarUtils.log(activeInstance, "AlarmActivity:onBackPressed(): Snoozing all alarms");
            snoozeAllAlarms(true, true);
        }
        super.onBackPressed();
    }

    /**
     * Replays the sound while more plays remain and a dialog is open. With a count of 3, the first
     * two completions replay it and the third stops it, so it plays three times in all. At the end
     * the sound is stopped, and the wake lock is released only when releaseAfterSound is set.
     */
    @Override
    public final void onCompletion(MediaPlayer arg0) {
        if (alarmRepeatCount > 1 && (alarmDlg != null || snoozeDlg != null) && mediaPlayer != null) {
            alarmRepeatCount--;
            mediaPlayer.start();
        } else {
            if (mediaPlayer != null) killSounds(AppSettings.getBoolean(AppSettings.releaseAfterSound));
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        try {
            CalendarUtils.log(activeInstance, "AlarmReceiver.onConfigurationChanged() Called");
        } catch (Exception e) {
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Handles one alarm launch from start to finish. It checks that the trigger matches a due
     * alarm, records the alarms, updates the daily log and the ignored counter, and then either
     * shows the dialog with speech and sound or falls back to a notification and auto-snooze.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Statics are prepared and activeInstance is set before anything else, because the static
        // helpers called below log and look up services through it.
        CalendarUtils.prepareStatics();
        activeInstance = this;
        CalendarUtils.log(this, "AlarmActivity.onCreate(): Entered");
        CalendarUtils.newCalendar().getTime();
        editOneRecord = null;
        editAllRecords = null;
        userActive = false;
        CalendarMain.refreshPending = false;
        CalendarMain.redrawFlag = false;
        // A notification and player left over from an earlier alarm are cleared first.
        NotificationReceiverActivity.clearAlarmNotification2(activeInstance);
        releaseMediaPlayer();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            launchedFromNotification = extras.getBoolean("AlarmFromNotification");
            handlingBootUp = extras.getBoolean("HandlingBootUp");
            // A launch that asks to finish only closes the dialogs, resets the ignored counter,
            // reschedules and ends.
            if (extras.getBoolean("AlarmActivityFinish")) {
                closeAlarmDialogs(activeInstance, true, true);
                finish();
                return;
            }
        } else {
            launchedFromNotification = false;
            handlingBootUp = false;
        }
        forceExitFromNotification = false;
        String launchInfo;
        // launchInfo only feeds the log line below.
        if (handlingBootUp) {
            launchInfo = " - Launched to Handle BOOT_COMPLETED. ";
        } else {
            launchInfo = "";
        }
        if (launchedFromNotification) {
            launchInfo = launchInfo.concat(" - Launched From Notification Manager. ");
        }
        if (CalendarUtils.readingCalendar) {
            launchInfo = StringHelpers.concat(launchInfo, " - Calendar is still being read?!? ");
        }
        if (!CalendarUtils.calendarReady) {
            launchInfo = StringHelpers.concat(launchInfo, " - Calendar has NOT been read?!? ");
        }
        DateType triggerTime = CalendarUtils.alarmTriggerTime;
        // With no recorded trigger time, now is used and moved back 20 seconds, while
        // unadjustedTriggerTime keeps the copy without that shift.
        if (triggerTime == null) {
            unadjustedTriggerTime = (DateType) (CalendarUtils.alarmTriggerTime = DateType.now()).clone();
            CalendarUtils.alarmTriggerTime.addSeconds(-20L);
            CalendarUtils.log(activeInstance, "AlarmActivity.onCreate() AlarmScanner.alarmTriggerTime was null (?)");
        } else {
            triggerTime.localeID = DateType.currentLocaleID;
            unadjustedTriggerTime = (DateType) CalendarUtils.alarmTriggerTime.clone();
        }
        StringBuilder builder = StringHelpers.newBuilderTriple("AlarmActivity.onCreate() ", launchInfo, "TriggerTime = ");
        StringHelpers.appendDateTime(CalendarUtils.alarmTriggerTime, true, builder, ". Unadjusted Trigger Time: ");
        StringBuilder details = builder.append(unadjustedTriggerTime.format(true)).append("\n").append(CalendarUtils.logIndent()).append("Alarm Broadcast at: ");
        String broadcastInfo;
        if (AlarmReceiver.timeUsed == null) {
            broadcastInfo = "Null (?!)";
        } else {
            StringBuilder broadcastBuilder = new StringBuilder()
                    .append(DateType.fromSeconds(activeInstance, AlarmReceiver.timeUsed.longValue() / 1000L).formatFull())
                    .append(". Alarm Set Time from AOS: ");
            Long alarmSetTime = AlarmReceiver.nextTime;
            broadcastInfo = broadcastBuilder.append(alarmSetTime == null ? "Null" : DateType.fromSeconds(activeInstance, alarmSetTime.longValue() / 1000L).format(true))
                    .toString();
        }
        CalendarUtils.log(activeInstance, details.append(broadcastInfo).toString());
        // A boot-time launch only reschedules through exitAlarmActivity, refreshes the widget and
        // closes the main task.
        if (handlingBootUp) {
            CalendarUtils.log(activeInstance, "AlarmActivity.onCreate(): exiting Activity, rescheduling alarms, and activating Widget");
            exitAlarmActivity(true);
            CalendarMain.refreshWidget(true);
            CalendarMain.mainActivity.finishAndRemoveTask();
            return;
        }
        snoozeTableAltered = false;
        CalendarMain.resources = getResources();
        // The scan starts 20 seconds before the trigger time, and its result becomes the set of
        // alarms this launch handles. NextAlarmClock.txt is deleted next, so a later
        // scheduleNextAlarm finds no recorded time and registers afresh.
        DateType scanStart = (DateType) CalendarUtils.alarmTriggerTime.clone();
        scanStart.addSeconds(-20L);
        CalendarUtils.savedTabsOfLastAlarm = CalendarUtils.scanAlarms(activeInstance, scanStart, false, true, true);
        new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "NextAlarmClock.txt")).delete();
        TabSlotType[] savedTabs = CalendarUtils.savedTabsOfLastAlarm;
        if (savedTabs == null) {
            CalendarUtils.log(activeInstance, "AlarmActivity.onCreate() savedTabs.... now null, so exiting");
            exitAlarmActivity(true);
            return;
        }
        long firstAlarmTime = savedTabs[0].instanceDateTime.toSeconds();
        String snoozeInfo = "";
        // a snoozed alarm fires at its snooze time, not at its instance time
        if (CalendarUtils.savedTabsOfLastAlarm[0].tabString.startsWith("snooze") && CalendarUtils.pendingSnoozeAlarmTable != null) {
            // The first pending entry that is no more than 15 seconds before the trigger time is
            // used. If none qualifies, the last entry is taken anyway, and each skipped entry is
            // logged.
            DateType earliestAccepted = (DateType) CalendarUtils.alarmTriggerTime.clone();
            earliestAccepted.addSeconds(-15L);
            for (int i = 0; i < CalendarUtils.pendingSnoozeAlarmTable.length; i++) {
                PendingSnoozeAlarm alarm = CalendarUtils.pendingSnoozeAlarmTable[i];
                if (alarm != null && (i == CalendarUtils.pendingSnoozeAlarmTable.length - 1 || alarm.alarmDateTime.compareDateTime(earliestAccepted) >= 0)) {
                    firstAlarmTime = CalendarUtils.pendingSnoozeAlarmTable[i].alarmDateTime.toSeconds();
                    snoozeInfo = "\n" + CalendarUtils.logIndent() + "AlarmScanner.pendingSnoozeAlarmTable[" + i + "].alarmDateTime = "
                            + CalendarUtils.pendingSnoozeAlarmTable[i].alarmDateTime.debugText();
                    break;
                }
                CalendarUtils.log(activeInstance,
                        StringHelpers.newBuilderWithInt("AlarmActivity.onCreate(): Skipping entry [", i,
                        "] in AlarmScanner.pendingSnoozeAlarmTable\n").append(CalendarUtils.logIndent())
                        .append("    AlarmScanner.pendingSnoozeAlarmTable[ix].alarmDateTime = ")
                        .append(CalendarUtils.pendingSnoozeAlarmTable[i].alarmDateTime.debugText()).append(". AlarmScanner.alarmTriggerTime = ")
                        .append(CalendarUtils.alarmTriggerTime.debugText()).toString());
            }
        }
        // A gap of more than 21 seconds between the alarm found and the trigger time ends the
        // launch after rescheduling. For example, a trigger at 10:00:00 with a first alarm at
        // 10:05:00 gives 300. Because that is positive and the trigger fell on second zero, the
        // missed-alarms box is shown and the activity stays open for it.
        int disparity = (int) (firstAlarmTime - CalendarUtils.alarmTriggerTime.toSeconds());
        int absDisparity = Math.abs(disparity);
        if (absDisparity > 21) {
            CalendarUtils.log(activeInstance,
                    "AlarmActivity.onCreate() savedTabs[0] Time does not match alarm Trigger Time (disparity = "
                    + DateType.formatDuration(absDisparity, true) + "), so exiting\n" + CalendarUtils.logIndent() + "SavedTabs...[0].instanceDate = "
                    + CalendarUtils.savedTabsOfLastAlarm[0].instanceDateTime.debugText() + snoozeInfo + "\n" + CalendarUtils.logIndent()
                    + "AlarmScanner.alarmTriggerTime = " + CalendarUtils.alarmTriggerTime.debugText());
            CalendarUtils.logSnoozeTable(activeInstance, "at time of disparity");
            if (disparity > 0) {
                String missedMessage = CalendarMain.resources.getString(R.string.AlarmsMissedMessage) + " " + DateType.formatDuration(absDisparity, true) + ". "
                        + CalendarMain.resources.getString(R.string.CurrentDateAndTime) + DateType.now().format(false);
                if (CalendarUtils.alarmTriggerTime.second == 0) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activeInstance);
                    alertBuilder.setTitle(CalendarMain.resources.getString(R.string.AlarmsMissed)).setMessage(missedMessage)
                            .setIcon(R.drawable.warningicon)
                            .setPositiveButton(CalendarMain.resources.getString(R.string.OK), new DialogClickListener(3, this));
                    releaseWakeLock("AlarmActivity.onCreate() - displaying MsgBox about possible missed alarms");
                    CalendarUtils.log(activeInstance, "Displayed MSGBOX to warn about possible AOS missed alarms");
                    // The next alarm is registered before the box appears. If showing the box
                    // throws, the code falls through to clear nextAlarmFireTime and exit.
                    scheduleNextAlarm(activeInstance, true, true);
                    try {
                        alertBuilder.create().show();
                        return;
                    } catch (Exception e) {
                        CalendarUtils.log(activeInstance, "Unable to display MSGBOX to handle AOS missed alarms");
                    }
                } else {
                    CalendarUtils.log(activeInstance, "Displayed " + missedMessage);
                }
            }
            CalendarUtils.nextAlarmFireTime = null;
            exitAlarmActivity(true);
            return;
        }
        // The hardware volume keys are pointed at the same stream the sound will use.
        alarmRepeatCount = AppSettings.getInt(AppSettings.alarmSoundPlayCount);
        if (AppSettings.getBoolean(AppSettings.useNotificationStream)) {
            setVolumeControlStream(5);
        } else {
            setVolumeControlStream(4);
        }
        setupAlarmSelectionList();
        clearStaleTodaysPastAlarms(activeInstance);
        // Today's file becomes a header line "<long date> :<storage date>", a blank line, the
        // current alarms (framed by newlines when there are several), and then the alarms already
        // listed under the previous header, so the newest group comes first.
        String pastAlarms = CalendarUtils.readTextFile(activeInstance, AppSettings.dataDirName + "TodaysPastAlarms.txt", 0);
        String previousAlarms = pastAlarms.contains("\n\n") ? StringHelpers.splitPart(pastAlarms, "\n\n", 2) : pastAlarms;
        String alarmLines = AppSettings.join("\n", listOfAlarms);
        String alarmBlock = listOfAlarms.length > 1 ? StringHelpers.wrap("\n", alarmLines, "\n") : alarmLines;
        String pastAlarmsContents = StringHelpers.joinThree(new StringBuilder().append(DateType.today().formatLongDate(true)).append(" :")
                .append(DateType.today().toStorageString(false)).append("\n\n"), alarmBlock, "\n", previousAlarms);
        CalendarUtils.writeTextFile(activeInstance, pastAlarmsContents, "TodaysPastAlarms.txt");
        // hasSnoozedAlarm notes any snoozed tab. allSnoozed stays true only when every tab with a
        // uid is a snooze. Any fresh alarm resets the ignored counter, so only repeated snoozes
        // count toward the limit.
        boolean hasSnoozedAlarm = false;
        boolean allSnoozed = true;
        for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
            TabSlotType tab = CalendarUtils.savedTabsOfLastAlarm[i];
            if (tab.uniqueID != null) {
                if (!tab.tabString.startsWith("snooze")) {
                    allSnoozed = false;
                } else {
                    hasSnoozedAlarm = true;
                }
            }
        }
        if (!allSnoozed) {
            new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "IgnoredAlarmCount.txt")).delete();
        }
        String[] alarms = listOfAlarms;
        if (alarms != null && alarms.length != 0) {
            countOfAutosnoozes = 0;
            if (new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "IgnoredAlarmCount.txt")).isFile()) {
                String countText = CalendarUtils.readDataFile(activeInstance, "IgnoredAlarmCount.txt");
                if (countText != null) {
                    countOfAutosnoozes = AppSettings.parseInt(countText);
                }
            }
            int repeatKey = AppSettings.alarmSoundRepeatCount;
            CalendarUtils.log(activeInstance, "AlarmActivity.onCreate() countOfAutosnoozes = " + countOfAutosnoozes
                    + ". AlarmSoundRepeatCount = " + AppSettings.getInt(repeatKey));
            // The counter is incremented and written back only while it does not exceed the repeat
            // count. For example, with a repeat count of 2, a missing file gives 0, which is
            // written as 1, and the dialog is shown. Two more unanswered returns bring it to 3,
            // and that ring takes the notification branch with sound.
            if (countOfAutosnoozes <= AppSettings.getInt(repeatKey)) {
                CalendarUtils.writeTextFile(activeInstance, "" + ++countOfAutosnoozes, "IgnoredAlarmCount.txt");
            }
            boolean inCall;
            // A SecurityException, logged as a missing permission, or any other failure counts as
            // not being in a call.
            if (AppSettings.getBoolean(AppSettings.checkPhoneCall)) {
                TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                try {
                    inCall = telecomManager.isInCall();
                } catch (SecurityException e) {
                    CalendarUtils.log(activeInstance,
                            "AlarmActivity.onCreate() Security Exception on testing for phone call active (did you grant permission?)");
                    inCall = false;
                } catch (Exception e) {
                    CalendarUtils.logException(activeInstance, "AlarmActivity.onCreate()", "Exception on testing for phone call active", e);
                    inCall = false;
                }
            } else {
                inCall = false;
            }
            // collect reasons why the alarm dialog should not be shown now
            statusNotes = "";
            if (inCall) {
                statusNotes = ", In Phone call";
            }
            if (CalendarMain.isSyncOrWidgetActive()) {
                statusNotes = StringHelpers.joinTwo(new StringBuilder(), statusNotes, ", AutoSync or Widget Active");
            }
            if (CalendarMain.backupRunning) {
                statusNotes = StringHelpers.joinTwo(new StringBuilder(), statusNotes, ", Major File Activity in Progress");
            }
            if (CalendarUtils.readingCalendar) {
                statusNotes = StringHelpers.joinTwo(new StringBuilder(), statusNotes, ", Currently Reading Calendar");
            }
            if (CalendarUtils.writingLocalCalendar) {
                statusNotes = StringHelpers.joinTwo(new StringBuilder(), statusNotes, ", Writing Local Calendar File");
            }
            if (CalendarUtils.readingSystemPrefs) {
                statusNotes = StringHelpers.joinTwo(new StringBuilder(), statusNotes, ", Reading System Preference File");
            }
            if (CalendarUtils.writingSystemPrefs) {
                statusNotes = StringHelpers.joinTwo(new StringBuilder(), statusNotes, ", Writing System Preference File");
            }
            if (CalendarMain.activityState != 0) {
                statusNotes = StringHelpers.joinTwo(new StringBuilder(), statusNotes, ", Initialization In Process");
            }
            if (CalendarUtils.structureChangeState != 0) {
                statusNotes = StringHelpers.joinTwo(new StringBuilder(), statusNotes, ", DataBase Structure Changes in Process");
            }
            if (hasSnoozedAlarm && AppSettings.getBoolean(AppSettings.useNotificationAlarms)) {
                statusNotes = StringHelpers.joinTwo(new StringBuilder(), statusNotes, ", One Alarm Snoozed and using Notifications");
            }
            if (CalendarMain.directSyncActive) {
                statusNotes = StringHelpers.joinTwo(new StringBuilder(), statusNotes, ", DirectSync is Active");
            }
            // The dialog appears only while the counter is within the repeat count and no busy
            // reason was found.
            if (countOfAutosnoozes <= AppSettings.getInt(repeatKey) && statusNotes.length() == 0) {
                CalendarUtils.log(activeInstance,
                        new StringBuilder("AlarmActivity.onCreate() proceeding to display Alarm Dialog for ")
                        .append(listOfAlarms[0])
                        .append(listOfAlarms.length > 1
                        ? " plus " + (listOfAlarms.length - 1) + " additional alarm(s)" : "").toString());
                dlgDT = DateType.now();
                // Speech is used only when it is enabled, the chosen stream is audible and the
                // launch did not come from a notification. Otherwise onUtteranceCompleted is
                // called with the final utterance id, so the sound starts at once.
                if (AppSettings.getBoolean(AppSettings.speakAlarms) && ((AudioManager) CalendarMain.mainContext.getSystemService(Context.AUDIO_SERVICE))
                        .getStreamVolume(AppSettings.getBoolean(AppSettings.useNotificationStream) ? 5 : 4) > 0 && !launchedFromNotification) {
                    tts = new TextToSpeech(this, this);
                } else {
                    onUtteranceCompleted("PimlicalLastUtterance");
                }
                showDialog(0);
                CalendarUtils.log(activeInstance, "AlarmActivity.onCreate() Just displayed Alarm Dialog for " + listOfAlarms[0]);
                // These files describe the alarm that has just fired, so they are removed now that
                // it is on screen.
                new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "LastAlarms.txt")).delete();
                new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "NextAlarmClock.txt")).delete();
                new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "NextAlarms.txt")).delete();
                int delayKey = AppSettings.autoSnoozeDelay;
                // The auto-snooze timer is armed only when both its delay and its duration are
                // positive.
                if (AppSettings.getInt(delayKey) > 0 && AppSettings.getInt(AppSettings.autoSnoozeDuration) > 0) {
                    restartAutoSnooze();
                }
                if (CalendarUtils.getBooleanPref(activeInstance, "Pref: UseNotificationWhenAlarmTriggers", false)
                        && AppSettings.getBoolean(AppSettings.useNotificationOnAlarm)) {
                    // The extra notification is timed with the auto-snooze delay and lists the
                    // pending snoozes.
                    long notifyTime = NotificationReceiverActivity.computeSnoozeTime(AppSettings.getInt(delayKey), false);
                    NotificationReceiverActivity.createAlarmNotification2(activeInstance, true, AppSettings.getBoolean(AppSettings.vibrateOnAlarm),
                            buildPendingSnoozeList(activeInstance, notifyTime), notifyTime);
                    CalendarUtils.log(activeInstance,
                            new StringBuilder("AlarmActivity: Also issuing notification: playSound = true. Alarm Time set for: ")
                            .append(DateType.fromSeconds(activeInstance, notifyTime / 1000L).format(false))
                            .append(statusNotes.length() != 0 ? "\n" + CalendarUtils.logIndent() + statusNotes.substring(2) : "")
                            .toString());
                }
            } else {
                // Notification branch, used when the app is busy or the counter has gone past the
                // repeat count. Sound plays for the first notification when
                // soundOnFirstNotification is on, or for the notification exactly one past the
                // limit, but never during a call.
                if (countOfAutosnoozes <= AppSettings.getInt(repeatKey) + 1) {
                    boolean playSound;
                    if (countOfAutosnoozes == 0 && AppSettings.getBoolean(AppSettings.soundOnFirstNotification)
                            || countOfAutosnoozes == AppSettings.getInt(repeatKey) + 1) {
                        playSound = true;
                    } else {
                        playSound = false;
                    }
                    if (inCall) {
                        playSound = false;
                    }
                    int notifyDelay = AppSettings.getInt(AppSettings.notificationDelaySeconds);
                    // The notification delay is notificationDelaySeconds on API 29 and above,
                    // unless useNotificationAlarms is explicitly off. In every other case the
                    // auto-snooze delay is used.
                    if (Build.VERSION.SDK_INT > 28) {
                        if (AppSettings.isSet(AppSettings.useNotificationAlarms) && !AppSettings.getBoolean(AppSettings.useNotificationAlarms)) {
                            notifyDelay = AppSettings.getInt(AppSettings.autoSnoozeDelay);
                        }
                    } else {
                        notifyDelay = AppSettings.getInt(AppSettings.autoSnoozeDelay);
                    }
                    long notifyTime = NotificationReceiverActivity.computeSnoozeTime(notifyDelay, false);
                    NotificationReceiverActivity.createAlarmNotification2(activeInstance, playSound, AppSettings.getBoolean(AppSettings.vibrateOnAlarm),
                            buildPendingSnoozeList(activeInstance, notifyTime), notifyTime);
                    CalendarUtils.log(activeInstance,
                            new StringBuilder("AlarmActivity: Issued notification: playSound = ").append(playSound)
                            .append(". Alarm Time set for: ").append(DateType.fromSeconds(activeInstance, notifyTime / 1000L).format(false))
                            .append(statusNotes.length() != 0 ? "\n" + CalendarUtils.logIndent() + statusNotes.substring(2) : "")
                            .toString());
                    // Alarms are snoozed while the counter is within the limit or a call is
                    // active. Dialogs are closed with rescheduling only once the limit is
                    // exceeded.
                    if (inCall || countOfAutosnoozes <= AppSettings.getInt(repeatKey)) {
                        CalendarUtils.log(activeInstance, "AlarmActivity: Also snoozing all alarms");
                        snoozeAllAlarms(false, true);
                    }
                    closeAlarmDialogs(activeInstance, false, countOfAutosnoozes > AppSettings.getInt(repeatKey));
                    statusNotes = "";
                    finish();
                    return;
                }
                // More than one past the limit, the alarms are closed quietly and rescheduled.
                CalendarUtils.log(activeInstance, "AlarmActivity: countOfAutosnoozes exceeds alarmSoundRepeatCount...");
                closeAlarmDialogs(activeInstance, false, true);
                finish();
            }
            statusNotes = "";
        } else {
            // An empty display list means no record was found for any saved tab.
            CalendarUtils.log(activeInstance, "AlarmActivity.onCreate() listOfAlarms was null, so exiting");
            exitAlarmActivity(false);
        }
    }

    /**
     * Builds one of the two dialogs. Each one fills the screen, turns it on, keeps it on, and
     * shows over the lock screen when the setting asks for that. Id 0 is the alarm dialog, with
     * dismiss, snooze, edit, quick-snooze and clock controls. Id 1 is the snooze dialog, with four
     * preset buttons, a custom duration, three radio buttons for the reference time, and cancel.
     * Each control gets a listener built with this activity and its own integer code. The static
     * dialog fields are set here so other methods can tell that a dialog exists.
     */
    @Override
    public final Dialog onCreateDialog(int id) {
        activeDialog = null;
        switch (id) {
            case 0:
                alarmDlg = new Dialog(activeInstance);
                alarmDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

                alarmDlg.setContentView(R.layout.alarm);

                WindowManager.LayoutParams wmlp = alarmDlg.getWindow().getAttributes();
                wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                alarmDlg.getWindow().setAttributes(wmlp);
                alarmDlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | (!AppSettings.getBoolean(AppSettings.showOverLockScreen) ? 0 : WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
                );
                alarmDlg.setOnKeyListener(new DialogKeyHandler(this, 0));

                Button btna = (Button) alarmDlg.findViewById(R.id.AlarmDismiss);
                btna.setOnClickListener(new AlarmDialogClickListener(this, 11));

                btna = (Button) alarmDlg.findViewById(R.id.AlarmSnooze);
                btna.setOnClickListener(new AlarmDialogClickListener(this, 12));

                btna = (Button) alarmDlg.findViewById(R.id.AlarmEdit);
                btna.setOnClickListener(new AlarmDialogClickListener(this, 13));
                btna.setOnLongClickListener(new AlarmLongClickListener(this, 5));

                btna = (Button) alarmDlg.findViewById(R.id.SnoozeE);
                btna.setOnClickListener(new AlarmDialogClickListener(this, 14));
                btna.setOnLongClickListener(new AlarmLongClickListener(this, 6));

                ImageButton activitybutton = (ImageButton) alarmDlg.findViewById(R.id.AlarmClock);
                activitybutton.setOnClickListener(new AlarmDialogClickListener(this, 0));

                ListView alarmlist = (ListView) alarmDlg.findViewById(R.id.DisplayAlarmList);
                alarmlist.setOnItemClickListener(alarmListClicker);
                alarmlist.setOnItemLongClickListener(alarmListLongClicker);

                alarmDlg.setOnCancelListener(new AlarmCancelListener(this, 0));
                activeDialog = alarmDlg;
                break;

            case 1:
                snoozeDlg = new Dialog(activeInstance);
                snoozeDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

                snoozeDlg.setContentView(R.layout.snooze);
                wmlp = snoozeDlg.getWindow().getAttributes();
                wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                snoozeDlg.getWindow().setAttributes(wmlp);
                snoozeDlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | (!AppSettings.getBoolean(AppSettings.showOverLockScreen) ? 0 : WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
                );

                btna = (Button) snoozeDlg.findViewById(R.id.SnoozeA);
                btna.setOnClickListener(new AlarmDialogClickListener(this, 1));
                btna.setOnLongClickListener(new AlarmLongClickListener(this, 0));

                RadioButton rdba = (RadioButton) snoozeDlg.findViewById(R.id.FromNow);
                rdba.setOnClickListener(new AlarmDialogClickListener(this, 2));

                rdba = (RadioButton) snoozeDlg.findViewById(R.id.FromStart);
                rdba.setOnClickListener(new AlarmDialogClickListener(this, 3));

                rdba = (RadioButton) snoozeDlg.findViewById(R.id.FromEnd);
                rdba.setOnClickListener(new AlarmDialogClickListener(this, 4));

                btna = (Button) snoozeDlg.findViewById(R.id.SnoozeB);
                btna.setOnClickListener(new AlarmDialogClickListener(this, 5));
                btna.setOnLongClickListener(new AlarmLongClickListener(this, 1));

                btna = (Button) snoozeDlg.findViewById(R.id.SnoozeC);
                btna.setOnClickListener(new AlarmDialogClickListener(this, 6));
                btna.setOnLongClickListener(new AlarmLongClickListener(this, 2));

                btna = (Button) snoozeDlg.findViewById(R.id.SnoozeD);
                btna.setOnClickListener(new AlarmDialogClickListener(this, 7));
                btna.setOnLongClickListener(new AlarmLongClickListener(this, 3));

                btna = (Button) snoozeDlg.findViewById(R.id.SnoozeFor);
                btna.setOnClickListener(new AlarmDialogClickListener(this, 8));
                btna.setOnLongClickListener(new AlarmLongClickListener(this, 4));

                btna = (Button) snoozeDlg.findViewById(R.id.SnoozeCancel);
                btna.setOnClickListener(new AlarmDialogClickListener(this, 9));

                snoozeDlg.setOnCancelListener(new AlarmCancelListener(this, 1));

                activitybutton = (ImageButton) snoozeDlg.findViewById(R.id.SnoozeAlarmClock);
                activitybutton.setOnClickListener(new AlarmDialogClickListener(this, 10));

                activeDialog = snoozeDlg;
                break;
        }
        return activeDialog;
    }

    /**
     * Stops the auto-snooze timer. If a dialog is still up when the activity goes away, every
     * alarm is snoozed without a toast or counter reset, so the alarms go into the pending snooze
     * table. Then sound stops, the wake lock is released and activeInstance is cleared.
     */
    @Override
    public final void onDestroy() {
        Handler handler = tAutoHandler;
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                CalendarUtils.logException(activeInstance, "AlarmActivity.onDestroy()", "Unable to Remove Callback on tAutoHandler?!", e);
            }
        }
        CalendarUtils.log(activeInstance, "AlarmActivity.onDestroy() entered");
        if (snoozeDlg != null || alarmDlg != null) {
            snoozeAllAlarms(false, false);
        }
        killSounds(true);
        CalendarMain.launchedToHandleAlarms = false;
        activeInstance = null;
        super.onDestroy();
    }

    /**
     * Called once the speech engine has started; it queues the spoken announcement. First come a
     * silence and the configured prefix. Then, for each saved alarm not tagged NoVoiceAlarm, its
     * text is spoken, with a "next alarm" phrase between items, a past-due or future day count for
     * floating items, and a time-until phrase for starts still ahead. Every utterance uses the
     * non-final id, which onUtteranceCompleted ignores. The closing silence uses the final id, and
     * its completion starts the sound. If the engine failed, a toast appears and the sound starts
     * at once. When speech is off, the ringer is silenced or no alarms are saved, nothing is
     * queued.
     */
    @Override
    public final void onInit(int status) {
        if (AppSettings.getBoolean(AppSettings.speakAlarms) && !ringerSilenced() && CalendarUtils.savedTabsOfLastAlarm != null) {
            TextToSpeech speech = tts;
            if (speech != null) {
                speech.setOnUtteranceCompletedListener(this);
                // The settings are stored in hundredths: 150 gives a pitch of 1.5, and 100 gives
                // the normal rate.
                float pitch = AppSettings.getInt(AppSettings.speechPitch) / 100f;
                float rate = AppSettings.getInt(AppSettings.speechRate) / 100f;
                tts.setPitch(pitch);
                tts.setSpeechRate(rate);
                HashMap<String, String> params = new HashMap<>();
                params.put("streamType", String.valueOf(AppSettings.getBoolean(AppSettings.useNotificationStream) ? 5 : 4));
                params.put("utteranceId", "Pimlical/NotLastUtterance");
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.getDefault());
                    String prefix = AppSettings.getString(AppSettings.speechPrefix);
                    // each leading comma adds a second of silence before speaking
                    int leadingPause = 0;
                    for (; prefix.length() > 0 && prefix.startsWith(","); prefix = prefix.substring(1)) {
                        leadingPause += 1000;
                    }
                    // Queue mode 0 (flush) in this first silence drops anything queued earlier.
                    // Every later call uses 1 (add) to append.
                    if (leadingPause > 0) {
                        tts.playSilentUtterance(leadingPause, 0, "Pimlical/NotLastUtterance");
                    } else {
                        tts.playSilentUtterance(200L, 0, "Pimlical/NotLastUtterance");
                    }
                    // each trailing comma adds a second of silence after the prefix
                    int trailingPause = 0;
                    // For example, a prefix ",,Alarm," gives a 2000 ms pause before speaking. The
                    // remaining "Alarm," then loses its last comma, which adds a 1000 ms pause
                    // after "Alarm" is spoken.
                    for (; prefix.length() > 0 && prefix.endsWith(","); prefix = StringHelpers.dropLastChars(prefix, 1, 0)) {
                        trailingPause += 1000;
                    }
                    tts.speak(prefix, 1, params);
                    if (trailingPause > 0) {
                        tts.playSilentUtterance(trailingPause, 1, "Pimlical/NotLastUtterance");
                    } else {
                        tts.playSilentUtterance(200L, 1, "Pimlical/NotLastUtterance");
                    }
                    // firstSpoken keeps the "next alarm" separator from being spoken before the
                    // first item.
                    boolean firstSpoken = true;
                    for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
                        int recPtr = CalendarUtils.findRecordIndex(CalendarUtils.savedTabsOfLastAlarm[i].uniqueID);
                        if (recPtr >= 0) {
                            CALrec item = CalendarUtils.getRecord(recPtr, true);
                            if (!item.deleted && !item.actionTags.contains("NoVoiceAlarm")) {
                                String spoken = BackupManager.formatDueDateText(DateType.today(), item, CalendarUtils.cleanDescription(item.description, true),
                                        AppSettings.getBoolean(AppSettings.alarmListOption), true);
                                if (!firstSpoken) {
                                    tts.playSilentUtterance(100L, 1, "Pimlical/NotLastUtterance");
                                    tts.speak(CalendarMain.resources.getString(R.string.NextAlarm), 1, params);
                                    tts.playSilentUtterance(50L, 1, "Pimlical/NotLastUtterance");
                                }
                                // For floating items the text starts with floatingPrefix and a
                                // signed day count. A negative count is spoken as past due and a
                                // positive one as in the future. The text is then cut to the part
                                // that splitPart picks with index 1 after floatingSuffix.
                                if (item.floating != null && spoken.startsWith(CalendarUtils.floatingPrefix)) {
                                    int days = AppSettings.parseInt(spoken.substring(CalendarUtils.floatingPrefix.length()));
                                    if (days < 0) {
                                        TextToSpeech pastDueSpeech = tts;
                                        StringBuilder builder = new StringBuilder()
                                                .append(CalendarMain.resources.getString(R.string.PastDue)).append(-days);
                                        pastDueSpeech.speak(StringHelpers.appendResource(CalendarMain.resources, R.string.Days, builder), 1, params);
                                        tts.playSilentUtterance(100L, 1, "Pimlical/NotLastUtterance");
                                    } else if (days > 0) {
                                        TextToSpeech futureSpeech = tts;
                                        StringBuilder builder = new StringBuilder()
                                                .append(CalendarMain.resources.getString(R.string.InFuture)).append(days);
                                        futureSpeech.speak(StringHelpers.appendResource(CalendarMain.resources, R.string.Days, builder), 1, params);
                                        tts.playSilentUtterance(100L, 1, "Pimlical/NotLastUtterance");
                                    }
                                    spoken = StringHelpers.splitPart(spoken, CalendarUtils.floatingSuffix, 1);
                                }
                                // The time-until phrase is built only for items whose local start
                                // is after now.
                                if ((item.adjustedApptStartDateTime = DateType.toLocal(activeInstance,
                                        item.apptStartDateTime)).isAfter(DateType.now())) {
                                    StringBuilder builder = new StringBuilder();
                                    DateType startDT = DateType.toLocal(activeInstance, item.apptStartDateTime);
                                    if (!item.apptStartDateTime.timed) {
                                        CalendarUtils.adjustUntimed(startDT);
                                    }
                                    String timeUntil;
                                    describeTimeUntil: {
                                        // For repeating items the search starts from now. A daily
                                        // repeat (type 1) starts a day earlier only when the
                                        // stored start is on another day and its time of day is
                                        // still ahead. Other repeat types always start a day
                                        // earlier. The occurrence's time of day then comes from
                                        // the start converted on that date. If no occurrence is
                                        // found, the phrase is left empty.
                                        if (item.repeat != null) {
                                            DateType originalDT = DateType.copyOf(startDT);
                                            startDT = DateType.now();
                                            if (item.repeat.repeatType == 1) {
                                                if (originalDT.isDifferentDay(startDT) && startDT.compareTime(originalDT) < 0) {
                                                    startDT.addDays(-1);
                                                }
                                            } else {
                                                startDT.addDays(-1);
                                            }
                                            if (!CalendarUtils.findNextOccurrence(item, startDT)) {
                                                timeUntil = "";
                                                break describeTimeUntil;
                                            }
                                            startDT.copyTimeFrom(DateType.toLocalOn(activeInstance, item.apptStartDateTime, startDT));
                                            if (!item.apptStartDateTime.timed) {
                                                CalendarUtils.adjustUntimed(startDT);
                                            }
                                        }
                                        // A negative gap becomes zero. For example, a start at
                                        // 10:30 with the current minute at 10:15 gives 900
                                        // seconds.
                                        int secondsUntil = (int) (startDT.toSeconds() - DateType.nowToMinute().toSeconds());
                                        if (secondsUntil < 0) {
                                            secondsUntil = 0;
                                        }
                                        String duration = DateType.formatDuration(secondsUntil, false);
                                        // For untimed items the duration text is cut after the day
                                        // unit. For example, "2d 5h" with the day abbreviation "d"
                                        // becomes "2d".
                                        if (!item.apptStartDateTime.timed) {
                                            // untimed items only mention the days
                                            int dayKey = AppSettings.dayAbbreviation;
                                            int dayPos = duration.indexOf(AppSettings.getString(dayKey));
                                            if (dayPos > 0) {
                                                duration = duration.substring(0, AppSettings.getString(dayKey).length() + dayPos);
                                            }
                                        }
                                        // replace the unit abbreviations with spoken words
                                        int hourKey = AppSettings.hourAbbreviation;
                                        String withHours;
                                        // The leading space makes each check match only a count of
                                        // exactly one, so "11h" with the hour abbreviation "h"
                                        // still takes the plural word. Hours, days and minutes are
                                        // replaced in that order.
                                        if ((" " + duration).contains(" 1" + AppSettings.getString(hourKey))) {
                                            String oneHour = "1" + AppSettings.getString(hourKey);
                                            StringBuilder wordBuilder = new StringBuilder();
                                            withHours = AppSettings.replace(duration, oneHour, StringHelpers.appendResourceWith(CalendarMain.resources, R.string.OneHour, wordBuilder, ", "));
                                        } else {
                                            String hourUnit = AppSettings.getString(hourKey);
                                            StringBuilder wordBuilder = new StringBuilder();
                                            withHours = AppSettings.replace(duration, hourUnit, StringHelpers.appendResourceWith(CalendarMain.resources, R.string.Hours, wordBuilder, ", "));
                                        }
                                        int dayKey = AppSettings.dayAbbreviation;
                                        String withDays;
                                        if ((" " + withHours).contains(" 1" + AppSettings.getString(dayKey))) {
                                            String oneDay = "1" + AppSettings.getString(dayKey);
                                            StringBuilder wordBuilder = new StringBuilder();
                                            withDays = AppSettings.replace(withHours, oneDay, StringHelpers.appendResourceWith(CalendarMain.resources, R.string.OneDay, wordBuilder, ", "));
                                        } else {
                                            String dayUnit = AppSettings.getString(dayKey);
                                            StringBuilder wordBuilder = new StringBuilder();
                                            withDays = AppSettings.replace(withHours, dayUnit, StringHelpers.appendResourceWith(CalendarMain.resources, R.string.Days, wordBuilder, ", "));
                                        }
                                        int minuteKey = AppSettings.minuteAbbreviation;
                                        if ((" " + withDays).contains(" 1" + AppSettings.getString(minuteKey))) {
                                            String oneMinute = "1" + AppSettings.getString(minuteKey);
                                            StringBuilder wordBuilder = new StringBuilder();
                                            timeUntil = AppSettings.replace(withDays, oneMinute,
                                                    StringHelpers.appendResourceWith(CalendarMain.resources, R.string.OneMinuteString, wordBuilder, ", "));
                                        } else {
                                            String minuteUnit = AppSettings.getString(minuteKey);
                                            StringBuilder wordBuilder = new StringBuilder();
                                            timeUntil = AppSettings.replace(withDays, minuteUnit, StringHelpers.appendResourceWith(CalendarMain.resources, R.string.Minutes, wordBuilder, ", "));
                                        }
                                        // A non-empty result gets the "in" word in front of it.
                                        if (timeUntil.length() > 0) {
                                            StringBuilder wordBuilder = new StringBuilder();
                                            timeUntil = StringHelpers.appendResourceJoined(CalendarMain.resources, R.string.in, wordBuilder, " ", timeUntil);
                                        }
                                    }
                                    spoken = StringHelpers.joinTwo(builder, timeUntil, spoken);
                                }
                                tts.speak(spoken, 1, params);
                                firstSpoken = false;
                            }
                        }
                    }
                    params.put("utteranceId", "Pimlical/NotLastUtterance");
                    // This closing one-second silence carries the final utterance id, so its
                    // completion is what starts the sound.
                    tts.playSilentUtterance(1000L, 1, "PimlicalLastUtterance");
                    return;
                }
                Context context = activeInstance;
                CalendarMain.showToast(context, context.getApplicationContext().getResources().getString(R.string.CouldNotSpeakText), -1);
                onUtteranceCompleted("PimlicalLastUtterance");
            }
        }
    }

    /**
     * Handles a new intent sent to the running instance. A finish request closes the dialogs,
     * resets the ignored counter, reschedules and finishes. Any other intent only goes through the
     * default handling.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        activeInstance = this;
        CalendarUtils.log(this, "AlarmActivity.onNewIntent() entered");
        Bundle extras = intent.getExtras();
        if (extras != null && extras.getBoolean("AlarmActivityFinish")) {
            closeAlarmDialogs(activeInstance, true, true);
            finish();
            return;
        }
        super.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        CalendarUtils.log(activeInstance, "AlarmActivity.onPause() entered");
        super.onPause();
    }

    /**
     * Refreshes the dialog content each time showDialog is called. For the alarm dialog it labels
     * the quick-snooze button, puts dlgDT's time in the title, and loads listOfAlarms with every
     * row checked, so an action taken without changes applies to all alarms. For the snooze dialog
     * it uses the item's description as the title when exactly one row is selected and the
     * multiple-items text otherwise. It also labels the four preset buttons and fills the spinner
     * from the snoozeChoices setting.
     */
    @Override
    public final void onPrepareDialog(int id, Dialog dialog) {
        CalendarMain.resources = this.getResources();
        switch (id) {
            case 0:
                alarmDlg = dialog;
                ((Button) dialog.findViewById(R.id.SnoozeE)).setText(DateType.formatDuration(AppSettings.getInt(AppSettings.quickSnoozeSeconds), true) + " +");
                // Clearing launchedToHandleAlarms here lets scheduleNextAlarm run without
                // superForce once the dialog is showing.
                CalendarMain.launchedToHandleAlarms = false;
                TextView alarmTitle = (TextView) alarmDlg.findViewById(R.id.AlarmTitle);
                StringBuilder titleBuilder = new StringBuilder();
                StringHelpers.appendResourceAndText(CalendarMain.resources, R.string.AlarmDialogTitle, titleBuilder, " ");
                alarmTitle.setText(titleBuilder.append(dlgDT.formatTime()).toString());

                ArrayAdapter<String> alarms = new ArrayAdapter<>(this,
                        R.layout.listrowmultiplechoice,
                        listOfAlarms);
                ListView alarmlist = (ListView) alarmDlg.findViewById(R.id.DisplayAlarmList);
                alarmlist.setAdapter(alarms);
                for (int i = 0; i < alarms.getCount(); i++) {
                    alarmlist.setItemChecked(i, true);
                }
                break;

            case 1:
                snoozeDlg = dialog;
                TextView caption = ((TextView) dialog.findViewById(R.id.SnoozeTitle));

                int singular = -1;
                boolean singleSelection = false;
                // singular ends at the first selected row. singleSelection becomes false as soon
                // as a second selected row is found.
                for (int i = 0; i < selectedAlarmList.size(); i++) {
                    if (selectedAlarmList.get(i)) {
                        if (singular == -1) {
                            singleSelection = true;
                            singular = i;
                        } else {
                            singleSelection = false;
                        }
                    }
                }
                ((RadioButton) snoozeDlg.findViewById(R.id.FromStart)).setEnabled(true);
                ((RadioButton) snoozeDlg.findViewById(R.id.FromEnd)).setEnabled(true);
                if (!singleSelection) {
                    caption.setText(CalendarMain.resources.getString(R.string.MultipleItems));
                    DateType useDT = null, useET = null;
                    // The start and end radio buttons stay enabled only when every saved alarm,
                    // selected or not, has the same start time or end time. The loop stops once
                    // both buttons are disabled.
                    for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
                        int recPtr = CalendarUtils.findRecordIndex(CalendarUtils.savedTabsOfLastAlarm[i].uniqueID);
                        if (recPtr >= 0) {
                            CALrec item = CalendarUtils.getRecord(recPtr, true);
                            if (useDT == null) {
                                useDT = item.apptStartDateTime;
                            } else if (!DateType.equalDateTime(useDT, item.apptStartDateTime)) {
                                // all must be the same across the selection
                                ((RadioButton) snoozeDlg.findViewById(R.id.FromStart)).setEnabled(false);
                                if (!((RadioButton) snoozeDlg.findViewById(R.id.FromEnd)).isEnabled()) {
                                    break;
                                }
                            }
                            if (useET == null) {
                                useET = item.apptEndDateTime;
                            } else if (!DateType.equalDateTime(useET, item.apptEndDateTime)) {
                                // all must be the same across the selection
                                ((RadioButton) snoozeDlg.findViewById(R.id.FromEnd)).setEnabled(false);
                                if (!((RadioButton) snoozeDlg.findViewById(R.id.FromStart)).isEnabled()) {
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    int recPtr = CalendarUtils.findRecordIndex(CalendarUtils.savedTabsOfLastAlarm[singular].uniqueID);
                    if (recPtr >= 0) {
                        caption.setText(CalendarUtils.cleanDescription(CalendarUtils.getRecord(recPtr, true).description, true));
                    } else {
                        caption.setText("");
                    }
                }
                ((Button) snoozeDlg.findViewById(R.id.SnoozeA)).setText(DateType.formatDuration(AppSettings.getInt(AppSettings.snoozeASeconds), true) + " +");
                ((Button) snoozeDlg.findViewById(R.id.SnoozeB)).setText(DateType.formatDuration(AppSettings.getInt(AppSettings.snoozeBSeconds), true) + " +");
                ((Button) snoozeDlg.findViewById(R.id.SnoozeC)).setText(DateType.formatDuration(AppSettings.getInt(AppSettings.snoozeCSeconds), true) + " +");
                ((Button) snoozeDlg.findViewById(R.id.SnoozeD)).setText(DateType.formatDuration(AppSettings.getInt(AppSettings.snoozeDSeconds), true) + " +");
                Spinner syncInterval = (Spinner) snoozeDlg.findViewById(R.id.SnoozeSpinner);
                String[] choices = AppSettings.splitList(AppSettings.getString(AppSettings.snoozeChoices));
                ArrayAdapter<String> spin = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, choices);
                syncInterval.setAdapter(spin);
                spin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
        }
    }

    @Override
    public final void onResume() {
        CalendarUtils.log(activeInstance, "AlarmActivity.onResume() entered");
        CalendarUtils.newCalendar().getTime();
        super.onResume();
    }

    /**
     * If the activity stops while a dialog is still shown, the time since the alarm broadcast
     * decides what happens. Beyond dormancyThreshold seconds, all alarms are snoozed; otherwise
     * the auto-snooze timer is reset to that threshold. For example, a 60-second threshold with a
     * broadcast 90 seconds ago gives 90000 ms, which is over 60000, so everything is snoozed. With
     * no broadcast time recorded, the timer is simply reset. The screen timeout is read only for
     * the log.
     */
    @Override
    public final void onStop() {
        CalendarUtils.log(activeInstance, "AlarmActivity.onStop() entered");
        super.onStop();
        if (alarmDlg != null || snoozeDlg != null) {
            CalendarUtils.log(activeInstance, new StringBuilder("AlarmActivity.onStop(): ").append(alarmDlg != null ? "Alarm " : "")
                    .append(snoozeDlg != null ? "and Snooze" : "").append(" Dialog(s) displaying (??!!)").toString());
            int screenTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout", -1);
            if (AlarmReceiver.timeUsed == null) {
                CalendarUtils.log(activeInstance, "AlarmActivity.onStop() Alarm/Snooze Dialogs displaying! And AlarmReceiver.timeUsed = null");
                resetAutoSnoozeInterval(AppSettings.getInt(AppSettings.dormancyThreshold));
            } else {
                long dormancy = System.currentTimeMillis() - AlarmReceiver.timeUsed;
                int thresholdKey = AppSettings.dormancyThreshold;
                if (dormancy > AppSettings.getInt(thresholdKey) * 1000L) {
                    CalendarUtils.log(activeInstance, "AlarmActivity.onStop() after Threshold time, Alarm/Snooze Dialogs displaying! AutoSnoozing ALL alarms. Dormancy="
                            + dormancy + "ms. ScreenTimeOut=" + screenTimeout / 1000 + "s.");
                    snoozeAllAlarms(false, true);
                } else {
                    CalendarUtils.log(activeInstance, "AlarmActivity.onStop() LESS than Threshold time, Alarm/Snooze Dialogs displaying! NOT AutoSnoozing alarms. Dormancy="
                            + dormancy + "ms. ScreenTimeOut=" + screenTimeout / 1000 + "s. Resetting AutoSnooze timer to trigger in "
                            + DateType.formatDuration(AppSettings.getInt(thresholdKey), true));
                    resetAutoSnoozeInterval(AppSettings.getInt(thresholdKey));
                }
            }
        }
    }

    /**
     * Starts the alarm sound and vibration after the final utterance, or at once when speech is
     * skipped. It acts only when there has been no forced exit, no notification launch and no user
     * action, the alarm wake lock is held, and the activity is not finishing; otherwise it logs
     * why. Other utterance ids return without doing anything.
     */
    @Override
    public final void onUtteranceCompleted(String utteranceId) {
        if (!forceExitFromNotification && !launchedFromNotification && !userActive && AlarmReceiver.alarmWakeLock != null && !isFinishing()) {
            if (utteranceId.equalsIgnoreCase("PimlicalLastUtterance")) {
                if (CalendarUtils.savedTabsOfLastAlarm == null) {
                    CalendarUtils.log(activeInstance, "onUtteranceCompleted() AlarmScanner.savedTabsOfLastAlarm was NULL (?)");
                    return;
                }
                // firstUnsnoozed is the first tab that is not a snooze, or -1 when every tab is
                // one.
                int firstUnsnoozed = -1;
                for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
                    if (!CalendarUtils.savedTabsOfLastAlarm[i].tabString.startsWith("snooze")) {
                        firstUnsnoozed = i;
                        break;
                    }
                }
                Uri uri = null;
                String soundPath = null;
                // when every alarm is a snoozed one, the snooze sound is preferred
                if (firstUnsnoozed == -1) {
                    String snoozeSound = AppSettings.getString(AppSettings.snoozeAlarmSound);
                    if (snoozeSound != null && snoozeSound.length() > 0) {
                        soundPath = snoozeSound;
                    }
                }
                // The sound is chosen in this order: the all-snoozed sound, then the custom sound
                // of the first unsnoozed tab's record (or the first tab's), then the floating
                // sound for floating items, then the default sound.
                if (soundPath == null) {
                    int tabIndex = firstUnsnoozed == -1 ? 0 : firstUnsnoozed;
                    int recPtr = CalendarUtils.findRecordIndex(CalendarUtils.savedTabsOfLastAlarm[tabIndex].uniqueID);
                    if (recPtr >= 0) {
                        CALrec item = CalendarUtils.getRecord(recPtr, true);
                        soundPath = getCustomAlarmSound(item);
                        if (soundPath == null || soundPath.length() == 0) {
                            soundPath = AppSettings.getString(AppSettings.defaultAlarmSound);
                            if (item.floating != null) {
                                String floatingSound = AppSettings.getString(AppSettings.floatingAlarmSound);
                                if (floatingSound != null && floatingSound.length() > 0) {
                                    soundPath = floatingSound;
                                }
                            }
                        }
                    }
                }
                // A value with a '|' after its first character is cut down by splitPart with index
                // 1, the same way getCustomAlarmSound does it.
                if (soundPath != null && soundPath.length() > 0 && soundPath.indexOf("|") > 0) {
                    soundPath = StringHelpers.splitPart(soundPath, "|", 1);
                }
                if (soundPath != null && soundPath.length() > 0) {
                    uri = Uri.parse(soundPath);
                }
                int streamType = 4;
                // When no usable sound is set, the system default alarm sound is tried, then the
                // notification sound, then the ringtone.
                if (uri == null) {
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    if (uri == null) {
                        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        if (uri == null) {
                            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        }
                    }
                }
                // A second call while a player already exists does not start another one.
                if (!ringerSilenced() && uri != null && AlarmReceiver.alarmWakeLock != null && mediaPlayer == null) {
                    Context context = CalendarMain.getMainApplicationContext(activeInstance);
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    MediaPlayer player = mediaPlayer = new MediaPlayer();
                    if (!userActive) {
                        try {
                            // The play count only controls the sound. Vibration below runs even
                            // when the count is zero.
                            if (alarmRepeatCount > 0) {
                                player.reset();
                                mediaPlayer.setDataSource(context, uri);
                                if (AppSettings.isSet(AppSettings.useNotificationStream) && AppSettings.getBoolean(AppSettings.useNotificationStream)) {
                                    streamType = 5;
                                }
                                // A muted stream leaves the player created but silent.
                                int streamVolume = audioManager.getStreamVolume(streamType);
                                if (streamVolume != 0) {
                                    mediaPlayer.setAudioStreamType(streamType);
                                    mediaPlayer.setOnCompletionListener(this);
                                    MediaPlayer current = mediaPlayer;
                                    float volume = streamVolume;
                                    current.setVolume(volume, volume);
                                    mediaPlayer.setLooping(false);
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                }
                            }
                            int ringerMode = audioManager.getRingerMode();
                            // Vibration needs the setting on and the ringer not in silent mode.
                            // With a positive vibrationSeconds, the one-shot waveform is 0 ms off,
                            // that many seconds on, then 1 ms off; for example, 3 gives 3000 ms.
                            // With zero, 500 ms on and 200 ms off repeats from index 0 until
                            // killSounds cancels it.
                            if (AppSettings.isSet(AppSettings.vibrateOnAlarm) && AppSettings.getBoolean(AppSettings.vibrateOnAlarm)) {
                                if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                                    int vibrateSeconds = AppSettings.getInt(AppSettings.vibrationSeconds);
                                    long[] repeatingPattern = {0L, 500L, 200L};
                                    long[] singlePattern = new long[3];
                                    singlePattern[0] = 0L;
                                    long duration = singlePattern[1] = vibrateSeconds * 1000L;
                                    singlePattern[2] = 1L;
                                    try {
                                        if ((vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).hasVibrator()) {
                                            // API 26 and above use VibrationEffect. Older versions
                                            // use the legacy vibrate calls with the same timings.
                                            if (Build.VERSION.SDK_INT >= 26) {
                                                if (vibrateSeconds > 0) {
                                                    vibrator.vibrate(VibrationEffect.createWaveform(singlePattern, -1));
                                                } else {
                                                    vibrator.vibrate(VibrationEffect.createWaveform(repeatingPattern, 0));
                                                }
                                                CalendarUtils.log(context,
                                                        "onUtteranceCompleted(): Vibration - using createWaveForm() - just invoked for Alarm, pattern: "
                                                        + vibrateSeconds);
                                            } else {
                                                if (vibrateSeconds > 0) {
                                                    vibrator.vibrate(duration);
                                                } else {
                                                    vibrator.vibrate(repeatingPattern, 0);
                                                }
                                                CalendarUtils.log(context,
                                                        "onUtteranceCompleted(): Vibration (using deprecated API-25 fcn) just invoked for Alarm, pattern: "
                                                        + vibrateSeconds);
                                            }
                                        } else {
                                            CalendarUtils.log(context,
                                                    "onUtteranceCompleted(): Vibration skipped as this device does not support vibration");
                                        }
                                    } catch (Exception e) {
                                        CalendarUtils.logException(context, "onUtteranceCompleted():", "Vibration caused Exception Error", e);
                                    }
                                } else {
                                    CalendarUtils.log(context, "onUtteranceCompleted(): RINGER MODE was set to SILENT");
                                }
                            }
                            isFinishing();
                            return;
                        } catch (Exception e) {
                            // Media player failures are logged, and the player field is left as it
                            // is.
                            CalendarUtils.log(context,
                                    "onUtteranceCompleted() - Exception error from Android OS with Media Player: "
                                    .concat(mediaPlayer == null ? "Null" : "Non-Null"));
                            return;
                        }
                    }
                }
                return;
            }
            return;
        }
        CalendarUtils.log(activeInstance, new StringBuilder("onUtteranceCompleted() exiting with ").append(forceExitFromNotification ? "-ForceExitFromNotification" : "")
                .append(userActive ? "-userActive: True " : "").append(launchedFromNotification ? "-launchedFromNotificationManager: True " : "")
                .append(AlarmReceiver.alarmWakeLock == null ? "-LockStatic Set" : "")
                .append(isFinishing() ? "-isFinishing(): True " : "").toString());
    }

    /**
     * Removes each selected position from savedTabsOfLastAlarm. It walks from the highest key
     * down, so the positions still to be visited keep their index; for example, tabs A, B, C with
     * 0 and 2 selected leave only B. Removing the last remaining tab clears the array. With tabs
     * left, the list is rebuilt, the alarm dialog is shown again with every row checked, and any
     * snooze dialog is closed. With none left, the activity exits and reschedules.
     */
    public final void removeCheckedAlarms() {
        SparseBooleanArray checked = selectedAlarmList;
        if (checked != null) {
            for (int i = checked.size() - 1; i >= 0; i--) {
                if (selectedAlarmList.get(i)) {
                    TabSlotType[] savedTabs = CalendarUtils.savedTabsOfLastAlarm;
                    if (savedTabs != null && savedTabs.length > 1) {
                        TabSlotType[] remaining = new TabSlotType[savedTabs.length - 1];
                        int kept = 0;
                        for (int j = 0; j < CalendarUtils.savedTabsOfLastAlarm.length; j++) {
                            if (j != i) {
                                remaining[kept] = CalendarUtils.savedTabsOfLastAlarm[j];
                                kept++;
                            }
                        }
                        CalendarUtils.savedTabsOfLastAlarm = remaining;
                        continue;
                    }
                    CalendarUtils.savedTabsOfLastAlarm = null;
                }
            }
        }
        if (CalendarUtils.savedTabsOfLastAlarm != null) {
            setupAlarmSelectionList();
            showDialog(0);
            Dialog snoozeDialog = snoozeDlg;
            if (snoozeDialog != null) {
                snoozeDialog.dismiss();
                snoozeDlg = null;
            }
        } else {
            exitAlarmActivity(true);
        }
    }

    /**
     * Starts the auto-snooze countdown again at the full autoSnoozeDelay, replacing any pending
     * one.
     */
    public final void restartAutoSnooze() {
        resetAutoSnoozeInterval(AppSettings.getInt(AppSettings.autoSnoozeDelay));
    }

    /**
     * Replaces any pending auto-snooze with a new one due after seconds; for example, 300 posts
     * SnoozeAllAfterInterval 300000 ms ahead. Zero or negative seconds leave nothing pending,
     * because earlier callbacks have already been removed. The handler is created on first use.
     */
    public final void resetAutoSnoozeInterval(int seconds) {
        Handler handler = tAutoHandler;
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                CalendarUtils.logException(activeInstance, "AlarmActivity.resetAutoSnoozeInterval()", "Unable to Remove Callback on tAUtoHandler?!", e);
            }
        } else {
            CalendarUtils.log(activeInstance, "AlarmActivity.resetAutoSnoozeInterval() - tAutoHandler was null (?!)");
            tAutoHandler = new Handler();
        }
        long delay = seconds * 1000L;
        if (delay > 0L) {
            if (!tAutoHandler.postDelayed(SnoozeAllAfterInterval, delay)) {
                CalendarUtils.log(activeInstance, "AlarmActivity.resetAutoSnoozeInterval() - Unable to postDelayed snooze for snoozeInterval: ("
                        + delay);
            }
            autoSnoozeTime = System.currentTimeMillis() + delay;
            CalendarUtils.log(activeInstance, "AlarmActivity.resetAutoSnoozeInterval() - Autosnooze Interval set to "
                    + DateType.fromSeconds(activeInstance, autoSnoozeTime / 1000L).format(false));
        } else {
            CalendarUtils.log(activeInstance, "AlarmActivity.resetAutoSnoozeInterval() - SecondsToAutoSnooze was 0 (?!)");
        }
    }

    /**
     * Snoozes every selected alarm by seconds, measured from a reference chosen by snoozeFrom: 0
     * means now, -1 before the item's start, 1 before its end, and 2 reads the snooze dialog's
     * radio buttons. Each result is rounded up to a whole minute and added to the pending table
     * unless it falls in the past. A notification may then be posted for the earliest snooze, the
     * snoozed rows are removed through removeCheckedAlarms, and the ignored counter is reset if
     * asked.
     */
    public final void snoozeAlarmsFor(int seconds, int snoozeFrom, boolean clearIgnoredCount) {
        boolean scheduled;
        if (selectedAlarmList != null) {
            scheduled = false;
            nextSelection:
            for (int i = 0; i < selectedAlarmList.size(); i++) {
                if (selectedAlarmList.get(i)) { //if checked
                    // If this item is a replay of an item already being snoozed, just ignore it
                    if (CalendarUtils.savedTabsOfLastAlarm[i].tabString.startsWith("SNOOZE")) {
                        for (int j = 0; j < CalendarUtils.savedTabsOfLastAlarm.length; j++) {
                            if (j != i && CalendarUtils.sameUID(CalendarUtils.savedTabsOfLastAlarm[j].uniqueID, CalendarUtils.savedTabsOfLastAlarm[i].uniqueID)) {
                                continue nextSelection;
                            }
                        }
                    }
                    // A snooze must land at least two seconds past the current minute.
                    DateType earliestAllowed = DateType.nowToMinute();
                    earliestAllowed.addSeconds(2L);
                    int recPtr = CalendarUtils.findRecordIndex(CalendarUtils.savedTabsOfLastAlarm[i].uniqueID);
                    if (recPtr < 0) {
                        CalendarUtils.log(activeInstance, "SetSnoozeTime(): Item mysteriously disappeared?!");
                    } else {
                        CALrec item = CalendarUtils.getRecord(recPtr, true);
                        CalendarUtils.cleanDescription(item.description, true);
                        int from;
                        if (snoozeFrom == 2) {
                            // use dialog's selected widget
                            if (snoozeDlg != null && ((RadioButton) snoozeDlg.findViewById(R.id.FromStart)).isChecked()) {
                                from = -1;
                            } else if (snoozeDlg != null && ((RadioButton) snoozeDlg.findViewById(R.id.FromEnd)).isChecked()) {
                                from = 1;
                            } else {
                                from = 0;
                            }
                        } else {
                            from = snoozeFrom;
                        }
                        DateType dt;
                        // "From now" adds seconds to the current minute.
                        if (from == 0) {
                            dt = DateType.nowToMinute();
                            dt.addSeconds(seconds);
                        } else if (from == -1) {
                            if (item.repeat == null) {
                                dt = DateType.toLocal(activeInstance, item.apptStartDateTime);
                            } else {
                                dt = DateType.today();
                                dt.addSeconds(seconds);
                                if (CalendarUtils.findNextOccurrence(item, dt)) {
                                    dt.copyTimeFrom(DateType.toLocal(activeInstance, item.apptStartDateTime));
                                }
                            }
                            dt.addSeconds(-seconds);
                            if (dt.compareDateTime(earliestAllowed) < 0) {
                                dt = DateType.nowToMinute();
                                dt.addSeconds(60L);
                                CalendarMain.showToast(activeInstance, CalendarMain.resources.getString(R.string.SnoozeInPast), -1);
                            }
                        } else {
                            // "Before end" works the same way from the end time but has no
                            // fallback. A past result is reported below and skipped.
                            if (item.repeat == null) {
                                dt = DateType.toLocal(activeInstance, item.apptEndDateTime);
                            } else {
                                dt = DateType.today();
                                dt.addSeconds(seconds);
                                if (CalendarUtils.findNextOccurrence(item, dt)) {
                                    dt.copyTimeFrom(DateType.toLocal(activeInstance, item.apptEndDateTime));
                                }
                            }
                            dt.addSeconds(-seconds);
                        }
                        // round up to the start of the next minute
                        dt.addSeconds(59L);
                        // For example, 10:14:30 becomes 10:15:29 and then 10:15:00, while an exact
                        // 10:15:00 stays as it is.
                        dt.second = 0;
                        // No message is shown for secret items, because the message would include
                        // the description; the snooze is skipped either way.
                        if (dt.compareDateTime(earliestAllowed) < 0) {
                            if (!item.secret) {
                                String itemInfo = CalendarUtils.cleanDescription(item.description, true);
                                String shortInfo = itemInfo.substring(0, Math.min(20, itemInfo.length()));
                                DialogHelper.showMessage(-1, CalendarMain.appContext, CalendarMain.resources.getString(R.string.InvalidSnoozeTime),
                                        CalendarMain.resources.getString(R.string.SnoozeTimeFor) + " " + shortInfo + " "
                                        + CalendarMain.resources.getString(R.string.AndBeingSkipped) + " " + CalendarMain.resources.getString(R.string.SnoozeInPast));
                            }
                        } else {
                            addSnoozeTime(item, dt, false);
                        }
                    }
                    // scheduled is set for every selected row that was not skipped as a replay,
                    // even when its snooze was rejected.
                    scheduled = true;
                }
            }
        } else {
            scheduled = false;
        }
        // addSnoozeTime keeps the table in time order, so entry 0 is the earliest snooze. It is
        // rounded up to a minute for the notification.
        PendingSnoozeAlarm[] pendingTable = CalendarUtils.pendingSnoozeAlarmTable;
        long nextSnoozeMillis;
        if (pendingTable != null && pendingTable.length > 0) {
            DateType firstSnooze = (DateType) pendingTable[0].alarmDateTime.clone();
            if (firstSnooze.second > 0) {
                firstSnooze.second = 0;
                firstSnooze.addSeconds(60L);
            }
            nextSnoozeMillis = DateType.secondsOf(firstSnooze.toGmt(activeInstance)) * 1000L;
        } else {
            nextSnoozeMillis = 0L;
        }
        // The same version and setting rule as in exitAlarmActivity decides whether the
        // notification is posted.
        if (scheduled && (Build.VERSION.SDK_INT <= 28
                || (AppSettings.isSet(AppSettings.useNotificationAlarms) && !AppSettings.getBoolean(AppSettings.useNotificationAlarms)))) {
            AlarmActivity instance = activeInstance;
            NotificationReceiverActivity.createAlarmNotification2(instance, false, false, buildPendingSnoozeList(instance, nextSnoozeMillis), nextSnoozeMillis);
            CalendarUtils.log(activeInstance,
                    "snoozeAlarmsFor() set Next Alarm in Notification for "
                    + DateType.fromSeconds(activeInstance, nextSnoozeMillis / 1000L).format(false));
        }
        // Removing the snoozed rows either redisplays the remaining alarms or exits the activity.
        removeCheckedAlarms();
        if (clearIgnoredCount) {
            new File(StringHelpers.joinTwo(new StringBuilder(), AppSettings.dataDirName, "IgnoredAlarmCount.txt")).delete();
        }
    }

    /**
     * Selects every saved alarm and snoozes them all for autoSnoozeDuration from now. The pending
     * list carries the expected snooze time, now plus the duration; for example, 600 seconds gives
     * a time ten minutes ahead. When showToast is true, the list is shown along with any busy
     * reasons from statusNotes. Nothing happens when no alarms are saved.
     */
    public final void snoozeAllAlarms(boolean clearIgnoredCount, boolean showToast) {
        TabSlotType[] savedTabs = CalendarUtils.savedTabsOfLastAlarm;
        if (savedTabs != null && savedTabs.length != 0) {
            selectedAlarmList = new SparseBooleanArray(CalendarUtils.savedTabsOfLastAlarm.length);
            for (int i = 0; i < CalendarUtils.savedTabsOfLastAlarm.length; i++) {
                selectedAlarmList.put(i, true);
            }
            int durationKey = AppSettings.autoSnoozeDuration;
            snoozeAlarmsFor(AppSettings.getInt(durationKey), 0, clearIgnoredCount);
            AlarmActivity instance = activeInstance;
            String pendingList = buildPendingSnoozeList(instance, System.currentTimeMillis() + AppSettings.getInt(durationKey) * 1000L);
            if (showToast) {
                CalendarMain.showToast(activeInstance,
                        CalendarMain.resources.getString(R.string.AutoSnoozingFor) + " " + DateType.formatDuration(AppSettings.getInt(durationKey), true) + "\n" + pendingList,
                        1);
                if (statusNotes.length() > 0) {
                    CalendarMain.showToast(activeInstance, statusNotes.substring(2), -1);
                }
            }
            CalendarUtils.log(activeInstance,
                    "SnoozeAllAlarms(): " + CalendarMain.resources.getString(R.string.AutoSnoozingFor) + " "
                    + DateType.formatDuration(AppSettings.getInt(durationKey), true) + ": " + pendingList);
        }
    }
}

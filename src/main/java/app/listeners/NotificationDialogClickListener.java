/*
 * Handles button and list clicks in the alarm notification dialogs, with behaviour chosen by the
 * action code fixed at construction. Depending on the code it reschedules snoozed alarms and
 * reopens the calendar, cancels snooze, sets a snooze interval, opens one alarm for editing, or
 * dismisses the checked alarms. Most branches end by finishing the hosting activity. Shared state
 * sits in static fields of CalendarUtils and NotificationReceiverActivity, and pending alarms are
 * kept as newline-separated lines in LastAlarms.txt and NextAlarms.txt, which are reread, filtered
 * and rewritten here. After such changes the branches recompute a snooze time or ask for the next
 * alarm to be scheduled.
 */
package app.listeners;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import BraviVan.UniqueIDType;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.NotificationReceiverActivity;

import java.io.File;

public final class NotificationDialogClickListener implements DialogInterface.OnClickListener {
	/**
	 * Selects which switch branch onClick runs; the dialog's which argument is used only by the
	 * list branches.
	 */
	public final int action;
	public final NotificationReceiverActivity activity;
	
	public NotificationDialogClickListener(NotificationReceiverActivity parent, int replace) {
		this.action = replace;
		this.activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(action) {
			case 0:
				dialog.dismiss();
		        // Runs only when the first snooze slot is filled; each non-null snoozed alarm gets
		        // its own clone of cachedDate, so no two alarms share one DateType, and cachedDate
		        // is set to now if it was empty.
		        if (CalendarUtils.snoozeAlarms != null && CalendarUtils.snoozeAlarms[0] != null) {
		        	if (CalendarUtils.cachedDate == null) {
		        		CalendarUtils.cachedDate = DateType.currentDateTime();
		            }
		            for (int i=0; i<CalendarUtils.snoozeAlarms.length; i++) {
		                if (CalendarUtils.snoozeAlarms[i] != null) {
		                    CalendarUtils.snoozeAlarms[i].alarmDateTime = (DateType) CalendarUtils.cachedDate.clone();
		                }
		            }
		        }
		        
            	// The intent is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
            	// required; SINGLE_TOP with CLEAR_TOP brings an existing CalendarMain to the front
            	// instead of stacking a new copy.
            	Context context = activity.getApplicationContext();
            	NotificationReceiverActivity.clearAlarmNotification2(NotificationReceiverActivity.activeInstance);
                CalendarUtils.writeSystemPreferences(NotificationReceiverActivity.activeInstance);
                Intent alarmIntent = new Intent(Intent.ACTION_MAIN);
                alarmIntent.setClass(context, CalendarMain.class);
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // These extras tell CalendarMain it was opened to handle alarms from the
                // notification, not for a time change or boot.
                alarmIntent.putExtra("HandlingAlarms", true);
                alarmIntent.putExtra("HandlingTimeChange", false);
            	alarmIntent.putExtra("HandlingBootUp", false);
            	alarmIntent.putExtra("AlarmFromNotification", true);
                // Any exception from logging or starting the activity is swallowed so that
                // finish() below still runs.
                try {
                	CalendarUtils.logIntentStart(context, alarmIntent, "NotificationReceiverActivity.onClick() - Reschedule Button");
                    context.startActivity(alarmIntent);
                    } catch (Exception e) {
                    }
                activity.finish();
		        break;
		    case 1:
		        dialog.dismiss();
		        // Drops every snoozed alarm, clears the notification, saves preferences and then
		        // lets AlarmActivity schedule the next alarm.
		        CalendarUtils.snoozeAlarms = null;
		        NotificationReceiverActivity.clearAlarmNotification2(NotificationReceiverActivity.activeInstance);
                CalendarUtils.writeSystemPreferences(NotificationReceiverActivity.activeInstance);
            	AlarmActivity.scheduleNextAlarm(NotificationReceiverActivity.activeInstance, false, false);
	            activity.finish();
		        break;
		    case 2:
		    	dialog.dismiss();
		        activity.finish();
				break;
			case 3:
				// An out-of-range position is ignored, leaving the dialog and activity open.
				if (which >= 0 && which < NotificationReceiverActivity.snoozeItems.length) {
					NotificationReceiverActivity.writeDebugLog(NotificationReceiverActivity.activeInstance,
							"NotificationReceiverActivity().snoozeAlert: User picked Snooze Interval of " + NotificationReceiverActivity.snoozeItems[which]);
			        // The chosen list text is parsed into a snooze duration, which sets the time
			        // the snoozed notification is reset to.
			        NotificationReceiverActivity.snoozeDuration = DateType.fromSnoozeString(NotificationReceiverActivity.snoozeItems[which]);
			        dialog.dismiss();
					long snoozeTime = NotificationReceiverActivity.computeSnoozeTime(NotificationReceiverActivity.snoozeDuration, true);
	            	NotificationReceiverActivity
	            			.writeDebugLog(NotificationReceiverActivity.activeInstance, "NotificationReceiverActivity().onCreate: manually setting Snooze time of " +
	    						DateType.fromMillis(NotificationReceiverActivity.activeInstance, (snoozeTime / 1000)).formatShort(false));
                    NotificationReceiverActivity.resetSnoozedAlarmNotification(NotificationReceiverActivity.activeInstance, snoozeTime);
                    activity.finish();
					}
				break;
		    case 4:
		        // EDIT Main Alert Dialog
		        if (which >= 0 && which < NotificationReceiverActivity.editItems.length) {
		            String alertString2;
		            String alertFile = String.valueOf(AppSettings.dataDirName) + "LastAlarms.txt";
					alertString2 = CalendarUtils.readEntireFile2(NotificationReceiverActivity.activeInstance, alertFile, 0);
					NotificationReceiverActivity.editItems = CalendarUtils.tokenize(alertString2, "\n");
					if (which >= NotificationReceiverActivity.editItems.length) break;
		            String selection = NotificationReceiverActivity.editItems[which];
		            dialog.dismiss();
		            activity.launchPAForEdit(selection);
		            // The chosen line is nulled and the rest are joined back with newlines, so
		            // LastAlarms.txt loses exactly that entry.
		            NotificationReceiverActivity.editItems[which] = null;
		            String newAlertString = "";
		            for (int i=0;i<NotificationReceiverActivity.editItems.length; i++) {
		                if (NotificationReceiverActivity.editItems[i] != null) {
		                    if (newAlertString.length() > 0) newAlertString += "\n";
		                    newAlertString += NotificationReceiverActivity.editItems[i];
		                }
		            }
					CalendarUtils.logToDataFile(NotificationReceiverActivity.activeInstance, newAlertString, "LastAlarms.txt");
					CalendarUtils.logWithUpdateTriggers(NotificationReceiverActivity.activeInstance,
						"NotificationReceiverActivity.onCreate()/EditAlert  - Just updated LastAlarms.txt file from: " + (alertString2.length() > 0 ? alertString2 : "(Empty)")
							+ "\n " + CalendarUtils.formatTodayStamp() + "to:\n" + CalendarUtils.formatTodayStamp() + newAlertString);
		            /* Remove the edited alarm from NextAlarms.txt */
		            String nextAlarmsString = CalendarUtils.readEntireFile2(NotificationReceiverActivity.activeInstance, AppSettings.dataDirName + "NextAlarms.txt", 0);
		            // Every NextAlarms.txt line equal to the selection, ignoring case, is dropped.
		            // The file is rewritten only when a line was removed and some text remains, so
		            // a file holding only that line is left unchanged.
		            if (nextAlarmsString != null && nextAlarmsString.length() > 0) {
		            	NotificationReceiverActivity.editItems = CalendarUtils.tokenize(nextAlarmsString, "\n");
		            	String nextAlarmsString2 = "";
		            	boolean modifiedNextAlarmsString = false;
		            	for (int i=0; i<NotificationReceiverActivity.editItems.length; i++) {
		            		if (!NotificationReceiverActivity.editItems[i].equalsIgnoreCase(selection)) {
		            			if (nextAlarmsString2.length() > 0) nextAlarmsString2 += "\n";
		            			nextAlarmsString2 += NotificationReceiverActivity.editItems[i];
		            		}
		            		else {
		            			modifiedNextAlarmsString = true;
		            		}
		            	}
		            	if (modifiedNextAlarmsString && nextAlarmsString2.length() > 0) {
   							CalendarUtils.logToDataFile(NotificationReceiverActivity.activeInstance, nextAlarmsString2, "NextAlarms.txt");
   							CalendarUtils.logWithUpdateTriggers(NotificationReceiverActivity.activeInstance,
   								"NotificationReceiverActivity.onCreate()/EditAlert  - Just updated NextAlarms.txt file from: " +
   								nextAlarmsString + "\n to:\n" + nextAlarmsString2);
		            	}
		            } // NextAlarms.txt has at least one character
		            String alarmClockString = CalendarUtils.readEntireFile2(NotificationReceiverActivity.activeInstance, "NextAlarmClock.txt", 0);
					long snoozeTime = AppSettings.parseAlarmClockMillis(alarmClockString);
					// If Alarm Clock NOT set yet or is set for less than one minute from now, update to default SNOOZE time
					if (snoozeTime == 0 || snoozeTime < System.currentTimeMillis() + 60000) {
						snoozeTime = NotificationReceiverActivity.computeSnoozeTime(AppSettings.getIntSetting(AppSettings.snoozeDefaultKey), true);
					}
					NotificationReceiverActivity.resetSnoozedAlarmNotification(NotificationReceiverActivity.activeInstance, snoozeTime);
					CalendarUtils.scheduleNextAlarm(NotificationReceiverActivity.activeInstance);
					activity.finish();
		        }
		        break;
		    case 5:
		        // Dismiss each checked alarm and drop it from the list
		        String alertsTmp = CalendarUtils.readEntireFile2(NotificationReceiverActivity.activeInstance, AppSettings.dataDirName + "LastAlarms.txt", 0);
		        NotificationReceiverActivity.editItems = CalendarUtils.tokenize(alertsTmp, "\n");
		        // Stays 1 only if every entry is checked; any unchecked entry sets it to 0.
		        int allAlarmsSelected = 1; // start by assuming yes, then testing each to prove no
		        UniqueIDType componentIndex = null;
		        // dismissChecked[i] is taken to refer to line i of LastAlarms.txt as reread above,
		        // so both must list the same alarms in the same order.
		        for (int i=0; i<NotificationReceiverActivity.dismissChecked.length; i++) {
		            if (NotificationReceiverActivity.dismissChecked[i]) {
                    	String uIDString = "";
		                componentIndex = null;
		                // The unique id is the text after "~~", ending before the last "|" when
		                // there is one; for example "Lunch~~ABC|x" yields "ABC". Without "|" the
		                // rest after the marker is taken.
		                if (NotificationReceiverActivity.editItems[i].contains("~~")) {
                            if (NotificationReceiverActivity.editItems[i].contains("|")) {
                            	uIDString =
									NotificationReceiverActivity.editItems[i].substring(
										NotificationReceiverActivity.editItems[i].indexOf("~~") + 2,
										NotificationReceiverActivity.editItems[i].lastIndexOf("|"));
                            }
                            else {
                            	uIDString = StringHelpers.substringAfterIndex(
										NotificationReceiverActivity.editItems[i],
										"~~", 2);
                            }	// just get uID from rest of string
                            componentIndex = UniqueIDType.parse(uIDString);
		                }
		                // When the id parses and matches a record, that record's pending snooze is
		                // removed and logged with its start time and description; a line with no
		                // parsable id is only logged.
		                if (componentIndex != null) {
		                    int recIndex = CalendarUtils.indexOfUniqueId(componentIndex);
                            if (recIndex != -1) {
                                CALrec cRecord = CalendarUtils.getRecord(recIndex, true);
                                StringBuilder dismissMessage = new StringBuilder("NotificationReceiverActivity.onCreate().alert.Dismiss. ");
                                StringHelpers.appendDateType(cRecord.apptStartDateTime, true, dismissMessage, ": ");
                				AlarmActivity.removePendingSnooze(cRecord, NotificationReceiverActivity.activeInstance,
            						dismissMessage.append(cRecord.description).toString());
                				NotificationReceiverActivity.writeDebugLog(
	                            		NotificationReceiverActivity.activeInstance,
	                            		"NotificationReceiverActivity().dismiss: removing Pending Snooze");
                            }
		                } else {
	                            NotificationReceiverActivity.writeDebugLog(
	                            		NotificationReceiverActivity.activeInstance, "NotificationReceiverActivity().dismiss: " +
	                            		"Unable to remove Pending Snooze, since Record not found. alarmArray[ix] = " +
	                            		NotificationReceiverActivity.editItems[i]);
		                    }
		                // Nulling the dismissed line excludes it when the remaining lines are
		                // written back.
		                NotificationReceiverActivity.editItems[i] = null;
		            }
		            else {
		            	allAlarmsSelected = 0; // indicate that at least one item is NOT chosen for dismissal
		            }
		        }
		        // When some alarms remain, they are written back to LastAlarms.txt and the snoozed
		        // notification is reset, using the same one-minute fallback as the edit branch.
		        if (allAlarmsSelected == 0) {
	            	NotificationReceiverActivity
	            			.writeDebugLog(NotificationReceiverActivity.activeInstance, "NotificationReceiverActivity().deleteAlert: one or more items not dismissed");
		            String alertsOut = "";
		            for (int i=0; i<NotificationReceiverActivity.editItems.length; i++) {
		                if (NotificationReceiverActivity.editItems[i] != null) {
		                    if (alertsOut.length() > 0) alertsOut += "\n";
		                    alertsOut += NotificationReceiverActivity.editItems[i];
		                }
		            }
		            CalendarUtils.logToDataFile(NotificationReceiverActivity.activeInstance, alertsOut, "LastAlarms.txt");
					String alarmClockString = CalendarUtils.readEntireFile2(NotificationReceiverActivity.activeInstance, "NextAlarmClock.txt", 0);
					long snoozeTime = AppSettings.parseAlarmClockMillis(alarmClockString);
					// If Alarm Clock NOT set yet or is set for less than one minute from now, update to default SNOOZE time
					if (snoozeTime == 0 || snoozeTime < System.currentTimeMillis() + 60000) {
						snoozeTime = NotificationReceiverActivity.computeSnoozeTime(AppSettings.getIntSetting(AppSettings.snoozeDefaultKey), true);
	            	}
					NotificationReceiverActivity.resetSnoozedAlarmNotification(NotificationReceiverActivity.activeInstance, snoozeTime);
		            } else {
		            	// All Alarms were dismissed - delete NextAlarms.txt file
		                File alarmsFile = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "NextAlarms.txt"));
		                alarmsFile.delete();
						NotificationReceiverActivity.cancelAllAlarmNotifications(NotificationReceiverActivity.activeInstance,
								"alertDialog after dismissing all alarms", true);
		            	NotificationReceiverActivity.writeDebugLog(NotificationReceiverActivity.activeInstance, "NotificationReceiverActivity().deleteAlert: now rescheduling alarms, after dismissing ALL alarm notifications");
		                CalendarUtils.scheduleNextAlarm(NotificationReceiverActivity.activeInstance);
		            }
		        dialog.dismiss();
		        activity.finish();
		        break;
		    case 6:
		    	// cancel() rather than dismiss() is used, so the dialog's cancel listener also
		    	// fires; the next alarm is still scheduled before finishing.
		    	dialog.cancel();
		    	NotificationReceiverActivity
		    			.writeDebugLog(NotificationReceiverActivity.activeInstance, "NotificationReceiverActivity().deleteAlert: User ignored/dismissed Delete Alert dialog");
		    	CalendarUtils.scheduleNextAlarm(NotificationReceiverActivity.activeInstance);
				activity.finish();
				break;
			default:
				// Any other action code just closes the dialog and the activity.
				dialog.dismiss();
		        activity.finish();
				break;
		}
	}
}

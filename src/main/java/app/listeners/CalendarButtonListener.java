/*
 * Dispatches a click on one of CalendarMain's dialog buttons to an action chosen by an integer id.
 * The actions cover file-manager confirm and delete, the date lock, date and icon pickers, repeat
 * setup and removal, adding and editing up to five alarms, and setting the record's status. The
 * class holds no editing state of its own. Every action reads and writes CalendarMain's static
 * fields, chiefly filterRecord, editDialog, selectedDate, advanceTimeSeconds and
 * advanceTimePickerCallback. Most actions that open another picker or dialog first call
 * saveFormToRecord, so values typed into the edit dialog are copied into the record before the
 * next dialog works on it.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.FileDialog;
import BraviVan.FloatType;
import BraviVan.DialogHelper;
import BraviVan.RepeatItem;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

/**
 * Click handler for the buttons of {@link CalendarMain}'s dialogs; {@code actionId} selects the action performed.
 */
public final class CalendarButtonListener implements View.OnClickListener {

    /**
     * Chooses the branch taken in onClick. Ids 0 to 28 have their own cases, and any other value,
     * negative ones included, falls to the default branch, which sets status 3.
     */
    public final int actionId;
    /**
     * Used only as the receiver for instance calls such as showDateDialog, showPicker and
     * showDialog; shared state is reached through CalendarMain's static fields instead.
     */
    public final CalendarMain calendar;

    public CalendarButtonListener(CalendarMain calendar, int actionId) {
        this.actionId = actionId;
        this.calendar = calendar;
    }

    /**
     * Works on CalendarMain's static editing state (filterRecord, editDialog, selectedDate,
     * advanceTimeSeconds) rather than on fields held here, so it acts on whichever record is being
     * edited.
     */
    @Override
    public final void onClick(View view) {
        CalendarMain outer = this.calendar;
        // Each case ends with return, so exactly one action runs per click.
        switch (this.actionId) {
            case 0: {
                // The file chosen in the file manager is handled with overwrite checking, then
                // rootChanged is reset and the file manager dialog is closed.
                CalendarMain.checkFileOverwrite(outer, Boolean.valueOf(false));
                FileDialog.rootChanged = false;
                if (CalendarMain.fileManagerDialog != null) {
                    CalendarMain.fileManagerDialog.dismiss();
                    // Clearing the static reference means a later null check will not try to
                    // dismiss a dialog that is already gone.
                    CalendarMain.fileManagerDialog = null;
                }
                return;
            }
            case 1: {
                // If the subscription prompt helper returns true, the lock is left unchanged.
                if (CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Unlock Start/End Date", true)) {
                    return;
                }
                // Flips the lock flag, then swaps the DateUnLockIcon drawable to match: lockicon
                // while locked, unlockicon while unlocked.
                CalendarMain.datePickerLocked = !CalendarMain.datePickerLocked;
                ((ImageView) CalendarMain.editDialog.findViewById(R.id.DateUnLockIcon)).setImageDrawable(CalendarMain.resources.getDrawable(CalendarMain.datePickerLocked ? R.drawable.lockicon : R.drawable.unlockicon, null));
                return;
            }
            case 2: {
                // Both the record and the dialog are dereferenced below, so the action is skipped
                // if either is missing.
                if (CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                // selectedDate receives a clone rather than the record's own end-date object.
                CalendarMain.selectedDate = (DateType) CalendarMain.filterRecord.apptEndDateTime.clone();
                // Runs after selectedDate holds the end date and before the form is copied into
                // the record; the date dialog then opens in mode 1, seeded with the start date.
                CalendarMain.updateEndDateAndTime(true);
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                outer.showDateDialog(1, CalendarMain.filterRecord.apptStartDateTime);
                return;
            }
            case 3: {
                if (CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                // Seeds the picker the same way as case 2 but skips updateEndDateAndTime and opens
                // picker 2 instead of the date dialog.
                CalendarMain.selectedDate = (DateType) CalendarMain.filterRecord.apptEndDateTime.clone();
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                outer.showPicker(2);
                return;
            }
            case 4: {
                // Cases 4 to 7 differ only in the picker index, 0 to 3, passed to showIconPicker.
                CalendarMain.showIconPicker(outer, 0);
                return;
            }
            case 5: {
                CalendarMain.showIconPicker(outer, 1);
                return;
            }
            case 6: {
                CalendarMain.showIconPicker(outer, 2);
                return;
            }
            case 7: {
                CalendarMain.showIconPicker(outer, 3);
                return;
            }
            case 8: {
                // Creates the floating part on demand so that the due-date read below cannot hit a
                // null. From then on the record counts as a task in the alarm cases, which choose
                // task rather than event defaults whenever floating is non-null.
                if (CalendarMain.filterRecord.floating == null) {
                    CalendarMain.filterRecord.floating = new FloatType();
                }
                // The existing due date is preferred; a record with no due date starts the picker
                // at its start date.
                if (CalendarMain.filterRecord.floating.dueDate != null) {
                    CalendarMain.selectedDate = (DateType) CalendarMain.filterRecord.floating.dueDate.clone();
                } else {
                    CalendarMain.selectedDate = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
                }
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                outer.showPicker(3);
                return;
            }
            case 9: {
                // The advance-time dialog 9 is shared with cases 21 to 25.
                // advanceTimePickerCallback is what tells those entries apart: 0 here and 1 to 5
                // for the five alarm slots.
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                CalendarMain.advanceTimePickerCallback = 0;
                if (CalendarMain.filterRecord.advance != null) {
                    CalendarMain.advanceTimeSeconds = CalendarMain.filterRecord.advance.advanceSeconds;
                } else {
                    // With no stored advance, the picker starts at -86400 seconds, which is 24 ×
                    // 3600, one day.
                    CalendarMain.advanceTimeSeconds = -86400;
                }
                outer.showDialog(9);
                return;
            }
            case 10: {
                // Only the record is checked here; editDialog is passed to saveFormToRecord
                // without a null check.
                if (CalendarMain.filterRecord == null) {
                    return;
                }
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                outer.populateCategoryDialog(25, false);
                return;
            }
            case 11: {
                if (CalendarMain.filterRecord == null) {
                    return;
                }
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                outer.handleLinkSelection(true, false);
                return;
            }
            case 12: {
                if (CalendarMain.filterRecord == null) {
                    return;
                }
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                // Opens tag management directly on the record's own actionTags value after the
                // form has been saved into the record.
                CalendarUtils.manageActionTags(CalendarMain.filterRecord.actionTags);
                return;
            }
            case 13: {
                // Mirrors case 0 but calls confirmDeleteFile, then performs the same reset and
                // dismissal.
                CalendarMain.confirmDeleteFile(outer, Boolean.valueOf(false));
                FileDialog.rootChanged = false;
                if (CalendarMain.fileManagerDialog != null) {
                    CalendarMain.fileManagerDialog.dismiss();
                    CalendarMain.fileManagerDialog = null;
                }
                return;
            }
            case 14: {
                // When the record or dialog is missing, nothing is prepared, but repeat dialog 8
                // still opens.
                if (CalendarMain.filterRecord != null && CalendarMain.editDialog != null) {
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    // An existing repeat is kept as is; only a record without one gets a new
                    // RepeatItem.
                    if (CalendarMain.filterRecord.repeat == null) {
                        // A record with databaseID of 4 or more that carries a repeatParentUID
                        // gets a warning, and dialog 8 is not opened.
                        if (CalendarMain.filterRecord.databaseID >= 4 && CalendarMain.filterRecord.repeatParentUID != null) {
                            DialogHelper.showAlertDialog(R.drawable.warningicon, CalendarMain.appContext, CalendarMain.resources.getString(R.string.GoogleCalendarLimitation), CalendarMain.resources.getString(R.string.event_is_repeat_instance));
                            return;
                        }
                        // New repeats start with repeatType 0.
                        CalendarMain.filterRecord.repeat = new RepeatItem();
                        CalendarMain.filterRecord.repeat.repeatType = 0;
                        // showNextRepeatOnly becomes true only when the record has a floating part
                        // that came from the tasks database and the showAllTaskRepeats setting is
                        // off; events and other tasks show every repeat.
                        if (CalendarMain.filterRecord.floating == null || !CalendarMain.filterRecord.floating.fromTasksDatabase || AppSettings.getBoolean(AppSettings.showAllTaskRepeats)) {
                            CalendarMain.filterRecord.repeat.showNextRepeatOnly = false;
                        } else {
                            CalendarMain.filterRecord.repeat.showNextRepeatOnly = true;
                        }
                        ((ImageButton) CalendarMain.editDialog.findViewById(R.id.RemoveRepeat)).setVisibility(0);
                    }
                    // Both dates are cleared whenever a record and dialog exist, whether the
                    // repeat was just created or already present.
                    CalendarMain.lastDate2 = null;
                    CalendarMain.currentDate = null;
                }
                outer.showDialog(8);
                return;
            }
            case 15: {
                // Proceeds only when isPrefOff returns true for the named setting and both the
                // record and dialog exist.
                if (!CalendarUtils.isPrefOff(CalendarMain.appContext, "Single Tap Remove Repeat Button", true) || CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                // With repeat now null, getRepeatString rebuilds the Repeat button text from the
                // record and the end-minus-start duration.
                CalendarMain.filterRecord.repeat = null;
                ((Button) CalendarMain.editDialog.findViewById(R.id.Repeat)).setText(CalendarUtils.getRepeatString(CalendarMain.filterRecord, CalendarMain.filterRecord.repeat, CalendarMain.filterRecord.apptEndDateTime.differenceFrom(CalendarMain.filterRecord.apptStartDateTime)));
                // Hides the clicked view itself; 8 is View.GONE.
                view.setVisibility(8);
                return;
            }
            case 16: {
                // When isPrefOff returns false, only a toast is shown and no alarms are touched.
                if (!CalendarUtils.isPrefOff(CalendarMain.appContext, "Cancel Button Removes all alarms", false)) {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.subscriptionTitle));
                    return;
                }
                // After clearing, rows 2 to 5 and the remove-all button are hidden and button 1 is
                // reset to the no-alarm text. The add button of row 1 is shown again (0 is
                // View.VISIBLE), so the dialog returns to its single-row state.
                CalendarUtils.clearAllAlarms(CalendarMain.appContext, CalendarMain.filterRecord);
                ((LinearLayout) CalendarMain.editDialog.findViewById(R.id.AlarmLine2)).setVisibility(8);
                ((LinearLayout) CalendarMain.editDialog.findViewById(R.id.AlarmLine3)).setVisibility(8);
                ((LinearLayout) CalendarMain.editDialog.findViewById(R.id.AlarmLine4)).setVisibility(8);
                ((LinearLayout) CalendarMain.editDialog.findViewById(R.id.AlarmLine5)).setVisibility(8);
                ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmRemoveAll)).setVisibility(8);
                ((Button) CalendarMain.editDialog.findViewById(R.id.AlarmButton1)).setText(CalendarMain.resources.getString(R.string.no_alarm));
                // Refreshes the alarm button after its text has been reset.
                CalendarMain.updateAlarmButton();
                ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmAdd1)).setVisibility(0);
                return;
            }
            case 17: {
                // Alarms can be added only while status is 0; cases 26 to 28 and the default set
                // other statuses.
                if (CalendarMain.filterRecord.status != 0) {
                    CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.status_not_normal_no_alarm), -1);
                    return;
                }
                // No primary alarm yet, so this branch sets up the first one rather than revealing
                // row 2.
                if (CalendarMain.filterRecord.primaryAlarm == null) {
                    // When isPrefOff returns false, a toast is shown and the code falls through to
                    // the same row-2 reveal used when a primary alarm already exists.
                    if (!CalendarUtils.isPrefOff(CalendarMain.appContext, "Plus Button with no alarm sets alarm at Event Time", false)) {
                        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.subscriptionTitle));
                        CalendarMain.editDialog.findViewById(R.id.AlarmLine2).setVisibility(0);
                        ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmAdd2)).setVisibility(0);
                        ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmAdd1)).setVisibility(8);
                        ((Button) CalendarMain.editDialog.findViewById(R.id.AlarmButton2)).performClick();
                        ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmRemoveAll)).setVisibility(0);
                        return;
                    }
                    if (CalendarMain.filterRecord.status != 0) {
                        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.status_not_normal_no_alarm));
                        return;
                    }
                    // The default comes from the event or task setting depending on whether
                    // floating is set, and is negated. For example, a setting of 900 gives
                    // advanceTimeSeconds -900.
                    if (CalendarMain.filterRecord.floating == null) {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.eventPrimaryAlarm);
                    } else {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.taskPrimaryAlarm);
                    }
                    // The resolved offset is stored before the form is saved, then dialog 5 opens.
                    CalendarMain.filterRecord.primaryAlarm = CalendarMain.resolveAlarmOffset();
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    outer.showDialog(5);
                    return;
                }
                // Reveals row 2, moves the add button from row 1 to row 2, and clicks AlarmButton2
                // so its editor opens at once; remove-all becomes visible because at least one
                // alarm now exists.
                CalendarMain.editDialog.findViewById(R.id.AlarmLine2).setVisibility(0);
                ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmAdd2)).setVisibility(0);
                ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmAdd1)).setVisibility(8);
                ((Button) CalendarMain.editDialog.findViewById(R.id.AlarmButton2)).performClick();
                ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmRemoveAll)).setVisibility(0);
                return;
            }
            case 18: {
                // Cases 18 to 20 follow one pattern for rows 3 to 5. The status must be 0 and the
                // dialog must exist, and if the current last slot is still empty, its button is
                // clicked to fill it instead of opening the next row.
                if (CalendarMain.filterRecord.status != 0) {
                    CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.status_not_normal_no_alarm), -1);
                    return;
                }
                if (CalendarMain.editDialog == null) {
                    return;
                }
                if (CalendarMain.filterRecord.status != 0) {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.status_not_normal_no_alarm));
                    return;
                }
                // Clicking AlarmButton2 here lets the user fill the empty second slot before a
                // third row is revealed.
                if (CalendarMain.filterRecord.secondaryAlarm == null) {
                    ((Button) CalendarMain.editDialog.findViewById(R.id.AlarmButton2)).performClick();
                    return;
                }
                // Opens row 3 and moves the add button from row 2 to row 3 before clicking
                // AlarmButton3.
                CalendarMain.editDialog.findViewById(R.id.AlarmLine3).setVisibility(0);
                ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmAdd3)).setVisibility(0);
                ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmAdd2)).setVisibility(8);
                ((Button) CalendarMain.editDialog.findViewById(R.id.AlarmButton3)).performClick();
                return;
            }
            case 19: {
                if (CalendarMain.filterRecord.status != 0) {
                    CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.status_not_normal_no_alarm), -1);
                    return;
                }
                if (CalendarMain.editDialog == null) {
                    return;
                }
                if (CalendarMain.filterRecord.status != 0) {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.status_not_normal_no_alarm));
                    return;
                }
                // Clicking AlarmButton3 fills the empty third slot first.
                if (CalendarMain.filterRecord.thirdAlarm == null) {
                    ((Button) CalendarMain.editDialog.findViewById(R.id.AlarmButton3)).performClick();
                    return;
                }
                CalendarMain.editDialog.findViewById(R.id.AlarmLine4).setVisibility(0);
                ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmAdd4)).setVisibility(0);
                ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmAdd3)).setVisibility(8);
                ((Button) CalendarMain.editDialog.findViewById(R.id.AlarmButton4)).performClick();
                return;
            }
            case 20: {
                if (CalendarMain.filterRecord.status != 0) {
                    CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.status_not_normal_no_alarm), -1);
                    return;
                }
                if (CalendarMain.editDialog == null) {
                    return;
                }
                if (CalendarMain.filterRecord.status != 0) {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.status_not_normal_no_alarm));
                    return;
                }
                // Clicking AlarmButton4 fills the empty fourth slot first.
                if (CalendarMain.filterRecord.fourthAlarm == null) {
                    ((Button) CalendarMain.editDialog.findViewById(R.id.AlarmButton4)).performClick();
                    return;
                }
                // Row 5 is the last: only AlarmAdd4 is hidden, and no add button is shown for row
                // 5.
                CalendarMain.editDialog.findViewById(R.id.AlarmLine5).setVisibility(0);
                ((ImageButton) CalendarMain.editDialog.findViewById(R.id.AlarmAdd4)).setVisibility(8);
                ((Button) CalendarMain.editDialog.findViewById(R.id.AlarmButton5)).performClick();
                return;
            }
            case 21: {
                if (CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                // Callback 1 marks dialog 9 as editing the primary alarm.
                CalendarMain.advanceTimePickerCallback = 1;
                // A stored alarm is edited as is. An empty slot starts from the negated primary
                // default for events or tasks.
                if (CalendarMain.filterRecord.primaryAlarm == null) {
                    if (CalendarMain.filterRecord.floating == null) {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.eventPrimaryAlarm);
                    } else {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.taskPrimaryAlarm);
                    }
                } else {
                    CalendarMain.advanceTimeSeconds = CalendarMain.filterRecord.primaryAlarm;
                }
                // A zero offset becomes -60 seconds only when all three hold: the offset is 0,
                // databaseID is 4 or more, and the avoidZeroAlarmExternal setting is non-zero. For
                // example, a stored 0 on a record with databaseID 5 opens the picker at -60.
                if (CalendarMain.advanceTimeSeconds == 0 && CalendarMain.filterRecord.databaseID >= 4 && AppSettings.getInt(AppSettings.avoidZeroAlarmExternal) != 0) {
                    CalendarMain.advanceTimeSeconds = -60;
                }
                // Saved after seeding and before dialog 9 takes over, so typed values are not
                // lost.
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                outer.showDialog(9);
                return;
            }
            case 22: {
                if (CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                // Slots 2 to 5 use the callbacks 2 to 5 and seed empty slots from eventOtherAlarms
                // or taskOtherAlarms rather than the primary defaults. The zero-to-minus-60 rule
                // is the same as for case 21.
                CalendarMain.advanceTimePickerCallback = 2;
                if (CalendarMain.filterRecord.secondaryAlarm == null) {
                    if (CalendarMain.filterRecord.floating == null) {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.eventOtherAlarms);
                    } else {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.taskOtherAlarms);
                    }
                } else {
                    CalendarMain.advanceTimeSeconds = CalendarMain.filterRecord.secondaryAlarm;
                }
                if (CalendarMain.advanceTimeSeconds == 0 && CalendarMain.filterRecord.databaseID >= 4 && AppSettings.getInt(AppSettings.avoidZeroAlarmExternal) != 0) {
                    CalendarMain.advanceTimeSeconds = -60;
                }
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                outer.showDialog(9);
                return;
            }
            case 23: {
                if (CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                // Callback 3 marks the third alarm slot.
                CalendarMain.advanceTimePickerCallback = 3;
                if (CalendarMain.filterRecord.thirdAlarm == null) {
                    if (CalendarMain.filterRecord.floating == null) {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.eventOtherAlarms);
                    } else {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.taskOtherAlarms);
                    }
                } else {
                    CalendarMain.advanceTimeSeconds = CalendarMain.filterRecord.thirdAlarm;
                }
                if (CalendarMain.advanceTimeSeconds == 0 && CalendarMain.filterRecord.databaseID >= 4 && AppSettings.getInt(AppSettings.avoidZeroAlarmExternal) != 0) {
                    CalendarMain.advanceTimeSeconds = -60;
                }
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                outer.showDialog(9);
                return;
            }
            case 24: {
                if (CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                // Callback 4 marks the fourth alarm slot.
                CalendarMain.advanceTimePickerCallback = 4;
                if (CalendarMain.filterRecord.fourthAlarm == null) {
                    if (CalendarMain.filterRecord.floating == null) {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.eventOtherAlarms);
                    } else {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.taskOtherAlarms);
                    }
                } else {
                    CalendarMain.advanceTimeSeconds = CalendarMain.filterRecord.fourthAlarm;
                }
                if (CalendarMain.advanceTimeSeconds == 0 && CalendarMain.filterRecord.databaseID >= 4 && AppSettings.getInt(AppSettings.avoidZeroAlarmExternal) != 0) {
                    CalendarMain.advanceTimeSeconds = -60;
                }
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                outer.showDialog(9);
                return;
            }
            case 25: {
                if (CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                // Callback 5 marks the fifth and last alarm slot.
                CalendarMain.advanceTimePickerCallback = 5;
                if (CalendarMain.filterRecord.fifthAlarm == null) {
                    if (CalendarMain.filterRecord.floating == null) {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.eventOtherAlarms);
                    } else {
                        CalendarMain.advanceTimeSeconds = -AppSettings.getInt(AppSettings.taskOtherAlarms);
                    }
                } else {
                    CalendarMain.advanceTimeSeconds = CalendarMain.filterRecord.fifthAlarm;
                }
                if (CalendarMain.advanceTimeSeconds == 0 && CalendarMain.filterRecord.databaseID >= 4 && AppSettings.getInt(AppSettings.avoidZeroAlarmExternal) != 0) {
                    CalendarMain.advanceTimeSeconds = -60;
                }
                CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                outer.showDialog(9);
                return;
            }
            case 26: {
                if (CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                // Cases 26 to 28 and the default set status 0, 1, 2 or 3 and redraw FloatTaskIcon.
                // Only status 0 lets the alarm-add cases 17 to 20 proceed.
                CalendarMain.filterRecord.status = 0;
                CalendarMain.setStatusIcon((ImageView) CalendarMain.editDialog.findViewById(R.id.FloatTaskIcon));
                return;
            }
            case 27: {
                if (CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                CalendarMain.filterRecord.status = 1;
                CalendarMain.setStatusIcon((ImageView) CalendarMain.editDialog.findViewById(R.id.FloatTaskIcon));
                return;
            }
            case 28: {
                if (CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                CalendarMain.filterRecord.status = 2;
                CalendarMain.setStatusIcon((ImageView) CalendarMain.editDialog.findViewById(R.id.FloatTaskIcon));
                return;
            }
            // Reached by any actionId outside 0 to 28.
            default: {
                if (CalendarMain.filterRecord == null || CalendarMain.editDialog == null) {
                    return;
                }
                CalendarMain.filterRecord.status = 3;
                CalendarMain.setStatusIcon((ImageView) CalendarMain.editDialog.findViewById(R.id.FloatTaskIcon));
            }
        }
    }
}

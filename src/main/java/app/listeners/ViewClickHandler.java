/*
 * Handles taps on views in the main activity's time, view-chooser, template, repeat, popup-command
 * and color dialogs, running one of many actions chosen by the integer fixed at construction. Most
 * branches change static CalendarMain state, mainly currentDate, the open dialog fields and
 * dateOptionNames, and then ask the activity to apply the result or redraw. The hour, minute and
 * fine-minute buttons find the tapped button by matching the view id against id arrays; the array
 * index gives the value. The view-switching branches dismiss viewsDialog and set it to null, so
 * later null checks know no chooser is open.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.StringHelpers;

import android.view.View;
import android.widget.Button;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

/**
 * The view passed to onClick is used only by the time buttons, which read its id, and by action
 * 28, which reads its text.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final int action;   // which view action this listener performs
    public final CalendarMain activity;

    public ViewClickHandler(CalendarMain activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // Actions 0 to 3 store their own number as timePickerMode and rebuild timeDialog
                // around currentDate.
                CalendarMain.timePickerMode = 0;
                CalendarMain.setupTimePicker(CalendarMain.timeDialog, CalendarMain.timePickerMode, CalendarMain.currentDate);
                break;
            case 1:
                CalendarMain.timePickerMode = 1;
                CalendarMain.setupTimePicker(CalendarMain.timeDialog, CalendarMain.timePickerMode, CalendarMain.currentDate);
                break;
            case 2:
                CalendarMain.timePickerMode = 2;
                CalendarMain.setupTimePicker(CalendarMain.timeDialog, CalendarMain.timePickerMode, CalendarMain.currentDate);
                break;
            case 3:
                CalendarMain.timePickerMode = 3;
                CalendarMain.setupTimePicker(CalendarMain.timeDialog, CalendarMain.timePickerMode, CalendarMain.currentDate);
                break;
            case 4:
                activity.showTimezoneList(1);
                break;
            case 5:
                // Dismisses and clears timeDialog; clicking when none is open does nothing.
                if (CalendarMain.timeDialog != null) {
                    CalendarMain.timeDialog.dismiss();
                    CalendarMain.timeDialog = null;
                }
                break;
            case 6:
                CalendarMain.currentDate.timed = true; // the hour and minute tapped are kept, as the Android picker's Set does
                activity.applyPendingAction();
                break;
            case 7:
                // The current moment replaces the picked date before the pending action is
                // applied.
                CalendarMain.currentDate = DateType.now();
                activity.applyPendingAction();
                break;
            // Marks the current date as untimed and applies it, as the Android picker's No Time does.
            case 8:
                CalendarMain.currentDate.timed = false;
                activity.applyPendingAction();
                break;
            case 9:
                // Templates are imported before dialog 36 is shown.
                CalendarUtils.importTemplates(CalendarMain.appContext);
                activity.showDialog(36);
                break;
            case 10:
            { int i = 0;
                // Linear search of hourButtonIds; the matching index becomes the hour, so the
                // button at index 14 sets hour 14. If no id matches, the hour stays as it was, but
                // the dialog is still redrawn.
                while (true) {
                    if (i < CalendarMain.hourButtonIds.length) {
                        if (v.getId() == CalendarMain.hourButtonIds[i]) {
                            CalendarMain.currentDate.hour = i;
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                activity.setUpTimeDialog(CalendarMain.timeDialog, CalendarMain.currentDate);
                break; }
            case 11:
            { int i = 0;
                while (true) {
                    if (i < CalendarMain.minuteButtonIds.length) {
                        // The matching index times five gives the minute; for example, index 7
                        // sets 35.
                        if (v.getId() == CalendarMain.minuteButtonIds[i]) {
                            CalendarMain.currentDate.minute = i * 5;
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                activity.setUpTimeDialog(CalendarMain.timeDialog, CalendarMain.currentDate);
                break; }
            case 12:
            { int i = 0;
                while (true) {
                    if (i < CalendarMain.ampmButtonIds.length) {
                        if (v.getId() == CalendarMain.ampmButtonIds[i]) {
                            // Rounds the minute down to a multiple of five and adds the index plus
                            // one. For example, minute 37 with index 2 gives 35 + 3 = 38. A second
                            // tap does not add up: 38 with index 0 gives 36.
                            CalendarMain.currentDate.minute = (CalendarMain.currentDate.minute / 5 * 5) + i + 1;
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                activity.setUpTimeDialog(CalendarMain.timeDialog, CalendarMain.currentDate);
                break; }
            case 13:
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                // Applies the view mode saved in settings, after closing the chooser.
                activity.selectViewMode(AppSettings.getIntSetting(AppSettings.viewModeKey));
                break;
            case 14:
                // Actions 14, 16, 18, 20 and 21 switch to one view, each with its own settings key
                // and number, and then close the chooser.
                activity.switchView(AppSettings.dayViewKey, 1);
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                break;
            case 15:
                // Runs the default action instead of a fixed view.
                activity.runDefaultAction();
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                break;
            case 16:
                activity.switchView(AppSettings.weekViewKey, 4);
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                break;
            case 17:
                CalendarUtils.saveAllTemplates();
                break;
            case 18:
                activity.switchView(AppSettings.monthViewKey, 5);
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                break;
            case 19:
                // The range view aligns the active filter's start only after the switch.
                activity.switchView(AppSettings.rangeViewKey, 3);
                CalendarUtils.alignFilterStart(CalendarUtils.activeFilter);
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                break;
            case 20:
                activity.switchView(AppSettings.yearViewKey, 7);
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                break;
            case 21:
                activity.switchView(AppSettings.taskViewKey, 6);
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                break;
            case 22:
                // A null currentDate is passed on to applyDialogResult.
                CalendarMain.currentDate = null;
                CalendarMain.applyDialogResult(activity, true);
                break;
            case 23: // edit the repeat end date of the current record
                // Acts only when the record repeats, that is, when repeat is not null and its type
                // is not 0. The picker starts from the repeat end date, or from the appointment
                // start if there is no end date. It works on a clone so that picker edits leave
                // the record unchanged until applied. The repeat dialog is read before picker 4
                // opens.
                if (CalendarMain.filterRecord.repeat != null && CalendarMain.filterRecord.repeat.repeatType != 0) {
                    if (CalendarMain.filterRecord.repeat.repeatEndDate == null) {
                        CalendarMain.currentDate = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
                    } else {
                        CalendarMain.currentDate = (DateType) CalendarMain.filterRecord.repeat.repeatEndDate.clone();
                    }
                    CalendarMain.readRepeatDialog(CalendarMain.repeatDialog, CalendarMain.filterRecord.repeat);
                    activity.showPicker(4);
                }
                break;
            case 24:
                // Preferences are written before the template dialog closes. The filter opens
                // again only on large screens.
                CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
                if (CalendarMain.templateDialog != null) {
                    CalendarMain.templateDialog.dismiss();
                    CalendarMain.templateDialog = null;
                }
                if (CalendarUtils.isLargeScreen) {
                    activity.openFilter();
                }
                break;
            case 25:
                // Actions 25 and 27 both apply selection mode 1, and action 26 applies mode 2.
                CalendarMain.applySelection(activity, 1, false);
                break;
            case 26:
                CalendarMain.applySelection(activity, 2, false);
                break;
            case 27:
                CalendarMain.applySelection(activity, 1, false);
                break;
            case 28: {// show all popup commands, marking those not enabled with " *"
                // Only a button whose text matches ShowAllLegend, ignoring case, lists all
                // commands; any other text applies selection mode 2.
                String buttonText = ((Button) v).getText().toString();
                if (buttonText.equalsIgnoreCase(CalendarMain.resources.getString(R.string.ShowAllLegend))) {
                    CalendarMain.useDefaultCommands = true;
                    if (CalendarMain.multiSelect) {
                        // The names are loaded from resources each time. Any name not found,
                        // ignoring case, among the enabled commands in settings gets " *"
                        // appended. For example, [Edit, Delete] with only "Edit" enabled becomes
                        // [Edit, Delete *].
                        CalendarMain.dateOptionNames = CalendarMain.resources.getStringArray(R.array.PopupListCommandsForMultiSelect);
                        String[] enabledCommands = AppSettings.splitList(AppSettings.getSetting(AppSettings.multiSelectCommandsKey));
                        for (int i = 0; i < CalendarMain.dateOptionNames.length; i++) {
                            String str = CalendarMain.dateOptionNames[i];
                            int j = 0;
                            while (true) {
                                if (j < enabledCommands.length) {
                                    if (str.equalsIgnoreCase(enabledCommands[j])) {
                                        break;
                                    }
                                    j++;
                                } else {
                                    String[] strArr = CalendarMain.dateOptionNames;
                                    strArr[i] = StringHelpers.appendTwoStrings(new StringBuilder(), CalendarMain.dateOptionNames[i], " *");
                                    break;
                                }
                            }
                        }
                    } else {
                        // Same marking for the single-event command list, checked against the
                        // event command setting.
                        CalendarMain.dateOptionNames = CalendarMain.resources.getStringArray(R.array.PopupListCommandsForEvent);
                        String[] enabledCommands = AppSettings.splitList(AppSettings.getSetting(AppSettings.eventCommandsKey));
                        for (int i = 0; i < CalendarMain.dateOptionNames.length; i++) {
                            String str2 = CalendarMain.dateOptionNames[i];
                            int j = 0;
                            while (true) {
                                if (j < enabledCommands.length) {
                                    if (str2.equalsIgnoreCase(enabledCommands[j])) {
                                        break;
                                    }
                                    j++;
                                } else {
                                    String[] strArr2 = CalendarMain.dateOptionNames;
                                    strArr2[i] = StringHelpers.appendTwoStrings(new StringBuilder(), CalendarMain.dateOptionNames[i], " *");
                                    break;
                                }
                            }
                        }
                    }
                    // Clears the delete button and second button texts so dialog 13 opens without
                    // them.
                    CalendarMain.listShowDeleteButton = CalendarMain.secondButtonText = null;
                    CalendarMain.listItems = CalendarMain.dateOptionNames; // dialog 13 shows listItems
                    // popupDisplayTime is taken after dialog 13 is shown.
                    activity.showDialog(13);
                    CalendarMain.popupDisplayTime = System.currentTimeMillis();
                } else {
                    CalendarMain.applySelection(activity, 2, false);
                }
                break;
            }
            default:
                // For every unlisted action the foreground color is chosen next. A back color of
                // null or -1 is stored on the record as no back color; any other value is copied.
                // Dialog 28 then opens.
                CalendarMain.isForegroundColor = true;
                if (CalendarMain.colorDialog != null) {
                    CalendarMain.colorDialog.dismiss();
                    CalendarMain.colorDialog = null;
                }
                if (CalendarMain.backColorValue == null || CalendarMain.backColorValue == -1) {
                    CalendarMain.filterRecord.backColor = null;
                } else {
                    CalendarMain.filterRecord.backColor = CalendarMain.backColorValue;
                }
                activity.showDialog(28);
                break;
        }
    }
}

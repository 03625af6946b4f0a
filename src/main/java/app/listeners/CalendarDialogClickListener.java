/*
 * A single click handler serves the buttons of many calendar dialogs, and the action code fixed at
 * construction picks one branch of the switch in onClick. Each branch reads and writes static
 * fields on CalendarMain, CalendarUtils, AppSettings and BackupManager, such as open dialogs, icon
 * picker state, selection lists and the record being edited, and often calls back into the owning
 * CalendarMain to show the next dialog. Dialog fields are dismissed and then set to null, so later
 * null checks treat them as closed. Most event selection list branches first call
 * bailIfMemoryGone2 and then do nothing further when handleBusyRefresh returns true. Some branches
 * build further listeners and hand them this instance.
 */
package app.listeners;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.FileDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.PaintScreen;
import com.solnerix.PimlicalA.R;

import java.util.Arrays;

/**
 * Each instance holds only its two final fields. Everything a click changes lives in static
 * fields, so several instances with different actions act on the same shared dialogs and records.
 */
public final class CalendarDialogClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Values 0 through 28 each have their own case, and any other
     * value falls to the default branch, which opens picker 1 from the edit dialog.
     */
    public final int action;
    /**
     * Receives the instance calls such as showDialog, setIconPage, createNewRecord and
     * startActivity, and is passed to static helpers that take an activity, such as setAlarmIcon,
     * chooseDestinationFolder and shiftDateView.
     */
    public final CalendarMain owner;

    public CalendarDialogClickListener(CalendarMain owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Cases fall into groups: 0 to 8 drive the icon picker, 6 and 20 the folder chooser, 9 and
        // 10 the password dialog, 11 to 14 the repeat exception dialog, 15 to 27 the event
        // selection list, and 28 and default the edit dialog. Every case ends with return, so no
        // case falls through into the next.
        switch (this.action) {
            case 0:
                // Case 0 is an icon text search. The trimmed, lowercased text becomes
                // lastDescription, and the page is reset to 1 unless it is negative, in which case
                // the negative value is kept. For example, page 3 becomes 1, while page -1 stays
                // -1 and is passed back to setIconPage unchanged.
                EditText editText1 = (EditText) CalendarMain.iconDialog.findViewById(R.id.IconFindText);
                CalendarMain.lastDescription = editText1.getText().toString().trim().toLowerCase();
                editText1.clearFocus();
                CalendarMain.hideKeyboard(CalendarMain.mainInstance);
                if (CalendarMain.iconPage >= 0) {
                    CalendarMain.iconPage = 1;
                }
                this.owner.setIconPage(CalendarMain.iconPage);
                return;
            case 1:
                // Case 1 closes the icon dialog. Because of the null check, a second click after
                // the dialog is gone does nothing.
                if (CalendarMain.iconDialog != null) {
                    CalendarMain.iconDialog.dismiss();
                    CalendarMain.iconDialog = null;
                    return;
                }
                return;
            case 2:
                // Cases 2 and 3 both reset the picker first. They differ only in the page passed
                // to setIconPage, -1 or 1.
                CalendarMain.resetIconPicker();
                this.owner.setIconPage(-1);
                return;
            case 3:
                CalendarMain.resetIconPicker();
                this.owner.setIconPage(1);
                return;
            case 4:
                // Case 4 goes on only when showSubscriptionPrompt returns false. It then offers a
                // three-button dialog whose listeners get codes 2 for backup, 1 for cancel and 0
                // for restore, each built with this listener.
                if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, CalendarMain.resources.getString(R.string.Icon_Backup_Restore), true)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(CalendarMain.appContext);
                    alert.setTitle(CalendarMain.resources.getString(R.string.IconBackupRestore)).setPositiveButton(CalendarMain.resources.getString(R.string.Backup), new BackupDialogClickListener(this, 2)).setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BackupDialogClickListener(this, 1)).setNeutralButton(CalendarMain.resources.getString(R.string.restore), new BackupDialogClickListener(this, 0));
                    alert.create().show();
                    return;
                }
                return;
            case 5:
                // Case 5 uses the same subscription gate. When it passes, calendar data is
                // reloaded with false before the picker is reset.
                if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Add Icon", true)) {
                    CalendarUtils.reloadCalendarData(CalendarMain.appContext, false);
                    CalendarMain.resetIconPicker();
                    return;
                }
                return;
            case 6:
                // Cases 6 and 20 match step for step except for the last argument to
                // chooseDestinationFolder, false here and true there. rootChanged is cleared only
                // after the chooser call.
                CalendarMain.chooseDestinationFolder(this.owner, Boolean.FALSE, false);
                FileDialog.rootChanged = false;
                if (CalendarMain.fileManagerDialog != null) {
                    CalendarMain.fileManagerDialog.dismiss();
                    CalendarMain.fileManagerDialog = null;
                    return;
                }
                return;
            case 7:
                // Case 7 clears an icon, and iconCallback decides where. With 0 the alarm icon is
                // set to -1, with 1 a find slot is emptied, and any other value leaves everything
                // as it was.
                switch (CalendarMain.iconCallback) {
                    case 0:
                        CalendarMain.setAlarmIcon(this.owner, -1);
                        return;
                    case 1:
                        // This uses the same slot mapping as case 8: 0, 1 and 2 go to 1 to 3, and
                        // anything else to 4. Storing -1 clears that slot's icon.
                        if (CalendarMain.tappedIcon == 0) {
                            CalendarMain.findIcon1 = -1;
                        } else if (CalendarMain.tappedIcon == 1) {
                            CalendarMain.findIcon2 = -1;
                        } else if (CalendarMain.tappedIcon == 2) {
                            CalendarMain.findIcon3 = -1;
                        } else {
                            CalendarMain.findIcon4 = -1;
                        }
                        // The icon dialog is closed before dialog 14 is shown, so the picker does
                        // not stay open behind it.
                        if (CalendarMain.iconDialog != null) {
                            CalendarMain.iconDialog.dismiss();
                            CalendarMain.iconDialog = null;
                        }
                        this.owner.showDialog(14);
                        return;
                    default:
                        return;
                }
            case 8:
                // The clicked view's id indexes the icon table
                CalendarMain.selectedIconId = CalendarUtils.iconIds[v.getId()];
                // The icon is added to the recent list before iconCallback is checked, so it is
                // recorded even when the callback value matches neither case and nothing else
                // happens.
                this.owner.addRecentIcon(CalendarMain.selectedIconId);
                switch (CalendarMain.iconCallback) {
                    case 0:
                        CalendarMain.setAlarmIcon(this.owner, CalendarMain.selectedIconId);
                        return;
                    case 1:
                        // findDialog must be open here, because the slot button is looked up from
                        // it and then used directly.
                        ImageButton button = null;
                        // tappedIcon 0, 1 and 2 select slots 1 to 3. Any other value,
                        // including negatives, selects slot 4.
                        if (CalendarMain.tappedIcon == 0) {
                            button = (ImageButton) CalendarMain.findDialog.findViewById(R.id.FindIcon1);
                            CalendarMain.findIcon1 = CalendarMain.selectedIconId;
                        } else if (CalendarMain.tappedIcon == 1) {
                            button = (ImageButton) CalendarMain.findDialog.findViewById(R.id.FindIcon2);
                            CalendarMain.findIcon2 = CalendarMain.selectedIconId;
                        } else if (CalendarMain.tappedIcon == 2) {
                            button = (ImageButton) CalendarMain.findDialog.findViewById(R.id.FindIcon3);
                            CalendarMain.findIcon3 = CalendarMain.selectedIconId;
                        } else {
                            button = (ImageButton) CalendarMain.findDialog.findViewById(R.id.FindIcon4);
                            CalendarMain.findIcon4 = CalendarMain.selectedIconId;
                        }
                        // The bitmap side is the resolved size of the button height minus 10. For
                        // example, if resolveIconSize returns 60, the icon is scaled to 50 by 50
                        // with filtering.
                        int iconSize = CalendarUtils.resolveIconSize(button.getHeight()) - 10;
                        // An id of -1 marks an empty slot, so the image is cleared rather than
                        // loading a bitmap for that key.
                        if (CalendarMain.selectedIconId != -1) {
                            button.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.getBitmapFromKey(CalendarMain.appContext, CalendarMain.selectedIconId), iconSize, iconSize, true));
                        } else {
                            button.setImageBitmap(null);
                        }
                        if (CalendarMain.iconDialog != null) {
                            CalendarMain.iconDialog.dismiss();
                            CalendarMain.iconDialog = null;
                        }
                        this.owner.showDialog(14);
                        return;
                    default:
                        return;
                }
            case 9:
                // Case 9 checks a password. An empty entry passes when the stored password is
                // empty, and otherwise the text must equal the stored one exactly, case included.
                // A wrong entry sets searchActive false and just closes the dialog.
                if (CalendarMain.passwordDialog != null) {
                    String pass = ((EditText) CalendarMain.passwordDialog.findViewById(R.id.password)).getText().toString();
                    if (pass.length() == 0 && AppSettings.password.length() == 0) {
                        CalendarMain.searchActive = true;
                    } else if (pass.equals(AppSettings.password)) {
                        CalendarMain.searchActive = true;
                    } else {
                        CalendarMain.searchActive = false;
                    }
                    CalendarMain.passwordDialog.dismiss();
                    CalendarMain.passwordDialog = null;
                    // After a correct entry, templateCount picks the next step: 0 shows dialog 5,
                    // 1 sets privateRecordSetting to 0 on the active filter and dismisses the
                    // pending dialog, and any other count does nothing more.
                    if (CalendarMain.searchActive) {
                        if (CalendarMain.templateCount == 0) {
                            this.owner.showDialog(5);
                            return;
                        } else if (CalendarMain.templateCount == 1) {
                            CalendarUtils.activeFilter.privateRecordSetting = 0;
                            this.owner.dismissPendingDialog();
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 10:
                // Case 10 cancels the password dialog without changing searchActive.
                if (CalendarMain.passwordDialog != null) {
                    CalendarMain.passwordDialog.dismiss();
                    CalendarMain.passwordDialog = null;
                    return;
                }
                return;
            case 11:
                // Case 11 starts an edit with editStep 0. Cases 12 and 13 end the same way with
                // steps 1 and 2. In each, the event selection dialog is closed only when the
                // setting is enabled, and dialog 5 is shown last.
                CalendarMain.editStep = 0;
                if (CalendarMain.repeatExceptionDialog != null) {
                    CalendarMain.repeatExceptionDialog.dismiss();
                    CalendarMain.repeatExceptionDialog = null;
                }
                if (CalendarMain.eventSelectionDialog != null && AppSettings.isEnabled(AppSettings.settingKey)) {
                    CalendarMain.eventSelectionDialog.dismiss();
                    CalendarMain.eventSelectionDialog = null;
                    CalendarMain.dialogState = 0;
                }
                this.owner.showDialog(5);
                return;
            case 12:
                // Case 12 looks for a displayed instance with the same unique id as filterRecord.
                // It moves the record to that instance's adjusted hour and minute on
                // defaultStartDate, and sets the end to the start plus the instance's duration.
                long duration = 0;
                int i = 0;
                while (true) {
                    if (i >= CalendarUtils.cacheSlots.length) {
                        break;
                    }
                    // Empty cache slots are skipped. Each filled slot's index is used to fetch its
                    // record.
                    DisplaySettings dp = CalendarUtils.cacheSlots[i];
                    if (dp != null) {
                        CALrec calRec = CalendarUtils.getRecord(dp.index, true);
                        if (CalendarUtils.sameUniqueId(calRec.uniqueID, CalendarMain.filterRecord.uniqueID)) {
                            if (calRec.adjustedApptStartDateTime != null) {
                                duration = CalendarMain.getAppointmentDuration(calRec);
                                // The original locale is saved because the start is rebuilt as
                                // local time and then converted back into that locale.
                                int oldLocale = CalendarMain.filterRecord.apptStartDateTime.localeID;
                                CalendarMain.filterRecord.apptStartDateTime.hour = calRec.adjustedApptStartDateTime.hour;
                                CalendarMain.filterRecord.apptStartDateTime.minute = calRec.adjustedApptStartDateTime.minute;
                                CalendarMain.filterRecord.apptStartDateTime.localeID = DateType.LOCALE_LOCAL;
                                if (CalendarMain.filterRecord.apptStartDateTime.localeID == -1) {
                                    CalendarMain.filterRecord.apptStartDateTime.localeID = DateType.LOCALE_FLOATING;
                                }
                                CalendarMain.filterRecord.apptStartDateTime.setDateFrom(CalendarMain.defaultStartDate);
                                // convertToTimeZone returns a new DateType, which replaces the
                                // start object held by the record.
                                CalendarMain.filterRecord.apptStartDateTime = CalendarMain.filterRecord.apptStartDateTime.convertToTimeZone(CalendarMain.appContext, oldLocale);
                                int oldLocale2 = CalendarMain.filterRecord.apptEndDateTime.localeID;
                                // The end starts as a clone of the start, so addDuration moves
                                // only the end. It is converted only when its old locale differs
                                // from the new start's locale.
                                CalendarMain.filterRecord.apptEndDateTime = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
                                CalendarMain.filterRecord.apptEndDateTime.addDuration(duration);
                                if (oldLocale2 != CalendarMain.filterRecord.apptEndDateTime.localeID) {
                                    CalendarMain.filterRecord.apptEndDateTime = CalendarMain.filterRecord.apptEndDateTime.convertToTimeZone(CalendarMain.appContext, oldLocale2);
                                }
                                // This leaves i below the slot count, which the check after the
                                // loop reads as "found", so the fallback is skipped.
                                break;
                            } else {
                                // A match without an adjusted start is logged and the search goes
                                // on. If no later slot matches, the loop ends with i equal to the
                                // slot count and the fallback below runs.
                                CalendarUtils.logError(CalendarMain.appContext, "setupRepeatExceptionDialog()", "calRec.adjustedApptStartDateTime was null, so no TZ Adjustment possible", null);
                            }
                        }
                    }
                    i++;
                }
                // No displayed instance matched: keep the record's own times without time-zone adjustment
                if (i >= CalendarUtils.cacheSlots.length) {
                    CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "setupRepeatExceptionDialog(): Did not find calRec in instanceArray[]. Probably hidden item alarm(?) So no TZ Adjustment possible");
                    // In the fallback, the duration comes from the record itself, and the date
                    // comes from defaultStartDate with the record's own time kept.
                    duration = CalendarMain.getAppointmentDuration(CalendarMain.filterRecord);
                    CalendarMain.filterRecord.apptStartDateTime.setDateFrom(CalendarMain.defaultStartDate);
                    CalendarMain.filterRecord.apptEndDateTime = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
                    CalendarMain.filterRecord.apptEndDateTime.addDuration(duration);
                }
                // The edited copy loses its repeat rule and its master template tag before the
                // dialogs are closed.
                CalendarMain.filterRecord.repeat = null;
                CalendarMain.editStep = 1;
                CalendarUtils.removeMasterTemplateTag(CalendarMain.filterRecord);
                if (CalendarMain.repeatExceptionDialog != null) {
                    CalendarMain.repeatExceptionDialog.dismiss();
                    CalendarMain.repeatExceptionDialog = null;
                }
                if (CalendarMain.eventSelectionDialog != null && AppSettings.isEnabled(AppSettings.settingKey)) {
                    CalendarMain.eventSelectionDialog.dismiss();
                    CalendarMain.eventSelectionDialog = null;
                    CalendarMain.dialogState = 0;
                }
                this.owner.showDialog(5);
                return;
            case 13:
                // Case 13, unlike case 12, keeps the repeat rule and takes defaultStartDate from
                // the record's own start before applying it back with false.
                CalendarMain.defaultStartDate.copyFrom(CalendarMain.filterRecord.apptStartDateTime);
                CalendarMain.applyDateToRecord(false);
                CalendarMain.editStep = 2;
                CalendarUtils.removeMasterTemplateTag(CalendarMain.filterRecord);
                if (CalendarMain.repeatExceptionDialog != null) {
                    CalendarMain.repeatExceptionDialog.dismiss();
                    CalendarMain.repeatExceptionDialog = null;
                }
                if (CalendarMain.eventSelectionDialog != null && AppSettings.isEnabled(AppSettings.settingKey)) {
                    CalendarMain.eventSelectionDialog.dismiss();
                    CalendarMain.eventSelectionDialog = null;
                    CalendarMain.dialogState = 0;
                }
                this.owner.showDialog(5);
                return;
            case 14:
                // Case 14 only closes the repeat exception dialog and leaves editStep unchanged.
                if (CalendarMain.repeatExceptionDialog != null) {
                    CalendarMain.repeatExceptionDialog.dismiss();
                    CalendarMain.repeatExceptionDialog = null;
                    return;
                }
                return;
            case 15:
                // Cases 15, 16 and 17 match except for the createNewRecord argument, 0, 1 or 2.
                // The selection dialog is closed and multi-select reset before the record is
                // created.
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                if (!CalendarMain.handleBusyRefresh()) {
                    if (CalendarMain.eventSelectionDialog != null) {
                        CalendarMain.eventSelectionDialog.dismiss();
                        CalendarMain.eventSelectionDialog = null;
                        CalendarMain.multiSelect = false;
                        CalendarMain.dialogState = 0;
                    }
                    this.owner.createNewRecord(0);
                    return;
                }
                return;
            case 16:
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                if (!CalendarMain.handleBusyRefresh()) {
                    if (CalendarMain.eventSelectionDialog != null) {
                        CalendarMain.eventSelectionDialog.dismiss();
                        CalendarMain.eventSelectionDialog = null;
                        CalendarMain.multiSelect = false;
                        CalendarMain.dialogState = 0;
                    }
                    this.owner.createNewRecord(1);
                    return;
                }
                return;
            case 17:
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                if (!CalendarMain.handleBusyRefresh()) {
                    if (CalendarMain.eventSelectionDialog != null) {
                        CalendarMain.eventSelectionDialog.dismiss();
                        CalendarMain.eventSelectionDialog = null;
                        CalendarMain.multiSelect = false;
                        CalendarMain.dialogState = 0;
                    }
                    this.owner.createNewRecord(2);
                    return;
                }
                return;
            case 18:
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                if (!CalendarMain.handleBusyRefresh()) {
                    // showTemplatesFirst is set whether or not a dialog can be shown. The
                    // selection dialog is closed only when showDialogIfAvailable returns true.
                    CalendarMain.showTemplatesFirst = true;
                    if (this.owner.showDialogIfAvailable(R.string.NoTemplatesLongPress) && CalendarMain.eventSelectionDialog != null) {
                        CalendarMain.eventSelectionDialog.dismiss();
                        CalendarMain.eventSelectionDialog = null;
                        CalendarMain.multiSelect = false;
                        CalendarMain.dialogState = 0;
                        return;
                    }
                    return;
                }
                return;
            case 19:
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                if (!CalendarMain.handleBusyRefresh()) {
                    // Case 19 opens FilterActivity on top and leaves the selection dialog open.
                    Intent myIntent = new Intent("android.intent.action.MAIN");
                    myIntent.setClass(CalendarMain.appContext, FilterActivity.class);
                    this.owner.startActivity(myIntent);
                    return;
                }
                return;
            case 20:
                CalendarMain.chooseDestinationFolder(this.owner, Boolean.FALSE, true);
                FileDialog.rootChanged = false;
                if (CalendarMain.fileManagerDialog != null) {
                    CalendarMain.fileManagerDialog.dismiss();
                    CalendarMain.fileManagerDialog = null;
                    return;
                }
                return;
            case 21:
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                // When multi-select is turned on, the flags are sized to pendingRecords if it
                // exists, otherwise to selectedRecords. If selectedRecords is null, the flags stay null even
                // when pendingRecords is set.
                CalendarMain.multiSelect = !CalendarMain.multiSelect;
                if (!CalendarMain.multiSelect || CalendarMain.selectedRecords == null) {
                    CalendarMain.selectedFlags = null;
                } else {
                    if (CalendarMain.pendingRecords != null) {
                        CalendarMain.selectedFlags = new boolean[CalendarMain.pendingRecords.size()];
                    } else {
                        CalendarMain.selectedFlags = new boolean[CalendarMain.selectedRecords.size()];
                    }
                    Arrays.fill(CalendarMain.selectedFlags, false);
                }
                // This flag is set before dialog 7 is shown again, and the list is rebuilt with
                // the new multi-select state.
                CalendarMain.dontClearMultiSelectMode = true;
                this.owner.showDialog(7);
                return;
            case 22:
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                // Case 22 builds a three-way dialog with codes 2, 1 and 0 for its buttons. It is
                // kept in CalendarMain.alertDialog and cannot be closed by a tap outside.
                AlertDialog.Builder alert2 = new AlertDialog.Builder(CalendarMain.appContext);
                alert2.setTitle(CalendarMain.resources.getString(R.string.SelectMasterSubordinate)).setMessage(CalendarMain.resources.getString(R.string.SelectMasterSubordinateExplanation)).setIcon(R.drawable.queryiconsmall).setPositiveButton(CalendarMain.resources.getString(R.string.MasterLegend), new MasterSubordinateListener(this, 2)).setNeutralButton(CalendarMain.resources.getString(R.string.MasterSubLegend), new MasterSubordinateListener(this, 1)).setNegativeButton(CalendarMain.resources.getString(R.string.All_Plus), new MasterSubordinateListener(this, 0));
                CalendarMain.alertDialog = alert2.create();
                CalendarMain.alertDialog.setCanceledOnTouchOutside(false);
                CalendarMain.alertDialog.show();
                // The button is fetched only after show, because AlertDialog creates its buttons
                // then. -2 is the negative button, which gets the long-click listener.
                CalendarMain.alertDialog.getButton(-2).setOnLongClickListener(new ActionLongClickListener(0, this));
                return;
            case 23:
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                // Moving back is blocked only at exactly 1 January 1900. For example, 1 January
                // 1901 still moves by -1. The grid cells must exist and dirty2 must be false.
                if (!CalendarMain.handleBusyRefresh() && (CalendarMain.selectedDate2.day != 1 || CalendarMain.selectedDate2.month != 1 || CalendarMain.selectedDate2.year != 1900)) {
                    if (PaintScreen.cells != null && !CalendarUtils.dirty2) {
                        CalendarMain.shiftDateView(this.owner, -1);
                        return;
                    }
                    return;
                }
                return;
            case 24:
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                // Moving forward is blocked only at exactly 31 December 2099, and the same cell
                // and dirty2 conditions apply.
                if (!CalendarMain.handleBusyRefresh() && (CalendarMain.selectedDate2.day != 31 || CalendarMain.selectedDate2.month != 12 || CalendarMain.selectedDate2.year != 2099)) {
                    if (PaintScreen.cells != null && !CalendarUtils.dirty2) {
                        CalendarMain.shiftDateView(this.owner, 1);
                        return;
                    }
                    return;
                }
                return;
            case 25:
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                if (!CalendarMain.handleBusyRefresh()) {
                    // Case 25 closes all dialogs and, when the default view setting is 6 and the
                    // FreeTime filter is active, switches to the default filter. The filter start
                    // and the view date are then set to defaultStartDate before switchView.
                    CalendarMain.dismissAllDialogs(true);
                    CalendarMain.multiSelect = false;
                    if (AppSettings.getInt(AppSettings.defaultViewKey) == 6 && CalendarUtils.activeFilter.filterName.equalsIgnoreCase("FreeTime")) {
                        CalendarMain.applyCalendarFilter(CalendarUtils.getFilterByName(CalendarMain.resources.getString(R.string.default_filter_name)), false, -1);
                    }
                    CalendarUtils.activeFilter.startDateFilter.year = CalendarMain.defaultStartDate.year;
                    CalendarUtils.activeFilter.startDateFilter.month = CalendarMain.defaultStartDate.month;
                    CalendarUtils.activeFilter.startDateFilter.day = CalendarMain.defaultStartDate.day;
                    // viewDate gets a clone, so later changes to it leave defaultStartDate as it
                    // is.
                    CalendarMain.viewDate = (DateType) CalendarMain.defaultStartDate.clone();
                    CalendarMain.selectedRecords = null;
                    this.owner.switchView(AppSettings.viewSettingKey, 1);
                    return;
                }
                return;
            case 26:
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                if (!CalendarMain.handleBusyRefresh()) {
                    // If filterHidRecords is set, showHiddenRecords is forced on and both alt-view flags are cleared.
                    // Otherwise showHiddenRecords is switched off. Either way the view is redrawn with a
                    // shift of 0.
                    if (BackupManager.filterHidRecords) {
                        // showHiddenRecords is set here without checking its current value. The
                        // other branch only switches it off when it is on.
                        BackupManager.showHiddenRecords = true;
                        CalendarUtils.altViewEnabled = false;
                        CalendarUtils.altViewLocked = false;
                    } else if (BackupManager.showHiddenRecords) {
                        BackupManager.showHiddenRecords = false;
                    }
                    CalendarMain.shiftDateView(this.owner, 0);
                    return;
                }
                return;
            case 27:
                CalendarMain.bailIfMemoryGone2("Event Selection List", CalendarMain.eventSelectionDialog);
                if (!CalendarMain.handleBusyRefresh()) {
                    // Case 27 leaves the selection list. It resets state, closes all dialogs and
                    // updates the creating activity, and dismisses the pending dialog only when
                    // the grid cells or alarmMinutes are missing.
                    CalendarMain.dialogState = 0;
                    CalendarMain.dismissAllDialogs(true);
                    CalendarMain.multiSelect = false;
                    CalendarMain.updateCreatingActivity(CalendarMain.appContext, Boolean.FALSE, "setupEventSelectionDialog().onClick for SelectionExit buttons");
                    if (CalendarUtils.listNeedsRefresh) {
                        // The tasks view is exited only when a list refresh is pending.
                        CalendarMain.exitTasksView();
                    }
                    if (PaintScreen.cells == null || CalendarUtils.alarmMinutes == null) {
                        this.owner.dismissPendingDialog();
                        return;
                    }
                    return;
                }
                return;
            case 28:
                // Case 28 and the default branch both need an edit dialog and a record.
                // currentDate is a clone of the record start, and the form is saved before the
                // next dialog opens.
                if (CalendarMain.filterRecord != null && CalendarMain.editDialog != null) {
                    CalendarMain.currentDate = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
                    // Only case 28 refreshes the current view. It does so before the form is
                    // saved, and then opens the date dialog with 0 and null.
                    CalendarMain.refreshCurrentView(true);
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    this.owner.showDateDialog(0, null);
                    return;
                }
                return;
            default:
                if (CalendarMain.filterRecord != null && CalendarMain.editDialog != null) {
                    // The default branch does the same steps as case 28 without the view refresh,
                    // and opens picker 1 instead of the date dialog.
                    CalendarMain.currentDate = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    this.owner.showPicker(1);
                    return;
                }
                return;
        }
    }
}

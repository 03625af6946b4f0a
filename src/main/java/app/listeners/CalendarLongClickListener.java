/*
 * Handles long presses for many unrelated controls. The type fixed at construction picks one
 * branch, which works on CalendarMain's static state and dialogs. Types 0 to 2 clear a comparison
 * radio button in the find dialog. Types 3 to 14 step the advance offset held in advanceDays,
 * advanceHours, advanceMinutes and advanceSeconds by tens or ten weeks, carrying into larger
 * units, then call applyOffsetFields and updateAdvanceTitle(true) in that order. Types 15 to 19
 * work the icon picker, and the rest drive folder choice, the event selection lists, date jumps
 * and the edit dialog's pickers. Every branch returns true, so each long press is consumed.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.FileDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.PaintScreen;
import com.solnerix.PimlicalA.R;

import java.util.Arrays;

public final class CalendarLongClickListener implements View.OnLongClickListener {
    /**
     * Picks the branch of onLongClick. Values 0 to 28 have their own cases, and any other value
     * takes the default, the duration dialog branch.
     */
    public final int type;
    public final CalendarMain activity;

    public CalendarLongClickListener(CalendarMain activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    /**
     * Works only on static CalendarMain fields, so the result depends on which dialogs are
     * currently held there. findDialog (types 0 to 2) and iconDialog (type 17) are dereferenced
     * directly and must be non-null when those types fire.
     */
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.type) {
            case 0:
                ((RadioButton) CalendarMain.findDialog.findViewById(R.id.RadioButtonLE)).setChecked(false);
                return true;
            case 1:
                ((RadioButton) CalendarMain.findDialog.findViewById(R.id.RadioButtonEQ)).setChecked(false);
                return true;
            case 2:
                ((RadioButton) CalendarMain.findDialog.findViewById(R.id.RadioButtonGE)).setChecked(false);
                return true;
            case 3:
                // Adds the day count that daysUntilPreset gives for 10 (for -10 in type 4) to the
                // existing offset rather than replacing it.
                CalendarMain.advanceDays += CalendarMain.daysUntilPreset(10);
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 4:
                CalendarMain.advanceDays += CalendarMain.daysUntilPreset(-10);
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 5:
                // Integer division and multiplication by 7 drop the days past the last whole week,
                // then ten weeks are added: 23 becomes 21 and then 91. Java division truncates
                // toward zero, so a negative offset of -23 becomes -21 before the step.
                CalendarMain.advanceDays /= 7;
                CalendarMain.advanceDays *= 7;
                CalendarMain.advanceDays += 70;
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 6:
                CalendarMain.advanceDays /= 7;
                CalendarMain.advanceDays *= 7;
                // Same whole-week rounding as type 5, then ten weeks back: 23 becomes 21 and then
                // -49.
                CalendarMain.advanceDays -= 70;
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 7:
                CalendarMain.advanceDays += 10;
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 8:
                CalendarMain.advanceDays -= 10;
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 9:
                CalendarMain.advanceHours += 10;
                // One carry is enough while advanceHours starts in 0 to 23, since adding 10
                // reaches at most 33: 20 becomes 30, then 6 with one day added.
                if (CalendarMain.advanceHours > 23) {
                    CalendarMain.advanceHours -= 24;
                    CalendarMain.advanceDays++;
                }
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 10:
                CalendarMain.advanceHours -= 10;
                // Mirror of type 9: 3 becomes -7, then 17 with one day taken off.
                if (CalendarMain.advanceHours < 0) {
                    CalendarMain.advanceHours += 24;
                    CalendarMain.advanceDays--;
                }
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 11:
                CalendarMain.advanceMinutes += 10;
                // The carried hour can only step from 23 to 24, so it is set straight to 0 and the
                // day is carried. 23:55 plus ten minutes gives 00:05 on the next day.
                if (CalendarMain.advanceMinutes > 59) {
                    CalendarMain.advanceMinutes -= 60;
                    CalendarMain.advanceHours++;
                    if (CalendarMain.advanceHours > 23) {
                        CalendarMain.advanceHours = 0;
                        CalendarMain.advanceDays++;
                    }
                }
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 12:
                CalendarMain.advanceMinutes -= 10;
                // Borrowing mirrors type 11: 00:05 less ten minutes gives 23:55 with one day taken
                // off, and the hour is set straight to 23.
                if (CalendarMain.advanceMinutes < 0) {
                    CalendarMain.advanceMinutes += 60;
                    CalendarMain.advanceHours--;
                    if (CalendarMain.advanceHours < 0) {
                        CalendarMain.advanceHours = 23;
                        CalendarMain.advanceDays--;
                    }
                }
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 13:
                // Carries ripple through minutes, hours and days only as far as each unit
                // overflows. 23:59:55 plus ten seconds becomes 00:00:05 with advanceDays raised by
                // one, while 10:20:55 only moves to 10:21:05.
                CalendarMain.advanceSeconds += 10;
                if (CalendarMain.advanceSeconds > 59) {
                    CalendarMain.advanceSeconds -= 60;
                    CalendarMain.advanceMinutes++;
                    if (CalendarMain.advanceMinutes > 59) {
                        CalendarMain.advanceMinutes -= 60;
                        CalendarMain.advanceHours++;
                        if (CalendarMain.advanceHours > 23) {
                            CalendarMain.advanceHours = 0;
                            CalendarMain.advanceDays++;
                        }
                    }
                }
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 14:
                CalendarMain.advanceSeconds -= 10;
                // Borrows ripple the same way downward: 00:00:05 less ten seconds becomes 23:59:55
                // with advanceDays lowered by one.
                if (CalendarMain.advanceSeconds < 0) {
                    CalendarMain.advanceSeconds += 60;
                    CalendarMain.advanceMinutes--;
                    if (CalendarMain.advanceMinutes < 0) {
                        CalendarMain.advanceMinutes += 60;
                        CalendarMain.advanceHours--;
                        if (CalendarMain.advanceHours < 0) {
                            CalendarMain.advanceHours = 23;
                            CalendarMain.advanceDays--;
                        }
                    }
                }
                CalendarMain.applyOffsetFields(this.activity);
                CalendarMain.updateAdvanceTitle(true);
                return true;
            case 15:
                // The format string receives two integers: the number of entries in
                // CalendarUtils.iconIds and the row count from computeVisibleRows.
                BraviVan.DialogHelper.showMessageDialog(R.drawable.infoicon, CalendarMain.appContext, CalendarMain.resources.getString(R.string.icon_information_title), String.format(CalendarMain.resources.getString(R.string.icon_information), Integer.valueOf(CalendarUtils.iconIds.length), Integer.valueOf(this.activity.computeVisibleRows())));
                return true;
            case 16:
                // Toggles between the ends of the icon list. From page 1 it jumps to
                // iconPageCount, and from any other page it returns to 1; the search string is
                // emptied before the page is shown.
                if (CalendarMain.iconPage == 1) {
                    CalendarMain.iconPage = CalendarMain.iconPageCount;
                } else {
                    CalendarMain.iconPage = 1;
                }
                CalendarMain.findIconString = "";
                this.activity.setIconPage(CalendarMain.iconPage);
                return true;
            case 17:
                // The keyboard is hidden both before and after focus moves into the emptied search
                // box, so the box ends focused with the keyboard closed. The search string and
                // page are then reset and page 1 is shown.
                CalendarMain.hideKeyboard(CalendarMain.instance);
                EditText findEditText = (EditText) CalendarMain.iconDialog.findViewById(R.id.IconFindText);
                findEditText.setText("");
                findEditText.requestFocus();
                CalendarMain.hideKeyboard(CalendarMain.instance);
                CalendarMain.findIconString = "";
                CalendarMain.iconPage = 1;
                this.activity.setIconPage(1);
                return true;
            case 18:
                // The import runs only when showSubscriptionPrompt returns false. It then shows a
                // toast, reloads calendar data and resets the icon picker, in that order.
                if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Add All Icons In Folder", true)) {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.ImportAllIcons));
                    CalendarUtils.reloadCalendarData(CalendarMain.appContext, true);
                    CalendarMain.resetIconPicker();
                }
                return true;
            case 19:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CalendarMain.appContext);
                dialogBuilder.setTitle(CalendarMain.resources.getString(R.string.IconNumber));
                // The pressed view's id is used directly as an index into both iconIds and
                // iconNames, so each icon view's id must equal its position in those arrays. The
                // chosen id and name stay in CalendarMain for the button listeners.
                CalendarMain.currentIconId = CalendarUtils.iconIds[view.getId()];
                CalendarMain.lastQuery = CalendarUtils.iconNames[view.getId()];
                dialogBuilder.setMessage(CalendarMain.currentIconId + " (" + CalendarMain.lastQuery + ")");
                dialogBuilder.setIcon(R.drawable.infoicon);
                // All three buttons share the IconDeleteClickListener class, told apart by 0 for
                // OK, 1 for the negative button and 2 for the neutral one.
                dialogBuilder.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new IconDeleteClickListener(this, 0));
                String deleteText = CalendarMain.resources.getString(R.string.RemoveButtonText);
                // A page number of zero or more labels the negative button Delete. A negative page
                // keeps the remove label and also gets the move-to-top button below.
                if (CalendarMain.iconPage >= 0) {
                    deleteText = CalendarMain.resources.getString(R.string.Delete);
                }
                dialogBuilder.setNegativeButton(deleteText, new IconDeleteClickListener(this, 1));
                if (CalendarMain.iconPage < 0) {
                    dialogBuilder.setNeutralButton(CalendarMain.resources.getString(R.string.MoveIconToTop), new IconDeleteClickListener(this, 2));
                }
                dialogBuilder.create().show();
                return true;
            case 20:
                // Types 20 and 25 differ only in the last argument to chooseDestinationFolder.
                // Both then clear the pending export flag and dismiss and drop any open file
                // manager dialog.
                CalendarMain.chooseDestinationFolder(this.activity, true, false);
                FileDialog.exportPending = false;
                if (CalendarMain.fileManagerDialog != null) {
                    CalendarMain.fileManagerDialog.dismiss();
                    CalendarMain.fileManagerDialog = null;
                }
                return true;
            case 21:
                Dialog selectionDialog = CalendarMain.eventSelectionDialog;
                CalendarMain.bailIfMemoryGone2("Event Selection List", selectionDialog);
                CalendarUtils.importTemplates(CalendarMain.appContext);
                this.activity.showDialog(36);
                return true;
            case 22:
                Dialog selectionDialog2 = CalendarMain.eventSelectionDialog;
                CalendarMain.bailIfMemoryGone2("Event Selection List", selectionDialog2);
                if (CalendarMain.multiSelect) {
                    // Select all unless everything is already selected, in which case clear all
                    int idx = 0;
                    while (true) {
                        if (idx < CalendarMain.selectedFlags.length) {
                            if (CalendarMain.selectedFlags[idx]) {
                                idx++;
                            } else {
                                Arrays.fill(CalendarMain.selectedFlags, true);
                                break;
                            }
                        } else {
                            Arrays.fill(CalendarMain.selectedFlags, false);
                            break;
                        }
                    }
                } else {
                    // Entering multi-select sizes the flags from pendingRecords when present,
                    // otherwise from selectedRecords, and starts with every record selected.
                    if (CalendarMain.pendingRecords != null) {
                        CalendarMain.selectedFlags = new boolean[CalendarMain.pendingRecords.size()];
                    } else {
                        CalendarMain.selectedFlags = new boolean[CalendarMain.selectedRecords.size()];
                    }
                    Arrays.fill(CalendarMain.selectedFlags, true);
                    CalendarMain.multiSelect = true;
                }
                // Raised before showDialog(7), so it is already set when that dialog is requested.
                CalendarMain.dontClearMultiSelectMode = true;
                this.activity.showDialog(7);
                return true;
            case 23:
                Dialog selectionDialog3 = CalendarMain.eventSelectionDialog2;
                CalendarMain.bailIfMemoryGone2("Event Selection List", selectionDialog3);
                // Nothing happens in any of these cases: while handleBusyRefresh returns true,
                // when the selected date is already the fixed earliest date tested here, when
                // PaintScreen.cells is null, or while dirty2 is set.
                if (CalendarMain.handleBusyRefresh() || ((CalendarMain.selectedDate2.day == 1 && CalendarMain.selectedDate2.month == 1 && CalendarMain.selectedDate2.year == 1900) || PaintScreen.cells == null || CalendarUtils.dirty2)) {
                    return true;
                }
                // The jump is the difference in day numbers, narrowed to int. With today at day
                // number 130 and the selected date at 100, shiftDateView moves the view 30 days
                // forward; a selected date after today gives a negative shift.
                long jumpDays = DateType.today().toDayNumber() - CalendarMain.selectedDate2.toDayNumber();
                CalendarMain.shiftDateView(this.activity, (int) jumpDays);
                return true;
            case 24:
                Dialog selectionDialog4 = CalendarMain.eventSelectionDialog2;
                CalendarMain.bailIfMemoryGone2("Event Selection List", selectionDialog4);
                // Same guards as type 23, but with the fixed latest date tested here. The target
                // is lastDate, and a toast is shown instead when no lastDate is set.
                if (CalendarMain.handleBusyRefresh() || ((CalendarMain.selectedDate2.day == 31 && CalendarMain.selectedDate2.month == 12 && CalendarMain.selectedDate2.year == 2099) || PaintScreen.cells == null || CalendarUtils.dirty2)) {
                    return true;
                }
                if (CalendarMain.lastDate != null) {
                    long jumpDays2 = CalendarMain.lastDate.toDayNumber() - CalendarMain.selectedDate2.toDayNumber();
                    CalendarMain.shiftDateView(this.activity, (int) jumpDays2);
                    return true;
                }
                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.no_newDateJustMovedTo));
                return true;
            case 25:
                CalendarMain.chooseDestinationFolder(this.activity, true, true);
                FileDialog.exportPending = false;
                if (CalendarMain.fileManagerDialog != null) {
                    CalendarMain.fileManagerDialog.dismiss();
                    CalendarMain.fileManagerDialog = null;
                }
                return true;
            case 26:
                Dialog selectionDialog5 = CalendarMain.eventSelectionDialog2;
                CalendarMain.bailIfMemoryGone2("Event Selection List", selectionDialog5);
                if (CalendarMain.handleBusyRefresh()) {
                    return true;
                }
                // Closing the open selection dialog also leaves multi-select and resets
                // dialogState to 0. forceSkipStartup is cleared whether or not a dialog was open,
                // before the switch to the menu view.
                if (CalendarMain.eventSelectionDialog2 != null) {
                    CalendarMain.eventSelectionDialog2.dismiss();
                    CalendarMain.eventSelectionDialog2 = null;
                    CalendarMain.multiSelect = false;
                    CalendarMain.dialogState = 0;
                }
                CalendarMain.forceSkipStartup = false;
                this.activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelmenu));
                return true;
            case 27:
                // Types 27 and 28 act only when a record and edit dialog are present and
                // showSubscriptionPrompt returns false. Both unlock the picker, show the unlock
                // icon, take selectedDate from the record's start via clone, and save the form to
                // the record before opening a picker. Type 27 also refreshes the current view and
                // opens date dialog 0; type 28 opens picker 1.
                if (CalendarMain.filterRecord != null && CalendarMain.editDialog != null && !CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Unlock Start/End Time", true)) {
                    CalendarMain.datePickerLocked = false;
                    ImageView lockImage = (ImageView) CalendarMain.editDialog.findViewById(R.id.DateUnLockIcon);
                    Resources resources = CalendarMain.resources;
                    lockImage.setImageDrawable(resources.getDrawable(R.drawable.unlockicon, null));
                    CalendarMain.selectedDate = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
                    CalendarMain.refreshCurrentView(true);
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    this.activity.showDateDialog(0, null);
                }
                return true;
            case 28:
                if (CalendarMain.filterRecord != null && CalendarMain.editDialog != null && !CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Unlock Start/End Date", true)) {
                    CalendarMain.datePickerLocked = false;
                    ImageView lockImage2 = (ImageView) CalendarMain.editDialog.findViewById(R.id.DateUnLockIcon);
                    Resources resources2 = CalendarMain.resources;
                    lockImage2.setImageDrawable(resources2.getDrawable(R.drawable.unlockicon, null));
                    CalendarMain.selectedDate = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    this.activity.showPicker(1);
                }
                return true;
            default:
                // Every type above 28 lands here. The form is saved to the record before the
                // duration dialog opens, and without a record or edit dialog the press is consumed
                // with no effect.
                if (CalendarMain.filterRecord != null && CalendarMain.editDialog != null) {
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    this.activity.showDurationDialog();
                    return true;
                }
                return true;
        }
    }
}

/*
 * Handles the clicks of many calendar dialog buttons, choosing its behavior from action and acting
 * almost entirely on static state in CalendarMain and AppSettings, so each branch reads or changes
 * fields that other dialogs share. Actions 0 to 3 step an advance offset held as days, hours,
 * minutes and seconds with carries, then re-apply it, and 5 to 7 finish the advance-time dialog.
 * Most of the rest edit the repeat rule of filterRecord and its exception list, while 4, 13 and 21
 * drive the free-time dialog and 28 and above page through icons. Dialogs are closed by dismissing
 * them and setting their static field to null.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.RepeatItem;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Toast;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

public final class CalendarMainClickListener implements View.OnClickListener {

    public final int action;
    public final CalendarMain calendar;

    public CalendarMainClickListener(final CalendarMain calendar,
                                     final int action) {
        this.action = action;
        this.calendar = calendar;
    }

    @Override
    public void onClick(final View v) {
        final CalendarMain calendar = this.calendar;

        switch (action) {
            case 0:              // 0 increment advance timer minutes
                // Minutes wrap from 59 to 0 and carry into hours, which wrap at 24 and carry into
                // days; for example, 0 d 23 h 59 m plus one minute becomes 1 d 0 h 0 m. Days have
                // no upper bound here.
                if (++CalendarMain.advanceMinutes > 59) {// wrap at 59
                    CalendarMain.advanceMinutes = 0;
                    if (++CalendarMain.advanceHours == 24) {
                        CalendarMain.advanceHours = 0;
                        CalendarMain.advanceDays++;
                    }
                }

                // After every step in actions 0 to 3, the fields are pushed back through
                // applyOffsetFields and the title is refreshed, so the dialog shows the new
                // offset.
                CalendarMain.applyOffsetFields(calendar);
                CalendarMain.updateAdvanceTitle(true);
                break;

            case 1:              // 1 decrement advance timer minutes
                // Borrowing mirrors the carry: 0 d 0 h 0 m minus one minute gives minutes 59,
                // hours 23 and days -1, since days are decremented without a lower bound.
                if (--CalendarMain.advanceMinutes < 0) { // wrap at zero
                    CalendarMain.advanceMinutes = 59;

                    if (--CalendarMain.advanceHours < 0) {
                        CalendarMain.advanceHours = 23;

                        CalendarMain.advanceDays--;
                    }
                }

                CalendarMain.applyOffsetFields(calendar);
                CalendarMain.updateAdvanceTitle(true);
                break;

            case 2:              // 2 increment advance timer seconds
                // Seconds carry through minutes and hours into days; 23:59:59 plus one second
                // becomes 00:00:00 with days raised by one.
                if (++CalendarMain.advanceSeconds > 59) {// wrap at 59
                    CalendarMain.advanceSeconds = 0;

                    if (++CalendarMain.advanceMinutes > 59) {
                        CalendarMain.advanceMinutes = 0;

                        if (++CalendarMain.advanceHours > 23) {
                            CalendarMain.advanceHours = 0;

                            CalendarMain.advanceDays++;
                        }
                    }
                }

                CalendarMain.applyOffsetFields(calendar);
                CalendarMain.updateAdvanceTitle(true);
                break;

            case 3:              // 3 decrement advance timer seconds
                // Reverse of action 2: 00:00:00 minus one second becomes 23:59:59 with days
                // lowered by one.
                if (--CalendarMain.advanceSeconds < 0) { // wrap at zero
                    CalendarMain.advanceSeconds = 59;

                    if (--CalendarMain.advanceMinutes < 0) {
                        CalendarMain.advanceMinutes = 59;

                        if (--CalendarMain.advanceHours < 0) {
                            CalendarMain.advanceHours = 23;

                            CalendarMain.advanceDays--;
                        }
                    }
                }

                CalendarMain.applyOffsetFields(calendar);
                CalendarMain.updateAdvanceTitle(true);
                break;

            case 4:              // 4 free time--> set end time
                CalendarMain.bailIfMemoryGone2("setupFreeTimeDialog()-FreeTimeEnd",
                        CalendarMain.freeTimeDialog);// get out if memory gone

                // currentDate is reset to now before its time fields are overwritten, so the date
                // part stays today's.
                CalendarMain.currentDate = DateType.now();

                final int hhmm = AppSettings.getInt(AppSettings.freeTimeEndSetting);// minutes after midnight

                // The stored value splits into hour and minute: 1050 gives minute 1050 % 60 = 30
                // and hour 1050 / 60 = 17, so the picker opens at 17:30:00.
                CalendarMain.currentDate.second = 0;
                CalendarMain.currentDate.minute = hhmm % 60;// get mins mins into hour
                CalendarMain.currentDate.hour = hhmm / 60;// get hours
                calendar.showDateDialog(4, null);// 4=FreeTimeEnd dialog
                break;

            case 5:              // 5 OK
                // The offset is computed and applied to the slot that opened the dialog; clearing the
                // reference lets later null checks skip an already closed dialog.
                CalendarMain.computeAdvanceOffset();
                CalendarMain.applyDialogChoice(calendar);

                if (CalendarMain.advanceTimeDialog != null) {
                    CalendarMain.advanceTimeDialog.dismiss();
                    CalendarMain.advanceTimeDialog = null;
                }
                break;

            case 6:              // 6 cancel button
                // Cancel only closes the dialog; unlike OK and clear, it calls neither
                // computeAdvanceOffset nor applyDialogChoice.
                if (CalendarMain.advanceTimeDialog != null) {
                    CalendarMain.advanceTimeDialog.dismiss();
                    CalendarMain.advanceTimeDialog = null;
                }
                break;

            case 7:              // 7 clear the value
                // Clearing the value leaves the slot without an advance, then the dialog closes
                // the same way OK does.
                CalendarMain.advanceTimeSeconds = null;
                CalendarMain.applyDialogChoice(calendar);

                if (CalendarMain.advanceTimeDialog != null) {
                    CalendarMain.advanceTimeDialog.dismiss();
                    CalendarMain.advanceTimeDialog = null;
                }
                break;

            case 8:              // 8 select days
                // Hands launchEditor the day-name array and the shared pendingCodes array,
                // together with the select-days title.
                calendar.launchEditor(0,
                        CalendarMain.resources
                                .getString(R.string.selectDaysTitle),
                        CalendarMain.resources.getStringArray(R.array.NamesOfDays),
                        0,
                        true,
                        CalendarMain.pendingCodes,
                        null, null);
                break;

            case 9:              // 9 repeat--> exceptions
                // Actions 9 and 13 both open dialog 9 and differ only in advanceTimePickerCallback
                // and selectedEventIndex, so both fields must be set before showDialog.
                CalendarMain.advanceTimePickerCallback = 13;// 13=Repeats==>Exceptions New Date Add
                if (CalendarMain.filterRecord.repeat != null) {
                    final RadioButton ercrb = CalendarMain.repeatDialog
                            .findViewById(R.id.RepeatDirectionForwards);

                    // The offset is stored negated in seconds: a repeatOffset of 2 gives -2 *
                    // 86400 = -172800.
                    CalendarMain.selectedEventIndex = -CalendarMain.filterRecord.repeat.repeatOffset * 86400;
                }

                calendar.showDialog(9);// 9=TimePicker dialog opened from Repeats dialog
                break;

            case 10:             // 10 Repeats-->Exception-->New Date Add
                final DateType today = DateType.today();
                // lowerLimit holds DateType.latestDate and serves as the upper bound when the
                // repeat has no end date.
                final DateType lowerLimit = DateType.latestDate;// default upper limit

                DateType upperLimit;

                if (CalendarMain.filterRecord.repeat.repeatEndDate == null) {
                    upperLimit = lowerLimit;
                } else {
                    upperLimit = DateType.copy(CalendarMain.filterRecord.repeat.repeatEndDate);
                }

                // The picker opens on today only when today lies between the event start and the
                // upper bound; otherwise it opens on a clone of the event's start date. For
                // example, an event starting next week opens on that start.
                if ((today.compare(CalendarMain.filterRecord.apptStartDateTime) < 0)
                        || (today.compare(upperLimit) > 0)) {
                    CalendarMain.currentDate = (DateType) CalendarMain.filterRecord.apptStartDateTime.clone();
                } else {
                    CalendarMain.currentDate = today;
                }

                calendar.showPicker(11);// 11=New Date Add for exceptions

                CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(
                        R.string.SetStartDateForExceptions),
                        Toast.LENGTH_LONG);
                break;

            case 11:             // 11 Exceptions--> OK button
                // The chosen date is accepted only if it is not before the event start or
                // lastDate2, and not after the repeat end date when there is one.
                if ((CalendarMain.editDateType.compare(CalendarMain.filterRecord.apptStartDateTime) >= 0)
                        && (CalendarMain.editDateType.compare(CalendarMain.lastDate2) >= 0)
                        && ((CalendarMain.filterRecord.repeat.repeatEndDate == null) || (CalendarMain.editDateType
                        .compare(CalendarMain.filterRecord.repeat.repeatEndDate) <= 0))) {
                    boolean exceptionsAdded = false;
                    // Iteration starts at the event's first occurrence with the time part zeroed.
                    final DateType today2 = DateType.copy(CalendarMain.filterRecord.apptStartDateTime);// first repeat
                    today2.clearTime();// zero time component

                    // The loop runs while advanceRepeat returns true for the record and today2.
                    // Each date it leaves in today2 that falls within lastDate2 to editDateType
                    // inclusive is appended to the exception list. today2 then moves on one day,
                    // and the loop ends if addDays fails.
                    while (CalendarUtils.advanceRepeat(CalendarMain.filterRecord, today2)) {
                        if ((today2.compare(CalendarMain.lastDate2) >= 0)
                                && (today2.compare(CalendarMain.editDateType) <= 0)) {
                            DateType[] dt = CalendarMain.filterRecord.repeat.exceptionList;// buffer

                            // An empty list is replaced by a one-element array; otherwise the
                            // array grows by one. For example, a count of 2 gives a new length-3
                            // array, copies indexes 0 and 1, stores the date at index 2 and raises
                            // the count to 3.
                            if (CalendarMain.filterRecord.repeat.exceptionCount == 0) {
                                dt = new DateType[1];
                                dt[0] = DateType.copy(today2);
                                CalendarMain.filterRecord.repeat.exceptionList = dt;
                                CalendarMain.filterRecord.repeat.exceptionCount = 1;
                            } else {
                                final DateType[] dte = new DateType[CalendarMain.filterRecord.repeat.exceptionCount + 1];

                                System.arraycopy(CalendarMain.filterRecord.repeat.exceptionList, 0, dte, 0,
                                        CalendarMain.filterRecord.repeat.exceptionCount);
                                CalendarMain.filterRecord.repeat.exceptionList = dte;
                                CalendarMain.filterRecord.repeat.exceptionList[CalendarMain.filterRecord.repeat.exceptionCount++] = DateType
                                        .copy(today2);
                            }

                            exceptionsAdded = true;
                        }

                        if (!today2.addDays(1)) {
                            break;
                        }
                    }

                    // The exception view is refreshed only when at least one date was added.
                    if (exceptionsAdded) {
                        CalendarMain.showRepeatExceptions(calendar);
                    }
                } else {
                    // On a rejected date, the edit date is reset to the repeat end date, or to
                    // lastDate2 when there is none, before the error toast is shown.
                    if (CalendarMain.filterRecord.repeat.repeatEndDate != null) {
                        CalendarMain.editDateType = DateType.copy(CalendarMain.filterRecord.repeat.repeatEndDate);
                    } else {
                        CalendarMain.editDateType = DateType.copy(CalendarMain.lastDate2);
                    }

                    CalendarMain.showToastMessage(CalendarMain.resources.getString(
                            R.string.InvalidStartEndDates));
                }
                break;

            case 12:             // 12 repeats OK button
                if (CalendarMain.repeatDialog != null) {
                    // When readRepeatDialog returns false, the record's repeat is cleared; either
                    // way the repeat dialog is closed and dialog 5 requested.
                    if (!CalendarMain.readRepeatDialog(CalendarMain.repeatDialog,
                            CalendarMain.filterRecord.repeat)) {
                        CalendarMain.filterRecord.repeat = null;
                    }

                    CalendarMain.repeatDialog.dismiss();
                    CalendarMain.repeatDialog = null;
                }

                calendar.showDialog(5);// 5=new edit dialog
                break;

            case 13:             // 13 show TimePicker window to enter free time disposition
                CalendarMain.bailIfMemoryGone2("setupFreeTimeDialog()-FreeTimeWanted",
                        CalendarMain.freeTimeDialog);// get out if memory gone
                CalendarMain.advanceTimePickerCallback = 9;// 9=TimePicker for Free Time dialog
                // The free-time-wanted setting is stored negated, the same negated form action 9
                // uses for its offset.
                CalendarMain.selectedEventIndex = -AppSettings.getInt(AppSettings.freeTimeWantedSetting);
                calendar.showDialog(9);
                break;

            case 14:             // 14 no repeat
                // A non-null currentRepeat with a nonzero repeatType is restored as a clone;
                // otherwise the record ends up with no repeat.
                if ((CalendarMain.currentRepeat != null)
                        && (CalendarMain.currentRepeat.repeatType != 0)) {
                    CalendarMain.filterRecord.repeat = (RepeatItem) CalendarMain.currentRepeat.clone();// copy
                } else {
                    CalendarMain.filterRecord.repeat = null;
                }

                if (CalendarMain.repeatDialog != null) {
                    CalendarMain.repeatDialog.dismiss();
                    CalendarMain.repeatDialog = null;
                }

                calendar.showDialog(5);// 5=Edit Screen
                break;

            case 15:             // 15 cancel repeats
                // Cancel drops the record's repeat entirely, unlike action 14, which can restore
                // currentRepeat.
                CalendarMain.filterRecord.repeat = null;

                if (CalendarMain.repeatDialog != null) {
                    CalendarMain.repeatDialog.dismiss();
                    CalendarMain.repeatDialog = null;
                }

                calendar.showDialog(5);// 5=Edit Screen
                break;

            case 16:             // 16 show the repeats exceptions to the screen
                if (CalendarMain.filterRecord != null) {
                    CalendarMain.showRepeatExceptions(calendar);
                }
                break;

            case 17:             // 17 weekly
                // Actions 17 to 25 each set repeatType and the fields taken from the start date,
                // then open dialog 8: 1 weekly, 2 fortnightly, 3 monthly by day index, 4 monthly
                // fixed day, 5 yearly by day index with the month, and 6 yearly fixed day and
                // month.
                CalendarMain.filterRecord.repeat.repeatType = 1;
                calendar.showDialog(8);// 8=Repeat Days Dialog
                break;

            case 18:             // 18 fortnightly
                CalendarMain.filterRecord.repeat.repeatType = 2;
                calendar.showDialog(8);// 8=Repeat Days Dialog
                break;

            case 19:             // 19 forward day of month
                // repeatDayIndex is called with false here and with true in actions 20 and 24,
                // matching the forward and reverse variants.
                CalendarMain.filterRecord.repeat.repeatEnumeration = RepeatItem
                        .repeatDayIndex(CalendarMain.filterRecord.apptStartDateTime, false);

                CalendarMain.filterRecord.repeat.repeatType = 3;
                calendar.showDialog(8);// 8=Repeat Days Dialog
                break;

            case 20:             // 20 reverse day of month
                CalendarMain.filterRecord.repeat.repeatType = 3;
                CalendarMain.filterRecord.repeat.repeatEnumeration = RepeatItem
                        .repeatDayIndex(CalendarMain.filterRecord.apptStartDateTime, true);

                CalendarMain.filterRecord.repeat.repeatType = 3;
                calendar.showDialog(8);// 8=Repeat Days Dialog
                break;

            case 21:             // 21 OK button
                CalendarMain.bailIfMemoryGone2("setupFreeTimeDialog()-FreeTimeDone",
                        CalendarMain.freeTimeDialog);// get out if memory gone

                // Each checkbox is compared with its stored setting and saved only when it
                // differs, written as the localized true or false string under its own key.
                final CheckBox finrcb = CalendarMain.freeTimeDialog
                        .findViewById(R.id.FreeTimeCheckBox);

                if (finrcb.isChecked() != AppSettings.getBoolean(
                        AppSettings.contiguousFreeTimeSetting)) {// checkbox value changed
                    AppSettings.setBoolean(AppSettings.contiguousFreeTimeSetting, finrcb.isChecked());
                    // saveSetting gets the key, the type String, the localized value and the
                    // settings file path built from dataDirName and settingsName.
                    AppSettings.saveSetting(CalendarMain.appContext,
                            "OnlyUseContiguousFreeTime", "String",
                            finrcb.isChecked()
                                    ? CalendarMain.resources.getString(R.string.true_string)
                                    : CalendarMain.resources.getString(R.string.false_string), "",
                            AppSettings.dataDirName	// settings file
                                    + AppSettings.settingsName(
                                    CalendarMain.appContext));
                }

                final CheckBox fitcb = CalendarMain.freeTimeDialog
                        .findViewById(R.id.FreeTimeShowIcons);

                if (fitcb.isChecked() != AppSettings.getBoolean(AppSettings.freeTimeIconsSetting)) {
                    AppSettings.setBoolean(AppSettings.freeTimeIconsSetting, fitcb.isChecked());
                    AppSettings.saveSetting(CalendarMain.appContext, "ShowIconsInFreeTimeView", "String",
                            fitcb.isChecked()
                                    ? CalendarMain.resources.getString(R.string.true_string)
                                    : CalendarMain.resources.getString(R.string.false_string), "",
                            AppSettings.dataDirName	// settings file
                                    + AppSettings.settingsName(
                                    CalendarMain.appContext));
                }

                // The dialog is closed before the forced settings write, whose target appends .dat
                // to the same settings name used by saveSetting.
                if (CalendarMain.freeTimeDialog != null) {
                    CalendarMain.freeTimeDialog.dismiss();
                    CalendarMain.freeTimeDialog = null;
                }

                AppSettings.writeSettings(CalendarMain.appContext,// force settings write
                        Boolean.TRUE, AppSettings.dataDirName	// settings file
                                + AppSettings.settingsName(CalendarMain.appContext) + ".dat");

                calendar.dismissPendingDialog();
                break;

            case 22:             // 22 once a month, fixed day
                CalendarMain.filterRecord.repeat.repeatDay = CalendarMain.filterRecord.apptStartDateTime.day;
                CalendarMain.filterRecord.repeat.repeatType = 4;
                calendar.showDialog(8);// 8=Repeat Days Dialog
                break;

            case 23:             // 23 once a year, forward day of month
                CalendarMain.filterRecord.repeat.repeatEnumeration = RepeatItem
                        .repeatDayIndex(CalendarMain.filterRecord.apptStartDateTime, false);

                CalendarMain.filterRecord.repeat.repeatMonth = CalendarMain.filterRecord.apptStartDateTime.month;
                CalendarMain.filterRecord.repeat.repeatType = 5;
                calendar.showDialog(8);// 8=Repeat Days Dialog
                break;

            case 24:             // 24 once a year, reverse day of month
                CalendarMain.filterRecord.repeat.repeatType = 5;// annually
                CalendarMain.filterRecord.repeat.repeatMonth = CalendarMain.filterRecord.apptStartDateTime.month;

                CalendarMain.filterRecord.repeat.repeatEnumeration = RepeatItem
                        .repeatDayIndex(CalendarMain.filterRecord.apptStartDateTime, true);

                CalendarMain.filterRecord.repeat.repeatType = 5;
                calendar.showDialog(8);// 8=Repeat Days Dialog
                break;

            case 25:             // 25 once a year, fixed day
                CalendarMain.filterRecord.repeat.repeatDay = CalendarMain.filterRecord.apptStartDateTime.day;
                CalendarMain.filterRecord.repeat.repeatMonth = CalendarMain.filterRecord.apptStartDateTime.month;
                CalendarMain.filterRecord.repeat.repeatType = 6;
                calendar.showDialog(8);// 8=Repeat Days Dialog
                break;

            case 26:             // 26 irregular repeat
                if (CalendarMain.filterRecord != null) {
                    // Irregular repeats open only for a record with a non-empty description; a
                    // null or empty one shows a toast instead, and a null record does nothing.
                    if ((CalendarMain.filterRecord.description != null)
                            && (CalendarMain.filterRecord.description.length() != 0)) {
                        CalendarUtils.showIrregularRepeats();
                    } else {
                        CalendarMain.showToastMessage(CalendarMain.resources.getString(
                                R.string.EmptyDescription));
                    }
                }
                break;

            case 27:             // 27 help
                // Opens the regular-repeats help page through RecordStore.openUrl.
                RecordStore.openUrl(CalendarMain.appContext,
                        "http://help.example/AndroidHelp/Event%20Attributes/Regular%20Repeats.html#AdvancedMonthlyRepeats");
                break;

            case 28:             // 28 Previous Page Button
                // lastDescription is cleared on every page press; the page moves only while it
                // stays within 1 to iconPageCount, so a press on the first page changes nothing
                // else.
                CalendarMain.lastDescription = "";

                if (CalendarMain.iconPage > 1) {
                    calendar.setIconPage(CalendarMain.iconPage - 1);
                }
                break;

            default:             // 29 Next Page Button
                CalendarMain.lastDescription = "";

                // Any action above 28 lands here; the next page is set only while iconPage is
                // below iconPageCount.
                if (CalendarMain.iconPage < CalendarMain.iconPageCount) {
                    calendar.setIconPage(CalendarMain.iconPage + 1);
                }
                break;
        }
    }
}

package app.listeners;

import BraviVan.CALrec;
import BraviVan.DateType;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

/**
 * Handles long presses for many controls. `action` picks the behaviour, and any value not listed,
 * including 29, falls to the default branch.
 */
public final class LongPressListener implements View.OnLongClickListener {
    public final int action;
    public final CalendarMain calendar;

    public LongPressListener(CalendarMain owner, int idValue) {
        this.action = idValue;
        this.calendar = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        CalendarMain calendarMain = this.calendar;
        switch (this.action) {
            case 0:
                if (CalendarMain.filterRecord != null && CalendarMain.editDialog != null) {
                    // Copies the open form into filterRecord before the next dialog reads it, so
                    // unsaved edits are not lost.
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    calendarMain.showDurationDialog();
                }
                return true;
            case 1:
                // Clears exportPending and drops the static prefDialog reference once it is
                // dismissed, so a later check does not find a stale dialog.
                CalendarMain.checkFileOverwrite(calendarMain, Boolean.TRUE);
                BraviVan.FileDialog.exportPending = false;
                if (CalendarMain.fileManagerDialog != null) {
                    CalendarMain.fileManagerDialog.dismiss();
                    CalendarMain.fileManagerDialog = null;
                }
                return true;
            case 2:
                //Create Link button
                if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long Press on Create Links Button", true)) {
                    if (CalendarMain.filterRecord != null && CalendarMain.editDialog != null) {
                        CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                        // A non-empty existing link is handled directly; otherwise the user first
                        // picks a link type.
                        if ((CalendarMain.filterRecord.link != null) && (CalendarMain.filterRecord.link.linkString.length() > 0))
                            calendarMain.handleLinkSelection(true, false);
                        else
                            calendarMain.showLinkTypeDialog();
                    }
                }
                return true;
            case 3:
                CalendarMain.confirmDeleteFile(calendarMain, Boolean.TRUE);
                BraviVan.FileDialog.exportPending = false;
                if (CalendarMain.fileManagerDialog != null) {
                    CalendarMain.fileManagerDialog.dismiss();
                    CalendarMain.fileManagerDialog = null;
                }
                return true;
            case 4:
                CalendarMain.openEditorHyperlink(calendarMain, true);
                return true;
            case 5:
                CalendarMain.saveNewFile(calendarMain, true);
                return true;
            case 6: {
                CALrec record = CalendarMain.filterRecord;
                if (record != null) {
                    AlarmActivity.setAndroidAlarmString(record, "");
                    calendarMain.showDialog(5);
                }
                return true;
            }
            case 7:
                //Whats New
                RecordStore.openUrl(CalendarMain.appContext, "https://www.calendar-vendor.example" + CalendarUtils.pathSeparator + "PimlicalAndroidVersionAndSlipstreamHistory.html");
                if (CalendarMain.aboutDialog != null) {
                    CalendarMain.aboutDialog.dismiss();
                    CalendarMain.aboutDialog = null;
                }
                return true;
            case 8:
                // A BetaTester setting is kept as it is; any other value becomes BetaPreview
                // before the upgrade check.
                if (!AppSettings.getSettingValue(AppSettings.betaIndex).equalsIgnoreCase("BetaTester"))
                    AppSettings.setSettingValue(AppSettings.betaIndex, "BetaPreview");
                CalendarUtils.checkForUpgrade(true);
                if (CalendarMain.aboutDialog != null) {
                    CalendarMain.aboutDialog.dismiss();
                    CalendarMain.aboutDialog = null;
                }
                return true;
            case 9:
                //"Today" button
                if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long Press on Today Button", true)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
                    final EditText input = new EditText(CalendarMain.mainInstance);
                    // Signed input lets the user enter negative offsets to move back from the
                    // chosen date.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    builder.setView(input);
                    builder.setTitle(CalendarMain.resources.getString(R.string.OffsetInDaysFromToday));
                    builder.setPositiveButton(CalendarMain.resources.getString(R.string.FromToday), new EditTextDialogListener(input, 6));
                    builder.setNeutralButton(CalendarMain.resources.getString(R.string.FromSelected), new EditTextDialogListener(input, 7));
                    builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BraviVan.ActionDialogListener(20));
                    CalendarMain.showInputDialog(builder, input);
                    input.requestFocus();
                }
                return true;
            case 10:
                DateType temp;
                // temp refers to the same object as currentDate, so this changes the year of
                // currentDate itself before the date pad is refreshed.
                if (CalendarMain.currentDate != null) {
                    temp = CalendarMain.currentDate;
                    temp.year = DateType.today().year;
                    CalendarUtils.updateDatePad(CalendarMain.openDialog, CalendarMain.currentDate);
                }
                return true;
            case 11:
                // The view must be a Button whose tag holds an Integer; a missing tag fails at
                // unboxing. A negative tag is a day of the month before, a positive tag one of the
                // month after, and zero the month shown (as the tap on the day reads it).
                final int amount = (int)v.getTag();
                final Button recorder = (Button)v;
                int txt = AppSettings.parseDay((recorder.getText()).toString());
                DateType temp3 = (DateType)CalendarMain.currentDate.clone();
                temp3.day = txt;
                if(amount < 0)
                    temp3.addMonths(-1);
                else if(amount > 0)
                    temp3.addMonths(1);
                int weekOfYear = temp3.weekOfYear();
                DateType jan1 = (DateType)temp3.clone();
                jan1.month = 1;
                jan1.day = 1;
                // The +1 makes the count one-based, so a result of 0 from daysBetween shows as day
                // 1.
                int dayOfYear = temp3.daysBetween(jan1) + 1;
                Integer daysFromToday = null;
                // The days-from-today part is only computed, and only shown, when
                // showSubscriptionPrompt returns false.
                if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Days From Today Feature", false))
                    daysFromToday = temp3.daysBetween(DateType.today());
                final Context appContext = CalendarMain.appContext;
                final StringBuilder weekStr = new StringBuilder();
                BraviVan.StringHelpers.appendResStringInt(CalendarMain.resources, R.string.week_colon, weekStr, " ", weekOfYear);
                weekStr.append(", ");
                BraviVan.StringHelpers.appendResStringInt(CalendarMain.resources, R.string.DayOfYear_colon, weekStr, " ", dayOfYear);
                if (daysFromToday != null)
                    weekStr.append(", " + CalendarMain.resources.getString(R.string.DaysFromToday) + " " + daysFromToday);
                weekStr.append(" ");
                weekStr.append(CalendarMain.resources.getString(R.string.date_pinned));
                CalendarMain.displayToast2(appContext, weekStr.toString(), 1);
                CalendarUtils.addPinnedDate(CalendarMain.appContext, temp3);
                return true;
            case 12:
                // Long-press on an hour button sets the time to that hour
                int buttonHour = 0;
                int buttonId = v.getId();

                // The index in hourButtonIds is the hour. An id that is not in the array leaves
                // the time unchanged.
                while (buttonHour < CalendarMain.hourButtonIds.length) {
                    if (buttonId == CalendarMain.hourButtonIds[buttonHour])
                        break;
                    buttonHour++;
                }
                if (buttonHour >= CalendarMain.hourButtonIds.length)
                    return true;
                CalendarMain.currentDate.hour = buttonHour;
                // Minutes are reset so the press sets the time exactly on the hour.
                CalendarMain.currentDate.minute = 0;
                calendarMain.applyPendingAction();
                return true;
            case 13: {
                // The landscape day count is used only when screenWidth is greater than
                // screenHeight.
                int maxDays = CalendarMain.screenWidth > CalendarMain.screenHeight ?
                        CalendarUtils.activeFilter.daysInLandscapeMultiDayView:
                        CalendarUtils.activeFilter.daysInMultiDayView;
                // Turns the day count into the list index passed to the editor; for example, 7
                // days gives index 5.
                maxDays -= 2;
                calendarMain.launchEditor(15,
                        CalendarMain.resources.getString(R.string.SelectNumberOfDays),
                        CalendarMain.resources.getStringArray(R.array.NumberOfDaysArray), maxDays,
                        false, null, CalendarMain.resources.getString(R.string.LockDayPlusView), null);
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                return true;
            }
            case 14: {
                int defaultVal = CalendarUtils.activeFilter.monthsInMultiMonthView;
                // Maps the month count to its list index: 4→1, 6→2, 12→3, and any other count →0.
                defaultVal = defaultVal == 4 ? 1 : defaultVal == 6 ? 2 : defaultVal == 12 ? 3 : 0;
                calendarMain.launchEditor(17,
                        CalendarMain.resources.getString(R.string.SelectNumberOfMonths),
                        CalendarMain.resources.getStringArray(R.array.NumberOfMonthsArray), defaultVal,
                        false, null, null, null);
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                return true;
            }
            case 15: {
                int defaultVal = CalendarUtils.activeFilter.weeksInWeekView;
                // Maps the week count to its list index: 2→1, 4→2, and any other count →0.
                defaultVal = defaultVal == 2 ? 1 : defaultVal == 4 ? 2 : 0;
                calendarMain.launchEditor(16,
                        CalendarMain.resources.getString(R.string.SelectNumberOfWeeks),
                        CalendarMain.resources.getStringArray(R.array.NumberOfWeeksArray), defaultVal,
                        false, null, null, null);
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                return true;
            }
            case 16:
                int defaultVal = CalendarUtils.activeFilter.daysInListView;
                // Counts of 365 or more select index 31; any other count n selects n-1, so 7 days
                // gives index 6.
                defaultVal = defaultVal >= 365 ? 31 : defaultVal - 1;
                calendarMain.launchEditor(18,
                        CalendarMain.resources.getString(R.string.SelectNumberOfDays),
                        CalendarMain.resources.getStringArray(R.array.NumberOfListDaysArray), defaultVal,
                        false, null, null, null);
                if (CalendarMain.viewsDialog != null) {
                    CalendarMain.viewsDialog.dismiss();
                    CalendarMain.viewsDialog = null;
                }
                return true;
            case 17:
                if (CalendarMain.filterRecord.repeat != null) {
                    //Save the repeat dialog's settings first
                    CalendarMain.readRepeatDialog(CalendarMain.repeatDialog, CalendarMain.filterRecord.repeat);
                    CalendarUtils.showOccurrencesDialog(CalendarMain.appContext, false);
                }
                return true;
            case 18:
                CalendarMain.applySelection(calendarMain, 1, true);
                return true;
            case 19:
                CalendarMain.applySelection(calendarMain, 2, true);
                return true;
            case 20:
                CalendarMain.applySelection(calendarMain, 1, true);
                return true;
            case 21:
                /* Save the selected color value and remove the dialog  */
                CalendarMain.isForegroundColor = true;
                if (CalendarMain.colorDialog != null) {
                    CalendarMain.colorDialog.dismiss();
                    CalendarMain.colorDialog = null;
                }
                // A null value or -1 (ARGB 0xFFFFFFFF) is stored as no background colour.
                if ((CalendarMain.backColorValue == null) || (CalendarMain.backColorValue == -1))
                    CalendarMain.filterRecord.backColor = null;
                else
                    CalendarMain.filterRecord.backColor = CalendarMain.backColorValue;
                calendarMain.showDialog(29);
                return true;
            case 22:
                /* Save the selected color value and remove the dialog  */
                CalendarMain.isForegroundColor = false;
                if (CalendarMain.colorDialog != null) {
                    CalendarMain.colorDialog.dismiss();
                    CalendarMain.colorDialog = null;
                }
                // A null value or -16777216 (ARGB 0xFF000000) is stored as no foreground colour.
                if ((CalendarMain.foreColorValue == null) || (CalendarMain.foreColorValue == -16777216))
                    CalendarMain.filterRecord.foreColor = null;
                else
                    CalendarMain.filterRecord.foreColor = CalendarMain.foreColorValue;
                calendarMain.showDialog(29);
                return true;
            case 23:
                // Drops the cached status and closes every open dialog. Nothing more is shown if
                // the activity is finishing.
                CalendarUtils.cachedStatus = null;
                CalendarMain.dismissAllDialogs(false);
                if (!calendarMain.isFinishing()) {
                    int optionId = v.getId();
                    if (optionId == R.id.menu_FileManager) {
                        if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Menu | File Manager", true)) {
                            String[] serverList = AppSettings.splitServerList(AppSettings.getSettingValue(AppSettings.serverListKey));
                            if ((serverList != null) && (serverList.length > 0)) {
                                // "Local" is added as the last choice after the configured
                                // servers, and index 0 is preselected.
                                int serverChoices = serverList.length + 1;
                                String[] serverList2 = new String[serverChoices];
                                System.arraycopy(serverList, 0, serverList2, 0, serverList.length);
                                serverList2[serverList2.length - 1] = "Local";
                                calendarMain.launchEditor(45,
                                        CalendarMain.resources.getString(R.string.SelectServerLabel),
                                        serverList2, 0, false, (int[]) null,
                                        CalendarMain.resources.getString(R.string.OK), (String) null);
                            } else
                                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.RemoteServerListEmpty));
                        }
                    } else if (optionId == R.id.menu_Find) {
                        if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Menu | Find In All (Long Press)", true)) {
                            // Resets the search state so the find dialog starts a new search
                            // across everything.
                            CalendarMain.lastKeyAction = -1;
                            CalendarMain.findResultCount = 0;
                            CalendarMain.findAll = true;
                            CalendarMain.findInAllFlag = true;
                            calendarMain.showDialog(14);
                        }
                    } else if (optionId == R.id.menu_SelectLocalCalendar) {
                        if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Menu | Select Local Calendar (Long Press)", true)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
                            builder.setTitle(CalendarMain.resources.getString(R.string.CreateEmptyLocalCalendar));
                            final EditText input = new EditText(CalendarMain.mainInstance);
                            builder.setView(input);
                            builder.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new BraviVan.DialogClickHandler2(this, 12, input));
                            builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BraviVan.DialogClickListener(16, this));
                            CalendarMain.showInputDialog(builder, input);
                        }
                    } else
                        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.no_long_press_function));
                    CalendarMain.dismissSecondaryDialog();
                }
                return true;
            case 24:
                // "Long-press on CommandBar Buttons" invokes template 5
                if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on CommandBar Buttons", true))
                    calendarMain.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate5));
                return true;
            case 25:
                // "Long-press on T1-4 buttons yields T5-8"
                if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on T1-4 buttons yields T5-8", true))
                    calendarMain.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate6));
                return true;
            case 26:
                // "Long-press on T1-4 buttons yields T5-8"
                if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on T1-4 buttons yields T5-8", true))
                    calendarMain.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate7));
                return true;
            case 27:
                // "Long-press on T1-4 buttons yields T5-8"
                if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on T1-4 buttons yields T5-8", true))
                    calendarMain.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate8));
                return true;
            case 28:
                // "Long-press on V1-4 buttons yields V5-8"
                if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on V1-4 buttons yields V5-8", true))
                    calendarMain.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter5));
                return true;
            default:
                // "Long-press on V1-4 buttons yields V5-8"
                if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on V1-4 buttons yields V5-8", true))
                    calendarMain.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter6));
                return true;
        }
    }
}

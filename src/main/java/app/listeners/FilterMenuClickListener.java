/*
 * Handles taps on the controls of FilterActivity's filter and view dialogs, with the int action
 * choosing the effect. Most actions check that FilterActivity.categoryDialog2 or
 * FilterActivity.viewDialog is open. They then store that dialog's current settings through
 * applyCategoryFilters or saveViewSettings before opening a follow-up dialog, so edits made so far
 * carry over. Other actions step the advance hour, clear the no-icons box, or prepare
 * FilterActivity.dateType and a mode field before showing a date dialog. State is passed through
 * static fields of FilterActivity and CalendarMain, including currentFilter, whose fields are read
 * and written here.
 */
package app.listeners;

import BraviVan.DateType;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class FilterMenuClickListener implements View.OnClickListener {
    public final FilterActivity activity;
    /**
     * Selects the branch in onClick(); any value without its own case, such as 29 or a negative
     * number, takes the default branch, which edits the repeat end date.
     */
    public final int action;

    public FilterMenuClickListener (final FilterActivity activity, final int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick (final View view) {
        // Guarded cases do nothing when the dialog they depend on is null.
        switch (action) {
            // Cases 0, 1, 2, 4 and 5 store the category dialog's settings first, then open
            // showDialogForType types 3, 4, 5, 6 and 7 respectively.
            case 0:
                if (FilterActivity.categoryDialog2 != null) {
                    FilterActivity.applyCategoryFilters(activity);
                    FilterActivity.showDialogForType(activity, 3);
                }
                break;
            case 1:
                if (FilterActivity.categoryDialog2 != null) {
                    FilterActivity.applyCategoryFilters(activity);
                    FilterActivity.showDialogForType(activity, 4);
                }
                break;
            case 2:
                if (FilterActivity.categoryDialog2 != null) {
                    FilterActivity.applyCategoryFilters(activity);
                    FilterActivity.showDialogForType(activity, 5);
                }
                break;
            case 3:
                // Steps the hour forward within 0..23, wrapping 23 back to 0, then calls
                // updateAdvanceTime with true.
                CalendarMain.advanceHours = ((CalendarMain.advanceHours == 23) ? 0 : (CalendarMain.advanceHours + 1));
                activity.updateAdvanceTime(true);
                break;
            case 4:
                if (FilterActivity.categoryDialog2 != null) {
                    FilterActivity.applyCategoryFilters(activity);
                    FilterActivity.showDialogForType(activity, 6);
                }
                break;
            case 5:
                if (FilterActivity.categoryDialog2 != null) {
                    FilterActivity.applyCategoryFilters(activity);
                    FilterActivity.showDialogForType(activity, 7);
                }
                break;
            case 6:
                // Builds the category inclusion picker; the flags array is rebuilt from the
                // current category names, so its length matches the list given to the dialog.
                if (FilterActivity.categoryDialog2 != null) {
                    CalendarMain.categoryNames = FilterActivity.getCategoryNames();
                    FilterActivity.selectedFlags = new boolean[CalendarMain.categoryNames.length];
                    // With no stored inclusion list, every category is checked. Otherwise only
                    // names found case-insensitively are checked: for example, names {"Work",
                    // "Gym"} against a list holding "work" give flags {true, false}.
                    if (FilterActivity.currentFilter.categoryFilterArrayByName == null || FilterActivity.currentFilter.categoryFilterArrayByName.length() == 0) {
                        for (int index = 0; index < FilterActivity.selectedFlags.length; ++index) {
                            FilterActivity.selectedFlags[index] = true;
                        }
                    }
                    else {
                        final String[] categoryNameArray = AppSettings.splitToArray(FilterActivity.currentFilter.categoryFilterArrayByName);
                        for (int index2 = 0; index2 < CalendarMain.categoryNames.length; ++index2) {
                            if (CalendarUtils.indexOfIgnoreCase(CalendarMain.categoryNames[index2], categoryNameArray) >= 0) {
                                FilterActivity.selectedFlags[index2] = true;
                            }
                        }
                    }
                    // OK and Cancel get CategoryFilterListener with 1 and 0, a cancel goes to
                    // CancelDispatchListener 7, and each toggle goes to MultiChoiceListener 2. The
                    // All/None button has no click listener here, and the dialog is handed to
                    // ButtonsOnShowListener mode 0 for when it is shown.
                    final AlertDialog create = new AlertDialog.Builder(FilterActivity.currentActivity).setTitle(CalendarMain.resources.getString(R.string.SelectCategories)).setPositiveButton(CalendarMain.resources.getString(R.string.OK), new CategoryFilterListener(1)).setNeutralButton(CalendarMain.resources.getString(R.string.AllNone), null).setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new CategoryFilterListener(0)).setOnCancelListener(new BraviVan.CancelDispatchListener(7, this)).setMultiChoiceItems(CalendarMain.categoryNames, FilterActivity.selectedFlags, new BraviVan.MultiChoiceListener(2, this)).create();
                    create.setOnShowListener(new ButtonsOnShowListener(create, 0));
                    create.show();
                    break;
                }
                break;
            case 7:
                // Exclusion picker: unlike case 6, flags start all false and only categories named
                // in categoryExclusionArrayByName are checked, so a null list leaves every box
                // unchecked.
                if (FilterActivity.categoryDialog2 != null) {
                    CalendarMain.categoryNames = FilterActivity.getCategoryNames();
                    FilterActivity.selectedFlags = new boolean[CalendarMain.categoryNames.length];
                    if (FilterActivity.currentFilter.categoryExclusionArrayByName != null && FilterActivity.currentFilter.categoryExclusionArrayByName.length() >= 0) {
                        final String[] categoryNameArray = AppSettings.splitToArray(FilterActivity.currentFilter.categoryExclusionArrayByName);
                        for (int index2 = 0; index2 < CalendarMain.categoryNames.length; ++index2) {
                            if (CalendarUtils.indexOfIgnoreCase(CalendarMain.categoryNames[index2], categoryNameArray) >= 0) {
                                FilterActivity.selectedFlags[index2] = true;
                            }
                        }
                    }
                    // Wired like case 6, but with CategoryExclusionListener, cancel code 8, toggle
                    // code 3 and ButtonsOnShowListener mode 1.
                    final AlertDialog create2 = new AlertDialog.Builder(FilterActivity.currentActivity).setTitle(CalendarMain.resources.getString(R.string.SelectExclusionCategories)).setPositiveButton(CalendarMain.resources.getString(R.string.OK), new CategoryExclusionListener(1)).setNeutralButton(CalendarMain.resources.getString(R.string.AllNone), null).setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new CategoryExclusionListener(0)).setOnCancelListener(new BraviVan.CancelDispatchListener(8, this)).setMultiChoiceItems(CalendarMain.categoryNames, FilterActivity.selectedFlags, new BraviVan.MultiChoiceListener(3, this)).create();
                    create2.setOnShowListener(new ButtonsOnShowListener(create2, 1));
                    create2.show();
                    break;
                }
                break;
            case 8:
                // Cases 8 to 11 open showTimeDialog with types 0 to 3, each passing
                // currentFilter.icon1.
                if (FilterActivity.categoryDialog2 != null) {
                    FilterActivity.showTimeDialog(activity, 0, FilterActivity.currentFilter.icon1);
                }
                break;
            case 9:
                if (FilterActivity.categoryDialog2 != null) {
                    FilterActivity.showTimeDialog(activity, 1, FilterActivity.currentFilter.icon1);
                }
                break;
            case 10:
                if (FilterActivity.categoryDialog2 != null) {
                    FilterActivity.showTimeDialog(activity, 2, FilterActivity.currentFilter.icon1);
                }
                break;
            case 11:
                if (FilterActivity.categoryDialog2 != null) {
                    FilterActivity.showTimeDialog(activity, 3, FilterActivity.currentFilter.icon1);
                }
                break;
            case 12:
                if (FilterActivity.categoryDialog2 != null) {
                    // Prepares the icon chooser shown as dialog 10; selectedIconId is viewIcon
                    // minus one, so viewIcon 3 gives 2.
                    CalendarMain.pendingMenuIndex = 4;
                    CalendarMain.selectedIconId = FilterActivity.currentFilter.viewIcon - 1;
                    CalendarMain.lastDescription = "";
                    activity.showDialog(10);
                }
                break;
            case 13: {
                // Cases 13 to 15 act only while the WithNoICons box is checked: they uncheck it
                // and set iconSelection to 1, 0 or -1. When the box is unchecked, the tap changes
                // nothing.
                final CheckBox checkBox = (CheckBox)FilterActivity.categoryDialog2.findViewById(R.id.WithNoICons);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    FilterActivity.currentFilter.iconSelection = 1;
                    break;
                }
                break;
            }
            case 14: {
                final CheckBox checkBox = (CheckBox)FilterActivity.categoryDialog2.findViewById(R.id.WithNoICons);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    FilterActivity.currentFilter.iconSelection = 0;
                    break;
                }
                break;
            }
            case 15: {
                final CheckBox checkBox = (CheckBox)FilterActivity.categoryDialog2.findViewById(R.id.WithNoICons);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    FilterActivity.currentFilter.iconSelection = -1;
                    break;
                }
                break;
            }
            case 16:
                // Cases 16 to 22 and 24 to 26 first save the view dialog's settings. Then case 16
                // saves the filter, case 17 goes through confirmDiscard, and the rest open
                // showDialogForType types 0 to 7.
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    FilterActivity.saveFilter(activity);
                    break;
                }
                break;
            case 17:
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    FilterActivity.confirmDiscard(activity);
                    break;
                }
                break;
            case 18:
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    FilterActivity.showDialogForType(activity, 0);
                    break;
                }
                break;
            case 19:
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    FilterActivity.showDialogForType(activity, 1);
                    break;
                }
                break;
            case 20:
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    FilterActivity.showDialogForType(activity, 2);
                    break;
                }
                break;
            case 21:
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    FilterActivity.showDialogForType(activity, 3);
                    break;
                }
                break;
            case 22:
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    FilterActivity.showDialogForType(activity, 4);
                    break;
                }
                break;
            case 23:
                // Mirror of case 3: steps the hour back, wrapping 0 to 23.
                CalendarMain.advanceHours = ((CalendarMain.advanceHours == 0) ? 23 : (CalendarMain.advanceHours - 1));
                activity.updateAdvanceTime(true);
                break;
            case 24:
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    FilterActivity.showDialogForType(activity, 5);
                    break;
                }
                break;
            case 25:
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    FilterActivity.showDialogForType(activity, 6);
                    break;
                }
                break;
            case 26:
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    FilterActivity.showDialogForType(activity, 7);
                    break;
                }
                break;
            case 27:
                // Repeat start date: this needs currentFilter.repeat, and without it a toast asks
                // for a repeat specification. Dialog 9 is given a clone of the stored start, or
                // the current date if none is stored, so the filter's own DateType object is not
                // the one being edited.
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    if (FilterActivity.currentFilter.repeat != null) {
                        if (FilterActivity.currentFilter.repeatFilterStartDateTime != null) {
                            FilterActivity.dateType = (DateType)FilterActivity.currentFilter.repeatFilterStartDateTime.clone();
                        }
                        else {
                            FilterActivity.dateType = DateType.currentDate();
                        }
                        FilterActivity.dateRuleMode = 2;
                        activity.showDialog(9);
                        break;
                    }
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.SetRepeatSpecification));
                    break;
                }
                break;
            case 28:
                // Start date and time for dialog 11 with filterSortMode 0. A stored start without
                // a time takes the current time of day, and with no stored start the current date
                // and time are used.
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    if (FilterActivity.currentFilter.repeat != null) {
                        if (FilterActivity.currentFilter.repeatFilterStartDateTime != null) {
                            FilterActivity.dateType = (DateType)FilterActivity.currentFilter.repeatFilterStartDateTime.clone();
                            if (!FilterActivity.dateType.timed) {
                                FilterActivity.dateType.setTime(DateType.currentDateTime());
                            }
                        }
                        else {
                            FilterActivity.dateType = DateType.currentDateTime();
                        }
                        FilterActivity.filterSortMode = 0;
                        activity.showDialog(11);
                        break;
                    }
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.SetRepeatSpecification));
                    break;
                }
                break;
            default:
                // End date and time for dialog 11 with filterSortMode 1. An untimed stored end
                // takes the start's time plus the default duration setting when the start is
                // timed, and the current time otherwise. With no stored end, a clone of the start
                // is marked timed and has the default duration added; with neither date, the
                // current date and time are used.
                if (FilterActivity.viewDialog != null) {
                    FilterActivity.saveViewSettings(activity);
                    if (FilterActivity.currentFilter.repeat != null) {
                        if (FilterActivity.currentFilter.repeatFilterEndDateTime != null) {
                            FilterActivity.dateType = (DateType)FilterActivity.currentFilter.repeatFilterEndDateTime.clone();
                            if (!FilterActivity.dateType.timed) {
                                if (FilterActivity.currentFilter.repeatFilterStartDateTime.timed) {
                                    FilterActivity.dateType.setTime(FilterActivity.currentFilter.repeatFilterStartDateTime);
                                    FilterActivity.dateType.addTime(AppSettings.getIntSetting(AppSettings.defaultDurationSetting));
                                }
                                else {
                                    FilterActivity.dateType.setTime(DateType.currentDateTime());
                                }
                            }
                        }
                        else if (FilterActivity.currentFilter.repeatFilterStartDateTime != null) {
                            FilterActivity.dateType = (DateType)FilterActivity.currentFilter.repeatFilterStartDateTime.clone();
                            FilterActivity.dateType.timed = true;
                            FilterActivity.dateType.addTime(AppSettings.getIntSetting(AppSettings.defaultDurationSetting));
                        }
                        else {
                            FilterActivity.dateType = DateType.currentDateTime();
                        }
                        FilterActivity.filterSortMode = 1;
                        activity.showDialog(11);
                        break;
                    }
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.SetRepeatSpecification));
                    break;
                }
                break;
        }
    }
}

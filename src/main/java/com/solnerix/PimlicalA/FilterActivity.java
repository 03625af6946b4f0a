package com.solnerix.PimlicalA;

import BraviVan.CategoryType;
import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.Filter;
import BraviVan.RepeatItem;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.x2;
import java.util.Arrays;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.FilterClickListener4;
import app.listeners.ListLongClickListener;
import app.listeners.RecordStore;

/**
 * Edit a Filter definition.
 */

public class FilterActivity extends Activity
  {
    /**
     * All editing state is static, so it is shared by every instance and outlives any single
     * activity. Callers must set currentFilter before using the helpers below.
     */
    public static Dialog
        currentDialog,
        iconDialog,
        filterListDialog,
        dateDialog,
        timePickerDialog,
        advanceTimeDialog,
        categoryDialog,
        apptFilterDialog,
        taskDialog,
        dueDialog,
        dateDialog2,
        matchDialog,
        sortDialog,
        categoryDialog2,
        viewDialog;
    public static Bundle savedState;
    public static FilterActivity currentActivity;
    public static Filter originalFilter,
        currentFilter;
    public static long lastChangeTime;
    public static int pendingIndex,
        dialogType,
        dateRuleMode,
        filterSortMode;
    public static RepeatItem repeatFilter;
    public static DateType dateType;
    public static boolean filterChanged,
        dateRuleChanged,
        selectedFlags[];
    public static int pendingIds[];
    public static FilterActivity pendingActivity;

    public FilterActivity()
      {
        super();
        // Each new instance becomes pendingActivity, which dismissAllDialogs uses to remove
        // managed dialog 4.
        pendingActivity = this;
      } /*FilterActivity*/

/* sortRadioButtonIds is a list of resource Ids identifying the radio buttons
    for the possible sort orders (see sortLabelIds). */
    public static final int sortRadioButtonIds[] = new int[]
      {
        R.id.FilterSortRadioButton1,
        R.id.FilterSortRadioButton2,
        R.id.FilterSortRadioButton3,
        R.id.FilterSortRadioButton4,
        R.id.FilterSortRadioButton5,
        R.id.FilterSortRadioButton6,
        R.id.FilterSortRadioButton7,
        R.id.FilterSortRadioButton8,
        R.id.FilterSortRadioButton9,
        R.id.FilterSortRadioButton10,
        R.id.FilterSortRadioButton11,
        R.id.FilterSortRadioButton12,
        R.id.FilterSortRadioButton13,
      };
/* sortLabelIds is a list of resource Ids identifying the labels
    corresponding to the radio buttons in sortRadioButtonIds. */
    public static final int sortLabelIds[] = new int[]
      {
        R.string.SORT_EVENT_STRING,
        R.string.SORT_CATEGORY_STRING,
        R.string.SORT_DUEDATE_STRING,
        R.string.SORT_URGENCY_STRING,
        R.string.SORT_PRIORITY_STRING,
        R.string.SORT_ALPHANUMERIC_STRING,
        R.string.SORT_LOCATION_STRING,
        R.string.SORT_STATUS_STRING,
        R.string.SORT_TYPE_STRING,
        R.string.SORT_DATE_STRING,
        R.string.SORT_ICON_STRING,
        R.string.SORT_GROUP_STRING,
        R.string.SORT_MODIFICATION_STRING,
      };

    public final FilterClickListener4 buttonListener = new FilterClickListener4(this, 5);

    public final x2 clickListener = new x2(this, 3);

    public final ListLongClickListener checkedListener = new ListLongClickListener(this, 3);

    public static void initFilterDialog (Dialog dialog)
      {

    /* Define appointment options. */
        { CheckBox checkBox = (CheckBox) dialog.findViewById (R.id.IncludeAppts);
          // Include Appointments is checked only while bit 0 of eventDBFilter is clear, so a set
          // bit means appointments are excluded.
          checkBox.setChecked ((currentFilter.eventDBFilter & 1) == 0);
          checkBox = (CheckBox) dialog.findViewById (R.id.IncludeAppts);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterRepeatNone);
          checkBox.setChecked (currentFilter.apptRepeatNone);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterRepeatDaily);
          checkBox.setChecked (currentFilter.apptRepeatDaily);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterRepeatWeekly);
          checkBox.setChecked (currentFilter.apptRepeatWeekly);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterRepeatMonthly);
          checkBox.setChecked (currentFilter.apptRepeatMonthly);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterRepeatYearly);
          checkBox.setChecked (currentFilter.apptRepeatYearly);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterStatusNormal);
          checkBox.setChecked (currentFilter.apptStatusNormal);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterStatusDeferred);
          checkBox.setChecked (currentFilter.apptStatusDeferred);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterStatusCompleted);
          checkBox.setChecked (currentFilter.apptStatusCompleted);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterStatusCanceled);
          checkBox.setChecked (currentFilter.apptStatusCanceled);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterStatusAbsent);
          LinearLayout linearLayout = (LinearLayout) dialog.findViewById (R.id.FilterApptStatusAbsentLine);
          // When this call returns true, the Absent row is hidden and the filter is not allowed to
          // keep Absent set. An Absent selection is carried over to Canceled, so this setup
          // routine can change currentFilter as well as read it.
          if (CalendarUtils.showSubscriptionPrompt (currentActivity, "Filter Status Absent", false))
            {
              linearLayout.setVisibility (View.GONE);
              if (currentFilter.apptStatusAbsent)
                  currentFilter.apptStatusCanceled = true;
              currentFilter.apptStatusAbsent = false;
            }
          else
            {
              linearLayout.setVisibility (View.VISIBLE);
              checkBox.setChecked (currentFilter.apptStatusAbsent);
            }
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterTypeFree);
          checkBox.setChecked (currentFilter.apptTypeFree);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterTypeTentative);
          checkBox.setChecked (currentFilter.apptTypeTentative);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterTypeBusy);
          checkBox.setChecked (currentFilter.apptTypeBusy);
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterTypeOutOfOffice);
          checkBox.setChecked (currentFilter.apptTypeOutOfOffice);
          Spinner spinner = (Spinner) dialog.findViewById (R.id.FilterApptPriority);
          RadioButton radioButton1 = (RadioButton) dialog.findViewById (R.id.FilterApptPriorityAndLower),
              radioButton2 = (RadioButton) dialog.findViewById (R.id.FilterApptPriorityOnlyThis),
              radioButton3 = (RadioButton) dialog.findViewById (R.id.FilterApptPriorityAndHigher);
          // A priority of 10 means no priority filter: the spinner goes to its first entry and all
          // three compare radios are cleared. Any other value is used directly as a spinner index.
          // A compare of -1 checks AndHigher, 0 checks OnlyThis and 1 checks AndLower.
          if (currentFilter.apptPriority == 10)
            { spinner.setSelection (0);
              radioButton3.setChecked (false);
              radioButton2.setChecked (false);
              radioButton1.setChecked (false);
            }
          else
            { spinner.setSelection (currentFilter.apptPriority);
              radioButton3.setChecked (currentFilter.apptPriorityCompare == -1);
              radioButton2.setChecked (currentFilter.apptPriorityCompare == 0);
              radioButton1.setChecked (currentFilter.apptPriorityCompare == 1);
            }
          spinner = (Spinner) dialog.findViewById (R.id.FilterApptUrgency);
          radioButton1 = (RadioButton) dialog.findViewById (R.id.FilterApptUrgencyAndLower);
          radioButton2 = (RadioButton) dialog.findViewById (R.id.FilterApptUrgencyOnlyThis);
          radioButton3 = (RadioButton) dialog.findViewById (R.id.FilterApptUrgencyAndHigher);
          // The string "[" means no urgency filter. Any other value is looked up
          // case-insensitively in the UrgencyList resource to find the spinner position.
          if (currentFilter.apptUrgency.equals ("["))
            { spinner.setSelection (0);
              radioButton3.setChecked (false);
              radioButton2.setChecked (false);
              radioButton1.setChecked (false);
            }
          else
            { String urgencyList[] = CalendarMain.resources.getStringArray (R.array.UrgencyList);
              spinner.setSelection (CalendarUtils.indexOfIgnoreCase (currentFilter.apptUrgency, urgencyList));
              radioButton3.setChecked (currentFilter.apptUrgencyCompare == -1);
              radioButton2.setChecked (currentFilter.apptUrgencyCompare == 0);
              radioButton1.setChecked (currentFilter.apptUrgencyCompare == 1);
            }
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterApptTimed);
          CheckBox checkBox2 = (CheckBox) dialog.findViewById (R.id.FilterApptUntimed);
          checkBox.setChecked (false);
          checkBox2.setChecked (false);
          // The two boxes encode one value: zero checks both, a negative value checks only Untimed
          // and a positive value checks only Timed.
          if (currentFilter.timedUntimedFilter <= 0)
              checkBox2.setChecked (true);
          if (currentFilter.timedUntimedFilter >= 0)
              checkBox.setChecked (true);
        } /*appointment filter options*/

      } /*initFilterDialog*/

    public static String buildRepeatString()
      {

    /* Let Describe Nth Weekday deal with this. */
        RepeatItem repeatItem = (RepeatItem)currentFilter.repeat.clone();
        if (currentFilter.repeat.repeatType != 3
            && currentFilter.repeat.repeatType != 5)
          {

      /* Tweek repeat item for Describe Nth Weekday. */
            if (currentFilter.repeatFilterStartDateTime == null)
                currentFilter.repeatFilterStartDateTime = DateType.now();
            if (currentFilter.repeatFilterEndDateTime == null)
                currentFilter.repeatFilterEndDateTime = DateType.now();
            repeatItem.repeatEnumeration = RepeatItem.repeatDayIndex
                (currentFilter.repeatFilterStartDateTime, false);
            repeatItem.repeatType = 3;
          } /*adjusting for Describe Nth Weekday*/

        return (RepeatItem.describeNthWeekday (repeatItem));
      } /*buildRepeatString*/

    public static String[] getCategoryNames()
      {
        String names[] = new String[0];

    /* Add the category header for each category. */
        for (int j=0; j<CategoryTable.categoryTypes.length; j++)
          { String categoryName = CategoryTable.categoryTypes[j].categoryName;
            // Names starting with "A_" belong to a calendar, named by the text after the prefix.
            // They are listed only when that calendar index is in range and enabled.
            if (categoryName.startsWith ("A_"))
              { int calendar = RecordStore.calendarIndex (CategoryTable.categoryTypes[j].categoryName.substring (2));
                if (calendar < 0
                    || calendar >= RecordStore.calendarEnabled.length
                    || !RecordStore.calendarEnabled[calendar])
                    continue;
              }
            else
              if (CategoryTable.categoryTypes[j].categoryName.equalsIgnoreCase (CalendarMain.resources.getString (R.string.unfiled_category)))
                  categoryName = CalendarMain.resources.getString (R.string.unfiled_category);
            // The array grows by one slot for each kept name. An empty category table yields an
            // empty array.
            String[] temp1 = new String[names.length+1];
            System.arraycopy (names, 0, temp1, 0, names.length);
            names = temp1;
            names[names.length-1] = categoryName;
          } /*adding category header*/

        // Arrays.sort orders strings by natural order, which is case-sensitive.
        Arrays.sort (names);
        return (names);
      } /*getCategoryNames*/

    public static void setDateRuleRadios (int i)
      {

    /* Set the radio buttons. */
        if (dateDialog2 != null)
          { RadioButton radioButton = (RadioButton) dateDialog2.findViewById (R.id.NoDateRule);
            radioButton.setChecked (i == 0);
            radioButton = (RadioButton) dateDialog2.findViewById (R.id.FixedDate);
            radioButton.setChecked (i == 1);
            radioButton = (RadioButton) dateDialog2.findViewById (R.id.DaysFromToday);
            radioButton.setChecked (i == 2);
            radioButton = (RadioButton) dateDialog2.findViewById (R.id.MonthsFromToday);
            radioButton.setChecked (i == 3);
          }
      } /*setDateRuleRadios*/

    public static void showDateText (TextView textView)
      {

    /* Show the date. */
        if (dateType == null)
            return;
        String dateText = dateType.toDisplayString (true);
        if (AppSettings.getBoolean (AppSettings.SHOW_DATE_DETAIL))
            dateText += ", " + dateType.detailText();
        textView.setText (dateText);
        // Dates before today are drawn in light red, and all others in white.
        if (dateType.compareDate (DateType.now()) < 0)
            textView.setTextColor (Color.rgb (255, 128, 128));  //red
        else
            textView.setTextColor (Color.WHITE);

      } /*showDateText*/

    public static void applyDateSelection (FilterActivity activity, boolean apply)
      {

    /* Apply the selected date. */
        if (dateDialog != null)
          { dateDialog.dismiss();
            dateDialog = null;
          }
        switch (dateRuleMode)
          { case 0:
              if (apply && currentFilter != null)
                { if (dateType != null && dateType.dated)
                    currentFilter.fixedStartDate = (DateType)dateType.clone();
                  else
                    { currentFilter.startDateFilter = new DateType (1900, 1, 1);
                      currentFilter.endDateFilter = new DateType (2099, 12, 31);
                      if (dateDialog2 != null)
                        {
                          Button button = (Button)dateDialog2.findViewById (R.id.FilterStartDate);
                          button.setText (CalendarMain.resources.getString (R.string.all_in_parens));
                          button = (Button)dateDialog2.findViewById (R.id.FilterEndDate);
                          button.setText (CalendarMain.resources.getString (R.string.all_in_parens));
                        }
                    }
                  // This runs in both branches, so startDateMinusOne is refreshed even when
                  // startDateFilter was left unchanged.
                  currentFilter.startDateMinusOne = (DateType)currentFilter.startDateFilter.clone();
                  activity.showDialog (2);
                }
              break;

            case 1:
              if (apply && currentFilter != null)
                { if (dateType != null)
                    { DateType startDate = (DateType)dateType.clone();
                      // The duration stays 0 unless a fixed start date exists. Otherwise it is the
                      // day count from fixedStartDate to the picked date.
                      currentFilter.fixedDateDuration = 0;
                      if (currentFilter.fixedStartDate != null)
                          currentFilter.fixedDateDuration = startDate.daysFrom (currentFilter.fixedStartDate);
                      currentFilter.endDateFilter = (DateType)dateType.clone();
                      currentFilter.endDatePlusOne = (DateType)currentFilter.endDateFilter.clone();
                    }
                  activity.showDialog (2);
                }
              break;

            case 2:
              if (apply && currentFilter != null)
                { if (currentFilter.repeat != null)
                    { if (dateType != null)
                        { currentFilter.repeatFilterStartDateTime = (DateType)dateType.clone();
                          // The end is pushed forward to equal the new start when it is missing or
                          // earlier, so the range never runs backwards. Clearing the start clears
                          // the end too.
                          if (currentFilter.repeatFilterEndDateTime == null
                              || (currentFilter.repeatFilterStartDateTime.compareDateTime (currentFilter.repeatFilterEndDateTime) > 0))
                              currentFilter.repeatFilterEndDateTime = (DateType)currentFilter.repeatFilterStartDateTime.clone();
                        }
                      else
                        { currentFilter.repeatFilterStartDateTime = null;
                          currentFilter.repeatFilterEndDateTime = null;
                        }
                      activity.showDialog (8);
                    }
                }
              break;
            case 3:
            case 4:
              if (apply && currentFilter != null)
                { if (currentFilter.repeat != null)
                    { if (dateType != null)
                        { currentFilter.repeatFilterEndDateTime = (DateType)dateType.clone();
                          currentFilter.repeat.repeatEndDate = (DateType)dateType.clone();
                          if (currentFilter.repeatFilterStartDateTime.compareDateTime (currentFilter.repeatFilterEndDateTime) > 0)
                              currentFilter.repeatFilterStartDateTime = (DateType)currentFilter.repeatFilterEndDateTime.clone();
                        }
                      else
                        { currentFilter.repeatFilterEndDateTime = null;
                          currentFilter.repeat.repeatEndDate = null;
                        }
                      // Mode 3 goes back to dialog 8 and mode 4 to dialog 13. Modes 2 to 4 change
                      // nothing when currentFilter.repeat is null.
                      if (dateRuleMode == 3)
                          activity.showDialog (8);
                      else
                          activity.showDialog (13);
                    }
                }
              break;
          } /*switch*/

      } /*applyDateSelection*/

/* Set the order of non-null icon spinners. */
    public static void normalizeIconOrder()
      {

    /* Shift icons to the left over empty slots. */
        for (;;)
          { if (currentFilter.icon4 != -1 && currentFilter.icon3 == -1)
              { currentFilter.icon3 = currentFilter.icon4;
                currentFilter.icon4 = -1;
                continue;
              }
            if (currentFilter.icon3 != -1 && currentFilter.icon2 == -1)
              { currentFilter.icon2 = currentFilter.icon3;
                currentFilter.icon3 = -1;
                continue;
              }
            if (currentFilter.icon2 != -1 && currentFilter.icon1 == -1)
              { currentFilter.icon1 = currentFilter.icon2;
                currentFilter.icon2 = -1;
                continue;
              }
            break;
          }
      } /*normalizeIconOrder*/

/* Copy the appointment filter settings to the task filter. */
    public static void copyApptToTaskFilter()
      {
        currentFilter.taskStatusNormal = currentFilter.apptStatusNormal;
        currentFilter.taskStatusDeferred = currentFilter.apptStatusDeferred;
        currentFilter.taskStatusCompleted = currentFilter.apptStatusCompleted;
        currentFilter.taskStatusCanceled = currentFilter.apptStatusCanceled;
        currentFilter.taskStatusAbsent = currentFilter.apptStatusAbsent;
        currentFilter.taskHandleStatus = currentFilter.handleApptStatus;
        currentFilter.taskRepeatNone = currentFilter.apptRepeatNone;
        currentFilter.taskRepeatDaily = currentFilter.apptRepeatDaily;
        currentFilter.taskRepeatWeekly = currentFilter.apptRepeatWeekly;
        currentFilter.taskRepeatMonthly = currentFilter.apptRepeatMonthly;
        currentFilter.taskRepeatYearly = currentFilter.apptRepeatYearly;
        currentFilter.taskTypeFree = currentFilter.apptTypeFree;
        currentFilter.taskTypeBusy = currentFilter.apptTypeBusy;
        currentFilter.taskTypeTentative = currentFilter.apptTypeTentative;
        currentFilter.taskTypeOutOfOffice = currentFilter.apptTypeOutOfOffice;
        currentFilter.taskHandleType = currentFilter.handleApptType;
        currentFilter.taskTimedUntimedFilter = currentFilter.timedUntimedFilter;
        currentFilter.taskPriority = currentFilter.apptPriority;
        currentFilter.taskPriorityCompare = currentFilter.apptPriorityCompare;
        currentFilter.taskUrgency = currentFilter.apptUrgency;
        currentFilter.taskUrgencyCompare = currentFilter.apptUrgencyCompare;
        // The due-date filter is reset to 0 rather than copied. All other status, repeat, type,
        // timing, priority and urgency settings are copied one to one from the appointment fields.
        currentFilter.taskDueDateFilter = 0;
      } /*copyApptToTaskFilter*/

    public static void copyApptToFloatFilter()
      {
        currentFilter.floatStatusNormal = currentFilter.apptStatusNormal;
        currentFilter.floatStatusDeferred = currentFilter.apptStatusDeferred;
        currentFilter.floatStatusCompleted = currentFilter.apptStatusCompleted;
        currentFilter.floatStatusCanceled = currentFilter.apptStatusCanceled;
        currentFilter.floatStatusAbsent = currentFilter.apptStatusAbsent;
        currentFilter.floatHandleStatus = currentFilter.handleApptStatus;
        currentFilter.floatRepeatNone = currentFilter.apptRepeatNone;
        currentFilter.floatRepeatDaily = currentFilter.apptRepeatDaily;
        currentFilter.floatRepeatWeekly = currentFilter.apptRepeatWeekly;
        currentFilter.floatRepeatMonthly = currentFilter.apptRepeatMonthly;
        currentFilter.floatRepeatYearly = currentFilter.apptRepeatYearly;
        currentFilter.floatTypeFree = currentFilter.apptTypeFree;
        currentFilter.floatTypeBusy = currentFilter.apptTypeBusy;
        currentFilter.floatTypeTentative = currentFilter.apptTypeTentative;
        currentFilter.floatTypeOutOfOffice = currentFilter.apptTypeOutOfOffice;
        currentFilter.floatHandleType = currentFilter.handleApptType;
        currentFilter.floatTimedUntimedFilter = currentFilter.timedUntimedFilter;
        currentFilter.floatPriority = currentFilter.apptPriority;
        currentFilter.floatPriorityCompare = currentFilter.apptPriorityCompare;
        currentFilter.floatUrgency = currentFilter.apptUrgency;
        currentFilter.floatUrgencyCompare = currentFilter.apptUrgencyCompare;
        // The due-date filter is reset to 0 rather than copied, the same as in the task copy.
        currentFilter.floatDueDateFilter = 0;
      } /*copyApptToFloatFilter*/

    public static void dismissAllDialogs()
      {
        // Errors raised while dismissing are swallowed. The finally block still clears the listed
        // references, so the next request builds these dialogs afresh.
        try
          {
            if (apptFilterDialog != null)
                apptFilterDialog.dismiss();
            if (dueDialog != null)
                dueDialog.dismiss();
            if (taskDialog != null)
                taskDialog.dismiss();
            if (matchDialog != null)
              { matchDialog.dismiss();
                pendingActivity.removeDialog (4);
              }
            if (dateDialog2 != null)
                dateDialog2.dismiss();
            if (sortDialog != null)
              { sortDialog.dismiss();
                sortDialog = null;
              }
            if (categoryDialog2 != null)
                categoryDialog2.dismiss();
            if (viewDialog != null)
                viewDialog.dismiss();
            if (dateDialog2 != null)
              { dateDialog2.dismiss();
                dateDialog2 = null;
              }
            if (iconDialog != null)
                iconDialog.dismiss();
            if (timePickerDialog != null)
                timePickerDialog.dismiss();
            if (advanceTimeDialog != null)
                advanceTimeDialog.dismiss();
          }
        catch (Exception ex)
          { }
        finally
          { dateDialog2 = null;
            matchDialog = null;
            apptFilterDialog = null;
            dueDialog = null;
            taskDialog = null;
            categoryDialog2 = null;
            viewDialog = null;
            iconDialog = null;
            timePickerDialog = null;
            advanceTimeDialog = null;
          }

      } /*dismissAllDialogs*/

    public static void ensureTaskTypeSelected (FilterActivity activity)
      {

    /* Trap the case where nothing is selected. */
        if (!((CheckBox) taskDialog.findViewById (R.id.FilterTaskTypeBusy)).isChecked()
            && !((CheckBox) taskDialog.findViewById (R.id.FilterTaskTypeFree)).isChecked()
            && !((CheckBox) taskDialog.findViewById (R.id.FilterTaskTypeTentative)).isChecked()
            && !((CheckBox) taskDialog.findViewById (R.id.FilterTaskTypeOutOfOffice)).isChecked())
            ((CheckBox) taskDialog.findViewById (R.id.FilterTaskTypeBusy)).setChecked (true);
        
      } /*ensureTaskTypeSelected*/

    public static void ensureTaskDueSelected (FilterActivity activity)
      {

    /* Trap the case where nothing is selected. */
        if (!((CheckBox) taskDialog.findViewById (R.id.FilterTaskDueToday)).isChecked()
            && !((CheckBox) taskDialog.findViewById (R.id.FilterTaskDueOther)).isChecked()
            && !((CheckBox) taskDialog.findViewById (R.id.FilterTaskDueNone)).isChecked())
            ((CheckBox) taskDialog.findViewById (R.id.FilterTaskDueToday)).setChecked (true);
        
      } /*ensureTaskDueSelected*/

    public static void importFilters (boolean choices[])
      {
        int filters = 0;
        // Each choice index refers to the same index in CalendarMain.alarmLabels. The last
        // argument is true only when exactly one choice was offered.
        for (int j=0; j<choices.length; j++)
          { if (choices[j])
              { CalendarUtils.importFilter2 (FilterActivity.currentActivity,
                    CalendarMain.alarmLabels[j], choices.length == 1);
                filters++;
              }
          }
        // The message reports how many filters were imported, which is 0 when nothing was chosen.
        DialogHelper.showMessage (FilterActivity.currentActivity,
            CalendarMain.resources.getString (R.string.FiltersImported) + " " + filters, R.drawable.infoicon);
      } /*importFilters*/

  } /*class FilterActivity*/

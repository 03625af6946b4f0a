/*
 * Runs the filter editor: a list of saved filters plus a family of section dialogs (appointments,
 * floating events, tasks, text match, dates, sort, categories and icons, repeat and view settings)
 * that read from and write back into one shared working Filter held in currentFilter. onCreate
 * copies the active filter into currentFilter and shows dialog 0. onCreateDialog builds each
 * dialog by numeric id and wires listener objects carrying numeric codes, while onPrepareDialog
 * stores the shown dialog in its static field and fills it from currentFilter. The save methods
 * read the widgets back, clearing filterByDateOnly whenever a setting narrows the filter beyond
 * dates, and saveFilter copies the result into CalendarUtils.filters and writes preferences.
 */
package com.solnerix.PimlicalA;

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

import androidx.appcompat.widget.ListRowClickListener;
import java.util.Arrays;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.FilterClickListener4;
import app.listeners.ListLongClickListener;
import app.listeners.RecordStore;

import BraviVan.CALrec;
import android.graphics.Bitmap;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.app.AlertDialog;
import java.io.File;
import app.listeners.FilterDialogListener;
import app.listeners.FilterDialogListener2;
import app.listeners.MultiChoiceListener;
import BraviVan.ActionDialogListener;
import BraviVan.CancelDialogListener;
import BraviVan.StringHelpers;
import android.widget.RadioGroup;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.cloudrail.si.services.ViewHelpers;
import app.listeners.FilterCheckChangeListener;
import app.listeners.FilterClickListener;
import app.listeners.FilterDialogCancelListener;
import app.listeners.FilterLongClickListener;
import android.content.Intent;
import app.listeners.FilterClickListener2;
import app.listeners.FilterClickListener3;
import android.graphics.BitmapFactory;
import android.widget.DatePicker;
import app.listeners.FilterDateChangedListener;
import app.listeners.FilterDialogClickListener;
import app.listeners.FilterMenuClickListener;
import app.listeners.FilterSpinnerListener;
import BraviVan.SortComparator;
import BraviVan.CalendarListAdapter;
import android.widget.ScrollView;
import android.widget.TimePicker;
import java.util.ArrayList;
import app.listeners.TimeChangeListener;
import app.listeners.ScrollToTopListener;

/**
 * Edit a Filter definition.
 */

public class FilterActivity extends Activity
  {
    /**
     * Static handles to the dialogs of the editor, shared by the static populate and save methods
     * below, which only work while the dialog they read has been stored here by onPrepareDialog.
     * dateDialog holds the date picker (id 9), dateDialog2 the date section (id 2), dueDialog the
     * floating-event section (id 3), viewDialog the repeat and view section (id 8), and
     * categoryDialog is given the repeat-rule dialog (id 13) when that is prepared.
     * dismissAllDialogs dismisses and nulls most of them; currentDialog is whatever onCreateDialog
     * last built and returns to the framework.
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
    /**
     * The Bundle passed to onCreate; onPrepareDialog reads it to rebuild currentFilter when the
     * static field has been lost, using the keys written by onSaveInstanceState.
     */
    public static Bundle savedState;
    /**
     * The running editor instance, set in onCreate and used as the Context for dialogs, toasts,
     * file copies and logging by the static methods; applyAndClose sets it back to null.
     */
    public static FilterActivity currentActivity;
    /**
     * currentFilter is the working copy every section edits; originalFilter is only read here, by
     * confirmDiscard (where null counts as unchanged) and saveSortFilter (which compares sort
     * arrays against it).
     */
    public static Filter originalFilter,
        currentFilter;
    /**
     * Set to the current time in onCreate and onResume, and reset to 0 by applyAndClose when the
     * editor finishes.
     */
    public static long lastChangeTime;
    /**
     * pendingIndex is saved and restored under SELECTED_FILTER_INDEX; dialogType records the last
     * section type passed to showDialogForType; dateRuleMode (0 to 4) selects the branch of
     * applyDateSelection; filterSortMode tells refreshRepeatTime whether the picked time is a
     * start time (0) or an end time (1).
     */
    public static int pendingIndex,
        dialogType,
        dateRuleMode,
        filterSortMode;
    /**
     * A clone of the filter's repeat taken when the repeat-rule dialog is prepared, or null when
     * the filter had no repeat at that moment.
     */
    public static RepeatItem repeatFilter;
    /**
     * The date and time being edited by the date picker (id 9) and time picker (id 11);
     * onPrepareDialog fills it with the current moment when null, and applyDateSelection and
     * refreshRepeatTime copy it into the filter.
     */
    public static DateType dateType;
    public static boolean filterChanged,
        dateRuleChanged,
        selectedFlags[];
    /**
     * Filled while preparing the repeat-rule dialog with the 0-based weekday indexes whose bits
     * are set in repeatDaysOfWeek, grown one slot per day; stays null when no day is set.
     */
    public static int pendingIds[];
    /**
     * The instance recorded by the constructor; dismissAllDialogs calls removeDialog on it for the
     * match dialog.
     */
    public static FilterActivity pendingActivity;

    /**
     * The framework constructs the activity before onCreate, so pendingActivity is already set
     * when the first dialog code runs.
     */
    public FilterActivity()
      {
        super();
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

    /**
     * One shared click listener with code 5; showIconPage attaches this same object to every icon
     * button it creates, and filterCallback refers to it too.
     */
    public final FilterClickListener4 buttonListener = new FilterClickListener4(this, 5);

    /**
     * Handles taps on rows of the filter list in the list dialog (id 0), attached in
     * createFilterListDialog.
     */
    public final ListRowClickListener clickListener = new ListRowClickListener(this, 3);

    /**
     * Handles long presses on rows of the filter list, attached next to clickListener in
     * createFilterListDialog.
     */
    public final ListLongClickListener checkedListener = new ListLongClickListener(this, 3);

    /**
     * Copies the appointment settings of currentFilter into the appointment section dialog;
     * onPrepareDialog calls it for dialog 1 after storing the dialog in apptFilterDialog. Each
     * control shows one field, with the encodings readApptFilter writes back: priority 10 and
     * urgency "[" mean "any", compare values -1, 0 and 1 pick the AndHigher, OnlyThis and AndLower
     * buttons, and timedUntimedFilter is -1, 0 or 1. It can also change currentFilter, folding a
     * hidden Absent status into Canceled.
     */
    public static void initFilterDialog (Dialog dialog)
      {

    /* Define appointment options. */
        { CheckBox checkBox = (CheckBox) dialog.findViewById (R.id.IncludeAppts);
          // Bit value 1 of eventDBFilter set means appointments are excluded, so the box shows the
          // inverse: eventDBFilter 5 leaves it unchecked, 4 checks it.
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
          // When showSubscriptionPrompt returns true the Absent line is hidden, and an Absent
          // setting is folded into Canceled so the filter keeps no flag the user cannot see:
          // Absent true with Canceled false becomes Canceled true, Absent false. This changes
          // currentFilter while only filling the dialog.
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
          // Priority 10 is the stored "any priority" value and maps to spinner entry 0 with no
          // comparison button checked. Otherwise the spinner position equals the priority, so
          // priority 3 selects entry 3, and the compare value picks one of the three buttons.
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
          // "[" is the stored "any urgency" marker for spinner entry 0; any other value is the
          // urgency text itself, found again in the UrgencyList resource ignoring case.
          if (currentFilter.apptUrgency.equals ("["))
            { spinner.setSelection (0);
              radioButton3.setChecked (false);
              radioButton2.setChecked (false);
              radioButton1.setChecked (false);
            }
          else
            { String urgencyList[] = CalendarMain.resources.getStringArray (R.array.UrgencyList);
              // The stored urgency is the spinner's own item text (readApptFilter stores
              // getSelectedItem), so this lookup finds the same entry it was saved from.
              spinner.setSelection (CalendarUtils.indexOfIgnoreCase (currentFilter.apptUrgency, urgencyList));
              radioButton3.setChecked (currentFilter.apptUrgencyCompare == -1);
              radioButton2.setChecked (currentFilter.apptUrgencyCompare == 0);
              radioButton1.setChecked (currentFilter.apptUrgencyCompare == 1);
            }
          checkBox = (CheckBox) dialog.findViewById (R.id.FilterApptTimed);
          CheckBox checkBox2 = (CheckBox) dialog.findViewById (R.id.FilterApptUntimed);
          checkBox.setChecked (false);
          checkBox2.setChecked (false);
          // -1 means untimed only, 1 timed only, 0 both; with 0 both tests hold and both boxes end
          // checked, while -1 checks only Untimed.
          if (currentFilter.timedUntimedFilter <= 0)
              checkBox2.setChecked (true);
          if (currentFilter.timedUntimedFilter >= 0)
              checkBox.setChecked (true);
        } /*appointment filter options*/

      } /*initFilterDialog*/

    /**
     * Produces the "Nth weekday" text for the filter's repeat by passing a clone to
     * RepeatItem.describeNthWeekday, so the type and enumeration changes below are made on the
     * clone, not on currentFilter.repeat. Missing repeat start or end date-times on currentFilter
     * are set to now as a lasting side effect. onPrepareDialog calls it while the repeat type is
     * temporarily 0, so there it always takes the adjusting branch.
     */
    public static String buildRepeatString()
      {

    /* Let Describe Nth Weekday deal with this. */
        RepeatItem repeatItem = (RepeatItem)currentFilter.repeat.clone();
        // Repeat types 3 and 5 are passed through unchanged; every other type, including 0, is
        // converted to type 3 on the clone.
        if (currentFilter.repeat.repeatType != 3
            && currentFilter.repeat.repeatType != 5)
          {

      /* Tweek repeat item for Describe Nth Weekday. */
            if (currentFilter.repeatFilterStartDateTime == null)
                currentFilter.repeatFilterStartDateTime = DateType.now();
            // Both ends are filled so that later code reading them, such as the repeat-rule
            // labels, finds a date rather than null.
            if (currentFilter.repeatFilterEndDateTime == null)
                currentFilter.repeatFilterEndDateTime = DateType.now();
            // The enumeration is derived from the filter's start date, which the lines above
            // guarantee is non-null, so the text describes the weekday position of that date.
            repeatItem.repeatEnumeration = RepeatItem.repeatDayIndex
                (currentFilter.repeatFilterStartDateTime, false);
            repeatItem.repeatType = 3;
          } /*adjusting for Describe Nth Weekday*/

        // The description is built from the adjusted clone only; currentFilter.repeat keeps its
        // own type.
        return (RepeatItem.describeNthWeekday (repeatItem));
      } /*buildRepeatString*/

    /**
     * Builds the sorted category names offered to the category dialog from
     * CategoryTable.categoryTypes. Names starting "A_" stand for calendars: the text after the
     * prefix goes to RecordStore.calendarIndex and the name is dropped when the index is negative,
     * beyond calendarEnabled or disabled. A name matching the unfiled category ignoring case is
     * replaced by the resource's own spelling. An empty table yields an empty array.
     */
    public static String[] getCategoryNames()
      {
        // Starts empty and grows by one slot per kept name, so no trailing null entries can reach
        // Arrays.sort.
        String names[] = new String[0];

    /* Add the category header for each category. */
        for (int j=0; j<CategoryTable.categoryTypes.length; j++)
          { String categoryName = CategoryTable.categoryTypes[j].categoryName;
            // For a name such as "A_X" the lookup uses "X"; the kept entry still carries the "A_"
            // prefix.
            if (categoryName.startsWith ("A_"))
              { int calendar = RecordStore.calendarIndex (CategoryTable.categoryTypes[j].categoryName.substring (2));
                // The three tests are ordered so the array is never indexed with a value outside 0
                // to calendarEnabled.length - 1.
                if (calendar < 0
                    || calendar >= RecordStore.calendarEnabled.length
                    || !RecordStore.calendarEnabled[calendar])
                    continue;
              }
            else
              if (CategoryTable.categoryTypes[j].categoryName.equalsIgnoreCase (CalendarMain.resources.getString (R.string.unfiled_category)))
                  categoryName = CalendarMain.resources.getString (R.string.unfiled_category);
            // Each kept name costs a full copy of the array, so building n names copies about n
            // squared over two slots.
            String[] temp1 = new String[names.length+1];
            System.arraycopy (names, 0, temp1, 0, names.length);
            names = temp1;
            names[names.length-1] = categoryName;
          } /*adding category header*/

        // String ordering is case-sensitive, so a name starting with a capital letter sorts before
        // every lower-case name; refreshCategoryAndIconViews compares only the count of this list.
        Arrays.sort (names);
        // The count of this array is what refreshCategoryAndIconViews compares with the filter's
        // chosen names to decide whether to show "all".
        return (names);
      } /*getCategoryNames*/

    /**
     * Checks the one date-rule button that matches i, where 0 is no rule, 1 a fixed date, 2 days
     * from today and 3 months from today; any other value leaves all four unchecked. Does nothing
     * until the date section has been prepared.
     */
    public static void setDateRuleRadios (int i)
      {

    /* Set the radio buttons. */
        if (dateDialog2 != null)
          { RadioButton radioButton = (RadioButton) dateDialog2.findViewById (R.id.NoDateRule);
            // Setting each button explicitly, rather than relying on the radio group, also
            // unchecks the three that do not match.
            radioButton.setChecked (i == 0);
            radioButton = (RadioButton) dateDialog2.findViewById (R.id.FixedDate);
            radioButton.setChecked (i == 1);
            radioButton = (RadioButton) dateDialog2.findViewById (R.id.DaysFromToday);
            radioButton.setChecked (i == 2);
            radioButton = (RadioButton) dateDialog2.findViewById (R.id.MonthsFromToday);
            radioButton.setChecked (i == 3);
          }
      } /*setDateRuleRadios*/

    /**
     * Shows dateType in the picker's text view, with the detail text appended when
     * SHOW_DATE_DETAIL is on; does nothing when no date is being edited.
     */
    public static void showDateText (TextView textView)
      {

    /* Show the date. */
        if (dateType == null)
            return;
        String dateText = dateType.toDisplayString (true);
        // With the setting on the text becomes the display string, a comma and space, then
        // dateType.detailText().
        if (AppSettings.getBoolean (AppSettings.SHOW_DATE_DETAIL))
            dateText += ", " + dateType.detailText();
        textView.setText (dateText);
        // A negative compareDate against now marks a date earlier than today and colours it light
        // red (255, 128, 128); today and later dates are white.
        if (dateType.compareDate (DateType.now()) < 0)
            textView.setTextColor (Color.rgb (255, 128, 128));  //red
        else
            textView.setTextColor (Color.WHITE);

      } /*showDateText*/

    /**
     * Called when a date picker closes. It dismisses and forgets the picker, then, only when apply
     * is true and a working filter exists, stores dateType in the field chosen by dateRuleMode and
     * reopens the section that launched the picker: modes 0 and 1 show dialog 2 (dates), modes 2
     * and 3 dialog 8 (repeat section) and mode 4 dialog 13 (repeat rule). With apply false, or no
     * filter, the picker simply closes and no section is shown.
     */
    public static void applyDateSelection (FilterActivity activity, boolean apply)
      {

    /* Apply the selected date. */
        if (dateDialog != null)
          { dateDialog.dismiss();
            dateDialog = null;
          }
        // Mode 0 is the start date: a dated selection becomes fixedStartDate, while an empty or
        // undated one opens the range to 1900-01-01 through 2099-12-31 and relabels both date
        // buttons of the date section as "(all)".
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
                  // Runs after both branches, so it copies whichever startDateFilter is current,
                  // including the 1900-01-01 default.
                  currentFilter.startDateMinusOne = (DateType)currentFilter.startDateFilter.clone();
                  activity.showDialog (2);
                }
              // Modes that do not apply their selection still fall through to here with the picker
              // already closed.
              break;

            // Mode 1 is the end date of a fixed range.
            case 1:
              if (apply && currentFilter != null)
                { if (dateType != null)
                    { DateType startDate = (DateType)dateType.clone();
                      // The duration is measured from the fixed start with daysFrom; with no fixed
                      // start it stays 0. populateDateSettings adds fixedDateDuration back onto
                      // fixedStartDate to show the end date, so both must keep the same unit.
                      currentFilter.fixedDateDuration = 0;
                      if (currentFilter.fixedStartDate != null)
                          currentFilter.fixedDateDuration = startDate.daysFrom (currentFilter.fixedStartDate);
                      // endDateFilter and endDatePlusOne are set to separate clones, so later
                      // changes to dateType do not alter them.
                      currentFilter.endDateFilter = (DateType)dateType.clone();
                      currentFilter.endDatePlusOne = (DateType)currentFilter.endDateFilter.clone();
                    }
                  // Unlike mode 0, a null dateType here leaves every date field unchanged before
                  // the date section is shown again.
                  activity.showDialog (2);
                }
              break;

            // Mode 2 is the repeat start date; nothing happens when the filter has no repeat, not
            // even reopening a dialog.
            case 2:
              // Requires currentFilter.repeat to exist; without it the picker's choice is dropped.
              if (apply && currentFilter != null)
                { if (currentFilter.repeat != null)
                    { if (dateType != null)
                        { currentFilter.repeatFilterStartDateTime = (DateType)dateType.clone();
                          // Keeps the range ordered: picking a start after the current end moves
                          // the end to the start, so start 10 May with end 2 May leaves both on 10
                          // May.
                          if (currentFilter.repeatFilterEndDateTime == null
                              || (currentFilter.repeatFilterStartDateTime.compareDateTime (currentFilter.repeatFilterEndDateTime) > 0))
                              currentFilter.repeatFilterEndDateTime = (DateType)currentFilter.repeatFilterStartDateTime.clone();
                        }
                      else
                        { currentFilter.repeatFilterStartDateTime = null;
                          currentFilter.repeatFilterEndDateTime = null;
                        }
                      // Choosing "no date" (null dateType) clears both ends before the repeat
                      // section is reopened.
                      activity.showDialog (8);
                    }
                }
              break;
            // Modes 3 and 4 set the repeat end, both in the filter's range and in the repeat
            // item's own end date.
            case 3:
            case 4:
              // As with mode 2, a filter without a repeat ignores the selection and no dialog is
              // reopened.
              if (apply && currentFilter != null)
                { if (currentFilter.repeat != null)
                    { if (dateType != null)
                        { currentFilter.repeatFilterEndDateTime = (DateType)dateType.clone();
                          // Both end fields receive their own clone, so the range end and the
                          // repeat's end date are separate objects.
                          currentFilter.repeat.repeatEndDate = (DateType)dateType.clone();
                          // Expects a start date-time to exist already; a start later than the new
                          // end is pulled back to the end, the mirror of the mode 2 rule.
                          if (currentFilter.repeatFilterStartDateTime.compareDateTime (currentFilter.repeatFilterEndDateTime) > 0)
                              currentFilter.repeatFilterStartDateTime = (DateType)currentFilter.repeatFilterEndDateTime.clone();
                        }
                      else
                        { currentFilter.repeatFilterEndDateTime = null;
                          currentFilter.repeat.repeatEndDate = null;
                        }
                      // The mode records which dialog launched the picker: 3 returns to the repeat
                      // section (8), 4 to the repeat-rule dialog (13).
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
                // Icons are kept in the lowest slots with -1 marking an empty slot; this shifts
                // one icon a single slot to the left.
                currentFilter.icon4 = -1;
                // Restarting the scan after every shift lets an icon move several slots: (-1, -1,
                // -1, 7) becomes (7, -1, -1, -1) after three passes.
                continue;
              }
            // Each test moves an icon only into an empty slot directly to its left, so repeated
            // passes close every gap.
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
            // Reached only when no empty slot is followed by a filled one; each shift moves an
            // icon strictly left, so the loop ends.
            break;
          }
      } /*normalizeIconOrder*/

/* Copy the appointment filter settings to the task filter. */
    public static void copyApptToTaskFilter()
      {
        // Makes the task fields mirror the appointment fields; populateTaskFilter and
        // saveTaskSettings call it whenever tasks do not have separate settings.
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
        // There is no appointment due-date field to copy, so the task due filter is reset to 0,
        // which populateTaskFilter shows with all three due boxes checked.
        currentFilter.taskDueDateFilter = 0;
      } /*copyApptToTaskFilter*/

    /**
     * Makes the floating-event fields mirror the appointment fields; populateFloatFilters and
     * saveFloatFilter call it whenever floats do not have separate settings.
     */
    public static void copyApptToFloatFilter()
      {
        // The copy covers status, repeat, type, timed/untimed, priority and urgency, each with its
        // compare value.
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
        // As for tasks, the due filter is reset to 0, meaning no due-date restriction and all
        // three due boxes checked.
        currentFilter.floatDueDateFilter = 0;
      } /*copyApptToFloatFilter*/

    /**
     * Closes every section and picker dialog before another section is shown, on save and discard,
     * and when the editor finishes, then nulls their fields so later static calls see null rather
     * than a closed dialog. The filter list dialog, the date picker (dateDialog) and
     * categoryDialog are not touched here.
     */
    public static void dismissAllDialogs()
      {
        // Exceptions from any dismiss are caught and ignored; the finally block still clears the
        // fields.
        try
          {
            // Each dialog is dismissed only if its field is set, so calling this with nothing open
            // is harmless.
            if (apptFilterDialog != null)
                apptFilterDialog.dismiss();
            if (dueDialog != null)
                dueDialog.dismiss();
            if (taskDialog != null)
                taskDialog.dismiss();
            if (matchDialog != null)
              { matchDialog.dismiss();
                // Removing dialog 4 drops the framework's cached match dialog, so the next
                // showDialog(4) rebuilds it through onCreateDialog instead of reusing it.
                pendingActivity.removeDialog (4);
              }
            if (dateDialog2 != null)
                dateDialog2.dismiss();
            // sortDialog is nulled here inside the try rather than in the finally block.
            if (sortDialog != null)
              { sortDialog.dismiss();
                sortDialog = null;
              }
            if (categoryDialog2 != null)
                categoryDialog2.dismiss();
            if (viewDialog != null)
                viewDialog.dismiss();
            // dateDialog2 is tested twice; after the first dismiss it is still set, so it is
            // dismissed again before being nulled.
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
            // The finally block runs even when a dismiss throws, so these fields are cleared in
            // every case.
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

    /**
     * Keeps at least one task type box checked: when Busy, Free, Tentative and Out of Office are
     * all cleared, Busy is checked again. Reads taskDialog, so it only works while the task
     * section is prepared.
     */
    public static void ensureTaskTypeSelected (FilterActivity activity)
      {

    /* Trap the case where nothing is selected. */
        if (!((CheckBox) taskDialog.findViewById (R.id.FilterTaskTypeBusy)).isChecked()
            && !((CheckBox) taskDialog.findViewById (R.id.FilterTaskTypeFree)).isChecked()
            && !((CheckBox) taskDialog.findViewById (R.id.FilterTaskTypeTentative)).isChecked()
            && !((CheckBox) taskDialog.findViewById (R.id.FilterTaskTypeOutOfOffice)).isChecked())
            ((CheckBox) taskDialog.findViewById (R.id.FilterTaskTypeBusy)).setChecked (true);
        
      } /*ensureTaskTypeSelected*/

    /**
     * Keeps at least one task due box checked, falling back to Today when Today, Other and None
     * are all cleared.
     */
    public static void ensureTaskDueSelected (FilterActivity activity)
      {

    /* Trap the case where nothing is selected. */
        if (!((CheckBox) taskDialog.findViewById (R.id.FilterTaskDueToday)).isChecked()
            && !((CheckBox) taskDialog.findViewById (R.id.FilterTaskDueOther)).isChecked()
            && !((CheckBox) taskDialog.findViewById (R.id.FilterTaskDueNone)).isChecked())
            ((CheckBox) taskDialog.findViewById (R.id.FilterTaskDueToday)).setChecked (true);
        
      } /*ensureTaskDueSelected*/

    /**
     * Imports the filter files the user ticked in the dialog built by importFilterFiles; choices
     * is index-aligned with CalendarMain.alarmLabels, which that method fills and sorts. Each
     * ticked name is passed to CalendarUtils.importFilter2, and the message then reports how many
     * were imported: choices {true, false, true} imports two and appends 2 to the FiltersImported
     * text.
     */
    public static void importFilters (boolean choices[])
      {
        // Counts only ticked entries, so an import with nothing ticked reports 0.
        int filters = 0;
        for (int j=0; j<choices.length; j++)
          { if (choices[j])
              { CalendarUtils.importFilter2 (FilterActivity.currentActivity,
                    CalendarMain.alarmLabels[j], choices.length == 1);
                // The third argument to importFilter2 is true only when the dialog listed a single
                // file.
                filters++;
              }
          }
        // The message shows even when the count is 0.
        DialogHelper.showMessage (FilterActivity.currentActivity,
            CalendarMain.resources.getString (R.string.FiltersImported) + " " + filters, R.drawable.infoicon);
      } /*importFilters*/
	public static int startRow;

    /**
     * Fills the category and icon section (dialog 7) from currentFilter: the any/all category
     * radios, the include and exclude category labels, the icon-match mode, the four icon slots
     * and the view icon. onPrepareDialog calls it after storing the dialog in categoryDialog2.
     */
    public static void refreshCategoryAndIconViews() {

		// The variable allCategories holds the InAnyCategory button and allIcons the
		// InAllCategories button; they show inAllCategories false and true respectively.
		RadioButton allCategories =  (RadioButton) categoryDialog2.findViewById(R.id.InAnyCategory);
		RadioButton allIcons =  (RadioButton) categoryDialog2.findViewById(R.id.InAllCategories);

		// Setting both buttons explicitly keeps exactly one of the pair checked.
		allCategories.setChecked(!currentFilter.inAllCategories);
		allIcons.setChecked(currentFilter.inAllCategories);
        
        // The include button shows "(all)" when no names are stored or when the stored list has as
        // many names as getCategoryNames returns; only the counts are compared, not the names.
        Button categoryList =  (Button) categoryDialog2.findViewById(R.id.CategoryList);
        // The enabled-calendar rules in getCategoryNames decide the count used for the "all" test.
        String[] categoryNames = getCategoryNames();
    	// splitNameList turns the stored name list into an array whose length is compared with the
    	// count of all category names.
    	String[] filterNames = AppSettings.splitNameList(currentFilter.categoryFilterArrayByName);
        
        // a selection covering every category is shown as "all"
        if ((currentFilter.categoryFilterArrayByName == null) || (currentFilter.categoryFilterArrayByName.length() == 0) || (categoryNames.length == filterNames.length))
        {	
        	categoryList.setText(CalendarMain.resources.getString(R.string.all_in_parens));
        }
		else 
		{
			// Otherwise the stored name list is shown as its own text.
			categoryList.setText(currentFilter.categoryFilterArrayByName);
		}
        
		categoryList =  (Button) categoryDialog2.findViewById(R.id.CategoryExclusionList);

        // An empty or missing exclusion list is shown as "(None)"; otherwise the stored text is
        // shown as is.
        if ((currentFilter.categoryExclusionArrayByName == null) || (currentFilter.categoryExclusionArrayByName.length() == 0))
        {	
			categoryList.setText(CalendarMain.resources.getString(R.string.NoneInParens));
        }
		else 
		{
			categoryList.setText(currentFilter.categoryExclusionArrayByName);
		}
        
		RadioButton anyIcons =  (RadioButton) categoryDialog2.findViewById(R.id.WithAnyIcons);
		RadioButton allIcons3 =  (RadioButton) categoryDialog2.findViewById(R.id.WithAllIcons);
		RadioButton withoutIcons =  (RadioButton) categoryDialog2.findViewById(R.id.WithoutIcons);
        CheckBox checkWithoutIcon =  (CheckBox)  categoryDialog2.findViewById(R.id.WithNoICons);
		// iconSelection codes: 0 any icon, 1 all icons, -1 without icons and -2 for the separate
		// "no icons" box. With -2 none of the three radios is changed here, and
		// applyCategoryFilters writes the same codes back.
		if (currentFilter.iconSelection == 0) {
			anyIcons.setChecked(true);
		} else if (currentFilter.iconSelection == 1) {
			allIcons3.setChecked(true);
		} else if (currentFilter.iconSelection == -1) {
			withoutIcons.setChecked(true);
		}
		// The "no icons" box is checked only for -2, independently of the three radio buttons.
		checkWithoutIcon.setChecked(currentFilter.iconSelection == -2);
        
        ImageButton image1 =  (ImageButton)  categoryDialog2.findViewById(R.id.FilterIcon1);
        // One size is used for all five images: the first slot's width passed through
        // resolveIconSize, less 10 pixels. getWidth returns 0 until the button has been laid out,
        // so the value passed depends on whether layout has happened.
        int maxSize = CalendarUtils.resolveIconSize(image1.getWidth());
        maxSize -= 10;
        int iconKey;
        Bitmap icon;

		// Keys of 0 or more are icon keys; the empty-slot value -1 that normalizeIconOrder uses
		// clears the image instead.
		iconKey = currentFilter.icon1;
		// getBitmapFromKey fetches the bitmap for the key, and createScaledBitmap squares it to
		// maxSize on each side.
		if (iconKey >= 0) {
			icon = CalendarUtils.getBitmapFromKey(currentActivity, iconKey);
			icon = Bitmap.createScaledBitmap(icon, maxSize, maxSize, true);
			image1.setImageBitmap(icon);
		} else {
			image1.setImageBitmap(null);
		}
        
		image1 =  (ImageButton)  categoryDialog2.findViewById(R.id.FilterIcon2);
		iconKey = currentFilter.icon2;
		if (iconKey >= 0) {
			icon = CalendarUtils.getBitmapFromKey(currentActivity, iconKey);
			icon = Bitmap.createScaledBitmap(icon, maxSize, maxSize, true);
			image1.setImageBitmap(icon);
		} else {
			image1.setImageBitmap(null);
		}
        
		image1 =  (ImageButton)  categoryDialog2.findViewById(R.id.FilterIcon3);
		iconKey = currentFilter.icon3;
		if (iconKey >= 0) {
			icon = CalendarUtils.getBitmapFromKey(currentActivity, iconKey);
			icon = Bitmap.createScaledBitmap(icon, maxSize, maxSize, true);
			image1.setImageBitmap(icon);
		} else {
			image1.setImageBitmap(null);
		}
        
		image1 =  (ImageButton)  categoryDialog2.findViewById(R.id.FilterIcon4);
		iconKey = currentFilter.icon4;
		if (iconKey >= 0) {
			icon = CalendarUtils.getBitmapFromKey(currentActivity, iconKey);
			icon = Bitmap.createScaledBitmap(icon, maxSize, maxSize, true);
			image1.setImageBitmap(icon);
		} else {
			image1.setImageBitmap(null);
		}

		ImageView viewImage =  (ImageButton)  categoryDialog2.findViewById(R.id.FilterIconView);
		iconKey = currentFilter.viewIcon;
		// viewIcon 0 means no view icon, and a stored 5 shows icon key 4; a key whose bitmap is
		// null also clears the image.
		if (iconKey > 0 && CalendarUtils.getBitmapFromKey(currentActivity, iconKey - 1) != null) { // view icon key is stored offset by one
			viewImage.setImageBitmap(Bitmap.createScaledBitmap(CalendarUtils.getBitmapFromKey(currentActivity, iconKey - 1), maxSize, maxSize, true));
		} else {
			viewImage.setImageBitmap(null);
		}
    }

	/**
	 * Fills the date section (dialog 2) from currentFilter: the date range buttons, the date-rule
	 * radios with their offsets, duration, advance and alarm filters and the timezone spinner.
	 * onPrepareDialog calls it after storing the dialog in dateDialog2.
	 */
	public static void populateDateSettings() {
		int k;

        Button dateButton;
        dateButton =  (Button)  dateDialog2.findViewById(R.id.FilterStartDate);
        // Both buttons show "(all)" when there is no fixed start or no date rule (filterDateType
        // 0).
        if ((currentFilter.fixedStartDate == null) || (currentFilter.filterDateType == 0))
        {
            dateButton.setText(CalendarMain.resources.getString(R.string.all_in_parens));
        }
        else
        {
            // The start button shows fixedStartDate as a date string.
            dateButton.setText(currentFilter.fixedStartDate.toDateString());
        }
        // The end button's "(all)" test uses the same fixed-start condition as the start button.
        dateButton =  (Button)  dateDialog2.findViewById(R.id.FilterEndDate);
        if ((currentFilter.fixedStartDate == null) || (currentFilter.filterDateType == 0))
        {
            dateButton.setText(CalendarMain.resources.getString(R.string.all_in_parens));
        }
        else
        {
            // The end date is not stored; it is the fixed start plus fixedDateDuration, worked on
            // a clone so the stored start is not moved. A duration of 0 shows the same date on
            // both buttons.
            DateType fixedEndDate2 = (DateType) currentFilter.fixedStartDate.clone();
            fixedEndDate2.addDuration(currentFilter.fixedDateDuration);
            dateButton.setText(fixedEndDate2.toDateString());
        }
        // The radios follow filterDateType; values outside 0 to 3 leave all four unchecked.
        setDateRuleRadios(currentFilter.filterDateType);
        
        EditText editText = (EditText)dateDialog2.findViewById(R.id.DaysFromTodayValue);
        // The day offset is shown for both relative rules (2 and 3), the month offset only for
        // rule 3; saveDateAndTimezoneFilter reads the day field in both cases.
        if ((currentFilter.filterDateType == 2) || (currentFilter.filterDateType == 3)) 
        {
            editText.setText("" + currentFilter.dayOffset);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setText("");
            // INVISIBLE keeps the field's space in the layout, so the rows do not shift when the
            // rule changes.
            editText.setVisibility(View.INVISIBLE);
        }
        
        editText = (EditText)dateDialog2.findViewById(R.id.MonthsFromTodayValue);
        if (currentFilter.filterDateType == 3) 
        {
            editText.setText("" + currentFilter.monthOffset);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setText("");
            editText.setVisibility(View.INVISIBLE);
        }
                
        Button durationFilterText = (Button) dateDialog2.findViewById(R.id.FilterDuration);	

        // durationFilter -1 means no duration filter and leaves the button blank;
        // saveDateAndTimezoneFilter writes -1 back when the text is blank or does not parse.
        if (currentFilter.durationFilter < 0) durationFilterText.setText("");
        else durationFilterText.setText(DateType.formatDuration(currentFilter.durationFilter, false));
        ((RadioButton) dateDialog2.findViewById(R.id.DurationShorter)).setChecked(currentFilter.durationCompare < 0);
        ((RadioButton) dateDialog2.findViewById(R.id.DurationExactly)).setChecked(currentFilter.durationCompare == 0);
        ((RadioButton) dateDialog2.findViewById(R.id.DurationLonger)).setChecked(currentFilter.durationCompare > 0);
        
        CheckBox advanceFilterCheck = (CheckBox) dateDialog2.findViewById(R.id.FilterHasAdvance);
        // advanceFilter -1, 0 and 1 use the timed/untimed encoding: 0 checks both boxes, 1 only
        // HasAdvance, -1 only HasNoAdvance.
        advanceFilterCheck.setChecked(currentFilter.advanceFilter >= 0);
        advanceFilterCheck = (CheckBox) dateDialog2.findViewById(R.id.FilterHasNoAdvance);
        advanceFilterCheck.setChecked(currentFilter.advanceFilter <= 0);
        
        // alarmFilter uses the same three-value encoding for the two alarm boxes.
        CheckBox alarmFilterCheck = (CheckBox) dateDialog2.findViewById(R.id.FilterHasAlarm);
        alarmFilterCheck.setChecked(currentFilter.alarmFilter >= 0);
        alarmFilterCheck = (CheckBox) dateDialog2.findViewById(R.id.FilterHasNoAlarm);
        alarmFilterCheck.setChecked(currentFilter.alarmFilter <= 0);
        
        Spinner tzSpinner = (Spinner) dateDialog2.findViewById(R.id.FilterTimezones);
        String temp;
        
        boolean found = false;
        // Both the literal "All Timezones" and the localized all_timezones text map to entry 0.
        if (currentFilter.timezone.equalsIgnoreCase("All Timezones"))
        {
        	tzSpinner.setSelection(0);
        	found = true;
        }
        if (currentFilter.timezone.equalsIgnoreCase(CalendarMain.resources.getString(R.string.all_timezones)))
        {
        	tzSpinner.setSelection(0);
        	found = true;
        }
        if (!found)
        {
            k = 0;
            // Otherwise the first entry whose text starts with the stored timezone is selected;
            // saveDateAndTimezoneFilter stores only the text before the first space for entries
            // starting with + or -, so the prefix finds that entry, or the first one sharing the
            // prefix. With no match the spinner keeps its selection.
            while ((!found) && (k < tzSpinner.getCount()))
            {
                temp = (String) tzSpinner.getItemAtPosition(k);
                if (temp.startsWith(currentFilter.timezone)) 
                {
                	tzSpinner.setSelection(k);
                	found = true;
                }
               	k++;
            }
        }
	}

    /**
     * Fills the floating-event section (dialog 3) from currentFilter. Most widgets come from the
     * dialog argument, but the separate-settings section and box come from dueDialog, so the two
     * must be the same dialog, as onPrepareDialog passes. When floats share the appointment
     * settings, those are copied into the float fields first so the boxes show them; a hidden
     * Absent status is folded into Canceled as in initFilterDialog.
     */
    public static void populateFloatFilters(Dialog dialog)
    {
        CheckBox filterFloatOn = (CheckBox)dialog.findViewById(R.id.IncludeFloats);
        filterFloatOn.setChecked((currentFilter.eventDBFilter & 2) == 0); // bit 2 set excludes floats
        
        Spinner mySpinner;
        View view;

        view = (LinearLayout)dueDialog.findViewById(R.id.FloatSeparateSettingsSection);
        CompoundButton radioButton = (CheckBox)dueDialog.findViewById(R.id.FloatSeparateSettings);
        // With separate settings off the section is hidden but kept in place, and
        // copyApptToFloatFilter overwrites every float field, so any earlier float-only values are
        // lost.
        if (currentFilter.floatHasSeparateSettingsFilter) 
        {
        	view.setVisibility(View.VISIBLE);
        	radioButton.setChecked(true);
        } else {
        	view.setVisibility(View.INVISIBLE);
        	radioButton.setChecked(false);
        	copyApptToFloatFilter();
        }
		
		CheckBox checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatRepeatNone);
		checkBox.setChecked(currentFilter.floatRepeatNone);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatRepeatDaily);
        checkBox.setChecked(currentFilter.floatRepeatDaily);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatRepeatWeekly);
        checkBox.setChecked(currentFilter.floatRepeatWeekly);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatRepeatMonthly);
        checkBox.setChecked(currentFilter.floatRepeatMonthly);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatRepeatYearly);
        checkBox.setChecked(currentFilter.floatRepeatYearly);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatStatusNormal);
        checkBox.setChecked(currentFilter.floatStatusNormal);
        
        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatStatusDeferred);
        checkBox.setChecked(currentFilter.floatStatusDeferred);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatStatusCompleted);
        checkBox.setChecked(currentFilter.floatStatusCompleted);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatStatusCanceled);
        checkBox.setChecked(currentFilter.floatStatusCanceled);

        // The Absent box is looked up before the test because the else branch checks it.
        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatStatusAbsent);
        View absentLine = (LinearLayout) dialog.findViewById(R.id.FilterFloatStatusAbsentLine);
        // Same rule as the appointment section: Absent true with Canceled false becomes Canceled
        // true, Absent false, when showSubscriptionPrompt returns true.
        if (CalendarUtils.showSubscriptionPrompt(currentActivity, "Filter Status Absent", false)) 
        {
        	absentLine.setVisibility(View.GONE);	
        	if (currentFilter.floatStatusAbsent) currentFilter.floatStatusCanceled = true;
        	currentFilter.floatStatusAbsent = false;
        }
        else
        {
        	absentLine.setVisibility(View.VISIBLE);
        	checkBox.setChecked(currentFilter.floatStatusAbsent);
        }
        
		checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatTypeFree);
		checkBox.setChecked(currentFilter.floatTypeFree);

		checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatTypeTentative);
		checkBox.setChecked(currentFilter.floatTypeTentative);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatTypeBusy);
        checkBox.setChecked(currentFilter.floatTypeBusy);

        checkBox = (CheckBox)dialog.findViewById(R.id.FilterFloatTypeOutOfOffice);
        checkBox.setChecked(currentFilter.floatTypeOutOfOffice);

        mySpinner = (Spinner) dialog.findViewById(R.id.FilterFloatPriority);
        RadioButton priorityButton = (RadioButton) dialog.findViewById(R.id.FilterFloatPriorityAndLower);
        RadioButton priorityButton2 = (RadioButton) dialog.findViewById(R.id.FilterFloatPriorityOnlyThis);
        RadioButton priorityButton3 = (RadioButton) dialog.findViewById(R.id.FilterFloatPriorityAndHigher);
        // Priority 10 means "any" and maps to entry 0 with no comparison chosen; any other value
        // is the spinner position.
        if (currentFilter.floatPriority != 10) {
        	mySpinner.setSelection(currentFilter.floatPriority);
        	priorityButton3.setChecked(currentFilter.floatPriorityCompare == -1);
    		priorityButton2.setChecked(currentFilter.floatPriorityCompare == 0);
    		priorityButton.setChecked(currentFilter.floatPriorityCompare == 1);    	
        } else {
        	mySpinner.setSelection(0);
        	priorityButton3.setChecked(false);
    		priorityButton2.setChecked(false);
    		priorityButton.setChecked(false);    	
        }
    	
        mySpinner = (Spinner) dialog.findViewById(R.id.FilterFloatUrgency);
        priorityButton = (RadioButton) dialog.findViewById(R.id.FilterFloatUrgencyAndLower);
        priorityButton2 = (RadioButton) dialog.findViewById(R.id.FilterFloatUrgencyOnlyThis);
        priorityButton3 = (RadioButton) dialog.findViewById(R.id.FilterFloatUrgencyAndHigher);
        // "[" means any urgency; other values are looked up in the UrgencyList resource ignoring
        // case.
        if (currentFilter.floatUrgency.equals("["))
        {
        	mySpinner.setSelection(0);
        	priorityButton3.setChecked(false);
    		priorityButton2.setChecked(false);
    		priorityButton.setChecked(false);    	        	
        } else {
        	String[] list = CalendarMain.resources.getStringArray(R.array.UrgencyList);
        	mySpinner.setSelection(CalendarUtils.indexOfIgnoreCase(currentFilter.floatUrgency, list));
        	priorityButton3.setChecked(currentFilter.floatUrgencyCompare == -1);
    		priorityButton2.setChecked(currentFilter.floatUrgencyCompare == 0);
    		priorityButton.setChecked(currentFilter.floatUrgencyCompare == 1);    	
        }
                
        CheckBox filterTimedFlag = (CheckBox)dialog.findViewById(R.id.FilterFloatTimed);
        CheckBox filterUntimedFlag = (CheckBox)dialog.findViewById(R.id.FilterFloatUntimed);
        filterTimedFlag.setChecked(false);
        filterUntimedFlag.setChecked(false);
        // -1 checks only Untimed, 1 only Timed, 0 both.
        if (currentFilter.floatTimedUntimedFilter <= 0) filterUntimedFlag.setChecked(true);
        if (currentFilter.floatTimedUntimedFilter >= 0) filterTimedFlag.setChecked(true);

        // a due-date filter of 0 means no restriction
        CheckBox filterDueFlag = (CheckBox)dialog.findViewById(R.id.FilterFloatDueNone);
        // floatDueDateFilter holds bits 1 (no due date), 2 (due today) and 4 (due other), with 0
        // showing all three: 6 checks Today and Other and leaves None clear.
        filterDueFlag.setChecked((currentFilter.floatDueDateFilter == 0) || ((currentFilter.floatDueDateFilter & 1) != 0));
        filterDueFlag = (CheckBox)dialog.findViewById(R.id.FilterFloatDueToday);
        filterDueFlag.setChecked((currentFilter.floatDueDateFilter == 0) || ((currentFilter.floatDueDateFilter & 2) != 0));
        filterDueFlag = (CheckBox)dialog.findViewById(R.id.FilterFloatDueOther);
        filterDueFlag.setChecked((currentFilter.floatDueDateFilter == 0) || ((currentFilter.floatDueDateFilter & 4) != 0));
	}
    
    /**
     * Copies the text-match settings into the match dialog (4): description, note, location, four
     * custom fields, the group key, match case, any/all and the "don't find" text. When matching
     * ignores case saveMatchFilter stores the texts lowercased, so they reappear here in lower
     * case.
     */
    public static void populateMatchFields ()
    {
		// Requires matchDialog to be the prepared match dialog, as onPrepareDialog sets for id 4.
		EditText editText = (EditText)matchDialog.findViewById(R.id.FilterMatchDescription);
		editText.setText(currentFilter.descriptionFilter);
		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchNote);
		editText.setText(currentFilter.noteFilter);
		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchLocation);
		editText.setText(currentFilter.locationFilter);

		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchDescription);
		editText.setText(currentFilter.descriptionFilter);

		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchCustom1);
		editText.setText(currentFilter.custom1);
		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchCustom2);
		editText.setText(currentFilter.custom2);
		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchCustom3);
		editText.setText(currentFilter.custom3);
		editText = (EditText)matchDialog.findViewById(R.id.FilterMatchCustom4);
		editText.setText(currentFilter.custom4);
		
    	// The group key is shown as the label of a button with its own listener (code 10 in
    	// onCreateDialog), not as an edit field.
    	Button button = (Button) matchDialog.findViewById(R.id.FilterMatchGroup);
    	button.setText(currentFilter.groupKey);

    	CheckBox filterMatchCase =  (CheckBox) matchDialog.findViewById(R.id.FilterMatchCase);
    	filterMatchCase.setChecked(currentFilter.matchCase);
        // Any and All are set as opposites from andTextStrings, so exactly one is checked.
        RadioButton matchAny = (RadioButton)matchDialog.findViewById(R.id.FilterMatchAny);
        RadioButton matchAll = (RadioButton)matchDialog.findViewById(R.id.FilterMatchAll);
        matchAny.setChecked(!currentFilter.andTextStrings);
        matchAll.setChecked(currentFilter.andTextStrings);
        
        // The "don't find" text is restored after the group, case and any/all controls.
        editText = (EditText)matchDialog.findViewById(R.id.FilterMatchDontFind);
		editText.setText(currentFilter.dontFindFilter);

    }
    
    /**
     * Appends a copy of filter to CalendarUtils.filters and writes preferences. A name equal to an
     * existing one ignoring case only raises a toast for each clash; the copy is still appended.
     * Any exception is logged rather than thrown.
     */
    public static void addFilter(Filter filter)
    {
        Filter[] newFilters;
        int k;
        try 
        {
            // look for duplicates
            for (k = 0; k < CalendarUtils.filters.length; k++)
                if (CalendarUtils.filters[k].filterName.equalsIgnoreCase(filter.filterName)) {
                    CalendarMain.displayToast2(currentActivity, "Duplicate Filter Name: " + filter.filterName, Toast.LENGTH_LONG);
                }
            
            // The array grows by one slot and the old entries keep their positions.
            newFilters = new Filter[CalendarUtils.filters.length + 1];
            System.arraycopy(CalendarUtils.filters, 0, newFilters, 0, CalendarUtils.filters.length);
            // The new slot receives a fresh Filter filled by Filter.copyFrom, not the argument
            // object itself.
            newFilters[newFilters.length - 1] = new Filter();
            Filter.copyFrom(currentActivity, newFilters[newFilters.length - 1], filter);
            // The array reference is replaced only after copyFrom has returned, so a failure there
            // leaves CalendarUtils.filters as it was.
            CalendarUtils.filters = newFilters;
            
            // If writing fails the new array stays in memory but the failure is only logged.
            CalendarUtils.writeSystemPreferences(currentActivity);

       } catch (Exception e) { CalendarUtils.logError(currentActivity, "handleAddFilter()", "Unable to add Filter", e); }
        
    }    

    /**
     * Fills the repeat and view section (dialog 8): startup view, day, week, month and list
     * counts, custom preferences, next-occurrence, future-only, protected and deleted flags,
     * private-record handling, the repeat rule and the repeat start and end times. Numeric counts
     * are turned into text and found in the resource arrays ignoring case, so daysInListView 7
     * selects the entry "7".
     */
    public static void populateViewSettings()
    {
		// The starting view is stored as a spinner position and restored directly as one.
		Spinner spinner = (Spinner)viewDialog.findViewById(R.id.FilterStartupViewList);
		spinner.setSelection(currentFilter.startingView);

		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInDayPlusView);
		String[] myArray = CalendarMain.resources.getStringArray(R.array.NumberOfDaysArray);
		spinner.setSelection(CalendarUtils.indexOfIgnoreCase("" + currentFilter.daysInMultiDayView, myArray));
		
		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInDayPlusViewLandscape);
		myArray = CalendarMain.resources.getStringArray(R.array.NumberOfDaysArray);
		spinner.setSelection(CalendarUtils.indexOfIgnoreCase("" + currentFilter.daysInLandscapeMultiDayView, myArray));
	
		CheckBox onlyNextOccurrence = (CheckBox) viewDialog.findViewById(R.id.ForceDayPlusToWeekStart);
		onlyNextOccurrence.setChecked(currentFilter.alwaysStartOnWeek);
		
		spinner = (Spinner)viewDialog.findViewById(R.id.WeeksInWeekView);
		myArray = CalendarMain.resources.getStringArray(R.array.NumberOfWeeksArray);
		spinner.setSelection(CalendarUtils.indexOfIgnoreCase("" + currentFilter.weeksInWeekView, myArray));

		spinner = (Spinner)viewDialog.findViewById(R.id.MonthsInMonthPlusView);
		myArray = CalendarMain.resources.getStringArray(R.array.NumberOfMonthsArray);
		spinner.setSelection(CalendarUtils.indexOfIgnoreCase("" + currentFilter.monthsInMultiMonthView, myArray));
		
		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInListView);
		myArray = CalendarMain.resources.getStringArray(R.array.NumberOfListDaysArray);
		spinner.setSelection(CalendarUtils.indexOfIgnoreCase("" + currentFilter.daysInListView, myArray));
		
		CheckBox hasCustomPreferenceFile = (CheckBox)viewDialog.findViewById(R.id.SaveCustomPreferences);
		hasCustomPreferenceFile.setChecked(currentFilter.hasCustomPreferenceFile);
		// The default filter cannot have a custom preference file: its box is hidden and
		// unchecked, and saveViewSettings likewise leaves the default filter's files in place.
		if (currentFilter.filterName.equalsIgnoreCase(CalendarMain.resources.getString(R.string.default_filter_name)))
		{
			hasCustomPreferenceFile.setVisibility(View.GONE);
			hasCustomPreferenceFile.setChecked(false);
		} else {
			hasCustomPreferenceFile.setVisibility(View.VISIBLE);
		}
		
		CheckBox checkBox = (CheckBox) viewDialog.findViewById(R.id.OnlyShowNextOccurrence);
        checkBox.setChecked(currentFilter.onlyShowNextOccurrence);
        
		checkBox = (CheckBox) viewDialog.findViewById(R.id.OnlyShowFutureEvents);
        checkBox.setChecked(currentFilter.onlyShowFutureEvents);

		checkBox = (CheckBox) viewDialog.findViewById(R.id.FilterIsProtected);
        checkBox.setChecked(currentFilter.protectedFilter);

		checkBox = (CheckBox) viewDialog.findViewById(R.id.OnlyIncludeDeletedItems);
        checkBox.setChecked(currentFilter.deleted);
    	
        RadioButton privateRecordsButton = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateShow);
        RadioButton privateRecordsButton2 = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateMask);
        RadioButton privateRecordsButton3 = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateHide);
		RadioButton privateRecordsButton4 = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateOnly);
		// Private record codes: 2 show, 1 mask, 0 hide, 3 only; any other value leaves all four
		// unchecked.
		privateRecordsButton.setChecked(currentFilter.privateRecordSetting == 2);
		privateRecordsButton2.setChecked(currentFilter.privateRecordSetting == 1);
		privateRecordsButton3.setChecked(currentFilter.privateRecordSetting == 0);
		privateRecordsButton4.setChecked(currentFilter.privateRecordSetting == 3);

		TextView filterAppt = (Button) viewDialog.findViewById(R.id.EditCreateRepeatRule);
		// A repeat of type 0 is treated as none and removed from the filter, so elsewhere "no
		// repeat" is represented only by null.
		if ((currentFilter.repeat == null) || (currentFilter.repeat.repeatType == 0))
		{
			filterAppt.setText(CalendarMain.resources.getString(R.string.NoRepeat));
			currentFilter.repeat = null;
		} else {
			// fill repeat Fields
			CALrec tempRec = new CALrec();
			// The repeat text is built from a throwaway CALrec holding a clone, so getRepeatString
			// cannot change the filter's own repeat.
			tempRec.repeat = (RepeatItem)currentFilter.repeat.clone();
			String text = CalendarUtils.getRepeatString(tempRec, tempRec.repeat, 0);
			filterAppt.setText(text);			
		}

		filterAppt = (Button)viewDialog.findViewById(R.id.FilterRepeatStartDate);
		TextView filterAppt2 = (Button)viewDialog.findViewById(R.id.FilterRepeatStartTime);
		// With no repeat start both buttons are blank with hints; an untimed start shows the
		// all-day label instead of a time.
		if (currentFilter.repeatFilterStartDateTime == null) 
    	{
			filterAppt.setText("");
    		filterAppt.setHint(CalendarMain.resources.getString(R.string.DateInParens));
			filterAppt2.setText("");
    		filterAppt2.setHint(CalendarMain.resources.getString(R.string.TimeInParens));
    	} else {
	    	filterAppt.setText(currentFilter.repeatFilterStartDateTime.toDateString());
	    	if (currentFilter.repeatFilterStartDateTime.timed) filterAppt2.setText(currentFilter.repeatFilterStartDateTime.toTimeString());
	    	else filterAppt2.setText(CalendarMain.resources.getString(R.string.AllDayEvent));
    	}

		filterAppt2 = (Button)viewDialog.findViewById(R.id.FilterRepeatEndTime);
		// The end time is shown only when both a repeat and an end date-time exist; untimed ends
		// show the all-day label.
		if ((currentFilter.repeat == null) || (currentFilter.repeatFilterEndDateTime == null)) 
    	{
			filterAppt2.setText("");
    		filterAppt2.setHint(CalendarMain.resources.getString(R.string.TimeInParens));
    	} else {
        	if (currentFilter.repeatFilterEndDateTime.timed) filterAppt2.setText(currentFilter.repeatFilterEndDateTime.toTimeString());
        	else filterAppt2.setText(CalendarMain.resources.getString(R.string.AllDayEvent));
    	}
    }

    /**
     * Offers the filter files found in AppSettings.dataDirName for import. A file qualifies when
     * its lower-cased name ends with extension, so extension must be lower case to match. The name
     * minus the extension is capitalized and shown in capitals when a filter of that name already
     * exists ignoring case. The names are collected in CalendarMain.alarmLabels, sorted, and shown
     * in a multi-choice dialog whose OK and Import All buttons share one checked array with
     * importFilters; with no files a toast is shown instead.
     */
    public static void importFilterFiles(FilterActivity a, String extension)
    {
        // Cleared first so a list from an earlier import never mixes with this scan.
        CalendarMain.alarmLabels = null;

        String f;

        File dataDir = new File(AppSettings.dataDirName);
        File[] files = dataDir.listFiles();
        int i, j, k;
        // File.listFiles returns null when the directory cannot be listed, and its length is read
        // without a check.
        int numFiles = files.length;
        for (i = 0; i < numFiles; i++)
            if (files[i].isFile())
            {
                f = files[i].getName();
                if (f.toLowerCase().endsWith(extension))
                {
                    // The extension is cut by length from the original name, so a file named
                    // "A.ext" with extension ".ext" becomes capitalize("A").
                    f = CalendarUtils.capitalize(f.substring(0, f.length() - extension.length()));

                    for (j = 0; j < CalendarUtils.filters.length; j++)
                        if (CalendarUtils.filters[j].filterName.equalsIgnoreCase(f))
                        {
                            // The uppercased name still equals the existing one ignoring case;
                            // only its display changes.
                            f = f.toUpperCase();
                            break;
                        }

                    // The label array starts at one slot and grows by one per qualifying file.
                    if (CalendarMain.alarmLabels == null)
                        CalendarMain.alarmLabels = new String[1];
                    else
                    {
                        String[] newArray = new String[CalendarMain.alarmLabels.length + 1];
                        System.arraycopy(CalendarMain.alarmLabels, 0, newArray, 0, CalendarMain.alarmLabels.length);
                        CalendarMain.alarmLabels = newArray;
                    }
                    CalendarMain.alarmLabels[CalendarMain.alarmLabels.length - 1] = f;
                }
            }

        if (CalendarMain.alarmLabels == null)   // No filter files
            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoFiltersFound));
        else
        {
            // Sorting happens before the checked array is built, so index k of the ticks refers to
            // the k-th sorted label that importFilters reads.
            Arrays.sort(CalendarMain.alarmLabels);

            AlertDialog.Builder importFiltersDialog = new AlertDialog.Builder(FilterActivity.currentActivity);
            importFiltersDialog.setTitle(CalendarMain.resources.getString(R.string.importFiltersDialogTitle));
            // Java already starts boolean arrays as false; the loop sets it explicitly, and the
            // same array is handed to all three listeners so they see the user's ticks.
            boolean[] importFiltersChecked = new boolean[CalendarMain.alarmLabels.length];
            int length = importFiltersChecked.length;
            for (k = 0; k < length; k++)
                importFiltersChecked[k] = false;
            // MultiChoiceListener receives the shared array, keeping ticks in step with what the
            // OK handler later reads.
            importFiltersDialog.setMultiChoiceItems(CalendarMain.alarmLabels, importFiltersChecked, new MultiChoiceListener(a, 3, importFiltersChecked));
            // OK (code 0) and Import All (code 1) share the checked array; Cancel uses
            // FilterDialogListener code 2.
            importFiltersDialog.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new FilterDialogListener2(a, importFiltersChecked, 0));
            importFiltersDialog.setNeutralButton(CalendarMain.resources.getString(R.string.ImportAll), new FilterDialogListener2(a, importFiltersChecked, 1));
            importFiltersDialog.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new FilterDialogListener(a, 2));
            AlertDialog dlg = importFiltersDialog.create();
            dlg.show();
        }
    }

    /**
     * Fills the task section (dialog 6) from currentFilter, with the same encodings as the float
     * section: bit 4 of eventDBFilter excludes tasks, priority 10 and urgency "[" mean any, due
     * bits 1, 2 and 4 with 0 for all. When tasks share the appointment settings the appointment
     * values are copied into the task fields first.
     */
    public static void populateTaskFilter(Dialog dlg)
    {
        // Bit 4 of eventDBFilter excludes tasks
        ((CheckBox) dlg.findViewById(R.id.IncludeTasks)).setChecked((currentFilter.eventDBFilter & 4) == 0);

        // With separate settings off the section is kept in place but invisible, and
        // copyApptToTaskFilter overwrites the task fields.
        LinearLayout taskSettingsLayout = (LinearLayout) dlg.findViewById(R.id.TasksSeparateSettingsSection);
        CheckBox taskSettings = (CheckBox) dlg.findViewById(R.id.TasksSeparateSettings);
        if (currentFilter.taskHasSeparateSettingsFilter)
        {
            taskSettingsLayout.setVisibility(View.VISIBLE);
            taskSettings.setChecked(true);
        }
        else
        {
            taskSettingsLayout.setVisibility(View.INVISIBLE);
            taskSettings.setChecked(false);
            copyApptToTaskFilter();
        }

        ((CheckBox) dlg.findViewById(R.id.FilterTaskRepeatNone)).setChecked(currentFilter.taskRepeatNone);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskRepeatDaily)).setChecked(currentFilter.taskRepeatDaily);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskRepeatWeekly)).setChecked(currentFilter.taskRepeatWeekly);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskRepeatMonthly)).setChecked(currentFilter.taskRepeatMonthly);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskRepeatYearly)).setChecked(currentFilter.taskRepeatYearly);

        ((CheckBox) dlg.findViewById(R.id.FilterTaskStatusNormal)).setChecked(currentFilter.taskStatusNormal);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskStatusDeferred)).setChecked(currentFilter.taskStatusDeferred);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskStatusCompleted)).setChecked(currentFilter.taskStatusCompleted);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskStatusCanceled)).setChecked(currentFilter.taskStatusCanceled);
        // The Absent box is fetched before the test because only the visible branch checks it.
        CheckBox taskStatusAbsent = (CheckBox) dlg.findViewById(R.id.FilterTaskStatusAbsent);
        LinearLayout taskStatusAbsentLine = (LinearLayout) dlg.findViewById(R.id.FilterTaskStatusAbsentLine);
        // Same rule as the other sections: a hidden Absent status is folded into Canceled.
        if (CalendarUtils.showSubscriptionPrompt(FilterActivity.currentActivity, "Filter Status Absent", false))
        {
            taskStatusAbsentLine.setVisibility(View.GONE);
            if (currentFilter.taskStatusAbsent)
                currentFilter.taskStatusCanceled = true;
            currentFilter.taskStatusAbsent = false;
        }
        else
        {
            taskStatusAbsentLine.setVisibility(View.VISIBLE);
            taskStatusAbsent.setChecked(currentFilter.taskStatusAbsent);
        }

        ((CheckBox) dlg.findViewById(R.id.FilterTaskTypeFree)).setChecked(currentFilter.taskTypeFree);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskTypeTentative)).setChecked(currentFilter.taskTypeTentative);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskTypeBusy)).setChecked(currentFilter.taskTypeBusy);
        ((CheckBox) dlg.findViewById(R.id.FilterTaskTypeOutOfOffice)).setChecked(currentFilter.taskTypeOutOfOffice);

        Spinner priorityMin = (Spinner) dlg.findViewById(R.id.FilterTaskPriority);
        RadioButton priorityMinAndHigher = (RadioButton) dlg.findViewById(R.id.FilterTaskPriorityAndHigher);
        RadioButton priorityMinOnly = (RadioButton) dlg.findViewById(R.id.FilterTaskPriorityOnlyThis);
        RadioButton priorityMinAndLower = (RadioButton) dlg.findViewById(R.id.FilterTaskPriorityAndLower);
        // Priority 10 means any and maps to entry 0 with no comparison selected.
        if (currentFilter.taskPriority == 10)
        {
            priorityMin.setSelection(0);
            priorityMinAndHigher.setChecked(false);
            priorityMinOnly.setChecked(false);
            priorityMinAndLower.setChecked(false);
        }
        else
        {
            priorityMin.setSelection(currentFilter.taskPriority);
            priorityMinAndHigher.setChecked(currentFilter.taskPriorityCompare == -1);
            priorityMinOnly.setChecked(currentFilter.taskPriorityCompare == 0);
            priorityMinAndLower.setChecked(currentFilter.taskPriorityCompare == 1);
        }

        Spinner urgencyMin = (Spinner) dlg.findViewById(R.id.FilterTaskUrgency);
        RadioButton urgencyMinAndHigher = (RadioButton) dlg.findViewById(R.id.FilterTaskUrgencyAndHigher);
        RadioButton urgencyMinOnly = (RadioButton) dlg.findViewById(R.id.FilterTaskUrgencyOnlyThis);
        RadioButton urgencyMinAndLower = (RadioButton) dlg.findViewById(R.id.FilterTaskUrgencyAndLower);
        // "[" marks any urgency; other values are found in the UrgencyList resource ignoring case.
        if (currentFilter.taskUrgency.equals("["))
        {
            urgencyMin.setSelection(0);
            urgencyMinAndHigher.setChecked(false);
            urgencyMinOnly.setChecked(false);
            urgencyMinAndLower.setChecked(false);
        }
        else
        {
            final String[] urgencyArray = CalendarMain.resources.getStringArray(R.array.UrgencyList);
            urgencyMin.setSelection(CalendarUtils.indexOfIgnoreCase(currentFilter.taskUrgency, urgencyArray));
            urgencyMinAndHigher.setChecked(currentFilter.taskUrgencyCompare == -1);
            urgencyMinOnly.setChecked(currentFilter.taskUrgencyCompare == 0);
            urgencyMinAndLower.setChecked(currentFilter.taskUrgencyCompare == 1);
        }

        CheckBox taskTimed = (CheckBox) dlg.findViewById(R.id.FilterTaskTimed);
        CheckBox taskUntimed = (CheckBox) dlg.findViewById(R.id.FilterTaskUntimed);
        taskTimed.setChecked(false);
        taskUntimed.setChecked(false);
        // -1 checks only Untimed, 1 only Timed, 0 both.
        if (currentFilter.taskTimedUntimedFilter <= 0)
            taskUntimed.setChecked(true);
        if (currentFilter.taskTimedUntimedFilter >= 0)
            taskTimed.setChecked(true);

        CheckBox taskDueNone = (CheckBox) dlg.findViewById(R.id.FilterTaskDueNone);
        // taskDueDateFilter 0 checks all three boxes; 5 (1 plus 4) checks None and Other.
        taskDueNone.setChecked(currentFilter.taskDueDateFilter == 0 || (currentFilter.taskDueDateFilter & 1) != 0);
        CheckBox taskDueToday = (CheckBox) dlg.findViewById(R.id.FilterTaskDueToday);
        taskDueToday.setChecked(currentFilter.taskDueDateFilter == 0 || (currentFilter.taskDueDateFilter & 2) != 0);
        CheckBox taskDueOther = (CheckBox) dlg.findViewById(R.id.FilterTaskDueOther);
        taskDueOther.setChecked(currentFilter.taskDueDateFilter == 0 || (currentFilter.taskDueDateFilter & 4) != 0);
    }

    /**
     * Finishes the editor with the chosen filter. On large screens the filter's name is stored as
     * the default tasks-view filter, in the settings, the settings file, the settings store and a
     * flag file, and the main screen reopens its filter after the editor ends; otherwise the
     * filter is applied directly. In both cases preferences are written, every dialog is closed
     * and the shared references are cleared before the activity finishes.
     */
    public static void applyAndClose(FilterActivity activity, Filter filter)
    {
        if (CalendarUtils.isLargeScreen)
        {
            // The same name is written to four places, the in-memory setting first, so each store
            // agrees with it.
            AppSettings.setStringSetting(AppSettings.defaultTasksViewFilter, filter.filterName);
            AppSettings.saveSettingToFile(FilterActivity.currentActivity, "DefaultTasksViewFilter", "String", filter.filterName, "", AppSettings.dataDirName + AppSettings.settingsFileName(FilterActivity.currentActivity));
            AppSettings.saveSettingToStore(FilterActivity.currentActivity, AppSettings.settingsFileName(FilterActivity.currentActivity), "$DefaultTasksViewFilter", "String", filter.filterName, "");
            AppSettings.writeFlagFile(FilterActivity.currentActivity, Boolean.TRUE, AppSettings.dataDirName + AppSettings.settingsFileName(FilterActivity.currentActivity) + ".dat");
        }
        else  // Otherwise, apply the filter
            CalendarMain.applyFilter(filter, false, -1);

        // Preferences are written after the filter is applied or remembered, so the chosen state
        // is what gets saved.
        CalendarUtils.writeSystemPreferences(FilterActivity.currentActivity);
        // The list dialog is closed here because dismissAllDialogs does not touch
        // filterListDialog.
        if (filterListDialog != null)
        {
            filterListDialog.dismiss();
            filterListDialog = null;
        }
        dismissAllDialogs();
        pendingActivity = null;
        // After this the static methods that use currentActivity as a Context cannot be called
        // until onCreate runs again.
        FilterActivity.currentActivity = null;
        lastChangeTime = 0;
        // openFilter runs before finish, while this activity still exists.
        if (CalendarUtils.isLargeScreen)
            CalendarMain.instance.openFilter();
        activity.finish();
    }
    
    /**
     * Recomputes the advance offset, shows it as a duration and, when deselect is true, returns
     * the presets spinner to entry 0. Requires the advance-time dialog to be prepared.
     */
    public static void updateAdvanceTime(boolean deselect)
    {
        // computeAdvanceOffset updates CalendarMain.advanceTimeSeconds, which is shown negated in
        // the title.
        CalendarMain.instance.computeAdvanceOffset();
        ((TextView) advanceTimeDialog.findViewById(R.id.AdvanceTimeTitle)).setText(DateType.formatDuration(-CalendarMain.advanceTimeSeconds, false));
        if (deselect)
            ((Spinner) advanceTimeDialog.findViewById(R.id.AdvancePresets)).setSelection(0);
    }
    
    /**
     * Reads the appointment section back into currentFilter. Each setting that narrows the filter
     * clears filterByDateOnly; nothing here sets it true, so the flag can only drop. The handle
     * flags are true when any box of their group is unchecked, so all five status boxes checked
     * leaves handleApptStatus false.
     */
    public static void readApptFilter(FilterActivity a)
    {
        // Save current filter settings
        if (!((CheckBox) apptFilterDialog.findViewById(R.id.IncludeAppts)).isChecked())
        {
            // Excluding appointments sets bit 1 of eventDBFilter; including them clears only that
            // bit, leaving the float and task bits as they are.
            FilterActivity.currentFilter.eventDBFilter |= 1;
            FilterActivity.currentFilter.filterByDateOnly = false;
        }
        else
            FilterActivity.currentFilter.eventDBFilter &= ~1;

        // Boxes are read one at a time into the matching field; the handle flag is derived only
        // after all boxes of a group are read.
        CheckBox cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusNormal);
        FilterActivity.currentFilter.apptStatusNormal = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusDeferred);
        FilterActivity.currentFilter.apptStatusDeferred = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusCompleted);
        FilterActivity.currentFilter.apptStatusCompleted = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusCanceled);
        FilterActivity.currentFilter.apptStatusCanceled = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusAbsent);
        FilterActivity.currentFilter.apptStatusAbsent = cb.isChecked();
        // The flag is true when at least one status is unchecked: unchecking only Deferred is
        // enough to set it.
        FilterActivity.currentFilter.handleApptStatus = !FilterActivity.currentFilter.apptStatusNormal || !FilterActivity.currentFilter.apptStatusDeferred || !FilterActivity.currentFilter.apptStatusCompleted || !FilterActivity.currentFilter.apptStatusAbsent || !FilterActivity.currentFilter.apptStatusCanceled;
        if (FilterActivity.currentFilter.handleApptStatus)
            FilterActivity.currentFilter.filterByDateOnly = false;

        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatNone);
        FilterActivity.currentFilter.apptRepeatNone = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatDaily);
        FilterActivity.currentFilter.apptRepeatDaily = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatWeekly);
        FilterActivity.currentFilter.apptRepeatWeekly = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatMonthly);
        FilterActivity.currentFilter.apptRepeatMonthly = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatYearly);
        FilterActivity.currentFilter.apptRepeatYearly = cb.isChecked();
        // Same rule for repeats: all five checked means no repeat restriction.
        FilterActivity.currentFilter.handleApptRepeat = !FilterActivity.currentFilter.apptRepeatNone || !FilterActivity.currentFilter.apptRepeatDaily || !FilterActivity.currentFilter.apptRepeatWeekly || !FilterActivity.currentFilter.apptRepeatMonthly || !FilterActivity.currentFilter.apptRepeatYearly;
        if (FilterActivity.currentFilter.handleApptRepeat)
            FilterActivity.currentFilter.filterByDateOnly = false;

        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeFree);
        FilterActivity.currentFilter.apptTypeFree = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeBusy);
        FilterActivity.currentFilter.apptTypeBusy = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeTentative);
        FilterActivity.currentFilter.apptTypeTentative = cb.isChecked();
        cb = (CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeOutOfOffice);
        FilterActivity.currentFilter.apptTypeOutOfOffice = cb.isChecked();
        // Same rule for the four type boxes.
        FilterActivity.currentFilter.handleApptType = !FilterActivity.currentFilter.apptTypeFree || !FilterActivity.currentFilter.apptTypeTentative || !FilterActivity.currentFilter.apptTypeBusy || !FilterActivity.currentFilter.apptTypeOutOfOffice;
        if (FilterActivity.currentFilter.handleApptType)
            FilterActivity.currentFilter.filterByDateOnly = false;

        CheckBox timed = (CheckBox) apptFilterDialog.findViewById(R.id.FilterApptTimed);
        CheckBox untimed = (CheckBox) apptFilterDialog.findViewById(R.id.FilterApptUntimed);
        // Both boxes give 0 (no restriction); Timed alone gives 1; any other state, including
        // neither box, gives -1.
        if (timed.isChecked() && untimed.isChecked())
            FilterActivity.currentFilter.timedUntimedFilter = 0;
        else if (timed.isChecked())
        {
            FilterActivity.currentFilter.timedUntimedFilter = 1;
            FilterActivity.currentFilter.filterByDateOnly = false;
        }
        else
        {
            FilterActivity.currentFilter.timedUntimedFilter = -1;
            FilterActivity.currentFilter.filterByDateOnly = false;
        }

        Spinner priority = (Spinner) apptFilterDialog.findViewById(R.id.FilterApptPriority);
        RadioButton appPriorityAndLower = (RadioButton) apptFilterDialog.findViewById(R.id.FilterApptPriorityAndLower);
        RadioButton appPriorityOnly = (RadioButton) apptFilterDialog.findViewById(R.id.FilterApptPriorityOnlyThis);

        // Spinner entry 0 means any and is stored as 10; any other entry stores its position, so
        // entry 3 stores priority 3.
        if (priority.getSelectedItemPosition() == 0)
            FilterActivity.currentFilter.apptPriority = 10;
        else
            FilterActivity.currentFilter.apptPriority = priority.getSelectedItemPosition();
        // With any priority, OnlyThis still records compare 0 and counts as a restriction; every
        // other choice gives -1.
        if (FilterActivity.currentFilter.apptPriority == 10)
        {
            if (appPriorityOnly.isChecked())
            {
                FilterActivity.currentFilter.filterByDateOnly = false;
                FilterActivity.currentFilter.apptPriorityCompare = 0;
            }
            else
                FilterActivity.currentFilter.apptPriorityCompare = -1;
        }
        else
        {
            FilterActivity.currentFilter.filterByDateOnly = false;
            // AndLower stores 1, OnlyThis 0 and anything else (AndHigher) -1, the values
            // initFilterDialog maps back to the buttons.
            if (appPriorityAndLower.isChecked())
                FilterActivity.currentFilter.apptPriorityCompare = 1;
            else if (appPriorityOnly.isChecked())
                FilterActivity.currentFilter.apptPriorityCompare = 0;
            else
                FilterActivity.currentFilter.apptPriorityCompare = -1;
        }

        Spinner urgency = (Spinner) apptFilterDialog.findViewById(R.id.FilterApptUrgency);
        RadioButton appUrgencyAndLower = (RadioButton) apptFilterDialog.findViewById(R.id.FilterApptUrgencyAndLower);
        RadioButton appUrgencyOnly = (RadioButton) apptFilterDialog.findViewById(R.id.FilterApptUrgencyOnlyThis);
        // Entry 0 stores "["; other entries store the spinner's own text, which initFilterDialog
        // finds again by name.
        if (urgency.getSelectedItemPosition() == 0)
            FilterActivity.currentFilter.apptUrgency = "[";
        else
            FilterActivity.currentFilter.apptUrgency = (String) urgency.getSelectedItem();
        // The urgency comparison follows the same rules as priority, with "[" in place of 10.
        if (FilterActivity.currentFilter.apptUrgency.equals("["))
        {
            if (appUrgencyOnly.isChecked())
            {
                FilterActivity.currentFilter.filterByDateOnly = false;
                FilterActivity.currentFilter.apptUrgencyCompare = 0;
            }
            else
                FilterActivity.currentFilter.apptUrgencyCompare = -1;
        }
        else
        {
            FilterActivity.currentFilter.filterByDateOnly = false;
            if (appUrgencyAndLower.isChecked())
                FilterActivity.currentFilter.apptUrgencyCompare = 1;
            else if (appUrgencyOnly.isChecked())
                FilterActivity.currentFilter.apptUrgencyCompare = 0;
            else
                FilterActivity.currentFilter.apptUrgencyCompare = -1;
        }
    }

    /**
     * Saves the edited filter: copies currentFilter onto the first stored filter with the same
     * name ignoring case, clears the cached repeat and auto-invoke state, writes preferences,
     * shows a toast, closes all dialogs and returns to the filter list (dialog 0). When no stored
     * filter has that name nothing is copied, though preferences are still written.
     */
    public static void saveFilter(FilterActivity a)
    {
        // Copy filter into filters array
        for (int i = 0; i < CalendarUtils.filters.length; i++)
            if (CalendarUtils.filters[i].filterName.equalsIgnoreCase(FilterActivity.currentFilter.filterName))
            {
                // The loop stops at the first name match, so later duplicates are left untouched.
                Filter.copyFrom(FilterActivity.currentActivity, CalendarUtils.filters[i], FilterActivity.currentFilter);
                break;
            }
        boolean calendarReady = CalendarMain.calendarReady;
        // repeatLastInvoked is cleared on every stored filter, not only the edited one.
        for (int i = 0; i < CalendarUtils.filters.length; i++)
            CalendarUtils.filters[i].repeatLastInvoked = null;
        // The auto-invoked filter name becomes the empty string and its date null.
        CalendarMain.autoInvokedFilterDate = null;
        CalendarMain.autoInvokedFilterName = "";
        CalendarMain.selectedDate5 = null;
        // Written after the cached state is cleared, so the saved preferences do not hold the old
        // values.
        CalendarUtils.writeSystemPreferences(FilterActivity.currentActivity);

        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.filter_saved));
        dismissAllDialogs();
        // showDialog(0) reuses the cached list dialog, and onPrepareDialog refreshes its rows from
        // the updated array.
        a.showDialog(0);
    }

    /**
     * Leaves the section dialogs without saving: when there is no original filter or the settings
     * are equal, it closes the dialogs and shows the list (dialog 0); otherwise it asks, with Save
     * wired to FilterDialogListener code 0 and Discard to code 1.
     */
    public static void confirmDiscard(FilterActivity a)
    {
        // Filter.settingsEqual decides whether anything changed; a null originalFilter counts as
        // unchanged.
        if (originalFilter == null || Filter.settingsEqual(originalFilter, currentFilter))
        {
            dismissAllDialogs();
            a.showDialog(0);
        }
        else
        {
            AlertDialog.Builder filterModifiedDialog = new AlertDialog.Builder(FilterActivity.currentActivity);
            filterModifiedDialog.setTitle(CalendarMain.resources.getString(R.string.FilterHasBeenModified));
            filterModifiedDialog.setMessage(CalendarMain.resources.getString(R.string.FilterSaveQuery));
            filterModifiedDialog.setPositiveButton(CalendarMain.resources.getString(R.string.SaveButton), new FilterDialogListener(a, 0));
            filterModifiedDialog.setNegativeButton(CalendarMain.resources.getString(R.string.DiscardButton), new FilterDialogListener(a, 1));
            AlertDialog fmdlg = filterModifiedDialog.create();
            fmdlg.show();
        }
    }

    public static void showDialogForType(FilterActivity a, int type)
    {
        // The current section is closed before the next is shown, so only one section dialog is
        // open at a time.
        dismissAllDialogs();

        dialogType = type;
        // Section types map to dialog ids: 0 appointments (1), 1 floating events (3), 2 tasks (6),
        // 3 match (4), 4 dates (2), 5 sort (5), 6 categories (7), 7 repeat section (8); other
        // types only close the dialogs.
        switch (dialogType)
        {
            case 0:
                a.showDialog(1);
                break;
            case 1:
                a.showDialog(3);
                break;
            case 2:
                a.showDialog(6);
                break;
            case 3:
                a.showDialog(4);
                break;
            case 4:
                a.showDialog(2);
                break;
            case 5:
                a.showDialog(5);
                break;
            case 6:
                a.showDialog(7);
                break;
            case 7:
                a.showDialog(8);
                break;
        }
    }

    /**
     * Keeps at least one appointment type checked, falling back to Busy.
     */
    public static void ensureTypeChecked(FilterActivity a)
    {
        if (!((CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeBusy)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeFree)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeTentative)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeOutOfOffice)).isChecked())
            ((CheckBox) apptFilterDialog.findViewById(R.id.FilterTypeBusy)).setChecked(true);
    }

    /**
     * Keeps at least one appointment status checked, falling back to Normal.
     */
    public static void ensureStatusChecked(FilterActivity a)
    {
        if (!((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusNormal)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusCompleted)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusCanceled)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusAbsent)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusDeferred)).isChecked())
            ((CheckBox) apptFilterDialog.findViewById(R.id.FilterStatusNormal)).setChecked(true);
    }

    /**
     * Keeps at least one appointment repeat option checked, falling back to None.
     */
    public static void ensureRepeatChecked(FilterActivity a)
    {
        if (!((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatNone)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatDaily)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatWeekly)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatMonthly)).isChecked() &&
                !((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatYearly)).isChecked())
            ((CheckBox) apptFilterDialog.findViewById(R.id.FilterRepeatNone)).setChecked(true);
    }


/**
 * Shows a single-choice timezone list: the "all" and "home" entries first, then every zone's full
 * description. The preselected row is the last zone whose description starts with the filter's
 * timezone; -1, the value when none matches, shows the list with nothing checked. Choices go to
 * ActionDialogListener code 15, Cancel to code 14 and back-key cancel to CancelDialogListener code
 * 3.
 */
public static void showTimezonePicker ()
{
    AlertDialog.Builder b = new AlertDialog.Builder(currentActivity);
    b.setTitle(CalendarMain.resources.getString(R.string.timezoneListDialogTitle));

    b.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel),
	    new ActionDialogListener(14));

	b.setOnCancelListener(new CancelDialogListener(3));

    int i;
    //First two entries are "all" and "home", followed by every known timezone
    String[] timezoneList = new String [DateType.timeZones.length + 2];
    // The two fixed entries shift every zone by two: zone index 0 appears at row 2.
    timezoneList[0] = CalendarMain.resources.getString(R.string.all_timezones);
    timezoneList[1] = CalendarMain.resources.getString(R.string.home_timezone);
    // Stays -1 when no description matches, including when the filter holds the all-timezones
    // value.
    int selectedEntryIndex = -1;
    for (i=0; (i<DateType.timeZones.length); i++)
    {
	timezoneList[i+2] = DateType.timeZones[i].fullDescription;
	// Each match overwrites the previous one, so the last matching zone wins, unlike
	// populateDateSettings, which selects the first.
	if (timezoneList[i+2].startsWith(FilterActivity.currentFilter.timezone))
	    selectedEntryIndex = i+2;
    }

    b.setSingleChoiceItems(timezoneList, selectedEntryIndex,
	    new ActionDialogListener(15));

    AlertDialog alert = b.create();
    alert.show();
}

/**
 * Reads the date section back into currentFilter: the date rule with its offsets, timezone,
 * duration filter and comparison, and the alarm and advance filters. Each narrowing choice clears
 * filterByDateOnly. When no rule radio is checked filterDateType keeps its value, and when neither
 * box of a pair is checked that alarm or advance value is left unchanged.
 */
public static void saveDateAndTimezoneFilter (FilterActivity context)
{
    // The rule tests are independent ifs, so only the checked radio's block runs and only its
    // offsets are read.
    if (((RadioButton)dateDialog2.findViewById(R.id.NoDateRule)).isChecked())
    { currentFilter.filterDateType = 0;}
    if (((RadioButton)dateDialog2.findViewById(R.id.FixedDate)).isChecked())
    { currentFilter.filterDateType = 1;}
    // Rule 2 reads only the day offset; any stored month offset is left as it was.
    if (((RadioButton)dateDialog2.findViewById(R.id.DaysFromToday)).isChecked())
    {
	currentFilter.filterDateType = 2;
	EditText daysValue = (EditText)dateDialog2.findViewById(R.id.DaysFromTodayValue);
	currentFilter.dayOffset = AppSettings.parseOffset(daysValue.getText().toString());
    }
    if (((RadioButton)dateDialog2.findViewById(R.id.MonthsFromToday)).isChecked())
    {
	currentFilter.filterDateType = 3;
	// Rule 3 reads both offsets, the day value from the same field used by rule 2.
	EditText daysValue = (EditText) dateDialog2.findViewById(R.id.DaysFromTodayValue);
	currentFilter.dayOffset = AppSettings.parseOffset(daysValue.getText().toString());
	EditText monthsValue = (EditText) dateDialog2.findViewById(R.id.MonthsFromTodayValue);
	currentFilter.monthOffset = AppSettings.parseOffset(monthsValue.getText().toString());
    }
    
    String timezoneString = (String)((Spinner)dateDialog2.findViewById(R.id.FilterTimezones)).getSelectedItem();
    // For an entry starting with + or - and containing a space, only the text before the first
    // space is kept: an entry "+A B" stores "+A". Other entries, such as the "all" entry, are
    // stored whole.
    if (timezoneString.contains(" ") && ((timezoneString.charAt(0) == '-') || (timezoneString.charAt(0) == '+')))
	currentFilter.timezone = timezoneString.substring(0,timezoneString.indexOf(" "));
    else
	currentFilter.timezone = timezoneString;
    // Any timezone other than the all-timezones value, in either spelling, narrows the filter.
    if (!(currentFilter.timezone.equalsIgnoreCase("All Timezones"))
	    && !(currentFilter.timezone.equalsIgnoreCase(CalendarMain.resources.getString(R.string.all_timezones))))
	currentFilter.filterByDateOnly = false;


    Button durationValue = (Button) dateDialog2.findViewById(R.id.FilterDuration);
    Integer duration = DateType.parseDuration(durationValue.getText().toString());
    // A blank or unparsable duration switches the filter off with -1; a parsed value is unboxed
    // from the Integer.
    if ((duration == null) || durationValue.getText().toString().trim().length() == 0) //Filter by duration is now off.
    {
	currentFilter.durationFilter = -1;
    }
    else //Filter by duration is on
    {
	currentFilter.durationFilter = duration;
	currentFilter.filterByDateOnly = false;
    }

    RadioButton shorterButton = (RadioButton)dateDialog2.findViewById(R.id.DurationShorter);
    RadioButton exactlyButton = (RadioButton)dateDialog2.findViewById(R.id.DurationExactly);
    // Shorter stores -1 and Exactly 0; any other state, including no button checked, stores 1
    // (Longer).
    if (shorterButton.isChecked())
	currentFilter.durationCompare = -1;
    else if (exactlyButton.isChecked())
	currentFilter.durationCompare = 0;
    else //Longer
	currentFilter.durationCompare = 1;

    //Both checked: no alarm filtering
    CheckBox hasAlarmCheckBox = (CheckBox)dateDialog2.findViewById(R.id.FilterHasAlarm);
    CheckBox hasNoAlarmCheckBox = (CheckBox)dateDialog2.findViewById(R.id.FilterHasNoAlarm);
    // Both boxes give 0, HasAlarm alone 1, HasNoAlarm alone -1; with neither checked the old
    // alarmFilter stays.
    if (hasAlarmCheckBox.isChecked() && hasNoAlarmCheckBox.isChecked())
	currentFilter.alarmFilter = 0;
    else if (hasAlarmCheckBox.isChecked())
    {
	currentFilter.alarmFilter = 1;
	currentFilter.filterByDateOnly = false;
    }
    else if (hasNoAlarmCheckBox.isChecked())
    {
	currentFilter.alarmFilter = -1;
		currentFilter.filterByDateOnly = false;
    }
    
    CheckBox hasAdvanceCheckBox = (CheckBox)dateDialog2.findViewById(R.id.FilterHasAdvance);
    CheckBox hasNoAdvanceCheckBox = (CheckBox)dateDialog2.findViewById(R.id.FilterHasNoAdvance);
    // The advance filter uses the same rules as the alarm filter above.
    if (hasAdvanceCheckBox.isChecked() && hasNoAdvanceCheckBox.isChecked())
	currentFilter.advanceFilter = 0;
    else if (hasAdvanceCheckBox.isChecked())
    {
	currentFilter.advanceFilter = 1;
	currentFilter.filterByDateOnly = false;
    }
    else if (hasNoAdvanceCheckBox.isChecked())
    {
	currentFilter.advanceFilter = -1;
		currentFilter.filterByDateOnly = false;
    }
}

/**
 * Reads the floating-event section back into currentFilter. Bit 2 of eventDBFilter excludes
 * floats. With separate settings on, each group is read and its handle flag is true unless every
 * box is checked; otherwise the appointment settings are copied over. Narrowing choices clear
 * filterByDateOnly.
 */
public static void saveFloatFilter (FilterActivity context)
{
    CheckBox includeFloatsCheckBox = (CheckBox)dueDialog.findViewById(R.id.IncludeFloats);
    // Clearing the box sets bit 2 (value 2); checking it clears only that bit, so the appointment
    // and task bits keep their values.
    if (!includeFloatsCheckBox.isChecked())
    {
	currentFilter.eventDBFilter |= 2; //Floating events bit
	currentFilter.filterByDateOnly = false;
    }
    else
	currentFilter.eventDBFilter &= ~2;

    CheckBox separateSettingsCheckBox = (CheckBox)dueDialog.findViewById(R.id.FloatSeparateSettings);
    // Stored before the branch, so populateFloatFilters later knows whether to copy appointment
    // values over the float fields.
    currentFilter.floatHasSeparateSettingsFilter = separateSettingsCheckBox.isChecked();

    if (currentFilter.floatHasSeparateSettingsFilter)
    {
	//Status
	CheckBox filterFloatStatusNormalCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusNormal);
	currentFilter.floatStatusNormal = filterFloatStatusNormalCheckBox.isChecked();

	CheckBox filterFloatStatusDeferredCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusDeferred);
	currentFilter.floatStatusDeferred = filterFloatStatusDeferredCheckBox.isChecked();

	CheckBox filterFloatStatusCompletedCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCompleted);
	currentFilter.floatStatusCompleted = filterFloatStatusCompletedCheckBox.isChecked();

	CheckBox filterFloatStatusCanceledCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCanceled);
	currentFilter.floatStatusCanceled = filterFloatStatusCanceledCheckBox.isChecked();

	CheckBox filterFloatStatusAbsentCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusAbsent);
	currentFilter.floatStatusAbsent = filterFloatStatusAbsentCheckBox.isChecked();
        // Only Completed unchecked makes the conjunction false and the handle flag true.
        currentFilter.floatHandleStatus = !(currentFilter.floatStatusNormal &&
				      currentFilter.floatStatusDeferred &&
				      currentFilter.floatStatusCompleted &&
				      currentFilter.floatStatusAbsent &&
				      currentFilter.floatStatusCanceled);
	if (currentFilter.floatHandleStatus)
        {
 	    currentFilter.filterByDateOnly = false;
        }
	//Repeat
	CheckBox filterFloatRepeatNoneCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatNone);
	currentFilter.floatRepeatNone = filterFloatRepeatNoneCheckBox.isChecked();

	CheckBox filterFloatRepeatDailyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatDaily);
	currentFilter.floatRepeatDaily = filterFloatRepeatDailyCheckBox.isChecked();

	CheckBox filterFloatRepeatWeeklyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatWeekly);
	currentFilter.floatRepeatWeekly = filterFloatRepeatWeeklyCheckBox.isChecked();

	CheckBox filterFloatRepeatMonthlyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatMonthly);
	currentFilter.floatRepeatMonthly = filterFloatRepeatMonthlyCheckBox.isChecked();

	CheckBox filterFloatRepeatYearlyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatYearly);
	currentFilter.floatRepeatYearly = filterFloatRepeatYearlyCheckBox.isChecked();
		// All five repeat options checked means no repeat restriction.
		currentFilter.handleFloatRepeat = !(currentFilter.floatRepeatNone &&
				     currentFilter.floatRepeatDaily &&
				     currentFilter.floatRepeatWeekly &&
				     currentFilter.floatRepeatMonthly &&
				     currentFilter.floatRepeatYearly);
		if (currentFilter.handleFloatRepeat)
	    currentFilter.filterByDateOnly = false;

	//Type
	CheckBox filterFloatTypeFreeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeFree);
	currentFilter.floatTypeFree = filterFloatTypeFreeCheckBox.isChecked();

	CheckBox filterFloatTypeBusyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeBusy);
	currentFilter.floatTypeBusy = filterFloatTypeBusyCheckBox.isChecked();

	CheckBox filterFloatTypeTentativeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeTentative);
	currentFilter.floatTypeTentative = filterFloatTypeTentativeCheckBox.isChecked();

	CheckBox filterFloatTypeOutOfOfficeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeOutOfOffice);
	currentFilter.floatTypeOutOfOffice = filterFloatTypeOutOfOfficeCheckBox.isChecked();
	// Same rule for the four type boxes.
	currentFilter.floatHandleType = !(currentFilter.floatTypeFree &&
				   currentFilter.floatTypeTentative &&
				   currentFilter.floatTypeBusy &&
				   currentFilter.floatTypeOutOfOffice);
	if (currentFilter.floatHandleType)
	    currentFilter.filterByDateOnly = false;
	//Timed/Untimed
	CheckBox filterFloatTimedCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTimed);
	CheckBox filterFloatUntimedCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatUntimed);
	// Both boxes give 0, Timed alone 1, anything else -1.
	if (filterFloatTimedCheckBox.isChecked() && filterFloatUntimedCheckBox.isChecked())
	    currentFilter.floatTimedUntimedFilter = 0;
	else if (filterFloatTimedCheckBox.isChecked())
	{
	    currentFilter.floatTimedUntimedFilter = 1;
	    currentFilter.filterByDateOnly = false;
	}
	else
	{
	    currentFilter.floatTimedUntimedFilter = -1;
	    currentFilter.filterByDateOnly = false;
	}
	//Due - bit flags: 1 no due date, 2 due today, 4 due other
	CheckBox filterFloatDueNoneCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueNone);
	CheckBox filterFloatDueTodayCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueToday);
	CheckBox filterFloatDueOtherCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueOther);
	// All three checked stores 0 (no restriction); otherwise the checked boxes are ORed, so None
	// and Other give 1 | 4 = 5. With none checked the value is also 0 and the flag is not cleared;
	// ensureDueSelected keeps one box checked.
	if (filterFloatDueNoneCheckBox.isChecked() && filterFloatDueTodayCheckBox.isChecked()
	    && filterFloatDueOtherCheckBox.isChecked())
	    currentFilter.floatDueDateFilter = 0;
	else
	{
	    // The None test assigns 1 rather than ORing, which is the same since the value was just
	    // reset to 0.
	    currentFilter.floatDueDateFilter = 0;
	    if (filterFloatDueNoneCheckBox.isChecked())
	    {
		currentFilter.floatDueDateFilter = 1;
		currentFilter.filterByDateOnly = false;
	    }
	    if (filterFloatDueTodayCheckBox.isChecked())
	    {
		currentFilter.floatDueDateFilter |= 2;
		currentFilter.filterByDateOnly = false;
	    }
	    if (filterFloatDueOtherCheckBox.isChecked())
	    {
		currentFilter.floatDueDateFilter |= 4;
		currentFilter.filterByDateOnly = false;
	    }
	}
	//Priority and Urgency
	Spinner priorityView = (Spinner) dueDialog.findViewById(R.id.FilterFloatPriority);
	RadioButton priorityUpButton = (RadioButton) dueDialog.findViewById(R.id.FilterFloatPriorityAndLower);
	RadioButton priorityThisButton = (RadioButton) dueDialog.findViewById(R.id.FilterFloatPriorityOnlyThis);
	// Entry 0 stores 10 for any priority; other entries store their position.
	if (priorityView.getSelectedItemPosition() == 0)
	    currentFilter.floatPriority = 10;
	else
	    currentFilter.floatPriority = priorityView.getSelectedItemPosition();
	// The comparison rules match readApptFilter: with any priority only OnlyThis counts as a
	// restriction.
	if (currentFilter.floatPriority == 10)
	{
	    if (priorityThisButton.isChecked())
	    {
	        currentFilter.filterByDateOnly = false;
		currentFilter.floatPriorityCompare = 0;
	    }
	    else
		currentFilter.floatPriorityCompare = -1; //Everything included
	}
	else
	{
	    currentFilter.filterByDateOnly = false;
	    if (priorityUpButton.isChecked())
		currentFilter.floatPriorityCompare = 1;
	    else
	    {
		if (priorityThisButton.isChecked())
		    currentFilter.floatPriorityCompare = 0;
		else //Default - included everything
		    currentFilter.floatPriorityCompare = -1;
	    }
	}

	Spinner urgencyView = (Spinner) dueDialog.findViewById(R.id.FilterFloatUrgency);
	RadioButton urgencyUpButton = (RadioButton) dueDialog.findViewById(R.id.FilterFloatUrgencyAndLower);
	RadioButton urgencyThisButton = (RadioButton) dueDialog.findViewById(R.id.FilterFloatUrgencyOnlyThis);
	// Entry 0 stores "["; other entries store the spinner text.
	if (urgencyView.getSelectedItemPosition() == 0)
	    currentFilter.floatUrgency = "[";
	else
	    currentFilter.floatUrgency = (String)urgencyView.getSelectedItem();
	if (currentFilter.floatUrgency.equals("["))
	{
	    if (urgencyThisButton.isChecked())
	    {
	        currentFilter.filterByDateOnly = false;
		currentFilter.floatUrgencyCompare = 0;
	    }
	    else
		currentFilter.floatUrgencyCompare = -1; //Everything included
	}
	else
	{
	    currentFilter.filterByDateOnly = false;
	    if (urgencyUpButton.isChecked())
		currentFilter.floatUrgencyCompare = 1;
	    else
	    {
		if (urgencyThisButton.isChecked())
		    currentFilter.floatUrgencyCompare = 0;
		else //Default - included everything
		    currentFilter.floatUrgencyCompare = -1;
	    }
	}
    }
    else //Using same settings as events - Copy them over...
    {
	// Without separate settings the float fields are overwritten with the appointment fields and
	// their due filter is reset to 0.
	copyApptToFloatFilter();
    }
}

/**
 * Keeps at least one float repeat option checked, falling back to None; reads dueDialog, so the
 * float section must be prepared.
 */
public static void ensureRepeatSelected (FilterActivity context)
{
    CheckBox filterFloatRepeatNoneCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatNone);
    CheckBox filterFloatRepeatDailyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatDaily);
    CheckBox filterFloatRepeatWeeklyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatWeekly);
    CheckBox filterFloatRepeatMonthlyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatMonthly);
    CheckBox filterFloatRepeatYearlyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatYearly);

    // The test is true only when all five boxes are clear.
    if (!(filterFloatRepeatNoneCheckBox.isChecked() ||filterFloatRepeatDailyCheckBox.isChecked()
	|| filterFloatRepeatWeeklyCheckBox.isChecked() || filterFloatRepeatMonthlyCheckBox.isChecked()
	|| filterFloatRepeatYearlyCheckBox.isChecked()))
	filterFloatRepeatNoneCheckBox.setChecked(true);
}

/**
 * Keeps at least one float status checked, falling back to Normal.
 */
public static void ensureStatusSelected (FilterActivity context)
{
    CheckBox filterFloatStatusNormalCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusNormal);
    CheckBox filterFloatStatusCompletedCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCompleted);
    CheckBox filterFloatStatusCanceledCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCanceled);
    CheckBox filterFloatStatusAbsentCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusAbsent);
    CheckBox filterFloatStatusDeferredCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusDeferred);

    if (!(filterFloatStatusNormalCheckBox.isChecked() || filterFloatStatusCompletedCheckBox.isChecked()
	       || filterFloatStatusCanceledCheckBox.isChecked() || filterFloatStatusAbsentCheckBox.isChecked()
	       || filterFloatStatusDeferredCheckBox.isChecked()))
	filterFloatStatusNormalCheckBox.setChecked(true);
}

/**
 * Keeps at least one float type checked, falling back to Busy.
 */
public static void ensureTypeSelected (FilterActivity context)
{
    CheckBox filterFloatTypeFreeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeFree);
    CheckBox filterFloatTypeBusyCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeBusy);
    CheckBox filterFloatTypeTentativeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeTentative);
    CheckBox filterFloatTypeOutOfOfficeCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeOutOfOffice);

    if (!(filterFloatTypeBusyCheckBox.isChecked() || filterFloatTypeFreeCheckBox.isChecked()
	    || filterFloatTypeTentativeCheckBox.isChecked() || filterFloatTypeOutOfOfficeCheckBox.isChecked()))
	filterFloatTypeBusyCheckBox.setChecked(true);
}

/**
 * Keeps at least one float due option checked, falling back to Today.
 */
public static void ensureDueSelected (FilterActivity context)
{
    CheckBox filterFloatDueTodayCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueToday);
    CheckBox filterFloatDueOtherCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueOther);
    CheckBox filterFloatDueNoneCheckBox = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueNone);

    if (!(filterFloatDueTodayCheckBox.isChecked() || filterFloatDueOtherCheckBox.isChecked()
	  || filterFloatDueNoneCheckBox.isChecked()))
	filterFloatDueTodayCheckBox.setChecked(true);
}

/**
 * Reads the match dialog back into currentFilter. After the operator check, the texts are stored
 * as typed when matching case and lowercased otherwise; any non-empty text clears
 * filterByDateOnly, and Match All sets andTextStrings. The early return leaves every match field
 * unchanged, match case included.
 */
public static void saveMatchFilter (FilterActivity context)
{
    final EditText filterDescriptionView = (EditText) matchDialog.findViewById(R.id.FilterMatchDescription);
    final EditText filterNoteView = (EditText) matchDialog.findViewById(R.id.FilterMatchNote);
    final EditText filterLocationView = (EditText) matchDialog.findViewById(R.id.FilterMatchLocation);
    final Button filterGroupView = (Button) matchDialog.findViewById(R.id.FilterMatchGroup);
    final EditText filterDontFindView = (EditText) matchDialog.findViewById(R.id.FilterMatchDontFind);
    final EditText filterCustom1View = (EditText) matchDialog.findViewById(R.id.FilterMatchCustom1);
    final EditText filterCustom2View = (EditText) matchDialog.findViewById(R.id.FilterMatchCustom2);
    final EditText filterCustom3View = (EditText) matchDialog.findViewById(R.id.FilterMatchCustom3);
    final EditText filterCustom4View = (EditText) matchDialog.findViewById(R.id.FilterMatchCustom4);

    //Nothing is saved when a text field holds boolean operators and the setting is on
    if (((filterDescriptionView.getText().toString().contains("&&") || filterDescriptionView.getText().toString().contains("||"))
        ||
        (filterNoteView.getText().toString().contains("&&") || filterNoteView.getText().toString().contains("||"))
        ||
        (filterLocationView.getText().toString().contains("&&") || filterLocationView.getText().toString().contains("||"))
        ||
        (filterDontFindView.getText().toString().contains("&&") || filterDontFindView.getText().toString().contains("||"))
        ||
        (filterCustom1View.getText().toString().contains("&&") || filterCustom1View.getText().toString().contains("||"))
        ||
        (filterCustom2View.getText().toString().contains("&&") || filterCustom2View.getText().toString().contains("||"))
        ||
        (filterCustom3View.getText().toString().contains("&&") || filterCustom3View.getText().toString().contains("||"))
        ||
        (filterCustom4View.getText().toString().contains("&&") || filterCustom4View.getText().toString().contains("||")))
	&& CalendarUtils.getBooleanSetting(FilterActivity.currentActivity, "Boolean &&/|| in Find", true) == true)
    return;

    // The case flag is saved first because it decides how the texts below are stored.
    CheckBox filterCaseCheckBox = (CheckBox)matchDialog.findViewById(R.id.FilterMatchCase);
    currentFilter.matchCase = filterCaseCheckBox.isChecked();
    // String.toLowerCase with no argument uses the default locale, and the group key is lowercased
    // too in case-insensitive mode.
    if (currentFilter.matchCase)
    {
	currentFilter.descriptionFilter = filterDescriptionView.getText().toString();
	currentFilter.noteFilter = filterNoteView.getText().toString();
	currentFilter.locationFilter = filterLocationView.getText().toString();
	currentFilter.groupKey = filterGroupView.getText().toString();
	currentFilter.dontFindFilter = filterDontFindView.getText().toString();
	currentFilter.custom1 = filterCustom1View.getText().toString();
	currentFilter.custom2 = filterCustom2View.getText().toString();
	currentFilter.custom3 = filterCustom3View.getText().toString();
	currentFilter.custom4 = filterCustom4View.getText().toString();
    }
    else
    {
	currentFilter.descriptionFilter = filterDescriptionView.getText().toString().toLowerCase();
	currentFilter.noteFilter = filterNoteView.getText().toString().toLowerCase();
	currentFilter.locationFilter = filterLocationView.getText().toString().toLowerCase();
	currentFilter.groupKey = filterGroupView.getText().toString().toLowerCase();
	currentFilter.dontFindFilter = filterDontFindView.getText().toString().toLowerCase();
	currentFilter.custom1 = filterCustom1View.getText().toString().toLowerCase();
	currentFilter.custom2 = filterCustom2View.getText().toString().toLowerCase();
	currentFilter.custom3 = filterCustom3View.getText().toString().toLowerCase();
	currentFilter.custom4 = filterCustom4View.getText().toString().toLowerCase();
    }
    // Any one non-empty text field, the group key included, means the filter is no longer
    // date-only.
    if ((currentFilter.locationFilter.length() > 0) || (currentFilter.noteFilter.length() > 0)
        ||
        (currentFilter.descriptionFilter.length() > 0) || (currentFilter.groupKey.length() > 0)
        ||
        (currentFilter.dontFindFilter.length() > 0) || (currentFilter.custom1.length() > 0)
        || (currentFilter.custom2.length() > 0) || (currentFilter.custom3.length() > 0)
        || (currentFilter.custom4.length() > 0))
    {
	currentFilter.filterByDateOnly = false;
    }

    // Match All stores true; the Any button is not read, so any state other than All checked
    // stores false.
    RadioButton filterMatchAllRadioButton = (RadioButton)matchDialog.findViewById(R.id.FilterMatchAll);
    currentFilter.andTextStrings = filterMatchAllRadioButton.isChecked();
}

/**
 * Clears filterByDateOnly when the sort order or direction differs from originalFilter at any
 * position; the first difference ends the scan. A failure during the comparison is logged rather
 * than thrown.
 */
public static void saveSortFilter (FilterActivity context)
{
    try
    {
	// With no working filter there is nothing to compare.
	if (currentFilter == null)
		return;
	// The loop length comes from currentFilter.sortDirection and indexes the original's arrays at
	// the same positions.
	for (int ii=0; ii<currentFilter.sortDirection.length; ii++)
	{
	    if ((currentFilter.sortDirection[ii] != originalFilter.sortDirection[ii])
	        ||
	        (currentFilter.sortOrder[ii] != originalFilter.sortOrder[ii]))
	    {
		currentFilter.filterByDateOnly = false;
		break;
	    }
	}
    }
    catch (Exception e)
    {
	CalendarUtils.logError(FilterActivity.currentActivity, "saveSortFilterAttributes()", "Unexpected Error", e);
    }

}
	
	//STATIC FUNCTIONS
	public static void moveSortItem(int direction)
	{
		//Get selected button
    	RadioGroup group = (RadioGroup)sortDialog.findViewById(R.id.FilterSortRadioButtonGroup);
    	// Moves the checked sort entry one place up (direction below 0) or down (above 0) by
    	// swapping its order and direction with the neighbour's, then checks the neighbour's
    	// button so the selection follows the moved entry. At the top or bottom, or with no sort
    	// button checked, nothing changes.
    	int buttonId = group.getCheckedRadioButtonId();
    	
    	//Find the index of that button among the 13 sort buttons
    	int buttonIndex = -1;
    	// Scans the 13 ids of sortRadioButtonIds to turn the checked button's id into its
    	// position.
    	for (int t = 0; t < 13; t++)
    	{
    		if (buttonId == sortRadioButtonIds[t])
    		{
    			buttonIndex = t;
    			break;
    		}
    	}
    	
  	//If the index is in the expected range
    		if (buttonIndex >= 0)
    		{
    			// Stays false when the move is blocked at either end, leaving the current button
    			// checked.
    			boolean checkNewButton = false;
    			int newButtonId = -1;
    			
  		//Move up
    			if ((direction < 0) && (buttonIndex > 0))
    			{
    				//Swap order
    				int swapNumber = currentFilter.sortOrder[buttonIndex];
    				// Moving up swaps with the entry above: sortOrder {2, 0, 5} with position 1
    				// checked becomes {0, 2, 5}.
    				currentFilter.sortOrder[buttonIndex] = currentFilter.sortOrder[buttonIndex - 1];
    				currentFilter.sortOrder[buttonIndex - 1] = swapNumber;
    				boolean swapSort = currentFilter.sortDirection[buttonIndex];
    				currentFilter.sortDirection[buttonIndex] = currentFilter.sortDirection[buttonIndex - 1];
    				currentFilter.sortDirection[buttonIndex - 1] = swapSort;

      //Select button accordingly
    				checkNewButton = true;
    				// The checked button moves to the position the entry now occupies.
    				newButtonId = sortRadioButtonIds[buttonIndex - 1];
    			}
    			
  		//Move down
    			else if ((direction > 0)
    					 && (buttonIndex < (currentFilter.sortOrder.length - 1)))
    			{
    				//Swap order
    				int swapNumber = currentFilter.sortOrder[buttonIndex + 1];
    				// Moving down is bounded by the length of sortOrder and swaps with the entry
    				// below.
    				currentFilter.sortOrder[buttonIndex + 1] = currentFilter.sortOrder[buttonIndex];
    				currentFilter.sortOrder[buttonIndex] = swapNumber;
    				boolean swapSort = currentFilter.sortDirection[buttonIndex + 1];
    				currentFilter.sortDirection[buttonIndex + 1] = currentFilter.sortDirection[buttonIndex];
    				currentFilter.sortDirection[buttonIndex] = swapSort;
    				
    				//Select button accordingly
    				checkNewButton = true;
    				newButtonId = sortRadioButtonIds[buttonIndex + 1];
    			}
    			
    			// The new button is checked only when a swap happened.
    			if (checkNewButton)
    			{
        			//Check the new button
    				((RadioButton)sortDialog.findViewById(newButtonId)).setChecked(true);
    			}
    		}
	}
	
	//Store category settings
	public static void applyCategoryFilters(FilterActivity caller)
	{
  	//Category IN 
		if ((currentFilter.categoryFilterArrayByName != null) && (currentFilter.categoryFilterArrayByName.length() > 0))
		{
			// A non-empty include list narrows the filter and is parsed into categoryFilterArray
			// with AppSettings.parseCategoryNames; an empty or null list leaves that array null.
			currentFilter.filterByDateOnly = false;
			currentFilter.categoryFilterArray = AppSettings.parseCategoryNames(currentFilter.categoryFilterArrayByName);
		}
		else
		{
			// A null array stands for no category restriction.
			currentFilter.categoryFilterArray = null;
		}
		
  	//Category NOT IN 
		if ((currentFilter.categoryExclusionArrayByName != null) && (currentFilter.categoryExclusionArrayByName.length() > 0))
		{
			currentFilter.filterByDateOnly = false;
			currentFilter.categoryExclusionArray = AppSettings.parseCategoryNames(currentFilter.categoryExclusionArrayByName);
		}
		else
		{
			currentFilter.categoryExclusionArray = null;
		}
		
  	//In all categories
		RadioButton radioButton = (RadioButton)categoryDialog2.findViewById(R.id.InAllCategories);
		// Only the InAllCategories radio is read; anything else stores false.
		currentFilter.inAllCategories = radioButton.isChecked();
		
  	//Icons
		currentFilter.iconSelection = 0;
		// iconSelection starts at 0 and each later checked radio overwrites it; the "no icons"
		// box, read last, wins with -2.
		radioButton = (RadioButton)categoryDialog2.findViewById(R.id.WithAnyIcons);
		if (radioButton.isChecked())
			currentFilter.iconSelection = 0;
		radioButton = (RadioButton)categoryDialog2.findViewById(R.id.WithAllIcons);
		if (radioButton.isChecked())
			currentFilter.iconSelection = 1;
		radioButton = (RadioButton)categoryDialog2.findViewById(R.id.WithoutIcons);
		if (radioButton.isChecked())
			currentFilter.iconSelection = -1;
		
		CheckBox checkBox = (CheckBox)categoryDialog2.findViewById(R.id.WithNoICons);
		if (checkBox.isChecked())
		{
			// -2 narrows the filter; the three radio choices clear the flag only through the icon
			// test that follows.
			currentFilter.iconSelection = -2;
			currentFilter.filterByDateOnly = false;
		}

  	//If specific icons specified, then no date-only filter
		if ((currentFilter.icon1 >= 0) ||
			(currentFilter.icon2 >= 0) ||
			(currentFilter.icon3 >= 0) ||
			(currentFilter.icon4 >= 0))
			currentFilter.filterByDateOnly = false;
	}
	
  //SHOW DIALOG 10 FOR THE GIVEN INDICATOR AND ICON
  public static void showTimeDialog(FilterActivity caller,
	  					 int indicatorId,
	  					 int iconIndex)
  {
	  // Records the indicator and icon for the icon chooser, resets icon matching to 0 and clears
	  // the "no icons" box, then opens dialog 10, the icon chooser. Requires the category dialog
	  // to be prepared.
	  CalendarMain.pendingMenuIndex = indicatorId;
		CalendarMain.selectedIconId = iconIndex;

  	//Turn *OFF* icon specification
		currentFilter.iconSelection = 0;
		
		//Clear NO ICON selection
		CheckBox icons = (CheckBox)categoryDialog2.findViewById(R.id.WithNoICons);
		// Clearing the box matches the iconSelection 0 just stored.
		icons.setChecked(false);
		
		// An empty search text makes showIconPage list icons without name filtering.
		CalendarMain.lastDescription = "";
		
		caller.showDialog(10);
  }
  
//SAVE VIEW SETTINGS
	public static void saveViewSettings(FilterActivity caller)
	{
  //Starting view
		Spinner spinner = (Spinner)viewDialog.findViewById(R.id.FilterStartupViewList);
		// The starting view is stored as the spinner position; the counts below are parsed from
		// the selected text with AppSettings.parseNumber.
		currentFilter.startingView = spinner.getSelectedItemPosition();
		
  //Days in multi-day view
		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInDayPlusView);
		// The multi-day count comes from the selected item's text, not its position, matching how
		// populateViewSettings finds it.
		currentFilter.daysInMultiDayView = AppSettings.parseNumber((String)spinner.getSelectedItem());

  //Days in landscape multi-day view
		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInDayPlusViewLandscape);
		currentFilter.daysInLandscapeMultiDayView = AppSettings.parseNumber((String)spinner.getSelectedItem());

  //Force day-plus views to start on start of week
		CheckBox checkBox = (CheckBox)viewDialog.findViewById(R.id.ForceDayPlusToWeekStart);
		currentFilter.alwaysStartOnWeek = checkBox.isChecked();
		
  //Weeks in week view
		spinner = (Spinner)viewDialog.findViewById(R.id.WeeksInWeekView);
		currentFilter.weeksInWeekView = AppSettings.parseNumber((String)spinner.getSelectedItem());
		
  //Months in multi-month view
		spinner = (Spinner)viewDialog.findViewById(R.id.MonthsInMonthPlusView);
		currentFilter.monthsInMultiMonthView = AppSettings.parseNumber((String)spinner.getSelectedItem());
		
  //Days in day-plus list view
		spinner = (Spinner)viewDialog.findViewById(R.id.DaysInListView);
		currentFilter.daysInListView = AppSettings.parseNumber((String)spinner.getSelectedItem());
		
  //Save custom preferences
		checkBox = (CheckBox)viewDialog.findViewById(R.id.SaveCustomPreferences);
		// Checked: both the preference (.txt) and colour (.dat) files must exist, missing ones
		// being copied from the default filter's files. A failed copy or exception shows a message
		// and turns the setting off. Unchecked: both files are deleted unless this is the default
		// filter, with a message for each delete that fails. Existing files are never overwritten
		// when the box is checked.
		currentFilter.hasCustomPreferenceFile = checkBox.isChecked();
		// The paths are the data directory, the filter name and the extension, built by
		// StringHelpers.appendToString, so renaming a filter changes which files are used.
		File prefFile = new File(StringHelpers.appendToString(new StringBuilder().append(AppSettings.dataDirName), currentFilter.filterName, ".txt"));
		File colorFile = new File(StringHelpers.appendToString(new StringBuilder().append(AppSettings.dataDirName), currentFilter.filterName, ".dat"));
		// Either create or delete pref and color files
		if (checkBox.isChecked())
		{
			try
			{
				// Update pref file
				if (!prefFile.isFile())
				{
					// The copy source is the default filter's own file, so a new custom filter
					// starts with the default settings.
					File defaultFile = new File(AppSettings.dataDirName + CalendarMain.resources.getString(R.string.default_filter_name) + ".txt");
					if (!CalendarUtils.copyFile(currentActivity,defaultFile,prefFile,false))
					{
						DialogHelper.showMessage(R.drawable.redx,currentActivity,CalendarMain.resources.getString(R.string.SystemProblem),CalendarMain.resources.getString(R.string.ErrorCreatingCustomFilter) + " " + prefFile.getName());
						currentFilter.hasCustomPreferenceFile = false;
					}
				}
				// Also update color file
				if (!colorFile.isFile())
				{
					// The colour file is handled independently, so a failure here still leaves a
					// copied preference file in place while the setting is turned off.
					File defaultFile = new File(AppSettings.dataDirName + CalendarMain.resources.getString(R.string.default_filter_name) + ".dat");
					if (!CalendarUtils.copyFile(currentActivity,defaultFile,colorFile,false))
					{
						DialogHelper.showMessage(R.drawable.redx,currentActivity,CalendarMain.resources.getString(R.string.SystemProblem),CalendarMain.resources.getString(R.string.ErrorCreatingCustomFilter) + " " + colorFile.getName());
						currentFilter.hasCustomPreferenceFile = false;
					}
				}
			}
			catch (Exception e)
			{
				// Any exception shows the filter name and the exception message, and the setting
				// is turned off.
				String title = CalendarMain.resources.getString(R.string.SystemProblem);
				StringBuilder builder = new StringBuilder();
				StringHelpers.appendResourceString(CalendarMain.resources, R.string.ErrorCreatingCustomFilter, builder, " ");
				DialogHelper.showMessage(R.drawable.redx,currentActivity,title,builder.append(currentFilter.filterName).append(". ").append(e.getMessage()).toString());
				currentFilter.hasCustomPreferenceFile = false;
			}
		}
		
		else
		{
			// Not the current default pref setting, delete the pref AND color files
			if (!currentFilter.filterName.equalsIgnoreCase(CalendarMain.resources.getString(R.string.default_filter_name)))
			{
				//If we couldn't delete the pref file . . .
				if (prefFile.exists())
					if (!prefFile.delete())
						DialogHelper.showMessage(R.drawable.redx,currentActivity,CalendarMain.resources.getString(R.string.SystemProblem),CalendarMain.resources.getString(R.string.ErrorDeletingCustomFilter) + " " + prefFile.getName());
				//If we couldn't delete the color file . . .
				if (colorFile.exists())
					if (!colorFile.delete())
						DialogHelper.showMessage(R.drawable.redx,currentActivity,CalendarMain.resources.getString(R.string.SystemProblem),CalendarMain.resources.getString(R.string.ErrorDeletingCustomFilter) + " " + colorFile.getName());
			}
		}
		// Only show next occurrence of repeat events
		checkBox = (CheckBox)viewDialog.findViewById(R.id.OnlyShowNextOccurrence);
		currentFilter.onlyShowNextOccurrence = checkBox.isChecked();

  // Only future events
		checkBox = (CheckBox)viewDialog.findViewById(R.id.OnlyShowFutureEvents);
		currentFilter.onlyShowFutureEvents = checkBox.isChecked();
		
  //Is password-protected
		checkBox = (CheckBox)viewDialog.findViewById(R.id.FilterIsProtected);
		// The protected flag is stored as checked; nothing else is done with it in this method.
		currentFilter.protectedFilter = checkBox.isChecked();

  //Return only deleted items
		checkBox = (CheckBox)viewDialog.findViewById(R.id.OnlyIncludeDeletedItems);
		currentFilter.deleted = checkBox.isChecked();
		
  //Private
		RadioButton radio = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateShow);
		// Private records: Show 2, Mask 1, Hide 0, Only 3; with no radio checked the old value
		// stays.
		if (radio.isChecked())
			currentFilter.privateRecordSetting = 2;
		radio = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateMask);
		if (radio.isChecked())
			currentFilter.privateRecordSetting = 1;
		radio = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateHide);
		if (radio.isChecked())
			currentFilter.privateRecordSetting = 0;
		radio = (RadioButton)viewDialog.findViewById(R.id.FilterPrivateOnly);
		if (radio.isChecked())
			currentFilter.privateRecordSetting = 3;
	}
	
  //SAVE TASK SETTINGS
	public static void saveTaskSettings(FilterActivity caller)
	{
  //In filter
		CheckBox includeTasks = (CheckBox)taskDialog.findViewById(R.id.IncludeTasks);
		// Reads the task section back into currentFilter, following saveFloatFilter: bit 4 of
		// eventDBFilter excludes tasks, and a separate-settings box chooses between reading every
		// task group and copying the appointment settings.
		if (!includeTasks.isChecked())
		{
			// Excluding tasks sets the bit of value 4 and narrows the filter.
			currentFilter.eventDBFilter = currentFilter.eventDBFilter | 4;
			currentFilter.filterByDateOnly = false;
		}
		else
			currentFilter.eventDBFilter = currentFilter.eventDBFilter & (0xFFFFFFFF - 4);
		
  //Does the task have separate settings?
		CheckBox separateSettings = (CheckBox)taskDialog.findViewById(R.id.TasksSeparateSettings);
		// Stored before the branch, so populateTaskFilter later knows whether to copy the
		// appointment values.
		currentFilter.taskHasSeparateSettingsFilter = separateSettings.isChecked();
		
		// Each group below clears filterByDateOnly when it narrows the filter, following the float
		// rules.
		if (currentFilter.taskHasSeparateSettingsFilter)
		{
	  //Task status filters
			//Normal
			CheckBox taskStatusCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusNormal);
			currentFilter.taskStatusNormal = taskStatusCheckBox.isChecked();
			//Deferred
			taskStatusCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusDeferred);
			currentFilter.taskStatusDeferred = taskStatusCheckBox.isChecked();
			//Completed
			taskStatusCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCompleted);
			currentFilter.taskStatusCompleted = taskStatusCheckBox.isChecked();
			//Canceled
			taskStatusCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCanceled);
			currentFilter.taskStatusCanceled = taskStatusCheckBox.isChecked();
			//Absent
			taskStatusCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusAbsent);
			currentFilter.taskStatusAbsent = taskStatusCheckBox.isChecked();
			
			currentFilter.taskHandleStatus = !(currentFilter.taskStatusNormal &&
												currentFilter.taskStatusDeferred &&
												currentFilter.taskStatusCompleted &&
												currentFilter.taskStatusAbsent &&
												currentFilter.taskStatusCanceled);
			
			if (currentFilter.taskHandleStatus)
	 			currentFilter.filterByDateOnly = false;

	  // Repeat filters
			//None
			CheckBox taskRepeatCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatNone);
			currentFilter.taskRepeatNone = taskRepeatCheckBox.isChecked();
			//Daily
			taskRepeatCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatDaily);
			currentFilter.taskRepeatDaily = taskRepeatCheckBox.isChecked();
			//Weekly
			taskRepeatCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatWeekly);
			currentFilter.taskRepeatWeekly = taskRepeatCheckBox.isChecked();
			//Monthly
			taskRepeatCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatMonthly);
			currentFilter.taskRepeatMonthly = taskRepeatCheckBox.isChecked();
			//Yearly
			taskRepeatCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatYearly);
			currentFilter.taskRepeatYearly = taskRepeatCheckBox.isChecked();
			
			// handleTaskRepeat is false only when all five repeat boxes are checked.
			if (currentFilter.taskRepeatNone &&
				currentFilter.taskRepeatDaily &&
				currentFilter.taskRepeatWeekly &&
				currentFilter.taskRepeatMonthly &&
				currentFilter.taskRepeatYearly )
				currentFilter.handleTaskRepeat = false;
			else
			{
				currentFilter.handleTaskRepeat = true;
	 			currentFilter.filterByDateOnly = false;
			}
			
	  //Task type
			//Free
			CheckBox taskTypeCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeFree);
			currentFilter.taskTypeFree = taskTypeCheckBox.isChecked();
			//Busy
			taskTypeCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeBusy);
			currentFilter.taskTypeBusy = taskTypeCheckBox.isChecked();
			//Tentative
			taskTypeCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeTentative);
			currentFilter.taskTypeTentative = taskTypeCheckBox.isChecked();
			//Out of office
			taskTypeCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeOutOfOffice);
			currentFilter.taskTypeOutOfOffice = taskTypeCheckBox.isChecked();
			
			currentFilter.taskHandleType = !(currentFilter.taskTypeFree &&
											  currentFilter.taskTypeTentative &&
											  currentFilter.taskTypeBusy &&
											  currentFilter.taskTypeOutOfOffice);
			
			if (currentFilter.taskHandleType)
	 			currentFilter.filterByDateOnly = false;
			
	  // Is timed
			CheckBox taskIsTimedCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskTimed);
			CheckBox taskIsntTimedCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskUntimed);
			// Both boxes give 0, Timed alone 1, anything else -1.
			if (taskIsTimedCheckBox.isChecked() && taskIsntTimedCheckBox.isChecked())
				currentFilter.taskTimedUntimedFilter = 0;
			else if (taskIsTimedCheckBox.isChecked())
			{
				currentFilter.taskTimedUntimedFilter = 1;
	 			currentFilter.filterByDateOnly = false;
			}
			else
			{
				currentFilter.taskTimedUntimedFilter = -1;
	 			currentFilter.filterByDateOnly = false;
			}
			
	  //Has due date
			CheckBox taskDueTasksCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskDueNone);
			CheckBox taskDueTodayCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskDueToday);
			CheckBox taskDueOtherCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskDueOther);
			// Bits 1 (no due date), 2 (today) and 4 (other), with all three checked stored as 0.
			if (taskDueTasksCheckBox.isChecked() && taskDueTodayCheckBox.isChecked() && taskDueOtherCheckBox.isChecked())
				currentFilter.taskDueDateFilter = 0;
			else
			{
				// Starting at 0 lets the three tests build the mask: Today and Other give 6.
				currentFilter.taskDueDateFilter = 0;
				if (taskDueTasksCheckBox.isChecked())
				{
					currentFilter.taskDueDateFilter = 1;
		 			currentFilter.filterByDateOnly = false;
				}
				if (taskDueTodayCheckBox.isChecked())
				{
					currentFilter.taskDueDateFilter = currentFilter.taskDueDateFilter | 2;
		 			currentFilter.filterByDateOnly = false;
				}
				if (taskDueOtherCheckBox.isChecked())
				{
					currentFilter.taskDueDateFilter = currentFilter.taskDueDateFilter | 4;
		 			currentFilter.filterByDateOnly = false;
				}
			}
			
	  // Priority
			Spinner priorityField = (Spinner)taskDialog.findViewById(R.id.FilterTaskPriority);
			RadioButton priorityCompareField = (RadioButton)taskDialog.findViewById(R.id.FilterTaskPriorityAndLower);
			RadioButton priorityCompareField2 = (RadioButton)taskDialog.findViewById(R.id.FilterTaskPriorityOnlyThis);
		//Set priority
			if (priorityField.getSelectedItemPosition() == 0)
				currentFilter.taskPriority = 10;
			else
				currentFilter.taskPriority = priorityField.getSelectedItemPosition();
		//Set priority compare
			if (currentFilter.taskPriority == 10)
			{
				if (priorityCompareField2.isChecked())
				{
					currentFilter.taskPriorityCompare = 0;
		 			currentFilter.filterByDateOnly = false;
				}
				else
					currentFilter.taskPriorityCompare = -1;
			}
			else
			{
				currentFilter.filterByDateOnly = false;
				if (priorityCompareField.isChecked())
		 			currentFilter.taskPriorityCompare = 1;
				else if (priorityCompareField2.isChecked())
		 			currentFilter.taskPriorityCompare = 0;
				else
		 			currentFilter.taskPriorityCompare = -1;
			}
			
	  // Urgency
			Spinner urgencyField = (Spinner)taskDialog.findViewById(R.id.FilterTaskUrgency);
			RadioButton urgencyCompareField = (RadioButton)taskDialog.findViewById(R.id.FilterTaskUrgencyAndLower);
			RadioButton urgencyCompareField2 = (RadioButton)taskDialog.findViewById(R.id.FilterTaskUrgencyOnlyThis);
		//Set urgency
			if (urgencyField.getSelectedItemPosition() == 0)
				currentFilter.taskUrgency = "[";
			else
				currentFilter.taskUrgency = (String)urgencyField.getSelectedItem();
		//Set urgency compare
			if (currentFilter.taskUrgency.equals("["))
			{
				if (urgencyCompareField2.isChecked())
				{
					currentFilter.taskUrgencyCompare = 0;
		 			currentFilter.filterByDateOnly = false;
				}
				else
					currentFilter.taskUrgencyCompare = -1;
			}
			else
			{
				currentFilter.filterByDateOnly = false;
				if (urgencyCompareField.isChecked())
		 			currentFilter.taskUrgencyCompare = 1;
				else if (urgencyCompareField2.isChecked())
		 			currentFilter.taskUrgencyCompare = 0;
				else
		 			currentFilter.taskUrgencyCompare = -1;
			}
		}
		else
		{
			copyApptToTaskFilter();
		}
	}
	
	//Make sure at least one task repeat option is checked
	public static void ensureRepeatSelected2(FilterActivity caller)
	{
		// Keeps at least one task repeat option checked, falling back to None.
		CheckBox repeatIsNoneCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatNone);
		CheckBox repeatDailyCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatDaily);
		CheckBox repeatWeeklyCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatWeekly);
		CheckBox repeatMonthlyCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatMonthly);
		CheckBox repeatYearlyCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatYearly);
		// The test is true only when all five task repeat boxes are clear.
		if (!(repeatIsNoneCheckBox.isChecked() ||
				repeatDailyCheckBox.isChecked() ||
				repeatWeeklyCheckBox.isChecked() ||
				repeatMonthlyCheckBox.isChecked() ||
				repeatYearlyCheckBox.isChecked()))
			repeatIsNoneCheckBox.setChecked(true);
	}
		
	//Make sure at least one task status option is checked
	public static void ensureStatusSelected2(FilterActivity caller)
	{
		// Keeps at least one task status checked, falling back to Normal.
		CheckBox statusNormalCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusNormal);
		CheckBox statusCompleteCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCompleted);
		CheckBox statusCanceledCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCanceled);
		CheckBox statusAbsentCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusAbsent);
		CheckBox statusDeferredCheckBox = (CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusDeferred);
		if (!(statusNormalCheckBox.isChecked() ||
				statusCompleteCheckBox.isChecked() ||
				statusCanceledCheckBox.isChecked() ||
				statusAbsentCheckBox.isChecked() ||
				statusDeferredCheckBox.isChecked()))
			statusNormalCheckBox.setChecked(true);
	}
	
	//Store the time entered in the time picker
	public final void updateDateFromPicker()
	{
		// Rebuilds the time from the four entered digits, hours then minutes: digitBuffer {0, 9,
		// 4, 5} gives 09:45. In 12-hour mode the AM/PM label adjusts the hour, then
		// refreshRepeatTime stores the result and reopens the repeat section.
		dateType.hour = (CalendarMain.digitBuffer[0] * 10) + CalendarMain.digitBuffer[1];
		// The minute digits are combined the same way as the hour digits.
		dateType.minute = (CalendarMain.digitBuffer[2] * 10) + CalendarMain.digitBuffer[3];
		
		//If it's 12-hour-mode, also get am/pm
		if (AppSettings.isEnabled(AppSettings.use12HourClock))
		{
			TextView amPmDisplay = (TextView)timePickerDialog.findViewById(R.id.TimePicker3_AmPm);
			String amPm = amPmDisplay.getText().toString();
			// PM adds 12 to hours below 12, so 1 becomes 13 and 12 stays 12; AM takes 12 from
			// hours above 11, so 12 becomes 0.
			if (amPm.equalsIgnoreCase(CalendarMain.resources.getString(R.string.pm)))
			{
				if (dateType.hour < 12)
					dateType.hour += 12;
			}
			else if (dateType.hour > 11)
				dateType.hour -= 12;
		}
		
		// Applies the new time to the filter and refreshes the labels in the repeat section.
		refreshRepeatTime();
	}
		 
	/*========================================================================================================================================
	 * refreshRepeatTime() - Update filter times and time displays
	 *========================================================================================================================================*/
	public final void refreshRepeatTime() {
		// Works on the repeat section (viewDialog) and relies on filterSortMode, which is 0 when a
		// start time was picked and 1 for an end time; any other value changes no filter field
		// before the section is reshown.
		Button timeButton;
		
		// The untimed case keeps the date parts of existing bounds and changes only their hour and
		// minute.
		switch (FilterActivity.filterSortMode) {
			
		// Start time
		case 0:
			// The start-time button of the repeat section shows the new value or a hint.
			timeButton = (Button)viewDialog.findViewById(R.id.FilterRepeatStartTime);
			// An untimed pick widens the filter to the whole day, 00:00 through 23:59. The end
			// time is written here too, for whichever of repeatFilterStartDateTime and
			// repeatFilterEndDateTime exists.
			if (dateType.timed == false) {
				timeButton.setText("");
				timeButton.setHint(CalendarMain.resources.getString(R.string.TimeInParens));
				if (currentFilter.repeatFilterStartDateTime != null) {
					currentFilter.repeatFilterStartDateTime.hour   = 0;
					currentFilter.repeatFilterStartDateTime.minute = 0;
				}
				if (currentFilter.repeatFilterEndDateTime != null) {
					currentFilter.repeatFilterEndDateTime.hour     = 23;
					currentFilter.repeatFilterEndDateTime.minute   = 59;
				}
			}
			else {
				timeButton.setText(dateType.toTimeString());
				if (currentFilter.repeatFilterStartDateTime == null) {
					currentFilter.repeatFilterStartDateTime = (DateType)dateType.clone();
				}
				else
					currentFilter.repeatFilterStartDateTime.copyTime(dateType);
				// This keeps the range ordered. When there is no end or the new start falls after
				// it, the end becomes a copy of the start rather than the start being rejected, and
				// no message is shown.
				if (currentFilter.repeatFilterEndDateTime == null || currentFilter.repeatFilterStartDateTime.compare(currentFilter.repeatFilterEndDateTime) > 0)
					currentFilter.repeatFilterEndDateTime = (DateType)currentFilter.repeatFilterStartDateTime.clone();
			}
			break;
			
		// End time
		case 1:
			timeButton = (Button)viewDialog.findViewById(R.id.FilterRepeatEndTime);
			// An untimed end pick widens only the end to 23:59; the start is left as it was.
			if (dateType.timed == false) {
				timeButton.setText("");
				timeButton.setHint(CalendarMain.resources.getString(R.string.TimeInParens));
				if (currentFilter.repeatFilterEndDateTime != null) {
					currentFilter.repeatFilterEndDateTime.hour   = 23;
					currentFilter.repeatFilterEndDateTime.minute = 59;
				}
			}
			else {
				timeButton.setText(dateType.toTimeString());
				// A missing end is seeded from the repeat's own end date, else from the start,
				// else now, and then takes only the picked time. This branch reads
				// currentFilter.repeat, so a repeat must exist.
				if (currentFilter.repeatFilterEndDateTime == null) {
					if (currentFilter.repeat.repeatEndDate != null)
						currentFilter.repeatFilterEndDateTime = (DateType)currentFilter.repeat.repeatEndDate.clone();
					else if (currentFilter.repeatFilterStartDateTime != null)
						currentFilter.repeatFilterEndDateTime = (DateType)currentFilter.repeatFilterStartDateTime.clone();
					else
						currentFilter.repeatFilterEndDateTime = DateType.now();
				}
				// copyTime changes only the time of day, keeping the seeded date.
				currentFilter.repeatFilterEndDateTime.copyTime(dateType);
				// An end before the start is replaced by a copy of the start and a toast is shown,
				// unlike the silent adjustment made when the start moves.
				if (currentFilter.repeatFilterStartDateTime != null
						&& currentFilter.repeatFilterStartDateTime.compare(currentFilter.repeatFilterEndDateTime) > 0) {
					currentFilter.repeatFilterEndDateTime = (DateType)currentFilter.repeatFilterStartDateTime.clone();
					CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.EndDateBeforeStartDate));
				}
			}
			break;
		}

		// Show updated labels on dialog
		if (timePickerDialog != null) {
			timePickerDialog.dismiss();
			timePickerDialog = null;
		}
		// Showing dialog 8 makes onPrepareDialog run populateViewSettings, which refreshes the
		// labels from the updated filter.
		showDialog(8);
	}
	
	/*========================================================================================================================================
	 * showIconPage() - Show next page of icons
	 *========================================================================================================================================*/
	public final void showIconPage(int page) {
		
		// Draws one page of the icon chooser. Pages are 1-based and must lie between 1 and
		// CalendarMain.iconPageCount; outside that range, or with no icon dialog, nothing happens.
		// The page arrows are disabled at the ends, the table is rebuilt with one ImageButton per
		// icon, and the selected icon is highlighted.
		if (page < 1 || page > CalendarMain.iconPageCount || iconDialog == null)
			return;
		
		// Set page number in spinner (0 based)
		CalendarMain.iconPage = page;
		Spinner spinner = (Spinner)iconDialog.findViewById(R.id.IconPageSpinner);
		// The spinner is 0-based, so page 3 selects entry 2.
		spinner.setSelection(CalendarMain.iconPage - 1);
		((ArrayAdapter)spinner.getAdapter()).notifyDataSetChanged();
		
		// Enable or disable page buttons at limits
		ImageButton pageButton = (ImageButton)iconDialog.findViewById(R.id.IconPrevPage);
		// The previous arrow is off on the first page and the next arrow off on the last; a single
		// page disables both.
		if (page == 1)
			pageButton.setEnabled(false);
		else
			pageButton.setEnabled(true);
		pageButton = (ImageButton)iconDialog.findViewById(R.id.IconNextPage);
		if (page == CalendarMain.iconPageCount)
			pageButton.setEnabled(false);
		else
			pageButton.setEnabled(true);
		
        int rows       = 0;
        int cols       = 0;
        int iconOffset = 0;
        int i;
        int iconId = -1;

        // Compute number of icon rows and columns to display and the first icon of this page
        rows  =  CalendarMain.mainInstance.computeVisibleRows();
        // Columns come from the screen width less 10 divided by CalendarUtils.defaultAlarmMinutes:
        // a width of 730 with a divisor of 72 gives 10 columns.
        cols  = (CalendarMain.screenWidth - 10) / CalendarUtils.defaultAlarmMinutes;
        // The page's first icon index: page 3 with 4 rows of 10 columns starts at (3 - 1) × 40 =
        // 80.
        iconOffset = (CalendarMain.iconPage - 1) * rows * cols;

        TableLayout table = (TableLayout)iconDialog.findViewById(R.id.IconTable);
        // The previous page's buttons are removed before the new ones are added.
        table.removeAllViews();
        table.setShrinkAllColumns(true);

        // Set the icon dialog background
		iconDialog.getWindow().setBackgroundDrawable(CalendarMain.resources.getDrawable(R.drawable.icondialogbackground));

		// Cells without an icon keep -1, which ends a row when the grid is drawn.
		int[] iconList = new int[rows * cols];           // pointers to icons to display in this dialog
		for (i = 0; i < rows * cols; i++)
			iconList[i] = -1;

		// Initialize icon list array up to last icon on page
		int gathered = 0;
		// Gathers at most rows × cols icon indexes in order from iconOffset. With search text,
		// icons whose lower-cased name does not contain it are skipped; the text itself is not
		// lowercased, so it must already be lower case to match. The labelled break ends both
		// loops once the icons run out.
		outer:
		// Check each row in current page
		for (i = 0; i < rows; i++) {
			
			// Check each column in row
			for (int j = 0; j < cols; j++) {
				// The skip counts raw icons, so search results start from the page's raw offset
				// rather than from the count of earlier matches.
				if (CalendarMain.lastDescription != null && CalendarMain.lastDescription.length() > 0) {
					// Skip down to next icon whose name contains the text in lastDescription
					while (iconOffset < CalendarUtils.iconIds.length && !CalendarUtils.iconNames[iconOffset].toLowerCase().contains(CalendarMain.lastDescription))
						iconOffset++;
				}
				
				// Stop when there are no more icons
				if (iconOffset >= CalendarUtils.iconIds.length) {
					// Stopping here leaves the remaining cells at -1.
					break outer;
				}
				// Icon indexes are stored in gathering order.
				iconList[gathered++] = iconOffset++;
			}
		}

        // Cells are read as iconList[j × rows + i], so gathered icons fill the grid column by
        // column: with 2 rows, the first two icons share column 0.
        for (i = 0; i < rows; i++) {
        	TableRow row = new TableRow(this);
            for (int j = 0; j < cols; j++) {
            	iconId = iconList[j * rows + i];
            	// The first empty cell ends the row; the row is still added, even when it holds no
            	// button.
            	if (iconId == -1)
            		break;
                ImageButton pb = new ImageButton(this);
                // The button's id is the icon's position in CalendarUtils.iconIds, the only
                // per-button value set before the shared buttonListener is attached.
                pb.setId(iconId);
                pb.setMaxWidth(CalendarUtils.defaultAlarmMinutes - 1);
                pb.setMaxHeight(CalendarUtils.defaultDurationMinutes - 1);
                
                pb.setImageBitmap(CalendarMain.scaleToIconSize(CalendarUtils.getBitmapFromKey(currentActivity, CalendarUtils.iconIds[iconId])));
                // The selected icon has a light blue background (160, 160, 255); the others are
                // light grey (208, 208, 208).
                if (CalendarUtils.iconIds[iconId] == CalendarMain.selectedIconId)
                	pb.setBackgroundColor(Color.rgb(160, 160, 255));
                else
                	pb.setBackgroundColor(Color.rgb(208, 208, 208));
                // Every icon button shares the one buttonListener instance.
                pb.setOnClickListener(buttonListener);
                row.addView(pb);
            }
            table.addView(row);
        }
   }

	/*========================================================================================================================================
	 * Dialog creation methods
	 *========================================================================================================================================*/
	public final void createApptDialog() {
		
		// Builds the appointment section (dialog 1): no title bar, fade animations, pinned to the
		// top at full width. Save and Cancel use FilterClickListener4 codes 10 and 11, the section
		// buttons codes 12 to 20, and the checkboxes are bound to change listeners. The result is
		// left in currentDialog for onCreateDialog to return.
		apptFilterDialog = new Dialog(currentActivity, R.style.DialogFadeAnim);
		apptFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		apptFilterDialog.getWindow().getAttributes().windowAnimations = R.style.filter_dialog_animation;
		apptFilterDialog.setContentView(R.layout.filteredit_appt);
		apptFilterDialog.getWindow().setGravity(Gravity.TOP);
		
		// Width is changed on the window's attributes and written back so the dialog spans the
		// screen.
		WindowManager.LayoutParams params = apptFilterDialog.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		apptFilterDialog.getWindow().setAttributes(params);
		
		((Button)apptFilterDialog.findViewById(R.id.FilterApptSave)).setOnClickListener(new FilterClickListener4(this, 10));
		((Button)apptFilterDialog.findViewById(R.id.FilterApptCancel)).setOnClickListener(new FilterClickListener4(this, 11));
		
		// The current section's own button is tinted salmon to mark where the user is.
		ImageButton button = (ImageButton)apptFilterDialog.findViewById(R.id.ApptSectionButtonAppt);
		Drawable background = this.getResources().getDrawable(android.R.drawable.btn_default);
		// mutate gives this button its own drawable state, so the colour filter does not tint
		// other buttons built from the same resource.
		background  = background.mutate();
		background.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
		button.setBackgroundDrawable(background);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new FilterClickListener4(this, 12));

		((ImageButton)apptFilterDialog.findViewById(R.id.ApptSectionButtonFloat)).setOnClickListener(new FilterClickListener4(this, 13));
		((ImageButton)apptFilterDialog.findViewById(R.id.ApptSectionButtonTask)).setOnClickListener(new FilterClickListener4(this, 14));
		((ImageButton)apptFilterDialog.findViewById(R.id.ApptSectionButtonMatch)).setOnClickListener(new FilterClickListener4(this, 15));
		((ImageButton)apptFilterDialog.findViewById(R.id.ApptSectionButtonDate)).setOnClickListener(new FilterClickListener4(this, 16));
		((ImageButton)apptFilterDialog.findViewById(R.id.ApptSectionButtonSort)).setOnClickListener(new FilterClickListener4(this, 17));
		((ImageButton)apptFilterDialog.findViewById(R.id.ApptSectionButtonCategories)).setOnClickListener(new FilterClickListener4(this, 18));
		((ImageButton)apptFilterDialog.findViewById(R.id.ApptSectionButtonRepeat)).setOnClickListener(new FilterClickListener4(this, 20));
		
		// The repeat and status boxes use bindFilterCheckedListener2 codes 22 to 29; Deferred has
		// its own FilterCheckChangeListener and the rest use bindFilterCheckedListener codes 0 to
		// 6.
		CheckBox box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterRepeatNone);
		ViewHelpers.bindFilterCheckedListener2(this, 22, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterRepeatDaily);
		ViewHelpers.bindFilterCheckedListener2(this, 23, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterRepeatWeekly);
		ViewHelpers.bindFilterCheckedListener2(this, 24, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterRepeatMonthly);
		ViewHelpers.bindFilterCheckedListener2(this, 25, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterRepeatYearly);
		ViewHelpers.bindFilterCheckedListener2(this, 26, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterStatusNormal);
		ViewHelpers.bindFilterCheckedListener2(this, 27, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterStatusCompleted);
		ViewHelpers.bindFilterCheckedListener2(this, 28, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterStatusCanceled);
		ViewHelpers.bindFilterCheckedListener2(this, 29, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterStatusDeferred);
		box.setOnCheckedChangeListener(new FilterCheckChangeListener(this, 0));
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterStatusAbsent);
		ViewHelpers.bindFilterCheckedListener(this, 0, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterTypeBusy);
		ViewHelpers.bindFilterCheckedListener(this, 1, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterTypeFree);
		ViewHelpers.bindFilterCheckedListener(this, 2, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterTypeTentative);
		ViewHelpers.bindFilterCheckedListener(this, 3, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterTypeOutOfOffice);
		ViewHelpers.bindFilterCheckedListener(this, 4, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterApptTimed);
		ViewHelpers.bindFilterCheckedListener(this, 5, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterApptUntimed);
		ViewHelpers.bindFilterCheckedListener(this, 6, box);
		
		// onCreateDialog returns currentDialog, so each builder must leave its dialog here.
		currentDialog = apptFilterDialog;
	}
	
	/**
	 * Builds the date section (dialog 2) with the same window setup as the other sections:
	 * FilterClickListener codes 0 to 13 for save, cancel, the section buttons, the duration button
	 * and the two date buttons, the timezone spinner, the rule radios (codes 14 to 17) and the
	 * alarm and advance boxes.
	 */
	public final void createDateDialog() {
	
		int i;
		
	    dateDialog2 = new Dialog(currentActivity, R.style.DialogFadeAnim);
		dateDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dateDialog2.getWindow().getAttributes().windowAnimations = R.style.filter_dialog_animation;
		dateDialog2.setContentView(R.layout.filteredit_date);
		dateDialog2.getWindow().setGravity(Gravity.TOP);
		
		WindowManager.LayoutParams params = dateDialog2.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		dateDialog2.getWindow().setAttributes(params);
		
		((Button)dateDialog2.findViewById(R.id.FilterDateSave)).setOnClickListener(new FilterClickListener(this, 0));
		((Button)dateDialog2.findViewById(R.id.FilterDateCancel)).setOnClickListener(new FilterClickListener(this, 1));
		((ImageButton)dateDialog2.findViewById(R.id.DateSectionButtonAppt)).setOnClickListener(new FilterClickListener(this, 2));
		((ImageButton)dateDialog2.findViewById(R.id.DateSectionButtonFloat)).setOnClickListener(new FilterClickListener(this, 4));
		((ImageButton)dateDialog2.findViewById(R.id.DateSectionButtonTask)).setOnClickListener(new FilterClickListener(this, 5));
		((ImageButton)dateDialog2.findViewById(R.id.DateSectionButtonMatch)).setOnClickListener(new FilterClickListener(this, 6));
		// The date section's own button is tinted salmon, its drawable mutated first so the tint
		// stays on this button.
		ImageButton button = (ImageButton)dateDialog2.findViewById(R.id.DateSectionButtonDate);
		Drawable background = this.getResources().getDrawable(android.R.drawable.btn_default);
		background  = background.mutate();
		background.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
		button.setBackgroundDrawable(background);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new FilterClickListener(this, 7));
		((ImageButton)dateDialog2.findViewById(R.id.DateSectionButtonSort)).setOnClickListener(new FilterClickListener(this, 8));
		((ImageButton)dateDialog2.findViewById(R.id.DateSectionButtonCategories)).setOnClickListener(new FilterClickListener(this, 9));
		((ImageButton)dateDialog2.findViewById(R.id.DateSectionButtonRepeat)).setOnClickListener(new FilterClickListener(this, 10));
		((Button)dateDialog2.findViewById(R.id.FilterDuration)).setOnClickListener(new FilterClickListener(this, 11));
		((Button)dateDialog2.findViewById(R.id.FilterStartDate)).setOnClickListener(new FilterClickListener(this, 12));
		((Button)dateDialog2.findViewById(R.id.FilterEndDate)).setOnClickListener(new FilterClickListener(this, 13));

		// The spinner lists the all-timezones entry at 0 and then every zone's description, so
		// zone k sits at position k + 1.
		String[] values = new String[DateType.timeZones.length + 1];
		values[0]  = CalendarMain.resources.getString(R.string.all_timezones);
		String currentTimezone = currentFilter.timezone;
		int selection = -1;
		for (i = 0; i < DateType.timeZones.length; i++) {
			values[i + 1] = DateType.timeZones[i].fullDescription;
			if (values[i + 1].startsWith(currentTimezone))
				selection = i;
		}
		Spinner sp = (Spinner)dateDialog2.findViewById(R.id.FilterTimezones);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(currentActivity, android.R.layout.simple_spinner_item, values);
		sp.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// A filter holding the all-timezones value in either spelling starts at entry 0;
		// populateDateSettings later reselects by prefix.
		sp.setSelection(currentFilter.timezone.equalsIgnoreCase("All Timezones") || currentFilter.timezone.equalsIgnoreCase( CalendarMain.resources.getString(R.string.all_timezones)) ? 0 : selection);
		
		// Each rule radio has its own code so the handler knows which rule was chosen.
		RadioButton radioButton = (RadioButton)dateDialog2.findViewById(R.id.NoDateRule);
		radioButton.setOnClickListener(new FilterClickListener(this, 14));
		radioButton = (RadioButton)dateDialog2.findViewById(R.id.FixedDate);
		radioButton.setOnClickListener(new FilterClickListener(this, 15));
		radioButton = (RadioButton)dateDialog2.findViewById(R.id.DaysFromToday);
		radioButton.setOnClickListener(new FilterClickListener(this, 16));
		radioButton = (RadioButton)dateDialog2.findViewById(R.id.MonthsFromToday);
		radioButton.setOnClickListener(new FilterClickListener(this, 17));
		
		// The advance and alarm boxes use bindFilterCheckedListener codes 7 to 10.
		CheckBox box = (CheckBox)dateDialog2.findViewById(R.id.FilterHasAdvance);
		ViewHelpers.bindFilterCheckedListener(this, 7, box);
		box = (CheckBox)dateDialog2.findViewById(R.id.FilterHasNoAdvance);
		ViewHelpers.bindFilterCheckedListener(this, 8, box);
		box = (CheckBox)dateDialog2.findViewById(R.id.FilterHasAlarm);
		ViewHelpers.bindFilterCheckedListener(this, 9, box);
		box = (CheckBox)dateDialog2.findViewById(R.id.FilterHasNoAlarm);
		ViewHelpers.bindFilterCheckedListener(this, 10, box);
		
		currentDialog = dateDialog2;
	}
	
	/**
	 * Builds the filter list (dialog 0): New, Import (with a long-press action), Export and Done
	 * buttons, the list's tap and long-press listeners, and a cancel listener with code 8.
	 * onPrepareDialog fills the rows each time it is shown.
	 */
	public final void createFilterListDialog() {
    	
		filterListDialog = new Dialog(currentActivity, R.style.DialogFadeAnim);
		// This dialog uses the startup animation rather than the section animation.
		filterListDialog.getWindow().getAttributes().windowAnimations = R.style.filter_startup_animation;
		filterListDialog.setContentView(R.layout.filter);
		filterListDialog.getWindow().setGravity(Gravity.TOP);
		filterListDialog.setTitle(R.string.FilterDialogTitle);
		
		WindowManager.LayoutParams params = filterListDialog.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		filterListDialog.getWindow().setAttributes(params);
		
    	((Button)filterListDialog.findViewById(R.id.NewFilter)).setOnClickListener(new FilterClickListener4(this, 6));
    	// Import has both a tap listener (code 7) and a long-press listener (code 13).
    	Button button = (Button)filterListDialog.findViewById(R.id.ImportFilter);
    	button.setOnClickListener(new FilterClickListener4(this, 7));
    	button.setOnLongClickListener(new FilterLongClickListener(this, 13));
    	((Button)filterListDialog.findViewById(R.id.ExportFilter)).setOnClickListener(new FilterClickListener4(this, 8));
    	((ImageButton)filterListDialog.findViewById(R.id.FilterDone)).setOnClickListener(new FilterClickListener4(this, 9));
    	
    	// The list's row handlers are the two listener fields created with the activity.
    	ListView lv = (ListView)filterListDialog.findViewById(R.id.FilterList);
    	lv.setOnItemClickListener(clickListener);
    	lv.setOnItemLongClickListener(checkedListener);
    	// Cancelling the list uses FilterDialogCancelListener code 8.
    	filterListDialog.setOnCancelListener(new FilterDialogCancelListener(8));
    	
    	currentDialog = filterListDialog;
	}
    
	/**
	 * Builds the floating-event section (dialog 3), stored as dueDialog: save and cancel, the
	 * section buttons, and a change listener on each box, the separate-settings box included,
	 * which is what populateFloatFilters and saveFloatFilter later read.
	 */
	public final void createFloatDialog() {
		
	    dueDialog = new Dialog(currentActivity, R.style.DialogFadeAnim);
		dueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dueDialog.getWindow().getAttributes().windowAnimations = R.style.filter_dialog_animation;
		dueDialog.setContentView(R.layout.filteredit_float);
		dueDialog.getWindow().setGravity(Gravity.TOP);
		
		WindowManager.LayoutParams params = dueDialog.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		dueDialog.getWindow().setAttributes(params);
		
		((Button)dueDialog.findViewById(R.id.FilterFloatSave)).setOnClickListener(new FilterClickListener(this, 18));
		((Button)dueDialog.findViewById(R.id.FilterFloatCancel)).setOnClickListener(new FilterClickListener(this, 19));
		((ImageButton)dueDialog.findViewById(R.id.FloatSectionButtonAppt)).setOnClickListener(new FilterClickListener(this, 21));
		ImageButton button = (ImageButton)dueDialog.findViewById(R.id.FloatSectionButtonFloat);
		Drawable background = this.getResources().getDrawable(android.R.drawable.btn_default);
		background  = background.mutate();
		background.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
		button.setBackgroundDrawable(background);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new FilterClickListener(this, 22));
		
		((ImageButton)dueDialog.findViewById(R.id.FloatSectionButtonTask)).setOnClickListener(new FilterClickListener(this, 23));
		((ImageButton)dueDialog.findViewById(R.id.FloatSectionButtonMatch)).setOnClickListener(new FilterClickListener(this, 24));
		((ImageButton)dueDialog.findViewById(R.id.FloatSectionButtonDate)).setOnClickListener(new FilterClickListener(this, 25));
		((ImageButton)dueDialog.findViewById(R.id.FloatSectionButtonSort)).setOnClickListener(new FilterClickListener(this, 26));
		((ImageButton)dueDialog.findViewById(R.id.FloatSectionButtonCategories)).setOnClickListener(new FilterClickListener(this, 27));
		((ImageButton)dueDialog.findViewById(R.id.FloatSectionButtonRepeat)).setOnClickListener(new FilterClickListener(this, 28));
		
		// The separate-settings box and the repeat, status, type and due boxes use
		// bindFilterCheckedListener codes 11 to 28.
		CheckBox box = (CheckBox)dueDialog.findViewById(R.id.FloatSeparateSettings);
		ViewHelpers.bindFilterCheckedListener(this, 11, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatNone);
		ViewHelpers.bindFilterCheckedListener(this, 12, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatDaily);
		ViewHelpers.bindFilterCheckedListener(this, 13, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatWeekly);
		ViewHelpers.bindFilterCheckedListener(this, 14, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatMonthly);
		ViewHelpers.bindFilterCheckedListener(this, 15, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatYearly);
		ViewHelpers.bindFilterCheckedListener(this, 16, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusNormal);
		ViewHelpers.bindFilterCheckedListener(this, 17, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCompleted);
		ViewHelpers.bindFilterCheckedListener(this, 18, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCanceled);
		ViewHelpers.bindFilterCheckedListener(this, 19, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusDeferred);
		ViewHelpers.bindFilterCheckedListener(this, 20, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusAbsent);
		ViewHelpers.bindFilterCheckedListener(this, 21, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeBusy);
		ViewHelpers.bindFilterCheckedListener(this, 22, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeFree);
		ViewHelpers.bindFilterCheckedListener(this, 23, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeTentative);
		ViewHelpers.bindFilterCheckedListener(this, 24, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeOutOfOffice);
		ViewHelpers.bindFilterCheckedListener(this, 25, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueToday);
		ViewHelpers.bindFilterCheckedListener(this, 26, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueOther);
		ViewHelpers.bindFilterCheckedListener(this, 27, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueNone);
		ViewHelpers.bindFilterCheckedListener(this, 28, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTimed);
		// Timed has its own FilterCheckChangeListener and Untimed uses bindFilterCheckedListener2
		// code 0.
		box.setOnCheckedChangeListener(new FilterCheckChangeListener(this, 1));
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatUntimed);
		ViewHelpers.bindFilterCheckedListener2(this, 0, box);
		
		currentDialog = dueDialog;
	}

	/**
	 * A second name for buttonListener; both refer to the same listener object.
	 */
	public final FilterClickListener4 filterCallback = buttonListener;
	
    /**
     * Builds the sort section (dialog 5): save and cancel use FilterClickListener2 codes 11 and
     * 13, the section buttons, the up and down buttons (codes 22 and 23) and the direction button
     * (code 24). The thirteen order buttons are labelled later in onPrepareDialog.
     */
    public final void createSortDialog() {
    	sortDialog = new Dialog(currentActivity, R.style.DialogFadeAnim);
    	sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	sortDialog.getWindow().getAttributes().windowAnimations = R.style.filter_dialog_animation;
		sortDialog.setContentView(R.layout.filteredit_sort);
		sortDialog.getWindow().setGravity(Gravity.TOP);
        final WindowManager.LayoutParams params = sortDialog.getWindow().getAttributes();
        params.width		= WindowManager.LayoutParams.FILL_PARENT;
        sortDialog.getWindow().setAttributes(params);

        /** Wires up the buttons of the sort dialog. */
		((Button)sortDialog.findViewById(R.id.FilterSortSave)).	
			setOnClickListener(new FilterClickListener2(this, 11));
		((Button)sortDialog.findViewById(R.id.FilterSortCancel)).	
			setOnClickListener(new FilterClickListener2(this, 13));
		com.cloudrail.si.services.ViewHelpers.bindFilterClickListener2(this, 14,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonAppt));
		com.cloudrail.si.services.ViewHelpers.bindFilterClickListener2(this, 15,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonFloat));
		com.cloudrail.si.services.ViewHelpers.bindFilterClickListener2(this, 16,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonTask));
		com.cloudrail.si.services.ViewHelpers.bindFilterClickListener2(this, 17,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonMatch));
		com.cloudrail.si.services.ViewHelpers.bindFilterClickListener2(this, 18,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonDate));
		// The sort section's own button is tinted salmon with a mutated drawable.
		ImageButton sortSectionButton = 
			((ImageButton)sortDialog.findViewById(R.id.SortSectionButtonSort));
    	Drawable backgroundimage = 
    			getResources().getDrawable(android.R.drawable.btn_default).mutate();
    	backgroundimage.setColorFilter(
    			new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
    	sortSectionButton.setBackgroundDrawable(backgroundimage);
    	sortSectionButton.setVisibility(View.VISIBLE);
		com.cloudrail.si.services.ViewHelpers.bindFilterClickListener2(this, 19, sortSectionButton);
		com.cloudrail.si.services.ViewHelpers.bindFilterClickListener2(this, 20,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonCategories));
		com.cloudrail.si.services.ViewHelpers.bindFilterClickListener2(this, 21,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonRepeat));
		com.cloudrail.si.services.ViewHelpers.bindFilterClickListener2(this, 22,
			(ImageButton)sortDialog.findViewById(R.id.FilterSortUp));
		com.cloudrail.si.services.ViewHelpers.bindFilterClickListener2(this, 23,
			(ImageButton)sortDialog.findViewById(R.id.FilterSortDown));
		((Button)sortDialog.findViewById(R.id.FilterSortDirection))
			.setOnClickListener(new FilterClickListener2(this, 24));
		// Returned by onCreateDialog for id 5.
		currentDialog = sortDialog;
    }
    
    /**
     * Builds the task section (dialog 6): save, cancel and the section buttons use
     * FilterClickListener3 codes 1 to 10, and every task box is bound with
     * bindFilterCheckedListener2 codes 2 to 21.
     */
    public final void createTaskDialog() {
    	taskDialog = new Dialog(currentActivity, R.style.DialogFadeAnim);
    	taskDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	taskDialog.getWindow().getAttributes().windowAnimations = R.style.filter_dialog_animation;
		taskDialog.setContentView(R.layout.filteredit_tasks);
		taskDialog.getWindow().setGravity(Gravity.TOP);
        final WindowManager.LayoutParams params = taskDialog.getWindow().getAttributes();
        params.width		= WindowManager.LayoutParams.FILL_PARENT;
        taskDialog.getWindow().setAttributes(params);

        /** Wires up the buttons of the task dialog. */
		((Button)taskDialog.findViewById(R.id.FilterTaskSave)).	
			setOnClickListener(new FilterClickListener3(this, 1));
		((Button)taskDialog.findViewById(R.id.FilterTaskCancel)).	
			setOnClickListener(new FilterClickListener3(this, 2));
		((ImageButton)taskDialog.findViewById(R.id.TaskSectionButtonAppt))
			.setOnClickListener(new FilterClickListener3(this, 3));
		((ImageButton)taskDialog.findViewById(R.id.TaskSectionButtonFloat))
			.setOnClickListener(new FilterClickListener3(this, 4));
		// The task section's own button is tinted salmon with a mutated drawable.
		ImageButton taskSectionButton = 
			((ImageButton)taskDialog.findViewById(R.id.TaskSectionButtonTask));
    	Drawable backgroundimage = 
    			getResources().getDrawable(android.R.drawable.btn_default).mutate();
    	backgroundimage.setColorFilter(
    			new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
    	taskSectionButton.setBackgroundDrawable(backgroundimage);
    	taskSectionButton.setVisibility(View.VISIBLE);
		taskSectionButton.setOnClickListener(new FilterClickListener3(this, 5));
		((ImageButton)taskDialog.findViewById(R.id.TaskSectionButtonMatch)).
			setOnClickListener(new FilterClickListener3(this, 6));
		((ImageButton)taskDialog.findViewById(R.id.TaskSectionButtonDate)).
			setOnClickListener(new FilterClickListener3(this, 7));
		((ImageButton)taskDialog.findViewById(R.id.TaskSectionButtonSort)).
			setOnClickListener(new FilterClickListener3(this, 8));
		((ImageButton)taskDialog.findViewById(R.id.TaskSectionButtonCategories)).
			setOnClickListener(new FilterClickListener3(this, 9));
		((ImageButton)taskDialog.findViewById(R.id.TaskSectionButtonRepeat)).
			setOnClickListener(new FilterClickListener3(this, 10));
		
		/**sets up the check boxes*/
		final CheckBox separateTaskSettings = 
			(CheckBox)taskDialog.findViewById(R.id.TasksSeparateSettings);
		// The separate-settings box has its own code (2), ahead of the repeat, status, type, due
		// and time boxes.
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 2, separateTaskSettings);
	
		/**setup of the repeat checkboxes*/
		final CheckBox taskRepeatNone = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatNone);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 3, taskRepeatNone);
		final CheckBox taskRepeatDaily = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatDaily);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 4, taskRepeatDaily);
		final CheckBox taskRepeatWeekly = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatWeekly);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 5, taskRepeatWeekly);
		final CheckBox taskRepeatMonthly = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatMonthly);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 6, taskRepeatMonthly);
		final CheckBox taskRepeatYearly = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatYearly);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 7, taskRepeatYearly);
		
		/**setup of the status checkboxes*/
		final CheckBox taskStatusNormal = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusNormal);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 8, taskStatusNormal);
		final CheckBox taskStatusCompleted = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCompleted);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 9, taskStatusCompleted);
		final CheckBox taskStatusCanceled = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCanceled);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 10, taskStatusCanceled);
		final CheckBox taskStatusDeferred = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusDeferred);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 11, taskStatusDeferred);
		final CheckBox taskStatusAbsent = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusAbsent);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 12, taskStatusAbsent);
		
		/**setup of the availability checkboxes*/
		final CheckBox taskTypeBusy = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeBusy);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 13, taskTypeBusy);
		final CheckBox taskTypeFree = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeFree);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 14, taskTypeFree);
		final CheckBox taskTypeTentative = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeTentative);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 15, taskTypeTentative);
		final CheckBox taskTypeOutOfOffice = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeOutOfOffice);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 16, taskTypeOutOfOffice);
		
		/**setup of the due date checkboxes*/
		final CheckBox dueToday = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskDueToday);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 17, dueToday);
		final CheckBox dueOther = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskDueOther);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 18, dueOther);
		final CheckBox dueNone = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskDueNone);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 19, dueNone);
		
		/**setup of the time checkboxes*/
		final CheckBox timed = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskTimed);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 20, timed);
		final CheckBox untimed = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskUntimed);
		com.cloudrail.si.services.ViewHelpers.bindFilterCheckedListener2(this, 21, untimed);
		
		// Returned by onCreateDialog for id 6.
		currentDialog = taskDialog;
    }

	/**
	 * Handles the year chosen in a separate activity: for request 17 with RESULT_OK and extras,
	 * dateType.year takes SelectedYear. The date pad is then refreshed for request 17 whatever the
	 * result, so a cancelled pick redraws the unchanged date.
	 */
	@Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are passed only to the superclass.
        switch(requestCode) {	
        case 17:
        	if(resultCode == RESULT_OK){
        		if(data != null) {
        			data.getExtras();
        			Bundle extras = data.getExtras();
        			if(extras != null) {
        				// Only the year changes; month and day keep their values.
        				dateType.year = (extras.getInt("SelectedYear"));
        			}
        		}
        	}
        	CalendarUtils.updateDatePad(dateDialog, dateType);
        	break;
    	}
    }

	/**
	 * Starts the editor: records this instance, stamps lastChangeTime, keeps the saved bundle for
	 * onPrepareDialog, makes currentFilter a fresh copy of CalendarUtils.activeFilter and opens
	 * the filter list (dialog 0).
	 */
	@Override
    public final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Set before anything else, since the static methods below use it as their Context.
    	currentActivity = this;

    	lastChangeTime = CalendarUtils.currentDateTime().getTime();
    	
    	getIntent().getExtras();
    	// Kept so onPrepareDialog can rebuild currentFilter if the static value is lost.
    	savedState = savedInstanceState;
			
    	// A fresh Filter is filled by copyFrom, so edits go to this copy rather than to the active
    	// filter.
    	currentFilter = new Filter();
        // In the tasks view, activeFilter holds the tasks filter (CalendarMain.openFilter).
        if(CalendarUtils.listNeedsRefresh){
        	Filter.copyFrom(
        			currentActivity, currentFilter, CalendarUtils.activeFilter);
        } else {
        	Filter.copyFrom(
        			currentActivity, currentFilter, CalendarUtils.activeFilter);
        }
        // showDialog(0) builds the list through onCreateDialog on first use and then runs
        // onPrepareDialog to fill it.
        showDialog(0);
	}

    public static Dialog sectionDialog;
    public static Dialog filterDialog;
    /**
     * The repeat-rule dialog built for id 13; onPrepareDialog hands the same dialog to
     * categoryDialog.
     */
    public static Dialog repeatDialog;

    /**
     * Builds the dialog for an id the first time the framework shows it; later showings reuse it
     * and only onPrepareDialog runs again, unless removeDialog dropped it. Ids: 0 filter list, 1
     * appointments, 2 dates, 3 floating events, 4 match, 5 sort, 6 tasks, 7 categories, 8 repeat
     * section, 9 date picker, 10 icon chooser, 11 time picker, 12 advance time, 13 repeat rule. An
     * unknown id returns null.
     */
    @Override
    public final Dialog onCreateDialog(int id) {
        // Reset so an unknown id returns null rather than a dialog built earlier.
        currentDialog = null;
        switch (id) {
            case 0: {
                createFilterListDialog();
                break;
            }
            case 1: {
                createApptDialog();
                break;
            }
            case 2: {
                createDateDialog();
                break;
            }
            case 3: {
                createFloatDialog();
                break;
            }
            // The match section is built inline with the same window setup; its section buttons
            // use bindFilterClickListener2 codes 2 to 9 and the group button code 10.
            case 4: { // match section
                matchDialog = new Dialog(currentActivity,R.style.DialogFadeAnim);

                matchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                matchDialog.getWindow().getAttributes().windowAnimations = R.style.filter_dialog_animation;

                matchDialog.setContentView(R.layout.filteredit_match);
                matchDialog.getWindow().setGravity(Gravity.TOP);

                WindowManager.LayoutParams wmlp = matchDialog.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                matchDialog.getWindow().setAttributes(wmlp);

                Button savebutton = (Button) matchDialog.findViewById(R.id.FilterMatchSave);
                savebutton.setOnClickListener(new FilterClickListener2(this,0));
                Button cancelbutton = (Button) matchDialog.findViewById(R.id.FilterMatchCancel);
                cancelbutton.setOnClickListener(new FilterClickListener2(this,1));

                ImageButton mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonAppt);
                ViewHelpers.bindFilterClickListener2(this, 2, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonFloat);
                ViewHelpers.bindFilterClickListener2(this, 3, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonTask);
                ViewHelpers.bindFilterClickListener2(this, 4, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonMatch);
                Drawable matchbuttonbackground = getResources().getDrawable(android.R.drawable.btn_default).mutate();
                matchbuttonbackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
                mb.setBackgroundDrawable(matchbuttonbackground);
                mb.setVisibility(View.VISIBLE);
                ViewHelpers.bindFilterClickListener2(this, 5, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonDate);
                ViewHelpers.bindFilterClickListener2(this, 6, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonSort);
                ViewHelpers.bindFilterClickListener2(this, 7, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonCategories);
                ViewHelpers.bindFilterClickListener2(this, 8, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonRepeat);
                ViewHelpers.bindFilterClickListener2(this, 9, mb);

                Button groupbutton = (Button) matchDialog.findViewById(R.id.FilterMatchGroup);
                groupbutton.setOnClickListener(new FilterClickListener2(this,10));

                currentDialog = matchDialog;
                break;
            }
            case 5: {
                createSortDialog();
                break;
            }
            case 6: {
                createTaskDialog();
                break;
            }
            // The date picker has two forms: the platform DatePicker layout when custom pickers
            // are off, otherwise a button pad with navigation and day buttons.
            case 9: { // date picker
                if (!AppSettings.getBoolean(AppSettings.useCustomPickers)) {
                    dateDialog = new Dialog(currentActivity);

                    dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dateDialog.setContentView(R.layout.datepicker2);

                    Button b = (Button) dateDialog.findViewById(R.id.canceldate);
                    b.setOnClickListener(new FilterClickListener3(this,14));
                    b = (Button) dateDialog.findViewById(R.id.setdate);
                    b.setOnClickListener(new FilterClickListener3(this,15));
                    b = (Button) dateDialog.findViewById(R.id.today);
                    b.setOnClickListener(new FilterClickListener3(this,16));
                    b = (Button) dateDialog.findViewById(R.id.Week);
                    b.setVisibility(View.GONE);

                    dateDialog.setOnCancelListener(new FilterDialogCancelListener(0));
                    Button nodate = (Button) dateDialog.findViewById(R.id.nodate);
                    b = (Button) dateDialog.findViewById(R.id.Week);
                    b.setVisibility(View.GONE);
                    
                    nodate.setVisibility(View.VISIBLE);
                    nodate.setText(CalendarMain.appContext.getString(R.string.None));
                    nodate.setOnClickListener(new FilterClickListener3(this,17));

                    DatePicker dp = (DatePicker) dateDialog.findViewById(R.id.DatePicker01);

                    TextView displayDate = (TextView) dateDialog.findViewById(R.id.DisplayDate);
                    showDateText(displayDate);

                    // DatePicker months are 0-based, so dateType.month 3 (March) is passed as 2.
                    dp.init(dateType.year, dateType.month-1, dateType.day, new FilterDateChangedListener(this,displayDate,1));

                    currentDialog = dateDialog;
                } else {
                    // The pad form uses the alternate layout when useAltDatePickerLayout is on;
                    // both share the listeners below.
                    dateDialog = new Dialog(currentActivity);
                    dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (AppSettings.getBoolean(AppSettings.useAltDatePickerLayout)) {
                        dateDialog.setContentView(R.layout.datepicker3);
                    } else {
                        dateDialog.setContentView(R.layout.datepicker);
                    }

                    WindowManager.LayoutParams wmlp = dateDialog.getWindow().getAttributes();
                    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dateDialog.getWindow().setAttributes(wmlp);


                    int i;
                    Button B;

                    ImageButton cancelbutton = (ImageButton) dateDialog.findViewById(R.id.PimlicalCancelDate);
                    cancelbutton.setOnClickListener(new FilterClickListener3(this,18));

                    ImageButton ok = (ImageButton) dateDialog.findViewById(R.id.PimlicalDateOK);
                    ok.setOnClickListener(new FilterClickListener3(this,19));

                    Button b0 = (Button) dateDialog.findViewById(R.id.PimlicalToday);
                    b0.setOnClickListener(new FilterClickListener3(this,20));

                    // Not used
                    b0 = (Button) dateDialog.findViewById(R.id.PimlicalWeek);
                    if (b0 != null) { // may be undefined in some layouts
                        b0.setVisibility(View.GONE);
                    }

                    b0 = (Button) dateDialog.findViewById(R.id.PimlicalThisYear);

                    b0.setOnClickListener(new FilterClickListener3(this,21));
                    b0.setOnLongClickListener(new FilterLongClickListener(this,9));

                    // Every navigation button shares code 22, and every day button code 23 with a
                    // long-press code 10; the handlers tell the buttons apart themselves.
                    for (i = 0; i < CalendarMain.dateNavButtonIds.length; i++) {
                        B = (Button) dateDialog.findViewById(CalendarMain.dateNavButtonIds[i]);
                        B.setOnClickListener(new FilterClickListener3(this,22));
                    }

                    for (i = 0; i < CalendarMain.dateDayButtonIds.length; i++) {
                        B = (Button) dateDialog.findViewById(CalendarMain.dateDayButtonIds[i]);
                        B.setOnClickListener(new FilterClickListener3(this,23));
                        B.setOnLongClickListener(new FilterLongClickListener(this,10));
                    }

                    // Cancelling the pad uses FilterDialogCancelListener code 1, the platform form
                    // code 0.
                    dateDialog.setOnCancelListener(new FilterDialogCancelListener(1));
                    B = (Button) dateDialog.findViewById(R.id.PimlicalNoDate);

                    B.setVisibility(View.VISIBLE);

                    B.setText(CalendarMain.appContext.getString(R.string.None));

                    B.setOnClickListener(new FilterClickListener3(this,24));

                    currentDialog = dateDialog;
                }
                break;
            }
            // Three time-picker forms, tried in order: the alternate digit pad
            // (useAltTimePickerLayout), the custom hour and minute grid (useCustomPickers), and
            // the platform TimePicker layout.
            case 11: { // time picker
                if (AppSettings.getBoolean(AppSettings.useAltTimePickerLayout)) {
                    timePickerDialog = new Dialog(currentActivity);
                    timePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    timePickerDialog.setContentView(R.layout.timepicker3);

                    WindowManager.LayoutParams wmlp = timePickerDialog.getWindow().getAttributes();
                    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    timePickerDialog.getWindow().setAttributes(wmlp);

                    int i;
                    Button B;

                    B = (Button) timePickerDialog.findViewById(R.id.Pimlical3SetTimeZone);
                    B.setOnClickListener(new FilterClickListener3(this,29));

                    B = (Button) timePickerDialog.findViewById(R.id.Pimlical3CancelTime);
                    ViewHelpers.bindFilterDialogClickListener(this, 0, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Pimlical3OKTime);
                    ViewHelpers.bindFilterDialogClickListener(this, 1, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Pimlical3Now);
                    ViewHelpers.bindFilterDialogClickListener(this, 2, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Pimlical3NoTime);
                    ViewHelpers.bindFilterDialogClickListener(this, 3, B);
                    
                    // Each hour button's id is replaced by its index, and all share
                    // FilterDialogClickListener code 4.
                    for (i = 0; i < CalendarMain.timeButtonIds.length; i++) {
                        B = (Button) timePickerDialog.findViewById(CalendarMain.timeButtonIds[i]);
                        // After setId the button no longer carries its layout resource id, so a
                        // later findViewById with the timeButtonIds entry will not find
                        // it. The click listener reads the hour position from getId instead, where
                        // 0 is the first entry.
                        B.setId(i);   // the button's index becomes its id
                        B.setOnClickListener(new FilterDialogClickListener(this,4));
                    }

                    B = (Button) timePickerDialog.findViewById(R.id.TimePicker_00);
                    ViewHelpers.bindFilterDialogClickListener(this, 5, B);

                    B = (Button) timePickerDialog.findViewById(R.id.TimePicker_30);
                    ViewHelpers.bindFilterDialogClickListener(this, 6, B);
                    
                    ImageButton A = (ImageButton) timePickerDialog.findViewById(R.id.TimePicker3_AmPmButton);
                    A.setOnClickListener(new FilterDialogClickListener(this,7));
                    
                    B = (Button) timePickerDialog.findViewById(R.id.Hour1);
                    ViewHelpers.bindFilterDialogClickListener(this, 9, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Hour2);
                    ViewHelpers.bindFilterDialogClickListener(this, 10, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Minute1);
                    ViewHelpers.bindFilterDialogClickListener(this, 11, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Minute2);
                    ViewHelpers.bindFilterDialogClickListener(this, 12, B);
                    
                    timePickerDialog.setOnCancelListener(new FilterDialogCancelListener(3));

                    currentDialog = timePickerDialog;
                } else if (AppSettings.getBoolean(AppSettings.useCustomPickers)) {
                    timePickerDialog = new Dialog(currentActivity);
                    timePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    timePickerDialog.setContentView(R.layout.timepicker);

                    WindowManager.LayoutParams wmlp = timePickerDialog.getWindow().getAttributes();
                    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    timePickerDialog.getWindow().setAttributes(wmlp);

                    int i;
                    Button B;

                    B = (Button) timePickerDialog.findViewById(R.id.PimlicalSetTimeZone);
                    ViewHelpers.bindFilterDialogClickListener(this, 21, B);

                    B = (Button) timePickerDialog.findViewById(R.id.PimlicalCancelTime);
                    ViewHelpers.bindFilterDialogClickListener(this, 22, B);

                    B = (Button) timePickerDialog.findViewById(R.id.PimlicalSetTime);
                    ViewHelpers.bindFilterDialogClickListener(this, 23, B);

                    B = (Button) timePickerDialog.findViewById(R.id.PimlicalNow);
                    ViewHelpers.bindFilterDialogClickListener(this, 24, B);

                    B = (Button) timePickerDialog.findViewById(R.id.PimlicalNoTime);
                    ViewHelpers.bindFilterDialogClickListener(this, 25, B);
                    
                    Boolean using12=AppSettings.getBoolean(AppSettings.showAmPmLetters);
                    // With the 12-hour clock index 0 is labelled 12 AM, 12 is 12 PM, 13 is 1 PM
                    // and 5 is 5 AM; the letters are added only when showAmPmLetters is on.
                    // Otherwise the label is the plain index, 0 to 23 if the layout has 24
                    // buttons.
                    for (i = 0; i < CalendarMain.hourButtonIds.length; i++) {
                        B = (Button) timePickerDialog.findViewById(CalendarMain.hourButtonIds[i]);
                        if (AppSettings.getBoolean(AppSettings.use12HourClock)) {
                            if (i == 0) {
                                B.setText("12" + (using12? CalendarMain.appContext.getString(R.string.am_letter_only):""));
                            } else if (i == 12) {
                                B.setText("12" + (using12? CalendarMain.appContext.getString(R.string.pm_letter_only):""));
                            } else if (i > 12) {
                                B.setText((i - 12) + (using12? CalendarMain.appContext.getString(R.string.pm_letter_only):""));
                            } else {
                                B.setText(i + (using12? CalendarMain.appContext.getString(R.string.am_letter_only):""));
                            }
                        } else {
                            B.setText(i + "");
                        }
                        B.setOnClickListener(new FilterDialogClickListener(this,26));
                        B.setOnLongClickListener(new FilterLongClickListener(this,11));
                    }
                    // Minute and AM/PM buttons share codes 27 and 28 respectively.
                    for (i = 0; i < CalendarMain.minuteButtonIds.length; i++) {
                        B = (Button) timePickerDialog.findViewById(CalendarMain.minuteButtonIds[i]);
                        B.setOnClickListener(new FilterDialogClickListener(this,27));
                    }
                    for (i = 0; i < CalendarMain.ampmButtonIds.length; i++) {
                        B = (Button) timePickerDialog.findViewById(CalendarMain.ampmButtonIds[i]);
                        B.setOnClickListener(new FilterDialogClickListener(this,28));
                    }

                    timePickerDialog.setOnCancelListener(new FilterDialogCancelListener(6));

                    currentDialog = timePickerDialog;
                } else {
                    timePickerDialog = new Dialog(currentActivity);
                    timePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    timePickerDialog.setContentView(R.layout.timepicker2);

                    WindowManager.LayoutParams wmlp = timePickerDialog.getWindow().getAttributes();
                    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    timePickerDialog.getWindow().setAttributes(wmlp);

                    Button zone = (Button) timePickerDialog.findViewById(R.id.SetTimeZone);
                    ViewHelpers.bindFilterDialogClickListener(this, 13, zone);

                    Button b = (Button) timePickerDialog.findViewById(R.id.canceltime);
                    ViewHelpers.bindFilterDialogClickListener(this, 14, b);

                    b = (Button) timePickerDialog.findViewById(R.id.settime);
                    ViewHelpers.bindFilterDialogClickListener(this, 15, b);

                    b = (Button) timePickerDialog.findViewById(R.id.now);
                    ViewHelpers.bindFilterDialogClickListener(this, 16, b);

                    b = (Button) timePickerDialog.findViewById(R.id.notime);
                    ViewHelpers.bindFilterDialogClickListener(this, 17, b);

                    b = (Button) timePickerDialog.findViewById(R.id.Plus15);
                    ViewHelpers.bindFilterDialogClickListener(this, 19, b);

                    b = (Button) timePickerDialog.findViewById(R.id.Minus15);
                    ViewHelpers.bindFilterDialogClickListener(this, 20, b);

                    timePickerDialog.setOnCancelListener(new FilterDialogCancelListener(4));

                    currentDialog = timePickerDialog;
                }
                break;
            }
            // The advance-time dialog: month, week, day, hour and minute up and down buttons, each
            // with a tap and a long-press listener, a presets spinner, and OK, Cancel and None
            // buttons.
            case 12: { // advance time
                advanceTimeDialog = new Dialog(currentActivity);

                advanceTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                advanceTimeDialog.setContentView(R.layout.advancetime);

                WindowManager.LayoutParams wmlp = advanceTimeDialog.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                advanceTimeDialog.getWindow().setAttributes(wmlp);

                ImageButton im  = (ImageButton) advanceTimeDialog.findViewById(R.id.Plus1Month);
                im.setOnClickListener(new FilterClickListener4(this,2));
                im.setOnLongClickListener(new FilterLongClickListener(this,14));
                im  = (ImageButton) advanceTimeDialog.findViewById(R.id.Minus1Month);
                im.setOnClickListener(new FilterClickListener4(this,19));
                im.setOnLongClickListener(new FilterLongClickListener(this,15));
                im  = (ImageButton) advanceTimeDialog.findViewById(R.id.Plus1w);
                im.setOnClickListener(new FilterClickListener(this,3));
                im.setOnLongClickListener(new FilterLongClickListener(this,0));
                im  = (ImageButton) advanceTimeDialog.findViewById(R.id.Minus1w);
                im.setOnClickListener(new FilterClickListener(this,20));
                im.setOnLongClickListener(new FilterLongClickListener(this,1));
                im  = (ImageButton) advanceTimeDialog.findViewById(R.id.Plus1d);
                im.setOnClickListener(new FilterClickListener(this,29));
                im.setOnLongClickListener(new FilterLongClickListener(this,2));
                im  = (ImageButton) advanceTimeDialog.findViewById(R.id.Minus1d);
                im.setOnClickListener(new FilterClickListener2(this,12));
                im.setOnLongClickListener(new FilterLongClickListener(this,3));
                im  = (ImageButton) advanceTimeDialog.findViewById(R.id.Plus1h);
                im.setOnClickListener(new FilterMenuClickListener(this,3));
                im.setOnLongClickListener(new FilterLongClickListener(this,4));
                im  = (ImageButton) advanceTimeDialog.findViewById(R.id.Minus1h);
                im.setOnClickListener(new FilterMenuClickListener(this,23));
                im.setOnLongClickListener(new FilterLongClickListener(this,5));
                im  = (ImageButton) advanceTimeDialog.findViewById(R.id.Plus1m);
                im.setOnClickListener(new FilterClickListener3(this,11));
                im.setOnLongClickListener(new FilterLongClickListener(this,6));
                im  = (ImageButton) advanceTimeDialog.findViewById(R.id.Minus1m);
                im.setOnClickListener(new FilterClickListener3(this,12));
                im.setOnLongClickListener(new FilterLongClickListener(this,8));


                // The presets spinner uses FilterSpinnerListener code 1; its entries are set in
                // onPrepareDialog.
                Spinner sp = (Spinner) advanceTimeDialog.findViewById(R.id.AdvancePresets);
                sp.setOnItemSelectedListener(new FilterSpinnerListener(this,1));

                Button savebtn = (Button) advanceTimeDialog.findViewById(R.id.AdvanceTimeOK);
                savebtn.setOnClickListener(new FilterClickListener3(this,25));

                Button cancelbtn = (Button) advanceTimeDialog.findViewById(R.id.AdvanceTimeCancel);
                cancelbtn.setOnClickListener(new FilterClickListener3(this,26));

                Button nonebtn = (Button) advanceTimeDialog.findViewById(R.id.AdvanceTimeNone);
                nonebtn.setOnClickListener(new FilterClickListener3(this,27));

                advanceTimeDialog.setOnCancelListener(new FilterDialogCancelListener(2));

                currentDialog = advanceTimeDialog;


                break;
            }
            // The category and icon section: include and exclude list buttons, four icon slots,
            // the view icon and the three icon-mode radios, mostly on FilterMenuClickListener
            // codes 0 to 15.
            case 7: { // categories section
                categoryDialog2 = new Dialog(currentActivity,R.style.DialogFadeAnim);

                categoryDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                categoryDialog2.getWindow().getAttributes().windowAnimations = R.style.filter_dialog_animation;

                categoryDialog2.setContentView(R.layout.filteredit_categories);
                categoryDialog2.getWindow().setGravity(Gravity.TOP);

                WindowManager.LayoutParams wmlp = categoryDialog2.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                categoryDialog2.getWindow().setAttributes(wmlp);

                Button savebutton = (Button) categoryDialog2.findViewById(R.id.FilterCategoriesSave);
                savebutton.setOnClickListener(new FilterClickListener2(this,25));
                Button cancelbutton = (Button) categoryDialog2.findViewById(R.id.FilterCategoriesCancel);
                cancelbutton.setOnClickListener(new FilterClickListener2(this,26));

                ImageButton mb = (ImageButton) categoryDialog2.findViewById(R.id.CategoriesSectionButtonAppt);
                ViewHelpers.bindFilterClickListener2(this, 27, mb);
                mb = (ImageButton) categoryDialog2.findViewById(R.id.CategoriesSectionButtonFloat);
                ViewHelpers.bindFilterClickListener2(this, 28, mb);
                mb = (ImageButton) categoryDialog2.findViewById(R.id.CategoriesSectionButtonTask);
                ViewHelpers.bindFilterClickListener2(this, 29, mb);
                mb = (ImageButton) categoryDialog2.findViewById(R.id.CategoriesSectionButtonMatch);
                mb.setOnClickListener(new FilterMenuClickListener(this,0));
                mb = (ImageButton) categoryDialog2.findViewById(R.id.CategoriesSectionButtonDate);
                mb.setOnClickListener(new FilterMenuClickListener(this,1));
                mb = (ImageButton) categoryDialog2.findViewById(R.id.CategoriesSectionButtonSort);
                mb.setOnClickListener(new FilterMenuClickListener(this,2));
                mb = (ImageButton) categoryDialog2.findViewById(R.id.CategoriesSectionButtonCategories);
                Drawable matchbuttonbackground = getResources().getDrawable(android.R.drawable.btn_default).mutate();
                matchbuttonbackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
                mb.setBackgroundDrawable(matchbuttonbackground);
                mb.setVisibility(View.VISIBLE);
                mb.setOnClickListener(new FilterMenuClickListener(this,4));
                mb = (ImageButton) categoryDialog2.findViewById(R.id.CategoriesSectionButtonRepeat);
                mb.setOnClickListener(new FilterMenuClickListener(this, 5));

                Button editcategorylistbtn = (Button) categoryDialog2.findViewById(R.id.CategoryList);
                editcategorylistbtn.setOnClickListener(new FilterMenuClickListener(this,6));

                Button categoryexclusionsbtn = (Button) categoryDialog2.findViewById(R.id.CategoryExclusionList);
                categoryexclusionsbtn.setOnClickListener(new FilterMenuClickListener(this,7));

                ImageButton btn = (ImageButton) categoryDialog2.findViewById(R.id.FilterIcon1);
                btn.setOnClickListener(new FilterMenuClickListener(this,8));
                btn = (ImageButton) categoryDialog2.findViewById(R.id.FilterIcon2);
                btn.setOnClickListener(new FilterMenuClickListener(this,9));
                btn = (ImageButton) categoryDialog2.findViewById(R.id.FilterIcon3);
                btn.setOnClickListener(new FilterMenuClickListener(this,10));
                btn = (ImageButton) categoryDialog2.findViewById(R.id.FilterIcon4);
                btn.setOnClickListener(new FilterMenuClickListener(this,11));
                btn = (ImageButton) categoryDialog2.findViewById(R.id.FilterIconView);
                btn.setOnClickListener(new FilterMenuClickListener(this,12));

                // The "no icons" box uses bindFilterCheckedListener2 code 1.
                ViewHelpers.bindFilterCheckedListener2(this, 1, (CheckBox) categoryDialog2.findViewById(R.id.WithNoICons));

                ((RadioButton) categoryDialog2.findViewById(R.id.WithAllIcons)).setOnClickListener(new FilterMenuClickListener(this,13));
                ((RadioButton) categoryDialog2.findViewById(R.id.WithAnyIcons)).setOnClickListener(new FilterMenuClickListener(this,14));
                ((RadioButton) categoryDialog2.findViewById(R.id.WithoutIcons)).setOnClickListener(new FilterMenuClickListener(this,15));

                currentDialog = categoryDialog2;
                break;
            }
            // The repeat-rule dialog reuses the general repeat layout with a title and right-hand
            // icon; the controls that do not apply to filters are hidden below.
            case 13: { // repeat rule
                repeatDialog = new Dialog(currentActivity);

                repeatDialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
                repeatDialog.setContentView(R.layout.repeat);
                repeatDialog.setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.repeaticon);
                repeatDialog.setTitle(R.string.RepeatDialogTitle);

                WindowManager.LayoutParams wmlp = repeatDialog.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                repeatDialog.getWindow().setAttributes(wmlp);

                Spinner sp = (Spinner) repeatDialog.findViewById(R.id.RepeatTypes);
                sp.setOnItemSelectedListener(new FilterSpinnerListener(this,0));

                Button ondays = (Button) repeatDialog.findViewById(R.id.onDaysButton);
                ondays.setOnClickListener(new FilterClickListener3(this,28));

                ViewHelpers.bindFilterDialogClickListener(this, 8, (Button) repeatDialog.findViewById(R.id.RepeatOK));
                ViewHelpers.bindFilterDialogClickListener(this, 18, (Button) repeatDialog.findViewById(R.id.RepeatCancel));

                // options that do not apply to filters
                ((CheckBox) repeatDialog.findViewById(R.id.RepeatShowNextOnly)).setVisibility(View.GONE);
                ((CheckBox) repeatDialog.findViewById(R.id.RescheduleFromCheckoff)).setVisibility(View.GONE);
                ((Button) repeatDialog.findViewById(R.id.RepeatExceptions)).setVisibility(View.GONE);
                ((LinearLayout) repeatDialog.findViewById(R.id.IrregularRepeatSection)).setVisibility(View.GONE);

                // Cancelling the repeat rule uses FilterDialogCancelListener code 5.
                repeatDialog.setOnCancelListener(new FilterDialogCancelListener(5));
                currentDialog = repeatDialog;
                break;
            }
            // The repeat section holds the repeat rule button and the repeat start date, start
            // time and end time buttons, plus the view settings that populateViewSettings fills.
            case 8: { // repeat section
                viewDialog = new Dialog(currentActivity,R.style.DialogFadeAnim);

                viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                viewDialog.getWindow().getAttributes().windowAnimations = R.style.filter_dialog_animation;

                viewDialog.setContentView(R.layout.filteredit_repeat);
                viewDialog.getWindow().setGravity(Gravity.TOP);

                WindowManager.LayoutParams wmlp = viewDialog.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                viewDialog.getWindow().setAttributes(wmlp);

                Button savebutton = (Button) viewDialog.findViewById(R.id.FilterRepeatSave);
                savebutton.setOnClickListener(new FilterMenuClickListener(this,16));
                Button cancelbutton = (Button) viewDialog.findViewById(R.id.FilterRepeatCancel);
                cancelbutton.setOnClickListener(new FilterMenuClickListener(this,17));

                ImageButton mb = (ImageButton) viewDialog.findViewById(R.id.RepeatSectionButtonAppt);
                mb.setOnClickListener(new FilterMenuClickListener(this, 18));
                mb = (ImageButton) viewDialog.findViewById(R.id.RepeatSectionButtonFloat);
                mb.setOnClickListener(new FilterMenuClickListener(this, 19));
                mb = (ImageButton) viewDialog.findViewById(R.id.RepeatSectionButtonTask);
                mb.setOnClickListener(new FilterMenuClickListener(this,20));
                mb = (ImageButton) viewDialog.findViewById(R.id.RepeatSectionButtonMatch);
                mb.setOnClickListener(new FilterMenuClickListener(this,21));
                mb = (ImageButton) viewDialog.findViewById(R.id.RepeatSectionButtonDate);
                mb.setOnClickListener(new FilterMenuClickListener(this,22));
                mb = (ImageButton) viewDialog.findViewById(R.id.RepeatSectionButtonSort);
                mb.setOnClickListener(new FilterMenuClickListener(this, 24));
                mb = (ImageButton) viewDialog.findViewById(R.id.RepeatSectionButtonCategories);
                mb.setOnClickListener(new FilterMenuClickListener(this, 25));
                mb = (ImageButton) viewDialog.findViewById(R.id.RepeatSectionButtonRepeat);
                Drawable matchbuttonbackground = getResources().getDrawable(android.R.drawable.btn_default).mutate();
                matchbuttonbackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
                mb.setBackgroundDrawable(matchbuttonbackground);
                mb.setVisibility(View.VISIBLE);
                mb.setOnClickListener(new FilterMenuClickListener(this, 26));

                // The start date, start time and end time buttons use FilterMenuClickListener
                // codes 27, 28 and 29.
                Button startdate = (Button) viewDialog.findViewById(R.id.FilterRepeatStartDate);
                startdate.setOnClickListener(new FilterMenuClickListener(this, 27));

                Button starttime = (Button) viewDialog.findViewById(R.id.FilterRepeatStartTime);
                starttime.setOnClickListener(new FilterMenuClickListener(this, 28));
                Button endtime = (Button) viewDialog.findViewById(R.id.FilterRepeatEndTime);
                endtime.setOnClickListener(new FilterMenuClickListener(this, 29));

                // The repeat-rule button opens dialog 13 through FilterClickListener3 code 0.
                Button editrepeatrule = (Button) viewDialog.findViewById(R.id.EditCreateRepeatRule);
                editrepeatrule.setOnClickListener(new FilterClickListener3(this, 0));

                currentDialog = viewDialog;
                break;
            }
            // The icon chooser fills the whole screen; icons are read on first use and paging
            // restarts at 1.
            case 10: { // icon chooser
                iconDialog = new Dialog(currentActivity);

                iconDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                iconDialog.setContentView(R.layout.icondialog);

                // The icon list is loaded only once, when CalendarUtils.iconIds is still null.
                if (CalendarUtils.iconIds == null) {
                    CalendarUtils.readUserIcons2(currentActivity);
                    CalendarMain.iconPage=1;
                }

                WindowManager.LayoutParams wmlp = iconDialog.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                iconDialog.getWindow().setAttributes(wmlp);

                // The arrow images are scaled to the icon size before being set on the page
                // buttons.
                ImageButton lb = (ImageButton) iconDialog.findViewById(R.id.IconPrevPage);
                Bitmap lbi = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.arrowleft);
                lb.setImageBitmap(CalendarMain.scaleToIconSize(lbi));
                lb.setOnClickListener(new FilterDialogClickListener(this,29));

                lb = (ImageButton) iconDialog.findViewById(R.id.IconNextPage);
                lbi = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.arrowright);
                lb.setImageBitmap(CalendarMain.scaleToIconSize(lbi));
                lb.setOnClickListener(new FilterClickListener4(this,0));

                Spinner sp = (Spinner) iconDialog.findViewById(R.id.IconPageSpinner);
                sp.setOnItemSelectedListener(new FilterSpinnerListener(this,2));

                Button b = (Button) iconDialog.findViewById(R.id.IconFindButton);
                b.setOnClickListener(new FilterClickListener4(this,1));
                b.setOnLongClickListener(new FilterLongClickListener(this,12));

                lb = (ImageButton) iconDialog.findViewById(R.id.IconCancel);
                lb.setOnClickListener(new FilterClickListener4(this,3));

                b = (Button) iconDialog.findViewById(R.id.IconRemove);
                b.setOnClickListener(new FilterClickListener4(this,4));

                iconDialog.setOnCancelListener(new FilterDialogCancelListener(7));
                currentDialog = iconDialog;
                break;
            }
            default:
                break;
        }
        // Null for ids not handled above.
        return currentDialog;
    }

    /**
     * Runs each time a dialog is shown: refreshes resources, runs static initialization if
     * settings are missing, rebuilds currentFilter from the saved bundle when the static value is
     * lost, then stores the dialog in its static field and fills it from currentFilter. The case
     * for each id must store the dialog before calling the populate methods that read that field.
     */
    @Override
    public final void onPrepareDialog(int dialogId, Dialog dialog) {
		int index;
		ScrollView scrollView;
		int day;
		String str1;

		// Resources are refreshed on every showing so resource lookups use this activity's
		// resources.
		CalendarMain.resources = getResources();
		
		// If we arrive here prior to some event that would have initialized the
    	// settings normally, then set them up here.
    	if (AppSettings.settingsArray == null || AppSettings.settingsArray.length == 0) {
    		CalendarUtils.logWithUpdateTriggers(currentActivity, "FilterActivity.onPrepareDialog - had to call InitializationForOnCreate()");
    		// CalendarMain.readState is raised around the initialization call and lowered
    		// afterwards.
    		CalendarMain.readState++;
    		CalendarMain.doStaticInitialization2(currentActivity,
    			false);
    		CalendarMain.readState--;
    	}
		
		// Restore the current filter from the saved bundle if the static value was lost.
		if (savedState != null && currentFilter == null) {
			CalendarUtils.logWithUpdateTriggers(currentActivity, "restoreFilterVariables() called");
            if (savedState.getBoolean("SELECTED_FILTER_EXISTS")) {
                currentFilter = new Filter();

                currentFilter.descriptionFilter = savedState.getString("DESCRIPTIONFILTER");
                currentFilter.noteFilter = savedState.getString("NOTEFILTER");
                currentFilter.locationFilter = savedState.getString("LOCATIONFILTER");
                currentFilter.andTextStrings = savedState.getBoolean("ANDTEXTSTRINGS");
                currentFilter.matchCase = savedState.getBoolean("MATCHCASE");
                currentFilter.dontFindFilter = savedState.getString("DONTFINDFILTER");

                // The start date is rebuilt field by field under the keys onSaveInstanceState
                // wrote; without the flag it stays null.
                if (savedState.getBoolean("STARTDATEFILTER")) {
                    currentFilter.startDateFilter = new DateType();                
                    currentFilter.startDateFilter.year = savedState.getInt("STARTDATEFILTERYEAR");
                    currentFilter.startDateFilter.month = savedState.getInt("STARTDATEFILTERMONTH");
                    currentFilter.startDateFilter.day = savedState.getInt("STARTDATEFILTERDAY");
                    currentFilter.startDateFilter.timed = savedState.getBoolean("STARTDATEFILTERTIMED");
                    currentFilter.startDateFilter.hour = savedState.getInt("STARTDATEFILTERHOUR");
                    currentFilter.startDateFilter.minute = savedState.getInt("STARTDATEFILTERMINUTE");
                    currentFilter.startDateFilter.second = savedState.getInt("STARTDATEFILTERSECOND");
                    currentFilter.startDateFilter.localeID = savedState.getInt("STARTDATEFILTERLOCALE");
                }
                else
                    currentFilter.startDateFilter = null;
                
                pendingIndex = savedState.getInt("SELECTED_FILTER_INDEX");
            }
        }
		
		switch (dialogId) {
		// Sorts CalendarUtils.filters in place with comparator mode 3, lists every filter and
		// selects the row whose name matches the working filter, or, when none is set, the
		// large-screen or active filter. With no match the selection stays -1.
		case 0:
			// Set up row contents
			filterListDialog = dialog;
			
			ListView list = (ListView) filterListDialog.findViewById(R.id.FilterList);
			
			// This sorts the array in place
			SortComparator filterComparator = new SortComparator(3, this);
			// Sorting in place changes the array other code indexes, so positions in
			// CalendarUtils.filters shift here.
			Arrays.sort(CalendarUtils.filters, filterComparator);
			
			// And fill view with this array
			ArrayList<Filter> entries = new ArrayList<Filter>();
			index = -1;
			
			Filter filter = currentFilter;
			if (filter == null) {
				if (CalendarUtils.isLargeScreen)
					filter = CalendarUtils.largeScreenFilter;
				else
					filter = CalendarUtils.activeFilter;
			}
			
			for (int i = 0; i < CalendarUtils.filters.length; i++) {
				entries.add(CalendarUtils.filters[i]);
				
				if (CalendarUtils.filters[i].filterName.equalsIgnoreCase(filter.filterName))
					index = i;
			}
						
			CalendarListAdapter adapter = new CalendarListAdapter(this, R.layout.filter_row, entries, 1);
			list.setAdapter(adapter);
			list.setSelection(index);
						
			break;
		
		// Sections 1 to 8 each set a title "Filter" plus the filter's name and then call their own
		// populate method.
		case 1:
			apptFilterDialog = dialog;
			
			TextView title = (TextView) apptFilterDialog.findViewById(R.id.FilterApptTitle);
			StringBuilder builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			initFilterDialog(apptFilterDialog);
			return;
			
		case 2:
			dateDialog2 = dialog;
			
			title = (TextView) dateDialog2.findViewById(R.id.FilterDateTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			populateDateSettings();
			return;
			
		case 3:
			dueDialog = dialog;
			
			title = (TextView) dueDialog.findViewById(R.id.FilterFloatTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			// populateFloatFilters reads dueDialog for part of its work, which was just set.
			populateFloatFilters(dueDialog);
			
	    	// Trigger scroll-to-top when views get laid out
	    	scrollView = (ScrollView) dueDialog.findViewById(R.id.FilterFloatScroll);
	    	ScrollToTopListener listener = new ScrollToTopListener(scrollView, 0);
	    	scrollView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
			return;
			
		case 4:
			matchDialog = dialog;
			
			title = (TextView) matchDialog.findViewById(R.id.FilterMatchTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			populateMatchFields();
			return;
			
		case 5:
			sortDialog = dialog;
			
			title = (TextView) sortDialog.findViewById(R.id.FilterSortTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			// Button i shows the label of criterion sortOrder[i] followed by Ascending or
			// Descending from sortDirection[i]: sortOrder[0] = 9 labels the first button with
			// SORT_DATE_STRING. Requires sortOrder to hold at most 13 entries, one per button.
			for (int i = 0; i < currentFilter.sortOrder.length; i++) {
				RadioButton btn = (RadioButton) sortDialog.findViewById(sortRadioButtonIds[i]);
				btn.setText(StringHelpers.newBuilderWith(CalendarMain.resources.getString(sortLabelIds[currentFilter.sortOrder[i]])).
					append(currentFilter.sortDirection[i] ?
						CalendarMain.resources.getString(R.string.Ascending) :
						CalendarMain.resources.getString(R.string.Descending)).toString()
				);
			}
			
			return;
			
		case 6:
			taskDialog = dialog;
			
			title = (TextView) taskDialog.findViewById(R.id.FilterTaskTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			populateTaskFilter(taskDialog);
			
	    	// Trigger scroll-to-top when views get laid out
	    	scrollView = (ScrollView) taskDialog.findViewById(R.id.FilterTaskScroll);
	    	listener = new ScrollToTopListener(scrollView, 1);
	    	scrollView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	    	return;
	    	
		case 7:
			categoryDialog2 = dialog;
			
			title = (TextView) categoryDialog2.findViewById(R.id.FilterCategoriesTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			refreshCategoryAndIconViews();
			return;
			
		case 8:
			viewDialog = dialog;
			
			title = (TextView) viewDialog.findViewById(R.id.FilterRepeatTitle);
			builder = new StringBuilder();
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Filter, builder, " ");
			builder.append(currentFilter.filterName);
			title.setText(builder.toString());
			
			populateViewSettings();
			return;
			
		// The date picker starts from the current moment when no date is being edited.
		case 9:
	        // dialog expects a DateType object stored here.  Not set on 'first' call
			dateDialog = dialog;
	        if (dateType == null)
	        	dateType = DateType.now();
			
			boolean pimlicalStyle =
				AppSettings.isEnabled(AppSettings.pimlicalStyleKey);
	        
	        // The button ids depend on which picker style is enabled; the week button may not
	        // exist in a layout, so it is checked for null.
	        Button nodateButton = (Button) dateDialog.findViewById(pimlicalStyle ?
	            							R.id.PimlicalNoDate : R.id.nodate);
	        Button weekButton = (Button) dateDialog.findViewById(pimlicalStyle ?
	        							R.id.PimlicalWeek : R.id.Week);

	        // Hide no-date- and week-buttons
	        nodateButton.setVisibility(View.GONE);
	        if (weekButton != null)
	        	weekButton.setVisibility(View.GONE);
			
			if (pimlicalStyle)
				CalendarUtils.updateDatePad(dateDialog, dateType);
			else {
			    DatePicker picker = (DatePicker) dialog.findViewById(R.id.DatePicker01);
			    TextView dateDisplay = (TextView) dialog.findViewById(R.id.DisplayDate);
			    
			    showDateText(dateDisplay);
				// The platform picker takes a 0-based month, and FilterDateChangedListener code 0
				// updates the text view as the date changes.
				picker.init(dateType.year, dateType.month - 1, dateType.day,
					new FilterDateChangedListener(this, dateDisplay, 0));
			}
			return;
			
    	case 10:
    		iconDialog = dialog;
    		
    		// Rows are computed before the size check so the page and count maths use the same
    		// value.
    		int numVisibleRows = CalendarMain.mainInstance.computeVisibleRows();
    		// Before the icon size is known (0), the find text, page and spinner setup below is skipped.
    		if (CalendarUtils.iconCellSize == 0)
    			return;
    		
    		EditText findText = (EditText) iconDialog.findViewById(R.id.IconFindText);
    		findText.setText("");
    		
    		// Columns here come from CalendarUtils.iconCellSize.
    		int numColumns = (CalendarMain.screenWidth - 10) / CalendarUtils.iconCellSize;
    		// The page holding the selected icon: index 57 with 4 rows of 10 columns gives page 1
    		// + 57 / 40 = 2; an icon not found starts on page 1.
    		int curIconIndex = CalendarUtils.indexOfId(CalendarMain.selectedIconId);
    		if (curIconIndex >= 0)
    			CalendarMain.iconPage = 1 + curIconIndex / (numVisibleRows * numColumns);
            else
    			CalendarMain.iconPage = 1;
    		
    		// Warn user if the selected icon is not in the list
    		if (curIconIndex < 0 && CalendarMain.selectedIconId >= 0) {
    			// A selected icon id missing from the list is reported in a toast with its number.
    			StringBuilder texter = new StringBuilder();
    			StringHelpers.appendResAndString(CalendarMain.resources, R.string.Undefined_Icon, texter, " ");
    			texter.append(CalendarMain.selectedIconId);
                CalendarMain.showToastMessage(texter.toString());
            }
    		
    		Spinner pageSpinner = (Spinner) iconDialog.findViewById(R.id.IconPageSpinner);
    		// Integer division rounded up, at least one page. For example, 130 icons at 50 per
    		// page give 3 pages, and 100 icons give 2.
    		CalendarMain.iconPageCount = Math.max(1, (CalendarUtils.iconIds.length + (numVisibleRows * numColumns) - 1) / (numVisibleRows * numColumns));
    		
            // One label per page, "Page", the number, the resource's "of" word and the page count.
            String[] pageLabels = new String[CalendarMain.iconPageCount];
            ArrayAdapter<String> pageAdapter;
            for (int i = 0; i < CalendarMain.iconPageCount; i++) {
                StringBuilder t = new StringBuilder();

                t.append(CalendarMain.resources.getString(R.string.Page)).append(" ");
            	t.append(i + 1).append(" ");
                StringHelpers.appendResAndString(CalendarMain.resources, R.string.Of, t, " ");
                t.append(CalendarMain.iconPageCount);
                pageLabels[i] = t.toString();
            }

            pageAdapter = new ArrayAdapter<String>(currentActivity,
            	android.R.layout.simple_spinner_item, pageLabels);
            pageSpinner.setAdapter(pageAdapter);
            pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Draws the page worked out above, which also sets the page spinner.
            showIconPage(CalendarMain.iconPage);
        	return;
			
    	case 11:
    		timePickerDialog = dialog;
    		
	        dateType.second = 0;            //  keep round minutes from rollover
			
			// The digit-pad time picker loads the four digits from dateType and resets the entry
			// position.
			if (AppSettings.isEnabled(AppSettings.pimlicalTimeKey)) {
				Button noTimeButton = (Button) timePickerDialog.findViewById(
					R.id.Pimlical3NoTime);
				Button pad30Button = (Button) timePickerDialog.findViewById(
					R.id.TimePicker_30);
				ImageButton amPmButton = (ImageButton) timePickerDialog.findViewById(
					R.id.TimePicker3_AmPmButton);
				TextView amPmTextView = (TextView) timePickerDialog.findViewById(
					R.id.TimePicker3_AmPm);
				
				// With this key on, the AM/PM controls are shown and the hour becomes 12-hour
				// digits: 0 shows 12 AM, 12 shows 12 PM, 15 shows 03 PM and 9 shows 09 AM.
				if (AppSettings.isEnabled(AppSettings.use24HourKey)) {
					pad30Button.setVisibility(View.GONE);
					amPmButton.setVisibility(View.VISIBLE);
					amPmTextView.setVisibility(View.VISIBLE);

					int fiddle = dateType.hour;
					if (fiddle == 0) {				// midnight
						CalendarMain.digitBuffer[0] = 1;
						CalendarMain.digitBuffer[1] = 2;
						amPmTextView.setText(CalendarMain.resources.getString(R.string.am));
					}
					else if (fiddle == 12) {				// noon
						CalendarMain.digitBuffer[0] = 1;
						CalendarMain.digitBuffer[1] = 2;
						amPmTextView.setText(CalendarMain.resources.getString(R.string.pm));
					}
					else if (fiddle > 12) {					// After noon
						fiddle -= 12;
						CalendarMain.digitBuffer[0] = fiddle / 10;			// hh
						CalendarMain.digitBuffer[1] = fiddle % 10;
						amPmTextView.setText(CalendarMain.resources.getString(R.string.pm));
					}
					else	{									// morning
						CalendarMain.digitBuffer[0] = fiddle / 10;			// hh
						CalendarMain.digitBuffer[1] = fiddle % 10;
						amPmTextView.setText(CalendarMain.resources.getString(R.string.am));
					}
					CalendarMain.digitBuffer[2] = dateType.minute / 10;		// mm
					CalendarMain.digitBuffer[3] = dateType.minute % 10;
				}
				else {
					// Otherwise the AM/PM controls are hidden and the 24-hour digits are loaded
					// directly: 15:05 becomes {1, 5, 0, 5}.
					amPmTextView.setVisibility(View.GONE);
					amPmButton.setVisibility(View.GONE);
					pad30Button.setVisibility(View.VISIBLE);
					
					CalendarMain.digitBuffer[0] = dateType.hour / 10;		// hh
					CalendarMain.digitBuffer[1] = dateType.hour % 10;
					CalendarMain.digitBuffer[2] = dateType.minute / 10;		// mm
					CalendarMain.digitBuffer[3] = dateType.minute % 10;
				}
				CalendarMain.digitIndex = 0;	// no digits entered yet
				
				// The pad is set up with code 10 and the date being edited.
				CalendarMain.setupTimePicker(timePickerDialog,
					10, dateType);
			}
			else
			if (AppSettings.isEnabled(AppSettings.pimlicalStyleKey)) {
		        Button noTimeButton2 = (Button) timePickerDialog.findViewById(R.id.PimlicalNoTime);
				noTimeButton2.setVisibility(View.VISIBLE);
				
				CalendarMain.mainInstance.setUpTimeDialog(timePickerDialog, dateType);
			}
			else {
		        Button noTimeButton = (Button) timePickerDialog.findViewById(R.id.notime);
				noTimeButton.setVisibility(View.VISIBLE);
				
			    TimePicker picker = (TimePicker) dialog.findViewById(R.id.TimePicker01);
			    TextView textView = (TextView) dialog.findViewById(R.id.DisplayTime);
			    
			    textView.setText(CalendarMain.formatDateDescription(dateType));

			    // pendingInstallCheck is held true only while the platform picker is being
			    // initialised.
			    CalendarMain.pendingInstallCheck = true;

				picker.setIs24HourView(!AppSettings.isEnabled(
					AppSettings.use24HourKey));
				// The platform picker starts at dateType's hour and minute, and TimeChangeListener
				// code 1 updates the text as they change.
				picker.setCurrentHour(dateType.hour);
			    picker.setCurrentMinute(dateType.minute);
			    picker.setOnTimeChangedListener(
				    new TimeChangeListener(textView, 1));

				CalendarMain.pendingInstallCheck = false;
			}
            return;

    	case 12:
    		advanceTimeDialog = dialog;
    		
			// The stored advance is in seconds; a null value counts as 0.
			if (CalendarMain.selectedEventIndex == null)
				CalendarMain.selectedEventIndex = 0;
    		
    		int absSeconds = Math.abs(CalendarMain.selectedEventIndex);
			// The absolute value is split into days, hours and minutes: 93780 seconds gives 1 day,
			// 2 hours and 3 minutes.
			CalendarMain.advanceDays = absSeconds / (60 * 60 * 24);
			absSeconds -= CalendarMain.advanceDays * (60 * 60 * 24);
			CalendarMain.advanceHours = absSeconds / (60 * 60);
			// Whole minutes after the hours, as absSeconds / 60 modulo 60; seconds below a minute
			// are dropped.
			CalendarMain.advanceMinutes = absSeconds / 60 % 60;
    		
    		// A positive stored value is shown as a negative advance
    		if (CalendarMain.selectedEventIndex > 0) {
    			CalendarMain.advanceDays = -CalendarMain.advanceDays;
    			CalendarMain.advanceHours = -CalendarMain.advanceHours;
    			CalendarMain.advanceMinutes = -CalendarMain.advanceMinutes;
    		}
			
    		TextView advanceTimeTitle = (TextView) advanceTimeDialog.findViewById(R.id.AdvanceTimeTitle);
    		
			updateAdvanceTime(false);
			
	        Spinner presetsSpinner = (Spinner) advanceTimeDialog.findViewById(R.id.AdvancePresets);
			int spinnerIndex = 0;
			int[] vals = CalendarMain.resources.getIntArray(R.array.AdvanceListValues);
			String[] nms = CalendarMain.resources.getStringArray(R.array.AdvanceList);
			// Preset entry 1 is replaced by 0 minutes labelled EventTime.
			vals[1] = 0;
			nms[1] = CalendarMain.resources.getString(R.string.EventTime);
			
			// The matching preset is found by -selectedEventIndex / 60 minutes, so -900 seconds
			// matches the entry with value 15; with no match entry 0 is selected.
			for (int i = 1; i < vals.length; i++)
				if ((-CalendarMain.selectedEventIndex / 60) == vals[i])
					spinnerIndex = i;
			ArrayAdapter<String> spinnerArrayAdapter1 =
				new ArrayAdapter<String>(currentActivity, android.R.layout.simple_spinner_item, nms);
			presetsSpinner.setAdapter(spinnerArrayAdapter1);
			spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			presetsSpinner.setSelection(spinnerIndex);
            
			// Sets these up to be visible
			((LinearLayout) advanceTimeDialog.findViewById(R.id.HoursColumn)).setVisibility(View.VISIBLE);
			((LinearLayout) advanceTimeDialog.findViewById(R.id.MinutesColumn)).setVisibility(View.VISIBLE);
			((Spinner) advanceTimeDialog.findViewById(R.id.AdvancePresets)).setVisibility(View.VISIBLE);
            ((LinearLayout) advanceTimeDialog.findViewById(R.id.MonthsColumn)).setVisibility(View.GONE);
            return;

    	// The repeat-rule dialog: it is kept in categoryDialog, seeds a whole-day range when the
    	// filter has none, loads or creates the filter's repeat, and sets which controls are
    	// visible. The repeat-type list labels are built from the start date, and two "last
    	// weekday" entries are added when the enumeration calls for them.
    	case 13:
    		// Repeat settings of the current filter
    		categoryDialog = dialog;
    		
    		// With no working filter the OK button is disabled and the wait message shown, and
    		// nothing else is prepared.
    		Button okButton = (Button) dialog.findViewById(R.id.RepeatOK);
    		TextView waitMessage = (TextView) categoryDialog.findViewById(R.id.RepeatWait);
    		
    		if (currentFilter == null) {
    			okButton.setEnabled(false);
    			waitMessage.setVisibility(View.VISIBLE);
    			return;
    		}
    		else {
    			okButton.setEnabled(true);
    			waitMessage.setVisibility(View.GONE);
    		}
    		
    		// A CALrec holds the repeat being edited
    		CalendarMain.filterRecord = new CALrec();
    		if (currentFilter.repeatFilterStartDateTime == null) {	// If none, default to the whole of today
    			currentFilter.repeatFilterStartDateTime = (DateType) DateType.currentDate().clone();
    			currentFilter.repeatFilterStartDateTime.hour = 0;
    			currentFilter.repeatFilterStartDateTime.minute = 0;
    			currentFilter.repeatFilterEndDateTime = (DateType) currentFilter.repeatFilterStartDateTime.clone();
    			currentFilter.repeatFilterEndDateTime.hour = 23;
    			currentFilter.repeatFilterEndDateTime.minute = 59;
    		}

    		// filterRecord receives copies of the start and end, so editing it does not change the
    		// filter's range.
    		CalendarMain.filterRecord.apptStartDateTime = (DateType) currentFilter.repeatFilterStartDateTime.clone();
    		CalendarMain.filterRecord.apptEndDateTime = (DateType) currentFilter.repeatFilterEndDateTime.clone();

    		// The end-date button shows the repeat's end date or the no-end-date text.
    		Button endDateButton = (Button) categoryDialog.findViewById(R.id.RepeatEndDate);
    		TextView everyNum = (TextView) categoryDialog.findViewById(R.id.RepeatEvery);

    		// Edit a copy of the filter's repeat, or start a new one if it has none
    		if (currentFilter.repeat != null) {
    			CalendarMain.filterRecord.repeat = (RepeatItem) currentFilter.repeat.clone();
    			DateType date = currentFilter.repeat.repeatEndDate;
    			if (date != null)
    				endDateButton.setText(date.formatDate(false));
    			else
    				endDateButton.setText(CalendarMain.resources.getString(R.string.REPEAT_NO_END_DATE));

				// Save where we were, so that if user selects the repeat thing, can restore.
				repeatFilter = (RepeatItem) currentFilter.repeat.clone();

				everyNum.setText("" + currentFilter.repeat.repeatFrequency);

				currentFilter.repeat.showNextRepeatOnly =
					currentFilter.repeat.showNextRepeatOnly;
    		}
			else {
				// A filter without a repeat gets a new one of type 0 here; this changes
				// currentFilter even if the dialog is then cancelled.
				currentFilter.repeat = new RepeatItem();
				currentFilter.repeat.repeatType = 0;

				repeatFilter = null;
    		}
    		
            // Show the controls that fit the repeat type
            TextView everyItemLabel = (TextView) categoryDialog.findViewById(R.id.EveryItemLabel);
            Button endDateControl = (Button) categoryDialog.findViewById(R.id.RepeatEndDate);
            TextView everyControl = (TextView) categoryDialog.findViewById(R.id.RepeatEvery);
            TextView everyLabel = (TextView) categoryDialog.findViewById(R.id.EveryLabel);
            TextView endDateLabel = (TextView) categoryDialog.findViewById(R.id.RepeatEndDateLabel);
    		TextView occurrencesLabel = (TextView) categoryDialog.findViewById(R.id.RepeatEndDateOccurrencesLabel);
            CheckBox showNextOnlyBox = (CheckBox) categoryDialog.findViewById(R.id.RepeatShowNextOnly);
    		CheckBox rescheduleBox = (CheckBox) categoryDialog.findViewById(R.id.RescheduleFromCheckoff);
    		
            String s = CalendarMain.resources.getString(R.string.repeat_every_day);
            // Make ensuing days vis/invisible as well
            TextView onDaysLabel = (TextView) categoryDialog.findViewById(R.id.onDaysLabel);
            Button onDaysButton = (Button) categoryDialog.findViewById(R.id.onDaysButton);
            // Type 0 hides every repeat control except the type dropdown.
            if (currentFilter.repeat.repeatType == 0) {
                onDaysLabel.setVisibility(View.GONE);
                onDaysButton.setVisibility(View.GONE);

                endDateControl.setVisibility(View.GONE);
                everyControl.setVisibility(View.GONE);
                everyLabel.setVisibility(View.GONE);
    			everyItemLabel.setVisibility(View.GONE);
                endDateLabel.setVisibility(View.GONE);
                occurrencesLabel.setVisibility(View.GONE);

                showNextOnlyBox.setVisibility(View.GONE);
    			rescheduleBox.setVisibility(View.GONE);
            }
            else {
                endDateControl.setVisibility(View.VISIBLE);
                everyControl.setVisibility(View.VISIBLE);
                everyLabel.setVisibility(View.VISIBLE);
    			everyItemLabel.setVisibility(View.VISIBLE);
                endDateLabel.setVisibility(View.VISIBLE);
    			occurrencesLabel.setVisibility(View.VISIBLE);

                showNextOnlyBox.setVisibility(View.VISIBLE);
    			
    			rescheduleBox.setVisibility(View.GONE);
    			showNextOnlyBox.setVisibility(View.GONE);
            
                // Weekly repeats show the day button with two-letter day names from
                // repeatDaysOfWeek, where bit k stands for day k; a mask of 0 becomes today's bit,
                // so dayOfWeek 3 gives 8.
                if (currentFilter.repeat.repeatType == 2) {
                    onDaysLabel.setVisibility(View.VISIBLE);
                    onDaysButton.setVisibility(View.VISIBLE);

                    s = CalendarMain.resources.getString(R.string.repeat_every_week);
                    int val2 = currentFilter.repeat.repeatDaysOfWeek;
                    if (val2 == 0) {
                        currentFilter.repeat.repeatDaysOfWeek = 1 << DateType.now().dayOfWeek();
                    }
                    pendingIds = null;
                    day = 1;
                    str1 = "";
                    // Walks the seven day bits in order: a mask of 34 (2 + 32) lists days 1 and 5
                    // and leaves pendingIds {1, 5}.
                    for (int i = 0; i < 7; i++, day <<= 1)
                        if ((currentFilter.repeat.repeatDaysOfWeek & day) != 0) {
                            if (str1.length() > 0)
                                str1 = str1.concat(" ");            //  NOT FROM RESOURCES
                            str1 = StringHelpers.newBuilderWith(str1).append(CalendarMain.
								resources.getStringArray(R.array.NamesOfDays)[i].
									substring(0, 2)).toString();		// keep this to 2 chars
							
							// Remember the index of each selected day
    						if (pendingIds == null)
    							pendingIds = new int[1];
    						else {
	    						int[] ids2 = new int[pendingIds.length + 1];
	    						System.arraycopy(pendingIds, 0, ids2, 0, pendingIds.length);
	    						pendingIds = ids2;
                			}
							pendingIds[pendingIds.length - 1] = i;
                        }
                    // With no day found the button shows NotAvailable.
                    onDaysButton.setText(pendingIds == null ?
						CalendarMain.resources.getString(R.string.NotAvailable) : str1);
                }
                else {
                    onDaysLabel.setVisibility(View.GONE);
                    onDaysButton.setVisibility(View.GONE);
                    
					// Types 3 and 4 use the monthly label and types 5 and 6 the yearly one; the
					// yearly types also take repeatMonth from the start date.
					switch (currentFilter.repeat.repeatType) {
					case 3:
					case 4:
						s = CalendarMain.resources.getString(R.string.repeat_every_month);
						break;
					case 5:
					case 6:
						s = CalendarMain.resources.getString(R.string.repeat_every_year);
						currentFilter.repeat.repeatMonth = currentFilter.repeatFilterStartDateTime.month;
					}
                }
                everyItemLabel.setText(s);
            }

            // Repeat type dropdown
            Spinner repeatTypesSpinner = (Spinner) categoryDialog.findViewById(R.id.RepeatTypes);

            // Entries 3 to 6 of RepeatTypeList get suffixes from the start date, so the array must
            // hold at least seven entries.
            String[] values = CalendarMain.resources.getStringArray(R.array.RepeatTypeList);
			
			// Build the labels with repeat type 0, then put the caller's type back
			index = currentFilter.repeat.repeatType;

			// The type is set to 0 while the labels are built so buildRepeatString always converts
			// its clone to the Nth-weekday form, then it is restored.
			currentFilter.repeat.repeatType = 0;
			// Entry 3 gets the Nth-weekday text, entry 4 the day of month, entry 5 the
			// three-letter month and the Nth-weekday text.
			values[3] += " " + buildRepeatString();
			values[4] += " " + currentFilter.repeatFilterStartDateTime.day;
			values[5] += " " +
				CalendarMain.resources.getStringArray(R.array.NamesOfMonths)
					[currentFilter.repeatFilterStartDateTime.month - 1].
						substring(0, 3) + ", " + buildRepeatString();

			// Entry 6 becomes its own text, the three-letter month, and the day legend with the
			// start day.
			builder = new StringBuilder();
			builder.append(values[6]).append(" ");
			builder.append(CalendarMain.resources.getStringArray(R.array.NamesOfMonths)
				[currentFilter.repeatFilterStartDateTime.month - 1].substring(0, 3)).
				append(", ");
			StringHelpers.appendResAndString(CalendarMain.resources, R.string.DayLegend, builder, " ");
			builder.append(currentFilter.repeatFilterStartDateTime.day);
			values[6] = builder.toString();

			// The saved type goes back, so the filter's repeat ends with the type it had before
			// the labels were built.
			currentFilter.repeat.repeatType = index;		// put it back like it was
			
			// Add the "last weekday" entries when needed
			if ((index == 3 ||
				index == 5) &&
				currentFilter.repeat.repeatEnumeration >= 21)
			{
				// For types 3 and 5 with an enumeration of 21 or more, two "last weekday" entries
				// are added using the start date's three-letter day name.
				str1 = CalendarMain.resources.getStringArray(R.array.NamesOfDays)
					[currentFilter.repeatFilterStartDateTime.dayOfWeek()].
					substring(0, 3);

				// The two extra entries go after the existing ones: a seven-entry list gains
				// entries 7 and 8.
				String[] values2 = new String[values.length + 2];
				System.arraycopy(values, 0, values2, 0, values.length);
				values2[values.length] = StringHelpers.appendResWithTwo(
					CalendarMain.resources, R.string.RepeatMonthlyLast,
					new StringBuilder(), " ", str1);

				int newIndex = values.length + 1;
				builder = new StringBuilder();
				StringHelpers.appendResAndString(CalendarMain.resources,
					R.string.RepeatYearlyLast1, builder, " ");
				builder.append(CalendarMain.resources.getStringArray(
					R.array.NamesOfMonths)[currentFilter.repeatFilterStartDateTime.month - 1].
						substring(0, 3)).append(", ");
				values2[newIndex] = StringHelpers.appendResWithTwo(
					CalendarMain.resources, R.string.RepeatYearlyLast2,
					builder, " ", str1);

				// An enumeration of 28 or more selects the matching extra entry: the monthly one
				// for type 3 and the yearly one for type 5.
				if (currentFilter.repeat.repeatEnumeration >= 28) {
					if (index == 3)
						index = values.length;
					else if (index == 5)
						index = newIndex;
				}

				// The longer list replaces the original, so the adapter shows the extra entries.
				values = values2;
			}

			// Fill day and month from the filter's start date
			if (currentFilter.repeat.repeatType == 4)
				currentFilter.repeat.repeatDay = currentFilter.repeatFilterStartDateTime.day;
			else if (currentFilter.repeat.repeatType == 6) {
				// Type 6 takes both day and month from the start date, type 4 only the day and
				// type 5 only the month.
				currentFilter.repeat.repeatDay = currentFilter.repeatFilterStartDateTime.day;
				currentFilter.repeat.repeatMonth = currentFilter.repeatFilterStartDateTime.month;
			}
			else if (currentFilter.repeat.repeatType == 5)
				currentFilter.repeat.repeatMonth = currentFilter.repeatFilterStartDateTime.month;

	        System.currentTimeMillis();
	        
            ArrayAdapter<String> repeatTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
            repeatTypesSpinner.setAdapter(repeatTypeAdapter);
            // index is the filter's own type, or the extra entry chosen above.
            repeatTypesSpinner.setSelection(index);
            repeatTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            repeatTypeAdapter.notifyDataSetChanged();

			// The end-date button reuses FilterClickListener code 13, the code the date section
			// gives its end-date button.
			endDateButton.setOnClickListener(
				new FilterClickListener(this, 13));
			endDateButton.setOnLongClickListener(new FilterLongClickListener(this,
					7));

	        showNextOnlyBox = (CheckBox) categoryDialog.findViewById(R.id.RepeatShowNextOnly);
			rescheduleBox = (CheckBox) categoryDialog.findViewById(R.id.RescheduleFromCheckoff);
	        LinearLayout repeatExceptionPanel = (LinearLayout) categoryDialog.findViewById(R.id.RepeatExceptionPanel);
	        LinearLayout repeatDropdownSection = (LinearLayout) categoryDialog.findViewById(R.id.RepeatDropdownSection);
		    LinearLayout dailyRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.DailyRepeatSection);
		    LinearLayout weeklyRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.WeeklyRepeatSection);
		    LinearLayout monthlyByDayRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.MonthByDayRepeatSection);
		    LinearLayout monthlyByDateRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.MonthByDateRepeatSection);
		    LinearLayout yearlyByDayRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.YearByDayRepeatSection);
		    LinearLayout yearlyByDateRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.YearByDateRepeatSection);
		    LinearLayout irregularRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.IrregularRepeatSection);
		    LinearLayout monthlyByLastDayRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.MonthByLastDayRepeatSection);
		    LinearLayout yearlyByLastDayRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.YearByLastDayRepeatSection);
		    LinearLayout infoRepeatSection = (LinearLayout) categoryDialog.findViewById(R.id.InfoRepeatSection);
	        
	        // Every per-type section and the repeat options not used by filters are hidden; only
	        // the type dropdown section stays visible.
	        showNextOnlyBox.setVisibility(View.GONE);
			rescheduleBox.setVisibility(View.GONE);
	        repeatExceptionPanel.setVisibility(View.GONE);

	        repeatDropdownSection.setVisibility(View.VISIBLE);
		    dailyRepeatSection.setVisibility(View.GONE);
		    weeklyRepeatSection.setVisibility(View.GONE);
		    monthlyByDayRepeatSection.setVisibility(View.GONE);
		    monthlyByDateRepeatSection.setVisibility(View.GONE);
		    yearlyByDayRepeatSection.setVisibility(View.GONE);
		    yearlyByDateRepeatSection.setVisibility(View.GONE);
		    irregularRepeatSection.setVisibility(View.GONE);
		    monthlyByLastDayRepeatSection.setVisibility(View.GONE);
		    yearlyByLastDayRepeatSection.setVisibility(View.GONE);
		    infoRepeatSection.setVisibility(View.GONE);
			
			ImageButton deleteExitButton = (ImageButton) categoryDialog.findViewById(R.id.RemoveRepeatAndExit);
			deleteExitButton.setVisibility(View.GONE);
			
            // Repeat exceptions button
            Button repeatExceptionsButton = (Button) categoryDialog.findViewById(R.id.RepeatExceptions);
            // The exceptions button shows only when the repeat has exceptions.
            repeatExceptionsButton.setVisibility(currentFilter.repeat.exceptionCount == 0 ?
				View.GONE : View.VISIBLE);

			// The offset panel is set up from the filter's repeat, which is non-null at this
			// point.
			RepeatItem localRepeat = currentFilter.repeat;
			if (localRepeat != null)
				CalendarMain.setupRepeatOffsetPanel(categoryDialog,
					localRepeat);
    		return;
    			
		default:
			return;
		}
    }

    @Override
	public final void onResume() {
		// Restamped on every resume, so the value reflects the last time the editor came to the
		// foreground.
		lastChangeTime = CalendarUtils.currentDateTime().getTime();
		
		super.onResume();
    }
    
    /**
     * Saves the parts of currentFilter that onPrepareDialog restores: the text filters, match
     * flags, the start date filter field by field and pendingIndex. The keys must match those read
     * there; SELECTED_FILTER_EXISTS false records that there was no filter.
     */
    @Override
	public final void onSaveInstanceState(Bundle freeze) {
		CalendarUtils.logWithUpdateTriggers(currentActivity,
			"FilterActivity.onSaveInstanceState() called");
		
		if (currentFilter != null) {
			freeze.putBoolean("SELECTED_FILTER_EXISTS", true);
			
			freeze.putString("DESCRIPTIONFILTER", currentFilter.descriptionFilter);
			freeze.putString("NOTEFILTER", currentFilter.noteFilter);
			freeze.putString("LOCATIONFILTER", currentFilter.locationFilter);
			freeze.putBoolean("ANDTEXTSTRINGS", currentFilter.andTextStrings);
			freeze.putBoolean("MATCHCASE", currentFilter.matchCase);
			freeze.putString("DONTFINDFILTER", currentFilter.dontFindFilter);
			
            // The STARTDATEFILTER flag records whether the date fields that follow were written.
            if (currentFilter.startDateFilter != null) {
                freeze.putBoolean("STARTDATEFILTER", true);
                freeze.putInt("STARTDATEFILTERYEAR", currentFilter.startDateFilter.year);
                freeze.putInt("STARTDATEFILTERMONTH", currentFilter.startDateFilter.month);
                freeze.putInt("STARTDATEFILTERDAY", currentFilter.startDateFilter.day);
                freeze.putBoolean("STARTDATEFILTERTIMED", currentFilter.startDateFilter.timed);
                freeze.putInt("STARTDATEFILTERHOUR", currentFilter.startDateFilter.hour);
                freeze.putInt("STARTDATEFILTERMINUTE", currentFilter.startDateFilter.minute);
                freeze.putInt("STARTDATEFILTERSECOND", currentFilter.startDateFilter.second);
                freeze.putInt("STARTDATEFILTERLOCALE", currentFilter.startDateFilter.localeID);
            }
            else
                freeze.putBoolean("STARTDATEFILTER", false);

            // pendingIndex is written only when a filter exists, matching the restore, which reads
            // it only in that case.
            freeze.putInt("SELECTED_FILTER_INDEX", pendingIndex);
		}
		else
			freeze.putBoolean("SELECTED_FILTER_EXISTS", false);

		super.onSaveInstanceState(freeze);
    }

  } /*class FilterActivity*/

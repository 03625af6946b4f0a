/*
 * Handles long presses on the filter screen, with the action code fixed at construction choosing
 * one branch of a single switch. Most branches change the shared static advance offsets on
 * CalendarMain (days, hours, minutes) by larger steps than a tap would, clamp them, and then call
 * FilterActivity.updateAdvanceTime(true) to show the result. The other branches reset the date
 * pad's year, report week and day of year for a pressed day button and pin that date, set the hour
 * from an hour button, clear the icon search, import filter files, or open the occurrences view
 * for a repeating filter. Every branch returns true, so each long press is consumed.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.StringHelpers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

/**
 * Specialized instances of OnLongClickListener.
 * The action field indicates which variation is used.
 */
public final class FilterLongClickListener
        implements View.OnLongClickListener
{
    /**
     * Selects the switch branch: 0 to 14 each have their own case, and any other value runs the
     * default branch.
     */
    public final int action;
    /**
     * Used only by the branches that need instance calls (11, 12, 13); the rest work on
     * FilterActivity's static fields.
     */
    public final FilterActivity activity;

    public FilterLongClickListener(final FilterActivity activity, final int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(final View view)
    {
        switch (this.action)
        {
            case 0:

                // Truncates to a whole number of weeks, then adds ten weeks; for example 17 days
                // becomes 7 * 2 + 70 = 84.
                CalendarMain.advanceDays = 7 * (CalendarMain.advanceDays / 7) + 70;
                FilterActivity.updateAdvanceTime(true);
                return true;

            case 1:

                // Truncates to whole weeks and subtracts ten weeks, floored at zero; 100 gives 98
                // - 70 = 28, while 17 gives 14 - 70 = -56, which is clamped to 0.
                CalendarMain.advanceDays = 7 * (CalendarMain.advanceDays / 7) - 70;
                if (CalendarMain.advanceDays < 0)
                    CalendarMain.advanceDays = 0;

                FilterActivity.updateAdvanceTime(true);
                return true;

            case 2:

                // Adds ten days with no upper bound, unlike the hour and minute branches, which
                // are capped.
                CalendarMain.advanceDays = 10 + CalendarMain.advanceDays;
                FilterActivity.updateAdvanceTime(true);
                return true;

            case 3:

                // Subtracts ten days and floors at zero, so 4 days becomes 0 rather than -6.
                CalendarMain.advanceDays = -10 + CalendarMain.advanceDays;
                if (CalendarMain.advanceDays < 0)
                    CalendarMain.advanceDays = 0;

                FilterActivity.updateAdvanceTime(true);
                return true;

            case 4:

                // Hours are capped at 23, so 18 + 10 = 28 is stored as 23.
                CalendarMain.advanceHours = 10 + CalendarMain.advanceHours;
                if (CalendarMain.advanceHours > 23)
                    CalendarMain.advanceHours = 23;

                FilterActivity.updateAdvanceTime(true);
                return true;

            case 5:

                CalendarMain.advanceHours = -10 + CalendarMain.advanceHours;
                if (CalendarMain.advanceHours < 0)
                    CalendarMain.advanceHours = 0;

                FilterActivity.updateAdvanceTime(true);
                return true;

            case 6:

                // Minutes are capped at 59, so 55 + 10 is stored as 59.
                CalendarMain.advanceMinutes = 10 + CalendarMain.advanceMinutes;
                if (CalendarMain.advanceMinutes > 59)
                    CalendarMain.advanceMinutes = 59;

                FilterActivity.updateAdvanceTime(true);
                return true;

            case 7:
                // Nothing happens unless the current filter has a repeat with a non-zero type; the
                // repeat is passed to readRepeatDialog before the occurrences dialog opens.
                if (FilterActivity.currentFilter.repeat != null && FilterActivity.currentFilter.repeat.repeatType != 0)
                {
                    CalendarMain.readRepeatDialog(FilterActivity.categoryDialog, FilterActivity.currentFilter.repeat);
                    CalendarUtils.showOccurrencesDialog(FilterActivity.currentActivity, true);
                }
                return true;

            case 8:

                // Subtracts ten minutes and floors at zero, mirroring the hour decrease in case 5.
                CalendarMain.advanceMinutes = -10 + CalendarMain.advanceMinutes;
                if (CalendarMain.advanceMinutes < 0)
                    CalendarMain.advanceMinutes = 0;

                FilterActivity.updateAdvanceTime(true);
                return true;

            case 9:
                if (FilterActivity.dateType != null)
                {
                    // Only the year is replaced with the current one; month and day are kept, then
                    // the pad is redrawn from dateType.
                    FilterActivity.dateType.year = DateType.today().year;
                    CalendarUtils.updateDatePad(FilterActivity.dateDialog, FilterActivity.dateType);
                }
                return true;

            case 10:

                // The tag must hold an Integer week offset; a null tag fails when unboxed. A
                // negative tag moves back a month, a positive one moves forward, and zero keeps
                // the month.
                final int weeks = (Integer) view.getTag();
                final TextView dayButton = (Button) view;
                // Works on a clone of the shared date; the day comes from the number shown on the
                // pressed button.
                DateType startDate = (DateType) FilterActivity.dateType.clone();
                startDate.day = AppSettings.parseNumber(dayButton.getText().toString());
                if (weeks < 0)
                    startDate.addMonths(-1);
                else if (weeks > 0)
                    startDate.addMonths(1);

                int startWeekNumber = startDate.weekOfYear();
                // A copy with month and day set to 1 serves as January 1 of the same year as the
                // pressed date.
                DateType jan1 = (DateType) startDate.clone();
                jan1.month = 1;
                jan1.day = 1;
                // Day of year: days since Jan 1, plus one.
                final int dayofYear = 1 + startDate.daysFrom(jan1);
                // The toast reads the week label and number, then the day-of-year label and
                // number, joined by ", ".
                final StringBuilder message = new StringBuilder();
                StringHelpers.appendLabelValue(CalendarMain.resources, R.string.week_colon, message, " ", startWeekNumber);
                CalendarMain.showToastMessage(
                        message
                                .append(", ")
                                .append(CalendarMain.resources.getString(R.string.DayOfYear_colon))
                                .append(" ")
                                .append(dayofYear)
                                .toString()
                );

                // The adjusted date, including any month shift, is the one pinned.
                CalendarUtils.addPinnedDate(FilterActivity.currentActivity, startDate);
                return true;

            case 11:

                int viewID = view.getId();
                // The index of the matching id in hourButtonIds becomes the hour, with minutes
                // reset to 0; if no id matches, the date is left unchanged.
                for (int ct = 0; ct < CalendarMain.hourButtonIds.length; ct++)
                {
                    if (viewID == CalendarMain.hourButtonIds[ct])
                    {
                        FilterActivity.dateType.hour = ct;
                        FilterActivity.dateType.minute = 0;
                        activity.refreshRepeatTime();
                        break;
                    }
                }

                return true;

            case 12:
                // Clears the icon search text and the stored find string, hides the keyboard, and
                // returns to icon page 1.
                CalendarMain.hideKeyboard(FilterActivity.pendingActivity);
                final EditText findIcon = (EditText) FilterActivity.iconDialog.findViewById(R.id.IconFindText);
                findIcon.setText("");
                findIcon.requestFocus();
                final InputMethodManager imm = (InputMethodManager) FilterActivity.currentActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findIcon.getWindowToken(), 0);
                CalendarMain.findIconString = "";
                CalendarMain.iconPage = 1;
                activity.showIconPage(1);
                return true;

            case 13:

                // Imports files with the ".fil" extension, then opens dialog 0 on the activity.
                FilterActivity.importFilterFiles(activity, ".fil");

                activity.showDialog(0);
                return true;

            case 14:
                // Adds the day count returned for preset 10, with no clamping.
                CalendarMain.advanceDays = CalendarMain.advanceDays + CalendarMain.daysUntilPreset(10);
                FilterActivity.updateAdvanceTime(true);
                return true;

            default:
                // Runs for every action code above 14. If the result drops below zero, it resets
                // days, hours and minutes all to zero, whereas the other decrease branches clamp
                // only their own field.
                CalendarMain.advanceDays = CalendarMain.advanceDays + CalendarMain.daysUntilPreset(-10);
                if (CalendarMain.advanceDays < 0)
                {
                    CalendarMain.advanceDays = 0;
                    CalendarMain.advanceHours = 0;
                    CalendarMain.advanceMinutes = 0;
                }
                FilterActivity.updateAdvanceTime(true);
                return true;
        }
    }
}

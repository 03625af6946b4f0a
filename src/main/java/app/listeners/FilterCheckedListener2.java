/*
 * Reacts to checkbox changes in the filter dialogs through action codes 0 to 28 and a default.
 * Most codes act only when a box is unchecked. Codes 0, 20 and 21 then check a partner box, and
 * the rest pass the activity to a FilterActivity helper chosen by code range. Codes 1 and 2 also
 * change currentFilter: 1, when checked, clears the icon radio group and the icon fields and opens
 * dialog 7; 2 shows or hides the separate task settings section.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class FilterCheckedListener2 implements CompoundButton.OnCheckedChangeListener {

    /**
     * Codes 3 to 7 call ensureRepeatSelected2, 8 to 12 ensureStatusSelected2, 13 to 16
     * ensureTaskTypeSelected, 17 to 19 ensureTaskDueSelected, 22 to 26 ensureRepeatChecked, and
     * 27, 28 and every other code ensureStatusChecked.
     */
    public final int action;
    public final FilterActivity activity;

    public FilterCheckedListener2(FilterActivity a, int b) {
        action = b;
        activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(action) {
            case 0:
                // Unchecking this box checks FilterFloatTimed in dueDialog; checking it does
                // nothing.
                if (!isChecked) {
                    CheckBox allDayBox = FilterActivity.dueDialog.findViewById(R.id.FilterFloatTimed);
                    allDayBox.setChecked(true);
                }
                return;
            case 1:
                // Runs only when the box is checked and categoryDialog2 exists: icon1 to icon4
                // become -1 and iconSelection becomes -2 before dialog 7 opens.
                if (FilterActivity.categoryDialog2 != null && isChecked) {
                    RadioGroup radioGroup = FilterActivity.categoryDialog2.findViewById(R.id.RadioIconGroup);
                    radioGroup.clearCheck();
                    FilterActivity.currentFilter.icon1 = -1;
                    FilterActivity.currentFilter.icon2 = -1;
                    FilterActivity.currentFilter.icon3 = -1;
                    FilterActivity.currentFilter.icon4 = -1;
                    FilterActivity.currentFilter.iconSelection = -2;
                    activity.showDialog(7);
                }
                return;
            case 2:
                LinearLayout filterSection = FilterActivity.taskDialog.findViewById(R.id.TasksSeparateSettingsSection);
                if (FilterActivity.taskDialog != null) {
                    // Checking shows the section, marks the filter as having separate task
                    // settings and opens dialog 6; unchecking hides the section with INVISIBLE, so
                    // its space stays in the layout, and calls copyApptToTaskFilter.
                    if (isChecked) {
                        filterSection.setVisibility(View.VISIBLE);
                        FilterActivity.currentFilter.taskHasSeparateSettingsFilter = true;
                        activity.showDialog(6);
                    } else {
                        filterSection.setVisibility(View.INVISIBLE);
                        FilterActivity.currentFilter.taskHasSeparateSettingsFilter = false;
                        activity.copyApptToTaskFilter();
                    }
                }
                return;
            case 3:
                // Codes 3 to 7 share this handler, and only unchecking calls it, so turning a box
                // on never triggers it.
                if (!isChecked)
                    FilterActivity.ensureRepeatSelected2(activity);
                return;
            case 4:
                if (!isChecked)
                    FilterActivity.ensureRepeatSelected2(activity);
                return;
            case 5:
                if (!isChecked)
                    FilterActivity.ensureRepeatSelected2(activity);
                return;
            case 6:
                if (!isChecked)
                    FilterActivity.ensureRepeatSelected2(activity);
                return;
            case 7:
                if (!isChecked)
                    FilterActivity.ensureRepeatSelected2(activity);
                return;
            case 8:
                // Codes 8 to 12 call ensureStatusSelected2, again only when a box is turned off.
                if (!isChecked)
                    FilterActivity.ensureStatusSelected2(activity);
                return;
            case 9:
                if (!isChecked)
                    FilterActivity.ensureStatusSelected2(activity);
                return;
            case 10:
                if (!isChecked)
                    FilterActivity.ensureStatusSelected2(activity);
                return;
            case 11:
                if (!isChecked)
                    FilterActivity.ensureStatusSelected2(activity);
                return;
            case 12:
                if (!isChecked)
                    FilterActivity.ensureStatusSelected2(activity);
                return;
            case 13:
                // Codes 13 to 16 call ensureTaskTypeSelected when unchecked.
                if (!isChecked)
                    FilterActivity.ensureTaskTypeSelected(activity);
                return;
            case 14:
                if (!isChecked)
                    FilterActivity.ensureTaskTypeSelected(activity);
                return;
            case 15:
                if (!isChecked)
                    FilterActivity.ensureTaskTypeSelected(activity);
                return;
            case 16:
                if (!isChecked)
                    FilterActivity.ensureTaskTypeSelected(activity);
                return;
            case 17:
                // Codes 17 to 19 call ensureTaskDueSelected when unchecked.
                if (!isChecked)
                    FilterActivity.ensureTaskDueSelected(activity);
                return;
            case 18:
                if (!isChecked)
                    FilterActivity.ensureTaskDueSelected(activity);
                return;
            case 19:
                if (!isChecked)
                    FilterActivity.ensureTaskDueSelected(activity);
                return;
            case 20:
                // Code 20 checks FilterTaskUntimed and code 21 checks FilterTaskTimed on uncheck;
                // if that box is already checked, setChecked(true) changes nothing and fires no
                // listener.
                if (!isChecked) {
                    CheckBox filterUntimedBox = FilterActivity.taskDialog.findViewById(R.id.FilterTaskUntimed);
                    filterUntimedBox.setChecked(true);
                }
                return;
            case 21:
                if (!isChecked) {
                    CheckBox filterTimedBox = FilterActivity.taskDialog.findViewById(R.id.FilterTaskTimed);
                    filterTimedBox.setChecked(true);
                }
                return;
            case 22:
                // Codes 22 to 26 call ensureRepeatChecked when unchecked.
                if (!isChecked)
                    FilterActivity.ensureRepeatChecked(activity);
                return;
            case 23:
                if (!isChecked)
                    FilterActivity.ensureRepeatChecked(activity);
                return;
            case 24:
                if (!isChecked)
                    FilterActivity.ensureRepeatChecked(activity);
                return;
            case 25:
                if (!isChecked)
                    FilterActivity.ensureRepeatChecked(activity);
                return;
            case 26:
                if (!isChecked)
                    FilterActivity.ensureRepeatChecked(activity);
                return;
            case 27:
                // Codes 27 and 28 call ensureStatusChecked when unchecked.
                if (!isChecked)
                    FilterActivity.ensureStatusChecked(activity);
                return;
            case 28:
                if (!isChecked)
                    FilterActivity.ensureStatusChecked(activity);
                return;
            default:
                // Any code above 28, or below 0, lands here.
                if (!isChecked)
                    FilterActivity.ensureStatusChecked(activity);
        }
    }
}

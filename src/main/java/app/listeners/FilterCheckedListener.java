/*
 * Responds to check changes on the filter dialogs' boxes, dispatching on the type fixed at
 * construction. Turning a box on does nothing, except for type 11. Types 5 to 10 come in pairs,
 * and clearing one box sets its partner in the same dialog; the remaining types hand the whole
 * group to a FilterActivity helper. Type 11 instead shows or hides the separate float settings
 * section and sets currentFilter.floatHasSeparateSettingsFilter to match. The dialogs are read
 * from static FilterActivity fields, so the one holding each box must be open.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class FilterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the case in onCheckedChanged. Values 0 to 27 have explicit cases, and every larger
     * value falls to the default, which is handled like 26 and 27.
     */
    public final int type;
    public final FilterActivity activity;

    public FilterCheckedListener(FilterActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a filter box either re-checks its counterpart or lets the activity keep its group valid
        switch (this.type) {
            // Type groups: 0 status (Absent), 1-4 type, 5/6 timed vs untimed, 7/8 advance, 9/10
            // alarm, 11 float settings, 12-16 repeat, 17-21 status, 22-25 type, 26 and up due.
            case 0:
                if (isChecked) {
                    return;
                }
                // Type 0 alone uses ensureStatusChecked; types 17 to 21 go through
                // ensureStatusSelected instead.
                FilterActivity.ensureStatusChecked(this.activity);
                return;
            case 1:
                if (isChecked) {
                    return;
                }
                // Types 1 to 4 all reach ensureTypeChecked, while types 22 to 25 use
                // ensureTypeSelected.
                FilterActivity.ensureTypeChecked(this.activity);
                return;
            case 2:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureTypeChecked(this.activity);
                return;
            case 3:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureTypeChecked(this.activity);
                return;
            case 4:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureTypeChecked(this.activity);
                return;
            // Clearing Timed turns Untimed on. If Untimed was off it flips, and its own listener
            // (type 6) sees isChecked true and returns, so the pair cannot loop. If Untimed was
            // already on, setChecked(true) changes nothing and raises no event.
            case 5:
                if (isChecked) {
                    return;
                }
                ((CheckBox) FilterActivity.apptFilterDialog.findViewById(R.id.FilterApptUntimed)).setChecked(true);
                return;
            case 6:
                if (isChecked) {
                    return;
                }
                ((CheckBox) FilterActivity.apptFilterDialog.findViewById(R.id.FilterApptTimed)).setChecked(true);
                return;
            // Same pairing in dateDialog2: the advance boxes here, and the alarm boxes in types 9
            // and 10.
            case 7:
                if (isChecked) {
                    return;
                }
                ((CheckBox) FilterActivity.dateDialog2.findViewById(R.id.FilterHasNoAdvance)).setChecked(true);
                return;
            case 8:
                if (isChecked) {
                    return;
                }
                ((CheckBox) FilterActivity.dateDialog2.findViewById(R.id.FilterHasAdvance)).setChecked(true);
                return;
            case 9:
                if (isChecked) {
                    return;
                }
                ((CheckBox) FilterActivity.dateDialog2.findViewById(R.id.FilterHasNoAlarm)).setChecked(true);
                return;
            case 10:
                if (isChecked) {
                    return;
                }
                ((CheckBox) FilterActivity.dateDialog2.findViewById(R.id.FilterHasAlarm)).setChecked(true);
                return;
            case 11:
                // The section's view is looked up from dueDialog first. Checking uses visibility 0
                // (VISIBLE) and opens dialog 3 after setting the flag. Unchecking uses 4
                // (INVISIBLE), which keeps the section's space in the layout.
                LinearLayout floatOptionsView = (LinearLayout) FilterActivity.dueDialog.findViewById(R.id.FloatSeparateSettingsSection);
                if (FilterActivity.dueDialog != null) {
                    if (isChecked) {
                        floatOptionsView.setVisibility(0);
                        FilterActivity.currentFilter.floatHasSeparateSettingsFilter = true;
                        this.activity.showDialog(3);
                    } else {
                        floatOptionsView.setVisibility(4);
                        // The float filter is overwritten from the appointment settings before the
                        // flag is cleared, so the float side ends up matching the appointment
                        // side.
                        FilterActivity.copyApptToFloatFilter();
                        FilterActivity.currentFilter.floatHasSeparateSettingsFilter = false;
                    }
                }
                return;
            case 12:
                if (isChecked) {
                    return;
                }
                // Repeat boxes 12 to 16 share this one helper.
                FilterActivity.ensureRepeatSelected(this.activity);
                return;
            case 13:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureRepeatSelected(this.activity);
                return;
            case 14:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureRepeatSelected(this.activity);
                return;
            case 15:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureRepeatSelected(this.activity);
                return;
            case 16:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureRepeatSelected(this.activity);
                return;
            case 17:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureStatusSelected(this.activity);
                return;
            case 18:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureStatusSelected(this.activity);
                return;
            case 19:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureStatusSelected(this.activity);
                return;
            case 20:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureStatusSelected(this.activity);
                return;
            case 21:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureStatusSelected(this.activity);
                return;
            case 22:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureTypeSelected(this.activity);
                return;
            case 23:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureTypeSelected(this.activity);
                return;
            case 24:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureTypeSelected(this.activity);
                return;
            case 25:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureTypeSelected(this.activity);
                return;
            case 26:
                if (isChecked) {
                    return;
                }
                // Types 26, 27 and anything above share ensureDueSelected.
                FilterActivity.ensureDueSelected(this.activity);
                return;
            case 27:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureDueSelected(this.activity);
                return;
            default:
                if (isChecked) {
                    return;
                }
                FilterActivity.ensureDueSelected(this.activity);
                return;
        }
    }
}

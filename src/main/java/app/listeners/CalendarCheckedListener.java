/*
 * Handles checkbox changes for several dialogs, with the action number fixed at construction
 * choosing one branch of a single switch. Most branches write straight into static CalendarMain
 * state, mainly the record being edited (filterRecord), and look up their views in the static
 * helpDialog or editDialog. The four font branches make their checkboxes behave like radio buttons
 * and preview sizes on a sample text view. The task, tasks-database and advance branches keep the
 * edit dialog's visible fields in step with the record's floating and advance parts.
 */
package app.listeners;

import BraviVan.AdvanceType;
import BraviVan.CALrec;
import BraviVan.FloatType;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

/**
 * Checkbox handler shared by several dialogs; action picks the behaviour. Cases work on static
 * CalendarMain state: filterRecord, editDialog and helpDialog.
 */
public final class CalendarCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the branch in onCheckedChanged: 0 the slider lock key, 1 to 4 the font size boxes, 5
     * to 11 edit dialog fields, and any other value the subordinate template toggle.
     */
    public final int action;
    /**
     * Activity passed on to setDueDateVisible in the task branches and used to reopen dialog 36 in
     * the default branch.
     */
    public final CalendarMain calendar;

    public CalendarCheckedListener(CalendarMain calendar, int action) {
        this.action = action;
        this.calendar = calendar;
    }
    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean bool) {
        switch(action){
        case 0:
            CalendarUtils.isPrefOff(CalendarMain.appContext, "Checkbox to Lock Sliders", true);
            break;

        case 1:
            // Small font box. Checking it unchecks the other three before previewing 10 px text,
            // so any uncheck callback that restores the saved size runs first and is then
            // overwritten. Unchecking falls back to the size of the saved font style.
            if (bool) {
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.LargeFontCheckBox)).setChecked(false);
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.NormalFontCheckBox)).setChecked(false);
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.HugeFontCheckBox)).setChecked(false);
                ((TextView) CalendarMain.helpDialog.findViewById(R.id.SampleDayViewFont)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 10F);
            } else {
                ((TextView) CalendarMain.helpDialog.findViewById(R.id.SampleDayViewFont)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getFontStyle(AppSettings.fontStyleKey).ts);
            }
            break;

        case 2:
            // Normal font box, same pattern as the small one but with a 24 px preview.
            if (bool) {
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.SmallFontCheckBox)).setChecked(false);
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.LargeFontCheckBox)).setChecked(false);
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.HugeFontCheckBox)).setChecked(false);
                ((TextView) CalendarMain.helpDialog.findViewById(R.id.SampleDayViewFont)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 24F);
            } else {
                ((TextView) CalendarMain.helpDialog.findViewById(R.id.SampleDayViewFont)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getFontStyle(AppSettings.fontStyleKey).ts);
            }
            break;

        case 3:
            // Large font box, same pattern with a 68 px preview.
            if (bool) {
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.SmallFontCheckBox)).setChecked(false);
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.NormalFontCheckBox)).setChecked(false);
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.HugeFontCheckBox)).setChecked(false);
                ((TextView) CalendarMain.helpDialog.findViewById(R.id.SampleDayViewFont)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 68F);
            } else {
                ((TextView) CalendarMain.helpDialog.findViewById(R.id.SampleDayViewFont)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getFontStyle(AppSettings.fontStyleKey).ts);
            }
            break;

        case 4:
            // Huge font box, same pattern with an 80 px preview.
            if (bool) {
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.SmallFontCheckBox)).setChecked(false);
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.LargeFontCheckBox)).setChecked(false);
                ((CheckBox) CalendarMain.helpDialog.findViewById(R.id.NormalFontCheckBox)).setChecked(false);
                ((TextView) CalendarMain.helpDialog.findViewById(R.id.SampleDayViewFont)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 80F);
            } else {
                ((TextView) CalendarMain.helpDialog.findViewById(R.id.SampleDayViewFont)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getFontStyle(AppSettings.fontStyleKey).ts);
            }
            break;

        case 5:
            // The state is stored only while a record is being edited; with no filterRecord the
            // change has no effect.
            if (CalendarMain.filterRecord != null)
                CalendarMain.filterRecord.repeat.showNextRepeatOnly = bool;
            break;

        case 6:
            // Needs both a record and its floating part; a record without a floating part ignores
            // the change.
            if (CalendarMain.filterRecord != null) {
                if (CalendarMain.filterRecord.floating != null)
                    CalendarMain.filterRecord.floating.rescheduleFromCheckoff = bool;
            }
            break;

        case 7:
            // applyToAll may only be switched on while no template is selected. Otherwise the flag
            // and the box are forced off and a toast is shown. The setChecked(false) re-enters
            // this branch with bool false, which calls setChecked(false) again on a box that is
            // already unchecked; CompoundButton fires no callback for an unchanged state, so the
            // re-entry stops there.
            if (CalendarMain.noTemplateSelected()) {
                CalendarMain.applyToAll = bool;
            } else {
                CalendarMain.applyToAll = false;
                compoundbutton.setChecked(false);
                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoExceptionsSinceMSRepeatPresent));
            }
            break;

        case 8:
            // Task toggle for the edit dialog. Unchecked turns the record into a plain entry and
            // checked into a floating task, and the urgency, priority and appointment type fields
            // follow the hide settings for whichever kind results. While isAlarmHandled is set,
            // the category reset, the Task uncheck, the urgency and priority defaults and the
            // advance clearing are skipped.
            if (CalendarMain.filterRecord != null) {
                if (CalendarMain.editDialog != null) {
                    // float1 is the Task checkbox and check the Advance checkbox; the branches
                    // below show one of them and hide the other.
                    CheckBox float1 = (CheckBox) CalendarMain.editDialog.findViewById(R.id.Task);
                    CheckBox check = (CheckBox) CalendarMain.editDialog.findViewById(R.id.Advance);
                    Spinner prioritySpinner = (Spinner) CalendarMain.editDialog.findViewById(R.id.Priority);
                    TextView priorityTextView = (TextView) CalendarMain.editDialog.findViewById(R.id.PriorityLabel);
                    Spinner urgencySpinner = (Spinner) CalendarMain.editDialog.findViewById(R.id.Urgency);
                    TextView urgencyTextView = (TextView) CalendarMain.editDialog.findViewById(R.id.UrgencyLabel);
                    LinearLayout apptTypeLinearLayout = (LinearLayout) CalendarMain.editDialog.findViewById(R.id.ApptType);
                    if (!bool) {
                        if (!CalendarMain.isAlarmHandled) {
                            // A record with databaseID below 4 whose floating part came from the
                            // tasks database falls back to the single category 0 with the unfiled
                            // label, and its databaseID drops to 0.
                            if (CalendarMain.filterRecord.databaseID < 4 && CalendarMain.filterRecord.floating != null && CalendarMain.filterRecord.floating.fromTasksDatabase) {
                                CalendarMain.filterRecord.categoriesAsString = CalendarMain.resources.getString(R.string.unfiled_category);
                                CalendarMain.filterRecord.categories = new int[1];
                                CalendarMain.filterRecord.categories[0] = 0;
                                ((Button) CalendarMain.editDialog.findViewById(R.id.Category)).setText(CalendarMain.filterRecord.categoriesAsString);
                                CalendarMain.filterRecord.databaseID = 0;
                            }
                        }
                        // Plain entry layout: the Advance box is shown but unchecked, and the
                        // floating part is dropped only after that uncheck.
                        float1.setVisibility(View.GONE);
                        check.setVisibility(View.VISIBLE);
                        check.setChecked(false);
                        CalendarMain.filterRecord.floating = null;
                        // The literals 0 and 8 passed to setVisibility are View.VISIBLE and
                        // View.GONE. Each field is hidden when its non-task hide setting is on.
                        if (AppSettings.isHidden(AppSettings.hideUrgencyNonTask)) {
                            urgencySpinner.setVisibility(8);
                            urgencyTextView.setVisibility(8);
                        } else {
                            urgencySpinner.setVisibility(0);
                            urgencyTextView.setVisibility(0);
                        }
                        if (AppSettings.isHidden(AppSettings.hidePriorityNonTask)) {
                            prioritySpinner.setVisibility(8);
                            priorityTextView.setVisibility(8);
                        } else {
                            prioritySpinner.setVisibility(0);
                            priorityTextView.setVisibility(0);
                        }
                        if (AppSettings.isHidden(AppSettings.hideApptTypeNonTask)) {
                            apptTypeLinearLayout.setVisibility(View.GONE);
                        } else {
                            apptTypeLinearLayout.setVisibility(0);
                        }
                        // lastAdvanceGenerated is cleared in this branch whether or not
                        // isAlarmHandled is set.
                        CalendarMain.filterRecord.lastAdvanceGenerated = null;
                    } else {
                        // Task layout: the Task box is shown, while the Advance box and its day
                        // button are hidden.
                        float1.setVisibility(0);
                        if (!CalendarMain.isAlarmHandled)
                            float1.setChecked(false);
                        check.setVisibility(8);
                        ((Button) CalendarMain.editDialog.findViewById(R.id.AdvanceDays)).setVisibility(8);
                        // An urgency of "[" is treated as unset and replaced by the stored default
                        // before the spinner is positioned.
                        if (!CalendarMain.isAlarmHandled && CalendarMain.filterRecord.urgency.equalsIgnoreCase("[")) {
                            CalendarMain.filterRecord.urgency = AppSettings.getDefaultUrgency(AppSettings.defaultUrgencyKey);
                        }
                        if (AppSettings.isHidden(AppSettings.hideUrgencyTask)) {
                            urgencySpinner.setVisibility(8);
                            urgencyTextView.setVisibility(8);
                        } else {
                            urgencySpinner.setVisibility(0);
                            urgencyTextView.setVisibility(0);
                            // Spinner position 0 stands for unset, so real urgencies are shifted
                            // by one. A match at urgencyCodes index 2 selects position 3.
                            if (CalendarMain.filterRecord.urgency.equalsIgnoreCase("["))
                                urgencySpinner.setSelection(0);
                            else
                                urgencySpinner.setSelection(CalendarUtils.indexOfIgnoreCase(CalendarMain.filterRecord.urgency, CALrec.urgencyCodes) + 1);
                        }
                        if (!CalendarMain.isAlarmHandled) {
                            // Priority 10 is treated as unset and is replaced by the default
                            // priority.
                            if (CalendarMain.filterRecord.priority == 10)
                                CalendarMain.filterRecord.priority = AppSettings.getDefaultPriority(AppSettings.defaultPriorityKey);
                        }
                        if (AppSettings.isHidden(AppSettings.hidePriorityTask)) {
                            prioritySpinner.setVisibility(8);
                            priorityTextView.setVisibility(8);
                        } else {
                            prioritySpinner.setVisibility(0);
                            priorityTextView.setVisibility(0);
                            // Spinner position 0 stands for priority 10; any other priority is
                            // used directly as the position, so priority 3 selects position 3.
                            if (CalendarMain.filterRecord.priority == 10)
                                prioritySpinner.setSelection(0);
                            else
                                prioritySpinner.setSelection(CalendarMain.filterRecord.priority);
                        }
                        if (AppSettings.isHidden(AppSettings.hideApptTypeTask))
                            apptTypeLinearLayout.setVisibility(View.GONE);
                        else
                            apptTypeLinearLayout.setVisibility(0);
                        // Becoming a task makes sure a floating part exists and keeps one already
                        // present. The advance is dropped unless isAlarmHandled is set.
                        if (CalendarMain.filterRecord.floating == null)
                            CalendarMain.filterRecord.floating = new FloatType();
                        if (!CalendarMain.isAlarmHandled)
                            CalendarMain.filterRecord.advance = null;
                    }
                    // Both directions refresh the status icon and pass the new checked state on to
                    // setDueDateVisible.
                    CalendarMain.setStatusIcon((ImageView) CalendarMain.editDialog.findViewById(R.id.FloatTaskIcon));
                    CalendarMain.setDueDateVisible(calendar, CalendarMain.editDialog, bool);
                }
            }
            break;

        case 9:
            if (CalendarMain.filterRecord != null) {
                if (CalendarMain.editDialog != null) {
                    // Tasks-database toggle. Unless isAlarmHandled is set, a record with
                    // databaseID below 4 is reset to the unfiled category, whichever way the box
                    // moves.
                    if (!CalendarMain.isAlarmHandled && CalendarMain.filterRecord.databaseID < 4) {
                        CalendarMain.filterRecord.categories = new int[1];
                        CalendarMain.filterRecord.categories[0] = 0;
                        CalendarMain.filterRecord.categoriesAsString = CalendarMain.resources.getString(R.string.unfiled_category);
                        ((Button) CalendarMain.editDialog.findViewById(R.id.Category)).setText(CalendarMain.filterRecord.categoriesAsString);
                    }
                    CheckBox checkbox1 = (CheckBox) CalendarMain.editDialog.findViewById(R.id.Advance);
                    if (bool) {
                        // Only IDs 0 and 1 are swapped: checking moves 0 to 1, unchecking moves 1
                        // to 0, and any other ID, such as 2, stays as it is. The Advance box is
                        // offered only while this box is checked.
                        if (CalendarMain.filterRecord.databaseID == 0)
                            CalendarMain.filterRecord.databaseID = 1;
                        checkbox1.setVisibility(0);
                    } else {
                        if (CalendarMain.filterRecord.databaseID == 1)
                            CalendarMain.filterRecord.databaseID = 0;
                        checkbox1.setVisibility(8);
                        ((Button) CalendarMain.editDialog.findViewById(R.id.AdvanceDays)).setVisibility(8);
                    }
                    // A floating part is created if needed, so fromTasksDatabase can be stored in
                    // either direction. Due date visibility is requested with true both ways.
                    if (CalendarMain.filterRecord.floating == null)
                        CalendarMain.filterRecord.floating = new FloatType();
                    CalendarMain.filterRecord.floating.fromTasksDatabase = bool;
                    CalendarMain.setStatusIcon((ImageView) CalendarMain.editDialog.findViewById(R.id.FloatTaskIcon));
                    CalendarMain.setDueDateVisible(calendar, CalendarMain.editDialog, true);
                }
            }
            break;

        case 10:
            // Advance box. The day button is shown with a one-day label when checked and hidden
            // when unchecked, whatever suppressAdvance holds.
            Button advanceDays = (Button) CalendarMain.editDialog.findViewById(R.id.AdvanceDays);
            if (bool) {
                advanceDays.setVisibility(0);
                advanceDays.setText("1" + CalendarMain.resources.getString(R.string.abbreviation_for_day));
                // suppressAdvance is a one-shot flag. If it is set, this change clears it and
                // leaves the record's advance untouched, so a change made while it is set only
                // updates the views.
                if (CalendarMain.suppressAdvance)
                    CalendarMain.suppressAdvance = false;
                else {
                    if (CalendarMain.filterRecord != null) {
                        // A new advance starts at -86400 seconds, which is minus one day (24 × 60
                        // × 60) and matches the "1" day label. An existing advance keeps its
                        // value.
                        if (CalendarMain.filterRecord.advance == null) {
                            CalendarMain.filterRecord.advance = new AdvanceType();
                            CalendarMain.filterRecord.advance.advanceSeconds = -86400;
                        } else {
                            CalendarMain.filterRecord.advance.advanceSeconds = CalendarMain.filterRecord.advance.advanceSeconds;
                        }
                    }
                }
            } else {
                advanceDays.setVisibility(8);
                if (CalendarMain.suppressAdvance) {
                    CalendarMain.suppressAdvance = false;
                } else {
                    // Unchecking removes the advance and lastAdvanceGenerated together.
                    if (CalendarMain.filterRecord != null) {
                        CalendarMain.filterRecord.advance = null;
                        CalendarMain.filterRecord.lastAdvanceGenerated = null;
                    }
                }
            }
            break;

        case 11:
            if (CalendarMain.filterRecord != null && CalendarMain.editDialog != null) {
                // The stored secret flag drives the lock icon: the lock drawable when set, and no
                // image when cleared.
                CalendarMain.filterRecord.secret = bool;
                ImageView imageview = (ImageView) CalendarMain.editDialog.findViewById(R.id.EditLockIcon);
                if (CalendarMain.filterRecord.secret) {
                    imageview.setImageDrawable(CalendarMain.resources.getDrawable(R.drawable.lockicon));
                } else {
                    imageview.setImageDrawable(null);
                }
            }
            break;

        // Both branches set showSubordinates, show a matching toast, reset the view mode to 0 and
        // reopen dialog 36.
        default:
            // Reached for action 12 and for any other value not listed above.
            if (bool) {
                CalendarUtils.showSubordinates = true;
                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.ShowingAllTemplates));
                CalendarMain.currentViewMode = 0;
                calendar.showDialog(36);
            } else {
                CalendarUtils.showSubordinates = false;
                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.HidingSubordinateTemplates));
                CalendarMain.currentViewMode = 0;
                calendar.showDialog(36);
            }
            break;
        }
    }
}

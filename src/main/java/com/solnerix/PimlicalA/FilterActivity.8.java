package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.x2;

import com.cloudrail.si.services.a_2;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.FilterClickListener;
import app.listeners.FilterClickListener2;
import app.listeners.FilterClickListener3;
import app.listeners.FilterClickListener4;
import app.listeners.FilterDateChangedListener;
import app.listeners.FilterDialogCancelListener;
import app.listeners.FilterDialogClickListener;
import app.listeners.FilterLongClickListener;
import app.listeners.FilterMenuClickListener;
import app.listeners.FilterSpinnerListener;

/**
 * Builds every dialog of the filter editor on demand, keyed by the numeric id passed to
 * onCreateDialog. Each dialog is kept in a static field so the listener classes can reach its
 * views after creation.
 */
public class FilterActivity extends Activity {
    public static long lastChangeTime;

    /**
     * Used as the Context for every Dialog built here, so it must be set before onCreateDialog
     * runs.
     */
    public static FilterActivity currentActivity;

    public static Dialog sectionDialog;
    public static Dialog filterDialog;
    public static Dialog dateDialog;
    public static Dialog timePickerDialog;
    public static Dialog advanceTimeDialog;
    public static Dialog repeatDialog;
    public static Dialog categoryDialog2; // used for category selection
    public static Dialog viewDialog;
    public static Dialog matchDialog;
    public static Dialog iconDialog;

    public static Dialog currentDialog;

    /**
     * Read by the native date picker (id 9) for the initial year, month and day, with month
     * counted from 1.
     */
    public static DateType dateType;

    public final x2 clickListener = new x2(this,3);

    @Override
    public final Dialog onCreateDialog(int id) {
        // Cleared first so an id with no matching case, or a helper that does not assign
        // currentDialog, returns null rather than a dialog left over from an earlier call.
        currentDialog = null;
        switch (id) {
            // The section builders called in cases 0, 1, 2, 3, 5 and 6 must assign currentDialog
            // themselves, because the method returns only that field.
            case 0: {
                createFilterListDialog();
                break;
            }
            case 1: {
                createApptSectionDialog();
                break;
            }
            case 2: {
                createDateSectionDialog();
                break;
            }
            case 3: {
                createFloatSectionDialog();
                break;
            }
            case 4: { // match section
                matchDialog = new Dialog(currentActivity,R.style.DialogFadeAnim);

                // Window features must be requested before setContentView, which is why every case
                // keeps this order.
                matchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                matchDialog.getWindow().getAttributes().windowAnimations = R.style.filter_dialog_animation;

                matchDialog.setContentView(R.layout.filteredit_match);
                matchDialog.getWindow().setGravity(Gravity.TOP);

                // Width is changed after the content is set and written back with setAttributes.
                // Editing the attributes object alone does not resize a window that is already
                // configured.
                WindowManager.LayoutParams wmlp = matchDialog.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                matchDialog.getWindow().setAttributes(wmlp);

                Button savebutton = (Button) matchDialog.findViewById(R.id.FilterMatchSave);
                savebutton.setOnClickListener(new FilterClickListener2(this,0));
                Button cancelbutton = (Button) matchDialog.findViewById(R.id.FilterMatchCancel);
                cancelbutton.setOnClickListener(new FilterClickListener2(this,1));

                ImageButton mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonAppt);
                a_2.n(this, 2, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonFloat);
                a_2.n(this, 3, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonTask);
                a_2.n(this, 4, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonMatch);
                // mutate() gives this button its own drawable state, so the salmon tint marks only
                // the section being edited and not every view using btn_default. The same
                // highlight is applied to the active section button in the categories and repeat
                // dialogs.
                Drawable matchbuttonbackground = getResources().getDrawable(android.R.drawable.btn_default).mutate();
                matchbuttonbackground.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
                mb.setBackgroundDrawable(matchbuttonbackground);
                mb.setVisibility(View.VISIBLE);
                a_2.n(this, 5, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonDate);
                a_2.n(this, 6, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonSort);
                a_2.n(this, 7, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonCategories);
                a_2.n(this, 8, mb);
                mb = (ImageButton) matchDialog.findViewById(R.id.MatchSectionButtonRepeat);
                a_2.n(this, 9, mb);

                Button groupbutton = (Button) matchDialog.findViewById(R.id.FilterMatchGroup);
                groupbutton.setOnClickListener(new FilterClickListener2(this,10));

                currentDialog = matchDialog;
                break;
            }
            case 5: {
                createSortSectionDialog();
                break;
            }
            case 6: {
                createTaskSectionDialog();
                break;
            }
            case 9: { // date picker
                // With custom pickers off, the platform DatePicker layout is used. Otherwise one
                // of two button-grid layouts is chosen by useAltDatePickerLayout.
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

                    // Each picker variant passes its own code to the cancel listener (0 for this
                    // layout, 1 for the custom grid), so back-out handling can tell them apart.
                    dateDialog.setOnCancelListener(new FilterDialogCancelListener(0));
                    Button nodate = (Button) dateDialog.findViewById(R.id.nodate);
                    b = (Button) dateDialog.findViewById(R.id.Week);
                    b.setVisibility(View.GONE);
                    
                    // The None button is made visible in filters and labelled from resources so a
                    // filter can be left with no date.
                    nodate.setVisibility(View.VISIBLE);
                    nodate.setText(CalendarMain.appContext.getString(R.string.None));
                    nodate.setOnClickListener(new FilterClickListener3(this,17));

                    DatePicker dp = (DatePicker) dateDialog.findViewById(R.id.DatePicker01);

                    TextView displayDate = (TextView) dateDialog.findViewById(R.id.DisplayDate);
                    // The label is filled from dateType before the picker is initialised. From
                    // then on, the date-changed listener keeps displayDate in step with the
                    // picker.
                    showDateText(displayDate);

                    // DatePicker months are zero-based while dateType.month is one-based, so March
                    // (3) is passed as 2. dateType must be non-null before this dialog is built.
                    dp.init(dateType.year, dateType.month-1, dateType.day, new FilterDateChangedListener(this,displayDate,1));

                    currentDialog = dateDialog;
                } else {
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

                    // Unlike PimlicalWeek, this button is used without a null check, so both
                    // datepicker and datepicker3 must define PimlicalThisYear.
                    b0 = (Button) dateDialog.findViewById(R.id.PimlicalThisYear);

                    b0.setOnClickListener(new FilterClickListener3(this,21));
                    b0.setOnLongClickListener(new FilterLongClickListener(this,9));

                    // Every id in these CalendarMain arrays must exist in the layout that was
                    // inflated. Hold buttons take both a click and a long click.
                    for (i = 0; i < CalendarMain.datePickerButtonIds.length; i++) {
                        B = (Button) dateDialog.findViewById(CalendarMain.datePickerButtonIds[i]);
                        B.setOnClickListener(new FilterClickListener3(this,22));
                    }

                    for (i = 0; i < CalendarMain.datePickerHoldButtonIds.length; i++) {
                        B = (Button) dateDialog.findViewById(CalendarMain.datePickerHoldButtonIds[i]);
                        B.setOnClickListener(new FilterClickListener3(this,23));
                        B.setOnLongClickListener(new FilterLongClickListener(this,10));
                    }

                    dateDialog.setOnCancelListener(new FilterDialogCancelListener(1));
                    B = (Button) dateDialog.findViewById(R.id.PimlicalNoDate);

                    B.setVisibility(View.VISIBLE);

                    B.setText(CalendarMain.appContext.getString(R.string.None));

                    B.setOnClickListener(new FilterClickListener3(this,24));

                    currentDialog = dateDialog;
                }
                break;
            }
            case 11: { // time picker
                // The alternate time layout takes precedence over useCustomPickers. Only when both
                // are off is the simpler timepicker2 layout used.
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
                    a_2.l(this, 0, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Pimlical3OKTime);
                    a_2.l(this, 1, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Pimlical3Now);
                    a_2.l(this, 2, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Pimlical3NoTime);
                    a_2.l(this, 3, B);
                    
                    for (i = 0; i < CalendarMain.timePicker3HourButtonIds.length; i++) {
                        B = (Button) timePickerDialog.findViewById(CalendarMain.timePicker3HourButtonIds[i]);
                        // After setId the button no longer carries its layout resource id, so a
                        // later findViewById with the timePicker3HourButtonIds entry will not find
                        // it. The click listener reads the hour position from getId instead, where
                        // 0 is the first entry.
                        B.setId(i);   // the button's index becomes its id
                        B.setOnClickListener(new FilterDialogClickListener(this,4));
                    }

                    B = (Button) timePickerDialog.findViewById(R.id.TimePicker_00);
                    a_2.l(this, 5, B);

                    B = (Button) timePickerDialog.findViewById(R.id.TimePicker_30);
                    a_2.l(this, 6, B);
                    
                    ImageButton A = (ImageButton) timePickerDialog.findViewById(R.id.TimePicker3_AmPmButton);
                    A.setOnClickListener(new FilterDialogClickListener(this,7));
                    
                    B = (Button) timePickerDialog.findViewById(R.id.Hour1);
                    a_2.l(this, 9, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Hour2);
                    a_2.l(this, 10, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Minute1);
                    a_2.l(this, 11, B);

                    B = (Button) timePickerDialog.findViewById(R.id.Minute2);
                    a_2.l(this, 12, B);
                    
                    // Each time-picker layout reports a different cancel code (3, 6 or 4), so the
                    // listener knows which layout's state to discard.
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
                    a_2.l(this, 21, B);

                    B = (Button) timePickerDialog.findViewById(R.id.PimlicalCancelTime);
                    a_2.l(this, 22, B);

                    B = (Button) timePickerDialog.findViewById(R.id.PimlicalSetTime);
                    a_2.l(this, 23, B);

                    B = (Button) timePickerDialog.findViewById(R.id.PimlicalNow);
                    a_2.l(this, 24, B);

                    B = (Button) timePickerDialog.findViewById(R.id.PimlicalNoTime);
                    a_2.l(this, 25, B);
                    
                    // Controls only whether AM/PM letters are appended. use12HourClock decides
                    // whether 12-hour numbering is used at all.
                    Boolean using12=AppSettings.getBoolean(AppSettings.showAmPmLetters);
                    for (i = 0; i < CalendarMain.hourButtonIds.length; i++) {
                        B = (Button) timePickerDialog.findViewById(CalendarMain.hourButtonIds[i]);
                        // In 12-hour mode the array index is read as the hour of the day: index 0
                        // shows "12" with the AM letter, 12 shows "12" with PM, 13 to 23 subtract
                        // twelve and add PM (15 shows "3"), and 1 to 11 show the index with AM. If
                        // showAmPmLetters is off, the letter is an empty string and only the
                        // number shows.
                        if (AppSettings.getBoolean(AppSettings.use12HourClock)) {
                            if (i == 0) {
                                B.setText("12" + (using12? CalendarMain.appContext.getString(R.string.am_letter_only):""));
                            } else if (i == 12) {
                                B.setText("12" + (using12? CalendarMain.appContext.getString(R.string.pm_letter_only):""));
                            } else if (i > 12) {
                                // The parentheses around i - 12 make the subtraction run before
                                // string concatenation. Without them, index 15 would print "153"
                                // followed by the letter instead of "3".
                                B.setText((i - 12) + (using12? CalendarMain.appContext.getString(R.string.pm_letter_only):""));
                            } else {
                                B.setText(i + (using12? CalendarMain.appContext.getString(R.string.am_letter_only):""));
                            }
                        } else {
                            // In 24-hour mode the label is the plain index, 0 to 23.
                            B.setText(i + "");
                        }
                        B.setOnClickListener(new FilterDialogClickListener(this,26));
                        B.setOnLongClickListener(new FilterLongClickListener(this,11));
                    }
                    // Minute and AM/PM buttons share one listener per group. The listener tells
                    // the buttons apart from the clicked view.
                    for (i = 0; i < CalendarMain.minuteButtonIds.length; i++) {
                        B = (Button) timePickerDialog.findViewById(CalendarMain.minuteButtonIds[i]);
                        B.setOnClickListener(new FilterDialogClickListener(this,27));
                    }
                    for (i = 0; i < CalendarMain.amPmButtonIds.length; i++) {
                        B = (Button) timePickerDialog.findViewById(CalendarMain.amPmButtonIds[i]);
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
                    a_2.l(this, 13, zone);

                    Button b = (Button) timePickerDialog.findViewById(R.id.canceltime);
                    a_2.l(this, 14, b);

                    b = (Button) timePickerDialog.findViewById(R.id.settime);
                    a_2.l(this, 15, b);

                    b = (Button) timePickerDialog.findViewById(R.id.now);
                    a_2.l(this, 16, b);

                    b = (Button) timePickerDialog.findViewById(R.id.notime);
                    a_2.l(this, 17, b);

                    // This layout steps the time in fixed quarter-hour increments rather than
                    // through a button grid.
                    b = (Button) timePickerDialog.findViewById(R.id.Plus15);
                    a_2.l(this, 19, b);

                    b = (Button) timePickerDialog.findViewById(R.id.Minus15);
                    a_2.l(this, 20, b);

                    timePickerDialog.setOnCancelListener(new FilterDialogCancelListener(4));

                    currentDialog = timePickerDialog;
                }
                break;
            }
            // Each plus and minus button for month, week, day, hour and minute has a click action
            // and a separate long-click action.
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


                // Choosing a preset from the spinner is handled apart from the step buttons.
                Spinner sp = (Spinner) advanceTimeDialog.findViewById(R.id.AdvancePresets);
                sp.setOnItemSelectedListener(new FilterSpinnerListener(this,1));

                Button savebtn = (Button) advanceTimeDialog.findViewById(R.id.AdvanceTimeOK);
                savebtn.setOnClickListener(new FilterClickListener3(this,25));

                Button cancelbtn = (Button) advanceTimeDialog.findViewById(R.id.AdvanceTimeCancel);
                cancelbtn.setOnClickListener(new FilterClickListener3(this,26));

                Button nonebtn = (Button) advanceTimeDialog.findViewById(R.id.AdvanceTimeNone);
                nonebtn.setOnClickListener(new FilterClickListener3(this,27));

                // Cancel code 2 identifies the advance-time dialog to the shared cancel listener.
                advanceTimeDialog.setOnCancelListener(new FilterDialogCancelListener(2));

                currentDialog = advanceTimeDialog;


                break;
            }
            // Section dialogs share one pattern: fade theme, no title, pinned to the top, and full
            // width. The row of section buttons lets the user jump between sections.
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
                a_2.n(this, 27, mb);
                mb = (ImageButton) categoryDialog2.findViewById(R.id.CategoriesSectionButtonFloat);
                a_2.n(this, 28, mb);
                mb = (ImageButton) categoryDialog2.findViewById(R.id.CategoriesSectionButtonTask);
                a_2.n(this, 29, mb);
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

                // The four icon slots and the view button each get a distinct listener code so the
                // handler knows which slot was tapped.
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

                a_2.y(this, 1, (CheckBox) categoryDialog2.findViewById(R.id.WithNoICons));

                ((RadioButton) categoryDialog2.findViewById(R.id.WithAllIcons)).setOnClickListener(new FilterMenuClickListener(this,13));
                ((RadioButton) categoryDialog2.findViewById(R.id.WithAnyIcons)).setOnClickListener(new FilterMenuClickListener(this,14));
                ((RadioButton) categoryDialog2.findViewById(R.id.WithoutIcons)).setOnClickListener(new FilterMenuClickListener(this,15));

                currentDialog = categoryDialog2;
                break;
            }
            // Unlike the other dialogs, this one keeps a title bar with an icon on the right. The
            // feature is requested before setContentView, and the drawable is set after it.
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

                // The Save and Cancel buttons of the repeat rule are wired through the same helper
                // used for the time pickers, with their own codes.
                a_2.l(this, 8, (Button) repeatDialog.findViewById(R.id.RepeatOK));
                a_2.l(this, 18, (Button) repeatDialog.findViewById(R.id.RepeatCancel));

                // options that do not apply to filters
                ((CheckBox) repeatDialog.findViewById(R.id.RepeatShowNextOnly)).setVisibility(View.GONE);
                ((CheckBox) repeatDialog.findViewById(R.id.RescheduleFromCheckoff)).setVisibility(View.GONE);
                ((Button) repeatDialog.findViewById(R.id.RepeatExceptions)).setVisibility(View.GONE);
                ((LinearLayout) repeatDialog.findViewById(R.id.IrregularRepeatSection)).setVisibility(View.GONE);

                repeatDialog.setOnCancelListener(new FilterDialogCancelListener(5));
                currentDialog = repeatDialog;
                break;
            }
            // This dialog is kept in viewDialog and uses the filteredit_repeat layout with the
            // repeat button highlighted.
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

                // The start date, start time and end time buttons open the pickers above, which
                // then write back into this section.
                Button startdate = (Button) viewDialog.findViewById(R.id.FilterRepeatStartDate);
                startdate.setOnClickListener(new FilterMenuClickListener(this, 27));

                Button starttime = (Button) viewDialog.findViewById(R.id.FilterRepeatStartTime);
                starttime.setOnClickListener(new FilterMenuClickListener(this, 28));
                Button endtime = (Button) viewDialog.findViewById(R.id.FilterRepeatEndTime);
                endtime.setOnClickListener(new FilterMenuClickListener(this, 29));

                // Opens the repeat rule dialog (id 13) from within the repeat section.
                Button editrepeatrule = (Button) viewDialog.findViewById(R.id.EditCreateRepeatRule);
                editrepeatrule.setOnClickListener(new FilterClickListener3(this, 0));

                currentDialog = viewDialog;
                break;
            }
            case 10: { // icon chooser
                iconDialog = new Dialog(currentActivity);

                iconDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                iconDialog.setContentView(R.layout.icondialog);

                // User icons are read once, on the first opening. The page resets to 1 only on
                // that load, so later openings start on whatever page CalendarMain.iconPage last
                // held.
                if (CalendarUtils.iconIds == null) {
                    CalendarUtils.readUserIcons2(currentActivity);
                    CalendarMain.iconPage=1;
                }

                // The icon chooser fills the whole screen in both directions, while the other
                // dialogs set only the width.
                WindowManager.LayoutParams wmlp = iconDialog.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                iconDialog.getWindow().setAttributes(wmlp);

                ImageButton lb = (ImageButton) iconDialog.findViewById(R.id.IconPrevPage);
                // Arrow bitmaps are scaled for the display before being set, so they match the
                // other scaled icons.
                Bitmap lbi = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.arrowleft);
                lb.setImageBitmap(CalendarMain.scaleBitmapForDisplay(lbi));
                lb.setOnClickListener(new FilterDialogClickListener(this,29));

                lb = (ImageButton) iconDialog.findViewById(R.id.IconNextPage);
                lbi = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.arrowright);
                lb.setImageBitmap(CalendarMain.scaleBitmapForDisplay(lbi));
                lb.setOnClickListener(new FilterClickListener4(this,0));

                Spinner sp = (Spinner) iconDialog.findViewById(R.id.IconPageSpinner);
                sp.setOnItemSelectedListener(new FilterSpinnerListener(this,2));

                // The find button has both a click and a long-click action.
                Button b = (Button) iconDialog.findViewById(R.id.IconFindButton);
                b.setOnClickListener(new FilterClickListener4(this,1));
                b.setOnLongClickListener(new FilterLongClickListener(this,12));

                lb = (ImageButton) iconDialog.findViewById(R.id.IconCancel);
                lb.setOnClickListener(new FilterClickListener4(this,3));

                b = (Button) iconDialog.findViewById(R.id.IconRemove);
                b.setOnClickListener(new FilterClickListener4(this,4));

                // Cancel code 7 identifies the icon chooser to the shared cancel listener.
                iconDialog.setOnCancelListener(new FilterDialogCancelListener(7));
                currentDialog = iconDialog;
                break;
            }
            // Ids 9 to 13 are the pickers and choosers. Any other id returns null.
            default:
                break;
        }
        return currentDialog;
    }

}

package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.widget.x2;
import com.cloudrail.si.services.a_2;
import app.listeners.CalendarUtils;
import app.listeners.FilterCheckChangeListener;
import app.listeners.FilterClickListener;
import app.listeners.FilterClickListener4;
import app.listeners.FilterDialogCancelListener;
import app.listeners.FilterLongClickListener;
import app.listeners.ListLongClickListener;

/**
 * 
 * Main class for handling filter tasks.
 *
 */
public class FilterActivity extends Activity {

	/*------------------------------------------------------------------------------------------------------------------------------------
	 * Class implementation 
	 *------------------------------------------------------------------------------------------------------------------------------------*/
	
	public static FilterActivity currentActivity;  // static reference to current instance of this class
	public static Dialog currentDialog;            // most recently created dialog, one of the following

	public static Dialog iconDialog;               // icon list
	public static Dialog filterListDialog;         // filter list
	public static Dialog dateDialog;
	public static Dialog timePickerDialog;         // time picker dialog
	public static Dialog apptFilterDialog;         // appointment editing dialog
	public static Dialog dueDialog;                // float editing dialog
	public static Dialog dateDialog2;              // date editing dialog
	public static Dialog viewDialog;               // repeat editing dialog
	
	public static Filter currentFilter,            // filter being currently edited
	                     originalFilter;
    public static int    filterSortMode;           // repeat time being edited (0 = start, 1 = end)
    public static DateType dateType;               // current date being edited in date/time picker
    public static int      pendingIndex;
    
	/**
	 * These listeners are created once per activity and shared by every icon button on every page
	 * and by the filter list.
	 */
	public final FilterClickListener4 buttonListener = new FilterClickListener4(this, 5);
	public final x2 clickListener = new x2(this, 3);
	public final ListLongClickListener checkedListener = new ListLongClickListener(this, 3);
		 
	/*========================================================================================================================================
	 * refreshRepeatTime() - Update filter times and time displays
	 *========================================================================================================================================*/
	public final void refreshRepeatTime() {
		Button timeButton;
		
		// 0 edits the repeat start time and 1 the end time. Any other value changes no time but
		// still closes the picker and redisplays the dialog.
		switch (FilterActivity.filterSortMode) {
			
		// Start time
		case 0:
			timeButton = (Button)viewDialog.findViewById(R.id.FilterRepeatStartTime);
			// An untimed pick widens the filter to the whole day, 00:00 through 23:59. The end
			// time is written here too, so both repeatFilterStartDateTime and
			// repeatFilterEndDateTime must already exist.
			if (dateType.timed == false) {
				timeButton.setText("");
				timeButton.setHint(CalendarMain.resources.getString(R.string.TimeInParens));
				currentFilter.repeatFilterStartDateTime.hour   = 0;
				currentFilter.repeatFilterStartDateTime.minute = 0;
				currentFilter.repeatFilterEndDateTime.hour     = 23;
				currentFilter.repeatFilterEndDateTime.minute   = 59;
			}
			else {
				timeButton.setText(dateType.toTimeString());
				if (currentFilter.repeatFilterStartDateTime == null) {
					currentFilter.repeatFilterStartDateTime = (DateType)dateType.clone();
					currentFilter.repeatFilterStartDateTime.hour = 0;
					currentFilter.repeatFilterStartDateTime.minute = 0;
				}
				else
					currentFilter.repeatFilterStartDateTime.copyTime(dateType);
				// This keeps the range ordered. When the new start falls after the end, the end
				// becomes a copy of the start rather than the start being rejected, and no message
				// is shown.
				if (currentFilter.repeatFilterStartDateTime.compare(currentFilter.repeatFilterEndDateTime) > 0)
					currentFilter.repeatFilterEndDateTime = (DateType)currentFilter.repeatFilterStartDateTime.clone();
			}
			break;
			
		// End time
		case 1:
			timeButton = (Button)viewDialog.findViewById(R.id.FilterRepeatEndTime);
			if (dateType.timed == false) {
				timeButton.setText("");
				timeButton.setHint(CalendarMain.resources.getString(R.string.TimeInParens));
				// An untimed end is set to 23:59 only when an end already exists. A missing end
				// stays null.
				if (currentFilter.repeatFilterEndDateTime != null) {
					currentFilter.repeatFilterEndDateTime.hour   = 23;
					currentFilter.repeatFilterEndDateTime.minute = 59;
				}
			}
			else {
				timeButton.setText(dateType.toTimeString());
				// With no end yet, its date is seeded from the repeat end date, then the start,
				// then today. Only the time then comes from the picker.
				if (currentFilter.repeatFilterEndDateTime == null) {
					if (currentFilter.repeat.repeatEndDate != null)
						currentFilter.repeatFilterEndDateTime = (DateType)currentFilter.repeat.repeatEndDate.clone();
					else if (currentFilter.repeatFilterStartDateTime != null)
						currentFilter.repeatFilterEndDateTime = (DateType)currentFilter.repeatFilterStartDateTime.clone();
					else
						currentFilter.repeatFilterEndDateTime = DateType.now();
				}
				currentFilter.repeatFilterEndDateTime.copyTime(dateType);
				// Unlike the start case, an end earlier than the start is clamped to the start and
				// also reported to the user.
				if (currentFilter.repeatFilterStartDateTime != null
						&& currentFilter.repeatFilterStartDateTime.compare(currentFilter.repeatFilterEndDateTime) > 0) {
					currentFilter.repeatFilterEndDateTime = (DateType)currentFilter.repeatFilterStartDateTime.clone();
					CalendarMain.showMessage(CalendarMain.resources.getString(R.string.EndDateBeforeStartDate));
				}
			}
			break;
		}

		// Show updated labels on dialog
		if (timePickerDialog != null) {
			timePickerDialog.dismiss();
			timePickerDialog = null;
		}
		showDialog(8);
	}
	
	/*========================================================================================================================================
	 * showIconPage() - Show next page of icons
	 *========================================================================================================================================*/
	public final void showIconPage(int page) {
		
		// Pages are 1-based. An out-of-range page or a missing icon dialog leaves everything
		// unchanged.
		if (page < 1 || page > CalendarMain.iconPageCount || iconDialog == null)
			return;
		
		// Set page number in spinner (0 based)
		CalendarMain.iconPage = page;
		Spinner spinner = (Spinner)iconDialog.findViewById(R.id.IconPageSpinner);
		// The spinner is 0-based, so page 1 is position 0.
		spinner.setSelection(CalendarMain.iconPage - 1);
		((ArrayAdapter)spinner.getAdapter()).notifyDataSetChanged();
		
		// Enable or disable page buttons at limits
		ImageButton pageButton = (ImageButton)iconDialog.findViewById(R.id.IconPrevPage);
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
        // The usable width, less 10 pixels, is divided by CalendarUtils.defaultAlarmMinutes, which
        // serves as the cell width here. For example, width 490 and a divisor of 48 gives 480 / 48
        // = 10 columns. A width smaller than 10 plus the divisor yields zero columns and an empty
        // page.
        cols  = (CalendarMain.screenWidth - 10) / CalendarUtils.defaultAlarmMinutes;
        // This is the first icon of the page, counted in unfiltered icon positions. For example,
        // page 3 with 5 rows and 6 columns starts at 60. The description match below only skips
        // forward from there.
        iconOffset = (CalendarMain.iconPage - 1) * rows * cols;

        TableLayout table = (TableLayout)iconDialog.findViewById(R.id.IconTable);
        // Each call rebuilds the whole page. Without this, rows from the previous page would
        // remain.
        table.removeAllViews();
        // This lets columns narrow so that all cols fit within the table width.
        table.setShrinkAllColumns(true);

        // Set the icon dialog background
		iconDialog.getWindow().setBackgroundDrawable(CalendarMain.resources.getDrawable(R.drawable.icondialogbackground));

		// A value of -1 marks an empty slot, and the drawing loop ends a row at the first one.
		int[] iconList = new int[rows * cols];           // pointers to icons to display in this dialog
		for (i = 0; i < rows * cols; i++)
			iconList[i] = -1;

		// Initialize icon list array up to last icon on page
		int gathered = 0;
		outer:
		// Check each row in current page
		for (i = 0; i < rows; i++) {
			
			// Check each column in row
			for (int j = 0; j < cols; j++) {
				if (CalendarMain.lastDescription != null && CalendarMain.lastDescription.length() > 0) {
					// Skip down to next icon whose name contains the text in lastDescription
					while (iconOffset < CalendarUtils.iconIds.length && !CalendarUtils.iconNames[iconOffset].toLowerCase().contains(CalendarMain.lastDescription))
						iconOffset++;
				}
				
				// Stop when there are no more icons
				if (iconOffset >= CalendarUtils.iconIds.length) {
					break outer;
				}
				// Slots are filled strictly in order, so gathered never exceeds rows * cols.
				iconList[gathered++] = iconOffset++;
			}
		}

        for (i = 0; i < rows; i++) {
        	TableRow row = new TableRow(this);
            for (int j = 0; j < cols; j++) {
            	// Slots are read column-major. With 3 rows, column 0 holds slots 0, 1 and 2 from
            	// top to bottom, so icons run down each column before moving right. A short last
            	// page leaves only the trailing slots empty, so each row can stop at its first -1.
            	iconId = iconList[j * rows + i];
            	if (iconId == -1)
            		break;
                ImageButton pb = new ImageButton(this);
                // The view id is the index into CalendarUtils.iconIds, so the shared
                // buttonListener gets the icon index through the view id.
                pb.setId(iconId);
                pb.setMaxWidth(CalendarUtils.defaultAlarmMinutes - 1);
                pb.setMaxHeight(CalendarUtils.defaultDurationMinutes - 1);
                
                pb.setImageBitmap(CalendarMain.fitBitmapToScreen(CalendarUtils.getBitmapFromKey2(currentActivity, CalendarUtils.iconIds[iconId])));
                // The selected icon is matched by its id value, not its index, and gets a blue
                // background. All others are grey.
                if (CalendarUtils.iconIds[iconId] == CalendarMain.selectedIconId)
                	pb.setBackgroundColor(Color.rgb(160, 160, 255));
                else
                	pb.setBackgroundColor(Color.rgb(208, 208, 208));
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
		
		// Each call builds a new dialog and replaces the static reference. currentDialog always
		// ends up pointing at the last dialog built by these methods.
		apptFilterDialog = new Dialog(currentActivity, R.style.DialogFadeAnim);
		// Android requires requestWindowFeature to come before setContentView, and throws
		// otherwise.
		apptFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		apptFilterDialog.getWindow().getAttributes().windowAnimations = R.style.filter_dialog_animation;
		apptFilterDialog.setContentView(R.layout.filteredit_appt);
		apptFilterDialog.getWindow().setGravity(Gravity.TOP);
		
		// Window attribute changes take effect only once they are written back with setAttributes.
		WindowManager.LayoutParams params = apptFilterDialog.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		apptFilterDialog.getWindow().setAttributes(params);
		
		((Button)apptFilterDialog.findViewById(R.id.FilterApptSave)).setOnClickListener(new FilterClickListener4(this, 10));
		((Button)apptFilterDialog.findViewById(R.id.FilterApptCancel)).setOnClickListener(new FilterClickListener4(this, 11));
		
		ImageButton button = (ImageButton)apptFilterDialog.findViewById(R.id.ApptSectionButtonAppt);
		Drawable background = this.getResources().getDrawable(android.R.drawable.btn_default);
		// mutate() gives this button its own drawable state. The salmon tint then marks only the
		// button of the section being shown, not every btn_default drawable in the app.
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
		
		CheckBox box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterRepeatNone);
		a_2.y(this, 22, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterRepeatDaily);
		a_2.y(this, 23, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterRepeatWeekly);
		a_2.y(this, 24, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterRepeatMonthly);
		a_2.y(this, 25, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterRepeatYearly);
		a_2.y(this, 26, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterStatusNormal);
		a_2.y(this, 27, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterStatusCompleted);
		a_2.y(this, 28, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterStatusCanceled);
		a_2.y(this, 29, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterStatusDeferred);
		box.setOnCheckedChangeListener(new FilterCheckChangeListener(this, 0));
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterStatusAbsent);
		a_2.m(this, 0, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterTypeBusy);
		a_2.m(this, 1, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterTypeFree);
		a_2.m(this, 2, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterTypeTentative);
		a_2.m(this, 3, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterTypeOutOfOffice);
		a_2.m(this, 4, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterApptTimed);
		a_2.m(this, 5, box);
		box = (CheckBox)apptFilterDialog.findViewById(R.id.FilterApptUntimed);
		a_2.m(this, 6, box);
		
		currentDialog = apptFilterDialog;
	}
	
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
		ImageButton button = (ImageButton)dateDialog2.findViewById(R.id.DateSectionButtonDate);
		Drawable background = this.getResources().getDrawable(android.R.drawable.btn_default);
		// The same separate tinting marks the date section as the current one.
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

		// Entry 0 is the all-timezones choice, so each zone sits one position past its
		// DateType.timeZones index.
		String[] values = new String[DateType.timeZones.length + 1];
		values[0]  = CalendarMain.resources.getString(R.string.all_timezones);
		// currentFilter and its timezone must be set before this call, since startsWith throws on
		// a null argument.
		String currentTimezone = currentFilter.timezone;
		int selection = -1;
		for (i = 0; i < DateType.timeZones.length; i++) {
			values[i + 1] = DateType.timeZones[i].fullDescription;
			// A zone matches when its description starts with the filter's timezone text. With
			// several matches the last one wins, and no match leaves -1.
			if (values[i + 1].startsWith(currentTimezone))
				selection = i;
		}
		Spinner sp = (Spinner)dateDialog2.findViewById(R.id.FilterTimezones);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(currentActivity, android.R.layout.simple_spinner_item, values);
		sp.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Both the fixed English text and the localized string select entry 0, so a filter holding
		// either text shows as all timezones.
		sp.setSelection(currentFilter.timezone.equalsIgnoreCase("All Timezones") || currentFilter.timezone.equalsIgnoreCase( CalendarMain.resources.getString(R.string.all_timezones)) ? 0 : selection);
		
		RadioButton radioButton = (RadioButton)dateDialog2.findViewById(R.id.NoDateRule);
		radioButton.setOnClickListener(new FilterClickListener(this, 14));
		radioButton = (RadioButton)dateDialog2.findViewById(R.id.FixedDate);
		radioButton.setOnClickListener(new FilterClickListener(this, 15));
		radioButton = (RadioButton)dateDialog2.findViewById(R.id.DaysFromToday);
		radioButton.setOnClickListener(new FilterClickListener(this, 16));
		radioButton = (RadioButton)dateDialog2.findViewById(R.id.MonthsFromToday);
		radioButton.setOnClickListener(new FilterClickListener(this, 17));
		
		CheckBox box = (CheckBox)dateDialog2.findViewById(R.id.FilterHasAdvance);
		a_2.m(this, 7, box);
		box = (CheckBox)dateDialog2.findViewById(R.id.FilterHasNoAdvance);
		a_2.m(this, 8, box);
		box = (CheckBox)dateDialog2.findViewById(R.id.FilterHasAlarm);
		a_2.m(this, 9, box);
		box = (CheckBox)dateDialog2.findViewById(R.id.FilterHasNoAlarm);
		a_2.m(this, 10, box);
		
		currentDialog = dateDialog2;
	}
	
	public final void createFilterListDialog() {
    	
		// This dialog keeps its title bar and sets a title, unlike the editing dialogs, which
		// request no title.
		filterListDialog = new Dialog(currentActivity, R.style.DialogFadeAnim);
		filterListDialog.getWindow().getAttributes().windowAnimations = R.style.filter_startup_animation;
		filterListDialog.setContentView(R.layout.filter);
		filterListDialog.getWindow().setGravity(Gravity.TOP);
		filterListDialog.setTitle(R.string.FilterDialogTitle);
		
		WindowManager.LayoutParams params = filterListDialog.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		filterListDialog.getWindow().setAttributes(params);
		
    	((Button)filterListDialog.findViewById(R.id.NewFilter)).setOnClickListener(new FilterClickListener4(this, 6));
    	Button button = (Button)filterListDialog.findViewById(R.id.ImportFilter);
    	button.setOnClickListener(new FilterClickListener4(this, 7));
    	button.setOnLongClickListener(new FilterLongClickListener(this, 13));
    	((Button)filterListDialog.findViewById(R.id.ExportFilter)).setOnClickListener(new FilterClickListener4(this, 8));
    	((ImageButton)filterListDialog.findViewById(R.id.FilterDone)).setOnClickListener(new FilterClickListener4(this, 9));
    	
    	ListView lv = (ListView)filterListDialog.findViewById(R.id.FilterList);
    	// The item listeners are the activity's shared instances, reused each time the list dialog
    	// is rebuilt.
    	lv.setOnItemClickListener(clickListener);
    	lv.setOnItemLongClickListener(checkedListener);
    	// A cancel, such as the back key, is handled by its own listener rather than the Done
    	// button's.
    	filterListDialog.setOnCancelListener(new FilterDialogCancelListener(8));
    	
    	currentDialog = filterListDialog;
	}
    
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
		// The same separate tinting marks the float section as the current one.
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
		
		CheckBox box = (CheckBox)dueDialog.findViewById(R.id.FloatSeparateSettings);
		a_2.m(this, 11, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatNone);
		a_2.m(this, 12, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatDaily);
		a_2.m(this, 13, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatWeekly);
		a_2.m(this, 14, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatMonthly);
		a_2.m(this, 15, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatRepeatYearly);
		a_2.m(this, 16, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusNormal);
		a_2.m(this, 17, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCompleted);
		a_2.m(this, 18, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusCanceled);
		a_2.m(this, 19, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusDeferred);
		a_2.m(this, 20, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatStatusAbsent);
		a_2.m(this, 21, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeBusy);
		a_2.m(this, 22, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeFree);
		a_2.m(this, 23, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeTentative);
		a_2.m(this, 24, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTypeOutOfOffice);
		a_2.m(this, 25, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueToday);
		a_2.m(this, 26, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueOther);
		a_2.m(this, 27, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatDueNone);
		a_2.m(this, 28, box);
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatTimed);
		box.setOnCheckedChangeListener(new FilterCheckChangeListener(this, 1));
		box = (CheckBox)dueDialog.findViewById(R.id.FilterFloatUntimed);
		a_2.y(this, 0, box);
		
		currentDialog = dueDialog;
	}
	
}

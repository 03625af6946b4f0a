package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import app.listeners.CalendarUtils;
import app.FilterCallback;
import app.listeners.FilterClickListener2;
import app.listeners.FilterClickListener3;

/**
 * Filter editor screen. Its state is held in static fields, so only the most recently created
 * instance is reachable through currentActivity.
 */
public class FilterActivity extends Activity {
    /**
     * Points at whichever dialog was built last; each create method overwrites it.
     */
    public static Dialog currentDialog;
    public static Dialog dateDialog;
    public static Dialog sortDialog;
    public static Dialog taskDialog;

	public static Filter currentFilter = null;
	public static FilterActivity currentActivity = null;
	
	/**
	 * Date being edited; its year is updated from the picker result in onActivityResult.
	 */
	public static DateType dateType;
	
	public static Bundle savedState;
	/**
	 * Set to the creation time in onCreate.
	 */
	public static long lastChangeTime;

	public final FilterCallback filterCallback = new FilterCallback(this, 5);
	
    /**
     * Builds a new sort dialog each call, replacing sortDialog and making it currentDialog.
     */
    public final void createSortDialog() {
    	sortDialog = new Dialog(currentActivity, R.style.DialogFadeAnim);
    	// The title feature has to be requested before setContentView, or the window rejects the
    	// request.
    	sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	sortDialog.getWindow().getAttributes().windowAnimations = R.style.filter_dialog_animation;
		sortDialog.setContentView(R.layout.filteredit_sort);
		sortDialog.getWindow().setGravity(Gravity.TOP);
        // Full width and pinned to the top of the screen.
        final WindowManager.LayoutParams params = sortDialog.getWindow().getAttributes();
        params.width		= WindowManager.LayoutParams.FILL_PARENT;
        sortDialog.getWindow().setAttributes(params);

        /** Wires up the buttons of the sort dialog. */
		((Button)sortDialog.findViewById(R.id.FilterSortSave)).	
			setOnClickListener(new FilterClickListener2(this, 11));
		((Button)sortDialog.findViewById(R.id.FilterSortCancel)).	
			setOnClickListener(new FilterClickListener2(this, 13));
		com.cloudrail.si.services.a_2.n(this, 14,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonAppt));
		com.cloudrail.si.services.a_2.n(this, 15,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonFloat));
		com.cloudrail.si.services.a_2.n(this, 16,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonTask));
		com.cloudrail.si.services.a_2.n(this, 17,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonMatch));
		com.cloudrail.si.services.a_2.n(this, 18,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonDate));
		ImageButton sortSectionButton = 
			((ImageButton)sortDialog.findViewById(R.id.SortSectionButtonSort));
    	// mutate() gives this button its own drawable state, so the colour filter does not tint
    	// other users of btn_default.
    	Drawable backgroundimage = 
    			getResources().getDrawable(android.R.drawable.btn_default).mutate();
    	// MULTIPLY blends the default button image with salmonColor. This marks the section the
    	// dialog edits.
    	backgroundimage.setColorFilter(
    			new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
    	sortSectionButton.setBackgroundDrawable(backgroundimage);
    	sortSectionButton.setVisibility(View.VISIBLE);
		com.cloudrail.si.services.a_2.n(this, 19, sortSectionButton);
		com.cloudrail.si.services.a_2.n(this, 20,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonCategories));
		com.cloudrail.si.services.a_2.n(this, 21,
			(ImageButton)sortDialog.findViewById(R.id.SortSectionButtonRepeat));
		com.cloudrail.si.services.a_2.n(this, 22,
			(ImageButton)sortDialog.findViewById(R.id.FilterSortUp));
		com.cloudrail.si.services.a_2.n(this, 23,
			(ImageButton)sortDialog.findViewById(R.id.FilterSortDown));
		((Button)sortDialog.findViewById(R.id.FilterSortDirection))
			.setOnClickListener(new FilterClickListener2(this, 24));
		// Assigned only after every view is wired, so currentDialog never refers to a half-built
		// sort dialog.
		currentDialog = sortDialog;
    }
    
    /**
     * Builds a new task dialog each call, replacing taskDialog and making it currentDialog. It
     * uses the same window setup as the sort dialog.
     */
    public final void createTaskDialog() {
    	taskDialog = new Dialog(currentActivity, R.style.DialogFadeAnim);
    	// Must come before setContentView, as in the sort dialog.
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
		ImageButton taskSectionButton = 
			((ImageButton)taskDialog.findViewById(R.id.TaskSectionButtonTask));
    	// Own mutated copy so the salmon tint stays on the task section button alone.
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
		com.cloudrail.si.services.a_2.y(this, 2, separateTaskSettings);
	
		/**setup of the repeat checkboxes*/
		final CheckBox taskRepeatNone = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatNone);
		com.cloudrail.si.services.a_2.y(this, 3, taskRepeatNone);
		final CheckBox taskRepeatDaily = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatDaily);
		com.cloudrail.si.services.a_2.y(this, 4, taskRepeatDaily);
		final CheckBox taskRepeatWeekly = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatWeekly);
		com.cloudrail.si.services.a_2.y(this, 5, taskRepeatWeekly);
		final CheckBox taskRepeatMonthly = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatMonthly);
		com.cloudrail.si.services.a_2.y(this, 6, taskRepeatMonthly);
		final CheckBox taskRepeatYearly = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskRepeatYearly);
		com.cloudrail.si.services.a_2.y(this, 7, taskRepeatYearly);
		
		/**setup of the status checkboxes*/
		final CheckBox taskStatusNormal = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusNormal);
		com.cloudrail.si.services.a_2.y(this, 8, taskStatusNormal);
		final CheckBox taskStatusCompleted = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCompleted);
		com.cloudrail.si.services.a_2.y(this, 9, taskStatusCompleted);
		final CheckBox taskStatusCanceled = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusCanceled);
		com.cloudrail.si.services.a_2.y(this, 10, taskStatusCanceled);
		final CheckBox taskStatusDeferred = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusDeferred);
		com.cloudrail.si.services.a_2.y(this, 11, taskStatusDeferred);
		final CheckBox taskStatusAbsent = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskStatusAbsent);
		com.cloudrail.si.services.a_2.y(this, 12, taskStatusAbsent);
		
		/**setup of the availability checkboxes*/
		final CheckBox taskTypeBusy = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeBusy);
		com.cloudrail.si.services.a_2.y(this, 13, taskTypeBusy);
		final CheckBox taskTypeFree = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeFree);
		com.cloudrail.si.services.a_2.y(this, 14, taskTypeFree);
		final CheckBox taskTypeTentative = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeTentative);
		com.cloudrail.si.services.a_2.y(this, 15, taskTypeTentative);
		final CheckBox taskTypeOutOfOffice = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskTypeOutOfOffice);
		com.cloudrail.si.services.a_2.y(this, 16, taskTypeOutOfOffice);
		
		/**setup of the due date checkboxes*/
		final CheckBox dueToday = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskDueToday);
		com.cloudrail.si.services.a_2.y(this, 17, dueToday);
		final CheckBox dueOther = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskDueOther);
		com.cloudrail.si.services.a_2.y(this, 18, dueOther);
		final CheckBox dueNone = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskDueNone);
		com.cloudrail.si.services.a_2.y(this, 19, dueNone);
		
		/**setup of the time checkboxes*/
		final CheckBox timed = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskTimed);
		com.cloudrail.si.services.a_2.y(this, 20, timed);
		final CheckBox untimed = 
			(CheckBox)taskDialog.findViewById(R.id.FilterTaskUntimed);
		com.cloudrail.si.services.a_2.y(this, 21, untimed);
		
		// Set last, after all buttons and check boxes are wired.
		currentDialog = taskDialog;
    }

	@Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 17 is handled; other request codes are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {	
        case 17:
        	// The date pad is refreshed even when the picker was cancelled or returned no data.
        	// Only the year changes, and only when extras are present.
        	if(resultCode == RESULT_OK){
        		if(data != null) {
        			data.getExtras();
        			Bundle extras = data.getExtras();
        			if(extras != null) {
        				// dateType must be non-null by the time request 17 returns with extras, or
        				// this throws.
        				dateType.year = (extras.getInt("SelectedYear"));
        			}
        		}
        	}
        	CalendarUtils.updateDatePad(dateDialog, dateType);
        	break;
    	}
    }

	@Override
    public final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Must be set before any dialog is built: createSortDialog and createTaskDialog use this
    	// static as the dialog context.
    	currentActivity = this;

    	lastChangeTime = CalendarUtils.currentDateTime().getTime();
    	
    	getIntent().getExtras();
    	savedState = savedInstanceState;
			
    	// The editor works on a fresh Filter filled from the active one rather than on the active
    	// filter object itself.
    	currentFilter = new Filter();
        // When the list needs a refresh, activeFilter3 is the source instead of activeFilter.
        if(CalendarUtils.listNeedsRefresh){
        	Filter.copyFrom(
        			currentActivity, currentFilter, CalendarUtils.activeFilter3);
        } else {
        	Filter.copyFrom(
        			currentActivity, currentFilter, CalendarUtils.activeFilter);
        }
        // Requested last, so currentActivity, lastChangeTime and currentFilter are already set
        // when dialog 0 is asked for.
        showDialog(0);
	}
}

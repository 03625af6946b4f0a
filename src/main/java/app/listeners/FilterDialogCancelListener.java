/*
 * Turns a cancel of one of FilterActivity's popup dialogs, such as the back key, into a click on a
 * button of that dialog, so the button's own handler runs. The type given at construction picks
 * which static dialog field and which button id are used, and each branch does nothing when that
 * dialog field is null.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageButton;

import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class FilterDialogCancelListener implements DialogInterface.OnCancelListener {
	
	/**
	 * Values 0 to 7 select the date, time, advance, repeat and icon dialogs; any other value
	 * targets the filter list dialog.
	 */
	public final int type;
	
	public FilterDialogCancelListener(int i) {
		type = i;
	}

	@Override 
	public final void onCancel(DialogInterface dialog) {
		
	// Act as if the Cancel button was clicked, or on some screens the main screen button.
		
	    switch(type) {
	    
	    // Standard popup date dialog
	    
	    case 0:
	    	// The set button is clicked rather than a cancel button, so cancelling takes the same
	    	// path as confirming the date.
	    	if (FilterActivity.dateDialog != null)
	    		((Button)FilterActivity.dateDialog.findViewById(R.id.setdate)).performClick();
	    	break;
	    	
	    // Simple Pimlical popup date dialog
	    
	    case 1:
	    	if (FilterActivity.dateDialog != null)
	    		((ImageButton)FilterActivity.dateDialog.findViewById(R.id.PimlicalCancelDate)).performClick();
	    	break;
	    	
	    // Advance time dialog 
	    
	    case 2:
	    	if (FilterActivity.advanceTimeDialog != null)
	    		((Button)FilterActivity.advanceTimeDialog.findViewById(R.id.AdvanceTimeCancel)).performClick();
	    	break;
	    	
	    // Types 3, 4 and 6 share timePickerDialog but click different button ids, so the type must
	    // match the layout that dialog actually shows.
	    case 3:
	    	if (FilterActivity.timePickerDialog != null)
	    		((Button)FilterActivity.timePickerDialog.findViewById(R.id.Pimlical3CancelTime)).performClick();
	    	break;
	    	
	    // Standard popup time dialog
	    
	    case 4:
	    	if (FilterActivity.timePickerDialog != null)
	    		((Button)FilterActivity.timePickerDialog.findViewById(R.id.settime)).performClick();
	    	break;
	    		    	
	    // Standard repeat dialog
	    	
	    case 5:
	    	// Cancelling the repeat dialog presses its OK button.
	    	if (FilterActivity.repeatDialog != null)
	    		((Button)FilterActivity.repeatDialog.findViewById(R.id.RepeatOK)).performClick();
	    	break;
	    	
	    // Simple Pimlical popup time dialog
	    	
	    case 6:
	    	if (FilterActivity.timePickerDialog != null)
	    		((Button)FilterActivity.timePickerDialog.findViewById(R.id.PimlicalSetTime)).performClick();
	    	break;
	    	
	    // Icon dialog
	    	
	    case 7:
	    	if (FilterActivity.iconDialog != null)
	    		((ImageButton)FilterActivity.iconDialog.findViewById(R.id.IconCancel)).performClick();
	    	break;
	    	
	    // Filter dialog
	    	
	    default:
	    	if (FilterActivity.filterListDialog != null)
	    		((ImageButton)FilterActivity.filterListDialog.findViewById(R.id.FilterDone)).performClick();
	    	break;
	    }
	}		

};

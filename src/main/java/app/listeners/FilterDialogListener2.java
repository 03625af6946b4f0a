package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.FilterActivity;

/**
 * Handles the buttons of the filter dialog: mode 0 applies the selections as they are, any other
 * mode selects everything first. Both then show dialog 0 again.
 */
public final class FilterDialogListener2 implements DialogInterface.OnClickListener {
	public final FilterActivity activity;
	public final boolean[] selections;
	public final int mode;
	public FilterDialogListener2(FilterActivity baseActivity, boolean[] newSelections, int mode) {
		this.mode = mode;
		this.activity = baseActivity;
		selections = newSelections;
	}

	@Override
	public final void onClick(DialogInterface dialog, int choice) {switch(mode) {
	  case 0: dialog.cancel();
	          FilterActivity.importFilters(selections);
	          activity.showDialog(0);break;
	  // Sets every entry of the caller's array to true, so the caller sees the change.
	  default: for(int temp = 0;temp < selections.length;temp++)
	             selections[temp] = true;
	           FilterActivity.importFilters(selections);
	           activity.showDialog(0);
	 }
	}
}

/*
 * Handles a filter dialog button by action code. 0 saves the filter and cancels; 1 cancels, closes
 * every filter dialog and reopens dialog 0; any other code only cancels.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.FilterActivity;

public final class FilterDialogListener implements DialogInterface.OnClickListener {
	public final int action;
	public final FilterActivity activity;

	public FilterDialogListener(FilterActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
			case 1:
				dialog.cancel();
				FilterActivity.dismissAllDialogs();
				activity.showDialog(0);
				break;
			case 0:
				FilterActivity.saveFilter(activity);
				dialog.cancel();
				break;
			default:
				dialog.cancel();
		}
	}
}

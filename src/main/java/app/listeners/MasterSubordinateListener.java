/*
 * Applies one of three display modes picked in a dialog. Each sets the icon of the
 * MasterSubordinateDisplay button in the event selection dialog, sets CalendarUtils.filterEnabled
 * and altViewLocked, cancels the dialog and refreshes the host's owner display.
 */
package app.listeners;

import android.widget.ImageButton;
import android.content.DialogInterface;
import android.view.View;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

public final class MasterSubordinateListener implements DialogInterface.OnClickListener {

	/**
	 * 1 shows master_sub with the filter on and the view unlocked; 0 shows master_all with the
	 * filter off and the view locked. Any other value shows master_only with both on.
	 */
	public final int option;
	
	public final CalendarDialogClickListener host;

	public MasterSubordinateListener(CalendarDialogClickListener calendarDialogClickListener, int type) {
		this.option = type;
		this.host = calendarDialogClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		ImageButton ib0;
		// Looks the button up in CalendarMain.eventSelectionDialog, so that dialog must be built
		// before this listener is clicked.
		ib0 = (ImageButton) CalendarMain.eventSelectionDialog.findViewById(R.id.MasterSubordinateDisplay);
		switch(option) {
			case 1:
				ib0.setImageDrawable(CalendarMain.resources.getDrawable(R.drawable.master_sub, null));
				ib0.setVisibility(View.VISIBLE);
				CalendarUtils.filterEnabled = true;
				CalendarUtils.altViewLocked=false;
				dialog.cancel();
				host.owner.refreshDisplay();
				break;
			case 0:
				ib0.setImageDrawable(CalendarMain.resources.getDrawable(R.drawable.master_all, null));
				ib0.setVisibility(View.VISIBLE);
				CalendarUtils.filterEnabled = false;
				CalendarUtils.altViewLocked=true;
				dialog.cancel();
				host.owner.refreshDisplay();
				break;
			default:
				ib0.setImageDrawable(CalendarMain.resources.getDrawable(R.drawable.master_only, null));
				ib0.setVisibility(View.VISIBLE);
				CalendarUtils.filterEnabled = true;
				CalendarUtils.altViewLocked=true;
				dialog.cancel();
				host.owner.refreshDisplay();
		}
	}
}

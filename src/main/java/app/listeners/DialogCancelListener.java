/*
 * Reacts to a dialog being cancelled, for example by the back key, by running that dialog's own
 * cancel or done button through performClick, so the same code runs as for a button press. The
 * selector picks which static CalendarActivity dialog is meant, and the default covers the icon
 * dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageButton;

import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.R;

public final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	public final int selector;

	public DialogCancelListener(int selector)
	{
		this.selector = selector;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		switch(selector)
		{
		case 0:
			// Each branch does nothing once its static dialog reference is null.
			if (CalendarActivity.colorDialog != null)
			{
				Button buttonCancel = (Button)CalendarActivity.colorDialog.
					findViewById(R.id.ColorCancel);
				buttonCancel.performClick();
			}
		return;

		case 1:
			if (CalendarActivity.rgbDialog != null)
			{
				// No button is clicked for the RGB dialog; it is dismissed and its reference
				// cleared here.
				dialog.dismiss();
				CalendarActivity.rgbDialog = null;
			}
		return;

		case 2:
			if (CalendarActivity.editCalendarDialog != null)
			{
				Button cancel = (Button)CalendarActivity.editCalendarDialog.
					findViewById(R.id.EditCalendarCancel);
				cancel.performClick();
			}
		return;

		case 3:
			if (CalendarActivity.calendarDialog != null)
			{
				ImageButton done = (ImageButton)CalendarActivity.calendarDialog.
					findViewById(R.id.CalendarDone);
				done.performClick();
			}
		return;

		default:
			if (CalendarActivity.iconDialog != null)
			{
				ImageButton cancel = (ImageButton)CalendarActivity.iconDialog.
					findViewById(R.id.IconCancel);
				cancel.performClick();
			}
		return;
		}
	}
}

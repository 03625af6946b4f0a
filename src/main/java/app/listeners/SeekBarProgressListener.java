/*
 * Routes seek bar progress changes according to the mode given at construction. Modes 0 and 1 pass
 * the bar to the shared colour slider handler, along with the RGB dialog of the calendar activity
 * or of the main screen. Any other mode stores the progress as a transparency value and shows it
 * on the configure dialog's button.
 */
package app.listeners;

import android.widget.Button;
import android.widget.SeekBar;

import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import alridor.AlriDorConfigureActivity;

public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener
{
	public final int mode;

	public SeekBarProgressListener(int mode)
	{ this.mode = mode; }

	@Override
	public final void onProgressChanged(final SeekBar seek, final int arg1, final boolean arg2)
	{
		switch (this.mode)
		{
			// com.solnerix.PimlicalA.CalendarActivity
			case 0:
			// While colorUpdating is set, progress changes are ignored and the colour dialog is
			// left as it is.
			if (! CalendarUtils.colorUpdating)
			{ CalendarUtils.onColorSeekChanged(CalendarActivity.rgbDialog, CalendarActivity.activeInstance.getResources(), seek); }
			return;
			// com.solnerix.PimlicalA.CalendarMain
			case 1:
			if (! CalendarUtils.colorUpdating)
			{ CalendarUtils.onColorSeekChanged(CalendarMain.rgbColorDialog, CalendarMain.resources, seek); }
			return;
			// alridor.AlriDorConfigureActivity
			default:
			// The raw progress is stored and shown as a percentage, so progress 40 labels the
			// button "40%".
			AlriDorConfigureActivity.tickCounter = arg1;
			((Button) AlriDorConfigureActivity.configDialog.findViewById(R.id.TransparencyButton)).setText(AlriDorConfigureActivity.tickCounter + "%");
			return;
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seek)
	{
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seek)
	{
	}
}

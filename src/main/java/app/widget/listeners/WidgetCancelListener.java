package app.widget.listeners;

import android.content.DialogInterface;
import android.widget.Button;

import com.solnerix.PimlicalA.R;

import alridor.AlriDorConfigureActivity;

// this gets invoked when the dialog is cancelled. In this the exit button's
// action is invoked
public final class WidgetCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * Cancelling clicks the Exit button, so both paths share one handler. configDialog must still
	 * be set when this runs.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {

		((Button) AlriDorConfigureActivity.configDialog.findViewById(R.id.WidgetConfigExit)).performClick();

	}
}

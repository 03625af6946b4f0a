/*
 * Records spinner choices in static fields of AlriDorConfigureActivity, for later comparison and
 * saving by the Done action.
 */
package app.widget.listeners;

import android.view.View;
import android.widget.AdapterView;

import alridor.AlriDorConfigureActivity;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
	public final int mode;
	
	public SpinnerSelectionListener(int mode){
		this.mode=mode;
	}
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Mode 0 stores the option value at that position; any other mode stores the raw position.
		switch(mode){
		case 0:
			// Negative positions are ignored, so the previously recorded value stays.
			if (position >= 0) {
				AlriDorConfigureActivity.lastSelection = AlriDorConfigureActivity.refreshIntervalOptions[position];
			}
			return;
		default:
			if (position >= 0) {
				AlriDorConfigureActivity.lastIndex = position;
			}
			return;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// Do nothing
	}
}

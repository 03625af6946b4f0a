/*
 * Handles OK in the filter-name dialog. The trimmed name is checked against every filter in
 * CalendarUtils.filters. It is then either appended as a new filter built from
 * FilterActivity.currentFilter, or written onto the filter at FilterActivity.pendingIndex.
 * Afterwards dialog 0 of the filter activity is shown again. All of this works on static state of
 * FilterActivity and CalendarUtils, so pendingIndex must point at the chosen filter before a
 * rename.
 */
package app.listeners;

import BraviVan.DialogHelper;
import BraviVan.Filter;

import android.content.DialogInterface;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

/**
 * OK of the filter-name dialog: 0 adds currentFilter (a copy of the chosen filter) under the
 * typed name, 1 renames the chosen filter. A name that another filter has already is refused.
 */
public final class FilterNameListener implements DialogInterface.OnClickListener {

	public final FilterDialogListener3 host;
	public final EditText input;
	public final int action;

	public FilterNameListener(FilterDialogListener3 host, EditText input, int action) {
		this.host = host;
		this.input = input;
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = input.getText().toString().trim();
		if (name.length() == 0) {
			dialog.cancel();
			return;
		}
		for (int i = 0; i < CalendarUtils.filters.length; i++) {
			// When adding, any filter with that name is a clash. When renaming, the filter being
			// renamed is skipped, so changing only its case, such as "work" to "Work", is allowed.
			if ((action == 0 || i != FilterActivity.pendingIndex) && CalendarUtils.filters[i].filterName.equalsIgnoreCase(name)) {
				DialogHelper.showMessage(FilterActivity.currentActivity, CalendarMain.resources.getString(R.string.DuplicateName), R.drawable.redx);
				return;
			}
		}
		switch (action) {
			case 0: {
				FilterActivity.currentFilter.filterName = name;
				Filter[] grown = new Filter[CalendarUtils.filters.length + 1];
				System.arraycopy(CalendarUtils.filters, 0, grown, 0, CalendarUtils.filters.length);
				grown[grown.length - 1] = new Filter();
				Filter.copyFrom(FilterActivity.currentActivity, grown[grown.length - 1], FilterActivity.currentFilter);
				CalendarUtils.filters = grown;
				// The array is replaced by one a slot longer, and pendingIndex now points at the
				// added filter in that last slot.
				FilterActivity.pendingIndex = grown.length - 1;
				break;
			}
			default:
				// The active filter is matched by name, so it takes the new name too when it
				// carried the old name of the filter being renamed.
				if (CalendarUtils.activeFilter.filterName.equalsIgnoreCase(CalendarUtils.filters[FilterActivity.pendingIndex].filterName))
					CalendarUtils.activeFilter.filterName = name;
				CalendarUtils.filters[FilterActivity.pendingIndex].filterName = name;
				FilterActivity.currentFilter.filterName = name;
				break;
		}
		dialog.dismiss();
		((FilterActivity) host.owner.activity).showDialog(0);
	}
}

/*
 * Dialog button handler for deleting filters. Only action 2 changes anything: it removes the
 * filter at FilterActivity.pendingIndex from CalendarUtils.filters, unless that filter has the
 * default filter name, and then reopens dialog 0 of the host's activity. Every action ends by
 * cancelling the dialog.
 */
package app.listeners;

import BraviVan.DialogHelper;
import BraviVan.Filter;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class FilterDeleteListener implements DialogInterface.OnClickListener {
    public final FilterDialogListener3 host;
    public final int action;

    // constructor
    public FilterDeleteListener(FilterDialogListener3 host, int action) {
        this.action = action;
        this.host = host;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(action){
        case 0:
            dialog.cancel();
            break;
        case 1:
            dialog.cancel();
            break;
        case 2:
            // The default name is compared case-insensitively, so it is protected under any
            // capitalisation; in that case only a message is shown.
            if (CalendarUtils.filters[FilterActivity.pendingIndex].filterName.equalsIgnoreCase(CalendarMain.resources.getString(R.string.default_filter_name))) {
                DialogHelper.showMessage(FilterActivity.currentActivity, CalendarMain.resources.getString(R.string.CantDeleteDefaultFilter), R.drawable.redx);
            } else {
                int dindex = FilterActivity.pendingIndex;
                // Builds a copy one entry shorter, copying each other filter in order. With four
                // filters and pendingIndex 1, old entries 0, 2 and 3 land at 0, 1 and 2.
                Filter[] temp = new Filter[CalendarUtils.filters.length - 1];
                int k = 0;
                for (int i = 0; i < CalendarUtils.filters.length; ++i) {
                    if (i != dindex) {
                        temp[k] = new Filter();
                        Filter.copyFrom(FilterActivity.currentActivity, temp[k], CalendarUtils.filters[i]);
                        k += 1;
                    }
                }
                CalendarUtils.filters = temp;
                // The selection moves to the first remaining filter, which is copied into a fresh
                // currentFilter before dialog 0 is shown again.
                FilterActivity.currentFilter = new Filter();
                FilterActivity.pendingIndex = 0;
                Filter.copyFrom(FilterActivity.currentActivity, FilterActivity.currentFilter, CalendarUtils.filters[FilterActivity.pendingIndex]);
                ((FilterActivity) this.host.owner.activity).showDialog(0);
            }
            dialog.cancel();
            break;
        default:
            dialog.cancel();
            break;}
    }
}

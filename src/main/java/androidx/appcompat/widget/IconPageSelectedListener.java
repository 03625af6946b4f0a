/*
 * Connects the icon dialog's page spinner to CalendarActivity.showIconPage, turning a spinner
 * selection into a page number.
 */
package androidx.appcompat.widget;

import android.view.View;
import android.widget.AdapterView;

import com.solnerix.PimlicalA.CalendarActivity;

/** The icon dialog's page spinner: picking "Page n of m" shows page n. */
public final class IconPageSelectedListener implements AdapterView.OnItemSelectedListener {

    public final int id;
    public final CalendarActivity activity;

    public IconPageSelectedListener(int id, CalendarActivity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
        // Spinner positions count from 0 and pages from 1, so position 2 asks for page 3. Picking
        // the page already in CalendarActivity.iconPage, which a spinner also reports when first
        // laid out, does nothing.
        if (position + 1 != CalendarActivity.iconPage)
            activity.showIconPage(position + 1);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}

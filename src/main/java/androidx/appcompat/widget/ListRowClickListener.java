package androidx.appcompat.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.FilterActivity;

import BraviVan.CalendarEntry;
import app.listeners.CalendarUtils;

/**
 * A tap on a list row: 1 the alarm list (logs the checked alarms and restarts the auto-snooze
 * wait), 2 the calendar list (shows or hides that calendar), 3 the filter list (applies that
 * filter and closes).
 */
public final class ListRowClickListener implements AdapterView.OnItemClickListener {

    public final Activity activity;
    public final int id;

    public ListRowClickListener(Activity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        switch (id) {
            case 1:
                AlarmActivity.userActive = true;
                CalendarUtils.log(AlarmActivity.activeInstance, "Alarm Dialog: Alarm selection: " + AlarmActivity.buildStatusString((AlarmActivity) activity));
                ((AlarmActivity) activity).restartAutoSnooze();
                break;
            case 2: {
                CalendarEntry entry = CalendarActivity.calendarTypes.get(position);
                entry.selected = !entry.selected;
                ((ArrayAdapter) parent.getAdapter()).notifyDataSetChanged();
                break;
            }
            default:
                FilterActivity.applyAndClose((FilterActivity) activity, CalendarUtils.filters[position]);
                break;
        }
    }
}

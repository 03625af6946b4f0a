package app.listeners;

import android.widget.TextView;
import android.widget.TimePicker;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;

/**
 * Time picker listener that stores the picked time in the calendar's
 * selected date (mode 0) or in the filter date (any other mode) and shows
 * the result in {@link #textView}.
 */
public final class TimeChangeListener implements TimePicker.OnTimeChangedListener {

    /**
     * Mode 0 writes the calendar's selected date; any other mode writes the filter date.
     */
    public final TextView textView;
    public final int       mode;

    public TimeChangeListener(TextView textView, int mode) {
        this.textView = textView;
        this.mode     = mode;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        switch (mode) {
        case 0:
            // During initial install the picked time is not stored, but the text is still
            // refreshed from the current date. Seconds are zeroed so the stored time is whole
            // minutes.
            if (!CalendarMain.initialInstall) {
                CalendarMain.selectedDate.hour   = hour;
                CalendarMain.selectedDate.minute = minute;
                CalendarMain.selectedDate.second = 0;
            }
            textView.setText(CalendarMain.formatDateDescription(CalendarMain.selectedDate));
            break;
        default:
            if (!CalendarMain.initialInstall) {
                FilterActivity.dateType.hour   = hour;
                FilterActivity.dateType.minute = minute;
                FilterActivity.dateType.second = 0;
            }
            textView.setText(CalendarMain.formatDateDescription(FilterActivity.dateType));
            break;
        }
    }
}

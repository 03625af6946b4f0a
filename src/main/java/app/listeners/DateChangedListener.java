/*
 * Copies the date chosen on a DatePicker into static date fields and asks the owning activity to
 * refresh a label, with the action code choosing which. Codes 0 and 1 take the same path into the
 * contact anniversary date, and any other code sets the main calendar's dates.
 */
package app.listeners;

import BraviVan.DateType;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;

/**
 * Date updater listener to preserve and update activity labels as needed.
 */
public final class DateChangedListener implements DatePicker.OnDateChangedListener {
    public final int action;
    public final Activity activity;
    public final TextView label;

    public DateChangedListener(Activity act, TextView t, int mode) {
        action = mode;
        activity = act;
        label = t;
    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        switch (action) {
            case 0:
                // DatePicker months run from 0 to 11, so 1 is added: March arrives as 2 and is
                // stored as month 3.
                ContactsActivity.anniversaryDate = new DateType(year, monthOfYear + 1, dayOfMonth);
                ((ContactsActivity)activity).updateDateLabel(label);
                return;

            case 1:
                ContactsActivity.anniversaryDate = new DateType(year, monthOfYear + 1, dayOfMonth);
                ((ContactsActivity)activity).updateDateLabel(label);
                return;

            default:
                // All three fields get the same DateType object, so an in-place change made
                // through one of them, such as addDays, shows through the others.
                CalendarMain.selectedDate = CalendarMain.currentDate = CalendarMain.pickedDate = new DateType(year, monthOfYear + 1, dayOfMonth);
                ((CalendarMain)activity).updateDateView(label);

        }
    }
}

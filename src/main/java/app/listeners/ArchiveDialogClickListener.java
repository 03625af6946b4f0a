package app.listeners;

import BraviVan.DateType;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;

/**
 * Actions 0 and 1 move currentDate to day 1 of the same month one year back. They then open the
 * date picker (dialog 39) in mode menuOffset, 9 or 13 respectively.
 */
public final class ArchiveDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final CalendarMenuListener owner;

    public ArchiveDialogClickListener(CalendarMenuListener c, int a) {
        action = a;
        owner = c;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        switch (action) {
            case 0:
                CalendarMain.currentDate = DateType.today(); // Start one year back, on day 1
                --CalendarMain.currentDate.year;
                CalendarMain.currentDate.day = 1;
                CalendarMain.menuOffset = 9;
                owner.calendar.showPicker(CalendarMain.menuOffset);
                return;
            case 1:
                // Action 1 continues only when isPrefOff reports this preference as off.
                if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Archive Android Calendar events", true)) {
                    CalendarMain.currentDate = DateType.today(); // Start one year back, on day 1
                    --CalendarMain.currentDate.year;
                    CalendarMain.currentDate.day = 1;
                    CalendarMain.menuOffset = 13;
                    owner.calendar.showPicker(CalendarMain.menuOffset);
                }
                return;
            case 2:
                dialog.cancel();
                return;
            default:
                dialog.cancel();
        }
    }
}

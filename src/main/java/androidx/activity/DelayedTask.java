package androidx.activity;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.PaintScreen;

/**
 * The app's delayed tasks: 12 snoozes every alarm once the auto-snooze interval has passed, 13
 * redraws the view after the highlight delay, and 14 shows the about dialog again once the licence
 * state has been saved, if it is still open (its buttons close it).
 */
public final class DelayedTask implements Runnable {

    public final int id;
    public final Object target;

    public DelayedTask(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (id) {
            case 12:
                ((AlarmActivity) target).snoozeAllAlarms(false, true);
                break;
            case 13:
                ((PaintScreen) target).invalidate();
                break;
            default:
                if (CalendarMain.mainInstance != null && CalendarMain.aboutDialog != null) {
                    CalendarMain.mainInstance.removeDialog(3);
                    CalendarMain.mainInstance.showDialog(3);
                }
                break;
        }
    }
}

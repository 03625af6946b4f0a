/*
 * Checks that search and replace over the selected events saves what it changes. Two records are
 * written and both are selected through CalendarMain's static selection fields. The handler then
 * runs with action 3, and the calendar is reread from its file to compare the descriptions.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import BraviVan.CALrec;
import BraviVan.DateType;

import com.solnerix.PimlicalA.CalendarMain;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Search and replace in the descriptions of the selected events: changed records are saved. */
@RunWith(RobolectricTestRunner.class)
public class DialogClickHandler2Test {
    /**
     * Each record gets its own day of the same month, from 9 to 10, and is stamped, validated and
     * written so that the later reread finds it.
     */
    private CALrec write(CalendarMain main, String description, int day) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = new DateType(2026, 3, day, 9, 0, 0);
        rec.apptEndDateTime = new DateType(2026, 3, day, 10, 0, 0);
        CalendarUtils.stampNewRecord(main, rec, true);
        CalendarUtils.validateRecordStrict(rec);
        CalendarUtils.writeRecord(main, -1, rec, true, true);
        return rec;
    }

    @Test
    public void replacedDescriptionsAreSaved() {
        ShadowEnvironment.addExternalDir("storage");
        // This test's own data folder (a process starts with none; earlier tests leave theirs).
        CalendarUtils.initStoragePath(RuntimeEnvironment.getApplication());
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        CalendarUtils.clearCalendar();
        ArrayList<CALrec> list = new ArrayList<CALrec>();
        list.add(write(main, "Team sync", 2));
        list.add(write(main, "Lunch", 3));
        CalendarMain.selectedRecords = list;
        CalendarMain.selectedFlags = new boolean[] {true, true};

        EditText input = new EditText(main);
        // The input holds the search text and the replacement on separate lines, so sync becomes
        // meeting.
        input.setText("sync\nmeeting");
        new DialogClickHandler2(main, input, 3).onClick(null, 0);

        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        // After the reread, records are found by unique id rather than by position. Team sync has
        // become Team meeting, and Lunch, which holds no match, is unchanged.
        assertEquals("Team meeting", CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(list.get(0).uniqueID)).description);
        assertEquals("Lunch", CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(list.get(1).uniqueID)).description);
    }
}


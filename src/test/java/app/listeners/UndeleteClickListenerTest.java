/*
 * Checks that undeleting a record through UndeleteClickListener writes it back to storage as not
 * deleted. A record is stored with its deleted flag set and made the only selected record. The
 * listener's click then runs, and the calendar is cleared and read back from storage before the
 * flag is checked.
 */
package app.listeners;

import static org.junit.Assert.assertFalse;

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

/** Undelete: a deleted event picked in the list of deleted records is restored and saved so. */
@RunWith(RobolectricTestRunner.class)
public class UndeleteClickListenerTest {
    @Test
    public void undeletedEventIsSavedLive() {
        ShadowEnvironment.addExternalDir("storage");
        CalendarUtils.initStoragePath(RuntimeEnvironment.getApplication());
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        CalendarUtils.clearCalendar();
        CALrec rec = new CALrec();
        rec.description = "Dentist";
        rec.apptStartDateTime = new DateType(2026, 3, 14, 9, 30, 0);
        rec.apptEndDateTime = new DateType(2026, 3, 14, 10, 30, 0);
        CalendarUtils.stampNewRecord(main, rec, true);
        CalendarUtils.validateRecordStrict(rec);
        rec.deleted = true;
        CalendarUtils.writeRecord(main, -1, rec, true, true);
        ArrayList<CALrec> list = new ArrayList<CALrec>();
        list.add(rec);
        // The listener acts on the static selection: one record, with its flag at the same index
        // set to true.
        CalendarMain.selectedRecords = list;
        CalendarMain.selectedFlags = new boolean[] {true};

        new UndeleteClickListener(new ItemLongClickListener(main, 0), 0).onClick(null, 0);

        // Clearing memory first means the assertion sees only what readLocalCalendar2 loads from
        // storage, not the in-memory record the listener changed.
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        assertFalse(CalendarUtils.getRecord(CalendarUtils.indexOfUniqueId(rec.uniqueID)).deleted);
    }
}

package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solnerix.PimlicalA.CalendarMain;

import java.io.File;

import BraviVan.CALrec;
import BraviVan.DateType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Archive Events: records that ended before the picked date move to PimlicalArchiveCalendar.dat. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveWriterThreadTest {
    @Before
    public void setUp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        CalendarMain.allFilesAccessRequested = true; // asked before, as at any later start
        AppSettings.dataDirName = ""; // as in a new process: the start finds this test's data folder
        Robolectric.buildActivity(CalendarMain.class).create().start().resume().visible().get();
        ShadowLooper.idleMainLooper();
        Thread read = CalendarMain.cachedListener; // the start's calendar read, finished first
        if (read != null) read.join(20000);
        ShadowLooper.idleMainLooper();
        CalendarUtils.clearCalendar();
    }

    @After
    public void tearDown() {
        AppSettings.dataDirName = ""; // this test's folder goes: the next start looks again
    }

    private static int write(String description, int year) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = new DateType(year, 3, 14, 9, 0, 0);
        rec.apptEndDateTime = new DateType(year, 3, 14, 10, 0, 0);
        CalendarUtils.stampNewRecord(CalendarMain.appContext, rec, true);
        CalendarUtils.validateRecordStrict(rec);
        CalendarUtils.writeRecord(CalendarMain.appContext, -1, rec, true, true);
        return CalendarUtils.indexOfUniqueId(rec.uniqueID);
    }

    @Test
    public void recordsEndedBeforeTheDateGoToTheArchiveAndLeaveTheCalendar() throws InterruptedException {
        int old = write("Old meeting", 2020);
        int later = write("Next meeting", 2030);
        CalendarUtils.startArchive(new DateType(2025, 1, 1, 0, 0, 0), false);
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof ArchiveWriterThread) t.join(20000);

        assertTrue(new File(AppSettings.dataDirName + "PimlicalCalendars/PimlicalArchiveCalendar.dat").isFile());
        assertEquals(1, CalendarUtils.selectedIndex);
        assertTrue(CalendarUtils.getRecord(old, true).deleted);
        assertFalse(CalendarUtils.getRecord(later, true).deleted);
    }
}

/*
 * Runs CrashReportHandler.uncaughtException directly on the test thread, then checks that exactly
 * one .error file appears in the data folder and that it holds the exception's message.
 */
package BraviVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import com.solnerix.PimlicalA.CalendarMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A crash is written to an .error file in the data folder, the files the About info counts. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportHandlerTest {
    @Test
    public void uncaughtExceptionIsWrittenToAnErrorFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CalendarUtils.initStoragePath(app);
        CalendarMain.context = app;
        // The fresh storage path starts with no .error files, so the count after the crash is the
        // handler's alone.
        assertEquals(0, CalendarUtils.countFiles(".error"));

        new CrashReportHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom at save"));

        assertEquals(1, CalendarUtils.countFiles(".error"));
        // Every .error file in the folder, here just one, must contain the message text.
        for (File f : new File(AppSettings.dataDirName).listFiles())
            if (f.getName().endsWith(".error"))
                assertTrue(CalendarUtils.readEntireFile2(app, f.getPath(), 0).contains("boom at save"));
    }
}

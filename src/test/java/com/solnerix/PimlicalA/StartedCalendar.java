package com.solnerix.PimlicalA;

import android.app.Application;
import android.os.Environment;

import app.listeners.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** For the tests that need a started program: CalendarMain started as at any later start, its calendar read finished. */
public final class StartedCalendar {
    public static CalendarMain start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CalendarMain.allFilesAccessRequested = true; // asked before, as at any later start
        AppSettings.dataDirName = ""; // as in a new process: the start finds this test's data folder
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).create().start().resume().visible().get();
        ShadowLooper.idleMainLooper();
        Thread read = CalendarMain.cachedListener; // the start's calendar read, finished first
        if (read != null) read.join(20000);
        ShadowLooper.idleMainLooper();
        return main;
    }
}

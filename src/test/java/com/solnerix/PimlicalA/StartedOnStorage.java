package com.solnerix.PimlicalA;

import android.app.Dialog;
import android.os.Environment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import BraviVan.CALrec;
import BraviVan.DateType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** For the tests that edit events of a started program: CalendarMain started on mounted storage, no dialog or category of an earlier test left, its calendar read finished. */
public final class StartedOnStorage {
    public static CalendarMain start() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_CONTACTS", "android.permission.READ_CALENDAR",
                "android.permission.WRITE_CALENDAR", "android.permission.READ_PHONE_STATE",
                "android.permission.POST_NOTIFICATIONS", "android.permission.CALL_PHONE");
        noDialogLeft(CalendarMain.class);
        CategoryTable.categoryCount = 0; // as in a new process: the start sets up the categories
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).create().start().postCreate(null).resume().visible().get();
        for (int i = 0; i < 400 && CalendarMain.cachedListener != null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** No dialog of an earlier test left open under the names of the given screens (CalendarMain, ...). */
    public static void noDialogLeft(Class<?>... screens) throws IllegalAccessException {
        for (Class<?> screen : screens)
            for (Field f : screen.getFields())
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && Dialog.class.isAssignableFrom(f.getType()))
                    f.set(null, null);
    }

    /** An event named description, 4 May 2026 10:00-11:00, written to the calendar file as the editor's OK writes one. */
    public static CALrec storeEvent(CalendarMain main, String description) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = new DateType(2026, 5, 4, 10, 0, 0);
        rec.apptEndDateTime = new DateType(2026, 5, 4, 11, 0, 0);
        CalendarUtils.stampNewRecord(main, rec, true);
        CalendarUtils.writeRecord(main, -1, rec, true, true);
        return rec;
    }

    /** The event as the calendar file holds it. */
    public static CALrec saved(CalendarMain main, CALrec rec) {
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        return CalendarUtils.getRecord(CalendarUtils.findRecord(rec.uniqueID), true);
    }
}

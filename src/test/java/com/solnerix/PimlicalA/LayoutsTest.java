/*
 * Checks every layout against the list in the test resource layout-ids.txt. Each list line gives a
 * layout name, then groups such as "Class:id1,id2" separated by spaces. check() inflates the
 * layout through reflection on R.layout and R.id, looks up each id and reports any view that is
 * missing or not of the named class. The first test covers every layout except the two named in
 * APP_VIEWS and also checks that the list has one line per layout. The second covers those two and
 * checks their first child's class. Faults are collected and joined into the assertion message, so
 * one run reports all of them.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout inflates, and holds each view its code looks up on it, of the class the code casts
 * it to (src/test/resources/layout-ids.txt). main and view_record hold the app's own views
 * PaintScreen and ViewRecord and are checked on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Tested with String.contains, so a layout name counts as one of these two whenever it occurs
     * anywhere in this text.
     */
    private static final String APP_VIEWS = "main view_record";

    /**
     * The Material Light theme lets theme attributes used by the layouts resolve during inflation.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            android.R.style.Theme_Material_Light);

    @Test
    public void everyLayoutInflatesWithTheViewsItsCodeLooksUp() throws Exception {
        List<String> faults = new ArrayList<>();
        int checked = 0;
        for (String line : lines()) {
            // The layout name is the text before the first space, so every list line needs at
            // least one space; without one, indexOf returns -1 and substring throws.
            String name = line.substring(0, line.indexOf(' '));
            if (!APP_VIEWS.contains(name)) {
                faults.addAll(check(line));
                checked++;
            }
        }
        // R.layout has one field per layout. Less the two app-view layouts, the count of checked
        // lines must match, for example 30 fields and 28 lines, so a layout left out of the list
        // fails here.
        assertEquals(R.layout.class.getFields().length - 2, checked);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    @Test
    public void mainAndRecordScreensHoldPaintScreenAndViewRecord() throws Exception {
        List<String> faults = new ArrayList<>();
        for (String line : lines()) {
            if (APP_VIEWS.contains(line.substring(0, line.indexOf(' ')))) {
                faults.addAll(check(line));
            }
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
        // Inflated with no parent, and the root is cast to ViewGroup, so each of these layouts
        // must have a ViewGroup root.
        ViewGroup main = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.main, null);
        // The simple class name is compared, so the app's views need not be on this test's
        // classpath by name.
        assertEquals("PaintScreen", main.getChildAt(0).getClass().getSimpleName());
        ViewGroup record = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_record, null);
        assertEquals("ViewRecord", record.getChildAt(0).getClass().getSimpleName());
    }

    private List<String> check(String line) throws Exception {
        List<String> faults = new ArrayList<>();
        String[] parts = line.split(" ");
        // The R.layout field named by the first token gives the resource id, and a name with no
        // such field throws NoSuchFieldException.
        View root = LayoutInflater.from(context).inflate(R.layout.class.getField(parts[0]).getInt(null), null);
        for (int p = 1; p < parts.length; p++) {
            String cls = parts[p].substring(0, parts[p].indexOf(':'));
            // "View" maps to android.view.View and every other name to android.widget, so a class
            // from any other package makes Class.forName throw.
            Class<?> type = Class.forName(cls.equals("View") ? "android.view.View" : "android.widget." + cls);
            // The ids follow the class name and its colon, for example "Button:EditOK,EditCancel"
            // gives the class Button and the two ids EditOK and EditCancel.
            for (String id : parts[p].substring(cls.length() + 1).split(",")) {
                // An id missing from R.id throws here, which fails the test outright instead of
                // adding a fault.
                Field field = R.id.class.getField(id);
                View v = root.findViewById(field.getInt(null));
                if (v == null || !type.isInstance(v)) {
                    // A fault reads like "layout: id missing" or "layout: id TextView is no
                    // Button".
                    faults.add(parts[0] + ": " + id + " " + (v == null ? "missing" : v.getClass().getSimpleName() + " is no " + cls));
                }
            }
        }
        return faults;
    }

    private static List<String> lines() throws Exception {
        List<String> lines = new ArrayList<>();
        // A missing resource makes getResourceAsStream return null, and the reader then fails.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                LayoutsTest.class.getResourceAsStream("/layout-ids.txt"), "UTF-8"))) {
            for (String l; (l = r.readLine()) != null; ) {
                // Lines starting with # and empty lines are skipped, so the list may hold comments
                // and gaps.
                if (!l.startsWith("#") && l.length() > 0) {
                    lines.add(l);
                }
            }
        }
        return lines;
    }
}

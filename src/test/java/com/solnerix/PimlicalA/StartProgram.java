package com.solnerix.PimlicalA;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the program the way Android does: the launcher activity CalendarMain created, started and
 * resumed, with Robolectric as its host, on a phone-sized screen. It is no test: `mvn test` leaves
 * it out (its name matches no test pattern); the README's start command names it.
 *
 * Properties: start.data = the data folder the program keeps its files in (made if missing);
 * start.png = where the screen is written (one PNG per step: name-0.png, name-1.png, ...);
 * start.steps = input steps separated by ';': tap:ID-NAME-OR-TEXT, touch:X,Y (pixels on the
 * screen), type:ID-NAME=TEXT, back, clock:MINUTES.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        Activity probe = Robolectric.buildActivity(Activity.class).get();
        File data = new File(System.getProperty("start.data", "pimlical-data")).getAbsoluteFile();
        data.mkdirs();
        // The program keeps its files in the app's external files folder: that folder is made the
        // named data folder, so a later start finds what this one saved.
        File appFolder = probe.getApplicationContext().getExternalFilesDir(null);
        deleteTree(appFolder);
        Files.createSymbolicLink(appFolder.toPath(), data.toPath());
        System.out.println("data folder: " + data);
        // A phone has shared storage, mounted; Robolectric's device starts with none.
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);

        // The permissions the program asks for at its first start, as a person grants them.
        Shadows.shadowOf(probe.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
                "android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS");
        // A thread of the program that fails is reported here, as Android's log would show it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("uncaught in " + t.getName() + ":"); e.printStackTrace(System.out); });
        ActivityController<CalendarMain> controller = Robolectric.buildActivity(CalendarMain.class);
        controller.create().start().postCreate(null).resume().visible();
        settle();
        String png = System.getProperty("start.png", "pimlical-screen.png");
        show(controller.get(), png, 0);
        String steps = System.getProperty("start.steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.length() == 0) continue;
            System.out.println("step " + (++n) + ": " + step);
            perform(controller.get(), step);
            settle();
            show(controller.get(), png, n);
        }
    }

    /** Runs what the main thread has queued, while the program's calendar read thread works (at most 20 s). */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper.idleMainLooper();
        while (CalendarMain.cachedListener != null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    private static void perform(Activity activity, String step) {
        View root = topWindow(activity);
        if (step.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
            else activity.onBackPressed();
        } else if (step.startsWith("clock:")) {
            ShadowLooper.idleMainLooper(Long.parseLong(step.substring(6).trim()), java.util.concurrent.TimeUnit.MINUTES);
        } else if (step.startsWith("touch:")) {
            String[] xy = step.substring(6).split(",");
            float x = Float.parseFloat(xy[0].trim()), y = Float.parseFloat(xy[1].trim());
            long now = SystemClock.uptimeMillis();
            View screen = activity.getWindow().getDecorView();
            if (root != screen) {
                // A showing dialog takes the touch, at the place the screen shows it (centred).
                x -= Math.max(0, (screen.getWidth() - root.getWidth()) / 2f);
                y -= Math.max(0, (screen.getHeight() - root.getHeight()) / 2f);
                screen = root;
            }
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            View v = find(activity, root, kv[0].trim());
            if (v instanceof EditText) ((EditText) v).setText(kv.length > 1 ? kv[1] : "");
            else System.out.println("  no text field " + kv[0]);
        } else if (step.startsWith("tap:")) {
            View v = find(activity, root, step.substring(4).trim());
            if (v != null) v.performClick();
            else System.out.println("  nothing to tap named " + step.substring(4));
        } else if (step.startsWith("key:")) {
            int code = Integer.parseInt(step.substring(4).trim());
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else {
            System.out.println("  unknown step");
        }
    }

    /** The showing dialog's window if there is one, else the activity's. */
    private static View topWindow(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) return dialog.getWindow().getDecorView();
        return activity.getWindow().getDecorView();
    }

    private static View find(Activity activity, View root, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id != 0 && root.findViewById(id) != null) return root.findViewById(id);
        return findText(root, name);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void show(Activity activity, String png, int n) throws Exception {
        View screen = activity.getWindow().getDecorView();
        View top = topWindow(activity);
        int w = Math.max(1, screen.getWidth()), h = Math.max(1, screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (top != screen) {
            // A dialog is drawn centred over the screen, as Android shows it.
            canvas.save();
            canvas.translate(Math.max(0, (w - top.getWidth()) / 2f), Math.max(0, (h - top.getHeight()) / 2f));
            top.draw(canvas);
            canvas.restore();
        }
        String base = png.endsWith(".png") ? png.substring(0, png.length() - 4) : png;
        File out = new File(base + "-" + n + ".png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out);
        StringBuilder text = new StringBuilder();
        visibleText(screen, text);
        if (top != screen) {
            text.append("--- dialog ---\n");
            visibleText(top, text);
        }
        System.out.print(text);
    }

    private static void visibleText(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.append("  ").append(t.toString().trim().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleText(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}

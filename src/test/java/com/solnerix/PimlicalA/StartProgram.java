package com.solnerix.PimlicalA;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the program the way Android does: the launcher activity CalendarMain created, started and
 * resumed, with Robolectric as its host, on a phone-sized screen. It is no test: `mvn test` leaves
 * it out (its name matches no test pattern); the README's start command names it.
 *
 * The host does Android's part as the program runs: the activities it starts open on top (the
 * manifest's launch modes hold) and give their result back when they finish, its permission
 * requests are granted, and input goes to the window on top.
 *
 * Properties: start.data = the data folder the program keeps its files in (made if missing);
 * start.png = where the screen is written (one PNG per step: name-0.png, name-1.png, ...);
 * start.steps = input steps separated by ';' (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    /** An open activity, with the request code it was started with (its result goes to the one below). */
    private static final class Opened {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        Opened(ActivityController<? extends Activity> controller, int requestCode) { this.controller = controller; this.requestCode = requestCode; }
        Activity activity() { return controller.get(); }
    }

    private final List<Opened> stack = new ArrayList<>();
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new IdentityHashMap<>();
    /** Where the activities the program starts are recorded (one record for all, as Android's instrumentation keeps it). */
    private ShadowActivity starts;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File data = new File(System.getProperty("start.data", "pimlical-data")).getAbsoluteFile();
        data.mkdirs();
        // The program keeps its files in the app's external files folder: that folder is made the
        // named data folder, so a later start finds what this one saved.
        File appFolder = app.getExternalFilesDir(null);
        deleteTree(appFolder);
        Files.createSymbolicLink(appFolder.toPath(), data.toPath());
        System.out.println("data folder: " + data);
        // A phone has shared storage, mounted; Robolectric's device starts with none.
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The permissions the program asks for at its start, as a person granted them at an earlier start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
                "android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS");
        // A thread of the program that fails is reported here, as Android's log would show it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("uncaught in " + t.getName() + ":"); e.printStackTrace(System.out); });
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        String png = System.getProperty("start.png", "pimlical-screen.png");
        show(png, 0);
        String steps = System.getProperty("start.steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.length() == 0) continue;
            System.out.println("step " + (++n) + ": " + step);
            if (stack.isEmpty()) { System.out.println("  the program has closed"); break; }
            perform(step);
            settle();
            if (!stack.isEmpty()) show(png, n);
        }
    }

    private Activity top() { return stack.get(stack.size() - 1).activity(); }

    /** Runs what the main thread has queued and does Android's part, while the program's calendar read thread works (at most 20 s). */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            ShadowLooper.idleMainLooper();
            if (CalendarMain.cachedListener != null) Thread.sleep(50);
        } while ((android() || CalendarMain.cachedListener != null) && System.currentTimeMillis() < end);
    }

    /** Android's part after the program ran: started activities opened, permission requests granted, finished activities closed. True when it did something. */
    private boolean android() {
        boolean did = false;
        ShadowActivity.IntentForResult started;
        while ((started = starts.getNextStartedActivityForResult()) != null) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            startActivity(started.intent, started.requestCode);
            did = true;
        }
        for (Opened o : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = Shadows.shadowOf(o.activity()).getLastRequestedPermission();
            if (request == null || answered.get(o.activity()) == request) continue;
            answered.put(o.activity(), request);
            // A person grants them; the activity is paused under the system's request and then resumed.
            System.out.println("  permissions granted: " + String.join(", ", request.requestedPermissions));
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            boolean onTop = o.activity() == top();
            if (onTop) o.controller.pause();
            o.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            if (onTop) o.controller.resume();
            did = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i >= stack.size() || !stack.get(i).activity().isFinishing()) continue;
            if (i == stack.size() - 1) closeFrom(i, null, true);
            else stack.remove(i).controller.destroy(); // one below the top, stopped already
            did = true;
        }
        return did;
    }

    /** Android's answer to startActivity: the program's own activity opened or brought back, anything else printed. */
    private void startActivity(Intent intent, int requestCode) {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName) && !Intent.ACTION_CHOOSER.equals(intent.getAction()))
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return; // the system's request, answered below
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            System.out.println("  intent for another app: " + describe(intent));
            return;
        }
        int mode;
        try {
            mode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("  no activity " + component.getClassName() + ": " + describe(intent));
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && !stack.isEmpty()) closeFrom(0, null, false);
        int running = -1;
        for (int i = 0; i < stack.size(); i++) if (stack.get(i).activity().getClass().getName().equals(component.getClassName())) running = i;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (running >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            // The ones above it close and it gets the intent (a standard one cleared to the top is made anew).
            if (mode == ActivityInfo.LAUNCH_MULTIPLE && !singleTop) closeFrom(running, null, false);
            else if (running < stack.size() - 1) { closeFrom(running + 1, intent, true); return; }
            else { newIntent(intent); return; }
        } else if (running == stack.size() - 1 && running >= 0 && singleTop) {
            newIntent(intent);
            return;
        }
        open(intent.setComponent(component), requestCode);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        System.out.println("  activity opens: " + intent.getComponent().getShortClassName());
        if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause();
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Opened below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        stack.add(new Opened(controller, requestCode));
        if (starts == null) starts = Shadows.shadowOf(controller.get());
        controller.create().start().postCreate(null).resume().visible().windowFocusChanged(true);
        if (below != null) below.controller.stop();
    }

    /** The running instance on top gets the intent, paused and resumed around it as Android does. */
    private void newIntent(Intent intent) {
        System.out.println("  onNewIntent: " + top().getClass().getSimpleName());
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1).controller;
        if (c.get().isFinishing()) return;
        c.pause().newIntent(intent).resume();
    }

    /**
     * The activities from i up close. With back, the one below comes back as Android brings it back:
     * restarted, given the result of the one at i (when that was started for one) and the intent, resumed.
     */
    private void closeFrom(int i, Intent intent, boolean back) {
        List<Opened> closing = new ArrayList<>(stack.subList(i, stack.size()));
        stack.subList(i, stack.size()).clear();
        for (Opened o : closing) System.out.println("  activity closes: " + o.activity().getClass().getSimpleName());
        closing.get(closing.size() - 1).controller.pause();
        if (back && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
            below.restart();
            ShadowActivity result = Shadows.shadowOf(closing.get(0).activity());
            if (closing.get(0).requestCode >= 0)
                Shadows.shadowOf(below.get()).callOnActivityResult(closing.get(0).requestCode, result.getResultCode(), result.getResultIntent());
            if (intent != null) below.newIntent(intent);
            below.resume().windowFocusChanged(true);
        }
        for (Opened o : closing) o.controller.stop().destroy();
    }

    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) s.append(" data=").append(intent.getData());
        if (intent.getType() != null) s.append(" type=").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) for (String key : extras.keySet()) {
            Object value = extras.get(key);
            s.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
        }
        return s.toString();
    }

    private void perform(String step) {
        Activity activity = top();
        View root = topWindow();
        Dialog dialog = dialogOf(root);
        if (step.equals("back")) {
            if (dialog != null) dialog.onBackPressed();
            else if (root == activity.getWindow().getDecorView()) activity.onBackPressed();
            else key(root, KeyEvent.KEYCODE_BACK);
        } else if (step.startsWith("clock:")) {
            ShadowLooper.idleMainLooper(Long.parseLong(step.substring(6).trim()), java.util.concurrent.TimeUnit.MINUTES);
        } else if (step.startsWith("touch:")) {
            String[] xy = step.substring(6).split(",");
            float[] at = origin(root);
            float x = Float.parseFloat(xy[0].trim()) - at[0], y = Float.parseFloat(xy[1].trim()) - at[1];
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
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
            if (dialog != null) {
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            } else if (root == activity.getWindow().getDecorView()) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            } else key(root, code);
        } else {
            System.out.println("  unknown step");
        }
    }

    private static void key(View root, int code) {
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** The top activity's windows in the order the window manager stacks them: its own first, then the open windows (dialogs, popups) in the order they were added. */
    private List<View> windows() {
        Activity activity = top();
        View screen = activity.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(screen);
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        for (View v : new ArrayList<View>(ReflectionHelpers.getField(global, "mViews"))) {
            if (v != screen && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && activityOf(v.getContext()) == activity) windows.add(v);
        }
        return windows;
    }

    /** The window input goes to: the open window added last. */
    private View topWindow() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private static Dialog dialogOf(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.getWindow() != null && d.getWindow().peekDecorView() == root) return d;
        return null;
    }

    /** Where a window stands on the screen: placed where its layout says, else centred (a dialog). */
    private float[] origin(View window) {
        View screen = top().getWindow().getDecorView();
        if (window == screen) return new float[] {0, 0};
        ViewGroup.LayoutParams params = window.getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
            if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP && (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT)
                return new float[] {lp.x, lp.y};
        }
        return new float[] {Math.max(0, (screen.getWidth() - window.getWidth()) / 2f), Math.max(0, (screen.getHeight() - window.getHeight()) / 2f)};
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

    private void show(String png, int n) throws Exception {
        List<View> windows = windows();
        View screen = windows.get(0);
        int w = Math.max(1, screen.getWidth()), h = Math.max(1, screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        StringBuilder text = new StringBuilder();
        for (View window : windows) {
            // Each open window is drawn where the screen shows it, over those below.
            float[] at = origin(window);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
            if (window != screen) text.append("--- dialog ---\n");
            visibleText(window, text);
        }
        String base = png.endsWith(".png") ? png.substring(0, png.length() - 4) : png;
        File out = new File(base + "-" + n + ".png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out + (stack.size() > 1 ? " (" + top().getClass().getSimpleName() + ")" : ""));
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

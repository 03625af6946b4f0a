package com.solnerix.PimlicalA;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.util.Xml;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import BraviVan.ActionThread;
import BraviVan.BackgroundTask;
import app.listeners.ArchiveWriterThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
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
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program the way Android does: the launcher activity CalendarMain created, started and
 * resumed, with Robolectric as its host, on a phone-sized screen. It is no test: `mvn test` leaves
 * it out (its name matches no test pattern); the README's start command names it.
 *
 * The host does Android's part as the program runs: the activities it starts open on top (the
 * manifest's launch modes hold) and give their result back when they finish, its permission
 * requests are granted, input goes to the window on top, and system events (broadcasts, alarms,
 * notification taps, the home-screen widget) come as steps.
 *
 * Properties: start.data = the data folder the program keeps its files in (made if missing);
 * start.png = where the screen is written (one PNG per step: name-0.png, name-1.png, ...);
 * start.steps = input steps separated by ';' (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartProgram.LauncherWidgets.class)
public class StartProgram {

    /** The launcher's part Robolectric drops: views pushed for a widget provider go to every placed widget of it. */
    @Implements(AppWidgetManager.class)
    public static class LauncherWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** An open activity, with the request code it was started with (its result goes to the one below). */
    private static final class Opened {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        Opened(ActivityController<? extends Activity> controller, int requestCode) { this.controller = controller; this.requestCode = requestCode; }
        Activity activity() { return controller.get(); }
    }

    private final List<Opened> stack = new ArrayList<>();
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new IdentityHashMap<>();
    private int toastsShown;
    private final Map<Notification, Boolean> notified = new IdentityHashMap<>();
    private StatusBarNotification latestNotification;
    private final List<Integer> widgets = new ArrayList<>();
    /** Where the activities the program starts are recorded (one record for all, as Android's instrumentation keeps it). */
    private ShadowActivity starts;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File data = new File(System.getProperty("start.data", "pimlical-data")).getAbsoluteFile();
        boolean used = data.list() != null && data.list().length > 0;
        data.mkdirs();
        // The program keeps its files in the app's external files folder: that folder is made the
        // named data folder, so a later start finds what this one saved.
        File appFolder = app.getExternalFilesDir(null);
        deleteTree(appFolder);
        Files.createSymbolicLink(appFolder.toPath(), data.toPath());
        System.out.println("data folder: " + data);
        // A phone has an ANDROID_ID (Settings.Secure), 64 bits in hex, kept for the device: here for its data folder.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", UUID.nameUUIDFromBytes(data.getPath().getBytes()).getMostSignificantBits()));
        // A phone has shared storage, mounted; Robolectric's device starts with none.
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // On a used data folder, the permissions the program asks for at its start, as a person granted them at an earlier start.
        if (used) Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
                "android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS");
        // A thread of the program that fails is reported here, as Android's log would show it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("uncaught in " + t.getName() + ":"); e.printStackTrace(System.out); });
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        String png = System.getProperty("start.png", "pimlical-screen.png");
        report();
        show(png, 0);
        String steps = System.getProperty("start.steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.length() == 0) continue;
            System.out.println("step " + (++n) + ": " + step);
            try {
                if (!androidStep(step)) {
                    if (stack.isEmpty()) System.out.println("  no activity open");
                    else perform(step);
                }
                settle();
            } catch (RuntimeException e) {
                // An exception the program leaves uncaught on the main thread: Android ends the program.
                System.out.println("  the program stopped:");
                e.printStackTrace(System.out);
                return;
            }
            report();
            if (!stack.isEmpty()) show(png, n);
        }
    }

    private Activity top() { return stack.get(stack.size() - 1).activity(); }

    /** Runs what the main thread has queued and does Android's part, while the program's calendar, contacts or memo read thread works (at most 20 s). */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        boolean more;
        do {
            boolean reading = reading(); // one that ends posts its result: the next round runs it
            ShadowLooper.idleMainLooper();
            if (reading) Thread.sleep(50);
            // One started in this round may have ended already: what it posted is queued.
            more = android() | reading | reading() | !Shadows.shadowOf(Looper.getMainLooper()).isIdle();
        } while (more && System.currentTimeMillis() < end);
    }

    /** A read thread of the program runs: the calendar's, the contacts' (the set-up's merge too) or the memos' (the set-up's write too). */
    private static boolean reading() {
        if (CalendarMain.cachedListener != null) return true;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof ActionThread && (((ActionThread) t).action == 6 || ((ActionThread) t).action == 8)
                    || t instanceof BackgroundTask && ((BackgroundTask) t).task == 6 || t instanceof ArchiveWriterThread && ((ArchiveWriterThread) t).mode == 0) return true;
        return false;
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
            // The system's answer comes back as the request's activity result, which ends the request (one at a time).
            Shadows.shadowOf(o.activity()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                    new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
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

    /** The steps that are Android's own (system events, the notification shade, the home screen): true when step is one. */
    private boolean androidStep(String step) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String[] arg = step.split(":", 2);
        if (step.startsWith("broadcast:")) {
            // A system broadcast to the program's receivers: ACTION, or ACTION DATA-URI.
            String[] a = arg[1].trim().split("\\s+", 2);
            Intent intent = new Intent(a[0]);
            if (a.length > 1) intent.setData(Uri.parse(a[1]));
            // To each receiver the manifest gives it to (Robolectric's own matching drops the filters' data).
            List<android.content.pm.ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
            for (android.content.pm.ResolveInfo r : receivers) app.sendBroadcast(new Intent(intent).setClassName(r.activityInfo.packageName, r.activityInfo.name));
            if (receivers.isEmpty()) System.out.println("  no receiver of the program takes it");
        } else if (step.startsWith("wait:")) {
            passTime((long) (Double.parseDouble(arg[1].trim()) * 1000));
        } else if (step.equals("alarm")) {
            fireNextAlarm();
        } else if (step.equals("notification") || step.startsWith("notification:")) {
            Notification n = latestNotification == null ? null : latestNotification.getNotification();
            String which = arg.length > 1 ? arg[1].trim() : "";
            NotificationManager manager = app.getSystemService(NotificationManager.class);
            PendingIntent pending = n == null ? null : which.isEmpty() ? n.contentIntent : which.equals("delete") ? n.deleteIntent
                    : n.actions != null && n.actions.length >= Integer.parseInt(which) ? n.actions[Integer.parseInt(which) - 1].actionIntent : null;
            if (pending == null) { System.out.println("  no such notification intent"); return true; }
            // A tap on an auto-cancel notification, and a swipe, take it away.
            if (which.equals("delete") || (which.isEmpty() && (n.flags & Notification.FLAG_AUTO_CANCEL) != 0))
                manager.cancel(latestNotification.getTag(), latestNotification.getId());
            pending.send();
        } else if (step.equals("widget")) {
            placeWidget(app);
        } else if (step.startsWith("widget:")) {
            View shown = widgets.isEmpty() ? null : Shadows.shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgets.get(widgets.size() - 1));
            View v = shown == null ? null : find(app, shown, arg[1].trim());
            if (v != null) v.performClick();
            else System.out.println("  no widget view " + arg[1]);
        } else {
            return false;
        }
        return true;
    }

    /** Real time passes (the program reads the real clock), and the main thread's clock moves with it. */
    private static void passTime(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            long slice = Math.min(left, 1000);
            Thread.sleep(slice);
            ShadowLooper.idleMainLooper(slice, TimeUnit.MILLISECONDS);
        }
    }

    /** The next alarm the program set goes off at its time: the host waits for it (at most 15 minutes). */
    private static void fireNextAlarm() throws InterruptedException {
        ShadowAlarmManager alarms = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm next = null;
        long due = 0;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            boolean wall = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
            long at = wall ? a.triggerAtTime : System.currentTimeMillis() + a.triggerAtTime - SystemClock.elapsedRealtime();
            if (next == null || at < due) { next = a; due = at; }
        }
        if (next == null) { System.out.println("  no alarm set"); return; }
        long wait = due - System.currentTimeMillis();
        System.out.println("  next alarm at " + new java.util.Date(due) + (wait > 0 ? ", " + wait / 1000 + " s from now" : ""));
        if (wait > 15 * 60000) { System.out.println("  not waited for: more than 15 minutes away"); return; }
        passTime(wait);
        alarms.fireAlarm(next);
    }

    /**
     * The AlriDor widget placed as a launcher places it: an id bound to the provider with the size
     * its widget info asks for, the provider told (enabled, update), and the configure activity
     * that info names started for that id.
     */
    private void placeWidget(Context app) throws Exception {
        ComponentName provider = new ComponentName(app, "alridor.AlriDor");
        int xml = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        try (XmlResourceParser parser = app.getResources().getXml(xml)) {
            while (parser.next() != XmlResourceParser.START_TAG) { }
            TypedArray size = app.getResources().obtainAttributes(Xml.asAttributeSet(parser), new int[] {android.R.attr.minWidth, android.R.attr.minHeight});
            info.minWidth = size.getDimensionPixelSize(0, 0);
            info.minHeight = size.getDimensionPixelSize(1, 0);
            size.recycle();
            String configure = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
            if (configure != null) info.configure = new ComponentName(app.getPackageName(), configure);
            info.initialLayout = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        }
        ShadowAppWidgetManager manager = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        manager.addInstalledProvider(info);
        int id = widgets.size() + 1;
        widgets.add(id);
        float density = app.getResources().getDisplayMetrics().density;
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, (int) (info.minWidth / density));
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, (int) (info.minWidth / density));
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, (int) (info.minHeight / density));
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, (int) (info.minHeight / density));
        ReflectionHelpers.callInstanceMethod(manager, "bindAppWidgetId", ReflectionHelpers.ClassParameter.from(int.class, id),
                ReflectionHelpers.ClassParameter.from(ComponentName.class, provider), ReflectionHelpers.ClassParameter.from(Bundle.class, options));
        System.out.println("  widget " + id + " placed" + (info.configure != null ? ", configure activity " + info.configure.getClassName() : ""));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        if (info.configure != null)
            startActivity(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), -1);
    }

    /** What Android shows outside the windows after a step: the toasts shown, new notifications, the widgets' views. */
    private void report() {
        Context app = RuntimeEnvironment.getApplication();
        List<Toast> toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            StringBuilder text = new StringBuilder();
            Object plain = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (plain != null) text.append(plain);
            else if (toast.getView() != null) visibleText(toast.getView(), text);
            System.out.println("  toast: " + text.toString().trim().replace("\n", " "));
        }
        for (StatusBarNotification sbn : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification n = sbn.getNotification();
            if (notified.put(n, Boolean.TRUE) != null) continue;
            latestNotification = sbn;
            StringBuilder text = new StringBuilder("  notification " + sbn.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (n.actions != null) for (Notification.Action a : n.actions) text.append(" [").append(a.title).append(']');
            System.out.println(text);
        }
        for (int id : widgets) {
            View v = Shadows.shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
            StringBuilder text = new StringBuilder();
            if (v != null) visibleText(v, text);
            System.out.print("--- widget " + id + " ---\n" + text);
        }
    }

    private void perform(String step) throws InterruptedException {
        Activity activity = top();
        View root = topWindow();
        Dialog dialog = dialogOf(root);
        if (step.equals("back")) {
            if (dialog != null) dialog.onBackPressed();
            else if (root == activity.getWindow().getDecorView()) activity.onBackPressed();
            else key(root, KeyEvent.KEYCODE_BACK);
        } else if (step.startsWith("clock:")) {
            ShadowLooper.idleMainLooper(Long.parseLong(step.substring(6).trim()), TimeUnit.MINUTES);
        } else if (step.startsWith("touch:")) {
            String[] xy = step.substring(6).split(",");
            float[] at = origin(root);
            float x = Float.parseFloat(xy[0].trim()) - at[0], y = Float.parseFloat(xy[1].trim()) - at[1];
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Time passes after the finger lifts: a list performs the click once its row's pressed state ends.
            ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
        } else if (step.startsWith("longpress:") || step.startsWith("swipe:")) {
            // A press held past the long-press time, or a fling from the first point to the second.
            String[] p = step.substring(step.indexOf(':') + 1).split(",");
            float[] at = origin(root);
            float x = Float.parseFloat(p[0].trim()) - at[0], y = Float.parseFloat(p[1].trim()) - at[1];
            float x2 = p.length > 3 ? Float.parseFloat(p[2].trim()) - at[0] : x, y2 = p.length > 3 ? Float.parseFloat(p[3].trim()) - at[1] : y;
            long down = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            if (step.startsWith("longpress:")) passTime(1000); // held a second, by both clocks
            else for (int i = 1; i <= 5; i++)
                root.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 5, y + (y2 - y) * i / 5, 0));
            long up = Math.max(SystemClock.uptimeMillis(), down + 100);
            root.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x2, y2, 0));
        } else if (step.startsWith("longtap:")) {
            View v = find(activity, root, step.substring(8).trim());
            if (v != null) v.performLongClick();
            else System.out.println("  nothing to long-tap named " + step.substring(8));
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

    private static View find(Context activity, View root, String name) {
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

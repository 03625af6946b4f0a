/*
 * Runs a home-screen calendar widget. The system's widget broadcasts arrive at onReceive, which
 * first lets the AppWidgetProvider base class route them to onUpdate, onAppWidgetOptionsChanged,
 * onDeleted and onDisabled, then matches its own action strings against taps built by
 * setupButtonClicks. onUpdate wires each tap area to a broadcast back to this class. onReceive
 * turns those broadcasts into launches of Pimlical's CalendarMain, with the system Calendar or
 * Contacts as fallbacks where the code provides one, or into a refresh. Refreshes run as a unique
 * periodic WorkManager job for PimlicalCalendarWorker, scheduled by triggerWork2 and cancelled by
 * onDeleted once no instance remains. Size, refresh time and worker flags are shared through
 * static fields here, on CalendarMain and on PimlicalCalendarWorker.
 */
package alridor;

import BraviVan.DateType;
import BraviVan.FileDialog;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The system creates a fresh receiver object for each broadcast, so everything that must survive
 * between calls lives in static fields, not instance fields.
 */
public class AlriDor extends AppWidgetProvider {

    /******************
     * Member Variables
     ******************/

    public static int widgetWidth = -1;
    /**
     * Together with widgetWidth, -1 means no size has been recorded yet; onAppWidgetOptionsChanged
     * treats a negative previous value as a first report and does not clear CalendarMain.endDate
     * for it.
     */
    public static int widgetHeight = -1;
    /**
     * Set after a refresh tap to the getTime() value of CalendarUtils.currentDateTime(); it stays
     * 0 until the first refresh tap in this process.
     */
    public static long lastRefreshTime;
    /**
     * The last Toast shown through showToast, kept so that the next call can cancel it; one value
     * is shared by every caller in the process.
     */
    public static Toast lastToast;

    /**
     * Each action string tags a broadcast PendingIntent built in setupButtonClicks and selects a
     * branch in onReceive, so a changed value must be changed in both places at once.
     */
    private static final String ACTION_WIDGET_ABOUT = "alridor.AlriDorConfigureActivity";
    private static final String ACTION_WIDGET_MAIN_TAP = "alridor.ActionReceiverMainTap";
    private static final String ACTION_WIDGET_REFRESH_VIEW = "alridor.ActionReceiverRefreshView";
    private static final String ACTION_WIDGET_CREATE_APPT = "alridor.ActionReceiverCreateAppt";
    private static final String ACTION_WIDGET_CREATE_TEMPLATE = "alridor.ActionReceiverCreateTemplate";
    private static final String ACTION_WIDGET_LAUNCH_CONTACTS = "alridor.ActionReceiverLaunchContacts";
    private static final String ACTION_WIDGET_LAUNCH_MEMOS = "alridor.ActionReceiverLaunchMemos";

    /*************
     * showToast()
     *************/
    /* This method displays a toast, but first cancels the last displayed toast so that
         * multiple toasts are not being displayed at once
         */
    public static void showToast(Context aContext, String toastMessage, int toastLength) {
        Toast aToast;
        // Any exception from cancelling the old Toast is swallowed, so the new message is still
        // shown.
        if (lastToast != null) try {
            lastToast.cancel();
        } catch (Exception ex)
        { }
        // The new Toast is stored before show(), so a later call cancels this one.
        aToast = Toast.makeText(aContext, toastMessage, toastLength);
        lastToast = aToast;
        aToast.show();
    }

    /****************************************
     * onUpdate() - required method
     * Sets up the button clicks for each widget id
     * and records the widget width.
     ***************************************/
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views;
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Stores the resources statically so CalendarMain code reached later can read them without
        // a Context; onReceive sets the same field again.
        CalendarMain.resources = context.getResources();

        CalendarUtils.logWithFlag(context, "AlriDor.onUpdate() called", true);

        try {
            // Each id gets its own RemoteViews built from widget_layout. setupButtonClicks
            // attaches the tap PendingIntents and may hide the Memos button, and it returns
            // without changes when the installed preference is false or absent.
            for (int widgetId1 : appWidgetIds)
            {
                views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

                // Setup Button Clicks (buttons are actually drawns - not  really Buttons) 
                setupButtonClicks(context, views, widgetId1);
                CalendarUtils.logWithUpdateTriggers(context, "AlriDor.onUpdate(): Setting up Button Clicks for id: " + widgetId1);
            }

            // Width in pixels from the configured widget's minimum width
            Bundle options = appWidgetManager.getAppWidgetOptions(AlriDorConfigureActivity.widgetId);

            // Options are read for AlriDorConfigureActivity.widgetId, not for the ids
            // passed in; widgetWidth keeps its old value when the key is missing.
            if (options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)) {
                // applyDimension converts dip to pixels using the display density, and the cast
                // drops any fraction; for example, a minimum width of 180 dip at density 2.0
                // stores 360.
                widgetWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH), context.getResources().getDisplayMetrics());
            }
        } catch (Exception ex) {
            // Failures are logged and shown as a long Toast instead of escaping onUpdate.
            CalendarUtils.logError(context, "AlriDor.onUpdate()", "Exception in onUpdate()", ex);
            showToast(context, "Exception in onUpdate(): " + ex.getMessage(),Toast.LENGTH_LONG);
        }
    }

    /*****************
     * canResolveIntent()
     ****************/
    public static boolean canResolveIntent(Context context, Intent theIntent) {
        // Asks the PackageManager for activities that match the intent with the default category
        // and returns true when at least one is found; onReceive uses it to choose between
        // Pimlical's CalendarMain and a system fallback.
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> theList = packageManager.queryIntentActivities(theIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = (theList.size() > 0);
        return isIntentSafe;
    }

    /************************
     * setupButtonClicks()
     *************/
    public static void setupButtonClicks(Context context, RemoteViews views, int widgetId) {
        CalendarUtils.logWithUpdateTriggers(context, "AlriDor.setupButtonClicks() called");
        Intent theIntent;
        PendingIntent thePendingIntent;
        // Shared request code for every button except About. Those PendingIntents stay distinct
        // because their actions differ, and FLAG_UPDATE_CURRENT makes a repeat call update the
        // existing one instead of creating another.
        int requestCode = 0;

        // Setup runs only when PREF_WIDGET_INSTALLED exists and is true; onReceive is looser and
        // rejects only an explicit false.
        if (!AppSettings.hasPreference(AppSettings.PREF_WIDGET_INSTALLED) ||
                !AppSettings.getBoolean(AppSettings.PREF_WIDGET_INSTALLED)) {
            CalendarUtils.logWithUpdateTriggers(context, "AlriDor.setupButtonClicks(): Call Ignored because Preference Shows Widget not installed (or Pref absent)");
            return;
        } else {
            CalendarUtils.logWithUpdateTriggers(context, "AlriDor.setupButtonClicks() called");
        }

        // Main Menu about
        theIntent = new Intent(context, AlriDor.class);
        theIntent.setAction(ACTION_WIDGET_ABOUT);

        // Only the About intent carries the widget id, which onReceive forwards to the configure
        // activity.
        theIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        // Using widgetId as the request code gives each widget instance its own About
        // PendingIntent, so under FLAG_UPDATE_CURRENT one instance's id extra does not overwrite
        // another's.
        thePendingIntent = PendingIntent.getBroadcast(context, widgetId, theIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.AboutPimlical, thePendingIntent);

        // Main Menu Launch Main Tap
        theIntent = new Intent(context, AlriDor.class);
        theIntent.setAction(ACTION_WIDGET_MAIN_TAP);

        thePendingIntent = PendingIntent.getBroadcast(context, requestCode, theIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // bgcolor is the tap target for the widget background, which opens the app through the
        // main-tap branch of onReceive.
        views.setOnClickPendingIntent(R.id.bgcolor, thePendingIntent);

        // Main Menu Refresh View
        theIntent = new Intent(context, AlriDor.class);
        theIntent.setAction(ACTION_WIDGET_REFRESH_VIEW);

        thePendingIntent = PendingIntent.getBroadcast(context, requestCode, theIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.RefreshView, thePendingIntent);

        // Main Menu Create Appt
        theIntent = new Intent(context, AlriDor.class);
        theIntent.setAction(ACTION_WIDGET_CREATE_APPT);

        thePendingIntent = PendingIntent.getBroadcast(context, requestCode, theIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.CreateAppt, thePendingIntent);

        // Main Menu Create From Template
        theIntent = new Intent(context, AlriDor.class);
        theIntent.setAction(ACTION_WIDGET_CREATE_TEMPLATE);

        thePendingIntent = PendingIntent.getBroadcast(context, requestCode, theIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.CreateFromTemplate, thePendingIntent);

        // Launch Contacts
        theIntent = new Intent(context, AlriDor.class);
        theIntent.setAction(ACTION_WIDGET_LAUNCH_CONTACTS);

        thePendingIntent = PendingIntent.getBroadcast(context, requestCode, theIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.LaunchContacts, thePendingIntent);

        // Launch Memos (but if User does not have the Dir for Memos, let's not display the Launch Memos Button:-)

        // Determine the Pimlical Directory
        String dirSeparator = System.getProperties().getProperty("file.separator");

        // The path built here is the storage dir followed by Pimlical/PimlicalMemos, the same
        // directory onReceive checks before launching Memos, so the button's visibility and the
        // launch follow one test.
        File aFile = FileDialog.getStorageDir(context);
        String fullDirPath = aFile.toString() + dirSeparator;

        File pimlicalMemosDirectory = new File(fullDirPath + "Pimlical" + dirSeparator + "PimlicalMemos");

        // The test is made on each call against the storage directory as it is at that moment.
        if (pimlicalMemosDirectory.exists() == false) {
            // User has not got this dir, therefore remove the Launch Memos Button
            views.setViewVisibility(R.id.LaunchMemos, View.GONE);
        } else {
            // Load the LaunchMemos Button
            theIntent = new Intent(context, AlriDor.class);
            theIntent.setAction(ACTION_WIDGET_LAUNCH_MEMOS);

            thePendingIntent = PendingIntent.getBroadcast(context, requestCode, theIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.LaunchMemos, thePendingIntent);
        }
    }

    /***************
     * triggerWork2()
     **************/
    public static void triggerWork2(Context context, String reasonForInvocation) {
        // Skips scheduling while the worker reports it is running or has a nonzero call count; the
        // refresh branch of onReceive and the last onDeleted clear both values so that the next
        // request goes through.
        if (PimlicalCalendarWorker.workerRunning || PimlicalCalendarWorker.callCount > 0) {
            CalendarUtils.logWithFlag(context, "Ignoring Widget triggerWork() request from " + reasonForInvocation +
                    " because: " +
                    (PimlicalCalendarWorker.workerRunning ?
                            "workerActive was True"
                            : "countOfCallsToDoWork = " + PimlicalCalendarWorker.callCount), true);
            return;
        }

        DateType today = DateType.now();
        // Default period when no refresh preference is stored. A stored value of 15 or less is
        // raised to 15, matching WorkManager's minimum period for periodic work.
        long intervalMinutes = 15;

        if (AppSettings.hasPreference(AppSettings.PREF_WIDGET_REFRESH_MINUTES) == true) {
            intervalMinutes = AppSettings.getLong(AppSettings.PREF_WIDGET_REFRESH_MINUTES);
            // 15 minutes is the minimum interval
            if (intervalMinutes <= 15) {
                intervalMinutes = 15;
            }
        }
        // Interval in seconds, shifted so that the refresh lands about ten seconds past a minute
        long intervalSeconds = intervalMinutes * 60 + (70 - today.second) % 60;

        // Example for intervalSeconds: with 15 minutes and the current second at 40, the offset is
        // (70 - 40) % 60 = 30, giving 930. At second 5 it gives 905, and at second 10 exactly 900.
        // The period is therefore built in seconds.
        final TimeUnit repeatIntervalTimeUnit = TimeUnit.SECONDS;
        // The first run comes one second after enqueueing and later runs follow the period. A
        // failed run is retried after linearly growing delays that start at 30 seconds.
        PeriodicWorkRequest OTWRequest = new PeriodicWorkRequest.Builder(PimlicalCalendarWorker.class, intervalSeconds, repeatIntervalTimeUnit)
                .setInitialDelay(1, repeatIntervalTimeUnit)
                .setBackoffCriteria(BackoffPolicy.LINEAR, (long) 30, repeatIntervalTimeUnit)
                .build();

        // Enqueue Work, under the name onDeleted cancels it by (a new request replaces the old)
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("P/AWidgetName", ExistingPeriodicWorkPolicy.REPLACE, OTWRequest);
        // The date is advanced only to print the expected next-refresh time in the log; with 930
        // seconds it prints 15 minutes, 30 seconds.
        today.addSeconds(intervalSeconds);
        CalendarUtils.logWithFlag(context, "triggerWork(): doWork() invoked. Next Refresh in " + intervalSeconds / 60 + " minutes, " + intervalSeconds % 60 + " seconds (at: " + today.toTimeString(Boolean.FALSE) + "), from: " + reasonForInvocation, true);
    }

    // onAppWidgetOptionsChanged() - optional method
    // Called whenever the widget's size options change; clears endDate when the
    // dimensions actually changed
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
    {
        // Called by the base class for options-changed broadcasts, and directly by onReceive for
        // Samsung resize intents with a hand-built Bundle.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        CalendarUtils.logWithUpdateTriggers(context, "AlriDor.onAppWidgetOptionsChanged() was called");

        // Checking width/height determines whether the Widget Width/Height actually changed
        final int previousW = widgetWidth;
        // Both previous values are copied before the fields are overwritten, because the
        // comparison below needs them.
        final int previousH = widgetHeight;

        // getInt returns 0 for a missing key, so a Bundle without max sizes records 0; the Samsung
        // path fills only these two keys.
        widgetWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        widgetHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        // As in onUpdate, the width is then replaced by the configured widget's minimum width in
        // pixels whenever the system has one, overriding the max width read just above.
        Bundle options = appWidgetManager.getAppWidgetOptions(AlriDorConfigureActivity.widgetId);

        if (options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)) {
            widgetWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH), context.getResources().getDisplayMetrics());
        }

        // The cache is cleared only when an earlier size exists and either dimension differs. The
        // first report after startup, with both values at -1, only logs. For example, 720x400
        // becoming 720x480 clears CalendarMain.endDate.
        if (previousW >= 0 && previousH >= 0
                && (previousW != widgetWidth || previousH != widgetHeight)) {
            CalendarMain.endDate = null;
        } else {
            CalendarUtils.logWithUpdateTriggers(context, "AlriDor.onAppWidgetOptionsChanged() BUT screen unchanged");
        }
    }

    // onDeleted() - optional method
    /* Called whenever widget instances are deleted
     */
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // The CalendarMain flags are reset before the remaining-instance check, so deleting even
        // one of several widgets makes the next render start without the stored end date.
        super.onDeleted(context, appWidgetIds);

        CalendarUtils.logWithFlag(context, "AlriDor.onDeleted() called", true);

        // Reset Widget Parameters, so next Create: will not have wrong width, etc
        CalendarMain.endDate = null;
        CalendarMain.calledFromWidget = false;
        CalendarMain.flagH = false;
        // The shared refresh work and the installed flag stay while other instances remain.
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AlriDor.class)).length > 0)
            return;
        // Cleared so the next triggerWork2 call is not skipped by its guard. onDeleted runs for
        // each removed instance; these shared statics reset only when the last one is removed.
        PimlicalCalendarWorker.workerRunning = false;
        PimlicalCalendarWorker.callCount = 0;
        WorkManager tempWManager = WorkManager.getInstance(context);
        // Cancels the same unique work name that triggerWork2 enqueues, which stops the periodic
        // refreshes.
        tempWManager.cancelUniqueWork("P/AWidgetName");

        // Remove the flag that says the User has installed the Pimlical Widget
        try {
            // A failure to clear the flag is only logged, because the work has already been
            // cancelled at this point.
            AlriDorConfigureActivity.setWidgetInstalled(context, false);
        }
        catch (Exception ex1)
        {
            CalendarUtils.logWithFlag(context, "AlriDor.onDeleted() unable to mark Widget as not installed", true);
        }
    }

    // onDisabled() - optional method
    /* Called when the last widget instance is removed
    */
    @Override
    public final void onDisabled(Context context) {
        // Only logs; the cleanup for the last instance is done in onDeleted.
        super.onDisabled(context);
        CalendarUtils.logWithFlag(context, "AlriDor.onDisabled() called", true);
    }

    /**********
     * onReceive()
     *********/
    @Override
    public final void onReceive(Context context, Intent theIntent) {
        // The base class routes the standard widget broadcasts to onUpdate, onDeleted, onDisabled
        // and onAppWidgetOptionsChanged before any of the checks below, so those callbacks run
        // even when the preference check then returns.
        super.onReceive(context, theIntent);

        // Ignore if Preference says "Don't show Widget"
        if (AppSettings.hasPreference(AppSettings.PREF_WIDGET_INSTALLED) &&
                !AppSettings.getBoolean(AppSettings.PREF_WIDGET_INSTALLED)) {
            // Only an explicit false stops the tap handling; when the preference is absent, the
            // broadcast is still processed.
            CalendarUtils.logWithUpdateTriggers(context, "AlriDor.onReceive(): Call Ignored because Preference Shows Widget not installed (or Pref absent)");
            return;
        }

        // Determine the Pimlical Directory
        String dirSeparator = System.getProperties().getProperty("file.separator");

        // theFullDirPath has no trailing separator, so the Contacts and Memos paths below insert
        // one before "Pimlical".
        String theFullDirPath = FileDialog.getStorageDir(context).toString();

        CalendarMain.resources = context.getResources();

        // Samsung launchers report widget resizes with their own action
        if (theIntent.getAction().contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {
            AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);

            // Each extra defaults to 0, and the resize is applied only when the id and both spans
            // are positive.
            int widgetIdResize = theIntent.getIntExtra("widgetId", 0);

            int widgetSpanX = theIntent.getIntExtra("widgetspanx", 0);

            int widgetSpanY = theIntent.getIntExtra("widgetspany", 0);

            if (widgetIdResize > 0 && widgetSpanX > 0 && widgetSpanY > 0) {
                Bundle options = new Bundle();
                final float CELL_M = 88;
                final float CELL_H = 107;

                // The cell constants are divided by density to get dip per cell, then multiplied
                // by the span and converted back to pixels. Example at density 2.0: width 88 / 2 =
                // 44 dip, so a span of 3 gives 132 dip, or 264 pixels; height 107 / 2 = 53 after
                // the int cast, so a span of 2 gives 106 dip, or 212 pixels.
                int cell_m_int = (int) (CELL_M / context.getResources().getDisplayMetrics().density);
                int cell_h_int = (int) (CELL_H / context.getResources().getDisplayMetrics().density);

                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widgetSpanY * cell_h_int, context.getResources().getDisplayMetrics()));
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widgetSpanX * cell_m_int, context.getResources().getDisplayMetrics()));

                // Passing the built Bundle to onAppWidgetOptionsChanged reuses its size comparison
                // and its clearing of endDate.
                onAppWidgetOptionsChanged(context, appWidgetMgr, widgetIdResize, options);
            }
            super.onReceive(context, theIntent);
        }
        /*****
         * UPDATE broadcasts are only logged here
        ********/
        else if (theIntent.getAction().contentEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            // No redraw is done here, because the base class has already routed the update to
            // onUpdate.
            CalendarUtils.logWithFlag(context, "AlriDor.onReceive() called, ignoring ACTION_WIDGET_UPDATE", true);
        }

        else if (theIntent.getAction().equals(ACTION_WIDGET_ABOUT) ) {
            CalendarUtils.logWithFlag(context, "AlriDor.onReceive() called, intent="+theIntent.getAction(), true);


            Intent theIntent2 = null;
            Bundle extras = null;
            int appWidgetId = 0;

            try {
                theIntent2 = new Intent();
                theIntent2.setClass(context, AlriDorConfigureActivity.class);

                // Without extras the configure activity is not opened at all; when the extras lack
                // an id, INVALID_APPWIDGET_ID is forwarded.
                extras = theIntent.getExtras();

                if (extras == null) {
                    return;
                }

                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                theIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                theIntent2.setFlags(1946943488);

                context.startActivity(theIntent2);
            } catch (Exception ex) {
                showToast(context, "Exception in onReceive, launching Settings Dialog: " + ex.getMessage(), Toast.LENGTH_LONG);
                CalendarUtils.logError(context, "AlriDor.onReceive()", "launching Settings Dialog", ex);
            }
        }

        /******************
         * Launch Pimlical, or the system Calendar if Pimlical cannot be resolved
         ******************/
        else if (theIntent.getAction().equals(ACTION_WIDGET_MAIN_TAP) ) {
            CalendarUtils.logWithFlag(context, "AlriDor.onReceive() called, intent="+theIntent.getAction(), true);


            Intent theIntent2 = null;

            try {
                theIntent2 = new Intent();
                // Targets Pimlical's CalendarMain explicitly by package and class name;
                // canResolveIntent is checked before the intent is started.
                ComponentName theComponentName = new ComponentName("com.solnerix.PimlicalA", "com.solnerix.PimlicalA.CalendarMain");
                theIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
                theIntent2.setAction(Intent.ACTION_MAIN);
                theIntent2.addFlags(872677376);
                theIntent2.setComponent(theComponentName);

                if (canResolveIntent(context, theIntent2)) {
                    CalendarUtils.logIntentStart(context, theIntent2, "AlriDor.onReceive() - ACTION_WIDGET_MAIN_TAP");
                    context.startActivity(theIntent2);
                } else {
                    int[] monthDays = DateType.monthDays;
                    // Fallback opens the calendar provider's view at the current time, using
                    // CalendarContract.CONTENT_URI followed by the path segments "time" and the
                    // current milliseconds.
                    long startMillis = System.currentTimeMillis();
                    Uri.Builder builder2 = CalendarContract.CONTENT_URI.buildUpon();
                    builder2.appendPath("time");
                    builder2.appendPath(Long.toString(startMillis));

                    Intent intent2 = new Intent(Intent.ACTION_VIEW, builder2.build());
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver
                    // context, not from an Activity.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                }

            } catch (Exception ex) {
                showToast(context, "Exception in onReceive, launching Calendar Application: " + ex.getMessage(), Toast.LENGTH_LONG);
                CalendarUtils.logError(context, "AlriDor.onReceive()", "launching Calendar Application", ex);
            }
        }

        /******
         * Refresh the display
         *****/
        else if (theIntent.getAction().equals(ACTION_WIDGET_REFRESH_VIEW) ) {
            CalendarUtils.logWithFlag(context, "AlriDor.onReceive() called, intent="+theIntent.getAction(), true);

            // Clearing the worker flags first lets triggerWork2's guard accept this request even
            // if an earlier run left them set.
            PimlicalCalendarWorker.workerRunning = false;
            PimlicalCalendarWorker.callCount = 0;

            try {
                boolean noDialogsOpen = CalendarMain.checkNoDialogsOpen(context, Boolean.TRUE, "AlriDor.onReceive()");

                // With the event selection dialog open, refresh only if the preference allows it; otherwise show a Toast and ignore the call
                if (!noDialogsOpen && CalendarMain.openDialogList.equalsIgnoreCase("eventSelectionDialog")
                        && !AppSettings.getBoolean(AppSettings.PREF_REFRESH_IN_EVENT_SELECTION)) {
                    try {
                        String errorMessage = CalendarMain.resources.getString(R.string.not_refreshing_widget) + " " + CalendarMain.openDialogList;
                        showToast(context, errorMessage, Toast.LENGTH_LONG);
                        PimlicalCalendarWorker.recordIgnoredRefresh(context, errorMessage);
                        CalendarUtils.logWithUpdateTriggers(context, errorMessage);
                    } catch (Exception ex) {
                        // Failures while reporting are not shown
                    }
                    // Returning here skips the endDate reset, the work request and the refresh
                    // Toast; the worker flags have already been cleared above.
                    return;
                }
                // This second test ignores noDialogsOpen, so dialogOverride is set whenever
                // openDialogList names the event selection dialog and the preference allows the
                // refresh.
                if (CalendarMain.openDialogList.equalsIgnoreCase("eventSelectionDialog") && AppSettings.getBoolean(AppSettings.PREF_REFRESH_IN_EVENT_SELECTION)) {
                    PimlicalCalendarWorker.dialogOverride = true;
                }

                // Cleared before scheduling, the same reset that is done when the widget size
                // changes.
                CalendarMain.endDate = null;

                triggerWork2(context, "User tapping Widget Refresh Button");

                // Recorded only after the work has been requested; an exception in this block
                // returns before the refresh Toast is shown.
                lastRefreshTime = CalendarUtils.currentDateTime().getTime();
            } catch (Exception ex) {
                showToast(context, "Exception in onReceive, Refreshing View: " + ex.getMessage(), Toast.LENGTH_LONG);
                CalendarUtils.logError(context, "AlriDor.onReceive()", "Error Refreshing View", ex);
                return;
            }

            try {
                // PREF_LONG_REFRESH_TOAST only picks the Toast length; the message is the same
                // refreshing_widget string either way.
                if (AppSettings.getBoolean(AppSettings.PREF_LONG_REFRESH_TOAST)) {
                    showToast(context, CalendarMain.resources.getString(R.string.refreshing_widget), Toast.LENGTH_LONG);
                } else {
                    showToast(context, CalendarMain.resources.getString(R.string.refreshing_widget),Toast.LENGTH_SHORT);
                }
            } catch (Exception ex) {
                // Failures while showing the Toast are not reported
            }
        }

        /******
         * Launch the Contacts Application
         *****/
        else if (theIntent.getAction().equals(ACTION_WIDGET_LAUNCH_CONTACTS)) {
            CalendarUtils.logWithFlag(context, "AlriDor.onReceive() called, intent=" + theIntent.getAction(), true);
            
            try {
                // The Contacts directory must exist and Pimlical must resolve; if either test
                // fails, the system Contacts list is opened instead.
                File pimlicalContactsDirectory = new File(theFullDirPath + dirSeparator + "Pimlical" + dirSeparator + "PimlicalContacts" + dirSeparator);
                Intent theIntent2 = new Intent();

                ComponentName theComponentName = new ComponentName("com.solnerix.PimlicalA", "com.solnerix.PimlicalA.CalendarMain");
                theIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
                theIntent2.setAction(Intent.ACTION_MAIN);
                theIntent2.setComponent(theComponentName);
                theIntent2.putExtra("View_Contacts", true);

                if (!pimlicalContactsDirectory.exists() || !canResolveIntent(context, theIntent2)) {
                // No Pimlical Contacts available, launch the system Contacts instead
                    theIntent2 = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                }
                    
                // setFlags replaces any flags on whichever intent was chosen, so the Pimlical
                // launch and the fallback launch get the same flags.
                theIntent2.setFlags(872677376);

                CalendarUtils.logIntentStart(context, theIntent2, "AlriDor.onReceive() - ACTION_WIDGET_LAUNCH_CONTACTS");
                context.startActivity(theIntent2);
            } catch (Exception ex) {
				showToast(context, "Exception in onReceive, launching Contacts: " + ex.getMessage(), Toast.LENGTH_LONG);
			}
        }

        /******
         * Launch the Memorandum Application
         *****/
        else if (theIntent.getAction().equals(ACTION_WIDGET_LAUNCH_MEMOS) ) {
            CalendarUtils.logWithFlag(context, "AlriDor.onReceive() called, intent="+theIntent.getAction(), true);

            try {
                // Without the PimlicalMemos directory nothing is launched
                File pimlicalMemosDirectory = new File(theFullDirPath + dirSeparator + "Pimlical" + dirSeparator + "PimlicalMemos" + dirSeparator);
                Intent theIntent2 = new Intent();

                // There is no fallback here; a start that fails lands in the catch and is shown as
                // a Toast.
                if ( pimlicalMemosDirectory.exists() ) {
                    ComponentName theComponentName = new ComponentName("com.solnerix.PimlicalA", "com.solnerix.PimlicalA.CalendarMain");
                    theIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
                    theIntent2.setAction(Intent.ACTION_MAIN);
                    theIntent2.addFlags(872677376);
                    theIntent2.setComponent(theComponentName);
                    theIntent2.putExtra("View_Memos", true);

                    CalendarUtils.logIntentStart(context, theIntent2, "AlriDor.onReceive() - ACTION_WIDGET_LAUNCH_MEMOS");
                    context.startActivity(theIntent2);
                }
            } catch (Exception ex) {
                showToast(context, "Exception in onReceive, launching Memos: " + ex.getMessage(), Toast.LENGTH_LONG);
            }
        }

        /******
         * Create an Appointment
         * Ask Pimlical to do a Create Appointment. If we cannot Launch Pimlical, try to launch the Standard Calendar App
         *****/
        else if (theIntent.getAction().equals(ACTION_WIDGET_CREATE_APPT)) {
            CalendarUtils.logWithFlag(context, "AlriDor.onReceive() called, intent=" + theIntent.getAction(), true);
            try {
                Intent theIntent2 = new Intent();

                ComponentName theComponentName = new ComponentName("com.solnerix.PimlicalA", "com.solnerix.PimlicalA.CalendarMain");
                theIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
                theIntent2.setAction(Intent.ACTION_MAIN);
                theIntent2.setComponent(theComponentName);
                theIntent2.putExtra("Create_Appt", true);

                // When Pimlical cannot be resolved, an ACTION_EDIT intent for a new calendar event
                // is built instead, with its begin time set to now.
                if (!canResolveIntent(context, theIntent2)) {
                    // No Pimlical installed, try to launch another Calendar Application
                    int[] monthDays = DateType.monthDays;
                    long startMillis = System.currentTimeMillis();
                    Uri.Builder builder2 = CalendarContract.CONTENT_URI.buildUpon();
                    builder2.appendPath("time");
                    builder2.appendPath(Long.toString(startMillis));

                    theIntent2 = new Intent(Intent.ACTION_EDIT, builder2.build());
                    theIntent2.setType("vnd.android.cursor.item/event");

                    long beginTimeMsec = System.currentTimeMillis();
                    theIntent2.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTimeMsec);
                    theIntent2.setType("vnd.android.cursor.item/event");
                }

                // addFlags ORs the flags onto whichever intent was kept, so both paths start with
                // the same flags.
                theIntent2.addFlags(872677376);

                CalendarUtils.logIntentStart(context, theIntent2, "AlriDor.onReceive() - ACTION_WIDGET_CREATE_APPT");
                context.startActivity(theIntent2);
            } catch (Exception ex) {
                showToast(context, "Exception in onReceive, launching Create Appt: " + ex.getMessage(), Toast.LENGTH_LONG);
            }
        }

        /******
         * Create From Template
         * Ask Pimlical to do a Create From Template. If Pimlical is not installed, do nothing
         *****/
        else if (theIntent.getAction().equals(ACTION_WIDGET_CREATE_TEMPLATE)) {
            CalendarUtils.logWithFlag(context, "AlriDor.onReceive() called, intent=" + theIntent.getAction(), true);
            try {
                Intent theIntent2 = new Intent();

                ComponentName theComponentName = new ComponentName("com.solnerix.PimlicalA", "com.solnerix.PimlicalA.CalendarMain");
                theIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
                theIntent2.setAction(Intent.ACTION_MAIN);
                theIntent2.addFlags(872677376);
                theIntent2.setComponent(theComponentName);
                theIntent2.putExtra("Create_From_Template", true);

                // Without Pimlical nothing is started and no message is shown; only the log line
                // above records the tap.
                if (canResolveIntent(context, theIntent2)) {
                    CalendarUtils.logIntentStart(context, theIntent2, "AlriDor.onReceive() - ACTION_WIDGET_CREATE_TEMPLATE");
                    context.startActivity(theIntent2);
                }
            } catch (Exception ex) {
                showToast(context, "Exception in onReceive, launching Create From Template: " + ex.getMessage(), Toast.LENGTH_LONG);
            }
        }
        
        else {
            // Any other action, including those the base class already handled, is only logged.
            CalendarUtils.logWithFlag(context, "AlriDor.onReceive() called, Intent=" + theIntent.getAction(), true);
        }
    }
}

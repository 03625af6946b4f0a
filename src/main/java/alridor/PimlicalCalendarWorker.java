/*
 * Refreshes the home-screen calendar widget as a WorkManager job. doWork first turns away
 * duplicate calls, calls that come too soon after the last run and calls made while the main app
 * is busy or no widget is placed. It then swaps in the filter named Widget and its preferences,
 * reads the calendars when needed, and fills a RemoteViews layout with the next alarm, a date
 * header and up to 25 event rows before pushing it to the widget. State shared with the main app
 * lives in static fields here and in CalendarMain, CalendarUtils and AppSettings, and callCount
 * and CalendarMain.endDate control re-entry and how often a run may happen. Skipped runs are
 * recorded in WidgetLastRefreshInfo.txt through recordIgnoredRefresh, and abortRefresh is polled
 * between steps. Whichever way a started run ends, restoreFilterAndPreferences puts back the app's
 * filter and preference file, resets the counters and removes the refresh notification.
 */
package alridor;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.NotificationHelpers;
import BraviVan.StringHelpers;
import BraviVan.TabSlotType;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.solnerix.PimlicalA.AlarmReceiver;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FloatAdvanceReceiver;
import com.solnerix.PimlicalA.Font;
import com.solnerix.PimlicalA.NotificationReceiverActivity;
import com.solnerix.PimlicalA.PaintScreen;
import com.solnerix.PimlicalA.R;

import java.io.File;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.BackupManager;
import app.listeners.RecordStore;

/**
 * The worker instance keeps no data of its own, so every value that must outlive a run or be seen
 * by the main app is a static field.
 */
public class PimlicalCalendarWorker extends Worker {

    /**
     * Icon edge in pixels, set in doWork as the widget font size setting times density; every icon
     * bitmap is scaled to this square before it goes into the views.
     */
    public static int iconSize;
    /**
     * Set only when a repeated doWork call is turned away because callCount is above one.
     */
    public static Context lastContext;
    /**
     * Copy of CalendarUtils.activeFilter taken at the start of a full run, so
     * restoreFilterAndPreferences can copy it back. It is null when no filter was active and after
     * restoring.
     */
    public static Filter widgetFilter = null;
    /**
     * Display density with its fraction cut off in doWork (2.625 becomes 2.0); getDateString
     * multiplies by it, so a call before doWork has run sees 0.
     */
    public static float density;
    /**
     * Fetched on first use by clearNotification or showRefreshNotification and kept for later
     * calls.
     */
    public static NotificationManager notifyManager;
    /**
     * Polled between the long steps of doWork; when it is true the run ends through
     * abortWidgetRefresh, which clears it again.
     */
    public static boolean abortRefresh;
    /**
     * Cleared on each run that gets past the early checks, and set when the run goes on even
     * though the event selection dialog is open.
     */
    public static boolean dialogOverride;
    /**
     * The Android calendar name setting as of the last calendar read done here. It stays empty
     * until that first read, so a changed name can force a re-read only after one read has
     * happened.
     */
    public static String lastCalendarName = "";
    /**
     * Counts doWork entries; any entry while it is above one is treated as a duplicate. The other
     * early exits, recordIgnoredRefresh and restoreFilterAndPreferences set it back to zero.
     */
    public static int callCount;
    /**
     * True from the moment a run passes all checks until restoreFilterAndPreferences finishes.
     */
    public static boolean workerRunning;
    public static boolean workPending;
    /**
     * Header text for WidgetLastRefreshInfo.txt. It is built before the busy checks but written
     * only at the end of a full run.
     */
    public static String lastRefreshInfo = "";

    /**
     * Text views whose colour and size doWork sets. The first three are the header views (date,
     * next appointment, next alarm) and get 1.1 times the font size; the 25 plain and 25 bold
     * description views follow. The arrays after this one are parallel with one entry per widget
     * row, so index k of each names a view in row k + 1. The row counter and the clearing loop
     * rely on each of them holding 25 entries.
     */
    public static final int[] textViewIds = { R.id.DateTime, R.id.NextAppt, R.id.NextAlarm,
            R.id.Description1, R.id.Description2, R.id.Description3, R.id.Description4, R.id.Description5,
            R.id.Description6, R.id.Description7, R.id.Description8, R.id.Description9, R.id.Description10,
            R.id.Description11, R.id.Description12, R.id.Description13, R.id.Description14, R.id.Description15,
            R.id.Description16, R.id.Description17, R.id.Description18, R.id.Description19, R.id.Description20,
            R.id.Description21, R.id.Description22, R.id.Description23, R.id.Description24, R.id.Description25,
            R.id.Description1_bold, R.id.Description2_bold, R.id.Description3_bold, R.id.Description4_bold, R.id.Description5_bold,
            R.id.Description6_bold, R.id.Description7_bold, R.id.Description8_bold, R.id.Description9_bold, R.id.Description10_bold,
            R.id.Description11_bold, R.id.Description12_bold, R.id.Description13_bold, R.id.Description14_bold, R.id.Description15_bold,
            R.id.Description16_bold, R.id.Description17_bold, R.id.Description18_bold, R.id.Description19_bold, R.id.Description20_bold,
            R.id.Description21_bold, R.id.Description22_bold, R.id.Description23_bold, R.id.Description24_bold, R.id.Description25_bold,
    },
            timeIds = { R.id.Time1, R.id.Time2, R.id.Time3, R.id.Time4, R.id.Time5,
                    R.id.Time6, R.id.Time7, R.id.Time8, R.id.Time9, R.id.Time10,
                    R.id.Time11, R.id.Time12, R.id.Time13, R.id.Time14, R.id.Time15,
                    R.id.Time16, R.id.Time17, R.id.Time18, R.id.Time19, R.id.Time20,
                    R.id.Time21, R.id.Time22, R.id.Time23, R.id.Time24, R.id.Time25, },
            timeBoldIds = { R.id.Time1b, R.id.Time2b, R.id.Time3b, R.id.Time4b, R.id.Time5b,
                    R.id.Time6b, R.id.Time7b, R.id.Time8b, R.id.Time9b, R.id.Time10b,
                    R.id.Time11b, R.id.Time12b, R.id.Time13b, R.id.Time14b, R.id.Time15b,
                    R.id.Time16b, R.id.Time17b, R.id.Time18b, R.id.Time19b, R.id.Time20b,
                    R.id.Time21b, R.id.Time22b, R.id.Time23b, R.id.Time24b, R.id.Time25b, },
            descriptionIds = { R.id.Description1, R.id.Description2, R.id.Description3, R.id.Description4, R.id.Description5,
                    R.id.Description6, R.id.Description7, R.id.Description8, R.id.Description9, R.id.Description10,
                    R.id.Description11, R.id.Description12, R.id.Description13, R.id.Description14, R.id.Description15,
                    R.id.Description16, R.id.Description17, R.id.Description18, R.id.Description19, R.id.Description20,
                    R.id.Description21, R.id.Description22, R.id.Description23, R.id.Description24, R.id.Description25, },
            descriptionBoldIds = { R.id.Description1_bold, R.id.Description2_bold, R.id.Description3_bold, R.id.Description4_bold, R.id.Description5_bold,
                    R.id.Description6_bold, R.id.Description7_bold, R.id.Description8_bold, R.id.Description9_bold, R.id.Description10_bold,
                    R.id.Description11_bold, R.id.Description12_bold, R.id.Description13_bold, R.id.Description14_bold, R.id.Description15_bold,
                    R.id.Description16_bold, R.id.Description17_bold, R.id.Description18_bold, R.id.Description19_bold, R.id.Description20_bold,
                    R.id.Description21_bold, R.id.Description22_bold, R.id.Description23_bold, R.id.Description24_bold, R.id.Description25_bold, },
            eventIconIds = { R.id.EventIcon1, R.id.EventIcon2, R.id.EventIcon3, R.id.EventIcon4, R.id.EventIcon5,
                    R.id.EventIcon6, R.id.EventIcon7, R.id.EventIcon8, R.id.EventIcon9, R.id.EventIcon10,
                    R.id.EventIcon11, R.id.EventIcon12, R.id.EventIcon13, R.id.EventIcon14, R.id.EventIcon15,
                    R.id.EventIcon16, R.id.EventIcon17, R.id.EventIcon18, R.id.EventIcon19, R.id.EventIcon20,
                    R.id.EventIcon21, R.id.EventIcon22, R.id.EventIcon23, R.id.EventIcon24, R.id.EventIcon25, },
            systemIconIds = { R.id.SystemIcon1, R.id.SystemIcon2, R.id.SystemIcon3, R.id.SystemIcon4, R.id.SystemIcon5,
                    R.id.SystemIcon6, R.id.SystemIcon7, R.id.SystemIcon8, R.id.SystemIcon9, R.id.SystemIcon10,
                    R.id.SystemIcon11, R.id.SystemIcon12, R.id.SystemIcon13, R.id.SystemIcon14, R.id.SystemIcon15,
                    R.id.SystemIcon16, R.id.SystemIcon17, R.id.SystemIcon18, R.id.SystemIcon19, R.id.SystemIcon20,
                    R.id.SystemIcon21, R.id.SystemIcon22, R.id.SystemIcon23, R.id.SystemIcon24, R.id.SystemIcon25, },
            widgetRowIds = { R.id.WidgetRow1, R.id.WidgetRow2, R.id.WidgetRow3, R.id.WidgetRow4, R.id.WidgetRow5,
                    R.id.WidgetRow6, R.id.WidgetRow7, R.id.WidgetRow8, R.id.WidgetRow9, R.id.WidgetRow10,
                    R.id.WidgetRow11, R.id.WidgetRow12, R.id.WidgetRow13, R.id.WidgetRow14, R.id.WidgetRow15,
                    R.id.WidgetRow16, R.id.WidgetRow17, R.id.WidgetRow18, R.id.WidgetRow19, R.id.WidgetRow20,
                    R.id.WidgetRow21, R.id.WidgetRow22, R.id.WidgetRow23, R.id.WidgetRow24, R.id.WidgetRow25, };

    /**
     * WorkManager supplies both arguments; nothing else is set up here because all state is
     * static.
     */
    public PimlicalCalendarWorker(@NonNull Context context,
                                  @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Fills the open configure dialog again, so its last-refresh line shows the info file as it
     * stands now.
     */
    public static void refreshConfigureActivity(AlriDorConfigureActivity activity) {
        // Does nothing when no configure dialog is open.
        if (AlriDorConfigureActivity.configDialog != null)
            activity.onPrepareDialog(0, AlriDorConfigureActivity.configDialog);
    }

    /**
     * Removes the notification that showRefreshNotification posts under the same id, 11624; a
     * failure is only logged.
     */
    public static void clearNotification(Context context) {
        try {
            notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyManager.cancel(11624);
        } catch (Exception e2) {
            CalendarUtils.logError(CalendarMain.appContext, "clearWidgetNotification()", "notifyMgr.cancel Failed", e2);
        }
    }

    /**
     * Returns a 2 by 2 bitmap filled with one ARGB colour, which doWork uses as the widget
     * background image; returns null if creation throws.
     */
    public static Bitmap createColorBitmap(int color) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(2,2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Picks the longest date text for dt that fits the header width, leaving room for the
     * next-appointment countdown when nextAppt is not empty. The width comes from the
     * KEY_WIDGET_DATE_WIDTH setting when it is positive, otherwise from AlriDor.widgetWidth minus
     * 12. The text is measured with the date font setting made bold and sized from widgetFontSize.
     */
    public static String getDateString(Context context, DateType dt, int widgetFontSize, String nextAppt) {

        Font font = AppSettings.getFontSetting(AppSettings.getSettingText(AppSettings.dateFontSetting));
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Font localFont = CalendarUtils.copyFont(font);
        // Bold style and size are set on the font returned by copyFont and applied to this paint;
        // the text size is then set again below, depending on the countdown.
        localFont.tf = Typeface.create(font.tf, Typeface.BOLD);
        localFont.ts = (int) (density * widgetFontSize);
        localFont.applyTo(textPaint);
        int wWidth, tWidth;
        if(AppSettings.getSettingInt(AppSettings.KEY_WIDGET_DATE_WIDTH) > 0)
            wWidth = AppSettings.getSettingInt(AppSettings.KEY_WIDGET_DATE_WIDTH);
        else {
            // With no width setting, the widget width less a 12 margin is used and logged.
            wWidth = AlriDor.widgetWidth - 12;
            CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.getDateString() wWidth = " + wWidth);
        }
        // The compact form is tried first.
        String s = dt.formatCompact(false);
        if(nextAppt!= null && nextAppt.length() > 0) {
            textPaint.setTextSize(widgetFontSize * 1.1F * density);
            textPaint.getFontSpacing();
            // With a countdown the paint uses 1.1 times the font size, and the budget shrinks by
            // (the measured width of the bar string plus nextAppt, plus 2) times density. For
            // example, width 300, a measured width of 40 and density 2 leave 300 - 84 = 216.
            tWidth = (int) (wWidth - ((int) textPaint.measureText(CalendarMain.resources.getString(R.string.vertical_bar) + nextAppt) + 2) * density);
        } else {
            textPaint.setTextSize(widgetFontSize * density);
            tWidth = wWidth;
        }
        // Fall back to ever shorter date formats until the text fits
        if(tWidth < 0)
            s = dt.formatFull();
        else if ((int) textPaint.measureText(s) >= tWidth) {
            // Each form is tried only when the one before still measures at or beyond tWidth:
            // compact, then date, then full, then short, and last the short form with three
            // characters cut off. A negative budget skips measuring and takes the full form.
            s = dt.formatDate();
            if ((int) textPaint.measureText(s) >= tWidth) {
                s = dt.formatFull();
                if ((int) textPaint.measureText(s) >= tWidth) {
                    s = dt.formatShort();
                    if ((int) textPaint.measureText(s) >= tWidth) {
                        // This is the last step, when even the short form is too wide; with
                        // formatStyle 2 the first three characters are dropped as they are,
                        // otherwise substringTrimmed trims them.
                        if (DateType.formatStyle == 2)
                            s = s.substring(3);
                        else s = StringHelpers.substringTrimmed(s, 3, 0);
                    }
                }
            }
        }

        return s;
    }

    /**
     * WorkManager calls this when it stops the job. It only logs, so workerRunning, callCount and
     * the swapped filter stay as they are.
     */
    @Override
    public final void onStopped() {
        CalendarUtils.logWithUpdateTriggers(getApplicationContext(), "PimlicalCalendarWorker.onStop() called...");
    }

    /**
     * Clears abortRefresh so the next run is not aborted as well. It also clears endDate
     * so the interval check in doWork does not skip the next call. Reports success, so no failure
     * is recorded for a deliberate abort.
     */
    public static Result abortWidgetRefresh(Context context) {
        String ts = "Widget Refresh Aborted at: " + DateType.now().formatDate() + ", " + DateType.now().formatTime(false);
        CalendarUtils.logToDataFile(context, ts + "\nWidget Refresh aborted because PimlicalA set AbortWidgetRefresh Flag", "WidgetLastRefreshInfo.txt");
        CalendarUtils.logWithUpdateTriggers(context, "Widget Refresh aborted because PimlicalA set AbortWidgetRefresh Flag");
        // restoreFilterAndPreferences also zeroes callCount, clears workerRunning and removes the
        // refresh notification.
        abortRefresh = false;
        CalendarMain.endDate = null;
        restoreFilterAndPreferences(context);
        return Result.success();
    }

    /**
     * Keeps the first line of WidgetLastRefreshInfo.txt when it begins with the
     * LastWidgetRefreshTime text, then writes that line, an attempt time stamp and the reason. The
     * last successful refresh therefore stays on top, and the latest skip reason takes the place
     * of any earlier one. It zeroes callCount so the next call is not taken for a duplicate, and
     * reports success so that WorkManager records no failure for a skip.
     */
    public static Result recordIgnoredRefresh(Context context, String reason) {

        CalendarUtils.logWithFlag(context, reason, true);
        String prevContent = CalendarUtils.readEntireFile2(context, AppSettings.dataDirName + "WidgetLastRefreshInfo.txt", 0);
        // Example: content "A\nB\nC" that starts with the refresh-time text keeps "A\n"; a single
        // matching line with no newline gets one added; content that does not match is dropped.
        if(!prevContent.startsWith(CalendarMain.resources.getString(R.string.LastWidgetRefreshTime)))
            prevContent = "";
        else if(!prevContent.contains("\n"))
            prevContent += "\n";
        else
            prevContent = prevContent.substring(0, prevContent.indexOf("\n") + 1);
        CalendarUtils.logToDataFile(context, prevContent + CalendarMain.resources.getString(R.string.LastWidgetRefreshAttempt)+ " " + DateType.now().formatDate() + ", " + DateType.now().formatTime(false) + "\n" + reason, "WidgetLastRefreshInfo.txt");
        callCount = 0;
        return Result.success();
    }

    /**
     * Posts a notification with id 11624 while a refresh runs; tapping it opens
     * NotificationReceiverActivity. Any error is logged and the refresh goes on without the
     * notification.
     */
    public static void showRefreshNotification(Context context) {
        try {

            Notification notification;

            PendingIntent pendingIntent;
            Intent notificationIntent = new Intent(context, NotificationReceiverActivity.class);
            // FLAG_IMMUTABLE is required for pending intents on recent Android versions;
            // FLAG_CANCEL_CURRENT drops any earlier intent with request code 0 before this one is
            // made.
            pendingIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);

            // Resources are filled in here when CalendarMain has not set them yet.
            if(CalendarMain.resources == null)
                CalendarMain.resources = context.getApplicationContext().getResources();
            Bitmap bIcon = BitmapFactory.decodeResource(CalendarMain.resources, R.drawable.pimlicalwidgeticon);
            // From Android O on, the builder comes from
            // NotificationHelpers.silentNotificationBuilder; older versions use the plain builder
            // with low priority and no defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = NotificationHelpers.silentNotificationBuilder(context)
                        .setContentTitle("Pimlical Widget")
                        .setTicker(CalendarMain.resources.getString(R.string.widget_refresh))
                        .setContentText(CalendarMain.resources.getString(R.string.widget_refresh))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.widgeticonfornotification)
                        .setLargeIcon(bIcon)
                        .setContentIntent(pendingIntent)
                        .setLights(Color.BLUE, 500, 500)
                        .setSound(null)
                        .setVibrate(null)
                        .build();
            }
            else {
                notification = new Notification.Builder(context)
                        .setContentTitle("Pimlical Widget")
                        .setContentText(CalendarMain.resources.getString(R.string.widget_refresh))
                        .setSmallIcon(R.drawable.widgeticonfornotification)
                        .setContentIntent(pendingIntent)
                        .setDefaults(0)
                        .setLights(Color.BLUE, 500, 500)
                        .setSound(null)
                        .setPriority(Notification.PRIORITY_LOW)
                        .setVibrate(null)
                        .build();
            }
            if (notifyManager == null) {
                notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notifyManager.notify(11624, notification);
        } catch (Exception ex) {
            CalendarUtils.logError(CalendarMain.appContext, "putWidgetIconInNotificationBar()", "Error: ", ex);
        }
    }

    /**
     * WorkManager calls this on a background thread. A chain of guards comes first, and each
     * returns success without touching the widget. After that the RemoteViews are built and
     * pushed. Failure is returned only when an exception escapes, and only after the app state has
     * been restored.
     */
    @NonNull
    @Override
    public final Result doWork() {

        Context context = getApplicationContext();
        CalendarUtils.installCrashHandler();
        Exception exception;

        CalendarUtils.logWithFlag(context, "doWork() invoked by Android OS", true);
        try {
            // A second entry before the counter has been reset is turned away without resetting
            // it, so the pass already in progress keeps its claim.
            callCount++;
            if(callCount > 1) {
                lastContext = context;
                CalendarUtils.logWithFlag(context, "doWork() ignored because the Android OS made a spurious call to doWork(). Call# " + (callCount - 1), false);
                return Result.success();
            }
            // endDate holds the start time of the last full run (set below) and is null
            // after an abort or a refresh request. The interval setting is taken as minutes and has
            // a floor of 15.
            if(CalendarMain.endDate != null) {
                // dt becomes the last start plus (interval - 1) minutes, and a positive
                // secondsAfter against now means that bound still lies ahead. For example,
                // interval 30 and a last start at minute 0 give minute 29, so a call at minute 20
                // is skipped.
                DateType dt = (DateType) CalendarMain.endDate.clone();
                long secondsInterval = 15;
                if(AppSettings.isCustomIntervalSet(AppSettings.intervalSetting))
                    secondsInterval = AppSettings.getSettingInt(AppSettings.intervalSetting);
                if(secondsInterval < 15)
                    secondsInterval = 15;
                dt.addSeconds(60 * (secondsInterval - 1));
                if(dt.secondsAfter(DateType.now()) > 0) {
                    CalendarUtils.logWithFlag(context, "PimlicalCalendarWorker.doWork() invocation ignored because the Android OS already invoked it in the last " + (secondsInterval - 1) + " minutes", false);
                    callCount = 0;
                    return Result.success();
                }
            }
            // The OS list of placed widget instances decides whether there is anything to refresh.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), AlriDor.class));
            if(appWidgetIds == null || appWidgetIds.length == 0) {
                CalendarUtils.logWithFlag(context, "PimlicalCalendarWorker.doWork() ignored because OS says Widget is not installed", false);
                callCount = 0;
                return Result.success();
            }
            dialogOverride = false;
            // When the data directory name is empty, the directory is set up before any file is
            // read.
            if (AppSettings.dataDirName == null || AppSettings.dataDirName.length() == 0)
                CalendarUtils.initDataDirectory(context);

            if (CalendarMain.resources == null)
                CalendarMain.resources = context.getResources();
            // If the preferences or the date cache are missing, the date cache and the default
            // filter's preference file are loaded only when that file exists. System preferences
            // are read in either case.
            if (AppSettings.preferenceEntries == null || AppSettings.preferenceEntries.length == 0 || DateType.dateCache == null) {
                File f = new File(CalendarUtils.getDataDirectory() + CalendarMain.resources.getString(R.string.default_filter_name) + ".txt");
                if (f.isFile()) {
                    if (DateType.dateCache == null) {
                        DateType.loadDates(context, true, true);
                    }
                    if(!AppSettings.loadPreferenceFile(context, CalendarMain.resources.getString(R.string.default_filter_name))) {
                        CalendarUtils.logError(context, "PimlicalCalendarWorker.doWork()", CalendarMain.resources.getString(R.string.cannot_read_preference_file) + " " + CalendarMain.resources.getString(R.string.default_filter_name), null);
                    }
                } else
                    CalendarUtils.logError(context, "PimlicalCalendarWorker.doWork()", "Preference File not found?! " + f.getPath(), null);
                CalendarUtils.logWithFlag(context, "PimlicalCalendarWorker.doWork(): userPath null - just read preference file", true);
                CalendarUtils.readSystemPreferences(context);
            }
            // The exits from here on depend on the preferences loaded above.
            if (!AppSettings.isOn(AppSettings.widgetInstalledSetting)) {
                CalendarUtils.logWithFlag(context, "PimlicalCalendarWorker.doWork() ignored because WidgetIsInstalled Preference is set to FALSE", false);
                callCount = 0;
                return Result.success();
            }
            // A true result from showSubscriptionPrompt ends the run.
            if (CalendarUtils.showSubscriptionPrompt(context, "Widget running, but no subscription", false)) {
                CalendarUtils.logWithFlag(context, "PimlicalCalendarWorker.doWork() Ignored Because Subscription Has Expired", false);
                callCount = 0;
                return Result.success();
            }
            // A negative launch time, or a launch less than 30 seconds ago, holds the refresh back
            // unless proceedAnywaySetting is on. For example, 12 seconds after launch the run logs
            // "12s ago" and returns.
            if (CalendarMain.pimlicalLaunchTime < 0 || (System.currentTimeMillis() - CalendarMain.pimlicalLaunchTime) < (30 * 1000L)) {
                if (CalendarMain.pimlicalLaunchTime >= 0)
                    CalendarUtils.logWithFlag(context, "PimlicalCalendarWorker.doWork() P/A ONLY JUST launched " + ((System.currentTimeMillis() - CalendarMain.pimlicalLaunchTime) / 1000L) + "s ago" , false);
                else
                    CalendarUtils.logWithFlag(context, "PimlicalCalendarWorker.doWork(): P/A has NOT launched yet", false);
                if (!AppSettings.isOn(AppSettings.proceedAnywaySetting)) {
                    callCount = 0;
                    return Result.success();
                } else CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() proceeding anyway");
            }
            // The time stamp is prepared now but written only after a full run.
            lastRefreshInfo = CalendarMain.resources.getString(R.string.LastWidgetRefreshTime) + " " + DateType.now().formatDate() + ", " + DateType.now().formatTime(false);
            // Each of these shared flags of the main app, when set, ends the run through
            // recordIgnoredRefresh with its own reason, and the first one found wins. They are
            // tested before abortRefresh, so a pending abort stays set while any of them is on.
            if (CalendarMain.readState != 0)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA initializationInProcess > 0 (" + CalendarMain.readState + ")");
            if (AlarmReceiver.alarmWakeLock != null || FloatAdvanceReceiver.wakeLock != null)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: lockStatic: " + ((AlarmReceiver.alarmWakeLock == null) ? "Null" : "Active") + ". lockStaticFloat: " + ((FloatAdvanceReceiver.wakeLock == null) ? "Null." : "Active."));
            if (CalendarUtils.autoSaveEnabled)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA writingSystemPreferenceFile()");
            if (AppSettings.readingUserPreferences)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA readingUserPreferences()");
            if (CalendarUtils.isPaused)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA readingSystemPreferenceFile()");
            if (CalendarUtils.autoSyncRunning)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA autoSyncActive");
            if (CalendarUtils.dirty2)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA currentlyReadingCalendar");
            if (CalendarUtils.cancelRequested)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA writingLocalCalendarFile");
            if (CalendarUtils.count != 0)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA databaseStructureChangesInProcess");
            if (CalendarUtils.appendMode)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA performingBackups()");
            if (CalendarMain.fileCopyInProgress)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA Major File Copy In Progress");
            if (RecordStore.readInProgress)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA readingAndroidCalendarNames()");
            if (CalendarUtils.busy2)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA lookingForTheNextAlarm");
            if (PaintScreen.dirty)
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA rebuildingDisplaySlots");
            // An abort requested before any work still goes through abortWidgetRefresh, which runs
            // the restore.
            if (abortRefresh)
                return abortWidgetRefresh(context);
            // Open dialogs block the refresh. The one exception is when the open list is exactly
            // the event selection dialog, which is let through only with proceedAnywaySetting on.
            if (!CalendarMain.checkNoDialogsOpen(context, true, "PimlicalCalendarWorker.doWork()")
                    && !CalendarMain.openDialogList.equalsIgnoreCase("eventSelectionDialog"))
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA DialogsBeingDisplayed: " + CalendarMain.openDialogList);
            if (CalendarMain.openDialogList.equalsIgnoreCase("eventSelectionDialog")) {
                if (AppSettings.isOn(AppSettings.proceedAnywaySetting))
                    dialogOverride = true;
                else return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA DialogsBeingDisplayed: " + CalendarMain.openDialogList);
            }
            // Skips while the user is working in the app: the last refresh lies further back than
            // the active window and the last edit lies within it. With a window of 120 s, a last
            // refresh 600 s ago and a last edit 30 s ago, the run is skipped; with a last refresh
            // 60 s ago, the edit time is not checked and the run goes on.
            long now = CalendarUtils.currentDateTime().getTime();
            long secondsSinceLastEdit = (now - CalendarMain.lastEventTime) / 1000L;
            long SecondsSinceLastRefresh = (now - AlriDor.lastRefreshTime) / 1000L;
            if(SecondsSinceLastRefresh > AppSettings.getSettingInt(AppSettings.activeWindowSetting) && secondsSinceLastEdit < AppSettings.getSettingInt(AppSettings.activeWindowSetting)) {
                callCount = 0;
                return recordIgnoredRefresh(context, "Last Widget Refresh ignored: PimlicalA active in last " + secondsSinceLastEdit + " s");
            }
            // From here the run counts as started; endDate stores its start for the interval check
            // of later calls.
            workerRunning = true;
            CalendarMain.endDate = (DateType) DateType.now().clone();
            CalendarUtils.logWithFlag(context, "doWork() just invoked - AND NOW RUNNING!", true);

            try {
                CalendarUtils.installCrashHandler();

                // The app's active filter is saved in the static widgetFilter before the Widget
                // filter replaces it further down.
                if (CalendarUtils.activeFilter != null) {
                    //Saving to restore upon completion
                    widgetFilter = new Filter();
                    Filter.copyFrom(context, widgetFilter, CalendarUtils.activeFilter);
                }
                else
                    widgetFilter = null;

                // The main app's static setup is run with the worker's context;
                // restoreFilterAndPreferences later points appContext back at appContext2.
                CalendarMain.resources = context.getResources();
                CalendarMain.getAppVersion(context);
                CalendarMain.appContext = context;
                CalendarMain.doStaticInitialization2(context, true);
                showRefreshNotification(context);
                CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() just called doStaticInitialization()");

                // This local widgetFilter hides the static field of the same name for the rest of
                // the run. It holds the filter named Widget, created by the configure activity if
                // there is none, while the static field keeps the saved app filter.
                Filter widgetFilter = CalendarUtils.getFilterByName("Widget");
                if(widgetFilter == null)
                    widgetFilter = AlriDorConfigureActivity.createWidgetFilter(context);
                boolean showNotes = false, showLocation = false, showCategories = false;

                // The cast drops the fraction, so a density of 2.625 is used as 2.0, and font size
                // 12 gives an iconSize of 24 px.
                density = ((int) context.getResources().getDisplayMetrics().density);
                iconSize = (int) (AppSettings.getSettingInt(AppSettings.KEY_WIDGET_FONT_SIZE) * density);

                // When the widget size is unknown, the maximum width and height from the options
                // of AlriDorConfigureActivity.widgetId are used; these are in dp.
                if (AlriDor.widgetWidth <= 0 || AlriDor.widgetHeight <= 0) {
                    appWidgetManager = AppWidgetManager.getInstance(context);
                    Bundle myOptions = appWidgetManager.getAppWidgetOptions(AlriDorConfigureActivity.widgetId);
                    AlriDor.widgetWidth = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                    AlriDor.widgetHeight = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                }

                // The notes, location and categories flags stay false unless the Widget filter has
                // its own preference file and that file loads.
                if(widgetFilter.hasCustomPreferenceFile) {
                    boolean ret = AppSettings.loadPreferenceFile(context, widgetFilter.filterName);
                    if(ret) {
                        showNotes = AppSettings.isOn(AppSettings.widgetShowNotes);
                        showLocation = AppSettings.isOn(AppSettings.widgetShowLocation);
                        showCategories = AppSettings.isOn(AppSettings.widgetShowCategories);
                    } else CalendarUtils.logError(context, "PimlicalCalendarWorker.doWork()", "Can not read Widget Custom Preference File", null);
                }

                int textColor;
                Bitmap bitmap;

                // Sets AlriDorConfigureActivity.lastSelection from the interval setting.
                AlriDorConfigureActivity.lastSelection = AppSettings.getSettingInt(AppSettings.intervalSetting);
                ComponentName widgetComponent = new ComponentName(context, AlriDor.class);

                // Get the layout for the App Widget
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                // hideTopRowSetting hides the button row and its gradient; otherwise the template
                // button and its padding follow KEY_WIDGET_TEMPLATE_BUTTON.
                if(AppSettings.isOn(AppSettings.hideTopRowSetting)) {
                    views.setViewVisibility(R.id.TopRowWidgetButtons, View.GONE);
                    views.setViewVisibility(R.id.TopGradient, View.GONE);
                } else {
                    views.setViewVisibility(R.id.TopRowWidgetButtons, View.VISIBLE);
                    views.setViewVisibility(R.id.TopGradient, View.VISIBLE);
                    int visibility = (AppSettings.isOn(AppSettings.KEY_WIDGET_TEMPLATE_BUTTON)) ? View.VISIBLE : View.GONE;
                    views.setViewVisibility(R.id.CreateFromTemplate, visibility);
                    views.setViewVisibility(R.id.CreateFromTemplatePadding, visibility);
                }

                // With the time zone setting on, both zone settings are set to the device zone
                // before initZones runs. If savedZone then still equals unsetZone, both settings
                // fall back to the home time zone text, and savedZone and its offset become -1.
                if(AppSettings.isOn(AppSettings.timeZoneSetting)) {
                    AppSettings.setSetting(AppSettings.zoneSettingA, DateType.getZoneName());
                    AppSettings.setSetting(AppSettings.zoneSettingB, DateType.getZoneName());
                    DateType.initZones(context, CalendarMain.resources);
                    if(DateType.savedZone == DateType.unsetZone) {
                        DateType.savedZone = -1;
                        DateType.savedZoneOffset = -1;
                        AppSettings.setSetting(AppSettings.zoneSettingA, CalendarMain.resources.getString(R.string.home_timezone));
                        AppSettings.setSetting(AppSettings.zoneSettingB, CalendarMain.resources.getString(R.string.home_timezone));
                    }
                    AppSettings.zoneReset = false;
                }

                // The calendars are read again when readAndroidCalendarSetting is on, when the
                // calendar name setting differs from the one read last (only once a name has been
                // stored), or when no records are loaded. Each step is guarded by abortRefresh,
                // and RecordStore.readInProgress and dirty2 also stop the read.
                if(AppSettings.isOn(AppSettings.readAndroidCalendarSetting) || (lastCalendarName.length() > 0 && !lastCalendarName.equalsIgnoreCase(AppSettings.getSettingString(AppSettings.androidCalendarNameSetting))) || CalendarUtils.recordCount == 0) {
                    lastCalendarName = AppSettings.getSettingString(AppSettings.androidCalendarNameSetting);
                    if (abortRefresh || RecordStore.readInProgress)
                        return abortWidgetRefresh(context);
                    RecordStore.readAndroidCalendarNames(context);
                    CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() just read Android Calendar Names");
                    if (abortRefresh)
                        return abortWidgetRefresh(context);
                    // The calendar cache file is deleted before readCalendarData runs.
                    File f = new File(AppSettings.dataDirName + "CalendarCache.dat");
                    // The return value of delete is not checked, so a missing cache file is not an
                    // error.
                    f.delete();
                    if (abortRefresh || CalendarUtils.dirty2)
                        return abortWidgetRefresh(context);
                    CalendarMain.readCalendarData(context);
                    CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() just read ALL the calendars");
                } else CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() Skipping Read on Android/Local Calendar as Pref is false and # of records in DB was " +  CalendarUtils.recordCount);

                // The Widget filter becomes the active filter for the alarm scan and the row
                // filtering below; the saved app filter comes back at the end.
                CalendarUtils.activeFilter = new Filter();
                Filter.copyFrom(context, CalendarUtils.activeFilter, widgetFilter);

                // Once cleared, the row loop builds nothing unless a call in between fills it
                // again, because the loop breaks at once while it is null.
                CalendarUtils.alarmMinutes = null;
                if (abortRefresh)
                    return abortWidgetRefresh(context);

                DateType dtNow = DateType.now();
                CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() just about to scan for next Alarm");
                // Only the first entry returned is shown, and CalendarUtils.nextAlarmTime supplies
                // its time.
                TabSlotType[] nextAlarms = CalendarUtils.findNextAlarm(context, dtNow, false, false, false);
                CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() just found the next Alarm");
                if (abortRefresh)
                    return abortWidgetRefresh(context);
                if(nextAlarms != null && nextAlarms.length > 0) {
                    // The countdown is the difference in seconds between the alarm and now,
                    // formatted by formatDuration.
                    String ns = DateType.formatDuration((int) (CalendarUtils.nextAlarmTime.toSeconds() - dtNow.toSeconds()), false);
                    int index = CalendarUtils.indexOfUniqueId(nextAlarms[0].uniqueID);
                    // If the unique id is not found, NextAlarm keeps the text from the layout.
                    if (index >= 0) {
                        // Alarms outside alarmLookaheadSetting days show the no-alarms text. With
                        // a lookahead of 7, a daysBetween result of 3 is shown and a result of 10
                        // is not.
                        if(CalendarUtils.nextAlarmTime.daysBetween(DateType.today()) < AppSettings.getSettingInt(AppSettings.alarmLookaheadSetting)) {
                            CALrec alarmRec = CalendarUtils.getRecord(index);
                            // The short description is used when it is enabled and not empty.
                            // Notes, location and categories (other than the unfiled category) are
                            // added after a '|' when their flags are on.
                            String s = alarmRec.description;
                            if(AppSettings.isOn(AppSettings.useShortDescription))
                                if(alarmRec.shortDescription != null && alarmRec.shortDescription.length() > 0)
                                    s = alarmRec.shortDescription;

                            if(showNotes && alarmRec.note.length() > 0)
                                s += "|" + alarmRec.note;

                            if(showLocation && alarmRec.location.length() > 0)
                                s += "|" + alarmRec.location;

                            if(showCategories && alarmRec.categoriesAsString.length() > 0 && !alarmRec.categoriesAsString.equalsIgnoreCase(CalendarMain.resources.getString(R.string.unfiled_category)))
                                s += "|" + alarmRec.categoriesAsString;

                            // Secret records show the private text when privateRecordSetting is 0
                            // or 1; the event rows below hide them only for 1.
                            if(alarmRec.secret && (CalendarUtils.activeFilter.privateRecordSetting == 1
                                    || (CalendarUtils.activeFilter.privateRecordSetting == 0))
                            )
                                s = CalendarMain.resources.getString(R.string.private_string);

                            // " [Z]" marks an alarm whose tabString starts with "snooze".
                            views.setTextViewText(R.id.NextAlarm, ns + (nextAlarms[0].tabString.startsWith("snooze") ? " [Z]" : "") + ": " + s);
                        } else views.setTextViewText(R.id.NextAlarm, CalendarMain.resources.getString(R.string.no_alarms));
                    }
                } else views.setTextViewText(R.id.NextAlarm, CalendarMain.resources.getString(R.string.no_alarms));

                if (abortRefresh)
                    return abortWidgetRefresh(context);
                // Icon bitmaps are scaled to the iconSize square before they are handed to
                // RemoteViews.
                bitmap = CalendarUtils.loadBitmap(1);
                views.setImageViewBitmap(R.id.NextAlarmIcon, Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true));
                CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() setup Alarm, about to set colors....");
                // One text colour, white or black depending on whiteTextSetting, goes to every
                // time and text view; the rows may replace the description colour below when
                // colours are shown.
                if(AppSettings.isOn(AppSettings.whiteTextSetting))
                    textColor = Color.argb(255,255,255,255);
                else textColor = Color.BLACK;
                int i;
                for(i = 0; i < timeIds.length; i++)
                    views.setTextColor(timeIds[i], textColor);
                for(i = 0; i < timeBoldIds.length; i++)
                    views.setTextColor(timeBoldIds[i], textColor);
                for(i = 0; i < textViewIds.length; i++)
                    views.setTextColor(textViewIds[i], textColor);

                // These defaults stay when no event row is built: an empty countdown and the
                // no-events header.
                String nextAppt = "";
                views.setTextViewText(R.id.NextAppt, nextAppt);

                views.setTextViewText(R.id.DateTime, CalendarMain.resources.getString(R.string.no_events));
                bitmap = CalendarUtils.loadBitmap(14);
                views.setImageViewBitmap(R.id.DateTimeIcon, Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true));

                // The length of the date window is fixed once. With no fixed start or a zero
                // duration, it becomes the span between the filter's start and end dates, or 31
                // days if either is missing, and the fixed start becomes today. The window itself
                // always starts today, so a 7-day span ends at today plus 7.
                if(CalendarUtils.activeFilter.fixedStartDate == null || CalendarUtils.activeFilter.fixedDateDuration == 0) {
                    if(CalendarUtils.activeFilter.startDateFilter != null && CalendarUtils.activeFilter.endDateFilter != null)
                        CalendarUtils.activeFilter.fixedDateDuration = CalendarUtils.activeFilter.endDateFilter.daysBetween(CalendarUtils.activeFilter.startDateFilter);
                    else CalendarUtils.activeFilter.fixedDateDuration = 31;
                    CalendarUtils.activeFilter.fixedStartDate = DateType.today();
                }

                CalendarUtils.activeFilter.startDateFilter = (DateType.today());
                CalendarUtils.activeFilter.endDateFilter = (DateType.today());
                CalendarUtils.activeFilter.endDateFilter.addDays(CalendarUtils.activeFilter.fixedDateDuration);

                if (abortRefresh)
                    return abortWidgetRefresh(context);
                CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() about to call FilterItemsForCurrentView (Calendar: " + CalendarUtils.recordCount + " Records)");
                CalendarUtils.filterItemsForView(CalendarUtils.activeFilter, false);
                CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() Returned from FilterItemsForCurrentView");
                if (abortRefresh)
                    return abortWidgetRefresh(context);
                // The widget font size also sets the icon size, so text and icons scale together.
                int fontSize = AppSettings.getSettingInt(AppSettings.KEY_WIDGET_FONT_SIZE);

                DateType dateTime;
                DateType firstDate = null;

                int record;

                dateTime = DateType.today();
                boolean useColors = AppSettings.isOn(AppSettings.showColorsSetting);
                // A rowCountSetting of 0 means the rows are derived from the widget height.
                int availableRows = AppSettings.getSettingInt(AppSettings.rowCountSetting);
                if(availableRows == 0) {
                    // Derive the row count from the widget height (dp in the widget options) and the font size
                    int widgetHeight = AlriDor.widgetHeight <= 0 ? (int) (density * 148.0F + 0.5F) : (int) (density * AlriDor.widgetHeight + 0.5F);
                    // pTop is the font size in pixels. Example with density 2 and a scaled density
                    // of 2, a height of 148 dp and a 12 sp font: height 296 px, pTop 24, 296 - 96
                    // - 4 = 196, and 196 / (24 + 6) gives 6 rows.
                    int pTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context.getResources().getDisplayMetrics());
                    int sH = widgetHeight - (pTop * 4) - pTop / 5;
                    sH = (sH / (pTop + pTop / 4));
                    availableRows = sH;
                }
                // At most 25 rows, the number of row views in the layout.
                if(availableRows > widgetRowIds.length)
                    availableRows = widgetRowIds.length;
                int bi;
                CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWork.doWork() about to process calendar records");
                // record walks the sorted results and bi counts the widget rows used. A record
                // that getRecord returns as null uses no row. The loop ends when the results run
                // out or the rows are full.
                for (record = bi = 0; (record < CalendarUtils.eventSortCount);) {
                    int slotIndex;
                    if(bi >= availableRows || CalendarUtils.alarmMinutes == null)
                        break;
                    if (abortRefresh)
                        return abortWidgetRefresh(context);
                    // alarmMinutes maps sort position to a cache slot, and the slot holds the
                    // start of the occurrence and the record index.
                    slotIndex = CalendarUtils.alarmMinutes[record];
                    DateType lDate =  (DateType) CalendarUtils.cacheSlots[slotIndex].startDate.clone();
                    i = CalendarUtils.cacheSlots[slotIndex].index;
                    CALrec aRec = CalendarUtils.getRecord(i);
                    if(aRec != null) {
                        String displayedLine;

                        // The first result with a record sets the header date and firstDate, which
                        // the countdown later uses to rebuild the header.
                        if (firstDate == null) {
                            // The header starts without a countdown; the first timed event
                            // rebuilds it below from firstDate.
                            String ds = getDateString(context, lDate, fontSize, "");
                            firstDate = (DateType) lDate.clone();
                            BackupManager.counter = (Integer) CalendarUtils.cacheObject(19, 0);
                            views.setTextViewText(R.id.DateTime, ds);
                            dateTime = (DateType) lDate.clone();
                        }

                        // Date header row
                        if (!lDate.isSameDay(dateTime)) {
                            // A new day takes a row of its own, with the date in the bold
                            // description view and everything else hidden. The first day gets no
                            // such row because dateTime was set to its date just above. If the
                            // date row uses the last free row, the event itself is dropped.
                            String ds2 = getDateString(context, lDate, fontSize, "");
                            views.setViewVisibility(timeIds[bi], View.GONE);
                            views.setViewVisibility(timeBoldIds[bi], View.GONE);
                            views.setTextViewText(descriptionBoldIds[bi], ds2);
                            views.setViewVisibility(descriptionIds[bi], View.GONE);
                            views.setViewVisibility(descriptionBoldIds[bi], View.VISIBLE);
                            views.setViewVisibility(eventIconIds[bi], View.GONE);
                            views.setViewVisibility(systemIconIds[bi], View.GONE);
                            dateTime = (DateType) lDate.clone();
                            bi++;
                            if(bi >= availableRows)
                                break;
                        }

                        // The short description is used when it is enabled and set; otherwise
                        // PaintScreen.buildDescription builds the line, and the same optional
                        // parts as on the alarm line are added.
                        displayedLine = AppSettings.isOn(AppSettings.useShortDescription) && aRec.shortDescription != null && aRec.shortDescription.length() > 0 ? aRec.shortDescription : PaintScreen.buildDescription(1, aRec, dateTime);
                        if(showNotes && aRec.note.length() > 0)
                            displayedLine += "|" + aRec.note;

                        if(showLocation && aRec.location.length() > 0)
                            displayedLine += "|" + aRec.location;

                        if(showCategories && aRec.categoriesAsString.length() > 0 && !aRec.categoriesAsString.equalsIgnoreCase(CalendarMain.resources.getString(R.string.unfiled_category)))
                            displayedLine += "|" + aRec.categoriesAsString;

                        if (aRec.secret && CalendarUtils.activeFilter.privateRecordSetting == 1)
                            displayedLine = CalendarMain.resources.getString(R.string.private_string);

                        // Icon choice: the record's first icon key, else the icon of its first
                        // category with a key other than -1, else none. The variable i is reused
                        // here because the record index is no longer needed.
                        int[] recordIDs = aRec.icon;
                        if((recordIDs == null) || (recordIDs.length <= 0)) {
                            recordIDs = aRec.categories;
                            bitmap = null;
                            for(int j = 0; j < recordIDs.length; j++)
                                if((i = CategoryTable.getCategoryIconKey(recordIDs[j])) != -1) {
                                    bitmap = CalendarUtils.getBitmapFromKey(context, i);
                                    break;
                                }
                        } else bitmap = CalendarUtils.getBitmapFromKey(context, recordIDs[0]);

                        // A status icon of -1 means none.
                        int statusIcon = PaintScreen.getStatusIcon(aRec);
                        Bitmap bitmap2;
                        if(statusIcon == -1)
                            bitmap2 = null;
                        else bitmap2 = CalendarUtils.loadBitmap(statusIcon);

                        if(PaintScreen.paint == null)
                            PaintScreen.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        if(bitmap != null)
                            bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
                        if(bitmap2 != null)
                            bitmap2 = Bitmap.createScaledBitmap(bitmap2, iconSize, iconSize, true);

                        // Untimed events hide both time views. The first timed event puts its
                        // countdown into NextAppt, and the header is rebuilt narrower to make
                        // room. A start already past gives a single space, which still counts as
                        // set, so later events leave the countdown alone.
                        if(lDate.timed) {
                            String ts = lDate.getTimeString();
                            if(nextAppt.length() == 0) {
                                int dd = (int) (lDate.toSeconds() - dtNow.toSeconds());
                                if(dd < 0)
                                    nextAppt = " ";
                                else nextAppt = DateType.formatDuration(dd, false);
                                views.setTextViewText(R.id.NextAppt, nextAppt);
                                views.setTextViewText(R.id.DateTime, getDateString(context, firstDate, fontSize, nextAppt));
                            }
                            // From font size 20 upward the bold time view is used.
                            if(fontSize >= 20) {
                                views.setTextViewText(timeBoldIds[bi], ts);
                                views.setViewVisibility(timeBoldIds[bi], View.VISIBLE);
                                views.setViewVisibility(timeIds[bi], View.GONE);
                            } else {
                                views.setTextViewText(timeIds[bi], ts);
                                views.setViewVisibility(timeIds[bi], View.VISIBLE);
                                views.setViewVisibility(timeBoldIds[bi], View.GONE);
                            }
                        } else {
                            views.setViewVisibility(timeIds[bi], View.GONE);
                            views.setViewVisibility(timeBoldIds[bi], View.GONE);
                        }

                        // A record with any fontID gets the bold description view.
                        boolean useBoldDescription = aRec.fontID != null;
                        if(!useBoldDescription) {
                            views.setViewVisibility(descriptionIds[bi], View.VISIBLE);
                            views.setTextViewText(descriptionIds[bi], displayedLine);
                            views.setViewVisibility(descriptionBoldIds[bi], View.GONE);
                        } else {
                            views.setViewVisibility(descriptionIds[bi], View.GONE);
                            views.setViewVisibility(descriptionBoldIds[bi], View.VISIBLE);
                            views.setTextViewText(descriptionBoldIds[bi], displayedLine);
                        }
                        if(bitmap2 != null) {
                            views.setViewVisibility(systemIconIds[bi], View.VISIBLE);
                            views.setImageViewBitmap(systemIconIds[bi], bitmap2);
                        } else views.setViewVisibility(systemIconIds[bi], View.GONE);
                        if(bitmap != null) {
                            views.setViewVisibility(eventIconIds[bi], View.VISIBLE);
                            views.setImageViewBitmap(eventIconIds[bi], bitmap);
                        } else views.setViewVisibility(eventIconIds[bi], View.GONE);

                        if(useColors) {
                            // Skip black or white record colours in favour of the background or category colour
                            Integer fc = aRec.foreColor;
                            // Masking with 0xFFFFFF ignores alpha, so a foreColor of 0xFF000000
                            // with a backColor set takes the backColor, and a null foreColor also
                            // takes backColor. The same test is then applied to the category
                            // colours, and textColor is the last fallback.
                            if(fc == null || (aRec.backColor != null && (((fc & 0xFFFFFF) == 0) || ((fc & 0xFFFFFF) == 0xFFFFFF))))
                                fc = aRec.backColor;
                            if(fc == null) {
                                if((fc = CalendarUtils.getCategoryForeColor(aRec)) == null || CalendarUtils.getCategoryBackColor(aRec) != null && (((fc & 0xFFFFFF) == 0) || ((fc & 0xFFFFFF) == 0xFFFFFF)))
                                    fc = CalendarUtils.getCategoryBackColor(aRec);
                            }
                            if(fc == null) fc = textColor;
                            views.setTextColor(descriptionIds[bi], fc);
                            views.setTextColor(descriptionBoldIds[bi], fc);
                        }
                        bi++;
                    }
                    record++;
                }
                // Rows after the last one used are emptied and their icons hidden; 25 matches the
                // array lengths. Rows beyond availableRows are hidden as a whole further down.
                for(i = bi; i < 25; i++) {
                    views.setTextViewText(descriptionIds[i],"");
                    views.setTextViewText(descriptionBoldIds[i],"");
                    views.setTextViewText(timeIds[i], "");
                    views.setTextViewText(timeBoldIds[i], "");
                    views.setViewVisibility(eventIconIds[i], View.GONE);
                    views.setViewVisibility(systemIconIds[i], View.GONE);
                }

                if (abortRefresh)
                    return abortWidgetRefresh(context);
                // Only a full run reaches this point, so the first line of the file names the last
                // successful refresh.
                CalendarUtils.logToDataFile(context, lastRefreshInfo, "WidgetLastRefreshInfo.txt");

                // Transparency percent becomes the alpha of white: 25 gives (75 * 255) / 100 =
                // 191, that is 0xBFFFFFFF; 0 gives opaque white and 100 a fully clear background.
                int bgColor = ((100 - AppSettings.getSettingInt(AppSettings.transparencySetting)) * 255) / 100;
                bgColor = (bgColor << 24) | 0x00FFFFFF;
                views.setImageViewBitmap(R.id.bgcolor, createColorBitmap(bgColor));
                float fs;
                // The three header views get 1.1 times the font size and the rest get the size
                // itself, in sp.
                for(i = 0; i < textViewIds.length; i++) {
                    fs = fontSize;
                    if(i < 3)
                        fs = (float) (fontSize * 1.1);
                    views.setTextViewTextSize(textViewIds[i], TypedValue.COMPLEX_UNIT_SP, fs);
                }
                for(i = 0; i < widgetRowIds.length; i++)
                    views.setViewVisibility(widgetRowIds[i], (i < availableRows) ? View.VISIBLE : View.GONE);

                // Button intents are set on the shared views once for each placed widget id;
                // updateAppWidget with the component then sends the same views to every instance.
                appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AlriDor.class));
                if(appWidgetIds != null && appWidgetIds.length > 0)
                    for(int j = 0; j < appWidgetIds.length; j++)
                        AlriDor.setupButtonClicks(context, views, appWidgetIds[j]);

                if (abortRefresh)
                    return abortWidgetRefresh(context);
                CalendarUtils.logWithFlag(context, "PimlicalCalendarWorker.doWork: ALL DONE: now pushing update for Widget to Home Screen", true);
                CalendarUtils.logWithFlag(context, "PimlicalCalendarWorker.doWork: ALL DONE: now pushing update for Widget to Home Screen", false);
                appWidgetManager.updateAppWidget(widgetComponent, views);
            } catch (Exception e1) {
                // Exceptions while building are logged, the state is restored, and the run reports
                // failure.
                exception = e1;
                CalendarUtils.logError(context, "PimlicalCalendarWorker(1)", "Exception", exception);
                restoreFilterAndPreferences(context);
                return Result.failure();
            }
            // Normal end of a full run.
            restoreFilterAndPreferences(context);
            return Result.success();
        } catch (Exception e2) {
            // Also catches exceptions from the guard section, which runs before any swap, and
            // still restores.
            exception = e2;
            CalendarUtils.logError(context, "PimlicalCalendarWorker(2)", "Exception", exception);
            restoreFilterAndPreferences(context);
            return Result.failure();
        }
    }

    /**
     * Undoes what doWork changed and resets the run counters; it is called at the end of each
     * started run, from abortWidgetRefresh and on the failure paths. The saved app filter, if
     * there is one, is copied back. If the active filter is then still the Widget filter, the
     * default filter replaces it. When the Widget filter has its own preference file, the active
     * filter's own file, or else the default one, is loaded again.
     */
    public static void restoreFilterAndPreferences(Context context) {
        try {
            if(widgetFilter != null)
                Filter.copyFrom(context, CalendarUtils.activeFilter, widgetFilter);

            // This also covers a run that saved no app filter, so that the Widget filter copied in
            // by doWork is not left as the active one.
            if(CalendarUtils.activeFilter.filterName.equalsIgnoreCase("Widget")) {
                Filter.copyFrom(context, CalendarUtils.activeFilter, CalendarUtils.getFilterByName(context.getApplicationContext().getResources().getString(R.string.default_filter_name)));
                CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() Setting DEFAULT filter to avoid leaving WIDGET filter set");
            }
            if (CalendarUtils.getFilterByName("Widget").hasCustomPreferenceFile) {
                String s = CalendarUtils.activeFilter.filterName;
                if(!CalendarUtils.activeFilter.hasCustomPreferenceFile)
                    s = context.getApplicationContext().getResources().getString(R.string.default_filter_name);
                if(!AppSettings.loadPreferenceFile(context, s))
                    CalendarUtils.logWithUpdateTriggers(context, "PimlicalCalendarWorker.doWork() - Can not restore P/A's current Preference File: " + s);
            }
            // Per-run data is dropped; with readAndroidCalendarSetting on, the calendar cache file
            // is deleted again and CalendarUtils.active is set.
            CalendarUtils.alarmMinutes = null;
            PaintScreen.cells = null;
            widgetFilter = null;
            if(AppSettings.isOn(AppSettings.readAndroidCalendarSetting)) {
                File f = new File(AppSettings.dataDirName + "CalendarCache.dat");
                f.delete();
                CalendarUtils.active = true;
            }
            // appContext goes back to appContext2, undoing the assignment made in doWork.
            CalendarMain.appContext = CalendarMain.appContext2;
            CalendarMain.deleteStartupCache(context);
            CalendarMain.calledFromWidget = false;
            // callCount and workerRunning are cleared so the next doWork call is accepted.
            callCount = 0;
            CalendarMain.searchRunning = true;
            workerRunning = false;

            // The refresh notification is removed last.
            clearNotification(context);

        } catch (Exception e2) {
            // An exception here skips the remaining resets; only callCount is zeroed and the error
            // logged.
            callCount = 0;
            CalendarUtils.logError(context, "PimlicalCalendarWorker().checkForRestoringFilterAndPreferences()", "Exception", e2);
        }
    }


}

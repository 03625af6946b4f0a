package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.UniqueIDType;
import BraviVan.StringHelpers;
import BraviVan.AutoSync;
import BraviVan.NotificationHelper;
import BraviVan.EventSelectionAdapter;
import BraviVan.DialogHelper;
import BraviVan.NotificationHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.FilterUtils;
import app.MainListener;
import app.MainDialogListener;
import app.MainItemListener;
import app.MainMenuListener;
import app.MainDateListener;
import app.MainRunnable;
import helpers.LayoutWatcher;

import alridor.PimlicalCalendarWorker;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener
{
   public static boolean calledFromWidget;
   public static boolean busy;
   public static Resources resources;
   public static Context appContext;
   public static Bundle pendingBundle;
   public static int pendingRequestCode;
   public static boolean busyFlag;
   public static String pendingContactId;
   public static UniqueIDType selectedEventId;
   public static boolean isPaused;
   public static String pendingText;
   public static boolean restored;
   public static String statusMessage = "";
   public static Dialog alarmDialog;
   public static String[] listItems;
   public static DateType selectedDate;
   public static CALrec currentRecord;
   public static Dialog eventSelectionDialog2;
   public static DateType lastDate;
   public static boolean launchedToHandleTimeChange;
   public static long fileModifiedMillis;
   public static Dialog colorDialog;
   public static int colorDialogCallback;
   public static int exportDialogCallback;
   public static DateType selectedExportFromDate;
   public static Dialog dateDialog2;
   public static DateType selectedExportToDate;
   public static ArrayList eventList = new ArrayList<>();
   public static DateType selectedDate2 = null;
   public static DateType createDate = null;
   public static DateType endDate = null;
   public static int selectionCount = 0;
   public static int scrollPosition = 0;
   public static int tapCount = 0;
   public static int lastSortMenuId = -1;
   public static boolean showWeekNumbers = true;
   public static boolean validDate = true;
   public static boolean refreshNeeded = true;
   public static ArrayList pendingRecords = null;
   public static boolean fastCacheLoaded = false;
   public static boolean calendarSyncEnabled = false;
   public static String searchText = "";
   public static CalendarMain instance = null;
   public static boolean requestBypass = false;
   // Entries are "command|major|minor|build": the command is added when that version is first launched
   public final static String[] newMenuCommands = new String[0];
   /**
    * Added only to installs running exactly version 4.4, build 40.
    */
   public final static String[] newEventPopupCommands = {"Create MS Exception Set|4|4|40"};
   public final static String[] newMultiSelectPopupCommands = {"Create MS Exception Set|4|4|40"};
   public static boolean backupPending = false;
   public final static String[] statusCodes = {"N", "C", "X", "D", "A"};
   public static boolean inputCancelled = false;
   public static DateType viewDate = null;
   public static boolean copyDialogShown = false;
   public static boolean exceptionDialogShown = false;
   public static boolean dialogShown = false;
   public static ArrayList pendingDialogs = null;
   public static boolean finishAfterAlarm = false;
   public static Integer maxEventsPerView = 0;
   public static String lastSearchText = "";
   public final static String logTag;
   public final static int[] weekNumberViewIds;
   public final static int[] dayColorIds;
   public static boolean suppressToastMsgs;
   public static int statusBarHeight;
   public static int colorWithTimeCounter;
   public GestureDetector gestureDetector;
   public EventSelectionAdapter eventAdapter;
   public AdapterView.OnItemClickListener itemClickListener = null;
   public final MainListener mainListener14 = new MainListener(this, 14);
   public final MainListener mainListener15 = new MainListener(this, 15);
   public final MainListener mainListener0 = new MainListener(this, 0);
   public final MainListener mainListener2 = new MainListener(this, 2);
   public final MainListener mainListener3 = new MainListener(this, 3);
   public final MainDialogListener dialogListener6 = new MainDialogListener(this, 6);
   public final MainItemListener itemListener2 = new MainItemListener(this, 2);
   public final MainDialogListener dialogListener7 = new MainDialogListener(this, 7);
   public final MainDialogListener dialogListener0 = new MainDialogListener(this, 0);
   public final MainItemListener itemListener0 = new MainItemListener(this, 0);
   public final MainMenuListener menuListener8 = new MainMenuListener(this, 8);
   public final MainItemListener itemListener1 = new MainItemListener(this, 1);
   public final MainDialogListener dialogListener4 = new MainDialogListener(this, 4);
   public final MainDateListener dateListener1 = new MainDateListener(this, 1);
   public final MainRunnable runnable23 = new MainRunnable(this, 23);
   public final MainDateListener dateListener2 = new MainDateListener(this, 2);
   public final MainListener mainListener6 = new MainListener(this, 6);
   public final MainListener mainListener7 = new MainListener(this, 7);
   public final MainListener mainListener8 = new MainListener(this, 8);
   public final MainListener mainListener9 = new MainListener(this, 9);
   public final MainListener mainListener10 = new MainListener(this, 10);


   /**
    * Shared startup for the app and the widget. When isWidget is true, handler creation,
    * direct-sync cache purging, version-upgrade steps and first-launch setup are skipped.
    */
   public static void doStaticInitialization2(Context c, boolean isWidget) {
      calledFromWidget = isWidget;
      Integer zero = 0;

      busyFlag = false;
      dialogShown = false;
      finishAfterAlarm = false;
      if (resources == null)
          resources = c.getApplicationContext().getResources();
      c.getApplicationContext().getResources().getString(R.string.default_filter_name);

      // Layout watching is optional. Any failure here, including instance not yet being set, is
      // ignored.
      try {
         final View contentView = instance.getWindow().getDecorView().findViewById(android.R.id.content);
         contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWatcher(5, contentView));
      }
      catch (Exception e) {

      }

      int[] dayTable = DateType.dayTable;
      System.currentTimeMillis();

      setupHandler(c);

      if (isWidget) {

         // The widget consumes the close request by clearing the flag before dismissing, so the
         // dismissal is tried once per request.
         if (PimlicalCalendarWorker.closeDialogsRequested) {
            PimlicalCalendarWorker.closeDialogsRequested = false;
            try {
               if (eventSelectionDialog2!=null) {

                  CalendarUtils.logWithUpdateTriggers(c, "doStaticInitialization() Widget is force-closing Event Selection Dialog");
                  eventSelectionDialog2.dismiss();
                  eventSelectionDialog2=null;

               }
            }
            catch (Exception e) {

            }
         }
      }
      else {
         // don't re-initialize these when called from the widget
         if (ContactsActivity.uiHandler == null) {
            ContactsActivity.uiHandler = new android.os.Handler();
         }
         if (ContactsActivity.backgroundHandler == null) {
            ContactsActivity.backgroundHandler = new android.os.Handler();
         }

         if (MemoActivity.uiHandler == null) {
            MemoActivity.uiHandler = new android.os.Handler();
         }
         if (MemoActivity.backgroundHandler == null) {
            MemoActivity.backgroundHandler = new android.os.Handler();
         }
      }

      FilterUtils.instance=new FilterUtils();

      CalendarUtils.initStoragePath(c);
      // This is the default filter's text file, whose absence below triggers installing defaults.
      File f = new File(AppSettings.dataDirName + c.getApplicationContext().getResources().getString(R.string.default_filter_name) + ".txt");

      File g = new File(AppSettings.dataDirName + "AndroidLaunchNotCompleted.txt");

      // The flag file holds the number of launches that did not complete
      String s;
      int launchCount;
      // The flag file counts launches that started but never reached the end of this method. A
      // value of 3 or more (three earlier launches in a row that never finished) resets the count
      // and relaunches the app. A value of 2 becomes 3 below.
      if (g.isFile() && (s = CalendarUtils.readStringFromFile2(c,"AndroidLaunchNotCompleted.txt")) != null) {
         int failedLaunches = AppSettings.parseInt(s);
         launchCount = failedLaunches + 1;
         if (failedLaunches > 2) {
            CalendarUtils.logError(c, "doStaticInitialization()", "Installing ALL Default preference Files because of three consecutive failed launches of Pimlical/Android", null);
            if (canShowToast())
               showToastMessage(resources.getString(R.string.InstallingDefaultPreferences));
            // The flag is deleted before relaunching, so the relaunched process starts counting
            // again from 1.
            g.delete();
            instance.getClass();
            relaunchApp(c);
         }
      }
      else {
         launchCount = 1;
      }

      // This is written before the riskier steps that follow. If any of them throws or the process
      // dies, the raised count stays on disk for the next launch.
      CalendarUtils.logToDataFile(c, "" + launchCount, "AndroidLaunchNotCompleted.txt");

      // Any missing piece of static state (no preference entries, no data directory, no default
      // zone) re-runs the storage setup and invalidates the cache.
      if (!CalendarUtils.androidWon || AppSettings.preferenceEntries == null || AppSettings.preferenceEntries.length == 0 || AppSettings.dataDirName == null || AppSettings.dataDirName.length() == 0 || DateType.defaultZone == null) {
         CalendarUtils.active = true;
         CalendarUtils.cacheValid = false;
         initStoragePaths(c);
      }

      resetObsoletePreferences(c);

      loadSystemPreferences(c);
      String[] names = AppSettings.tabNames;
      // tabNames must hold at least 10 entries, indexes 0 to 9.
      names[0] = StringHelpers.getAppString(c, R.string.view_settings);
      names[1] = StringHelpers.getAppString(c, R.string.display_fonts);
      names[2] = StringHelpers.getAppString(c, R.string.alarm_settings);
      names[3] = StringHelpers.getAppString(c, R.string.appt_float_settings);
      names[4] = StringHelpers.getAppString(c, R.string.commands_functions);
      names[5] = StringHelpers.getAppString(c, R.string.date_time_settings);
      names[6] = StringHelpers.getAppString(c, R.string.colors);
      names[7] = StringHelpers.getAppString(c, R.string.memos);
      names[8] = StringHelpers.getAppString(c, R.string.contacts);
      names[9] = StringHelpers.getAppString(c, R.string.system_settings);

      File h = new File(AppSettings.dataDirName + "DirectSyncCompleted.txt");

      // Only the app, not the widget, consumes the sync marker. Renaming it to .bak makes the
      // cache purge happen once per sync, and the old .bak is removed first so the rename can
      // succeed.
      if (!isWidget && h.isFile()) {
         CalendarUtils.active = true;
         CalendarUtils.cacheValid = false;
         // Delete Cached objects
         new File(AppSettings.dataDirName + "CalendarCache.dat").delete();
         deleteStartupCache(c);
         File backup = new File(AppSettings.dataDirName + "DirectSyncCompleted.bak");
         if (backup.isFile()) {
            backup.delete();
         }
         h.renameTo(backup);
      }
      boolean installDefaults;
      // The default filter file is checked here, before any filter is read. Installing defaults
      // also requires that a toast can be shown; otherwise installDefaults stays false and nothing
      // is installed on this pass.
      if (!f.isFile()) {

         File systemPrefsFile = new File(AppSettings.dataDirName + "SystemPreferences.dat");

         File timezonesFile = new File(AppSettings.dataDirName + "WorldTimezones.txt");

         if (systemPrefsFile.isFile() && timezonesFile.isFile()) {
            StringHelpers.logFileError(f, new StringBuilder("Installing Default preferences because the Default.txt file was not found: "), c, "doStaticInitialization()", null);
         }

         if (canShowToast()) {
            showToastMessage(resources.getString(R.string.InstallingDefaultPreferences));
            installDefaults = true;
         }
         else {
            installDefaults = false;
         }
      }
      else {
         installDefaults = false;
      }

      // A failed read is only logged, and startup continues with whatever preferences are loaded.
      if (!CalendarUtils.readSystemPreferences(c))
         CalendarUtils.logError(c, "doStaticInitialization()", "readTabbedPaneItems() failed", null);

      // Read Cached Start Date
      AppSettings.appStartDate = (DateType) CalendarUtils.cacheObject(6, DateType.today());

      // The counter is restored from cache slot 13 and defaults to 0.
      FilterUtils.counter = (Integer) CalendarUtils.cacheObject(13, zero);
      String str1 = (String) CalendarUtils.cacheObject(18,"en");
      // If cache slot 18 holds anything other than "en", it is reset to "en" and the built-in
      // filter names are replaced by their resource strings. Names are matched ignoring case.
      if (!str1.equalsIgnoreCase("en")) {
         CalendarUtils.savedObjects[18] = "en";
         for (int i2 = 0; i2 < CalendarUtils.filters.length; i2++) {
            if (CalendarUtils.filters[i2].filterName.equalsIgnoreCase("Appointments_Only"))
               CalendarUtils.filters[i2].filterName = resources.getString(R.string.Appointments_Only);
            if (CalendarUtils.filters[i2].filterName.equalsIgnoreCase("Floats_only"))
               CalendarUtils.filters[i2].filterName = resources.getString(R.string.Floats_Only);
            if (CalendarUtils.filters[i2].filterName.equalsIgnoreCase("Hide_Completed"))
               CalendarUtils.filters[i2].filterName = resources.getString(R.string.Hide_Completed);
            if (CalendarUtils.filters[i2].filterName.equalsIgnoreCase("Show_Private"))
               CalendarUtils.filters[i2].filterName = resources.getString(R.string.Show_Private);
            if (CalendarUtils.filters[i2].filterName.equalsIgnoreCase("Default"))
               CalendarUtils.filters[i2].filterName = resources.getString(R.string.default_filter_name);
            if (CalendarUtils.filters[i2].filterName.equalsIgnoreCase("Tasks_Only"))
               CalendarUtils.filters[i2].filterName = resources.getString(R.string.Tasks_Only);
         }

      }

      // The active filter starts out empty. It is filled from the chosen filter near the end of
      // the method.
      CalendarUtils.activeFilter = new Filter();

      // Read Default Filter
      if (!AppSettings.readPreferenceFile(c, c.getApplicationContext().getResources().getString(R.string.default_filter_name)))
         if (resources!=null) {
            String title = resources.getString(R.string.SystemProblem);

            String message = resources.getString(R.string.cannot_read_preference_file) + " " + c.getApplicationContext().getResources().getString(R.string.default_filter_name);
            DialogHelper.showMessageDialog(R.drawable.redx, c, title, message);
         }

      // Setting firstLaunchSetting here is what later triggers the first-launch block, which runs
      // only when not called from the widget.
      if (installDefaults) {
         AppSettings.setBoolean(AppSettings.firstLaunchSetting, Boolean.TRUE);

         if (CalendarUtils.copyRawResource(R.raw.defaultfilter, c.getApplicationContext().getResources().getString(R.string.default_filter_name) + ".flt")) {
            CalendarUtils.importFilter2(c, c.getApplicationContext().getResources().getString(R.string.default_filter_name), false);
            CalendarUtils.writeSystemPreferences(c);
         } else {
            CalendarUtils.logError(c, "doStaticInitialization()", c.getApplicationContext().getResources().getString(R.string.default_filter_missing), null);
         }

      }

      // Notification channels exist only from API 26. Their sound, vibration and lights must be
      // set before createNotificationChannel, because the app cannot change them on an existing
      // channel.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         // One set of audio attributes is shared by every channel that gets a sound.
         AudioAttributes audioAttributes = new AudioAttributes.Builder()
               .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
               .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
               .build();

         NotificationChannel notificationChannel = NotificationHelpers.createChannelF();
         NotificationHelpers.enableLights(notificationChannel);
         NotificationHelpers.enableBypassDnd(notificationChannel);
         NotificationHelpers.enableVibration(notificationChannel);
         NotificationHelpers.setBlueLightColor(notificationChannel);
         NotificationHelpers.setLockscreenVisible(notificationChannel);
         notificationChannel.setSound(RingtoneManager.getDefaultUri(
               RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
         NotificationHelpers.readAudioAttributes(notificationChannel);

         NotificationHelper.getNotificationManager(c).createNotificationChannel(notificationChannel);

         // Create Insistent Channel
         notificationChannel = NotificationHelpers.createInsistentChannel();

         NotificationHelpers.enableLights(notificationChannel);
         NotificationHelpers.enableBypassDnd(notificationChannel);
         NotificationHelpers.enableVibration(notificationChannel);
         NotificationHelpers.setBlueLightColor(notificationChannel);
         NotificationHelpers.setLockscreenVisible(notificationChannel);
         notificationChannel.setSound(NotificationHelper.getRingtoneUri(AppSettings.insistentSoundSetting), audioAttributes);

         NotificationHelper.getNotificationManager(c).createNotificationChannel(notificationChannel);


         // Create Snooze Channel
         notificationChannel = NotificationHelpers.createSnoozeChannel();

         NotificationHelpers.enableLights(notificationChannel);
         NotificationHelpers.enableBypassDnd(notificationChannel);
         NotificationHelpers.enableVibration(notificationChannel);
         NotificationHelpers.setBlueLightColor(notificationChannel);
         NotificationHelpers.setLockscreenVisible(notificationChannel);
         notificationChannel.setSound(NotificationHelper.getRingtoneUri(AppSettings.snoozeSoundSetting), audioAttributes);

         NotificationHelper.getNotificationManager(c).createNotificationChannel(notificationChannel);


         // Create Float Channel
         notificationChannel = NotificationHelpers.createFloatChannel();

         NotificationHelpers.enableLights(notificationChannel);
         NotificationHelpers.enableBypassDnd(notificationChannel);
         NotificationHelpers.enableVibration(notificationChannel);
         NotificationHelpers.setBlueLightColor(notificationChannel);
         NotificationHelpers.setLockscreenVisible(notificationChannel);
         notificationChannel.setSound(NotificationHelper.getRingtoneUri(AppSettings.floatSoundSetting), audioAttributes);

         NotificationHelper.getNotificationManager(c).createNotificationChannel(notificationChannel);

         // Create Custom Alarm Channel
         notificationChannel = NotificationHelpers.createCustomChannel();

         NotificationHelpers.enableLights(notificationChannel);
         NotificationHelpers.enableBypassDnd(notificationChannel);
         NotificationHelpers.enableVibration(notificationChannel);
         NotificationHelpers.setBlueLightColor(notificationChannel);
         NotificationHelpers.setLockscreenVisible(notificationChannel);
         notificationChannel.setSound(NotificationHelper.getRingtoneUri(AppSettings.customSoundSetting), audioAttributes);

         NotificationHelper.getNotificationManager(c).createNotificationChannel(notificationChannel);

         // Create Quiet Alarm Channel
         notificationChannel = NotificationHelpers.createQuietChannel();


         NotificationHelpers.enableLights(notificationChannel);
         NotificationHelpers.disableVibration(notificationChannel);
         NotificationHelpers.setBlueLightColor(notificationChannel);
         NotificationHelpers.setLockscreenVisible(notificationChannel);

         NotificationHelper.getNotificationManager(c).createNotificationChannel(notificationChannel);

      }

      // Records are built once here and again at the end, after the active filter and any remote
      // refresh are in place.
      CalendarUtils.buildVisibleRecords(c);

      String helloMsg = AppSettings.getString(0);
      // An empty greeting or "pimlicaluser" leaves emptyText unchanged.
      if (helloMsg != null && helloMsg.length() > 0 && !helloMsg.equalsIgnoreCase("pimlicaluser")) {
         FilterUtils.emptyText = helloMsg;
      }

      // An empty current-filter setting falls back to the default-filter setting. A name that
      // matches no filter falls back to the filter named by the default resource string.
      int filterSetting = AppSettings.currentFilterSetting;
      if (AppSettings.getString(filterSetting).length() == 0)
         AppSettings.setString(filterSetting, AppSettings.getString(AppSettings.defaultFilterSetting));


      Filter filter = CalendarUtils.getFilterByName2(AppSettings.getString(filterSetting));
      if (filter == null) {
         filter = CalendarUtils.getFilterByName2(c.getApplicationContext().getResources().getString(R.string.default_filter_name));
      }

      // When checkRepeatFilters reports true outside the widget, a copy of the current active
      // filter is used instead of the named one.
      if (!calledFromWidget && FilterUtils.checkRepeatFilters(false)) {
         filter = new Filter();
         Filter.copyFrom(c, filter, CalendarUtils.activeFilter);
      }

      // A filter that names its own preference file loads it on top of the defaults. A read
      // failure shows a dialog and is logged, and startup continues.
      if (filter.hasCustomPreferenceFile && !AppSettings.readPreferenceFile(c, filter.filterName)) {
         String s1 = resources.getString(R.string.SystemProblem);
         final String message = resources.getString(R.string.cannot_read_preference_file) + " " + filter.filterName;
         DialogHelper.showMessageDialog(R.drawable.redx, c, s1, message);
         CalendarUtils.logError(c, "doStaticInitialization()", "Cannot read Custom Preference File for Filter", null);
      }


      // A starting view of 0 means "not set": the filter's value wins, then the system setting,
      // then 1. For example, filter 0 and system 0 gives 1, and filter 0 and system 3 gives 3.
      int sysStartingView = filter.startingView;
      if (sysStartingView == 0) {

         sysStartingView = AppSettings.getInt(AppSettings.startingViewSetting);
         if (sysStartingView == 0) sysStartingView = 1;

      }

      // The setting is written only when it differs from the resolved view.
      if (AppSettings.getInt(AppSettings.startingViewSetting) != sysStartingView) {
         AppSettings.setInt(AppSettings.startingViewSetting, sysStartingView);
      }

      AutoSync.getAutoSyncDeviceName2(c);

      if (!isWidget) {

         // Versions are stored with a "V-" prefix and compared ignoring case. Writing the new
         // value to the system preferences file makes this block run once per installed version.
         String appVersion = "V-" + CalendarMain.getAppVersion(c);
         if (!appVersion.equalsIgnoreCase(AppSettings.getString(AppSettings.versionSetting))) {

            AppSettings.setString(AppSettings.versionSetting, "V-" + CalendarMain.getAppVersion(c));
            AppSettings.writePreferenceField(c, "CurrentPimlicalVersion", "String", "V-" + CalendarMain.getAppVersion(c), "", AppSettings.dataDirName + AppSettings.getSystemPreferencesFileName(c));

            // Add commands introduced in this version to the user's menu and popup lists
            String s0 = AppSettings.getString(AppSettings.menuCommandsSetting);
            boolean refreshMenu = false;
            for (int pos = 0; pos < newMenuCommands.length; pos++) {
               String[] parts = newMenuCommands[pos].split(Pattern.quote("|"));

               // An entry is applied only when the running version equals its major, minor and
               // build exactly. Each entry must therefore have four "|"-separated fields.
               if (CalendarUtils.majorVersion == AppSettings.parseInt(parts[1]) && CalendarUtils.minorVersion == AppSettings.parseInt(parts[2]) && CalendarUtils.buildVersion == AppSettings.parseInt(parts[3])) {
                  String s11 = s0.toLowerCase(Locale.ROOT);
                  // Presence is a case-insensitive substring test on the whole "|"-joined list, so
                  // a command already listed is never added twice.
                  if (!s11.contains(parts[0].toLowerCase(Locale.ROOT))) {
                     s0 = new StringBuilder().append(s0).append("|").append(parts[0]).toString();
                     refreshMenu = true;

                  }

               }

            }
            if (refreshMenu) {
               AppSettings.setString(AppSettings.menuCommandsSetting, s0);

               AppSettings.writePreferenceField(c, "MenuCommandsAndOrder", "String", s0, "", AppSettings.dataDirName + AppSettings.getSystemPreferencesFileName(c));

               AppSettings.savePreferences(c, Boolean.TRUE, AppSettings.dataDirName + CalendarMain.getCurrentFilterName2(c) + ".dat");
               showToastMessage(resources.getString(R.string.MenuUpdated));

            }

            s0 = AppSettings.getString(AppSettings.eventPopupCommandsSetting);

            boolean refreshPopup = false;
            // refreshPopup is shared by the event and multi-select loops, so at most one "popups
            // updated" toast is shown for both.
            boolean refreshEventPopup = false;
            for (int pos = 0; pos < newEventPopupCommands.length; pos++) {
               String[] parts = newEventPopupCommands[pos].split(Pattern.quote("|"));
               if (CalendarUtils.majorVersion == AppSettings.parseInt(parts[1]) && CalendarUtils.minorVersion == AppSettings.parseInt(parts[2]) && CalendarUtils.buildVersion == AppSettings.parseInt(parts[3])) {
                  String s12 = s0.toLowerCase(Locale.ROOT);

                  if (!s12.contains(parts[0].toLowerCase(Locale.ROOT))) {
                     refreshPopup = true;
                     s0 = new StringBuilder().append(s0).append("|").append(parts[0]).toString();
                     refreshEventPopup = true;

                  }

               }

            }
            if (refreshEventPopup) {
               AppSettings.setString(AppSettings.eventPopupCommandsSetting, s0);
               AppSettings.writePreferenceField(c, "PopupListCommandsForEvents", "String", s0, "", AppSettings.dataDirName + AppSettings.getSystemPreferencesFileName(c));

               AppSettings.savePreferences(c, Boolean.TRUE, AppSettings.dataDirName + CalendarMain.getCurrentFilterName2(c) + ".dat");
            }

            s0 = AppSettings.getString(AppSettings.multiSelectCommandsSetting);

            boolean refreshMultiSelectPopup = false;
            for (int pos = 0; pos < newMultiSelectPopupCommands.length; pos++) {
               String ID = newMultiSelectPopupCommands[pos];

               String[] parts = ID.split(Pattern.quote("|"));
               if (CalendarUtils.majorVersion == AppSettings.parseInt(parts[1]) && CalendarUtils.minorVersion == AppSettings.parseInt(parts[2]) && CalendarUtils.buildVersion == AppSettings.parseInt(parts[3])) {
                  String s13 = s0.toLowerCase(Locale.ROOT);
                  if (!s13.contains(parts[0].toLowerCase(Locale.ROOT))) {
                     refreshPopup = true;
                     s0 = new StringBuilder().append(s0).append("|").append(parts[0]).toString();
                     refreshMultiSelectPopup = true;

                  }

               }

            }
            if (refreshMultiSelectPopup) {
               AppSettings.setString(AppSettings.multiSelectCommandsSetting, s0);
               AppSettings.writePreferenceField(c, "PopupListCommandsForMultiSelect ", "String", s0, "", AppSettings.dataDirName + AppSettings.getSystemPreferencesFileName(c));

               AppSettings.savePreferences(c, Boolean.TRUE, AppSettings.dataDirName + CalendarMain.getCurrentFilterName2(c) + ".dat");

            }

            // The last-toast record is removed on a version change.
            new File(AppSettings.dataDirName + "LastToastMessage.txt").delete();

            if (refreshPopup)
               showToastMessage(resources.getString(R.string.PopupsUpdated));

            CalendarMain.clearWidgetInteractions2(c, "doStaticInitialization() New Version Installed");

            if (!isWidget && AppSettings.getBoolean(AppSettings.newVersionActionSetting))
               handleNewVersionInstall("do StaticInitialization - New Version Install");

            // Temporary UIDs are cleared once per new version, and a message is logged only when
            // at least one was removed.
            int tempCount = CalendarUtils.clearTemporaryUIDs();
            if (tempCount > 0) {
               CalendarUtils.logWithUpdateTriggers(appContext, resources.getString(R.string.temporaryUIDsRemovedMsg) + " " + tempCount);
            }

            // Log cleanup is skipped while busy. Only plain files ending in .error or .log in the
            // data directory are deleted.
            if (AppSettings.getBoolean(AppSettings.clearLogsSetting) && !busy) {
               // clear Log Files
               File fx = new File(AppSettings.dataDirName);
               File[] files = fx.listFiles();
               if (files != null && files.length > 0) {
                  for (int i1 = 0; i1 < files.length; i1++) {
                     if (files[i1].isFile() && (files[i1].getName().endsWith(".error") || files[i1].getName().endsWith(".log"))) {
                        File f1 = new File(fx.getPath() + CalendarUtils.pathSeparator + files[i1].getName());
                        f1.delete();
                     }

                  }

               }

            }
         }

      }

      // On first launch the filter starts today with return view 1. If no calendar file exists, an
      // empty local calendar is written.
      if (!isWidget && AppSettings.getBoolean(AppSettings.firstLaunchSetting)) // first launch of app
      {
         filter.startDateFilter = DateType.today();
         filter.startingView = 0;
         filter.returnView = 1;
         AppSettings.setInt(AppSettings.startingViewSetting, 1);

         if (CalendarUtils.calendarFileExists()) {
            AppSettings.setBoolean(AppSettings.calendarFileExistsSetting, Boolean.TRUE);
         } else {
            CalendarUtils.writeLocalCalendar(c, true, false);

            AppSettings.setBoolean(AppSettings.calendarFileExistsSetting, Boolean.FALSE);
         }
      }
      // The copy into the active filter comes after the first-launch changes so that they take
      // effect.
      Filter.copyFrom(c, CalendarUtils.activeFilter, filter);

      CalendarUtils.applyDateFilter(CalendarUtils.activeFilter, false);

      // A clone is used so that moving the view date never changes the filter's start date.
      viewDate = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();

      statusBarHeight = (Integer) CalendarUtils.cacheObject(16, zero);
      DateType baseDate = new DateType(2014, 2, 10);

      // The stored start date is never earlier than the base date
      if (AppSettings.appStartDate == null || AppSettings.appStartDate.compareDate(baseDate) < 0)
         AppSettings.appStartDate = baseDate;

      // Cache slot 7 defaults to 450. A stored value of the wrong type also falls back to 450.
      try {
         maxEventsPerView = (Integer) CalendarUtils.cacheObject(7, 450);
      } catch (Exception e) {
         maxEventsPerView = 450;
      }


      if (AppSettings.getBoolean(AppSettings.startupRefreshSetting))   {
         DateType.refreshRemoteEvents(c, false, false);
      }
      // The rebuild runs after the active filter, date filter and optional remote refresh are all
      // settled.
      CalendarUtils.buildVisibleRecords(c);

      // Deleting the flag marks the launch as completed. It must stay after every step above, or a
      // launch that fails late would never be counted.
      new File(AppSettings.dataDirName + "AndroidLaunchNotCompleted.txt").delete();

      // A saved bundle is restored last, once preferences, filters and records are ready.
      if (pendingBundle!=null) {
         restoreSavedState(c,pendingBundle);
      }
   }
}

/*
 * Resets the items chosen in CalendarMain.checkedItems when the positive action (0) is picked; any
 * other action cancels and reopens dialog 2. Each checked item copies bundled raw resources over
 * data files and reloads what is built from them. success collects failures and controls only the
 * final toast. Whatever was chosen, the two display templates are restored, the startup cache is
 * deleted and the preference file re-read. If that read works, the screen is rebuilt and the
 * calendar re-read.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.DstRule;
import BraviVan.StringHelpers;
import BraviVan.DialogHelper;

import android.content.Context;
import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;

public final class PreferencesRestoreListener implements DialogInterface.OnClickListener {
   public final int actionId;
   public final PreferencesActivity owner;

   public PreferencesRestoreListener(PreferencesActivity owner, int actionId) {
      this.actionId = actionId;
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      int action = this.actionId;
      switch(action) {
      case 0:
         // The preferences dialog is closed and removed before any reset work begins.
         if (CalendarMain.preferencesDialog != null) {
            CalendarMain.preferencesDialog.dismiss();
            CalendarMain.preferencesDialog = null;
            this.owner.activity.removeDialog(2);
         }

         boolean success = true;
         // Items 3 and 2 choose between two bundled timezone lists, with 3 winning when both are
         // checked. Item 4 only rewrites the local calendar. In each case the calendar is written
         // before the list is copied.
         if (CalendarMain.checkedItems[3]) {
            CalendarUtils.writeLocalCalendar(CalendarMain.appContext, false, false);
            success = CalendarUtils.copyRawResource(R.raw.worldtimezones_all, "WorldTimezones.txt");
         } else if (CalendarMain.checkedItems[2]) {
            CalendarUtils.writeLocalCalendar(CalendarMain.appContext, false, false);
            success = CalendarUtils.copyRawResource(R.raw.worldtimezones, "WorldTimezones.txt");
         } else if (CalendarMain.checkedItems[4]) {
            CalendarUtils.writeLocalCalendar(CalendarMain.appContext, false, false);
         }

         // Nulling the cached timezone list and DST rules makes loadTimezones rebuild them, and
         // the system preferences are then written.
         if (CalendarMain.checkedItems[2] || CalendarMain.checkedItems[3] || CalendarMain.checkedItems[4]) {
            DateType.timezoneList = null;
            DstRule.rules = null;
            DateType.loadTimezones(CalendarMain.appContext, false, false);
            CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
         }

         // resetDefaultFilter is called only when item 1 is checked, and its failure clears
         // success.
         if (CalendarMain.checkedItems[1] && !CalendarMain.resetDefaultFilter(CalendarMain.appContext, true)) {
            success = false;
         }

         // Item 0 restores and reads system preferences, then copies and imports the default
         // filter. A missing filter resource is only logged and does not clear success. A failed
         // first copy skips everything else in this item.
         if (CalendarMain.checkedItems[0]) {
            if (CalendarUtils.copyRawResource(R.raw.systempreferences, "SystemPreferences.dat")) {
               File preferencesFile = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "SystemPreferences.dat"));
               CalendarUtils.readSystemPreferences(CalendarMain.appContext, preferencesFile);
               if (CalendarUtils.copyRawResource(R.raw.defaultfilter, CalendarMain.resources.getString(R.string.default_filter_name) + ".flt")) {
                  CalendarUtils.importFilter2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.default_filter_name), false);
                  CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
               } else {
                  CalendarUtils.logError(CalendarMain.appContext, "handleListSelectionCallback().LIST_CALLBACK_PREFS_RESTORE.onClick()", CalendarMain.resources.getString(R.string.default_filter_missing), (Exception)null);
               }

               CalendarMain.setupHandler(CalendarMain.appContext);
               BackupManager.instance.startBackgroundSave(BackupManager.getGoogleAccountName(CalendarMain.appContext));
               CalendarUtils.initialized = false;
            } else {
               success = false;
            }
         }

         if (CalendarMain.checkedItems[5]) {
            // The current icon archive is backed up before the bundled one replaces it, and
            // iconIds is cleared. A failed copy of the recent icon list to .bak is only logged.
            File archiveFile = CalendarUtils.resolveIconArchiveFile(false);
            CalendarUtils.backupFiles(CalendarMain.appContext, archiveFile.getPath(), true);
            boolean archiveCopied = CalendarUtils.copyRawResource(R.raw.iconarchive, "IconArchive.dat");
            success = success && archiveCopied;
            CalendarUtils.iconIds = null;
            File recentList = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "RecentIconList.txt"));
            if (recentList.isFile()) {
               File recentBackup = new File(StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "RecentIconList.bak"));
               recentBackup.delete();

               try {
                  CalendarUtils.copyFile(CalendarMain.appContext, recentList, recentBackup, true);
               } catch (Exception e) {
                  CalendarUtils.logError(CalendarMain.appContext, "handleListSelectionCallback()", "Copy of IconArchive.dat to IconArchive.bak Failed", e);
               }
            }
         }

         // Each copy result is stored before the && so both templates are always restored, even
         // when success is already false.
         boolean detailsCopied = CalendarUtils.copyRawResource(R.raw.detailsscreendisplaytemplate, "DetailsScreenDisplayTemplate.txt");
         boolean shareCopied = CalendarUtils.copyRawResource(R.raw.sharedetailstemplate, "sharedisplaytemplate.txt");
         success = success && detailsCopied && shareCopied;
         CalendarMain.deleteStartupCache(CalendarMain.appContext);
         // If the preference file cannot be read, an alert is shown, and the screen rebuild,
         // record cleanup and calendar re-read are all skipped.
         if (!AppSettings.readPreferenceFile(CalendarMain.appContext, CalendarMain.resources.getString(R.string.default_filter_name))) {
            Context context = CalendarMain.appContext;
            String title = CalendarMain.resources.getString(R.string.SystemProblem);
            StringBuilder message = new StringBuilder();
            StringHelpers.appendResAndString(CalendarMain.resources, R.string.cannot_read_preference_file, message, " ");
            DialogHelper.showAlert(R.drawable.redx, context, title, StringHelpers.appendResString(CalendarMain.resources, R.string.default_filter_name, message));
         } else {
            // activityState is raised only for the duration of initializeScreen, and prefsLoaded
            // is cleared before it runs.
            ++CalendarMain.activityState;
            CalendarUtils.prefsLoaded = false;
            this.owner.activity.initializeScreen();
            --CalendarMain.activityState;
            CalendarMain.sanitizeRecords(CalendarMain.appContext);
            // The toast appears only when every step succeeded; the calendar is re-read either
            // way.
            if (success) {
               CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.SelectedItemsReset));
            }

            this.owner.activity.reReadCalendar2(4);
         }
         break;
      default:
         dialogInterface.cancel();
         this.owner.activity.showDialog(2);
      }

   }
}

/*
 * Handles button clicks in the main calendar activity's alert dialogs, running one of many actions
 * chosen by the integer fixed at construction; the `which` argument is never read. Most branches
 * only close the dialog. Others change static state on CalendarMain, CalendarUtils and AppSettings
 * and then call back into the activity to redraw or open the next dialog. Branches 20 and 21 point
 * the local-calendar setting at another calendar to reach a found record, so the order of setting
 * change, cache reset and reload matters there. Branches 15, 17 and 27 mark the intent handled and
 * then hand work to an ActionThread, passing a code and this listener.
 */
package app.listeners;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.FileDialog;
import BraviVan.Filter;
import BraviVan.StringHelpers;
import BraviVan.UniqueIDType;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.util.StringTokenizer;

/**
 * One instance serves one dialog button. It keeps no state that changes; its effects go through
 * the activity it was given and through static fields of the activity and helper classes.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int action;   // which dialog action this listener performs
    /**
     * Used for instance calls such as showDialog and runDefaultAction; shared state is read
     * through the CalendarMain class itself.
     */
    public final CalendarMain activity;

    public DialogClickHandler(CalendarMain activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
        case 0:
            dialogInterface.cancel();
            // The warning flag is cleared before dialog 7 opens.
            CalendarMain.warningPending = false;
            activity.showDialog(7);
            break;
        case 1:
            dialogInterface.cancel();
            CalendarMain.restartMain(Boolean.TRUE);
            break;
        // Actions 2 to 6 only cancel the dialog.
        case 2:
            dialogInterface.cancel();
            break;
        case 3:
            dialogInterface.cancel();
            break;
        case 4:
            dialogInterface.cancel();
            break;
        case 5:
            dialogInterface.cancel();
            break;
        case 6:
            dialogInterface.cancel();
            break;
        // Clears alwaysStartOnWeek on the active filter and also on the filter that findFilter
        // returns for the same name, so both copies agree before preferences are written.
        // findFilter must find that name, because its result is used without a null check.
        // alarmMinutes is reset to null before the default view is run again.
        case 7: {
            dialogInterface.cancel();
            Filter filter = CalendarUtils.activeFilter;
            filter.alwaysStartOnWeek = false;
            CalendarUtils.findFilter(filter.filterName).alwaysStartOnWeek = false;
            CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
            CalendarUtils.alarmMinutes = null;
            activity.runDefaultAction();
            break;
        }
        // Same as action 7, but sets alwaysStartOnWeek to true.
        case 8: {
            dialogInterface.cancel();
            Filter filter = CalendarUtils.activeFilter;
            filter.alwaysStartOnWeek = true;
            CalendarUtils.findFilter(filter.filterName).alwaysStartOnWeek = true;
            CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
            CalendarUtils.alarmMinutes = null;
            activity.runDefaultAction();
            break;
        }
        case 9: { // remove the selected link from the current record
            String str = CalendarMain.filterRecord.link.linkString;
            // StringTokenizer skips empty tokens, so "a||b" yields two tokens with indexes 0 and
            // 1, and finalSelection counts only non-empty links.
            StringTokenizer tokenizer = new StringTokenizer(str, "|");
            String remaining = "";
            int index = 0;
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (index != CalendarMain.finalSelection) {
                    // A separator goes in only before the second and later kept tokens. For
                    // example, "a|b|c" with finalSelection 1 becomes "a|c", with no leading or
                    // trailing bar.
                    if (remaining.length() > 0) {
                        remaining = remaining.concat("|");
                    }
                    remaining = StringHelpers.concatPair(remaining, token);
                }
                index++;
            }
            // The flag passed is true only when listCallback is 19.
            activity.setLinkString(remaining, CalendarMain.listCallback == 19);
            if (CalendarMain.editDialog != null) {
                Button button = CalendarMain.editDialog.findViewById(R.id.ContactLink);
                // The link is read again after setLinkString. The button label is built from the
                // EditLinks text and the link count in parentheses, so two links left show a count
                // of 2; a null link shows CreateLink instead.
                if (CalendarMain.filterRecord.link != null) {
                    String[] links = CalendarMain.filterRecord.link.linkString.split("\\|");
                    StringBuilder sb = new StringBuilder();
                    StringHelpers.appendResAndString(CalendarMain.resources, R.string.EditLinks, sb, " (");
                    sb.append(links.length);
                    sb.append(")");
                    String label = sb.toString();
                    button.setText(label);
                } else {
                    button.setText(CalendarMain.resources.getString(R.string.CreateLink));
                }
            }
            // Links that remain reopen the link selection. When none remain, dialog 5 opens, but
            // only if the list came from callback 20.
            if (remaining.length() > 0) {
                boolean fromLinkList = CalendarMain.listCallback == 20;
                activity.handleLinkSelection(fromLinkList, false);
            } else {
                if (CalendarMain.listCallback == 20) {
                    activity.showDialog(5);
                }
            }
            dialogInterface.dismiss();
            break;
        }
        case 10:
            dialogInterface.dismiss();
            break;
        case 11: // restore preference files from the selected backup
            // The open preferences dialog is closed and dialog 2 is removed, so Android builds it
            // fresh the next time it is shown rather than reusing the old one.
            if (CalendarMain.preferencesDialog != null) {
                CalendarMain.preferencesDialog.dismiss();
                CalendarMain.preferencesDialog = null;
                activity.removeDialog(2);
            }
            // The backup extension is the first three characters of the chosen option name; for
            // example "bk1 ..." gives "bk1" and the source "SystemPreferences.bk1". A name shorter
            // than three characters throws here, outside the try block.
            String extension = CalendarMain.dateOptionNames[CalendarMain.finalSelection].substring(0, 3);
            File sourceFile = null;
            try {
                String backupPath = AppSettings.dataDirName + "SystemPreferences." + extension;
                sourceFile = new File(backupPath);
                String targetPath = AppSettings.dataDirName + "SystemPreferences.dat";
                File targetFile = new File(targetPath);
                // The main preferences file is overwritten first. The loop then restores
                // per-filter files.
                CalendarUtils.copyFile(CalendarMain.appContext, sourceFile, targetFile, true);
                for (int filterIndex = 0; filterIndex < CalendarUtils.filters.length; filterIndex++) {
                    // Only filters with their own preference file, or whose name matches the
                    // default filter name ignoring case, are restored. For such a filter,
                    // <name>.<ext> is copied to <name>.txt and <name>.dat is deleted. A backup
                    // that is missing is skipped without error.
                    if (CalendarUtils.filters[filterIndex].hasCustomPreferenceFile || CalendarUtils.filters[filterIndex].filterName.equalsIgnoreCase(CalendarMain.resources.getString(R.string.default_filter_name))) {
                        String basePath = AppSettings.dataDirName + CalendarUtils.filters[filterIndex].filterName;
                        StringBuilder pathBuilder = new StringBuilder();
                        pathBuilder.append(basePath);
                        pathBuilder.append(".");
                        pathBuilder.append(extension);
                        sourceFile = new File(pathBuilder.toString());
                        File textFile = new File(basePath + ".txt");
                        if (sourceFile.isFile()) {
                            CalendarUtils.copyFile(CalendarMain.appContext, sourceFile, textFile, true);
                            new File(basePath + ".dat").delete();
                        }
                    }
                }
            } catch (Exception e) {
                // sourceFile holds the last file tried, so the message names the file that failed.
                // Two alerts are shown, and return skips the reload, so the old settings stay in
                // memory.
                DialogHelper.showAlert(R.drawable.redx, CalendarMain.appContext, CalendarMain.resources.getString(R.string.SystemProblem), CalendarMain.resources.getString(R.string.error_restoring_preferences) + " " + sourceFile.getPath() + "\n" + e.getMessage());
                StringBuilder messageBuilder = new StringBuilder();
                StringHelpers.appendResAndString(CalendarMain.resources, R.string.cannot_read_preference_file, messageBuilder, " ");
                DialogHelper.showAlert(R.drawable.redx, CalendarMain.appContext, CalendarMain.resources.getString(R.string.SystemProblem), StringHelpers.appendResString(CalendarMain.resources, R.string.default_filter_name, messageBuilder));
                return;
            }
            // The preference caches are cleared before initializeScreen, so the screen reads the
            // restored files. readState is raised around that call and lowered after it.
            CalendarMain.readState++;
            CalendarUtils.prefsLoaded = false;
            AppSettings.cachedPreferences = null;
            activity.initializeScreen();
            CalendarMain.readState--;
            // Records are sanitized against the new settings before the app is marked active and
            // the success toast is shown.
            CalendarMain.sanitizeRecords(CalendarMain.appContext);
            CalendarUtils.active = true;
            activity.dismissPendingDialog();
            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.PreferencesRestored));
            break;
        case 12:
            dialogInterface.cancel();
            activity.showDialog(2);
            break;
        case 13:
            dialogInterface.dismiss();
            break;
        case 14:
            dialogInterface.dismiss();
            break;
        case 15:
            // intentHandled is set before the thread starts; the thread receives code 2 and this
            // listener.
            CalendarMain.intentHandled = true;
            new BraviVan.ActionThread(2, this).start();
            break;
        case 16:
            dialogInterface.dismiss();
            break;
        case 17:
            CalendarMain.intentHandled = true;
            new BraviVan.ActionThread(3, this).start();
            break;
        case 18:
            dialogInterface.cancel();
            // Opens the editor in mode 44 over the legend items, starting at index 0, with the
            // Edit and AddLegend titles.
            CalendarMain.mainInstance.launchEditor(44, AppSettings.dialogText, CalendarMain.legendItems, 0, false, null, CalendarMain.resources.getString(R.string.Edit), CalendarMain.resources.getString(R.string.AddLegend));
            break;
        case 19:
            dialogInterface.cancel();
            break;
        case 20: { // copy the found event into the current local calendar
            // selectedEventIndex must index displayedRecords. Otherwise the user is told nothing
            // matched, the current calendar is reloaded, and dialog 14 is shown again.
            if (CalendarMain.selectedEventIndex < 0 || CalendarMain.selectedEventIndex >= CalendarMain.allRecords.length) {
                DialogHelper.showNotice(CalendarMain.appContext, CalendarMain.resources.getString(R.string.NoMatchesFound), R.drawable.infoicon);
                if (!CalendarUtils.readCachedCalendar(CalendarMain.appContext)) {
                    RecordStore.reloadRecords(CalendarMain.appContext);
                }
                activity.showDialog(14);
                break;
            }
            // Points the local-calendar setting at the calendar named in the match's note and
            // reloads it. The record is then looked up by unique id and fetched with
            // getRecord(..., true) before the previous setting is put back.
            CalendarMain.intentHandled = true;
            final int settingKey = AppSettings.localCalendarKey;
            String previousCalendar = AppSettings.getSetting(settingKey);
            AppSettings.setSetting(settingKey, CalendarMain.allRecords[CalendarMain.selectedEventIndex].note);
            CalendarUtils.initializeCacheArrays();
            CalendarUtils.readLocalCalendar2(CalendarMain.appContext);
            CALrec rec = null;
            int iIndexOfUniqueId = CalendarUtils.indexOfUniqueId(CalendarMain.allRecords[CalendarMain.selectedEventIndex].uniqueId);
            if (iIndexOfUniqueId != -1) {
                rec = CalendarUtils.getRecord(iIndexOfUniqueId, true);
            } else {
                CalendarUtils.logError(CalendarMain.appContext, "doFindInAll()", "Can not locate event that we just found(?!)", null);
            }
            // The setting must be restored and the calendar reloaded before saveRecord, so the
            // copy is written into the calendar the user started from. readCachedCalendar
            // returning false falls back to a full reload.
            AppSettings.setSetting(settingKey, previousCalendar);
            CalendarUtils.initializeCacheArrays();
            CalendarUtils.readLocalCalendar2(CalendarMain.appContext);
            if (!CalendarUtils.readCachedCalendar(CalendarMain.appContext)) {
                RecordStore.reloadRecords(CalendarMain.appContext);
            }
            if (rec != null) {
                rec.deleted = Boolean.valueOf(false);
                UniqueIDType uniqueIDType = rec.uniqueID;
                UniqueIDType keptUniqueID = null;
                // The original unique id is kept only when the category does not start with "A_"
                // and that id is not already in this calendar. For example, a "Work" record whose
                // id is absent keeps its id, while one whose id is present gets the new id from
                // stampNewRecord. An "A_" category is replaced by the unfiled category.
                if (!rec.categoriesAsString.startsWith("A_") && CalendarUtils.indexOfUniqueId(uniqueIDType) < 0) {
                    keptUniqueID = uniqueIDType;
                } else if (rec.categoriesAsString.startsWith("A_")) {
                    rec.categoriesAsString = CalendarMain.resources.getString(R.string.unfiled_category);
                }
                CalendarUtils.stampNewRecord(CalendarMain.appContext, rec, true);
                if (keptUniqueID != null) {
                    rec.uniqueID = keptUniqueID;
                }
                CalendarUtils.validateRecordStrict(rec);
                RecordStore.saveRecord(CalendarMain.appContext, rec);
                // previousCalendar is the destination, so the toast names the calendar the event
                // was copied into.
                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.EventCopied) + " " + previousCalendar);
            }
            CalendarMain.intentHandled = false;
            activity.dismissPendingDialog();
            break;
        }
        case 21: { // go to the day of the found event
            CalendarMain.traceDialogAction("Go To Event Day", dialogInterface);
            // With no list selection dialog open, only this dialog is closed.
            if (CalendarMain.listSelectionDialog == null) {
                dialogInterface.dismiss();
                break;
            }
            CalendarMain.listSelectionDialog.dismiss();
            if (CalendarMain.selectedEventIndex < 0 || CalendarMain.selectedEventIndex >= CalendarMain.allRecords.length) {
                DialogHelper.showNotice(CalendarMain.appContext, CalendarMain.resources.getString(R.string.NoMatchesFound), R.drawable.infoicon);
                activity.showDialog(14);
                break;
            }
            // A match in another calendar, compared ignoring case, switches the local-calendar
            // setting for good and reloads it. Unlike action 20, the setting is not put back, and
            // the user is warned about the change.
            if (!CalendarMain.allRecords[CalendarMain.selectedEventIndex].note.equalsIgnoreCase(CalendarMain.localCalendarName)) {
                CalendarMain.intentHandled = true;
                AppSettings.setSetting(AppSettings.localCalendarKey, CalendarMain.allRecords[CalendarMain.selectedEventIndex].note);
                CalendarUtils.initializeCacheArrays();
                CalendarUtils.readLocalCalendar2(CalendarMain.appContext);
                if (!CalendarUtils.readCachedCalendar(CalendarMain.appContext)) {
                    RecordStore.reloadRecords(CalendarMain.appContext);
                }
                CalendarMain.intentHandled = false;
                CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.warning_different_local_calendar), 1);
            }
            // A match marked deleted is brought back as neither deleted nor archived, with databaseID 0
            // and the default category, and written to the local calendar.
            if (CalendarMain.allRecords[CalendarMain.selectedEventIndex].deleted) {
                int iIndexOfUniqueId2 = CalendarUtils.indexOfUniqueId(CalendarMain.allRecords[CalendarMain.selectedEventIndex].uniqueId);
                if (iIndexOfUniqueId2 >= 0) {
                    CALrec rec2 = CalendarUtils.getRecord(iIndexOfUniqueId2, true);
                    if (rec2 != null) {
                        rec2.archive = rec2.deleted = Boolean.valueOf(false);
                        rec2.databaseID = 0;
                        String category = AppSettings.getSetting(AppSettings.defaultCategoryKey);
                        rec2.categoriesAsString = category;
                        // The category list becomes a single id, taken from addCategory(-1,
                        // category) for the default category.
                        int[] categoryIds = new int[1];
                        categoryIds[0] = CategoryTable.addCategory(-1, category);
                        rec2.categories = categoryIds;
                        // The record is written at its found index first, and then the whole local
                        // calendar is written.
                        CalendarUtils.writeRecord(CalendarMain.appContext, iIndexOfUniqueId2, rec2, true, true);
                        CalendarUtils.writeLocalCalendar(CalendarMain.appContext, true, false);
                        CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.DeletedEventRestored), 1);
                    }
                }
            }
            // The filter start date and viewDate are moved to the event's day. viewDate gets a
            // clone so later changes to it do not alter the record. selectedRecords is cleared
            // before the switch to the day view.
            CalendarUtils.activeFilter.startDateFilter.year = CalendarMain.allRecords[CalendarMain.selectedEventIndex].startDateTime.year;
            CalendarUtils.activeFilter.startDateFilter.month = CalendarMain.allRecords[CalendarMain.selectedEventIndex].startDateTime.month;
            CalendarUtils.activeFilter.startDateFilter.day = CalendarMain.allRecords[CalendarMain.selectedEventIndex].startDateTime.day;
            CalendarMain.viewDate = (DateType) CalendarMain.allRecords[CalendarMain.selectedEventIndex].startDateTime.clone();
            CalendarMain.selectedRecords = null;
            activity.switchView(AppSettings.dayViewKey, 1);
            break;
        }
        case 22:
            dialogInterface.cancel();
            break;
        case 23:
            dialogInterface.cancel();
            break;
        case 24:
            dialogInterface.cancel();
            activity.populateCategoryDialog(25, false);
            break;
        case 25: {
            // Opens the system overlay-permission screen for this package. Request code 16 routes
            // the result to the activity's result handler.
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent overlayIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri);
            activity.startActivityForResult(overlayIntent, 16);
            dialogInterface.cancel();
            break;
        }
        case 26:
            dialogInterface.cancel();
            // The new record uses the category index saved earlier in pendingCategoryIndex.
            activity.createNewRecord(CalendarMain.pendingCategoryIndex);
            break;
        case 27: {
            dialogInterface.dismiss();
            // The handler and the folder, built from external storage, urlPathPrefix, "Pimlical"
            // and urlPathPrefix again, are set before the thread starts with code 4.
            CalendarMain.setupHandler(CalendarMain.appContext);
            StringBuilder pathBuilder = new StringBuilder();
            StringHelpers.appendExternalStorage(pathBuilder);
            String folderPath = pathBuilder.append(CalendarUtils.urlPathPrefix).append("Pimlical").append(CalendarUtils.urlPathPrefix).toString();
            CalendarMain.cacheFile2 = new File(folderPath);
            CalendarMain.intentHandled = true;
            new BraviVan.ActionThread(4, this).start();
            break;
        }
        case 28:
            dialogInterface.cancel();
            // The list selection dialog is closed and cleared before the memo activity opens in
            // selecting mode.
            if (CalendarMain.listSelectionDialog != null) {
                CalendarMain.listSelectionDialog.dismiss();
                CalendarMain.listSelectionDialog = null;
            }
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClass(CalendarMain.appContext, ContactsActivity.class);
            activity.launchMemoActivity("SelectingMemos", false);
            break;
        default:
            // Any other action opens a single-select file dialog in the data directory, whose
            // choice is reported to a FileChooserCallback with code 0.
            dialogInterface.cancel();
            if (CalendarMain.listSelectionDialog != null) {
                CalendarMain.listSelectionDialog.dismiss();
                CalendarMain.listSelectionDialog = null;
            }
            FileDialog.multiSelectMode = false;
            FileDialog.saveFilePath(AppSettings.dataDirName);
            FileDialog fileDialog = new FileDialog(CalendarMain.appContext);
            fileDialog.addListener(new FileChooserCallback(activity, 0));
            fileDialog.showDialog();
            break;
        }
    }
}

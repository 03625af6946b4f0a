/*
 * Handles clicks from the calendar screen's buttons, menus, color swatches and preference-find
 * dialog, with one listener instance per button. The number given at construction picks a branch
 * of a single switch. Branch 1 dispatches again on the clicked view's id to run a main-menu
 * command. Nearly all work reads and writes static state on CalendarMain, CalendarUtils,
 * AppSettings, AutoSync and BackupManager, or calls methods on the CalendarMain instance the
 * listener holds. Many menu commands first check that no automatic sync is running and show a
 * notice instead if one is.
 */
package app.listeners;

import BraviVan.AutoSync;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.FileDialog;
import BraviVan.StringHelpers;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.net.Socket;
import java.util.Arrays;

public final class CalendarMenuListener implements View.OnClickListener {

    /**
     * Fixed at construction and compared against the case labels in onClick. 0 closes the color
     * dialog, 1 is the main menu, 2 is a color swatch, 11 and 18 belong to the preference-find
     * dialog, and the other numbered cases switch to a template or filter view. Any value without
     * a case label falls to the default branch.
     */
    public final int actionId;
    public final CalendarMain calendar;

    /**
     * Binds the listener to one action. The same CalendarMain instance is passed to every listener
     * so all of them drive one screen.
     */
    public CalendarMenuListener(CalendarMain cal, int buttonNumber) {
        actionId = buttonNumber;
        calendar = cal;
    }


    @Override
    public final void onClick(View view) {
        // Only branch 2 uses the id read here, to decode a color. Branch 1 reads the id again
        // after dismissing dialogs.
        int vid = view.getId();
        switch (actionId) {
            case 0: {
                // The flag is reset on close, so the next color pick is applied as a background
                // color unless the flag is set again.
                CalendarMain.isForegroundColor = false;
                if (CalendarMain.colorDialog != null) {
                    CalendarMain.colorDialog.dismiss();
                    CalendarMain.colorDialog = null;
                }
                // black is stored as "no foreground color"
                if (CalendarMain.foreColorValue != null && CalendarMain.foreColorValue.intValue() != Color.BLACK) {
                    CalendarMain.filterRecord.foreColor = CalendarMain.foreColorValue;
                } else {
                    CalendarMain.filterRecord.foreColor = null;
                }
                // The dialog is reopened only after foreColor has been updated, so it shows the
                // color just confirmed.
                calendar.showDialog(28);
                return;
            }
            // show when main window top button menu clicked
            case 1: {
                // Cleared at the start of every main-menu click, whichever item was chosen.
                CalendarUtils.alarmMinutes = null;

                // Every open dialog is closed before the item runs. If the activity is finishing,
                // the click is dropped, which also skips the dismissSecondaryDialog call at the
                // end of the branch.
                CalendarMain.dismissAllDialogs(false);
                if (calendar.isFinishing()) {
                    return;
                }

                vid = view.getId();
                // A view without an id is the "more" button (id -1): the menu is rebuilt with every command;
                // the sign of the stored preference puts the icons to the left, as setupMenus reads it.
                if (vid == View.NO_ID) {
                    if (AppSettings.getIntPref(AppSettings.viewDateKey) < 0) {
                        calendar.setupMenus(-CalendarMain.menuButtonIds.length);
                    } else {
                        calendar.setupMenus(CalendarMain.menuButtonIds.length);
                    }
                } else if (vid == R.id.menu_GoToDate) {
                    CalendarMain.currentDate = (DateType) CalendarUtils.activeFilter.startDateFilter.clone();
                    // True only when the view-mode preference is 4, 5 or 6. The preference is read
                    // once for each comparison.
                    CalendarMain.calendarSyncEnabled = (AppSettings.getIntPref(AppSettings.viewModePref) == 4) || (AppSettings.getIntPref(AppSettings.viewModePref) == 6) || (AppSettings.getIntPref(AppSettings.viewModePref) == 5);
                    calendar.showPicker(0);

                } else if (vid == R.id.menu_Views) {
                    calendar.showDialog(1);
                } else if (vid == R.id.menu_Filters) {
                    CalendarMain.dismissSecondaryDialog();
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.setClass(CalendarMain.appContext, FilterActivity.class);
                    calendar.startActivity(intent);
                } else if (vid == R.id.menu_Voice) {
                    calendar.startSpeechRecognition();
                } else if (vid == R.id.menu_Find) {
                    CalendarMain.lastKeyAction = -1;
                    CalendarMain.findAll = true;
                    CalendarMain.findInAllFlag = false;
                    calendar.showDialog(14);
                } else if (vid == R.id.menu_Toggle) {
                    // The toast is chosen from the value after the flip. For example, going from
                    // false to true shows the "untimed events are hidden" message.
                    CalendarUtils.altViewEnabled = !CalendarUtils.altViewEnabled;
                    calendar.dismissPendingDialog();
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(CalendarUtils.altViewEnabled
                            ? R.string.UntimedEventsAreHidden : R.string.UntimedEventsAreDisplaying));
                } else if (vid == R.id.menu_Subordinate) {
                    // Follows the same pattern as menu_Toggle, but on altViewLocked and the
                    // subordinate-event messages.
                    CalendarUtils.altViewLocked = !CalendarUtils.altViewLocked;
                    calendar.dismissPendingDialog();
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(CalendarUtils.altViewLocked
                            ? R.string.SubordinateEventsAreHidden : R.string.SubordinateEventsAreDisplaying));
                } else if (vid == R.id.menu_ToggleHidden) {
                    CalendarUtils.toggleAltView();
                    calendar.dismissPendingDialog();
                    // The message is chosen from BackupManager.showHiddenRecords as read after toggleAltView
                    // has run.
                    int messageRef = BackupManager.showHiddenRecords ? R.string.HiddenEventsAreDisplaying : R.string.HiddenEventsAreHidden;
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(messageRef));
                } else if (vid == R.id.menu_Prefs) {
                    AppSettings.prefsReturnFlag = false;
                    calendar.showDialog(2);
                } else if (vid == R.id.menu_Calendars) {
                    CalendarMain.dismissSecondaryDialog();
                    calendar.launchCalendarActivity(true);
                } else if (vid == R.id.menu_Categories) {
                    CalendarMain.dismissSecondaryDialog();
                    if (CalendarUtils.calendarFileExists()) {
                        AppSettings.setPref(AppSettings.useLocalCalendar, true);
                        calendar.launchCalendarActivity(false);
                    } else {
                        BraviVan.DialogHelper.showMessageDialog(R.drawable.redx,CalendarMain.appContext,
                                CalendarMain.resources.getString(R.string.InvalidMenuSelection),
                                CalendarMain.resources.getString(R.string.LocalCalendarNotSelected));
                    }
                } else if (vid == R.id.menu_Refresh) {
                    // Refresh runs only when neither sync flag is set. Clearing lastFloatingUpdate
                    // forces the floating update, and readState, dirty2, androidWon and
                    // syncPending are reset before reReadCalendar2 starts the re-read.
                    if (!CalendarUtils.autoSyncRunning && !AutoSync.syncCalendars) {
                        AppSettings.clearPref(AppSettings.lastFloatingUpdate, null);
                        CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "Forcing Floating Update since user invoked menu | Refresh calendar");
                        CalendarMain.readState = 0;
                        CalendarUtils.dirty2 = false;
                        CalendarUtils.androidWon = false;
                        CalendarUtils.syncPending = false;
                        calendar.reReadCalendar2(1);
                    } else {
                        CalendarMain.showAutosyncActive(CalendarMain.appContext);
                    }
                } else if (vid == R.id.menu_Journal) {
                    // The journal is blocked only when both flags are set at once. The other
                    // commands in this branch block when either one is set.
                    if (CalendarUtils.autoSyncRunning && AutoSync.syncCalendars) {
                        CalendarMain.showAutosyncActive(CalendarMain.appContext);
                    } else {
                        BackupManager.showJournalDialog();
                    }
                } else if (vid == R.id.menu_Alarms) {
                    calendar.showNextAlarm();
                } else if (vid == R.id.menu_Undelete) {
                    if (CalendarUtils.autoSyncRunning || AutoSync.syncCalendars) {
                        CalendarMain.showAutosyncActive(CalendarMain.appContext);
                    } else {
                        CalendarUtils.notifyDeletedRecords();
                    }
                } else if (vid == R.id.menu_Help) {
                    calendar.showDialog(4);
                } else if (vid == R.id.menu_Debug) {
                    calendar.showDialog(30);
                } else if (vid == R.id.menu_About) {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.RefreshingAbout));
                    // Dialog 3 must be shown before this lookup, because the upgrade button is
                    // found inside CalendarMain.aboutDialog. The button is disabled while the
                    // background save started below runs.
                    calendar.showDialog(3);
                    Button viewText = CalendarMain.aboutDialog.findViewById(R.id.AboutUpgrade);
                    viewText.setEnabled(false);
                    android.content.Context context = CalendarMain.appContext;
                    // The handler is set up on the app context before the save begins. Restore
                    // Everything does the same before it lists backups.
                    CalendarMain.setupHandler(context);
                    BackupManager.instance.startBackgroundSave(BackupManager.getGoogleAccountName(context));
                } else if (vid == R.id.menu_Sync) {
                    RecordStore.syncNow();
                } else if (vid == R.id.menu_CancelSync) {
                    // Cancelling stops auto sync first, then closes any socket DialogHelper holds.
                    // A failed close is ignored, and the field is cleared either way.
                    AutoSync.endAutoSync(false);
                    Socket socket = DialogHelper.socket;
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (Exception ignored) {
                        }
                        DialogHelper.socket = null;
                    }
                    // Sync is cancelled for both the record store authority and contacts. If
                    // either call throws, the user sees the exception message instead of the
                    // cancelling message.
                    try {
                        ContentResolver resolver = CalendarMain.appContext.getContentResolver();
                        resolver.cancelSync(RecordStore.syncAuthority);
                        resolver.cancelSync(ContactsContract.Contacts.CONTENT_URI);
                        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.CancelingSync));
                    } catch (Exception e) {
                        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.CancelSyncException));
                    }
                } else if (vid == R.id.menu_Links) {
                    CalendarMain.dismissSecondaryDialog();
                    calendar.pickContact(3);
                } else if (vid == R.id.menu_Exit) {
                    if (CalendarUtils.autoSyncRunning) {
                        CalendarMain.showAutosyncActive(CalendarMain.appContext);
                    } else {
                        // The media-mounted broadcast for the storage directory is best effort. A
                        // failure is swallowed so the exit still runs doMenuExit and
                        // restartMain(true).
                        try {
                            calendar.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + FileDialog.getStorageDir(CalendarMain.appContext))));
                        } catch (Exception ignored) {
                        }
                        calendar.doMenuExit();
                        CalendarMain.restartMain(true);
                    }
                } else if (vid == R.id.menu_SelectLocalCalendar) {

                    // :: Select Local Calendar
                    CalendarMain.dismissSecondaryDialog();
                    if (CalendarUtils.autoSyncRunning || AutoSync.syncCalendars) {
                        CalendarMain.showAutosyncActive(CalendarMain.appContext);
                    } else {
                        // The calendar directory is created only when no calendar file exists, so
                        // the directory listing below has a folder to read.
                        if (!CalendarUtils.calendarFileExists()) {
                            CalendarUtils.ensureCalendarDir();
                        }
                        AppSettings.setPref(AppSettings.useLocalCalendar, true);
                        CalendarUtils.dirty = true;
                        // Exit operations run with dirty set, and the current local calendar is
                        // written out when the preference reads enabled and a calendar name is
                        // stored. Both happen before the folder is listed.
                        CalendarUtils.runExitOperations(false);
                        String calendarToWrite = AppSettings.getStringPref(AppSettings.calendarNameKey);
                        if (AppSettings.isPrefEnabled(AppSettings.useLocalCalendar) && calendarToWrite.length() > 0) {
                            CalendarUtils.writeLocalCalendar(CalendarMain.appContext, false, false);
                        }

                        // collect the names of the local calendar files
                        CalendarUtils.nLabels = null;
                        // File.listFiles returns null when the folder is missing or is not a
                        // directory. The null check below then leaves nLabels null, and the
                        // no-calendars toast is shown.
                        File[] files = new File(AppSettings.dataDirName + "PimlicalCalendars").listFiles();
                        if (null != files && files.length > 0)
                        {
                            for (int i = 0; i < files.length; i++) {
                                if (files[i].isFile()) {
                                    String thisFileName = files[i].getName();
                                    // Only plain files ending in ".dat", in any case, are kept.
                                    // Names containing "_updates" are skipped, so "Work.dat" is
                                    // listed but "Work_updates.dat" is not.
                                    if (thisFileName.toLowerCase().endsWith(".dat") && (!thisFileName.toLowerCase().contains("_updates"))) {
                                        String dispName = StringHelpers.substringTrimmed(thisFileName, 4, 0);
                                        {
                                            // The array grows by one slot for each matching file,
                                            // copying the old entries each time. The new name
                                            // always goes into the last slot.
                                            if (CalendarUtils.nLabels == null) {
                                                CalendarUtils.nLabels = new String[1];
                                            } else {
                                                String[] newList = new String[CalendarUtils.nLabels.length + 1];
                                                System.arraycopy(CalendarUtils.nLabels, 0, newList, 0, CalendarUtils.nLabels.length);
                                                CalendarUtils.nLabels = newList;
                                            }
                                            CalendarUtils.nLabels[CalendarUtils.nLabels.length - 1] = dispName;
                                        }
                                    }
                                }
                            }
                        }

                        if (null != CalendarUtils.nLabels) {
                            // set chosen item for combo-box
                            int calendarIdFound = -1;
                            // Sorting comes before the search, so the index found refers to the
                            // sorted order shown in the selection dialog.
                            Arrays.sort(CalendarUtils.nLabels);
                            for (int i = 0; i < CalendarUtils.nLabels.length; i++) {
                                // The stored calendar name is matched without regard to case. If
                                // nothing matches, calendarIdFound stays -1 and is passed to
                                // launchEditor as-is.
                                if (CalendarUtils.nLabels[i].equalsIgnoreCase(AppSettings.getStringPref(AppSettings.calendarNameKey))) {
                                    calendarIdFound = i;
                                    break;
                                }
                            }
                            CalendarMain.mainInstance.launchEditor(28, CalendarMain.resources.getString(R.string.CalendarSelectionDialogTitle)
                                    , CalendarUtils.nLabels, calendarIdFound, false, null, CalendarMain.resources.getString(R.string.CalendarSelectionBackup)
                                    , CalendarMain.resources.getString(R.string.CalendarSelectionRestore));
                        } else {
                            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoLocalCalendarsFound));
                        }
                    }

                } else if (vid == R.id.menu_Memos) {

                    // :: Memo Pad
                    CalendarMain.dismissSecondaryDialog();
                    // The selected memo is cleared so the memo activity opens without one already
                    // selected.
                    MemoActivity.selectedMemo = null;
                    calendar.launchMemoActivity("EditingMemos", false);

                } else if (vid == R.id.menu_Contacts) {

                    // :: Contacts
                    CalendarMain.dismissSecondaryDialog();
                    calendar.launchContacts(false, true);

                } else if (vid == R.id.menu_ArchiveEvents) {

                    // :: Archive Events
                    if (CalendarUtils.autoSyncRunning || AutoSync.syncCalendars) {
                        CalendarMain.showAutosyncActive(CalendarMain.appContext);
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CalendarMain.mainInstance);
                        alertDialog.setTitle(CalendarMain.resources.getString(R.string.ConfirmActionTitle));
                        alertDialog.setMessage(CalendarMain.resources.getString(R.string.ConfirmArchiveRecords));
                        // Each button gets its own ArchiveDialogClickListener with a distinct
                        // code: 0 for local, 1 for local and Android, 2 for cancel. The
                        // past-alarms dialog below uses code 3.
                        alertDialog.setPositiveButton(CalendarMain.resources.getString(R.string.Local), new ArchiveDialogClickListener(CalendarMenuListener.this,0));
                        alertDialog.setNeutralButton(CalendarMain.resources.getString(R.string.LocalAndAndroid), new ArchiveDialogClickListener(CalendarMenuListener.this,1));
                        alertDialog.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new ArchiveDialogClickListener(CalendarMenuListener.this,2));
                        final AlertDialog finalAlertDialog = alertDialog.create();
                        finalAlertDialog.show();
                    }
                } else if (vid == R.id.menu_DirectSync) {

                    // :: Direct Sync
                    calendar.openHttpAddress();
                } else if (vid == R.id.menu_Tasks) {
                    CalendarMain.flagW0 = false;
                    calendar.openFilter();
                } else if (vid == R.id.menu_Undo) {
                    if (CalendarUtils.autoSyncRunning || AutoSync.syncCalendars) {
                        CalendarMain.showAutosyncActive(CalendarMain.appContext);
                    } else {
                        // Stays null unless a record is restored. A null value here skips the view
                        // switch at the end.
                        DateType tempStartFilter = null;
                        // The labeled block lets a failed getRecord leave with break. That leaves
                        // currentRecord unchanged and tempStartFilter null.
                        restore:
                        if (CalendarUtils.currentRecord != null) {
                            int toUpdate = CalendarUtils.indexOfUniqueId(CalendarUtils.currentRecord.uniqueID);
                            CALrec toRestore = null;
                            // A non-negative index means a record with the same uniqueID is still
                            // stored. The stored version is copied before currentRecord overwrites
                            // it, and the copy becomes the new currentRecord, so a second undo
                            // swaps the two back.
                            if (toUpdate >= 0) {
                                // the record still exists: keep a copy of the stored version, then write back the prior one
                                CALrec preReplace = CalendarUtils.getRecord(toUpdate,true);
                                if (preReplace == null)
                                {
                                    break restore;
                                }
                                toRestore = CalendarUtils.copyRecord(preReplace);
                                CalendarUtils.writeRecord(CalendarMain.appContext, toUpdate, CalendarUtils.currentRecord,true, false);
                            } else {
                                // the record was deleted: add it back locally and to the provider
                                CalendarUtils.stampNewRecord(CalendarMain.appContext, CalendarUtils.currentRecord, true);
                                CalendarUtils.validateRecordStrict(CalendarUtils.currentRecord);
                                RecordStore.addToProvider(CalendarMain.appContext, CalendarUtils.currentRecord);
                            }
                            // The view normally jumps to the restored record's start. For a
                            // repeating record, the date object passed to advanceRepeat is used
                            // instead whenever advanceRepeat returns true.
                            tempStartFilter = (DateType) CalendarUtils.currentRecord.apptStartDateTime.clone();
                            if (CalendarUtils.currentRecord.repeat != null)
                            {
                                DateType currentDate = DateType.now();
                                if (CalendarUtils.advanceRepeat(CalendarUtils.currentRecord, currentDate))
                                    tempStartFilter = currentDate;
                            }
                            CalendarUtils.currentRecord = toRestore;
                        } else CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.no_prior_event));
                        CalendarMain.defaultStartDate = tempStartFilter;
                        if (CalendarMain.defaultStartDate != null) {
                            // The filter start and the view date are set from the same restore
                            // date. The selection is cleared before switchView redraws the default
                            // view.
                            CalendarUtils.activeFilter.startDateFilter = (DateType) CalendarMain.defaultStartDate.clone();
                            CalendarMain.viewDate = (DateType) CalendarMain.defaultStartDate.clone(); // the date switchView shows

                            CalendarMain.selectedRecords = null;

                            calendar.switchView(AppSettings.defaultViewKey, 1);
                        }
                    }
                } else if (vid == R.id.menu_AutoSync) {
                    if (CalendarUtils.autoSyncRunning) {
                        CalendarMain.showAutosyncActive(CalendarMain.appContext);
                    } else {
                        // During a phone call the click returns here. That also skips the
                        // dismissSecondaryDialog call after the if-chain.
                        if (calendar.isPhoneInCall()) {
                            CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.phone_call_active), 1);
                            return;
                        }
                        // The second argument follows the AUTOSYNC_SECOND_OPTION preference.
                        CalendarUtils.startAutoSync(true, AppSettings.isPrefEnabled(AppSettings.AUTOSYNC_SECOND_OPTION));
                    }
                } else if (vid == R.id.menu_RecentUpdates) {
                        CalendarUtils.loadModifiedRecords();
                        CalendarUtils.listNeedsRefresh = false;
                        CalendarMain.flagW0 = false;
                        // Whether the list is empty is checked on CalendarMain.selectedRecords
                        // right after loadModifiedRecords. An empty list shows a "none" dialog
                        // instead of dialog 7.
                        if (CalendarMain.selectedRecords.isEmpty()) {
                            DialogHelper.showIconDialog(CalendarMain.appContext, CalendarMain.resources.getString(R.string.none), R.drawable.infoicon);
                        } else {
                            // Search and selection state is reset, and any open event-selection
                            // dialog is closed, before dialog 7 opens.
                            CalendarMain.defaultStartDate = null;
                            CalendarMain.use24HourClock = 11;
                            CalendarMain.selectedDate = null; // no day's list
                            CalendarMain.lastKeyAction = -1;
                            CalendarMain.findResultCount = 0;
                            CalendarMain.pendingMessage = "";
                            if (CalendarMain.eventSelectionDialog != null) {
                                CalendarMain.eventSelectionDialog.dismiss();
                                CalendarMain.eventSelectionDialog = null;
                            }
                            calendar.showDialog(7);
                        }
                } else if (vid == R.id.menu_PastAlarms) {
                    String alarmTexts = CalendarUtils.readEntireFile2(CalendarMain.appContext, AppSettings.dataDirName + "TodaysPastAlarms.txt",0);
                    // An empty file read gives a length of zero and only a toast.
                    if (alarmTexts.length() == 0) {
                        CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.NoPastAlarms), -1);
                    } else {
                        // The preference decides the display. One path shows the alarms in an
                        // EditText inside an alert dialog with an OK button. The other shows a
                        // read-only message dialog.
                        if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Past Alarms displayed in Editable Dialog", false)) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(CalendarMain.appContext);
                            alertDialog.setTitle(CalendarMain.resources.getString(R.string.ListOfPastAlarms));
                            EditText textView = new EditText(CalendarMain.mainInstance);
                            alertDialog.setView(textView);
                            textView.setText(alarmTexts);
                            CalendarMain.applyTextStyle(textView);
                            alertDialog.setIcon(R.drawable.alarmicon);
                            alertDialog.setPositiveButton(CalendarMain.resources.getString(R.string.OK)
                                    , new ArchiveDialogClickListener(CalendarMenuListener.this,3));
                            final AlertDialog finalAlertDialog = alertDialog.create();
                            finalAlertDialog.show();
                        } else {
                            BraviVan.DialogHelper.showMessageDialog(R.drawable.infoicon, CalendarMain.appContext,
                                    CalendarMain.resources.getString(R.string.ListOfPastAlarms), alarmTexts);
                        }
                    }
                } else if (vid == R.id.menu_RestoreEverything) {
                    if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Restore Everything", true)) {

                        CalendarMain.setupHandler(CalendarMain.appContext);
                        final String[] backupFiles = CalendarUtils.listBackupFolders(true);

                        // With no backups, the remote-server notice replaces the no-backups toast
                        // whenever a remote server is configured.
                        if (0 == backupFiles.length) {
                            if (AppSettings.getStringPref(AppSettings.REMOTE_SERVER).length() > 0) {
                                CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.BackupsOnRemoteServer), 1);
                            } else {
                                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoBackupsAvailable));
                            }
                        } else {
                            // With backups, the remote-server notice is shown as well, and the
                            // picker opens with the first backup preselected (index 0) and a
                            // Delete button.
                            if (AppSettings.getStringPref(AppSettings.REMOTE_SERVER).length() > 0) {
                                CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.BackupsOnRemoteServer), 1);
                            }
                            calendar.launchEditor(43, CalendarMain.resources.getString(R.string.RestoreFileDialogTitle), backupFiles, 0, false, null
                                    , CalendarMain.resources.getString(R.string.Delete), null);
                        }
                    }
                } else if (vid == R.id.menu_BackupEverything) {

                    // BACKUP EVERYTHING
                    CalendarMain.startBackup(false);
                } else if (vid == R.id.menu_FileManager) {

                    // The remote file picker opens only when this preference check returns true.
                    if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Menu | File Manager", true)) {
                        CalendarMain.connectAndSelectRemoteFile();
                    }
                } else if (vid == R.id.menu_FindInAll) {

                    // This shares the preference gate of the file manager item and differs from
                    // plain Find only by searching all the local calendars (findInAllFlag).
                    if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Menu | File Manager", true)) {
                        CalendarMain.lastKeyAction = -1;
                        CalendarMain.findAll = true;
                        CalendarMain.findInAllFlag = true;
                        calendar.showDialog(14);
                    }
                }

                // Every named menu item ends by closing the secondary dialog. The "more" button
                // (View.NO_ID) skips this, since its branch rebuilds the menu instead.
                if (vid != View.NO_ID) {
                    CalendarMain.dismissSecondaryDialog();
                }
            }

                return;
            case 2: {
                // the view id encodes the chosen color as 0xRGB
                int c = Color.rgb((vid & 0xF00) >> 4, vid & 0xF0, (vid & 0xF) << 4);

                String parenthetical;
                // An open preferences dialog takes priority. The color is saved as the dialogText
                // color preference and reported by name, and dialog 34 is shown.
                if (CalendarMain.preferencesDialog != null) {
                    parenthetical = (AppSettings.colorName(c));
                    AppSettings.setColorPref(AppSettings.colorKey(AppSettings.dialogText), c);
                    AppSettings.showColorSaved(CalendarMain.appContext, parenthetical);
                    calendar.showDialog(34);
                } else if (CalendarMain.filterRecord != null) {
                    // With colorCallback 0, the color is written straight into filterRecord and
                    // dialog 5 is reopened. Otherwise only the staged fore and back values change,
                    // with the channel not picked copied from filterRecord, and applyColors
                    // applies the pair.
                    if (CalendarMain.colorCallback == 0) {
                        if (CalendarMain.isForegroundColor) {
                            CalendarMain.filterRecord.foreColor = c;
                        } else {
                            CalendarMain.filterRecord.backColor = c;
                        }
                        calendar.showDialog(5);
                    } else
                    {
                        if (CalendarMain.isForegroundColor) {
                            CalendarMain.foreColorValue = c;
                            CalendarMain.backColorValue = CalendarMain.filterRecord.backColor;
                        } else {
                            CalendarMain.backColorValue = c;
                            CalendarMain.foreColorValue = CalendarMain.filterRecord.foreColor;
                        }
                        CalendarMain.applyColors(calendar);
                    }
                }
                // The swatch dialog is closed after every pick, including when neither a
                // preferences dialog nor a filter record is present.
                if (CalendarMain.colorSwatchDialog != null) {
                    CalendarMain.colorSwatchDialog.dismiss();
                    CalendarMain.colorSwatchDialog = null;
                }
            }
            return;

            case 3: //t1
                // Cases 3 to 10 differ only in the string resource handed to switchToView2.
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate1));
                return;
            case 4: //t2
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate2));
                return;
            case 5: //t3
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate3));
                return;
            case 6: //t4
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate4));
                return;
            case 7: //t5
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate5));
                return;
            case 8: //t6
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate6));
                return;
            case 9: //t7
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate7));
                return;
            case 10: //t8
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeTemplate8));
                return;

            case 11: {

                // The checkbox state goes into hideDone. The search text is trimmed and
                // lower-cased before it is stored and searched.
                CalendarMain.hideDone = ((CheckBox)CalendarMain.preferenceFindDialog.findViewById(R.id.PreferenceFindSearchComments)).isChecked();
                CalendarMain.lastSearch = ((EditText)CalendarMain.preferenceFindDialog.findViewById(R.id.PreferenceFindString)).getText().toString().trim().toLowerCase();
                // The find string is written to preferences, the find-prefs file and the flag file
                // only when showSubscriptionPrompt returns false. The search below runs either
                // way.
                if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Recollecting Find String", false)) {
                    AppSettings.setStringPref(AppSettings.findStringKey, CalendarMain.lastSearch);
                    AppSettings.saveFindPrefs(CalendarMain.appContext, "LastPreferenceFind", "String", CalendarMain.lastSearch, "", AppSettings.dataDirName +
                            AppSettings.getPrefsFileSuffix(CalendarMain.appContext));
                    AppSettings.setFlagFile(CalendarMain.appContext, true, AppSettings.dataDirName + CalendarMain.getCurrentFilterName2(CalendarMain.appContext) + ".dat");
                }
                // When no preference matches, the preferences dialog (2) is reopened and a toast
                // reports the miss, followed by AppSettings.dialogText.
                if (!AppSettings.searchPreferences(0, CalendarMain.lastSearch, "", "")) {
                    calendar.showDialog(2);
                    CalendarMain.showToastMessage((new StringBuilder(50).append(CalendarMain.resources.getString(R.string.PreferenceNotFound))).append(" ").append(AppSettings.dialogText).toString());
                }
                // The find dialog is closed after the search, whether or not a match was found.
                if (CalendarMain.preferenceFindDialog != null) {
                    CalendarMain.preferenceFindDialog.dismiss();
                    CalendarMain.preferenceFindDialog = null;
                }
            }
            return;

            case 12: // f1
                // Cases 12 to 17, 19 and 20 switch to a filter view by string resource.
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter1));
                return;
            case 13: //f2
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter2));
                return;
            case 14: //f3
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter3));
                return;
            case 15: //f4
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter4));
                return;
            case 16: //f5
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter5));
                return;
            case 17: //f6
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter6));
                return;
            case 18: {
                // Closes the preference-find dialog without searching.
                if (CalendarMain.preferenceFindDialog != null) {
                    CalendarMain.preferenceFindDialog.dismiss();
                    CalendarMain.preferenceFindDialog = null;
                }
                return;
            }
            case 19: // f7
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter7));
                return;
            case 20: // f8
                calendar.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter8));
                return;
            case 21: // fN1
                // Cases 21 to 28 switch views with the FindFilter string resources.
                calendar.switchToView2(CalendarMain.resources.getString(R.string.FindFilter1));
                return;
            case 22: // fN2
                calendar.switchToView2(CalendarMain.resources.getString(R.string.FindFilter2));
                return;
            case 23: // fN3
                calendar.switchToView2(CalendarMain.resources.getString(R.string.FindFilter3));
                return;
            case 24: // fN4
                calendar.switchToView2(CalendarMain.resources.getString(R.string.FindFilter4));
                return;
            case 25: // fN5
                calendar.switchToView2(CalendarMain.resources.getString(R.string.FindFilter5));
                return;
            case 26: // fN6
                calendar.switchToView2(CalendarMain.resources.getString(R.string.FindFilter6));
                return;
            case 27: // fN7
                calendar.switchToView2(CalendarMain.resources.getString(R.string.FindFilter7));
                return;
            case 28: // fN8
                calendar.switchToView2(CalendarMain.resources.getString(R.string.FindFilter8));
                return;

            // Any action number without a case label clears busyA2 and switches to the view-label
            // menu.
            default: CalendarMain.busyA2 = false;  calendar.switchToView2(CalendarMain.resources.getString(R.string.viewlabelmenu)); return;
        } // end switch
    } // end onClick

} // end class

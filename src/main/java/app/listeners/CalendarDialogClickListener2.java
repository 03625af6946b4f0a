/*
 * Routes clicks from the event editor, the file manager and the about dialog to their actions,
 * choosing the branch by an action number fixed at construction, so many instances of one class
 * serve many buttons. Nearly all state is static on CalendarMain: editDialog holds the open
 * editor, filterRecord the record being edited, and aboutDialog and fileManagerDialog the other
 * dialogs, each set to null once dismissed. Before opening a second dialog, most editor branches
 * first call CalendarUtils.saveFormToRecord so the record holds what is typed in the form.
 * Branches that need a dialog check it for null first, so a click that arrives after the dialog
 * closed does nothing.
 */
package app.listeners;

import BraviVan.CancelDialogListener;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.FileDialog;
import BraviVan.StringHelpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class CalendarDialogClickListener2 implements View.OnClickListener {
    /**
     * Chooses the branch of onClick; any value outside 0 to 28 falls to the default upgrade check.
     */
    public final int actionId;
    /**
     * Used only for instance calls such as showDialog, launchEditor and startActivity; everything
     * else goes through static members.
     */
    public final CalendarMain calendarMain;

    public CalendarDialogClickListener2(CalendarMain calendarMain, int i) {
        this.actionId = i;
        this.calendarMain = calendarMain;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                // Sets a fixed status on the edited record and redraws the status icon from it;
                // both dialog and record must exist.
                if (!(CalendarMain.filterRecord == null || CalendarMain.editDialog == null)) {
                    CalendarMain.filterRecord.status = 4;
                    CalendarMain.setStatusIcon((ImageView) CalendarMain.editDialog.findViewById(R.id.FloatTaskIcon));
                }
                break;
            case 1:
                if (CalendarMain.editDialog != null) {
                    // Copies the form into the record before the map opens, so the typed location
                    // survives the switch to another app.
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    CalendarUtils.openMapLocation(((TextView) CalendarMain.editDialog.findViewById(R.id.Location)).getText().toString().trim());
                }
                break;
            case 2:
                if (CalendarMain.editDialog != null) {
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    TextView locationView = (TextView) CalendarMain.editDialog.findViewById(R.id.Location);
                    String locationText;
                    // A visibility of 8 is View.GONE: when the plain location text is hidden, the
                    // editable LocationEntry field holds the text instead.
                    if (locationView.getVisibility() == 8) {
                        locationText = ((EditText) CalendarMain.editDialog.findViewById(R.id.LocationEntry)).getText().toString();
                    } else {
                        locationText = locationView.getText().toString();
                    }
                    String[] buttonNames = new String[10];
                    int[] iArr2 = new int[10];
                    // The filter is lower-cased, trimmed and made single-line, so matching below
                    // ignores case, outer spaces and line breaks.
                    String lowerCase2 = CalendarUtils.toSingleLine(locationText.toLowerCase().trim(), true);
                    int i6 = 0;
                    // Collect the distinct locations matching the entered text, counting how often each occurs
                    for (int status = 0; status < CalendarUtils.recordCount; status++) {
                        // Each record is scanned; deleted records and those with no location are
                        // skipped.
                        CALrec record = CalendarUtils.getRecord(status, true);
                        if (!record.deleted && record.location.length() > 0) {
                            String trim = CalendarUtils.toSingleLine(record.location, true).trim();
                            // A null or empty filter accepts every location; otherwise a location
                            // is kept when its lower-case form contains the filter, e.g. filter
                            // "off" keeps "Main Office".
                            if (lowerCase2 == null || lowerCase2.length() <= 0 || trim.toLowerCase().contains(lowerCase2)) {
                                // The parallel name and count arrays start at 10 entries and grow
                                // by 10 when full, copying the first i6 entries so the two stay
                                // aligned by index.
                                if (i6 >= buttonNames.length) {
                                    int i = i6 + 10;
                                    String[] objArr = new String[i];
                                    System.arraycopy(buttonNames, 0, objArr, 0, i6);
                                    int[] iArr4 = new int[i];
                                    System.arraycopy(iArr2, 0, iArr4, 0, i6);
                                    iArr2 = iArr4;
                                    buttonNames = objArr;
                                }
                                int i = 0;
                                // Linear, case-insensitive search among the names kept so far; a
                                // repeat raises that name's count and keeps the spelling seen
                                // first.
                                while (i < i6) {
                                    if (buttonNames[i].equalsIgnoreCase(trim)) {
                                        iArr2[i]++;
                                        break;
                                    }
                                    i++;
                                }
                                // The loop ran to the end only when no match was found, so i
                                // equals i6 just for a new name, which is appended with a count of
                                // 1.
                                if (i == i6) {
                                    buttonNames[i6] = trim;
                                    iArr2[i6] = 1;
                                    i6++;
                                }
                            }
                        }
                    }
                    String[] result;
                    // A filter that matched nothing yields a single choice, the text as typed, so
                    // the list is never empty when something was entered.
                    if (lowerCase2 != null && lowerCase2.length() > 0 && i6 == 0) {
                        result = new String[]{locationText};
                    } else if (i6 > 0) {
                        // With grouping on and an empty location, only names used more than once
                        // are offered: for Office, office and Home the counts are 2 and 1, so the
                        // list is just Office.
                        if (AppSettings.isSettingOn(AppSettings.groupDuplicateLocations) && locationText.length() == 0) {
                            // The first pass counts qualifying names to size the array exactly;
                            // the second fills it in the same order.
                            int status = 0;
                            for (int i3 = 0; i3 < i6; i3++) {
                                if (iArr2[i3] > 1) {
                                    status++;
                                }
                            }
                            result = new String[status];
                            int i3 = 0;
                            for (int index = 0; index < i6; index++) {
                                if (iArr2[index] > 1) {
                                    result[i3] = buttonNames[index];
                                    i3++;
                                }
                            }
                        } else {
                            result = new String[i6];
                            System.arraycopy(buttonNames, 0, result, 0, i6);
                        }
                        if (result.length > 1) {
                            // Arrays.sort on strings uses case-sensitive natural order, so
                            // capitalised names sort before lower-case ones.
                            Arrays.sort(result);
                        }
                    } else {
                        result = new String[0];
                    }
                    // The choices are stored in CalendarMain.labelCache before launchEditor runs,
                    // and the same array is passed to it.
                    CalendarMain.labelCache = result;
                    String string = CalendarMain.resources.getString(R.string.locationDialogTitle);
                    String string2 = CalendarMain.resources.getString(R.string.RemoveLinkLocation);
                    this.calendarMain.launchEditor(2, string, CalendarMain.labelCache, 0, false, null, string2, CalendarMain.resources.getString(R.string.Edit));
                }
                break;
            case 3:
                // Opens the editor's hyperlink; the false argument is passed through unchanged.
                CalendarMain.openEditorHyperlink(this.calendarMain, false);
                break;
            case 4:
                CalendarMain.saveNewFile(this.calendarMain, false);
                break;
            case 5:
                // Saves the form first, then opens the group dialog in mode 3 with an empty
                // starting string.
                if (!(CalendarMain.filterRecord == null || CalendarMain.editDialog == null)) {
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    this.calendarMain.showGroupDialog(3, "");
                }
                break;
            case 6:
                if (!(CalendarMain.filterRecord == null || CalendarMain.editDialog == null)) {
                    // Cases 6 to 9 each set the record's type to a fixed value (2, 1, 0, 3) and
                    // refresh the type icon so the editor shows the new choice at once.
                    CalendarMain.filterRecord.type = 2;
                    CalendarMain.setTypeIcon((ImageView) CalendarMain.editDialog.findViewById(R.id.ApptTypeIcon));
                }
                break;
            case 7:
                if (!(CalendarMain.filterRecord == null || CalendarMain.editDialog == null)) {
                    CalendarMain.filterRecord.type = 1;
                    CalendarMain.setTypeIcon((ImageView) CalendarMain.editDialog.findViewById(R.id.ApptTypeIcon));
                }
                break;
            case 8:
                if (!(CalendarMain.filterRecord == null || CalendarMain.editDialog == null)) {
                    CalendarMain.filterRecord.type = 0;
                    CalendarMain.setTypeIcon((ImageView) CalendarMain.editDialog.findViewById(R.id.ApptTypeIcon));
                }
                break;
            case 9:
                if (!(CalendarMain.filterRecord == null || CalendarMain.editDialog == null)) {
                    CalendarMain.filterRecord.type = 3;
                    CalendarMain.setTypeIcon((ImageView) CalendarMain.editDialog.findViewById(R.id.ApptTypeIcon));
                }
                break;
            case 10:
                if (CalendarMain.editDialog != null) {
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    // The record's current colours are copied to the shared colour fields and the
                    // callback is reset to 0 before dialog 18 opens.
                    CalendarMain.foreColorValue = CalendarMain.filterRecord.foreColor;
                    CalendarMain.backColorValue = CalendarMain.filterRecord.backColor;
                    AppSettings.dialogText = "";
                    CalendarMain.colorCallback = 0;
                    this.calendarMain.showDialog(18);
                }
                break;
            case 11:
            case 12:
                // Both actions reuse the foreground colour button's own click handler rather than
                // repeating its steps.
                if (CalendarMain.editDialog != null) {
                    ((Button) CalendarMain.editDialog.findViewById(R.id.EditForeColor)).performClick();
                }
                break;
            case 13:
                if (CalendarMain.editDialog != null) {
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    // The font dialog opens in mode 0: the editor's record.
                    CalendarMain.pendingToastId = 0;
                    this.calendarMain.showDialog(24);
                }
                break;
            case 14:
                if (!(CalendarMain.filterRecord == null || CalendarMain.editDialog == null)) {
                    // Clearing fontID and re-showing dialog 5 redraws the editor with no font set
                    // on the record.
                    CalendarMain.filterRecord.fontID = null;
                    this.calendarMain.showDialog(5);
                }
                break;
            case 15:
                if (!(CalendarMain.filterRecord == null || CalendarMain.editDialog == null)) {
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    // The attendee selection is reset to 0 before dialog 31 opens.
                    CalendarMain.attendeeSelection = 0;
                    this.calendarMain.showDialog(31);
                }
                break;
            case 16:
                if (!(CalendarMain.filterRecord == null || CalendarMain.editDialog == null)) {
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    // When a sound is already playing, this click only stops it; the break leaves
                    // the switch, so the picker opens on a later click.
                    if (AlarmActivity.mediaPlayer != null) {
                        AlarmActivity.releaseMediaPlayer();
                        break;
                    }
                    Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
                    intent.putExtra("android.intent.extra.ringtone.TITLE", CalendarMain.resources.getString(R.string.select_ringtone_title));
                    intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);
                    intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
                    // Type 7 is the RingtoneManager value that lists ringtone, notification and
                    // alarm sounds together, with silent and default entries also offered.
                    intent.putExtra("android.intent.extra.ringtone.TYPE", 7);
                    // The record's current alarm sound is passed as the existing choice so the
                    // picker can mark it.
                    Uri existingUri = Uri.parse(AlarmActivity.getAndroidAlarmString(CalendarMain.filterRecord));
                    if (existingUri != null) {
                        intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", existingUri);
                    }
                    // Request code 11 tags this result when the picker returns to CalendarMain.
                    this.calendarMain.startActivityForResult(intent, 11);
                }
                break;
            case 17:
                if (!(CalendarMain.filterRecord == null || CalendarMain.editDialog == null)) {
                    // Links just the edited record, wrapped in a one-element list, to its master
                    // template.
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    ArrayList<CALrec> records = new ArrayList<>();
                    records.add(CalendarMain.filterRecord);
                    // A record tagged MasterTemplate is not linked to another master; a toast
                    // explains why.
                    if (CalendarMain.filterRecord.actionTags.contains("MasterTemplate")) {
                        CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.AlreadyMasterTemplate), 1);
                    } else {
                        CalendarUtils.linkToMaster(records, true);
                        // The templateUID test runs after linkToMaster returns, so it sees the
                        // record as that call left it.
                        if (CalendarMain.filterRecord.templateUID != null) {
                            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.OverwritingLink));
                        }
                    }
                }
                break;
            case 18:
                if (CalendarMain.filterRecord != null && CalendarMain.editDialog != null) {
                    // Makes sure the image folder exists under the data directory before any image
                    // is picked; mkdir's result is not checked.
                    File file = new File(StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, "PimlicalImages"));
                    if (!file.isDirectory()) {
                        file.mkdir();
                    }
                    String imagePath = CalendarMain.filterRecord.imagePath;
                    // With no image yet, the picker opens directly; otherwise the user chooses
                    // among three actions.
                    if (imagePath == null || imagePath.length() <= 0) {
                        CalendarMain.pickImage(this.calendarMain);
                        break;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
                    // Each button gets an ImageRemoveListener with its own mode: positive (new
                    // image) 2, negative 1, neutral (remove) 0.
                    builder.setTitle(CalendarMain.resources.getString(R.string.SelectImagePath)).setMessage(CalendarMain.resources.getString(R.string.use_back_to_cancel)).setPositiveButton(CalendarMain.resources.getString(R.string.NewImage), new ImageRemoveListener(this, 2)).setNegativeButton(CalendarMain.resources.getString(R.string.ViewLegend), new ImageRemoveListener(this, 1)).setNeutralButton(CalendarMain.resources.getString(R.string.RemoveButtonText), new ImageRemoveListener(this, 0));
                    builder.create().show();
                }
                break;
            case 19:
                if (CalendarMain.editDialog != null) {
                    CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                    EditText noteView = (EditText) CalendarMain.editDialog.findViewById(R.id.Note);
                    // Toggles the note field between the configured line limit and 10000 lines,
                    // then flips importDone so the next click goes the other way.
                    if (CalendarMain.importDone) {
                        noteView.setMaxLines(AppSettings.getIntSetting(AppSettings.noteMaxLines));
                    } else {
                        noteView.setMaxLines(10000);
                    }
                    // The dynamic note icon flag is re-read from preferences and the icon redrawn
                    // before the editor is shown again.
                    CalendarMain.isDynamicNoteIcon = CalendarUtils.isPrefOff(CalendarMain.appContext, "Dynamic Note Icon", false);
                    CalendarMain.updateNoteIcon();
                    CalendarMain.importDone ^= true;
                    this.calendarMain.showDialog(5);
                }
                break;
            case 20:
                if (!(CalendarMain.filterRecord == null || CalendarMain.editDialog == null)) {
                    // Saving the edited record. The keyboard is hidden first, and a blank
                    // description stops the save with a toast.
                    CalendarMain.hideKeyboard(CalendarMain.instance);
                    String description = ((EditText) CalendarMain.editDialog.findViewById(R.id.Description)).getText().toString().trim();
                    if (description.length() == 0) {
                        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.EmptyDescription));
                    } else {
                        int i3 = CalendarMain.filterRecord.databaseID;
                        // Database IDs of 4 and above name separate calendars; if that calendar
                        // can no longer be found, a warning is shown and nothing is saved.
                        if (i3 >= 4 && RecordStore.findCalendarIndex(i3) < 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
                            builder.setTitle(CalendarMain.resources.getString(R.string.CalendarNoLongerExistsTitle)).setMessage(CalendarMain.resources.getString(R.string.CalendarHidden)).setIcon(R.drawable.warningicon).setPositiveButton(CalendarMain.resources.getString(R.string.OK), new CancelDialogListener(0));
                            builder.create().show();
                        } else {
                            // The past-event warning applies only to new records (no
                            // currentRecord) with status 0, and only when both the preference and
                            // the setting allow it.
                            if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Pref: WarnIfCreatingEventInPast", false) && CalendarMain.currentRecord == null && CalendarMain.filterRecord.status == 0 && AppSettings.isSettingOn(AppSettings.warnCreatingEventInPast)) {
                                Context context = CalendarMain.appContext;
                                DateType apptEndDateTime = CalendarMain.filterRecord.apptEndDateTime;
                                DateType dateType = DateType.fromContext(context, apptEndDateTime, apptEndDateTime);
                                DateType now;
                                // Timed events are compared with the current date and time,
                                // untimed ones with today's date alone.
                                if (CalendarMain.filterRecord.apptStartDateTime.timed) {
                                    now = DateType.nowWithTime();
                                } else {
                                    now = DateType.nowDateOnly();
                                }
                                // The warning fires only when the end time plus 59 ms is still
                                // before now; it is a toast and does not stop the save.
                                if ((dateType.toMillis() + 59) - now.toMillis() < 0) {
                                    StringBuilder message = new StringBuilder();
                                    StringHelpers.appendResAndString(CalendarMain.resources, R.string.creating_event_in_past, message, ": ");
                                    CalendarMain.showToastMessage(message.append(CalendarMain.filterRecord.apptStartDateTime.toDisplayString(true)).toString());
                                }
                            }
                            // Warn when the event is saved to a calendar that is not shown
                            hiddenCheck:
                            {
                                // The warning is skipped for IDs below 4 when hidden calendars are
                                // allowed, and for IDs of 4 and above whose index is found and is
                                // either past the end of hiddenCalendars or marked true there. It
                                // is shown for IDs below 4 when they are not allowed, when
                                // hiddenCalendars is null, when the index is not found, or when
                                // its entry is false.
                                if (CalendarMain.filterRecord.databaseID >= 4 || AppSettings.isSettingOn(AppSettings.allowHiddenCalendars)) {
                                    if (CalendarMain.filterRecord.databaseID < 4) {
                                        break hiddenCheck;
                                    }
                                    if (RecordStore.hiddenCalendars != null && RecordStore.findCalendarIndex(CalendarMain.filterRecord.databaseID) >= 0) {
                                        int index = RecordStore.findCalendarIndex(CalendarMain.filterRecord.databaseID);
                                        boolean[] zArr = RecordStore.hiddenCalendars;
                                        if (index >= zArr.length || zArr[RecordStore.findCalendarIndex(CalendarMain.filterRecord.databaseID)]) {
                                            break hiddenCheck;
                                        }
                                    }
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
                                builder.setTitle(CalendarMain.resources.getString(R.string.CalendarHiddenTitle)).setMessage(CalendarMain.resources.getString(R.string.CalendarHidden)).setIcon(R.drawable.warningicon).setPositiveButton(CalendarMain.resources.getString(R.string.OK), new CancelDialogListener(1));
                                // The dialog does not block: the save below runs at once whether
                                // or not it is shown.
                                builder.create().show();
                            }
                            // Form values are copied in again right before stamping, so the saved
                            // record matches what is on screen.
                            CalendarUtils.saveFormToRecord(CalendarMain.editDialog);
                            CalendarUtils.stampModification(CalendarMain.appContext, CalendarMain.filterRecord);
                            // After the record is stamped and the update finished, the editor is
                            // closed.
                            CalendarUtils.recordUpdateComplete(true);
                            this.calendarMain.exitFromEditDialog2();
                        }
                    }
                }
                // These run on every path of this case, including the early exits, so playback
                // stops and the keyboard hides whether or not anything was saved.
                AlarmActivity.releaseMediaPlayer();
                CalendarMain.hideKeyboard(CalendarMain.instance);
                break;
            case 21:
                {
                    // Copies the file named in the file manager to storage; a null result skips
                    // sharing, but the dialog reset below still runs.
                    File load = this.calendarMain.copyFileToStorage(((EditText) CalendarMain.fileManagerDialog.findViewById(R.id.NewFileName)).getText().toString().trim());
                    if (load != null) {
                        // The FileProvider authority is the package name plus ".provider", which
                        // must match the provider the app declares.
                        Uri uriForFile = FileProvider.getUriForFile(this.calendarMain, load, CalendarMain.instance.getPackageName() + ".provider");
                        Intent intent2 = new Intent();
                        intent2.setAction("android.intent.action.SEND");
                        intent2.putExtra("android.intent.extra.STREAM", uriForFile);
                        intent2.setType("*/*");
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app read
                        // the shared content URI.
                        intent2.addFlags(1);
                        try {
                            this.calendarMain.startActivity(intent2);
                        } catch (Exception unused) {
                            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoRegisteredApplication));
                        }
                    }
                    // The file dialogs are rebuilt and the manager dismissed whether or not the
                    // share happened.
                    FileDialog.rootChanged = false;
                    this.calendarMain.setupFileDialogs();
                    Dialog dialog = CalendarMain.fileManagerDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        CalendarMain.fileManagerDialog = null;
                    }
                    break;
                }
            case 22:
                if (CalendarMain.editDialog != null) {
                    // Closing the editor: removeDialog(5) drops the cached dialog so the next
                    // showDialog(5) builds it afresh.
                    CalendarMain.editDialog.dismiss();
                    CalendarMain.editDialog = null;
                    this.calendarMain.removeDialog(5);
                }
                // After closing, a changed date shows the template dialog if available; otherwise,
                // with records selected, the user returns to the selection list or dialog 7.
                if (CalendarMain.dateChanged) {
                    this.calendarMain.showDialogIfAvailable(R.string.NoTemplates);
                } else if (CalendarMain.selectedRecords != null) {
                    if (!AppSettings.isSettingOn(AppSettings.useSelectionDialog)) {
                        this.calendarMain.showDialog(7);
                    } else {
                        // Any old selection dialog is dismissed and its state reset before the
                        // list is reopened or the pending dialog dismissed.
                        if (CalendarMain.eventSelectionDialog2 != null) {
                            CalendarMain.eventSelectionDialog2.dismiss();
                            CalendarMain.eventSelectionDialog2 = null;
                            CalendarMain.dialogState = 0;
                        }
                        // openFilter rebuilds the list only when CalendarUtils marks it stale;
                        // otherwise just the pending dialog is dismissed.
                        if (CalendarUtils.listNeedsRefresh) {
                            this.calendarMain.openFilter();
                        } else {
                            this.calendarMain.dismissPendingDialog();
                        }
                    }
                }
                // dateChanged is cleared on every exit so it affects only one close.
                CalendarMain.dateChanged = false;
                AlarmActivity.releaseMediaPlayer();
                CalendarMain.hideKeyboard(CalendarMain.instance);
                break;
            case 23:
                if (CalendarMain.currentRecord != null) {
                    if (AppSettings.isSettingOn(AppSettings.confirmDeletes)) {
                        int i2 = R.string.QueryDelete;
                        // For repeating events the prompt follows editStep: 0 asks about all
                        // instances, 2 about future ones, any other value about this one.
                        if (CalendarMain.currentRecord.repeat != null) {
                            if (CalendarMain.editStep == 0) {
                                i2 = R.string.QueryDeleteAll;
                            } else if (CalendarMain.editStep == 2) {
                                i2 = R.string.QueryDeleteFuture;
                            } else {
                                i2 = R.string.QueryDeleteInstance;
                            }
                        }
                        String describeRecord = CalendarMain.buildEventSummary(CalendarMain.currentRecord, false);
                        // The title, summary and callback 1 are placed in shared static fields
                        // before dialog 16 opens.
                        CalendarMain.queryTitle = i2;
                        CalendarMain.queryString = describeRecord;
                        CalendarMain.queryCallback = 1;
                        this.calendarMain.showDialog(16);
                    } else {
                        // With confirmation off, the delete runs at once with false as its
                        // argument.
                        this.calendarMain.doDelete(false);
                    }
                    CalendarMain.hideKeyboard(CalendarMain.instance);
                }
                break;
            case 24:
                // Closes the about dialog and nulls the field so later null checks see it as gone.
                if (CalendarMain.aboutDialog != null) {
                    CalendarMain.aboutDialog.dismiss();
                    CalendarMain.aboutDialog = null;
                }
                break;
            case 25:
                // Cases 25, 27 and 28 open a web page and then close the about dialog the same way
                // as case 24.
                RecordStore.openUrl(CalendarMain.appContext, "http://www.vendor.example");
                if (CalendarMain.aboutDialog != null) {
                    CalendarMain.aboutDialog.dismiss();
                    CalendarMain.aboutDialog = null;
                }
                break;
            case 26:
                // Cancelling the file manager resets the multi-select mode and display names
                // before the file dialogs are rebuilt.
                if (CalendarMain.fileManagerDialog != null) {
                    CalendarMain.fileManagerDialog.dismiss();
                    CalendarMain.fileManagerDialog = null;
                }
                FileDialog.rootChanged = false;
                FileDialog.allowMultiSelect = false;
                FileDialog.displayNames = null;
                this.calendarMain.setupFileDialogs();
                break;
            case 27:
                RecordStore.openUrl(CalendarMain.appContext, "https://www.charity.example");
                if (CalendarMain.aboutDialog != null) {
                    CalendarMain.aboutDialog.dismiss();
                    CalendarMain.aboutDialog = null;
                }
                break;
            case 28:
                // The release channel is compared case-insensitively; the BetaTester channel gets
                // a separate history page.
                if (AppSettings.getStringSetting(AppSettings.releaseChannel).equalsIgnoreCase("BetaTester")) {
                    RecordStore.openUrl(CalendarMain.appContext, "https://www.vendor.example/PA_Debug_Private/AndroidVersionAndSlipstreamHistory.html");
                } else {
                    // The public page path is built with CalendarUtils.pathSeparator between the
                    // site address and the file name.
                    RecordStore.openUrl(CalendarMain.appContext, "https://www.vendor.example" + CalendarUtils.pathSeparator + "AndroidVersionAndSlipstreamHistory.html");
                }
                if (CalendarMain.aboutDialog != null) {
                    CalendarMain.aboutDialog.dismiss();
                    CalendarMain.aboutDialog = null;
                }
                break;
            default:
                // Any action number not listed above runs an upgrade check, passing true, and then
                // closes the about dialog.
                CalendarUtils.checkForUpgrade(true);
                if (CalendarMain.aboutDialog != null) {
                    CalendarMain.aboutDialog.dismiss();
                    CalendarMain.aboutDialog = null;
                }
                break;
        }
    }
}

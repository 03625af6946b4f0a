/*
 * Acts on the text of one EditText when a dialog button is clicked, with the action code choosing
 * what is done. The choices are saving an edited file, prompting for a find string, reopening the
 * editor, launching a memo search, adding action tags, setting a repeat end date from a count,
 * moving the date pad by a number of days, viewing a file, or adding a journal entry. Some actions
 * build a follow-up AlertDialog whose button listeners receive this listener or the captured text,
 * so the next step can continue from it.
 */
package app.listeners;

import BraviVan.DateType;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

public final class EditTextDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final EditText editText;

    public EditTextDialogListener(EditText et, int act) {
        action = act;
        editText = et;
    }

    @Override
    public final void onClick(DialogInterface dialog, int result) {
        switch (action) {
            case 0:
                // save new file contents
                String newContent = editText.getText().toString();
                // A failed write is logged with the file's path, but the rest of this step still
                // runs.
                if (!CalendarUtils.writeFile(CalendarMain.appContext, newContent,CalendarMain.editedFile.getPath())) {
                    StringBuilder errorMsg = new StringBuilder("Unable to write text to file: ");
                    BraviVan.StringHelpers.logFileError(CalendarMain.editedFile, errorMsg, CalendarMain.appContext, "launchTextEditor()", null);
                }
                // In lock-screen mode the file dialogs are rebuilt with exportPending cleared, and
                // the file manager dialog is closed and its static field nulled.
                if (CalendarMain.lockScreenActive) {
                    BraviVan.FileDialog.exportPending = false;
                    CalendarMain.mainInstance.setupFileDialogs();
                    if (CalendarMain.fileManagerDialog != null) {
                        CalendarMain.fileManagerDialog.dismiss();
                        CalendarMain.fileManagerDialog = null;
                    }
                }
                return;

            case 1:
                // find and replace
                String fileText = editText.getText().toString();
                AlertDialog.Builder alert_builder = new AlertDialog.Builder(CalendarMain.mainInstance);
                final EditText findString = new EditText(CalendarMain.mainInstance);
                alert_builder.setView(findString);
                alert_builder.setTitle(CalendarMain.resources.getString(R.string.enter_find_string));
                // The OK and Cancel handlers both receive the text captured above, so the editor's
                // content stays available whichever button is pressed.
                alert_builder.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new MeetingDialogListener(this, findString, fileText, 1));
                alert_builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BraviVan.DialogClickHandler2(this, 16, fileText));
                CalendarMain.showInputDialog(alert_builder,findString);
                dialog.dismiss();
                return;

            case 2:
                dialog.dismiss();
                CalendarMain.showTextEditor(editText.getText().toString(),"", 0, CalendarMain.editedFile, CalendarMain.lockScreenActive);
                return;

            case 3:
                // launch memo activity
                String findString2 = editText.getText().toString().trim().toLowerCase();
                if ((findString2.contains("&&") || findString2.contains("||"))
                        && CalendarUtils.showSubscriptionPrompt(MemoActivity.appContext, "Boolean &&/|| in Find",true))
                    return;
                // An empty string still replaces filterString, which clears the filter, but it
                // leaves lastFilterString at the previous non-empty search.
                if (findString2.length() > 0)
                    MemoActivity.lastFilterString = findString2;
                MemoActivity.filterString = findString2;
                MemoActivity.launchMemoActivity();
                return;

            case 4:
                // add multiple custom action tags
                CalendarUtils.manageActionTags(AppSettings.replace(editText.getText().toString(), "\n", ","));
                return;

            case 5:
                // set the repeat end date after a number of repeats
                int repeats = AppSettings.toInt(editText.getText().toString());
                // Works on clones so that addDays never moves the record's own start date; with a
                // count of 0 or less the loop is skipped and the end date is the start date.
                DateType maxRepeats = (DateType)CalendarMain.filterRecord.apptStartDateTime.clone();
                DateType lastGoodRepeat = (DateType)maxRepeats.clone();
                // The old end date is cleared before stepping, so advanceRepeat sees the record
                // with no end date.
                CalendarMain.filterRecord.repeat.repeatEndDate = null;
                // Each pass that advanceRepeat accepts copies maxRepeats into lastGoodRepeat and
                // then moves one day on, so the next pass starts after it. A count of 3 allows up
                // to three accepted passes and stops sooner if advanceRepeat fails or isLastDate
                // is reached.
                for (int outer = 0; outer < repeats; outer++) {
                    if (CalendarUtils.advanceRepeat(CalendarMain.filterRecord,maxRepeats)) {
                        lastGoodRepeat = (DateType)maxRepeats.clone();
                        if (lastGoodRepeat.isLastDate()) break;
                        maxRepeats.addDays(1);
                    }
                    else break;
                }
                // While auto sync runs, the result goes to FilterActivity's current filter and its
                // dialog 13; otherwise it goes to the main filter record and dialog 8.
                if (CalendarUtils.autoSyncRunning) {
                    FilterActivity.currentFilter.repeat.repeatEndDate = lastGoodRepeat;
                    FilterActivity.pendingActivity.showDialog(13);
                }
                else {
                    CalendarMain.filterRecord.repeat.repeatEndDate = lastGoodRepeat;
                    CalendarMain.mainInstance.showDialog(8);
                }
                return;

            case 6:
                int dayCount = AppSettings.toInt(editText.getText().toString());
                // Counts from today, not from the shown date: a count of 10 gives the date ten
                // days after today, and a negative count goes back.
                CalendarMain.currentDate = DateType.today();
                CalendarMain.currentDate.addDays(dayCount);
                CalendarUtils.updateDatePad(CalendarMain.openDialog, CalendarMain.currentDate);
                return;

            case 7:
                dayCount = AppSettings.toInt(editText.getText().toString());
                // Unlike action 6, this moves the current date in place, so repeated use adds up.
                CalendarMain.currentDate.addDays(dayCount);
                CalendarUtils.updateDatePad(CalendarMain.openDialog, CalendarMain.currentDate);
                return;

            // Although it is placed before case 8, default still takes only codes that no case
            // matches, and it returns, so nothing falls into case 8.
            default:
                String addText = editText.getText().toString().trim();
                BackupManager.addJournalEntry(null, addText);
                return;

            case 8:
                // view file contents
                String filePath = AppSettings.dataDirName + editText.getText().toString().trim();
                String fileContent = CalendarUtils.readEntireFile2(CalendarMain.appContext, filePath,0);
                AlertDialog.Builder contentsBuilder = new AlertDialog.Builder(CalendarMain.mainInstance);
                final EditText contentEditor = new EditText(CalendarMain.mainInstance);
                contentEditor.setText(fileContent);
                // Text with tabs is rebuilt as a spannable so that tab stops can be applied over
                // its full length.
                if (fileContent.contains("\t")) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(fileContent);
                    CalendarMain.mainInstance.applyTabStops(ssb,contentEditor,0,fileContent.length());
                    contentEditor.setText(ssb);
                }
                // When the preference reads as off, the editor gets filtered input; otherwise it
                // is made non-focusable but clickable.
                if (CalendarUtils.isPrefOff(CalendarMain.appContext,"Display File Contents Supports Copy", false))
                    CalendarMain.enableFilteredInput(contentEditor);
                else {
                    contentEditor.setFocusable(false);
                    contentEditor.setClickable(true);
                }
                contentsBuilder.setView(contentEditor);
                contentsBuilder.setIcon(R.drawable.noteicon);
                contentsBuilder.setTitle(CalendarMain.resources.getString(R.string.file_contents));
                contentsBuilder.setPositiveButton(CalendarMain.resources.getString(R.string.OK),new MultiActionDialogListener(6,this));
                contentsBuilder.setNeutralButton(CalendarMain.resources.getString(R.string.Cancel), new FileOrOpacityClickListener(this, 0, filePath));
                contentsBuilder.show();
        }
    }
}
